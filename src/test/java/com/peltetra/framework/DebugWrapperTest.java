/*
 * Runs a build whose plugin list holds only the debug user and pay plugins through login and pay
 * against the RSDK server. The list is written into a temporary zip, added to the app's assets,
 * and DebugWrapper's instance is cleared before initSdk so the wrapper reads it. Login queues an
 * account name, raises the login, presses the dialog's positive button and waits for the answer;
 * pay confirms the cashier and then reads the order the server stored for the platform's order id.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;

import com.peltetra.framework.cmd.PlatformUtil;
import com.peltetra.framework.cmd.RsdkGameTest;
import com.peltetra.framework.controller.impl.RSDKPlatform;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.RsdkStandIn;

/**
 * A debug build (the debug user and pay plugins only): the simulated login and cashier on
 * RSDKDebugActivity, with the RSDK server's login check, order and pay notice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DebugWrapperTest extends RsdkGameTest {

    @Test
    public void theDebugPluginsLogInAndPayThroughTheRsdkServer() throws Exception {
        // Only the plugin list is written; type 0 is the user plugin and type 1 the pay plugin,
        // both pointing at the debug classes.
        File apk = File.createTempFile("debugbuild", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("assets/" + Wrapper.PLUGIN_LIST));
            out.write(("<plugins>"
                    + "<plugin type=\"0\" pluginId=\"0000\" pluginName=\"debug\" className=\"com.peltetra.framework.UserDebug\" showName=\"\"/>"
                    + "<plugin type=\"1\" pluginId=\"600001\" pluginName=\"debug\" className=\"com.peltetra.framework.IAPDebug\" showName=\"\"/>"
                    + "</plugins>").getBytes(StandardCharsets.UTF_8));
        }
        // Added to the app's assets, so the plugin list is read from this zip.
        app.getAssets().addAssetPath(apk.getAbsolutePath());
        set(DebugWrapper.class, "mInstance", null);
        initSdk();

        player.answer("任意账号=tester");
        PlatformUtil.visitCmd("sdkcmd_login", "");
        player.settle();
        // the dialog's title is 登录 too: its button is pressed as such
        ((AlertDialog) player.topDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The login answer comes back asynchronously, so settling repeats until it is there.
        settleUntil(() -> answers.containsKey("sdkcmd_login"));
        // An answer is the code, a space, then the data; substring(2) skips "0 " to reach the
        // JSON.
        assertEquals("0", answers.get("sdkcmd_login").split(" ")[0]);
        assertEquals("debug_tester", new JSONObject(answers.get("sdkcmd_login").substring(2)).getString("userId"));

        player.answer("确认支付");
        assertEquals(answers.toString(), "0", visit("sdkcmd_pay", "{\"gameUserId\":\"r1\",\"gameUserName\":\"Hero\",\"serverId\":\"1\","
                + "\"roleLevel\":\"12\",\"roleVipLevel\":\"1\",\"productId\":\"gold60\",\"productName\":\"60元宝\","
                + "\"productCount\":\"2\",\"price\":\"6\",\"coinNum\":\"120\",\"productType\":\"gold\",\"currency\":\"CNY\","
                + "\"privateData\":\"\"}"));
        // Productcount 2 at price 6 gives the stored "12.00", and "delivered" shows the pay notice
        // reached the server.
        JSONObject order = RsdkStandIn.orders.get(RSDKPlatform.getInstance().getOrderId());
        assertEquals("12.00", order.getString("price"));
        assertEquals("delivered", order.getString("status"));
    }
}
