/*
 * Callback that receives a CertificationRect, which holds either an error code and message or the
 * real-name and adult flags.
 */
package com.tencent.ysdk.module.antiaddiction.listener;

import com.tencent.ysdk.module.antiaddiction.model.CertificationRect;

public interface QueryCertificationCallback {
    void onResult(CertificationRect rect);
}
