package cn.draritro.gamesdk.base.util

import android.content.Context

object ResUtils {

    /**
     * 获取资源id
     *
     * @param context  上下文
     * @param name     资源名字
     * @param defType  资源类型（id,string,layout...）
     * @return
     */
    @JvmStatic
    fun getViewId(context: Context, name: String?, defType: String?): Int {
        // Returns 0 when no resource with that name and type exists in this package.
        return context.resources
            .getIdentifier(name, defType, context.packageName)
    }

}
