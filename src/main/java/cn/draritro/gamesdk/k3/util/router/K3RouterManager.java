/*
 * Opens, from a running activity, the app activity whose K3RouterActivity annotation lists the
 * uri's host, and passes the uri along as the intent's data. start() asks the package manager for
 * the app's declared activities, loads each class, and starts the first one whose annotation
 * matches. When none match it logs an error and starts nothing. One shared instance is handed out
 * by getInstance().
 */
package cn.draritro.gamesdk.k3.util.router;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import cn.draritro.component.tools.router.annotation.K3RouterActivity;
import cn.draritro.gamesdk.k3.util.LogKKK;

import java.util.Arrays;

/**
 * Opens the activity a uri names: the host of "k3gamesdk://K3CenterActivity" is a route key, and
 * the activity is the one of the app's activities whose K3RouterActivity annotation has that key.
 */
public class K3RouterManager {
    private static K3RouterManager instance;

    /**
     * Synchronized lazy creation, so concurrent first calls still share one instance.
     */
    public static synchronized K3RouterManager getInstance() {
        if (instance == null) {
            instance = new K3RouterManager();
        }
        return instance;
    }

    public void start(Activity activity, Uri uri) {
        try {
            ActivityInfo[] activities = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            // Activities are checked in the order the package manager lists them, and the first
            // match wins; any exception, such as a listed class that cannot be loaded, ends the
            // whole scan and is only printed.
            for (ActivityInfo info : activities) {
                Class<?> cls = Class.forName(info.name);
                K3RouterActivity route = cls.getAnnotation(K3RouterActivity.class);
                // The host must equal one of the annotation's values exactly, with case counting.
                if (route != null && Arrays.asList(route.value()).contains(uri.getHost())) {
                    Intent intent = new Intent(activity, cls);
                    intent.setData(uri);
                    activity.startActivity(intent);
                    return;
                }
            }
            LogKKK.e("K3RouterManager: no activity for " + uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
