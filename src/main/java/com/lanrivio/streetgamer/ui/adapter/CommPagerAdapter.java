/*
 * Supplies the pages of a FragmentPager from an array of string resource ids. Each id both chooses
 * the page's fragment and, through getPageTitle, gives its tab title. getItem maps the fanclub and
 * timeline ids to their fragments and any other id to a plain Fragment, then merges the Bundle
 * from setArgument into that page's arguments. setArgument and setList only change fields, so they
 * affect pages created later.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.ui.fragment.FanClubMainFragment;
import com.lanrivio.streetgamer.ui.fragment.TimeLineFragment;
import com.lanrivio.streetgamer.ui.fragment.VideoListFragment;
import com.lanrivio.streetgamer.util.LogUtils;

public class CommPagerAdapter extends FragmentPagerAdapter {
    
    private Context context;
    private int[] titleArray;
    private Bundle mBundle;

    private VideoListFragment.Callback callback;

    public CommPagerAdapter(Context context, FragmentManager fm, int [] titleList) {
        super(fm);
        this.context = context;
        titleArray = titleList;
    }

    @Override
    public Fragment getItem(int position) {

        LogUtils.logErrorIfDebug("getItem : " + position);

        if(titleArray == null || (titleArray != null && titleArray.length < 1)) {
            return getItem(position);
        }

        Fragment fragment     = null;
        Bundle   tempBundle   = null;

        // The entry at the page index decides the fragment, so the array order is the tab order.
        switch (titleArray[position]) {
            case R.string.common_fanclub:
                fragment = new FanClubMainFragment();
                break;

            case R.string.timeline:
                // The timeline page gets request type 0 under a fixed key, and this bundle becomes
                // its arguments below.
                tempBundle = new Bundle();
                int requestType = 0;
                tempBundle.putInt("tv.streetgamer.fragmentKEY_VALUE_TYPE", requestType);

                fragment            = TimeLineFragment.newInstance(null);
                break;
            default:
                fragment = new Fragment();
                break;
        }


        // Extras from setArgument are copied over the page's own arguments, so a key present in
        // both ends up with mBundle's value.
        if(mBundle != null) {

            if( tempBundle == null ) {
                tempBundle = new Bundle();
            }

            tempBundle.putAll(mBundle);
        }

        // A fanclub or plain page gets no arguments at all while mBundle is null.
        if (fragment != null && tempBundle != null) {

            fragment.setArguments(tempBundle);
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return titleArray.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(titleArray[position]);
    }

    public void setArgument(Bundle bundle) {
        mBundle =  bundle;
    }

    public void setOnCallback(VideoListFragment.Callback callback) {
        this.callback = callback;
    }

    public void setList(int[] titleList) {
        this.titleArray     = titleList;
    }
}
