// Stand-in for the third-party sign-in and share SDK (com.tencent.tauth): no client app or auth server here, so a
// login completes at once with the openid of the one user here and tokens this stand-in issues, and a share completes
// at once. Results are posted to the main looper, as the SDK's activity results arrive.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    private final String appId;
    private String openId;
    private String accessToken;
    private long expiresAt;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expiresAt;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String token, String expiresInSeconds) {
        accessToken = token;
        expiresAt = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000L;
    }

    public void logout(Context context) {
        openId = null;
        accessToken = null;
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject result = new JSONObject();
        try {
            String id = UUID.nameUUIDFromBytes((appId + "/" + activity.getPackageName()).getBytes("UTF-8"))
                    .toString().replace("-", "").toUpperCase();
            result.put("openid", id);
            result.put("access_token", UUID.randomUUID().toString().replace("-", ""));
            result.put("expires_in", "7776000");
            result.put("pay_token", UUID.randomUUID().toString().replace("-", ""));
            result.put("pf", "desktop_m_qq-" + appId + "-android");
            result.put("pfkey", UUID.randomUUID().toString().replace("-", ""));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(result);
            }
        });
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        share(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, final IUiListener listener) {
        share(listener);
    }

    private void share(final IUiListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(new JSONObject());
            }
        });
    }

    /**
     * This stub always returns false and never calls the listener, since login and share results
     * are posted directly; the real SDK reads the login or share result from the returned intent
     * and calls the listener.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
