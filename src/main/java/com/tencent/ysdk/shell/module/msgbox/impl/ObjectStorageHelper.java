/*
 * Saves objects with Java serialization to files named by the MD5 of the key, and reads them back.
 * Both methods synchronize on the class, so within this process a save and a read never
 * interleave. Failures are logged, and read then returns null.
 */
package com.tencent.ysdk.shell.module.msgbox.impl;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.encrypt.MD5;
import com.tencent.ysdk.shell.libware.file.Closer;
import com.tencent.ysdk.shell.libware.file.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 按键把可序列化对象存为应用files/ysdk_objects下的文件
 */
public class ObjectStorageHelper {
    private static final String TAG = "ObjectStorage";

    private static File file(String key) {
        File dir = new File(YSDKSystem.getInstance().getApplicationContext().getFilesDir(), "ysdk_objects");
        dir.mkdirs();
        // Hashing the key gives a fixed-length file name whatever characters the key holds. The
        // directory is created on every call.
        return new File(dir, MD5.toMD5(key));
    }

    public static synchronized void save(String key, Object value) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file(key)));
            out.writeObject(value);
        } catch (Exception e) {
            Logger.e(TAG, e);
        } finally {
            Closer.closeStream(out);
        }
    }

    public static synchronized Object read(String key) {
        File f = file(key);
        // A missing file returns null without logging, the same result as a failed read, so
        // callers cannot tell the two apart.
        if (!f.isFile()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(f));
            return in.readObject();
        } catch (Exception e) {
            Logger.e(TAG, e);
            return null;
        } finally {
            Closer.closeStream(in);
        }
    }
}
