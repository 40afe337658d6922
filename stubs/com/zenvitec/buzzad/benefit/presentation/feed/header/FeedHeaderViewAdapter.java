/*
 * Stand-in for the com.zenvitec reward SDK's feed header interface (the SDK's core is not in the
 * tree): what the app's header adapter implements.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.header;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface FeedHeaderViewAdapter {
    View onCreateView(Context context, ViewGroup viewGroup);

    void onBindView(View view, int newReward);

    void onDestroyView();
}
