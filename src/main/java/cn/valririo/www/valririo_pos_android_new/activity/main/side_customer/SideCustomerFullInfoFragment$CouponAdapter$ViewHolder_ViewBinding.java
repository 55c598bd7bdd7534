/*
 * Fills a coupon grid cell's holder with its name and expiry texts and its expiry and checked
 * marks. Each view is looked up by id under the cell view and cast to its field's type. Unbind
 * later nulls those same four fields. The quoted field name is the label used in that lookup's
 * failure report.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.side_customer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class SideCustomerFullInfoFragment$CouponAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SideCustomerFullInfoFragment.CouponAdapter.ViewHolder target;

  @UiThread
  public SideCustomerFullInfoFragment$CouponAdapter$ViewHolder_ViewBinding(
      SideCustomerFullInfoFragment.CouponAdapter.ViewHolder target, View source) {
    this.target = target;

    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.datetimeTv = Utils.findRequiredViewAsType(source, R.id.datetime_tv, "field 'datetimeTv'", TextView.class);
    target.outDateIv = Utils.findRequiredViewAsType(source, R.id.out_date_iv, "field 'outDateIv'", ImageView.class);
    target.checked_iv = Utils.findRequiredViewAsType(source, R.id.checked_iv, "field 'checked_iv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SideCustomerFullInfoFragment.CouponAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so a second unbind fails at the check
    // above instead of clearing twice.
    this.target = null;

    target.nameTv = null;
    target.datetimeTv = null;
    target.outDateIv = null;
    target.checked_iv = null;
  }
}
