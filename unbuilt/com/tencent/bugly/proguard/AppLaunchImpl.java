/*
 * Implements AppLaunch by forwarding every call to the AppLaunchManager singleton, to its tag or
 * span tracker, or to AppLaunchMonitorInstaller for install; no state is kept here.
 */
package com.tencent.bugly.proguard;

import android.content.Context;

import com.tencent.bugly.launch.AppLaunch;
import com.tencent.rmonitor.launch.AppLaunchMonitorInstaller;

public class AppLaunchImpl implements AppLaunch {

    @Override
    public void addTag(String tag) {
        AppLaunchManager.getInstance().tagTracker.add(tag);
    }

    @Override
    public void endSpanFromLaunch(String name) {
        // Ending a span from launch goes through the manager itself, while spanEnd below goes
        // straight to the span tracker.
        AppLaunchManager.getInstance().endSpan(name);
    }


    @Override
    public void install(Context context) {
        AppLaunchMonitorInstaller.install(context);
    }

    @Override
    public void reportAppFullLaunch() {
        AppLaunchManager.getInstance().reportFullLaunch();
    }

    @Override
    public void spanEnd(String name) {
        AppLaunchManager.getInstance().spanTracker.end(name);
    }

    @Override
    public void spanStart(String name, String category) {
        AppLaunchManager.getInstance().spanTracker.start(name, category);
    }

}
