/*
 * Sets up the "stat" module's two beacon reporters and forwards analytics events to them. init
 * reads the app id, channel and beacon switch, and turns device-identifier collection off first.
 * When the switch is on, it configures UserAction with logging, native libraries, app key,
 * channel, a login listener and the tunnel; BeaconReport is started whatever the switch says.
 * reportEvent sends each event to the UserAction default channel and to the tunnel under a
 * shortened name. The useBeacon field is shared by init, reportEvent and the login listener, so
 * the switch takes effect only after init has run.
 */
package com.tencent.ysdk.shell.module.stat.impl;

import android.content.Context;

import com.tencent.beacon.event.UserAction;
import com.tencent.beacon.upload.TunnelInfo;
import com.tencent.beacon.upload.UploadStrategy;
import com.tencent.ydkbeacon.event.open.BeaconConfig;
import com.tencent.ydkbeacon.event.open.BeaconReport;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.verification.UserTips;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.stat.StatInterface;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.UserInnerLoginListener;

import java.util.Map;

public class StatModule extends Module implements StatInterface {
	public static final String TAG = "YSDK SModule";
	
	/**
	 * This key registers the tunnel, addresses tunnel events, and appears again as a literal in
	 * BeaconReport.start.
	 */
	public static final String TUNNEL_APPKEY = "005645YBLE9F2N7V";
	 
	private Context context = null;
	private String appId = null;
	private String channelId = null;
	/**
	 * Starts as true and is replaced in init by the config switch. It gates the sends in
	 * reportEvent and the user-id update in the login listener.
	 */
	private boolean useBeacon = true;
	private final static String LIB_YDKQMP = "libydkqmp.so";
	private final static String LIB_YDKQIMEI = "libQimei.so";

	public StatModule() {
		name = "stat";
	}

	@Override
	public void init() {
		super.init();
		this.context = YSDKSystem.getInstance().getApplicationContext();
		this.appId = YSDKSystem.getInstance().getQQAppId();
		channelId = YSDKSystem.getInstance().getChannelId();
		useBeacon = Config.isSwitchEnabled("YSDK_BEACON_SWITCH", true);
		// Running this before any beacon setup keeps MAC, IMEI, Android id and process-info
		// collection off from the start.
		switchBeaconStrategy(false);

		if (!useBeacon) {
			Logger.w(TAG, "stat module is closed!");
		}else {
			UserTips.showBeaconErrorTips();
			if(YSDKSystem.getInstance().isDebug()){
				UserAction.setLogAble(true, true);
			}else{
				UserAction.setLogAble(false, false);
			}

			// The native libraries are loaded before initUserAction. A failure to load either one
			// is logged and shows a self-check tip, and init continues.
			checkBeaconSo();
			UserAction.setCollectImei(false);
			UserAction.setCollectMAC(false);
			UserAction.setCollecProcessInfo(false);
			//打点
			UserAction.setAppVersion(YSDKSystem.getInstance().getVersion());
			UserAction.initUserAction(this.context);

			// A failure in setAppKey is caught and logged, so the channel, login listener and
			// tunnel are still set up.
			try {
				UserAction.setAppKey(appId);
			}catch (Exception e){
				Logger.d(TAG,"UserAction setAppKey error");
				e.printStackTrace();
			}
			UserAction.setChannelID(channelId);
			UserApi.setUserInnerLoginListener(new UserInnerLoginListenerImp());
			UserAction.registerTunnel(new TunnelInfo(TUNNEL_APPKEY));
		}
		// Because this call is outside the switch branch, BeaconReport starts even when useBeacon
		// is false.
		initBeaconReport4ForQimei36();


	}

	/**
	 * Each library is tried on its own. Only UnsatisfiedLinkError is caught, so any other error
	 * propagates out of init.
	 */
	private void checkBeaconSo(){
		String ver = YSDKSystem.getInstance().getVersion();
		Logger.d(TAG, "versionName = " + ver);
		try{
			YSDKSystem.getInstance().loadPluginSo(LIB_YDKQMP);
		}catch(UnsatisfiedLinkError e){
			Logger.e(TAG, e);
			UserTips.showBeaconSoSelfCheck(LIB_YDKQMP);
		}

		try{
			YSDKSystem.getInstance().loadPluginSo(LIB_YDKQIMEI);
		}catch(UnsatisfiedLinkError e){
			Logger.e(TAG, e);
			UserTips.showBeaconSoSelfCheck(LIB_YDKQIMEI);
		}
	}

	private void initBeaconReport4ForQimei36() {
		BeaconConfig config = BeaconConfig.builder()
				.collectIMEIEnable(false)
				.collectMACEnable(false)
				.collectProcessInfoEnable(false)
				.build();
		if (YSDKSystem.getInstance().isDebug()) {
			BeaconReport.getInstance().setLogAble(true);
		}else{
			BeaconReport.getInstance().setLogAble(false);
		}

		BeaconReport.getInstance().setAppVersion(YSDKSystem.getInstance().getVersion());

		BeaconReport.getInstance().start(context, "005645YBLE9F2N7V", config);

	}

	/**
	 * Sends the event as successful, with no elapse, size or event params.
	 */
	@Override
	public boolean reportEvent(String eventName, Map<String, String> params,
			boolean realTime) {
		return reportEvent(eventName, true, -1, -1, params, null, realTime);
	}

	/**
	 * The debug dump is wrapped in a try block so a logging error cannot stop the send. The return
	 * value comes only from the default-channel onUserAction, and the tunnel result is ignored.
	 * When useBeacon is false, nothing is sent and false is returned.
	 */
	@Override
	public boolean reportEvent(String eventName, boolean success, long elapse,
							   long size, Map<String, String> commonparams,Map<String, String> eventParams, boolean realTime) {
		boolean ret = false;
		if (useBeacon) {
			try {
				if (YSDKSystem.getInstance().isDebug()) {
					StringBuilder sb = new StringBuilder();
					sb.append("eventName:" + eventName).append(";elapse:" + elapse);
					if(commonparams!=null){
						for (Map.Entry<String, String> entry : commonparams.entrySet()) {
							sb.append(";Key = " + entry.getKey() + ", Value = " + entry.getValue());
						}
					}
					Logger.d(TAG, sb.toString());
				}
			}catch (Exception e){
				e.printStackTrace();
			}

			if(YSDKSystem.getInstance().isDebug()) {
				Logger.d(TAG,"reportEvent: commonparams " + String.valueOf(commonparams));
			}

			ret = UserAction.onUserAction(eventName, success, elapse, size, commonparams, realTime);


			//防止外面传过来的eventName带有YSDK_
			reportTunelData(eventName, success, elapse, size, commonparams, eventParams, realTime);

		} else {
			Logger.w(TAG, "beacon module is closed!");
		}
		return ret;
	}

	/**
	 * Reads useBeacon when a login is notified and sets the beacon user id to the open id. A null
	 * result is ignored.
	 */
	private class UserInnerLoginListenerImp implements UserInnerLoginListener {

		@Override
		public void OnLoginNotify(UserLoginRet ret) {
			if (ret == null) {
				return;
			}
			if (useBeacon) {
				UserAction.setUserID(ret.open_id);
			} else {
				Logger.w(TAG, "beacon module is closed!");
			}
		}
	}

	@Override
	public String getIMEI() {
		String imei = "";

		try {
			imei = DeviceUtils.getImei(YSDKSystem.getInstance()
					.getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imei;
	}

	@Override
	public void switchBeaconStrategy(boolean isAllow) {
		Logger.d(TAG, "switchBeaconStrategy " + isAllow);
		Boolean aBoolean = Boolean.valueOf(isAllow);
		UploadStrategy.IS_COLLECT_MAC = aBoolean.booleanValue();
		UploadStrategy.IS_COLLECT_IMEI = aBoolean.booleanValue();
		UploadStrategy.IS_PROCESS_INFO = aBoolean.booleanValue();
		UploadStrategy.IS_ANDROID_ID = aBoolean.booleanValue();

		BeaconReport.getInstance().setCollectMac(aBoolean.booleanValue());
		BeaconReport.getInstance().setCollectImei(aBoolean.booleanValue());
		BeaconReport.getInstance().setCollectAndroidID(aBoolean.booleanValue());
		BeaconReport.getInstance().setCollectProcessInfo(aBoolean.booleanValue());
	}

	private void reportTunelData(String eventName, boolean success, long elapse, long size,
			Map<String, String> commonparams, Map<String, String> eventParams, boolean realTime) {
		// Strips every "YSDK_" and every lowercase "ysdk" from the name. For example,
		// "YSDK_Pay_BuyGoods" becomes "Pay_BuyGoods".
		String eventCode = eventName.replace("YSDK_", "").replace("ysdk", "");
		UserAction.onUserActionToTunnel(TUNNEL_APPKEY, eventCode, success, elapse, size, commonparams, realTime,false);
	}

}
