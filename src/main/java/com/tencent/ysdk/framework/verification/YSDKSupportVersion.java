/*
 * Marks code with a version string. CLASS retention keeps it in class files but out of runtime
 * reflection.
 */
package com.tencent.ysdk.framework.verification;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 接口开始支持的YSDK版本
 */
@Retention(RetentionPolicy.CLASS)
public @interface YSDKSupportVersion {
    String value();
}
