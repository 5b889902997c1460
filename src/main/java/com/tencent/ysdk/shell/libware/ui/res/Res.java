/*
 * Maps resource names to ids at run time, looking them up in the plugin context's resources under
 * that context's package name. Each typed helper only fixes the resource type. A result of 0 means
 * no resource of that name was found.
 */
package com.tencent.ysdk.shell.libware.ui.res;

import android.content.Context;
import android.content.res.Resources;

import com.tencent.ysdk.shell.framework.YSDKSystem;

/**
 * 按名字查找应用包内的资源id
 */
public class Res {
    private static int find(String name, String type) {
        Context context = YSDKSystem.getInstance().getPluginContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Unlike the other lookups, here the caller chooses both the Resources and the package.
     */
    public static int id(Resources res, String name, String packageName) {
        return res.getIdentifier(name, "id", packageName);
    }

    public static int id(String name) {
        return find(name, "id");
    }

    public static int layout(String name) {
        return find(name, "layout");
    }

    public static int string(String name) {
        return find(name, "string");
    }

    public static int drawable(String name) {
        return find(name, "drawable");
    }

    public static int style(String name) {
        return find(name, "style");
    }

    public static int color(String name) {
        return find(name, "color");
    }

    public static int array(String name) {
        return find(name, "array");
    }
}
