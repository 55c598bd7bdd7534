/*
 * Looks up each child view of the fragment's inflated layout by resource id, stores it in the
 * matching field of the target fragment, and routes clicks from the seven clickable views to the
 * fragment's single onClick method. The constructor does all lookups and listener wiring in one
 * pass, and unbind later undoes them. The binder keeps its own references to the clickable views
 * so unbind can detach their listeners, including the close button, which the fragment has no
 * field for.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;

public class PopHangProductHandleFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first by unbind; a null value means the bindings were
   * already released.
   */
  private PopHangProductHandleFragment target;

  /**
   * These view fields are held only so unbind can remove the click listeners set on them.
   */
  private View qtyLlView;

  private View amountLlView;

  private View stateLlView;

  private View hurryLlView;

  private View cancelBtnView;

  private View okBtnView;

  private View discardBtnView;

  /**
   * The close button is bound for clicks only, so this is the sole reference to it.
   */
  private View closeIbView;

  /**
   * Must run on the UI thread after the layout exists, since every lookup is required and fails if
   * its id is missing from source.
   */
  @UiThread
  public PopHangProductHandleFragment_ViewBinding(final PopHangProductHandleFragment target,
      View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener, so the same found instance is
    // cast, stored and wired.
    View view;
    target.title_rl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'title_rl'", ValririoDialogTitleBar.class);
    target.qtyTv = Utils.findRequiredViewAsType(source, R.id.qty_tv, "field 'qtyTv'", TextView.class);
    // The description string names the field and method and is used in the error raised if the
    // view is absent.
    view = Utils.findRequiredView(source, R.id.qty_ll, "field 'qtyLl' and method 'onClick'");
    target.qtyLl = Utils.castView(view, R.id.qty_ll, "field 'qtyLl'", LinearLayout.class);
    qtyLlView = view;
    // Every listener forwards the clicked view to the same target.onClick, so the fragment tells
    // the sources apart by the view it receives; the debouncing base drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.priceAfterDiscountTv = Utils.findRequiredViewAsType(source, R.id.price_after_discount_tv, "field 'priceAfterDiscountTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.amount_ll, "field 'amountLl' and method 'onClick'");
    target.amountLl = Utils.castView(view, R.id.amount_ll, "field 'amountLl'", LinearLayout.class);
    amountLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.stateTv = Utils.findRequiredViewAsType(source, R.id.state_tv, "field 'stateTv'", TextView.class);
    target.stateIv = Utils.findRequiredViewAsType(source, R.id.state_iv, "field 'stateIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.state_ll, "field 'stateLl' and method 'onClick'");
    target.stateLl = Utils.castView(view, R.id.state_ll, "field 'stateLl'", LinearLayout.class);
    stateLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.hurryTv = Utils.findRequiredViewAsType(source, R.id.hurry_tv, "field 'hurryTv'", TextView.class);
    target.hurryIv = Utils.findRequiredViewAsType(source, R.id.hurry_iv, "field 'hurryIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.hurry_ll, "field 'hurryLl' and method 'onClick'");
    target.hurryLl = Utils.castView(view, R.id.hurry_ll, "field 'hurryLl'", LinearLayout.class);
    hurryLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
    target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
    target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
    okBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.discard_btn, "field 'discardBtn' and method 'onClick'");
    target.discardBtn = Utils.castView(view, R.id.discard_btn, "field 'discardBtn'", Button.class);
    discardBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These two are bound as plain View with no cast, so any view type in the layout is accepted.
    target.hurryDv = Utils.findRequiredView(source, R.id.hurry_dv, "field 'hurryDv'");
    target.stateDv = Utils.findRequiredView(source, R.id.state_dv, "field 'stateDv'");
    // Only a listener is attached here; no target field is assigned for the close button.
    view = Utils.findRequiredView(source, R.id.close_ib, "method 'onClick'");
    closeIbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Subclasses that override this must call it, and it may succeed only once per binder.
   */
  @Override
  @CallSuper
  public void unbind() {
    PopHangProductHandleFragment target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field work so a repeat call is rejected even if a later step fails.
    this.target = null;

    target.title_rl = null;
    target.qtyTv = null;
    target.qtyLl = null;
    target.priceAfterDiscountTv = null;
    target.amountLl = null;
    target.stateTv = null;
    target.stateIv = null;
    target.stateLl = null;
    target.hurryTv = null;
    target.hurryIv = null;
    target.hurryLl = null;
    target.cancelBtn = null;
    target.okBtn = null;
    target.discardBtn = null;
    target.hurryDv = null;
    target.stateDv = null;

    // Removing listeners drops the anonymous classes that capture the fragment, so the views no
    // longer keep it reachable.
    qtyLlView.setOnClickListener(null);
    qtyLlView = null;
    amountLlView.setOnClickListener(null);
    amountLlView = null;
    stateLlView.setOnClickListener(null);
    stateLlView = null;
    hurryLlView.setOnClickListener(null);
    hurryLlView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    okBtnView.setOnClickListener(null);
    okBtnView = null;
    discardBtnView.setOnClickListener(null);
    discardBtnView = null;
    closeIbView.setOnClickListener(null);
    closeIbView = null;
  }
}
