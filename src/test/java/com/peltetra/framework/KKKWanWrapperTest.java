/*
 * Checks how the KKKWan plugins map this SDK's callbacks to the answers the game receives. The
 * test takes the callback the dispatcher holds and calls it as the SDK would: logout, relogin,
 * then a cancelled and a failed login, reading the last answer per command from answers. The pay
 * test runs a pay up to the SDK's pay page and then reports a failed charge through the same
 * callback.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.peltetra.framework.cmd.PlatformUtil;
import com.peltetra.framework.cmd.RsdkGameTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.draritro.gamesdk.base.inter.KKKGameCallBack;
import cn.draritro.gamesdk.fuse.login.CallbackDispatcher;
import cn.draritro.gamesdk.k3.http.K3WebWithOutX5Activity;

/** How the KKKWan plugins turn this SDK's callbacks into the layer's answers to the game. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KKKWanWrapperTest extends RsdkGameTest {

    @Test
    public void theSdksLogoutReloginAndLoginResultsReachTheGame() throws Exception {
        initSdk();
        // The callback registered with the dispatcher, used below as the SDK itself would call it.
        KKKGameCallBack sdk = CallbackDispatcher.getInstance().getCallBack();
        String first = new JSONObject(login("13930000001")).getString("userId");

        // a logout from the SDK's user center: the game is told, and the SDK's login opens again
        sdk.logoutOnFinish(0, "");
        // Waits because the logout answer arrives only after pending work runs.
        settleUntil(() -> answers.containsKey("sdkcmd_logout"));
        // Code 0 and an empty message.
        assertEquals("0 ", answers.get("sdkcmd_logout"));
        // Closes the reopened login screens so the relogin below starts from the game's activity.
        closeSdkScreens();

        // a relogin the SDK closed on the same account: the game is told at once, and its next
        // login takes that account from the RSDK server again
        answers.clear();
        sdk.reloginOnFinish(4, "");
        // Read without settling: the relogin's logout answer is given at once.
        assertEquals("0 ", answers.get("sdkcmd_logout"));
        assertEquals("0", visit("sdkcmd_login", ""));
        // The RSDK server gives back the same user id as the first login.
        assertEquals(first, new JSONObject(answers.get("sdkcmd_login").substring(2)).getString("userId"));

        // the SDK's login cancelled or failed
        sdk.loginOnFinish(2, "");
        // Code 2 from the SDK becomes "1 login cancel", and -1 becomes "-1 login error"; the SDK's
        // message is not passed on.
        assertEquals("1 login cancel", answers.get("sdkcmd_login"));
        sdk.loginOnFinish(-1, "");
        assertEquals("-1 login error", answers.get("sdkcmd_login"));
    }

    /** Leaves the SDK's screens for the game's. */
    private void closeSdkScreens() {
        // Stops at the game's own activity, or when none is left.
        for (android.app.Activity top = player.topActivity(); top != null && top != activity; top = player.topActivity()) {
            top.finish();
            player.settle();
        }
    }

    @Test
    public void theSdksChargeResultIsThePaymentsResult() throws Exception {
        initSdk();
        login("13930000002");
        player.answer("3K支付", "确认支付");
        pause();
        PlatformUtil.visitCmd("sdkcmd_pay", "{\"gameUserId\":\"r1\",\"gameUserName\":\"Hero\",\"serverId\":\"1\","
                + "\"roleLevel\":\"12\",\"roleVipLevel\":\"1\",\"productId\":\"gold60\",\"productName\":\"60元宝\","
                + "\"productCount\":\"1\",\"price\":\"6\",\"coinNum\":\"60\",\"productType\":\"gold\",\"currency\":\"CNY\","
                + "\"privateData\":\"{}\"}");
        // The charge callback is sent only once the SDK's pay page is on top.
        settleUntil(() -> player.topActivity() instanceof K3WebWithOutX5Activity);
        assertTrue(player.topActivity() instanceof K3WebWithOutX5Activity);
        CallbackDispatcher.getInstance().getCallBack().chargeOnFinish(-2, "支付失败");
        settleUntil(() -> answers.containsKey("sdkcmd_pay"));
        // The SDK's code -2 becomes -1, and its message is passed on unchanged.
        assertEquals("-1 支付失败", answers.get("sdkcmd_pay"));
    }
}
