/*
 * Builds and sends the app's server calls. Most public static methods fill a string map of form
 * fields for one endpoint and pass it to request, which sends a form-encoded POST, or to
 * requestCustomMultiPart, which also sends files. Both of these post onRequest to the main thread
 * and queue a Volley request through the VHttpClient singleton; getParams then appends the stored
 * user id, session key and device id when Volley builds the body. Every reply goes through one
 * pipeline: getResponseListener parses the JSON and asks checkSuccessCode whether it succeeded,
 * while getErrorListener turns transport errors into an ErrorInfo; both failure paths end in
 * onFailure. A few write methods first pass checkTime, a timestamp kept in preferences that
 * silently drops calls made within five seconds of the last accepted one.
 */
package com.lanrivio.streetgamer.volley;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.AttachData;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.RoulletListData;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.SwearWordsFilter;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import lab.ggoma.config.GGomaBroadConfig;
import lab.ggoma.config.GGomaConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state: every member is static, and the only state kept between calls lives in
 * TrayPreferenceUtils (session values and the write timestamps used by checkTime).
 */
public class VHttpClientUsage {

    /**
     * Log tag for most log lines here, built from the simple class name; setKickMuteBlack,
     * getKickMuteBlack and postBroadCastPostWrite log under the literal tag "GGOMA" instead.
     */
    private static final String TAG = "GGOMA_" + VHttpClientUsage.class.getSimpleName();
    /**
     * Initial timeout in milliseconds for both request builders. With
     * DefaultRetryPolicy(DEFAULT_TIMEOUT, 1, 1), Volley retries at most once and adds timeout ×
     * multiplier before the retry. The first attempt therefore waits 30,000 ms and the retry waits
     * 30,000 + 30,000 × 1 = 60,000 ms.
     */
    private static final int DEFAULT_TIMEOUT = 30 * 1000;

    // 중복 방지 시간
    private static final long WRITE_MIN_TIME = 5 * 1000;
    // 좋아요 중복 방지 시간
    private static final long LIKE_MIN_TIME = 30 * 1000;

    // 요청
    private static void request(final Context context, final String url, final Map<String, String> params, final VHttpClientListener listener) {
        // Sends a form-encoded POST. onRequest is posted to a Handler on the main looper rather
        // than called directly, so it always runs on the main thread whatever thread called
        // request, and it runs after request has returned. A null listener is allowed: here, in
        // the Volley listeners and in onFailure, each callback is skipped when listener is null.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // 요청
                if (listener != null) {
                    listener.onRequest();
                }
            }
        });
        // The response and error listeners are built for this url and listener. That lets
        // getResponseListener compare the url against the autocomplete endpoint, and lets both
        // listeners record it in ErrorInfo.
        StringRequest request = new StringRequest(Request.Method.POST, url, getResponseListener(context, url, listener), getErrorListener(context, url, listener)) {
            // Volley calls getParams when it encodes the body. It writes into the caller's map and
            // returns that same map, not a copy. Running it again, for example on a retry, puts
            // the same keys with the same values, so the body does not change.
            @Override
            protected Map<String, String> getParams() {
                // Both values are read with an empty-string default, so a missing preference
                // behaves like an empty one in the check below.
                String userNo = TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_UNIQUE_ID", "");
                String sessionKey = TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_SESSION_KEY", "");
                // user_id and key are added only when both stored values are non-empty. When they
                // are added, they replace any "user_id" or "key" a caller already put in the map.
                // Callers that need their own value under those names, such as getTimeline or
                // checkSalePopup, only get it through for a user with no stored session.
                if (!TextUtils.isEmpty(userNo) && !TextUtils.isEmpty(sessionKey)) {
                    params.put("user_id", userNo);
                    params.put("key", sessionKey);
                }
                String mac = DeviceUtils.getAndroidId(context, true);
                // device_id is left out when getAndroidId gives an empty or null value; the
                // request is still sent.
                if (!TextUtils.isEmpty(mac)) {
                    params.put("device_id", mac); // android_id 필요
                }
                // These version fields go on every plain POST but not on multipart requests, whose
                // getParams does not add them.
                params.put("app_version_name", "3.8.2");
                params.put("app_version_code", String.valueOf(273));
                // lang and country are filled from the device locale only when the caller did not
                // set them. privacyPolicy's "ko" therefore survives on a device set to another
                // language, and country values put by the getVideoList methods or getGlobalVideo
                // are kept.
                if (!params.containsKey("lang")) {
                    params.put("lang", Locale.getDefault().getLanguage());
                }
                if (!params.containsKey("country")) {
                    params.put("country", "" + Locale.getDefault().getCountry());
                }
                // 세션 키는 로그에 남기지 않음
                Map<String, String> logParams = new HashMap<>(params);
                // The masking is applied to the copy made just above, so the real session key
                // still goes into the body; only the log line shows ***.
                if (logParams.containsKey("key")) {
                    logParams.put("key", "***");
                }
                LogUtils.n(VHttpClientUsage.TAG, "Params : " + logParams.toString());
                return params;
            }
        };

        // getUrl returns the url as given, so endpoints that embed a query string
        // (postThumnailGenTrigger, getTwitchChannelInfo) show it in this log.
        LogUtils.n(TAG, "request : " + request.getUrl());
        //Adding request to the queue
        request.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT, 1, 1));
        // The request is queued at once. onRequest was only posted to the main thread, so network
        // work can start before that callback runs.
        VHttpClient.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Multipart version of request: each entry of files is sent as a file part whose form field
     * name is the map key, and params become the text parts. Its getParams adds only user_id, key
     * and device_id; it does not add app version, lang or country.
     */
    private static void requestCustomMultiPart(final Context context, final String url, final Map<String, File> files, final Map<String, String> params, final VHttpClientListener listener) {
        // Same main-thread onRequest posting as request, so callers see the same callback order
        // for both kinds of request.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // 요청
                if (listener != null) {
                    listener.onRequest();
                }
            }
        });

        // CustomMultipartRequest gets the same response and error listeners as the plain path.
        // Multipart replies are therefore parsed, checked for code 200 and reported to onFailure
        // in exactly the same way.
        CustomMultipartRequest multiPart = new CustomMultipartRequest(context, url, getResponseListener(context, url, listener), getErrorListener(context, url, listener), files) {
            // Same user_id and key rule as request. Here the preferences are read without a
            // default, and TextUtils.isEmpty treats null and "" alike, so an absent value still
            // skips both fields.
            @Override
            protected Map<String, String> getParams() {
                String userNo = TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_UNIQUE_ID");
                String sessionKey = TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_SESSION_KEY");
                if (!TextUtils.isEmpty(userNo) && !TextUtils.isEmpty(sessionKey)) {
                    params.put("user_id", userNo);
                    params.put("key", sessionKey);
                }
                String mac = DeviceUtils.getAndroidId(context, true);
                if (!TextUtils.isEmpty(mac)) {
                    params.put("device_id", mac);
                }
                // 세션 키는 로그에 남기지 않음
                Map<String, String> logParams = new HashMap<>(params);
                if (logParams.containsKey("key")) {
                    logParams.put("key", "***");
                }
                // Unlike the plain path, the log line includes the url, because multipart params
                // alone do not say which upload they belong to.
                LogUtils.n(VHttpClientUsage.TAG, "Params : " + url + " : " + logParams.toString());
                return params;
            }
        };
        //Adding request to the queue
        multiPart.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT, 1, 1));
        // Queued through the same VHttpClient singleton queue as plain requests, so both kinds
        // share its concurrency and lifetime.
        VHttpClient.getInstance(context).addToRequestQueue(multiPart);
    }


    /**
     * Builds a fresh error listener per request. It maps Volley's error classes to an ErrorInfo
     * type and a user-facing message, then hands the result to onFailure just as a failed server
     * reply would be.
     */
    private static Response.ErrorListener getErrorListener(final Context context, final String url, final VHttpClientListener listener) {
        return new Response.ErrorListener() {

            // The builder belongs to this listener instance, and a new instance is made for every
            // request, so it starts empty for each call.
            StringBuilder errMsg = new StringBuilder();

            @Override
            public void onErrorResponse(VolleyError error) {

                // SERVER is the fallback type. It applies when error is null and when the error
                // class matches none of the three checks below.
                ErrorInfo.ErrorType errType = ErrorInfo.ErrorType.SERVER;
                if (error != null) {
                    // Timeouts and missing connections share the disconnect message but keep
                    // separate types, so listeners can still tell them apart through ErrorInfo.
                    if (error instanceof TimeoutError) {
                        errType = ErrorInfo.ErrorType.TIMEOUT;
                        errMsg.append(context.getString(R.string.dialog_disconnect_msg));
                    } else if (error instanceof NoConnectionError) {
                        errType = ErrorInfo.ErrorType.NOCONNECTION;
                        errMsg.append(context.getString(R.string.dialog_disconnect_msg));
                    } else if (error instanceof ServerError) {
                        errType = ErrorInfo.ErrorType.SERVER;
                        errMsg.append(context.getString(R.string.msg_maintenance_notice));
                    } else {
                        // For any other VolleyError the cause's message is used. If getCause() is
                        // null, the NullPointerException is caught and logged, and the message
                        // stays empty while the type stays SERVER.
                        try {
                            errMsg.append(error.getCause().getMessage());
                        } catch (Exception e) {
                            LogUtils.d(VHttpClientUsage.TAG, e.toString());
                        }
                    }
                }
                ErrorInfo errInfo = new ErrorInfo();
                String strError = "";
                // Body and status code are read only when a network response exists. For errors
                // without one, errorLog stays "" and errorCode keeps whatever ErrorInfo starts
                // with.
                if (error != null && error.networkResponse != null) {
                    try {
                        // HttpHeaderParser.parseCharset takes the charset from the Content-Type
                        // header and falls back to ISO-8859-1 when none is given. A decoding
                        // failure is logged, and strError stays empty.
                        strError = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers));
                    } catch (Exception e) {
                        LogUtils.w(VHttpClientUsage.TAG, e.toString());
                    }
                    errInfo.setErrorCode(error.networkResponse.statusCode);
                }
                errInfo.setErrorType(errType);
                errInfo.setErrorUrl(url);
                errInfo.setErrorMsg(errMsg.toString());
                errInfo.setErrorLog(strError);

                // Every error ends here, so the toast in onFailure is shown for network errors as
                // well as for server-reported failures.
                onFailure(context, listener, errInfo);
            }
        };
    }

    /**
     * Handles every HTTP-level success. It decides between listener.onSuccess and onFailure from
     * the JSON "code" field rather than from the HTTP status.
     */
    private static Response.Listener<String> getResponseListener(final Context context, final String url, final VHttpClientListener listener) {
        return new Response.Listener<String>() {

            // This builder is also per request. It collects the parse-error text or the server's
            // "message" for the failure path.
            StringBuilder errMsg = new StringBuilder();

            @Override
            public void onResponse(String response) {
                // The whole raw reply is logged before parsing, including for endpoints that
                // return tokens or keys.
                LogUtils.n(VHttpClientUsage.TAG, "onResponse : " + response);
                // Failures found in a reply body are always typed STGAMER, which separates them
                // from the transport failures typed in getErrorListener.
                ErrorInfo.ErrorType errType = ErrorInfo.ErrorType.STGAMER;

                JSONObject json = null;
                // A body that is not a JSON object (HTML, empty text, a bare array) lands in the
                // catch. json then stays null, and the reply is reported through the branch at the
                // bottom with the generic server-response message.
                try {
                    json = new JSONObject(response);
                } catch (Exception e) {
                    // 오류 팝업
                    errMsg.append(context.getString(R.string.msg_error_server_response));
                }

                // 0 is what ErrorInfo gets when the body could not be parsed, because no code
                // could be read.
                int errCode = 0;
                if (json != null) {
                    // checkSuccessCode has a side effect: a code of 403 logs the user out before
                    // this branch reports the failure.
                    if (VHttpClientUsage.checkSuccessCode(context, json)) { // 성공
                        // Exact string match against the url built in getAutoCompleList; the two
                        // literals must stay identical. For that endpoint the listener receives
                        // the whole response object and reads the "result" array from it itself.
                        if (url.equals("https://api.service.example/api/r/query_game_json")) {
                            if (listener != null) {
                                try {
                                    JSONObject obj = new JSONObject();
                                    obj.put("result", json.optJSONArray("result"));
                                    listener.onSuccess(json);
                                } catch (Exception e) {
                                }
                            }
                        } else {
                            // 성공
                            if (listener != null) {
                                // Every other endpoint gets only the "result" object.
                                // optJSONObject returns null when "result" is missing or is not an
                                // object, so listeners must accept a null success value.
                                listener.onSuccess(json.optJSONObject("result"));
                            }
                        }
                    } else {
                        // 성공 코드가 아님
                        // 오류가 있을시 처리
                        if (json != null) {
                            // optInt gives 0 and optString gives "" when the fields are absent, so
                            // a reply like {"code":500} produces errorCode 500 with an empty
                            // message.
                            errCode = json.optInt("code");
                            String errMsg2 = json.optString("message"); // 서버에서 오류 설명이 넘어옴
                            errMsg.append(errMsg2);
                        }

                        ErrorInfo errInfo = new ErrorInfo();
                        // errorLog keeps the raw reply text, which is used here in place of a
                        // network error body.
                        errInfo.setErrorLog(response);
                        errInfo.setErrorUrl(url);
                        errInfo.setErrorCode(errCode);
                        errInfo.setErrorType(errType);
                        errInfo.setErrorMsg(errMsg.toString());
                        onFailure(context, listener, errInfo);
                    }
                } else {
                    // Reached only when parsing failed. errCode is still 0 and errMsg holds the
                    // generic server-response message appended in the catch above.
                    ErrorInfo errInfo = new ErrorInfo();
                    errInfo.setErrorLog(response);
                    errInfo.setErrorUrl(url);
                    errInfo.setErrorCode(errCode);
                    errInfo.setErrorType(errType);
                    errInfo.setErrorMsg(errMsg.toString());
                    onFailure(context, listener, errInfo);
                }
            }
        };
    }

    /**
     * Shared failure sink. It logs the ErrorInfo, shows its message as a long toast, and only then
     * calls listener.onFailure, so the toast appears even when the listener is null. It runs on
     * whatever thread Volley delivers callbacks on.
     */
    private static void onFailure(Context context, VHttpClientListener listener, ErrorInfo errInfo) {
        LogUtils.n(TAG, "onFailure : " + errInfo.toString());
        GCommonUI.showToast(context, errInfo.getErrorMsg(), Toast.LENGTH_LONG);
        if (listener != null) {
            listener.onFailure(errInfo);
        }
    }

    /**
     * Success means exactly code 200. For example, {"code":"200"} also passes, because optInt
     * converts numeric strings, while a missing or non-numeric code reads as 0 and fails.
     */
    private static boolean checkSuccessCode(Context context, JSONObject json) {
        if (json == null) {
            return false;
        }

        int code = json.optInt("code");

        switch (code) {
            case 200:
                // 성공
                return true;
            // 403 clears the local login through StGamerUtil.logout and still returns false, so
            // the reply then goes through onFailure like any other error.
            case 403:
                StGamerUtil.logout(context);
                return false;
            default:
                // 오류
                return false;
        }
    }

    /**
     * Write throttle keyed by a preference name. Suppose the last accepted write was at 10,000 ms.
     * A call at 14,000 sees 4,000 ≤ 5,000 and returns false; a call at 15,001 sees 5,001 and
     * returns true. On first use oldTime is 0, so the elapsed time is the whole current epoch time
     * and the call passes.
     */
    private static boolean checkTime(Context context, String key) {
        long oldTime = TrayPreferenceUtils.getLong(context, key, 0);
        long checkTime = System.currentTimeMillis() - oldTime;
        // Callers return right away on false. The listener then gets neither onRequest nor any
        // result, so UI waiting on it must not rely on a callback.
        boolean result = false; // false : 이후 동작 하지 않음
        if (checkTime > WRITE_MIN_TIME) {
            result = true;
        }
        if (result) {
            // Only accepted calls store a new timestamp. Rejected taps do not extend the window,
            // which always counts from the last write that was actually sent.
            TrayPreferenceUtils.setLong(context, key, System.currentTimeMillis());
        }
        return result;
    }

    //////////////////////////////////////////////
    // 로그인
    //////////////////////////////////////////////
    public static void login(Context context, String url, String accessToken, String regId, String version, VHttpClientListener listener) {
        // Unlike most methods the endpoint comes in as url. The fields below are sent as given,
        // and getParams adds the session, device, version and locale fields afterwards.
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("regid", regId);
        params.put("email", version);
        params.put("res_type", "json");

        request(context, url, params, listener);
    }

    //////////////////////////////////////////////
    // 로그인 정보 가져오기
    //////////////////////////////////////////////
    public static void check(Context context, String url, VHttpClientListener listener) {
        // The body holds only what getParams adds: user id and session key when both are stored,
        // plus device id, app version, language and country.
        HashMap<String, String> params = new HashMap<>();

        request(context, url, params, listener);
    }

    //////////////////////////////////////////////
    // 서비스 약관
    //////////////////////////////////////////////
    public static void termsUpdate(Context context, String url, String gcmId, String userId, String birthYear, String gender, String country, VHttpClientListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // When a user id and session key are stored, getParams replaces this "key" value with the
        // session key.
        params.put("key", gcmId);
        params.put("user_no", userId);
        // Only a birth year is collected, so the date is fixed to January 1st; a birthYear of
        // "1995" is sent as "1995-01-01".
        params.put("birthday", birthYear + "-01-01");
        params.put("sex", gender);
        params.put("area", country);

        request(context, url, params, listener);
    }

    //////////////////////////////////////////////
    // 개인정보 처리 방침 동의
    //////////////////////////////////////////////
    public static void privacyPolicy(Context context, String url, VHttpClientListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // lang is preset to "ko". Because getParams only fills lang when it is absent, this
        // request always carries "ko", whatever the device language is.
        params.put("lang", "ko");

        request(context, url, params, listener);
    }

    //////////////////////////////////////////////
    // 선물 받기 & 보내기
    //////////////////////////////////////////////
    public static void checkPost(Context context, String url, String userId, VHttpClientListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // user_no is sent as given; getParams never touches it, so it can name a user other than
        // the stored one.
        params.put("user_no", userId);

        request(context, url, params, listener);
    }

    //////////////////////////////////////////////
    // 계정 연동
    //////////////////////////////////////////////
    public static void postSignIn(Context context, VHttpSignInInput input, VHttpClientListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // input.userInfo is dereferenced here and again for isEmailVerified, so it must not be
        // null. A null uid is sent as an empty string instead.
        String uid = (input.userInfo.getUid() != null) ? input.userInfo.getUid() : "";
        params.put("service", input.type);
        params.put("uid", uid);
        params.put("id", input.userID);
        params.put("email", input.email);
        params.put("name", input.name);
        params.put("profile_image", input.imgUrl);
        params.put("fcm", input.fcm);
        // String.valueOf turns the boolean into "true" or "false".
        params.put("email_auth", String.valueOf(input.userInfo.isEmailVerified()));
        params.put("res_type", "json");
        // real_name and token are added only when non-empty, so sign-ins that lack them send
        // neither field.
        if (!TextUtils.isEmpty(input.twitchRealname)) {
            params.put("real_name", input.twitchRealname);
        }

        if (!TextUtils.isEmpty(input.twitchToken)) {
            params.put("token", input.twitchToken);
        }

        // The endpoint is fixed here, unlike login, which receives its url from the caller.
        request(context, "https://ssl.service.example/sign/firebase_auth", params, listener);
    }

    //////////////////////////////////////////////
    // 아티스트 정보 가져오기
    //////////////////////////////////////////////
    public static void getIntroInfo(Context context, String regId, VHttpClientListener listener) {
        String url = "https://api.service.example/api/intro/";

        HashMap<String, String> params = new HashMap<>();
        // is_sgether is always "true"; regId is sent as given, even when null.
        params.put("regid", regId);
        params.put("is_sgether", "true");
        request(context, url, params, listener);
    }

    //////////////////////////////////////////////
    // 게임 관련
    //////////////////////////////////////////////

    /**
     * 다시보기
     */
    public static void getAllVideos(Context context, String type, int pageNum, String dataName, String filterID, String sortWidget, String tags, VHttpClientListener listener) {

        // The empty category means the getVideoList overload adds no "oritype". This public
        // overload always sets country from the device, and requests 40 rows per page.
        String category = "";
        getVideoList(context, "https://api.service.example/api/post/list", pageNum, 40, type, category, "", filterID, dataName, sortWidget, "", "", "", "", tags, listener);
    }

    public static void getGameVideos(final Context context, String type, int pageNum, String dataName, String filterID, String sortWidget, String tags, VHttpClientListener listener) {
        String category = "";
        // Same fields as getAllVideos but through the private overload with its flag set to true.
        // For type "live" the country becomes "all", so popular live lists span every country;
        // other types still use the device country.
        getVideoList(context, "https://api.service.example/api/post/list", pageNum, 40, type, category, "", filterID, dataName, sortWidget, "", "", "", "", tags, true, listener);
    }


    /**
     * 노래방, 스트리트 비디오
     */
    public static void getIRLVideos(Context context, String type, int pageNum, String dataName, String filterID, String sortWidget, String tags, VHttpClientListener listener) {
        String category = "";
        // Builds exactly the same request as getAllVideos; only the type and filter arguments
        // passed in tell them apart.
        getVideoList(context, "https://api.service.example/api/post/list", pageNum, 40, type, category, "", filterID, dataName, sortWidget, "", "", "", "", tags, listener);
    }

    public static void getYouTubeUserPopularityVideos(final Context context, String userNo, final VHttpClientListener listener) {
        String url = "https://api.service.example/api/post/get_yt_video";

        HashMap<String, String> params = new HashMap<>();
        // Only user_no is set here; the session and device fields come from getParams.
        params.put("user_no", userNo);

        request(context, url, params, listener);
    }

    /**
     * 성전 레벨업
     */
    public static void getOriTypeLiveVideos(Context context, String type, int pageNum, String sortWidget, VHttpClientListener listener) {
        // Category "live" always adds oritype=live whatever the device language, and order_type is
        // fixed to "desc".
        getVideoList(context, "https://api.service.example/api/post/list", pageNum, 40, type, "live", "", "", "", sortWidget, "desc", "", "", "", "", listener);
    }

    public static void getUploadVideos(Context context, String type, int pageNum, String sortWidget, VHttpClientListener listener) {
        // Category "vod" adds oritype=vod only on devices whose language is "ko"; elsewhere the
        // list is not narrowed by oritype.
        getVideoList(context, "https://api.service.example/api/post/list", pageNum, 40, type, "vod", "", "", "", sortWidget, "desc", "", "", "", "", listener);
    }

    public static void getUserUploadedVideos(Context context, String type, int pageNum, String sortWidget, String userNo, int maxCount, VHttpClientListener listener) {
        // The page size comes from maxCount instead of the fixed 40, and user_no narrows the list
        // to one uploader.
        getVideoList(context, "https://api.service.example/api/post/list", pageNum, maxCount, type, "", "", "", "", sortWidget, "desc", userNo, "", "", "", listener);
    }

    public static void getFavoriteVideos(Context context, String type, int pageNum, String sortWidget, String favoriteUserNo, VHttpClientListener listener) {
        // Only favorite_user_no is set among the three user filters; the other two go as empty
        // strings.
        getVideoList(context, "https://api.service.example/api/post/list", pageNum, 40, type, "", "", "", "", sortWidget, "", "", favoriteUserNo, "", "", listener);
    }

    public static void getFollowUsersVideos(Context context, String type, int pageNum, String sortWidget, String followerUserNo, VHttpClientListener listener) {
        // Same as getFavoriteVideos but sets follower_user_no, so the list is filtered on the
        // follow relation instead.
        getVideoList(context, "https://api.service.example/api/post/list", pageNum, 40, type, "", "", "", "", sortWidget, "", "", "", followerUserNo, "", listener);
    }

    public static void getSponsoredVideoList(final Context context, String type, int pageNum, String dataName, String filterID, String sortWidget, VHttpClientListener listener) {
        String category = "";
        // Same parameter set as getAllVideos, sent to a different list endpoint.
        getVideoList(context, "https://api.service.example/api/post/ad_collection", pageNum, 40, type, category, "", filterID, dataName, sortWidget, "", "", "", "", "", listener);
    }

    /**
     * Private variant of the public getVideoList. The only difference is the isShowGetAllWorldNews
     * flag, which lets "live" lists ask for country "all"; otherwise both build identical
     * parameters.
     */
    private static void getVideoList(Context context, String url, int pageNum, int maxCount, String type, String category, String post, String filterID, String dataName, String sortWidget, String
            filterType, String userNo, String favoriteUserNo, String followerUserNo, String tags, boolean isShowGetAllWorldNews, VHttpClientListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // page_no and row_count are sent as decimal strings; for example pageNum 2 with maxCount
        // 40 gives "2" and "40".
        params.put("page_no", String.valueOf(pageNum));
        params.put("row_count", String.valueOf(maxCount));
        params.put("type", type); // 필달이, 라이브, 영상
        // Rule for oritype: "live" is always sent, while any other non-empty category is sent only
        // on a Korean-language device. An empty category sends nothing.
        if (!TextUtils.isEmpty(category)) {
            if (category.equals("live")) {
                params.put("oritype", category);
            } else {
                String szLocla = Locale.getDefault().getLanguage();
                // Locale.KOREA and Locale.KOREAN both report language "ko", so in effect this is
                // one comparison against "ko".
                boolean isKorea = TextUtils.equals(szLocla, Locale.KOREA.getLanguage()) || TextUtils.equals(szLocla, Locale.KOREAN.getLanguage());

                if (isKorea) {
                    params.put("oritype", category);
                }
            }
        }
        // Applies only when both the type is "live" and the flag is set; getGameVideos is the
        // caller that passes true.
        if (TextUtils.equals(type, "live") && isShowGetAllWorldNews) {
            params.put("country", "all");
        } // 라이브 인기는 모든 국가 처리

        // bbs_no, game_id, keyword, tags and order_col are put even when empty, so the server
        // always receives these keys.
        params.put("bbs_no", post);

        params.put("game_id", filterID);
        params.put("keyword", dataName);
        params.put("tags", tags);
        params.put("order_col", sortWidget);

        // An empty or null filterType falls back to "desc", so order_type is never empty.
        if (TextUtils.isEmpty(filterType)) {
            //not nulls
            filterType = "desc"; //def
        }
        params.put("order_type", filterType);

        // 마이페이지 업로드, 좋아요, 팔로잉 영상 (str 필요)
        params.put("user_no", userNo);
        params.put("favorite_user_no", favoriteUserNo);
        params.put("follower_user_no", followerUserNo);
        // Runs after the "all" check, so it fills country only when that case did not apply.
        // getParams then sees country present and leaves it.
        if (!params.containsKey("country")) {
            params.put("country", Locale.getDefault().getCountry());
        }

        request(context, url, params, listener);
    }

    /**
     * Public list builder used by most video list methods. Unlike the private overload, it always
     * writes the device country at the end, so a "live" list here is never widened to all
     * countries.
     */
    public static void getVideoList(Context context, String url, int pageNum, int maxCount, String type, String category, String post, String filterID, String dataName, String sortWidget, String
            filterType, String userNo, String favoriteUserNo, String followerUserNo, String tags, VHttpClientListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page_no", String.valueOf(pageNum));
        params.put("row_count", String.valueOf(maxCount));
        params.put("type", type); // 필달이, 라이브, 영상
        if (!TextUtils.isEmpty(category)) {
            if (category.equals("live")) {
                params.put("oritype", category);
            } else {
                String szLocla = Locale.getDefault().getLanguage();
                boolean isKorea = TextUtils.equals(szLocla, Locale.KOREA.getLanguage()) || TextUtils.equals(szLocla, Locale.KOREAN.getLanguage());

                if (isKorea) {
                    params.put("oritype", category);
                }
            }
        }
        params.put("bbs_no", post);

        params.put("game_id", filterID);
        params.put("keyword", dataName);
        params.put("tags", tags);
        params.put("order_col", sortWidget);

        if (TextUtils.isEmpty(filterType)) {
            //not nulls
            filterType = "desc"; //def
        }
        params.put("order_type", filterType);

        // 마이페이지 업로드, 좋아요, 팔로잉 영상 (str 필요)
        params.put("user_no", userNo);
        params.put("favorite_user_no", favoriteUserNo);
        params.put("follower_user_no", followerUserNo);
        // Set unconditionally, which means getParams's own country fallback never applies to this
        // request.
        params.put("country", Locale.getDefault().getCountry());

        request(context, url, params, listener);
    }

    //////////////////////////////////////////////
    // 팔로잉
    //////////////////////////////////////////////
    public static void postFollow(final Context context, boolean isFollow, String userNo, VHttpClientListener listener) {
        // isFollow selects the endpoint; both endpoints take the same single user_no field.
        String url = null;
        if (isFollow) { // 팔로잉
            url = "https://api.service.example/api/user/follow";
        } else {
            url = "https://api.service.example/api/user/unfollow";
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("user_no", userNo);

        request(context, url, params, listener);
    }

    //////////////////////////////////////////////
    // 마이 페이지 (팔로잉, 팔로워, 프로필)
    //////////////////////////////////////////////
    public static void getUserInfo(Context context, String userNo, String userID, VHttpClientListener listener) {
        String url = "https://api.service.example/api/user/info";

        HashMap<String, String> params = new HashMap<>();
        params.put("user_no", userNo);
        // getParams overwrites user_id with the stored id when a session is present, so the userID
        // argument reaches the server only for a caller without one.
        params.put("user_id", userID);
        request(context, url, params, listener);
    }

    public static void postProfileEditBg(Context context, File file, VHttpClientListener listener) {
        // Uploads one image under the field name "channel_pic". The text params start empty and
        // get only the user_id, key and device_id added by the multipart getParams.
        String url = "https://api.service.example/api/user/channel_pic";

        Map<String, File> files = new HashMap<>();
        files.put("channel_pic", file); // 채널 배경 사진

        HashMap<String, String> params = new HashMap<>();
        requestCustomMultiPart(context, url, files, params, listener);
    }

    public static void postProfileEditUserThumb(Context context, File file, VHttpClientListener listener) {
        // Same upload flow as the background image, with the file sent under "user_pic" to a
        // different endpoint.
        String url = "https://api.service.example/api/user/pic";

        Map<String, File> files = new HashMap<>();
        files.put("user_pic", file); // 유저 썸네일 사진

        HashMap<String, String> params = new HashMap<>();
        requestCustomMultiPart(context, url, files, params, listener);
    }

    public static void postEditImage(Context context, boolean isStopImage, File file, VHttpClientListener listener) {
        String url = null;
        // The same flag picks both the endpoint and the file field name below, so the two choices
        // must be kept in step.
        if (isStopImage) {
            url = "https://api.service.example/api/user/stop_pic"; // 정지 이미지
        } else {
            url = "https://api.service.example/api/post/thumb_update"; // 비디오 썸네일
        }

        Map<String, File> files = new HashMap<>();
        if (isStopImage) {
            files.put("stop_pic", file); // 정지 이미지
        } else {
            files.put("video_thumb", file); // 비디오 썸네일
        }

        HashMap<String, String> params = new HashMap<>();
        requestCustomMultiPart(context, url, files, params, listener);
    }

    public static void updateResetEditImage(Context context, boolean isStopImage, VHttpClientListener listener) {
        String url = null;
        // Reset is a plain request with no file; the flag picks the endpoint exactly as in
        // postEditImage.
        if (isStopImage) {
            url = "https://api.service.example/api/user/stop_pic_reset"; // 정지 이미지
        } else {
            url = "https://api.service.example/api/post/thumb_delete"; // 비디오 썸네일
        }

        HashMap<String, String> params = new HashMap<>();

        request(context, url, params, listener);
    }

    public static void postProfileEditNickname(final Context context, String userNickName, VHttpClientListener listener) {
        // Passes empty strings for every other field, and postProfileEdit skips empty fields, so
        // only the nickname is sent.
        postProfileEdit(context, userNickName, "", "", "", "", "", listener);
    }

    public static void postProfileEditSns(final Context context, String facebook, String band, String kakaoTalk, String instagram, String removeList, VHttpClientListener listener) {
        // The nickname is empty, so only the sns_* values and the delete list are sent. For
        // example, ("fb", "", "", "", "band") sends sns_facebook=fb and delete=band.
        postProfileEdit(context, "", facebook, band, kakaoTalk, instagram, removeList, listener);
    }

    public static void postProfileEdit(final Context context, String userNickName, String facebook, String band, String kakaoTalk, String instagram, String removeList, VHttpClientListener listener) {
        String url = "https://api.service.example/api/user/edit";

        HashMap<String, String> params = new HashMap<>();

        // Each field is sent only when non-empty, so one endpoint serves partial edits. The
        // nickname alone is passed through SwearWordsFilter before sending.
        if (!TextUtils.isEmpty(userNickName)) {
            params.put("user_nickname", SwearWordsFilter.filterText(context, userNickName)); // 닉네임
        }

        if (!TextUtils.isEmpty(facebook)) {
            params.put("sns_facebook", facebook); // SNS 주소
        }
        if (!TextUtils.isEmpty(band)) {
            params.put("sns_band", band); // SNS 주소
        }
        if (!TextUtils.isEmpty(kakaoTalk)) {
            params.put("sns_kakaotalk", kakaoTalk); // SNS 주소
        }
        if (!TextUtils.isEmpty(instagram)) {
            params.put("sns_instagram", instagram); // SNS 주소
        }

        if (!TextUtils.isEmpty(removeList)) {
            params.put("delete", removeList); // facebook,band,kakaotalk,instagram
        }
        request(context, url, params, listener);
    }

    public static void postBroadGreetingEditComment(final Context context, boolean isIntro, String str, VHttpClientListener listener) {
        String url = "https://api.service.example/api/user/edit";

        HashMap<String, String> params = new HashMap<>();
        // The text is filtered once before the branch. isIntro then picks which of the two profile
        // fields carries it on the same edit endpoint used by postProfileEdit.
        str = SwearWordsFilter.filterText(context, str);
        if (isIntro) {
            params.put("chat_intro", str);
        } else {
            params.put("chat_end_msg", str);
        }

        request(context, url, params, listener);
    }

    public static void postProfileEditComment(final Context context, String str, VHttpClientListener listener) {
        String url = null;
        url = "https://api.service.example/api/user/edit_channel";

        HashMap<String, String> params = new HashMap<>();

        // The description is always sent after filtering, even when empty, so an empty str clears
        // it on the server side of this call.
        String temp = SwearWordsFilter.filterText(context, str);

        params.put("description", temp);
        request(context, url, params, listener);
    }

    public static void postProfileEditColor(final Context context, String colorStr, VHttpClientListener listener) {

        String url = null;
        url = "https://api.service.example/api/user/set_user_color";
        HashMap<String, String> params = new HashMap<>();
        // colorStr is sent as given; no format check is made here.
        params.put("color", colorStr);

        request(context, url, params, listener);
    }

    //////////////////////////////////////////////
    // 게임 목록 호출
    //////////////////////////////////////////////
    public static void getGameList(Context context, int pageNumber, int itemCount, String orderColumn, String orderType, String searchStr, VHttpClientListener listener) {
        String url = "https://api.service.example/api/game/list";

        HashMap<String, String> params = new HashMap<>();
        // Paging and sort fields go through unchanged; there are no defaults here, unlike
        // getVideoList's "desc" fallback.
        params.put("page_no", String.valueOf(pageNumber));
        params.put("row_count", String.valueOf(itemCount));
        params.put("order_col", orderColumn);
        params.put("order_type", orderType);
        params.put("keyword", searchStr);
        request(context, url, params, listener);
    }

    public static void getFollowerList(Context context, String userNo, String keyword, int pageNo, int rowCount, VHttpClientListener listener) {
        String url = "https://api.service.example/api/user/followers"; // 팔로워 목록
        HashMap<String, String> params = new HashMap<>();
        params.put("user_no", userNo);
        // keyword is sent only when non-empty, so an empty search lists every follower.
        if (!TextUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        params.put("page_no", String.valueOf(pageNo));
        params.put("row_count", String.valueOf(rowCount));

        request(context, url, params, listener);
    }

    public static void getFollowingList(Context context, String userNo, String keyword, int pageNo, int rowCount, VHttpClientListener listener) {
        String url = "https://api.service.example/api/user/followings"; // 팔로잉 목록
        HashMap<String, String> params = new HashMap<>();
        params.put("user_no", userNo);
        // Same optional keyword rule as getFollowerList, applied to the following list.
        if (!TextUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        params.put("page_no", String.valueOf(pageNo));
        params.put("row_count", String.valueOf(rowCount));

        request(context, url, params, listener);
    }

    //////////////////////////////////////////////
    // 사용자 권한 설정
    //////////////////////////////////////////////
    public static void addManager(final Context context, String userNo, VHttpClientListener listener) {
        // Both role changes share one endpoint; "manager" grants the role.
        updateUserRole(context, userNo, "manager", listener);
    }

    public static void cancelManager(final Context context, String userNo, VHttpClientListener listener) {
        // An empty role string is what withdraws the manager role on the same endpoint.
        updateUserRole(context, userNo, "", listener);
    }

    private static void updateUserRole(final Context context, String userNo, String roleStr, VHttpClientListener listener) {
        String url = "https://api.service.example/api/user/role";
        HashMap<String, String> params = new HashMap<>();
        params.put("user_no", userNo);
        // role is always sent, even when empty, because the empty value carries the meaning for
        // cancelManager.
        params.put("role", roleStr);
        request(context, url, params, listener);
    }

    //////////////////////////////////////////////
    // 비디오 정보 가져오기
    //////////////////////////////////////////////
    public static void getVideoInfo(Context context, String postNo, VHttpClientListener listener) {
        String url = "https://api.service.example/api/post/info";

        HashMap<String, String> params = new HashMap<>();
        // post_no is the only field added here; all other fields come from getParams.
        params.put("post_no", postNo);
        request(context, url, params, listener);
    }

    //////////////////////////////////////////////
    // 비디오 좋아요, 좋아요 취소
    //////////////////////////////////////////////
    public static void postLike(final Context context, boolean isLike, final String postNo, long videoPlayTime, VHttpClientListener listener) {
        String url = null;

        // isLike picks like or unlike; both take post_no and the optional playback time.
        if (isLike) { // 좋아요
            url = "https://api.service.example/api/post/like";
        } else {
            url = "https://api.service.example/api/post/unlike";
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("post_no", postNo);
        // joinedtime is added only for a positive playback time, so 0 or a negative value leaves
        // it out; 95,000 is sent as "95000".
        if (videoPlayTime > 0) {
            params.put("joinedtime", String.valueOf((videoPlayTime)));
        }
        request(context, url, params, listener);
    }

    //////////////////////////////////////////////
    // 비디오 시간 업데이트
    //////////////////////////////////////////////
    public static void postWatchPlayTime(Context context, String userNo, String postNo, long runningTime, VHttpClientListener listener) {

        String url = "https://api.service.example/api/watch/set_time";

        HashMap<String, String> params = new HashMap<>();
        params.put("user_no", userNo);
        params.put("post_no", postNo);
        params.put("type", "android");
        // runningTime is sent as its decimal string under "sec"; type is fixed to "android".
        params.put("sec", String.valueOf(runningTime));
        request(context, url, params, listener);
    }

    //////////////////////////////////////////////
    // 비디오 구독 업데이트
    //////////////////////////////////////////////
    public static void YouTubeSubscription(Context context, String postNo, VHttpClientListener listener) {

        String url = "https://api.service.example/api/post/yt_subscribe";

        HashMap<String, String> params = new HashMap<>();
        // post_no is the only caller field for this endpoint.
        params.put("post_no", postNo);
        request(context, url, params, listener);
    }

    //////////////////////////////////////////////
    // YouTube 좋아요
    //////////////////////////////////////////////
    public static void YouTubeVideoLike(Context context, String postNo, VHttpClientListener listener) {

        String url = "https://api.service.example/api/post/yt_like";

        HashMap<String, String> params = new HashMap<>();
        // post_no is the only caller field for this endpoint.
        params.put("post_no", postNo);
        request(context, url, params, listener);
    }

    //////////////////////////////////////////////
    // 신고 카테고리 리스트
    //////////////////////////////////////////////
    public static void getNewReportCategory(Context context, VHttpClientListener listener) {

        String url = "https://api.service.example/api/report/get_report_category";

        // Sends an empty map, so the body holds only getParams fields.
        HashMap<String, String> params = new HashMap<>();
        request(context, url, params, listener);
    }

    //////////////////////////////////////////////
    // 신고
    //////////////////////////////////////////////
    public static void postReport(Context context, String reportType, String postNo, String reportCateGoryNo, String myUserNo, String reportUserNo, String desc, VHttpClientListener
            listener) {

        // All report details travel as one JSON string in "report_info" instead of separate form
        // fields.
        String url = "https://api.service.example/api/report";

        HashMap<String, String> params = new HashMap<>();

        JSONObject json = new JSONObject();

        try {
            // org.json's put removes the key when given a null value, so a null desc or number
            // leaves that field out of report_info rather than sending null.
            json.put("type", reportType); // 신고 대상
            json.put("type_no", postNo); // 신고 대상
            json.put("category_no", reportCateGoryNo); // 신고 카테고리 no
            json.put("report_user_no", myUserNo); // 신고 유저 no
            json.put("reported_user_no", reportUserNo); // 신고 유저 no
            json.put("description", desc);
        } catch (Exception e) {
            // If a put throws, the report is still sent with the fields added before the failure.
            LogUtils.d(TAG, e.toString());
        }

        params.put("report_info", json.toString());

        request(context, url, params, listener);
    }

    //////////////////////////////////////////////
    // 댓글 목록 불러오기
    //////////////////////////////////////////////
    public static void getCommentList(final Context context, int pageNum, int maxCount, final String postNo, String orderColumn, String orderType, VHttpClientListener listener) {
        String url = "https://api.service.example/api/post/comment_list";

        HashMap<String, String> params = new HashMap<>();
        params.put("page_no", String.valueOf(pageNum));
        params.put("row_count", String.valueOf(maxCount));
        params.put("post_no", postNo);
        // Sort column and direction are passed through unchanged; this method applies no defaults.
        params.put("order_col", orderColumn); // 정렬 컬럼(mod_date)
        params.put("order_type", orderType); // 정렬 타입(desc, asc)
        request(context, url, params, listener);
    }

    //////////////////////////////////////////////
    // 댓글 입력
    //////////////////////////////////////////////
    public static void postCommentWrite(final Context context, String postNo, String comment, VHttpClientListener listener) {
        // Convenience overload with no mention list; it shares the comment throttle with the full
        // overload.
        postCommentWrite(context, postNo, comment, null, listener);
    }

    public static void postCommentWrite(final Context context, String postNo, String comment, JSONArray jsonArray, VHttpClientListener listener) {
        // Shares the KEY_TIME_WRITE_COMMENT window. Any two comment posts within 5,000 ms of each
        // other drop the second one silently.
        if (!checkTime(context, "tv.streetgamer.preference.KEY_TIME_WRITE_COMMENT")) {
            return;
        }

        String url = "https://api.service.example/api/post/do_comment";

        HashMap<String, String> params = new HashMap<>();
        params.put("post_no", postNo);
        // The comment text is filtered before sending; the post number is sent as given.
        params.put("comment", SwearWordsFilter.filterText(context, comment));
        if (jsonArray != null) {
            // The mention array's JSON text goes in to_json_str only when one was given.
            params.put("to_json_str", jsonArray.toString());
        }

        request(context, url, params, listener);
    }

    //////////////////////////////////////////////
    // 비디오 삭제
    //////////////////////////////////////////////
    public static void deleteVideo(final Context context, final String postNo, VHttpClientListener listener) {
        String url = "https://api.service.example/api/post/delete_post";

        HashMap<String, String> params = new HashMap<>();
        // post_no is the only caller field for this endpoint.
        params.put("post_no", postNo);
        request(context, url, params, listener);
    }

    //////////////////////////////////////////////
    // 댓글 삭제
    //////////////////////////////////////////////
    public static void deleteComment(final Context context, String commentNo, VHttpClientListener listener) {
        String url = "https://api.service.example/api/post/delete_comment";

        HashMap<String, String> params = new HashMap<>();
        // comment_no is the only caller field for this endpoint.
        params.put("comment_no", commentNo);
        request(context, url, params, listener);
    }

    //////////////////////////////////////////////
    // 비디오 정보 수정
    //////////////////////////////////////////////
    public static void updateVideoInfo(final Context context, String postNo, String title, String desc, VHttpClientListener listener) {
        String url = "https://api.service.example/api/post/edit";
        HashMap<String, String> params = new HashMap<>();
        params.put("post_no", postNo);

        // Title and description are each filtered before being sent as subject and content.
        title = SwearWordsFilter.filterText(context, title);
        params.put("subject", title);
        desc = SwearWordsFilter.filterText(context, desc);
        params.put("content", desc);

        request(context, url, params, listener);
    }

    public static void deleteVideoCommentForce(final Context context, String commentNo, VHttpClientListener listener) {
        String url = "https://api.service.example/api/post/force_delete_comment";
        HashMap<String, String> params = new HashMap<>();
        // comment_no is the only caller field for this endpoint.
        params.put("comment_no", commentNo);
        request(context, url, params, listener);
    }

    //////////////////////////////////////////////
    // 게시판
    //////////////////////////////////////////////
    public static void getGamerBbsList(Context context, String key, VHttpClientListener listener) {
        String url = "https://api.service.example/api/bbs/list/gamer/";
        HashMap<String, String> params = new HashMap<>();
        // The key argument is sent as user_no, not under "key".
        params.put("user_no", key);
        request(context, url, params, listener);
    }

    public static void postBbs(Context context, String tag, VHttpClientListener listener) {
        String url = "https://api.service.example/api/bbs/create";
        HashMap<String, String> params = new HashMap<>();
        // The board name is sent as "name"; updateBbs uses the same field.
        params.put("name", tag);
        request(context, url, params, listener);
    }

    public static void getDiscussionList(Context context, int pageNum, int rowCount, String type, String bbsNo, String userNo, String categoryNo, String filterID, String keyword, String
            orderColumn, String orderType, VHttpClientListener listener) {
        String url = "https://api.service.example/api/discussion/list";

        HashMap<String, String> params = new HashMap<>();
        // Every filter is sent as given, including nulls and empty strings; unlike getVideoList
        // there is no default for order_type.
        params.put("page_no", String.valueOf(pageNum));
        params.put("row_count", String.valueOf(rowCount));
        params.put("type", type);
        params.put("bbs_no", bbsNo); // 게시판 no(str) null
        params.put("user_no", userNo);
        params.put("category_no", categoryNo);
        params.put("game_id", filterID);
        params.put("keyword", keyword);
        params.put("order_col", orderColumn);
        params.put("order_type", orderType);
        request(context, url, params, listener);
    }

    public static void updateBbs(Context context, String bbsNo, String tag, VHttpClientListener listener) {
        String url = "https://api.service.example/api/bbs/edit";
        HashMap<String, String> params = new HashMap<>();
        // bbs_no identifies the board and name carries its new label.
        params.put("bbs_no", bbsNo);
        params.put("name", tag);
        request(context, url, params, listener);
    }

    public static void deleteBbs(Context context, String bbsNo, VHttpClientListener listener) {
        String url = "https://api.service.example/api/bbs/delete";
        HashMap<String, String> params = new HashMap<>();
        // bbs_no is the only caller field for this endpoint.
        params.put("bbs_no", bbsNo);
        request(context, url, params, listener);
    }

    public static void getBbsCategoryList(Context context, String bbsNo, VHttpClientListener listener) {
        String url = "https://api.service.example/api/bbs/category_list";
        HashMap<String, String> params = new HashMap<>();
        // bbs_no is the only caller field for this endpoint.
        params.put("bbs_no", bbsNo);
        request(context, url, params, listener);
    }

    public static void postBbsCategory(Context context, String bbsNo, String category, VHttpClientListener listener) {
        String url = "https://api.service.example/api/bbs/create_category";
        HashMap<String, String> params = new HashMap<>();
        // category_name carries the new category's label.
        params.put("bbs_no", bbsNo);
        params.put("category_name", category);
        request(context, url, params, listener);
    }

    public static void deleteBbsCategory(Context context, String bbsNo, String categoryNo, VHttpClientListener listener) {
        String url = "https://api.service.example/api/bbs/delete_category";
        HashMap<String, String> params = new HashMap<>();
        // Both the board and the category number are sent.
        params.put("bbs_no", bbsNo);
        params.put("category_no", categoryNo);
        request(context, url, params, listener);
    }

    public static void deleteDiscussionReply(Context context, String replyNo, VHttpClientListener listener) {
        String url = "https://api.service.example/api/discussion/delete_reply";
        HashMap<String, String> params = new HashMap<>();
        // reply_no is the only caller field for this endpoint.
        params.put("reply_no", replyNo);
        request(context, url, params, listener);
    }

    public static void deleteDiscussionReplyForce(Context context, String replyNo, VHttpClientListener listener) {
        String url = "https://api.service.example/api/discussion/force_delete_reply";
        HashMap<String, String> params = new HashMap<>();
        // Same field as deleteDiscussionReply, sent to the force-delete endpoint.
        params.put("reply_no", replyNo);
        request(context, url, params, listener);
    }

    public static void deleteDiscussion(Context context, String discussionNo, VHttpClientListener listener) {
        String url = "https://api.service.example/api/discussion/delete_discussion";
        HashMap<String, String> params = new HashMap<>();
        // discussion_no is the only caller field for this endpoint.
        params.put("discussion_no", discussionNo);
        request(context, url, params, listener);
    }

    public static void deleteDiscussionForce(Context context, String discussionNo, VHttpClientListener listener) {
        String url = "https://api.service.example/api/discussion/force_delete_discussion";
        HashMap<String, String> params = new HashMap<>();
        // Same field as deleteDiscussion, sent to the force-delete endpoint.
        params.put("discussion_no", discussionNo);
        request(context, url, params, listener);
    }

    public static void deleteVideoForce(Context context, String postNo, VHttpClientListener listener) {
        String url = "https://api.service.example/api/post/force_delete_post";
        HashMap<String, String> params = new HashMap<>();
        // Same field as deleteVideo, sent to the force-delete endpoint.
        params.put("post_no", postNo);
        request(context, url, params, listener);
    }

    //////////////////////////////////////////////
    // 쪽지 보내기
    //////////////////////////////////////////////
    public static void postNote(Context context, String reciverNo, String title, String message, VHttpClientListener listener) {
        String url = "https://api.service.example/api/user_msg/send";
        HashMap<String, String> params = new HashMap<>();
        // Receiver, title and message are sent as given; unlike comments, the message is not
        // filtered here.
        params.put("recive_no", reciverNo);
        params.put("title", title);
        params.put("msg", message);
        request(context, url, params, listener);
    }

    //////////////////////////////////////////////
    // 토론방 글 작성
    //////////////////////////////////////////////
    public static void postDiscussion(Context context, String bbsNo, String title, String category, String desc, String filterID, String category2, ArrayList<AttachData> listData, boolean
            isPushSet, VHttpClientListener listener) {
        // Discussion posts have their own throttle key, so a recent comment does not block a new
        // discussion, and the reverse also holds.
        if (!checkTime(context, "tv.streetgamer.preference.KEY_TIME_WRITE_DISCUSSION")) {
            return;
        }

        String url = "https://api.service.example/api/discussion/write";

        HashMap<String, String> params = new HashMap<>();
        params.put("bbs_no", bbsNo);
        params.put("game_id", filterID);
        params.put("category_no", category);
        params.put("yt_id", category2);

        // Title and body are filtered before sending; board, game, category and yt_id go through
        // unchanged.
        title = SwearWordsFilter.filterText(context, title);
        desc = SwearWordsFilter.filterText(context, desc);

        params.put("subject", title); // 제목
        params.put("content", desc); // 내용
        // ispush is sent only when true; false leaves the field out rather than sending "N".
        if (isPushSet) {
            params.put("ispush", "Y");
        }
        // Any attachment list switches the call to multipart, while null or empty uses a plain
        // POST.
        if (listData != null && listData.size() > 0) {
            LogUtils.n(TAG, "파일 있음");

            HashMap<String, File> files = new HashMap<>();
            int size = listData.size();
            for (int i = 0; i < size; i++) {
                AttachData d = listData.get(i);
                String filePath = d.getFilePath();
                File file = new File(filePath);
                // Paths that no longer exist on disk are skipped. The request is still sent, but
                // it lacks that attachment.
                if (file.exists()) {
                    // The field name comes from the list index, not from a running count. For
                    // three items with the second missing, the keys are "discussion_file" and
                    // "discussion_file2".
                    String key = "discussion_file";
                    if (i > 0) {
                        key += i;
                    }
                    files.put(key, file);
                }
            }
            // Sent as multipart even if every file was skipped and the map is empty.
            requestCustomMultiPart(context, url, files, params, listener);
        } else {
            // 파일 없음
            request(context, url, params, listener);
        }
    }

    public static void updateDiscussion(Context context, String discussionNo, String categoryNo, String title, String desc, ArrayList<AttachData> listData, VHttpClientListener listener) {
        String url = "https://api.service.example/api/discussion/edit";

        HashMap<String, String> params = new HashMap<>();
        // Edits go as a plain POST with four text fields.
        params.put("discussion_no", discussionNo);
        params.put("category_no", categoryNo);
        params.put("subject", title); // 제목
        params.put("content", desc); // 내용
        request(context, url, params, listener);
    }

    //////////////////////////////////////////////
    // 토론방 댓글 목록
    //////////////////////////////////////////////
    public static void getDiscussionReplyList(final Context context, int pageNum, int maxCount, String discussionNo, String orderColumn, String orderType, VHttpClientListener listener) {
        String url = "https://api.service.example/api/discussion/reply_list";

        HashMap<String, String> params = new HashMap<>();
        // Paging and sort values are passed through unchanged.
        params.put("page_no", String.valueOf(pageNum));
        params.put("row_count", String.valueOf(maxCount));
        params.put("discussion_no", discussionNo);
        params.put("order_col", orderColumn);
        params.put("order_type", orderType);
        request(context, url, params, listener);
    }

    //////////////////////////////////////////////
    // 토론 댓글 입력
    //////////////////////////////////////////////

    public static void postDiscussionReply(Context context, String discussionNo, String replyStr, JSONArray jsonArray, VHttpClientListener listener) {
        // Replies use their own window key, separate from the comment and discussion throttles.
        if (!checkTime(context, "tv.streetgamer.preference.KEY_TIME_WRITE_REPLY")) {
            return;
        }

        String url = "https://api.service.example/api/discussion/do_reply";

        HashMap<String, String> params = new HashMap<>();
        params.put("discussion_no", discussionNo);
        // The reply text is filtered; the mention array is added only when given, as in
        // postCommentWrite.
        params.put("reply", SwearWordsFilter.filterText(context, replyStr)); // 댓글 내용
        if (jsonArray != null) {
            params.put("to_json_str", jsonArray.toString());
        }
        request(context, url, params, listener);
    }

    //////////////////////////////////////////////
    // 토론방 멘션하면 정보 가져오기
    //////////////////////////////////////////////
    public static void getDiscussionInfo(Context context, String discussionNo, String onlyInfo, VHttpClientListener listener) {
        String url = "https://api.service.example/api/discussion/info";

        HashMap<String, String> params = new HashMap<>();
        params.put("discussion_no", discussionNo);
        // onlyInfo is sent as the string given, with no conversion.
        params.put("only_info", onlyInfo);
        request(context, url, params, listener);
    }

    public static void getGameBbsList(Context context, String key, VHttpClientListener listener) {
        String url = "https://api.service.example/api/bbs/list/game/";
        HashMap<String, String> params = new HashMap<>();
        // The key argument is sent as game_id.
        params.put("game_id", key);
        request(context, url, params, listener);
    }

    //////////////////////////////////////////////
    // 패키지명 필터
    //////////////////////////////////////////////
    public static void getGamePackageFilter(Context context, String pkgList, VHttpClientListener listener) {
        String url = "https://api.service.example/api/game/filter_game";

        HashMap<String, String> params = new HashMap<>();
        // ids is omitted when the package list is empty, so the server receives no filter at all.
        if (!TextUtils.isEmpty(pkgList)) {
            params.put("ids", pkgList);
        }
        request(context, url, params, listener);
    }

    //////////////////////////////////////////////
    // 로그 아웃
    //////////////////////////////////////////////
    public static void logOut(Context context, VHttpClientListener listener) {
        String url = "https://api.service.example/api/user/logout";

        // Sends an empty map, so the body holds only getParams fields.
        HashMap<String, String> params = new HashMap<>();

        request(context, url, params, listener);
    }

    //////////////////////////////////////////////
    // 이메일 수신받는 항목 보기
    //////////////////////////////////////////////
    public static void getAlertEmailSetting(Context context, VHttpClientListener listener) {
        String url = "https://api.service.example/api/user/alerts";

        // Sends an empty map, so the body holds only getParams fields.
        HashMap<String, String> params = new HashMap<>();
        request(context, url, params, listener);
    }

    //////////////////////////////////////////////
    // 이메일 수신받는 항목 업데이트
    //////////////////////////////////////////////
    public static void updateAlertEmailSetting(Context context, String column, boolean isCheck, VHttpClientListener listener) {
        String url = "https://api.service.example/api/user/update_alert";

        HashMap<String, String> params = new HashMap<>();
        params.put("field", column);
        // The boolean is sent as "Y" or "N".
        params.put("value", isCheck ? "Y" : "N");
        request(context, url, params, listener);
    }

    //////////////////////////////////////////////
    // 업부스터 체크
    //////////////////////////////////////////////
    public static void checkUpBoosterUsing(Context context, VHttpClientListener listener) {
        String url = "https://api.service.example/api/item/upbooster3";
        // Sends an empty map, so the body holds only getParams fields.
        HashMap<String, String> params = new HashMap<>();
        request(context, url, params, listener);
    }

    public static void postItemMegaphone(Context context, String str, VHttpClientListener listener) {
        String url = "https://api.service.example/api/item/new_megaphone";

        // str must not be null, since trim() is called on it. Blank or whitespace-only text
        // returns before any request, and the listener gets no callback.
        if (TextUtils.isEmpty(str.trim())) {
            return;
        }
        // Each run of exactly three newlines is removed: "a\n\n\nb" becomes "ab", and "a\n\n\n\nb"
        // becomes "a\nb" because one newline is left after the match. The result is filtered
        // before sending.
        str = str.replaceAll("\n\n\n", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("message", SwearWordsFilter.filterText(context, str));
        request(context, url, params, listener);
    }

    //////////////////////////////////////////////
    // PUSH 수신
    //////////////////////////////////////////////
    public static void postPushSend(Context context, String postNo, VHttpClientListener listener) {
        String url = "https://api.service.example/api/push/send";

        HashMap<String, String> params = new HashMap<>();
        // post_no is the only caller field for this endpoint.
        params.put("post_no", postNo);
        request(context, url, params, listener);
    }

    ///////////////////////////////////////////////
    // 룰렛 정보 호출
    ///////////////////////////////////////////////
    public static void getRoulletSetting(Context context, String userNo, VHttpClientListener listener) {
        String url = "https://api.service.example/api/slot_machine/slot_info";

        HashMap<String, String> params = new HashMap<>();
        params.put("user_no", userNo);
        // mobile is fixed to "Y" for both the roulette read and write calls.
        params.put("mobile", "Y");
        request(context, url, params, listener);
    }

    ///////////////////////////////////////////////
    // 룰렛 정보 설정
    ///////////////////////////////////////////////
    public static void postRoulletSetting(Context context, String defCandy, String minCandy, ArrayList<RoulletListData> listData, VHttpClientListener listener) throws JSONException {
        String url = "https://api.service.example/api/slot_machine/slot_insert";

        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", "Y");
        params.put("slot_info_state", defCandy);
        params.put("slot_info_min_candy", minCandy);

        JSONArray title = new JSONArray();
        JSONArray rate = new JSONArray();
        // listData must not be null, and each entry's contents and percentage must be non-null,
        // because equals is called on them.
        int size = listData.size();

        for (int i = 0; i < size; i++) {
            // A row is skipped only when both fields are empty, so the two arrays stay the same
            // length. For example, rows ("A","10"), ("",""), ("B","") give titles ["A","B"] and
            // rates ["10",""].
            if (listData.get(i).getContents().equals("") && listData.get(i).getPercentage().equals("")) {
                continue;
            } else {
                title.put(listData.get(i).getContents());
                rate.put(listData.get(i).getPercentage());
            }
        }

        // Both arrays are sent as JSON text, matched by position.
        params.put("slot_list_contents", title.toString());
        params.put("slot_list_percentage", rate.toString());
        request(context, url, params, listener);
    }

    /////////////////////////////////////////////
    //PURCHASE
    /////////////////////////////////////////////
    public static void postItemBuy(Context context, List<Purchase> purchases, String pay, VHttpClientListener listener) throws JSONException {
        // A null or empty purchase list returns before any request, and the listener gets no
        // callback.
        if (purchases == null || purchases.size() == 0) {
            return;
        }
        String url = "https://api.service.example/api/store/pay";
        HashMap<String, String> params = new HashMap<>();
        JSONArray jsonArray = new JSONArray();
        // Each purchase becomes an object holding the billing library's original JSON and its
        // signature, all collected in one array.
        for (Purchase data : purchases) {
            JSONObject obj = new JSONObject();
            obj.put("response_data", data.getOriginalJson());
            obj.put("signature", data.getSignature());
            jsonArray.put(obj);
        }
        params.put("pays", jsonArray.toString());
        // The pay string is sent as given under "payload".
        params.put("payload", pay);
        request(context, url, params, listener);
    }

    ///////////////////////////////////////////////
    // 존재하지 않는 게임 보고
    ///////////////////////////////////////////////
    public static void postNotExistGame(Context context, ApplicationInfo applicationInfo, VHttpClientListener listener) throws JSONException {
        // The label comes from the package manager, so the name is the one shown on the device;
        // the package name identifies the app.
        String appName = applicationInfo.loadLabel(context.getPackageManager()).toString();
        String pkgName = applicationInfo.packageName;

        HashMap<String, String> params = new HashMap<>();
        String url = "https://api.service.example/api/game/nonexistent_game";

        JSONObject mainObj = new JSONObject();
        // Device model, OS name and version, and this app's version describe where the missing
        // game was seen.
        mainObj.put("device_model", DeviceUtils.getModel());
        mainObj.put("os", "android");
        mainObj.put("os_ver", DeviceUtils.getVersion());
        mainObj.put("sgr_ver", DeviceUtils.getAppVersion(context));

        JSONObject appObj = new JSONObject();
        appObj.put("app_name", appName);
        appObj.put("pkg_name", pkgName);
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(appObj);

        // The apps array is stored as a string, so app_info holds it as escaped JSON text, not as
        // a nested array.
        mainObj.put("apps", jsonArray.toString());
        params.put("app_info", mainObj.toString());
        request(context, url, params, listener);
    }

    public static void setKickMuteBlack(Context context, String user_no, String post_no, String reason, boolean isKick, boolean isMute, boolean isBlack, boolean isBlackRemove, VHttpClientListener
            listener) {
        // Each flag adds its field as "Y" only when true, and several can be sent in one call.
        String url = "https://api.service.example/api/user/set_kick_muted_black";

        HashMap<String, String> params = new HashMap<>();
        params.put("target_user_no", user_no);
        params.put("post_no", post_no);
        if (isKick) {
            params.put("kick", "Y");
        }
        if (isMute) {
            params.put("muted", "Y");
        }
        if (isBlack) {
            params.put("black", "Y");
        }
        if (isBlackRemove) {
            params.put("black_remove", "Y");
        }
        // post_no was already put unconditionally above; this check writes the same value again,
        // so an empty post_no still leaves the field present.
        if (!TextUtils.isEmpty(post_no)) {
            params.put("post_no", post_no);
        }
        if (!TextUtils.isEmpty(reason)) {
            // reason is sent only when non-empty.
            params.put("reason", reason);
        }
        // The logged map does not yet hold the session and device fields; getParams adds those
        // later.
        LogUtils.n("GGOMA", "setKickMuteBlack : " + params.toString());

        request(context, url, params, listener);
    }

    public static void getKickMuteBlack(Context context, String user_no, String post_no, VHttpClientListener listener) {
        String url = "https://api.service.example/api/user/get_kick_muted_black";

        HashMap<String, String> params = new HashMap<>();
        params.put("target_user_no", user_no);
        // Both values are sent as given, even when empty.
        params.put("post_no", post_no);
        LogUtils.n("GGOMA", "getKickMuteBlack : " + params.toString());

        request(context, url, params, listener);
    }

    public static void getBlackUserList(Context context, int pageNum, int maxCount, String keyword, VHttpClientListener listener) {
        String url = "https://api.service.example/api/user/black_users"; // 블랙리스트 정보

        HashMap<String, String> params = new HashMap<>();
        params.put("page_no", String.valueOf(pageNum));
        // Paging is always sent; keyword only when non-empty.
        params.put("row_count", String.valueOf(maxCount));
        // 블랙리스트 사용자 불러오기
        if (!TextUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        request(context, url, params, listener);
    }

    public static void deleteBlackUser(Context context, String userNos, VHttpClientListener listener) {
        String url = "https://api.service.example/api/user/remove_black"; // 블랙 유저 삭제하기
        HashMap<String, String> params = new HashMap<>();
        // userNos is sent as one string; no splitting or validation is done here.
        params.put("black_user_nos", userNos);
        request(context, url, params, listener);
    }

    public static void getTimeLineBlackUserList(Context context, int pageNum, int maxCount, String keyword, VHttpClientListener listener) {
        String url = "https://api.service.example/api/pulse/ban_list";
        HashMap<String, String> params = new HashMap<>();
        params.put("page_no", String.valueOf(pageNum));
        // Same paging and optional keyword pattern as getBlackUserList, for the timeline ban list.
        params.put("row_count", String.valueOf(maxCount));
        // 블랙리스트 사용자 불러오기
        if (!TextUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        request(context, url, params, listener);
    }

    public static void deleteTimeLineBlackUser(Context context, String bansNos, VHttpClientListener listener) {
        String url = "https://api.service.example/api/pulse/ban_del"; // 블랙 유저 삭제하기
        HashMap<String, String> params = new HashMap<>();
        // bansNos is sent as one string under bans_no.
        params.put("bans_no", bansNos);
        request(context, url, params, listener);
    }

    public static void getBestGamers(Context context, String orderCol, String orderType, VHttpClientListener listener) {
        String url = "https://api.service.example/api/user/rank";

        HashMap<String, String> params = new HashMap<>();
        // Sort column and direction are passed through unchanged.
        params.put("order_col", orderCol);
        params.put("order_type", orderType);
        request(context, url, params, listener);
    }

    public static void getBestGamersWeek(Context context, String orderCol, String orderType, VHttpClientListener listener) {
        String url = "https://api.service.example/api/user/rank_week"; // 고래감별사 랭킹

        HashMap<String, String> params = new HashMap<>();
        // Same fields as getBestGamers, sent to the weekly ranking endpoint.
        params.put("order_col", orderCol);
        params.put("order_type", orderType);
        request(context, url, params, listener);
    }

    public static void getSearchGamers(Context context, String orderCol, String orderType, int maxCount, int pageNum, String keyword, VHttpClientListener listener) {
        // Pure delegation; both names build the same request.
        getUserList(context, orderCol, orderType, maxCount, pageNum, keyword, listener);
    }

    public static void getUserList(Context context, String orderCol, String orderType, int maxCount, int pageNum, String keyword, VHttpClientListener listener) {
        String url = "https://api.service.example/api/user/list";

        HashMap<String, String> params = new HashMap<>();
        params.put("order_col", orderCol);
        params.put("order_type", orderType);
        // Page size here is sent as "count", not "row_count" as in the other list calls.
        params.put("count", String.valueOf(maxCount));
        params.put("keyword", keyword);
        params.put("page_no", String.valueOf(pageNum));
        request(context, url, params, listener);
    }

    //////////////////////////////////////////////
    // 광고 배너 정보 가져오기
    //////////////////////////////////////////////
    public static void getAdList(Context context, int pageNumber, VHttpClientListener listener) {

        String url = "" +
                "https://api.service.example/api/game/ad_collection";
        HashMap<String, String> params = new HashMap<>();
        // Only the page number is sent.
        params.put("page_no", String.valueOf(pageNumber));
        request(context, url, params, listener);
    }

    //////////////////////////////////////////////
    // 매니저 여부 확인
    //////////////////////////////////////////////
    public static void checkManager(Context context, String postNo, VHttpClientListener listener) {
        String url = "https://api.service.example/api/post/chk_manage";

        HashMap<String, String> params = new HashMap<>();
        // post_no is the only caller field for this endpoint.
        params.put("post_no", postNo);
        request(context, url, params, listener);
    }

    /////////////////////
    /////////// MAIN
    /////////////////////

    //////////////////////////////////////////////
    // 당일 최고의 우주스타
    //////////////////////////////////////////////
    public static void TodayRecommendedUser(Context context, String orderCol, String orderType, String row_count, VHttpClientListener listener) {
        String url = "https://api.service.example/api/user/rank";
        HashMap<String, String> params = new HashMap<>();
        params.put("order_col", orderCol);
        params.put("order_type", orderType);
        // Same endpoint as getBestGamers with an extra row_count, which is taken as a string and
        // sent unchanged.
        params.put("row_count", row_count);
        request(context, url, params, listener);
    }

    //////////////////////////////////////////////
    // 채팅 로그 가져오기
    //////////////////////////////////////////////
    public static void getChatHistoryList(Context context, String logFileName, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        // Does not go through request: it queues a GET whose reply is raw bytes and uses the
        // caller's own Volley listeners. It therefore adds no onRequest, session parameters, JSON
        // check, toast or retry policy from this class.
        String url = "http://archive.service.example/chat-log" + "/%s/%s.json";
        // The first two characters of the log name pick a subfolder; "ab1234" becomes
        // ".../ab/ab1234.json". logFileName must be at least two characters long, or substring
        // throws.
        url = String.format(url, logFileName.substring(0, 2), logFileName);
        // The formatted url is passed through VHttpClient.getServiceUrl before it is logged and
        // queued.
        url = VHttpClient.getServiceUrl(context, url);

        LogUtils.n(TAG, "getChatHistoryList : " + url);

        InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, url, listener, errorListener, null);
        VHttpClient.getInstance(context).addToRequestQueue(request);
    }

    public static void postCharUserAttr(Context context, String userNo, String roomID, String attr, VHttpClientListener listener) {
        String url = "https://api.service.example/api/user/chat_user_attr";

        HashMap<String, String> params = new HashMap<>();
        // The user number field is named "userno", unlike the "user_no" used elsewhere in this
        // class.
        params.put("userno", userNo);
        params.put("room", roomID);
        params.put("attr", attr);
        request(context, url, params, listener);
    }

    /////////////////////////
    //////NEW BROADCAST
    /////////////////////////
    public static void postErrorDataReport(Context context, String data, String filePath, VHttpClientListener listener) {
        String url = "https://api.service.example/api/dev_logs/send";

        HashMap<String, String> params = new HashMap<>();
        // data is already a String, so toString() returns the same value; filePath is sent under
        // "key".
        params.put("data", data.toString());
        // When a user id and session key are stored, getParams replaces this "key" value with the
        // session key.
        params.put("key", filePath);
        request(context, url, params, listener);
    }

    public static void getDonatedUserList(Context context, String userNo, int pageNum, int maxCount, VHttpClientListener listener) {
        String url = "https://api.service.example/api/user/candy_user_list";
        HashMap<String, String> params = new HashMap<>();
        // The donation recipient is sent as recv_user_no together with paging.
        params.put("recv_user_no", userNo);
        params.put("page_no", String.valueOf(pageNum));
        params.put("row_count", String.valueOf(maxCount));
        request(context, url, params, listener);
    }

    //////////////////////////////////////////////
    // REWARD SEND (사탕보내기)
    //////////////////////////////////////////////
    public static void posRewardSend(Context context, InputClass.RewardSend input, VHttpClientListener listener) {
        // The amount is sent as the decimal string of input.point; candy_msg is added only for a
        // non-empty message.
        String url = "https://api.service.example/api/candy/new_send";
        HashMap<String, String> params = new HashMap<>();

        params.put("recv_user_no", input.userNo);
        params.put("amt", String.valueOf(input.point));
        if (input.msg != null && !input.msg.isEmpty()) {
            params.put("candy_msg", input.msg);
        }

        // 2 : 음성, 3 : 유튜브
        if (input.sendType == 2) {

            // sendType 2 uploads the voice file at input.voicePath as a multipart part. The video
            // fields are never sent on this path.
            HashMap<String, File> files = new HashMap<>();
            files.put("candy_voice", new File(input.voicePath));
            requestCustomMultiPart(context, url, files, params, listener);
        } else {
            // sendType 3 adds the video url, a fixed type value, start second and nickname. Any
            // other type, including 3, then goes out as a plain POST.
            if (input.sendType == 3) {
                params.put("candy_video", input.videoURL);
                params.put("candy_video_type", "youtube");
                params.put("candy_video_start", input.startTime); // second
                params.put("send_nickname", input.nickName);
            }
            request(context, url, params, listener);
        }
    }

    public static void checkSalePopup(Context context, String type, VHttpClientListener listener) {
        String url = "https://api.service.example/api/user/chk_sale_popup";
        HashMap<String, String> params = new HashMap<>();
        // When a user id and session key are stored, getParams replaces this "key" value with the
        // session key.
        params.put("key", type);
        request(context, url, params, listener);
    }

    public static void getRewardPointInfo(Context context, VHttpClientListener listener) {
        String url = "https://api.service.example/api/candy/info";
        HashMap<String, String> params = new HashMap<>();
        // Sends an empty map, so the body holds only getParams fields.
        request(context, url, params, listener);
    }

    public static void postDiscussionLike(Context context, String discussionNo, VHttpClientListener listener) {
        String url = "https://api.service.example/api/discussion/like";
        HashMap<String, String> params = new HashMap<>();
        // discussion_no is the only caller field for this endpoint.
        params.put("discussion_no", discussionNo);
        request(context, url, params, listener);
    }

    public static void getItemSlot(Context context, VHttpClientListener listener) {
        String url = "https://api.service.example/api/item_slot";
        HashMap<String, String> params = new HashMap<>();
        // Sends an empty map, so the body holds only getParams fields.
        request(context, url, params, listener);
    }

    public static void getDiscussionMainList(Context context, int pageNum, int maxCount, VHttpClientListener listener) {
        // Delegates with an empty game list, so my_games is sent as "".
        getDiscussionMainList(context, pageNum, maxCount, "", listener);
    }

    public static void getDiscussionMainList(Context context, int pageNum, int maxCount, String gameStrList, VHttpClientListener listener) {
        String url = "https://api.service.example/api/discussion/game_list";
        HashMap<String, String> params = new HashMap<>();
        // my_games, page and row count are always sent.
        params.put("my_games", gameStrList);
        params.put("page_no", String.valueOf(pageNum));
        params.put("row_count", String.valueOf(maxCount));

        request(context, url, params, listener);
    }

    /**
     * Registers a new live broadcast post by combining both config objects, device details and
     * stored account preferences into one request.
     */
    public static void postBroadCastPostWrite(Context context, GGomaConfig ggomaConfig, GGomaBroadConfig broadConfig, String orientation, String uploadKey, VHttpClientListener listener) {
        String keyCategory = ggomaConfig.getPackageName();
        String keyDisplayName = ggomaConfig.getAppName();
        String keyTitle = broadConfig.mBroadTitle;
        String keyThumbURL = broadConfig.mBroadThumbURL;
        String keyYTID = broadConfig.mBroadBroadID;

        String keyVideoWidth = String.valueOf(ggomaConfig.getVideoConfig().mWidth);
        String keyVideoHeight = String.valueOf(ggomaConfig.getVideoConfig().mHeight);

        String vidoeIsEmbed = ggomaConfig.mIsYouTubeEmbeddable ? "Y" : "N";
        String keyLiveCategory = ggomaConfig.mBroadCategory;

        // Title, category, thumbnail url and broadcast id fall back to "" when null.
        if (keyTitle == null) {
            keyTitle = "";
        }
        if (keyCategory == null) {
            keyCategory = "";
        }
        if (keyThumbURL == null) {
            keyThumbURL = "";
        }
        if (keyYTID == null) {
            keyYTID = "";
        }

        String url = null;
        String keyType = "live";

        // Device model, SDK level and app version are sent so the post records which device
        // started the broadcast.
        String deviceModel = Build.MODEL;
        String deviceOs = String.valueOf(Build.VERSION.SDK_INT);
        String deviceApp = DeviceUtils.getAppVersion(context);

        HashMap<String, String> params = new HashMap<>();
        params.put("type", keyType); // 업로드 타입

        // The flags are checked in order: the first flag wins when both are set, and the last
        // value is the fallback when neither is.
        if (ggomaConfig.mEnableYouTubeCast) {
            params.put("live_type", "youtube");
        } else if (ggomaConfig.mEnableClpCast) {
            params.put("live_type", "clp");
        } else {
            params.put("live_type", "twitch");
        }

        // Only the title is filtered; the description from broadConfig is sent unchanged.
        keyTitle = SwearWordsFilter.filterText(context, keyTitle);
        params.put("game_data_name", keyDisplayName); // 게임이름
        params.put("subject", keyTitle); // 포스팅 제목
        params.put("game_id", keyCategory); // 패키지명
        params.put("thumb_url", keyThumbURL); // 썸네일 url
        params.put("video_yt_id", keyYTID);
        params.put("video_upload_key", uploadKey);
        params.put("video_orientation", orientation);
        params.put("video_device_model", deviceModel);
        params.put("video_device_os", deviceOs);
        params.put("video_device_app", deviceApp);
        params.put("video_yt_channel_id", TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_USER_YOUTUBE_CHANNEL_ID", ""));
        // bbs_no, video_file and duration are sent empty, so these keys are always present.
        params.put("bbs_no", ""); // 게시판 no
        params.put("content", broadConfig.mBroadDesc); // 포스팅 내용
        params.put("video_file", ""); // 업로드 비디오 파일
        params.put("duration", ""); // 업로드 비디오 길이
        params.put("video_width", keyVideoWidth); // 비디오 너비
        params.put("video_height", keyVideoHeight); // 비디오 높이
        params.put("embeddable", vidoeIsEmbed); // 비디오 삽입

        // tags is added only when the live category is non-empty.
        if (!TextUtils.isEmpty(keyLiveCategory)) { // 동영삭 업로드에 보여주기용
            params.put("tags", keyLiveCategory); // 동영삭 업로드에 보여주기용
        }

        // 구글 계정이 아니면 별도로 저장된 유튜브 계정 사용
        String email = TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_USER_EMAIL_ADDRESS", "");
        // When the stored account service type is "google", the stored email is used; otherwise
        // the separately stored extra account is sent as video_yt_account.
        email = TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_USER_ACCOUNT_SERVICE_TYPE", "").equals("google") ? email : TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_USER_NON_GOOGLE_EXTRA_YOUTUBE_ACCOUNT");
        params.put("video_yt_account", email);

        // The extra JSON repeats the channel id and adds the device country, time zone id and
        // latency profile.
        try {
            JSONObject json = new JSONObject();
            json.put("ytch_id", TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_USER_YOUTUBE_CHANNEL_ID", ""));
            json.put("ytch_country", Locale.getDefault().getCountry());
            json.put("ytch_timezone", TimeZone.getDefault().getID());
            json.put("ytch_latency", ggomaConfig.mYouTubeLatencyProfile);
            // The two optional markers are present only when their config flags are set; false
            // leaves them out entirely.
            if (ggomaConfig.mIsYouTubeNowStreaming) {
                json.put("ytch_nowlive", "now");
            }
            if (ggomaConfig.mIsYouTubeChatEnable) {
                json.put("ytch_chat", "chat");
            }

            params.put("extra", json.toString());
        } catch (Exception e) {
            // If building extra fails, the post is still sent without the "extra" field.
            LogUtils.d("GGOMA", e.toString());
        }

        url = "https://api.service.example/api/post/write";
        request(context, url, params, listener);
    }

    public static void postBroadCastTransition(Context context, String status, String postYtId, String postKey, VHttpClientListener listener) {
        // Returns with no request and no callback when status or the broadcast id is null or
        // empty.
        if (status == null || status.length() <= 0 || postYtId == null || postYtId.length() <= 0) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        String url = "https://api.service.example/api/live/transit_live"; // 실시간 방송 업데이트
        params.put("status", status);
        params.put("broad_yt_id", postYtId);
        // broad_key is always present and falls back to "" when postKey is null or empty.
        if (postKey != null && postKey.length() > 0) {
            params.put("broad_key", postKey);
        } else {
            params.put("broad_key", "");
        }
        request(context, url, params, listener);
    }

    public static void postBroadCastUpdateVideoInfo(Context context, String postNo, String title, String desc, String packageName, String ytTitle, VHttpClientListener listener) {
        String url = "https://api.service.example/api/post/edit";

        HashMap<String, String> params = new HashMap<>();
        params.put("post_no", postNo);

        // Title and description are filtered, and packageName is sent as both post_cate and
        // game_id when non-empty.
        title = SwearWordsFilter.filterText(context, title);
        desc = SwearWordsFilter.filterText(context, desc);
        params.put("subject", title);
        params.put("content", desc);
        if (!TextUtils.isEmpty(packageName)) {
            params.put("post_cate", packageName);
            params.put("game_id", packageName);
        }
        if (!TextUtils.isEmpty(ytTitle)) {
            // ytTitle is sent as game_data_name only when non-empty.
            params.put("game_data_name", ytTitle);
        }
        // This preference key has no "tv.streetgamer.preference." prefix, unlike the other keys
        // read in this class.
        String tags = TrayPreferenceUtils.getString(context, "KEY_LIVE_CATEGORY", "");
        if (!TextUtils.isEmpty(tags)) {
            params.put("tags", tags);
        }

        request(context, url, params, listener);
    }

    public static void postBroadCastKeepAlive(Context context, String postYtId, VHttpClientListener listener) {
        String url = "https://api.service.example/api/r/broad_keepalive";
        HashMap<String, String> params = new HashMap<>();
        // Only the broadcast id is sent with each keep-alive.
        params.put("broad_yt_id", postYtId);
        request(context, url, params, listener);
    }

    public static void postBroadCastEndTrigger(Context context, String postNo, String raidNo, int raidUserCount, VHttpClientListener listener) {
        String url = "https://api.service.example/api/post/end_send";
        HashMap<String, String> params = new HashMap<>();
        params.put("post_no", postNo);
        // raid_no and raid_user_count are sent together, and only when raidNo is non-empty.
        if (!TextUtils.isEmpty(raidNo)) {
            params.put("raid_no", raidNo);
            params.put("raid_user_count", String.valueOf(raidUserCount));
        }
        request(context, url, params, listener);
    }

    public static void postThumnailGenTrigger(Context context, String postNo, VHttpClientListener listener) {
        // postNo is placed in the query string as given, not URL-encoded, while the body holds
        // only the getParams fields.
        String url = "https://api.service.example/api/r/make_thum?post_no=" + postNo;
        HashMap<String, String> params = new HashMap<>();
        request(context, url, params, listener);
    }

    public static void getCustomToken(Context context, String uid, VHttpClientListener listener) {
        String url = "https://api.service.example/api/user/custom_token";
        HashMap<String, String> params = new HashMap<>();
        // uid is the only caller field for this endpoint.
        params.put("uid", uid);
        request(context, url, params, listener);
    }

    public static void postInstallEventApp(Context context, String packageName, String installKey, VHttpClientListener listener) {
        String url = "https://api.service.example/api/game/event_game_update";
        HashMap<String, String> params = new HashMap<>();
        params.put("app_id", packageName);
        // The package name goes in as app_id and installKey in as type.
        params.put("type", installKey);
        request(context, url, params, listener);
    }

    public static void getTwitchChannelInfo(Context context, String userNo, VHttpClientListener listener) {
        // The user number is placed in the query string as given, and the body holds only
        // getParams fields.
        String url = "https://api.service.example/api/user/get_twitch_info?user_no=" + userNo;
        HashMap<String, String> params = new HashMap<>();
        request(context, url, params, listener);
    }

    public static void getUserYouTubeDescription(Context context, String userNo, VHttpClientListener listener) {
        // The user number is sent in the query string under "key"; this query value is separate
        // from the body "key" that getParams may set.
        String url = "https://api.service.example/api/user/yt_description?key=" + userNo;
        HashMap<String, String> params = new HashMap<>();
        request(context, url, params, listener);
    }

    public static void getEmojiList(Context context, VHttpClientListener listener) {
        // The session key is sent even when no user id is stored. getParams adds "key" only when
        // both are present, and here it then writes the same value again.
        String sessionKey = TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_SESSION_KEY");
        String url = "https://api.service.example/api/emo/index";

        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(sessionKey)) {
            params.put("key", sessionKey);
        }
        request(context, url, params, listener);
    }

    public static void getVODGameList(Context context, VHttpClientListener listener) {

        // Builds the list parameters directly instead of through getVideoList: a single row and
        // now_* flags, with no paging or sort fields. country comes from getParams.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "live");
        params.put("row_count", "1");
        params.put("now_playing", "true");
        params.put("now_type", "vod");
        params.put("now_oritype", "vod");
        String url = "https://api.service.example/api/post/list";

        request(context, url, params, listener);
    }

    public static void getRecommandList(Context context, VHttpClientListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // best_user_no is the only field; paging, sort and country are left to the server and to
        // getParams.
        params.put("best_user_no", "true");
        String url = "https://api.service.example/api/post/list";
        request(context, url, params, listener);
    }

    public static void getGameVideosForHome(Context context, VHttpClientListener listener) {
        // Home list: page 1, five rows, live type, "popular" column, with order_type left empty so
        // getVideoList applies "desc".
        getVideoList(context, "https://api.service.example/api/post/list", 1, 5, "live", "", "", "", "", "popular", "", "", "", "", "", listener);
    }

    public static void getTimeline(Context context, String userNo, String key, int pageNum, VHttpClientListener listener) {
        String url = "https://api.service.example/api/pulse"; // 최신 업데이트 정보
        HashMap<String, String> params = new HashMap<>();
        params.put("user_no", userNo);
        // The key argument reaches the server only when getParams has no stored user id and
        // session key to put in its place.
        params.put("key", key);
        params.put("page_no", String.valueOf(pageNum));
        request(context, url, params, listener);
    }

    public static void sendReply(Context context, String discussionNo, String comment, String targetKey, String nickname, VHttpClientListener listener) {
        // Posts a discussion reply without the checkTime throttle that postDiscussionReply
        // applies.
        String url = "https://api.service.example/api/discussion/do_reply";

        HashMap<String, String> params = new HashMap<>();
        params.put("discussion_no", discussionNo);
        params.put("reply", SwearWordsFilter.filterText(context, comment)); // 댓글 내용

        // The mention list is built only when both the target key and the nickname are non-empty.
        if (!TextUtils.isEmpty(targetKey) && !TextUtils.isEmpty(nickname)) { // 멘션을 하면
            // 대댓글
            try {
                JSONArray jsonArray = new JSONArray();

                JSONObject json = new JSONObject();
                // The target key becomes the object's field name; targetKey "123" with nickname
                // "kim" is sent as [{"123":"kim"}].
                json.put(targetKey, nickname);
                jsonArray.put(json);
                params.put("to_json_str", jsonArray.toString());

            } catch (JSONException e) {
                // If building the mention fails, the reply is still sent without to_json_str.
                e.printStackTrace();
            }
        }

        request(context, url, params, listener);
    }

    public static void requestCoyntryList(Context context, VHttpClientListener listener) {
        String url = "https://api.service.example/api/global_info";
        HashMap<String, String> params = new HashMap<>();
        // Sends an empty map, so the body holds only getParams fields.
        request(context, url, params, listener);
    }

    public static void getGlobalVideo(Context context, int pageNum, String key, VHttpClientListener listener) {
        String url = "https://api.service.example/api/post/list";

        HashMap<String, String> params = new HashMap<>();
        params.put("page_no", String.valueOf(pageNum));
        // Fixed 20 rows and "desc" order with empty filters; only the sort column varies with key.
        params.put("row_count", String.valueOf(20));
        params.put("type", "");
        params.put("game_id", "");
        params.put("keyword", "");
        params.put("tags", "");
        params.put("order_col", key);
        params.put("order_type", "desc");
        // Country comes from StGamerUtil.getCountry rather than the device locale, and getParams
        // keeps it because it is already set.
        params.put("country", StGamerUtil.getCountry(context));

        request(context, url, params, listener);
    }

    public static void getAutoCompleList(Context context, String keyword, VHttpClientListener listener) {
        // This url must match the string checked in getResponseListener; that match is why the
        // listener here receives the full response object.
        String url = "https://api.service.example/api/r/query_game_json"; // 게임명 자동완성

        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        request(context, url, params, listener);
    }

    public static void requestTimelineNoShow(Context context, String user_no, VHttpClientListener listener) {
        String url = "https://api.service.example/api/pulse/ban";

        HashMap<String, String> params = new HashMap<>();
        // Puts the session key itself. getParams writes the same value again only when a user id
        // is also stored.
        params.put("key", TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_SESSION_KEY"));
        params.put("ban_user_no", user_no);
        request(context, url, params, listener);
    }

    public static void requestTimelineDelete(Context context, String discussionNo, VHttpClientListener listener) {
        String url = "https://api.service.example/api/discussion/delete_discussion";

        HashMap<String, String> params = new HashMap<>();
        // Same explicit session key as requestTimelineNoShow, sent to the discussion delete
        // endpoint used by deleteDiscussion.
        params.put("key", TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_SESSION_KEY"));
        params.put("discussion_no", discussionNo);
        request(context, url, params, listener);
    }

    public static void requestLiveCount(Context context, VHttpClientListener listener) {
        String url = "https://api.service.example/api/post/post_state";
        HashMap<String, String> params = new HashMap<>();
        // Sends an empty map, so the body holds only getParams fields.
        request(context, url, params, listener);
    }


    public static void requestBanners(Context context, VHttpClientListener listener) {
        String url = "https://api.service.example/api/event_banner";
        HashMap<String, String> params = new HashMap<>();
        // type is fixed to "app_main".
        params.put("type", "app_main");
        Log.d(TAG, "requestBanners: ");
        request(context, url, params, listener);
    }

    /**
     * Variant that sets country from curCountry instead of the device locale and fixes every other
     * filter to empty, with order_type "desc".
     */
    public static void getUserUploadedVideos(Context context, String type, int pageNum, String sortWidget, String userNo, int maxCount, String curCountry, VHttpClientListener listener) {

        HashMap<String, String> params = new HashMap<>();
        params.put("page_no", String.valueOf(pageNum));
        params.put("row_count", String.valueOf(maxCount));
        params.put("type", type); // 필달이, 라이브, 영상
        params.put("bbs_no", "");

        params.put("game_id", "");
        params.put("keyword", "");
        params.put("tags", "");
        params.put("order_col", sortWidget);


        params.put("order_type", "desc");

        // 마이페이지 업로드, 좋아요, 팔로잉 영상 (str 필요)
        params.put("user_no", userNo);
        params.put("favorite_user_no", "");
        params.put("follower_user_no", "");
        // A null curCountry would still be stored, and getParams would then keep it because the
        // key is already present.
        params.put("country", curCountry);

        String url = "https://api.service.example/api/post/list";
        Log.d(TAG, "getUserUploadedVideos: " + params.toString());

        request(context, url, params, listener);
    }

    public static void getInviteKakao(Context context, VHttpClientListener listener) {
        String url = "https://api.service.example/api/recommend/get_link";
        HashMap<String, String> params = new HashMap<>();
        // Sends an empty map, so the body holds only getParams fields.
        request(context, url, params, listener);
    }

    public static void getRankList(Context context, String chatNo, String row_count, VHttpClientListener listener) {
        String url = "https://api.service.example/api/user/rank_hour"; // 시간별 고래감별사 정보
        HashMap<String, String> param = new HashMap<>();
        Log.d(TAG, "getRankList: " + chatNo + " " + row_count);
        // chat_no and row_count are each sent only when non-empty.
        if (!TextUtils.isEmpty(chatNo)) {
            param.put("chat_no", chatNo); // 대소문자 주의
        }
        if (!TextUtils.isEmpty(row_count)) {
            param.put("row_count", row_count);
        }
        request(context, url, param, listener);
    }

    public static void getOverRankList(Context context, VHttpClientListener listener) {
        String url = "https://api.service.example/api/user/rank"; // 종합 순위
        HashMap<String, String> param = new HashMap<>();
        // Same endpoint as getBestGamers, sent with no sort fields.
        request(context, url, param, listener);
    }

    public static void getFanClubInfo(Context context, String postNo, VHttpClientListener listener) {
        String url = "https://api.service.example/api/fan_clubs/post_fc_info";
        HashMap<String, String> param = new HashMap<>();
        // post_no is the only caller field for this endpoint.
        param.put("post_no", postNo);
        request(context, url, param, listener);
    }

    public static void getFanClubInfoInProfile(Context context, String userNo, VHttpClientListener listener) {
        String url = "https://api.service.example/api/fan_clubs/user_fc_info";
        HashMap<String, String> param = new HashMap<>();
        // user_no is the only caller field for this endpoint.
        param.put("user_no", userNo);
        request(context, url, param, listener);
    }

    public static void getFanEmojiList(Context context, String post_no, VHttpClientListener listener) {
        String url = "https://api.service.example/api/emo/post_emo";
        HashMap<String, String> param = new HashMap<>();
        // post_no is the only caller field for this endpoint.
        param.put("post_no", post_no);
        request(context, url, param, listener);
    }

    public static void sendChatBot(Context context, String cmd, String cuseno, String postNo, VHttpClientListener listener) {
        String url = "https://api.service.example/api/xsplit/chat_command";
        HashMap<String, String> param = new HashMap<>();
        // The session key is read with an empty default and always put, so "key" is present even
        // for a caller without a stored session.
        String session_key = TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_SESSION_KEY", "");
        param.put("cmd", cmd);
        param.put("cuseno", cuseno);
        param.put("key", session_key);
        param.put("post_no", postNo);

        request(context, url, param, listener);
    }

    public static void getAdvencedInfo(Context context, String user_no, VHttpClientListener listener) {
        String url = "https://api.service.example/api/yt_tw_pem";
        HashMap<String, String> params = new HashMap<>();
        // user_no is the only caller field for this endpoint.
        params.put("user_no", user_no);
        request(context, url, params, listener);
    }

    public static void getUserPoint(Context context, String key, VHttpClientListener listener) {
        String url = "https://api.service.example/api/user_point/info";
        HashMap<String, String> params = new HashMap<>();
        // The key argument is sent as "type"; setUserPoint uses the same field on its own
        // endpoint.
        params.put("type", key);
        request(context, url, params, listener);
    }

    public static void setUserPoint(Context context, String key, VHttpClientListener listener) {
        String url = "https://api.service.example/api/user_point/set";
        HashMap<String, String> params = new HashMap<>();
        params.put("type", key);
        request(context, url, params, listener);
    }

    public static void getJellyInfo(Context context, VHttpClientListener listener) {
        String url = "https://api.service.example/api/user_point/index";
        HashMap<String, String> params = new HashMap<>();
        // Sends an empty map, so the body holds only getParams fields.
        request(context, url, params, listener);
    }

    public static void setTwitchKey(Context context, String keyStr, VHttpClientListener listener) {
        String url = "https://api.service.example/twitch/set_stream_key";
        HashMap<String, String> params = new HashMap<>();
        // The stream key is sent as "skey", a name separate from the session "key" field.
        params.put("skey", keyStr);
        request(context, url, params, listener);
    }

    public static void getTwitchKey(Context context, VHttpClientListener listener) {
        String url = "https://api.service.example/twitch/get_stream_key";
        HashMap<String, String> params = new HashMap<>();
        // Sends an empty map, so the body holds only getParams fields.
        request(context, url, params, listener);
    }
}
