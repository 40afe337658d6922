/*
 * Dagger module that wires the point feature from a base URL and an auth token: API client, remote
 * data source, repository, then use case. Each provider calls the one below it directly, so every
 * call builds a new chain.
 */
package com.zenvitec.lib.point

import com.zenvitec.lib.point.data.repository.PointRepositoryImpl
import com.zenvitec.lib.point.data.source.PointDataSource
import com.zenvitec.lib.point.data.source.PointRemoteDataSource
import com.zenvitec.lib.point.domain.PointUseCase
import com.zenvitec.lib.point.domain.repository.PointRepository
import com.zenvitec.point.api.PointServiceApi

import dagger.Module
import dagger.Provides

@Module
internal open class PointModules(
    private val baseUrl: String,
    private val authToken: String
) {

    @Provides
    fun providesPointServiceApi(): PointServiceApi {
        val pointServiceApi = PointServiceApi()
        val apiClient = pointServiceApi.apiClient
        // Pointing the API's own client at baseUrl makes every request from this chain use it.
        apiClient.basePath = baseUrl
        return pointServiceApi
    }

    @Provides
    fun providesPointDataSource(): PointDataSource {
        return PointRemoteDataSource(providesPointServiceApi(), authToken)
    }

    @Provides
    fun providesPointRepository(): PointRepository {
        return PointRepositoryImpl(providesPointDataSource())
    }

    @Provides
    fun providesPointUseCase(): PointUseCase {
        return PointUseCase(providesPointRepository())
    }
}
