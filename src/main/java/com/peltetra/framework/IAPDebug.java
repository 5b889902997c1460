/*
 * Simulates an in-app payment for testing. payForProduct checks on the main thread that the SDK is
 * initialised, the network is reachable and the user is logged in, logging in first if needed.
 * getPayOrderId then validates and normalises the product table and asks the pay server for an
 * order id. On success, payInSDK adds the notify URL and app key, stores the table in the static
 * mProductInfo and starts the "pay" activity. pay(ctx) later reads that static table and shows a
 * confirm-or-cancel dialog. Confirming sends the payment to the server and reports 0 or 1,
 * cancelling reports 2, and each of these outcomes is followed by setResut.
 */
package com.peltetra.framework;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltetra.Util.PTLog;
import com.peltetra.Util.SdkHttpListener;
import com.peltetra.framework.java.RSDKIAP;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 普通版（测试用）
 */

public class IAPDebug implements InterfaceIAP {
    /**
     * Only the one-argument constructor sets this. Instances made by the no-argument constructor
     * or getInstance hold null here, yet still pass it to networkReachable, getPayOrderId and the
     * Toast calls.
     */
    private Context mContext;
    private static final String LOG_TAG = "IAPDebug";
    /**
     * Static, so every instance shares it. payInSDK writes it on the main thread just before
     * starting the pay activity, and pay() reads it, so each new payment replaces the previous
     * table.
     */
    private static Hashtable<String, String> mProductInfo;
    /**
     * Holds the order id from the latest successful order response. It stays null until one
     * arrives.
     */
    private String mOrderId;

    /**
     * Logs only when Wrapper.isDebugMode() is true. Any exception thrown by the logger is caught
     * and passed to LogE, so debug logging does not break the payment flow.
     */
    private void LogD(String msg) {
        if (Wrapper.isDebugMode()) {
            try {
                PTLog.tag(IAPDebug.LOG_TAG).d(msg);
            } catch (Exception e) {
                LogE("LogD error", e);
            }
        }
    }

    /**
     * Logs whether or not debug mode is on. It uses the two-argument form only when an exception
     * is given.
     */
    private void LogE(String msg, Exception e) {
        if (e == null) {
            PTLog.tag(IAPDebug.LOG_TAG).e(msg);
        } else {
            PTLog.tag(IAPDebug.LOG_TAG).e(msg, e);
        }
    }

    public IAPDebug(Context context) {
        this.mContext = context;
    }

    public IAPDebug() {
    }

    /**
     * Each call builds a fresh instance without a context; this is not a shared singleton.
     */
    public static IAPDebug getInstance() {
        return new IAPDebug();
    }

    /**
     * Clears the pay state before a new attempt, then edits the caller's table in place.
     * Product_Price becomes the formatted total, Product_Count the normalised count and EXT at
     * least "", and the later steps and the dialog read these edited values.
     */
    private void getPayOrderId(final Hashtable<String, String> curCPInfo) {
        // 重置pay状态
        RSDKIAP.getInstance().resetPayState();
        String productId = curCPInfo.get("Product_Id");
        String productName = curCPInfo.get("Product_Name");
        String productPrice = curCPInfo.get("Product_Price");
        String productCount = curCPInfo.get("Product_Count");
        String roleId = curCPInfo.get("Role_Id");
        String roleName = curCPInfo.get("Role_Name");
        String serverId = curCPInfo.get("Server_Id");
        String productType = curCPInfo.get("Product_Type");
        String coinNum = curCPInfo.get("Coin_Num");
        String ext_info = curCPInfo.get("EXT");

        // Product_Type, Coin_Num and EXT are not required here. Any missing key in this list
        // reports code 4 and stops before any server request.
        if (productId == null || productName == null || productPrice == null
                || productCount == null || roleId == null || roleName == null
                || serverId == null) {
            LogD("something is null");
            payResult(4, "something is null");
            return;
        }

        if (ext_info == null) {
            ext_info = "";
        }

        // Count and price must be numeric strings. parseInt and parseFloat throw
        // NumberFormatException otherwise, and nothing here catches it.
        int product_count = Integer.parseInt(productCount);
        if (product_count < 1) {
            product_count = 1;
        }
        // Worked example: price "0.004" with count "0" becomes count 1 and price 0.01, so the
        // total is 0.01. Price "6" with count "3" gives 18.0.
        float price = Float.parseFloat(productPrice);
        if (price < 0.01f) {
            price = 0.01f;
        }
        price = price * product_count;

        // US symbols keep the decimal separator a dot whatever the device locale, so 18.0 formats
        // as "18.00" and never "18,00".
        DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        String price_pay = decimalFormat.format(price);
        productCount = String.valueOf(product_count);

        // From here Product_Price holds the total, not the unit price. The dialog's price line and
        // the later server calls therefore see the total.
        curCPInfo.put("Product_Price", price_pay);
        curCPInfo.put("Product_Count", productCount);
        curCPInfo.put("EXT", ext_info);

        Hashtable<String, String> orderInfo = IAPWrapper.formatPayRequestData(
                price_pay, roleId, serverId, DebugWrapper.getInstance().getUserID(), productId,
                productName, coinNum, productType, productCount, ext_info);
        // The order URL is looked up by the SDK server name from DebugWrapper.
        orderInfo.put("r_order_url", Wrapper.getSDKParm_r_order_url(DebugWrapper.getInstance().getSDKServerName()));

        LogD("orderInfo:" + orderInfo.toString());
        // 请求支付服务器获取订单号
        IAPWrapper.getPayOrderId(mContext, orderInfo,
                new SdkHttpListener() {
                    // 支付服务器返回失败时调用
                    @Override
                    public void onError() {
                        // A failed order request reports code 1 and resets the pay state again so
                        // another payment can start.
                        payResult(1,
                                "getPayOrderId onError");
                        RSDKIAP.getInstance().resetPayState();
                    }

                    // 支付服务器返回成功时调，参数业务返回的数据
                    @Override
                    public void onResponse(String response) {
                        LogD("getPayOrderId onResponse:" + response);
                        // Returns null when the server's status is not a success. That case
                        // reports code 1 "status error" instead of paying.
                        GetOrderIdCallbackDataInfo mGetOrderIdInfo = IAPWrapper
                                .handlerGetOrderIdDataFromServer(response);
                        // 判断接口返回值之status字段是否返回成功
                        if (mGetOrderIdInfo != null) {
                            // 获取订单号
                            mOrderId = mGetOrderIdInfo.orderId;
                            // Stored in the table as well as in mOrderId, so the pay step and the
                            // payment sent on confirm carry the order id.
                            curCPInfo.put("Order_Id", mOrderId);

                            // 调取来自3SDK的收银台
                            payInSDK(curCPInfo);
                        } else
                            payResult(1, "status error");
                    }
                });
    }

    // 调用3SDK收银台
    private void payInSDK(final Hashtable<String, String> productInfo) {
        try {
            // server_url is the notify URL for the current server name, and rsdkAppKey comes from
            // the developer info key uApiKey.
            productInfo.put("server_url", Wrapper.getSDKParm_r_nofify_url(DebugWrapper.getInstance().getSDKServerName()));
            productInfo.put("rsdkAppKey", Wrapper.getDeveloperInfo().get("uApiKey"));

            LogD("pay params:");
            // The static table is set inside the same main-thread task that starts the activity,
            // so it is in place before the activity begins.
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    IAPDebug.mProductInfo = productInfo;
                    DebugWrapper.getInstance().startActivity("pay");
                }
            });
        } catch (Exception e) {
            // Any exception while building these parameters reports code 1.
            LogE("payInSDK error", e);
            payResult(1, "payInSDK error");
        }
    }

    /**
     * Passes null as the plugin to onPayResult, as the other result calls in this class do.
     */
    private void payResult(int code, String msg) {
        LogD("payResult( " + code + ", " + msg + ") invoked!");
        IAPWrapper.onPayResult(null, code, msg);
    }

    /**
     * Builds a vertical list of product name, id and price, which is the total set by
     * getPayOrderId, plus a notice that no real money is charged. The dialog cannot be cancelled,
     * so only its two buttons close it.
     */
    private void show(Hashtable<String, String> productInfo, Context ctx) {
        LogD("productInfo" + productInfo);
        TextView mtv = new TextView(ctx);
        mtv.setText("商品名称：" + productInfo.get("Product_Name"));
        TextView ntv = new TextView(ctx);
        ntv.setText("商品Id：" + productInfo.get("Product_Id"));
        TextView ptv = new TextView(ctx);
        ptv.setText("商品价格：" + productInfo.get("Product_Price"));
        TextView atv = new TextView(ctx);
        atv.setText("此为模拟SDK支付功能，只用于测试，无需支付真钱");
        atv.getPaint().setFakeBoldText(true);
        LinearLayout ll = new LinearLayout(ctx);
        ll.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(30, 30, 30, 0);
        ll.addView(mtv, layoutParams);
        ll.addView(ntv, layoutParams);
        ll.addView(ptv, layoutParams);
        ll.addView(atv, layoutParams);

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        final AlertDialog ad = builder.create();
        ad.setCancelable(false);
        ad.setView(ll);
        ad.setTitle("支付");
        final Context mctx = ctx;
        final Hashtable<String, String> productinfo = productInfo;
        // The confirm action sits in the NEGATIVE slot and cancel in the POSITIVE slot. Swapping
        // the constants moves the buttons on screen but not what they do.
        ad.setButton(AlertDialog.BUTTON_NEGATIVE, "确认支付", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                IAPWrapper.sendPaymentToServer(mctx, productinfo,
                        false, new SdkHttpListener() {
                            @Override
                            public void onError() {
                                IAPWrapper.onPayResult(null, 1, "支付失败");
                                DebugWrapper.getInstance().setResut(mctx);
                            }

                            @Override
                            public void onResponse(String response) {
                                LogD("支付服务器返回：" + response);
                                try {
                                    final JSONObject json = new JSONObject(response);
                                    // Only a status of exactly "success" reports code 0. Any other
                                    // status, including a missing one, shows the delivery-failure
                                    // dialog.
                                    if ("success".equals(json.optString("status"))) {
                                        IAPWrapper.onPayResult(null, 0, "支付成功");
                                        DebugWrapper.getInstance().setResut(mctx);
                                    } else {
                                        PluginWrapper.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                JSONArray tmparr = null;
                                                StringBuilder sb = new StringBuilder();
                                                // optString returns "" for a missing key. So only an
                                                // explicit "false" gives the short header, while a
                                                // missing or other isError gives the header blaming
                                                // the game server's delivery.
                                                if (json.optString("isError").equals("false")) {
                                                    sb.append("请检查以下导致发货失败的情况：\n");
                                                } else {
                                                    sb.append("失败原因：游戏服务端发货失败，请游戏开发人员查看服务端日志报错信息。\n\n请检查以下导致发货失败的情况：\n");
                                                }
                                                // Each entry of the msg array is added on its own
                                                // line. A missing or non-array msg leaves only the
                                                // header.
                                                tmparr = json.optJSONArray("msg");
                                                if (tmparr != null) {
                                                    for (int i=0; i < tmparr.length(); i++) {
                                                        try {
                                                            sb.append(tmparr.getString(i));
                                                            sb.append("\n");
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }

                                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mctx);
                                                // The failure is reported only when the user taps
                                                // OK, because this dialog cannot be cancelled
                                                // either.
                                                alertDialogBuilder.setTitle("发货失败")
                                                        .setMessage(sb.toString())
                                                        .setCancelable(false)
                                                        .setPositiveButton("确定",
                                                                new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        IAPWrapper.onPayResult(null, 1, "支付失败");
                                                                        DebugWrapper.getInstance().setResut(mctx);
                                                                    }
                                                                });
                                                AlertDialog alertDialog = alertDialogBuilder.create();
                                                alertDialog.show();
                                            }
                                        });
                                    }
                                } catch (JSONException e) {
                                    // A response that is not valid JSON reports code 1 and calls
                                    // setResut without showing the failure dialog.
                                    e.printStackTrace();
                                    IAPWrapper.onPayResult(null, 1, "支付失败");
                                    DebugWrapper.getInstance().setResut(mctx);
                                }
                            }
                        });
            }
        });

        ad.setButton(AlertDialog.BUTTON_POSITIVE, "取消支付", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling reports code 2 without contacting the server.
                IAPWrapper.onPayResult(null, 2, "支付取消");
                DebugWrapper.getInstance().setResut(mctx);
            }
        });
        ad.show();
    }


    /**
     * Delivers a custom-function result to IAPWrapper on the main thread via postOnMainThread.
     */
    public void customFunctionResult(final String func, final String msg) {
        LogD("customFunctionResult( " + func + ", " + msg + ") invoked!");
        PluginWrapper.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                IAPWrapper.onCustomFunctionResult(null, func, msg);
            }
        });
    }

    public String funcationRetStringTest() {
        return "IAP";
    }

    public void funcationTest() {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, "funcationTest---IAP", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns the id from the latest successful order response, or null before one has arrived.
     */
    @Override
    public String getOrderId() {
        return mOrderId;
    }

    @Override
    public String getPluginId() {
        LogD("getPluginId() invoked!");
        return DebugWrapper.getInstance().getPluginId();
    }

    @Override
    public String getPluginVersion() {
        LogD("getPluginVersion() invoked!");
        return DebugWrapper.getInstance().getPluginVersion();
    }

    @Override
    public String getSDKVersion() {
        LogD("getSDKVersion() invoked!");
        return DebugWrapper.getInstance().getSDKVersion();
    }

	/**
	 * The flag is ignored here. Logging depends on Wrapper.isDebugMode() instead.
	 */
	@Override
	public void setDebugMode(boolean debug) {
        LogD("setDebugMode(" + debug + ") invoked! it is not used.");
	}

    /**
     * Runs the checks in this order: not initialised reports 1, no network reports 3, and not
     * logged in starts a login. A successful login continues to getPayOrderId, and a failed one
     * reports 1 with the login message.
     */
    @Override
    public void payForProduct(final Hashtable<String, String> curCPInfo) {
        LogD("payForProduct(" + curCPInfo.toString() + ")invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // 判断初始化情况
                if (!DebugWrapper.getInstance().isInited()) {
                    payResult(1, "init fail");
                    return;
                }

                // 网络是否可用
                if (!DebugWrapper.getInstance().networkReachable(mContext)) {
                    payResult(3, "Network not available!");
                    return;
                }
                // 尚未进行登录
                if (!DebugWrapper.getInstance().isLogined()) {
                    DebugWrapper.getInstance().userLogin(new ILoginCallback() {
                        @Override
                        public void onSuccessed(int i, String string) {
                            getPayOrderId(curCPInfo);
                        }

                        @Override
                        public void onFailed(int i, String string) {
                            payResult(1, "login fail,msg:" + string);
                        }

                    });
                    return;
                }
                // 支付
                getPayOrderId(curCPInfo);
            }
        });
    }

    public void testCustomFunction() {
        LogD("调用无参无返回自定义接口成功");
    }

    /**
     * Echoes the call back through customFunctionResult. For example, msg "a" gives func
     * "<pluginId> testCustomFunction" and msg "a testCustomFunction".
     */
    public void testCustomFunction(String msg) {
        Toast.makeText(mContext, "调用自定义接口成功", Toast.LENGTH_SHORT).show();
        LogD("调用自定义接口成功");
        customFunctionResult(this.getPluginId() + " testCustomFunction", msg + " testCustomFunction");
    }

    public String testCustomFunction1() {
        LogD("调用无参有返回自定义接口成功");
        return "111111";
    }

    public String testCustomFunction1(String msg) {
        LogD("调用有参有返回自定义接口成功");
        return msg;
    }

    /**
     * Requires payInSDK to have stored a table in mProductInfo first, because show reads product
     * fields from it.
     */
    public void pay(final Context ctx) {
        show(mProductInfo, ctx);
    }
}
