/*
 * Lists three SDK moments: before game init, after init succeeds, and after login succeeds.
 */
package cn.draritro.gamesdk.entry;

public enum CommonEvent {
    SDK_EVENT_GAME_INIT_BEFORE,
    SDK_EVENT_GAME_INIT_OK,
    SDK_EVENT_GAME_LOGIN_OK
}
