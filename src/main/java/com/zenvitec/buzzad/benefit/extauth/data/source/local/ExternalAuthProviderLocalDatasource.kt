/*
 * Stores the current auth provider string in the shared DataStore under one fixed key, with load
 * returning null before a save or after a reset. Provider lists are not available from this local
 * source.
 */
package com.zenvitec.buzzad.benefit.extauth.data.source.local

import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthProviderDatasource
import com.zenvitec.buzzad.benefit.extauth.data.model.ExternalAuthProvider
import io.reactivex.Single

class ExternalAuthProviderLocalDatasource(private val dataStore: DataStore) : ExternalAuthProviderDatasource {
    private val providerKey = "com.zenvitec.buzzad.benefit.extauth.data.source.local.KEY_PROVIDER"

    override fun loadCurrentAuthProvider(): String? {
        return dataStore.get(providerKey, String::class.java)
    }

    override fun saveCurrentAuthProvider(provider: String) {
        dataStore.set(providerKey, provider)
    }

    override fun resetCurrentAuthProvider() {
        dataStore.delete(providerKey)
    }

    /**
     * Local storage does not serve provider lists; calling this throws
     * UnsupportedOperationException instead of returning a Single.
     */
    override fun getAuthProviders(returnUrl: String): Single<List<ExternalAuthProvider>> {
        throw UnsupportedOperationException()
    }
}
