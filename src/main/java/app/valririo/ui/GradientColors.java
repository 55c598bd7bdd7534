/*
 * Holds gradient color values and paints a TextView's background with the current start and end
 * pair.
 */
package app.valririo.ui;

import android.annotation.TargetApi;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

public class GradientColors {

    public static int colorStart = -244890;
    public static int colorEnd = -241594;
    public static int[] startColors = {-244890, -10338000, -12208567, -26624, -16666477};
    public static int[] endColors = {-241594, -6526128, -8990464, -18937, -16660852};

    @TargetApi(16)
    public static void applyGradient(TextView btn) {
        // The background must already be a GradientDrawable, or the cast throws
        // ClassCastException. setColors needs API 16, hence the annotation.
        GradientDrawable drawable = (GradientDrawable) btn.getBackground();
        drawable.setColors(new int[]{
                colorStart, colorEnd
        });
    }

}
