/*
 * A DialogOperateTip gets its four view fields from the source view, and the binding keeps the
 * target until unbind reverses the work. Construction is marked for the UI thread and fails if any
 * of the four ids is absent or has the wrong view type. unbind may run once; a second call throws.
 */
package cn.valririo.www.valririo_pos_android_new.kds;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * Binds the views of dialog_operate_tip to DialogOperateTip's fields and routes both button clicks
 * to target.onClick.
 */
public class DialogOperateTip_ViewBinding implements Unbinder {
  private DialogOperateTip target;

  @UiThread
  public DialogOperateTip_ViewBinding(final DialogOperateTip target, View source) {
    this.target = target;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.infoTv = Utils.findRequiredViewAsType(source, R.id.info_tv, "field 'infoTv'", TextView.class);
    target.cancelBtn = Utils.findRequiredViewAsType(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'", Button.class);
    target.commitBtn = Utils.findRequiredViewAsType(source, R.id.commit_btn, "field 'commitBtn' and method 'onClick'", Button.class);
    // Both buttons get a debouncing listener, so rapid repeated taps reach onClick once; the view
    // passed to onClick is the button that was tapped.
    for (View view : new View[]{target.cancelBtn, target.commitBtn}) {
      view.setOnClickListener(new DebouncingOnClickListener() {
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
    DialogOperateTip target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the stored target first makes a second unbind hit the check above. Listeners are
    // removed before the fields are nulled because they are reached through those fields.
    this.target = null;
    target.cancelBtn.setOnClickListener(null);
    target.commitBtn.setOnClickListener(null);
    target.titleTv = null;
    target.infoTv = null;
    target.cancelBtn = null;
    target.commitBtn = null;
  }
}
