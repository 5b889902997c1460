/*
 * Base for the tests that drive the layer through PlatformUtil. Before each test it marks external
 * storage mounted, makes the floating-window service bindable, starts channel build 0 and resets
 * the layer's static state by reflection. initSdk installs a listener that records every answer.
 * visit and login wrap a command with pause, the call and a wait for its answer. Tests rely on the
 * order initSdk, then login, then the command under test.
 */
package com.peltetra.framework.cmd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.peltetra.framework.KKKWanWrapper;
import com.peltetra.framework.controller.RSDKStatus;
import com.peltetra.framework.controller.impl.RSDKPlatform;
import com.peltetra.framework.java.RSDK;
import com.peltetra.framework.java.RSDKIAP;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.draritro.gamesdk.channel.ChannelGameTest;
import cn.draritro.gamesdk.fuse.login.FuseCallbacks;
import cn.draritro.gamesdk.k3.floating.K3FloatingWindowService;

/**
 * A game whose script layer drives the RSDK layer through PlatformUtil, on a channel-0 build of
 * this SDK behind the KKKWan plugins, with the stand-in servers; it keeps every answer the
 * PlatformListener gets.
 */
public abstract class RsdkGameTest extends ChannelGameTest {
    /** The last answer of each command: "code info". */
    protected final Map<String, String> answers = new ConcurrentHashMap<>();
    /**
     * Every answer in arrival order as "cmd code info", whereas answers keeps only the latest per
     * command.
     */
    protected final List<String> answerLog = new CopyOnWriteArrayList<>();

    @Before
    public void startTheGame() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Robolectric does not start services for bindService, so the binder of a set-up
        // K3FloatingWindowService is registered for its component name and binding to it succeeds.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, K3FloatingWindowService.class),
                Robolectric.setupService(K3FloatingWindowService.class).onBind(null));
        startBuild(0);
        // Runs after startBuild, so the layer's statics are clean when initSdk comes next.
        resetTheLayer();
    }

    /** The layer keeps its state in statics, as in a process of its own: each test starts it afresh. */
    public static void resetTheLayer() throws Exception {
        set(RSDKPlatform.class, "sInstance", null);
        set(RSDKPlatform.class, "isDebugModel", false);
        // A public field, set directly; the private ones go through set.
        RSDKPlatform.payAnalyticsByRsdk = false;
        set(PlatformUtil.class, "_initStatus", "waiting");
        set(PlatformUtil.class, "jsCalledInit", false);
        set(PlatformUtil.class, "loginListenerInstance", null);
        // All three KKKWanWrapper state flags are cleared, so no init, login or relogin carries
        // over.
        for (String flag : new String[]{"sIsInited", "sIsLogined", "sIsReLogin"}) {
            set(KKKWanWrapper.class, flag, false);
        }
        KKKWanWrapper.floatSwitchAccount = false;
        RSDKStatus.isPayUIShowing = false;
        RSDKIAP.getInstance().resetPayState();
        RSDK.getInstance().setDebug(false);
    }

    /** The game inits the layer, as its script does first. */
    protected void initSdk() {
        PlatformUtil.initSDK(activity, "standin-rsdk-app-key", "standin-rsdk-app-secret", "standin-rsdk-private-key",
                (cmd, code, info) -> {
                    // A second answer to the same command overwrites the first here but is
                    // appended in answerLog.
                    answers.put(cmd, code + " " + info);
                    answerLog.add(cmd + " " + code + " " + info);
                });
        assertEquals("0", visit("sdkcmd_init", ""));
        // the first plugin's init answers the game; the KKKWan plugin's SDK comes up after
        settleUntil(() -> FuseCallbacks.getInstance().isInitSuccess());
    }

    /** The player logs in with the device's own number; returns the login answer's JSON. */
    protected String login(String number) throws Exception {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(number);
        player.answer("手机登录");
        assertEquals(answers.toString(), "0", visit("sdkcmd_login", ""));
        // substring(2) assumes the single-character code "0", which the assertion above
        // guarantees.
        return answers.get("sdkcmd_login").substring(2);
    }

    /** Sends the command and waits for its answer (20 s at most); the answer's code, or null. */
    protected String visit(String cmd, String info) {
        // Removing a stale answer keeps the wait from ending on an earlier call's result.
        answers.remove(cmd);
        pause();
        try {
            PlatformUtil.visitCmd(cmd, info);
        } catch (Exception e) {
            // Wrapped unchecked because visit declares no exceptions.
            throw new IllegalStateException(e);
        }
        settleUntil(() -> answers.containsKey(cmd));
        String answer = answers.get(cmd);
        // "0 show ad success" gives "0" and "-1 init fail" gives "-1"; null when the wait ended
        // with no answer.
        return answer == null ? null : answer.split(" ")[0];
    }

    /** The layer takes one login or pay a second. */
    protected static void pause() {
        try {
            // 1100 ms leaves 100 ms of margin over the one-second spacing.
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Only for static fields, since the target is null; setAccessible reaches private fields,
     * boxed values unbox into primitive fields, and a wrong name throws NoSuchFieldException.
     */
    protected static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
