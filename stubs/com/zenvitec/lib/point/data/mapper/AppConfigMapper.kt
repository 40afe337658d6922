/*
 * Stand-in for the com.zenvitec point module's app config mapper (not in the tree).
 */
package com.zenvitec.lib.point.data.mapper

import com.zenvitec.lib.point.domain.model.PointAppConfig
import com.zenvitec.point.model.V1AppConfig

internal class AppConfigMapper {
    fun transformFrom(appConfig: V1AppConfig): PointAppConfig = PointAppConfig()
}
