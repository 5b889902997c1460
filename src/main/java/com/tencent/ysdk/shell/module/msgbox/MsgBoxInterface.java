/*
 * Shows a message either from a MsgItem or from its JSON text.
 */
package com.tencent.ysdk.shell.module.msgbox;

import com.tencent.ysdk.module.msgbox.MsgItem;

public interface MsgBoxInterface {
    void showObjMsg(MsgItem msgItem);

    void showJsonMsg(String json);
}
