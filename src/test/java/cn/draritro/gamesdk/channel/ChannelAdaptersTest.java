package cn.draritro.gamesdk.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.MelveVio.k3.Player;
import com.gionee.gamesdk.floatwindow.GamePayManager;
import com.lb.sdk.plugin.LBPay;
import com.ld.sdk.LdSdkManger;
import com.lenovo.lsf.gamesdk.LenovoGameApi;
import com.meta.android.mpg.common.MetaApi;
import com.nearme.game.sdk.GameCenterSDK;
import com.quicksdk.Payment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cn.draritro.component.tools.file.K3FileHelper;
import cn.draritro.gamesdk.KKKGameSdk;
import cn.draritro.gamesdk.WelcomeActivity;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.inter.KKKGameCallBack;
import cn.draritro.gamesdk.channel.impl.el.ElSplashActivity;
import cn.draritro.gamesdk.framework.ChannelDelegate;
import standin.FuseStandIn;
import standin.StandIns;

/**
 * A build of each store channel, from the game through KKKGameSdk, the fuse layer and the
 * channel's adapter to the channel SDK's stand-in: init, login (checked by the server), a pay
 * that fails while the stand-in answers unpaid and succeeds once the test paid it, and exit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelAdaptersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Player player = new Player(new ArrayList<>());
    private final Game game = new Game();
    private Activity activity;

    /** The game's callback, keeping the last code and message of each. */
    static final class Game implements KKKGameCallBack {
        final Map<String, String> results = new ConcurrentHashMap<>();

        public void initOnFinish(int code, String msg) {
            results.put("init", code + " " + msg);
        }

        public void loginOnFinish(int code, String msg) {
            results.put("login", code + " " + msg);
        }

        public void logoutOnFinish(int code, String msg) {
            results.put("logout", code + " " + msg);
        }

        public void reloginOnFinish(int code, String msg) {
            results.put("relogin", code + " " + msg);
        }

        public void chargeOnFinish(int code, String msg) {
            results.put("charge", code + " " + msg);
        }

        public void exitViewOnFinish(int code, String msg) {
            results.put("exit", code + " " + msg);
        }

        public void extendFunctionOnFinish(String funcName, String result) {
            results.put(funcName, result);
        }
    }

    @Before
    public void startServer() throws Exception {
        StandIns.start();
    }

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

    /** Starts a build of the channel whose player agreed before; the game inits and logs in. */
    private JSONObject startAndLogin(int platformChannelId, String channelName) throws Exception {
        ChannelBuild.start(platformChannelId);
        assertEquals(channelName, ChannelDelegate.getInstance().getChannelName());
        K3FileHelper.setBoolToSp(app, "dialog_yinsi_is_agree", "is_agree", true);
        K3FileHelper.setIntToSp(app, "dialog_yinsi_show_count", "version", 1);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        KKKGameInitInfo initInfo = new KKKGameInitInfo();
        initInfo.setRate(10);
        initInfo.setProductName("gems");
        KKKGameSdk.getInstance().init(activity, initInfo, game);
        player.settle();
        assertEquals("0", game.results.get("init").split(" ")[0]);
        KKKGameSdk.getInstance().login(activity);
        player.settle();
        String login = game.results.get("login");
        assertTrue(login, login.startsWith("0 "));
        return FuseStandIn.lastRequest.get("/user/login");
    }

    private static KKKGameChargeInfo chargeInfo() {
        KKKGameChargeInfo info = new KKKGameChargeInfo();
        info.setAmount(600);
        info.setRate(10);
        info.setProductId("gems60");
        info.setProductName("60 gems");
        info.setRoleId("r1");
        info.setRoleName("Hero");
        info.setRoleLevel("12");
        info.setServerId("s1");
        info.setServerName("Server 1");
        info.setCallBackInfo("cp-order-1");
        info.setCallbackURL("http://127.0.0.1/cp/notify");
        return info;
    }

    /** Charges twice, unpaid then paid, each on a new server order, and asks for the exit view. */
    private void payTwiceAndExit(Runnable markPaid) {
        KKKGameSdk.getInstance().charge(activity, chargeInfo());
        player.settle();
        assertEquals("-2", game.results.get("charge").split(" ")[0]);
        markPaid.run();
        try {
            Thread.sleep(1100); // the SDK takes one charge a second
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        KKKGameSdk.getInstance().charge(activity, chargeInfo());
        player.settle();
        assertEquals("0", game.results.get("charge").split(" ")[0]);
        assertEquals(2, FuseStandIn.orders.values().stream()
                .filter(order -> "cp-order-1".equals(order.optString("callback_info"))).count()
                - ordersBefore);
        KKKGameSdk.getInstance().showExitView(activity);
        player.settle();
        assertEquals("0", game.results.get("exit").split(" ")[0]);
    }

    private long ordersBefore;

    @Before
    public void countOrders() {
        ordersBefore = FuseStandIn.orders.values().stream()
                .filter(order -> "cp-order-1".equals(order.optString("callback_info"))).count();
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
}
