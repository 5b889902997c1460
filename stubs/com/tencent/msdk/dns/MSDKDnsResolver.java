// Stand-in for the third-party HTTP DNS resolver: resolves nothing, so the host is kept
// ("0;0" is its answer for no address).
package com.tencent.msdk.dns;

import android.content.Context;

public class MSDKDnsResolver {
    private static final MSDKDnsResolver instance = new MSDKDnsResolver();

    public static MSDKDnsResolver getInstance() {
        return instance;
    }

    /**
     * Arguments are ignored; the real resolver sets itself up here.
     */
    public void init(Context context, String appKey, boolean debug, int timeoutMs) { }

    public void WGSetDnsOpenId(String openId) { }

    public String getAddrByName(String host) {
        return "0;0";
    }
}
