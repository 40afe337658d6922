/*
 * Reads the point balance and app config through PointServiceApi, wrapping each blocking call in a
 * Single that runs on the IO scheduler. The constructor adds default headers to the API client, so
 * they are in place before any request.
 */
package com.zenvitec.lib.point.data.source

import com.zenvitec.lib.point.data.mapper.AppConfigMapper
import com.zenvitec.lib.point.domain.model.PointAppConfig
import com.zenvitec.point.api.PointServiceApi
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.schedulers.Schedulers

internal class PointRemoteDataSource(
    private val pointServiceApi: PointServiceApi,
    authToken: String
) : PointDataSource {

    init {
        pointServiceApi.apiClient.addDefaultHeader("accept-encoding", "identity")
        // Every request through this client sends the token given at construction.
        pointServiceApi.apiClient.addDefaultHeader("Authorization", "Bearer $authToken")
    }

    override fun getBalance(): Single<Int> {
        return Single.create(SingleOnSubscribe<Int> { emitter ->
            try {
                val balance = pointServiceApi.balance
                // Only the amount is passed on, converted to Int.
                emitter.onSuccess(balance.amount.toInt())
            } catch (exception: Exception) {
                emitter.onError(exception)
            }
        }).subscribeOn(Schedulers.io())
    }

    override fun getAppConfig(): Single<PointAppConfig> {
        return Single.create(SingleOnSubscribe<PointAppConfig> { emitter ->
            try {
                val mapper = AppConfigMapper()
                // The mapper turns the API's config into the domain PointAppConfig.
                emitter.onSuccess(mapper.transformFrom(pointServiceApi.appConfig))
            } catch (t: Throwable) {
                // An error is emitted only while the subscriber is still attached; after disposal
                // it is dropped.
                if (!emitter.isDisposed) {
                    emitter.onError(t)
                }
            }
        }).subscribeOn(Schedulers.io())
    }
}
