/*
 * Passes the base context and the create event on to MyApplication, calling the superclass first
 * in each case so the framework only ever sees an attached, created application.
 */
package com.cyverex.androidrsdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.peltetra.framework.MyApplication;

public class SDKApplication extends Application {
	@Override
	protected void attachBaseContext(Context base)
	{
		super.attachBaseContext(base);
		MyApplication.attachBaseContext(this, base);
	}

	public void onCreate() {
		super.onCreate();
		Log.d("kkkwan","init--2");
		MyApplication.onCreate(this);
	}
}
