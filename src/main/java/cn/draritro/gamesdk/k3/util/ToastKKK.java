/*
 * Passes every message to K3ToastUtils as a short toast and does nothing else.
 */
package cn.draritro.gamesdk.k3.util;

import android.content.Context;

import cn.draritro.component.tools.view.toast.K3ToastUtils;

/**
 * The own account system's toasts.
 */
public class ToastKKK {

    public static void show(Context context, String msg) {
        K3ToastUtils.showShort(context, msg);
    }
}
