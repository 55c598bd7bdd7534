/*
 * Connects the fragment's list and tipTv fields to views in the inflated layout when constructed,
 * and sets them back to null in unbind. findRequiredViewAsType throws if a view id is absent or
 * has the wrong type, so a layout missing either view fails at bind time.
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

public class ReceiptLabelTemplateFragment_ViewBinding implements Unbinder {
    private ReceiptLabelTemplateFragment target;

    @UiThread
    public ReceiptLabelTemplateFragment_ViewBinding(ReceiptLabelTemplateFragment target, View source) {
        this.target = target;

        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
        target.tipTv = Utils.findRequiredViewAsType(source, R.id.tip_tv, "field 'tipTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ReceiptLabelTemplateFragment target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.list = null;
        target.tipTv = null;
    }
}
