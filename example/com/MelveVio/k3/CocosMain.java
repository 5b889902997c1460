/*
 * Runs the Cocos example end to end in one JUnit test under Robolectric. It starts StandIns,
 * launches the game with the -Danswers list and runs each -Djobs entry through CocosGame.call in
 * order.
 */
package com.MelveVio.k3;

import com.cyverex.androidrsdk.SDKApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import standin.StandIns;

/**
 * The Cocos game's start command: SDKApplication as the Application, the launcher
 * WelcomeActivity, then CocosGameActivity; each job in -Djobs is the native code's GameAPI.apiCall,
 * and -Danswers answers the screens as in ExampleMain. The native code prints what it receives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SDKApplication.class)
public class CocosMain {

    @Test
    public void play() throws Exception {
        StandIns.start();
        Player player = new Player(ExampleMain.list("answers", ","));
        CocosGame.launch(player);
        for (String job : ExampleMain.list("jobs", ",")) {
            CocosGame.call(player, job);
        }
        // Leftover answers are only reported; the test does not fail on them.
        if (!player.unusedAnswers().isEmpty()) {
            System.out.println("[player] answers not used: " + player.unusedAnswers());
        }
    }
}
