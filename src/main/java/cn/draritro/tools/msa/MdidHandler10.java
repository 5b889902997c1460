/*
 * Starts the MSA SDK through reflection and reports the result to a K3MsaInitCallback. InitSdk is
 * found by name on MdidSdkHelper and invoked statically with a listener. When the SDK calls back
 * with a supported supplier, the listener copies OAID, VAID and AAID into MsaHandler's static
 * fields and calls success; with an unsupported one it reports error 1008612. The integer InitSdk
 * returns is mapped separately to an error code and message.
 */
package cn.draritro.tools.msa;

import cn.draritro.component.tools.msa.K3MsaInitCallback;
import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.supplier.IdSupplier;

import java.lang.reflect.Method;

public class MdidHandler10 {

    protected static void init(Context context, K3MsaInitCallback callback){
        try {
            Log.v("kkk_tools", "初始化MSA , version : 1.0.10");
            // May run after init has returned. A null supplier is ignored, so in that case neither
            // success nor error reaches the callback.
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
            // Because the method is found by name, a missing class or a signature mismatch raises
            // an exception. The outer catch only prints it and sends no callback.
            Class mdidSdkHelperCls = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Method InitSdk = mdidSdkHelperCls.getMethod("InitSdk", Context.class, boolean.class, IIdentifierListener.class);
            Object obj = InitSdk.invoke(null, context, true, listener);
            // Unboxes the Integer result; a null result would throw into the catch below.
            int code = (int)obj;
            int errorCode = 0;
            String msg = "加载配置文件出错";
            // Codes 1008611, 1008612, 1008613 and 1008615 reach callback.error, while 1008614 and
            // any unlisted code return quietly and leave reporting to the listener. Example:
            // 1008613 keeps the default message and yields callback.error(1008613, that message).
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
