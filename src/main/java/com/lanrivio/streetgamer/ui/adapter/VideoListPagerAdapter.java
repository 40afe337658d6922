/*
 * Builds the fragment for each pager tab from an array of string resource ids, where each id is
 * both the tab title and the key that picks the fragment class and its arguments. getItem maps the
 * id at a position to a new fragment with a per-tab argument Bundle, then merges in any shared
 * extras set through setArgument. getCount and getPageTitle read the same array, so setList
 * changes the tab count and the titles together. setOnCallback has to be called before the plain
 * video-list tab is created, because the callback is handed over only inside getItem.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.ui.fragment.FanClubMainFragment;
import com.lanrivio.streetgamer.ui.fragment.GameListFragment;
import com.lanrivio.streetgamer.ui.fragment.GamerListFragment;
import com.lanrivio.streetgamer.ui.fragment.HomeFragment;
import com.lanrivio.streetgamer.ui.fragment.LiveVideoPagerFragment;
import com.lanrivio.streetgamer.ui.fragment.TimeLineFragment;
import com.lanrivio.streetgamer.ui.fragment.VODVideoPagerFragment;
import com.lanrivio.streetgamer.ui.fragment.VideoListFragment;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

public class VideoListPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private Bundle mBundle;
    /**
     * String resource ids, one per tab; their order is the tab order, and a value that getItem's
     * switch does not match yields an empty Fragment.
     */
    private int [] titleArray;
    private VideoListFragment.Callback callback;

    /**
     * behavior is passed straight to FragmentPagerAdapter, which uses it to choose how far the
     * lifecycle of fragments that are not current is allowed to advance.
     */
    public VideoListPagerAdapter(Context context, int behavior, FragmentManager fm, int [] titleArray) {
        super(fm, behavior);
        this.context = context;
        this.titleArray = titleArray;
    }

    @Override
    public Fragment getItem(int position) {
        LogUtils.logErrorIfDebug("getItem : "+position);

        if(titleArray == null || titleArray.length < 1) {
            return getItem(position);
        }

        // Used for ids the switch does not match; it gets arguments only if setArgument supplied
        // shared extras.
        Fragment fragment = new Fragment();
        Bundle bundle = null;


        switch (titleArray[position]) {
            case R.string.menu_live_list:
                fragment = new LiveVideoPagerFragment();

                bundle = new Bundle();
                bundle.putString("tv.streetgamer.fragmentKEY_VALUE_VIDEO_TYPE", "live");
                bundle.putBoolean("tv.streetgamer.fragmentKEY_VALUE_IS_SHOW_ANNOUNCEMENT", true);
                break;
            case R.string.menu_video_list:
                // Only this tab receives the callback, and only the value held when the fragment
                // is created; a later setOnCallback does not reach a fragment that already exists.
                fragment = new VideoListFragment();
                ((VideoListFragment) fragment).setOnCallback(this.callback);
                bundle = new Bundle();
                bundle.putString("tv.streetgamer.fragmentKEY_VALUE_VIDEO_TYPE", "");
                bundle.putBoolean("tv.streetgamer.fragmentKEY_VALUE_IS_SHOW_ANNOUNCEMENT", false);
                break;
            case R.string.menu_game_list:
                fragment = new GameListFragment();
                break;
            case R.string.menu_follow:
                fragment = new VideoListFragment();
                bundle = new Bundle();
                bundle.putString("tv.streetgamer.fragmentKEY_VALUE_VIDEO_TYPE", "follow");
                bundle.putInt("tv.streetgamer.fragmentKEY_VALUE_MODE", 0);
                // The user number is read from preferences when the tab is created, so later
                // preference changes do not reach a follow tab that already exists.
                bundle.putString("tv.streetgamer.fragmentKEY_VALUE_FOLLOW_VIDEO_USER_NO", TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_USER_NO"));
                bundle.putBoolean("tv.streetgamer.fragmentKEY_VALUE_IS_SHOW_ANNOUNCEMENT", false);
                break;
            case R.string.common_life:
                fragment = new VideoListFragment();
                bundle = new Bundle();
                bundle.putString("tv.streetgamer.fragmentKEY_VALUE_VIDEO_TYPE", "live");
                bundle.putInt("tv.streetgamer.fragmentKEY_VALUE_MODE", 4);
                bundle.putBoolean("tv.streetgamer.fragmentKEY_VALUE_IS_SHOW_ANNOUNCEMENT", true);
                break;
            case R.string.common_game:
                fragment = new VideoListFragment();
                bundle = new Bundle();
                bundle.putString("tv.streetgamer.fragmentKEY_VALUE_VIDEO_TYPE", "live");
                bundle.putInt("tv.streetgamer.fragmentKEY_VALUE_MODE", 5);
                bundle.putBoolean("tv.streetgamer.fragmentKEY_VALUE_IS_SHOW_ANNOUNCEMENT", true);
                break;
            case R.string.common_fanclub:
                fragment = new FanClubMainFragment();
                break;
            case R.string.search_gamer:
                bundle = new Bundle();
                bundle.putInt("tv.streetgamer.fragmentKEY_VALUE_MODE", 1);
                fragment = new GamerListFragment();
                break;
            case R.string.timeline:
                bundle = new Bundle();
                bundle.putInt("tv.streetgamer.fragmentKEY_VALUE_TYPE", 0);
                // The bundle built above is applied through setArguments further down, after
                // newInstance has built the fragment.
                fragment = TimeLineFragment.newInstance(null);
                break;
            case R.string.menu_video_list_all:
                fragment = new VODVideoPagerFragment();
                bundle = new Bundle();
                bundle.putString("tv.streetgamer.fragmentKEY_VALUE_VIDEO_TYPE", "vod");
                bundle.putBoolean("tv.streetgamer.fragmentKEY_VALUE_IS_SHOW_ANNOUNCEMENT", true);
                break;
            // This case has no break and runs into default, which only breaks, so the result is
            // the same as for a case ending in break.
            case R.string.menu_home:
                bundle = new Bundle();
                bundle.putString("tv.streetgamer.fragmentKEY_VALUE_VIDEO_TYPE", "live");
                bundle.putBoolean("tv.streetgamer.fragmentKEY_VALUE_IS_SHOW_ANNOUNCEMENT", true);
                fragment = new HomeFragment();
            default:
                break;
        }

        // Shared extras are copied over the per-tab bundle, so a key present in both takes the
        // shared value; for example a mode set through setArgument replaces the 0, 4 or 5 set
        // above.
        if(mBundle != null) {
            if(bundle == null) {
                bundle = new Bundle();
            }

            bundle.putAll(mBundle);
        }

        // Tabs with neither a per-tab bundle nor shared extras, such as the game list or fan club,
        // are left without arguments.
        if(bundle != null) {
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return titleArray.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Each entry is resolved as a string resource id to give the tab title.
        return context.getString(titleArray[position]);
    }

    /**
     * Read only when getItem builds a fragment, so extras set here apply only to fragments created
     * after this call.
     */
    public void setArgument(Bundle mBundle){
        this.mBundle = mBundle;
    }

    public void setOnCallback(VideoListFragment.Callback callback) {
        this.callback = callback;
    }

    /**
     * Only swaps the array reference; getCount and getPageTitle read the new array at once, while
     * fragments the pager already built are not rebuilt here.
     */
    public void setList(int [] list) {
        titleArray = list;
    }
}
