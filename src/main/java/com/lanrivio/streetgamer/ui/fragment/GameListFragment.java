/*
 * Shows a three-column grid of games loaded page by page from the server, with a search box as the
 * first grid header. Pull-to-refresh, the search box and view setup call requestGameList with a
 * reset, which restarts at page 1. The endless adapter's load-more row asks for the next page with
 * the same order and query. A page-1 response replaces the list and later pages are appended. A
 * full page of 20 turns the load-more row back on through a message to the handler created in
 * onAttach, so onAttach must run before any request; back presses are consumed.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rockerhieu.rvadapter.endless.EndlessRecyclerViewAdapter;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.GameData;
import com.lanrivio.streetgamer.net.GHttpClientResponseParser;
import com.lanrivio.streetgamer.ui.activity.BaseActivity;
import com.lanrivio.streetgamer.ui.adapter.AdGamePagerAdapter;
import com.lanrivio.streetgamer.ui.adapter.GameDataRecyclerViewAdapter;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.ui.customui.GridSpacingItemDecoration;
import com.lanrivio.streetgamer.ui.widget.ItemClickSupport;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.StaticHandlerFactory;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 게임 목록 fragment
 */
public class GameListFragment extends BaseFragment implements BaseActivity.OnBackPressedListener {

    private final static String TAG = "GameListFragment";
    public final static int MODE_DEFAULT = 0;
    public final static int MODE_INNER_SEARCH_TAB = 1; // 게임 검색 탭안에서 표시 화면

    /**
     * Fixed to the all-games type; being final, the my-games type is never selected here.
     */
    private final int gameListType = GAME_LIST_TYPE_ALL; // 0(전체게임), 1(내게임)
    private TextView txtviewEmpty;
    private SwipeRefreshLayout mRefreshView;
    private GameDataRecyclerViewAdapter mAdapter;
    private EndlessRecyclerViewAdapter mEndlessRecyclerViewAdapter;
    /**
     * Last page requested. A reset sets it to 0 and requestGameList increments it before sending,
     * so a fresh load asks for page 1 and the next load-more for page 2.
     */
    private int mPageNo = 0; // 페이지번호

    // 검색시 쿼리
    private String searchQuery = "";

    /**
     * Message code newHandler handles to turn the endless adapter's load-more row on or off.
     */
    private final static int HANDLER_SET_MOREVIEW = 0;
    private Handler handler = null;

    // 게임 목록 분류 : 내게임, 전체게임
    private final static int GAME_LIST_TYPE_ALL = 0; // 전체 게임
    private final static int GAME_LIST_TYPE_MY = 1; // 내 게임


    //정렬
    private int mOrderCol = 0;
    /**
     * Order values sent with each request, picked by mOrderCol; an index outside 0 to 2 would
     * throw when requestGameList reads it.
     */
    private final static String[] ORDER_COL = {"week_popular", "day_popular", "popular"};

    private View mCategoryViewContainer;
    private TextView mBtnCategory;

    // 화면 모드 (기본모드, 게임검색 탭화면)
    private int fragmentMode = MODE_DEFAULT;

    private View mHeaderAdPager;
    private AdGamePagerAdapter mAdGamePagerAdapter;

    /**
     * 생성자
     */
    public GameListFragment() {

    }

    /**
     * The null can only match the Bundle overload, so the fragment gets no arguments and onAttach
     * keeps every default.
     */
    public static GameListFragment newInstance() {
        return newInstance(null);
    }

    /**
     * Stores the section number under the key onAttach reads to report the section to the
     * activity.
     */
    public static GameListFragment newInstance(int sectionNumber) {
        Bundle args = new Bundle();
        args.putInt("tv.streetgamer.fragmentKEY_VALUE_SECTION_NUMBER", sectionNumber);

        GameListFragment fragment = GameListFragment.newInstance(args);

        return fragment;
    }

    public static GameListFragment newInstance(boolean showPopupMenu) {
        Bundle args = new Bundle();
        args.putBoolean("tv.streetgamer.fragmentKEY_VALUE_GAME_LIST_SHOW_POPUP_MENU", showPopupMenu);

        GameListFragment fragment = GameListFragment.newInstance(args);

        return fragment;
    }

    /**
     * A null bundle leaves arguments unset rather than attaching an empty one.
     */
    public static GameListFragment newInstance(Bundle bundle) {
        GameListFragment fragment = new GameListFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mAct = (BaseActivity) activity;
        // The handler must exist before the first request, since onRequest sends through it via
        // setMoreView.
        handler = StaticHandlerFactory.create(newHandler);

        if (getArguments() != null) {
            // getInt without a default returns 0 when the key is absent, so an argument bundle
            // lacking a section number, such as one from the boolean factory, still reports
            // section 0.
            int sectionNumber = getArguments().getInt(
                    "tv.streetgamer.fragmentKEY_VALUE_SECTION_NUMBER");
            if (sectionNumber > -1)
                mAct.onSectionAttached(sectionNumber);

            // 검색 리스트 쿼리
            searchQuery = getArguments().getString("tv.streetgamer.fragmentKEY_VALUE_SEARCH_QUERY", "");

            // The mode decides in onCreateOptionsMenu whether the game-list-type item may stay
            // visible.
            fragmentMode = getArguments().getInt("tv.streetgamer.fragmentKEY_VALUE_MODE", MODE_DEFAULT);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_game_list, container, false);
        txtviewEmpty = (TextView) root.findViewById(R.id.txtview_gamelist_empty_view);
        mRefreshView = (SwipeRefreshLayout) root.findViewById(R.id.refreshlayout);
        // Pull-to-refresh reloads from page 1, keeping the current order and query.
        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestGameList(true);
            }
        });
        mAdapter = new GameDataRecyclerViewAdapter(mAct);
        // The endless adapter wraps mAdapter and adds a load-more row; reaching that row requests
        // the next page.
        mEndlessRecyclerViewAdapter = new EndlessRecyclerViewAdapter(mAct, mAdapter, new EndlessRecyclerViewAdapter.RequestToLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestGameList(false);
            }
        });
        // Load-more starts off and is only turned on after a full page arrives.
        mEndlessRecyclerViewAdapter.onDataReady(false);

        RecyclerView rv = (RecyclerView) root.findViewById(R.id.recyclerview);

        if (rv != null) {
            final GridLayoutManager layoutManager = new GridLayoutManager(mAct, 3);
            // Game cells take one of the three spans; a null adapter also falls back to one span.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // 헤더는 한 줄 전체를 차지
                    if (mAdapter != null && mAdapter.getItemViewType(position) == 0) {
                        return layoutManager.getSpanCount();
                    } else {
                        return 1;
                    }
                }
            });
            rv.setLayoutManager(layoutManager);
            rv.setItemAnimator(new DefaultItemAnimator());
            rv.setAdapter(mEndlessRecyclerViewAdapter);
            // Spacing uses the same 3 columns as the layout manager, with 16dp converted to pixels
            // for this device.
            rv.addItemDecoration(new GridSpacingItemDecoration(3, DeviceUtils.dpToPx(mAct, 16.0F), true, 1));

            // Item 클릭이벤트 추가
            ItemClickSupport.addTo(rv).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int clickepositon, View v) {

                    // Game data is read from the clicked view's tag; views carrying no game tag
                    // are ignored.
                    GameData gameData = (GameData) v.getTag(R.string.tag_holder_game_info);
                    if (gameData == null) {
                        return;
                    }

                    StGamerUtil.startGameVideoListActivity(mAct, gameData, 0);
                }
            });
        }

        // The search header is inflated with the container for layout params but not attached,
        // then handed to the adapter as a header.
        View headerSearchView = inflater.inflate(R.layout.headerview_game_searchview, container, false);
        EditText edit = (EditText) headerSearchView.findViewById(R.id.headerview_game_searchview_input);
        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                // Any editor action takes the current text, possibly empty, as the query and
                // restarts at page 1.
                searchQuery = v.getText().toString();
                requestGameList(true);
                return true;
            }

        });
        mAdapter.addHeader(headerSearchView);

        // The initial load resets the order index to 0, the first entry of ORDER_COL.
        requestGameList(true, 0);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        requestGameList(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem mItemGameListType = menu.findItem(R.id.action_game_list_type);

        if (mItemGameListType != null) {
            // The game-list-type item is hidden outside search-tab mode; in that mode its
            // visibility is left as the menu defines it.
            if (fragmentMode != MODE_INNER_SEARCH_TAB) {
                mItemGameListType.setVisible(false);
            }
        }
        // The sort item is hidden whenever the menu contains it.
        MenuItem mItemSort = menu.findItem(R.id.action_sort_video);
        if (mItemSort != null)
            mItemSort.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LogUtils.logErrorIfDebug("onDestroy()");
        if (handler != null) {
            // Drops pending load-more messages so none reach the adapter after the fragment is
            // destroyed.
            handler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * 게임 리스트 받아오기
     */
    private void requestGameList(boolean isInit) {
        requestGameList(isInit, mOrderCol);
    }

    /**
     * 정렬 방식에 따른 게임정보 변경
     */
    private void requestGameList(boolean isInit, int orderBy) {
        // Saving the order lets refresh and load-more, which call the one-argument overload, keep
        // it.
        mOrderCol = orderBy;

        if (isInit)
            mPageNo = 0;

        mPageNo++;
        // A page size of 20 matches the full-page check in onSuccess.
        VHttpClientUsage.getGameList(mAct, mPageNo, 20, ORDER_COL[mOrderCol], "", searchQuery, new VHttpClientListener() {

            @Override
            public void onRequest() {
                // Load-more is switched off while the request runs so the row cannot fire another
                // request; the change applies when the handler processes the message.
                setMoreView(false);
                GCommonUI.showProgressDialog(mAct);
            }

            @Override
            public void onSuccess(JSONObject jsonResponseRootObject) {

                mRefreshView.setRefreshing(false);

                if (mAdapter != null && jsonResponseRootObject != null) {

                    ArrayList<GameData> gameDataList = GHttpClientResponseParser.parseGameDataList(jsonResponseRootObject);

                    // Continues only for a non-null list that has items or is page 1. An empty
                    // later page changes nothing and leaves load-more off, as onRequest set it.
                    if (gameDataList != null && (gameDataList.size() > 0 || mPageNo == 1)) {

                        // Page 1 replaces the list whatever it holds (an empty page 1 shows the
                        // empty view). Later pages are appended.
                        if (mAdapter != null && mAdapter.getItems() != null && mPageNo == 1)
                            mAdapter.getItems().clear();

                        mAdapter.getItems().addAll(gameDataList);
                        mAdapter.notifyDataSetChanged();
                        visibleEmptyView();

                        // A full page of 20 means more may remain, so load-more is turned back on;
                        // 19 or fewer ends paging until a reset.
                        if ((gameDataList.size() >= 20)) {
                            setMoreView(true);
                        }
                    }
                }
                // The progress dialog is dismissed whether or not the list changed.
                GCommonUI.dismissProgressDialog(mAct);
            }

            @Override
            public void onFailure(ErrorInfo error) {

                mRefreshView.setRefreshing(false);

                // mPageNo is not rolled back; with load-more off, only a refresh or a search
                // restarts loading, from page 1.
                setMoreView(false);
                visibleEmptyView();
                GCommonUI.dismissProgressDialog(mAct);
            }
        });
    }

    /**
     * 게임 목록이 없을때 빈 화면 표시
     */
    private void visibleEmptyView() {
        // The empty text shows when the adapter is missing or reports no content items, and hides
        // otherwise.
        if (mAdapter == null || mAdapter.getContentItemCount() <= 0) {
            txtviewEmpty.setVisibility(View.VISIBLE);
        } else
            txtviewEmpty.setVisibility(View.GONE);
    }

    private void setMoreView(boolean moreView) {
        // The Boolean travels as the message object and is unboxed in newHandler.
        Message msg = handler.obtainMessage(HANDLER_SET_MOREVIEW, Boolean.valueOf(moreView));
        handler.sendMessage(msg);
    }

    private StaticHandlerFactory.IStaticHandler newHandler = new StaticHandlerFactory.IStaticHandler() {

        @Override
        public void handleMessage(Message msg) {
            // Only HANDLER_SET_MOREVIEW is acted on; other message codes are ignored, and a null
            // endless adapter skips the update.
            switch (msg.what) {
                case HANDLER_SET_MOREVIEW:
                    boolean moreView = (Boolean) msg.obj;
                    if (mEndlessRecyclerViewAdapter != null) {
                        mEndlessRecyclerViewAdapter.onDataReady(moreView);
                    }
            }
        }
    };

    /**
     * Inserts the ad pager as header 0, ahead of the search header, hidden until
     * addHeaderViewAdGame fills it; its view-all button opens AdDialogFragment in the child
     * fragment manager.
     */
    private void initHeaderViewAdGame(LayoutInflater inflater) {
        mHeaderAdPager = inflater.inflate(R.layout.viewpager_ad_game, null);
        mHeaderAdPager.setVisibility(View.GONE);
        mAdapter.addHeader(0, mHeaderAdPager);
        mHeaderAdPager.findViewById(R.id.view_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdDialogFragment.newInstance().show(getChildFragmentManager(), "dialog");
            }
        });
    }

    private void addHeaderViewAdGame(JSONArray jsonArray) {
        // Returns without change for a null or empty array, or when the pager adapter has not been
        // set.
        if (jsonArray == null || jsonArray.length() < 1 || mAdGamePagerAdapter == null)
            return;

        LogUtils.logErrorIfDebug(TAG, "addHeaderViewAdGame : " + jsonArray.toString());
        mAdGamePagerAdapter.setItems(jsonArray);
        mAdGamePagerAdapter.notifyDataSetChanged();
        mHeaderAdPager.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onBackPressed() {
        // Handle the back button
        onFinish();
        // Returning true marks the back press as handled after onFinish runs.
        return true;
    }
}
