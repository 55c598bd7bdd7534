/*
 * Binds the vertical pager with id vvp into the vvp field of WeightFragment when constructed, and
 * clears that field on unbind. A second unbind throws, because the first one nulls the target
 * reference.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.VerticalViewPager;

public class WeightFragment_ViewBinding implements Unbinder {
    private WeightFragment target;

    @UiThread
    public WeightFragment_ViewBinding(WeightFragment target, View source) {
        this.target = target;

        // The lookup fails at once if the layout has no view with this id.
        target.vvp = Utils.findRequiredViewAsType(source, R.id.vvp, "field 'vvp'", VerticalViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WeightFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vvp = null;
    }
}
