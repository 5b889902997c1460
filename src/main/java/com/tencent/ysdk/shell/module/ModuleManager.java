/*
 * Creates and holds the SDK's feature modules, keyed by fixed name strings. A static table maps
 * each name to a Module class. Loading a name looks up that class, checks whether the host
 * configured what the module needs, creates it through its no-argument constructor, calls its init
 * and stores it. init preloads a fixed subset, and getModuleByName loads any other name on first
 * request; later requests reuse the stored instance. checkModuleConfig, in dev mode, runs
 * selfCheck on whichever modules are loaded at that moment.
 */
package com.tencent.ysdk.shell.module;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.verification.UserTips;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.antiaddiction.impl.AntiAddictModule;
import com.tencent.ysdk.shell.module.bugly.impl.BuglyModule;
import com.tencent.ysdk.shell.module.h5game.H5GameModule;
import com.tencent.ysdk.shell.module.icon.impl.IconModule;
import com.tencent.ysdk.shell.module.immersiveicon.impl.ImmersiveIconModule;
import com.tencent.ysdk.shell.module.launchgift.impl.LaunchGiftModule;
import com.tencent.ysdk.shell.module.msgbox.impl.MsgBoxModule;
import com.tencent.ysdk.shell.module.pay.impl.PayModule;
import com.tencent.ysdk.shell.module.realName.impl.RealNameModule;
import com.tencent.ysdk.shell.module.report.impl.HaboReportModule;
import com.tencent.ysdk.shell.module.share.impl.ShareModule;
import com.tencent.ysdk.shell.module.stat.impl.StatModule;
import com.tencent.ysdk.shell.module.user.impl.UserModule;
import com.tencent.ysdk.shell.module.user.impl.freelogin.FreeLoginUserModule;
import com.tencent.ysdk.shell.module.user.impl.guest.GuestUserModule;
import com.tencent.ysdk.shell.module.user.impl.qq.QQUserModule;
import com.tencent.ysdk.shell.module.user.impl.wx.WXUserModule;

import java.util.HashMap;
import java.util.Map;

public class ModuleManager {
	private static final String LOG_TAG = "ModuleManager";
	/**
	 * 帐号模块－－QQ登录
	 */
	public static final String YSDK_MODULE_NAME_USER_QQ = "user_qq";

	/**
	 * 帐号模块－－微信登录
	 */
	public static final String YSDK_MODULE_NAME_USER_WX = "user_wx";
	
	/**
	 * 帐号模块－－游客帐号
	 */
	public static final String YSDK_MODULE_NAME_USER_GUEST = "user_guest";
	
	/**
	 * 帐号模块－－免登陆帐号
	 */
	public static final String YSDK_MODULE_NAME_FREE_LOGIN = "user_free_login";
	
	/**
	 * 帐号模块，现在还有QQ、WX、guset三个子模块相互关联
	 */
	public static final String YSDK_MODULE_NAME_USER = "user";
	
	/**
	 * 计费模块
	 */
	public static final String YSDK_MODULE_NAME_PAY = "pay";

	/**
	 * 统计模块
	 */
	public static final String YSDK_MODULE_NAME_STAT = "stat";

	/**
	 * 数据上报模块
	 */
	public static final String YSDK_MODULE_NAME_REPORT = "report";

	/**
	 * 实名认证模块
	 */
	public static final String YSDK_MODULE_NAME_REAL_NAME = "realName";

	/**
	 * 托盘图标模块
	 */
	public static final String YSDK_MODULE_NAME_ICON = "icon";

	/**
	 * 沉浸托盘图标模块
	 */
	public static final String YSDK_MODULE_NAME_IMMERSIVE_ICON = "immersiveIcon";

	/**
	 * 启动礼包模块
	 */
	public static final String YSDK_MODULE_NAME_LAUNCH_GIFT = "launchGift";

	/**
	 * 消息拉取模块
	 */
	public static final String YSDK_MODULE_NAME_MSGBOX = "msgBox";


	public static final String YSDK_MODULE_NAME_SHARE = "share";

	public static final String YSDK_MODULE_NAME_H5GAME ="h5game";


	public static final String YSDK_MODULE_NAME_BUGLY = "bugly";

	public static final String YSDK_MODULE_NAME_ANTI_ADDICTION = "antiAddiction";

	/**
	 * Holds only modules that loaded, keyed by the requested name; a skipped or failed module gets
	 * no entry.
	 */
	private final HashMap<String, Module> mModules;
	/**
	 * Fixed name-to-class table shared by every caller; loading can succeed only for the seventeen
	 * names registered below.
	 */
	private static final HashMap<String, Class<?>> name2ClassName;
	static {
		name2ClassName = new HashMap<>();
		name2ClassName.put(YSDK_MODULE_NAME_USER_QQ, QQUserModule.class);
		name2ClassName.put(YSDK_MODULE_NAME_USER_WX, WXUserModule.class);
		name2ClassName.put(YSDK_MODULE_NAME_USER_GUEST, GuestUserModule.class);
		name2ClassName.put(YSDK_MODULE_NAME_FREE_LOGIN, FreeLoginUserModule.class);
		name2ClassName.put(YSDK_MODULE_NAME_USER, UserModule.class);
		name2ClassName.put(YSDK_MODULE_NAME_STAT, StatModule.class);
		name2ClassName.put(YSDK_MODULE_NAME_REPORT, HaboReportModule.class);
		name2ClassName.put(YSDK_MODULE_NAME_BUGLY, BuglyModule.class);
		name2ClassName.put(YSDK_MODULE_NAME_PAY, PayModule.class);
		name2ClassName.put(YSDK_MODULE_NAME_REAL_NAME, RealNameModule.class);
		name2ClassName.put(YSDK_MODULE_NAME_ICON, IconModule.class);
		name2ClassName.put(YSDK_MODULE_NAME_IMMERSIVE_ICON, ImmersiveIconModule.class);
		name2ClassName.put(YSDK_MODULE_NAME_LAUNCH_GIFT, LaunchGiftModule.class);
		name2ClassName.put(YSDK_MODULE_NAME_MSGBOX, MsgBoxModule.class);
		name2ClassName.put(YSDK_MODULE_NAME_SHARE, ShareModule.class);
		name2ClassName.put(YSDK_MODULE_NAME_H5GAME, H5GameModule.class);
		name2ClassName.put(YSDK_MODULE_NAME_ANTI_ADDICTION, AntiAddictModule.class);
	}

	/**
	 * Load order follows the calls: stat and msgBox first, then the QQ, WX and guest user modules
	 * ahead of the combined user module, then pay and the icon and h5game modules. Names not
	 * listed here, such as share, bugly or realName, are created only when getModuleByName first
	 * asks for them.
	 */
	public void init() {
		loadModuleByName(YSDK_MODULE_NAME_STAT);
		loadModuleByName(YSDK_MODULE_NAME_MSGBOX);
		//用户模块需要预先加载
		loadModuleByName(YSDK_MODULE_NAME_USER_QQ);
		loadModuleByName(YSDK_MODULE_NAME_USER_WX);
		loadModuleByName(YSDK_MODULE_NAME_USER_GUEST);
		loadModuleByName(YSDK_MODULE_NAME_USER);
		
		loadModuleByName(YSDK_MODULE_NAME_PAY);

		loadModuleByName(YSDK_MODULE_NAME_IMMERSIVE_ICON);
		loadModuleByName(YSDK_MODULE_NAME_H5GAME);

		loadModuleByName(YSDK_MODULE_NAME_ICON);
	}
	/**
	 * Double-checked locking: volatile makes the fully constructed instance visible to other
	 * threads, and the lock lets only one thread create it.
	 */
	private volatile static ModuleManager instance;
	private ModuleManager() {
		mModules = new HashMap<String, Module>();
	}
	
	public static ModuleManager getInstance() {
		if (instance == null) {
			synchronized (ModuleManager.class) {
				if (instance == null) {
					instance = new ModuleManager();
				}
			}
		}
		return instance;
	}

	public void onPause(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onRestart(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onNewIntent(Intent intent) {
	}

	/**
	 * Returns null when the module cannot be loaded, for example pay when no offer id is set;
	 * since nothing is stored for that name, each later call tries the load again.
	 */
	public Module getModuleByName(String name) {
		Module m = mModules.get(name);
		if (m == null) {
			loadModuleByName(name);
			m = mModules.get(name);
		}
		return m;
	}

	private void registerModule(String moduleName, Module module) {
		if (module == null
				|| (module.name == null && moduleName == null)) {
			return;
		}
		// The requested name wins over the module's own name field, so getModuleByName finds the
		// module under the same key it asked for.
		String name = moduleName != null ? moduleName : module.name;
		mModules.put(name, module);
	}

	private void loadModuleByName(String moduleName) {

		Logger.d(LOG_TAG, "loadModuleByName " + moduleName);
		if (TextUtils.isEmpty(moduleName)) {
			return;
		}
		// An existing non-null entry stops a reload, so repeated calls neither create a second
		// instance nor run its init again.
		if (mModules.containsKey(moduleName)
				&& mModules.get(moduleName) != null) {
			Logger.d(LOG_TAG, "moduleName is exist = "+moduleName);
			return;
		}
		Class<?> moduleClassName = name2ClassName.get(moduleName);
		loadModuleByClassName(moduleName, moduleClassName);
	}

	private void loadModuleByClassName(String moduleName, Class<?> moduleClass) {
		Module m;

		try {
			// newInstance needs an accessible no-argument constructor; on InstantiationException
			// or IllegalAccessException the trace is printed and nothing is registered. A created
			// object that is not a Module is dropped without a message.
			if(checkModuleIsNeeded(moduleName)) {
				Object targetObj = moduleClass.newInstance();
				if (targetObj instanceof Module) {
					m = (Module) targetObj;
					// init runs before registration, so the module becomes visible through
					// getModuleByName only after its init has returned.
					m.init();
					registerModule(moduleName, m);
				}
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检查加载模块是否需要，例如不需要WX登录，也就不需要加载WX模块，就会显示错误信息。
	 */
	private boolean checkModuleIsNeeded(String moduleName) {
		boolean moduleIsNeedle = true;
		// QQ login, WX login and pay each need an id from YSDKSystem; when it is empty a tip is
		// shown and the module is not created. Every other name is treated as needed.
		if(moduleName.equals(YSDK_MODULE_NAME_USER_QQ) && YSDKTextUtils.ckIsEmpty(YSDKSystem.getInstance().getQQAppId())) {
			moduleIsNeedle = false;
			UserTips.showQQModuleNotGoodTips();
			return moduleIsNeedle;
		}
		if(moduleName.equals(YSDK_MODULE_NAME_USER_WX) && YSDKTextUtils.ckIsEmpty(YSDKSystem.getInstance().getWXAppId())) {
			moduleIsNeedle = false;
			UserTips.showWXModuleNotGoodTips();
			return moduleIsNeedle;
		}
		if(moduleName.equals(YSDK_MODULE_NAME_PAY) && YSDKTextUtils.ckIsEmpty(YSDKSystem.getInstance().getOfferId())) {
			moduleIsNeedle = false;
			UserTips.showPayModuleNotGoodTips();
			return moduleIsNeedle;
		}
		return moduleIsNeedle;
	}
	public void checkModuleConfig() {


		// Self-checks run only in dev mode. One failing selfCheck ends the loop and skips the end
		// tip, but the exception is printed here and does not leave this method.
		if(YSDKSystem.getInstance().isDev()) {
			try{
				UserTips.showStartSelfCheck();
				YSDKBasicSelfCheck.checkBasicInfo();
				for (Map.Entry<String, Module> entry : mModules.entrySet()) {
					Module tempModule = entry.getValue();
					tempModule.selfCheck();
				}
				UserTips.showEndSelfCheck();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Logger.d("YSDK is using release domain");
		}

	}
}
