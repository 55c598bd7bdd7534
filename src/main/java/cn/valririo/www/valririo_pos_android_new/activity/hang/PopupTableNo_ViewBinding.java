/*
 * Binds the table-number popup's views by resource id into the popup object's fields and sends
 * clicks from five views to its one onClick method. The constructor finds, casts and wires each
 * view; unbind clears the fields and removes the listeners, which the binder can do because it
 * keeps its own reference to each clickable view.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class PopupTableNo_ViewBinding implements Unbinder {
  /**
   * Holds the popup until unbind; null afterwards marks the binding as released.
   */
  private PopupTableNo target;

  private View tableNoTvView;

  private View cancelBtnView;

  private View okBtnView;

  private View rootRlView;

  /**
   * Kept only here, since the close button is not stored on the popup.
   */
  private View closeIbView;

  /**
   * Must run on the UI thread with the layout already inflated; a missing id or wrong view type
   * stops binding with an error.
   */
  @UiThread
  public PopupTableNo_ViewBinding(final PopupTableNo target, View source) {
    this.target = target;

    View view;
    // The table number text is both stored and clickable, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.table_no_tv, "field 'tableNoTv' and method 'onClick'");
    target.tableNoTv = Utils.castView(view, R.id.table_no_tv, "field 'tableNoTv'", AppCompatTextView.class);
    tableNoTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
    target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
    target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
    okBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The root layout is also a click source, so taps on it reach the same onClick as the buttons.
    view = Utils.findRequiredView(source, R.id.root_rl, "field 'rootRl' and method 'onClick'");
    target.rootRl = Utils.castView(view, R.id.root_rl, "field 'rootRl'", LinearLayout.class);
    rootRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.tableNoLl = Utils.findRequiredViewAsType(source, R.id.table_no_ll, "field 'tableNoLl'", LinearLayout.class);
    // Listener only; no field is assigned.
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
    PopupTableNo target = this.target;
    // Calling unbind twice throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tableNoTv = null;
    target.cancelBtn = null;
    target.okBtn = null;
    target.rootRl = null;
    target.titleTv = null;
    target.tableNoLl = null;

    // Detaching each listener releases the captured popup reference held by the views.
    tableNoTvView.setOnClickListener(null);
    tableNoTvView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    okBtnView.setOnClickListener(null);
    okBtnView = null;
    rootRlView.setOnClickListener(null);
    rootRlView = null;
    closeIbView.setOnClickListener(null);
    closeIbView = null;
  }
}
