/*
 * Converts dp to pixels and reports the display's full pixel resolution.
 */
package cn.draritro.component.tools.device;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class K3DensityUtils {

    private K3DensityUtils() {
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel for positive values: 10 dp at
        // density 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The full screen size, status and navigation bars included, as "widthxheight".
     */
    public static String getResolutionByFullScreen(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics measures the whole display, while getMetrics would leave out the system
        // bars.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }
}
