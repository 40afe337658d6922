/*
 * Runs a live screen broadcast by owning a display encoder, a GL surface encoder, a microphone
 * encoder and a native engine command object, and feeding the engine everything those encoders
 * produce. The expected call order is: constructor, createMediaProjection and createMicRecord,
 * init(config), start(), then the pause, mute and intro-image toggles, and finally stop(). The
 * three encoders call back into onMediaConfigData and onMediaFrameData. Those callbacks hand codec
 * config to the engine, rebase timestamps to the first frame, and copy each frame into a shared
 * byte array the engine was given through setBuffer. Health checks along the way report integer
 * status codes to an optional IGGomaScreenCast listener.
 */
package lab.ggoma.screencast;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.projection.MediaProjectionManager;
import android.os.HandlerThread;

import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import java.nio.ByteBuffer;

import lab.ggoma.config.GGomaAudioConfig;
import lab.ggoma.config.GGomaConfig;
import lab.ggoma.core.GGomaDisplayEncoderCore;
import lab.ggoma.core.GGomaEncoderCore;
import lab.ggoma.core.GGomaEngineCommand;
import lab.ggoma.core.GGomaGLSurfaceEncoderCore;
import lab.ggoma.core.GGomaMicrophoneEncoderCore;

/**
 * Both encoder callbacks are synchronized, so config and frame data from different encoder threads
 * reach the engine one at a time and the shared pts and flag state is never updated concurrently.
 */
public class GGomaScreenCast implements GGomaEncoderCore.IGGomaEncoderCore
{
    private static final String TAG = "GGOMA";

    /**
     * Codes sent by this class are 3102 for the keep-alive tick, 3105 and 3106 for the engine's
     * network-changed and network-disconnected states, and 3107 when an input health window saw no
     * frames from one of the two tracks.
     */
    public interface IGGomaScreenCast {
        public void onCastStatusEvent(int code);
    }

    /**
     * Compared against relative video pts in microseconds, so 30 * 1000 * 1000 = 30,000,000 µs.
     */
    private static final int BROAD_KEEPALIVE_PERIOD = 30 * 1000 * 1000; // 30 seconds in micro second
    /**
     * Because the counter is post-incremented and compared with >, a health window spans 3002
     * frame callbacks.
     */
    private static final int AV_INPUT_CHECK_MAX_FRAME_COUNT = 3000;
    /**
     * 2 MiB starting size; onMediaFrameData replaces the buffer with a larger one when a frame
     * exceeds it.
     */
    private static final int STREAM_BUFFER_SIZE = 1024*1024*2;

    private GGomaConfig mConfig;
    private Context mContext;
    private IGGomaScreenCast mScreenCastInterface = null;

    /**
     * An exception here is only logged, so any core not yet created stays null and later calls
     * that don't null-check it will fail.
     */
    public GGomaScreenCast(Context context) {
        this.mContext = context;
        try {
            displayEncoderCore = new GGomaDisplayEncoderCore();
            glsurfaceEncoderCore = new GGomaGLSurfaceEncoderCore();
            microphoneEncoderCore = new GGomaMicrophoneEncoderCore();
            engineCommand = new GGomaEngineCommand();
        } catch (Exception e) {
            LogUtils.v(TAG, e.toString());
        }
    }

    /**
     * Field initializers run before the constructor body, so these null defaults never overwrite
     * the objects created above.
     */
    private GGomaEngineCommand engineCommand = null;
    private GGomaMicrophoneEncoderCore microphoneEncoderCore = null;
    private GGomaDisplayEncoderCore displayEncoderCore = null;
    private GGomaGLSurfaceEncoderCore glsurfaceEncoderCore = null;


    public void createMediaProjection(MediaProjectionManager mediaProjectionManager, int resultCode, Intent data) {
        if (displayEncoderCore != null)
            displayEncoderCore.createMediaProjection(mediaProjectionManager, resultCode, data);
    }

    /**
     * No null check, unlike createMediaProjection.
     */
    public boolean createMicRecord(GGomaAudioConfig audioConfig) {
        return microphoneEncoderCore.createMicRecord(audioConfig);
    }

    public void setInterface(IGGomaScreenCast iface) {
        mScreenCastInterface = iface;
    }


    /**
     * Cores are initialised in the order display, GL surface, microphone, and the method returns
     * false at the first failure, leaving the later cores uninitialised. The mute preference read
     * near the end only sets the mIsMute flag; it is not passed to the microphone core here.
     */
    public boolean init(GGomaConfig config)
    {
        mConfig = config;
        mIsRun = false;
        mIsPause = false;
        mIsMute = false;

        checkAudioConfigInit = false;
        checkVideoConfigInit = false;

        if (!displayEncoderCore.init(config, this.mContext, true)) {
            return false;
        }
        if (displayEncoderCore.getEncodeCore() != null) {
            displayEncoderCore.getEncodeCore().setInterface(this);
        }

        if (!glsurfaceEncoderCore.init(config, this.mContext, true)) {
            return false;
        }
        if (glsurfaceEncoderCore.getEncodeCore() != null) {
            glsurfaceEncoderCore.getEncodeCore().setInterface(this);
        }


        if (!microphoneEncoderCore.init(config, this.mContext, true)) {
            return false;
        }

        if (microphoneEncoderCore.getEncodeCore() != null)
            microphoneEncoderCore.getEncodeCore().setInterface(this);

        lastAudioTimeStamp = 0;
        lastVideoTimeStamp = 0;
        lastKeepAliveTimeStamp = 0;
        // for format string out put test
        testLogCount = 0;
        lastNativeQsize = 0;
        mFirstPts = 0;
        // One slot per track: index 0 is audio and index 1 is video, matching the indices the
        // encoders pass to the callbacks.
        mLastPts = new long[mExpectedNumTracks];
        for (int i = 0; i < mLastPts.length; i++) {
            mLastPts[i] = 0;
        }

        this.mIsPause = false;

        mIsMute = TrayPreferenceUtils.getBoolean(this.mContext, "tv.streetgamer.preference.KEY_RECORD_MUTE", false);

        checkFrameCount = 0;

        checkNatvieErrorCount = 0;
        checkAVInputEnable = false;
        checkAudioInputEnable = false;
        checkVideoInputEnable = false;
        checkFirstAudioData = false;
        checkFirstVideoData = false;
        checkNativeQueueInit = false;

        mConfig.mediaInfo();
        return true;
    }


    /**
     * Returns false if already running. The timing and config state is reset again so that a start
     * after stop() rebases pts from zero and waits for fresh codec config.
     */
    public boolean start()
    {
        if (mIsRun)
            return false;

        checkAudioConfigInit = false;
        checkVideoConfigInit = false;
        lastAudioTimeStamp = 0;
        lastVideoTimeStamp = 0;
        lastKeepAliveTimeStamp = 0;
        // for format string out put test
        testLogCount = 0;
        lastNativeQsize = 0;
        mFirstPts = 0;
        mLastPts = new long[mExpectedNumTracks];
        for (int i = 0; i < mLastPts.length; i++) {
            mLastPts[i] = 0;
        }


        // The engine keeps this array and reads each frame from it by the length passed to
        // addframe, so a new array must be registered before any frame is copied in.
        streamBuffer = new byte[STREAM_BUFFER_SIZE];
        engineCommand.setBuffer(streamBuffer);



        int i=0;

        // broadUrl에 ip 별로 rtmp을 할당
        for ( String url : this.mConfig.getPublishURLArray())
        {
            LogUtils.v(TAG, "getBroadConfig index : " + i + " publishURL : " + url);
            if (url != null && !url.isEmpty())
            {
                try{
                    String publishPath = url;
                    if (url.contains("|")) {
                        LogUtils.v(TAG, "GGomaScreenCast url split in " + url);

                        url = publishPath.split("\\|")[0];
                        publishPath = publishPath.split("\\|")[1];
                    }

                    engineCommand.addOutputUrl(i++, url, publishPath);

                }catch(Exception e){
                    LogUtils.v(TAG, e.toString());
                }


            }
        }

        HandlerThread ht = new HandlerThread("aotcontroller");
        ht.start();
        ht.quit();

        // start service
        engineCommand.onair();

        try {
            Thread.sleep(800);
        } catch (Exception e) {}


        if (microphoneEncoderCore.getEncodeCore() != null) {
            microphoneEncoderCore.getEncodeCore().setInterface(this);
        }

        microphoneEncoderCore.startProcessing();

        if (displayEncoderCore.getEncodeCore() != null) {
            displayEncoderCore.getEncodeCore().setInterface(this);
        }
        // The display encoder is started but paused at once, so the first picture comes only from
        // the GL surface intro image. showIntoImage(false) resumes the display later.
        displayEncoderCore.startProcessing();
        displayEncoderCore.pause();

        if (glsurfaceEncoderCore.getEncodeCore() != null) {
            glsurfaceEncoderCore.getEncodeCore().setInterface(this);
        }

        glsurfaceEncoderCore.startProcessing();
        //初始画面为intro
        glsurfaceEncoderCore.showIntoImage(true);


        // Set only after every core has started; until then a second start() call is not rejected.
        mIsRun = true;

        return true;
    }

    public boolean isRun() { return mIsRun; }
    public boolean isPause() { return mIsPause; }
    public boolean isMute() { return mIsMute; }

    /**
     * Encoders are stopped before the engine is cut. mIsPause and mIsMute are left as they are.
     */
    public void stop()
    {
        if (!mIsRun)
            return;

        mIsRun = false;

        microphoneEncoderCore.stopProcessing();
        displayEncoderCore.stopProcessing();
        glsurfaceEncoderCore.stopProcessing();

        engineCommand.cut();
    }

    public void pauseImageChange(Bitmap bitmap) {
        if (glsurfaceEncoderCore != null) {
            glsurfaceEncoderCore.pauseImageChange(bitmap);
        }
    }

    public void introImageChange(Bitmap bitmap) {
        if (glsurfaceEncoderCore != null) {
            glsurfaceEncoderCore.introImageChange(bitmap);
        }
    }

    public void introImageDelete() {
        if (glsurfaceEncoderCore != null) {
            glsurfaceEncoderCore.introImageDelete();
        }
    }

    /**
     * Toggles on every call. Two calls pause and then resume both video cores, and the microphone
     * is never affected.
     */
    public void pause()
    {
        if (displayEncoderCore == null || glsurfaceEncoderCore == null)
            return;

        if (!mIsPause) {
            mIsPause = true;
            displayEncoderCore.pause();
            glsurfaceEncoderCore.pause();
        }
        else {
            mIsPause = false;
            displayEncoderCore.resume();
            glsurfaceEncoderCore.resume();
        }
    }

    /**
     * The flag is updated even when the microphone core is null.
     */
    public void setMute(boolean mute)
    {
        if (microphoneEncoderCore != null)
            microphoneEncoderCore.setMute(mute);

        mIsMute = mute;
    }

    /**
     * While the intro image is shown, the display encoder is paused so that only the intro reaches
     * the stream. displayEncoderCore itself is not null-checked.
     */
    public void showIntoImage(boolean val) {
        if (glsurfaceEncoderCore != null) {
            glsurfaceEncoderCore.showIntoImage(val);
            if (val)
                displayEncoderCore.pause();
            else
                displayEncoderCore.resume();
        }
    }

    private int checkNatvieErrorCount = 0;
    private int checkFrameCount = 0;

    /**
     * Zero means no base has been taken yet. The base is shared by both tracks and set by
     * whichever frame passes the gates first.
     */
    private long mFirstPts;
    private long[] mLastPts;
    private static final int mExpectedNumTracks = 2; // audio, video

    /**
     * Relative pts values in microseconds of the most recent audio and video frames sent to the
     * engine, and of the last keep-alive tick.
     */
    public long lastAudioTimeStamp = 0;
    public long lastVideoTimeStamp = 0;
    public long lastKeepAliveTimeStamp = 0;

    private int testLogCount = 0;
    private int lastNativeQsize = 0;

    private boolean mIsRun = false;
    private boolean mIsPause = false;
    private boolean mIsMute = false;

    // 미디어 입력 체크
    private boolean checkFirstAudioData = false;
    private boolean checkFirstVideoData = false;
    private boolean checkNativeQueueInit = false;

    private boolean checkAVInputEnable = false;
    private boolean checkAudioInputEnable = false;
    private boolean checkVideoInputEnable = false;

    private boolean checkAudioConfigInit = false;
    private boolean checkVideoConfigInit = false;

    private byte[] streamBuffer = null;

    /**
     * The first call stores pts as the base and returns 0 without touching mLastPts. Later calls
     * return pts minus the base, filtered through getSafePts. For example, a first pts of
     * 5,000,000 gives 0, and a next pts of 5,033,000 gives 33,000. If the first pts is itself 0,
     * the base stays unset and the next frame becomes the base.
     */
    private long getNextRelativePts(long pts, int index) {
        if (mFirstPts == 0) {
            mFirstPts = pts;
        }
        else {
            return getSafePts(pts - mFirstPts, index);
        }

        return 0;
    }

    // keeps the pts of each track strictly increasing
    private long getSafePts(long pts, int index) {

        // A pts not above the track's last value is replaced by last + 9643. For example, last
        // 40,000 and incoming 40,000 returns 49,643, and that becomes the new last.
        if (mLastPts[index] >= pts) {
            LogUtils.v(TAG, "#### >= pts IN  Index : " + index + " pts : " + pts + " mLastPts[trackIndex] : " + mLastPts[index]);

            mLastPts[index] += 9643L;

            return mLastPts[index];
        } else {
            mLastPts[index] = pts;
        }

        return pts;
    }

    @Override
    public synchronized void onMediaConfigData(int index, int keyFlag, ByteBuffer data) {
        if (checkAudioConfigInit && checkVideoConfigInit) {
            LogUtils.v(TAG, "onMediaConfigData already all true return");
            return;
        }

        if (index == 0 && checkAudioConfigInit) {
            LogUtils.v(TAG, "onMediaConfigData checkAudioConfigInit already return");
            return;
        }
        else if (index == 1 && checkVideoConfigInit) {
            LogUtils.v(TAG, "onMediaConfigData checkVideoConfigInit already return");
            return;
        }

        if (index == 0) {
            LogUtils.v(TAG, "onMediaConfigData checkAudioConfigInit true");
            checkAudioConfigInit = true;
        }
        else {
            LogUtils.v(TAG, "onMediaConfigData checkVideoConfigInit true");
            checkVideoConfigInit = true;
        }

        int vw = mConfig.getVideoConfig().mWidth;
        int vh = mConfig.getVideoConfig().mHeight;
        int as = mConfig.getAudioConfig().mSampleRate;
        int ac = mConfig.getAudioConfig().mNumChannels;

        LogUtils.v(TAG, "########## onMediaConfigData vw : " + vw + " vh : " + vh + " as : " + as + " ac : " + ac);

        engineCommand.setvideoconfig(vw,vh,0,0,0);
        engineCommand.setaudioconfig(as,ac,0,0);

        byte[] bbuffer = new byte[data.remaining()];
        // Reading the bytes moves the buffer's position to its limit.
        data.get(bbuffer);

        engineCommand.config(index, keyFlag, bbuffer);

    }

    /**
     * 오디오/비디오 입력데이터를 native에 전달하는 함수
     */
    @Override
    public synchronized void onMediaFrameData(int index, int keyFlag, long PTS, ByteBuffer data) {

        if (!checkAudioConfigInit || !checkVideoConfigInit ) {
            LogUtils.v(TAG, "### onMediaFrameData config init return audio : " + checkAudioConfigInit + " video : " + checkVideoConfigInit);
            return;
        }

        if (!checkFirstAudioData) {
            if (index == 1) {
                LogUtils.v(TAG, "### onMediaFrameData checkFirstAudioData return");
                return;
            }

            if (index == 0) {
                checkFirstAudioData = true;
            }
        }

        if (!checkFirstVideoData) {
            if (index == 1) {
                checkFirstVideoData = true;
            }
        }

        // At the end of each window, if both tracks were seen, the flags are cleared for the next
        // window. Otherwise 3107 is reported and this frame is dropped. The flags are not cleared
        // in that case, so the next window starts from what was already seen.
        if (checkFrameCount++ > AV_INPUT_CHECK_MAX_FRAME_COUNT)
        {
            checkFrameCount = 0;

            if (checkAVInputEnable) {
                // 체크 변수값 초기화
                checkAVInputEnable = false;
                checkVideoInputEnable = false;
                checkAudioInputEnable = false;
            }
            else {
                LogUtils.v(TAG, "\n\n\n########## checkAVInputEnable Error !!!!!! ############");

                LogUtils.v(TAG, "########## checkAVInputEnable Error !!!!!! ############ video :" + checkVideoInputEnable + " audio :" + checkAudioInputEnable + " lastNativeQsize : " + lastNativeQsize);

                LogUtils.v(TAG, "########## checkAVInputEnable Error !!!!!! ############ lastVideoTimeStamp :" + lastVideoTimeStamp + " lastAudioTimeStamp :" + lastAudioTimeStamp + " lastKeepAliveTimeStamp : " + lastKeepAliveTimeStamp);

                LogUtils.v(TAG, "########## checkAVInputEnable Error !!!!!! ############\n\n\n");

                if (mScreenCastInterface != null)
                    mScreenCastInterface.onCastStatusEvent(3107);

                return;
            }
        }

        // 장기간 native error매칭
        int lastError = 0;
        // The engine status is polled every 62nd frame callback. Only the two network codes are
        // forwarded, and any other non-zero status is ignored.
        if (checkNatvieErrorCount++ > 60)
        {
            checkNatvieErrorCount = 0;
            lastError = engineCommand.getLastStatusCode();
            if (lastError != 0) {
                if (mScreenCastInterface != null) {
                    switch (lastError) {
                        case GGomaEngineCommand.BROADCAST_STATUS_NETWORK_CHANGED:
                            mScreenCastInterface.onCastStatusEvent(3105);
                            break;
                        case GGomaEngineCommand.BROADCAST_STATUS_NETWORK_DISCONNECTED:
                            mScreenCastInterface.onCastStatusEvent(3106);
                            break;
                    }
                }
            }
        }

        // Any index other than 1 counts as audio.
        if (index == 1) {
            checkVideoInputEnable = true;
        }
        else {
            checkAudioInputEnable = true;
        }

        if (checkVideoInputEnable && checkAudioInputEnable) {
            checkAVInputEnable = true;
        }

        long relativePts = getNextRelativePts(PTS, index);
        int len = data.remaining();

        // STREAM_BUFFER_SIZE vs alreay remaining data
        if (streamBuffer.length < len) {
            LogUtils.v(TAG, "########## streamBuffer New !!!!!! ############");
            streamBuffer = new byte[len];
            engineCommand.setBuffer(streamBuffer);
        }

        // Copies the frame to offset 0, consuming the ByteBuffer. The engine reads len bytes from
        // the start of the array.
        data.get(streamBuffer,0,len);

        // The return value is kept as the engine queue size for logging and for the queue-started
        // flag below.
        lastNativeQsize = engineCommand.addframe(index, keyFlag, len, relativePts);

        if (index == 1) {
            lastVideoTimeStamp = relativePts;
        }
        else {
            lastAudioTimeStamp = relativePts;
        }

        // Keep-alive is driven only by video pts. For example, with the last tick at 0, a video
        // pts of 30,000,001 fires 3102 and moves the tick to 30,000,001.
        if (lastVideoTimeStamp - lastKeepAliveTimeStamp > BROAD_KEEPALIVE_PERIOD) {
            lastKeepAliveTimeStamp = lastVideoTimeStamp;

            if (mScreenCastInterface != null)
                mScreenCastInterface.onCastStatusEvent(3102);
        }

        if (!checkNativeQueueInit) {
            if (lastNativeQsize > 0) {
                checkNativeQueueInit = true;
            }
        }

    }

}
