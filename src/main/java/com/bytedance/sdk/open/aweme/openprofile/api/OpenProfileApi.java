/*
 * Declares two enums, one for the player's display modes and one for the commands a video can
 * receive, and holds no logic.
 */
package com.bytedance.sdk.open.aweme.openprofile.api;

public class OpenProfileApi {

    public enum PlayMode {

        FULLSCREEN,
        FLOAT_WINDOW
    }

    public enum VideoCmd {
        PLAY,
        PAUSE,
        ENTER_FULL_SCREEN,
        EXIT_FULL_SCREEN
    }

}
