/*
 * Binds VerificationSettingFragment's close button, title layout and two checkboxes by id. Clicks
 * on close_ib go through a debouncing listener to target.onClick, while the other three views are
 * only assigned. unbind nulls those fields and detaches the one listener, and it throws if called
 * again after target has been cleared.
 */
package cn.valririo.www.valririo_pos_android_new.activity.verification;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class VerificationSettingFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. A null value marks the binding as already released.
   */
  private VerificationSettingFragment target;

  private View closeIbView;

  @UiThread
  public VerificationSettingFragment_ViewBinding(final VerificationSettingFragment target,
      View source) {
    this.target = target;

    View view;
    // close_ib is looked up untyped so that the same view serves the field cast, the listener and
    // closeIbView.
    view = Utils.findRequiredView(source, R.id.close_ib, "field 'closeIb' and method 'onClick'");
    target.closeIb = Utils.castView(view, R.id.close_ib, "field 'closeIb'", ImageButton.class);
    closeIbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.titleRl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'titleRl'", RelativeLayout.class);
    target.weborderAutoVerificationCb = Utils.findRequiredViewAsType(source, R.id.weborder_auto_verification_cb, "field 'weborderAutoVerificationCb'", CheckBox.class);
    target.verificationDefaultCb = Utils.findRequiredViewAsType(source, R.id.verification_default_cb, "field 'verificationDefaultCb'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VerificationSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeIb = null;
    target.titleRl = null;
    target.weborderAutoVerificationCb = null;
    target.verificationDefaultCb = null;

    // Removing the listener drops the anonymous class that captured target, so the button no
    // longer keeps the fragment reachable.
    closeIbView.setOnClickListener(null);
    closeIbView = null;
  }
}
