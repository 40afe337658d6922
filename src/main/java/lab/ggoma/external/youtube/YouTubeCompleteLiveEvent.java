/*
 * Moves one live broadcast to the "complete" state on a background thread and passes "success" or
 * "fail" to a callback on the UI thread. A missing client or an empty broadcast id returns "fail"
 * without any request. An API error saying the transition is redundant counts as success.
 */
package lab.ggoma.external.youtube;

import android.content.Context;
import android.os.AsyncTask;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.youtube.YouTube;
import com.lanrivio.streetgamer.util.LogUtils;

public class YouTubeCompleteLiveEvent extends AsyncTask<Void, Integer, String> {
    private static final String TAG = "GGOMA";

    private final YouTube mYoutube;
    /**
     * The broadcast id to transition; null or empty makes the task return "fail" at once.
     */
    private String mBroadID;
    private IYoutubeAsyncCompleteLiveEvent mInterface = null;
    public interface IYoutubeAsyncCompleteLiveEvent {
        /**
         * Called on the UI thread with either "success" or "fail", despite the name.
         */
        void onSuccessCompleteLiveEvent(String result);
    }

    public YouTubeCompleteLiveEvent(Context context, YouTube youTube, String broadID, IYoutubeAsyncCompleteLiveEvent interfaceInfo) {
        mBroadID = broadID;
        mYoutube = youTube;
        mInterface = interfaceInfo;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(Void... void_param) {
        String strResult = "fail";
        if(null == mYoutube)  {
            return strResult;
        }
        if(null == mBroadID) return strResult;
        if(mBroadID.length() <= 0) return strResult;
        try {
            LogUtils.d(TAG, "\n================== Transition status completed Broadcast ================== IN \n");
            YouTube.LiveBroadcasts.Transition transition = mYoutube.liveBroadcasts().transition("complete", mBroadID,
                    "status");
            transition.execute();
            LogUtils.d(TAG, "\n================== Transition status completed Broadcast ================== OUT \n");

            // getBroadcastStatus reads back the request parameter set above, which is "complete".
            // So any execute that does not throw yields "success".
            String broadcastStatus = transition.getBroadcastStatus();
            if (broadcastStatus != null && broadcastStatus.equals("complete")) {
                strResult = "success";
            }
        } catch (GoogleJsonResponseException e) {
            // A "Redundant" message means the broadcast is already complete, so it is treated as
            // success; other API errors stay "fail".
            if(e.getMessage().contains("Redundant")) {
                LogUtils.d(TAG, "Transition complete Redundant");
                strResult = "success";
            }
        } catch (Exception e) {
            LogUtils.d(TAG, e.toString());
        }
        return strResult;
    }

    @Override
    protected final void onPostExecute(String result) {
        super.onPostExecute(result);
        if(null != mInterface) {
            mInterface.onSuccessCompleteLiveEvent(result);
        }
    }
}
