/*
 * Stand-in for the com.zenvitec point module's use case (not in the tree): made on its repository
 * by PointModules; nothing in the tree calls it further.
 */
package com.zenvitec.lib.point.domain

import com.zenvitec.lib.point.domain.repository.PointRepository

internal class PointUseCase(private val repository: PointRepository)
