/*
 * Gates access to an optional video ad plugin whose class may not be present at runtime. Each
 * method first checks through Class.forName that the plugin class can be loaded. initApplication
 * creates the plugin once, and only if its isEnable check passes; initSdk, playFuseVideoAdEnable
 * and playFuseVideoAd act only on that created instance. Calls made before initApplication, or
 * while the plugin is disabled, do nothing or report false.
 */
package cn.draritro.gamesdk.fuse.media;

import android.app.Activity;
import android.app.Application;

import cn.draritro.gamesdk.base.inter.KKKAdCallback;
import cn.draritro.gamesdk.fuse.media.plugins.TouTiaoAdVideoPlugin;

public class AdPluginManger {

    private static AdPluginManger instance;

    private TouTiaoAdVideoPlugin mTouTiaoAdVideoPlugin;

    /**
     * Creates the single instance on the first call and returns that same instance afterwards.
     */
    public static AdPluginManger getInstance() {
        if (instance == null) {
            instance = new AdPluginManger();
        }
        return instance;
    }

    private AdPluginManger() {
    }

    /**
     * 判断是否有穿山甲插件
     */
    private boolean isTouTiaoAdVideoPluginExist() {
        try {
            Class.forName("cn.draritro.gamesdk.fuse.media.plugins.TouTiaoAdVideoPlugin");

        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    public void initApplication(Application application) {
        if (isTouTiaoAdVideoPluginExist()) {  //如果拥有插件 并且插件可用
            if (TouTiaoAdVideoPlugin.isEnable(application)) {
                // The null check keeps repeated calls from creating or initializing a second
                // plugin.
                if (mTouTiaoAdVideoPlugin == null) {
                    mTouTiaoAdVideoPlugin = new TouTiaoAdVideoPlugin(application);
                    mTouTiaoAdVideoPlugin.initApplication(application);
                }
            }
        }
    }

    public void initSdk(Activity activity) {
        if (isTouTiaoAdVideoPluginExist()) {
            if (mTouTiaoAdVideoPlugin != null) {
                mTouTiaoAdVideoPlugin.initVideo(activity);
            }
        }
    }


    public boolean playFuseVideoAdEnable() {
        if (isTouTiaoAdVideoPluginExist()) {
            if (mTouTiaoAdVideoPlugin != null) {
                return true;
            }
        }
        return false;
    }


    public void playFuseVideoAd(Activity activity, KKKAdCallback adCallback) {

        if (isTouTiaoAdVideoPluginExist()) {
            if (mTouTiaoAdVideoPlugin != null) {
                mTouTiaoAdVideoPlugin.playCommonVideoAd(activity, adCallback);
            }
        }

    }
}
