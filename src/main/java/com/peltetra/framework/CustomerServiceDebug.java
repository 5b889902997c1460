/*
 * Implements the customer-service interface for debugging: every show method only logs its name
 * and arguments, and none opens any UI. Map arguments are turned into text by splitMap. The plugin
 * id is looked up from PluginWrapper using the log tag, and both version strings are fixed.
 */
package com.peltetra.framework;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class CustomerServiceDebug implements InterfaceCustomerService
{
    private static final String LOG_TAG = "CustomerServiceDebug";
    private Context mContext = null;
    
    public CustomerServiceDebug(Context context) 
    {
    	mContext = context;
    }
    
    /**
     * Entries appear in the map's iteration order, each followed by ", ", so a map holding a=1 and
     * b=2 may give "{a = 1, b = 2, }". An empty map gives "{}", and a null map throws
     * NullPointerException.
     */
    private String splitMap(Map<String, String> map)
    {
    	StringBuilder stringBuilder = new StringBuilder();
    	stringBuilder.append("{");
    	for (Map.Entry<String, String> entry : map.entrySet()) 
    	{
    		stringBuilder.append(entry.getKey());
    		stringBuilder.append(" = ");
    		stringBuilder.append(entry.getValue());
    		stringBuilder.append(", ");
		}
    	stringBuilder.append("}");
    	return stringBuilder.toString();
    }

    @Override
    public String getPluginId() 
    {
    	Log.d(LOG_TAG, "getPluginId() invoked! pluginId = " + PluginWrapper.getSuportPluginId(LOG_TAG));
        // The lookup runs a second time here, once for the log line and once for the return value,
        // so both calls go to getSuportPluginId with the same tag.
        return PluginWrapper.getSuportPluginId(LOG_TAG);
    }

	@Override
	public String getPluginVersion() 
	{
		Log.d(LOG_TAG, "getPluginVersion() invoked!");
		return "1.0.0";
	}

	@Override
	public String getSDKVersion() 
	{
		Log.d(LOG_TAG, "getSDKVersion() invoked!");
		return "2.0.0";
	}

	@Override
	public void showChatService(String param) 
	{
		Log.d(LOG_TAG, "showChatService(" + param + ") invoked!");
	}

	@Override
	public void showContactus(Map<String, String> info) 
	{
		Log.d(LOG_TAG, "showContactus(" + splitMap(info) + ") invoked!");
	}

	@Override
	public void showCustomerService(Map<String, String> info) 
	{
		Log.d(LOG_TAG, "showCustomerService(" + splitMap(info) + ") invoked!");
	}

	@Override
	public void showFAQ(Map<String, String> info) 
	{
		Log.d(LOG_TAG, "showFAQ(" + splitMap(info) + ") invoked!");
	}

	@Override
	public void showFAQs(String param) 
	{
		Log.d(LOG_TAG, "showFAQs(" + param + ") invoked!");
	}

	@Override
	public void showHelp(Map<String, String> info) 
	{
		Log.d(LOG_TAG, "showHelp(" + splitMap(info) + ") invoked!");
	}
}
