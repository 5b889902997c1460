// Stand-in for the third-party messaging app's open SDK (com.tencent.mm.opensdk)'s QR auth.
package com.tencent.mm.opensdk.diffdev;

public interface IDiffDevOAuth {
    boolean auth(String appId, String scope, String nonceStr, String timestamp, String signature, OAuthListener listener);

    boolean stopAuth();

    void removeAllListeners();
}
