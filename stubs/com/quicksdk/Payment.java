// Stand-in for the QuickSDK cashier: no pay UI; a pay answers the pay notifier "failed" unless a
// test's own call to setPaidForTest(true) made the next answers paid.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
    private static final Payment instance = new Payment();
    private static boolean paid = false;

    public static Payment getInstance() {
        return instance;
    }

    /** Only tests call this. */
    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        if (paid) {
            QuickSDK.getInstance().payNotifier.onSuccess("quick-" + orderInfo.cpOrderID, orderInfo.cpOrderID,
                    orderInfo.extrasParams);
        } else {
            QuickSDK.getInstance().payNotifier.onFailed(null, orderInfo.cpOrderID, orderInfo.extrasParams);
        }
    }
}
