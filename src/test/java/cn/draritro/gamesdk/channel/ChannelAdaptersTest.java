package cn.draritro.gamesdk.channel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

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
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import cn.draritro.gamesdk.WelcomeActivity;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.LoginInfo;
import cn.draritro.gamesdk.channel.impl.el.ElSplashActivity;
import cn.draritro.gamesdk.framework.ChannelDelegate;

/**
 * Each store channel's init, login, pay and exit, through the channel layer as the fuse layer
 * calls it, with the channel's SDK stand-in: a pay fails while the stand-in answers unpaid and
 * succeeds once the test paid it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelAdaptersTest {
    private final RecordingFuseResponse fuse = new RecordingFuseResponse();
    private final ChannelDelegate channel = ChannelDelegate.getInstance();
    private Activity game;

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

    private void start(int platformChannelId, String channelName) throws Exception {
        PlatformChannel.use(platformChannelId);
        Application app = RuntimeEnvironment.getApplication();
        channel.attachBaseContext(app, app);
        assertEquals(channelName, channel.getChannelName());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        channel.initChannel(game, new KKKGameInitInfo(), fuse);
        channel.login(game, new LoginInfo(null));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static KKKGameChargeInfo order() {
        KKKGameChargeInfo info = new KKKGameChargeInfo();
        info.setOrderId("order-1");
        info.setAmount(600);
        info.setRate(10);
        info.setProductName("60 gems");
        info.setProductIdCp("gems60");
        info.setRoleId("r1");
        info.setServerId("s1");
        return info;
    }

    /** Charges twice, unpaid then paid, and asks for the exit view. */
    private void payTwiceAndExit(Runnable markPaid, JSONObject orderJson) {
        channel.charge(game, order(), orderJson);
        idle();
        assertEquals("onPayFinish -2", fuse.last());
        markPaid.run();
        channel.charge(game, order(), orderJson);
        idle();
        assertEquals("onPayFinish 0", fuse.last());
        channel.showExitView(game);
        idle();
        assertEquals("onExit 0", fuse.last());
    }

    @Test
    public void gionee9() throws Exception {
        start(9, "jinli");
        assertEquals(Arrays.asList("onInit 0", "onLogin 0"), fuse.calls);
        assertEquals("gn-" + Math.abs("standin-app-key".hashCode()), fuse.loginResult.userId);
        JSONObject order = new JSONObject().put("ext_channel_resp", new JSONObject()
                .put("channel_result", new JSONObject().put("out_order_no", "gn-order-1")));
        payTwiceAndExit(() -> GamePayManager.setPaidForTest(true), order);
    }

    @Test
    public void oppo12() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // OPPO reads its app id as text; this build's manifest holds it as a number.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("3KWAN_AppID", "oppo-app");
        start(12, "oppo");
        assertEquals(Arrays.asList("onInit 0", "onLogin 0"), fuse.calls);
        String ssoid = "oppo-" + Math.abs("oppo-app".hashCode());
        assertEquals(ssoid, fuse.loginResult.userId);
        assertEquals(18, fuse.loginResult.userData.getInt("age"));
        payTwiceAndExit(() -> GameCenterSDK.setPaidForTest(true), new JSONObject());
    }

    @Test
    public void lenovo15() throws Exception {
        start(15, "lenovo");
        assertEquals(Arrays.asList("onInit 0", "onLogin 0"), fuse.calls);
        assertEquals("lpsust-standin.lenovo.app", fuse.loginResult.userData.getString("lpsust"));
        payTwiceAndExit(() -> LenovoGameApi.setPaidForTest(true), new JSONObject());
    }

    @Test
    public void lieBao92() throws Exception {
        start(92, "lb");
        assertEquals(Arrays.asList("onInit 0", "onLogin 0"), fuse.calls);
        assertEquals("lb-" + Math.abs(game.getPackageName().hashCode()), fuse.loginResult.userId);
        payTwiceAndExit(() -> LBPay.setPaidForTest(true), new JSONObject());
    }

    @Test
    public void leiDian184() throws Exception {
        start(184, "ldmnq");
        assertEquals(Arrays.asList("onInit 0", "onLogin 0"), fuse.calls);
        assertEquals("ld-18403-18401", fuse.loginResult.userId);
        assertEquals("18403", fuse.loginResult.userData.getString("gameid"));
        payTwiceAndExit(() -> LdSdkManger.setPaidForTest(true), new JSONObject());
    }

    @Test
    public void quickSdk228StartsFromItsSplash() throws Exception {
        Activity splash = Robolectric.buildActivity(ElSplashActivity.class).setup().get();
        idle();
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        start(228, "el");
        assertEquals(Arrays.asList("onInit 0", "onLogin 0"), fuse.calls);
        assertEquals("el-PRODUCT_CODE_PLACEHOLDER", fuse.loginResult.userId);
        payTwiceAndExit(() -> Payment.setPaidForTest(true), new JSONObject());
    }

    @Test
    public void leyuan251() throws Exception {
        start(251, "233leyuan");
        assertEquals(Arrays.asList("onInit 0", "onLogin 0"), fuse.calls);
        assertEquals("233-" + Math.abs("standin-233".hashCode()), fuse.loginResult.userId);
        payTwiceAndExit(() -> MetaApi.setPaidForTest(true), new JSONObject());
    }
}
