package lab.ggoma.core;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.lanrivio.streetgamer.util.LogUtils;

import java.nio.ByteBuffer;

/**
 * Base of the engine's muxers: counts the tracks the encoders add and finish, and turns the
 * encoders' absolute presentation times into times relative to the first sample, kept strictly
 * increasing per track. Subclasses own the real container writer.
 */
public abstract class GGomaMuxer {
	private static final String TAG = "GGOMA_" + GGomaMuxer.class.getSimpleName();

	public enum FORMAT { MPEG4 }

	/** One audio and one video track. */
	private static final int EXPECTED_NUM_TRACKS = 2;

	protected boolean mStarted;
	protected int mNumTracks;
	private int mNumTracksFinished;
	private long mFirstPts;
	private final long[] mLastPts = new long[EXPECTED_NUM_TRACKS];

	protected GGomaMuxer(String outputPath, FORMAT format) {
		LogUtils.v(TAG, "muxer for " + format + " : " + outputPath);
		mNumTracks = 0;
		mNumTracksFinished = 0;
		mFirstPts = 0;
	}

	/** Counts a new track and returns its index in adding order. */
	public int addTrack(MediaFormat format) {
		mNumTracks++;
		return mNumTracks - 1;
	}

	/**
	 * Counts the end of a track when the buffer carries the end-of-stream flag. Subclasses write the
	 * sample and hand the buffer back to the encoder.
	 */
	public void writeSampleData(MediaCodec encoder, boolean isVideo, int trackIndex, int byteBufferIndex, ByteBuffer encodedBuffer, MediaCodec.BufferInfo bufferInfo) {
		if (bufferInfo != null && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
			mNumTracksFinished++;
			LogUtils.v(TAG, "track " + trackIndex + " finished (" + mNumTracksFinished + "/" + mNumTracks + ")");
		}
	}

	public void release() {
		LogUtils.v(TAG, "release tracks : " + mNumTracks + " finished : " + mNumTracksFinished);
	}

	public abstract boolean isStarted();

	/** Finishes the output once every added track has ended. */
	public abstract void forceStop();

	protected boolean allTracksAdded() {
		return mNumTracks == EXPECTED_NUM_TRACKS;
	}

	protected boolean allTracksFinished() {
		return mNumTracks > 0 && mNumTracksFinished == mNumTracks;
	}

	/**
	 * The first sample of any track becomes time 0; later ones are the offset from it.
	 */
	protected long getNextRelativePts(long absPts, int trackIndex) {
		if (mFirstPts == 0) {
			mFirstPts = absPts;
			return 0;
		}
		return getSafePts(absPts - mFirstPts, trackIndex);
	}

	/** A time not above the track's last one is moved just past it, as MPEG-4 needs rising times. */
	private long getSafePts(long pts, int trackIndex) {
		if (mLastPts[trackIndex] >= pts) {
			mLastPts[trackIndex] += 9643;
			return mLastPts[trackIndex];
		}
		mLastPts[trackIndex] = pts;
		return pts;
	}
}
