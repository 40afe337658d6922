/*
 * Shows live videos in a ViewPager whose tabs come from an array of string resource ids, and each
 * id chooses a VideoListFragment setup in the inner adapter. onAttach starts with the guest tab
 * array, and onViewCreated builds the pager and its adapter. onResume swaps the array when the
 * login state no longer matches the one the current array stands for, then notifies the adapter.
 * The adapter reads the enclosing fragment's mTabs field directly, so its count, titles and pages
 * follow whichever array is current.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.ui.activity.BaseActivity;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

public class LiveVideoPagerFragment extends BaseFragment {

    private ViewPager vpPager;

    /**
     * The two arrays are told apart by reference in onResume, not by contents, so each array
     * instance marks the login state the tabs were last built for, even while both hold the same
     * ids.
     */
    private final int[] TITLES_FORGUEST = new int[] {R.string.menu_title_live_game};
    private final int[] TITLES_FORLOGINUSER = new int[] {R.string.menu_title_live_game};

    private int[] mTabs;

    private BaseActivity act;


    public static LiveVideoPagerFragment newInstance() {
        LiveVideoPagerFragment fragment = new LiveVideoPagerFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        act = (BaseActivity) activity;

        // Set here, before onViewCreated attaches the adapter, so getCount never reads a null
        // mTabs; onResume then corrects it for the actual login state.
        mTabs = TITLES_FORGUEST;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Rebuild the tabs only when the login state no longer matches the current tab set
        if((StGamerUtil.isLogin(mAct) && mTabs == TITLES_FORLOGINUSER) || (!StGamerUtil.isLogin(mAct) && mTabs == TITLES_FORGUEST)){

        }else {
            // Picks the array for the current login state; e.g. a guest who logs in elsewhere
            // comes back with mTabs still TITLES_FORGUEST, the check above fails, and mTabs
            // becomes TITLES_FORLOGINUSER.
            mTabs = ( StGamerUtil.isLogin(mAct)) ? TITLES_FORLOGINUSER: TITLES_FORGUEST;

            // vpPager is assigned in onViewCreated, which runs before onResume.
            // FragmentPagerAdapter keeps pages it has already created, so notifyDataSetChanged
            // refreshes the count and titles but does not rebuild existing pages.
            LivePagerAdapter adapter = (LivePagerAdapter) vpPager.getAdapter();
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_video_pager, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupUI(view);

        // Needed for the host to call onPrepareOptionsMenu on this fragment.
        setHasOptionsMenu(true);
    }

    private void setupUI(View view) {
        // 해당 어댑터 셋팅
        LivePagerAdapter adapterViewPager = new LivePagerAdapter(act, getChildFragmentManager());
        vpPager = (ViewPager) view.findViewById(R.id.vpPager);
        // Keeps one page on each side of the current one alive.
        vpPager.setOffscreenPageLimit(1);
        vpPager.setAdapter(adapterViewPager);


    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        setOptionMenu(menu);

    }

    /**
     * Items are looked up by id and skipped when absent, so this works with whatever menu the host
     * inflated; sort is hidden and search shown while this pager is displayed.
     */
    private void setOptionMenu(Menu menu){

        MenuItem item = menu.findItem(R.id.action_sort_video);
        if(item != null)
            item.setVisible(false);

        item = menu.findItem(R.id.action_search);
        if(item != null)
            item.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    class LivePagerAdapter extends FragmentPagerAdapter {

        private Context context;

        public LivePagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            this.context = context;
        }

        @Override
        public int getCount() {
            return mTabs.length;
        }

        @Override
        public Fragment getItem(int position) {
            VideoListFragment fragment;

            // Each title id maps to a VideoListFragment for live videos with a mode number: follow
            // gets 0 plus the stored user number and no announcement, in-real-life gets 4 and game
            // gets 5, both with the announcement.
            switch (mTabs[position]) {
                case R.string.menu_title_live_follow:
                    fragment = new VideoListFragment();
                    Bundle args = new Bundle();
                    args.putString("tv.streetgamer.fragmentKEY_VALUE_VIDEO_TYPE", "live");
                    args.putInt("tv.streetgamer.fragmentKEY_VALUE_MODE", 0);
                    args.putString("tv.streetgamer.fragmentKEY_VALUE_FOLLOW_VIDEO_USER_NO", TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_USER_NO"));
                    args.putBoolean("tv.streetgamer.fragmentKEY_VALUE_IS_SHOW_ANNOUNCEMENT", false);
                    fragment.setArguments(args);
                    return fragment;

                case R.string.menu_title_live_inreallife:
                    fragment = new VideoListFragment();
                    args = new Bundle();
                    args.putString("tv.streetgamer.fragmentKEY_VALUE_VIDEO_TYPE", "live");
                    args.putInt("tv.streetgamer.fragmentKEY_VALUE_MODE", 4);
                    args.putBoolean("tv.streetgamer.fragmentKEY_VALUE_IS_SHOW_ANNOUNCEMENT", true);
                    fragment.setArguments(args);
                    return fragment;

                case R.string.menu_title_live_game:
                    fragment = new VideoListFragment();
                    args = new Bundle();
                    args.putString("tv.streetgamer.fragmentKEY_VALUE_VIDEO_TYPE", "live");
                    args.putInt("tv.streetgamer.fragmentKEY_VALUE_MODE", 5);
                    args.putBoolean("tv.streetgamer.fragmentKEY_VALUE_IS_SHOW_ANNOUNCEMENT", true);
                    fragment.setArguments(args);
                    return fragment;

            }

            // Any id not handled above yields an empty plain Fragment rather than null.
            return  new Fragment();

        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the same array as the pages, so getCount, getItem and getPageTitle
            // agree for any given position.
            return context.getString(mTabs[position]);
        }

    }

}
