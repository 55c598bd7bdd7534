package app.gif;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.security.MessageDigest;

import l8.i_2;

import n7.l_2;

import q7.v_2;

/**
 * Gif 转换器
 */
public class GifDrawableTransformation implements l_2<GifDrawable> {

    private final l_2<Bitmap> bitmapTransformation;

    public GifDrawableTransformation(l_2<Bitmap> wrapped) {
        bitmapTransformation = i_2.d(wrapped);
    }

    /**
     * Transforms only the first frame. The transform and result are stored on the drawable, and
     * the same GIF resource is returned.
     */
    @NonNull
    @Override
    public v_2<GifDrawable> b(@NonNull Context context, @NonNull v_2<GifDrawable> current, int outWidth, int outHeight) {
        GifDrawable drawable = current.get();
        r7.d_2 drawableBitmapPool = k7.c_2.c(context).f();
        Bitmap firstFrame = drawable.e();
        v_2<Bitmap> resource = new y7.d_2(firstFrame, drawableBitmapPool);
        v_2<Bitmap> transformed = bitmapTransformation.b(context, resource, outWidth, outHeight);
        // The temporary wrapper is passed to a only if the transform returned a different
        // resource, so the returned result is left untouched.
        if (!resource.equals(transformed)) {
            resource.a();
        }
        Bitmap transformedFrame = transformed.get();
        drawable.m(bitmapTransformation, transformedFrame);
        return current;
    }

    /**
     * Equality, hashCode and digest all delegate to the wrapped bitmap transformation and must
     * stay consistent with each other.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof GifDrawableTransformation) {
            GifDrawableTransformation other = (GifDrawableTransformation) o;
            return bitmapTransformation.equals(other.bitmapTransformation);
        }
        return false;
    }

    @Override
    public void a(@NonNull MessageDigest messageDigest) {
        bitmapTransformation.a(messageDigest);
    }

    @Override
    public int hashCode() {
        return bitmapTransformation.hashCode();
    }
}
