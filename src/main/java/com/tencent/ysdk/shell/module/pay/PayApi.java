package com.tencent.ysdk.shell.module.pay;

import com.tencent.ysdk.shell.module.ModuleManager;

/**
 * 支付模块的入口，模块未加载（无OFFER_ID）时为null
 */
public class PayApi {
    private static final PayApi instance = new PayApi();

    public static PayApi getInstance() {
        return instance;
    }

    public PayInterface getPayInterfaceImp() {
        Object module = ModuleManager.getInstance().getModuleByName("pay");
        return module instanceof PayInterface ? (PayInterface) module : null;
    }
}
