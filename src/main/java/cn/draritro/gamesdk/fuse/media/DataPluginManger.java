/*
 * Entry points for data plugin events. Each public method passes an event name to track, which
 * writes one line to the EVENT log and does nothing else. One lazily created instance serves every
 * caller.
 */
package cn.draritro.gamesdk.fuse.media;

import android.app.Application;
import android.content.Context;

import cn.draritro.component.tools.log.K3LogMode;
import cn.draritro.component.tools.log.K3Logger;

/**
 * 数据插件（第三方统计）的入口。此版本不带数据插件，各事件只记日志。
 */
public class DataPluginManger {
    private static DataPluginManger instance;

    private DataPluginManger() {
    }

    public static DataPluginManger getInstance() {
        if (instance == null) {
            instance = new DataPluginManger();
        }
        return instance;
    }

    private void track(String event) {
        K3Logger.d(K3LogMode.EVENT, "数据插件事件 " + event);
    }

    public void attachBaseContext(Context context) {
        track("attachBaseContext");
    }

    public void initSdk(Application application) {
        track("initSdk");
    }

    public void login(String userId) {
        // The user id is added to the log text, so it appears in the EVENT log.
        track("login " + userId);
    }

    public void onEventAgreeYinSi() {
        track("agreeYinSi");
    }

    public void onEventPermGranted() {
        track("permGranted");
    }

    public void onEventLoginSuc() {
        track("loginSuc");
    }

    public void onEventRegisterSuc() {
        track("registerSuc");
    }

    public void onEventRealNameSuc() {
        track("realNameSuc");
    }

    public void onEventReqVerifyCode() {
        track("reqVerifyCode");
    }
}
