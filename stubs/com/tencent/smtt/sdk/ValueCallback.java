// Stand-in for the third-party web view SDK (com.tencent.smtt): value callback.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
