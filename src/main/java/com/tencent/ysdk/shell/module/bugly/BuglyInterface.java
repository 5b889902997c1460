/*
 * Single hook for handing a BuglyListener to the module that implements it.
 */
package com.tencent.ysdk.shell.module.bugly;

import com.tencent.ysdk.module.bugly.BuglyListener;

public interface BuglyInterface {
    void setBuglyListener(BuglyListener listener);
}
