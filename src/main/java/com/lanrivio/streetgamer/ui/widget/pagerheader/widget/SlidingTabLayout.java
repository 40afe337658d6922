package com.lanrivio.streetgamer.ui.widget.pagerheader.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * The pager's tab strip: one tab per page title, the selected one underlined; on material's
 * TabLayout.
 */
public class SlidingTabLayout extends TabLayout {

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectedIndicatorColors(int... colors) {
        setSelectedTabIndicatorColor(colors[0]);
    }

    /** Even tabs fill the strip's width; otherwise the strip scrolls. */
    public void setDistributeEvenly(boolean distributeEvenly) {
        setTabMode(distributeEvenly ? MODE_FIXED : MODE_SCROLLABLE);
        setTabGravity(GRAVITY_FILL);
    }

    public void setViewPager(ViewPager viewPager) {
        setupWithViewPager(viewPager);
    }
}
