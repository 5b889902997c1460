/*
 * Turns analytics events about a game role into calls on the game SDK; every other analytics
 * method is empty or returns null. For a login, registration or user_update event, the
 * two-argument logEvent copies role fields from the parameter map into public static fields and
 * into a new role-data object. It then posts a main-thread task that chooses the SDK calls by
 * event id. The context is held in a static field, so all instances use whichever context was
 * passed to the constructor most recently.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.draritro.gamesdk.KKKGameSdk;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.entry.CommonEvent;

import java.util.Hashtable;

public class AnalyticsKKKWan implements InterfaceAnalytics
{
	private static Activity mActivity = null;
	private static InterfaceAnalytics mAnalyticsInterface = null;
	private final static String TAG = "AnalyticsKKKWan";

	/**
	 * These fields are overwritten on every qualifying event. A key that is absent from the map
	 * leaves the field null, because Hashtable.get returns null.
	 */
	public static String Role_Name="", Server_Name="", Role_Grade="", Vip_Lv="",Server_Id="", Role_Id="";
	
	private static Context mContext=null;
	private static String roleLevel;
	/**
	 * The posted task reads this field when it runs, not when it was posted, so it uses whichever
	 * object the most recent qualifying event stored.
	 */
	private KKKGameRoleData kkkGameRoleData;
	/**
	 * 
	 * 构造函数
	 * 
	 * @param context
	 *            上下文.
	 * 
	 */
	public AnalyticsKKKWan(Context context) {
		// The context must be an Activity, or this cast throws ClassCastException.
		mContext=(Activity)context;
		mAnalyticsInterface = this;

		configDeveloperInfo(Wrapper.getDeveloperInfo());
	}

	private void LogE(String msg, Exception e) {
		Log.e(TAG, msg, e);
		e.printStackTrace();
	}

	private void configDeveloperInfo(Hashtable<String, String> cpInfo) {
	}

	@Override
	public void startSession() {
	}

	@Override
	public void stopSession() {
	}

	@Override
	public void setDebugMode(boolean debug) {
	}

	@Override
	public void setSessionContinueMillis(int millis) {
	}

	@Override
	public void logEvent(String eventName) {		
	}

	/**
	 * 
	 * 处理角色登录、创建、升级事件并上报给SDK.
	 * 
	 * @param eventId
	 *            log标志.
	 * @param paramMap
	 *            参数.
	 * 
	 */
	 @Override
	    public void logEvent(String eventId, Hashtable<String, String> paramMap) {
		 Log.d(TAG, "logEvent(String, Hashtable) invoked!");
		 Log.d(TAG, "eventId = " + eventId);
	     Log.d(TAG, "events = " + paramMap);
	     // eventId must be non-null, because equals is called on it; any event id other than these
	     // three is ignored.
	     if(eventId.equals("completed_login") ||
	    		eventId.equals("completed_registration") ||
				 eventId.equals("user_update") ){
	    	 kkkGameRoleData = new KKKGameRoleData();
	    	 Role_Name=paramMap.get("game_user_name");
	    	 Server_Name=paramMap.get("server_name");
	    	 Role_Grade=paramMap.get("level");
	    	 Vip_Lv=paramMap.get("vip_level");
	    	 Server_Id=paramMap.get("server_id");
	    	 Role_Id=paramMap.get("game_user_id");
	    	 Log.d(TAG, "setGameUserInfo_ready");
	    	 Log.d(TAG, "Role_Name---->"+Role_Name);
	    	 Log.d(TAG, "Server_Name---->"+Server_Name);
	    	 Log.d(TAG, "Role_Grade---->"+Role_Grade);
	    	 Log.d(TAG, "Vip_Lv---->"+Vip_Lv);
	    	 Log.d(TAG, "Server_Id---->"+Server_Id);
	    	 Log.d(TAG, "Role_Id---->"+Role_Id);
	    	 
	    	 kkkGameRoleData.setRoleId(paramMap.get("game_user_id"));
	    	 kkkGameRoleData.setRoleName(paramMap.get("game_user_name"));
	    	 kkkGameRoleData.setRoleLevel(paramMap.get("level"));
	    	 kkkGameRoleData.setServerId(paramMap.get("server_id"));
	    	 kkkGameRoleData.setServerName(paramMap.get("server_name"));
	    	 // Values the parameter map does not supply are sent as fixed placeholders: "0" for
	    	 // money, level-change time and power, and an empty string for gender, profession and
	    	 // party fields.
	    	 kkkGameRoleData.setUserMoney("0");
	    	 kkkGameRoleData.setVipLevel(paramMap.get("vip_level"));
	    	 // The role creation time comes from the "timestamp" key, and its string is passed on
	    	 // unchanged.
	    	 kkkGameRoleData.setRoleCTime(paramMap.get("timestamp"));
	    	 kkkGameRoleData.setRoleLevelMTime("0");
	    	 kkkGameRoleData.setGender("");
	    	 kkkGameRoleData.setProfessionId("");
	    	 kkkGameRoleData.setProfession("");
	    	 kkkGameRoleData.setPower("0");
	    	 kkkGameRoleData.setPartyId("");
	    	 kkkGameRoleData.setPartyName("");
	    	 kkkGameRoleData.setPartyRoleId("");
	    	 kkkGameRoleData.setPartyRoleName("");
	    	 kkkGameRoleData.setPartyLevel("");
	    	 kkkGameRoleData.setFortLevel("");
	    	 kkkGameRoleData.setPetLevel("");
	    	 // The anonymous task can use eventId because the parameter is never reassigned, which
	    	 // makes it effectively final.
	    	 PluginWrapper.runOnMainThread(new Runnable() {
	                @Override
	                public void run() {
		    	    	// The checks are independent ifs, so "completed_registration" calls
		    	    	// roleCreate and then roleLogin with the login-ok event. "completed_login"
		    	    	// calls only roleLogin and the event, and "user_update" calls only
		    	    	// roleLevelUpdate.
		    	    	if (eventId.equals("completed_registration")) 
		    	    	{
		    	    		KKKGameSdk.getInstance()
									.roleCreate((Activity)mContext, kkkGameRoleData);
							Log.d(TAG, "----->创建角色_end");
						}
		    	    	if(eventId.equals("user_update")){
		    	    		KKKGameSdk.getInstance().roleLevelUpdate((Activity)mContext, kkkGameRoleData);
				    		Log.d(TAG, "----->角色升级_end");
				    	}
		    	    	if(eventId.equals("completed_registration") || eventId.equals("completed_login")) {
		    	    		KKKGameSdk.getInstance()
		    	    				.roleLogin((Activity)mContext, kkkGameRoleData);
		    	    		KKKGameSdk.getInstance()
							.onEvent((Activity)mContext, CommonEvent.SDK_EVENT_GAME_LOGIN_OK, null);
		    	    		Log.d(TAG, "----->角色登录或切换_end");
		    	    	}
		    	    	
	                }
	            });
	    	 
		 }
	 }

	@Override
	public void logTimedEventBegin(String eventName) {
	}

	@Override
	public void logTimedEventEnd(String eventName) {
	}

	 @Override
    public void logError(String errorId, String message) {
    }

	@Override
	public void setCaptureUncaughtException(boolean b) {
	}

	@Override
	public String getPluginId() {
		// All three info getters return null rather than an empty string, so callers must handle
		// null.
		return null;
	}

	@Override
	public String getSDKVersion() {
		return null;
	}

	@Override
	public String getPluginVersion() {
		return null;
	}
}
