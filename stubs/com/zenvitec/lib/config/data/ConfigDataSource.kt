/*
 * Stand-in for the com.zenvitec SDK's remote config source interface (com.zenvitec.lib's core is
 * not in the tree): the remote and local config sources implement it.
 */
package com.zenvitec.lib.config.data

import com.zenvitec.lib.config.domain.model.Config
import io.reactivex.Single

interface ConfigDataSource {
    val allConfig: Single<Config>

    fun updateConfig(config: Config)

    fun getValue(key: String): String?
}
