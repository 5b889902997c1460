/*
 * Returns the context's package name, or null if getting it throws any exception.
 */
package cn.draritro.apm.wakanda.utils;

import android.content.Context;

public class GameUtil {

    /**
     * 获取应用包名，失败时返回null
     */
    public static String getAppPackageName(Context mContext) {
        try {
            return mContext.getPackageName();
        } catch (Exception e) {
        }
        return null;
    }
}
