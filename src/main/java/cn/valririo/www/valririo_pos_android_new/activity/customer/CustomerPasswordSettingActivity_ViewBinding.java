/*
 * Connects CustomerPasswordSettingActivity to its layout. The constructor looks up the six dot
 * ImageViews by id into the activity's fields and routes clicks on close_ib to the activity's
 * onClick; unbind reverses both. Lookups use ButterKnife's required variants, so a missing view
 * fails at bind time with the field or method name in the message.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class CustomerPasswordSettingActivity_ViewBinding implements Unbinder {
  private CustomerPasswordSettingActivity target;

  /**
   * Kept only so that unbind can remove its click listener.
   */
  private View closeButtonView;

  @UiThread
  public CustomerPasswordSettingActivity_ViewBinding(final CustomerPasswordSettingActivity target,
      View source) {
    this.target = target;

    View view;
    target.password0 = Utils.findRequiredViewAsType(source, R.id.password0, "field 'password0'", ImageView.class);
    target.password1 = Utils.findRequiredViewAsType(source, R.id.password1, "field 'password1'", ImageView.class);
    target.password2 = Utils.findRequiredViewAsType(source, R.id.password2, "field 'password2'", ImageView.class);
    target.password3 = Utils.findRequiredViewAsType(source, R.id.password3, "field 'password3'", ImageView.class);
    target.password4 = Utils.findRequiredViewAsType(source, R.id.password4, "field 'password4'", ImageView.class);
    target.password5 = Utils.findRequiredViewAsType(source, R.id.password5, "field 'password5'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.close_ib, "method 'onClick'");
    closeButtonView = view;
    // The debouncing listener ignores rapid repeat clicks, so a double tap on close reaches
    // onClick once.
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
    CustomerPasswordSettingActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields and the listener drops the references to the activity's views after
    // unbind.
    target.password0 = null;
    target.password1 = null;
    target.password2 = null;
    target.password3 = null;
    target.password4 = null;
    target.password5 = null;

    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
