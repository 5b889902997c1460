// Stand-in for the third-party web view SDK (com.tencent.smtt): resource response, over the system one.
package com.tencent.smtt.export.external.interfaces;

public class WebResourceResponse {
    final android.webkit.WebResourceResponse response;

    public WebResourceResponse(android.webkit.WebResourceResponse response) {
        this.response = response;
    }

    public int getStatusCode() {
        return response.getStatusCode();
    }
}
