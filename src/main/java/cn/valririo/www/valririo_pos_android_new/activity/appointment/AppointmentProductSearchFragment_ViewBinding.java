/*
 * Connects AppointmentProductSearchFragment's annotated fields to the views in its inflated layout
 * and routes clicks on clear_ib and close_ib to its onClick. The constructor needs a source view
 * holding every listed id, and unbind undoes the work exactly once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.appointment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class AppointmentProductSearchFragment_ViewBinding implements Unbinder {
  private AppointmentProductSearchFragment target;

  /**
   * Kept here so unbind can still detach the listener after the fragment's own clearIb field has
   * been nulled.
   */
  private View viewClearIb;

  /**
   * close_ib has no field on the fragment, so this reference is the only one unbind can use.
   */
  private View viewCloseIb;

  @UiThread
  public AppointmentProductSearchFragment_ViewBinding(AppointmentProductSearchFragment target,
      View source) {
    this.target = target;

    View view;
    target.barcodeAndName = Utils.findRequiredViewAsType(source, R.id.barcode_and_name, "field 'barcodeAndName'", TextView.class);
    target.inputEt = Utils.findRequiredViewAsType(source, R.id.input_et, "field 'inputEt'", EditText.class);
    // One lookup serves both the field and the click handler; the required-view helpers throw if
    // the id is absent, naming the field or method in the message.
    view = Utils.findRequiredView(source, R.id.clear_ib, "field 'clearIb' and method 'onClick'");
    target.clearIb = Utils.castView(view, R.id.clear_ib, "field 'clearIb'", ImageButton.class);
    viewClearIb = view;
    // Both buttons go through a debouncing listener to the same onClick, which picks the action by
    // view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.productList = Utils.findRequiredViewAsType(source, R.id.product_list, "field 'productList'", ListView.class);
    target.rootRl = Utils.findRequiredViewAsType(source, R.id.root_rl, "field 'rootRl'", LinearLayout.class);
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
    AppointmentProductSearchFragment target = this.target;
    // A second unbind throws instead of passing silently; target is cleared first so that check
    // holds on any later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.barcodeAndName = null;
    target.inputEt = null;
    target.clearIb = null;
    target.productList = null;
    target.rootRl = null;

    // Removing the listeners drops the views' references to the fragment held by the anonymous
    // listeners.
    viewClearIb.setOnClickListener(null);
    viewClearIb = null;
    viewCloseIb.setOnClickListener(null);
    viewCloseIb = null;
  }
}
