/*
 * Stand-in for the com.zenvitec reward SDK's campaign beacons (the SDK's core and its ad server are
 * not in the tree): the impression and click beacons are logged, as no ad server is reachable.
 */
package com.zenvitec.buzzad.benefit.presentation.common;

import android.content.Context;
import android.util.Log;

import com.zenvitec.buzzad.benefit.presentation.Launcher;

import java.util.List;

public class CampaignInteractor {

    private static final String TAG = "CampaignInteractor";

    private final Context mContext;

    private final Object mCampaignEventDispatcher;

    private final Launcher mLauncher;

    public CampaignInteractor(Context context, Object campaignEventDispatcher, Launcher launcher) {
        mContext = context;
        mCampaignEventDispatcher = campaignEventDispatcher;
        mLauncher = launcher;
    }

    public void impress(List<String> impressionUrls) {
        Log.d(TAG, "impression " + impressionUrls);
    }

    public void callClickBeacons(List<String> clickBeacons) {
        Log.d(TAG, "click " + clickBeacons);
    }
}
