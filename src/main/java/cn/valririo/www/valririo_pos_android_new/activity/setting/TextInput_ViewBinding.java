/*
 * Wires a TextInput to its layout. The text field and OK button are looked up as required views,
 * and the button's clicks go through a debouncing listener to the target's onClick. unbind nulls
 * both fields and detaches that listener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class TextInput_ViewBinding implements Unbinder {
  private TextInput target;

  /**
   * Kept apart from target.okBtn so unbind can still remove the click listener after the target
   * reference is dropped.
   */
  private View okBtnView;

  @UiThread
  public TextInput_ViewBinding(final TextInput target, View source) {
    this.target = target;

    target.textEt = Utils.findRequiredViewAsType(source, R.id.text_et, "field 'textEt'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
    target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
    okBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TextInput target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textEt = null;
    target.okBtn = null;

    okBtnView.setOnClickListener(null);
    okBtnView = null;
  }
}
