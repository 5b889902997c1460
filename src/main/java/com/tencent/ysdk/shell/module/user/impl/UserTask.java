/*
 * Schedules automatic login as a named timer task whose run step calls
 * UserApi.getInstance().autoLogin(). The scheduling intervals come from config and are clamped to
 * fixed ranges. getNextEarlyRunTime compares against the interval stored by getMyInterval, so
 * getMyInterval must run first; otherwise the stored value is 0.
 */
package com.tencent.ysdk.shell.module.user.impl;

import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.timertask.BaseTask;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.user.UserApi;

public class UserTask extends BaseTask {


	public static final String TASK_NAME = "YSDKAutoLogin";
	/**
	 * The main interval is kept within 10 to 90, with 30 as the default.
	 */
	private static final int  TASK_AUTO_LOGIN_DEFAULT_INTERVAL = 30;
	private static final int  TASK_AUTO_LOGIN_MAX_INTERVAL = 90;
	private static final int  TASK_AUTO_LOGIN_MIN_INTERVAL = 10;
	
	private static final int  TASK_NEXT_LOGIN_DEFAULT_INTERVAL = 5;
	private static final int  TASK_NEXT_LOGIN_MAX_INTERVAL = 10;
	private static final int  TASK_NEXT_LOGIN_MIN_INTERVAL = 1;
	
	private int mRealTaskInterval = 0;

	public UserTask() {
		super(TASK_NAME);
	}
	
	@Override
	public int getMyInterval() {
		String strInterval = Config.readConfig("YSDK_LOGIN_INTERVAL", "");
		// An empty or unparsable config value falls back to 30, e.g. "abc" gives 30.
		if (YSDKTextUtils.ckIsEmpty(strInterval)) {
			mRealTaskInterval = TASK_AUTO_LOGIN_DEFAULT_INTERVAL;
		} else {
			try {
				int tempInterval = Integer.parseInt(strInterval);
				// Example: "120" gives 90, "5" gives 10 and "45" stays 45.
				if (tempInterval > TASK_AUTO_LOGIN_MAX_INTERVAL) {
					mRealTaskInterval = TASK_AUTO_LOGIN_MAX_INTERVAL;
				} else if (tempInterval < TASK_AUTO_LOGIN_MIN_INTERVAL) {
					mRealTaskInterval = TASK_AUTO_LOGIN_MIN_INTERVAL;
				} else {
					mRealTaskInterval = tempInterval;
				}
			} catch (Exception e) {
				e.printStackTrace();
				mRealTaskInterval = TASK_AUTO_LOGIN_DEFAULT_INTERVAL;
			}
		}
		return mRealTaskInterval;
	}
	
	@Override
	protected int getNextEarlyRunTime() {
		int nextEleRunTime = Config.readConfig("YSDK_NEXT_LOGIN_INTERVAL",
				TASK_NEXT_LOGIN_DEFAULT_INTERVAL);
		// A value above the main interval becomes half that interval without further clamping,
		// e.g. 12 with interval 10 gives 5; otherwise the value is kept within 1 to 10, e.g. 15
		// with interval 30 gives 10.
		if (nextEleRunTime > mRealTaskInterval) {
			// 超过自动登录间隔时取其一半
			nextEleRunTime = mRealTaskInterval / 2;
		} else if (nextEleRunTime > TASK_NEXT_LOGIN_MAX_INTERVAL) {
			nextEleRunTime = TASK_NEXT_LOGIN_MAX_INTERVAL;
		} else if (nextEleRunTime < TASK_NEXT_LOGIN_MIN_INTERVAL) {
			nextEleRunTime = TASK_NEXT_LOGIN_MIN_INTERVAL;
		}

		Logger.d("nextLoginTime" + nextEleRunTime);
		return nextEleRunTime;
	}

	@Override
	public void run() {
		Logger.d("YSDK.UserModule", "auto login！");
		UserApi.getInstance().autoLogin();
	}

}
