/*
 * Binds the deposit list row's views onto the row holder and clears them again, following
 * ButterKnife's Unbinder pattern. The constructor looks up seven views by id in the row view and
 * assigns each to the matching holder field. unbind then nulls the same seven fields and drops the
 * holder reference, so it can run only once per binding.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer.deposit;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class CustomerDepositFragment$DepositProductAdapter$ViewHolder_ViewBinding implements Unbinder {

    /**
     * Holder whose fields this binding fills. unbind sets it to null, which is how a second unbind
     * call is detected.
     */
    private CustomerDepositFragment.DepositProductAdapter.ViewHolder target;

    @UiThread
    public CustomerDepositFragment$DepositProductAdapter$ViewHolder_ViewBinding(CustomerDepositFragment.DepositProductAdapter.ViewHolder target, View view) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the row layout or the view has
        // the wrong type. A layout change that drops or retypes one of these views therefore fails
        // here, when the row is created.
        target.productNameTv = Utils.findRequiredViewAsType(view, R.id.product_name_tv, "field 'productNameTv'", TextView.class);

        target.depositSurplusQtyTv = Utils.findRequiredViewAsType(view, R.id.deposit_surplus_qty_tv, "field 'depositSurplusQtyTv'", TextView.class);

        target.depositTakeBtn =
                Utils.findRequiredViewAsType(view, R.id.deposit_take_btn, "field 'depositTakeBtn'", Button.class);

        target.depositStoreTv = Utils.findRequiredViewAsType(view, R.id.deposit_store_tv, "field 'depositStoreTv'", TextView.class);

        target.depositRemarkTv = Utils.findRequiredViewAsType(view, R.id.deposit_remark_tv, "field 'depositRemarkTv'",
                TextView.class);

        target.no_tv = Utils.findRequiredViewAsType(view, R.id.no_tv, "field 'no_tv'",
                TextView.class);

        target.deposit_time_tv = Utils.findRequiredViewAsType(view, R.id.deposit_time_tv, "field 'deposit_time_tv'" , TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CustomerDepositFragment.DepositProductAdapter.ViewHolder target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields are nulled, so any later unbind call hits the
        // exception above.
        this.target = null;

        target.productNameTv = null;
        target.depositSurplusQtyTv = null;
        target.depositTakeBtn = null;
        target.depositStoreTv = null;
        target.depositRemarkTv = null;
        target.no_tv = null;
        target.deposit_time_tv = null;
    }
}
