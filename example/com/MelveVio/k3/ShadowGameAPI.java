/*
 * Replaces GameAPI.apiResponseToGame under Robolectric so that answers meant for the game's native
 * side are recorded instead. Each call is printed and appended to received as "actionType
 * dataJSON", in arrival order.
 */
package com.MelveVio.k3;

import com.cyverex.gameapi.GameAPI;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The Cocos game's native code under Robolectric: it prints and keeps each answer GameAPI sends
 * it ("action data").
 */
@Implements(GameAPI.class)
public class ShadowGameAPI {
    /** The answers received, "action data", in order. */
    public static final List<String> received = new CopyOnWriteArrayList<>();

    /**
     * Robolectric routes the static call here only when this class is registered as a shadow in
     * the test's configuration.
     */
    @Implementation
    protected static void apiResponseToGame(int actionType, String dataJSON) {
        received.add(actionType + " " + dataJSON);
        System.out.println("[native] " + actionType + " " + dataJSON);
    }
}
