// Stand-in for the 233 Leyuan SDK: no screens. Init keeps the app key it is given and succeeds, a
// login answers with a user made up from that key, a pay answers "not paid" unless a test's own
// call to setPaidForTest(true) made the next answers paid (0), and the exit request answers "exit".
package com.meta.android.mpg.common;

import android.app.Activity;

import com.meta.android.mpg.account.callback.AccountChangedListener;
import com.meta.android.mpg.account.callback.LoginResultCallback;
import com.meta.android.mpg.account.model.UserInfo;
import com.meta.android.mpg.common.callback.OnExitCallback;
import com.meta.android.mpg.initialize.InitCallback;
import com.meta.android.mpg.payment.callback.PayResultCallback;
import com.meta.android.mpg.payment.model.PayInfo;

import java.util.ArrayList;
import java.util.List;

public class MetaApi {
    private static String appKey;
    private static boolean paid = false;
    private static final List<AccountChangedListener> listeners = new ArrayList<>();

    /** Only tests call this. */
    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    public static void initMetaSdk(Activity activity, String key, String appId, InitCallback callback) {
        appKey = key;
        callback.onInitializeSuccess();
    }

    public static void registerAccountChangedListener(AccountChangedListener listener) {
        listeners.add(listener);
    }

    public static void unregisterAccountChangedListener(AccountChangedListener listener) {
        listeners.remove(listener);
    }

    public static void login(Activity activity, LoginResultCallback callback) {
        if (appKey == null) {
            callback.loginFail(-1, "not initialized");
            return;
        }
        UserInfo user = new UserInfo();
        user.uid = "233-" + Math.abs(appKey.hashCode());
        user.sid = "sid-" + user.uid;
        user.userName = "Leyuan " + user.uid;
        callback.loginSuccess(user);
    }

    public static void pay(Activity activity, PayInfo payInfo, PayResultCallback callback) {
        if (paid) {
            callback.onPayResult(0, "paid");
        } else {
            callback.onPayResult(-1, "not paid");
        }
    }

    public static void exitGame(Activity activity, OnExitCallback callback) {
        callback.exitGame();
    }
}
