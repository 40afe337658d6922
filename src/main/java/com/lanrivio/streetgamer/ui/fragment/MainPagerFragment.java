/*
 * Hosts a swipeable, tabbed ViewPager of video lists whose tab titles come from a fixed array of
 * four string ids. onAttach reports the requested section number to the MainActivity host.
 * onViewCreated builds the adapter, pager and TabLayout and jumps to that section. onResume
 * re-sends the title array to the adapter once the login state has changed since it was last
 * recorded. The fragment's arguments flow both into the adapter and into the choice of starting
 * tab.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.ui.activity.MainActivity;
import com.lanrivio.streetgamer.ui.adapter.VideoListPagerAdapter;
import com.lanrivio.streetgamer.ui.customui.SwipeViewPager;
import com.lanrivio.streetgamer.util.StGamerUtil;

/**
 * 홈, 라이브, 전체 영상, 팔로우 탭을 가진 메인 페이저 화면
 */
public class MainPagerFragment extends BaseFragment {
    private static final String TAG = "GGOMA_" + MainPagerFragment.class.getSimpleName();

    private MainActivity mAct;

    private static final String ARG_SECTION_NUMBER = "section_number";

    private SwipeViewPager vpPager;
    private VideoListPagerAdapter mAdapterViewPager;
    private TabLayout slidingTabLayout;

    private boolean isLogin;


    private final int[] videoTabTitleLoginArray = new int[] {R.string.menu_home, R.string.menu_live_list,
                                                    R.string.menu_video_list_all, R.string.menu_follow};
    private int[] videoTabTitleArray;

    /**
     * Returns a new instance of this fragment
     * with the given arguments.
     */
    public static MainPagerFragment newInstance(Bundle bundle) {
        MainPagerFragment fragment = new MainPagerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws if the host is not a MainActivity. A missing section number key gives 0
        // here.
        mAct = (MainActivity)activity;

        Bundle arg = getArguments();
        if(arg != null)
            mAct.onSectionAttached(arg.getInt(ARG_SECTION_NUMBER));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_pager, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupUI(view);
    }

    private void setupUI(View view) {

        // Records the login state the tabs are built for, so refresh can later detect a change.
        isLogin = StGamerUtil.isLogin(mAct);

        mAdapterViewPager = new VideoListPagerAdapter(mAct, 1, getChildFragmentManager(), videoTabTitleLoginArray);
        videoTabTitleArray = videoTabTitleLoginArray;

        // The adapter receives this fragment's own arguments.
        mAdapterViewPager.setArgument(getArguments());



        vpPager = (SwipeViewPager) view.findViewById(R.id.vpPager);
        vpPager.setUseSwipe(true);

        vpPager.setOffscreenPageLimit(2);
        vpPager.setAdapter(mAdapterViewPager);

        // TabLayout 셋팅
        slidingTabLayout = (TabLayout) view.findViewById(R.id.tabs);
        // Tab titles are taken from the adapter's page titles once the pager has it.
        slidingTabLayout.setupWithViewPager(vpPager);

        // With no arguments the pager goes to tab 0; with arguments lacking the key, the default
        // -1 skips the jump and the pager keeps its own current item. E.g. a section number of 2
        // selects the third tab.
        int savedTabPosition = 0;
        if (getArguments() != null) {
            savedTabPosition = getArguments().getInt(ARG_SECTION_NUMBER, -1);
        }
        if(savedTabPosition != -1){
            setCurrentTab(savedTabPosition);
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


    public void setCurrentTab(final int position) {
        if(vpPager != null)
            vpPager.post(new Runnable() {
                @Override
                public void run() {
                    vpPager.setCurrentItem(position);
                }
            });
    }

    private void refresh(){
        // On the first resume after setupUI the recorded state matches and nothing happens; only a
        // login or logout since then triggers the update.
        boolean curLoginStatus = StGamerUtil.isLogin(mAct);
        if(this.isLogin == curLoginStatus)
            return;

        this.isLogin = curLoginStatus;

        // Both states use the same login title array, so a change re-sends the same ids before
        // notifying the adapter.
        videoTabTitleArray = videoTabTitleLoginArray;

        mAdapterViewPager.setList(videoTabTitleArray);
        mAdapterViewPager.notifyDataSetChanged();

    }
}
