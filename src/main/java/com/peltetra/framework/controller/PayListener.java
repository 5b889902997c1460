/*
 * Reports how one payment ended, as success, failure or cancel, each with a message.
 */
package com.peltetra.framework.controller;

/** The result of a payment. */
public interface PayListener {
    void onPaySuccess(String msg);

    void onPayFail(String msg);

    void onPayCancel(String msg);
}
