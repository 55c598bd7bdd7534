/*
 * Looks up the product search views under a given root, stores them in the fragment's fields, and
 * sends clicks on close_ib and clear_ib to the fragment's onClick. The constructor runs once per
 * binding. unbind then nulls the fields and removes both listeners, and it succeeds only once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.pet;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class AppointProductSearchFragment_ViewBinding implements Unbinder {
  private AppointProductSearchFragment target;

  /**
   * These references are kept only so unbind can remove the listeners after the fragment's own
   * fields have already been nulled.
   */
  private View closeIbView;
  private View clearIbView;

  @UiThread
  public AppointProductSearchFragment_ViewBinding(final AppointProductSearchFragment target,
      View source) {
    this.target = target;

    View view;
    // This throws if the id is missing from source or the view has another class, so a changed
    // layout fails at bind time rather than on first use.
    target.barcodeAndName = Utils.findRequiredViewAsType(source, R.id.barcode_and_name, "field 'barcodeAndName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close_ib, "field 'closeIb' and method 'onClick'");
    target.closeIb = Utils.castView(view, R.id.close_ib, "field 'closeIb'", ImageView.class);
    closeIbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.inputEt = Utils.findRequiredViewAsType(source, R.id.input_et, "field 'inputEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.clear_ib, "field 'clearIb' and method 'onClick'");
    target.clearIb = Utils.castView(view, R.id.clear_ib, "field 'clearIb'", ImageButton.class);
    clearIbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.productList = Utils.findRequiredViewAsType(source, R.id.product_list, "field 'productList'", ListView.class);
    target.rootRl = Utils.findRequiredViewAsType(source, R.id.root_rl, "field 'rootRl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppointProductSearchFragment target = this.target;
    // The first call nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.barcodeAndName = null;
    target.closeIb = null;
    target.inputEt = null;
    target.clearIb = null;
    target.productList = null;
    target.rootRl = null;

    // The listeners capture the fragment, so removing them stops the views from keeping it
    // reachable.
    closeIbView.setOnClickListener(null);
    closeIbView = null;
    clearIbView.setOnClickListener(null);
    clearIbView = null;
  }
}
