// Stand-in for VisualEffect's per.goweii.visualeffect.blur.RSBlurEffect (published on JitPack
// only): a Gaussian blur done with RenderScript's blur intrinsic (radius up to 25).
package per.goweii.visualeffect.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class RSBlurEffect extends BlurEffect {
    private final Context context;
    private RenderScript renderScript;
    private ScriptIntrinsicBlur blur;

    public RSBlurEffect(Context context, float radius) {
        super(Math.max(0.1f, Math.min(25f, radius)));
        this.context = context.getApplicationContext();
    }

    @Override
    public void process(Bitmap input, Bitmap output) {
        if (renderScript == null) {
            renderScript = RenderScript.create(context);
            blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        }
        Allocation in = Allocation.createFromBitmap(renderScript, input);
        Allocation out = Allocation.createFromBitmap(renderScript, output);
        blur.setRadius(getRadius());
        blur.setInput(in);
        blur.forEach(out);
        out.copyTo(output);
        in.destroy();
        out.destroy();
    }

    @Override
    public void recycle() {
        if (renderScript != null) {
            blur.destroy();
            renderScript.destroy();
            renderScript = null;
        }
    }
}
