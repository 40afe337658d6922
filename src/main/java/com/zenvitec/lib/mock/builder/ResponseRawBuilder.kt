/*
 * Builds mock ads responses through nested blocks. ResponseRawBuilder holds one AdsResponse with
 * no ads and a null paging key until adsResponse replaces it; a later call replaces the earlier
 * one. AdsResponseBuilder appends the ads of each ads block. Each ad block becomes one AdRaw, and
 * AdBuilder collects creatives through the methods it inherits from CreativesBuilder.
 */
package com.zenvitec.lib.mock.builder

import com.zenvitec.lib.apiclient.feature.ad.AdRaw
import com.zenvitec.lib.apiclient.feature.ad.AdsResponse
import com.zenvitec.lib.apiclient.feature.ad.CreativeRaw
import com.zenvitec.lib.apiclient.model.ResponseRaw

/**
 * The builders of the mock DSL adsResponseRaw starts: an ads answer of the ads its blocks add, in
 * their order, each with the creatives its blocks add.
 */
class ResponseRawBuilder {
    private var adsResponse = AdsResponse(emptyList(), null)

    fun adsResponse(block: AdsResponseBuilder.() -> Unit) {
        adsResponse = AdsResponseBuilder().apply(block).build()
    }

    fun build(): ResponseRaw<AdsResponse> = ResponseRaw(adsResponse)
}

class AdsResponseBuilder {
    var pagingKey: String? = null
    private val ads = mutableListOf<AdRaw>()

    fun ads(block: AdsBuilder.() -> Unit) {
        // Blocks add up: two ads blocks of 2 and 3 ads give 5 ads, in order.
        ads += AdsBuilder().apply(block).ads
    }

    /**
     * toList copies the list, so the built response does not change with later edits to this
     * builder.
     */
    fun build() = AdsResponse(ads.toList(), pagingKey)
}

class AdsBuilder {
    internal val ads = mutableListOf<AdRaw>()

    fun ad(block: AdBuilder.() -> Unit) {
        ads += AdBuilder().apply(block).build()
    }
}

open class CreativesBuilder {
    internal val creatives = mutableListOf<CreativeRaw>()

    fun creativeNative(block: CreativeRaw.() -> Unit) {
        // The creative gets its type first; the block then sets its fields directly.
        creatives += CreativeRaw(CreativeRaw.Type.NATIVE).apply(block)
    }

    fun creativeVideo(block: CreativeRaw.() -> Unit) {
        creatives += CreativeRaw(CreativeRaw.Type.VIDEO).apply(block)
    }

    fun creatives(block: CreativesBuilder.() -> Unit) {
        // A nested creatives block fills a fresh builder whose creatives are appended here, so
        // nesting flattens into one list.
        creatives += CreativesBuilder().apply(block).creatives
    }
}

class AdBuilder : CreativesBuilder() {
    var name: String? = null
    /**
     * Rewards stay 0 unless the block sets them.
     */
    var actionReward = 0
    var landingReward = 0
    var callToAction: String? = null

    fun build() = AdRaw(name, actionReward, landingReward, callToAction, creatives.toList())
}
