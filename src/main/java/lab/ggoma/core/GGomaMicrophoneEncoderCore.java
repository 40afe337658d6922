/*
 * Captures microphone PCM through GGomaPCMAudioRecorder and feeds it to the MediaCodec owned by a
 * GGomaAudioEncoderCore, on a dedicated capture thread. Call createMicRecord and init first;
 * startProcessing then starts the thread through prepare, waits for its ready signal, and raises
 * mRecordingRequested under mRecordingFence to release it. The thread loops while that flag holds:
 * it drains encoder output, then queues one chunk with a timestamp smoothed by getJitterFreePTS.
 * stopProcessing clears the flag, after which the thread queues end-of-stream, then stops and
 * releases the recorder and the encoder.
 */
package lab.ggoma.core;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaRecorder;

import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import java.nio.ByteBuffer;

import lab.ggoma.config.GGomaAudioConfig;
import lab.ggoma.config.GGomaConfig;
import lab.ggoma.utils.GGomaMediaServiceUtil;

public class GGomaMicrophoneEncoderCore implements Runnable {

    private static final String TAG = "GGOMA_Audio_" + GGomaMicrophoneEncoderCore.class.getSimpleName();

    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    private GGomaPCMAudioRecorder mPcmAudioRecorder;
    private GGomaAudioEncoderCore mEncoderCore;
    private MediaCodec mMediaCodec;
    /**
     * Monitor for the start handshake: run waits on it until startProcessing sets
     * mRecordingRequested.
     */
    private final Object mRecordingFence = new Object();
    /**
     * Monitor guarding mThreadReady and mThreadRunning so prepare can block until the new thread
     * has signalled.
     */
    private final Object mReadyFence = new Object();
    private boolean mThreadReady;
    private boolean mThreadRunning;
    /**
     * Volatile because run polls it outside any lock while stopProcessing writes it from another
     * thread.
     */
    private volatile boolean mRecordingRequested;
    /**
     * Used to turn byte lengths into sample counts (2 bytes per sample times channels) for
     * timestamps.
     */
    private int mChannelCount = 1;


    private Context mContext = null;
    private ByteBuffer mMuteByteBuffer = null;
    /**
     * Timestamp state for getJitterFreePTS: the base time in microseconds and the samples queued
     * since that base.
     */
    private long startPTS = 0;
    private long totalSamplesNum = 0;
    private int debugAudioReadCount = 0;

    private boolean mIsMute = false;
    private boolean isLiveMode = false;
    /**
     * Byte length of the last chunk queued; the end-of-stream timestamp reuses it.
     */
    private int audioInputLength;

    /**
     * Chooses stereo only when two or more channels are configured, else mono, and returns false
     * if the recorder ends in ERROR or anything throws; a throw also releases the partly built
     * recorder.
     */
    public boolean createMicRecord(GGomaAudioConfig configAudio) {
        try {
            int channel = AudioFormat.CHANNEL_IN_MONO;
            if (configAudio.mNumChannels >= 2)
                channel = AudioFormat.CHANNEL_IN_STEREO;
            mChannelCount = (channel == AudioFormat.CHANNEL_IN_STEREO) ? 2 : 1;

            mPcmAudioRecorder = new GGomaPCMAudioRecorder(MediaRecorder.AudioSource.MIC, configAudio.mSampleRate, channel, AUDIO_FORMAT);
            mPcmAudioRecorder.prepare();
            if (mPcmAudioRecorder.getState() == GGomaPCMAudioRecorder.State.ERROR) {
                return false;
            }
        } catch (Exception e) {
            LogUtils.v(TAG, e.toString());
            if (mPcmAudioRecorder != null) {
                mPcmAudioRecorder.release();
                mPcmAudioRecorder = null;
            }
            return false;
        }
        return true;
    }


    /**
     * 기본 변수 설정 . 이때 선언되는 객체는 AudioConfig에서 설정된 것이다.
     */
    public boolean init(GGomaConfig config, Context context, boolean isLiveMode) {

        try {
            mContext = context;
            this.isLiveMode = isLiveMode;
            mMediaCodec = null;
            mThreadReady = false;
            mThreadRunning = false;
            mRecordingRequested = false;
            debugAudioReadCount = 0;
            GGomaAudioConfig configAudio = config.getAudioConfig();
            mEncoderCore = new GGomaAudioEncoderCore();
            mEncoderCore.setLiveMode(this.isLiveMode);
            // A false result from the encoder's init aborts with false while mEncoderCore stays
            // assigned.
            boolean isNormal = mEncoderCore.init(configAudio.mNumChannels,
                    configAudio.mBitrate,
                    configAudio.mSampleRate,
                    configAudio.mSamplePerFrame,
                    "MicrophoneEncoderCore");
            if (!isNormal) {
                return false;
            }
        } catch (Exception e) {
            LogUtils.v(TAG, e.toString());
            return false;
        }

        return true;
    }


    public GGomaEncoderCore getEncodeCore() {
        return mEncoderCore;
    }

    /**
     * Builds timestamps from the sample count instead of arrival time, so jitter in delivery does
     * not reach the encoder. Example at 44100 Hz with 5292-sample chunks: bufferDuration is 120000
     * us; a first chunk stamped 10000000 sets the base to 9880000; the next, stamped 10125000,
     * becomes 10005000 and receives 9880000 + 120000 = 10000000. The sample rate must be non-zero
     * or the division throws.
     */
    private long getJitterFreePTS(long bufferPts, long bufferSamplesNum) {
        long correctedPts = 0;
        long bufferDuration = (1000000 * bufferSamplesNum) / (this.mEncoderCore.mSampleRate);
        bufferPts -= bufferDuration; // accounts for the delay of acquiring the audio buffer
        if (totalSamplesNum == 0) {
            // reset
            startPTS = bufferPts;
            totalSamplesNum = 0;
        }
        correctedPts = startPTS + (1000000 * totalSamplesNum) / (this.mEncoderCore.mSampleRate);
        // Rebases only when real time runs ahead of the computed time by at least two chunk
        // durations (240000 us in the example), such as after a stall.
        if (bufferPts - correctedPts >= 2 * bufferDuration) {
            // reset
            startPTS = bufferPts;
            totalSamplesNum = 0;
            correctedPts = startPTS;
        }
        totalSamplesNum += bufferSamplesNum;
        return correctedPts;
    }


    /**
     * Does nothing before init, since the encoder core does not exist yet.
     */
    public void setMuxer(GGomaMuxer muxer) {
        if (mEncoderCore != null)
            mEncoderCore.mMuxer = muxer;
    }

    public void setMute(boolean isMute) {
        // run overwrites this from the stored preference when capture starts, so only calls made
        // after that point take effect.
        mIsMute = isMute;
    }

    /**
     * Begin capturing audio frames.  Launches the thread that captures audio from the microphone and
     * sends it to the MediaCodec encoder.
     */
    public void startProcessing() {
        // The thread must already exist and be waiting on mRecordingFence before the flag is
        // raised below.
        prepare();
        synchronized (mRecordingFence) {
            // Zeroing the sample total makes the first chunk rebase startPTS in getJitterFreePTS.
            totalSamplesNum = 0;
            startPTS = 0;
            mRecordingRequested = true;
            mRecordingFence.notify();
        }
    }

    /**
     * Request that audio capture stop.  The capture thread is actively working when this is called.
     * The recording thread will send the final audio data to the MediaCodec encoder and then stop
     * execution.
     */
    public void stopProcessing() {
        synchronized (mRecordingFence) {
            // Returns at once; the capture thread notices on its next loop pass and then performs
            // the shutdown.
            mRecordingRequested = false;
        }
    }

    /**
     * Ask the capture thread to start running and wait for it to get ready.
     */
    private void prepare() {
        synchronized (mReadyFence) {
            // A second start while a thread is alive only logs, so two capture threads never run
            // together.
            if (mThreadRunning) {
                LogUtils.v(TAG, "Audio thread running when start requested");
            } else {
                mThreadRunning = true;
                Thread audioThread = new Thread(this, "GGomaMicEnc");
                audioThread.setPriority(Thread.MAX_PRIORITY);
                audioThread.start();
                // Looping on the flag covers spurious wakeups; interrupts are ignored and the wait
                // resumes.
                while (!mThreadReady) {
                    try {
                        mReadyFence.wait();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    @Override
    public void run() {
        // Signal that the capture thread is ready
        synchronized (mReadyFence) {
            mThreadReady = true;
            mReadyFence.notify();
        }

        // Wait for 'Start' request
        synchronized (mRecordingFence) {
            // Blocks until startProcessing raises the flag and notifies.
            while (!mRecordingRequested) {
                try {
                    mRecordingFence.wait();
                } catch (Exception e) {
                }
            }
        }
        GGomaMediaServiceUtil.sleep(1000);
        if (mEncoderCore != null && mEncoderCore.mEncoder != null) {
            LogUtils.v(TAG, "MicrophoneEncoder Begin Audio transmission to encoder. encoder : " + mEncoderCore.mEncoder);
        }

        mMuteByteBuffer = null;

        mIsMute = false;
        if (mContext != null) {
            // Mute setting is read from stored preferences at each start and replaces any value
            // set earlier.
            mIsMute = TrayPreferenceUtils.getBoolean(mContext, "tv.streetgamer.preference.KEY_RECORD_MUTE");
            LogUtils.v(TAG, "MicrophoneEncoder isMute : " + mIsMute);
        }

        //audioRecord state 확인
        if (mPcmAudioRecorder != null && mPcmAudioRecorder.getState() == GGomaPCMAudioRecorder.State.READY) {
            LogUtils.v(TAG, "MicrophoneEncoder mPcmAudioRecorder start");
            mPcmAudioRecorder.start();
        }

        // Each pass with queued audio drains ready encoder output and then queues one chunk; an
        // empty queue causes a short sleep instead of a busy spin.
        while (mRecordingRequested) {

            if (mEncoderCore == null) {
                GGomaMediaServiceUtil.sleep(300);
                continue;
            } else if (mPcmAudioRecorder.audioQueueSize() <= 0) {
                GGomaMediaServiceUtil.sleep(120);
                continue;

            } else if (mPcmAudioRecorder.audioQueueSize() <= 0)
                continue;

            mEncoderCore.drainEncoder(false);
            sendAudioToEncoder(false, mIsMute);
        }//end while

        if (mEncoderCore != null) {
            LogUtils.v(TAG, "MicrophoneEncoder Ended Audio transmission to encoder. encoder");
        }
        // Cleared so a later prepare waits for the next thread's own ready signal.
        mThreadReady = false;

        //send last input
        sendAudioToEncoder(true, false);
        if (null != mPcmAudioRecorder)
        {
            //release audioRecord
            mPcmAudioRecorder.stop();
            mPcmAudioRecorder.release();
            mPcmAudioRecorder = null;
        }
        if (mEncoderCore != null)
        {
            // drainEncoder(true) collects the remaining output before release; mEncoderCore
            // becomes null, so init must run again before another start.
            mEncoderCore.drainEncoder(true);
            mEncoderCore.release();
            mEncoderCore = null;
        }
        synchronized (mReadyFence) {
            // Cleared under the lock last, so prepare may start a new thread only once teardown is
            // done.
            mThreadRunning = false;
        }
    }

    /**
     * Feeds audio data to the encoder.
     * @param isRecordEnd recording been completed
     */
    private boolean sendAudioToEncoder(boolean isRecordEnd, boolean isMute) {

        try {
            // Fetched lazily from the encoder core on first use and kept for later calls.
            if (mMediaCodec == null)  // cache the encoder object
                mMediaCodec = mEncoderCore.getMediaCodec();
            if (isRecordEnd) {
                // send EOS to encoder
                int inputBufIndex = mMediaCodec.dequeueInputBuffer(3000000);
                if (inputBufIndex >= 0) {
                    // Length divided by 2 bytes per sample and the channel count gives the
                    // sample count for 16-bit PCM.
                    long correctedPts = getJitterFreePTS(System.nanoTime() / 1000, audioInputLength / (2 * mChannelCount));
                    mMediaCodec.queueInputBuffer(inputBufIndex, 0, 0, correctedPts, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                }
                // Reports success even if no input buffer arrived within the timeout.
                return true;
            }

        } catch (Exception e) {
            LogUtils.v(TAG, e.toString());
        }

        if (mMediaCodec == null) {
            return false;
        }

        try
        {
            int inputBufIndex = mMediaCodec.dequeueInputBuffer(30000);
            if (inputBufIndex >= 0) {
                ByteBuffer inputBuffer = mMediaCodec.getInputBuffer(inputBufIndex);
                // Blocks until a chunk exists; run only gets here after seeing a non-zero queue
                // count.
                GGomaPCMAudioRecorder.AudioChunk pcmChunk = mPcmAudioRecorder.audioQueueFrontData();
                audioInputLength = pcmChunk.audio.length;
                inputBuffer.put(pcmChunk.audio);
                if (debugAudioReadCount++ > 1000) {
                    debugAudioReadCount = 0;
                }
                // Muting overwrites the chunk with zeros of equal length, so timing and sizes stay
                // unchanged; the zero buffer is reallocated only when the chunk length changes.
                if (isMute) {

                    if (mMuteByteBuffer == null || mMuteByteBuffer.capacity() != audioInputLength) {
                        mMuteByteBuffer = ByteBuffer.allocate(audioInputLength);
                        mMuteByteBuffer.put(new byte[audioInputLength]);
                        LogUtils.v(TAG, "Mute ByteBuffer.allocate : " + audioInputLength + " " + mMuteByteBuffer.remaining());
                    }
                    inputBuffer.position(0);
                    inputBuffer.put(mMuteByteBuffer.array());
                }

                // Example: a stereo 16-bit chunk of 21168 bytes gives 21168 / 4 = 5292 samples.
                long audioPTS = getJitterFreePTS(pcmChunk.timestamp, audioInputLength / (2 * mChannelCount));
                if (audioInputLength == AudioRecord.ERROR_INVALID_OPERATION) {
                    LogUtils.v(TAG, "AudioRecord.ERROR_INVALID_OPERATION");
                    return false;

                } else if (audioInputLength == AudioRecord.ERROR_BAD_VALUE) {
                    LogUtils.v(TAG, "AudioRecord.ERROR_BAD_VALUE");
                    return false;
                }
                mMediaCodec.queueInputBuffer(inputBufIndex, 0, audioInputLength, audioPTS, isRecordEnd ? MediaCodec.BUFFER_FLAG_END_OF_STREAM
                        : 0);

                return true;
            }//end if MediaCodec.dequeueInputBuffer
            else
            {
                // A negative index means no input buffer freed up within 30 ms; no chunk has been
                // taken from the queue, so it waits for the next pass.
                LogUtils.v(TAG, "sendAudioToEncoder mMediaCodec.dequeueInputBuffer : " + inputBufIndex);
            }
        } catch (Exception e) {
            LogUtils.v(TAG, e.toString());
        }

        return false;
    }

}
