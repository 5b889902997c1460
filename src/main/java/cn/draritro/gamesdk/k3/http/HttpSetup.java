/*
 * Logs whether the three hosts ApiClient builds its URLs from are set: an error naming each host
 * when any is null, and a debug line otherwise. It only logs and neither stops nor delays later
 * calls.
 */
package cn.draritro.gamesdk.k3.http;

import cn.draritro.gamesdk.base.http.HostBase;
import cn.draritro.gamesdk.k3.util.LogKKK;

/**
 * Checks the account system's servers are known before its API is used: the user, user-center
 * and pay hosts come from the SDK's domain list (HostBase).
 */
public class HttpSetup {

    public static void init() {
        if (HostBase.GNUSER_HOST == null || HostBase.KKK_UCENTER_HOST == null || HostBase.KKK_KPAY_HOST == null) {
            LogKKK.e("HttpSetup: 域名未获取 user=" + HostBase.GNUSER_HOST + " ucenter=" + HostBase.KKK_UCENTER_HOST
                    + " pay=" + HostBase.KKK_KPAY_HOST);
        } else {
            LogKKK.d("HttpSetup: user=" + HostBase.GNUSER_HOST + " ucenter=" + HostBase.KKK_UCENTER_HOST
                    + " pay=" + HostBase.KKK_KPAY_HOST);
        }
    }
}
