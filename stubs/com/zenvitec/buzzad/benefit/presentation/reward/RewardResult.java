/*
 * Stand-in for the com.zenvitec reward SDK's reward result (the SDK's core is not in the tree): the
 * type NativeAdView.OnNativeAdEventListener.onRewarded hands over. The app calls none of its members.
 */
package com.zenvitec.buzzad.benefit.presentation.reward;

public class RewardResult {
}
