/*
 * Shared base for the SQLite-backed tables. The constructor stores the TableConfig, opens the
 * shared QuiverDBHelper and composes the CREATE TABLE statement. builder() then creates the table
 * and fills a host pool from the config. Subclasses add the queued writer (dbCache) and the upload
 * operator in their own builder, and use the volatile canable flag to switch their reads and
 * writes off. TableConfig carries the per-table settings and host lists that the operators read.
 */
package cn.draritro.apm.wakanda.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.apm.wakanda.db.DBCache;
import cn.draritro.apm.wakanda.db.QuiverDBHelper;
import cn.draritro.apm.wakanda.db.imps.IData;
import cn.draritro.apm.wakanda.db.imps.IDataBaseCallback;
import cn.draritro.apm.wakanda.db.imps.IDatabase;
import cn.draritro.apm.wakanda.db.imps.ITable;
import cn.draritro.apm.wakanda.db.pools.BasePool;

import java.util.List;
import java.util.Map;

/**
 * 数据表抽象父类
 *<br>
 */
public abstract class BaseDBTable implements ITable,IDatabase{
	
	protected String sqlSentence = "";//创建数据库sql语句
    
    protected QuiverDBHelper dbHelper = null;//数据库操作类
    
    protected BasePool<String> httpPool = null;//主机池
    
    protected TableConfig tableConfig = null;//表配置类
    
    protected DBCache dbCache = null;
    
    /**
     * Volatile so that a change made by setIsCanable on one thread is seen by the getIsCanable
     * checks on other threads.
     */
    protected volatile boolean canable = true;
    
    /**
     * lType is the number written to the level column of the default schema, from 1 to 3.
     */
    public enum LevelType {
		LEVEL_1(1),LEVEL_2(2),LEVEL_3(3);
		public int lType = 1;
		private LevelType(int value) {
			this.lType = value;
		}
	}
	
    
    protected BaseDBTable(Context context,TableConfig tableConfig) {
    	// tableConfig must be assigned before createSQL, since createSQL reads
    	// tableConfig.tableName. Any subclass override also runs here, before the subclass's own
    	// fields are initialised.
    	this.tableConfig = tableConfig;
    	JLog.d(this, "Wakanda", "BaseDBTable Constructor invoke : "+tableConfig.tableName);
    	dbHelper = QuiverDBHelper.getInstance(context);
    	dbHelper.open();
		createSQL();
	}

    /**
     * 获取当前主机Http
     * @return 当前主机
     * <br>
     */
	@Override
	public String getHttp() {
		return tableConfig.http;
	}

	public boolean getIsCanable() {
		return canable;
	}
	
	@Override
	public String getSQLSentence() {
		return sqlSentence;
	}
	
	public TableConfig getTableConfig() {
		return tableConfig;
	}

	@Override
	public String getTableName() {
		return tableConfig.tableName;
	}
	
	/**
	 * Needs sqlSentence from the constructor. It creates the table if absent and builds a new pool
	 * from domainHttps and then http, so a host listed in both is stored once; httpPool stays null
	 * until this runs.
	 */
	@Override
	public BaseDBTable builder() {
		if (TextUtils.isEmpty(sqlSentence)) {
			throw new RuntimeException("创建数据库表的语句 sqlSentence 不能为空,建议再调用此接口前先调用createSql接口");
		}
		if (dbHelper == null) {
			throw new RuntimeException("尚未正常初始化数据库操作类DBHelper...");
		}
		dbHelper.open();
		dbHelper.createNewTableInDB(sqlSentence);
		httpPool = new BasePool<String>();
		if (tableConfig.domainHttps != null && tableConfig.domainHttps.size() > 0) {
			httpPool.addElement(tableConfig.domainHttps);
		}
		if (!TextUtils.isEmpty(tableConfig.http)) {
			httpPool.addElement(tableConfig.http);
		}
		return this;
	}

	@Override
	public BaseDBTable createSQL() {
		// For a tableName of t this issues CREATE TABLE IF NOT EXISTS t(...), so running builder
		// again on an existing table keeps its rows.
		sqlSentence = "CREATE TABLE IF NOT EXISTS "+tableConfig.tableName+
		"(_id INTEGER PRIMARY KEY AUTOINCREMENT, http TEXT, data TEXT, data_size INTEGER, pn TEXT, time INTEGER, level INTEGER);";
		return this;
	}

	/**
	 * Destroys the cache, the config's host lists and attribute map, and the pool's list;
	 * tableConfig is set to null here.
	 */
	@Override
	public void onDestory() {
		if (dbCache != null) {
			dbCache.destory();
			dbCache = null;
		}
		if (tableConfig != null) {
			tableConfig.onDestory();
			tableConfig = null;
		}
		if (httpPool != null) {
			httpPool.onDestory();
		}
	}

	public void setIsCanable(boolean canable) {
		this.canable = canable;
	}

	public void setTableConfig(TableConfig tableConfig) {
		this.tableConfig = tableConfig;
	}

	@Override
	public void update(String tableName, ContentValues values, String whereArgs) {
		dbHelper.update(tableName, values, whereArgs);
		
	}

	@Override
	public String getDBName() {
		return "wakanda_database.db";
	}

	/**
	 * Accepts and ignores the callback; DBTable overrides it to forward the callback to its
	 * operator.
	 */
	public void setIDataBaseCallback(IDataBaseCallback dataBaseCallback) {
	}

	public static class TableConfig implements IData{
		/**最大发送数量*/
        public int POST_MAX_NUM = 6;
		/**表名*/
        public String tableName = "";
        /**当前主机*/
        public String http = null;
        /**所有ip主机*/
        public List<String> ipHttp = null;
        /**所有域名主机*/
        public List<String> domainHttps = null;
        /**表属性*/
        public Map<String,String> attribMap = null;
        /**是否开启域名获取，默认开启*/
        public boolean isOpenObtainDomain = true;
        /**是否为国内*/
        public boolean isDomestic = true;
        /**是否自动填充url索引*/
        public boolean isAutoFillUrlIndex = true;
        /**是否打开APM模块*/
        public boolean isOpenAPMStatus = true;
        /**休息的时间,单位为毫秒,默认2分钟*/
    	public long REST_POST_TIME = 120000;
        /**是否需要重发表*/
        public boolean isNeedRepeatTable = true;
        
        public void clearAttribMap() {
        	if (attribMap != null) {
				attribMap.clear();
        		attribMap = null;
			}
        }

        /**
         * 当前表后续不使用后调用此方法清理数据
         *<br>
         */
		@Override
		public void onDestory() {
			if (ipHttp != null) {
				ipHttp.clear();
				ipHttp = null;
			}
			if (domainHttps != null) {
				domainHttps.clear();
				domainHttps = null;
			}
			clearAttribMap();
		}
	}

}
