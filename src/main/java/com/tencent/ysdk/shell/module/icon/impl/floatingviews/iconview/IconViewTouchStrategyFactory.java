/*
 * Builds the common touch strategy on the plugin context of the given YSDKSystem, a new instance
 * per call.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import com.tencent.ysdk.shell.framework.YSDKSystem;

public class IconViewTouchStrategyFactory {
    public static IconViewTouchStrategy getCommonTouchStrategy(YSDKSystem system,
            IconViewTouchStrategy.IconViewTouchCallback callback) {
        return new IconViewCommonTouchStrategy(system.getPluginContext(), callback);
    }
}
