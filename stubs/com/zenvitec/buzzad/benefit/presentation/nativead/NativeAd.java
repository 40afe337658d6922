/*
 * Stand-in for the com.zenvitec reward SDK's loaded native ad (the SDK's core is not in the tree):
 * it holds the ad's id and model. Only the members the app calls.
 */
package com.zenvitec.buzzad.benefit.presentation.nativead;

import com.zenvitec.buzzad.benefit.core.models.Ad;

public class NativeAd {

    private final long mId;

    private final Ad mAd;

    public NativeAd(long id, Ad ad) {
        mId = id;
        mAd = ad;
    }

    public long getId() {
        return mId;
    }

    public Ad getAd() {
        return mAd;
    }

    private String mUnitId;

    public NativeAd(long id, Ad ad, String unitId) {
        this(id, ad);
        mUnitId = unitId;
    }

    /**
     * The unit the ad was loaded for.
     */
    public String getUnitId() {
        return mUnitId;
    }

    public boolean isImpressed() {
        return mAd.isImpressed();
    }

    public void markAsImpressed() {
        mAd.markAsImpressed();
    }

    /**
     * The reward still to be had from this ad; the plain ad carries none.
     */
    public int getAvailableReward() {
        return 0;
    }

    private boolean mClicked;

    private boolean mParticipated;

    public boolean isClicked() {
        return mClicked;
    }

    public boolean isParticipated() {
        return mParticipated;
    }

    /**
     * NativeAdView marks its ad clicked on a click, and participated once it has taken part.
     */
    void markAsClicked() {
        mClicked = true;
    }

    void markAsParticipated() {
        mParticipated = true;
    }
}
