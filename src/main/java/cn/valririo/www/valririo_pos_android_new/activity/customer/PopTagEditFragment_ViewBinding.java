/*
 * Binds a PopTagEditFragment to the views under a source view. The constructor looks up the tag
 * grid and the cancel and ok buttons, stores them in the fragment's fields, and routes clicks on
 * cancel, ok and the close button to the fragment's onClick through debouncing listeners. unbind
 * undoes this: it nulls the fragment's fields and detaches every listener. It works once per
 * binding, and a second call throws IllegalStateException.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class PopTagEditFragment_ViewBinding implements Unbinder {
  private PopTagEditFragment target;

  private View cancelBtnView;

  private View okBtnView;

  /**
   * Kept only so unbind can detach its listener, because the fragment has no field for the close
   * button.
   */
  private View closeIbView;

  @UiThread
  public PopTagEditFragment_ViewBinding(final PopTagEditFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception naming the field when the id is missing or has the
    // wrong type, so the layout must contain all four ids.
    target.tagGv = Utils.findRequiredViewAsType(source, R.id.tag_gv, "field 'tagGv'", GridView.class);
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
    target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
    target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
    okBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The close button is looked up only to attach the click listener; no fragment field receives
    // it.
    view = Utils.findRequiredView(source, R.id.close_ib, "method 'onClick'");
    closeIbView = view;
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
    PopTagEditFragment target = this.target;
    // this.target is cleared right after this check, so any repeated call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tagGv = null;
    target.cancelBtn = null;
    target.okBtn = null;

    // Listeners are removed before the view references are dropped so the views no longer call
    // back into a released fragment.
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    okBtnView.setOnClickListener(null);
    okBtnView = null;
    closeIbView.setOnClickListener(null);
    closeIbView = null;
  }
}
