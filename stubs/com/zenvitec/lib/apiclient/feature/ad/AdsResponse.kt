/*
 * Stand-in for the com.zenvitec SDK API client's ads answer (the client is not in the tree): the
 * ads of a page and the key of the next page, with the fields the mock builders set.
 */
package com.zenvitec.lib.apiclient.feature.ad

class AdsResponse(val ads: List<AdRaw>, val pagingKey: String?)

class AdRaw(
    val name: String?,
    val actionReward: Int,
    val landingReward: Int,
    val callToAction: String?,
    val creatives: List<CreativeRaw>,
)

class CreativeRaw(val type: Type) {
    enum class Type { NATIVE, VIDEO }
}
