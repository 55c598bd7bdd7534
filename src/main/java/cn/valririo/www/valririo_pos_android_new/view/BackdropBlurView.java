/*
 * Draws a blurred copy of what lies behind the view, optionally clipped to a rounded rectangle.
 * Each draw works out a blur radius, either from setBlurRadius or, once, from blurPercent of the
 * shorter side. It caps that radius at 25 by raising the base class's sample size by the same
 * factor, then swaps in, keeps or removes the blur effect before the base class draws.
 * baseSimpleSize remembers the sample size set from outside, so the scaling starts from it each
 * frame instead of compounding on its own previous result.
 */
package cn.valririo.www.valririo_pos_android_new.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;

import per.goweii.visualeffect.blur.BlurEffect;
import per.goweii.visualeffect.blur.RSBlurEffect;
import per.goweii.visualeffect.view.BackdropVisualEffectView;
import per.goweii.visualeffect.view.OutlineBuilder;

public class BackdropBlurView extends BackdropVisualEffectView {
    private final RoundRectOutline outlineBuilder = new RoundRectOutline();
    private float cornerRadius = 0;
    private float blurRadius = 8;
    private float blurPercent = 0.05f;
    private float baseSimpleSize = 0;
    /**
     * Sample size this view last set; -1 makes the first draw take the current value as the base.
     */
    private float appliedSimpleSize = -1;

    public BackdropBlurView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackdropBlurView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setShowDebugInfo(false);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        float simpleSize = getSimpleSize();
        // A sample size that differs from the one applied here came from elsewhere, so it becomes
        // the new base.
        if (simpleSize != this.appliedSimpleSize) {
            this.baseSimpleSize = simpleSize;
        }
        simpleSize = this.baseSimpleSize;
        float radius = this.blurRadius;

        // The percent is consumed on one draw and turned into blurRadius; e.g. a 400x200 view with
        // 0.05 gets radius 200*0.05 = 10. While a percent is pending, it overrides any value given
        // to setBlurRadius.
        if (this.blurPercent > 0) {
            radius = Math.min(this.getWidth(), this.getHeight()) * this.blurPercent;
            this.blurPercent = 0;
        }

        if (this.blurRadius != radius) {
            this.blurRadius = radius;
        }

        // The radius is capped at 25 and the sample size scaled up to keep the look: radius 50
        // with base sample size 4 becomes radius 25 and sample size 8.
        if (radius > 25f) {
            simpleSize = (radius / 25f) * simpleSize;
            radius = 25f;
        } else if (radius < 0f) {
            radius = 0f;
        }

        if (this.getSimpleSize() != simpleSize) {
            this.setSimpleSize(simpleSize);
        }
        // Recorded so the next draw can tell its own value from one set elsewhere.
        this.appliedSimpleSize = this.getSimpleSize();

        // A zero radius, including a negative one clamped above, drops the effect entirely.
        if (radius == 0f) {
            if (this.getVisualEffect() != null) {
                this.setVisualEffect(null);
            }
        } else {
            // A new RSBlurEffect is built only when the current effect is not a BlurEffect whose
            // getRadius() equals radius, so unchanged frames reuse it.
            if (this.getVisualEffect() instanceof BlurEffect &&
                    ((BlurEffect) this.getVisualEffect()).getRadius() == radius) {
            } else {
                this.setVisualEffect(new RSBlurEffect(this.getContext(), radius));
            }
        }

        super.draw(canvas);
    }

    public void setBlurPercent(float blurPercent) {
        if (this.blurPercent != blurPercent) {
            this.blurPercent = blurPercent;
            this.invalidate();
        }
    }

    public void setBlurRadius(float blurRadius) {
        if (this.blurRadius != blurRadius) {
            this.blurRadius = blurRadius;
            this.invalidate();
        }
    }

    /**
     * Zero removes the outline builder. Otherwise it is installed, or invalidate() is called on it
     * if already present.
     */
    public void setCornerRadius(float cornerRadius) {
        if (this.cornerRadius != cornerRadius) {
            this.cornerRadius = cornerRadius;
            if (cornerRadius == 0) {
                if (this.getOutlineBuilder() != null) {
                    this.setOutlineBuilder(null);
                }
            } else {
                if (this.getOutlineBuilder() == null) {
                    this.setOutlineBuilder(this.outlineBuilder);
                } else {
                    this.outlineBuilder.invalidate();
                }
            }
        }

    }

    private class RoundRectOutline extends OutlineBuilder {
        private final RectF rect;
        private final float[] radii;

        private RoundRectOutline() {
            this.rect = new RectF();
            this.radii = new float[8];
        }

        @Override
        public void buildOutline(@NonNull View view, @NonNull Path path) {
            // The corner is capped at half the shorter side, e.g. a 100x60 view with cornerRadius
            // 40 uses 30; all eight entries (x and y for each corner) get that value.
            float corner = Math.min(view.getWidth(), view.getHeight());
            corner = Math.min(cornerRadius, corner / 2);
            Arrays.fill(this.radii, corner);
            this.rect.set(0, 0, view.getWidth(), view.getHeight());
            path.addRoundRect(this.rect, this.radii, Path.Direction.CW);
        }
    }
}
