/*
 * A callback with one method for each upload outcome, each given the module name and the content
 * that was reported.
 */
package com.tencent.bugly.common.reporter.upload;

/**
 * Told by UploadListenerMng how each report upload ended.
 */
public interface IUploadListener {

    void onReportFailure(String module, String content);

    void onReportSuccess(String module, String content);
}
