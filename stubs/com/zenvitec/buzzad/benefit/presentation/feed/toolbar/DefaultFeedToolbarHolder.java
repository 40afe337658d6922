/*
 * Stand-in for the com.zenvitec reward SDK's default feed toolbar (not in the tree): the feed
 * screen's toolbar, whose back arrow closes the screen.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar;

import android.app.Activity;
import android.view.View;

public class DefaultFeedToolbarHolder implements FeedToolbarHolder {

    @Override
    public View getView(final Activity activity, String placementId) {
        FeedActivityToolbar toolbar = new FeedActivityToolbar(activity, placementId);
        toolbar.setNavigationOnClickListener(v -> activity.finish());
        return toolbar;
    }

    @Override
    public void onTotalRewardUpdated(int totalReward) {
    }
}
