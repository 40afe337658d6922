/*
 * Wraps a MediaMuxer that writes encoded tracks into an MPEG-4 file, building on the track
 * counting and timing helpers of GGomaMuxer. addTrack registers each encoder's format and starts
 * the muxer once the expected tracks are present. writeSampleData filters encoder output, waits
 * for the first video keyframe, rebases timestamps and writes samples, and it always hands each
 * buffer back to its encoder. stop finalises the file only after every track has finished, then
 * notifies the listener via onMuxCompleted. mStarted is the shared state that gates writing and
 * stopping.
 */
package lab.ggoma.core;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.lanrivio.streetgamer.util.LogUtils;

import java.nio.ByteBuffer;

public class GGomaStreamMuxerCore extends GGomaMuxer {
    private static final String TAG = "GGOMA";

    public interface IGGomaStreamMuxerCore { void onMuxCompleted(); }
    private IGGomaStreamMuxerCore mInterface = null;
    private MediaMuxer mMuxer;

    private boolean mInit = false;
    private boolean enableAudio = true;
    private boolean vodModeFirstVideoKeyFrameEnable = false;

    /**
     * Construction never throws; if the muxer cannot be created, mInit ends up false and mMuxer
     * stays null, so callers should check getIsInit() before use.
     */
    private GGomaStreamMuxerCore(String path, FORMAT format, boolean _enableAudio) {
        super(path, format);
        mStarted = false;
        vodModeFirstVideoKeyFrameEnable = false;
        enableAudio = _enableAudio;
        mInit = true;
        
        try {
            // Create a MediaMuxer.
            switch (format) {
                case MPEG4:
                    LogUtils.v(TAG, "create in case MPEG4 : " + path);
                    mMuxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                    break;
                default:
                    throw new IllegalArgumentException("Unrecognized format!");
            }
        }catch (Exception e){
            mInit = false;
            LogUtils.v(TAG, e.toString());
        }
    }
    public static GGomaStreamMuxerCore create(String path, FORMAT format, boolean _enableAudio) {return new GGomaStreamMuxerCore(path, format, _enableAudio);}

    public boolean getIsInit() {return mInit;}
    public void setInterface(IGGomaStreamMuxerCore _interface) {
        mInterface = _interface;
    }
    @Override
    public int addTrack(MediaFormat format) {
        // Stays -1 if mMuxer.addTrack throws, and writeSampleData ignores that index.
        int index = -1;
        LogUtils.v(TAG, "addTrack in : " + format.toString());

        super.addTrack(format);
        try
        {
            index = mMuxer.addTrack(format);

            // Wait for the add track call on both tracks before starting.
            if(!enableAudio)
            {
                start();
            }
            else if (allTracksAdded()) {
                LogUtils.v(TAG, "allTracksAdded");
                start();
            }
        }catch (Exception e){ LogUtils.v(TAG, e.toString());}

        return index;
    }

    protected void start() {
        try{
            // The guard means only the first call starts the muxer, even though addTrack may reach
            // start() more than once.
            if (mStarted) return;
            mStarted = true;
            {
                // Start the muxer.
                mMuxer.start();
            }
        }catch (Exception e){LogUtils.v(TAG, e.toString());}
    }

    protected void stop() {
        // Early calls are ignored, so stop can be called as each track ends, and only the call
        // made after the last track finishes takes effect.
        if (!allTracksFinished()) {
            LogUtils.v(TAG, "stop allTracksFinished false return");
            return;
        }
        if (!mStarted) {
            LogUtils.v(TAG, "stop in mStarted != true return");
            return;
        }

        // Cleared before stopping, so repeated stop or forceStop calls return at the check above;
        // onMuxCompleted fires only when mMuxer.stop() returns normally.
        mStarted = false;

        try{

            mMuxer.stop();
            if(mInterface != null)
                mInterface.onMuxCompleted();
        }catch (Exception e){LogUtils.v(TAG, e.toString());}
    }


    @Override
    public void release() {
        LogUtils.v(TAG, "release");
        super.release();
        // mMuxer is null when creating it failed (getIsInit() is false).
        if (mMuxer != null) mMuxer.release();
    }

    @Override
    public boolean isStarted() {
        return mStarted;
    }

    @Override
    public void writeSampleData(MediaCodec encoder, boolean isVideo, int trackIndex, int byteBufferIndex, ByteBuffer encodedBuffer, MediaCodec.BufferInfo bufferInfo ) {
        // -1 marks a track that was never added to the muxer.
        if(trackIndex == -1) return;
        super.writeSampleData(encoder, isVideo, trackIndex, byteBufferIndex, encodedBuffer, bufferInfo);
        if(encodedBuffer == null || bufferInfo == null) return;

        // The codec config buffer holds format data that the muxer already has through the
        // MediaFormat given to addTrack, so it is released without being written.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            // Codec config data is not written to the muxer.  Ignore it.
            LogUtils.v(TAG, "trackIndex : " + trackIndex + " BUFFER_FLAG_CODEC_CONFIG IN");
            encoder.releaseOutputBuffer(byteBufferIndex, false);
            return;
        }
        else if (bufferInfo.size == 0){
            encoder.releaseOutputBuffer(byteBufferIndex, false);
            return;
        }

        // 첫 비디오 키프레임 이후부터 기록
        if(mStarted && !vodModeFirstVideoKeyFrameEnable && isVideo && ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) == MediaCodec.BUFFER_FLAG_KEY_FRAME) ){
            LogUtils.v(TAG, "vodModeFirstVideoKeyFrameEnable enable");
            vodModeFirstVideoKeyFrameEnable = true;
        }

        if (mStarted && vodModeFirstVideoKeyFrameEnable) {
            // convert to a relative presentation time.
            bufferInfo.presentationTimeUs = getNextRelativePts(bufferInfo.presentationTimeUs, trackIndex);
            try {
                mMuxer.writeSampleData(trackIndex, encodedBuffer, bufferInfo);
            } catch (Exception e) {
                LogUtils.v(TAG, e.toString());
            } finally {
                encoder.releaseOutputBuffer(byteBufferIndex, false);
            }
        } else {
            // muxer not started.
            LogUtils.v(TAG, "writeSampleData called before muxer started. Ignoring packet. Track index: "
                    + trackIndex
                    + " tracks added: " + mNumTracks
                    + " mStarted : " + mStarted
                    + " key : " + vodModeFirstVideoKeyFrameEnable);
            encoder.releaseOutputBuffer(byteBufferIndex, false);
        }
    }
    @Override
    public void forceStop() {
        // Follows exactly the same conditions as stop(), so it does nothing until all tracks are
        // finished and the muxer is started.
        stop();
    }
}
