// Stand-in for the TapTap login: no login screen. A login answers the registered callback with a
// token and profile made up from the client id given to init; every player has test
// qualification; logout forgets the token.
package com.taptap.sdk;

import android.app.Activity;

import com.taptap.sdk.net.Api;

public class TapLoginHelper {
    private static String clientId;
    private static TapLoginResultCallback loginCallback;
    private static AccessToken currentToken;
    private static Profile currentProfile;

    public interface TapLoginResultCallback {
        void onLoginSuccess(AccessToken token);

        void onLoginCancel();

        void onLoginError(AccountGlobalError error);
    }

    public static void init(Activity activity, String id) {
        clientId = id;
    }

    public static void registerLoginCallback(TapLoginResultCallback callback) {
        loginCallback = callback;
    }

    public static void startTapLogin(Activity activity, String[] permissions) {
        if (clientId == null) {
            loginCallback.onLoginError(new AccountGlobalError("not initialized"));
            return;
        }
        String openid = "tap-" + Math.abs(clientId.hashCode());
        currentToken = new AccessToken();
        currentToken.kid = "kid-" + openid;
        currentToken.access_token = "token-" + openid;
        currentToken.token_type = "mac";
        currentToken.mac_key = "mac-" + openid;
        currentToken.mac_algorithm = "hmac-sha-1";
        currentProfile = new Profile(openid, "union-" + openid);
        loginCallback.onLoginSuccess(currentToken);
    }

    public static void getTestQualification(Api.ApiCallback<Boolean> callback) {
        callback.onSuccess(currentToken != null);
    }

    public static AccessToken getCurrentAccessToken() {
        return currentToken;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void logout() {
        currentToken = null;
        currentProfile = null;
    }
}
