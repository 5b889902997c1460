/*
 * Coordinates MSA setup behind a lazily created singleton that keeps a list of caller callbacks
 * and passes one dispatching callback to the version-specific handlers. initApplication checks
 * whether the certificate asset can be opened and, if so, loads the msaoaidsec native library.
 * init registers the caller's callback, detects the bundled SDK version by reflection and routes
 * to the matching handler. Identifier results end up in public static fields written by those
 * handlers.
 */
package cn.draritro.component.tools.msa;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class K3MsaHandler {

    public static String oaid = "";
    public static String vaid = "";
    public static String aaid = "";
    /**
     * Only initApplication sets this, and nothing resets it.
     */
    public static boolean isCertExist = false;

    private static K3MsaHandler instance;
    /**
     * Iteration works on a snapshot, so a callback may add or remove callbacks during dispatch
     * without a ConcurrentModificationException.
     */
    private final List<K3MsaInitCallback> callbacks = new CopyOnWriteArrayList<>();

    /**
     * Handlers receive this object rather than the caller's callback, so every registered callback
     * hears each result. Callbacks are not removed after firing, so a later init notifies them
     * again.
     */
    private final K3MsaInitCallback dispatchCallback = new K3MsaInitCallback() {
        @Override
        public void success(String message) {
            if (callbacks.size() > 0) {
                for (K3MsaInitCallback callback : callbacks) {
                    callback.success(message);
                }
            }
        }

        @Override
        public void error(int code, String error) {
            if (callbacks.size() > 0) {
                for (K3MsaInitCallback callback : callbacks) {
                    callback.error(code, error);
                }
            }
        }
    };

    public static K3MsaHandler get() {
        if (instance == null) {
            instance = new K3MsaHandler();
        }
        return instance;
    }

    /**
     * Null keeps the previous value; an empty string is stored.
     */
    public static void setOAID(String value) {
        if (value == null) {
            return;
        }
        K3MsaHandler.oaid = value;
    }

    public void addCallback(K3MsaInitCallback callback) {
        if (callback == null) {
            return;
        }
        // Uses equals via contains, so registering the same callback twice has no effect.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(K3MsaInitCallback callback) {
        if (callback == null) {
            return;
        }
        callbacks.remove(callback);
    }

    public void clearCallback() {
        if (callbacks.size() > 0) {
            callbacks.clear();
        }
    }

    public void initApplication(final Application application) {
        if (application == null) {
            return;
        }
        try {
            // The asset is opened only to test that it exists; on failure isCertExist keeps its
            // earlier value.
            InputStream in = application.getAssets().open(application.getPackageName() + ".cert.pem");
            in.close();
            isCertExist = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isCertExist) {
            try {
                // A missing or incompatible libmsaoaidsec.so throws UnsatisfiedLinkError, which is
                // an Error and is only logged.
                System.loadLibrary("msaoaidsec");
                Log.v("K3Log", "存在MSA证书，加载MSA的libmsaoaidsec.so文件");
            } catch (Error error) {
                error.printStackTrace();
                Log.e("K3Log", "加载MSA的libmsaoaidsec.so文件错误，" + error.getMessage());
            }
        }
    }

    public void init(final Application application, final K3MsaInitCallback callback) {
        if (application == null) {
            return;
        }
        // The callback is registered even when no handler matches; a detected "1.0.10" falls to
        // the empty default and no callback fires.
        addCallback(callback);
        String version = getOaidVersion();
        switch (version) {
            case "1.0.13":
                // Only the 1.0.13 path runs K3JLibraryHandler.init before its handler.
                K3JLibraryHandler.init(application);
                K3MdidHandler1_0_13.init(application, dispatchCallback);
                break;
            case "1.0.25":
                K3MdidHandler1_0_25.init(application, dispatchCallback);
                break;
            case "1.1.0":
                K3MdidHandler1_1_0.initMsa(application, dispatchCallback);
                break;
            default:
        }
    }

    /**
     * Checks in order: if both 1.1.0 marker classes exist, the result is "1.1.0". Otherwise a
     * field named _OuterIsOk gives "1.0.13" and the scan continues, and an sdk_date field equal to
     * "20200702" gives "1.0.25" and stops the scan. If neither is found, the result stays
     * "1.0.10". When MdidSdkHelper is absent, ClassNotFoundException yields "1.0.13", and an Error
     * yields "1.0.25".
     */
    public String getOaidVersion() {
        String version = "1.0.10";
        try {
            if (isMsaLibraryPresent()) {
                version = "1.1.0";
                return version;
            }

            Class<?> clazz = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                if (TextUtils.equals("_OuterIsOk", field.getName())) {
                    version = "1.0.13";
                } else if (TextUtils.equals("sdk_date", field.getName())) {
                    field.setAccessible(true);
                    // newInstance needs an accessible no-argument constructor; if that fails, the
                    // exception path returns "1.0.13".
                    String value = (String) field.get(clazz.newInstance());
                    if (TextUtils.equals("20200702", value)) {
                        version = "1.0.25";
                        break;
                    }
                }
            }
        } catch (Error error) {
            error.printStackTrace();
            Log.e("K3Log", "判断MSA版本错误，默认使用1.0.25，" + error.getMessage());
            version = "1.0.25";
        } catch (Exception exception) {
            exception.printStackTrace();
            Log.e("K3Log", "判断MSA版本异常，默认使用1.0.13，" + exception.getMessage());
            version = "1.0.13";
        }
        return version;
    }

    /**
     * 存在CertChecker和InfoCode类时视为1.1.0版本
     */
    private boolean isMsaLibraryPresent() {
        try {
            // Both classes must load; if either one is missing, the result is false.
            Class.forName("com.bun.miitmdid.core.CertChecker");
            Class.forName("com.bun.miitmdid.core.InfoCode");
            return true;
        } catch (Error error) {
            error.printStackTrace();
            return false;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

}
