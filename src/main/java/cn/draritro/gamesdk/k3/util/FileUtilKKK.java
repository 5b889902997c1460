/*
 * Builds a fixed path under the external storage root; the context argument does not affect the
 * result.
 */
package cn.draritro.gamesdk.k3.util;

import android.content.Context;
import android.os.Environment;

/**
 * Where the own account system keeps its files.
 */
public class FileUtilKKK {

    /**
     * The saved accounts, on external storage so that the vendor's games on the device share
     * them.
     */
    public static String getUserInfoFilePath(Context context) {
        // Returns the same path on every call and does not create the directory.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/3kwan/kkk_user_info.dat";
    }
}
