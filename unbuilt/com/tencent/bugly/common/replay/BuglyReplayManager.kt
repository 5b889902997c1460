/*
 * Records the screen for replay as screenshot frames stored in ReplayCache. A single shared
 * instance reads the "replay_report" config on first use; unless that config enables replay, each
 * public call only logs and returns. start builds a ScreenshotRecorder bound to the root views
 * reported by RootViewsSpy, and schedules periodicRunnable on the dump thread to capture at the
 * configured rate. Each bitmap comes back through screenshotRecorderCallback and goes into the
 * cache. Background and foreground events pause and resume capture, and stop unbinds all roots and
 * releases the recorder.
 */
package com.tencent.bugly.common.replay

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import com.tencent.bugly.common.replay.tool.MainLooperHandler
import com.tencent.bugly.common.replay.tool.gracefullyShutdown
import com.tencent.bugly.common.thread.ThreadManager
import com.tencent.bugly.proguard.d3
import com.tencent.bugly.proguard.g
import com.tencent.bugly.proguard.kf
import com.tencent.bugly.proguard.u0
import com.tencent.rmonitor.base.config.b
import com.tencent.rmonitor.common.lifecycle.IActivityStateCallback
import com.tencent.rmonitor.common.lifecycle.LifecycleCallback
import com.tencent.rmonitor.common.logger.Logger
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicBoolean

class BuglyReplayManager private constructor(private val options: BuglyReplayOptions) : IReplay,
    OnRootViewsChangedListener, IActivityStateCallback {

    companion object {

        private const val TAG = "BuglyReplayManager"

        @Volatile
        private var instance: BuglyReplayManager? = null

        /**
         * Double-checked locking on the companion; options matter only on the first call, and
         * later calls return the existing instance.
         */
        fun getInstance(options: BuglyReplayOptions): BuglyReplayManager {
            return instance ?: synchronized(this) {
                instance ?: BuglyReplayManager(options).also { instance = it }
            }
        }

        /**
         * Returns null until the options overload has created the instance.
         */
        fun getInstance(): BuglyReplayManager? = instance
    }

    private var initialize: Boolean = false
    val isInitialize: Boolean
        get() = initialize

    val buglyReplayOptions: BuglyReplayOptions
        get() = options

    private var recorderConfig: ScreenshotRecorderConfig? = null
    private val isRecording: AtomicBoolean = AtomicBoolean(false)
    private var recorder: ScreenshotRecorder? = null
    private var rootViewsSpy: RootViewsSpy? = null
    /**
     * Holds roots in the order they were shown, weakly referenced so closed windows can be
     * collected; the last live entry is the one rebound after a removal.
     */
    private val rootViews: ArrayList<WeakReference<View>> = arrayListOf()
    private val rootViewsLock: u0 = u0()
    /**
     * Set only by init, when the "replay_report" entry is a kf whose d() is true; once initialize
     * is set, that choice holds for this instance.
     */
    private var enableThisTime: Boolean = false

    private val capturer: ScheduledExecutorService by lazy {
        Executors.newSingleThreadScheduledExecutor(
            RecorderExecutorServiceThreadFactory()
        )
    }

    private val mainLooperHandler: MainLooperHandler = MainLooperHandler()

    private val replayCache = ReplayCache(options)

    /**
     * Each public method calls this first; it registers for lifecycle events, which route
     * onBackground and onForeground to pause and resume, then installs the root-view spy.
     */
    private fun init() {
        if (initialize) {
            return
        }
        val replayReportConfig = b.c.a().a("replay_report")
        if (replayReportConfig != null && replayReportConfig is kf) {
            if (replayReportConfig.d()) {
                enableThisTime = true
            }
        }
        LifecycleCallback.register(this)
        if (rootViewsSpy == null) {
            rootViewsSpy = RootViewsSpy.install()
        }
        initialize = true
    }

    override fun close() {
        if (!initialize) {
            init()
        }
        if (!enableThisTime) {
            Logger.w(TAG, "close: not enabled")
            return
        }
        // Detaches from the spy so that root views shown after close are no longer tracked.
        if (rootViewsSpy != null && rootViewsSpy!!.getListeners().contains(this)) {
            rootViewsSpy?.getListeners()?.remove(this)
        }
        stop()
        capturer.gracefullyShutdown()
        ThreadManager.cancelFromDumpThread(periodicRunnable)
    }

    override fun onBackground() {
        pause()
    }

    override fun onForeground() {
        resume()
    }

    override fun onRootViewsChanged(root: View, added: Boolean) {
        // The lock keeps this from racing stop, which iterates over rootViews and clears it under
        // the same lock.
        rootViewsLock.a().use { autoLock ->
            if (added) { // on shown
                rootViews.add(
                    WeakReference(root)
                )
                // After stop the recorder is null, so the view is only tracked and not bound.
                recorder?.bind(root)
            } else { // on closed
                recorder?.unbind(root)
                rootViews.removeAll { it.get() == root }

                // rebind the most recent remaining root view, if any
                val lastRunningRoot = rootViews.lastOrNull()?.get()
                // Example: with roots [A, B], closing B leaves [A] and A is bound again; if the
                // last entry was cleared, get() returns null and nothing is bound.
                if (lastRunningRoot != null && root != lastRunningRoot) {
                    recorder?.bind(lastRunningRoot)
                }
            }
        }
    }

    override fun pause() {
        if (!initialize) {
            init()
        }
        if (!enableThisTime) {
            Logger.w(TAG, "pause: not enabled")
            return
        }
        recorder?.pause()
        // Cancelling the periodic task halts frame capture until resume posts it again.
        ThreadManager.cancelFromDumpThread(periodicRunnable)
    }

    override fun resume() {
        if (!initialize) {
            init()
        }
        if (!enableThisTime) {
            Logger.w(TAG, "resume: not enabled")
            return
        }
        recorder?.resume()
        // Cancelling before posting keeps a single capture chain even if resume runs twice; the
        // first frame follows after 100 ms.
        ThreadManager.cancelFromDumpThread(periodicRunnable)
        ThreadManager.runInDumpThread(periodicRunnable, 100)
    }

    override fun start() {
        if (!initialize) {
            init()
        }
        if (!enableThisTime) {
            Logger.w(TAG, "start: not enabled")
            return
        }
        // getAndSet turns start into a no-op while already recording; stop clears the flag so that
        // a later start builds a fresh recorder.
        if (isRecording.getAndSet(true)) return
        // The frameRate of this config sets the capture interval used by periodicRunnable.
        recorderConfig = ScreenshotRecorderConfig.from(d3.c(), options)
        val capturer = Executors.newSingleThreadScheduledExecutor(
            RecorderExecutorServiceThreadFactory()
        )
        recorder = ScreenshotRecorder(
            recorderConfig!!,
            options,
            mainLooperHandler,
            capturer,
            screenshotRecorderCallback
        )
        ThreadManager.cancelFromDumpThread(periodicRunnable)
        ThreadManager.runInDumpThread(periodicRunnable, 100)
        rootViewsSpy?.let {
            if (!it.getListeners().contains(this)) {
                rootViewsSpy?.getListeners()?.add(this)
            }
        }
        // If started in the background, the recorder begins paused, and onForeground later resumes
        // it.
        if (!LifecycleCallback.isCurrentAppOnForeground(d3.c())) {
            recorder?.pause()
        }
    }

    override fun stop() {
        if (!initialize) {
            init()
        }
        if (!enableThisTime) {
            Logger.w(TAG, "stop: not enabled")
            return
        }
        // A cleared reference passes null to unbind.
        rootViewsLock.a().use {
            rootViews.forEach { recorder?.unbind(it.get()) }
            rootViews.clear()
        }

        recorder?.close()
        recorder = null

        isRecording.set(false)
        ThreadManager.cancelFromDumpThread(periodicRunnable)
    }

    /**
     * Captures one frame, then posts itself again after 1000 / frameRate ms, so a frameRate of 4
     * gives 250 ms; with no config the interval is 1000 ms.
     */
    private val periodicRunnable = object : Runnable {
        override fun run() {
            recorder?.capture()
            ThreadManager.runInDumpThread(
                this, (1000L / (recorderConfig?.frameRate ?: 1)).toLong()
            )
        }
    }

    private val screenshotRecorderCallback = object : ScreenshotRecorderCallback {
        // The work moves to the dump thread, so the frame timestamp is taken when that thread
        // runs, not at capture.
        override fun onScreenshotRecorded(
            bitmap: Bitmap,
            shouldRecycle: Boolean,
        ) {
            ThreadManager.runInDumpThread(
                Runnable {
                    Logger.v(
                        TAG,
                        "onScreenshotRecorded, w: ${bitmap.width}, h: ${bitmap.height}"
                    )
                    replayCache.addFrame(bitmap, System.currentTimeMillis(), g.e())
                    // Recycling comes only after addFrame has used the bitmap, and only when
                    // shouldRecycle is set.
                    if (shouldRecycle) {
                        bitmap.recycle()
                    }
                }
            )
        }

        override fun onScreenshotRecorded(
            screenshot: File,
            frameTimestamp: Long,
        ) {
        }
    }

    /**
     * The per-activity callbacks do nothing; only onBackground and onForeground act.
     */
    override fun onCreate(activity: Activity) {

    }

    override fun onPostCreate(activity: Activity) {

    }

    override fun onStart(activity: Activity) {

    }

    override fun onResume(activity: Activity) {

    }

    override fun onPause(activity: Activity) {

    }

    override fun onStop(activity: Activity) {

    }

    override fun onDestroy(activity: Activity) {

    }

    /**
     * Names threads BuglyWindowRecorder-0, -1 and so on from a counter kept per factory, and marks
     * them as daemon threads so they do not keep the JVM alive.
     */
    class RecorderExecutorServiceThreadFactory : ThreadFactory {

        private var cnt = 0

        override fun newThread(r: Runnable): Thread {
            return Thread(r, "BuglyWindowRecorder-${cnt++}").apply {
                isDaemon = true
            }
        }
    }
}
