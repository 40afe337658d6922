/*
 * Stand-in for the com.zenvitec ad network renderer factory (adnadloader's SDK core is not in the
 * tree): it holds the context the feed gives it; no ad network is integrated here.
 */
package com.zenvitec.adnadloader;

import android.content.Context;

public class SdkRendererFactory {

    private final Context mContext;

    public SdkRendererFactory(Context context) {
        mContext = context;
    }
}
