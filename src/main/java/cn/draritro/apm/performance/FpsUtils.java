/*
 * Estimates the app's frame rate by counting Choreographer frame callbacks. Once a second on the
 * main thread, it turns the count into an fps value capped at 60.
 */
package cn.draritro.apm.performance;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

public class FpsUtils {

    private static int frameRate = 60;

    private static int droppedFrames;

    private static int currentFps;

    private static boolean monitoring;


    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static FpsCounter fpsCounter = new FpsCounter();

    /**
     * Acts both as the per-frame callback, which counts a frame and re-registers itself, and as
     * the one-second runnable, which reads and resets the count.
     */
    private static class FpsCounter implements Runnable, Choreographer.FrameCallback{

        private int frameCount;



        @Override
        public void doFrame(long frameTimeNanos) {

            frameCount ++;

            Choreographer.getInstance().postFrameCallback(this);

        }


        @Override
        public void run() {
            frameRate = frameCount;
            if (frameRate > 60){
                frameRate = 60;
            }
            // For example, 52 frames in a second gives 8 dropped and a current fps of 52.
            droppedFrames = 60 - frameRate;

            frameCount = 0;

            currentFps = 60 - droppedFrames;

            mainHandler.postDelayed(this,1000L);


        }
    }

    public static int getCurrentFps(){
        // Before the first sample, or after a second with no frames, this reads as 60.
        return currentFps == 0 ? 60:currentFps;
    }

    public static synchronized void startMonitorFrameInfo(){
        if (monitoring){
            return;
        }

        monitoring = true;

        mainHandler.postDelayed(fpsCounter,1000L);

        Choreographer.getInstance().postFrameCallback(fpsCounter);
    }
}
