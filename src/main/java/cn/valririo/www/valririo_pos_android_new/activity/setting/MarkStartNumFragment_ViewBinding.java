/*
 * Binds a fragment's title label, number input and cancel and OK buttons from the given view. Both
 * buttons route clicks through debounced listeners to the fragment's single onViewClicked method.
 * The binding must be built before the fragment touches these fields. unbind reverses it exactly
 * once: it nulls the fields, removes the listeners and throws on any second call.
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

public class MarkStartNumFragment_ViewBinding implements Unbinder {
  private MarkStartNumFragment target;

  /**
   * The button views are held here, apart from the fragment's fields, because unbind needs them to
   * remove the listeners after those fields are cleared.
   */
  private View cancelView;
  private View okView;

  @UiThread
  public MarkStartNumFragment_ViewBinding(final MarkStartNumFragment target, View source) {
    this.target = target;

    target.markNoDescTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'markNoDescTv'", TextView.class);
    target.markNoEt = Utils.findRequiredViewAsType(source, R.id.markno_et, "field 'markNoEt'", EditText.class);
    View view;
    // A required lookup fails with the quoted description when the id is missing. Cancel and OK
    // share onViewClicked, so the handler has to check the clicked view's id.
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onViewClicked'");
    target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onViewClicked'");
    target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MarkStartNumFragment target = this.target;
    // target is nulled at once, so a repeat unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.markNoDescTv = null;
    target.markNoEt = null;
    target.cancelBtn = null;
    target.okBtn = null;

    // Detaching the listeners releases their captured reference to the fragment.
    cancelView.setOnClickListener(null);
    cancelView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
