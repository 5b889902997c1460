/*
 * Starts the MSA SDK with a direct, compile-time call to MdidSdkHelper.InitSdk and reports to a
 * K3MsaInitCallback. For a supported supplier, the anonymous listener fills MsaHandler's static
 * oadi, vaid and aaid and calls success; for an unsupported one it logs and reports 1008612. The
 * returned code then becomes a callback error for 1008611, 1008612, 1008613 and 1008615.
 */
package cn.draritro.tools.msa;

import cn.draritro.component.tools.msa.K3MsaInitCallback;
import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidHandler25 {

    protected static void init(Context context, K3MsaInitCallback callback) {
        try {
            Log.v("kkk_tools", "初始化MSA , version : 1.0.25");
            // The listener may be invoked after InitSdk returns. A null supplier is dropped
            // without any callback.
            int code = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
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
            });
            int errorCode = 0;
            String msg = "";
            // Each listed code except 1008614 sets its own message before reaching callback.error,
            // so the empty initial message is never sent. 1008614 and unlisted codes return.
            // Example: 1008611 yields callback.error(1008611, the vendor message).
            switch (code) {
                case 1008611:
                    errorCode = 1008611;
                    msg = "不支持的厂商";
                    break;
                case 1008612:
                    errorCode = 1008612;
                    msg = "不支持的设备";
                    break;
                case 1008613:
                    errorCode = 1008613;
                    msg = "加载配置文件出错";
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
            // Exceptions from InitSdk or from the callback are only logged, and no error reaches
            // the callback here.
            Log.e("kkk_tools", "初始化MSA异常："+e.getMessage());
            e.printStackTrace();
        }
    }

}
