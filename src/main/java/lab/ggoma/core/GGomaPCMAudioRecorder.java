/*
 * Reads PCM from an AudioRecord on its own HandlerThread, driven by position notifications about
 * every 120 ms of audio. Each read is copied into an AudioChunk stamped with System.nanoTime in
 * microseconds and offered to a bounded queue of 60; a consumer thread takes chunks with
 * audioQueueFrontData. A State field tracks the lifecycle: the constructor leaves INITIALIZING,
 * prepare moves to READY, start to RECORDING and stop to STOPPED, and calls in the wrong state set
 * ERROR. The atomic counter lets the consumer check for data without blocking.
 */
package lab.ggoma.core;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StaticHandlerFactory;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * separate mic audio buffer
 */
public class GGomaPCMAudioRecorder {

    private static final String TAG = "GGOMA_Audio_" + GGomaPCMAudioRecorder.class.getSimpleName();
    /**
     * Notification period in milliseconds; it sets how much audio each chunk holds.
     */
    private static final int TIMER_INTERVAL = 120;
    /**
     * Queue capacity; while the counter is at this value, new reads are dropped rather than
     * queued.
     */
    private static final int MAX_QUEUE_SIZE = 60;
    public enum State {INITIALIZING, READY, RECORDING, ERROR, STOPPED};

    private AudioRecord audioRecorder = null;
    private Handler mHandler = null;

    private HandlerThread mHandlerThread;

    private int mNumOfChannels = 1;
    private short mBitsPersample;
    private int mPeriodInFrames;
    private byte[] buffer;

    /**
     * Stays null if AudioRecord fails to initialize, because the constructor returns before
     * setting it.
     */
    private State state;
    private BlockingQueue<AudioChunk> mQueue;

    /**
     * A separate counter of queued chunks, counted up by the recording thread and down by the
     * encoder thread.
     */
    private final AtomicInteger mCurrentQueueSize = new AtomicInteger();

    /**
     * Ignores every message; the handler only ties the record callbacks to mHandlerThread's
     * looper.
     */
    private StaticHandlerFactory.IStaticHandler newHandler = new StaticHandlerFactory.IStaticHandler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };
    private long beforeTime = 0;
    private boolean isPrioritySetting = false;

    public GGomaPCMAudioRecorder(int audioSource,
                                 int sampleRate,
                                 int channelConfig,
                                 int audioFormat)
         {

        int bufferSize = 0;
        try
        {
            int millisecond = TIMER_INTERVAL;
            // Starting initialization
            if (channelConfig == AudioFormat.CHANNEL_IN_MONO)
                mNumOfChannels = 1;
            else {
                mNumOfChannels = 2;
            }
            if (AudioFormat.ENCODING_PCM_16BIT == audioFormat)
                mBitsPersample = 16;
            else
                mBitsPersample = 8;

            // Example: 44100 Hz times 120 ms gives 5292 frames per notification period.
            mPeriodInFrames = sampleRate * millisecond / 1000;

            // Twice the period's bytes: 5292 frames, mono 16-bit, gives 5292 * 2 * 1 * 16 / 8 =
            // 21168 bytes.
            bufferSize = mPeriodInFrames * 2 * mNumOfChannels * mBitsPersample / 8;
            if (bufferSize < AudioRecord.getMinBufferSize(sampleRate, channelConfig,audioFormat)) {
                // Check to make sure buffer size is not smaller than the
                // smallest allowed one
                bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig,audioFormat);
                // Set frame period accordingly
                mPeriodInFrames = bufferSize / (2 * mBitsPersample * mNumOfChannels / 8);
                Log.w(GGomaPCMAudioRecorder.class.getName(), "Increasing buffer size to " + Integer.toString(bufferSize));
            }

            audioRecorder = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);
            if (audioRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
                // On failure no queue or handler thread is created and state stays null, so
                // prepare later reports ERROR.
                return;
            }
            LogUtils.d(TAG, "mBufferSize : " + bufferSize + " mPeriodInFrames : " + mPeriodInFrames);
            mQueue = new ArrayBlockingQueue<AudioChunk>(MAX_QUEUE_SIZE);
            mHandlerThread = new HandlerThread("GGomaPcmRec");
            mHandlerThread.start();
            mHandler = StaticHandlerFactory.create(newHandler, mHandlerThread.getLooper());
            // Passing mHandler makes the periodic callbacks, and so every read, run on
            // mHandlerThread instead of the caller's thread.
            audioRecorder.setRecordPositionUpdateListener(updateListener, mHandler);
            audioRecorder.setPositionNotificationPeriod(mPeriodInFrames);
            state = State.INITIALIZING;
        }
        catch (Exception e)
        {
            LogUtils.d(TAG, e.toString());
            state = State.ERROR;
        }
    }


    /**
     * Prepares the recorder for recording. In case the recorder is not in the INITIALIZING state
     * the recorder is released and set to the ERROR state.
     * In case of an exception, the state is changed to ERROR
     *
     */
    public void prepare() {

        try
        {
            if (state == State.INITIALIZING)
            {
                if ((audioRecorder.getState() == AudioRecord.STATE_INITIALIZED))
                {
                    // One period of audio: 5292 frames of mono 16-bit gives 10584 bytes, the size
                    // of every chunk.
                    buffer = new byte[mPeriodInFrames*mBitsPersample/8 * mNumOfChannels];
                    state = State.READY;
                }
                else
                {
                    LogUtils.d(TAG, "prepare() method called on uninitialized recorder");
                    state = State.ERROR;
                }
            }
            else
            {
                // Any state other than INITIALIZING, including a second prepare call, releases
                // everything and sets ERROR.
                LogUtils.d(TAG, "prepare() method called on illegal state");
                release();
                state = State.ERROR;
            }
        }
        catch (Exception e)
        {
            LogUtils.d(TAG, e.toString());
            state = State.ERROR;
        }
    }

    /**
     *
     * Releases the resources associated with this class
     */
    public void release() {

        // Stops an active recording before tearing down the thread, the queue and the AudioRecord.
        if(state == State.RECORDING)
            stop();

        try
        {
            if (mHandlerThread != null)
            {
                mHandlerThread.quit();
                mHandlerThread = null;
                mHandler = null;
            }

            if (mQueue != null)
            {
                mQueue.clear();
                mQueue = null;
            }

            if (audioRecorder != null)
            {
                audioRecorder.release();
                audioRecorder = null;
            }
        }
        catch(Exception e)
        {
            LogUtils.d(TAG, e.toString());
        }
    }

    /**
     *  Starts the recording, and sets the state to RECORDING.
     * Call after prepare().
     */
    public void start() {

        if ( state == State.READY)
        {
            // Counter starts from zero for each recording; the queue itself is not cleared here.
            mCurrentQueueSize.set(0);
            isPrioritySetting = false;
            audioRecorder.startRecording();
            // One read right after starting fills buffer but is not queued; queued data comes only
            // from notifications.
            audioRecorder.read(buffer, 0, buffer.length);
            state = State.RECORDING;
        }
        else
        {
            LogUtils.d(TAG, "start() called on illegal state");
            state = State.ERROR;
        }
    }

    /**
     *
     * Stops the recording, and sets the state to STOPPED.
     *
     */
    public void stop() {
        if(state == State.RECORDING)
        {
            try
            {
                audioRecorder.stop();
            }
            catch(Exception e)
            {
                LogUtils.d(TAG, e.toString());
                state = State.ERROR;
            }

            // The state ends as STOPPED even when AudioRecord.stop throws, since this assignment
            // follows the catch.
            state = State.STOPPED;
        }
        else
        {
            // Calling stop while not recording sets ERROR.
            state = State.ERROR;
        }
    }

    public State getState()
    {
        return state;
    }

    public int getRecorderState()
    {
        // -1 means the AudioRecord was released or never built.
        if (audioRecorder == null)
            return -1;
        return audioRecorder.getState();
    }

    public int audioQueueSize()
    {
        // Reads the atomic counter rather than the queue, so it costs no lock.
        return mCurrentQueueSize.get();
    }


    public AudioChunk audioQueueFrontData()
    {
        AudioChunk rslt = null;
        try
        {
            // Blocks until a chunk is available; on interrupt the result is null and the counter
            // stays as it is.
            rslt = mQueue.take();
            mCurrentQueueSize.decrementAndGet();
        }
        catch(Exception e)
        {
            // After release the queue is null; the exception is logged and null is returned.
            LogUtils.d(TAG, e.toString());
        }

        return rslt;
    }

    public class AudioChunk
    {
        /**
         * Each chunk owns its own copy of the bytes, and timestamp is the microsecond time right
         * after the read returned.
         */
        public byte[] audio;
        public long timestamp;
        public AudioChunk( byte[] pRaw ,long timestamp )
        {
            audio = pRaw;
            this.timestamp = timestamp;
        }
    }

    private AudioRecord.OnRecordPositionUpdateListener updateListener = new AudioRecord.OnRecordPositionUpdateListener()
    {
        @Override
        public void onPeriodicNotification(AudioRecord recorder)
        {
            // Skips reads once stopped or released; the callback can still arrive from the handler
            // thread.
            if(State.STOPPED != state && audioRecorder != null)
            {
                try
                {
                    int rc = audioRecorder.read(buffer, 0, buffer.length);// Fill buffer
                    long now = System.nanoTime() / 1000;
                    // A read that returns zero or an error code, or a full counter, drops this
                    // period's audio.
                    if (rc > 0 && mCurrentQueueSize.get() < MAX_QUEUE_SIZE) {
                        // Copied because buffer is overwritten by the next read.
                        byte[] temp = new byte[buffer.length];
                        System.arraycopy(buffer, 0, temp, 0, buffer.length);
                        AudioChunk aud = new AudioChunk(
                                temp,
                                now
                        );
                        // offer does not block; the counter rises only when the chunk was actually
                        // queued.
                        if (mQueue.offer(aud))// Update recode data queue
                            mCurrentQueueSize.incrementAndGet();
                    }
                    beforeTime = now;
                }
                catch (Exception e)
                {
                    LogUtils.d(TAG, e.toString());
                }
            }
        }
        @Override
        public void onMarkerReached(AudioRecord recorder)
        {
            // NOT USED
            LogUtils.d(TAG, "onMarkerReached in");
        }
    };

}
