package cn.valririo.www.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * NetworkImageView that can also show a local bitmap; a later setImageUrl shows the url again.
 */
public class CustomNetworkImageView extends NetworkImageView {
    private Bitmap localBitmap;
    private boolean showLocal;

    public CustomNetworkImageView(Context context) {
        super(context);
    }

    public CustomNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLocalImageBitmap(Bitmap bitmap) {
        showLocal = bitmap != null;
        localBitmap = bitmap;
        requestLayout();
    }

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        showLocal = false;
        super.setImageUrl(url, imageLoader);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // NetworkImageView loads (or clears) its url on layout; a local bitmap is put back after.
        super.onLayout(changed, left, top, right, bottom);
        if (showLocal) {
            setImageBitmap(localBitmap);
        }
    }
}
