/*
 * Runs JLibrary.InitEntry for the given Application and does nothing when it is null. Any Error or
 * Exception thrown is printed and logged under K3Log instead of reaching the caller.
 */
package cn.draritro.component.tools.msa;

import android.app.Application;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;

public class K3JLibraryHandler {
    private K3JLibraryHandler() {

    }

    public static void init(Application application) {
        if (application == null) {
            return;
        }
        try {
            JLibrary.InitEntry(application);
        } catch (Error error) {
            error.printStackTrace();
            Log.e("K3Log", "JLibrary.InitEntry错误：" + error.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("K3Log", "JLibrary.InitEntry异常：" + e.getMessage());
        }
    }

}
