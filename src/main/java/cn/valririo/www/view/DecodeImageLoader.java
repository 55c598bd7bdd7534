package cn.valririo.www.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;

/**
 * Volley's image loader whose requests decode with a settable bitmap config (Volley's own
 * loader always decodes RGB_565, which stays the default here).
 */
public class DecodeImageLoader extends ImageLoader {
    private Bitmap.Config decodeConfig = Bitmap.Config.RGB_565;

    public DecodeImageLoader(RequestQueue queue, ImageCache imageCache) {
        super(queue, imageCache);
    }

    public void setDecodeConfig(Bitmap.Config decodeConfig) {
        this.decodeConfig = decodeConfig;
    }

    @Override
    protected Request<Bitmap> makeImageRequest(String requestUrl, int maxWidth, int maxHeight,
                                               ImageView.ScaleType scaleType, final String cacheKey) {
        return new ImageRequest(requestUrl, response -> onGetImageSuccess(cacheKey, response),
                maxWidth, maxHeight, scaleType, decodeConfig, error -> onGetImageError(cacheKey, error));
    }
}
