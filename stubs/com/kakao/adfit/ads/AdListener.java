/*
 * Stand-in for Kakao AdFit's ad listener (an ad network SDK that is not served).
 */
package com.kakao.adfit.ads;

public interface AdListener {
    void onAdLoaded();

    void onAdFailed(int errorCode);

    void onAdClicked();
}
