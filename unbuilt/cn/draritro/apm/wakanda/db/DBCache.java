/*
 * Buffers rows to insert and writes them in batches on a dedicated HandlerThread. saveDataToDB
 * only posts a message. The handler thread then queues the holder and schedules a flush: 300 ms
 * later while writes come often and the queue is small, or at once otherwise. A flush inserts the
 * queued rows in one transaction on the helper's open database and wakes the operator after each
 * successful insert.
 */
package cn.draritro.apm.wakanda.db;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.apm.wakanda.db.entity.DBDataHolder;
import cn.draritro.apm.wakanda.db.operators.BaseOperator;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Description: 普通日志的实现
 */
public class DBCache {
    private ConcurrentLinkedQueue<DBDataHolder> pendingData = null;
    private long lastSaveTime = 0;

    // 真正做数据库操作的 对象
    private QuiverDBHelper dbHelper = null;
    private BaseOperator operator = null; // 冗余设计，用于把 operator 给唤醒并启动任务

    // 这个类所需要的 Handler
    private Handler handler = null;

    public DBCache(BaseOperator operator, QuiverDBHelper helper){
        // The clock starts at construction, so saves within 300 ms of creation wait for the
        // delayed flush.
        lastSaveTime = System.currentTimeMillis();

        dbHelper = helper;
        this.operator = operator;
        pendingData = new ConcurrentLinkedQueue<DBDataHolder>();

        initHandler();
    }

    public void destory(){
        if (pendingData != null){
            pendingData.clear();
            pendingData = null;
        }

        if (handler != null){
            // Codes 0, 1 and 2 are MSGWHAT_SAVE, MSGWHAT_FLUSH_TO_DB and MSGWHAT_CHECH, so every
            // queued save, flush and check is removed, together with the holders carried by
            // unhandled save messages.
            if (handler.hasMessages(0))
                handler.removeMessages(0);

            if (handler.hasMessages(1))
                handler.removeMessages(1);

            if (handler.hasMessages(2))
                handler.removeMessages(2);

            handler = null;
        }

        lastSaveTime = 0;
    }

    // 会频繁操作
    public void saveDataToDB(DBDataHolder dbDataHolder){
        // Runs on the caller's thread and only posts; the holder reaches pendingData later on the
        // handler thread, so this call does not touch SQLite.
        Message message = handler.obtainMessage();
        message.what = Status.MSGWHAT_SAVE;
        message.obj = dbDataHolder;
        handler.sendMessage(message);
    }

    // 做数据库级别的操作
    private void flushToDb(){
        if (pendingData != null && pendingData.size() > 0){
            // Uses the shared helper's connection, which open returns as is when already open; a
            // null database skips the flush and leaves the queue for a later one.
            SQLiteDatabase db = dbHelper.open();
            if(db == null)
                return;

            long now = System.currentTimeMillis();
            boolean isTransaction = false;
            try {
                db.beginTransaction();
                isTransaction = true;
                do {// 连续不断
                    DBDataHolder holder = pendingData.poll();
                    if (holder == null)
                        continue;

                    // Inserts straight on the database handle rather than through the helper's
                    // insert, so the helper's context and read-only checks do not apply.
                    long rowId = db.insert(holder.tableName, null, holder.values);
                    JLog.d(this, "Wakanda", "表:[" + holder.tableName + "] 插入数据成功，rowId : " + rowId);
                    if (rowId != -1){
                        if (operator != null){
                            // 数据成功存入数据库后，通知 operator 发送
                            JLog.d(this, "Wakanda", "尝试着去唤醒发送操作者 : " + operator.getClass().getSimpleName());
                            operator.notifyBowl();
                        }
                    }

                    // A failed insert ends the loop, but the transaction is still marked
                    // successful, so rows inserted before it commit and the holders after it stay
                    // queued for the next flush.
                    if (rowId < 0){
                        // 插入失败时结束本次写入
                        break;
                    }

                }while (!pendingData.isEmpty());

                // Reached only when nothing threw; without it, endTransaction rolls back every
                // insert of this batch.
                db.setTransactionSuccessful();
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                if (isTransaction){
                    try{
                        db.endTransaction();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void initHandler(){
        HandlerThread handlerThread = new HandlerThread(DBCache.class.getSimpleName());
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case Status.MSGWHAT_SAVE:// 判定保存到数据库||开启 delay=300 的 跟踪监测
                        DBDataHolder dbDataHolder = (DBDataHolder) msg.obj;
                        if (dbDataHolder != null){
                            enqueueData(dbDataHolder);
                        }else{
                            JLog.d(this, "Wakanda", "holder is null");
                        }

                        break;

                    case Status.MSGWHAT_FLUSH_TO_DB:
                        setLastSaveTime(System.currentTimeMillis());
                        flushToDb();
                        break;

                    case Status.MSGWHAT_CHECH:
                        // Replaces any pending flush, delayed or not, with one that runs next.
                        if (handler.hasMessages(Status.MSGWHAT_FLUSH_TO_DB)){
                            handler.removeMessages(Status.MSGWHAT_FLUSH_TO_DB);
                        }
                        handler.sendEmptyMessage(Status.MSGWHAT_FLUSH_TO_DB);
                        break;

                    default: break;
                }
            }
        };
    }

    /**
     * will be executed in handler thread
     **/
    private void enqueueData(DBDataHolder dbDataHolder){
        int size = 0;
        synchronized (pendingData){
            // A holder equal to one already queued is not added twice; the lock makes the add and
            // the size read a single step.
            if (!pendingData.contains(dbDataHolder)){
                pendingData.add(dbDataHolder);
            }
            size = pendingData.size();
        }

        long curTime = System.currentTimeMillis();

        long interval = curTime - lastSaveTime;
        JLog.d(this, "Wakanda", "距离上次入库操作的时间间隔，间隔为: " + interval);

        if (handler.hasMessages(Status.MSGWHAT_CHECH)){
            handler.removeMessages(Status.MSGWHAT_CHECH);
        }

        // Example: with the last flush at t=1000, a save at t=1200 with 5 queued gives 200 < 300
        // and 5 < 100, so a flush is posted for t=1500. A save with 100 queued, or one at t=1400,
        // cancels pending flushes and flushes now. Delayed flushes are not cancelled first, so a
        // burst can post several.
        if (interval < Status.MAX_UPDATE_TIME && size < Status.MAX_POOL_SIZE){
            //300ms 后发送
            handler.sendEmptyMessageDelayed(Status.MSGWHAT_FLUSH_TO_DB, 300);

        }else {
            JLog.d(this, "Wakanda", "saveDataToDB To db size = " + size);
            if (handler.hasMessages(Status.MSGWHAT_FLUSH_TO_DB)){
                handler.removeMessages(Status.MSGWHAT_FLUSH_TO_DB);
            }
            handler.sendEmptyMessage(Status.MSGWHAT_FLUSH_TO_DB);
        }
    }


    private void setLastSaveTime(long time){
        this.lastSaveTime = time;
    }

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    // 内部状态信息
    private class Status{
        // 发送给Handler
        public static final int MSGWHAT_FLUSH_TO_DB = 1;
        public static final int MSGWHAT_SAVE = 0;
        public static final int MSGWHAT_CHECH = 2;

        // 存放池大小限制为 100
        public static final int MAX_POOL_SIZE = 100;
        // 距上次入库小于该间隔(ms)时延迟写入，否则立即写入
        public static final int MAX_UPDATE_TIME = 300;

    }
}
