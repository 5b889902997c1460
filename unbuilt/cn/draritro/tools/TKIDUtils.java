/*
 * Keeps one identifier string as two AES-encrypted copies, one in a file in the app's cache
 * directory and one under a shared folder on external storage, and keeps the copies in step.
 * getTKIDInfo reads both copies and prefers the cache copy; when only one exists, it writes that
 * value to the other place. saveTKIDInfo always writes the cache, but writes external storage only
 * when no copy can be read there. Both public methods are synchronized on the class, so reads and
 * repairs don't interleave. Most logging goes through log, which stays silent until setPrint
 * enables it.
 */
package cn.draritro.tools;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class TKIDUtils {

    /**
     * Shared static settings, changed only by setPrint; a null TAG falls back to "kkk_tools" when
     * logging.
     */
    private static String TAG;
    private static boolean isPrintLog;

    /**
     * 从/data/data/包名/cache/[fileName]文件中获取tkid
     * @param context 上下文
     * @param fileName tkid文件名
     * @return tkid
     */
    private static String get2AppCache(Context context, String fileName){
        //从/data/data/包名/cache/[fileName]文件中获取tkid
        String tkidCacheContent = FileUtils.get2AppCache(context, fileName);
        // Empty or missing content gives null. Otherwise the content is decrypted with the same
        // key the save methods encrypt with.
        if(!TextUtils.isEmpty(tkidCacheContent)){
            AesUtil aesUtil = new AesUtil();
            return aesUtil.getDesString(tkidCacheContent, "AES_KEY_PLACEHLD");
        }
        return null;
    }

    /**
     * 从sd/Android/data/3kwan/[fileName]文件中获取tkid
     * @param context 上下文
     * @param fileName tkid文件名
     * @return tkid
     */
    private static String get2SDCard(Context context, String fileName){
        // The external copy is read only when storage is mounted, read permission is held and the
        // file exists. Each failed check returns null, which getTKIDInfo treats as no copy there.
        if(!SDCardUtils.isMounted()){//sd卡不可用
            return null;
        }
        if(!FileUtils.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)){
            log("get sd tkid failed, no read sd card permission ");
            return null;
        }
        String filePath = Environment.getExternalStorageDirectory() + "/Android/data/3kwan/"+fileName;
        if(!new File(filePath).exists()){
            return null;
        }
        String tkidSDContent = FileUtils.readFile(filePath);
        if(!TextUtils.isEmpty(tkidSDContent)){
            AesUtil aesUtil = new AesUtil();
            return aesUtil.getDesString(tkidSDContent, "AES_KEY_PLACEHLD");
        }
        return null;
    }

    /**
     * 获取tkid
     * @param context 上下文
     * @return tkid，未获取到时返回""
     */


    public synchronized static String getTKIDInfo(Context context){

        String tkid = null;

        //从data/data/包名/cache/TKID_C.DAT 中获取tkid
        String tkidCache = get2AppCache(context, "TKID_C.DAT");
        //从sd/Android/data/3kwan/TKID_C.DAT 中获取tkid
        String tkidSDCard = get2SDCard(context, "TKID_C.DAT");

        // The four cases work out as follows. Both empty gives "". Both present gives the cache
        // copy, even when the two differ. Only external present copies it into the cache and
        // returns it. Only cache present copies it to external storage and returns it.
        if(TextUtils.isEmpty(tkidCache) && TextUtils.isEmpty(tkidSDCard)){//都是null,true没有获取到tkid
            log("tkidCache & tkidSDCard = null");

            tkid = "";// 数据中未保存该值
        }else{// tkidCache tkidSDCard 至少有一个不为空
            if((!TextUtils.isEmpty(tkidCache)) && (!TextUtils.isEmpty(tkidSDCard))){
                //tkidCache、tkidSDCard都不是null
                log("tkidCache & tkidSDCard not null, get tkidCache");
                log("tkidCache = "+tkidCache+"\ttkidSDCard ="+tkidSDCard);

                tkid = tkidCache;
            }else{
                if(TextUtils.isEmpty(tkidCache) && (!TextUtils.isEmpty(tkidSDCard))){

                    LogUtils.d("tkidCache is null, tkidSDCard not null");

                    //保存tkid到本地
                    saveTKIDInfo2AppCache(context,tkidSDCard);

                    tkid = tkidSDCard;
                }
                if((!TextUtils.isEmpty(tkidCache)) && TextUtils.isEmpty(tkidSDCard)){


                    log("tkidCache not null, tkidSDCard is null");

                    //保存tkid到sd
                    saveTKIDInfo2SDCard(context,tkidCache);

                    tkid = tkidCache;
                }
            }

            //仍未确定tkid时，优先取tkidCache
            if(tkid == null){
                log("tkidCache i& tkidSDCard not same, get tkidCache");
                if(tkidCache == null){//上面已经排除全null了，所以这里如果tkidCache是null,那么tkidSDCard就不是null
                    tkid = tkidSDCard;
                }else {
                    tkid = tkidCache;
                }
            }
        }
        // An empty result here means neither location held an id.
        log("gettkidInfo tkid = "+tkid);
        return tkid;
    }

    /**
     * 保存返回的结果到本地
     * @param context
     */
    public synchronized static void saveTKIDInfo(Context context, String masterId){
        // The cache copy is written whenever masterId is non-empty. The external copy is written
        // only if reading it back gives nothing, so an existing external value is kept even if it
        // differs. Any exception is swallowed, so callers get no sign of failure.
        try {
            //保存tkid到本地
            saveTKIDInfo2AppCache(context, masterId);
            //保存tkid到sd
            //保存外置sd 现在不一定有写权限
            if(TextUtils.isEmpty(get2SDCard(context, "TKID_C.DAT"))){
                //外置sd为空，说明外置sd可能不存在，或者写失败，那么就再写一次
                saveTKIDInfo2SDCard(context,masterId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 将tkid保存到 data/data/包名/cache/TKID_C.DAT 文件中
     * @param context
     * @param tkid
     */
    private static void saveTKIDInfo2AppCache(Context context, String tkid){
        // Empty ids are skipped, so an empty string never replaces a stored id; the value is
        // encrypted before it reaches the file.
        if(TextUtils.isEmpty(tkid))return;
        AesUtil aesUtil = new AesUtil();
        String enc = aesUtil.getEncString(tkid, "AES_KEY_PLACEHLD");
        FileUtils.write2AppCache(context, "TKID_C.DAT", enc);
    }

    /**
     * 将tkid保存到sd/Android/data/3kwan/TKID_C.DAT 文件中
     * @param context
     * @param tkid
     */
    private static void saveTKIDInfo2SDCard(Context context, String tkid){
        // A missing write permission is checked before the empty-id check; either one returns
        // without writing.
        if(!FileUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            log("save tkid failed, no write sd card permission ");
            return;
        }
        if(TextUtils.isEmpty(tkid)){
            return;
        }
        AesUtil aesUtil = new AesUtil();
        String enc = aesUtil.getEncString(tkid, "AES_KEY_PLACEHLD");
        String filePath = Environment.getExternalStorageDirectory() + "/Android/data/3kwan/TKID_C.DAT";
        FileUtils.writeStringToFile(enc, filePath, false, null);
    }


    /**
     * @param isPrintLog 是否打印日志
     * @param TAG        日志tag
     */

    public static void setPrint(boolean isPrintLog, String TAG) {
        // Affects every later log call from this class. Until setPrint is called, isPrintLog is
        // false and log prints nothing.
        TKIDUtils.isPrintLog = isPrintLog;
        TKIDUtils.TAG = TAG;
    }

    /**
     * @param msg 打印日志
     */

    private static void log(String msg) {
        if (isPrintLog) {
            Log.d(TAG == null ? "kkk_tools" : TAG, msg);
        }
    }
}
