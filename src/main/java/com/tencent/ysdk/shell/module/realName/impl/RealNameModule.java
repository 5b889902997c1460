/*
 * Implements the real-name module as a two-thread message pipeline. Public entry points store
 * state and post messages, and two Handlers, one on the UI looper and one on the background looper
 * obtained in init, run the matching Async method. showRegisterPage records the login identity,
 * then on the UI thread either reports success at once, when the YSDK_REAL_NAME_SWITCH config
 * switch is on, or launches RegisterRealNameActivity. registerRealName sends a server request on
 * the background thread, and the reply travels through the UI handler to the listener given to
 * registerRealName. The final outcome travels through the background handler to the listener given
 * to showRegisterPage. init must run before any entry point, because both handlers are null until
 * then.
 */
package com.tencent.ysdk.shell.module.realName.impl;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.realName.RealNameInnerListener;
import com.tencent.ysdk.shell.module.realName.RealNameInterface;
import com.tencent.ysdk.shell.module.realName.impl.request.RegisterRealNameRequest;
import com.tencent.ysdk.shell.module.realName.impl.request.RegisterRealNameRequestPara;
import com.tencent.ysdk.shell.module.realName.impl.request.RegisterRealNameResponse;

public class RealNameModule extends Module implements RealNameInterface {

    //实名模块在UI线程的Handler
    private Handler mUiHandler = null;

    //实名模块在BG线程的Handler
    private Handler mBGHandler = null;

    //实名模块内部监听器，用来返回实名结果
    //用来保存展示实名页时传入的监听器,中转监听器用
    private RealNameInnerListener mMaoYangRealNameInnerListener = null;

    //用来保存注册请求的监听器
    private RealNameInnerListener mUiRealNameInnerListener = null;


    /**
     * Each message code is handled by exactly one handler: 1 and 3 by HandlerInUI, 2 and 4 by
     * HandlerInBG. A code posted to the other handler falls into its default case and is dropped.
     */
    private static final int MSG_REAL_NAME_SHOW_REGISTER = 1;
    private static final int MSG_REAL_NAME_REGISTER_REAL_NAME = 2;
    private static final int MSG_REAL_NAME_NOTIFY_RESULT_TO_UI = 3;
    private static final int MSG_REAL_NAME_NOTIFY_RESULT_TO_LOGIN_MODULE = 4;

    //当前用户登录的渠道
    private ePlatform mLoginPlatForm = null;
    /**
     * Identity captured by showRegisterPage and copied into every registration request. If
     * registerRealName runs first, these stay empty strings and the platform stays null.
     */
    private String mOpenId = "";
    private String mATK = "";
    private String mNickName = "";

    public RealNameModule() {
        // This is the key RealNameApi passes to ModuleManager.getModuleByName, so the two must
        // match.
        this.name = "realName";   //设置模块名称
    }

    @Override
    public void init() {
        // Both loopers must already exist in YSDKSystem, because every later entry point posts to
        // these handlers.
        super.init();
        Logger.d("YSDK_RealName", "RealNameModule init start");
        //获取主线程的Handler
        Looper uiLooper = YSDKSystem.getInstance().getLooper(YSDKThreadManager.LOOPER_TYPE_UI);
        mUiHandler = new HandlerInUI(uiLooper);

        //获取后台线程的Handler
        Looper tempLooper = YSDKSystem.getInstance().getLooper(YSDKThreadManager.LOOPER_TYPE_BG);
        mBGHandler = new HandlerInBG(tempLooper);

        Logger.d("YSDK_RealName", "RealNameModule init end");
    }

    @Override
    protected void selfCheck() {
        RealNameModuleSelfCheck.checkSDKConfig();
    }

    @Override
    public ePlatform getUserLoginPltform() {
        // Null only before the first showRegisterPage, or when that call was passed a null
        // platform.
        if (mLoginPlatForm != null) {
            return mLoginPlatForm;
        } else {
            Logger.d("YSDK_RealName", "mLoginPlatForm  is null");
            return ePlatform.None;
        }
    }

    @Override
    public String getUserNickname() {
        if (!YSDKTextUtils.ckIsEmpty(mNickName)) {
            return mNickName;
        } else {
            Logger.d("YSDK_RealName", "mNickName  is null");
            return "";
        }
    }

    @Override
    public void showRegisterPage(ePlatform platform, String openid, String atk, String nickName, RealNameInnerListener listener) {
        Logger.d("YSDK_RealName", "platform:" + platform);
        Logger.d("YSDK_RealName", "openid:" + openid);
        Logger.d("YSDK_RealName", "nickName:" + nickName);

        // Stored before the message is posted, so showRegisterPageAsync and any later
        // registerRealNameAsync read the new identity.
        mLoginPlatForm = platform;
        mOpenId = openid;
        mATK = atk;
        mNickName = nickName;

        mMaoYangRealNameInnerListener = listener;

        Message msg = new Message();
        msg.what = MSG_REAL_NAME_SHOW_REGISTER;
        mUiHandler.sendMessage(msg);
    }

    //注意这里是在主线程里面的
    public void showRegisterPageAsync() {
        // The default is false, so the page is shown unless the config explicitly turns the switch
        // on; when it is on, a success result (ret 0, flag 0) goes straight to the login listener.
        boolean isSkipRealName = Config.isSwitchEnabled(
                "YSDK_REAL_NAME_SWITCH", false);
        Logger.d("YSDK_RealName", "isSkipRealName:" + isSkipRealName);
        //只有当isSkipRealName为false时，才弹出实名页
        if (isSkipRealName) {
            BaseRet ret = new BaseRet();
            ret.ret = 0;
            ret.flag = 0;
            ret.msg = "app skip real name auth ";
            notifyRegisterRealNameToLoginModule(ret);
        } else {
            Intent intent = new Intent();
            intent.setClass(YSDKSystem.getInstance().getActivity(), RegisterRealNameActivity.class);
            // If the activity cannot be started, the caught exception is turned into a failure
            // result (ret 1, with its own flag and the exception text). The login listener
            // therefore still hears back.
            try {
                YSDKSystem.getInstance().getActivity().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Logger.d("YSDK_RealName", e.toString());
                BaseRet ret = new BaseRet();
                ret.ret = 1;
                ret.flag = 3101;
                ret.msg = "ActivityNotFoundException e " + e.toString();
                notifyRegisterRealNameToLoginModule(ret);
            }
        }
    }

    @Override
    public void notifyRegisterRealNameToLoginModule(final BaseRet ret) {
        // Always hops to the background looper, so the listener given to showRegisterPage is
        // called on that thread whatever thread reports the result.
        Message msg = new Message();
        msg.what = MSG_REAL_NAME_NOTIFY_RESULT_TO_LOGIN_MODULE;
        msg.obj = ret;
        mBGHandler.sendMessage(msg);
    }

    public void notifyRegisterRealNameToLoginModuleAsync(final BaseRet ret) {
        Logger.d("YSDK_RealName", "notifyRegisterRealNameToLoginModule");
        // A null result is dropped without calling the listener.
        if (ret != null) {
            Logger.d("YSDK_RealName", ret.toString());

            //通知上层的
            if (mMaoYangRealNameInnerListener != null) {
                Logger.d("YSDK_RealName", "mMaoYangRealNameInnerListener OnRegisterRealNameNotify");
                mMaoYangRealNameInnerListener.OnRegisterRealNameNotify(ret);
            } else {
                Logger.e("YSDK_RealName", "mMaoYangRealNameInnerListener is null");
            }
        }
    }

    @Override
    public void registerRealName(RegisterRealNameRequestPara tempPara, RealNameInnerListener listener) {

        Logger.d("YSDK_RealName", "registerRealName");
        // The listener is stored even when tempPara is null; in that case nothing is posted and
        // this listener is never called for this call.
        mUiRealNameInnerListener = listener;
        if (tempPara != null) {
            Message msg = new Message();
            msg.what = MSG_REAL_NAME_REGISTER_REAL_NAME;
            msg.obj = tempPara;
            mBGHandler.sendMessage(msg);
        }
    }

    //注意这里是在BACKGROUND回调中
    public void registerRealNameAsync(RegisterRealNameRequestPara tempPara) {
        Logger.d("YSDK_RealName", "registerRealNameAsync");

        // The handler holds the same object as tempPara, so the next three assignments overwrite
        // the caller's parameter object in place with the stored identity.
        RegisterRealNameResponesHandler handler = new RegisterRealNameResponesHandler();
        handler.registerRealNameRequestPara = tempPara;

        handler.registerRealNameRequestPara.open_id = mOpenId;
        handler.registerRealNameRequestPara.platform = mLoginPlatForm;
        handler.registerRealNameRequestPara.access_token = mATK;

        RegisterRealNameRequest request = new RegisterRealNameRequest(tempPara, handler);
        // The outcome comes back only through handler.onResponse; nothing is returned here.
        YSDKServer.getInstance().doRequest(request);
    }

    /**
     * Routes the server result to the UI looper so the registration listener is called on the UI
     * thread.
     */
    private void notifyRegisterResultToUi(BaseRet ret) {
        Message msg = new Message();
        msg.what = MSG_REAL_NAME_NOTIFY_RESULT_TO_UI;
        msg.obj = ret;
        mUiHandler.sendMessage(msg);
    }

    //注意这里是在主线程里面的
    private void notifyRegisterResultToUiAsync(BaseRet ret) {
        Logger.d("YSDK_RealName", "notifyRegisterResultToUiAsync");
        if (ret != null) {
            Logger.d("YSDK_RealName", ret.toString());

            //通知上层
            if (mUiRealNameInnerListener != null) {
                Logger.d("YSDK_RealName", "mUiRealNameInnerListener OnRegisterRealNameNotify");
                mUiRealNameInnerListener.OnRegisterRealNameNotify(ret);
            } else {
                Logger.e("YSDK_RealName", "mUiRealNameInnerListener is null");
            }
        }
    }

    private class RegisterRealNameResponesHandler implements HttpResponseHandler<RegisterRealNameResponse> {

        protected RegisterRealNameRequestPara registerRealNameRequestPara = null;

        @Override
        public void onResponse(RegisterRealNameResponse response) {
            Logger.d(response.toString());

            // The listener is checked here and again on the UI thread; if it is missing, the
            // response is only logged.
            if (mUiRealNameInnerListener != null) {
                BaseRet ret = new BaseRet();

                // Only flag 0 counts as success (ret 0). Any other flag, for example 7, gives ret
                // 1 with flag 7, and the server message is copied through unchanged.
                if (response.flag == 0) {
                    ret.ret = 0;
                } else {
                    ret.ret = 1;
                }
                ret.flag = response.flag;
                ret.msg = response.msg;

                notifyRegisterResultToUi(ret);
            } else {
                Logger.e("mUiRealNameInnerListener is null");
            }
        }
    }

    private class HandlerInUI extends Handler {
        public HandlerInUI(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on the UI looper given in init.
            switch (msg.what) {
                case MSG_REAL_NAME_SHOW_REGISTER:
                    Logger.d("YSDK_RealName", "showRegisterPageAsync");
                    showRegisterPageAsync();
                    break;

                case MSG_REAL_NAME_NOTIFY_RESULT_TO_UI:

                    // The instanceof check also rejects a null obj, which is then logged as bad
                    // instead of dispatched.
                    if (msg.obj instanceof BaseRet) {
                        Logger.d("YSDK_RealName", "notifyRegisterResultToUiAsync");
                        BaseRet tempPara = (BaseRet) msg.obj;

                        notifyRegisterResultToUiAsync(tempPara);
                    } else {
                        Logger.e("YSDK_RealName", "notifyRegisterResultToUiAsync is bad");
                    }
                    break;

                default:
                    break;
            }
        }
    }

    private class HandlerInBG extends Handler {
        public HandlerInBG(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on the background looper. Both cases check the payload type first, so a null or
            // wrongly typed obj is logged and ignored rather than causing a cast failure.
            switch (msg.what) {

                case MSG_REAL_NAME_REGISTER_REAL_NAME:

                    if (msg.obj instanceof RegisterRealNameRequestPara) {
                        Logger.d("YSDK_RealName", "registerRealNameAsync");
                        RegisterRealNameRequestPara tempPara = (RegisterRealNameRequestPara) msg.obj;
                        registerRealNameAsync(tempPara);
                    } else {
                        Logger.e("YSDK_RealName", "RegisterRealNameRequestPara is bad , not instanceof RegisterRealNameRequestPara");
                    }
                    break;

                case MSG_REAL_NAME_NOTIFY_RESULT_TO_LOGIN_MODULE:

                    if (msg.obj instanceof BaseRet) {
                        Logger.d("YSDK_RealName", "notifyRegisterRealNameToLoginModuleAsync");
                        BaseRet tempPara = (BaseRet) msg.obj;
                        notifyRegisterRealNameToLoginModuleAsync(tempPara);
                    } else {
                        Logger.e("YSDK_RealName", "notifyRegisterRealNameToLoginModuleAsync is bad");
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
