/*
 * Requests a unit's CustomPreviewMessageConfig from the server through the Retrofit client and
 * reports the result to the given listener. Only fetching is supported here; load, save and delete
 * all throw IllegalStateException.
 */
package com.zenvitec.buzzad.benefit.pop.data.source.remote

import com.zenvitec.buzzad.benefit.pop.data.CustomPreviewMessageConfigDataSource
import com.zenvitec.buzzad.benefit.pop.domain.model.CustomPreviewMessageConfig

import javax.inject.Inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CustomPreviewMessageConfigRemoteDataSource @Inject constructor(
    private val customPreviewMessageHttpClient: CustomPreviewMessageHttpClient,
) : CustomPreviewMessageConfigDataSource {
    override fun fetchConfig(unitId: String, onUpdatedListener: CustomPreviewMessageConfigDataSource.OnFetchedListener) {
        // enqueue returns at once, and the listener is called later from one of the two callback
        // methods.
        customPreviewMessageHttpClient.fetchConfig(unitId)
            .enqueue(object : Callback<CustomPreviewMessageConfig> {
                override fun onResponse(
                    call: Call<CustomPreviewMessageConfig>,
                    response: Response<CustomPreviewMessageConfig>
                ) {
                    if (response.isSuccessful) {
                        // A successful response can still carry a null body, which is passed on
                        // unchanged.
                        onUpdatedListener.onSuccess(response.body())
                    } else {
                        // A non-2xx HTTP status is reported as success with no config rather than
                        // as a failure; only errors that reach onFailure call onFail.
                        onUpdatedListener.onSuccess(null)
                    }
                }

                override fun onFailure(call: Call<CustomPreviewMessageConfig>, t: Throwable) {
                    onUpdatedListener.onFail()
                }
            })
    }

    override fun loadConfig(): CustomPreviewMessageConfig? {
        throw IllegalStateException("Can't fetchConfig")
    }

    override fun saveConfig(customPreviewMessageConfig: CustomPreviewMessageConfig) {
        throw IllegalStateException("Can't saveConfig")
    }

    override fun deleteConfig() {
        throw IllegalStateException("Can't deleteConfig")
    }
}
