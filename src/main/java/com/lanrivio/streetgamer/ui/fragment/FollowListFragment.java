/*
 * Shows a paged, pull-to-refresh grid of a user's followers or followings, and lets the list's
 * owner follow or unfollow users and add or remove their manager role. Arguments from newInstance
 * are read in onAttach, and onCreateView builds the adapter, grid layout and infinite-scroll
 * listener. onResume, pull-to-refresh, search and successful role changes all reload from page 1
 * through requestFollowList. Responses arrive in mFollowHttpClientListener, which replaces or
 * appends items, decides whether another page exists and updates the empty view. A follow click
 * stores the row's position in clickPosition, so changeFollowState can update or remove that row
 * when the server answers.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.UserData;
import com.lanrivio.streetgamer.net.GHttpClientResponseParser;
import com.lanrivio.streetgamer.ui.activity.BaseActivity;
import com.lanrivio.streetgamer.ui.adapter.FollowRecyclerViewAdapter;
import com.lanrivio.streetgamer.ui.widget.ItemClickSupport;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;

import java.util.ArrayList;

import org.json.JSONObject;

public class FollowListFragment extends BaseFragment implements View.OnClickListener
        , ItemClickSupport.OnItemClickListener {
    private static final String TAG = "DEBUG_" + FollowListFragment.class.getSimpleName();

    private SwipeRefreshLayout refreshLayout;
    private FollowRecyclerViewAdapter adapter;
    private GridLayoutManager layoutManager;
    private TextView txtviewEmpty;

    /**
     * Number of the user whose list is shown; it is compared with the logged-in user's number to
     * decide whether follow buttons and the manage popup appear.
     */
    private String currentUserNo;
    /**
     * Search keyword sent with each list request; an empty value means no filter. It is reset on
     * resume and on pull-to-refresh.
     */
    private String currentQueryString = "";
    /**
     * The next 1-based page to request; it is reset to 1 on refresh and advances only after a full
     * page of 20 arrives.
     */
    private int listPageNo = 1;
    private static final String userNoKEY="tv.streetgamer.fragmentKEY_VALUE_USER_NO";
    private static final String typeKEY="tv.streetgamer.fragmentKEY_VALUE_TYPE";
    private static final String userDataKEY = "tv.streetgamer.fragmentKEY_VALUE_USER_DATA";
    private int currentType = Type.TYPE_FOLLOWER;
    /**
     * True only while the last page came back full, which lets the scroll listener fetch the next
     * one.
     */
    private boolean isMoreData;
    private UserData currentUserData;
    /**
     * Set through indexOf, so it stays -1 when the clicked user is no longer in the list.
     */
    private int clickPosition = -1; //팔로우 버튼 클릭한 아이템 위치
    private boolean isFollowClick = false;

    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
        if (v != null && adapter != null) {
            // Adapter rows carry their UserData under the tag_info tag; rows without one are
            // ignored.
            UserData item = (UserData) v.getTag(R.string.tag_info);
            if (item != null) {
                StGamerUtil.startProfileActivity(mAct, item, 1);
            }
        }
    }

    /**
     * Stores the user number and list type in the arguments; no user data is stored, so onAttach
     * reads null for it.
     */
    public static FollowListFragment newInstance(int type, String userNo) {
        Bundle args = new Bundle();
        args.putString(userNoKEY, userNo);
        args.putInt(typeKEY, type);
        return newInstance(args);
    }

    /**
     * With null args the fragment has no arguments, so onAttach keeps the default follower type
     * and a null user number.
     */
    public static FollowListFragment newInstance(Bundle args) {
        FollowListFragment f = new FollowListFragment();
        if (args != null) {
            f.setArguments(args);
        }
        return f;
    }

    public FollowListFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mAct = (BaseActivity) activity;

        if (getArguments() != null) {
            currentUserNo = getArguments().getString(userNoKEY);
            currentType = getArguments().getInt(typeKEY);
            currentUserData = (UserData) getArguments().getParcelable(userDataKEY);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true); //이걸 선언해 주어야 OnCreateOptionsMenu를 호출함
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_list, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshlayout);
        refreshLayout.setProgressViewOffset(false, 0, getResources().getDimensionPixelOffset(R.dimen.refreshlayout_offset));
        refreshLayout.setColorSchemeColors(mAct.getResources().getIntArray(R.array.gplus_colors));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentQueryString = "";
                requestFollowList(true);
            }
        });

        txtviewEmpty = (TextView) view.findViewById(R.id.txtview_empty_view);
        adapter = new FollowRecyclerViewAdapter(mAct, currentUserData);
        adapter.setOnClickListener(this);
        String userNo = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NO");
        // Follow buttons appear only on the logged-in user's own list, and never on the manager
        // list.
        boolean visibleFollowBtn = TextUtils.equals(currentUserNo, userNo);
        adapter.setVisibleFollowBtn(visibleFollowBtn);
        if (currentType == Type.TYPE_MANGER) {
            adapter.setVisibleFollowBtn(false);
        }
        layoutManager = new GridLayoutManager(mAct, 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        // With buttons visible, each row takes the full width in a single column. Otherwise two
        // columns are used, and the span lookup below widens manager rows to both.
        if (visibleFollowBtn && currentType != Type.TYPE_MANGER) {
            layoutManager.setSpanCount(1);
        } else { //매니저 아이템은 전체 영역을 사용한다
            layoutManager.setSpanCount(2);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (adapter != null) {
                        UserData userData = adapter.getItem(position);
                        if (userData != null && TextUtils.equals(userData.getRole(), "manager")) {
                            return 2;
                        }
                    }
                    return 1;
                }
            });
        }
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setClipToPadding(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // now check if we need to load new data
                if (dy > 0 && isMoreData && adapter != null && adapter.getContentItemCount() >= 20) {

                    // More data is loaded only while scrolling down, when another page is expected
                    // and at least one full page of 20 items is present.
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    // This holds the first visible position; first position plus visible count
                    // reaching the total means the last row is on screen. For example, first 32
                    // plus 8 visible reaches 40 items.
                    int lastVisibleItemCount = layoutManager.findFirstVisibleItemPosition();

                    if (visibleItemCount + lastVisibleItemCount  >= totalItemCount) {
                        // Cleared before the request so later scroll events do not start duplicate
                        // requests; onSuccess sets it again if another full page comes back.
                        isMoreData = false;
                        requestFollowList(false);
                    }

                }
            }
        });
        recyclerView.setAdapter(adapter);
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(FollowListFragment.this);

        return view;
    }

    /**
     * The page size is fixed at 20 to match the checks in onSuccess and the scroll listener.
     * Follower and manager lists share the follower request, and any other type sends nothing.
     */
    private void requestFollowList(boolean isRefresh) {
        if (isRefresh) {
            listPageNo = 1;
        }
        switch (currentType) {
            case Type.TYPE_FOLLOWING:
                VHttpClientUsage.getFollowingList(mAct, currentUserNo, currentQueryString, listPageNo, 20, mFollowHttpClientListener);
                break;
            case Type.TYPE_FOLLOWER:
            case Type.TYPE_MANGER:
                VHttpClientUsage.getFollowerList(mAct, currentUserNo, currentQueryString, listPageNo, 20, mFollowHttpClientListener);
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen reloads page 1 with no search filter, replacing any pages
        // already loaded.
        currentQueryString = "";
        requestFollowList(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logErrorIfDebug("onDestroy()");
    }

    private VHttpClientListener mFollowHttpClientListener = new VHttpClientListener() {
        @Override
        public void onRequest() {
            showRefreshProgress(true);
        }

        @Override
        public void onSuccess(JSONObject json) {
            // With no adapter or a null response, paging stops and the empty view reflects
            // whatever is already listed.
            if (adapter == null || json==null) {
                faileMoreList();
                visibleEmptyView();
                return;
            }

            // Page 1 replaces the list, and later pages are appended to it.
            if (adapter != null && adapter.getItems() != null && listPageNo == 1) {
                adapter.getItems().clear();
            }
            ArrayList<UserData> items = GHttpClientResponseParser.parseUserDataList(json);
            adapter.getItems().addAll(items);
            adapter.notifyDataSetChanged();
            // A short page means the end was reached: 20 items move paging on to the next page,
            // while 7 items stop it.
            if (items.size() < 20) {
                faileMoreList();
            } else {
                isMoreData = true;
                listPageNo += 1;
            }
            visibleEmptyView();
        }

        @Override
        public void onFailure(ErrorInfo errorInfo) {
            faileMoreList();
            visibleEmptyView();
        }
    };

    /**
     * Called with the new state after a follow request succeeds. On the following list, an
     * unfollowed user's row is removed; on the follower list, that row's follow flag is updated;
     * the manager list is left as is. clickPosition must lie between 0 and the content count minus
     * 1, so -1 is ignored. The redraw is posted through mHandler.
     */
    private void changeFollowState(boolean isFollow) {
        if ( adapter != null && adapter.getItems() != null ) {
            int size = adapter.getContentItemCount();
            LogUtils.logErrorIfDebug(TAG, "size : " + size + " : clickPosition : " + clickPosition);
            if ( size - 1 >= clickPosition && clickPosition >= 0 ) {
                switch (currentType) {
                    case Type.TYPE_FOLLOWING:
                        if ( ! isFollow && adapter.getContentItemCount() > clickPosition ) {
                            adapter.getItems().remove(clickPosition);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                        break;
                    case Type.TYPE_FOLLOWER:
                        adapter.getItems().get(clickPosition).setIsFollow(isFollow);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });
                        break;
                }
            }
        }
    }

    private void faileMoreList()
    {
        isMoreData = false;
    }

    /**
     * Runs through mHandler. It shows the empty text when there is no adapter or no content items,
     * hides it when items exist, and always stops the refresh spinner.
     */
    private void visibleEmptyView() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter == null || (adapter != null && adapter.getItems() != null && adapter.getContentItemCount() < 1)) {
                    txtviewEmpty.setVisibility(View.VISIBLE);
                } else if (adapter != null && adapter.getItems() != null && adapter.getContentItemCount() > 0) {
                    txtviewEmpty.setVisibility(View.GONE);
                }
                showRefreshProgress(false);
            }
        });
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();

        // A logged-in user's click sends the opposite of the row's current follow state.
        if (id == R.id.chktxtview_video_uploader_follow_btn) {
            final UserData userData = (UserData) v.getTag(R.string.tag_info);
            if (StGamerUtil.login(mAct)) {
                if (userData == null) {
                    return;
                }
                isFollowClick = true;
                VHttpClientUsage.postFollow(mAct, !userData.isFollow(), userData.getUserNo(), new VHttpClientListener() {
                    @Override
                    public void onRequest() {
                        showRefreshProgress(true);
                    }

                    @Override
                    public void onSuccess(JSONObject json) {
                        // This fragment has not changed the row's flag yet, so the negation is the
                        // state that was just requested.
                        changeFollowState(!userData.isFollow());
                        showRefreshProgress(false);
                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                        showRefreshProgress(false);
                    }
                });

                if(adapter != null)
                {
                    // Recorded once the request has been issued; changeFollowState reads it when
                    // the response arrives.
                    clickPosition = adapter.getItems().indexOf(userData);
                    LogUtils.logErrorIfDebug(TAG, "onClick : position : " + clickPosition);
                }
            }
        } else if (id == R.id.imgview_follow_thumb) {
            final UserData userData = (UserData) v.getTag(R.string.tag_info);

            if (userData == null) {
                return;
            }
            if (!StGamerUtil.isLogin(mAct)) {
                return;
            }
            String myUserNo = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NO");
            // Manager role changes are offered only on the logged-in user's own list.
            if (!TextUtils.equals(currentUserNo, myUserNo)) return;

            clickPosition = adapter.getItems().indexOf(userData);
            final String userNo = userData.getUserNo();
            ContextThemeWrapper wrapper = new ContextThemeWrapper(mAct, R.style.MyPopupMenu);
            PopupMenu popup = new PopupMenu(wrapper, v);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.menu_followinglist_popup, popup.getMenu());

            Menu menu = popup.getMenu();
            // The one role item works as a toggle: its title and the request it sends both depend
            // on whether the user is a manager now.
            if (TextUtils.equals("manager", userData.getRole())) {
                MenuItem item = menu.findItem(R.id.menu_role_manager);
                if (item != null) item.setTitle(R.string.action_role_manager_cancel);
            } else {
                MenuItem item = menu.findItem(R.id.menu_role_manager);
                if (item != null) item.setTitle(R.string.action_role_manager_add);
            }

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.menu_role_manager) {
                        if (TextUtils.equals("manager", userData.getRole())) {
                            VHttpClientUsage.cancelManager(mAct, userNo, mManagerHttpClientListener);
                        } else {
                            VHttpClientUsage.addManager(mAct, userNo, mManagerHttpClientListener);
                        }
                    }
                    // Returns true for every item, so the popup treats each click as handled.
                    return true;
                }
            });
            popup.show();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) { //이게 호출 되려면 fragment의 onCreate에 setHasOptionsMenu가 선언되어 있어야 한다
        super.onCreateOptionsMenu(menu, inflater);
        if (menu != null) {
            MenuItem item = menu.findItem(R.id.action_search);
            if (item != null) {
                item.setVisible(true);
            }
        }
    }

    /**
     * After a role change succeeds, the list reloads from page 1 so roles and manager row widths
     * match the server.
     */
    private VHttpClientListener mManagerHttpClientListener = new VHttpClientListener() {
        @Override
        public void onRequest() {
            showRefreshProgress(true);
        }

        @Override
        public void onSuccess(JSONObject json) {
            requestFollowList(true);
            showRefreshProgress(false);
        }

        @Override
        public void onFailure(ErrorInfo errorInfo) {
            showRefreshProgress(false);
        }
    };

    private void showRefreshProgress(final boolean show) {
        // Posting through the layout's view queue runs the spinner change on the UI thread,
        // whatever thread the HTTP callbacks use.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(show);
            }
        });
    }

    public void searchQuery(String keyword) {
        // Empty keywords are ignored and the current filter stays; a non-empty keyword reloads
        // from page 1.
        if (!TextUtils.isEmpty(keyword)) {
            currentQueryString = keyword;
            requestFollowList(true);
        }
    }

    /**
     * List kinds stored under typeKEY. The manager type uses the follower request but hides follow
     * buttons.
     */
    public class Type {
        public static final int TYPE_FOLLOWER = 0;
        public static final int TYPE_FOLLOWING = 1;
        public static final int TYPE_MANGER = 2;

    }
}
