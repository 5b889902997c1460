/*
 * Builds a network diagnostics screen entirely in code, with no layout resource. onCreate shows
 * account, device, connection and target details taken from intent extras, opens a loading dialog
 * and starts K3NetworkCheckUtils.getNetworkData with the "url" extra. When that callback reports
 * success, a ping and traceroute section is appended for the fixed reference host and then for the
 * target host, read from the static result fields of K3NetworkCheckUtils. Every line shown on
 * screen is also copied into reportBuilder, which is logged through K3Logger once the check ends,
 * whether it passed or failed.
 */
package cn.draritro.component.tools.network.check;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.draritro.component.tools.device.DeviceInfo;
import cn.draritro.component.tools.device.K3DensityUtils;
import cn.draritro.component.tools.file.AppInfoHelper;
import cn.draritro.component.tools.file.SharedPrefsHelper;
import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.component.tools.network.ping.K3PingResult;
import cn.draritro.component.tools.network.trace.K3TracerouteNodeResult;
import cn.draritro.component.tools.network.trace.K3TracerouteResult;
import cn.draritro.component.tools.view.dialog.K3CircleProgressLoadingDialog;

import java.lang.reflect.Field;

/**
 * Started by the dialog in K3NetworkCheckUtils.showNetworkErrorDialog, which supplies the extras
 * read in onCreate and startNetworkCheck.
 */
public class K3NetworkCheckActivity extends Activity {

    /**
     * Vertical container inside the scroll view; it is created in onCreate before the check
     * starts, so result sections added later always have a parent.
     */
    private LinearLayout contentLayout;
    /**
     * Shown at the end of onCreate and dismissed either in the check callback or in onDestroy.
     */
    private Dialog progressDialog;
    /**
     * Plain-text copy of the screen: onCreate writes the header lines, and each
     * showPingAndTraceResults call appends one section.
     */
    private StringBuilder reportBuilder = new StringBuilder();


    /**
     * 创建一个TextView，并设定相关属性
     *
     * @param text 文本内容
     * @return TextView对象
     */
    private TextView createTextView(String text) {
        // Weight 1 with a wrap_content width lets several of these views share the leftover width
        // of a horizontal row built by createRowLayout; text size and color stay at their
        // defaults.
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        textView.setLayoutParams(params);
        textView.setText(text);
        return textView;
    }


    /**
     * 创建一个横向的行布局
     */
    private LinearLayout createRowLayout() {
        // Full-width horizontal row used to put two to four createTextView items side by side.
        LinearLayout rowLayout = new LinearLayout(this);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return rowLayout;
    }

    /**
     * Same weighting as createTextView but with 16sp black text; used for the address and IPv4
     * line of each result section.
     */
    private TextView createLabelView(String text) {
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        textView.setLayoutParams(params);
        textView.setTextSize(16);
        textView.setTextColor(Color.rgb(0, 0, 0));
        textView.setText(text);
        return textView;
    }


    /**
     * Order matters here: the orientation request and the window feature are set around
     * super.onCreate, and the feature must be requested before addContentView adds any content.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only on API 26 with a target SDK of 27 or higher is no fixed orientation requested. The
        // declared orientation is cleared through unlockOrientation and the activity follows the
        // one behind it. The title bar is not removed on this path.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O_MR1) {
            K3Logger.d("fix android 8.0 orientation bug");
            unlockOrientation(K3NetworkCheckActivity.this);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
            super.onCreate(savedInstanceState);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            super.onCreate(savedInstanceState);
            // Comes after super.onCreate and before the addContentView call below, as
            // requestWindowFeature must precede adding content.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // A missing extra stays null and is shown as the text "null" through string concatenation,
        // for example "账号：null".
        String netType = getIntent().getStringExtra("net");
        String operator = getIntent().getStringExtra("operator");
        String userID = getIntent().getStringExtra("userID");
        String guid = getIntent().getStringExtra("guid");
        // Falls back to the "guid" key in the "fuse_guid" preferences, with an empty string if
        // none is stored.
        if (TextUtils.isEmpty(guid)) {
            guid = SharedPrefsHelper.getString(this, "fuse_guid", "guid", "");
        }
        String domainDescription = getIntent().getStringExtra("domainDescription");
        //最外层布局
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout topLayout = new LinearLayout(this);
        topLayout.setOrientation(LinearLayout.VERTICAL);
        // The top layout is added as the whole content with MATCH_PARENT in both directions,
        // instead of through setContentView.
        addContentView(topLayout, layoutParams);

        //头部布局
        RelativeLayout topTitleLayout = new RelativeLayout(this);
        // The title bar is 50dp, converted to pixels for this device.
        int titleHeight = K3DensityUtils.dip2px(K3NetworkCheckActivity.this, 50);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, titleHeight);
        topTitleLayout.setLayoutParams(params);
        topTitleLayout.setBackgroundColor(Color.rgb(0, 0, 0));
        topLayout.addView(topTitleLayout);

        //头部标题
        TextView title = new TextView(this);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        title.setLayoutParams(titleParams);
        title.setTextSize(18);
        title.setTextColor(Color.rgb(255, 255, 255));
        title.setText("网络检测");
        topTitleLayout.addView(title);

        //头部关闭按钮
        TextView cancel = new TextView(this);
        RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cancelParams.addRule(RelativeLayout.CENTER_VERTICAL);
        cancelParams.rightMargin = K3DensityUtils.dip2px(K3NetworkCheckActivity.this, 20);
        cancel.setLayoutParams(cancelParams);
        cancel.setTextSize(16);
        cancel.setTextColor(Color.rgb(255, 255, 255));
        cancel.setText("关闭");
        topTitleLayout.addView(cancel);
        // Closing only finishes the activity; onDestroy then dismisses the loading dialog if the
        // check is still running.
        cancel.setOnClickListener(closeClickListener);

        //滚动控件
        ScrollView scrollView = new ScrollView(this);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        topLayout.addView(scrollView);
        //app相关信息
        contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        scrollView.addView(contentLayout);

        //游戏名
        TextView gameName = createTextView("游戏名：" + AppInfoHelper.getAppName(getApplicationContext()));
        contentLayout.addView(gameName);

        //账号、guid
        LinearLayout gameIdLayout = createRowLayout();
        contentLayout.addView(gameIdLayout);

        //账号
        TextView userIDTextview = createTextView("账号：" + userID);
        gameIdLayout.addView(userIDTextview);
        TextView guidTextview = createTextView("guid：" + guid);
        gameIdLayout.addView(guidTextview);

        //系统版本、机型
        LinearLayout sysLayout = createRowLayout();
        contentLayout.addView(sysLayout);

        //系统版本
        TextView systemText = createTextView("系统版本：" + DeviceInfo.getSystemVersion());
        sysLayout.addView(systemText);

        //机型
        TextView modelText = createTextView("机型：" + DeviceInfo.getModel());
        sysLayout.addView(modelText);

        //联网类型、运营商
        LinearLayout topText = createRowLayout();
        contentLayout.addView(topText);

        //联网
        TextView netText = createTextView("联网类型：" + netType);
        topText.addView(netText);

        //运营商
        TextView operateText = createTextView("运营商：" + operator);
        topText.addView(operateText);

        //诊断的接口地址
        TextView domainTextView = new TextView(this);
        domainTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        domainTextView.setText("诊断地址：" + domainDescription);
        contentLayout.addView(domainTextView);

        // Mirrors the rows shown above, two fields per line, so the logged report matches the
        // screen.
        reportBuilder.append("账号：" + userID + "  guid：" + guid + "\n");
        reportBuilder.append("系统版本：" + DeviceInfo.getSystemVersion() + "  机型：" + DeviceInfo.getModel() + "\n");
        reportBuilder.append("联网类型：" + netType + "  运营商：" + operator + "\n");
        reportBuilder.append("诊断地址：" + domainDescription + "\n");
        // Shown before the check starts so it covers the whole ping and traceroute run; only the
        // check callback or onDestroy dismisses it.
        progressDialog = createProgressDialog();
        progressDialog.show();
        // Runs last, after contentLayout and the header part of reportBuilder exist, because the
        // result callback appends to both.
        startNetworkCheck();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a dialog from outliving its activity when the screen is closed
        // mid-check.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private final View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * 进行网络检测
     */
    private void startNetworkCheck() {
        // An empty or unparseable url makes getNetworkData report failure, which shows the failure
        // toast and logs the header part of the report.
        String url = getIntent().getStringExtra("url");
        K3NetworkCheckUtils.getNetworkData(url, new K3NetworkCheckCallback() {
            @Override
            public void onFinish(final boolean success) {
                // Views and the dialog are touched here, so the work is posted to the UI thread
                // whatever thread the callback arrives on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (success) {
                            Toast.makeText(K3NetworkCheckActivity.this, "检测完成，请将检测结果截图发给客服。", Toast.LENGTH_LONG).show();
                            // The reference host section comes first and the target host second;
                            // each section is skipped when either of its two results is null.
                            showPingAndTraceResults(K3NetworkCheckUtils.baiduPingResult, K3NetworkCheckUtils.baiduTracerouteResult);
                            showPingAndTraceResults(K3NetworkCheckUtils.k3PingResult, K3NetworkCheckUtils.k3TracerouteResult);
                            // Logged only after both sections are appended, so the report holds
                            // every result that was shown.
                            K3Logger.d("\n" + reportBuilder.toString());
                        } else {
                            Toast.makeText(K3NetworkCheckActivity.this, "检测失败。", Toast.LENGTH_LONG).show();
                            K3Logger.d(reportBuilder.toString() + "网络检测失败。");
                        }
                    }
                });
            }
        });
    }

    /**
     * Adds one section: an address and IPv4 row, a Ping label, a row with maximum, minimum and
     * average delay and the loss rate, a TraceRoute label and the hop list. The same content then
     * goes into reportBuilder. Nothing is added anywhere if either argument is null.
     */
    private void showPingAndTraceResults(K3PingResult pingResult, K3TracerouteResult traceResult) {
        if (pingResult == null || traceResult == null) {
            return;
        }
        //诊断ping和traceroute所用的地址
        LinearLayout domainLayout = new LinearLayout(this);
        domainLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams domainLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A raw pixel value that is not converted from dp, unlike the title bar sizes.
        domainLayoutParams.topMargin = 5;
        domainLayout.setLayoutParams(domainLayoutParams);
        contentLayout.addView(domainLayout);

        TextView domainTextView = createLabelView("诊断地址：" + pingResult.domain + " ");
        domainLayout.addView(domainTextView);

        TextView ipTextView = createLabelView("IPv4：" + pingResult.ipv4);
        domainLayout.addView(ipTextView);

        TextView pingLabel = new TextView(K3NetworkCheckActivity.this);
        pingLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        pingLabel.setText("Ping");
        contentLayout.addView(pingLabel);

        //PING日志相关结果
        LinearLayout top = createRowLayout();
        contentLayout.addView(top);

        //最大延迟
        TextView maxText = createTextView("最大延迟：" + pingResult.maxDelay + "ms");
        top.addView(maxText);

        //最小延迟
        TextView minText = createTextView("最小延迟：" + pingResult.minDelay + "ms");
        top.addView(minText);

        //平均延迟
        TextView avgText = createTextView("平均延迟：" + pingResult.avgDelay + "ms");
        top.addView(avgText);

        //丢包率
        TextView lossPercent = createTextView("丢包率：" + pingResult.lossPercent);
        top.addView(lossPercent);

        //traceroute 日志
        StringBuilder sb = new StringBuilder();
        // Each hop becomes one line, "hop | ip | delayms | ". For example, hop 3 with a delay of
        // 12 gives "3 | <ip> | 12ms | ". An empty node list leaves the text empty.
        for (K3TracerouteNodeResult node : traceResult.getNodeResults()) {
            sb.append(node.getHop());
            sb.append(" | ");
            sb.append(node.getRouteIp());
            sb.append(" | ");
            sb.append(node.getDelay());
            sb.append("ms | ");
            sb.append("\n");
        }

        TextView traceRouteLabel = new TextView(K3NetworkCheckActivity.this);
        traceRouteLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        traceRouteLabel.setText("TraceRoute");
        contentLayout.addView(traceRouteLabel);

        TextView traceRoute = new TextView(K3NetworkCheckActivity.this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A raw 10-pixel indent that sets the hop list off from the labels.
        layoutParams.leftMargin = 10;
        traceRoute.setLayoutParams(layoutParams);
        contentLayout.addView(traceRoute);
        traceRoute.setText(sb.toString());

        reportBuilder.append("诊断地址：" + pingResult.domain);
        reportBuilder.append("  IPv4：" + pingResult.ipv4 + "\n");
        reportBuilder.append("Ping\n");
        reportBuilder.append("最大延迟：" + pingResult.maxDelay + "ms  ");
        reportBuilder.append("最小延迟：" + pingResult.minDelay + "ms  ");
        reportBuilder.append("平均延迟：" + pingResult.avgDelay + "ms  ");
        reportBuilder.append("丢包率：" + pingResult.lossPercent + "\n");
        reportBuilder.append("TraceRoute\n");
        // The same hop text shown on screen, followed by a blank line that separates this section
        // from the next one in the report.
        reportBuilder.append(sb).append("\n");
    }

    /**
     * Builds the loading dialog with the waiting message enabled; it is created once per onCreate
     * and kept in progressDialog.
     */
    private K3CircleProgressLoadingDialog createProgressDialog() {
        K3CircleProgressLoadingDialog.Builder builder = new K3CircleProgressLoadingDialog.Builder(K3NetworkCheckActivity.this);
        builder.setMessage("正在检测中，请稍等...", 15, new int[]{255, 255, 255, 255});
        builder.hasMessage(true);
        return builder.build();
    }

    /**
     * 8.0解锁旋转
     */
    private boolean unlockOrientation(Activity activity) {
        // Uses reflection to read Activity's private mActivityInfo field and set its
        // screenOrientation to UNSPECIFIED, so the declared orientation no longer applies. Any
        // exception, such as a missing field or denied access, is printed and gives false, and
        // onCreate ignores the return value.
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(activity);
            if (o != null) {
                o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            }
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
