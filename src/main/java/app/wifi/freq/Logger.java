/*
 * A static wrapper over android.util.Log with two volatile switches for debug and verbose output.
 * The switches are read only through the is-methods, and the log methods write whatever the
 * switches say.
 */
package app.wifi.freq;

import android.util.Log;

public class Logger {
    public static volatile boolean debugEnabled = false;
    public static volatile boolean verboseEnabled = false;

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static boolean isVerboseEnabled() {
        return verboseEnabled;
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable e) {
        Log.d(tag, msg, e);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }
}
