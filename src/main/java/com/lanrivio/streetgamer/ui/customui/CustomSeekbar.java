package com.lanrivio.streetgamer.ui.customui;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A SeekBar that steps through a list of titled choices (for example 480p, 720p, 1080p): one step
 * per title, with the titles written in a row under the bar.
 */
public class CustomSeekbar extends SeekBar {

    private List<String> mTitleList = new ArrayList<>();

    public CustomSeekbar(Context context) {
        super(context);
    }

    public void setTitleList(List<String> titleList) {
        mTitleList = titleList;
        setMax(titleList.size() - 1);
    }

    /**
     * Puts the bar and, under it, a row with one label per title into the container.
     */
    public void addSeekBar(LinearLayout container) {
        container.setOrientation(LinearLayout.VERTICAL);
        container.addView(this, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout labels = new LinearLayout(getContext());
        labels.setOrientation(LinearLayout.HORIZONTAL);
        for (String title : mTitleList) {
            TextView label = new TextView(getContext());
            label.setText(title);
            label.setGravity(Gravity.CENTER_HORIZONTAL);
            labels.addView(label, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        container.addView(labels, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Moves the bar to the title at this index.
     */
    public void setSelect(int index) {
        setProgress(index);
    }

    public void setSeekbarSelectionListener(OnSeekBarChangeListener listener) {
        setOnSeekBarChangeListener(listener);
    }

    /**
     * Title at the bar's position.
     */
    public String getCurrentItem() {
        return mTitleList.get(getProgress());
    }
}
