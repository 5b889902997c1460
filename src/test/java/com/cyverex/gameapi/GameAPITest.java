/*
 * Runs each bridge call of the Cocos game from the native side and reads what came back. Before
 * each test the servers start, the RSDK layer is reset, the channel build starts, previously
 * received answers are cleared and a Player is launched into the game with its first answers
 * ready. Tests queue what the player will tap or type with player.answer before the call that
 * raises those screens, call an action through CocosGame.call, then read the native answer for an
 * action number from ShadowGameAPI.received, or the requests the server got. After each test every
 * open screen is finished so nothing carries over.
 */
package com.cyverex.gameapi;

import static com.MelveVio.k3.Player.fetch;
import static com.MelveVio.k3.Player.findWebView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.MelveVio.k3.CocosGame;
import com.MelveVio.k3.CocosGameActivity;
import com.MelveVio.k3.Player;
import com.MelveVio.k3.ShadowGameAPI;
import com.cyverex.androidrsdk.SDKApplication;
import com.cyverex.gameapi.module.RWebView;
import com.peltetra.framework.cmd.RsdkGameTest;

import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.draritro.gamesdk.channel.ChannelBuild;
import cn.draritro.gamesdk.k3.http.K3JavaScriptImpl;
import standin.FuseStandIn;
import standin.StandIns;

/**
 * Each job of the Cocos game's bridge as the game joins it: the game started from the launcher on
 * SDKApplication, then the native code's GameAPI.apiCall on the GL thread, answered through the
 * RSDK layer and its plugins over this SDK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SDKApplication.class)
public class GameAPITest {
    /**
     * Static, so it keeps counting across the class's test instances; each phone login takes the
     * next value and so a new number.
     */
    private static final AtomicInteger phones = new AtomicInteger();
    private Player player;

    /**
     * The RSDK layer and its KKKWan plugin keep their start and login in static fields, once per
     * process, as this SDK does: each test starts them afresh on its own game.
     */
    @Before
    public void startTheGame() throws Exception {
        StandIns.start();
        // The layer is reset before the build starts, because the layer and its plugin keep their
        // start in static fields.
        RsdkGameTest.resetTheLayer();
        ChannelBuild.start(0);
        // Cleared before launch so answer() only ever sees answers from this test's game.
        ShadowGameAPI.received.clear();
        // The answers the player gives, in order, to the first prompts that appear when the game
        // starts.
        player = new Player(Arrays.asList("同意", "同意", "allow"));
        CocosGame.launch(player);
    }

    /** The player leaves every screen, so no work of this test runs on into the next. */
    @After
    public void leave() {
        // topActivity is read again after each finish and settle, until no activity is left.
        for (Activity top = player.topActivity(); top != null; top = player.topActivity()) {
            top.finish();
            player.settle();
        }
    }

    private JSONObject login() throws Exception {
        // Answers are queued before the call, since the login screens open during it; the login
        // result comes back under action 13.
        answerPhoneLogin();
        CocosGame.call(player, "login");
        return answer(13);
    }

    /** A new player's first login with a phone number (the SDK then asks for the real name). */
    private void answerPhoneLogin() {
        // The first call gives 2000 + 1, so the number is "13800002001", the next "13800002002".
        String phone = "1380000" + (2000 + phones.incrementAndGet());
        player.answer("手机登录", "请输入手机号码=" + phone, "下一步", "请输入短信验证码=@sms:" + phone,
                "请输入您的身份证号码=110101199003071234", "请输入您的真实姓名=张三", "确定");
    }

    /** The last answer the native code received for the action. */
    private static JSONObject answer(int action) throws Exception {
        // Scanned from the end so the latest answer wins; lines are the action, a space, then
        // JSON, so "13 " matches action 13 but not "130 ...".
        for (int i = ShadowGameAPI.received.size() - 1; i >= 0; i--) {
            String line = ShadowGameAPI.received.get(i);
            if (line.startsWith(action + " ")) {
                return new JSONObject(line.substring(line.indexOf(' ') + 1));
            }
        }
        // null when the action was never answered.
        return null;
    }

    @Test
    public void loginAnswersTheUserInTheCommonLoginFormat() throws Exception {
        JSONObject login = login();
        assertEquals(0, login.getInt("code"));
        // A KKKWan user id starts with "kkkwan_", and a token is always present.
        assertTrue(login.getJSONObject("data").getString("pid").startsWith("kkkwan_"));
        assertFalse(login.getJSONObject("data").getString("token").isEmpty());
    }

    @Test
    public void theServerLoginReturnReportsTheRole() throws Exception {
        login();
        CocosGame.call(player, "serverLogin");
        // The role the game reported at server login is the one sent in the latest /sdk/role
        // request.
        assertEquals("10001", FuseStandIn.lastRequest.get("/sdk/role").getJSONObject("role_info").getString("role_id"));
    }

    @Test
    public void updatedUserInfoReportsTheRolesLevel() throws Exception {
        login();
        CocosGame.call(player, "serverLogin");
        CocosGame.call(player, "userInfo");
        // After userInfo the latest /sdk/role request carries the updated level 11.
        assertEquals("11", FuseStandIn.lastRequest.get("/sdk/role").getJSONObject("role_info").getString("role_level"));
    }

    @Test
    public void aPurchaseGoesThroughThePayPickerToThisSdksPayPageAndItsResultReachesTheGame() throws Exception {
        login();
        CocosGame.call(player, "serverLogin");
        // the layer refuses a pay within a second of the last login
        Thread.sleep(1000);
        // Queued for the pay picker and the confirm screen that the pay call opens.
        player.answer("3K支付", "确认支付");
        CocosGame.call(player, "pay");
        // The pay page is the WebView on top; its loaded URL carries the order's fee, role and
        // out_order_id.
        WebView page = findWebView(player.topActivity().getWindow().getDecorView());
        Uri url = Uri.parse(shadowOf(page).getLastLoadedUrl());
        assertEquals("600", url.getQueryParameter("fee"));
        assertEquals("10001", url.getQueryParameter("role_id"));
        // what the pay page's "返回游戏" button does: asks for the order's state and tells the SDK
        String status = fetch(new URL("http://127.0.0.1:18080/k3/pay/status?out_order_id="
                + url.getQueryParameter("out_order_id")));
        ((K3JavaScriptImpl) shadowOf(page).getJavascriptInterface("KKKSDK"))
                .jsCallback(new JSONObject().put("type", 4).put("ext", status).toString());
        // jsCallback's result reaches the native side only after pending tasks run.
        player.settle();
        // Nothing was paid, so the game's pay answer under action 11 carries code -1.
        assertEquals(-1, answer(11).getInt("code"));
    }

    @Test
    public void logoutSwitchesTheAccountAndTheGameGetsTheNewLogin() throws Exception {
        String first = login().getJSONObject("data").getString("pid");
        // this SDK refuses an account switch within 5 s of a login
        Thread.sleep(5000);
        // Queued for the account screens that logout opens, followed by a new phone login.
        player.answer("更多账号", "添加账号");
        answerPhoneLogin();
        CocosGame.call(player, "logout");
        JSONObject switched = answer(13);
        assertEquals(0, switched.getInt("code"));
        // The new login uses the next phone number, so its pid must differ from the first.
        assertNotEquals(first, switched.getJSONObject("data").getString("pid"));
    }

    @Test
    public void exitAsksThePlayerAndStayingKeepsTheGame() throws Exception {
        CocosGame.call(player, "exit");
        // clickText is true only when a view with that text was found and clicked on the exit
        // dialog.
        assertTrue(Player.clickText(player.topDialog().getWindow().getDecorView(), "暂不"));
        player.settle();
        assertTrue(player.topActivity() instanceof CocosGameActivity);
        // Staying closes the dialog and leaves the game activity on top.
        assertEquals(null, player.topDialog());
    }

    @Test
    public void bindingIsRefusedByTheUserPluginThatHasNone() throws Exception {
        CocosGame.call(player, "bind");
        // Compared as a whole string, so the key order and the message must match exactly.
        assertEquals("{\"code\":-1,\"data\":\"plugin unsupport bindaccount\"}", answer(22).toString());
    }

    @Test
    public void aCustomActionCallsThePluginFunctionAndAnswersItsResult() throws Exception {
        login();
        CocosGame.call(player, "custom");
        // The custom call's answer under action 9041 names the plugin function and carries its
        // result as text.
        JSONObject data = answer(9041).getJSONObject("data");
        assertEquals("getBindPhoneStatus", data.getString("functionName"));
        assertEquals("true", data.getString("params"));
    }

    @Test
    public void anInAppPageOpensOverTheGameAndItsCloseButtonRemovesIt() throws Exception {
        CocosGame.call(player, "webPage");
        ViewGroup decor = (ViewGroup) player.topActivity().getWindow().getDecorView();
        // The page is added as the decor view's last child, over the game.
        RWebView page = (RWebView) decor.getChildAt(decor.getChildCount() - 1);
        assertEquals("http://127.0.0.1:18080/cocos/event.html", shadowOf(page).getLastLoadedUrl());
        // The page's last child holds its buttons; the first is the close button, checked visible
        // before being clicked.
        ViewGroup buttons = (ViewGroup) page.getChildAt(page.getChildCount() - 1);
        assertEquals(View.VISIBLE, buttons.getChildAt(0).getVisibility());
        buttons.getChildAt(0).performClick();
        player.settle();
        // -1 means the page is no longer a child of the decor view.
        assertEquals(-1, decor.indexOfChild(page));
    }

    @Test
    public void appInfoComesFromTheBuildTheGamesConfigAndTheUserPlugin() throws Exception {
        assertEquals("10001", CocosGame.call(player, "platformName"));
        assertEquals("1", CocosGame.call(player, "version"));
        assertFalse(CocosGame.call(player, "channelId").isEmpty());
        // The device answer joins its fields with ";!;".
        assertEquals("robolectric;!;robolectric;!;15", CocosGame.call(player, "device"));
    }
}
