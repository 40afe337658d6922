/*
 * Holds audio encoding settings (channel count, sample rate, samples per frame and bitrate) as
 * public mutable fields, plus a one-line summary for logging.
 */
package lab.ggoma.config;

public class GGomaAudioConfig {
    private static final String TAG = "GGOMA";

    public int mNumChannels;
    public int mSampleRate;
    public int mSamplePerFrame;
    public int mBitrate;

    public GGomaAudioConfig(int numChannels, int sampleRate, int samplePerFrame, int bitrate) {
        mNumChannels = numChannels;
        mSampleRate = sampleRate;
        mSamplePerFrame = samplePerFrame;
        mBitrate = bitrate;
    }

    @Override
    public String toString() {
        // The summary leaves out samples per frame.
        return "Audio : " + mNumChannels + " channels totaling " + mBitrate + " bps @ " + mSampleRate + " Hz ";
    }
}
