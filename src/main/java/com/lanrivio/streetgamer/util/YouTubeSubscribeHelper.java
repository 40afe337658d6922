/*
 * Tracks whether the signed-in user is subscribed to the YouTube channel behind a video, holding
 * the subscription ID in one static field. The check and subscribe calls write that field and
 * isSubscribe reads it. isCheckVisibleable decides whether the check applies at all, while
 * requestSubscriptionsID and subscription run asynchronously and report through the callback.
 */
package com.lanrivio.streetgamer.util;

import android.content.Context;

import com.google.api.services.youtube.model.Subscription;
import com.google.api.services.youtube.model.SubscriptionListResponse;
import com.lanrivio.streetgamer.data.VideoData;

import lab.ggoma.external.SGRGoogle;
import lab.ggoma.external.youtube.YouTubeSubcriptions;
import lab.ggoma.external.youtube.YouTubeSubcriptionsCheck;
import lab.ggoma.utils.GGomaYouTubeHelper;

public class YouTubeSubscribeHelper {
    public interface IYouTubeSubscribeHelper {
        void onEvent(Object... objects);
    }

    /**
     * Empty means no known subscription; the value is shared by every caller until clear or a
     * later check replaces it.
     */
    private static String mCurrentYouTubeSubscriptionsID = "";

    public static void clear() {
        mCurrentYouTubeSubscriptionsID = "";
    }

    public static boolean isSubscribe()
    {
        return !mCurrentYouTubeSubscriptionsID.isEmpty();
    }

    /**
     * Requires, in order, a login, a stored account service type of "google", a live type of
     * youtube or "all", a stored user number that differs from the video's, and a non-empty
     * channel ID. For example, a video with live type "ALL" owned by another user passes the type
     * test.
     */
    public static boolean isCheckVisibleable(Context context, VideoData data) {
        if(!StGamerUtil.isLogin(context)) return false;
        if(!TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_USER_ACCOUNT_SERVICE_TYPE", "").equals("google")) return false;

        String liveType = data.getLiveType();

        if(liveType == null || liveType.isEmpty()) return false;
        if(liveType.equalsIgnoreCase("all")) liveType = "youtube";
        if(!liveType.equalsIgnoreCase("youtube")) return false;
        String userNo = TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_USER_NO", "");
        if(userNo.isEmpty()) return false;
        if(userNo.equals(data.getUserNo())) return false;

        String youTubeChID = GGomaYouTubeHelper.getYouTubeChID(data);

        if(youTubeChID == null || youTubeChID.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    public static void requestSubscriptionsID(final Context context, VideoData data, final IYouTubeSubscribeHelper callback)
    {
        String youTubeChID = GGomaYouTubeHelper.getYouTubeChID(data);
        SGRGoogle.getInstance().youtubeSubcriptionsCheck(context, youTubeChID, new YouTubeSubcriptionsCheck.IYoutubeAsyncSubcriptionsCheck() {
            @Override
            public void onSubcriptionsCheckEvent(Object data) {
                // A null result returns without calling the callback and leaves the stored ID as
                // it was.
                if(data == null) return;

                try {
                    SubscriptionListResponse subscriInfo = (SubscriptionListResponse)data;
                    // When the check finds no subscription, the stored ID is cleared.
                    boolean isHas = subscriInfo != null && !subscriInfo.getItems().isEmpty();

                    if(isHas)
                        mCurrentYouTubeSubscriptionsID = subscriInfo.getItems().get(0).getId();
                    else
                        mCurrentYouTubeSubscriptionsID = "";

                    // The callback receives a single Boolean; if the cast or the callback throws,
                    // the exception is only logged.
                    callback.onEvent(isHas);
                } catch (Exception e) {
                    LogUtils.n("GGOMA", "onSubcriptionsCheckEvent Exception : " + e);
                }
            }
        });
    }

    public static void subscription(Context context, VideoData data, final YouTubeSubscribeHelper.IYouTubeSubscribeHelper callback) {
        String youTubeChID = GGomaYouTubeHelper.getYouTubeChID(data);
        SGRGoogle.getInstance().youtubeSubcriptions(context, youTubeChID, true, new YouTubeSubcriptions.IYoutubeAsyncSubcriptions() {
            @Override
            public void onSubcriptionsSuccess(Object item) {
                // A success with a null item still reports true but leaves the stored ID
                // unchanged.
                if(item != null)
                    mCurrentYouTubeSubscriptionsID = ((Subscription)item).getId();

                callback.onEvent(true);
            }

            @Override
            public void onSubcriptionsFail() {
                // Failure leaves the stored ID as it was.
                callback.onEvent(false);
            }
        });
    }
}
