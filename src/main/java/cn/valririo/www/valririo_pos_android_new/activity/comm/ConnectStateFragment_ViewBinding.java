/*
 * Wires a ConnectStateFragment's four view fields and sends clicks on the OK button and the close
 * button to its onClick. It keeps both clickable views so unbind can remove their listeners after
 * clearing the fields.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class ConnectStateFragment_ViewBinding implements Unbinder {
  private ConnectStateFragment target;

  /**
   * Held only so that unbind can remove the click listeners; the close button has no field on the
   * fragment.
   */
  private View okBtnView;

  private View closeIbView;

  @UiThread
  public ConnectStateFragment_ViewBinding(final ConnectStateFragment target, View source) {
    this.target = target;

    View view;
    target.msgTv = Utils.findRequiredViewAsType(source, R.id.msg_tv, "field 'msgTv'", TextView.class);
    // The view is found once and then cast, so the same view is stored in okBtn and also gets the
    // click listener.
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
    target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
    okBtnView = view;
    // The debouncing listener keeps a burst of rapid taps from calling onClick repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.deviceErrorIv = Utils.findRequiredViewAsType(source, R.id.device_error_iv, "field 'deviceErrorIv'", ImageView.class);
    target.disconnectIv = Utils.findRequiredViewAsType(source, R.id.disconnect_iv, "field 'disconnectIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.close_ib, "method 'onClick'");
    closeIbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConnectStateFragment target = this.target;
    // The target is cleared first, so unbind can succeed only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgTv = null;
    target.okBtn = null;
    target.deviceErrorIv = null;
    target.disconnectIv = null;

    // Removing the listeners stops taps from reaching a fragment whose views have been released.
    okBtnView.setOnClickListener(null);
    okBtnView = null;
    closeIbView.setOnClickListener(null);
    closeIbView = null;
  }
}
