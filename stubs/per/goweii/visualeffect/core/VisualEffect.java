// Stand-in for VisualEffect's per.goweii.visualeffect.core.VisualEffect (published on JitPack
// only): an effect that renders an input picture into an output picture of the same size.
package per.goweii.visualeffect.core;

import android.graphics.Bitmap;

public interface VisualEffect {
    void process(Bitmap input, Bitmap output);

    void recycle();
}
