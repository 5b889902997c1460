/*
 * Callback that receives one elapsed time value as a long.
 */
package com.tencent.bugly.proguard;

public interface TimeListener {
    void onElapsed(long elapsed);
}
