/*
 * Runs the resend loop for the repeat table: each round checks the network, the table and the
 * thread-pool load, then reads a capped batch, encrypts each row and posts it to the URL built by
 * filter. The post callbacks settle their row and count toward the batch under a class-wide lock:
 * they delete it on success or failure, and give it a random pooled host on exception. The last
 * row to finish schedules the next round through handler. That happens at once when it ends in
 * onSuccess or onFailure, and after REST_POST_TIME otherwise; every early exit schedules a round
 * too.
 */
package cn.draritro.apm.wakanda.db.operators;

import android.content.ContentValues;
import android.text.TextUtils;

import cn.draritro.apm.hawkeye.Hawkeye;
import cn.draritro.apm.hawkeye.net.ThreadPoolTask;
import cn.draritro.apm.hawkeye.net.imps.INetCallBack;
import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.apm.wakanda.Wakanda;
import cn.draritro.apm.wakanda.db.entity.RepeatDBData;
import cn.draritro.apm.wakanda.db.imps.IDatabase;
import cn.draritro.apm.wakanda.db.tables.RepeatDBTable;
import cn.draritro.apm.wakanda.utils.DataUtil;
import cn.draritro.apm.wakanda.utils.NetWorkUtil;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

/**
 * 表数据执行者类
 *<br>
 */
public class RepeatDBTableOperator extends BaseOperator {

	public RepeatDBTableOperator(RepeatDBTable table) {
		super(table);
	}

	@Override
	public void bowlData() {
		JLog.d(this, "Wakanda", RepeatDBTableOperator.class.getSimpleName()+" table:"+table.getDBName()+" start bowlData...");
		// 无网络时休眠一段时间后再尝试
		if (Wakanda.getInstance().getContext() != null && !NetWorkUtil.isNetworkConnected(Wakanda.getInstance().getContext())) {
			postInterval = table.getTableConfig().REST_POST_TIME;
			JLog.d(this, "Wakanda","当前处于无网络，休眠"+postInterval+"毫秒");
			handler.sendEmptyMessageDelayed(0, postInterval);
			return;
		}

		if (!hasValuesInTable(table)) {
			postInterval = table.getTableConfig().REST_POST_TIME;
			JLog.d(this, "Wakanda","当前重发池没有更多数据，重发循坏时间:" + postInterval + "ms");
			handler.sendEmptyMessageDelayed(0, postInterval);
			return;
		}
		
		// A task count of 10000 or more defers the round; at exactly 10000 the difference is 0 and
		// takes this branch.
		long queueRemainingCapacity = ThreadPoolTask.getInstance().getTaskCount();
		if (10000L - queueRemainingCapacity <= 0L) {
			JLog.d(this, "Wakanda","线程池workQueue剩余空间不足,稍后在投放...");
			postInterval = table.getTableConfig().REST_POST_TIME;
			handler.sendEmptyMessageDelayed(0, postInterval);
			return;
		}

		// At most POST_MAX_NUM rows come back, six by default.
		List<RepeatDBData> list = ((RepeatDBTable)table).queryRepeatDataWithLimit();
		if (list == null || list.size() <= 0) {
			postInterval = table.getTableConfig().REST_POST_TIME;
			handler.sendEmptyMessageDelayed(0, postInterval);
			return;
		}

		// The target is the table's current http, not the http column stored with each row.
		String http = table.getHttp();
		if (!http.contains("LogPoint")) {
			http += "/a.gif";
		}

		Iterator<RepeatDBData> iterator = list.iterator();

		// pendingCount counts every row; rows skipped when encryption fails and rows that hit
		// onException also count toward completion, so the next round is still triggered, after
		// the rest time when such a row ends the batch.
		pendingCount = list.size();
		JLog.d(this, "Wakanda","当前需要发送的全部条数 : "+pendingCount);
		while (iterator.hasNext()) {
			final RepeatDBData data = iterator.next();
			String assembleSingleData = DataUtil.assembleSingleData(data.data);
			JLog.d(this, "Wakanda","组装后的数据 : "+assembleSingleData);
			
			// Index 0 holds the mask that filter puts in the URL, and index 1 holds the body bytes
			// that are posted.
			Object[] enc = DataUtil.encryptData(assembleSingleData, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDPLMIJKomZKZ2zk/uE9o+L6TLOq7QyKEBHEKTfrhhX34XKpl9eXzJOBPlY6S1d6cCC37bvX0rx0bcabc3f4eprzLIDI8DYl99+Uy8d39/UYLFOX6u7P0dhROl9BIPhiWDLJ0zrDVkIiMDUz3O9Td1qsTyi7pmAueAr0c6Q5u/tZwIDAQAB");
			if (enc == null) {
				synchronized (RepeatDBTableOperator.class) {
					completedCount++;
					if (completedCount >= pendingCount) {
						handler.sendEmptyMessageDelayed(0, table.getTableConfig().REST_POST_TIME);
						completedCount = 0;
					}
				}
				continue;
			}
			String encMask = (String) enc[0];
			byte[] enBytes = (byte[]) enc[1];

			
			// Each callback captures its own final row, so its delete or update hits the row
			// posted here even when it arrives after later posts.
			Hawkeye.getInstance().post(filter(http, encMask, data.pn), enBytes, new INetCallBack() {
				
				@Override
				public void onSuccess(int code, String message) {
					IDatabase iTable = (IDatabase) table;
					if (iTable != null) {
						iTable.delete(String.valueOf(data._id));
					}
					if (dataBaseCallback != null) {
						dataBaseCallback.onSuccess(code, message);
					}
					// completedCount is shared by every callback of the batch; resetting it to 0
					// after the last one readies it for the next batch.
					synchronized (RepeatDBTableOperator.class) {
						completedCount++;
						JLog.d(this, "Wakanda","currentHadSendNum : "+completedCount);
						if (completedCount >= pendingCount) {
							JLog.d(this, "Wakanda","totalNeedSendNum : "+pendingCount);
							handler.sendEmptyMessage(0);
							completedCount = 0;
						}
					}
					
				}
				
				@Override
				public void onFailure(int code, String message) {
					// Failure deletes the row as well, so only onException leaves a row in the
					// table for a later retry.
					IDatabase iTable = (IDatabase) table;
					if (iTable != null) {
						iTable.delete(String.valueOf(data._id));
					}
					if (dataBaseCallback != null) {
						dataBaseCallback.onFailure(code, message);
					}
					synchronized (RepeatDBTableOperator.class) {
						completedCount++;
						if (completedCount >= pendingCount) {
							handler.sendEmptyMessage(0);
							completedCount = 0;
						}
					}
				}
				
				@Override
				public void onException(int code, String message, String path, String domain,
						byte[] requestBody, long time) {
					JLog.d(this, "Wakanda",RepeatDBTableOperator.this.getClass().getSimpleName()+" post发送异常 code : "+code);
					// 换一个随机主机，留待下次重发
					ContentValues values = new ContentValues();
					values.put("http", (String)table.obtainPool().random());
					table.update(table.getTableName(), values, String.valueOf(data._id));
					synchronized (RepeatDBTableOperator.class) {
						completedCount++;
						if (completedCount >= pendingCount) {
							// A batch whose last callback is an exception waits REST_POST_TIME
							// before the next round.
							handler.sendEmptyMessageDelayed(0, table.getTableConfig().REST_POST_TIME);
							completedCount = 0;
						}
					}
					
				}
			});
			
			iterator.remove();
		}
	}

	/**
	 * Returns null for an empty host or mask. Otherwise mpn goes after ? or &, depending on
	 * whether the host already has a query, followed by fixed ver, enc, encmask and cmpr
	 * parameters. For example, host h/a.gif with pn "a b" gives a result starting
	 * h/a.gif?mpn=a+b&ver=1&enc=r&encmask=.
	 */
	@Override
	public String filter(String originaHttp, String encMaskValue, String pn) {
		if (TextUtils.isEmpty(originaHttp)) {
			return null;
		}
		if (TextUtils.isEmpty(encMaskValue)) {
			return null;
		}
		
		StringBuffer buffer = new StringBuffer(originaHttp);
		if (buffer.indexOf("?") != -1) {
			buffer.append("&mpn=" + URLEncoder.encode(pn));
		}else {
			buffer.append("?mpn=" + URLEncoder.encode(pn));
		}
		buffer.append("&ver=" + 1);
		buffer.append("&enc=" + "r");
		buffer.append("&encmask=" + URLEncoder.encode(encMaskValue));
		buffer.append("&cmpr=" + "gzip");
		
		return buffer.toString();
	}

	/**
	 * Does nothing; rounds are rescheduled only by the handler messages sent in bowlData.
	 */
	@Override
	public void notifyBowl() {
		
	}

}
