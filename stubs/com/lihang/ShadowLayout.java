// Stand-in for ShadowLayout's com.lihang.ShadowLayout (published on JitPack only): a frame whose
// rounded background has a fill colour and a stroke colour, lifted by an elevation shadow.
package com.lihang;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {
    private final GradientDrawable background = new GradientDrawable();
    private final float density;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        background.setCornerRadius(8 * density);
        background.setColor(0xFFFFFFFF);
        setBackground(background);
        setElevation(4 * density);
    }

    public void setLayoutBackground(int color) {
        background.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        background.setStroke(Math.max(1, (int) density), color);
        invalidate();
    }
}
