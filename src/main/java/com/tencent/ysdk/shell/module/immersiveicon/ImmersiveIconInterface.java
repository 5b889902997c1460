/*
 * What the immersive icon implementation provides: running an action by tag, with or without extra
 * data, reporting its version, and registering and notifying state-change listeners.
 */
package com.tencent.ysdk.shell.module.immersiveicon;

import com.tencent.ysdk.module.immersiveicon.OnStateChangeListener;

import java.util.HashMap;

public interface ImmersiveIconInterface {
    void performImmersiveIconAction(String tag);

    void performImmersiveIconAction(String tag, HashMap<String, String> extraData);

    String getImmersiveIconVersion();

    void regOnStateChangeListener(OnStateChangeListener listener);

    void notifyStateChange(String innerTag, boolean hasNew);
}
