/*
 * Static logging front end over android.util.Log that drops each message unless the enabled flag
 * is set. The flag starts false and is volatile, so every thread reads the current value. debug,
 * warn, error and errorWithCause each check isEnabled before they write.
 */
package app.log;

import android.util.Log;

public abstract class Logger {
    private static volatile boolean enabled = false;

    public static void debug(String tag, String message) {
        if (isEnabled())
            Log.d(tag, message);
    }

    public static void error(String tag, String message) {
        if (isEnabled())
            Log.e(tag, message);
    }

    public static void errorWithCause(String tag, String message, Throwable cause) {
        if (isEnabled())
            Log.e(tag, message, cause);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void warn(String tag, String message) {
        if (isEnabled())
            Log.w(tag, message);
    }
}
