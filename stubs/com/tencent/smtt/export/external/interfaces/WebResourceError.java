// Stand-in for the third-party web view SDK (com.tencent.smtt): resource error, over the system one.
package com.tencent.smtt.export.external.interfaces;

public class WebResourceError {
    final android.webkit.WebResourceError error;

    public WebResourceError(android.webkit.WebResourceError error) {
        this.error = error;
    }

    public int getErrorCode() {
        return error.getErrorCode();
    }
}
