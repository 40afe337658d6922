/*
 * Chooses a banner provider for an ad network and checks that its SDK is integrated before
 * building it. For example, an IGAWORKS_NATIVE entry yields an IgaworksNativeBannerProvider only
 * when hasIgaworksNativeIntegrated() returns true; otherwise the result is null. A null result
 * covers three cases: the SDK is missing, the network type is unsupported, or construction threw.
 */
package com.zenvitec.adnadloader

import com.zenvitec.adnadloader.adfit.AdFitBannerProvider
import com.zenvitec.adnadloader.five.FiveBannerProvider
import com.zenvitec.adnadloader.igaworks.IgaworksBannerProvider
import com.zenvitec.adnadloader.igaworks.IgaworksNativeBannerProvider
import com.zenvitec.lib.BuzzLog

class SdkBannerProviderFactory {

    fun create(adnAdLoadData: AdnAdLoadData): SdkBannerProvider? {
        // A new checker is made on each call, so nothing is cached between calls to create.
        val sdkIntegrationChecker = SdkIntegrationChecker()

        return try {
            when (adnAdLoadData.type) {
                AdnAdLoadData.AdnNetwork.IGAWORKS_BANNER -> {
                    if (sdkIntegrationChecker.hasIgaworksBannerIntegrated()) {
                        IgaworksBannerProvider(adnAdLoadData)
                    } else {
                        null
                    }
                }

                AdnAdLoadData.AdnNetwork.IGAWORKS_NATIVE -> {
                    if (sdkIntegrationChecker.hasIgaworksNativeIntegrated()) {
                        IgaworksNativeBannerProvider(adnAdLoadData)
                    } else {
                        null
                    }
                }

                AdnAdLoadData.AdnNetwork.FIVE_BANNER -> {
                    if (sdkIntegrationChecker.hasFiveBannerIntegrated()) {
                        FiveBannerProvider(adnAdLoadData)
                    } else {
                        null
                    }
                }

                AdnAdLoadData.AdnNetwork.ADFIT_BANNER -> {
                    if (sdkIntegrationChecker.hasAdFitBannerIntegrated()) {
                        AdFitBannerProvider(adnAdLoadData)
                    } else {
                        null
                    }
                }

                else -> null
            }
        } catch (e: Exception) {
            // An exception thrown while checking or constructing is logged and turned into null,
            // so the caller never sees it.
            BuzzLog.e("SdkBannerProviderFactory", "Failed to create SdkBannerProvider", e)
            null
        }
    }

    companion object
}
