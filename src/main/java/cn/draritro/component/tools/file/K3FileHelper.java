/*
 * Gathers app-information and preference-storage calls behind one static entry point. Each
 * delegating method forwards its arguments unchanged to AppInfoHelper or SharedPrefsHelper and
 * returns that helper's result, so behaviour on null or missing input is whatever those helpers
 * do. The getKKK_ methods need no helper and only return fixed strings. The class keeps no state
 * of its own and needs no call order.
 */
package cn.draritro.component.tools.file;

import android.app.Activity;
import android.content.Context;

import java.io.File;

public class K3FileHelper {
    /**
     * Private so the class is used only through its static methods.
     */
    private K3FileHelper() {
    }

    public static boolean getCopyRightFlag(Context context) {
        return AppInfoHelper.getCopyRightFlag(context);
    }

    public static String getSignature(Context context) {
        return AppInfoHelper.getSignature(context);
    }

    public static String getAppName(Context context) {
        return AppInfoHelper.getAppName(context);
    }

    public static String getGameVersion(Context context) {
        return AppInfoHelper.getGameVersion(context);
    }

    public static String[] getPermissions(Context context) {
        return AppInfoHelper.getPermissions(context);
    }

    public static String getPackageName(Context context) {
        return AppInfoHelper.getPackageName(context);
    }

    public static int getVersionCode(Context context) {
        return AppInfoHelper.getVersionCode(context);
    }

    /**
     * Same lookup, but with an explicit package name passed through instead of relying on the
     * context's own.
     */
    public static int getVersionCode(Context context, String packageName) {
        return AppInfoHelper.getVersionCode(context, packageName);
    }

    /**
     * Two install entry points that only forward: this one takes a path string, installPackage
     * takes a File.
     */
    public static void installApk(Context context, String filePath) {
        AppInfoHelper.installApk(context, filePath);
    }

    public static void installPackage(Context context, File file) {
        AppInfoHelper.installPackage(context, file);
    }

    public static String getProcessName(Context context) {
        return AppInfoHelper.getProcessName(context);
    }

    public static boolean isPackageInstalled(Context context, String pckg) {
        return AppInfoHelper.isPackageInstalled(context, pckg);
    }

    /**
     * Unlike the other key getters, this value is lower-case and is not the method's suffix copied
     * verbatim, so code that stores or compares it must use this exact string.
     */
    public static String getKKK_USER_MOVE() {
        return "kkk_user_move";
    }

    public static String getKKK_REAL_NAME_DIALOG() {
        return "KKK_REAL_NAME_DIALOG";
    }

    public static String getKKK_PAY_LIMIT_DIALOG() {
        return "KKK_PAY_LIMIT_DIALOG";
    }

    public static String getKKK_BIND_PHONE_DIALOG() {
        return "KKK_BIND_PHONE_DIALOG";
    }

    public static String getKKK_FUSE_REAL_NAME_DIALOG() {
        return "KKK_FUSE_REAL_NAME_DIALOG";
    }

    public static String getKKK_AFTER_INIT_DIALOG() {
        return "KKK_AFTER_INIT_DIALOG";
    }

    public static String getKKK_AFTER_LOGIN_DIALOG() {
        return "KKK_AFTER_LOGIN_DIALOG";
    }

    public static String getKKK_UPDATE_DIALOG() {
        return "KKK_UPDATE_DIALOG";
    }

    public static String getKKK_FUSE_LOGIN_TIPS_DIALOG() {
        return "KKK_FUSE_LOGIN_TIPS_DIALOG";
    }

    public static String getKKK_FUSE_LOGIN_PARENT_DIALOG() {
        return "KKK_FUSE_LOGIN_PARENT_DIALOG";
    }

    // 共享文件相关操作
    public static void setData(Context context, String filedKey, Object value) {
        // setData and getData take an Object and no preference-file name, unlike the typed Sp
        // methods below; which file and stored type are used is left to SharedPrefsHelper.
        SharedPrefsHelper.saveValue(context, filedKey, value);
    }

    public static Object getData(Context context, String filedKey, Object defValue) {
        return SharedPrefsHelper.getValue(context, filedKey, defValue);
    }

    public static void setStringToSp(Context context, String spName, String key, String value) {
        SharedPrefsHelper.saveString(context, spName, key, value);
    }

    public static String getStringFromSp(Context context, String spName, String key,
            String defValue) {
        return SharedPrefsHelper.getString(context, spName, key, defValue);
    }

    /**
     * Overload that passes null as the default value.
     */
    public static String getStringFromSp(Context context, String spName, String key) {
        return SharedPrefsHelper.getString(context, spName, key, null);
    }

    public static void setBoolToSp(Context context, String spName, String key, boolean value) {
        SharedPrefsHelper.saveBoolean(context, spName, key, value);
    }

    /**
     * There is no overload with a default value here, so the fallback is whatever
     * SharedPrefsHelper.getBoolean uses.
     */
    public static boolean getBoolFromSp(Context context, String spName, String key) {
        return SharedPrefsHelper.getBoolean(context, spName, key);
    }

    public static void setIntToSp(Context context, String spName, String key, int value) {
        SharedPrefsHelper.saveInt(context, spName, key, value);
    }

    public static int getIntFromSp(Context context, String spName, String key, int defValue) {
        return SharedPrefsHelper.getInt(context, spName, key, defValue);
    }

    /**
     * Overload that passes 0 as the default value.
     */
    public static int getIntFromSp(Context context, String spName, String key) {
        return SharedPrefsHelper.getInt(context, spName, key, 0);
    }

    public static void setLongToSp(Context context, String spName, String key, long value) {
        SharedPrefsHelper.saveLong(context, spName, key, value);
    }

    public static long getLongFromSp(Context context, String spName, String key, long defValue) {
        return SharedPrefsHelper.getLong(context, spName, key, defValue);
    }

    /**
     * Overload that passes 0L as the default value.
     */
    public static long getLongFromSp(Context context, String spName, String key) {
        return SharedPrefsHelper.getLong(context, spName, key, 0L);
    }

    /**
     * The three-argument remove deletes a key from the named file through removeKey. The
     * two-argument remove goes to removeObject, matching the saveObject and getObject calls made
     * by setBean and getBean, so choose the overload by how the value was stored.
     */
    public static void remove(Context context, String spName, String key) {
        SharedPrefsHelper.removeKey(context, spName, key);
    }

    public static void setBean(Context context, String key, Object object) {
        SharedPrefsHelper.saveObject(context, key, object);
    }

    public static Object getBean(Context context, String key) {
        return SharedPrefsHelper.getObject(context, key);
    }

    public static void remove(Context context, String key) {
        SharedPrefsHelper.removeObject(context, key);
    }

    public static void clear(Context context) {
        SharedPrefsHelper.clearAll(context);
    }

    public static boolean contains(Context context, String key) {
        return SharedPrefsHelper.containsKey(context, key);
    }

    /**
     * Takes an Activity rather than a plain Context and returns
     * SharedPrefsHelper.shouldShowDialogToday unchanged.
     */
    public static boolean dialogCanShow(Activity context, String dialogKey) {
        return SharedPrefsHelper.shouldShowDialogToday(context, dialogKey);
    }
}
