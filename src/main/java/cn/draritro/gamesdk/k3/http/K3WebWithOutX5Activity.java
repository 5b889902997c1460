/*
 * Shows a web page, mostly a pay page, in a plain WebView. start packs the url and an optional pay
 * bundle into the Intent. onCreate reads them, shows a loading dialog only when no pay bundle
 * came, builds the layout and then calls initWebView. initWebView registers K3JavaScriptImpl as
 * "KKKSDK" and loads the url. The WebViewClient hands tel, weixin and alipays links to other apps
 * and records them in lastIntentUrl and currentUrl; goBackOrFinish and onPageFinished read both to
 * decide history steps and back-button visibility. File uploads go through a system chooser whose
 * result comes back in onActivityResult.
 */
package cn.draritro.gamesdk.k3.http;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.draritro.gamesdk.base.track.EventTrackManager;
import cn.draritro.gamesdk.k3.KKKCoreManager;
import cn.draritro.gamesdk.k3.util.LogKKK;
import cn.draritro.component.tools.view.K3ResUtils;
import cn.draritro.gamesdk.k3.util.ToastKKK;
import cn.draritro.component.tools.device.K3DeviceHelper;
import cn.draritro.component.tools.view.dialog.K3CircleProgressLoadingDialog;

public class K3WebWithOutX5Activity extends Activity {
	/** js 调用android代码的网络对象 */
	private WebView webView;
	private K3CircleProgressLoadingDialog loadingDialog;
	private TextView titleView;
	/**
	 * 最近一次交给外部应用打开的url
	 */
	private String lastIntentUrl;
	/**
	 * shouldOverrideUrlLoading最近拦截到的url
	 */
	private String currentUrl;

	private String url;
	private boolean isWebPay;
	/**
	 * This is copied from the Intent in onCreate and stays null when start was called without a
	 * bundle. Tracking in shouldOverrideUrlLoading depends on it.
	 */
	private Bundle payInfo;

	/**
	 * This is filled only when the launching Intent carries an "extend" extra.
	 */
	public String extend;
	public static void start(Activity context, String url){
		start(context,url,null);
	}
	/**
	 * The "payInfo" extra is added only for a non-null bundle, so onCreate's hasExtra check tells
	 * the two overloads apart.
	 */
	public static void start(Activity context, String url, Bundle payInfo){
		Intent intent = new Intent(context, K3WebWithOutX5Activity.class);
		intent.putExtra("webview_url", url);
		if (payInfo!=null){
			intent.putExtra("payInfo", payInfo);

		}
		context.startActivity(intent);
	}
	private void goBackOrFinish() {
		if (webView != null && webView.canGoBack()) {
			if (!TextUtils.isEmpty(lastIntentUrl) && lastIntentUrl.startsWith("weixin")) {
				if (lastIntentUrl.equals(currentUrl)) {
					webView.goBackOrForward(-1);
				} else {
					webView.goBackOrForward(-2);
				}
			} else {
				webView.goBack();
			}
		} else {
			// Close tracking is sent only while the core manager holds pay info; the activity
			// finishes either way.
			if (KKKCoreManager.getInstance().getPayInfo() != null) {
				EventTrackManager.getInstance().invokeTrackEvent(getApplicationContext(), 3, 30105,
						new String[]{KKKCoreManager.getInstance().getPayInfo().getString("fee"),
								KKKCoreManager.getInstance().getPayInfo().getString("out_order_id"), "", "0"});
			}
			this.finish();
		}
	}

	private Button backbtn;

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initWebView(Context context) {
		// The WebView is built in code and added to a container from the kkk_web layout, so this
		// must run after setContentView.
		webView = new WebView(this);
		webView.setVerticalScrollBarEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		K3JavaScriptImpl jsImpl = new K3JavaScriptImpl(this);
		// Page scripts reach K3JavaScriptImpl under the name KKKSDK. It holds this activity, so
		// its close and back actions finish this screen.
		webView.addJavascriptInterface(jsImpl, "KKKSDK");
		// 将WebView加入布局中的容器
		FrameLayout webViewContainer = (FrameLayout) findViewById(K3ResUtils.getViewId(this, "kkk_webview_container",
				"id"));
		webViewContainer.addView(webView);

		WebSettings webSettings = webView.getSettings();
		// 设置允许访问文件数据
		webSettings.setAllowFileAccess(true);

		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setSupportZoom(true);
		webSettings.setSaveFormData(true);
		webSettings.setSavePassword(true);
		// 关闭内置缩放控件
		webSettings.setBuiltInZoomControls(false);
		// 使用宽视口，让页面宽度自动适应
		webSettings.setUseWideViewPort(true);
		// 不支持多窗口
		webSettings.setSupportMultipleWindows(false);
		// 启用应用缓存
		webSettings.setAppCacheEnabled(true);
		// 启用DOM存储
		webSettings.setDomStorageEnabled(true);

		// 启用js
		webSettings.setJavaScriptEnabled(true);
		// 启用地理定位
		webSettings.setGeolocationEnabled(true);

		// A Long.MAX_VALUE cap sets no size limit on the app cache.
		webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
		// 设置应用缓存的路径
		webSettings.setAppCachePath(this.getDir("appcache", 0).getPath());

		// 设置数据库存储路径
		webSettings.setDatabasePath(this.getDir("databases", 0).getPath());
		// 设置地理定位数据库路径
		webSettings.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
		// 设置插件使用状态
		webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		// 同步Cookie
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().sync();
		// The network is checked once, at load time. When offline, a fixed message is shown
		// through loadData and the url is not loaded later.
		if (K3DeviceHelper.isNetworkConnected(this)) {
			webView.loadUrl(url);
		} else {
			webView.loadData("网络异常,请检查重试", "text/html; charset=UTF-8", null);
		}
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The back button is visible only when there is history, and it is hidden after
				// any weixin hand-off even if history exists.
				if (view.canGoBack()) {
					backbtn.setVisibility(View.VISIBLE);
				} else {
					backbtn.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(lastIntentUrl) && lastIntentUrl.startsWith("weixin")) {
					backbtn.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Every SSL error cancels the load, so a page with a certificate problem is not
				// shown.
				handler.cancel();
			}

			// 拦截tel、weixin、alipays协议，交给外部应用处理
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.getHitTestResult();
				LogKKK.d("url = " + url);
				Uri tagUrilUri = Uri.parse(url);
				// Every url seen here is recorded, including ordinary http ones that then load in
				// place. goBackOrFinish compares it with lastIntentUrl.
				currentUrl = url;
				String scheme = tagUrilUri.getScheme();
				if ("tel".equals(scheme) || "weixin".equals(scheme) || "alipays".equals(scheme)) {
					// These events use the bundle passed to this activity, not the core manager's
					// pay info, and are sent only when such a bundle exists.
					if("alipays".equals(scheme) && payInfo != null){
						EventTrackManager.getInstance().invokeTrackEvent(getApplicationContext(), 3, 30002,
								new String[]{payInfo.getString("fee"),
										payInfo.getString("out_order_id"),"","0"});
					}
					if("weixin".equals(scheme) && payInfo != null){
						EventTrackManager.getInstance().invokeTrackEvent(getApplicationContext(), 3, 30003,
								new String[]{payInfo.getString("fee"),
										payInfo.getString("out_order_id"),"","0"});
					}
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(tagUrilUri);
					// This is set before checking for a handling app, so an unresolved link still
					// affects back handling and the back button.
					lastIntentUrl = url;
					if (intent.resolveActivity(getPackageManager()) != null) {
						startActivity(intent);
					} else {
						LogKKK.d("package not exists");
						if ("weixin".equals(scheme)) {
							ToastKKK.show(getApplicationContext(),"请安装微信客户端后再使用");
							K3WebWithOutX5Activity.this.finish();
						}
					}
					// Returning true stops the WebView from trying to load these schemes itself.
					// The false below lets http and https pages load in place.
					return true;
				}
				return false;
			}

		});

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The dialog goes away only at full progress. It is null when a pay bundle was
				// passed, hence the null check.
				if (newProgress == 100) {
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Titles longer than 10 characters are cut to 10 plus "...". For example, a
				// 12-character title becomes 13 characters. A title of exactly "weixin" is
				// replaced by the Chinese name.
				if (K3DeviceHelper.isNetworkConnected(view.getContext())) {
					if (titleView != null && !TextUtils.isEmpty(view.getTitle())) {
						String tempTitle = view.getTitle();
						if (tempTitle.length() > 10) {
							tempTitle = tempTitle.substring(0, 10) + "...";
						}
						if ("weixin".equals(tempTitle)) {
							tempTitle = "微信";
						}
						titleView.setText(tempTitle);
					}
				} else {
					titleView.setText("网络异常");
				}
			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				// Returning true takes over the request, so the callback must later get exactly
				// one onReceiveValue, which onActivityResult supplies.
				K3WebWithOutX5Activity.this.openFileChooser(filePathCallback);
				return true;
			}

		});

	}

	/** 创建加载对话框 */
	private K3CircleProgressLoadingDialog createLoadingDialog() {

		K3CircleProgressLoadingDialog.Builder builder = new K3CircleProgressLoadingDialog.Builder(this);
		// 设置提示文字、字号及字体颜色
		builder.setMessage("正在玩命加载，请稍等...",
				15, new int[]{255, 255, 255, 255});
		// 显示文字
		builder.hasMessage(true);
		K3CircleProgressLoadingDialog loadingDailog = builder.build();
		return loadingDailog;
	}

	/** js 上传文件的<input type="file" />事件捕获 */
	public ValueCallback<Uri> mUploadMessage;
	public final static int FILECHOOSER_RESULTCODE = 1;
	/**
	 * openFileChooser uses this as its request code, and onActivityResult matches on it.
	 */
	public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
	public ValueCallback<Uri[]> mUploadMessageForAndroid5;

	private void openFileChooser(ValueCallback<Uri[]> filePathCallback) {
		LogKKK.d("open FileChooser For Android5");
		// The callback is kept so onActivityResult can answer it once the chooser returns.
		mUploadMessageForAndroid5 = filePathCallback;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		// Any MIME type is accepted, limited to openable content, and wrapped in a system chooser
		// titled "File Chooser".
		i.setType("*/*");
		Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
		chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
		chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
		startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		LogKKK.d("webview onActivityResult");
		// Results that arrive when webView is null are ignored.
		if (webView != null) {
			if (requestCode == FILECHOOSER_RESULTCODE) {
				LogKKK.d("onActivityResult FILECHOOSER_RESULTCODE");
				if (mUploadMessage != null) {
					Uri result = null;
					if (intent != null && resultCode == Activity.RESULT_OK) {
						result = intent.getData();
					}
					mUploadMessage.onReceiveValue(result);
					mUploadMessage = null;
				}
			} else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
				LogKKK.d("onActivityResult FILECHOOSER_RESULTCODE_FOR_ANDROID_5");
				if (mUploadMessageForAndroid5 != null) {
					Uri result = null;
					if (intent != null && resultCode == Activity.RESULT_OK) {
						result = intent.getData();
					}
					// Cancel or missing data sends an empty array rather than null. The field is
					// then cleared so the next chooser starts fresh.
					if (result != null) {
						mUploadMessageForAndroid5.onReceiveValue(new Uri[]{ result});
					} else {
						mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
					}
					mUploadMessageForAndroid5 = null;
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// 网页能后退则后退，否则关闭页面
		this.goBackOrFinish();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		url = getIntent().getStringExtra("webview_url");
		if (getIntent().hasExtra("payInfo")){
			payInfo = getIntent().getBundleExtra("payInfo");
		}else {
			payInfo = null;
		}
	    // The loading dialog is shown only when no pay bundle came. It appears before the url
	    // check, so an empty url finishes with the dialog up, and onDestroy dismisses it.
	    if (payInfo == null){
			// 创建加载动画的加载对话框
			loadingDialog = createLoadingDialog();
			// 显示加载动画
			loadingDialog.show();

		}
		// An empty url shows a toast and finishes before any layout or WebView is built.
		if(TextUtils.isEmpty(url)){
			ToastKKK.show(this,"url为空");
			this.finish();
			return;
		}
		if (getIntent().hasExtra("extend")) {
			extend = getIntent().getStringExtra("extend");
		}
		LogKKK.i("K3WebWithOutX5Activity load url : " + url);
		if (getIntent().hasExtra("isWebPay")) {
			isWebPay = true;
		}
		// Hardware acceleration is enabled on API 11 and above; any exception is printed and
		// creation continues.
		try {
			// 判断版本是否大于等于3.0
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// 开启硬件加速
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(K3ResUtils.getViewId(this, "kkk_web", "layout"));
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		backbtn = (Button) findViewById(K3ResUtils.getViewId(this, "kkk_webview_back", "id"));
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBackOrFinish();
			}
		});
		// The back button stays hidden until onPageFinished finds history.
		backbtn.setVisibility(View.GONE);
		titleView = (TextView) findViewById(K3ResUtils.getViewId(this, "kkk_webview_title", "id"));
		ImageView closeBtn = (ImageView) findViewById(K3ResUtils.getViewId(this, "kkk_close", "id"));
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This sends the same close tracking as goBackOrFinish's no-history branch, but it
				// finishes even when the page has history.
				if (KKKCoreManager.getInstance().getPayInfo() != null) {
					EventTrackManager.getInstance().invokeTrackEvent(getApplicationContext(), 3, 30105,
							new String[]{KKKCoreManager.getInstance().getPayInfo().getString("fee"),
									KKKCoreManager.getInstance().getPayInfo().getString("out_order_id"), "", "0"});
				}
				K3WebWithOutX5Activity.this.finish();
			}
		});

		// This comes last because the WebView clients use backbtn and titleView, which must
		// already be set.
		initWebView(this);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// The dialog is dismissed so it does not outlive the activity's window, and the reference
		// is dropped.
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = null;
		}
	}
}
