/*
 * Stand-in for the com.zenvitec ad network renderer factory (adnadloader's SDK core is not in the
 * tree): it holds the context the feed gives it; no ad network can be reached here, so a renderer
 * asked for fails with a network error.
 */
package com.zenvitec.adnadloader;

import android.content.Context;

import java.io.IOException;

import io.reactivex.Single;

public class SdkRendererFactory {

    private final Context mContext;

    public SdkRendererFactory(Context context) {
        mContext = context;
    }

    public Single<SdkRenderer> create(AdnAdLoadData adnAdLoadData) {
        return Single.error(new IOException("Ad network " + adnAdLoadData.getType() + " can't be reached"));
    }
}
