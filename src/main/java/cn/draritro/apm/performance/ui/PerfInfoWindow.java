/*
 * A TextView styled as a small overlay showing the latest CPU and FPS. It takes its values from
 * PerformanceHandler through update.
 */
package cn.draritro.apm.performance.ui;

import android.app.Activity;
import android.widget.TextView;

/**
 * Floating text that shows the latest CPU rate and frame rate.
 */
public class PerfInfoWindow extends TextView {

    public PerfInfoWindow(Activity activity) {
        super(activity);
        // ARGB colours: opaque white text on a partly transparent black background. The padding
        // values are pixels, not dp.
        setTextColor(0xFFFFFFFF);
        setBackgroundColor(0x99000000);
        setPadding(12, 6, 12, 6);
    }

    /**
     * May be called from any thread; the text is set on the view's thread.
     */
    public void update(final String cpu, final int fps) {
        // post queues the change on the view's own message queue, which lets the handler thread
        // call update.
        post(new Runnable() {
            @Override
            public void run() {
                setText("CPU: " + cpu + "%  FPS: " + fps);
            }
        });
    }
}
