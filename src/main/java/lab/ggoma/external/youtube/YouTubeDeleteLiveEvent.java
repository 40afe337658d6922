/*
 * Deletes a YouTube live broadcast by id on a background thread and, on success, notifies the
 * listener on the main thread. Failures are only logged and produce no callback.
 */
package lab.ggoma.external.youtube;

import android.content.Context;
import android.os.AsyncTask;

import com.google.api.services.youtube.YouTube;
import com.lanrivio.streetgamer.util.LogUtils;

public class YouTubeDeleteLiveEvent extends AsyncTask<Void, Integer, String> {
    private static final String TAG = "GGOMA";

    private String mBroadID;
    private IYoutubeAsyncDeleteLiveEvnet mDeleteLiveEventInterface = null;

    private Context mContext;
    private final YouTube mYoutube;

    public interface IYoutubeAsyncDeleteLiveEvnet {
        public void onSuccessDeleteYoutubeLiveEvent();
    }

    public YouTubeDeleteLiveEvent(Context context, final YouTube youtube, String broadID, final IYoutubeAsyncDeleteLiveEvnet listener) {
        mDeleteLiveEventInterface = listener;
        mBroadID = broadID;
        mContext = context;
        mYoutube = youtube;
    }

    @Override
    protected void onPreExecute() {
        LogUtils.d(TAG, "YouTubeDeleteLiveEvent mBroadID : " + mBroadID);
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            // The delete call blocks. Its HTTP status is read only for logging, and any exception,
            // including one from a null client, turns into "fail".
            YouTube.LiveBroadcasts.Delete deletebroadcast = mYoutube.liveBroadcasts().delete(mBroadID);
            deletebroadcast.execute();
            int status = deletebroadcast.getLastStatusCode();

            LogUtils.d(TAG, "liveBroadcastDelete : " + deletebroadcast.toString() + " statuscode : " + status);

            return "success";
        } catch (Exception e) {
            LogUtils.d(TAG, e.toString());
            return "fail";
        }
    }

    /**
     * doInBackground always returns "success" or "fail", so status is never null here. "fail" is
     * dropped without a callback.
     */
    protected final void onPostExecute(String status) {
        if (status.equals("success")) {
            if (mDeleteLiveEventInterface != null) {
                mDeleteLiveEventInterface.onSuccessDeleteYoutubeLiveEvent();
            }
        }
    }
}
