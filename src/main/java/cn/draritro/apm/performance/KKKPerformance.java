/*
 * Holds static state for a performance overlay. executePerformance posts a delayed message to
 * PerformanceHandler once. showInfoWindow adds a PerfInfoWindow at the top left of an Activity's
 * window. onDestroy clears the running flag, then removes and releases the window.
 */
package cn.draritro.apm.performance;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;

import cn.draritro.apm.performance.ui.PerfInfoWindow;

public class KKKPerformance {

    static PerfInfoWindow infoWindow;
    static Handler handler = new PerformanceHandler();

    static Context context;

    static boolean running;

    /**
     * The running flag makes repeat calls do nothing until onDestroy. The first call posts message
     * 1 after one second.
     */
    public static void executePerformance(Context context){

        if (running){
            return;
        }

        running = true;

        KKKPerformance.context = context;

        handler.sendEmptyMessageDelayed(1, 1000L);
    }

    /**
     * A window already added is removed from the WindowManager and references are cleared.
     */
    public static void onDestroy(){
        running = false;
        removeInfoWindow();
        windowManager = null;
        layoutParams = null;
    }






    private static WindowManager windowManager;
    private static WindowManager.LayoutParams layoutParams;

    public static void showInfoWindow(Activity activity){

        // setupWindow has to run first so that windowManager and layoutParams are set for addView.
        // The view is created once and reused for the same Activity.
        setupWindow(activity);
        if (infoWindow == null){
            infoWindow = new PerfInfoWindow(activity);
        }

        windowManager.addView(infoWindow,layoutParams);

    }

    private static void removeInfoWindow(){
        if (infoWindow != null){
            // removeView is attempted only while the view is attached, since getParent() returns
            // null otherwise.
            if (windowManager != null && infoWindow.getParent() != null){
                windowManager.removeView(infoWindow);
            }
            infoWindow = null;
        }
    }

    private static void setupWindow(Activity activity){

        // The window manager and params are reused while the same Activity calls again, until
        // onDestroy.
        if (windowManager != null && windowManager == activity.getWindowManager()){
            return;
        }
        // A window built for an earlier Activity is removed and built again for this one.
        removeInfoWindow();
        windowManager = activity.getWindowManager();

        layoutParams = new WindowManager.LayoutParams();

        layoutParams.type = 99;
        layoutParams.format = PixelFormat.RGBA_8888;
        // 不获取焦点，触摸事件仍交给当前界面处理
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // The window is pinned to the top-left corner, 100 px down, and sized to its content.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = 0;
        layoutParams.y = 100;

        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }



}
