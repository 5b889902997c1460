/*
 * Delivers the profile as a message string on success, or an error message.
 */
package com.peltetra.framework.controller;

/** The player's own social profile. */
public interface GetMyInfoListener {
    void onGetMyInfoSuccess(String msg);

    void onGetMyInfoFail(String msg);
}
