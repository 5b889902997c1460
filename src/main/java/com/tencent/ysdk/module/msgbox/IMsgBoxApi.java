/*
 * Declares reading the message box version and showing a message given either as a MsgItem or as a
 * JSON string.
 */
package com.tencent.ysdk.module.msgbox;

public interface IMsgBoxApi {
    String getMsgBoxVersion();

    void showMsgBoxObj(MsgItem msgItem);

    void showMsgBoxObj(String json);
}
