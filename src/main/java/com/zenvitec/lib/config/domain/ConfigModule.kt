/*
 * Dagger wiring for the config feature, built from a Context and the ConfigParams passed in. The
 * nested binding module maps ConfigRepositoryImpl to ConfigRepository. It also maps the two data
 * sources to the remote_datasource and local_datasource names that the repository constructor asks
 * for. The provider methods turn the params into the API client, the request model and the
 * preferences file where the repository keeps its timestamp and last params.
 */
package com.zenvitec.lib.config.domain

import android.content.Context
import android.content.SharedPreferences
import com.zenvitec.lib.config.ConfigParams
import com.zenvitec.lib.config.data.ConfigDataSource
import com.zenvitec.lib.config.data.ConfigLocalDataSource
import com.zenvitec.lib.config.data.ConfigMapper
import com.zenvitec.lib.config.data.ConfigRemoteDataSource
import com.zenvitec.lib.config.data.ConfigRepositoryImpl
import com.zenvitec.lib.config.domain.model.ConfigRequest
import com.zenvitec.lib.header.HeaderBuilder
import dagger.Binds
import dagger.Module
import dagger.Provides
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import io.swagger.client.api.ConfigServiceApi
import javax.inject.Named

@Module(includes = [ConfigModule.ConfigBindingModule::class])
class ConfigModule(private val context: Context, private val configParams: ConfigParams) {

    @Module
    internal abstract class ConfigBindingModule {

        @Binds
        abstract fun bindConfigRepository(configRepositoryImpl: ConfigRepositoryImpl): ConfigRepository

        @Binds
        @Named("remote_datasource")
        abstract fun bindConfigRemoteDataSource(configRemoteDataSource: ConfigRemoteDataSource): ConfigDataSource

        @Binds
        @Named("local_datasource")
        abstract fun bindConfigLocalDataSource(configLocalDataSource: ConfigLocalDataSource): ConfigDataSource

    }

    /**
     * Unscoped, so each injection builds a new client with the base URL and the default headers
     * from provideHeader.
     */
    @Provides
    fun provideConfigServiceApi(): ConfigServiceApi {
        val configServiceApi = ConfigServiceApi()
        configServiceApi.apiClient.basePath = configParams.serverBaseUrl
        for ((key, value) in provideHeader()) {
            configServiceApi.apiClient.addDefaultHeader(key, value)
        }
        return configServiceApi
    }

    @Provides
    @Named("mainScheduler")
    fun provideMainScheduler(): Scheduler {
        return Schedulers.io()
    }

    /**
     * Private preferences file holding the repository's last update time and last params. A
     * different name here would start from empty state, where the missing timestamp makes a
     * refresh due.
     */
    @Provides
    fun provideSharedPrefs(): SharedPreferences {
        return context.getSharedPreferences("configPrefs-v1", Context.MODE_PRIVATE)
    }

    @Provides
    fun provideConfigRequest(): ConfigRequest {
        return ConfigRequest(
            packageId = configParams.appId,
            unitId = configParams.unitId,
            ifa = configParams.ifa,
            sdkVersion = configParams.sdkVersion,
            sdkName = configParams.sdkName
        )
    }

    @Provides
    fun provideMapper(): ConfigMapper {
        return ConfigMapper()
    }

    /**
     * A null sdkName or sdkVersion falls back to a fixed value. A non-null authToken selects the
     * header set that carries it.
     */
    private fun provideHeader(): Map<String, String> {
        val headerBuilder = HeaderBuilder(
            configParams.appId,
            configParams.sdkName ?: "buzz-config",
            configParams.sdkVersion ?: "1.10.0",
            configParams.sdkVersionCode
        )

        return if (configParams.authToken == null) {
            headerBuilder.buildDefaultHeaders(context)
        } else {
            headerBuilder.buildHeadersWithAuthToken(context, configParams.authToken!!)
        }
    }

}
