/*
 * A network image view that clips its own drawing to a rounded rectangle the size of the view
 * before the base class draws the image.
 */
package cn.valririo.www.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

import cn.valririo.www.app.ManagerApp;

/**
 * Network image drawn with rounded corners (5dp).
 */
public class RoundAngleImageView extends NetworkImageView {
    /**
     * The path and rect are kept as fields and reset on each draw, so no new objects are built per
     * frame.
     */
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundAngleImageView(Context context) {
        super(context);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Static helper that reads a dimension in whole pixels from the application singleton's
     * resources; it does not use this view.
     */
    public static int getDimen(int resId) {
        return ManagerApp.getInstance().getResources().getDimensionPixelSize(resId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, density 3 gives a 15px radius.
        float radius = 5 * getResources().getDisplayMetrics().density;
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // save and restore limit the clip to the base drawing, so later drawing on the same canvas
        // is not clipped.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
