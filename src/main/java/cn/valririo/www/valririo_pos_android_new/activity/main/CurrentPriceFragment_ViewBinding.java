/*
 * Binds CurrentPriceFragment's six view fields to its layout and forwards clicks from four views
 * to the fragment's onClick. unbind reverses both the field assignments and the listeners, and it
 * may be called only once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class CurrentPriceFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already cleared.
   */
  private CurrentPriceFragment target;

  private View currentPriceEtView;
  private View currentPriceLlView;
  private View rootLlView;
  private View closeIbView;

  /**
   * Each required lookup fails with an error naming the field when its id is absent or the view
   * has another type. The layout must therefore contain all six field ids plus close_ib.
   */
  @UiThread
  public CurrentPriceFragment_ViewBinding(final CurrentPriceFragment target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.originalPriceTv = Utils.findRequiredViewAsType(source, R.id.original_subtotal_tv, "field 'originalPriceTv'", TextView.class);
    // current_price_et is both a field and a click source, so the view is found once and then cast
    // into the field.
    view = Utils.findRequiredView(source, R.id.current_price_et, "field 'currentPriceEt' and method 'onClick'");
    target.currentPriceEt = Utils.castView(view, R.id.current_price_et, "field 'currentPriceEt'", AppCompatTextView.class);
    currentPriceEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.current_price_ll, "field 'currentPriceLl' and method 'onClick'");
    target.currentPriceLl = Utils.castView(view, R.id.current_price_ll, "field 'currentPriceLl'", LinearLayout.class);
    currentPriceLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.root_ll, "field 'rootLl' and method 'onClick'");
    target.rootLl = Utils.castView(view, R.id.root_ll, "field 'rootLl'", LinearLayout.class);
    rootLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.keyboardLl = Utils.findRequiredViewAsType(source, R.id.keyboard_ll, "field 'keyboardLl'", FrameLayout.class);
    // close_ib has no field in the fragment. It is looked up only to attach the click listener,
    // and its reference is kept solely for unbind.
    view = Utils.findRequiredView(source, R.id.close_ib, "method 'onClick'");
    closeIbView = view;
    // All four listeners forward to the same onClick, which branches on view id. The debouncing
    // wrapper drops a click that arrives before the previous one has been handled.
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
    CurrentPriceFragment target = this.target;
    // Nulling the target before clearing makes a repeated unbind throw IllegalStateException
    // rather than run a second pass.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.originalPriceTv = null;
    target.currentPriceEt = null;
    target.currentPriceLl = null;
    target.rootLl = null;
    target.keyboardLl = null;

    // Listeners are detached so the views no longer reach the fragment through the anonymous click
    // handlers.
    currentPriceEtView.setOnClickListener(null);
    currentPriceEtView = null;
    currentPriceLlView.setOnClickListener(null);
    currentPriceLlView = null;
    rootLlView.setOnClickListener(null);
    rootLlView = null;
    closeIbView.setOnClickListener(null);
    closeIbView = null;
  }
}
