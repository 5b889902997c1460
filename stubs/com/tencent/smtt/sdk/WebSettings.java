// Stand-in for the third-party web view SDK (com.tencent.smtt): settings, over the system ones (the app-cache settings the system no longer
// has are kept here only).
package com.tencent.smtt.sdk;

import android.content.Context;

public class WebSettings {
    final android.webkit.WebSettings s;

    WebSettings(android.webkit.WebSettings s) {
        this.s = s;
    }

    public static String getDefaultUserAgent(Context context) {
        return android.webkit.WebSettings.getDefaultUserAgent(context);
    }

    public void setJavaScriptEnabled(boolean b) { s.setJavaScriptEnabled(b); }
    public void setJavaScriptCanOpenWindowsAutomatically(boolean b) { s.setJavaScriptCanOpenWindowsAutomatically(b); }
    public void setUseWideViewPort(boolean b) { s.setUseWideViewPort(b); }
    public void setLoadWithOverviewMode(boolean b) { s.setLoadWithOverviewMode(b); }
    public void setDatabaseEnabled(boolean b) { s.setDatabaseEnabled(b); }
    public void setDatabasePath(String path) { }
    public void setDomStorageEnabled(boolean b) { s.setDomStorageEnabled(b); }
    public void setGeolocationEnabled(boolean b) { s.setGeolocationEnabled(b); }
    public void setAppCacheMaxSize(long size) { }
    public void setAppCachePath(String path) { }
    public void setAppCacheEnabled(boolean b) { }
    public void setAllowFileAccess(boolean b) { s.setAllowFileAccess(b); }
    public void setCacheMode(int mode) { s.setCacheMode(mode); }
    public String getUserAgentString() { return s.getUserAgentString(); }
    public void setUserAgentString(String ua) { s.setUserAgentString(ua); }
}
