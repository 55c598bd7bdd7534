/*
 * Binds the remark popup's views by id and forwards clicks on the cancel, OK, date-label and close
 * views to its onClick through ButterKnife DebouncingOnClickListeners, which drop rapid repeat
 * clicks. The constructor fills the target's fields, and unbind nulls them and detaches every
 * listener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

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

public class PopupProductRequestRemark_ViewBinding implements Unbinder {
  private PopupProductRequestRemark target;

  /**
   * The cancel_btn view is stored under the saveBtn name, matching the field it is bound to in the
   * popup.
   */
  private View saveBtnView;

  private View okBtnView;

  private View deliveryDateTvView;

  private View arriveDateTvView;

  /**
   * close_ib has no field in the popup, so its view is kept here only to detach its listener in
   * unbind.
   */
  private View closeIbView;

  @UiThread
  public PopupProductRequestRemark_ViewBinding(PopupProductRequestRemark target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with the quoted field description if the layout lacks the id or
    // the view has another type.
    target.remarkEt = Utils.findRequiredViewAsType(source, R.id.remark_et, "field 'remarkEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'saveBtn' and method 'onClick'");
    target.saveBtn = Utils.castView(view, R.id.cancel_btn, "field 'saveBtn'", Button.class);
    saveBtnView = view;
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
    target.printCb = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'printCb'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.delivery_date_tv, "field 'deliveryDateTv' and method 'onClick'");
    target.deliveryDateTv = Utils.castView(view, R.id.delivery_date_tv, "field 'deliveryDateTv'", TextView.class);
    deliveryDateTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.arrive_date_tv, "field 'arriveDateTv' and method 'onClick'");
    target.arriveDateTv = Utils.castView(view, R.id.arrive_date_tv, "field 'arriveDateTv'", TextView.class);
    arriveDateTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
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
    PopupProductRequestRemark target = this.target;
    // A second call throws, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.remarkEt = null;
    target.saveBtn = null;
    target.okBtn = null;
    target.rootRl = null;
    target.printCb = null;
    target.deliveryDateTv = null;
    target.arriveDateTv = null;

    // Listeners are removed so the views stop referring back to the popup.
    saveBtnView.setOnClickListener(null);
    saveBtnView = null;
    okBtnView.setOnClickListener(null);
    okBtnView = null;
    deliveryDateTvView.setOnClickListener(null);
    deliveryDateTvView = null;
    arriveDateTvView.setOnClickListener(null);
    arriveDateTvView = null;
    closeIbView.setOnClickListener(null);
    closeIbView = null;
  }
}
