/*
 * Stand-in for the com.zenvitec reward SDK's reward result (the SDK's core is not in the tree): what
 * NativeAdView.OnNativeAdEventListener.onRewarded hands over, whether the click earned the ad's
 * reward.
 */
package com.zenvitec.buzzad.benefit.presentation.reward;

public enum RewardResult {
    SUCCESS,
    NO_REWARD
}
