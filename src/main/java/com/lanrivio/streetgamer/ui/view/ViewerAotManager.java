/*
 * Runs the floating overlay windows a viewer sees while a stream plays under ViewerModeService: a
 * menu button, its popup menu, a quick chat strip and a full chat list, each shown through the
 * given WindowManager and dropped by setting its field back to null. Incoming chat goes through
 * addChatDataList into a capped list that every new full chat view receives; gift messages are
 * also copied into a gift list and a per-user gift total map. startLive fills the manager and
 * game-master sets from the current video's JSON, and the manager check then decides whether
 * tapping a user opens a moderation popup. Megaphone, gift, report, kick and mute actions are
 * server requests via VHttpClientUsage, with dialogs shown through GCommonUI. showMenuView is the
 * entry point, and hideMenuView or release closes every overlay.
 */
package com.lanrivio.streetgamer.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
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
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.CommentData;
import com.lanrivio.streetgamer.data.DiscussionData;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.EventInfo;
import com.lanrivio.streetgamer.data.LiveChatData;
import com.lanrivio.streetgamer.data.MenuData;
import com.lanrivio.streetgamer.data.UserData;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.net.GHttpClientResponseParser;
import com.lanrivio.streetgamer.ui.adapter.ReportSpinnerAdapter;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.ui.service.ViewerModeService;
import com.lanrivio.streetgamer.ui.widget.ItemClickSupport;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.EmojiController;
import com.lanrivio.streetgamer.util.GiftPointDialogHelper;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.PermissionUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.TextToSpeechHelper;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.lanrivio.streetgamer.volley.InputClass;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import lab.ggoma.chat.GGomaChatClient;
import lab.ggoma.utils.GGomaADActivity;
import lab.ggoma.utils.GGomaRecordHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each show method first tears down any instance of its own overlay, so this manager holds at most
 * one menu button, one popup, one quick chat view and one full chat list at a time.
 */
public class ViewerAotManager {
    private static final String TAG = "GGOMA_" + ViewerAotManager.class.getSimpleName();

    private WindowManager windowManager;
    /**
     * Bound to the service's lifetime through Glide.with(service); handed to EmojiController in
     * showMenuView so emoji images load with the same manager.
     */
    private RequestManager mGlideRequestManager;

    /**
     * 5000 ms window used by isFrozenUse; a call passes only when more than this has elapsed since
     * the last call that passed.
     */
    private static final long FROZEN_CHAT_INTERVAL = 5 * 1000;  //대화동결 유예시간

    /**
     * Package-visible owner service; supplies the current VideoData, the chat connector and
     * playback controls, and serves as the Context for every view, dialog and preference read
     * here.
     */
    ViewerModeService mService;
    /**
     * Passed to the menu view and to each full chat view; this class posts nothing to it itself.
     */
    private Handler mHandler;
    private Callback callback;

    /**
     * These four overlay fields use null to mean not shown; every isShown method checks exactly
     * that, and every hide method removes the view's children, hides it and nulls the field.
     */
    private ViewerAotMenuView aotMenuView;
    private ViewerAotMenuPopupView aotMenuPopupView;
    private ViewerAotLiveChatQuickView aotLiveChatQuickView = null;
    private ViewerAotLiveChatAllView aotLiveChatAllView;

    /**
     * Null until startLive runs; isManagerRole reads it only while the service has no chat
     * connector, and the user list dialog also receives it.
     */
    private HashSet<String> managerHashSet;
    /**
     * Null until startLive finds event info with a parseable EventInfo; in this class it is only
     * read back through getGameMasterHashSet.
     */
    private HashSet<String> gamemasterHashSet;
    /**
     * Chat history kept at no more than 201 entries by addChatDataList; it is passed to each new
     * ViewerAotLiveChatAllView, and refreshChatList asks an open view to redraw.
     */
    private ArrayList<LiveChatData> liveChatDataArrayList = new ArrayList<>();
    /**
     * One Parcel-made copy per gift message (type 7); its size is the second count given to
     * setGiftUserCnt.
     */
    private ArrayList<LiveChatData> liveChatGiftArrayList = new ArrayList<>();
    /**
     * One entry per gifting user number, holding a copy of that user's first gift message whose
     * gift count is raised by each later gift; its size is the gifting-user count.
     */
    private HashMap<String, LiveChatData> liveChatGiftUserDataMap = new HashMap<>();

    /**
     * Set once by the constructor and handed to each full chat view.
     */
    private String myUserNo = "";
    /**
     * Only stored and returned through isFrozenChat and setFrozenChat; nothing else in this class
     * reads it.
     */
    private Boolean frozenChat = false;
    /**
     * Starts at 0 so the first isFrozenUse call passes; moved forward only when a call passes.
     */
    private long frozenChatLastTime = 0; //대화동결 유예시간

    /**
     * The two counts are cached by setViewLiveUserCnt so a full chat view opened later starts with
     * the latest numbers rather than zero.
     */
    private int userCnt = 0;
    private int userTotalCnt = 0;
    private boolean mIsEnableTTSOutput = true;
    /**
     * Cached by setShutup so a full chat view opened later gets the current shut-up state.
     */
    private boolean mIsShutup = false;

    /**
     * Stores the dependencies only; no window is shown until showMenuView or initChatMsgView is
     * called.
     */
    public ViewerAotManager(ViewerModeService service, WindowManager wm, Handler handler, String myUserNo) {
        windowManager = wm;
        this.mService = service;
        mHandler = handler;
        this.myUserNo = myUserNo;
        this.mGlideRequestManager = Glide.with(service);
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
     * Returns without showing anything when requestOverlayDrawPermission reports no overlay
     * permission. After the menu button is shown, EmojiController gets the Glide manager and
     * Context before getEmojiList(false) runs, so the emoji load has both.
     */
    public void showMenuView() {
        if (!PermissionUtils.requestOverlayDrawPermission(mService)) {
            return;
        }

        // Going through hideMenuView instead of only removing the button also closes the popup,
        // the full chat list and the quick chat view, so showing the menu again starts every
        // overlay fresh.
        if (aotMenuView != null) {
            hideMenuView();
        }
        aotMenuView = new ViewerAotMenuView(mService, mHandler);
        aotMenuView.setOnIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenuPopupView();
            }
        });

        aotMenuView.show(windowManager);
        EmojiController.getInstance().setGlideRequestManager(mGlideRequestManager);
        EmojiController.getInstance().setContext(mService);
        EmojiController.getInstance().getEmojiList(false);
    }

    /**
     * Removes the button, then cascades to the popup, full chat list and quick chat view; each of
     * those hide calls does nothing when its view is already null, so calling this twice is
     * harmless.
     */
    public void hideMenuView() {
        if (aotMenuView != null) {
            aotMenuView.hide();
            aotMenuView.removeAllViews();
            aotMenuView = null;
        }
        hideMenuPopupView();
        hideAllChatListView();
        finishChatMsgView();
    }

    public int getUserCnt() {
        return userCnt;
    }

    /**
     * The progress methods pass through to the menu button and do nothing while it is not shown;
     * showMenuPopupView refuses to open while progress is visible.
     */
    public void showProgressMenu() {
        if (aotMenuView != null) {
            aotMenuView.showProgress();
        }
    }

    public void showProgressMenu(int time, int duration) {
        if (aotMenuView != null) {
            aotMenuView.showProgress(time, duration);
        }
    }

    public void hideProgressMenu() {
        if (aotMenuView != null) {
            aotMenuView.hideProgress();
        }
    }

    public boolean isShownMenuView() {
        return aotMenuView != null;
    }

    /**
     * Driven by the menu button's icon click: a second tap closes the popup, because the field is
     * non-null from creation onward, even while it waits for the web player callback.
     */
    private void toggleMenuPopupView() {
        if (aotMenuPopupView != null) {
            hideMenuPopupView();
        } else {
            showMenuPopupView();
        }
    }

    /**
     * Needs overlay permission like showMenuView. An open popup is closed before the loading
     * check, so tapping the icon during progress closes any popup and only shows the loading
     * toast.
     */
    private void showMenuPopupView() {
        if (!PermissionUtils.requestOverlayDrawPermission(mService)) {
            return;
        }

        if (aotMenuPopupView != null) {
            hideMenuPopupView();
        }
        if (aotMenuView != null && aotMenuView.isShownProgress()) {
            GCommonUI.showToast(mService, R.string.msg_loading);
            return;
        }

        aotMenuPopupView = new ViewerAotMenuPopupView(mService);
        // Each row's text view carries its MenuData under tag_info. Action 5 opens the megaphone
        // input, 15 swaps the popup for the full chat list, 16 and 17 open the candy and sound
        // submenus anchored at the tapped row, and 13 hands off to the in-app player and closes
        // every overlay. Any other action only reaches the debug log at the end.
        aotMenuPopupView.setOnMenuListItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                if (v != null) {
                    TextView menuNameView = v.findViewById(R.id.chktxtview_aot_menu);
                    if (menuNameView != null) {
                        MenuData info = (MenuData) menuNameView.getTag(R.string.tag_info);
                        if (info == null) {
                            return;
                        }

                        switch (info.getAction()) {
                            case 5: // 확성기
                                // Reads the typed text from edittxt_message in the dialog's custom
                                // view; empty text sends nothing, and the popup stays open until
                                // requestMegaphone succeeds and closes it.
                                StGamerUtil.showMegaphoneDialog(new ContextThemeWrapper(mService, R.style.MaterialBaseTheme_Light_Dialog), new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        EditText editText = dialog.getCustomView().findViewById(R.id.edittxt_message);
                                        String msg = editText.getText().toString();

                                        if (!TextUtils.isEmpty(msg)) {
                                            requestMegaphone(msg);
                                        }
                                    }
                                });
                                break;

                            case 15: // 전체 채팅 목록
                                hideMenuPopupView();
                                showAllChatList();
                                break;

                            case 16: // 사탕
                                addCandyList(v);
                                break;

                            case 17: // 사운드
                                addSoundList(v);
                                break;

                            case 13: // 앱 내 플레이어로 이동
                                if (mService == null) {
                                    return;
                                }
                                // hideMenuView runs after gotoInAppPlayer, so all overlays close
                                // once the player switch has been requested.
                                mService.gotoInAppPlayer();
                                hideMenuView();
                                break;
                        }

                        LogUtils.logErrorIfDebug(TAG, "onItemClick : " + menuNameView.getText().toString());
                    }
                }
            }
        });
        // The finish button only asks for confirmation and broadcasts the
        // ACTION_HIDE_AOT_MENU_BUTTON action; nothing in this class closes the overlays on
        // confirm. A tap on the popup's root layout closes it the same way as the hide button.
        aotMenuPopupView.setOnMenuClickListener(v -> {
            switch (v.getId()) {
                case R.id.btn_aot_menu_finish:
                    ContextThemeWrapper wrapper = new ContextThemeWrapper(mService, R.style.MaterialBaseTheme_Light_Dialog);
                    GCommonUI.showMaterialDialog(wrapper, new MaterialDialog.Builder(wrapper)
                            .content(R.string.msg_aot_finish_confirm)
                            .negativeText(R.string.cancel)
                            .positiveText(R.string.confirm)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    mService.sendBroadcast(new Intent("tv.streetgamer.intent.action.ACTION_HIDE_AOT_MENU_BUTTON"));
                                }
                            }));
                    break;
                case R.id.layout_aot_menu_popup_root:
                case R.id.btn_aot_menu_hide:
                    hideMenuPopupView();
                    break;
            }
        });

        // IsPlaying returns an int code: 3 defers showing until the web player reports back
        // through mWebPlayerCallback, while any other code shows the popup now, passing true only
        // for code 0.
        int status = mService.IsPlaying();
        if (status == 3) {
            mService.playWebPlayer(mWebPlayerCallback);
        } else {
            aotMenuPopupView.show(windowManager, status == 0);
        }
    }

    /**
     * Built with Handler(Callback), so it runs on the Looper of the thread that constructs this
     * manager. msg.obj is cast to Boolean and used as the popup's show flag; if the popup was
     * closed while the web player answered, nothing is shown. Returning false lets the plain
     * Handler's own empty handleMessage run too.
     */
    private Handler mWebPlayerCallback = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (aotMenuPopupView != null) {
                aotMenuPopupView.show(windowManager, (Boolean) msg.obj);
            }
            return false;
        }
    });

    /**
     * Only on Lollipop or later and when state is not 2. Mute and pause flip the item's check
     * state and return false; stop closes the overlay popup and returns true.
     */
    private void showStopPausePopupMenu(View v, int state) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                state != 2) {

            ContextThemeWrapper wrapper = new ContextThemeWrapper(mService, R.style.MyPopupMenu);
            PopupMenu popup = new PopupMenu(wrapper, v);
            MenuInflater menuInflater = popup.getMenuInflater();
            menuInflater.inflate(R.menu.menu_aot_record_stop_popup, popup.getMenu());

            // The mute item starts from the stored record-mute preference, default false.
            boolean isMuted = TrayPreferenceUtils.getBoolean(mService, "tv.streetgamer.preference.KEY_RECORD_MUTE", false);
            MenuItem menuItemMute = popup.getMenu().findItem(R.id.menu_action_live_mute);
            menuItemMute.setChecked(isMuted);

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.menu_action_live_mute:
                            // The check state is flipped first, so the preference, the toast text
                            // and the broadcast all follow the new value, e.g. unchecked becomes
                            // checked and msg_mute_on is shown.
                            item.setChecked(!item.isChecked());
                            TrayPreferenceUtils.setBoolean(mService, "tv.streetgamer.preference.KEY_RECORD_MUTE", item.isChecked());

                            int drawResId = item.isChecked() ? R.string.msg_mute_on : R.string.msg_mute_off;
                            mService.sendBroadcast(new Intent("tv.streetgamer.intent.action.ACTION_AUDIO_INPUT_MUTE"));
                            GCommonUI.showToast(mService, drawResId);

                            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                            item.setActionView(new View(mService));

                            return false;
                        case R.id.menu_action_live_pause:
                            item.setChecked(!item.isChecked());

                            GCommonUI.showToast(mService, item.getTitle().toString());

                            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                            item.setActionView(new View(mService));

                            return false;
                        case R.id.menu_action_live_stop:
                            hideMenuPopupView();
                            break;
                    }
                    return true;
                }
            });
            popup.show();
        }
    }

    /**
     * Children are removed before hide, matching the other overlay teardown methods.
     */
    public void hideMenuPopupView() {
        if (aotMenuPopupView != null) {
            aotMenuPopupView.removeAllViews();
            aotMenuPopupView.hide();
            aotMenuPopupView = null;
        }
    }

    //대화동결 유예시간 체크
    private boolean isFrozenUse() {
        // Returns true and restarts the window only when more than FROZEN_CHAT_INTERVAL ms have
        // passed since the last true result. Example: true at t, false at t+3000 (which does not
        // move the timer), true again at t+6000.
        long interval = System.currentTimeMillis();
        if ((interval - frozenChatLastTime) > FROZEN_CHAT_INTERVAL) {
            frozenChatLastTime = interval;
            return true;
        } else {
            return false;
        }
    }

    public boolean isShownMenuPopupView() {
        return aotMenuPopupView != null;
    }

    /**
     * Expects showMenuView to have created the button first, since the field is used here without
     * a null check.
     */
    public void showCelebrateViewFire() {
        aotMenuView.showCelebrateViewFire();
    }

    /**
     * Builds the manager set from the video's role JSON first, then, only when event info is
     * non-empty, parses it into EventInfo and builds the game-master set from its GM user array.
     * An exception is logged, and a set not yet reached keeps its previous value; the manager set
     * is assigned before the event parsing, so an event failure leaves it updated.
     */
    public void startLive() {
        VideoData video = mService.getCurrentVideoData();
        String roleJsonStr = video.getRoleJsonStr();
        try {
            managerHashSet = GHttpClientResponseParser.getManangerHashSet(roleJsonStr);
            if (!TextUtils.isEmpty(video.getEventInfo())) {
                JSONObject eventJsonObject = new JSONObject(video.getEventInfo());
                EventInfo eventInfo = GHttpClientResponseParser.parseEventInfo(eventJsonObject);
                if (eventInfo != null) {
                    gamemasterHashSet = GHttpClientResponseParser.getGameMasterHashSet(eventInfo.getGmUserArray());
                }
            }
        } catch (Exception e) {
            LogUtils.logDebug(TAG, e.toString());
        }
    }

    /**
     * Zero or negative counts send nothing; otherwise a ROKT event carrying the count goes through
     * the service's chat connector.
     */
    public void fireRewardRocket(int rocketLastCount) {
        if (rocketLastCount <= 0) {
            return;
        }

        GGomaChatClient.EventType rokt = GGomaChatClient.EventType.ROKT; //로켓 리워드
        mService.getChatServiceConnector().sendEvent(rokt, rocketLastCount);
    }

    /**
     * Caches both counts for later views, then pushes them into whichever of the menu button and
     * full chat list is open.
     */
    public void setViewLiveUserCnt(int liveUserCnt, int visitorCnt) {
        userCnt = liveUserCnt;
        userTotalCnt = visitorCnt;

        if (aotMenuView != null) {
            aotMenuView.setUserCnt(liveUserCnt, visitorCnt);
        }
        if (aotLiveChatAllView != null) {
            aotLiveChatAllView.setUserCnt(userCnt, visitorCnt);
        }
    }

    /**
     * Not cached, so a menu button created later shows its own initial value until the next call.
     */
    public void setViewLiveUpCount(long count) {
        if (aotMenuView != null) {
            aotMenuView.setUpCnt(count);
        }
    }

    public Boolean isFrozenChat() {
        return frozenChat;
    }

    public void setFrozenChat(Boolean frozenChat) {
        this.frozenChat = frozenChat;
    }

    /**
     * Replaces any existing quick view. The new one gets this manager and a click listener that
     * opens the full chat list.
     */
    public void initChatMsgView() {
        finishChatMsgView();

        aotLiveChatQuickView = new ViewerAotLiveChatQuickView(mService, ViewerAotManager.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAllChatList();
            }
        });
        aotLiveChatQuickView.show(windowManager);
    }

    public void finishChatMsgView() {
        if (aotLiveChatQuickView != null) {
            /** 동작 상태이면 멈춤 */
            aotLiveChatQuickView.removeAllViews();
            aotLiveChatQuickView.hide();
            aotLiveChatQuickView = null;
        }
    }

    public boolean isShownChatMsgView() {
        return aotLiveChatQuickView != null;
    }

    /**
     * Null data is ignored, and nothing is queued while the quick view is closed, so messages
     * arriving then are not shown in it later.
     */
    public void showChatMsgView(LiveChatData data) {
        if (data == null) {
            return;
        }

        if (aotLiveChatQuickView != null) {
            aotLiveChatQuickView.showMsg(data);
        }
    }

    /**
     * Rebuilds the full list each time, seeding it with the shared chat list, the cached shut-up
     * flag, viewer counts and gift counts so it matches state gathered while it was closed.
     */
    public void showAllChatList() {
        hideAllChatListView();
        aotLiveChatAllView = new ViewerAotLiveChatAllView(mService, liveChatDataArrayList, mHandler, myUserNo);
        aotLiveChatAllView.setShutup(mIsShutup);
        aotLiveChatAllView.setUserCnt(userCnt, userTotalCnt);
        aotLiveChatAllView.setGiftUserCnt(liveChatGiftUserDataMap.size(), liveChatGiftArrayList.size());
        aotLiveChatAllView.setOnMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.aot_livechat_all_view_btn_user:
                        showChatUserListDialog();
                        break;

                    case R.id.btn_aot_close:
                        hideAllChatListView();
                        break;

                    // A message starting with "!f" or "!F" loses its first character, e.g.
                    // "!fhello" becomes "fhello". It is sent as a MESG event only when current
                    // video data exists, but the field is cleared, the keyboard hidden and the
                    // list scrolled to the end whenever the text was non-empty.
                    case R.id.btn_aot_chat_send:
                        if (aotLiveChatAllView != null) {
                            EditText sayView = aotLiveChatAllView.getChatEditText();
                            String say = sayView.getText().toString();
                            if (mService != null &&  sayView != null && !TextUtils.isEmpty(say)) {
                                if(say.startsWith("!f") || say.startsWith("!F")) {
                                    say = (String) say.subSequence(1, say.length());
                                }

                                if (mService != null && mService.getCurrentVideoData() != null) {
                                    mService.getChatServiceConnector().sendEvent(GGomaChatClient.EventType.MESG, say);
                                }

                                sayView.setText("");
                                DeviceUtils.hideKeyboard(mService, sayView);
                                aotLiveChatAllView.scrollToLastPos(true);
                            }
                        }
                        break;

                    // The row's LiveChatData comes from its tag_info tag. showManageUserPopup is
                    // tried first; only when it shows nothing does a tap fall back to the profile
                    // menu, and a null tag returns before that menu is built.
                    case R.id.cardview_live_chat_root:
                        LiveChatData chatData = (LiveChatData) v.getTag(R.string.tag_info);
                        if(!showManageUserPopup(v, chatData)) {
                            if (chatData == null) {
                                return;
                            }

                            String userId = chatData.getUserNo();
                            UserData userData = new UserData();
                            userData.setUserNo(userId);
                            userData.setNickName(chatData.getNickName());

                            ContextThemeWrapper wrapper = new ContextThemeWrapper(mService, R.style.MyPopupMenu);
                            PopupMenu popup = new PopupMenu(wrapper, v);
                            MenuInflater menuInflater = popup.getMenuInflater();
                            menuInflater.inflate(R.menu.menu_live_chat_profile, popup.getMenu());

                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        // Report first fetches the report categories from the
                                        // server; the dialog opens only on success, and failures
                                        // are silent.
                                        case R.id.action_report:
                                            VHttpClientUsage.getNewReportCategory(mService, new VHttpClientListener() {
                                                @Override
                                                public void onRequest() {
                                                }

                                                @Override
                                                public void onSuccess(JSONObject response) {
                                                    showReportDialog(userData, response);
                                                }

                                                @Override
                                                public void onFailure(ErrorInfo errorInfo) {
                                                }
                                            });
                                            break;
                                    }
                                    return false;
                                }
                            });
                            popup.show();
                        }
                        break;

                    case R.id.row_live_chat_new_megaphone_close:
                        showChatCloseMegaphoneDialog();
                        break;
                }
            }
        });
        aotLiveChatAllView.show(windowManager);
    }

    /**
     * Safe to call when nothing is open; also reached from hideMenuView and showAllChatList.
     */
    public void hideAllChatListView() {
        if (aotLiveChatAllView != null) {
            aotLiveChatAllView.removeAllViews();
            aotLiveChatAllView.hide();
            aotLiveChatAllView = null;
        }
    }

    public boolean isShownAllChatList() {
        return aotLiveChatAllView != null;
    }

    /**
     * Callers add data with addChatDataList and then call this; an open view is not refreshed by
     * the add itself.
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
     * Clears all three collections; an open full list keeps its old gift counts until
     * setGiftUserCnt is next called.
     */
    public void clearChatDataList() {
        if (liveChatDataArrayList != null) {
            liveChatDataArrayList.clear();
        }

        if (liveChatGiftUserDataMap != null) {
            liveChatGiftUserDataMap.clear();
        }

        if (liveChatGiftArrayList != null) {
            liveChatGiftArrayList.clear();
        }
    }

    /**
     * Null data is ignored. Entries without a user number are kept only when their type is 19, so
     * every gift (type 7) that reaches the map has a non-null key.
     */
    public void addChatDataList(LiveChatData liveChatData) {
        if (liveChatData == null) {
            return;
        }
        if (liveChatDataArrayList == null) {
            return;
        }

        // 채팅 Type이 아닐 경우에는 대화목록 리스트에 추가되지 않는다.
        if(liveChatData.getUserNo() == null && liveChatData.getType() != 19) {
            return;
        }

        try {
            // The oldest entry is dropped while size is above 200, before the add: at 200 the add
            // makes 201, and from then on each add removes one and adds one, holding the list at
            // 201.
            if (liveChatDataArrayList.size() > 200) {
                liveChatDataArrayList.remove(0);
            }

            liveChatDataArrayList.add(liveChatData);

            // Writing a gift to a Parcel and reading it back gives a separate LiveChatData object,
            // so raising the gift count stored in the map does not change the message in the chat
            // list. LiveChatData must be a type Parcel.writeValue accepts; otherwise the exception
            // is caught below.
            if (liveChatData.getType() == 7) {
                Parcel parcel = Parcel.obtain();
                parcel.writeValue(liveChatData);
                parcel.setDataPosition(0);
                LiveChatData giftData = (LiveChatData) parcel.readValue(LiveChatData.class.getClassLoader());
                parcel.recycle();
                liveChatGiftArrayList.add(giftData);

                //선물크기 만큼 다 추가 해야 한다.
                if (liveChatGiftUserDataMap.containsKey(liveChatData.getUserNo())) {
                    // Totals accumulate per user: a user sending 3 then 5 has one map entry with
                    // count 8, the gift list holds 2 copies, and an open full list gets
                    // setGiftUserCnt(1, 2).
                    int cnt = liveChatGiftUserDataMap.get(liveChatData.getUserNo()).getGiftCnt();
                    cnt += liveChatData.getGiftCnt();
                    liveChatGiftUserDataMap.get(liveChatData.getUserNo()).setGiftCnt(cnt);
                } else {
                    Parcel parcel2 = Parcel.obtain();
                    parcel2.writeValue(liveChatData);
                    parcel2.setDataPosition(0);
                    LiveChatData giftData2 = (LiveChatData) parcel2.readValue(LiveChatData.class.getClassLoader());
                    parcel2.recycle();

                    liveChatGiftUserDataMap.put(liveChatData.getUserNo(), giftData2);
                }

                if (aotLiveChatAllView != null) {
                    aotLiveChatAllView.setGiftUserCnt(liveChatGiftUserDataMap.size(), liveChatGiftArrayList.size());
                }
            }
        } catch (Exception ex) {
            // Any failure is only logged, so a message may already sit in the chat list even
            // though its gift copy was not recorded.
            LogUtils.warn(TAG, "Exception  : ", ex);
        }
    }

    /**
     * Speaks only when TTS output is enabled and TextToSpeechHelper reports it is initialised;
     * otherwise the message is dropped silently.
     */
    public void speakTTS(Context context, String message){
        if (mIsEnableTTSOutput && TextToSpeechHelper.isInit()) {
            TextToSpeechHelper.speak(context, message);
        }
    }

    /**
     * Each hide is guarded by its isShown check; hideMenuView already cascades to the others, so
     * the later checks find their views null after it runs.
     */
    public void release() {
        if (isShownMenuView()) {
            hideMenuView();
        }

        if (isShownMenuPopupView()) {
            hideMenuPopupView();
        }

        if (isShownAllChatList()) {
            hideAllChatListView();
        }

        if (isShownChatMsgView()) {
            finishChatMsgView();
        }
    }

    /**
     * Does nothing when there is no current video.
     */
    public void startShareLiveActivity() {
        if (mService.getCurrentVideoData() != null) {
            StGamerUtil.startShareActivity(mService, mService.getCurrentVideoData());
        }
    }

    /**
     * The dialog has only a confirm button; a null callback leaves that button without an extra
     * handler.
     */
    public void showLiveErrorDialog(String errorMsg, MaterialDialog.SingleButtonCallback callback) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(mService, R.style.MaterialBaseTheme_Light_Dialog);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(wrapper)
                .content(errorMsg)
                .positiveText(R.string.confirm);

        if (callback != null) {
            builder.onPositive(callback);
        }

        GCommonUI.showMaterialDialog(wrapper, builder);
    }

    /**
     * Needs a chat connector; without one no dialog appears. The list is built from the
     * connector's user map plus managerHashSet. A tapped row's UserData is turned into a
     * LiveChatData holding only number, role, nickname and thumbnail, then passed to
     * showManageUserPopup, whose result is ignored, so a non-manageable user tap does nothing.
     */
    private void showChatUserListDialog() {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(mService, R.style.MaterialBaseTheme_Light_Dialog);

        GGomaChatClient connector = mService.getChatServiceConnector();
        if (connector != null) {
            VideoData videoData = mService.getCurrentVideoData();
            HashMap<String, JSONObject> chatUserDataList = connector.getUserList();

            View chatUserListView = StGamerUtil.getChatUserListView(wrapper, videoData, chatUserDataList, managerHashSet, new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View view) {
                    UserData userData = (UserData) view.getTag(R.string.tag_info);
                    if (userData == null) {
                        return;
                    }

                    LiveChatData data = new LiveChatData();
                    data.setUserNo(userData.getUserNo());
                    data.setRole(userData.getRole());
                    data.setNickName(userData.getNickName());
                    data.setThumbUrl(userData.getThumbUrl());

                    showManageUserPopup(view, data);
                }
            });

            // No dialog is shown when StGamerUtil returns no view.
            if (chatUserListView != null) {
                GCommonUI.showMaterialDialog(wrapper, new MaterialDialog.Builder(wrapper)
                        .customView(chatUserListView, false));
            }
        }
    }

    /**
     * The shop activity is started from the service Context, which is why FLAG_ACTIVITY_NEW_TASK
     * is added. The popup is closed only when an activity resolves for the intent and is started.
     */
    public void showRoketChargeDialog() {
        GCommonUI.showMaterialDialog(mService, new MaterialDialog.Builder(mService)
                .icon(ContextCompat.getDrawable(mService, R.drawable.ic_rocket_24dp))
                .title(R.string.title_roket_charge)
                .content(R.string.dialog_messsage_roket_charge)
                .negativeText(R.string.cancel)
                .positiveText(R.string.confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        Intent shopIntent = new Intent(mService, GGomaADActivity.class);
                        shopIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (shopIntent.resolveActivity(mService.getPackageManager()) != null) {
                            mService.startActivity(shopIntent);
                            hideMenuPopupView();
                        }
                    }
                }));
    }

    /**
     * On confirm, stores true under the megaphone-message preference key. Any exception while
     * building or showing the dialog is logged and no dialog appears.
     */
    private void showChatCloseMegaphoneDialog() {
        try {
            final ContextThemeWrapper wrapper = new ContextThemeWrapper(mService, R.style.MaterialBaseTheme_Light_Dialog);
            GCommonUI.showMaterialDialog(wrapper, new MaterialDialog.Builder(mService)
                    .content(R.string.msg_invisible_megaphone)
                    .backgroundColorRes(R.color.c_303743)
                    .contentColorRes(R.color.white)
                    .positiveColorRes(R.color.white)
                    .negativeColorRes(R.color.c_ff3e3e)
                    .negativeText(R.string.cancel)
                    .positiveText(R.string.confirm)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                            TrayPreferenceUtils.setBoolean(mService, "tv.streetgamer.preference.KEY_MEGAPHONE_MSG_VISBLE", true);
                        }
                    }));
        } catch (Exception ex) {
            LogUtils.logDebug(TAG, ex.toString());
        }
    }

    /**
     * @return 관리 팝업이나 블랙리스트 확인 팝업이 보여지면 true 리턴
     */
    private boolean showManageUserPopup(View anchor, final LiveChatData chatData) {
        // Returns false with no popup for null data, type 9, an empty or "0" user number, the
        // broadcaster (the video's owner) and any user isManagerRole reports as a manager. A popup
        // follows only when the current user passes isManagerRole and the target's role is not
        // "manager" and its type is not 3, 4 or 5.
        VideoData videoData = mService.getCurrentVideoData();
        GGomaChatClient connector = mService.getChatServiceConnector();
        boolean popupShown = false;

        if ((chatData == null) || (chatData.getType() == 9)) {
            return false;
        }

        final String userId = chatData.getUserNo();
        if (TextUtils.isEmpty(userId)) {
            return false;
        }

        if (TextUtils.equals("0", chatData.getUserNo())) {
            return false;
        }

        if (TextUtils.equals(videoData.getUserNo(), userId)) {
            return false;
        }

        if (isManagerRole(userId)) {
            return false;
        }

        // myRole is read from the user-number preference key and tested by isManagerRole as a user
        // number.
        final String myRole = TrayPreferenceUtils.getString(mService, "tv.streetgamer.preference.KEY_USER_NO");
        if (isManagerRole(myRole)) {
            if (!TextUtils.equals(chatData.getRole(), "manager")) {
                if ((chatData.getType() != 3) &&
                        (chatData.getType() != 4) &&
                        (chatData.getType() != 5)) {

                    //일반유저 강퇴, 방송제한 가능
                    popupShown = true;
                    // For a user the connector's status store says is not in the room, only a
                    // blacklist confirmation is shown and true is returned. Any exception from
                    // that check, including a missing connector, is swallowed and the kick/mute
                    // menu is shown instead.
                    try {
                        //채팅방에 없는 사용자인 경우 블랙리스트 추가를 확인한다
                        if (!connector.getChatStatusStore().isExistUser(userId)) {  //채탱방에 없는 사람
                            GCommonUI.showMaterialDialog(mService, new MaterialDialog.Builder(mService)
                                    .content(R.string.msg_not_exist_chatuser_add_blacklist)
                                    .negativeText(R.string.cancel)
                                    .positiveText(R.string.confirm)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                            // Only the third boolean flag is set here, with empty
                                            // item number and reason strings; the kick and shut-up
                                            // calls below set the first and second flags instead.
                                            // All results are ignored.
                                            VHttpClientUsage.setKickMuteBlack(mService, chatData.getUserNo(), "", "", false, false, true, false, new VHttpClientListener() {
                                                @Override
                                                public void onRequest() {

                                                }

                                                @Override
                                                public void onSuccess(JSONObject response) {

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

                    ContextThemeWrapper wrapper = new ContextThemeWrapper(mService, R.style.MyPopupMenu);
                    PopupMenu popup = new PopupMenu(wrapper, anchor);
                    MenuInflater menuInflater = popup.getMenuInflater();
                    menuInflater.inflate(R.menu.menu_chatlist_popup, popup.getMenu());

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                // Kick asks for confirmation with the kick layout and its checkbox
                                // hidden. On confirm the server's checkManager result must carry
                                // "manage" true before the kick is sent, with a reason built from
                                // the current user's stored nickname.
                                case R.id.menu_chatlist_kick: {
                                    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            VHttpClientUsage.checkManager(mService, videoData.getItemNo(), new VHttpClientListener() {
                                                @Override
                                                public void onRequest() {
                                                }

                                                @Override
                                                public void onSuccess(JSONObject response) {
                                                    if (response != null && response.optBoolean("manage")) {
                                                        String myNick = TrayPreferenceUtils.getString(mService, "tv.streetgamer.preference.KEY_USER_NAME");
                                                        String reason = String.format(mService.getString(R.string.msg_chat_kick_user_reason), myNick);

                                                        VHttpClientUsage.setKickMuteBlack(mService, userId, videoData.getItemNo(), reason, true, false, false, false, new VHttpClientListener() {
                                                            @Override
                                                            public void onRequest() {

                                                            }

                                                            @Override
                                                            public void onSuccess(JSONObject response) {

                                                            }

                                                            @Override
                                                            public void onFailure(ErrorInfo errorInfo) {

                                                            }
                                                        });
                                                    }
                                                }

                                                @Override
                                                public void onFailure(ErrorInfo errorInfo) {
                                                }
                                            });
                                        }
                                    };

                                    View inflate = LayoutInflater.from(mService).inflate(R.layout.customview_live_kick_confirm_dialog, null);
                                    CheckBox checkBox = inflate.findViewById(R.id.checkbox);
                                    checkBox.setVisibility(View.GONE);

                                    GCommonUI.showMaterialDialog(mService, new MaterialDialog.Builder(mService)
                                            .customView(inflate, true)
                                            .negativeText(R.string.cancel)
                                            .positiveText(R.string.confirm)
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                                    // The confirm button forwards to the DialogInterface
                                                    // listener with which set to 0; the listener ignores
                                                    // both arguments.
                                                    onClickListener.onClick(materialDialog, 0);
                                                }
                                            }));

                                }
                                break;
                                // Shut-up follows the same confirm, checkManager and
                                // setKickMuteBlack flow as kick, with the dialog description
                                // replaced and the shut-up reason string.
                                case R.id.menu_chatlist_shutup: {
                                    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            VHttpClientUsage.checkManager(mService, videoData.getItemNo(), new VHttpClientListener() {
                                                @Override
                                                public void onRequest() {

                                                }

                                                @Override
                                                public void onSuccess(JSONObject response) {
                                                    if (response != null && response.optBoolean("manage")) {
                                                        String myNick = TrayPreferenceUtils.getString(mService, "tv.streetgamer.preference.KEY_USER_NAME");
                                                        String reason = String.format(mService.getString(R.string.msg_chat_shutup_user_reason), myNick);

                                                        VHttpClientUsage.setKickMuteBlack(mService, userId, videoData.getItemNo(), reason, false, true, false, false, new VHttpClientListener() {
                                                            @Override
                                                            public void onRequest() {

                                                            }

                                                            @Override
                                                            public void onSuccess(JSONObject response) {

                                                            }


                                                            @Override
                                                            public void onFailure(ErrorInfo errorInfo) {

                                                            }
                                                        });
                                                    }
                                                }

                                                @Override
                                                public void onFailure(ErrorInfo errorInfo) {
                                                }
                                            });
                                        }
                                    };

                                    View inflate = LayoutInflater.from(mService).inflate(R.layout.customview_live_kick_confirm_dialog, null);
                                    AppCompatTextView textview = inflate.findViewById(R.id.txtview_discription);
                                    textview.setText(R.string.msg_chat_shutup_confirm);

                                    CheckBox checkBox = inflate.findViewById(R.id.checkbox);
                                    checkBox.setVisibility(View.GONE);

                                    GCommonUI.showMaterialDialog(mService, new MaterialDialog.Builder(mService)
                                            .customView(inflate, true)
                                            .negativeText(R.string.cancel)
                                            .positiveText(R.string.confirm)
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                                    onClickListener.onClick(materialDialog, 0);
                                                }
                                            }));
                                }
                                break;
                            }

                            // Returning true marks every menu click as handled.
                            return true;
                        }
                    });

                    popup.show();
                }
            }
        }
        // True once the manager branch was reached and the kick/mute menu was shown; the blacklist
        // path has already returned true.
        return popupShown;
    }

    /**
     * On success the overlay popup closes and a toast confirms; a failure leaves the popup open
     * with no message.
     */
    private void requestMegaphone(String msg) {
        VHttpClientUsage.postItemMegaphone(mService, msg, new VHttpClientListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(JSONObject response) {
                hideMenuPopupView();
                GCommonUI.showToast(mService, R.string.msg_success_megaphone);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {

            }
        });
    }

    /**
     * 보유 사탕 포인트 조회 후 선물 다이얼로그 띄우기
     */
    public void onCandyButton(int appType) {
        // A progress dialog covers the request and is dismissed on success and on failure. The
        // point value is candy.purchased_amt, or 0 when either key is missing; a null response
        // closes the progress dialog and shows nothing. appType is 0 or 1 from addCandyList and is
        // passed through to the gift dialog.
        VHttpClientUsage.getRewardPointInfo(mService, new VHttpClientListener() {
            @Override
            public void onRequest() {
                GCommonUI.showProgressDialog(mService);
            }

            @Override
            public void onSuccess(JSONObject response) {
                GCommonUI.dismissProgressDialog(mService);
                if (response == null) {
                    return;
                }

                int granatePoint = 0;
                JSONObject granateData = response.optJSONObject("candy");
                if (granateData != null) {
                    granatePoint = granateData.optInt("purchased_amt", 0);
                }

                showSendPointDialog(appType, granatePoint);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                GCommonUI.dismissProgressDialog(mService);
            }
        });
    }

    /**
     * Any item click, including an id not listed, ends by closing the overlay popup.
     */
    public void addSoundList(View v) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(mService, R.style.MyPopupMenu);
        PopupMenu popup = new PopupMenu(wrapper, v);
        MenuInflater menuInflater = popup.getMenuInflater();
        menuInflater.inflate(R.menu.menu_aot_viewer_sound, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_aot_viewer_sound_play:
                        mService.play();
                        break;
                    case R.id.menu_aot_viewer_sound_pause:
                        mService.pause();
                        break;
                    case R.id.menu_aot_viewer_sound_setting:
                        showSoundSettingDialog();
                        break;
                }

                hideMenuPopupView();
                return true;
            }
        });

        popup.show();
    }

    /**
     * Both items fetch the point balance through onCandyButton, differing only in the gift type, 0
     * or 1.
     */
    public void addCandyList(View v) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(mService, R.style.MyPopupMenu);
        PopupMenu popup = new PopupMenu(wrapper, v);
        MenuInflater menuInflater = popup.getMenuInflater();
        menuInflater.inflate(R.menu.menu_aot_viewer_candy, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_aot_viewer_candy_default:
                        ViewerAotManager.this.onCandyButton(0);
                        break;
                    case R.id.menu_aot_viewer_candy_message:
                        ViewerAotManager.this.onCandyButton(1);
                        break;
                }

                hideMenuPopupView();
                return true;
            }
        });

        popup.show();
    }

    /**
     * Registered through setCallback; the shown methods of this class do not call it.
     */
    public interface Callback {
        void onClickSettingLiveButton(View v);
    }

    /**
     * Cached for full chat views opened later and pushed to the open one.
     */
    public void setShutup(boolean shutup) {
        mIsShutup = shutup;

        if (aotLiveChatAllView != null) {
            aotLiveChatAllView.setShutup(shutup);
        }
    }

    /**
     * The slider starts from the stored viewer volume, default 100. setProgress runs before the
     * listener is attached, so the initial value does not call setVolume. Each later change sets
     * the volume live, but only the value at the end of a touch drag is saved.
     */
    private void showSoundSettingDialog() {
        View view = LayoutInflater.from(mService).inflate(R.layout.v_viewer_mode_sound_setting, null);

        int volume = TrayPreferenceUtils.getInt(mService, "KEY_VIEWER_MODE_VOLUME", 100);
        SeekBar seekbar = view.findViewById(R.id.v_viewer_mode_sound_setting_seekbar);
        seekbar.setProgress(volume);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mService.setVolume(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                TrayPreferenceUtils.setInt(mService, "KEY_VIEWER_MODE_VOLUME", seekBar.getProgress());
            }
        });

        MaterialDialog.Builder builder = new MaterialDialog.Builder(mService)
                .backgroundColorRes(R.color.c_303743)
                .customView(view, false)
                .negativeText(R.string.close)
                .negativeColorRes(R.color.white);
        GCommonUI.showCandyDialog(mService, builder);
    }

    /**
     * input is filled by the gift dialog; this adds the recipient, the current video's owner, and
     * the sender's stored nickname. Success and failure both delete a voice recording whose path
     * is non-empty, so the file does not outlive the request.
     */
    private void showSendPointDialog(final int type, int remainGranatePoint) {
        final Context context = mService;
        GiftPointDialogHelper.showGiftDialog(context, type,
                remainGranatePoint, new GiftPointDialogHelper.IGiftPointDialogHelper() {
                    @Override
                    public void onSend(InputClass.RewardSend input) {
                        //입력값 채우기
                        input.userNo = mService.getCurrentVideoData().getUserNo();
                        input.nickName = TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_USER_NAME");

                        VHttpClientUsage.posRewardSend(context, input, new VHttpClientListener() {
                            @Override
                            public void onRequest() {
                            }

                            @Override
                            public void onSuccess(JSONObject response) {
                                // The toast shows the sent point amount, e.g. 50 fills
                                // msg_success_giftpoint with "50".
                                GCommonUI.showToast(context, String.format(context.getString(R.string.msg_success_giftpoint), String.valueOf(input.point)));
                                if (!TextUtils.isEmpty(input.voicePath)) {
                                    GGomaRecordHelper.deleteFile(input.voicePath);
                                }
                                try {
                                    // The gift type title goes to Crashlytics as a log line only;
                                    // a failure here is logged and does not affect the sent gift.
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("type", GiftPointDialogHelper.getGiftTypeTitle(context, type));
                                    FirebaseCrashlytics.getInstance().log("Gift : " + map);
                                } catch(Exception e) {
                                    LogUtils.logDebug(TAG,"Exception "+ e);
                                }
                            }

                            @Override
                            public void onFailure(ErrorInfo errorInfo) {
                                GCommonUI.showToast(context, R.string.msg_Failure);
                                /** 전송에 쓴 녹음 파일 삭제 */
                                if (!TextUtils.isEmpty(input.voicePath)) {
                                    GGomaRecordHelper.deleteFile(input.voicePath);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * With no chat connector, only the managers parsed in startLive count, and a null set or empty
     * user number gives false. Once a connector exists, its chat status store answers alone and
     * managerHashSet is ignored.
     */
    private boolean isManagerRole(String userNo) {
        if (mService.getChatServiceConnector() == null) {
            if (!TextUtils.isEmpty(userNo)) {
                if (managerHashSet != null && managerHashSet.contains(userNo)) {
                    return true;
                }

            }
            return false;
        } else {
            /**
             * 서비스 연결이 된 경우 ChatStatusStore에 들어있는 user 목록에서 그 중 manager Role 체크하도록 해야 함.
             */
            return mService.getChatServiceConnector().getChatStatusStore().isManagerRole(userNo);
        }
    }

    /**
     * Set by the report spinner and read when the report is confirmed; it starts at 0 and keeps
     * the last selection across report dialogs until a new selection fires.
     */
    private int mCategoryId;

    /**
     * Null input or a response without a report_category array shows nothing. The report type
     * comes from the object's runtime class; for UserData, the only kind passed from this class,
     * both the item and target numbers are the user number, and an unknown class falls back to
     * "post" with empty numbers.
     */
    private void showReportDialog(Object obj, JSONObject categoryResponse_JSONObject) {
        if (obj == null || categoryResponse_JSONObject == null) {
            return;
        }
        final String targetTypeNo;
        final String type;
        final String targetUserNo;

        LogUtils.logErrorIfDebug(TAG, "showReportDialog : " + categoryResponse_JSONObject.toString());
        final JSONArray report_categoryArray = categoryResponse_JSONObject.optJSONArray("report_category");
        if (report_categoryArray == null) {
            return;
        }

        if (obj instanceof VideoData) {
            type = "post";
            VideoData videoData = (VideoData) obj;
            targetTypeNo = videoData.getItemNo();
            targetUserNo = videoData.getUserNo();
        } else if (obj instanceof DiscussionData) {
            type = "discussion";
            DiscussionData discussionData = (DiscussionData) obj;
            targetTypeNo = discussionData.getItemNo();
            targetUserNo = discussionData.getUserNo();
        } else if (obj instanceof CommentData) {
            type = "comment";
            CommentData commentData = (CommentData) obj;
            targetTypeNo = commentData.getItemNo();
            targetUserNo = commentData.getUserNo();
        } else if (obj instanceof UserData) {
            type = "user";
            UserData userData = (UserData) obj;
            targetTypeNo = userData.getUserNo();
            targetUserNo = userData.getUserNo();
        } else {
            type = "post";
            targetTypeNo = "";
            targetUserNo = "";
        }

        ArrayList<Object> nameArrayList = new ArrayList<Object>();

        View customview = LayoutInflater.from(mService).inflate(R.layout.report_dialog_customview, null, false);
        Spinner spinner = customview.findViewById(R.id.report_dialog_customview_category);
        final EditText editTextInput = customview.findViewById(R.id.edittxt_input_report_description);

        int categoryLength = report_categoryArray.length();
        for (int i = 0; i < categoryLength; i++) {
            JSONObject jsonObject = report_categoryArray.optJSONObject(i);
            if (jsonObject != null) {
                nameArrayList.add(jsonObject.optString("name"));
            }
        }

        ReportSpinnerAdapter reportSpinnerAdapter = new ReportSpinnerAdapter(mService, report_categoryArray);
        spinner.setAdapter(reportSpinnerAdapter);
        // The selected row view's tag is cast to Integer, so the adapter's row views must carry an
        // Integer category id as their tag.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mCategoryId = (Integer) view.getTag();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        final String finalType = type;
        final String finalTypeNo = targetTypeNo;
        final String finalTargetUserNo = targetUserNo;

        MaterialDialog.Builder builder = new MaterialDialog.Builder(mService)
                .backgroundColorRes(R.color.c_303743)
                .customView(customview, true)
                .positiveText(R.string.action_report_siren)
                .positiveColorRes(R.color.c_ff3e3e)
                .negativeColorRes(R.color.white)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                // The description is sent as typed, even when empty, together with the latest
                // spinner category.
                final String description = editTextInput.getText().toString();
                LogUtils.logErrorIfDebug(TAG, "categoryId : " + mCategoryId + " : description : " + description);

                ViewerAotManager.this.requestReport(finalType, finalTypeNo, String.valueOf(mCategoryId), finalTargetUserNo, description);
            }
        })
                .negativeText(R.string.cancel);

        GCommonUI.showMaterialDialog(mService, builder);
    }

    private void requestReport(String type, String itemNo, String categoryNo, String targetUserNo, String description) {
        // The reporter's number is read from preferences. onRequest dismisses the open dialog
        // through GCommonUI before the reply; success shows a toast and failure is silent.
        String userNo = TrayPreferenceUtils.getString(mService, "tv.streetgamer.preference.KEY_USER_NO");
        VHttpClientUsage.postReport(mService, type, itemNo, categoryNo, userNo, targetUserNo, description, new VHttpClientListener() {
            @Override
            public void onRequest() {
                GCommonUI.dismissMaterialDialog();
            }

            @Override
            public void onSuccess(JSONObject response) {
                GCommonUI.showToast(mService, R.string.msg_report_success);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {

            }
        });
    }
}
