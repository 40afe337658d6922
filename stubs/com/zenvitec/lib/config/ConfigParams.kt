/*
 * Stand-in for the com.zenvitec SDK's remote config request parameters (com.zenvitec.lib's core is
 * not in the tree): what its builder is given; equal parameters need no new update.
 */
package com.zenvitec.lib.config

data class ConfigParams(
    val appId: String,
    val serverBaseUrl: String,
    val unitId: Long?,
    val ifa: String?,
    val sdkName: String?,
    val sdkVersion: String?,
    val sdkVersionCode: Int,
    val authToken: String?,
) {
    class Builder(private val appId: String, private val serverBaseUrl: String) {
        private var unitId: Long? = null
        private var ifa: String? = null
        private var sdkName: String? = null
        private var sdkVersion: String? = null
        private var sdkVersionCode: Int = 0
        private var authToken: String? = null

        fun unitId(unitId: Long?) = apply { this.unitId = unitId }
        fun ifa(ifa: String?) = apply { this.ifa = ifa }
        fun sdkName(sdkName: String) = apply { this.sdkName = sdkName }
        fun sdkVersion(sdkVersion: String) = apply { this.sdkVersion = sdkVersion }
        fun sdkVersionCode(sdkVersionCode: Int) = apply { this.sdkVersionCode = sdkVersionCode }
        fun authToken(authToken: String?) = apply { this.authToken = authToken }

        fun build() = ConfigParams(appId, serverBaseUrl, unitId, ifa, sdkName, sdkVersion, sdkVersionCode, authToken)
    }
}
