package com.tencent.ysdk.shell.module.hades.impl;

import android.app.Activity;
import android.content.Context;

import com.tencent.ysdk.hades.HadesManager;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.download.DownloadManager;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.hades.impl.request.AESHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;

import javax.crypto.Cipher;

public class HadesModule {
	public HadesModule(final String downloadUrl, final String apkMd5,
			final String mainDexName) {
		init(downloadUrl, apkMd5, mainDexName);
	}

	// 初始化Hades，先检查dex是否存在，不存在的话，先下载再加载
	private void init(String downloadUrl, final String apkMd5,
			final String mainDexName) {
		Logger.d("Hades", "init");
		try {
			final String filePath = getApplicationContext().getApplicationInfo().dataDir
					+ "/" + apkMd5;
			final File dexFile = new File(filePath);
			if (!dexFile.exists() || !md5Matches(dexFile, apkMd5)) {
				if (dexFile.exists()) {
					dexFile.delete();
				}
				URL uri = new URL(downloadUrl);
				final DownloadManager downloadMgr = DownloadManager
						.getInstance();
				downloadMgr.addListener(new DownloadManager.DownloadListener() {

					@Override
					public void onSuccess(DownloadManager.DownloadItem item) {
						if ((item.mLocalFilePath.equals(filePath)
								|| dexFile.exists())
								&& md5Matches(dexFile, apkMd5)) {
							loadDex(dexFile, mainDexName);
							downloadMgr.removeListener(this);
						}
					}

					@Override
					public void onErr(DownloadManager.DownloadItem item) {
					}
				});
				downloadMgr.addToDownloadQueue(uri, filePath, apkMd5);
			} else {
				loadDex(dexFile, mainDexName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean md5Matches(File file, String expectedMd5) {
		if (expectedMd5 == null || !file.exists()) {
			return false;
		}
		InputStream in = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				md.update(buf, 0, n);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest()) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString().equalsIgnoreCase(expectedMd5.trim());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	private void loadDex(File dexFile, String mainDexName) {
		HadesManager.getInstance().setContext(getActivity());
		File dF = decode(dexFile, mainDexName);
		if (dF != null) {
			HadesManager.getInstance()
					.load(dF.getAbsolutePath(), mainDexName);
		}
	}

	private File decode(File dexFile, String mainDexName) {
		AESHelper aes = new AESHelper();
		File targetFile = new File(dexFile.getAbsolutePath() + "D");
		if (targetFile.exists()) {
			targetFile.delete();
		}
		boolean ok = aes.aesCipher(Cipher.DECRYPT_MODE, dexFile, targetFile,
				mainDexName);
		return ok ? targetFile : null;
	}

	public Context getApplicationContext() {
		return YSDKSystem.getInstance().getApplicationContext();
	}

	public Activity getActivity() {
		return YSDKSystem.getInstance().getActivity();
	}

	public static void reportHadesEvent(String eventKey, int retCode,
			String reason, Map<String, String> extendParams) {
		Logger.d("Hades", eventKey + ":" + reason);
		HadesStat.reportHadesEvent(eventKey, retCode, reason, extendParams);
	}
}
