/*
 * Drains the main table. Each round checks the network, the pending rows and the free room in
 * Hawkeye's thread pool, reads a batch, and uploads it through Hawkeye. The batch goes out as one
 * assembled, encrypted request, or as one request per record when the summed data_size is above 4
 * MiB. Every network outcome deletes the sent rows and reports to the database callback, and
 * exceptions also switch the table's upload URL to a random pool entry. The batch path then sends
 * the next 0 message at once; the per-record path sends it only after the last record of the batch
 * has finished, so rounds chain until the table is empty and the operator goes idle.
 */
package cn.draritro.apm.wakanda.db.operators;

import android.text.TextUtils;

import cn.draritro.apm.hawkeye.Hawkeye;
import cn.draritro.apm.hawkeye.net.imps.INetCallBack;
import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.apm.wakanda.db.entity.DBData;
import cn.draritro.apm.wakanda.db.tables.DBTable;
import cn.draritro.apm.wakanda.utils.DataUtil;
import cn.draritro.apm.wakanda.utils.NetWorkUtil;
import cn.draritro.apm.wakanda.utils.StringUtil;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

/**
 * 主操作表 操作类
 */
public class DBTableOperator extends BaseOperator {

  public DBTableOperator(DBTable table) {
    super(table);
  }

  @Override
  public void bowlData() {
    JLog.d(this, "Wakanda", DBTableOperator.class.getSimpleName()
        +" 开始投递数据：table:"
        +table.getDBName()
        +" start bowlData...");
    //先检查当前网络环境,无网络则休眠
    if (Hawkeye.getInstance().getContext()!=null
        && !NetWorkUtil.isNetworkConnected(Hawkeye.getInstance().getContext())) {
      // The network check runs only when Hawkeye has a context; with a null context the round goes
      // ahead. Without a network the round is retried after REST_POST_TIME milliseconds.
      JLog.d(this, "Wakanda", "当前处于无网络，休眠2分钟");
      postInterval = table.getTableConfig().REST_POST_TIME;
      handler.sendEmptyMessageDelayed(0, postInterval);
      return;
    }

      //检查是否有数据需要进行投送
      if (hasValuesInTable(table)) {
        // Cleared while rows remain, so notifyBowl does not post extra rounds during active
        // sending.
        idle = false;
        JLog.d(this, "Wakanda", "非休眠状态");
        //检测当前线程池是否足够工作
        if (Hawkeye.getInstance().isMaxWorkNumInThreadPool()) {
          // A full pool defers the whole round by REST_POST_TIME rather than queuing more
          // requests.
          JLog.d(this, "Wakanda", "线程池workQueue剩余空间不足,稍后在投放...");
          postInterval = table.getTableConfig().REST_POST_TIME;
          handler.sendEmptyMessageDelayed(0, postInterval);
          return;
        }
        //读取一批source数据
        final List<DBData> dataList = table.queryWithLimit();
        JLog.d(this, "Wakanda", "查询出" + dataList.size() + "条数据...");
        // An empty batch ends the round without scheduling another message.
        if (dataList == null || dataList.size() <= 0) {
          return;
        }
        // The byte total is the sum of each record's data_size; it is added to the report
        // statistics and also picks the sending path below.
        long bytes = 0;
        for (DBData dbData : dataList) {
          bytes += dbData.data_size;
        }
        Hawkeye.getInstance().obtainReportData().incrementRecords(dataList.size());
        Hawkeye.getInstance().obtainReportData().incrementTotalbytes(bytes);
        // A URL containing "LogPoint" is used as is; any other URL gets "/a.gif" appended, so
        // "host" becomes "host/a.gif". The URL is read fresh each round, so a switch made after an
        // exception applies to the next round.
        String finalHttp = table.getHttp().contains("LogPoint") ? table.getHttp()
            : table.getHttp() + "/a.gif";
        // 4194304 is 4 × 1024 × 1024. Only a total strictly above it goes one record per request;
        // a batch of exactly 4194304 bytes is still sent as one request.
        if (bytes > 4194304L) {
          //超过[源大小4M]， 进入单条提交
          Iterator<DBData> iterator = dataList.iterator();
          // pendingCount is set before any post, so a callback cannot reach the threshold early. A
          // record skipped because encryption failed is counted at once, so the batch still
          // completes and triggers the next round.
          pendingCount = dataList.size();
          while (iterator.hasNext()) {
            final DBData dbData = iterator.next();
            // Each record is assembled and encrypted on its own, so each request carries its own
            // encMask and pn.
            String assembleData = DataUtil.assembleSingleData(dbData.data);
            JLog.d(this, "Wakanda", "组装后的数据 : " + assembleData);
            Object[] arraysObject = DataUtil.encryptData(assembleData,
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDPLMIJKomZKZ2zk/uE9o+L6TLOq7QyKEBHEKTfrhhX34XKpl9eXzJOBPlY6S1d6cCC37bvX0rx0bcabc3f4eprzLIDI8DYl99+Uy8d39/UYLFOX6u7P0dhROl9BIPhiWDLJ0zrDVkIiMDUz3O9Td1qsTyi7pmAueAr0c6Q5u/tZwIDAQAB");
            if (arraysObject == null) {
              synchronized (DBTableOperator.class) {
                completedCount = completedCount + 1;
                if (completedCount >= pendingCount) {
                  handler.sendEmptyMessage(0);
                  completedCount = 0;
                }
              }
              continue;
            }
            // Element 0 of the encryptData result is the mask string that goes into the URL, and
            // element 1 is the body bytes.
            final String encMask = (String) arraysObject[0];
            byte[] data = (byte[]) arraysObject[1];
            final String finalHttp2 = filter(finalHttp, encMask, dbData.pn);
            Hawkeye.getInstance().post(finalHttp2, data, new INetCallBack() {
              @Override
              public void onException(int code, String errorMsg, String responseEncMask, String responsePn,
                  byte[] data, long packageSize) {
                JLog.d(this, "Wakanda", DBTableOperator.this.getClass().getSimpleName()
                    + "单条post发送异常onException code : " + code);
                //删除
                table.delete(String.valueOf(dbData._id));
                //执行重发机制
                if (dataBaseCallback != null) {
                  dataBaseCallback.onExceptionForSingle(code, errorMsg, encMask, dbData.pn, dbData,
                      packageSize);
                }
                //切换发送的URL
                table.getTableConfig().http = (String) table.obtainPool().random();
                // Shared with the other callbacks and the encryption-failure branch. The last
                // record to finish sends the next 0 message and resets the counter for the next
                // batch.
                synchronized (DBTableOperator.class) {
                  completedCount = completedCount + 1;
                  if (completedCount >= pendingCount) {
                    handler.sendEmptyMessage(0);
                    completedCount = 0;
                  }
                }
              }

              @Override public void onFailure(int code, String errorMsg) {
                JLog.d(this, "Wakanda", DBTableOperator.this.getClass().getSimpleName()
                    +"单条post发送onFailure code : "
                    +code
                    +",errorMsg : "
                    +errorMsg);
                //删除
                table.delete(String.valueOf(dbData._id));
                if (dataBaseCallback != null) {
                  dataBaseCallback.onFailure(code, errorMsg);
                }
                synchronized (DBTableOperator.class) {
                  completedCount = completedCount + 1;
                  if (completedCount >= pendingCount) {
                    handler.sendEmptyMessage(0);
                    completedCount = 0;
                  }
                }
              }

              @Override public void onSuccess(int code, String response) {
                //删除
                table.delete(String.valueOf(dbData._id));
                if (dataBaseCallback != null) {
                  dataBaseCallback.onSuccess(code, response);
                }
                synchronized (DBTableOperator.class) {
                  completedCount = completedCount + 1;
                  if (completedCount >= pendingCount) {
                    handler.sendEmptyMessage(0);
                    completedCount = 0;
                  }
                }
              }
            });
            // Drops the record from the in-memory batch once its request is posted; the callbacks
            // still hold their own final reference to it.
            iterator.remove();
          }
        } else {
          //组装一批对象
          String assembleData = DataUtil.assembleMuchData(dataList);
          JLog.d(this, "Wakanda", "assemble 批量发送 : " + assembleData);
          Object[] arrayObject =
              DataUtil.encryptData(assembleData,
                  "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDPLMIJKomZKZ2zk/uE9o+L6TLOq7QyKEBHEKTfrhhX34XKpl9eXzJOBPlY6S1d6cCC37bvX0rx0bcabc3f4eprzLIDI8DYl99+Uy8d39/UYLFOX6u7P0dhROl9BIPhiWDLJ0zrDVkIiMDUz3O9Td1qsTyi7pmAueAr0c6Q5u/tZwIDAQAB");
          // When encryption fails nothing is deleted, so the rows stay in the table and the next
          // round starts at once.
          if (arrayObject == null) {
            handler.sendEmptyMessage(0);
            return;
          }
          final String encMaskList = (String) arrayObject[0];
          byte[] dataList1 = (byte[]) arrayObject[1];
          // One pn value stands for the whole batch; it goes into the URL and to the exception
          // callback.
          final String pnVal = StringUtil.assemblePN(dataList);
          JLog.d(this, "Wakanda", "批量pnVal : " + pnVal);
          final String finalHttp1 = filter(finalHttp, encMaskList, pnVal);
          Hawkeye.getInstance().post(finalHttp1, dataList1, new INetCallBack() {
            @Override
            public void onException(int code, String errorMsg, String encMask, String pn, byte[] data,
                long packageSize) {
              JLog.d(this, "Wakanda", DBTableOperator.this.getClass().getSimpleName()
                  +"批量post发送异常onException code : "
                  +code);
              //删除已投放的数据
              table.deleteOverSingle(dataList);
              //执行重发机制
              if (dataBaseCallback != null) {
                JLog.d(this, "Wakanda", DBTableOperator.this.getClass().getSimpleName()+"开始执行重发机制... ");
                // The list itself is handed over and clearData is not called in this branch; the
                // factory's callback copies each record and then clears the list.
                dataBaseCallback.onException(code, errorMsg, encMaskList, pnVal, dataList,
                    packageSize);
              }
              //切换发送的URL
              table.getTableConfig().http = (String) table.obtainPool().random();
              //检查数据库是否还要继续post发送
              handler.sendEmptyMessage(0);
            }

            @Override public void onFailure(int code, String errorMsg) {
              JLog.d(this, "Wakanda", DBTableOperator.this.getClass().getSimpleName()
                  +"批量post发送onFailure code : "
                  +code
                  +",errorMsg : "
                  +errorMsg);
              //删除已投放的数据
              table.deleteOverSingle(dataList);
              // A batch failure reports only the code and message, so the deleted rows are not
              // kept anywhere.
              if (dataBaseCallback != null) {
                JLog.d(this, "Wakanda", DBTableOperator.this.getClass().getSimpleName()+"开始执行重发机制... ");
                dataBaseCallback.onFailure(code, errorMsg);
              }
              //清除内存中的这批数据
              clearData(dataList);
              //检查数据库是否还要继续post发送
              handler.sendEmptyMessage(0);
            }

            @Override public void onSuccess(int code, String response) {
              JLog.d(this, "Wakanda", DBTableOperator.this.getClass().getSimpleName() + "批量post发送成功");
              //删除已投放的数据
              table.deleteOverSingle(dataList);
              //执行操作
              if (dataBaseCallback != null) {
                // The success callback receives only the code and response, not the records.
                dataBaseCallback.onSuccess(code, response);
              }
              //清除内存中的这批数据
              clearData(dataList);
              //检查数据库是否还要继续post发送
              handler.sendEmptyMessage(0);
            }
          });
        }
      } else {
        // No rows are left to send, so the operator stops polling; the block below cancels queued
        // rounds and marks it idle.
        JLog.d(this, "Wakanda", "当前处于休眠状态");
        //休眠状态，没有数据，无需不断轮询投放
        // Drops any queued send, including the delayed ones, so an empty table stops polling until
        // notifyBowl.
        synchronized (handler) {
          if (handler.hasMessages(0)) {
            handler.removeMessages(0);
          }
          idle = true;
        }
      }
  }

  /**
   * Builds the request URL. With "h" and no '?', it returns
   * "h?mpn=P&ver=1&enc=r&encmask=M&cmpr=gzip" for pn P and mask M, and a URL that already has a
   * '?' starts with "&mpn=" instead. An empty http or encMask gives null.
   */
  @Override public String filter(String http, String encMask, String pn) {
    if (TextUtils.isEmpty(http)) return null;
    if (TextUtils.isEmpty(encMask)) return null;
    StringBuffer buffer = new StringBuffer(http);
    if (buffer.indexOf("?") != -1) {
      buffer.append("&mpn=");
      buffer.append(URLEncoder.encode(pn));
    } else {
      buffer.append("?mpn=");
      buffer.append(URLEncoder.encode(pn));
    }
    buffer.append("&ver=1");
    buffer.append("&enc=r");
    buffer.append("&encmask=");
    buffer.append(URLEncoder.encode(encMask));
    buffer.append("&cmpr=gzip");
    return buffer.toString();
  }

  /**
   * 清除对象原data
   *
   * @param list
   */
  private void clearData(List<DBData> list) {
    // Empties the list in place, so every holder of the same list, including callbacks, sees it
    // empty.
    if (list != null && list.size() > 0) {
      list.clear();
    }
  }
}
