/*
 * Wraps another drawable and, when a list of paths is set, punches transparent holes in it. draw
 * renders the wrapped drawable into an offscreen layer, clears each path region there, then
 * composites the layer back. setPaths turns masking on, and getOpacity reports translucency while
 * masking is active. Alpha and color filter go straight to the wrapped drawable.
 */
package app.flags;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class MaskedDrawable extends Drawable {

    private Drawable drawable;
    private Paint maskPaint;
    private List<Path> paths;

    public MaskedDrawable(Drawable drawable) {
        this.drawable = drawable;
        // The anti-aliased paint serves both as the layer paint and for clearing the paths, so
        // hole edges are smoothed.
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(Color.WHITE);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (drawable != null) {
            // Bounds are copied on every draw, so the wrapped drawable follows any later setBounds
            // on this one.
            drawable.setBounds(getBounds());
            if (paths != null && paths.size() > 0) {
                int width = canvas.getWidth();
                int height = canvas.getHeight();
                // 使用离屏缓存，绘制mask区域
                int layerId = canvas.saveLayer(0, 0, width, height, maskPaint, Canvas.ALL_SAVE_FLAG);
                drawable.draw(canvas);
                maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                for (Path path : paths) {
                    canvas.drawPath(path, maskPaint);
                }
                // Reset before the next draw, because the next saveLayer reuses this paint and
                // would otherwise composite with CLEAR.
                maskPaint.setXfermode(null);
                canvas.restoreToCount(layerId);
            } else {
                drawable.draw(canvas);
            }
        }
    }

    @Override
    public int getOpacity() {
        if (drawable != null && paths != null && paths.size() > 0) {
            return PixelFormat.TRANSLUCENT;
        }
        return drawable != null ? drawable.getOpacity() : 0;
    }

    @Override
    public void setAlpha(int alpha) {
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        if (drawable != null) {
            drawable.setColorFilter(colorFilter);
        }
    }

    public void setPaths(List<Path> paths) {
        this.paths = paths;
    }
}
