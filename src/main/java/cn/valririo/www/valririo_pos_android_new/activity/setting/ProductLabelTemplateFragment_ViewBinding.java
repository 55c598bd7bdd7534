/*
 * Finds ProductLabelTemplateFragment's list and tip views in its root view and assigns them to its
 * fields; unbind sets those fields back to null.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class ProductLabelTemplateFragment_ViewBinding implements Unbinder {
    private ProductLabelTemplateFragment target;

    @UiThread
    public ProductLabelTemplateFragment_ViewBinding(ProductLabelTemplateFragment target, View source) {
        this.target = target;

        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
        target.tipTv = Utils.findRequiredViewAsType(source, R.id.tip_tv, "field 'tipTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProductLabelTemplateFragment target = this.target;
        // Calling unbind twice throws, because target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.list = null;
        target.tipTv = null;
    }
}
