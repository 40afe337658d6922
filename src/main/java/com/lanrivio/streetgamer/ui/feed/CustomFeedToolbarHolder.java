/*
 * Builds the toolbar placed atop the feed screen. Each getView call creates a new toolbar for the
 * given placement, with a fixed title and background color, and its navigation button finishes the
 * hosting activity; total-reward updates are ignored.
 */
package com.lanrivio.streetgamer.ui.feed;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedActivityToolbar;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarHolder;

public class CustomFeedToolbarHolder implements FeedToolbarHolder {
    /**
     * Replaced by each getView call, so it refers to the most recently built toolbar.
     */
    private FeedActivityToolbar toolbar;

    @Override
    public View getView(Activity activity, String placementId) {
        // The toolbar is built with the placementId passed in by the feed.
        toolbar = new FeedActivityToolbar(activity, placementId);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the activity that was passed to getView, which leaves the feed screen.
                activity.finish();
            }
        });
        toolbar.setTitle("광고보고 사탕받기!!");
        toolbar.setBackgroundColor(Color.parseColor("#d63860"));
        return toolbar;
    }

    @Override
    public void onTotalRewardUpdated(int i) {

    }
}
