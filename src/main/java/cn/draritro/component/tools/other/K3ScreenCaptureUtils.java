/*
 * Captures an activity's window as a bitmap by drawing its decor view onto a canvas backed by a
 * new bitmap.
 */
package cn.draritro.component.tools.other;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class K3ScreenCaptureUtils {

    private K3ScreenCaptureUtils() {
    }

    /**
     * Draws the activity's window into a bitmap of its size; null before it is laid out.
     */
    public static Bitmap doCapture(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        if (decorView.getWidth() <= 0 || decorView.getHeight() <= 0) {
            return null;
        }
        // ARGB_8888 takes four bytes per pixel, so a 1080 by 1920 window needs 8,294,400 bytes.
        Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
        decorView.draw(new Canvas(bitmap));
        return bitmap;
    }
}
