/*
 * Static checks that module self-checks use to verify the host app's manifest: whether an intent
 * resolves to a named activity of this package, whether an activity's configChanges cover the
 * required flags, and whether its theme is the translucent no-title platform theme. A failing
 * check logs under YSDK_CHECK through printConfigErrorInfo, which may also show a long Toast.
 * Every check returns a boolean, so callers can combine the results. The package queries and the
 * Toast use the application context from YSDKSystem, so that context must be set before any check
 * runs.
 */
package com.tencent.ysdk.shell.module;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.widget.Toast;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;

import java.util.List;

/**
 * 模块的自检抽象类
 * 
 */
public abstract class BaseModuleSelfCheck {

	public static final String LOG_TAG = "YSDK_CHECK";

	/**
	 * 自检的Intent消息，是否有任一到Manifest的AndroidManifest.xml里面进行了Intent消息的注册
	 * 
	 * @param intent
	 *            传入要检查的Intent消息，支持传入action属性和category属性，如：<br />
	 *            <quote> Intent LaunchIntent = new Intent();<br />
	 *            LaunchIntent.addCategory(Intent.CATEGORY_LAUNCHER); <br />
	 *            LaunchIntent.setAction(Intent.ACTION_MAIN); </quote>
	 * @param className
	 *            传入要检查的intent消息指向的Activity的classname
	 * @return true：能够找到对应的Activity，false：无法找到对应的Activity
	 */
	public static boolean queryIntentFilter(Intent intent, String className) {
		boolean result = false;
		PackageManager pkgManager = YSDKSystem.getInstance().getApplicationContext().getPackageManager();
		if(pkgManager != null){
			// MATCH_DEFAULT_ONLY keeps only activities whose filters also declare the default
			// category, so a filter lacking it counts as not configured. A match needs both this
			// package and the exact class name; an activity with the same name in another package
			// does not count.
			List<ResolveInfo> resolvers = pkgManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
	        String packageName = YSDKSystem.getInstance().getApplicationContext().getPackageName();;
	        for (ResolveInfo resolveInfo : resolvers) {
	            if (packageName.equals(resolveInfo.activityInfo.packageName) && className.equals(resolveInfo.activityInfo.name)) {
	                result = true;
	                break;
	            }
	        }
	        if(!result){
	        	Logger.e(LOG_TAG, "the intent-filter of " + className + " has not be configured correctly");
	        }
		
		}else{
			Logger.e(LOG_TAG, "PackageManager is null, check fail.");
		}
		

		return result;
	}
	
	public static void printConfigErrorInfo(String errorinfo) {
		
		printConfigErrorInfo(errorinfo,true);
	}
	
	/**
	 * The error is always logged; isHasToast only decides whether it is also shown on screen.
	 */
	public static void printConfigErrorInfo(String errorinfo, boolean isHasToast) {
		
		Logger.e(LOG_TAG, "YSDK Error: " + errorinfo);
		if(isHasToast){
			Toast.makeText(YSDKSystem.getInstance().getApplicationContext(), "YSDK配置自检发现配置错误,请结合日志进一步分析 \nYSDK Error: " + errorinfo, Toast.LENGTH_LONG).show();
		}
	}
	
	 /**
     * 检查android:configChanges属性
     * android:configChanges="orientation|screenSize|keyboardHidden"
     * @param ai Activity的ActivityInfo对象
     * @param clsName Activity的ClassName，用于打印信息
     * @return true 配置正确，false 配置错误
     */
    protected static boolean checkConfigChanges(ActivityInfo ai, String clsName) {
        boolean result = true;
        // 检查AndroidManifest的activity标签的configChanges属性，不能小于
        // android:configChanges="orientation|screenSize|keyboardHidden"
        int configMask = Build.VERSION.SDK_INT < 13 ? (ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_KEYBOARD_HIDDEN) : (ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_KEYBOARD_HIDDEN | ActivityInfo.CONFIG_SCREEN_SIZE);

        // Every bit in the mask must be set. Before API 13 the screen-size flag does not exist, so
        // it is left out of the mask. Example on API 21: configChanges of
        // orientation|keyboardHidden lacks screenSize, the AND differs from the mask, and the
        // check fails.
        if ((ai.configChanges & configMask) != configMask) {
            result = false;
            if (Build.VERSION.SDK_INT < 13) {
                printConfigErrorInfo("AndroidMainfest: the configChanges of " + clsName + " must be orientation|keyboardHidden");
            } else {
                printConfigErrorInfo("AndroidMainfest: the configChanges of " + clsName + " must be orientation|screenSize|keyboardHidden");
            }

        } 

        return result;
    }

    /**
     * 检查Activity的屏幕方向，目前不做检查
     * @param ai Activity的ActivityInfo信息
     * @param clsName Activity的类名
     * @return 总是返回true
     */
    protected static boolean checkScreenOrientation(ActivityInfo ai, String clsName) {
    	return true;
    }

    /**
     * 检查Activity的背景主题要求
     * @param ai Activity的ActivityInfo信息对象，从PackageManager里面获取PackageManager.getActivityInfo
     * @param clsName Activity的类名
     * @return 当前Activiy主题是否符合要求，true，符合要求，false，不符合要求
     */
    protected static boolean checkActivityTheme(ActivityInfo ai, String clsName) {
        boolean result = true;
        // The theme resource id must equal the platform style exactly; a theme that only inherits
        // from it has a different id and fails.
        if (ai.theme != android.R.style.Theme_Translucent_NoTitleBar) {
            result = false;
            printConfigErrorInfo("AndroidMainfest: the theme of " + clsName + " must be Theme.Translucent.NoTitleBar");
        }
        return result;
    }
	
}
