/*
 * Contract for reporting one backend call's timing, request and response sizes, and result code in
 * real time.
 */
package com.tencent.ysdk.shell.module.report;

public interface ReportInterface {
    void reportCgiRealTime(String command, long startTime, long reqSize, long rspSize, int resultCode);
}
