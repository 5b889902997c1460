/*
 * Tells the game whether push started, with the result text either way.
 */
package com.peltetra.framework.controller;

/** The result of starting push. */
public interface PushListener {
    void onPushInitSuccess(String result);

    void onPushInitFail(String result);
}
