/*
 * Lists the live broadcasts of the account behind the given YouTube client on a background thread
 * and delivers the outcome to a listener on the UI thread. doInBackground makes up to three
 * attempts, retrying only on timeouts, and records any other failure text in mErrorString.
 * onPostExecute then reads that field: if it is empty, onLiveStreamList gets the list or null; if
 * not, onError gets the text. An authorization failure instead opens the consent screen on the
 * given activity and cancels the task.
 */
package lab.ggoma.external.youtube;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.LiveBroadcast;
import com.google.api.services.youtube.model.LiveBroadcastListResponse;
import com.lanrivio.streetgamer.util.LogUtils;

import java.util.List;

public class YouTubeLiveList extends AsyncTask<Void, Integer, List<LiveBroadcast>> {
    private final static String TAG = "GGOMA";

    public static interface IYoutubeAsynLiveList {
        void onLiveStreamList(List<LiveBroadcast> streamList);
        void onError(String msg);
    }

    private IYoutubeAsynLiveList mYoutubeAsynLiveListInterface = null;

    private YouTube     mYoutube = null;
    private Activity    mAct = null;
    /**
     * Empty is the success marker, and the constructor resets it, so only a failure inside
     * doInBackground can make onError fire.
     */
    private String mErrorString = "";


    public YouTubeLiveList(Activity act, YouTube youtube, IYoutubeAsynLiveList youtubeAsynLiveListInterface) {
        super();
        this.mAct = act;
        this.mYoutube = youtube;
        this.mErrorString = "";
        this.mYoutubeAsynLiveListInterface = youtubeAsynLiveListInterface;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected final List<LiveBroadcast> doInBackground(Void... param) {
        List<LiveBroadcast> streamList = null;
        // Attempts i = 0, 1 and 2 send the request, and reaching i = 3 gives up. Three timeouts in
        // a row therefore return null with mErrorString still empty, so the listener gets
        // onLiveStreamList(null) rather than onError.
        for (int i = 0; ; i++) {                   //-- 최대 3회 시도
            LogUtils.v(TAG, "YouTubeLiveList doInBackground IN : " + i);
            if (i > 2) {
                return null;
            }
            try {
                // Part "id" asks only for broadcast ids, and setMine limits the list to the
                // authorized account.
                YouTube.LiveBroadcasts.List listLiveBroadcasts = mYoutube.liveBroadcasts().list("id");
                listLiveBroadcasts.setMine(true);

                LiveBroadcastListResponse   liveBroadcastList = listLiveBroadcasts.execute();
                streamList = liveBroadcastList.getItems();

                return streamList;

            } catch (GoogleJsonResponseException e) {
                LogUtils.d(TAG, "GoogleJsonResponseException  : " + e);
                this.mErrorString = e.toString();

                return null;

            } catch (UserRecoverableAuthIOException e) {
                LogUtils.d(TAG, "UserRecoverableAuthIOException  IN : " + e.toString());
                // Starts the consent screen on the caller's activity with request code 1004; that
                // activity's onActivityResult must use the same code and has the answer. The task
                // is cancelled, so the listener hears nothing.
                this.mAct.startActivityForResult(e.getIntent(), 1004);  //REQUEST_AUTHORIZATION
                cancel(false);
                return null;

            } catch (Exception e) {
                LogUtils.d(TAG, e.toString());
                // Only failures whose text contains "timeout" loop back for another attempt; any
                // other text is kept for onError.
                if (e.toString().contains("timeout")) {
                    continue;
                } else {
                    this.mErrorString = e.toString();
                    return null;
                }
            }

        }
    }   //-- doInBackground


    @Override
    protected void onPostExecute(List<LiveBroadcast> streamList) {
        super.onPostExecute(streamList);

        if (mYoutubeAsynLiveListInterface != null) {
            if(mErrorString.isEmpty()){
                this.mYoutubeAsynLiveListInterface.onLiveStreamList(streamList);
            }else{
                this.mYoutubeAsynLiveListInterface.onError(mErrorString);
            }
        }

    }

}
