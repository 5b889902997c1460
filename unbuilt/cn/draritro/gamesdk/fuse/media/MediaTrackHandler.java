/*
 * The contract between the SDK and media reporting. It has one callback per lifecycle or business
 * event, a polling entry point for locally cached orders, and a generic extension hook.
 * MediaTrackImpl implements it by mapping each event to a numeric report code sent to the plugin
 * chosen from the manifest.
 */
package cn.draritro.gamesdk.fuse.media;

import android.content.Context;

import cn.draritro.gamesdk.fuse.OrderQueryListener;

import java.util.Map;

/**
 *  媒体接口类 
 */
public interface MediaTrackHandler {
	/**
	 * MediaTrackImpl returns false here for every game id.
	 */
	boolean pluginEnable(Context context, String game_id);
	
	//初始化
	void onInit(Context context);
	//激活
	void onActive(Context context);
	//注册
	void onRegister(Context context);
	//下单
	void onOrder(Context context, Map<String, String> payParams);
	//支付成功
	void onOrderSuccess(Context context, Map<String, String> payParams);
	
	//用户登入
	void onUserLogin(Context context, Map<String, String> loginParams);
	
	//用户登出
	void onUserLogout(Context context, Map<String, String> loginParams);
	
	//角色登入
	void onRoleLogin(Context context, Map<String, String> roleParams);
	//创建角色
	void onRoleCreate(Context context, Map<String, String> roleParams);
	//升级
	void onRoleUpgrade(Context context, Map<String, String> roleParams);
	//生命周期
	void onLifeRecycle(Context context, Map<String, String> params);
	
	/**
	 * In MediaTrackImpl this works from the local order database and runs even when no plugin was
	 * found.
	 */
	void executeOrderPolling(Context context, OrderQueryListener orderQueryListener, CacheOrderInfo.CacheOrderCallback cacheOrderListener);
	
	//额外事件，data需要携带 {"extend_event"=>1009}
	void extendEvent(Context context, Map<String, Object> data, Object consume);
}
