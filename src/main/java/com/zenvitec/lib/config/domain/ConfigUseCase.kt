/*
 * Gives callers access to the config, running a refresh only when the repository reports one as
 * due. Values are read as strings and parsed to the requested type, with a caller-supplied
 * default.
 */
package com.zenvitec.lib.config.domain

import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.config.ConfigParams
import io.reactivex.Completable
import javax.inject.Inject

class ConfigUseCase @Inject constructor(private val repository: ConfigRepository) {

    fun update(configParams: ConfigParams): Completable {
        if (repository.isUpdateRequired(configParams)) {
            return repository.update()
        }
        return Completable.complete()
    }

    fun isUpdateRequired(configParams: ConfigParams): Boolean {
        return repository.isUpdateRequired(configParams)
    }

    fun getString(key: String, defaultValue: String): String {
        return repository.getConfig(key) ?: defaultValue
    }

    /**
     * A missing key gives the default, and so does an unparseable value after it is logged. For
     * example, "12" gives 12 but "abc" gives defaultValue.
     */
    fun getLong(key: String, defaultValue: Long): Long {
        return try {
            repository.getConfig(key)?.toLong() ?: defaultValue
        } catch (nfe: NumberFormatException) {
            BuzzLog.e("ConfigUseCase", "Failed to parse long", nfe)
            defaultValue
        }
    }

    fun getDouble(key: String, defaultValue: Double): Double {
        return try {
            repository.getConfig(key)?.toDouble() ?: defaultValue
        } catch (nfe: NumberFormatException) {
            BuzzLog.e("ConfigUseCase", "Failed to parse double", nfe)
            defaultValue
        }
    }

    /**
     * Unlike the numeric getters, a present but malformed value does not fall back to the default.
     * toBoolean yields true only for "true" in any letter case, so "yes" gives false.
     */
    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return repository.getConfig(key)?.toBoolean() ?: defaultValue
    }

}
