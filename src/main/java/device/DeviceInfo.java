package device;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Facts about the device's screen.
 */
public class DeviceInfo {

    /**
     * True on a full-view screen (全面屏): the long side is at least twice the short side (18:9 or
     * longer).
     */
    public static boolean fullScreenDevice = isFullView(Resources.getSystem().getDisplayMetrics());

    private static boolean isFullView(DisplayMetrics metrics) {
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        return shortSide > 0 && longSide >= shortSide * 2;
    }
}
