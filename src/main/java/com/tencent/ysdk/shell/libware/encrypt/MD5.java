/*
 * Computes MD5 digests as 32 lowercase hex characters for a string, a stream or a file. Every
 * method catches its errors and returns "", so "" is the only failure signal.
 */
package com.tencent.ysdk.shell.libware.encrypt;

import com.tencent.ysdk.shell.libware.file.Closer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5 {
    public static String toMD5(String source) {
        if (source == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // String input is hashed as its UTF-8 bytes.
            return HexUtils.bytes2HexStr(md.digest(source.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getInputStreamMd5(InputStream in) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            // Reads until read reports end of stream; the stream is not closed here, so the caller
            // owns it.
            for (int n; (n = in.read(buf)) > 0; ) {
                md.update(buf, 0, n);
            }
            return HexUtils.bytes2HexStr(md.digest());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getFileMD5(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // A missing or unreadable file throws in the constructor and gives "". The finally
            // block closes the stream in every case, and Closer skips the null left when opening
            // failed.
            return getInputStreamMd5(in);
        } catch (Exception e) {
            return "";
        } finally {
            Closer.closeStream(in);
        }
    }
}
