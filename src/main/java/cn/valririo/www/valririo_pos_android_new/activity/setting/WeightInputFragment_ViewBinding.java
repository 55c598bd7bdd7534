/*
 * Attaches a WeightInputFragment to its layout. The caption, text field and both buttons are
 * looked up as required views, and each button gets its own debouncing listener that forwards the
 * click to onViewClicked. unbind nulls the four fields, detaches both listeners and drops the
 * target, so it may run only once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class WeightInputFragment_ViewBinding implements Unbinder {
  private WeightInputFragment target;

  /**
   * The button views are held here so unbind can remove their listeners independently of the
   * target's fields.
   */
  private View cancelBtnView;

  private View okBtnView;

  @UiThread
  public WeightInputFragment_ViewBinding(final WeightInputFragment target, View source) {
    this.target = target;

    target.markNoDescTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'markNoDescTv'", TextView.class);
    target.markNoEt = Utils.findRequiredViewAsType(source, R.id.markno_et, "field 'markNoEt'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onViewClicked'");
    target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Both listeners call the same method; onViewClicked tells the buttons apart by view id.
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onViewClicked'");
    target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
    okBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WeightInputFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.markNoDescTv = null;
    target.markNoEt = null;
    target.cancelBtn = null;
    target.okBtn = null;

    // Detaching the listeners stops a late click from reaching a fragment whose fields are already
    // null.
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    okBtnView.setOnClickListener(null);
    okBtnView = null;
  }
}
