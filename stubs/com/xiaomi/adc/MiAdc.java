// Stand-in for the Xiaomi pay SDK: no pay UI; a pay answers "failed" unless a test's own call to
// setPaidForTest(true) made the next answers paid.
package com.xiaomi.adc;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class MiAdc {
    private static boolean paid = false;

    /** Only tests call this. */
    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    public static void acceptUserPrivacy(Activity activity) {
    }

    public static void pay(Activity activity, MiBuyInfo info, MiAdcPayResultListener listener) {
        if (paid) {
            listener.onPaySucceed(info.cpOrderId);
        } else {
            listener.onPayFailed(new MiAdcError(-18006, "not paid"));
        }
    }
}
