// Stand-in for the Cocos2d-x engine's GL view (org.cocos2dx.lib, the game engine, not on Maven
// Central): no rendering; the events queued for the engine run in order on its one GL thread.
package org.cocos2dx.lib;

import android.content.Context;
import android.view.SurfaceView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This stub extends SurfaceView, not GLSurfaceView as the real class does, so queued events get no
 * GL context.
 */
public class Cocos2dxGLSurfaceView extends SurfaceView {
    private static final ExecutorService GL_THREAD = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "GLThread");
        thread.setDaemon(true);
        return thread;
    });
    private static Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        mCocos2dxGLSurfaceView = this;
    }

    /** The engine's view of the running game. */
    public static Cocos2dxGLSurfaceView getInstance() {
        return mCocos2dxGLSurfaceView;
    }

    /** Runs the event on the GL thread, after the events queued before it. */
    public void queueEvent(Runnable event) {
        GL_THREAD.execute(event);
    }
}
