/*
 * Runs channel 0. @Before mounts external storage, hands bindService the floating window service's
 * binder, and starts the build without init, so each test chooses whether to init. A login sets
 * the device's line number, taps "手机登录" and returns the JSON the game got after its "0 " prefix.
 * The tests cover refusals before init, login and relogin, the kick dialog, role reports, paying
 * through the pay page's JS bridge, the user center and phone binding, the exit dialog, the GM,
 * real-name and extend-function pages, and two other channel ids that use the own account system.
 */
package cn.draritro.gamesdk.channel;

import static com.MelveVio.k3.Player.fetch;
import static com.MelveVio.k3.Player.findWebView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.MelveVio.k3.Player;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

import cn.draritro.gamesdk.KKKGameSdk;
import cn.draritro.gamesdk.api.KKKCallback;
import cn.draritro.gamesdk.base.inter.ICallback;
import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.KKKGameUserInfo;
import cn.draritro.gamesdk.framework.ChannelDelegate;
import cn.draritro.gamesdk.fuse.FuseWebActivity;
import cn.draritro.gamesdk.fuse.util.RealNameDialog;
import cn.draritro.gamesdk.k3.UserSession;
import cn.draritro.gamesdk.k3.center.K3CenterActivity;
import cn.draritro.gamesdk.k3.floating.K3FloatingWindowService;
import cn.draritro.gamesdk.k3.http.K3JavaScriptImpl;
import cn.draritro.gamesdk.k3.http.K3WebWithOutX5Activity;
import cn.draritro.gamesdk.k3.login.LoginActivity;
import standin.FuseStandIn;
import standin.K3AccountStandIn;

/**
 * Channel 0, the SDK's own account system, from the game through KKKGameSdk, the fuse layer and
 * K3Channel to the own account screens, with the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class K3ChannelTest extends ChannelGameTest {

    @Before
    public void startTheBuild() throws Exception {
        // the device keeps the saved accounts on its SD card; Android binds the floating ball's
        // service, Robolectric hands out the binder it is given
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The binder comes from a real onBind of K3FloatingWindowService, so the SDK's bind gets a
        // working service object.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, K3FloatingWindowService.class),
                Robolectric.setupService(K3FloatingWindowService.class).onBind(null));
        // Only startBuild runs here, which leaves loginAndPayBeforeInitAreRefused free to test an
        // SDK that was never initialized.
        startBuild(0);
    }

    private void init() {
        KKKGameInitInfo initInfo = new KKKGameInitInfo();
        // isNewLoginMode must be set before init, since init receives this object.
        initInfo.isNewLoginMode = true;
        init(initInfo);
    }

    private void phoneNumber(String number) {
        // Each test uses its own number, so the accounts and sessions of different tests never
        // coincide.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(number);
    }

    /** The player logs in with the device's own number; returns what the game got. */
    private JSONObject login(String number) throws Exception {
        phoneNumber(number);
        game.results.remove("login");
        KKKGameSdk.getInstance().login(activity);
        player.answer("手机登录");
        // The failure message prints every result, so a wrong or missing login shows what did
        // arrive.
        assertEquals(game.results.toString(), "0", awaitCode("login"));
        String login = game.results.get("login");
        // substring(2) drops the "0 " prefix. It relies on the code just asserted being the single
        // digit 0.
        return new JSONObject(login.substring(2));
    }

    private static KKKGameRoleData roleData() {
        KKKGameRoleData role = new KKKGameRoleData();
        role.setServerId("s1");
        role.setServerName("Server 1");
        role.setRoleId("r1");
        role.setRoleName("Hero");
        role.setRoleLevel("12");
        role.setRoleCTime("1700000000");
        role.setUserMoney("100");
        role.setVipLevel("1");
        return role;
    }

    private String topDialogText() {
        Dialog dialog = player.topDialog();
        // An empty string when no dialog shows lets callers use contains() without a null check.
        return dialog == null ? "" : String.join("|", texts(dialog.getWindow().getDecorView()));
    }

    private static java.util.List<String> texts(View view) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        // Only visible TextViews count. Buttons extend TextView, so their labels are collected
        // too.
        if (view instanceof android.widget.TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((android.widget.TextView) view).getText().toString());
        }
        // Walks depth-first: a view's own text comes before its children's, and children are read
        // in index order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    @Test
    public void loginAndPayBeforeInitAreRefused() {
        KKKGameSdk.getInstance().login(activity);
        player.settle();
        // Login before init neither opens LoginActivity nor reports any result to the game.
        assertFalse(player.topActivity() instanceof LoginActivity);
        assertNull(game.results.get("login"));
        charge();
        // Charge before init reports nothing to the game; it only shows this toast.
        assertEquals("初始化失败，停止充值", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginGoesThroughTheOwnAccountLoginAndTheServersCheck() throws Exception {
        init();
        JSONObject login = login("13900000001");
        JSONObject checked = FuseStandIn.lastRequest.get("/user/login");
        // The user_id the fuse layer sends is the own account's session id, while the game
        // receives an auth_code instead.
        assertEquals(String.valueOf(UserSession.current.sessionId), checked.getString("user_id"));
        assertEquals("3k", checked.getJSONObject("ext_channel").getString("channel"));
        assertFalse(login.getString("auth_code").isEmpty());
    }

    /** The game checks the user its server got for the login. */
    private void checkUser(String cpUserId) {
        KKKGameUserInfo user = new KKKGameUserInfo();
        user.setUserId(cpUserId);
        user.setLoginSuccess(true);
        KKKGameSdk.getInstance().checkUserInfo(activity, user);
        player.settle();
    }

    @Test
    public void reLoginSwitchesTheAccount() throws Exception {
        init();
        JSONObject first = login("13900000002");
        String firstUser = FuseStandIn.lastRequest.get("/user/login").getString("user_id");
        phoneNumber("13900000003");
        // 5100 ms is just over the 5 s window, leaving a margin.
        Thread.sleep(5100); // the SDK takes no reLogin within 5 s of a login
        game.results.remove("login");
        KKKGameSdk.getInstance().reLogin(activity);
        // The player reaches a fresh account through the account screens. With the new line number
        // set above, that account is a different user.
        player.answer("更多账号", "添加账号", "手机登录");
        assertEquals("0", awaitCode("login"));
        JSONObject second = new JSONObject(game.results.get("login").substring(2));
        // Both the game's auth_code and the user_id the server checks must change for the switch
        // to count.
        assertNotEquals(first.getString("auth_code"), second.getString("auth_code"));
        assertNotEquals(firstUser, FuseStandIn.lastRequest.get("/user/login").getString("user_id"));
    }

    @Test
    public void checkUserInfoShowsTheKickDialogForAnotherUser() throws Exception {
        init();
        login("13900000008");
        // A cp user id other than the one stored for this login makes checkUserInfo show the kick
        // dialog.
        checkUser("cp-another");
        assertTrue(topDialogText(), topDialogText().contains("账号异常，请点击【退出游戏】按钮，重新登录[0]。"));
    }

    @Test
    public void roleReportsReachTheServerOnceTheGameCheckedItsUser() throws Exception {
        init();
        login("13900000004");
        // Passing the cp user id the SDK itself stored counts as a match, so no dialog appears.
        checkUser(CommonBackLoginInfo.getInstance().cpUserId);
        assertNull(player.topDialog());
        // each report may reach the server after the screens settled: wait for it
        KKKGameSdk.getInstance().roleCreate(activity, roleData());
        // roleCreate sends upload_type "0".
        settleUntil(() -> FuseStandIn.lastRequest.containsKey("/sdk/role"));
        assertEquals("0", FuseStandIn.lastRequest.get("/sdk/role").getString("upload_type"));
        KKKGameSdk.getInstance().roleLogin(activity, roleData());
        // The wait keys on the value, not the path, because /sdk/role is already present from the
        // create report; roleLogin sends "1".
        settleUntil(() -> "1".equals(FuseStandIn.lastRequest.get("/sdk/role").optString("upload_type")));
        JSONObject loggedIn = FuseStandIn.lastRequest.get("/sdk/role");
        assertEquals("1", loggedIn.getString("upload_type"));
        assertEquals("r1", loggedIn.getJSONObject("role_info").getString("role_id"));
    }

    @Test
    public void chargeFailsWhileThePayPageIsUnpaidAndSucceedsOnceItIsPaid() throws Exception {
        init();
        login("13900000005");
        charge();
        // The first charge returns unpaid, so its order must exist on the server and the game must
        // get -2.
        String orderId = returnToGameFromThePayPage(false);
        assertTrue(FuseStandIn.orders.containsKey(orderId));
        assertEquals("-2", awaitCode("charge"));

        charge();
        returnToGameFromThePayPage(true);
        assertEquals("0", awaitCode("charge"));
    }

    /** Does what the pay page's "返回游戏" button does once the player paid or not; the order id. */
    private String returnToGameFromThePayPage(boolean paid) throws Exception {
        settleUntil(() -> player.topActivity() instanceof K3WebWithOutX5Activity);
        assertTrue(player.topActivity() instanceof K3WebWithOutX5Activity);
        WebView page = findWebView(player.topActivity().getWindow().getDecorView());
        String orderId = Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("out_order_id");
        if (paid) {
            // The order is marked paid before the status is fetched, so the status passed to the
            // bridge already reflects payment.
            K3AccountStandIn.setPaid(orderId);
        }
        // The status endpoint's JSON goes into ext unchanged, the same text the page would hand to
        // the bridge.
        String status = fetch(new URL("http://127.0.0.1:18080/k3/pay/status?out_order_id=" + orderId));
        ((K3JavaScriptImpl) shadowOf(page).getJavascriptInterface("KKKSDK"))
                .jsCallback(new JSONObject().put("type", 4).put("ext", new JSONObject(status)).toString());
        // Settling lets the bridge's callback reach the game and the pay page close.
        player.settle();
        return orderId;
    }

    @Test
    public void showPersonViewOpensTheUserCenterAndOpenBindPhonePageItsBindPage() throws Exception {
        init();
        login("13900000006");
        KKKGameSdk.getInstance().showPersonView(activity);
        player.settle();
        assertTrue(player.topActivity() instanceof K3CenterActivity);
        player.topActivity().finish();
        player.settle();

        final String[] bound = new String[1];
        KKKGameSdk.getInstance().openBindPhonePage(activity, new ICallback() {
            @Override
            public void onSuccess(String result) {
                bound[0] = result;
            }

            @Override
            public void onFailure(String msg, int code) {
                bound[0] = "failed " + code;
            }
        });
        // openBindPhonePage opens the same K3CenterActivity that showPersonView opened, on its
        // bind page.
        player.settle();
        assertTrue(player.topActivity() instanceof K3CenterActivity);
        player.answer("请输入您的手机号=13900000016", "下一步").settle();
        // The verification code is read from K3AccountStandIn.smsInbox for the new number, which
        // is the code the server sent.
        player.answer("请输入短信验证码=" + K3AccountStandIn.smsInbox.get("13900000016")).settle();
        // onSuccess receives the bound phone number itself.
        assertEquals("13900000016", bound[0]);
    }

    @Test
    public void showExitViewShowsTheOwnExitDialogAndReportsOnlyLeaving() {
        init();
        KKKGameSdk.getInstance().showExitView(activity);
        player.answer("暂不").settle();
        // Tapping "暂不" closes the dialog without any exit callback. Only "立即退出" reports code 0.
        assertNull(game.results.get("exit"));
        assertEquals("0", exit("立即退出"));
    }

    @Test
    public void thePagesAndExtendFunctionsDoTheirJobs() throws Exception {
        init();
        login("13900000007");
        checkUser(CommonBackLoginInfo.getInstance().cpUserId);
        // roleLogin runs before openGmPage, so the GM URL carries role_id r1.
        KKKGameSdk.getInstance().roleLogin(activity, roleData());
        player.settle();

        KKKGameSdk.getInstance().openGmPage(activity);
        player.settle();
        assertTrue(player.topActivity() instanceof FuseWebActivity);
        assertEquals("http://127.0.0.1:18080/sdk/gm_page?role_id=r1",
                player.topActivity().getIntent().getStringExtra("gm_url"));
        player.topActivity().finish();
        player.settle();

        KKKGameSdk.getInstance().openRealNamePage(activity, 0);
        player.settle();
        assertTrue(player.topDialog() instanceof RealNameDialog);
        player.topDialog().dismiss();

        // getUserAge returns a boxed integer, 20 for this account.
        assertEquals(20, KKKGameSdk.getInstance().extendFunctionExecute(activity, "getUserAge", ""));

        // the share config goes to WeChat on the phone, which answers through the game's entry activity
        Player.installWeChat();
        // shareWechatEnable returns Boolean true only after Player.installWeChat().
        assertEquals(true, KKKGameSdk.getInstance().extendFunctionExecute(activity, "shareWechatEnable", ""));
        KKKGameSdk.getInstance().extendFunctionExecute(activity, "share", "{\"shareId\":3}",
                (KKKCallback) result -> game.results.put("share", result));
        // The shareId of 3 from the JSON params reaches /sdk/share as share_id "3", and the share
        // callback's code is 0.
        assertEquals("0", awaitCode("share"));
        assertEquals("3", FuseStandIn.lastRequest.get("/sdk/share").optString("share_id"));

        KKKGameSdk.getInstance().extendFunctionExecute(activity, "openAgreementTip", "");
        player.settle();
        WebView agreement = findWebView(player.topDialog().getWindow().getDecorView());
        // The agreement URL must match exactly, including the "?&" before fw_doc_type.
        assertEquals("http://127.0.0.1:18080/sdk/privacy?&fw_doc_type=age", shadowOf(agreement).getLastLoadedUrl());
    }

    /** A build of another channel on the own account system: init, login, pay and exit. */
    private void ownAccountBuild(int platformChannelId, String channelName, String leave) throws Exception {
        startBuild(platformChannelId);
        init();
        assertEquals(channelName, ChannelDelegate.getInstance().getChannelName());
        // The number is built from the channel id, so channel 235 logs in as 13900002350 and
        // channel 254 as 13900002540.
        login("1390000" + platformChannelId + "0");
        charge();
        returnToGameFromThePayPage(false);
        assertEquals("-2", awaitCode("charge"));
        charge();
        returnToGameFromThePayPage(true);
        assertEquals("0", awaitCode("charge"));
        // The exit answer differs per channel, so each caller passes its own label.
        assertEquals("0", exit(leave));
    }

    @Test
    public void humi235() throws Exception {
        ownAccountBuild(235, "humi", "立即退出");
    }

    /** wegame has no exit view of its own: the fuse layer's exit dialog shows. */
    @Test
    public void wegame254() throws Exception {
        // Channel 254 exits through the fuse layer's dialog, so the answer is "退出游戏" rather than
        // "立即退出".
        ownAccountBuild(254, "wx3kgame", "退出游戏");
    }
}
