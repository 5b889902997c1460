/*
 * A lazily created singleton that forwards WeChat user calls to the module that ModuleManager
 * registers under "user_wx", when that module implements UserInnerInterface. The module is found
 * on first use and cached in the instance. While it can't be found, each call logs a message and
 * falls back. getLoginRecord returns a new empty UserLoginRet, while getLaunchRecord, handleIntent
 * and getWXApi return null. The void methods just log.
 */
package com.tencent.ysdk.shell.module.user.impl.wx;

import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.libware.util.CommonUtils;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.shell.module.user.impl.UserInnerInterface;

@YSDKSupportVersion("1.0.0")
public class WXUserApi {

	/**
	 * volatile is needed for the double-checked locking in getInstance, so another thread never
	 * sees a partly built instance.
	 */
	private static volatile WXUserApi instance = null;
	/** APPID */
	private static String appId = null;
	/** 微信用户模块实现 */
	private UserInnerInterface userWXInnerInterfaceImp = null;
	
	private WXUserApi() {
		
	}
	
	public static WXUserApi getInstance() {
				
		// The outer check skips the lock once the instance exists. The inner check stops two
		// threads that both passed the outer check from creating two instances.
		if (instance == null) {
			
			synchronized (WXUserApi.class) {
				if (instance == null) {
					instance = new WXUserApi();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 登陆 
	 */
	public void login() {
		UserInnerInterface tmpObj = getOrLoadUserInnerInterface();
		if (tmpObj != null) {
			Logger.d("YSDK_LOGIN_WX", "wx login");
			tmpObj.login();
		} else {
			Logger.e("YSDK_LOGIN_WX", CommonUtils.getCommonNotifyMsg("login"));
		}
	}
	
	/**
	 * 获取登陆信息
	 */
	public UserLoginRet getLoginRecord() {
		UserInnerInterface tmpObj = getOrLoadUserInnerInterface();
		if (tmpObj != null) {
			return tmpObj.getLoginRecord();
		} else {
			Logger.e("YSDK_LOGIN_WX", CommonUtils.getCommonNotifyMsg("getLoginRecord"));
			// Unlike getLaunchRecord, this returns an empty object rather than null, so callers
			// get a UserLoginRet even when the module is missing.
			return new UserLoginRet();
		}
	}
	
	/**
	 * 获取唤起信息
	 */
	public UserLoginRet getLaunchRecord() {
		UserInnerInterface tmpObj = getOrLoadUserInnerInterface();
		if (tmpObj != null) {
			return tmpObj.getLaunchRecord();
		} else {
			Logger.e("YSDK_LOGIN_WX", CommonUtils.getCommonNotifyMsg("getLaunchRecord"));
			// Callers must handle null here when the WeChat module isn't available.
			return null;
		}
	}
	
	/**
	 * 设置监听回调
	 * @param listener
	 */
	public void setUserListener(UserListener listener) {
		UserInnerInterface tmpObj = getOrLoadUserInnerInterface();
		if (tmpObj != null) {
			tmpObj.setUserListener(listener);
		} else {
			Logger.e("YSDK_LOGIN_WX", CommonUtils.getCommonNotifyMsg("setUserListener"));
		}
	}
	
	/**
	 * 微信唤起
	 * @param intent
	 * @return
	 */
	public WakeupRet handleIntent(Intent intent) {
		UserInnerInterface tmpObj = getOrLoadUserInnerInterface();
		WakeupRet ret = null;
		if(tmpObj != null) {
			ret = tmpObj.handleIntent(intent);
		} else {
			// A missing module is logged at debug level here, while login, getLoginRecord,
			// getLaunchRecord and setUserListener log it as an error.
			Logger.d("YSDK_LOGIN_WX", CommonUtils.getCommonNotifyMsg("handleIntent"));
			ret = null;
		}
		return ret;
	}
	
	/**
	 * 使用本地票据登录
	 * @param isAuto
	 */
	public void loginWithLocalRecord(boolean isAuto){
		UserInnerInterface tmpObj = getOrLoadUserInnerInterface();
		if(tmpObj != null){
			Logger.d("YSDK_LOGIN_WX", "wx local login");
			tmpObj.loginWithLocalRecord(isAuto);
		}else{
			Logger.d("YSDK_LOGIN_WX", CommonUtils.getCommonNotifyMsg("loginWithLocalRecord"));
		}
	}

	/**
	 * 使用唤起返回的票据登录
	 */
	public void loginWithLaunchRecord() {
		UserInnerInterface tmpObj = getOrLoadUserInnerInterface();
		if(tmpObj != null){
			tmpObj.loginWithLaunchRecord();
		}else{
			Logger.d("YSDK_LOGIN_WX", CommonUtils.getCommonNotifyMsg("loginWithLaunchRecord"));
		}
		
	}
	
	/**
	 * 注销登陆
	 */
	public void logout() {
		UserInnerInterface tmpObj = getOrLoadUserInnerInterface();
		if(tmpObj != null){
			tmpObj.logout();
		}else{
			Logger.d("YSDK_LOGIN_WX", CommonUtils.getCommonNotifyMsg("logout"));
		}
	}
	
	/**
	 * 拉取用户信息
	 * @param listener
	 */
	public void queryUserInfo(UserRelationListener listener) {
		UserInnerInterface tmpObj = getOrLoadUserInnerInterface();
		if(tmpObj != null){
			tmpObj.queryUserInfo(listener);
		}else{
			Logger.d("YSDK_LOGIN_WX", CommonUtils.getCommonNotifyMsg("queryUserInfo"));
		}
	}
	
	public IWXAPI getWXApi() {
		Object objectApi = null;
		UserInnerInterface tmpObj = getOrLoadUserInnerInterface();
		if(tmpObj != null){
			objectApi = tmpObj.getPlatformObject();
		}else{
			Logger.d("YSDK_LOGIN_WX", CommonUtils.getCommonNotifyMsg("getWXApi"));
		}
		
		// instanceof is false for null, so this returns null both when the module is missing and
		// when its platform object isn't an IWXAPI.
		if(objectApi instanceof IWXAPI) {
			return (IWXAPI)objectApi;
		}
		
		return null;
	}
	
	private UserInnerInterface getOrLoadUserInnerInterface() {
		if(userWXInnerInterfaceImp != null) {
			return userWXInnerInterfaceImp;
		}
		
		ModuleManager moduleManager = ModuleManager.getInstance();
		// If there is no ModuleManager, nothing is cached and the method returns null.
		if(moduleManager != null){
			Module module = moduleManager.getModuleByName("user_wx");
			// This check also rejects a null module or one that doesn't implement
			// UserInnerInterface. Nothing is cached in that case, so the next call tries again.
			if(module instanceof UserInnerInterface){					
				userWXInnerInterfaceImp = (UserInnerInterface) module;
			}
		}
		
		return userWXInnerInterfaceImp;
	}
}
