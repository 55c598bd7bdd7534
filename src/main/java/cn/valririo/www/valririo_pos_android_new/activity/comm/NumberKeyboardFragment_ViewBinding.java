/*
 * Connects NumberKeyboardFragment to the views of its layout under ButterKnife's Unbinder
 * contract. Each required id is looked up and stored in a target field, and fifteen ids get a
 * debouncing listener that forwards to target.onClick. unbind clears the fields and listeners and
 * may be called only once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * Binds the views of number_keyboard to NumberKeyboardFragment's fields and routes the clicks of
 * its @OnClick ids to target.onClick.
 */
public class NumberKeyboardFragment_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can clear it; null here marks the binding as released.
   */
  private NumberKeyboardFragment target;

  /**
   * Views that got a click listener, kept so unbind can remove each one.
   */
  private View[] clickViews;

  @UiThread
  public NumberKeyboardFragment_ViewBinding(final NumberKeyboardFragment target, View source) {
    this.target = target;
    // Each lookup throws if the id is missing from source; the quoted text names the field in that
    // error.
    target.systemKeyboardBtn = Utils.findRequiredViewAsType(source, R.id.system_keyboard_btn, "field 'systemKeyboardBtn'", Button.class);
    target.num00 = Utils.findRequiredViewAsType(source, R.id.num_00, "field 'num00'", Button.class);
    target.num0 = Utils.findRequiredViewAsType(source, R.id.num_0, "field 'num0'", Button.class);
    target.numDot = Utils.findRequiredViewAsType(source, R.id.num_dot, "field 'numDot'", Button.class);
    target.num1 = Utils.findRequiredViewAsType(source, R.id.num_1, "field 'num1'", Button.class);
    target.num2 = Utils.findRequiredViewAsType(source, R.id.num_2, "field 'num2'", Button.class);
    target.num3 = Utils.findRequiredViewAsType(source, R.id.num_3, "field 'num3'", Button.class);
    target.num4 = Utils.findRequiredViewAsType(source, R.id.num_4, "field 'num4'", Button.class);
    target.num5 = Utils.findRequiredViewAsType(source, R.id.num_5, "field 'num5'", Button.class);
    target.num6 = Utils.findRequiredViewAsType(source, R.id.num_6, "field 'num6'", Button.class);
    target.num7 = Utils.findRequiredViewAsType(source, R.id.num_7, "field 'num7'", Button.class);
    target.num8 = Utils.findRequiredViewAsType(source, R.id.num_8, "field 'num8'", Button.class);
    target.num9 = Utils.findRequiredViewAsType(source, R.id.num_9, "field 'num9'", Button.class);
    target.numDel = Utils.findRequiredViewAsType(source, R.id.num_del, "field 'numDel'", ImageButton.class);
    target.okBtn = Utils.findRequiredViewAsType(source, R.id.ok_btn, "field 'okBtn'", Button.class);
    // systemKeyboardLl is only stored; its button system_keyboard_btn is the one that receives
    // clicks.
    target.systemKeyboardLl = Utils.findRequiredViewAsType(source, R.id.system_keyboard_ll, "field 'systemKeyboardLl'", LinearLayout.class);
    // The order of ids carries no meaning, since every listener only forwards its view to
    // target.onClick.
    int[] ids = {R.id.num_00, R.id.num_7, R.id.num_4, R.id.num_0, R.id.num_8, R.id.num_5, R.id.num_1, R.id.num_dot, R.id.num_9, R.id.num_6, R.id.num_2, R.id.ok_btn, R.id.num_3, R.id.num_del, R.id.system_keyboard_btn};
    clickViews = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      clickViews[i] = Utils.findRequiredView(source, ids[i], "method 'onClick'");
      // The debouncing listener drops further clicks, on any view using this listener type, until
      // the main thread runs its posted re-enable.
      clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    NumberKeyboardFragment target = this.target;
    // A second unbind fails here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.systemKeyboardBtn = null;
    target.num00 = null;
    target.num0 = null;
    target.numDot = null;
    target.num1 = null;
    target.num2 = null;
    target.num3 = null;
    target.num4 = null;
    target.num5 = null;
    target.num6 = null;
    target.num7 = null;
    target.num8 = null;
    target.num9 = null;
    target.numDel = null;
    target.okBtn = null;
    target.systemKeyboardLl = null;
    // Removing the listeners breaks the link from each view back to target through its anonymous
    // listener.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
  }
}
