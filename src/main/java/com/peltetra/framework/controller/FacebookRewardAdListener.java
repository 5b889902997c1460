/*
 * Reports the outcome of one reward ad as success or failure, with a message.
 */
package com.peltetra.framework.controller;

/** The result of a Facebook reward ad. */
public interface FacebookRewardAdListener {
    void onFacebookRewardAdSuccess(String msg);

    void onFacebookRewardAdFail(String msg);
}
