/*
 * Process-wide entry point that hands out database tables and keeps one table factory per table
 * name. obtainDBTable builds a DBTableFactory on the first use of a name and reuses it after that,
 * and setStaticIPArray and clear look factories up by that same name. Building the instance opens
 * the Hawkeye log. onDestory undoes all of this: it closes the log, destroys each factory, stops
 * the shared thread pool and drops the instance.
 */
package cn.draritro.apm.wakanda;

import android.content.Context;
import android.text.TextUtils;

import cn.draritro.apm.hawkeye.Hawkeye;
import cn.draritro.apm.hawkeye.ReportData;
import cn.draritro.apm.hawkeye.net.ThreadPoolTask;
import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.apm.wakanda.db.Factorys.DBTableFactory;
import cn.draritro.apm.wakanda.db.imps.ITableFactory;
import cn.draritro.apm.wakanda.db.tables.BaseDBTable;
import cn.draritro.apm.wakanda.db.tables.DBTable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 日志管理入口类
 */
public class Wakanda {
    private static Wakanda sInstance;

    private Context context = null;
    // 数据库表工厂管理表
    private Map<String, ITableFactory> tableFactories = null;
    // reprot管理
    private ReportData reportData = null;

    private boolean debug = false;

    // 熔断测试模式
    private boolean fuseTestModel = false;

    private Wakanda(){
        reportData = new ReportData();
        tableFactories = new HashMap<>();

        // 初始化本地日志
        Hawkeye.getInstance().openLog();
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two racing threads from each building one.
     */
    public static Wakanda getInstance(){
        if (sInstance == null){
            synchronized (Wakanda.class){
                if (sInstance == null){
                    sInstance = new Wakanda();
                }
            }
        }

        return sInstance;
    }

    /**
     * 清除一个表格
     *
     * @hide
     */
    public int clear(String tag) {
        // Returns -1 for an empty tag, an empty or null map, or an unknown tag, and 0 once the
        // factory is removed; the removed factory's onDestory is not called here.
        if (TextUtils.isEmpty(tag)) {
            return -1;
        }
        if (tableFactories == null || tableFactories.size() <= 0) {
            return -1;
        }

        if (tableFactories.containsKey(tag)) {
            tableFactories.remove(tag);
            return 0;
        }
        return -1;
    }

    public void closeLog() {
        Hawkeye.getInstance().closeLog();
    }

    public Context getContext(){
        return context;
    }

    public boolean getDebug() {
        return debug;
    }

    /**
     * Returns Hawkeye's report data, not the reportData field built in the constructor, which
     * obtainReportData returns instead.
     */
    public ReportData getReportData(){
        return Hawkeye.getInstance().obtainReportData();
    }

    public boolean isFuseTestModel() {
        return fuseTestModel;
    }

    // 通过外部入口获取 Table
    public DBTable obtainDBTable(Context context, BaseDBTable.TableConfig tableConfig){
        if(context == null)
            throw new IllegalArgumentException("context can't be null...");
        if (tableConfig == null)
            throw new IllegalArgumentException("tableConfig can't be null...");

        // Keeps the application context rather than the one passed in, so the singleton does not
        // hold a short-lived Activity.
        this.context = context.getApplicationContext();

        ITableFactory tableFactory = null;
        if(tableFactories.containsKey(tableConfig.tableName)){
            tableFactory = tableFactories.get(tableConfig.tableName);
        }else {
            tableFactory = new DBTableFactory(this.context, tableConfig);
            // The key is already known to be absent here; the containsValue test, using the
            // factories' equals, skips caching when an equal factory is stored under another name,
            // though the new factory is still used for this call.
            if(!tableFactories.containsKey(tableConfig.tableName) && !tableFactories.containsValue(tableFactory)){
                tableFactories.put(tableConfig.tableName, tableFactory);
            }
        }

        return (DBTable) tableFactory.getTable();
    }

    /**
     * 获取reportData对象
     *
     * @hide
     */
    public ReportData obtainReportData() {
        return reportData;
    }

    public void onDestory() {
        closeLog();
        // Each factory is destroyed before the map is cleared and set to null; after this clear
        // returns -1.
        if (tableFactories != null && tableFactories.size() > 0) {
            for (Map.Entry<String, ITableFactory> entry : tableFactories.entrySet()) {
                if (entry != null) {
                    entry.getValue().onDestory();
                }
            }
            tableFactories.clear();
        }
        tableFactories = null;
        // 清除线程池
        ThreadPoolTask.getInstance().destory();

        context = null;
        // Dropping the singleton lets the next getInstance build a new Wakanda with a fresh map
        // and report data.
        sInstance = null;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * 设置熔断测试模式。默认为false
     * <p/>
     * 开启：flag = true;
     * 关闭：flag = false;
     *
     * @param flag 是否开启熔断测试模式
     */
    public void setFuseTestModel(boolean flag) {
        this.fuseTestModel = flag;
    }

    // 设置静态IP集群
    public void setStaticIPArray(Context context, String tag, List<String> ips) {
        if(context == null)
            throw new IllegalArgumentException("context can't be null...");
        if(TextUtils.isEmpty(tag))
            throw new IllegalArgumentException("table name 不能为空");
        if(ips == null)
            throw new IllegalArgumentException("ips 不能为空");
        this.context = context.getApplicationContext();
        // Only names already registered through obtainDBTable are found; otherwise the IPs are
        // ignored and only logged.
        if(tableFactories.containsKey(tag)){
            ITableFactory tableFactory = tableFactories.get(tag);

            JLog.i(this, "Hawkeye", "设置重发静态IP集群");
            tableFactory.setIPSToRepeatDBTable(ips);
        }else{
            JLog.i(this, "Hawkeye", "找不到对应TAG : " + tag + "; " + "的DBTableManagement对象");
        }
    }

    public void openLog() {
    }
}
