/*
 * Shows a live video page in a WebView beside a live chat list, and lets the viewer chat, send
 * candy gifts, follow, like and, as a manager, moderate other viewers. Chat arrives through a
 * GGomaChatClient callback. onChatEvent turns each event into a LiveChatData row and posts it as a
 * Message to chatMessageHandler, and newHandler applies it to the RecyclerView adapter, which
 * keeps at most 200 rows. onResume either runs the server-side user check, which then opens the
 * chat connection, or connects straight away. onPause and onDestroy disconnect, so each resume
 * starts a fresh client. State shared between the chat callback, the handler and the UI includes
 * mChatClient, the auto-scroll and greeting flags, the manager and game-master sets, and the mute
 * timer.
 */
package com.lanrivio.streetgamer.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.EventInfo;
import com.lanrivio.streetgamer.data.LiveChatData;
import com.lanrivio.streetgamer.data.UserData;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.net.GHttpClientResponseParser;
import com.lanrivio.streetgamer.ui.adapter.CandyItemAdapter;
import com.lanrivio.streetgamer.ui.adapter.LiveChatRecyclerViewAdapter;
import com.lanrivio.streetgamer.ui.adapter.WrapContentLinearLayoutManager;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.ui.customui.RecyclerHorizontalDivider;
import com.lanrivio.streetgamer.ui.widget.ItemClickSupport;
import com.lanrivio.streetgamer.ui.widget.VideoEnabledWebChromeClient;
import com.lanrivio.streetgamer.util.ChatShutupHelper;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.EmojiController;
import com.lanrivio.streetgamer.util.GiftPointDialogHelper;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.StaticHandlerFactory;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.lanrivio.streetgamer.volley.InputClass;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import lab.ggoma.chat.GGomaChatClient;
import lab.ggoma.chat.GGomaChatStatusStore;
import lab.ggoma.utils.GGomaRecordHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WideModeActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.full_layout)
    View mFullLayout;
    @BindView(R.id.mWideWebView)
    WebView mWebView;
    @BindView(R.id.chat_layout)
    View chatLayout;
    @BindView(R.id.txtview_user_cnt)
    TextView txtviewUserCnt;
    @BindView(R.id.chat_layout_indicator)
    LinearLayout chatLayoutIndicator;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Filled from the intent bundle in init. The WebView URL, chat server host and port, streamer
     * user number, device model, chat intro text and counters are all read from it, and most later
     * paths use it without a null check.
     */
    private VideoData mCurrentVideoData;
    /**
     * Set to the video's item number and used as the chat room both for the connection opened
     * after checkUserState and as the key ChatShutupHelper checks for an active mute.
     */
    String mCurrentChatRoomNo;
    Bundle bundle;
    @BindView(R.id.btn_video_live_chat_send)
    AppCompatImageView btnSendChat;
    @BindView(R.id.edittxt_video_live_chat_input)
    EditText edittxtChat;
    @BindView(R.id.view_live_chat_input_emoji)
    AppCompatImageView mEmojiButton;
    /**
     * The outer candy panel. The candy-shop button toggles it, and the close button and item
     * clicks hide it together with mFooterCandyRoot.
     */
    @BindView(R.id.candy_wide_view)
    View mFooterCandyRootWide;
    /**
     * Footer Candy
     */
    @BindView(R.id.fragment_live_chat_footer_root)
    public View mFooterCandyRoot;
    /**
     * Candy balance label inside the footer. It is written with a thousands separator after
     * getRewardPointInfo succeeds, and its null state decides whether item clicks pass a zero
     * balance.
     */
    private TextView mPointView;
    private final String TAG = "TIGER_" + WideModeActivity.class.getSimpleName();
    /**
     * Last candy balance fetched for the footer, stored as a plain int. Candy item clicks hand it
     * to GiftPointDialogHelper as the current point total.
     */
    private int new_point = 0;

    private LiveChatRecyclerViewAdapter mAdapter;
    private GGomaChatClient mChatClient = null;
    private Handler chatMessageHandler = null;
    private WrapContentLinearLayoutManager mLayoutManager;
    /**
     * True while the newest row is on screen. New rows scroll the list to the bottom only while
     * this holds, so a user reading older messages is not pulled down. scrollToLastPos, CONT and
     * the scroll listener set it.
     */
    private boolean mIsAutoScroll = true;
    /**
     * Cleared only by confirming the megaphone-close dialog or the daily kick-limit dialog, and
     * never set back. After that, megaphone ITEM events are dropped for the rest of this activity.
     */
    boolean mIsVisibleMegaphoneMsg = true;
    /**
     * When true, JOIN and QUIT events are ignored, and HELO sends an error-toggle message with no
     * text.
     */
    private boolean isLiveHistoryMode = false;
    /**
     * Makes the streamer's intro greeting appear at most once per connection. CONT resets it so
     * that a reconnect can show the greeting again.
     */
    private boolean mIsShowIntroGreetingMessage = false;
    /**
     * Non-null only while the mute poll is running. startShutupTimer checks it to avoid a second
     * timer, and stopShutuptimer cancels it and nulls it.
     */
    private Timer shutupTimer;
    private VideoEnabledWebChromeClient mWebChromeClient;
    /**
     * When true and the room is not frozen, frozenInputChat disables the input and shows the
     * server-time mismatch text instead of re-enabling it.
     */
    private boolean isChangedDeviceTime = false;
    /**
     * A self-invoking script that appends a script element to the page body. Its source URL
     * carries System.currentTimeMillis() taken when this activity object is built, so each new
     * activity asks for a URL no earlier instance used, and a cached copy is not reused.
     */
    private final String YOUTUBE_WEBVIEW_SCRIPT =
            "(function() {\n" +
                    "    var script = document.createElement('SCRIPT');\n" +
                    "    script.src = 'https://ssl.video.example/assets/js/ytplayer.js?v=" +
                    "" + System.currentTimeMillis() + "';\n" +
                    "    document.getElementsByTagName('body')[0].appendChild(script);\n" +
                    "})();";


    /**
     * The what codes for messages sent to chatMessageHandler. Chat callbacks send these instead of
     * touching views themselves, and newHandler switches on them. Codes with no case there fall to
     * default and change nothing.
     */
    private static final int HANDLER_REFRESH_LIST = 0;
    private static final int HANDLER_LIST_SCROLL_LAST_POS = 1;
    private static final int HANDLER_UPDATE_USER_CNT = 2;
    private static final int HANDLER_ERROR_MSG_TOGGLE = 3;
    private static final int HANDLER_UPDATE_UP_CNT = 4;
    private static final int HANDLER_REFRESH_LIST_ADD_CONTENT = 5;
    private static final int HANDLER_CLEAR_LIST = 6;
    private static final int HANDLER_UPDATE_VIEW_CNT = 7;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wide_mode);
        ButterKnife.bind(this);
        chatMessageHandler = StaticHandlerFactory.create(newHandler);
        init();
        chatSetting();
        // Returning false means the root layout never consumes touches, so they still reach the
        // WebView, chat list and buttons.
        mFullLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * Reads the video from the intent, builds the manager and game-master user sets, sets up and
     * loads the WebView, schedules the player script, and wires the candy footer. Both the bundle
     * and mCurrentVideoData are expected to be present, since later lines dereference them outside
     * the null check.
     */
    private void init() {

        if (null != getIntent()) {
            bundle = getIntent().getBundleExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_BUNDLE");
            mCurrentVideoData = bundle.getParcelable("tv.streetgamer.intent.action.EXTRA_VALUE_VIDEO_DATA");
            if (mCurrentVideoData != null) {
                mCurrentChatRoomNo = mCurrentVideoData.getItemNo();

                try {
                    // If the role or event JSON fails to parse, the exception is only logged and
                    // the sets stay null. isManagerRole and addMessage treat a null set as empty,
                    // so nobody is tagged as manager or GM from that source.
                    mManagersHashSet = GHttpClientResponseParser.getManangerHashSet(mCurrentVideoData.getRoleJsonStr());

                    if (!TextUtils.isEmpty(mCurrentVideoData.getEventInfo())) {
                        JSONObject event = new JSONObject(mCurrentVideoData.getEventInfo());
                        EventInfo eventInfo = GHttpClientResponseParser.parseEventInfo(event);

                        if (eventInfo != null) {
                            mGameMasterHashSet = GHttpClientResponseParser.getGameMasterHashSet(eventInfo.getGmUserArray());
                        }
                    }
                } catch (Exception e) {
                    LogUtils.d(TAG, e.toString());
                }
            }
        }
        WebSettings websetting = mWebView.getSettings();


        // setMediaPlaybackRequiresUserGesture exists from API 17, so the SDK_INT > 16 check gates
        // it. With it set to false, the embedded video can start without a tap.
        if (Build.VERSION.SDK_INT > 16) {
            websetting.setMediaPlaybackRequiresUserGesture(false);
        }
        websetting.setJavaScriptEnabled(true);
        websetting.setPluginState(WebSettings.PluginState.ON);
        // A wide viewport together with overview mode lays the page out at its own width and then
        // scales it to fit the WebView.
        websetting.setUseWideViewPort(true);
        websetting.setLoadWithOverviewMode(true);

        // Pinch zoom stays available through the built-in zoom, but the on-screen zoom buttons are
        // hidden.
        websetting.setDisplayZoomControls(false);
        websetting.setBuiltInZoomControls(true);
        websetting.setSupportZoom(true);
        websetting.setDefaultZoom(WebSettings.ZoomDensity.FAR);

        websetting.setSupportMultipleWindows(false);

        websetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        websetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        websetting.setEnableSmoothTransition(true);
        websetting.setDomStorageEnabled(true);

        // Caching is turned off, and the existing cache and history are cleared, so every open of
        // this screen fetches the page again.
        websetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websetting.setAppCacheEnabled(false);
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // On versions above KitKat, scrollbars and nested scrolling are turned off. Any exception
        // from these setters is swallowed, so the load still continues.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            try {
                mWebView.setNestedScrollingEnabled(false);
                mWebView.setVerticalScrollBarEnabled(false);
                mWebView.setHorizontalScrollBarEnabled(false);
                mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            } catch (Exception ignored) {
            }

            // Every ACTION_MOVE is consumed here and never reaches the WebView, so drags cannot
            // scroll or pan the page. DOWN and UP still pass through, so taps on the player keep
            // working.
            mWebView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return event.getAction() == MotionEvent.ACTION_MOVE;
                }
            });
        }
        String webViewUrl = mCurrentVideoData.getWebViewUrl();
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.loadUrl(webViewUrl);

        // Must run after loadUrl. It schedules script injection one second later, when the page
        // has had time to build its body element.
        setYoutubeWebview();

        // This client only logs page start and finish. It is set after loadUrl has been called.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtils.n(TAG, "onPageStarted url : " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils.n(TAG, "onPageFinished url : " + url);
                super.onPageFinished(view, url);

            }
        });
        edittxtChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The horizontal candy list inside the footer, with item spacing given by
        // RecyclerHorizontalDivider from a 5dp value that DeviceUtils converts to pixels.
        RecyclerView horizontalList = (RecyclerView)mFooterCandyRoot.findViewById(R.id.footer_chat_live_candy_list);

        mPointView = (TextView)mFooterCandyRoot.findViewById(R.id.footer_chat_live_candy_cnt);
        LinearLayoutManager lm = new LinearLayoutManager(mAct, LinearLayoutManager.HORIZONTAL, false);
        horizontalList.setLayoutManager(lm);
        horizontalList.addItemDecoration(new RecyclerHorizontalDivider(0, 0, DeviceUtils.dpToPx(mAct, 5), 0));
        CandyItemAdapter candyAdapter = new CandyItemAdapter(mAct);
        horizontalList.setAdapter(candyAdapter);

        // Clicks hide the footer, then choose an action by row position. Rows 0 and 1 always open
        // the gift dialog. Rows 2 and 3 open it only when the streamer's device model equals
        // "desktop" ignoring case, and otherwise show the reward toast. Row 4 opens the item
        // store. For example, row 2 on a mobile stream shows only the toast.
        ItemClickSupport.addTo(horizontalList).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                mFooterCandyRootWide.setVisibility(View.GONE);
                mFooterCandyRoot.setVisibility(View.GONE);
                // The balance stays 0 when the label or its text is null. Otherwise the stored
                // new_point is used instead of parsing the label's formatted text.
                int mPoint = 0;
                if (mPointView == null || mPointView.getText() == null) {
                } else {
                    mPoint = getNew_point();
                }
                switch (position) {
                    case 0:
                        showSendPointDialog(0, mPoint);
                        break;
                    case 1:
                        showSendPointDialog(1, mPoint);
                        break;
                    case 2:

                        if (mCurrentVideoData.getDeviceModel().equalsIgnoreCase("desktop")) {
                            showSendPointDialog(2, mPoint);
                        } else {
                            GCommonUI.showToast(mAct, mAct.getString(R.string.alert_video_reward));
                        }
                        break;
                    case 3:
                        if (mCurrentVideoData.getDeviceModel().equalsIgnoreCase("desktop")) {
                            showSendPointDialog(3, mPoint);
                        } else {
                            GCommonUI.showToast(mAct, mAct.getString(R.string.alert_video_reward));
                        }
                        break;
                    case 4:
                        StGamerUtil.startItemStoreActivity(mAct);
                        break;
                    default:
                        break;
                }
            }
        });

        // The store button opens the reward basket with an empty argument. Quick charge logs a
        // Crashlytics breadcrumb, which prints as an empty map, then hides the footer and opens
        // the item store.
        View store = mFooterCandyRoot.findViewById(R.id.footer_chat_live_candy_store);
        View quickCharge = mFooterCandyRoot.findViewById(R.id.footer_chat_live_candy_quick_charge);
        store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StGamerUtil.startRewardBasketActivity(mAct, "");
            }
        });

        quickCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Map<String, String> typeParam = new HashMap<>();
                    FirebaseCrashlytics.getInstance().log("Quick Charge : " + typeParam);
                } catch (Exception e) {
                    LogUtils.d(TAG, "Exception " + e);
                }
                mFooterCandyRootWide.setVisibility(View.GONE);
                mFooterCandyRoot.setVisibility(View.GONE);
                StGamerUtil.startItemStoreActivity(mAct);
            }
        });

        // The chat indicator bar is always painted solid black here, whatever color the layout
        // gives it.
        chatLayoutIndicator.setBackgroundColor(Color.parseColor("#000000"));
    }

    /**
     * Twitch streams, matched ignoring case, are skipped. For any other live type, the player
     * script is injected one second later. evaluateJavascript is used from KitKat on, and a
     * javascript: URL load is used below it. The null check and try block keep a late run from
     * failing after the WebView is gone.
     */
    private void setYoutubeWebview() {


        if (mCurrentVideoData.getLiveType().equalsIgnoreCase("twitch")) {
            return;
        }

        Handler mHandler = new Handler();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != mWebView) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                            mWebView.evaluateJavascript(YOUTUBE_WEBVIEW_SCRIPT, null);
                        } else {
                            mWebView.loadUrl("javascript:" + YOUTUBE_WEBVIEW_SCRIPT);
                        }

                    } catch (Exception e) {
                        LogUtils.d(TAG, e.toString());
                    }
                }


            }
        }, 1000);
    }

    /**
     * Requires login, using request code 3014 for the login flow, before the dialog opens. The
     * dialog's onSend fills in the streamer as recipient and the local nickname, then posts the
     * reward. The recorded voice file, if any, is deleted on both success and failure, so a
     * recording never outlives its request.
     */
    private void showSendPointDialog(final int position, int mCurrentPoint) {


        if (!StGamerUtil.login(mAct, 3014)) {
            return;
        }

        GiftPointDialogHelper.showGiftDialog(mAct, position, mCurrentPoint, new GiftPointDialogHelper.IGiftPointDialogHelper() {
            @Override
            public void onSend(final InputClass.RewardSend input) {
                input.userNo = mCurrentVideoData.getUserNo();
                input.nickName = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NAME");
                VHttpClientUsage.posRewardSend(mAct, input, new VHttpClientListener() {
                    @Override
                    public void onRequest() {
                    }

                    @Override
                    public void onSuccess(JSONObject data) {
                        // The success toast shows the amount from input.point, not the balance
                        // that was passed in.
                        GCommonUI.showToast(mAct, String.format(mAct.getString(R.string.msg_success_giftpoint), String.valueOf(input.point)));

                        if (!TextUtils.isEmpty(input.voicePath)) {
                            GGomaRecordHelper.deleteFile(input.voicePath);
                        }

                        try {
                            Map<String, String> typeParam = new HashMap<>();
                            // The breadcrumb records the gift kind by dialog position, using the
                            // same position given to showGiftDialog, so the title matches the row
                            // that was tapped.
                            typeParam.put("type", GiftPointDialogHelper.getGiftTypeTitle(mAct, position));

                            FirebaseCrashlytics.getInstance().log("Gift : " + typeParam);
                        } catch (Exception e) {
                            LogUtils.d(TAG, "Exception " + e);
                        }
                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                        if (null != errorInfo && !TextUtils.isEmpty(errorInfo.getErrorMsg())) {
                            GCommonUI.showToast(mAct, errorInfo.getErrorMsg());
                        } else {
                            GCommonUI.showToast(mAct, R.string.msg_Failure);
                        }

                        if (!TextUtils.isEmpty(input.voicePath)) {
                            GGomaRecordHelper.deleteFile(input.voicePath);
                        }
                    }
                });
            }
        });

    }

    /* 이벤트 게임 마스터 유저 번호 */
    private HashSet<String> mGameMasterHashSet;

    /* 매니저 유저 번호 */
    private HashSet<String> mManagersHashSet;

    /**
     * Sets up the chat list: no item animator, an adapter with stable ids given the current video,
     * a row click dispatcher, a bottom-anchored layout manager, and a scroll listener that keeps
     * mIsAutoScroll current.
     */
    private void chatSetting() {
        // With no item animator, rows are added and removed at once instead of animating, which
        // matters when the oldest row is removed on every insert past 200.
        recyclerView.setItemAnimator(null);
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            recyclerView.getItemAnimator().setAddDuration(0);
            recyclerView.getItemAnimator().setRemoveDuration(0);
            recyclerView.getItemAnimator().setChangeDuration(0);
        }

        mAdapter = new LiveChatRecyclerViewAdapter(mAct);
        // Stable ids tell RecyclerView that getItemId identifies the same row across changes, so
        // rows can keep their views when the list changes.
        mAdapter.setHasStableIds(true);

        mAdapter.setCurrentVideoInfo(mCurrentVideoData);



        // Tapping a row's card first tries the manager moderation popup. If showManageUserPopup
        // returns false, the case has no break and falls into the profile/report menu. For
        // example, a regular viewer tapping a row gets the profile menu, while a manager tapping
        // an ordinary viewer gets kick and mute.
        mAdapter.setOnClickListener((View view) -> {
            switch (view.getId()) {
                case R.id.cardview_live_chat_root: {
                    if (showManageUserPopup(view, (LiveChatData)view.getTag(R.string.tag_info))) {
                        break;
                    }
                }
                // !!!! switch 특성 때문에 break하지 않고 CASE 하나로 사용함
                case R.id.imgview_row_live_chat_userthumb:
                case R.id.txtview_row_live_chat_msg:
                    // The row's LiveChatData is stored as a view tag under R.string.tag_info.
                    // Untagged views return with no menu.
                    LiveChatData chatData = (LiveChatData)view.getTag(R.string.tag_info);
                    if (chatData == null) {
                        return;
                    }


                    String userNo = chatData.getUserNo();
                    UserData userData = new UserData();
                    userData.setUserNo(userNo);
                    userData.setNickName(chatData.getNickName());

                    // Profile opens the sender's profile. Report passes a UserData holding only
                    // the number and nickname to report, which is not declared in this class.
                    PopupMenu menu = new PopupMenu(mAct, view);
                    mAct.getMenuInflater().inflate(R.menu.menu_live_chat_profile, menu.getMenu());

                    menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // On menu item clicked
                            System.out.print(item);
                            switch (item.getItemId()) {
                                case R.id.action_profile:
                                    StGamerUtil.startProfileActivity(mAct, userNo);
                                    return true;

                                case R.id.action_report:
                                    WideModeActivity.this.report(userData);
                                    return true;
                                default:
                                    return false;
                            }

                        }

                    });

                    menu.show();

                    break;
                // Confirming hides all later megaphone messages through mIsVisibleMegaphoneMsg.
                // Rows already in the list stay.
                case R.id.row_live_chat_new_megaphone_close: {
                    new MaterialDialog.Builder(mAct)
                            .content(R.string.msg_invisible_megaphone)
                            .backgroundColorRes(R.color.c_303743)
                            .contentColorRes(R.color.white)
                            .positiveColorRes(R.color.white)
                            .negativeColorRes(R.color.c_ff3e3e)
                            .negativeText(R.string.cancel)
                            .positiveText(R.string.confirm)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    mIsVisibleMegaphoneMsg = false;
                                }
                            })
                            .show();
                }
                break;
                default:
                    break;
            }
        });
        // stackFromEnd anchors a short list to the bottom, so the first few messages appear next
        // to the input, as in a chat.
        mLayoutManager = new WrapContentLinearLayoutManager(mAct);
        mLayoutManager.setStackFromEnd(true);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Holds the latest scroll state, so onScrolled can tell user drags from scrolls
                // started in code.
                mRecyclerViewState = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mRecyclerViewState == RecyclerView.SCROLL_STATE_DRAGGING && dy <= 0 && mAdapter != null
                        && mAdapter.getItemCount() > 20) {
                    int footerHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 54,
                            getResources().getDisplayMetrics());

                }

                // Auto-scroll stays on only while the last row is visible. With 50 rows, last
                // visible index 49 gives 51 > 50, which is true. Index 48 gives 50 > 50, which is
                // false, so new messages stop pulling the list down until the user returns to the
                // bottom or sends a message.
                mIsAutoScroll = (mLayoutManager.findLastVisibleItemPosition() + 2 > mAdapter.getItemCount()); //1 더큰놈 만들기 하나이상 차이나면 풀어줌
            }
        });
    }

    public int getNew_point() {
        return new_point;
    }

    /**
     * Written only after a successful balance fetch in onClick. Candy item clicks read it through
     * getNew_point.
     */
    public void setNew_point(int new_point) {
        this.new_point = new_point;
    }

    /**
     * Last state reported by onScrollStateChanged. It starts as idle so the first onScrolled has a
     * valid value to compare.
     */
    private int mRecyclerViewState = RecyclerView.SCROLL_STATE_IDLE;
    /**
     * Runs the view updates that chat callbacks and helper methods post through
     * chatMessageHandler. It is the only code path that changes the adapter's contents.
     */
    private StaticHandlerFactory.IStaticHandler newHandler = new StaticHandlerFactory.IStaticHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A null or empty count is shown as "0" instead of leaving the old value or blank
                // text.
                case HANDLER_UPDATE_USER_CNT:
                    String userCnt = (String)msg.obj;
                    if (TextUtils.isEmpty(userCnt)) {
                        userCnt = "0";
                    }
                    txtviewUserCnt.setText(userCnt);
                    break;
                // Scrolls to the last index, which is count minus one. With 10 rows it scrolls to
                // 9. A list with one row gives lastPos 0 and is not scrolled, and stackFromEnd
                // already shows that row.
                case HANDLER_LIST_SCROLL_LAST_POS:

                    if (mAdapter == null || mAdapter.getItems() == null) {
                        break;
                    }
                    int lastPos = 0;
                    if (mAdapter != null && mAdapter.getItemCount() > 0) {
                        lastPos = mAdapter.getItemCount() - 1;
                    }
                    if (recyclerView != null && lastPos > 0) {
                        recyclerView.scrollToPosition(lastPos);
                    }
                    break;
                // Appends one row, then removes the oldest once the count passes 200. The 201st
                // insert drops index 0, leaving 200. Adapter exceptions are logged so that one bad
                // row does not stop the handler. The list scrolls only if auto-scroll is on.
                case HANDLER_REFRESH_LIST_ADD_CONTENT:

                    LiveChatData liveChatData = (LiveChatData)msg.obj;
                    if (null == mAdapter || null == liveChatData) {
                        break;
                    }
                    try {
                        mAdapter.addItem(liveChatData);

                        if (mAdapter.getItemCount() > 200) {
                            mAdapter.removeItem(0);
                        }
                    } catch (Exception e) {
                        LogUtils.d(TAG, e.toString());
                    }

                    if (mIsAutoScroll) {
                        scrollToLastPos();
                    }
                    break;
                // Runs on CONT, so a reconnect starts from an empty list.
                case HANDLER_CLEAR_LIST:
                    if (mAdapter != null && mAdapter.getItemCount() > 0) {
                        mAdapter.clear();
                    }
                    break;
                case HANDLER_ERROR_MSG_TOGGLE:
                    String errorMsg = (String)msg.obj;
                    break;
                // Stores the current count plus one. The value is read when this message is
                // handled, so JOINs processed one after another turn "10" into "11" and then "12".
                // A null or non-numeric value is ignored.
                case HANDLER_UPDATE_VIEW_CNT:
                    try {
                        int viewCount = Integer.valueOf(mCurrentVideoData.getViewCnt());
                        mCurrentVideoData.setViewCnt(String.valueOf(viewCount + 1));
                    } catch (Exception ignored) {
                    }

                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Needs login, a video and a non-empty item number. On success it raises the local like count
     * and flag and broadcasts the completion action. A failure with code 301 broadcasts the
     * already-liked action instead, and other failures are only logged.
     */
    public void requestLike() {
        if (!StGamerUtil.login(mAct)) {
            return;
        }
        if (mCurrentVideoData == null) {
            return;
        }
        if (TextUtils.isEmpty(mCurrentVideoData.getItemNo())) {
            return;
        }
        VHttpClientUsage.postLike(mAct, true, mCurrentVideoData.getItemNo(), 10000L, new VHttpClientListener() {
            @Override
            public void onRequest() {
            }

            @Override
            public void onSuccess(JSONObject data) {



                if (mCurrentVideoData == null) {
                    return;

                }
                GCommonUI.showToast(mAct, R.string.msg_like_success);

                // The count is parsed as an integer and increased by one, so "7" becomes "8". The
                // video data also becomes liked, so other screens reading it agree with the
                // broadcast.
                String likeCount = String.valueOf(Integer.parseInt(mCurrentVideoData.getLikeCnt()) + 1);
                mCurrentVideoData.setIsLike(true);
                mCurrentVideoData.setLikeCnt(likeCount);
                mAct.sendBroadcast(new Intent().setAction("tv.streetgamer.intent.action.ACTION_POST_LIKE_COMPLETE"));

            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                LogUtils.n(TAG, "onFailure : " + errorInfo);
                if (null != errorInfo) {
                    if (errorInfo.getErrorCode() == 301) {
                        mAct.sendBroadcast(new Intent().setAction("tv.streetgamer.intent.action.ACTION_POST_LIKE_ALREADY_COMPLETE"));
                    }
                }
            }
        });
    }

    public void setRecommend(boolean isLike, boolean isFavorite) {
        mCurrentVideoData.setIsLike(isLike);
    }


    /**
     * Runs only for a logged-in user and sends ischecked to postFollow for the streamer's user
     * number. On success the video is marked as followed and favorited and a completion broadcast
     * is sent. Code 301 shows a fixed already-followed toast, and code 502 shows the server's
     * message.
     */
    public void requestFollow(final boolean ischecked) {
        if (StGamerUtil.login(mAct)) {
            Log.d(TAG, "requestFollow: " + ischecked);
            VHttpClientUsage.postFollow(mAct, ischecked, mCurrentVideoData.getUserNo(), new VHttpClientListener() {
                @Override
                public void onRequest() {
                }

                @Override
                public void onSuccess(JSONObject data) {

                    if (mCurrentVideoData == null) {
                        return;
                    }
                    if (ischecked) {
                        mCurrentVideoData.setIsFollow(true);
                        mCurrentVideoData.setIsFavorite(true);
                        mAct.sendBroadcast(new Intent().setAction("tv.streetgamer.intent.action.ACTION_POST_FOLLOW_COMPLETE"));

                    } else {
                        mCurrentVideoData.setIsFollow(false);
                        mCurrentVideoData.setIsFavorite(false);
                        mAct.sendBroadcast(new Intent().setAction("tv.streetgamer.intent.action.ACTION_POST_FOLLOW_COMPLETE"));
                    }
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    LogUtils.n(TAG, "onFailure : " + errorInfo);
                    if (null != errorInfo) {
                        if (errorInfo.getErrorCode() == 301) {
                            GCommonUI.showToast(mAct, "이미 팔로우된 유저 입니다.");

                        } else if (errorInfo.getErrorCode() == 502) {
                            GCommonUI.showToast(mAct, errorInfo.getErrorMsg());

                        }
                    }

                }
            });
        }
    }

    /**
     * 메시지 전송.
     *
     * @param msg
     */
    private void sendChatMessage(String msg) {
        if (!StGamerUtil.login(mAct, 3014)) {
            return;
        }

        if (!TextUtils.isEmpty(msg.trim())) {
            if (!TextUtils.equals(mBeforeChat, msg.trim()) && null != mChatClient) {
                mBeforeChat = msg.trim();

                checkSwearWordsWithWarnningToast(msg);

                mChatClient.sendEvent(GGomaChatClient.EventType.MESG, msg);
            }
            edittxtChat.setText("");
            DeviceUtils.hideKeyboard(mAct, edittxtChat);
            scrollToLastPos();
        }
    }

    /**
     * Trimmed text of the last sent message. It is null until the first send, and TextUtils.equals
     * treats null as different, so the first message always goes out.
     */
    private String mBeforeChat;

    /**
     * 매니저(스트리머, 매니저, 샵이) 유저 메뉴 보여주기.
     *
     * @return 메뉴를 보여줬으면 true
     */
    private boolean showManageUserPopup(View v, LiveChatData chatData) {
        if (null == chatData) {
            return false;
        }
        if (chatData.getType() == 9) {
            return false;
        }


        boolean result = false;

        final String chatDataUserNo = chatData.getUserNo();

        if (TextUtils.isEmpty(chatDataUserNo)) {
            return false;
        }

        if (TextUtils.equals("0", chatData.getUserNo())) {
            return false;
        }
        // !!!! 매니저(스트리머, 매니저, 샵이) 유저 메뉴 클릭 불가능하게 처리.
        if (TextUtils.equals(mCurrentVideoData.getUserNo(), chatDataUserNo)
                || isManagerRole(chatDataUserNo)) {
            return false;
        }

        // The local user's number comes from preferences. Managers get no menu on other managers
        // or on relayed YouTube, Super Chat and Twitch rows (types 3, 4 and 5 in onChatEvent), and
        // result stays false in that case.
        if (isManagerRole(TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NO"))) {
            if (TextUtils.equals(chatData.getRole(), "manager") || chatData.getType() == 3 || chatData.getType() == 4 || chatData.getType() == 5) {
            } else {

                result = true;
                try {
                    // If the target is no longer in the chat room, the only action offered is a
                    // blacklist request with empty room and reason. true is returned without
                    // opening the popup. An exception from the status store is swallowed, and the
                    // normal popup follows.
                    if (null != mChatClient && !mChatClient.getChatStatusStore().isExistUser(chatDataUserNo)) {
                        GCommonUI.showMaterialDialog(mAct, new MaterialDialog.Builder(mAct)
                                .content(R.string.msg_not_exist_chatuser_add_blacklist)
                                .negativeText(R.string.cancel)
                                .positiveText(R.string.confirm)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        VHttpClientUsage.setKickMuteBlack(mAct, chatData.getUserNo(), "", "", false, false, true, false, new VHttpClientListener() {
                                            @Override
                                            public void onRequest() {
                                            }

                                            @Override
                                            public void onSuccess(JSONObject data) {
                                            }

                                            @Override
                                            public void onFailure(ErrorInfo errorInfo) {
                                            }
                                        });
                                    }
                                }));
                        return true;
                    }
                } catch (Exception e) {
                }
                PopupMenu popup = new PopupMenu(mAct, v);
                popup.getMenuInflater().inflate(R.menu.menu_chatlist_popup, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_chatlist_kick:

                                View customView_kick = mAct.getLayoutInflater().inflate(R.layout.customview_live_kick_confirm_dialog, null);
                                CheckBox mCheckBox_kick = customView_kick.findViewById(R.id.checkbox);
                                mCheckBox_kick.setVisibility(View.GONE);


                                GCommonUI.showMaterialDialog(mAct, new MaterialDialog.Builder(mAct)
                                        .customView(customView_kick, true)
                                        .negativeText(R.string.cancel)
                                        .positiveText(R.string.confirm)
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                                // Before kicking, the server is asked again whether
                                                // the local user manages this item. Only a true
                                                // "manage" value sends the request, and a missing
                                                // key counts as false. The kick request sets the
                                                // first of the four flags.
                                                VHttpClientUsage.checkManager(mAct, mCurrentVideoData.getItemNo(), new VHttpClientListener() {
                                                    @Override
                                                    public void onRequest() {
                                                    }

                                                    @Override
                                                    public void onSuccess(JSONObject data) {
                                                        if (null != data) {
                                                            if (data.optBoolean("manage")) {
                                                                String userName = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NAME");
                                                                // The reason text names the acting manager by the
                                                                // nickname stored in preferences.
                                                                String reason = String.format(mAct.getString(R.string.msg_chat_kick_user_reason), userName);
                                                                VHttpClientUsage.setKickMuteBlack(mAct, chatDataUserNo, mCurrentVideoData.getItemNo(), reason, true, false, false, false, new VHttpClientListener() {
                                                                    @Override
                                                                    public void onRequest() {
                                                                    }

                                                                    @Override
                                                                    public void onSuccess(JSONObject data) {
                                                                    }

                                                                    @Override
                                                                    public void onFailure(ErrorInfo errorInfo) {
                                                                    }
                                                                });
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(ErrorInfo errorInfo) {
                                                    }
                                                });
                                            }
                                        })
                                );



                                break;
                            case R.id.menu_chatlist_shutup:
                                View customView_shutup = mAct.getLayoutInflater().inflate(R.layout.customview_live_kick_confirm_dialog, null);
                                AppCompatTextView mTxtViewDialogMsg_shutup = (AppCompatTextView)customView_shutup.findViewById(R.id.txtview_discription);
                                mTxtViewDialogMsg_shutup.setText(R.string.msg_chat_shutup_confirm);
                                CheckBox mCheckBox_shutup = customView_shutup.findViewById(R.id.checkbox);
                                mCheckBox_shutup.setVisibility(View.GONE);

                                GCommonUI.showMaterialDialog(mAct, new MaterialDialog.Builder(mAct)
                                        .customView(customView_shutup, true)
                                        .negativeText(R.string.cancel)
                                        .positiveText(R.string.confirm)
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                // Muting follows the same manager check as kicking
                                                // but sets the second flag, and the reason uses the
                                                // mute string.
                                                VHttpClientUsage.checkManager(mAct, mCurrentVideoData.getItemNo(), new VHttpClientListener() {
                                                    @Override
                                                    public void onRequest() {
                                                    }

                                                    @Override
                                                    public void onSuccess(JSONObject data) {
                                                        if (null != data) {
                                                            if (data.optBoolean("manage")) {
                                                                String userName = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NAME");
                                                                String reason = String.format(mAct.getString(R.string.msg_chat_shutup_user_reason), userName);
                                                                VHttpClientUsage.setKickMuteBlack(mAct, chatDataUserNo, mCurrentVideoData.getItemNo(), reason, false, true, false, false, new VHttpClientListener() {
                                                                    @Override
                                                                    public void onRequest() {
                                                                    }

                                                                    @Override
                                                                    public void onSuccess(JSONObject data) {
                                                                    }

                                                                    @Override
                                                                    public void onFailure(ErrorInfo errorInfo) {
                                                                    }
                                                                });
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(ErrorInfo errorInfo) {
                                                    }
                                                });
                                            }
                                        })
                                );
                                break;
                        }
                        // Every menu item counts as handled, including ids with no case.
                        return true;
                    }
                });
                popup.show();
            }
        }
        return result;
    }

    /**
     * 매니저 리소스 사용 가능 여부.
     *
     * @param userNo
     * @return
     */
    private boolean isManagerRole(String userNo) {
        if (mChatClient == null) {
            return (!TextUtils.isEmpty(userNo) && mManagersHashSet != null && mManagersHashSet.contains(userNo));
        } else {
            return mChatClient.getChatStatusStore().isManagerRole(userNo);
        }
    }

    /**
     * 하단으로 시크롤 이동.
     */
    private void scrollToLastPos() {
        mIsAutoScroll = true;
        chatMessageHandler.removeMessages(HANDLER_LIST_SCROLL_LAST_POS);
        chatMessageHandler.sendEmptyMessage(HANDLER_LIST_SCROLL_LAST_POS);
    }

    /**
     * 댓글 추가.
     *
     * @param obj
     */
    private void addMessage(LiveChatData obj) {
        if (mAdapter == null) return;
        if (obj != null && (obj == null || !TextUtils.isEmpty(obj.getUserNo()))) {

            if (isManagerRole(obj.getUserNo())) {
                obj.setRole("manager");
            }
            if (mGameMasterHashSet != null && mGameMasterHashSet.contains(obj.getUserNo())) {
                obj.setRole("gm");
                if (mCurrentVideoData != null && !TextUtils.isEmpty(mCurrentVideoData.getEventInfo())) {
                    JSONObject jObject = null;
                    try {
                        jObject = new JSONObject(mCurrentVideoData.getEventInfo());
                        EventInfo eventInfo = GHttpClientResponseParser.parseEventInfo(jObject);
                        if (eventInfo != null) {
                            obj.setGiftImgUrl(eventInfo.getCandyUrl());
                        }
                    } catch (JSONException e) {
                        LogUtils.w(TAG, e.toString());
                    }
                }
            }

            addItem(obj);
        }
    }

    /**
     * The adapter is changed only from the handler, not from the caller's thread. A null row is
     * posted anyway and dropped by the handler.
     */
    private void addItem(LiveChatData obj) {
        if (null != mAdapter && null != mAdapter.getItems()) {
            Message msg = new Message();
            msg.what = HANDLER_REFRESH_LIST_ADD_CONTENT;
            msg.obj = obj;
            chatMessageHandler.sendMessage(msg);
        }
    }

    /**
     * 인삿말 추가.
     */
    private void showGreetingMessage() {
        if (mIsShowIntroGreetingMessage) {
            return;
        }

        mIsShowIntroGreetingMessage = true;
        try {
            String chatIntroMsg = mCurrentVideoData.getChatIntro();
            if (null == chatIntroMsg || chatIntroMsg.isEmpty()) {
                return;
            }
            JSONObject greeting = new JSONObject();
            greeting.putOpt("userno", mCurrentVideoData.getUserNo());
            greeting.putOpt("thumburl", mCurrentVideoData.getUserThumb());
            greeting.putOpt("color", mCurrentVideoData.getUserColor());
            greeting.putOpt("text", chatIntroMsg);
            JSONObject tempJson = new JSONObject();
            tempJson.putOpt("data", greeting);
            addMessage(GHttpClientResponseParser.parseLiveChatData(mAct, tempJson, 12));
        } catch (Exception e) {
            LogUtils.d(TAG, e.toString());
        }
    }

    /**
     * 메가폰 메시지 추가.
     *
     * @param obj
     */
    private void addMegaphoneMessage(JSONObject obj) {
        if (obj == null) {
            return;
        }
        // Megaphone rows are parsed as type 9. showManageUserPopup never offers moderation on that
        // type.
        addMessage(GHttpClientResponseParser.parseLiveChatData(mAct, obj, 9));
    }

    private void checkSwearWordsWithWarnningToast(String message) {
    }

    /**
     * Reuses an existing client or creates one. It sets the local identity from preferences and
     * the Android id, connects to the given host, port and room, then attaches the event
     * interface. It is called from onResume, either directly or after checkUserState passes.
     */
    private void startChatProcess(String host, String port, String room) {
        if (mChatClient == null) {
            mChatClient = new GGomaChatClient();
        }
        try {
            Map<String, String> typeParam = new HashMap<>();
            FirebaseCrashlytics.getInstance().log("LiveJoin : " + typeParam);
        } catch (Exception e) {
            LogUtils.d(TAG, "Exception " + e);
        }

        String userNo = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NO");
        String uniqueId = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_UNIQUE_ID");
        String sessionKey = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_SESSION_KEY");
        String device = DeviceUtils.getAndroidId(mAct, true);
        mChatClient.setMyInfo(userNo, uniqueId, sessionKey, device);
        mChatClient.connect(host, port, room);
        mChatClient.setInterface(new GGomaChatClient.IGGomaChatClient() {

            @Override
            public void onChatError(GGomaChatClient client, GGomaChatStatusStore store, GGomaChatClient.GGomaEvent ev) {
                LogUtils.d(TAG, "onChatError : " + ev.toString());
                final Message msg = chatMessageHandler.obtainMessage(HANDLER_ERROR_MSG_TOGGLE, mAct.getString(R.string.msg_error_fail_connect_chat));
                chatMessageHandler.sendMessage(msg);
            }

            @Override
            public void onChatEvent(GGomaChatClient client, GGomaChatStatusStore store, GGomaChatClient.GGomaEvent ev) {
                LiveChatData obj;
                try {
                    Log.d("tiger", "onChatEvent: "+ev.type);
                    switch (ev.type) {
                        // A message is shown only if its sender is known to the status store. The
                        // payload is given the room and the sender's nickname, thumbnail and
                        // badge, then parsed as a type 2 row.
                        case MESG:
                            ev.payload.putOpt("room", store.getRoomNo());
                            JSONObject userInfo = store.getUserData(ev.payload.optString("userno"));
                            if (null != userInfo) {
                                ev.payload.putOpt("usernick", userInfo.optString("usernick"));
                                ev.payload.putOpt("thumburl", userInfo.optString("thumburl"));
                                ev.payload.putOpt("badge", userInfo.optString("badge"));
                                obj = GHttpClientResponseParser.parseLiveChatData(mAct, ev.payload, 2);
                                addMessage(obj);
                            }
                            break;
                        // Relayed external chat is sorted by its lowercased "type". YouTube
                        // becomes type 3, Super Chat type 4 and Twitch type 5. Any other type sets
                        // obj to null and nothing is added.
                        case RELY:
                            if (ev.payload.has("data")) {
                                JSONObject youtubeData = ev.payload.getJSONObject("data");

                                switch (youtubeData.optString("type").toLowerCase()) {
                                    case "youtube":
                                        youtubeData.putOpt("usernick", youtubeData.optString("usernick"));
                                        youtubeData.putOpt("room", store.getRoomNo());
                                        obj = GHttpClientResponseParser.parseLiveChatData(mAct, youtubeData, 3);
                                        break;
                                    case "youtube_super":
                                        youtubeData.putOpt("usernick", youtubeData.optString("usernick"));
                                        youtubeData.putOpt("room", store.getRoomNo());
                                        obj = GHttpClientResponseParser.parseLiveChatData(mAct, youtubeData, 4);
                                        break;
                                    case "twitch":
                                        youtubeData.putOpt("usernick", youtubeData.optString("usernick"));
                                        youtubeData.putOpt("room", store.getRoomNo());
                                        obj = GHttpClientResponseParser.parseLiveChatData(mAct, youtubeData, 5);
                                        break;
                                    default:
                                        obj = null;
                                        break;
                                }
                                if (null != obj) {
                                    addMessage(obj);
                                }
                            }
                            break;
                        case ROKT:
                            long upCount = ev.payload.optInt("count");
                            chatMessageHandler.sendMessage(chatMessageHandler.obtainMessage(HANDLER_UPDATE_UP_CNT, upCount));
                            break;
                        // The local user's own join shows the greeting before the join row is
                        // posted, so the greeting appears first. Every join also refreshes the
                        // user count and bumps the view count through the handler.
                        case JOIN:
                            if (isLiveHistoryMode) {
                                return;
                            }
                            String userNo = ev.payload.optString("userno");
                            if (TextUtils.equals(userNo, "0")) {
                                return;
                            }
                            if (TextUtils.equals(userNo, store.getmMyUserno())) {
                                showGreetingMessage();
                            }
                            ev.payload.putOpt("room", store.getRoomNo());
                            userInfo = store.getUserData(ev.payload.optString("userno"));
                            ev.payload.putOpt("usernick", userInfo.optString("usernick"));
                            ev.payload.putOpt("thumburl", userInfo.optString("thumburl"));
                            ev.payload.putOpt("badge", userInfo.optString("badge"));
                            obj = GHttpClientResponseParser.parseLiveChatData(mAct, ev.payload, 0);
                            addMessage(obj);
                            chatMessageHandler.sendMessage(chatMessageHandler.obtainMessage(HANDLER_UPDATE_USER_CNT, store.getUserCount()));
                            chatMessageHandler.sendMessage(chatMessageHandler.obtainMessage(HANDLER_UPDATE_VIEW_CNT, mCurrentVideoData.getViewCnt()));
                            break;
                        case QUIT:
                            if (isLiveHistoryMode) {
                                return;
                            }
                            chatMessageHandler.sendMessage(chatMessageHandler.obtainMessage(HANDLER_UPDATE_USER_CNT, store.getUserCount()));
                            break;
                        // Megaphones appear only while not hidden and only when a data object
                        // exists. A candy gift is rebuilt as a type 7 row with result code 200.
                        // The sender comes from the status store, or, for a "browser" source, from
                        // the nickname and thumbnail in the payload. A gift matching neither adds
                        // nothing.
                        case ITEM:
                            String eventType = ev.payload.optString("type");
                            switch (eventType) {
                                case "megaphone":
                                    if (mIsVisibleMegaphoneMsg) {
                                        if (!ev.payload.has("data")) {
                                            return;
                                        }
                                        JSONObject megaphoneObj = ev.payload.optJSONObject("data");
                                        megaphoneObj.putOpt("room", store.getRoomNo());
                                        addMegaphoneMessage(megaphoneObj);
                                    }
                                    break;
                                case "candy":
                                    JSONObject dataJson = ev.payload.optJSONObject("data");
                                    JSONObject giftJson = new JSONObject();
                                    giftJson.putOpt("suserno", dataJson.optString("userno"));

                                    userInfo = store.getUserData(dataJson.optString("userno"));
                                    if (null != userInfo) {
                                        giftJson.putOpt("susernick", userInfo.optString("usernick"));
                                        giftJson.putOpt("sthumburl", userInfo.optString("thumburl"));
                                        giftJson.putOpt("date", dataJson.optLong("date"));
                                        giftJson.putOpt("count", dataJson.optInt("count"));
                                        giftJson.putOpt("candy_msg", dataJson.optString("candy_msg"));
                                        giftJson.putOpt("candy_voice", dataJson.optString("candy_voice"));

                                        JSONObject resultJson = new JSONObject();
                                        resultJson.putOpt("code", 200);
                                        giftJson.putOpt("result", resultJson);

                                        obj = GHttpClientResponseParser.parseLiveChatData(mAct, giftJson, 7);
                                        addMessage(obj);
                                    } else if (dataJson.has("source_type")) {
                                        if (dataJson.optString("source_type").equalsIgnoreCase("browser")) {
                                            giftJson.putOpt("susernick", dataJson.optString("nickname"));
                                            giftJson.putOpt("sthumburl", dataJson.optString("thumburl"));
                                            giftJson.putOpt("date", dataJson.optLong("date"));
                                            giftJson.putOpt("count", dataJson.optInt("count"));
                                            giftJson.putOpt("candy_msg", dataJson.optString("candy_msg"));
                                            giftJson.putOpt("candy_voice", dataJson.optString("candy_voice"));

                                            JSONObject resultJson = new JSONObject();
                                            resultJson.putOpt("code", 200);
                                            giftJson.putOpt("result", resultJson);

                                            obj = GHttpClientResponseParser.parseLiveChatData(mAct, giftJson, 7);
                                            addMessage(obj);
                                        }
                                    }

                                    dataJson.optInt("count");
                                    break;
                            }
                            break;
                        // Mute ("+s") and kick ("+k") are acted on only when the target is known
                        // to the store, since the row needs their nickname and thumbnail.
                        case USER:
                            String attr = ev.payload.optString("attr");
                            if (attr == null || attr.isEmpty()) {
                                return;
                            }
                            switch (attr) {
                                case "+s":
                                    userInfo = store.getUserData(ev.payload.optString("userno"));
                                    if (null != userInfo) {
                                        ev.payload.putOpt("usernick", userInfo.optString("usernick"));
                                        ev.payload.putOpt("thumburl", userInfo.optString("thumburl"));
                                        shutupUser(ev.payload);
                                    }
                                    break;
                                case "+k":
                                    userInfo = store.getUserData(ev.payload.optString("userno"));
                                    if (null != userInfo) {
                                        ev.payload.putOpt("usernick", userInfo.optString("usernick"));
                                        ev.payload.putOpt("thumburl", userInfo.optString("thumburl"));
                                        kickUser(ev.payload);
                                    }
                                    break;
                            }
                            break;
                        // Vote start and end both become type 13 rows from the broadcaster's info,
                        // with voting 1 for "+v" and 2 for "-v". "+f" and "-f" freeze or unfreeze
                        // the input.
                        case ROOM:
                            attr = ev.payload.optString("attr");
                            if (null == attr || attr.isEmpty()) {
                                return;
                            }
                            switch (attr) {
                                case "+v":
                                    JSONObject voteStart = new JSONObject();
                                    voteStart.putOpt("room", store.getRoomNo());

                                    JSONObject bjInfo = store.getBJInfo();
                                    if (bjInfo != null) {
                                        voteStart.putOpt("userno", bjInfo.optString("userno"));
                                        voteStart.putOpt("usernick", bjInfo.optString("usernick"));
                                        voteStart.putOpt("thumburl", bjInfo.optString("thumburl"));
                                    }

                                    voteStart.putOpt("voting", new JSONObject().putOpt("voting", 1));
                                    obj = GHttpClientResponseParser.parseLiveChatData(mAct, voteStart, 13);
                                    addMessage(obj);
                                    break;
                                case "-v":
                                    JSONObject voteEnd = new JSONObject();
                                    voteEnd.putOpt("room", store.getRoomNo());

                                    bjInfo = store.getBJInfo();
                                    if (bjInfo != null) {
                                        voteEnd.putOpt("userno", bjInfo.optString("userno"));
                                        voteEnd.putOpt("usernick", bjInfo.optString("usernick"));
                                        voteEnd.putOpt("thumburl", bjInfo.optString("thumburl"));
                                    }

                                    voteEnd.putOpt("voting", new JSONObject().putOpt("voting", 2));
                                    obj = GHttpClientResponseParser.parseLiveChatData(mAct, voteEnd, 13);
                                    addMessage(obj);
                                    break;
                                case "+f":
                                    frozenInputChat(true);
                                    break;
                                case "-f":
                                    frozenInputChat(false);
                                    break;
                            }
                            break;
                        case EVNT:
                            // Recommend, follow, YouTube subscribe and YouTube like events become
                            // rows of types 14 to 17, using the acting user's details from the
                            // store.
                            switch (ev.payload.optString("type")) {
                                case "recomm":
                                    userInfo = store.getUserData(ev.payload.optJSONObject("data").optString("userno"));
                                    ev.payload.putOpt("usernick", userInfo.optString("usernick"));
                                    ev.payload.putOpt("thumburl", userInfo.optString("thumburl"));
                                    obj = GHttpClientResponseParser.parseLiveChatData(mAct, ev.payload, 14);
                                    addMessage(obj);
                                    break;
                                case "follow":
                                    userInfo = store.getUserData(ev.payload.optJSONObject("data").optString("userno"));
                                    ev.payload.putOpt("usernick", userInfo.optString("usernick"));
                                    ev.payload.putOpt("thumburl", userInfo.optString("thumburl"));
                                    obj = GHttpClientResponseParser.parseLiveChatData(mAct, ev.payload, 15);
                                    addMessage(obj);
                                    break;
                                case "yt_subscribe":
                                    userInfo = store.getUserData(ev.payload.optJSONObject("data").optString("userno"));
                                    ev.payload.putOpt("usernick", userInfo.optString("usernick"));
                                    ev.payload.putOpt("thumburl", userInfo.optString("thumburl"));
                                    obj = GHttpClientResponseParser.parseLiveChatData(mAct, ev.payload, 16);
                                    addMessage(obj);
                                    break;
                                case "yt_like":
                                    userInfo = store.getUserData(ev.payload.optJSONObject("data").optString("userno"));
                                    ev.payload.putOpt("usernick", userInfo.optString("usernick"));
                                    ev.payload.putOpt("thumburl", userInfo.optString("thumburl"));
                                    obj = GHttpClientResponseParser.parseLiveChatData(mAct, ev.payload, 17);
                                    addMessage(obj);
                                    break;
                                // A non-empty chat end message is shown as a type 12 row from the
                                // streamer. If raid info is present, the raid target is parsed
                                // into VideoData and broadcast, so a receiver can open that
                                // stream's player.
                                case "end":
                                    JSONObject data = ev.payload.optJSONObject("data");
                                    if (data.has("chat_end_msg")) {
                                        String chatEndMsg = data.optString("chat_end_msg");
                                        if (null != chatEndMsg && !chatEndMsg.isEmpty()) {
                                            JSONObject endJson = new JSONObject();
                                            endJson.putOpt("userno", mCurrentVideoData.getUserNo());
                                            endJson.putOpt("thumburl", mCurrentVideoData.getUserThumb());
                                            endJson.putOpt("color", mCurrentVideoData.getUserColor());
                                            endJson.putOpt("text", chatEndMsg);
                                            JSONObject tempJson = new JSONObject();
                                            tempJson.putOpt("data", endJson);
                                            addMessage(GHttpClientResponseParser.parseLiveChatData(mAct, tempJson, 12));
                                        }
                                    }

                                    if (data.has("raid_post_info")) {
                                        JSONObject raidPostJson = data.optJSONObject("raid_post_info");
                                        VideoData raidVideoData = GHttpClientResponseParser.parseVideoData(mAct, raidPostJson);
                                        Bundle extras = new Bundle();
                                        extras.putParcelable("tv.streetgamer.intent.action.EXTRA_VALUE_VIDEO_DATA", raidVideoData);

                                        Intent videoLiveIntent = new Intent();
                                        videoLiveIntent.setAction("tv.streetgamer.intent.action.ACTION_START_VIDEOPLAYER_ACTIVITY");
                                        videoLiveIntent.putExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_BUNDLE", extras);
                                        mAct.sendBroadcast(videoLiveIntent);
                                    }
                                    LogUtils.d(TAG, "end 002");
                                    break;
                                // Fan club joins use the badge URL as the row thumbnail and are
                                // parsed as type 18.
                                case "fanclub_join":
                                    JSONObject jObject = ev.payload.optJSONObject("data");

                                    ev.payload.putOpt("usernick", jObject.optString("usernick"));
                                    ev.payload.putOpt("thumburl", jObject.optString("badge_url"));
                                    ev.payload.putOpt("userno", jObject.optString("userno"));
                                    ev.payload.putOpt("msg_text", jObject.optString("msg"));

                                    obj = GHttpClientResponseParser.parseLiveChatData(mAct, ev.payload, 18);
                                    addMessage(obj);
                                    break;
                                // Chat command rows (type 19) go straight to addItem, so they skip
                                // the user-number check and the manager and GM tagging in
                                // addMessage.
                                case "chat_cmd":
                                    jObject = ev.payload.optJSONObject("data");
                                    ev.payload.putOpt("msg", jObject.optString("msg"));

                                    obj = GHttpClientResponseParser.parseLiveChatData(mAct, ev.payload, 19);
                                    addItem(obj);
                                    break;

                            }
                            break;
                        case ADMN:
                            // An admin payload whose type is "msg" is renamed to "message" before
                            // it is parsed as a type 12 row.
                            if (ev.payload.has("type") && ev.payload.get("type").equals("msg")) {
                                ev.payload.putOpt("type", "message");
                            }
                            addAdminMessage(ev.payload);
                            break;
                        // HELO syncs the new connection with room state: it shows the error-toggle
                        // text outside history mode, applies the current frozen state, and posts
                        // the up and user counts.
                        case HELO:
                            if (!isLiveHistoryMode) {
                                final Message msg = chatMessageHandler.obtainMessage(HANDLER_ERROR_MSG_TOGGLE, mAct.getString(R.string.msg_error_fail_connect_chat_running_live));
                                chatMessageHandler.sendMessage(msg);
                            } else {
                                chatMessageHandler.sendEmptyMessage(HANDLER_ERROR_MSG_TOGGLE);
                            }
                            frozenInputChat(store.getIsFrozen());
                            chatMessageHandler.sendMessage(chatMessageHandler.obtainMessage(HANDLER_UPDATE_UP_CNT, store.getUpcount()));
                            chatMessageHandler.sendMessage(chatMessageHandler.obtainMessage(HANDLER_UPDATE_USER_CNT, store.getUserCount()));
                            break;
                        // Each history entry is parsed as a normal type 2 message, and the
                        // greeting is added after them, so it follows the backlog.
                        case HIST:
                            JSONArray historyarray = ev.payload.optJSONArray("data");
                            for (int i = 0; i < historyarray.length(); i++) {
                                JSONObject json = (JSONObject) historyarray.get(i);
                                obj = GHttpClientResponseParser.parseLiveChatData(mAct, json, 2);
                                addMessage(obj);
                            }
                            showGreetingMessage();
                            break;
                        // On this event, auto-scroll and the greeting flag are reset, the list is
                        // cleared and JOIN is sent again, so the rows that follow fill a fresh
                        // list.
                        case CONT:
                            mIsAutoScroll = true;
                            mIsShowIntroGreetingMessage = false;
                            chatMessageHandler.sendEmptyMessage(HANDLER_CLEAR_LIST);
                            mChatClient.sendEvent(GGomaChatClient.EventType.JOIN);
                            break;
                        case EROR:
                            errorChatHandler(ev.payload);
                            break;
                    }
                } catch (Exception e) {
                    LogUtils.d(TAG, "onChatEvent Exception : " + e.toString());
                    e.printStackTrace();
                }
            }

        });

    }

    /**
     * 채팅 서버 접속 종료.
     */
    private void stopChatProcess() {
        if (mChatClient != null) {
            mChatClient.disconnect();
            mChatClient = null;
        }
    }

    /**
     * 채팅 에러 처리.
     *
     * @param data
     */
    private void errorChatHandler(JSONObject data) {
        if (data == null) {
            return;
        }
        if (data.has("code")) {
            if (data.has("msg")) {
                String errMsg = data.optString("msg");
            }
        }
    }

    /**
     * 채팅 금지 메시지 추가, 본인이면 입력 금지.
     *
     * @param data
     */
    private void shutupUser(JSONObject data) {
        LogUtils.d(TAG, "onShutupEvent : " + data.toString());
        final LiveChatData liveChatData = GHttpClientResponseParser.parseLiveChatData(mAct, data, 8);
        addMessage(liveChatData);
        chatMessageHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mChatClient == null) {
                    return;
                }
                String myUserNo = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NO");
                if (TextUtils.equals(liveChatData.getUserNo(), myUserNo)) {
                    ChatShutupHelper.setShutupRoomMapData(mAct, mChatClient.getChatStatusStore().getRoomNo(), System.currentTimeMillis());
                    GCommonUI.showToast(mAct, R.string.msg_chat_shutup_user);
                    shutupInputChat(true);
                    startShutupTimer();
                }
            }
        });
    }

    /**
     * 강퇴 메시지 추가, 본인이면 화면 종료.
     *
     * @param data
     */
    private void kickUser(JSONObject data) {
        final LiveChatData liveChatData = GHttpClientResponseParser.parseLiveChatData(mAct, data, 6);
        addMessage(liveChatData);
        chatMessageHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mChatClient == null) {
                    return;
                }
                String myUserNo = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NO");
                if (TextUtils.equals(liveChatData.getUserNo(), myUserNo)) {
                    GCommonUI.showToast(mAct, R.string.msg_chat_kick_user);
                    forceFinish();
                }
            }
        });
    }

    /**
     * 관리자 메시지 추가.
     *
     * @param data
     */
    private void addAdminMessage(JSONObject data) {
        if (data == null) {
            return;
        }
        LogUtils.n(TAG, "addAdminMessage : " + data.toString());
        addMessage(GHttpClientResponseParser.parseLiveChatData(mAct, data, 12));
    }

    /**
     * 채팅 얼림 상태에 따라 입력창 설정.
     *
     * @param isFrozen
     */
    private void frozenInputChat(final boolean isFrozen) {
        if (ChatShutupHelper.isShutupRoom(mAct, mCurrentChatRoomNo)) {
            return;
        }
        chatMessageHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isFrozen) {
                    String myUserNo = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NO");
                    if (!isManagerRole(myUserNo)) {
                        if (edittxtChat.isEnabled()) {
                            edittxtChat.setEnabled(false);
                        }
                        edittxtChat.setText(R.string.menu_live_chat_frozen);
                    }
                } else if (isChangedDeviceTime) {
                    if (edittxtChat.isEnabled()) {
                        edittxtChat.setEnabled(false);
                    }
                    edittxtChat.setText(R.string.msg_differ_servertime);
                } else if (!edittxtChat.isEnabled()) {
                    edittxtChat.setEnabled(true);
                    edittxtChat.setText("");
                }
            }
        });
    }

    /**
     * 서버에서 사용자 상태 체크.
     */
    private void checkUserState() {
        String userNo = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NO");
        TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_ITEM_NO", mCurrentVideoData.getItemNo());
        VHttpClientUsage.getKickMuteBlack(mAct, userNo, mCurrentVideoData.getItemNo(), new VHttpClientListener() {
            @Override
            public void onRequest() {
            }

            @Override
            public void onSuccess(JSONObject data) {
                if (null == data) {
                    return;
                }
                // 뮤트된 유저인지 체크하여 채팅 입력 금지
                if (data.has("muted")) {
                    if (true == data.optBoolean("muted")) {
                        GCommonUI.showToast(WideModeActivity.this.mAct, R.string.msg_chat_shutup_user);

                        shutupInputChat(true);
                        startShutupTimer();
                    } else {
                        // Not muted: stopping the timer also re-enables the input if an earlier
                        // mute disabled it.
                        stopShutuptimer();
                    }
                }

                // 강퇴된 유저인지 체크하여 화면 종료
                if (data.has("kick")) {
                    if (true == data.optBoolean("kick")) {
                        new MaterialDialog.Builder(mAct)

                                .content(R.string.msg_chat_kick_user_enter)
                                .cancelable(false)
                                .positiveText(R.string.confirm)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        forceFinish();
                                    }
                                }).show();
                        return;
                    }
                }
                // 사용자에 등록된 블랙리스트의 유저 체크
                if (data.has("is_black_user")) {
                    if (true == data.optBoolean("is_black_user")) {
                        new MaterialDialog.Builder(mAct)
                                .content(R.string.msg_check_blackuser)
                                .cancelable(false)
                                .positiveText(R.string.confirm)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        forceFinish();
                                    }
                                }).show();
                        return;
                    }
                }
                // 오늘 강퇴 횟수 제한 체크
                if (data.has("today_all_kick")) {
                    if (true == data.optBoolean("today_all_kick")) {

                        new MaterialDialog.Builder(mAct)
                                .content(R.string.msg_limit_today_kick_count)
                                .cancelable(false)
                                .positiveText(R.string.confirm)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        mIsVisibleMegaphoneMsg = false;
                                        forceFinish();
                                    }
                                }).show();
                        return;
                    }
                }

                // An answer after onPause leaves the connection to the next onResume's check.
                if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) return;
                startChatProcess(mCurrentVideoData.getChatServerHost(), mCurrentVideoData.getChatServerPort(), mCurrentChatRoomNo);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
            }
        });
    }

    /**
     * 채팅 금지 해제 확인 타이머 시작
     */
    private void startShutupTimer() {
        if (null == shutupTimer) {
            TimerTask task = new TimerTask() {

                @Override
                public void run() {
                    switch (0) {
                        case 0: {
                            if (!ChatShutupHelper.isShutupRoom(WideModeActivity.this.mAct, mCurrentChatRoomNo)) {
                                stopShutuptimer();
                            }
                        }
                    }
                }
            };
            shutupTimer = new Timer();
            shutupTimer.schedule(task, 0, 1000 * 10); // 10초

        }
    }

    /**
     * 채팅 금지 해제 확인 타이머 중지
     */
    private void stopShutuptimer() {
        if (null != shutupTimer) {
            shutupTimer.cancel();
            shutupTimer = null;
        }

        shutupInputChat(false);
    }

    /**
     * 채팅 입력 금지 여부 설정
     *
     * @param flag
     */
    private void shutupInputChat(final boolean flag) {
        chatMessageHandler.post(new Runnable() {
            @Override
            public void run() {
                if (flag) {
                    if (WideModeActivity.this.edittxtChat.isEnabled()) {
                        WideModeActivity.this.edittxtChat.setEnabled(false);
                    }
                    WideModeActivity.this.edittxtChat.setText(R.string.msg_chat_shutup_user);

                } else {
                    if (!WideModeActivity.this.edittxtChat.isEnabled()) {
                        WideModeActivity.this.edittxtChat.setEnabled(true);
                        WideModeActivity.this.edittxtChat.setText("");
                    }
                }


            }
        });
    }

    /**
     * 강퇴 처리
     */
    private void forceFinish() {
        Intent intent = new Intent(this.mAct, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * A logged-in user goes through checkUserState, which connects only if they are not kicked or
     * blacklisted. A guest connects at once, with the item number as the room.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (StGamerUtil.isLogin(mAct)) {
            checkUserState();
        } else {
            startChatProcess(mCurrentVideoData.getChatServerHost(), mCurrentVideoData.getChatServerPort(), mCurrentVideoData.getItemNo());
        }
    }

    @Override
    protected void onPause() {
        // Disconnects on every pause, so no chat events arrive in the background, and onResume
        // reconnects from scratch.
        stopChatProcess();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        stopChatProcess();
        if (null != shutupTimer) {
            shutupTimer.cancel();
            shutupTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Time of the last first back press, in milliseconds. It starts at 0, so the very first press
     * always shows the warning.
     */
    private long backKeyPressedTime = 0;
    private long TIME_INTERVAL = 2000;
    @Override
    public void onBackPressed() {

        // A second press within 2000 ms of the first leaves to MainActivity and finishes. A press
        // at 0 warns, a press at 1500 exits, and a press at 2500 only warns again and restarts the
        // window.
        if (System.currentTimeMillis() > backKeyPressedTime + TIME_INTERVAL) {
            backKeyPressedTime = System.currentTimeMillis();
            GCommonUI.showToast(mAct, "한번더 누르면 와이드 모드가 종료가 됩니다.");
        } else {
            Intent it = new Intent(mAct, MainActivity.class);
            startActivity(it);
            finish();
        }
    }
    @OnClick({R.id.btn_video_live_chat_send, R.id.i_footer_close_candy_item, R.id.view_live_chat_input_candy_shop,
            R.id.view_live_chat_input_emoji, R.id.imgview_row_live_chat_newmegaphone})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.i_footer_close_candy_item:
                mFooterCandyRootWide.setVisibility(View.GONE);
                break;
            case R.id.view_live_chat_input_candy_shop:
                if (mFooterCandyRootWide.getVisibility() == View.VISIBLE) {
                    mFooterCandyRootWide.setVisibility(View.GONE);
                } else {
                    if (StGamerUtil.login(mAct)) {
                        VHttpClientUsage.getRewardPointInfo(mAct, new VHttpClientListener() {
                            @Override
                            public void onRequest() {
                            }

                            @Override
                            public void onSuccess(JSONObject data) {
                                if (null == data) {
                                    return;
                                }

                                int showCandyPoint = 0;


                                JSONObject point = data.optJSONObject("candy");

                                if (point != null) {
                                    // The shown balance is candy.purchased_amt, defaulting to 0.
                                    // It is formatted with grouping, so 12345 shows as "12,345",
                                    // and the raw int is stored through setNew_point for gift
                                    // dialogs.
                                    showCandyPoint = point.optInt("purchased_amt", 0);
                                }

                                mPointView.setText(String.format("%,d", showCandyPoint));

                                mFooterCandyRootWide.setVisibility(View.VISIBLE);
                                mFooterCandyRoot.setVisibility(View.VISIBLE);
                                // Opening the candy panel hides the emoji panel and the keyboard,
                                // so only one input surface is open at a time.
                                EmojiController.getInstance().Hide();
                                DeviceUtils.hideKeyboard(mAct);

                                setNew_point(showCandyPoint);
                            }

                            @Override
                            public void onFailure(ErrorInfo errorInfo) {
                            }
                        });
                    }
                }
                break;
            case R.id.btn_video_live_chat_send:
                String message = edittxtChat.getText().toString();

                // A message starting with "!f" or "!F" loses its first character before sending,
                // so "!fhello" is sent as "fhello".
                if (message.startsWith("!f") || message.startsWith("!F")) {
                    message = message.substring(1);
                }
                sendChatMessage(message);

                break;


        }
    }
}
