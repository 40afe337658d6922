/*
 * Stand-in for the com.zenvitec reward SDK's feed component provider interface (the SDK's core is
 * not in the tree): hands out the feed's Dagger component for a feed config, or for a unit whose
 * config was handed before.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.di;

import android.content.Context;

import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;

public interface FeedComponentProvider {
    FeedComponent getFeedComponent(FeedConfig feedConfig);

    FeedComponent getFeedComponent(Context context, String unitId);
}
