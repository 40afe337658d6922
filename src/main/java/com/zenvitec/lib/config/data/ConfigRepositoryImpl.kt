/*
 * Keeps a locally cached config in step with a remote source and decides when it must be fetched
 * again. update pulls all config from the remote data source, writes it to the local one and
 * stores the time in SharedPreferences. isUpdateRequired compares the stored last params and that
 * timestamp with the current ones. getConfig reads only the local copy. The timestamp and last
 * params share the same preferences, so isUpdateRequired and update together make up the refresh
 * cycle.
 */
package com.zenvitec.lib.config.data

import android.content.SharedPreferences
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.config.ConfigParams
import com.zenvitec.lib.config.domain.ConfigRepository
import com.zenvitec.lib.config.domain.model.Config
import com.google.gson.Gson
import io.reactivex.Completable
import java.util.HashMap
import javax.inject.Inject
import javax.inject.Named

class ConfigRepositoryImpl @Inject constructor(
    @Named("remote_datasource") private val configRemoteDataSource: ConfigDataSource,
    @Named("local_datasource") private val configLocalDataSource: ConfigDataSource,
    private val preferences: SharedPreferences
) : ConfigRepository {

    companion object {
        const val TAG = "ConfigRepositoryImpl"

        const val KEY_CONFIG_LAST_UPDATED = "config_last_updated"
        const val KEY_CONFIG_LAST_PARAMS = "config_last_params"
        /**
         * Six hours in milliseconds: 6 * 60 * 1000 * 60 = 21,600,000.
         */
        const val CONFIG_UPDATE_INTERVAL: Int = 6 * 60 * 1000 * 60
    }

    override fun update(): Completable {
        return Completable.create {
            // The timestamp is written only on success, so after a failed fetch the next
            // isUpdateRequired check still reports the update as due.
            configRemoteDataSource.allConfig
                .doOnSuccess { config ->
                    configLocalDataSource.updateConfig(config)
                    preferences.edit()
                        .putLong(KEY_CONFIG_LAST_UPDATED, System.currentTimeMillis()).apply()
                    it.onComplete()
                }
                .doOnError { throwable -> it.onError(throwable) }
                .onErrorReturn { Config(HashMap()) }
                .subscribe({

                },
                    {
                        BuzzLog.e(TAG, it)
                    })
        }
    }

    override fun isUpdateRequired(configParams: ConfigParams): Boolean {
        val lastConfig: ConfigParams? = lastConfigParams()
        val paramsChanged = lastConfig != null && lastConfig != configParams
        val editor = preferences.edit()
            .putString(KEY_CONFIG_LAST_PARAMS, Gson().toJson(configParams))
        // Changed params clear the timestamp, so the update stays due until it succeeds.
        if (paramsChanged) editor.remove(KEY_CONFIG_LAST_UPDATED)
        editor.apply()
        // apply updates the in-memory preferences at once, so this read already sees a timestamp
        // removed above. A missing timestamp reads as 0, which is always older than the interval.
        val lastUpdated = preferences.getLong(KEY_CONFIG_LAST_UPDATED, 0)
        return (paramsChanged
                || lastUpdated < System.currentTimeMillis() - CONFIG_UPDATE_INTERVAL)
    }

    private fun lastConfigParams(): ConfigParams? {
        val string = preferences.getString(KEY_CONFIG_LAST_PARAMS, "")
        if (string != null) return Gson().fromJson(string, ConfigParams::class.java)
        return null
    }

    override fun getConfig(key: String): String? {
        return configLocalDataSource.getValue(key)
    }
}
