/*
 * Public entry point for guest login, kept as one shared instance. Every call first resolves the
 * "user_guest" module through ModuleManager and caches it once found, then forwards login, logout,
 * listener registration or the record query to it. When the module cannot be found, login, logout
 * and setUserListener only write a debug log, and getLoginRecord returns a failure record instead.
 * Because the lookup is retried on each call until it succeeds, the module can appear after this
 * facade was first used.
 */
package com.tencent.ysdk.shell.module.user.impl.guest;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.CommonUtils;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.shell.module.user.impl.UserInnerInterface;

/**
 * 游客登录相关接口。使用方法：
 * <ul>
 * <li>1.登录：{@link GuestUserApi#login()}.</li>
 * <li>2.设置游戏登录结果的回调函数：{@link GuestUserApi#setUserListener(UserListener)}.</li>
 * <li>3.检查登录态：{@link GuestUserApi#getLoginRecord()}.</li>
 * <li>4.退出登录态：{@link GuestUserApi#logout()}.</li>
 * </ul>
 *
 */
@YSDKSupportVersion("1.2.3")
public class GuestUserApi {

    /**
     * volatile makes sure that a thread reading a non-null instance outside the lock also sees it
     * fully constructed.
     */
    private static volatile GuestUserApi instance = null;
    // 游客用户模块实例，首次使用时通过ModuleManager取得
    private UserInnerInterface userInnerInterfaceImp;

    private GuestUserApi() {
    }


    /**
     * 获取游客模块的实例
     *
     * @return {@link GuestUserApi} 实例
     */
    public static GuestUserApi getInstance() {
        // The first check skips locking once the instance exists, and the second check inside the
        // lock stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (GuestUserApi.class) {
                if (instance == null) {
                    instance = new GuestUserApi();
                }
            }
        }
        return instance;
    }

    /**
     * 登录
     */
    public void login() {
        UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
        if (userInnerInterface != null) {
            userInnerInterface.login();
        } else {
            // Without the module, no login starts and no listener is told; only the log line
            // records the call.
            Logger.d("YSDK_LOGIN_GUEST", CommonUtils.getCommonNotifyMsg("login"));
        }
    }

    /**
     * 退出
     */
    public void logout() {
        UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
        if (userInnerInterface != null) {
            userInnerInterface.logout();
        } else {
            Logger.d("YSDK_LOGIN_GUEST", CommonUtils.getCommonNotifyMsg("logout"));
        }
    }

    /**
     * 重要接口
     * 检查登录态
     *
     * @return {@link UserLoginRet} 登录态信息，如果未登录，返回ret为1
     */
    public UserLoginRet getLoginRecord() {
        // Like the other methods, this loads the module on first use. If the guest module is not
        // available, it returns ret 1 with flag 1005.
        UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
        if (userInnerInterface != null) {
            return userInnerInterface.getLoginRecord();
        } else {
            UserLoginRet ret = new UserLoginRet();
            ret.ret = 1;
            ret.flag = 1005;
            return ret;
        }
    }

    /**
     * 重要接口
     * 设置监听回调
     *
     * @param listener 登录结果回调
     */
    public void setUserListener(UserListener listener) {
        UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
        if (userInnerInterface != null) {
            // A listener given while the module is missing is not stored anywhere, so it has to be
            // set again once the module is available.
            userInnerInterface.setUserListener(listener);
        } else {
            Logger.d("YSDK_LOGIN_GUEST", CommonUtils.getCommonNotifyMsg("setUserListener"));
        }
    }

    /**
     * Lazily fills the cache: a null manager, or a module that is not a UserInnerInterface, leaves
     * the field null so the next call looks it up again.
     */
    private UserInnerInterface getOrLoadUserInnerInterface() {
        if (userInnerInterfaceImp != null) {
            return userInnerInterfaceImp;
        }
        ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager != null) {
            Module module = moduleManager.getModuleByName("user_guest");
            // instanceof is also false for a null lookup result, which covers a module that is not
            // registered.
            if (module instanceof UserInnerInterface) {
                userInnerInterfaceImp = (UserInnerInterface) module;
            }
        }
        return userInnerInterfaceImp;
    }

}
