/*
 * Each test starts here from a clean account system: StandInServer is started and K3AccountStandIn
 * registers its routes on it, the SDK's hosts and key are pointed at it, and the KKKCoreManager
 * and K3FloatingWindowManager singletons and the UserSession statics are cleared. Only then is a
 * plain Activity launched through Player and passed to K3SdkManager init and setInitData, in that
 * order. Subclasses drive the screens with play, and read results back through calls, lastLogin,
 * lastToast and shown. The server is stopped after every test, so no test can reach another test's
 * server.
 */
package cn.draritro.gamesdk.channel.impl.k3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.MelveVio.k3.Player;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.draritro.component.tools.network.volley.K3RequestCallback;
import cn.draritro.component.tools.setting.K3Host;
import cn.draritro.gamesdk.base.http.HostBase;
import cn.draritro.gamesdk.base.inter.K3Callback;
import cn.draritro.gamesdk.k3.KKKCoreManager;
import cn.draritro.gamesdk.k3.UserSession;
import cn.draritro.gamesdk.k3.floating.K3FloatingWindowManager;
import cn.draritro.gamesdk.k3.floating.K3FloatingWindowService;
import standin.K3AccountStandIn;
import standin.StandInCrypto;
import standin.StandInServer;

/**
 * Starts the own account system as K3Channel does (init with the game's layout settings, then the
 * fuse layer's init data) against the account server's stand-in, and records what reaches the
 * K3Callback.
 */
public abstract class K3AccountTestBase {
    /**
     * Created anew in startAccountSystem and stopped in stopServer; every SDK host is set to its
     * baseUrl.
     */
    protected StandInServer server;
    /**
     * The host activity handed to every K3SdkManager call; it is launched through player so the
     * screens it opens are followed.
     */
    protected Activity game;
    /** Plays the own account system's screens; it follows the activities they start. */
    protected Player player;
    /** "onLogin 0 {...}", "onPayFinish 1 未支付", ... in the order they came. */
    protected final List<String> calls = new ArrayList<>();

    /**
     * Turns each callback into one line of calls. onInit and onExit keep only the code, and the
     * others also keep the text. The fuse real-name, phone-binding and track hooks record nothing,
     * so no test can assert on them.
     */
    protected final K3Callback callback = new K3Callback() {
        @Override
        public void onInit(int code, String result) {
            calls.add("onInit " + code);
        }

        @Override
        public void onLogin(int code, String result) {
            calls.add("onLogin " + code + " " + result);
        }

        @Override
        public void onSwitchUser(int code, String result) {
            calls.add("onSwitchUser " + code + " " + result);
        }

        @Override
        public void onPayFinish(int code, String msg) {
            calls.add("onPayFinish " + code + " " + msg);
        }

        @Override
        public void onExit(int code, String result) {
            calls.add("onExit " + code);
        }

        @Override
        public void onRealName(int code, String result) {
            calls.add("onRealName " + code + " " + result);
        }

        @Override
        public void onRequestFuseRealName(Activity activity, String realName, String idNumber, String userId, K3RequestCallback callback) {
        }

        @Override
        public void onBindPhoneFinish(int code, String result) {
        }

        @Override
        public void track(JSONObject data) {
        }
    };

    @Before
    public void startAccountSystem() throws Exception {
        server = StandInServer.start(0);
        K3AccountStandIn.register(server);
        // the fuse layer fills these from the domain list and the settings in the real start
        HostBase.GNUSER_HOST = HostBase.KKK_UCENTER_HOST = HostBase.KKK_KPAY_HOST = server.baseUrl();
        // The floating ball's news feed; K3FloatingBallTest checks that its timestamp for the app
        // ends up saved on the device.
        HostBase.KKK_RED_DOT = server.baseUrl() + "/k3/news.json";
        // The SDK's key is taken from StandInCrypto so that both sides hold the same key.
        K3Host.publicKey = StandInCrypto.PUBLIC_KEY;
        // Nulls each singleton's private static "instance" field, so these managers do not carry
        // over an activity or session from an earlier test. If the field is renamed,
        // getDeclaredField throws and setup fails.
        for (Class<?> singleton : Arrays.asList(KKKCoreManager.class, K3FloatingWindowManager.class)) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // the device keeps the saved accounts on its SD card
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Android binds the floating ball's service; Robolectric hands out the binder it is given
        Application app = RuntimeEnvironment.getApplication();
        // The binder comes from a real service instance that Robolectric sets up, so a bindService
        // on this component connects to it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, K3FloatingWindowService.class),
                Robolectric.setupService(K3FloatingWindowService.class).onBind(null));
        // A login in an earlier test leaves a session and the switch-account flag in these
        // statics; lastLogin's is_switch_account_login depends on the flag being false.
        UserSession.setSession(null);
        UserSession.isSwitchAccount = false;

        // No queued answers: each test supplies its own through play.
        player = new Player(new ArrayList<String>());
        game = player.launch(Activity.class, new Intent(RuntimeEnvironment.getApplication(), Activity.class));
        // Portrait layout with the ball on the left; the keys are spelled as the SDK reads them.
        K3SdkManager.getInstance().init(game, callback,
                "{\"isLandScape\":false,\"floatPosition\":0,\"layoutLeft\":true,\"yLacation\":\"0\"}");
        K3SdkManager.getInstance().setInitData(K3AccountStandIn.initData(server.baseUrl()));
        // init reports onInit 0; removing it leaves calls empty, so tests can assert
        // calls.isEmpty(). remove(Object) drops only the first match and does nothing if the line
        // is absent.
        calls.remove("onInit 0");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Plays the screens with the answers until the app waits for the player. */
    protected void play(String... answers) {
        player.answer(answers).settle();
    }

    protected String lastToast() {
        // Toasts shown from posted callbacks appear only after the main looper runs its pending
        // work.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in with the device's own number (one-click login), as the fuse layer then accepts. */
    protected JSONObject loginWithPhone(String number) throws Exception {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setLine1Number(number);
        // The number is set before login so that one-click login reads it. onFuseLoginSuccess then
        // stands for the fuse layer accepting the login, and the second play lets that reach
        // onLogin.
        K3SdkManager.getInstance().login(game);
        play("手机登录");
        K3SdkManager.getInstance().onFuseLoginSuccess();
        play();
        return lastLogin();
    }

    /** Logs in with WeChat, an account with no phone. */
    protected JSONObject loginWithWeChat() throws Exception {
        Player.installWeChat();
        K3SdkManager.getInstance().login(game);
        play("微信登录");
        return lastLogin();
    }

    /** Whether the top screen shows the text. */
    protected boolean shown(String text) {
        // A dialog, when one is up, covers the activity, so its decor view is searched instead of
        // the activity's.
        return shown(player.topDialog() != null ? player.topDialog().getWindow().getDecorView()
                : player.topActivity().getWindow().getDecorView(), text);
    }

    /**
     * Searches depth-first and skips any view that is not VISIBLE, along with all its children. It
     * matches only on exact, whole text of a TextView or a subclass such as Button or EditText.
     */
    private static boolean shown(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shown(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The last login the callback got, as JSON. */
    protected JSONObject lastLogin() throws Exception {
        // Scans from the newest entry and ignores failed logins. For example, with ["onLogin 1 x",
        // "onLogin 0 {\"user_id\":\"9\"}"] it returns {"user_id":"9"}. It returns null if no login
        // succeeded, and throws JSONException if the text after the prefix is not JSON.
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).startsWith("onLogin 0 ")) {
                return new JSONObject(calls.get(i).substring("onLogin 0 ".length()));
            }
        }
        return null;
    }
}
