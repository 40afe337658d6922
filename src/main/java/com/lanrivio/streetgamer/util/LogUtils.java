/*
 * Static wrappers around android.util.Log, most of them gated on the sIsDebug flag. Warning and
 * error calls always reach the log. Info, verbose, debug, the error-priority n calls, stack trace
 * strings, println and debug toasts run only when sIsDebug is true. Format variants pass their
 * arguments through String.format, and n(String) and logErrorIfDebug(String) take their tag from
 * the caller's class via getTag.
 */
package com.lanrivio.streetgamer.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class LogUtils {

    private static final String TAG = "GGOMA_" + LogUtils.class.getSimpleName();

    /**
     * Public and mutable, so callers can switch logging on at run time; the default of false
     * silences every gated method.
     */
    public static boolean sIsDebug = false;

    /**
     * The private constructor leaves only static use.
     */
    private LogUtils() {

    }

    /**
     * Formatting happens before logging, so a format string that does not match its arguments
     * throws here.
     */
    public static void w(String tag, String msgFormat, Object... args) {
        Log.w(tag, String.format(msgFormat, args));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void w(String tag, Throwable tr) {
        Log.w(tag, tr);
    }

    public static void i(String tag, String msgFormat, Object... args) {
        if (sIsDebug) {
            Log.i(tag, String.format(msgFormat, args));
        }
    }

    public static void i(String tag, String msg) {
        if (sIsDebug) {
            Log.i(tag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (sIsDebug) {
            Log.i(tag, msg, tr);
        }
    }

    public static void v(String tag, String msgFormat, Object... args) {
        if (sIsDebug) {
            Log.v(tag, String.format(msgFormat, args));
        }
    }

    public static void v(String tag, String msg) {
        if (sIsDebug) {
            Log.v(tag, msg);
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (sIsDebug) {
            Log.v(tag, msg, tr);
        }
    }

    public static void d(String tag, String msgFormat, Object... args) {
        if (sIsDebug) {
            Log.d(tag, String.format(msgFormat, args));
        }
    }

    public static void d(String tag, String msg) {
        if (sIsDebug) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (sIsDebug) {
            Log.d(tag, msg, tr);
        }
    }

    /**
     * n logs at error priority like e, but only in debug mode.
     */
    public static void n(String tag, String msgFormat, Object... args) {
        if (sIsDebug) {
            Log.e(tag, String.format(msgFormat, args));
        }
    }

    public static void n(String tag, String msg) {
        if (sIsDebug) {
            Log.e(tag, msg);
        }
    }

    public static void n(String msg) {
        n(getTag(), msg);
    }

    public static void n(String tag, String msg, Throwable tr) {
        if (sIsDebug) {
            Log.e(tag, msg, tr);
        }
    }

    /**
     * Like w, e logs whatever the value of sIsDebug.
     */
    public static void e(String tag, String msgFormat, Object... args) {
        Log.e(tag, String.format(msgFormat, args));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    /**
     * Error priority, debug mode only: the same as n.
     */
    public static void logErrorIfDebug(String tag, String msg) {
        n(tag, msg);
    }

    /**
     * Like n(String): the tag is the simple class name of the caller.
     */
    public static void logErrorIfDebug(String msg) {
        n(getTag(), msg);
    }

    /**
     * logDebug, warn and verbose delegate to d, w and v and keep the same gating.
     */
    public static void logDebug(String tag, String msg) {
        d(tag, msg);
    }

    public static void logDebug(String tag, String msg, Throwable tr) {
        d(tag, msg, tr);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        w(tag, msg, tr);
    }

    public static void verbose(String tag, String msg) {
        v(tag, msg);
    }

    /**
     * Returns an empty string outside debug mode, so callers may append the result
     * unconditionally.
     */
    public static String getStackTraceString (Throwable tr) {
        String content = "";
        if (sIsDebug) {
            content = Log.getStackTraceString(tr);
        }
        return content;
    }

    public static void println(int priority, String tag, String msg) {
        if (sIsDebug) {
            Log.println(priority, tag, msg);
        }
    }

    /**
     * If showing the toast throws, the exception and the message are sent to the debug log
     * instead.
     */
    public static void showMessage(Context context, String message) {
        if(sIsDebug) {
            try {
                Toast.makeText(context, "[Debug] : " + message, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                d(TAG, "Can't show debug message!\n[NLog] : " + message + "\nCause : ", e);
            }
        }
    }

    /**
     * Frame 1 is the direct caller of debug; its source file name without .java becomes the tag.
     */
    public static void debug(String message) {
        if(sIsDebug) {
            final StackTraceElement[] array = new Throwable().getStackTrace();

            if(2 <= array.length) {
                d(array[1].getFileName().replace(".java", ""), message);
            }
        }
    }

    /**
     * Index 2 skips getTag itself and n(String) or logErrorIfDebug(String), so the frame found is
     * the one that called them. Calling getTag from any other path shifts the index and gives the
     * wrong class.
     * Returns "" when the stack is too short.
     */
    private static String getTag() {
        String tag = "";
        try {
            final StackTraceElement[] array = new Throwable().getStackTrace();

            int callerIndex = 2;
            if (array.length >= (callerIndex + 1)) {
                final StackTraceElement stackTraceElement = array[callerIndex];
                final int lastDotIndex = stackTraceElement.getClassName().lastIndexOf(".");
                // Everything after the last dot is kept, so a nested class keeps its
                // dollar-separated name, for example Outer$Inner.
                tag = stackTraceElement.getClassName().substring(lastDotIndex + 1);
            }
        } catch (Exception e) {
            // Any failure is logged as a warning and the empty tag is returned.
            w(TAG, "[NLog][" + e + "]", e);
        }
        return tag;
    }

}
