/*
 * Runs the floating controls that a media service draws over other apps: a menu button, its popup
 * menu, the live and roulette setting panels, the chat overlays, an elapsed-time ticker for
 * recording or live broadcasts, and the moderation popups opened from chat rows. Every floating
 * view is built against the shared WindowManager and kept in a field. Each show method first hides
 * any existing instance, and each hide method removes the view's children, hides it and sets the
 * field to null, so a non-null field is what the isShown checks report. User actions go back into
 * GGomaMediaService as start, stop and pause events, config fields and chat events, or go out
 * through the Callback and broadcast intents. Incoming chat is kept in a capped history list, a
 * gift list and a per-user gift map, which the full chat view and the gift dialogs read.
 */
package com.lanrivio.streetgamer.record.aot;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.EventInfo;
import com.lanrivio.streetgamer.data.GameData;
import com.lanrivio.streetgamer.data.LiveChatData;
import com.lanrivio.streetgamer.data.MenuData;
import com.lanrivio.streetgamer.data.UserData;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.net.GHttpClientResponseParser;
import com.lanrivio.streetgamer.record.aot.overlay.AotOverlayManager;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.ui.customui.RoundedAppCompatImageView;
import com.lanrivio.streetgamer.ui.widget.ItemClickSupport;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.EmojiController;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.PermissionUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.SwearWordsFilter;
import com.lanrivio.streetgamer.util.TextToSpeechHelper;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;
import com.squareup.picasso.Picasso;

import java.io.OutputStreamWriter;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;

import lab.ggoma.chat.GGomaChatClient;
import lab.ggoma.chat.GGomaChatStatusStore;
import lab.ggoma.external.SGRGoogle;
import lab.ggoma.service.GGomaMediaService;
import lab.ggoma.utils.GGomaADActivity;

import net.danlew.android.joda.DateUtils;

import org.joda.time.Duration;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns the lifecycle of every overlay window the service shows. Nearly every method dereferences
 * mService, so an instance is only usable while the service that created it is alive. UI calls
 * such as toasts, popups and window additions are made from listener callbacks and from the Timer
 * thread, using this class's fields as the shared state between them.
 */
public class AotManager {

    /**
     * Tag used by every LogUtils call in this class, so its lines share one prefix.
     */
    static final String TAG = "GGOMA_" + AotManager.class.getSimpleName();

    /**
     * Receives setting-panel clicks that this class passes on. On the live panel that means the
     * confirm button once title, category and channel checks pass, plus any view without its own
     * case. On the roulette panel it means every view except the close control.
     */
    public interface Callback {
        void onClickSettingLiveButton(View view);
    }

    /**
     * Owning service. It supplies the context for every view and dialog, the current broadcast
     * config, the current video data and the chat connector. Most methods use it without a null
     * check, even though some listeners still test it for null.
     */
    GGomaMediaService mService;
    private WindowManager windowManager;

    /**
     * Floating menu button. It is non-null exactly while the overlay is on screen, which
     * isShownMenuView reports. The timer ticks and the progress methods skip their work when it is
     * null.
     */
    private AotMenuView aotMenuView;
    /**
     * Popup opened from the menu button. toggleMenuPopupView chooses between showing and hiding
     * purely from whether this field is null.
     */
    private AotMenuPopupView aotMenuPopupView;
    private AotLivePopupView aotLivePopupView;

    private AotRoulletPopupView aotRoulletPopoupView;


    private AotChatSettingPopupView mAotChatSettingPopupView;
    private AotLiveAdvancedSettingPopupView aotLiveAdvancedSettingPopupView;
    private AotGameSearchView mAotGameSearchView;



    /**
     * Compact chat overlays, one for ordinary messages and one for event messages. Both are
     * created together in initChatMsgView and removed together in finishChatMsgView.
     */
    private AotLiveChatQuickView aotLiveChatQuickView = null;
    private AotLiveChatQuickEventView aotLiveChatQuickEventView = null;
    private AotLiveChatAllView aotLiveChatAllView;

    /**
     * Flags passed to the menu popup when it is built. A new map is made on every
     * showMenuPopupView, so it only reflects the service state at the moment the popup opened.
     */
    private HashMap<String, Boolean> menuStateMap;
    /**
     * Chat history handed to the full chat view when it is built. addChatDataList keeps it at 201
     * entries at most.
     */
    private ArrayList<LiveChatData> liveChatDataArrayList = new ArrayList<>();
    /**
     * Separate copy of every type 7 chat entry, in arrival order. Its size is shown as the gift
     * count in the full chat view, and it is the source of the candy list dialog.
     */
    private ArrayList<LiveChatData> liveChatGiftArrayList = new ArrayList<>();
    /**
     * Per-user gift totals keyed by user number. The first gift from a user stores a copy of that
     * entry, and each later gift adds its gift count to the stored copy.
     */
    private HashMap<String, LiveChatData> liveChatGiftUserDataMap = new HashMap<>();
    private Handler mHandler;

    private AotOverlayManager aotOverlayManager;

    /**
     * Handler holding the 10-second YouTube setup timeout. Every YouTube toggle and every
     * completion callback clears all of its pending callbacks, so at most one timeout is waiting
     * at any time.
     */
    Handler mYoutubeTimeout = new Handler();
    private Callback callback;

    /**
     * Own user number. It keeps the moderation popup from opening for oneself, it is passed to the
     * full chat view, and it is appended to the advanced-info expiry preference key.
     */
    private String myUserNo = "";

    private Timer recordTimer;

    /**
     * State label shown while the timer runs. It is set to the record label, or to the live label
     * plus a space, before the timer starts. On ticks where the broadcast is paused, the pause
     * label is shown in its place.
     */
    private String mRecordTimePrefix = "REC";

    /**
     * Whether chat is frozen. It is set by the chat settings switch and by setFrozenChat, returned
     * as is by isFrozenChat, and copied into the menu state map.
     */
    private Boolean frozenChat = false;
    /**
     * Start time in wall-clock milliseconds, set by startTimer. Every tick derives its elapsed
     * time from this value.
     */
    private long startRecordTime = 0;
    /**
     * Time of the last accepted call to isFrozenUse. It starts at 0, so the first call passes.
     */
    private long frozenChatLastTime = 0;
    /**
     * Viewer count from the last setViewLiveUserCnt call. Besides being displayed, it decides
     * whether the raid option may proceed, and it is stored as the raid chat user count when a
     * raid is confirmed.
     */
    private int userCnt = 0;

    private int userTotalCnt = 0;

    /**
     * Whether gift text-to-speech is allowed. It gates speakTTS and is pushed into the quick event
     * view when the chat setting changes.
     */
    private boolean mIsEnableTTSOutput = true;

    private boolean mIsEnableUserCountMinTTSOutput = false;

    /**
     * Raid target selection mode. It is set when the raid confirmation is accepted, and cleared by
     * the constructor, by startLive and by a confirmed raid target. checkRaidMode does nothing
     * while it is false.
     */
    private boolean mIsRaidSelectMode = false;

    /**
     * Manager user numbers parsed from the video's role JSON in startLive. The field stays null
     * until that parse succeeds, and the user list dialog receives it as it is.
     */
    private HashSet<String> managerHashSet;

    /**
     * Game master user numbers parsed from the event info in startLive. The field is only set when
     * event info is present and parses.
     */
    private HashSet<String> gamemasterHashSet;

    /**
     * Widgets and game selection of the edit-video-info dialog. showGameSearchView writes the
     * chosen game into these fields, so they always refer to whichever edit dialog was opened
     * last.
     */
    private RoundedAppCompatImageView mGameIcon;
    private TextView mGameSearch;
    private String mGameIconUrl;
    private String mGameName;
    private String mPackageName;
    private Spinner mCategory;
    private ArrayList<String> mCategoryList;
    /**
     * Glide request manager bound to the service context. It is shared with EmojiController when
     * the popup menu is first shown.
     */
    private RequestManager mGlideRequestManager;

    // Minimum time between chat freeze changes, in milliseconds.
    private static final long FROZEN_CHAT_INTERVAL = 5000;

    /**
     * Stores the collaborators and starts outside raid select mode. No view is created until
     * showMenuView or another show method runs.
     */
    public AotManager(GGomaMediaService service, WindowManager windowManager, Handler parentHandler, String myUserNo) {
        this.windowManager = windowManager;
        this.mService = service;
        mHandler = parentHandler;
        this.myUserNo = myUserNo;
        mIsRaidSelectMode = false;

        mGlideRequestManager = Glide.with(mService);
    }

    public HashSet<String> getManagerHashSet() {
        return managerHashSet;
    }

    public HashSet<String> getGameMasterHashSet() {
        return gamemasterHashSet;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Puts the floating menu button on screen. Both the overlay permission and the screen-record
     * permission must be granted; if either is refused, the method returns without creating any
     * view. With isShowPopupMenu true it also opens the popup menu and loads the emoji list. With
     * false it starts recording at once, unless a live (non-record) broadcast is already running,
     * in which case it only shows a toast.
     */
    public void showMenuView(boolean isShowPopupMenu) {
        if (PermissionUtils.requestOverlayDrawPermission(mService) == false) {
            return;
        }
        if (PermissionUtils.requestRecordScreenPermission(mService, null) == false) {
            return;
        }

        // Replacing an existing button goes through hideMenuView, which also removes the overlays,
        // the popup, the full chat list and the quick chat views. A repeated call therefore starts
        // from a clean screen.
        if (aotMenuView != null) {
            hideMenuView();
        }
        aotMenuView = new AotMenuView(mService, mHandler);
        aotMenuView.setOnIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenuPopupView();
            }
        });
        aotMenuView.show(windowManager);

        if (isShowPopupMenu == true) {
            showMenuPopupView();

            // EmojiController is a shared instance. Its Glide manager and context are set before
            // getEmojiList so that the load runs against this service.
            EmojiController.getInstance().setGlideRequestManager(mGlideRequestManager);
            EmojiController.getInstance().setContext(mService);
            EmojiController.getInstance().getEmojiList(false);

        } else if (mService != null) {
            // The else branch also runs when mService is null, and then nothing happens. A running
            // live broadcast blocks the record start with a toast, while a running recording does
            // not block it.
            if (mService.isRun() && mService.isRecordMode() == false) {
                GCommonUI.showToast(mService, R.string.toast_message_broadcast_runnig);
                return;
            }

            mService.recordStartEvent();
        }
    }

    /**
     * Tears down everything attached to the menu button, in this order: the button, all overlays,
     * the popup menu, the full chat list and the quick chat views. The overlay manager is dropped,
     * and the next addOverlayView builds a new one.
     */
    public void hideMenuView() {
        if (aotMenuView != null) {
            aotMenuView.hide();
            aotMenuView.removeAllViews();
            aotMenuView = null;
        }

        if (aotOverlayManager != null) {
            aotOverlayManager.removeAll();
            aotOverlayManager = null;
        }

        hideMenuPopupView();
        hideAllChatListView();
        finishChatMsgView();
    }

    /**
     * Shows a popup menu of overlay types anchored at the given view. Choosing an item asks the
     * overlay manager, created here on first use, to add an overlay by code 1000 to 1004, opens
     * the full chat list, or removes all overlays and the chat list. The menu popup is closed
     * after any choice.
     */
    public void addOverlayView(View anchor) {

        if (aotOverlayManager == null) {
            aotOverlayManager = new AotOverlayManager(mService, windowManager);
        }

        Context wrapper = new ContextThemeWrapper(mService, R.style.MyPopupMenu);
        PopupMenu popup = new PopupMenu(wrapper, anchor);
        popup.getMenuInflater().inflate(R.menu.menu_aot_overlay_list_popup, popup.getMenu());

        // The chat overlay entry is hidden when the config is custom-RTMP-only, and again while a
        // recording is running.
        if (mService.getCurrentConfig().mIsOnlyCustomRtmpCast){
            popup.getMenu().findItem(R.id.menu_action_overlay_chatview).setVisible(false);
        }

        if(mService.isRun() && mService.isRecordMode()) {
            popup.getMenu().findItem(R.id.menu_action_overlay_chatview).setVisible(false);
        }

        // The roulette entry is only made visible when the audit preference reads N. equals is
        // called on the lookup result, so that preference lookup must return a non-null string.
        if(TrayPreferenceUtils.getString(mService, "tv.streetgamer.preference.KEY_AUDIT_YN").equals("N")) {
            popup.getMenu().findItem(R.id.menu_action_overlay_roulette).setVisible(true);
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_action_overlay_image:
                        aotOverlayManager.addOverlay(1000);
                        break;
                    case R.id.menu_action_overlay_text:
                        aotOverlayManager.addOverlay(1001);
                        break;
                    case R.id.menu_action_overlay_webview:
                        aotOverlayManager.addOverlay(1002);
                        break;
                    case R.id.menu_action_overlay_camera:
                        aotOverlayManager.addOverlay(1003);
                        break;
                    case R.id.menu_action_overlay_chatview:
                        showAllChatList();
                        hideMenuPopupView();
                        break;
                    case R.id.menu_action_overlay_removeall:
                        aotOverlayManager.removeAll();
                        hideAllChatListView();
                        break;
                    case R.id.menu_action_overlay_roulette:
                        // A roulette overlay is refused with a toast while the roulette status
                        // preference reads N, which is also the default when the preference is
                        // unset.
                        if(TrayPreferenceUtils.getString(mService, "tv.streetgamer.preference.KEY_ROULLET_STATUS", "N").equals("N")){
                            GCommonUI.showToast(mService,"룰렛 사용안함 상태에서는 사용 불가능 합니다!!\n사용할려면 사용함으로 변경해주세요");
                            break;
                        }
                        aotOverlayManager.addOverlay(1004);
                        break;
                }
                // This runs after every item, including the refused roulette case that breaks out
                // of the switch early.
                hideMenuPopupView();
                return true;
            }
        });

        popup.show();

    }

    /**
     * Forwards a picked-photo result to the overlay manager. The manager must already exist, which
     * means addOverlayView has run since the last hideMenuView.
     */
    public void pickPhoto(Intent data) {
        aotOverlayManager.pickPhoto(data);
    }

    public int getUserCnt() {
        return userCnt;
    }

    /**
     * Progress on the menu button also blocks the popup menu: showMenuPopupView answers with a
     * loading toast while it is shown.
     */
    public void showProgressMenu() {
        if (aotMenuView != null) {
            aotMenuView.showProgress();
        }
    }

    public void showProgressMenu(int title, int msg) {
        if (aotMenuView != null) {
            aotMenuView.showProgress(title, msg);
        }
    }

    public void hideProgressMenu() {
        if (aotMenuView != null) {
            aotMenuView.hideProgress();
        }
    }

    /**
     * Reports whether the button exists, not whether it is currently visible.
     */
    public boolean isShownMenuView() {
        return aotMenuView != null ? true : false;
    }

    /**
     * Opens the popup when none is held and closes it otherwise. This is the menu button's click
     * handler.
     */
    private void toggleMenuPopupView() {
        if (aotMenuPopupView != null) {
            hideMenuPopupView();
        } else {
            showMenuPopupView();
        }
    }

    /**
     * Builds a new popup menu. It checks the overlay permission, closes any open popup, refuses
     * with a loading toast while the menu button shows progress, and then checks the record
     * permission. Item clicks are dispatched on the MenuData action stored as a tag on each row's
     * text view. The state map passed to show reflects the service at this moment.
     */
    private void showMenuPopupView() {

        if (PermissionUtils.requestOverlayDrawPermission(mService) == false) {
            return;
        }

        if (aotMenuPopupView != null) {
            hideMenuPopupView();
        }

        if (aotMenuView != null && aotMenuView.isShownProgress()) {
            GCommonUI.showToast(mService, R.string.msg_loading);
            return;
        }

        if (PermissionUtils.requestRecordScreenPermission(mService, null) == false) {
            return;
        }

        aotMenuPopupView = new AotMenuPopupView(mService);
        aotMenuPopupView.setOnMenuListItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                if (v != null) {

                    // The row's text view carries both the MenuData tag and the label that is
                    // logged after dispatch. Rows without that view, or without the tag, are
                    // ignored.
                    TextView txtView = (TextView) v.findViewById(R.id.chktxtview_aot_menu);
                    if (txtView != null) {
                        Context context = mService;
                        MenuData menuInfo = (MenuData) txtView.getTag(R.string.tag_info);
                        if (menuInfo == null) {
                            return;
                        }

                        // Actions by number: 1 live, 2 record, 3 overlays, 4 chat settings, 5
                        // megaphone, 7 roulette settings, 8 vote, 9 lab, 10 rocket charge, 11
                        // broadcast statistics, 12 share, 13 back. Any other number only logs the
                        // label.
                        switch (menuInfo.getAction()) {
                            case 1:
                                // While anything is running, live opens the stop/pause menu.
                                // Otherwise the popup closes and the advanced-info request starts,
                                // and that request opens the live settings panel whether it
                                // succeeds or fails.
                                if(mService != null && mService.isRun()) {
                                    showStopPausePopupMenu(v, menuInfo.getAction());
                                } else {
                                    hideMenuPopupView();
                                    getAdvencedInfo();
                                }
                                break;
                            case 2:

                                if (mService == null) {
                                    return;
                                }

                                // Record is refused while a live broadcast runs. While a recording
                                // runs, it opens the stop menu, which for action 2 goes straight
                                // to the stop-record dialog. Otherwise recording starts and the
                                // popup closes.
                                if (mService.isRun() && mService.isRecordMode() == false) {
                                    GCommonUI.showToast(mService, R.string.toast_message_broadcast_runnig);
                                    return;
                                }

                                if (mService != null && mService.isRun() && mService.isRecordMode()) {
                                    showStopPausePopupMenu(v, menuInfo.getAction());
                                } else {
                                    if (mService != null) {
                                        mService.recordStartEvent();
                                    }
                                    hideMenuPopupView();
                                }
                                break;
                            case 3:
                                addOverlayView(v);
                                break;
                            case 4:
                                toggleEnableShowChatMessage(txtView);
                                break;
                            case 5:
                                // The megaphone text is read from the dialog's custom view when
                                // the dialog's button callback fires. An empty message sends
                                // nothing.
                                StGamerUtil.showMegaphoneDialog(new ContextThemeWrapper(mService, R.style.MaterialBaseTheme_Light_Dialog), new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        String msg = ((EditText) dialog.getCustomView().findViewById(R.id.edittxt_message)).getText().toString();
                                        if (!TextUtils.isEmpty(msg)) {
                                            requestMegaphone(msg);
                                        }
                                    }
                                });
                                break;
                            case 6:
                                context = new ContextThemeWrapper(mService, R.style.MaterialBaseTheme_Light_Dialog);
                                break;
                            case 7:
                                hideMenuPopupView();
                                showRoulletSettingPopupView();
                                break;
                            case 8:
                                StGamerUtil.showVoteDialog(new ContextThemeWrapper(mService, R.style.MaterialBaseTheme_Light_Dialog), mService.getCurrentVideoData());
                                break;
                            case 9:
                                StGamerUtil.showLabDialog(new ContextThemeWrapper(mService, R.style.MaterialBaseTheme_Light_Dialog), mService.getCurrentVideoData());
                                break;
                            case 10:
                                showRoketChargeDialog();
                                break;
                            case 11:
                                StGamerUtil.showBroadStatDialog(new ContextThemeWrapper(mService, R.style.MaterialBaseTheme_Light_Dialog), mService.getCurrentVideoData(), false);
                                break;
                            case 12:
                                // Share only opens during a live broadcast, and the popup closes
                                // in every case.
                                if (mService != null && mService.isRun() && mService.isRecordMode() == false) {
                                    startShareLiveActivity();
                                }

                                hideMenuPopupView();
                                break;
                            case 13:
                                if (mService == null) {
                                    return;
                                }

                                // The service's back-button event also closes the popup. A null
                                // service returns before anything happens.
                                mService.backButtonEvent();
                                hideMenuPopupView();
                                break;
                        }

                        LogUtils.logErrorIfDebug(TAG, "onItemClick : " + txtView.getText().toString());
                    }
                }
            }
        });
        // Tapping the popup background or its hide button closes the popup. Finish asks for
        // confirmation, then broadcasts an intent to hide the menu button; this listener does no
        // teardown of its own.
        aotMenuPopupView.setOnMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.layout_aot_menu_popup_root:
                    case R.id.btn_aot_menu_hide:
                        hideMenuPopupView();
                        break;
                    case R.id.btn_aot_menu_finish:
                        Context themedDialogContext = new ContextThemeWrapper(mService, R.style.MaterialBaseTheme_Light_Dialog);
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(themedDialogContext)
                                .content(R.string.msg_aot_finish_confirm)
                                .negativeText(R.string.cancel)
                                .positiveText(R.string.confirm)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        mService.sendBroadcast(new Intent("tv.streetgamer.intent.action.ACTION_HIDE_AOT_MENU_BUTTON"));
                                    }
                                });
                        GCommonUI.showMaterialDialog(themedDialogContext, builder);
                        break;
                }
            }
        });

        // Flags are computed from isRun, so all three broadcast flags are false when nothing runs.
        // For example, a running recording gives is_rec true and is_live false.
        // is_custom_rtmp_only can only be true while running.
        menuStateMap = new HashMap<>();
        menuStateMap.put("is_custom_rtmp_only", mService.isRun() && mService.getCurrentConfig().mIsOnlyCustomRtmpCast);
        menuStateMap.put("is_rec", mService.isRun() && mService.isRecordMode());
        menuStateMap.put("is_live", mService.isRun() && mService.isRecordMode() == false);
        menuStateMap.put("is_frozen_chat", isFrozenChat());

        aotMenuPopupView.show(windowManager, menuStateMap);

    }

    /**
     * Confirms before stopping a recording. The popup is closed first so the dialog is not covered
     * by it.
     */
    public void showRecordStopDialog() {
        hideMenuPopupView();
        Context themedDialogContext = new ContextThemeWrapper(mService, R.style.MaterialBaseTheme_Light_Dialog);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(themedDialogContext)
                .content(mService.getResources().getString(R.string.msg_finish_record_confirm))
                .negativeText(R.string.cancel)
                .positiveText(R.string.confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (mService != null) {
                            mService.recordStopEvent();
                        }
                    }
                });
        GCommonUI.showMaterialDialog(themedDialogContext, builder);
    }

    /**
     * On API 21 and above, for any action except record (2), shows a popup with mute, pause, stop
     * and edit-title items; their checked states come from the mute preference and the service's
     * pause flag. For record, or below API 21, it opens the matching stop dialog directly: action
     * 2 opens the record stop dialog and action 1 the live stop dialog. Any other action does
     * nothing there.
     */
    private void showStopPausePopupMenu(View anchor, int menuAction) {
        if (Build.VERSION.SDK_INT >= 21 && menuAction != 2) {

            Context wrapper = new ContextThemeWrapper(mService, R.style.MyPopupMenu);
            PopupMenu popup = new PopupMenu(wrapper, anchor);
            popup.getMenuInflater().inflate(R.menu.menu_aot_record_stop_popup, popup.getMenu());

            boolean isMute = TrayPreferenceUtils.getBoolean(mService, "tv.streetgamer.preference.KEY_RECORD_MUTE", false);
            MenuItem itemMute = popup.getMenu().findItem(R.id.menu_action_live_mute);
            itemMute.setChecked(isMute);

            boolean isPause = mService.isBroadCastPause();
            MenuItem itemPause = popup.getMenu().findItem(R.id.menu_action_live_pause);
            itemPause.setChecked(isPause);

            // Editing the title is hidden for custom-RTMP-only casts.
            if (mService.getCurrentConfig().mIsOnlyCustomRtmpCast){
                MenuItem itemEdit = popup.getMenu().findItem(R.id.menu_action_live_edit_title);
                itemEdit.setVisible(false);
            }

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.menu_action_live_mute:
                            // The item's check is flipped first, and the preference then stores
                            // the new state, so the stored value matches what the item shows. Both
                            // the audio-mute intent and the toast follow the new state. This item
                            // and pause return false, unlike the other items.
                            item.setChecked(!item.isChecked());
                            TrayPreferenceUtils.setBoolean(mService, "tv.streetgamer.preference.KEY_RECORD_MUTE", item.isChecked());
                            int textIdMute = item.isChecked() ? R.string.msg_mute_on : R.string.msg_mute_off;
                            mService.sendBroadcast(new Intent("tv.streetgamer.intent.action.ACTION_AUDIO_INPUT_MUTE"));
                            GCommonUI.showToast(mService, textIdMute);
                            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                            item.setActionView(new View(mService));
                            return false;
                        case R.id.menu_action_live_pause:
                            // Pause flips the item and lets the service toggle its own pause
                            // state; the toast shows the item's title.
                            item.setChecked(!item.isChecked());
                            GCommonUI.showToast(mService, item.getTitle().toString());
                            mService.broadCastPauseEvent();
                            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                            item.setActionView(new View(mService));
                            return false;
                        case R.id.menu_action_live_stop:
                            showLiveStopDialog();
                            hideMenuPopupView();
                            break;
                        case R.id.menu_action_live_edit_title:
                            showUpdateVideoInfoDialog();
                            break;
                    }
                    return true;
                }
            });

            popup.show();
        } else {
            if (menuAction == 2) {
                showRecordStopDialog();
            } else if (menuAction == 1) {
                showLiveStopDialog();
            }
        }
    }

    /**
     * Children are removed before the window is hidden. The field is then cleared so the toggle
     * and isShown checks see no popup.
     */
    public void hideMenuPopupView() {
        if (aotMenuPopupView != null) {
            aotMenuPopupView.removeAllViews();
            aotMenuPopupView.hide();
            aotMenuPopupView = null;
        }
    }

    /**
     * Rate limiter. It returns true and records the time only when more than FROZEN_CHAT_INTERVAL
     * has passed since the last accepted call. With the last accepted call at 10000 ms, a call at
     * 15000 returns false (a difference of exactly 5000) and keeps the stamp; a call at 15001
     * returns true and moves the stamp to 15001.
     */
    private boolean isFrozenUse() {
        long now_time_milis = System.currentTimeMillis();
        if (now_time_milis - frozenChatLastTime <= FROZEN_CHAT_INTERVAL) {
            // Cannot change chat frozen status within the interval.
            return false;
        }
        frozenChatLastTime = now_time_milis;

        return true;
    }

    /**
     * Opens the chat settings panel, seeded with the current freeze flag and the quick view's
     * visible message count, which is 0 when no quick view exists. Each switch change is written
     * to tray preferences and pushed into the live views at once. The seekbar sets the quick
     * view's message limit directly.
     */
    private void toggleEnableShowChatMessage(View anchor) {

        int messageCount = 0;
        if(aotLiveChatQuickView != null) {
            messageCount = aotLiveChatQuickView.getMaxSizeShowChat();
        }


        mAotChatSettingPopupView = new AotChatSettingPopupView(mService, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch (buttonView.getId()) {
                    case R.id.aot_setting_quickview_chat_maxsize_frozen_switch:
                        // A freeze change is stored and also sent to the chat room as a ROOM
                        // event: +f to freeze and -f to unfreeze.
                        frozenChat = isChecked;

                        TrayPreferenceUtils.setBoolean(mService, "tv.streetgamer.preference.KEY_LIVE_CHAT_FROZEN", frozenChat);
                        mService.getChatServiceConnector().sendEvent(GGomaChatClient.EventType.ROOM, frozenChat ? "+f" : "-f");

                        break;
                    case R.id.aot_setting_quickview_chat_maxsize_candy_tts_switch:

                        // Turning candy TTS on plays a test message first. The flag is then stored
                        // and passed to the quick event view, if one exists.
                        if (isChecked) {
                            TextToSpeechHelper.testCandyMsgOuput(mService);
                        }
                        mIsEnableTTSOutput = isChecked;
                        TrayPreferenceUtils.setBoolean(mService, "tv.streetgamer.preference.KEY_CANDY_TTS", mIsEnableTTSOutput);

                        LogUtils.logErrorIfDebug(TAG, "tts checked : " + mIsEnableTTSOutput);
                        if (aotLiveChatQuickEventView != null) {
                            aotLiveChatQuickEventView.setEnableTTSOutput(mIsEnableTTSOutput);
                        }
                        break;
                    case R.id.aot_setting_quickview_chat_maxsize_usercount_switch:

                        // The viewer-count TTS flag is stored and pushed to the quick view. The
                        // quick view re-reads it from this call, not from the preference.
                        mIsEnableUserCountMinTTSOutput = isChecked;
                        TrayPreferenceUtils.setBoolean(mService, "tv.streetgamer.preference.KEY_USER_TTS", mIsEnableUserCountMinTTSOutput);
                        if (aotLiveChatQuickView != null) {
                            aotLiveChatQuickView.setEnableUserCountMinTTSOutput(mIsEnableUserCountMinTTSOutput);
                        }
                        break;
                    case R.id.aot_setting_quickview_chat_maxsize_megaphone_switch:
                        // Only the preference and a toast change here. The flag is read wherever
                        // megaphone rows are drawn.
                        TrayPreferenceUtils.setBoolean(mService, "tv.streetgamer.preference.KEY_MEGAPHONE_MSG_VISBLE", isChecked);
                        GCommonUI.showToast(mService, isChecked == false ? R.string.msg_megaphone_msg_gone : R.string.msg_megaphone_msg_visible);

                        break;

                }
            }
        }, new AotChatSettingPopupView.ChatSettingSeekbarCallback() {
            @Override
            public void onChangeChatCount(int progress) {

                if (aotLiveChatQuickView != null) {
                    aotLiveChatQuickView.setMaxSizeShowChat(progress);
                }
            }
        }, frozenChat, messageCount);
        mAotChatSettingPopupView.show(windowManager);

    }

    /**
     * A no-op when the panel was never opened or is already closed.
     */
    public void hideChatSettingPopupView() {
        if (mAotChatSettingPopupView != null) {
            mAotChatSettingPopupView.removeAllViews();
            mAotChatSettingPopupView.hide();
            mAotChatSettingPopupView = null;
        }
    }

    public boolean isShownMenuPopupView() {
        return aotMenuPopupView != null ? true : false;
    }

    /**
     * Shows the advanced live settings panel. Cancel discards changes; confirm lets the panel save
     * its own state and then closes it. Its checked-change listener does nothing.
     */
    private void showLiveAdvancedSettingPopupView() {
        if (aotLiveAdvancedSettingPopupView != null) {
            hideLiveAdvancedSettingPopupView();
        }

        aotLiveAdvancedSettingPopupView = new AotLiveAdvancedSettingPopupView(mService);
        aotLiveAdvancedSettingPopupView.setOnMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_cancel:
                        hideLiveAdvancedSettingPopupView();
                        break;
                    case R.id.btn_live_confirm:
                        aotLiveAdvancedSettingPopupView.save();
                        hideLiveAdvancedSettingPopupView();
                        break;
                }
            }
        }, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        aotLiveAdvancedSettingPopupView.show(windowManager);
    }

    public void hideLiveAdvancedSettingPopupView() {
        if (aotLiveAdvancedSettingPopupView != null) {
            aotLiveAdvancedSettingPopupView.removeAllViews();
            aotLiveAdvancedSettingPopupView.hide();
            aotLiveAdvancedSettingPopupView = null;
        }
    }

    /**
     * Shows the roulette settings panel. Its close control hides it, and every other click goes to
     * the Callback. The Twitch and YouTube switches handle streaming targets like those in the
     * live panel, except that a YouTube success here does not check for the registration redirect.
     */
    public void showRoulletSettingPopupView(){
        if (aotRoulletPopoupView != null) {
            hideRoulletSettingPopupView();
        }

        aotRoulletPopoupView = new AotRoulletPopupView(mService, view -> {
            if(view.getId() != R.id.v_roulette_setting_close) {
                if (callback != null) {
                    callback.onClickSettingLiveButton(view);
                }
            } else {
                hideRoulletSettingPopupView();
            }
        }, (buttonView, isChecked) -> {
            switch (buttonView.getId()) {
                case R.id.v_streaming_setting_switch_twitch:
                    // Checking or unchecking Twitch first clears the YouTube and CLP flags.
                    // Without a Twitch login, the switch is unchecked again and the login prompt
                    // opens. With a login, the Twitch stream key is fetched and checked by
                    // TwitchKeyCheckListener.
                    mService.getCurrentConfig().mEnableYouTubeCast = false;
                    mService.getCurrentConfig().mEnableClpCast = false;
                    if (buttonView.isChecked() == true && StGamerUtil.isTwitchLogin(mService) == false) {
                        buttonView.setChecked(false);
                        startTwitchLoginPage();
                    } else {

                        if(buttonView.isChecked() == true) {
                            VHttpClientUsage.getTwitchKey(mService, new TwitchKeyCheckListener(AotManager.this, buttonView));
                        }
                    }
                    break;
                case R.id.v_streaming_setting_switch_youtube:

                    LogUtils.logErrorIfDebug(TAG, "isChecked : " + buttonView.isChecked());
                    // All pending callbacks are cleared first, which drops any timeout left from
                    // an earlier toggle. Rapid toggling therefore never leaves two timeouts
                    // waiting.
                    mYoutubeTimeout.removeCallbacksAndMessages(null);
                    if (buttonView.isChecked()) {
                        mService.getCurrentConfig().mEnableTwitchCast = false;
                        mService.getCurrentConfig().mEnableClpCast = false;

                        // If youtubeCreateLiveEvent has not completed within 10 seconds, an error
                        // toast is shown and the YouTube switch is reported unchecked.
                        mYoutubeTimeout.postDelayed(new YoutubeDisconnectRunnable(AotManager.this), 10000);

                        // YoutubeLiveCheckListener keeps whether YouTube live is possible and
                        // applies it to the switch.
                        SGRGoogle.getInstance().youtubeCreateLiveEvent(mService, new YoutubeLiveCheckListener(AotManager.this, buttonView));
                    } else {
                        setCheckYoutubeLive(false);
                    }

                    break;
            }
        });

        aotRoulletPopoupView.show(windowManager);
    }

    /**
     * Shows the live settings panel. Confirm checks the title and category, copies the title,
     * description and the three channel switches into the current config, and requires at least
     * one channel. It then remembers the title, pushes it to Twitch, sets the category and passes
     * the click to the Callback. After the panel is shown, YouTube, Twitch and quality options are
     * loaded from tray preferences into the config.
     */
    public void showLiveSettingPopupView() {
        if (aotLivePopupView != null) {
            hideLiveSettingPopupView();
        }

        aotLivePopupView = new AotLivePopupView(mService, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.v_streaming_setting_close:
                        hideLiveSettingPopupView();
                        break;
                    case R.id.v_streaming_setting_confirm:
                        String title = aotLivePopupView.getInputTitle().getText().toString();
                        String category = aotLivePopupView.getVideoCategory();
                        // A title made only of spaces counts as empty because it is trimmed first.
                        // The untrimmed title is what gets stored.
                        if (TextUtils.isEmpty(title.trim())) {
                            GCommonUI.showToast(mService, mService.getResources().getString(R.string.msg_input_live_title));
                            return;
                        }
                        if (TextUtils.isEmpty(category)) {
                            GCommonUI.showToast(mService, mService.getResources().getString(R.string.category_select));
                            return;
                        }

                        // The panel saves its own state before the config fields are overwritten.
                        // If the channel check below then fails, that save and the config changes
                        // remain.
                        aotLivePopupView.save();
                        mService.getCurrentConfig().mBroadDesc = aotLivePopupView.getInputDesc().getText().toString();

                        mService.getCurrentConfig().mBroadTitle = title;
                        mService.getCurrentConfig().mEnableYouTubeCast = aotLivePopupView.getYoutubeLiveSwitch().isChecked();
                        mService.getCurrentConfig().mEnableTwitchCast = aotLivePopupView.getTwitchLiveSwitch().isChecked();
                        mService.getCurrentConfig().mEnableClpCast = aotLivePopupView.getClpLiveCheck().isChecked();

                        if (mService.getCurrentConfig().mEnableYouTubeCast == false && mService.getCurrentConfig().mEnableTwitchCast == false && mService.getCurrentConfig().mEnableClpCast == false) {
                            GCommonUI.showToast(mService, mService.getResources().getString(R.string.select_borad_channel));
                            return;
                        }



                        // Saving the title preference, updating the Twitch title and setting the
                        // category only happen when a Callback is set.
                        if (callback != null) {
                            TrayPreferenceUtils.setString(mService, "tv.streetgamer.preference.KEY_LIVE_TITLE_BEFORE", title);

                            // A null handler means the task sends no completion message. The task
                            // returns false on any failure, and that result is not read.
                            setTwitchTitle(title, null);

                            mService.getCurrentConfig().mBroadCategory = category;

                            callback.onClickSettingLiveButton(view);
                        }

                        hideMenuPopupView();

                        try {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("name", mService.getCurrentConfig().getAppName());
                            map.put("package", mService.getCurrentConfig().getPackageName());
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            LogUtils.logDebug(TAG, e.toString());
                        }
                        break;
                    // Both the search icon and the search input open the game picker. The chosen
                    // game is handed back to this panel through setGameData.
                    case R.id.v_streaming_setting_search_icon:
                    case R.id.v_streaming_setting_search_input:
                        showGameSearchView();
                        break;
                    default:
                        if (callback != null) {
                            callback.onClickSettingLiveButton(view);
                        }
                        break;
                }
            }
        }, (buttonView, isChecked) -> {
            switch (buttonView.getId()) {
                // Toggling CLP clears the Twitch and YouTube cast flags and reports the new state
                // to the panel's CLP control.
                case R.id.v_streaming_setting_switch_clp:
                    mService.getCurrentConfig().mEnableTwitchCast = false;
                    mService.getCurrentConfig().mEnableYouTubeCast = false;
                    setCheckClpLive(buttonView.isChecked());
                    break;
                case R.id.v_streaming_setting_switch_twitch:
                    mService.getCurrentConfig().mEnableYouTubeCast = false;
                    mService.getCurrentConfig().mEnableClpCast = false;
                    if (buttonView.isChecked() == true && StGamerUtil.isTwitchLogin(mService) == false) {
                        buttonView.setChecked(false);
                        startTwitchLoginPage();
                    } else {

                        if(buttonView.isChecked() == true) {
                            VHttpClientUsage.getTwitchKey(mService, new TwitchKeyCheckListener(AotManager.this, buttonView));
                        }
                    }
                    break;
                case R.id.v_streaming_setting_switch_youtube:
                    LogUtils.logErrorIfDebug(TAG, "isChecked : " + buttonView.isChecked());
                    mYoutubeTimeout.removeCallbacksAndMessages(null);
                    if (buttonView.isChecked()) {
                        mService.getCurrentConfig().mEnableTwitchCast = false;
                        mService.getCurrentConfig().mEnableClpCast = false;
                        mYoutubeTimeout.postDelayed(new YoutubeDisconnectRunnable(AotManager.this), 10000);

                        SGRGoogle.getInstance().youtubeCreateLiveEvent(mService, new YoutubeLiveCheckListener(AotManager.this, buttonView));

                    } else {
                        setCheckYoutubeLive(false);
                    }
                    break;
            }
        });
        aotLivePopupView.show(windowManager);

        // Advanced YouTube and Twitch options are read from tray preferences, each defaulting to
        // the value the config already holds. The latency profile falls back to low.
        mService.getCurrentConfig().mIsYouTubeUnregistered = TrayPreferenceUtils.getBoolean(mService, "tv.streetgamer.preference.KEY_ADVANCED_YT_UNREGISTERED", mService.getCurrentConfig().mIsYouTubeUnregistered);
        mService.getCurrentConfig().mIsYouTubeNowStreaming = TrayPreferenceUtils.getBoolean(mService, "tv.streetgamer.preference.KEY_ADVANCED_YT_NOWSTREAMING", mService.getCurrentConfig().mIsYouTubeNowStreaming);
        mService.getCurrentConfig().mIsYouTubeChatEnable = TrayPreferenceUtils.getBoolean(mService, "tv.streetgamer.preference.KEY_ADVANCED_YT_CHAT", mService.getCurrentConfig().mIsYouTubeChatEnable);
        mService.getCurrentConfig().mIsTwitchChatEnable = TrayPreferenceUtils.getBoolean(mService, "tv.streetgamer.preference.KEY_ADVANCED_TWITCH_CHAT", mService.getCurrentConfig().mIsTwitchChatEnable);
        mService.getCurrentConfig().mYouTubeLatencyProfile = TrayPreferenceUtils.getString(mService, "tv.streetgamer.preference.KEY_ADVANCED_YT_LATENCY", "low");

        //고화질 우선
        String prefUseResoultyion = TrayPreferenceUtils.getString(mService, "tv.streetgamer.preference.KEY_QUALITY_RESOULUTION");
        // This method only ever sets mQualityBest to true, never to false. The quality format
        // defaults to 720p.
        if(prefUseResoultyion.equals("Y")){
            mService.getCurrentConfig().mQualityBest = true;
        }

        mService.getCurrentConfig().mQualityFormat = TrayPreferenceUtils.getString(mService, "tv.streetgamer.preference.KEY_LIVE_QUALITY_FOMART", "720p");
    }

    /**
     * Asks the user to log in to Twitch. Confirming closes the live panel before the login starts.
     */
    private void startTwitchLoginPage(){
        String description = mService.getResources().getString(R.string.msg_need_twitch_login);
        Context themedDialogContext = new ContextThemeWrapper(mService, R.style.MaterialBaseTheme_Light_Dialog);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(themedDialogContext)
                .content(description)
                .negativeText(R.string.cancel)
                .positiveText(R.string.title_twitch_login)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (mService != null) {
                            hideLiveSettingPopupView();
                            StGamerUtil.loginTwitch(mService);
                        }
                    }
                });
        GCommonUI.showMaterialDialog(themedDialogContext, builder);
    }

    /**
     * Offered when YouTube setup is incomplete. Confirming closes the live panel and opens the
     * YouTube detail settings.
     */
    final void showNeedYoutueSettingDialog() {
        String description = mService.getResources().getString(R.string.msg_live_need_enable);
        Context themedDialogContext = new ContextThemeWrapper(mService, R.style.MaterialBaseTheme_Light_Dialog);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(themedDialogContext)
                .content(description)
                .negativeText(R.string.cancel)
                .positiveText(R.string.menu_setting)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (mService != null) {
                            hideLiveSettingPopupView();
                            StGamerUtil.startYoutubeDetailSettingActivity(mService);
                        }
                    }
                });
        GCommonUI.showMaterialDialog(themedDialogContext, builder);
    }

    /**
     * Same pattern for a missing Twitch key: confirming closes the live panel and opens the Twitch
     * settings screen.
     */
    final void showNeedTwitchSettingDialog() {
        String description = mService.getResources().getString(R.string.need_twitch_key);
        Context themedDialogContext = new ContextThemeWrapper(mService, R.style.MaterialBaseTheme_Light_Dialog);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(themedDialogContext)
                .content(description)
                .negativeText(R.string.cancel)
                .positiveText(R.string.regist)
                .onPositive((dialog, which) -> {
                    if (mService != null) {
                        hideLiveSettingPopupView();
                        StGamerUtil.startTwitchSettingActivity(mService);
                    }
                });
        GCommonUI.showMaterialDialog(themedDialogContext, builder);
    }

    public void hideLiveSettingPopupView() {
        if (aotLivePopupView != null) {
            aotLivePopupView.removeAllViews();
            aotLivePopupView.hide();
            aotLivePopupView = null;
        }
    }

    public void hideRoulletSettingPopupView() {
        if (aotRoulletPopoupView != null) {
            aotRoulletPopoupView.removeAllViews();
            aotRoulletPopoupView.hide();
            aotRoulletPopoupView = null;
        }
    }

    /**
     * A no-op when the live panel is not shown; otherwise the value is passed to the panel's
     * YouTube control.
     */
    public void setCheckYoutubeLive(boolean value) {
        if (aotLivePopupView != null) {
            aotLivePopupView.setCheckYoutubeLive(value);
        }
    }

    public void setCheckTwitchLive(boolean value) {
        if (aotLivePopupView != null) {
            aotLivePopupView.setCheckTwitchLive(value);
        }
    }

    public void setCheckClpLive(boolean value) {
        if (aotLivePopupView != null) {
            aotLivePopupView.setCheckClpLive(value);
        }
    }



    public boolean isShownLivePopupView() {
        return aotLivePopupView != null ? true : false;
    }

    /**
     * Sets the record label and starts the ticker. The label must be set before startTimer,
     * because the first tick runs at once.
     */
    public void startRecord() {
        mRecordTimePrefix = mService.getString(R.string.upper_rec);
        startTimer();
    }

    /**
     * Uses the menu view without a null check, so it must only be called while the menu button is
     * shown.
     */
    public void showCelebrateViewFire(){
        aotMenuView.showCelebrateViewFire();
    }

    /**
     * Only cancels the ticker and resets the menu's recording state. The current video data is
     * left alone, unlike in stopLiveTimer.
     */
    public void stopRecordTimer() {
        stopTimer();
    }

    /**
     * Stamps the start time, switches the menu button to the recording state, resets the sleep
     * checker preference to N, and schedules a task that runs every 1000 ms, starting immediately.
     * Each call replaces recordTimer with a new Timer.
     */
    private void startTimer() {
        startRecordTime = System.currentTimeMillis();

        if (aotMenuView != null) {
            aotMenuView.showRecordingState(true);
        }

        TrayPreferenceUtils.setString(mService, "tv.streetgamer.preference.KEY_SLEEP_CHECKER", "N");
        TimerTask tt = new TimerTask() {
            // Runs on the Timer's own background thread. The menu view updates, toasts and the
            // alert below are all issued from that thread.
            @Override
            public void run() {

                long elapsedTime = System.currentTimeMillis() - startRecordTime;

                long diffSecondTime = elapsedTime / 1000L;

                boolean isUsableProfileChange = false;

                // Every 30 whole seconds (0, 30, 60, and so on) the tick is flagged. On a flagged
                // tick the menu icon changes, and while paused the pause label is shown as a
                // toast.
                if (Math.abs(diffSecondTime) % 30 == 0) {
                    isUsableProfileChange = true;
                }

                Duration duration = org.joda.time.Duration.millis(elapsedTime);

                String str = DateUtils.formatElapsedTime(duration);

                // nowTime is whole seconds since the start, and nowMinTime is the number of
                // seconds into the current hour. For example, at 3725 s nowMinTime is 125.
                long nowTime = Math.abs(diffSecondTime);
                long nowMinTime = Math.abs(diffSecondTime) % 3600L;

                if (aotMenuView != null) {
                    try {
                        if(isUsableProfileChange) {
                            aotMenuView.changeProfileIcon();
                        }
                        String strState = mRecordTimePrefix;
                        // While paused, only the label and the 30-second toast change. The elapsed
                        // time keeps counting from the original start.
                        if(mService.isBroadCastPause()){
                            strState = mService.getString(R.string.upper_pause);

                            if(isUsableProfileChange) {
                                GCommonUI.showToast(mService, strState);
                            }
                        }

                        aotMenuView.showRecordingState(str, mService.isMute());
                        aotMenuView.showStateView(strState);

                        // At each full hour from 3600 s on (3600, 7200, and so on), apps where
                        // isKoreaApp is true show an alert asking the streamer to confirm they
                        // want to keep broadcasting.
                        if(nowMinTime == 0 && nowTime >= 3600 && StGamerUtil.isKoreaApp()){
                            GCommonUI.showAlertDialogDefault1(new ContextThemeWrapper(mService, R.style.myDialog), "", "장방, 무인 방송 방지팝업입니다(BETA)\n아래 [계속 방송하기] 버튼을 누르면 계속 방송할 수 있습니다.\n버튼을 누르지 않으면, 5분뒤 방송이 종료 됩니다.");
                        }

                        // Five minutes into each hour from the second hour on (3900, 7500, and so
                        // on), a sleep checker still at N stops the broadcast and the ticker. If
                        // it reads Y at that tick, it is reset to N so the next hour is checked
                        // again. For example, the alert appears at 3600 s; if nothing sets the key
                        // to Y, the broadcast ends at 3900 s.
                        if(nowMinTime == 300 && TrayPreferenceUtils.getString(mService, "tv.streetgamer.preference.KEY_SLEEP_CHECKER").equals("N") && nowTime >= 3600 && StGamerUtil.isKoreaApp()){
                            mService.broadCastStopEvent();
                            stopRecordTimer();
                        } else if(nowMinTime == 300 && TrayPreferenceUtils.getString(mService, "tv.streetgamer.preference.KEY_SLEEP_CHECKER").equals("Y") && nowTime >= 3600 && StGamerUtil.isKoreaApp()){
                            TrayPreferenceUtils.setString(mService, "tv.streetgamer.preference.KEY_SLEEP_CHECKER", "N");
                        }

                    } catch(Exception e){
                        // Any failure in a tick is logged, and the Timer keeps running for the
                        // next second.
                        LogUtils.warn(TAG, e.toString());
                    }

                }
            }
        };
        recordTimer = new Timer();
        // A delay of 0 makes the first tick immediate, so the label and the 00:00 time appear
        // without waiting a second.
        recordTimer.schedule(tt, 0, 1000);
    }

    /**
     * Timer.cancel may be called more than once, so stopping twice is harmless. The menu button is
     * switched out of the recording state even when no timer was ever started.
     */
    private void stopTimer() {
        if (recordTimer != null) {
            recordTimer.cancel();
        }


        if(aotMenuView != null) {
            aotMenuView.showRecordingState(false);
        }
    }

    /**
     * Parses the manager and game master sets from the video data, stores the data as the
     * service's current video, starts the ticker with the live label plus a space, and clears raid
     * select mode. A parse failure is only logged, and the video data is still stored. With null
     * data, nothing is parsed or stored and only the ticker starts.
     */
    public void startLive(VideoData data) {
        if (data != null) {
            String roleJsonStr = data.getRoleJsonStr();
            try {
                this.managerHashSet = GHttpClientResponseParser.getManangerHashSet(roleJsonStr);

                // The game master set is only replaced when event info is present and parses.
                // Otherwise it keeps the value from an earlier broadcast.
                if(TextUtils.isEmpty(data.getEventInfo()) == false){
                    JSONObject gmRole = new JSONObject(data.getEventInfo());
                    EventInfo eventInfo = GHttpClientResponseParser.parseEventInfo(gmRole);

                    if(eventInfo != null){
                        this.gamemasterHashSet = GHttpClientResponseParser.getGameMasterHashSet(eventInfo.getGmUserArray());
                    }
                }

            } catch (Exception e) {
                LogUtils.logDebug(TAG, e.toString());
            }

            mService.setCurrentVideoData(data);
        }
        mRecordTimePrefix = mService.getString(R.string.upper_live) + " ";
        startTimer();
        mIsRaidSelectMode = false;
    }

    /**
     * Sends a ROKT event carrying the count. Zero or negative counts send nothing.
     */
    public void fireRewardRocket(int count) {
        if(count <= 0) {
            return;
        }
        mService.getChatServiceConnector().sendEvent(GGomaChatClient.EventType.ROKT, count);
    }

    /**
     * Counts are stored first, so views built later, such as a new full chat list, start with the
     * latest values. The views that already exist are updated at once.
     */
    public void setViewLiveUserCnt(int userCnt, int userTotalCnt) {
        this.userCnt = userCnt;
        this.userTotalCnt = userTotalCnt;

        if (aotMenuView != null) {
            aotMenuView.setUserCnt(userCnt, userTotalCnt);
        }

        if (aotLiveChatAllView != null) {
            aotLiveChatAllView.setUserCnt(this.userCnt, userTotalCnt);
        }
    }

    public void setViewLiveUpCount(long upCnt) {
        if (aotMenuView != null) {
            aotMenuView.setUpCnt(upCnt);
        }
    }

    /**
     * The current video data is cleared before the ticker stops. startShareLiveActivity and
     * showUpdateVideoInfoDialog do nothing afterwards.
     */
    public void stopLiveTimer() {
        mService.setCurrentVideoData(null);
        stopTimer();
    }

    public Boolean isFrozenChat() {
        return frozenChat;
    }

    public void setFrozenChat(Boolean frozen) {
        this.frozenChat = frozen;
    }




    /**
     * Always starts over: existing quick views are removed before both are created again with this
     * manager as their owner and shown.
     */
    public void initChatMsgView() {
        finishChatMsgView();

        aotLiveChatQuickView = new AotLiveChatQuickView(mService, this, mHandler);
        aotLiveChatQuickView.show(windowManager);

        aotLiveChatQuickEventView = new AotLiveChatQuickEventView(mService, this, mHandler);
        aotLiveChatQuickEventView.show(windowManager);
    }

    public void finishChatMsgView() {
        if (aotLiveChatQuickView != null) {
            aotLiveChatQuickView.removeAllViews();
            aotLiveChatQuickView.hide();
            aotLiveChatQuickView = null;
        }

        if (aotLiveChatQuickEventView != null) {
            aotLiveChatQuickEventView.removeAllViews();
            aotLiveChatQuickEventView.hide();
            aotLiveChatQuickEventView = null;
        }
    }

    public boolean isShownChatMsgView() {
        return aotLiveChatQuickView != null ? true : false;
    }

    /**
     * Null data, or the absence of a quick view, is ignored without error. Event messages go
     * through showChatMsgEventView.
     */
    public void showChatMsgView(LiveChatData data) {
        if (data == null) {
            return;
        }

        if (aotLiveChatQuickView != null) {
            aotLiveChatQuickView.showMsg(data);
        }



    }

    public void showChatMsgEventView(LiveChatData data) {
        if (data == null) {
            return;
        }

        if (aotLiveChatQuickEventView != null) {
            aotLiveChatQuickEventView.showMsg(data);
        }

    }

    /**
     * Rebuilds the full chat view on every call. It receives the shared history list and is seeded
     * with the current viewer counts and gift counts. Its clicks cover closing, row moderation,
     * sending chat and the candy, gift, user and megaphone dialogs.
     */
    public void showAllChatList() {
        hideAllChatListView();
        aotLiveChatAllView = new AotLiveChatAllView(mService, liveChatDataArrayList, mHandler, this.myUserNo);
        aotLiveChatAllView.setUserCnt(userCnt, userTotalCnt);
        aotLiveChatAllView.setGiftUserCnt(liveChatGiftUserDataMap.size(),liveChatGiftArrayList.size());
        aotLiveChatAllView.setOnMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_aot_close:
                        hideAllChatListView();
                        break;
                    case R.id.cardview_live_chat_root:
                        // The tapped row carries its LiveChatData as a tag, and
                        // showManageUserPopup decides from that data whether any menu appears.
                        LiveChatData data = (LiveChatData) v.getTag(R.string.tag_info);

                        showManageUserPopup(v, data);
                        break;
                    case R.id.btn_aot_chat_send:
                        if (aotLiveChatAllView != null) {
                            EditText txtinput = aotLiveChatAllView.getChatEditText();
                            // The filtered text only decides whether anything is sent. If
                            // filtering leaves it empty, nothing is sent and the input is kept.
                            // Otherwise the unfiltered text is sent as a MESG event, but only
                            // while current video data exists. The input is then cleared, the
                            // keyboard hidden and the list scrolled to the end.
                            String chat_not_filter = txtinput.getText().toString();

                            String txtChat = SwearWordsFilter.filterText(mService, chat_not_filter);

                            if(mService != null && !TextUtils.isEmpty(txtChat)) {
                                if (mService != null && mService.getCurrentVideoData() != null) {
                                    mService.getChatServiceConnector().sendEvent(GGomaChatClient.EventType.MESG, chat_not_filter);
                                }

                                txtinput.setText("");

                                DeviceUtils.hideKeyboard(mService, txtinput);
                                aotLiveChatAllView.scrollToLastPos(true);
                            }
                        }
                        break;
                    case R.id.aot_livechat_all_view_btn_candy:
                        showChatGiftCandyListDialog();
                        break;
                    case R.id.aot_livechat_all_view_btn_gift:
                        showChatGiftUserListDialog();
                        break;
                    case R.id.aot_livechat_all_view_btn_user:
                        showChatUserListDialog();
                        break;
                    case R.id.row_live_chat_new_megaphone_close:
                        showChatCloseMegaphoneDialog();
                        break;
                }
            }
        });
        aotLiveChatAllView.show(windowManager);
    }

    public void hideAllChatListView() {
        if (aotLiveChatAllView != null) {
            aotLiveChatAllView.removeAllViews();
            aotLiveChatAllView.hide();
            aotLiveChatAllView = null;
        }
    }

    public boolean isShownAllChatList() {
        return aotLiveChatAllView != null ? true : false;
    }

    /**
     * Redraws the full chat view, if shown, from the list it was given.
     */
    public void refreshChatList() {
        if (aotLiveChatAllView != null) {
            aotLiveChatAllView.refresh();
        }
    }

    public ArrayList<LiveChatData> getLiveChatDataArrayList() {
        return liveChatDataArrayList;
    }

    /**
     * Clears the history, the per-user gift map and the gift list. Open views are not refreshed
     * here.
     */
    public void clearChatDataList() {

        if (liveChatDataArrayList != null) {
            liveChatDataArrayList.clear();
        }

        if(liveChatGiftUserDataMap != null){
            liveChatGiftUserDataMap.clear();
        }

        if(liveChatGiftArrayList != null){
            liveChatGiftArrayList.clear();
        }

    }

    /**
     * Appends an entry to the capped history and also records type 7 entries as gifts. Entries
     * without a user number are dropped unless their type is 19.
     */
    public void addChatDataList(LiveChatData data) {
        if (data == null || liveChatDataArrayList == null) {
            return;
        }

        if (data.getUserNo() == null && data.getType() != 19) {
            return;
        }

        try {
            // The oldest entry is removed only when the list already holds more than 200. From 200
            // entries an add gives 201; from 201 the removal brings it to 200 and the add back to
            // 201. The list therefore stays at 201.
            if (liveChatDataArrayList.size() > 200) {
                liveChatDataArrayList.remove(0);
            }

            liveChatDataArrayList.add(data);

            // Type 7 entries are gifts. One copy is appended to the gift list, and the per-user
            // entry is created or has its count raised.
            if(data.getType() == 7){
                // Copy the chat data through a Parcel so the gift list keeps its own object.
                Parcel parcel = Parcel.obtain();
                parcel.writeValue(data);
                parcel.setDataPosition(0);
                LiveChatData giftData = (LiveChatData) parcel.readValue(LiveChatData.class.getClassLoader());
                parcel.recycle();
                liveChatGiftArrayList.add(giftData);

                // A repeat gift adds to the stored copy's count. User A giving 3 and then 5 leaves
                // one map entry with 8 and two gift-list entries. The map entry is a copy, so the
                // history entry still shows 3.
                if(liveChatGiftUserDataMap.containsKey(data.getUserNo())){
                    int cnt = liveChatGiftUserDataMap.get(data.getUserNo()).getGiftCnt() + data.getGiftCnt();
                    liveChatGiftUserDataMap.get(data.getUserNo()).setGiftCnt(cnt);
                } else {

                    // The first gift from a user is copied the same way, so later count additions
                    // never change the history entry or the gift-list entries.
                    Parcel parcel2 = Parcel.obtain();
                    parcel2.writeValue(data);
                    parcel2.setDataPosition(0);
                    LiveChatData giftDataUser = (LiveChatData) parcel2.readValue(LiveChatData.class.getClassLoader());
                    parcel2.recycle();
                    liveChatGiftUserDataMap.put(data.getUserNo(), giftDataUser);

                }

                // The view shows distinct giving users (the map size) next to the total number of
                // gifts (the list size).
                if(aotLiveChatAllView != null){
                    aotLiveChatAllView.setGiftUserCnt(liveChatGiftUserDataMap.size(),liveChatGiftArrayList.size());
                }
            }
        } catch (Exception e){
            // The history entry added above stays in place even if copying the gift fails.
            LogUtils.warn(TAG, "Exception  : ", e);
        }
    }

    /**
     * Speaks only while candy TTS is enabled and the helper has finished initialising; otherwise
     * the message is dropped.
     */
    public void speakTTS(Context context, String msg) {

        if (mIsEnableTTSOutput && TextToSpeechHelper.isInit()) {
            TextToSpeechHelper.speak(context, msg);
        }
    }

    /**
     * Tears down the floating views and the ticker. hideMenuView already closes the popup, the
     * chat list and the quick views, so the later checks usually find those fields null. The chat
     * settings panel and the timer are handled unconditionally.
     */
    public void release() {
        if (isShownMenuView()) {
            hideMenuView();
        }

        if (isShownMenuPopupView()) {
            hideMenuPopupView();
        }

        if (isShownLivePopupView()) {
            hideLiveSettingPopupView();
        }

        if (isShownAllChatList()) {
            hideAllChatListView();
        }

        if (isShownChatMsgView()) {
            finishChatMsgView();
        }

        hideChatSettingPopupView();

        stopTimer();
    }

    /**
     * Opens sharing only when a current video exists.
     */
    public void startShareLiveActivity() {
        if (mService.getCurrentVideoData() != null) {
            StGamerUtil.startShareActivity(mService, mService.getCurrentVideoData());
        }
    }

    /**
     * One-button error dialog. The given callback, if any, runs when that button is pressed.
     */
    public void showLiveErrorDialog(String msg, MaterialDialog.SingleButtonCallback callback) {
        Context themedDialogContext = new ContextThemeWrapper(mService, R.style.MaterialBaseTheme_Light_Dialog);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(themedDialogContext)
                .content(msg)
                .positiveText(R.string.confirm);
        if (callback != null) {
            builder.onPositive(callback);
        }
        GCommonUI.showMaterialDialog(themedDialogContext, builder);
    }

    /**
     * Handles a candidate room chosen while in raid select mode. It returns when the mode is off
     * or the post number equals the current broadcast's. The dialog cannot be dismissed by tapping
     * outside. Cancel broadcasts an intent that force-finishes the video player. Confirm ends the
     * mode, records the raid target and viewer count, shows progress, stops the broadcast, sends
     * the given intent and hides the whole menu.
     */
    public void checkRaidMode(Intent intent, String nextPostNo) {
        if (mIsRaidSelectMode == false) {
            // 레이드 모드가 아닌경우
            return;
        }

        String oldPostNo = mService.getCurrentConfig().mBroadPostNo;
        if (TextUtils.equals(oldPostNo, nextPostNo)) {
            //전에 있던방과 현재방이 같은경우에는 무시
            return;
        }

        hideMenuPopupView();
        Context themedDialogContext = new ContextThemeWrapper(mService, R.style.MaterialBaseTheme_Light_Dialog);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(themedDialogContext)
                .content(mService.getResources().getString(R.string.msg_raid_select_live_confirm))
                .cancelable(false)
                .negativeText(R.string.cancel)
                .positiveText(R.string.confirm)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        mService.sendBroadcast(new Intent("tv.streetgamer.intent.action.ACTION_VIDEOPLAYER_FORCE_FINISH"));
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        mIsRaidSelectMode = false;
                        // The raid target and viewer count are written into the config before the
                        // broadcast stop event is sent.
                        mService.getCurrentConfig().mRaidPostNo = nextPostNo;
                        mService.getCurrentConfig().mRaidChatUserCount = userCnt;

                        showProgressMenu();

                        if (mService != null) {
                            mService.broadCastStopEvent();
                        }
                        if (intent != null) {
                            mService.sendBroadcast(intent);
                        }

                        hideMenuView();
                    }
                });
        GCommonUI.showMaterialDialog(themedDialogContext, builder);
    }

    /**
     * Confirming enters raid select mode and sends the back-button event. The raid itself only
     * happens when checkRaidMode later receives a different room.
     */
    public void showLiveRaidDialog() {
        hideMenuPopupView();
        Context themedDialogContext = new ContextThemeWrapper(mService, R.style.MaterialBaseTheme_Light_Dialog);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(themedDialogContext)
                .content(mService.getResources().getString(R.string.msg_raid_live_confirm))
                .negativeText(R.string.cancel)
                .positiveText(R.string.confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        mIsRaidSelectMode = true;
                        mService.backButtonEvent();

                    }
                });
        GCommonUI.showMaterialDialog(themedDialogContext, builder);
    }

    /**
     * Both variants confirm the stop and show progress on the menu button before the service's
     * stop event. The variant for casts that are not custom-RTMP-only adds a neutral raid button.
     */
    public void showLiveStopDialog() {
        hideMenuPopupView();
        Context themedDialogContext = new ContextThemeWrapper(mService, R.style.MaterialBaseTheme_Light_Dialog);
        if (mService.getCurrentConfig().mIsOnlyCustomRtmpCast) {

            MaterialDialog.Builder builder = new MaterialDialog.Builder(themedDialogContext)
                    .content(mService.getResources().getString(R.string.msg_finish_live_confirm))
                    .negativeText(R.string.cancel)
                    .positiveText(R.string.confirm)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            showProgressMenu();
                            if (mService != null) {
                                mService.broadCastStopEvent();
                            }
                        }
                    });

            GCommonUI.showMaterialDialog(themedDialogContext, builder);
        } else {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(themedDialogContext)
                    .content(mService.getResources().getString(R.string.msg_finish_live_confirm))
                    .neutralText(R.string.action_raid)
                    .negativeText(R.string.cancel)
                    .positiveText(R.string.confirm)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            showProgressMenu();
                            if (mService != null) {
                                mService.broadCastStopEvent();
                            }
                        }
                    })
                    .onNeutral(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // A raid needs more than 5 viewers: 5 shows the toast and 6 moves on
                            // to the raid confirmation.
                            if (userCnt <= 5) {
                                GCommonUI.showStGamerToast(mService, R.string.toast_msg_raid_min_usercount);
                                return;
                            }

                            showLiveRaidDialog();
                        }
                    });

            GCommonUI.showMaterialDialog(themedDialogContext, builder);
        }
    }

    /**
     * Lists the chat client's users in a dialog. No dialog appears when there is no chat client or
     * the helper returns no view.
     */
    private void showChatUserListDialog() {
        Context themedDialogContext = new ContextThemeWrapper(mService, R.style.MaterialBaseTheme_Light_Dialog);
        GGomaChatClient client = mService.getChatServiceConnector();
        if (client != null) {
            View v = StGamerUtil.getChatUserListView(themedDialogContext, mService.getCurrentVideoData(), client.getUserList(), managerHashSet, new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    // The user list row carries UserData, which is mapped onto a new LiveChatData
                    // with type left unset before opening the moderation popup.
                    UserData data = (UserData) v.getTag(R.string.tag_info);
                    if (data != null) {
                        LiveChatData chatData = new LiveChatData();
                        chatData.setUserNo(data.getUserNo());
                        chatData.setRole(data.getRole());
                        chatData.setNickName(data.getNickName());
                        chatData.setThumbUrl(data.getThumbUrl());
                        // 사용자 관리 팝업은 LiveChatData를 받으므로 UserData를 LiveChatData로 옮겨 전달함.
                        showManageUserPopup(v, chatData);
                    }
                }
            });
            if (v != null) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(themedDialogContext)
                        .customView(v, false);
                GCommonUI.showMaterialDialog(themedDialogContext, builder);
            }
        }
    }

    /**
     * Shows givers from the per-user gift map. Failures while building it are only logged.
     */
    private void showChatGiftUserListDialog() {
        try {
            Context themedDialogContext = new ContextThemeWrapper(mService, R.style.MaterialBaseTheme_Light_Dialog);
            View v = StGamerUtil.getChatGiftUserListView(themedDialogContext, mService.getCurrentVideoData(), liveChatGiftUserDataMap);
            if (v != null) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(themedDialogContext)
                        .customView(v, false);
                GCommonUI.showMaterialDialog(themedDialogContext, builder);
            }
        } catch (Exception e){
            LogUtils.logDebug(TAG, e.toString());
        }
    }

    /**
     * Shows every gift from the gift list. Failures are only logged.
     */
    private void showChatGiftCandyListDialog() {
        try {
            Context themedDialogContext = new ContextThemeWrapper(mService, R.style.MaterialBaseTheme_Light_Dialog);
            View v = StGamerUtil.getChatGiftCandyListView(themedDialogContext, liveChatGiftArrayList);
            if (v != null) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(themedDialogContext)
                        .customView(v, false);
                GCommonUI.showMaterialDialog(themedDialogContext, builder);
            }
        } catch (Exception e){
            LogUtils.logDebug(TAG, e.toString());
        }
    }


    /**
     * Confirm starts the ad activity with FLAG_ACTIVITY_NEW_TASK, which starting an activity from
     * a non-activity context requires. The popup closes only when the activity resolves on this
     * device.
     */
    public void showRoketChargeDialog() {

        GCommonUI.showMaterialDialog(mService, new MaterialDialog.Builder(mService)
                .icon(ContextCompat.getDrawable(mService, R.drawable.ic_rocket_24dp))
                .title(R.string.title_roket_charge)
                .titleColor(mService.getResources().getColor(R.color.white))
                .content(R.string.dialog_messsage_roket_charge)
                .negativeText(R.string.cancel)
                .positiveText(R.string.confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent intent = new Intent(mService, GGomaADActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        if (intent.resolveActivity(mService.getPackageManager()) != null) {
                            mService.startActivity(intent);

                            hideMenuPopupView();
                        }
                    }
                }));
    }

    /**
     * Reached from the close control on a megaphone row in the full chat list. Any exception while
     * building the dialog is only logged.
     */
    private void showChatCloseMegaphoneDialog(){
        // Confirm, then turn megaphone messages back to visible
        try {
            Context themedDialogContext = new ContextThemeWrapper(mService, R.style.MaterialBaseTheme_Light_Dialog);

            GCommonUI.showMaterialDialog(themedDialogContext, new MaterialDialog.Builder(mService)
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
                            TrayPreferenceUtils.setBoolean(mService, "tv.streetgamer.preference.KEY_MEGAPHONE_MSG_VISBLE", true);
                        }
                    })
            );
        } catch (Exception e){
            LogUtils.logDebug(TAG, e.toString());
        }
    }

    /**
     * Edit dialog for the current video. It has a prefilled title, a YouTube title sync checkbox
     * that is disabled when not casting to YouTube, a category spinner built from stored
     * categories, and the last selected game. Confirm stores the selections in tray preferences,
     * updates the video data and config, calls updateVideoInfo and, when casting to Twitch, pushes
     * the title there as well.
     */
    public void showUpdateVideoInfoDialog() {
        if(mService.getCurrentVideoData() == null) {
            return;
        }
        hideMenuPopupView();
        View v = ((LayoutInflater) mService.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_aot_modify_videoinfo, null);
        final EditText title = (EditText) v.findViewById(R.id.edittxt_videoinfo_video_title);
        title.setText(mService.getCurrentVideoData().getTitle());

        final CheckBox chkYouTubeTitleSync = (CheckBox) v.findViewById(R.id.checkbox_youtube_title_sync);
        chkYouTubeTitleSync.setChecked(false);

        if(mService.getCurrentConfig().mEnableYouTubeCast == false) {
            chkYouTubeTitleSync.setEnabled(false);
        }

        // The spinner is kept in a field because the positive callback reads its selection after
        // this method has returned.
        mCategory = (Spinner) v.findViewById(R.id.view_aot_modify_category_selector);

        setCategotyList();


        // Position 0 holds the select-category prompt and is disabled in the dropdown. Dropdown
        // rows get a 16 dp left padding, converted to pixels, and 8 raw pixels at the top.
        mCategory.setAdapter(new ArrayAdapter<String>(mService, R.layout.category_item, mCategoryList) {

            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View mView = super.getDropDownView(position, convertView, parent);
                TextView mTextView = (TextView) mView;

                mTextView.setPadding(DeviceUtils.dpToPx(mService, 16), 8, 0, 0);
                return mView;
            }

            public boolean isEnabled(int position) {
                if (position == 0) return false;
                else return true;
            }
        });

        // Restores the last category by exact string match. If it is no longer in the list, the
        // spinner stays on the prompt at index 0.
        String pickCategory = TrayPreferenceUtils.getString(mService, "KEY_LIVE_CATEGORY", "");
        if (TextUtils.isEmpty(pickCategory) == false) {

            for (int i = 0; i < mCategoryList.size(); i++) {
                String data = mCategoryList.get(i);
                if (pickCategory.equals(data)) {
                    mCategory.setSelection(i);
                    break;
                }
            }
        }

        mGameSearch = (TextView) v.findViewById(R.id.view_aot_modify_videoinfo_search_input);
        mGameIcon = (RoundedAppCompatImageView) v.findViewById(R.id.view_aot_modify_videoinfo_search_thumbnail);

        View searchRoot = v.findViewById(R.id.view_aot_modify_videoinfo_search_root);
        searchRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGameSearchView();
            }
        });

        // Game fields start from the last saved selection. Picking a game in the search view
        // overwrites them before confirm saves them back.
        mGameIconUrl = TrayPreferenceUtils.getString(mService, "KEY_SELECT_APP_ICON", "");
        mGameName = TrayPreferenceUtils.getString(mService, "KEY_SELECT_APP_NAME", "");
        mPackageName = TrayPreferenceUtils.getString(mService, "KEY_SELECT_PACKAGE_NAME", "");

        if(TextUtils.isEmpty(mGameName) == false) {
            mGameSearch.setText(mGameName);
        }

        if(TextUtils.isEmpty(mGameIconUrl) == false){
            Picasso.get().load(mGameIconUrl).into(mGameIcon);
        }



        Context wrapper = new ContextThemeWrapper(mService, R.style.MaterialBaseTheme_Light_Dialog);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(wrapper)
                .customView(v, true)
                .negativeText(R.string.cancel)
                .positiveText(R.string.confirm)
                .onPositive((materialDialog, dialogAction) -> {
                    if(mService.getCurrentVideoData() != null) {
                        String itemNo = mService.getCurrentVideoData().getItemNo();
                        String titleTxt = title.getText().toString();

                        String category = mCategory.getSelectedItem().toString();

                        TrayPreferenceUtils.setString(mService, "KEY_SELECT_APP_ICON", mGameIconUrl);
                        TrayPreferenceUtils.setString(mService, "KEY_SELECT_APP_NAME", mGameName);
                        TrayPreferenceUtils.setString(mService, "KEY_SELECT_PACKAGE_NAME", mPackageName);
                        TrayPreferenceUtils.setString(mService, "KEY_LIVE_CATEGORY", category);

                        if(mService != null){
                            mService.getCurrentVideoData().setTitle(titleTxt);
                            mService.getCurrentConfig().setAppName(mGameName);
                            mService.getCurrentConfig().setPackageName(mPackageName);
                            mService.getCurrentConfig().mBroadCategory = category;
                            mService.updateVideoInfo(chkYouTubeTitleSync.isChecked(), itemNo, titleTxt, mGameName, mPackageName);

                            if(mService.getCurrentConfig().mEnableTwitchCast == true) {
                                // new Handler with only a callback uses the calling thread's
                                // looper, here the thread that runs the dialog's button callback.
                                // The success toast is shown only when YouTube is not also being
                                // cast.
                                setTwitchTitle(titleTxt, new Handler(message -> {
                                    if(!mService.getCurrentConfig().mEnableYouTubeCast) {
                                        GCommonUI.showToast(mService, mService.getString(R.string.msg_success_update));
                                    }

                                    return false;
                                }));
                            }
                        }
                    }
        });
        GCommonUI.showMaterialDialog(wrapper, builder);
    }

    /**
     * Each call starts a new AsyncTask. The handler may be null when no completion notice is
     * wanted.
     */
    private void setTwitchTitle(String title, Handler handler) {
        TwitchTitleChangeTask task = new TwitchTitleChangeTask(handler);
        task.execute(title);
    }

    public void showRoulletSetting() {
    }

    /**
     * Background PUT that sets the Twitch channel status to the live prefix string, a space and
     * the title. Credentials come from the stored Twitch info JSON: the user id from id, falling
     * back to twitch_id, and the token from token. When a handler is given, it receives message 0
     * once the response stream opens. The task returns whether the response code is 200, and any
     * exception yields false.
     */
    private class TwitchTitleChangeTask extends AsyncTask<String, Void, Boolean> {

        private Handler mCallback;

        public TwitchTitleChangeTask(Handler handler) {
            mCallback = handler;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                String strTwitchInfo = TrayPreferenceUtils.getString(mService, "tv.streetgamer.preference.KEY_TWITCH_INFO");

                JSONObject objTwitchInfo = new JSONObject(strTwitchInfo);
                String twitchId = objTwitchInfo.optString("id");

                String accessToken = objTwitchInfo.optString("token");

                String strParam = mService.getString(R.string.prefix_youtube_live) + " " + params[0];

                URL url = null;

                if (TextUtils.isEmpty(twitchId) == false) {
                    url = new URL("https://api.twitch.tv/v5/channels/" + twitchId + "?oauth_token=" + accessToken);
                } else {
                    twitchId = objTwitchInfo.optString("twitch_id");
                    url = new URL("https://api.twitch.tv/v5/channels/" + twitchId + "?oauth_token=" + accessToken);
                }

                // The Twitch stand-in (stubs/twitch), when lab.ggoma.twitch.server names it.
                String twitchServer = System.getProperty("lab.ggoma.twitch.server", "");
                if (TextUtils.isEmpty(twitchServer) == false) url = new URL("http://" + twitchServer + url.getFile());

                java.net.HttpURLConnection connection = (java.net.HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

                connection.setRequestMethod("PUT");
                connection.setDoOutput(true);
                connection.setRequestProperty("Client-ID", "YOUR_TWITCH_CLIENT_ID");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Authorization", accessToken);

                try {
                    OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
                    try {
                        String strJson = new JSONObject()
                                .put("channel", new JSONObject().put("status", strParam))
                                .toString();

                        out.write(strJson);
                    } finally {
                        out.close();
                    }

                    // getInputStream makes the request complete. HttpURLConnection throws here for
                    // HTTP error codes, so the handler is only notified after a successful response.
                    connection.getInputStream().close();

                    if(mCallback != null) {
                        mCallback.sendEmptyMessage(0);
                    }

                    return connection.getResponseCode() == 200;
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Moderation menu for a chat row. Nothing is shown for null data, for type 9 entries, or for
     * entries with no user number, one's own number or the number 0. A type 2 entry whose user is
     * no longer in the chat store gets an offer to blacklist them instead. Otherwise the menu
     * resource follows the type: 3 and 4 use the YouTube menu, 5 the Twitch menu, and all others
     * the default.
     */
    private void showManageUserPopup(View v, LiveChatData data) {

        if(data == null){
            return;
        }

        if(data.getType() == 9){
            return;
        }

        if(TextUtils.isEmpty(data.getUserNo()) || TextUtils.equals(myUserNo, data.getUserNo()) || TextUtils.equals("0", data.getUserNo())){
            return;
        }

        // A failure while checking the store, including a missing chat connector, is swallowed,
        // and the normal menu is still shown.
        try{
            GGomaChatClient sender = mService.getChatServiceConnector();

            if(data.getType() == 2) {
                if (sender.getChatStatusStore().isExistUser(data.getUserNo()) == false) {
                    Context themedDialogContext = new ContextThemeWrapper(mService, R.style.MaterialBaseTheme_Light_Dialog);
                    GCommonUI.showMaterialDialog(themedDialogContext, new MaterialDialog.Builder(themedDialogContext)
                            .content(R.string.msg_not_exist_chatuser_add_blacklist)
                            .negativeText(R.string.cancel)
                            .positiveText(R.string.confirm)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // The four flags line up with kick, mute, blacklist and a
                                    // fourth option. Here only blacklist is set. Kick passes true
                                    // first with the checkbox as the blacklist flag, and mute
                                    // passes true second.
                                    VHttpClientUsage.setKickMuteBlack(mService, data.getUserNo(), "", "", false, false, true, false, new VHttpClientListener() {
                                        @Override
                                        public void onSuccess(JSONObject result) {
                                        }

                                        @Override
                                        public void onFailure(ErrorInfo errorInfo) {
                                        }

                                        @Override
                                        public void onRequest() {
                                        }
                                    });
                                }
                            })
                    );

                    return;
                }
            }


        } catch (Exception e){

        }

        Context wrapper = new ContextThemeWrapper(mService, R.style.MyPopupMenu);
        PopupMenu popup = new PopupMenu(wrapper, v);

        int menuId = R.menu.menu_chatlist_popup;

        if(data.getType() == 3 || data.getType() == 4){
            menuId = R.menu.menu_chatlist_popup_youtube_chat;
        } else if (data.getType() == 5){
            menuId = R.menu.menu_chatlist_popup_twitch_chat;
        }

        popup.getMenuInflater().inflate(menuId, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // data is captured as effectively final and was checked above, so this guard never
                // fires.
                if(data == null){
                    return false;
                }
                switch (item.getItemId()) {
                    case R.id.menu_chatlist_copy:
                        // The clipboard is reached through the popup's themed wrapper, and only
                        // the message text is copied.
                        ClipboardManager clipboard = (ClipboardManager) wrapper.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("Copied Text", data.getMsg());
                        clipboard.setPrimaryClip(clip);
                        GCommonUI.showToast(wrapper, "Complete copy");
                        break;
                    case R.id.menu_chatlist_kick:
                        // The kick dialog's checkbox decides whether the user is also blacklisted.
                        // The reason text is formatted with the streamer's stored nickname.
                        LayoutInflater inflater = (LayoutInflater) AotManager.this.mService.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View reasonView = inflater.inflate(R.layout.customview_live_kick_confirm_dialog, null);
                        CheckBox checkbox = (CheckBox) reasonView.findViewById(R.id.checkbox);

                        Context wrapper2 = new ContextThemeWrapper(mService, R.style.MaterialBaseTheme_Light_Dialog);
                        GCommonUI.showMaterialDialog(wrapper2, new MaterialDialog.Builder(wrapper2)
                                .customView(reasonView, true)
                                .negativeText(R.string.cancel)
                                .positiveText(R.string.confirm)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        String myNickName = TrayPreferenceUtils.getString(mService, "tv.streetgamer.preference.KEY_USER_NAME");
                                        String reason = String.format(AotManager.this.mService.getString(R.string.msg_chat_kick_user_reason), myNickName);
                                        VHttpClientUsage.setKickMuteBlack(mService, data.getUserNo(), mService.getCurrentVideoData().getItemNo(), reason, true, false, checkbox.isChecked(), false, new VHttpClientListener() {
                                            @Override
                                            public void onSuccess(JSONObject result) {
                                            }
                                            @Override
                                            public void onFailure(ErrorInfo errorInfo) {
                                            }
                                            @Override
                                            public void onRequest() {
                                            }
                                        });
                                    }
                                }));
                        break;
                    case R.id.menu_chatlist_shutup:
                        // The same confirm layout is reused for mute: the description is replaced
                        // and the blacklist checkbox is hidden, so it never affects the request.
                        LayoutInflater inflater2 = (LayoutInflater) AotManager.this.mService.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View reasonView2 = inflater2.inflate(R.layout.customview_live_kick_confirm_dialog, null);
                        CheckBox checkbox2 = (CheckBox) reasonView2.findViewById(R.id.checkbox);
                        AppCompatTextView message2 = (AppCompatTextView) reasonView2.findViewById(R.id.txtview_discription);
                        message2.setText(R.string.msg_chat_shutup_confirm);
                        checkbox2.setVisibility(View.GONE);
                        Context wrapper3 = new ContextThemeWrapper(mService, R.style.MaterialBaseTheme_Light_Dialog);
                        GCommonUI.showMaterialDialog(wrapper3, new MaterialDialog.Builder(wrapper3)
                                .customView(reasonView2, true)
                                .negativeText(R.string.cancel)
                                .positiveText(R.string.confirm)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        if (mService == null) {
                                            return;
                                        }
                                        String myNickName = TrayPreferenceUtils.getString(mService, "tv.streetgamer.preference.KEY_USER_NAME");
                                        String reason = String.format(mService.getString(R.string.msg_chat_shutup_user_reason), myNickName);
                                        VHttpClientUsage.setKickMuteBlack(mService, data.getUserNo(), mService.getCurrentVideoData().getItemNo(), reason, false, true, false, false, new VHttpClientListener() {
                                            @Override
                                            public void onSuccess(JSONObject result) {
                                            }
                                            @Override
                                            public void onFailure(ErrorInfo errorInfo) {
                                            }
                                            @Override
                                            public void onRequest() {
                                            }
                                        });
                                    }
                                }));
                        break;
                    case R.id.menu_chatlist_youtube_shutup:
                        // The YouTube and Twitch mute items only add the user to the local chat
                        // store's block list. The permanent and temporary items instead ask
                        // YouTube to ban the user from the current live chat.
                        GGomaChatStatusStore store = mService.getChatServiceConnector().getChatStatusStore();
                        if (store != null) {
                            store.addExternalChatBlockUser(data.getUserNo(), null);
                            GCommonUI.showToast(mService, data.getNickName() + " " + mService.getString(R.string.msg_chat_shutup_user_youtube));
                        }
                        break;
                    case R.id.menu_chatlist_youtube_permanent:
                        SGRGoogle.getInstance().youtubeChatBansUser(mService, "permanent", mService.getCurrentConfig().mYouTubeChatId, data.getUserNo(), true, null);
                        GCommonUI.showToast(mService, data.getNickName() + " " + mService.getString(R.string.msg_chat_shutup_user_youtube));
                        break;
                    case R.id.menu_chatlist_youtube_temporary:
                        SGRGoogle.getInstance().youtubeChatBansUser(mService, "temporary", mService.getCurrentConfig().mYouTubeChatId, data.getUserNo(), true, null);
                        GCommonUI.showToast(mService, data.getNickName() + " " + mService.getString(R.string.msg_chat_shutup_user_youtube));
                        break;
                    case R.id.menu_chatlist_twitch_shutup:
                        GGomaChatStatusStore chatStatusStore = mService.getChatServiceConnector().getChatStatusStore();
                        if (chatStatusStore != null) {
                            chatStatusStore.addExternalChatBlockUser(data.getUserNo(), null);
                            GCommonUI.showToast(mService, data.getNickName() + " " + mService.getString(R.string.msg_chat_shutup_user_twitch));
                        }
                        break;
                }
                return true;
            }
        });

        popup.show();
    }

    /**
     * Posts a megaphone message. Success closes the popup and shows a toast; failures give no
     * feedback.
     */
    private void requestMegaphone(String msg) {
        VHttpClientUsage.postItemMegaphone(mService, msg, new VHttpClientListener() {
            @Override
            public void onSuccess(JSONObject result) {
                hideMenuPopupView();
                GCommonUI.showToast(mService, R.string.msg_success_megaphone);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {

            }

            @Override
            public void onRequest() {

            }
        });
    }

    /**
     * Opens the game picker. Confirm passes the selection to the live panel, if open, even when it
     * is null. A non-null selection is also stored in the edit-dialog fields and shown in that
     * dialog's widgets. The picker closes in either case.
     */
    private void showGameSearchView() {
        hideGameSearchView();
        mAotGameSearchView = new AotGameSearchView(mService, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.v_game_search_confirm:
                        GameData selectGameData = (GameData) v.getTag(R.string.tag_info);
                        if (aotLivePopupView != null) {
                            aotLivePopupView.setGameData(selectGameData);
                        }

                        if(selectGameData != null) {
                            mGameName = selectGameData.getGameName();
                            mGameIconUrl = selectGameData.getGameIconUrl();
                            mPackageName = selectGameData.getPackageName();

                            if(mGameSearch != null) {
                                mGameSearch.setText(mGameName);
                            }

                            if(TextUtils.isEmpty(mGameIconUrl) == false && mGameIcon != null) {
                                Picasso.get().load(mGameIconUrl).into(mGameIcon);
                            }
                        }

                        hideGameSearchView();
                        break;
                }
            }
        });
        mAotGameSearchView.show(windowManager);
    }

    private void hideGameSearchView() {
        if (mAotGameSearchView != null) {
            mAotGameSearchView.removeAllViews();
            mAotGameSearchView.hide();
            mAotGameSearchView = null;
        }
    }

    /**
     * Index 0 is always the select-category prompt. Stored categories follow in order, and empty
     * strings are skipped. For example, a stored array of A, an empty string and B gives the
     * prompt, A and B.
     */
    private void setCategotyList() {
        mCategoryList = new ArrayList<>();
        mCategoryList.add(mService.getResources().getString(R.string.category_select));
        String strCategorys = TrayPreferenceUtils.getString(mService, "tv.streetgamer.preference.KEY_POST_CATEGORYS");
        LogUtils.logDebug(TAG, "strCategorys : " + strCategorys);

        if (TextUtils.isEmpty(strCategorys) == false) {
            JsonParser parser = new JsonParser();
            JsonArray array = parser.parse(strCategorys).getAsJsonArray();

            int LIMIT = array.size();

            for (int i = 0; LIMIT > i; i++) {
                String data = array.get(i).getAsString();
                if (TextUtils.isEmpty(data) == false) {
                    mCategoryList.add(data);
                }
            }
        }
    }

    /**
     * Fetches the user's advanced-feature status while a progress dialog is shown. The expiry is
     * stored as epoch milliseconds under a per-user key, or 0 when is_pem is not y, compared
     * without case. The live settings panel is then opened whether the request succeeds or fails.
     */
    private void getAdvencedInfo(){
        VHttpClientUsage.getAdvencedInfo(mService, myUserNo, new VHttpClientListener() {
            @Override
            public void onRequest(){
                GCommonUI.showProgressDialog(mService);
            }

            @Override
            public void onSuccess(JSONObject result) {
                GCommonUI.dismissProgressDialog(mService);
                boolean isPem = false;
                try{
                    if(!TextUtils.isEmpty(result.optString("is_pem")) && result.optString("is_pem").equalsIgnoreCase("y")){
                        isPem = true;
                    } else {
                        isPem = false;
                    }

                    if(isPem){
                        String strExpireDate = result.optString("expire_date");

                        // The expiry string is read as yyyy-MM-dd HH:mm:ss in the device's default
                        // time zone. An unparsable value is printed, the stored value keeps its
                        // earlier content, and the panel still opens.
                        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date expire_dt = dt.parse(strExpireDate);

                        TrayPreferenceUtils.setLong(mService, "tv.streetgamer.preference.KEY_ADVENVED_EXPIRE_DATE" + myUserNo, expire_dt.getTime());
                    } else {
                        TrayPreferenceUtils.setLong(mService, "tv.streetgamer.preference.KEY_ADVENVED_EXPIRE_DATE" + myUserNo, 0);
                    }
                } catch (ParseException e){
                    e.printStackTrace();
                }
                showLiveSettingPopupView();
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                GCommonUI.dismissProgressDialog(mService);
                showLiveSettingPopupView();
            }
        });
    }
}
