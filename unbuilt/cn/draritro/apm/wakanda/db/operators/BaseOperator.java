/*
 * Base for operators that drain a database table over the network on their own looper thread. run
 * starts a HandlerThread whose handler calls the subclass's bowlData for every message with what
 * 0, and it posts one such message straight away. Subclasses keep the loop going by sending
 * further 0 messages and set idle once the table is empty; notifyBowl then posts a new 0 message
 * to resume. Subclasses also supply filter, which builds the request URL for a send.
 */
package cn.draritro.apm.wakanda.db.operators;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import cn.draritro.apm.hawkeye.net.imps.INetCallBack;
import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.apm.wakanda.db.imps.IData;
import cn.draritro.apm.wakanda.db.imps.IDataBaseCallback;
import cn.draritro.apm.wakanda.db.tables.BaseDBTable;

/**
 * 发送数据基类
 */

public abstract class BaseOperator implements IData {

  /**
   * Still 0 when the constructor logs it; subclasses set it just before each delayed retry.
   */
  protected long postInterval = 0;//发送msg的延迟时间
  protected BaseDBTable table = null;
  protected HandlerThread handlerThread = null;
  protected Handler handler = null;
  protected INetCallBack netCallback = null;
  protected IDataBaseCallback dataBaseCallback = null;
  /**
   * Volatile so that a notifyBowl caller on another thread sees the value the looper thread last
   * wrote.
   */
  protected volatile boolean idle = false;//目前是休眠状态
  protected int pendingCount = 0;//等待线程池执行完毕的单条数据的数量
  protected int completedCount = 0;//已经执行完毕的单条数据的数量

  public BaseOperator(BaseDBTable table) {
    if (table == null) {
      throw new IllegalArgumentException("DBTable object can't be null...");
    }
    this.table = table;
    JLog.d(this, "Wakanda", getClass().getSimpleName() + ":CYCLE_POST_TIME : " + postInterval);
  }

  /**
   * 检查表中还有多少数据要发送
   *
   * @param table
   */
  public boolean hasValuesInTable(BaseDBTable table) {

    // query returns the row count, and any positive count means another round of sending is due.
    int count = table.query();
    JLog.d(this, "Wakanda", "检查当前表[" + table.getTableName() + "]还有多少数据要发送: " + count + "条");
    return count > 0;
  }

  /**
   * 初始化 BaseOperator
   */
  public void initHanderThread() {

    handlerThread = new HandlerThread(getClass().getSimpleName());
    handlerThread.start();
    handler = new Handler(handlerThread.getLooper()) {
      // Only what == 0 starts a round; any other message code is ignored.
      @Override public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0) {
          bowlData();
        }
      }
    };
    //初次进入，投递一次数据
    handler.sendEmptyMessage(0);
  }

  /**
   * 数据插入后唤醒
   */
  public void notifyBowl() {
    // A local copy is taken so the idle check and the lock use the same object even if onDestory
    // nulls the field. The lock is the one bowlData holds while it sets idle, so a wake-up cannot
    // slip in between removing messages and going idle.
    Handler h = handler;
    if (idle && h != null) {
      synchronized (h) {
        idle = false;
        if (handler != null) {
          JLog.d(this, "Wakanda", " 有数据插入,唤醒发送线程");
          handler.sendEmptyMessage(0);
        }
      }
    }
  }

  /**
   * Quits the looper thread and drops the references.
   */
  @Override public void onDestory() {
    if (handlerThread != null) {
      // quit drops any messages still queued, delayed retries included, so no further rounds run
      // after destroy.
      handlerThread.quit();
      handlerThread = null;
    }
    if (handler != null) {
      handler = null;
    }
  }

  /**
   * 开始线程
   */
  public void run() {
    // Each call creates a new thread and handler, so run is meant to be called once per operator.
    initHanderThread();
  }

  /**
   * 设置网络请求回调
   *
   * @param callBack callback
   */
  public void setINetCallback(INetCallBack callBack) {
    this.netCallback = callBack;
  }

  /**
   * 设置数据库操作回调
   *
   * @param callBack callback
   */
  public void setIDataBaseCallback(IDataBaseCallback callBack) {
    this.dataBaseCallback = callBack;
  }

  public abstract void bowlData();

  public abstract String filter(String http, String encMask, String pn);

}
