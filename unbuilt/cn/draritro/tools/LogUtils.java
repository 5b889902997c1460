/*
 * Wraps android.util.Log and also appends every message to a log file in a TAG-named directory on
 * the SD card path. The public level methods d, i, w and e normalise empty content, build a tag
 * from the calling stack frame, and hand off to printLog. printLog writes to Logcat by level; when
 * isWrite is set, it can RSA-encrypt and Base64-encode the message with the embedded public key
 * before writeToFile appends one GBK line. The static flags are shared mutable state, read on
 * every call. readFileByDecrypt reverses that line format by splitting on "--" and "->" and
 * decrypting each entry with a private key read from the app's assets.
 */
package cn.draritro.tools;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.draritro.tools.encryption.Base64Utils;
import cn.draritro.tools.encryption.RSAUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 打印日志的封装类
 */
public class LogUtils {
    /**
     * Also names the log directory, which is read only once in the static initializer, so a later
     * change alters getTag prefixes but not the file path.
     */
    public static String TAG = "kkk_tools";           // 默认的log tag
    /**
     * Base64 key text passed to RSAUtils.loadPublicKey on every file write while useEncypt is set.
     */
    public static String PUBLICKEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAr9dYpfYZhU6LPzbFZu1cKGXB2MQ2Xbc2h++Kd0PfInlb5AnYvSKuVk0EJzuhihmEkXyxtm7Au7BVnhvnJDcj40aIrdEfXgj8muXTMN+pPxN+c+9DTv/T3WMFe7hQu73XHwEJWQC+m489CBoxfHsPUfnSsasCvNCr/PjpwV4uQse4WWHd28bJ0HnDHylvODzLVtuh4rRSorjGwYOuBfWGcqbzf/svyPO74MUHziWycB7XgxRDSCIkVMrA9VfEKZbR/2Ups2PhQSjw1+HZKXe7ZcL4DMdTylmT0BICOX04xPXxhGW+gosZv0/GqrcB4K7qlacTS7GMy+P2PPzC6TxuvQIDAQAB";
    /**
     * Gates only debug-level Logcat output; the w, e and i calls always reach Logcat.
     */
    public static boolean LOG_ON = false;              // 是否在控制台打印debug日志
    public static boolean useEncypt = true;		// 如果useEncypt == "true", 写入文件的log会先加密
    public static boolean isWrite = true;		// 如果isWrite == "true", 会把log写到文件     
    /**
     * Set once, when the class loads.
     */
    private static String logFilePath;

    static {
        // The SD card path and TAG are joined with no separator added, and the directory is
        // created before any write needs it.
        String sdCardPath = SDCardUtils.getSDCardPath();
        File file = new File(sdCardPath + TAG);
        if (!file.exists())
            file.mkdirs();
        logFilePath = sdCardPath + TAG + "/log.txt";
    }

    private LogUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    private static File getLogFile() {
        File file = new File(logFilePath);
        try {
            // length() is in bytes, so dividing by 1024 gives KB, and the limit 10240 KB is 10 MB;
            // an 11 MB file (11264 KB) is deleted and recreated empty, which drops every earlier
            // entry.
            if (file.exists()) {    // 如果日志文件大于10M则删除后重新创建
                long logsize = file.length() / 1024;
                if (logsize > 1024 * 10)
                    file.delete();
                else
                    return file;
                // Reached only after the oversized file has been deleted.
                file = new File(logFilePath);
            }
            // Does nothing if the file already exists; an IOException returns null, and
            // writeToFile treats that as a reason to skip the write.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /**
     * Renders the full stack trace into a String; if writing or closing fails, a fixed fallback
     * message replaces the trace.
     */
    private static String stackTraceToString(Exception e) {
        StringWriter stringWriter = null;
        PrintWriter printWriter = null;
        String stack = null;
        try {
            stringWriter = new StringWriter();
            printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
            printWriter.flush();
            stringWriter.flush();
            stack = stringWriter.toString();
        } catch (Exception ex) {
            stack = "无法将错误信息转为string";
        } finally {
            try {
                if (stringWriter != null) stringWriter.close();
                if (printWriter != null) printWriter.close();
            } catch (IOException e1) {
                stack = "无法关闭<将错误信息转换string>的数据流";
            }
        }
        return stack;
    }

    /**
     * 统一由该方法打印日志.
     *
     * @param level 日志级别
     * @param tag   当前tag
     * @param msg   信息
     */
    private static void printLog(int level, String tag, String msg) {

        // 在Logcat 里输出
        switch (level) {
            // Levels are 0 debug, 1 warn, 2 error and 3 info; any other value skips Logcat but
            // still reaches the file.
            case 0:
                if (LOG_ON) {
                    Log.d(tag, msg);
                }
                break;
            case 1:
                Log.w(tag, msg);
                break;
            case 2:
                Log.e(tag, msg);
                break;
            case 3:
                Log.i(tag, msg);
                break;
        }

        // 在文件中输出
        if (isWrite) {
            // If loading the key or encrypting fails, the exception is caught and msg stays
            // plaintext, so that line is written unencrypted.
            if (useEncypt) {            // 是否使用加密继续后面的逻辑
                try {
                    PublicKey publicKeys = RSAUtils.loadPublicKey(PUBLICKEY);               // 获取公钥
                    // Encrypts msg.getBytes() in the platform default charset, and the Base64 text
                    // replaces msg for the file line.
                    msg = Base64Utils.encode(RSAUtils.encryptByPublicKeyForSpilt(msg.getBytes(), publicKeys.getEncoded()));
                } catch (Exception e) {
                    Log.e(TAG, "LogUtils class printLog method: Failed load public key!");
                }
            }
            writeToFile(tag, msg);
        }
    }

    /**
     * 输出日志信息到文件.
     *
     * @param tag log标签
     * @param msg log信息
     */
    private static void writeToFile(String tag, String msg) {
        // Each line is "--", the timestamp, a space, the tag, ":->" and the message;
        // readFileByDecrypt depends on the "--" and "->" markers.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.CHINA);
        String sysTime = sdf.format(Calendar.getInstance().getTime());
        StringBuilder build = new StringBuilder();
        build.append("--").append(sysTime).append(" ").append(tag).append(":->").append(msg);

        // Called on every write, so the 10 MB size check runs each time.
        File file = getLogFile();
        if (file == null)
            return;
        try {
            // Opens the file in append mode with GBK encoding for each line; any exception is
            // swallowed and that line is lost.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(file, true), Charset.forName("gbk"));
            BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);
            bufferedWriter.append(build.toString());
            bufferedWriter.newLine();
            bufferedWriter.flush();
            bufferedWriter.close();
        } catch (Exception e) {
        }
    }


    public static void d(String content) {
        // Null and empty content both become "", so printLog never gets a null message.
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        printLog(0, getTag(), content);
    }

    public static void d(String tag, String content) {
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        printLog(0, tag, content);
    }

    /**
     * Logs the exception's stack trace at error level.
     */
    public static void e(Exception e) {
        String content = stackTraceToString(e);
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        printLog(2, getTag(), content);
    }

    public static void e(String content) {
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        printLog(2, getTag(), content);
    }

    /**
     * Frame index 4 is counted to step past the stack-walking calls, getTag itself and the level
     * method such as d, so the caller is correct only when getTag is reached through a level
     * method; a direct call names a different frame.
     */
    public static String getTag() {
        // 通过调用栈找到打印日志的类名，方法名，和代码的行号
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        String logTag = caller.getClassName();
        logTag = logTag.substring(logTag.lastIndexOf(".") + 1);
        logTag = String.format("%s.%s(L:%d)", logTag, caller.getMethodName(), caller.getLineNumber());
        if (!TextUtils.isEmpty(TAG)) {
            logTag = TAG + ":" + logTag;
        }
        return logTag;
    }

    public static void i(String content) {
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        printLog(3, getTag(), content);
    }

    public static String readFile() {
        // Goes through getLogFile, so a log over 10 MB is deleted and recreated before it is read,
        // and the result is empty.
        return FileUtils.readFile(getLogFile().getAbsolutePath());
    }

    public static String readFileByDecrypt(Context context) {
        String content = readFile();
        StringBuilder builder = new StringBuilder();
        // Each entry starts with "--", so the piece before the first marker is empty and is
        // skipped.
        String[] contents1 = content.split("--");
        for (String content1 : contents1) {
            Log.d(TAG, "content1 = " + content1);
            if (TextUtils.isEmpty(content1))
                continue;
            // The part before "->" is the timestamp and tag ending in ':', and the part after it
            // is the Base64 ciphertext.
            String[] contents = content1.split("->");
            String timeAndTag = contents[0];
            String pass = contents[1];
            Log.d(TAG, "加密的内容：" + pass);
            byte[] decode = null;
            try {
                decode = Base64Utils.decode(pass);
                // Re-reads and reloads the private key from the asset file for every entry.
                String privateKeys = FileUtils.readFileFromAssets(context, "rsa_private_key.pem");
                PrivateKey privateKey = RSAUtils.loadPrivateKey(privateKeys);
                pass = new String(RSAUtils.decryptByPrivateKey(decode, privateKey.getEncoded()));
                Log.d(TAG, "解密的内容：" + pass);
                builder.append(timeAndTag);
                builder.append("->");
                builder.append(pass);
                builder.append("\r\n");
            } catch (Exception e) {
                // An entry that fails to decode or decrypt is left out of the returned text.
                Log.e(TAG, "LogUtils class printLog method: Failed load public key!");
            }
        }
        return builder.toString();
    }

    public static void w(String content) {
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        // Warning level always goes to Logcat, whatever LOG_ON is set to.
        printLog(1, getTag(), content);
    }
}
