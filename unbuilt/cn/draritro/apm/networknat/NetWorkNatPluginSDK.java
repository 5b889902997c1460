/*
 * Records network activity (API calls, events, pings) as JSON rows in a table obtained from
 * Wakanda, and also builds heartbeat records from Wakanda's own upload statistics. The table is
 * created lazily by initDbTable on the first write; it reads upload hosts and flags from the
 * Avenger local config map, and game and channel ids from manifest meta-data. Every public entry
 * point first checks isCanWork and, when the module is disabled, only logs and returns. The
 * heartbeat timer is built with the plugin and handed a callback bound to it; startHeartBeat
 * starts it, and onDestroy stops it and tears down Wakanda.
 */
package cn.draritro.apm.networknat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import cn.draritro.apm.jarvis.hourglass.Hourglass;
import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.apm.vision.Avenger;
import cn.draritro.apm.vision.BasePlugin;
import cn.draritro.apm.wakanda.Wakanda;
import cn.draritro.apm.wakanda.db.tables.BaseDBTable;
import cn.draritro.apm.wakanda.db.tables.DBTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NetWorkNatPluginSDK extends BasePlugin<NetWorkNatPluginSDK> {

    private String logTag = "NetworkNat";
    /**
     * Null until the first log call or heartbeat; initDbTable fills it, and every insert goes
     * through it.
     */
    private DBTable dbTable;
    /**
     * Set through setHeartBeatEntity, or created from mContext on the first heartbeat report.
     */
    private HeartBeatEntity heartBeatEntity = null;
    /**
     * Built once per plugin instance; the callback receives this plugin so timer ticks can reach
     * it.
     */
    private final Hourglass heartBeatTimer =
            new Hourglass("hour").setCallback(new HourglassCallback(this)).builder();


    @Override
    public String getPluginName() {
        return "networknat";
    }

    /**
     * Reads an integer manifest meta-data entry; -1 when the key is absent or unreadable.
     */
    private int getGameId(Context context) {
        return getMetaDataInt(context, "3KWAN_GAME_ID", -1);
    }

    private int getChannelId(Context context) {
        return getMetaDataInt(context, "3KWAN_ChannelId", -1);
    }


    /**
     * logApiInfo, logEvent and logPing perform identical steps. A disabled module is a silent
     * no-op, but null arguments throw. An entity that cannot convert to JSON is logged and
     * dropped; otherwise its JSON text is inserted along with the entity's pn value.
     */
    public void logApiInfo(Context context, NetEntity netEntity) {
        if (!isCanWork()) {
            JLog.i(this, logTag, "模块功能已禁用");
            return;
        }
        if (context == null) {
            throw new IllegalArgumentException("context不能为空");
        }
        if (netEntity == null) {
            throw new IllegalArgumentException("entity不能为空");
        }
        JSONObject entityParam = netEntity.entityParamToJSONObject();
        if (entityParam == null) {
            JLog.e(this, logTag, "参数转换错误");
            return;
        }
        // The first call creates the table, and initDbTable throws if the upload paths are missing
        // from config, so that exception can surface here.
        if (dbTable == null) {
            initDbTable(context);
        }
        dbTable.insert(entityParam.toString(), netEntity.getPn());
    }

    public void logEvent(Context context, NetEntity netEntity) {
        if (!isCanWork()) {
            JLog.i(this, logTag, "模块功能已禁用");
            return;
        }
        if (context == null) {
            throw new IllegalArgumentException("context不能为空");
        }
        if (netEntity == null) {
            throw new IllegalArgumentException("entity不能为空");
        }
        JSONObject entityParam = netEntity.entityParamToJSONObject();
        if (entityParam == null) {
            JLog.e(this, logTag, "参数转换错误");
            return;
        }
        if (dbTable == null) {
            initDbTable(context);
        }
        dbTable.insert(entityParam.toString(), netEntity.getPn());
    }

    public void logPing(Context context, NetEntity netEntity) {
        if (!isCanWork()) {
            JLog.i(this, logTag, "模块功能已禁用");
            return;
        }
        if (context == null) {
            throw new IllegalArgumentException("context不能为空");
        }
        if (netEntity == null) {
            throw new IllegalArgumentException("entity不能为空");
        }
        JSONObject entityParam = netEntity.entityParamToJSONObject();
        if (entityParam == null) {
            JLog.e(this, logTag, "参数转换错误");
            return;
        }
        if (dbTable == null) {
            initDbTable(context);
        }
        dbTable.insert(entityParam.toString(), netEntity.getPn());
    }


    /**
     * The timer is stopped before Wakanda is torn down, so no heartbeat report runs against a
     * destroyed instance.
     */
    @Override
    public void onDestroy() {
        if (heartBeatTimer != null) {
            heartBeatTimer.stop();
        }
        Wakanda.getInstance().onDestory();
    }


    /**
     * reportHeartBeat overwrites this entity's statistic fields on every tick, so only fields it
     * does not set keep caller values.
     */
    public void setHeartBeatEntity(HeartBeatEntity heartBeatEntity) {
        this.heartBeatEntity = heartBeatEntity;
    }

    public void startHeartBeat() {
        if (!isCanWork()) {
            JLog.i(this, logTag, "模块功能已禁用");
            return;
        }
        if (heartBeatTimer != null) {
            heartBeatTimer.start();
        }
    }

    /**
     * Builds the table config from the Avenger local map and manifest meta-data, then asks the
     * Wakanda singleton for the table.
     */
    private void initDbTable(Context context) {
        BaseDBTable.TableConfig tableConfig = new BaseDBTable.TableConfig();
        //网络事件上传域名
        String http_path = (String) Avenger.getInstance().getAvengerConfig().getLocalMap().get("Network_sdk_http_path");
        //取出的是字符串
        String isDomestic = (String) Avenger.getInstance().getAvengerConfig().getLocalMap().get("isDomestic");
        //ip应急上报域名
        String ip_path = (String) Avenger.getInstance().getAvengerConfig().getLocalMap().get("Network_sdk_ip_path");
        // Each map value is cast to String, so a non-String entry throws ClassCastException here.
        String debug = (String) Avenger.getInstance().getAvengerConfig().getLocalMap().get("debug");
        // parseBoolean is true only for "true" in any case, so a missing or null value means
        // false.
        boolean isDomesticBoolean = Boolean.parseBoolean(isDomestic);
        boolean isDebug = Boolean.parseBoolean(debug);

        // Both upload paths are required; a missing one throws before any table exists, and
        // dbTable stays null.
        if (TextUtils.isEmpty(http_path)) {
            throw new IllegalArgumentException("读取到的Network_sdk_http_path值为空");
        }
        if (TextUtils.isEmpty(ip_path)) {
            throw new IllegalArgumentException("读取到的Network_sdk_ip_path值为空");
        }

        List<String> mHttpPath = null, mIpPath = null;
        // With "a|b", the list is [a, b]: http becomes "a" and domainHttps the full list. Without
        // "|", only http is set, to the raw string.
        if (http_path != null && http_path.contains("|")) {
            String[] tagArray = http_path.split("\\|");
            mHttpPath = new ArrayList<>(Arrays.asList(tagArray));
        }
        // With a single ip path and no "|", mIpPath holds that one host.
        if (ip_path != null && ip_path.contains("|")) {
            String[] tagArray = ip_path.split("\\|");
            mIpPath = new ArrayList<>(Arrays.asList(tagArray));
        } else {
            mIpPath = new ArrayList<>(Arrays.asList(ip_path));
        }

        if (mHttpPath == null || mHttpPath.size() == 0) {
            tableConfig.http = http_path;
        } else {
            tableConfig.http = mHttpPath.get(0);
            tableConfig.domainHttps = mHttpPath;
        }

        // Fixed attributes sent with the table. Missing manifest entries make gameid and packageid
        // the string "-1".
        Map<String, String> params = new HashMap<>();
        params.put("bus", "1");
        params.put("sys", "android");
        params.put("dsver", "1.1.1");

        params.put("gameid", getGameId(context) + "");
        params.put("packageid", getChannelId(context) + "");

        params.put("channelid", "");
        tableConfig.attribMap = params;
        tableConfig.ipHttp = mIpPath;
        // The table name is the class name, so every instance of this plugin shares one table.
        tableConfig.tableName = NetWorkNatPluginSDK.class.getSimpleName();
        tableConfig.isDomestic = isDomesticBoolean;
        // The debug flag is set on the Wakanda singleton, so it applies beyond this table.
        Wakanda.getInstance().setDebug(isDebug);
        dbTable = Wakanda.getInstance().obtainDBTable(context, tableConfig);
    }

    /**
     * 上报一次心跳信息
     */
    final void reportHeartBeat() {
        // Builds one heartbeat row from Wakanda's current report data and queues it in the same
        // table as the network records. Relies on mContext being set whenever the table or the
        // entity must still be created.
        if (!isCanWork()) {
            JLog.i(this, logTag, "模块功能已禁用");
            return;
        }
        if (dbTable == null) {
            JLog.i(this, logTag, "投递心跳数据失败，table对象为空");
            initDbTable(mContext);
        }
        if (heartBeatEntity == null) {
            heartBeatEntity = new HeartBeatEntity(mContext);
        }
        // obtainReportData is called once per field. The (int) casts narrow values that are not
        // declared as int.
        heartBeatEntity.setRecords(Wakanda.getInstance().obtainReportData().records);
        heartBeatEntity.setTotalbytes((int) Wakanda.getInstance().obtainReportData().totalbytes);
        heartBeatEntity.setRequest_succ(Wakanda.getInstance().obtainReportData().request_success);
        heartBeatEntity.setRequest_fail(Wakanda.getInstance().obtainReportData().request_fail);
        heartBeatEntity.setAvg_req_time((int) Wakanda.getInstance().obtainReportData().avg_req_time);
        heartBeatEntity.setMax_req_time((int) Wakanda.getInstance().obtainReportData().max_req_time);
        heartBeatEntity.setReport_ip(Wakanda.getInstance().obtainReportData().report_ip);
        JSONObject entityParam = heartBeatEntity.entityParamToJSONObject();
        if (entityParam == null) {
            JLog.e(this, logTag, "参数转换错误");
            return;
        }
        dbTable.insert(entityParam.toString(), heartBeatEntity.getPn());
    }

    /**
     * Reads this app's own manifest meta-data. A missing bundle, a missing key, or any exception
     * yields defValue. Bundle.getInt returns 0 when the stored value is not an int.
     */
    private int getMetaDataInt(Context context, String name, int defValue) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null && meta.containsKey(name)) {
                return meta.getInt(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defValue;
    }
}
