/*
 * Watches for failed key requests and, when general connectivity still works, offers a diagnostics
 * screen; it also runs the diagnostics themselves. networkCheck filters by Activity context, a
 * 300-second cooldown after a cancel, and the URL path. It then checks on a background thread
 * whether a fixed reference host answers, and if so shows a dialog whose confirm button starts
 * K3NetworkCheckActivity. getNetworkData pings the reference host and the target URL's host,
 * traceroutes both once the pings end, and stores the results in public static fields that the
 * activity reads. All state is static and shared by every caller.
 */
package cn.draritro.component.tools.network.check;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.component.tools.network.ping.K3PingCallBack;
import cn.draritro.component.tools.network.ping.K3PingResult;
import cn.draritro.component.tools.network.ping.K3PingTaskManager;
import cn.draritro.component.tools.network.trace.K3TracerouteCallBack;
import cn.draritro.component.tools.network.trace.K3TracerouteResult;
import cn.draritro.component.tools.network.trace.K3TracerouteTaskManager;
import cn.draritro.component.tools.thread.K3ThreadManager;
import cn.draritro.component.tools.view.dialog.K3TipsConfirmDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class K3NetworkCheckUtils {
    /**
     * Static so both button listeners, created inside the dialog's own construction, can dismiss
     * it.
     */
    private static K3TipsConfirmDialog tipsDialog;
    /**
     * Zero means no cancel has happened yet; otherwise it holds the wall-clock millisecond time of
     * the last cancel.
     */
    private static long lastCancelTime = 0;
    /**
     * The four result fields are overwritten by each run of getNetworkData and are not cleared at
     * its start, so a host that returns no result keeps its value from an earlier run.
     */
    public static K3PingResult baiduPingResult = null;
    public static K3PingResult k3PingResult = null;
    public static K3TracerouteResult baiduTracerouteResult = null;
    public static K3TracerouteResult k3TracerouteResult = null;
    //网络诊断使用参数
    public static String netType = "";
    public static String operatorType = "";
    public static String userID = "";
    public static String guid = "";
    /**
     * Set in networkCheck from the matched path and sent as the "domainDescription" extra.
     */
    private static String domainDescription = "";

    private K3NetworkCheckUtils() {
    }

    /**
     * 网络异常监控
     */
    public static void networkCheck(final Context context, final String url) {
        //判断当前是activity的context
        if (context == null || !(context instanceof Activity) || TextUtils.isEmpty(url)) {
            return;
        }
        // Does nothing unless the context is an Activity, which the dialog needs later through the
        // cast and runOnUiThread, and the url is non-empty.
        K3Logger.d("网络访问异常，开始进行诊断： " + url);
        if (lastCancelTime > 0) {
            // Whole seconds by integer division: 299,999 ms after a cancel gives 299, which is
            // below 300, so the check is skipped; 300,000 ms gives 300, so it goes ahead.
            if ((System.currentTimeMillis() - lastCancelTime) / 1000 < 300) {
                K3Logger.d("用户取消网络检测,5分钟内不再显示: " + (System.currentTimeMillis() - lastCancelTime) / 1000);
                return;
            }
        }
        //判断是不是关键用户操作：初始化、登录、支付，调用进行网络诊断
        boolean isKeyOperation = false;
        // Matched by substring in the order init, login, order; a url that matches none of them is
        // ignored without any network activity.
        if (url.contains("/v5/yi/init")) {
            isKeyOperation = true;
            domainDescription = "初始化";
        } else if (url.contains("/v5/user/login")) {
            isKeyOperation = true;
            domainDescription = "登录";
        } else if (url.contains("/v5/order/unified")) {
            isKeyOperation = true;
            domainDescription = "支付";
        }
        if (isKeyOperation) {
            K3Logger.d("是关键域名诊断： " + url);
            // The reachability probe makes blocking network calls, so it runs on the shared thread
            // pool and not on the caller's thread.
            K3ThreadManager.get().execute(new Runnable() {
                @Override
                public void run() {
                    // The dialog appears only when the reference host answers with 200, so a
                    // failure that comes with no connectivity at all stays silent.
                    if (isBaiduReachable()) {
                        //用户网络好的情况下，提示网络异常框
                        K3Logger.d("用户网络无问题");
                        showNetworkErrorDialog((Activity) context, url);
                    }
                }
            });
        }
    }

    /**
     * 显示网络异常框
     */
    private static void showNetworkErrorDialog(final Activity activity, final String url) {
        // Hops to the UI thread because networkCheck calls this from a background thread.
        K3Logger.d("网络异常提示");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tipsDialog = K3TipsConfirmDialog.create(activity, "网络异常提示", "手机网络可用，但是无法和游戏服务器进行通讯？试试网络诊断，并截图诊断结果，可通过客服官网support.example提交问题！"
                        , "开始网络诊断", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (tipsDialog.isShowing()) {
                                    tipsDialog.dismiss();
                                }
                                K3Logger.d("开始网络诊断");
                                Intent intent = new Intent();
                                intent.setClass(activity, K3NetworkCheckActivity.class);
                                // NEW_TASK lets the start go through even though the activity is
                                // reached from a listener inside a dialog.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // These extra keys are exactly the ones read in
                                // K3NetworkCheckActivity onCreate and startNetworkCheck.
                                intent.putExtra("url", url);
                                intent.putExtra("net", netType);
                                intent.putExtra("operator", operatorType);
                                intent.putExtra("userID", userID);
                                intent.putExtra("guid", guid);
                                intent.putExtra("domainDescription", domainDescription);
                                activity.startActivity(intent);
                            }
                        }, "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (tipsDialog.isShowing()) {
                                    tipsDialog.dismiss();
                                }
                                // Starts the 300-second cooldown that networkCheck checks before
                                // doing anything.
                                lastCancelTime = System.currentTimeMillis();
                            }
                        });
                tipsDialog.show();
            }
        });
    }


    /**
     * 判断baidu是否能访问，只有请求抛出异常时才重试
     */
    private static boolean isBaiduReachable() {
        // Makes at most two attempts. Any response ends the loop, and only status 200 counts as
        // reachable; only an exception leads to the second attempt, and two exceptions give false.
        boolean isReachable = false;
        for (int i = 0; i < 2; i++) {
            try {
                URL url = new URL("https://www.baidu.com");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                int code = conn.getResponseCode();
                if (code == 200) {
                    isReachable = true;
                }
                break;
            } catch (Exception e) {
                continue;
            }
        }
        return isReachable;
    }

    /**
     * 获取网络诊断的数据回调
     *
     * @param url      初始化、登录、支付接口地址
     */
    public static void getNetworkData(String url, final K3NetworkCheckCallback callback) {
        // With no callback nothing runs at all; an empty url or one whose host cannot be parsed
        // reports false at once without starting any task.
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            callback.onFinish(false);
            return;
        }
        // Holds the reference host first and the target host second; its size, 2, is the count
        // each phase waits for.
        final List<String> domains = new ArrayList<>();
        //第一个域名固定用baidu的域名
        domains.add("www.baidu.com");
        //再获取诊断的接口域名
        try {
            URL pingUrl = new URL(url);
            String pingHost = pingUrl.getHost();
            domains.add(pingHost);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFinish(false);
            return;
        }
        final K3PingTaskManager pingTaskManager = K3PingTaskManager.get();
        pingTaskManager.setDomains(domains);
        pingTaskManager.setPingCallBack(new K3PingCallBack() {
            // Completed hosts of this run only, so a late result of an ended run is not counted
            // in the next one.
            private int pingFinishCount = 0;

            @Override
            public void onFinished(K3PingResult result, int maxCount) {
                if (result != null) {
                    // Results are filed by comparing the domain name, so a target host equal to
                    // the reference host writes the reference fields twice and leaves the target
                    // fields as they were.
                    if ("www.baidu.com".equals(result.domain)) {
                        baiduPingResult = result;
                    } else {
                        k3PingResult = result;
                    }
                    pingFinishCount++;
                    //ping 所有的域名都完成，再进行traceroute
                    if (pingFinishCount == domains.size()) {
                        // Reset before stopping, so any further call on this same callback object
                        // starts counting from zero.
                        pingFinishCount = 0;
                        pingTaskManager.stopTask();
                        K3Logger.d("网络检测域名ping完成");
                        final K3TracerouteTaskManager traceManager = K3TracerouteTaskManager.get();
                        traceManager.setDomains(domains);
                        traceManager.setTraceCallBack(new K3TracerouteCallBack() {
                            // Counts completed hosts for this traceroute run only, in the same way
                            // as pingFinishCount.
                            private int traceFinishCount = 0;

                            @Override
                            public void onFinished(K3TracerouteResult result, int maxCount) {
                                if (result != null) {
                                    if ("www.baidu.com".equals(result.getDomain())) {
                                        baiduTracerouteResult = result;
                                    } else {
                                        k3TracerouteResult = result;
                                    }
                                    traceFinishCount++;
                                    //traceroute 所有的域名都完成调用onFinish
                                    if (traceFinishCount == domains.size()) {
                                        traceFinishCount = 0;
                                        K3Logger.d("网络检测域名traceroute完成");
                                        K3Logger.d(baiduTracerouteResult != null
                                                ? baiduTracerouteResult.getNodeResults() : null, false);
                                        // The traceroute task is stopped before success is
                                        // reported, so the activity reads the result fields after
                                        // both phases have ended.
                                        traceManager.stopTask();
                                        callback.onFinish(true);
                                    }
                                } else {
                                    // A null traceroute result ends the check as a failure, even
                                    // if the other host already succeeded.
                                    traceManager.stopTask();
                                    callback.onFinish(false);
                                }
                            }
                        });
                        traceManager.startTask();
                    }
                } else {
                    // A null ping result fails the check at once.
                    pingTaskManager.stopTask();
                    callback.onFinish(false);
                }
            }
        });
        // Started only after the domain list and the callback are set, since the callback drives
        // the traceroute phase.
        pingTaskManager.startTask();
    }
}
