/*
 * Stand-in for the com.zenvitec reward SDK's ad network creative (the SDK's core is not in the
 * tree): an ad whose content an ad network's SDK loads, with what that network needs to load it.
 */
package com.zenvitec.buzzad.benefit.core.models;

import com.zenvitec.adnadloader.AdnAdLoadData;

public class CreativeSdk extends Creative {

    private final AdnAdLoadData mAdnAdLoadData;

    public CreativeSdk(AdnAdLoadData adnAdLoadData) {
        mAdnAdLoadData = adnAdLoadData;
    }

    public AdnAdLoadData getAdnAdLoadData() {
        return mAdnAdLoadData;
    }
}
