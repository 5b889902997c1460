/*
 * Reports whether the running app's build is debuggable, from the application's flags.
 */
package cn.draritro.component.tools.debug;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class K3DebugHelper {

    private K3DebugHelper() {
    }

    /**
     * True for a debuggable build of the app.
     */
    public static boolean isOwnDebug(Context context) {
        if (context == null) {
            return false;
        }
        ApplicationInfo info = context.getApplicationInfo();
        // FLAG_DEBUGGABLE reflects the manifest's debuggable attribute, so this reads the build
        // setting, not whether a debugger is attached.
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
