/*
 * Stand-ins for the com.zenvitec SDK's remote config models (com.zenvitec.lib's core is not in the
 * tree): the key/value configs and the request that asks for them.
 */
package com.zenvitec.lib.config.domain.model

class Config(private val configs: HashMap<String, String>) {
    fun getValue(key: String): String? = configs[key]
}

data class ConfigRequest(
    val packageId: String,
    val unitId: Long?,
    val ifa: String?,
    val sdkVersion: String?,
    val sdkName: String?,
)
