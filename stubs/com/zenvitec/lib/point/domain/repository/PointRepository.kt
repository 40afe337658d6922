/*
 * Stand-in for the com.zenvitec point module's repository contract (not in the tree), as
 * PointModules provides it.
 */
package com.zenvitec.lib.point.domain.repository

internal interface PointRepository
