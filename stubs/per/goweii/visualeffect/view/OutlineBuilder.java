// Stand-in for VisualEffect's outline builder, which the app reaches under its minified name
// per.goweii.visualeffect.view.c_2 (published on JitPack only): gives the path a backdrop view is
// clipped to; invalidate() makes the view ask for it again.
package per.goweii.visualeffect.view;

import android.graphics.Path;
import android.view.View;

public abstract class OutlineBuilder {
    BackdropVisualEffectView view;

    public abstract void buildOutline(View view, Path path);

    public void invalidate() {
        if (view != null) {
            view.invalidateOutline();
        }
    }
}
