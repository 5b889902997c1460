/*
 * Static entry point that returns the ShareApiImpl singleton, typed as IShareApi.
 */
package com.tencent.ysdk.module.share;

import com.tencent.ysdk.shell.module.share.ShareApiImpl;

public class ShareApi {
    public static IShareApi getInstance() {
        return ShareApiImpl.getInstance();
    }
}
