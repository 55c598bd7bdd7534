/*
 * Connects the fragment's layout to its fields and sends clicks on the clear, cancel, OK and close
 * buttons to its onClick, then undoes all of this in unbind. The constructor looks each view up in
 * the inflated source by id and fails when a required view is missing or has the wrong type. Each
 * of the four buttons gets its own DebouncingOnClickListener. Their views are kept in fields only
 * so that unbind can remove those listeners.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;

public class PopupGuiderSelector_ViewBinding implements Unbinder {
  private PopupGuiderSelector target;

  /**
   * The four clickable views, held so unbind can clear their listeners; close_ib has no field on
   * the fragment.
   */
  private View clearIbView;

  private View cancelBtnView;

  private View closeIbView;

  private View okBtnView;

  @UiThread
  public PopupGuiderSelector_ViewBinding(final PopupGuiderSelector target, View source) {
    this.target = target;

    View view;
    target.inputEt = Utils.findRequiredViewAsType(source, R.id.input_et, "field 'inputEt'", EditText.class);
    // Found once as a plain View and then cast, so one reference both fills the field and gets the
    // click listener.
    view = Utils.findRequiredView(source, R.id.clear_ib, "field 'clearIb' and method 'onClick'");
    target.clearIb = Utils.castView(view, R.id.clear_ib, "field 'clearIb'", ImageButton.class);
    clearIbView = view;
    // Debouncing ignores a click that follows another one too closely.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.guiderList = Utils.findRequiredViewAsType(source, R.id.lv, "field 'guiderList'", ListView.class);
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
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'titleBar'", ValririoDialogTitleBar.class);
    // close_ib needs only its click handler, so it is found but not stored on the fragment.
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
    PopupGuiderSelector target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to its views.
    target.inputEt = null;
    target.clearIb = null;
    target.guiderList = null;
    target.cancelBtn = null;
    target.okBtn = null;
    target.rootRl = null;
    target.titleBar = null;

    // Removing the listeners stops the views from calling back into the fragment after unbinding.
    clearIbView.setOnClickListener(null);
    clearIbView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    okBtnView.setOnClickListener(null);
    okBtnView = null;
    closeIbView.setOnClickListener(null);
    closeIbView = null;
  }
}
