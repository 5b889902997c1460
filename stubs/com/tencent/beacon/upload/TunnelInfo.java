// Stand-in for the third-party statistics SDK's extra report channel.
package com.tencent.beacon.upload;

public class TunnelInfo {
    public final String appKey;

    public TunnelInfo(String appKey) {
        this.appKey = appKey;
    }
}
