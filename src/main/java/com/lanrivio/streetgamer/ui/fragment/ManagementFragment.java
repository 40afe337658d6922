/*
 * Shows one of several user lists in a RecyclerView: the broadcast blacklist, the timeline ban
 * list, following, followers, or a manager picker over followers. The type string in the fragment
 * arguments picks which one. onCreateView reads that type, the optional user data and the search
 * query, builds the header, and calls init() either at once or after fetching user info. Each init
 * method wraps the ManagementAdapter in an EndlessRecyclerViewAdapter whose load-more callback
 * asks for the next page, sets a row click action, and requests page 1. All list requests share
 * mPageNo and mCurrentQueryString and report to mVHttpListener, which fills or extends the adapter
 * and turns paging on or off.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rockerhieu.rvadapter.endless.EndlessRecyclerViewAdapter;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.UserData;
import com.lanrivio.streetgamer.net.GHttpClientResponseParser;
import com.lanrivio.streetgamer.ui.activity.BaseActivity;
import com.lanrivio.streetgamer.ui.adapter.ManagementAdapter;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.ui.customui.RecyclerHorizontalDivider;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

/**
 * Implements BaseActivity.OnBackPressedListener so back presses end in onFinish(). mType is the
 * single switch key for header setup, request choice and response parsing, and the blacklist tabs
 * can change it at runtime.
 */
public class ManagementFragment extends BaseFragment implements BaseActivity.OnBackPressedListener {
    private static final String TAG = "GGOMA_" + ManagementFragment.class.getSimpleName();

    /**
     * Page size sent with every list request; a response shorter than this is taken as the last
     * page, so 13 rows stop further loading while 20 rows allow another request.
     */
    private static final int LIST_ROW_CNT = 20;

    private RecyclerView mRecyclerView;
    private ManagementAdapter mAdapter;
    private EndlessRecyclerViewAdapter mEndlessRecyclerViewAdapter;
    private EditText mInputText;
    private SwipeRefreshLayout mRefresh;
    private boolean blackCheckStatus = false;
    /**
     * Search text for the next list request only; each request method clears it after sending, so
     * later pages and refreshes go out with an empty query unless new text is entered.
     */
    private String mCurrentQueryString;

    /**
     * Holds one of the SHOW_TYPE strings.
     */
    private String mType;
    /**
     * User whose following and follower lists are requested; it comes from the arguments or, when
     * absent, from requestUserInfo() before init() runs.
     */
    private UserData mMyUserData;

    /**
     * Passes the bundle through unchanged; onCreateView reads the type, user data and query from
     * it, so callers must pass a bundle that holds at least the type string.
     */
    public static ManagementFragment newInstance(Bundle arg) {
        ManagementFragment f = new ManagementFragment();
        if(arg != null) {
            f.setArguments(arg);
        }
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.n(TAG, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.f_profile_management_list, container, false);
        final View headerView = inflater.inflate(R.layout.headerview_profile_management_list, container, false);

        Context context = v.getContext();

        mRecyclerView = v.findViewById(R.id.f_profile_management_list_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mAct, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new RecyclerHorizontalDivider(0, 0, 0, DeviceUtils.dpToPx(mAct, 9)));

        TextView title = headerView.findViewById(R.id.headerview_profile_management_list_title);
        AppCompatImageView backView = headerView.findViewById(R.id.headerview_profile_management_list_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAct.onBackPressed();
            }
        });
        // In right-to-left layouts the back arrow is turned 180 degrees so it points toward the
        // start edge.
        if (DeviceUtils.isRTL())
            backView.setRotation(180);

        mInputText = headerView.findViewById(R.id.headerview_profile_management_list_input);
        // Any editor action stores the typed text and reloads page 1 of the current list with it;
        // returning true consumes the action.
        mInputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                mCurrentQueryString = v.getText().toString();
                switch (mType) {
                    case ManagementFragment.SHOW_TYPE.BLACK:
                        requestBlackUsers(true);
                        break;
                    case ManagementFragment.SHOW_TYPE.TIMELINE_BLACK:
                        requestBlackTUser(true);
                        break;
                    case ManagementFragment.SHOW_TYPE.FOLLOWING:
                        requestFollowingList(true);
                        break;
                    case ManagementFragment.SHOW_TYPE.FOLLOWER:
                    case ManagementFragment.SHOW_TYPE.MANAGER:
                        requestFollowerList(true);
                        break;
                    default:
                        break;
                }

                return true;
            }
        });

        mRefresh = v.findViewById(R.id.f_profile_management_item_refresh);
        // Pull-to-refresh reloads page 1 of the current type. The tab row is shown for BLACK and
        // hidden for the following, follower and manager lists, while TIMELINE_BLACK leaves it as
        // it is.
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                switch (mType) {
                    case ManagementFragment.SHOW_TYPE.BLACK:
                        headerView.findViewById(R.id.tab_layout).setVisibility(View.VISIBLE);
                        requestBlackUsers(true);
                        break;
                    case ManagementFragment.SHOW_TYPE.TIMELINE_BLACK:
                        requestBlackTUser(true);
                        break;
                    case ManagementFragment.SHOW_TYPE.FOLLOWING:
                        headerView.findViewById(R.id.tab_layout).setVisibility(View.GONE);
                        requestFollowingList(true);
                        break;
                    case ManagementFragment.SHOW_TYPE.FOLLOWER:
                    case ManagementFragment.SHOW_TYPE.MANAGER:
                        headerView.findViewById(R.id.tab_layout).setVisibility(View.GONE);
                        requestFollowerList(true);
                        break;
                    default:
                        break;
                }
            }
        });

        // The arguments must hold a type, because a switch on a null String throws
        // NullPointerException; the query defaults to an empty string.
        mType = getArguments().getString("tv.streetgamer.fragmentKEY_VALUE_TYPE");
        mMyUserData = getArguments().getParcelable("tv.streetgamer.fragmentKEY_VALUE_USER_DATA");
        mCurrentQueryString = getArguments().getString("tv.streetgamer.fragmentKEY_VALUE_SEARCH_QUERY","");
        Group titleRoot = headerView.findViewById(R.id.headerview_profile_management_list_title_root);
        // Sets the title and tab row per type. The following and follower views hide the whole
        // title group, and BLACK marks the broadcast tab as selected with the div_bot background.
        switch (mType) {
            case ManagementFragment.SHOW_TYPE.MANAGER:
                title.setText(R.string.profile_home_menu_manager_admin);
                headerView.findViewById(R.id.tab_layout).setVisibility(View.GONE);
                break;
            case ManagementFragment.SHOW_TYPE.BLACK:
                title.setText(R.string.profile_home_menu_blacklsit_admin);
                headerView.findViewById(R.id.tab_layout).setVisibility(View.VISIBLE);
                headerView.findViewById(R.id.black_broadcast_btn).setBackgroundResource(R.drawable.div_bot);
                break;
            case ManagementFragment.SHOW_TYPE.FOLLOWING:
                title.setText(R.string.follow_gamer);
                titleRoot.setVisibility(View.GONE);
                headerView.findViewById(R.id.tab_layout).setVisibility(View.GONE);
                break;
            case ManagementFragment.SHOW_TYPE.FOLLOWER:
                title.setText(R.string.following_gamer);
                titleRoot.setVisibility(View.GONE);
                headerView.findViewById(R.id.tab_layout).setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // The tab buttons switch between the broadcast blacklist and the timeline ban list. The
        // tapped tab gets the div_bot background and the other the primary color, mType changes,
        // and the matching init method installs a new endless adapter and loads page 1.
        headerView.findViewById(R.id.black_broadcast_btn).setOnClickListener(view -> {
            headerView.findViewById(R.id.black_broadcast_btn).setBackgroundResource(R.drawable.div_bot);
            headerView.findViewById(R.id.black_timeline_btn).setBackgroundResource(R.color.primary);
            mType = ManagementFragment.SHOW_TYPE.BLACK;
            initBlackList();
        });

        headerView.findViewById(R.id.black_timeline_btn).setOnClickListener(view -> {
            headerView.findViewById(R.id.black_broadcast_btn).setBackgroundResource(R.color.primary);
            headerView.findViewById(R.id.black_timeline_btn).setBackgroundResource(R.drawable.div_bot);
            mType = ManagementFragment.SHOW_TYPE.TIMELINE_BLACK;
            initTimeLineBlackList();

        });

        // The adapter is built with the type in effect here; the tab buttons later change mType
        // and reuse this same adapter instance.
        mAdapter = new ManagementAdapter(context, mType);
        mAdapter.addHeader(headerView);

        // Following and follower requests read mMyUserData.getUserNo(), so init() waits until the
        // user info request has produced it.
        if(mMyUserData == null) {
            requestUserInfo();
        } else {
            init();
        }

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Dispatches on the starting type. There is no TIMELINE_BLACK branch, so initTimeLineBlackList
     * runs only from the timeline tab button.
     */
    private void init() {
        switch (mType) {
            case ManagementFragment.SHOW_TYPE.BLACK:
                initBlackList();
                break;
            case ManagementFragment.SHOW_TYPE.FOLLOWING:
                initFollowing();
                break;
            case ManagementFragment.SHOW_TYPE.FOLLOWER:
                initFollower();
                break;
            case ManagementFragment.SHOW_TYPE.MANAGER:
                initManager();
                break;
            default:
                break;
        }
    }

    /**
     * Allowed values for mType. Source retention means the check exists only for tooling, and the
     * constants are plain strings at run time. mType is also passed to the ManagementAdapter
     * constructor, and the response list key is mapped separately in mVHttpListener.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({ManagementFragment.SHOW_TYPE.BLACK, ManagementFragment.SHOW_TYPE.FOLLOWER, ManagementFragment.SHOW_TYPE.FOLLOWING, ManagementFragment.SHOW_TYPE.MANAGER, ManagementFragment.SHOW_TYPE.TIMELINE_BLACK})
    public @interface SHOW_TYPE {
        String BLACK = "blacklist";
        String TIMELINE_BLACK = "timeline_black";
        String FOLLOWING = "users";
        String FOLLOWER = "users2";
        String MANAGER = "users3";
    }

    /**
     * Timeline ban list setup. Rows identify the banned user by ban_no, unlike the broadcast
     * blacklist's no. Confirming the dialog calls requestRemoveTBUsers, which reloads page 1 after
     * a successful delete.
     */
    private void initTimeLineBlackList(){
        // The load-more callback asks for the next page with isFirst false. onDataReady(false)
        // keeps loading off until mVHttpListener sees a full first page.
        mEndlessRecyclerViewAdapter = new EndlessRecyclerViewAdapter(mAct, mAdapter, () -> requestBlackTUser(false));
        mEndlessRecyclerViewAdapter.onDataReady(false);

        mRecyclerView.setAdapter(mEndlessRecyclerViewAdapter);

        mAdapter.setOnClickListener((v, object) -> {
            final String userNo = object.get("ban_no").getAsString();
            LogUtils.n("userNo : " + userNo);
            Log.d(TAG, "userNo : " + userNo);
            MaterialDialog.Builder dlg = new MaterialDialog.Builder(mAct)
                    .content(mAct.getResources().getString(R.string.remove_blacklist))
                    .negativeText(R.string.cancel)
                    .positiveText(R.string.confirm)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            requestRemoveTBUsers(userNo);
                        }
                    });
            GCommonUI.showMaterialDialog(mAct, dlg);
            requestBlackTUser(true);
        });
        requestBlackTUser(true);
    }

    /**
     * Broadcast blacklist setup, shaped like the timeline version but keyed by the row's no field
     * and removed through requestRemoveBlackUsers.
     */
    private void initBlackList() {
        mEndlessRecyclerViewAdapter = new EndlessRecyclerViewAdapter(mAct, mAdapter, () -> requestBlackUsers(false));
        mEndlessRecyclerViewAdapter.onDataReady(false);

        mRecyclerView.setAdapter(mEndlessRecyclerViewAdapter);

        mAdapter.setOnClickListener((v, object) -> {
            final String userNo = object.get("no").getAsString();
            LogUtils.n("userNo : " + userNo);

            MaterialDialog.Builder dlg = new MaterialDialog.Builder(mAct)
                    .content(mAct.getResources().getString(R.string.remove_blacklist))
                    .negativeText(R.string.cancel)
                    .positiveText(R.string.confirm)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            requestRemoveBlackUsers(userNo);
                        }
                    });
            GCommonUI.showMaterialDialog(mAct, dlg);
            requestBlackUsers(true);
        });
        requestBlackUsers(true);
    }

    /**
     * Following list: tapping a row's follow control sends the opposite of its is_follow value,
     * and the tapped view is passed on so the result can be shown on it.
     */
    private void initFollowing() {
        mEndlessRecyclerViewAdapter = new EndlessRecyclerViewAdapter(mAct, mAdapter, () -> requestFollowingList(false));
        mEndlessRecyclerViewAdapter.onDataReady(false);

        mRecyclerView.setAdapter(mEndlessRecyclerViewAdapter);

        mAdapter.setOnClickListener((v, object) -> {
            boolean currentFollowState = object.get("is_follow").getAsBoolean();
            String userNo = object.get("no").getAsString();
            changeFollowingState(currentFollowState, userNo, v);
        });

        requestFollowingList(true);
    }

    /**
     * Follower list: same click handling as the following list, but changeFollowerState flips the
     * button in place instead of reloading.
     */
    private void initFollower() {
        mEndlessRecyclerViewAdapter = new EndlessRecyclerViewAdapter(mAct, mAdapter, () -> requestFollowerList(false));
        mEndlessRecyclerViewAdapter.onDataReady(false);

        mRecyclerView.setAdapter(mEndlessRecyclerViewAdapter);

        mAdapter.setOnClickListener((v, object) -> {
            boolean currentFollowState = object.get("is_follow").getAsBoolean();
            String userNo = object.get("no").getAsString();
            changeFollowerState(currentFollowState, userNo, v);
        });

        requestFollowerList(true);
    }

    /**
     * Manager picker built over the follower list; it reuses requestFollowerList, so its rows come
     * from the follower request.
     */
    private void initManager() {
        mEndlessRecyclerViewAdapter = new EndlessRecyclerViewAdapter(mAct, mAdapter, () -> requestFollowerList(false));
        mEndlessRecyclerViewAdapter.onDataReady(false);

        mRecyclerView.setAdapter(mEndlessRecyclerViewAdapter);

        mAdapter.setOnClickListener((v, object) -> {
            // The flag admits one add or cancel request at a time. Taps made while one is pending
            // are ignored, and mManagerListener sets the flag back on success or failure.
            if(mIsManagerResposneOK) {
                mIsManagerResposneOK = false;
                String userNo = object.get("no").getAsString();
                String role = object.get("role") == null ? null : object.get("role").getAsString();
                // A row whose role is missing, empty or anything other than manager is promoted; a
                // row already marked manager is demoted.
                if(TextUtils.isEmpty(role) || !TextUtils.equals("manager", role)) {
                    VHttpClientUsage.addManager(mAct, userNo, mManagerListener);
                } else {
                    VHttpClientUsage.cancelManager(mAct, userNo, mManagerListener);
                }
            }
        });

        requestFollowerList(true);
    }

    /**
     * Page counter shared by all list types and read by mVHttpListener. 0 means nothing has been
     * requested yet, a response at 1 replaces the list, and higher values append.
     */
    private int mPageNo = 0;

    /**
     * Each request method resets the counter when isFirst is set and then increments it, so a
     * first load sends page 1 and each load-more sends the next: true gives 1, then false gives 2,
     * then false gives 3.
     */
    private void requestFollowingList(boolean isFirst) {
        if(isFirst) {
            mPageNo = 0;
        }
        mPageNo++;

        VHttpClientUsage.getFollowingList(mAct, mMyUserData.getUserNo(), mCurrentQueryString, mPageNo, LIST_ROW_CNT, mVHttpListener);

        mCurrentQueryString = "";
    }

    private void requestFollowerList(boolean isFirst) {
        if(isFirst) {
            mPageNo = 0;
        }
        mPageNo++;

        VHttpClientUsage.getFollowerList(mAct, mMyUserData.getUserNo(), mCurrentQueryString, mPageNo, LIST_ROW_CNT, mVHttpListener);

        mCurrentQueryString = "";
    }

    private void requestBlackUsers(boolean isFirst) {
        if(isFirst) {
            mPageNo = 0;
        }
        mPageNo++;

        // Unlike the following and follower calls, page and page size come before the query here.
        VHttpClientUsage.getBlackUserList(mAct, mPageNo, LIST_ROW_CNT, mCurrentQueryString, mVHttpListener);

        mCurrentQueryString = "";
    }

    private void requestBlackTUser(boolean isFirst) {
        Log.d(TAG, "requestBlackTimeLineUser: " + isFirst);
        if(isFirst) {
            mPageNo = 0;
        }
        mPageNo++;

        VHttpClientUsage.getTimeLineBlackUserList(mAct, mPageNo, LIST_ROW_CNT, mCurrentQueryString, mVHttpListener);

        mCurrentQueryString = "";
    }

    /**
     * Deletes one broadcast blacklist entry. The spinner covers the request. On success the list
     * reloads from page 1, whose own listener turns the spinner on again, and a toast confirms the
     * removal.
     */
    final void requestRemoveBlackUsers(String userNo) {
        VHttpClientUsage.deleteBlackUser(mAct, userNo, new VHttpClientListener() {
            @Override
            public void onRequest() {
                mRefresh.setRefreshing(true);
            }

            @Override
            public void onSuccess(@Nullable JSONObject response) {
                requestBlackUsers(true);

                GCommonUI.showToast(mAct, R.string.toast_message_blacklist_remove);
                mRefresh.setRefreshing(false);
            }

            @Override
            public void onFailure(ErrorInfo error) {
                mRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Timeline counterpart of requestRemoveBlackUsers; a successful delete reloads the ban list
     * instead.
     */
    final void requestRemoveTBUsers(String userNo) {
        Log.d(TAG, "requestRemoveTimeLineBlackUsers: " + userNo);
        VHttpClientUsage.deleteTimeLineBlackUser(mAct, userNo, new VHttpClientListener() {
            @Override
            public void onRequest() {
                mRefresh.setRefreshing(true);
            }

            @Override
            public void onSuccess(@Nullable JSONObject response) {
                Log.d(TAG, "onSuccess: " + response);
                requestBlackTUser(true);

                GCommonUI.showToast(mAct, R.string.toast_message_blacklist_remove);
                mRefresh.setRefreshing(false);
            }

            @Override
            public void onFailure(ErrorInfo error) {
                Log.d(TAG, "onFailure: " + error);
                mRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * postFollow is sent with the negated is_follow value. On success a checked view gets the
     * follow text and stays checked, an unchecked one is hidden, and the following list reloads
     * from page 1. That reload's listener stops the spinner, since this success path does not.
     */
    private void changeFollowingState(boolean currentFollowState, String userNo, View view) {
        VHttpClientUsage.postFollow(mAct, !currentFollowState, userNo, new VHttpClientListener() {
            @Override
            public void onRequest() {
                mRefresh.setRefreshing(true);
            }

            @Override
            public void onSuccess(@Nullable JSONObject response) {
                // The clicked view is cast to CheckedTextView, so the adapter must report that
                // kind of view for this click.
                final CheckedTextView followView = (CheckedTextView) view;
                if (followView.isChecked()) {
                    followView.setText(R.string.follow);
                    followView.setChecked(true);
                } else {
                    view.setVisibility(View.GONE);
                }
                requestFollowingList(true);
            }

            @Override
            public void onFailure(ErrorInfo error) {
                mRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Flips the tapped button without reloading: checked becomes unchecked with the unfollow text,
     * unchecked becomes checked with the follow text, and then the spinner stops.
     */
    private void changeFollowerState(boolean currentFollowState, String userNo, View view) {
        VHttpClientUsage.postFollow(mAct, !currentFollowState, userNo, new VHttpClientListener() {
            @Override
            public void onRequest() {
                mRefresh.setRefreshing(true);
            }

            @Override
            public void onSuccess(@Nullable JSONObject response) {
                final CheckedTextView followView = (CheckedTextView) view;
                if (followView.isChecked()) {
                    followView.setText(R.string.unfollow_button);
                    followView.setChecked(false);
                } else {
                    followView.setText(R.string.follow);
                    followView.setChecked(true);
                }
                mRefresh.setRefreshing(false);
            }

            @Override
            public void onFailure(ErrorInfo error) {
                mRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Cleared when a manager change is sent and set again by mManagerListener.
     */
    private boolean mIsManagerResposneOK = true;

    /**
     * Shared listener for every list request of every type.
     */
    private VHttpClientListener mVHttpListener = new VHttpClientListener() {
        @Override
        public void onRequest() {
            // Disables load-more while a page is in flight, so reaching the end of the list cannot
            // start a second request for the same page.
            mRefresh.setRefreshing(true);
            if(mEndlessRecyclerViewAdapter != null) {
                mEndlessRecyclerViewAdapter.onDataReady(false);
            }
        }

        @Override
        public void onSuccess(@Nullable JSONObject response) {
            Log.d(TAG, "onSuccess: " + response);
            mRefresh.setRefreshing(false);

            if(response != null) {
                // The org.json response is parsed again with Gson so the adapter receives a Gson
                // JsonArray.
                JsonParser jp = new JsonParser();
                JsonObject jsonObject = jp.parse(response.toString()).getAsJsonObject();
                if(jsonObject != null){
                    // Other types use the type name itself as the list key
                    String key = mType;
                    // Response array keys: blacklist, banlist, or users for the three user lists.
                    switch (mType) {
                        case ManagementFragment.SHOW_TYPE.BLACK:
                            key = "blacklist";
                            break;
                        case ManagementFragment.SHOW_TYPE.TIMELINE_BLACK:
                            key = "banlist";
                            break;
                        case ManagementFragment.SHOW_TYPE.FOLLOWER:
                            key = "users";
                            break;
                        case ManagementFragment.SHOW_TYPE.FOLLOWING:
                            key = "users";
                            break;
                        case ManagementFragment.SHOW_TYPE.MANAGER:
                            key = "users";
                            break;
                        default:
                            break;

                    }
                    // A missing key yields null, and the adapter is then left unchanged.
                    JsonArray list = jsonObject.getAsJsonArray(key);
                    if(list != null) {
                        // Page 1 replaces the rows, so a refresh or search drops the old list;
                        // later pages append.
                        if (mPageNo == 1) {
                            mAdapter.setList(list);
                        } else {
                            mAdapter.addList(list);
                        }
                        // A page shorter than LIST_ROW_CNT ends paging. A full page of 20 enables
                        // the next load-more, even when that next page then comes back empty.
                        if(list.size() < LIST_ROW_CNT) {
                            if(mEndlessRecyclerViewAdapter != null) {
                                mEndlessRecyclerViewAdapter.onDataReady(false);
                            }
                        } else {
                            if(mEndlessRecyclerViewAdapter != null) {
                                mEndlessRecyclerViewAdapter.onDataReady(true);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onFailure(ErrorInfo error) {
            // After a failure, paging stays off until a first-page request, from a refresh, search
            // or tab, returns a full page.
            mRefresh.setRefreshing(false);
            if(mEndlessRecyclerViewAdapter != null) {
                mEndlessRecyclerViewAdapter.onDataReady(false);
            }
        }
    };

    /**
     * Completion of an add or cancel manager call. Either outcome reopens the click gate and
     * reloads the follower list from page 1, so the roles shown come back from the server.
     */
    private VHttpClientListener mManagerListener = new VHttpClientListener() {
        @Override
        public void onRequest() {

        }

        @Override
        public void onSuccess(@Nullable JSONObject response) {
            mIsManagerResposneOK = true;

            requestFollowerList(true);
        }

        @Override
        public void onFailure(ErrorInfo error) {
            mIsManagerResposneOK = true;
            requestFollowerList(true);
        }
    };

    @Override
    public boolean onBackPressed() {
        onFinish();
        return true;
    }

    /**
     * Fetches user data for the user number stored in tray preferences, then runs init(). A null
     * response or a failure leaves init() uncalled, so the list stays empty.
     */
    private void requestUserInfo() {
        String userNo = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NO");
        VHttpClientUsage.getUserInfo(mAct, userNo, "", new VHttpClientListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(@Nullable JSONObject response) {
                if(response == null) {
                    return;
                }
                mMyUserData = GHttpClientResponseParser.parseUserData(response);

                init();
            }

            @Override
            public void onFailure(ErrorInfo error) {

            }
        });
    }

}
