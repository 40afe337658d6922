/*
 * Stand-in for the com.zenvitec reward SDK's feed launcher (the SDK's core, its feed screen and its
 * ad networks are not in the tree): it holds the feed configuration it is given. Only the members
 * the app calls.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.content.Context;

public class FeedHandler {

    FeedConfig feedConfig;

    public FeedHandler(FeedConfig feedConfig) {
        this.feedConfig = feedConfig;
    }

    /**
     * The feed screen belongs to the SDK core and its ads cannot be had here, so nothing opens.
     */
    public void startFeedActivity(Context context) {
    }
}
