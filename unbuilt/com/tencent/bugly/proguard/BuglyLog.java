/*
 * Static logging front end that formats a message with Locale.US and passes it to Logger.INSTANCE
 * under the shared logTag, but only when the logger's level value is at least the requested
 * state's value. The level helpers, their Tagged forms and the Throwable forms all funnel into
 * log, and each returns true only when a message was written.
 */
package com.tencent.bugly.proguard;

import com.tencent.rmonitor.common.logger.LogState;
import com.tencent.rmonitor.common.logger.Logger;

import java.util.Locale;

public class BuglyLog {

    /**
     * Public and mutable, so changing it retags every later message from all methods here.
     */
    public static String logTag = "CrashReport";
    public static boolean debug(String format, Object... objArr) {
        return log(LogState.DEBUG, format, objArr);
    }

    public static boolean debugTagged(Class cls, String format, Object... objArr) {
        // The class name goes into the format string, so Foo with "x=%d" becomes "[Foo] x=%d"
        // before the arguments are applied.
        String msg = String.format(Locale.US, "[%s] %s", cls.getSimpleName(), format);
        return debug(msg, objArr);
    }

    public static boolean error(String format, Object... objArr) {
        return log(LogState.ERROR, format, objArr);
    }

    public static boolean errorTagged(Class cls, String format, Object... objArr) {
        String msg = String.format(Locale.US, "[%s] %s", cls.getSimpleName(), format);
        return error(msg, objArr);
    }

    public static boolean errorThrowable(Throwable th) {
        return logThrowable(LogState.ERROR, th);
    }

    public static boolean log(LogState state, String format, Object... objArr) {
        boolean result = false;
        Logger logger = Logger.INSTANCE;
        // A higher logger level value lets more states through; any state above the threshold is
        // dropped without formatting.
        if (logger.getLogLevel().getValue() >= state.getValue()) {
            String msg = format(format, objArr);
            switch (state) {
                case INFO:
                    logger.i(logTag, msg);
                    result = true;
                    break;
                case DEBUG:
                    logger.d(logTag, msg);
                    result = true;
                    break;
                case WARN:
                    logger.w(logTag, msg);
                    result = true;
                    break;
                case ERROR:
                    logger.e(logTag, msg);
                    result = true;
                    break;
                // States other than these four pass the level check yet write nothing and return
                // false.
                default:
                    break;
            }
        }
        return result;
    }

    public static boolean logThrowable(LogState state, Throwable th) {
        Logger logger = Logger.INSTANCE;
        // Checked here too, so the stack trace string is not built when it would be dropped.
        if (logger.getLogLevel().getValue() < state.getValue()) {
            return false;
        }
        // No arguments are passed, so format leaves the trace text untouched and any percent signs
        // in it survive.
        return log(state, StackTraceUtils.getStackTraceString(th), new Object[0]);
    }

    public static boolean info(String format, Object... objArr) {
        return log(LogState.INFO, format, objArr);
    }

    // logged at INFO level as well
    public static boolean verbose(String format, Object... objArr) {
        return log(LogState.INFO, format, objArr);
    }

    public static boolean infoTagged(Class cls, String format, Object... objArr) {
        String msg = String.format(Locale.US, "[%s] %s", cls.getSimpleName(), format);
        return info(msg, objArr);
    }

    public static boolean warn(String format, Object... objArr) {
        return log(LogState.WARN, format, objArr);
    }

    public static boolean warnTagged(Class cls, String format, Object... objArr) {
        String msg = String.format(Locale.US, "[%s] %s", cls.getSimpleName(), format);
        return warn(msg, objArr);
    }

    public static boolean warnThrowable(Throwable th) {
        return logThrowable(LogState.WARN, th);
    }

    public static String format(String format, Object... objArr) {
        if (format == null) {
            format = "null";
        } else if (!(objArr == null || objArr.length == 0)) {
            format = String.format(Locale.US, format, objArr);
        }
        return format == null ? "null" : format;
    }
}
