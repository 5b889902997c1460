package com.peltetra.framework;

import android.content.Context;
import android.util.Log;

import com.peltetra.Util.SdkHttpListener;
import com.peltetra.Util.WrapperUtil;
import com.peltetra.framework.java.RSDKIAP;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Stand-in for the RSDK framework core's pay side (not in the tree): the order and pay notice
 * calls a pay plugin makes (through the layer's WrapperUtil), and the results pay plugins report,
 * passed to RSDKIAP's listener on the main thread.
 */
public final class IAPWrapper {
    private static final String TAG = "IAPWrapper";

    private IAPWrapper() {
    }

    /** The order's fields as the order server takes them, and its currency; a missing value is sent empty. */
    public static Hashtable<String, String> formatPayRequestData(String price, String gameUserId, String serverId, String pid,
                                                                 String productId, String productName, String coinNum,
                                                                 String productType, String productCount, String privateData) {
        Hashtable<String, String> order = new Hashtable<String, String>();
        String[] names = {"price", "game_user_id", "server_id", "pid", "product_id", "product_name", "coin_num", "product_type",
                "product_count", "private_data"};
        String[] values = {price, gameUserId, serverId, pid, productId, productName, coinNum, productType, productCount, privateData};
        for (int i = 0; i < names.length; i++) {
            order.put(names[i], values[i] == null ? "" : values[i]);
        }
        // sent beside the signed fields (WrapperUtil.getPayOrderId); a plugin sets the order's own
        order.put("currency", "");
        return order;
    }

    public static void getPayOrderId(Context context, Hashtable<String, String> order, SdkHttpListener listener) {
        WrapperUtil.getPayOrderId(context, order, listener);
    }

    public static void sendPaymentToServer(Context context, Hashtable<String, String> payment, boolean isNeedPayMethod, SdkHttpListener listener) {
        WrapperUtil.sendPaymentToServer(context, payment, isNeedPayMethod, listener);
    }

    /** The order server's answer {status, msg, data:{order_id}}: the order id when the status is ok, else null. */
    public static GetOrderIdCallbackDataInfo handlerGetOrderIdDataFromServer(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if ("ok".equals(json.optString("status")) && json.optJSONObject("data") != null) {
                GetOrderIdCallbackDataInfo info = new GetOrderIdCallbackDataInfo();
                info.orderId = json.getJSONObject("data").getString("order_id");
                return info;
            }
            Log.e(TAG, "order refused: " + json.optString("msg"));
        } catch (Exception e) {
            Log.e(TAG, "unreadable order answer: " + response);
        }
        return null;
    }

    /** As above; the callback hears the order id or the refusal. */
    public static GetOrderIdCallbackDataInfo handlerGetOrderIdDataFromServer(String response, IPayCallback callback) {
        GetOrderIdCallbackDataInfo info = handlerGetOrderIdDataFromServer(response);
        if (info != null) {
            callback.onSuccessed(0, info.orderId);
        } else {
            callback.onFailed(1, response);
        }
        return info;
    }

    /** A pay plugin's result: passed to RSDKIAP's listener on the main thread. */
    public static void onPayResult(InterfaceIAP plugin, final int code, final String msg) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                RSDKIAP.getInstance().onResult(code, msg);
            }
        });
    }

    /** A pay plugin's answer to a function called with a listener (key: plugin id + function). */
    public static void onCustomFunctionResult(InterfaceIAP plugin, String key, String msg) {
        RSDKIAP.onCustomFunctionCallBack(key, msg);
    }
}
