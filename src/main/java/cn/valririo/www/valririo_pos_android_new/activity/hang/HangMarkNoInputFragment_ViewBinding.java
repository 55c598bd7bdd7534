/*
 * Binds the views of HangMarkNoInputFragment's layout into the fragment's fields and sends clicks
 * on ok_btn, guider_ll and close_ib to the fragment's single onClick method. The constructor looks
 * each view up by id in source and stores it on the target. For each clickable view it also keeps
 * the raw View in a private field, so that unbind can detach its listener later. unbind may run
 * only once. After it, every bound field on the fragment is null and none of the three listeners
 * still refers to the fragment.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;

import com.andreabaccega.widget.FormEditText;

public class HangMarkNoInputFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value means the bindings were already cleared.
   */
  private HangMarkNoInputFragment target;

  /**
   * Kept because the listener set on this view captures target, and unbind clears that listener
   * through this reference.
   */
  private View okBtnView;

  private View guiderLlView;

  /**
   * close_ib has no field on the fragment, so this is the only reference through which its
   * listener can be removed.
   */
  private View closeIbView;

  @UiThread
  public HangMarkNoInputFragment_ViewBinding(final HangMarkNoInputFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from source or the view is not of the given
    // class; the quoted text names the member in that error.
    target.checkbox_ll = Utils.findRequiredViewAsType(source, R.id.checkbox_ll, "field 'checkbox_ll'", LinearLayout.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    target.markNoEt = Utils.findRequiredViewAsType(source, R.id.mark_no_et, "field 'markNoEt'", FormEditText.class);
    target.markNoLl = Utils.findRequiredViewAsType(source, R.id.mark_no_ll, "field 'markNoLl'", LinearLayout.class);
    target.remarkEt = Utils.findRequiredViewAsType(source, R.id.remark_et, "field 'remarkEt'", EditText.class);
    target.rootRl = Utils.findRequiredViewAsType(source, R.id.root_rl, "field 'rootRl'", LinearLayout.class);
    target.title_rl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'title_rl'", ValririoDialogTitleBar.class);
    target.remarkLl = Utils.findRequiredViewAsType(source, R.id.remark_ll, "field 'remarkLl'", LinearLayout.class);
    View view;
    // Found as a plain View first, so the same instance can be cast into okBtn and also kept in
    // okBtnView for unbinding.
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
    target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
    okBtnView = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled, so a fast double tap on OK reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All three clickable views share onClick, so the fragment has to tell them apart by v's
        // id.
        target.onClick(v);
      }
    });
    target.funLl = Utils.findRequiredViewAsType(source, R.id.fun_ll, "field 'funLl'", LinearLayout.class);
    target.remarkDv = Utils.findRequiredView(source, R.id.remark_dv, "field 'remarkDv'");
    target.markNoDv = Utils.findRequiredView(source, R.id.mark_no_dv, "field 'markNoDv'");
    target.guiderDv = Utils.findRequiredView(source, R.id.guider_dv, "field 'guiderDv'");
    view = Utils.findRequiredView(source, R.id.guider_ll, "field 'guiderLl' and method 'onClick'");
    target.guiderLl = Utils.castView(view, R.id.guider_ll, "field 'guiderLl'", LinearLayout.class);
    guiderLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.guiderTv = Utils.findRequiredViewAsType(source, R.id.guider_tv, "field 'guiderTv'", TextView.class);
    target.guiderStrTv = Utils.findRequiredViewAsType(source, R.id.guider_str_tv, "field 'guiderStrTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close_ib, "method 'onClick'");
    closeIbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HangMarkNoInputFragment target = this.target;
    // A second call fails fast instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding no longer holds the fragment even if a later step
    // throws.
    this.target = null;

    target.checkbox_ll = null;
    target.checkbox = null;
    target.markNoEt = null;
    target.markNoLl = null;
    target.remarkEt = null;
    target.rootRl = null;
    target.title_rl = null;
    target.remarkLl = null;
    target.okBtn = null;
    target.funLl = null;
    target.remarkDv = null;
    target.markNoDv = null;
    target.guiderDv = null;
    target.guiderLl = null;
    target.guiderTv = null;
    target.guiderStrTv = null;

    // Removing the listeners drops each view's hold on the captured target, so a view that
    // outlives the fragment does not keep it reachable.
    okBtnView.setOnClickListener(null);
    okBtnView = null;
    guiderLlView.setOnClickListener(null);
    guiderLlView = null;
    closeIbView.setOnClickListener(null);
    closeIbView = null;
  }
}
