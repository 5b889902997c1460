/*
 * Runs the plain example game in one JUnit test. It prepares the Robolectric application, switches
 * it to a channel build when one is asked for, launches WelcomeActivity through a Player and
 * clicks one game button per job. list turns a system property into the comma-separated list that
 * both start commands use.
 */
package com.MelveVio.k3;

import android.app.Application;
import android.content.Intent;

import cn.draritro.gamesdk.WelcomeActivity;
import cn.draritro.gamesdk.channel.ChannelBuild;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;
import standin.StandIns;
import standin.YsdkStandIn;

/**
 * The start command: launches the example game under Robolectric (the Android host) with the
 * stand-in servers, as Android starts it from the launcher, then runs the jobs given in -Djobs,
 * answering the screens with -Danswers (both comma-separated). -Dchannel=ID starts the SDK as the
 * build of that platform channel id, with the build's settings (0, the own account system, when
 * unset).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleMain {

    @Test
    public void play() throws Exception {
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        // A device always has a native library folder; Robolectric leaves it unset.
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        // The phone has WeChat (a host, not rebuilt: the player does its part of a share).
        Player.installWeChat();
        // Integer.getInteger reads the system property channel and falls back to 0 when it is
        // unset or not a number.
        int channel = Integer.getInteger("channel", 0);
        if (channel == 33 || channel == 86) {
            // the YSDK builds' channel SDK server, on the port assets/ysdkconf.ini names
            YsdkStandIn.register(StandInServer.start(18765));
        }
        // With channel 0 neither call runs, and the app keeps the settings of its own manifest.
        if (channel != 0) {
            ChannelBuild.settings(channel);
            ChannelBuild.start(channel);
        }
        Player player = new Player(list("answers", ","));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, WelcomeActivity.class);
        player.launch(WelcomeActivity.class, launcher);
        for (String job : list("jobs", ",")) {
            player.job(job);
        }
        if (!player.unusedAnswers().isEmpty()) {
            System.out.println("[player] answers not used: " + player.unusedAnswers());
        }
    }

    /** The command line's list in that property, split at the separator. */
    static List<String> list(String property, String separator) {
        String value = System.getProperty(property, "").trim();
        // Splits at the separator along with any whitespace around it, so "login , pay" gives
        // [login, pay]; an unset or blank property gives an empty list. The separator goes into a
        // regular expression unquoted, so callers pass a plain character such as a comma.
        return value.isEmpty() ? new ArrayList<>() : Arrays.asList(value.split("\\s*" + separator + "\\s*"));
    }
}
