/*
 * Stand-in for the com.zenvitec point module's data source contract (not in the tree), as
 * PointRemoteDataSource implements it.
 */
package com.zenvitec.lib.point.data.source

import com.zenvitec.lib.point.domain.model.PointAppConfig

import io.reactivex.Single

internal interface PointDataSource {
    fun getBalance(): Single<Int>

    fun getAppConfig(): Single<PointAppConfig>
}
