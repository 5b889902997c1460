// Stand-in for the Gionee cashier: no pay UI; a pay answers "not paid" unless a test's own call
// to setPaidForTest(true) made the next answers paid.
package com.gionee.gamesdk.floatwindow;

import android.app.Activity;

public class GamePayManager {
    private static final GamePayManager instance = new GamePayManager();
    private static boolean paid = false;

    public static GamePayManager getInstance() {
        return instance;
    }

    /** Only tests call this. */
    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    public void pay(Activity activity, String orderData, GamePayCallBack callBack) {
        callBack.onCreateOrderSuccess(orderData);
        if (paid) {
            callBack.onPaySuccess();
        } else {
            callBack.onPayFail(new Exception("not paid"));
        }
    }
}
