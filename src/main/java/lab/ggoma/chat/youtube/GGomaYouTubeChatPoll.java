/*
 * Polls a YouTube live chat through the YouTube Data API and relays each message to a GGomaCaster
 * as a JSON object. The constructor starts the loop only when a chat id and a client are given.
 * Each poll runs on its own one-shot Timer: it fetches one page using the stored page token,
 * relays the messages, stores the next token, and schedules the next poll after the server's
 * interval, with a floor of 3000 ms. The loop ends when the caster is off air, or when an
 * exception's text contains "timeout" or "Package manage"; any other exception retries after 5000
 * ms. The page token is the only state kept between polls.
 */
package lab.ggoma.chat.youtube;

import android.text.TextUtils;

import com.google.api.client.util.DateTime;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.LiveChatMessage;
import com.google.api.services.youtube.model.LiveChatMessageListResponse;
import com.google.api.services.youtube.model.LiveChatSuperChatDetails;
import com.lanrivio.streetgamer.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import lab.ggoma.screencast.caster.GGomaCaster;

import org.json.JSONObject;

public class GGomaYouTubeChatPoll {
    protected final static String TAG = "GGOMA";

    /**
     * Field mask that trims the response to the author's id, name and avatar, the message text,
     * Super Chat details and publish time, plus the next page token and polling interval.
     */
    private static final String LIVE_CHAT_FIELDS = "items(authorDetails(channelId,displayName,profileImageUrl),"
            + "snippet(displayMessage,superChatDetails,publishedAt)),"
            + "nextPageToken,"
            + "pollingIntervalMillis";

    private String mLastYouTubeChatPageToken = null;

    public GGomaYouTubeChatPoll(final GGomaCaster caster, final YouTube youtube, String youTubeChatId, long delay) {
        // The first poll is sent without a page token; each poll replaces it with the
        // response's next page token.
        this.mLastYouTubeChatPageToken = null;

        if( TextUtils.isEmpty(youTubeChatId) == true ) {
            return;
        }
        if( youtube == null ) {
            return;
        }

        listChatMessages(caster, youtube, youTubeChatId, delay);
    }

    /**
     * Returns the message's age in milliseconds. It formats the current time as a UTC string at
     * whole-second precision and parses it back, so the current time is truncated to the second.
     * For example, now 12:00:50.900 and published 12:00:05.000 gives 45000.
     */
    public long checkYouTubeChatDelay(DateTime publishedAt) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        long nowTime = System.currentTimeMillis();
        java.util.Date d = new java.util.Date();
        d.setTime(nowTime);
        String currentTime = sdf.format(d);
        DateTime currnetTime = new DateTime(currentTime);

        long calc = currnetTime.getValue() - publishedAt.getValue();

        LogUtils.v(TAG, "11 publishedAt : " + publishedAt.getValue() + " currnetTime " +  currnetTime.getValue() + " calc : " + (currnetTime.getValue() - publishedAt.getValue()) );

        return calc;
    }

    private void listChatMessages(final GGomaCaster caster, final YouTube youtube, final String liveChatId, long delay) {
        // Each poll gets a fresh Timer. Cancelling it inside its own task lets the running task
        // finish and then ends the timer's thread, so timers do not pile up across polls.
        final Timer pollTimer = new Timer();
        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                pollTimer.cancel();
                try {
                    // The on-air check runs before each request, so the chain stops at the first
                    // poll after the broadcast ends.
                    if( caster.getIsOnAir() == false ) {
                        LogUtils.v(TAG, "YouTube Chat pollTimer cancel in");
                        return;
                    }
                    // On the first poll the page token is null, so the server starts from its own
                    // default position.
                    LiveChatMessageListResponse response = youtube.liveChatMessages().list(liveChatId, "snippet, authorDetails")
                            .setMaxResults(300L)
                            .setPageToken(mLastYouTubeChatPageToken)
                            .setFields(LIVE_CHAT_FIELDS)
                            .execute();
                    List<LiveChatMessage> messages = response.getItems();

                    // Size is taken once for the whole batch. The age filter below applies only
                    // when a batch has more than 60 messages.
                    int size = response.getItems().size();
                    for (int i = 0; i < messages.size(); i++) {
                        LiveChatMessage message = messages.get(i);
                        try {
                            // When a large batch arrives, skip messages that are already too old
                            if (size > 60) {
                                DateTime publishedAtDate = message.getSnippet().getPublishedAt();
                                long timeDistance = checkYouTubeChatDelay(publishedAtDate);
                                // For example, in a batch of 61 a message 50000 ms old is dropped,
                                // while one exactly 45000 ms old is still relayed.
                                if (timeDistance > 45000 ) {
                                    LogUtils.d(TAG, "checkYouTubeChatDelay continue : " + timeDistance);
                                    continue;
                                }
                            }
                            JSONObject jobj = new JSONObject();
                            jobj.put("type", "youtube");
                            jobj.put("userno", message.getAuthorDetails().getChannelId());
                            jobj.put("usernick", message.getAuthorDetails().getDisplayName());
                            jobj.put("thumburl", message.getAuthorDetails().getProfileImageUrl());
                            jobj.put("msg", message.getSnippet().getDisplayMessage() );

                            // For a Super Chat, the type becomes "youtube_super" and "msg" is
                            // overwritten with the amount string. A non-empty user comment is
                            // appended after "||", giving "amount||comment".
                            if( message.getSnippet().getSuperChatDetails() != null ) {
                                jobj.put("type", "youtube_super");
                                LiveChatSuperChatDetails superChatDetails = message.getSnippet().getSuperChatDetails();
                                String amountDisplayString = superChatDetails.getAmountDisplayString();
                                if( TextUtils.isEmpty(superChatDetails.getUserComment()) == false ) {
                                    amountDisplayString = amountDisplayString + "||" + superChatDetails.getUserComment();
                                }
                                jobj.put("msg", amountDisplayString);
                            }
                            // The date is the local relay time, not the message's publish time.
                            jobj.put("date", System.currentTimeMillis());

                            caster.messageRealy(jobj);
                        } catch (Exception ex) {
                            LogUtils.v(TAG, ex.toString());
                            // A failing message is skipped and the rest of this batch is still
                            // relayed; the page token advances below.
                            continue;
                        }
                    }

                    // The token advances only after the whole batch is handled. If execute throws,
                    // the token is unchanged, so the retry asks for the same page again.
                    mLastYouTubeChatPageToken = response.getNextPageToken();
                    long pollDelay = response.getPollingIntervalMillis();
                    // For example, an interval of 1000 ms from the server becomes 3000 ms, while
                    // 5000 ms is kept.
                    if (pollDelay <= 3000) pollDelay = 3000;

                    listChatMessages(caster, youtube, liveChatId, pollDelay);
                } catch (Exception ex) {
                    LogUtils.v(TAG, "listChatMessages Exception : " + ex.getMessage());
                    // These stop conditions are matched against the exception's string form, not
                    // its type.
                    if( ex.toString().contains("timeout") == true ) {
                        return;
                    }
                    if( ex.toString().contains("Package manage") == true ) {
                        return;
                    }

                    listChatMessages(caster, youtube, liveChatId, 5000);
                }
            }
        }, delay);
    }
}
