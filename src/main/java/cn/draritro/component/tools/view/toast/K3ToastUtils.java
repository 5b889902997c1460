/*
 * Every public call goes through one private method that drops a null context and posts the toast
 * to K3MainThreadExecutor, so callers on worker threads can show toasts directly.
 */
package cn.draritro.component.tools.view.toast;

import android.content.Context;
import android.widget.Toast;

import cn.draritro.component.tools.debug.K3DebugHelper;
import cn.draritro.component.tools.thread.K3MainThreadExecutor;

/**
 * Toasts shown on the main thread, whichever thread asks.
 */
public class K3ToastUtils {

    private K3ToastUtils() {
    }

    public static void showLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    public static void showShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * Shown only in a debug build of the app.
     */
    public static void showDebug(Context context, String msg) {
        if (K3DebugHelper.isOwnDebug(context)) {
            show(context, msg, Toast.LENGTH_LONG);
        }
    }

    private static void show(final Context context, final String msg, final int duration) {
        // A null context is ignored silently rather than throwing.
        if (context == null) {
            return;
        }
        K3MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The application context keeps the queued toast from holding an Activity that may
                // be destroyed before it runs.
                Toast.makeText(context.getApplicationContext(), msg, duration).show();
            }
        });
    }
}
