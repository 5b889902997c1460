/*
 * Starts the MSA identifier SDK by calling MdidSdkHelper.InitSdk through reflection, with a
 * listener built on the com.bun.miitmdid.core types. When the listener receives a supported
 * IdSupplier, it copies the OAID, VAID and AAID into K3MsaHandler's static fields and reports
 * success. An unsupported device is reported as error 1008612. The integer InitSdk returns is
 * translated separately into error callbacks.
 */
package cn.draritro.component.tools.msa;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.supplier.IdSupplier;

import java.lang.reflect.Method;

public class K3MdidHandler1_0_10 {
    private K3MdidHandler1_0_10() {

    }


    /**
     * A null context returns with no callback. Only Exceptions are caught, including reflection
     * failures, and they are printed and swallowed, so the callback may hear nothing. An Error
     * thrown during setup propagates to the caller.
     */
    public static void init(final Context context, final K3MsaInitCallback initCallback) {
        if (context == null) {
            return;
        }
        try {
            Log.v("K3Log", "初始化MSA , version : 1.0.10");
            IIdentifierListener listener = new IIdentifierListener() {
                @Override
                public void OnSupport(boolean b, IdSupplier supplier) {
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

                    // Written only on the supported path, so readers must cope with these fields
                    // staying unset until OnSupport arrives.
                    K3MsaHandler.oaid = supplier.getOAID();
                    K3MsaHandler.vaid = supplier.getVAID();
                    K3MsaHandler.aaid = supplier.getAAID();

                    if (initCallback != null) {
                        initCallback.success("获取补充设备参数成功");
                    }

                }
            };

            // Class.forName throws ClassNotFoundException when the helper class is absent, and the
            // catch below swallows it.
            Class<?> cls = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            // The parameter types must match exactly: Context, primitive boolean, and this
            // package's IIdentifierListener. Otherwise getMethod throws NoSuchMethodException.
            Method method = cls.getMethod("InitSdk", Context.class, boolean.class, com.bun.miitmdid.core.IIdentifierListener.class);
            // The codes 1008611, 1008612, 1008613 and 1008615 are reported to the callback with a
            // message; 1008614 (the ids come later through OnSupport) and any other value, including
            // success, make no callback here.
            int errCode = (int) method.invoke(null, context, true, listener);
            switch (errCode) {
                case 1008611:
                    if (initCallback != null) {
                        initCallback.error(1008611, "加载配置文件出错");
                    }
                    break;
                case 1008612:
                    if (initCallback != null) {
                        initCallback.error(1008612, "不支持的设备");
                    }
                    break;
                case 1008613:
                    if (initCallback != null) {
                        initCallback.error(1008613, "加载配置文件出错");
                    }
                    break;
                case 1008614:
                    Log.v("K3Log", "信息将会延迟返回，获取数据可能在异步线程，取决于设备");
                    break;
                case 1008615:
                    if (initCallback != null) {
                        initCallback.error(1008615, "反射调用出错");
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
