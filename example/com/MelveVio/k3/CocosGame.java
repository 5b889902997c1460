/*
 * Drives the Cocos example as its native side would. launch names the game's activity in the
 * manifest and starts the launcher activity through the Player. call runs one named job from JOBS
 * as a GameAPI.apiCall on the GL thread, pumps the main looper until the call returns, then lets
 * the Player answer the screens that follow. JOBS keeps insertion order and maps each name to its
 * action type and JSON argument.
 */
package com.MelveVio.k3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.draritro.gamesdk.WelcomeActivity;

import com.cyverex.gameapi.GameAPI;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.FutureTask;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.robolectric.RuntimeEnvironment;

/**
 * The example Cocos game as Android and its native code run it: launched from WelcomeActivity
 * into CocosGameActivity, then each job is the native code's GameAPI.apiCall on the GL thread.
 */
public final class CocosGame {
    /**
     * Shared role fields, without braces, spliced into the serverLogin and userInfo jobs.
     */
    private static final String ROLE = "\"gameUserId\":\"10001\",\"serverId\":\"1\",\"registerTime\":\"1700000000\","
            + "\"roleVipLevel\":\"1\",\"roleLevel\":\"10\",\"gameUserName\":\"Hero\",\"serverName\":\"S1\"";

    /** Each job's action type and the JSON the native code sends with it. */
    public static final Map<String, Object[]> JOBS = new LinkedHashMap<>();

    static {
        JOBS.put("login", new Object[] {13, ""});
        JOBS.put("serverLogin", new Object[] {32, "{" + ROLE + "}"});
        // userInfo sends the same role with roleLevel changed from "10" to "11". The replace
        // changes only roleLevel because the quoted "10" appears once in ROLE; "10001" does not
        // match.
        JOBS.put("userInfo", new Object[] {24, "{" + ROLE.replace("\"10\"", "\"11\"") + "}"});
        JOBS.put("pay", new Object[] {11, "{\"id\":\"com.MelveVio.k3.gold60\",\"itemindex\":\"1\",\"name\":\"60 gold\","
                + "\"count\":\"1\",\"coinnum\":\"60\",\"totalprice\":\"6\",\"currency\":\"CNY\",\"gameid\":\"10001\","
                + "\"username\":\"Hero\",\"zoneid\":\"1\",\"userlv\":\"10\",\"userviplv\":\"1\","
                + "\"servertimestamp\":\"1700000000\",\"thirdpay\":\"0\"}"});
        JOBS.put("bind", new Object[] {22, ""});
        JOBS.put("antiAddiction", new Object[] {25, ""});
        JOBS.put("custom", new Object[] {9041, "{\"funcName\":\"getBindPhoneStatus\",\"funcType\":\"user\"}"});
        JOBS.put("browser", new Object[] {9009, "{\"url\":\"http://127.0.0.1:18080/cocos/notice.html\"}"});
        JOBS.put("webPage", new Object[] {9020, "{\"url\":\"http://127.0.0.1:18080/cocos/event.html\",\"showclose\":1}"});
        JOBS.put("platformName", new Object[] {9001, ""});
        JOBS.put("channelId", new Object[] {9019, ""});
        JOBS.put("version", new Object[] {9025, ""});
        JOBS.put("device", new Object[] {9007, ""});
        JOBS.put("language", new Object[] {9014, ""});
        JOBS.put("logout", new Object[] {27, ""});
        JOBS.put("exit", new Object[] {14, ""});
    }

    private CocosGame() {
    }

    /** Starts the game from the launcher: WelcomeActivity, then the game's CocosGameActivity. */
    public static void launch(Player player) {
        Application app = RuntimeEnvironment.getApplication();
        // a Cocos game's manifest names its own Activity as the one WelcomeActivity starts
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("KKK_MAIN_ACTIVITY", CocosGameActivity.class.getName());
        // The meta-data above must be in place before this launch, since it names the activity to
        // start.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, WelcomeActivity.class);
        player.launch(WelcomeActivity.class, launcher);
    }

    /** The native code's call for the job, on the GL thread; then the player answers the screens. */
    public static String call(Player player, String job) throws Exception {
        System.out.println("== job " + job);
        // An unknown job name prints a message and returns null without touching the GL thread.
        Object[] call = JOBS.get(job);
        if (call == null) {
            System.out.println("[native] the game has no job " + job);
            return null;
        }
        // Element 0 must be an Integer and element 1 a String. The FutureTask carries apiCall's
        // return value, or its exception, back to this thread.
        FutureTask<String> apiCall = new FutureTask<>(() -> GameAPI.apiCall((Integer) call[0], (String) call[1], null));
        Cocos2dxGLSurfaceView.getInstance().queueEvent(apiCall);
        // Work on the GL thread may post to the main looper, which this thread has to idle under
        // Robolectric, so the loop keeps idling it instead of blocking on get.
        while (!apiCall.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // get rethrows any exception apiCall threw, wrapped in an ExecutionException.
        String ret = apiCall.get();
        if (ret != null && !ret.isEmpty()) {
            System.out.println("[native] apiCall " + call[0] + " returned " + ret);
        }
        // The raw apiCall result is returned after the screens settle; a null or empty result is
        // not printed.
        player.settle();
        return ret;
    }
}
