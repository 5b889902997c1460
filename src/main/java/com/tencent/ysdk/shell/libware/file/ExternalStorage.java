/*
 * Finds removable SD cards by reading the SECONDARY_STORAGE environment variable and keeps only
 * entries that are mounted directories. The size methods sum StatFs figures over that list, so
 * with the variable unset both return 0.
 */
package com.tencent.ysdk.shell.libware.file;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 可移除的外部SD卡
 */
public class ExternalStorage {
    public static List<String> getExternalSDCardPaths() {
        List<String> paths = new ArrayList<String>();
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (secondary != null) {
            // Entries are split on File.pathSeparator, which is ":" on Android, so
            // "/storage/sdcard1:/storage/usbotg" yields two candidates checked one by one.
            for (String path : secondary.split(File.pathSeparator)) {
                File dir = new File(path);
                if (dir.isDirectory() && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
                    paths.add(path);
                }
            }
        }
        return paths;
    }

    public static long getAvailableExternalSdCardSize() {
        long size = 0;
        for (String path : getExternalSDCardPaths()) {
            // Sizes are in bytes, summed across all cards found.
            size += new StatFs(path).getAvailableBytes();
        }
        return size;
    }

    public static long getTotalExternalSdCardSize() {
        long size = 0;
        for (String path : getExternalSDCardPaths()) {
            size += new StatFs(path).getTotalBytes();
        }
        return size;
    }
}
