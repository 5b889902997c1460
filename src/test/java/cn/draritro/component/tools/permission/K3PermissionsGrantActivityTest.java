/*
 * Drives the static K3PermissionsGrantActivity.grantPermissions from a plain Activity and checks
 * each step. The test takes the Intent it starts and builds the permission screen from it. It then
 * feeds that screen a mixed grant result and checks that the callback splits the permissions into
 * granted and denied, that the screen finishes, and that checkAllPermissionsGranted sees the new
 * state.
 */
package cn.draritro.component.tools.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class K3PermissionsGrantActivityTest {

    @Test
    public void asksTheSystemAndReportsGrantedAndDenied() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE};
        // Robolectric's application grants nothing by default, so the check is false before any
        // request.
        assertFalse(K3PermissionsGrantActivity.checkAllPermissionsGranted(game, asked));

        final String[][] result = new String[2][];
        K3PermissionsGrantActivity.grantPermissions(game, asked, (granted, denied) -> {
            result[0] = granted;
            result[1] = denied;
        });
        // Robolectric only records the started Intent, so the test builds
        // K3PermissionsGrantActivity from that Intent itself.
        Intent started = shadowOf(game).getNextStartedActivity();
        K3PermissionsGrantActivity screen = Robolectric.buildActivity(K3PermissionsGrantActivity.class, started).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(asked, request.requestedPermissions);

        // Feeding a result to onRequestPermissionsResult does not change the application's grants.
        // CAMERA is granted here so that the final checkAllPermissionsGranted, which reads the
        // real state, sees it.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.onRequestPermissionsResult(request.requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        // Order matters: the granted and denied arrays keep the order of the asked array.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, result[0]);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, result[1]);
        assertTrue(screen.isFinishing());
        assertTrue(K3PermissionsGrantActivity.checkAllPermissionsGranted(game, new String[]{Manifest.permission.CAMERA}));
    }
}
