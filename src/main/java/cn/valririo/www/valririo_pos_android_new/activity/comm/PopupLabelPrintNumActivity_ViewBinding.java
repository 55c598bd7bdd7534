/*
 * Binds PopupLabelPrintNumActivity's seven view fields to views in source and sends clicks on six
 * ids to its onClick. Five of the clickable views are also fields, so each is looked up once, cast
 * to its field type and given a listener. The close button is clickable only, and the two layouts
 * are fields only. unbind reverses all of this, and may be called once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class PopupLabelPrintNumActivity_ViewBinding implements Unbinder {
  private PopupLabelPrintNumActivity target;

  /**
   * Each clickable view is held here only so unbind can detach its listener.
   */
  private View viewFlowInNumTv;

  private View viewTotalNumTv;

  private View viewTvNum;

  private View viewCancelBtn;

  private View viewNextBtn;

  private View viewCloseIb;

  /**
   * Runs on the UI thread. A missing id, or a view of the wrong type, throws IllegalStateException
   * with the field or method named in the message.
   */
  @UiThread
  public PopupLabelPrintNumActivity_ViewBinding(final PopupLabelPrintNumActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView followed by castView uses a single lookup for both the field and the
    // listener; the description text names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.flow_in_num_tv, "field 'flowInNumTv' and method 'onClick'");
    target.flowInNumTv = Utils.castView(view, R.id.flow_in_num_tv, "field 'flowInNumTv'", TextView.class);
    viewFlowInNumTv = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until the main thread
    // runs its queued re-enable, so a double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.total_num_tv, "field 'totalNumTv' and method 'onClick'");
    target.totalNumTv = Utils.castView(view, R.id.total_num_tv, "field 'totalNumTv'", TextView.class);
    viewTotalNumTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_num, "field 'tvNum' and method 'onClick'");
    target.tvNum = Utils.castView(view, R.id.tv_num, "field 'tvNum'", TextView.class);
    viewTvNum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
    target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
    viewCancelBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_btn, "field 'nextBtn' and method 'onClick'");
    target.nextBtn = Utils.castView(view, R.id.next_btn, "field 'nextBtn'", Button.class);
    viewNextBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The two layouts are bound without listeners.
    target.remarkLl = Utils.findRequiredViewAsType(source, R.id.remark_ll, "field 'remarkLl'", LinearLayout.class);
    target.rootLl = Utils.findRequiredViewAsType(source, R.id.root_ll, "field 'rootLl'", LinearLayout.class);
    // close_ib has no field; its view is kept only so unbind can clear the listener.
    view = Utils.findRequiredView(source, R.id.close_ib, "method 'onClick'");
    viewCloseIb = view;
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
    PopupLabelPrintNumActivity target = this.target;
    // Throws on a second call, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releasing the field references means the activity no longer holds these views after
    // unbinding.
    target.flowInNumTv = null;
    target.totalNumTv = null;
    target.tvNum = null;
    target.cancelBtn = null;
    target.nextBtn = null;
    target.remarkLl = null;
    target.rootLl = null;

    // Detaching the listeners stops the views from calling back into the unbound activity.
    viewFlowInNumTv.setOnClickListener(null);
    viewFlowInNumTv = null;
    viewTotalNumTv.setOnClickListener(null);
    viewTotalNumTv = null;
    viewTvNum.setOnClickListener(null);
    viewTvNum = null;
    viewCancelBtn.setOnClickListener(null);
    viewCancelBtn = null;
    viewNextBtn.setOnClickListener(null);
    viewNextBtn = null;
    viewCloseIb.setOnClickListener(null);
    viewCloseIb = null;
  }
}
