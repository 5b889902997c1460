/*
 * Parses a timing-judgement reply. It reads the shared base fields first, then the same judge
 * model used at login, so context and instructions read alike, and then the duration and interval
 * numbers.
 */
package com.tencent.ysdk.shell.module.antiaddiction.impl.http.response;

import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.module.antiaddiction.impl.model.LoginJudgeModel;

/**
 * 游戏时长判定应答：context（下次判定带回），duration 累计时长（秒），interval 下次判定间隔（秒），
 * instructions 指令
 */
public class JudgeTimingResponse extends HttpResponse {
    public LoginJudgeModel judge;
    public int duration;
    public int interval;

    @Override
    public void parseJson(SafeJSONObject json) {
        parseBaseJson(json);
        judge = new LoginJudgeModel(json);
        duration = json.optInt("duration");
        // A zero or negative interval makes AntiAddictModule fall back to its 300-second default.
        interval = json.optInt("interval");
    }
}
