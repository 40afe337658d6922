/*
 * Persists the external-auth account id in the shared DataStore under one fixed key, so load
 * returns whatever the last save wrote, or null before any save or after a reset.
 */
package com.zenvitec.buzzad.benefit.extauth.data.source.local

import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthAccountIdDatasource

class ExternalAuthAccountIdLocalDatasource(private val dataStore: DataStore) :
    ExternalAuthAccountIdDatasource {
    private val accountIdKey = "com.zenvitec.buzzad.benefit.extauth.data.source.local.KEY_ACCOUNT_ID"

    override fun loadAccountId(): String? {
        return dataStore.get(accountIdKey, String::class.java)
    }

    override fun saveAccountId(accountId: String) {
        dataStore.set(accountIdKey, accountId)
    }

    override fun resetAccountId() {
        dataStore.delete(accountIdKey)
    }
}
