/*
 * Scans running processes, sums PSS memory per cleanable package, reports the scan result and the
 * estimated freed bytes to listeners, then stops eligible services and kills the background
 * processes of those packages. startMemoryScanAndClean must be the entry point, because it sets up
 * the ActivityManager, PackageManager, UID set and whitelist that scanning and killing use, before
 * starting the work on a YSDKThreadManager thread. Listeners are held weakly in a concurrent
 * queue, and the ReferenceQueue lets registration drop collected ones. The caller's listener is
 * told first and every other live registered listener after it. Service lookups are cached on the
 * singleton across runs.
 */
package com.tencent.ysdk.shell.module.icon.impl.memclean;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Debug;
import android.util.Log;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MemoryAccelerateManager {

    private static final String TAG = "YSDK MemoryAccelerate";
    /**
     * volatile so the double-checked lazy creation in getInstance publishes a fully built
     * instance.
     */
    private static volatile MemoryAccelerateManager instance;
    private PackageManager mPackageManager;
    private ActivityManager mActivityManager;

    /**
     * UIDs whose processes the scan skips entirely; rebuilt from MemConstant on each start.
     */
    private HashSet<Integer> mImportantUids;
    /**
     * Receives each WeakReference once its listener has been garbage collected, so registration
     * can remove stale entries from mMemCleanCallbacks.
     */
    private ReferenceQueue<MemCleanListener> mMemCleanWeakQueue = new ReferenceQueue<>();
    private ConcurrentLinkedQueue<WeakReference<MemCleanListener>> mMemCleanCallbacks = new ConcurrentLinkedQueue<>();
    private Context context;


    /**
     * Lives as long as the singleton; entries are added only when a service lookup succeeds.
     */
    private HashMap<ComponentName, ServiceInfo> mServiceCaches = new HashMap<>();
    /**
     * Empty until startMemoryScanAndClean replaces it with a fixed-size Arrays.asList view, so it
     * must not be added to; each scan copies it instead.
     */
    private List<String> mInnerWhiteList = new ArrayList<>();


    private MemoryAccelerateManager() {
        context = YSDKSystem.getInstance().getApplicationContext();
    }

    public static MemoryAccelerateManager getInstance() {
        if (instance == null) {
            synchronized (UserApi.class) {
                if (instance == null)
                    instance = new MemoryAccelerateManager();
            }
        }
        return instance;
    }

    /**
     * 结果回调
     */
    public void registerMemCleanCallback(MemCleanListener listener) {
        // A null listener is ignored.
        if (listener == null) {
            return;
        }
        // 清除掉已经被回收的对象
        WeakReference<MemCleanListener> realseCallback;
        // Removes references whose listeners were collected before checking for duplicates.
        while ((realseCallback = (WeakReference<MemCleanListener>) mMemCleanWeakQueue.poll()) != null) {
            mMemCleanCallbacks.remove(realseCallback);
        }

        // 再次注册，防止注册相同的回调接口对象
        boolean needAdd = true;
        // Compares by identity, so registering the same object twice keeps one entry; cleared
        // references yield null and never match.
        for (WeakReference<MemCleanListener> appReference : mMemCleanCallbacks) {
            MemCleanListener cacheCallback = appReference.get();
            if (cacheCallback == listener) {
                needAdd = false;
                break;
            }
        }

        if (needAdd) {
            WeakReference<MemCleanListener> reference = new WeakReference<>(listener, mMemCleanWeakQueue);
            mMemCleanCallbacks.add(reference);
        }

    }


    /**
     * listener must be non-null; it is called first even if it was never registered, and the loop
     * skips it so a registered caller is not notified twice.
     */
    private void notifyScanFinished(MemCleanListener listener, ArrayList<MemCleanAppInfo> appList) {
        listener.onScanFinished(appList);
        for (WeakReference<MemCleanListener> reference : mMemCleanCallbacks) {
            MemCleanListener callback = reference.get();
            if (callback != null && callback != listener) {
                callback.onScanFinished(appList);
            }
        }
    }

    private void notifyCleanFinished(MemCleanListener listener, long memFree) {
        listener.onCleanFinished(memFree);
        for (WeakReference<MemCleanListener> reference : mMemCleanCallbacks) {
            MemCleanListener callback = reference.get();
            if (callback != null && callback != listener) {
                callback.onCleanFinished(memFree);
            }
        }
    }

    /**
     * Gives one entry per package, in no defined order; with a null or empty process list it
     * returns an empty list.
     */
    private ArrayList<MemCleanAppInfo> doMemoryScan(boolean needParseAppName) {
        Map<String, MemCleanAppInfo> resultMap = new HashMap<>();
        // Works on a copy so packages ignored during this scan grow only the per-scan list, not
        // mInnerWhiteList.
        List<String> extraWhiteList = new ArrayList<>(mInnerWhiteList);
        List<ActivityManager.RunningAppProcessInfo> appProcessList = mActivityManager.getRunningAppProcesses();

        if (appProcessList == null) {
            return new ArrayList<MemCleanAppInfo>(resultMap.values());
        }

        if (appProcessList.isEmpty()) {
            return new ArrayList<MemCleanAppInfo>(resultMap.values());
        }

        doScanMemoryInner(needParseAppName, resultMap, extraWhiteList, appProcessList);
        return new ArrayList<MemCleanAppInfo>(resultMap.values());
    }

    /**
     * 扫描内存。
     *
     * @param needParseAppName 是否解析应用名称
     */
    private void doScanMemoryInner(boolean needParseAppName, Map<String, MemCleanAppInfo> resultMap,
                                   List<String> extraWhiteList, List<ActivityManager.RunningAppProcessInfo> appProcessList) {

        for (ActivityManager.RunningAppProcessInfo processInfo : appProcessList) {

            if (isSystemImportantProcess(processInfo)) { // 系统级别的进程，忽略
                continue;
            }

            // :名称进程，需要获取真实包名
            String packageName = null;
            // Secondary processes named "pkg:suffix" are counted under the part before the first
            // colon.
            if (!processInfo.processName.contains(":")) {
                packageName = processInfo.processName;
            } else {
                packageName = processInfo.processName.split(":")[0];
            }

            // Once ignored, the package goes into the per-scan list, so its other processes are
            // skipped by the whitelist check too.
            if (isNeedAdd2IgnoreList(processInfo, extraWhiteList, packageName)) {
                if (!extraWhiteList.contains(packageName)) {
                    extraWhiteList.add(packageName);
                }
                continue;
            }

            MemCleanAppInfo appInfo = null;
            if (!resultMap.containsKey(packageName)) {
                appInfo = new MemCleanAppInfo();
                appInfo.packageName = packageName;
                getAppNameIfNeed(needParseAppName, packageName, appInfo);
                resultMap.put(packageName, appInfo);
            } else {
                appInfo = resultMap.get(packageName);
            }
            // Queries one pid at a time, so infos[0] is this process's memory.
            Debug.MemoryInfo[] infos = mActivityManager
                    .getProcessMemoryInfo(new int[]{
                            processInfo.pid});

            // PSS is in KB and is stored in bytes (20480 KB adds 20971520), summed over all
            // processes of the package.
            if (infos != null && infos.length > 0) {
                // 内存使用量：使用PSS, 所以ps显示的单位是KB,要*1024操作转换成Byte
                appInfo.totlaMemory += (long) infos[0].getTotalPss() * 1024;
            }
        }
    }

    /**
     * A process is left alone if it is foreground or more important, if its package is in the
     * whitelist, or if it belongs to this app itself.
     */
    private boolean isNeedAdd2IgnoreList(ActivityManager.RunningAppProcessInfo processInfo, List<String> extraWhiteList, String packageName) {
        //前台进程，不清理
        return isVisiableProcess(processInfo)
                //白名单中的包，不清理
                || extraWhiteList.contains(packageName)
                //自身不清理
                || packageName.equals(context.getPackageName());
    }

    /**
     * Runs only when requested, and the scan passes false, so appName and isSystem keep their
     * defaults there; if the lookup fails, the name falls back to the package name and the app is
     * marked as system.
     */
    private void getAppNameIfNeed(boolean needParseAppName, String packageName, MemCleanAppInfo appInfo) {
        if (needParseAppName) {
            try {
                ApplicationInfo applicationInfo =
                        mPackageManager.getApplicationInfo(packageName, 0);
                appInfo.isSystem = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
                appInfo.appName = applicationInfo.loadLabel(mPackageManager).toString();
            } catch (Throwable e) {
                appInfo.appName = packageName;
                appInfo.isSystem = true;
            }
        }
    }

    private boolean isSystemImportantProcess(ActivityManager.RunningAppProcessInfo processInfo) {
        return mImportantUids.contains(processInfo.uid);
    }

    /**
     * Lower importance values mean more important, so foreground processes and anything ranked
     * above them count as visible.
     */
    private boolean isVisiableProcess(ActivityManager.RunningAppProcessInfo processInfo) {
        //前台进程
        return processInfo.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /**
     * Initializes the fields that doMemoryScan and doMemoryClean rely on, so the scan cannot run
     * before this call.
     */
    public void startMemoryScanAndClean(final MemCleanListener listener) {
        mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        mPackageManager = context.getPackageManager();
        mImportantUids = new HashSet<Integer>(Arrays.asList(MemConstant.STSTEM_UIDS));
        mInnerWhiteList = Arrays.asList(MemConstant.INNER_WHITE_LIST);

        YSDKThreadManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                //扫描的时候不需要解析App名称
                ArrayList<MemCleanAppInfo> appList = doMemoryScan(false);
                notifyScanFinished(listener, appList);
                Log.d(TAG, "appList: " + appList);
                // With nothing to clean, listeners get a freed amount of 0 and no kill happens.
                if (appList == null || appList.isEmpty()) {
                    notifyCleanFinished(listener, 0);
                    return;
                }

                // 排除白名单中的App
                if (mInnerWhiteList != null && !mInnerWhiteList.isEmpty()) {
                    Iterator<MemCleanAppInfo> iter = appList.iterator();
                    while (iter.hasNext()) {
                        MemCleanAppInfo appInfo = iter.next();
                        for (String packageName : mInnerWhiteList) {
                            if (packageName.equals(appInfo.packageName)) {
                                iter.remove();
                                break;
                            }
                        }
                    }
                }

                // memFree is the summed PSS of the packages still in the list, and it is reported
                // before any process is killed.
                long memFree = 0;
                ArrayList<String> pkgToKill = new ArrayList<>();
                for (MemCleanAppInfo appInfo : appList) {
                    pkgToKill.add(appInfo.packageName);
                    memFree += appInfo.totlaMemory;
                }

                Log.d(TAG, "pkgToKill----->" + pkgToKill.toString() + "memFree--->" + memFree);

                notifyCleanFinished(listener, memFree);
                doMemoryClean(pkgToKill, listener);
            }
        });


    }


    /**
     * Runs the kill task directly on the current background thread, not as a separate task.
     */
    private void doMemoryClean(ArrayList<String> pkgToKill, MemCleanListener listener) {
        if (pkgToKill.size() == 0) {
            return;
        }

        // Running services are snapshotted once and shared by every package in this run.
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = mActivityManager.getRunningServices(Integer.MAX_VALUE);

        ProcessKillRunnable processKillRunnable = new ProcessKillRunnable(pkgToKill, runningServiceInfos);
        processKillRunnable.run();
    }

    /**
     * 杀后台进程的任务
     */
    private class ProcessKillRunnable implements Runnable {
        private boolean usePerRoot;
        private List<String> mPkgs = new ArrayList<>();
        private List<ActivityManager.RunningServiceInfo> mRunningServices = new ArrayList<>();

        /**
         * Copies both lists so later changes to the caller's lists do not affect this run.
         */
        public ProcessKillRunnable(List<String> pkgs, List<ActivityManager.RunningServiceInfo> runningServiceInfos) {
            mPkgs.clear();
            mPkgs.addAll(pkgs);
            mRunningServices.clear();
            mRunningServices.addAll(runningServiceInfos);
        }

        @Override
        public void run() {
            if (mPkgs == null || mPkgs.isEmpty()) {
                return;
            }
            for (String packageName : mPkgs) {
                killRunningProcesses(packageName);
            }
        }

        /**
         * 停止该包可停止的服务，再杀后台进程
         */
        private synchronized void killRunningProcesses(String packageName) {
            // Does nothing for the package unless KILL_BACKGROUND_PROCESSES is granted.
            if (PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission(
                    android.Manifest.permission.KILL_BACKGROUND_PROCESSES)) {

                if (mRunningServices == null) {
                    mActivityManager.killBackgroundProcesses(packageName);
                    return;
                }
                for (ActivityManager.RunningServiceInfo info : mRunningServices) {
                    if (info.service.getPackageName().equals(packageName)) {
                        ServiceInfo service = mServiceCaches.get(info.service);
                        service = checkAndGetServiceInfo(info, service);

                        // Only exported services with no required permission are stopped; a
                        // failure to stop one is ignored so the loop goes on.
                        if (service != null
                                && service.permission == null
                                && service.exported) {
                            Intent intent = new Intent();
                            intent.setComponent(info.service);
                            try {
                                context.stopService(intent);
                            } catch (Exception e) {
                            }
                        }
                    }
                }

                // Kills the package's background processes after its services have been stopped.
                mActivityManager.killBackgroundProcesses(packageName);
            }
        }

        /**
         * Returns the cached info or looks it up; a failed lookup returns null and is not cached,
         * so it is retried on the next run.
         */
        private ServiceInfo checkAndGetServiceInfo(ActivityManager.RunningServiceInfo info, ServiceInfo service) {
            if (service == null) {
                try {
                    service = mPackageManager.getServiceInfo(info.service, 0);
                } catch (Throwable ignore) {
                }
                if (service != null) {
                    mServiceCaches.put(info.service, service);
                }
            }
            return service;
        }
    }
}
