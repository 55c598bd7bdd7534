/*
 * Binds a PopHangEntireDiscount popup's views to its fields and sends clicks on four of them to
 * its single onClick handler, then undoes all of it in unbind. The constructor needs a view tree
 * holding every listed id, or the required-view lookup throws. unbind works once: a second call
 * finds the target cleared and throws.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class PopHangEntireDiscount_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private PopHangEntireDiscount target;

  /**
   * These four views are kept here so unbind can remove their click listeners.
   */
  private View rootLlView;

  private View discountRlView;

  private View amountRlView;

  private View closeIbView;

  @UiThread
  public PopHangEntireDiscount_ViewBinding(final PopHangEntireDiscount target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.root_ll, "field 'rootLl' and method 'onClick'");
    target.rootLl = Utils.castView(view, R.id.root_ll, "field 'rootLl'", LinearLayout.class);
    rootLlView = view;
    // The debouncing listener drops further clicks until the main thread re-enables it, so a fast
    // double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.discount_rl, "field 'discount_rl' and method 'onClick'");
    target.discount_rl = Utils.castView(view, R.id.discount_rl, "field 'discount_rl'", RelativeLayout.class);
    discountRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.amount_rl, "field 'amount_rl' and method 'onClick'");
    target.amount_rl = Utils.castView(view, R.id.amount_rl, "field 'amount_rl'", RelativeLayout.class);
    amountRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These three views are bound without listeners, and each is checked against the given type as
    // it is found.
    target.discount_tv = Utils.findRequiredViewAsType(source, R.id.discount_tv, "field 'discount_tv'", AppCompatTextView.class);
    target.percent_symbol_tv = Utils.findRequiredViewAsType(source, R.id.percent_symbol_tv, "field 'percent_symbol_tv'", AppCompatTextView.class);
    target.keyboardLl = Utils.findRequiredViewAsType(source, R.id.keyboard_ll, "field 'keyboardLl'", FrameLayout.class);
    // close_ib has no field on the target, so closeIbView is this binding's only reference to it.
    view = Utils.findRequiredView(source, R.id.close_ib, "method 'onClick'");
    closeIbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PopHangEntireDiscount target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a repeated call fails the check above.
    this.target = null;

    target.rootLl = null;
    target.discount_rl = null;
    target.amount_rl = null;
    target.discount_tv = null;
    target.percent_symbol_tv = null;
    target.keyboardLl = null;

    // Removing the listeners stops the views from reaching the target through the anonymous
    // classes that capture it.
    rootLlView.setOnClickListener(null);
    rootLlView = null;
    discountRlView.setOnClickListener(null);
    discountRlView = null;
    amountRlView.setOnClickListener(null);
    amountRlView = null;
    closeIbView.setOnClickListener(null);
    closeIbView = null;
  }
}
