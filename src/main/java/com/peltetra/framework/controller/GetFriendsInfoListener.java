/*
 * Delivers the friends data as a message string on success, or an error message.
 */
package com.peltetra.framework.controller;

/** The player's friends. */
public interface GetFriendsInfoListener {
    void onGetFriendsInfoSuccess(String msg);

    void onGetFriendsInfoFail(String msg);
}
