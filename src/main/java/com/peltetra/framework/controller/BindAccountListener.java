/*
 * Callback reporting an account bind as success, failure or cancel.
 */
package com.peltetra.framework.controller;

/** The result of binding an account. */
public interface BindAccountListener {
    void onBindSuccess(String msg);

    void onBindFail(String msg);

    void onBindcancel();
}
