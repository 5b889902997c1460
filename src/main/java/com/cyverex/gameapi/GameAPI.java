/*
 * Acts as a static bridge between native game code and the Java platform layer: native code calls
 * apiCall with a numeric action type and a JSON string, which is parsed and dispatched to
 * PlatformService, PaymentManager or local helpers, and a string result is returned synchronously.
 * Asynchronous results come back through outputResponse, which uses a Java ActionListener when one
 * is given and otherwise queues apiResponseToGame onto the Cocos2dx GL thread. setup must run
 * first: it stores the activity, parses the XML config from assets and installs the
 * PlatformService that most actions and the lifecycle forwarders use. Config values are read on
 * demand from that parsed document through getConfigData.
 */
package com.cyverex.gameapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.RayMetaUtil;
import com.cyverex.gameapi.util.StoreItem;
import com.peltetra.framework.java.RSDK;
import com.peltetra.framework.java.RSDKAnalytics;
import com.peltetra.framework.java.RSDKIAP;
import com.peltetra.framework.java.RSDKPush;
import com.peltetra.framework.java.RSDKUser;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class GameAPI {
	/**
	 * Activity stored by setup; used for assets, the content resolver, meta-data lookups and
	 * finish on shutdown.
	 */
	private static Activity parent = null;
	/**
	 * Parsed XML config filled by initConfig; getConfigData queries it, so config reads only work
	 * after setup.
	 */
	private static Document config = null;
	/**
	 * Target of most apiCall actions and of the lifecycle forwarders; installed by setup.
	 */
	public static PlatformService platformAPI = null;
	public static boolean tuType=false;
	public static String BDPushKeyName = "BDPush_api_key";
	/**
	 * Meta-data key whose string value must be exactly On for checkIfHasBDPushFunction to return
	 * true.
	 */
	public static String BDPushPower = "BDPushPower";
	
	/**
	 * Carries one response into native code; the GL thread runs it after apiResponse queues it.
	 */
	public static class RRunnable implements Runnable{
		public int _actionType;
		public String _dataJSON;
		public RRunnable(int actionType,String dataJSON) {
			_actionType = actionType;
			_dataJSON = dataJSON;
		}
		@Override
		public void run() {
			// Catches only Error, such as a failed native link, and prints it so the GL thread
			// keeps running; runtime exceptions are not caught here.
			try {
				apiResponseToGame(_actionType, _dataJSON);
			} catch (Error e) {
				System.out.println("~~~~~~~~~~~~~~"+e.getMessage());
			}
		}
	}
	
	/**
	 * Gate for exit requests: onExit returns empty while this is false, and action 9006 sets it
	 * back to true.
	 */
	public static boolean checkIfCanClickRet = true;
	
	/**
	 * Implemented in native code; delivers an asynchronous result for an action type, and within
	 * this class only RRunnable calls it.
	 */
	public static native void apiResponseToGame(int actionType, String dataJSON);
	
	/**
	 * Native call that returns the game side's reply synchronously; sendSynRequestToServer wraps
	 * it.
	 */
	public static native String apiSendRequestToGame(int actionType, String requestName, String dataJSON);
	
	public static native String callApiWithRetToGame(int actionType, String dataJSON);
	
	/**
	 * Serializes the JSON, sending an empty string in place of null.
	 */
	public static String callApiWithRetToGame(int actionType, JSONObject data) {
		return callApiWithRetToGame(actionType, data == null ? "" : data.toString());
	}
	
	/**
	 * Passes an empty string instead of null so the native side always receives a string.
	 */
	public static String sendSynRequestToServer(int actionType, String requestName, String dataJSON) {
		return apiSendRequestToGame(actionType, requestName, dataJSON == null ? "" : dataJSON);
	}
	
	/**
	 * ###################################################################################
	 * ###################################################################################
	 * ###################################### api call #################################
	 * ###################################################################################
	 * ###################################################################################
	 * 
	 */
	/**
	 * 统一处理cpp调用java的方法接口
	 * @param actionType
	 * @param dataJSON
	 * @param parm
	 * @return
	 */
	public static String apiCall(int actionType,String dataJSON, Object parm) {
		// Every action returns a string that stays empty unless its branch sets one; the JSON is
		// parsed once up front and may be null, and branches that call platformAPI require setup
		// to have installed it.
		String ret = "";
		// looked up for every call, also logs the platform name
		String platformName = getPlatformName();
		
		// Empty input yields null; invalid JSON also yields null after an error with code 5 is
		// sent as action 10.
		JSONObject data = getObjectFromJSON(dataJSON);
		ActionListener listener = null;
		// A parm of any other type is ignored, leaving listener null.
		if(parm != null && parm instanceof ActionListener)
			listener = (ActionListener)parm;
		
		switch (actionType) {
			//get platform name
			case 9001:
			ret = platformName;
			break;
			
			case 22://player bind
			ret = platformAPI.bindAccount(data,listener);
			break;
			
			// Recognised actions with no Java work; they return an empty string without reaching
			// the default log line.
			case 3002:
			case 3003:
			case 3004:
			case 21:
			case 9027:
			break;
			
			case 26://get friend 
			platformAPI.getFriend(data);
			break;
			
			case 29: //get my info 
			platformAPI.getMyInfo(data);
			break;
			
			case 24://update user info
			platformAPI.updateUserInfo(data);
			break;
			
			case 23://fb feed
			platformAPI.postFeed(data,null);
			break;	
			
			case 2005:
			System.out.println("ACTION_TYPE_FB_INVITE_FRIEND");
			platformAPI.inviteFriend(data,null);
			break;
			
			// Actions 13, 20 and 30 all take the same login path.
			case 13://sdk login
			ret = login(data,listener);
			break;
			case 20://new sdk login
			ret = login(data,listener);
			break;
			case 30:
			ret = login(data,listener);
			break;

			// Purchases go through PaymentManager rather than platformAPI directly, so it can
			// remember the item for result handling and retries.
			case 11:
			ret = purchase(data,listener);
			break;
			
			case 28: //contact game master
			ret = platformAPI.contactGM(data,listener);
			break;
			
			//set current language
			case 9012: 
			platformAPI.setLanguage(data,listener);
			ret = "";
			break;
			
			//get current language
			case 9014: 
			ret = platformAPI.getLanguage();
			break;
			
			//get custom channel id
			case 9019: 
			ret = platformAPI.getPlatformCustomChannelId();
			break;
			
			case 9041:
			ret = platformAPI.customAction(data,listener);
			break;
			
			//open floatingview
			case 9022:
				platformAPI.showFloatBall(data);
				break;
				
				//open browser
			case 9009: 
				ret = platformAPI.openURLWithBrowser(data,listener);
			break;

			//open in app browser
			case 9020:
				ret = platformAPI.openUrlInApp(data,listener);
				break;
			
			//close web view
			case 9018:
				platformAPI.removeWebView();
				break;
			
			//获取根据语言定义的本地化设置的文件
			case 9002:
				ret = platformAPI.getLocaleName();
				break;
				
			//anti addict
			case 25: 
			ret = platformAPI.antiAddict(data,listener);
			break;
			
			//login callback, just for some platform
			case 32://on login return 
			platformAPI.onServerLoginReturn(data);
			break;
			
			case 9035:
			// Same call as action 22, but the result string is dropped, so this action returns
			// empty.
			platformAPI.bindAccount(data,listener);
			break;	
			
			//multi channel login bind
			case 31:
			platformAPI.loginWithMultiChannel(data,listener);
			break;
			
			//切换账号回调
			case 9031:
				platformAPI.showLoginCallback(data);
			break;
			
			case 9032:
				platformAPI.quickLoginCallback(data);
			break;
			
			case 9033:
				platformAPI.facebookLoginCallback(data);
			break;
			
			case 9034:
				platformAPI.quickLogin(data,listener);
			break;
			
			case 9037:
				platformAPI.showCustomPanel(data,listener);
			break;
			
			case 9038:
				platformAPI.showLine(data,listener);
			break;
			
			//logout
			case 27: 
			platformAPI.logout(data,listener);
			break;
			
			//exit
			case 14: 
			// Exit goes through onExit, which checks the click gate and PaymentManager before
			// asking the platform.
			ret=onExit(data,listener);
			break;
			
			case 1401:
			ret=platformAPI.onExitDown(data,listener);
			break;
			
			case 9006:
			// Reopens the exit gate that onExit checks.
			checkIfCanClickRet = true;
			break;
			
			//开始引导回调;
			case 9028: 
			ret=getRayNoviceGuideStart();
			break;
			
			//结束引导回调;
			case 9029: 
			ret=getRayNoviceGuideEnd();
			break;
			
			//进入论坛平台
			case 18: 
			ret=enterPlatform(data);
			break;
			
			//show offer wall
			case 9036: 
			platformAPI.showOfferWall(data,listener);
			break;
			
			//closing
			case 9999: 
			// Tears down in order: destroy the platform service if one is installed, finish the
			// activity, then end the process with killProcess and System.exit, so this branch does
			// not return normally.
			PlatformService platformAPI_closing = getPlatformService();
			if(platformAPI_closing!=null)
				platformAPI_closing.destroy();
			parent.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
			break;
			
			//user Mobile Info
			case 9007: 
			ret=getUserMobileInfo();
			break;
			
			//for test user Mobile Info
			case 9008: 
			ret=getTestUserMobileInfo();
			break;
			
			//设置窗口关闭
			case 9512:
				platformAPI.onSettingWindowClose();
				break;
			
			//设置窗口打开
			case 9511:
				platformAPI.onSettingWindowOpen();
				break;
			case 9500:
				System.out.println("apicall : ACTION_TYPE_BDPUSH_BIND");
				break;
			case 9501:
				// Unbind stops push through RSDKPush, while bind (9500) only logs.
				RSDKPush.getInstance().closePush();
				System.out.println("apicall : ACTION_TYPE_BDPUSH_UNBIND");
				break;
				
			case 9026:
				ret=getRayUserLvUp(data);
				break;
				
				//get环境变量
			case 1009000:
			// All four codes return the same RSDK custom parameter string.
			case 1009001:
			case 1009002:
			case 1009003:
				ret = get_rsdk_custom_parm();
				break;
				
				//获取参数加密判断
			case 9030:
				ret = isEncryptRequest();
				break;
				
				//获取加载地址
			case 9023:
				ret = getLoadPath(data);
				break;
				
				
				//游戏调用登陆完成，回到CPP内联概念
			case 9024:
				ret = gameLoginCallback(data);
				break;
				//获取设备ID信息
			case 9560:
				ret=getDeviceID();
			break;
			
			case 16:
				ret=checkPay(data,listener);
				break;
			case 15:
				ret=onToolbar(data);
				break;
				
			//消费
			case 12:
				ret=consumePurchase(data);
				break;
				
				//get android id
			case 9021: 
				ret = getAndroidID();
				break;
				
				
			//获取GoogleObb
			case 11001:
				ret=getGoogleObb();
				break;
			case 9025:
				ret = platformAPI.getCVersion();
				break;
			case 9997:
				platformAPI.forceUpdateApp(data, listener);
				break;
			case 9079:
				ret=platformAPI.getAndroidOSVersion(data, listener);
				break;
				
				case 9011:
					// Reads an app meta-data value; key names the entry and valuetype is passed as
					// the type argument, as "string" is in checkIfHasBDPushFunction, with
					// optString giving empty strings for absent fields.
					String metaKey = data.optString("key");
					String metaValue = data.optString("valuetype");
					ret = RayMetaUtil.getMetaValue(parent,metaKey,metaValue);
					break;
		default:
			// Unknown actions are only logged and return an empty string.
			System.out.println("error,no this action type :"+actionType);
			break;
		}
		
		return ret;
	}
	
	private static String gameLoginCallback(JSONObject data) {
		String ret = platformAPI.gameLoginCallback(data);
		return ret;
	}

	private static String checkPay(JSONObject data, ActionListener listener) {
		String ret = platformAPI.checkPay(data,listener);
		return ret;
	}

	private static String enterPlatform(JSONObject data) {
		String ret = platformAPI.enterPlatform(data);
		return ret;
	}
	private static String consumePurchase(JSONObject data)
	{
		String ret = platformAPI.consumePurchase(data);
		return ret;
	}
	private static String onToolbar(JSONObject data) {
		String ret = platformAPI.onOperateToolbar(data);
		return ret;
	}
	
	private static String getRayNoviceGuideStart() {
		return platformAPI.getRayNoviceGuideStart();
	}
	
	private static String getRayNoviceGuideEnd() {
		return platformAPI.getRayNoviceGuideEnd();
	}
	
	private static String getRayUserLvUp(JSONObject data) {
		return platformAPI.getRayUserLvUp(data);
	}
	
	private static String onExit(JSONObject data, ActionListener listener) {
		String ret = "";

		//点击退出要判断是否可以点击了
		if(!checkIfCanClickRet){
			return ret;
		}
		// When PaymentManager claims the exit, the listener receives action 14 with code 201 and
		// the platform's onExit is skipped.
		if(PaymentManager.instance().onExit()){
			if(listener!=null){
				JSONObject obj=new JSONObject();
				try {
					obj.put("code", 201);
				} catch (JSONException e) {
				}
				listener.callback(14, obj);
			}
			return "";
		}
		ret = platformAPI.onExit(data,listener);
		return ret;
	}
	
	private static String getLoadPath(JSONObject data) {
		if (data == null) {
			return "";
		}
		try {
			// Example: {"iftest":1} returns the rayloadpathtest config value; a missing or
			// non-numeric iftest throws into the catch, and values other than 0 and 1 also fall
			// through, both returning empty.
			int type =data.getInt("iftest");
			if(type==0){
				return GameAPI.getConfigData("rayloadpath");
			}else if(type==1){
				return GameAPI.getConfigData("rayloadpathtest");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	private static String isEncryptRequest() {
		// Falls back to "0" when the config has no non-empty rayencrypt element, so the native
		// side always gets a flag string.
		String isEncrypt = getConfigData("rayencrypt");
		if(!TextUtils.isEmpty(isEncrypt)){
			return isEncrypt;
		}
		System.out.println("=============isEncrypt="+isEncrypt+" ==============");
		return "0";
	}

	public static String getDeviceID() {
		String Ret = "";
		return Ret;
	}

	private static JSONObject getObjectFromJSON(String json)
	{
		if(TextUtils.isEmpty(json)) return null;
		JSONObject data = null;
		try {
			data = new JSONObject(json);
		} catch (JSONException e) {
			errorHandler(5,"");
		}
		return data;
	}
	
	private static String purchase(final JSONObject data, final ActionListener listener)
	{
		// StoreItem is built from the action JSON; PaymentManager keeps it as the current item for
		// result handling.
		StoreItem item = new StoreItem(data);
		String ret = PaymentManager.instance().purchase(item, listener);
		return ret;
	}
	
	private static String login(final JSONObject data, final ActionListener listener)
	{
		String ret = platformAPI.login(data, listener);
		return ret;
	}
	
	/**
	 * ###################################################################################
	 * ###################################################################################
	 * ###################################### api response #################################
	 * ###################################################################################
	 * ###################################################################################
	 * 
	 */
	
	/**
	 * 把结果交给listener，没有listener时发送给cpp
	 * @param actionType
	 * @param data
	 * @param listener
	 */
	public static void outputResponse(final int actionType, final JSONObject data, ActionListener listener) {
		// A listener takes precedence; only without one does the result cross to native code, as
		// the JSON text or as an empty string for null.
		if(listener!=null) {
			listener.callback(actionType, data);
		}else {
			if(data != null){
		    	apiResponse(actionType,data.toString());
		    }else{
		    	apiResponse(actionType,"");
		    }
		}
		
	}
	
	/**
	 * String variant for callers that already serialized their result; null becomes empty.
	 */
	public static void outputResponse(final int actionType, final String parm) {
		if(parm != null){
			apiResponse(actionType,parm);
	    }else{
	    	apiResponse(actionType,"");
	    }
	}
	
	/**
	 * put code, and data when it is not null or an empty string, into a json object
	 * @param code
	 * @param data
	 * @return
	 */
	public static JSONObject formatCppData(int code,Object data){
		JSONObject cppData = new JSONObject();
		try {
			cppData.putOpt("code", code);
			// Example: formatCppData(0, "") gives {"code":0}, while formatCppData(1, obj) gives
			// {"code":1,"data":obj}.
			if(data!=null && !(data instanceof String && ((String)data).isEmpty())){
				cppData.putOpt("data", data);
			}
		} catch (JSONException e) {
			errorHandler(5,"Format json data error!");
		}
		return cppData;
	}
	
	public static void onWindowFocusChanged(boolean hasFocus){
		platformAPI.onWindowFocusChanged(hasFocus);
	}
	
	public static void apiResponse(int actionType,String dataJSON)
	{
		// Queues on the Cocos2dx GL thread, so native apiResponseToGame runs there rather than on
		// the caller's thread.
		RRunnable run = new RRunnable(actionType,dataJSON);
		Cocos2dxGLSurfaceView.getInstance().queueEvent(run);
	}
	
	public static void errorHandler(int type,String msg)
	{
		JSONObject errorInfo = new JSONObject();
		try {
			errorInfo.putOpt("code", type);
			errorInfo.putOpt("message", msg);
		} catch (JSONException e) {
		}
		// Errors travel as action 10 with code and message fields and no listener, so they go to
		// native code.
		outputResponse(10,errorInfo,null);
	}
	
	
	
	/**
	 * ###################################################################################
	 * ###################################################################################
	 * ###################################### extend ####################################
	 * ###################################################################################
	 * ###################################################################################
	 * 
	 */
	
	
	public static void initCustomFunctions(Bundle savedInstanceState,Activity activity)
	{
		// Each check reads the platform name or meta-data through parent and the config, so this
		// must follow setup.
		getPlatformName();
		
		checkIfHasFacebookFunction();
		checkIfHasVKFunction();
		
		checkIfHasBDPushFunction();
		
	}
	
	public static boolean checkIfHasBDPushFunction()
	{
		// A null meta-data value counts as off, and the match with On is case-sensitive.
		String PushPower = RayMetaUtil.getMetaValue(parent, BDPushPower, "string");
		if(PushPower == null)
			return false;
		return PushPower.equals("On");
	}
	public static boolean checkIfHasFacebookFunction()
	{
		String nowName = GameAPI.getPlatformName();
		// Exact, case-sensitive match of the platform name against a fixed list of channel names.
		if(nowName.equals("googleplay") || 
		   nowName.equals("memoriki") ||
		   nowName.equals("efunandroidtw") ||
		   nowName.equals("efunandroiddny") ||
		   nowName.equals("androidsevenga") || 
		   nowName.equals("androidzhongshouyouru") ||
		   nowName.equals("androidkunlun") ||
		   nowName.equals("androidlongzhong") ||
			nowName.equals("efunandroidmemoriki")||
			nowName.equals("efunandroid360")||
			nowName.equals("efunandroidnm")||
			nowName.equals("efunandroidnmopera")||
			nowName.equals("androidzhongshouyouko")||
			nowName.equals("android360ausgoogle") || 
			nowName.equals("android360ausgoogle") || 
			nowName.equals("androidkunlun1mobile") || 
			nowName.equals("androidArab") ||
			nowName.equals("androidjapan")||
				nowName.equals("androidfeiliutw")||
				nowName.equals("androidfltwmycard")||
				nowName.equals("androidom2")||
				nowName.equals("androidkunlunz")||
				nowName.equals("androidklfy")||
				nowName.equals("androidtuerqi")

			) 
		{
			return true;
		}
		return false;
	}
	public static boolean checkIfHasVKFunction()
	{
		String nowName = GameAPI.getPlatformName();
		// Only this one channel name enables the feature.
		if(nowName.equals("androidzhongshouyouru"))
		{
			return true;
		}
		return false;
	}
	

	public static String getPlatformName() {
			String platformName = "";
			// Channel id "999999" takes the platform name from the XML config; any other channel
			// uses the RSDK sub app id.
			if ("999999".equals(RSDK.getChannelId())) {
				platformName = getConfigData("platform");
			} else {
				platformName = RSDK.getSubAppId();
			}
		Log.d("platformName=====",platformName);
        return platformName;
	}

	public static String getSDKName() {
		String sdk_name = getConfigData("sdk_name");
		// Falls back to the platform element when sdk_name is absent or empty.
		if (sdk_name == null || sdk_name.equals("")) {
			sdk_name = getConfigData("platform");
		}
		return sdk_name;
	}
	
	private static String getAndroidID() {
		String id = "Not get AndroidID";
		try {
			// Any Exception or Error, including one from a null parent, leaves the placeholder
			// text as the result.
			id = Settings.Secure.getString(parent.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			return id;
		} catch (Error e) {
			return id;
		}
		return id;
	}
	
	public static String getConfigData(String name) {
		// Only the first element with this tag is read, taking its first child's text as the
		// value; an absent tag yields an empty string.
		NodeList nl = config.getElementsByTagName(name);
		if (nl.getLength() <= 0) {
			return "";
		}
		String ret = nl.item(0).getFirstChild().getNodeValue();
		// Strips one leading and one trailing double quote, so "\"abc\"" becomes abc; the trailing
		// check looks at the first quote left, so it only fires when that quote is the last
		// character.
		if (ret.indexOf("\"") == 0) {
			ret = ret.substring(1, ret.length());
		}
		if (ret.indexOf("\"") == ret.length() - 1) {
			ret = ret.substring(0, ret.length() - 1);
		}
		System.out.println(ret);
		return ret;
	}

    private static String getTestUserMobileInfo() {
        String ret = "";
        try {
            String brand = Build.BRAND;
            String device = Build.MODEL;
            String osVersion = Build.VERSION.RELEASE;
            // Keeps only major.minor: a release of 8.1.0 becomes 8.1, while 10 has one part and
            // stays as is; brand Foo and model Bar 2 then give Foo__Bar2__8.1 once spaces are
            // removed.
            String[] version=osVersion.split("\\.");
            if(version!=null&&version.length>1){
                osVersion=version[0]+"."+version[1];
            }
            ret = brand + "__" + device +"__" + osVersion;
            ret = ret.replace(" ","");
        } catch (Exception e) {
            ret = "Unknown";
        } catch (Error e) {
            ret = "Unknown";
        }
        return ret;
    }
	private static String getUserMobileInfo() {
		String ret = "";
		try {
			// Unlike the test variant, this keeps the full release string and the original
			// spacing, joined by ;!; as in Foo;!;Bar 2;!;8.1.0.
			String sk = ";!;";
			String brand = Build.BRAND;
			String device = Build.MODEL;
			String osVersion = Build.VERSION.RELEASE;
			ret = brand + sk + device +sk + osVersion;
		} catch (Exception e) {
			ret = "Unknown";
		} catch (Error e) {
			ret = "Unknown";
		}
		return ret;
	}
	
	/** 获取googleObb
	 * @return
	 */
	public static String getGoogleObb() {
		return Cocos2dxActivity.getAPKExpansionFilesInfo();
	}

	public static void setup(Activity parent, PlatformService platformAPI, ActionListener listener)
	{
		// parent must be set before initConfig, which opens assets through it; PaymentManager gets
		// the platform before the platform's own setup runs.
		GameAPI.parent = parent;
		initConfig();
		GameAPI.platformAPI = platformAPI;
		if (GameAPI.platformAPI != null) {
			PaymentManager.instance().platform = GameAPI.platformAPI;
			GameAPI.platformAPI.setup(parent, listener);
		}
	}
	
	public static void setup(Activity parent, ActionListener listener) {
		GameAPI.parent = parent;
		initConfig();
		// This overload calls getPlatformService(null), which reads getSDKName from the config, so
		// initConfig must run first; the platform and PaymentManager are wired only when a service
		// comes back.
		GameAPI.platformAPI = getPlatformService(null);
		if (GameAPI.platformAPI != null) {
			GameAPI.platformAPI.setup(parent, listener);
			PaymentManager.instance().platform = platformAPI;
		}
		
	}
	
	public static PlatformService getPlatformService() {
		return GameAPI.platformAPI;
	}
	
	private static PlatformService getPlatformService(String platformName) {
		if (platformName == null || platformName.isEmpty()) {
			platformName = getSDKName();
		}
		return null;
	}

	private static void initConfig() {
		AssetManager am = parent.getAssets();
		InputStream is = null;
		// rjoyconfig.xml is tried first and config.xml only when it cannot be opened; if neither
		// opens, an error with code 2 is sent and config keeps its previous value.
		try {
			is = am.open("rjoyconfig.xml");
		} catch (IOException e1) {
			try {
				is = am.open("config.xml");
			} catch (IOException e) {
				errorHandler(2,"config.xml not found!");
				return;
			}
		}
		try {
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder documentBuilder;
			documentBuilder = documentBuilderFactory.newDocumentBuilder();
			// Parse failures are reported with code 2 and a message naming the cause, leaving
			// config unchanged.
			config = documentBuilder.parse(is);
		} catch (IOException e) {
			errorHandler(2,"config.xml not found!");
		} catch (SAXException e) {
			errorHandler(2,"config.xml is not a correct xml!");
		} catch (ParserConfigurationException e) {
			errorHandler(2,"config.xml error!");
		}
	}

	public static void setCurrentAcitivity(Activity activity){
		platformAPI.setCurrentActivity(activity);
	}

	public static void onActivityResult(int requestCode, int resultCode,Intent data) {
		// Skipped when no platform service is installed; the other forwarders below call
		// platformAPI directly.
		if(platformAPI != null)
			platformAPI.onActivityResult(requestCode, resultCode, data);
	}
	public static void onGameStart(){
		platformAPI.onGameStart();
	}
	
	public static void onGameNewIntent(Intent intent){
		platformAPI.onGameNewIntent(intent);
	}
	
	public static void onSaveInstanceState(Bundle outState) {
		platformAPI.onSaveInstanceState(outState);
	}

	public static void onGameDestroy(){
		platformAPI.destroy(); 
	}
	
	public static void onGameRestart(){
		platformAPI.onGameRestart();
	}
	
	public static void onGameResume(){
		platformAPI.onGameResume();
	}
	
	public static void onGamePause(){
		platformAPI.onGamePause();
	}
	
	public static void onGameStop(){
		platformAPI.onGameStop();
	}
	
	public static String getPaymentPluginIdList() {

		// Each plugin-id list is returned as the toString of what the RSDK module reports.
		return RSDKIAP.getInstance().getPluginId().toString();
	}
	public static String getAnalyticsPluginIdList() {

		return RSDKAnalytics.getInstance().getPluginId().toString();
	}
	public static String getLoginPluginIdList() {

		return RSDKUser.getInstance().getPluginId().toString();
	}
	public static String get_rsdk_custom_parm() {

		return RSDK.getInstance().getCustomParam();
	}
}
