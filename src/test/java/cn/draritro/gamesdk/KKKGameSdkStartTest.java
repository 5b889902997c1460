/*
 * Checks the KKKGameSdk entry points that need no channel: checkPermission, the splash page and
 * configErrorHandler. The permission path shows a tip dialog, which the test answers by clicking a
 * labelled text with Player.clickText. Agreeing starts K3PermissionsGrantActivity, whose result
 * reaches the callback. Refusing reports every asked permission as denied and starts no screen.
 * The error-handler test reads back what Bugly's builder and userData captured.
 */
package cn.draritro.gamesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.MelveVio.k3.Player;
import com.tencent.bugly.library.Bugly;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.draritro.component.tools.permission.K3PermissionsGrantActivity;

@RunWith(RobolectricTestRunner.class)
public class KKKGameSdkStartTest {

    @Test
    public void checkPermissionAsksThroughThePermissionScreenAndReportsToTheGame() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final String[][] result = new String[2][];
        KKKGameSdk.getInstance().checkPermission(game,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                (granted, denied) -> {
                    result[0] = granted;
                    result[1] = denied;
                });
        // The tip dialog is posted to the main looper, so it only exists once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        assertTrue(Player.clickText(tips.getWindow().getDecorView(), "同意"));

        // Agreeing starts the permission screen through an Intent. As in
        // K3PermissionsGrantActivityTest, the test builds it and answers CAMERA granted and
        // RECORD_AUDIO denied.
        Intent started = shadowOf(game).getNextStartedActivity();
        K3PermissionsGrantActivity screen = Robolectric.buildActivity(K3PermissionsGrantActivity.class, started).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, result[0]);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, result[1]);
    }

    @Test
    public void refusingThePermissionTipsReportsAllDeniedAndTheSdkOwnPermissionIsNotAsked() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final String[][] result = new String[2][];
        // Asking for READ_PHONE_STATE alone calls back at once, with no looper idle and no dialog.
        // Only the fact that the callback ran is checked, not its arguments.
        KKKGameSdk.getInstance().checkPermission(game, new String[]{Manifest.permission.READ_PHONE_STATE},
                (granted, denied) -> result[0] = new String[]{"called"});
        assertArrayEquals(new String[]{"called"}, result[0]);

        KKKGameSdk.getInstance().checkPermission(game, new String[]{Manifest.permission.CAMERA},
                (granted, denied) -> {
                    result[0] = granted;
                    result[1] = denied;
                });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Player.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不同意"));
        // After a refusal, granted is null rather than an empty array, and denied holds the whole
        // asked list.
        assertNull(result[0]);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, result[1]);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void showSplashPageShowsTheSplashAndHideSplashPageRemovesIt() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // showSplashPage shows a SplashDialog synchronously, so getLatestDialog finds it with no
        // looper idle.
        KKKGameSdk.getInstance().showSplashPage(game);
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash instanceof SplashDialog);
        assertTrue(splash.isShowing());

        // hideSplashPage takes no Activity, so the SDK must keep hold of the dialog it showed.
        KKKGameSdk.getInstance().hideSplashPage();
        assertFalse(splash.isShowing());
    }

    @Test
    public void configErrorHandlerHandsBuglyTheAppIdAndTheCommonFields() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject fields = new JSONObject()
                .put("channelName", "3k").put("fuseVersion", "10.7.0").put("platformVersion", "1.0")
                .put("gameId", "1001").put("packageId", "2002")
                .put("deviceLabel", "utma-1").put("userLabel", "utma-1");
        // The fields go in as one JSON text. The assertions map channelName to appChannel,
        // deviceLabel to uniqueId, and gameId, packageId and fuseVersion into userData. userLabel
        // and platformVersion are passed but not checked.
        KKKGameSdk.getInstance().configErrorHandler(game, fields.toString());

        // appId and appKey are not among the fields passed, yet the builder must hold these fixed
        // values.
        assertEquals("standin-bugly-app", Bugly.builder.appId);
        assertEquals("standin-bugly-key", Bugly.builder.appKey);
        assertEquals("3k", Bugly.builder.appChannel);
        assertEquals("utma-1", Bugly.builder.uniqueId);
        assertEquals("1001", Bugly.userData.get("GameId"));
        assertEquals("2002", Bugly.userData.get("PackageId"));
        assertEquals("10.7.0", Bugly.userData.get("FuseVerison"));
    }
}
