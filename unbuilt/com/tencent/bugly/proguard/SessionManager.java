/*
 * Keeps a session id in shared preferences and tells registered listeners whenever it changes.
 * Each activity pause records the pause time and the activity class name. A resume, or the one
 * cold-start check, starts a new id when more than threshold milliseconds have passed since that
 * recorded pause. setEnabled(true) hooks into the activity lifecycle, announces the stored id and
 * starts a timer that re-reads the stored id every threshold milliseconds, while setEnabled(false)
 * removes the hook and the timer. Lifecycle work and the timer both run on the monitor thread.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;
import android.content.SharedPreferences;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.rmonitor.common.lifecycle.IActivityStateCallback;
import com.tencent.rmonitor.common.lifecycle.LifecycleCallback;
import com.tencent.rmonitor.common.logger.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SessionManager implements IActivityStateCallback {
    public static final long DAY_MILLIS = 86400000;
    public static final long DEFAULT_THRESHOLD = 30000;
    public static final String KEY_BUGLY_SESSION_ID = "bugly_session_id";
    public static final String KEY_CUR_SESSION_ID = "cur_session_id";
    public static final String KEY_LAST_PAUSE_ACTIVITY = "last_pause_activity_name";
    public static final String KEY_LAST_PAUSE_TIME = "last_pause_time";
    public static final String PREFS_NAME = "SessionPrefs";
    public static final String TAG = "RMonitor_SessionManager";
    /**
     * Read and written under the double-checked lock in getInstance; volatile keeps other threads
     * from seeing a half-built object.
     */
    public static volatile SessionManager instance;
    public String currentSessionId;
    public boolean enabled;
    public long threshold;
    public SessionTimer timer;
    /**
     * Opened while the instance is built, with the literal file name SessionPrefs; every session
     * key lives here.
     */
    public final SharedPreferences prefs = ContextHolder.getContext().getSharedPreferences(PrefsConfig.getPrefsFileName(), "SessionPrefs", true);
    public boolean coldStartChecked = false;
    public List<SessionListener> listeners = new ArrayList();

    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Calls listeners in registration order; switchBackground is true only when the change comes
     * from onResume.
     */
    public final void notifyListeners(String sessionId, boolean switchBackground) {
        Iterator<SessionListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onSessionChanged(sessionId, switchBackground);
        }
    }

    /**
     * Persists the id with apply, which updates the in-memory preferences at once and writes to
     * disk later, so readSessionId sees it right away.
     */
    public final String newSessionId() {
        String newSessionId = ProcessUtils.generateId();
        this.prefs.edit().putString(KEY_CUR_SESSION_ID, newSessionId).apply();
        return newSessionId;
    }

    public SessionManager() {
        this.enabled = false;
        this.timer = new SessionTimer();
        this.threshold = 30000L;
        this.currentSessionId = "";
        Logger.INSTANCE.i(TAG, "create new session manager object");
    }

    /**
     * Duplicates are found with equals through contains and ignored, so a listener is called once
     * per change.
     */
    public void addListener(SessionListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void setThreshold(long threshold) {
        // Only values strictly between 0 and one day (DAY_MILLIS) are kept; 0 or 86400000 is
        // ignored and the old threshold stays. The timer reads threshold on each reschedule.
        if (threshold > 0 && threshold < 86400000) {
            this.threshold = threshold;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            LifecycleCallback.register(this);
            // Without a stored id this yields default_session_id, which listeners then receive.
            this.currentSessionId = readSessionId();
            notifyListeners(this.currentSessionId, false);
            // The first timer run comes one threshold after enabling; the disable branch cancels
            // this same timer object.
            ThreadManager.runInMonitorThread(this.timer, this.threshold);
            return;
        }
        LifecycleCallback.unRegister(this);
        ThreadManager.cancelFromMonitorThread(this.timer);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Runs at most once per instance and only while enabled. A missing pause time reads as 0, so a
     * first-ever launch starts a new session. Example: last pause 1000000, now 1040000, threshold
     * 30000 gives a gap of 40000 > 30000, so a new id is made.
     */
    public void checkColdStart() {
        if (this.enabled && !this.coldStartChecked) {
            this.coldStartChecked = true;
            long lastPauseTime = this.prefs.getLong(KEY_LAST_PAUSE_TIME, 0L);
            long nowTime = System.currentTimeMillis();
            if (lastPauseTime >= 0 && nowTime - lastPauseTime > this.threshold) {
                String newSessionId = newSessionId();
                notifyListeners(newSessionId, false);
                SharedPreferences.Editor editor = this.prefs.edit();
                // Recording now as the pause time, with the cold_start marker, keeps a resume
                // shortly after from making a second new id, because onResume measures from this
                // time.
                editor.putLong(KEY_LAST_PAUSE_TIME, nowTime);
                editor.putString(KEY_LAST_PAUSE_ACTIVITY, "cold_start");
                editor.apply();
                Logger.INSTANCE.i(TAG, "cold_start, new session, session_id: " + newSessionId + ", threshold: " + this.threshold + ", currentTime: " + nowTime + ", lastPauseTime: " + lastPauseTime + ", lastPauseActName: cold_start");
            }
        }
    }

    public String readSessionId() {
        return this.prefs.getString(KEY_CUR_SESSION_ID, "default_session_id");
    }

    @Override // com.tencent.rmonitor.common.lifecycle.IActivityStateCallback
    public void onCreate(Activity activity) {
    }

    @Override // com.tencent.rmonitor.common.lifecycle.IActivityStateCallback
    public void onPostCreate(Activity activity) {
    }

    @Override // com.tencent.rmonitor.common.lifecycle.IActivityStateCallback
    public void onStart(Activity activity) {
    }

    @Override // com.tencent.rmonitor.common.lifecycle.IActivityStateCallback
    public void onStop(Activity activity) {
    }

    @Override // com.tencent.rmonitor.common.lifecycle.IActivityStateCallback
    public void onDestroy(Activity activity) {
    }

    @Override // com.tencent.rmonitor.common.lifecycle.IActivityStateCallback
    public void onResume(final Activity activity) {
        // The preference reads and the time check happen on the monitor thread, not on the
        // caller's thread.
        ThreadManager.runInMonitorThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                long lastPauseTime = SessionManager.this.prefs.getLong(SessionManager.KEY_LAST_PAUSE_TIME, 0L);
                String pauseActName = SessionManager.this.prefs.getString(SessionManager.KEY_LAST_PAUSE_ACTIVITY, "");
                long currentTime = System.currentTimeMillis();
                // The pause time is not rewritten here, so each resume is measured from the latest
                // onPause. Example: pause at 100000, resume at 145000, threshold 30000: a gap of
                // 45000 starts a new session.
                if (lastPauseTime >= 0 && currentTime - lastPauseTime > SessionManager.this.threshold) {
                    String newSessionId = SessionManager.this.newSessionId();
                    SessionManager.this.notifyListeners(newSessionId, true);
                    Logger.INSTANCE.i(SessionManager.TAG, "new session, session_id: " + newSessionId + ", threshold: " + SessionManager.this.threshold + ", currentTime: " + currentTime + ", lastPauseTime: " + lastPauseTime + ", lastPauseActName: " + pauseActName);
                }
            }
        }, 0L);
    }

    @Override // com.tencent.rmonitor.common.lifecycle.IActivityStateCallback
    public void onForeground() {
    }

    @Override // com.tencent.rmonitor.common.lifecycle.IActivityStateCallback
    public void onBackground() {
    }

    @Override // com.tencent.rmonitor.common.lifecycle.IActivityStateCallback
    public void onPause(final Activity activity) {
        // The class name is taken on the calling thread; the time is stamped when the monitor
        // thread runs the task.
        final String pauseActName = activity.getClass().getName();
        ThreadManager.runInMonitorThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                SharedPreferences.Editor editor = SessionManager.this.prefs.edit();
                editor.putLong(SessionManager.KEY_LAST_PAUSE_TIME, System.currentTimeMillis());
                editor.putString(SessionManager.KEY_LAST_PAUSE_ACTIVITY, pauseActName);
                editor.apply();
            }
        }, 0L);
    }

    public interface SessionListener {
        void onSessionChanged(String sessionId, boolean switchBackground);
    }

    // Periodically re-reads the stored session id and notifies listeners when it has changed.
    public class SessionTimer implements Runnable {
        public SessionTimer() {
        }

        @Override // java.lang.Runnable
        public void run() {
            // Picks up ids written by newSessionId from checkColdStart or onResume, since those
            // paths do not update currentSessionId.
            String newSessionId = SessionManager.this.readSessionId();
            if (!SessionManager.this.currentSessionId.equals(newSessionId)) {
                SessionManager.this.notifyListeners(newSessionId, false);
                SessionManager.this.currentSessionId = newSessionId;
            }
            // Reschedules itself on every run, so polling repeats each threshold milliseconds
            // while it stays scheduled.
            ThreadManager.runInMonitorThread(this, SessionManager.this.threshold);
        }
    }
}
