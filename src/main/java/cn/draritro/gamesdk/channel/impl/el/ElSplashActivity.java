/*
 * Shows the channel's splash screen and, when it ends, starts the game's main activity, whose
 * class name is read from the application meta-data key KKK_MAIN_ACTIVITY2.
 */
package cn.draritro.gamesdk.channel.impl.el;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.draritro.component.tools.log.K3LogMode;
import cn.draritro.component.tools.log.K3Logger;

import com.quicksdk.QuickSdkSplashActivity;

public class ElSplashActivity extends QuickSdkSplashActivity {
    @Override
    public int getBackgroundColor() {
        return -1;
    }

    private String getMainActivityName(Context context) {
        try {
            // Returns the configured class name, or null when the key is absent or the package
            // lookup fails.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            Bundle metaData = appInfo.metaData;
            if (metaData.containsKey("KKK_MAIN_ACTIVITY2")) {
                return metaData.getString("KKK_MAIN_ACTIVITY2");
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void onSplashStop() {
        try {
            String mainActivity = getMainActivityName(this);
            K3Logger.d(K3LogMode.NONE,"ELSplashActivity -> onSplashEnd. startActivity:" + mainActivity);
            // A null or unknown class name makes Class.forName throw; the exception is caught and
            // logged, and no activity starts.
            startActivity(new Intent(this, Class.forName(mainActivity)));
        } catch (Exception e) {
            e.printStackTrace();
            K3Logger.e(K3LogMode.NONE, "ELSplashActivity -> onSplashEnd Exception:" + e.getMessage());
        }
    }
}
