/*
 * Asks the YouTube Data API whether the authorized account has a subscription to one channel, off
 * the UI thread, and passes the raw outcome to a listener. The result is untyped: a
 * SubscriptionListResponse on success, null when the request throws, and an empty string when no
 * client was given. The listener has to tell these apart by type or by a null check before reading
 * items.
 */
package lab.ggoma.external.youtube;

import android.content.Context;
import android.os.AsyncTask;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SubscriptionListResponse;
import com.lanrivio.streetgamer.util.LogUtils;

/**
 *  Youtube  네트워킹
 * */
public class YouTubeSubcriptionsCheck extends AsyncTask<Void, Integer, Object> {
    private final static String         TAG = "GGOMA";

    public static interface IYoutubeAsyncSubcriptionsCheck {
        void onSubcriptionsCheckEvent(Object obj);
    }

    private IYoutubeAsyncSubcriptionsCheck mInterface = null;

    private final YouTube   mYoutube;
    private String          mForChannelId = "";

    public YouTubeSubcriptionsCheck(Context context, YouTube youtube, String channelId, IYoutubeAsyncSubcriptionsCheck interfaces) {
        super();
        this.mYoutube = youtube;
        this.mForChannelId = channelId;
        this.mInterface = interfaces;
    }

    @Override
    protected Object doInBackground(Void... param) {
        if (this.mYoutube == null) {
            return "";
        }
        return list();
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected final void onPostExecute(Object obj) {
        super.onPostExecute(obj);

        if (mInterface != null) {
            this.mInterface.onSubcriptionsCheckEvent(obj);
        }
    }

    private Object list() {
        try {
            SubscriptionListResponse response = null;

            LogUtils.d(TAG, "\n================== subscriptions list reqeust Broadcast ================== IN \n");
            YouTube.Subscriptions.List subcriptionsList = this.mYoutube.subscriptions().list("id");
            subcriptionsList.setMine(true);
            // With setMine and setForChannelId together, the response lists only the account's
            // subscriptions to mForChannelId, so an empty item list means not subscribed.
            subcriptionsList.setForChannelId(this.mForChannelId);
            response = subcriptionsList.execute();
            // The returned items are not kept here; the whole response goes to the listener.
            response.getItems();
            LogUtils.d(TAG, "subscriptions list getItems : " + response.toPrettyString());
            LogUtils.d(TAG, "\n================== subscriptions list reqeust Broadcast ================== OUT \n");

            return response;


        } catch (Exception e) {
            LogUtils.d(TAG, e.toString());
            return null;
        }

    }   //-- list

}
