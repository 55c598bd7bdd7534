/*
 * Connects one row view of the deposit history list to its view holder. The constructor looks up
 * each required child by id and stores it in the matching holder field. unbind clears those fields
 * again, so the two calls pair up once per holder.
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

public class CustomerDepositHistoryFragment$DepositHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CustomerDepositHistoryFragment.DepositHistoryAdapter.ViewHolder target;

  @UiThread
  public CustomerDepositHistoryFragment$DepositHistoryAdapter$ViewHolder_ViewBinding(
      CustomerDepositHistoryFragment.DepositHistoryAdapter.ViewHolder target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws an exception naming the field when the id is absent or
    // the view has another type, so the row layout must contain all eight ids.
    target.depositTv = Utils.findRequiredViewAsType(source, R.id.deposit_tv, "field 'depositTv'", TextView.class);
    target.productNameTv = Utils.findRequiredViewAsType(source, R.id.product_name_tv, "field 'productNameTv'", TextView.class);
    target.depositQtyTv = Utils.findRequiredViewAsType(source, R.id.deposit_qty_tv, "field 'depositQtyTv'", TextView.class);
    target.depositTimeTv = Utils.findRequiredViewAsType(source, R.id.deposit_time_tv, "field 'depositTimeTv'", TextView.class);
    target.depositGuiderTv = Utils.findRequiredViewAsType(source, R.id.deposit_guider_tv, "field 'depositGuiderTv'", TextView.class);
    target.storeNameTv = Utils.findRequiredViewAsType(source, R.id.store_name_tv, "field 'storeNameTv'", TextView.class);
    target.remarkTv = Utils.findRequiredViewAsType(source, R.id.remark_tv, "field 'remarkTv'", TextView.class);
    target.printBtn = Utils.findRequiredViewAsType(source, R.id.print_btn, "field 'printBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerDepositHistoryFragment.DepositHistoryAdapter.ViewHolder target = this.target;
    // A second unbind throws, because target is nulled on the first call. The clearing below then
    // drops the holder's references to the row views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.depositTv = null;
    target.productNameTv = null;
    target.depositQtyTv = null;
    target.depositTimeTv = null;
    target.depositGuiderTv = null;
    target.storeNameTv = null;
    target.remarkTv = null;
    target.printBtn = null;
  }
}
