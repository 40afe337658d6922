/*
 * Runs a viewer's floating overlay and live chat for a ViewerModeService: service overlay events
 * start or stop a session, and chat client events are turned into chat entries, viewer counts and
 * mute or kick handling. On event 1002 it posts overlay creation, connects the chat client with
 * identity values read from tray preferences, registers the chat listener and posts startLive. On
 * event 1003 it posts a delayed teardown. Chat events are enriched with room and user data from
 * the status store and funnelled through showChatEvent, which parses, assigns roles, stores and
 * displays each entry. The fields aotManager, mChatClient, joinUserTotalCount and shutupTimer are
 * shared by chat callbacks, runnables posted to mHandler and a Timer thread that polls the mute
 * state.
 */
package com.lanrivio.streetgamer.ui.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.EventInfo;
import com.lanrivio.streetgamer.data.LiveChatData;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.net.GHttpClientResponseParser;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.ui.service.ViewerModeService;
import com.lanrivio.streetgamer.ui.view.ViewerAotManager;
import com.lanrivio.streetgamer.util.ChatShutupHelper;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.ParseUtil;
import com.lanrivio.streetgamer.util.PermissionUtils;
import com.lanrivio.streetgamer.util.StaticHandlerFactory;
import com.lanrivio.streetgamer.util.TextToSpeechHelper;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;

import java.util.Timer;
import java.util.TimerTask;

import lab.ggoma.chat.GGomaChatClient;
import lab.ggoma.chat.GGomaChatStatusStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Constructing an instance is all a caller does: the constructor builds the handler and registers
 * the service callback, and every other member is private and driven by those callbacks.
 */
public class ViewerModeMediaController {
    private static final String TAG = "GGOMA_" + ViewerModeMediaController.class.getSimpleName();

    /**
     * Holds the same object as service, typed as Context for the tray preference and device id
     * reads.
     */
    private final Context context;
    private ViewerModeService service = null;

    private ViewerAotManager aotManager = null;

    private GGomaChatClient mChatClient = null;

    /**
     * Highest viewer total seen this session. It is seeded from the video's view count on start,
     * raised when a larger count arrives in setLiveUserCnt, incremented on each JOIN, and reset to
     * 0 by the delayed teardown in stopLive.
     */
    private int joinUserTotalCount = 0;

    /**
     * User number read from tray preferences when the overlay is first created and handed to
     * ViewerAotManager.
     */
    private String mOwerUserNo = "";

    public ViewerModeMediaController(ViewerModeService service) {
        this.service = service;
        this.context = service;
        // newHandler is a field initializer, so it is already set when the constructor body runs,
        // even though it is declared further down; mHandler must exist before init, because every
        // registered callback posts to it.
        mHandler = StaticHandlerFactory.create(newHandler);
        init();
    }

    /**
     * Registers the service callback only when a service was given; with a null service the
     * controller receives no events at all.
     */
    private void init() {
        if (service != null) {
            mediaServiceInterface();
        }
    }

    /**
     * Returns early when the overlay draw permission is not granted. It is posted both after
     * overlay creation and on the chat CONT event, so whichever runs once aotManager exists sets
     * up the message view; an earlier run with a null aotManager does nothing.
     */
    private void initChatMsgView() {
        if (!PermissionUtils.requestOverlayDrawPermission(this.service)) {
            return;
        }

        if (this.aotManager != null) {
            this.aotManager.initChatMsgView();
        }
    }

    /**
     * The callback ignores messages; mHandler is used only as a queue for posted runnables.
     */
    private StaticHandlerFactory.IStaticHandler newHandler = new StaticHandlerFactory.IStaticHandler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    private Handler mHandler = null;

    /* 시청자수 설정*/
    private void setLiveUserCnt(final JSONObject data) {
        // Posted so the counter change and the overlay update happen together on the handler
        // thread rather than on the thread that delivered the chat event.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A missing key counts as 0. For example, counts of 5 then 3 leave
                // joinUserTotalCount at 5, and the overlay receives (3, 5) on the second call; the
                // total is raised only while aotManager exists.
                int userCount = data.optInt("userscount", 0);
                if (aotManager != null) {
                    if (userCount > joinUserTotalCount) {
                        joinUserTotalCount = userCount;
                    }

                    aotManager.setViewLiveUserCnt(userCount, joinUserTotalCount);
                }
            }
        });
    }

    /********************************************************************************************************************************************
     ** 채팅 이벤트 & 채팅 메시지 처리
     ********************************************************************************************************************************************/
    private void showChatEvent(JSONObject data, int type) {
        // Events arriving before the overlay exists, or after it was released, are dropped rather
        // than queued.
        if (null == data)
            return;
        if (this.aotManager == null) {
            return;
        }
        //경품 처리 오류시 채팅창에 보이지 않도록 조치
        if (type == 7) {
            // Gift events (type 7) go on only when result.code is 200; with no result object the
            // code stays -1 and the event is discarded. The candy branches of the ITEM handler
            // always set code 200 so their entries pass this check.
            LogUtils.n(TAG, "onGiftPointEvent : " + data.toString());
            int resultCode = -1;
            JSONObject jsonObject = data.optJSONObject("result");
            if (jsonObject != null) {
                resultCode = jsonObject.optInt("code");
                jsonObject.optString("message");
            }

            if (resultCode != 200) {
                return;
            }
        }
        // Entries that fail to parse or have an empty user number are dropped, except type 19,
        // which comes from chat_cmd events built without a user number.
        LiveChatData liveChatData = GHttpClientResponseParser.parseLiveChatData(this.service, data, type);

        if (liveChatData != null && (!TextUtils.isEmpty(liveChatData.getUserNo()) || liveChatData.getType() == 19)) {
            /**
             * 운영자 권한
             * */
            if (aotManager.getManagerHashSet() != null
                    && aotManager.getManagerHashSet().contains(liveChatData.getUserNo())) {//운영자 권한을 가진 아이디라면 운영진 역할로 변경
                liveChatData.setRole("manager");
            } else if (aotManager.getGameMasterHashSet() != null && aotManager.getGameMasterHashSet().contains(liveChatData.getUserNo())) {
                // For the gm role the gift image comes from the current video's event info JSON;
                // if that text is malformed, the error is logged and the entry is still shown,
                // just without an image.
                liveChatData.setRole("gm");
                if (this.service.getCurrentVideoData() != null
                        && !TextUtils.isEmpty(this.service.getCurrentVideoData().getEventInfo())) {
                    try {
                        EventInfo eventInfo  = GHttpClientResponseParser
                                .parseEventInfo(new JSONObject(this.service.getCurrentVideoData().getEventInfo()));
                        if (eventInfo!= null) {
                            liveChatData.setGiftImgUrl(eventInfo.getCandyUrl());
                        }
                    } catch (JSONException e) {
                        LogUtils.w(TAG, "JSONException : ", e);
                    }
                }
            }
            // Every accepted entry goes into the full list, whether or not anything is displayed
            // now. When the full list is open it is refreshed, and type 4 (youtube_super relays)
            // also plays a bell. When the list is collapsed, a bubble is shown except for types 4,
            // 7 and 14 through 19.
            aotManager.addChatDataList(liveChatData); // 전체보기 채팅리스트 아답터에는 모든 채팅메시지 저장

            if (aotManager.isShownAllChatList()) {
                if (aotManager.getLiveChatDataArrayList() != null) {
                    aotManager.refreshChatList();
                }
                if (liveChatData.getType() == 4) {
                    GCommonUI.playBellSound(this.service);
                }
            }
            try {
                if (this.mChatClient != null) {
                    Integer.parseInt(this.mChatClient.getChatStatusStore().getUserCount());
                }
            } catch (Exception e) {
                //ignore parse exception
            }

            //채팅창이 축소되어 있을때
            if (!aotManager.isShownAllChatList()
                    // 아래 타입은 말풍선으로 표시하지 않음
                    && type != 7
                    && type != 14
                    && type != 15
                    && type != 17
                    && type != 16
                    && type != 4
                    && type != 18
                    && type != 19) {
                //채팅창에 알림 이벤트를 표시
                aotManager.showChatMsgView(liveChatData);
            }
            //정지 차단 이벤트 처리
            if (type == 6) {
                // Kick (6) and mute (8) handling runs after the entry has been added, and both act
                // only when the target user number equals the local user's.
                kickUser(liveChatData);
            } else if (type == 8) {
                shutupUser(liveChatData);
            }
        }
    }

    /********************************************************************************************************************************************
     ** AOT 매니저
     ********************************************************************************************************************************************/
    private void createAotManager() {
        LogUtils.n(TAG, "AotManager Create!");
        // A second start event keeps the existing manager and its chat list and only shows the
        // menu again; the setup below runs once per manager.
        if (this.aotManager != null) {
            this.aotManager.showMenuView();
            return;
        }
        this.mOwerUserNo = TrayPreferenceUtils.getString(this.context, "tv.streetgamer.preference.KEY_USER_NO");
        this.aotManager = new ViewerAotManager(this.service, this.service.getWindowManager(), mHandler, mOwerUserNo);
        // Starts the new manager with an empty chat list.
        this.aotManager.clearChatDataList();

        this.aotManager.setCallback(new ViewerAotManager.Callback() {
            @Override
            public void onClickSettingLiveButton(View v) {
                // Only the streaming-setting confirm button is handled; clicks on any other view
                // id are ignored.
                switch (v.getId()) {
                    case R.id.v_streaming_setting_confirm:
                        service.broadCastCreateEvent();
                        break;
                }
            }
        });

        if (this.aotManager != null) {
            this.aotManager.showMenuView();
        }
    }

    /**
     * The synchronized keyword covers only the posting. The work runs 500 ms later on the handler
     * thread: hide overlay views, disconnect chat, clear the chat list, shut down text-to-speech
     * and reset the total to 0.
     */
    private synchronized void stopLive() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (aotManager != null) {
                    aotManager.hideProgressMenu();
                    // Passes -1 as the current count with the retained total, so the overlay keeps
                    // the session maximum while live counting stops.
                    aotManager.setViewLiveUserCnt(-1, joinUserTotalCount);
                    aotManager.setViewLiveUpCount(0);
                    aotManager.finishChatMsgView();
                    aotManager.hideAllChatListView();
                }

                if (service != null) {
                    // The chat client is disconnected but the field keeps its reference, so later
                    // null checks on mChatClient still pass.
                    if (mChatClient != null) {
                        mChatClient.disconnect();
                    }
                }

                if (aotManager != null) {
                    aotManager.clearChatDataList();
                }

                TextToSpeechHelper.shutdown();

                joinUserTotalCount = 0;

            }
        }, 500);
    }

    private void mediaServiceInterface() {
        /** 플로팅 AOT EVENT 처리 **/
        this.service.setMediaServiceInterface(new ViewerModeService.IMediaService() {
            @Override
            public void onAOTEvent(int type, Object... args) {
                // Event codes other than 1002 and 1003 are ignored.
                switch (type) {
                    // createAotManager is posted rather than called. The startLive call below is
                    // posted too, so it runs after the overlay has been created.
                    case 1002: { // AOT 시작
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (service == null)
                                    return;
                                createAotManager();
                                initChatMsgView();
                            }
                        });

                        // args[0] must be a VideoData; any other argument makes this cast throw
                        // inside the service callback.
                        final VideoData videoData = (VideoData) args[0];
                        if (service != null) {
                            String mUserNo = TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_USER_NO");
                            String mUniqueId = TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_UNIQUE_ID");
                            String mSessionKey = TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_SESSION_KEY");
                            String deviceKey = DeviceUtils.getAndroidId(context, true);
                            try {
                                // A null or non-numeric view count leaves the previous total
                                // unchanged; for example, "120" seeds the total at 120 before any
                                // chat counts arrive.
                                joinUserTotalCount = Integer.valueOf(videoData.getViewCnt());
                            } catch (Exception e) {
                                //ignore parse exception
                            }

                            mChatClient = service.getChatServiceConnector();
                            // The local identity is set on the client before connect is called
                            // with the video's chat host, port and item number.
                            mChatClient.setMyInfo(mUserNo, mUniqueId, mSessionKey, deviceKey);
                            mChatClient.connect(videoData.getChatServerHost(),
                                    videoData.getChatServerPort(),
                                    videoData.getItemNo()
                            );
                            // The listener is registered right after the connect call, on the same
                            // client instance that connect used.
                            chatInterface();
                        }

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (aotManager != null) {
                                    aotManager.startLive();
                                    aotManager.hideProgressMenu();
                                }
                            }
                        });
                    }
                    break;
                    case 1003: { // AOT 종료
                        // args[0] must be a Boolean; a null or other type fails here before
                        // stopLive is posted.
                        final boolean isTerminated = (boolean) args[0];
                        stopLive();

                        // When terminated, the manager is released and nulled at once, before the
                        // 500 ms teardown runs. That runnable then skips the overlay steps and
                        // only disconnects chat, shuts down text-to-speech and resets the total.
                        if (isTerminated && aotManager != null) {
                            aotManager.release();
                            aotManager = null;
                        }
                    }
                    break;
                }
            }
        });
    }

    /**
     * Needs mChatClient to be set; it is called only from the start path, right after the client
     * is fetched and connected.
     */
    private void chatInterface() {


        // Every branch runs inside one try block, so a JSON error, a null lookup or a non-numeric
        // user count is logged and only that event is lost. A return inside a case leaves the
        // whole callback, not just the switch.
        mChatClient.setInterface(new GGomaChatClient.IGGomaChatClient() {
            @Override
            public void onChatEvent(GGomaChatClient sender, GGomaChatStatusStore store, GGomaChatClient.GGomaEvent event) {
                LogUtils.d("GGOMA", "onChatEvent : " + event.toString());
                try {
                    JSONArray arr = null;
                    switch (event.type) {
                        case HELO:
                            // info of myself
                            if (aotManager != null)
                                aotManager.setFrozenChat(store.getIsFrozen());
                            break;
                        case CONT:
                            // success to connect
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    initChatMsgView();
                                }
                            });
                            mChatClient.sendEvent(GGomaChatClient.EventType.JOIN);
                            break;
                        case QUIT:
                            // someone quit
                            event.payload.putOpt("userscount", Integer.parseInt(store.getUserCount()));
                            setLiveUserCnt(event.payload);
                            break;
                        case MESG:
                            // message from someone
                            event.payload.putOpt("room", store.getRoomNo());
                            JSONObject userD = store.getUserData(event.payload.optString("userno"));
                            event.payload.putOpt("usernick", userD.optString("usernick"));
                            event.payload.putOpt("thumburl", userD.optString("thumburl"));
                            showChatEvent(event.payload, 2);

                            break;
                        case HIST:
                            // history of messages
                            arr = event.payload.optJSONArray("data");
                            // Each history entry is tagged with the current room and shown as type
                            // 2, in array order.
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject j = (JSONObject) arr.get(i);
                                j.putOpt("room", store.getRoomNo());
                                showChatEvent(j, 2);
                            }
                            break;
                        case ROOM:
                            // room has updated
                            String d = event.payload.optString("attr");
                            // An empty attr ends handling of the whole event.
                            if (d == null || d.isEmpty()) {
                                return;
                            }
                            switch (d) {
                                case "+v":
                                    // Voting on and off have no payload to forward, so a message
                                    // is built from the store's BJ info with voting set to 1 for
                                    // "+v" or 2 for "-v" and shown as type 13; without BJ info the
                                    // message has only room and voting.
                                    JSONObject msg = new JSONObject();
                                    msg.putOpt("room", store.getRoomNo());
                                    JSONObject bj = store.getBJInfo();
                                    if (bj != null) {
                                        msg.putOpt("userno", bj.optString("userno"));
                                        msg.putOpt("usernick", bj.optString("usernick"));
                                        msg.putOpt("thumburl", bj.optString("thumburl"));
                                    }
                                    JSONObject weV = new JSONObject();
                                    weV.putOpt("voting", 1);
                                    msg.putOpt("voting", weV);
                                    showChatEvent(msg, 13);
                                    break;
                                case "-v":
                                    msg = new JSONObject();
                                    msg.putOpt("room", store.getRoomNo());
                                    bj = store.getBJInfo();
                                    if (bj != null) {
                                        msg.putOpt("userno", bj.optString("userno"));
                                        msg.putOpt("usernick", bj.optString("usernick"));
                                        msg.putOpt("thumburl", bj.optString("thumburl"));
                                    }
                                    weV = new JSONObject();
                                    weV.putOpt("voting", 2);
                                    msg.putOpt("voting", weV);
                                    showChatEvent(msg, 13);
                                    break;
                                case "+f":
                                    // "+f" and "-f" only toggle the frozen state of the overlay's
                                    // chat input and add no chat entry.
                                    if (aotManager != null) {
                                        aotManager.setFrozenChat(true);
                                    }
                                    break;
                                case "-f":
                                    if (aotManager != null) {
                                        aotManager.setFrozenChat(false);
                                    }
                                    break;
                                default:
                            }
                            break;
                        case USER:
                            // user has updated
                            d = event.payload.optString("attr");
                            if (d == null || d.isEmpty()) {
                                return;
                            }
                            switch (d) {
                                case "+k":
                                    // A kick is shown as type 6 (which triggers kickUser), and
                                    // then the user count is refreshed from the store, since the
                                    // kicked user leaves the room.
                                    userD = store.getUserData(event.payload.optString("userno"));
                                    event.payload.putOpt("usernick", userD.optString("usernick"));
                                    event.payload.putOpt("thumburl", userD.optString("thumburl"));
                                    showChatEvent(event.payload, 6);
                                    //사용자 수 갱신
                                    event.payload.putOpt("userscount", Integer.parseInt(store.getUserCount()));
                                    setLiveUserCnt(event.payload);
                                    break;
                                // Attribute changes "+m" and "-m" are received but have no effect
                                // here.
                                case "+m":
                                    break;
                                case "-m":
                                    break;
                                case "+s":
                                    // A mute is shown as type 8, which triggers shutupUser; unlike
                                    // a kick it leaves the user count alone.
                                    userD = store.getUserData(event.payload.optString("userno"));
                                    event.payload.putOpt("usernick", userD.optString("usernick"));
                                    event.payload.putOpt("thumburl", userD.optString("thumburl"));
                                    showChatEvent(event.payload, 8);
                                    break;
                            }
                            break;
                        case ROKT:
                            // optInt yields 0 for a missing count, and only positive counts update
                            // the like display.
                            long cnt = event.payload.optInt("count");
                            if (cnt > 0 && aotManager != null) {
                                aotManager.setViewLiveUpCount(cnt);//좋아요
                            }
                            break;
                        case JOIN:
                            // someone has joined
                            event.payload.putOpt("userscount", Integer.parseInt(store.getUserCount()));
                            setLiveUserCnt(event.payload);
                            if (TextUtils.equals(event.payload.optString("userno"), "0")) {
                                return;
                            }
                            event.payload.putOpt("room", store.getRoomNo());
                            userD = store.getUserData(event.payload.optString("userno"));
                            event.payload.putOpt("usernick", userD.optString("usernick"));
                            event.payload.putOpt("thumburl", userD.optString("thumburl"));
                            showChatEvent(event.payload, 0);
                            // Incremented on every announced join, separately from the maximum
                            // applied in the posted setLiveUserCnt runnable, so the total can
                            // exceed the store's current count; for example, store count 4 with
                            // total 4 becomes a total of 5.
                            joinUserTotalCount++;

                            //팬이모티콘 리스트 요청
                            getFanEmojiList();
                            break;
                        case ADMN:
                            // attack from admin
                            if (event.payload.has("type") && event.payload.get("type").equals("msg")) {
                                event.payload.putOpt("type", "message");
                            }
                            showChatEvent(event.payload, 12);
                            break;
                        case EVNT:
                            // issue event
                            String evtype = event.payload.optString("type");
                            switch (evtype) {
                                case "follow": // follow event
                                    // For follow, recommendation, subscribe and like events, the
                                    // user number sits inside the data object; a missing data
                                    // object throws and the event is dropped by the outer catch.
                                    userD = store.getUserData(event.payload.optJSONObject("data").optString("userno"));
                                    event.payload.putOpt("usernick", userD.optString("usernick"));
                                    event.payload.putOpt("thumburl", userD.optString("thumburl"));
                                    showChatEvent(event.payload, 15);
                                    break;
                                case "recomm": // recommendation
                                    userD = store.getUserData(event.payload.optJSONObject("data").optString("userno"));
                                    event.payload.putOpt("usernick", userD.optString("usernick"));
                                    event.payload.putOpt("thumburl", userD.optString("thumburl"));
                                    showChatEvent(event.payload, 14);
                                    break;
                                case "notice": // announcement
                                    // Notices are accepted but produce no chat entry.
                                    break;
                                case "yt_subscribe": // youtube simple subscribe
                                    userD = store.getUserData(event.payload.optJSONObject("data").optString("userno"));
                                    event.payload.putOpt("usernick", userD.optString("usernick"));
                                    event.payload.putOpt("thumburl", userD.optString("thumburl"));
                                    showChatEvent(event.payload, 16);
                                    break;
                                case "yt_like": // youtube like
                                    userD = store.getUserData(event.payload.optJSONObject("data").optString("userno"));
                                    event.payload.putOpt("usernick", userD.optString("usernick"));
                                    event.payload.putOpt("thumburl", userD.optString("thumburl"));
                                    showChatEvent(event.payload, 17);
                                    break;
                                case "fanclub_join": // youtube membership join
                                    // Membership joins take nickname, badge image and user number
                                    // from the event's own data rather than from the store, so
                                    // they display even for users the store does not know; they
                                    // are shown as type 18.
                                    JSONObject data = event.payload.optJSONObject("data");
                                    event.payload.putOpt("usernick", data.optString("usernick"));
                                    event.payload.putOpt("thumburl", data.optString("badge_url"));
                                    event.payload.putOpt("userno", data.optString("userno"));
                                    showChatEvent(event.payload, 18);
                                    break;
                                case "chat_cmd": // youtube chat command
                                    data = event.payload.optJSONObject("data");
                                    // Chat commands copy only the message text and carry no user
                                    // number, which is why showChatEvent lets type 19 through
                                    // without one.
                                    event.payload.putOpt("msg", data.optString("msg"));
                                    showChatEvent(event.payload, 19);
                                    break;
                                default:
                            }
                            break;
                        case ITEM:
                            // point event
                            String etype = event.payload.optString("type");
                            switch (etype) {
                                case "candy":
                                    JSONObject data = event.payload.optJSONObject("data");
                                    // A candy gift is rebuilt in the shape type 7 parsing reads:
                                    // sender fields prefixed with s, the count, message and voice
                                    // fields, and a result code of 200 so the gift check passes.
                                    JSONObject rst = new JSONObject();
                                    rst.putOpt("suserno", data.optString("userno"));
                                    JSONObject userInfo = store.getUserData(data.optString("userno"));
                                    if (userInfo != null) {
                                        rst.putOpt("susernick", userInfo.optString("usernick"));
                                        rst.putOpt("sthumburl", userInfo.optString("thumburl"));
                                        rst.putOpt("date", data.optLong("date"));
                                        rst.putOpt("count", data.optInt("count"));
                                        rst.putOpt("candy_msg", data.optString("candy_msg"));
                                        rst.putOpt("candy_voice", data.optString("candy_voice"));
                                        JSONObject result = new JSONObject();
                                        result.putOpt("code", 200);
                                        rst.putOpt("result", result);
                                        showChatEvent(rst, 7);
                                    } else {
                                        //브라우저인 경우
                                        if (data.has("source_type") && data.optString("source_type").equalsIgnoreCase("browser")) {
                                            rst.putOpt("susernick", data.optString("nickname"));
                                            rst.putOpt("sthumburl", data.optString("thumburl"));
                                            rst.putOpt("date", data.optLong("date"));
                                            rst.putOpt("count", data.optInt("count"));
                                            rst.putOpt("candy_msg", data.optString("candy_msg"));
                                            rst.putOpt("candy_voice", data.optString("candy_voice"));
                                            JSONObject result = new JSONObject();
                                            result.putOpt("code", 200);
                                            rst.putOpt("result", result);
                                            showChatEvent(rst, 7);
                                        }
                                    }
                                    break;
                                case "megaphone":
                                    // Megaphone messages are shown by default and are skipped only
                                    // when the preference is set to false; they also need a data
                                    // object and are shown as type 9 with the room added.
                                    boolean isVisible = TrayPreferenceUtils.getBoolean(service, "tv.streetgamer.preference.KEY_MEGAPHONE_MSG_VISBLE", true);
                                    LogUtils.d("GGOMA", "megaphone isVisible : " + isVisible);
                                    if (!isVisible) {
                                        return;
                                    }
                                    if (!event.payload.has("data")) {
                                        return;
                                    }
                                    data = event.payload.optJSONObject("data");
                                    data.putOpt("room", store.getRoomNo());
                                    showChatEvent(data, 9);
                                    break;
                            }
                            break;
                        case RELY:
                            if (!event.payload.has("data")) {
                                return;
                            }
                            // getJSONObject throws when data is not an object, which the outer
                            // catch logs.
                            JSONObject payload = event.payload.getJSONObject("data");
                            // The relay type is lowercased before matching, so "YouTube" and
                            // "youtube" both map to type 3; youtube_super maps to 4, twitch to 5,
                            // and any other type is dropped.
                            String relType = payload.optString("type").toLowerCase();
                            payload.putOpt("room", store.getRoomNo());
                            switch (relType) {
                                case "youtube": {
                                    showChatEvent(payload, 3);
                                }
                                break;
                                case "youtube_super": {
                                    showChatEvent(payload, 4);
                                }
                                break;
                                case "twitch": {
                                    showChatEvent(payload, 5);
                                }
                                break;
                            }
                            break;
                    }
                } catch (Exception e) {
                    LogUtils.d("GGOMA", e.toString());
                }
            }

            @Override
            public void onChatError(GGomaChatClient sender, GGomaChatStatusStore store, GGomaChatClient.GGomaEvent event) {

            }
        });
    }

    /**
     * 팬클럽 이모티콘 목록 요청
     */
    private void getFanEmojiList() {
        // Requests the list for the current video's item number. It is called from inside the chat
        // callback's try block, so a null current video is caught there; a failed request is
        // silently ignored.
        VHttpClientUsage.getFanEmojiList(service, service.getCurrentVideoData().getItemNo(), new VHttpClientListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(JSONObject response) {
                ParseUtil.getEmojiListData(response);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {

            }
        });
    }

    /******************************************************************************************
     * 채팅 이벤트
     ******************************************************************************************/
    private void kickUser(final LiveChatData liveChatData) {
        // Waits 2 seconds before acting. If the kicked user is the local user, a toast is shown
        // and the service's onDestroy is called directly; kicks of other users only appear in
        // chat.
        mHandler.postDelayed(() -> {
            if (mChatClient == null) {
                return;
            }
            String mUserNo = TrayPreferenceUtils.getString(service, "tv.streetgamer.preference.KEY_USER_NO");

            if (TextUtils.equals(liveChatData.getUserNo(), mUserNo)) {
                GCommonUI.showToast(service, R.string.msg_chat_kick_user);
                service.onDestroy();
            }
        }, 2000);
    }

    /**
     * Non-null exactly while a mute poll is running; the null check in startShutupTimer keeps a
     * second mute from starting a second timer.
     */
    private Timer shutupTimer = null;

    private void shutupUser(final LiveChatData liveChatData) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mChatClient == null) {
                    return;
                }
                String mUserNo = TrayPreferenceUtils.getString(service, "tv.streetgamer.preference.KEY_USER_NO");

                if (TextUtils.equals(liveChatData.getUserNo(), mUserNo)) {

                    // Records the mute start time for the current room in ChatShutupHelper; the
                    // polling task later asks that helper whether the room is still muted.
                    ChatShutupHelper.setShutupRoomMapData(service, mChatClient.getChatStatusStore().getRoomNo(), (System.currentTimeMillis()));
                    // 차단 toaster 메시지 표시
                    GCommonUI.showToast(service, R.string.msg_chat_shutup_user);

                    // Input is disabled before the timer starts, so even an immediate unmute
                    // result re-enables it in the right order on the handler thread.
                    shutupInputChat(true);

                    //채팅 금지 해제 타이머 기동
                    startShutupTimer();
                }
            }
        });
    }

    private void shutupInputChat(boolean isShutup) {
        if (aotManager != null) {
            aotManager.setShutup(isShutup);
        }
    }

    private void startShutupTimer() {
        //10초마다 채팅 금지 상태 체크
        if (shutupTimer == null) {
            // The first run has no delay, so if the helper already reports the room as unmuted,
            // input is restored on the next handler turn; otherwise the task checks again every 10
            // seconds.
            TimerTask shutupTask = new TimerTask() {
                @Override
                public void run() {
                    // This runs on the Timer thread, not mHandler. Once the room is no longer
                    // muted, it posts the cancel and the input restore to mHandler.
                    if (!ChatShutupHelper
                            .isShutupRoom(service, mChatClient.getChatStatusStore().getRoomNo())) {
                        //채팅 금지 해제 상태
                        mHandler.post(() -> stopShutuptimer());
                    }
                }
            };

            // Creation here and cancellation in stopShutuptimer both happen on the handler thread,
            // so the null check and the reset of shutupTimer never overlap.
            shutupTimer = new Timer();
            shutupTimer.schedule(shutupTask, 0L, 10000L);
        }
    }

    /**
     * Cancels the Timer and clears the field so a later mute can start a new one; input is
     * re-enabled even when no timer was running.
     */
    private void stopShutuptimer() {
        if (shutupTimer != null) {
            shutupTimer.cancel();
            shutupTimer = null;

        }
        shutupInputChat(false);
    }
}
