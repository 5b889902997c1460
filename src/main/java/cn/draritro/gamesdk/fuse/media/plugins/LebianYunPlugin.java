/*
 * Holds one static privacy-consent call that only writes an error log line; the private
 * constructor prevents instances.
 */
package cn.draritro.gamesdk.fuse.media.plugins;

import android.app.Application;

import cn.draritro.component.tools.log.K3Logger;

/**
 * 乐变热更新/微端插件。此版本不带该插件，只记日志。
 */
public class LebianYunPlugin {
    private LebianYunPlugin() {
    }

    /**
     * 告知插件用户已同意隐私协议
     */
    public static void setPrivacyChecked(Application application) {
        K3Logger.e("乐变插件不在此版本中：setPrivacyChecked");
    }
}
