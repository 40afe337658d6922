/*
 * Tests whether the account can create live broadcasts by inserting a throwaway unlisted broadcast
 * and then asking for it to be deleted. The listener receives true only when the test insert
 * succeeded. A null client, an API error or any other exception gives false. The deletion is
 * handed to SGRGoogle as a separate request, and its outcome does not change the result.
 */
package lab.ggoma.external.youtube;

import android.content.Context;
import android.os.AsyncTask;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.util.DateTime;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.LiveBroadcast;
import com.google.api.services.youtube.model.LiveBroadcastContentDetails;
import com.google.api.services.youtube.model.LiveBroadcastSnippet;
import com.google.api.services.youtube.model.LiveBroadcastStatus;
import com.google.api.services.youtube.model.MonitorStreamInfo;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import lab.ggoma.external.SGRGoogle;
import lab.ggoma.utils.GGomaYouTubeHelper;

public class YouTubeLiveEnabledCheck extends AsyncTask<Void, Integer, Boolean> {
    private static final String TAG = "GGOMA";

    private final YouTube mYoutube;
    private Context mContext;

    private IYouTubeLiveEnabledCheck mInterface = null;

    public interface IYouTubeLiveEnabledCheck {
        void onResult(boolean result);
    }

    public YouTubeLiveEnabledCheck(Context context, final YouTube youtubeclient, final IYouTubeLiveEnabledCheck listener) {
        mYoutube = youtubeclient;
        mContext = context;
        mInterface = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        if (mYoutube == null) {
            return false;
        }
        return check();
    }

    /**
     * The result reaches the listener on the main thread; with no listener set it is dropped.
     */
    protected final void onPostExecute(Boolean success) {
        super.onPostExecute(success);

        if (mInterface != null) {
            mInterface.onResult(success);
        }
    }

    private boolean check() {
        LogUtils.d(TAG, "check");
        // Starts false and becomes true only once the test insert returns, so true means the
        // account accepted a live broadcast.
        boolean liveStreamingNotEnabled = false;


        try {
            // 테스트용 라이브 이벤트를 생성했다가 삭제하여 생방송 가능 여부를 확인
            LiveBroadcastSnippet broadcastSnippet = new LiveBroadcastSnippet();
            // The title is the live prefix resource followed by a space; the description also
            // comes from a string resource.
            broadcastSnippet.setTitle(mContext.getString(R.string.prefix_youtube_live) + " ");
            broadcastSnippet.setDescription(mContext.getString(R.string.msg_description_youtube_live));

            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
            inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date startDate = new Date();
            //15초 후를 세팅하기 위하여 15*1000 + now()
            long startMillis = System.currentTimeMillis() + 15 * 1000;
            startDate.setTime(startMillis);
            String startDateTime = inputFormat.format(startDate);

            DateTime startTime = new DateTime(startDateTime);
            broadcastSnippet.setScheduledStartTime(startTime);

            LiveBroadcastContentDetails broadcastContentDetails = new LiveBroadcastContentDetails();
            MonitorStreamInfo monitorStream = new MonitorStreamInfo();
            monitorStream.setEnableMonitorStream(false);
            broadcastContentDetails.setMonitorStream(monitorStream);

            LiveBroadcastStatus broadcastStatus = new LiveBroadcastStatus();
            // Unlisted keeps the test broadcast off public listings while it exists.
            broadcastStatus.setPrivacyStatus("unlisted");

            LiveBroadcast broadcast = new LiveBroadcast();
            broadcast.setKind("youtube#liveBroadcast");
            broadcast.setSnippet(broadcastSnippet);
            broadcast.setStatus(broadcastStatus);
            broadcast.setContentDetails(broadcastContentDetails);

            LiveBroadcast returnedBroadcast = null;
            LogUtils.d(TAG, "================== YouTubeLiveEnabledCheck liveBroadcasts.insert.test.execute ==================");
            // If this call throws, the flag is still false when the catch runs.
            returnedBroadcast = mYoutube.liveBroadcasts().insert("snippet,status,contentDetails", broadcast).execute();
            LogUtils.d(TAG, "================== YouTubeLiveEnabledCheck liveBroadcasts.returnedBroadcast\n" + returnedBroadcast.toPrettyString());
            liveStreamingNotEnabled = true;

            String deleteId = returnedBroadcast.getId();

            LogUtils.d(TAG, "================== liveBroadcasts.delete.test.execute.001 ==================");
            // The deletion is handed off rather than run inline. Its listener only logs, so the
            // returned result neither waits for nor depends on the deletion.
            SGRGoogle.getInstance().youtubeDeleteEvent(mContext, deleteId,
                    new YouTubeDeleteLiveEvent.IYoutubeAsyncDeleteLiveEvnet() {
                        @Override
                        public void onSuccessDeleteYoutubeLiveEvent() {
                            LogUtils.d(TAG, "================== liveBroadcasts.insert.test.execute.delete ==================");
                            LogUtils.d(TAG, "deleteId : " + deleteId);
                        }
                    });
        } catch (GoogleJsonResponseException googleException) {
            LogUtils.d(TAG, "GoogleJsonResponseException : " + googleException);

            // The helper pulls the error reason out of the response; a "liveStreamingNotEnabled"
            // reason leaves the result false.
            String errorReason = GGomaYouTubeHelper.getGoogleJsonResponsReason(googleException);

            if (errorReason.equalsIgnoreCase("liveStreamingNotEnabled"))
                liveStreamingNotEnabled = false;

        } catch (Exception e) {
            LogUtils.d(TAG, e.toString());
        }

        // True only after a successful test insert.
        return liveStreamingNotEnabled;
    }
}
