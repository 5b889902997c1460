/*
 * Turns arbitrary objects into log lines tagged with the calling class and method, and sends each
 * line to logcat, to K3DataClient's log store, or to both. Every public level method funnels into
 * log, which picks the destinations from its two flags. The K3LogMode and extra arguments are
 * accepted but never used. Most debug and info overloads follow the mutable LOG_DEBUG switch for
 * logcat, while the error overloads always print. flushLog, uploadLog and flushAndUploadLog pass
 * straight through to K3DataClient.
 */
package cn.draritro.component.tools.log;

import android.os.Looper;
import android.util.Log;

import cn.ralnevan.datasdk.K3DataClient;
import cn.draritro.apm.datasdk.entity.LogEvent;

import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.Date;

public class K3Logger {

    private K3Logger() {
        //hide construct
    }

    public static final String TAG = "K3Log";
    /**
     * Read on every d, dM and i call except the three-argument d, so changing it takes effect on
     * the next call; e ignores it.
     */
    public static boolean LOG_DEBUG = false;

    /**
     * SimpleDateFormat is not thread-safe, so formatLine locks this shared instance while it
     * formats.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss.SSS");

    public static void d(Object content) {
        log(Log.DEBUG, content, true, LOG_DEBUG);
    }
    public static void d(Object content, boolean flush2Server) {
        log(Log.DEBUG, content, flush2Server, LOG_DEBUG);
    }

    public static void d(Object content, boolean flush2Server,boolean showDebug) {
        log(Log.DEBUG, content, flush2Server, showDebug);
    }

    public static void d(K3LogMode mode,Object content) {
        log(Log.DEBUG, content, true, LOG_DEBUG);
    }

    public static void d(K3LogMode mode,Object content, String extra) {
        log(Log.DEBUG, content, true, LOG_DEBUG);
    }

    public static void d(K3LogMode mode,Object content, String extra, boolean flush2Server) {
        log(Log.DEBUG, content, flush2Server, LOG_DEBUG);
    }

    /**
     * Logs at INFO level, exactly like i.
     */
    public static void dM(Object content) {
        log(Log.INFO, content, true, LOG_DEBUG);
    }
    public static void i(Object content) {
        log(Log.INFO, content, true, LOG_DEBUG);
    }

    public static void e(Object content) {
        log(Log.ERROR, content, true, true);
    }

    public static void e(K3LogMode mode,Object content) {
        log(Log.ERROR, content, true,true);
    }


    /**
     * Stringifies the content first, then finds the caller from the stack, then writes to logcat
     * and/or the server store. If the stack lookup throws, tag and methodName stay empty and the
     * message is still logged.
     */
    private static void log(int level, Object content, boolean flush2Server, boolean flush2logcat) {
        String tag = "";
        String methodName = "";
        String finalLog = stringify(content);
        try {
            StackTraceElement[] stackTraceElements = java.lang.Thread.currentThread().getStackTrace();
            // On Android the frames are the VM stack helper, Thread.getStackTrace, log, the public
            // level method, and then the caller. Adding another wrapper between the public method
            // and log would tag the wrong frame.
            int index = 4;
            tag = stackTraceElements[index].getClassName();
            // Keeps only the simple class name, so "a.b.Foo" becomes "Foo". With no dot,
            // lastIndexOf gives -1 and the whole name is kept.
            tag = tag.substring(tag.lastIndexOf('.') + 1);

            methodName = stackTraceElements[index].getMethodName();

        } catch (Exception e) {
            e.printStackTrace();
        }


        if (flush2logcat) {
            printLog(level, tag + ":" + methodName + " " + finalLog);
        }
        if (flush2Server) {
            K3DataClient.addLog(formatLine(level, tag + ":" + methodName, finalLog));
        }
    }

    /**
     * Every line is written under the single TAG, with the caller's class and method carried
     * inside the message. Priorities other than INFO, DEBUG and ERROR fall back to verbose.
     */
    private static void printLog(int priority, String tag) {
        switch (priority) {
            case Log.INFO:
                Log.i(TAG, tag);
                break;
            case Log.DEBUG:
                Log.d(TAG, tag);
                break;
            case Log.ERROR:
                Log.e(TAG, tag);
                break;
            default:
                Log.v(TAG, tag);
                break;
        }
    }


    /**
     * Null becomes an empty string. Arrays, including primitive ones, are expanded element by
     * element through reflection, so new int[]{1, 2} gives "int[] [ 1, 2 ]". Nested arrays print
     * with their default toString.
     */
    private static String stringify(Object content) {
        if (content == null) {
            return "";
        }

        Class clazz = content.getClass();
        if (clazz.isArray()) {
            StringBuilder builder = new StringBuilder(clazz.getSimpleName());
            builder.append(" [ ");
            int N = Array.getLength(content);

            for (int i = 0; i < N; i++) {
                if (i != 0) builder.append(", ");
                builder.append(Array.get(content, i));
            }

            builder.append(" ]");
            return builder.toString();
        } else {
            return content + "";
        }
    }


    /**
     * Produces "[yy-MM-dd HH:mm:ss.SSS D 1-15 Foo:bar] message", where the first number is the
     * main thread's ID and the second is the current thread's ID.
     */
    private static String formatLine(int priority, String tag, String message) {

        String priorityName = "v";
        switch (priority) {
            case Log.INFO:
                priorityName = "I";
                break;
            case Log.DEBUG:
                priorityName = "D";
                break;
            case Log.ERROR:
                priorityName = "E";
                break;
            default:
                priorityName = "v";
                break;
        }

        String time;
        synchronized (dateFormat) {
            time = dateFormat.format(new Date());
        }
        return "[" + time + " " + priorityName + " " + Looper.getMainLooper().getThread().getId() + "-" + Thread.currentThread().getId() + " " + tag + "] " + message;
    }

    public static void flushLog() {
        K3DataClient.flushLog();
    }


    public static void uploadLog(LogEvent link) {
        K3DataClient.uploadLog(link);
    }

    public static void flushAndUploadLog(LogEvent link) {
        K3DataClient.flushAndUploadLog(link);
    }


}
