// Stand-in for the third-party web view SDK (com.tencent.smtt): SSL error handler, over the system one.
package com.tencent.smtt.export.external.interfaces;

public class SslErrorHandler {
    final android.webkit.SslErrorHandler handler;

    public SslErrorHandler(android.webkit.SslErrorHandler handler) {
        this.handler = handler;
    }

    public void cancel() {
        handler.cancel();
    }
}
