/*
 * Implements IChannelService by choosing one ChannelAdapter at startup and forwarding each call to
 * it. attachBaseContext reads the platform channel id from the app metadata, builds the matching
 * adapter and keeps it in a single field. It is the only place that sets that field, so it must
 * run before any other call. When the id is unknown, or before that call, the field is null and
 * every forwarder does nothing or returns an empty string, false or null instead. Most interface
 * methods map onto adapter methods of the same name, some with a 2 suffix.
 */
package cn.draritro.gamesdk.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.gamesdk.api.KKKCallback;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.LoginInfo;
import cn.draritro.gamesdk.base.entity.OrderExtParams;
import cn.draritro.gamesdk.base.entity.SdkChannelSplash;
import cn.draritro.gamesdk.base.inter.ICallback;
import cn.draritro.gamesdk.base.inter.IFuseResponse;
import cn.draritro.gamesdk.base.inter.IResponse;
import cn.draritro.gamesdk.base.inter.IWXApi;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.channel.impl.YsdkChannel;
import cn.draritro.gamesdk.channel.impl.K3Channel;
import cn.draritro.gamesdk.channel.impl.el.ElChannel;
import cn.draritro.gamesdk.channel.impl.HumiChannel;
import cn.draritro.gamesdk.channel.impl.JinliChannel;
import cn.draritro.gamesdk.channel.impl.LdmnqChannel;
import cn.draritro.gamesdk.channel.impl.LenovoChannel;
import cn.draritro.gamesdk.channel.impl.LbChannel;
import cn.draritro.gamesdk.channel.impl.OppoChannel;
import cn.draritro.gamesdk.channel.impl.TapTapChannel;
import cn.draritro.gamesdk.channel.impl.Wx3KgameChannel;
import cn.draritro.gamesdk.channel.impl.Leyuan233Channel;
import cn.draritro.gamesdk.channel.util.ChannelUtilHolder;
import cn.draritro.gamesdk.framework.module.IChannelService;

import org.json.JSONObject;

public class ChannelService implements IChannelService {
	
	/**
	 * Null when the channel id has no case in createChannel, which is why each method checks it
	 * before use.
	 */
	private ChannelAdapter channel;
	
	// 根据平台渠道号创建对应的渠道实现，未知渠道号返回 null
	private ChannelAdapter createChannel(Context context, int platformChannelId) {
		// Maps the id to a concrete adapter: ids 33 and 86 both give a YsdkChannel, and an id
		// without a case, for example 1, falls to default and yields null. Case order does not
		// matter because every case returns.
		switch (platformChannelId) {
		case 0:
			return new K3Channel();
		case 9:
			return new JinliChannel();
		case 12:
			return new OppoChannel();
		case 15:
			return new LenovoChannel();
		case 33:{
			return new YsdkChannel();
		}
		case 86:
			return new YsdkChannel();
		
		case 251:
			return new Leyuan233Channel();
			
		case 92:
			return new LbChannel();
		case 184:
			return new LdmnqChannel();
		case 228:
			return new ElChannel();
		case 235:
			return new HumiChannel();
		
		case 255:
			return new TapTapChannel();
		case 254:
			return new Wx3KgameChannel();
		default:
			return null;
		}
		
	}

	
	@Override
	public void attachBaseContext(Application application, Context context) {
		K3Logger.d("初始化渠道实现类");
		// Each call builds a new adapter and replaces any earlier one, so fields set by a previous
		// init are lost.
		channel = createChannel(context,MetaDataUtil.getPlatformChannelId(context));
		if(channel != null){
			channel.attachBaseContext(application, context);
		}
		
	}
	
	
	@Override
	public void initApplication(Application application) {
		if (channel != null) {
			channel.initApplication(application);
		}
	}

	/**
	 * Returns an empty string rather than null when no adapter exists, so callers can use the
	 * result directly.
	 */
	@Override
	public String getChannelVersion() {
		if(channel != null){
			return channel.getChannelVersion();
		}
		return "";
	}
	
	
	@Override
	public String getChannelName() {
		if(channel != null){
			return channel.getChannelName();
		}
		return "";
	}

	@Override
	public void onPrivacyAgreed(Activity activity) {
		if(channel != null){
			channel.onPrivacyAgreed(activity);
		}
	}

	@Override
	public void initWelcomeActivity(Activity activity, IResponse<SdkChannelSplash> callback) {
		if (channel != null) {
			channel.initWelcomeActivity(activity, callback);
		}
	}
	
	/**
	 * Forwards to init2, which stores the activity, init info and fuse response that the adapter
	 * needs later, for example for reLogin's logout report.
	 */
	@Override
	public void init(Activity activity, KKKGameInitInfo initInfo,
			IFuseResponse fuseResponse) {
		if (channel != null) {
			channel.init2(activity, initInfo, fuseResponse);
		}
	}

	@Override
	public void login(Activity activity, LoginInfo loginInfo) {
		if (channel != null) {
			channel.login2(activity, loginInfo);
		}
	}

	@Override
	public void reLogin(Activity activity) {
		if (channel != null) {
			channel.reLogin(activity);
		}
	}
	
	/**
	 * Null comes back both when no adapter exists and when the adapter adds no order parameters,
	 * and callers cannot tell these cases apart.
	 */
	@Override
	public OrderExtParams getOrderExtParams(Activity activity, KKKGameChargeInfo info) {
		if (channel != null) {
			return channel.getOrderExtParams(activity, info);
		}else{
			return null;
		}
	}

	@Override
	public void charge(Activity activity, KKKGameChargeInfo info, JSONObject json) {
		if (channel != null) {
			channel.charge(activity, info, json);
		}
	}

	/**
	 * The activity argument is not passed on, because the adapter's hasExitView takes no
	 * parameters.
	 */
	@Override
	public boolean hasExitView(Activity activity) {
		if (channel != null) {
			return channel.hasExitView();
		}
		return false;
	}

	/**
	 * False when there is no adapter, and also whenever the adapter itself returns false.
	 */
	@Override
	public boolean showExitView(Activity activity) {
		if (channel != null) {
			return channel.showExitView2(activity);
		}
		return false;
	}

	@Override
	public void roleLogin(Activity activity, KKKGameRoleData roleData) {
		if (channel != null) {
			channel.roleLogin(activity, roleData);
		}
	}

	@Override
	public void roleCreate(Activity activity, KKKGameRoleData roleData) {
		if (channel != null) {
			channel.roleCreate(activity, roleData);
		}
	}

	@Override
	public void roleLevelUpdate(Activity activity, KKKGameRoleData roleData) {
		if (channel != null) {
			channel.roleLevelUpdate(activity, roleData);
		}
	}
	
	@Override
	public void roleOnline(Activity activity, KKKGameRoleData kkkGameRoleData) {
		if(channel != null) {
			channel.roleOnline( activity,  kkkGameRoleData);
		}
	}
	
	/**
	 * The adapter returns a boolean, but this method returns void, so the result is not passed on.
	 */
	@Override
	public void showPersonView(Activity activity) {
		if (channel != null) {
			channel.showPersonView(activity);
		}
	}

	@Override
	public void onPause(Activity activity) {
		if (channel != null) {
			channel.onPause2(activity);
		}
	}

	@Override
	public void onResume(Activity activity) {
		if (channel != null) {
			channel.onResume2(activity);
		}
	}

	@Override
	public void onRestart(Activity activity) {
		if (channel != null) {
			channel.onRestart2(activity);
		}
	}

	@Override
	public void onStart(Activity activity) {
		if (channel != null) {
			channel.onStart2(activity);
		}
	}

	@Override
	public void onStop(Activity activity) {
		if (channel != null) {
			channel.onStop2(activity);
		}
	}

	@Override
	public void onDestroy(Activity activity) {
		if (channel != null) {
			channel.onDestroy2(activity);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		if (channel != null) {
			channel.onNewIntent2(intent);
		}
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (channel != null) {
			channel.onActivityResult2(activity, requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if(channel != null){
			channel.onWindowFocusChanged(hasFocus);
		}
		
	}
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (channel != null) {
			channel.onConfigurationChanged2(newConfig);
		}
	}

	/**
	 * Grant results are passed on unchanged as the boxed Integer[].
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, Integer[] grantResults) {
		if(channel != null) {
			channel.onRequestPermissionsResult2(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Unlike the other methods this does not need an adapter: it stores the API in the static
	 * ChannelUtilHolder.wxApi, so it takes effect even when the channel id is unknown or before
	 * attachBaseContext.
	 */
	@Override
	public void setFuseWxApi(IWXApi wxApi) {
		ChannelUtilHolder.wxApi = wxApi;
	}
	
	@Override
	public void channelUpdate(Activity activity) {
		if (channel != null) {
			channel.channelUpdate(activity);
		}
	}

	/**
	 * Both the adapter default and a missing adapter give false, so callers should check this
	 * before calling startLive.
	 */
	@Override
	public boolean startLiveEnable(Activity activity) {
		if(channel != null){
			return channel.startLiveEnable(activity);
		}
		return false;
	}
	@Override
	public void startLive(Activity activity, KKKCallback callback) {
		if (channel != null) {
			channel.startLive(activity, callback);
		}
	}

	@Override
	public boolean openForumPageEnable(Activity activity) {
		if (channel != null) {
			return channel.openForumPageEnable(activity);
		}
		return false;
	}
	
	@Override
	public void openForumPage(Activity activity) {
		if (channel != null) {
			channel.openForumPage(activity);
		}
	}
	
	/**
	 * Null both without an adapter and from the adapter default.
	 */
	@Override
	public JSONObject getDataJson() {
		if (channel != null) {
			return channel.getDataJson();
		}
		return null;
	}

	@Override
	public boolean checkBindPhoneState() {
		if (channel != null) {
			return channel.checkBindPhoneState();
		}
		return false;
	}

	/**
	 * A missing adapter leaves the callback uncalled, and so does the adapter's own default.
	 */
	@Override
	public void openBindPhonePage(Activity activity, ICallback callback) {
		if(channel != null) {
			channel.openBindPhonePage(activity,callback);
		}
	}



}
