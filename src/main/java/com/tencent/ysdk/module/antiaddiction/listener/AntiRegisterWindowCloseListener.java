/*
 * A single no-argument callback, onWindowClose, for a window-close notification.
 */
package com.tencent.ysdk.module.antiaddiction.listener;

public interface AntiRegisterWindowCloseListener {
    void onWindowClose();
}
