/*
 * Initializes the MSA identifier SDK for the 1.1.0 layout and reports the outcome through a
 * K3MsaInitCallback. It first reads a PEM certificate from assets and hands it to
 * MdidSdkHelper.InitCert by reflection, and a static flag keeps that step from running again once
 * it succeeds. It then calls InitSdk with a listener that copies OAID, VAID and AAID into
 * K3MsaHandler's static fields, and maps the code InitSdk returns to callback errors. Errors and
 * exceptions thrown outside the certificate step are only logged, and the caller is not notified.
 */
package cn.draritro.component.tools.msa;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

/**
 * 处理MSA v1.1.0 版本
 */
public class K3MdidHandler1_1_0 {

    /**
     * Stays false after any certificate failure, so the next initMsa call tries again; once true,
     * later calls go straight to InitSdk.
     */
    private static boolean certInitialized = false;
    private K3MdidHandler1_1_0() {
    }

    static void initMsa(final Context context, final K3MsaInitCallback initCallback) {
        if (context == null) {
            return;
        }
        try {
            Log.v("K3Log", "初始化MSA , version : 1.0.26及以上，");

            if (!certInitialized) {
                try {
                    // The asset name comes from the package name, for example package a.b.c reads
                    // assets/a.b.c.cert.pem.
                    String certPem = loadPemFromAssetFile(context, context.getPackageName() + ".cert.pem");
                    // A missing asset also lands here, because loadPemFromAssetFile returns null
                    // on IOException; InitSdk is then never called.
                    if (TextUtils.isEmpty(certPem)) {
                        if (initCallback != null) {
                            initCallback.error(-1, "MSA assets目录下" + context.getPackageName() + ".cert.pem证书内容不存在");
                        }
                        return;
                    }
                    // 通过反射调用 MdidSdkHelper.InitCert
                    Class<?> helperClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
                    // InitCert is looked up as a public method taking (Context, String) and
                    // invoked with a null receiver, so it must be static.
                    Method initMethod = helperClass.getMethod("InitCert", Context.class, String.class);
                    Boolean result = (Boolean) initMethod.invoke(null, context, certPem);
                    certInitialized = result;
                } catch (Error error) {
                    // Linkage problems surface as Error rather than Exception, and both are
                    // reported with code -2 instead of escaping.
                    error.printStackTrace();
                    if (initCallback != null) {
                        initCallback.error(-2, "MSA初始化证书错误，" + error.getMessage());
                    }
                    return;
                } catch (Exception exception) {
                    exception.printStackTrace();
                    if (initCallback != null) {
                        initCallback.error(-2, "初始化MSA异常，" + exception.getMessage());
                    }
                    return;
                }

                // InitCert ran but returned false; the flag stays false and the caller gets -3.
                if (!certInitialized) {
                    if (initCallback != null) {
                        initCallback.error(-3, "MSA初始化证书失败");
                    }
                    return;
                }
            }

            try {
                // The timeout is 5000 ms; an Error here is swallowed so initialization still goes
                // ahead.
                MdidSdkHelper.setGlobalTimeout(5000);
            } catch (Error error) {
                error.printStackTrace();
            }
            int code = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {

                public void OnSupport(boolean isSupport, IdSupplier idSupplier) {

                }

                // A null supplier returns without any callback. An unsupported device reuses
                // 1008612, the same code the switch reports for that InitSdk result.
                public void onSupport(IdSupplier supplier) {
                    if (supplier == null) {
                        return;
                    }
                    if (!supplier.isSupported()) {
                        Log.v("K3Log", "初始化MSA，不支持的设备");
                        if (initCallback != null) {
                            initCallback.error(1008612, "不支持的设备");
                        }
                        return;
                    }

                    // These overwrite whatever values an earlier successful call stored.
                    K3MsaHandler.oaid = supplier.getOAID();
                    K3MsaHandler.vaid = supplier.getVAID();
                    K3MsaHandler.aaid = supplier.getAAID();

                    if (initCallback != null) {
                        initCallback.success("获取补充设备参数成功");
                    }
                }
            });
            // Every return code except 1008610 and 1008614, where onSupport still follows, goes
            // to error(). A caller therefore hears back from either this switch or onSupport for
            // the same attempt.
            switch (code) {
                case 1008610:
                    Log.v("K3Log", "获取接口是同步的，SDK 内部会回调 onSupport");
                    break;
                case 1008611:
                    if (initCallback != null) {
                        initCallback.error(1008611, "不支持的设备厂商, SDK 内部不会回调 onSupport");
                    }
                    break;
                case 1008612:
                    if (initCallback != null) {
                        initCallback.error(1008612, "不支持的设备, SDK 内部不会回调 onSupport");
                    }
                    break;
                case 1008613:
                    if (initCallback != null) {
                        initCallback.error(1008613, "加载配置文件出错, SDK 内部不会回调 onSupport");
                    }
                    break;
                case 1008614:
                    Log.v("K3Log", "获取接口是异步的，SDK 内部会回调 onSupport");
                    break;
                case 1008615:
                    if (initCallback != null) {
                        initCallback.error(1008615, "sdk 调用出错, SSDK 内部不会回调 onSupport");
                    }
                    break;
                case 1008616:
                    if (initCallback != null) {
                        initCallback.error(1008616, "证书未初始化或证书无效，SDK 内部不会回调 onSupport");
                    }
                    break;
                // Any code not listed above is passed through unchanged as the error code.
                default:
                    if (initCallback != null) {
                        initCallback.error(code, "无法确定是否调用onSupport");
                    }
                    break;
            }
        } catch (Error error) {
            // Only logged here: the callback is not invoked, so a failure in InitSdk itself leaves
            // the caller without a result.
            error.printStackTrace();
            Log.e("K3Log", "初始化MSA错误：" + error.getMessage());
        } catch (Exception exception) {
            Log.e("K3Log", "初始化MSA异常：" + exception.getMessage());
            exception.printStackTrace();
        }
    }

    /**
     * 获取Assets目录下文件内容，失败时返回null
     */
    public static String loadPemFromAssetFile(Context context, String asset) {
        // A null context or an empty or null asset name returns null without touching the assets.
        if (context == null || TextUtils.isEmpty(asset)) {
            return null;
        }
        try {
            InputStream in = context.getAssets().open(asset);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line;
            StringBuilder result = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                // Every line, including the last one, gets '\n', so "A\r\nB" becomes "A\nB\n" and
                // the result always ends with a newline.
                result.append(line).append('\n');
            }
            return result.toString();
        } catch (IOException exception) {
            Log.e("K3Log", "MSA loadPemFromAssetFile failed. " + exception.getMessage());
            return null;
        }
    }

}
