/*
 * Connects AiTodayMenuFragment's view fields to views found under a root view and routes clicks on
 * its four clickable views to onViewClicked. unbind reverses both steps and may run only once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.learning;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class AiTodayMenuFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private AiTodayMenuFragment target;

  /**
   * The clickable views are kept separately so unbind can remove their listeners after the
   * fragment's fields are cleared.
   */
  private View backLlView;

  private View clearIbView;

  private View yesterdayTvView;

  private View clearTvView;

  @UiThread
  public AiTodayMenuFragment_ViewBinding(final AiTodayMenuFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field and method when the id is missing from
    // the layout.
    view = Utils.findRequiredView(source, R.id.back_ll, "field 'backLl' and method 'onViewClicked'");
    target.backLl = Utils.castView(view, R.id.back_ll, "field 'backLl'", LinearLayout.class);
    backLlView = view;
    // DebouncingOnClickListener drops clicks that arrive too soon after one was just handled, so a
    // quick double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views with no click handler are looked up and cast in one step.
    target.productRv = Utils.findRequiredViewAsType(source, R.id.product_rv, "field 'productRv'", RecyclerView.class);
    target.inputEt = Utils.findRequiredViewAsType(source, R.id.input_et, "field 'inputEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.clear_ib, "field 'clearIb' and method 'onViewClicked'");
    target.clearIb = Utils.castView(view, R.id.clear_ib, "field 'clearIb'", ImageButton.class);
    clearIbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.selectedRv = Utils.findRequiredViewAsType(source, R.id.selected_rv, "field 'selectedRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.yesterday_tv, "field 'yesterdayTv' and method 'onViewClicked'");
    target.yesterdayTv = Utils.castView(view, R.id.yesterday_tv, "field 'yesterdayTv'", TextView.class);
    yesterdayTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_tv, "field 'clearTv' and method 'onViewClicked'");
    target.clearTv = Utils.castView(view, R.id.clear_tv, "field 'clearTv'", TextView.class);
    clearTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AiTodayMenuFragment target = this.target;
    if (target == null) {
      // Unbinding twice is an error rather than a no-op.
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared first, so the binding stops referencing the fragment before the fields are reset.
    this.target = null;

    target.backLl = null;
    target.productRv = null;
    target.inputEt = null;
    target.clearIb = null;
    target.selectedRv = null;
    target.yesterdayTv = null;
    target.clearTv = null;

    // The listeners are removed so the views stop calling into the fragment after unbinding.
    backLlView.setOnClickListener(null);
    backLlView = null;
    clearIbView.setOnClickListener(null);
    clearIbView = null;
    yesterdayTvView.setOnClickListener(null);
    yesterdayTvView = null;
    clearTvView.setOnClickListener(null);
    clearTvView = null;
  }
}
