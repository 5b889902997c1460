/*
 * Hosts a web page in a WebView. start places the URL in the intent. onCreate shows a loading
 * dialog, sets the orientation and wires the back and close buttons, then setupWebView configures
 * the WebView, loads the URL and exposes FuseWebJavaScript to page script as KKKINTESDK. When the
 * page reports a reservation, a notice dialog appears, and confirming it finishes the activity.
 * The back button follows WebView history, file chooser requests go to a system image picker whose
 * result onActivityResult returns, and a callback passed to start is held statically and fired
 * once from onDestroy.
 */
package cn.draritro.gamesdk.fuse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.component.tools.view.K3ResUtils;
import cn.draritro.component.tools.view.dialog.K3CircleProgressLoadingDialog;
import cn.draritro.gamesdk.fuse.login.FuseCallbacks;
import cn.draritro.gamesdk.fuse.util.NoticeDialog;

import java.lang.reflect.Field;

public class FuseWebActivity extends Activity {
    /**
     * Static so it carries over from start to the new activity instance; onDestroy fires it and
     * clears it. A later start with a callback replaces one that has not fired yet, and start
     * without a callback leaves any earlier one in place.
     */
    private static FuseCallbacks.ResultCallback pendingCallback;
    private String gmUrl;
    private TextView titleView;
    private ValueCallback<Uri> filePathCallback;
    /**
     * Pending callback from onShowFileChooser for request code 2; it is answered once in
     * onActivityResult and then cleared.
     */
    private ValueCallback<Uri[]> uriArrayCallback;
    private WebView webView;
    /**
     * Kept hidden until a finished page load shows there is history to go back to.
     */
    Button backButton = null;

    /**
     * Created on the first reservation and reused for later ones.
     */
    Dialog noticeDialog;

    private K3CircleProgressLoadingDialog loadingDialog;

    public static void start(Context context, String gmUrl) {
        Intent intent = new Intent();
        intent.setClass(context, FuseWebActivity.class);
        intent.putExtra("gm_url", gmUrl);
        // NEW_TASK lets callers start this activity from a context that is not an Activity, such
        // as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void start(Context context, String gmUrl, FuseCallbacks.ResultCallback c) {
        // Stored before the activity starts so that its onDestroy can report that the page was
        // closed.
        pendingCallback = c;
        Intent intent = new Intent();
        intent.setClass(context, FuseWebActivity.class);
        intent.putExtra("gm_url", gmUrl);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private int getResourceId(String name, String type, Context context) {
        // Resources are looked up by name and type at runtime through K3ResUtils instead of
        // generated R constants.
        return K3ResUtils.getViewId(context, name, type);
    }

    //解决Android 8.0 Orientation bug
    private boolean unlockOrientation(Activity activity) {
        // Reaches Activity's private mActivityInfo by reflection and clears the fixed orientation
        // read from the manifest; on failure it prints the error and returns false, and onCreate
        // goes on either way.
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(activity);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only API 26 with a target of 27 or higher takes the first branch, which unlocks the
        // orientation and then follows the activity below; every other version is forced to
        // portrait. Both branches set the orientation before super.onCreate.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O_MR1) {
            K3Logger.d("fix android 8.0 orientation bug", false);
            unlockOrientation(this);//这里解决了Android 8.0 Orientation bug
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
            super.onCreate(savedInstanceState);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  //竖屏
            super.onCreate(savedInstanceState);
            // Has to come before setContentView below, because Android rejects window features
            // requested after content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        }


        // Shown before the layout is set; the WebChromeClient dismisses it when progress reaches
        // 100.
        loadingDialog = createLoadingDialog();
        loadingDialog.show();
        gmUrl = getIntent().getStringExtra("gm_url");
        K3Logger.d(gmUrl);
        setContentView(getResourceId("kkk_fuse_webview", "layout", this));
        backButton = (Button) findViewById(getResourceId("kkk_fuse_webview_back", "id", this));
        titleView = (TextView) findViewById(getResourceId("kkk_fuse_webview_title", "id", this));
        ImageView close_button = (ImageView) findViewById(getResourceId("kkk_fuse_close", "id", this));
        // Hidden at first; onPageFinished shows it only when the WebView can go back.
        backButton.setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateBack();
            }
        });

        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close finishes at once and skips the page history, unlike the back button.
                finish();
            }
        });


        // Has to run after setContentView so findViewById can find the WebView in the layout.
        setupWebView(this);

    }

    private void setupWebView(Context context) {

        webView = (WebView) findViewById(getResourceId("kkk_fuse_webview", "id", this));

        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        // 支持缩放
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setSavePassword(false);


        webView.getSettings().setJavaScriptEnabled(true);// 支持js
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条风格为右侧插入

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Web database files are kept under the app cache directory.
        webView.getSettings().setDatabasePath(context.getCacheDir().getAbsolutePath());
        if (Build.VERSION.SDK_INT > 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }


        webView.loadUrl(gmUrl);
        // Page script that calls KKKINTESDK.onYuYue reaches onReserved below through
        // FuseWebJavaScript.
        webView.addJavascriptInterface(new FuseWebJavaScript(new WebViewCallback() {
            @Override
            public void onReserved() {

                // The dialog is built once; later reservations show the same instance again. Its
                // confirm button dismisses it and finishes the activity.
                if (noticeDialog == null) {
                    noticeDialog = NoticeDialog.newNoticeDialog(FuseWebActivity.this, null, "恭喜您预约成功", "您已成功预约新服，游戏开服后短信通知，请留意手机短信", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (noticeDialog != null) {
                                noticeDialog.dismiss();
                            }
                            finish();
                        }
                    }, "1", "好的，我知道了");
                }
                noticeDialog.show();

            }
        }), "KKKINTESDK");//给web加了一个名为KKKINTESDK的接口，html中可以直接用该对象
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                K3Logger.d("onPageStarted", false);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                K3Logger.d("onPageFinished", false);
                // Back button visibility is recomputed after every page load, so it disappears
                // again once history runs out.
                if (view.canGoBack()) {
                    backButton.setVisibility(View.VISIBLE);
                } else {
                    backButton.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Describes what the user last touched, which decides below whether this
                // navigation was a tap on a link.
                WebView.HitTestResult result = view.getHitTestResult();
                // tel: links open in a dialer through the system and are not loaded in the
                // WebView, because the method returns true.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    // Returning false lets the WebView load the URL itself: on the first page,
                    // with no hit result, with an unknown hit type, or when the touched link
                    // contains the portal marker. In every other case the URL is loaded explicitly
                    // below.
                    if (!view.canGoBack() || result == null) {
                        K3Logger.d("!view.canGoBack()", false);
                        return false;
                    }

                    if (result != null) {
                        if (result.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                            return false;
                        }

                        if (result.getExtra() != null && result.getExtra().contains("gm.portal.example")) {
                            return false;
                        }
                    }
                    // Schemes other than tel and http(s) fall through to true and are not loaded
                    // at all.
                    view.loadUrl(url);
                }
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Dismisses only once loading is complete and the activity is still alive, so the
                // dialog is never dismissed after its window has gone.
                if (newProgress == 100 && loadingDialog != null && loadingDialog.isShowing() && !isFinishing() && !isDestroyed()) {
                    loadingDialog.dismiss();
                }
            }

            // Returning true means the page waits for filePathCallback, which openFileChooser
            // stores and onActivityResult answers.
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                FuseWebActivity.this.openFileChooser(filePathCallback);
                return true;
            }

            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // With no connection the title shows the network error text instead of the page
                // title.
                if (!isNetworkConnected(view.getContext())) {
                    titleView.setText("网络异常");
                    return;
                }

                if (titleView != null) {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        K3Logger.d("webview title:" + view.getTitle(), false);
                        String webtitle = view.getTitle();
                        // Long titles are cut: a 14-character title becomes its first 10
                        // characters plus "...", 13 characters in total.
                        if (webtitle.length() > 10) {
                            webtitle = webtitle.substring(0, 10) + "...";
                        }
                        titleView.setText(webtitle);
                    }
                }
            }
        });
    }

    private void openFileChooser(ValueCallback<Uri[]> filePathCallback) {


        // Replaces any earlier callback that has not been answered yet.
        uriArrayCallback = filePathCallback;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        // Only images are offered, inside a system chooser so the user picks which app provides
        // them.
        i.setType("image/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        // Request code 2 sends the result to the uriArrayCallback branch of onActivityResult.
        startActivityForResult(chooserIntent, 2);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        K3Logger.d("onActivityResult");
        if (webView == null) {
            return;
        }
        if (requestCode == 1) {
            K3Logger.d("FILECHOOSER_RESULTCODE");
            if (filePathCallback == null) {
                return;
            }
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            filePathCallback.onReceiveValue(result);
            filePathCallback = null;
        } else if (requestCode == 2) {
            K3Logger.d("FILECHOOSER_RESULTCODE_FOR_ANDROID_5");
            if (uriArrayCallback == null) {
                return;
            }
            // A cancelled pick or one without data still answers with an empty array, so the
            // pending chooser request is always completed.
            Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
            if (result != null) {
                uriArrayCallback.onReceiveValue(new Uri[]{result});
            } else {
                uriArrayCallback.onReceiveValue(new Uri[]{});
            }
            // Cleared so that no later result can answer the same request a second time.
            uriArrayCallback = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through WebView history first and finishes only at the first page.
        navigateBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Fired at most once for each start that passed a callback, whether the page closed by
        // button, by back or after a reservation.
        if (pendingCallback != null) {
            pendingCallback.onWebClosed();
            pendingCallback = null;
        }
    }

    private void navigateBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connection that is still being set up counts as connected; reading network state needs
        // the ACCESS_NETWORK_STATE permission.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());// 网络是否已连接
    }


    private K3CircleProgressLoadingDialog createLoadingDialog() {


        K3CircleProgressLoadingDialog.Builder builder = new K3CircleProgressLoadingDialog.Builder(this);

        builder.setMessage("正在玩命加载，请稍等...", 15, new int[]{255, 255, 255, 255});
        builder.hasMessage(true);

        return builder.build();
    }


    /**
     * Lets FuseWebJavaScript report a reservation without depending on the activity class itself.
     */
    public interface WebViewCallback {
        void onReserved();
    }
}
