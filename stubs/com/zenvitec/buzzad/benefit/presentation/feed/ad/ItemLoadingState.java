/*
 * Stand-in for the com.zenvitec reward SDK's feed row loading state (the SDK's core is not in the
 * tree).
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad;

public enum ItemLoadingState {
    IDLE,
    LOADING,
    LOADED,
    FAILED
}
