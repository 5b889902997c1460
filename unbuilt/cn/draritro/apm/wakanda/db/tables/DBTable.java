/*
 * Main upload table. Rows are written through insert into the DBCache created in builder, and the
 * DBTableOperator started there reads them back with queryWithLimit and removes sent ones with
 * delete. Once canable is false, writes, reads and deletes return early, giving -1 or null where
 * they return a value.
 */
package cn.draritro.apm.wakanda.db.tables;

import android.content.ContentValues;
import android.content.Context;

import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.apm.wakanda.db.DBCache;
import cn.draritro.apm.wakanda.db.entity.DBData;
import cn.draritro.apm.wakanda.db.entity.DBDataHolder;
import cn.draritro.apm.wakanda.db.imps.IDataBaseCallback;
import cn.draritro.apm.wakanda.db.operators.DBTableOperator;
import cn.draritro.apm.wakanda.db.pools.BasePool;

import java.util.List;

/**
 * 数据表类
 * <br>
 */
public class DBTable extends BaseDBTable{

    private DBTableOperator operator = null;

    public DBTable(Context context,TableConfig tableConfig) {
		super(context,tableConfig);
	}
    
	@Override
	public void delete(String id) {
		if (dbHelper == null) {
			throw new RuntimeException("delete insert, 尚未正常初始化数据库操作类DBHelper...");
		}
		if (!getIsCanable()) {
			return;
		}
		dbHelper.deleteFromById(this, id);
	}

	@Override
	public void deleteOverSingle(List<DBData> dbDatas) {
		if (dbHelper == null) {
			throw new RuntimeException("deleteOverSingle insert, 尚未正常初始化数据库操作类DBHelper...");
		}
		if (dbDatas == null || dbDatas.size() <= 0) {
			return;
		}
		if (!getIsCanable()) {
			return;
		}
		for (DBData dbData : dbDatas) {
			 JLog.d(this, "Wakanda","开始删除id为:"+dbData._id+"的数据库记录");
             delete(dbData._id + "");
		}
	}


	@Override
	public TableConfig getTableConfig() {
		return tableConfig;
	}

	/**
	 * Stores at LEVEL_1 and returns 0 whenever the table is enabled, even when the inner call
	 * drops the data because of its size.
	 */
	@Override
	public long insert(String data, String pn) {
		if (getIsCanable()) {
			insert(data, pn, LevelType.LEVEL_1);
		}else {
			return -1;
		}
		return 0;
	}

	@Override
	public long insert(String data, String pn, LevelType lType) {
		if (dbHelper == null) {
			throw new RuntimeException("invoke insert, 尚未正常初始化数据库操作类DBHelper...");
		}
		if (!getIsCanable()) {
			return -1;
		}
		// 超过1MB的数据不入库
		if (data.getBytes().length > 1048576L) {
			// The limit is 1048576 bytes in the default charset; a 2,000,000-byte payload returns
			// 0 without being stored.
			return 0;
		}
		insert(tableConfig.http, data, pn, lType);
		return 0;
	}
	
	@Override
	public long insert(String http, String data, String pn, LevelType lType){
		if (!getIsCanable()) {
			return -1;
		}
		// Overwrites the config's current host with the given one, so later getHttp calls and the
		// operator's target follow the host of the most recent insert.
		tableConfig.http = http;
		ContentValues values = new ContentValues();
		values.put("http", http);
		values.put("data", data);
		values.put("data_size", data.getBytes().length);
		values.put("pn", pn);
		values.put("time", System.currentTimeMillis());
		values.put("level", lType.lType);
		
		DBDataHolder dbDataHolder = new DBDataHolder(values,getTableName());
        // dbCache exists only after builder, so every insert depends on builder having run first.
        dbCache .saveDataToDB(dbDataHolder);
		return 0;
	}

	@Override
	public void insert(ContentValues values) {
		
		if (!getIsCanable()) {
			return;
		}
	}

	@Override
	public BasePool obtainPool() {
		return httpPool;
	}

	@Override
	public void onDestory() {
		super.onDestory();
		if (operator != null) {
			operator.onDestory();
		}	
	}

	@Override
	public int query() {
		if (dbHelper == null) {
			throw new RuntimeException("invoke query, 尚未正常初始化数据库操作类DBHelper...");
		}
		if (!getIsCanable()) {
			return -1;
		}
		return dbHelper.query(this);
	}

	@Override
	public List<DBData> queryWithLimit() {
		if (dbHelper == null) {
			throw new RuntimeException("invoke queryWithLimit, 尚未正常初始化数据库操作类DBHelper...");
		}
		if (!getIsCanable()) {
			return null;
		}
		return dbHelper.queryWithLimit(this, tableConfig.POST_MAX_NUM);
	}

	/**
	 * Forwards only once builder has created the operator; a callback set before that is dropped.
	 */
	@Override
	public void setIDataBaseCallback(IDataBaseCallback dataBaseCallback) {
		if (operator != null) {
			operator.setIDataBaseCallback(dataBaseCallback);
		}
	}

	/**
	 * The context argument is not used.
	 */
	public void setTableConfig(Context context,TableConfig tableConfig) {
		this.tableConfig = tableConfig;
	}

	/**
	 * Order matters: super.builder creates the table and host pool, then the operator is created
	 * and started, and only then is DBCache built around that operator.
	 */
	@Override
	public DBTable builder() {
		super.builder();
		operator = new DBTableOperator(this);
		operator.run();
		dbCache = new DBCache(operator, dbHelper);
		return this;
	}

}
