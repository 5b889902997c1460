/*
 * Static helpers that read an Android system property through reflection on the hidden
 * android.os.SystemProperties class, and that test whether a package is installed by asking the
 * PackageManager for its installer.
 */
package cn.draritro.apm.vision.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

public class Utilities {
    /**
     * 获取手机属性值
     */
    public static String getProp(Context context, String key) {
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
			Class[] paramTypes= new Class[1];
            paramTypes[0]= String.class;
            Method get = SystemProperties.getMethod("get", paramTypes);
            //参数
            Object[] params = new Object[1];
            params[0] = new String(key);
            return (String)get.invoke(SystemProperties, params);
        } catch (IllegalArgumentException iAE) {
        	throw iAE;
        } catch (Exception e) {
        	// throw null raises a NullPointerException, so any reflection failure reaches the
        	// caller as that exception instead of the original one.
        	throw null;
        }
    }

    public static boolean hasPackageNameInstalled(Context context, String packageName) {
        PackageManager pckm = context.getPackageManager();

        try {
            // getInstallerPackageName throws IllegalArgumentException for a package that is not
            // installed; its return value is not needed.
            pckm.getInstallerPackageName(packageName);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
