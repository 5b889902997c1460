// Stand-in for the MSA device-id SDK: the native loader that its 1.0.13 version needs first.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    /** The stand-in has no native part, so there is nothing to load. */
    public static void InitEntry(Context context) {
    }
}
