/*
 * Binds the DragSortListView with id payment_config_ls to PaymentConfig.paymentConfigLs when
 * ButterKnife.bind runs in onCreateView, and clears that field again on unbind.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import com.mobeta.android.dslv.DragSortListView;

public class PaymentConfig_ViewBinding implements Unbinder {
    private PaymentConfig target;

    @UiThread
    public PaymentConfig_ViewBinding(PaymentConfig target, View source) {
        this.target = target;

        target.paymentConfigLs = Utils.findRequiredViewAsType(source, R.id.payment_config_ls, "field 'paymentConfigLs'", DragSortListView.class);
    }

    /**
     * A second call throws, because target is nulled before the field is cleared.
     */
    @Override
    @CallSuper
    public void unbind() {
        PaymentConfig target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.paymentConfigLs = null;
    }
}
