/*
 * Pushes edits to an existing YouTube live broadcast in the background and reports the result
 * through the nested interface. doInBackground writes privacy and title into the broadcast held by
 * the event data and sends a liveBroadcasts update. It returns the string "success" or "fail",
 * which onPostExecute maps to a callback on the UI thread. mErrorString carries the exception text
 * between the two.
 */
package lab.ggoma.external.youtube;

import android.content.Context;
import android.os.AsyncTask;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.LiveBroadcast;
import com.google.api.services.youtube.model.LiveBroadcastStatus;
import com.lanrivio.streetgamer.util.LogUtils;

import lab.ggoma.config.GGomaConfig;
import lab.ggoma.data.GGomaYoutubeEventData;

public class YouTubeUpdateLiveEvent extends AsyncTask<Void, Integer, String> {
    private static final String TAG = "GGOMA";

    private IYoutubeAsyncUpdateLiveEvent mInterface = null;
    private GGomaYoutubeEventData mEventData;
    private final YouTube mYoutube;
    private Context mContext;
    private GGomaConfig mConfig;

    /**
     * Exception text of the last failed update; stays empty when the failure came from a null
     * service or null event data.
     */
    private String mErrorString = "";

    public YouTubeUpdateLiveEvent(Context context, YouTube youTube, GGomaConfig config, GGomaYoutubeEventData eventData, IYoutubeAsyncUpdateLiveEvent youtubeAsyncLiveEventInterface) {
        this.mContext = context;
        this.mEventData = eventData;
        this.mConfig = config;
        this.mYoutube = youTube;
        this.mInterface = youtubeAsyncLiveEventInterface;
    }

    @Override
    protected void onPreExecute() {}

    @Override
    protected String doInBackground(Void... params) {
        String returnValue = "fail";

        // Without a service or event data no request is made, and the failure callback receives an
        // empty string.
        if (mYoutube == null || mEventData == null) {
            return returnValue;
        }

        try {

            LiveBroadcastStatus status = new LiveBroadcastStatus();
            // Public unless the config flag asks for unlisted.
            status.setPrivacyStatus("public");

            if(mConfig.mIsYouTubeUnregistered) {
                status.setPrivacyStatus("unlisted");
            }

            // Mutates the broadcast object inside mEventData in place, so the caller's copy keeps
            // the new status and title even if the request fails; a missing snippet throws here
            // and ends as a failure.
            mEventData.getBroadcastData().setStatus(status);
            mEventData.getBroadcastData().getSnippet().setTitle(mEventData.getTitle());

            // 유튜브 Live Event 갱신
            LogUtils.d(TAG, "================== liveBroadcasts.update.execute ==================");
            LiveBroadcast returnedBroadcast = mYoutube.liveBroadcasts()
                    .update("snippet,status,contentDetails", mEventData.getBroadcastData()).execute();
            if (returnedBroadcast != null) {
                LogUtils.d(TAG, returnedBroadcast.toPrettyString());
            }
            LogUtils.d(TAG, "================== liveBroadcasts.update.execute OUT ==================");

            // Reached only when update returns without throwing, whether or not a broadcast came
            // back.
            returnValue = "success";

        } catch (Exception e) {
            LogUtils.d(TAG, e.toString());
            mErrorString = e.toString();
        }

        return returnValue;
    }

    @Override
    final protected void onPostExecute(String value) {
        super.onPostExecute(value);

        if(mInterface == null) {
            return;
        }

        // Failure passes the stored text to the listener, then clears it.
        if(value.equals("success")) {
            mInterface.onSuccessUpdateYoutubeLiveEvent();
        } else {
            mInterface.onFailUpdateYoutubeLiveEvent(mErrorString);
            mErrorString = "";
        }
    }

    public interface IYoutubeAsyncUpdateLiveEvent {
        void onSuccessUpdateYoutubeLiveEvent();
        void onFailUpdateYoutubeLiveEvent(String error);
    }
}
