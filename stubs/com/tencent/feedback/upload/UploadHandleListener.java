// Stand-in for the Bugly crash reporter: the hooks it calls around an upload.
package com.tencent.feedback.upload;

public interface UploadHandleListener {

    void onUploadStart(int uploadType);

    void onUploadEnd(int uploadType, int result, long sentBytes, long receivedBytes, boolean success,
                     String message, String extra, long elapsedMs);
}
