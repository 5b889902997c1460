/*
 * Builds the main upload table and, when configured, a companion table named with a "_repeat"
 * suffix that keeps records whose upload ended in an exception, then wires the two together. When
 * domain obtaining is on and the config gives a non-empty address list, Guard is asked for upload
 * addresses using one list entry at a time. A success feeds the returned lists into the tables'
 * pools, and an error moves on to the next entry until the list is used up. The main table's
 * database callback copies failed records into the repeat table, and an options request can switch
 * both tables on or off.
 */
package cn.draritro.apm.wakanda.db.Factorys;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.apm.wakanda.db.entity.DBData;
import cn.draritro.apm.wakanda.db.imps.IDataBaseCallback;
import cn.draritro.apm.wakanda.db.imps.ITableFactory;
import cn.draritro.apm.wakanda.db.tables.BaseDBTable;
import cn.draritro.apm.wakanda.db.tables.DBTable;
import cn.draritro.apm.wakanda.db.tables.RepeatDBTable;
import cn.draritro.apm.wakanda.guard.Guard;
import cn.draritro.apm.wakanda.guard.imps.IGuardCallback;
import cn.draritro.apm.wakanda.guard.imps.IOptionsCallback;
import cn.draritro.apm.wakanda.utils.StringUtil;

import java.util.List;

public class DBTableFactory implements ITableFactory {
    private Guard guard = null;
    private DBTable table = null;
    /**
     * Replaced by config.isDomestic only when obtaining starts with a non-empty list; the value is
     * passed to every guard.obtain call, including retries.
     */
    private boolean domestic = true;//默认国内站
    private RepeatDBTable repeatTable = null;
    /**
     * Holds the very list object from config.ipHttp, not a copy, so nextIp removals and the clear
     * in onDestory also empty the caller's list.
     */
    private List<String> ipList = null;

    public DBTableFactory(Context context, BaseDBTable.TableConfig config) {
        // TextUtils.isEmpty rejects both null and "", so nothing is built for a config without an
        // upload address.
        if (TextUtils.isEmpty(config.http)) {
            throw new IllegalArgumentException("TableConfig http can't be null...");
        }
        // The main table must exist before setupRepeatTable runs, because that method installs the
        // database callback on it.
        table = new DBTable(context, config).builder();
        // Created before setupRepeatTable, which may call guard.obtainAPMOptions.
        guard = new Guard();
        if (config.isNeedRepeatTable) {
            setupRepeatTable(context, config);
        }
        if (config.isOpenObtainDomain) {
            List<String> ipHttp = config.ipHttp;
            // A null or empty list skips obtaining entirely, and domestic keeps its default of
            // true.
            if (ipHttp != null && ipHttp.size() > 0) {
                this.ipList = config.ipHttp;
                this.domestic = config.isDomestic;
                //开始分配ip
                guard.obtain(nextIp(), this.domestic, new DefaultGuardCallback());
            }
        }
    }

    @Override
    public BaseDBTable getTable() {
        return table;
    }

    @Override
    public void onDestory() {
        // Each member is null-checked, so a second call after ipList is nulled only repeats the
        // destroy calls on the tables and guard.
        if (table != null) {
            table.onDestory();
        }
        if (repeatTable != null) {
            repeatTable.onDestory();
        }
        if (guard != null) {
            guard.onDestory();
        }
        if (ipList != null) {
            ipList.clear();
            ipList = null;
        }
    }

    @Override
    public void setIPSToRepeatDBTable(List<String> ips) {
        // Only works when the factory was built with isNeedRepeatTable; otherwise the call is
        // logged and ignored.
        if (table == null) {
            JLog.d(this, "Wakanda", "DBTable对象不能为空");
            return;
        }
        if (repeatTable == null) {
            JLog.d(this, "Wakanda", "此DBTable不支持重发数据功能");
            return;
        }
        repeatTable.setStaticIPS(ips);
    }

    /**
     * 设置 重复数据表
     */
    private void setupRepeatTable(Context context, BaseDBTable.TableConfig config) {
        // The copy takes upload settings from the main config but not attribMap; REST_POST_TIME is
        // fixed at 300000 ms, which is five minutes, whatever the main config says.
        BaseDBTable.TableConfig reConfig = new BaseDBTable.TableConfig();
        reConfig.tableName = config.tableName + "_repeat";
        reConfig.http = config.http;
        reConfig.isDomestic = config.isDomestic;
        reConfig.domainHttps = config.domainHttps;
        reConfig.isOpenObtainDomain = config.isOpenObtainDomain;
        reConfig.POST_MAX_NUM = config.POST_MAX_NUM;
        reConfig.REST_POST_TIME = 300000L;
        repeatTable = new RepeatDBTable(context, reConfig).builder();
        // The callback is installed only here, so only factories that have a repeat table register
        // it on the main table.
        table.setIDataBaseCallback(new DefaultManagementDataBaseCallback());
        //初始化 ops
        if (config.isOpenAPMStatus) {
            // The ops request needs both the APM status flag and a non-empty attribMap. The URL
            // joins "/ops.gif", the main http and the attributes through spliceURL, and the map is
            // cleared once the request is made.
            if (config.attribMap != null && config.attribMap.size() > 0) {
                String opsUrl = StringUtil.spliceURL("/ops.gif", config.http, config.attribMap);
                guard.obtainAPMOptions(opsUrl, new DefaultOptionsCallback());
                //清空 attributesMap
                config.clearAttribMap();
            }
        }
    }


    /**
     * DefaultGuardCallback
     */
    private class DefaultGuardCallback implements IGuardCallback {

        /**
         * Each error moves on to the next unused address. Every call to nextIp() removes an entry,
         * so the address taken for the check is the one retried: with [a, b, c] and a failing a,
         * b is tried next.
         */
        @Override
        public void onException(int code, String errorMsg) {
            JLog.d(this, "Wakanda", "DefaultGuardCallback onException");
            String ip = nextIp();
            if (ip == null) {
                return;
            }
            guard.obtain(ip, domestic, new DefaultGuardCallback());
        }

        @Override
        public void onFailure(int code, String errorMsg) {
            JLog.d(this, "Wakanda", "DefaultGuardCallback onFailure");
            // Same recovery as onException: the next unused address is tried, and retries stop
            // once nextIp returns null.
            String ip = nextIp();
            if (ip == null) {
                return;
            }
            guard.obtain(ip, domestic, new DefaultGuardCallback());
        }

        @Override
        public void onSuccess(int code, List<String> normalList, List<String> repeatList) {
            JLog.d(this, "Wakanda", "DefaultGuardCallback onSuccess");
            // Both lists must be present. The normal list goes into both pools, while the repeat
            // list goes only into the repeat table's pool.
            if (normalList == null || repeatList == null) {
                return;
            }
            if (table != null) {
                table.obtainPool().addElement(normalList);
            }
            if (repeatTable != null) {
                repeatTable.obtainPool().addElement(normalList);
                repeatTable.obtainPool().addElement(repeatList);
            }
        }
    }

    public class DefaultOptionsCallback implements IOptionsCallback {

        @Override
        public void success(boolean isCanable) {
            // A single answer switches both tables together.
            table.setIsCanable(isCanable);
            repeatTable.setIsCanable(isCanable);
        }

        @Override
        public void failure() {

        }
    }

    /**
     * Turns upload errors reported by the main table's operator into rows of the repeat table;
     * plain failures and successes do nothing here.
     */
    private class DefaultManagementDataBaseCallback implements IDataBaseCallback {
        /**
         * Copies each failed record of a batch into the repeat table, then empties the caller's
         * list. The "time" column receives the current time.
         */
        @Override
        public void onException(int code, String msg, String encMask, String pn, List<DBData> dbList, long pkgSize) {
            if (repeatTable == null) {
                return;
            }
            if (dbList != null && dbList.size() > 0) {
                for (DBData dbData : dbList) {
                    ContentValues values = new ContentValues();
                    // Each row stores the repeat table's configured http at insert time, the
                    // record text, the current time, the batch's encMask as "aeskey" and the
                    // batch's pn. In the batch case every row therefore shares the same assembled
                    // pn.
                    values.put("http", repeatTable.getTableConfig().http);
                    values.put("data", dbData.data.toString());
                    values.put("time", System.currentTimeMillis());
                    values.put("aeskey", encMask);
                    values.put("pn", pn);
                    repeatTable.insert(values);
                }
                dbList.clear();
            }
        }

        @Override
        public void onExceptionForSingle(int code, String msg, String encMask, String pn, DBData dbData, long pkgSize) {
            if (repeatTable == null) {
                return;
            }
            if (dbData == null) {
                return;
            }
            ContentValues values = new ContentValues();
            values.put("http", repeatTable.getTableConfig().http);
            values.put("data", dbData.data.toString());
            values.put("time", System.currentTimeMillis());
            values.put("aeskey", encMask);
            values.put("pn", pn);
            repeatTable.insert(values);
        }

        @Override
        public void onFailure(int code, String msg) {

        }

        @Override
        public void onSuccess(int code, String msg) {

        }
    }

    /**
     * Takes the first entry and removes it from the list. With [a, b], calls return a, then b,
     * then null; null is also returned after onDestory has nulled the list.
     */
    private String nextIp() {
        if (this.ipList != null && this.ipList.size() > 0) {
            String ip = this.ipList.get(0);
            this.ipList.remove(0);
            return ip;
        }
        return null;
    }
}
