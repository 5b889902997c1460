/*
 * Passes login, wakeup and relation results to the game's native code. Any call throws
 * UnsatisfiedLinkError when no loaded native library implements it.
 */
package com.tencent.ysdk.shell.module.user;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

/**
 * 游戏原生层的登录回调，没有链接原生库时调用抛出UnsatisfiedLinkError
 */
public class UserNativeListener {
    public static native void OnLoginNotify(UserLoginRet ret);

    public static native void OnWakeupNotify(WakeupRet ret);

    public static native void OnRelationNotify(UserRelationRet ret);
}
