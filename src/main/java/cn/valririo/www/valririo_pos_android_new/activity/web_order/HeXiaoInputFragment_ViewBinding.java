/*
 * Connects HeXiaoInputFragment to its inflated layout. The constructor finds each view by id
 * inside source, assigns the cameraIb and inputEt fields, and gives four views a
 * DebouncingOnClickListener that forwards to target.onClick. The view references are kept only so
 * unbind can remove those listeners. unbind clears everything and refuses a second call.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class HeXiaoInputFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private HeXiaoInputFragment target;

  /**
   * These four references exist only so unbind can detach the click listeners.
   */
  private View cameraView;

  private View closeView;

  private View clearView;

  private View confirmView;

  @UiThread
  public HeXiaoInputFragment_ViewBinding(final HeXiaoInputFragment target, View source) {
    this.target = target;

    View view;
    // A missing id makes findRequiredView throw, using the description text in the message.
    // castView then checks the found view is an ImageButton.
    view = Utils.findRequiredView(source, R.id.camera_ib, "field 'cameraIb' and method 'onClick'");
    target.cameraIb = Utils.castView(view, R.id.camera_ib, "field 'cameraIb'", ImageButton.class);
    cameraView = view;
    // The debouncing listener drops rapid repeat taps, so onClick runs once per quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // inputEt is only bound as a field and gets no click listener.
    target.inputEt = Utils.findRequiredViewAsType(source, R.id.input_et, "field 'inputEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.close_ib, "method 'onClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_clear_ib, "method 'onClick'");
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'onClick'");
    confirmView = view;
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
    HeXiaoInputFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cameraIb = null;
    target.inputEt = null;

    // Each listener holds target, so it must be removed from its view to drop that reference.
    cameraView.setOnClickListener(null);
    cameraView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    clearView.setOnClickListener(null);
    clearView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
