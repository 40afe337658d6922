/*
 * Runs the chat panel shown beside a live stream or a replay. onAttach loads the video record from
 * the arguments, onCreateView builds the chat list, input bar, rocket-up button, candy footer and
 * ad strip, and onResume connects a GGomaChatClient, after a server check of kick, mute and
 * blacklist state for logged-in users. Every chat event is turned into a LiveChatData, tagged with
 * a role by addMessage, and queued to chatMessageHandler, which appends it and trims the list.
 * Flags such as mIsAutoScroll, isChangedDeviceTime and the shutup timer decide whether input stays
 * enabled. onPause disconnects and drops the client, so each resume reconnects from scratch.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.ADSData;
import com.lanrivio.streetgamer.data.EmojiItemData;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.EventInfo;
import com.lanrivio.streetgamer.data.FanClubData;
import com.lanrivio.streetgamer.data.LiveChatData;
import com.lanrivio.streetgamer.data.StGamerItemData;
import com.lanrivio.streetgamer.data.UserData;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.net.GHttpClientResponseParser;
import com.lanrivio.streetgamer.ui.adapter.CandyItemAdapter;
import com.lanrivio.streetgamer.ui.adapter.EmojiGridAdapter;
import com.lanrivio.streetgamer.ui.adapter.ItemMoreGridAdapter;
import com.lanrivio.streetgamer.ui.adapter.LiveAdsAdapter;
import com.lanrivio.streetgamer.ui.adapter.LiveChatRecyclerViewAdapter;
import com.lanrivio.streetgamer.ui.adapter.VideoInfoPagerAdapter;
import com.lanrivio.streetgamer.ui.adapter.WrapContentLinearLayoutManager;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.ui.common.OnVideoPlayerActionListener;
import com.lanrivio.streetgamer.ui.customui.RecyclerHorizontalDivider;
import com.lanrivio.streetgamer.ui.widget.GamerUpView;
import com.lanrivio.streetgamer.ui.widget.ItemClickSupport;
import com.lanrivio.streetgamer.ui.widget.RewardedAdListener;
import com.lanrivio.streetgamer.util.ChatShutupHelper;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.EmojiController;
import com.lanrivio.streetgamer.util.GiftPointDialogHelper;
import com.lanrivio.streetgamer.util.ITimeClientCallback;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.ParseUtil;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.StaticHandlerFactory;
import com.lanrivio.streetgamer.util.SwearWordsFilter;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.lanrivio.streetgamer.util.YouTubeSubscribeHelper;
import com.lanrivio.streetgamer.volley.InputClass;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import lab.ggoma.chat.GGomaChatClient;
import lab.ggoma.chat.GGomaChatStatusStore;
import lab.ggoma.utils.GGomaNativeHelper;
import lab.ggoma.utils.GGomaRecordHelper;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides hosting the chat, it receives player callbacks as an OnVideoPlayerActionListener
 * (registered in onAttach) and is itself the click listener that ButterKnife binds to the
 * scroll-to-bottom button.
 */
public class LiveChatFragment extends BaseFragment implements OnVideoPlayerActionListener, View.OnClickListener {
    private static final String TAG = "GGOMA_" + LiveChatFragment.class.getSimpleName();
    public static final String KEY_VALUE_IS_VISIBLE_SELECT_CHATROOM = TAG + ".Fragment.KEY_VALUE_IS_VISIBLE_SELECT_CHATROOM";

    /**
     * Message codes handled by newHandler through chatMessageHandler. Chat callbacks never touch
     * the adapter directly; they post one of these codes with the payload in msg.obj.
     * HANDLER_REFRESH_LIST is accepted but does nothing.
     */
    private static final int HANDLER_REFRESH_LIST = 0;
    private static final int HANDLER_LIST_SCROLL_LAST_POS = 1;
    private static final int HANDLER_UPDATE_USER_CNT = 2;
    private static final int HANDLER_ERROR_MSG_TOGGLE = 3;
    private static final int HANDLER_UPDATE_UP_CNT = 4;
    private static final int HANDLER_REFRESH_LIST_ADD_CONTENT = 5;
    private static final int HANDLER_CLEAR_LIST = 6;
    private static final int HANDLER_UPDATE_VIEW_CNT = 7;


    // 로켓 업 버튼
    @BindView(R.id.fragment_live_chat_rocket)
    public AppCompatImageView mRocketUpButton;
    /**
     * Scroll-to-bottom button. It starts fully transparent, is faded in and lifted by 54dp when
     * the user drags upward through more than 20 rows, and fades out again once the last row is
     * visible.
     */
    @BindView(R.id.fab_chat_force_bottom)
    public AppCompatImageView mFabActionChatForceBottom;
    @BindView(R.id.view_live_chat_input_emoji)
    public AppCompatImageView mEmojiButton;

    /**
     * Shown only outside VOD mode, together with the chat container.
     */
    @BindView(R.id.fragment_live_chat_dummy)
    public View mDummyView;

    // 캔디 푸터 뷰
    @BindView(R.id.fragment_live_chat_footer_root)
    public View mFooterCandyRoot;
    private TextView mPointView;                    // 보유 캔디 개수

    @BindView(R.id.fragment_live_chat_fan_club)
    public View mFanClubView;
    /**
     * Starts as an empty record so that the layout listener can call isFanClub() before
     * getFanClubInfo answers. onResume replaces it with the parsed response.
     */
    private FanClubData mFanClubData = new FanClubData();

    // 오토 클릭 앱 패키지 목록
    private final String[] mAutoClickServiceList = new String[]{"com.x0.strai.frep", "com.efngames.supermacro", "com.technokriti.autoclick",
            "com.jake.touchmacro.pro", "com.auto.easytouch", "app.tylenol.a3.automouse", "com.autoclicker.clicker", "simplehat.clicker"};

    private AppCompatImageView btnItemSlot;
    private ConstraintLayout coordinatorRootLayout;
    private EditText edittxtChat;
    private AppCompatImageView imgviewIndigator;
    private TextView txtviewViewCnt;
    private TextView txtviewErrorMsg;
    private AppCompatImageView btnSendChat;

    private RecyclerView recyclerView;
    private LiveChatRecyclerViewAdapter mAdapter;
    private WrapContentLinearLayoutManager mLayoutManager;

    /**
     * Null whenever no connection is held. startChatProcess creates it and stopChatProcess
     * disconnects and clears it, so callbacks and manager checks test it before use. While it is
     * null, isManagerRole falls back to mManagersHashSet.
     */
    private GGomaChatClient mChatClient = null;
    /**
     * Created in onCreate around newHandler. It must exist before onCreateView, which already
     * posts the initial up count through it.
     */
    private Handler chatMessageHandler = null;

    private MaterialDialog mUserListDialog;
    /**
     * User numbers with the manager role, parsed from the video's role JSON in onAttach.
     * isManagerRole uses them while no chat client exists, and the user-list dialog receives them
     * for display.
     */
    private HashSet<String> mManagersHashSet;
    /**
     * Game-master user numbers taken from the event info in onAttach. addMessage marks their
     * messages "gm" and attaches the event's candy image. It stays null when the video has no
     * event info.
     */
    private HashSet<String> mGameMasterHashSet;

    private VideoData mCurrentVideoData;
    /**
     * Chat room number, which is the video's item number. It is empty until onAttach and is used
     * for the chat connection, chat history and shutup lookups.
     */
    private String mCurrentChatRoomNo = "";
    /**
     * Latest known up count. HANDLER_UPDATE_UP_CNT overwrites it from server values, and
     * requestUpGamer adds the count it sends before posting the new total.
     */
    private long mUserUpCnt = 0;
    /**
     * Number of consecutive sent messages that the swear filter changed. It resets to 0 on a clean
     * message and on every resume.
     */
    private long checkSwearWordCount = 0;
    /**
     * Trimmed text of the last message handed to the chat client. A new message identical to it is
     * not sent again.
     */
    private String mBeforeChat;


    private long mJoinTime; // 조인 후 2분 이내 구독 차단용.


    /**
     * It is set by checkServerTime when the device clock is more than ten minutes away from server
     * time. While it is true, lifting a room freeze does not re-enable the input field.
     */
    private boolean isChangedDeviceTime = false; // 기기 시간 조작 감지용.

    /**
     * On back press it first closes the candy footer if that is open, returning true to consume
     * the press. Otherwise it returns false and leaves the press to the pager.
     */
    private VideoInfoPagerAdapter.OnBackListener mOnBackListener = new VideoInfoPagerAdapter.OnBackListener() {
        @Override
        public boolean onBack() {
            if (mFooterCandyRoot != null && mFooterCandyRoot.getVisibility() == View.VISIBLE) {
                mFooterCandyRoot.setVisibility(View.GONE);
                return true;
            } else return false;
        }
    };

    /**
     * Created lazily by requestUpGamer and cleared in its onFinish callback, so only one counting
     * session runs at a time and later clicks add to it.
     */
    private GamerUpView mGamerUpView;
    /**
     * Passed to GamerUpView.updateCount on each rocket press. It turns on after a rewarded ad
     * succeeds or the up-booster item is used.
     */
    private boolean mIsUpBooster = false;
    /**
     * Cleared when the user confirms hiding megaphones, or on the today_all_kick dialog. While
     * false, ITEM megaphone events are skipped.
     */
    private boolean mIsVisibleMegaphoneMsg = true;
    private KonfettiView mKonfettiView;

    boolean moveFlag;
    float moveInitX;
    float moveInitY;
    float dX;
    float dY;
    /**
     * The rocket click handler ignores presses while this is set.
     */
    private boolean mIsRocketButtonMove;

    // 매크로 감지.
    private int mRecyclerViewState = 0;
    private boolean mIsMacro = false; // 루팅, 에뮬레이터 또는 오토 클릭 앱
    private boolean mIsRocketMacroDetect = false; // 오토 클릭
    /**
     * Holds the x + y sum of every ACTION_DOWN on the rocket button since the last counting
     * session ended. It is only inspected once it holds more than 20 entries, and GamerUpView's
     * onFinish clears it.
     */
    private List<Float> mRockeyValueList = new ArrayList<>();


    /**
     * Ensures the streamer's intro greeting is added at most once per connection. A CONT event
     * resets it so the greeting returns after a reconnect.
     */
    private boolean mIsShowIntroGreetingMessage = false;
    /**
     * True while the last row is visible. New messages scroll the list only then, so a user
     * reading older lines is not pulled down. scrollToLastPos forces it back to true.
     */
    private boolean mIsAutoScroll = true;

    /**
     * Read from the arguments in onAttach, defaulting to true when the key is missing.
     */
    private boolean isVisibleSelectChatRoom = true;
    /**
     * Must be set through setLiveHistoryMode before the view is created. It hides the input bar,
     * rocket button and scroll button, loads the saved log through requestChatHisoty, and makes
     * the chat callback ignore JOIN and QUIT.
     */
    private boolean isLiveHistoryMode = false;
    /**
     * When set before onCreateView, both the chat container and the dummy view are hidden.
     */
    private boolean mIsVODMode = false;

    /**
     * Non-null while a mute-polling timer runs. startShutupTimer only creates one when this is
     * null, and stopShutuptimer cancels it and clears the reference.
     */
    private Timer shutupTimer;

    /**
     * Holds the return value of the last showAdmobSnackBar call. Once it is true, rocket presses
     * stop offering the snackbar, and only an explicit long press shows it again.
     */
    private boolean mIsShowVungleAlert = false;

    /**
     * Candy balance from the last reward-point request, read from purchased_amt in onCandyButton
     * and passed to the gift dialog as the available amount.
     */
    private int new_point = 0;

    /**
     * Set only when the response says the user is a fan-club member. After that, onResume stops
     * requesting fan-club info; non-members get a fresh request on every resume.
     */
    private boolean mIsSetFanClub = false;

    /**
     * Time of the last subscription attempt that passed both checks. requestSubscription ignores
     * attempts within 3 seconds of it.
     */
    private long subcriptionsCheckTime = 0;

    /**
     * Stores the video under the same key that onAttach reads back, so the video data is available
     * before onCreateView runs.
     */
    public static LiveChatFragment newInstance(VideoData videoData) {
        Bundle args = new Bundle();
        args.putParcelable("tv.streetgamer.fragmentKEY_VALUE_VIDEO_DATA", videoData);
        return newInstance(args);
    }

    private static LiveChatFragment newInstance(Bundle args) {
        final LiveChatFragment fragment = new LiveChatFragment();
        // Arguments are attached only when a bundle exists. Without them mCurrentVideoData stays
        // null.
        if (args != null) fragment.setArguments(args);
        return fragment;
    }

    /**
     * Forwards subscription, like and follow results to the in-video panel. Nothing happens until
     * onCreateView has created mLiveInVideo, because the receiver is registered earlier, in
     * onCreate.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.logErrorIfDebug(TAG, "onReceive : " + intent.getAction());

            if (mLiveInVideo != null) {
                if (TextUtils.equals("tv.streetgamer.intent.action.ACTION_YOUTUBE_SUBCRIPTIONS", intent.getAction())) {
                    requestSubscription();
                } else if (TextUtils.equals("tv.streetgamer.intent.action.ACTION_POST_LIKE_COMPLETE", intent.getAction())) {
                    mLiveInVideo.responseLike();
                } else if (TextUtils.equals("tv.streetgamer.intent.action.ACTION_POST_FOLLOW_COMPLETE", intent.getAction())) {
                    mLiveInVideo.responseFollow(true);
                } else if (TextUtils.equals("tv.streetgamer.intent.action.ACTION_POST_FOLLOW_FAILED", intent.getAction())) {
                    mLiveInVideo.responseFollow(false);
                }
            }
        }
    };

    /**
     * Registers the receiver on the hosting activity for the four actions handled in onReceive. It
     * is called from onCreate, which is why onReceive guards on mLiveInVideo.
     */
    private void registerBroadCastReciver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("tv.streetgamer.intent.action.ACTION_YOUTUBE_SUBCRIPTIONS");
        intentFilter.addAction("tv.streetgamer.intent.action.ACTION_POST_LIKE_COMPLETE");
        intentFilter.addAction("tv.streetgamer.intent.action.ACTION_POST_FOLLOW_COMPLETE");
        intentFilter.addAction("tv.streetgamer.intent.action.ACTION_POST_FOLLOW_FAILED");
        mAct.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private RequestManager mGlideRequestManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called and can hide the search item.
        setHasOptionsMenu(true);
        registerBroadCastReciver();
        // One Glide manager with animations turned off, shared by the ad list and the sale popup
        // image.
        mGlideRequestManager = Glide.with(mAct)
                .setDefaultRequestOptions(new RequestOptions().dontAnimate());

        // init Handler
        chatMessageHandler = StaticHandlerFactory.create(newHandler);

        // Recorded when the fragment is created. requestSubscription compares against it to refuse
        // subscribing within the first two minutes.
        mJoinTime = System.currentTimeMillis();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only an orientation of exactly "h" counts as horizontal, and only then is the
        // keyboard-visibility broadcast registered below.
        boolean isVertical = !TextUtils.equals("h", mCurrentVideoData.getVideoOrientation());
        View rootView = inflater.inflate(R.layout.fragment_live_chat, container, false);
        ButterKnife.bind(this, rootView);
        coordinatorRootLayout = rootView.findViewById(R.id.layout_root);

        // Passing true bypasses the once-only rule in showAdmobSnackbar. Returning false leaves
        // the long press unconsumed, so the click listener can still run on release.
        mRocketUpButton.setOnLongClickListener(v -> {
            showAdmobSnackbar(true);
            return false;
        });

        // 터치 좌표로 오토 클릭 감지.
        mRocketUpButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The stored samples are judged before the new press is added, and only once more
                // than 20 are present, so the first 21 presses are never flagged.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mRockeyValueList.size() > 20) {
                        // The test compares distinct sums against 20% of the sample count. With 25
                        // samples the limit is 25 × 0.2 = 5, so five or fewer distinct values flag
                        // an auto-clicker, because repeated taps on one exact spot give the same
                        // sum.
                        float equiDurationRatio = 0.2f;
                        float targert = mRockeyValueList.size() * equiDurationRatio; // 오토 클릭의 경우 클릭 위치 동일...
                        List<Float> mTempList = new ArrayList<>();
                        for (int i = 0; i < mRockeyValueList.size(); i++) {
                            if (!mTempList.contains(mRockeyValueList.get(i))) {
                                mTempList.add(mRockeyValueList.get(i));
                            }
                        }
                        if (mTempList.size() <= targert) {
                            mIsRocketMacroDetect = true;
                        }
                        // Only if the distinct-value test passed is the rounded standard deviation
                        // checked. A deviation below 0.5 rounds to 0 and also sets
                        // mIsRocketMacroDetect, which requestUpGamer reads when the session ends.
                        if (!mIsRocketMacroDetect) {
                            // 표준편차가 0이면 매크로로 판단.
                            int stv = Math.round(StGamerUtil.standardDeviation(mRockeyValueList.toArray(new Float[mRockeyValueList.size()]),1));
                            LogUtils.logDebug("GGOMA", "Touch coordinates : " + String.valueOf(event.getX()) + "x" + String.valueOf(event.getY()) + "sizse : " + mRockeyValueList.size() + " standardDeviation : " + stv);
                            if (stv == 0) mIsRocketMacroDetect = true;
                        }
                    }
                    // Each press is stored as the single value x + y, so different points with the
                    // same sum count as identical samples.
                    mRockeyValueList.add(event.getX() + event.getY());
                }
                // Returning false lets the normal click and long-click handling continue after
                // sampling.
                return false;
            }
        });

        // 광고 관련
        View mAdGroup = rootView.findViewById(R.id.fragment_live_chat_ad);
        // For YouTube or "all" live types an empty ADSData is appended to the video's ad list
        // before the size check, so these streams always show the ad strip.
        if (mCurrentVideoData.getLiveType().equalsIgnoreCase("youtube") || mCurrentVideoData.getLiveType().equalsIgnoreCase("all")) {
            ADSData youtubeADData = new ADSData();
            mCurrentVideoData.getAdsLiat().add(youtubeADData);
        }

        // The ads are laid out horizontally with a PagerSnapHelper, so one ad snaps into view at a
        // time. With no ads the strip is hidden.
        if (mCurrentVideoData.getAdsLiat().size() > 0) {
            mAdGroup.setVisibility(View.VISIBLE);
            LiveAdsAdapter adapter = new LiveAdsAdapter(mAct, mGlideRequestManager);
            RecyclerView list = mAdGroup.findViewById(R.id.fragment_live_chat_ad_list);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mAct, RecyclerView.HORIZONTAL, false);
            list.setLayoutManager(linearLayoutManager);
            adapter.setList(mCurrentVideoData.getAdsLiat());
            list.setAdapter(adapter);
            PagerSnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(list);
        } else {
            mAdGroup.setVisibility(View.GONE);
        }

        if (isLiveHistoryMode) mRocketUpButton.setVisibility(View.GONE);
        mRocketUpButton.setOnClickListener(v -> {
            // Requires login, since StGamerUtil.login returning false stops here, and ignores
            // presses while mIsRocketButtonMove is set. The first press on a device only shows the
            // explanation snackbar and stores the preference; rocket requests start from the next
            // press.
            if (!StGamerUtil.login(mAct)) return;
            if (mIsRocketButtonMove) return;
            if (!TrayPreferenceUtils.getBoolean(mAct, "tv.streetgamer.preference.KEY_IS_SHOW_UP_EXPLAIN", false)) {
                GCommonUI.showSnackbar(mAct, coordinatorRootLayout, mAct.getString(R.string.msg_up_explain), R.string.close, null);
                TrayPreferenceUtils.setBoolean(mAct, "tv.streetgamer.preference.KEY_IS_SHOW_UP_EXPLAIN", true);
            } else {
                requestUpGamer();
            }
        });


        // Live Stream CHAT
        View vChatInputLayout = rootView.findViewById(R.id.layout_video_live_chat_input);
        // History mode is read-only, so the whole input bar is hidden.
        vChatInputLayout.setVisibility((isLiveHistoryMode) ? View.GONE : View.VISIBLE);

        edittxtChat = rootView.findViewById(R.id.edittxt_video_live_chat_input);
        // Tapping the field closes the emoji panel. For guests it starts login with request code
        // 3014 instead of letting them type.
        edittxtChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EmojiController.getInstance().Hide();
                if (!StGamerUtil.isLogin(mAct)) {
                    StGamerUtil.login(mAct, 3014);
                }
            }
        });

        // Single-line mode makes the keyboard's enter key raise an editor action, which the
        // listener below turns into a send.
        edittxtChat.requestFocus();
        edittxtChat.setSingleLine(true);

        // Detects the soft keyboard from the root view's bottom edge and hides the rocket and
        // fan-club overlays while it is open.
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            private int mPrevBottom = 0;

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A bottom edge lower than the recorded one counts as the keyboard opening.
                // Example: with mPrevBottom 1800 and a new bottom of 1000 both overlays hide, and
                // back at 1800 they return. mPrevBottom is updated only on the other branch, so it
                // stays at full height while the keyboard is up.
                if (bottom < mPrevBottom) {
                    mRocketUpButton.setVisibility(View.GONE);
                    mFanClubView.setVisibility(View.GONE);
                } else {
                    // The rocket is never re-shown on a device that isMacroDevice flagged.
                    if (!mIsMacro) mRocketUpButton.setVisibility(View.VISIBLE);
                    // 국내 버전인 경우에만 팬클럽 오픈 됨.
                    if (StGamerUtil.isKoreaApp() && mFanClubData.isFanClub()) {
                        mFanClubView.setVisibility(View.VISIBLE);
                    }
                    mPrevBottom = bottom;
                }
            }
        });

        // In landscape the player is told about keyboard changes through broadcasts, one action
        // for open and one for closed.
        if(!isVertical) {
            KeyboardVisibilityEvent.setEventListener(mAct, new KeyboardVisibilityEventListener() {
                @Override
                public void onVisibilityChanged(boolean isOpen) {
                    LogUtils.logDebug(TAG, "edittxtChat onVisibilityChanged isOpen : " + isOpen);
                    mAct.sendBroadcast((isOpen) ? new Intent("tv.streetgamer.intent.action.ACTION_SGRPLAYER_KEYBOARD_SHOW") : new Intent("tv.streetgamer.intent.action.ACTION_SGRPLAYER_KEYBOARD_HIDE"));
                }
            });
        }

        edittxtChat.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Every editor action, whatever its id, goes through the send button's click, so
                // typed and tapped sends share one path. Returning true keeps the keyboard from
                // handling the action itself.
                if (btnSendChat != null) btnSendChat.performClick();
                return true;
            }
        });

        edittxtChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly one of send and emoji is visible: emoji while the field is empty, send
                // once it has text.
                if (TextUtils.isEmpty(edittxtChat.getText())) {
                    btnSendChat.setVisibility(View.GONE);
                    mEmojiButton.setVisibility(View.VISIBLE);
                } else {
                    btnSendChat.setVisibility(View.VISIBLE);
                    mEmojiButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Assigned after the editor and text listeners that use it. Those only run on later user
        // input, when it is already set.
        btnSendChat = rootView.findViewById(R.id.btn_video_live_chat_send);
        btnSendChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sendMsg = edittxtChat.getText().toString();
                // A leading "!f" or "!F" loses only its "!", so "!fhello" is sent as "fhello". Any
                // other text is sent unchanged.
                if (sendMsg.startsWith("!f") || sendMsg.startsWith("!F")) {
                    sendMsg = (String) sendMsg.subSequence(1, sendMsg.length());
                }
                sendChatMessage(sendMsg);

            }
        });

        // Live Recycler 구성.
        recyclerView = rootView.findViewById(R.id.fragment_live_chat_recyclerview);
        // Item animations are turned off so that the steady stream of appends and trims does not
        // animate.
        recyclerView.setItemAnimator(null);
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            recyclerView.getItemAnimator().setAddDuration(0);
            recyclerView.getItemAnimator().setRemoveDuration(0);
            recyclerView.getItemAnimator().setChangeDuration(0);
        }

        mAdapter = new LiveChatRecyclerViewAdapter(mAct);
        // Stable ids let the list keep row views across the frequent adds and removals.
        mAdapter.setHasStableIds(true);
        mAdapter.setCurrentVideoInfo(mCurrentVideoData);
        // One listener for all row clicks, told apart by view id. Thumbnail or text opens a
        // profile/report menu. The megaphone close button asks to hide future megaphones. The card
        // root tries the manager popup first.
        mAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.imgview_row_live_chat_userthumb:
                    case R.id.txtview_row_live_chat_msg:
                        // Rows carry their LiveChatData under the R.string.tag_info tag. A row
                        // without it opens no menu.
                        final LiveChatData data = (LiveChatData) v.getTag(R.string.tag_info);
                        if (data == null) return;
                        final String userNo = data.getUserNo();
                        final UserData target = new UserData();
                        target.setUserNo(userNo);
                        target.setNickName(data.getNickName());
                        PopupMenu popup = new PopupMenu(getContext(), v);
                        MenuInflater menuInflater = getActivity().getMenuInflater();
                        menuInflater.inflate(R.menu.menu_live_chat_profile, popup.getMenu());
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                System.out.print(item);
                                switch (item.getItemId()) {
                                    case R.id.action_profile:
                                        StGamerUtil.startProfileActivity(mAct, userNo);
                                        return true;
                                    case R.id.action_report:
                                        report(target);
                                        return true;
                                }
                                return false;
                            }
                        });
                        popup.show();
                        break;
                    case R.id.row_live_chat_new_megaphone_close:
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
                                }).show();
                        break;
                    // showManageUserPopup returns false when the viewer cannot manage this sender.
                    // Only then is the profile/report menu shown instead.
                    case R.id.cardview_live_chat_root:
                        final LiveChatData item = (LiveChatData) v.getTag(R.string.tag_info);
                        if (!showManageUserPopup(v, item)) {
                            final LiveChatData data1 = (LiveChatData) v.getTag(R.string.tag_info);
                            if (data1 == null) return;
                            final String umno = data1.getUserNo();
                            final UserData target1 = new UserData();
                            target1.setUserNo(umno);
                            target1.setNickName(data1.getNickName());
                            PopupMenu pop = new PopupMenu(getContext(), v);
                            MenuInflater inflater = getActivity().getMenuInflater();
                            inflater.inflate(R.menu.menu_live_chat_profile, pop.getMenu());
                            pop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.action_profile:
                                            StGamerUtil.startProfileActivity(mAct, umno);
                                            return true;
                                        case R.id.action_report:
                                            report(target1);
                                            return true;
                                    }
                                    return false;
                                }
                            });
                            pop.show();
                        }
                        break;
                }
            }
        });

        mLayoutManager = new WrapContentLinearLayoutManager(getContext());
        // Stacking from the end keeps a short chat pinned to the bottom of the list, as in a
        // messenger.
        mLayoutManager.setStackFromEnd(true);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The latest scroll state is kept so that onScrolled reacts only to finger drags,
                // not to programmatic scrolls.
                mRecyclerViewState = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Dragging toward older messages (dy ≤ 0) in a list of more than 20 rows fades the
                // scroll button in and lifts it 54dp, converted to pixels for the current screen
                // density.
                if (mRecyclerViewState == RecyclerView.SCROLL_STATE_DRAGGING && dy <= 0) {
                    if (mAdapter != null && mAdapter.getItemCount() > 20) {
                        float hideY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 54, getResources().getDisplayMetrics());
                        mFabActionChatForceBottom.animate()
                                .translationY(hideY * -1)
                                .alpha(1.0f)
                                .setDuration(100)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                    }
                                });
                    }
                }
                // The list counts as at the bottom when the last visible index is the final one.
                // With 50 rows, index 49 gives 51 > 50, which is true; index 48 gives 50 > 50,
                // which is false, so new messages no longer scroll.
                mIsAutoScroll = (mLayoutManager.findLastVisibleItemPosition() + 2) > mAdapter.getItemCount();
                if (mIsAutoScroll) {
                    // 맨아래..
                    mFabActionChatForceBottom.animate()
                            .translationY(0)
                            .alpha(0.0f)
                            .setDuration(100)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                }
                            });
                }
            }
        });

        // VOD 모드인 경우
        if (mIsVODMode) {
            // VOD playback has no live chat, so the chat container and the dummy view are hidden.
            mDummyView.setVisibility(View.GONE);
            rootView.findViewById(R.id.layout_live_chat_container).setVisibility(View.GONE);
        } else {
            mDummyView.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.layout_live_chat_container).setVisibility(View.VISIBLE);
        }

        View vJoinUserBtn = rootView.findViewById(R.id.fragment_live_chat_indicator_join_root);
        // Tapping the viewer indicator opens the connected-user list. Nothing opens while no chat
        // client exists.
        vJoinUserBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChatUserListDialog();
            }
        });

        txtviewViewCnt = rootView.findViewById(R.id.fragment_live_chat_indicator_visible_count);
        imgviewIndigator = rootView.findViewById(R.id.fragment_live_chat_indicator_visible);
        // The indicator icon follows the live type: YouTube, Twitch, or the app's own icon for
        // everything else.
        if (mCurrentVideoData.getLiveType().equals("youtube")) {
            imgviewIndigator.setImageResource(R.drawable.ic_youtube);
        } else if (mCurrentVideoData.getLiveType().equals("twitch")) {
            imgviewIndigator.setImageResource(R.drawable.ic_twitch);
        } else {
            imgviewIndigator.setImageResource(R.drawable.ic_sgether);
        }

        if (mCurrentVideoData != null) {
            // Seeds mUserUpCnt from the video record through the handler, the same path that
            // server updates take.
            chatMessageHandler.sendMessage(chatMessageHandler.obtainMessage(HANDLER_UPDATE_UP_CNT, Long.valueOf(mCurrentVideoData.getUpCntLong())));
        }

        txtviewErrorMsg = rootView.findViewById(R.id.txtview_live_chat_error_msg);
        txtviewErrorMsg.setVisibility(View.GONE);

        // The scroll button starts invisible by alpha. onScrolled fades it in, and history mode
        // hides it altogether.
        mFabActionChatForceBottom.setAlpha(0.0f);


        mFabActionChatForceBottom.setVisibility((isLiveHistoryMode) ? View.GONE : View.VISIBLE);

        mKonfettiView = rootView.findViewById(R.id.viewKonfetti);
        // Kept invisible until a candy gift of 3000 or more triggers showCelebrateView.
        mKonfettiView.setVisibility(View.INVISIBLE);

        mEmojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The emoji panel opens only for logged-in users.
                if(StGamerUtil.login(mAct)) {
                    EmojiController.getInstance().onEmojiButtonClick(true);
                }
            }
        });

        // Registers this screen's emoji button, grid listener and more-items adapter with the
        // shared EmojiController. Choosing the up-booster item turns the booster on.
        EmojiController.getInstance().setEmojiButton(mEmojiButton);
        EmojiController.getInstance().setEmojiGriditemListener(mEmojiGridItemListener);
        EmojiController.getInstance().setItemMoreAdapter(new ItemMoreGridAdapter.ItemMoreUseableListener() {
            @Override
            public void onUserItem(int itemStringId) {
                if (itemStringId == R.string.item_more_btn_up_booster) setUpBooster(true);
            }
        }, mCurrentVideoData);

        btnItemSlot = rootView.findViewById(R.id.imgview_video_live_chat_item_slot_btn);
        btnItemSlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item slot fetches the user's items from the server before the panel opens.
                if (StGamerUtil.login(mAct)) requestItemSlot();
            }
        });
        EmojiController.getInstance().setItemMoreButton(btnItemSlot);

        final BottomSheetBehavior sheetBehavior = BottomSheetBehavior.from(rootView.findViewById(R.id.layout_live_chat_container));
        final AppCompatImageView indicator = rootView.findViewById(R.id.fragment_live_chat_indicator);
        View clickView = rootView.findViewById(R.id.fragment_live_chat_indicator_btn);
        // The sheet starts expanded. Its callback turns the indicator arrow and closes the emoji
        // panel when a drag starts.
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        sheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    indicator.setRotation(180);
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    indicator.setRotation(0);
                } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    // The sheet is never left hidden: reaching STATE_HIDDEN is turned straight
                    // back into collapsed.
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    EmojiController.getInstance().Hide();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The indicator button toggles between collapsed and expanded. Any state other
                // than collapsed collapses.
                if (sheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });

        // footer Candy View
        mFooterCandyRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the footer background dismisses the candy footer.
                mFooterCandyRoot.setVisibility(View.GONE);
            }
        });
        mPointView = mFooterCandyRoot.findViewById(R.id.footer_chat_live_candy_cnt);
        RecyclerView recyclerView = mFooterCandyRoot.findViewById(R.id.footer_chat_live_candy_list);
        View store = mFooterCandyRoot.findViewById(R.id.footer_chat_live_candy_store);
        View quickCharge = mFooterCandyRoot.findViewById(R.id.footer_chat_live_candy_quick_charge);

        store.setOnClickListener(view -> StGamerUtil.startRewardBasketActivity(mAct, ""));
        // Quick charge logs an empty parameter map to Crashlytics, then closes the footer and
        // opens the item store.
        quickCharge.setOnClickListener(view -> {
            try {
                HashMap<String, String> params = new HashMap<>();
                FirebaseCrashlytics.getInstance().log("Quick Charge : "+String.valueOf(params));
            }catch (Exception e){
                LogUtils.logDebug(TAG, "Exception " +e);
            }


            mFooterCandyRoot.setVisibility(View.GONE);
            StGamerUtil.startItemStoreActivity(mAct);
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(mAct, RecyclerView.HORIZONTAL, false));
        // Gift items sit in a horizontal row with a 5dp divider.
        recyclerView.addItemDecoration(new RecyclerHorizontalDivider(
                0, 0, DeviceUtils.dpToPx(mAct, 5), 0));
        recyclerView.setAdapter(new CandyItemAdapter(mAct));
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                mFooterCandyRoot.setVisibility(View.GONE);
                int pointVal = 0;
                // The balance passed to the gift dialog is new_point, stored by the last
                // onCandyButton response. It stays 0 unless the point view and its text exist.
                if (mPointView != null && mPointView.getText() != null) pointVal = getNew_point();

                // Positions 0 and 1 always open the gift dialog. Positions 2 and 3 open it only
                // when the streamer's device model is "desktop" and otherwise show a toast.
                // Position 4 opens the store.
                switch (position) {
                    case 0:
                        showSendPointDialog(0, pointVal);
                        break;
                    case 1:
                        showSendPointDialog(1, pointVal);
                        break;
                    case 2:
                        if (mCurrentVideoData.getDeviceModel().equalsIgnoreCase("desktop")) {
                            showSendPointDialog(2, pointVal);
                        } else {
                            GCommonUI.showToast(mAct, mAct.getString(R.string.alert_video_reward));
                        }
                        break;
                    case 3:
                        if (mCurrentVideoData.getDeviceModel().equalsIgnoreCase("desktop")) {
                            showSendPointDialog(3, pointVal);
                        } else {
                            GCommonUI.showToast(mAct, mAct.getString(R.string.alert_video_reward));
                        }
                        break;
                    case 4:
                        StGamerUtil.startItemStoreActivity(mAct);
                        break;
                }
            }
        });

        // mLiveInVideo is created here. Until then the broadcast receiver and
        // postEventYouTubeSubscription have nothing to forward to.
        mLiveInVideo = new LiveChatFragmentInVideo(mAct);
        mLiveInVideo.init(rootView.findViewById(R.id.fragment_live_chat_video), mCurrentVideoData);


        return rootView;
    }

    /**
     * @return Popup를 표시 했는지 여부
     */
    private boolean showManageUserPopup(View view, final LiveChatData data) {
        // Checks, in order, whether the viewer may manage the sender, and returns false with no
        // popup for: no data, type 9, an empty or "0" user number, the streamer, a manager target,
        // a viewer who is not a manager, a "manager" role, or types 3, 4 and 5. Returning true
        // means a dialog or menu was shown.
        if (data == null) return false;
        if (data.getType() == 9) return false;
        final String targetUserNo = data.getUserNo();
        // Anonymous 경우, null or empty
        if (TextUtils.isEmpty(targetUserNo)) return false;
        if (TextUtils.equals("0", data.getUserNo())) return false;
        // 스트리머 본인 인경우.
        if (TextUtils.equals(mCurrentVideoData.getUserNo(), targetUserNo)) return false;
        // 매니저인 경우
        if (isManagerRole(targetUserNo)) return false;
        // 내가 현재 매니저 아닌경우
        if (!isManagerRole(TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NO"))) return false;
        if (TextUtils.equals(data.getRole(), "manager")) return false;
        if (data.getType() == 3) return false;
        if (data.getType() == 4) return false;
        if (data.getType() == 5) return false;

        // If the chat store does not list the target as present, the viewer is offered a blacklist
        // dialog instead of kick or mute. An exception from this lookup is swallowed, and the
        // normal menu below is shown.
        try {
            if (!mChatClient.getChatStatusStore().isExistUser(targetUserNo)) {
                // addBlackList
                GCommonUI.showMaterialDialog(mAct, new MaterialDialog.Builder(mAct)
                        .content(R.string.msg_not_exist_chatuser_add_blacklist)
                        .negativeText(R.string.cancel)
                        .positiveText(R.string.confirm)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // The blacklist request sends the user number with an empty item
                                // number and reason, and only the third flag set. All of its
                                // callbacks are empty.
                                VHttpClientUsage.setKickMuteBlack(mAct, data.getUserNo(), "", "", false, false, true, false, new VHttpClientListener() {
                                    @Override
                                    public void onRequest() {

                                    }

                                    @Override
                                    public void onFailure(ErrorInfo error) {

                                    }

                                    @Override
                                    public void onSuccess(JSONObject jsonObject) {

                                    }
                                });
                            }
                        }));
                return true;
            }
        } catch (Exception e) {
        }
        PopupMenu pop = new PopupMenu(mAct, view);
        MenuInflater inflater = pop.getMenuInflater();
        inflater.inflate(R.menu.menu_chatlist_popup, pop.getMenu());
        pop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_chatlist_kick:
                        // Kick and shutup reuse the kick-confirm layout with its checkbox hidden.
                        // The shutup dialog only swaps in its own description text.
                        View customView = mAct.getLayoutInflater().inflate(R.layout.customview_live_kick_confirm_dialog, null);
                        CheckBox checkBox = customView.findViewById(R.id.checkbox);
                        checkBox.setVisibility(View.GONE);
                        GCommonUI.showMaterialDialog(mAct, new MaterialDialog.Builder(mAct)
                                .customView(customView, true)
                                .negativeText(R.string.cancel)
                                .positiveText(R.string.confirm)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // Before acting, it asks the server again whether the
                                        // current user manages this item. The kick is sent only
                                        // when the reply's "manage" is true, with a reason that
                                        // names the acting user by the stored user name.
                                        VHttpClientUsage.checkManager(mAct, mCurrentVideoData.getItemNo(), new VHttpClientListener() {
                                            @Override
                                            public void onRequest() {
                                            }

                                            @Override
                                            public void onSuccess(JSONObject jsonObject) {
                                                if(jsonObject != null && jsonObject.optBoolean("manage")) {
                                                    final String userNickname = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NAME");
                                                    String reason = String.format(mAct.getString(R.string.msg_chat_kick_user_reason), userNickname);
                                                    VHttpClientUsage.setKickMuteBlack(mAct, targetUserNo, mCurrentVideoData.getItemNo(), reason, true, false, false, false, new VHttpClientListener() {
                                                        @Override
                                                        public void onRequest() {
                                                        }

                                                        @Override
                                                        public void onFailure(ErrorInfo error) {

                                                        }

                                                        @Override
                                                        public void onSuccess(JSONObject jsonObject) {

                                                        }
                                                    });
                                                }
                                            }

                                            @Override
                                            public void onFailure(ErrorInfo error) {

                                            }
                                        });
                                    }
                                }));
                        break;
                    case R.id.menu_chatlist_shutup:
                        View customView2 = mAct.getLayoutInflater().inflate(R.layout.customview_live_kick_confirm_dialog, null);
                        AppCompatTextView discretionView = customView2.findViewById(R.id.txtview_discription);
                        discretionView.setText(R.string.msg_chat_shutup_confirm);
                        CheckBox checkBox2 = customView2.findViewById(R.id.checkbox);
                        checkBox2.setVisibility(View.GONE);
                        GCommonUI.showMaterialDialog(mAct, new MaterialDialog.Builder(mAct)
                                .customView(customView2, true)
                                .negativeText(R.string.cancel)
                                .positiveText(R.string.confirm)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        VHttpClientUsage.checkManager(mAct, mCurrentVideoData.getItemNo(), new VHttpClientListener() {
                                            @Override
                                            public void onRequest() {
                                            }

                                            @Override
                                            public void onSuccess(JSONObject jsonObject) {
                                                if(jsonObject != null && jsonObject.optBoolean("manage")) {
                                                    final String userNickname = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NAME");
                                                    String shutupReason = String.format(mAct.getString(R.string.msg_chat_shutup_user_reason), userNickname);
                                                    // The same check guards the mute request. It differs
                                                    // from the kick only in reason text and in setting
                                                    // the second flag instead of the first.
                                                    VHttpClientUsage.setKickMuteBlack(mAct, targetUserNo, mCurrentVideoData.getItemNo(), shutupReason, false, true, false, false, new VHttpClientListener() {
                                                        @Override
                                                        public void onRequest() {
                                                        }

                                                        @Override
                                                        public void onFailure(ErrorInfo error) {

                                                        }

                                                        @Override
                                                        public void onSuccess(JSONObject jsonObject) {

                                                        }
                                                    });
                                                }
                                            }

                                            @Override
                                            public void onFailure(ErrorInfo error) {

                                            }
                                        });
                                    }
                                }));
                        break;
                }
                // Returns true for every item, including ids not handled above.
                return true;
            }
        });
        pop.show();
        return true;
    }

    private void showChatUserListDialog() {
        // Needs a chat client, since the user list comes from it.
        if (mChatClient == null) return;
        StGamerUtil.getChatUserListView(mAct, mCurrentVideoData, mChatClient.getUserList(), mManagersHashSet, new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                if (v != null) {
                    final UserData tag = (UserData) v.getTag(R.string.tag_info);
                    if (tag == null) return;
                    final String myUserNo = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NO");
                    // A row opens the manager popup only when the viewer is a manager and the
                    // tapped user is not. The UserData is copied into a LiveChatData so the same
                    // popup rules apply.
                    if (isManagerRole(myUserNo) && !TextUtils.equals(tag.getRole(), "manager")) {
                        LiveChatData data = new LiveChatData();
                        data.setUserNo(tag.getUserNo());
                        data.setRole(tag.getRole());
                        data.setNickName(tag.getNickName());
                        data.setThumbUrl(tag.getThumbUrl());
                        showManageUserPopup(v, data);
                    }
                }
            }
        });

    }

    private boolean isManagerRole(final String userNo) {
        // With no client connected, only the manager set parsed in onAttach is used, and an empty
        // user number never counts as a manager.
        if (mChatClient == null) {
            if (!TextUtils.isEmpty(userNo) && mManagersHashSet != null && mManagersHashSet.contains(userNo))
                return true;
            else return false;
        } else {
            return mChatClient.getChatStatusStore().isManagerRole(userNo);
        }
    }

    private boolean isMacroDevice() {
        String supportedABIS = android.os.Build.CPU_ABI;
        boolean isX86 = false;
        // From Lollipop on, the primary ABI is SUPPORTED_ABIS[0]; earlier devices use CPU_ABI. Any
        // ABI containing "x86" marks the device.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            supportedABIS = Build.SUPPORTED_ABIS[0];
        }
        if (supportedABIS != null) {
            isX86 = supportedABIS.contains("x86");
        }
        boolean isRooted = false;
        try {
            // The root check runs first, so its result survives an exception in the app scan that
            // follows. If the native call itself throws, isRooted stays false.
            isRooted = GGomaNativeHelper.isDeviceRooted();
            boolean isCheck = false;
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            final PackageManager pm = mAct.getPackageManager();
            List<ResolveInfo> mAppList = pm.queryIntentActivities(mainIntent, 0);
            int count = mAppList.size();
            for (int i = 0; i < count; i++) {
                ResolveInfo info = mAppList.get(i);
                String processName = info.activityInfo.packageName;
                for (String item : mAutoClickServiceList) {
                    // Matching uses contains, so any launcher package whose name includes a listed
                    // entry counts, including longer or suffixed names.
                    if (processName.contains(item)) {
                        isCheck = true;
                        break;
                    }
                }
                if (isCheck) break;
            }
            // A matched auto-click app flags the device at once, without the ABI or root result.
            if (isCheck) return true;
        } catch (Exception e) {
            LogUtils.warn(TAG, e.toString());
        }
        // Otherwise an x86 ABI or a rooted device is enough to flag it.
        if (isX86 || isRooted) return true;
        else {
            return false;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The player fragment is told to send its actions here, when one exists.
        if (mAct.getSGRDraggablePlayerFragment() != null) {
            mAct.getSGRDraggablePlayerFragment().setVideoPlayerActionListener(this);
        }
        // init Argument
        if (getArguments() != null) {
            mCurrentVideoData = getArguments().getParcelable("tv.streetgamer.fragmentKEY_VALUE_VIDEO_DATA");
            if(mCurrentVideoData != null) {
                // The chat room is the video's item number. It is set before any parsing that
                // could throw.
                mCurrentChatRoomNo = mCurrentVideoData.getItemNo();
                try {
                    // Manager and game-master sets are parsed here. A parse failure is only
                    // logged, leaving the sets null, which isManagerRole and addMessage both
                    // tolerate.
                    mManagersHashSet = GHttpClientResponseParser.getManangerHashSet(mCurrentVideoData.getRoleJsonStr());
                    if (!TextUtils.isEmpty(mCurrentVideoData.getEventInfo())) {
                        JSONObject jsonObject = new JSONObject(mCurrentVideoData.getEventInfo());
                        EventInfo eventInfo = GHttpClientResponseParser.parseEventInfo(jsonObject);
                        if (eventInfo != null) mGameMasterHashSet = GHttpClientResponseParser.getGameMasterHashSet(eventInfo.getGmUserArray());
                    }
                } catch (Exception e) {
                    LogUtils.logDebug(TAG, e.toString());
                }
                isVisibleSelectChatRoom = getArguments().getBoolean(KEY_VALUE_IS_VISIBLE_SELECT_CHATROOM, true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(mCurrentVideoData.getType() != null && mCurrentVideoData.getType().equals("live")){
            // Logged-in users connect only after checkUserState clears them, while guests connect
            // right away. Non-live videos only log a join event.
            if (StGamerUtil.isLogin(mAct)) {
                checkUserState();
            } else {
                startChatProcess(mCurrentVideoData.getChatServerHost(), mCurrentVideoData.getChatServerPort(), mCurrentChatRoomNo);
            }
        }else{
            try {
                HashMap<String, String> params = new HashMap<>();
                FirebaseCrashlytics.getInstance().log("VODJoin"+String.valueOf(params));
            } catch (Exception e){

                LogUtils.logDebug(TAG, "Exception " +e);
            }

        }

        // While this device is itself broadcasting, the error banner is shown and a player-start
        // intent is handed to checkRaidMode. The rest of resume, the macro check and the fan-club
        // fetch, is then skipped.
        if (!isLiveHistoryMode && mAct.isLiveRunning()) {
            Message msg = chatMessageHandler.obtainMessage(HANDLER_ERROR_MSG_TOGGLE, mAct.getString(R.string.msg_error_fail_connect_chat_running_live));
            chatMessageHandler.sendMessage(msg);
            final Bundle bundleArgs = new Bundle();
            bundleArgs.putParcelable("tv.streetgamer.intent.action.EXTRA_VALUE_VIDEO_DATA", mCurrentVideoData);
            final Intent intent = new Intent();
            intent.setAction("tv.streetgamer.intent.action.ACTION_START_VIDEOPLAYER_ACTIVITY");
            intent.putExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_BUNDLE", bundleArgs);
            mAct.checkRaidMode(intent, mCurrentVideoData.getItemNo());
            return;
        }

        // Each resume starts a fresh swear-word streak.
        checkSwearWordCount = 0;

        // Macro detection runs again on every resume, hiding the rocket button on flagged devices.
        mIsMacro = isMacroDevice();
        if (mIsMacro) mRocketUpButton.setVisibility(View.GONE);
        else mRocketUpButton.setVisibility(View.VISIBLE);

        // Fan-club info is fetched until the user is found to be a member. The fan-club view is
        // shown only for the Korean app build when the streamer has a fan club.
        if (!mIsSetFanClub) {
            VHttpClientUsage.getFanClubInfo(mAct, mCurrentVideoData.getItemNo(), new VHttpClientListener() {
                @Override
                public void onRequest() {

                }

                @Override
                public void onFailure(ErrorInfo error) {

                }

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    FanClubData fanClubData = ParseUtil.getFanClubData(jsonObject);
                    if (fanClubData != null) {
                        mFanClubData = fanClubData;
                        if (StGamerUtil.isKoreaApp() && mFanClubData.isFanClub()) {
                            AppCompatImageView imgviewThumbnail = mFanClubView.findViewById(R.id.fragment_live_chat_fan_club_thumbnail);
                            TextView state = mFanClubView.findViewById(R.id.fragment_live_chat_fan_club_state);

                            String text = "";
                            // Members get the member text in the primary color and end further
                            // fetches. Others get the join text in white.
                            if (mFanClubData.isFanClubMember()) {
                                text = String.format(mAct.getString(R.string.fan_club_member), mFanClubData.getFanClubName());
                                state.setTextColor(mAct.getResources().getColor(R.color.colorPrimary));
                                mIsSetFanClub = true;
                            }else {
                                text = String.format(mAct.getString(R.string.fan_club_join), mFanClubData.getFanClubName());
                                state.setTextColor(mAct.getResources().getColor(R.color.white));
                            }

                            SpannableStringBuilder sb = new SpannableStringBuilder(text);
                            // The club name inside the formatted text is recolored by finding its
                            // first occurrence and spanning its full length.
                            int start = text.indexOf(mFanClubData.getFanClubName());
                            sb.setSpan(
                                    new ForegroundColorSpan(mAct.getResources().getColor(R.color.c_87e0ff)),
                                    start, start + mFanClubData.getFanClubName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            state.setText(sb);
                            mFanClubView.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(mFanClubData.getFanClubBadge())) {
                                Glide.with(mAct)
                                        .load(mFanClubData.getFanClubBadge())
                                        .into(imgviewThumbnail);
                            }

                            // Tapping the fan-club view opens the club's page in the common web
                            // view, titled with the club name.
                            mFanClubView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    StGamerUtil.startCommonWebViewActivity(mAct, mFanClubData.getFanClubName(), mFanClubData.getFanClubUrl(), "");
                                }
                            });
                        }
                    }
                }
            });
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing the emoji panel, disconnecting and stopping the mute timer on pause means
        // onResume always reconnects and re-checks the mute state. stopShutuptimer also re-enables
        // input.
        EmojiController.getInstance().Hide();
        stopChatProcess();
        stopShutuptimer();
    }

    @Override
    public void onDestroy() {
        // The receiver registered in onCreate.
        mAct.unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 라이브 히스토리 모드인 경우 과거 로그를 불러온다.

        requestChatHisoty();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem item = menu.findItem(R.id.action_search);
        // The host menu's search item is hidden while the chat is showing.
        if (item != null) item.setVisible(false);
    }

    private void showChangeChatRoomPopupMenu(View anchorView) {
        PopupMenu pop = new PopupMenu(mAct, anchorView);
        MenuInflater inflater = pop.getMenuInflater();
        inflater.inflate(R.menu.menu_select_chatroom_popup, pop.getMenu());
        pop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_select_videochat:
                        FragmentManager fm = getFragmentManager();
                        // Choosing the video chat returns to the previous chat by popping the back
                        // stack, when there is one.
                        if (fm.getBackStackEntryCount() > 0) fm.popBackStack();
                        break;
                    case R.id.menu_select_forumchat:
                        goToSelectChatRoom();
                        break;
                }
                return true;
            }
        });
        pop.show();
    }

    private void goToSelectChatRoom() {
        FragmentManager fm = getChildFragmentManager();
        // Pushes a new chat fragment for the same video into this fragment's own container, on the
        // back stack. commitAllowingStateLoss lets the commit go through even after state has been
        // saved.
        LiveChatFragment frag = newInstance(mCurrentVideoData);
        fm.beginTransaction()
                .setCustomAnimations(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .add(R.id.layout_live_chat_container, frag, frag.getClass().getName())
                .addToBackStack(frag.getClass().getName())
                .commitAllowingStateLoss();
    }

    private void sendChatMessage(String strSendMsg) {
        // Guests are sent to login with request code 3014, and blank or whitespace-only text is
        // dropped.
        if (!StGamerUtil.login(mAct, 3014)) return;
        if (TextUtils.isEmpty(strSendMsg.trim())) return;
        // Text whose trim equals the previous sent message is not sent again, yet the field is
        // still cleared below. mBeforeChat changes only when a client exists to send through.
        if (!TextUtils.equals(mBeforeChat, strSendMsg.trim())) {
            if (mChatClient != null) {
                mBeforeChat = strSendMsg.trim();
                // The swear check only counts and warns. The original text goes to the server
                // unchanged.
                checkSwearWordsWithWarnningToast(strSendMsg);
                mChatClient.sendEvent(GGomaChatClient.EventType.MESG, strSendMsg);
            }
        }
        edittxtChat.setText("");
        DeviceUtils.hideKeyboard(mAct, edittxtChat);
        // Sending always scrolls to the newest row and turns auto-scroll back on.
        scrollToLastPos();
    }

    private void checkSwearWordsWithWarnningToast(final String originText) {
        String filteredtext = SwearWordsFilter.filterText(mAct, originText);
        // The streak grows only for filtered text, and post-increment compares the old value. The
        // first three filtered messages (0, 1, 2) pass silently, and the fourth (3 > 2) and every
        // later one in the streak show the warning.
        if (!filteredtext.equals(originText)) {
            if (checkSwearWordCount++ > 2) {
                GCommonUI.showStGamerToast(mAct, R.string.msg_chat_swearword_warnning);
            }
        } else {
            checkSwearWordCount = 0;
        }
    }

    private void kickUser(JSONObject payload) {
        // The kick notice is added as type 6. If the kicked user number is this user's, a toast
        // shows and the player closes, but only while a client is still connected.
        final LiveChatData chatData = GHttpClientResponseParser.parseLiveChatData(mAct, payload, 6);
        addMessage(chatData);

        chatMessageHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mChatClient == null) return;
                final String myUserName = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NO");
                if (TextUtils.equals(chatData.getUserNo(), myUserName)) {
                    GCommonUI.showToast(mAct, R.string.msg_chat_kick_user);
                    forceFinish();
                }
            }
        });
    }

    private void shutupUser(JSONObject payload) {
        LogUtils.logDebug(TAG, "onShutupEvent : " + payload.toString());
        // The mute notice is added as type 8. Only when the muted user is this one is the rest
        // applied.
        final LiveChatData chatData = GHttpClientResponseParser.parseLiveChatData(mAct, payload, 8);
        addMessage(chatData);

        chatMessageHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mChatClient == null) return;
                final String myUserNo = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NO");
                if (TextUtils.equals(chatData.getUserNo(), myUserNo)) {
                    // Records when this room's mute began so that ChatShutupHelper can later tell
                    // whether it is still active. The timer polls that answer.
                    ChatShutupHelper.setShutupRoomMapData(mAct, mChatClient.getChatStatusStore().getRoomNo(), System.currentTimeMillis());
                    GCommonUI.showToast(mAct, R.string.msg_chat_shutup_user);
                    shutupInputChat(true);
                    startShutupTimer();
                }
            }
        });
    }

    private void startShutupTimer() {
        // Only one timer exists at a time. It polls every 10,000 ms starting at once, and the
        // emoji button is disabled even when a timer was already running.
        if ((shutupTimer) == null) {
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // 채팅 금지가 풀리면 타이머 종료.
                    if (!ChatShutupHelper.isShutupRoom(mAct, mCurrentChatRoomNo)) {
                        stopShutuptimer();
                    }
                }
            };
            shutupTimer = new Timer();
            shutupTimer.schedule(timerTask, 0, 10000);
        }
        setEmojiButton(false);
    }

    private void stopShutuptimer() {
        // Always re-enables input and the emoji button, even with no timer running, so calling it
        // when not muted also clears a shutup lock. It can run on the Timer thread, which is why
        // the UI changes are posted.
        if (shutupTimer != null) {
            shutupTimer.cancel();
            shutupTimer = null;
        }
        shutupInputChat(false);
        setEmojiButton(true);
    }

    private void frozenInputChat(final boolean isFrozen) {
        // An active mute takes precedence: while this room is muted for the user, freeze and
        // unfreeze leave the input alone.
        if (ChatShutupHelper.isShutupRoom(mAct, mCurrentChatRoomNo)) return;
        setEmojiButton(!isFrozen);
        chatMessageHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isFrozen) {
                    final String myUserNo = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NO");
                    // 매니저는 입력 금지에도 채팅이 가능하다.
                    if (!isManagerRole(myUserNo)) {
                        // The field is disabled once, but its text is always replaced by the
                        // frozen notice, which also wipes anything half-typed.
                        if (edittxtChat.isEnabled()) {
                            edittxtChat.setEnabled(false);
                            btnSendChat.setEnabled(false);
                        }
                        edittxtChat.setText(R.string.menu_live_chat_frozen);
                    }
                } else {
                    // Unfreezing restores input only when the device clock check passed. The
                    // notice text is cleared only if the field had been disabled.
                    if (isChangedDeviceTime) {
                        // 차이가 나면 걍 막음.
                        if (edittxtChat.isEnabled()) {
                            edittxtChat.setEnabled(false);
                            btnSendChat.setEnabled(false);
                        }
                        edittxtChat.setText(R.string.msg_differ_servertime);
                    } else {
                        if (!edittxtChat.isEnabled()) {
                            edittxtChat.setEnabled(true);
                            btnSendChat.setEnabled(true);
                            edittxtChat.setText("");
                        }
                    }
                }
            }
        });
    }

    private void shutupInputChat(final boolean isShutup) {
        chatMessageHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isShutup) {
                    // Same disable/enable steps as a freeze, but with the mute notice and no
                    // manager exemption and no clock check.
                    if (edittxtChat.isEnabled()) {
                        edittxtChat.setEnabled(false);
                        btnSendChat.setEnabled(false);
                    }
                    edittxtChat.setText(R.string.msg_chat_shutup_user);
                } else {
                    if (!edittxtChat.isEnabled()) {
                        edittxtChat.setEnabled(true);
                        btnSendChat.setEnabled(true);
                        edittxtChat.setText("");
                    }
                }
            }
        });
    }

    private void addMegaphoneMessage(JSONObject jsonObject) {
        if (jsonObject == null) return;
        // Megaphone payloads are parsed as type 9 and go through addMessage, like any other row.
        final LiveChatData megaphoneMsg = GHttpClientResponseParser.parseLiveChatData(mAct, jsonObject, 9);
        addMessage(megaphoneMsg);
    }

    private void addAdminMessage(JSONObject jsonObject) {
        if (jsonObject == null) return;
        LogUtils.logErrorIfDebug(TAG, "addAdminMessage : " + jsonObject.toString());
        // Admin messages are parsed as type 12, the same type used for the greeting and the raid
        // end message.
        final LiveChatData adminMsg = GHttpClientResponseParser.parseLiveChatData(mAct, jsonObject, 12);
        addMessage(adminMsg);
    }

    public void setLiveHistoryMode(boolean isLiveHistoryMode) {
        // Must be called before the view is created, because onCreateView reads it.
        this.isLiveHistoryMode = isLiveHistoryMode;
    }

    public void setmIsVODMode(boolean mIsVODMode) {
        this.mIsVODMode = mIsVODMode;
    }

    private EmojiGridAdapter.GridItemClickListener mEmojiGridItemListener = new EmojiGridAdapter.GridItemClickListener() {
        @Override
        public void onClick(EmojiItemData itemData) {
            // The emoji code is inserted at the cursor and the whole field is sent at once, so any
            // typed text goes out with the emoji.
            edittxtChat.getText().insert(edittxtChat.getSelectionStart(), itemData.code);
            sendChatMessage(edittxtChat.getText().toString());
            EmojiController.getInstance().Hide();
        }
    };

    private StaticHandlerFactory.IStaticHandler newHandler = new StaticHandlerFactory.IStaticHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_REFRESH_LIST:
                    break;
                case HANDLER_REFRESH_LIST_ADD_CONTENT:
                    LiveChatData item = (LiveChatData) msg.obj;
                    // Appends one row. Once the count exceeds 200 the oldest row at index 0 is
                    // removed, so the 201st message evicts the first and 200 rows remain.
                    if (mAdapter == null || item == null) break;
                    try {
                        mAdapter.addItem(item);
                        if (mAdapter.getItemCount() > 200) mAdapter.removeItem(0);
                    } catch (Exception e) {
                        LogUtils.logDebug(TAG, e.toString());
                    }
                    // Only scrolls when the user is already at the bottom.
                    if (mIsAutoScroll) scrollToLastPos();
                    break;
                case HANDLER_CLEAR_LIST:
                    if(mAdapter != null && mAdapter.getItemCount() > 0){
                        mAdapter.clear();
                    }
                    break;
                case HANDLER_LIST_SCROLL_LAST_POS: {
                    // Scrolls only when at least two rows exist (scrollPos > 0). With a single row
                    // the stacked-from-end layout already shows it.
                    if (mAdapter == null || mAdapter.getItems() == null) break;
                    int scrollPos = 0;
                    if (mAdapter != null && mAdapter.getItemCount() > 0)
                        scrollPos = mAdapter.getItemCount() - 1;
                    if ((recyclerView != null) && (scrollPos > 0))
                        recyclerView.scrollToPosition(scrollPos);
                    break;
                }
                case HANDLER_UPDATE_USER_CNT:
                    String userCnt = (String) msg.obj;
                    // A missing count is shown as "0".
                    if (TextUtils.isEmpty(userCnt)) userCnt = "0";
                    txtviewViewCnt.setText(userCnt);
                    break;
                case HANDLER_UPDATE_UP_CNT:
                    mUserUpCnt = (Long) msg.obj;
                    break;
                case HANDLER_UPDATE_VIEW_CNT:
                    try {
                        // Adds one to the stored view count as text: "41" becomes "42". A null or
                        // non-numeric value throws inside the try and is ignored.
                        Integer temp = Integer.valueOf(mCurrentVideoData.getViewCnt());
                        mCurrentVideoData.setViewCnt(String.valueOf(temp+1));
                    } catch (Exception e) {

                    }
                    break;
                case HANDLER_ERROR_MSG_TOGGLE:
                    String strErrorMsg = (String) msg.obj;
                    // A non-empty string shows the banner. An empty message, as posted on HELO,
                    // hides it.
                    if (!TextUtils.isEmpty(strErrorMsg)) {
                        txtviewErrorMsg.setText(strErrorMsg);
                        txtviewErrorMsg.setVisibility(View.VISIBLE);
                    } else {
                        txtviewErrorMsg.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    private void addMessage(LiveChatData chatData) {
        // Rows without a user number are dropped. addItem, called directly, skips this filter.
        if (mAdapter == null || chatData == null || (chatData != null && TextUtils.isEmpty(chatData.getUserNo())))
            return;

        // The manager role is applied first and "gm" after it, so a user in both sets shows as gm.
        if (isManagerRole(chatData.getUserNo())) {
            chatData.setRole("manager");
        }
        if (mGameMasterHashSet != null && mGameMasterHashSet.contains(chatData.getUserNo())) {
            chatData.setRole("gm");

            // The event info JSON is parsed again for every game-master message to get the candy
            // image URL. A parse failure only loses the image.
            if (mCurrentVideoData != null && !TextUtils.isEmpty(mCurrentVideoData.getEventInfo())) {
                try {
                    JSONObject jsonObject = new JSONObject(mCurrentVideoData.getEventInfo());
                    EventInfo eventInfo = GHttpClientResponseParser.parseEventInfo(jsonObject);
                    if (eventInfo != null) {
                        chatData.setGiftImgUrl(eventInfo.getCandyUrl());
                    }
                } catch (JSONException e) {
                    LogUtils.warn(TAG, e.toString());
                }
            }
        }
        addItem(chatData);
    }

    public void startProfileFragment(final UserData user) {
        if (user == null) return;
        // A progress dialog covers the request. On success the profile is added to the activity's
        // player-info container, and nothing happens if the activity has no such container.
        VHttpClientUsage.getUserInfo(mAct, user.getUserNo(), "", new VHttpClientListener() {
            @Override
            public void onRequest() {
                GCommonUI.showProgressDialog(mAct);
            }

            @Override
            public void onFailure(ErrorInfo error) {
                GCommonUI.dismissProgressDialog(mAct);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                GCommonUI.dismissProgressDialog(mAct);
                try {
                    if (mAct.findViewById(R.id.layout_player_info) == null) return;
                    UserData data = GHttpClientResponseParser.parseUserData(jsonObject);
                    ProfilePagerFragment frag = ProfilePagerFragment.newInstance(data);
                    mAct.getSupportFragmentManager().beginTransaction()
                            .add(R.id.layout_player_info, frag, frag.getClass().getName())
                            .addToBackStack(frag.getClass().getSimpleName())
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                            .commitAllowingStateLoss();
                } catch (Exception e) {
                    LogUtils.logDebug(TAG, e.toString());
                }
            }
        });
    }

    private void addItem(final LiveChatData chatData) {
        // Bypasses the role tagging and user-number check of addMessage. chat_cmd events use it
        // directly.
        if (mAdapter == null || mAdapter.getItems() == null) return;
        Message msg = new Message();
        msg.what = HANDLER_REFRESH_LIST_ADD_CONTENT;
        msg.obj = chatData;
        chatMessageHandler.sendMessage(msg);
    }

    private void scrollToLastPos() {
        mIsAutoScroll = true;
        // Removing pending scroll requests first merges a burst of calls into a single scroll.
        chatMessageHandler.removeMessages(HANDLER_LIST_SCROLL_LAST_POS);
        chatMessageHandler.sendEmptyMessage(HANDLER_LIST_SCROLL_LAST_POS);
    }

    @OnClick(R.id.fab_chat_force_bottom)
    @Override
    public void onClick(View view) {
        // The explicit scroll-to-bottom button also turns auto-scroll back on.
        if (view.getId() == R.id.fab_chat_force_bottom) {
            scrollToLastPos(); // 명시적으로, 바텀이동 버튼 누른경우.
        }
    }

    private void checkUserState() {
        final String myUserNo = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NO");
        // Stores the current item number in preferences before asking the server about this user's
        // kick, mute and blacklist state in this room.
        TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_ITEM_NO", mCurrentVideoData.getItemNo());
        VHttpClientUsage.getKickMuteBlack(mAct, myUserNo, mCurrentVideoData.getItemNo(), new VHttpClientListener() {
            @Override
            public void onRequest() {
            }

            @Override
            public void onFailure(ErrorInfo error) {
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject == null) return;
                // A mute locks input and starts polling, but still lets the connection go ahead.
                // "muted": false clears any old lock.
                if (jsonObject.has("muted")) {
                    if (jsonObject.optBoolean("muted")) {
                        GCommonUI.showToast(mAct, R.string.msg_chat_shutup_user);
                        shutupInputChat(true);
                        startShutupTimer();
                    } else {
                        stopShutuptimer();
                    }
                }
                // Kick, blacklist and today_all_kick each show a dialog that cannot be cancelled
                // and closes the player, and return before connecting.
                if (jsonObject.has("kick")) {
                    if (jsonObject.optBoolean("kick")) {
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

                if (jsonObject.has("is_black_user")) {
                    if (jsonObject.optBoolean("is_black_user")) {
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

                if (jsonObject.has("today_all_kick")) {
                    if (jsonObject.optBoolean("today_all_kick")) {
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

                // The chat connects only after every check passes, and only while the fragment is
                // resumed: an answer after onPause leaves it to the next onResume's check. Since
                // onFailure is empty, a failed request leaves the chat unconnected.
                if (!isResumed()) return;
                startChatProcess(mCurrentVideoData.getChatServerHost(), mCurrentVideoData.getChatServerPort(), mCurrentChatRoomNo);
            }
        });
    }

    private void requestChatHisoty() {
        // Runs only in history mode, behind a progress dialog.
        if (!isLiveHistoryMode) return;
        GCommonUI.showProgressDialog(mAct, false);
        VHttpClientUsage.getChatHistoryList(mAct, mCurrentChatRoomNo, new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] response) {
                GCommonUI.dismissProgressDialog(mAct);
                if (response == null) return;
                // The byte response is decoded and parsed on a new thread. The resulting rows
                // reach the list through chatHistorySpreader, which posts them to the handler.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (response == null) return;
                            String strResponse = new String(response);
                            JSONArray jsonArray;
                            // Two formats are accepted: a bare JSON array, or an object holding
                            // the array under "messages". An empty array adds nothing.
                            if (strResponse.startsWith("[")) {
                                jsonArray = new JSONArray(strResponse);
                            } else {
                                JSONObject jsonObject = new JSONObject(strResponse);
                                jsonArray = jsonObject.optJSONArray("messages");
                            }
                            if (jsonArray != null && jsonArray.length() > 0) {
                                String logMsg = jsonArray.toString();
                                LogUtils.logErrorIfDebug(TAG, "json : " + logMsg);
                                ArrayList<LiveChatData> liveChatDataList = GHttpClientResponseParser.parseLiveChatDataList(mAct, jsonArray);
                                chatHistorySpreader(liveChatDataList, false);
                            }
                        } catch (Exception e) {
                            LogUtils.logDebug(TAG, e.toString());
                        }
                    }
                });
                thread.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    LogUtils.logDebug(TAG, error.toString());
                }
                try {
                    GCommonUI.dismissProgressDialog(mAct);
                    // getString needs an attached fragment, so a detached fragment skips the
                    // placeholder.
                    if (!isAdded()) return;
                    ArrayList<LiveChatData> liveChatDatas = new ArrayList<>();
                    LiveChatData data = new LiveChatData();
                    data.setType(10);
                    data.setMsg(getString(R.string.msg_chat_empty));
                    long timestamp = System.currentTimeMillis();
                    data.setDate(timestamp);
                    // The placeholder is a single type 10 row with the empty-chat text. "hh" is
                    // the 12-hour clock, so 14:05:09 is shown as 02:05:09.
                    DateTimeFormatter formatter = DateTimeFormat.forPattern("hh:mm:ss");
                    DateTime dateTime = new DateTime(timestamp);
                    String dateString = dateTime.toString(formatter);
                    data.setStrDate(dateString);
                    liveChatDatas.add(data);
                    chatHistorySpreader(liveChatDatas, false);
                } catch (Exception e) {
                    LogUtils.logDebug(TAG, e.toString());
                }
            }
        });
    }

    private void chatHistorySpreader(final ArrayList<LiveChatData> datas, boolean isHistory) {
        // Only the false case does anything, and every caller passes false. The rows are appended
        // in one batch and, after 100 ms, the list jumps to the top so the log reads from the
        // oldest line.
        if (!isHistory) {
            chatMessageHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mAdapter == null) return;
                    mAdapter.addItems(datas);
                    // 가장 위로.
                    chatMessageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (recyclerView == null) return;
                            recyclerView.scrollToPosition(0);
                        }
                    }, 100);
                }
            });
        }
    }

    private void checkServerTime() {
        StGamerUtil.getServerTime(new ITimeClientCallback() {
            // The allowed clock drift is 10 × 60 × 1000 = 600,000 ms, ten minutes in either
            // direction.
            final long SAFE_TIME = 10 * 60 * 1000;

            @Override
            public void onDate(Date date) {
                try {
                    final long deviceTime = new Date(System.currentTimeMillis()).getTime();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
                    sdf.setTimeZone(TimeZone.getDefault());
                    String sf = sdf.format(date);
                    // Formatting and re-parsing the server date drops its milliseconds. Example:
                    // device 12:20:00 against server 12:05:00 is 15 minutes ahead, more than ten,
                    // so input is locked with the time-difference notice.
                    Date date2 = sdf.parse(sf);
                    long serverTime = date2.getTime();

                    isChangedDeviceTime = deviceTime > serverTime + SAFE_TIME || deviceTime < serverTime - SAFE_TIME;

                    if (isChangedDeviceTime) {
                        chatMessageHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (edittxtChat.isEnabled()) {
                                    edittxtChat.setEnabled(false);
                                    btnSendChat.setEnabled(false);
                                }
                                edittxtChat.setText(R.string.msg_differ_servertime);
                            }
                        });
                    }
                } catch (Exception e) {
                    LogUtils.logDebug(TAG, e.toString());
                }
            }
        });
    }

    @Override
    public void onLike(boolean isLike) {

    }

    private void forceFinish() {
        // Closes the draggable player fragment, which removes this chat with it.
        mAct.getSGRDraggablePlayerFragment().selfPop();
    }

    private void startChatProcess(String host, String port, String channel) {
        // An existing client is reused, and a new one is created only when the previous one was
        // disconnected and cleared.
        if (mChatClient == null) {
            mChatClient = new GGomaChatClient();
        }
        try {
            HashMap<String, String> params = new HashMap<>();
            FirebaseCrashlytics.getInstance().log("LiveJoin : "+String.valueOf(params));
        } catch (Exception e){

            LogUtils.logDebug(TAG, "Exception " +e);
        }
        String userno = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NO");
        String authkey = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_UNIQUE_ID");
        String session = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_SESSION_KEY");
        String device = DeviceUtils.getAndroidId(mAct, true);

        // The client gets the stored user number, unique id, session key and Android id before
        // connecting to the room.
        mChatClient.setMyInfo(userno, authkey, session, device);
        mChatClient.connect(host, port, channel);
        mChatClient.setInterface(new GGomaChatClient.IGGomaChatClient() {
            @Override
            public void onChatError(GGomaChatClient client, GGomaChatStatusStore store, GGomaChatClient.GGomaEvent numericEvent) {
                LogUtils.logDebug(TAG, "onChatError : " + numericEvent.toString());
                // Any client error shows the connection-failure banner. Recovery is left to the
                // client, which sends CONT on reconnect.
                Message msg = chatMessageHandler.obtainMessage(HANDLER_ERROR_MSG_TOGGLE, mAct.getString(R.string.msg_error_fail_connect_chat));
                chatMessageHandler.sendMessage(msg);
            }

            @Override
            public void onChatEvent(GGomaChatClient client, GGomaChatStatusStore store, GGomaChatClient.GGomaEvent event) {
                // One handler for every server event. Each branch enriches the payload with user
                // data from the status store and parses it with its own type code. Exceptions are
                // caught below, so one malformed event never stops the client.
                try {
                    switch (event.type) {
                        case HELO:
                            // HELO clears the error banner unless this device is broadcasting,
                            // applies the room's current freeze state, and posts the up count and
                            // user count.
                            if (!isLiveHistoryMode && mAct.isLiveRunning()) {
                                Message msg = chatMessageHandler.obtainMessage(HANDLER_ERROR_MSG_TOGGLE, mAct.getString(R.string.msg_error_fail_connect_chat_running_live));
                                chatMessageHandler.sendMessage(msg);
                            } else {
                                chatMessageHandler.sendEmptyMessage(HANDLER_ERROR_MSG_TOGGLE);
                            }
                            frozenInputChat(store.getIsFrozen());
                            chatMessageHandler.sendMessage(chatMessageHandler.obtainMessage(HANDLER_UPDATE_UP_CNT, Long.valueOf(store.getUpcount())));
                            chatMessageHandler.sendMessage(chatMessageHandler.obtainMessage(HANDLER_UPDATE_USER_CNT, store.getUserCount()));
                            break;
                        case JOIN:
                            // In history mode, or for user number "0", the return ends the whole
                            // callback. The user's own JOIN triggers the intro greeting.
                            if(isLiveHistoryMode) return; // 히스토리 인 경우에는 JOIN을 사용하지 않음
                            String userno = event.payload.optString("userno");
                            if (TextUtils.equals(userno, "0")) return;
                            if (TextUtils.equals(userno, store.getmMyUserno())) {
                                showGreetingMessage();
                            }

                            // Nickname, thumbnail and badge are copied from the status store into
                            // the payload before parsing as type 0.
                            event.payload.putOpt("room", store.getRoomNo());
                            JSONObject userInfo = store.getUserData(event.payload.optString("userno"));
                            event.payload.putOpt("usernick", userInfo.optString("usernick"));
                            event.payload.putOpt("thumburl", userInfo.optString("thumburl"));
                            event.payload.putOpt("badge", userInfo.optString("badge"));

                            LiveChatData joinData = GHttpClientResponseParser.parseLiveChatData(mAct, event.payload, 0);
                            addMessage(joinData);
                            chatMessageHandler.sendMessage(chatMessageHandler.obtainMessage(HANDLER_UPDATE_USER_CNT, store.getUserCount()));
                            // Each JOIN raises the stored view count by one through
                            // HANDLER_UPDATE_VIEW_CNT, and reloads the fan emoji list.
                            chatMessageHandler.sendMessage(chatMessageHandler.obtainMessage(HANDLER_UPDATE_VIEW_CNT, mCurrentVideoData.getViewCnt()));

                            getFanEmojiList();
                            break;
                        case QUIT:
                            if(isLiveHistoryMode) return; // 히스토리 인 경우에는 QUIT를 사용하지 않음
                            chatMessageHandler.sendMessage(chatMessageHandler.obtainMessage(HANDLER_UPDATE_USER_CNT, store.getUserCount()));
                            break;
                        case EVNT:
                            // EVNT subtypes parse as different row types: recomm 14, follow 15,
                            // yt_subscribe 16, yt_like 17, fanclub_join 18. playgame and notice
                            // are ignored.
                            switch (event.payload.optString("type")) {
                                case "recomm":  // 방송 추천
                                    JSONObject payload = event.payload.optJSONObject("data");
                                    final JSONObject userData = store.getUserData(payload.optString("userno"));

                                    event.payload.putOpt("usernick", userData.optString("usernick"));
                                    event.payload.putOpt("thumburl", userData.optString("thumburl"));

                                    LiveChatData recommData = GHttpClientResponseParser.parseLiveChatData(mAct, event.payload, 14);
                                    addMessage(recommData);
                                    break;
                                case "follow":  // 팔로우
                                    JSONObject payload2 = event.payload.optJSONObject("data");
                                    final JSONObject userData2 = store.getUserData(payload2.optString("userno"));
                                    event.payload.putOpt("usernick", userData2.optString("usernick"));
                                    event.payload.putOpt("thumburl", userData2.optString("thumburl"));

                                    LiveChatData joinData2 = GHttpClientResponseParser.parseLiveChatData(mAct, event.payload, 15);
                                    addMessage(joinData2);
                                    break;
                                case "playgame":
                                    break;
                                case "yt_subscribe":
                                    JSONObject payload4 = event.payload.optJSONObject("data");
                                    final JSONObject userData4 = store.getUserData(payload4.optString("userno"));
                                    event.payload.putOpt("usernick", userData4.optString("usernick"));
                                    event.payload.putOpt("thumburl", userData4.optString("thumburl"));

                                    LiveChatData joinData4 = GHttpClientResponseParser.parseLiveChatData(mAct, event.payload, 16);
                                    addMessage(joinData4);
                                    break;
                                case "yt_like":
                                    JSONObject payload5 = event.payload.optJSONObject("data");
                                    final JSONObject userData5 = store.getUserData(payload5.optString("userno"));
                                    event.payload.putOpt("usernick", userData5.optString("usernick"));
                                    event.payload.putOpt("thumburl", userData5.optString("thumburl"));

                                    LiveChatData joinData5 = GHttpClientResponseParser.parseLiveChatData(mAct, event.payload, 17);
                                    addMessage(joinData5);
                                    break;
                                case "end":
                                    JSONObject jsonObject = event.payload.optJSONObject("data");
                                    // raid mode chat_end_msg
                                    if(jsonObject.has("chat_end_msg")){
                                        String test = jsonObject.optString("chat_end_msg");
                                        if(test != null && !test.isEmpty()) {
                                            JSONObject payload6 = new JSONObject();
                                            payload6.putOpt("userno", mCurrentVideoData.getUserNo());
                                            payload6.putOpt("thumburl", mCurrentVideoData.getUserThumb());
                                            payload6.putOpt("color", mCurrentVideoData.getUserColor());
                                            payload6.putOpt("text", test);
                                            JSONObject payload7 = new JSONObject();
                                            payload7.putOpt("data", payload6);
                                            LiveChatData joinData6 = GHttpClientResponseParser.parseLiveChatData(mAct, payload7, 12);
                                            addMessage(joinData6);
                                        }
                                    }

                                    // raid mode raid_post_info
                                    if(jsonObject.has("raid_post_info")){
                                        JSONObject raid_post_info = jsonObject.optJSONObject("raid_post_info");
                                        VideoData videoData = GHttpClientResponseParser.parseVideoData(mAct,raid_post_info);
                                        final Bundle bundleArgs = new Bundle();
                                        bundleArgs.putParcelable("tv.streetgamer.intent.action.EXTRA_VALUE_VIDEO_DATA", videoData);
                                        final Intent intent = new Intent();
                                        intent.setAction("tv.streetgamer.intent.action.ACTION_START_VIDEOPLAYER_ACTIVITY");
                                        intent.putExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_BUNDLE", bundleArgs);
                                        mAct.sendBroadcast(intent);
                                    }
                                    LogUtils.logDebug(TAG,"end 002");
                                    break;
                                case "notice":  // 방송상태 공지
                                    break;
                                case "chat_cmd":
                                    JSONObject jsonData = event.payload.optJSONObject("data");
                                    // Chat commands keep only the "msg" text, are parsed as type
                                    // 19, and go through addItem, so no user-number check or role
                                    // tagging applies.
                                    event.payload.putOpt("msg",jsonData.optString("msg"));
                                    LiveChatData cmdData = GHttpClientResponseParser.parseLiveChatData(mAct, event.payload, 19);
                                    addItem(cmdData);
                                    break;
                                case "fanclub_join":
                                    JSONObject jsonData2 = event.payload.optJSONObject("data");
                                    // Fan-club joins carry their own nickname, badge and user
                                    // number in "data", so the status store is not consulted. The
                                    // badge URL is used as the thumbnail.
                                    event.payload.putOpt("usernick", jsonData2.optString("usernick"));
                                    event.payload.putOpt("thumburl", jsonData2.optString("badge_url"));
                                    event.payload.putOpt("userno", jsonData2.optString("userno"));
                                    event.payload.putOpt("msg_text", jsonData2.optString("msg"));

                                    LiveChatData joinData7 = GHttpClientResponseParser.parseLiveChatData(mAct, event.payload, 18);
                                    addMessage(joinData7);
                                    break;
                            }
                            break;
                        case ROOM:
                            // "-v" and "+v" post a voting row (type 13) attributed to the
                            // streamer, with voting 2 for end and 1 for start. "+f" and "-f"
                            // freeze and unfreeze input.
                            switch (event.payload.optString("attr")) {
                                case "-v": { // 보팅 종료
                                    JSONObject payload = new JSONObject();
                                    payload.putOpt("room", store.getRoomNo());
                                    final JSONObject myData = store.getBJInfo();
                                    if (myData != null) {
                                        payload.putOpt("userno", myData.optString("userno"));
                                        payload.putOpt("usernick", myData.optString("usernick"));
                                        payload.putOpt("thumburl", myData.optString("thumburl"));
                                    }
                                    JSONObject subPayload = new JSONObject();
                                    subPayload.putOpt("voting", 2);
                                    payload.putOpt("voting", subPayload);
                                    LiveChatData votingData = GHttpClientResponseParser.parseLiveChatData(mAct, payload, 13);
                                    addMessage(votingData);
                                } // 보팅 종료
                                break;
                                case "+v": { // 보팅 시작
                                    JSONObject payload = new JSONObject();
                                    payload.putOpt("room", store.getRoomNo());
                                    final JSONObject myData = store.getBJInfo();
                                    if (myData != null) {
                                        payload.putOpt("userno", myData.optString("userno"));
                                        payload.putOpt("usernick", myData.optString("usernick"));
                                        payload.putOpt("thumburl", myData.optString("thumburl"));
                                    }
                                    JSONObject subPayload = new JSONObject();
                                    subPayload.putOpt("voting", 1);
                                    payload.putOpt("voting", subPayload);
                                    LiveChatData votingData = GHttpClientResponseParser.parseLiveChatData(mAct, payload, 13);
                                    addMessage(votingData);
                                } // 보팅 시작
                                break;
                                case "+f":
                                    frozenInputChat(true);
                                    break;
                                case "-f":
                                    frozenInputChat(false);
                                    break;
                            }
                            break;
                        case ADMN:
                            // An admin type "msg" is renamed to "message" before parsing.
                            if (event.payload.has("type")) {
                                if (event.payload.get("type").equals("msg")) {
                                    event.payload.putOpt("type", "message");
                                }
                            }
                            addAdminMessage(event.payload);
                            break;
                        case MESG:
                            event.payload.putOpt("room", store.getRoomNo());
                            // Messages from users the status store does not know are dropped.
                            // Known users get nickname, thumbnail and badge, and the row is parsed
                            // as type 2.
                            JSONObject userData = store.getUserData(event.payload.optString("userno"));
                            if (userData != null) {
                                event.payload.putOpt("usernick", userData.optString("usernick"));
                                event.payload.putOpt("thumburl", userData.optString("thumburl"));
                                event.payload.putOpt("badge", userData.optString("badge"));

                                LiveChatData chatData = GHttpClientResponseParser.parseLiveChatData(mAct, event.payload, 2);
                                addMessage(chatData);
                            }
                            break;
                        case CONT:
                            // On reconnect the list is cleared, auto-scroll and the greeting flag
                            // are reset, and JOIN is sent again so the room state is rebuilt.
                            mIsAutoScroll = true;
                            mIsShowIntroGreetingMessage = false; // 다시 인사말을 띄우기 위한 로직
                            chatMessageHandler.sendEmptyMessage(HANDLER_CLEAR_LIST);
                            mChatClient.sendEvent(GGomaChatClient.EventType.JOIN);
                            break;
                        case EROR:// ERROR 처리
                            errorChatHandler(event.payload);
                            break;
                        case HIST:
                            // Replayed history rows are added as type 2 in the order received,
                            // followed by the greeting, which shows only once per connection.
                            JSONArray jsonData = event.payload.optJSONArray("data");
                            for (int index = 0; index < jsonData.length(); index++) {
                                JSONObject payload = (JSONObject) jsonData.get(index);
                                LiveChatData data = GHttpClientResponseParser.parseLiveChatData(mAct, payload, 2);
                                addMessage(data);
                            }
                            showGreetingMessage();
                            break;
                        case ROKT:
                            // ROKT carries the room's new total, which replaces mUserUpCnt rather
                            // than adding to it.
                            long upCount = event.payload.optInt("count");
                            chatMessageHandler.sendMessage(chatMessageHandler.obtainMessage(HANDLER_UPDATE_UP_CNT, upCount));
                            break;
                        case USER:
                            switch (event.payload.optString("attr")) {
                                case "+m":
                                    break;
                                case "-m":
                                    break;
                                case "+s":
                                    // "+s" and "+k" are handled only for users known to the status
                                    // store. "+m" and "-m" are ignored.
                                    userInfo = store.getUserData(event.payload.optString("userno"));
                                    if (userInfo != null) {
                                        event.payload.putOpt("usernick", userInfo.optString("usernick"));
                                        event.payload.putOpt("thumburl", userInfo.optString("thumburl"));
                                        shutupUser(event.payload);
                                    }
                                    break;
                                case "+k":
                                    userInfo = store.getUserData(event.payload.optString("userno"));
                                    if (userInfo != null) {
                                        event.payload.putOpt("usernick", userInfo.optString("usernick"));
                                        event.payload.putOpt("thumburl", userInfo.optString("thumburl"));
                                        kickUser(event.payload);
                                    }
                                    break;
                            }
                            break;
                        case ITEM:
                            switch (event.payload.optString("type")) {
                                case "megaphone":
                                    // Megaphones are skipped once the user chose to hide them. A
                                    // megaphone without "data" ends the callback.
                                    if (mIsVisibleMegaphoneMsg) {
                                        if (!event.payload.has("data")) return;
                                        JSONObject megaphoneData = event.payload.optJSONObject("data");
                                        megaphoneData.putOpt("room", store.getRoomNo());
                                        addMegaphoneMessage(megaphoneData);
                                    }
                                    break;
                                case "candy":
                                    // Candy gifts are reshaped into the sender fields (suserno,
                                    // susernick, sthumburl) with a result code of 200 and parsed
                                    // as type 7. A known chat user supplies nickname and
                                    // thumbnail; otherwise only a "browser" source with its own
                                    // nickname is shown.
                                    JSONObject data = event.payload.optJSONObject("data");

                                    final JSONObject chatUserData = new JSONObject();
                                    chatUserData.putOpt("suserno", data.optString("userno"));

                                    userInfo = store.getUserData(data.optString("userno"));
                                    if(userInfo != null) {
                                        chatUserData.putOpt("susernick", userInfo.optString("usernick"));
                                        chatUserData.putOpt("sthumburl", userInfo.optString("thumburl"));
                                        chatUserData.putOpt("date", data.optLong("date"));
                                        chatUserData.putOpt("count",data.optInt("count"));
                                        chatUserData.putOpt("candy_msg",data.optString("candy_msg"));
                                        chatUserData.putOpt("candy_voice",data.optString("candy_voice"));
                                        JSONObject result = new JSONObject();
                                        result.putOpt("code",200);
                                        chatUserData.putOpt("result",result);
                                        LiveChatData candyChatData = GHttpClientResponseParser.parseLiveChatData(mAct, chatUserData, 7);
                                        addMessage(candyChatData);
                                    } else if (data.has("source_type") && data.optString("source_type").equalsIgnoreCase("browser")) {
                                        chatUserData.putOpt("susernick", data.optString("nickname"));
                                        chatUserData.putOpt("sthumburl", data.optString("thumburl"));
                                        chatUserData.putOpt("date", data.optLong("date"));
                                        chatUserData.putOpt("count",data.optInt("count"));
                                        chatUserData.putOpt("candy_msg",data.optString("candy_msg"));
                                        chatUserData.putOpt("candy_voice",data.optString("candy_voice"));
                                        JSONObject result = new JSONObject();
                                        result.putOpt("code",200);
                                        chatUserData.putOpt("result",result);
                                        LiveChatData candyChatData = GHttpClientResponseParser.parseLiveChatData(mAct, chatUserData, 7);
                                        addMessage(candyChatData);
                                    }

                                    // A gift of 3000 or more triggers confetti even when neither
                                    // branch above added a row.
                                    if(data.optInt("count") >= 3000) {
                                        showCelebrateView();
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    LogUtils.logDebug(TAG, "onChatEvent Exception : " + e.toString());
                    e.printStackTrace();
                }
            }
        });
    }

    private void stopChatProcess() {
        if (mChatClient != null) {
            // Disconnects and clears the client, so the next startChatProcess creates a new one.
            mChatClient.disconnect();
            mChatClient = null;
        }
    }

    private void showGreetingMessage() {
        // The flag is set before the empty check, so an empty intro still uses up this
        // connection's one greeting.
        if (mIsShowIntroGreetingMessage) return;
        mIsShowIntroGreetingMessage = true;
        try {
            String greetingMsg = mCurrentVideoData.getChatIntro();
            if (greetingMsg == null || greetingMsg.isEmpty()) return;

            // The greeting is built as a streamer-authored type 12 row from the video's intro,
            // thumbnail and color.
            JSONObject jsonData = new JSONObject();
            jsonData.putOpt("userno", mCurrentVideoData.getUserNo());
            jsonData.putOpt("thumburl", mCurrentVideoData.getUserThumb());
            jsonData.putOpt("color", mCurrentVideoData.getUserColor());
            jsonData.putOpt("text", greetingMsg);

            JSONObject payload = new JSONObject();
            payload.putOpt("data", jsonData);

            addMessage(GHttpClientResponseParser.parseLiveChatData(mAct, payload, 12));
        } catch (Exception e) {
            LogUtils.logDebug(TAG, e.toString());
        }
    }

    private void requestChatUserAttr(String attr, String command) {
        final String myUserNo = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NO");
        if (TextUtils.isEmpty(myUserNo) && TextUtils.isEmpty(attr) && TextUtils.isEmpty(command)) {
            VHttpClientUsage.postCharUserAttr(mAct, myUserNo, attr, command, new VHttpClientListener() {
                @Override
                public void onRequest() {

                }

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    LogUtils.logDebug(TAG, "onSuccess : " + jsonObject);
                }

                @Override
                public void onFailure(ErrorInfo error) {
                    LogUtils.logDebug(TAG, "onFailure : " + error);
                }
            });
        }
    }

    private void errorChatHandler(final JSONObject payload) {
        if (payload == null) return;
        if (payload.has("code")) {
            if (payload.has("msg")) {

            }
        }
    }

    private boolean isSaleStorePopupOverDate() {
        // Returns true once at least 1440 minutes, that is 24 hours, have passed since the stored
        // date. Example: 30 hours ago gives 1800 minutes, which is true; 20 hours ago gives 1200,
        // which is false. With no stored date the gap is huge and the answer is true.
        long beforeTimeStamp = TrayPreferenceUtils.getLong(mAct, "tv.streetgamer.preference.KEY_SALE_STORE_POPUP_EVENT_DATE", 0L);
        long currentTimeStamp = System.currentTimeMillis();
        long calc = currentTimeStamp - beforeTimeStamp;
        long compareMinute = calc / 1000 / 60;
        boolean isCheckDate = false;
        long compareDay = compareMinute / 60 / 24;
        if (compareMinute >= 1440) isCheckDate = true;
        else {
            if (compareDay >= 1) isCheckDate = true;
        }

        LogUtils.logErrorIfDebug(TAG, "compareMinute : " + compareMinute + " : compareDay : " + compareDay + " : overDate : " + isCheckDate);
        LogUtils.logErrorIfDebug(TAG, "compareDay : " + compareDay);
        return isCheckDate;
    }

    private void saleStorePopup(final JSONObject data) {
        // The popup needs an image URL, button text and link type in the payload.
        if (!data.has("img_url")) return;
        if (!data.has("btn_text")) return;
        if (!data.has("btn_link_type")) return;

        LogUtils.logDebug(TAG, "img_url : " + data.optString("img_url"));
        // 마지막 노출 후 하루가 지났는지 확인.
        if (!isSaleStorePopupOverDate()) return;
        // 노출 횟수 체크
        long popupCount = TrayPreferenceUtils.getLong(mAct, "tv.streetgamer.preference.KEY_SALE_STORE_POPUP_EVENT_COUNT", 0L);
        // The count is read before it is incremented, so stored counts 0 through 3 pass, giving at
        // most four showings, each at least a day apart.
        if (popupCount > 3) return;

        // 노출 횟수 증가
        long currentTimeMillis = System.currentTimeMillis();
        // Date and count are written before the dialog is built, so a showing that fails still
        // counts.
        TrayPreferenceUtils.setLong(mAct, "tv.streetgamer.preference.KEY_SALE_STORE_POPUP_EVENT_DATE", currentTimeMillis);
        // popupCount가 3 이면, 여기서 1 증가시키면 4가 되므로, 차단하게 됨.
        TrayPreferenceUtils.setLong(mAct, "tv.streetgamer.preference.KEY_SALE_STORE_POPUP_EVENT_COUNT", popupCount + 1);

        LayoutInflater inf = mAct.getLayoutInflater();
        View view = inf.inflate(R.layout.view_sale_store_popup, null);
        ImageView imageView = view.findViewById(R.id.imgview_sale_image);
        mGlideRequestManager.load(data.optString("img_url")).into(imageView);

        MaterialDialog dialog = new MaterialDialog.Builder(mAct)
                .customView(view, false)
                .negativeText(R.string.close)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .positiveText(data.optString("btn_text"))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The action button does something only for link type "store", where it
                        // opens the item store. Other link types just close the dialog.
                        if (TextUtils.equals(data.optString("btn_link_type"), "store")) {
                            StGamerUtil.startItemStoreActivity(mAct);
                        }
                    }
                })
                .build();

        try {
            // An exception from show is logged instead of propagating.
            dialog.show();
        } catch (Exception e) {
            LogUtils.warn(TAG, e.toString());
        }
    }

    private void setEmojiButton(final boolean isUseable) {
        // Runs on the UI thread because the mute timer calls this from its own thread. Disabling
        // also closes an open emoji panel.
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mEmojiButton.setEnabled(isUseable);
                mEmojiButton.setClickable(isUseable);
                if (!isUseable) {
                    EmojiController.getInstance().Hide();
                }
            }
        });
    }

    private void requestItemSlot() {
        // The item panel opens whatever the outcome. Only a successful, non-null response replaces
        // its item list first.
        VHttpClientUsage.getItemSlot(mAct, new VHttpClientListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject == null) {
                    EmojiController.getInstance().onItemMoreButtonClick();
                    return;
                }

                ArrayList<StGamerItemData> temp = GHttpClientResponseParser.parseStGamerItemDatas(mAct, jsonObject);
                EmojiController.getInstance().setItemMoreAdapterItemData(temp);
                EmojiController.getInstance().onItemMoreButtonClick();
            }

            @Override
            public void onFailure(ErrorInfo error) {
                EmojiController.getInstance().onItemMoreButtonClick();
            }
        });
    }

    // Candy
    @OnClick(R.id.view_live_chat_candy)
    public void onCandyButton(View view) {
        // Only for logged-in users. The balance request runs behind a progress dialog.
        if(StGamerUtil.login(mAct)){
        VHttpClientUsage.getRewardPointInfo(mAct, new VHttpClientListener() {
            @Override
            public void onRequest() {
                GCommonUI.showProgressDialog(mAct);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                GCommonUI.dismissProgressDialog(mAct);
                if(jsonObject == null) return;
                JSONObject candyObject = jsonObject.optJSONObject("candy");
                int candyCount = 0;
                // A missing "candy" object or "purchased_amt" counts as 0. "%,d" groups digits the
                // locale's way, so 12345 shows as "12,345" in English.
                if(candyObject != null) candyCount = candyObject.optInt("purchased_amt", 0);
                mPointView.setText(String.format("%,d",candyCount));
                mFooterCandyRoot.setVisibility(View.VISIBLE);
                EmojiController.getInstance().Hide();
                DeviceUtils.hideKeyboard(mAct);
                setNew_point(candyCount);
            }

            @Override
            public void onFailure(ErrorInfo error) {
                GCommonUI.dismissProgressDialog(mAct);
            }
        });
    }
    }

    private void requestSubscription() {
        long currentTimeMillis = System.currentTimeMillis();
        LogUtils.logErrorIfDebug(TAG , "subcriptionsCheckTime : "+subcriptionsCheckTime
                +" currentTimeMillis : "+currentTimeMillis + " calc : "+(currentTimeMillis-subcriptionsCheckTime));

        // Repeats within 3000 ms of the last accepted attempt are ignored silently.
        if(currentTimeMillis-subcriptionsCheckTime < 3000) {
            return;
        }

        // Within 120,000 ms, two minutes, of joining, subscribing is refused with a toast.
        // Example: 90 s after joining, 90,000 < 120,000, so it is blocked. The 3-second timestamp
        // is updated only after this check passes.
        if(currentTimeMillis-mJoinTime < 120000) {
            GCommonUI.showToast(mAct, mAct.getResources().getString(R.string.youtube_subscribe_cancel_block), Toast.LENGTH_LONG);
            return;
        }
        subcriptionsCheckTime = currentTimeMillis;
        GCommonUI.showProgressDialog(mAct);

        YouTubeSubscribeHelper.subscription(mAct, mCurrentVideoData, new YouTubeSubscribeHelper.IYouTubeSubscribeHelper() {
            @Override
            public void onEvent(Object... objects) {
                GCommonUI.dismissProgressDialog(mAct);
                // objects[0] is the success flag. On success a toast shows and the subscription is
                // reported to the server, which then updates the in-video panel.
                if((boolean)objects[0]) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            GCommonUI.showToast(mAct, R.string.toast_message_youtube_subcriptions_success);
                            postEventYouTubeSubscription();
                        }
                    });
                }
            }
        });
    }

    private void postEventYouTubeSubscription() {
        // Records the subscription for this item on the server. Only a non-null success response
        // reaches the in-video panel.
        VHttpClientUsage.YouTubeSubscription(mAct, mCurrentVideoData.getItemNo(), new VHttpClientListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                if(jsonObject == null) return;
                LogUtils.logErrorIfDebug(TAG, "onSuccess : "+jsonObject);
                mLiveInVideo.responseSubscribe();
            }

            @Override
            public void onFailure(ErrorInfo error) {
                if(error == null) return;
                LogUtils.logErrorIfDebug(TAG, "onFailure : "+error.getErrorMsg());
            }
        });
    }

    private void getFanEmojiList() {
        // The response goes to ParseUtil.getEmojiListData, and nothing is kept in this fragment.
        // Failures are ignored.
        VHttpClientUsage.getFanEmojiList(mAct, mCurrentVideoData.getItemNo(), new VHttpClientListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                ParseUtil.getEmojiListData(jsonObject);
            }

            @Override
            public void onFailure(ErrorInfo error) {

            }
        });
    }

    private void showAdmobSnackbar(final boolean isSnackbarClick) {
        // The rewarded-ad snackbar shows once until the player reports it as shown. An explicit
        // request (true, from the long press) always tries again. A finished ad turns on the up
        // booster.
        if (!mIsShowVungleAlert || isSnackbarClick) {
            mIsShowVungleAlert = mAct.getSGRDraggablePlayerFragment().showAdmobSnackBar(new RewardedAdListener() {
                @Override
                public void onSuccess() {
                    setUpBooster(true);
                }
            });
        }
    }

    private void setUpBooster(final boolean isUp) {
        // The flag changes at once and the rocket image follows through mHandler. Each change also
        // shows a toast.
        mIsUpBooster = isUp;
        if (isUp) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mRocketUpButton.setImageResource(R.drawable.btn_rocket_booster_up);
                }
            });
            GCommonUI.showToast(mAct, R.string.msg_success_upbooster);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mRocketUpButton.setImageResource(R.drawable.btn_rocket_booster);
                }
            });
            GCommonUI.showToast(mAct, R.string.msg_close_upbooster);
        }
    }

    private void requestUpGamer() {
        // A session is created on the first press and reused until it finishes. Each press calls
        // updateCount with the booster state and may offer the ad snackbar.
        if (mGamerUpView == null) {
            mGamerUpView = new GamerUpView(mAct, coordinatorRootLayout, mCurrentVideoData, new GamerUpView.Callback() {
                @Override
                public void onFinish(int upCount) {
                    mGamerUpView = null;
                    mRockeyValueList.clear();

                    // A detected macro spends the whole session: the flag resets, a warning shows
                    // and nothing is sent.
                    if (mIsRocketMacroDetect) {
                        mIsRocketMacroDetect = false;
                        GCommonUI.showStGamerToast(mAct, R.string.mecro_warring_msg);
                        return;
                    }

                    // Counts are sent only for live videos with a connected client. The local
                    // total is raised and posted before the server's ROKT reply arrives.
                    if (mChatClient == null || mCurrentVideoData == null) return;
                    if (!TextUtils.equals(mCurrentVideoData.getType(), "live")) return;

                    mChatClient.sendEvent(GGomaChatClient.EventType.ROKT, upCount);
                    mUserUpCnt = mUserUpCnt + upCount;
                    chatMessageHandler.sendMessage(chatMessageHandler.obtainMessage(HANDLER_UPDATE_UP_CNT, mUserUpCnt));
                    GCommonUI.showToast(mAct, String.format(mAct.getString(R.string.msg_success_sent_up_cnt), mCurrentVideoData.getUserNickName(), "+" + upCount));
                }
            });
        }
        mGamerUpView.updateCount(mIsUpBooster);
        showAdmobSnackbar(false);
    }

    private void showSendPointDialog(final int type, final int point) {
        // Requires login with request code 3014 and an attached fragment.
        if (!StGamerUtil.login(mAct, 3014)) return;
        if (!isAdded()) return;
        GiftPointDialogHelper
                .showGiftDialog(mAct, type, point, new GiftPointDialogHelper.IGiftPointDialogHelper() {
            @Override
            public void onSend(final InputClass.RewardSend input) {
                // The gift always goes to the streamer, with the sender's stored nickname. The
                // recorded voice file is deleted on both success and failure.
                input.userNo = mCurrentVideoData.getUserNo();
                input.nickName = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NAME");
                VHttpClientUsage.posRewardSend(mAct, input, new VHttpClientListener() {
                    @Override
                    public void onRequest() {
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        GCommonUI.showToast(mAct, String.format(mAct.getString(R.string.msg_success_giftpoint), String.valueOf(input.point)));
                        if (!TextUtils.isEmpty(input.voicePath)) GGomaRecordHelper.deleteFile(input.voicePath);
                        try {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("type", GiftPointDialogHelper.getGiftTypeTitle(mAct,type));
                            FirebaseCrashlytics.getInstance().log("Gift"+String.valueOf(params));
                        }catch (Exception e){
                            LogUtils.logDebug(TAG, "Exception " +e);
                        }
                    }

                    @Override
                    public void onFailure(ErrorInfo error) {
                        if (error != null && !TextUtils.isEmpty(error.getErrorMsg())) {
                            GCommonUI.showToast(mAct, error.getErrorMsg());
                        } else {
                            GCommonUI.showToast(mAct, R.string.msg_Failure);
                        }
                        if (!TextUtils.isEmpty(input.voicePath)) GGomaRecordHelper.deleteFile(input.voicePath);
                    }
                });
            }
        });
    }

    private LiveChatFragmentInVideo mLiveInVideo;

    private void showCelebrateView() {
        // Does nothing before the view exists. The confetti runs through mHandler, and a second
        // post clears and hides it after 3500 ms.
        if(mKonfettiView == null) return;
        try {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Particles start along a line from x = -50 to the view width + 50 at y = -50,
                    // just above the top edge, and fall for the 3000 ms given to stream.
                    float value = mKonfettiView.getWidth();
                    mKonfettiView.setVisibility(View.VISIBLE);
                    mKonfettiView.build()
                            .addColors(Color.YELLOW, Color.GREEN, Color.MAGENTA)
                            .setDirection(0.0, 359.0)
                            .setSpeed(1f, 5f)
                            .setFadeOutEnabled(true)
                            .setTimeToLive(1000L)
                            .addShapes(Shape.RECT, Shape.CIRCLE)
                            .addSizes(new Size(12, 5f))
                            .setPosition(-50f, value + 50f, -50f, -50f)
                            .stream(300, 3000L);
                }
            });
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mKonfettiView != null) {
                        mKonfettiView.reset();
                        mKonfettiView.clearAnimation();
                        mKonfettiView.setVisibility(View.INVISIBLE);
                    }
                }
            }, 3500);
        } catch (Exception e) {
            LogUtils.logErrorIfDebug(TAG, e.toString());
        }
    }
    public VideoInfoPagerAdapter.OnBackListener getOnBackListener() {
        // Returned to the pager so that back presses close the candy footer first.
        return mOnBackListener;
    }

    public int getNew_point() {
        // Balance stored by the last onCandyButton response, or 0 before any.
        return new_point;
    }

    public void setNew_point(int new_point) {
        this.new_point = new_point;
    }
}
