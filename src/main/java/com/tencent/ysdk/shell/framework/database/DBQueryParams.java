/*
 * A mutable bag of the arguments that BaseDBHelper.queryInfo passes to SQLiteDatabase.query; its
 * package-private fields are read there directly. Any field left unset stays null, which query
 * treats as all columns, no filter, default order and no limit. The table must be set.
 */
package com.tencent.ysdk.shell.framework.database;

/**
 * 查询参数，对应SQLiteDatabase.query的各参数
 */
public class DBQueryParams {
    String table;
    String[] columns;
    String selection;
    String[] selectionArgs;
    String orderBy;
    String limit;

    public void setTable(String table) {
        this.table = table;
    }

    public void setColumns(String[] columns) {
        this.columns = columns;
    }

    public void setSelection(String selection) {
        this.selection = selection;
    }

    public void setSelectionArgs(String[] selectionArgs) {
        this.selectionArgs = selectionArgs;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }
}
