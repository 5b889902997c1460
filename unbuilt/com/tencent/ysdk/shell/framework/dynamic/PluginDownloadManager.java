/*
 * Keeps one downloaded plugin APK current and preloaded. startDownload reads the record in the
 * "sp_download_plugin" preferences and keeps it if it still fits the host version range and is at
 * least as new as the offered version. Otherwise it schedules a delayed download on a worker
 * thread. Its listener matches its own item by hash, records the finished file, preloads it
 * through PluginManager, then deletes every version directory except the loaded and recorded ones.
 * A successful preload rewrites the record with the preload flag set, so later calls skip both
 * steps. Helpers also copy a bundled APK from assets and extract .so entries from an archive.
 */
package com.tencent.ysdk.shell.framework.dynamic;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ysdk.framework.dynamic.manager.LoadedPluginInfo;
import com.tencent.ysdk.framework.dynamic.manager.PluginFileInfo;
import com.tencent.ysdk.framework.dynamic.manager.PluginFileInfoBuilder;
import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import com.tencent.ysdk.innerapi.DynamicInnerApi;
import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.download.DownloadManager;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

class PluginDownloadManager {

    private static final String TAG = "YSDK_PLUGIN";
    /**
     * Volatile is needed for the double-checked locking in getInstance, so a thread that sees a
     * non-null value also sees a fully constructed object.
     */
    private static volatile PluginDownloadManager mInstance;
    /**
     * Event names passed to PluginStatHelper.reportDownloadEvent. DOWNLOAD_COST_TIME is the params
     * key for elapsed milliseconds.
     */
    private static final String START_DOWNLOAD = "StartDownload";
    private static final String DOWNLOAD_SUCCESS = "DownloadSuccess";
    private static final String DOWNLOAD_FAILED = "DownloadFailed";
    private static final String DOWNLOAD_COST_TIME = "costTime";
    public static final String RESOLVE_SUCCESS = "ResolveSuccess";


    /**
     * Created lazily on first call. The second null check inside the lock stops two racing threads
     * from each building an instance.
     */
    public static PluginDownloadManager getInstance() {
        if (mInstance == null) {
            synchronized (PluginDownloadManager.class) {
                if (mInstance == null) {
                    mInstance = new PluginDownloadManager();
                }
            }
        }
        return mInstance;
    }

    private PluginDownloadManager() {
    }

    public void startDownload(Context context, @NonNull PluginDownloadInfo downloadInfo) {
        // Callers treat a null record as "nothing downloaded yet", and the code then falls through
        // to a fresh download.
        PluginFileInfo localDownloadInfo = getLocalDownloadPluginInfo(context);

        if (localDownloadInfo != null) {
            Logger.d(TAG, "localDownloadInfo not null");
            // Runs before the version check, so stale directories are pruned even when no new
            // download follows. The recorded version's directory is always kept, so the record
            // never points into a deleted folder.
            clearPlugins(context);
            // For example, with a local version of 5, an offer of 4 or 5 keeps the local copy and
            // returns. An offer of 6, or a record outside the host range, falls through to a new
            // download.
            if (checkLocalDownloadInfo(context, downloadInfo, localDownloadInfo)) {
                Logger.d(TAG, "plugin had downloaded " + localDownloadInfo.isHasPreload());

                // 如果本地记录没有预加载过,则进行预加载操作.
                if (!localDownloadInfo.isHasPreload()) {
                    // Covers a record that was saved after a download whose preload did not
                    // succeed. This retries the preload without downloading again.
                    pluginOdex(context, localDownloadInfo);
                }
                return;
            }
        }

        final String downloadUrl = downloadInfo.getDownloadUrl();
        final String md5 = downloadInfo.getPluginMd5();
        Logger.d(TAG, "startDownload: downloadUrl" + downloadUrl);
        Logger.d(TAG, "startDownload: md5" + md5);

        // Each version gets its own directory, makePluginDir(version, "apk")/base.apk.
        // clearPlugins later matches those directories by version number.
        String filePath = getPluginApkPath(downloadInfo.getPluginVersion());
        // The delay is drawn between 0 and getRandomTime() and handed to the thread manager as the
        // start delay, so the download start time varies from call to call.
        int randomTime = com.tencent.ysdk.shell.libware.util.Math.getRandNumByLimit(0, downloadInfo.getRandomTime());
        Logger.d(TAG, "startDownload: randomTime=" + randomTime);
        // When checkParam fails, nothing is scheduled and no event is reported.
        if (downloadInfo.checkParam()) {
            YSDKThreadManager.getInstance().start(new Runnable() {
                @Override
                public void run() {
                    try {
                        Logger.d(TAG, "run: start download");
                        // Captured when the runnable starts, after the random delay. The reported
                        // cost therefore covers the queue wait and the transfer, not the delay.
                        final long startTime = System.currentTimeMillis();
                        Map<String, String> params = new HashMap<>();
                        params.put("plugin_ver", String.valueOf(downloadInfo.getPluginVersion()));
                        PluginStatHelper.reportDownloadEvent(true, START_DOWNLOAD, params);
                        final DownloadManager downloadManager = DownloadManager.getInstance();
                        // The listener is registered on the shared DownloadManager, so it receives
                        // callbacks for every download. The md5 comparison below is what ties it
                        // to this request. It removes itself after the first matching success or
                        // error.
                        downloadManager.addListener(new DownloadManager.DownloadListener() {
                            @Override
                            public void onSuccess(final DownloadManager.DownloadItem item) {
                                if (item.mHashValue.equals(md5)) {
                                    Logger.d(TAG, "onSuccess: " + item.mHashValue);
                                    Map<String, String> params = new HashMap<>();
                                    String costTime = String.valueOf(System.currentTimeMillis() - startTime);
                                    params.put(DOWNLOAD_COST_TIME, costTime);
                                    params.put("plugin_ver", String.valueOf(downloadInfo.getPluginVersion()));
                                    PluginStatHelper.reportDownloadEvent(true, DOWNLOAD_SUCCESS, params);
                                    // The record is written before preloading. If the preload
                                    // fails, the next startDownload finds this record with the
                                    // preload flag unset and retries pluginOdex.
                                    PluginFileInfo pluginFileInfo = recordDownloadInfo(context, downloadInfo, item.mLocalFilePath);
                                    pluginOdex(context, pluginFileInfo);
                                    downloadManager.removeListener(this);
                                    // 清除不再使用的插件目录.
                                    clearPlugins(context);
                                }
                            }

                            @Override
                            public void onErr(DownloadManager.DownloadItem item) {
                                if (item.mHashValue.equals(md5)) {
                                    Logger.d(TAG, "onErr: " + item.mHashValue);
                                    Map<String, String> params = new HashMap<>();
                                    String costTime = String.valueOf(System.currentTimeMillis() - startTime);
                                    params.put(DOWNLOAD_COST_TIME, costTime);
                                    params.put("plugin_ver", String.valueOf(downloadInfo.getPluginVersion()));
                                    PluginStatHelper.reportDownloadEvent(false, DOWNLOAD_FAILED, params);
                                    downloadManager.removeListener(this);
                                }
                            }
                        });


                        // A malformed URL throws here. The catch only prints the exception and
                        // sends no DownloadFailed event.
                        downloadManager.addToDownloadQueue(new URL(downloadUrl), filePath, md5);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, randomTime);

        }
    }


    private boolean checkLocalDownloadInfo(Context context, PluginDownloadInfo downloadInfo, PluginFileInfo localDownloadInfo) {
        // A tie counts as current: local version 3 against offered version 3 returns true.
        return localDownloadInfo != null && fitHostVersion(localDownloadInfo) && localDownloadInfo.getVersionCode() >= downloadInfo.getPluginVersion();
    }

    /**
     * 是否符合版本要求.
     */
    private boolean fitHostVersion(@NonNull PluginFileInfo localDownloadInfo) {
        int maxHostVersion = localDownloadInfo.getMaxHostVersion();
        int minHostVersion = localDownloadInfo.getMinHostVersion();
        return PluginConfigInfoResolver.isFitHostVersion(maxHostVersion, minHostVersion);
    }

    /**
     * 获取本地的下载记录.
     */
    public static PluginFileInfo getLocalDownloadPluginInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sp_download_plugin", Context.MODE_PRIVATE);
        return new PluginFileInfo().readFromSp(sp);
    }

    /**
     * 预加载下载完成的插件.
     */
    public void pluginOdex(Context context, PluginFileInfo pluginFileInfo) {
        Logger.d(TAG, "load odex false");
        LoadedPluginInfo loadedPluginInfo = PluginManager.getInstance().getLoadedPluginInfo();
        // Compared by version code only. If the downloaded version is already the one running, the
        // preload flag and records stay as they were.
        if (loadedPluginInfo != null && pluginFileInfo.getVersionCode() == loadedPluginInfo.getPluginFileInfo().getVersionCode()) {
            //下载的版本和当前使用版本一致,就不做预加载了.
            Logger.d(TAG, "版本相同,不做预加载");
        } else {
            long start = System.currentTimeMillis();
            // Persistence depends on this result. On failure nothing is written and no load event
            // is sent.
            boolean result = PluginManager.getInstance().loadPlugin(context, pluginFileInfo, true);
            if (result) {
                Logger.d(TAG, "preLoadPlugin: success:" + pluginFileInfo.getVersionCode());
                pluginFileInfo.setPreload(true);

                // The same record, now flagged as preloaded, goes to both stores. The
                // "sp_download_plugin" copy is what startDownload reads next time.
                SharedPreferences sp = context.getSharedPreferences("sp_preload_plugin", Context.MODE_PRIVATE);
                pluginFileInfo.writeToSp(sp);
                SharedPreferences defaultPlugin = context.getSharedPreferences("sp_download_plugin", Context.MODE_PRIVATE);
                pluginFileInfo.writeToSp(defaultPlugin);
                reportLoadSuccess(System.currentTimeMillis() - start);
            }
        }

    }


    private void reportLoadSuccess(long loadTime) {
        Map<String, String> startParams = new HashMap<>();
        // Only loadTime varies. Result, preload flag and error code are always the success values
        // 0, true and 0.
        startParams.put("loadResult", String.valueOf(0));
        startParams.put("loadTime", String.valueOf(loadTime));
        startParams.put("isPreload", String.valueOf(true));
        startParams.put("errorCode", String.valueOf(0));
        DynamicInnerApi.reportApiEventWithDeviceInfo("YSDK_PLUGIN_LOAD", 0, "loadSuccess", startParams);
    }

    private void clearPlugins(Context context) {
        PluginFileInfo localFileInfo = PluginDownloadManager.getLocalDownloadPluginInfo(context);
        LoadedPluginInfo loadFileInfo = PluginManager.getInstance().getLoadedPluginInfo();
        // A missing loaded or recorded plugin leaves its version at 0. That protects only a
        // directory literally named "0".
        int loadedVersion = 0;
        int preloadVersion = 0;
        if (loadFileInfo != null) {
            loadedVersion = loadFileInfo.getPluginFileInfo().getVersionCode();
        }
        if (localFileInfo != null) {
            preloadVersion = localFileInfo.getVersionCode();
        }
        clearPlugins(loadedVersion, preloadVersion);
    }

    /**
     * Directory names are compared as decimal version strings. For example, with loaded 3 and
     * recorded 5, directories 3, 4 and 5 become 3 and 5.
     */
    private void clearPlugins(int loadedVersion, int preloadVersion) {
        Logger.d(TAG, "clearPlugins start");

        String path = PluginManager.getPluginBaseDir(YSDKSystem.getInstance().getApplicationContext());
        Logger.d(TAG, "clearPlugins: path=" + path);
        File file = new File(path);
        if (file.exists()) {
            // listFiles returns null on an I/O error or if the path is not a directory. In that
            // case nothing is deleted.
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    String dirName = f.getName();
                    Logger.d(TAG, "clearPlugins: dirName=" + dirName);
                    if (dirName.equals(String.valueOf(loadedVersion)) || dirName.equals(String.valueOf(preloadVersion))) {
                        continue;
                    }
                    Logger.d(TAG, "delete plugins: " + dirName);
                    deleteFile(f);
                }
            }
        }
    }

    /**
     * Depth-first delete: children go before their directory, because File.delete fails on a
     * non-empty directory. If a directory cannot be listed, it is left in place.
     */
    private void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else {
                File[] listFiles = file.listFiles();
                if (listFiles == null) {
                    return;
                }
                for (File f : listFiles) {
                    deleteFile(f);
                }
            }
            file.delete();
        }
    }


    /**
     * 记录下载的插件信息
     */
    private PluginFileInfo recordDownloadInfo(Context context, PluginDownloadInfo downloadInfo, String filePath) {
        // Combines the offered metadata with the real path reported by the download item. The
        // preload flag is not set here; pluginOdex sets it only after a successful load.
        PluginFileInfo defaultPluginFileInfo = new PluginFileInfoBuilder().setMaxHostVersion(downloadInfo.getMaxHostVersion())
                .setMinHostVersion(downloadInfo.getMinHostVersion())
                .setPluginMd5(downloadInfo.getPluginMd5())
                .setFilePath(filePath)
                .setPluginVersion(downloadInfo.getPluginVersion())
                .setDownloadUrl(downloadInfo.getDownloadUrl())
                .build();

        SharedPreferences sp = context.getSharedPreferences("sp_download_plugin", Context.MODE_PRIVATE);
        defaultPluginFileInfo.writeToSp(sp);
        return defaultPluginFileInfo;
    }

    /**
     * Copies every .so entry into one flat directory, using only the last path segment. For
     * example, "lib/arm64-v8a/libfoo.so" becomes targetSaveSoDir/libfoo.so. Entries without a '/'
     * are skipped, and same-named libraries from different folders overwrite each other, so the
     * later entry wins.
     */
    private void extractSoToFilePath(String sourceFilePath, String targetSaveSoDir) {
        JarFile jarFile = null;
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            Logger.d("YSDKPlugin", "sourceFilePath: " + sourceFilePath);
            Logger.d("YSDKPlugin", "targetSaveSoDir: "+targetSaveSoDir);
            jarFile = new JarFile(sourceFilePath);
            Enumeration<JarEntry> entries = jarFile.entries();
            // One buffer is reused for all entries, since each copy finishes before the next
            // starts.
            byte[] buffer = new byte[1024];
            while (entries.hasMoreElements()) {
                JarEntry jarEntry = entries.nextElement();
                String entryName = jarEntry.getName();
                // 取条目的文件名,只解压 .so 文件
                if (!TextUtils.isEmpty(entryName) && entryName.lastIndexOf('/') >= 0) {
                    String libFileName = entryName.substring(entryName.lastIndexOf('/') + 1);
                    if (libFileName.endsWith(".so")) {
                        Logger.d("YSDKPlugin", "extractSoToFilePath: " + libFileName);
                        is = null;
                        fos = null;
                        try {
                            is = jarFile.getInputStream(jarEntry);
                            fos = new FileOutputStream(targetSaveSoDir + File.separator + libFileName);
                            Logger.d("YSDK_PLUGIN", "extract so:" + libFileName + " to path:" + targetSaveSoDir);
                            int len = 0;
                            while ((len = is.read(buffer)) != -1) {
                                fos.write(buffer, 0, len); // 读到len长度
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Returns the built info whether or not the copy worked. Only the log shows copyResult.
     */
    private PluginFileInfo copyPluginInAssets(Context context) {
        Logger.d(TAG, "start copyFromAsset");
        PluginFileInfo pluginFileInfos = getLocalPluginInfos(context);
        boolean copyResult = copyFromAsset(context, pluginFileInfos);
        Logger.d(TAG, "copyFromAsset result " + copyResult);
        return pluginFileInfos;
    }

    /**
     * 获取assets插件版本信息
     *
     * @param context 上下文
     * @return PluginFileInfo
     */
    private PluginFileInfo getLocalPluginInfos(Context context) {
        Logger.d(TAG, "getLocalPluginInfos enter..");
        // Builds fixed values rather than reading anything: host range 1 to 10, plugin version 1,
        // and the version-1 APK path.
        PluginFileInfo defaultPluginFileInfo = new PluginFileInfoBuilder().setMaxHostVersion(10)
                .setMinHostVersion(1)
                .setFilePath(getPluginApkPath(1))
                .setPluginVersion(1)
                .build();
        Logger.d(TAG, "getLocalPluginInfos from SharedPreferences is empty. construct default plugin info.");

        return defaultPluginFileInfo;
    }

    private boolean copyFromAsset(Context context, PluginFileInfo data) {
        boolean copyResult = false;
        AssetManager assets = context.getAssets();
        InputStream is = null;
        OutputStream dst = null;
        try {
            is = assets.open("ysdkcore" + "-" + "debug" + "." + "apk");
            // Overwrites any existing file at the info's path, which is the version-1 base.apk
            // path.
            dst = new FileOutputStream(data.getFilePath());
            byte[] buffer = new byte[1 << 10];
            int readLen;
            while ((readLen = is.read(buffer)) > 0) {
                dst.write(buffer, 0, readLen);
            }
            dst.flush();
            // Set only after every byte is written and flushed. Any IOException leaves the result
            // false, and part of the file may already be written.
            copyResult = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (dst != null) {
                try {
                    dst.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return copyResult;
    }

    /**
     * The parameter holds a plugin version number. For example, 5 gives makePluginDir(5, "apk")
     * followed by the separator and "base.apk".
     */
    private String getPluginApkPath(int downloadInfo) {
        return PluginManager.makePluginDir(downloadInfo, "apk") + File.separator + "base.apk";
    }
}
