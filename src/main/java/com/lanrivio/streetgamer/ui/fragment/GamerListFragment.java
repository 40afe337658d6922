/*
 * Shows a vertical list of gamers in one of four modes taken from the arguments. requestGamerList
 * maps each mode to a different server request, and all four report to one shared listener. A
 * response on page 1 replaces the list, otherwise it is appended; weekly mode first drops users
 * with an up-rank count of 1 or less. Only search mode pages: a full page of 20 advances
 * listPageNo and sets isMoreData, and the scroll listener then asks for the next page when the
 * last item comes into view. Each response ends by updating the empty text and stopping the
 * refresh spinner.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.UserData;
import com.lanrivio.streetgamer.net.GHttpClientResponseParser;
import com.lanrivio.streetgamer.ui.activity.BaseActivity;
import com.lanrivio.streetgamer.ui.adapter.GamerRecyclerViewAdapter;
import com.lanrivio.streetgamer.ui.customui.RecyclerHorizontalDivider;
import com.lanrivio.streetgamer.ui.widget.ItemClickSupport;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;

import java.util.ArrayList;

import org.json.JSONObject;

public class GamerListFragment extends BaseFragment implements
        ItemClickSupport.OnItemClickListener {
    @SuppressWarnings("unused")
    private final static String TAG = "GamerListFragment";

    /**
     * Mode values read from the MODE argument; requestGamerList picks the request by this value.
     */
    public final static int MODE_BEST_GAMER = 0; // 베스트 게이머
    public final static int MODE_SEARCH_GAMER = 1; // 게이머 검색
    public final static int MODE_SPOTLIGHT_GAMER = 2; // 스포트라잍게이머
    public final static int MODE_BEST_GAMER_WEEK = 3; // 주간 베스트 게이머

    private SwipeRefreshLayout refreshLayout;
    private TextView txtviewEmpty;
    //클릭한 position값
    private final int clickPosition = -1;
    private GamerRecyclerViewAdapter mAdapter;
    //베스트 유저 인지 구분
    private int uiMode = MODE_BEST_GAMER;
    // 검색시 쿼리
    private String searchQuery = "";
    private LinearLayoutManager layoutManager;
    /**
     * Page for the next search request. It starts at 1, is reset by a clearing request and
     * advances only in search mode, so other modes always replace the list.
     */
    private int listPageNo = 1;
    /**
     * Gates scroll-triggered loading. Only a full search page sets it, and it is cleared before
     * each load-more so repeated scroll events send one request.
     */
    private boolean isMoreData = false;

    /**
     * 생성자
     */
    public GamerListFragment() {
    }

    public static GamerListFragment newInstance(int mode) {
        Bundle args = new Bundle();
        args.putInt("tv.streetgamer.fragmentKEY_VALUE_MODE", mode);

        GamerListFragment fragment = GamerListFragment.newInstance(args);

        return fragment;
    }

    public static GamerListFragment newInstance(Bundle bundle) {
        GamerListFragment fragment = new GamerListFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mAct = (BaseActivity) activity;

        if (getArguments() != null) {
            int sectionNumber = getArguments().getInt(
                    "tv.streetgamer.fragmentKEY_VALUE_SECTION_NUMBER", -1);
            if (sectionNumber != -1)
                mAct.onSectionAttached(sectionNumber);

            // A missing mode falls back to the best-gamer list.
            uiMode = getArguments().getInt("tv.streetgamer.fragmentKEY_VALUE_MODE", MODE_BEST_GAMER);

            // 검색 리스트 쿼리
            searchQuery = getArguments().getString("tv.streetgamer.fragmentKEY_VALUE_SEARCH_QUERY", "");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_user_list_recycler, container, false);

        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.refreshlayout);
        // The spinner is drawn at the refreshlayout_offset dimension and colored from the
        // gplus_colors array.
        refreshLayout.setProgressViewOffset(false, 0, getResources().getDimensionPixelOffset(R.dimen.refreshlayout_offset));
        refreshLayout.setColorSchemeColors(mAct.getResources().getIntArray(R.array.gplus_colors));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from page 1 in the current mode.
                requestGamerList(true);
            }
        });

        txtviewEmpty = (TextView) root.findViewById(R.id.txtview_empty_view);

        mAdapter = new GamerRecyclerViewAdapter(mAct);

        layoutManager = new LinearLayoutManager(mAct, LinearLayoutManager.VERTICAL, false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        RecyclerView rv = (RecyclerView) root.findViewById(R.id.recyclerview);
        rv.setLayoutManager(layoutManager);
        rv.setHasFixedSize(true);
        rv.setClipToPadding(true);

        int listLeftPadding = 0;
        int listRightPadding = 0;

        rv.addItemDecoration(new RecyclerHorizontalDivider(0, listLeftPadding, listRightPadding,
                DeviceUtils.dpToPx(mAct, 16.0F)));

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls can trigger paging, and only when more data is expected
                // and at least one full page of 20 is loaded.
                if (dy > 0) {
                    if (isMoreData && mAdapter != null && mAdapter.getItems().size() >= 20) {
                        int visibleItemCount = layoutManager
                                .getChildCount();
                        int totalItemCount = layoutManager
                                .getItemCount();
                        int pastVisiblesItems = layoutManager
                                .findFirstVisibleItemPosition();

                        // Fires once the visible range reaches the end. For example, 8 visible
                        // rows from position 32 with 40 items gives 40 >= 40, so page listPageNo
                        // is requested.
                        if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                            isMoreData = false;
                            requestGamerList(false);
                        }
                    }
                }
            }
        });
        rv.setAdapter(mAdapter);

        // Clicks go to onItemClicked below.
        ItemClickSupport.addTo(rv).setOnItemClickListener(this);

        return root;
    }

    private void requestGamerList(boolean isClear) {
        // A clearing request resets to page 1, which makes onSuccess empty the list before adding
        // results.
        if (isClear) {
            listPageNo = 1;
        }
        switch (uiMode) {
            case MODE_BEST_GAMER:
                // Best-gamer mode sends empty order arguments and no page, so the same list
                // returns on each request.
                VHttpClientUsage.getBestGamers(mAct, "", "", mUserHttpClientListener);
                break;
            case MODE_SPOTLIGHT_GAMER:
                VHttpClientUsage.getBestGamers(mAct, "uppopular", "desc", mUserHttpClientListener);
                break;
            case MODE_BEST_GAMER_WEEK:
                VHttpClientUsage.getBestGamersWeek(mAct, "uprank_count", "desc", mUserHttpClientListener);
                break;
            case MODE_SEARCH_GAMER:
                // Only search sends a page size of 20 and the page number, and onSuccess uses that
                // size to decide whether more pages follow.
                VHttpClientUsage.getSearchGamers(mAct, "popular", "desc", 20, listPageNo, searchQuery,
                        mUserHttpClientListener);
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first load happens once the view exists, since the listener touches the adapter and
        // views.
        requestGamerList(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 팔로우 상태변경
     */
    private void changeFollowState(boolean isFollow) {

        if (mAdapter != null) {

            // There is nothing to update when the adapter holds no list.
            if (mAdapter.getItems() == null) {
                return;
            }

            if ((mAdapter.getItems().size() - 1) < clickPosition) {
                return;
            }

            mAdapter.getItems().get(clickPosition).setIsFollow(isFollow);

            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stops scroll-triggered paging until another full search page arrives.
     */
    private void faileMoreList() {
        isMoreData = false;
    }

    /**
     * 검색된 유저정보가 없을때
     */
    private void visibleEmptyView() {
        // Shows the empty text when there is no adapter or no items and hides it when items exist.
        // A null item list leaves it untouched, and the spinner is stopped in every case.
        if (mAdapter == null || (mAdapter.getItems() != null
                && mAdapter.getItems().size() < 1)) {
            txtviewEmpty.setVisibility(View.VISIBLE);
        } else if (mAdapter != null && mAdapter.getItems() != null && mAdapter.getItems().size() > 0) {
            txtviewEmpty.setVisibility(View.GONE);
        }

        showRefreshProgress(false);
    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, int clickePosition, View v) {
        if (v == null || mAdapter == null)
            return;

        // The gamer is read from the clicked row's tag; rows without one do nothing.
        UserData userData = (UserData) v.getTag(R.string.tag_info);

        if (userData != null)
            StGamerUtil.startProfileActivity(mAct, userData, 1);
    }

    private VHttpClientListener mUserHttpClientListener = new VHttpClientListener() {

        @Override
        public void onRequest() {
            // The spinner is shown for every request, including scroll-triggered pages.
            showRefreshProgress(true);
        }

        @Override
        public void onSuccess(JSONObject jsonResponseRootObject) {
            if (mAdapter != null && jsonResponseRootObject != null) {

                // Page 1 clears before parsing, so a refresh or any non-search mode replaces the
                // list rather than appending.
                if (mAdapter.getItems() != null && listPageNo == 1)
                    mAdapter.getItems().clear();

                ArrayList<UserData> userList = GHttpClientResponseParser
                        .parseUserDataList(jsonResponseRootObject);

                if (uiMode == MODE_BEST_GAMER_WEEK) {
                    // Weekly mode keeps only users with more than one up-rank, filtered before the
                    // list is added.
                    userList = bestGamerWeekFillter(userList);
                }
                mAdapter.getItems().addAll(userList);

                mAdapter.notifyDataSetChanged();

                // Paging applies only to search mode: 20 results move to the next page and allow
                // more loading, while 12 stop it.
                if (uiMode == MODE_SEARCH_GAMER) {
                    if (userList.size() >= 20) {
                        isMoreData = true;
                        listPageNo++;
                    } else {
                        faileMoreList();
                    }
                }

            } else {
                // A missing adapter or response also ends paging.
                faileMoreList();
            }
            visibleEmptyView();
        }

        @Override
        public void onFailure(ErrorInfo error) {

            // Failure keeps the items already shown; the empty text appears only when none are
            // loaded.
            faileMoreList();
            visibleEmptyView();
        }
    };

    private void showRefreshProgress(final boolean isShow) {
        // Posting queues the spinner change on the layout's message queue instead of applying it
        // inside the calling callback.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(isShow);
            }
        });
    }

    private ArrayList<UserData> bestGamerWeekFillter(ArrayList<UserData> dataList) {
        ArrayList<UserData> filtedResult = new ArrayList<>();
        for (UserData u : dataList) {
            // Users with an up-rank count of 1 or less are dropped; for example, counts 1, 3, 2
            // keep the last two, in their original order.
            if (u.getUpRankCnt() > 1) {
                filtedResult.add(u);
            }
        }
        return filtedResult;
    }
}
