/*
 * Opens the person view after a login and checks its panels one by one: the account header and
 * phone binding, real-name entry, password change, device list, charge limit, and profile pickers.
 * Each test checks the toast, plus the UserSession field or callback the change must leave behind.
 */
package cn.draritro.gamesdk.channel.impl.k3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.draritro.gamesdk.k3.UserSession;
import standin.K3AccountStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class K3UserCenterTest extends K3AccountTestBase {

    @Test
    public void theCenterOpensOnTheAccountPanelAndBindsAPhoneWithAnSmsCode() throws Exception {
        loginWithWeChat();
        K3SdkManager.getInstance().showPersonView(game);
        play();
        assertTrue(shown("个人中心"));
        // A WeChat account is labelled with "(微信玩家)" after its user name.
        assertTrue(shown("账号：" + UserSession.current.userName + "(微信玩家)"));

        play("绑定手机号", "请输入您的手机号=13900000001", "下一步");
        play("请输入短信验证码=" + K3AccountStandIn.smsInbox.get("13900000001"));
        assertEquals("绑定成功", lastToast());
        assertEquals("13900000001", UserSession.current.mobile);
        // Once binding succeeds, the view returns to the person center.
        assertTrue(shown("个人中心"));
    }

    @Test
    public void realNameRegistrationTellsTheGameTheAge() throws Exception {
        loginWithPhone("13900000002");
        K3SdkManager.getInstance().showPersonView(game);
        play("实名认证", "请输入您的身份证号码=110101200001011234", "请输入您的真实姓名=李四", "提交");
        assertEquals("实名登记成功", lastToast());
        assertTrue(calls.get(calls.size() - 1).startsWith("onRealName 0 {\"age\":"));
        // The age is sent to the game as JSON in onRealName. The age check uses a lower bound so
        // it stays true as time passes.
        assertTrue(K3SdkManager.getInstance().getUserAge() >= 25);
    }

    @Test
    public void thePasswordChangesAfterTheBoundPhoneIsVerified() throws Exception {
        loginWithPhone("13900000003");
        K3SdkManager.getInstance().showPersonView(game);
        play("修改密码", "立即验证");
        play("请输入短信验证码=" + K3AccountStandIn.smsInbox.get("13900000003"));
        play("请输入新密码（5-20位）=newpass1", "确认修改");
        // A password change reaches the game through onSwitchUser with code 1, not through
        // onLogin.
        assertEquals("onSwitchUser 1 密码修改成功", calls.get(calls.size() - 1));

        K3SdkManager.getInstance().login(game);
        // The phone number serves as the account name, and only the new password is used.
        play("账号登录", "请输入账号/绑定手机号=13900000003", "请输入密码(5-20位)=newpass1", "登录");
        assertTrue(calls.get(calls.size() - 1).startsWith("onLogin 0"));
    }

    @Test
    public void myDevicesListsTheDevicesTheAccountLoggedInOn() throws Exception {
        loginWithPhone("13900000004");
        K3SdkManager.getInstance().showPersonView(game);
        play("我的设备");
        assertTrue(shown("我的设备"));
        // Under Robolectric, Build.MODEL is the model this device reported, so the list must
        // contain it.
        assertTrue(shown(Build.MODEL));
    }

    @Test
    public void theChargeLimitPickedIsSetOnTheServer() throws Exception {
        loginWithPhone("13900000005");
        K3SdkManager.getInstance().showPersonView(game);
        play("充值限额", "不限额", "500", "确定");
        assertEquals("提交成功", lastToast());
        assertEquals(500, UserSession.current.chargeLimit);
    }

    @Test
    public void theProfileIsEditedWithThePickers() throws Exception {
        loginWithPhone("13900000006");
        K3SdkManager.getInstance().showPersonView(game);
        play("账号管理");
        // The region is picked as a province and then a city. The panel then shows the two joined,
        // e.g. "广东广州".
        play("填写地区", "广东", "广州");
        assertEquals("用户信息修改成功", lastToast());
        play("填写职业", "程序员");
        assertEquals("广东", UserSession.current.province);
        assertEquals("广州", UserSession.current.city);
        assertEquals("程序员", UserSession.current.occupation);
        assertTrue(shown("广东广州"));
    }
}
