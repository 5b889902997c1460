/*
 * Fields that judgeTiming fills for one timing report; strings and platform default to empty and
 * None rather than null.
 */
package com.tencent.ysdk.shell.module.antiaddiction.impl.http.requestparam;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * 游戏时长判定参数：factType 11 开始，12 进行中，13 结束；duration 为本段时长（秒）
 */
public class JudgeTimingRequestParam {
    public String context = "";
    public int factType;
    public long duration;
    public int visitorSwitch;
    public ePlatform platform = ePlatform.None;
    public String openId = "";
}
