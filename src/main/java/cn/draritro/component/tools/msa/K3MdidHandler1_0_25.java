/*
 * Starts the MSA identifier SDK by calling MdidSdkHelper.InitSdk directly, with a listener on the
 * com.bun.miitmdid.interfaces types. A supported IdSupplier has its OAID, VAID and AAID copied
 * into K3MsaHandler's static fields before the success callback, and an unsupported one yields
 * error 1008612. The return code from InitSdk is also translated into error callbacks. Here
 * 1008611 is reported with its own message, separate from the configuration error 1008613.
 */
package cn.draritro.component.tools.msa;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class K3MdidHandler1_0_25 {
    private K3MdidHandler1_0_25() {

    }

    /**
     * Package-private. A null context returns without touching the SDK or the callback. Because
     * MdidSdkHelper is referenced directly, a missing SDK class surfaces as an Error, which the
     * catch below logs instead of rethrowing.
     */
    static void init(final Context context, final K3MsaInitCallback initCallback) {
        if (context == null) {
            return;
        }
        try {
            Log.v("K3Log", "初始化MSA , version : 1.0.25");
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

                    // Set only on the supported path, so any earlier values remain if a later init
                    // reports an unsupported device.
                    K3MsaHandler.oaid = supplier.getOAID();
                    K3MsaHandler.vaid = supplier.getVAID();
                    K3MsaHandler.aaid = supplier.getAAID();

                    if (initCallback != null) {
                        initCallback.success("获取补充设备参数成功");
                    }

                }
            };

            // Codes 1008611 to 1008615, except 1008614, become error callbacks. 1008614 only logs
            // and leaves the result to the listener. Any other code, including success, triggers
            // no callback from this switch.
            int errCode = MdidSdkHelper.InitSdk(context, true,listener);

            switch (errCode) {
                case 1008611:
                    if (initCallback != null) {
                        initCallback.error(1008611, "不支持的厂商");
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
        }catch (Error e) {
            e.printStackTrace();
            Log.e("K3Log", "初始化MSA错误：" + e.getMessage());
        }catch (Exception e) {
            Log.e("K3Log", "初始化MSA异常：" + e.getMessage());
            e.printStackTrace();
        }
    }

}
