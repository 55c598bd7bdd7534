/*
 * Looks up the width, height and gap EditTexts for LabelFormatFragment from the given view tree
 * and stores them in the fragment's fields. No click listeners are set. unbind nulls the three
 * fields and may run only once; a second call throws IllegalStateException because the target was
 * already cleared.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class LabelFormatFragment_ViewBinding implements Unbinder {
    private LabelFormatFragment target;

    @UiThread
    public LabelFormatFragment_ViewBinding(LabelFormatFragment target, View source) {
        this.target = target;

        // Each lookup fails at bind time if its id is missing from the layout.
        target.widthEt = Utils.findRequiredViewAsType(source, R.id.width_et, "field 'widthEt'", EditText.class);
        target.heightEt = Utils.findRequiredViewAsType(source, R.id.height_et, "field 'heightEt'", EditText.class);
        target.gapEt = Utils.findRequiredViewAsType(source, R.id.gap_et, "field 'gapEt'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LabelFormatFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.widthEt = null;
        target.heightEt = null;
        target.gapEt = null;
    }
}
