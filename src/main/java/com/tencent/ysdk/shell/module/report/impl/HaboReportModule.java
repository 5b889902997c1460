/*
 * Collects statistics about CGI calls, batches them and sends them to a stats URL. A call to
 * reportCgiRealTime goes through reportCgi, which may sample it out, and is then posted to a
 * background HandlerThread. There reportCgiAsync turns it into a BaseData item in mCgiList. When
 * the list reaches the configured size, or the item is marked timely, doReportCgiOnce merges items
 * saved in the database, form-encodes them and sends them. ReportHttpRequestHandler clears
 * everything after an HTTP 200 and otherwise retries; after three failed attempts the batch is
 * written to the database. init must run before any report, because it creates the handler, the
 * thread and the Random.
 */
package com.tencent.ysdk.shell.module.report.impl;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.request.HTTPRequestHandler;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.libware.device.APNUtil;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.report.ReportInterface;
import com.tencent.ysdk.shell.module.report.impl.db.ReportTableModel;
import com.tencent.ysdk.shell.module.stat.StatHelper;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * 模块-上报模块
 */
@Deprecated
public class HaboReportModule extends Module implements ReportInterface {

	private static final String SDK_HEADER = "YSDK_AND_";
	private static final String TAG = "YSDK_Report";
	public static final String APP_ID_FOR_YSDK = "YOUR_APP_ID";
	public static final String REPORT_CGI = "report_cgi";
	/**
	 * Default sampling percentage for successful results (resultCode 0). Config can override it.
	 */
	public static final int REPORT_FREQUENCY_SUCCESS = 100;
	/**
	 * Sampling percentage for failed results. At 100, every failure passes availableFrequency.
	 */
	public static final int REPORT_FREQUENCY_FAILED = 100;
	/**
	 * Default batch size that triggers a send. Config can override it.
	 */
	public static final int REPORT_MAX = 5;

	protected Random mRand;
	/**
	 * Pending items shared by the background handler and the HTTP callbacks. The synchronized
	 * wrapper makes each single call atomic.
	 */
	protected List<Serializable> mCgiList;
	protected HandlerThread mHandlerThread = null;

	private static final int MSG_REPORT_CGI = 1;
	private static final int MSG_REPORT_HTTP = 2;

	private Handler mBgHandler = null;
	private int mRealReportFrequency = 0;
	private int mRealReportMAX = 0;
	/**
	 * Counts send attempts for the current batch. It starts at 1 and goes back to 1 after a 200
	 * response or after the batch is saved to the database.
	 */
	private int reportTimes = 1;

	public final static String URL_REPORT_CGI = "https://stats.example/w.cgi";

	private boolean reportSucc = false;

	public HaboReportModule() {
		name = "report";
	}

	@Override
	public void init() {
		Logger.d(TAG, "HaboReportModule init start");
		mRand = new Random();
		mCgiList = Collections.synchronizedList(new ArrayList<Serializable>());
		mHandlerThread = new HandlerThread("YSDK_TEMP");
		mHandlerThread.start();
		mBgHandler = new HandlerInBG(mHandlerThread.getLooper());

		// Both limits are read once at init, with the constants above as defaults.
		mRealReportFrequency = Config.readConfig("YSDK_REPORT_FREQUENCY_SUCCESS", REPORT_FREQUENCY_SUCCESS);
		mRealReportMAX = Config.readConfig("YSDK_REPORT_CACHE_MAX", REPORT_MAX);

		Logger.d(TAG, "HaboReportModule init end");
	}

	@Override
	public void reportCgiRealTime(String command, long startTime, long reqSize, long rspSize, int resultCode) {
		// Passing immediately = true skips sampling and forces a send as soon as the item is
		// queued.
		reportCgi(command, startTime, reqSize, rspSize, resultCode, "", true);
	}

	private void reportCgi(String command, long startTime, long reqSize, long rspSize, int resultCode, String detail,
			boolean immediately) {

		if (YSDKSystem.getInstance().isDebug()) {
			Logger.d(
					TAG,
					"-->reportCgi, command: " + command + " | startTime: " + startTime + " | reqSize:" + reqSize + " | rspSize: " + rspSize
							+ " | responseCode: " + resultCode + " | detail: " + detail);

		}
		// An item is kept when it passes random sampling or when the caller asked for an immediate
		// send.
		if (availableFrequency(resultCode) || immediately) {
			ReportParaClass reportPara = new ReportParaClass();
			reportPara.command = command;
			reportPara.startTime = startTime;
			reportPara.reqSize = reqSize;
			reportPara.rspSize = rspSize;
			reportPara.resultCode = resultCode;
			reportPara.detail = detail;
			reportPara.timely = immediately;
			Message msg = new Message();
			msg.what = MSG_REPORT_CGI;
			msg.obj = reportPara;
			// All list handling and sending then happen on the background looper, not on the
			// caller's thread.
			mBgHandler.sendMessage(msg);
		}
	}

	private void reportCgiAsync(ReportParaClass reportPara) {

		long command_startTime = reportPara.startTime;

		// The elapsed time is measured when the background thread handles the item, so it includes
		// queue delay. startTime must be in currentTimeMillis milliseconds; a start 1500 ms
		// earlier gives tmcost "1500".
		long tmCost = System.currentTimeMillis() - command_startTime;

		Bundle currItem = new Bundle();
		String apn = APNUtil.getApnName(YSDKSystem.getInstance().getApplicationContext());
		currItem.putString("apn", apn);
		currItem.putString("appid", APP_ID_FOR_YSDK);
		currItem.putString("commandid", reportPara.command);
		currItem.putString("detail", reportPara.detail);

		StringBuilder deviceInfo = new StringBuilder();
		deviceInfo.append("network=").append(apn).append('&');
		String sdcard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? "1" : "0";
		deviceInfo.append("sdcard=").append(sdcard).append('&');
		deviceInfo.append("wifi=").append(YSDKSystem.getInstance().getApplicationContext());
		String deviceinfo = deviceInfo.toString();

		currItem.putString("device", deviceinfo);
		// Every item counts as one occurrence; sampling is not scaled back into this value.
		currItem.putString("frequency", 1 + "");
		currItem.putString("reqsize", reportPara.reqSize + "");
		currItem.putString("resultcode", reportPara.resultCode + "");
		currItem.putString("rspsize", reportPara.rspSize + "");
		currItem.putString("tmcost", tmCost + "");

		currItem.putString("touin", "1000");

		BaseData cgiItem = new BaseData(currItem);

		mCgiList.add(cgiItem);

		int dataSize = mCgiList.size();
		Logger.d(TAG, "dataSize:" + dataSize);
		// With a maximum of 5, the fifth queued item triggers a send. A timely item triggers one
		// at once, whatever the size.
		if (availableCount(dataSize) || reportPara.timely) {
			doReportWithRetry();
		}
	}

	private void startReport() {

	}

	private void retryReport() {

	}

	private void doReportWithRetry() {
		// reportTimes is raised before each send, so three sends take it from 1 to 4. The next
		// failure then lands here, and the batch is saved instead of sent again.
		if (reportTimes > 3) {
			Logger.d(TAG, "reportTimes more, save");
			// The whole in-memory list is saved under REPORT_CGI and then cleared. prepareCgiData
			// reads the saved items back in front of the next batch.
			ReportTableModel.saveReportItemToDB(REPORT_CGI, mCgiList);
			mCgiList.clear();
			reportTimes = 1;
		} else {
			doReportCgiOnce();
		}
	}

	protected void doReportCgiOnce() {
		Logger.d(TAG, "reportTimes:" + reportTimes);
		try {
			// The count goes up before the data is prepared, so an attempt that sends nothing (no
			// data, or an exception) still counts.
			reportTimes = reportTimes + 1;
			Bundle param = prepareCgiData();
			if (param != null) {
				String encodeUrl = encodeUrl(param);
				final byte[] data = YSDKTextUtils.getBytesUTF8(encodeUrl);
				// Anonymous request with no path. The fixed stats URL and host come from the
				// overrides. Its own callbacks are empty because the result goes to the
				// ReportHttpRequestHandler assigned below.
				HttpRequest request = new HttpRequest(null) {
					@Override
					protected String getUrl() {
						return URL_REPORT_CGI;
					}

					@Override
					public String getOriginHostName() {
						return "stats.example";
					}

					@Override
					protected void onRequestSuccess(int responseCode, SafeJSONObject response) {
					}

					@Override
					protected void onRequestFailure(int responseCode, String response) {
					}
				};

				// The form-encoded parameters travel as the request's UTF-8 byte data, not in the
				// URL.
				request.data = data;
				request.mHttpResponseHandler = new ReportHttpRequestHandler();
				YSDKServer.getInstance().doRequest(request);
			}
		} catch (Exception e) {
			Logger.e(TAG, e);
		}
	}

	private class ReportHttpRequestHandler extends HTTPRequestHandler {
		@Override
		public void onSuccess(int responseCode, String response) {
			// Only 200 counts as delivered: the saved copy and the memory list are cleared and the
			// attempt count is reset. Any other code goes through the same retry path as a
			// failure.
			if (200 == responseCode) {
				Logger.d(TAG, "succ:" + responseCode);
				ReportTableModel.clearReportItem(REPORT_CGI);
				mCgiList.clear();
				reportTimes = 1;
			} else {
				Logger.d(TAG, "succ:" + responseCode);
				doReportWithRetry();
			}
		}

		@Override
		public void onFailure(int responseCode, String error) {
			Logger.d(TAG, "fail:" + responseCode + ";error:" + error);
			doReportWithRetry();
		}
	}

	protected Bundle prepareCgiData() {
		Bundle param = null;
		if (mCgiList.size() == 0) {
			return null;
		}
		// Every list entry, including those read back from the database, is cast to BaseData.
		BaseData firstItem = (BaseData) mCgiList.get(0);
		if (firstItem == null) {
			Logger.d(TAG, "-->prepareCgiData, the 0th cgireportitem is null.");
			return null;
		} else {
			// appid is read from the first in-memory item before the database items are merged in
			// front of it.
			String appid = (String) firstItem.attrs.get("appid");

			// get cgi report info from db and prepare them.
			List<Serializable> task = ReportTableModel.getReportItemFromDB(REPORT_CGI);
			// Items saved by earlier failed sends go ahead of the ones in memory, and the saved
			// copy is dropped, since the memory now holds them. The appid is read from the first
			// item before this.
			if (task != null) {
				task.addAll(mCgiList);
				mCgiList.clear();
				mCgiList.addAll(task);
				ReportTableModel.clearReportItem(REPORT_CGI);
			}
			Logger.d(TAG, "-->prepareCgiData, mCgiList size: " + mCgiList.size());

			if (mCgiList.size() == 0) {
				return null;
			}

			param = new Bundle();

			try {
				param.putString("appid", appid);
				String relVerNum = SDK_HEADER + YSDKSystem.getInstance().getVersion();
				param.putString("releaseversion", relVerNum);
				String device = Build.DEVICE;
				param.putString("device", device);
				String qua = SDK_HEADER + YSDKSystem.getInstance().getVersion();
				param.putString("qua", qua);
				// The ten names in "key" match the suffixes _1 to _10 that each item uses below.
				param.putString("key", "apn,frequency,commandid,resultcode,tmcost,reqsize,rspsize,detail,touin,deviceinfo");

				// Item i becomes keys "i_1" to "i_10". For i = 0, "0_3" holds the command id, and
				// "0_10" holds the current device info, "&", then the item's stored device string.
				for (int i = 0; i < mCgiList.size(); i++) {
					BaseData cgiItem = (BaseData) mCgiList.get(i);

					param.putString(i + "_1", cgiItem.attrs.get("apn"));
					param.putString(i + "_2", cgiItem.attrs.get("frequency"));
					param.putString(i + "_3", cgiItem.attrs.get("commandid"));
					param.putString(i + "_4", cgiItem.attrs.get("resultcode"));
					param.putString(i + "_5", cgiItem.attrs.get("tmcost"));
					param.putString(i + "_6", cgiItem.attrs.get("reqsize"));
					param.putString(i + "_7", cgiItem.attrs.get("rspsize"));
					param.putString(i + "_8", cgiItem.attrs.get("detail"));
					param.putString(i + "_9", cgiItem.attrs.get("touin"));
					String deviceinfo = DeviceUtils.getDeviceinfoForCgiReport(YSDKSystem.getInstance().getApplicationContext()) + "&"
							+ cgiItem.attrs.get("device");
					param.putString(i + "_10", deviceinfo);
				}

			} catch (Exception e) {
				Logger.e(TAG, e);
				return null;
			}
			return param;
		}
	}

	/**
	 * 频率控制
	 */
	protected boolean availableFrequency(int result) {
		Log.d(TAG, "-->availableFrequency, result: " + result);
		int frequency = getFrequency(result);
		boolean available = false;
		// nextInt(100) gives 0–99, so a frequency of 30 keeps about 30% of results, 0 keeps none
		// and 100 or more keeps all.
		if (mRand.nextInt(100) < frequency) {
			available = true;
		}
		Log.d(TAG, "-->availableFrequency, result: " + available + " | frequency: " + frequency);
		return available;
	}

	protected int getFrequency(int result) {
		int frequency = 0;
		// 成功时使用配置的上报频率，失败时使用失败上报频率
		if (result == 0) {
			frequency = mRealReportFrequency;
		} else {
			frequency = REPORT_FREQUENCY_FAILED;
		}
		return frequency;
	}

	/**
	 * 判断达到最大缓存条数时进行批量上报
	 */
	protected boolean availableCount(int dataSize) {
		boolean available = false;
		int maxcount = mRealReportMAX;
		Logger.d(TAG, "-->availableCount, | dataSize: " + dataSize + " | maxcount: " + maxcount);
		// Uses >=, so a configured maximum of 0 or less triggers a send on every item.
		if (dataSize >= maxcount) {
			available = true;
		}
		return available;
	}

	/**
	 * Builds "k1=v1&k2=v2" from the Bundle, skipping values that are neither String nor String[].
	 * Pairs appear in the order the Bundle's keySet iterates.
	 */
	public static String encodeUrl(Bundle parameters) {
		if (parameters == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();

		Set<String> keys = parameters.keySet();
		for (String key : keys) {
			Object t = parameters.get(key);
			if (t instanceof String) {
				sb.append(URLEncoder.encode(key)).append("=").append(URLEncoder.encode(parameters.getString(key))).append("&");
			} else if (t instanceof String[]) {
				appendStringArray(sb, key, (String[]) t);
			}
		}

		// An empty or all-skipped Bundle gives "", and otherwise the trailing "&" is dropped.
		if (sb.length() == 0) {
			return "";
		} else {
			// 去掉末尾多余的 &
			return sb.deleteCharAt(sb.length() - 1).toString();
		}
	}

	/**
	 * Joins the values under one key with encoded commas: name "k" with ["a","b"] gives
	 * "k=a%2Cb&".
	 */
	private static void appendStringArray(StringBuilder sb, String name, String[] strArrays) {
		for (int i = 0; i < strArrays.length; i++) {
			if (i == 0) {
				sb.append(URLEncoder.encode(name)).append("=").append(URLEncoder.encode(strArrays[i]));
			} else {
				sb.append(URLEncoder.encode("," + strArrays[i]));
			}
		}
		sb.append("&");
	}

	private class HandlerInBG extends Handler {
		public HandlerInBG(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_REPORT_HTTP: {
				// Sends the current list once, without queuing a new item.
				doReportCgiOnce();
				break;
			}
			case MSG_REPORT_CGI: {
				if (msg.obj != null && msg.obj instanceof ReportParaClass) {
					try {
						Logger.d(TAG, "doReportCgi");
						ReportParaClass tempReportPara = (ReportParaClass) msg.obj;
						reportCgiAsync(tempReportPara);
					} catch (Exception e) {
						// Exceptions are reported and swallowed so the background looper keeps
						// handling later messages.
						StatHelper.reportStatError(null, e);
					}
				} else {
					Logger.w(TAG, "doReportCgi para is bad");
				}
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Carries one report from the caller's thread to the background handler. The defaults mean an
	 * empty command and detail, and a timely send.
	 */
	private class ReportParaClass {
		public String command = "";
		public long startTime = 0;
		public long reqSize = 0;
		public long rspSize = 0;
		public int resultCode = 0;
		public String detail = "";
		public boolean timely = true;
	}
}
