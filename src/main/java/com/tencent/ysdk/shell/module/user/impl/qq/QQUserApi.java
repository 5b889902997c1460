/*
 * Gives callers one entry point to the user module registered as "user_qq", which it looks up
 * lazily and caches. Each public method fetches that module through getOrLoadUserInnerInterface
 * and forwards the call unchanged. When the module is missing or does not implement
 * UserInnerInterface, nothing is forwarded and a notify message is logged. Methods with a result
 * then return a fallback: null, false, or a stub login record. The singleton and its cached module
 * are the only shared state, and no call order is required.
 */
package com.tencent.ysdk.shell.module.user.impl.qq;

import android.content.Intent;

import com.tencent.tauth.Tencent;
import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.CommonUtils;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.shell.module.user.impl.UserInnerInterface;

@YSDKSupportVersion("1.0.0")
public class QQUserApi {
    private static final String                    TAG = "YSDK.QQApi";
    /**
     * volatile is needed for the double-checked locking in getInstance, so a thread that skips the
     * lock sees a fully constructed object.
     */
    private static volatile QQUserApi              instance;
    /**
     * Null until a module lookup succeeds, and never cleared after that.
     */
    private                 UserInnerInterface     userInnerInterfaceImp;

    private QQUserApi() {
    }

    /**
     * Description : 单例获取该类实例
     *
     * @return QQUserApi
     */
    public static QQUserApi getInstance() {
        // The unlocked check keeps every call after creation off the monitor.
        if (instance == null) {
            synchronized (QQUserApi.class) {
                // Re-checked under the lock because two threads can both pass the outer check;
                // only the first of them creates the instance.
                if (instance == null) {
                    instance = new QQUserApi();
                }
            }
        }
        return instance;
    }


    /**
     * When the module is missing, only a log line is written, so no login result reaches any
     * listener from here.
     */
    public void login() {
        UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
        if (null != userInnerInterface) {
            Logger.d(" YSDK_LOGIN_QQ", "login");
            userInnerInterface.login();
        } else {
            Logger.d(" YSDK_LOGIN_QQ", CommonUtils.getCommonNotifyMsg("login"));
        }
    }

    /**
     * isAutoLogin is passed through untouched; this class gives it no meaning.
     */
    public void loginWithLocalRecord(boolean isAutoLogin) {
        UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
        if (null != userInnerInterface) {
            Logger.d(" YSDK_LOGIN_QQ", "local login");
            userInnerInterface.loginWithLocalRecord(isAutoLogin);
        } else {
            Logger.d(" YSDK_LOGIN_QQ", CommonUtils.getCommonNotifyMsg("loginWithLocalRecord"));
        }
    }

    public void loginWithLaunchRecord() {
        UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
        if (null != userInnerInterface) {
            userInnerInterface.loginWithLaunchRecord();
        } else {
            Logger.d(" YSDK_LOGIN_QQ", CommonUtils.getCommonNotifyMsg("loginWithLaunchRecord"));
        }
    }

    public void logout() {
        UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
        if (null != userInnerInterface) {
            userInnerInterface.logout();
        } else {
            Logger.d(" YSDK_LOGIN_QQ", CommonUtils.getCommonNotifyMsg("logout"));
        }
    }

    /**
     * Never returns null from this class: without a module the caller gets a new UserLoginRet with
     * ret 1 and flag 1005 instead of a stored record.
     */
    public UserLoginRet getLoginRecord() {
        UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
        UserLoginRet userLoginRet;
        if (null != userInnerInterface) {
            userLoginRet = userInnerInterface.getLoginRecord();
        } else {
            userLoginRet = new UserLoginRet();
            userLoginRet.ret = 1;
            userLoginRet.flag = 1005;
        }
        return userLoginRet;
    }

    /**
     * Unlike getLoginRecord, this returns null when the module is missing, so callers must check
     * for null.
     */
    public UserLoginRet getLaunchRecord() {
        UserLoginRet launchRet = null;
        UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
        if (null != userInnerInterface) {
            launchRet = userInnerInterface.getLaunchRecord();
        } else {
            Logger.d(" YSDK_LOGIN_QQ", CommonUtils.getCommonNotifyMsg("getLaunchRecord"));
        }
        return launchRet;
    }

    public void setUserListener(UserListener listener) {
        Logger.d(TAG, "setUserListener");
        UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
        if (null != userInnerInterface) {
            userInnerInterface.setUserListener(listener);
        } else {
            Logger.d(" YSDK_LOGIN_QQ", CommonUtils.getCommonNotifyMsg("setUserListener"));
        }
    }

    /**
     * Returns null when no module is available to handle the intent.
     */
    public WakeupRet handleIntent(Intent intent) {
        WakeupRet wakeupRet = null;
        UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
        if (null != userInnerInterface) {
            wakeupRet = userInnerInterface.handleIntent(intent);
        } else {
            Logger.d(" YSDK_LOGIN_QQ", CommonUtils.getCommonNotifyMsg("handleIntent"));

        }
        return wakeupRet;
    }

    public void queryUserInfo(UserRelationListener listener) {
        UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
        if (null != userInnerInterface) {
            userInnerInterface.queryUserInfo(listener);
        } else {
            Logger.d(" YSDK_LOGIN_QQ", CommonUtils.getCommonNotifyMsg("queryUserInfo"));
        }
    }

    /**
     * Returns null in two cases: the module is missing, or its platform object is not a Tencent
     * instance (including null, which fails instanceof).
     */
    public Tencent getQQApi() {
        Tencent tencent = null;
        UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
        if (null != userInnerInterface) {
            Object object = userInnerInterface.getPlatformObject();
            if (object instanceof Tencent) {
                tencent = (Tencent) object;
            }
        } else {
            Logger.d(" YSDK_LOGIN_QQ", CommonUtils.getCommonNotifyMsg("getQQApi"));
        }
        return tencent;
    }

    /**
     * Returns false without a module; otherwise it returns whatever the module reports for the
     * activity result.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean ret = false;
        UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
        if (null != userInnerInterface) {
            ret = userInnerInterface.onActivityResult(requestCode, resultCode, data);
        } else {
            Logger.d(" YSDK_LOGIN_QQ", CommonUtils.getCommonNotifyMsg("onActivityResult"));
        }
        return ret;
    }

    /**
     * desc  : 获取或加载接口
     */
    private UserInnerInterface getOrLoadUserInnerInterface() {
        // A cached module is reused without asking ModuleManager again.
        if (null != userInnerInterfaceImp) {
            return userInnerInterfaceImp;
        } else {
            ModuleManager moduleManager = ModuleManager.getInstance();
            if (null != moduleManager) {
                Module user = moduleManager.getModuleByName("user_qq");//QQ 用户模块的名称
                Logger.d(TAG, "user_qq");
                // instanceof also rejects a null lookup result. On failure the field stays null,
                // so every later call repeats the lookup and logs "user_qq" again until a module
                // appears.
                if (user instanceof UserInnerInterface) {
                    userInnerInterfaceImp = (UserInnerInterface) user;
                }
            }
            return userInnerInterfaceImp;
        }
    }
}
