/*
 * Provides two video tabs, latest and popular, each a VideoListFragment for the same user. Both
 * fragments get the user number and UserData, and the popular tab also gets MODE 6. setPrimaryItem
 * records whichever fragment the ViewPager is showing, so the host can reach it through
 * getCurrentFragment.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.UserData;
import com.lanrivio.streetgamer.ui.fragment.VideoListFragment;

public class ProfileVideoPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    /**
     * This order is the tab order: position 0 is latest and position 1 is popular, and both titles
     * and fragments are looked up by this index.
     */
    private final int[] TITLES = new int[] {R.string.menu_profile_video_latest, R.string.menu_profile_video_popularity};

    private UserData mCurrentUserData;

    /**
     * Null until the ViewPager first calls setPrimaryItem.
     */
    private Fragment mCurrentFragment;

    public ProfileVideoPagerAdapter(Context context, FragmentManager fragmentManager, UserData userData) {
        super(fragmentManager);
        this.context = context;
        this.mCurrentUserData = userData;
    }

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {

        // The ViewPager calls this repeatedly for the visible page, so the field is reassigned
        // only when the shown page changes.
        if (getCurrentFragment() != object) {
            mCurrentFragment = ((Fragment) object);
        }
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Starts as a plain Fragment so that a title id missing from the switch still returns a
        // page.
        Fragment fragment = new Fragment();
        Bundle bundle = null;
        switch (TITLES[position]) {
            case R.string.menu_profile_video_latest:
                bundle = new Bundle();
                // mCurrentUserData must be non-null, since getUserNo is called on it for both
                // tabs.
                bundle.putString("tv.streetgamer.fragmentKEY_VALUE_USER_NO", mCurrentUserData.getUserNo());
                bundle.putParcelable("tv.streetgamer.fragmentKEY_VALUE_USER_DATA", mCurrentUserData);
                fragment = VideoListFragment.newInstance(bundle);
                break;
            case R.string.menu_profile_video_popularity:
                bundle = new Bundle();
                bundle.putInt("tv.streetgamer.fragmentKEY_VALUE_MODE", 6);
                bundle.putString("tv.streetgamer.fragmentKEY_VALUE_USER_NO", mCurrentUserData.getUserNo());
                bundle.putParcelable("tv.streetgamer.fragmentKEY_VALUE_USER_DATA", mCurrentUserData);
                fragment = VideoListFragment.newInstance(bundle);
                break;
        }
        if (fragment != null && bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(TITLES[position]);
    }
}
