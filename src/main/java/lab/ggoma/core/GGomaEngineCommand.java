/*
 * Java side of the native "ggoma" engine; every method except the static initializer is
 * implemented natively. It covers audio and video settings, a shared byte buffer, per-frame and
 * codec-config submission, output URL registration, start/stop calls, a static ticket query and a
 * last-status query.
 */
package lab.ggoma.core;

import com.lanrivio.streetgamer.util.LogUtils;

public class GGomaEngineCommand{
	private static final String TAG = "GGOMA_Native_"+GGomaEngineCommand.class.getSimpleName();
	static {
		try {
		    LogUtils.v(TAG, "JNI Load : ggoma");
		    System.loadLibrary("ggoma");
		}
		catch (Exception exception)
		{
		    LogUtils.v(TAG, "JNI Load Exception : "+exception);
		}

	}
	public static final int BROADCAST_STATUS_NETWORK_CHANGED = 100015;
	public static final int BROADCAST_STATUS_NETWORK_DISCONNECTED = 100016;

	public native boolean setaudioconfig(int samplerate, int channel, int bitrage, int bit);
	public native boolean setvideoconfig(int width, int height, int bitrage, int fps, int keyinterval);

	public native boolean setBuffer(byte[] buffer);

	public native int addframe(int index, int keyFlag, int length, long timestamp);
	public native boolean addOutputUrl(int id, String url, String key);

	public native boolean config(int index, int keyFlag, byte[] data);

	public native boolean cut();
	public native boolean onair();

	public static native String ticket();

	public native int getLastStatusCode();
}
