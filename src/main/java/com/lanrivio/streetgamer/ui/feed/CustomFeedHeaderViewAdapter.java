/*
 * Supplies the header view for a reward feed. onCreateView inflates the header layout without
 * attaching it, and onBindView then shows or hides its reward row depending on the new reward
 * amount it is given.
 */
package com.lanrivio.streetgamer.ui.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvitec.buzzad.benefit.presentation.feed.header.FeedHeaderViewAdapter;
import com.lanrivio.streetgamer.R;

public class CustomFeedHeaderViewAdapter implements FeedHeaderViewAdapter {
    @Override
    public View onCreateView(Context context, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing viewGroup with attachToRoot false lets the layout's params resolve against the
        // parent, while the caller decides when to add the view.
        return inflater.inflate(R.layout.bz_view_feed_header, viewGroup, false);
    }

    @Override
    public void onBindView(View view, int newReward) {
        View rewardLayout = view.findViewById(R.id.rewardLayout);
        // Only zero hides the row, and GONE frees its space. Any other value, negatives included,
        // shows the row and is formatted into the reward string; for example, 30 becomes the
        // format argument 30.
        if (newReward == 0) {
            rewardLayout.setVisibility(View.GONE);
        } else {
            rewardLayout.setVisibility(View.VISIBLE);
            TextView reward = view.findViewById(R.id.rewardText);
            reward.setText(view.getContext().getString(R.string.bz_feed_header_view_reward_text, newReward));
        }
    }

    @Override
    public void onDestroyView() {
    }
}
