/*
 * Receives fd analysis results along with a type and an error message.
 */
package com.tencent.bugly.proguard;

import java.util.List;

public interface DataCallback {
    void onDataReady(final int type, final String errorMessage, final List<FdAnalysisResult> result);
}
