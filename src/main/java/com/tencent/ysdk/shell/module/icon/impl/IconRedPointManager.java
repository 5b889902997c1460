package com.tencent.ysdk.shell.module.icon.impl;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.ysdk.shell.libware.util.AppSharePreferenceMgr;
import com.tencent.ysdk.shell.module.icon.IconInnerAPI;
import com.tencent.ysdk.shell.module.immersiveicon.ImmersiveIconInnerAPI;
import com.tencent.ysdk.shell.module.user.UserApi;

public class IconRedPointManager{
	
	public static String TAG = "ICON_RedPointMgr";
	
	/**
	 * 更新本地记录的红点状态
	 */
	public static void stateUpdate(String iconID, String timeStamp){
		Log.d(TAG, "state Update iconID:"+iconID+" ts:"+timeStamp);
		String uid = UserApi.getInstance()
				.getLoginRecord().open_id;
		if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(iconID) || TextUtils.isEmpty(timeStamp)) {
			Log.e(TAG, "param is Empty !");
		} else{
			String iconUinTag = uid + iconID;
			boolean needShowRedPoint = needShowRedPoint(iconID, timeStamp);
			if (needShowRedPoint) {
				AppSharePreferenceMgr.put(iconUinTag, timeStamp);
			}			
			ImmersiveIconInnerAPI.notifyStateChange(iconID, false);
			IconInnerAPI.notifyStateChange(iconID, false);
		}
	}
	
	/**
	 * 是否需要显示红点提示
	 * @return true --需要显示红点
	 *         false --不需要显示红点
	 */
	public static boolean needShowRedPoint(String iconID, String timeStamp){
		Log.d(TAG, "Check need Show RedPoint:");
		boolean result = false;
		String uid = UserApi.getInstance()
				.getLoginRecord().open_id;
		if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(iconID) || TextUtils.isEmpty(timeStamp)) {
			Log.e(TAG, "param is Empty !");
		} else {
			String iconUinTag = uid + iconID;
			String tsStr = (String) AppSharePreferenceMgr.get(iconUinTag, "0");
			long localTs = Long.parseLong(tsStr);
			long serverTs  = Long.parseLong(timeStamp);
			if (serverTs > localTs) {
				result = true;
			}
			Log.d(TAG, "iconID:"+iconID+" ts:"+timeStamp + " needShow" +result );
		}
		return result;
	}
}
