/*
 * Wraps a token result listener and two strings as a task whose a() step runs in native code.
 */
package com.mobile.auth.gatewayauth.utils;

import com.mobile.auth.gatewayauth.TokenResultListener;

public final class Checker$1 extends ListenerTasks.Task {
    public final /* synthetic */ TokenResultListener val$a;
    public final /* synthetic */ String val$b;
    public final /* synthetic */ String val$c;

    static {
        // Runs once at class initialization, so the native a() is bound before any instance can
        // call it.
        System.loadLibrary("alicomphonenumberauthsdk-log-release_alijtca_plus");
    }

    public Checker$1(TokenResultListener superCheckerlistener, TokenResultListener listener, String str, String str2) {
        super(superCheckerlistener);
        val$a = listener;
        val$b = str;
        val$c = str2;
    }

    @Override
    public native void a();
}
