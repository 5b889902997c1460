/*
 * Receives a tag and a flag that says whether that tag has something new.
 */
package com.tencent.ysdk.module.immersiveicon;

public interface OnStateChangeListener {
    void onStateChange(String tag, boolean hasNew);
}
