/*
 * Shows the discussions of one board, passed in the starting Intent as BbsData, as a paged list
 * with pull-to-refresh, endless loading, a write button and a per-row popup for reporting or
 * deleting. onCreate reads the board and then builds every view in initViews, whose header image,
 * title and theme color come from the board's user, or else its game. The endless adapter and the
 * refresh gesture both go through loadDiscussions, which shares the page counter with its response
 * callback so that page 1 replaces the list and later pages append to it. onActivityResult reacts
 * to the writer (3008), the detail screen (3010) and board settings (3012), and app bar offsets
 * switch pull-to-refresh on and off.
 */
package com.lanrivio.streetgamer.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rockerhieu.rvadapter.endless.EndlessRecyclerViewAdapter;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.BbsData;
import com.lanrivio.streetgamer.data.DiscussionData;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.UserData;
import com.lanrivio.streetgamer.net.GHttpClientResponseParser;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.util.ColorUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;
import com.lanrivio.streetgamer.ui.adapter.DiscussionAdapter;
import com.lanrivio.streetgamer.ui.adapter.WrapContentLinearLayoutManager;
import com.lanrivio.streetgamer.ui.widget.EmptyRecyclerView;
import com.lanrivio.streetgamer.ui.widget.ItemClickSupport;

import java.util.ArrayList;

import org.json.JSONObject;

public class DiscussionListActivity extends BaseActivity
        implements AppBarLayout.OnOffsetChangedListener {

    private static final String TAG = DiscussionListActivity.class.getCanonicalName();

    /**
     * Holds this activity so anonymous listeners and callbacks can pass it as the Context or
     * Activity argument.
     */
    private DiscussionListActivity activity;

    private SwipeRefreshLayout refreshLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private FloatingActionButton fab;
    private AppBarLayout appBar;

    private BbsData bbsData;
    private DiscussionAdapter adapter;
    private ImageView headerImage;

    /**
     * Wraps adapter and adds the load-more behaviour; onDataReady(true) allows another page
     * request and onDataReady(false) stops them.
     */
    private EndlessRecyclerViewAdapter loadMoreAdapter;

    /**
     * Number of the last requested page, counting from 1; loadDiscussions increments it before
     * each request, so 0 means nothing has been requested yet.
     */
    private int page = 0;
    private boolean isLoading = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // readBbsFromIntent must run before initViews, because initViews reads bbsData for the
        // titles, the header image and the theme color.
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_discussion_list);

		/* intent 처리 */
        readBbsFromIntent(getIntent());
        initViews();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and removed in onPause, so onOffsetChanged runs only while the
        // activity is in the foreground.
        if (appBar != null)
            appBar.addOnOffsetChangedListener(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (appBar != null)
            appBar.removeOnOffsetChangedListener(this);
    }


    /**
     * Installs the toolbar as the action bar and shows the board name on both it and the
     * collapsing toolbar; with no board the titles are left as they are. It is called from
     * initViews, after each successful load and after a settings change.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar his_ab = getSupportActionBar();
        if (his_ab != null) {
            his_ab.setDisplayShowTitleEnabled(true);
            his_ab.setDisplayHomeAsUpEnabled(true);
            his_ab.setDisplayShowHomeEnabled(true);

            if (bbsData != null) {
                his_ab.setTitle(bbsData.getName());
            }
        }
        if (collapsingToolbar != null) {
            if (bbsData != null) {
                collapsingToolbar.setTitle(bbsData.getName());
            }
        }
    }


    //---------------------------------------------------------------------------------------------- 공통 init() 관련
    private void readBbsFromIntent(Intent i) {
        if (i != null) {
            // A missing extra or a null Intent leaves bbsData null, and initViews then skips the
            // board-specific setup.
            bbsData = (BbsData) i.getParcelableExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_BBS_DATA");
        }
    }


    /**
     * Posting onto the layout's message queue applies the spinner change on the UI thread after
     * pending layout, and in the same order the calls were made.
     */
    private void setRefreshing(final boolean param) {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(param);
            }
        });
    }


    private void initViews() {
		/* refreshLayout */
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshlayout);
        refreshLayout.setColorSchemeColors(activity.getResources().getIntArray(R.array.gplus_colors));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts paging from page 1.
                loadDiscussions(true);
            }
        });
		/* fab */
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WriteDiscussionActivity.open(activity, bbsData);
            }
        });
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        appBar = (AppBarLayout) findViewById(R.id.app_bar);

		/* recyclerview */
        EmptyRecyclerView recyclerView = (EmptyRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A row click opens the DiscussionData stored on the row view under the R.string.tag_info
        // key; a missing child, a missing adapter or a null tag does nothing.
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View child) {
                if (child == null || adapter == null)
                    return;

                DiscussionData data = (DiscussionData) child.getTag(R.string.tag_info);
                openDiscussionDetail(data);
            }
        });
        adapter = new DiscussionAdapter(this);
        adapter.setOnViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Views inside a row carry their DiscussionData under the same tag key, and the
                // view id selects the action.
                switch (v.getId()) {
                /* 섬네일 클릭 */
                    case R.id.imgview_timeline_user_thumb: {
                        DiscussionData data = (DiscussionData) v.getTag(R.string.tag_info);
                        if (data != null) {
                            StGamerUtil.startProfileActivity(activity, data.getUserNo());
                        }
                    }
                    break;

                    /* 다운로드 섬네일 클릭 */
                    case R.id.imgview_row_attach_thumb:
                        // The attachment thumbnail opens the same detail screen as a click on the
                        // row.
                        DiscussionData data = (DiscussionData) v.getTag(R.string.tag_info);
                        if (data != null) {
                            openDiscussionDetail(data);
                        }
                        break;

                    case R.id.imgview_row_popup_menu:
                        final DiscussionData discussion = (DiscussionData) v.getTag(R.string.tag_info);
                        if (discussion != null) {
                            PopupMenu popup = new PopupMenu(activity, v);
                            popup.getMenuInflater().inflate(R.menu.menu_commentlist_popup, popup.getMenu());
                            // Both items start hidden. Report is shown to any logged-in user, and
                            // delete only to a logged-in owner or admin, so a logged-out user gets
                            // an empty menu. The variable named update holds the report item.
                            MenuItem delete = popup.getMenu().findItem(R.id.menu_delete);
                            if (delete != null)
                                delete.setVisible(false);
                            MenuItem update = popup.getMenu().findItem(R.id.menu_report);
                            if (update != null)
                                update.setVisible(false);

                            if (StGamerUtil.isLogin(activity)) {
                                /* user menu 수정 */
                                if (update != null)
                                    update.setVisible(true);
                                if (discussion.isOwner() || StGamerUtil.isAdmin(activity)) {
                                    if (delete != null)
                                        delete.setVisible(true);
                                }
                            }

                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.menu_delete:
                                            String comment_no = discussion.getItemNo();
                                            // An admin deleting another user's discussion uses the
                                            // forced delete, while an owner, even one who is also
                                            // an admin, uses the normal delete. Ownership is
                                            // decided by comparing the item's user number with the
                                            // one kept in preferences.
                                            if (StGamerUtil.isAdmin(activity) && !TextUtils.equals(discussion.getUserNo(), TrayPreferenceUtils.getString(activity, "tv.streetgamer.preference.KEY_USER_NO"))) {
                                                deleteDiscussionAsAdmin(comment_no);
                                            } else {
                                                deleteDiscussion(comment_no);
                                            }
                                            break;

                                        case R.id.menu_report:
                                            report(discussion);
                                            break;

                                        default:
                                            break;
                                    }
                                    // Every item counts as handled, including ones that fall to
                                    // default.
                                    return true;
                                }
                            });

                            popup.show();
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // The ad view is inflated without a parent, handed to the adapter to show and then set up
        // by StGamerUtil.
        View adView = activity.getLayoutInflater().inflate(R.layout.view_common_admob, null);
        adapter.setAdView(adView);
        StGamerUtil.setAdView(adView);

        // When the endless adapter asks for more, the next page is appended instead of refreshing.
        loadMoreAdapter = new EndlessRecyclerViewAdapter(this, adapter, new EndlessRecyclerViewAdapter.RequestToLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadDiscussions(false);
            }
        });
        // The empty view is shown while the wrapped list has no items.
        recyclerView.setEmptyView(findViewById(R.id.txtview_empty_view));
        recyclerView.setAdapter(loadMoreAdapter);

        headerImage = (ImageView) findViewById(R.id.imgview_discussion_list_header_bg);

		/* 수신받은 데이타 적용 */
        if (bbsData != null) {
            // setupToolbar runs before applyThemeColor because applyThemeColor reads and recolors
            // the action bar title. A user background takes priority over the game icon, and with
            // neither the loader gets an empty string.
            UserData user = bbsData.getUserData();
            setupToolbar();

            String header_url = "";
            if (user != null) {
                header_url = user.getBgUrl();
                applyThemeColor(user.getUserColor());
            } else if (bbsData.getGameData() != null) {
                header_url = bbsData.getGameData().getGameIconUrl();
            }
            ImageLoader.getInstance().displayImage(header_url, headerImage);
        }
    }


    private void openDiscussionDetail(final DiscussionData info) {
        if (info != null) {
            Intent intent = new Intent(activity, DiscussionDetailActivity.class);
            intent.putExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_DISCUSSION_DATA", info);
            // Request code 3010; any OK result from the detail screen reloads the list from page
            // 1.
            startActivityForResult(intent, 3010);
        }
    }


    /**
     * On refresh page is reset to 0 and incremented to 1; on load-more it just advances. Example:
     * after two loads page is 2, a refresh requests page 1 and a later load-more requests page 2
     * again. Each request asks for 20 items.
     */
    private void loadDiscussions(boolean isRefresh) {
        if (isRefresh)
            page = 0;
        page++;

        VHttpClientUsage.getDiscussionList(activity, page, 20, bbsData.getType(), bbsData.getItemNo(), "", "", "", "", "no", "desc", new VHttpClientListener() {
            @Override
            public void onRequest() {
                // While a request is in flight the spinner is shown and load-more is paused, so
                // the endless adapter does not request another page.
                setRefreshing(true);
                if (loadMoreAdapter != null)
                    loadMoreAdapter.onDataReady(false);
            }

            @Override
            public void onSuccess(JSONObject jo) {
                if (jo != null) {
                    setupToolbar();

                    ArrayList<DiscussionData> list = GHttpClientResponseParser.parseDiscussionList(activity, jo);
                    if (list != null) {
                        // The page field is read when the response arrives, so the first page
                        // clears the old items and every later page appends to them.
                        if (page == 1) {
                            adapter.getItems().clear();
                        }
                        adapter.getItems().addAll(list);

                        // A short page marks the end. For example, 12 items stops further
                        // requests, while exactly 20 keeps load-more on, so one more request may
                        // come back empty.
                        if (list.size() < 20) {
                            if (loadMoreAdapter != null)
                                loadMoreAdapter.onDataReady(false);
                        } else {
                            if (loadMoreAdapter != null)
                                loadMoreAdapter.onDataReady(true);
                        }
                    }
                }
                // The adapter is notified and the spinner stopped even when the response is null
                // or cannot be parsed.
                adapter.notifyDataSetChanged();
                setRefreshing(false);
            }

            @Override
            public void onFailure(ErrorInfo error) {
                // On failure the spinner stops and load-more stays off, so no further page is
                // requested automatically.
                setRefreshing(false);
                if (loadMoreAdapter != null) {
                    loadMoreAdapter.onDataReady(false);
                }
            }
        });
    }


    //---------------------------------------------------------------------------------------------- 메뉴 및 옵션
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The board-edit menu is inflated only for a logged-in user whose stored user number
        // equals the board's owner number.
        if (StGamerUtil.isLogin(activity)) {
            if (TextUtils.equals(bbsData.getUserNo(), TrayPreferenceUtils.getString(activity, "tv.streetgamer.preference.KEY_USER_NO"))) {
                // Inflate the menu; this adds items to the action bar if it is present.
                getMenuInflater().inflate(R.menu.activity_discussion_list, menu);
            }
        }
        // Returning true shows the menu even when nothing was inflated.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;

        switch (item.getItemId()) {
		/* android.R.id.home */
            case android.R.id.home:
                // The home button behaves like back and leaves consumed false.
                onBackPressed();
                break;

            /* action_edit_bbs */
            case R.id.action_edit_bbs: {
                Intent intent = new Intent(activity, SettingBbsActivity.class);
                intent.putExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_BBS_DATA", bbsData);
                // Request code 3012 is handled in onActivityResult.
                startActivityForResult(intent, 3012);
                consumed = true;
            }
            break;

            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored for every request code.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                /* 토론글 작성 */
                case 3008:
                    // If the writer returned the new discussion it goes to the top without a
                    // network call; the break inside skips the reload, which is used only when no
                    // discussion came back.
                    if (data != null) {
                        DiscussionData newInfo = (DiscussionData) data.getParcelableExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_DISCUSSION_DATA");
                        if (newInfo != null) {
                            adapter.getItems().add(0, newInfo);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    loadDiscussions(true);
                    break;

			/* 토론 상세보기 */
                case 3010:
                    loadDiscussions(true);
                    break;

                /* 토론방 설정 변경 리퀘스트 */
                case 3012:
                    // The change is passed back to this activity's caller. A finish action closes
                    // the screen, and otherwise the returned board replaces bbsData and the titles
                    // are refreshed.
                    setResult(RESULT_OK);
                    if (data != null) {
                        if (TextUtils.equals(data.getAction(), "tv.streetgamer.intent.action.ACTION_FINISH_ACTIVITY")) {
                            finish();
                        } else {
                            bbsData = (BbsData) data.getParcelableExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_BBS_DATA");
                            setupToolbar();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 when the app bar is fully expanded and becomes more negative as it
        // collapses, so height plus offset is the part still visible. Example: with a height of
        // 600 and a minimum of 100 the threshold is 200; an offset of -450 leaves 150 and disables
        // refresh, while -300 leaves 300 and enables it.
        if (collapsingToolbar.getHeight() + verticalOffset < (2 * ViewCompat.getMinimumHeight(collapsingToolbar))) {
            refreshLayout.setEnabled(false);
        } else {
            refreshLayout.setEnabled(true);
        }
    }


    /**
     * Turns a color name into a color value with ColorUtils, then applies it to the collapsing
     * toolbar scrim and title (only with an action bar on KitKat or later), to the status bar and
     * to the FAB tint. An empty or null name changes nothing.
     */
    public void applyThemeColor(String color_name) {
        if (!TextUtils.isEmpty(color_name)) {
			/* color name to color value */
            int theme_color = ColorUtils.getConvertColor(activity, color_name);

			/* CollapsingToolbarLayout */
            if (getSupportActionBar() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                CollapsingToolbarLayout cToolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
                cToolbar.setContentScrimColor(theme_color);

                // The existing title is wrapped in colored text, and the title is replaced only
                // when ColorUtils returns a result.
                Spanned title = ColorUtils.getColorText(theme_color, getSupportActionBar().getTitle().toString());
                if (title != null)
                    getSupportActionBar().setTitle(title);
            }

            getWindow().setStatusBarColor(theme_color);

			/* fab */
            fab.setBackgroundTintList(ColorStateList.valueOf(theme_color));
        }
    }


    //---------------------------------------------------------------------------------------------- DELETE 관련
    private synchronized void deleteDiscussion(String commentNo) {
        VHttpClientUsage.deleteDiscussion(activity, commentNo, new VHttpClientListener() {
            @Override
            public void onRequest() {
                setRefreshing(true);
            }

            @Override
            public void onSuccess(JSONObject jo) {
                setRefreshing(false);

                GCommonUI.showToast(activity, R.string.msg_success_delete);
            }

            @Override
            public void onFailure(ErrorInfo error) {
                setRefreshing(false);
            }
        });
    }


    /* 관리자 댓글 삭제 */
    private synchronized void deleteDiscussionAsAdmin(String commentNo) {
        // The forced delete is sent only when StGamerUtil.login returns true for this activity;
        // otherwise nothing is requested.
        if (StGamerUtil.login(activity)) {
            VHttpClientUsage.deleteDiscussionForce(activity, commentNo, new VHttpClientListener() {
                @Override
                public void onRequest() {
                    setRefreshing(true);
                }

                @Override
                public void onSuccess(JSONObject jo) {
                    setRefreshing(false);

                    GCommonUI.showToast(activity, R.string.msg_success_delete);
                }

                @Override
                public void onFailure(ErrorInfo error) {
                    setRefreshing(false);
                }
            });
        }
    }

}
