package com.tencent.bugly.proguard;

import com.tencent.bugly.common.reporter.data.ReportData;

public interface ReportCallback {
    /**
     * @param type 上报的类型
     * @param data 上报的数据
     */
    void report(String type, ReportData data);
}
