/*
 * Connects PopupSyncFlowRefuseRemark to its inflated layout. The constructor looks up the remark
 * field, buttons and root layout by id, assigns them to the fragment, and forwards clicks on
 * cancel, ok and close to target.onClick through debouncing listeners. unbind clears those fields
 * and detaches the listeners. It must be called exactly once, since a second call throws.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class PopupSyncFlowRefuseRemark_ViewBinding implements Unbinder {
  private PopupSyncFlowRefuseRemark target;

  private View cancelBtnView;

  private View okBtnView;

  /**
   * close has no field on the fragment; this reference exists only so unbind can remove its
   * listener.
   */
  private View closeIbView;

  @UiThread
  public PopupSyncFlowRefuseRemark_ViewBinding(final PopupSyncFlowRefuseRemark target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the layout lacks the id. The quoted text names the field or
    // method in that error.
    target.remarkEt = Utils.findRequiredViewAsType(source, R.id.remark_et, "field 'remarkEt'", EditText.class);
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
    target.rootRl = Utils.findRequiredViewAsType(source, R.id.root_rl, "field 'rootRl'", LinearLayout.class);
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
    PopupSyncFlowRefuseRemark target = this.target;
    // target is nulled first, which is how a repeated unbind is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.remarkEt = null;
    target.cancelBtn = null;
    target.okBtn = null;
    target.rootRl = null;

    // The listeners are detached so the views no longer call back into the fragment after its
    // bindings are cleared.
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    okBtnView.setOnClickListener(null);
    okBtnView = null;
    closeIbView.setOnClickListener(null);
    closeIbView = null;
  }
}
