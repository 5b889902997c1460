/*
 * Exercises K3SdkManager.pay under different charge params. With real-name and limit configs, the
 * player is led through the real-name form and the limit picker before the pay page. With only a
 * channel id, or a limit config of mode 0, the pay page opens at once. The page's outcome is fed
 * back through its KKKSDK JavaScript interface using the order state fetched from the server, and
 * the test checks the text that reaches onPayFinish. A separate test checks that the exit dialog
 * reports only the choice to leave.
 */
package cn.draritro.gamesdk.channel.impl.k3;

import static com.MelveVio.k3.Player.fetch;
import static com.MelveVio.k3.Player.findWebView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URL;

import cn.draritro.gamesdk.k3.http.K3JavaScriptImpl;
import cn.draritro.gamesdk.k3.http.K3WebWithOutX5Activity;
import standin.K3AccountStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class K3PayTest extends K3AccountTestBase {

    @Test
    public void payAsksForTheRealNameAndTheLimitThenThePagesResultReachesTheGame() throws Exception {
        String userId = loginWithPhone("13700000001").getString("user_id");
        // Both configs have mode 1 and showCount 1, so this pay shows both prompts: first real
        // name, then the charge limit.
        K3SdkManager.getInstance().setChargeParams(new JSONObject("{\"channelId\":\"7\","
                + "\"limitConfig\":{\"type\":0,\"mode\":1,\"showCount\":1},\"realNameConfig\":{\"mode\":1,\"showCount\":1}}"));
        K3SdkManager.getInstance().pay(game, payInfo("order-1", userId));
        play("立即填写", "请输入您的身份证号码=110101199506061234", "请输入您的真实姓名=王五", "提交");
        // the game hands the user center's result on, as K3Channel.onActivityResult2 does
        K3SdkManager.getInstance().onActivityResult(game, 7003, 7003, null);
        play("前往设置", "不限额", "500", "确定");
        K3SdkManager.getInstance().onActivityResult(game, 7004, 7004, null);
        play();
        assertTrue(player.topActivity() instanceof K3WebWithOutX5Activity);
        returnToGameFromThePayPage();
        // order-1 was never marked paid on the server, so the status passed to the SDK gives code
        // 1.
        assertEquals("onPayFinish 1 未支付", calls.get(calls.size() - 1));

        K3SdkManager.getInstance().setChargeParams(new JSONObject("{\"channelId\":\"7\"}"));
        K3SdkManager.getInstance().pay(game, payInfo("order-2", userId));
        play();
        // Marked paid before the page is left, so the status the test fetches reports the order as
        // paid and the game gets code 0.
        K3AccountStandIn.setPaid("order-2");
        returnToGameFromThePayPage();
        assertEquals("onPayFinish 0 支付成功", calls.get(calls.size() - 1));

        // a limit setting without a real-name one goes straight to the pay page
        K3SdkManager.getInstance().setChargeParams(new JSONObject("{\"channelId\":\"7\","
                + "\"limitConfig\":{\"type\":0,\"mode\":0,\"showCount\":0}}"));
        K3SdkManager.getInstance().pay(game, payInfo("order-3", userId));
        play();
        assertTrue(player.topActivity() instanceof K3WebWithOutX5Activity);
    }

    @Test
    public void theExitDialogReportsOnlyTheChoiceToLeave() {
        K3SdkManager.getInstance().showExitView(game);
        play("暂不");
        assertTrue(calls.isEmpty());
        K3SdkManager.getInstance().showExitView(game);
        play("立即退出");
        assertEquals("onExit 0", calls.get(0));
    }

    /**
     * fee is the string "600". callback_info repeats the order id, and timestamp is the current
     * time in milliseconds.
     */
    private static Bundle payInfo(String orderId, String userId) {
        Bundle params = new Bundle();
        params.putString("out_order_id", orderId);
        params.putString("uid", userId);
        params.putString("fee", "600");
        params.putString("server_id", "s1");
        params.putString("server_name", "Server 1");
        params.putString("role_id", "r1");
        params.putString("callback_info", orderId);
        params.putString("notify_url", "http://127.0.0.1/cp/notify");
        params.putString("timestamp", "" + System.currentTimeMillis());
        return params;
    }

    /** Does what the pay page's "返回游戏" button does: asks for the order's state and tells the SDK. */
    private void returnToGameFromThePayPage() throws Exception {
        WebView page = findWebView(player.topActivity().getWindow().getDecorView());
        Uri url = Uri.parse(shadowOf(page).getLastLoadedUrl());
        // Compares only scheme, authority and path, because the query changes with each order.
        assertEquals(server.baseUrl() + "/k3/pay/page", url.getScheme() + "://" + url.getAuthority() + url.getPath());
        // The out_order_id in the page URL identifies the order whose status is fetched.
        String status = fetch(new URL(server.baseUrl() + "/k3/pay/status?out_order_id="
                + url.getQueryParameter("out_order_id")));
        ((K3JavaScriptImpl) shadowOf(page).getJavascriptInterface("KKKSDK"))
                .jsCallback(new JSONObject().put("type", 4).put("ext", status).toString());
        // Lets the SDK's reaction to the callback reach onPayFinish.
        play();
    }
}
