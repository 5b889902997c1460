/*
 * Defines the default behaviour every platform integration inherits: subclasses must implement
 * setup, destroy and purchase, while most other game-facing entry points return an empty string,
 * return null or do nothing until overridden. Shared helpers build the JSON packets and
 * underscore-joined strings handed back to the game, and read configuration through GameAPI and
 * locale through Locale. Links open either in the system browser or in an RWebView overlay. The
 * parent and currentAct fields hold the activities used for UI work, and getCurrentActivity
 * prefers currentAct, falling back to parent, so UI helpers follow whichever activity was last
 * passed to setCurrentActivity.
 */
package com.cyverex.gameapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.cyverex.gameapi.module.RWebView;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Platform Service 主抽象类
 */
public abstract class PlatformService {
	
	/**
	 * Public listener slots, one per operation; nothing in this class reads or assigns them, so
	 * storing and invoking them is left to subclasses or callers.
	 */
	public ActionListener checkPayListener;
	public ActionListener exitListener;
	public ActionListener initListener;
	public ActionListener loginListener;
	public ActionListener purchaseListener;
	
	/**
	 * 当前游戏Activity
	 */
	protected Activity parent;
	
	/**
	 * 当前Activity
	 */
	protected Activity currentAct;
	
    /** ================= global config ===================== */
	
	/**
	 * 是否需要在App内打开链接的"关闭按钮"
	 */
	private boolean global_openWebviewIfShowClose;
	/**
	 * 需要在App内打开的链接
	 */
	private String global_openWebviewUrl;
	
	/**
	 * 设置Activity具体实现
	 * @param activity
	 * @param ac (初始化完成要回调的绑定函数)
	 */
	public abstract void setup(Activity activity,ActionListener ac);
	
	/**
	 * 销毁游戏，释放资源
	 */
	public abstract void destroy();
	
	/**
	 * 购买接口
	 * @param storeItem
	 * @param ac
	 */
	public abstract String purchase(StoreItem storeItem, ActionListener ac);
	
	/**
	 * 支付回调
	 * @param rc
	 * @param resultObject
	 */
	public String purchaseCallback(int rc,JSONObject resultObject){
		// The default ignores the result code and payload and reports an empty string;
		// integrations that handle payment results override it.
		return "";
	}
	
  //=======================================common function==========================
	
	/**
	 * 设置当前Activity
	 * @param a
	 */
	public void setCurrentActivity(Activity a){
		// Once set, this activity takes priority over parent in getCurrentActivity; passing null
		// restores the fallback to parent.
		currentAct = a;
	}
	
	
	/**
	 * 获取当前Activity
	 * @return
	 */
	public Activity getCurrentActivity(){
		if(currentAct!=null){
			return currentAct;
		}else{
			return parent;
		}
	}
	
	/**
	 * 退出游戏操作
	 */
	public String onExit(JSONObject data, ActionListener ac) {
		// The default exit only forwards code 9998 with no data through GameAPI.outputResponse,
		// and returns null rather than the empty string most defaults use.
		GameAPI.outputResponse(9998, null, null);
		return null;
	}

	/**
	 * 设置语言版本
	 */
	public void setLanguage(JSONObject data, ActionListener ac) {

	}

	
	/**
	 * 获取版本信息
	 */
	public String getCVersion() {
		// A missing or empty raycversion config value is logged and replaced by "1", so the result
		// is never null or empty.
		String raycversion=GameAPI.getConfigData("raycversion");
		if (raycversion == null || raycversion.equals("")){
			System.out.println("=============cversion is " + raycversion+ " ==============");
			raycversion="1";
			
		}
		return raycversion;
	}

	public String getPaymentURL(){
		return "";
	}
	/**
	 * 生成cpp封装json数据包头
	 * @param code
	 * @param data
	 * @return
	 */
	public JSONObject formatCppData(int code,Object data){
		// Builds {"code": code, "data": data}, leaving data out when it is null or an empty
		// String; for example formatCppData(0, "") yields only {"code":0}.
		JSONObject ret = new JSONObject();
		try{
			ret.putOpt("code", code);
			// 如果data为空则不处理这个对象
			if ( data != null ){
				if ( ( data instanceof String ) && ( ((String)data).isEmpty() ) ){

				}
				else{
					ret.putOpt("data", data);
				}
			}
		}catch(JSONException e){
			// On a JSON failure the error goes to GameAPI.errorHandler with code 5, and the packet
			// is still returned, possibly holding only the code.
			GameAPI.errorHandler(5, "Format json data error!");
		}
		return ret;
	}
	
	/**
	 * 格式化StoreItem String串
	 * @param storeItem
	 * @return
	 */
	
	public String formatDataCustomInfo(StoreItem storeItem){
		String tmpItem = "";
		if(storeItem.itemIndex().isEmpty()){
			
		}else{
			tmpItem = storeItem.itemIndex(); 
		}
		// tmpItem is reassigned from itemIndex only when that value is non-empty, so this identity
		// check against the empty literal is true exactly when itemIndex was empty.
		if(tmpItem == ""){
			// Falls back to the last underscore-separated segment of the item ID; for example
			// "pack_gold_60" gives "60", and an ID with no underscore is used whole.
			String[] ids = storeItem.getID().split("_");
			tmpItem = ids[ids.length-1];
		}
		// The source marker is "3th" only when getThirdPay() is exactly "1", otherwise "and".
		String tmpDataSrc = "and";
		if("1".equals(storeItem.getThirdPay())){
			tmpDataSrc = "3th";
		}
		String rootChennel = "0";
		// The root channel flag is "1" whenever GameAPI.tuType is set, else "0".
		if(GameAPI.tuType){
			rootChennel = "1";
		}
		
		// Eleven fields are joined by underscores in this fixed order, for example
		// "101_3_and_20_2_<ts>_u9_60_0_6.99_" when the custom channel ID is empty, which leaves a
		// trailing underscore. Values are not escaped, so an underscore inside any field adds an
		// extra separator.
		String customStr = storeItem.getGameID()+
		                    "_"+storeItem.getZoneID()+
		                    "_"+tmpDataSrc+
		                    "_"+storeItem.getUserLv()+
		                    "_"+storeItem.getUserVIPLv()+
		                    "_"+storeItem.getServerTimestamp()+
		                    "_"+storeItem.getPlatformUID()+
		                    "_"+tmpItem+
		                    "_"+rootChennel+
		                    "_"+storeItem.getTotalPrice()+
		                    "_"+getPlatformCustomChannelId();
		return customStr;
	}
	/**
	 * 登录通用数据格式
	 * @param token
	 * @param pid
	 * @param nickname
	 * @param loginTime
	 * @param sign
	 * @param userType
	 * @param ifsendtoserver
	 * @param pidPre
	 * @param extra1
	 * @param extra2
	 * @param extra3
	 * @return
	 */
	public JSONObject formatDataLoginData(String token,String pid,String nickname,String loginTime,String sign,String userType,int ifsendtoserver,String pidPre,String extra1,String extra2,String extra3){
		// Stores each argument under a fixed key, with the extras going under "ext1" to "ext3";
		// putOpt skips null values, so a null argument leaves its key out instead of storing null.
		JSONObject loginObj = new JSONObject();
		try{
			loginObj.putOpt("token", token);
			loginObj.putOpt("pid", pid);
			loginObj.putOpt("nickname", nickname);
			loginObj.putOpt("loginTime", loginTime);
			loginObj.putOpt("sign", sign);
			loginObj.putOpt("userType",userType);
			loginObj.putOpt("ifsendtoserver",ifsendtoserver);
			loginObj.putOpt("pidPre", pidPre);
			loginObj.putOpt("ext1", extra1);
			loginObj.putOpt("ext2", extra2);
			loginObj.putOpt("ext3", extra3);

		}catch (JSONException e) {
			// A JSON error yields null rather than a partly filled object, so callers have to
			// handle a null result.
			e.printStackTrace();
			return null;
		}
		return loginObj;
	}
	
	/**
	 * 获取平台厂商自定义渠道ID
	 * @return
	 */
	public String getPlatformCustomChannelId(){
		// The default is empty, which leaves the final segment of formatDataCustomInfo's string
		// blank.
		return "";
	}

	public String getRayUserLvUp(JSONObject data) {
		return "";
	}
	
	public String getRayNoviceGuideEnd() {
		return "";
	}
	
	public String getRayNoviceGuideStart() {
		return "";
	}
	
	/**
	 * 个性化强杀接口
	 */
	public String forceUpdateApp(JSONObject data, ActionListener ac) {
		return "";
	}

	/**
	 * 显示客服接口
	 */
	public String showLine(JSONObject data, ActionListener ac) {
		return "";
	}

	/**
	 * 设置反沉迷
	 */
	public String antiAddict(JSONObject data, ActionListener ac) {
		return "";
	}

	/**
	 * 进入第三方SDK的社区论坛
	 */
	public String enterPlatform(JSONObject data) {
		return "";
	}

	/**
	 * 调用第三方支付进行本地手动订单补发
	 * 第三方订单
	 */
	public String checkPay(JSONObject data, ActionListener ac) {
		return "";
	}

	public String checkPay(String orderID){
		return "";
	}
	
	/**
	 * 显示悬浮球
	 * @param data
	 * @return
	 */
	public String showFloatBall(JSONObject data){
		return "";
	}
	
	/**
	 * 调web本身留言板接口，打开留言板提交的都是游戏的用户ID（后台判定）
	 * @param data
	 * @return
	 */
	public String showCustomPanel(JSONObject data, ActionListener ac) {
		return "";
	}
	
	
	
	
	/**
	 * 用系统浏览器打开链接
	 */
	public String openURLWithBrowser(JSONObject data, ActionListener ac) {		
		// optString returns "" when the url key is absent, so a request without a URL does
		// nothing. Otherwise a VIEW intent is started from parent, not from the current activity.
		String url = data.optString("url");
		if(url.isEmpty()){
			return null;
		}
	    Intent loadWebintent = new Intent("android.intent.action.VIEW", Uri.parse(url));
	    parent.startActivity(loadWebintent);
		return null;
	}
	
	public String openUrlInApp(JSONObject data, ActionListener ac) {
		
		// The runnable reads these fields when it runs, not when it is posted, so it uses whatever
		// values the latest call stored.
		global_openWebviewUrl = data.optString("url");
		Log.e("测试", "openUrlInApp: "+global_openWebviewUrl);
		// Only a showclose value of exactly 1 shows the close button; a missing key reads as 0.
		global_openWebviewIfShowClose = (data.optInt("showclose") == 1);

		getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Constructing RWebView attaches it to the activity's decor view, so nothing else
				// adds it to the layout; the null listener means its close button reports to no
				// one.
				RWebView rwv = new RWebView(getCurrentActivity(),null);
				rwv.getSettings().setUseWideViewPort(true);
				rwv.getSettings().setLoadWithOverviewMode(true);
				rwv.getSettings().setBuiltInZoomControls(true);
				rwv.getSettings().setSupportZoom(true);
				rwv.setCloseBtnVisible(global_openWebviewIfShowClose);
				rwv.loadUrl(global_openWebviewUrl);
			}
		});
		return "";
	}
	
	/**
	 * 显示积分墙
	 *
	 */
	public String showOfferWall(JSONObject data, ActionListener ac) {
		return "";
	}
	
	/**
	 * 返回玩家身份信息查询
	 */
	public void getMyInfo(JSONObject data ){
		
	}
	
	/**
	 * 返回玩家好友信息查询
	 */
	public void getFriend(JSONObject data){
		
	}
	
	/**
	 * 发送消息接口
	 * @param data
	 * @param ac
	 * @return
	 */
	public String contactGM(JSONObject data, ActionListener ac) {
		return "";
	}
	
	/**
	 * 登录（没有登录界面）
	 * @param data
	 * @param ac
	 * @return
	 */
	public String loginWithMultiChannel(JSONObject data, ActionListener ac) {
		return "";
	}
	
	/**
	 * 认证账号
	 */
	public String bindAccount(JSONObject data, ActionListener ac){
		return "";
	}
	
	/**
	 * 登录：固定弹追帐号登录的窗口
	 * @param data
	 * @param ac
	 * @return
	 */
	public String login(JSONObject data, ActionListener ac) {
		return "";
	}

	/**
	 * 登出
	 * @param data
	 * @param ac
	 * @return
	 */
	public String logout(JSONObject data, ActionListener ac) {
		return "";
	}

	/**
	 * 游戏登录回调额外操作，比如初始化客服
	 * @param data
	 * @return
	 */
	public String gameLoginCallback(JSONObject data) {
		return "";
	}
	
	/**
	 * 游戏服务器登录返回后的额外操作（部分平台需要）
	 * @param data
	 * @return
	 */
	public String onServerLoginReturn(JSONObject data) {
		return "";
	}

	/**
	 * 平台自定义功能
	 * @param data
	 * @param ac
	 * @return
	 */
	public String customAction(JSONObject data, ActionListener ac) {
		return "";
	}

	/**
	 * 游戏快速登录回调额外操作
	 * @param data
	 * @return
	 */
	public String quickLoginCallback(JSONObject data){
		return "";
	}

	/**
	 * 显示登录窗口的回调（固定弹出登录窗口）
	 * @param data
	 * @return
	 */
	public String showLoginCallback(JSONObject data) {
		return "";
	}

	/**
	 * 发布第三方feed
	 */
	public String postFeed(JSONObject data, ActionListener ac) {
		return "";
	}

	/**
	 * 第三方邀请接口
	 * @param data
	 * @param ac
	 * @return
	 */
	public String inviteFriend(JSONObject data, ActionListener ac) {	
		return "";
	}
	
	/**
	 * 返回玩家系统信息
	 * @return
	 */
	public String getAndroidOSVersion(JSONObject data, ActionListener ac){
		String version = "";
		// Returns the numeric SDK level as a string, for example "30", rather than the release
		// name; both arguments are ignored.
		int versionInt = Build.VERSION.SDK_INT;
		version +=  versionInt;
		System.out.println("versionInt--->"+version);
		
		return version;
	}
	
	/**
	 * 开关悬浮球
	 */
	public String onOperateToolbar(JSONObject data) {
		// 空函数，由子类继承
		return "";
	}

	/**
	 * 用于处理第三方精确支付时的消耗品处理
	 * @param data
	 * @return
	 */
	public String consumePurchase(JSONObject data) {
		return "";
	}
	
	/**
	 * 返回第三方渠道编号，用于tracking后台跟踪渠道来源
	 * @return
	 */
	public String getPlatformPrefix(){
		return "";
	}
	
	/**
	 * 系统用户中心切换账号
	 */
	public String quickLogin(JSONObject data, ActionListener ac){
		return "";
	}

	public void updateUserInfo(JSONObject data) {
		
	}
	
	
//==========================与系统相关生命周期方法==============================================
	/**
	 * Activity onActivityResult
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
    
	/**
	 * Activity onSaveInstanceState
	 * @param outState
	 */
	public void onSaveInstanceState(Bundle outState){
		
	}
	
	/**
	 * 游戏获得焦点
	 * @param hasFocus
	 */
	public void onWindowFocusChanged(boolean hasFocus) {}


	/**
	 * Game onStart
	 * @return
	 */
	public String onGameStart() {
		return "";
	}
	/**
	 * Activity onRestart 不是游戏触发接口
	 */
	public String onGameRestart() {
		return "";
	}

	/**
	 * Game onResume
	 * @return
	 */
	public String onGameResume() {
		return "";
	}
	
	/**
	 * Game onPause
	 * @return
	 */
	public String onGamePause() {
		return "";
	}

	/**
	 * Game onStop
	 * @return
	 */
	public String onGameStop() {
		return "";
	}

	/*
	 * Activity onNewIntent
	 * 
	 * @param intent
	 */
	public String onGameNewIntent(Intent intent){
		return "";
	}
	
	/**
	 * 设置语言
	 * @return
	 */
	public String getLanguage(){
		// Maps the default locale string (language_COUNTRY) to a short code. For example "zh_TW"
		// and "zh_HK" become "zh-Hant", other Chinese locales become "zh-Hans", and "in_ID"
		// becomes "id". The listed languages keep their two-letter code and anything unlisted
		// becomes "en". A locale without a country, such as plain "de", has no underscore and so
		// also falls to "en".
		String lollZh = Locale.getDefault().toString();
		if(lollZh.startsWith("zh_"))
		{
			if(lollZh.equals("zh_TW")|| lollZh.equals("zh_HK")){
				lollZh = "zh-Hant";
			}
			else{
				lollZh = "zh-Hans";
			}
		}
		else if(lollZh.equals("in_ID"))
		{
			lollZh = "id";
		}
		else if(lollZh.startsWith("th_"))
		{
			lollZh = "th";
		}
		else if(lollZh.startsWith("en_"))
		{
			lollZh = "en";
		}
		else if(lollZh.startsWith("de_"))
		{
			lollZh = "de";
		}
		else if(lollZh.startsWith("ru_"))
		{
			lollZh = "ru";
		}
		else if(lollZh.startsWith("ko_"))
		{
			lollZh = "ko";
		}
		else if(lollZh.startsWith("es_"))
		{
			lollZh = "es";
		}
		else if(lollZh.startsWith("tr_"))
		{
			lollZh = "tr";
		}
		else if(lollZh.startsWith("pt_"))
		{
			lollZh = "pt";
		}
		else if(lollZh.startsWith("nl_"))
		{
			lollZh = "nl";
		}
		else if(lollZh.startsWith("fr_"))
		{
			lollZh = "fr";
		}
		else
		{
			lollZh = "en";
		}
		return lollZh;
	}
	
	/**
	 * 获取包名
	 * @return
	 */
	public String getPackageName() {
		try {
			// Looks up the current activity's own package through the package manager and returns
			// its name, or "" if the lookup throws NameNotFoundException.
			return getCurrentActivity().getPackageManager()
					.getPackageInfo(getCurrentActivity().getPackageName(), 0).packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * 语言+地区获取渠道ID/标识
	 * @return
	 */
	public String getLocaleName(){
		Locale locale = Locale.getDefault();
	    // Unlike getLanguage, this keeps the raw language and country codes, for example "en_US";
	    // when no country is set the result ends in an underscore.
	    String lan = locale.getLanguage()+"_"+locale.getCountry();
		return lan;
	}

	/**
	 * 获取统一格式市场行为
	 * @return
	 */
	public JSONObject getMarketActionType(String action,String userlv,String userid,String serverid,String username,String servername,String usernamerolevip,
			String currentmoney,String viplv,String getmoneycurrent,String moneytype,String actionname,String slevel,String rolename){
		// Keys do not match parameter names. userlv goes under "success", serverid under "pid",
		// usernamerolevip under "zoneid", currentmoney under "ulv", getmoneycurrent under "price",
		// moneytype under "productid", actionname under "productname", slevel under "goldnum" and
		// rolename under "extra". Any exception is swallowed, so the object is never null but may
		// be only partly filled.
		JSONObject ret=null;
		try{
			ret=new JSONObject();
			ret.putOpt("type", action);
			ret.putOpt("success", userlv);
			ret.putOpt("uid", userid);
			ret.putOpt("pid", serverid);
			ret.putOpt("uname", username);
			ret.putOpt("pname", servername);
			ret.putOpt("zoneid", usernamerolevip);
			ret.putOpt("ulv", currentmoney);
			ret.putOpt("viplv", viplv);
			ret.putOpt("price", getmoneycurrent);
			ret.putOpt("productid", moneytype);
			ret.putOpt("productname", actionname);
			ret.putOpt("goldnum", slevel);
			ret.putOpt("extra", rolename);
		}catch(Exception e){

		}
		return ret;
	}
	
	/**
	 * 原生好友邀请接口
	 * @param title
	 * @param message
	 * @param link
	 * @param pictureURL
	 * @param extraObj
	 */
	public void inviteFriend(String title, String message, String link,String pictureURL,JSONObject extraObj) {
		// 本方法在各渠道重写
	}

	/**
	 * @param playerId
	 * @param action
	 * @param api_key
	 * @param session_key
	 * @param Languages
	 * @param count
	 */
	public void postFeed(String playerId, String action, String api_key,String session_key, String Languages, int count) {
		// 本方法在各渠道重写
	}


	/**
	 * facebook平台的登录回调posturl方法
	 * @param data
	 */
	public String facebookLoginCallback(JSONObject data){
		return "";
	}

	public static String stat_func() {
		return "";
	}

	public void onSettingWindowOpen(){
		
	}
	public void onSettingWindowClose(){
		
	}
	public void removeWebView(){
		
	}

	

	
	
	//==========================退出游戏====================================
	/**
	 * 正在退出游戏，由于有的平台支持退出游戏UI界面回调，所以需要分开
	 */
	public String onExitDown(JSONObject data, ActionListener ac){
		// Returns null rather than "", the same as onExit.
		return null;
	}
	

	public void attachBaseContext(Activity activity) {

	}
}
