/*
 * Shows a two-tab pager for one user's follow lists, opening on the tab named by the launch
 * arguments. onCreate reads the user data and a type string from the arguments and turns the type
 * into a starting page index. onCreateView builds the adapter from the tab title resources and
 * that user, turns swiping off, opens the chosen page and links the tab strip to the pager. The
 * back button finishes mAct. A banner request keeps only banners placed on "all" or "follow"
 * screens and shows the banner list only when at least one matched.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.BannerData;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.UserData;
import com.lanrivio.streetgamer.ui.adapter.FollowPagerAdapter;
import com.lanrivio.streetgamer.ui.customui.SwipeViewPager;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.ParseUtil;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FollowPagerFragment extends BaseFragment{
    private UserData mUserData;
    private TabLayout mTabLayout;
    private SwipeViewPager mViewPager;
    private FollowPagerAdapter mAdapter;
    /**
     * Index of the tab shown first: 0 unless the arguments carry type "users2".
     */
    private int mCurrentPage=0;
    int size;

    /**
     * Tab titles in page order, handed to the adapter; index 0 is the follow tab and index 1 the
     * follower tab, matching the values mCurrentPage can take.
     */
    private final int[] mTitleList = {
        R.string.follow,
        R.string.follower
    };
    private RecyclerView mFollowRecycler;

    @NonNull
    public static FollowPagerFragment newInstance(Bundle param) {
        FollowPagerFragment fragment = new FollowPagerFragment();
        if (param!=null)
            fragment.setArguments(param);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments!=null){
            mUserData = arguments.getParcelable("tv.streetgamer.fragmentKEY_VALUE_USER_DATA");
            String type = arguments.getString("tv.streetgamer.fragmentKEY_VALUE_TYPE","");
            // "users", the empty default and any unknown value all select page 0, and only
            // "users2" selects page 1; for example, type "users2" gives mCurrentPage 1, so the
            // follower tab opens.
            switch (type){
                case "users":
                default:
                    mCurrentPage = 0;
                    break;
                case "users2":
                    mCurrentPage = 1;
                    break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_follow_pager,container,false);
        mTabLayout = view.findViewById(R.id.f_follow_tab);
        mViewPager = view.findViewById(R.id.f_follow_pager);
        mFollowRecycler = view.findViewById(R.id.f_follow_banner);

        mAdapter = new FollowPagerAdapter(mAct,getChildFragmentManager(),mTitleList,mUserData);
        // With swiping off, the user changes pages only by tapping the tabs.
        mViewPager.setUseSwipe(false);
        // There are only two pages, so a limit of 2 keeps both page fragments alive when the user
        // switches tabs.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mCurrentPage);

        // The tab strip takes its titles from the adapter and selects the tab matching the pager's
        // current item, so setCurrentItem has to run before this call.
        mTabLayout.setupWithViewPager(mViewPager);

        AppCompatImageView mBackBtn = view.findViewById(R.id.f_follow_pager_back);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAct.finish();
            }
        });
        // In right-to-left layouts the back arrow is turned 180 degrees so it points the way of
        // reading.
        if(DeviceUtils.isRTL()) mBackBtn.setRotation(180);

        TextView titleText = (TextView)view.findViewById(R.id.f_follow_pager_title);
        titleText.setText(R.string.follow_manage);

        return view;
    }
    /**
     * Whether mFollowRecycler is shown depends only on whether the fetched list holds at least one
     * matching banner.
     */
    private void requestBannerList(){
        VHttpClientUsage.requestBanners(mAct, new VHttpClientListener() {
            @Override
            public void onSuccess(JSONObject result) {
                ArrayList<BannerData> list = new ArrayList<>();
                boolean visible = false;
                if (result != null) {
                    JSONArray arrBanners = result.optJSONArray("banners");
                    if (arrBanners != null) {
                        for (int i = 0; i < arrBanners.length(); i++) {
                            // When the parser returns null for an entry, that entry is skipped.
                            BannerData mData = ParseUtil.getBannerData(arrBanners.optJSONObject(i));
                            if (mData != null) {
                                // A banner is kept if its location is "all" or "follow"; for
                                // example, locations all, main and follow give a list of two.
                                if (mData.getBannerLocation().equals("all")
                                        || mData.getBannerLocation().equals("follow")) {
                                    list.add(mData);
                                }
                            }
                        }
                        // visible stays false when the result is null or has no "banners" array,
                        // so those cases hide the list just as a failed request does.
                        visible = list.size() > 0;
                    }
                }

                if (visible)mFollowRecycler.setVisibility(View.VISIBLE);
                else mFollowRecycler.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(ErrorInfo error) {
                mFollowRecycler.setVisibility(View.GONE);
            }

            @Override
            public void onRequest() {
            }
        });
    }
}
