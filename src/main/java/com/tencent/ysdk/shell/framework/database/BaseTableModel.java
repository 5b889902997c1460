package com.tencent.ysdk.shell.framework.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Base64;

import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.AppSharePreferenceMgr;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 表操作基类：En/Des列以AES加密后Base64存储（随机IV在前），密钥为首次使用时随机生成并存于应用私有的SharedPreferences
 */
public class BaseTableModel {
    private static final String TAG = "YSDK_DB";
    private static final String DB_KEY = "ysdk_db_key";
    private static final SecureRandom RANDOM = new SecureRandom();

    protected static void putValues(ContentValues cv, String key, String value) {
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
        return index < 0 ? "" : cursor.getString(index);
    }

    protected static String getDesStringByName(Cursor cursor, String column) {
        String value = getStringByName(cursor, column);
        return value == null || value.length() == 0 ? "" : crypt(Cipher.DECRYPT_MODE, value);
    }

    protected static long getLongByName(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getLong(index);
    }

    protected static int deleteAll(BaseDBHelper helper, String table) {
        return helper.delete(table, null, null);
    }

    private static synchronized byte[] dbKey() {
        String saved = (String) AppSharePreferenceMgr.get(DB_KEY, "");
        if (saved.length() == 0) {
            byte[] fresh = new byte[16];
            RANDOM.nextBytes(fresh);
            saved = Base64.encodeToString(fresh, Base64.NO_WRAP);
            AppSharePreferenceMgr.put(DB_KEY, saved);
        }
        return Base64.decode(saved, Base64.NO_WRAP);
    }

    private static String crypt(int mode, String value) {
        try {
            SecretKeySpec key = new SecretKeySpec(dbKey(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            if (mode == Cipher.ENCRYPT_MODE) {
                byte[] iv = new byte[16];
                RANDOM.nextBytes(iv);
                cipher.init(mode, key, new IvParameterSpec(iv));
                byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
                byte[] stored = new byte[iv.length + sealed.length];
                System.arraycopy(iv, 0, stored, 0, iv.length);
                System.arraycopy(sealed, 0, stored, iv.length, sealed.length);
                return Base64.encodeToString(stored, Base64.NO_WRAP);
            }
            byte[] stored = Base64.decode(value, Base64.NO_WRAP);
            cipher.init(mode, key, new IvParameterSpec(stored, 0, 16));
            return new String(cipher.doFinal(stored, 16, stored.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.e(TAG, e);
            return "";
        }
    }
}
