/*
 * Shows a tab strip over a swipeable pager whose pages come from CommPagerAdapter, with one or two
 * tabs depending on the app region. onViewCreated calls setupUI, which records the login state,
 * picks the title array, builds the adapter from this fragment's arguments and links the TabLayout
 * to the pager. If the arguments carry a section number, setupUI opens that tab. Each onResume
 * calls refresh, which rebuilds the adapter's list only when the login state differs from the
 * recorded one. onActivityResult stores the returned data Uri in a static field.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.ui.activity.MainActivity;
import com.lanrivio.streetgamer.ui.adapter.CommPagerAdapter;
import com.lanrivio.streetgamer.ui.customui.SwipeViewPager;
import com.lanrivio.streetgamer.util.StGamerUtil;

public class CommPagerFragment extends BaseFragment {

    private static final String TAG = "GGOMA_" + CommPagerFragment.class.getSimpleName();

    private static final String ARG_SECTION_NUMBER = "section_number";

    // Adapter
    private CommPagerAdapter mAdapterViewPager;

    // Views
    private SwipeViewPager vpPager;
    private TabLayout slidingTabLayout;

    // Activity
    private MainActivity mAct;

    /**
     * The Korea app gets two tabs (timeline and fan club), and every other region gets only the
     * timeline tab.
     */
    private final int[] videoTabTitleLoginArray = {R.string.timeline, R.string.common_fanclub};
    private final int[] videoTabGlobalTitleLoginArray = {R.string.timeline};

    private int[] videoTabTitleArray;
    /**
     * Login state at the last setupUI or refresh, which refresh compares against to skip unchanged
     * resumes.
     */
    private boolean mIsLogin;

    /**
     * Static, so the value is shared by every instance and outlives this fragment; it holds the
     * data Uri of the last result that came with a non-null Intent.
     */
    public static Uri mUri;

    public static CommPagerFragment newInstance(Bundle args) {
        CommPagerFragment fragment = new CommPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity, or this cast throws ClassCastException.
        mAct = (MainActivity) activity;
        if (getArguments() != null) {
            mAct.onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_comm, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupUI(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            mUri = data.getData();
        }
    }

    private void setupUI(View mMainView) {
        mIsLogin = StGamerUtil.isLogin(mAct);
        if (StGamerUtil.isKoreaApp()) {
            videoTabTitleArray = videoTabTitleLoginArray;
        } else {
            videoTabTitleArray = videoTabGlobalTitleLoginArray;
        }

        mAdapterViewPager = new CommPagerAdapter(mAct, getChildFragmentManager(), videoTabTitleArray);
        mAdapterViewPager.setArgument(this.getArguments());

        vpPager = (SwipeViewPager) mMainView.findViewById(R.id.vpPager);
        vpPager.setUseSwipe(true);
        // Keeps one page on each side of the current page alive.
        vpPager.setOffscreenPageLimit(1);
        vpPager.setAdapter(mAdapterViewPager);

        slidingTabLayout = (TabLayout) mMainView.findViewById(R.id.tabs);
        slidingTabLayout.setupWithViewPager(vpPager);

        // The same section number sent to onSectionAttached also serves as the tab index; for
        // example, 1 in the Korea app opens the fan club tab, and ViewPager clamps values past the
        // last tab.
        int sectionNumber = getArguments().getInt(ARG_SECTION_NUMBER, -1);
        if (sectionNumber != -1) {
            setCurrentTab(sectionNumber);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Does nothing before setupUI has found the pager; post runs the switch after the pager's
     * pending work on the UI thread.
     */
    public void setCurrentTab(final int position) {
        if (vpPager != null) {
            vpPager.post(new Runnable() {
                @Override
                public void run() {
                    vpPager.setCurrentItem(position);
                }
            });
        }
    }

    private void refresh() {
        boolean isLogin = StGamerUtil.isLogin(mAct);
        // An early return here stops the adapter from being notified on every resume.
        if (mIsLogin == isLogin) {
            return;
        }
        mIsLogin = isLogin;

        // Picks the tab list for the app region, as in setupUI.
        if (StGamerUtil.isKoreaApp()) {
            videoTabTitleArray = videoTabTitleLoginArray;
        } else {
            videoTabTitleArray = videoTabGlobalTitleLoginArray;
        }

        // The list is set before notifyDataSetChanged so that the pager and the linked tabs redraw
        // from the new titles.
        mAdapterViewPager.setList(videoTabTitleArray);
        mAdapterViewPager.notifyDataSetChanged();

    }
}
