// Stand-in for the LeiDian SDK: no screens. The user consents, init keeps the parameters it is
// given and succeeds, a login answers with a user made up from the game id and channel, a charge
// answers "not paid" unless a test's own call to setPaidForTest(true) made the next answers paid,
// and the exit view answers "exit" (0).
package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.account.api.UserEmpowerCallback;

public class LdSdkManger {
    private static final LdSdkManger instance = new LdSdkManger();
    private static boolean paid = false;
    private LdInfo info;

    public static LdSdkManger getInstance() {
        return instance;
    }

    /** Only tests call this. */
    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    public void checkUserEmpower(Activity activity, Object options, UserEmpowerCallback callback) {
        callback.callback(true);
    }

    public void init(Activity activity, LdInfo ldInfo, InitCallBack callBack) {
        info = ldInfo;
        callBack.onSuccess();
    }

    public void showLoginView(Activity activity, LoginCallBack callBack) {
        if (info == null) {
            callBack.loginFail("not initialized");
            return;
        }
        String uid = "ld-" + info.gameId + "-" + info.channel;
        callBack.loginSuccess(uid, String.valueOf(System.currentTimeMillis() / 1000), "token-" + uid);
    }

    public void showChargeView(Activity activity, LdPayInfo payInfo, PayCallback callback) {
        if (paid) {
            callback.paySuccess("paid", payInfo.orderId, payInfo.amount);
        } else {
            callback.payFail("not paid");
        }
    }

    public void enterGame(Activity activity, LdGameInfo gameInfo, EntryCallback callback) {
        callback.callback(0, "ok");
    }

    public void showExitView(Activity activity, ExitCallBack callBack) {
        callBack.onFinish(0, "exit");
    }

    public void showFloatView(Activity activity) {
    }

    public void hideFlowView(Activity activity) {
    }

    public void DoRelease(Activity activity) {
    }
}
