/*
 * Holds DelayReport objects in a FIFO queue until the YSDK system reports that it is initialised,
 * then runs them in insertion order. The manager itself is a lazily created singleton.
 */
package com.tencent.ysdk.shell.module.stat.delayreport;

import com.tencent.ysdk.module.stat.DelayReport;
import com.tencent.ysdk.shell.framework.YSDKSystem;

import java.util.ArrayDeque;
import java.util.Queue;

public class DelayReportManager {
	private static volatile DelayReportManager instance;
	private static final String TAG = "DelayReportManager";
	private Queue<DelayReport> delayReportQueue = new ArrayDeque<>();

	private DelayReportManager() {
	}

	public static DelayReportManager getInstance() {
		if (instance == null) {
			synchronized (DelayReportManager.class) {
				if (instance == null) {
					instance = new DelayReportManager();
				}
			}
		}
		return instance;
	}

	public void addDelayReport(DelayReport report) {
		delayReportQueue.add(report);
	}

	/**
	 * Before init this returns and leaves the queue intact for a later call. After init it drains
	 * the queue, removing each report before executing it, so the loop runs every queued report
	 * only once.
	 */
	public void report() {
		if (!YSDKSystem.getInstance().isInit()) {
			return;
		}
		while (!delayReportQueue.isEmpty()) {
			DelayReport report = delayReportQueue.remove();
			if (report != null) {
				report.execute();
			}
		}
	}
}
