/*
 * Wires PopProductNumberInput to its layout. It assigns the fragment's five view fields from the
 * inflated source and routes clicks on root_ll and close_ib to the fragment's onClick through
 * debouncing listeners, which filter rapid repeat clicks. unbind reverses all of this and may run
 * only once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;

public class PopProductNumberInput_ViewBinding implements Unbinder {
  private PopProductNumberInput target;

  private View rootLlView;
  private View closeIbView;

  @UiThread
  public PopProductNumberInput_ViewBinding(final PopProductNumberInput target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks root_ll. The description string names both the
    // field and the click method for that error.
    view = Utils.findRequiredView(source, R.id.root_ll, "field 'rootLl' and method 'onClick'");
    target.rootLl = Utils.castView(view, R.id.root_ll, "field 'rootLl'", LinearLayout.class);
    // The view is kept so unbind can detach its listener.
    rootLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.priceTv = Utils.findRequiredViewAsType(source, R.id.price_tv, "field 'priceTv'", AppCompatTextView.class);
    target.currentStockLl = Utils.findRequiredViewAsType(source, R.id.current_stock_ll, "field 'currentStockLl'", LinearLayout.class);
    target.keyboardLl = Utils.findRequiredViewAsType(source, R.id.keyboard_ll, "field 'keyboardLl'", FrameLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'titleBar'", ValririoDialogTitleBar.class);
    // close_ib has no field on the fragment; it is bound only for its click.
    view = Utils.findRequiredView(source, R.id.close_ib, "method 'onClick'");
    closeIbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PopProductNumberInput target = this.target;
    // A second unbind fails fast instead of nulling fields that are already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLl = null;
    target.priceTv = null;
    target.currentStockLl = null;
    target.keyboardLl = null;
    target.titleBar = null;

    // Clearing the listeners drops the anonymous classes that hold the final target reference, so
    // the views stop referencing the fragment.
    rootLlView.setOnClickListener(null);
    rootLlView = null;
    closeIbView.setOnClickListener(null);
    closeIbView = null;
  }
}
