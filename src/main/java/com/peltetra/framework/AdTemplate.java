/*
 * Implements the user-plugin interface as an ad-plugin template that performs no real ad or
 * account work. The constructor reads the developer info and posts a runnable to the main thread
 * that reports an init result (code 0) through actionResult, which forwards it to
 * UserWrapper.onActionResult. showAd reports success through the custom-function callback, keyed
 * by the plugin id. isSupportFunction answers by reflection over public method names, and the
 * account getters return fixed empty values.
 */
package com.peltetra.framework;

import android.content.Context;
import android.util.Log;

import com.peltetra.framework.java.RSDKUser;

import java.lang.reflect.Method;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 这个类是一个广告插件的模板文件。
 * 
 */
public class AdTemplate implements InterfaceUser
{
	private final static String LOG_TAG = "AdTemplate";
	
	private Context mContext = null;
	
	public AdTemplate(Context context)
	{
		mContext = context;
		// Wrapper.getDeveloperInfo() must not return null, because configDeveloperInfo calls
		// toString on it before doing anything else.
		configDeveloperInfo(Wrapper.getDeveloperInfo());
	}
	
	private void configDeveloperInfo(Hashtable<String, String> cpInfo)
	{		
		LogD("configDeveloper(" + cpInfo.toString() + ")invoked!");
		
		PluginWrapper.runOnMainThread(new Runnable()
		{

			@Override
			public void run()
			{
				// 调用模板文件函数接口
				actionResult(0, "init adtemp success");
			}
		});
	}
	
	/**
	 * 
	 * LOG D.
	 * 
	 * @param msg LOG.
	 * 
	 */	
	protected void LogD(String msg)
	{
		try 
	    {
	        Log.d(LOG_TAG, msg);
	    } 
	    catch (Exception e)
	    {
	        // If Log.d throws, the message falls back to LogE with the caught exception attached.
	        LogE("LogD error", e);
	    }
	}
	
	/**
	 * 
	 * LOG E.
	 * 
	 * @param msg LOG.
	 * 
	 */	
	protected void LogE(String msg, Exception e)
	{
		 if (e == null)
		 {
			 Log.e(LOG_TAG, msg);
		 }
		 else
		 {
			 Log.e(LOG_TAG, msg, e);
		 }
	}
	
	public void isAdPlugin()
	{
	}
	
	/**
	 * 
	 * 返回获取结果.
	 * 
	 * @param code 结果码.
	 * @param msg 结果.
	 * 
	 */	
	public void actionResult(int code, String msg)
	{
		LogD("actionResult( " + code+ ", " + msg + ") invoked!");
		
		// The code and message are passed on unchanged, so the init path delivers code 0 with its
		// fixed message.
		UserWrapper.onActionResult(null, code, msg);
	}
	
	/**
	 * 通过自定义回调返回展示广告成功的结果.
	 */
	public void showAd(String param)
	{
		JSONObject jsonObject = new JSONObject();
		try 
		{
			// The code is stored as the string "0", not as a JSON number.
			jsonObject.put("code", "0");
			jsonObject.put("data", "show ad success");
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		// The callback name is the plugin id followed by "showAd", which gives "0001showAd" with
		// the id returned below.
		RSDKUser.onCustomFunctionCallBack(getPluginId() + "showAd", jsonObject.toString());
	}

	
	@Override
	public String getPluginVersion()
	{
		return "";
	}

	@Override
	public String getSDKVersion()
	{
		return "1";
	}

	@Override
	public String getLoginUserType()
	{
		return "";
	}

	@Override
	public String getUserID()
	{
		return "";
	}

	@Override
	public String getUserIDWithPrefix()
	{
		return "";
	}

	@Override
	public String getUserIDPrefix()
	{
		return "";
	}

	@Override
	public boolean isLogined()
	{
		return false;
	}

	@Override
	public boolean isSupportFunction(String paramString)
	{
		LogD("isSupportFunction(" + paramString + ") invoked!");
		
		// getMethods also lists public inherited methods such as "toString" and "equals", so those
		// names return true as well. Matching is by exact, case-sensitive name only, so "showAd"
		// matches but "showad" does not.
		Method[] methods = AdTemplate.class.getMethods();
		for (int i = 0; i < methods.length; i++)
		{
			if (methods[i].getName().equals(paramString))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public void login()
	{
		
	}

	@Override
	public void setDebugMode(boolean debug)
	{
		
	}

	@Override
	public void setGameUserInfo(GameUserInfo paramGameUserInfo)
	{
		
	}

	@Override
	public String getPluginId() {
		return "0001";
	}
}
