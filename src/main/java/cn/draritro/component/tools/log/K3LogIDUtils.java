/*
 * Builds identifier strings from a prefix, the current time in seconds passed through
 * K3StringCategory.appendLength with length 10, and K3StringCategory.getRandomString(19)
 * lowercased. Session IDs use "sanr_", action IDs "aanr_" and request IDs "ranr_". The session ID
 * is computed once when the class loads. The action ID is regenerated by resetActionId, and each
 * makeRequestID call makes a new request ID.
 */
package cn.draritro.component.tools.log;

import cn.draritro.component.tools.category.K3StringCategory;

import java.util.Locale;

public class K3LogIDUtils {

    private K3LogIDUtils() {
        //hidden construct
    }

    public static final String sessionID = makeSessionID();
    /**
     * Not final, because resetActionId replaces it. Read it through getActionID each time rather
     * than caching it.
     */
    public static String actionID = makeActionID();

    public static String getSessionID() {
        return sessionID;
    }

    public static String getActionID() {
        return actionID;
    }

    public static void resetActionId(){
        actionID = makeActionID();
    }


    public static synchronized String makeActionID() {
        // Integer division drops the milliseconds, so 1700000000123 becomes "1700000000".
        String str = "" + (System.currentTimeMillis() / 1000);
        str = K3StringCategory.appendLength(str, 10);
        return "aanr_" + str + K3StringCategory.getRandomString(19).toLowerCase(Locale.getDefault());
    }



    public static synchronized String makeSessionID() {
        String str = "" + (System.currentTimeMillis() / 1000);
        str = K3StringCategory.appendLength(str, 10);
        return "sanr_" + str + K3StringCategory.getRandomString(19).toLowerCase(Locale.getDefault());

    }


    public static synchronized String makeRequestID() {
        String str = "" + (System.currentTimeMillis() / 1000);
        str = K3StringCategory.appendLength(str, 10);
        return "ranr_" + str + K3StringCategory.getRandomString(19).toLowerCase(Locale.getDefault());

    }


}
