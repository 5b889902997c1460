/*
 * Builds run-log records from static state and forwards them to a pluggable ISender. Setters
 * configure the sender, context, common parameter map, user ID and utma. Each putLogSdk,
 * flush2File or flush2Server call goes through dispatchLog, which combines that state with the
 * current session and action IDs into a K3RunLogJson. Records created before any sender is set are
 * queued, up to 50. They are replayed in order, ahead of the next record, once a sender exists.
 */
package cn.draritro.component.tools.log;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class K3RunLogManager {

    private K3RunLogManager() {
        //hide construct
    }

    private static ISender sender;
    private static Context context;
    private static List<K3RunLogJson> pendingLogs = new ArrayList<>();
    private static String userID = "";
    private static String utma = "";

    /**
     * Read for the keys "utma", "version", "platform_version" and "game_version".
     * setCommonParamMap stores the caller's map reference, so later changes the caller makes to
     * that map are seen here.
     */
    private static Map<String, Object> commonParams = new HashMap<>();


    public static void setRunLogSender(ISender sender) {
        K3RunLogManager.sender = sender;
    }

    public static void setContext(Context context) {
        K3RunLogManager.context = context;
    }

    public static void setCommonParamMap(Map<String, Object> commonParamMap) {
        K3RunLogManager.commonParams = commonParamMap;
    }

    /**
     * Logs the change as two entries, a label and then the new ID, which go to the sender or the
     * pending queue like any other record.
     */
    public static void setUserID(String iUserID) {
        userID = iUserID;
        putLogSdk(K3LogMode.NONE, "当前用户ID：", "");
        putLogSdk(K3LogMode.NONE, userID, "");
    }

    public static void setUtma(String iUtma) {
        utma = iUtma;
    }

    public static void putLogSdk(K3LogMode mode, String content, String extra) {
        dispatchLog(mode, content, extra,false,false);
    }

    /**
     * Sends an empty record whose only meaningful content is the isFlush2File flag.
     */
    public static void flush2File() {
        dispatchLog(K3LogMode.NONE, "", "", true,false);
    }


    public static void flush2Server() {
        dispatchLog(K3LogMode.NONE, "", "", false,true);
    }




    private static void dispatchLog(K3LogMode mode, String content, String extra, boolean isFlush2File, boolean isFlush2Server) {
        // The map's utma is only a fallback. It fills utma when the field is still empty and the
        // map value's text is non-empty, and it never replaces a value that is already set.
        if (commonParams.containsKey("utma")) {
            Object utmaObj = commonParams.get("utma");
            if (TextUtils.isEmpty(utma) && utmaObj != null && !TextUtils.isEmpty(utmaObj.toString())) {
                utma = utmaObj.toString();
            }
        }

        Object oVersion = commonParams.get("version");
        Object oPlatVersion = commonParams.get("platform_version");
        Object oAppVersion = commonParams.get("game_version");

        // The lowercased mode name becomes log_label, and extra becomes request_label. Missing
        // version entries become empty strings.
        K3RunLogJson runLog = new K3RunLogJson(K3LogIDUtils.getSessionID(), userID, utma, mode.toString().toLowerCase(Locale.getDefault()), extra, content, System.currentTimeMillis(), oVersion != null ? oVersion.toString() : "", oPlatVersion != null ? oPlatVersion.toString() : "", oAppVersion != null ? oAppVersion.toString() : "", K3LogIDUtils.getActionID(),isFlush2File,isFlush2Server);

        // without a sender, keep up to 50 logs until one is set
        if (sender == null) {
            // Once 50 records are queued, further ones are dropped, so the earliest logs are the
            // ones kept.
            if (pendingLogs.size() < 50) {
                pendingLogs.add(runLog);
            }
        } else {
            if (pendingLogs.size() > 0) {
                for (int i = 0; i < pendingLogs.size(); i++) {
                    if (pendingLogs.get(i) != null) {
                        // Queued records receive the current utma, because it may have been filled
                        // in after they were built.
                        pendingLogs.get(i).utma = utma;
                        sender.send(pendingLogs.get(i));
                    }
                }
                // Clearing after the replay means each queued record is sent once. The new record
                // is then sent last, which keeps arrival order.
                pendingLogs.clear();
            }
            sender.send(runLog);


        }


    }
}
