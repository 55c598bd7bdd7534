/*
 * Produces a frame Bitmap resource from a GifDecoder by taking the decoder's next frame and
 * wrapping it with the bitmap pool. The requested width, height and options are ignored, and every
 * decoder source is accepted.
 */
package app.gif;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import com.bumptech.glide.load.engine.Resource;

public final class GifFrameResourceDecoder implements ResourceDecoder<com.bumptech.glide.gifdecoder.GifDecoder, Bitmap> {
    private final com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool;

    public GifFrameResourceDecoder(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public Resource<Bitmap> decode(@NonNull com.bumptech.glide.gifdecoder.GifDecoder gifDecoder, int width, int height,
                         @NonNull Options options) {
        // BitmapResource.obtain returns null when getNextFrame yields no bitmap, so a missing
        // frame decodes to a null resource.
        return com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(gifDecoder.getNextFrame(), bitmapPool);
    }

    @Override
    public boolean handles(@NonNull com.bumptech.glide.gifdecoder.GifDecoder source, @NonNull Options options) {
        return true;
    }
}
