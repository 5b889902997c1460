package cn.draritro.gamesdk.channel;

import static com.MelveVio.k3.Player.findWebView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.gionee.gamesdk.floatwindow.GamePayManager;
import com.lb.sdk.plugin.LBPay;
import com.ld.sdk.LdSdkManger;
import com.lenovo.lsf.gamesdk.LenovoGameApi;
import com.meta.android.mpg.common.MetaApi;
import com.nearme.game.sdk.GameCenterSDK;
import com.quicksdk.Payment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.draritro.gamesdk.KKKGameSdk;
import cn.draritro.gamesdk.WelcomeActivity;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.channel.impl.el.ElSplashActivity;
import cn.draritro.gamesdk.framework.ChannelDelegate;
import cn.draritro.gamesdk.k3.http.K3JavaScriptImpl;
import cn.draritro.gamesdk.k3.http.K3WebWithOutX5Activity;
import standin.FuseStandIn;

/**
 * A build of each store channel, from the game through KKKGameSdk, the fuse layer and the
 * channel's adapter to the channel SDK's stand-in: init, login (checked by the server), a pay
 * that fails while the stand-in answers unpaid and succeeds once the test paid it, and exit
 * (TapTap: its orders on the own pay page, whose result reaches the game).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelAdaptersTest extends ChannelGameTest {

    @After
    public void unpay() {
        GamePayManager.setPaidForTest(false);
        GameCenterSDK.setPaidForTest(false);
        LenovoGameApi.setPaidForTest(false);
        LBPay.setPaidForTest(false);
        LdSdkManger.setPaidForTest(false);
        Payment.setPaidForTest(false);
        MetaApi.setPaidForTest(false);
    }

    /** Starts a build of the channel; the game inits and logs in. */
    private JSONObject startAndLogin(int platformChannelId, String channelName) throws Exception {
        startGame(platformChannelId, new KKKGameInitInfo());
        assertEquals(channelName, ChannelDelegate.getInstance().getChannelName());
        KKKGameSdk.getInstance().login(activity);
        assertEquals("0", awaitCode("login"));
        return FuseStandIn.lastRequest.get("/user/login");
    }

    /** Charges twice, unpaid then paid, each on a new server order, and asks for the exit view. */
    private void payTwiceAndExit(Runnable markPaid) {
        int ordersBefore = FuseStandIn.orders.size();
        charge();
        assertEquals("-2", awaitCode("charge"));
        markPaid.run();
        charge();
        assertEquals("0", awaitCode("charge"));
        assertEquals(ordersBefore + 2, FuseStandIn.orders.size());
        assertEquals("0", exit());
    }

    @Test
    public void gionee9() throws Exception {
        ChannelBuild.metaData("3KWAN_Appkey", "standin-app-key");
        JSONObject login = startAndLogin(9, "jinli");
        assertEquals("gn-" + Math.abs("standin-app-key".hashCode()), login.getString("user_id"));
        assertEquals("token-" + login.getString("user_id"), login.getJSONObject("ext_channel").getString("AmigoToken"));
        payTwiceAndExit(() -> GamePayManager.setPaidForTest(true));
    }

    @Test
    public void oppo12() throws Exception {
        // OPPO reads its app id as text.
        ChannelBuild.metaData("3KWAN_AppID", "oppo-app");
        JSONObject login = startAndLogin(12, "oppo");
        assertEquals("oppo-" + Math.abs("oppo-app".hashCode()), login.getString("user_id"));
        assertEquals(18, login.getJSONObject("ext_channel").getInt("age"));
        // the forum's address from OPPO opens in the browser
        KKKGameSdk.getInstance().extendFunctionExecute(activity, "callOppoForum", "");
        Intent forum = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, forum.getAction());
        assertEquals("https://forum.standin.invalid/app/oppo-app", forum.getDataString());
        payTwiceAndExit(() -> GameCenterSDK.setPaidForTest(true));
    }

    @Test
    public void lenovo15() throws Exception {
        ChannelBuild.metaData("3KWAN_Appkey", "standin-app-key");
        JSONObject login = startAndLogin(15, "lenovo");
        assertEquals("lpsust-standin.lenovo.app", login.getJSONObject("ext_channel").getString("lpsust"));
        payTwiceAndExit(() -> LenovoGameApi.setPaidForTest(true));
    }

    @Test
    public void lieBao92() throws Exception {
        JSONObject login = startAndLogin(92, "lb");
        assertEquals("lb-" + Math.abs(app.getPackageName().hashCode()), login.getString("user_id"));
        payTwiceAndExit(() -> LBPay.setPaidForTest(true));
    }

    @Test
    public void leiDian184() throws Exception {
        ChannelBuild.metaData("GAME_ID", 18403);
        JSONObject login = startAndLogin(184, "ldmnq");
        assertEquals("ld-18403-18401", login.getString("user_id"));
        assertEquals("18403", login.getJSONObject("ext_channel").getString("gameid"));
        payTwiceAndExit(() -> LdSdkManger.setPaidForTest(true));
    }

    @Test
    public void quickSdk228StartsFromItsSplash() throws Exception {
        Activity splash = Robolectric.buildActivity(ElSplashActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        JSONObject login = startAndLogin(228, "el");
        assertEquals("el-PRODUCT_CODE_PLACEHOLDER", login.getString("user_id"));
        payTwiceAndExit(() -> Payment.setPaidForTest(true));
    }

    @Test
    public void leyuan251() throws Exception {
        JSONObject login = startAndLogin(251, "233leyuan");
        assertEquals("233-" + Math.abs("standin-233".hashCode()), login.getString("user_id"));
        payTwiceAndExit(() -> MetaApi.setPaidForTest(true));
    }

    /** TapTap has no pay: the server sends its orders to the SDK's own pay page. */
    @Test
    public void tapTap255() throws Exception {
        JSONObject login = startAndLogin(255, "taptap");
        assertEquals("tap-" + Math.abs("standin-tap-client".hashCode()), login.getJSONObject("ext_channel").getString("openid"));
        charge();
        settleUntil(() -> player.topActivity() instanceof K3WebWithOutX5Activity);
        assertTrue(player.topActivity() instanceof K3WebWithOutX5Activity);
        WebView web = findWebView(player.topActivity().getWindow().getDecorView());
        Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertTrue(FuseStandIn.orders.containsKey(page.getQueryParameter("out_order_id")));
        assertEquals("7", page.getQueryParameter("pay_channel_id"));
        // the page's 返回游戏 hands the order's state to the game, though the own account system is not started, and closes the page
        ((K3JavaScriptImpl) shadowOf(web).getJavascriptInterface("KKKSDK"))
                .jsCallback(new JSONObject().put("type", 4).put("ext", new JSONObject().put("code", 1).put("msg", "未支付")).toString());
        assertEquals("-2", awaitCode("charge"));
        settleUntil(() -> !(player.topActivity() instanceof K3WebWithOutX5Activity));
        assertFalse(player.topActivity() instanceof K3WebWithOutX5Activity);
        assertEquals("0", exit("退出游戏"));
    }
}
