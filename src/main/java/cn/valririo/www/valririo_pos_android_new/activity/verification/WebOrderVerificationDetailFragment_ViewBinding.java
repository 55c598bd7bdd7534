/*
 * Looks up the detail fragment's order and customer text views and its clickable views by id, and
 * stores each one on the target. The clickable ones also get debouncing listeners, and their raw
 * views are kept here so unbind can detach them. close_ib is the one clickable view with no
 * fragment field, so only its listener and closeIbView refer to it. unbind nulls the target's
 * fields and then the listeners, and a repeat call throws.
 */
package cn.valririo.www.valririo_pos_android_new.activity.verification;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * Binds the detail views to WebOrderVerificationDetailFragment fields. Clicks on confirm_ll,
 * fram_fl, reprint_btn and close_ib all go to target.onClick.
 */
public class WebOrderVerificationDetailFragment_ViewBinding implements Unbinder {
  /**
   * Released by unbind. Holding null afterwards is what makes a second unbind throw.
   */
  private WebOrderVerificationDetailFragment target;

  private View confirmLlView;

  private View framFlView;

  private View closeIbView;

  private View reprintBtnView;

  @UiThread
  public WebOrderVerificationDetailFragment_ViewBinding(final WebOrderVerificationDetailFragment target,
      View source) {
    this.target = target;

    View view;
    // The time, content, day-sequence, amount, payment and customer views are plain lookups. A
    // missing id, or a widget that is not a TextView under that id, throws during binding.
    target.orderTimeTv = Utils.findRequiredViewAsType(source, R.id.order_time_tv, "field 'orderTimeTv'", TextView.class);
    target.orderContentTv = Utils.findRequiredViewAsType(source, R.id.order_content_tv, "field 'orderContentTv'", TextView.class);
    // The description strings name the fields as the fragment declares them, confirm_ll and
    // reprint_btn included, and they appear in the exception message if the lookup fails.
    view = Utils.findRequiredView(source, R.id.confirm_ll, "field 'confirm_ll' and method 'onClick'");
    target.confirm_ll = Utils.castView(view, R.id.confirm_ll, "field 'confirm_ll'", LinearLayout.class);
    confirmLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.confirmTv = Utils.findRequiredViewAsType(source, R.id.confirm_tv, "field 'confirmTv'", TextView.class);
    target.orderDayseq = Utils.findRequiredViewAsType(source, R.id.order_dayseq, "field 'orderDayseq'", TextView.class);
    // Here contentLl is cast to LinearLayout, unlike the FrameLayout bound under the same id in
    // VerificationFragment_ViewBinding. Each binding only searches its own source view.
    target.contentLl = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'contentLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.fram_fl, "field 'framFl' and method 'onClick'");
    target.framFl = Utils.castView(view, R.id.fram_fl, "field 'framFl'", FrameLayout.class);
    framFlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.money_tv = Utils.findRequiredViewAsType(source, R.id.money_tv, "field 'money_tv'", TextView.class);
    target.payStateTv = Utils.findRequiredViewAsType(source, R.id.pay_state_tv, "field 'payStateTv'", TextView.class);
    target.payTypeTv = Utils.findRequiredViewAsType(source, R.id.pay_type_tv, "field 'payTypeTv'", TextView.class);
    target.customerNameTv = Utils.findRequiredViewAsType(source, R.id.customer_name_tv, "field 'customerNameTv'", TextView.class);
    target.customerTelTv = Utils.findRequiredViewAsType(source, R.id.customer_tel_tv, "field 'customerTelTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.reprint_btn, "field 'reprint_btn' and method 'onClick'");
    target.reprint_btn = Utils.castView(view, R.id.reprint_btn, "field 'reprint_btn'", Button.class);
    reprintBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The description names only the method, since this fragment has no closeIb field to fill.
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
    // Copying target to a local first lets the method clear this.target early and still null the
    // fragment's fields.
    WebOrderVerificationDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orderTimeTv = null;
    target.orderContentTv = null;
    target.confirm_ll = null;
    target.confirmTv = null;
    target.orderDayseq = null;
    target.contentLl = null;
    target.framFl = null;
    target.money_tv = null;
    target.payStateTv = null;
    target.payTypeTv = null;
    target.customerNameTv = null;
    target.customerTelTv = null;
    target.reprint_btn = null;

    // Clearing the four listeners drops the anonymous classes that hold target, so the views no
    // longer keep the fragment reachable.
    confirmLlView.setOnClickListener(null);
    confirmLlView = null;
    framFlView.setOnClickListener(null);
    framFlView = null;
    closeIbView.setOnClickListener(null);
    closeIbView = null;
    reprintBtnView.setOnClickListener(null);
    reprintBtnView = null;
  }
}
