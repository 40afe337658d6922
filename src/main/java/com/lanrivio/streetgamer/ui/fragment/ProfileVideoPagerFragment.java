/*
 * Sets up a profile video screen for one user. onAttach keeps the host as a BaseActivity, takes
 * the two-entry tab list (latest and popularity), and reads the user number and UserData from the
 * arguments. onCreateView inflates the pager layout. onViewCreated then runs setupUI on that
 * layout and turns on the options menu, so the menu callbacks below get called.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.UserData;
import com.lanrivio.streetgamer.ui.activity.BaseActivity;

/**
 * 유저 프로필
 * */

public class ProfileVideoPagerFragment extends BaseFragment {
    private ViewPager vpPager;
    private BaseActivity act;

    /**
     * These stay null and empty until arguments supply them; getString also yields null for
     * currentUserNo when the key is absent.
     */
    private UserData currentUserData = null;
    private String currentUserNo = "";

    /**
     * Title resources for the two tabs, held per instance and assigned to mTabs in onAttach.
     */
    private final int[] TITLES = new int[] {
            R.string.menu_profile_video_latest,
            R.string.menu_profile_video_popularity,
    };

    private int[] mTabs;
    private TabLayout slidingTabLayout;

    //프로필 비디오
    public static ProfileVideoPagerFragment newInstance(Bundle args){

        ProfileVideoPagerFragment fragment = new ProfileVideoPagerFragment();
        if(args != null) fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must be a BaseActivity; any other activity makes this cast throw
        // ClassCastException.
        act = (BaseActivity)activity;

        mTabs = TITLES;

        // Without arguments the defaults for the user number and data are kept.
        Bundle args = getArguments();
        if (args != null) {
            currentUserNo = args.getString("tv.streetgamer.fragmentKEY_VALUE_USER_NO");
            currentUserData = args.getParcelable("tv.streetgamer.fragmentKEY_VALUE_USER_DATA");
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_profilevideo_pager, container, false);

        return root;
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        setupUI(root);

        // Registers the fragment for options-menu callbacks, which is what makes
        // onPrepareOptionsMenu and onOptionsItemSelected reachable.
        setHasOptionsMenu(true);
    }



    private void setupUI(View v){

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
