/*
 * Resend table whose rows carry http, aeskey, pn and data. Rows enter only through
 * insert(ContentValues), which queues them in DBCache. The RepeatDBTableOperator started in
 * builder reads batches with queryRepeatDataWithLimit and then deletes or re-hosts each row. The
 * other insert overloads store nothing, returning -1 when disabled and 0 otherwise, and
 * deleteOverSingle deletes nothing.
 */
package cn.draritro.apm.wakanda.db.tables;

import android.content.ContentValues;
import android.content.Context;

import cn.draritro.apm.wakanda.db.DBCache;
import cn.draritro.apm.wakanda.db.entity.DBData;
import cn.draritro.apm.wakanda.db.entity.DBDataHolder;
import cn.draritro.apm.wakanda.db.entity.RepeatDBData;
import cn.draritro.apm.wakanda.db.operators.RepeatDBTableOperator;
import cn.draritro.apm.wakanda.db.pools.BasePool;

import java.util.List;

/**
 * 重发表
 * <br>
 */
public class RepeatDBTable extends BaseDBTable {
	
	/**静态ip列表*/
    private List<String> staticIPS = null;
    
    private RepeatDBTableOperator operator = null;

	public RepeatDBTable(Context context,TableConfig tableConfig) {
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
		if (!getIsCanable()) {
			return;
		}
	}

	@Override
	public RepeatDBTable builder() {
		super.builder();
		operator = new RepeatDBTableOperator(this);
		operator.run();
		dbCache = new DBCache(operator, dbHelper);
		return this;
	}

	/**
	 * Called from the base constructor, so it may use only inherited fields such as tableConfig;
	 * this schema has no data_size or level columns.
	 */
	@Override
	public RepeatDBTable createSQL() {
		sqlSentence = "CREATE TABLE IF NOT EXISTS "+tableConfig.tableName+
		"(_id INTEGER PRIMARY KEY AUTOINCREMENT, http TEXT, aeskey TEXT, pn TEXT, data TEXT, time INTEGER);";
		return this;
	}

	@Override
	public long insert(String data, String pn) {
		if (!getIsCanable()) {
			return -1;
		}
		return 0;
	}

	@Override
	public long insert(String data, String pn, LevelType lType) {
		if (!getIsCanable()) {
			return -1;
		}
		return 0;
	}

	@Override
	public long insert(String data, String pn, String aesKey, LevelType lType) {
		if (!getIsCanable()) {
			return -1;
		}
		return 0;
	}
	
 	@Override
	public void insert(ContentValues values) {
		
		// A null values map is rejected before the canable check, so it throws even when the table
		// is disabled.
		if (values == null) {
			throw new IllegalArgumentException("values object can't be null...");
		}
		if (!getIsCanable()) {
			return;
		}
		DBDataHolder dbDataHolder = new DBDataHolder(values,getTableName());
		dbCache.saveDataToDB(dbDataHolder);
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
	
    /**
     * Supplies RepeatDBTableOperator.bowlData with at most POST_MAX_NUM rows, or returns null when
     * the table is disabled.
     */
    public List<RepeatDBData> queryRepeatDataWithLimit(){
    	if (!getIsCanable()) {
			return null;
		}
        return dbHelper.queryRepeatDataWithLimit(this, tableConfig.POST_MAX_NUM);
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
	 * staticIPS is only stored and returned here.
	 */
	public List<String> getStaticIPS() {
		return staticIPS;
	}

	public void setStaticIPS(List<String> staticIPS) {
		this.staticIPS = staticIPS;
	}
	
}
