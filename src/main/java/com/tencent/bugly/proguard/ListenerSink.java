/*
 * Declares two boolean checks, accept and reject, applied to an untyped listener object.
 */
package com.tencent.bugly.proguard;

public interface ListenerSink {

    public boolean accept(Object listener);

    public boolean reject(Object listener);
}
