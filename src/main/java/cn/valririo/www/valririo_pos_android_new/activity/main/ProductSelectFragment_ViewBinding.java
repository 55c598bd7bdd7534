/*
 * Binds the views of a ProductSelectFragment's layout to that fragment's fields, sends taps on the
 * close and clear buttons to its onClick, and undoes all of this in unbind. The constructor looks
 * up each required view inside the given source view. The two clickable views are also kept in
 * this object so their listeners can be removed later. unbind may run only once per binding.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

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

public class ProductSelectFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the binding as already
   * cleared.
   */
  private ProductSelectFragment target;

  private View closeView;
  private View clearView;

  @UiThread
  public ProductSelectFragment_ViewBinding(final ProductSelectFragment target, View source) {
    this.target = target;

    // The barcodeTv field is bound to R.id.title_tv. A missing view or one of another type makes
    // the lookup throw, so the layout must contain every id used here.
    target.barcodeTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'barcodeTv'", TextView.class);
    target.barcodeAndName = Utils.findRequiredViewAsType(source, R.id.barcode_and_name, "field 'barcodeAndName'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.close_ib, "field 'closeIb' and method 'onClick'");
    target.closeIb = Utils.castView(view, R.id.close_ib, "field 'closeIb'", ImageView.class);
    // The view is kept here as well as in the fragment field, so unbind can still reach it after
    // it has cleared the fields.
    closeView = view;
    // The debouncing listener ignores further taps until the current one has been handled, so a
    // quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.inputEt = Utils.findRequiredViewAsType(source, R.id.input_et, "field 'inputEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.clear_ib, "field 'clearIb' and method 'onClick'");
    target.clearIb = Utils.castView(view, R.id.clear_ib, "field 'clearIb'", ImageButton.class);
    clearView = view;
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
    ProductSelectFragment target = this.target;
    // The first call nulls target, so a second call fails here instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.barcodeTv = null;
    target.barcodeAndName = null;
    target.closeIb = null;
    target.inputEt = null;
    target.clearIb = null;
    target.productList = null;
    target.rootRl = null;

    // Removing the listeners drops the anonymous classes that hold the fragment, so the views no
    // longer reference it after unbinding.
    closeView.setOnClickListener(null);
    closeView = null;
    clearView.setOnClickListener(null);
    clearView = null;
  }
}
