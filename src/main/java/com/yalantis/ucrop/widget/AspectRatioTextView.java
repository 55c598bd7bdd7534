/*
 * A selectable text view for one aspect-ratio option. setAspectRatio stores the ratio's title and
 * X and Y values and sets the label, and setActiveColor sets both the paint colour and the
 * selected text colour. When the view is selected, onDraw draws a filled circle near the bottom
 * with that paint.
 */
package com.yalantis.ucrop.widget;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.yalantis.ucrop.model.AspectRatio;

import java.util.Locale;

import app.resources.ColorRes;

public class AspectRatioTextView extends AppCompatTextView {
    private float f, g;
    private String e;
    private Paint b;
    private int c;
    private float d;
    private Rect a;

    /**
     * The paint colour is only set when the paint field is non-null.
     */
    private void applyActiveColor(@ColorInt int color) {
        if (b != null) {
            b.setColor(color);
        }
        // ColorStateList uses the first entry that matches, so the selected entry must come first;
        // the second entry is the white fallback for every other state.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_selected},
                        new int[]{0}
                },
                new int[]{
                        color,
                        ContextCompat.getColor(getContext(), ColorRes.white),
                }
        );
        setTextColor(colorStateList);
    }

    private void setTitle() {
        // A non-empty title takes priority; otherwise the label is formatted from X and Y cast to
        // int, so 16.5 becomes 16.
        if (!TextUtils.isEmpty(e)) {
            setText(e);
        } else {
            setText(String.format(Locale.US, "", (int) f, (int) g));

        }
    }
    /**
     * draw bullet indicator if select
     *
     * @param canvas canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circle appears only while selected, using field c both for its radius (c / 2) and
        // for its offset upward from centerY (1.5 × c).
        if (isSelected()) {
            canvas.getClipBounds(a);

            final float centerX = (a.right - a.left) / 2.0F;
            final float centerY = a.bottom - a.top / 2.0F;
            canvas.drawCircle(centerX,
                    centerY - (c * 1.5f),
                    (c / 2.0F),
                    b);

        }
    }

    /**
     * set active color for indicator and text color if select
     *
     * @param activeColor color if select
     */
    public void setActiveColor(@ColorInt int activeColor) {
        applyActiveColor(activeColor);
        // invalidate is needed so onDraw runs again and repaints the circle in the new colour.
        invalidate();
    }

    /**
     * set ratio object
     *
     * @param ratio ratio
     */
    public void setAspectRatio(@NonNull AspectRatio ratio) {
        e = ratio.getAspectRatioTitle();
        f = ratio.getAspectRatioX();
        g = ratio.getAspectRatioY();
        // A zero X or Y stores 0 instead of dividing; for example, X 16 and Y 9 give about 1.78.
        if (f != 0 && g != 0) {
            d = f / g;
        } else {
            d = 0;
        }
        setTitle();
    }

    protected AspectRatioTextView() {
        super(null);
    }
}
