/*
 * Connects PopupDiscardProduct's bound fields and its onClick handler to views in the inflated
 * layout. The constructor looks up each view by id, assigns the view fields, and sends clicks on
 * four views through DebouncingOnClickListener to target.onClick. unbind undoes this by clearing
 * the fields and removing the listeners. A second unbind throws an exception.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class PopupDiscardProduct_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is how a repeated unbind is detected.
   */
  private PopupDiscardProduct target;

  /**
   * The clickable views are kept so that unbind can remove their listeners.
   */
  private View backTvView;

  private View remarksLlView;

  private View submitLlView;

  private View productReasonLlView;

  @UiThread
  public PopupDiscardProduct_ViewBinding(final PopupDiscardProduct target, View source) {
    this.target = target;

    View view;
    target.product_ls = Utils.findRequiredViewAsType(source, R.id.product_ls, "field 'product_ls'", ListView.class);
    // back_tv is both a field and a click source, so it is found once and then cast for the field.
    view = Utils.findRequiredView(source, R.id.back_tv, "field 'back_tv' and method 'onClick'");
    target.back_tv = Utils.castView(view, R.id.back_tv, "field 'back_tv'", TextView.class);
    backTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.product_reason = Utils.findRequiredViewAsType(source, R.id.product_reason, "field 'product_reason'", TextView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
    target.remarks = Utils.findRequiredViewAsType(source, R.id.remarks, "field 'remarks'", TextView.class);
    // submit_ll is only a click source and has no matching field on the target.
    view = Utils.findRequiredView(source, R.id.submit_ll, "method 'onClick'");
    submitLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.product_reason_ll, "method 'onClick'");
    productReasonLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.remarks_ll, "method 'onClick'");
    remarksLlView = view;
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
    PopupDiscardProduct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.product_ls = null;
    target.back_tv = null;
    target.product_reason = null;
    target.total = null;
    target.remarks = null;

    // Removing the listeners drops the anonymous listeners, which hold the target.
    backTvView.setOnClickListener(null);
    backTvView = null;
    submitLlView.setOnClickListener(null);
    submitLlView = null;
    productReasonLlView.setOnClickListener(null);
    productReasonLlView = null;
    remarksLlView.setOnClickListener(null);
    remarksLlView = null;
  }
}
