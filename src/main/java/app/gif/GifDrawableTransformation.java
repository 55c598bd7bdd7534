/*
 * Applies a bitmap Transformation to an animated GIF by running it once on the first frame and
 * then handing the transformation to the drawable. The resource passed in is returned, changed in
 * place. Equality, hash and disk cache key all come from the wrapped bitmap transformation, so
 * wrappers over equal transformations share cache entries.
 */
package app.gif;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.security.MessageDigest;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.Transformation;

import com.bumptech.glide.load.engine.Resource;

/**
 * Gif 转换器
 */
public class GifDrawableTransformation implements Transformation<GifDrawable> {

    private final Transformation<Bitmap> bitmapTransformation;

    public GifDrawableTransformation(Transformation<Bitmap> wrapped) {
        bitmapTransformation = Preconditions.checkNotNull(wrapped);
    }

    @NonNull
    @Override
    public Resource<GifDrawable> transform(@NonNull Context context, @NonNull Resource<GifDrawable> current, int outWidth, int outHeight) {
        GifDrawable drawable = current.get();
        com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool drawableBitmapPool = com.bumptech.glide.Glide.get(context).getBitmapPool();
        Bitmap firstFrame = drawable.getFirstFrame();
        // Wraps the first frame in a pool-backed BitmapResource, because the wrapped
        // transformation takes and returns Resource objects.
        Resource<Bitmap> resource = new com.bumptech.glide.load.resource.bitmap.BitmapResource(firstFrame, drawableBitmapPool);
        Resource<Bitmap> transformed = bitmapTransformation.transform(context, resource, outWidth, outHeight);
        // The temporary wrapper is recycled only when the transformation returned a different
        // resource. If it returned the same one, recycling would hand back to the pool the bitmap
        // that is read next.
        if (!resource.equals(transformed)) {
            resource.recycle();
        }
        Bitmap transformedFrame = transformed.get();
        // The drawable keeps both the transformation and the transformed first frame, so it can
        // apply the same change to its other frames.
        drawable.setFrameTransformation(bitmapTransformation, transformedFrame);
        return current;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GifDrawableTransformation) {
            GifDrawableTransformation other = (GifDrawableTransformation) o;
            return bitmapTransformation.equals(other.bitmapTransformation);
        }
        return false;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        bitmapTransformation.updateDiskCacheKey(messageDigest);
    }

    @Override
    public int hashCode() {
        return bitmapTransformation.hashCode();
    }
}
