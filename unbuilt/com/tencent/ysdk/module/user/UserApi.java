/*
 * Front end for user login features. getInstance lazily builds one shared wrapper and binds it to
 * the "user" module from ModuleManager when that module implements UserInterface. Most instance
 * methods forward to the bound module; without one they return None, an empty string, false, null
 * or a failure record. A static queue of inner login listeners lets other modules, such as the
 * stat module, subscribe to logins. reportGameRoleInfo sends role details through StatReporter.
 */
package com.tencent.ysdk.module.user;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.stat.StatReporter;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

@YSDKSupportVersion("1.0.0")
public class UserApi
{
	private UserInterface userImpl;
	private static volatile UserApi instance = null;
	/**
	 * Set only by onResume when a module is bound and never reset in this class;
	 * getLoginRecord(UserLoginRet) checks it before returning real data.
	 */
	private boolean resumed = false;

	public static final String LOG_TAG = "YSDK UserAPI";
	/**
	 * Static, so listeners can register without calling getInstance; getInnerLoginListener returns
	 * this live queue itself, not a copy.
	 */
	private static volatile ConcurrentLinkedQueue<UserLoginListener> innerLoginListeners = new ConcurrentLinkedQueue();

	private UserApi()
	{

	}

	public static ConcurrentLinkedQueue<UserLoginListener> getInnerLoginListener()
	{
		return innerLoginListeners;
	}

	public static boolean setUserInnerLoginListener(UserLoginListener listener)
	{
		boolean result = false;
		if (listener != null && innerLoginListeners != null)
		{
			// Duplicates are judged by the listener's equals; adding a repeat returns false and
			// keeps the single existing entry.
			if (innerLoginListeners.contains(listener))
			{
				Logger.info(LOG_TAG, "add innerListener again");
				result = false;
			}else
			{
				Logger.info(LOG_TAG, "add innerListener");
				innerLoginListeners.add(listener);
				result = true;
			}

		}else
		{
			Logger.info(LOG_TAG, "mInnerListener or innerListener is null");
		}
		// True only when the listener was newly added; a null listener gives false.
		return result;
	}


	public static UserApi getInstance()
	{
		if (instance == null)
		{
			synchronized (UserApi.class)
			{
				if (instance == null)
				{
					UserApi api = new UserApi();
					ModuleManager manager = ModuleManager.getInstance();
					if (manager != null)
					{
						BaseModule m = manager.getModule("user");
						if (m != null && m instanceof UserInterface)
						{
							api.userImpl = (UserInterface) m;
							Logger.debug("YSDK_DOCTOR", "UserApi");
						}
					}
					// Cached even when no module was bound, so every later call takes the fallback
					// branch.
					instance = api;
				}
			}
		}

		return instance;

	}

	public ePlatform getLoginPlatform()
	{
		if (userImpl != null)
		{
			return userImpl.getLoginPlatform();
		}
		return ePlatform.None;
	}

	public ePlatform getStartPlatform()
	{
		if (userImpl != null)
		{
			return userImpl.getStartPlatform();
		}
		return ePlatform.None;

	}

	public void handleIntent(Intent intent)
	{
		if (userImpl != null)
		{
			userImpl.handleIntent(intent);
		}
	}

	public String getRegisterChannelId()
	{
		if (userImpl != null)
		{
			return userImpl.getRegisterChannelId();
		}
		return "";

	}

	public void autoLogin()
	{
		if (userImpl != null)
		{
			userImpl.autoLogin();
		}
	}

	public void setUserListener(UserListener l)
	{
		Logger.debug("YSDK_DOCTOR","setUserListener");
		if (userImpl != null)
		{
			userImpl.setUserListener(l);
		}
	}
	
	public void login(ePlatform platform)
	{
		Logger.debug("YSDK_DOCTOR","login");
		if (userImpl != null)
		{
			userImpl.login(platform);
		}
	}

	public void logout()
	{
		if (userImpl != null)
		{
			userImpl.logout();
		}
	}


	/**
	 * Fills the caller's record in place and returns its platform. Before a successful onResume it
	 * writes ret 1, flag 3100, platform None and a message. After onResume it copies the module's
	 * record, or, with no module bound, sets the same ret, flag and platform but leaves msg
	 * untouched.
	 */
	public int getLoginRecord(UserLoginRet ret)
	{
		if (resumed == false)
		{
			Logger.error(LOG_TAG, "YSDKApi.onResume hava not beed called");
			ret.ret = 1;
			ret.flag = 3100;
			ret.platform = ePlatform.None.val();
			ret.msg = "YSDKApi.onResume hava not beed called";
		}else
		{
			if (userImpl != null)
			{
				ret.copy(userImpl.getLoginRecord());
			}else
			{
				ret.platform = ePlatform.None.val();
				ret.ret = 1;
				ret.flag = 3100;
			}

		}


		return ret.platform;
	}

	

	public boolean switchUser(boolean isCallChangeUser)
	{
		boolean result = false;
		if (userImpl != null)
		{
			result = userImpl.switchUser(isCallChangeUser);
		}
		return result;
	}
	

	public Object getPlatformObject(ePlatform platform)
	{
		Object obj = null;
		if (userImpl != null)
		{
			obj = userImpl.getPlatformObject(platform);
		}else
		{
			Logger.error(LOG_TAG,"getPlatformObject userInterfaceImp is null");
		}
		return obj;
		
	}

	/**
	 * Unlike the overload above, this ignores the resumed flag; with no module bound it returns a
	 * new record with only ret set to 1.
	 */
	public UserLoginRet getLoginRecord()
	{
	
		UserLoginRet ret = null;
		if (userImpl != null)
		{
			ret = userImpl.getLoginRecord();
		}else
		{
			ret = new UserLoginRet();
			ret.ret = 1;
		}
		
		return ret;
	
	}



	public void queryUserInfo(ePlatform platform, UserRelationListener listener)
	{
		if (userImpl != null)
		{
			userImpl.queryUserInfo(platform, listener);
		}
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (userImpl != null)
		{
			userImpl.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * resumed becomes true only after the module's onResume returns, so with no module bound
	 * getLoginRecord(UserLoginRet) stays locked.
	 */
	public void onResume(Activity activity)
	{
		if (userImpl != null)
		{
			userImpl.onResume(activity);
			resumed = true;
		}

	}
	
	public void onPause(Activity activity)
	{	
		if (userImpl != null)
		{
			userImpl.onPause(activity);
		}
	}

	/**
	 * 异步通知Notify
	 * @param ret 登陆后返回的用户信息
     */
	public void notifyLoginAsync(UserLoginRet ret)
	{
		if (userImpl != null)
		{
			userImpl.notifyLoginAsync(ret);
		}
	}

	/**
	 * 上报游戏角色信息
	 * @param zoneId 游戏区ID
	 * @param zoneName 游戏区名称
	 * @param roleId 角色ID
	 * @param roleName 角色名
	 * @param roleCTime 角色创建时间
	 * @param roleLevel 角色等级
	 * @param roleLevelMTime 角色等级变更时间
	 * @param additionInfo 补充信息
     */
	public static void reportGameRoleInfo(String zoneId,String zoneName,String roleId,String roleName,long roleCTime
	,long roleLevel, long roleLevelMTime,HashMap additionInfo)
	{
		try
		{
			// Numeric fields are stored as decimal strings; for example, a roleLevel of 30 becomes
			// "30".
			HashMap params = new HashMap();
			params.put("zoneId", zoneId);
			params.put("zoneName", zoneName);
			params.put("roleId", roleId);
			params.put("roleName", roleName);
			params.put("roleCTime", String.valueOf(roleCTime));
			params.put("roleLevel", String.valueOf(roleLevel));
			params.put("roleLevelMTime", String.valueOf(roleLevelMTime));
			if (additionInfo != null){
				// Copied after the fixed keys, so an additionInfo entry that uses the same key,
				// such as "roleLevel", replaces the value set above.
				params.putAll(additionInfo);
			}
			StatReporter.reportEvent("YSDK_User_Role_Info", 0, "user role info", params, System.currentTimeMillis(), true);
		}catch (Exception e)
		{
			// Any exception while building or sending the report goes to StatReporter instead of
			// propagating to the caller.
			StatReporter.reportException(null, e);
		}

	}

}
