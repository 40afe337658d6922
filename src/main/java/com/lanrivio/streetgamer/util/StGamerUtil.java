package com.lanrivio.streetgamer.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.app.BuildConfig;
import com.lanrivio.streetgamer.common.StGamerConstants;
import com.lanrivio.streetgamer.data.GameData;
import com.lanrivio.streetgamer.data.LiveChatData;
import com.lanrivio.streetgamer.data.UserData;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.ui.activity.CommonWebViewActivity;
import com.lanrivio.streetgamer.ui.activity.IntroActivity;
import com.lanrivio.streetgamer.ui.activity.ItemStoreActivity;
import com.lanrivio.streetgamer.ui.activity.LoginActivity;
import com.lanrivio.streetgamer.ui.activity.MainActivity;
import com.lanrivio.streetgamer.ui.activity.ProfileActivity;
import com.lanrivio.streetgamer.ui.activity.RewardBasketActivity;
import com.lanrivio.streetgamer.ui.activity.SettingActivity;
import com.lanrivio.streetgamer.ui.adapter.ChatUserRecyclerViewAdapter;
import com.lanrivio.streetgamer.ui.adapter.LiveChatRecyclerViewAdapter;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.ui.widget.ItemClickSupport;
import com.lanrivio.streetgamer.ui.widget.StGamerWebview;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lab.ggoma.utils.GGomaRecordHelper;

import org.json.JSONObject;

/**
 * The app's shared helpers: counts for display, log-in state, and the screens opened from
 * anywhere in the app.
 */
public class StGamerUtil {

    private static final String TAG = "GGOMA_" + StGamerUtil.class.getSimpleName();

    private StGamerUtil() {

    }

    /**
     * A count for display: 999, 1.2k, 3.4M, ...
     */
    public static String withSuffix(long count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        int exp = (int) (Math.log10(count) / 3);
        return String.format(Locale.US, "%.1f%c", count / Math.pow(1000, exp), "kMGTPE".charAt(exp - 1));
    }

    /**
     * Logged in: a user id and session key from the sign-in are kept (the two every request
     * carries).
     */
    public static boolean isLogin(Context context) {
        return !TextUtils.isEmpty(TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_UNIQUE_ID"))
                && !TextUtils.isEmpty(TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_SESSION_KEY"));
    }

    /**
     * Forgets the signed-in user: what the sign-in kept is cleared (the Twitch account it read
     * too) and the Firebase account is signed out. Called when the user logs out and when the
     * server answers 403 (the session ended).
     */
    public static void logout(Context context) {
        LogUtils.n(TAG, "logout");
        for (String key : SESSION_KEYS) {
            TrayPreferenceUtils.setString(context, key, "");
        }
        TrayPreferenceUtils.setBoolean(context, "tv.streetgamer.preference.KEY_USER_IS_ADMIN", false);
        FirebaseAuth.getInstance().signOut();
    }

    private static final String[] SESSION_KEYS = {
            "tv.streetgamer.preference.KEY_UNIQUE_ID",
            "tv.streetgamer.preference.KEY_SESSION_KEY",
            "tv.streetgamer.preference.KEY_USER_NAME",
            "tv.streetgamer.preference.KEY_USER_NO",
            "tv.streetgamer.preference.KEY_USER_THUMB_URL",
            "tv.streetgamer.preference.KEY_USER_EMAIL_ADDRESS",
            "tv.streetgamer.preference.KEY_USER_ACCOUNT_SERVICE_TYPE",
            "tv.streetgamer.preference.KEY_USER_LEVEL",
            "tv.streetgamer.preference.KEY_TWITCH_INFO"
    };

    /**
     * The country whose videos the global list shows: the one last picked there, else the
     * device's.
     */
    public static String getCountry(Context context) {
        return TrayPreferenceUtils.getString(context, "KEY_USER_COUNTRY", Locale.getDefault().getCountry());
    }

    /**
     * "h" for a landscape video file, "v" for a portrait one (as shown, rotation applied).
     */
    public static String getVideoOrientation(String path) throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if ("90".equals(rotation) || "270".equals(rotation)) {
                int swap = width;
                width = height;
                height = swap;
            }
            return width >= height ? "h" : "v";
        } finally {
            retriever.release();
        }
    }

    /**
     * Text for reading aloud: symbols other than plain punctuation become spaces.
     */
    public static String specialStringReplace(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("[^\\p{L}\\p{N}\\s.,!?]", " ");
    }

    /**
     * The application id of the Korean app. Other builds (the global app) carry their own id.
     */
    private static final String KOREA_APPLICATION_ID = "com.lanrivio.streetgamer";

    /**
     * True for the Korean app: a property of the build (its application id), not of the device's
     * locale. The Korean app is the only one the intro lets through; the Korea-only features
     * (fan clubs, ranks, coupons, the roulette, ...) follow it.
     */
    public static boolean isKoreaApp() {
        return KOREA_APPLICATION_ID.equals(BuildConfig.APPLICATION_ID);
    }

    /**
     * True when the user is logged in; otherwise LoginActivity is opened and false is returned,
     * so a caller only goes on with a logged-in user.
     */
    public static boolean login(Activity activity) {
        if (isLogin(activity)) {
            return true;
        }
        activity.startActivity(new Intent(activity, LoginActivity.class));
        return false;
    }

    /**
     * As login(Activity), LoginActivity being opened for a result under requestCode (RESULT_OK
     * once the user logged in).
     */
    public static boolean login(Activity activity, int requestCode) {
        if (isLogin(activity)) {
            return true;
        }
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
        return false;
    }

    /**
     * True when the user is a service admin (as the log-in answered).
     */
    public static boolean isAdmin(Context context) {
        return TrayPreferenceUtils.getBoolean(context, "tv.streetgamer.preference.KEY_USER_IS_ADMIN", false);
    }

    /**
     * True when a Twitch account is connected: its account information is kept.
     */
    public static boolean isTwitchLogin(Context context) {
        return !TextUtils.isEmpty(TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_TWITCH_INFO"));
    }

    /**
     * Opens the Twitch connect page from a service: the page keeps the Twitch account
     * information and closes itself.
     */
    public static void loginTwitch(Context context) {
        startActivity(context, getTwitchConnectIntent(context));
    }

    /**
     * Opens the Twitch connect page for fragment's result (request code 3015, RESULT_OK once the
     * account is connected).
     */
    public static void loginTwitch(Activity activity, Fragment fragment) {
        fragment.startActivityForResult(getTwitchConnectIntent(activity), 3015);
    }

    /**
     * The web page connecting a Twitch account to the logged-in user (the session key says who):
     * the page hands the account back through the app interface's resultJSON("twitch", ...).
     */
    private static Intent getTwitchConnectIntent(Context context) {
        String url = "https://api.gamecast.example/twitch/oauth_gogo?"
                + "device_id=" + DeviceUtils.getAndroidId(context, true)
                + "&os=android"
                + "&device_type=android"
                + "&country=" + Locale.getDefault().getCountry()
                + "&lang=" + Locale.getDefault().getLanguage()
                + "&key=" + TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_SESSION_KEY");
        return getWebViewIntent(context, context.getString(R.string.title_twitch_connect_webview), url, "", true);
    }

    /**
     * Disconnects the Twitch account: its account information is forgotten.
     */
    public static void logoutTwitch(Context context) {
        LogUtils.n(TAG, "logoutTwitch");
        TrayPreferenceUtils.setString(context, "tv.streetgamer.preference.KEY_TWITCH_INFO", "");
    }

    /**
     * Receives the push token.
     */
    public interface OnFCMTokenListener {
        void onToken(String token);
    }

    /**
     * Hands the device's push token to listener on the main thread; an empty token when it
     * could not be had.
     */
    public static void getFCMToken(final OnFCMTokenListener listener) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            String token = "";
            if (task.isSuccessful()) {
                token = task.getResult();
            } else {
                LogUtils.w(TAG, "getFCMToken", task.getException());
            }
            listener.onToken(token);
        });
    }

    /**
     * Opens url in the app that handles it (the browser, the store for market:// links).
     */
    public static void openBrowser(Context context, String url) {
        try {
            startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            LogUtils.w(TAG, "openBrowser : no app for " + url, e);
        }
    }

    /**
     * An image URL served over HTTP/2: http:// becomes https://, anything else stays.
     */
    public static String convertUrlHTTPtoHTTP2(String url) {
        if (url != null && url.startsWith("http://")) {
            return "https://" + url.substring("http://".length());
        }
        return url;
    }

    /**
     * The small icon of the app's notifications (a white silhouette, as the status bar shows).
     */
    public static int getNotiSamllIcon() {
        return R.drawable.ic_noti_small;
    }

    /**
     * True when none of the app's screens is in the foreground.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    continue;
                }
                for (String packageName : process.pkgList) {
                    if (packageName.equals(context.getPackageName())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * True when the app packageName is installed on the device.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The id the ad reward services (AdTube coupons, the offer wall) know the user by: the user
     * number.
     */
    public static String getADTubeID(Context context) {
        return TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_USER_NO");
    }

    /**
     * The email of the YouTube account the user broadcasts with: the Google log-in's, or for a
     * Facebook or Twitch user the Google account added for YouTube.
     */
    public static String getYouTubeEmail(Context context) {
        String accountType = TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_USER_ACCOUNT_SERVICE_TYPE");
        if (TextUtils.equals(accountType, "google")) {
            return TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_USER_EMAIL_ADDRESS");
        }
        return TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_USER_NON_GOOGLE_EXTRA_YOUTUBE_ACCOUNT");
    }

    public static void copyClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.app_name), text));
    }

    /**
     * The standard deviation of values, the squared deviations divided by (count - ddof): 0 for
     * the population's, 1 for a sample's.
     */
    public static float standardDeviation(Float[] values, int ddof) {
        float sum = 0;
        for (Float value : values) {
            sum += value;
        }
        float mean = sum / values.length;
        float squares = 0;
        for (Float value : values) {
            squares += (value - mean) * (value - mean);
        }
        return (float) Math.sqrt(squares / (values.length - ddof));
    }

    /**
     * A count for display in Korean units: 9999, 1.2만, 3.4억, ...
     */
    public static String withSuffixKor(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        int exp = (int) (Math.log10(count) / 4);
        return String.format(Locale.US, "%.1f%s", count / Math.pow(10000, exp), KOREAN_UNITS[exp - 1]);
    }

    private static final String[] KOREAN_UNITS = {"만", "억", "조", "경"};

    /**
     * True for a web address (http, https or a bare domain).
     */
    public static boolean isValidUrl(String url) {
        return url != null && Patterns.WEB_URL.matcher(url).matches();
    }

    /**
     * True when the device's language is Korean.
     */
    public static boolean isSystemLangEquelKorea(Context context) {
        return TextUtils.equals(context.getResources().getConfiguration().locale.getLanguage(), Locale.KOREAN.getLanguage());
    }

    /**
     * True when a network is connected; otherwise the user is told so and false is returned.
     */
    public static boolean checkNetworkStatus(Context context) {
        if (NetworkUtils.isAvailableNetwork(context)) {
            return true;
        }
        GCommonUI.showToast(context, R.string.dialog_disconnect_network_msg);
        return false;
    }

    /**
     * True when the camera can be opened now (no other app holds it).
     */
    public static boolean checkCameraOpenAvailable() {
        Camera camera = null;
        try {
            camera = Camera.open();
            return camera != null;
        } catch (RuntimeException e) {
            LogUtils.w(TAG, "checkCameraOpenAvailable", e);
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }

    /**
     * The host the server time is read from (the Date header of its answer).
     */
    private static final String SERVER_TIME_URL = "http://api.service.example";

    /**
     * Reads the server's clock off the main thread and hands it to callback on that thread;
     * nothing is called back when the server cannot be reached.
     */
    public static void getServerTime(final ITimeClientCallback callback) {
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(SERVER_TIME_URL).openConnection();
                connection.setRequestMethod("HEAD");
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.getResponseCode();
                long date = connection.getDate();
                if (date > 0) {
                    callback.onDate(new Date(date));
                } else {
                    LogUtils.w(TAG, "getServerTime : no date in the answer");
                }
            } catch (IOException e) {
                LogUtils.w(TAG, "getServerTime", e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }).start();
    }

    /**
     * A path for a new voice recording: &lt;external storage&gt;/StreetGamer/prefix_(20191002_110909).m4a
     */
    public static String createVoiceRecordFilePath(String prefix) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
        String dirPath = Environment.getExternalStorageDirectory().getPath() + "/StreetGamer";
        GGomaRecordHelper.createDirIfNotExists(dirPath);
        return dirPath + "/" + prefix + "_(" + format.format(new Date()) + ").m4a";
    }

    /**
     * The AdMob banner (id adview) under root: loaded outside the Korean app, hidden in it. A root
     * without one is left as it is.
     */
    public static void setAdView(View root) {
        AdView adView = root.findViewById(R.id.adview);
        if (adView == null) {
            return;
        }
        if (isKoreaApp()) {
            adView.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(StGamerConstants.AD_REQUEST);
        }
    }

    /**
     * A push notice arrived: one more unread user message when it is one.
     */
    public static void updataUserMsgCount(Context context, boolean isUserMsg) {
        if (!isUserMsg) {
            return;
        }
        int count = TrayPreferenceUtils.getInt(context, KEY_USER_MSG_COUNT, 0) + 1;
        TrayPreferenceUtils.setInt(context, KEY_USER_MSG_COUNT, count);
        LogUtils.n(TAG, "updataUserMsgCount : " + count);
    }

    /**
     * Unread user messages: counted by the push notices, cleared when the messages are opened.
     */
    private static final String KEY_USER_MSG_COUNT = "tv.streetgamer.preference.KEY_USER_MSG_COUNT";

    /**
     * Asks the main screen to show the timeline tab.
     */
    public static void sendBroadCastMainTimeLine(Context context) {
        context.sendBroadcast(new Intent("tv.streetgamer.intent.action.ACTION_MOVE_TAB_TIMELINE"));
    }

    /**
     * Asks the main screen to show the ranking tab.
     */
    public static void sendBroadCastRankFragment(Context context) {
        context.sendBroadcast(new Intent("tv.streetgamer.intent.action.ACTION_MOVE_TAB_RANK"));
    }

    /**
     * Plays videoData in the main screen's player, through IntroActivity in a new task as the
     * players' notifications do, so it works with or without a main screen.
     */
    public static void sendBroadCastStartYouTubePlalyer(Context context, VideoData videoData) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("tv.streetgamer.intent.action.EXTRA_VALUE_VIDEO_DATA", videoData);
        Intent intent = new Intent(context, IntroActivity.class).setAction("tv.streetgamer.intent.action.ACTION_START_VIDEOPLAYER_ACTIVITY");
        intent.putExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_BUNDLE", bundle);
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * The megaphone dialog: a message box (R.id.edittxt_message); onSend runs on Send and reads
     * the message from the dialog's custom view.
     */
    public static void showMegaphoneDialog(Context context, MaterialDialog.SingleButtonCallback onSend) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_megaphone_input, null);
        GCommonUI.showMaterialDialog(context, new MaterialDialog.Builder(context)
                .title(R.string.title_megaphone_dialog)
                .customView(view, false)
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .onPositive(onSend));
    }

    /**
     * The vote page of videoData's broadcast in a dialog.
     */
    public static void showVoteDialog(Context context, VideoData videoData) {
        showWebDialog(context, context.getString(R.string.title_vote_dialog),
                "http://video-portal.example/vote?post_no=" + videoData.getItemNo());
    }

    /**
     * The lab page (features on trial) of videoData's broadcast in a dialog.
     */
    public static void showLabDialog(Context context, VideoData videoData) {
        showWebDialog(context, context.getString(R.string.title_lab_dialog),
                "http://video-portal.example/lab?post_no=" + videoData.getItemNo());
    }

    /**
     * The statistics page of videoData's broadcast in a dialog: the final ones when isLiveEnd (the
     * broadcast just stopped), else the ones so far.
     */
    public static void showBroadStatDialog(Context context, VideoData videoData, boolean isLiveEnd) {
        showWebDialog(context, context.getString(R.string.title_broad_stat_dialog),
                "http://video-portal.example/broad_stat?post_no=" + videoData.getItemNo() + "&is_end=" + (isLiveEnd ? "Y" : "N"));
    }

    /**
     * A dialog showing the service's web page url; the page is told the user's session key once
     * loaded (setShopperKey), as the service's pages expect.
     */
    private static void showWebDialog(final Context context, String title, String url) {
        final String host = Uri.parse(url).getHost();
        StGamerWebview webview = new StGamerWebview(context);
        webview.setShowProgress(false);
        webview.setOnWebviewCallback(new StGamerWebview.WebviewCallback() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                String sessionKey = TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_SESSION_KEY");
                if (!TextUtils.isEmpty(sessionKey) && TextUtils.equals(Uri.parse(url).getHost(), host)) {
                    view.loadUrl("javascript:setShopperKey('" + sessionKey + "')");
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
            }

            @Override
            public void onFinish() {
            }
        });
        webview.loadUrl(url);
        GCommonUI.showMaterialDialog(context, new MaterialDialog.Builder(context)
                .title(title)
                .customView(webview, false)
                .positiveText(R.string.close));
    }

    /**
     * The list of the chat's users (owner, managers, then the others by nickname) for a dialog.
     * Each row carries its UserData under R.string.tag_info, role "owner", "manager" or "".
     * A user is a manager by the chat's role "m" or by managers.
     */
    public static View getChatUserListView(Context context, VideoData videoData, HashMap<String, JSONObject> chatUsers,
                                           HashSet<String> managers, ItemClickSupport.OnItemClickListener listener) {
        String ownerNo = videoData == null ? null : videoData.getUserNo();
        ArrayList<UserData> users = new ArrayList<>();
        if (chatUsers != null) {
            for (Map.Entry<String, JSONObject> entry : chatUsers.entrySet()) {
                JSONObject chatUser = entry.getValue();
                UserData user = new UserData();
                user.setUserNo(entry.getKey());
                user.setNickName(chatUser.optString("usernick"));
                user.setThumbUrl(chatUser.optString("thumburl"));
                if (TextUtils.equals(entry.getKey(), ownerNo)) {
                    user.setRole("owner");
                } else if (TextUtils.equals(chatUser.optString("role"), "m") || (managers != null && managers.contains(entry.getKey()))) {
                    user.setRole("manager");
                } else {
                    user.setRole("");
                }
                users.add(user);
            }
        }
        Collections.sort(users, new Comparator<UserData>() {
            @Override
            public int compare(UserData a, UserData b) {
                int byRole = roleOrder(a.getRole()) - roleOrder(b.getRole());
                return byRole != 0 ? byRole : a.getNickName().compareToIgnoreCase(b.getNickName());
            }
        });

        ChatUserRecyclerViewAdapter adapter = new ChatUserRecyclerViewAdapter(context, ChatUserRecyclerViewAdapter.MODEL_TYPE_CHAT_USER_LIST);
        adapter.getItems().addAll(users);
        View view = inflateListView(context, context.getString(R.string.title_chat_user_list_dialog, users.size()), adapter);
        ItemClickSupport.addTo((RecyclerView) view.findViewById(R.id.view_chat_user_list_recyclerview)).setOnItemClickListener(listener);
        return view;
    }

    private static int roleOrder(String role) {
        if (TextUtils.equals(role, "owner")) {
            return 0;
        }
        return TextUtils.equals(role, "manager") ? 1 : 2;
    }

    /**
     * The list of who gave candies in the broadcast, most candies first, for a dialog.
     */
    public static View getChatGiftUserListView(Context context, VideoData videoData, HashMap<String, LiveChatData> giftUsers) {
        ArrayList<UserData> users = new ArrayList<>();
        if (giftUsers != null) {
            for (LiveChatData gift : giftUsers.values()) {
                UserData user = new UserData();
                user.setUserNo(gift.getUserNo());
                user.setNickName(gift.getNickName());
                user.setThumbUrl(gift.getThumbUrl());
                user.setPurchasedPoint(gift.getGiftCnt());
                users.add(user);
            }
        }
        Collections.sort(users, new Comparator<UserData>() {
            @Override
            public int compare(UserData a, UserData b) {
                return b.getPurchasedPoint() - a.getPurchasedPoint();
            }
        });

        ChatUserRecyclerViewAdapter adapter = new ChatUserRecyclerViewAdapter(context, ChatUserRecyclerViewAdapter.MODEL_TYPE_CHAT_GIFT_USER_LIST);
        adapter.getItems().addAll(users);
        return inflateListView(context, context.getString(R.string.title_chat_gift_user_list_dialog, users.size()), adapter);
    }

    /**
     * The list of the candies given in the broadcast, in the order given, for a dialog.
     */
    public static View getChatGiftCandyListView(Context context, ArrayList<LiveChatData> gifts) {
        ArrayList<LiveChatData> items = gifts == null ? new ArrayList<LiveChatData>() : new ArrayList<>(gifts);
        return inflateListView(context, context.getString(R.string.title_chat_gift_candy_list_dialog, items.size()),
                new LiveChatRecyclerViewAdapter(context, items));
    }

    private static View inflateListView(Context context, String title, RecyclerView.Adapter<?> adapter) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_chat_user_list, null);
        ((TextView) view.findViewById(R.id.view_chat_user_list_title)).setText(title);
        RecyclerView recyclerView = view.findViewById(R.id.view_chat_user_list_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * Starts intent; from a context that is not an activity (a service, a receiver, a dialog's
     * wrapper) in a new task, as Android requires.
     */
    private static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The profile of the user numbered userNo.
     */
    public static void startProfileActivity(Context context, String userNo) {
        startProfileActivity(context, userNo, 1);
    }

    /**
     * The profile of the user numbered userNo, on page pageNo (the number ProfileActivity's
     * callers pass: 0 the channel, 1 a user's profile, 2 edit, 4 follows, 5 managers, 6 blacklist,
     * 7 recorded videos).
     */
    public static void startProfileActivity(Context context, String userNo, int pageNo) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra(EXTRA_VALUE_USER_NO, userNo);
        intent.putExtra(EXTRA_VALUE_PROFILE_PAGE_NO, pageNo);
        startActivity(context, intent);
    }

    /**
     * As startProfileActivity(Context, String, int), with the user's data at hand.
     */
    public static void startProfileActivity(Context context, UserData userData, int pageNo) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra(EXTRA_VALUE_USER_DATA, userData);
        intent.putExtra(EXTRA_VALUE_PROFILE_PAGE_NO, pageNo);
        startActivity(context, intent);
    }

    /**
     * ProfileActivity's extras, the keys its pages read from their arguments.
     */
    private static final String EXTRA_VALUE_USER_NO = "tv.streetgamer.fragmentKEY_VALUE_USER_NO";
    private static final String EXTRA_VALUE_USER_DATA = "tv.streetgamer.fragmentKEY_VALUE_USER_DATA";
    private static final String EXTRA_VALUE_PROFILE_PAGE_NO = "EXTRA_VALUE_PROFILE_PAGE_NO";

    public static void startItemStoreActivity(Context context) {
        startActivity(context, new Intent(context, ItemStoreActivity.class));
    }

    /**
     * The candy shop, on the tab named tab (the "menu" of a push notice or link; empty for the
     * first tab).
     */
    public static void startRewardBasketActivity(Context context, String tab) {
        Intent intent = new Intent(context, RewardBasketActivity.class);
        intent.putExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_TAB", tab);
        startActivity(context, intent);
    }

    /**
     * The videos of game, on its first tab.
     */
    public static void startGameVideoListActivity(Context context, GameData game) {
        startGameVideoListActivity(context, game, 0);
    }

    /**
     * The videos of game, on tab tabIndex. The game screen (GameVideoListActivity) is of the older
     * generation of the app and stays outside the build; from MainActivity, the game's page is its
     * first tab: the game's videos under the game's header (VideoListFragment), over the section.
     */
    public static void startGameVideoListActivity(Context context, GameData game, int tabIndex) {
        if (context instanceof MainActivity) {
            Bundle args = new Bundle();
            args.putString("tv.streetgamer.fragmentKEY_VALUE_GAME_NAME", game.getGameName());
            args.putString("tv.streetgamer.fragmentKEY_VALUE_GAME_PACKAGE_NAME", game.getPackageName());
            args.putString("tv.streetgamer.fragmentKEY_VALUE_GAME_ICON_URL", game.getGameIconUrl());
            args.putString("tv.streetgamer.fragmentKEY_VALUE_GAME_BG_URL", game.getGameBgUrl());
            args.putString("tv.streetgamer.fragmentKEY_VALUE_GAME_INSTALL_URL", game.getInstallUrl());
            args.putBoolean("tv.streetgamer.fragmentKEY_VALUE_IS_SHOW_GAME_INFO", true);
            FragmentController.getInstance().showFragment(FragmentController.FRAGMENT_TYPE.VIDEO_LIST, args,
                    FragmentController.ID.SUB_VIEW, ((MainActivity) context).getSupportFragmentManager());
            return;
        }
        // Named, not linked: the game screen is of the older generation of the app and comes into
        // the build with it.
        Intent intent = new Intent().setClassName(context, "com.lanrivio.streetgamer.ui.activity.GameVideoListActivity");
        intent.putExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_GAME_DATA", game);
        intent.putExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_TAB_INDEX", tabIndex);
        startActivity(context, intent);
    }

    /**
     * The web page url in the app, title in the action bar (the page's own title when empty) and
     * notice, when not empty, shown above the page.
     */
    public static void startCommonWebViewActivity(Context context, String title, String url, String notice) {
        startActivity(context, getWebViewIntent(context, title, url, notice, true));
    }

    /**
     * The web page url in the app, with (showProgress) or without the loading dialog while its
     * pages load.
     */
    public static void startCommonWebViewActivity(Context context, String title, String url, boolean showProgress) {
        startActivity(context, getWebViewIntent(context, title, url, "", showProgress));
    }

    private static Intent getWebViewIntent(Context context, String title, String url, String notice, boolean showProgress) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra(CommonWebViewActivity.EXTRA_VALUE_TITLE, title);
        intent.putExtra(CommonWebViewActivity.EXTRA_VALUE_URL, url);
        intent.putExtra(CommonWebViewActivity.EXTRA_VALUE_NOTICE, notice);
        intent.putExtra(CommonWebViewActivity.EXTRA_VALUE_SHOW_PROGRESS, showProgress);
        return intent;
    }

    /**
     * The web page url opened through the intro (from a link or an install, the app may not be
     * running): IntroActivity starts the app and hands the page on to the main screen, as a push
     * notice's page does.
     */
    public static void startIntroCommonWebViewActivity(Context context, String title, String url, String notice) {
        Bundle bundle = new Bundle();
        bundle.putString(CommonWebViewActivity.EXTRA_VALUE_URL, url);
        bundle.putString(CommonWebViewActivity.EXTRA_VALUE_TITLE, title);
        bundle.putString(CommonWebViewActivity.EXTRA_VALUE_NOTICE, notice);
        Intent intent = new Intent(context, IntroActivity.class);
        intent.setAction("tv.streetgamer.intent.action.ACTION_START_WEBVIEW_ACTIVITY");
        intent.putExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_BUNDLE", bundle);
        startActivity(context, intent);
    }

    /**
     * The payment page of the payment service pgName for the item itemCode; the page closes
     * itself when done (closePG).
     */
    public static void startPurchaseWebViewActivity(Context context, String pgName, String itemCode) {
        String url = "http://streamsite.example/store/pg?pg_name=" + Uri.encode(pgName)
                + "&item_code=" + Uri.encode(itemCode)
                + "&key=" + TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_SESSION_KEY");
        startActivity(context, getWebViewIntent(context, context.getString(R.string.title_purchase_webview), url, "", true));
    }

    /**
     * The user's messages page url; the unread count is cleared.
     */
    public static void startUserMessageWebViewAcitvity(Context context, String url) {
        TrayPreferenceUtils.setInt(context, KEY_USER_MSG_COUNT, 0);
        startActivity(context, getWebViewIntent(context, context.getString(R.string.title_user_message_webview), url, "", true));
    }

    /**
     * The share sheet for videoData: its title and share address.
     */
    public static void startShareActivity(Context context, VideoData videoData) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, videoData.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, videoData.getTitle() + "\n" + videoData.getShareUrl());
        startActivity(context, Intent.createChooser(intent, context.getString(R.string.action_share)));
    }

    /**
     * The share sheet for the app: its store address.
     */
    public static void startShareStreetGamer(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        startActivity(context, Intent.createChooser(intent, context.getString(R.string.action_share)));
    }

    /**
     * The share sheet for the video file at path.
     */
    public static void startShareVideoActivity(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, getFileUri(context, path));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(context, Intent.createChooser(intent, context.getString(R.string.action_share)));
    }

    /**
     * Plays the video file at path in the device's video player.
     */
    public static void startExternalVideoPlayer(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getFileUri(context, path), "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(context, intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.w(TAG, "startExternalVideoPlayer : no player for " + path, e);
        }
    }

    /**
     * A content address other apps may read the file at path through (the app's file provider).
     */
    private static Uri getFileUri(Context context, String path) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
    }

    /**
     * Lets the user pick an image from the gallery, for activity's result under requestCode
     * (the picked image's address as the result's data).
     */
    public static void startGetPic(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.title_pick_picture)), requestCode);
    }

    /**
     * The settings, on the YouTube detail page.
     */
    public static void startYoutubeDetailSettingActivity(Context context) {
        startSettingActivity(context, "youtube_detail");
    }

    /**
     * The settings, on the Twitch stream key page.
     */
    public static void startTwitchSettingActivity(Context context) {
        startSettingActivity(context, "twitch_regist");
    }

    private static void startSettingActivity(Context context, String page) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.putExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_SETTING_PAGE", page);
        startActivity(context, intent);
    }
}
