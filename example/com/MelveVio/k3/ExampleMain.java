package com.MelveVio.k3;

import android.content.Intent;

import cn.draritro.gamesdk.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandIns;

/**
 * The start command: launches the example game under Robolectric (the Android host) with the
 * stand-in servers, as Android starts it from the launcher, then runs the jobs given in -Djobs,
 * answering the screens with -Danswers (both comma-separated).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleMain {

    @Test
    public void play() throws Exception {
        StandIns.start();
        Player player = new Player(list("answers"));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        player.launch(WelcomeActivity.class, launcher);
        for (String job : list("jobs")) {
            player.job(job);
        }
        if (!player.unusedAnswers().isEmpty()) {
            System.out.println("[player] answers not used: " + player.unusedAnswers());
        }
    }

    private static List<String> list(String property) {
        String value = System.getProperty(property, "").trim();
        return value.isEmpty() ? new ArrayList<>() : Arrays.asList(value.split("\\s*,\\s*"));
    }
}
