/*
 * Drives the RSDK layer through PlatformUtil.visitCmd and exitGame as a game script would. It
 * checks each command's answer in answers and what FuseStandIn, RsdkStandIn and K3AccountStandIn
 * recorded. Every test starts with initSdk and, where a user is needed, logs in with its own phone
 * number. A pay or login is preceded by pause. Screens are handled by arranging player.answer taps
 * before the command that opens them; settleUntil then waits for the resulting activity, dialog or
 * answer.
 */
package com.peltetra.framework.cmd;

import static com.MelveVio.k3.Player.fetch;
import static com.MelveVio.k3.Player.findWebView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.net.Uri;
import android.webkit.WebView;

import com.peltetra.framework.Wrapper;
import com.peltetra.framework.controller.impl.RSDKPlatform;
import com.peltetra.ui.RSDKIAPActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.net.URL;

import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.k3.center.K3CenterActivity;
import cn.draritro.gamesdk.k3.http.K3JavaScriptImpl;
import cn.draritro.gamesdk.k3.http.K3WebWithOutX5Activity;
import standin.FuseStandIn;
import standin.K3AccountStandIn;
import standin.RsdkStandIn;

/**
 * The RSDK layer's jobs as the game's script layer calls them (PlatformUtil.visitCmd), through
 * RSDKPlatform and the KKKWan plugins to this SDK and the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlatformUtilTest extends RsdkGameTest {
    /**
     * A JSON fragment without braces, so it can be spliced into PAY, wrapped as "{" + ROLE + "}",
     * or extended with extra fields as the chat-service test does.
     */
    static final String ROLE = "\"gameUserId\":\"r1\",\"gameUserName\":\"Hero\",\"serverId\":\"1\",\"serverName\":\"Server 1\","
            + "\"roleLevel\":\"12\",\"roleVipLevel\":\"1\",\"registerTime\":\"1700000000\"";
    /**
     * The role fields plus one product at price "6" CNY; privateData is the escaped string "{}",
     * not a nested object.
     */
    static final String PAY = "{" + ROLE + ",\"productId\":\"gold60\",\"productName\":\"60元宝\",\"productCount\":\"1\","
            + "\"price\":\"6\",\"coinNum\":\"60\",\"productType\":\"gold\",\"currency\":\"CNY\",\"privateData\":\"{}\"}";

    @Test
    public void initAnswersTheGame() {
        initSdk();
        // The whole "code info" answer is the failure message; success is code 0 followed by a
        // space.
        assertTrue(answers.get("sdkcmd_init"), answers.get("sdkcmd_init").startsWith("0 "));
    }

    @Test
    public void loginChecksTheSdkLoginWithTheServerAndGivesThePlatformUser() throws Exception {
        initSdk();
        JSONObject login = new JSONObject(login("13910000001"));
        // the SDK's user, checked by the RSDK server with the SDK server's auth code
        String cpUserId = CommonBackLoginInfo.getInstance().cpUserId;
        // The platform user id wraps the SDK's cpUserId between the "kkkwan_" prefix, which the
        // answer also reports on its own, and "_0".
        assertEquals("kkkwan_" + cpUserId + "_0", login.getString("userId"));
        assertEquals("kkkwan_", login.getString("prefix"));
        // its auth code was exchanged, once
        String authCode = CommonBackLoginInfo.getInstance().authCode;
        // FuseStandIn no longer holding the code in authCodes is what shows the exchange happened.
        assertTrue(!authCode.isEmpty() && !FuseStandIn.authCodes.containsKey(authCode));
    }

    @Test
    public void payChecksTheOrderAndPaysOnTheSdksPayPage() throws Exception {
        initSdk();
        login("13910000002");
        // The login just before counts toward the layer's one-login-or-pay-a-second spacing.
        pause();
        PlatformUtil.visitCmd("sdkcmd_pay", PAY);
        // Arranged before the command: pick the 3K pay row in the picker it opens, then confirm.
        player.answer("3K支付", "确认支付");
        settleUntil(() -> player.topActivity() instanceof K3WebWithOutX5Activity);
        // The pay page's WebView is found by searching the top activity's decor view tree.
        WebView page = findWebView(player.topActivity().getWindow().getDecorView());
        // The SDK's own order id travels in the out_order_id query parameter of the page's last
        // loaded URL.
        String sdkOrder = Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("out_order_id");
        // the RSDK order was made and its amount checked before the SDK's charge
        String orderId = RSDKPlatform.getInstance().getOrderId();
        assertEquals("checked", RsdkStandIn.orders.get(orderId).getString("status"));
        K3AccountStandIn.setPaid(sdkOrder);
        // The order is marked paid in K3AccountStandIn, its status is read back over HTTP, and
        // that status goes to the page's KKKSDK JavaScript interface as the page's own script
        // would send it, which ends the pay.
        String status = fetch(new URL("http://127.0.0.1:18080/k3/pay/status?out_order_id=" + sdkOrder));
        ((K3JavaScriptImpl) shadowOf(page).getJavascriptInterface("KKKSDK"))
                .jsCallback(new JSONObject().put("type", 4).put("ext", new JSONObject(status)).toString());
        // The pay answer arrives only after that callback, so the test waits for it.
        settleUntil(() -> answers.containsKey("sdkcmd_pay"));
        assertTrue(answers.get("sdkcmd_pay"), answers.get("sdkcmd_pay").startsWith("0 "));
    }

    @Test
    public void anOrderTheServerRefusesFailsThePay() throws Exception {
        initSdk();
        login("13910000009");
        // the order server refuses an order made under another app key
        String appKey = Wrapper.getDeveloperInfo().put("uApiKey", "standin-other-app-key");
        try {
            pause();
            PlatformUtil.visitCmd("sdkcmd_pay", PAY);
            player.answer("3K支付", "确认支付");
            // A refused order still answers sdkcmd_pay, so waiting on that answer ends the try.
            settleUntil(() -> answers.containsKey("sdkcmd_pay"));
        } finally {
            Wrapper.getDeveloperInfo().put("uApiKey", appKey);
        }
        assertTrue(answers.toString(), answers.get("sdkcmd_pay").startsWith("-1 "));
    }

    @Test
    public void logoutOpensTheSdksAccountSwitchAndTheGameGetsTheNewLogin() throws Exception {
        initSdk();
        String first = new JSONObject(login("13910000003")).getString("userId");
        // A new device number makes the login after the account switch a different user.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13910000004");
        Thread.sleep(5100); // the SDK takes no reLogin within 5 s of a login
        // Removing the first login's answer lets the wait below see only the login that follows
        // logout.
        answers.remove("sdkcmd_login");
        // The taps through the account-switch screens are arranged before logout opens them.
        player.answer("更多账号", "添加账号", "手机登录");
        PlatformUtil.visitCmd("sdkcmd_logout", "");
        settleUntil(() -> answers.containsKey("sdkcmd_login"));
        assertTrue(answers.toString(), answers.get("sdkcmd_login").startsWith("0 "));
        // substring(2) drops the "0 " checked on the line above.
        String second = new JSONObject(answers.get("sdkcmd_login").substring(2)).getString("userId");
        assertNotEquals(first, second);
    }

    @Test
    public void exitShowsTheSdksExitViewAndStayingKeepsTheGame() {
        initSdk();
        pause();
        // exitGame is called directly rather than through visitCmd and gives no awaited answer, so
        // the test looks at the dialog instead.
        PlatformUtil.exitGame();
        player.settle();
        assertTrue(player.topDialog() != null);
        player.answer("暂不").settle();
        assertNull(player.topDialog());
    }

    @Test
    public void analyticsReportTheRoleToTheSdk() throws Exception {
        initSdk();
        login("13910000005");
        PlatformUtil.visitCmd("sdkcmd_login_analytics", "{" + ROLE + "}");
        // Matching on role_id r1 keeps a /sdk/role request without this role from ending the wait.
        settleUntil(() -> FuseStandIn.lastRequest.containsKey("/sdk/role")
                && "r1".equals(FuseStandIn.lastRequest.get("/sdk/role").optJSONObject("role_info").optString("role_id")));
        assertEquals("1", FuseStandIn.lastRequest.get("/sdk/role").getString("upload_type"));
    }

    @Test
    public void customFunctionsReachTheLoginPlugin() throws Exception {
        initSdk();
        login("13910000006");
        // The answer is compared as an exact string, so key order and the "0" params value both
        // matter.
        assertEquals("0", visit("sdkcmd_call_custom_func_callback", "{\"funcName\":\"getSchoolAgeConfig\"}"));
        assertEquals("{\"functionName\":\"getSchoolAgeConfig\",\"params\":\"0\"}", answers.get("sdkcmd_call_custom_func_callback").substring(2));
        // No answer is awaited here; the plugin's result is the K3CenterActivity it opens.
        PlatformUtil.visitCmd("sdkcmd_call_custom_func", "{\"funcName\":\"showPersonView\"}");
        settleUntil(() -> player.topActivity() instanceof K3CenterActivity);
        assertTrue(player.topActivity() instanceof K3CenterActivity);
    }

    @Test
    public void shareFailsWithoutASharePlugin() {
        initSdk();
        assertEquals("-1", visit("sdkcmd_share", "{\"title\":\"t\",\"content\":\"c\",\"link\":\"http://127.0.0.1/\"}"));
    }

    @Test
    public void customerServiceOpensTheCustomerServicePluginsChat() throws Exception {
        initSdk();
        PlatformUtil.visitCmd("sdkcmd_chat_service", "{" + ROLE + ",\"totalPaid\":\"6\"}");
        player.settle();
        // The plugin's debug log shows the role arrived with gameUserId renamed to roleId.
        assertTrue(ShadowLog.getLogsForTag("CustomerServiceDebug").stream()
                .anyMatch(log -> log.msg.startsWith("showChatService({\"roleId\":\"r1\"")));
    }

    @Test
    public void adsShowThroughTheAdPlugin() {
        initSdk();
        assertEquals("0", visit("sdkcmd_show_ad", "{}"));
        assertEquals("0 show ad success", answers.get("sdkcmd_show_ad"));
    }

    @Test
    public void appAndDeviceInfoAnswerTheGame() throws Exception {
        initSdk();
        assertEquals("0", visit("sdkcmd_getdeviceinfo", ""));
        assertEquals("android", new JSONObject(answers.get("sdkcmd_getdeviceinfo").substring(2)).getString("os"));
        // get_baseappid answers through visitCmd's return value, so there is nothing to wait for.
        assertEquals("10001", PlatformUtil.visitCmd("sdkcmd_get_baseappid", ""));
    }
}
