/*
 * Gives a DSL entry point that builds a mock ResponseRaw<AdsResponse> by running a configuration
 * block on a fresh ResponseRawBuilder; usage shows how ads, ad fields, creatives and a paging key
 * nest.
 */
package com.zenvitec.lib.mock.builder

import com.zenvitec.lib.apiclient.feature.ad.AdsResponse
import com.zenvitec.lib.apiclient.model.ResponseRaw

fun adsResponseRaw(block: ResponseRawBuilder.() -> Unit) : ResponseRaw<AdsResponse> {
    val adsResponseBuilder = ResponseRawBuilder()
    // The block must run before build so that its settings are part of the result.
    adsResponseBuilder.block()
    return adsResponseBuilder.build()
}

private fun usage() {
    adsResponseRaw {
        adsResponse {
            ads {
                ad {
                    name = "dsl test"
                    actionReward = 0
                    landingReward = 1
                    creativeNative { }
                }
                ad {
                    callToAction = "Click Me"
                    creativeVideo { }
                    creatives { }
                }
            }
            pagingKey = "pagingKey"
        }
    }
}
