/*
 * Wraps a Glide GifDrawable as a cache resource. Its size comes from the drawable, initialize
 * prepares the first frame bitmap for drawing, and recycle stops the animation before recycling
 * the drawable.
 */
package app.gif;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.gif.GifDrawable;

public class GifDrawableResource extends com.bumptech.glide.load.resource.drawable.DrawableResource<GifDrawable> {
    
    public GifDrawableResource(GifDrawable drawable) {
        super(drawable);
    }
    
    @NonNull
    @Override
    public Class<GifDrawable> getResourceClass() {
        return GifDrawable.class;
    }
    
    @Override
    public int getSize() {
        return drawable.getSize();
    }
    
    @Override
    public void initialize() {
        drawable.getFirstFrame().prepareToDraw();
    }
    
    @Override
    public void recycle() {
        drawable.stop();
        drawable.recycle();
    }
}
