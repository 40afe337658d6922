/*
 * Fetches all config entries from ConfigServiceApi using the package id, unit id and ifa taken
 * from ConfigRequest, then maps them into a Config. The blocking call runs only on subscription,
 * on the injected "mainScheduler".
 */
package com.zenvitec.lib.config.data

import com.zenvitec.lib.config.domain.model.Config
import com.zenvitec.lib.config.domain.model.ConfigRequest
import io.reactivex.Scheduler
import io.reactivex.Single
import io.swagger.client.api.ConfigServiceApi
import javax.inject.Inject
import javax.inject.Named

internal class ConfigRemoteDataSource @Inject constructor(
    private val configServiceApi: ConfigServiceApi,
    @param:Named("mainScheduler") private val scheduler: Scheduler,
    private val configRequest: ConfigRequest,
    private val mapper: ConfigMapper
) : ConfigDataSource {

    override val allConfig: Single<Config>
        get() = Single.create<Config> { emitter ->
            configRequest.run {
                // If listConfigs throws here, Single.create delivers the exception as onError.
                val configs = configServiceApi.listConfigs(
                    packageId,
                    (unitId?.toString() ?: "0"),
                    ifa
                ).configs
                emitter.onSuccess(mapper.transform(configs))
            }
        }.subscribeOn(scheduler)

    override fun updateConfig(config: Config) {
        throw RuntimeException("Update config for remote data source is not implemented.")
    }

    override fun getValue(key: String): String? {
        throw RuntimeException("Get config value for key for remote data source is not implemented.")
    }
}
