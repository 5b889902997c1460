/*
 * Runs two pays after one login and checks which pay plugin RSDKPlatform records for each. The
 * first picks the debug row, whose SDK this build never inits, so it answers "-1 init fail". The
 * second confirms without picking, reaches the KKKWan plugin and creates an order in
 * RsdkStandIn.orders.
 */
package com.peltetra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.peltetra.framework.cmd.PlatformUtil;
import com.peltetra.framework.cmd.RsdkGameTest;
import com.peltetra.framework.controller.impl.RSDKPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.RsdkStandIn;

/** The pay picker: the order goes to the pay plugin the player picks, the first one when none is picked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RSDKIAPActivityTest extends RsdkGameTest {
    /**
     * A pay JSON of its own, without the serverName and registerTime fields.
     */
    static final String PAY = "{\"gameUserId\":\"r1\",\"gameUserName\":\"Hero\",\"serverId\":\"1\",\"roleLevel\":\"12\","
            + "\"roleVipLevel\":\"1\",\"productId\":\"gold60\",\"productName\":\"60元宝\",\"productCount\":\"1\",\"price\":\"6\","
            + "\"coinNum\":\"60\",\"productType\":\"gold\",\"currency\":\"CNY\",\"privateData\":\"{}\"}";

    @Test
    public void thePickerPaysWithTheChosenPlugin() throws Exception {
        initSdk();
        login("13920000001");

        // the debug pay plugin, whose SDK this build does not init (it has no debug user plugin)
        player.answer("模拟支付（调试）", "确认支付");
        assertEquals("-1", visit("sdkcmd_pay", PAY));
        assertEquals("-1 init fail", answers.get("sdkcmd_pay"));
        // The picked plugin is recorded even though its pay failed.
        assertEquals("600001", RSDKPlatform.getInstance().getCurrentPayPluginId());

        // no row picked: the first plugin, the KKKWan one, which orders on the RSDK server
        pause();
        player.answer("确认支付");
        // This pay answers only once the SDK's page is paid, so visit would not return early; the
        // test waits for the order id instead.
        PlatformUtil.visitCmd("sdkcmd_pay", PAY);
        settleUntil(() -> !RSDKPlatform.getInstance().getOrderId().isEmpty());
        assertEquals("100103", RSDKPlatform.getInstance().getCurrentPayPluginId());
        // The order id the platform holds must exist on the RSDK server's side.
        assertTrue(RsdkStandIn.orders.containsKey(RSDKPlatform.getInstance().getOrderId()));
    }
}
