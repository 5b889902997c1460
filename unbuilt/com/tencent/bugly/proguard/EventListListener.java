/*
 * Listener that receives a batch of EventRecord objects in one call.
 */
package com.tencent.bugly.proguard;

import com.tencent.rmonitor.base.plugin.listener.IBaseListener;

import java.util.List;

public interface EventListListener extends IBaseListener {
    void onEvents(List<EventRecord> list);
}
