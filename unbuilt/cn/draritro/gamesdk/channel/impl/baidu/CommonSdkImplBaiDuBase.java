/*
 * Base adapter that gives each method of the SDK, activity-lifecycle and application interfaces a
 * default body, so a channel subclass overrides only what its SDK needs and calls super first.
 * Nearly every Activity-taking method just stores that Activity in a shared field. init also
 * stores the callback and reads the app id and key from metadata, and the query methods return
 * false or null.
 */
package cn.draritro.gamesdk.channel.impl.baidu;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.inter.CommonInterface;
import cn.draritro.gamesdk.base.inter.IActivityCycle;
import cn.draritro.gamesdk.base.inter.IApplication;
import cn.draritro.gamesdk.base.inter.ImplCallback;
import cn.draritro.gamesdk.base.util.MetaDataUtil;

public class CommonSdkImplBaiDuBase implements CommonInterface, IActivityCycle,
		IApplication {
	/**
	 * Overwritten by most methods with the Activity passed in, so it holds the most recent one;
	 * later subclass code that gets no Activity argument, such as Handler messages, reads it here.
	 */
	protected Activity activity;
	protected ImplCallback callback;
	/**
	 * Stay 0 and empty when the metadata lookup returns null.
	 */
	protected int appId = 0;
	protected String appKey = "";

	@Override
	public void init(Activity activity, KKKGameInitInfo gameInitInfo,
			ImplCallback callback) {
		this.activity = activity;
		this.callback = callback;
		// Index 0 is parsed as the numeric id and index 1 kept as the key; a non-numeric id makes
		// parseInt throw NumberFormatException out of init, after activity and callback are
		// already set.
		String[] idAndKey = MetaDataUtil.getKeyId(activity);
		if (idAndKey != null) {
			appId = Integer.parseInt(idAndKey[0]);
			appKey = idAndKey[1];
		}

	}

	@Override
	public void login(Activity activity) {
		this.activity = activity;

	}

	@Override
	public void reLogin(Activity activity) {
		this.activity = activity;

	}

	@Override
	public void charge(Activity activity, KKKGameChargeInfo chargeInfo) {
		this.activity = activity;

	}

	@Override
	public boolean showExitView(Activity activity) {
		this.activity = activity;
		return false;
	}

	@Override
	public boolean hasExitView() {
		// Defaults report no channel exit view; a subclass with its own exit dialog returns true
		// here.
		return false;
	}

	@Override
	public boolean getAdult(Activity activity) {
		this.activity = activity;
		return false;
	}

	@Override
	public void setDebug(boolean debug) {

	}

	@Override
	public boolean showPersonView(Activity activity) {

		this.activity = activity;
		return false;
	}

	@Override
	public void controlFlow(Activity activity, boolean isShow) {
		this.activity = activity;

	}

	@Override
	public void roleLogin(Activity activity, KKKGameRoleData data) {
		this.activity = activity;

	}

	@Override
	public void roleCreate(Activity activity, KKKGameRoleData data) {
		this.activity = activity;

	}

	@Override
	public void roleLevelUpdate(Activity activity, KKKGameRoleData data) {
		this.activity = activity;

	}

	@Override
	public String getUserId() {
		// The three info getters default to null, so a subclass that does not override them hands
		// callers null.
		return null;
	}

	@Override
	public String getChannelVersion() {
		return null;
	}

	@Override
	public String getChannelName() {
		return null;
	}

	@Override
	public void onDestroy(Activity activity) {
		this.activity = activity;

	}

	@Override
	public void onStart(Activity activity) {
		this.activity = activity;

	}

	@Override
	public void onRestart(Activity activity) {
		this.activity = activity;

	}

	@Override
	public void onResume(Activity activity) {
		this.activity = activity;

	}

	@Override
	public void onPause(Activity activity) {
		this.activity = activity;

	}

	@Override
	public void onStop(Activity activity) {
		this.activity = activity;

	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		this.activity = activity;

	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		this.activity = activity;

	}

	/**
	 * Application-level hooks receive no Activity, so unlike the other defaults they leave the
	 * activity field untouched.
	 */
	@Override
	public void initGamesApi(Application application) {

	}

	@Override
	public void attachBaseContext(Application application, Context base) {

	}

}
