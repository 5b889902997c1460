/*
 * Starts the MSA SDK by reflection, passing a listener built on the com.bun.supplier interfaces,
 * and reports the outcome to a K3MsaInitCallback. On a supported supplier the listener stores
 * OAID, VAID and AAID in MsaHandler's static fields and calls success; on an unsupported one it
 * reports 1008612. The code InitSdk returns decides whether init also reports an error.
 */
package cn.draritro.tools.msa;

import cn.draritro.component.tools.msa.K3MsaInitCallback;
import android.content.Context;
import android.util.Log;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.lang.reflect.Method;

public class MdidHandler13 {

    protected static void init(Context context, K3MsaInitCallback callback) {
        try {
            Log.v("kkk_tools", "初始化MSA , version : 1.0.13");
            // Can fire after init returns. A null supplier exits without touching the callback or
            // MsaHandler's fields.
            IIdentifierListener listener = new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                    if (idSupplier == null) {
                        return;
                    }
                    if (!idSupplier.isSupported()) {
                        if (callback != null) {
                            callback.error(1008612, "不支持的设备");
                        }
                        return;
                    } else {
                        MsaHandler.oadi = idSupplier.getOAID();
                        MsaHandler.vaid = idSupplier.getVAID();
                        MsaHandler.aaid = idSupplier.getAAID();
                        if(callback!=null){
                            callback.success("获取补充设备参数成功");
                        }
                    }
                }
            };
            Class mdidSdkHelperCls = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            // getMethod needs an InitSdk overload whose third parameter is exactly
            // com.bun.supplier.IIdentifierListener. If the loaded SDK lacks it,
            // NoSuchMethodException lands in the catch and only a stack trace results.
            Method InitSdk = mdidSdkHelperCls.getMethod("InitSdk", Context.class, boolean.class, IIdentifierListener.class);
            Object obj = InitSdk.invoke(null, context, true, listener);
            // Unboxes the Integer result; a null result would throw into the catch.
            int code = (int)obj;
            int errorCode = 0;
            String msg = "加载配置文件出错";
            // Codes 1008611, 1008612, 1008613 and 1008615 call callback.error, while 1008614 and
            // unknown codes return quietly. Example: 1008615 becomes callback.error(1008615, its
            // reflection message).
            switch (code){
                case 1008611:
                    errorCode = 1008611;
                    break;
                case 1008612:
                    errorCode = 1008612;
                    msg = "不支持的设备";
                    break;
                case 1008613:
                    errorCode = 1008613;
                    break;
                case 1008614:
                    errorCode = 1008614;
                    msg = "信息将会延迟返回，获取数据可能在异步线程，取决于设备";
                    return;
                case 1008615:
                    errorCode = 1008615;
                    msg = "反射调用出错";
                    break;
                default:
                    return;
            }
            callback.error(errorCode, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
