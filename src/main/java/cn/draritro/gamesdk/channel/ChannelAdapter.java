/*
 * Abstract base for one distribution channel's SDK integration, which ChannelService picks and
 * forwards its calls to. Subclasses must supply version, name, login, charge, exit view and role
 * reporting. Every other hook has a default that does nothing or returns false or null. init2
 * stores the activity, init info and fuse response in protected fields. reLogin depends on that
 * fuse response, so it only reports a logout after init2 has run.
 */
package cn.draritro.gamesdk.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import cn.draritro.component.tools.log.K3LogMode;
import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.gamesdk.api.KKKCallback;
import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.LoginInfo;
import cn.draritro.gamesdk.base.entity.OrderExtParams;
import cn.draritro.gamesdk.base.entity.SdkChannelSplash;
import cn.draritro.gamesdk.base.inter.ICallback;
import cn.draritro.gamesdk.base.inter.IFuseResponse;
import cn.draritro.gamesdk.base.inter.IResponse;

import org.json.JSONObject;

public abstract class ChannelAdapter {
	/**
	 * Set only by init2 and null until then; subclasses read these fields to reach the game's
	 * activity, its init settings and the response listener.
	 */
	protected Activity activity;
	protected KKKGameInitInfo initInfo;
	protected IFuseResponse fuseResponse;

	public abstract String getChannelVersion();
	public abstract String getChannelName(); 

	/**
	 * 渠道的提前初始化
	 */
	public void attachBaseContext(Application application, Context base){

	}

	/**
	 * 某些渠道SDK的Application初始化
	 * @param application
	 */
	public void initApplication(Application application){

	}

	public void onPrivacyAgreed(Activity activity){
		Log.e("KKK", "onPrivacyAgreed");
	}

	/**
	 * Default for channels with no splash step: it answers at once with code 0, an empty message
	 * and no splash data so the caller can go on, and a null callback is ignored.
	 */
	public void initWelcomeActivity(Activity activity,
									   IResponse<SdkChannelSplash> callback) {
		if (callback != null) {
			callback.onResponse(0, "", null);
		}
	}

	public void init2(Activity activity, KKKGameInitInfo initInfo,
			IFuseResponse fuseResponse) {
		this.activity = activity;
		this.initInfo = initInfo;
		this.fuseResponse = fuseResponse;
	}

	public abstract void login2(Activity activity, LoginInfo loginInfo);

	/**
	 * Default re-login just reports a logout with code 0 through the fuse response; before init2
	 * the response is null and nothing is reported.
	 */
	public void reLogin(Activity activity) {
		K3Logger.d(K3LogMode.LOGIN_REGISTER,"channel reLogin.");
		if (fuseResponse != null) {
			fuseResponse
					.onLogout(0L, "账号登出");
		}
	}
	
	/**
	 * Default supplies no extra order parameters and returns null, so callers must accept null
	 * here.
	 */
	public OrderExtParams getOrderExtParams(Activity activity, KKKGameChargeInfo info) {
		return null;
	}

	public abstract void charge(Activity activity, KKKGameChargeInfo charge, JSONObject extrasJson);
	public abstract boolean hasExitView();

	public abstract boolean showExitView2(Activity activity);

	public abstract void roleLogin(Activity activity, KKKGameRoleData roleData);

	public abstract void roleCreate(Activity activity, KKKGameRoleData roleData);

	public abstract void roleLevelUpdate(Activity activity, KKKGameRoleData roleData);

	public void roleOnline(Activity activity, KKKGameRoleData roleData) {
		
	}

	/**
	 * Reads the user id held by the shared CommonBackLoginInfo singleton rather than any state of
	 * this adapter.
	 */
	public String getUserId(){
		return CommonBackLoginInfo.getInstance().userId;
	}

	public boolean showPersonView(Activity activity) {
		return false;
	}

	public void onPause2(Activity activity) {

	}

	public void onResume2(Activity activity) {

	}

	public void onRestart2(Activity activity) {

	}
	
	public void onStart2(Activity activity) {

	}

	public void onStop2(Activity activity) {

	}

	public void onDestroy2(Activity activity) {

	}

	public void onNewIntent2(Intent intent) {

	}

	public void onActivityResult2(Activity activity, int requestCode,
			int resultCode, Intent data) {

	}

	public void onConfigurationChanged2(Configuration newConfig) {

	}
	
	public void onWindowFocusChanged(boolean hasFocus){
		
	}


	/**
	 * Grant results arrive boxed as Integer[], not as the int[] Android passes to activities.
	 */
	public void onRequestPermissionsResult2(int requestCode, String[] permissions, Integer[] grantResults) {

	}
	
	
	public void channelUpdate(Activity activity) {

	}

	public boolean startLiveEnable(Activity activity){
		return false;
	}

	public void startLive(Activity activity, KKKCallback kkkCallback) {

	}

	public boolean openForumPageEnable(Activity activity){
		return false;
	}

	public void openForumPage(Activity activity){

	}

	public JSONObject getDataJson(){
		return null;
	}

	/**
	 * 检查手机号绑定状态
     */
	public boolean checkBindPhoneState(){
		return false;
	}

	/**
	 * 打开绑定手机页面
     */
	public void openBindPhonePage(Activity activity, ICallback callback){

	}




}
