// Stand-in for the third-party pay SDK's entry point: no pay UI; a launch answers "not paid"
// unless a test's own call to setPaidForTest(true) made the next answers paid.
package com.tencent.midas.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasGameRequest;

public class APMidasPayAPI {
    private static String env = "release";
    private static boolean paid = false;

    /**
     * Does nothing; the real init sets up the pay SDK before launchPay.
     */
    public static void init(Activity activity, APMidasBaseRequest request) {
    }

    public static void setEnv(String e) {
        env = e;
    }

    public static void setLogEnable(boolean enable) {
    }

    /**
     * A fixed value, not a real plugin version.
     */
    public static String getMidasPluginVersion() {
        return "stand-in";
    }

    /** Only tests call this. */
    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    public static void launchPay(Activity activity, final APMidasBaseRequest request, final IAPMidasPayCallBack callBack) {
        final APMidasResponse response = new APMidasResponse();
        if (paid) {
            response.resultCode = 0;
            response.resultMsg = "paid";
            response.payState = 0;
            response.provideState = 0;
            if (request instanceof APMidasGameRequest) {
                response.realSaveNum = Integer.parseInt(request.saveValue);
            }
        } else {
            response.resultCode = 2;
            response.resultMsg = "not paid";
            response.payState = 1;
            response.provideState = -1;
        }
        response.extendInfo = env;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.MidasPayCallBack(response);
            }
        });
    }
}
