/*
 * Payment operations the pay module implements: environment and logging setup, recharge, three
 * ways to buy goods, product id lookup, and enabling or disabling pay with a message.
 */
package com.tencent.ysdk.shell.module.pay;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;

public interface PayInterface {
    void setEnv(String env);

    void setLogEnable(boolean enable);

    void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData, String ysdkExtInfo,
            PayListener listener);

    void buyGoods(String zoneId, PayItem item, String midasAppKey, byte[] resData, boolean isCanChange,
            String midasExt, String ysdkExtInfo, PayListener listener);

    void buyGoods(String zoneId, String goodsTokenUrl, boolean isCanChange, byte[] resData, String ysdkExtInfo,
            PayListener listener);

    /**
     * Buys through a single parameter object instead of separate arguments.
     */
    void buyGoods(PayBuyGoodsPara para, PayListener listener);

    String getProductId(boolean isCanChange, PayItem item, String midasAppKey, String midasExt);

    void setPayEnable(boolean payEnable, MsgItem payMsg);
}
