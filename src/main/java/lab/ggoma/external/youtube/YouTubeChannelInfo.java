/*
 * Looks up the signed-in user's own YouTube channel on a background thread and hands it to a
 * callback on the UI thread. After the channel is found, its id is saved to preferences, and two
 * throwaway unlisted broadcasts are created and then deleted. The first tests whether live
 * streaming is enabled; the second, with embedding turned on, tests whether live sharing works.
 * Both results are stored as preference flags. When the lookup fails with an error message and no
 * account email is stored, an error report is sent. The callback then gets that message.
 */
package lab.ggoma.external.youtube;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.util.DateTime;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.google.api.services.youtube.model.LiveBroadcast;
import com.google.api.services.youtube.model.LiveBroadcastContentDetails;
import com.google.api.services.youtube.model.LiveBroadcastSnippet;
import com.google.api.services.youtube.model.LiveBroadcastStatus;
import com.google.api.services.youtube.model.MonitorStreamInfo;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.ui.activity.LoginActivity;
import com.lanrivio.streetgamer.ui.activity.SettingActivity;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import lab.ggoma.external.SGRGoogle;
import lab.ggoma.utils.GGomaDebugHelper;
import lab.ggoma.utils.GGomaYouTubeHelper;

import org.json.JSONObject;

/**
 * 유튜브 채널 정보 조회
 */

public class YouTubeChannelInfo extends AsyncTask<Void, Integer, Channel> {
    private static final String TAG = "GGOMA";

    /**
     * Used both as the context for preferences and strings and as the activity that launches the
     * authorization intent.
     */
    private Activity mAct;
    private final YouTube mYoutube;
    private IYoutubeAsyncChannelInfo mYoutubeAsyncChannelInfo = null;


    /**
     * Cleared at the start of each background run. It holds the text of the last API failure,
     * which is passed to the failure callback; it stays empty when the failure was an
     * authorization prompt.
     */
    private String mErrorReportString = "";


    public interface IYoutubeAsyncChannelInfo {
        void onChannelInfoData(Channel channel);
        void onFailureChannelInfoData(String errorString);
    }

    public YouTubeChannelInfo(Activity act, YouTube youTube, IYoutubeAsyncChannelInfo interfaceInfo) {
        mAct = act;
        mYoutube = youTube;
        mYoutubeAsyncChannelInfo = interfaceInfo;
    }

    /**
     * Creates and starts a task in one call; the callback fires later on the UI thread.
     */
    public static void run(Activity act, YouTube youTube, IYoutubeAsyncChannelInfo interfaceInfo) {
        new YouTubeChannelInfo(act, youTube, interfaceInfo).execute(new Void[]{});
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final Channel doInBackground(Void... void_param) {
        mErrorReportString = "";
        try {
            // Requests only the id, status and snippet parts, and setMine restricts the list to
            // the channel of the authorized account.
            YouTube.Channels.List channelResult = mYoutube.channels().list("id,status,snippet");
            channelResult.setMine(true);
            LogUtils.d(TAG, "channelResult toString : "+channelResult.toString());

            ChannelListResponse response = channelResult.execute();
            LogUtils.d(TAG, "channelResult : "+response.toString());

            List<Channel> channelsList = response.getItems();
            Channel channel = null;
            if(null != channelsList) {
                LogUtils.d(TAG, "channelsList size : "+channelsList.size());
                // Only the first channel in the response is used. Its id is saved so other screens
                // can read it without another API call.
                channel = channelsList.get(0);
                if(null == channel) {
                    return null;
                }
                LogUtils.d(TAG, "channel toPrettyString : "+channel.toPrettyString());
                TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_USER_YOUTUBE_CHANNEL_ID", channel.getId());
            }

            // A missing items list leaves channel null, so the task reports failure with an empty
            // error string.
            if(null == channel) {
                return null;
            }

            // The flag is set to false before the check runs, so anything reading it meanwhile
            // sees live as disabled until the real result is written just below.
            TrayPreferenceUtils.setBoolean(mAct, "tv.streetgamer.preference.KEY_USER_YOUTUBE_CHANNEL_LIVE_ENABLE", false);
            boolean youTubeLiveEnable = liveEnabledcheck();
            TrayPreferenceUtils.setBoolean(mAct, "tv.streetgamer.preference.KEY_USER_YOUTUBE_CHANNEL_LIVE_ENABLE", youTubeLiveEnable);

            try {
                // Sharing starts as false and becomes true only after an insert with embedding
                // enabled succeeds.
                TrayPreferenceUtils.setBoolean(mAct, "tv.streetgamer.preference.KEY_USER_YOUTUBE_CHANNEL_LIVE_SHARE_ENABLE", false);
                if(youTubeLiveEnable) {
                    LiveBroadcastSnippet liveBroadCastSnippet = new LiveBroadcastSnippet();
                    liveBroadCastSnippet.setTitle(mAct.getString(R.string.prefix_youtube_live)+" ");
                    liveBroadCastSnippet.setDescription(mAct.getString(R.string.msg_description_youtube_live));

                    // The start time is set 15 seconds ahead and formatted in UTC; a call at
                    // 12:00:00 UTC gives "…T12:00:15Z".
                    SimpleDateFormat mUTCTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
                    mUTCTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    long startTimeMs = System.currentTimeMillis() + (15*1000); // 최소 15초 후에 시작
                    Date time = new Date();
                    time.setTime(startTimeMs);
                    String startTime = mUTCTimeFormat.format(time);
                    liveBroadCastSnippet.setScheduledStartTime(new DateTime(startTime));

                    LiveBroadcastContentDetails liveBroadCastContentDetails = new LiveBroadcastContentDetails();
                    MonitorStreamInfo monitorStreamInfo = new MonitorStreamInfo();
                    monitorStreamInfo.setEnableMonitorStream(false);
                    liveBroadCastContentDetails.setMonitorStream(monitorStreamInfo);
                    // Unlike the probe in liveEnabledcheck, this broadcast turns on low latency,
                    // DVR and embedding. Its success is what marks sharing as available.
                    liveBroadCastContentDetails.setEnableLowLatency(true);
                    liveBroadCastContentDetails.setEnableDvr(true);
                    liveBroadCastContentDetails.setEnableEmbed(true);

                    LiveBroadcastStatus liveBroadCastStatus = new LiveBroadcastStatus();
                    liveBroadCastStatus.setPrivacyStatus("unlisted");

                    LiveBroadcast broadcast = new LiveBroadcast();
                    broadcast.setId(channel.getId());
                    broadcast.setKind("youtube#liveBroadcast");
                    broadcast.setSnippet(liveBroadCastSnippet);
                    broadcast.setStatus(liveBroadCastStatus);
                    broadcast.setContentDetails(liveBroadCastContentDetails);

                    LogUtils.d(TAG, "================== liveBroadcasts.insert.EnableEmbed.test.execute ==================");
                    YouTube.LiveBroadcasts.Insert BroadCastsInsertRequest = mYoutube.liveBroadcasts().insert(
                            "snippet,status,contentDetails", broadcast);
                    LiveBroadcast returnedBroadcast = BroadCastsInsertRequest.execute();
                    LogUtils.d(TAG, "================== liveBroadcasts.returnedBroadcast\n"+returnedBroadcast.toPrettyString());
                    TrayPreferenceUtils.setBoolean(mAct, "tv.streetgamer.preference.KEY_USER_YOUTUBE_CHANNEL_LIVE_SHARE_ENABLE", true);


                    // The probe broadcast is deleted right away through the shared Google helper;
                    // the callback only logs.
                    SGRGoogle.getInstance().youtubeDeleteEvent(mAct, returnedBroadcast.getId(), new YouTubeDeleteLiveEvent.IYoutubeAsyncDeleteLiveEvnet() {
                        @Override
                        public void onSuccessDeleteYoutubeLiveEvent() {
                            LogUtils.d(TAG, "================== liveBroadcasts.insert.test.execute.delete ==================");
                        }
                    });
                }
            }  catch (Exception e) {
                LogUtils.d(TAG, e.toString());
                if(e.toString().contains("invalidEmbedSetting")) {
                    TrayPreferenceUtils.setBoolean(mAct, "tv.streetgamer.preference.KEY_USER_YOUTUBE_CHANNEL_LIVE_SHARE_ENABLE", false);
                }
            }
            return channel;
        } catch (UserRecoverableAuthIOException e) {
            LogUtils.d(TAG, e.toString());
            // Launches Google's consent screen with request code 1004, which the activity receives
            // in onActivityResult. The error string stays empty, so no report is sent.
            mAct.startActivityForResult(e.getIntent(), 1004);
        } catch (GoogleJsonResponseException e) {
            LogUtils.d(TAG, e.toString());
            mErrorReportString = e.toString();
        } catch (Exception e) {
            LogUtils.d(TAG, e.toString());
            mErrorReportString = e.toString();
        }

        // The report is sent only for real API or other errors, and only when the stored account
        // email is empty or the literal text "null".
        if(!TextUtils.isEmpty(mErrorReportString)) {
            String accountEmail = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_EMAIL_ADDRESS", "");
            if(TextUtils.isEmpty(accountEmail) || TextUtils.equals(accountEmail, "null")) {
                try {
                    JSONObject httpParams = new JSONObject();

                    String reason = "fail_ch_check";
                    // The reason tag names the screen that started the lookup, giving
                    // "fail_ch_check_LoginActivity", "fail_ch_check_SettingActivity" or just
                    // "fail_ch_check".
                    if(mAct instanceof LoginActivity) reason = reason+"_LoginActivity";
                    else if(mAct instanceof SettingActivity) reason = reason+"_SettingActivity";
                    httpParams.put("reason", reason);

                    httpParams.put("message", mErrorReportString);
                    httpParams.put("hidden_email", TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_HIDDEN_EMAIL_ADDRESS", ""));

                    GGomaDebugHelper.errorDataReport(mAct, httpParams);
                } catch (Exception e) {
                    LogUtils.d(TAG, e.toString());
                }
            }
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Channel channel) {
        // A null channel covers every failure path, including the authorization prompt and an
        // empty response.
        if(null != mYoutubeAsyncChannelInfo) {
            if (null == channel) {
                mYoutubeAsyncChannelInfo.onFailureChannelInfoData(mErrorReportString);
            } else {
                mYoutubeAsyncChannelInfo.onChannelInfoData(channel);
            }
        }
    }

    // 테스트 방송을 생성해 라이브 스트리밍 사용 가능 여부 확인
    private boolean liveEnabledcheck() {
        LogUtils.d(TAG, "liveEnabledcheck");
        boolean isEnable = false;
        try {
            LiveBroadcastSnippet liveBroadCastSnippet = new LiveBroadcastSnippet();
            liveBroadCastSnippet.setTitle(mAct.getString(R.string.prefix_youtube_live)+" ");
            liveBroadCastSnippet.setDescription(mAct.getString(R.string.msg_description_youtube_live));

            SimpleDateFormat mUTCTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
            mUTCTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            long startTimeMs = System.currentTimeMillis() + (15*1000); // 최소 15초 후에 시작
            Date time = new Date();
            time.setTime(startTimeMs);
            String startTime = mUTCTimeFormat.format(time);
            liveBroadCastSnippet.setScheduledStartTime(new DateTime(startTime));

            LiveBroadcastContentDetails liveBroadCastContentDetails = new LiveBroadcastContentDetails();
            MonitorStreamInfo monitorStreamInfo = new MonitorStreamInfo();
            monitorStreamInfo.setEnableMonitorStream(false);
            liveBroadCastContentDetails.setMonitorStream(monitorStreamInfo);
            LiveBroadcastStatus liveBroadCastStatus = new LiveBroadcastStatus();
            liveBroadCastStatus.setPrivacyStatus("unlisted");

            LiveBroadcast broadcast = new LiveBroadcast();
            broadcast.setKind("youtube#liveBroadcast");
            broadcast.setSnippet(liveBroadCastSnippet);
            broadcast.setStatus(liveBroadCastStatus);
            broadcast.setContentDetails(liveBroadCastContentDetails);

            LogUtils.d(TAG, "================== YouTubeLiveEnabledCheck liveBroadcasts.insert.EnableLive.test.execute ==================");
            YouTube.LiveBroadcasts.Insert BroadCastsInsertRequest = mYoutube.liveBroadcasts().insert(
                    "snippet,status,contentDetails", broadcast);
            LiveBroadcast returnedBroadcast = BroadCastsInsertRequest.execute();
            LogUtils.d(TAG, "================== YouTubeLiveEnabledCheck liveBroadcasts.returnedBroadcast\n"+returnedBroadcast.toPrettyString());
            // Set before the delete request, so a later delete problem cannot turn a successful
            // probe back into false.
            isEnable = true;

            // Captured as final so the anonymous callback can log the id of the deleted probe.
            final String deleteId = returnedBroadcast.getId();
            SGRGoogle.getInstance().youtubeDeleteEvent(mAct, deleteId, new YouTubeDeleteLiveEvent.IYoutubeAsyncDeleteLiveEvnet() {
                @Override
                public void onSuccessDeleteYoutubeLiveEvent() {
                    LogUtils.d(TAG, "deleteId : "+deleteId);
                }
            });
        } catch (GoogleJsonResponseException e) {
            LogUtils.d(TAG, "GoogleJsonResponseException : "+e);
            if(GGomaYouTubeHelper.getGoogleJsonResponsReason(e).equalsIgnoreCase("liveStreamingNotEnabled")) {
                isEnable = false;
            }
        } catch (Exception e) {
            LogUtils.d(TAG, e.toString());
        }
        return isEnable;
    }
}
