/*
 * Wraps SharedPreferences in private mode. The calls without a file name all work on the one
 * default file, so an object saved there shares its key space with plain values; the typed save
 * and get calls work on any named file. Writes go out with apply, except the daily dialog record,
 * which uses commit.
 */
package cn.draritro.component.tools.file;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SharedPreferences behind K3FileHelper. The calls without a file name use "kkk_tools_data";
 * the others take the raw file name.
 */
public class SharedPrefsHelper {
    public static final String FILE_NAME = "kkk_tools_data";

    private SharedPrefsHelper() {
    }

    private static SharedPreferences sp(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void saveValue(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context, FILE_NAME).edit();
        // The value's runtime type picks the putter; any other type, null included, is stored as
        // its String.valueOf text, so a Double 1.5 becomes the string "1.5" and null becomes
        // "null".
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply updates memory at once and writes to disk in the background, so a later read in
        // the same process sees the value immediately.
        editor.apply();
    }

    /**
     * The default's type picks the getter; null for a null context or default, or a default of
     * another type.
     */
    public static Object getValue(Context context, String key, Object defValue) {
        if (context == null || defValue == null) {
            return null;
        }
        SharedPreferences sp = sp(context, FILE_NAME);
        // A default of another type than the key was saved with makes SharedPreferences throw
        // ClassCastException, so the Double 1.5 saved above can only be read back with a String
        // default.
        if (defValue instanceof String) {
            return sp.getString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        }
        return null;
    }

    public static void saveString(Context context, String spName, String key, String value) {
        sp(context, spName).edit().putString(key, value).apply();
    }

    public static void saveBoolean(Context context, String spName, String key, boolean value) {
        sp(context, spName).edit().putBoolean(key, value).apply();
    }

    public static void saveInt(Context context, String spName, String key, int value) {
        sp(context, spName).edit().putInt(key, value).apply();
    }

    public static void saveLong(Context context, String spName, String key, long value) {
        sp(context, spName).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String spName, String key, String defValue) {
        return sp(context, spName).getString(key, defValue);
    }

    public static boolean getBoolean(Context context, String spName, String key) {
        // A missing key reads as false; there is no caller-supplied default here.
        return sp(context, spName).getBoolean(key, false);
    }

    public static int getInt(Context context, String spName, String key, int defValue) {
        return sp(context, spName).getInt(key, defValue);
    }

    public static long getLong(Context context, String spName, String key, long defValue) {
        return sp(context, spName).getLong(key, defValue);
    }

    public static void removeKey(Context context, String spName, String key) {
        sp(context, spName).edit().remove(key).apply();
    }

    /**
     * Stores a Serializable object as Base64 of its serialized bytes.
     */
    public static void saveObject(Context context, String key, Object object) {
        // A null object fails this check too and throws IllegalArgumentException.
        if (!(object instanceof Serializable)) {
            throw new IllegalArgumentException("the obj must implement Serializable");
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            // Closing the ObjectOutputStream flushes its buffered bytes into baos before they are
            // read.
            oos.close();
            saveValue(context, key, Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Object getObject(Context context, String key) {
        // getString runs outside the try, so a key holding a non-string value throws
        // ClassCastException to the caller.
        String base64 = sp(context, FILE_NAME).getString(key, "");
        if (base64.isEmpty()) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(base64, Base64.DEFAULT)));
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void removeObject(Context context, String key) {
        removeKey(context, FILE_NAME, key);
    }

    public static void clearAll(Context context) {
        // Clears only the default file; files named in the typed calls keep their data.
        sp(context, FILE_NAME).edit().clear().apply();
    }

    public static boolean containsKey(Context context, String key) {
        return sp(context, FILE_NAME).contains(key);
    }

    /**
     * True the first time on each calendar day, which it then records for the dialog.
     */
    public static boolean shouldShowDialogToday(Activity activity, String dialogKey) {
        // Each dialog key gets its own preferences file named after it, with the last shown day
        // stored under "time".
        SharedPreferences sp = sp(activity, "app_dialog_show_time_by_" + dialogKey);
        // The day string uses the device's default time zone, so a new day begins at local
        // midnight.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        if (today.equals(sp.getString("time", null))) {
            return false;
        }
        // commit writes synchronously, so the day is on disk before true is returned; a second
        // call on the same day reads it back and returns false.
        sp.edit().putString("time", today).commit();
        return true;
    }
}
