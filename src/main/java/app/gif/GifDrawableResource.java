package app.gif;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.gif.GifDrawable;

/**
 * Typed resource that holds a GifDrawable passed to the superclass.
 */
public class GifDrawableResource extends a8.b_2<GifDrawable> {
    
    public GifDrawableResource(GifDrawable drawable) {
        super(drawable);
    }
    
    @NonNull
    @Override
    public Class<GifDrawable> b() {
        // Tells the base class which resource class it holds.
        return GifDrawable.class;
    }
    
    @Override
    public int getSize() {
        return a.i();
    }
    
    @Override
    public void initialize() {
        a.e().prepareToDraw();
    }
    
    @Override
    public void a() {
        a.stop();
        a.k();
    }
}
