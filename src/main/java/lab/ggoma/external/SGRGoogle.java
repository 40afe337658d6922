/*
 * Builds authorized YouTube Data API clients from account names kept in tray preferences, and
 * starts one task object per YouTube operation. Callers reach it through getInstance, and every
 * operation method first calls getYoutube. That method picks an account, creates a new OAuth2
 * credential for the YouTube scopes, stores it in the credential field and builds a client,
 * optionally pointed at a configured root URL. The client and the caller's callback go to the
 * matching task, which runs on either the serial AsyncTask executor or the thread pool. The Google
 * sign-in methods all forward to the one AuthGoogle created in the constructor.
 */
package lab.ggoma.external;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zenvitec.bi.R;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.youtube.YouTube;
import com.lanrivio.streetgamer.common.StGamerConstants;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import java.util.Arrays;
import java.util.List;

import lab.ggoma.config.GGomaConfig;
import lab.ggoma.data.GGomaYoutubeEventData;
import lab.ggoma.external.auth.AuthGoogle;
import lab.ggoma.external.youtube.YouTubeChannelInfo;
import lab.ggoma.external.youtube.YouTubeCompleteLiveEvent;
import lab.ggoma.external.youtube.YouTubeCreateLiveEvent;
import lab.ggoma.external.youtube.YouTubeDeleteLiveEvent;
import lab.ggoma.external.youtube.YouTubeLiveChatBans;
import lab.ggoma.external.youtube.YouTubeLiveEnabledCheck;
import lab.ggoma.external.youtube.YouTubeLiveList;
import lab.ggoma.external.youtube.YouTubeLiveStatus;
import lab.ggoma.external.youtube.YouTubeSubcriptions;
import lab.ggoma.external.youtube.YouTubeSubcriptionsCheck;
import lab.ggoma.external.youtube.YouTubeUpLoad;
import lab.ggoma.external.youtube.YouTubeUpdateLiveEvent;
import lab.ggoma.external.youtube.YouTubeVideoRate;

/**
 * SGRGoogle
 *
 * @ brief This class handles Google-related or Youtube-related functions. It is implemented in
 * singleton pattern and the application can use it globally.
 */
public class SGRGoogle {
    private static final String TAG = "GGOMA";
    /**
     * Each getYoutube call overwrites this field, so it only holds the credential of the most
     * recently built client.
     */
    private GoogleAccountCredential credential = null;                      // Youtube credential instance
    /**
     * Created once per instance and shared by every client that getYoutube builds.
     */
    private final HttpTransport transport =
            AndroidHttp.newCompatibleTransport();           // HttpTransport instance
    private final JsonFactory jsonFactory = new GsonFactory();              // JSON factory instance
    // Google authentication interface
    private AuthGoogle mAutheGoogle;

    /**
     * Being volatile lets the unlocked first check in getInstance see an instance fully
     * constructed by another thread.
     */
    private static volatile SGRGoogle uniqueInstance;

    public static SGRGoogle getInstance() {
        // Once the instance exists, this check skips locking; the second check inside the lock
        // keeps two threads that both saw null from creating two instances.
        if (uniqueInstance == null) {
            synchronized (SGRGoogle.class) {
                if (uniqueInstance == null) {
                    uniqueInstance = new SGRGoogle();
                }
            }
        }
        return uniqueInstance;
    }

    /**
     * Private, so getInstance is the only way to obtain the object; the AuthGoogle made here lives
     * as long as the singleton.
     */
    private SGRGoogle() {
        mAutheGoogle = new AuthGoogle();
    }

    /**
     * Builds a new client on every call, so changes to the account or test-server preferences take
     * effect on the next operation without restarting anything.
     */
    public YouTube getYoutube(Context context) {

        YouTube youtube = null;
        String APP_NAME = context.getResources().getString(R.string.app_name);

        String mChooseAccountName = "";
        final String userType = TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_USER_ACCOUNT_SERVICE_TYPE", "");

        // For the "google" service type the account is taken from the first non-empty of three
        // preferences; any other or missing type uses the extra YouTube account preference
        // instead.
        if (TextUtils.isEmpty(userType) == false && userType.equals("google")) {
            mChooseAccountName = TrayPreferenceUtils.getString(context.getApplicationContext(), "tv.streetgamer.preference.KEY_USER_EMAIL_ADDRESS", "");
            // Fallback example: with the email preference empty and the hidden email set, the
            // hidden email is used and the third key is never read.
            if(TextUtils.isEmpty(mChooseAccountName)) {
                mChooseAccountName = TrayPreferenceUtils.getString(context.getApplicationContext(), "tv.streetgamer.preference.KEY_USER_HIDDEN_EMAIL_ADDRESS", "");
            }
            if(TextUtils.isEmpty(mChooseAccountName)) {
                mChooseAccountName = TrayPreferenceUtils.getString(context.getApplicationContext(), "com.lanrivio.streetgamer.accountkey", "");
            }
        } else {
            mChooseAccountName = TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_USER_NON_GOOGLE_EXTRA_YOUTUBE_ACCOUNT", "");
        }

        // The application context is passed, so the credential does not hold on to an Activity
        // that was given as context.
        credential = GoogleAccountCredential.usingOAuth2(
                context.getApplicationContext(),
                Arrays.asList(StGamerConstants.GGOMA.YOUTUBE_SCOPES));

        // The credential uses this back-off policy when it retries a failed token request.
        credential.setBackOff(new ExponentialBackOff());
        credential.setSelectedAccountName(mChooseAccountName);
        LogUtils.d(TAG, "getYoutube setSelectedAccountName " + mChooseAccountName);

        YouTube.Builder builder = new com.google.api.services.youtube.YouTube.Builder(
                transport, jsonFactory, credential)
                .setApplicationName(APP_NAME);
        // With the test-server setting, the YouTube API is asked on that server (its stand-in).
        String testServer = TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_TEST_SERVER_URL", "");
        if (!TextUtils.isEmpty(testServer)) {
            builder.setRootUrl(testServer.replaceAll("/+$", "") + "/");
        }
        youtube = builder.build();
        return youtube;
    }

    /**
     * Despite the method name, this overload only starts a YouTubeLiveEnabledCheck task. It runs
     * on the thread pool, so it does not wait behind tasks queued with execute().
     */
    public void youtubeCreateLiveEvent(Context context, YouTubeLiveEnabledCheck.IYouTubeLiveEnabledCheck callback) {
        YouTube youtube = getYoutube(context);
        YouTubeLiveEnabledCheck youtubeLiveEnabledCheck = new YouTubeLiveEnabledCheck(context, youtube, callback);
        youtubeLiveEnabledCheck.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs on the thread pool in parallel with other tasks; the GGomaConfig is handed to the task
     * unchanged.
     */
    public void youtubeCreateLiveEvent(Context context, GGomaConfig ggomaConfig, YouTubeCreateLiveEvent.IYoutubeAsyncCreateLiveEvent callback) {
        YouTube youtube = getYoutube(context);
        YouTubeCreateLiveEvent ytCreateLiveEvent = new YouTubeCreateLiveEvent(context, youtube, ggomaConfig, callback);
        ytCreateLiveEvent.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Plain execute() uses AsyncTask's serial executor, so this task waits for any earlier
     * serially queued task to finish.
     */
    public void youtubeDeleteEvent(Context context, String eventId, YouTubeDeleteLiveEvent.IYoutubeAsyncDeleteLiveEvnet callback) {
        YouTube youtube = getYoutube(context);
        YouTubeDeleteLiveEvent ytDeleteEvent = new YouTubeDeleteLiveEvent(context, youtube, eventId, callback);
        ytDeleteEvent.execute();
    }

    public void youtubeUpdateEvent(Context context, GGomaConfig ggomaConfig, GGomaYoutubeEventData eventData, YouTubeUpdateLiveEvent.IYoutubeAsyncUpdateLiveEvent callback) {
        YouTube youtube = getYoutube(context);
        YouTubeUpdateLiveEvent ytUpdateLiveEvent = new YouTubeUpdateLiveEvent(context, youtube, ggomaConfig, eventData, callback);
        ytUpdateLiveEvent.execute();
    }

    public void youtubeCompleteLiveEvent(Context context, String eventId, YouTubeCompleteLiveEvent.IYoutubeAsyncCompleteLiveEvent callback) {
        YouTube youtube = getYoutube(context);
        YouTubeCompleteLiveEvent ytCompleteLiveEvent = new YouTubeCompleteLiveEvent(context, youtube, eventId, callback);
        ytCompleteLiveEvent.execute();
    }

    /**
     * Takes an Activity, which is used both as the context for getYoutube and as the task's owner.
     */
    public void youtubeListStreamList(Activity activity, YouTubeLiveList.IYoutubeAsynLiveList callback) {
        YouTube youtube = getYoutube(activity);
        YouTubeLiveList youtubeLiveList = new YouTubeLiveList(activity, youtube, callback);
        youtubeLiveList.execute();
    }

    /**
     * Uses the thread pool, so a status query is not held up by serially queued operations.
     */
    public void youtubeLiveStatusInfo(Context context, GGomaConfig ggomaConfig, String streamId, YouTubeLiveStatus.IYoutubeAsyncLiveStatus callback) {
        YouTube youtube = getYoutube(context);
        YouTubeLiveStatus youtubeLiveStatus = new YouTubeLiveStatus(context, youtube, ggomaConfig, streamId, callback);
        youtubeLiveStatus.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Unlike most methods here, this one calls a static run method rather than building a task
     * object.
     */
    public void youtubeChannelInfo(Activity activity, YouTubeChannelInfo.IYoutubeAsyncChannelInfo callback) {
        YouTube youtube = getYoutube(activity);
        if (null != youtube) {
            YouTubeChannelInfo.run(activity, youtube, callback);
        }
    }

    public void youtubeSubcriptionsCheck(Context context, String channelId, YouTubeSubcriptionsCheck.IYoutubeAsyncSubcriptionsCheck callback) {
        YouTube youtube = getYoutube(context);
        YouTubeSubcriptionsCheck ytSubcriptionsCheck = new YouTubeSubcriptionsCheck(context, youtube, channelId, callback);
        ytSubcriptionsCheck.execute();
    }

    /**
     * The checkSubcriptions flag is passed straight to the task, which decides what it means.
     */
    public void youtubeSubcriptions(Context context, String channelId, boolean checkSubcriptions, YouTubeSubcriptions.IYoutubeAsyncSubcriptions callback) {
        YouTube youtube = getYoutube(context);
        YouTubeSubcriptions ytSubcriptions = new YouTubeSubcriptions(context, youtube, channelId, checkSubcriptions, callback);
        ytSubcriptions.execute();
    }

    public void youtubeVideoRate(Context context, String broadId, String videoRate, YouTubeVideoRate.IYoutubeAsyncVideoRate callback) {
        YouTube youtube = getYoutube(context);
        YouTubeVideoRate ytVideoRate = new YouTubeVideoRate(context, youtube, broadId, videoRate, callback);
        ytVideoRate.execute();
    }

    /**
     * All ban parameters, including the insertBan flag, are forwarded unchanged; the task itself
     * performs the request.
     */
    public void youtubeChatBansUser(Context context, String banType, String chatId, String banUserChannelId, boolean insertBan, YouTubeLiveChatBans.IYoutubeAsyncLiveCahtBans callback) {
        YouTube youtube = getYoutube(context);
        YouTubeLiveChatBans ytlivebans = new YouTubeLiveChatBans(context, youtube, banType, chatId, banUserChannelId, insertBan, callback);
        ytlivebans.execute();
    }

    /**
     * The file path and tags are forwarded to the task as given; this method does not read or
     * check them.
     */
    public void youtubeUpload(Context context, String videoTitle, String videoExplain, String filePath, List<String> tags, YouTubeUpLoad.IYouTubeUpLoad callback) {
        YouTube youtube = getYoutube(context);
        if (null != youtube) {
            YouTubeUpLoad ytupload = new YouTubeUpLoad(context, youtube, videoTitle, videoExplain, filePath, tags, callback);
            ytupload.execute();
        }
    }

    //
    //  Google Authentication
    //
    public void authGoogleAccount(Activity activity, String mChooseAccountName){
        // A null activity makes this return without touching the shared AuthGoogle or calling any
        // listener.
        if(activity == null) return;
        // setActivity must come before execute so the shared AuthGoogle runs with the current
        // activity and account name.
        mAutheGoogle.setActivity(activity, mChooseAccountName);
        mAutheGoogle.execute();
    }

    /**
     * The listener is registered on the single AuthGoogle held by this singleton.
     */
    public void setAuthGoogleListener(AuthGoogle.AuthGoogleListener callback) {
        mAutheGoogle.setGoogleAuthListener(callback);
    }

    public void signin(Activity activity, String mChooseAccountName){

        // Only a null name stops here; an empty string is still passed to getUsername.
        if(mChooseAccountName == null){
            return;
        }
        mAutheGoogle.getUsername(mChooseAccountName);

    }
    public void signout(Activity activity){
    }

    /**
     * The result code and Intent are passed straight to AuthGoogle; this class does not inspect
     * them.
     */
    public void handleAuthorizeResult(final int resultCode, final Intent data){
        mAutheGoogle.handleAuthorizeResult(resultCode, data);
    }
}
