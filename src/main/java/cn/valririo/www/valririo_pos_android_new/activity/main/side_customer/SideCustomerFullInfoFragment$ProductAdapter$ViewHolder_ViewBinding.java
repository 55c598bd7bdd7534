/*
 * Fills a product grid cell's holder with its single name text, looked up by id under the cell
 * view, and nulls that field again on unbind.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.side_customer;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class SideCustomerFullInfoFragment$ProductAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SideCustomerFullInfoFragment.ProductAdapter.ViewHolder target;

  @UiThread
  public SideCustomerFullInfoFragment$ProductAdapter$ViewHolder_ViewBinding(
      SideCustomerFullInfoFragment.ProductAdapter.ViewHolder target, View source) {
    this.target = target;

    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SideCustomerFullInfoFragment.ProductAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes a repeated unbind throw at the null check rather than run
    // again.
    this.target = null;

    target.nameTv = null;
  }
}
