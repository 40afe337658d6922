/*
 * Stand-in for the com.zenvitec reward SDK's interstitial dialog (the SDK and its ad networks are
 * not in the tree): no interstitial can be loaded, so it closes at once; an exit interstitial
 * answers OK, so the exit it stood before goes on.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.adninterstitial;

import android.app.Activity;
import android.os.Bundle;

public class FeedInterstitialDialog extends Activity {

    public static final String EXTRA_UNIT_ID = "com.zenvitec.buzzad.benefit.presentation.feed.adninterstitial.FeedInterstitialDialog.unitId";

    public static final String EXTRA_IS_EXIT_AD = "com.zenvitec.buzzad.benefit.presentation.feed.adninterstitial.FeedInterstitialDialog.isExitAd";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(getIntent().getBooleanExtra(EXTRA_IS_EXIT_AD, false) ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
