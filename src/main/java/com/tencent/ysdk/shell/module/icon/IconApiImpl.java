package com.tencent.ysdk.shell.module.icon;

import android.app.Activity;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.module.icon.IIconApi;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;

@YSDKSupportVersion("1.2.4")
public class IconApiImpl implements IIconApi {
	public static final int ALERT_SCENE_EXIST = 2;
	public static final int ALERT_SCENE_INIT = 1;
	private static volatile IconApiImpl instance;

	public static IconApiImpl getInstance() {
		if (instance == null) {
			synchronized (IconApiImpl.class) {
				if (instance == null) {
					IconApiImpl temp = new IconApiImpl();
					ModuleManager moduleMgr = ModuleManager.getInstance();
					if (moduleMgr != null) {
						Module module = moduleMgr
								.getModuleByName("icon");
						if (module != null && module instanceof IconInterface) {
							temp.iconInterface = (IconInterface) module;
							Logger.d("YSDK_DOCTOR", "IconApi");
						} else {
							Logger.d("YSDK_DOCTOR", "IconApi module is bad");
						}
					}
					instance = temp;
				}
			}
		}
		return instance;
	}

	protected IconInterface iconInterface = null;

	private IconApiImpl() {

	}

	@Override
	public void loadIcon() {
		if (iconInterface != null) {
			try {
				iconInterface.createGameAssistant();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void hideIcon() {
		if (iconInterface != null) {
			try {
				iconInterface.removeGameAssistant();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void showIconBubble(MsgItem msgItem) {
		if (iconInterface != null) {
			iconInterface.showIconBubble(msgItem);
		}
	}

	public void showPopView(int modal) {
		if (iconInterface != null) {
			iconInterface.showForcePopWindow(modal);
		}
	}

	public void onResume(Activity activity) {
		if (iconInterface != null) {
			iconInterface.onResume();
		}

	}

	public void onPause(Activity activity) {
		if (iconInterface != null) {
			iconInterface.onPause();
		}

	}

	public void onDestroy(Activity activity) {
		if (iconInterface != null) {
			iconInterface.onDestroy();
		}

	}

	public String getIconVersion() {
		if (iconInterface != null) {
			return iconInterface.getIconVersion();
		}
		return "";
	}

}
