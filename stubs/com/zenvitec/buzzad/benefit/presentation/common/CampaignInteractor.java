/*
 * Stand-in for the com.zenvitec reward SDK's campaign beacons (the SDK's core and its ad server are
 * not in the tree): the impression and click beacons are logged, as no ad server is reachable; a
 * click address opens through the launcher.
 */
package com.zenvitec.buzzad.benefit.presentation.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.zenvitec.buzzad.benefit.presentation.Launcher;
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle;
import com.zenvitec.buzzad.benefit.presentation.click.ContinueListener;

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

    /**
     * A click on an article is logged (no ad server to tell) and goes on at once.
     */
    public void click(NativeArticle nativeArticle, ContinueListener continueListener) {
        Log.d(TAG, "click " + nativeArticle);
        continueListener.onContinue();
    }

    /**
     * Opens the click address with the given launcher, else with this interactor's, else the
     * browser.
     */
    public void open(String clickUrl, NativeArticle nativeArticle, Launcher launcher, Object extras) {
        Launcher target = launcher != null ? launcher : mLauncher;
        Uri uri = Uri.parse(clickUrl);
        if (target != null) {
            target.launch(mContext, uri);
        } else {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
