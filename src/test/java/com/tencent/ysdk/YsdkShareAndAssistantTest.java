package com.tencent.ysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.MelveVio.k3.Player;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.MenuItemView;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class YsdkShareAndAssistantTest extends YsdkTestSupport {

    /**
     * Holds results from all three callback branches in arrival order. JUnit makes a new test
     * instance per method, so the list starts empty in every test.
     */
    private final List<ShareRet> shared = new ArrayList<>();

    /** Registers the game's share callback the way YsdkChannel.startYsdk does, then starts YSDK. */
    private void startWithShareCallback() {
        // Follows the same order as startYsdkAsChannel, except that setAntiAddictLogEnable is not
        // called and the share callback is registered between init and start.
        YSDKApi.setMainActivity(activity.getClass().getName());
        YSDKApi.init();
        // Success, error and cancel all add to the same list, so the tests tell outcomes apart by
        // retCode and shareType, not by which method fired.
        ShareApi.getInstance().regShareCallBack(new ShareCallBack() {
            @Override
            public void onSuccess(ShareRet ret) {
                shared.add(ret);
            }

            @Override
            public void onError(ShareRet ret) {
                shared.add(ret);
            }

            @Override
            public void onCancel(ShareRet ret) {
                shared.add(ret);
            }
        });
        YSDKApi.start();
        idle();
    }

    /**
     * Returns every view the shadow window manager holds as a root, which is where the floating
     * icon, its menu and their pages are. The list is copied, so windows added while a caller
     * iterates don't disturb it.
     */
    private List<View> windows() {
        WindowManager wm = (WindowManager) RuntimeEnvironmentHolder.app().getSystemService(android.content.Context.WINDOW_SERVICE);
        return new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews());
    }

    /**
     * Searches depth first and checks the root before its children, returning the first match in
     * child order. Example: for a window root holding a layout whose second child is an IconView,
     * the search goes root, layout, first child, then the IconView. It returns null when nothing
     * in the tree matches.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Tries windows in the window manager's order and returns the first match found; null means no
     * window holds such a view yet.
     */
    private <T extends View> T inWindows(Class<T> type) {
        for (View window : windows()) {
            T found = find(window, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void sharingToQqReachesTheShareCallback() throws Exception {
        startWithShareCallback();
        loginQq();

        ShareApi.getInstance().shareURLToQQFriend(server.baseUrl() + "/ysdk/static/t.png", "https://example.invalid/game",
                "title", "desc", "ext-qq");
        // No app reply is played back here, unlike the WeChat tests: the callback is reached by
        // waiting alone.
        waitFor(() -> !shared.isEmpty());

        // Only the first result is checked; extInfo must come back exactly as passed to the share
        // call.
        assertEquals(ShareRet.ShareType.QQFriendURL, shared.get(0).shareType);
        assertEquals(ShareRet.SUCCESS, shared.get(0).retCode);
        assertEquals("ext-qq", shared.get(0).extInfo);
    }

    /** WeChat gets the share and answers through the game's entry activity, which hands its result on. */
    private void weChatAnswers() throws Exception {
        // peekNextStartedActivity only looks at the head of the queue of started activities
        // without taking it. If some other activity start sits ahead of WeChat's, the wait times
        // out.
        waitFor(() -> {
            Intent sent = shadowOf(RuntimeEnvironmentHolder.app()).peekNextStartedActivity();
            return sent != null && "com.tencent.mm".equals(sent.getPackage());
        });
        // This takes the intent just peeked off the queue.
        Intent sent = shadowOf(RuntimeEnvironmentHolder.app()).getNextStartedActivity();
        Intent answer = new Intent();
        // The outgoing intent's transaction extra is echoed back as wx_transaction, and an error
        // code of 0 is what makes the share count as a success.
        answer.putExtra("wx_transaction", sent.getStringExtra("transaction"));
        answer.putExtra("wx_share_err_code", 0);
        // The reply enters YSDK through handleIntent, as the game's entry activity hands it on.
        // idle then runs the work that this posts to the main thread.
        YSDKApi.handleIntent(answer);
        idle();
    }

    @Test
    public void sharingToWeChatReachesTheShareCallbackWhenTheAppAnswers() throws Exception {
        Player.installWeChat();
        startWithShareCallback();
        loginQq();

        ShareApi.getInstance().shareURLToWXFriend(server.baseUrl() + "/ysdk/static/t.png", "https://example.invalid/game",
                "title", "desc", "ext-wx");
        weChatAnswers();

        // Exactly one result is required, so a share reported twice fails here.
        assertEquals(1, shared.size());
        assertEquals(ShareRet.ShareType.WXFriendURL, shared.get(0).shareType);
        assertEquals(ShareRet.SUCCESS, shared.get(0).retCode);
    }

    @Test
    public void anImageSharedToWeChatGoesThroughTheShareServerAndReachesTheShareCallback() throws Exception {
        Player.installWeChat();
        startWithShareCallback();
        loginQq();

        // The picture goes up to the share server, comes back from the address it answers, then to WeChat.
        ShareApi.getInstance().shareToWXFriend(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "title", "desc", "ext_pic");
        weChatAnswers();

        assertEquals(1, shared.size());
        // A bitmap share reports WXFriend, while the URL share above reports WXFriendURL.
        assertEquals(ShareRet.ShareType.WXFriend, shared.get(0).shareType);
        assertEquals(ShareRet.SUCCESS, shared.get(0).retCode);
        assertEquals("ext_pic", shared.get(0).extInfo);
    }

    @Test
    public void theFloatingIconShowsAfterLoginAndItsMenuOpensItsPage() throws Exception {
        // This test registers no share callback and uses the plain channel start order.
        startYsdkAsChannel();
        loginQq();
        // The icon is only looked for once login succeeds. It lives in its own window, not in the
        // activity's view tree.
        waitFor(() -> inWindows(IconView.class) != null);

        // A tap: down then up at the same place.
        IconView icon = inWindows(IconView.class);
        long now = android.os.SystemClock.uptimeMillis();
        // Both events fire at the same point, 10 by 10, and 50 ms apart, so the icon sees a tap
        // and not a drag.
        icon.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        icon.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        waitFor(() -> inWindows(MenuItemView.class) != null);
        MenuItemView item = inWindows(MenuItemView.class);
        // The first MenuItemView found, in window and tree order, must be the gift entry.
        assertEquals("礼包", item.itemWord.getText().toString());
        item.performClick();
        // Both conditions are needed, because the WebView can exist before it has loaded anything.
        waitFor(() -> inWindows(android.webkit.WebView.class) != null
                && shadowOf(inWindows(android.webkit.WebView.class)).getLastLoadedUrl() != null);

        String url = shadowOf(inWindows(android.webkit.WebView.class)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "/ysdk/h5/gift"));
    }

    @Test
    public void aMessageFromTheStandInShowsInTheMessageBox() throws Exception {
        standIn.postMessage("活动通知", "今晚八点开服");
        startYsdkAsChannel();
        loginQq();

        // The test waits for the body text first; once it shows, the title is expected to be
        // present already.
        waitFor(() -> windows().stream().anyMatch(w -> hasText(w, "今晚八点开服")));
        assertTrue(windows().stream().anyMatch(w -> hasText(w, "活动通知")));
    }

    /**
     * Only an exact match of a TextView's whole text counts; a substring does not. Buttons match
     * too, since they are TextViews. The search is depth first, like find.
     */
    private static boolean hasText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (hasText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
