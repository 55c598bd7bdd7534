/*
 * Binds the balance-details fragment's views from a source view into its fields by id and type. It
 * also attaches debounced click listeners to the close and OK controls, and both forward to the
 * fragment's onClick. The close and OK views get no fragment field, so the private fields here are
 * the only references to them. unbind nulls the target, every bound field and both listeners, and
 * a second call throws.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class PopBalanceDetailsFragment_ViewBinding implements Unbinder {
  private PopBalanceDetailsFragment target;

  private View closeIbView;

  private View okBtnView;

  @UiThread
  public PopBalanceDetailsFragment_ViewBinding(final PopBalanceDetailsFragment target,
      View source) {
    this.target = target;

    View view;
    // The lookup fails with an exception if this id is absent or the view is not a ListView.
    target.detailRcv = Utils.findRequiredViewAsType(source, R.id.detail_rcv, "field 'detailRcv'", ListView.class);
    target.total_balance = Utils.findRequiredViewAsType(source, R.id.total_balance, "field 'total_balance'", TextView.class);
    target.enble_recharge = Utils.findRequiredViewAsType(source, R.id.enble_recharge, "field 'enble_recharge'", TextView.class);
    target.enble_gift = Utils.findRequiredViewAsType(source, R.id.enble_gift, "field 'enble_gift'", TextView.class);
    target.delay_cash = Utils.findRequiredViewAsType(source, R.id.delay_cash, "field 'delay_cash'", TextView.class);
    // Stored as a plain View, so no type check is done on it.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.ll_delay_cash = Utils.findRequiredViewAsType(source, R.id.ll_delay_cash, "field 'll_delay_cash'", LinearLayout.class);
    // The description names only the method because this view is bound for clicks alone and has no
    // fragment field.
    view = Utils.findRequiredView(source, R.id.close_ib, "method 'onClick'");
    closeIbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_btn, "method 'onClick'");
    okBtnView = view;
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
    PopBalanceDetailsFragment target = this.target;
    // The target is nulled before any other cleanup, so unbind can succeed only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.detailRcv = null;
    target.total_balance = null;
    target.enble_recharge = null;
    target.enble_gift = null;
    target.delay_cash = null;
    target.line = null;
    target.ll_delay_cash = null;

    // These two views are reachable only through the fields here, so their listeners must be
    // removed here before the references are dropped.
    closeIbView.setOnClickListener(null);
    closeIbView = null;
    okBtnView.setOnClickListener(null);
    okBtnView = null;
  }
}
