/*
 * Serializable holder pairing one row's ContentValues with the name of its target table; onDestory
 * clears the values and drops both references, so a destroyed holder has nothing left to insert.
 */
package cn.draritro.apm.wakanda.db.entity;

import android.content.ContentValues;

import cn.draritro.apm.wakanda.db.imps.IData;

import java.io.Serializable;

/**
 * 单条数据holder
 */
public class DBDataHolder implements Serializable, IData {
  public ContentValues values;
  public String tableName;

  public DBDataHolder(ContentValues values, String tableName) {
    this.values = values;
    this.tableName = tableName;
  }

  @Override public void onDestory() {
    if (this.values != null) {
      this.values.clear();
      this.values = null;
    }
    this.tableName = null;
  }
}
