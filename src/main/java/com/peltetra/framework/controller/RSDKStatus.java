/*
 * Holds three process-wide static flags, all false when the class loads, that keep their values
 * until code assigns them again.
 */
package com.peltetra.framework.controller;

/**
 * State shared by the controller and the pay picker: lifecycle calls that came before init
 * finished, and whether the picker is on screen.
 */
public class RSDKStatus {
    public static boolean isNeedCallStart = false;
    public static boolean isNeedCallResume = false;
    public static boolean isPayUIShowing = false;
}
