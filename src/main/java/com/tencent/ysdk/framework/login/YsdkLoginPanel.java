/*
 * Serves as user listener, anti-addiction listener and login controller at once, so the game's
 * callback gets every outcome from one object. start registers the listeners, then either asks for
 * auto-login or shows the dialog. After that, all state lives in mDialog and mGameLoginDone, which
 * OnLoginNotify reads to decide how each result is reported.
 */
package com.tencent.ysdk.framework.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.antiaddiction.AntiAddictionApi;
import com.tencent.ysdk.shell.module.user.UserApi;

/**
 * 登录面板：先按配置试自动登录，不成则弹出QQ、微信两个登录入口；
 * 登录结果、关闭和防沉迷指令交给游戏的回调
 */
public class YsdkLoginPanel implements UserListener, AntiAddictListener, IYsdkLoginController {
    private static final String TAG = "YSDK_LOGIN_UI";
    private final YsdkLoginConfig mConfig;
    private final Activity mActivity;
    private final IYsdkLoginCallback mCallback;
    private Dialog mDialog;
    /**
     * Set by onGameLoginSuccess. The next failed notify clears it and is reported as a kick-out.
     */
    private boolean mGameLoginDone = false;

    public YsdkLoginPanel(YsdkLoginConfig config, Activity activity, IYsdkLoginCallback callback) {
        mConfig = config;
        mActivity = activity;
        mCallback = callback;
    }

    public void start() {
        UserApi.getInstance().setUserListener(this);
        if (!mConfig.skipYsdkAntiAddiction) {
            AntiAddictionApi.getInstance().setAntiAddictListener(this);
        }
        if (mConfig.ysdkAutoLogin) {
            UserApi.getInstance().autoLogin();
        } else {
            show();
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    void show() {
        // Stops a second dialog from opening. A dismissed dialog no longer counts as showing, so a
        // later show builds a new one.
        if (isShowing()) {
            return;
        }
        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(button("QQ登录", ePlatform.QQ));
        root.addView(button("微信登录", ePlatform.WX));
        // Only the keys of privacyInfo are shown, joined with nothing between them in the map's
        // iteration order. Keys A and B give the prefix followed by AB.
        if (!mConfig.privacyInfo.isEmpty()) {
            TextView privacy = new TextView(mActivity);
            privacy.setText("登录即同意" + TextUtils.join("", mConfig.privacyInfo.keySet()));
            root.addView(privacy);
        }
        mDialog = new Dialog(mActivity);
        mDialog.setTitle("登录");
        mDialog.setContentView(root);
        // Runs when the dialog is cancelled, for example by the back key, and reports flag 1001.
        // The dismiss in onGameLoginSuccess does not trigger it.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                UserLoginRet ret = new UserLoginRet();
                ret.flag = 1001;
                ret.msg = "user closed the login panel";
                mCallback.onYsdkLoginUiClose(ret);
            }
        });
        mDialog.show();
    }

    private Button button(String text, final ePlatform platform) {
        Button button = new Button(mActivity);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserApi.getInstance().login(platform);
            }
        });
        return button;
    }

    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        Logger.d(TAG, "OnLoginNotify " + ret);
        // Success goes to the game with this panel as the controller. This branch leaves any
        // dialog open, and onGameLoginSuccess is what dismisses it.
        if (ret.ret == BaseRet.RET_SUCC) {
            mCallback.onYsdkLoginSuccess(ret, this);
        } else if (mGameLoginDone) {
            mGameLoginDone = false;
            mCallback.onYsdkLoginKickOut(ret);
        } else if (isShowing()) {
            // If the game returns false, the toast is shown. If it returns true, the message is
            // left to the game. The dialog stays open either way.
            if (!mCallback.onYsdkLoginFail(ret)) {
                Toast.makeText(mActivity, "登录失败：" + ret.msg, Toast.LENGTH_SHORT).show();
            }
        } else {
            // A failure with no dialog up, as after a failed auto-login, opens the panel so the
            // user can pick a platform.
            show();
        }
    }

    @Override
    public void OnWakeupNotify(WakeupRet ret) {
        Logger.d(TAG, "OnWakeupNotify " + ret);
    }

    @Override
    public void OnRelationNotify(UserRelationRet ret) {
        Logger.d(TAG, "OnRelationNotify " + ret);
    }

    @Override
    public void onGameLoginSuccess() {
        mGameLoginDone = true;
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onLoginLimitNotify(AntiAddictRet ret) {
        mCallback.onAntiAddictionLoginLimit(ret);
    }

    @Override
    public void onTimeLimitNotify(AntiAddictRet ret) {
        mCallback.onAntiAddictionTimeLimit(ret);
    }
}
