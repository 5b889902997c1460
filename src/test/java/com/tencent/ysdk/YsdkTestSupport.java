package com.tencent.ysdk;

import android.app.Activity;
import android.os.HandlerThread;
import android.os.Looper;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;

import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import standin.StandInServer;
import standin.YsdkStandIn;

/**
 * Each test gets a fresh YSDK process state (its singletons and static caches cleared), the
 * stand-in server on the port assets/ysdkconf.ini names, and the game's main activity running.
 */
public abstract class YsdkTestSupport {
    static final int PORT = 18765;
    protected StandInServer server;
    protected YsdkStandIn standIn;
    protected ActivityController<Activity> controller;
    protected Activity activity;

    @Before
    public void startYsdkWorld() throws Exception {
        // This runs first: it must drain the last test's YSDK work and clear com.tencent statics
        // before this test's YSDK calls fill them again.
        resetStatics();
        server = StandInServer.start(PORT);
        standIn = YsdkStandIn.register(server);
        // A device always has a native library folder; Robolectric leaves it unset.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
        // setup() takes the activity through create, start and resume. Its class name is what
        // setMainActivity is later given.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopServer() {
        // Only the server is stopped here. YSDK's threads keep running until the next test's
        // resetStatics shuts them down.
        if (server != null) {
            server.stop();
        }
    }

    /** The calls YsdkChannel.startYsdk makes, in its order. */
    protected void startYsdkAsChannel() {
        YSDKApi.setMainActivity(activity.getClass().getName());
        YSDKApi.init();
        YSDKApi.setAntiAddictLogEnable(true);
        YSDKApi.start();
        idle();
    }

    /** The login YsdkChannel.login2 asks for. */
    protected RecordingLoginCallback loginWithUi(boolean autoLogin) {
        // The callback records results; loginQq reads its successes list.
        RecordingLoginCallback callback = new RecordingLoginCallback();
        java.util.Map<String, String> privacy = new java.util.HashMap<>();
        privacy.put("《服务协议》", "https://example.invalid/xieyi");
        // Phone login is off, auto login follows the argument, and anti-addiction is not skipped
        // but its dialog is turned off.
        YSDKApi.loginWithUi(new com.tencent.ysdk.framework.login.YsdkLoginConfig.Builder()
                .configPhoneLoginPlatform(false)
                .configCouponViewShownInActivityClassName(activity.getClass().getName())
                .configYsdkAutoLogin(autoLogin)
                .configPrivacyInfo(privacy)
                .configSkipYsdkAntiAddiction(false)
                .configYsdkAntiAddictionDialog(false)
                .create(), activity, callback);
        // Idling lets the login panel dialog be shown before tapPanel looks for it.
        idle();
        return callback;
    }

    /** A QQ login through the panel, finished by the game as YsdkChannel finishes it. */
    protected RecordingLoginCallback loginQq() throws Exception {
        // Auto login is off, so the panel is shown and becomes the latest dialog that tapPanel
        // searches.
        RecordingLoginCallback callback = loginWithUi(false);
        tapPanel("QQ登录");
        // Only successes are watched, so a failed or cancelled login shows up as a waitFor
        // timeout, not as a failed assertion.
        waitFor(() -> !callback.successes.isEmpty());
        return callback;
    }

    /** Taps the panel's button with this text. */
    protected static void tapPanel(String text) {
        // This needs a dialog to have been shown; with none, the lookup below fails with a null.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.view.ViewGroup root = (android.view.ViewGroup) dialog.findViewById(android.R.id.content);
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the given text, ignoring case,
        // and the first match in tree order is clicked. With no match, get(0) throws.
        root.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
    }

    protected static void idle() {
        // Runs only what is due on the main looper now. Delayed tasks wait for waitFor, which
        // moves the looper clock on.
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds; network and background work go on meanwhile. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 10 seconds of real time. Each round takes at least 10 ms of sleep, so
        // there are at most about 1000 checks. An exception thrown by the condition ends the wait
        // at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                // On timeout, the stack of every thread whose frames mention com.tencent is
                // printed, one frame per line, to show where YSDK is stuck.
                for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                    String st = java.util.Arrays.toString(e.getValue());
                    if (st.contains("com.tencent")) {
                        System.out.println("THREAD " + e.getKey().getName() + " " + e.getKey().getState() + " " + st.replace(", ", "\n    "));
                    }
                }
                throw new AssertionError("timed out waiting");
            }
            // The main looper's clock moves with real time, so delayed work on it comes due.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            // The sleep gives YSDK's executor, its background thread and the server real time to
            // progress between looper rounds.
            Thread.sleep(10);
        }
        // This runs work posted by the same step that made the condition true.
        ShadowLooper.idleMainLooper();
    }

    /** Clears every static the YSDK classes keep, as a new process would have them. */
    static void resetStatics() throws Exception {
        // A null instance means no manager was made yet, so there are no threads to stop.
        Field bg = YSDKThreadManager.class.getDeclaredField("instance");
        bg.setAccessible(true);
        Object manager = bg.get(null);
        if (manager != null) {
            // Work the last test started ends before its process state goes.
            Field pool = YSDKThreadManager.class.getDeclaredField("mExecutor");
            pool.setAccessible(true);
            java.util.concurrent.ExecutorService executor = (java.util.concurrent.ExecutorService) pool.get(manager);
            // shutdown lets queued tasks run to the end. awaitTermination waits up to 10 seconds
            // and does not fail if they are still running.
            executor.shutdown();
            executor.awaitTermination(10, java.util.concurrent.TimeUnit.SECONDS);
            Field thread = YSDKThreadManager.class.getDeclaredField("mBgThread");
            thread.setAccessible(true);
            HandlerThread t = (HandlerThread) thread.get(manager);
            if (t != null) {
                // quitSafely handles messages already due and then ends the looper; join waits up
                // to 10 seconds. The static instance itself is cleared by the loop below.
                t.quitSafely();
                t.join(10000);
            }
        }
        // The classes must be loaded from a folder on disk, because Files.walk needs a file-system
        // path. Example: a resource at .../classes/com/tencent/ysdk/api/YSDKApi.class, minus the
        // relative path, gives the root .../classes/.
        String self = "com/tencent/ysdk/api/YSDKApi.class";
        String url = YsdkTestSupport.class.getClassLoader().getResource(self).toString();
        Path root = Paths.get(new java.net.URI(url.substring(0, url.length() - self.length())));
        List<String> names;
        try (Stream<Path> files = Files.walk(root.resolve("com/tencent"))) {
            // Names follow this pattern: com/tencent/ysdk/api/YSDKApi.class becomes
            // com.tencent.ysdk.api.YSDKApi, with 6 characters dropped for ".class". Nested classes
            // keep their $, which Class.forName accepts.
            names = files.map(f -> root.relativize(f).toString())
                    .filter(n -> n.endsWith(".class"))
                    .map(n -> n.substring(0, n.length() - 6).replace(File.separatorChar, '.'))
                    .collect(Collectors.toList());
        }
        for (String name : names) {
            // Loading without initializing avoids running static initializers here. The
            // f.get(null) below still initializes any class that has a static field.
            Class<?> c = Class.forName(name, false, YsdkTestSupport.class.getClassLoader());
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Instance fields are skipped, as are synthetic statics such as enum value arrays.
                if (!Modifier.isStatic(m) || f.isSynthetic()) {
                    continue;
                }
                f.setAccessible(true);
                Object v = f.get(null);
                // A final field is skipped whole, so a final collection or map keeps its contents
                // from test to test.
                if (Modifier.isFinal(m)) {
                    continue;
                }
                // Other static primitives and strings keep their values.
                if (f.getType() == boolean.class) {
                    f.setBoolean(null, false);
                } else if (v instanceof Collection) {
                    ((Collection<?>) v).clear();
                } else if (v instanceof Map && f.getName().equals("sInstanceMap")) {
                    ((Map<?, ?>) v).clear();
                } else if (f.getType().isAssignableFrom(c) && v != null) {
                    f.set(null, null);
                }
            }
        }
    }
}
