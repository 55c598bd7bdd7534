/*
 * Binds the fragment's about layout from the given root view into its aboutLl field on
 * construction, and unbind clears that field and the stored fragment reference.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class BlankFragment_ViewBinding implements Unbinder {
    private BlankFragment target;

    @UiThread
    public BlankFragment_ViewBinding(BlankFragment target, View source) {
        this.target = target;

        target.aboutLl = Utils.findRequiredViewAsType(source, R.id.about_ll, "field 'aboutLl'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BlankFragment target = this.target;
        // The fragment reference is nulled on the first unbind, so a second call throws instead of
        // clearing the field again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.aboutLl = null;
    }
}
