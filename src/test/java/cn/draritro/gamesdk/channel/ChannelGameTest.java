/*
 * Base of the channel tests. @Before starts all the servers through StandIns and resets
 * FuseStandIn's halt notice. startBuild selects the channel, writes the privacy-dialog preferences
 * and grants READ_PHONE_STATE before launching a plain Activity through Player. init then calls
 * KKKGameSdk.init with Game as the callback. charge and exit clear their old result before calling
 * the SDK. awaitCode polls Game.results through player.settle for at most 20 s, and @After
 * finishes every open Activity.
 */
package cn.draritro.gamesdk.channel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.MelveVio.k3.Player;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import cn.draritro.component.tools.file.K3FileHelper;
import cn.draritro.gamesdk.Game;
import cn.draritro.gamesdk.KKKGameSdk;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import standin.FuseStandIn;
import standin.StandIns;

/**
 * A game on a build of one channel, calling KKKGameSdk as a game does, with the stand-in
 * servers; the player agreed to the privacy dialog and granted the phone permission before.
 */
public abstract class ChannelGameTest {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected final Player player = new Player(new ArrayList<>());
    protected final Game game = new Game();
    protected Activity activity;

    @Before
    public void startServer() throws Exception {
        StandIns.start();
        // haltNotice is a static field that a test can assign, so it is reset each time to keep
        // one test's value out of the next.
        FuseStandIn.haltNotice = FuseStandIn.defaultHaltNotice();
    }

    /** The player leaves every screen, so no work of this test runs on into the next. */
    @After
    public void leave() {
        // The loop ends only when Player reports no top Activity.
        for (Activity top = player.topActivity(); top != null; top = player.topActivity()) {
            top.finish();
            // Settling after each finish lets the finish take effect, so the next topActivity is
            // the screen beneath.
            player.settle();
        }
    }

    /** Starts the build of the channel and the game's Activity, which inits the SDK. */
    protected void startGame(int platformChannelId, KKKGameInitInfo initInfo) throws Exception {
        startBuild(platformChannelId);
        init(initInfo);
    }

    /** Starts the build of the channel and the game's Activity. */
    protected void startBuild(int platformChannelId) throws Exception {
        ChannelBuild.start(platformChannelId);
        // Both preferences are written before the Activity launches and before init, so they are
        // already in place when the SDK starts.
        K3FileHelper.setBoolToSp(app, "dialog_yinsi_is_agree", "is_agree", true);
        K3FileHelper.setIntToSp(app, "dialog_yinsi_show_count", "version", 1);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // activity is the one every later KKKGameSdk call passes. It stays null until startBuild
        // runs.
        activity = player.launch(Activity.class, new Intent(app, Activity.class));
    }

    /** The game inits the SDK. */
    protected void init(KKKGameInitInfo initInfo) {
        // The init rate of 10 matches the rate chargeInfo sends with each charge.
        initInfo.setRate(10);
        initInfo.setProductName("gems");
        KKKGameSdk.getInstance().init(activity, initInfo, game);
        // Every later step assumes init reported code 0, so a failed init stops the test here.
        assertEquals("0", awaitCode("init"));
    }

    protected static KKKGameChargeInfo chargeInfo() {
        KKKGameChargeInfo info = new KKKGameChargeInfo();
        info.setAmount(600);
        info.setRate(10);
        info.setProductId("gems60");
        info.setProductName("60 gems");
        info.setRoleId("r1");
        info.setRoleName("Hero");
        info.setRoleLevel("12");
        info.setServerId("s1");
        info.setServerName("Server 1");
        info.setCallBackInfo("cp-order-1");
        info.setCallbackURL("http://127.0.0.1/cp/notify");
        return info;
    }

    /** The game charges; the SDK takes one charge a second. */
    protected void charge() {
        try {
            // 1100 ms is just over the one-second limit, leaving a 100 ms margin so that
            // back-to-back charges in one test are not dropped.
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // The old result is removed so awaitCode waits for this charge's callback, not a previous
        // one.
        game.results.remove("charge");
        KKKGameSdk.getInstance().charge(activity, chargeInfo());
        player.settle();
    }

    /** Lets the app run until the condition holds, 20 s at the most (the servers may be slow). */
    protected void settleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        // Settles once even if the condition already holds, so work queued before the call still
        // runs.
        player.settle();
        // When 20 s pass, the loop ends without failing. The caller's assertion then reports the
        // problem.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            player.settle();
        }
    }

    /** The code of the game's callback of that name, once it came. */
    protected String awaitCode(String name) {
        settleUntil(() -> game.results.containsKey(name));
        // Returns null if no callback of that name arrived within the wait.
        return game.code(name);
    }

    /** The game asks for the exit view and the player answers it; the code the game got. */
    protected String exit(String... answers) {
        // The old result is removed so a previous exit's code cannot satisfy this wait.
        game.results.remove("exit");
        KKKGameSdk.getInstance().showExitView(activity);
        // The answers are given in order. Passing none means the player taps nothing.
        player.answer(answers);
        return awaitCode("exit");
    }
}
