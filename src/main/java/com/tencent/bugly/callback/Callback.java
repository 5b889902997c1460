/*
 * Receives lag data as JSON; the two constants name the frame and message lag rates.
 */
package com.tencent.bugly.callback;

import org.json.JSONObject;

/**
 * 卡顿相关的回调
 */
public interface Callback {

    /**
     * Main Ui卡顿率
     */
    String FRAME_LAG = "frame_lag";

    /**
     * Msg卡顿率
     */
    String MSG_LAG = "msg_lag";


    void onCallback(JSONObject json);

}
