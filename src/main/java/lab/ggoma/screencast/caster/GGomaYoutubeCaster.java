/*
 * Drives a YouTube live broadcast through its lifecycle on top of GGomaCaster. standby() registers
 * a broadcast config and asks SGRGoogle to create a live event. On success it stores the event
 * data and starts a timer that polls the bound stream's status. When a poll, or the periodic
 * action(), sees the stream "active", youtubeStartLiveEvent() posts the "start" transition once,
 * starts chat polling and saves the broadcast ID to preferences. cut() posts "stop" and, unless
 * the config says YouTube is still streaming, keeps trying to complete the event using that saved
 * ID; ng() cuts the broadcast or deletes the event.
 */
package lab.ggoma.screencast.caster;

import android.content.Context;

import com.google.api.services.youtube.model.LiveStream;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lab.ggoma.chat.youtube.GGomaYouTubeChatPoll;
import lab.ggoma.config.GGomaBroadConfig;
import lab.ggoma.config.GGomaConfig;
import lab.ggoma.data.GGomaYoutubeEventData;
import lab.ggoma.external.SGRGoogle;
import lab.ggoma.external.youtube.YouTubeCompleteLiveEvent;
import lab.ggoma.external.youtube.YouTubeCreateLiveEvent;
import lab.ggoma.external.youtube.YouTubeDeleteLiveEvent;
import lab.ggoma.external.youtube.YouTubeLiveStatus;
import lab.ggoma.external.youtube.YouTubeUpdateLiveEvent;
import lab.ggoma.utils.GGomaYouTubeHelper;

public class GGomaYoutubeCaster extends GGomaCaster {

    /**
     * Set only after a created event passes validation; while it is null, setSGRVideoDataUpdate
     * skips title updates.
     */
    private GGomaYoutubeEventData			mEventData				= null;
    /**
     * Last stream reported by the status poll; action() re-checks its status so a start can also
     * happen between polls.
     */
    private LiveStream  mCurrentLiveStream                          = null;

    /**
     * True once a start has been attempted; it cancels the status timer and makes action() return
     * early. Cleared in standby() and in startStreamStatusChecker().
     */
    private boolean statusQuickActive 		                        = false;
    /**
     * One-shot guard so the start transition, chat poll and preference write happen at most once
     * per standby().
     */
    private boolean tryStartEvent                                   = false;

    public GGomaYoutubeCaster(Context context)
    {
        super(context);
        statusQuickActive =false;

        casterType = CasterType.YOUTUBE_CASTER;
        mConfigKey = GGomaYoutubeCaster.class.getSimpleName();
        mCurrentLiveStream = null;
    }

    /**
     * Called from the status timer callback and from action(). It needs a non-empty broadcast ID
     * and standby state, with neither NG nor on-air set.
     */
    private void youtubeStartLiveEvent()
    {
        String bindBoundID = mConfig.getBroadConfig(mConfigKey).mBroadBroadID;

        if ( bindBoundID.length() <= 0 )
            return;

        if ( tryStartEvent == true )
        {
            LogUtils.v("GGOMA", "#### youtubeStartLiveEvent  tryStartEvent return");
            return;
        }

        // Both flags are set before the NG/on-air/standby check, so an early return still blocks
        // later polls and action() from retrying the start.
        tryStartEvent = true;
        statusQuickActive = true;
        if ( mIsNG == true || mIsOnAir == true || mIsStandBy == false )
        {
            LogUtils.v("GGOMA", "startBroadcastTransition return  ng : " + mIsNG + " onAir : " + mIsOnAir);
            return;
        }

        // The start transition is posted with an empty stream key, unlike the stop transition in
        // cut().
        postTransition("start", mConfig.getBroadConfig(mConfigKey).mBroadBroadID, "");
        // The chat ID comes from the event created in standby(), so mEventData must already be set
        // when this runs.
        mConfig.mYouTubeChatId = mEventData.getLiveChatId();

        new GGomaYouTubeChatPoll(this, SGRGoogle.getInstance().getYoutube(mContext), mConfig.mYouTubeChatId, 1000L);
        // Saving the ID lets cut()'s completion timer find the broadcast through preferences
        // rather than through mConfig.
        TrayPreferenceUtils.setString(mContext, "tv.streetgamer.preference.KEY_YOUTUBE_CHANNEL_ID", mConfig.getBroadConfig(mConfigKey).mBroadBroadID);
    }

    @Override
    public void standby(GGomaConfig config)
    {
        super.standby(config);

        // Clearing both flags re-arms youtubeStartLiveEvent() for the new broadcast.
        statusQuickActive = false;
        tryStartEvent = false;

        GGomaBroadConfig broadConfig = new GGomaBroadConfig();
        broadConfig.mBroadTitle = config.mBroadTitle;
        broadConfig.mBroadDesc = config.mBroadDesc;

        config.addBroadConfig(mConfigKey, broadConfig);

        SGRGoogle.getInstance().youtubeCreateLiveEvent(mContext, config, new YouTubeCreateLiveEvent.IYoutubeAsyncCreateLiveEvent() {
            @Override
            public void onSuccessCreateYoutubeLiveEvent(GGomaYoutubeEventData data) {

                String rtmp = data.getIngestionAddress();
                String backupRtmp = data.getBackupIngestionAddress();
                String id = data.getId();
                String thumbUri = data.getThumburl();

                int errorCode = 0;

                // Each later check runs only if the earlier ones passed, so only the first missing
                // field is logged; a missing ingestion address, ID or thumbnail ends in
                // boradAccident(3200).
                if ( rtmp == null || rtmp.length() <= 0)
                {
                    errorCode = 1;
                    LogUtils.v("GGOMA", "youtubePublishUrl error : " + rtmp + " backup : " + backupRtmp);
                }

                if ( errorCode == 0 && (id == null || id.length() <= 0) )
                {
                    errorCode = 1;
                    LogUtils.v("GGOMA", "broadID error : " + id);
                }

                if ( errorCode == 0 && (thumbUri == null || thumbUri.length() <= 0) )
                {
                    errorCode = 1;
                    LogUtils.v("GGOMA", "thumbUri error : " + thumbUri);
                }

                if (errorCode != 0)
                {
                    boradAccident(3200);
                    return;
                }

                // Stored before the checker starts, because each timer tick reads
                // mEventData.getBoucnceId().
                mEventData = data;

                setCasterInfo(id, rtmp, backupRtmp, thumbUri);

                startStreamStatusChecker();
            }

            @Override
            public void onFailCreateYoutubeLiveEvent(String error) {

                // A null or empty error message is dropped without reporting an accident.
                if (error == null || error.isEmpty())
                    return;

                int errorCode = GGomaYouTubeHelper.getYouTubeErrorType(error);
                boradAccident(errorCode);
            }
        });

    }


    @Override
    protected void action() {
        // Once a start has been attempted, both the base work and the stream status check are
        // skipped.
        if ( statusQuickActive == true )
        {
            return;
        }

        super.action();
        try{
            if ( mCurrentLiveStream == null )
            {
                return;
            }

            // Status and streamStatus are each null-checked before the case-insensitive compare
            // with "active".
            if ( mCurrentLiveStream.getStatus() != null && mCurrentLiveStream.getStatus().getStreamStatus() != null) {
                if (mCurrentLiveStream.getStatus().getStreamStatus().equalsIgnoreCase("active") ){
                    youtubeStartLiveEvent();
                }
            }
        } catch (Exception e)
        {
            LogUtils.v("GGOMA",e.toString());
        }
    }

    @Override
    public synchronized void setSGRVideoDataUpdate(VideoData data)
    {
        super.setSGRVideoDataUpdate(data);

        // Title changes are pushed only once an event exists and base video data has been set.
        if (mEventData == null || mVideoData == null)
            return;

        try
        {
            boolean updataEvent = false;

            // Only the title is compared. An unchanged adjusted title makes no API call, and the
            // new title is written into mEventData before the request. Both callbacks are empty,
            // so a failed update is not retried.
            String title = GGomaYouTubeHelper.adjustTitleforYoutube(mContext, data.getTitle());
            if (!mEventData.getTitle().equals(title))
            {
                mEventData.setTitle(title);
                updataEvent = true;
            }

            if (updataEvent == false)
                return;

            SGRGoogle.getInstance().youtubeUpdateEvent(mContext, mConfig, mEventData, new YouTubeUpdateLiveEvent.IYoutubeAsyncUpdateLiveEvent() {
                @Override
                public void onFailUpdateYoutubeLiveEvent(String error) {

                }

                @Override
                public void onSuccessUpdateYoutubeLiveEvent() {

                }
            });
        } catch (Exception e)
        {
            LogUtils.v("GGOMA", e.toString() );
        }
    }

    @Override
    public void ng()
    {
        String bindBoundID = mConfig.getBroadConfig(mConfigKey).mBroadBroadID;

        LogUtils.d("GGOMA", "GGomaYoutubeCaster ng IN " + bindBoundID + " mIsOnAir : " + mIsOnAir);

        boolean handle = false;
        // When on air, cut() ends the broadcast; otherwise an event that was created but never
        // started is deleted by its ID.
        if ( mIsOnAir == true )
        {
            cut();
            handle = true;
        }

        if ( handle != true && (bindBoundID != null && !bindBoundID.isEmpty()))
        {
            SGRGoogle.getInstance().youtubeDeleteEvent(mContext, bindBoundID, new YouTubeDeleteLiveEvent.IYoutubeAsyncDeleteLiveEvnet() {
                @Override
                public void onSuccessDeleteYoutubeLiveEvent() {
                    LogUtils.v("GGOMA", "onSuccessDeleteYoutubeLiveEvent IN ");
                }
            });
        }

        super.ng();
    }

    @Override
    public void cut()
    {
        // Not on air means only standby was reached, so stopStandby() is used and no stop
        // transition is posted.
        if ( mIsOnAir != true) {
            stopStandby();
            return;
        }

        mIsOnAir = false;
        mIsStandBy = false;
        super.cut();

        postTransition("stop", mConfig.getBroadConfig(mConfigKey).mBroadBroadID, mConfig.getBroadConfig(mConfigKey).mBroadBroadKey);

        // While the config reports that YouTube is still streaming, completion polling is skipped.
        if (mConfig.mIsYouTubeNowStreaming == true )
        {
            LogUtils.v("GGOMA", "GGomaYoutubeCaster mIsYouTubeNowStreaming return");
            return;
        }

        // 저장된 youtube id 가 있으면, 완료될 때까지 계속 체크를 한다.
        final Timer ytCompleteTime = new Timer();
        ytCompleteTime.schedule(new TimerTask() {

            private int loopCount = 0;
            private final int MAX_RETRY_COUNT = 180;

            @Override
            public void run() {

                // The first run comes after 1 s and later runs come every 15 s. Because
                // loopCount++ > 180 is checked before each attempt, 181 attempts run over about 45
                // minutes before the timer gives up.
                if (loopCount++ > MAX_RETRY_COUNT) {
                    ytCompleteTime.cancel();
                    return;
                }

                String bindBoundID = TrayPreferenceUtils.getString(mContext,  "tv.streetgamer.preference.KEY_YOUTUBE_CHANNEL_ID");
                // An empty saved ID means an earlier completion already cleared it, so polling
                // stops.
                if ( bindBoundID != null && bindBoundID.isEmpty()) {
                    ytCompleteTime.cancel();
                    return;
                }

                SGRGoogle.getInstance().youtubeCompleteLiveEvent(mContext, bindBoundID, new YouTubeCompleteLiveEvent.IYoutubeAsyncCompleteLiveEvent() {
                    @Override
                    public void onSuccessCompleteLiveEvent(String result) {
                        LogUtils.v("GGOMA", "onSuccessCompleteLiveEvent result : " + result);
                        // Only a result of exactly "success" clears the saved ID and stops the
                        // timer; any other result is retried on the next tick.
                        if (result != null && result.equals("success"))
                        {
                            TrayPreferenceUtils.setString(mContext,  "tv.streetgamer.preference.KEY_YOUTUBE_CHANNEL_ID", "");
                            ytCompleteTime.cancel();
                        }
                    }
                });
            }
        }, 1000, 15*1000);
    }

    /**
     * Clearing statusQuickActive keeps the new timer from cancelling on its first tick. The timer
     * polls every 3 s after a 1 s delay, and loopCount++ > 15 allows 16 requests, roughly 46 s. It
     * also stops once a start was attempted, NG was raised or the caster went on air.
     */
    private void startStreamStatusChecker() {
        statusQuickActive = false;

        final Timer statusTimer = new Timer();
        statusTimer.schedule(new TimerTask() {

            private int loopCount = 0;

            @Override
            public void run() {

                LogUtils.v("GGOMA", "loopCount : " + loopCount);
                if ( statusQuickActive == true || mIsNG == true || mIsOnAir == true || loopCount++ > 15 )
                {
                    LogUtils.v("GGOMA", "loopCount max task cancel");
                    statusTimer.cancel();
                    return;
                }

                SGRGoogle.getInstance().youtubeLiveStatusInfo( mContext, mConfig, mEventData.getBoucnceId(), new YouTubeLiveStatus.IYoutubeAsyncLiveStatus() {
                    @Override
                    public void onLiveStreamStatus(List<LiveStream> streams) {
                        if ( streams == null )
                            return;

                        // State can change while the request is in flight, so NG, and on-air with
                        // a start already attempted, are checked again here.
                        if ( mIsNG == true || (mIsOnAir == true && statusQuickActive == true) ) {
                            LogUtils.v("GGOMA", "mIsNG return ng : " + mIsNG + " onAir : " + mIsOnAir + " : Active : " + statusQuickActive);
                            return;
                        }

                        if (streams.size() > 0 )
                        {
                            // Only the first returned stream is considered.
                            LiveStream liveStream = streams.get(0);
                            mCurrentLiveStream = liveStream;
                            if ( liveStream.getStatus() != null && liveStream.getStatus().getStreamStatus() != null) {
                                if (liveStream.getStatus().getStreamStatus().equalsIgnoreCase("active") ) {
                                    youtubeStartLiveEvent();
                                }
                            }
                        }
                    }});
            }
        }, 1000, 3000);
    }

}
