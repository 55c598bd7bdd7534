/*
 * Connects UpdateDialog's view fields to views in its inflated layout and sends clicks on the
 * cancel and ok buttons to UpdateDialog.onClick. The constructor fills every bound field and keeps
 * both clickable views, so unbind can later detach their listeners. unbind clears the target
 * first, so it works once and throws IllegalStateException on any later call.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class UpdateDialog_ViewBinding implements Unbinder {
  private UpdateDialog target;

  private View cancelBtnView;

  private View okBtnView;

  @UiThread
  public UpdateDialog_ViewBinding(final UpdateDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException if the id is absent from the layout or
    // the view is not the expected class, naming the field in the message.
    target.updateTv = Utils.findRequiredViewAsType(source, R.id.update_tv, "field 'updateTv'", TextView.class);
    View view;
    // The view is fetched untyped first, because the same reference is both cast into the field
    // and kept for removing its listener in unbind.
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
    target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
    cancelBtnView = view;
            // DebouncingOnClickListener filters rapid repeated clicks, so a quick double tap
            // reaches onClick once instead of dismissing and notifying twice.
            view.setOnClickListener(new DebouncingOnClickListener() {
              @Override
              public void doClick(View p0) {
                target.onClick(p0);
              }
            });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.btnTv = Utils.findRequiredViewAsType(source, R.id.btn_tv, "field 'btnTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
    target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", RelativeLayout.class);
    okBtnView = view;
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
    UpdateDialog target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling the target before clearing fields makes a repeated unbind hit the guard above
    // instead of clearing views twice.
    this.target = null;

    target.updateTv = null;
    target.cancelBtn = null;
    target.progressBar = null;
    target.btnTv = null;
    target.okBtn = null;

    // Removing the listeners drops the anonymous classes' reference to the dialog, which would
    // otherwise outlive the binding.
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    okBtnView.setOnClickListener(null);
    okBtnView = null;
  }
}
