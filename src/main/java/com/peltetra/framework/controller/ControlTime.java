/*
 * A process-wide singleton that remembers when the last call was accepted and refuses another one
 * within the interval. The method is synchronized, so two threads cannot both pass in the same
 * window.
 */
package com.peltetra.framework.controller;

/**
 * Guards against calls that come too fast one after another (a double tap on login or pay).
 */
public class ControlTime {
    /** Calls closer together than this are refused. */
    static final long MIN_INTERVAL_MILLIS = 1000;
    private static final ControlTime sInstance = new ControlTime();
    private long lastTime;

    private ControlTime() {
    }

    public static ControlTime getInstance() {
        return sInstance;
    }

    /** True when the previous accepted call was less than the interval ago; otherwise records this one. */
    public synchronized boolean getCurrentState() {
        long now = System.currentTimeMillis();
        // A zero time means no call has been accepted yet, so the first call always passes. If a
        // call is accepted at 5000, a call at 5500 is refused and one at 6000 passes, because 1000
        // is not below the limit.
        if (lastTime != 0 && now - lastTime < MIN_INTERVAL_MILLIS) {
            return true;
        }
        // Only an accepted call moves the mark, so a run of refused taps never pushes the next
        // allowed time further out.
        lastTime = now;
        return false;
    }
}
