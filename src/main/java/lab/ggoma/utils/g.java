package lab.ggoma.utils;

import com.lanrivio.streetgamer.util.LogUtils;

/**
 * Short-named log helper that the engine's older screens (GGomaRecordAuthDialogActivity) call as
 * g.c(tag, message): a verbose line through LogUtils.
 */
public class g {

	public static void c(String tag, String message) {
		LogUtils.v(tag, message);
	}
}
