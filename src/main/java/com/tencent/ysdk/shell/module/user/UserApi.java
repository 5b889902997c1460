/*
 * Exposes user and login features through one process-wide UserApi instance that forwards each
 * call to a "user" module looked up by name in the ModuleManager. Every instance method first
 * resolves that module through getOrLoadUserInterface, which caches it once found. When the module
 * is absent, a call only logs and returns a fallback such as false, an empty string,
 * ePlatform.None or a record with ret set to 1. A resumed flag, set after a forwarded onResume,
 * gates the getLoginRecord overload that returns a platform value. Static members hold a shared
 * queue of inner login listeners and send game role details to statistics reporting.
 */
package com.tencent.ysdk.shell.module.user;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.CommonUtils;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.shell.module.stat.StatHelper;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

@YSDKSupportVersion("1.0.0")
public class UserApi {

    public static final String LOG_TAG = "YSDK UserAPI";


    /**
     * Volatile so that getInstance's double-checked locking never hands out a reference to a
     * partly constructed object.
     */
    private static volatile UserApi instance;

    /**
     * Null until a lookup succeeds; after that every call reuses it without asking the
     * ModuleManager again.
     */
    private UserInterface userInterfaceImp;

    private UserApi(){}

    /**
     * Starts true, so getLoginRecord(UserLoginRet) queries the module even before any onResume;
     * onResume sets it to true only after forwarding to an existing module.
     */
    private boolean mIsResumed = true;

    /**
     * Shared by all callers: setUserInnerLoginListener adds to it and getInnerLoginListener hands
     * out this same queue.
     */
    private static volatile ConcurrentLinkedQueue<UserInnerLoginListener> mInnerListener = new ConcurrentLinkedQueue<>();


    public static UserApi getInstance() {
        // The outer check skips locking once the instance exists; the inner check under the lock
        // stops two threads that both saw null from each constructing one.
        if (instance == null) {
            synchronized (UserApi.class) {
                if (instance == null) {
                    instance = new UserApi();
                }
            }
        }
        return instance;
    }


    public void login(ePlatform plateform) {
        Logger.d("YSDK_DOCTOR","login");
        UserInterface userInterface = getOrLoadUserInterface();
        if (null != userInterface) {
            userInterface.login(plateform);
        } else {
            Logger.d("YSDK_LOGIN_CORE", CommonUtils.getCommonNotifyMsg("login"));
        }
    }

    public void logout() {
        UserInterface userInterface = getOrLoadUserInterface();
        if (null != userInterface) {
            userInterface.logout();
        } else {
            Logger.d("YSDK_LOGIN_CORE", CommonUtils.getCommonNotifyMsg("logout"));
        }
    }

    public void notifyLoginAsync(UserLoginRet ret) {
        UserInterface userInterface = getOrLoadUserInterface();
        if (null != userInterface) {
            userInterface.notifyLoginAsync(ret);
        } else {
            Logger.d("YSDK_LOGIN_CORE", CommonUtils.getCommonNotifyMsg("notifyLoginAsync"));
        }
    }

    public Object getPlatformObject(ePlatform platform) {
        Object object = null;
        UserInterface userInterface = getOrLoadUserInterface();
        if (null != userInterface) {
            object = userInterface.getPlatformObject(platform);
        } else {
            Logger.e(LOG_TAG,  CommonUtils.getCommonNotifyMsg("getPlatformObject"));
        }
        return object;
    }

    public void autoLogin() {
        UserInterface userInterface = getOrLoadUserInterface();
        if (null != userInterface) {
            userInterface.autoLogin();
        } else {
            Logger.e(LOG_TAG,  CommonUtils.getCommonNotifyMsg("autoLogin"));
        }
    }

    public void localLogin() {
        UserInterface userInterface = getOrLoadUserInterface();
        if (null != userInterface) {
            userInterface.localLogin();
        } else {
            Logger.e(LOG_TAG,  CommonUtils.getCommonNotifyMsg("localLogin"));
        }
    }

    /**
     * Returns false both when the module refuses the switch and when no module is loaded.
     */
    public boolean switchUser(boolean switchToLaunchUser) {
        boolean isSwitched = false;
        UserInterface userInterface = getOrLoadUserInterface();
        if (null != userInterface) {
            isSwitched = userInterface.switchUser(switchToLaunchUser);
        } else {
            Logger.e(LOG_TAG,  CommonUtils.getCommonNotifyMsg("switchUser"));
        }
        return isSwitched;
    }

    public UserLoginRet getLoginRecord() {
        UserLoginRet ret;
        UserInterface userInterface = getOrLoadUserInterface();
        if (null != userInterface) {
            ret = userInterface.getLoginRecord();
        } else {
            // A fresh record with ret 1 is returned instead of null, so callers can always read
            // ret.
            ret = new UserLoginRet();
            Logger.e(LOG_TAG, CommonUtils.getCommonNotifyMsg("getLoginRecord"));
            ret.ret = 1;
        }
        return ret;
    }

    /**
     * 直接返回平台信息
     */
    public int getLoginRecord( UserLoginRet ret ) {
        // Fills the caller's own record instead of allocating one, and returns its platform value,
        // which is ePlatform.None.val() in both failure branches, so the return value alone shows
        // failure.
        if ( mIsResumed ) {
            final UserInterface userInterface = getOrLoadUserInterface();
            if ( null != userInterface ) {
                UserLoginRet loginRet = userInterface.getLoginRecord();
                // The module's record is passed to ret.copy, so the caller's object is filled and
                // its reference stays the same.
                ret.copy(loginRet);
            } else {
                Logger.e( LOG_TAG, CommonUtils.getCommonNotifyMsg( "getLoginRecord" ) );
                ret.platform = ePlatform.None.val();
                ret.ret = 1;
                ret.flag = 3100;
            }
        } else {
            // Both failure branches set ret to 1 and flag to 3100; only this one also sets msg.
            Logger.e( LOG_TAG, "YSDKApi.onResume hava not beed called" );
            ret.ret = 1;
            ret.flag = 3100;
            ret.platform = ePlatform.None.val();
            ret.msg = "YSDKApi.onResume hava not beed called";
        }
        return ret.platform;
    }

    public void setUserListener(UserListener listener) {
        Logger.d("YSDK_DOCTOR","setUserListener");
        UserInterface userInterface = getOrLoadUserInterface();
        if (null != userInterface) {
            userInterface.setUserListener(listener);
        } else {
            Logger.e(LOG_TAG,  CommonUtils.getCommonNotifyMsg("setUserListener"));
        }
    }

    public void handleIntent(Intent intent) {
        UserInterface userInterface = getOrLoadUserInterface();
        if (null != userInterface) {
            userInterface.handleIntent(intent);
        } else {
            Logger.e(LOG_TAG,  CommonUtils.getCommonNotifyMsg("handleIntent"));
        }
    }

    public String getRegisterChannelId() {
        // An empty string is the result when no module is loaded.
        String channelId = "";
        UserInterface userInterface = getOrLoadUserInterface();
        if (null != userInterface) {
            channelId = userInterface.getRegisterChannelId();
        } else {
            Logger.e(LOG_TAG,  CommonUtils.getCommonNotifyMsg("getRegisterChannelId"));
        }
        return channelId;
    }

    public void onResume(Activity activity) {
        UserInterface userInterface = getOrLoadUserInterface();
        if (null != userInterface) {
            userInterface.onResume(activity);
            // Set only after the call has reached an existing module, so a missing module leaves
            // the flag as it was.
            mIsResumed = true;
        } else {
            Logger.e(LOG_TAG,  CommonUtils.getCommonNotifyMsg("onResume"));
        }
    }

    public void onPause(Activity activity) {
        final UserInterface userInterface = getOrLoadUserInterface();
        if (null != userInterface) {
            userInterface.onPause(activity);
        } else {
            Logger.e(LOG_TAG, CommonUtils.getCommonNotifyMsg("onPause"));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        final UserInterface userInterface = getOrLoadUserInterface();
        if (null != userInterface) {
            userInterface.onActivityResult(requestCode, resultCode, data);
        } else {
            Logger.d(" YSDK_LOGIN_QQ", CommonUtils.getCommonNotifyMsg("onActivityResult"));
        }
    }

    public void queryUserInfo(ePlatform platform, UserRelationListener listener) {
        final UserInterface userInterface = getOrLoadUserInterface();
        if (null != userInterface) {
            userInterface.queryUserInfo(platform, listener);
        } else {
            Logger.d(" YSDK_LOGIN_QQ", CommonUtils.getCommonNotifyMsg("queryUserInfo"));
        }
    }


    public ePlatform getLoginPlatform() {
        // ePlatform.None is returned when no module is loaded.
        ePlatform ret = ePlatform.None;
        final UserInterface userInterface = getOrLoadUserInterface();
        if (null != userInterface) {
            ret = userInterface.getLoginPlatform();
        } else {
            Logger.d(" YSDK_LOGIN_QQ", CommonUtils.getCommonNotifyMsg("getLoginPlatform"));
        }
        return ret;
    }


    public ePlatform getStartPlatform() {
        ePlatform ret = ePlatform.None;
        final UserInterface userInterface = getOrLoadUserInterface();
        if (null != userInterface) {
            ret = userInterface.getStartPlatform();
        } else {
            Logger.d(" YSDK_LOGIN_QQ", CommonUtils.getCommonNotifyMsg("getStartPlatform"));
        }
        return ret;
    }

    /**
     * 添加UserInnerLoginListener
     */
    public static boolean setUserInnerLoginListener(UserInnerLoginListener innerListener) {
        boolean isAddSuc = false;

        // A null listener is rejected and false is returned.
        if ( innerListener == null || mInnerListener == null ) {
            Logger.w(LOG_TAG, "mInnerListener or innerListener is null");
        } else if ( mInnerListener.contains(innerListener) ) {
            Logger.w(LOG_TAG, "add innerListener again");
        } else {
            Logger.w(LOG_TAG, "add innerListener");
            mInnerListener.add(innerListener);
            isAddSuc = true;
        }

        return isAddSuc;
    }


    /**
     * 获取UserInnerLoginListener
     */
    public static ConcurrentLinkedQueue<UserInnerLoginListener> getInnerLoginListener() {
        // Returns the live static queue itself, so changes made by callers affect every later
        // reader.
        return mInnerListener;
    }


    /**
     * 上报用户角色信息
     *
     * @param zoneId        角色所在游戏区的ID
     * @param zoneName      角色所在区服名称
     * @param roleId        角色在游戏内的ID
     * @param roleName      游戏内角色名
     * @param roleCTime     角色创建时间
     * @param roleLevel     角色的等级
     * @param roleLevelMTime 角色本次等级升级时间
     * @param extraData     其他信息
     */
    public static void reportGameRoleInfo(String zoneId, String zoneName, String roleId, String roleName,
                                          long roleCTime, long roleLevel,
                                          long roleLevelMTime, HashMap<String, String> extraData ) {
        try {
            HashMap<String, String> roleInfo = new HashMap<>();
            roleInfo.put( "zoneId", zoneId );
            roleInfo.put( "zoneName", zoneName );

            roleInfo.put( "roleId", roleId );        // 角色id
            roleInfo.put( "roleName", roleName );    // 角色name

            // The map holds only strings, so numbers are converted, e.g. roleLevel 25 is stored as
            // "25".
            roleInfo.put( "roleCTime", String.valueOf( roleCTime ) );        // 角色创建时间
            roleInfo.put( "roleLevel", String.valueOf( roleLevel ) );        // 角色等级
            roleInfo.put( "roleLevelMTime", String.valueOf( roleLevelMTime ) );  // 角色升级时间

            // Merged last, so an extra key equal to a fixed one such as "roleId" replaces that
            // value.
            if ( null != extraData ) {
                roleInfo.putAll( extraData );
            }

            // The event is stamped with the current wall-clock time in milliseconds.
            StatHelper.reportApiEventWithDeviceInfo( "YSDK_User_Role_Info", 0, "user role info", roleInfo, System.currentTimeMillis(), true );
        } catch ( Exception e ) {
            // Any exception is passed to statistics error reporting rather than thrown, so callers
            // never see a failure.
            StatHelper.reportStatError( null, e );
        }
    }




    private UserInterface getOrLoadUserInterface() {
        // The fast path once the module has been cached.
        if ( null != userInterfaceImp ) {
            return userInterfaceImp;
        }
        ModuleManager manager = ModuleManager.getInstance();
        if ( null != manager ) {
            Module module = manager.getModuleByName( "user" );
            // The instanceof test also rejects a null module; in that case the field stays null
            // and the next call tries the lookup again.
            if ( module instanceof UserInterface ) {
                userInterfaceImp = (UserInterface) module;
            }
        }

        return userInterfaceImp;
    }
}
