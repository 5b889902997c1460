/*
 * Tells the game whether init finished, with a message in either case.
 */
package com.peltetra.framework.controller;

/** The result of init. */
public interface InitListener {
    void onInitSuccess(String msg);

    void onInitFail(String msg);
}
