// Stand-in for the Aliyun phone-number auth SDK (com.mobile.auth.gatewayauth): one-click login.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The carrier tells the phone's own number: here it is the number the device's TelephonyManager
 * knows. With an app key set and that number known, getLoginToken answers code 8000 and a token
 * that stands for the number (its Base64); otherwise it fails with an empty code.
 */
public class PhoneNumberAuthHelper {
    private final Context context;
    private final TokenResultListener listener;
    private String secret;

    private PhoneNumberAuthHelper(Context context, TokenResultListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(context, listener);
    }

    public void setAuthSDKInfo(String secret) {
        this.secret = secret;
    }

    /**
     * True when a key is set and the device has a SIM with a known number.
     */
    public boolean checkEnvAvailable() {
        return !TextUtils.isEmpty(secret) && !TextUtils.isEmpty(phoneNumber());
    }

    public void getLoginToken(Context context, int timeoutMillis) {
        JSONObject result = new JSONObject();
        try {
            if (checkEnvAvailable()) {
                result.put("code", "8000").put("msg", "获取token成功")
                        .put("token", Base64.encodeToString(phoneNumber().getBytes(), Base64.NO_WRAP));
                listener.onTokenSuccess(result.toString());
            } else {
                result.put("code", "").put("msg", "无法获取本机号码");
                listener.onTokenFailed(result.toString());
            }
        } catch (JSONException e) {
            listener.onTokenFailed("{}");
        }
    }

    private String phoneNumber() {
        // The number is read from the SIM through TelephonyManager, whereas the Aliyun SDK gets a
        // one-time token over the carrier's mobile network, and a server exchanges that token for
        // the number.
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return telephony == null ? null : telephony.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }
}
