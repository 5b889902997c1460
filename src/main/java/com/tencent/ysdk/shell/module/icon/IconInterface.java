/*
 * Operations the floating-icon implementation must provide: creating and removing it, lifecycle
 * forwarding, state and bubble notices, and forced pop-ups.
 */
package com.tencent.ysdk.shell.module.icon;

import com.tencent.ysdk.module.msgbox.MsgItem;

public interface IconInterface {
    void createGameAssistant();

    void removeGameAssistant();

    String getIconVersion();

    void notifyStateChange(String innerTag, boolean hasNew);

    void showIconBubble(MsgItem msgItem);

    void onResume();

    void onPause();

    void onDestroy();

    void showForcePopWindow(int showTiming);
}
