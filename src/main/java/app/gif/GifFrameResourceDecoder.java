package app.gif;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import n7.i_2;
import n7.j_2;

import q7.v_2;

/**
 * Turns the decoder's current frame into a pooled bitmap resource.
 */
public final class GifFrameResourceDecoder implements j_2<m7.a_2, Bitmap> {
    private final r7.d_2 bitmapPool;

    public GifFrameResourceDecoder(r7.d_2 bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public v_2<Bitmap> a(@NonNull m7.a_2 gifDecoder, int width, int height,
                         @NonNull i_2 options) {
        // width and height are ignored; the frame is wrapped as it is.
        return y7.d_2.d(gifDecoder.a(), bitmapPool);
    }

    @Override
    public boolean b(@NonNull m7.a_2 source, @NonNull i_2 options) {
        // Accepts every source.
        return true;
    }
}
