/*
 * Small helpers for the SDK's file root and for reading a whole text file. Neither throws to
 * callers: the root directory is returned even if it could not be created, and reads return "" on
 * any problem.
 */
package com.tencent.ysdk.shell.libware.file;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

public class FileUtil {
    public static boolean isSDCardExistAndCanWrite() {
        // Requires both a mounted state and a writable root directory.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.getExternalStorageDirectory().canWrite();
    }

    /**
     * YSDK文件根目录：可写的外部存储优先，否则为应用files目录
     */
    public static String getCommonRootDir(Context context) {
        File dir = isSDCardExistAndCanWrite() ? new File(Environment.getExternalStorageDirectory(), "tencent/ysdk")
                : new File(context.getFilesDir(), "ysdk");
        // The mkdirs result is ignored, so the path comes back even when creation failed.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * 读取文本文件，不存在或失败时返回""
     */
    public static String read(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return "";
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // A single read into a buffer of the file's length; only the bytes actually read are
            // decoded.
            byte[] data = new byte[(int) file.length()];
            int n = in.read(data);
            // For an empty file, read returns -1, which max turns into 0, giving "". Surrounding
            // whitespace and newlines are trimmed.
            return new String(data, 0, Math.max(n, 0), StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            return "";
        } finally {
            Closer.closeStream(in);
        }
    }
}
