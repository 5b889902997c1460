/*
 * Lazily created singleton. Each call looks up the module named pay and returns it only if it
 * implements PayInterface, otherwise null.
 */
package com.tencent.ysdk.shell.module.pay;

import com.tencent.ysdk.shell.module.ModuleManager;

/**
 * 支付模块的入口，模块未加载（无OFFER_ID）时为null
 */
public class PayApi {
    private static PayApi instance;

    public static synchronized PayApi getInstance() {
        if (instance == null) {
            instance = new PayApi();
        }
        return instance;
    }

    public PayInterface getPayInterfaceImp() {
        Object module = ModuleManager.getInstance().getModuleByName("pay");
        return module instanceof PayInterface ? (PayInterface) module : null;
    }
}
