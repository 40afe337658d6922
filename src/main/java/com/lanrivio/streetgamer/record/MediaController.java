/*
 * Links a media service, its chat client and an always-on-top overlay manager. The constructor
 * registers a listener on the service. Its AOT, record and broadcast callbacks create, update and
 * tear down the AotManager, and they also connect the chat client. Incoming chat events get the
 * room number plus the user's nick and thumbnail from the status store. Each is then sent to
 * showChatEvent with a numeric event code. showChatEvent stores the message, plays a sound or TTS,
 * forwards '!' commands to a chat bot, and chooses the single-message view or the event view.
 * Service callbacks, chat callbacks and Runnables posted on mHandler all share aotManager,
 * mChatClient, joinUserTotalCount and the chat-bot flag. Most handlers do nothing until an AOT
 * show event has created the manager.
 */
package com.lanrivio.streetgamer.record;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.EventInfo;
import com.lanrivio.streetgamer.data.LiveChatData;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.net.GHttpClientResponseParser;
import com.lanrivio.streetgamer.record.aot.AotManager;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.GiftPointDialogHelper;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.ParseUtil;
import com.lanrivio.streetgamer.util.PermissionUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.StaticHandlerFactory;
import com.lanrivio.streetgamer.util.TextToSpeechHelper;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;

import lab.ggoma.chat.GGomaChatClient;
import lab.ggoma.chat.GGomaChatStatusStore;
import lab.ggoma.config.GGomaConfig;
import lab.ggoma.service.GGomaMediaService;
import lab.ggoma.utils.GGomaBroadCastHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaController {

    private final static String TAG = "GGOMA_" + MediaController.class.getSimpleName();
    /**
     * Starts as the service, but the 3002 broadcast branch replaces it with a themed dialog
     * wrapper. From then on, toasts, preference reads and TTS init that use context go through
     * that wrapper.
     */
    private Context context;
    /**
     * Stays null until the 3003 broadcast event gets it from the service. stopLive, the user-count
     * read in showChatEvent and the 3109 relay all check it before use.
     */
    private GGomaChatClient mChatClient = null;
    /**
     * Created on the first AOT show event and set back to null on a full stop. Most methods here
     * return or skip their UI work while it is null.
     */
    private AotManager aotManager;
    private final GGomaMediaService service;
    /**
     * Built from the empty callback below. In this class it is used only to post and delay
     * Runnables, which serialises the overlay updates.
     */
    private final Handler mHandler;
    /**
     * Peak viewer count shown next to the live count. setLiveUserCnt raises it to the current
     * count when that is higher, and JOIN adds one. createAotManager and stopLive reset it to
     * zero.
     */
    private int joinUserTotalCount = 0;
    /**
     * The streamer's own user number, read from preferences when the manager is created. Messages
     * carrying this number still go into the chat list but are kept out of the single-message
     * view.
     */
    private String mOwerUserNo = "";
    /**
     * Set when a '!' message is forwarded to the chat bot. It is cleared 3 seconds after the bot
     * request succeeds or fails. While it is set, further '!' messages are shown but not
     * forwarded.
     */
    private boolean mIsBlockChatBot = false;
    /**
     * Milliseconds to wait before a 3109 payload is sent back to the chat as a RELY event. init
     * reads it from preferences, with a default of 30 * 1000 = 30000 ms.
     */
    private long mChatDelay;

    /**
     * No-op message callback. The handler created from it is only used for posted Runnables.
     */
    private final StaticHandlerFactory.IStaticHandler newHandler = message -> {
    };

    /**
     * service must be set before init runs, because init registers the listener on it and reads
     * the chat delay through it.
     */
    public MediaController(GGomaMediaService mediaService) {
        service = mediaService;
        context = service;
        mHandler = StaticHandlerFactory.create(newHandler);

        init();
    }

    /**
     * Passes the picked-photo result to the overlay manager. The intent is dropped if no manager
     * exists yet.
     */
    public void pickPhoto(Intent intent) {
        if (aotManager == null) {
            return;
        }
        aotManager.pickPhoto(intent);
    }

    /**
     * Builds a dialog button callback that opens the given guide URL in the common web view. The
     * other two string arguments are empty.
     */
    private MaterialDialog.SingleButtonCallback getCallbackStartYoutubeGuidelinePage(final String guideURL) {
        return (dialog, which) -> StGamerUtil.startCommonWebViewActivity(service, "", guideURL, "");
    }

    /**
     * Passes the intent and user number to the manager's raid-mode check. Nothing happens without
     * a manager.
     */
    public void checkRaidMode(Intent data, final String userNO) {
        if (aotManager != null) {
            aotManager.checkRaidMode(data, userNO);
        }
    }

    //------------------------------------------------------------------------------------
    //  GGomaService Flow interface
    //------------------------------------------------------------------------------------
    public void init() {

        // Registers the service callbacks. Until this runs, no AOT, record or broadcast event
        // reaches this class.
        if (service != null) {
            mediaServiceInterface();
        }

        // 채팅 지연시간
        mChatDelay = TrayPreferenceUtils.getLong(this.service, "KEY_CHAT_DELAY", 30 * 1000);
    }

    /**
     * act. overlay it is call this method.
     */
    private void initChatMsgView() {
        // Requests overlay-draw permission first. If it is not granted, the chat message view is
        // not set up. Called on mHandler after an AOT show event and after the chat connects
        // (CONT).
        boolean result;
        result = PermissionUtils.requestOverlayDrawPermission(service);
        if (!result) {
            return;
        }

        if (aotManager != null) {
            aotManager.initChatMsgView();
        }
    }

    /**
     * The update runs later on mHandler, not on the calling thread. The peak only moves up, and
     * only while a manager exists. Example: with a peak of 5, a payload of 7 gives a peak of 7 and
     * shows (7, 7); a later payload of 4 shows (4, 7).
     */
    private void setLiveUserCnt(final JSONObject payload) {
        mHandler.post(() -> {
            int userCount = payload.optInt("userscount", 0);

            if (aotManager != null) {
                if (userCount > joinUserTotalCount) {
                    joinUserTotalCount = userCount;
                }
                aotManager.setViewLiveUserCnt(userCount, joinUserTotalCount);
            }
        });
    }

    //------------------------------------------------------------------------------------
    //  onChatEvent / notify
    //------------------------------------------------------------------------------------
    private void showChatEvent(JSONObject payload, int event) {

        // Central sink for every chat and relay event. The event code given by the caller decides
        // the gift gate, the chat-bot check and which view is used.
        if (payload == null) {
            return;
        }

        if (aotManager == null) {
            return;
        }

        // A gift payload (event 7) must have result.code equal to 200. If "result" is missing, the
        // code stays -1 and the event is dropped. The ITEM candy branch adds this object itself.
        if (event == 7) {
            LogUtils.logErrorIfDebug(TAG, "onGiftPointEvent : " + payload.toString());
            JSONObject resultInfo = payload.optJSONObject("result");
            int resultCode = -1;

            if (resultInfo != null) {
                resultCode = resultInfo.optInt("code");
                resultInfo.optString("message");
            }

            if (resultCode != 200) {
                return;
            }
        }

        // Parsed data is kept only if it has a user number, or if its type is 19 (which may come
        // without one).
        LiveChatData latestChatData = GHttpClientResponseParser.parseLiveChatData(service, payload, event);
        if (latestChatData != null && (!TextUtils.isEmpty(latestChatData.getUserNo()) || latestChatData.getType() == 19)) {

            // 관리자 및 게임마스터 일경우 해당 롤을 설정한다.
            if (aotManager.getManagerHashSet() != null && aotManager.getManagerHashSet().contains(latestChatData.getUserNo())) {
                latestChatData.setRole("manager");
            } else if (aotManager.getGameMasterHashSet() != null && aotManager.getGameMasterHashSet().contains(latestChatData.getUserNo())) {
                latestChatData.setRole("gm");

                // Game-master messages take their gift image URL from the current video's
                // event-info JSON. If parsing fails, it is logged and the "gm" role is still kept.
                if (service.getCurrentVideoData() != null && !TextUtils.isEmpty(service.getCurrentVideoData().getEventInfo())) {
                    try {
                        JSONObject eventInfo = new JSONObject(service.getCurrentVideoData().getEventInfo());
                        EventInfo einfo = GHttpClientResponseParser.parseEventInfo(eventInfo);
                        if (einfo != null) {
                            latestChatData.setGiftImgUrl(einfo.getCandyUrl());
                        }
                    } catch (JSONException e) {
                        LogUtils.w(TAG, "JSONException : ", e);
                    }
                }
            }

            // '!' 로 시작하는 채팅은 챗봇으로 전송하고 3초간 추가 전송을 막는다.
            if (event == 3 || event == 5 || event == 2) {
                // Only events 2, 3 and 5 (plain, YouTube-relay and Twitch-relay chat from the
                // callers below) are checked. Example: "!dice" is forwarded and sets the block. A
                // "!help" that arrives before the reply plus 3 seconds is still displayed but not
                // forwarded.
                final String Chatmsg = latestChatData.getMsg();
                if (Chatmsg.startsWith("!") && !mIsBlockChatBot) {
                    mIsBlockChatBot = true;
                    VHttpClientUsage.sendChatBot(context, Chatmsg, latestChatData.getUserNo(), latestChatData.getRoomNo(), new VHttpClientListener() {
                        @Override
                        public void onRequest() {
                        }

                        @Override
                        public void onSuccess(JSONObject data) {
                            // The flag is cleared through mHandler, so it changes in the same
                            // Runnable order as the other posted work.
                            mHandler.postDelayed(() -> mIsBlockChatBot = false, 3000);
                        }

                        @Override
                        public void onFailure(ErrorInfo errorInfo) {
                            mHandler.postDelayed(() -> mIsBlockChatBot = false, 3000);
                        }
                    });
                }
            }

            //채팅데이터를 저장.
            aotManager.addChatDataList(latestChatData);

            //전체 채팅 리스트가 보이는 경우 리스트 전체를 업데이트.
            if (aotManager.isShownAllChatList()) {
                // With the full list open, the whole list is redrawn. Gift and type-4 messages
                // also trigger sounds here instead of the event view.
                if (aotManager.getLiveChatDataArrayList() != null)
                    aotManager.refreshChatList();

                if (latestChatData.getType() == 7) {

                    // Gift thresholds. At 3000 or more, the fire animation plays and the bell
                    // rings. At 1000 to 2999, only the bell rings. Example: 1500 rings the bell;
                    // 3200 does both.
                    int giftCnt = latestChatData.getGiftCnt();
                    if (giftCnt >= 3000)
                        aotManager.showCelebrateViewFire();

                    if (giftCnt >= 1000)
                        GCommonUI.playBellSound(service);

                    // TTS reads the candy message only when it is non-empty and the count reaches
                    // the minimum point count for gift type 1.
                    if (!TextUtils.isEmpty(latestChatData.getGiftCandyMsg()) && latestChatData.getGiftCnt() >= GiftPointDialogHelper.getGiftTypeMinPointCount(1)) {

                        String message = latestChatData.getGiftCandyMsg();
                        if (!TextUtils.isEmpty(message)) {
                            aotManager.speakTTS(service, message);
                        }
                    }
                } else if (latestChatData.getType() == 4) {
                    GCommonUI.playBellSound(service);
                }
            }

            // 뷰에 출력
            int userCount = -1; // -1 default

            try {
                if (mChatClient != null) {
                    userCount = Integer.parseInt(mChatClient.getChatStatusStore().getUserCount());
                }
            } catch (Exception e) {
                userCount = -1;
            }

            // full chat list-view & frozen 상태가 아니고, 스트리머 본인의 메시지가 아닐 경우만 싱글 뷰에 표시.
            if (!aotManager.isShownAllChatList() && !aotManager.isFrozenChat() && event != 19
                    && !TextUtils.equals(latestChatData.getUserNo(), mOwerUserNo)) {

                // Events 4, 7, 14, 15, 16, 17 and 18 go to the event view. Event 0 (join) is shown
                // only when the count is known and at most 8. Example: a count of 9 or -1 hides
                // it. All other codes go to the single view.
                if (event != 7 && event != 14 && event != 15 && event != 17 && event != 16 && event != 4 && event != 18) {
                    // 최대 8명 이하 방에서만 입장 메시지를 표시.
                    if (event == 0) {
                        if (userCount != -1 && userCount <= 8) {
                            aotManager.showChatMsgView(latestChatData);
                        }
                    } else {
                        aotManager.showChatMsgView(latestChatData);
                    }
                } else {
                    // 선물, 팔로우, 유튜브, 팬클럽 이벤트는 이벤트 뷰에 표시.
                    aotManager.showChatMsgEventView(latestChatData);
                }
            }
        }
    }

    //------------------------------------------------------------------------------------
    //  Method
    //------------------------------------------------------------------------------------
    private void createAotManager(boolean isStreamingStart) {
        // A second call keeps the existing manager and only shows its menu again. Only the first
        // call resets the peak, reads the owner number and builds a new manager.
        LogUtils.logErrorIfDebug(TAG, "AotManager Create!");
        if (aotManager != null) {
            aotManager.showMenuView(isStreamingStart);
            return;
        }

        joinUserTotalCount = 0;
        mOwerUserNo = TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_USER_NO");
        aotManager = new AotManager(service, service.getWindowManager(), mHandler, mOwerUserNo);
        aotManager.clearChatDataList();
        // Only the streaming-settings confirm button is handled. It sends the create-broadcast
        // event on Lollipop and later, then closes the settings popup on every version.
        aotManager.setCallback(view -> {
            if (view.getId() == R.id.v_streaming_setting_confirm) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    service.broadCastCreateEvent();
                }
                aotManager.hideLiveSettingPopupView();
            }
        });

        // AOT 메뉴창 표시.
        if (aotManager != null) {
            aotManager.showMenuView(isStreamingStart);
        }
    }

    /**
     * The body runs 500 ms later on mHandler and reads aotManager at that time. After a full stop
     * in the 1003 branch, the manager has already been released and set to null. In that case only
     * the chat disconnect, TTS shutdown and counter reset take effect.
     */
    private synchronized void stopLive() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (aotManager != null) {
                    aotManager.hideProgressMenu();
                    // -1 is passed as the live count, and the peak is passed with it, before the
                    // peak is cleared below.
                    aotManager.setViewLiveUserCnt(-1, joinUserTotalCount);
                    aotManager.setViewLiveUpCount(0);
                    aotManager.finishChatMsgView();
                    aotManager.hideAllChatListView();
                    aotManager.stopLiveTimer();
                }

                if (service != null && mChatClient != null) {
                    // The client is disconnected but the field is not cleared. Later null checks
                    // on mChatClient still see the old client.
                    mChatClient.disconnect();
                }

                if (aotManager != null) {
                    // The chat list is cleared after the disconnect, so no message handled before
                    // it is left in the list.
                    aotManager.clearChatDataList();
                }

                // TTS 제거.
                TextToSpeechHelper.shutdown();
                joinUserTotalCount = 0;
            }
        }, 500);
    }


    //------------------------------------------------------------------------------------
    //  GGomaMediaService Interface
    //------------------------------------------------------------------------------------
    private void mediaServiceInterface() {
        // The three callbacks below each switch on a numeric event code. Codes not listed are
        // ignored.
        service.setMediaServiceInterface(new GGomaMediaService.IMediaService() {
            @Override
            public void onAOTEvent(int event, Object... args) {
                switch (event) {
                    case 1002: {
                        // The show request is ignored while the service reports it is running.
                        // args[0] must be a Boolean for the cast below.
                        if (service != null && service.isRun()) {
                            return;
                        }

                        final boolean isStreamingStart = (boolean) args[0];

                        // Creation and view setup are posted together, so the manager exists
                        // before initChatMsgView looks for it.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (service == null) {
                                    return;
                                }
                                createAotManager(isStreamingStart);
                                initChatMsgView();
                            }
                        });
                    }
                    break;

                    case 1003: {
                        // stopLive only schedules its work. The release below happens right away,
                        // before the delayed cleanup runs.
                        final boolean isFullStop = (boolean) args[0];
                        stopLive();
                        if (isFullStop && aotManager != null) {
                            aotManager.release();
                            aotManager = null;
                        }
                    }
                    break;
                }
            }

            @Override
            public void onRecordEvent(int event, Object... args) {
                switch (event) {
                    // 2000 starts recording and shows a toast only when a manager exists. 2001 and
                    // 2002 stop the record timer. 2002 also shows the failure toast even without a
                    // manager.
                    case 2000:
                        if (aotManager != null) {
                            aotManager.startRecord();
                            GCommonUI.showStGamerToast(context, R.string.toast_message_record_start);
                        }
                        break;
                    case 2001:
                        if (aotManager != null) {
                            aotManager.stopRecordTimer();
                        }
                        break;
                    case 2002:
                        if (aotManager != null) {
                            aotManager.stopRecordTimer();
                        }
                        GCommonUI.showToast(service, R.string.msg_faile_record);
                        break;
                }
            }

            @Override
            public void onBroadCastEvent(int event, Object... args) {
                switch (event) {
                    case 3001:
                        // TTS is set up here and shut down in stopLive.
                        TextToSpeechHelper.init(context);
                        break;

                    case 3000: {
                        // Shows the progress menu and a "creating" toast. A warning dialog
                        // follows, and any exception while building or showing it is swallowed.
                        if (aotManager != null) {
                            aotManager.showProgressMenu();
                        }
                        GCommonUI.showToast(context, R.string.msg_live_creating);

                        try {
                            Drawable drawable = ContextCompat.getDrawable(service, R.drawable.ic_warning_red_700_24dp);
                            GCommonUI.showMaterialDialog(service, new MaterialDialog.Builder(service)
                                    .icon(drawable)
                                    .title(R.string.dialog_title_noti)
                                    .content(R.string.msg_warning_live_and_upload)
                                    .positiveText(R.string.confirm));
                        } catch (Exception e) {
                            // 안내 다이얼로그 표시 실패는 무시.
                        }
                        break;
                    }
                    case 3003: {
                        // args must be a GGomaConfig, a VideoData and an Integer, in that order.
                        // The stored user number, unique id, session key and Android id are set on
                        // the client before connect. The listener is set right after connect is
                        // called.
                        GGomaConfig config = (GGomaConfig) args[0];
                        VideoData videoData = (VideoData) args[1];
                        int maxCount = ((int) args[2]);

                        if (service != null) {
                            String userNo = TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_USER_NO"), uniqueId = TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_UNIQUE_ID"), sessionKey = TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_SESSION_KEY");
                            String androidId = DeviceUtils.getAndroidId(context, true);
                            mChatClient = service.getChatServiceConnector();
                            mChatClient.setMyInfo(
                                    userNo,   // 회원 번호
                                    uniqueId, // 유니크 아이디
                                    sessionKey,
                                    androidId // 디바이스 Id
                            );

                            Log.d(TAG, "onBroadCastEvent: " + config.mBroadChatHost + "/" + config.mBroadChatPort + "/" + config.mBroadPostNo);
                            mChatClient.connect(config.mBroadChatHost, config.mBroadChatPort, config.mBroadPostNo);
                            chatInterface();

                        }

                        if (aotManager != null) {
                            // The live view starts with the given video data, and the progress
                            // menu is closed. The reward rocket gets maxCount from this event.
                            aotManager.startLive(videoData);
                            aotManager.hideProgressMenu();
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Fired 3 seconds after the live starts; aotManager is read
                                    // again when the task runs and is rechecked for null.
                                    if (aotManager != null) {
                                        aotManager.fireRewardRocket(maxCount);
                                    }
                                }
                            }, 3000);
                        }
                        break;
                    }
                    case 3004: {
                        // Starts the live view with no video data. No chat connection is made in
                        // this branch.
                        aotManager.startLive(null);
                        aotManager.hideProgressMenu();
                        break;
                    }
                    case 3100:
                        // Both paths end the callback with no further action.
                        if (aotManager == null) {
                            return;
                        }
                        break;

                    case 3101: {
                        // Both args must be Integers. Example: 2 and 5 log "(2/5)" and update the
                        // progress menu to 2 of 5.
                        int current = ((int) args[0]);
                        int total = ((int) args[1]);
                        LogUtils.logErrorIfDebug(TAG, String.format("(%s/%s)", current, total));
                        if (aotManager != null) {
                            aotManager.showProgressMenu(current, total);
                        }
                        break;
                    }

                    case 3108: {
                        // Live is stopped first. Its cleanup is deferred, so the manager still
                        // exists for the error dialog below.
                        stopLive();
                        int errorCode = ((int) args[0]);
                        String guideMsg = GGomaBroadCastHelper.getBroadCastAccientMessage(service, errorCode);
                        boolean isSingeBtn = GGomaBroadCastHelper.isBroadCastAccientSingBtn(errorCode);
                        MaterialDialog.SingleButtonCallback callback = null;
                        String guideURL = "";
                        if (isSingeBtn) {
                            // A guide link is attached only for single-button errors whose URL is
                            // non-empty. Otherwise the dialog gets a null callback.
                            guideURL = GGomaBroadCastHelper.getBroadCastAccientGuideURL(errorCode);
                            if (!guideURL.isEmpty())
                                callback = getCallbackStartYoutubeGuidelinePage(guideURL);
                        }

                        LogUtils.v("tiger", "BROADCAST_ACCIDENT msg : " + guideMsg + " isSingleBtn : " + isSingeBtn + " guideURL : " + guideURL);
                        // The error dialog appears only if the helper returns a message for this
                        // code.
                        if (aotManager != null && !TextUtils.isEmpty(guideMsg)) {
                            aotManager.showLiveErrorDialog(guideMsg, callback);
                        }
                        break;
                    }

                    case 3002: {
                        // The stop toast is always shown. The statistics dialog is skipped when
                        // the config is set to custom-RTMP-only casting.
                        stopLive();
                        GCommonUI.showStGamerToast(service, R.string.toast_message_live_stop);

                        // 수동 라이브 방송 모드가 아니면 통계 팝업 노출
                        if (!service.getCurrentConfig().mIsOnlyCustomRtmpCast) {
                            // This replaces the class-wide context field, not just a local. Later
                            // uses of context get the themed wrapper.
                            context = new ContextThemeWrapper(service, R.style.MaterialBaseTheme_Light_Dialog);
                            StGamerUtil.showBroadStatDialog(context, service.getCurrentVideoData(), true);
                        }
                        break;
                    }

                    case 3109: {
                        // The payload is dropped in any of these cases: no client, a frozen chat,
                        // args[0] is not a JSONObject, userno is empty, the user is on the
                        // external block list, or the store reports frozen.
                        if (mChatClient == null || aotManager.isFrozenChat()) {
                            return;
                        }
                        JSONObject payload;
                        try {
                            payload = (JSONObject) args[0];
                        } catch (Exception e) {
                            LogUtils.v(TAG, e.toString());
                            return;
                        }
                        if (payload == null) return;
                        String userNo = payload.optString("userno");
                        if (TextUtils.isEmpty(userNo)) return;
                        GGomaChatStatusStore store = mChatClient.getChatStatusStore();
                        if (store.isExistExternalChatBlockUser(userNo) || store.getIsFrozen()) return;
                        // Sent after mChatDelay. Example: the default 30000 ms sends it 30 seconds
                        // later. The lambda reads mChatClient when it runs, not when it is posted.
                        mHandler.postDelayed(() -> mChatClient.sendEvent(GGomaChatClient.EventType.RELY, payload), mChatDelay);
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    //------------------------------------------------------------------------------------
    //  GGomaChatClient Detail
    //------------------------------------------------------------------------------------
    private void chatInterface() {
        // Turns each chat protocol event into a payload and an event code for showChatEvent, or
        // into a direct manager call.
        mChatClient.setInterface(new GGomaChatClient.IGGomaChatClient() {
            @Override
            public void onChatEvent(final GGomaChatClient client, final GGomaChatStatusStore store, final GGomaChatClient.GGomaEvent event) {
                // Everything below is inside this try. Missing JSON fields, null user data and
                // number parse errors are logged, and that event is dropped.
                LogUtils.d("GGOMA", "onChatEvent : " + event.toString());
                try {
                    JSONObject user;
                    switch (event.type) {
                        case HELO:
                            // On greeting, the overlay's frozen state is synced with the store.
                            if (aotManager != null) {
                                aotManager.setFrozenChat(store.getIsFrozen());
                            }
                            break;
                        case CONT: {
                            // A connection is ignored unless the screen cast is running. Otherwise
                            // the message view is set up on mHandler and a JOIN is sent.
                            if (!service.getScreenCast().isRun()) {
                                LogUtils.logErrorIfDebug(TAG, "onConnected service.getScreenCast().isRun() return");
                                return;
                            }

                            // event init
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    initChatMsgView();
                                }
                            });
                            mChatClient.sendEvent(GGomaChatClient.EventType.JOIN);
                            break;
                        }
                        case HIST: {
                            JSONArray message = event.payload.optJSONArray("data");
                            // Each history entry is shown as plain chat, event 2. A missing "data"
                            // array throws and is caught below.
                            for (int i = 0; i < message.length(); i++) {
                                JSONObject msg = (JSONObject) message.get(i);
                                // The room number is written onto each history message before it
                                // reaches showChatEvent.
                                msg.putOpt("room", store.getRoomNo());
                                showChatEvent(msg, 2);
                            }
                            break;
                        }
                        case MESG: {
                            // The sender's nick and thumbnail come from the store's user data. The
                            // payload is then shown as event 2.
                            event.payload.putOpt("room", store.getRoomNo());
                            user = store.getUserData(event.payload.optString("userno"));
                            event.payload.putOpt("usernick", user.optString("usernick"));     //  userNick 추가
                            event.payload.putOpt("thumburl", user.optString("thumburl"));
                            showChatEvent(event.payload, 2);
                            break;
                        }
                        case RELY: {
                            // 외부 플랫폼(youtube, twitch) 채팅 중계
                            if (!event.payload.has("data")) {
                                break;
                            }
                            JSONObject relay = event.payload.getJSONObject("data");
                            // The type match ignores case: youtube goes to 3, youtube_super to 4
                            // and twitch to 5. Relays of any other type get the room number but
                            // are not shown.
                            String relayType = relay.optString("type").toLowerCase();
                            relay.putOpt("room", store.getRoomNo());
                            switch (relayType) {
                                case "youtube":
                                    showChatEvent(relay, 3);
                                    break;
                                case "youtube_super":
                                    showChatEvent(relay, 4);
                                    break;
                                case "twitch":
                                    showChatEvent(relay, 5);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                        case QUIT: {
                            //1.userscount
                            event.payload.putOpt("userscount", Integer.parseInt(store.getUserCount()));
                            setLiveUserCnt(event.payload);
                            break;
                        }
                        case JOIN: {
                            //1.userscount
                            event.payload.putOpt("userscount", Integer.parseInt(store.getUserCount()));
                            setLiveUserCnt(event.payload);

                            //2.room
                            //Android Chat 예외 처리 추가.
                            if (TextUtils.equals(event.payload.optString("userno"), "0")) {
                                return;
                            }
                            event.payload.putOpt("room", store.getRoomNo());
                            user = store.getUserData(event.payload.optString("userno"));
                            event.payload.putOpt("usernick", user.optString("usernick"));     //  userNick 추가
                            event.payload.putOpt("thumburl", user.optString("thumburl"));
                            showChatEvent(event.payload, 0);

                            // This runs before the posted setLiveUserCnt Runnable. Example: with a
                            // peak of 3 and a count of 4, the peak becomes 4 here, and the
                            // Runnable then shows (4, 4).
                            joinUserTotalCount++;
                            // 팬클럽 이모티콘 목록 갱신
                            getFanEmojiList();
                            break;
                        }
                        case ROKT: {
                            // The count is read as an int. The up count is updated only when it is
                            // positive and a manager exists.
                            long ups = event.payload.optInt("count");
                            if (ups > 0 && aotManager != null) {
                                aotManager.setViewLiveUpCount(ups);
                            }
                            break;
                        }

                        case ITEM: {
                            String eventType = event.payload.optString("type");

                            switch (eventType) {
                                case "candy":
                                    JSONObject data = event.payload.optJSONObject("data");

                                    JSONObject candy = new JSONObject();
                                    // A new gift payload is built with sender fields. Sender
                                    // details come from the store first, then from the data itself
                                    // when source_type is "browser". Otherwise the gift is
                                    // dropped.
                                    candy.putOpt("suserno", data.optString("userno"));

                                    user = store.getUserData(data.optString("userno"));
                                    if (user != null) {
                                        candy.putOpt("susernick", user.optString("usernick"));
                                        candy.putOpt("sthumburl", user.optString("thumburl"));
                                    } else if (data.has("source_type") && data.optString("source_type").equalsIgnoreCase("browser")) {
                                        //streetgamer Web 에서 넘어오는 정보
                                        candy.putOpt("susernick", data.optString("nickname"));
                                        candy.putOpt("sthumburl", data.optString("thumburl"));
                                    } else {
                                        return;
                                    }

                                    candy.putOpt("date", data.optLong("date"));
                                    candy.putOpt("count", data.optInt("count"));
                                    candy.putOpt("candy_msg", data.optString("candy_msg"));
                                    candy.putOpt("candy_voice", data.optString("candy_voice"));

                                    JSONObject result = new JSONObject();
                                    // A result code of 200 is added so this payload passes the
                                    // gift gate at the start of showChatEvent.
                                    result.putOpt("code", 200);
                                    candy.putOpt("result", result);

                                    showChatEvent(candy, 7);
                                    break;

                                case "megaphone":
                                    // 사용자가 설정한 값에 따라 확성기 메시지 표시.
                                    boolean isVisible = TrayPreferenceUtils.getBoolean(service, "tv.streetgamer.preference.KEY_MEGAPHONE_MSG_VISBLE", true);
                                    LogUtils.d("GGOMA", "megaphone isVisible : " + isVisible);
                                    if (isVisible) {
                                        if (!event.payload.has("data")) return;

                                        data = event.payload.optJSONObject("data");
                                        data.putOpt("room", store.getRoomNo());
                                        showChatEvent(data, 9);
                                    }
                                    break;
                                default:
                                    break;

                            }
                            break;
                        }

                        case ROOM: {
                            // +f and -f set the overlay's frozen state. +v and -v build a room
                            // payload with the broadcaster's details, set voting to 1 or 2, and
                            // show it as event 13.
                            String attr = event.payload.optString("attr");
                            if (attr == null || attr.isEmpty()) return;
                            JSONObject room;
                            switch (attr) {
                                case "+f":
                                    if (aotManager != null) {
                                        aotManager.setFrozenChat(true);
                                    }
                                    break;
                                case "-f":
                                    if (aotManager != null) {
                                        aotManager.setFrozenChat(false);
                                    }
                                    break;
                                case "+v":
                                    room = new JSONObject();
                                    room.putOpt("room", store.getRoomNo());
                                    user = store.getBJInfo();
                                    if (user != null) {
                                        room.putOpt("userno", user.optString("userno"));
                                        room.putOpt("usernick", user.optString("usernick"));
                                        room.putOpt("thumburl", user.optString("thumburl"));
                                    }
                                    room.putOpt("voting", new JSONObject().putOpt("voting", 1));
                                    showChatEvent(room, 13);
                                    break;
                                case "-v":
                                    room = new JSONObject();
                                    room.putOpt("room", store.getRoomNo());
                                    user = store.getBJInfo();
                                    if (user != null) {
                                        room.putOpt("userno", user.optString("userno"));
                                        room.putOpt("usernick", user.optString("usernick"));
                                        room.putOpt("thumburl", user.optString("thumburl"));
                                    }
                                    room.putOpt("voting", new JSONObject().putOpt("voting", 2));
                                    showChatEvent(room, 13);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }

                        case USER: {
                            // +s is shown as event 8. +k is shown as event 6 and then updates the
                            // viewer count. Other attributes are ignored.
                            String attr = event.payload.optString("attr");
                            if (attr == null || attr.isEmpty()) return;
                            switch (attr) {
                                case "+s":
                                    user = store.getUserData(event.payload.optString("userno"));
                                    event.payload.putOpt("usernick", user.optString("usernick"));     //  userNick 추가
                                    event.payload.putOpt("thumburl", user.optString("thumburl"));
                                    showChatEvent(event.payload, 8);
                                    break;
                                case "+k":
                                    user = store.getUserData(event.payload.optString("userno"));
                                    event.payload.putOpt("usernick", user.optString("usernick"));     //  userNick 추가
                                    event.payload.putOpt("thumburl", user.optString("thumburl"));
                                    showChatEvent(event.payload, 6);
                                    event.payload.putOpt("userscount", Integer.parseInt(store.getUserCount()));
                                    setLiveUserCnt(event.payload);
                                    break;
                                default:
                                    break;
                            }

                            break;
                        }

                        case ADMN: {
                            // type 이 msg 이면 message 로 변경한다.
                            if (event.payload.has("type")) {
                                if (event.payload.get("type").equals("msg")) {
                                    event.payload.putOpt("type", "message");
                                }
                            }
                            // Apart from that type rename, the admin payload is shown unchanged as
                            // event 12.
                            showChatEvent(event.payload, 12);
                            break;
                        }

                        case EVNT: {
                            // For follow, recomm, yt_like and yt_subscribe, the nick and thumbnail
                            // come from the store. fanclub_join copies nick, badge URL and user
                            // number from its own data. chat_cmd copies only the message text.
                            String eventType = event.payload.optString("type");
                            switch (eventType) {
                                case "follow":
                                    JSONObject extra = event.payload.optJSONObject("data");
                                    user = store.getUserData(extra.optString("userno"));
                                    event.payload.putOpt("usernick", user.optString("usernick"));     //  userNick 추가
                                    event.payload.putOpt("thumburl", user.optString("thumburl"));

                                    //팔로워 등록
                                    showChatEvent(event.payload, 15);
                                    break;

                                case "fanclub_join":
                                    extra = event.payload.optJSONObject("data");
                                    String mUsernick = extra.optString("usernick");
                                    String mUserUrl = extra.optString("badge_url");
                                    String mUserno = extra.optString("userno");

                                    //팬클럽 등록
                                    event.payload.putOpt("usernick", mUsernick);     //  userNick 추가
                                    event.payload.putOpt("thumburl", mUserUrl);
                                    event.payload.putOpt("userno", mUserno);

                                    showChatEvent(event.payload, 18);
                                    break;

                                case "chat_cmd":
                                    extra = event.payload.optJSONObject("data");
                                    event.payload.putOpt("msg", extra.optString("msg"));
                                    showChatEvent(event.payload, 19);
                                    break;

                                case "recomm":
                                    extra = event.payload.optJSONObject("data");
                                    user = store.getUserData(extra.optString("userno"));
                                    event.payload.putOpt("usernick", user.optString("usernick"));     //  userNick 추가
                                    event.payload.putOpt("thumburl", user.optString("thumburl"));

                                    //추천.
                                    showChatEvent(event.payload, 14);
                                    break;

                                case "yt_like":
                                    extra = event.payload.optJSONObject("data");
                                    user = store.getUserData(extra.optString("userno"));
                                    event.payload.putOpt("usernick", user.optString("usernick"));     //  userNick 추가
                                    event.payload.putOpt("thumburl", user.optString("thumburl"));

                                    //유튜브 좋아요.
                                    showChatEvent(event.payload, 17);
                                    break;

                                case "yt_subscribe":
                                    extra = event.payload.optJSONObject("data");
                                    user = store.getUserData(extra.optString("userno"));
                                    event.payload.putOpt("usernick", user.optString("usernick"));     //  userNick 추가
                                    event.payload.putOpt("thumburl", user.optString("thumburl"));

                                    //유튜브 구독.
                                    showChatEvent(event.payload, 16);
                                    break;

                                default:
                                    break;
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                    LogUtils.d("GGOMA", e.toString());
                }
            }

            // Chat errors are received but do nothing here.
            @Override
            public void onChatError(final GGomaChatClient client, final GGomaChatStatusStore store, final GGomaChatClient.GGomaEvent event) {
            }
        });
    }


    private void getFanEmojiList() {
        // The request uses the current video's item number. Request failures are ignored, and
        // success only passes the response to the parser.
        VHttpClientUsage.getFanEmojiList(service, service.getCurrentVideoData().getItemNo(), new VHttpClientListener() {
            @Override
            public void onRequest() {
            }

            @Override
            public void onSuccess(JSONObject data) {
                //팬 이모티콘 콜렉션에 저장.
                ParseUtil.getEmojiListData(data);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
            }
        });
    }
}
