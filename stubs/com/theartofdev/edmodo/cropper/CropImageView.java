// Stand-in for Android-Image-Cropper's com.theartofdev.edmodo.cropper.CropImageView (not on the
// registry): shows a picture loaded from a Uri off the main thread, with a crop window centred on
// it (the whole picture, or the largest window of the fixed aspect ratio); getCroppedImage cuts
// that window out and scales it to fit the requested size.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.InputStream;

/**
 * Unlike the library, whose crop window the user can drag and resize by touch, this stub's window
 * is always centred and set only by the aspect-ratio calls. Loading decodes the whole picture at
 * full size and ignores EXIF rotation, where the library samples large pictures down and turns
 * them upright.
 */
public class CropImageView extends FrameLayout {
    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    private final ImageView imageView;
    private final ProgressBar progressBar;
    private final Paint overlayPaint = new Paint();
    private Bitmap bitmap;
    private OnSetImageUriCompleteListener uriCompleteListener;
    private boolean showCropOverlay = true;
    private boolean fixedAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        overlayPaint.setStyle(Paint.Style.STROKE);
        overlayPaint.setColor(Color.WHITE);
        overlayPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        this.uriCompleteListener = listener;
    }

    public void setImageUriAsync(Uri uri) {
        progressBar.setVisibility(VISIBLE);
        new Thread(() -> {
            Bitmap loaded = null;
            Exception error = null;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                loaded = BitmapFactory.decodeStream(in);
                if (loaded == null) {
                    error = new IllegalArgumentException("not a picture: " + uri);
                }
            } catch (Exception e) {
                error = e;
            }
            Bitmap result = loaded;
            Exception failure = error;
            post(() -> {
                progressBar.setVisibility(GONE);
                if (result != null) {
                    setImageBitmap(result);
                }
                if (uriCompleteListener != null) {
                    uriCompleteListener.onSetImageUriComplete(this, uri, failure);
                }
            });
        }, "CropImageView-load").start();
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        invalidate();
    }

    public void setShowProgressBar(boolean show) {
        progressBar.setVisibility(show ? VISIBLE : GONE);
    }

    public void setShowCropOverlay(boolean show) {
        this.showCropOverlay = show;
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixed) {
        this.fixedAspectRatio = fixed;
        invalidate();
    }

    /**
     * Unlike the library, where setting the ratio also turns fixed aspect ratio on, this only
     * stores the values, so they take effect only after setFixedAspectRatio(true).
     */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        invalidate();
    }

    /** The crop window in the picture's pixels. */
    private Rect cropRect() {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (!fixedAspectRatio || aspectRatioX <= 0 || aspectRatioY <= 0) {
            return new Rect(0, 0, width, height);
        }
        int cropWidth = Math.min(width, height * aspectRatioX / aspectRatioY);
        int cropHeight = cropWidth * aspectRatioY / aspectRatioX;
        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;
        return new Rect(left, top, left + cropWidth, top + cropHeight);
    }

    /** The window cut out of the picture, scaled down to fit reqWidth x reqHeight; null without a picture. */
    public Bitmap getCroppedImage(int reqWidth, int reqHeight) {
        if (bitmap == null) {
            return null;
        }
        Rect crop = cropRect();
        float scale = Math.min(1f, Math.min((float) reqWidth / crop.width(), (float) reqHeight / crop.height()));
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        return Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height(), matrix, true);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!showCropOverlay || bitmap == null) {
            return;
        }
        Matrix shown = imageView.getImageMatrix();
        RectF window = new RectF(cropRect());
        shown.mapRect(window);
        window.offset(imageView.getLeft() + imageView.getPaddingLeft(), imageView.getTop() + imageView.getPaddingTop());
        canvas.drawRect(window, overlayPaint);
    }
}
