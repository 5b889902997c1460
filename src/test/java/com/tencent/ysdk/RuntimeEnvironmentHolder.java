/*
 * Gives the package's tests the running Robolectric application through one static call.
 */
package com.tencent.ysdk;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

final class RuntimeEnvironmentHolder {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
