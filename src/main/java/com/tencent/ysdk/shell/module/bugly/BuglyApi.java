/*
 * Lazily resolves the module registered under the name "bugly" from ModuleManager and forwards
 * listener registration to it, but only when that module implements BuglyInterface. getInstance
 * builds one shared facade with double-checked locking. The first successful lookup is cached in
 * buglyInterfaceImp and used for later calls.
 */
package com.tencent.ysdk.shell.module.bugly;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.CommonUtils;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;

@YSDKSupportVersion("1.0.0")
public class BuglyApi {
    private static final String TAG = "YSDK.BuglyApi";
    /**
     * Volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly constructed instance.
     */
    private static volatile BuglyApi instance = null;
    private BuglyInterface buglyInterfaceImp = null;

    private BuglyApi() {
    }

    public static BuglyApi getInstance() {
        if (null == instance) {
            synchronized (BuglyApi.class) {
                if (null == instance) {
                    instance = new BuglyApi();
                }
            }
        }
        return instance;
    }

    public void setBuglyListener(BuglyListener listener) {
        BuglyInterface buglyInner = getOrLoadBuglyInnerInterface();
        if (null != buglyInner) {
            buglyInner.setBuglyListener(listener);
        } else {
            // Without a resolved module the listener is dropped after a notice is logged; a later
            // call tries the lookup again.
            Logger.e(TAG, CommonUtils.getCommonNotifyMsg("setBuglyListener"));
        }
    }

    /**
     * Returns the cached implementation or looks it up. The result stays null when the manager is
     * null or the "bugly" module is missing or not a BuglyInterface, so the next call retries.
     */
    private BuglyInterface getOrLoadBuglyInnerInterface() {
        if (null != buglyInterfaceImp) {
            return buglyInterfaceImp;
        } else {
            ModuleManager modMgr = ModuleManager.getInstance();
            if (null != modMgr) {
                Module module = modMgr.getModuleByName("bugly");
                if (module instanceof BuglyInterface) {
                    buglyInterfaceImp = (BuglyInterface) module;
                }
            }
        }
        return buglyInterfaceImp;
    }
}
