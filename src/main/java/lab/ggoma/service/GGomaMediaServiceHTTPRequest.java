/*
 * Sends the media service's HTTP calls for a broadcast's lifecycle through the Volley-based
 * client. Each response becomes state on the service's config or caster and a message on the
 * service's handler, which carries the flow on. Failures that should end a broadcast post what
 * 3108 with an Integer obj naming the cause, while successes post their own what codes. Glide
 * loads the pause and intro images directly into the screen cast.
 */
package lab.ggoma.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.net.GHttpClientResponseParser;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;

import lab.ggoma.config.GGomaBroadConfig;
import lab.ggoma.config.GGomaConfig;
import lab.ggoma.screencast.GGomaScreenCast;
import lab.ggoma.screencast.caster.GGomaCaster;
import lab.ggoma.utils.GGomaDebugHelper;

import org.json.JSONObject;

public class GGomaMediaServiceHTTPRequest {

    private static final String TAG = "GGOMA";
    private Context mContext = null;
    private GGomaMediaService mediaService = null;

    public GGomaMediaServiceHTTPRequest(Context context, GGomaMediaService service) {
        mContext = context;
        mediaService = service;
    }

    /**
     * Tells the server about a transition command. Only a "start" status in the reply changes
     * state; any other status is ignored, including a missing one, which optString returns as "".
     */
    public synchronized void postBroadcastTransition(final GGomaCaster caster, String command, String postYtId, String postKey) {
        VHttpClientUsage.postBroadCastTransition(mContext, command, postYtId, postKey, new VHttpClientListener() {

            @Override public void onRequest() { }

            @Override public void onSuccess(JSONObject result) {
                // A reply that arrives after the caster has stopped is dropped without any
                // message.
                if (mediaService.getScreenCast().isRun() == false)
                    return;

                if (result == null) {
                    // Broadcast status change: failed.
                    Message msg = mediaService.getServiceMessageHandler().obtainMessage(3108, 3201);
                    mediaService.getServiceMessageHandler().sendMessage(msg);
                    return;
                }

                String status = result.optString("status");
                if(status.equals("start")){

                    // Chat host and port are copied only when present; otherwise the earlier
                    // values stay.
                    if(result.has("chat_host")){
                        mediaService.getCurrentConfig().mBroadChatHost = result.optString("chat_host");
                    }

                    if(result.has("chat_port")){
                        mediaService.getCurrentConfig().mBroadChatPort = result.optString("chat_port");
                    }

                    String broadKey = result.optString("broad_key");
                    // The key is set before the transition starts and before what 3001 is sent, so
                    // the handler sees a caster that already carries it. A missing key becomes "".
                    caster.setBroadKey(broadKey);
                    caster.setTransitionStart();

                    mediaService.getServiceMessageHandler().sendMessage(
                            Message.obtain(mediaService.getServiceMessageHandler(), 3001));
                }else if(status.equals("stop")) {

                }
            }

            // As in onSuccess, the failure is reported only while the caster runs, here with cause
            // 3205.
            @Override public void onFailure(ErrorInfo errorInfo) {
                if (mediaService.getScreenCast().isRun()) {
                    Message msg = mediaService.getServiceMessageHandler().obtainMessage(3108, 3205);
                    mediaService.getServiceMessageHandler().sendMessage(msg);
                }
            }
        });
    }
    /**
     * Creates the broadcast post. The reply must carry a "no" field; without it the broadcast
     * counts as failed and an error report is sent with title, description, app name, package,
     * category and stored account info.
     */
    public synchronized void postBroadcastPostWrite(final GGomaCaster caster, final GGomaConfig config, final GGomaBroadConfig broadConfig, String orientation, String uploadKey) {
        VHttpClientUsage.postBroadCastPostWrite(mContext, config, broadConfig, orientation, uploadKey, new VHttpClientListener() {

            @Override public void onRequest() { }

            @Override public void onSuccess(JSONObject result) {
                Log.d("tiger", "onSuccess: "	+ result);

                // A reply without "no" is handled like a null one: cause 3200 is posted and an
                // error report is built.
                if (result == null || result.has("no") == false) {
                    // Broadcast write failed.

                    Message msg = mediaService.getServiceMessageHandler().obtainMessage(3108, 3200);
                    mediaService.getServiceMessageHandler().sendMessage(msg);

                    // error report.
                    try {
                        JSONObject errObj = new JSONObject();
                        // The report's message falls back to a fixed text when there is no reply
                        // body.
                        String resultStr = "result is null";
                        if(result != null)
                            resultStr = result.toString();

                        errObj.put("reason", "broadcast_error");
                        errObj.put("message", resultStr);
                        errObj.put("broadcast_title", broadConfig.mBroadTitle);
                        errObj.put("broadcast_desc", broadConfig.mBroadDesc);
                        errObj.put("broadcast_game_nm", config.getAppName());
                        errObj.put("broadcast_package_nm", config.getPackageName());
                        errObj.put("broadcast_category_nm", config.mBroadCategory);

                        String twitchInfo = TrayPreferenceUtils.getString(mContext, "tv.streetgamer.preference.KEY_TWITCH_INFO", "");
                        errObj.put("twitch_info", twitchInfo);
                        GGomaDebugHelper.errorDataReport(mContext, errObj);
                    } catch (Exception e) { }

                    return;
                }

                VideoData data = null;
                try {
                    // The post number is stored before parsing, so it stays set even if parsing
                    // throws.
                    mediaService.getCurrentConfig().mBroadPostNo = result.optString("no");

                    data = GHttpClientResponseParser.parseLiveData(mContext, result);
                    caster.setSGRVideoDataUpdate(data);

                } catch (Exception e) {
                    LogUtils.d(TAG, e.toString());
                } finally {
                    // This runs in finally, so what 3003 is always sent. obj is null only if
                    // parsing threw, and in that case the caster was not updated.
                    Message msg = mediaService.getServiceMessageHandler().obtainMessage();
                    msg.what = 3003;
                    msg.obj = data;
                    mediaService.getServiceMessageHandler().sendMessage(msg);
                }
            }

            @Override public void onFailure(ErrorInfo errorInfo) {
                LogUtils.d(TAG, "postUserAccountBroadcastStartInfo onFailure : " + errorInfo.toString());
                // Unlike postBroadcastTransition, the failure is reported whether or not the
                // caster runs. It uses the same cause 3200 and an error report built from the
                // request error.
                Message msg = mediaService.getServiceMessageHandler().obtainMessage(3108, 3200);
                mediaService.getServiceMessageHandler().sendMessage(msg);

                // error report.
                try {
                    JSONObject errObj = new JSONObject();
                    errObj.put("reason", "broadcast_error");
                    errObj.put("message", errorInfo.toString());
                    errObj.put("broadcast_title", broadConfig.mBroadTitle);
                    errObj.put("broadcast_desc", broadConfig.mBroadDesc);
                    errObj.put("broadcast_game_nm", config.getAppName());
                    errObj.put("broadcast_package_nm", config.getPackageName());
                    errObj.put("broadcast_category_nm", config.mBroadCategory);

                    String twitchInfo = TrayPreferenceUtils.getString(mContext, "tv.streetgamer.preference.KEY_TWITCH_INFO", "");
                    errObj.put("twitch_info", twitchInfo);
                    GGomaDebugHelper.errorDataReport(mContext, errObj);
                } catch (Exception e) {
                }
            }
        });

    }
    /**
     * Reports the end of a broadcast with raid details. Replies are only logged and nothing goes
     * to the handler; the call uses the context passed in, not the stored one.
     */
    public void postBroadcastEndTrigger(final Context context, String postNo, String raidNo, int raidUserCount) {
        VHttpClientUsage.postBroadCastEndTrigger(context, postNo, raidNo, raidUserCount, new VHttpClientListener() {

                    @Override public void onRequest() { }

                    @Override
                    public void onSuccess(JSONObject result) {
                        if(result == null)
                            return;

                        LogUtils.d(TAG, "onSuccess : " + result.toString());
                    }

                    @Override public void onFailure(ErrorInfo errorInfo) {
                        if(errorInfo == null)
                            return;

                        LogUtils.d(TAG, "onFailure : " + errorInfo.toString());
                    }
                });
    }
    /**
     * Keeps the broadcast alive on the server. Success is only logged, so only a failure can
     * change anything.
     */
    public void postBroadCastKeepAlive(final String postYtId) {
        VHttpClientUsage.postBroadCastKeepAlive(mContext, postYtId, new VHttpClientListener() {

            @Override public void onRequest() { }

            @Override
            public void onSuccess(JSONObject result) {
                Log.d("tiger", "onSuccess: "	+ result);
            }

            @Override public void onFailure(ErrorInfo errorInfo) {
                if(errorInfo == null)
                    return;

                Log.d("tiger", "onSuccess: "	+ errorInfo);
                LogUtils.d(TAG, "postBroadCastKeepAlive onFailure : " + errorInfo.toString());

                String errBroadcastStatus = null;
                // A null error message becomes "", so the dialog always gets non-null content.
                if(errorInfo.getErrorMsg() != null) {
                    errBroadcastStatus = errorInfo.getErrorMsg();
                }else errBroadcastStatus = "";


                LogUtils.d(TAG, "postBroadCastKeepAlive onFailure : " + errBroadcastStatus);
                // The dialog and any delayed end happen only while the caster runs and the error
                // type is STGAMER; other failures are only logged.
                if (mediaService.getScreenCast().isRun() && errorInfo.getErrorType() == ErrorInfo.ErrorType.STGAMER) {

                    final String finalMessage = errBroadcastStatus;
                    // Posting to the service handler builds the dialog on that handler's thread,
                    // and the themed wrapper gives the service context a dialog theme.
                    mediaService.getServiceMessageHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ContextThemeWrapper ctw = new ContextThemeWrapper(mContext, R.style.MaterialBaseTheme_Light_Dialog);
                            GCommonUI.showMaterialDialog(ctw, new MaterialDialog.Builder(ctw)
                                    .iconRes(R.drawable.ic_volume_up_purple_300_24dp)
                                    .content(finalMessage)
                                    .positiveColorRes(R.color.colorPrimary)
                                    .positiveText(R.string.confirm)
                            );
                        }
                    });

                    // Stream expired: end the broadcast after 5 seconds.
                    if( errorInfo.getErrorCode() == 801){
                        // After 5 seconds, what 3108 with cause 3204 is sent without checking
                        // again whether the caster still runs.
                        mediaService.getServiceMessageHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Message msg =
                                        mediaService.getServiceMessageHandler().obtainMessage(3108, 3204);

                                mediaService.getServiceMessageHandler().sendMessage(msg);
                            }
                        }, 1000 * 5);
                    }
                }
            }
        });
    }
    /**
     * An empty description falls back to the stored live description before the update is sent.
     * Any reply, even a null one, shows the success toast.
     */
    public synchronized void postBroadCastUpdateVideoInfo(final String postNo, String broadcastName, String broadcastDesc, String  packageName, String gameName) {
        if (TextUtils.isEmpty(broadcastDesc))
            broadcastDesc = TrayPreferenceUtils.getString(mContext, "KEY_LIVE_DESC", "");

        VHttpClientUsage.postBroadCastUpdateVideoInfo(mContext, postNo, broadcastName, broadcastDesc, packageName, gameName,
                new VHttpClientListener() {

                    @Override public void onRequest() { }

                    @Override
                    public void onSuccess(JSONObject result) {
                        GCommonUI.showToast(mContext, R.string.msg_success_update);
                    }

                    @Override public void onFailure(ErrorInfo errorInfo) {
                        LogUtils.d(TAG, "onFailure : " + errorInfo.toString());
                    }
                });
    }

    /**
     * A null or empty user number does nothing. The current time in the query makes each URL
     * unique, so Glide does not return a cached image after the picture changes.
     */
    public void getUserBroadPauseImage(final String userNo, final GGomaScreenCast screenCast) {
        if (userNo == null || userNo.isEmpty())
            return;

        String urlString = "http://api.broadcast.example/api/r/user_stop_img/" + userNo + "?t=" + System.currentTimeMillis();
        Glide.with(mContext)
                .asBitmap()
                .load(urlString)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The screen cast is checked only here, so with a null one the download
                        // still runs but the bitmap is thrown away.
                        if (resource != null && screenCast != null)
                            screenCast.pauseImageChange(resource);
                    }
                });
    }
    public void getIntroImage(String userNo, final GGomaScreenCast screenCast) {
        // The old intro image is deleted first, even when the user number is empty, so an empty
        // number leaves the screen cast with no intro image.
        screenCast.introImageDelete();

        if (userNo == null || userNo.isEmpty())
            return;

        // The URL comes from preferences; userNo only decides whether loading happens at all.
        String urlString = TrayPreferenceUtils.getString(mContext, "KEY_STREAMING_START_IMG");
        Glide.with(mContext)
                .asBitmap()
                .load(urlString)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (resource != null)
                            screenCast.introImageChange(resource);
                    }
                });
    }
    /**
     * A null or empty user number returns before clearing, so any previous description stays.
     */
    public void getUserYouTubeDescription(final String userNo, final GGomaConfig config) {
        if (userNo == null || userNo.isEmpty())
            return;

        // Clearing before the request means a failed reply, or one without "description", leaves
        // the field empty rather than stale.
        config.mYouTubeDescription = "";
        VHttpClientUsage.getUserYouTubeDescription(mContext, userNo, new VHttpClientListener() {

            @Override public void onRequest() { }

            @Override
            public void onSuccess(JSONObject result) {
                if (result == null)
                    return;

                if (result.has("description") == false)
                    return;

                String youTubeDescription = result.optString("description");
                config.mYouTubeDescription = youTubeDescription;
            }

            @Override public void onFailure(ErrorInfo errorInfo) { }
        });
    }

}
