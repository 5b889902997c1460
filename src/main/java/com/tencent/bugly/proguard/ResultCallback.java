/*
 * Callback contract that receives one untyped result object through onResult.
 */
package com.tencent.bugly.proguard;

public interface ResultCallback {

    void onResult(Object result);
}
