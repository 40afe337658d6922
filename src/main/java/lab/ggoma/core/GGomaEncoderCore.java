package lab.ggoma.core;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;

import com.lanrivio.streetgamer.util.LogUtils;

import java.nio.ByteBuffer;

/**
 * Base of the engine's MediaCodec encoders. Subclasses create, configure and start mEncoder;
 * drainEncoder takes its output and hands it either to a GGomaMuxer (recording: the output format
 * becomes a muxer track and every buffer goes to writeSampleData) or, in live mode, to the
 * IGGomaEncoderCore listener (the codec config once, then the frames, video only from a key frame
 * on). Track index 0 is audio and 1 is video for the listener.
 */
public abstract class GGomaEncoderCore {
	private static final String TAG = "GGOMA_" + GGomaEncoderCore.class.getSimpleName();

	/** Receives the encoded output in live mode. index is 0 for audio and 1 for video. */
	public interface IGGomaEncoderCore {
		void onMediaConfigData(int index, int keyFlag, ByteBuffer data);

		void onMediaFrameData(int index, int keyFlag, long PTS, ByteBuffer data);
	}

	private static final int INDEX_AUDIO = 0;
	private static final int INDEX_VIDEO = 1;
	/** How long one dequeueOutputBuffer waits, in microseconds. */
	private static final long DEQUEUE_TIMEOUT_US = 10000;
	/** How many empty waits drainEncoder(true) allows before giving up on the end of stream. */
	private static final int EOS_MAX_EMPTY_WAITS = 100;
	/** While waiting for a video key frame, a sync frame is asked for every this many frames. */
	private static final int KEY_FRAME_REQUEST_INTERVAL = 30;

	protected MediaCodec mEncoder = null;
	protected MediaCodec.BufferInfo mBufferInfo = null;
	protected int mTrackIndex = -1;
	protected GGomaMuxer mMuxer = null;
	protected String mIdentityName = "";

	/** Set while the output must not be sent on (the config still is, and so is the end of stream). */
	protected boolean mIspause = false;
	protected boolean mIsEnCoderRun = false;
	protected boolean mIsCodecConfigInit = false;
	protected boolean isVideokeyFrameOut = false;
	/** Video frames dropped while waiting for a key frame. */
	protected int videoFrameCount = 0;

	private boolean mIsLiveMode = false;
	private IGGomaEncoderCore mInterface = null;

	/** True when the input comes through a Surface (video), false for queued buffers (audio). */
	protected abstract boolean isSurfaceInputEncoder();

	public void setLiveMode(boolean isLiveMode) {
		mIsLiveMode = isLiveMode;
	}

	public void setInterface(IGGomaEncoderCore iface) {
		mInterface = iface;
	}

	/**
	 * Takes all the output the encoder has ready. With endOfStream, a Surface encoder is told its
	 * input has ended first, and the loop goes on until the end-of-stream buffer comes out.
	 */
	public void drainEncoder(boolean endOfStream) {
		if (mEncoder == null || mBufferInfo == null) {
			return;
		}

		try {
			if (endOfStream && isSurfaceInputEncoder() && mIsEnCoderRun) {
				LogUtils.v(TAG, mIdentityName + " signalEndOfInputStream");
				mEncoder.signalEndOfInputStream();
			}

			int emptyWaits = 0;
			while (true) {
				int outIndex = mEncoder.dequeueOutputBuffer(mBufferInfo, DEQUEUE_TIMEOUT_US);
				if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
					if (!endOfStream || ++emptyWaits > EOS_MAX_EMPTY_WAITS) {
						break;
					}
				} else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					MediaFormat newFormat = mEncoder.getOutputFormat();
					LogUtils.v(TAG, mIdentityName + " output format changed : " + newFormat);
					if (!mIsLiveMode && mMuxer != null) {
						synchronized (mMuxer) {
							mTrackIndex = mMuxer.addTrack(newFormat);
						}
					}
				} else if (outIndex >= 0) {
					ByteBuffer encodedData = mEncoder.getOutputBuffer(outIndex);
					if (encodedData != null) {
						encodedData.position(mBufferInfo.offset);
						encodedData.limit(mBufferInfo.offset + mBufferInfo.size);
					}

					if (mIsLiveMode) {
						sendToInterface(outIndex, encodedData);
					} else {
						sendToMuxer(outIndex, encodedData);
					}

					if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
						LogUtils.v(TAG, mIdentityName + " end of stream");
						break;
					}
				}
			}
		} catch (Exception e) {
			LogUtils.v(TAG, mIdentityName + " drainEncoder : " + e.toString());
		}
	}

	/** The muxer releases the buffer; a track the muxer never got is released here. */
	private void sendToMuxer(int outIndex, ByteBuffer encodedData) {
		if (mMuxer == null || mTrackIndex == -1) {
			mEncoder.releaseOutputBuffer(outIndex, false);
			return;
		}

		boolean isEndOfStream = (mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
		if (mIspause && !isEndOfStream) {
			mEncoder.releaseOutputBuffer(outIndex, false);
			return;
		}

		synchronized (mMuxer) {
			mMuxer.writeSampleData(mEncoder, isSurfaceInputEncoder(), mTrackIndex, outIndex, encodedData, mBufferInfo);
			if (isEndOfStream) {
				// Only the track that ends last really stops the muxer.
				mMuxer.forceStop();
				if (!mMuxer.isStarted() && mMuxer.allTracksFinished()) {
					mMuxer.release();
				}
			}
		}
	}

	private void sendToInterface(int outIndex, ByteBuffer encodedData) {
		int index = isSurfaceInputEncoder() ? INDEX_VIDEO : INDEX_AUDIO;
		int keyFlag = (mBufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0 ? 1 : 0;

		if (mInterface == null || encodedData == null || mBufferInfo.size == 0) {
			mEncoder.releaseOutputBuffer(outIndex, false);
			return;
		}

		if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
			LogUtils.v(TAG, mIdentityName + " codec config size : " + mBufferInfo.size);
			mInterface.onMediaConfigData(index, keyFlag, encodedData);
			mIsCodecConfigInit = true;
			mEncoder.releaseOutputBuffer(outIndex, false);
			return;
		}

		if (!mIsCodecConfigInit) {
			mEncoder.releaseOutputBuffer(outIndex, false);
			return;
		}

		if (mIspause) {
			// After a pause the stream must go on from a new key frame.
			isVideokeyFrameOut = false;
			mEncoder.releaseOutputBuffer(outIndex, false);
			return;
		}

		if (index == INDEX_VIDEO && !isVideokeyFrameOut) {
			if (keyFlag == 1) {
				isVideokeyFrameOut = true;
				videoFrameCount = 0;
			} else {
				if (videoFrameCount++ % KEY_FRAME_REQUEST_INTERVAL == 0) {
					Bundle params = new Bundle();
					params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
					mEncoder.setParameters(params);
				}
				mEncoder.releaseOutputBuffer(outIndex, false);
				return;
			}
		}

		mInterface.onMediaFrameData(index, keyFlag, mBufferInfo.presentationTimeUs, encodedData);
		mEncoder.releaseOutputBuffer(outIndex, false);
	}

	/** Stops and frees the codec. */
	public void release() {
		LogUtils.v(TAG, mIdentityName + " release");
		if (mEncoder != null) {
			try {
				mEncoder.stop();
			} catch (Exception e) {
				LogUtils.v(TAG, mIdentityName + " stop : " + e.toString());
			}
			mEncoder.release();
			mEncoder = null;
		}
		mIsEnCoderRun = false;
	}
}
