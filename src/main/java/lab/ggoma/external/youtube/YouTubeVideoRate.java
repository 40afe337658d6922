/*
 * Sends a rating for one YouTube video in the background and, on success only, calls
 * onVideoRateSuccess with null on the UI thread; a failure or a null service produces no callback.
 */
package lab.ggoma.external.youtube;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.api.services.youtube.YouTube;
import com.lanrivio.streetgamer.util.LogUtils;

/**
 * 유튜브 동영상 평가 클래스
 */
public class YouTubeVideoRate extends AsyncTask<Void, Integer, Boolean> {
    private static final String TAG = "GGOMA";

    /**
     * May be null; onPostExecute then returns without doing anything.
     */
    private IYoutubeAsyncVideoRate mInterface = null;
    private String mVideoId;
    /**
     * Passed to the rate call as given; no value check is done here.
     */
    private String mRating;
    private final YouTube mYoutube;


    public YouTubeVideoRate(Context context, YouTube youTube, String videoID, String rating, IYoutubeAsyncVideoRate youtubeAsyncVideoRate) {
        this.mYoutube = youTube;
        this.mVideoId = videoID;
        this.mRating = rating;
        this.mInterface = youtubeAsyncVideoRate;
    }

    @Override
    protected void onPreExecute() {
        LogUtils.d(TAG, "YouTubeVideoRate mVideoId : " + mVideoId + " mRating : " + mRating);
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        // A null service returns false before any request, which onPostExecute treats like any
        // other failure.
        if (mYoutube == null) {
            return false;
        }

        boolean isSuccess = rating();

        return isSuccess;
    }

    @Override
    final protected void onPostExecute(Boolean isSuccess) {
        super.onPostExecute(isSuccess);

        if (mInterface == null) {
            return;
        }

        if (isSuccess) {
            mInterface.onVideoRateSuccess(null);
        }

    }

    /**
     * Returns false without a request only when both id and rating are empty; otherwise any
     * exception from the rate call is logged and turned into false.
     */
    private boolean rating() {

        if (TextUtils.isEmpty(mVideoId)) {
            if (TextUtils.isEmpty(mRating)) {
                return false;
            }
        }

        boolean checkStatus = true;

        try {
            mYoutube.videos().rate(mVideoId, mRating)
                    .execute();

        } catch (Exception e) {
            LogUtils.d(TAG, e.toString());
            checkStatus = false;
        }

        return checkStatus;
    }

    public interface IYoutubeAsyncVideoRate {
        void onVideoRateSuccess(Object object);
    }
}
