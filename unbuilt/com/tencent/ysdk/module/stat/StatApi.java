/*
 * Gives callers statistics reporting and device identifiers. getInstance lazily builds one shared
 * wrapper, using double-checked locking on the class. It binds that wrapper to the "stat" module
 * from ModuleManager when that module implements StatInterface. The instance methods forward to
 * the bound module and return an empty or false result when none was bound. The static helpers
 * read device values directly and handle their own exceptions.
 */
package com.tencent.ysdk.module.stat;

import android.os.Build;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.libware.apk.ApkHelper;
import com.tencent.ysdk.libware.device.DeviceUtils;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.ModuleManager;

import java.util.Map;

@YSDKSupportVersion("1.0.0")
public class StatApi
{
	/**
	 * Set once in getInstance and left null if no matching "stat" module was registered at that
	 * moment; every instance method checks it before delegating.
	 */
	private StatInterface statInterfaceImp;

	/**
	 * volatile, so the unlocked read in getInstance sees a fully built wrapper, with its
	 * statInterfaceImp already set.
	 */
	private static volatile StatApi instance = null;


	private StatApi()
	{

	}

	public static StatApi getInstance()
	{
		if (instance == null)
		{
			synchronized (StatApi.class)
			{
				if (instance == null)
				{
					StatApi api = new StatApi();
					ModuleManager manager = ModuleManager.getInstance();
					if (manager != null)
					{
						BaseModule m = manager.getModule("stat");
						if (m != null && m instanceof StatInterface)
						{
							api.statInterfaceImp = (StatInterface) m;
							Logger.debug("YSDK_DOCTOR", "StatApi");
						}
					}
					// Published even when no module was bound, so every later call keeps taking
					// the fallback branches instead of looking the module up again.
					instance = api;
				}
			}
		}

		return instance;

	}
	
	
		public String getIMEI()
		{
			String v = "";
			if (statInterfaceImp != null)
				v = statInterfaceImp.getIMEI();
			// The no-module case and an empty value from the module both come back as the empty
			// string.
			return StringUtil.isEmpty(v) ? "" : v;
		}

		/**
		 * Static, so it works without a bound module; an exception from DeviceUtils is printed and
		 * the empty string is returned.
		 */
		public static String getQImei()
		{
			String v = "";
			try {
				v = DeviceUtils.getQImei();
			}catch (Exception e){
				e.printStackTrace();
			}

			return v;
		}

		public static String getSN() {
			String v = "";
			try {
				v = Build.SERIAL;
			}catch (Exception e){
				e.printStackTrace();
			}
			return v;
		}


		public void reportEvent(String eventId, Map params, boolean isRealTime)
		{

			if (statInterfaceImp != null)
			{
				statInterfaceImp.reportEvent(eventId, params, isRealTime);
			}

		}

		/**
		 * Returns false when no module is bound; otherwise it returns whatever the module's
		 * reporting call returns.
		 */
		public boolean reportEvent(String eventId, boolean success, long elapse, long size, Map params,
				Map privateParams, boolean isRealTime)
		{
			if (statInterfaceImp != null)
			{
				return statInterfaceImp.reportEvent(eventId, success, elapse, size, params, privateParams, isRealTime);
			}
			return false;
		}

		public static String getYYBInstallState()
		{

			String ret = "";
			try
			{
				// Gives "1" when getYybInstallInfo returns non-null and "0" otherwise. Any
				// Throwable is passed to StatReporter and also mapped to "0", so only those two
				// strings are ever returned.
				ret = ApkHelper.getYybInstallInfo() != null ? String.valueOf(1) : String.valueOf(0);
			}catch (Throwable e){
				StatReporter.reportException(null, e);
				ret = String.valueOf(0);
			}
			return ret;
		}

}
