/*
 * Binds HangSettingActivity's three checkboxes and split_ll into its fields, and sends clicks on
 * left_empty_ll and close_tv to onViewClicked. Neither of those two views has a field on the
 * activity, so their View references are held here only so that unbind can detach their listeners.
 * unbind may be called only once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class HangSettingActivity_ViewBinding implements Unbinder {
  private HangSettingActivity target;

  private View leftEmptyLlView;

  private View closeTvView;

  @UiThread
  public HangSettingActivity_ViewBinding(final HangSettingActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has another class; the
    // quoted text names the field in that error.
    target.needTableCntCb = Utils.findRequiredViewAsType(source, R.id.need_table_cnt_cb, "field 'needTableCntCb'", CheckBox.class);
    target.hangAddMergeCb = Utils.findRequiredViewAsType(source, R.id.hang_add_merge_cb, "field 'hangAddMergeCb'", CheckBox.class);
    target.splitCb = Utils.findRequiredViewAsType(source, R.id.split_cb, "field 'splitCb'", CheckBox.class);
    target.splitLl = Utils.findRequiredViewAsType(source, R.id.split_ll, "field 'splitLl'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.left_empty_ll, "method 'onViewClicked'");
    leftEmptyLlView = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled, so a fast double tap runs saveSettings and finish once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_tv, "method 'onViewClicked'");
    closeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HangSettingActivity target = this.target;
    // A second unbind throws rather than clearing references that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.needTableCntCb = null;
    target.hangAddMergeCb = null;
    target.splitCb = null;
    target.splitLl = null;

    // Clearing the listeners removes each view's hold on the captured activity.
    leftEmptyLlView.setOnClickListener(null);
    leftEmptyLlView = null;
    closeTvView.setOnClickListener(null);
    closeTvView = null;
  }
}
