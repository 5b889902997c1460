/*
 * Declares reading the icon version, triggering a feature by tag with or without a map of extra
 * string data, and registering a listener for tagged state changes.
 */
package com.tencent.ysdk.module.immersiveicon;

import java.util.HashMap;

public interface IImmersiveIconApi {
    String getIconVersion();

    void performFeature(String tag);

    void performFeature(String tag, HashMap<String, String> extraData);

    void regOnStateChangeListener(OnStateChangeListener listener);
}
