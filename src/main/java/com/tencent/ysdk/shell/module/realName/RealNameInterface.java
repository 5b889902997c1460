/*
 * Real-name module operations: showing the registration page for a logged-in user, reporting the
 * login platform and nickname, passing results to login, and registering directly.
 */
package com.tencent.ysdk.shell.module.realName;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.module.realName.impl.request.RegisterRealNameRequestPara;

public interface RealNameInterface {
    void showRegisterPage(ePlatform platform, String openId, String accessToken, String nickName,
            RealNameInnerListener listener);

    ePlatform getUserLoginPltform();

    String getUserNickname();

    void notifyRegisterRealNameToLoginModule(BaseRet ret);

    void registerRealName(RegisterRealNameRequestPara para, RealNameInnerListener listener);
}
