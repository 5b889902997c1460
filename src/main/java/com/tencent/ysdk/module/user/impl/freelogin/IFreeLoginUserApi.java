/*
 * Contract for login info received as a string: storing and reading it, deriving an ePlatform from
 * it, checking its validity and a debug flag, and an int-returning check run before login.
 */
package com.tencent.ysdk.module.user.impl.freelogin;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

public interface IFreeLoginUserApi {
    int loginBeforeCheck(ePlatform platform, UserLoginRet loginRet);

    void setLoginInfo(String info);

    boolean isDebug();

    String getLoginInfo();

    ePlatform getLoginPlatformFormInfo();

    boolean isFreeAutoLoginValid();
}
