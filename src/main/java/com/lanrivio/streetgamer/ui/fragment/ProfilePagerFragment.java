/*
 * Hosts a user's profile as tabbed pages in a ViewPager. It uses a five-tab set for other users
 * and a six-tab set, which adds a following tab, when the shown user number equals the one stored
 * in preferences. onAttach pulls the user number, title, UserData and starting page from the
 * arguments. onCreate then sets the action bar title and picks the tab set, so both are ready
 * before onCreateView builds ProfilePagerAdapter with them. currentPostion tracks the visible page
 * so searchQuery can route search text to the follower or following list, and activity results are
 * forwarded to the first page's fragment.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.UserData;
import com.lanrivio.streetgamer.ui.activity.MainActivity;
import com.lanrivio.streetgamer.ui.adapter.ProfilePagerAdapter;
import com.lanrivio.streetgamer.util.ColorUtils;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

/**
 * 유저 프로필
 * */

public class ProfilePagerFragment extends BaseFragment {

    private static final String TAG = ProfilePagerFragment.class.getSimpleName();
    private ViewPager vpPager;
    private String userNo = "";
    private String title = "";
    private UserData userData;
    private TabLayout slidingTabLayout;
    private String mMyUserNo = "";
    private MainActivity mMainActivity;
    private ProfilePagerAdapter mAdapterViewPager;

    /**
     * Tab titles for another user's profile, in page order.
     */
    public final static int[] TITLES = new int[] {
            R.string.profile_home,
            R.string.profile_timeline,
            R.string.profile_uploaded_video,
            R.string.profile_trophy,
            R.string.follower,
    };

    /**
     * Tabs for the user's own profile: the same first five as TITLES, plus following at index 5.
     */
    public final static int[] TITLES_MY = new int[] {
            R.string.profile_home,
            R.string.profile_timeline,
            R.string.profile_uploaded_video,
            R.string.profile_trophy,
            R.string.follower,
            R.string.following
    };

    /**
     * Stays TITLES unless onCreate finds that the shown user is the stored user.
     */
    private int[] mTabs = TITLES; // 초기값

    public static ProfilePagerFragment newInstance(Bundle args){

        ProfilePagerFragment fragment = new ProfilePagerFragment();
        if(args != null) fragment.setArguments(args);

        return fragment;
    }

    /**
     * Opens the profile on its first page, index 0.
     */
    public static ProfilePagerFragment newInstance(UserData userData){

        return newInstance(userData, 0);
    }

    /**
     * Passes the user number and title as plain strings, without UserData.
     */
    public static ProfilePagerFragment newInstance(String userNo, String title) {

        Bundle args = new Bundle();
        args.putString("tv.streetgamer.fragmentKEY_VALUE_USER_NO", userNo);
        args.putString("tv.streetgamer.fragmentKEY_VALUE_TITLE", title);

        return newInstance(args);
    }

    /**
     * pageNo is the index of the tab to open first; onAttach reads it back, defaulting to 0.
     */
    public static ProfilePagerFragment newInstance(UserData userData, int pageNo){

        Bundle args = new Bundle();
        args.putParcelable("tv.streetgamer.fragmentKEY_VALUE_USER_DATA", userData);
        args.putInt("EXTRA_VALUE_PROFILE_PAGE_NO", pageNo);

        return newInstance(args);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if(activity instanceof MainActivity) mMainActivity = (MainActivity) activity;

        int pageNo = 0;
        if(getArguments() != null){

            userNo = getArguments().getString("tv.streetgamer.fragmentKEY_VALUE_USER_NO");
            title = getArguments().getString("tv.streetgamer.fragmentKEY_VALUE_TITLE");
            userData = getArguments().getParcelable("tv.streetgamer.fragmentKEY_VALUE_USER_DATA");
            pageNo = getArguments().getInt("EXTRA_VALUE_PROFILE_PAGE_NO" , 0);

            // The requested start page becomes the current position, and onCreateView jumps to it
            // when it is not 0.
            currentPostion = pageNo;

            // When UserData is supplied, its user number and nickname override the plain string
            // arguments.
            if(userData != null){
                userNo = userData.getUserNo();
                title = userData.getNickName();
            }
        }

        mMyUserNo = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NO");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An empty or null title falls back to the generic profile string.
        settingActionBar(title);

        // TextUtils.equals accepts nulls, so a missing user number just keeps the default tab set.
        if(TextUtils.equals(userNo, TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NO"))){

            mTabs = TITLES_MY;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // mAdapterViewPager is built in onCreateView, which runs before onResume, so it is already
        // set here.
        mAdapterViewPager.notifyDataSetChanged();
    }

    private void settingActionBar(String title) {

        if (mAct instanceof MainActivity) {
            ActionBar abar = mAct.getSupportActionBar();
            if (abar != null) {
                abar.setTitle(TextUtils.isEmpty(title) ? getResources().getString(R.string.menu_profile) : title);//프로필
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_profile_pager, container, false);

        // ViewPager 설정
        vpPager = root.findViewById(R.id.vpPager);
        // Keeps up to TITLES.length (5) pages on each side of the current one alive, so switching
        // tabs does not recreate them.
        vpPager.setOffscreenPageLimit(TITLES.length);
        mAdapterViewPager = new ProfilePagerAdapter(mAct, this.getChildFragmentManager(), mTabs, userNo, userData);
        vpPager.setAdapter(mAdapterViewPager);

        vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // The position is recorded before the early returns below, so searchQuery sees the
                // visible page on any profile.
                currentPostion = position;

                if(TextUtils.equals(userNo, mMyUserNo) == false){
                    return;
                }

                if(mMainActivity == null){
                    return;
                }

                int tabResource= mTabs[position];


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        slidingTabLayout = root.findViewById(R.id.tabs);

        // If ColorUtils rejects the user's color, the exception is only logged and the default tab
        // colors remain.
        if(userData != null){
            try {
                setUserTabColor(userData.getUserColor());
            } catch (Exception e) {
                LogUtils.d(TAG, "Exception ", e);
            }
        }

        slidingTabLayout.setupWithViewPager(vpPager);

        StGamerUtil.setAdView(root); //광고 뷰 추가

        // The jump happens after the adapter and tab layout are wired, so the tab strip follows
        // it.
        if(currentPostion != 0){
            vpPager.setCurrentItem(currentPostion);
        }

        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(vpPager != null) {
            // Only the page at index 0 receives the result; fragments on the other pages do not.
            Fragment query = getActiveFragment(vpPager, 0);
            if(query != null) {
                query.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Looks up a page fragment by the tag "android:switcher:<viewId>:<index>", so a view id of 100
     * with index 0 gives "android:switcher:100:0". It returns null when no child fragment carries
     * that tag.
     */
    public Fragment getActiveFragment(ViewPager container, int position) {
        String name = makeFragmentName(container.getId(), position);
        return getChildFragmentManager().findFragmentByTag(name);
    }

    private static String makeFragmentName(int viewId, int index) {
        return "android:switcher:" + viewId + ":" + index;
    }

    /**
     * Tab text, selected text and the indicator all use one contrast color derived from the
     * converted background, so selected and unselected labels share a color. The method does
     * nothing before onCreateView sets slidingTabLayout.
     */
    public void setUserTabColor(String userColor) throws IllegalArgumentException {
        if(slidingTabLayout != null){
            int convertColor = ColorUtils.getConvertColor(mAct, userColor);

            slidingTabLayout.setBackgroundColor(convertColor);
            slidingTabLayout.setTabTextColors(ColorUtils.getTextColorMatchBgColor(convertColor),ColorUtils.getTextColorMatchBgColor(convertColor));
            slidingTabLayout.setSelectedTabIndicatorColor(ColorUtils.getTextColorMatchBgColor(convertColor));
        }

    }

    /**
     * Index into mTabs of the visible page, taken from the start-page argument and updated on each
     * page selection.
     */
    private int currentPostion = 0;

    /**
     * Empty or null text is ignored. On the user's own profile, position 5 (following) asks the
     * adapter for the following list fragment with true, and position 4 (follower) asks for the
     * follower list with false. Every other tab drops the query.
     */
    public void searchQuery(String newText) {

        if(TextUtils.isEmpty(newText)){
            return;
        }

        if (mTabs[currentPostion] == R.string.following) {

            FollowListFragment fragment = mAdapterViewPager.getFollowListFragment(true);

            fragment.searchQuery(newText);
        } else if (mTabs[currentPostion] == R.string.follower) {

            FollowListFragment fragment = mAdapterViewPager.getFollowListFragment(false);

            fragment.searchQuery(newText);
        }

    }
}
