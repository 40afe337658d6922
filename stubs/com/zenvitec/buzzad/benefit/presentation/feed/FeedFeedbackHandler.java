/*
 * Stand-in for the com.zenvitec reward SDK's feed reward feedback (the SDK's core is not in the
 * tree): the line that tells of a base reward received on opening the feed.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class FeedFeedbackHandler {

    public View getBaseRewardNotificationView(Activity activity, int reward) {
        TextView textView = new TextView(activity);
        textView.setText(activity.getString(R.string.bz_feed_base_reward_received, reward));
        return textView;
    }

    public void onBridgePointBaseRewardReceived(Context context, int reward) {
        Toast.makeText(context, context.getString(R.string.bz_feed_base_reward_received, reward), Toast.LENGTH_SHORT).show();
    }
}
