package com.tencent.bugly.proguard;

/**
 * 门限检测定义相关的类。
 */

public interface ThresholdChecker {
    /**
     * 是否允许上报
     *
     * @param reportType 上报的类型
     * @param sdkId      业务id
     * @return 是否允许上报
     */
    boolean isAllowed(String reportType, int sdkId);
}
