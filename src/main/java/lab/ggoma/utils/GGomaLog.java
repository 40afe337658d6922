package lab.ggoma.utils;

import com.lanrivio.streetgamer.util.LogUtils;

/**
 * Log helper that the engine's older screens (GGomaRecordAuthDialogActivity) call as
 * GGomaLog.verbose(tag, message): a verbose line through LogUtils.
 */
public class GGomaLog {

	public static void verbose(String tag, String message) {
		LogUtils.v(tag, message);
	}
}
