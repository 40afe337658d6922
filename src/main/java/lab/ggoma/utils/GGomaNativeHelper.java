package lab.ggoma.utils;

import android.os.Build;

import java.io.File;

/**
 * Facts about the device the engine runs on: its processor family and whether it is rooted.
 */
public class GGomaNativeHelper {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su"
    };

    /**
     * True on an x86 device (an emulator, mostly).
     */
    public static boolean isX86() {
        return Build.SUPPORTED_ABIS.length > 0 && Build.SUPPORTED_ABIS[0].startsWith("x86");
    }

    /**
     * True when the system is signed with test keys or an su binary is present.
     */
    public static boolean isDeviceRooted() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
