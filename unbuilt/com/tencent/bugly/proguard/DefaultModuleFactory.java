/*
 * Maps string names to newly built task and transport objects. createTask returns a fresh instance
 * for each of seven known names, and createTransport builds a FeatureSwitch, passing the name
 * along, only for "http". Any other name, including null, yields null, since each comparison calls
 * equals on the literal.
 */
package com.tencent.bugly.proguard;

public class DefaultModuleFactory implements ItemProvider {
    @Override
    public BaseReportItem createTask(String name) {
        if ("crash".equals(name)) {
            return new CrashTask();
        }
        if ("emulator".equals(name)) {
            return new EmulatorTask();
        }
        if ("application_exit".equals(name)) {
            return new AppExitTask();
        }
        if ("crash_report".equals(name)) {
            return new CrashModuleConfig();
        }
        if ("error_report".equals(name)) {
            return new ErrorReportConfig();
        }
        if ("userinfo_report".equals(name)) {
            return new UserInfoConfig();
        }
        if ("replay_report".equals(name)) {
            return new ReplayReportConfig();
        }
        return null;
    }

    @Override
    public BaseConfig createTransport(String name) {
        if ("http".equals(name)) {
            return new FeatureSwitch(name);
        }
        return null;
    }
}
