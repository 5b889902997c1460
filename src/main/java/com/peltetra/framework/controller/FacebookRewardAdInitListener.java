/*
 * Reports whether the reward ad setup succeeded, with a message either way.
 */
package com.peltetra.framework.controller;

/** The result of the Facebook reward ad's init. */
public interface FacebookRewardAdInitListener {
    void onFacebookRewardAdInitSuccess(String msg);

    void onFacebookRewardAdInitFail(String msg);
}
