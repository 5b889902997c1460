/*
 * Lazily created singleton that forwards real-name calls to the module the ModuleManager holds
 * under the name "realName". Each public method resolves that module through
 * getOrLoadRealNameInnerInterface. If the module is not available, the method logs a notice and
 * returns a neutral result (ePlatform.None, an empty nickname, or no action) instead of throwing.
 * The module is cached after the first successful lookup, so later calls skip the manager
 * entirely.
 */
package com.tencent.ysdk.shell.module.realName;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.CommonUtils;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.shell.module.realName.impl.request.RegisterRealNameRequestPara;

@YSDKSupportVersion("1.2.0")
public class RealNameApi {

    private static final String TAG = "YSDK.RealNameApi";
    private RealNameInterface realNameInterfaceImp = null;
    /**
     * Declared volatile so a thread reading it outside the lock in getInstance sees a fully
     * constructed object.
     */
    private volatile static RealNameApi instance = null;

    private RealNameApi(){
        realNameInterfaceImp = null;
    }

    /**
     * Double-checked locking: the outer check avoids taking the class lock once the instance
     * exists, and the inner check stops two threads that both saw null from each creating one.
     */
    public static RealNameApi getInstance(){
        if(instance == null){
            synchronized (RealNameApi.class) {
                if(instance == null){
                    instance = new RealNameApi();
                }
            }
        }
        return instance;
    }

    /**
     * A missing module means the register page is never shown and the listener is never called;
     * only an error log records it.
     */
    public void showRegisterPage(ePlatform platform, String openid, String atk, String nickName, RealNameInnerListener listener) {
        RealNameInterface realNameInterface = getOrLoadRealNameInnerInterface();
        if (realNameInterface != null) {
            realNameInterface.showRegisterPage(platform,openid,atk,nickName,listener);
        } else {
            Logger.e(TAG, CommonUtils.getCommonNotifyMsg("showRegisterPage"));
        }
    }

    public ePlatform getUserLoginPltform() {
        RealNameInterface realNameInterface = getOrLoadRealNameInnerInterface();
        if (realNameInterface != null) {
            return realNameInterface.getUserLoginPltform();
        } else {
            Logger.e(TAG, CommonUtils.getCommonNotifyMsg("getUserLoginPltform"));
            return ePlatform.None;
        }
    }

    public String getUserNickname() {
        RealNameInterface realNameInterface = getOrLoadRealNameInnerInterface();
        if (realNameInterface != null) {
            return realNameInterface.getUserNickname();
        } else {
            Logger.d(TAG, CommonUtils.getCommonNotifyMsg("getUserNickname"));
            return "";
        }
    }

    public void notifyRegisterRealName(BaseRet ret) {
        RealNameInterface realNameInterface = getOrLoadRealNameInnerInterface();
        if (realNameInterface != null) {
            realNameInterface.notifyRegisterRealNameToLoginModule(ret);
        } else {
            Logger.d(TAG, CommonUtils.getCommonNotifyMsg("notifyRegisterRealName"));
        }
    }

    public void registerRealName(RegisterRealNameRequestPara tempPara, RealNameInnerListener listener) {
        RealNameInterface realNameInterface = getOrLoadRealNameInnerInterface();
        if (realNameInterface != null) {
            realNameInterface.registerRealName(tempPara, listener);
        } else {
            Logger.d(TAG, CommonUtils.getCommonNotifyMsg("registerRealName"));
        }
    }

    /**
     * Caches only on success: if no module is registered, or it does not implement
     * RealNameInterface, the field stays null, null is returned, and the lookup is retried on the
     * next call.
     */
    private RealNameInterface getOrLoadRealNameInnerInterface() {
        if (realNameInterfaceImp != null) {
            return realNameInterfaceImp;
        } else {
            ModuleManager moduleManager = ModuleManager.getInstance();
            if (moduleManager != null) {
                //获取模块对象
                Module module = moduleManager.getModuleByName("realName");
                // The instanceof test is also false for a null module, so a failed lookup needs no
                // separate null check.
                if (module instanceof RealNameInterface) {
                    realNameInterfaceImp = (RealNameInterface) module;
                }
            }
        }
        return realNameInterfaceImp;
    }
}
