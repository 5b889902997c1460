/*
 * Keeps one static PhoneNumberAuthHelper created by initAliAuthSdk; its token listener passes
 * success and failure strings to whichever AliAuthCallback was set last. initAliAuthSdk must run
 * before getLoginToken, which does nothing while the helper is null. The callback may be set
 * before or after init, and results that arrive while none is set are dropped.
 */
package cn.draritro.gamesdk.k3.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;

/**
 * One-click phone login through the phone-number auth SDK: the token result goes to the callback
 * the login screen sets.
 */
public class AliAuthUtils {
    /** The device can do one-click login (SIM and key present). */
    public static boolean isGetSIMOK;
    private static PhoneNumberAuthHelper authHelper;
    private static AliAuthCallback callback;

    public interface AliAuthCallback {
        void onTokenSuccess(String result);

        void onTokenFailed(String result);
    }

    /**
     * The handler and the screen size are for the SDK's own auth page, which the login screen
     * handles through the handler's messages.
     */
    public static void initAliAuthSdk(Context context, Handler handler, int width, int height, String key) {
        authHelper = PhoneNumberAuthHelper.getInstance(context, new TokenResultListener() {
            @Override
            public void onTokenSuccess(String result) {
                if (callback != null) {
                    callback.onTokenSuccess(result);
                }
            }

            @Override
            public void onTokenFailed(String result) {
                if (callback != null) {
                    callback.onTokenFailed(result);
                }
            }
        });
        authHelper.setAuthSDKInfo(key);
        // Set only here, so it stays false until init has run and reflects the check made at that
        // moment.
        isGetSIMOK = authHelper.checkEnvAvailable();
    }

    public static void setCallback(AliAuthCallback aliAuthCallback) {
        callback = aliAuthCallback;
    }

    public static PhoneNumberAuthHelper getPhoneNumberAuthHelper() {
        return authHelper;
    }

    public static void getLoginToken(Activity activity) {
        if (authHelper != null) {
            // 5000 is the time limit, in milliseconds, given to the SDK for this token request.
            authHelper.getLoginToken(activity, 5000);
        }
    }
}
