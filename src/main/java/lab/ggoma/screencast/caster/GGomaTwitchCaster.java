/*
 * Publishes to Twitch using account info saved in preferences. standby builds a unique broad id
 * and an RTMP URL ending in the stream key, then hands both to setCasterInfo, whose timer later
 * calls action. action marks the broadcast on air, starts a timer that asks the server to
 * regenerate the thumbnail, and connects a chat bot whose messages are relayed as chat events. ng
 * and cut cancel that timer and stop the bot off the calling thread.
 */
package lab.ggoma.screencast.caster;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;

import java.util.Timer;
import java.util.TimerTask;

import lab.ggoma.chat.twitch.GGomaTwitchChatBot;
import lab.ggoma.config.GGomaBroadConfig;
import lab.ggoma.config.GGomaConfig;

import org.json.JSONObject;

public class GGomaTwitchCaster extends GGomaCaster {

    /**
     * Thumbnail polling sends its first request 60000 ms after going on air, then one every 300000
     * ms.
     */
    private static final int TWITCH_MAKE_THUMNAIL_INVERVAL = 1000 * 60 * 5;
    private static final int TWITCH_MAKE_THUMNAIL_PERFORM_DELAY = 1000 * 60;
    private static final String TWITCH_CLIENT_ID = "YOUR_TWITCH_CLIENT_ID";

    private Timer pollThumnailTimer = null;

    //twitch chatbot
    private GGomaTwitchChatBot mTwitchChatBot = null;

    public GGomaTwitchCaster(Context context) {
        super(context);

        //caster type
        casterType = CasterType.TWITCH_CASTER;

        //caster config
        mConfigKey = GGomaTwitchCaster.class.getSimpleName();
    }

    @Override
    public void standby(GGomaConfig params) {
        super.standby(params);

        GGomaBroadConfig config = new GGomaBroadConfig();
        config.mBroadTitle = params.mBroadTitle;
        config.mBroadDesc = params.mBroadDesc;

        params.addBroadConfig(this.mConfigKey, config);

        // The stored account JSON supplies name, stream_url, stream_key, thum and, later, token.
        // When it is absent or empty, ng() ends the standby that super.standby just began.
        String twitchInfoStr = TrayPreferenceUtils.getString(mContext, "tv.streetgamer.preference.KEY_TWITCH_INFO");

        if (twitchInfoStr == null || twitchInfoStr.isEmpty()) {
            ng();
            return;
        }

        String broadID;
        String broadKey;
        String thumbnailURL;

        try {
            JSONObject twitchInfo = new JSONObject(twitchInfoStr);

            // Joins the account name and the current epoch millis, e.g. user||1234, so each
            // standby gets a distinct id.
            broadID = twitchInfo.optString("name") + "||" + System.currentTimeMillis();
            broadKey = twitchInfo.optString("stream_url");
            thumbnailURL = twitchInfo.optString("thum");

            String streamKey = twitchInfo.optString("stream_key");

            // optString yields an empty string for a missing key and the text null for a JSON
            // null, so both fall back to the fixed ingest URL plus the stream key.
            if (TextUtils.isEmpty(broadKey) || TextUtils.equals(broadKey, "null")) broadKey = "rtmp://live-sel.twitch.tv/app/" + streamKey;

            //undefined 자리에 stream_key를 넣는다
            if(broadKey.contains("undefined")){
                broadKey = broadKey.replace("undefined", streamKey);
            }

            String[] arrStream = broadKey.split("/");
            String lastStr = arrStream[arrStream.length-1];
            if(lastStr.equalsIgnoreCase("app")){
                broadKey = broadKey + streamKey;
            } else {
                String lastSecondStr = arrStream[arrStream.length-2];
                if(lastSecondStr.equalsIgnoreCase("app")&&!lastStr.equalsIgnoreCase(streamKey)){
                    //app 뒤의 키를 stream_key로 바꾼다
                    StringBuilder strBroadKey = new StringBuilder();
                    for(int i=0; i<arrStream.length-1; i++){
                        strBroadKey.append(arrStream[i]);
                        strBroadKey.append("/");
                    }
                    strBroadKey.append(streamKey);
                    broadKey = strBroadKey.toString();
                }
            }
        } catch (Exception e) {
            LogUtils.d(TAG, e.toString());
            ng();
            return;
        }

        // The same URL serves as primary and backup. broadID always contains the separator, so
        // only an empty broadKey can make setCasterInfo raise ACCIDENT 3202 instead of starting
        // the standby timer.
        setCasterInfo(broadID, broadKey, broadKey, thumbnailURL);
    }

    @Override
    protected void action() {
        // Reached from the base standby timer once the wait count passes its limit without going
        // on air. The start transition is posted first. setTransitionStart then cancels the
        // standby timer and emits ONAIR, so the timer schedules no further calls to action.
        super.action();

        postTransition("start", mConfig.getBroadConfig(mConfigKey).mBroadBroadID, "");
        setTransitionStart();

        //polling thumnail
        triggerTwitchThumnailGenerate();

        //chatbot
        twitchChatProcess();
    }

    @Override
    public void ng() {

        // Thumbnail polling is cancelled and the bot is stopped on every call. The base ng clears
        // the flags and emits OFFAIR and ACCIDENT 3201 only on its first call.
        if (pollThumnailTimer != null) {
            pollThumnailTimer.cancel();
            pollThumnailTimer = null;
        }

        // The chat bot is stopped off the calling thread, which may be the timer thread, whenever
        // one was started.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Checked here so no thread is spawned when there is no bot. It is checked again
                // inside because cut's stop thread may clear the field in between.
                if (mTwitchChatBot != null) {
                    Thread thread = new Thread() {
                        @Override
                        public void run() {

                            try {
                                if (mTwitchChatBot != null) {
                                    mTwitchChatBot.stop();
                                    mTwitchChatBot = null;
                                }
                            } catch (Exception e) {
                                LogUtils.d(TAG, e.toString());
                            }
                        }
                    };
                    thread.setPriority(Thread.MIN_PRIORITY);
                    thread.start();
                }
            }
        });

        super.ng();
    }

    @Override
    public void cut() {

        // Only a live broadcast can be cut, so a standby that never went on air sends no OFFAIR
        // event; its standby timer is stopped.
        if(mIsOnAir == false) {
            stopStandby();
            return;
        }

        // Flags are cleared before super.cut, which cancels the standby timer and emits OFFAIR.
        // The stop transition then follows with the broad id and the key stored by setBroadKey.
        mIsOnAir = false;
        mIsStandBy = false;

        super.cut();

        postTransition("stop", mConfig.getBroadConfig(mConfigKey).mBroadBroadID, mConfig.getBroadConfig(mConfigKey).mBroadBroadKey);

        if (pollThumnailTimer != null) {
            pollThumnailTimer.cancel();
            pollThumnailTimer = null;
        }

        // If stop throws, the exception is logged and the field keeps the bot.
        Thread thread = new Thread() {
            @Override
            public void run() {

                try {
                    if (mTwitchChatBot != null) {
                        mTwitchChatBot.stop();
                        mTwitchChatBot = null;
                    }
                } catch (Exception e) {
                    LogUtils.d(TAG, e.toString());
                }
            }
        };
        thread.start();

    }

    /**
     * 트위치 섬네일 생성 명령어
     *
     * 방송 시작 1분 후부터 5분 간격으로 섬네일 생성을 요청한다.
     */
    private void triggerTwitchThumnailGenerate() {
        // Replaces any earlier poller, so repeated calls never leave two timers posting.
        if (pollThumnailTimer != null) {
            pollThumnailTimer.cancel();
            pollThumnailTimer.purge();
            pollThumnailTimer = null;
        }

        pollThumnailTimer = new Timer();
        pollThumnailTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                // The task cancels its own timer once the broadcast is off air, even if cut or ng
                // did not.
                if (mIsOnAir == false && pollThumnailTimer != null) {
                    pollThumnailTimer.cancel();
                    return;
                }

                // Without a post number this tick is skipped but polling continues. Every callback
                // ignores the server's reply.
                String postNo = mConfig.mBroadPostNo;

                if (postNo == null || postNo.isEmpty())
                    return;

                VHttpClientUsage.postThumnailGenTrigger(mContext, postNo, new VHttpClientListener() {
                    @Override
                    public void onRequest() {

                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {

                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {

                    }
                });
            }
        }, TWITCH_MAKE_THUMNAIL_PERFORM_DELAY, TWITCH_MAKE_THUMNAIL_INVERVAL);
    }

    /**
     * twitch chat
     */
    private void twitchChatProcess() {
        // Account info is read again here. If parsing fails, the error is logged and the method
        // returns without a chat bot.
        String twitchInfoStr = TrayPreferenceUtils.getString(mContext, "tv.streetgamer.preference.KEY_TWITCH_INFO");

        String oauth = "";
        String userName = "";
        String channel = "";

        try {
            JSONObject twitchInfo = new JSONObject(twitchInfoStr);

            // For account name user, the bot logs in as user with oauth:<token> and joins #user.
            oauth = "oauth:" + twitchInfo.optString("token");
            userName = twitchInfo.optString("name");
            channel = "#" + twitchInfo.optString("name");
        } catch (Exception e) {
            LogUtils.d(TAG, e.toString());
            return;
        }

        if (oauth == null || userName == null || userName.isEmpty()) return;

        // Any previous bot is stopped synchronously on this thread before a new one replaces it.
        if (mTwitchChatBot != null) {
            mTwitchChatBot.stop();
            mTwitchChatBot = null;
        }

        LogUtils.d(TAG, "GGomaTwitchCaster GGomaTwitchChatBot : " + userName + " channel : " + channel);

        // Each message with a non-empty user and non-empty content becomes a twitch-typed JSON
        // object. The user name serves as both userno and usernick and the current millis as date.
        // The object is relayed through messageRealy as a CHAT_REALY event.
        mTwitchChatBot = new GGomaTwitchChatBot(userName, oauth, TWITCH_CLIENT_ID, new GGomaTwitchChatBot.ITwitchChatBot() {
            @Override
            public void onMessage(String user, String content) {

                LogUtils.d(TAG, "GGomaTwitchCaster onMessage username : " + user + " message : " + content);

                if (user == null || user.isEmpty()) return;
                if (content == null || content.isEmpty()) return;

                try {
                    JSONObject chatMessage = new JSONObject();
                    chatMessage.put("type", "twitch");
                    chatMessage.put("userno", user);
                    chatMessage.put("usernick", user);
                    chatMessage.put("thumburl", "");
                    chatMessage.put("msg", content);
                    chatMessage.put("date", System.currentTimeMillis());

                    messageRealy(chatMessage);
                } catch (Exception e) {
                    LogUtils.v(TAG, e.toString());
                }
            }
        });
        try {
            mTwitchChatBot.connect();
            // The bot is started only when joinChannel returns non-null. Connect or join failures
            // are logged, and the unstarted bot stays assigned until cut or ng stops it.
            if (mTwitchChatBot.joinChannel(channel) != null) {
                mTwitchChatBot.start();
            }
        } catch (Exception e) {
            LogUtils.d(TAG, e.toString());
        }
    }

}
