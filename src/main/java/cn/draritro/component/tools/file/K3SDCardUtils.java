/*
 * Resolves app-private storage folders, preferring external storage while it is mounted and
 * creating the folder on first use.
 */
package cn.draritro.component.tools.file;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class K3SDCardUtils {

    private K3SDCardUtils() {
    }

    public static boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The app's private folder of that name, on external storage when mounted, else internal;
     * the path ends with "/".
     */
    public static String getPrivatePath(Context context, String dir) {
        // getExternalFilesDir can return null even when the state says mounted, so a null base
        // also falls back to internal storage.
        File base = isMounted() ? context.getExternalFilesDir(null) : null;
        if (base == null) {
            base = context.getFilesDir();
        }
        File folder = new File(base, dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // For dir "logs" the result is the base path followed by "/logs/", ready for a file name
        // to be appended.
        return folder.getAbsolutePath() + "/";
    }
}
