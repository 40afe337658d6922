/*
 * Stand-in for the com.zenvitec point module's repository (not in the tree): made on its data
 * source by PointModules.
 */
package com.zenvitec.lib.point.data.repository

import com.zenvitec.lib.point.data.source.PointDataSource
import com.zenvitec.lib.point.domain.repository.PointRepository

internal class PointRepositoryImpl(private val dataSource: PointDataSource) : PointRepository
