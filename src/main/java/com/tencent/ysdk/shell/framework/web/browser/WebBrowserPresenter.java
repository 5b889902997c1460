package com.tencent.ysdk.shell.framework.web.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.verification.UserTips;
import com.tencent.ysdk.shell.framework.web.WebViewStatHelper;
import com.tencent.ysdk.shell.framework.web.jsbridge.BaseJsBridgeProxy;
import com.tencent.ysdk.shell.framework.web.jsbridge.YYBJsBridgeProxy;
import com.tencent.ysdk.shell.framework.web.router.IntentRouter;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.icon.IconApiImpl;
import com.tencent.ysdk.shell.module.launchgift.LaunchGiftInnerApi;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.HashMap;

final class WebBrowserPresenter implements WebBrowserContract.Presenter 
{
	private static final String TAG = "WebBrowserPresenter";
	
	/**
	 * The next three constants are the labels of the name/value pairs appended to the user agent
	 * in initWebViewSettings().
	 */
	private static final String URL_PARA_YSDK_VERSION    = "YSDKVersion";
	private static final String URL_USER_AGENT_ICON_VERSION = "GameIcon";
	private static final String URL_USER_AGENT_JSBRIDGE_VERSION = "JVersion";
	
	private Context mContext;
	private YYBJsBridgeProxy mJsBridge;
	/**
	 * Set by every loadURL() and consumed by the next doUpdateVisitedHistory(), which clears the
	 * back stack once.
	 */
	private boolean needClearHistory;
	/**
	 * Browser type passed in by the caller; type 8 always starts hidden and is revealed later,
	 * like a delayed-show load.
	 */
	private int mType;
	/**
	 * Only ever set from the "webview_showed_delay" extra, so a later load without that key keeps
	 * the previous value.
	 */
	private boolean mIsShowedDelay = false;
	private YSDKWebBrowser.OnBrowserStateChangeListener listener;
	private final WebBrowserContract.View mWebBrowserView;
	/**
	 * Pending single-file callback from openFileChooser; answered and cleared in
	 * handleFilePickerSucc/Fail.
	 */
	protected ValueCallback<Uri> mFileUploadCallbackFirst;
	/**
	 * Pending multi-file callback from onShowFileChooser; openFileInput leaves at most one of the
	 * two callbacks non-null.
	 */
	protected ValueCallback<Uri[]> mFileUploadCallbackSecond;
	/**
	 * Must match the request code the host activity forwards to onActivityResult, or picker
	 * results are dropped.
	 */
	protected static final int REQUEST_CODE_FILE_PICKER = 51426;
	
	/**
	 * The view must already return a usable context here, since it is cached before setPresenter
	 * links the two.
	 */
	public WebBrowserPresenter(@NonNull WebBrowserContract.View webBrowserView, int type)
	{
		mWebBrowserView = webBrowserView;
		mContext = mWebBrowserView.getContext();
		mType = type;
		mWebBrowserView.setPresenter(this);
	}
	
	public YYBJsBridgeProxy getJsBridge() {
		return mJsBridge;
	}

	@Override public void start() {
		// Settings go first because initJSBridge installs the chrome client on the same WebView
		// that these settings configure.
		initWebViewSettings();
		initJSBridge();
	}
	
	@Override public int getWebViewType() {
		return mType;
	}
	
	@Override
	public void initWebViewSettings()
	{
		WebSettings settings = mWebBrowserView.getWebView().getSettings();
		//设置支持javascript脚本
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setAllowFileAccess(false); //禁止file访问
		settings.setDatabaseEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		
		// App-private directory named "database" under the application context, used as the
		// WebView database path.
		String dir = mWebBrowserView.getWebView().getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		settings.setDatabasePath(dir);
		settings.setDomStorageEnabled(true);
		settings.setGeolocationEnabled(true);
		
		// 设置js缓存
		settings.setAppCacheMaxSize(1024 * 1024 * 8);
		settings.setAppCachePath(mWebBrowserView.getWebView().getContext().getApplicationContext().getCacheDir().getAbsolutePath());
		settings.setAppCacheEnabled(true);
		
		mWebBrowserView.getWebView().setWebViewClient(new MyWebViewClient());
		mWebBrowserView.getWebView().setDownloadListener(new MyWebViewDownloadListener());

		// 仅在版本高于KitKat时开放界面调试功能,用于调试iconweb逻辑
		if (Build.VERSION.SDK_INT > 19) {
			// Remote debugging of page contents is turned on only when this config switch is set;
			// it defaults to off.
			if (Config.isSwitchEnabled("YSDK_ICON_WEBVIEW_DEBUG", false)) {
				WebView.setWebContentsDebuggingEnabled(true);
				UserTips.showIconJSDebug();
			} else {
				WebView.setWebContentsDebuggingEnabled(false);
			}
		}
		// 设置cache模式
		mWebBrowserView.getWebView().getSettings().setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
		// 设置是否允许cache
		mWebBrowserView.getWebView().getSettings().setAppCacheEnabled(true);
		// 设置是否允许访问文件数据
		mWebBrowserView.getWebView().getSettings().setAllowFileAccess(true);
		//加入Ysdk，jsbride的信息
		String ua = mWebBrowserView.getWebView().getSettings().getUserAgentString();
		// Builds "YSDKVersion/<sdk>/GameIcon/<icon>/JVersion/1.1.0" so pages can read SDK, icon
		// and bridge versions from the user agent.
		String str = URL_PARA_YSDK_VERSION + "/" + YSDKSystem.getInstance().getVersion()
				+ "/" + URL_USER_AGENT_ICON_VERSION + "/" + IconApiImpl.getInstance().getIconVersion()
				+ "/" + URL_USER_AGENT_JSBRIDGE_VERSION + "/" + "1.1.0";
		// An empty agent is replaced outright; otherwise the string is appended with no separator,
		// so an agent "X" becomes "XYSDKVersion/...".
		if (YSDKTextUtils.ckIsEmpty(ua)) {
			ua = str;
		}else {
			ua = ua.concat(str);
		}
		mWebBrowserView.getWebView().getSettings().setUserAgentString(ua);
	}
	
	@Override
	public void initJSBridge()
	{
		// The bridge is created per start() with this browser's type; onResume, onPause and
		// onBrowserClose rely on it existing.
		mJsBridge = new YYBJsBridgeProxy(mWebBrowserView.getWebView(), mContext, mType);
		mWebBrowserView.getWebView().setWebChromeClient(new MyWebChromeClient(mJsBridge, mContext));
		// These interface names are ones older Android WebView builds register by default, so they
		// are taken off the page's reach.
		if (Build.VERSION.SDK_INT >= 11) {
			// Remove unused Javascript interfaces.
			mWebBrowserView.getWebView().removeJavascriptInterface("searchBoxJavaBridge_");
			mWebBrowserView.getWebView().removeJavascriptInterface("accessibility");
			mWebBrowserView.getWebView().removeJavascriptInterface("accessibilityTraversal");
		}
	}
	
	@Override
	public void loadURL(String url)
	{
		loadURL(url, null);
	}

	@Override
	public void loadURL(String url, HashMap<String, String> cookies)
	{
		loadURL(url, cookies, null);
	}

	@Override
	public void loadURL(String url, HashMap<String, String> cookies, HashMap<String, String> extraData) {
		// A URL such as ".../page?alpha=0" selects a transparent, size -1 by -1 window; any URL
		// containing "alpha=0" matches.
		boolean isAlphaType = !TextUtils.isEmpty(url) && url.contains("alpha=0");

		if (isAlphaType) {
			mWebBrowserView.setSize(-1.0F, -1.0F);
		}
		// The window is built before cookies and the load, so setSize above takes effect on the
		// new window.
		mWebBrowserView.buildWindow();

		//加载页面
		synCookies(mWebBrowserView.getWebView().getContext(), url, cookies);
		if(YSDKSystem.getInstance().isDebug())
			Logger.d(YSDKWebBrowser.TAG, url);
		mWebBrowserView.setExtraData(extraData);
		if(extraData != null && extraData.containsKey("webview_showed_delay")) {
			mIsShowedDelay = Boolean.valueOf(extraData.get("webview_showed_delay"));
		}
		mWebBrowserView.getWebView().setBackgroundColor(isAlphaType ? Color.TRANSPARENT : Color.WHITE);
		// Hidden pages stay gone until onPageFinished or the 3 second fallback in onPageStarted
		// shows them.
		if(mType == 8 ||mIsShowedDelay) {
			mWebBrowserView.getView().setVisibility(View.GONE);
		}
		mWebBrowserView.getWebView().loadUrl(url);

		// Marks history for clearing so that, once this load is recorded, Back cannot return to
		// pages from before it.
		asyncClearHistory();
	}
	
	/**
	 * Writes login and device cookies only for a non-empty URL whose lowercased host ends with
	 * ".qq.com"; other hosts get a debug log and nothing else.
	 */
	private void synCookies(Context context, String url, HashMap<String, String> extraCookies)
	{
		if (!YSDKTextUtils.ckIsEmpty(url))
		{
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.setAcceptThirdPartyCookies(mWebBrowserView.getWebView(), true);

			Uri uri = Uri.parse(url);
			
			if (uri.getHost() != null) 
			{
				String host = uri.getHost().toLowerCase();
				// The leading dot is part of the check, so a bare host equal to the suffix without
				// a label does not match.
				if (host.endsWith(".qq.com")) 
				{
					String domain = ".qq.com";
					
					String logiType = "MOBILEQ";
					
					String pkgname = context.getPackageName();
					
					UserLoginRet ret = UserApi.getInstance().getLoginRecord();
					String appid = null;
					// Platform 1 maps to "MOBILEQ" and the QQ app id, 2 to "WX" and the WX app id;
					// any other value falls back to the platform 1 pair.
					if(1 == ret.platform){
						logiType = "MOBILEQ";
						appid = YSDKSystem.getInstance().getQQAppId();
					}else if(2 == ret.platform){
						logiType = "WX";
						appid = YSDKSystem.getInstance().getWXAppId();
					}else{
						logiType = "MOBILEQ";
						appid = YSDKSystem.getInstance().getQQAppId();
					}

					// Caller cookies are written first and skipped when key or value is empty; a
					// fixed cookie below with the same name, domain and path replaces one of them.
					if (extraCookies != null) {
						for(String key : extraCookies.keySet()) {
							String value = extraCookies.get(key);
							if ( !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) ) {
								cookieManager.setCookie(url, getSetCookieSring(key, value, domain));
							}
						}
					}


					String yybGUID = String.valueOf(LaunchGiftInnerApi.getYYB_GUID());
					String gameAreaID = String.valueOf(LaunchGiftInnerApi.getGameUID());
					cookieManager.setCookie(url, getSetCookieSring("yyb_guid", yybGUID, domain));
					cookieManager.setCookie(url, getSetCookieSring("game_uid", gameAreaID, domain));
					cookieManager.setCookie(url, getSetCookieSring("pf", String.valueOf(ret.platform), domain));
					cookieManager.setCookie(url, getSetCookieSring("logintype", logiType, domain));
					cookieManager.setCookie(url, getSetCookieSring("openid", ret.open_id, domain));
					// The Secure attribute is appended only to the access_token cookie, after the
					// path and domain attributes.
					cookieManager.setCookie(url, getSetCookieSring("access_token", ret.getAccessToken(), domain) + "; Secure");
					cookieManager.setCookie(url, getSetCookieSring("pkg_name", pkgname, domain));
					cookieManager.setCookie(url, getSetCookieSring("appid", appid, domain));
					
					// Flushes the written cookies through the sync manager created at the start of
					// this method.
					CookieSyncManager.getInstance().sync();
				} 
				else 
				{
					Logger.d("host is not qq.com");
				}
			}
		}
	}
	
	@Override
	public void removeCookie(Context context)
	{
		// Removes every cookie in the shared manager, not just the ones synCookies wrote.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}
	
	private   class  MyWebViewClient extends  WebViewClient
	{
		/**
		 * Elapsed-realtime stamp of the last onPageStarted; -1 means no load is being timed.
		 */
		long startLoadTime = -1;
		/**
		 * Only this older error callback shows the error page and records the failing URL; the
		 * request-based overload below only reports statistics.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			mWebBrowserView.showErrorPage(true);
			mWebBrowserView.setFailingUrl(view, failingUrl);
			super.onReceivedError(view, errorCode, description, failingUrl);
			WebViewStatHelper.reportWebViewLoadError(view.getOriginalUrl(), String.valueOf(errorCode), description);
		}

		@Override
		public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
			super.onReceivedError(webView, webResourceRequest, webResourceError);
			WebViewStatHelper.reportWebViewLoadError(webView.getOriginalUrl(), String.valueOf(webResourceError.getErrorCode()), "WebResourceError");
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// The URL is recorded before routing, so the view holds it whether the WebView or
			// native code handles it.
			mWebBrowserView.setFailingUrl(view, url);
			// Returning false lets the WebView load the URL itself; true means the code here has
			// handled it.
			if (YSDKTextUtils.ckIsEmpty(url))
			{
				return false;
			}
			else if (url.startsWith("http") || url.startsWith("https"))
			{
				return false;
			} 
			else if (url.startsWith("jsb://")) 
			{
				if (mJsBridge != null) 
				{
					mJsBridge.invoke(url);
				}
				return true;
			} 
			else if(url.equals("about:blank;") || url.equals("about:blank")) 
			{
				//在android11以下，跳转该链接时，不重新加载，结果将会出现空白页。
				if (Build.VERSION.SDK_INT >= 11)
				{
					return false;
				}
				else
				{
					return true;
				}
			}
			else 
			{
				// Every other scheme goes to the intent router instead of the WebView, which would
				// not load it.
				IntentRouter.tmastJump(mContext, url);
				return true;
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			startLoadTime = SystemClock.elapsedRealtime();
			Logger.d(TAG,"pageStart:" + startLoadTime);
			// Hides the page and posts a 3000 ms fallback; the Runnable checks for GONE, so if
			// onPageFinished already showed it nothing happens twice.
			if(mType == 8 || mIsShowedDelay){
				mWebBrowserView.getView().setVisibility(View.GONE);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(mWebBrowserView.getView().getVisibility() == View.GONE){
							mWebBrowserView.getView().setVisibility(View.VISIBLE);
							mWebBrowserView.getView().requestFocus();
							Logger.d(TAG,"page show over 3s:" + (SystemClock.elapsedRealtime() - startLoadTime));
						}
					}
				},3000);
			}
			mWebBrowserView.pageLoadStart(url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Reveals the page early when loading finishes before the 3 second fallback fires.
			if ((mType == 8 || mIsShowedDelay) && mWebBrowserView.getView().getVisibility() == View.GONE) {
				mWebBrowserView.getView().setVisibility(View.VISIBLE);
				mWebBrowserView.getView().requestFocus();
				Logger.d(TAG,"page show less than 3s:" + (SystemClock.elapsedRealtime() - startLoadTime));

			}
			// Reports the load duration once per start, e.g. started at 10000 ms and finished at
			// 11200 gives 1200; the reset stops a second finish from reporting again.
			if (startLoadTime > -1) {
				mWebBrowserView.pageLoadFinish(SystemClock.elapsedRealtime() - startLoadTime);
				startLoadTime = -1;
			}
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);
			// Clearing happens here, after the new entry is recorded, so the freshly loaded page
			// remains as the only entry.
			if (needClearHistory) 
			{
				needClearHistory = false;
				mWebBrowserView.getWebView().clearHistory();
			}
		}

		@Override
		public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
			super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
			// Only main-frame HTTP errors are reported; failures of sub-resources such as images
			// are ignored.
			if (webResourceRequest.isForMainFrame()) {
				WebViewStatHelper.reportWebViewLoadError(webResourceRequest.getUrl().toString(), String.valueOf(webResourceResponse.getStatusCode()), "HttpError");
			}
		}

		@Override
		public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
			super.onReceivedSslError(webView, sslErrorHandler, sslError);
			WebViewStatHelper.reportWebViewLoadError(webView.getOriginalUrl(), String.valueOf(sslError.getPrimaryError()), "SslError");
		}
	}
	
	private class MyWebViewDownloadListener implements DownloadListener
	{
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			// Downloads are handed to whichever external app handles ACTION_VIEW for the URL;
			// NEW_TASK is needed because the WebView's context need not be an Activity.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mWebBrowserView.getWebView().getContext().startActivity(intent);
		}
	}
	
	private void asyncClearHistory() 
	{
		needClearHistory = true;
	}
	
	@Override
	public void regOnBrowserStateChangeListener(YSDKWebBrowser.OnBrowserStateChangeListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public void onBrowserClose()
	{
		// Exceptions are printed, not thrown; if destroyByType fails, the bridge and listener are
		// not notified.
		try {
			YSDKWebBrowserManager.destroyByType(mType);
			mJsBridge.onWebViewClose();
			if(listener != null )
				listener.onClose();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResume()
	{
		// Requires start() to have run, since the bridge is created in initJSBridge.
		mJsBridge.onResume();
	}
	
	@Override
	public void onPause()
	{
		mJsBridge.onPause();
	}
	
	final class MyWebChromeClient extends WebChromeClient
	{
		
		public BaseJsBridgeProxy mJsBridgeProxy = null;
		public Context mContext;
		
		public MyWebChromeClient(BaseJsBridgeProxy jsBridgeProxy, Context context)
		{
			this.mJsBridgeProxy= jsBridgeProxy;
			this.mContext = context;
		}
		
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result)
		{
			// Alerts are confirmed at once without any dialog, so page scripts continue as if the
			// user pressed OK.
			result.confirm();
			return true;
		}
		
		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
		{
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			
			if (consoleMessage == null)
				return false;

			final String message = consoleMessage.message();
			handleConsoleMessage(message);
			return true;
		}
		
		// 处理web 的 log信息。
		public boolean handleConsoleMessage(String strMsg) 
		{
			boolean ret = false;
			if (YSDKTextUtils.ckIsEmpty(strMsg))
			{
				ret = false;
			}
			else if(strMsg.startsWith("http") || strMsg.startsWith("https")) 
			{
				ret = false;
			} 
			else if (strMsg.startsWith("jsb://")) 
			{
				if (mJsBridgeProxy != null) 
				{
					mJsBridgeProxy.invoke(strMsg);
				}
				ret = true;
			} 
			else if(strMsg.equals("about:blank;") || strMsg.equals("about:blank")) 
			{
				//在android11以下，跳转该链接时，不重新加载，结果将会出现空白页。
				if (Build.VERSION.SDK_INT >= 11)
				{
					ret = false;
				}
				else
				{
					ret = true;
				}
			}
			else
			{
				//do nothing
				ret = false;
			}
			return ret;
		}
		
		/**
		 * Both shorter overloads chain to the three-argument one, which always asks for any file
		 * type, one file.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			openFileChooser(uploadMsg, null);
		}
		
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			openFileChooser(uploadMsg, acceptType, null);
		}
		
		@Override
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileInput(uploadMsg, null, false);
		}
		
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			// Returning true tells the WebView the callback will be answered later from
			// onActivityResult.
			openFileInput(null, filePathCallback, false);
			return true;
		}		
		
        protected void openFileInput(ValueCallback<Uri> fileUploadCallbackFirst,
                                     ValueCallback<Uri[]> fileUploadCallbackSecond, boolean allowMultiple) {
        	
        	try {
        		Logger.d(YSDKWebBrowser.TAG, "Open File for Select");
        		// A pending request from an earlier chooser is answered with null first so its
        		// page does not wait forever.
        		if (mFileUploadCallbackFirst != null) {
        			mFileUploadCallbackFirst.onReceiveValue(null);
        		}
        		mFileUploadCallbackFirst = fileUploadCallbackFirst;
        		
        		if (mFileUploadCallbackSecond != null) {
        			mFileUploadCallbackSecond.onReceiveValue(null);
        		}
        		mFileUploadCallbackSecond = fileUploadCallbackSecond;
        		
				Intent intent = new Intent("android.intent.action.GET_CONTENT");
				intent.addCategory("android.intent.category.OPENABLE");
				//支持文档选择功能
				String mUploadableFileTypes = "*/*";
				intent.setType(mUploadableFileTypes);
				// The picker starts from the SDK's current activity, which must forward its result
				// to onActivityResult below.
				YSDKSystem.getInstance().getActivity()
						.startActivityForResult(Intent.createChooser(intent, ""), REQUEST_CODE_FILE_PICKER);

        	}catch(Exception ex){
        		ex.printStackTrace();
        	}
        	
        }
		
		
	}
	public void onActivityResult(int requestCode, int resultCode, Intent intent){
		Logger.d(YSDKWebBrowser.TAG, "onActivityResult");
		try {
			// Results with other request codes are ignored, so the host can share its
			// onActivityResult.
			if (requestCode == REQUEST_CODE_FILE_PICKER) {
				if (resultCode == Activity.RESULT_OK) {
					handleFilePickerSucc(intent);
				} else {
					handleFilePickerFail();
				}
				
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Cancellation answers the pending callback with null and clears it so a later chooser starts
	 * fresh.
	 */
	private void handleFilePickerFail() {
		if (mFileUploadCallbackFirst != null) {
			mFileUploadCallbackFirst.onReceiveValue(null);
			mFileUploadCallbackFirst = null;
		} else if (mFileUploadCallbackSecond != null) {
			mFileUploadCallbackSecond.onReceiveValue(null);
			mFileUploadCallbackSecond = null;
		}
	}

	private void handleFilePickerSucc(Intent intent) {
		// With a null intent, no callback is answered and both remain pending.
		if (intent != null) {
			if (mFileUploadCallbackFirst != null) {
				mFileUploadCallbackFirst.onReceiveValue(intent.getData());
				mFileUploadCallbackFirst = null;
			} else if (mFileUploadCallbackSecond != null) {
				Uri[] dataUris = null;
				try {
					// A single pick arrives as the data string and becomes a one-element array;
					// multiple picks arrive as ClipData, read on API 16 and up.
					if (intent.getDataString() != null) {
						dataUris = new Uri[] { Uri.parse(intent.getDataString()) };
					} else {
						int currentapiVersion = Build.VERSION.SDK_INT;
						if (currentapiVersion >= 16) {
							if (intent.getClipData() != null) {
								int numSelectedFiles = intent.getClipData().getItemCount();

								dataUris = new Uri[numSelectedFiles];
								for (int i = 0; i < numSelectedFiles; i++) {
									dataUris[i] = intent.getClipData().getItemAt(i).getUri();
								}
							}
						}
					}
				} catch (Exception ignored) {
				}

				// Null is delivered when neither source had data or an exception occurred before
				// the array was filled.
				mFileUploadCallbackSecond.onReceiveValue(dataUris);
				mFileUploadCallbackSecond = null;
			}
		}
	}

	/**
	 * Builds a Set-Cookie string, e.g. ("pf", "2", ".qq.com") gives "pf=2; path=/;
	 * domain=.qq.com"; with a null domain it is just "pf=2".
	 */
	private static String getSetCookieSring(String key, String value, String domain)
	{
		String cookie = key + "=" + value;

		if (domain != null) 
		{
			cookie += "; path=/";
			cookie += "; domain=" + domain;
		}
		return cookie;
	}
}
