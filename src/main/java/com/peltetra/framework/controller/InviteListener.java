/*
 * Reports whether an invite went out, with a message in either case.
 */
package com.peltetra.framework.controller;

/** The result of an invite. */
public interface InviteListener {
    void onInviteSuccess(String msg);

    void onInviteFail(String msg);
}
