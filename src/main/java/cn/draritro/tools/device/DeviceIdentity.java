/*
 * Returns a per-device identifier and keeps it across calls. getDeviceIdentity tries app
 * preferences first, then a hidden file on external storage, and checks the result with
 * isValidIdentity. If nothing valid is found, generateIdentity builds one and writes it to both
 * stores. The identity is an MD5 of the IMEI, Wi-Fi MAC, Android ID and model, or of a random UUID
 * when all three IDs are missing or on the reject lists below. A value found only in the file is
 * returned without being copied back into preferences.
 */
package cn.draritro.tools.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cn.draritro.component.tools.device.K3DeviceHelper;
import cn.draritro.component.tools.encryption.K3EncryptionHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 获取手机唯一标识
 */
public class DeviceIdentity {

    /**
     * IMEI values treated as unusable. They are matched exactly and case-sensitively through
     * List.contains.
     */
    private static final String[] invalidImeis = new String[]{"012345678", "0", "865990033917580", "865166022548112",
            "876975292656080", "863064010002246", "869718034370129", "355757010002240",
            "861006033910071", "863254010002243", "864416032662416", "866174010196547",
            "354730010002248", "863121024149148",};

    private static final List<String> invalidImeiList = Arrays.asList(invalidImeis);

    /**
     * MAC values treated as unusable. hasNoUsableIds compares them ignoring case, so upper- and
     * lower-case hex both match.
     */
    private static String[] invalidMacs = new String[]{"02:00:00:00:00:00", "8c:be:be:61:85:b6", "08:00:27:09:fe:9e",
            "00:81:94:4e:49:a4", "00:00:00:00:00:00", "94:1B:A5:FA:5C:F8",
            "a4:71:74:25:68:6f", "08:9E:01:50:B9:30",};

    private static final List<String> invalidMacList = Arrays.asList(invalidMacs);

    /**
     * Android IDs treated as unusable, also compared ignoring case.
     */
    private static String[] invalidAndroidIds = new String[]{"b60c1331c28078c1", "c5d819a8c80357de", "32fb4db677413abc",
            "91f2668ee0f57788", "8baa9be7913d98aa", "a56d0226485be998",
            "a5f5faddde9e9f02", "e6d1a99a345ce2e8"};

    private static final List<String> invalidAndroidIdList = Arrays.asList(invalidAndroidIds);

    /**
     * Returns null when external storage is not mounted, when the folder or file is missing, when
     * the file is empty, or when reading throws. Otherwise it returns the whole file decoded with
     * the platform charset.
     */
    private static String readIdentityFromFile() {
        String backup = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String path = "/3kwan/.device.info";
            // 目录部分是最后一个"/"之前的内容
            String folder = Environment.getExternalStorageDirectory().getPath();
            // The part before the last slash becomes a folder under the storage root, and the rest
            // is the file name. saveIdentityToFile splits the same literal the same way, so both
            // methods address one file.
            String subPath = path.substring(0, path.lastIndexOf("/"));
            File fileFolder = new File(folder, subPath);
            if (!fileFolder.exists()) {
                return null;
            }
            File file = new File(fileFolder, path.substring(path.lastIndexOf("/") + 1, path.length()));
            if (!file.exists()) {
                return null;
            }
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                int length = (int) file.length();
                // The return inside the try still runs the finally below, so the stream is closed.
                if (length == 0) return null;
                byte[] temp = new byte[length];
                fis.read(temp);
                backup = new String(temp);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return backup;
    }

    /**
     * 加载device_identity储存;
     *
     * @param context context
     * @return 手机唯一标识
     */
    private static String loadStoredIdentity(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("device_info", Context.MODE_PRIVATE);
        // An absent key yields "" rather than null, so callers test for emptiness.
        return preferences.getString("device_identity", "");
    }

    /**
     * 保存device_identity;
     *
     * @param context  context
     * @param identity 手机唯一标识
     */
    private static void saveStoredIdentity(Context context, String identity) {
        SharedPreferences preferences = context.getSharedPreferences("device_info", Context.MODE_PRIVATE);
        // apply() writes in the background, so a crash right after this call may lose the value.
        // The file copy is kept as a second store.
        preferences.edit().putString("device_identity", identity)
                .apply();
    }

    /**
     * Accepts only a string of exactly 32 characters that contains a 32-hex-digit run. With the
     * length fixed at 32, the run must be the whole string. For example, "abc" fails on length,
     * and 32 characters with a 'g' in them fail the pattern.
     */
    private static boolean isValidIdentity(String identity) {
        Log.i("3KTools", "validateIdentity: " + identity);
        if (TextUtils.isEmpty(identity)) {
            return false;
        } else {
            Pattern pattern = Pattern.compile("[0-9a-fA-F]{32}");
            Matcher matcher = pattern.matcher(identity);
            if (identity.length() != 32 || !matcher.find()) {
                Log.v("3KTools", "device identity is not available");
                return false;
            } else {
                Log.d("3KTools", "device identity is available");
                return true;
            }
        }
    }

    /**
     * Returns true only when all three IDs are unusable, and one usable ID is enough for false.
     * Example: imei empty, wifiMac "02:00:00:00:00:00" and androidId "1234" give hasAndroidId
     * true, so the result is false and the hardware-based hash is used.
     */
    private static boolean hasNoUsableIds(String imei, String wifiMac, String androidId) {
        boolean hasImei = true;
        boolean hasWifiMac = true;
        boolean hasAndroidId = true;
        if (TextUtils.isEmpty(imei) || invalidImeiList.contains(imei))
            hasImei = false;
        if (!TextUtils.isEmpty(wifiMac)) {
            for (String mac : invalidMacList) {
                if (mac.equalsIgnoreCase(wifiMac)) {
                    hasWifiMac = false;
                    break;
                }
            }
        } else {
            hasWifiMac = false;
        }
        if (!TextUtils.isEmpty(androidId)) {
            for (String android : invalidAndroidIdList) {
                if (android.equalsIgnoreCase(androidId)) {
                    hasAndroidId = false;
                    break;
                }
            }
        } else {
            hasAndroidId = false;
        }
        return !hasImei && !hasWifiMac && !hasAndroidId;
    }

    /**
     * 生成device_identity;
     *
     * @param context context
     * @return 手机唯一标识
     */
    private static String generateIdentity(Context context) {
        // Fails fast here because the device lookups and the preference write below all need a
        // context.
        if (context == null)
            throw new IllegalArgumentException("context can not be null");
        String imei = K3DeviceHelper.getImei(context);
        String wifiMac = K3DeviceHelper.getMacAddress(context);
        String androidId = K3DeviceHelper.getAndroidDeviceId(context);
        String model = Build.MODEL;
        String identityStr;
        boolean hasNoUsableIds = hasNoUsableIds(imei, wifiMac, androidId);
        // A random UUID differs on every generation, so only the two stores keep this identity
        // stable between calls.
        if (hasNoUsableIds) {
            UUID uuid = UUID.randomUUID();
            Log.e("3KTools", "random uuid: " + uuid);
            identityStr = uuid.toString();
        } else {
            // String concatenation turns any null part into the text "null", so a missing ID still
            // adds fixed text to the hash input.
            identityStr = imei + wifiMac + androidId + model;
        }
        String identity = K3EncryptionHelper.encodeByMD5(identityStr);
        Log.v("3KTools", "generated identity: " + identity);
        // Both stores are written so a wipe of either one can be recovered from the other on the
        // next lookup.
        saveStoredIdentity(context, identity);
        saveIdentityToFile(identity);
        return identity;
    }

    /**
     * Runs only when external storage is mounted. It creates the folder if needed, removes an
     * existing file, and writes the identity in the platform charset. Any exception is logged and
     * swallowed, so generation still returns its value.
     */
    private static void saveIdentityToFile(String identity) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String path = "/3kwan/.device.info";
            String folder = Environment.getExternalStorageDirectory().getPath();
            String subPath = path.substring(0, path.lastIndexOf("/"));
            File fileFolder = new File(folder, subPath);
            try {
                if (!fileFolder.exists() || fileFolder.isFile()) {
                    fileFolder.mkdirs();
                }
                File file = new File(fileFolder, path.substring(path.lastIndexOf("/") + 1, path.length()));
                if (file.exists()) {
                    if (file.isFile())
                        file.delete();
                }
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(identity.getBytes());
                fos.close();
                Log.v("3KTools", "identity saved to file: " + file.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("3KTools", "saving identity to file error: " + e.getMessage());
            }
        }
    }

    /**
     * 获取手机唯一标识
     *
     * @param context context
     * @return 手机唯一标识
     */
    public static String getDeviceIdentity(Context context) {
        // The order is preferences first, then the file only when preferences are empty.
        // Regeneration happens only when neither gives a valid identity.
        String identity = loadStoredIdentity(context);
        if (TextUtils.isEmpty(identity)) {
            identity = readIdentityFromFile();
        }
        boolean valid = isValidIdentity(identity);
        if (TextUtils.isEmpty(identity) || !valid) {
            identity = generateIdentity(context);
        }
        return identity;
    }
}
