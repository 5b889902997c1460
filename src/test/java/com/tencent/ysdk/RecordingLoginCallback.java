/*
 * Records each YSDK login callback in its own list for tests to poll, and confirms every
 * successful login back to the controller. The lists are plain ArrayLists filled in callback order
 * and read by waitFor conditions.
 */
package com.tencent.ysdk;

import com.tencent.ysdk.framework.login.IYsdkLoginCallback;
import com.tencent.ysdk.framework.login.IYsdkLoginController;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.ArrayList;
import java.util.List;

/** The game's side of loginWithUi, as YsdkChannel implements it: finishes each successful login. */
class RecordingLoginCallback implements IYsdkLoginCallback {
    final List<UserLoginRet> successes = new ArrayList<>();
    final List<UserLoginRet> failures = new ArrayList<>();
    final List<UserLoginRet> closes = new ArrayList<>();
    final List<UserLoginRet> kickOuts = new ArrayList<>();
    final List<AntiAddictRet> loginLimits = new ArrayList<>();
    final List<AntiAddictRet> timeLimits = new ArrayList<>();

    @Override
    public void onYsdkLoginSuccess(UserLoginRet ret, IYsdkLoginController controller) {
        successes.add(ret);
        // Confirmation follows the recording straight away, so the game side accepts every login
        // the SDK reports.
        controller.onGameLoginSuccess();
    }

    @Override
    public boolean onYsdkLoginFail(UserLoginRet ret) {
        failures.add(ret);
        // Every failure is only recorded and answered with false.
        return false;
    }

    @Override
    public void onYsdkLoginKickOut(UserLoginRet ret) {
        kickOuts.add(ret);
    }

    @Override
    public void onYsdkLoginUiClose(UserLoginRet ret) {
        closes.add(ret);
    }

    @Override
    public void onAntiAddictionLoginLimit(AntiAddictRet ret) {
        loginLimits.add(ret);
    }

    @Override
    public void onAntiAddictionTimeLimit(AntiAddictRet ret) {
        timeLimits.add(ret);
    }
}
