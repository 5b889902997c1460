package com.tencent.ysdk.shell.module.icon.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.floatingwindow.AbstractFloatingWindowCommand;
import com.tencent.ysdk.shell.framework.floatingwindow.FloatingWindowManager;
import com.tencent.ysdk.shell.framework.floatingwindow.IShowFloatingWindowCommand;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.icon.IconInterface;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.FloatMenu;
import com.tencent.ysdk.shell.module.icon.impl.request.GetMenuRequest;
import com.tencent.ysdk.shell.module.icon.impl.request.GetMenuResponse;
import com.tencent.ysdk.shell.module.stat.StatConstants;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.UserInnerLoginListener;

public class IconModule extends Module implements IconInterface {
	public static final String TAG = "YSDK ICON";
	private static final int MSG_ICON_GET_SETTINGS = 1;
	private static final int MSG_ICON_SHOW_ICON = 2;
	private static final int MSG_ICON_REMOVE_ICON = 3;
	private static final String ICON_DEFAULT_VERSION = "YSDK_1";
	private Handler mUiHandler = null;
	private Handler mBgHandler = null;
	private boolean mIconHasStart = false;
	private String mIconVersion = "";

	public IconModule() {
		name = "icon";
	}

	@Override
	public void init() {
		super.init();
		if (Config.isSwitchEnabled("YSDK_ICON_SWITCH", true)) {
			mIconVersion = Config.readConfig("YSDK_ICON_VERSION",
					ICON_DEFAULT_VERSION);
			Looper uiLooper = YSDKSystem.getInstance().getLooper(YSDKThreadManager.LOOPER_TYPE_UI);
			mUiHandler = new HandlerInUI(uiLooper);
			Looper bgLooper = YSDKSystem.getInstance().getLooper(YSDKThreadManager.LOOPER_TYPE_BG);
			mBgHandler = new HandlerInBG(bgLooper);
			UserApi.setUserInnerLoginListener(new UserInnerLoginListenerImp());
		} else {
			Logger.w(TAG, "icon is closed_init");
		}
	}

	@Override
	public void createGameAssistant() {
		if (Config.isSwitchEnabled("YSDK_ICON_SWITCH", true)) {
			Logger.d(TAG, "createGameAssistant");
			mBgHandler.sendEmptyMessage(MSG_ICON_GET_SETTINGS);
		} else {
			Logger.w("createGameAssistant icon module is closed");
		}
	}

	@Override
	public String getIconVersion() {
		if (Config.isSwitchEnabled("YSDK_ICON_SWITCH", true)) {
			Logger.d(TAG, "getIconVersion");
			return mIconVersion;
		} else {
			Logger.w("createGameAssistant icon module is closed");
			return "";
		}
	}

	@Override
	public void notifyStateChange(String innerTag, boolean hasNew) {
		Log.d(IconRedPointManager.TAG, "Icon notifyStateChange need Show RedPoint:"+hasNew);
		IconManager.getInstance().updateIconViewRedPoint();
	}

	@Override
	public void showIconBubble(MsgItem msgItem) {
		Logger.d(IconRedPointManager.TAG, "showIconBubble");
		IconManager.getInstance().showIconBubble(msgItem);
	}

	private void createGameAssistantAsync() {// bg
		GetMenuResponseHandle handler = new GetMenuResponseHandle();
		UserLoginRet ret = UserApi.getInstance().getLoginRecord();
		String token;
		if (7 == ret.platform) {
			token = ret.getPayToken();
		} else {
			token = ret.getAccessToken();
		}
		GetMenuRequest checkRequest = new GetMenuRequest(ePlatform
				.getEnum(ret.platform), ret.open_id, token, FloatMenu
				.getMenuInstance().getMenuTag(), handler);
		YSDKServer.getInstance().doRequest(checkRequest);

	}

	private void showGameAssistant(String iconUrl) {// async

		Logger.d(TAG, "showGameAssistant");
		Message msg = new Message();
		msg.what = MSG_ICON_SHOW_ICON;
		msg.obj = iconUrl;
		mUiHandler.sendMessage(msg);

	}

	private void showGameAssistantAsync(Object objUrl) {// main
		Logger.d(TAG, "showGameAssistantAsync " + (objUrl == null));

		try {
			String url = "";
			if (objUrl instanceof String) {
				url = (String) objUrl;
			}
			final String finalResult = url;

			IShowFloatingWindowCommand command = new AbstractFloatingWindowCommand(
					1) {

				@Override
				protected void executeWithTryCatch() {
					IconManager.getInstance().showIconWindow(finalResult);
				}

			};
			FloatingWindowManager.getInstance().addCommand(command);

		} catch (Exception e) {
			Logger.e(TAG, e);
		}
	}

	@Override
	public void removeGameAssistant() {
		if (Config.isSwitchEnabled("YSDK_ICON_SWITCH", true)) {
			Logger.d(TAG, "removeGameAssistant");
			mUiHandler.sendEmptyMessage(MSG_ICON_REMOVE_ICON);
		} else {
			Logger.w("createGameAssistant icon module is closed");
		}
	}

	private void removeGameAssistantAsync() {// main
		IconManager.getInstance().closeAllView();
		mIconHasStart = false;
		IconModuleStat.reportIconEvent("YSDK_Icon_REMOVE_ICON", 0,
				"removeGameAssistantAsync", null,
				StatConstants.EventType.Click, "icon");
	}

	@Override
	public void onResume() {
		if (Config.isSwitchEnabled("YSDK_ICON_SWITCH", true)) {
			Logger.d(TAG, "onResume");
			IconManager.getInstance().onResume();
		} else {
			Logger.w("onResume icon module is closed");
		}

	}

	@Override
	public void onPause() {
		if (Config.isSwitchEnabled("YSDK_ICON_SWITCH", true)) {
			Logger.d(TAG, "onPause");
			IconManager.getInstance().onPause();
		} else {
			Logger.w("onPause icon module is closed");
		}

	}

	@Override
	public void onDestroy() {
		if (Config.isSwitchEnabled("YSDK_ICON_SWITCH", true)) {
			Logger.d(TAG, "onDestroy");
			IconManager.getInstance().closeAllView();
			mIconHasStart = false;
		} else {
			Logger.w("onDestroy icon module is closed");
		}

	}

	@Override
	public void showForcePopWindow(int showtiming) {
	}

	private class HandlerInUI extends Handler {

		public HandlerInUI(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ICON_SHOW_ICON:
				showGameAssistantAsync(msg.obj);
				break;
			case MSG_ICON_REMOVE_ICON:
				removeGameAssistantAsync();
				break;
			default:
				break;
			}
		}
	}

	private class HandlerInBG extends Handler {
		public HandlerInBG(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ICON_GET_SETTINGS:
				createGameAssistantAsync();
				break;
			default:
				break;

			}
		}
	}

	private class GetMenuResponseHandle implements
			HttpResponseHandler<GetMenuResponse> {

		public GetMenuResponseHandle() {
		}

		@Override
		public void onResponse(GetMenuResponse response) {
			Logger.d(TAG, response.toString());
			if (response.ret == 0) {
				FloatMenu.getMenuInstance().setIconIsNew(response.iconIsNew);
				FloatMenu.getMenuInstance().setIconCanBeShowed(
						response.iconCanBeShowed);
				FloatMenu.getMenuInstance().setMsgNum(response.msg_num);
				FloatMenu.getMenuInstance().setMenuUrl(response.mMenuMsgUrl);
				FloatMenu.getMenuInstance().setMenuItems(response.mItems);
				if (response.mItems.size() == 0) {
					FloatMenu.getMenuInstance().setIconCanBeShowed(false);
				}

				if (!mIconHasStart) {
					showGameAssistant(response.mIconUrl);
					showForcePopWindow(1);
					mIconHasStart = true;
				}
			} else {
				Logger.d(TAG,
						"load icon get bad response, don't show icon");
			}

		}
	}

	private class UserInnerLoginListenerImp implements UserInnerLoginListener {

		private String openid = null;

		@Override
		public void OnLoginNotify(UserLoginRet ret) {

			if (ret != null) {
				if (ret.ret == 0 && ret.flag == 0) {
					if (ret.getLoginType() == 0
							|| 1 == ret.getLoginType()) {
						openid = ret.open_id;
						createGameAssistant();
					}
				} else { // 登录失败或已退出
					if (mIconHasStart) {
						removeGameAssistant();
					}

				}
			}
		}
	}

}
