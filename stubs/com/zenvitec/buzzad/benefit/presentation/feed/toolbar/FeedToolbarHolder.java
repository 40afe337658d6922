/*
 * Stand-in for the com.zenvitec reward SDK's feed toolbar interface (the SDK's core is not in the
 * tree): what the app's toolbar holder implements.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar;

import android.app.Activity;
import android.view.View;

public interface FeedToolbarHolder {
    View getView(Activity activity, String placementId);

    void onTotalRewardUpdated(int totalReward);
}
