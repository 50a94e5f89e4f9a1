/*
 * Converts the activity's current display metrics from pixels to dp, rounding to the nearest whole
 * dp.
 */
package util;

import android.app.Activity;
import android.util.DisplayMetrics;

/** The screen's size in dp. */
public final class ScreenUtil {
    private ScreenUtil() {
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // For example, 1080 px at density 3.0 gives 360 dp, and 1080 px at density 2.75 gives
        // 392.7, which rounds to 393.
        return Math.round(metrics.widthPixels / metrics.density);
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return Math.round(metrics.heightPixels / metrics.density);
    }
}
