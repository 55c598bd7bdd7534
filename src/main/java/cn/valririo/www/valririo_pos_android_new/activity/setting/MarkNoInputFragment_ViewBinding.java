/*
 * Binds a fragment's title label, number input and cancel and OK buttons from an inflated view,
 * and sends clicks on both buttons to the fragment's one onViewClicked handler through debounced
 * listeners. The constructor must finish before the fragment reads those fields. unbind undoes the
 * binding once: it clears the fields, detaches the listeners and throws if called again.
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

public class MarkNoInputFragment_ViewBinding implements Unbinder {
  private MarkNoInputFragment target;

  /**
   * These keep the button views apart from the target's fields so that unbind can still reach them
   * to remove their listeners after the fields are nulled.
   */
  private View cancelView;
  private View okView;

  @UiThread
  public MarkNoInputFragment_ViewBinding(final MarkNoInputFragment target, View source) {
    this.target = target;

    target.markNoDescTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'markNoDescTv'", TextView.class);
    target.markNoEt = Utils.findRequiredViewAsType(source, R.id.markno_et, "field 'markNoEt'", EditText.class);
    View view;
    // findRequiredView fails with the quoted description if the layout lacks this id. Both buttons
    // call the same onViewClicked, so that handler has to tell them apart by the id of the view it
    // receives.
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
    MarkNoInputFragment target = this.target;
    // Setting target to null right after this check makes unbind single-use: a second call finds
    // null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.markNoDescTv = null;
    target.markNoEt = null;
    target.cancelBtn = null;
    target.okBtn = null;

    // Removing the listeners drops the anonymous classes, which hold the captured fragment.
    cancelView.setOnClickListener(null);
    cancelView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
