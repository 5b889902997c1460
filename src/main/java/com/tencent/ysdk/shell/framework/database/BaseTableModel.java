/*
 * Helpers for subclasses to build ContentValues and read Cursor columns, with an encrypt-on-write
 * and decrypt-on-read pair for sensitive string columns. Null strings never reach the database as
 * null, and missing columns read back as "" or 0 rather than throwing.
 */
package com.tencent.ysdk.shell.framework.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Base64;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.encrypt.MD5;
import com.tencent.ysdk.shell.libware.file.Logger;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 表操作基类：En/Des列以AES加密后Base64存储，密钥由应用包名导出
 */
public class BaseTableModel {
    private static final String TAG = "YSDK_DB";

    protected static void putValues(ContentValues cv, String key, String value) {
        // null is stored as "", so later reads see an empty string instead of SQL NULL.
        cv.put(key, value == null ? "" : value);
    }

    protected static void putValues(ContentValues cv, String key, int value) {
        cv.put(key, value);
    }

    protected static void putValues(ContentValues cv, String key, long value) {
        cv.put(key, value);
    }

    protected static void putEnValues(ContentValues cv, String key, String value) {
        cv.put(key, crypt(Cipher.ENCRYPT_MODE, value == null ? "" : value));
    }

    protected static String getStringByName(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // An absent column gives "", but a SQL NULL value still comes back as null from getString.
        return index < 0 ? "" : cursor.getString(index);
    }

    protected static String getDesStringByName(Cursor cursor, String column) {
        String value = getStringByName(cursor, column);
        // Empty or null stored text skips decryption and yields "".
        return value == null || value.length() == 0 ? "" : crypt(Cipher.DECRYPT_MODE, value);
    }

    protected static long getLongByName(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getLong(index);
    }

    protected static int deleteAll(BaseDBHelper helper, String table) {
        return helper.delete(table, null, null);
    }

    private static String crypt(int mode, String value) {
        try {
            // The key is the first 16 hex characters of the MD5 of the package name, taken as
            // UTF-8 bytes, which gives a 16-byte AES-128 key; the same bytes serve as the IV. Rows
            // written under another package name therefore cannot be decrypted here.
            byte[] key = MD5.toMD5(YSDKSystem.getInstance().getApplicationContext().getPackageName())
                    .substring(0, 16).getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            if (mode == Cipher.ENCRYPT_MODE) {
                // NO_WRAP keeps the Base64 on one line, and decoding uses the same flag.
                return Base64.encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            }
            return new String(cipher.doFinal(Base64.decode(value, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.e(TAG, e);
            // Any failure, including bad Base64 or bad padding, returns "", which callers cannot
            // tell apart from an empty value.
            return "";
        }
    }
}
