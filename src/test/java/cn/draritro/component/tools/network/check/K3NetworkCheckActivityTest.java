/*
 * Robolectric test that opens the network check screen for a failed call to a loopback URL and
 * waits for its progress dialog to close. It then checks the completion toast and the ping and
 * traceroute results shown on screen. Screen texts are gathered depth-first from the decor view
 * and found by their offset from the host's IPv4 line.
 */
package cn.draritro.component.tools.network.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class K3NetworkCheckActivityTest {

    @Test
    public void pingsAndTracesTheHostOfTheFailedCallAndShowsWhatItFound() throws Exception {
        // The extras name the failed URL, a user id and a domain description for the screen to
        // show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), K3NetworkCheckActivity.class)
                .putExtra("url", "http://127.0.0.1/v5/yi/init")
                .putExtra("userID", "u1")
                .putExtra("domainDescription", "初始化");
        // setup drives the activity through creation to resume, after which the progress dialog
        // must already be showing.
        K3NetworkCheckActivity screen = Robolectric.buildActivity(K3NetworkCheckActivity.class, intent).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // ping and traceroute run as system commands on the SDK's own pools
        long deadline = System.currentTimeMillis() + 60_000;
        // Polls for up to sixty seconds, idling the main looper on each pass so that posted UI
        // updates run.
        while (ShadowDialog.getLatestDialog().isShowing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A dialog still showing after the deadline fails the test here.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("检测完成，请将检测结果截图发给客服。", ShadowToast.getTextOfLatestToast());

        List<String> texts = new ArrayList<>();
        collectTexts(screen.getWindow().getDecorView(), texts);
        int host = texts.indexOf("IPv4：127.0.0.1");
        // The host line must be present and must not be first; the collected list is printed when
        // it is not.
        assertTrue(texts.toString(), host > 0);
        // The offsets follow the screen's view order: five rows after the host line is the
        // packet-loss row, and seven rows after is the first traceroute hop.
        assertEquals("丢包率：0", texts.get(host + 5));
        assertTrue(texts.get(host + 7), texts.get(host + 7).startsWith("1 | 127.0.0.1 | "));
    }

    /**
     * Walks depth-first in child order, so list positions follow layout order; only TextView text
     * is collected.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
