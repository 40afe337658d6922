/*
 * Shows the detail pane for one video: a list header with title, description, counts, uploader,
 * linked game and a comment input, sitting above a paged comment list. The video arrives either as
 * parcelled data or as an item number that onCreate fetches. Each fetch result is posted through
 * the handler so that setVideoInfoUI fills the header, and for non-live videos that method also
 * loads comment page one. Comment write, delete and mention requests reload page one when they
 * succeed, while the footer view loads the next page. A receiver registered in onCreate and
 * unregistered in onDestroy handles refresh, like and subscription broadcasts, and popup menus
 * offer edit and delete only to the owner or an admin.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.CommentData;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.GameData;
import com.lanrivio.streetgamer.data.UserData;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.net.GHttpClientResponseParser;
import com.lanrivio.streetgamer.ui.adapter.CommentListAdapter;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.ui.customui.RoundedAppCompatImageView;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.FragmentController;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.SoftKeyboard;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.StaticHandlerFactory;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.lanrivio.streetgamer.util.YouTubeSubscribeHelper;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;

import java.util.ArrayList;
import java.util.HashMap;

import lab.ggoma.external.SGRGoogle;
import lab.ggoma.utils.GGomaRecordHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so one onClick method serves the header thumbnails and the
 * comment row views that the adapter reports back, dispatching on the clicked view's id.
 */
public class VideoInfoFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "GGOMA_" + VideoInfoFragment.class.getSimpleName();
    //Message ID
    private static final int HANDLER_SET_VIDEO_INFO_UI = 2;
    /**
     * Message codes read by newHandler: HANDLER_SET_VIDEO_INFO_UI carries a VideoData in msg.obj,
     * while this one carries no payload and only tells the adapter to redraw.
     */
    private static final int HANDLER_REFRESH_LIST = 3;
    //Default Row Count
    private static final int DEFAULT_LIST_ROW_CNT = 20;

    private TextView txtviewTitle;
    private TextView txtviewDescription;
    private ExpandableTextView expandTxtviewDescription;
    private TextView txtviewViewCnt;
    private TextView txtviewLikeCnt;
    private AppCompatImageView imgViewLikeBtn;
    private TextView txtviewUploadedDate;
    private TextView txtviewGameName;
    private TextView txtviewGameSummary;
    private ImageButton btnMenu;
    private ImageButton btnReport;

    /**
     * Footer row below the comments; a tap loads the next page, and requestCommentList shows it
     * only after a page comes back full and hides it after a short one.
     */
    private View footerMoreView;
    private TextView txtviewCommentCnt;
    private RoundedAppCompatImageView imgviewMyThumb;
    private EditText edittxtComment;
    private ImageButton btnSendComment;

    private ViewGroup fragmentRootView;
    /**
     * Glide options that show the default profile image when an avatar fails to load; used for the
     * comment input avatar and the mention panel avatar.
     */
    private RequestOptions mUserRequestOptions;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private CommentListAdapter adapter;
    /**
     * Created in onCreate with animations disabled; setDefaultRequestOptions is later called on
     * this same manager, which replaces its defaults for every later load made through it.
     */
    private RequestManager mGlideRequestManager;

    private TextView txtviewNick;
    private TextView txtviewSummary;
    private RoundedAppCompatImageView imgviewUserThumb;
    private CheckedTextView chkTxtviewGameInstall;

    private ImageButton btnSendMention;
    /**
     * Reply panel kept outside the list; the soft-keyboard callback shows and hides it, and it is
     * hidden again when the mention input loses focus or a reply is sent.
     */
    private RelativeLayout layoutMentionRoot;
    /**
     * Watches the root view for the keyboard opening and closing; created in onCreateView and
     * opened or closed by the mention menu.
     */
    private SoftKeyboard softKeyboard;
    private EditText editTextMention;

    /**
     * Created in onCreate from newHandler; network callbacks hand UI work to it by message or post
     * instead of updating views in place.
     */
    private Handler handler = null;

    /**
     * Item number used by every video refresh; set from arguments in onAttach and, when parcelled
     * data is given, taken from that data instead of the plain argument.
     */
    private String currentVideoItemNo = "";
    /**
     * The video on screen; null until the arguments supply it or requestVideoInfo parses a
     * response, which is why most handlers check it before use.
     */
    private VideoData currentVideoData;

    /**
     * Next comment page to request, counted from 1; reset to 1 on a refresh and advanced only
     * after a full page arrives.
     */
    private int commentListPageNo = 1;
    private View layoutGameRoot;
    private RoundedAppCompatImageView imgviewGameThumb;

    /**
     * Callback that StaticHandlerFactory wraps in onCreate; routes the two message codes to
     * filling the header or redrawing the comment list.
     */
    private StaticHandlerFactory.IStaticHandler newHandler = new StaticHandlerFactory.IStaticHandler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_SET_VIDEO_INFO_UI:
                    VideoData videoData = (VideoData) msg.obj;
                    setVideoInfoUI(videoData);
                    break;
                //List Refresh
                case HANDLER_REFRESH_LIST:
                    // The adapter is created only in onCreateView, so a redraw message that
                    // arrives before the view exists is dropped.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the fragment from an item number alone; onCreate then fetches the full video by that
     * number.
     */
    public static VideoInfoFragment newInstance(String itemNo) {
        Bundle b = new Bundle();
        b.putString("tv.streetgamer.fragmentKEY_VALUE_ITEM_NO", itemNo);
        return newInstance(b);
    }

    /**
     * Builds the fragment from ready VideoData; onAttach takes the item number from it, so
     * onCreate makes no fetch.
     */
    public static VideoInfoFragment newInstance(VideoData video) {
        Bundle b = new Bundle();
        b.putParcelable("tv.streetgamer.fragmentKEY_VALUE_VIDEO_DATA", video);
        return newInstance(b);
    }

    /**
     * Both public factories always pass a Bundle, so the null check matters only for other callers
     * inside this class.
     */
    private static VideoInfoFragment newInstance(Bundle b) {
        VideoInfoFragment f = new VideoInfoFragment();
        if (b != null) {
            f.setArguments(b);
        }
        return f;
    }

    /**
     * Subscribes broadcastReceiver to the four app actions; RECEIVER_NOT_EXPORTED means only
     * broadcasts from this app are delivered. Called once from onCreate and paired with the
     * unregister in onDestroy.
     */
    private void settingBroadCast() {
        IntentFilter filters = new IntentFilter();
        filters.addAction("tv.streetgamer.intent.action.ACTION_REFRESH_VIDEO_INFO");
        filters.addAction("tv.streetgamer.intent.action.ACTION_YOUTUBE_SUBCRIPTIONS");
        filters.addAction("tv.streetgamer.intent.action.ACTION_POST_LIKE_COMPLETE");
        filters.addAction("tv.streetgamer.intent.action.ACTION_POST_LIKE_ALREADY_COMPLETE");
        ContextCompat.registerReceiver(mAct, broadcastReceiver, filters, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Opens a VideoListFragment filtered to the given game on top of the player info container; it
     * does nothing without a game or when the activity has no such container.
     */
    public void startTargetGameVideoListFragment(GameData game) {
        if (game == null) return;

        if (mAct.findViewById(R.id.layout_player_info) == null) {
            return;
        }

        VideoListFragment fragment = new VideoListFragment();
        Bundle b = getVideoListFragmentArgument(game);
        fragment.setArguments(b);

        // The list is added rather than replacing this fragment and goes on the back stack, so
        // Back returns here; commitAllowingStateLoss lets the commit run even after the activity
        // state was saved.
        mAct.getSupportFragmentManager().beginTransaction()
                .add(R.id.layout_player_info, fragment, fragment.getClass().getName())
                .addToBackStack(fragment.getClass().getName())
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commitAllowingStateLoss();
    }

    /**
     * Packs the game's name, package, icon, background and install URL, plus mode 1 and the flag
     * that shows the game info block.
     */
    private Bundle getVideoListFragmentArgument(GameData game) {
        Bundle b = new Bundle();
        b.putString("tv.streetgamer.fragmentKEY_VALUE_GAME_NAME", game.getGameName());
        b.putString("tv.streetgamer.fragmentKEY_VALUE_GAME_PACKAGE_NAME", game.getPackageName());
        b.putString("tv.streetgamer.fragmentKEY_VALUE_GAME_ICON_URL", game.getGameIconUrl());
        b.putString("tv.streetgamer.fragmentKEY_VALUE_GAME_BG_URL", game.getGameBgUrl());
        b.putInt("tv.streetgamer.fragmentKEY_VALUE_MODE", 1);
        b.putBoolean("tv.streetgamer.fragmentKEY_VALUE_IS_SHOW_GAME_INFO", true); //게임정보 노출
        b.putString("tv.streetgamer.fragmentKEY_VALUE_GAME_INSTALL_URL", game.getInstallUrl()); //게임설치 URI
        return b;
    }

    /**
     * Posts to the refresh layout so it can be called from any network callback; the spinner
     * changes only when the video has an item number, which matches the disabled pull-to-refresh
     * for videos without one.
     */
    private void showRefreshProgress(final boolean isShow) {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (currentVideoData != null && !TextUtils.isEmpty(currentVideoData.getItemNo())) {
                    refreshLayout.setRefreshing(isShow);
                }
            }
        });
    }

    /**
     * Fetches the full profile for the tapped user before opening the profile screen, because the
     * thumbnail tags hold only a user number, a nick and sometimes a color.
     */
    public void startProfileFragment(UserData user) {
        if (user == null) return;
        // The profile is fetched for the user that was passed.
        VHttpClientUsage.getUserInfo(mAct, user.getUserNo(), "", new VHttpClientListener() {
            @Override
            public void onRequest() {
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {

                    // The response may arrive after the player was closed; when the player
                    // container is gone, the profile is not opened.
                    if (mAct.findViewById(R.id.layout_player_info) == null) return;

                    UserData userData = GHttpClientResponseParser.parseUserData(jsonObject);
                    Bundle b = new Bundle();
                    b.putString("tv.streetgamer.fragmentKEY_VALUE_USER_NO", userData.getUserNo());
                    b.putParcelable("tv.streetgamer.fragmentKEY_VALUE_USER_DATA", userData);
                    // Opens the profile in the menu container, a different container from the one
                    // checked above; any parse failure is swallowed and nothing opens.
                    FragmentController.getInstance().showFragment("USER_PROFILE", b, R.id.fragment_menu, mAct.getSupportFragmentManager());
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(ErrorInfo info) {
            }
        });
    }

    /**
     * Reads the arguments before onCreate runs; parcelled video data wins over a plain item
     * number, so when data is present currentVideoItemNo matches its item number.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getArguments() != null) {
            currentVideoItemNo = getArguments().getString("tv.streetgamer.fragmentKEY_VALUE_ITEM_NO");
            currentVideoData = getArguments().getParcelable("tv.streetgamer.fragmentKEY_VALUE_VIDEO_DATA");

            if (currentVideoData != null) {
                currentVideoItemNo = currentVideoData.getItemNo();
            }
        }
    }

    /**
     * Fetches the video only when no parcelled data came; a fragment created with neither an item
     * number nor data starts empty and never requests one.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (currentVideoData == null) {
            if (!TextUtils.isEmpty(currentVideoItemNo)) {
                requestVideoInfo(currentVideoItemNo);
            }
        }
        // Bound to the activity rather than to the fragment, with animations off by default for
        // every load through this manager.
        mGlideRequestManager =
                Glide.with(mAct).setDefaultRequestOptions(new RequestOptions().dontAnimate());
        mUserRequestOptions = new RequestOptions().error(R.drawable.ic_profile_none);

        // requestVideoInfo above runs asynchronously, so the handler is already assigned by the
        // time its callback posts through it; the receiver is registered here for the fragment's
        // whole life.
        handler = StaticHandlerFactory.create(newHandler);
        settingBroadCast();
    }

    /**
     * Builds the list header with the game, uploader, description and comment input views, then
     * the list with its footer and adapter, and wires the mention panel; the content itself is
     * filled later by setVideoInfoUI.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defaults to live: if the video or its type is missing, the exception is swallowed and
        // isLive stays true, so the comment input and footer are hidden below. A type of "Live" in
        // any letter case also counts as live.
        boolean isLive = true;
        try {
            isLive = currentVideoData.getType().equalsIgnoreCase("live");
        } catch (Exception e) {
        }

        // Inflated without a parent because it becomes a ListView header rather than a child of
        // the container.
        View comment_headerview = inflater.inflate(R.layout.headerview_video_info, null, false);

        // The category id is used as the game's package name for the install check.
        String gameId = currentVideoData != null ? currentVideoData.getCategoryId() : null;

        layoutGameRoot = comment_headerview.findViewById(R.id.layout_video_info_game_root);
        imgviewGameThumb = comment_headerview.findViewById(R.id.imgview_video_game_thumb);
        imgviewGameThumb.setOnClickListener(this);
        txtviewGameName = comment_headerview.findViewById(R.id.txtview_video_game_name);
        txtviewGameSummary = comment_headerview.findViewById(R.id.txtview_video_game_summary);
        chkTxtviewGameInstall = comment_headerview.findViewById(R.id.txtview_video_game_install_btn);

        // Installed game turns the button into a record action; otherwise it becomes a store link.
        // This label is chosen once, from the data known when the view is built.
        if (!TextUtils.isEmpty(gameId) && StGamerUtil.isPackageInstalled(mAct, gameId)) {
            //녹화하기 모드로 변경
            Drawable drawableRecord = ContextCompat.getDrawable(mAct, R.drawable.ic_videocam_white_18dp);
            // setCompoundDrawables draws nothing without explicit bounds, so they are set to the
            // drawable's own size first.
            drawableRecord.setBounds(0, 0, drawableRecord.getIntrinsicWidth(), drawableRecord.getIntrinsicHeight());
            chkTxtviewGameInstall.setCompoundDrawables(drawableRecord, null, null, null);
            chkTxtviewGameInstall.setText(R.string.menu_record);
        } else {
            Drawable drawableRecord = ContextCompat.getDrawable(mAct, R.drawable.ic_play_shopping_bag_white_18dp);
            drawableRecord.setBounds(0, 0, drawableRecord.getIntrinsicWidth(), drawableRecord.getIntrinsicHeight());
            chkTxtviewGameInstall.setCompoundDrawables(drawableRecord, null, null, null);
            chkTxtviewGameInstall.setText(R.string.action_game_list_go_to_playstore);
        }
        chkTxtviewGameInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Installation is checked again at tap time, so a game installed after the view
                // was built goes straight to recording; with an empty category id neither branch
                // runs and the tap does nothing.
                String gameId = currentVideoData.getCategoryId();
                if (!TextUtils.isEmpty(gameId) && StGamerUtil.isPackageInstalled(mAct, gameId)) {
                    //Case : 게임이 설치되어있는 경우
                    GameData game = new GameData();
                    game.setGameName(currentVideoData.getCategoryName());
                    game.setPackageName(gameId);
                    // Hands the activity a GameData that holds only the category name and the
                    // package name.
                    mAct.requestRecord(game, false);
                } else if (!TextUtils.isEmpty(gameId)) {
                    //Case : 게임이 설치되어있지 않고, 게임정보가 존재하는 경우
                    String installUrl = currentVideoData.getGameData().getInstallUrl();
                    StGamerUtil.openBrowser(mAct, installUrl);
                    try {
                        HashMap<String, String> info = new HashMap<>();
                        info.put("name", currentVideoData.getGameData().getGameName());
                        info.put("referer", VideoInfoFragment.class.getSimpleName());
                        // Records the store visit as a Crashlytics log line with the game name and
                        // this class as referer; any failure while building it is only logged.
                        FirebaseCrashlytics.getInstance().log("PlayStore : " + info);
                    } catch (Exception e) {
                        LogUtils.logDebug(TAG, e.toString());
                    }
                }

            }
        });
        // The game subtitle is set only here and only when it is non-empty; setVideoInfoUI never
        // touches it.
        if (currentVideoData != null && !currentVideoData.getGameData().getGameSubName().isEmpty())
            txtviewGameSummary.setText(currentVideoData.getGameData().getGameSubName());

        btnMenu = comment_headerview.findViewById(R.id.btn_video_info_menu);
        // Hidden by default; shown only to a logged-in user who owns the video or is an admin, and
        // only when the video has an item number to act on.
        btnMenu.setVisibility(View.GONE);
        if (StGamerUtil.isLogin(mAct)) {
            String currentUserNo = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NO");
            if ((currentVideoData != null && TextUtils.equals(currentVideoData.getUserNo(), currentUserNo)
                    || (StGamerUtil.isAdmin(mAct)))) {
                if (currentVideoData != null && !TextUtils.isEmpty(currentVideoData.getItemNo())) {
                    btnMenu.setVisibility(View.VISIBLE);
                }
            }
        }

        // Opens the edit and delete menu for the current item; a tap before any video is known
        // does nothing.
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentVideoData != null) {
                    showVideoInfoPopupMenu(v, currentVideoData.getItemNo());
                }
            }
        });

        btnReport = (ImageButton) comment_headerview.findViewById(R.id.btn_video_report);
        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reporting runs only when the login check with request code 3014 returns true.
                if (StGamerUtil.login(mAct, 3014)) {
                    report(currentVideoData);
                }
            }
        });

        txtviewTitle = comment_headerview.findViewById(R.id.txtview_video_info_title);
        // The expandable view's inner text view; it receives the link movement method later so
        // links in the description can be tapped.
        txtviewDescription = comment_headerview.findViewById(R.id.expandable_text);
        expandTxtviewDescription = comment_headerview.findViewById(R.id.expandtxtview_video_info_description);

        txtviewViewCnt = comment_headerview.findViewById(R.id.txtview_video_info_view_cnt);
        txtviewLikeCnt = comment_headerview.findViewById(R.id.txtview_video_info_like_cnt);
        imgViewLikeBtn = comment_headerview.findViewById(R.id.txtview_video_info_like_btn);
        txtviewUploadedDate = comment_headerview.findViewById(R.id.txtview_video_info_date);


        imgviewUserThumb = comment_headerview.findViewById(R.id.imgview_follow_thumb);
        imgviewUserThumb.setOnClickListener(this);
        txtviewNick = comment_headerview.findViewById(R.id.txtview_video_uploader_nick);
        txtviewSummary = comment_headerview.findViewById(R.id.txtview_video_uploader_summary);


        // Root inflated against the container without attaching, which is what onCreateView
        // expects.
        fragmentRootView = (ViewGroup) inflater.inflate(R.layout.fragment_video_info, container, false);
        refreshLayout = fragmentRootView.findViewById(R.id.refreshlayout);
        refreshLayout.setColorSchemeColors(mAct.getResources().getIntArray(R.array.gplus_colors));
        // Pull-to-refresh reloads the video, and for non-live videos setVideoInfoUI then reloads
        // comment page one as well.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestVideoInfo(currentVideoItemNo);
            }
        });

        listView = fragmentRootView.findViewById(android.R.id.list);
        // Added before setAdapter below, the order older platform ListViews require for header
        // views.
        listView.addHeaderView(comment_headerview);

// Comment Start
        txtviewCommentCnt = comment_headerview.findViewById(R.id.txtview_video_comment_input_cnt);
        imgviewMyThumb = comment_headerview.findViewById(R.id.imgview_video_comment_input_thumb);
        imgviewMyThumb.setOnClickListener(this);
        edittxtComment = comment_headerview.findViewById(R.id.edittxt_video_comment_input);
        // Tapping the comment input runs the login check, so guests are sent to log in before
        // typing.
        edittxtComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //로그인 요청
                StGamerUtil.login(mAct);
            }
        });
        btnSendComment = comment_headerview.findViewById(R.id.btn_video_comment_send);
        btnSendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only text is never sent, but the keyboard is hidden either
                // way; the input is cleared only after a write succeeds.
                if (StGamerUtil.login(mAct, 3014)) {
                    String comment = edittxtComment.getText().toString();
                    if (!TextUtils.isEmpty(comment.trim())) {
                        if (currentVideoData != null) {
                            requestCommentWrite(currentVideoData.getItemNo(), comment);
                        }
                    }

                    DeviceUtils.hideKeyboard(mAct);
                }
            }
        });


        footerMoreView = inflater.inflate(R.layout.footer_more_view_list, null, false);
        // Loads the next page; refresh false keeps commentListPageNo as the last full page left
        // it.
        footerMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCommentList(false);
            }
        });

        layoutMentionRoot = fragmentRootView.findViewById(R.id.layout_mention_input_root);
        btnSendMention = layoutMentionRoot.findViewById(R.id.btn_send);
        editTextMention = layoutMentionRoot.findViewById(R.id.edittxt_input);
        editTextMention.setHint(R.string.msg_videoinfo_hint_user_reply_input);
        // The keyboard's send action forwards to the send button, whose listener showCommentMenu
        // installs for each chosen comment.
        editTextMention.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (btnSendMention != null) {
                        btnSendMention.performClick();
                    }
                    return true;
                }
                return false;
            }
        });

        InputMethodManager imm = (InputMethodManager) mAct.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft-keyboard watcher is tied to the fragment root, so the mention panel follows the
        // keyboard: shown and focused when it opens, hidden when it closes.
        softKeyboard = new SoftKeyboard(fragmentRootView, imm);
        softKeyboard.setSoftKeyboardCallback(new SoftKeyboard.SoftKeyboardChanged() {
            @Override
            public void onSoftKeyboardHide() {
                LogUtils.logErrorIfDebug(TAG, "onSoftKeyboardHide");
                // Posted through the handler so the panel change runs as a separate step after the
                // callback returns.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (layoutMentionRoot != null) {
                            layoutMentionRoot.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onSoftKeyboardShow() {
                LogUtils.logErrorIfDebug(TAG, "onSoftKeyboardShow");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (layoutMentionRoot != null) {
                            layoutMentionRoot.setVisibility(View.VISIBLE);
                        }
                        editTextMention.requestFocus();
                    }
                });
            }
        });

        // Footer and adapter come after the header; the adapter starts with an empty list that
        // requestCommentList fills in place.
        listView.addFooterView(footerMoreView);
        adapter = new CommentListAdapter(mAct, new ArrayList<CommentData>());
        // Comment rows send their clicks to this fragment's onClick, which tells them apart by
        // view id.
        adapter.setOnClickListener(this);
        listView.setAdapter(adapter);

        LinearLayout videoCommnetInputRootView = comment_headerview.findViewById(R.id.view_video_comment_input_root);

        // Live videos get no comment input and no paging footer.
        if (isLive) {
            videoCommnetInputRootView.setVisibility(View.GONE);
            footerMoreView.setVisibility(View.GONE);
        }

        // A video that has data but no item number cannot be commented on or refreshed, so the
        // input, the footer and pull-to-refresh are all turned off.
        if (currentVideoData != null && TextUtils.isEmpty(currentVideoData.getItemNo())) {
            videoCommnetInputRootView.setVisibility(View.GONE);
            footerMoreView.setVisibility(View.GONE);
            refreshLayout.setEnabled(false);
        }
        return fragmentRootView;
    }

    /**
     * Posts whatever data is known now; setVideoInfoUI returns at once when it is still null, and
     * the later fetch in onCreate posts again when it completes.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Message msg = handler.obtainMessage(HANDLER_SET_VIDEO_INFO_UI, currentVideoData);
        handler.sendMessage(msg);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard when the fragment leaves the screen so it does not stay open over the
        // next one.
        DeviceUtils.hideKeyboard(mAct);
    }

    /**
     * Matches the registration done in onCreate; an exception from unregistering is logged and
     * does not stop onDestroy.
     */
    @Override
    public void onDestroy() {
        try {
            if (broadcastReceiver != null)
                mAct.unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            LogUtils.logDebug(TAG, e.toString());
        }
        super.onDestroy();
    }

    /**
     * Fills the header from the given video and, for non-live videos, reloads comment page one.
     * Returns early on null data or when the fragment is no longer added, since mAct and the views
     * are needed.
     */
    private void setVideoInfoUI(VideoData videoData) {
        if (videoData == null) return;
        if (!isAdded()) return;

        boolean isLive = true;
        try {
            // Live state is read from currentVideoData rather than the argument; every message
            // this class posts carries currentVideoData, so both are the same object.
            isLive = currentVideoData.getType().equalsIgnoreCase("live");
        } catch (Exception e) {
        }

        String gameId = videoData.getCategoryId();
        String gameName = videoData.getCategoryName();
        String gameThumbUrl = videoData.getCategoryThumb();

        // The game row is hidden first and shown again only when a game name exists, so a refresh
        // without a game removes it.
        layoutGameRoot.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(gameName)) {
            final GameData game = videoData.getGameData();
            Glide.with(mAct).load(gameThumbUrl).into(imgviewGameThumb);
            // The tag is read back by onClick to open this game's video list.
            imgviewGameThumb.setTag(game);
            txtviewGameName.setText(gameName);
            layoutGameRoot.setVisibility(View.VISIBLE);
        }

        String nick = videoData.getUserNickName();
        String thumbUrl = videoData.getUserThumb();
        String userNo = videoData.getUserNo();

        String title = videoData.getTitle();
        String description = videoData.getContent();
        String uploadDate = videoData.getTimeago();
        String countView = videoData.getViewCnt();
        String tags = videoData.getKeyword();
        String likeCount = videoData.getLikeCnt();
        String commentCount = videoData.getCommentCnt();

        txtviewTitle.setText(title);

        expandTxtviewDescription.setVisibility(View.GONE);
        // The description HTML is built by GGomaRecordHelper from the whole video and parsed into
        // spans, so links inside it work once the link movement method is set.
        String desc = GGomaRecordHelper.getRecordContextInfo(mAct, videoData);
        Spanned spanned = Html.fromHtml(desc);
        if (spanned != null) {
            expandTxtviewDescription.setText(spanned);
            txtviewDescription.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            expandTxtviewDescription.setText(desc);
        }

        expandTxtviewDescription.setVisibility(View.VISIBLE);
        txtviewViewCnt.setText(countView);

        // Stores the like count on currentVideoData with the liked flag cleared; the like
        // broadcasts set the flag to true later.
        setLikeBtn(false, likeCount);
        txtviewLikeCnt.setText(likeCount);
        txtviewUploadedDate.setText(uploadDate);

        setFollowBtn(false);
        if (imgviewUserThumb != null) {
            Glide.with(mAct).load(thumbUrl).into(imgviewUserThumb);
            UserData userData = new UserData();
            userData.setNickName(videoData.getUserNickName());
            userData.setUserNo(videoData.getUserNo());
            userData.setUserColor(videoData.getUserColor());
            // The tag holds the uploader's number, nick and color for the profile lookup started
            // from onClick.
            imgviewUserThumb.setTag(userData);
        }

        txtviewNick.setText(nick);
        txtviewSummary.setVisibility(View.GONE);

        // Subscription state is checked only for logged-in users on live videos.
        settingYoutubeSubcriptions();

        if (!isLive) {
            // The label is the comment resource text, a space and the count; for example a
            // resource "Comments" and a count of "12" give "Comments 12".
            String commentCnt = mAct.getString(R.string.comment) + " " + commentCount;
            txtviewCommentCnt.setText(commentCnt);

            if (StGamerUtil.isLogin(mAct)) {
                String commentInputThumbUrl = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_THUMB_URL");
                if (imgviewMyThumb != null) {
                    // Installs the avatar error options as the shared manager's defaults before
                    // loading the viewer's own thumbnail.
                    mGlideRequestManager
                            .setDefaultRequestOptions(mUserRequestOptions)
                            .load(commentInputThumbUrl).into(imgviewMyThumb);
                    String myUserNo = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NO");
                    String myUserName = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NAME");
                    UserData userData = new UserData();
                    userData.setUserNo(myUserNo);
                    userData.setNickName(myUserName);

                    // The tag lets a tap on the input avatar open the viewer's own profile through
                    // startProfileFragment.
                    imgviewMyThumb.setTag(userData);
                }
            }
            // A refresh resets to page 1, and the old list is cleared when the response arrives.
            requestCommentList(true);
        }

        imgViewLikeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Normal delete by the owner; on success it broadcasts a video-list refresh and removes the
     * draggable player fragment.
     */
    private void requestDeleteVideo(String itemNo) {
        VHttpClientUsage.deleteVideo(mAct, itemNo, new VHttpClientListener() {
            @Override
            public void onRequest() {
                showRefreshProgress(true);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // 목록 갱신 이벤트 보냄.
                mAct.sendBroadcast(new Intent().setAction("tv.streetgamer.intent.action.ACTION_REFRESH_VIDEO_LIST"));

                //플레이어 종료
                FragmentController.getInstance().removeFragment(mAct.getSGRDraggablePlayerFragment(), mAct.getSupportFragmentManager());
                showRefreshProgress(false);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                showRefreshProgress(false);
            }
        });
    }

    /**
     * Admin delete of another user's comment; success reloads page one, while failures are
     * ignored.
     */
    private void requestDeleteVideoCommentForce(String commentNo) {
        VHttpClientUsage.deleteVideoCommentForce(mAct, commentNo, new VHttpClientListener() {
            @Override
            public void onRequest() {
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                requestCommentList(true);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
            }
        });
    }

    /**
     * Admin delete of another user's video; on success the activity finishes with RESULT_OK
     * instead of removing the player fragment.
     */
    private void requestDeleteVideoForce(String itemNo) {
        VHttpClientUsage.deleteVideoForce(mAct, itemNo, new VHttpClientListener() {
            @Override
            public void onRequest() {
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                //플레이어 종료
                mAct.setResult(Activity.RESULT_OK);
                mAct.finish();
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
            }
        });
    }

    /**
     * Fetches the video by item number; the "post" object in the response holds the video.
     * onRequest turns the spinner on and every outcome turns it off.
     */
    private void requestVideoInfo(String itemNo) {

        VHttpClientUsage.getVideoInfo(mAct, itemNo, new VHttpClientListener() {

            @Override
            public void onRequest() {
                showRefreshProgress(true);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject != null) {
                    JSONObject jsonVideoData = jsonObject.optJSONObject("post");
                    if (jsonVideoData != null) {
                        // The newly parsed video replaces currentVideoData before the UI refresh;
                        // a parse failure keeps the current video.
                        VideoData parsedVideoData = GHttpClientResponseParser.parseVideoData(mAct, jsonVideoData);
                        if (parsedVideoData != null) {
                            currentVideoData = parsedVideoData;

                            Message msg = handler.obtainMessage(HANDLER_SET_VIDEO_INFO_UI, currentVideoData);
                            handler.sendMessage(msg);
                        }
                    }
                }
                // The spinner is cleared even when the response has no post object or parsing
                // fails.
                showRefreshProgress(false);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                showRefreshProgress(false);
            }
        });
    }

    /**
     * Updates only the data model; no view changes here.
     */
    private void setLikeBtn(final boolean isLike, final String likeCount) {

        if (currentVideoData == null) {
            return;
        }

        currentVideoData.setIsLike(isLike);
        currentVideoData.setLikeCnt(likeCount);
    }

    private void setFollowBtn(boolean isFollow) {
    }

    /**
     * Loads one page of DEFAULT_LIST_ROW_CNT comments ordered by "no" descending. Does nothing
     * before onCreateView has built the adapter or when the video has no item number.
     */
    private void requestCommentList(final boolean refresh) {
        if (adapter == null) return;

        if (currentVideoData == null || TextUtils.isEmpty(currentVideoData.getItemNo())) {
            return;
        }

        if (refresh) {
            commentListPageNo = 1;
        }

        VHttpClientUsage.getCommentList(mAct, commentListPageNo, DEFAULT_LIST_ROW_CNT, currentVideoData.getItemNo(), "no", "desc",
                new VHttpClientListener() {
                    @Override
                    public void onRequest() {
                        showRefreshProgress(true);
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {

                        if (jsonObject != null && adapter != null && adapter.getCommentList() != null) {

                            // Page one clears the list only once the response is in, so the old
                            // comments stay visible while a reload is pending.
                            if (commentListPageNo == 1) {
                                adapter.getCommentList().clear();
                            }

                            // Example with 20 rows per page: a page of 20 comments shows the
                            // footer and moves on to page 2; a later page of 7 hides the footer
                            // and leaves the page number unchanged.
                            ArrayList<CommentData> tempCommentList = GHttpClientResponseParser.parseCommentDataList(mAct, jsonObject);
                            adapter.getCommentList().addAll(tempCommentList);
                            // The adapter redraw goes through the handler instead of being called
                            // here.
                            handler.sendEmptyMessage(HANDLER_REFRESH_LIST);

                            if (tempCommentList.size() >= DEFAULT_LIST_ROW_CNT) {
                                if (footerMoreView != null) {
                                    footerMoreView.setVisibility(View.VISIBLE);
                                }
                                commentListPageNo++;
                            } else {
                                if (footerMoreView != null) {
                                    footerMoreView.setVisibility(View.GONE);
                                }
                            }
                        }
                        showRefreshProgress(false);
                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                        showRefreshProgress(false);
                    }
                });
    }

    /**
     * Deletes the viewer's own comment, then reloads page one.
     */
    private void requestCommentDelete(final String no) {
        VHttpClientUsage.deleteComment(mAct, no, new VHttpClientListener() {

            @Override
            public void onRequest() {
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                requestCommentList(true);
                showRefreshProgress(false);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                showRefreshProgress(false);
            }
        });
    }

    /**
     * Shares mCommentWriteHttpClientListener with mention replies, so both clear the input and
     * reload page one on success.
     */
    private void requestCommentWrite(String itemNo, String comment) {
        VHttpClientUsage.postCommentWrite(mAct, itemNo, comment, mCommentWriteHttpClientListener);
    }

    /**
     * Row-tap menu that offers a reply to the tapped comment's author; the CommentData comes from
     * the view's tag_info tag.
     */
    private void showCommentMenu(final View view) {
        PopupMenu popupMenu = new PopupMenu(mAct, view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_player_comment_popup, popupMenu.getMenu());

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_comment_mention:

                        if (StGamerUtil.login(mAct, 3014)) {
                            if (view != null) {
                                final CommentData data = (CommentData) view.getTag(R.string.tag_info);

                                if (data == null) return true;

                                // The mention panel shows the target's avatar and nick, and its
                                // text is cleared so each reply starts empty.
                                ImageView imgviewTargetThumb = layoutMentionRoot.findViewById(R.id.imgview_metion_target_thumb);
                                mGlideRequestManager
                                        .setDefaultRequestOptions(mUserRequestOptions)
                                        .load(data.getUserThumbUrl()).into(imgviewTargetThumb);

                                TextView txtviewNickname = layoutMentionRoot.findViewById(R.id.txtview_metion_target_nickname);
                                txtviewNickname.setText(data.getNick());

                                editTextMention.setText("");
                                // A new focus listener replaces the earlier one each time this
                                // menu item is chosen.
                                editTextMention.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                    @Override
                                    public void onFocusChange(View v, boolean hasFocus) {
                                        LogUtils.logErrorIfDebug(TAG, "hasFocus : " + hasFocus);
                                        if (!hasFocus) {
                                            layoutMentionRoot.setVisibility(View.GONE);
                                        }
                                    }
                                });
                                // Opening the keyboard fires onSoftKeyboardShow, which shows the
                                // panel and focuses the input.
                                softKeyboard.openSoftKeyboard();

                                // Replaces the send listener so it captures this comment's data; a
                                // send always targets the comment chosen last.
                                btnSendMention.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!TextUtils.isEmpty(editTextMention.getText().toString())) {
                                            if (StGamerUtil.login(mAct)) {
                                                String name = data.getNick();
                                                String key = data.getUserNo();
                                                // The mention list is a JSON array with one object
                                                // mapping the author's user number to their nick,
                                                // for example [{"1001":"player"}].
                                                JSONObject jObj = new JSONObject();
                                                JSONArray wUList = null;
                                                try {
                                                    jObj.put(key, name);
                                                    wUList = new JSONArray();
                                                    wUList.put(jObj);

                                                } catch (Exception e) {
                                                    LogUtils.logDebug(TAG, e.toString());
                                                }

                                                // If building the JSON failed, the list stays null
                                                // and nothing is sent.
                                                if (wUList != null) {
                                                    VHttpClientUsage.postCommentWrite(mAct, data.getItemNo(), editTextMention.getText().toString(), wUList, mCommentWriteHttpClientListener);
                                                }
                                            }
                                        }
                                        // The panel and keyboard close whether or not a reply was
                                        // sent.
                                        layoutMentionRoot.setVisibility(View.GONE);
                                        softKeyboard.closeSoftKeyboard();
                                    }
                                });
                            }
                        }
                        break;
                    default:
                        break;

                }
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Overflow menu for a comment: report for any logged-in user, delete for the comment's author
     * or an admin, and both entries hidden for guests.
     */
    private void showCommentPopupMenu(View view) {
        final CommentData data = (CommentData) view.getTag(R.string.tag_info);

        if (data == null)
            return;

        final String commentNo = data.getCommentNo();

        PopupMenu popupMenu = new PopupMenu(mAct, view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_commentlist_popup, popupMenu.getMenu());

        MenuItem deleteMenuItem = popupMenu.getMenu().findItem(R.id.menu_delete);
        if (deleteMenuItem != null) {
            deleteMenuItem.setVisible(false);
        }

        MenuItem reportMenuItem = popupMenu.getMenu().findItem(R.id.menu_report);
        if (reportMenuItem != null) {
            reportMenuItem.setVisible(false);
        }

        if (StGamerUtil.isLogin(mAct)) {
            reportMenuItem.setVisible(true);
            if (TextUtils.equals(data.getUserNo(), TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NO")) || StGamerUtil.isAdmin(mAct)) {
                deleteMenuItem.setVisible(true);
            }
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_delete:

                        // An admin deleting another user's comment uses the force endpoint; the
                        // author deleting their own uses the normal one.
                        if (StGamerUtil.isAdmin(mAct) && !TextUtils.equals(data.getUserNo(), TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NO"))) {
                            requestDeleteVideoCommentForce(commentNo);
                        } else {
                            requestCommentDelete(commentNo);
                        }
                        break;
                    case R.id.menu_report:
                        report(data);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Dispatches by view id; the thumbnail cases read the GameData or UserData stored in the
     * clicked view's tag.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {

            case R.id.btn_video_comment_menu:
                showCommentPopupMenu(v);
                break;

            case R.id.layout_video_comment_txt_container:
                showCommentMenu(v);
                break;

            case R.id.imgview_video_game_thumb:
                startTargetGameVideoListFragment((GameData) v.getTag());
                break;

            case R.id.imgview_video_comment_user_thumb:
            case R.id.imgview_follow_thumb:
                startProfileFragment((UserData) v.getTag());
                break;

            case R.id.imgview_video_comment_input_thumb:
                startProfileFragment((UserData) v.getTag());
                break;

            default:
                break;
        }
    }

    /**
     * Owner and admin menu for the video, with edit-title and delete entries.
     */
    private void showVideoInfoPopupMenu(View v, final String itemNo) {
        PopupMenu popupMenu = new PopupMenu(mAct, v);
        popupMenu.getMenuInflater().inflate(R.menu.menu_videoinfo_popup, popupMenu.getMenu());

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_update:
                        showUpdateVideoInfoDialog(currentVideoData);
                        break;
                    case R.id.menu_delete:
                        showDeleteConfirmDialog(itemNo);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Asks for confirmation first; an admin deleting another user's video uses the force endpoint,
     * anyone else the normal delete.
     */
    private void showDeleteConfirmDialog(final String itemNo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
        builder.setMessage(R.string.msg_delete_confirm);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (StGamerUtil.isAdmin(mAct) && !TextUtils.equals(currentVideoData.getUserNo(), TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NO"))) {
                    requestDeleteVideoForce(itemNo);
                } else {
                    requestDeleteVideo(itemNo);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        GCommonUI.showAlertDialog(mAct, builder);
    }

    /**
     * Whether the edit dialog toggled the keyboard open, so cancelling toggles it back only when
     * it was opened.
     */
    private boolean keyboardVisible = false;

    /**
     * Edit dialog for the title only; the second text argument sent to updateVideoInfo is always
     * empty.
     */
    private void showUpdateVideoInfoDialog(final VideoData videoData) {
        LogUtils.logErrorIfDebug(TAG, "showUpdateVideoInfoDialog ");
        keyboardVisible = false;
        View updateVideoInfoView = mAct.getLayoutInflater().inflate(R.layout.view_alert_input_modify_videoinfo, null);

        final EditText edittxtVideoTitle = updateVideoInfoView.findViewById(R.id.edittxt_videoinfo_video_title);
        edittxtVideoTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LogUtils.logErrorIfDebug(TAG, "onFocusChange : " + keyboardVisible);
                // Only the first focus gain toggles the keyboard, because a second toggle would
                // close it again.
                if (!keyboardVisible && hasFocus) {
                    DeviceUtils.toggleKeyboard(mAct);
                    keyboardVisible = true;
                }
            }
        });
        edittxtVideoTitle.setText(videoData.getTitle());
        edittxtVideoTitle.requestFocus();

        AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
        builder.setView(updateVideoInfoView);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (videoData != null) {
                    final String itemNo = videoData.getItemNo();
                    final String title = edittxtVideoTitle.getText().toString();

                    // Sends only a non-blank title that differs from the current one; a blank
                    // entry or the unchanged title closes the dialog without a request.
                    if (!TextUtils.isEmpty(title.trim()) && !TextUtils.equals(title, videoData.getTitle())) {
                        VHttpClientUsage.updateVideoInfo(mAct, itemNo, title, "", new VHttpClientListener() {

                            @Override
                            public void onRequest() {
                            }

                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                if (currentVideoData != null) {
                                    // Refetches the video so the header shows the new title.
                                    requestVideoInfo(currentVideoData.getItemNo());
                                }

                                showRefreshProgress(false);
                            }

                            @Override
                            public void onFailure(ErrorInfo errorInfo) {
                                showRefreshProgress(false);
                            }
                        });
                    }
                }
                // cancel rather than dismiss, so the cancel listener runs and restores the
                // keyboard.
                dialog.cancel();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Runs for both buttons and for back or outside taps, toggling the keyboard closed when
        // this dialog opened it.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LogUtils.logErrorIfDebug(TAG, "onCancel : " + keyboardVisible);
                if (keyboardVisible) {
                    DeviceUtils.toggleKeyboard(mAct);
                }
            }
        });
        GCommonUI.showAlertDialog(mAct, builder);
    }

    /**
     * Shared by plain comments and mention replies: success clears the main input, hides the
     * keyboard and reloads page one, while failure changes nothing.
     */
    private VHttpClientListener mCommentWriteHttpClientListener = new VHttpClientListener() {

        @Override
        public void onRequest() {
        }

        @Override
        public void onSuccess(JSONObject jsonObject) {

            if (jsonObject != null) {
                if (edittxtComment != null) {
                    edittxtComment.setText("");
                }
                DeviceUtils.hideKeyboard(mAct);
                requestCommentList(true);
            }

            showRefreshProgress(false);
        }

        @Override
        public void onFailure(ErrorInfo errorInfo) {
        }
    };


    /**
     * Each action is checked on its own. Refresh refetches the video by item number, subscription
     * starts a subscribe request, and both like actions mark the video liked, but only a fresh
     * like also rates it on YouTube.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.logErrorIfDebug(TAG, "onReceive : " + intent.getAction());
            if (TextUtils.equals("tv.streetgamer.intent.action.ACTION_REFRESH_VIDEO_INFO", intent.getAction())) {
                requestVideoInfo(currentVideoItemNo);
            }

            if (TextUtils.equals("tv.streetgamer.intent.action.ACTION_YOUTUBE_SUBCRIPTIONS", intent.getAction())) {
                requestSubscription();
            }
            // Keeps the stored count and sets only the liked flag.
            if (TextUtils.equals("tv.streetgamer.intent.action.ACTION_POST_LIKE_COMPLETE", intent.getAction())) {
                setLikeBtn(true, currentVideoData.getLikeCnt());
                requestYouTubeVideoRate();
            }
            if (TextUtils.equals("tv.streetgamer.intent.action.ACTION_POST_LIKE_ALREADY_COMPLETE", intent.getAction())) {
                setLikeBtn(true, currentVideoData.getLikeCnt());
            }
        }
    };

    /**
     * Time of the last subscribe attempt in milliseconds; zero lets the first attempt through.
     */
    private long subcriptionsCheckTime = 0;

    /**
     * Runs only for logged-in users on live videos; when the helper reports an existing
     * subscription it broadcasts the completion action.
     */
    private synchronized void settingYoutubeSubcriptions() {
        if (!StGamerUtil.isLogin(mAct)) {
            return;
        }

        if (!currentVideoData.getType().equalsIgnoreCase("live")) {
            return;
        }
        YouTubeSubscribeHelper.requestSubscriptionsID(mAct, currentVideoData, new YouTubeSubscribeHelper.IYouTubeSubscribeHelper() {
            @Override
            public void onEvent(Object... obj) {
                final boolean isSubscribe = (boolean) obj[0];
                // Posted to mHandler so the broadcast is sent as a separate step after the helper
                // callback returns.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isSubscribe) {
                            mAct.sendBroadcast(new Intent().setAction("tv.streetgamer.intent.action.ACTION_YOUTUBE_SUBCRIPTIONS_COMPLETE"));
                        }
                    }
                });
            }
        });
    }

    /**
     * Allows one attempt every 3 seconds: with the last attempt at 10000 ms, a call at 12500 ms
     * gives 2500 < 3000 and returns, while a call at 13000 ms goes ahead.
     */
    private void requestSubscription() {
        long tempTime = System.currentTimeMillis();
        LogUtils.logErrorIfDebug(TAG, "subcriptionsCheckTime : "
                + subcriptionsCheckTime
                + " currentTimeMillis : "
                + tempTime
                + " calc : "
                + (tempTime - subcriptionsCheckTime));
        if ((tempTime - subcriptionsCheckTime) < 3 * 1000) {
            return;
        }
        subcriptionsCheckTime = tempTime;
        GCommonUI.showProgressDialog(mAct);
        YouTubeSubscribeHelper.subscription(mAct, currentVideoData, new YouTubeSubscribeHelper.IYouTubeSubscribeHelper() {
            @Override
            public void onEvent(Object... obj) {
                // The progress dialog is dismissed on every result; success also shows a toast,
                // broadcasts completion and reports the subscription to the server.
                GCommonUI.dismissProgressDialog(mAct);
                boolean isSubscribe = (boolean) obj[0];
                if (isSubscribe) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            GCommonUI.showToast(mAct, R.string.toast_message_youtube_subcriptions_success);
                            mAct.sendBroadcast(new Intent().setAction("tv.streetgamer.intent.action.ACTION_YOUTUBE_SUBCRIPTIONS_COMPLETE"));
                            postEventYouTubeSubscription();
                        }
                    });
                }
            }
        });
    }

    /**
     * Only for YouTube lives with an id: rates the video "like" on YouTube and reports the like to
     * the server, whose reply is only logged.
     */
    private void requestYouTubeVideoRate() {
        if (!currentVideoData.getLiveType().equals("youtube"))
            return;

        String youtubeId = currentVideoData.getYoutubeId();
        if (TextUtils.isEmpty(youtubeId))
            return;

        SGRGoogle.getInstance().youtubeVideoRate(mAct, youtubeId, "like", null);
        VHttpClientUsage.YouTubeVideoLike(mAct, currentVideoData.getItemNo(), new VHttpClientListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(JSONObject jsonObject) {

                if (jsonObject == null)
                    return;

                LogUtils.logErrorIfDebug(TAG, "onSuccess : " + jsonObject);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                if (errorInfo == null)
                    return;

                LogUtils.logErrorIfDebug(TAG, "onFailure : " + errorInfo.getErrorMsg());
            }
        });
    }

    /**
     * Reports the subscription for this item to the server; the result is only logged.
     */
    private void postEventYouTubeSubscription() {
        VHttpClientUsage.YouTubeSubscription(mAct, currentVideoData.getItemNo(), new VHttpClientListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject == null)
                    return;

                LogUtils.logErrorIfDebug(TAG, "onSuccess : " + jsonObject);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                if (errorInfo == null)
                    return;

                LogUtils.logErrorIfDebug(TAG, "onFailure : " + errorInfo.getErrorMsg());
            }
        });

    }
}
