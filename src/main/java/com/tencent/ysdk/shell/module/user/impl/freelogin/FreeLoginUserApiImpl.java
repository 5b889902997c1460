/*
 * Acts as a lazily created singleton that forwards user-login calls to the module registered as
 * "user_free_login" in ModuleManager, resolving and caching that module on first use. When no
 * module implementing UserInnerInterface is found, most calls log an error and return null, false
 * or a failure result. It also keeps the login-info JSON passed to setLoginInfo and parses the
 * cloud user ID, cloud token, auto-login flag and platform from it, which drive the validity and
 * auto-login checks. As a UserListener it registers itself with the inner module. Login results
 * therefore pass through OnLoginNotify, which stores them and stamps the platform chosen by the
 * last login call before forwarding them to the caller's listener.
 */
package com.tencent.ysdk.shell.module.user.impl.freelogin;

import android.content.Intent;
import android.text.TextUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.impl.freelogin.IFreeLoginUserApi;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.CommonUtils;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.shell.module.user.impl.UserInnerInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录相关接口代理
 */
@YSDKSupportVersion("1.3.3")
public class FreeLoginUserApiImpl implements UserListener, IFreeLoginUserApi
{
    /**
     * JSON key in the login info whose value getLoginPlatformByString maps to a platform.
     */
    private static final String LOGIN_PLATFORM = "loginPlatform";
    /**
     * JSON key whose value getIsAutoLogin compares with AUTO_LOGIN_KEY_OPEN.
     */
    private static final String IS_AUTO_LOGIN = "isAutoLogin";

    /**
     * qq：1，微信：2
     */
    private static final String QQ_PLATFORM = "1";
    /**
     * Only this exact value maps to WX; any other value, including QQ_PLATFORM and the empty
     * string, maps to QQ.
     */
    private static final String WX_PLATFORM = "2";

    /**
     * 是否自动登录：1 自动 ，0非自动
     */
    private static final String AUTO_LOGIN_KEY_OPEN = "1";
    private static final String AUTO_LOGIN_KEY_CLOSE = "0";

    /**
     * 自动登录2s
     */
    private static final int AUTO_LOGIN_TIMEOUT_SECOND = 2;

    /**
     * volatile so the double-checked locking in getInstance never publishes a partly constructed
     * object to another thread.
     */
    private static volatile FreeLoginUserApiImpl instance = null;

    /**
     * Caller's listener; OnLoginNotify, OnWakeupNotify and OnRelationNotify forward to it and do
     * nothing while it is null.
     */
    private UserListener mOutListener;
    /**
     * Stays QQ until setLoginInfo parses a platform, so isFreeAutoLoginValid has a value even
     * before any login info arrives.
     */
    private ePlatform mLoginPlatformFormInfo = ePlatform.QQ;
    /**
     * Set only by login and loginWithMemory; while it is null, getLoginRecord returns a failure
     * result and OnLoginNotify leaves the platform unchanged.
     */
    private ePlatform mLoginPlatform;
    /**
     * Raw JSON exactly as passed to setLoginInfo; the loginAsync request in FreeLoginUserModule
     * sends this string.
     */
    private String mLoginInfo;
    private String mGOpenID;
    private String mGToken;
    private String mAutoLogin;
    /**
     * Last result delivered to OnLoginNotify; loginBeforeCheck copies it and isHasLogin reads its
     * flag.
     */
    private UserLoginRet mUserLoginRet;

    private FreeLoginUserApiImpl()
    {

    }

    public static FreeLoginUserApiImpl getInstance()
    {
        // The unlocked check keeps the common path free of synchronization; the second check
        // inside the lock stops two threads from each creating an instance.
        if (instance == null)
        {
            synchronized (FreeLoginUserApiImpl.class)
            {
                if (instance == null)
                {
                    instance = new FreeLoginUserApiImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public int loginBeforeCheck(ePlatform ptf, UserLoginRet loginRet)
    {
        // Starts a login on the background path; the result arrives later through OnLoginNotify,
        // so the copy below may hold an earlier result.
        loginWithMemory(ptf);

        if (loginRet != null)
        {
            // Copies into the caller's object because the caller owns loginRet and reads the
            // outcome from it.
            loginRet.copy(mUserLoginRet);
        }
        Logger.d("YSDK_LOGIN", "loginBeforeCheck return");
        // Returns 0 when the caller passed null, otherwise the platform copied from the stored
        // result.
        return loginRet != null ? loginRet.platform : 0;

    }

    /**
     * 立即登录
     *
     * @param ptf 平台
     */
    public void login(final ePlatform ptf)
    {
        // Recorded before the login starts so that OnLoginNotify and getLoginRecord can stamp this
        // platform onto the results.
        mLoginPlatform = ptf;
        final UserInnerInterface apiImp = getOrLoadUserInnerInterface();
        if (apiImp != null)
        {
            apiImp.login();
        }
        else
        {
            Logger.e("YSDK_LOGIN_FREE", CommonUtils.getCommonNotifyMsg("login"));
        }
    }

    /**
     * 在后台线程登录
     */
    public void loginWithMemory(ePlatform ptf)
    {
        mLoginPlatform = ptf;
        final UserInnerInterface apiImp = getOrLoadUserInnerInterface();
        if (apiImp != null)
        {
            apiImp.loginWithMemory();
        }
        else
        {
            Logger.e("YSDK_LOGIN_FREE", CommonUtils.getCommonNotifyMsg("loginWithMemory"));
        }
    }

    public void loginWithLocalRecord(boolean isBackGroundLogin)
    {
        // Forwards as is; the free-login module shown only logs that it does not support this.
        final UserInnerInterface apiImp = getOrLoadUserInnerInterface();
        if (apiImp != null)
        {
            apiImp.loginWithLocalRecord(isBackGroundLogin);
        }
        else
        {
            Logger.e("YSDK_LOGIN_FREE", CommonUtils.getCommonNotifyMsg("loginWithLocalRecord"));
        }
    }

    public void loginWithLaunchRecord()
    {
        final UserInnerInterface apiImp = getOrLoadUserInnerInterface();
        if (apiImp != null)
        {
            apiImp.loginWithLaunchRecord();
        }
        else
        {
            Logger.e("YSDK_LOGIN_FREE", CommonUtils.getCommonNotifyMsg("loginWithLaunchRecord"));
        }
    }

    public void logout()
    {
        final UserInnerInterface apiImp = getOrLoadUserInnerInterface();
        if (apiImp != null)
        {
            apiImp.logout();
        }
        else
        {
            Logger.e("YSDK_LOGIN_FREE", CommonUtils.getCommonNotifyMsg("logout"));
        }
    }

    public UserLoginRet getLoginRecord()
    {
        UserLoginRet loginRet = null;
        final UserInnerInterface apiImp = getOrLoadUserInnerInterface();
        // Both the module and a platform chosen by login or loginWithMemory are needed, because
        // the record is stamped with that platform.
        if (apiImp != null && mLoginPlatform != null)
        {
            loginRet = apiImp.getLoginRecord();
            loginRet.platform = mLoginPlatform.val();

            // The type-6 token gets type 3 for WX and 1 for anything else, so the caller finds it
            // under its platform's token type; for example WX gives platform WX.val() and token
            // type 3.
            final int tokenType = mLoginPlatform == ePlatform.WX ? 3 : 1;
            final UserToken token = loginRet.getTokenByType(6);
            token.type = tokenType;
        }
        else
        {
            Logger.d("YSDK_LOGIN","getLoginRecord>>>null");
            // Fallback failure record with ret 1 and flag 1005, returned instead of null.
            loginRet = new UserLoginRet();
            loginRet.ret = 1;
            loginRet.flag = 1005;
        }

        return loginRet;
    }

    public UserLoginRet getLaunchRecord()
    {
        UserLoginRet loginRet = null;
        final UserInnerInterface apiImp = getOrLoadUserInnerInterface();
        if (apiImp != null)
        {
            loginRet = apiImp.getLaunchRecord();
        }
        else
        {
            Logger.e("YSDK_LOGIN_FREE", CommonUtils.getCommonNotifyMsg("getLaunchRecord"));
        }

        // Null when the module cannot be resolved.
        return loginRet;
    }

    public void setUserListener(UserListener userListener)
    {
        // The caller's listener is stored here and this object is registered with the module, so
        // each callback passes through this class first.
        mOutListener = userListener;
        final UserInnerInterface apiImp = getOrLoadUserInnerInterface();
        if (apiImp != null)
        {
            apiImp.setUserListener(this);
        }
        else
        {
            Logger.e("YSDK_LOGIN_FREE", CommonUtils.getCommonNotifyMsg("setUserListener"));
        }
    }

    public WakeupRet handleIntent(Intent intent)
    {
        WakeupRet ret = null;
        final UserInnerInterface apiImp = getOrLoadUserInnerInterface();
        if (apiImp != null)
        {
            ret = apiImp.handleIntent(intent);
        }
        else
        {
            Logger.e("YSDK_LOGIN_FREE", CommonUtils.getCommonNotifyMsg("handleIntent"));
        }

        return ret;
    }

    public void queryUserInfo(UserRelationListener userRelationListener)
    {
        final UserInnerInterface apiImp = getOrLoadUserInnerInterface();
        if (apiImp != null)
        {
            apiImp.queryUserInfo(userRelationListener);
        }
        else
        {
            Logger.e("YSDK_LOGIN_FREE", CommonUtils.getCommonNotifyMsg("queryUserInfo"));
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        boolean ret = false;
        final UserInnerInterface apiImp = getOrLoadUserInnerInterface();
        if (apiImp != null)
        {
            ret = apiImp.onActivityResult(requestCode, resultCode, data);
        } else
        {
            Logger.e("YSDK_LOGIN_FREE", CommonUtils.getCommonNotifyMsg("onActivityResult"));
        }

        // False when the module cannot be resolved, meaning the result was not handled.
        return ret;
    }

    /**
     * 判断是否有登录态
     *
     * @param platform 要求的平台, 用于判断是否要求是匹配要求的平台
     */
    public boolean isLoginInfoVaild(int platform)
    {
        return isLoginInfoVaild(platform, false);
    }


    public boolean isLoginInfoVaild(int platform, boolean needReport)
    {
        boolean ret = false;

        // Checks only that the info string is non-empty and the platform is not Guest; the token
        // and open ID are not checked.
        if (!TextUtils.isEmpty(mLoginInfo) && platform != ePlatform.Guest.val())
        {
            ret = true;
        }

        Logger.d("YSDK", "isLoginInfoVaild>>>isValid:" + ret + ", platform:" + platform);

        // The report always uses ret -1, with flag 103103 when the info is valid and 103102 when
        // it is not, timestamped in epoch seconds.
        if (needReport)
        {
            FreeLoginRet eventRet = new FreeLoginRet();
            eventRet.ret = -1;
            eventRet.flag = ret ? 103103 : 103102;
            eventRet.msg = ret ? "login info is valid" : "login info is inValid, platform" + platform + ", loginInfo:" + mLoginInfo;
            FreeLoginUserModule.reportFreeLoginEvent(eventRet, System.currentTimeMillis() / 1000);
        }

        return ret;
    }


    @Override
    public void setLoginInfo(String info)
    {
        Logger.d("YSDK_LOGIN", "setLoginInfo>>>");
        // The raw string is kept even when it is empty, which makes isLoginInfoVaild return false
        // afterwards.
        mLoginInfo = info;
        if (!YSDKTextUtils.ckIsEmpty(info))
        {
            try
            {
                // optString gives "" for missing keys, so absent fields become empty strings
                // rather than null.
                JSONObject jsonObject = new JSONObject(info);
                mGOpenID = jsonObject.optString("cloudUserID");
                mGToken = jsonObject.optString("cloudToken");
                mAutoLogin = jsonObject.optString(IS_AUTO_LOGIN);
                mLoginPlatformFormInfo = getLoginPlatformByString(jsonObject.optString(LOGIN_PLATFORM));
            } catch (JSONException e)
            {
                // A parse failure leaves the parsed fields with their earlier values while
                // mLoginInfo already holds the new string.
                Logger.e("sandbox", e);
            }
            Logger.d("YSDK_LOGIN", "info, mGOpenID=" + mGOpenID + ", autoLogin=" + mAutoLogin + ", loginPlatformFormInfo=" + mLoginPlatformFormInfo);
        }
    }

    @Override
    public boolean isDebug()
    {
        return YSDKSystem.getInstance().isDebug();
    }

    /**
     * token
     *
     * @return token
     */
    public String getToken()
    {
        return mGToken;
    }

    @Override
    public String getLoginInfo() {
        return mLoginInfo;
    }

    public String getOfferId()
    {
        String offerId = "";
        try
        {
            // Null info is parsed as "", which throws JSONException, so the method returns the
            // empty default.
            JSONObject jsonObject = new JSONObject(mLoginInfo == null ? "" : mLoginInfo);
            offerId = jsonObject.optString("offerid");
        } catch (JSONException e)
        {
            Logger.e("sandbox", e);
        }
        return offerId;
    }

    public String getgOpenID()
    {
        return mGOpenID;
    }

    public boolean getIsAutoLogin()
    {
        boolean isAuto = false;
        // Only the exact string "1" enables auto-login; "0", "" or any other value disables it.
        if (!TextUtils.isEmpty(mAutoLogin) && mAutoLogin.equals(AUTO_LOGIN_KEY_OPEN))
        {
            isAuto = true;
        }
        Logger.d("YSDK_LOGIN", "getIsAutoLogin=" + isAuto);
        return isAuto;
    }


    @Override
    public ePlatform getLoginPlatformFormInfo()
    {
        return mLoginPlatformFormInfo;
    }

    @Override
    public boolean isFreeAutoLoginValid()
    {
        boolean autoLoginValid = false;
        // getLoginPlatformByString only returns QQ or WX, never Guest, so this reduces to
        // non-empty login info plus auto-login "1".
        autoLoginValid = isLoginInfoVaild(mLoginPlatformFormInfo.val()) && getIsAutoLogin();

        Logger.d("YSDK_LOGIN", "isFreeAutoLoginValid>>>" + autoLoginValid);

        return autoLoginValid;
    }

    /**
     * 是否已经登录过
     *
     * @return 是否登录过
     */
    public boolean isHasLogin()
    {
        // Flag 0 is treated as a successful login; null or any other flag counts as not logged in.
        return mUserLoginRet != null && mUserLoginRet.flag == 0;
    }

    /**
     * 回调接口 登录回调
     *
     * @param loginRet 登录回调返回的数据
     */
    @Override
    public void OnLoginNotify(UserLoginRet loginRet)
    {
        // Stored before the platform is overwritten, and it is the same object, so the stored
        // result carries the stamped platform too.
        mUserLoginRet = loginRet;

        if (loginRet != null && mLoginPlatform != null)
        {
            // Replaces the platform set by the inner module with the one the caller asked for.
            loginRet.platform = mLoginPlatform.val();
        }

        Logger.d("YSDK_LOGIN", "OnLoginNotify>>>");
        if (mOutListener != null)
        {
            mOutListener.OnLoginNotify(loginRet);
        }

    }

    /**
     * 唤醒回调
     */
    @Override
    public void OnWakeupNotify(WakeupRet ret)
    {
        if (mOutListener != null)
        {
            mOutListener.OnWakeupNotify(ret);
        }
    }

    /**
     * 关系回调
     */
    @Override
    public void OnRelationNotify(UserRelationRet ret)
    {
        if (mOutListener != null)
        {
            mOutListener.OnRelationNotify(ret);
        }
    }

    private ePlatform getLoginPlatformByString(String platFormStr)
    {
        // For example "2" gives WX, while "1", "" or null give QQ.
        if (!TextUtils.isEmpty(platFormStr) && WX_PLATFORM.equals(platFormStr))
        {
            return ePlatform.WX;
        }
        else
        {
            return ePlatform.QQ;
        }
    }

    private UserInnerInterface getOrLoadUserInnerInterface()
    {
        // A resolved module is cached; a failed lookup is not, so the lookup repeats on each call
        // until the module is registered.
        if (mUserInnerInterfaceImp != null)
        {
            return mUserInnerInterfaceImp;
        }

        final ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager != null)
        {
            // Any module registered under this name that does not implement UserInnerInterface is
            // ignored, which leaves the result null.
            final Module userModule = moduleManager.getModuleByName("user_free_login");
            if (userModule instanceof UserInnerInterface)
            {
                mUserInnerInterfaceImp = (UserInnerInterface) userModule;
            }
        }

        return mUserInnerInterfaceImp;

    }

    /**
     * Cache filled by getOrLoadUserInnerInterface.
     */
    private UserInnerInterface mUserInnerInterfaceImp;
}
