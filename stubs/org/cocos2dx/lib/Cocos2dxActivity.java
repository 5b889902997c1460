// Stand-in for the Cocos2d-x engine's Activity (org.cocos2dx.lib, the game engine, not on Maven
// Central): the game's Activity base; it shows the engine's GL view and tells where the game's
// APK expansion (OBB) files are.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.File;

public class Cocos2dxActivity extends Activity {
    private static Context sContext;
    protected Cocos2dxGLSurfaceView mGLSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        // No native library is loaded and no renderer is set on the view here, whereas the real
        // activity loads the game's native code and gives its GL view a renderer.
        mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
        setContentView(mGLSurfaceView);
    }

    /**
     * The paths of this version's main and patch expansion files in the app's OBB folder,
     * comma-separated, main first; empty when there are none.
     */
    public static String getAPKExpansionFilesInfo() {
        if (sContext == null) {
            return "";
        }
        long versionCode;
        try {
            versionCode = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
        StringBuilder info = new StringBuilder();
        for (String kind : new String[] {"main", "patch"}) {
            File obb = new File(sContext.getObbDir(), kind + "." + versionCode + "." + sContext.getPackageName() + ".obb");
            if (obb.isFile()) {
                info.append(info.length() > 0 ? "," : "").append(obb.getAbsolutePath());
            }
        }
        return info.toString();
    }
}
