package com.MelveVio.k3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the example game under Robolectric as a player would: it follows the activities the
 * app starts, prints each screen's visible texts, toasts and web pages, and answers the screens
 * from a list: a button's or a list row's text clicks it (on a stand-in's web page it does that
 * button's part), "hint=value" types into the field with that hint, "allow" or "deny" answers a
 * permission request.
 */
public final class Player {
    private static final long QUIET_MILLIS = 600;
    private static final long MAX_WAIT_MILLIS = 30_000;
    /** A person's pace: the player presses the game's buttons at least this far apart. */
    private static final long PACE_MILLIS = 5_000;

    private final Deque<String> answers;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<String> printedWebUrls = new ArrayList<>();
    private ShadowActivity.PermissionsRequest answeredRequest;
    private String lastScreen = "";
    private int toastsSeen;
    private long lastJobAt;

    public Player(Collection<String> answers) {
        this.answers = new ArrayDeque<>(answers);
    }

    public <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        stack.add(controller);
        settle();
        return controller.get();
    }

    /** Clicks the game's button for the job, then lets the app run until it waits for the player. */
    public void job(String name) {
        while (System.currentTimeMillis() < lastJobAt + PACE_MILLIS) {
            settle();
        }
        lastJobAt = System.currentTimeMillis();
        System.out.println("== job " + name);
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity instanceof GameActivity && !activity.isFinishing()) {
                if (!clickText(activity.getWindow().getDecorView(), name)) {
                    System.out.println("[player] the game has no job " + name);
                }
                settle();
                return;
            }
        }
        System.out.println("[player] the game is not running");
    }

    /** More answers, after the ones not used yet. */
    public Player answer(String... more) {
        answers.addAll(java.util.Arrays.asList(more));
        return this;
    }

    public List<String> unusedAnswers() {
        return new ArrayList<>(answers);
    }

    public Activity topActivity() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).get().isFinishing()) {
                return stack.get(i).get();
            }
        }
        return null;
    }

    public Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        Activity top = topActivity();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            // a dialog of an activity that another one now covers is out of sight
            if (dialog.isShowing() && (dialog.getOwnerActivity() == null || dialog.getOwnerActivity() == top)) {
                return dialog;
            }
        }
        return null;
    }

    /** Runs the main looper and waits for the SDK's background work until nothing changes. */
    public void settle() {
        long deadline = System.currentTimeMillis() + MAX_WAIT_MILLIS;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < deadline) {
            if (step()) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > QUIET_MILLIS) {
                // a person answers a screen once it has stayed unchanged a while, not before its own work is done
                View screen = currentScreen();
                if (screen == null || !answer(screen)) {
                    return;
                }
                quietSince = System.currentTimeMillis();
            }
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private boolean step() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(30));
        boolean changed = followActivities();
        changed |= printToasts();
        Activity top = topActivity();
        if (top != null) {
            changed |= animate(top.getWindow().getDecorView());
        }
        View screen = currentScreen();
        if (screen != null) {
            changed |= printScreen(screen);
        }
        Activity activity = topActivity();
        if (activity != null) {
            changed |= printWebPages(activity.getWindow().getDecorView());
        }
        return changed;
    }

    /** A page the top activity's web view loads, even while a dialog covers it. */
    private boolean printWebPages(View view) {
        if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            if (url != null && !printedWebUrls.contains(url)) {
                printedWebUrls.add(url);
                System.out.println("[web] " + url);
                // Robolectric renders no page: the page is done loading as soon as it is asked for
                android.webkit.WebViewClient client = shadowOf((WebView) view).getWebViewClient();
                if (client != null) {
                    client.onPageFinished((WebView) view, url);
                }
                android.webkit.WebChromeClient chrome = shadowOf((WebView) view).getWebChromeClient();
                if (chrome != null) {
                    chrome.onProgressChanged((WebView) view, 100);
                }
                return true;
            }
        } else if (view instanceof ViewGroup) {
            boolean changed = false;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                changed |= printWebPages(((ViewGroup) view).getChildAt(i));
            }
            return changed;
        }
        return false;
    }

    /**
     * Robolectric draws no frames, so a view's animation would never run: step each running one
     * to the clock, which lets its end listener fire. True while one is running.
     */
    private static boolean animate(View view) {
        boolean running = false;
        Animation animation = view.getAnimation();
        if (animation != null && !animation.hasEnded()) {
            if (!animation.isInitialized()) {
                animation.initialize(view.getWidth(), view.getHeight(), view.getWidth(), view.getHeight());
            }
            running = animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                running |= animate(((ViewGroup) view).getChildAt(i));
            }
        }
        return running;
    }

    private boolean followActivities() {
        boolean changed = false;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if ("com.tencent.mm".equals(next.getPackage()) && next.hasExtra("caller")) {
                weChatShares(next);
                changed = true;
                continue;
            }
            String className = next.getComponent() != null ? next.getComponent().getClassName() : resolve(next);
            if (className == null) {
                System.out.println("[intent] " + next);
                continue;
            }
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(className);
                stack.add(Robolectric.buildActivity(cls, next).setup());
                changed = true;
            } catch (ClassNotFoundException e) {
                System.out.println("[intent] no activity " + className);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                stack.remove(i);
                controller.pause().stop().destroy();
                changed = true;
            }
        }
        return changed;
    }

    /**
     * WeChat is a host and is not rebuilt: the player does its part, sharing what the app sent and
     * answering success through the caller's "wxapi.WXEntryActivity".
     */
    private static void weChatShares(Intent sent) {
        System.out.println("[wechat] share (scene " + sent.getIntExtra("scene", 0) + "): " + sent.getStringExtra("title")
                + " | " + sent.getStringExtra("description") + " | " + sent.getStringExtra("content"));
        String caller = sent.getStringExtra("caller");
        RuntimeEnvironment.getApplication().startActivity(new Intent().setClassName(caller, caller + ".wxapi.WXEntryActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("wx_transaction", sent.getStringExtra("transaction"))
                .putExtra("wx_share_err_code", 0));
    }

    /** The phone has WeChat: its package is installed, so the OpenSDK finds it. */
    public static void installWeChat() {
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    private static String resolve(Intent intent) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info == null || info.activityInfo == null ? null : info.activityInfo.name;
    }

    private View currentScreen() {
        Dialog dialog = topDialog();
        if (dialog != null && dialog.getWindow() != null) {
            return dialog.getWindow().getDecorView();
        }
        Activity activity = topActivity();
        return activity == null ? null : activity.getWindow().getDecorView();
    }

    private boolean printToasts() {
        int shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
        if (shown == toastsSeen) {
            return false;
        }
        toastsSeen = shown;
        System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        return true;
    }

    private boolean printScreen(View screen) {
        List<String> texts = new ArrayList<>();
        collect(screen, texts);
        Dialog dialog = topDialog();
        Activity activity = topActivity();
        String on = activity == null ? "?" : activity.getClass().getSimpleName();
        String name = dialog != null ? "dialog " + dialog.getClass().getSimpleName() + " on " + on : "screen " + on;
        String text = "== " + name + "\n" + String.join("\n", texts);
        if (text.equals(lastScreen)) {
            return false;
        }
        lastScreen = text;
        System.out.println(text);
        return true;
    }

    private void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            if (url != null) {
                texts.add("[web] " + url);
            }
        } else if (view instanceof EditText) {
            EditText edit = (EditText) view;
            texts.add("[" + (edit.getHint() == null ? "" : edit.getHint()) + "] " + edit.getText());
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private boolean answer(View screen) {
        String next = answers.peek();
        if (next == null) {
            return false;
        }
        Activity activity = topActivity();
        ShadowActivity.PermissionsRequest request = activity == null ? null
                : shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != answeredRequest && (next.equals("allow") || next.equals("deny"))) {
            answers.poll();
            answeredRequest = request;
            int[] results = new int[request.requestedPermissions.length];
            if (next.equals("allow")) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            } else {
                java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            }
            System.out.println("[player] " + next + " " + String.join(",", request.requestedPermissions));
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            return true;
        }
        // back is pressed on the SDK's screens only: the game itself is left by its exit job
        Dialog dialog = topDialog();
        if (next.equals("back") && (dialog != null || !(activity instanceof GameActivity || activity instanceof CocosGameActivity))) {
            answers.poll();
            System.out.println("[player] back");
            if (dialog != null) {
                dialog.onBackPressed();
            } else if (activity != null) {
                activity.onBackPressed();
            }
            return true;
        }
        int eq = next.indexOf('=');
        if (eq > 0 && type(screen, next.substring(0, eq), read(next.substring(eq + 1)))) {
            answers.poll();
            System.out.println("[player] typed " + next);
            return true;
        }
        if (clickText(screen, next) || pressPageButton(next)) {
            answers.poll();
            System.out.println("[player] clicked " + next);
            return true;
        }
        return false;
    }

    /**
     * Robolectric's web view runs no script, so the player does the part of a button on a page
     * the stand-ins serve: its script fetches a stand-in URL and hands the text, with the page's
     * type, to the page's JavaScript bridge.
     */
    private boolean pressPageButton(String text) {
        Activity activity = topActivity();
        WebView web = activity == null ? null : findWebView(activity.getWindow().getDecorView());
        String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
        if (url == null || !url.startsWith("http://127.0.0.1:")) {
            return false;
        }
        try {
            Matcher button = Pattern.compile("<button onclick=\"fetch\\('([^']*)'\\)"
                    + "\\.then\\(r=>r\\.text\\(\\)\\)\\.then\\(t=>(\\w+)\\.(\\w+)\\(JSON\\.stringify\\(\\{type:(\\d+),ext:t\\}\\)\\)\\)\">"
                    + Pattern.quote(text) + "</button>").matcher(fetch(new URL(url)));
            if (!button.find()) {
                return false;
            }
            String fetched = fetch(new URL(new URL(url), button.group(1)));
            Object bridge = shadowOf(web).getJavascriptInterface(button.group(2));
            bridge.getClass().getMethod(button.group(3), String.class).invoke(bridge, new JSONObject()
                    .put("type", Integer.parseInt(button.group(4))).put("ext", fetched).toString());
            return true;
        } catch (java.io.FileNotFoundException e) {
            return false; // a page the stand-ins don't serve, such as the game's own, has none of their buttons
        } catch (Exception e) {
            System.out.println("[player] the page's button " + text + " failed: " + e);
            return false;
        }
    }

    /** The text a URL answers. */
    public static String fetch(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The first web view in the view tree, or null. */
    public static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * What the player reads off the phone or the screen: "@sms:PHONE" is the last SMS code the
     * account server sent to that number, "@captcha" the picture code it shows.
     */
    private static String read(String value) {
        if (value.startsWith("@sms:")) {
            return standin.K3AccountStandIn.smsInbox.get(value.substring("@sms:".length()));
        }
        if (value.equals("@captcha")) {
            return standin.K3AccountStandIn.captchas.values().iterator().next();
        }
        return value;
    }

    private static boolean type(View view, String hint, String value) {
        if (view instanceof EditText && ((EditText) view).getHint() != null
                && hint.equals(((EditText) view).getHint().toString())) {
            ((EditText) view).setText(value);
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (type(((ViewGroup) view).getChildAt(i), hint, value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Clicks the visible view showing the text, or its nearest clickable parent. */
    public static boolean clickText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            View target = view;
            while (target != null && !target.isClickable()) {
                if (target.getParent() instanceof android.widget.AdapterView) {
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
                    int position = list.getPositionForView(target);
                    list.performItemClick(target, position, list.getItemIdAtPosition(position));
                    return true;
                }
                target = target.getParent() instanceof View ? (View) target.getParent() : null;
            }
            (target == null ? view : target).performClick();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
