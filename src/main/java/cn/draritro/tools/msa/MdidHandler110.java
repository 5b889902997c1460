/*
 * Initialises the 1.1.0 MSA SDK, which needs a certificate before InitSdk, and reports to a
 * K3MsaInitCallback. On the first successful pass, init reads <package>.cert.pem from assets
 * through loadPemFromAssetFile, hands it to MdidSdkHelper.InitCert and remembers success in a
 * static flag. It then sets a global timeout, calls InitSdk with a listener and maps the returned
 * code to callback.error. The listener stores OAID, VAID and AAID in MsaHandler's static fields
 * and calls success, or reports 1008612 for an unsupported device.
 */
package cn.draritro.tools.msa;

import cn.draritro.component.tools.msa.K3MsaInitCallback;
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

public class MdidHandler110 {

    /**
     * 证书是否初始化
     */
    private static boolean isCertInit = false;

    protected static void init(Context context, K3MsaInitCallback callback) {
        try {
            Log.v("kkk_tools", "初始化MSA , version : 1.1.0");
            // isCertInit is static and only set true by a successful InitCert, so later calls skip
            // the certificate step. An empty file, a thrown Error or a false result leaves it
            // false, and the next call tries again.
            if (!isCertInit) {
                String cert;
                boolean certInitResult;
                try {
                    // Error codes here: -1 for an empty or unreadable file (an IOException in the
                    // loader also yields an empty string), -2 for an Error thrown by InitCert, -3
                    // for InitCert returning false.
                    cert = loadPemFromAssetFile(context, context.getPackageName() + ".cert.pem");
                    if (TextUtils.isEmpty(cert)) {
                        callback.error(-1, "MSA assets目录下" + context.getPackageName() + ".cert.pem" + "证书内容不存在");
                        return;
                    }
                    certInitResult = MdidSdkHelper.InitCert(context, cert);
                    isCertInit = certInitResult;
                } catch (Error e) {
                    e.printStackTrace();
                    callback.error(-2, "MSA初始化证书异常");
                    return;
                }
                if (!certInitResult) {
                    callback.error(-3, "MSA初始化证书失败");
                    return;
                }
            }
            try {
                // A failure here is printed but does not stop InitSdk from running.
                MdidSdkHelper.setGlobalTimeout(5000);
            } catch (Error e) {
                e.printStackTrace();
            }
            // The listener's onSupport(IdSupplier) handles the result, while the two-argument
            // OnSupport, marked as an override, does nothing.
            int code = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                public void onSupport(IdSupplier idSupplier) {
                    if (idSupplier == null) {
                        return;
                    }
                    if (!idSupplier.isSupported()) {
                        if (callback != null) {
                            Log.v("kkk_tools", "初始化MSA，不支持的设备");
                            callback.error(1008612, "不支持的设备");
                        }
                        return;
                    } else {
                        MsaHandler.oadi = idSupplier.getOAID();
                        MsaHandler.vaid = idSupplier.getVAID();
                        MsaHandler.aaid = idSupplier.getAAID();
                        if (callback != null) {
                            callback.success("获取补充设备参数成功");
                        }
                    }
                }

                @Override
                public void OnSupport(boolean b, IdSupplier idSupplier) {

                }
            });
            int errorCode = 0;
            String msg = "无法确定是否调用onSupport";
            // Every return code except 1008610 and 1008614, where onSupport runs or will run, is
            // passed to callback.error.
            switch (code) {
                case 1008610:
                    errorCode = 1008610;
                    msg = "获取接口是同步的，SDK 内部会回调 onSupport";
                    return;
                case 1008611:
                    errorCode = 1008611;
                    msg = "不支持的设备厂商, SDK 内部不会回调 onSupport";
                    break;
                case 1008612:
                    errorCode = 1008612;
                    msg = "不支持的设备, SDK 内部不会回调 onSupport";
                    break;
                case 1008613:
                    errorCode = 1008613;
                    msg = "加载配置文件出错, SDK 内部不会回调 onSupport";
                    break;
                case 1008614:
                    errorCode = 1008614;
                    msg = "获取接口是异步的，SDK 内部会回调 onSupport";
                    return;
                case 1008615:
                    errorCode = 1008615;
                    msg = "sdk 调用出错, SSDK 内部不会回调 onSupport";
                    break;
                case 1008616:
                    errorCode = 1008616;
                    msg = "证书未初始化或证书无效，SDK 内部不会回调 onSupport";
                    break;
                // Unknown codes are forwarded unchanged with the generic message. For example, a
                // return of 1008617 would reach callback.error(1008617, that message).
                default:
                    errorCode = code;
            }
            callback.error(errorCode, msg);
        } catch (Exception e) {
            // Exceptions thrown by InitSdk or by the callback are logged with their message, and
            // the callback receives nothing.
            Log.e("kkk_tools", "初始化MSA异常：" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 从assets目录加载指定文件内容
     *
     * @param assetFileName 	文件名
     * @return			文件数据
     */
    public static String loadPemFromAssetFile(Context context, String assetFileName) {
        // Decodes with the default charset and appends '\n' after every line, so any non-empty
        // result ends in a newline whether or not the file did. A missing asset or a read failure
        // returns an empty string, which init treats as absent.
        try {
            InputStream is = context.getAssets().open(assetFileName);
            BufferedReader bf = new BufferedReader(new InputStreamReader(is));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = bf.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            Log.e("kkk_tools", "MSA loadPemFromAssetFile failed. " + e.getMessage());
            return "";
        }
    }
}
