/*
 * Subclasses the AndroidX FileProvider without changing it and adds a check of whether this app's
 * manifest declares a provider with this class's name.
 */
package cn.draritro.component.tools.file;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.core.content.FileProvider;

public class K3FileProvider extends FileProvider {

    public static boolean hasK3Provider(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PROVIDERS);
            ProviderInfo[] providers = packageInfo.providers;
            for (ProviderInfo info : providers) {
                // Matches on the fully qualified class name, so moving or renaming the class
                // without updating this string makes the check return false.
                if ("cn.draritro.component.tools.file.K3FileProvider".equals(info.name)) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Any failure is printed and ends as false.
            e.printStackTrace();
        }
        return false;
    }
}
