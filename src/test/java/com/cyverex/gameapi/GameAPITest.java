package com.cyverex.gameapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.MelveVio.k3.CocosGame;
import com.MelveVio.k3.Player;
import com.MelveVio.k3.ShadowGameAPI;
import com.cyverex.androidrsdk.SDKApplication;
import com.cyverex.gameapi.module.RWebView;
import com.peltetra.framework.KKKWanWrapper;
import com.peltetra.framework.controller.impl.RSDKPlatform;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.draritro.gamesdk.channel.ChannelBuild;
import standin.FuseStandIn;
import standin.StandIns;

/**
 * Each job of the Cocos game's bridge as the game joins it: the game started from the launcher on
 * SDKApplication, then the native code's GameAPI.apiCall on the GL thread, answered through the
 * RSDK layer and its plugins over this SDK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SDKApplication.class, shadows = ShadowGameAPI.class, instrumentedPackages = "com.cyverex.gameapi")
public class GameAPITest {
    private Player player;

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    /**
     * The RSDK layer and its KKKWan plugin keep their start and login in static fields, once per
     * process, as this SDK does: each test starts them afresh on its own game.
     */
    @Before
    public void startTheGame() throws Exception {
        set(RSDKPlatform.class, "sInstance", null);
        set(KKKWanWrapper.class, "sIsInited", false);
        set(KKKWanWrapper.class, "sIsLogined", false);
        set(KKKWanWrapper.class, "sIsReLogin", false);
        ChannelBuild.start(0);
        ShadowGameAPI.received.clear();
        player = new Player(Arrays.asList("同意", "同意", "allow"));
        CocosGame.launch(player);
    }

    /** The player leaves every screen, so no work of this test runs on into the next. */
    @After
    public void leave() {
        for (Activity top = player.topActivity(); top != null; top = player.topActivity()) {
            top.finish();
            player.settle();
        }
    }

    private static void set(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private JSONObject login() throws Exception {
        player.answer("手机登录", "请输入手机号码=13800000002", "下一步", "请输入短信验证码=@sms:13800000002",
                "请输入您的身份证号码=110101199003071234", "请输入您的真实姓名=张三", "确定");
        CocosGame.call(player, "login");
        return answer(13);
    }

    /** The last answer the native code received for the action. */
    private static JSONObject answer(int action) throws Exception {
        for (int i = ShadowGameAPI.received.size() - 1; i >= 0; i--) {
            String line = ShadowGameAPI.received.get(i);
            if (line.startsWith(action + " ")) {
                return new JSONObject(line.substring(line.indexOf(' ') + 1));
            }
        }
        return null;
    }

    @Test
    public void loginAnswersTheUserInTheCommonLoginFormat() throws Exception {
        JSONObject login = login();
        assertEquals(0, login.getInt("code"));
        assertTrue(login.getJSONObject("data").getString("pid").startsWith("kkkwan_"));
        assertFalse(login.getJSONObject("data").getString("token").isEmpty());
    }

    @Test
    public void theServerLoginReturnReportsTheRole() throws Exception {
        login();
        CocosGame.call(player, "serverLogin");
        assertEquals("10001", FuseStandIn.lastRequest.get("/sdk/role").getJSONObject("role_info").getString("role_id"));
    }

    @Test
    public void updatedUserInfoReportsTheRolesLevel() throws Exception {
        login();
        CocosGame.call(player, "serverLogin");
        CocosGame.call(player, "userInfo");
        assertEquals("11", FuseStandIn.lastRequest.get("/sdk/role").getJSONObject("role_info").getString("role_level"));
    }
}
