/*
 * Validates payment and analytics parameters, returning true only when every checked field passes.
 * Each checker walks its fields in a fixed order and stops at the first failure, so one call
 * produces at most one error. Failures go through showErrorMessage, which logs the text and, in
 * toast mode, shows it in one shared toast posted through PluginWrapper.runOnMainThread. The
 * AnalyticsInfo and ProductInfo checkers also send a Gson snapshot of the object to
 * DebugLogUtil.logToServer with most failures, while the Map checkers only show the message.
 */
package com.peltetra.Util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.Wrapper;
import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.peltetra.framework.controller.info.ProductInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RSDKChecker {

    /**
     * Accepts zero or more ASCII digits, so it also matches the empty string. For that reason the
     * checkers test emptiness separately: they reject it for required fields and skip the match
     * for optional ones. A sign, space or decimal point fails, e.g. "-3" or "1.0".
     */
    public static final String numberPattern = "^[0-9]*$";// 纯数字
    /**
     * Requires at least one digit, then at most one dot, then up to two digits. "12", "12.5" and
     * "12.50" pass, while "12.505", ".5" and "1,000" fail. Because the dot and the trailing digits
     * are each optional on their own, "12." also passes.
     */
    public static final String pricePattern = "^[0-9]+\\.{0,1}[0-9]{0,2}$";// 价格格式
    /**
     * Read and cast once when the class is initialized, so the toast uses whatever context
     * PluginWrapper held at that moment. The cast throws if that context is not an Activity.
     */
    static final Activity mContext = (Activity) PluginWrapper.getContext();
    /**
     * Shared across calls and created lazily in showErrorMessage. Reusing one instance means a new
     * error replaces the text of the existing toast rather than building another one.
     */
    private static Toast commonToast;

    /**
     * Checks an order map keyed by the literal names below; a missing key reads as null, which
     * TextUtils.isEmpty treats like an empty string. Product_Price, Product_Id, Product_Name,
     * Coin_Num, Server_Id and Role_Id are required. Product_Count, Role_Level and Role_Vip_Level
     * may be absent but must be digits when present.
     */
    public static boolean checkOrders(Map<String, String> param){
        if(TextUtils.isEmpty(param.get("Product_Price"))){
            showErrorMessage("支付失败，参数错误：Product_Price不能为null或空字符串");
            return false;
        }
        // Only reached once the price is non-empty, so get() here cannot return null. For example,
        // "6" and "6.00" pass, while "6.000" fails.
        if(!param.get("Product_Price").matches(pricePattern)){
            showErrorMessage("支付失败，参数错误：Product_Price格式不正确");
            return false;
        }
        if(TextUtils.isEmpty(param.get("Product_Id"))){
            showErrorMessage("支付失败，参数错误：Product_Id不能为null或空字符串");
            return false;
        }
        if(TextUtils.isEmpty(param.get("Product_Name"))){
            showErrorMessage("支付失败，参数错误：Product_Name不能为null或空字符串");
            return false;
        }
        if(TextUtils.isEmpty(param.get("Coin_Num"))){
            showErrorMessage("支付失败，参数错误：Coin_Num不能为null或空字符串");
            return false;
        }
        if(!param.get("Coin_Num").matches(numberPattern)){
            showErrorMessage("支付失败，参数错误：Coin_Num格式不正确，须由纯数字组成");
            return false;
        }
        // Optional-field pattern: the emptiness test short-circuits, so null or "" skips the digit
        // match and passes. "2" passes and "2x" fails.
        if(!TextUtils.isEmpty(param.get("Product_Count"))&&!param.get("Product_Count").matches(numberPattern)){
            showErrorMessage("支付失败，参数错误：Product_Count格式不正确，须由纯数字组成");
            return false;
        }
        if(TextUtils.isEmpty(param.get("Server_Id"))){
            showErrorMessage("支付失败，参数错误：Server_Id不能为null或空字符串");
            return false;
        }
        if(TextUtils.isEmpty(param.get("Role_Id"))){
            showErrorMessage("支付失败，参数错误：Role_Id不能为null或空字符串");
            return false;
        }
        if(!TextUtils.isEmpty(param.get("Role_Level"))&&!param.get("Role_Level").matches(numberPattern)){
            showErrorMessage("支付失败，参数错误：Role_Level格式不正确，须由纯数字组成");
            return false;
        }
        if(!TextUtils.isEmpty(param.get("Role_Vip_Level"))&&!param.get("Role_Vip_Level").matches(numberPattern)){
            showErrorMessage("支付失败，参数错误：Role_Vip_Level格式不正确，须由纯数字组成");
            return false;
        }
        return true;
    }

    /**
     * 支付统计
     */
    public static boolean checkPayAnalyticsData(AnalyticsInfo productInfo){

        // Null is rejected before the snapshot is built, because Gson serialization and the
        // getters below need an object. This early failure is shown but not reported to the
        // server.
        if(productInfo == null){
            showErrorMessage("支付统计失败，参数错误：AnalyticsInfo不能为null");

            return false;
        }
        // The snapshot is the whole object as a JSON string stored under "productInfo", and every
        // failure report below carries it. If put throws JSONException, the trace is printed and
        // validation carries on with a snapshot that may lack that key.
        JSONObject data = new JSONObject();
        try {
            data.put("productInfo",new Gson().toJson(productInfo));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Checks run in this order and return on the first failure: user id, user name, optional
        // role and VIP levels, zone id, price, coin count, then optional product count. Each
        // failure is reported to the server first and then shown.
        if(TextUtils.isEmpty(productInfo.getGameUserID())){
            DebugLogUtil.logToServer(new DebugLogV2("支付统计", "支付统计失败，参数错误：gameUserID不能为null或空字符串", data));

            showErrorMessage("支付统计失败，参数错误：gameUserID不能为null或空字符串");

            return false;
        }

        if(TextUtils.isEmpty(productInfo.getGameUserName())){
            DebugLogUtil.logToServer(new DebugLogV2("支付统计", "支付统计失败，参数错误：gameUserName不能为null或空字符串", data));

            showErrorMessage("支付统计失败，参数错误：gameUserName不能为null或空字符串");

            return false;
        }

        if(!TextUtils.isEmpty(productInfo.getRoleLevel())&&!productInfo.getRoleLevel().matches(numberPattern)){
            DebugLogUtil.logToServer(new DebugLogV2("支付统计", "支付统计失败，参数错误：roleLevel格式不正确，须由纯数字组成", data));

            showErrorMessage("支付统计失败，参数错误：roleLevel格式不正确，须由纯数字组成");
            return false;
        }
        if(!TextUtils.isEmpty(productInfo.getRoleVipLevel())&&!productInfo.getRoleVipLevel().matches(numberPattern)){
            DebugLogUtil.logToServer(new DebugLogV2("支付统计", "支付统计失败，参数错误：roleVipLevel格式不正确，须由纯数字组成", data));

            showErrorMessage("支付统计失败，参数错误：roleVipLevel格式不正确，须由纯数字组成");
            return false;
        }
        if(TextUtils.isEmpty(productInfo.getZoneID())){
            DebugLogUtil.logToServer(new DebugLogV2("支付统计", "支付统计失败，参数错误：zoneID不能为null或空字符串", data));

            showErrorMessage("支付统计失败，参数错误：zoneID不能为null或空字符串");
            return false;
        }
        if(TextUtils.isEmpty(productInfo.getPrice())){
            DebugLogUtil.logToServer(new DebugLogV2("支付统计", "支付统计失败，参数错误：price不能为null或空字符串", data));

            showErrorMessage("支付统计失败，参数错误：price不能为null或空字符串");
            return false;
        }
        // Calling matches is safe here because the previous check already rejected a null or empty
        // price.
        if(!productInfo.getPrice().matches(pricePattern)){
            DebugLogUtil.logToServer(new DebugLogV2("支付统计", "支付统计失败，参数错误：price格式不正确", data));

            showErrorMessage("支付统计失败，参数错误：price格式不正确");
            return false;
        }
        if(TextUtils.isEmpty(productInfo.getCoinNum())){
            DebugLogUtil.logToServer(new DebugLogV2("支付统计", "支付统计失败，参数错误：coinNum不能为null或空字符串", data));

            showErrorMessage("支付统计失败，参数错误：coinNum不能为null或空字符串");
            return false;
        }
        if(!productInfo.getCoinNum().matches(numberPattern)){
            DebugLogUtil.logToServer(new DebugLogV2("支付统计", "支付统计失败，参数错误：coinNum格式不正确，须由纯数字组成", data));

            showErrorMessage("支付统计失败，参数错误：coinNum格式不正确，须由纯数字组成");
            return false;
        }
        if(!TextUtils.isEmpty(productInfo.getProductCount())&&!productInfo.getProductCount().matches(numberPattern)){
            DebugLogUtil.logToServer(new DebugLogV2("支付统计", "支付统计失败，参数错误：productCount格式不正确，须由纯数字组成", data));

            showErrorMessage("支付统计失败，参数错误：productCount格式不正确，须由纯数字组成");
            return false;
        }
        return true;
    }

    /**
     * Map form of the payment analytics check, keyed by lowercase names. Unlike the object form,
     * it sends nothing to the server and only shows the message. Required keys are game_user_id,
     * game_user_name, server_id, server_name, currency, price, num_items and content_type; level
     * and vip_level are optional digits.
     */
    public static boolean checkPayAnalyticsData(Map<String, String> paramMap){

        if(paramMap == null){
            showErrorMessage("支付统计失败，参数错误：AnalyticsInfo不能为null");

            return false;
        }
        if(TextUtils.isEmpty(paramMap.get("game_user_id"))){
            showErrorMessage("支付统计失败，参数错误：EVENT_PARAM_GAME_USER_ID不能为null或空字符串");

            return false;
        }
        if(TextUtils.isEmpty(paramMap.get("game_user_name"))){
            showErrorMessage("支付统计失败，参数错误：EVENT_PARAM_GAME_USER_NAME不能为null或空字符串");

            return false;
        }
        if(!TextUtils.isEmpty(paramMap.get("level"))&&!paramMap.get("level").matches(numberPattern)){
            showErrorMessage("支付统计失败，参数错误：EVENT_PARAM_LEVEL格式不正确，须由纯数字组成");
            return false;
        }
        if(!TextUtils.isEmpty(paramMap.get("vip_level"))&&!paramMap.get("vip_level").matches(numberPattern)){
            showErrorMessage("支付统计失败，参数错误：EVENT_PARAM_VIP_LEVEL格式不正确，须由纯数字组成");
            return false;
        }
        if(TextUtils.isEmpty(paramMap.get("server_id"))){
            showErrorMessage("支付统计失败，参数错误：EVENT_PARAM_SERVER_ID不能为null或空字符串");
            return false;
        }
        if(TextUtils.isEmpty(paramMap.get("server_name"))){
            showErrorMessage("支付统计失败，参数错误：EVENT_PARAM_SERVER_NAME不能为null或空字符串");
            return false;
        }
        if(TextUtils.isEmpty(paramMap.get("currency"))){
            showErrorMessage("支付统计失败，参数错误：EVENT_PARAM_CURRENCY不能为null或空字符串");
            return false;
        }
        if(TextUtils.isEmpty(paramMap.get("price"))){
            showErrorMessage("支付统计失败，参数错误：EVENT_PARAM_PRICE不能为null或空字符串");
            return false;
        }
        if(!paramMap.get("price").matches(pricePattern)){
            showErrorMessage("支付统计失败，参数错误：EVENT_PARAM_PRICE格式不正确");
            return false;
        }
        // num_items is required here, whereas the product count in the object form is optional.
        // "0" still passes, since only the digits are checked and not the size.
        if(TextUtils.isEmpty(paramMap.get("num_items"))){
            showErrorMessage("支付统计失败，参数错误：EVENT_PARAM_NUM_ITEMS不能为null或空字符串");
            return false;
        }
        if(!paramMap.get("num_items").matches(numberPattern)){
            showErrorMessage("支付统计失败，参数错误：EVENT_PARAM_NUM_ITEMS格式不正确，须由纯数字组成");
            return false;
        }
        if(TextUtils.isEmpty(paramMap.get("content_type"))){
            showErrorMessage("支付统计失败，参数错误：EVENT_PARAM_CONTENT_TYPE不能为null或空字符串");
            return false;
        }

        return true;
    }

    /**
     * 支付信息
     */
    public static boolean checkProductInfo(ProductInfo productInfo){
        // The argument must be non-null, because the snapshot and the getters below use it with no
        // null test first.
        JSONObject data = new JSONObject();
        try {
            data.put("productInfo",new Gson().toJson(productInfo));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(TextUtils.isEmpty(productInfo.getPrice())){
            DebugLogUtil.logToServer(new DebugLogV2("checkProductInfo", "支付失败，参数错误：price不能为null或空字符串", data));

            showErrorMessage("支付失败，参数错误：price不能为null或空字符串");
            return false;
        }
        if(!productInfo.getPrice().matches(pricePattern)){
            DebugLogUtil.logToServer(new DebugLogV2("checkProductInfo", "支付失败，参数错误：price格式不正确", data));

            showErrorMessage("支付失败，参数错误：price格式不正确");
            return false;
        }
        if(TextUtils.isEmpty(productInfo.getProductId())){
            DebugLogUtil.logToServer(new DebugLogV2("checkProductInfo", "支付失败，参数错误：productId不能为null或空字符串", data));

            showErrorMessage("支付失败，参数错误：productId不能为null或空字符串");
            return false;
        }
        if(TextUtils.isEmpty(productInfo.getProductName())){
            DebugLogUtil.logToServer(new DebugLogV2("checkProductInfo", "支付失败，参数错误：productName不能为null或空字符串", data));

            showErrorMessage("支付失败，参数错误：productName不能为null或空字符串");
            return false;
        }
        if(TextUtils.isEmpty(productInfo.getCoinNum())){
            DebugLogUtil.logToServer(new DebugLogV2("checkProductInfo", "支付失败，参数错误：coinNum不能为null或空字符串", data));

            showErrorMessage("支付失败，参数错误：coinNum不能为null或空字符串");
            return false;
        }
        if(!productInfo.getCoinNum().matches(numberPattern)){
            DebugLogUtil.logToServer(new DebugLogV2("checkProductInfo", "支付失败，参数错误：coinNum格式不正确，须由纯数字组成", data));

            showErrorMessage("支付失败，参数错误：coinNum格式不正确，须由纯数字组成");
            return false;
        }
        if(!TextUtils.isEmpty(productInfo.getProductCount())&&!productInfo.getProductCount().matches(numberPattern)){
            DebugLogUtil.logToServer(new DebugLogV2("checkProductInfo", "支付失败，参数错误：productCount格式不正确，须由纯数字组成", data));

            showErrorMessage("支付失败，参数错误：productCount格式不正确，须由纯数字组成");
            return false;
        }
        if(TextUtils.isEmpty(productInfo.getZoneId())){
            DebugLogUtil.logToServer(new DebugLogV2("checkProductInfo", "支付失败，参数错误：zoneId不能为null或空字符串", data));

            showErrorMessage("支付失败，参数错误：zoneId不能为null或空字符串");
            return false;
        }
        // zoneId must be digits here, while the analytics checkers only require it to be
        // non-empty. For example, "1001" passes and "s1" fails.
        if(!productInfo.getZoneId().matches(numberPattern)){
            DebugLogUtil.logToServer(new DebugLogV2("checkProductInfo", "支付失败，参数错误：zoneId格式不正确，须由纯数字组成", data));

            showErrorMessage("支付失败，参数错误：zoneId格式不正确，须由纯数字组成");
            return false;
        }
        if(TextUtils.isEmpty(productInfo.getGameUserId())){
            DebugLogUtil.logToServer(new DebugLogV2("checkProductInfo", "支付失败，参数错误：gameUserId不能为null或空字符串", data));

            showErrorMessage("支付失败，参数错误：gameUserId不能为null或空字符串");
            return false;
        }

        // Length is measured by String.length(), i.e. in UTF-16 code units: 100 characters pass
        // and 101 fail.
        if(productInfo.getGameUserId().length()>100){
            DebugLogUtil.logToServer(new DebugLogV2("checkProductInfo", "支付失败，参数错误：gameUserId长度不能超过 100 个字符", data));

            showErrorMessage("支付失败，参数错误：gameUserId长度不能超过 100 个字符");
            return false;
        }
        if(TextUtils.isEmpty(productInfo.getRoleUserName())){
            DebugLogUtil.logToServer(new DebugLogV2("checkProductInfo", "支付失败，参数错误：roleUserName不能为null或空字符串", data));

            showErrorMessage("支付失败，参数错误：roleUserName不能为null或空字符串");
            return false;
        }
        if(!TextUtils.isEmpty(productInfo.getRoleLevel())&&!productInfo.getRoleLevel().matches(numberPattern)){
            DebugLogUtil.logToServer(new DebugLogV2("checkProductInfo", "支付失败，参数错误：roleLevel格式不正确，须由纯数字组成", data));

            showErrorMessage("支付失败，参数错误：roleLevel格式不正确，须由纯数字组成");
            return false;
        }
        if(!TextUtils.isEmpty(productInfo.getRoleVipLevel())&&!productInfo.getRoleVipLevel().matches(numberPattern)){
            DebugLogUtil.logToServer(new DebugLogV2("checkProductInfo", "支付失败，参数错误：roleVipLevel格式不正确，须由纯数字组成", data));

            showErrorMessage("支付失败，参数错误：roleVipLevel格式不正确，须由纯数字组成");
            return false;
        }
        // A successful check is also reported, with an empty message and the same snapshot, so the
        // server receives validated products as well as failures.
        DebugLogUtil.logToServer(new DebugLogV2("checkProductInfo", "", data));

        return true;
    }

    /**
     * 使用统计
     * @param type 统计类型，作为提示信息的前缀
     */
    public static boolean checkUserAnalyticsData(AnalyticsInfo productInfo, String type){

        // type prefixes every message and the logged tag, so one method serves several analytics
        // events. A null type would be concatenated as the text "null".
        if(productInfo == null){
            showErrorMessage(type +"统计失败，参数错误：AnalyticsInfo不能为null");

            return false;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("productInfo",new Gson().toJson(productInfo));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(TextUtils.isEmpty(productInfo.getGameUserID())){
            DebugLogUtil.logToServer(new DebugLogV2(type+"统计checkUserAnalyticsData", "统计失败，参数错误：gameUserID不能为null或空字符串", data));

            showErrorMessage(type + "统计失败，参数错误：gameUserID不能为null或空字符串");

            return false;
        }

        if(TextUtils.isEmpty(productInfo.getGameUserName())){
            DebugLogUtil.logToServer(new DebugLogV2(type+"统计checkUserAnalyticsData", "统计失败，参数错误：gameUserName不能为null或空字符串", data));

            showErrorMessage(type + "统计失败，参数错误：gameUserName不能为null或空字符串");
            return false;
        }

        if(!TextUtils.isEmpty(productInfo.getRoleLevel())&&!productInfo.getRoleLevel().matches(numberPattern)){
            DebugLogUtil.logToServer(new DebugLogV2(type+"统计checkUserAnalyticsData", "统计失败，参数错误：roleLevel格式不正确，须由纯数字组成", data));

            showErrorMessage(type + "统计失败，参数错误：roleLevel格式不正确，须由纯数字组成");
            return false;
        }
        if(!TextUtils.isEmpty(productInfo.getRoleVipLevel())&&!productInfo.getRoleVipLevel().matches(numberPattern)){
            DebugLogUtil.logToServer(new DebugLogV2(type+"统计checkUserAnalyticsData", "统计失败，参数错误：roleVipLevel格式不正确，须由纯数字组成", data));

            showErrorMessage(type + "统计失败，参数错误：roleVipLevel格式不正确，须由纯数字组成");
            return false;
        }
        if(TextUtils.isEmpty(productInfo.getZoneID())){
            DebugLogUtil.logToServer(new DebugLogV2(type+"统计checkUserAnalyticsData", "统计失败，参数错误：zoneID不能为null或空字符串", data));

            showErrorMessage(type + "统计失败，参数错误：zoneID不能为null或空字符串");
            return false;
        }
        // Null and empty are treated differently: null fails here, while "" passes the next check
        // untouched.
        if(productInfo.getRegistTimestamp() == null){
            DebugLogUtil.logToServer(new DebugLogV2(type+"统计checkUserAnalyticsData", "统计失败，参数错误：registTimestamp不能为null", data));

            showErrorMessage(type + "统计失败，参数错误：registTimestamp不能为null");
            return false;
        }
        // A non-empty timestamp must be exactly ten digits. "1234567890" passes, "123456789" fails
        // on length and "12345678a0" fails on the pattern.
        if(!"".equals(productInfo.getRegistTimestamp())&&(productInfo.getRegistTimestamp().length()!=10||!productInfo.getRegistTimestamp().matches(numberPattern))){
            DebugLogUtil.logToServer(new DebugLogV2(type+"统计checkUserAnalyticsData", "统计失败，参数错误：registTimestamp格式不正确，须由10位纯数字组成", data));

            showErrorMessage(type + "统计失败，参数错误：registTimestamp格式不正确，须由10位纯数字组成");
            return false;
        }
        return true;
    }

    /**
     * Map form of the user analytics check, using the same lowercase keys as the payment map form.
     * It requires game_user_id, game_user_name and server_id, allows digit-only level and
     * vip_level, and reports nothing to the server.
     */
    public static boolean checkUserAnalyticsData(Map<String, String> paramMap, String type){

        if(paramMap == null){
            showErrorMessage(type +"统计失败，参数错误：paramMap不能为null");

            return false;
        }

        if(TextUtils.isEmpty(paramMap.get("game_user_id"))){
            showErrorMessage(type + "统计失败，参数错误：EVENT_PARAM_GAME_USER_ID不能为null或空字符串");

            return false;
        }

        if(TextUtils.isEmpty(paramMap.get("game_user_name"))){
            showErrorMessage(type + "统计失败，参数错误：EVENT_PARAM_GAME_USER_NAME不能为null或空字符串");
            return false;
        }

        if(!TextUtils.isEmpty(paramMap.get("level"))&&!paramMap.get("level").matches(numberPattern)){
            showErrorMessage(type + "统计失败，参数错误：EVENT_PARAM_LEVEL格式不正确，须由纯数字组成");
            return false;
        }
        if(!TextUtils.isEmpty(paramMap.get("vip_level"))&&!paramMap.get("vip_level").matches(numberPattern)){
            showErrorMessage(type + "统计失败，参数错误：EVENT_PARAM_VIP_LEVEL格式不正确，须由纯数字组成");
            return false;
        }
        if(TextUtils.isEmpty(paramMap.get("server_id"))){
            showErrorMessage(type + "统计失败，参数错误：EVENT_PARAM_SERVER_ID不能为null或空字符串");
            return false;
        }
        // The timestamp rule applies only when type equals "登录"; for any other type, including
        // null, the timestamp key is ignored. An absent or empty timestamp passes, and digits of
        // any length pass, unlike the ten-digit rule in the object form.
        if("登录".equals(type)){
            if(!TextUtils.isEmpty(paramMap.get("timestamp"))&&"登录".equals(type)&&!paramMap.get("timestamp").matches(numberPattern)){
                showErrorMessage(type + "统计失败，参数错误：EVENT_PARAM_TIMESTAMP格式不正确，须由纯数字组成");
                return false;
            }
        }

        return true;
    }


    /**
     * Every message is logged under the TIPS tag at error level. The toast appears only while
     * Wrapper.getToastMode() returns true.
     */
    public static void showErrorMessage(final String message) {
        PTLog.tag("TIPS").e(message);
        if (Wrapper.getToastMode()) {
            // The toast is created and updated only inside this runnable handed to
            // PluginWrapper.runOnMainThread. The parameter is final so the anonymous class can
            // capture it.
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The first use creates the toast and centers it. Later calls keep that
                    // gravity and only reset the duration and swap the text before showing it
                    // again.
                    if (commonToast == null) {
                        commonToast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
                        commonToast.setGravity(Gravity.CENTER, 0, 0);
                    }

                    commonToast.setDuration(Toast.LENGTH_SHORT);
                    commonToast.setText(message);
                    commonToast.show();
                }
            });
        }
    }

}
