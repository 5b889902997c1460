/*
 * Exercises the fuse layer through KKKGameSdk and WelcomeActivity in an app whose Application
 * starts StandIns and installs a TestChannel before GameApplication runs. The tests cover the
 * privacy dialog on a first start and again when the server's version rises, a halt notice that
 * stops the start, the agreement and exit dialogs, pay refused before init, and a channel login
 * and payment passing through the server. FuseStandIn's static state is reset before each test and
 * the channel is uninstalled after it. Results are read from channel.calls, from game.results and
 * from FuseStandIn.lastRequest, which maps request paths to their bodies.
 */
package cn.draritro.gamesdk.fuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.MelveVio.k3.GameActivity;
import com.MelveVio.k3.GameApplication;
import com.MelveVio.k3.Player;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import cn.draritro.component.tools.file.K3FileHelper;
import cn.draritro.gamesdk.Game;
import cn.draritro.gamesdk.KKKGameSdk;
import cn.draritro.gamesdk.WelcomeActivity;
import cn.draritro.gamesdk.base.entity.ChannelLoginResult;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.LoginInfo;
import cn.draritro.gamesdk.fuse.login.FuseCallbacks;
import cn.draritro.gamesdk.fuse.util.ConfirmDialog;
import standin.FuseStandIn;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
@Config(application = FuseLayerTest.FreshApplication.class)
public class FuseLayerTest {
    /**
     * Static because it is created in FreshApplication.attachBaseContext, before any test instance
     * exists; tests read its calls and fuseResponse.
     */
    private static TestChannel channel;

    /**
     * The example game's Application, started as in a fresh process with a channel layer and the
     * stand-in server up.
     */
    public static class FreshApplication extends GameApplication {
        @Override
        protected void attachBaseContext(Context base) {
            try {
                StandIns.start();
                channel = TestChannel.freshProcess();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            super.attachBaseContext(base);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetServer() {
        // These FuseStandIn fields are static and some tests change them, so each test starts from
        // the defaults and an empty request log.
        FuseStandIn.haltNotice = FuseStandIn.defaultHaltNotice();
        FuseStandIn.privacyVersion = 1;
        FuseStandIn.lastRequest.clear();
    }

    @After
    public void leaveTheChannelLayer() throws Exception {
        TestChannel.uninstall();
    }

    /**
     * The intent a launcher tap sends, aimed at WelcomeActivity.
     */
    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
    }

    @Test
    public void aFirstStartAgreesToThePrivacyDialogThenEntersTheGameWhoseInitReachesTheChannel() throws Exception {
        Player player = new Player(Arrays.asList("同意", "同意", "allow"));
        player.launch(WelcomeActivity.class, launcher());

        // Every queued answer was used: both "同意" and the permission's "allow".
        assertTrue(player.unusedAnswers().isEmpty());
        // The privacy dialog has already been dismissed, so firstWebUrl searches every dialog
        // shown so far.
        assertEquals("http://127.0.0.1:18080/sdk/privacy", firstWebUrl());
        assertTrue(FuseStandIn.lastRequest.containsKey("/sdk/privacy_config"));
        // The agreement is kept in SharedPreferences "dialog_yinsi_is_agree", key "is_agree".
        assertTrue(K3FileHelper.getBoolFromSp(app, "dialog_yinsi_is_agree", "is_agree"));
        assertNotNull(channel.calls.get("onPrivacyAgreed"));
        assertTrue(player.topActivity() instanceof GameActivity);
        assertNotNull(channel.calls.get("init"));
        assertTrue(FuseCallbacks.getInstance().isInitSuccess());
    }

    @Test
    public void aHaltNoticeInsideItsWindowIsShownAndStopsTheStart() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        // The window runs from one hour (3600_000 ms) before now to one hour after, so the current
        // time falls inside it.
        FuseStandIn.haltNotice = FuseStandIn.notice(format.format(new Date(now - 3600_000)), format.format(new Date(now + 3600_000)));
        Player player = new Player(new ArrayList<>());
        player.launch(WelcomeActivity.class, launcher());

        Dialog notice = player.topDialog();
        assertTrue(notice instanceof ConfirmDialog);
        List<String> texts = texts(notice.getWindow().getDecorView());
        assertTrue(texts.contains("公告"));
        assertTrue(texts.contains("服务器维护中，请稍后再来"));
        // No privacy config was ever requested, so the start stopped at the notice and never left
        // WelcomeActivity.
        assertFalse(FuseStandIn.lastRequest.containsKey("/sdk/privacy_config"));
        assertTrue(player.topActivity() instanceof WelcomeActivity);
    }

    /** A player who agreed to version 1 before and granted the permission. */
    private Activity returningPlayer() {
        // Version 1 is stored as agreed and the phone permission is granted, so starting again
        // with server version 1 shows no privacy dialog and asks for no permission.
        K3FileHelper.setBoolToSp(app, "dialog_yinsi_is_agree", "is_agree", true);
        K3FileHelper.setIntToSp(app, "dialog_yinsi_show_count", "version", 1);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A returning player's game: init runs without a dialog. */
    private Activity startedGame(Game game, Player player) throws Exception {
        Activity activity = returningPlayer();
        KKKGameInitInfo initInfo = new KKKGameInitInfo();
        initInfo.setRate(10);
        initInfo.setProductName("元宝");
        KKKGameSdk.getInstance().init(activity, initInfo, game);
        player.settle();
        // Init reports its result as "code message" in game.results under "init".
        assertEquals("0 初始化成功", game.results.get("init"));
        return activity;
    }

    @Test
    public void aNewerPrivacyVersionAsksAReturningPlayerAgain() {
        FuseStandIn.privacyVersion = 2;
        Player player = new Player(new ArrayList<>());
        // The beforeInit result is ignored; the test checks only the dialog and the stored state.
        KKKGameSdk.getInstance().beforeInit(returningPlayer(), (code, msg, data) -> { });
        player.settle();

        Dialog dialog = player.topDialog();
        assertEquals("http://127.0.0.1:18080/sdk/privacy", webUrl(dialog.getWindow().getDecorView()));
        // A higher server version clears the stored agreement and stores version 2 at once, before
        // the player answers.
        assertFalse(K3FileHelper.getBoolFromSp(app, "dialog_yinsi_is_agree", "is_agree"));
        assertEquals(2, K3FileHelper.getIntFromSp(app, "dialog_yinsi_show_count", "version", 0));
    }

    @Test
    public void openAgreementViewShowsThePageThePrivacyConfigNamesAndIgnoresARepeatWithinTwoSeconds() throws Exception {
        Player player = new Player(new ArrayList<>());
        Activity activity = startedGame(new Game(), player);

        KKKGameSdk.getInstance().openAgreementView(activity, 1);
        player.settle();
        Dialog page = player.topDialog();
        // Type 1 gives the privacy URL with fw_doc_type=age appended to its query.
        assertEquals("http://127.0.0.1:18080/sdk/privacy?&fw_doc_type=age", webUrl(page.getWindow().getDecorView()));

        Player.clickText(page.getWindow().getDecorView(), "我知道了");
        // No time passes between the two calls, so the second falls within two seconds of the
        // first and opens nothing.
        KKKGameSdk.getInstance().openAgreementView(activity, 1);
        player.settle();
        assertNull(player.topDialog());
    }

    @Test
    public void showExitViewShowsTheFuseExitDialogAndReportsTheExitToTheGame() throws Exception {
        Game game = new Game();
        Player player = new Player(new ArrayList<>());
        Activity activity = startedGame(game, player);

        KKKGameSdk.getInstance().showExitView(activity);
        player.settle();
        assertTrue(Player.clickText(player.topDialog().getWindow().getDecorView(), "继续游戏"));
        assertNull(player.topDialog());
        // "继续游戏" only closes the dialog; the game gets no exit result.
        assertNull(game.results.get("exit"));

        KKKGameSdk.getInstance().showExitView(activity);
        player.settle();
        assertTrue(Player.clickText(player.topDialog().getWindow().getDecorView(), "退出游戏"));
        assertEquals("0 退出游戏", game.results.get("exit"));
    }

    @Test
    public void payIsRefusedBeforeInit() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No KKKGameSdk.init ran, so charge stops with a toast and sends no order request.
        KKKGameSdk.getInstance().charge(activity, chargeInfo());
        new Player(new ArrayList<>()).settle();

        assertEquals("初始化失败，停止充值", ShadowToast.getTextOfLatestToast());
        assertFalse(FuseStandIn.lastRequest.containsKey("/pay/order"));
    }

    @Test
    public void aChannelLoginIsCheckedByTheServerAndAPaymentGetsAServerOrderBeforeTheChannelPays() throws Exception {
        Game game = new Game();
        Player player = new Player(new ArrayList<>());
        Activity activity = startedGame(game, player);

        KKKGameSdk.getInstance().login(activity);
        player.settle();
        // channel.calls maps a method name to its arguments; argument 1 of login is the LoginInfo,
        // and its k3InitData carries the server's game_id.
        LoginInfo loginInfo = (LoginInfo) channel.calls.get("login")[1];
        assertEquals("1001", loginInfo.k3InitData.getString("game_id"));

        ChannelLoginResult result = new ChannelLoginResult(new JSONObject().put("token", "t1"));
        result.userId = "u1";
        // Acts as the channel reporting a successful login with token t1 and user u1. The fuse
        // layer checks this with the server before telling the game.
        channel.fuseResponse.onLogin(0, "", result, null);
        player.settle();
        assertTrue(game.results.get("login").startsWith("0 "));
        // The game gets the server's userId "cpu1", not the channel's "u1"; substring(2) strips
        // the "0 " code prefix.
        assertEquals("cpu1", new JSONObject(game.results.get("login").substring(2)).getString("userId"));

        KKKGameSdk.getInstance().charge(activity, chargeInfo());
        player.settle();
        // The order request carries the game's product and callback info, together with the
        // channel's user id from the login.
        JSONObject order = FuseStandIn.lastRequest.get("/pay/order");
        assertEquals("gold60", order.getString("product_id"));
        assertEquals("cp-order-1", order.getString("callback_info"));
        assertEquals("u1", order.getString("user_id"));
        Object[] charge = channel.calls.get("charge");
        KKKGameChargeInfo paid = (KKKGameChargeInfo) charge[1];
        // Argument 2 of the channel's charge call is the server's order JSON. Its order_id
        // replaces the charge info's order id and callback info; the game's own values move to
        // getCallBackInfoCP and getProductIdCp, and the notify URL becomes the server's.
        String orderId = ((JSONObject) charge[2]).getString("order_id");
        assertTrue(FuseStandIn.orders.containsKey(orderId));
        assertEquals(orderId, paid.getOrderId());
        assertEquals(orderId, paid.getCallBackInfo());
        assertEquals("cp-order-1", paid.getCallBackInfoCP());
        assertEquals("gold60", paid.getProductIdCp());
        assertEquals("http://127.0.0.1:18080/pay/notify", paid.getChannelNotifyUrl());
    }

    private static KKKGameChargeInfo chargeInfo() {
        // Amount 600 at rate 10, with the game's callback info "cp-order-1" that the server order
        // must carry.
        KKKGameChargeInfo info = new KKKGameChargeInfo();
        info.setAmount(600);
        info.setRate(10);
        info.setProductId("gold60");
        info.setProductName("元宝");
        info.setRoleId("r1");
        info.setRoleName("Hero");
        info.setRoleLevel("12");
        info.setServerId("s1");
        info.setServerName("Server 1");
        info.setCallBackInfo("cp-order-1");
        info.setCallbackURL("http://127.0.0.1/cp/notify");
        return info;
    }

    private static String firstWebUrl() {
        // ShadowDialog lists every dialog shown in the test, including dismissed ones, in the
        // order they were shown; the first one that holds a WebView wins.
        for (Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            String url = webUrl(dialog.getWindow().getDecorView());
            if (url != null) {
                return url;
            }
        }
        return null;
    }

    /**
     * Depth-first; returns the first WebView's last loaded URL, or null when the tree has none.
     */
    private static String webUrl(View view) {
        if (view instanceof WebView) {
            return shadowOf((WebView) view).getLastLoadedUrl();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String url = webUrl(((ViewGroup) view).getChildAt(i));
                if (url != null) {
                    return url;
                }
            }
        }
        return null;
    }

    /**
     * Collects the text of every TextView depth-first whatever its visibility; a TextView's own
     * children are not searched.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
