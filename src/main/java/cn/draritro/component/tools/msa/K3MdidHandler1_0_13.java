/*
 * Starts the MSA identifier SDK by calling MdidSdkHelper.InitSdk through reflection, with a
 * listener built on the com.bun.supplier interfaces. When the listener receives a supported
 * IdSupplier, it copies the OAID, VAID and AAID into K3MsaHandler's static fields and then reports
 * success. An unsupported device is reported as error 1008612. The return code of InitSdk is
 * mapped to error callbacks on its own. init is package-private, so only classes in this package
 * can start it.
 */
package cn.draritro.component.tools.msa;

import android.content.Context;
import android.util.Log;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.lang.reflect.Method;

public class K3MdidHandler1_0_13 {
    private K3MdidHandler1_0_13() {

    }

    /**
     * A null context returns without any callback. Both Errors and Exceptions are caught and
     * logged under K3Log, so a missing SDK class or a failed reflective call never reaches the
     * caller, but the callback is not told either.
     */
    static void init(final Context context, final K3MsaInitCallback initCallback) {
        if (context == null) {
            return;
        }
        try {
            Log.v("K3Log", "初始化MSA , version : 1.0.13");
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

                    // Assigned only when the supplier reports support, so values from an earlier
                    // successful run stay if this one fails.
                    K3MsaHandler.oaid = supplier.getOAID();
                    K3MsaHandler.vaid = supplier.getVAID();
                    K3MsaHandler.aaid = supplier.getAAID();

                    if (initCallback != null) {
                        initCallback.success("获取补充设备参数成功");
                    }

                }
            };

            // Throws ClassNotFoundException when the helper is absent, and the Exception branch
            // below logs it.
            Class<?> cls = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            // The listener parameter type has to be this com.bun.supplier IIdentifierListener, or
            // the lookup throws and lands in the catch.
            Method method = cls.getMethod("InitSdk", Context.class, boolean.class, IIdentifierListener.class);
            // Codes 1008611 through 1008615, except 1008614 (the ids come later through OnSupport),
            // are mapped to error callbacks; other codes are ignored.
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
        } catch (Error e) {
            e.printStackTrace();
            Log.e("K3Log", "初始化MSA错误：" + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("K3Log", "初始化MSA异常：" + e.getMessage());
        }
    }
}
