/*
 * Subscribes the authorized account to a channel, or deletes a subscription, through the YouTube
 * Data API off the UI thread, then reports success or failure to a listener. The constructor fixes
 * the mode: with isInsert true it builds and inserts a subscription for mForChannelId, and with
 * false it deletes using that same string. subcriptions() turns any exception into false, and a
 * missing client gives false before any request is made. On success the listener receives
 * returnedInsert: the created subscription in insert mode, null in delete mode.
 */
package lab.ggoma.external.youtube;

import android.content.Context;
import android.os.AsyncTask;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.Subscription;
import com.google.api.services.youtube.model.SubscriptionSnippet;
import com.lanrivio.streetgamer.util.LogUtils;

/**
 *  Youtube  네트워킹
 * */
public class YouTubeSubcriptions extends AsyncTask<Void, Integer, Boolean> {
    private final static String     TAG = "GGOMA";


    public static interface IYoutubeAsyncSubcriptions {
        void onSubcriptionsSuccess(Object returnedObj);
        void onSubcriptionsFail();
    }

    private IYoutubeAsyncSubcriptions mInterface = null;

    private final YouTube   mYoutube;
    private boolean         mIsInsert = false;
    private String          mForChannelId = "";

    /**
     * Filled only by a successful insert; the constructor sets it to null, so a delete run passes
     * null to onSubcriptionsSuccess.
     */
    private Subscription    returnedInsert = null;


    public YouTubeSubcriptions(Context context, YouTube youtube, String channelId, boolean isInsert, IYoutubeAsyncSubcriptions interfaces) {
        super();
        this.mYoutube = youtube;
        this.mForChannelId = channelId;
        this.mIsInsert = isInsert;
        this.mInterface = interfaces;

        this.returnedInsert = null;
    }

    @Override
    protected Boolean doInBackground(Void... param) {
        if (this.mYoutube == null) {
            return false;
        }
        return subcriptions();
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected final void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        if (mInterface != null) {
            // result always comes from doInBackground as true or false, so unboxing it here never
            // sees null.
            if (result) {
                this.mInterface.onSubcriptionsSuccess(this.returnedInsert);
            } else {
                this.mInterface.onSubcriptionsFail();
            }
        }
    }

    private boolean subcriptions() {
        LogUtils.d(TAG, "subscriptions mIsInsert : " + this.mIsInsert + " mForChannelId : " + mForChannelId);

        boolean result = false;
        try {
            if (mIsInsert) {
                ResourceId resourceId = new ResourceId();
                resourceId.setChannelId(mForChannelId);
                // The resource id names a channel, so the request subscribes to mForChannelId.
                // Part "snippet" on the insert matches the only fields set here.
                resourceId.setKind("youtube#channel");

                SubscriptionSnippet snippet = new SubscriptionSnippet();
                snippet.setResourceId(resourceId);

                Subscription subscription = new Subscription();
                subscription.setSnippet(snippet);

                LogUtils.d(TAG, "\n==================  Subscription insert in ==================\n");
                returnedInsert = this.mYoutube.subscriptions().insert("snippet", subscription).execute();
                LogUtils.d(TAG, "  - Id: " + returnedInsert.getId());
                LogUtils.d(TAG, "" + returnedInsert.toPrettyString());
                LogUtils.d(TAG, "\n==================  Subscription insert out ==================\n");

            } else {
                LogUtils.d(TAG, "\n==================  Subscription delete in ==================\n");
                YouTube.Subscriptions.Delete delete = this.mYoutube.subscriptions().delete(mForChannelId);
                // The same string is passed as the delete target and set again as the request's id
                // parameter.
                delete.set("id", mForChannelId);
                delete.execute();
                LogUtils.d(TAG, "\n==================  Subscription delete out ==================\n");

            }
            result = true;

        } catch (Exception e) {
            LogUtils.d(TAG, e.toString());
            result = false;
        }

        return result;
    }

}
