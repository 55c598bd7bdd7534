// Stand-in for VisualEffect's backdrop view, which the app reaches under its minified name
// per.goweii.visualeffect.view.a_2 (published on JitPack only): before each frame it draws the
// window behind itself, scaled down by the sample size, runs its effect over that and draws the
// result in its bounds, clipped to the outline when one is set.
package per.goweii.visualeffect.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import per.goweii.visualeffect.core.VisualEffect;

public class BackdropVisualEffectView extends View {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Path outline = new Path();
    private final Rect bounds = new Rect();
    private final int[] location = new int[2];
    private final int[] rootLocation = new int[2];
    private float simpleSize = 4f;
    private VisualEffect visualEffect;
    private OutlineBuilder outlineBuilder;
    private boolean showDebugInfo;
    private boolean outlineDirty = true;
    private boolean capturing;
    private Bitmap backdrop;
    private Bitmap output;

    private final ViewTreeObserver.OnPreDrawListener preDraw = () -> {
        if (isShown() && visualEffect != null && getWidth() > 0 && getHeight() > 0) {
            capture();
        }
        return true;
    };

    public BackdropVisualEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShowDebugInfo(boolean showDebugInfo) {
        this.showDebugInfo = showDebugInfo;
    }

    public float getSimpleSize() {
        return simpleSize;
    }

    public void setSimpleSize(float simpleSize) {
        this.simpleSize = Math.max(1f, simpleSize);
        invalidate();
    }

    public VisualEffect getVisualEffect() {
        return visualEffect;
    }

    public void setVisualEffect(VisualEffect visualEffect) {
        if (this.visualEffect != null && this.visualEffect != visualEffect) {
            this.visualEffect.recycle();
        }
        this.visualEffect = visualEffect;
        invalidate();
    }

    public OutlineBuilder getOutlineBuilder() {
        return outlineBuilder;
    }

    public void setOutlineBuilder(OutlineBuilder outlineBuilder) {
        this.outlineBuilder = outlineBuilder;
        if (outlineBuilder != null) {
            outlineBuilder.view = this;
        }
        invalidateOutline();
    }

    @Override
    public void invalidateOutline() {
        super.invalidateOutline();
        outlineDirty = true;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(preDraw);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(preDraw);
        if (visualEffect != null) {
            visualEffect.recycle();
        }
        backdrop = null;
        output = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        outlineDirty = true;
    }

    private void capture() {
        int width = Math.max(1, (int) (getWidth() / simpleSize));
        int height = Math.max(1, (int) (getHeight() / simpleSize));
        if (backdrop == null || backdrop.getWidth() != width || backdrop.getHeight() != height) {
            backdrop = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        long start = System.nanoTime();
        View root = getRootView();
        getLocationInWindow(location);
        root.getLocationInWindow(rootLocation);
        backdrop.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(backdrop);
        canvas.scale(1f / simpleSize, 1f / simpleSize);
        canvas.translate(rootLocation[0] - location[0], rootLocation[1] - location[1]);
        capturing = true;
        try {
            root.draw(canvas);
        } finally {
            capturing = false;
        }
        visualEffect.process(backdrop, output);
        if (showDebugInfo) {
            Log.d("BackdropVisualEffect", width + "x" + height + " in " + (System.nanoTime() - start) / 1000 + "us");
        }
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (capturing) {
            return;
        }
        if (visualEffect != null && output != null) {
            int save = canvas.save();
            if (outlineBuilder != null) {
                if (outlineDirty) {
                    outline.reset();
                    outlineBuilder.buildOutline(this, outline);
                    outlineDirty = false;
                }
                canvas.clipPath(outline);
            }
            bounds.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(output, null, bounds, paint);
            canvas.restoreToCount(save);
        }
        super.draw(canvas);
    }
}
