/*
 * Gives callers a process-wide entry point for reporting CGI call statistics. On first use it
 * looks up the module registered as "report" and keeps it if that module implements
 * ReportInterface. Each later call is forwarded to that module, and when no such module was found
 * the calls do nothing.
 */
package com.tencent.ysdk.shell.module.report;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.shell.module.user.UserApi;

@Deprecated
@YSDKSupportVersion("1.2.0")
public class ReportApi {
	public static final String LOG_TAG = "ReportApi";
	private volatile static ReportApi instance = null;
	private ReportInterface userInterfaceImp;

	private ReportApi() {

	}

	public static ReportApi getInstance() {
		// Double-checked locking on a volatile field, with UserApi.class as the lock, so only one
		// instance is built even when callers race.
		if (instance == null) {
			synchronized (UserApi.class) {
				if (instance == null) {
					ReportApi temp = new ReportApi();
					ModuleManager moduleManager = ModuleManager.getInstance();
					if (moduleManager != null) {
						Module module = moduleManager.getModuleByName("report");
						if (module != null && module instanceof ReportInterface) {
							temp.userInterfaceImp = (ReportInterface) module;
							Logger.d("YSDK_DOCTOR", LOG_TAG);
						}
					}
					// The instance is published only after the module lookup has finished, so
					// other threads never see a half-set instance. It is kept even when the lookup
					// failed, and the lookup is never retried.
					instance = temp;
				}
			}
		}
		return instance;
	}

	@Deprecated
	public void reportCgiRealTime(String command, long startTime, long reqSize, long rspSize, int resultCode) {
		// Stays null when the "report" module was missing or had the wrong type, so the report is
		// silently dropped.
		if (userInterfaceImp != null) {
			userInterfaceImp.reportCgiRealTime(command, startTime, reqSize, rspSize, resultCode);
		}
	}

}
