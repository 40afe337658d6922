/*
 * Builds its Dagger graph during construction and immediately starts a config update whose outcome
 * is only logged. The typed getters forward to ConfigUseCase along with caller defaults. update
 * and isUpdateRequired pass along the ConfigParams stored at construction.
 */
package com.zenvitec.lib.config

import android.content.Context
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.config.domain.ConfigModule
import com.zenvitec.lib.config.domain.ConfigUseCase
import com.zenvitec.lib.config.domain.DaggerConfigComponent
import io.reactivex.Completable
import javax.inject.Inject

class RemoteConfig(context: Context, private val configParams: ConfigParams) {

    @Inject
    internal lateinit var useCase: ConfigUseCase

    /**
     * Injection has to happen before update() runs, because useCase is lateinit and reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    init {
        DaggerConfigComponent.builder()
            .configModule(ConfigModule(context.applicationContext, configParams))
            .build().inject(this)
        // Subscribing here starts the initial update eagerly. The returned Disposable is dropped,
        // so this update cannot be cancelled from here.
        update().subscribe(
            { BuzzLog.d(TAG, "Initial config update is done successfully.") },
            { e: Throwable -> BuzzLog.e(TAG, e) }
        )
    }

    /**
     * Callers have to subscribe to the result for anything to happen beyond construction. The doOn
     * hooks only log and leave completion or the error unchanged.
     */
    fun update(): Completable {
        return useCase.update(configParams)
            .doOnComplete { BuzzLog.d(TAG, "Updated config." ) }
            .doOnError { e: Throwable -> BuzzLog.e(TAG, e) }
    }

    fun isUpdateRequired(): Boolean {
        return useCase.isUpdateRequired(configParams)
    }

    fun getString(key: String, defaultValue: String): String {
        return useCase.getString(key, defaultValue)
    }

    fun getLong(key: String, defaultValue: Long): Long {
        return useCase.getLong(key, defaultValue)
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return useCase.getBoolean(key, defaultValue)
    }

    fun getDouble(key: String, defaultValue: Double): Double {
        return useCase.getDouble(key, defaultValue)
    }

    fun getSdkVersion(): String {
        return "1.10.0"
    }

    companion object {
        private val TAG = RemoteConfig::class.java.simpleName
    }
}
