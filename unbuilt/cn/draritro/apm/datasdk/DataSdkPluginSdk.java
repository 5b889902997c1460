/*
 * Holds domestic data and run-log reports until reporting options have been fetched once. Until
 * the options step is marked executed, each post is queued and calls fetchOptions, which builds an
 * options URL from game, package and channel ids and sends it through Hawkeye with a callback
 * wrapper. Once it is executed, reportEnabled decides: when false, the queue is cleared and the
 * post is dropped; when true, queued items are flushed first and then the new report is sent.
 * Outside reports and expand calls skip this gate and go straight to their reporters.
 */
package cn.draritro.apm.datasdk;

import android.content.Context;
import android.text.TextUtils;

import cn.draritro.apm.datasdk.utils.OpstionState;
import cn.draritro.apm.datasdk.utils.OptionsCallback;
import cn.draritro.apm.datasdk.utils.PendingReport;
import cn.draritro.apm.hawkeye.Hawkeye;
import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.apm.vision.Avenger;
import cn.draritro.apm.vision.AvengerConfig;
import cn.draritro.apm.vision.BasePlugin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DataSdkPluginSdk extends BasePlugin<DataSdkPluginSdk> {
    private static DataSdkPluginSdk instance;
    /**
     * Never assigned in this class, so it stays false unless same-package code sets it, and while
     * it is false every post after the options step is dropped.
     */
    boolean reportEnabled = false;
    /**
     * fetchOptions moves this to UN_EXECUTE or EXECUTING; this class never sets EXECUTED itself.
     */
    OpstionState optionState = OpstionState.UN_EXECUTE;
    private List<PendingReport> domesticQueue;
    private List<PendingReport> fuseRunLogQueue;

    /**
     * Returns null without caching while Avenger is missing or its config is not inited, so
     * callers must check for null. After that, the plugin obtained from Avenger is cached for
     * later calls.
     */
    public static synchronized DataSdkPluginSdk getInstance() {
        if (Avenger.getInstance() == null) {
            JLog.d("datasdk", "Avenger is null");
            return null;
        }
        if (!Avenger.getInstance().getAvengerConfig().isInited()) {
            JLog.d("datasdk", "AvengerConfig init is false");
            return null;
        }
        if (instance == null) {
            instance = (DataSdkPluginSdk) Avenger.getInstance().obtainPlugin(AvengerConfig.AvengerSubPlugin.DataSDK);
        }
        return instance;
    }

    public int aliveTime;

    /**
     * 开始上报
     *
     * @param context 不可为空
     * @param data    不可为空,data中需包含package_id
     * @param event   事件类型
     */
    public void postDomesticDataV2(Context context, DataInsideEntity data, DataInsideEvent event) {

        if (data == null) {
            JLog.e("datasdk", "postDomesticDataV2 entity is null");
            return;
        }

        // Queued reports are flushed before this one is posted, so earlier posts go out first.
        if (optionState == OpstionState.EXECUTED) {
            if (!reportEnabled) {
                JLog.d("datasdk", "上报功能关闭");
                if (domesticQueue != null) {
                    domesticQueue.clear();
                }
                return;
            }
            flushPending(context, null);

            DomesticReporter.post(context.getApplicationContext(), data, event);

        } else {
            // The queue is created on first use as a CopyOnWriteArrayList, so flushPending
            // iterates a snapshot even if other threads add items.
            if (domesticQueue == null) {
                domesticQueue = new CopyOnWriteArrayList<>();
            }
            PendingReport pendingReport = new PendingReport();
            pendingReport.event = event;
            pendingReport.entity = data;
            domesticQueue.add(pendingReport);

            // Each queued post tries the options fetch again; fetchOptions returns early while a
            // fetch is running or done, so at most one request is made.
            fetchOptions(context, data.game_id, data.package_id, data.channel, new DomesticOptionsCallback(this, context));
        }
    }

    public void postDomesticDataV2(Context context, DataInsideEntity data) {
        // Passes a null event to the three-argument form.
        postDomesticDataV2(context.getApplicationContext(), data, null);
    }

    public void expandV2(Context context, String gameId, String packageId, JSONObject extendParam, String udid, String form) {
        ExpandReporter.expand(context.getApplicationContext(), gameId, packageId, extendParam, udid, form);
    }

    public void postOutsideData(Context context, DataOutsideEntity data, DataOutsideEvent event) {
        OutsideReporter.post(context.getApplicationContext(), data, event);
    }

    public void postOutsideData(Context context, DataOutsideEntity data) {
        OutsideReporter.post(context.getApplicationContext(), data);
    }

    public void postFuseRunLogV2(Context context, String pn, JSONObject json, String simulatorFlag) {
        if (context == null || pn == null || json == null) {
            JLog.e("datasdk", "postFuseRunLogV2 context or pn or json is null");
            return;
        }
        if (optionState == OpstionState.EXECUTED) {
            if (!reportEnabled) {
                JLog.d("datasdk", "上报功能关闭");
                if (fuseRunLogQueue != null) {

                    fuseRunLogQueue.clear();
                }
                return;
            }
            // Queued fuse logs are sent with this call's simulatorFlag, because PendingReport
            // stores only the name and the JSON.
            flushPending(context, simulatorFlag);
            DomesticReporter.postFuseRunLog(context.getApplicationContext(), pn, json, simulatorFlag);

        } else {
            // While options are pending, the ids for the options request come from the JSON
            // itself; if game_id, package_id or channel_id is missing or unreadable, the log is
            // neither queued nor sent.
            String gameId = null;
            String pn1 = null;
            String channel = null;
            try {

                if (json.has("game_id")) {
                    gameId = json.getString("game_id");
                }
                if (json.has("package_id")) {
                    pn1 = json.getString("package_id");
                }
                if (json.has("channel_id")) {
                    channel = json.getString("channel_id");
                }
                if (gameId == null || pn1 == null || channel == null) {
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            if (fuseRunLogQueue == null) {
                fuseRunLogQueue = new CopyOnWriteArrayList<>();
            }

            PendingReport pendingReport = new PendingReport();
            pendingReport.logName = pn;
            pendingReport.logJson = json;
            fuseRunLogQueue.add(pendingReport);

            fetchOptions(context, gameId, pn1, channel, new FuseRunLogOptionsCallback(this, context, simulatorFlag));
        }
    }

    /**
     * 获取上报选项，参数为空时等待下一次调用
     */
    private synchronized void fetchOptions(Context context, String game_id,
                                           String package_id, String channel_id, OptionsCallback callback) {
        // Any empty id resets the state to UN_EXECUTE, so the next post can try again with
        // complete ids.
        if (TextUtils.isEmpty(game_id) || TextUtils.isEmpty(package_id)
                || TextUtils.isEmpty(channel_id)) {
            JLog.e("datasdk", "上报选项检查到参数为空，等待下一次被调用执行... ");
            optionState = OpstionState.UN_EXECUTE;
            return;
        }
        // EXECUTING and EXECUTED both return early, so switching to EXECUTING inside this
        // synchronized method lets only one request start.
        if (optionState == OpstionState.EXECUTING) {
            JLog.e("datasdk", "上报选项正在执行中... ");
            return;
        } else if (optionState == OpstionState.EXECUTED) {
            JLog.e("datasdk", "上报选项已经执行结束。 ");
            return;
        } else {
            optionState = OpstionState.EXECUTING;
        }

        String url = (String) Avenger.getInstance().getAvengerConfig().getLocalMap().get("DataSDK_Domestic_OPS_V2");
        if (url == null) {
            JLog.e("datasdk", "上报选项 DataSDK_Domestic_OPS_V2 http is null");
            return;
        }
        // Example: base URL U with ids G, P and C gives
        // U?bus=0&sys=android&gameid=G&dsver=1.0.0&channelid=C&packageid=P, with the values
        // appended as given.
        StringBuffer sb = new StringBuffer(url);
        sb.append("?bus=0");
        sb.append("&sys=android");
        sb.append("&gameid=" + game_id);
        sb.append("&dsver=" + "1.0.0");
        sb.append("&channelid=" + channel_id);
        sb.append("&packageid=" + package_id);

        JLog.d("datasdk", "获取DataSDK上报选项 url = " + sb.toString());

        // OptionsRequestCallback receives this plugin and the domestic or fuse-log callback passed
        // in by the caller.
        Hawkeye.getInstance().get(sb.toString(), new OptionsRequestCallback(this, callback));

    }

    @Override
    public String getPluginName() {
        return "datasdk";
    }

    @Override
    public void onDestroy() {
        JLog.d("datasdk", "datasdk onDestroy");
        DomesticReporter.onDestroy();
        OutsideReporter.onDestroy();
    }

    /**
     * Lifecycle calls go to the domestic reporter first, then to the outside reporter.
     */
    public void onResume() {
        DomesticReporter.onResume();
        OutsideReporter.onResume();
    }

    public void onPause() {
        DomesticReporter.onPause();
        OutsideReporter.onPause();
    }

    public void onStop() {
        DomesticReporter.onStop();
        OutsideReporter.onStop();
    }

    public void onRestart() {
        DomesticReporter.onRestart();
        OutsideReporter.onRestart();
    }

    /**
     * Locks on the same instance as fetchOptions. Sends each domestic item with its stored event,
     * then each fuse log, and clears each queue after its loop; a queue that is empty or was never
     * created is skipped.
     */
    final synchronized void flushPending(Context context, String simulatorFlag) {
        if (domesticQueue != null && !domesticQueue.isEmpty()) {
            JLog.d("datasdk", "domesticDataList: " + domesticQueue.size());
            for (PendingReport pending : domesticQueue) {
                DomesticReporter.post(context.getApplicationContext(), pending.entity, pending.event);
            }
            domesticQueue.clear();
        }

        if (fuseRunLogQueue != null && !fuseRunLogQueue.isEmpty()) {
            JLog.d("datasdk", "fuseRunLogDataList: " + fuseRunLogQueue.size());
            for (PendingReport pending : fuseRunLogQueue) {
                DomesticReporter.postFuseRunLog(context.getApplicationContext(), pending.logName, pending.logJson, simulatorFlag);
            }
            fuseRunLogQueue.clear();
        }
    }

}
