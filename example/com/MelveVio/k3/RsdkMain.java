/*
 * Runs the RSDK layer end to end under Robolectric and prints every callback and screen so a run
 * can be read as a transcript. play starts the servers, launches a bare Activity through Player,
 * calls initSDK once and then visitCmd once per command, with a settle after each call. The
 * PlatformListener lambda and settle share lastAnswer, so a callback that arrives late on another
 * thread still counts as activity. GAME_DATA supplies the request body for any command given
 * without "=JSON".
 */
package com.MelveVio.k3;

import android.app.Activity;
import android.content.Intent;

import com.peltetra.framework.cmd.PlatformUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import standin.StandIns;

/**
 * The start command of the RSDK layer: a game whose script layer drives PlatformUtil, under
 * Robolectric (the Android host) with the stand-in servers. It calls PlatformUtil.initSDK on the
 * game's Activity, then visitCmd for each command in -Dcmds (separated by ';', each "name" or
 * "name=JSON"; without JSON the game sends its own data for that command), printing what the
 * PlatformListener receives and each screen; -Danswers answers the screens as for ExampleMain.
 * The plugins behind the layer run this SDK (channel 0). sdkcmd_exitgame ends the run.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
public class RsdkMain {
    /** The keys the game was given for this RSDK build (developerInfo.xml names its private key). */
    static final String APP_KEY = "standin-rsdk-app-key";
    static final String APP_SECRET = "standin-rsdk-app-secret";
    static final String PRIVATE_KEY = "standin-rsdk-private-key";

    /**
     * The Robolectric runner gives this method an Android application, so
     * RuntimeEnvironment.getApplication() and Activity launching work here.
     */
    @Test
    public void play() throws Exception {
        // The servers must be up before initSDK, because initialisation can already send requests
        // to them.
        StandIns.start();
        // The hook prints only if the JVM exits while it is still registered, which means a
        // command called System.exit. A normal end removes it first.
        Thread exited = new Thread(() -> System.out.println("== the game ended the process (System.exit)"));
        Runtime.getRuntime().addShutdownHook(exited);
        // Answers come from -Danswers, split on ','; commands below come from -Dcmds, split on
        // ';', so a JSON body may contain commas but not semicolons.
        Player player = new Player(ExampleMain.list("answers", ","));
        Activity game = player.launch(Activity.class, new Intent(RuntimeEnvironment.getApplication(), Activity.class));
        System.out.println("== initSDK");
        // Runs for every callback, possibly on a server thread. Updating lastAnswer makes settle
        // keep waiting while answers still arrive.
        PlatformUtil.initSDK(game, APP_KEY, APP_SECRET, PRIVATE_KEY, (cmd, code, info) -> {
            lastAnswer = System.currentTimeMillis();
            System.out.println("[rsdk] " + cmd + " code=" + code + " info=" + info);
        });
        // initSDK must settle before the first visitCmd, or that call can fall inside the layer's
        // one-second spacing.
        settle(player);
        for (String command : ExampleMain.list("cmds", ";")) {
            // Only the first '=' splits the command. "sdkcmd_share={\"a\":\"b=c\"}" gives cmd
            // "sdkcmd_share" and the whole JSON as info.
            int eq = command.indexOf('=');
            String cmd = eq < 0 ? command : command.substring(0, eq);
            // A bare name looks up GAME_DATA, so "sdkcmd_pay" sends the prepared order. A name
            // missing from the map sends "".
            String info = eq < 0 ? GAME_DATA.getOrDefault(cmd, "") : command.substring(eq + 1);
            System.out.println("== visitCmd " + cmd + " " + info);
            // Some commands answer synchronously through this return value as well as, or instead
            // of, the listener.
            String returned = PlatformUtil.visitCmd(cmd, info);
            if (returned != null && !returned.isEmpty()) {
                System.out.println("[rsdk] visitCmd returns " + returned);
            }
            settle(player);
        }
        // The hook is removed only after every command has run, so reaching this line means no
        // command ended the process.
        Runtime.getRuntime().removeShutdownHook(exited);
        // Leftover answers mean a screen that was expected never appeared.
        if (!player.unusedAnswers().isEmpty()) {
            System.out.println("[player] answers not used: " + player.unusedAnswers());
        }
    }

    /**
     * Volatile because the listener writes it on callback threads while settle reads it on the
     * test thread.
     */
    private static volatile long lastAnswer;

    /**
     * Lets the game run until it is quiet for 3 s (the layer refuses calls closer together than a
     * second; its servers answer on other threads): no answer and no screen work, 60 s at most.
     */
    private static void settle(Player player) {
        long start = System.currentTimeMillis();
        long busy = start;
        long now = start;
        // The loop keeps going while the later of busy and lastAnswer is under 3 s old, with 60 s
        // as the hard limit. With no callbacks and each player.settle returning in about 0.6 s,
        // the loop ends after roughly five rounds.
        while (now - start < 60_000 && now - Math.max(busy, lastAnswer) < 3000) {
            player.settle();
            long after = System.currentTimeMillis();
            // A 1.5 s player.settle moves busy to its end, which restarts the 3 s quiet window.
            if (after - now > 1000) {
                // the player's settle returns after 0.6 s of quiet: it took longer, so the game worked
                busy = after;
            }
            now = after;
        }
    }

    /** What the game's script sends with each command. */
    static final Map<String, String> GAME_DATA = new HashMap<>();

    static {
        // Written without braces so that each entry can splice it into its own object and add
        // fields.
        String role = "\"gameUserId\":\"r1\",\"gameUserName\":\"Hero\",\"serverId\":\"1\",\"serverName\":\"Server 1\","
                + "\"roleLevel\":\"12\",\"roleVipLevel\":\"1\",\"registerTime\":\"1700000000\"";
        GAME_DATA.put("sdkcmd_pay", "{" + role + ",\"productId\":\"gold60\",\"productName\":\"60元宝\",\"productCount\":\"1\","
                + "\"price\":\"6\",\"coinNum\":\"60\",\"productType\":\"gold\",\"currency\":\"CNY\","
                + "\"privateData\":\"{\\\"Sociaty\\\":\\\"guild\\\",\\\"LastMoney\\\":\\\"10\\\",\\\"VipLevel\\\":\\\"1\\\"}\"}");
        GAME_DATA.put("sdkcmd_login_analytics", "{" + role + "}");
        GAME_DATA.put("sdkcmd_register_analytics", "{" + role + "}");
        GAME_DATA.put("sdkcmd_uplevel_analytics", "{" + role + "}");
        // orderID is sent empty.
        GAME_DATA.put("sdkcmd_pay_analytics", "{" + role + ",\"orderID\":\"\",\"price\":\"6\",\"coinNum\":\"60\","
                + "\"productCount\":\"1\",\"productType\":\"gold\",\"currency\":\"CNY\"}");
        GAME_DATA.put("sdkcmd_guid_analytics", "{" + role + ",\"step\":\"1\",\"subStep\":\"2\"}");
        GAME_DATA.put("sdkcmd_guidfinish_analytics", "{" + role + "}");
        GAME_DATA.put("sdkcmd_onlinetime_analytics", "{" + role + "}");
        // The key spelling "customeEventName" is sent exactly as written.
        GAME_DATA.put("sdkcmd_customevent_analytics", "{\"customeEventName\":\"open_shop\",\"customEventToken\":\"t1\"}");
        GAME_DATA.put("sdkcmd_share", "{\"title\":\"一起来玩\",\"content\":\"Hero 12级了\",\"link\":\"http://127.0.0.1:18080/sdk/share_page\"}");
        GAME_DATA.put("sdkcmd_opensuspension", "{\"location\":\"right_top\"}");
        GAME_DATA.put("sdkcmd_chat_service", "{" + role + ",\"totalPaid\":\"6\",\"thirtyDaysPA\":\"6\"}");
        GAME_DATA.put("sdkcmd_show_faq", "{" + role + ",\"totalPaid\":\"6\",\"thirtyDaysPA\":\"6\"}");
        GAME_DATA.put("sdkcmd_show_ad", "{\"placement\":\"reward\"}");
        GAME_DATA.put("sdkcmd_set_exittext", "{\"quitText\":\"退出游戏？\",\"confirmText\":\"退出\",\"cancelText\":\"再玩一会\"}");
        GAME_DATA.put("sdkcmd_call_custom_func", "{\"funcName\":\"showPersonView\"}");
        GAME_DATA.put("sdkcmd_call_custom_func_callback", "{\"funcName\":\"getBindPhoneStatus\"}");
        GAME_DATA.put("sdkcmd_call_custom_func_synchronous", "{\"funcName\":\"getSchoolAgeConfig\"}");
        GAME_DATA.put("sdkcmd_call_string_custom_func", "{\"funcName\":\"getPlatformCustomChannelId\"}");
    }
}
