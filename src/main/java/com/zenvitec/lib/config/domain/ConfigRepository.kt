package com.zenvitec.lib.config.domain

import com.zenvitec.lib.config.ConfigParams
import io.reactivex.Completable

interface ConfigRepository {

    /**
     * Completes once a fetched config has been stored locally, and errors if the fetch fails.
     */
    fun update(): Completable

    /**
     * Stores the given params as the last used params and reports whether they differ from
     * the previously stored ones or the last update is older than the update interval.
     */
    fun isUpdateRequired(configParams: ConfigParams): Boolean

    /**
     * Returns null when the key has no stored value.
     */
    fun getConfig(key: String): String?
}
