/*
 * Inserts or removes a YouTube live chat ban in the background, chosen by the insertBan flag, and
 * reports a boolean outcome to a listener on the main thread. The ban returned by the insert call
 * is kept in a field so onPostExecute can hand it to the success callback.
 */
package lab.ggoma.external.youtube;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.ChannelProfileDetails;
import com.google.api.services.youtube.model.LiveChatBan;
import com.google.api.services.youtube.model.LiveChatBanSnippet;
import com.lanrivio.streetgamer.util.LogUtils;

public class YouTubeLiveChatBans extends AsyncTask<Void, Integer, Boolean> {
    private static final String TAG = "GGOMA";
    private final YouTube mYoutube;

    private IYoutubeAsyncLiveCahtBans mInterface = null;

    private String mTargetChatId;
    /**
     * Expected to be BAN_TYPE_TEMPORARY or BAN_TYPE_PERMANENT; the value is sent unchanged as the
     * type of the ban snippet.
     */
    private String mTargetBanType;
    private String mTargetBanUserChId;
    private boolean mIsInsert;
    /**
     * Stays null on the delete path, so onLiveChatBansSuccess receives null there.
     */
    private LiveChatBan returnedInsert = null;

    public static final String BAN_TYPE_TEMPORARY = "temporary";//차단
    public static final String BAN_TYPE_PERMANENT = "permanent";//영구 차단

    public interface IYoutubeAsyncLiveCahtBans {
        public void onLiveChatBansSuccess(Object items);

        public void onLiveChatBansFail();
    }

    public YouTubeLiveChatBans(Context context, final YouTube youtubeclient, String bantype, String chatid, String banuserid, boolean insertBan, final IYoutubeAsyncLiveCahtBans listener) {
        mYoutube = youtubeclient;

        mTargetChatId = chatid;
        mTargetBanType = bantype;
        mTargetBanUserChId = banuserid;
        mIsInsert = insertBan;
        mInterface = listener;
        returnedInsert = null;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // A null client fails without any API call.
        if (mYoutube == null) {
            return false;
        }
        return bans();
    }

    /**
     * Success carries the inserted ban, or null for a delete; failure passes no detail.
     */
    protected final void onPostExecute(Boolean success) {
        super.onPostExecute(success);

        if (mInterface != null) {
            if (success) {
                mInterface.onLiveChatBansSuccess(returnedInsert);
            } else {
                mInterface.onLiveChatBansFail();
            }
        }
    }

    private boolean bans() {
        boolean result = false;

        // All three values must be non-empty even for a delete, which uses only the user id. Any
        // empty value fails without an API call.
        if (TextUtils.isEmpty(mTargetChatId) || TextUtils.isEmpty(mTargetBanType) || TextUtils.isEmpty(mTargetBanUserChId))
            return result;

        try {
            if (mIsInsert) {
                LogUtils.d(TAG, "\n==================  bans insert in ==================\n");

                LiveChatBan liveChatBan = new LiveChatBan();
                LiveChatBanSnippet snippet = new LiveChatBanSnippet();
                // The ban targets one chat by its id and one user by channel id.
                snippet.setLiveChatId(mTargetChatId);

                snippet.setType(mTargetBanType);

                ChannelProfileDetails banninguser = new ChannelProfileDetails();
                banninguser.setChannelId(mTargetBanUserChId);
                snippet.setBannedUserDetails(banninguser);

                liveChatBan.setSnippet(snippet);

                LiveChatBan liveChatBans = mYoutube.liveChatBans().insert("snippet", liveChatBan).execute();
                returnedInsert = liveChatBans;

                LogUtils.d(TAG, "  - Id: " + liveChatBans.getId());
                LogUtils.d(TAG, "" + liveChatBans.toPrettyString());
                LogUtils.d(TAG, "\n==================  bans insert out ==================\n");
            } else {
                LogUtils.d(TAG, "\n==================  bans delete in ==================\n");
                // The delete path sends mTargetBanUserChId as the id of the ban resource. It also
                // sets the "id" request parameter to that same value.
                YouTube.LiveChatBans.Delete liveChatBanDelete = mYoutube.liveChatBans().delete(mTargetBanUserChId);
                liveChatBanDelete.set("id", mTargetBanUserChId);
                liveChatBanDelete.execute();
                LogUtils.d(TAG, "\n==================  bans delete out ==================\n");
            }

            // Reached only when the insert or delete call returned without throwing; any exception
            // leaves the result false.
            result = true;
        } catch (Exception e) {
            LogUtils.d(TAG, e.toString());
        }

        return result;
    }
}
