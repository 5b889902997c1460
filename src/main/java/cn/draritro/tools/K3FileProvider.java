/*
 * Checks at runtime whether the app's own manifest declares this FileProvider subclass, by asking
 * PackageManager for the package's providers and matching each one's class name; any failure
 * yields false.
 */
package cn.draritro.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.support.v4.content.FileProvider;

public class K3FileProvider extends FileProvider {
    /**
     * 是否已经注册FileProvider
     **/
    public static boolean isProviderRegistered(Context context) {
        try {
            //查找此应用是否配置了 K3FileProvider
            PackageManager pm = context.getPackageManager();
            // GET_PROVIDERS is required here, otherwise the returned PackageInfo leaves its
            // providers field unfilled.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
            ProviderInfo[] providerInfoList = pi.providers;
            // When the app declares no providers this array is null, so the loop throws, the catch
            // below runs and the method returns false.
            for (ProviderInfo pvi : providerInfoList) {
                String fileProviderClassName = "cn.draritro.tools.K3FileProvider";
                if (fileProviderClassName.equals(pvi.name)) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
