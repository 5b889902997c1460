/*
 * Builds prefixed identifiers for requests, actions and sessions from the current time in seconds
 * plus a random suffix, and can log each one. setPrint writes the static flag and tag that
 * logMessage reads, so logging stays off until setPrint(true, ...) is called. The three make
 * methods are synchronized on the class.
 */
package cn.draritro.tools;

import android.util.Log;

import cn.draritro.component.tools.category.K3StringCategory;

public class LogIDUtils {
    private static boolean printEnabled;
    private static String printTag;

    private static void logMessage(String msg) {
        if (LogIDUtils.printEnabled) {
            // A null tag keeps the default, so setPrint(true, null) still logs.
            String tag = LogIDUtils.printTag == null ? "kkk_tools" : LogIDUtils.printTag;
            Log.d(tag, msg);
        }
    }

    public synchronized static String makeRequestID() {
        //请求唯一标识
        String request_id = "ranr_" + K3StringCategory.appendLength("" + System.currentTimeMillis() / 1000, 10) + K3StringCategory.getRandomString(19).toLowerCase();
        logMessage("makeRequestID 重新生成request_id = " + request_id);
        return request_id;
    }

    public synchronized static String makeActionID() {
        //行为唯一标识
        String action_id = "aanr_" + K3StringCategory.appendLength("" + System.currentTimeMillis() / 1000, 10) + K3StringCategory.getRandomString(19).toLowerCase();
        logMessage("makeActionID 重新生成action_id = " + action_id);
        return action_id;
    }

    public synchronized static String makeSessionID() {
        //session会话标识
        String session_id = "sanr_" + K3StringCategory.appendLength("" + System.currentTimeMillis() / 1000, 10) + K3StringCategory.getRandomString(19).toLowerCase();
        logMessage("makeSessionID 重新生成session_id = " + session_id);
        return session_id;
    }

    public static void setPrint(boolean enabled, String tag) {
        // This shared state applies to every later make call.
        LogIDUtils.printEnabled = enabled;
        LogIDUtils.printTag = tag;
    }
}
