/*
 * Keeps one CustomPreviewMessageConfig in the injected DataStore under a single fixed key, so
 * loadConfig, saveConfig and deleteConfig all act on the same stored entry. This source cannot
 * fetch a config: fetchConfig always throws IllegalStateException.
 */
package com.zenvitec.buzzad.benefit.pop.data.source.local

import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.pop.data.CustomPreviewMessageConfigDataSource
import com.zenvitec.buzzad.benefit.pop.domain.model.CustomPreviewMessageConfig

import javax.inject.Inject

class CustomPreviewMessageConfigLocalDataSource @Inject constructor(val dataStore: DataStore) : CustomPreviewMessageConfigDataSource {
    private val configKey = "com.zenvitec.buzzad.benefit.pop.KEY_CUSTOM_PREVIEW_MESSAGE_CONFIG"
    override fun fetchConfig(unitId: String, onUpdatedListener: CustomPreviewMessageConfigDataSource.OnFetchedListener) {
        throw IllegalStateException("Can't fetchConfig")
    }

    override fun loadConfig(): CustomPreviewMessageConfig? {
        // A null result means the DataStore returned no config for this key, for example before
        // any saveConfig call or after deleteConfig.
        return dataStore.get(configKey, CustomPreviewMessageConfig::class.java)
    }

    override fun saveConfig(customPreviewMessageConfig: CustomPreviewMessageConfig) {
        dataStore.set(configKey, customPreviewMessageConfig)
    }

    override fun deleteConfig() {
        dataStore.delete(configKey)
    }
}
