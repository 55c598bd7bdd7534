// Stand-in for VisualEffect's per.goweii.visualeffect.blur.BlurEffect (published on JitPack only):
// a blur of a given radius.
package per.goweii.visualeffect.blur;

import per.goweii.visualeffect.core.VisualEffect;

public abstract class BlurEffect implements VisualEffect {
    private final float radius;

    protected BlurEffect(float radius) {
        this.radius = radius;
    }

    public float getRadius() {
        return radius;
    }
}
