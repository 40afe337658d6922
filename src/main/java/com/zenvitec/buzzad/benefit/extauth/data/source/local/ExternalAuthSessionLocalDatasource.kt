/*
 * Caches the external-auth session string in the shared DataStore under one fixed key, so load
 * returns the last cached value, or null before caching or after a reset.
 */
package com.zenvitec.buzzad.benefit.extauth.data.source.local

import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthSessionDatasource

class ExternalAuthSessionLocalDatasource(private val dataStore: DataStore) :
    ExternalAuthSessionDatasource {
    private val sessionKey = "com.zenvitec.buzzad.benefit.extauth.data.source.local.KEY_SESSION"

    /**
     * Each call overwrites the previous session under the same key.
     */
    override fun cacheSession(session: String) {
        dataStore.set(sessionKey, session)
    }

    override fun loadSession(): String? {
        return dataStore.get(sessionKey, String::class.java)
    }

    override fun resetSession() {
        dataStore.delete(sessionKey)
    }
}
