/*
 * Stand-in for the com.zenvitec reward SDK's feed screen toolbar (the SDK's core is not in the
 * tree): an AppCompat Toolbar with a back arrow that holds its placement id. Title, navigation
 * listener and background come from Toolbar.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

public class FeedActivityToolbar extends Toolbar {

    private final String mPlacementId;

    public FeedActivityToolbar(Activity activity, String placementId) {
        super(activity);
        mPlacementId = placementId;
        setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
    }
}
