/*
 * Sets up an H.264 encoder that takes its frames from a Surface rather than from byte buffers.
 * init builds the format, creates and configures the codec, makes the input surface, asks for an
 * immediate sync frame and resets the shared counters in GGomaEncoderCore.
 * getGGomaCodecInputSurface wraps that surface with EGL so frames can be rendered into it.
 * startEncoder begins encoding, and MediaCodec requires the input surface to be made after
 * configure and before start. The encoder and track fields come from GGomaEncoderCore, which
 * drains the output.
 */
package lab.ggoma.core;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.view.Surface;

import com.lanrivio.streetgamer.util.LogUtils;

public class GGomaVideoEncoderCore extends GGomaEncoderCore {
    private static final String TAG = "GGOMA_Video_" + GGomaVideoEncoderCore.class.getSimpleName();

    private GGomaCodecInputSurface mGGomaCodecInputSurface = null;

    // Parameters for the video encoder
    private static final String MIME_TYPE = "video/avc";    // H.264 Advanced Video
    private static final int FRAME_RATE = 60;               // 60FPS
    /**
     * At the full 60 FPS, a one-second interval means about one keyframe every 60 frames.
     */
    private static final int IFRAME_INTERVAL = 1;           // 1 second between I-frames
    private Surface mInputSurface = null;

    // video encoder를 위한 초기화 함수
    public boolean init(int vw, int vh, int bitrate, String identityName) {
        try {
            mIdentityName = identityName;
            mBufferInfo = new MediaCodec.BufferInfo();
            // Set some properties.  
            // // Failing to specify some of these can cause the MediaCodec configure() call to throw an unhelpful exception.
            MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, vw, vh);
            // COLOR_FormatSurface is required because frames arrive through the input surface, not
            // through input buffers.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            // The caller's bitrate, in bits per second, is passed through unchanged.
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);

            LogUtils.v(TAG, "\n\n\ncreateEncoderByType: " + format + "\n\n\n");
            // H.264 Advanced Video Coding 방식으로 Encoder 생성 및 Surface 입력 방식으로 configure
            mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
            mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // This is the only point between configure and start where an input surface can be
            // made.
            mInputSurface = mEncoder.createInputSurface();
        } catch (Exception e) {
            LogUtils.v(TAG, e.toString());
            return false;
        }

        // An early sync frame lets the muxer's first-keyframe gate open promptly, instead of
        // waiting up to IFRAME_INTERVAL.
        Bundle params = new Bundle();
        params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0); // 즉시 keyFrame을 생성하도록 요청
        mEncoder.setParameters(params);

        // -1 means no muxer track has been assigned yet, which is the same value the muxer's
        // writeSampleData skips.
        mTrackIndex = -1;
        videoFrameCount = 0;
        isVideokeyFrameOut = false;                     // 키프레임 정상 출력 확인을 위한 변수 초기화
        mIsCodecConfigInit = false;                     // 초기화

        LogUtils.v(TAG, "\n\n\nformat: 16843013\n\n\n");
        
        return true;
    }

    public void startEncoder() {
        if (mEncoder != null) {
            mIsEnCoderRun = true;
            mEncoder.start();
        }
    }
    /** Input Surface로 GGomaCodecInputSurface를 생성하고 EGL을 설정함. 실패시 null 반환 */
    public GGomaCodecInputSurface getGGomaCodecInputSurface() {
        try {
            // init normally creates the surface already, so this branch only covers a codec whose
            // surface was not made there.
            if(mInputSurface == null)
                mInputSurface = mEncoder.createInputSurface();
            // The wrapper and its EGL setup are created once and reused on later calls; a failed
            // eglSetup returns null.
            if(mGGomaCodecInputSurface == null) {
                GGomaCodecInputSurface codecInputSurface = new GGomaCodecInputSurface(mInputSurface);
                if(!codecInputSurface.eglSetup())
                    return null;
                mGGomaCodecInputSurface = codecInputSurface;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
            return null;
        }
        return  mGGomaCodecInputSurface;
    }

    public Surface getInputSurface() {return mInputSurface;}
    public MediaCodec getMediaCodec() {return mEncoder;}

    @Override
    protected boolean isSurfaceInputEncoder() {
        // Tells the base class that input arrives through the Surface rather than queued buffers.
        return true;
    }
}
