/*
 * Fields of one instruction-execution report. reportExecute fills execTime in seconds, and strings
 * default to empty.
 */
package com.tencent.ysdk.shell.module.antiaddiction.impl.http.requestparam;

import com.tencent.ysdk.framework.common.ePlatform;

public class ReportExecuteRequestParam {
    public String ruleName = "";
    public String instrTraceId = "";
    public long execTime;
    public ePlatform platform = ePlatform.None;
    public String openId = "";
}
