/*
 * Process-wide lifecycle tracker. register installs one instance, which forwards resume, pause and
 * destroy to YSDKSystem and counts started activities to tell whether the app is in front. A
 * session is a random UUID with a start time. register opens the first session, and each time the
 * started count goes from zero to one a new session opens and the old id moves to the last session
 * id. Session state is static, so every caller shares it.
 */
package com.tencent.ysdk.shell.framework;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.UUID;

/**
 * 跟踪Activity生命周期：转给YSDKSystem，并在应用回到前台时开始新会话
 */
public class YSDKLifeCycle implements Application.ActivityLifecycleCallbacks {
    private static YSDKLifeCycle instance;
    private static boolean sRegistered = false;
    private static String sSessionId = "";
    private static String sLastSessionId = "";
    private static long sSessionStartTime = 0;
    private int mStarted = 0;

    public static synchronized void register(Application application) {
        // Calls after the first are ignored, so callbacks are never installed twice and events are
        // not counted twice.
        if (!sRegistered) {
            sRegistered = true;
            instance = new YSDKLifeCycle();
            // An activity already running when YSDK starts counts as started.
            instance.mStarted = findRunningActivity(null) != null ? 1 : 0;
            application.registerActivityLifecycleCallbacks(instance);
            // newSession runs after registration, so sSessionStartTime becomes nonzero and later
            // starts can open new sessions.
            newSession();
        }
    }

    private static void newSession() {
        sLastSessionId = sSessionId;
        sSessionId = UUID.randomUUID().toString();
        sSessionStartTime = System.currentTimeMillis();
    }

    public static String getSessionId() {
        return sSessionId;
    }

    public static String getLastSessionId() {
        return sLastSessionId;
    }

    public static String getSessionStartTime() {
        return String.valueOf(sSessionStartTime);
    }

    /**
     * 是否有Activity在前台
     */
    public static boolean isForeground() {
        return instance != null && instance.mStarted > 0;
    }

    /**
     * 进程中正在运行的Activity，优先取类名相同且未结束的一个；取不到时为null
     */
    public static Activity findRunningActivity(String preferredClassName) {
        // Reads the framework's internal activity table by reflection. The first non-finishing
        // activity is kept unless a later one has the preferred class name. With several matches,
        // the last one in the map's iteration order wins, and a null name keeps the first. Any
        // exception stops the scan and returns what was found so far, which may be null.
        Activity found = null;
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            Field field = threadClass.getDeclaredField("mActivities");
            field.setAccessible(true);
            for (Object record : ((Map<?, ?>) field.get(thread)).values()) {
                Field activityField = record.getClass().getDeclaredField("activity");
                activityField.setAccessible(true);
                Activity activity = (Activity) activityField.get(record);
                if (activity == null || activity.isFinishing()) {
                    continue;
                }
                if (found == null || activity.getClass().getName().equals(preferredClassName)) {
                    found = activity;
                }
            }
        } catch (Exception e) {
            return found;
        }
        return found;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old count. Example: the only activity stops (count 0),
        // then the game comes back, the count goes from 0 to 1, and a new session begins. A second
        // activity starting while one is running (1 to 2) does not open a session.
        if (mStarted++ == 0 && sSessionStartTime > 0) {
            newSession();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        YSDKSystem.getInstance().onResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        YSDKSystem.getInstance().onPause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped at 0 because the seeded count can be too low. For example, two activities
        // running at register are counted as 1. Without the clamp, the count would reach -1 when
        // both stop, and the next start would not open a session.
        mStarted = Math.max(0, mStarted - 1);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        YSDKSystem.getInstance().onDestroy(activity);
    }
}
