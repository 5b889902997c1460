/*
 * Routes SDK events to one media plugin chosen when the object is built. The constructor sets the
 * report URL, reads the manifest plugin id and asks MediaPluginManager for the plugin. Each event
 * method then logs its name and calls plugin.invokeReport with a fixed code and the caller's map.
 * When no plugin matched, the method only logs a message and returns. Order polling ignores the
 * plugin and uses MediaOrderDbUtils and PollingUtils instead.
 */
package cn.draritro.gamesdk.fuse.media;

import android.content.Context;

import cn.draritro.gamesdk.base.util.MediaLog;
import cn.draritro.gamesdk.fuse.OrderQueryListener;
import cn.draritro.gamesdk.fuse.media.plugins.BaseMediaPlugin;

import java.util.List;
import java.util.Map;

/**
 *  媒体接口实现类
 */
public class MediaTrackImpl implements MediaTrackHandler {

	/**
	 * Null when the manifest id has no matching plugin; every report method checks this before
	 * reporting.
	 */
	private BaseMediaPlugin plugin=null;
	
	/**
	 * initMediaHost runs before the plugin is created, so the report URL is already set by the
	 * time any plugin exists.
	 */
	private MediaTrackImpl(Context context) {
		MediaTrackUtils.initMediaHost(context);
		int pluginId = MediaTrackUtils.getPluginId(context);
		plugin = MediaPluginManager.getInstance().initMediaPlugin(context,pluginId);
	}
	
	/**
	 * Each call builds a new instance, so repeated calls re-read the manifest and create another
	 * plugin each time.
	 */
	public static MediaTrackHandler getMediaTrackHandler(Context context){
		return new MediaTrackImpl(context);
	}

	@Override
	public boolean pluginEnable(Context context, String game_id) {
		return false;
	}

	@Override
	public void onInit(Context context) {
		if(plugin==null) {
			MediaLog.d("plugin is not initialization");
			return;
		}
		MediaLog.d("onInit");
		// Init reports code 1000 with no data, as do active (1001) and register (1002) below.
		plugin.invokeReport(context, 1000, null);
	}

	@Override
	public void onActive(Context context) {
		if(plugin==null) {
			MediaLog.d("plugin is not initialization");
			return;
		}
		MediaLog.d("onActive");
		plugin.invokeReport(context, 1001, null);
	}
	@Override
	public void onRegister(Context context) {
		if(plugin==null) {
			MediaLog.d("plugin is not initialization");
			return;
		}
		MediaLog.d("onRegister");
		plugin.invokeReport(context, 1002, null);
	}

	@Override
	public void onOrder(Context context, Map<String, String> payParams) {
		if(plugin==null) {
			MediaLog.d("plugin is not initialization");
			return;
		}
		MediaLog.d("onOrder");
		// Order reports 1003 and order success reports 1004, each passing the caller's payParams
		// map through unchanged.
		plugin.invokeReport(context, 1003, payParams);
	}

	@Override
	public void onOrderSuccess(Context context, Map<String, String> payParams) {
		if(plugin==null) {
			MediaLog.d("plugin is not initialization");
			return;
		}
		MediaLog.d("onOrderSuccess");
		plugin.invokeReport(context, 1004, payParams);
	}
	
	@Override
	public void onLifeRecycle(Context context, Map<String, String> params) {
		if(plugin==null) {
			MediaLog.d("plugin is not initialization");
			return;
		}
		MediaLog.d("onLifeRecycle");
		// Life-cycle events use code 1008; user login and user logout below use 1010 and 1011.
		plugin.invokeReport(context, 1008, params);
	}

	
	@Override
	public void onUserLogin(Context context, Map<String, String> loginParams) {
		if(plugin==null) {
			MediaLog.d("plugin is not initialization");
			return;
		}
		MediaLog.d("onUserLogin");
		plugin.invokeReport(context, 1010, loginParams);
	}

	@Override
	public void onUserLogout(Context context, Map<String, String> loginParams) {
		if(plugin==null) {
			MediaLog.d("plugin is not initialization");
			return;
		}
		MediaLog.d("onUserLogout");
		plugin.invokeReport(context, 1011, loginParams);
	}

	@Override
	public void onRoleLogin(Context context, Map<String, String> roleParams) {
		if(plugin==null) {
			MediaLog.d("plugin is not initialization");
			return;
		}
		MediaLog.d("onRoleLogin");
		// Role login reports 1012, while role create and role upgrade below use 1005 and 1006.
		plugin.invokeReport(context, 1012, roleParams);
	}

	@Override
	public void onRoleCreate(Context context, Map<String, String> roleParams) {
		if(plugin==null) {
			MediaLog.d("plugin is not initialization");
			return;
		}
		MediaLog.d("onRoleCreate");
		plugin.invokeReport(context, 1005, roleParams);
	}

	@Override
	public void onRoleUpgrade(Context context, Map<String, String> roleParams) {
		if(plugin==null) {
			MediaLog.d("plugin is not initialization");
			return;
		}
		MediaLog.d("onRoleUpgrade");
		plugin.invokeReport(context, 1006, roleParams);
	}

	@Override
	public void executeOrderPolling(Context context, OrderQueryListener orderQueryListener, CacheOrderInfo.CacheOrderCallback cacheOrderListener) {
		// createDB runs before queryAllData, which returns every cached order to be polled.
		MediaOrderDbUtils.createDB(context);
		MediaLog.d("开始轮询缓存在db中的订单信息");
		List<CacheOrderInfo> infoList=MediaOrderDbUtils.queryAllData(context);
		for(CacheOrderInfo info:infoList){
			MediaLog.d("缓存订单号 : "+ info.getOrderId()+" 开始轮询");
			// The exception is caught per order, so one failing order does not stop polling of the
			// orders after it.
			try {
				PollingUtils.getInstance().executePolling(context,info,orderQueryListener, cacheOrderListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void extendEvent(Context context, Map<String, Object> data, Object consume) {
		if(plugin==null) {
			MediaLog.d("plugin is not initialization");
			return;
		}
		// Only an "extend_event" value of 1009 produces a report, with code 1009 and no data; a
		// missing key or any other value does nothing. The cast expects an Integer value.
		if(data!=null && data.containsKey("extend_event")){
			int extend_event = (int)data.get("extend_event");
			switch (extend_event){
				// 退出应用
				case 1009:
					MediaLog.d("onExitApp");
					plugin.invokeReport(context, 1009, null);
					break;
			}
		}
	}

}
