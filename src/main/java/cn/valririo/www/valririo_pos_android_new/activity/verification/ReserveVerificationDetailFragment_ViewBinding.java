/*
 * Connects a ReserveVerificationDetailFragment's view fields and click handling to the views
 * inside a given root view, and later undoes that connection. The constructor looks up each
 * required view by resource id and stores it in the fragment's matching field. Clicks on the
 * confirm, frame and close views go to the fragment's single onClick through debouncing listeners.
 * unbind may run once: it nulls the fragment's fields and detaches the three listeners.
 */
package cn.valririo.www.valririo_pos_android_new.activity.verification;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class ReserveVerificationDetailFragment_ViewBinding implements Unbinder {
  private ReserveVerificationDetailFragment target;

  /**
   * The three clickable views are kept here so unbind can detach their listeners; close_ib has no
   * field on the fragment, so closeView is the only reference to it.
   */
  private View confirmView;

  private View framView;

  private View closeView;

  @UiThread
  public ReserveVerificationDetailFragment_ViewBinding(final ReserveVerificationDetailFragment target,
      View source) {
    this.target = target;

    target.orderTimeTv = Utils.findRequiredViewAsType(source, R.id.order_time_tv, "field 'orderTimeTv'", TextView.class);
    target.orderContentTv = Utils.findRequiredViewAsType(source, R.id.order_content_tv, "field 'orderContentTv'", TextView.class);
    // The description string names the field and method, and is used in the error raised when the
    // id is missing from the layout.
    View view = Utils.findRequiredView(source, R.id.confirm_tv, "field 'confirmTv' and method 'onClick'");
    target.confirmTv = Utils.castView(view, R.id.confirm_tv, "field 'confirmTv'", TextView.class);
    confirmView = view;
    // Repeated clicks that arrive before the previous click has been processed are dropped, so a
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.orderDayseq = Utils.findRequiredViewAsType(source, R.id.order_dayseq, "field 'orderDayseq'", TextView.class);
    target.contentLl = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'contentLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.fram_fl, "field 'framFl' and method 'onClick'");
    target.framFl = Utils.castView(view, R.id.fram_fl, "field 'framFl'", FrameLayout.class);
    framView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.reprint_btn = Utils.findRequiredViewAsType(source, R.id.reprint_btn, "field 'reprint_btn'", Button.class);
    target.reservation_time_tv = Utils.findRequiredViewAsType(source, R.id.reservation_time_tv, "field 'reservation_time_tv'", TextView.class);
    target.meal_tv = Utils.findRequiredViewAsType(source, R.id.meal_tv, "field 'meal_tv'", TextView.class);
    target.orderLv = Utils.findRequiredViewAsType(source, R.id.orderLv, "field 'orderLv'", ListView.class);
    view = Utils.findRequiredView(source, R.id.close_ib, "method 'onClick'");
    closeView = view;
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
    ReserveVerificationDetailFragment target = this.target;
    // Clearing target first makes a second unbind fail here instead of touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orderTimeTv = null;
    target.orderContentTv = null;
    target.confirmTv = null;
    target.orderDayseq = null;
    target.contentLl = null;
    target.framFl = null;
    target.reprint_btn = null;
    target.reservation_time_tv = null;
    target.meal_tv = null;
    target.orderLv = null;

    // Removing the listeners drops the anonymous classes that still point at the fragment through
    // the captured target.
    confirmView.setOnClickListener(null);
    confirmView = null;
    framView.setOnClickListener(null);
    framView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
