/*
 * Bridges payments to an imported game SDK. payForProduct resets the pay state and, on the main
 * thread, checks initialisation and the allow-pay flag. It then registers a callback that forwards
 * the SDK's pay results and calls createOrderId, which asks the pay server for an order id. On
 * success, pay() builds the SDK charge info from the product table and its EXT JSON and asks the
 * server for a signature. It then passes the info with that signature to the SDK's charge call.
 * The static mContext and mOrderId are shared by every instance.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.draritro.gamesdk.KKKGameSdk;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;

import com.peltetra.Util.SdkHttpListener;
import com.peltetra.framework.java.RSDKIAP;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPOnlineKKKWan implements InterfaceIAP {

    /**
     * Static, so each constructor call replaces it for all instances. pay() casts it to Activity
     * for the charge call, so it must be an Activity.
     */
    private static Context mContext;
    /**
     * Set from the order response and reused as the charge callback info and as callback_info in
     * the signature request.
     */
    private static String mOrderId;
    private static boolean mDebug;
    private static final String TAG = "IAPOnlineKKKWan";
    /**
     * These three fields are filled from the EXT JSON in pay(). If EXT fails to parse, they keep
     * whatever a previous payment set.
     */
    private String sociaty;
    private String last_Money;
    private String vip_Level;

    public IAPOnlineKKKWan(Context context) {
        mContext = context;
        UserKKKWan.LogUtils.d(TAG,"new");

    }

    /**
     * Computes the order amount in whole units and requests an order id. The amount is sent both
     * as price and coin count with type "gold", and the normalised count goes as a string.
     */
    private void createOrderId(final Hashtable<String, String> productInfo) {

        String productId = productInfo.get("Product_Id");
        String productName = productInfo.get("Product_Name");
        String productPrice = productInfo.get("Product_Price");
        String productCount = productInfo.get("Product_Count");
        String roleId = productInfo.get("Role_Id");
        String roleName = productInfo.get("Role_Name");
        String roleGrade = productInfo.get("Role_Grade");
        String roleBalance = productInfo.get("Role_Balance");
        String serverId = productInfo.get("Server_Id");
        String extrasParams = productInfo.get("EXT");
        String currency_type = productInfo.get("Currency_Type");


        // A missing Currency_Type becomes "" and is sent as the "currency" field.
        if (currency_type==null){
            currency_type="";
        }

        if (extrasParams == null) {
            extrasParams = "";
        }

        // Product_Price and Product_Count must be present numeric strings; the parse calls throw
        // otherwise. Worked example: "6.5" times count 2 gives 13.0, so the amount is "13". "0.3"
        // times 1 is raised to 1, giving "1", and "2.5" times 1 is truncated to "2".
        float price = Float.parseFloat(productPrice);
        int product_count = Integer.parseInt(productCount);
        if (product_count < 1) {
            product_count = 1;
        }
        price = price * product_count;
        if (price < 1)
            price = 1;

        String order_amount = Integer.toString((int) price);

        Hashtable<String, String> orderInfo = IAPWrapper.formatPayRequestData(
                order_amount, roleId, serverId, KKKWanWrapper.getUserID(),
                productId, productName, order_amount, "gold", "" + product_count,
                extrasParams);
        orderInfo.put("r_order_url", Wrapper.getSDKParm_r_order_url(KKKWanWrapper.getSDKServerName()));

        orderInfo.put("currency",currency_type);

        Log.d(TAG, "createOrderId: ");

        SdkHttpListener listener = new SdkHttpListener() {

            // A failed order request reports code 3 with an empty message.
            @Override
            public void onError() {
                Log.d(TAG, "listener::onError");
                IAPWrapper.onPayResult(IAPOnlineKKKWan.this, 3, "");
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "listener::onResponse::paramString->" + response);

                // A refused or unreadable order answer gives no order; it is reported as a failed
                // payment (code 3) instead of going on to pay.
                GetOrderIdCallbackDataInfo orderData = IAPWrapper.handlerGetOrderIdDataFromServer(response, new IPayCallback() {
                    @Override
                    public void onSuccessed(int i, String string) {

                    }

                    @Override
                    public void onFailed(int i, String string) {

                    }
                });
                // mOrderId is overwritten even on failure, so a null result or an empty id leaves
                // it null or empty and reports code 3. TextUtils.isEmpty covers both cases.
                mOrderId = orderData == null ? null : orderData.orderId;
                Log.d(TAG, "onResponse: mOrderId:" + mOrderId);
                if (TextUtils.isEmpty(mOrderId)) {
                    IAPWrapper.onPayResult(IAPOnlineKKKWan.this, 3, "");
                    return;
                }

                // Continues with the original caller table, not with the formatted order data.
                pay(productInfo);
            }
        };

        Log.d(TAG, "createOrderId:after ");
        IAPWrapper.getPayOrderId(mContext, orderInfo, listener);
    }

    /**
     * Runs on the main thread. The role level comes from Role_Level, not Role_Grade, and defaults
     * to "none". Coin_Num must be an integer string because Integer.valueOf parses it for the
     * charge amount.
     */
    private void pay(final Hashtable<String, String> productInfo) {

        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                Log.d(TAG,"paramHashtable--->"+productInfo.toString());

                String productId = productInfo.get("Product_Id");
                String productName = productInfo.get("Product_Name");
                String productPrice = productInfo.get("Product_Price");
                String productCount = productInfo.get("Product_Count");
                String roleId = productInfo.get("Role_Id");
                String roleName = productInfo.get("Role_Name");
                String roleGrade = productInfo.get("Role_Level");
                String roleBalance = productInfo.get("Role_Balance");
                String serverId = productInfo.get("Server_Id");
                String extrasParams = productInfo.get("Coin_Num");
                String responseMsg = productInfo.get("EXT");

                try {
                   /*
                   * "rate":"0","LastMoney":"10","Sociaty":"松江"
                    * */
                    JSONObject jsonObject = new JSONObject(responseMsg == null ? "{}" : responseMsg);
                    sociaty = jsonObject.optString("Sociaty");
                    last_Money = jsonObject.optString("LastMoney");
                    vip_Level = jsonObject.optString("VipLevel");
                    String rate = jsonObject.optString("rate");
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                int deployId = KKKGameSdk.getInstance().getDeployId(mContext);
                Log.d(TAG, "sociaty----->" + sociaty);
                Log.d(TAG, "last_Money----->" + last_Money);
                Log.d(TAG, "vip_Level----->" + vip_Level);
                Log.d(TAG, "Coin_Num----->" + extrasParams);


                // The deploy id picks the product id sent to the SDK. For 15 it is EXT's
                // Platform_Product_Id, or "" if that key is missing; for 38 it is "1" when EXT is
                // present; otherwise Product_Id is kept.
                if (deployId == 15 && responseMsg != null) {
                    try {
                        productId = new JSONObject(responseMsg).optString("Platform_Product_Id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (deployId == 38 && responseMsg != null) {
                    productId = "1";
                }


                // Same total and minimum of 1 as createOrderId, but multiplied by 100 before
                // truncating. For "6.5" times 2, the order amount is "13" while the charge amount
                // is 1300.
                float price = Float.parseFloat(productPrice);
                int product_count = Integer.parseInt(productCount);
                if (product_count < 1) {
                    product_count = 1;
                }
                price = price * product_count;
                if (price < 1)
                    price = 1;
                price = price * 100;
                String order_amount = Integer.toString((int) price);


                if (roleGrade == null) {
                    roleGrade = "none";
                }

                final KKKGameChargeInfo info = new KKKGameChargeInfo();
                info.setProductId(productId);
                // The SDK product name comes from the wrapper, while the table's Product_Name is
                // used as the description. The server name is always "none".
                info.setProductName(KKKWanWrapper.getProductName());
                info.setAmount(Integer.parseInt(order_amount));
                info.setChargeMount(Integer.valueOf(extrasParams));
                info.setRoleId(roleId);
                info.setRoleName(roleName);
                info.setRoleLevel(roleGrade);
                info.setServerId(serverId);
                info.setServerName("none");
                info.setRate(KKKWanWrapper.getRate());


                // An empty sociaty becomes "none" and an empty last money becomes "0". The VIP
                // level is passed as is, possibly "".
                if (!TextUtils.isEmpty(sociaty)) {
                    info.setSociaty(sociaty);
                } else {
                    Log.d(TAG, "sociaty is empty");
                    info.setSociaty("none");
                }
                if (!TextUtils.isEmpty(last_Money)) {
                    info.setLastMoney(last_Money);
                } else {
                    Log.d(TAG, "last_Money is empty");
                    info.setLastMoney("0");
                }
                info.setVipLevel(vip_Level);
                info.setDes(productName);
                info.setCallBackInfo(mOrderId);
                String callbackURL = Wrapper.getSDKParm_r_nofify_url(KKKWanWrapper.getSDKServerName());
                info.setCallbackURL(callbackURL);

                // Builds the signature request from the order id, amount in hundredths, role,
                // server, user id, and the URL under the developer info key
                // kkkwan_r_check_balance.
                final Hashtable<String, String> hashtable = new Hashtable<String, String>();
                hashtable.put("callback_info", mOrderId);
                hashtable.put("order_amount", order_amount);
                hashtable.put("role_id", roleId);
                hashtable.put("server_id", serverId);
                hashtable.put("user_id", KKKWanWrapper.kkk_userId);
                String url = (String) Wrapper.getDeveloperInfo().get("kkkwan_r_check_balance");
                hashtable.put("server_url", url);

                IAPWrapper.sendPaymentToServer(mContext, hashtable, true,
                        new SdkHttpListener() {

                            @Override
                            public void onError() {
                                Log.d(TAG, "listener::onError");
                                IAPWrapper.onPayResult(IAPOnlineKKKWan.this, 3, "");
                            }

                            @Override
                            public void onResponse(String cpSign) {

                                // The whole response body is used as the signature, then the
                                // charge starts with the context cast to Activity. A failed
                                // signature request reports code 3.
                                info.setCpSign(cpSign);
                                KKKGameSdk.getInstance().charge((Activity) mContext, info);

                            }
                        });
            }
        });
    }

    @Override
    public String getOrderId() {
        return mOrderId;
    }

    @Override
    public String getPluginId() {
        return KKKWanWrapper.getPluginId();
    }

    @Override
    public String getPluginVersion() {
        return KKKWanWrapper.getPluginVersion();
    }

    @Override
    public String getSDKVersion() {
        return KKKWanWrapper.getSDKVersion();
    }

    /**
     * Resets the pay state before moving to the main thread. Not initialised reports code 6. When
     * payment is not allowed, only a toast with the wrapper's description is shown and no pay
     * result is reported.
     */
    @Override
    public void payForProduct(final Hashtable<String, String> productInfo) {

        RSDKIAP.getInstance().resetPayState();
        PluginWrapper.runOnMainThread(new Runnable() {
            public void run() {
                if (!KKKWanWrapper.isIsInited()) {
                    IAPWrapper.onPayResult(IAPOnlineKKKWan.this, 6, "SDK init failed");
                } else {
                    boolean allowPay = KKKWanWrapper.getAllowPay();

                    if (!allowPay){
                        Toast.makeText(mContext,KKKWanWrapper.getAllowPayDes(),Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Registered before the order request, so whatever the SDK later reports,
                    // success or failure, reaches IAPWrapper with the SDK's own code and message.
                    KKKWanWrapper.setIPayCallback(new IPayCallback() {
                        @Override
                        public void onSuccessed(int code, String message) {
                            IAPWrapper.onPayResult(IAPOnlineKKKWan.this, code, message);
                        }

                        @Override
                        public void onFailed(int code, String message) {

                            IAPWrapper.onPayResult(IAPOnlineKKKWan.this, code, message);
                        }
                    });

                    createOrderId(productInfo);
                }

            }
        });
    }

    @Override
    public void setDebugMode(boolean debug) {
        // Only stores the flag.
        mDebug = debug;
    }

}
