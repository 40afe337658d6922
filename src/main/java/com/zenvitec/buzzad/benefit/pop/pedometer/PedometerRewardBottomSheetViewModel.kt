/*
 * Loads a single native ad for the reward dialog and reports the outcome through LiveData. Success
 * posts the ad to nativeAd; failure posts to nativeAdError and writes an error log entry.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader
import com.zenvitec.lib.BuzzLog
import javax.inject.Inject

class PedometerRewardBottomSheetViewModel @Inject constructor(
    pedometerConfig: PedometerConfig
) : ViewModel() {
    val TAG = "RewardBottomSheetVM"
    val nativeAd: MutableLiveData<NativeAd> = MutableLiveData()
    /**
     * The ad unit comes from the injected pedometer config when the view model is built.
     */
    private val nativeAdLoader = NativeAdLoader(pedometerConfig.rewardUnitId)
    val nativeAdError: MutableLiveData<AdError> = MutableLiveData()

    /**
     * The view model keeps no in-flight flag, so every call starts a new load. Each result
     * replaces the last value in its LiveData through setValue.
     */
    fun loadAd() {
        nativeAdLoader.loadAd(object : NativeAdLoader.OnAdLoadedListener {
            override fun onAdLoaded(nativeAd: NativeAd) {
                this@PedometerRewardBottomSheetViewModel.nativeAd.value = nativeAd
            }

            override fun onLoadError(error: AdError) {
                nativeAdError.value = error
                BuzzLog.e(TAG, "Fail to load pedometer bottom sheet ad: ${error.localizedMessage}")
            }
        })
    }
}
