/*
 * Implements StatInterface on top of the Beacon UserAction library. init copies the context, app
 * key and channel from SdkRuntime and stores the YSDK_BEACON_SWITCH config switch in
 * beaconEnabled. When that switch is on, init sets up UserAction and registers a login listener
 * and the tunnel; configureBeacon runs afterwards in every case. Each report, while enabled, goes
 * to UserAction and also, under a trimmed event id, to the tunnel keyed by TUNNEL_APPKEY.
 */
package com.tencent.ysdk.module.stat.impl;

import android.content.Context;

import com.tencent.beacon.event.UserAction;
import com.tencent.beacon.upload.TunnelInfo;
import com.tencent.ysdk.framework.SdkRuntime;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.framework.verification.Verifier;
import com.tencent.ysdk.libware.device.DeviceUtils;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.stat.StatInterface;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.Map;
import java.util.Set;

public class StatModule extends BaseModule implements StatInterface
{


	public static final String TAG= "YSDK SModule";

	public static final String TUNNEL_APPKEY = "YOUR_TUNNEL_APPKEY";
	private Context context = null;
	private String appKey = null;
	private String channelId = null;

	/**
	 * Starts true, so reportEvent called before init still forwards events; init overwrites it
	 * from the config switch, and the login listener reads it later.
	 */
	private boolean beaconEnabled = true;

	public StatModule()
	{
		this.name = "stat";
	}

	@Override
	public String getIMEI()
	{
		String tag = "";
		try
		{
			tag = DeviceUtils.getImei(SdkRuntime.getInstance().getApplicationContext());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return tag;
	}

	@Override
	public boolean reportEvent(String eventId, Map params, boolean isRealTime)
	{

		// Delegates to the fuller overload with success set to true, -1 for both elapse and size,
		// and no private params.
		return reportEvent(eventId, true, -1, -1, params, null, isRealTime);

	}

	@Override
	public boolean reportEvent(String eventId, boolean success, long elapse, long size, Map params,
			Map privateParams, boolean isRealTime)
	{

		boolean result = false;
		if (beaconEnabled)
		{

			// Debug logging is wrapped so that any exception raised while building the log line
			// cannot stop the reports that follow.
			try
			{
				if (SdkRuntime.getInstance().isDebug())
				{
					StringBuilder sb = new StringBuilder();

					sb.append("eventName:" + eventId);
					sb.append(";elapse:" + elapse);
					if (params != null)
					{
						for (Map.Entry<String, String> entry : ((Set<Map.Entry<String, String>>) params.entrySet()))
						{
							sb.append(";Key = " + entry.getKey() + ", Value = " + entry.getValue());
						}

					}


					Logger.debug(TAG, sb.toString());

				}
			}catch (Exception e)
			{
				e.printStackTrace();
			}

			if (SdkRuntime.getInstance().isDebug())
			{
				Logger.debug(TAG, "reportEvent: commonparams " + String.valueOf(params));
			}
			//上报至Beacon
			result = UserAction.onUserAction(eventId, success, elapse, size, params, isRealTime);
			//上报至隧道
			reportToTunnel(eventId, success, elapse, size, params, privateParams, isRealTime);


		}else
		{
			Logger.info(TAG, "beacon module is closed!");
		}
		// Holds only the UserAction result; the outcome of the tunnel report is not part of it.
		return result;
	}



	@Override
	public void init()
	{
		super.init();
		this.context = SdkRuntime.getInstance().getApplicationContext();
		this.appKey = SdkRuntime.getInstance().getAppKey();
		this.channelId = SdkRuntime.getInstance().getChannelId();
		// Passes true as the default value for this switch lookup.
		this.beaconEnabled = Config.isSwitchEnabled("YSDK_BEACON_SWITCH", true);
		if (this.beaconEnabled)
		{
			Verifier.checkBeacon();
			if (SdkRuntime.getInstance().isDebug())
			{
				//开启Beacon日志
				UserAction.setLogAble(true, true);
			}else
			{
				UserAction.setLogAble(false, false);
			}
			// IMEI and MAC collection are switched off before the library is initialized just
			// below.
			UserAction.setCollectImei(false);
			UserAction.setCollectMAC(false);

			UserAction.initUserAction(context);
			try
			{
				// A failing setAppKey is only logged, so the channel, listener and tunnel setup
				// that follow still run.
				UserAction.setAppKey(appKey);
			}catch (Exception e)
			{
				Logger.debug(TAG, "UserAction setAppKey error");
				e.printStackTrace();
			}
			UserAction.setChannelID(channelId);

			// Adds to UserApi's static listener queue so that later login notifications can set
			// the UserAction user id.
			UserApi.setUserInnerLoginListener(new InnerLoginListener());

			// 注册上报信息
			UserAction.registerTunnel(new TunnelInfo(TUNNEL_APPKEY));

		}else
		{
			Logger.info(TAG, "stat module is closed!");
		}
		// Called in both branches, so this setup runs even when the switch is off; it relies on
		// the context stored at the top of init.
		configureBeacon();
	}

	private void configureBeacon()
	{
		// configure and start the beacon tunnel for this app key
		com.tencent.ydkbeacon.d.b.a_2 config = com.tencent.ydkbeacon.d.b.a_2.a().b(false).
				a(false)
				.a();
		// Debug mode passes true and release mode passes false, matching the UserAction log
		// setting chosen in init.
		if (SdkRuntime.getInstance().isDebug())
		{
			com.tencent.ydkbeacon.d.b.b_2.a().a(true);
		}else
		{
			com.tencent.ydkbeacon.d.b.b_2.a().a(false);
		}
		com.tencent.ydkbeacon.d.b.b_2.a().a(context, TUNNEL_APPKEY, config);
	}
	
	

	private void reportToTunnel(String eventId, boolean success, long elapse, long size, Map params,
			Map privateParams, boolean isRealTime)
	{


		// Removes every "YSDK_" and then every "ysdk", so "YSDK_User_Role_Info" becomes
		// "User_Role_Info"; privateParams are not passed to the tunnel.
		String realEventId = eventId.replace("YSDK_", "").replace("ysdk", "");

		UserAction.onUserActionToTunnel(TUNNEL_APPKEY, realEventId, success, elapse, size, params, isRealTime, false);



	}



	/**
	 * Sets the UserAction user id to the login's open_id while beaconEnabled is true; null
	 * notifications are ignored.
	 */
	private class InnerLoginListener implements UserLoginListener
	{
		@Override
		public void OnLoginNotify(UserLoginRet ret)
		{

			if (ret != null)
			{
				if (beaconEnabled)
				{
					UserAction.setUserID(ret.open_id);
				}else
				{
					Logger.info(TAG, "beacon module is closed!");
				}

			}

		}

	}
	
}
