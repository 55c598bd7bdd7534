/*
 * Connects the views of BlindHandoverDialogFragment's layout to that fragment and releases them
 * again. The constructor looks up the three TextViews into the target's fields. It gives each of
 * fourteen keypad, OK and close views a DebouncingOnClickListener that forwards to target.onClick,
 * so the single switch in onClick receives every key. unbind clears the target's fields and
 * detaches those listeners, and works only once per binding object.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class BlindHandoverDialogFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind. A null value marks the binding as already cleared.
   */
  private BlindHandoverDialogFragment target;

  /**
   * Each clickable view is kept in a field only so that unbind can remove its listener later.
   */
  private View viewNum1;

  private View viewNum4;

  private View viewNum7;

  private View viewNum2;

  private View viewNum5;

  private View viewNum8;

  private View viewNum0;

  private View viewNum3;

  private View viewNum6;

  private View viewNum9;

  private View viewNumDot;

  private View viewNumDel;

  private View viewOkBtn;

  private View viewCloseIb;

  @UiThread
  public BlindHandoverDialogFragment_ViewBinding(final BlindHandoverDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // The description string is used in the error raised when the id is missing from the layout or
    // the view is not a TextView, so a layout change that drops amount_tv, title_tv or msg_tv
    // fails here at bind time.
    target.amountTv = Utils.findRequiredViewAsType(source, R.id.amount_tv, "field 'amountTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.msgTv = Utils.findRequiredViewAsType(source, R.id.msg_tv, "field 'msgTv'", TextView.class);
    // The local view variable is reused for each lookup, and each result is copied into its own
    // field before the next lookup overwrites it.
    view = Utils.findRequiredView(source, R.id.num_1, "method 'onClick'");
    viewNum1 = view;
    // DebouncingOnClickListener filters rapid repeated clicks before doClick runs. Every key,
    // including OK and close, passes the clicked view to the same target.onClick, which tells them
    // apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_4, "method 'onClick'");
    viewNum4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_7, "method 'onClick'");
    viewNum7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_2, "method 'onClick'");
    viewNum2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_5, "method 'onClick'");
    viewNum5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_8, "method 'onClick'");
    viewNum8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_0, "method 'onClick'");
    viewNum0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_3, "method 'onClick'");
    viewNum3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_6, "method 'onClick'");
    viewNum6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_9, "method 'onClick'");
    viewNum9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_dot, "method 'onClick'");
    viewNumDot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_del, "method 'onClick'");
    viewNumDel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_btn, "method 'onClick'");
    viewOkBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_ib, "method 'onClick'");
    viewCloseIb = view;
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
    BlindHandoverDialogFragment target = this.target;
    // A second unbind, or one after the target was cleared, fails here instead of touching views
    // that may already be gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the field resets below, so any later unbind hits the check
    // above.
    this.target = null;

    // Clearing the fragment's view fields means code in the fragment that touches amountTv,
    // titleTv or msgTv after unbind meets null.
    target.amountTv = null;
    target.titleTv = null;
    target.msgTv = null;

    // Each listener is removed before its field is dropped, so the views no longer hold listeners
    // that point back at the fragment.
    viewNum1.setOnClickListener(null);
    viewNum1 = null;
    viewNum4.setOnClickListener(null);
    viewNum4 = null;
    viewNum7.setOnClickListener(null);
    viewNum7 = null;
    viewNum2.setOnClickListener(null);
    viewNum2 = null;
    viewNum5.setOnClickListener(null);
    viewNum5 = null;
    viewNum8.setOnClickListener(null);
    viewNum8 = null;
    viewNum0.setOnClickListener(null);
    viewNum0 = null;
    viewNum3.setOnClickListener(null);
    viewNum3 = null;
    viewNum6.setOnClickListener(null);
    viewNum6 = null;
    viewNum9.setOnClickListener(null);
    viewNum9 = null;
    viewNumDot.setOnClickListener(null);
    viewNumDot = null;
    viewNumDel.setOnClickListener(null);
    viewNumDel = null;
    viewOkBtn.setOnClickListener(null);
    viewOkBtn = null;
    viewCloseIb.setOnClickListener(null);
    viewCloseIb = null;
  }
}
