/*
 * Runs the YSDK builds end to end. Before each test it resets YSDK statics and starts a
 * YsdkStandIn server on YsdkTestSupport.PORT; afterwards it clears the paid flag and stops that
 * server. loginWithQq sets the QQ app id and key as meta-data, starts the given build, checks its
 * channel name and logs in. ysdkBuild then charges unpaid and paid, and exits. ChannelStandIn
 * keeps balances and deliveries per open id, which the charge checks read.
 */
package com.tencent.ysdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.ysdk.api.YSDKApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.draritro.gamesdk.KKKGameSdk;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.channel.ChannelBuild;
import cn.draritro.gamesdk.channel.ChannelGameTest;
import cn.draritro.gamesdk.framework.ChannelDelegate;
import standin.ChannelStandIn;
import standin.FuseStandIn;
import standin.StandInServer;
import standin.YsdkStandIn;

/**
 * The YSDK builds (33 and 86) from the game through KKKGameSdk, the fuse layer and YsdkChannel
 * to the YSDK shell and its pay SDK: init, QQ login checked by the server, a pay that fails while
 * the pay SDK answers unpaid and, once paid, is delivered from the saved balance, and exit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YsdkChannelTest extends ChannelGameTest {
    private StandInServer ysdkServer;

    @Before
    public void startYsdkServer() throws Exception {
        // Clearing statics first means no shell state from an earlier test meets the new server.
        YsdkTestSupport.resetStatics();
        ysdkServer = StandInServer.start(YsdkTestSupport.PORT);
        YsdkStandIn.register(ysdkServer);
        // A device always has a native library folder; Robolectric leaves it unset.
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
    }

    @After
    public void stopYsdkServer() {
        // The paid flag is static on APMidasPayAPI; clearing it keeps one test's paid state out of
        // the next.
        APMidasPayAPI.setPaidForTest(false);
        ysdkServer.stop();
    }

    /** Starts the build and logs in with QQ; the player's open id. */
    private String loginWithQq(int platformChannelId, String channelName) throws Exception {
        // Meta-data is put in place before startGame starts the build.
        ChannelBuild.metaData("3KWAN_AppID", 1106000001);
        ChannelBuild.metaData("3KWAN_Appkey", "standin-qq-key");
        startGame(platformChannelId, new KKKGameInitInfo());
        assertEquals(channelName, ChannelDelegate.getInstance().getChannelName());

        KKKGameSdk.getInstance().login(activity);
        player.answer("QQ登录");
        assertEquals("0", awaitCode("login"));
        String openId = YSDKApi.getLoginRecord().open_id;
        // The fuse server's last login request carries the YSDK open id as user_id.
        assertEquals(openId, FuseStandIn.lastRequest.get("/user/login").getString("user_id"));
        return openId;
    }

    private void ysdkBuild(int platformChannelId, String channelName) throws Exception {
        String openId = loginWithQq(platformChannelId, channelName);

        charge();
        // While the pay SDK answers unpaid, the charge answers -2.
        assertEquals("-2", awaitCode("charge"));
        APMidasPayAPI.setPaidForTest(true);
        charge();
        assertEquals("0", awaitCode("charge"));
        // The newest delivery must belong to this player's open id.
        assertEquals(openId, ChannelStandIn.deliveries.get(ChannelStandIn.deliveries.size() - 1).getString("openid"));

        assertEquals("0", exit("退出游戏"));
    }

    @Test
    public void qq3k33() throws Exception {
        ysdkBuild(33, "qq3k");
    }

    @Test
    public void chmsdk86() throws Exception {
        ysdkBuild(86, "chmsdk");
    }

    /** 40 coins fall 2.5 yuan short of 6.5 yuan: 3 yuan are recharged and 65 coins paid. */
    @Test
    public void aShortBalanceIsRechargedInWholeYuanAndTheOrderDelivered() throws Exception {
        // Trace: 650 is 6.5 yuan, or 65 coins; 40 coins plus 30 from the 3 yuan recharged make 70,
        // and paying 65 leaves the 5 asserted below.
        String openId = loginWithQq(33, "qq3k");
        ChannelStandIn.balances.put(openId, 40);
        APMidasPayAPI.setPaidForTest(true);
        KKKGameChargeInfo info = chargeInfo();
        info.setAmount(650);
        KKKGameSdk.getInstance().charge(activity, info);
        player.answer("好的");
        assertEquals("0", awaitCode("charge"));
        assertEquals(65, ChannelStandIn.deliveries.get(ChannelStandIn.deliveries.size() - 1).getInt("pay_balance"));
        assertEquals(5, (int) ChannelStandIn.balances.get(openId));
    }
}
