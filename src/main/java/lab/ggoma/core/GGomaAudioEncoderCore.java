/*
 * Configures and starts an AAC-LC audio encoder from a channel count, bit rate, sample rate and
 * per-frame size, and exposes the started codec to callers. Input reaches this encoder as buffers
 * rather than through a Surface. Apart from the codec and its settings, init also resets the base
 * class's track index and codec-config state.
 */
package lab.ggoma.core;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.lanrivio.streetgamer.util.LogUtils;

public class GGomaAudioEncoderCore extends GGomaEncoderCore {
	private static final String TAG = "GGOMA_Audio_"+GGomaAudioEncoderCore.class.getSimpleName();
	private static final String MIME_TYPE = "audio/mp4a-latm";

	public int mSampleRate;
	public int mChannelConfig;
	public int mSamplePerFrame;

	@Override
	protected boolean isSurfaceInputEncoder() {
		return false;
	}

	/**
	 * Returns false for a channel count other than 1 or 2, or for any exception while creating,
	 * configuring or starting the codec. On true, the codec has already been started.
	 */
	public boolean init(int channelCount, int bitRate, int sampleRate, int samplePerFrame, String identityName) {
		try {
            switch (channelCount){
                case 1:
                    mChannelConfig = AudioFormat.CHANNEL_IN_MONO;
                    break;
                case 2:
                    mChannelConfig = AudioFormat.CHANNEL_IN_STEREO;
                    break;
                default:
                    LogUtils.v(TAG, "Invalid channel count. Must be 1 or 2");
                    return false;
            }
			mSampleRate = sampleRate;
			mSamplePerFrame = samplePerFrame;
			mBufferInfo = new MediaCodec.BufferInfo();
			mIdentityName = identityName;

			final MediaFormat audioFormat = MediaFormat.createAudioFormat(MIME_TYPE, mSampleRate, mChannelConfig);
			audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
			audioFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, mSampleRate);
			// Setting KEY_CHANNEL_COUNT here overwrites the channel value given to
			// createAudioFormat, so the count from the argument is what the codec receives.
			audioFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount);
			audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            audioFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, mSamplePerFrame);	//버퍼 사이즈

			mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
			// Resets the newly created codec before configure, so configure is called on a codec
			// in its initial state.
			mEncoder.reset();
			mEncoder.configure(audioFormat,null,null,MediaCodec.CONFIGURE_FLAG_ENCODE);
			mEncoder.start();   //버퍼 알아서 만듬.
		}
		catch (Exception e) {
			LogUtils.v(TAG, e.toString());
			return false;
		}
		// Track index and codec-config flag are reset only on the success path; a failed init
		// returns before reaching them and leaves their earlier values.
		mTrackIndex = -1;
		mIsCodecConfigInit = false;
		return true;
	}

	public MediaCodec getMediaCodec(){
		return  mEncoder;
	}
}
