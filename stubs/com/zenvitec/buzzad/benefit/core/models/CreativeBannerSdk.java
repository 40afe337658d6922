/*
 * Stand-in for the com.zenvitec reward SDK's ad network banner creative (the SDK's core is not in
 * the tree): which ad network and placement the banner comes from.
 */
package com.zenvitec.buzzad.benefit.core.models;

import com.zenvitec.adnadloader.AdnAdLoadData;

public class CreativeBannerSdk extends Creative {

    private final AdnAdLoadData.AdnNetwork mAdnNetwork;

    private final String mPlacementId;

    private final String mPublisherId;

    public CreativeBannerSdk(AdnAdLoadData.AdnNetwork adnNetwork, String placementId, String publisherId) {
        mAdnNetwork = adnNetwork;
        mPlacementId = placementId;
        mPublisherId = publisherId;
    }

    public String getPublisherId() {
        return mPublisherId;
    }

    public AdnAdLoadData.AdnNetwork getAdnNetwork() {
        return mAdnNetwork;
    }

    public String getPlacementId() {
        return mPlacementId;
    }
}
