/*
 * A channel adapter that satisfies CommonInterface and IWelcome but does no work. Every void
 * method returns at once, every boolean query answers false and every string getter answers null.
 * A caller using this class gets no welcome, init, login, charge or role handling, no exit or
 * personal view, and no user id, channel version or channel name.
 */
package cn.draritro.gamesdk.channel.impl.uc;

import android.app.Activity;

import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.inter.CommonInterface;
import cn.draritro.gamesdk.base.inter.ICallback;
import cn.draritro.gamesdk.base.inter.IWelcome;
import cn.draritro.gamesdk.base.inter.ImplCallback;

public class CommonSdkImplUcBase implements CommonInterface, IWelcome {

	@Override
	public void initWelcomeActivity(Activity activity, ICallback kkkcallback) {
	}

	@Override
	public void init(Activity activity, KKKGameInitInfo initInfo, ImplCallback implcallback) {
	}

	@Override
	public void login(Activity activity) {
	}

	@Override
	public void reLogin(Activity activity) {
	}

	@Override
	public void charge(Activity activity, KKKGameChargeInfo chargeInfo) {
	}

	@Override
	public boolean showExitView(Activity activity) {
		// Answering false tells the caller that no channel exit view was shown.
		return false;
	}
	
	@Override
    public boolean hasExitView() {
		return false;
    }

	@Override
	public boolean getAdult(Activity activity) {
		// false is the answer whatever the activity.
		return false;
	}

	@Override
	public void setDebug(boolean debug) {
	}

	@Override
	public void onDestroy(Activity activity) {
	}

	@Override
	public boolean showPersonView(Activity activity) {
		return false;
	}

	@Override
	public void controlFlow(Activity activity, boolean tag) {
	}

	@Override
	public void roleLogin(Activity activity, KKKGameRoleData kkkGameRoleInfo) {
	}

	@Override
	public void roleCreate(Activity activity, KKKGameRoleData kkkGameRoleInfo) {
	}

	@Override
	public void roleLevelUpdate(Activity activity, KKKGameRoleData kkkGameRoleInfo) {
	}

	@Override
	public String getUserId() {
		// Returns null rather than an empty string, and so do getChannelVersion and getChannelName
		// below; callers reading these values see null.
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
}
