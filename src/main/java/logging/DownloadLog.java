/*
 * Every method ends in log, which formats the message, appends any stack trace and writes one
 * logcat entry.
 */
package logging;

import android.util.Log;

/**
 * Log lines of the download classes, tagged with the class they concern.
 */
public final class DownloadLog {

    public static void warn(Class<?> owner, String message) {
        log(Log.WARN, owner, null, message);
    }

    public static void debug(Class<?> owner, String message) {
        log(Log.DEBUG, owner, null, message);
    }

    public static void log(int priority, Class<?> owner, Throwable error, String message, Object... args) {
        // Formatting only when args are given keeps a plain message containing % from being read
        // as a format pattern.
        String text = args.length > 0 ? String.format(message, args) : message;
        if (error != null) {
            text += '\n' + Log.getStackTraceString(error);
        }
        // The tag is the owner's simple name, e.g. DownloadTaskImpl.
        Log.println(priority, owner.getSimpleName(), text);
    }
}
