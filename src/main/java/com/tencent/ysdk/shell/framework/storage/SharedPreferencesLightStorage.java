/*
 * Wraps an Android SharedPreferences as a key-value store that accepts only Integer, Boolean,
 * Float, String and Long values. Single writes go through writeInner, which asynchronously applies
 * or synchronously commits. Map writes are all-or-nothing in one editor. Reads fall back to the
 * caller's default when the key is absent. A null preferences object makes writes return false and
 * reads return defaults or an empty map.
 */
package com.tencent.ysdk.shell.framework.storage;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SharedPreferencesLightStorage implements ILightStorage {
    private SharedPreferences mSharedPreferences;

    public SharedPreferencesLightStorage(SharedPreferences sharedPreferences) {
        mSharedPreferences = sharedPreferences;
    }

    @Override
    public boolean write(String key, Object val) {
        return write(key, val, false);
    }

    /**
     * Shared by write and writeAndCommit; a null value is rejected before any editor is opened, so
     * nothing is written and false is returned.
     */
    private boolean write(String key, Object val, boolean isCommitMode) {
        boolean isWrite = false;
        if (null != mSharedPreferences && null != val) {
            isWrite = writeInner(key, val, isCommitMode);
        }

        return isWrite;
    }

    @Override
    public boolean writeAndCommit(String key, Object val) {
        return write(key, val, true);
    }

    @Override
    public <T> boolean writeMap(Map<String, T> map) {
        boolean isWritten = false;
        if (null == mSharedPreferences || null == map || map.isEmpty()) {
            return isWritten;
        }

        // One editor collects every entry so the whole map is saved by a single commit.
        Editor edit = mSharedPreferences.edit();
        Set<Map.Entry<String, T>> entrySet = map.entrySet();
        boolean isWrite = true;
        for (Map.Entry<String, T> entry : entrySet) {
            String tKey = entry.getKey();
            T tVal = entry.getValue();
            // A null or unsupported value returns false and ends the loop; the puts already made
            // are never committed, so nothing from the map is saved and the method returns false.
            isWrite = writeMapWithType(edit, tKey, tVal);

            if (!isWrite) {
                break;
            }
        }

        if (isWrite) {
            // Commit is synchronous, so the entries are on disk before the method reports true.
            edit.commit();
            isWritten = true;
        }
        return isWritten;
    }

    /**
     * Same type dispatch as writeInner, but it only stages the put on the caller's editor and
     * leaves saving to writeMap.
     */
    private <T> boolean writeMapWithType(Editor edit, String tKey, T tVal) {
        if (tVal instanceof Integer) {
            edit.putInt(tKey, (Integer) tVal);
        } else if (tVal instanceof Boolean) {
            edit.putBoolean(tKey, (Boolean) tVal);
        } else if (tVal instanceof Float) {
            edit.putFloat(tKey, (Float) tVal);
        } else if (tVal instanceof String) {
            edit.putString(tKey, (String) tVal);
        } else if (tVal instanceof Long) {
            edit.putLong(tKey, (Long) tVal);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public Map<String, ?> readAll() {
        if (null == mSharedPreferences) {
            // Returns a new empty map rather than null, so callers can iterate without a check.
            return new HashMap<String, Object>();
        }

        return mSharedPreferences.getAll();
    }

    @Override
    public String readString(String key, String defaultVal) {
        String val = defaultVal;
        // The contains check means a missing key returns defaultVal without asking the preferences
        // for it.
        if (null != mSharedPreferences && mSharedPreferences.contains(key)) {
            val = mSharedPreferences.getString(key, defaultVal);
        }

        return val;
    }

    @Override
    public Long readLong(String key, long defaultVal) {
        // The primitive default is boxed so the result can be returned as a Long; the other typed
        // reads do the same with their own types.
        Long val = defaultVal;
        if (null != mSharedPreferences && mSharedPreferences.contains(key)) {
            val = mSharedPreferences.getLong(key, defaultVal);
        }

        return val;
    }

    @Override
    public Integer readInt(String key, int defaultVal) {
        Integer val = defaultVal;
        if (null != mSharedPreferences && mSharedPreferences.contains(key)) {
            val = mSharedPreferences.getInt(key, defaultVal);
        }

        return val;
    }

    @Override
    public Boolean readBoolean(String key, boolean defaultVal) {
        Boolean val = defaultVal;
        if (null != mSharedPreferences && mSharedPreferences.contains(key)) {
            val = mSharedPreferences.getBoolean(key, defaultVal);
        }

        return val;
    }

    @Override
    public Float readFloat(String key, Float defaultVal) {
        Float val = defaultVal;
        if (null != mSharedPreferences && mSharedPreferences.contains(key)) {
            val = mSharedPreferences.getFloat(key, defaultVal);
        }

        return val;
    }

    @Override
    public boolean contains(String key) {
        boolean isContains = false;
        if (null != mSharedPreferences) {
            isContains = mSharedPreferences.contains(key);
        }
        return isContains;
    }

    /**
     * Chooses the put by the runtime type of val; any other type, for example a Double, leaves
     * isWrite false and the editor is dropped unsaved.
     */
    private boolean writeInner(String key, Object val, boolean isCommitMode) {
        Editor edit = mSharedPreferences.edit();
        boolean isWrite = true;
        if (val instanceof Integer) {
            edit.putInt(key, (Integer) val);
        } else if (val instanceof Boolean) {
            edit.putBoolean(key, (Boolean) val);
        } else if (val instanceof Float) {
            edit.putFloat(key, (Float) val);
        } else if (val instanceof String) {
            edit.putString(key, (String) val);
        } else if (val instanceof Long) {
            edit.putLong(key, (Long) val);
        } else {
            isWrite = false;
        }

        boolean result = false;
        if (!isWrite) {
            result = false;
        } else if (isCommitMode) {
            // Commit mode blocks until the write is stored, for callers that need it persisted
            // before they continue.
            edit.commit();
            result = true;
        } else {
            // Apply returns at once and stores in the background, and the method reports true
            // without waiting for the result.
            edit.apply();
            result = true;
        }
        return result;
    }

    @Override
    public void clear() {
        // Commits the clear synchronously, removing every key in this preferences file.
        mSharedPreferences.edit().clear().commit();
    }
}
