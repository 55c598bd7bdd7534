/*
 * Binds and unbinds the root_ll layout of OverseasPaymentPayEquipment. The constructor finds the
 * view in source and stores it in the activity's rootLl field. unbind clears that field and the
 * stored activity.
 */
package cn.valririo.www.valririo_pos_android_new.activity.overseasPayment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class OverseasPaymentPayEquipment_ViewBinding implements Unbinder {
    private OverseasPaymentPayEquipment activity;

    @UiThread
    public OverseasPaymentPayEquipment_ViewBinding(OverseasPaymentPayEquipment target, View source) {
        this.activity = target;

        // Fails when no view with root_ll exists in source or when it is not a LinearLayout.
        target.rootLl = Utils.findRequiredViewAsType(source, R.id.root_ll, "field 'rootLl'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OverseasPaymentPayEquipment target = this.activity;
        // A second unbind call throws, because the first one nulls the stored activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;

        target.rootLl = null;
    }
}
