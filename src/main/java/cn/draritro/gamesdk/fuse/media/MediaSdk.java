/*
 * Entry points for media attribution events. Each public method passes an event name and an
 * optional detail to track, which writes a single EVENT log line and does nothing else. One lazily
 * created instance serves every caller.
 */
package cn.draritro.gamesdk.fuse.media;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.draritro.component.tools.log.K3LogMode;
import cn.draritro.component.tools.log.K3Logger;

/**
 * 媒体（广告归因）上报的入口。此版本不带媒体插件，各事件只记日志。
 */
public class MediaSdk {
    private static MediaSdk instance;

    private MediaSdk() {
    }

    public static MediaSdk getInstance() {
        if (instance == null) {
            instance = new MediaSdk();
        }
        return instance;
    }

    private void track(String event, Object data) {
        // With null data only the name is logged; otherwise a space and the data's string form
        // follow, for example "roleCreate r1 5" for role "r1" at level "5".
        K3Logger.d(K3LogMode.EVENT, "媒体事件 " + event + (data != null ? " " + data : ""));
    }

    public void initApplication(Application application) {
        track("initApplication", null);
    }

    public void onActive(Activity activity) {
        track("active", null);
    }

    public void checkCacheOrderStatus(Context context) {
        track("checkCacheOrderStatus", null);
    }

    public void onPause(Activity activity) {
        track("pause", null);
    }

    public void onResume(Activity activity) {
        track("resume", null);
    }

    public void onDestroy(Activity activity) {
        track("destroy", null);
    }

    public void onRegister(Activity activity) {
        track("register", null);
    }

    public void onUserLogin(Activity activity, String userId) {
        // A null userId logs the event name alone, because track skips null data.
        track("userLogin", userId);
    }

    public void onUserLogout(Activity activity) {
        track("userLogout", null);
    }

    public void onRoleCreate(Activity activity, String roleId, String level) {
        // String concatenation always gives a non-null detail, so null arguments are logged as
        // "null null" rather than skipped.
        track("roleCreate", roleId + " " + level);
    }

    public void onRoleLogin(Activity activity, String roleId, String level) {
        track("roleLogin", roleId + " " + level);
    }

    public void onRoleUpgrade(Activity activity, String roleId, String level) {
        track("roleUpgrade", roleId + " " + level);
    }
}
