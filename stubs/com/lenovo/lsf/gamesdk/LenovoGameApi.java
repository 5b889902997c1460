// Stand-in for the Lenovo game SDK: no account or pay screens. The auto login answers with a
// token made up from the app id given to doInit; a pay answers "not paid" (1003) unless a test's
// own call to setPaidForTest(true) made the next answers paid (1001); the quit request answers
// "quit".
package com.lenovo.lsf.gamesdk;

import android.app.Activity;

public class LenovoGameApi {
    private static String appId;
    private static boolean paid = false;

    /** Only tests call this. */
    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    public static void doInit(Activity activity, String id, String appKey) {
        appId = id;
    }

    public static void doAutoLogin(Activity activity, IAuthResult result) {
        if (appId == null) {
            result.onFinished(false, null);
            return;
        }
        result.onFinished(true, "lpsust-" + appId);
    }

    public static void doPay(Activity activity, String appKey, GamePayRequest request, IPayResult result) {
        if (paid) {
            result.onPayResult(1001, "RSA", String.valueOf(request.getParam("exorderno")));
        } else {
            result.onPayResult(1003, "RSA", "not paid");
        }
    }

    public static void doQuit(Activity activity, IAuthResult result) {
        result.onFinished(true, appId);
    }
}
