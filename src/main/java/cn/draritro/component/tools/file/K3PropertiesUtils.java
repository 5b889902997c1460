/*
 * Loads a properties file by name from one of two places through K3FileUtils and returns one key's
 * value. getValue4Properties tries the assets copy first and reads the META-INF copy only when the
 * first gives null. Nothing is cached, so each lookup opens and parses the file again, up to
 * twice.
 */
package cn.draritro.component.tools.file;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Reads a properties file shipped in the app's assets or in its package's META-INF folder.
 */
public class K3PropertiesUtils {
    public static final int FROM_ASSETS = 1000;
    public static final int FROM_META_INF = 2000;

    private K3PropertiesUtils() {
    }

    /**
     * The value from the assets copy of the file, else from the META-INF copy; null when neither
     * has it.
     */
    public static String getValue4Properties(Context context, String fileName, String key) {
        String value = accessProFromAssets(context, fileName, key);
        // A key present in assets with an empty value still wins, since "" is not null.
        return value != null ? value : accessProFromMetaInf(context, fileName, key);
    }

    public static String accessProFromAssets(Context context, String fileName, String key) {
        Properties properties = getProperties(context, fileName, FROM_ASSETS);
        return properties == null ? null : properties.getProperty(key);
    }

    public static String accessProFromMetaInf(Context context, String fileName, String key) {
        Properties properties = getProperties(context, fileName, FROM_META_INF);
        return properties == null ? null : properties.getProperty(key);
    }

    /**
     * The whole file from assets (1000) or META-INF (2000); null when it cannot be read.
     */
    public static Properties getProperties(Context context, String fileName, int mode) {
        // Any mode other than FROM_META_INF reads from assets.
        InputStream is = mode == FROM_META_INF ? K3FileUtils.accessFileFromMetaInf(context, fileName)
                : K3FileUtils.accessFileFromAssets(context, fileName);
        if (is == null) {
            return null;
        }
        Properties properties = new Properties();
        try {
            // Reading through a UTF-8 reader keeps non-Latin text intact, where load on a raw
            // InputStream would decode the bytes as ISO-8859-1.
            properties.load(new InputStreamReader(is, StandardCharsets.UTF_8));
            return properties;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on success and on failure alike; a failed close is ignored.
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
    }
}
