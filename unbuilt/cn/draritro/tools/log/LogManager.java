/*
 * Buffers log lines in memory and writes them in batches to log files as RSA-encrypted, Base64
 * records; later it uploads recent files to a server. init must run first, because it stores the
 * Context that every LogFileStore call here uses. log and logAtOnce share the synchronized
 * pendingLogs buffer and both flush through writeEncryptedLog; decodeLog reverses that format with
 * a private key read from assets. An upload first resumes any list persisted by LogFileStore;
 * otherwise it builds a new list from the last beforeDays days of files. It then posts each
 * unfinished file and tracks per-file success in the shared LogFileStore.uploadList.
 */
package cn.draritro.tools.log;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.draritro.tools.FileUtils;
import cn.draritro.tools.LogUtils;
import cn.draritro.tools.encryption.Base64Utils;
import cn.draritro.tools.encryption.Md5Utils;
import cn.draritro.tools.encryption.RSAUtils;
import cn.draritro.tools.volley.IRequestCallback;
import cn.draritro.tools.volley.VolleyRequest;
import cn.draritro.tools.volley.cipher.AesTools;
import cn.draritro.tools.volley.cipher.RsaTools;
import cn.draritro.tools.volley.source.VolleyError;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class LogManager {

	/**
	 * Set once by init and passed to every LogFileStore call in this class; null until then.
	 */
	private static Context context;
	private static boolean initialized = false;
	/**
	 * Formatted lines waiting to be written. log creates it lazily, and it is only touched inside
	 * the static synchronized methods, which share the class lock.
	 */
	private static LinkedList<String> pendingLogs;// 内存超过一定的数量之后再进行处理
	/**
	 * Set while a new upload list is being built and sent, so a second start call returns early;
	 * the resume path never sets it.
	 */
	static boolean uploadRunning = false;


	private static String formatLogLine(String tag, String msg) {
		// Builds one line as timestamp-->global tag-->tag:msg, then " |&|" and CRLF. For example,
		// tag "Net" and msg "ok" give "<time>-->G-->Net:ok |&|\r\n", where G is LogUtils.getTag().
		StringBuilder sb = new StringBuilder();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.CHINA);
		String date = sdf.format(Calendar.getInstance().getTime());
		sb.append(date);
		sb.append("-->");
		sb.append(LogUtils.getTag());
		sb.append("-->");
		sb.append(tag);
		sb.append(":");
		sb.append(msg);
		sb.append(" |&|\r\n");
		return sb.toString();
	}


	/** 獲取最近的N天的日志文件列表 */
	private static List<List<File>> getRecentLogFiles() {
		// Holds one file list per date that has files, in the order getRecentDates returns; dates
		// without files are only logged. The outer list stays null only when there are no dates at
		// all.
		List<List<File>> list = null;
		String[] dates = LogFileStore.getRecentDates(LogFileStore.beforeDays);
		for (String date : dates) {
			if (list == null)
				list = new ArrayList<List<File>>();
			List<File> files = LogFileStore.getLogFilesByDate(context, date);
			if (files != null) {
				LogUtils.d("日期：" + date);
				for (File f : files) {
					LogUtils.d("日志文件：" + f.getAbsolutePath());
				}
				list.add(files);
			} else {
				LogUtils.d("日期：" + date + " 没有日志文件");
			}
			LogUtils.d("======================");
		}
		return list;
	}

	/** 逐个上传文件 */
	@Deprecated
	private static void reportLogFiles(Context context, JSONObject dataObj, List<LogFileEntry> files) {
		// A null key makes uploadFilesWithKey encrypt with the RsaTools default public key.
		uploadFilesWithKey(context, dataObj, files, (String) null);
	}

    /* 加密日志并存储 */
	private static boolean writeEncryptedLog(File file, String log) {
		// Encrypts the whole batch with the RSA public key in LogUtils.PUBLICKEY and
		// Base64-encodes it. It then writes it in GBK, followed by the "XXXXXX" delimiter that
		// decodeLog splits on and a line break. Returns false if opening or writing the file
		// throws.
		boolean write = false;
		try {
			String logString = null;
			try {
				PublicKey publicKey = RSAUtils.loadPublicKey(LogUtils.PUBLICKEY);
				byte[] temp = RSAUtils.encryptByPublicKeyForSpilt(log.getBytes(), publicKey.getEncoded());
				logString = cn.draritro.tools.encryption.Base64Utils.encode(temp);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			// Opened in append mode, so each flush adds one record after the earlier ones.
			OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file, true), Charset.forName("gbk"));
			BufferedWriter fos = new BufferedWriter(writer);
			if (logString != null) {
				fos.append(logString + "XXXXXX");
			}
			fos.newLine();
			fos.flush(); // 将缓存区的内容输出到流中
			fos.close();
			write = true;
		} catch (Exception e) {
		}
		return write;
	}

	/** 逐个上传文件 */
	private static void uploadFilesWithListener(final Context context, final JSONObject dataObj, final List<LogFileEntry> list, final ILogListener sLogListener) {
		// Walks the shared LogFileStore.uploadList, not the list argument, and skips entries
		// already marked uploaded. An exception on one file is printed and the loop moves on to
		// the next.
		for (int i = 0; i < LogFileStore.uploadList.size(); i++) {
			try {
				final LogFileEntry bean = LogFileStore.uploadList.get(i);
				if (bean.uploadState) { // 该文件已上传成功
					continue;
				}
				final File file = new File(bean.filePath);
				// Reuses the caller's dataObj and overwrites these keys for each file. For
				// example, with three entries the second file is sent with total_files 3 and
				// current_file 2.
				dataObj.put("total_files", LogFileStore.uploadList.size());
				dataObj.put("current_file", i + 1);
				dataObj.put("file_md5", Md5Utils.getFileMD5(file));
				dataObj.put("report_task_id", bean.taskId);
				dataObj.put("user_id", bean.userId);
				String params = dataObj.toString();
				// The listener's JSON must contain "p" and "ts"; a missing key throws, and that
				// file is skipped for this run.
				String signJson = sLogListener.getSign(params);
				final JSONObject obj = new JSONObject(signJson);
				LogUtils.d("上传文件：" + file.toString());
				//将上传成功的文件删除
				IRequestCallback callback = new IRequestCallback() {
					@Override
					public void onResponse(String str) {
						LogUtils.d("上报成功");
						// Only code 0 in the response body marks the file uploaded; an empty or
						// unparsable body leaves result at -1, so the file stays pending.
						int result = -1;
						if (!TextUtils.isEmpty(str)) {
							try {
								JSONObject jsonObject = new JSONObject(str);
								result = jsonObject.getInt("code");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// 全部文件上传成功后删除本地日志文件，否则保存上传列表
						boolean b = true;
						for (LogFileEntry bean : LogFileStore.uploadList) {
							if (bean.filePath.equals(file.getAbsolutePath())) {
								if (result == 0) {
									bean.uploadState = true;
								}
								LogUtils.d(bean.filePath + " bean.uploadState = true");
							}
						}
						for (LogFileEntry bean : LogFileStore.uploadList) {
							if (!bean.uploadState) {
								b = false;
							}
						}

						// The local files are deleted and the saved list is cleared only when
						// every entry is done. Otherwise the list with its updated states is
						// persisted, so a later start call resumes it.
						if (b == true) {
							for (LogFileEntry bean : LogFileStore.uploadList) {
								File f = new File(bean.filePath);
								if (f.exists()) {
									f.delete();
								}
							}

							LogFileStore.uploadList.clear();
							LogFileStore.uploadList = null;
							LogFileStore.saveUploadList(context, null);
						} else {
							LogFileStore.saveUploadList(context, LogFileStore.uploadList);
						}
					}

					// A failed request changes no state, so the entry stays unfinished in the
					// saved list.
					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				};
				Map<String, Object> volleyParams = new HashMap<String, Object>();
				volleyParams.put("p", obj.getString("p"));
				volleyParams.put("ts", obj.getString("ts"));
				VolleyRequest.postFile(context, bean.url, file, volleyParams, callback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 逐个上传文件 */
	@Deprecated
	private static void uploadFilesWithKey(final Context context, final JSONObject dataObj, final List<LogFileEntry> list, final String publicKey) {
		// Same loop and completion handling as uploadFilesWithListener, but the parameters are
		// encrypted here instead of signed by a listener.
		for (int i = 0; i < LogFileStore.uploadList.size(); i++) {
			try {
				final LogFileEntry bean = LogFileStore.uploadList.get(i);
				if (bean.uploadState) { // 该文件已上传成功
					continue;
				}
				final File file = new File(bean.filePath);
				dataObj.put("total_files", LogFileStore.uploadList.size());
				dataObj.put("current_file", i + 1);
				dataObj.put("file_md5", Md5Utils.getFileMD5(file));
				dataObj.put("report_task_id", bean.taskId);
				dataObj.put("user_id", bean.userId);
				String params = dataObj.toString();
				// The JSON is AES-encrypted with a fresh 16-character key and URL-encoded as p.
				// The key itself is RSA-encrypted, with publicKey or else the RsaTools default,
				// and URL-encoded as ts.
				String randomKey = RandomStrings.generate(16);
				String params_enc = AesTools.encrypt(randomKey, params);
				String params_enc_encode = URLEncoder.encode(params_enc);
				String randomKey_enc = publicKey == null ? RsaTools.encryptByPublicKey(randomKey) : RsaTools.encryptByPublicKey(randomKey, publicKey);
				String params_enc_encode_encode = URLEncoder.encode(randomKey_enc);
				LogUtils.d("上传文件：" + file.toString());
				//将上传成功的文件删除
				IRequestCallback callback = new IRequestCallback() {
					@Override
					public void onResponse(String str) {
						LogUtils.d("上报成功");
						int result = -1;
						if (!TextUtils.isEmpty(str)) {
							try {
								JSONObject jsonObject = new JSONObject(str);
								result = jsonObject.getInt("code");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// 全部文件上传成功后删除本地日志文件，否则保存上传列表
						boolean b = true;
						for (LogFileEntry bean : LogFileStore.uploadList) {
							if (bean.filePath.equals(file.getAbsolutePath())) {
								if (result == 0) {
									bean.uploadState = true;
								}
								LogUtils.d(bean.filePath + " bean.uploadState = true");
							}
						}
						for (LogFileEntry bean : LogFileStore.uploadList) {
							if (!bean.uploadState) {
								b = false;
							}
						}

						if (b == true) {
							for (LogFileEntry bean : LogFileStore.uploadList) {
								File f = new File(bean.filePath);
								if (f.exists()) {
									f.delete();
								}
							}

							LogFileStore.uploadList.clear();
							LogFileStore.uploadList = null;
							LogFileStore.saveUploadList(context, null);
						} else {
							LogFileStore.saveUploadList(context, LogFileStore.uploadList);
						}
					}

					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				};
				Map<String, Object> volleyParams = new HashMap<String, Object>();
				volleyParams.put("p", params_enc_encode);
				volleyParams.put("ts", params_enc_encode_encode);
				VolleyRequest.postFile(context, bean.url, file, volleyParams, callback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 解密并返回日志明文 */
	public static List<String> decodeLog(Activity mContext, String logFileString) {
		// Reads the file, splits it on the delimiter written by writeEncryptedLog and decrypts
		// each piece with the key in the assets file rsa_private_key.pem. Pieces that fail to
		// decode or decrypt are logged and skipped; the result is null if none succeed.
		List<String> mLogData = null;
		String str = FileUtils.readFile(logFileString);
		String datas[] = str.split("XXXXXX");
		LogUtils.d("切割datas的长度为：" + datas.length);
		for(int i=0; i<datas.length; i++){
			LogUtils.d("第"+i+"个分隔符切割加密内容开始私钥解密...");
        	try {
				byte[] temp = Base64Utils.decode(datas[i]);
				// The private key is reloaded from assets for every piece.
				PrivateKey privateKey = RSAUtils.loadPrivateKey(FileUtils.readFileFromAssets(mContext, "rsa_private_key.pem"));
				String logString = new String(RSAUtils.decryptByPrivateKeyForSpilt(temp, privateKey.getEncoded()));
				LogUtils.d("私钥解密后：" + logString);
				if (mLogData == null) {
					mLogData = new ArrayList<>();
				}
				mLogData.add(logString);
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.e("第"+i+"个解密异常："+ e.getMessage());
			}
        }
		return mLogData;
	}

	/** 删除当天的日志文件 */
	public static void deleteTodayLogAllFile(){
		// Does nothing unless LogFileStore.enabled is set.
		if (!LogFileStore.enabled) {
			return;
		}
		LogFileStore.deleteTodayFiles(context);
	}

	/** 获取最近N天的日志文件 */
	public static List<File> getLogFilesByBeforeDays() {
		// Flattens the per-date lists from getRecentLogFiles into one list, keeping date order;
		// returns null when no file was found.
		List<List<File>> recentLogFile = getRecentLogFiles();
		List<File> recentFiles = null;
		Iterator<List<File>> iterator = recentLogFile.iterator();
		while (iterator.hasNext()) {
			List<File> files = iterator.next();
			Iterator<File> iterator2 = files.iterator();
			while (iterator2.hasNext()) {
				File f = iterator2.next();
				if (recentFiles == null) {
					recentFiles = new ArrayList<>();
				}
				recentFiles.add(f);
			}
		}
		return recentFiles;
	}

	/** 获取当天的日志记录的列表 */
	public static List<File> getTodayLogFiles() {
		// Uses the Context stored by init.
		return LogFileStore.getTodayFiles(context);
	}

	/** 获取日志模块初始化 */
	public static void init(Context c) {
		// Only the first call takes effect, and later calls keep the first Context. beforeDays is
		// set to 7 before LogFileStore.init runs.
		if (initialized) {
			return;
		}
		context = c;
		initialized = true;

		LogFileStore.beforeDays = 7;
		LogFileStore.init(context);
	}

	/** 记录日志 */
	public static synchronized void log(String tag, String msg) {
		// Lines are batched. The eleventh call finds 10 buffered lines and writes them as one
		// encrypted record. It clears the buffer on success and then buffers its own line, so the
		// newest line stays in memory until the next flush.
		if(pendingLogs == null){
			pendingLogs = new LinkedList<String>();
		}
		// Empty or null messages are dropped, though the buffer has already been created by then.
		if(TextUtils.isEmpty(msg)){
			return;
		}
		try {
			// The buffer is cleared only on a successful write. After a failure it grows past 10
			// and the next call tries the write again.
			if(pendingLogs.size() >= 10){
				StringBuilder sb = new StringBuilder();
				for(String line:pendingLogs){
					sb.append(line);
				}
				File file = LogFileStore.getLogFile(context);
				LogUtils.d("写入文件logFile = "+file.getAbsolutePath());
				if(writeEncryptedLog(file, sb.toString())){
					pendingLogs.clear();
				}
			}
			pendingLogs.add(formatLogLine(tag, msg));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /** 立即将pendingLogs中缓存的日志信息写入到文件 */
	public static synchronized void logAtOnce(String tag, String msg){
		// Ignores tag and msg; it only flushes what is already buffered.
		if(pendingLogs != null && pendingLogs.size()>0) {
			// Writes the whole buffer as one record, the same way log does at its threshold; a
			// failed write keeps the lines buffered.
			StringBuilder sb = new StringBuilder();
			for (String line : pendingLogs) {
				sb.append(line);
			}
			File file = LogFileStore.getLogFile(context);
			LogUtils.d("logAtOnce 写入文件logFile = " + file.getAbsolutePath());
			if (writeEncryptedLog(file, sb.toString())) {
				pendingLogs.clear();
			}
		}
	}

	/** 日志关闭 */
	public static void onDestroy() {
		boolean enabled = LogFileStore.enabled;
	}

	/** 开启日志的debug模式 */
    public static void setDebug(boolean isDebug){
		// Switches LogUtils debug output for the whole process through its static LOG_ON flag.
		LogUtils.LOG_ON = isDebug;
	}

	// 开始上传本地的文件
    public static void startUploadLogFiles(Context context, int outDays, String taskId, String totalTimes, String failTimes,
								  JSONObject object, ILogListener listener) {
		// The call is rejected without a taskId, data object or listener, and while a new upload
		// is being built.
		if (TextUtils.isEmpty(taskId)) {
			LogUtils.e("uploadFile cancel, taskId is null");
			return;
		}
		if (object == null) {
			LogUtils.e("uploadFile cancel, jsonObject is null");
			return;
		}
		if (listener == null) {
			LogUtils.e("uploadFile cancel, logListener is null");
			return;
		}
		if(uploadRunning){
			LogUtils.e("uploadFile task is running...");
			return;
		}
		// A non-empty persisted upload list takes priority. It is resumed through reportLogFiles,
		// the key-based path, and the new taskId and outDays are not used.
		List<LogFileEntry> list = LogFileStore.loadUploadList(context);
		if (list != null && list.size() > 0) {
			LogUtils.e("本地存在日志未上报完成，不执行新上报任务。");
			LogFileStore.uploadList = list;
			reportLogFiles(context, object, LogFileStore.uploadList);
		} else {
			// An outDays of zero or less keeps the current beforeDays, for example 7 from init.
			if (outDays > 0) {
				LogFileStore.beforeDays = outDays;
			}
			uploadRunning = true;
			final JSONObject dataObj = object;
			final Context mContext = context;
			final ILogListener sLogListener = listener;
			// createUploadTasks turns the recent files into upload entries and returns them
			// through the callback. The list is saved before sending so an interrupted run can
			// resume.
			LogFileStore.createUploadTasks(taskId, totalTimes, failTimes, getLogFilesByBeforeDays(), new LogFileStore.Callback() {
				@Override
				public void onResult(List<LogFileEntry> resultlist) {
					if (resultlist == null || resultlist.size() == 0) {
						uploadRunning = false;
						return;
					}
					LogFileStore.uploadList = resultlist;
					LogFileStore.saveUploadList(mContext, LogFileStore.uploadList);
					uploadFilesWithListener(mContext, dataObj, LogFileStore.uploadList, sLogListener);
					// uploadRunning is cleared as soon as the send loop returns, not when the
					// responses arrive.
					uploadRunning = false;
				}
			});
		}
	}

	/** 开始上传本地的文件 */
	@Deprecated
	public static void uploadFile(Context context, int outDays, String taskId, String totalTimes, String failTimes,
								  JSONObject object) {
		// Passes a null key, so the RsaTools default public key encrypts the AES key.
		uploadFile(context, outDays, taskId, totalTimes, failTimes, object, null);
	}

	/** 开始上传本地的文件 */
	@Deprecated
	public static void uploadFile(Context context, int outDays, String taskId, String totalTimes, String failTimes,
								  JSONObject object, final String publicKey) {
		// Same flow as startUploadLogFiles, except no listener is needed and new files go through
		// uploadFilesWithKey with publicKey.
		if (TextUtils.isEmpty(taskId)) {
			LogUtils.e("uploadFile cancel, taskId is null");
			return;
		}
		if (object == null) {
			LogUtils.e("uploadFile cancel, jsonObject is null");
			return;
		}
		if(uploadRunning){
			LogUtils.e("uploadFile task is running...");
			return;
		}
		List<LogFileEntry> list = LogFileStore.loadUploadList(context);
		if (list != null && list.size() > 0) {
			LogUtils.e("本地存在日志未上报完成，不执行新上报任务。");
			LogFileStore.uploadList = list;
			reportLogFiles(context, object, LogFileStore.uploadList);
		} else {
			if (outDays > 0) {
				LogFileStore.beforeDays = outDays;
			}
			uploadRunning = true;
			final JSONObject dataObj = object;
			final Context mContext = context;
			LogFileStore.createUploadTasks(taskId, totalTimes, failTimes, getLogFilesByBeforeDays(), new LogFileStore.Callback() {
				@Override
				public void onResult(List<LogFileEntry> resultlist) {
					if (resultlist == null || resultlist.size() == 0) {
						uploadRunning = false;
						return;
					}
					LogFileStore.uploadList = resultlist;
					LogFileStore.saveUploadList(mContext, LogFileStore.uploadList);
					uploadFilesWithKey(mContext, dataObj, LogFileStore.uploadList, publicKey);
					uploadRunning = false;
				}
			});
		}
	}
}
