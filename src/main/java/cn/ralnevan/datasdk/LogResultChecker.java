/*
 * Turns status codes from the native log steps (init, open, write, flush) into a boolean and logs
 * a message for each. Each method returns true only for its success code, with init accepting two,
 * and logs every other code as an error, printing the raw number for codes it does not name.
 */
package cn.ralnevan.datasdk;

public final class LogResultChecker {


    /**
     * Both -1010 and -1020 count as success, differing only in the memory backing named in their
     * messages; every named failure breaks out to return false.
     */
    public static boolean checkInitResult(int code) {
        switch (code) {
            case -1010:
                //基于共享内存初始化
                SdkLog.logDebug("c init success, mmap内存");
                return true;
            case -1020:
                //基于堆内存初始化
                SdkLog.logDebug("c init success, 堆内存");
                return true;
            case -1030:
                SdkLog.logError("初始化失败，没有缓存");
                break;
            case -1040:
                SdkLog.logError("初始化失败，没有堆内存");
                break;
            case -1050:
                SdkLog.logError("初始化失败，初始化头失败");
                break;
            case -1061:
                SdkLog.logError("初始化失败，初始化公钥失败");
                break;
            case -1062:
                SdkLog.logError("初始化失败，公钥加密失败");
                break;
            case -1063:
                SdkLog.logError("初始化失败，base64失败");
                break;
            case -1064:
                SdkLog.logError("初始化失败，malloc分配失败");
                break;
            default:
                SdkLog.logError("初始化失败，code=" + code);
                break;
        }
        return false;
    }

    /**
     * Only -2010 is success; the named failures and any unknown code all return false.
     */
    public static boolean checkOpenResult(int code) {
        switch (code) {
            case -2010:
                SdkLog.logDebug("c open success");
                return true;
            case -2020:
                SdkLog.logError("打开文件，可变参数错误");
                break;
            case -2030:
                SdkLog.logError("打开文件zlib失败");
                break;
            case -2040:
                SdkLog.logError("打开文件malloc失败");
                break;
            case -2050:
                SdkLog.logError("打开文件没有初始化失败");
                break;
            case -2060:
                SdkLog.logError("打开文件头失败");
                break;
            default:
                SdkLog.logError("打开文件失败，code=" + code);
                break;

        }

        return false;
    }

    /**
     * Only -4010 is success; -4030 reports that the file has reached its maximum size.
     */
    public static boolean checkWriteResult(int code) {
        switch (code) {
            case -4010:
                SdkLog.logDebug("c write success");
                return true;
            case -4020:
                SdkLog.logError("写入失败，可变参数错误");
                break;
            case -4030:
                SdkLog.logError("写入失败，超过文件最大值");
                break;
            case -4040:
                SdkLog.logError("写入失败，malloc失败");
                break;
            case -4050:
                SdkLog.logError("写入头失败");
                break;
            default:
                SdkLog.logError("写入失败，code=" + code);
                break;
        }

        return false;
    }

    /**
     * Only -5010 is success; every other code logs an error and returns false.
     */
    public static boolean checkFlushResult(int code) {
        switch (code) {
            case -5010:
                SdkLog.logDebug("c flush success");
                return true;
            case -5020:
                SdkLog.logError("初始化失败，日志flush不成功");
                break;
            case -5030:
                SdkLog.logError("初始化失败，已经关闭flush日志");
                break;
            default:
                SdkLog.logError("flush日志失败，code=" + code);
                break;
        }

        return false;
    }

}
