/*
 * Backs a debug overlay made of a floating icon and a configuration panel, plus the actions they
 * call. It keeps an override for the HTTP domain in shared preferences. It also assembles a text
 * summary of app ids and the current login and copies text to the clipboard. The window manager
 * used to place the views comes from the activity passed to showDebugIconView, or lazily from the
 * system's current activity if none was given.
 */
package com.tencent.ysdk.shell.module.debug;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.WindowManager;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.libware.util.AppSharePreferenceMgr;
import com.tencent.ysdk.shell.module.antiaddiction.AntiAddictionApi;
import com.tencent.ysdk.shell.module.debug.view.DebugConfigView;
import com.tencent.ysdk.shell.module.debug.view.DebugIconView;
import com.tencent.ysdk.shell.module.user.UserApi;

public class DebugViewManager {

    /**
     * Lazily created singleton; both views are built once from the plugin context, so later calls
     * reuse the same views.
     */
    private static DebugViewManager mInstance = null;
    /**
     * Static, so the window manager from the last activity shown is shared by every caller of
     * getWindowManager.
     */
    private static WindowManager mWindowManager;
    private DebugIconView mDebugIconView;
    private DebugConfigView mDebugConfigView;


    private DebugViewManager(Context context) {
        mDebugIconView = new DebugIconView(context);
        mDebugConfigView = new DebugConfigView(context);
    }

    public static DebugViewManager getInstance() {
        if (mInstance == null) {
            synchronized (DebugViewManager.class) {
                if (mInstance == null) {
                    mInstance = new DebugViewManager(YSDKSystem.getInstance().getPluginContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * These three methods only write or remove the stored domain override under one key; when it
     * takes effect is up to whatever reads that key.
     */
    public void switchToFormalDomain() {
        AppSharePreferenceMgr.put("key_debug_http_domain", "https://ysdk.qq.com");
    }

    public void switchToTestDomain() {
        AppSharePreferenceMgr.put("key_debug_http_domain", "https://ysdktest.qq.com");
    }

    public void clearConfig() {
        AppSharePreferenceMgr.remove("key_debug_http_domain");
    }

    public void showDebugIconView(Activity activity) {
        // Replaces any window manager cached earlier, so the views follow the most recent
        // activity.
        mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        // The icon appears 3000 ms later on the UI thread; each call queues another show.
        YSDKThreadManager.getInstance().postDelayOnUIThread(new Runnable() {
            @Override
            public void run() {
                mDebugIconView.showDebugIconView();
            }
        }, 3000);
    }

    public void showDebugConfigView() {
        mDebugConfigView.showDebugConfigView();
    }


    public void closeDebugIconView() {
        mDebugIconView.closeDebugIconView();
    }


    public WindowManager getWindowManager() {
        // Fallback for when showDebugIconView has not run yet; it relies on the system object
        // having a current activity.
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) YSDKSystem.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }


    public String getDomain() {
        return YSDKSystem.getInstance().getDomain();
    }


    /**
     * 获取当前登陆用户信息
     */
    public String getDebugInfo() {
        // Builds newline-separated label and value lines from the app configuration and the login
        // record; the last line, the anti-addiction play time in seconds, has no trailing newline.
        StringBuilder debugInfo = new StringBuilder();
        UserLoginRet ret = getLoginRecord();
        debugInfo.append("pkgName: ").append(YSDKSystem.getInstance().getAppPkgName()).append("\n");
        debugInfo.append("appid: ").append(YSDKSystem.getInstance().getQQAppId()).append("\n");
        debugInfo.append("wx_appkey: ").append(YSDKSystem.getInstance().getWXAppId()).append("\n");
        debugInfo.append("qimei: ").append(YSDKApi.getQImei()).append("\n");
        debugInfo.append("openid: ").append(ret.open_id).append("\n");
        debugInfo.append("pf: ").append(ret.pf).append("\n");
        debugInfo.append("pfkey: ").append(ret.pf_key).append("\n");
        debugInfo.append("防沉迷时长(秒，每5分钟刷新一次)：").append(AntiAddictionApi.getInstance().getGameDuration());
        return debugInfo.toString();
    }

    /**
     * 获取当前登陆信息
     */
    UserLoginRet getLoginRecord() {
        return UserApi.getInstance().getLoginRecord();
    }

    /**
     * 拷贝到剪贴板
     */
    public void setClipBoard(String msg) {
        // Uses the current activity's clipboard service and replaces the primary clip with the
        // given plain text.
        ClipboardManager cm = (ClipboardManager) YSDKSystem.getInstance().getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("Label", msg);
        cm.setPrimaryClip(mClipData);
    }





}
