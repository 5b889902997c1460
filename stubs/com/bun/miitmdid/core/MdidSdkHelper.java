// Stand-in for the MSA device-id SDK (1.1.0 API): reports the device's ids, kept by standin.DeviceIds, to the listener.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import standin.DeviceIds;

public class MdidSdkHelper {

    private static volatile boolean certAccepted;

    public static boolean InitCert(Context context, String certPem) {
        certAccepted = certPem != null && CertChecker.accepts(certPem);
        return certAccepted;
    }

    /** The stand-in reads its ids at once, so there is nothing to time out. */
    public static void setGlobalTimeout(long timeoutMs) {
    }

    /** Reports the ids through listener.onSupport before returning, once a certificate is accepted. */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (!certAccepted) {
            return InfoCode.CERT_INVALID;
        }
        final Context app = context.getApplicationContext();
        listener.onSupport(new IdSupplier() {
            @Override
            public boolean isSupported() {
                return true;
            }

            @Override
            public String getOAID() {
                return DeviceIds.get(app, "oaid");
            }

            @Override
            public String getVAID() {
                return DeviceIds.get(app, "vaid");
            }

            @Override
            public String getAAID() {
                return DeviceIds.get(app, "aaid");
            }
        });
        return InfoCode.RESULT_SYNC;
    }
}
