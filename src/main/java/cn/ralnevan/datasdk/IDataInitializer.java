/*
 * Contract for a worker that is initialized with context and package info, accepts log entries,
 * and is released.
 */
package cn.ralnevan.datasdk;

import android.content.Context;

import cn.draritro.apm.datasdk.entity.PackageInfo;

/**
 * @Description 管理DataSdk任务的初始化和终止
 */

public interface IDataInitializer {

    void initWith(Context context, PackageInfo packageInfo);

    void enqueue(LogEntry entry);

    void release();
}
