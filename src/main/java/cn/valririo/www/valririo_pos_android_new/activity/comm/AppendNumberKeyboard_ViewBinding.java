/*
 * Connects AppendNumberKeyboard to the views of its layout under ButterKnife's Unbinder contract.
 * The constructor looks up each required view by id and stores it in the matching target field. It
 * then puts a debouncing click listener on the sixteen ids of the click array, each forwarding to
 * target.onClick. unbind reverses both steps and may run only once, leaving the target's view
 * fields null. The layout holding these ids must already exist when the binding is built, since
 * any missing id fails at once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.appcompat.widget.AppCompatImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * Binds the views of append_number_keyboard_new to AppendNumberKeyboard's fields and routes the clicks of its
 * @OnClick ids to target.onClick.
 */
public class AppendNumberKeyboard_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can clear it; null here marks the binding as released.
   */
  private AppendNumberKeyboard target;

  /**
   * Views that got a click listener, kept so unbind can remove each one.
   */
  private View[] clickViews;

  @UiThread
  public AppendNumberKeyboard_ViewBinding(final AppendNumberKeyboard target, View source) {
    this.target = target;
    // Each lookup throws if the id is missing from source; the quoted text names the field in that
    // error.
    target.num0 = Utils.findRequiredViewAsType(source, R.id.num_0, "field 'num0'", Button.class);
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
    target.numDot = Utils.findRequiredViewAsType(source, R.id.num_dot, "field 'numDot'", Button.class);
    target.num_fun_1 = Utils.findRequiredViewAsType(source, R.id.num_fun_1, "field 'num_fun_1'", Button.class);
    target.num_fun_2 = Utils.findRequiredViewAsType(source, R.id.num_fun_2, "field 'num_fun_2'", Button.class);
    target.numOk = Utils.findRequiredViewAsType(source, R.id.num_ok, "field 'numOk'", Button.class);
    // num_fun_cancel, fun_1_dv, fun_2_dv and free_active_iv are only stored as fields; none of
    // them is in the click array below.
    target.num_fun_cancel = Utils.findRequiredViewAsType(source, R.id.num_fun_cancel, "field 'num_fun_cancel'", Button.class);
    target.fun_1_dv = Utils.findRequiredView(source, R.id.fun_1_dv, "field 'fun_1_dv'");
    target.fun_2_dv = Utils.findRequiredView(source, R.id.fun_2_dv, "field 'fun_2_dv'");
    target.free_active_iv = Utils.findRequiredViewAsType(source, R.id.free_active_iv, "field 'free_active_iv'", AppCompatImageView.class);
    target.free_discount_ll = Utils.findRequiredViewAsType(source, R.id.free_discount_ll, "field 'free_discount_ll'", LinearLayout.class);
    // All sixteen listeners call the same target.onClick, which tells the keys apart by the view
    // passed in.
    int[] ids = {R.id.num_ok, R.id.num_dot, R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5, R.id.num_6, R.id.num_7, R.id.num_8, R.id.num_9, R.id.num_del, R.id.num_fun_1, R.id.num_fun_2, R.id.free_discount_ll};
    clickViews = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      clickViews[i] = Utils.findRequiredView(source, ids[i], "method 'onClick'");
      // The debouncing listener drops further clicks, on any view using this listener type, until
      // the main thread runs its posted re-enable, so a fast double tap counts once.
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
    AppendNumberKeyboard target = this.target;
    // A second unbind fails here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields below so any later call trips the check above.
    this.target = null;

    // Dropping the view references lets the views be freed while the target object lives on.
    target.num0 = null;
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
    target.numDot = null;
    target.num_fun_1 = null;
    target.num_fun_2 = null;
    target.numOk = null;
    target.num_fun_cancel = null;
    target.fun_1_dv = null;
    target.fun_2_dv = null;
    target.free_active_iv = null;
    target.free_discount_ll = null;
    // Removing the listeners breaks the link from each view back to target through its anonymous
    // listener.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
  }
}
