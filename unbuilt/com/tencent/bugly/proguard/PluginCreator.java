/*
 * Turns a plugin config into a monitor plugin by its name. createPlugin tries the metric, stack,
 * memory, traffic and page groups in that order and returns the first non-null match. Each group
 * compares the name against its own fixed strings and returns null when none match. An unknown
 * name therefore falls through every group, is logged as a failure and yields null.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import com.tencent.rmonitor.base.config.DefaultPluginConfig;
import com.tencent.rmonitor.base.plugin.monitor.QAPMMonitorPlugin;
import com.tencent.rmonitor.common.logger.Logger;
import com.tencent.rmonitor.fd.FdLeakMonitor;
import com.tencent.rmonitor.looper.LooperMonitor;
import com.tencent.rmonitor.natmem.NatMemMonitor;

public class PluginCreator implements PluginFactory {
    public static final String LOG_TAG = "RMonitor_init";


    public final QAPMMonitorPlugin createStackPlugin(String plugin) {
        QAPMMonitorPlugin result = null;
        // Both stack names build a fresh monitor on every call.
        if ("looper_stack".equals(plugin)) {
            //主线程卡顿堆栈+主线程栈采集
            result = new LooperMonitor();
        } else if ("work_thread_lag".equals(plugin)) {
            //全线程卡顿
            result = new WorkThreadLagMonitor();
        }
        return result;
    }

    public final QAPMMonitorPlugin createMemoryPlugin(String plugin) {
        QAPMMonitorPlugin result = null;
        if ("activity_leak".equals(plugin)) {
            // Memory plugins come from getInstance or a holder rather than a constructor, unlike
            // the other groups, which construct a new object on each call.
            result = ActivityLeakMonitorHolder.holder.getInstance();
        } else if ("big_bitmap".equals(plugin)) {
            result = BigBitmapMonitor.getInstance();
        } else if ("fd_leak".equals(plugin)) {
            result = FdLeakMonitor.holder.getInstance();
        } else if ("native_memory".equals(plugin)) {
            result = NatMemMonitor.getInstance();
        } else if ("java_memory_ceiling_hprof".equals(plugin)) {
            result = JavaMemoryMonitor.getInstance();
        } else if ("asan".equals(plugin)) {
            result = AsanMonitor.getInstance();
        }
        return result;
    }

    public final QAPMMonitorPlugin createMetricPlugin(String plugin) {
        QAPMMonitorPlugin result = null;
        if ("looper_metric".equals(plugin)) {
            result = new LooperMetricMonitor();
        } else if ("memory_quantile".equals(plugin)) {
            result = new BuglyReportPlugin();
        } else if ("sub_memory_quantile".equals(plugin)) {
            result = new BuglyReportPlugin();
        } else if ("custom_event".equals(plugin)) {
            result = new CustomEventMonitor();
        }
        return result;
    }

    public final QAPMMonitorPlugin createTrafficPlugin(String plugin) {
        QAPMMonitorPlugin result = null;
        // Besides traffic and network quality, this group also answers the three battery names.
        if ("traffic".equals(plugin)) {
            result = new TrafficMonitor();
        } else if ("traffic_detail".equals(plugin)) {
            result = new TrafficDetailMonitor();
        } else if ("net_quality".equals(plugin)) {
            result = new NetQualityMonitor();
        } else if ("battery_element".equals(plugin)) {
            result = new BatteryElementMonitor();
        } else if ("battery_ele_metric".equals(plugin)) {
            result = new BatteryEleMetricMonitor();
        } else if ("battery_metric".equals(plugin)) {
            result = new BatteryMetricMonitor();
        }
        return result;
    }

    public final QAPMMonitorPlugin createPagePlugin(String plugin) {
        QAPMMonitorPlugin result = null;
        if ("page_launch".equals(plugin)) {
            result = new PageLaunchMonitor();
        }
        return result;
    }

    @Override
    public QAPMMonitorPlugin createPlugin(DefaultPluginConfig pluginConfigWrapper) {

        // A null config, or an empty or null name, returns null before any group is tried and is
        // not logged.
        if (pluginConfigWrapper == null) {
            return null;
        }

        final String plugin = pluginConfigWrapper.pluginName;
        if (TextUtils.isEmpty(plugin)) {
            return null;
        }

        // Names are distinct across groups, so the order only changes how many lookups run;
        // "fd_leak" misses metric and stack and is found in memory.
        QAPMMonitorPlugin qapmMonitorPlugin = createMetricPlugin(plugin);
        if (qapmMonitorPlugin == null) {
            qapmMonitorPlugin = createStackPlugin(plugin);
        }
        if (qapmMonitorPlugin == null) {
            qapmMonitorPlugin = createMemoryPlugin(plugin);
        }
        if (qapmMonitorPlugin == null) {
            qapmMonitorPlugin = createTrafficPlugin(plugin);
        }
        if (qapmMonitorPlugin == null) {
            qapmMonitorPlugin = createPagePlugin(plugin);
        }

        if (qapmMonitorPlugin == null) {
            // Logged at info level as "create plugin fail {name}"; the caller still receives null.
            Logger.INSTANCE.i(LOG_TAG, StringUtils.join("create plugin fail {", plugin, "}"));
        }
        return qapmMonitorPlugin;
    }
}
