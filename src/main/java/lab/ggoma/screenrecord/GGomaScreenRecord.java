/*
 * Records the screen, and the microphone when the config enables audio, into an MPEG-4 file. The
 * display and microphone encoder cores are built in the constructor, and both write into one
 * GGomaStreamMuxerCore created in init(). createMediaProjection() and createMicRecord() prepare
 * their sources. init(), start() and stop() follow in that order. When the muxer reports
 * completion through onMuxCompleted(), a one-second timer waits for the output file to become
 * readable and writable, then broadcasts its path in a record-complete intent.
 */
package lab.ggoma.screenrecord;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;

import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import lab.ggoma.config.GGomaAudioConfig;
import lab.ggoma.config.GGomaConfig;
import lab.ggoma.core.GGomaDisplayEncoderCore;
import lab.ggoma.core.GGomaMicrophoneEncoderCore;
import lab.ggoma.core.GGomaMuxer;
import lab.ggoma.core.GGomaStreamMuxerCore;

public class GGomaScreenRecord implements GGomaStreamMuxerCore.IGGomaStreamMuxerCore
{
    private static final String 					TAG  = "GGOMA";

    /**
     * Set by init(); start(), stop() and the file-check timer all read it, so init() must run
     * first.
     */
    private GGomaConfig mConfig;

    //GGoma core
    private GGomaDisplayEncoderCore displayEncoderCore 	= null;
    private GGomaMicrophoneEncoderCore microphoneEncoderCore = null;
    private GGomaStreamMuxerCore	streamMuxerCore 	= null;

    private Context 								mContext;

    // recordFile check
    private Timer 									mediaFileCheckTimer = null;
    /**
     * Checks made by the current file-check timer; reset for each completed recording.
     */
    private int 									mediaFileCheckCount = 0;

    // flag
    private boolean mIsRun      = false;
    /**
     * Toggled by pause(); nothing else in this class reads it.
     */
    private boolean mIsPause    = false;
    private boolean mIsMute     = false;

    public GGomaScreenRecord(Context context)
    {
        mContext = context;
        displayEncoderCore = new GGomaDisplayEncoderCore();
        microphoneEncoderCore = new GGomaMicrophoneEncoderCore();
    }

    public boolean isRun()
    {
        return mIsRun;
    }

    public GGomaConfig getConfig()
    {
        return mConfig;
    }

    public void createMediaProjection(MediaProjectionManager mediaProjectionManager, int resultcode, Intent intentResultData)
    {
        if ( displayEncoderCore != null)
            displayEncoderCore.createMediaProjection(mediaProjectionManager, resultcode, intentResultData);
    }

    public boolean createMicRecord(GGomaAudioConfig audioConfig)
    {
        return microphoneEncoderCore.createMicRecord(audioConfig);
    }

    /**
     * Flags are reset first. The method then returns false at the first failing step, leaving
     * later cores without a muxer.
     */
    public boolean init(GGomaConfig config)
    {
        mConfig          = config;
        mIsRun              = false;
        mIsPause            = false;
        mIsMute             = false;

        streamMuxerCore = GGomaStreamMuxerCore.create(mConfig.getRecordFileFullName(), GGomaMuxer.FORMAT.MPEG4, mConfig.getEnableAudio());
        if(!streamMuxerCore.getIsInit())
            return false;
        // Registering here is what routes the muxer's onMuxCompleted() back to this instance.
        streamMuxerCore.setInterface(this);

        if ( !displayEncoderCore.init(mConfig, mContext, false ))
            return false;

        displayEncoderCore.setMuxer(streamMuxerCore);

        // With audio disabled, the microphone core is neither initialised nor attached to the
        // muxer.
        if ( mConfig.getEnableAudio() )
        {
            if ( !microphoneEncoderCore.init(mConfig, mContext, false ) )
                return false;

            microphoneEncoderCore.setMuxer(streamMuxerCore);
        }

        mConfig.mediaInfo();

        // The saved mute preference only sets mIsMute here; it reaches the microphone core only
        // when setMute() is called.
        mIsMute = TrayPreferenceUtils.getBoolean(mContext, "tv.streetgamer.preference.KEY_RECORD_MUTE", false);

        return true;
    }

    public boolean start()
    {
        // A second start() while running returns false and changes nothing.
        if ( mIsRun )
            return false;

        if ( mConfig.getEnableAudio() )
        {
            microphoneEncoderCore.startProcessing();
        }

        displayEncoderCore.startProcessing();
        mIsRun = true;
        return true;
    }

    public void stop()
    {
        // mIsRun is cleared before the cores stop, so isRun() already reports false while they
        // shut down.
        mIsRun  = false;

        if ( mConfig.getEnableAudio() )
            microphoneEncoderCore.stopProcessing();

        displayEncoderCore.stopProcessing();

    }

    public void pause()
    {
        // Only flips the flag; no encoder is paused by this method.
        mIsPause = (mIsPause)?false:true;
    }

    public boolean isMute()
    {
        return mIsMute;
    }

    public void setMute(boolean isMute)
    {

        // The flag is stored even if the microphone core is null.
        if (microphoneEncoderCore != null)
            microphoneEncoderCore.setMute(isMute);

        mIsMute = isMute;
    }


    @Override
    public void onMuxCompleted() {

        // media 파일이 만들어지기 까지.. 조금의 시간이 걸리기 때문에
        // Timer 사용.
        mediaFileUpdataBroadcast();
    }

    private void mediaFileUpdataBroadcast() {
        mediaFileCheckCount = 0;
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run()
            {
                // Because mediaFileCheckCount++ > 60 is checked first, up to 61 checks run, about
                // one minute, before the timer gives up without sending the broadcast.
                if(mediaFileCheckCount++ > 60)
                {
                    mediaFileCheckTimer.cancel();
                    mediaFileCheckTimer = null;
                    return;
                }
                try {
                    String fileName = mConfig.getRecordFileFullName();
                    File file = new File(fileName);
                    // A file that is both readable and writable is taken as finished, so the
                    // broadcast is sent once and the timer stops.
                    if(file.canRead() && file.canWrite())
                    {
                        mediaFileCheckTimer.cancel();
                        mediaFileCheckTimer = null;

                        String recordFilePath = mConfig.getRecordFileFullName();

                        //실제 파일이 생성된 후 녹화 완료 Broadcast SEND
                        Intent recordCompleteIntent = new Intent("tv.streetgamer.intent.action.ACTION_RECORD_COMPLETE");
                        recordCompleteIntent.putExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_FILE_PATH", recordFilePath);
                        mContext.sendBroadcast(recordCompleteIntent);
                    }
                } catch (Exception e) {
                    // Exceptions are logged and the check repeats on the next tick.
                    LogUtils.v(TAG, e.toString());
                }
            }
        };

        // The task cancels through this field, so it is assigned before the first run at 1 s; each
        // call replaces the previous timer reference.
        mediaFileCheckTimer = new Timer();
        mediaFileCheckTimer.schedule(timerTask, 1000, 1000);
    }

    public void uninit()
    {
    }
}
