/*
 * A callback with one method for each share outcome, each given a message string.
 */
package com.peltetra.framework.controller;

/** The result of a share. */
public interface ShareListener {
    void onShareSuccess(String msg);

    void onShareFail(String msg);
}
