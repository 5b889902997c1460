/*
 * Only sets the module name used for lookup, h5game.
 */
package com.tencent.ysdk.shell.module.h5game;

import com.tencent.ysdk.shell.module.Module;

/**
 * H5游戏模块，在ModuleManager中预加载，本包中无其他行为
 */
public class H5GameModule extends Module {
    public H5GameModule() {
        name = "h5game";
    }
}
