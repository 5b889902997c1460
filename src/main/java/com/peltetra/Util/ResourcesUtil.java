/*
 * Resolves resource ids by name and type within the host app's package, through getIdentifier.
 */
package com.peltetra.Util;

import android.content.Context;

/** Looks the layer's resources up by name, as a plugin packed into any app must. */
public class ResourcesUtil {

    private static int get(Context context, String name, String type) {
        // getIdentifier returns 0 when no such resource exists, so callers must check for 0 before
        // using the id, for example before inflating a layout.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return get(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return get(context, name, "style");
    }
}
