/*
 * Supplies the profile screen's ViewPager with one fragment per tab. The tabs array holds string
 * resource ids that serve both as page titles and as the key that selects which fragment to build.
 * Every fragment gets the profile's user number in a Bundle, and most also get the UserData. The
 * follower and following lists share FollowListFragment and are kept in fields so the host can
 * reach them through getFollowListFragment.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.UserData;
import com.lanrivio.streetgamer.ui.fragment.FollowListFragment;
import com.lanrivio.streetgamer.ui.fragment.ProfileUserFragment;
import com.lanrivio.streetgamer.ui.fragment.ProfileVideoPagerFragment;
import com.lanrivio.streetgamer.ui.fragment.TimeLineFragment;
import com.lanrivio.streetgamer.ui.fragment.TrophyFragment;

public class ProfilePagerAdapter extends FragmentPagerAdapter {


    private Context context;

    /**
     * Starts empty, but the constructor always overwrites it with the caller's value.
     */
    private String userNo = "";
    private UserData userData;

    private FollowListFragment mFollowerListFragment;
    private FollowListFragment mFollowingListFragment;

    private int[] mTabs;

    public ProfilePagerAdapter(Context context, FragmentManager fragmentManager, int[] tabs, String userNo, UserData userData) {
        super(fragmentManager);
        this.context = context;
        this.userNo = userNo;
        this.userData = userData;

        mTabs = tabs;

    }

    @Override
    public int getCount() {
        return mTabs.length;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        Bundle bundle = null;

        // The switch compares the tab's resource id. An id not listed leaves fragment null, and an
        // empty Fragment is returned, so an unknown tab shows a blank page rather than failing.
        switch (mTabs[position]) {
            case R.string.profile_uploaded_video:
                bundle = new Bundle();
                bundle.putString("tv.streetgamer.fragmentKEY_VALUE_USER_NO", userNo);
                bundle.putParcelable("tv.streetgamer.fragmentKEY_VALUE_USER_DATA", userData);
                fragment = ProfileVideoPagerFragment.newInstance(bundle);
                break;
            case R.string.profile_timeline:
                bundle = new Bundle();
                bundle.putString("tv.streetgamer.fragmentKEY_VALUE_USER_NO", userNo);
                // TYPE is 1 for the timeline; for the follow lists below, the same key separates
                // followers (0) from following (1).
                bundle.putInt("tv.streetgamer.fragmentKEY_VALUE_TYPE", 1);
                fragment = TimeLineFragment.newInstance(bundle);
                break;
            case R.string.follower:
                bundle = new Bundle();
                bundle.putString("tv.streetgamer.fragmentKEY_VALUE_USER_NO", userNo);
                bundle.putParcelable("tv.streetgamer.fragmentKEY_VALUE_USER_DATA", userData);
                bundle.putInt("tv.streetgamer.fragmentKEY_VALUE_TYPE", 0);
                fragment =  FollowListFragment.newInstance(bundle);
                // The reference is saved only when the pager asks for this page, so it stays unset
                // until the follower tab has been created.
                mFollowerListFragment = (FollowListFragment) fragment;
                break;
            case R.string.following:
                bundle = new Bundle();
                bundle.putString("tv.streetgamer.fragmentKEY_VALUE_USER_NO", userNo);
                bundle.putParcelable("tv.streetgamer.fragmentKEY_VALUE_USER_DATA", userData);
                bundle.putInt("tv.streetgamer.fragmentKEY_VALUE_TYPE", 1);
                fragment = FollowListFragment.newInstance(bundle);
                mFollowingListFragment = (FollowListFragment) fragment;
                break;
            case R.string.profile_trophy:
                bundle = new Bundle();
                bundle.putString("tv.streetgamer.fragmentKEY_VALUE_USER_NO", userNo);
                fragment = TrophyFragment.newInstance(bundle);
                break;
            case R.string.profile_home:
                bundle = new Bundle();
                bundle.putString("tv.streetgamer.fragmentKEY_VALUE_USER_NO", userNo);
                bundle.putParcelable("tv.streetgamer.fragmentKEY_VALUE_USER_DATA", userData);
                fragment = ProfileUserFragment.newInstance(bundle);
                break;
        }

        return fragment == null ? new Fragment() : fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(mTabs[position]);
    }

    /**
     * Returns the following list when the flag is true and the follower list when it is false;
     * either is null until getItem has built that tab's fragment.
     */
    public FollowListFragment getFollowListFragment(boolean following) {
        return following ? mFollowingListFragment : mFollowerListFragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager treat every page as changed on notifyDataSetChanged
        // and add it again, so changed tabs are shown instead of old pages at cached positions.
        return PagerAdapter.POSITION_NONE;
    }
}
