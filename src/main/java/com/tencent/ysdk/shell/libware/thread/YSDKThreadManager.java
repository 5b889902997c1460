/*
 * Shared entry point for running work. start hands tasks to a cached pool that reuses idle threads
 * or creates new ones. The UI methods post to a Handler on the main looper. getLooper returns
 * either the main looper or one background HandlerThread that is started lazily.
 */
package com.tencent.ysdk.shell.libware.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程管理：0为UI线程，1为后台线程
 */
public class YSDKThreadManager {
    public static final int LOOPER_TYPE_UI = 0;
    public static final int LOOPER_TYPE_BG = 1;
    private static volatile YSDKThreadManager instance;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final Handler mUIHandler = new Handler(Looper.getMainLooper());
    private HandlerThread mBgThread;

    public static YSDKThreadManager getInstance() {
        // Double-checked locking on a volatile field creates the instance once, even under
        // concurrent first calls.
        if (instance == null) {
            synchronized (YSDKThreadManager.class) {
                if (instance == null) {
                    instance = new YSDKThreadManager();
                }
            }
        }
        return instance;
    }

    public synchronized Looper getLooper(int type) {
        if (type == LOOPER_TYPE_BG) {
            // Because the method is synchronized, the background thread starts at most once; its
            // getLooper waits until that looper is ready. Any type other than 1 gets the main
            // looper.
            if (mBgThread == null) {
                mBgThread = new HandlerThread("ysdk_bg");
                mBgThread.start();
            }
            return mBgThread.getLooper();
        }
        return Looper.getMainLooper();
    }

    public void start(Runnable runnable) {
        mExecutor.execute(runnable);
    }

    public void runOnUIThread(Runnable runnable) {
        mUIHandler.post(runnable);
    }

    public void postDelayOnUIThread(Runnable runnable, long delay) {
        mUIHandler.postDelayed(runnable, delay);
    }
}
