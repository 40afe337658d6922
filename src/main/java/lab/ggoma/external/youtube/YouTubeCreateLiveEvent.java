/*
 * Creates a YouTube live event in the background from a GGomaConfig. It inserts a scheduled
 * broadcast and an RTMP stream, then takes one of two paths: it binds the two, or, when the config
 * asks for the channel's default "now streaming" setup, it reads the broadcast's bound stream and
 * updates the broadcast. The API responses are gathered into a GGomaYoutubeEventData that
 * doInBackground returns. A failure is stored in one of two error fields on the worker thread.
 * onPostExecute reads that field on the main thread to pick the listener callback.
 */
package lab.ggoma.external.youtube;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.util.DateTime;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.CdnSettings;
import com.google.api.services.youtube.model.LiveBroadcast;
import com.google.api.services.youtube.model.LiveBroadcastContentDetails;
import com.google.api.services.youtube.model.LiveBroadcastSnippet;
import com.google.api.services.youtube.model.LiveBroadcastStatus;
import com.google.api.services.youtube.model.LiveStream;
import com.google.api.services.youtube.model.LiveStreamListResponse;
import com.google.api.services.youtube.model.LiveStreamSnippet;
import com.google.api.services.youtube.model.MonitorStreamInfo;
import com.lanrivio.streetgamer.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import lab.ggoma.config.GGomaConfig;
import lab.ggoma.data.GGomaYoutubeEventData;
import lab.ggoma.utils.GGomaYouTubeHelper;

public class YouTubeCreateLiveEvent extends AsyncTask<Void, Integer, GGomaYoutubeEventData> {
    private static final String TAG = "GGOMA";

    /**
     * The scheduled start is 15,000 ms (15 s) after the moment the broadcast is built.
     */
    private static final int FUTURE_DATE_OFFSET_MILLIS = (15 * 1000);
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day, which still fits in an int; it is used as the
     * offset for the scheduled end.
     */
    private static final int FUTURE_DATE_1DAY_MILLIS = (24 * 60 * 60 * 1000);
    private static final String PUBLISH_VIDEO_PROTOCOL = "rtmp";

    private String mTitle;
    private String mDescription;

    private IYoutubeAsyncCreateLiveEvent mCreateLiveEventInterface = null;
    private GGomaConfig mConfig;

    /**
     * Holds the last formatted schedule time. Because the end string overwrites the start string,
     * it holds the end time once doInBackground has run.
     */
    private String futureDateSring; // 생방송 예정 시간
    private final YouTube mYoutube;
    private Context mContext;
    /**
     * The constructor replaces this with the config's quality format. The value is later compared
     * with "1080p" and sent as the CDN resolution, so it must not be null when the task runs.
     */
    private String mPublishVideoQuality = "480p";
    private GoogleJsonResponseException mErrorResponse = null;
    private Exception mErrorException = null;

    /**
     * Both callbacks run on the main thread from onPostExecute. Per run, only one of them is
     * called, or neither when the task stopped without storing an error.
     */
    public interface IYoutubeAsyncCreateLiveEvent {
        public void onSuccessCreateYoutubeLiveEvent(GGomaYoutubeEventData eventData);

        public void onFailCreateYoutubeLiveEvent(String error);
    }


    public YouTubeCreateLiveEvent(Context context, final YouTube youtubeclient, GGomaConfig ggomaConfig, final IYoutubeAsyncCreateLiveEvent listener) {
        mConfig = ggomaConfig;
        // Read once here. doInBackground replaces it with the adjusted title, so the later
        // broadcast update sends the same title as the stream.
        mTitle = ggomaConfig.getFirstBroadConfig().mBroadTitle;
        mDescription = "";
        futureDateSring = "";
        mPublishVideoQuality = ggomaConfig.mQualityFormat;

        mYoutube = youtubeclient;
        mContext = context;
        mCreateLiveEventInterface = listener;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final GGomaYoutubeEventData doInBackground(Void... params) {
        // Returning null without setting an error field means onPostExecute calls no listener
        // method.
        if (mYoutube == null) {
            return null;
        }

        // A null or empty title skips every API call and also ends in a silent null result.
        if (mTitle != null && mTitle.length() > 0) {
            try {
                // [CREATE BROADCAST]
                LiveBroadcastSnippet broadcastSnippet = new LiveBroadcastSnippet();
                // The adjusted title is used for both the broadcast and the stream, so their
                // titles match.
                String adjust_title = GGomaYouTubeHelper.adjustTitleforYoutube(mContext, mTitle);
                broadcastSnippet.setTitle(adjust_title);

                // A non-empty config description wins; otherwise the helper builds a default. The
                // result is kept in mDescription so the update path can resend it.
                String description = "";
		if (!TextUtils.isEmpty(mConfig.mYouTubeDescription)) {
                    description = mConfig.mYouTubeDescription;
                } else {
                    description = GGomaYouTubeHelper.getYouTubeDescription(mContext, null);
                }
                mDescription = description;
                broadcastSnippet.setDescription(description);

                // Formats in UTC with a literal Z, giving an instant string that DateTime can
                // parse. Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
                inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date startDate = new Date();
                // Example: if the clock reads T, the start is T + 15 s, cut to whole seconds by
                // the pattern.
                long startMillis = System.currentTimeMillis() + FUTURE_DATE_OFFSET_MILLIS;
                startDate.setTime(startMillis);
                String startDateTime = inputFormat.format(startDate);

                if (!TextUtils.isEmpty(startDateTime)) {
			futureDateSring = startDateTime;
                }

                DateTime startTime = new DateTime(startDateTime);
                broadcastSnippet.setScheduledStartTime(startTime);
                // The same Date object is reused for the end time. The end is measured as one day
                // from a fresh clock read, not from the start time.
                startDate.setTime(System.currentTimeMillis() + FUTURE_DATE_1DAY_MILLIS);
                String endDateTime = inputFormat.format(startDate);

                if (!TextUtils.isEmpty(endDateTime)) {
			futureDateSring = endDateTime;
                }

                DateTime endTime = new DateTime(endDateTime);
                broadcastSnippet.setScheduledEndTime(endTime);
                // The broadcast is marked as the channel default only in now-streaming mode. The
                // same flag later chooses between the update path and the bind path.
                broadcastSnippet.setIsDefaultBroadcast(mConfig.mIsYouTubeNowStreaming);

                LiveBroadcastContentDetails broadcastContentDetails = new LiveBroadcastContentDetails();
                // Auto start is on and the monitor stream is off for the created broadcast.
                broadcastContentDetails.setEnableAutoStart(true);
                MonitorStreamInfo monitorStream = new MonitorStreamInfo();
                monitorStream.setEnableMonitorStream(false);
                broadcastContentDetails.setMonitorStream(monitorStream);
                // The profile string is sent as-is and also drives the flags below. A null profile
                // throws on equals, and the failure is reported through
                // onFailCreateYoutubeLiveEvent.
                broadcastContentDetails.setLatencyPreference(mConfig.mYouTubeLatencyProfile);

                // "ultraLow" turns DVR off and leaves the low-latency flag unset. "low" sets low
                // latency and keeps DVR. Any other value, such as "normal", keeps DVR and clears
                // low latency.
                if (mConfig.mYouTubeLatencyProfile.equals("ultraLow")) {
                    broadcastContentDetails.setEnableDvr(false);
                } else if (mConfig.mYouTubeLatencyProfile.equals("low")) {
                    broadcastContentDetails.setEnableLowLatency(true);
                    broadcastContentDetails.setEnableDvr(true);
                } else {
                    broadcastContentDetails.setEnableLowLatency(false);
                    broadcastContentDetails.setEnableDvr(true);
                }

                LiveBroadcastStatus broadcastStatus = new LiveBroadcastStatus();
                broadcastStatus.setPrivacyStatus("public");

                // The broadcast is public by default; the unregistered flag switches it to
                // unlisted.
                if (mConfig.mIsYouTubeUnregistered) {
                    broadcastStatus.setPrivacyStatus("unlisted");
                }

                LiveBroadcast broadcast = new LiveBroadcast();
                broadcast.setKind("youtube#liveBroadcast");
                broadcast.setSnippet(broadcastSnippet);
                broadcast.setStatus(broadcastStatus);
                broadcast.setContentDetails(broadcastContentDetails);

                LiveBroadcast returnedBroadcast = null;
                LogUtils.d(TAG, "================== liveBroadcasts.insert.execute ==================");
                // The part list names the sections that are written and returned. This is a
                // blocking network call, so it must stay on the worker thread.
                returnedBroadcast = mYoutube.liveBroadcasts().insert("snippet,status,contentDetails", broadcast).execute();
                LogUtils.d(TAG, "================== liveBroadcasts.returnedBroadcast\n" + returnedBroadcast.toPrettyString());

                // [CREATE STREAM]
                // 스트림 관련 변수 초기화 및 설정
                LiveStreamSnippet streamSnippet = new LiveStreamSnippet();

                // In now-streaming mode the stream is also marked as default; otherwise the flag
                // stays unset.
                if (mConfig.mIsYouTubeNowStreaming) {
                    streamSnippet.setIsDefaultStream(true);
                }

                streamSnippet.setTitle(adjust_title);
                mTitle = adjust_title;

                CdnSettings cdnSettings = new CdnSettings();
                cdnSettings.setIngestionType(PUBLISH_VIDEO_PROTOCOL);


                // Example: "1080p" gets 60fps, while "720p" or "480p" gets 30fps. The quality
                // string itself is passed as the resolution.
                if (mPublishVideoQuality.equals("1080p")) {
                    cdnSettings.setFrameRate("60fps");
                } else {
                    cdnSettings.setFrameRate("30fps");
                }
                cdnSettings.setResolution(mPublishVideoQuality);
                LogUtils.d(TAG, "mPublishVideoQuality : " + mPublishVideoQuality);

                LiveStream stream = new LiveStream();
                stream.setKind("youtube#liveStream");
                stream.setSnippet(streamSnippet);
                stream.setCdn(cdnSettings);

                LiveStream returnedStream = null;
                LogUtils.d(TAG, "================== liveStreams.insert.execute ==================");
                // The returned stream carries the id assigned by the server and the ingestion info
                // used below.
                returnedStream = mYoutube.liveStreams().insert("snippet,cdn", stream).execute();
                LogUtils.d(TAG, "================== liveStreams.returnedStream\n" + returnedStream.toPrettyString());

                LogUtils.d(TAG, "\n================== Returned Stream ==================\n");
                LogUtils.d(TAG, "  - Id: " + returnedStream.getId());
                LogUtils.d(TAG, "  - Title: " + returnedStream.getSnippet().getTitle());
                LogUtils.d(TAG, "  - Description: " + returnedStream.getSnippet().getDescription());
                LogUtils.d(TAG, "  - Published At: " + returnedStream.getSnippet().getPublishedAt());
                LogUtils.d(TAG, "  - returnedStream.toString(): " + returnedStream.toString());

                // The event data is filled from the two insert responses first. In now-streaming
                // mode the ingestion fields and the bounce id are overwritten below. The primary
                // and backup ingestion slots receive the same ingestion info.
                GGomaYoutubeEventData eventData = new GGomaYoutubeEventData();
                eventData.setBroadcastData(returnedBroadcast);
                // A missing thumbnail, snippet or content-details section throws here and is
                // reported as a failure.
                eventData.setThumburl(returnedBroadcast.getSnippet().getThumbnails().getDefault().getUrl());
                eventData.setEnableEmbed(returnedBroadcast.getContentDetails().getEnableEmbed());
                eventData.setId(returnedBroadcast.getId());
                eventData.setLiveChatId(returnedBroadcast.getSnippet().getLiveChatId());
                eventData.setTitle(returnedStream.getSnippet().getTitle());
                eventData.setIngestionAddress(returnedStream.getCdn().getIngestionInfo());
                eventData.setBackupIngestionAddress(returnedStream.getCdn().getIngestionInfo());

                // Now-streaming path: instead of binding the new stream, it looks up the stream
                // the created broadcast is already bound to and uses that stream's ingestion info.
                if (mConfig.mIsYouTubeNowStreaming) {
                    LogUtils.d(TAG, "================== liveBroadcasts.now.streaming ==================");

                    LiveStreamListResponse returnedAuto = mYoutube.liveStreams().list("cdn").setId(returnedBroadcast.getContentDetails().getBoundStreamId()).execute();
                    List<LiveStream> returnedAutoItems = returnedAuto.getItems();
                    // If no stream matches, the bounce id stays unset and the ingestion info of
                    // the newly inserted stream is kept.
                    if (!returnedAutoItems.isEmpty()) {
                        LogUtils.d(TAG, "\n" + returnedAutoItems.get(0).toPrettyString());
                        eventData.setBounceId(returnedAutoItems.get(0).getId());
                        eventData.setIngestionAddress(returnedAutoItems.get(0).getCdn().getIngestionInfo());
                        eventData.setBackupIngestionAddress(returnedAutoItems.get(0).getCdn().getIngestionInfo());
                    }

                    LogUtils.d(TAG, "================== liveBroadcasts.update.execute ================== ");

                    // The update resends title, description, latency settings and privacy on the
                    // returned broadcast. Failures here are only logged, so the event data is
                    // still returned.
                    try {
                        returnedBroadcast.getContentDetails().setLatencyPreference(mConfig.mYouTubeLatencyProfile);

                        // The latency rules are the same as when the broadcast was built.
                        if (mConfig.mYouTubeLatencyProfile.equals("ultraLow")) {
                            returnedBroadcast.getContentDetails().setEnableDvr(false);
                        } else if (mConfig.mYouTubeLatencyProfile.equals("low")) {
                            returnedBroadcast.getContentDetails().setEnableLowLatency(true);
                            returnedBroadcast.getContentDetails().setEnableDvr(true);
                        } else {
                            returnedBroadcast.getContentDetails().setEnableLowLatency(false);
                            returnedBroadcast.getContentDetails().setEnableDvr(true);
                        }

                        returnedBroadcast.getSnippet().setTitle(mTitle);
                        returnedBroadcast.getSnippet().setDescription(mDescription);

                        if (mConfig.mIsYouTubeUnregistered) {
                            returnedBroadcast.getStatus().setPrivacyStatus("unlisted");
                        }

                        returnedBroadcast = mYoutube.liveBroadcasts().update("snippet,status,contentDetails", returnedBroadcast).execute();
                        LogUtils.d(TAG, returnedBroadcast.toPrettyString());
                    } catch (Exception e) {
                        LogUtils.d(TAG, "liveBroadcasts.update.execute Exception " + e);
                    }
                } else {
                    // [BIND BROADCAST TO STREAM]
                    LogUtils.d(TAG, "================== liveBroadcasts.bind.execute ==================");
                    // Bind path: attaches the inserted stream to the inserted broadcast, and the
                    // bind response replaces returnedBroadcast.
                    YouTube.LiveBroadcasts.Bind liveBroadcastBind = mYoutube.liveBroadcasts().bind(returnedBroadcast.getId(), "id, contentDetails");
                    liveBroadcastBind.setStreamId(returnedStream.getId());
                    returnedBroadcast = liveBroadcastBind.execute();
                    LogUtils.d(TAG, "================== liveBroadcastBind.bind\n" + returnedBroadcast.toPrettyString());

                    LogUtils.d(TAG, "\n================== Returned Bound Broadcast ==================\n");
                    LogUtils.d(TAG, "  - Broadcast Id: " + returnedBroadcast.getId());
                    LogUtils.d(TAG, "  - Bound Stream Id: " + returnedBroadcast.getContentDetails().getBoundStreamId());
                    LogUtils.d(TAG, "  - returnedBroadcast.toString(): " + returnedBroadcast.toString());
		}

                // Copies embeddability from the last broadcast response held. That is the bind
                // result, the update result, or, when the update threw, the insert result. The
                // embed flag in eventData was taken from the insert response earlier.
                mConfig.mIsYouTubeEmbeddable = returnedBroadcast.getContentDetails().getEnableEmbed();
                LogUtils.d(TAG, "\n================== StreetGamer Live Event Info ==================\n");

                // Returned on success even when the update step only logged an error.
                return eventData;
            } catch (GoogleJsonResponseException e) {
                LogUtils.d(TAG, "YouTubeCreateLiveEvent GoogleJsonResponseException : " + e.toString());
                // JSON API errors are kept here. Other exceptions are kept separately below.
                mErrorResponse = e;
            } catch (Exception e) {
                LogUtils.d(TAG, e.toString());
                mErrorException = e;
            }
        }
        // Reached when the title is empty or after one of the catches has stored its error.
        return null;
    }

    @Override
    protected final void onPostExecute(GGomaYoutubeEventData eventData) {
        super.onPostExecute(eventData);

        if (mCreateLiveEventInterface != null) {
            if (eventData != null) {
                mCreateLiveEventInterface.onSuccessCreateYoutubeLiveEvent(eventData);
            } else {
                // A null result with no stored error, such as an empty title or a missing
                // client, notifies the listener of nothing.
                if (mErrorResponse != null) {
                    // At most one error field is set per run, because only one catch can fire.
                    mCreateLiveEventInterface.onFailCreateYoutubeLiveEvent(mErrorResponse.toString());
                } else if (mErrorException != null) {
                    mCreateLiveEventInterface.onFailCreateYoutubeLiveEvent(mErrorException.toString());
                }
            }
        }
    }
}
