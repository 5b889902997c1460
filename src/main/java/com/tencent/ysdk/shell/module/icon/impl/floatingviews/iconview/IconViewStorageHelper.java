/*
 * Persists per-account floating icon state (x/y position, close count and close-tip mode) through
 * ObjectStorageHelper. Each key is a fixed prefix with the openId appended, so accounts never
 * share entries. Reads fall back to a default whenever the stored object is missing or is not an
 * Integer.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import com.tencent.ysdk.shell.module.msgbox.impl.ObjectStorageHelper;

/**
 * 悬浮图标位置数据存储辅助类
 *
 */
public class IconViewStorageHelper {

    private static final String TAG = IconViewStorageHelper.class.getSimpleName();

    private static final String ICON_TAG = "YSDK_ICON_VIEW";
    private static final String TAG_ICON_CLOSE_COUNT = "YSDK_ICON_CLOSE_COUNT";
    private static final String TAG_ICON_NO_MORE_TIPS = "YSDK_ICON_CLOSE_NO_MORE_TIPS";
    /**
     * Keys look like "YSDK_ICON_VIEW_X" + openId; a null openId is appended as the text "null".
     */
    private static final String LOCATION_X_TAG = ICON_TAG + "_X";
    private static final String LOCATION_Y_TAG = ICON_TAG + "_Y";

    private IconViewStorageHelper() {
    }

    /**
     * The coordinates are stored as two independent entries, one per axis.
     */
    public static void updateIconViewLocation(String openId, int x, int y) {
        saveLocationInStorage(LOCATION_X_TAG + openId, x);
        saveLocationInStorage(LOCATION_Y_TAG + openId, y);
    }

    public static int getLocationXFromStorage(String openId) {
        return readLocationFromStorage(LOCATION_X_TAG + openId);
    }

    public static int getLocationYFromStorage(String openId) {
        return readLocationFromStorage(LOCATION_Y_TAG + openId);
    }

    private static int readLocationFromStorage(String key) {
        Object cache = ObjectStorageHelper.read(key);
        // -1 marks a missing value, so callers cannot tell it apart from a stored -1.
        if (!(cache instanceof Integer)) {
            return -1;
        }
        return (Integer) cache;
    }

    private static void saveLocationInStorage(String key, int location) {
        ObjectStorageHelper.save(key, location);
    }

    public static int getIconCloseCount(String openId) {
        Object cache = ObjectStorageHelper.read(TAG_ICON_CLOSE_COUNT + openId);
        // 0 is the default, meaning no closes have been recorded.
        if (!(cache instanceof Integer)) {
            return 0;
        }
        return (Integer)cache;
    }

    public static void saveIconCloseCount(String openId, int count) {
        ObjectStorageHelper.save(TAG_ICON_CLOSE_COUNT + openId, count);
    }

    public static int getIconCloseTipMode(String openId) {
        Object cache = ObjectStorageHelper.read(TAG_ICON_NO_MORE_TIPS + openId);
        // -1 is returned when no tip mode has been stored yet.
        if (!(cache instanceof Integer)) {
            return -1;
        }

        return (Integer)cache;
    }

    public static void saveIconTipsMode(String openId, int mode) {
        ObjectStorageHelper.save(TAG_ICON_NO_MORE_TIPS + openId, mode);
    }
}
