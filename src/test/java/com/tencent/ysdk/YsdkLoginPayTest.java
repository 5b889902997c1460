package com.tencent.ysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.MelveVio.k3.Player;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.shell.module.pay.PayApi;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import standin.StandInServer;
import standin.YsdkStandIn;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class YsdkLoginPayTest extends YsdkTestSupport {

    @Test
    public void initStartsTheShellWithItsModules() throws Exception {
        startYsdkAsChannel();

        assertTrue(YSDKSystem.getInstance().isInit());
        assertEquals(activity, YSDKSystem.getInstance().getActivity());
        assertNotNull(ModuleManager.getInstance().getModuleByName("user_qq"));
        assertNotNull(ModuleManager.getInstance().getModuleByName("pay"));
        waitFor(() -> standIn.received.stream().anyMatch(r -> r.path.equals("/conf/get_ysdk_update_conf")));
    }

    @Test
    public void qqLoginFromThePanelComesBackWithOpenIdAndTokens() throws Exception {
        startYsdkAsChannel();
        RecordingLoginCallback callback = loginWithUi(false);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        tapPanel("QQ登录");
        waitFor(() -> !callback.successes.isEmpty());

        UserLoginRet ret = callback.successes.get(0);
        assertEquals(1, ret.platform);
        assertFalse(ret.open_id.isEmpty());
        assertFalse(ret.getAccessToken().isEmpty());
        assertFalse(ret.getPayToken().isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(ret.open_id, YSDKApi.getLoginRecord().open_id);
    }

    @Test
    public void wxLoginFromThePanelComesBackWithOpenIdAndTokensForTheAuthCode() throws Exception {
        Player.installWeChat();
        startYsdkAsChannel();
        RecordingLoginCallback callback = loginWithUi(false);

        tapPanel("微信登录");
        // The messaging app comes to the front, then answers through the game's entry activity,
        // which hands its result on, and the game comes back.
        controller.pause();
        Intent answer = new Intent();
        answer.putExtra("wx_callback", "onResp");
        answer.putExtra("wx_transaction", "YSDKAuthLogin");
        answer.putExtra("wx_errCode", 0);
        answer.putExtra("wx_code", "code-of-player-one");
        YSDKApi.handleIntent(answer);
        controller.resume();
        waitFor(() -> !callback.successes.isEmpty());

        UserLoginRet ret = callback.successes.get(0);
        assertEquals(2, ret.platform);
        assertTrue(ret.open_id.startsWith("o"));
        assertFalse(ret.getAccessToken().isEmpty());
        assertEquals(ret.getAccessToken(), ret.getPayToken());
    }

    @Test
    public void theLoginRecordIsKeptAndAutoLoginUsesIt() throws Exception {
        startYsdkAsChannel();
        RecordingLoginCallback first = loginWithUi(false);
        tapPanel("QQ登录");
        waitFor(() -> !first.successes.isEmpty());
        String token = first.successes.get(0).getAccessToken();
        String kept = storedAccessToken();

        // The game starts again: a new process finds the record kept on the device.
        resetStatics();
        startYsdkAsChannel();
        RecordingLoginCallback again = loginWithUi(true);
        waitFor(() -> !again.successes.isEmpty());

        assertEquals(first.successes.get(0).open_id, again.successes.get(0).open_id);
        assertEquals(token, again.successes.get(0).getAccessToken());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        // Saved again, the same token is sealed under a new IV, so it is not kept as the same text.
        assertNotEquals(kept, storedAccessToken());
    }

    private String storedAccessToken() {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("QQUser").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
                Cursor row = db.rawQuery("SELECT access_token FROM qq_user_info", null)) {
            assertTrue(row.moveToFirst());
            return row.getString(0);
        }
    }

    @Test
    public void anAutoLoginTheServerRefusesFallsBackToThePanel() throws Exception {
        startYsdkAsChannel();
        loginQq();

        // The game starts again against a server that no longer knows the kept token.
        resetStatics();
        server.stop();
        server = StandInServer.start(PORT);
        standIn = YsdkStandIn.register(server);
        startYsdkAsChannel();
        RecordingLoginCallback again = loginWithUi(true);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        assertTrue(again.successes.isEmpty());
        assertTrue(standIn.received.stream().anyMatch(r -> r.path.equals("/auth/qq_verify_login")));
    }

    @Test
    public void logoutClearsTheRecordSoTheNextLoginShowsThePanel() throws Exception {
        startYsdkAsChannel();
        RecordingLoginCallback first = loginWithUi(false);
        tapPanel("QQ登录");
        waitFor(() -> !first.successes.isEmpty());

        YSDKApi.logout();
        YSDKApi.setAntiAddictGameEnd();
        assertEquals(1, YSDKApi.getLoginRecord().ret);
        assertTrue(YSDKApi.getLoginRecord().getAccessToken().isEmpty());

        RecordingLoginCallback again = loginWithUi(true);
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        assertTrue(again.successes.isEmpty());
    }

    @Test
    public void rechargeAnswersNotPaidUnlessThePaySdkWasPaid() throws Exception {
        startYsdkAsChannel();
        RecordingLoginCallback login = loginWithUi(false);
        tapPanel("QQ登录");
        waitFor(() -> !login.successes.isEmpty());

        List<PayRet> rets = new ArrayList<>();
        YSDKApi.recharge("1", "60", false, new byte[] {1}, "order-1||openid||600", rets::add);
        waitFor(() -> rets.size() == 1);
        assertEquals(1, rets.get(0).ret);
        assertEquals(4001, rets.get(0).flag);
        assertEquals("order-1||openid||600", rets.get(0).ysdkExtInfo);

        APMidasPayAPI.setPaidForTest(true);
        YSDKApi.recharge("1", "60", false, new byte[] {1}, "order-2||openid||600", rets::add);
        waitFor(() -> rets.size() == 2);
        assertEquals(0, rets.get(1).ret);
        assertEquals(0, rets.get(1).payState);
        assertEquals(60, rets.get(1).realSaveNum);
    }

    @Test
    public void aSandboxServerOrderPaidBeforeTheOfferIdIsKnownFails() throws Exception {
        startYsdkAsChannel();
        loginQq();
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir =
                "/data/app/com.tencent.android.qqdownloader/sandbox/base.apk";

        List<PayRet> rets = new ArrayList<>();
        PayApi.getInstance().getPayInterfaceImp().buyGoods("1", "https://example.invalid/goods", false,
                new byte[] {1}, "order-3", rets::add);
        waitFor(() -> rets.size() == 1);

        assertEquals(1, rets.get(0).ret);
        assertEquals(-1, rets.get(0).flag);
    }

    @Test
    public void rechargeWithoutALoginIsRefusedBeforeThePaySdk() throws Exception {
        startYsdkAsChannel();
        APMidasPayAPI.setPaidForTest(true);

        List<PayRet> rets = new ArrayList<>();
        YSDKApi.recharge("1", "60", false, new byte[] {1}, "ext", rets::add);
        waitFor(() -> rets.size() == 1);

        assertEquals(1, rets.get(0).ret);
        assertEquals(3100, rets.get(0).flag);
    }
}
