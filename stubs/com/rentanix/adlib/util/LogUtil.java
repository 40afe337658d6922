/*
 * Stand-in for adlib's LogUtil (com.rentanix.adlib.util, adlib's ad SDK, not served here): its
 * log, tagged with the calling class.
 */
package com.rentanix.adlib.util;

import android.util.Log;

public class LogUtil {

	private static final LogUtil INSTANCE = new LogUtil();

	public static LogUtil getInstance() {
		return INSTANCE;
	}

	public void log(Class<?> caller, String message) {
		Log.i(caller.getSimpleName(), message);
	}

	public void debug(Class<?> caller, String message) {
		Log.d(caller.getSimpleName(), message);
	}

	public void error(Class<?> caller, String message) {
		Log.e(caller.getSimpleName(), message);
	}

	public void logError(Class<?> caller, Exception e) {
		Log.e(caller.getSimpleName(), String.valueOf(e), e);
	}

	public void logException(Class<?> caller, Exception e) {
		logError(caller, e);
	}
}
