/*
 * Loads and hides an icon, and shows a bubble for a message-box MsgItem.
 */
package com.tencent.ysdk.module.icon;

import com.tencent.ysdk.module.msgbox.MsgItem;

public interface IIconApi {
    void loadIcon();

    void hideIcon();

    void showIconBubble(MsgItem msgItem);
}
