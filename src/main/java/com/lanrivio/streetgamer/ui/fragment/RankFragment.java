/*
 * Shows a ranking screen with two modes: a paged realtime ranking and an overall ranking, each
 * with its own RecyclerView and RankerAdapter. Requests go through VHttpClientUsage, and two
 * listener objects turn the JSON replies into RankData lists. Both listeners show the shared
 * SwipeRefreshLayout spinner when a request starts and hide it on success or failure. The realtime
 * reply also sets the date, hour, subtitle, banner and previous/next buttons, and the page values
 * it carries are kept in fields and sent back on the next button press. The two mode buttons swap
 * which list and header views are visible and then fetch that mode's data, while pull-to-refresh
 * reloads whichever list is showing.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.RankData;
import com.lanrivio.streetgamer.ui.adapter.RankerAdapter;
import com.lanrivio.streetgamer.ui.adapter.RoulletRecyclerAdapter;
import com.lanrivio.streetgamer.util.ParseUtil;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankFragment extends BaseFragment {

    private static final String TAG = "DEV";

    private SwipeRefreshLayout mRefreshLayout = null;
    private RecyclerView mMainRecyclerView = null;
    private RankerAdapter mMainAdapter = null;
    /**
     * Built in onAttach and handed to both adapters in onViewCreated, so it must exist before the
     * views are set up; the fragment lifecycle runs onAttach first.
     */
    private RequestManager mGlideRequestManager = null;

    private AppCompatImageView mPrevBtn;
    private AppCompatImageView mNextBtn;

    /**
     * Page values from the last realtime reply ("pre_chat" and "next_chat"). They are null before
     * the first reply, and an empty string when the reply lacks the key, in which case the
     * matching button is hidden.
     */
    private String mPrevPageNo;
    private String mNextPageNo;

    private TextView mDate;
    private TextView mTime;

    private TextView mRankTitle;
    private AppCompatImageView mBanner;
    private TextView mSubtitle;

    private AppCompatButton overallRatingBtn;
    private AppCompatButton realtimeRatingBtn;
    private TextView mRankPointDesc;

    private RecyclerView mOverAllRecyclerView = null;
    private RankerAdapter mOverAllAdapter = null;

    private long mPrevRefreshTime;

    public static RankFragment newInstance(Bundle args) {

        RankFragment fragment = new RankFragment();
        if(args != null) {
            fragment.setArguments(args);
        }

        return fragment;
    }

    public RankFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);

        // These defaults apply to every image loaded through this manager, so rows without a
        // usable picture show the empty-profile drawable while loading and after an error.
        mGlideRequestManager = Glide.with(mAct).setDefaultRequestOptions(new RequestOptions()
                .dontAnimate()
                .error(R.drawable.ic_profile_none)
                .placeholder(R.drawable.ic_profile_none));
    }

    @Override
    public void onResume() {
        super.onResume();

        // 1시간이 지났으면 새로고침 시각만 갱신한다.
        long currentTimeMillis = System.currentTimeMillis();
        long gap = currentTimeMillis - mPrevRefreshTime;
        if (gap > 3600000L) {
            mPrevRefreshTime = currentTimeMillis;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Hides the action bar title for as long as this screen is shown.
        ActionBar supportActionBar = mAct.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(false);
        }

        return inflater.inflate(R.layout.f_rank, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Needed so that onPrepareOptionsMenu is called for this fragment and can adjust the
        // host's menu.
        setHasOptionsMenu(true);

        mRefreshLayout = view.findViewById(R.id.f_rank_refresh);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Whether the overall list is visible decides which endpoint a pull reloads. In
                // realtime mode, null asks for no specific page, the same request as on first
                // display.
                if (mOverAllRecyclerView != null && mOverAllRecyclerView.getVisibility() == View.VISIBLE) {
                    getOverallList();
                } else {
                    getRankList(null);
                }
            }
        });

        mMainAdapter = new RankerAdapter(mAct, mGlideRequestManager);
        mMainRecyclerView = view.findViewById(R.id.f_rank_list);
        mMainRecyclerView.setLayoutManager(new LinearLayoutManager(mAct, LinearLayoutManager.VERTICAL, false));
        mMainRecyclerView.setAdapter(mMainAdapter);

        mDate = view.findViewById(R.id.f_rank_date);
        mTime = view.findViewById(R.id.f_rank_time);

        mPrevBtn = view.findViewById(R.id.f_rank_prev);
        mNextBtn = view.findViewById(R.id.f_rank_next);

        mRankTitle = view.findViewById(R.id.f_rank_title);

        mPrevBtn.setOnClickListener(mButtonClickListener);
        mNextBtn.setOnClickListener(mButtonClickListener);

        mBanner = view.findViewById(R.id.f_rank_banner);

        mSubtitle = view.findViewById(R.id.f_rank_sub_title);

        realtimeRatingBtn = view.findViewById(R.id.realtime_rate_btn);
        overallRatingBtn = view.findViewById(R.id.overall_rate_btn);
        mRankPointDesc = view.findViewById(R.id.f_rank_point_desc);
        realtimeRatingBtn.setOnClickListener(mButtonClickListener);
        overallRatingBtn.setOnClickListener(mButtonClickListener);

        // 종합 순위 관련.
        mOverAllRecyclerView = view.findViewById(R.id.f_rank_overall_list);
        // The overall list has its own adapter, so switching modes never mixes the two data sets.
        // Its visibility is the only record of which mode is active.
        mOverAllAdapter = new RankerAdapter(mAct, mGlideRequestManager);
        mOverAllRecyclerView.setLayoutManager(new LinearLayoutManager(mAct, LinearLayoutManager.VERTICAL, false));
        mOverAllRecyclerView.setAdapter(mOverAllAdapter);

        // First display always starts in realtime mode with no page value; the overall list is
        // fetched only after its button is pressed or it is refreshed.
        getRankList(null);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        setOptionMenu(menu);
    }

    /**
     * Makes only the search action visible and hides every other item the host put in the menu.
     */
    private void setOptionMenu(Menu menu) {
        for (int index = 0; index < menu.size(); index++) {
            MenuItem item = menu.getItem(index);
            if (item.getItemId() == R.id.action_search) {
                item.setVisible(true);
            } else
                item.setVisible(false);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void getRankList(@Nullable String chat) {
        // The page value is passed straight through, and the reply is handled by
        // mVHttpClientListener.
        VHttpClientUsage.getRankList(mAct, chat, null, mVHttpClientListener);
    }

    private void getOverallList() {
        VHttpClientUsage.getOverRankList(mAct, mOverAllVHttpClientListener);
    }

    /**
     * Previous/next resend the page value saved from the last realtime reply; if none has arrived
     * yet, the value is null and the request matches the first load. The two mode buttons switch
     * the screen between realtime and overall.
     */
    private View.OnClickListener mButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.f_rank_prev:
                    getRankList(mPrevPageNo);
                    break;

                case R.id.f_rank_next:
                    getRankList(mNextPageNo);
                    break;

                case R.id.overall_rate_btn: {
                    settingOverall();
                }
                break;
                case R.id.realtime_rate_btn: {
                    settingRealtime();
                }
                break;

                default:
                    break;
            }
        }
    };

    /**
     * Handles overall-ranking replies and touches only the overall list, leaving the realtime
     * header views as they are.
     */
    private VHttpClientListener mOverAllVHttpClientListener = new VHttpClientListener() {
        @Override
        public void onRequest() {
            mRefreshLayout.setRefreshing(true);
        }

        @Override
        public void onSuccess(JSONObject jsonObject) {
            mRefreshLayout.setRefreshing(false);

            ArrayList<RankData> dataList = new ArrayList<>();
            // If "users" is missing, the list keeps its previous rows. Entries that ParseUtil
            // turns into null are dropped, so an array of 10 with one unreadable entry shows 9
            // rows.
            JSONArray jsonArray = jsonObject.optJSONArray("users");
            if (jsonArray != null) {
                for (int index = 0; index < jsonArray.length(); index++) {
                    RankData data = ParseUtil.getRankData(jsonArray.optJSONObject(index));
                    if (data != null) {
                        dataList.add(data);
                    }
                }

                mOverAllAdapter.setList(dataList);
                // After the rows are replaced, the list jumps back to the first rank.
                mOverAllRecyclerView.scrollToPosition(0);
            }
        }

        @Override
        public void onFailure(ErrorInfo error) {
            // A failed request only stops the spinner; the list keeps its previous content.
            mRefreshLayout.setRefreshing(false);
        }
    };

    /**
     * Handles realtime ranking replies and updates every header view along with the list.
     */
    private VHttpClientListener mVHttpClientListener = new VHttpClientListener() {
        @Override
        public void onRequest() {
            mRefreshLayout.setRefreshing(true);
        }

        @Override
        public void onSuccess(JSONObject jsonObject) {

            mRefreshLayout.setRefreshing(false);

            ArrayList<RankData> dataList = new ArrayList<>();

            // optString gives an empty string for a missing key, so absent fields show as blank
            // text rather than throwing.
            String date = jsonObject.optString("date_t");
            // The hour is shown as a whole hour: "14" becomes "14:00", and a missing hour gives
            // ":00".
            String time = jsonObject.optString("hour_t") + ":00";

            String bannerUrl = jsonObject.optString("banner");

            String state = jsonObject.optString("state");
            String url = jsonObject.optString("data_url");

            mPrevPageNo = jsonObject.optString("pre_chat");
            mNextPageNo = jsonObject.optString("next_chat");

            // Only "ing", in any letter case, counts as ongoing; any other value, including a
            // missing state, shows the ended subtitle.
            if (!TextUtils.isEmpty(state) && state.equalsIgnoreCase("ing")) {
                mSubtitle.setText(R.string.rank_sub_title_ing);
            } else {
                mSubtitle.setText(R.string.rank_sub_title_end);
            }

            // With an empty banner address the view keeps whatever image it already showed.
            if (!TextUtils.isEmpty(bannerUrl)) {
                Picasso.get().load(bannerUrl).into(mBanner);
            }

            // Each button is shown only when the reply gives a page to go to.
            if (TextUtils.isEmpty(mPrevPageNo)) {
                mPrevBtn.setVisibility(View.GONE);
            } else {
                mPrevBtn.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(mNextPageNo)) {
                mNextBtn.setVisibility(View.GONE);
            } else {
                mNextBtn.setVisibility(View.VISIBLE);
            }

            // The click target is replaced on every reply and cleared when the reply has no
            // data_url, so the banner never opens an address from an earlier reply.
            if (!TextUtils.isEmpty(url)) {

                mBanner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StGamerUtil.startCommonWebViewActivity(mAct, "", url, "");
                    }
                });

            } else {
                mBanner.setOnClickListener(null);
            }

            mDate.setText(date);
            mTime.setText(time);

            // As in the overall handler, a missing array leaves the old rows, and entries parsed
            // to null are skipped.
            JSONArray jsonArray = jsonObject.optJSONArray("users");
            if (jsonArray != null) {
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject jsonObj = jsonArray.optJSONObject(index);

                    RankData data = ParseUtil.getRankData(jsonObj);
                    if (data != null) {
                        dataList.add(data);
                    }
                }

                mMainAdapter.setList(dataList);
                mMainRecyclerView.scrollToPosition(0);
            }
        }

        @Override
        public void onFailure(ErrorInfo error) {
            mRefreshLayout.setRefreshing(false);
        }
    };

    /**
     * Switches to overall mode: hides the realtime-only views (date, hour, page buttons,
     * subtitle), swaps the visible list, marks the overall button with the highlight colour and
     * the other with black, then fetches the overall ranking.
     */
    private void settingOverall() {
        mTime.setVisibility(View.GONE);
        mDate.setVisibility(View.GONE);

        mPrevBtn.setVisibility(View.GONE);
        mNextBtn.setVisibility(View.GONE);

        mSubtitle.setVisibility(View.GONE);

        mRankPointDesc.setText(R.string.rank_point_desc_overall);

        mMainRecyclerView.setVisibility(View.GONE);
        mOverAllRecyclerView.setVisibility(View.VISIBLE);

        overallRatingBtn.setBackgroundResource(R.color.c_1f2532);
        realtimeRatingBtn.setBackgroundResource(R.color.black);

        mRankTitle.setText(R.string.popular_rank_overall);

        // Both lists go back to the top before the fetch, and a successful reply scrolls the
        // overall list to the top again.
        mMainRecyclerView.scrollToPosition(0);
        mOverAllRecyclerView.scrollToPosition(0);

        getOverallList();
    }

    /**
     * Restores the realtime views and highlight, then reloads from no page value rather than the
     * page last viewed. The page buttons are made visible here, and the reply then hides any that
     * lack a page value.
     */
    private void settingRealtime() {
        mTime.setVisibility(View.VISIBLE);
        mDate.setVisibility(View.VISIBLE);

        mPrevBtn.setVisibility(View.VISIBLE);
        mNextBtn.setVisibility(View.VISIBLE);

        mSubtitle.setVisibility(View.VISIBLE);

        mRankPointDesc.setText(R.string.rank_point_desc);

        mMainRecyclerView.setVisibility(View.VISIBLE);
        mOverAllRecyclerView.setVisibility(View.GONE);

        overallRatingBtn.setBackgroundResource(R.color.black);
        realtimeRatingBtn.setBackgroundResource(R.color.c_1f2532);

        mRankTitle.setText(R.string.popular_rank);

        getRankList(null);
    }
}
