// Stand-in for the third-party web view SDK (com.tencent.smtt): download listener.
package com.tencent.smtt.sdk;

public interface DownloadListener extends android.webkit.DownloadListener {
}
