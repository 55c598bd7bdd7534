/*
 * Connects CustomerCouponDisableFragment's annotated fields and back-click handler to views in its
 * layout. The constructor looks up each required view by id, failing if a view is missing or has
 * the wrong type, and puts a debouncing click listener on the back control that calls
 * onViewClicked. unbind nulls the fragment's view fields, removes that listener, and throws if
 * called a second time.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer.coupon;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class CustomerCouponDisableFragment_ViewBinding implements Unbinder {
  private CustomerCouponDisableFragment target;

  /**
   * Kept so unbind can remove the click listener it installed.
   */
  private View backView;

  @UiThread
  public CustomerCouponDisableFragment_ViewBinding(final CustomerCouponDisableFragment target,
      View source) {
    this.target = target;

    View view;
    target.invalidCustomerCouponRv = Utils.findRequiredViewAsType(source, R.id.invalid_customer_coupon_rv, "field 'invalidCustomerCouponRv'", RecyclerView.class);
    target.expiredCustomerCouponRv = Utils.findRequiredViewAsType(source, R.id.expired_customer_coupon_rv, "field 'expiredCustomerCouponRv'", RecyclerView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    // The description string only appears in the error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.back_tv, "method 'onViewClicked'");
    backView = view;
    // DebouncingOnClickListener ignores rapid repeat taps, so a double tap does not call
    // onBackPressed twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerCouponDisableFragment target = this.target;
    // A cleared target marks the binding as already released, so a second unbind fails instead of
    // silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.invalidCustomerCouponRv = null;
    target.expiredCustomerCouponRv = null;
    target.divider = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
