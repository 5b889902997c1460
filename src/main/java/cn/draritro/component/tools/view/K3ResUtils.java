/*
 * Resolves resource ids by name, letting the flag and name set given to initMajia() swap in
 * alternate drawables.
 */
package cn.draritro.component.tools.view;

import android.content.Context;

import java.util.Set;

public final class K3ResUtils {
    private K3ResUtils() {}

    private static boolean majia;
    private static Set<String> majiaResNames;

    /**
     * 马甲包时, 会替换某些资源
     *
     * @param majia 是否马甲包
     * @param majiaResNames 马甲包资源名称集合
     */
    public static void initMajia(boolean majia, Set<String> majiaResNames) {
        K3ResUtils.majia = majia;
        K3ResUtils.majiaResNames = majiaResNames;
    }


    /**
     * For a drawable in the set while the flag is on, it tries the name plus "_majia" first
     * ("logo" becomes "logo_majia"). getIdentifier() returns 0 when a name is absent, so the plain
     * name is the fallback, and 0 is returned if neither exists.
     */
    public static int getViewId(Context context, String name, String type) {
        int id = 0;
        if (majia && "drawable".equals(type) && majiaResNames != null && majiaResNames.contains(name)) {
            String majiaName = name + "_majia";
            id = context.getResources().getIdentifier(majiaName, type, context.getPackageName());
        }
        if (id == 0) {
            id = context.getResources().getIdentifier(name, type, context.getPackageName());
        }
        return id;
    }
}
