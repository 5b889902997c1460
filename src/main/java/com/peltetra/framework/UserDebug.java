package com.peltetra.framework;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.peltetra.Util.PTLog;
import com.peltetra.Util.RSDKChecker;

import java.lang.reflect.Method;
import java.util.Hashtable;

import org.json.JSONObject;

public class UserDebug implements InterfaceUser {
    private static final String LOG_TAG = "UserDebug";
    private Context mContext;
    /**
     * Always set to this instance and handed to initSDK as the adapter.
     */
    private InterfaceUser mAdapter;

    public UserDebug(Context context) {
        mContext = context;
        mAdapter = this;

        // Called from the constructor, so init is scheduled as soon as the object exists.
        // Wrapper.getDeveloperInfo must not return null, because configDeveloperInfo calls
        // toString on it.
        this.configDeveloperInfo(Wrapper.getDeveloperInfo());
    }

    private void configDeveloperInfo(Hashtable<String, String> curCPInfo) {
        LogD("configDeveloperInfo(" + curCPInfo.toString() + ")invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The code passed to these callbacks is ignored. Failure is always reported as 1
                // and success as 0, and only the message is passed on.
                ILoginCallback loginCallback = new ILoginCallback() {
                    @Override
                    public void onFailed(int code, String msg) {
                        // init failed
                        actionResult(1, msg);
                    }

                    @Override
                    public void onSuccessed(int code, String msg) {
                        // init succeeded
                        actionResult(0, msg);
                    }

                };

                // A false return from initSDK reports code 1 with a fixed message, separately from
                // anything the callback reports.
                if (!DebugWrapper.getInstance().initSDK(mContext, LOG_TAG, curCPInfo, mAdapter, loginCallback)) {
                    actionResult(1, "initSDK false");
                }

            }
        });
    }

    /**
     * Logs only in debug mode. If the logger throws, the exception goes to LogE instead of
     * reaching the caller.
     */
    protected void LogD(String msg) {
        if (Wrapper.isDebugMode()) {
            try {
                PTLog.tag(LOG_TAG).d(msg);
            } catch (Exception e) {
                LogE("LogD error", e);
            }

        }
    }

    /**
     * Runs whether or not debug mode is on, unlike LogD. A null exception logs the message alone.
     */
    protected void LogE(String msg, Exception e) {
        if(e == null) {
            PTLog.tag(LOG_TAG).e(msg);
        } else {
            PTLog.tag(LOG_TAG).e(msg,e);
        }
    }

    public void accountSwitch() {
        LogD("accountSwitch() invoked!");
        RSDKChecker.showErrorMessage("调用RSDK注销账号接口");

        // Only a logged-in user can switch. The flag is cleared first, then code 15 is sent.
        // Otherwise only an error message is shown and no result code is reported.
        if (isLogined()) {
            DebugWrapper.getInstance().setLogined(false);
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    actionResult(15, "ACCOUNTSWITCH_SUCCESS");
                }
            });
        } else {
            RSDKChecker.showErrorMessage("您还未登录，请先登录！");
        }
    }

    public void actionResult(final int code, final String msg) {

        LogD("actionResult( " + code + ", " + msg + ") invoked!");

        // Delivery happens on the main thread with null as the first argument, so callers may call
        // this from any thread.
        PluginWrapper.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                UserWrapper.onActionResult(null, code, msg);
            }
        });
    }

    public void antiAddictionQuery() {
        LogD("antiAddictionQuery() invoked!");
        // Code 36 with an empty message is sent only when logged in; otherwise only an error
        // message is shown.
        if (isLogined()) {
            actionResult(36, "");
        } else {
            RSDKChecker.showErrorMessage("您还未登录，请先登录！");
        }
    }

    public void bindAccount(String accountName) {
        // Calls UserWrapper directly on the caller's thread, unlike actionResult, and ignores
        // accountName.
        UserWrapper.onActionResult(null, 22, "");
    }

    public String checkBindPhone() {
        return "1";
    }

    /**
     * 调试实现：直接回调服务器状态结果。
     *
     * @param serverId 目标服务器
     */
    public void checkServerState(String serverId) {
        LogD("checkServerState is invoke！");
        // Reports code 1003 with "1" for every serverId, synchronously on the caller's thread.
        UserWrapper.onActionResult(null, 1003, "1");
    }

    public String customAction() {
        LogD("callStringFuction---->customAction invoked!");
        // Returns a fixed value whatever the state.
        return "USD_US";
    };

    public void customFunctionResult(final String key, final String msg) {
        LogD("customFunctionResult( " + key + ", " + msg + ") invoked!");

        PluginWrapper.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Same threading as actionResult, but results go to the custom-function channel,
                // keyed by key.
                UserWrapper.onCustomFunctionResult(null, key, msg);
            }
        });
    }

    public void exit() {
        LogD("exit() invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("退出");
                // Only the positive button reports a result (code 12). Cancelling only logs, so
                // the caller receives nothing in that case.
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        actionResult(12, "");
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogD("exit cancel");
                    }
                });

                builder.show();
            }
        });
    }

    public String funcationRetStringTest() {
        return "User";
    }

    public void funcationTest() {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Toasts must be shown from the main thread, hence the wrapping runnable.
                Toast.makeText(mContext, "funcationTest---User", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public String getLoginUserType() {
        LogD("getLoginUserType() invoked!");
        // These getters log and then return whatever DebugWrapper holds at call time. Nothing is
        // cached here.
        return DebugWrapper.getInstance().getLoginUserType();
    }

    @Override
    public String getPluginId() {
        LogD("getPluginId() invoked!");
        return DebugWrapper.getInstance().getPluginId();
    }

    @Override
    public String getPluginVersion() {
        LogD("getPluginVersion() invoked!");
        return DebugWrapper.getInstance().getPluginVersion();
    }

    @Override
    public String getSDKVersion() {
        LogD("getSDKVersion() invoked!");
        return DebugWrapper.getInstance().getSDKVersion();
    }

    @Override
    public String getUserID() {
        LogD("getUserID() invoked!");
        return DebugWrapper.getInstance().getUserID();
    }

    @Override
    public String getUserIDPrefix(){
        LogD("getUserIDPrefix() invoked!");
        return DebugWrapper.getInstance().getUserIDPrefix();
    };

    @Override
    public String getUserIDWithPrefix(){
        LogD("getUserIDWithPrefix() invoked!");
        return DebugWrapper.getInstance().getUserIDWithPrefix();
    };


    public void hideToolBar() {
        LogD("hideToolBar() invoked!");
        // The message is the only visible effect of this call.
        RSDKChecker.showErrorMessage("调用RSDK隐藏浮窗接口");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public boolean isLogined() {
        LogD("isLogined() invoked!");
        return DebugWrapper.getInstance().isLogined();
    }

    @Override
    public boolean isSupportFunction(String fName) {
        LogD("isSupportFunction(" + fName + ") invoked!");

        // getMethods returns every public method, including inherited ones such as equals or wait.
        // Matching is by name only, so parameter types are not checked. Example: "login" and
        // "equals" return true, "testCustomFunction" matches either overload, and "foo" returns
        // false.
        Method methods[] = UserDebug.class.getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(fName)) {
                return true;
            }
        }
        return false;

    }

    @Override
    public void login() {
        LogD("login() invoked!");
        // Unlike the init callback, both outcomes forward DebugWrapper's own code unchanged.
        DebugWrapper.getInstance().userLogin(new ILoginCallback() {
            @Override
            public void onFailed(int code, String msg) {
                actionResult(code, msg);
            }

            @Override
            public void onSuccessed(int code, String msg) {
                actionResult(code, msg);
            }

        });
    }

    public void logout() {
        LogD("logout() invoked!");
        // actionResult posts again, so code 7 is delivered two main-thread hops later; the
        // logged-in flag is cleared before the result is sent.
        DebugWrapper.getInstance().setLogined(false);
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                actionResult(7, "登出成功");
            }
        });
    }

    @Override
    public void setDebugMode(boolean debugMode) {
        // The flag is ignored; logging depends on Wrapper.isDebugMode.
        LogD("setDebugMode(" + debugMode + ") invoked! it is not used.");
    }

    @Override
    public void setGameUserInfo(GameUserInfo gameUserInfo) {
        // The user info is neither stored nor forwarded.
        LogD("setGameUserInfo() invoked");
    }

    public void showToolBar(int place) {
        LogD("showToolBar(" + place + ") invoked!");
        // As in hideToolBar, place only appears in the log and the message is the only visible
        // effect.
        RSDKChecker.showErrorMessage("调用RSDK显示浮窗接口");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * 测试自定义接口的用例
     */
    public void testCustomFunction() {
        LogD("调用无参无返回自定义接口成功");
    }

    public void testCustomFunction(final String param) {
        LogD("调用有参无返回自定义接口成功" + param);
    }

    public String testCustomFunction1() {
        LogD("调用无参有返回自定义接口成功");
        // Fixed return value, so a caller can check that the custom-function round trip worked.
        return "111111";
    }

    public String testCustomFunction1(final String param) {
        LogD("调用有参有返回自定义接口成功");
        // Echoes param back unchanged.
        return param;
    }

    public void testCallFunction() {
        LogD("testCallFunction invoked!");
    }

    public void testCallFunctionWithStringParams(final String params) {
        LogD("testCallFunctionWithStringParams invoked! string params " + params);
    }

    public void testCallFunctionWithStringObject(JSONObject object) {
        // opt returns null when "data" is absent, so the log shows "null" in that case. The object
        // itself must not be null.
        LogD("testCallFunctionWithStringParams invoked! object params.data " + object.opt("data"));
    }

}
