/*
 * Stores download progress in the SQLite file k3_download.db through SQLiteOpenHelper, which opens
 * the database on the first getReadableDatabase or getWritableDatabase call. Every DAO method is
 * synchronized on the instance, so download threads sharing one instance run their queries one at
 * a time. The interface's close is fulfilled by SQLiteOpenHelper's own close.
 */
package cn.draritro.component.tools.network.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The download progress in a SQLite table, one row per thread of each url.
 */
public class DownloadDaoImpl extends SQLiteOpenHelper implements DownloadDao {
    private static final String TABLE = "download_info";

    public DownloadDaoImpl(Context context) {
        super(context, "k3_download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This column order is the order query returns with a null column list, and the index
        // reads in queryDownloadInfoByUrl rely on it.
        db.execSQL("CREATE TABLE " + TABLE + " (thread_id INTEGER, start_pos INTEGER, end_pos INTEGER,"
                + " complete_size INTEGER, file_size INTEGER, url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public synchronized ArrayList<DownloadInfo> queryDownloadInfoByUrl(String url) {
        ArrayList<DownloadInfo> infos = new ArrayList<>();
        // Index 0 (thread_id) through index 5 (url) match the constructor's argument order; rows
        // come sorted by thread_id, and an unknown url gives an empty list.
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, "url = ?", new String[]{url}, null, null, "thread_id")) {
            while (cursor.moveToNext()) {
                infos.add(new DownloadInfo(cursor.getInt(0), cursor.getLong(1), cursor.getLong(2),
                        cursor.getLong(3), cursor.getLong(4), cursor.getString(5)));
            }
        }
        return infos;
    }

    @Override
    public synchronized void deleteDownloadInfoByUrl(String url) {
        getWritableDatabase().delete(TABLE, "url = ?", new String[]{url});
    }

    @Override
    public synchronized void insert(ArrayList<DownloadInfo> infos) {
        SQLiteDatabase db = getWritableDatabase();
        // Each row is inserted on its own, with no transaction around the batch.
        for (DownloadInfo info : infos) {
            ContentValues values = new ContentValues();
            values.put("thread_id", info.threadId);
            values.put("start_pos", info.startPos);
            values.put("end_pos", info.endPos);
            values.put("complete_size", info.compeleteSize);
            values.put("file_size", info.fileSize);
            values.put("url", info.url);
            db.insert(TABLE, null, values);
        }
    }

    @Override
    public synchronized void updateDownloadInfo(int threadId, long compeleteSize, String url) {
        ContentValues values = new ContentValues();
        values.put("complete_size", compeleteSize);
        // Only complete_size changes; a threadId and url pair with no row updates nothing.
        getWritableDatabase().update(TABLE, values, "thread_id = ? AND url = ?", new String[]{String.valueOf(threadId), url});
    }
}
