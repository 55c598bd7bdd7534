/*
 * Connects the popup's root layout, price text, stock row and keyboard container fields to views
 * in the inflated layout. Clicks on both the root layout and the close button go to the fragment's
 * onClick through debouncing listeners. unbind nulls the fields and removes both listeners, and
 * calling it a second time throws.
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

public class PopNoCodeProduct_ViewBinding implements Unbinder {
  private PopNoCodeProduct target;

  private View rootLlView;

  private View closeIbView;

  @UiThread
  public PopNoCodeProduct_ViewBinding(final PopNoCodeProduct target, View source) {
    this.target = target;

    View view;
    // The root layout is both a bound field and a click target, so it is looked up once, cast for
    // the field and kept for unbinding.
    view = Utils.findRequiredView(source, R.id.root_ll, "field 'rootLl' and method 'onClick'");
    target.rootLl = Utils.castView(view, R.id.root_ll, "field 'rootLl'", LinearLayout.class);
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
    PopNoCodeProduct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLl = null;
    target.priceTv = null;
    target.currentStockLl = null;
    target.keyboardLl = null;

    // Both listeners are removed so that neither view keeps a reference to the fragment after
    // unbinding.
    rootLlView.setOnClickListener(null);
    rootLlView = null;
    closeIbView.setOnClickListener(null);
    closeIbView = null;
  }
}
