// Stand-in for the third-party web view SDK (com.tencent.smtt): SSL error, over the system one.
package com.tencent.smtt.export.external.interfaces;

public class SslError {
    public final android.net.http.SslError error;

    public SslError(android.net.http.SslError error) {
        this.error = error;
    }

    public int getPrimaryError() {
        return error.getPrimaryError();
    }
}
