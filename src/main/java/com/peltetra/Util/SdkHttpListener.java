/*
 * Callback for a raw server response: the body text, or a bare error signal.
 */
package com.peltetra.Util;

/** The answer of a server call: its body, or an error. */
public interface SdkHttpListener {
    void onResponse(String response);

    void onError();
}
