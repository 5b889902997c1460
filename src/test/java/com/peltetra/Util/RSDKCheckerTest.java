/*
 * Checks the order validation that debug mode applies before a pay reaches a plugin. The first
 * test turns debug on, starts the SDK and sends two pay commands: one with a non-numeric server
 * id, which is refused with a toast and opens no cashier, and one that passes and opens the plugin
 * picker. The second builds a valid order map, then replaces one field at a time with a bad value
 * and checks that checkOrders returns false and the latest toast names that field and its fault.
 */
package com.peltetra.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.peltetra.framework.cmd.PlatformUtil;
import com.peltetra.framework.cmd.RsdkGameTest;
import com.peltetra.framework.java.RSDK;
import com.peltetra.ui.RSDKIAPActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** The order checks of debug mode: a bad order is refused with the check's message. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RSDKCheckerTest extends RsdkGameTest {

    @Test
    public void aDebugBuildRefusesABadOrderAndPicksAPluginForAGoodOne() throws Exception {
        // Set before initSdk so the checks are in force from the start.
        RSDK.getInstance().setDebug(true);
        initSdk();
        pause();
        // serverId "s1" has a letter, so the check refuses it and the toast calls the field
        // zoneId.
        PlatformUtil.visitCmd("sdkcmd_pay", "{\"gameUserId\":\"r1\",\"gameUserName\":\"Hero\",\"serverId\":\"s1\","
                + "\"roleLevel\":\"12\",\"roleVipLevel\":\"1\",\"productId\":\"gold60\",\"productName\":\"60元宝\","
                + "\"productCount\":\"1\",\"price\":\"6\",\"coinNum\":\"60\",\"productType\":\"gold\",\"currency\":\"CNY\","
                + "\"privateData\":\"\"}");
        player.settle();
        assertEquals("支付失败，参数错误：zoneId格式不正确，须由纯数字组成", ShadowToast.getTextOfLatestToast());
        // A refused order never opens the pay picker.
        assertFalse(player.topActivity() instanceof RSDKIAPActivity);

        pause();
        // The same order with serverId "1" and price "6.5" passes, so one decimal place is
        // accepted.
        PlatformUtil.visitCmd("sdkcmd_pay", "{\"gameUserId\":\"r1\",\"gameUserName\":\"Hero\",\"serverId\":\"1\","
                + "\"roleLevel\":\"12\",\"roleVipLevel\":\"1\",\"productId\":\"gold60\",\"productName\":\"60元宝\","
                + "\"productCount\":\"1\",\"price\":\"6.5\",\"coinNum\":\"65\",\"productType\":\"gold\",\"currency\":\"CNY\","
                + "\"privateData\":\"\"}");
        player.settle();
        assertTrue(player.topActivity() instanceof RSDKIAPActivity);
    }

    @Test
    public void checkOrdersNamesTheFirstBadField() {
        initSdk();
        Map<String, String> order = new HashMap<>();
        order.put("Product_Price", "6.50");
        order.put("Product_Id", "gold60");
        order.put("Product_Name", "60元宝");
        order.put("Coin_Num", "65");
        order.put("Product_Count", "1");
        order.put("Server_Id", "1");
        order.put("Role_Id", "r1");
        // The base order passes with a price of two decimal places, "6.50".
        assertTrue(RSDKChecker.checkOrders(order));

        // Each row gives a field, its bad value and the expected toast: "6.505" has three
        // decimals; an empty value and a null share one message; Role_Level is absent from the
        // base order, so that row adds it.
        String[][] bad = {
                {"Product_Price", "6.505", "支付失败，参数错误：Product_Price格式不正确"},
                {"Product_Price", "", "支付失败，参数错误：Product_Price不能为null或空字符串"},
                {"Coin_Num", "6.5", "支付失败，参数错误：Coin_Num格式不正确，须由纯数字组成"},
                {"Product_Count", "one", "支付失败，参数错误：Product_Count格式不正确，须由纯数字组成"},
                {"Role_Level", "v12", "支付失败，参数错误：Role_Level格式不正确，须由纯数字组成"},
                {"Role_Id", null, "支付失败，参数错误：Role_Id不能为null或空字符串"},
        };
        for (String[] field : bad) {
            // A copy each time, so only one field is wrong and the base stays valid for the next
            // row.
            Map<String, String> wrong = new HashMap<>(order);
            wrong.put(field[0], field[1]);
            assertFalse(field[0], RSDKChecker.checkOrders(wrong));
            // The toast is read only after pending main-thread work has run.
            player.settle();
            assertEquals(field[2], ShadowToast.getTextOfLatestToast());
        }
    }
}
