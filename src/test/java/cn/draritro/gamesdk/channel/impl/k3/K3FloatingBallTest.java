/*
 * Checks the floating ball that appears after a phone login. Its news timestamp is saved on the
 * device, its "精选" entry opens a web page carrying the session token, its "账号" entry opens
 * K3CenterActivity, and onDestroy on the game removes the ball.
 */
package cn.draritro.gamesdk.channel.impl.k3;

import static com.MelveVio.k3.Player.findWebView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import com.MelveVio.k3.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.draritro.gamesdk.k3.UserSession;
import cn.draritro.gamesdk.k3.center.K3CenterActivity;
import cn.draritro.gamesdk.k3.http.K3WebWithOutX5Activity;
import cn.draritro.tools.SPUtils;
import standin.K3AccountStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class K3FloatingBallTest extends K3AccountTestBase {

    @Test
    public void theBallShowsAfterLoginWithItsNewsAndItsMenuOpensTheWebPageOrTheUserCenter() throws Exception {
        loginWithPhone("13800000011");
        // The value K3AccountStandIn serves for APP_ID must be stored under SharedPreferences
        // "red_dot_status", key "ts".
        assertEquals(K3AccountStandIn.news.get(K3AccountStandIn.APP_ID), SPUtils.getSp(game, "red_dot_status", "ts"));

        play("悬浮球", "精选");
        assertTrue(player.topActivity() instanceof K3WebWithOutX5Activity);
        String url = shadowOf(findWebView(player.topActivity().getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(url.startsWith(server.baseUrl() + "/k3/web/news"));
        // The page is opened for the logged-in user: the URL carries the current session's token.
        assertTrue(url.contains("access_token=" + UserSession.current.getToken()));

        player.topActivity().finish();
        play("悬浮球", "账号");
        assertTrue(player.topActivity() instanceof K3CenterActivity);

        // the game going away takes the ball with it
        K3SdkManager.getInstance().onDestroy(game);
        // After onDestroy, no view labelled "悬浮球" can be clicked in the game's window.
        assertFalse(Player.clickText(game.getWindow().getDecorView(), "悬浮球"));
    }
}
