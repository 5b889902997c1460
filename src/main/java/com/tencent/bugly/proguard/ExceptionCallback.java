/*
 * Callback contract that receives an exception through its single method.
 */
package com.tencent.bugly.proguard;

public interface ExceptionCallback {

    void onError(Exception e);
}
