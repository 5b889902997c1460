/*
 * Computes the MD5 of an APK's manifest. The file is opened as a zip, META-INF/MANIFEST.MF is
 * looked up, and its bytes go through MD5.getInputStreamMd5. A missing file, a missing entry or an
 * I/O error yields "" instead of an exception.
 */
package com.tencent.ysdk.shell.libware.apk;

import com.tencent.ysdk.shell.libware.file.Closer;
import com.tencent.ysdk.shell.libware.encrypt.MD5;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * MD5基于zip包中manifest文件生成
 */
public class ManifestMd5Generator {
    public static String getMd5(String apkPath) {
        String md5 = "";
        ZipFile zipFile = null;
        InputStream is = null;
        try {
            zipFile = new ZipFile(apkPath);

            File tf = new File(apkPath);
            if (!tf.exists()) {
                return md5;
            }
            // The backslash form is tried second so an entry stored with that separator is still
            // found.
            ZipEntry manifestEntry = zipFile.getEntry("META-INF/MANIFEST.MF");
            if (manifestEntry == null) {
                manifestEntry = zipFile.getEntry("META-INF\\MANIFEST.MF");
            }
            if (manifestEntry == null) {
                return md5;
            }

            is = new BufferedInputStream(zipFile.getInputStream(manifestEntry));
            md5 = MD5.getInputStreamMd5(is);
        } catch (IOException e) {
        } finally {
            // Stream and zip are closed on every path, including the early returns; close errors
            // are ignored.
            Closer.closeStream(is);
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                }
            }
        }
        return md5;
    }
}
