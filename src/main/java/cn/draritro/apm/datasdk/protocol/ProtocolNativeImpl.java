/*
 * Exposes a native local log store through the IDataStore methods. The library is loaded once when
 * the class initializes, and each method checks that load before calling its native function. Each
 * method catches UnsatisfiedLinkError, so a missing symbol only logs. The calls must run in order:
 * setDeviceIdWithType runs clog_init, and setDeviceId runs clog_open only after init has
 * succeeded. saveDeviceId (clog_write) and clearDeviceId (clog_flush) run only after open has
 * succeeded. The initialized and opened flags record that progress for each instance.
 */
package cn.draritro.apm.datasdk.protocol;

import android.text.TextUtils;

import cn.ralnevan.datasdk.IDataStore;
import cn.ralnevan.datasdk.LogResultChecker;
import cn.ralnevan.datasdk.SdkLog;

/**
 * 用于日志本地化存储
 */
public class ProtocolNativeImpl implements IDataStore {
    /**
     * Set once by the static block. While it is false, the methods log an error and return without
     * calling native code.
     */
    public static boolean nativeLoaded = false;

    // 此名字必须与库(.so)的文件名一致
    // clog_init 初始化日志
    // clog_open 打开文件
    // clog_write 写入一行日志
    // clog_flush 刷新日志
    // clog_get_log_path 获取日志路径
    // clog_delete_log 删除日志文件
    static {
        // Catching Throwable means a failed load leaves the class usable, with nativeLoaded false,
        // instead of failing class initialization.
        try {
            System.loadLibrary("ck3logan");
            nativeLoaded = true;
            SdkLog.logInfo("加载动态库成功");
        } catch (Throwable throwable) {
            SdkLog.logInfo("加载动态库异常，" + throwable.getMessage());
            throwable.printStackTrace();
            nativeLoaded = false;
        }

    }

    /**
     * Both flags come from LogResultChecker's verdict on the native return code. A failed init or
     * open leaves its flag false, and the next call tries again. Nothing here ever resets them.
     */
    public boolean initialized = false;
    public boolean opened = false;

    public ProtocolNativeImpl() {

    }

    public static boolean isNativeLoaded() {
        return nativeLoaded;
    }

    public static ProtocolNativeImpl instance;

    /**
     * Creates the instance lazily with double-checked locking on the class. The constructor is
     * public, so other instances, each with its own flags, can still be made.
     */
    public static ProtocolNativeImpl getInstance() {
        if (instance == null) {
            synchronized (ProtocolNativeImpl.class) {
                if (instance == null) {
                    instance = new ProtocolNativeImpl();

                }
            }
        }
        return instance;
    }

    @Override
    public void setDeviceIdWithType(String log_name, int overrider) {
        if (initialized) {
            return;
        }
        if (!isNativeLoaded()) {
            SdkLog.logError("调用init方法失败，动态库未加载成功");
            return;
        }
        try {
            int ans = clog_init(log_name, overrider);
            initialized = LogResultChecker.checkInitResult(ans);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            SdkLog.logError("jni找不到对应C函数clog_init");
        }
    }

    @Override
    public void saveDeviceId(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (!isNativeLoaded()) {
            SdkLog.logError("调用write方法失败，动态库未加载成功");
            return;
        }
        if (!opened) {
            SdkLog.logError("调用write方法失败，未调用clog_open打开文件");
            return;
        }

        try {
            int ans = clog_write(content);
            LogResultChecker.checkWriteResult(ans);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            SdkLog.logError("jni找不到对应C函数clog_write");
        }
    }

    @Override
    public int getStoreVersion() {
        if (!isNativeLoaded()) {
            SdkLog.logError("调用getLogFileSize方法失败，动态库未加载成功");
            return 0;
        }
        try {
            return clog_get_log_file_size();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            SdkLog.logError("jni找不到对应C函数clog_delete_log");
        }
        return 0;
    }

    @Override
    public void flushStore() {
        if (!isNativeLoaded()) {
            SdkLog.logError("调用deleteLog方法失败，动态库未加载成功");
            return;
        }
        try {
            clog_delete_log();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            SdkLog.logError("jni找不到对应C函数clog_delete_log");
        }
    }

    @Override
    public void setDeviceId(String filePath) {
        if (!isNativeLoaded()) {
            SdkLog.logError("调用open方法失败，动态库未加载成功");
            return;
        }
        if (!initialized) {
            SdkLog.logError("调用open方法失败，调用clog_init未成功");
            return;
        }
        if (opened) {
            return;
        }
        try {
            int ans = clog_open(filePath);
            opened = LogResultChecker.checkOpenResult(ans);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            SdkLog.logError("jni找不到对应C函数clog_init");
        }
    }

    @Override
    public void clearDeviceId() {
        if (!isNativeLoaded()) {
            SdkLog.logError("调用flush方法失败，动态库未加载成功");
            return;
        }
        if (!opened) {
            SdkLog.logError("调用flush方法失败，未调用clog_open打开文件");
            return;
        }
        try {
            int ans = clog_flush();
            LogResultChecker.checkFlushResult(ans);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            SdkLog.logError("jni找不到对应C函数clog_flush");
        }
    }

    @Override
    public String getDeviceId() {
        if (!isNativeLoaded()) {
            SdkLog.logError("调用getLogPath方法失败，动态库未加载成功");
            return null;
        }
        try {
            return clog_get_log_path();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            SdkLog.logError("jni找不到对应C函数clog_get_log_path");
        }
        return null;
    }

    /**
     * JNI binds each native method to an exported library function by class and method name, so
     * these names must match the library.
     */
    private native int clog_init(String log_name, int overrider);

    private native int clog_open(String file_name);

    private native int clog_write(String content);

    private native int clog_flush();

    private native String clog_get_log_path();

    private native String clog_delete_log();

    private native int clog_get_log_file_size();
}
