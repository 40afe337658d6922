/*
 * Stores a Config in SharedPreferences as one Gson JSON string under "configs". It parses that
 * string again on every read, with no caching. Missing or unparseable JSON gives an empty Config
 * instead of an error.
 */
package com.zenvitec.lib.config.data

import android.content.SharedPreferences
import com.zenvitec.lib.config.domain.model.Config
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import io.reactivex.Single
import javax.inject.Inject

internal class ConfigLocalDataSource @Inject constructor (
    private val preferences: SharedPreferences
) : ConfigDataSource {

    /**
     * Preferences are read only when the Single is subscribed, on whatever thread subscribes.
     */
    override val allConfig: Single<Config>
        get() = Single.create { emitter -> emitter.onSuccess(getConfig()) }

    override fun updateConfig(config: Config) {
        val gson = Gson()
        val json = gson.toJson(config)
        // Overwrites the whole stored set. apply() commits asynchronously.
        preferences.edit().putString("configs", json).apply()
    }

    override fun getValue(key: String): String? {
        return getConfig().getValue(key)
    }

    private fun getConfig(): Config {
        return loadAllConfig()
    }

    private fun loadAllConfig(): Config {
        val json = preferences.getString("configs", null)
        // The anonymous subclass captures the generic Config type for Gson.
        val type = object : TypeToken<Config>() {

        }.type
        return if (json != null) {
            try {
                Gson().fromJson<Config>(json, type)
            } catch (e: JsonParseException) {
                Config(HashMap())
            }
        } else {
            Config(HashMap())
        }
    }
}
