/*
 * Holds video encoding settings as public mutable fields. Width and height can be swapped or
 * replaced after construction; for example, swapVideoWidthHeight turns 1280x720 into 720x1280. The
 * constructor never sets mOrientation, so it stays 0 until assigned.
 */
package lab.ggoma.config;

public class GGomaVideoConfig {
    private static final String TAG = "GGOMA";

    public int mWidth;
    public int mHeight;
    public int mFrameRate;
    public int mBitRate;
    public int mIframInterval;
    public int mOrientation;

    public GGomaVideoConfig(int width, int height, int frameRate, int iframeInterval, int bitrate) {
        mWidth = width;
        mHeight = height;
        mBitRate = bitrate;
        mFrameRate = frameRate;
        mIframInterval = iframeInterval;
    }

    public void swapVideoWidthHeight() {
        int temp = mWidth;
        mWidth = mHeight;
        mHeight = temp;
    }

    public void setVideoWidthHeight(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public String toString() {
        // The summary leaves out frame rate, key-frame interval and orientation.
        return "Video : " + mWidth + "x" + mHeight + " @ " + mBitRate + " bps ";
    }

}
