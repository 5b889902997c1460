// Stand-in for the LieBao pay plugin: no pay UI; a pay answers the SDK listener "not paid" (0)
// unless a test's own call to setPaidForTest(true) made the next answers paid (1).
package com.lb.sdk.plugin;

import com.lb.sdk.LBSDK;
import com.lb.sdk.bean.PayParams;
import com.lb.sdk.bean.Response;

public class LBPay {
    private static final LBPay instance = new LBPay();
    private static boolean paid = false;

    public static LBPay getInstance() {
        return instance;
    }

    /** Only tests call this. */
    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    public void pay(PayParams params) {
        LBSDK.getInstance().getListener().onPayResult(paid ? new Response(1, "paid " + params.attach)
                : new Response(0, "not paid"));
    }
}
