/*
 * Builds the home screen: a vertical list whose headers are the rank, live, optional banner-ad and
 * VOD sections, with a spotlight carousel, a banner pager, a popular-games row, a notice strip and
 * a native ad block around it. Data loads as a chain: getLiveList fills the spotlight and live
 * sections, then getGameList, then getVODList, and getGameList also starts getRankList. Each step
 * either fills its section or removes its header from mMainAdapter. The shared flag mIsLiveRemove
 * records that the live section is gone, which changes what the VOD step requests and lets it
 * refill the spotlight. Loads start from setupUI (using cached JSON once), from onResume at most
 * every two minutes, and from swipe-to-refresh, and restoreSections runs before the later two.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.core.models.Ad;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler;
import com.zenvitec.buzzad.benefit.presentation.media.CtaPresenter;
import com.zenvitec.buzzad.benefit.presentation.media.CtaView;
import com.zenvitec.buzzad.benefit.presentation.media.MediaView;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView;
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.common.StGamerConstants;
import com.lanrivio.streetgamer.data.BannerData;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.GameData;
import com.lanrivio.streetgamer.data.RankData;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.net.GHttpClientResponseParser;
import com.lanrivio.streetgamer.ui.activity.InputPrivacyActivity;
import com.lanrivio.streetgamer.ui.adapter.HomeBannerAdapter;
import com.lanrivio.streetgamer.ui.adapter.HomeFragmentAdapter;
import com.lanrivio.streetgamer.ui.adapter.HomePopularGameAdapter;
import com.lanrivio.streetgamer.ui.adapter.HomeRankerAdapter;
import com.lanrivio.streetgamer.ui.adapter.HomeSpotlightAdapter;
import com.lanrivio.streetgamer.ui.adapter.HomeVideoRecyclerAdapter;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.ui.customui.CenterHorizontalSnapHelper;
import com.lanrivio.streetgamer.ui.customui.RecyclerHorizontalDivider;
import com.lanrivio.streetgamer.ui.customui.RecyclerViewIndicator;
import com.lanrivio.streetgamer.ui.feed.CustomAdsAdapter;
import com.lanrivio.streetgamer.ui.feed.CustomFeedHeaderViewAdapter;
import com.lanrivio.streetgamer.ui.feed.CustomFeedToolbarHolder;
import com.lanrivio.streetgamer.ui.widget.ItemClickSupport;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.FragmentController;
import com.lanrivio.streetgamer.util.ParseUtil;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are created once in setupUI and reused across reloads, so the set of headers in
 * mMainAdapter reflects which sections had data on the most recent load.
 */
public class HomeFragment extends BaseFragment {

    /**
     * The arguments bundle is empty, and nothing in this class reads arguments.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The spotlight carousel is first scrolled to half of this value, 1000000 / 2 = 500000, and
     * findFirstPosition searches downward from that midpoint. It is public and not final, so other
     * code can change it.
     */
    public static int SPOTLIGHT_SIZE = 1000000;

    /**
     * Minimum gap between automatic reloads in onResume: 1000 * 60 * 2 = 120000 ms, two minutes.
     */
    private final long REFRESH_TIME = 1000 * 60 * 2;
    /**
     * Passed as a string to the rank request as the number of users to ask for.
     */
    private final String RANK_LIST_COUNT = "10";

    /**
     * Wall-clock time of the last reload from onResume. It starts at 0, so the first onResume
     * after creation always passes the interval check.
     */
    private long mPrevRefreshTime;
    /**
     * Set to true once the live section is dropped for the current load, after an empty or failed
     * live response or a zero live count. While it is true, getVODList requests "live"-typed posts
     * and fills the spotlight from them, and setVODList may show the empty view. restoreSections
     * clears it.
     */
    private boolean mIsLiveRemove;

    private HomeSpotlightAdapter mSpotlightAdapter = null;
    private HomeFragmentAdapter mMainAdapter = null;

    private RecyclerView mHeaderSpotlightRecycler = null;
    private View mHeaderGameListView = null;
    private RecyclerView mHeaderGameListRecycler = null;
    private RecyclerView mMainRecycler = null;
    private RecyclerHorizontalDivider mRecyclerDivider = null;
    private View mHeaderLiveList = null;
    private RecyclerView mHeaderLiveListRecycler = null;
    private View mHeaderVODList = null;
    private RecyclerView mHeaderVODListRecycler = null;
    private SwipeRefreshLayout mRefreshLayout = null;
    private View mEmptyView;
    private HomeBannerAdapter mBannerAdapter = null;
    private RecyclerView mBannerRecycler = null;

    /**
     * Built in onAttach with animations turned off, and shared by the spotlight adapter and every
     * video list adapter.
     */
    private RequestManager mGlideRequestManager = null;

    private View mHeaderRankList = null;
    private RecyclerView mHeaderRankListRecycler = null;
    private View mHeaderNotice = null;

    /**
     * Created only outside the Korea app, and null otherwise.
     */
    private AdView mAdView = null;


    public HomeFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);

        // Built here so that the spotlight adapter created on the next line can receive it. Every
        // later HomeVideoRecyclerAdapter reuses the same manager.
        mGlideRequestManager = Glide.with(mAct)
                .setDefaultRequestOptions(new RequestOptions()
                        .dontAnimate()
                );
        mSpotlightAdapter = new HomeSpotlightAdapter(mAct, mGlideRequestManager);

        // A single divider instance is shared by the game row and the rank row. setGameList and
        // setRankList remove it before adding it, so repeated loads leave only one copy on each
        // row.
        mRecyclerDivider = new RecyclerHorizontalDivider(
                DeviceUtils.dpToPx(mAct, 16), 0, 0, 0,
                DeviceUtils.dpToPx(mAct, 16), 0, 0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();

        // check for refreshing to get live video and post list.
        long currentTime = System.currentTimeMillis();
        // Example: if the last reload was at t and the fragment resumes at t + 90000 ms, then
        // 90000 is not above 120000 and nothing reloads. A resume at t + 130000 ms does reload.
        if ((currentTime - mPrevRefreshTime) > REFRESH_TIME) {
            mPrevRefreshTime = currentTime;

            // Sections removed by an earlier load are restored before reloading.
            restoreSections();

            // Null cached JSON makes every step of the chain fetch from the network.
            getLiveList(null, null, null);
        }
    }

    /**
     * Each reload starts with the live section assumed present. The three headers are removed and
     * re-added so that sections removed by an earlier load come back in the order rank, live, VOD.
     * The AdMob view is not re-added here.
     */
    private void restoreSections() {
        // Cleared first because getVODList and setVODList read this flag during the load that
        // follows.
        mIsLiveRemove = false;

        // The empty view stays hidden until setVODList again finds both the live and VOD sections
        // empty.
        mEmptyView.setVisibility(View.GONE);
        mMainAdapter.removeHeader(mHeaderRankList);
        mMainAdapter.removeHeader(mHeaderLiveList);
        mMainAdapter.removeHeader(mHeaderVODList);
        mMainAdapter.addHeader(mHeaderRankList);
        mMainAdapter.addHeader(mHeaderLiveList);
        mMainAdapter.addHeader(mHeaderVODList);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title is hidden, and setOptionMenu leaves only the search action visible.
        ActionBar actionBar = mAct.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }

        return inflater.inflate(R.layout.f_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All views and the first load are set up before the fragment registers for the options
        // menu.
        setupUI(view);

        setHasOptionsMenu(true);
    }



    /**
     * Elapsed-realtime of the last accepted tap on the "more" link in populateAd. It is read and
     * written only inside that link's response callback.
     */
    long mLastClickTime = 0;


    private void setupUI(final View v) {
        // The adapter and the views below are created here. restoreSections and every loader call
        // into them, so those methods depend on setupUI having run, which onViewCreated does
        // before onResume.
        mMainAdapter = new HomeFragmentAdapter();



        mMainRecycler = v.findViewById(R.id.f_home_main_recycler);
        mMainRecycler.setLayoutManager(new LinearLayoutManager(mAct, RecyclerView.VERTICAL, false));
        mMainRecycler.setAdapter(mMainAdapter);

        // Any exception while creating or starting the ad loader hides the three ad-related views,
        // so the rest of the home screen renders without the ad block.
        try {
            NativeAdLoader nativeAdLoader = new NativeAdLoader("YOUR_NATIVE_AD_UNIT_ID");
            nativeAdLoader.loadAd(new NativeAdLoader.OnAdLoadedListener() {
                @Override
                public void onLoadError(AdError adError) {
                    // A load error is only logged, and the ad views keep their current visibility.
                    Log.d("tiger", "onLoadError: " + adError.toString());
                }

                @Override
                public void onAdLoaded(NativeAd nativeAd) {
                    // If filling the ad views throws, the same three views are hidden as in the
                    // outer catch.
                    try {
                        populateAd(nativeAd, v);
                    }catch (Exception e){
                        v.findViewById(R.id.event_layout).setVisibility(View.GONE);
                        v.findViewById(R.id.ad_text).setVisibility(View.GONE);
                        v.findViewById(R.id.header_text).setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            v.findViewById(R.id.event_layout).setVisibility(View.GONE);
            v.findViewById(R.id.ad_text).setVisibility(View.GONE);
            v.findViewById(R.id.header_text).setVisibility(View.GONE);
        }


        mHeaderSpotlightRecycler = v.findViewById(R.id.f_home_spotlight_recycler);
        mHeaderSpotlightRecycler.setLayoutManager(new LinearLayoutManager(mAct, RecyclerView.HORIZONTAL, false));
        mHeaderSpotlightRecycler.setAdapter(mSpotlightAdapter);
        // Starts at position 500000 so the carousel can scroll both ways before any data arrives.
        // setSpotlightList later moves it to the start position computed for the real item count.
        mHeaderSpotlightRecycler.scrollToPosition(SPOTLIGHT_SIZE/2);
        mHeaderSpotlightRecycler.addItemDecoration(new RecyclerViewIndicator(mAct));
        new CenterHorizontalSnapHelper().attachToRecyclerView(mHeaderSpotlightRecycler);

        mBannerRecycler = v.findViewById(R.id.f_home_banner);

        mHeaderGameListView = v.findViewById(R.id.f_home_game_list);
        // The rank, live and VOD sections all inflate the same layout and differ only in title
        // text and the YouTube badge on the live one. They are inflated with the root view as
        // parent for layout params but not attached, because mMainAdapter hosts them as headers.
        mHeaderLiveList = getLayoutInflater().inflate(R.layout.headerview_home_video_list, (ViewGroup) v, false);
        mHeaderVODList = getLayoutInflater().inflate(R.layout.headerview_home_video_list, (ViewGroup) v, false);
        mHeaderRankList = getLayoutInflater().inflate(R.layout.headerview_home_video_list, (ViewGroup) v, false);
        mHeaderNotice = v.findViewById(R.id.f_home_spotlight_notice);

        // The banner AdView is built only outside the Korea app, and the same check decides below
        // whether it is added as a header.
        if(!StGamerUtil.isKoreaApp()) {
            mAdView = new AdView(mAct);
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");


            mAdView.loadAd(StGamerConstants.AD_REQUEST);
        }

        mHeaderLiveListRecycler = mHeaderLiveList.findViewById(R.id.headerview_home_video_list_recyclerview);
        mHeaderGameListRecycler = mHeaderGameListView.findViewById(R.id.headerview_home_game_list_list);
        mHeaderVODListRecycler = mHeaderVODList.findViewById(R.id.headerview_home_video_list_recyclerview);
        mHeaderRankListRecycler = mHeaderRankList.findViewById(R.id.headerview_home_video_list_recyclerview);

        ((TextView)mHeaderLiveList.findViewById(R.id.headerview_home_video_list_title)).setText("LIVE");
        ((TextView)mHeaderVODList.findViewById(R.id.headerview_home_video_list_title)).setText("VOD");
        ((TextView)mHeaderRankList.findViewById(R.id.headerview_home_video_list_title)).setText(R.string.popular_rank);
        mHeaderLiveList.findViewById(R.id.headerview_home_video_list_youtube).setVisibility(View.VISIBLE);
        GCommonUI.showPoweredByYoutube(mAct, mHeaderLiveList.findViewById(R.id.headerview_home_video_list_youtube));

        // Initial header order: rank, live, the banner ad when present, then VOD.
        mMainAdapter.addHeader(mHeaderRankList);
        mMainAdapter.addHeader(mHeaderLiveList);
        if(!StGamerUtil.isKoreaApp()) {
            mMainAdapter.addHeader(mAdView);
        }
        mMainAdapter.addHeader(mHeaderVODList);

        mEmptyView = v.findViewById(R.id.f_home_empty);
        mRefreshLayout = v.findViewById(R.id.f_home_refresh);
        mRefreshLayout.setColorSchemeColors(mAct.getResources().getIntArray(R.array.gplus_colors));
        // Pull-to-refresh restores the sections and reloads banners. It then asks the server how
        // many streams are live before choosing between the full chain and one that skips the live
        // step.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                restoreSections();

                requestBannerList();

                VHttpClientUsage.requestLiveCount(mAct, new VHttpClientListener() {
                    @Override
                    public void onRequest() {

                    }

                    @Override
                    public void onSuccess(JSONObject responseBody) {
                        // A missing field defaults to "0", and a non-numeric value leaves count at
                        // 0 because the exception is swallowed. Example: "3" gives 3 and a full
                        // live load, while "0" or "abc" hides the spotlight and live sections and
                        // goes straight to the game list.
                        String liveCnt = responseBody.optString("live_cnt", "0");
                        int count = 0;
                        try {
                            count = Integer.valueOf(liveCnt);
                        }
                        catch (Exception e) {}

                        if(count > 0) {
                            getLiveList(null, null, null);
                        }
                        else {
                            mHeaderSpotlightRecycler.setVisibility(View.GONE);
                            mMainAdapter.removeHeader(mHeaderLiveList);

                            mIsLiveRemove = true;

                            // The live request is skipped entirely. getGameList still continues to
                            // VOD and rank, and because mIsLiveRemove is now true, the VOD
                            // response refills the spotlight.
                            getGameList(null, null);
                        }
                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                        // A failed count request is not treated as having no live streams, so the
                        // live list is requested anyway.
                        getLiveList(null, null, null);
                    }
                });
            }
        });

        // Cached responses under these three keys are read and then immediately overwritten with
        // "". Only this first load after view creation can use them, and later loads fetch from
        // the network. The loaders treat null and empty strings alike as absent.
        String liveJson = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_HOME_LIVE_JSON", null);
        String gameJson = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_HOME_GAME_JSON", null);
        String vodJson = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_HOME_VOD_JSON", null);
        TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_HOME_LIVE_JSON", "");
        TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_HOME_GAME_JSON", "");
        TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_HOME_VOD_JSON", "");

        ((TextView) mHeaderGameListView.findViewById(R.id.headerview_home_game_list_view_all)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the full game list in the menu container.
                FragmentController.getInstance().showFragment("GAME_LIST", null, R.id.fragment_menu, mAct.getSupportFragmentManager());
            }
        });

        mBannerRecycler.setLayoutManager(new LinearLayoutManager(mAct, RecyclerView.HORIZONTAL, false));
        mBannerAdapter = new HomeBannerAdapter(mAct);
        mBannerRecycler.setAdapter(mBannerAdapter);
        // The pager snap moves the banner row one banner per swipe.
        new PagerSnapHelper().attachToRecyclerView(mBannerRecycler);

        // The first load uses cached JSON where present, while banners are always fetched.
        getLiveList(liveJson, gameJson, vodJson);
        requestBannerList();
    }


    /**
     * Fills the native ad block and wires its actions. CTA behaviour depends on login and on the
     * server's is_plus_data flag: logged-out users get a toast, users with "N" are sent to
     * InputPrivacyActivity, and anyone else has the clickable views registered with the ad view.
     * The "more" link follows the same rule but opens the SDK feed screen instead.
     */
    private void populateAd(NativeAd nativeAd, View v){
        LinearLayout header = v.findViewById(R.id.header_text);
        LinearLayout layout = v.findViewById(R.id.event_layout);
        TextView textview = v.findViewById(R.id.ad_text);
        TextView more = v.findViewById(R.id.more_text);
        NativeAdView nativeview = v.findViewById(R.id.native_ad_viewtest);

        // The creative, title, icon URL and description below all come from this ad object.
        Ad ad = nativeAd.getAd();

        // Setup Media View
        MediaView mediaView = nativeview.findViewById(R.id.mediaViewtest);

        // Setup CTA button
        CtaView ctaView = nativeview.findViewById(R.id.ad_cta_view_1);

        // Setup Icon
        ImageView imageIcon = nativeview.findViewById(R.id.imageIcon);

        // Setup Title
        TextView textTitle = nativeview.findViewById(R.id.textTitle);

        // Setup Description
        TextView textDescription = nativeview.findViewById(R.id.textDescription);

        // In the Korea app the three ad containers are made visible. Elsewhere they keep their
        // current visibility.
        if(StGamerUtil.isKoreaApp()) {
            layout.setVisibility(View.VISIBLE);
            textview.setVisibility(View.VISIBLE);
            header.setVisibility(View.VISIBLE);
        }

        // Populate Data
        if (mediaView != null) {
            // Each of these child views may be absent from nativeview, and absent ones are skipped
            // when filling data.
            mediaView.setCreative(ad.getCreative());
        }

        if (textTitle != null) {
            textTitle.setText(ad.getTitle());
        }

        if (imageIcon != null) {
            Picasso.get()
                    .load(ad.getIconUrl())
                    .into(imageIcon);
        }

        if (textDescription != null) {
            textDescription.setText(ad.getDescription());
        }

        // Kept final so that onParticipated can rebind it to the ad after a participation event.
        final CtaPresenter ctaPresenter = new CtaPresenter(ctaView);
        ctaPresenter.bind(nativeAd);

        // The title and description are meant to be clickable alongside the CTA. This list reaches
        // the ad view only in the non-"N" branch of the user-info response below.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(ctaView);
        clickableViews.add(textTitle);
        clickableViews.add(textDescription);

        // For logged-in users the CTA handling is chosen only when the user-info response arrives.
        // Until then no click listener or clickable views are set from here.
        if(StGamerUtil.isLogin(getContext())){
            VHttpClientUsage.checkPost(getContext(), "https://api.videoportal.example/api/user/info", TrayPreferenceUtils.getString(getContext(), "tv.streetgamer.preference.KEY_USER_NO"), new VHttpClientListener() {
                @Override
                public void onRequest() {

                }

                @Override
                public void onSuccess(JSONObject responseBody) {
                    // optString returns "" when the field is absent, so a missing flag takes the
                    // else branch rather than opening the privacy screen.
                    String isPlusData = responseBody.optString("is_plus_data");

                    if(isPlusData.equals("N")){
                        ctaView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getContext(), InputPrivacyActivity.class);
                                startActivity(intent);
                            }
                        });
                    }else {
                        clickableViews.add(ctaView);
                        nativeview.setClickableViews(clickableViews);
                    }
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {

                }
            });
        }else{
            // Logged-out users get a login-required toast instead of the ad action.
            ctaView.setOnClickListener(view -> {
                GCommonUI.showToast(getContext(), R.string.msg_need_login);
            });
        }

        // Setup Native AdView
        nativeview.setMediaView(mediaView);

        nativeview.setNativeAd(nativeAd);

        // Each tap by a logged-in user sends its own user-info request, and the debounce below
        // runs only when a response comes back.
        more.setOnClickListener(view -> {
            if(StGamerUtil.isLogin(getContext())) {
                VHttpClientUsage.checkPost(getContext(), "https://api.videoportal.example/api/user/info", TrayPreferenceUtils.getString(getContext(), "tv.streetgamer.preference.KEY_USER_NO"), new VHttpClientListener() {
                    @Override
                    public void onRequest() {

                    }

                    @Override
                    public void onSuccess(JSONObject responseBody) {
                        // Example: if two taps' responses arrive 400 ms apart, only the first one
                        // acts, since 400 < 1000. A failed request never updates mLastClickTime.
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();

                        String isPlusData = responseBody.optString("is_plus_data");

                        if(isPlusData.equals("N")){
                            Intent intent = new Intent(getContext(), InputPrivacyActivity.class);
                            startActivity(intent);
                        }else {
                            try {
                                // The feed screen uses the custom ads adapter, toolbar holder and
                                // header adapter from the feed package, with image-type ads
                                // enabled. Any exception while building or starting it is
                                // swallowed, so the tap silently does nothing.
                                FeedConfig config = new FeedConfig.Builder(mAct, "YOUR_FEED_UNIT_ID")
                                        .adsAdapterClass(CustomAdsAdapter.class)
                                        .feedToolbarHolderClass(CustomFeedToolbarHolder.class)
                                        .feedHeaderViewAdapterClass(CustomFeedHeaderViewAdapter.class)
                                        .imageTypeEnabled(true)
                                        .build();
                                FeedHandler feedHandler = new FeedHandler(config);
                                feedHandler.startFeedActivity(getContext());
                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {

                    }
                });
            }else{
                GCommonUI.showToast(getContext(), R.string.need_login);
            }
        });

        // Of these events only participation has handling. Impression, click, reward request and
        // reward are ignored.
        nativeview.addOnNativeAdEventListener(new NativeAdView.OnNativeAdEventListener() {
            @Override
            public void onImpressed(NativeAdView nativeAdView, NativeAd nativeAd) {

            }

            @Override
            public void onClicked(NativeAdView nativeAdView, NativeAd nativeAd) {

            }

            @Override
            public void onRewardRequested(NativeAdView nativeAdView, NativeAd nativeAd) {

            }

            @Override
            public void onParticipated(NativeAdView nativeAdView, NativeAd nativeAd) {
                // Participated, 사탕이 지급되었습니다.
                // Re-bind CTA button.
                GCommonUI.showToast(getContext(), "사탕이 지급되었습니다.");
                // Rebinding updates the CTA from the same native ad after participation.
                ctaPresenter.bind(nativeAd);
            }

            @Override
            public void onRewarded(NativeAdView nativeAdView, NativeAd nativeAd, RewardResult rewardResult) {

            }
        });
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        setOptionMenu(menu);
    }

    private void setOptionMenu(Menu menu) {
        // Every menu item except search is hidden. This runs on each menu prepare, so items added
        // to the menu from elsewhere are hidden as well.
        for(int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);

            if(menuItem.getItemId() == R.id.action_search)
                menuItem.setVisible(true);
            else
                menuItem.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Nothing is handled here, and every selection goes to the default handling.
        return super.onOptionsItemSelected(item);
    }


    /**
     * First step of the load chain. With cached live JSON it renders at once; otherwise it fetches
     * and turns the refresh spinner on when the request starts. In both paths the spotlight and
     * live sections are set before getGameList runs, and the game and VOD cache strings are passed
     * along unchanged.
     */
    private void getLiveList(final String liveJson, final String gameJson, final String vodJson) {
        if(TextUtils.isEmpty(liveJson)) {
            VHttpClientUsage.getGameVideosForHome(mAct,
                    new VHttpClientListener() {
                        @Override
                        public void onRequest() {
                            mRefreshLayout.setRefreshing(true);
                        }

                        @Override
                        public void onSuccess(JSONObject responseBody) {
                            setSpotlightList(responseBody);
                            setLiveList(responseBody);
                            getGameList(gameJson, vodJson);
                        }

                        @Override
                        public void onFailure(ErrorInfo errorInfo) {
                            // On failure the spotlight and live header are dropped and
                            // mIsLiveRemove is set, so the VOD step refills the spotlight.
                            mHeaderSpotlightRecycler.setVisibility(View.GONE);
                            mMainAdapter.removeHeader(mHeaderLiveList);

                            mIsLiveRemove = true;

                            getGameList(gameJson, vodJson);
                        }
                    }
            );
        }
        else {
            try {
                JSONObject jsonObject = new JSONObject(liveJson);

                setSpotlightList(jsonObject);
                setLiveList(jsonObject);
                getGameList(gameJson, vodJson);
            }
            catch (JSONException e) {
                // Unparseable cached live JSON falls back to a network fetch while keeping the
                // other two cached strings.
                getLiveList(null, gameJson, vodJson);
            }
        }
    }

    /**
     * Last step of the chain. It requests page 1 with 5 posts in popular, descending order.
     */
    private void getVODList(String json) {
        if(TextUtils.isEmpty(json)) {
            // Example: after a failed live load the type becomes "live", and the response feeds
            // both the spotlight and the VOD section. After a normal load it is "vod", and the
            // response feeds only the VOD section.
            String type = mIsLiveRemove ? "live" : "vod";
            VHttpClientUsage.getVideoList(mAct, "http://api.videoportal.example/api/post/list", 1, 5, "vod", type, "", "", "", "popular", "desc", "", "", "", "",
                    new VHttpClientListener() {
                        @Override
                        public void onRequest() {

                        }

                        @Override
                        public void onSuccess(JSONObject responseBody) {
                            // The spinner started in getLiveList is stopped here on either
                            // outcome; setRankList also stops it.
                            mRefreshLayout.setRefreshing(false);
                            if(mIsLiveRemove) {
                                setSpotlightList(responseBody);
                            }
                            setVODList(responseBody);
                        }

                        @Override
                        public void onFailure(ErrorInfo errorInfo) {
                            mRefreshLayout.setRefreshing(false);
                            // Failure removes the VOD header but does not show the empty view,
                            // unlike an empty result in setVODList.
                            mMainAdapter.removeHeader(mHeaderVODList);
                        }
                    }
            );
        }
        else {
            try {
                if(mIsLiveRemove) {
                    setSpotlightList(new JSONObject(json));
                }
                setVODList(new JSONObject(json));
            }
            catch (JSONException e) {
                // Unparseable cached VOD JSON falls back to a network fetch.
                getVODList(null);
            }
        }
    }

    /**
     * Requests page 1 of 30 weekly-popular games. It moves on to the VOD step whether the game
     * step succeeds or fails, so one failing section does not stop the sections after it.
     */
    private void getGameList(String json, final String vodJson) {
        if(TextUtils.isEmpty(json)) {
            VHttpClientUsage.getGameList(mAct, 1, 30, "week_popular", "", "", new VHttpClientListener() {
                @Override
                public void onRequest() {

                }

                @Override
                public void onSuccess(JSONObject responseBody) {
                    setGameList(responseBody);
                    getVODList(vodJson);
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    getVODList(vodJson);
                }
            });
        }
        else {
            try {
                setGameList(new JSONObject(json));
                getVODList(vodJson);
            }
            catch (JSONException e) {
                getGameList(null, vodJson);
            }
        }

        // update rank list
        getRankList();
    }

    /**
     * The rank list is requested only for Korean-language locales; Locale.KOREA and Locale.KOREAN
     * both report "ko". Any other language removes the rank header without a request. setNotice
     * runs on every path.
     */
    private void getRankList() {
        String lang = Locale.getDefault().getLanguage();
        if(TextUtils.equals(lang, Locale.KOREA.getLanguage()) || TextUtils.equals(lang, Locale.KOREAN.getLanguage())) {
            VHttpClientUsage.getRankList(mAct, null, RANK_LIST_COUNT, new VHttpClientListener() {
                @Override
                public void onRequest() {
                }

                @Override
                public void onSuccess(JSONObject responseBody) {
                    setRankList(responseBody);
                    setNotice();
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    mMainAdapter.removeHeader(mHeaderRankList);
                    setNotice();
                }
            });
        }
        else {
            mMainAdapter.removeHeader(mHeaderRankList);
            setNotice();
        }
    }

    /**
     * Returns the largest position at or below 500000 whose remainder modulo size is 1. Example:
     * for size 3, 500000 % 3 = 2, then 499999 % 3 = 1, so the result is 499999. For size 2 the
     * result is also 499999. Size 1 is handled separately because any n % 1 is 0, so the loop
     * would never stop. The only caller passes size > 0.
     */
    private int findFirstPosition(int size) {
        int indexFirst = SPOTLIGHT_SIZE/2;
        if (size == 1) {
            return indexFirst;
        } else {
            while ((indexFirst % size) != 1) {
                indexFirst--;
            }
            return indexFirst;
        }
    }

    /**
     * Fills the spotlight carousel from the list parsed with the "spotlight" selector. With no
     * items the carousel is hidden.
     */
    private void setSpotlightList(JSONObject responseBody) {
        ArrayList<VideoData> liveList = GHttpClientResponseParser.parseVideoList(mAct, "spotlight", responseBody);
        if(liveList != null && liveList.size() > 0) {
            int indexFirst = findFirstPosition(liveList.size());
            mHeaderSpotlightRecycler.scrollToPosition(indexFirst);

            mHeaderSpotlightRecycler.smoothScrollBy(1, 0);
            // A fully transparent carousel becomes opaque 200 ms after this call; one that is
            // already visible is left alone.
            if (mHeaderSpotlightRecycler.getAlpha() == 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mHeaderSpotlightRecycler.setAlpha(1);
                    }
                }, 200);
            }

            mHeaderSpotlightRecycler.setVisibility(View.VISIBLE);
            // Items are shuffled on each load, so the order shown changes while the start position
            // depends only on the item count.
            Collections.shuffle(liveList); //Shuffle data.
            mSpotlightAdapter.setList(liveList, mIsLiveRemove);
            mSpotlightAdapter.notifyDataSetChanged();

            // The click listener is set again on each load. A click loads the tapped video into
            // the player only when the view carries video data and the activity has a player view.
            ItemClickSupport.addTo(mHeaderSpotlightRecycler).setOnItemClickListener(
                    new ItemClickSupport.OnItemClickListener() {
                        @Override
                        public void onItemClicked(RecyclerView recyclerView, int position, View view) {
                            if(view == null || recyclerView.getAdapter() == null) {
                                return;
                            }
                            VideoData data = (VideoData) view.getTag(R.string.tag_holder_video_info);
                            if(data == null) {
                                return;
                            }
                            if(mAct.getPlayerView() != null) {
                                mAct.loadPlayer(data);
                            }
                        }
                    }
            );
        }
        else {
            mHeaderSpotlightRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the live section. An empty or null result drops the live header, hides the spotlight
     * and sets mIsLiveRemove, the same state a failed live request leaves.
     */
    private void setLiveList(JSONObject responseBody) {
        ArrayList<VideoData> liveList = GHttpClientResponseParser.parseVideoList(mAct, responseBody);
        if(liveList != null && liveList.size() > 0) {
            // A new layout manager and adapter on each load replace the previous list as a whole.
            mHeaderLiveListRecycler.setLayoutManager(new LinearLayoutManager(mAct, RecyclerView.VERTICAL, false));
            mHeaderLiveListRecycler.setAdapter(new HomeVideoRecyclerAdapter(mAct, liveList, mGlideRequestManager));

            ItemClickSupport.addTo(mHeaderLiveListRecycler).setOnItemClickListener(
                    new ItemClickSupport.OnItemClickListener() {
                        @Override
                        public void onItemClicked(RecyclerView recyclerView, int position, View view) {
                            if(view == null || recyclerView.getAdapter() == null) {
                                return;
                            }

                            // A footer "more" item opens the home screen with position 1; the VOD
                            // section uses 2.
                            if(view.getId() == R.id.footer_home_more_list_root) {
                                Bundle args = new Bundle();
                                args.putInt("INTEGER_HOME_POSITION", 1);
                                FragmentController.getInstance().showFragment("HOME", args, R.id.drawer_player_layout, mAct.getSupportFragmentManager());
                            }
                            else {
                                VideoData data = (VideoData) view.getTag(R.string.tag_holder_video_info);
                                if(data == null) {
                                    return;
                                }
                                if(mAct.getPlayerView() != null) {
                                    mAct.loadPlayer(data);
                                }
                            }
                        }
                    }
            );
        }
        else {
            mHeaderSpotlightRecycler.setVisibility(View.GONE);
            mMainAdapter.removeHeader(mHeaderLiveList);

            mIsLiveRemove = true;
        }
    }

    /**
     * Fills the popular-games row, or hides the whole game section when the parsed list is null or
     * empty.
     */
    private void setGameList(JSONObject responseBody) {
        ArrayList<GameData> liveList = GHttpClientResponseParser.parseGameDataList(responseBody);
        if(liveList != null && liveList.size() > 0) {
            mHeaderGameListRecycler.setLayoutManager(new LinearLayoutManager(mAct, RecyclerView.HORIZONTAL, false));
            mHeaderGameListRecycler.setAdapter(new HomePopularGameAdapter(liveList, mAct));
            mHeaderGameListRecycler.removeItemDecoration(mRecyclerDivider);
            mHeaderGameListRecycler.addItemDecoration(mRecyclerDivider);

            mHeaderGameListView.setVisibility(View.VISIBLE);
        }
        else {
            mHeaderGameListView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the VOD section. An empty result removes its header, and when the live section is also
     * gone the empty view is shown.
     */
    private void setVODList(JSONObject responseBody) {
        ArrayList<VideoData> vodList = GHttpClientResponseParser.parseVideoList(mAct, responseBody);
        if(vodList != null && vodList.size() > 0) {
            mHeaderVODListRecycler.setLayoutManager(new LinearLayoutManager(mAct, RecyclerView.VERTICAL, false));
            mHeaderVODListRecycler.setAdapter(new HomeVideoRecyclerAdapter(mAct, vodList, mGlideRequestManager));

            ItemClickSupport.addTo(mHeaderVODListRecycler).setOnItemClickListener(
                    new ItemClickSupport.OnItemClickListener() {
                        @Override
                        public void onItemClicked(RecyclerView recyclerView, int position, View view) {
                            if(view == null || recyclerView.getAdapter() == null) {
                                return;
                            }

                            if(view.getId() == R.id.footer_home_more_list_root) {
                                Bundle args = new Bundle();
                                args.putInt("INTEGER_HOME_POSITION", 2);
                                FragmentController.getInstance().showFragment("HOME", args, R.id.drawer_player_layout, mAct.getSupportFragmentManager());
                            }
                            else {
                                VideoData data = (VideoData) view.getTag(R.string.tag_holder_video_info);
                                if(data == null) {
                                    return;
                                }
                                if(mAct.getPlayerView() != null) {
                                    mAct.loadPlayer(data);
                                }
                            }
                        }
                    }
            );
        }
        else {
            mMainAdapter.removeHeader(mHeaderVODList);
            if(mIsLiveRemove){
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stops the spinner first, then builds the ranking from the "users" array and skips entries
     * that ParseUtil cannot turn into RankData. A missing or empty array removes the rank header.
     */
    private void setRankList(JSONObject responseBody) {
        mRefreshLayout.setRefreshing(false);

        ArrayList<RankData> rankList = new ArrayList<>();
        JSONArray array = responseBody.optJSONArray("users");
        if(array != null && array.length() > 0) {
            for(int i = 0; i < array.length(); i++) {
                RankData rankData = ParseUtil.getRankData(array.optJSONObject(i));
                if(rankData != null) {
                    rankList.add(rankData);
                }
            }

            mHeaderRankListRecycler.setLayoutManager(new LinearLayoutManager(mAct, RecyclerView.HORIZONTAL, false));
            mHeaderRankListRecycler.setAdapter(new HomeRankerAdapter(rankList, mAct));
            mHeaderRankListRecycler.removeItemDecoration(mRecyclerDivider);
            mHeaderRankListRecycler.addItemDecoration(mRecyclerDivider);

            ItemClickSupport.addTo(mHeaderRankListRecycler).setOnItemClickListener(
                    new ItemClickSupport.OnItemClickListener() {
                        @Override
                        public void onItemClicked(RecyclerView recyclerView, int position, View view) {
                            // Taps on views without a rank tag are ignored; tagged ones open that
                            // user's profile.
                            if(view.getTag(R.string.tag_info) == null) {
                                return;
                            }
                            RankData rankData = (RankData) view.getTag(R.string.tag_info);
                            StGamerUtil.startProfileActivity(mAct, rankData.getUserNo());
                        }
                    }
            );
        }
        else {
            mMainAdapter.removeHeader(mHeaderRankList);
        }
    }

    /**
     * Shows the notice strip only when a stored ticker title exists, with the default "" hiding
     * it. A tap opens the stored notice URL in the common web view, or a default notice page when
     * no URL is stored.
     */
    private void setNotice() {
        final String notice = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_NOTICE_TICKER_TITLE", "");
        final String url = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_NOTICE_URL", "http://webview.videoportal.example/notice");

        if(!TextUtils.isEmpty(notice)) {
            mHeaderNotice.setVisibility(View.VISIBLE);
            mHeaderNotice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StGamerUtil.startCommonWebViewActivity(mAct, mAct.getString(R.string.setting_info_notice), url, "");
                }
            });
            ((TextView)mHeaderNotice.findViewById(R.id.headerview_home_notice_desc)).setText(notice);
        }
        else {
            mHeaderNotice.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps only banners whose location is "all" or "main" and skips null entries. The pager is
     * shown only when at least one banner qualifies. A null body, a missing array, no matches or a
     * failed request all hide it.
     */
    private void requestBannerList() {
        VHttpClientUsage.requestBanners(mAct, new VHttpClientListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(JSONObject responseBody) {
                boolean hasData = false;
                ArrayList<BannerData> dataList = new ArrayList<>();
                if(responseBody != null) {
                    JSONArray bannerArray = responseBody.optJSONArray("banners");
                    if (bannerArray != null) {
                        for (int i = 0; i < bannerArray.length(); i++) {
                            BannerData bannerData = ParseUtil.getBannerData(bannerArray.optJSONObject(i));
                            if(bannerData == null)
                                continue;
                            if(bannerData.getBannerLocation().equals("all") || bannerData.getBannerLocation().equals("main"))
                                dataList.add(bannerData);
                        }

                        if (dataList.size() > 0)
                            hasData = true;
                    }
                }

                if(hasData) {
                    //set banner layout
                    mBannerRecycler.setVisibility(View.VISIBLE);
                    mBannerAdapter.setList(dataList);
                }
                else {
                    mBannerRecycler.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                mBannerRecycler.setVisibility(View.GONE);
            }
        });
    }
}
