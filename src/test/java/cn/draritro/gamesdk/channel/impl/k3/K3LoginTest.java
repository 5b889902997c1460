package cn.draritro.gamesdk.channel.impl.k3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.draritro.gamesdk.k3.KKKCoreManager;
import cn.draritro.gamesdk.k3.UserSession;
import cn.draritro.gamesdk.k3.entity.LocalAccount;
import cn.draritro.gamesdk.k3.util.UserHelper;
import standin.K3AccountStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class K3LoginTest extends K3AccountTestBase {

    @Test
    public void registerMakesAnAccountThatThenLogsInWithItsPasswordAndNoOther() throws Exception {
        K3SdkManager.getInstance().login(game);
        play("账号登录", "快速注册");
        String captcha = K3AccountStandIn.captchas.values().iterator().next();
        play("请输入账号=player01", "请输入密码（5-20位）=secret01", "请输入验证码=" + captcha, "注册");

        JSONObject registered = lastLogin();
        assertEquals(registered.getString("user_id"), String.valueOf(UserSession.current.sessionId));
        assertEquals("secret01", savedAccount("player01").password);

        calls.clear();
        K3SdkManager.getInstance().login(game);
        play("取消自动登录", "账号登录", "请输入账号/绑定手机号=player01", "请输入密码(5-20位)=wrong01", "登录");
        assertEquals("账号或密码错误", lastToast());
        assertTrue(calls.isEmpty());

        play("请输入密码(5-20位)=secret01", "登录");
        assertEquals(registered.getString("user_id"), lastLogin().getString("user_id"));
        assertFalse(lastLogin().getBoolean("is_switch_account_login"));
    }

    @Test
    public void withoutARegisterConfigTheRegisterPageSaysSoAndCloses() {
        K3SdkManager.getInstance().login(game);
        KKKCoreManager.getInstance().getInitKKK().initConfig.registerConfig = null;
        play("账号登录", "快速注册");
        assertEquals("初始化未配置注册项，请重启重试", lastToast());
        assertTrue(player.topActivity() == null || player.topActivity() == game);
    }

    @Test
    public void anEmptyOrShortFieldIsRefusedWithItsMessageBeforeAnyRequest() {
        K3SdkManager.getInstance().login(game);
        play("账号登录", "登录");
        assertEquals("请输入账号", lastToast());
        play("请输入账号/绑定手机号=player02", "登录");
        assertEquals("请输入密码", lastToast());
        play("请输入密码(5-20位)=abc", "登录");
        assertEquals("密码长度不能小于5位", lastToast());
        play("返回", "手机登录", "请输入手机号码=1380000", "下一步");
        assertEquals("限11位手机号", lastToast());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void aNewPhoneLogsInWithTheSmsCodeAndItsRealName() throws Exception {
        K3SdkManager.getInstance().login(game);
        play("手机登录", "请输入手机号码=13800000001", "下一步");
        String code = K3AccountStandIn.smsInbox.get("13800000001");
        // a phone new to the server registers, and the config asks for the real name then
        play("请输入短信验证码=" + code, "请输入您的身份证号码=110101199003071234", "请输入您的真实姓名=张三", "确定");

        assertNotNull(lastLogin());
        assertEquals("13800000001", lastLogin().getString("phone"));
        assertTrue(K3SdkManager.getInstance().getUserAge() >= 35);
        assertTrue(savedAccount(UserSession.current.userName).isPhoneReg);
    }

    @Test
    public void oneClickLoginSignsInWithTheDevicesOwnNumber() throws Exception {
        phoneNumber("13800000002");
        K3SdkManager.getInstance().login(game);
        play("手机登录");
        assertEquals("13800000002", lastLogin().getString("phone"));
        assertEquals(2, savedAccount(UserSession.current.userName).loginType);
    }

    @Test
    public void weChatLoginSignsInThroughTheAppsAnswerToTheEntryActivity() throws Exception {
        assertNotNull(loginWithWeChat());
        assertEquals(4, savedAccount(UserSession.current.userName).loginType);
    }

    @Test
    public void theLastAccountLogsInAgainByItsTokenUnlessCancelled() throws Exception {
        phoneNumber("13800000003");
        K3SdkManager.getInstance().login(game);
        play("手机登录");
        String userId = lastLogin().getString("user_id");
        calls.clear();

        K3SdkManager.getInstance().login(game);
        play();
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        play();
        assertEquals(userId, lastLogin().getString("user_id"));
    }

    @Test
    public void switchAccountListsTheSavedAccountsAndLogsInWithThePickedOne() throws Exception {
        phoneNumber("13800000004");
        K3SdkManager.getInstance().login(game);
        play("手机登录");
        String first = lastLogin().getString("user_id");
        phoneNumber("13800000005");
        K3SdkManager.getInstance().login(game);
        play("取消自动登录", "手机登录");
        assertFalse(first.equals(lastLogin().getString("user_id")));
        calls.clear();

        K3SdkManager.getInstance().switchAccount(game);
        play("更多账号");
        List<String> names = new ArrayList<>();
        for (LocalAccount account : UserHelper.getLocalUserLimit5(RuntimeEnvironment.getApplication())) {
            names.add(account.phoneNumber);
        }
        assertTrue(names.contains("13800000004") && names.contains("13800000005"));
        play("13800000004", "进入游戏");
        assertEquals(first, lastLogin().getString("user_id"));
    }

    private static LocalAccount savedAccount(String userName) {
        return UserHelper.getUserInfo(RuntimeEnvironment.getApplication(), userName);
    }

    private static void phoneNumber(String number) {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setLine1Number(number);
    }
}
