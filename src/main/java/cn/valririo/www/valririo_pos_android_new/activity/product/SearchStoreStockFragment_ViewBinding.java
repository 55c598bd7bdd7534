/*
 * Connects the views of SearchStoreStockFragment's layout to its fields and sends clicks on three
 * views to the fragment's onClick. The constructor looks up each view by id in source and casts it
 * to the field's type. The clear, title and close views are also kept here so their listeners can
 * be removed later. unbind must follow construction exactly once, because it clears the fragment's
 * view fields and those listeners, and a second call throws IllegalStateException.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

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
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;

public class SearchStoreStockFragment_ViewBinding implements Unbinder {
  private SearchStoreStockFragment target;

  /**
   * The clear, title and close views are held here as well as on the target so unbind can still
   * remove their click listeners after the target's fields are nulled.
   */
  private View viewClearIb;

  private View viewTitleTv;

  private View viewCloseIb;

  @UiThread
  public SearchStoreStockFragment_ViewBinding(final SearchStoreStockFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup searches source by id and throws if the id is absent or the view has
    // the wrong type, and the quoted text names the field or method in that error.
    target.title_rl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'title_rl'", ValririoDialogTitleBar.class);
    target.inputEt = Utils.findRequiredViewAsType(source, R.id.input_et, "field 'inputEt'", EditText.class);
    // The clear button is both a field and a click target, so it is found once as a plain View,
    // cast for the field, and remembered in viewClearIb.
    view = Utils.findRequiredView(source, R.id.clear_ib, "field 'clearIb' and method 'onClick'");
    target.clearIb = Utils.castView(view, R.id.clear_ib, "field 'clearIb'", ImageButton.class);
    viewClearIb = view;
    // DebouncingOnClickListener filters rapid repeated clicks before calling doClick, and all
    // three clickable views forward to the same target.onClick with the clicked view as its
    // argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.editLl = Utils.findRequiredViewAsType(source, R.id.edit_ll, "field 'editLl'", LinearLayout.class);
    target.barcodeAndName = Utils.findRequiredViewAsType(source, R.id.barcode_and_name, "field 'barcodeAndName'", TextView.class);
    target.priceTv = Utils.findRequiredViewAsType(source, R.id.price_tv, "field 'priceTv'", TextView.class);
    target.stockTv = Utils.findRequiredViewAsType(source, R.id.stock_tv, "field 'stockTv'", TextView.class);
    target.stockHelpIv = Utils.findRequiredViewAsType(source, R.id.stock_help_iv, "field 'stockHelpIv'", ImageView.class);
    target.stockSpace = Utils.findRequiredView(source, R.id.stock_space, "field 'stockSpace'");
    target.storeTv = Utils.findRequiredViewAsType(source, R.id.store_tv, "field 'storeTv'", TextView.class);
    target.productList = Utils.findRequiredViewAsType(source, R.id.product_list, "field 'productList'", ListView.class);
    // The title and close views are bound only for clicks, with no field on the fragment.
    view = Utils.findRequiredView(source, R.id.title_tv, "method 'onClick'");
    viewTitleTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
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
    // The target is copied to a local and the field cleared first, so a second unbind stops at the
    // null check instead of touching released views.
    SearchStoreStockFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_rl = null;
    target.inputEt = null;
    target.clearIb = null;
    target.editLl = null;
    target.barcodeAndName = null;
    target.priceTv = null;
    target.stockTv = null;
    target.stockHelpIv = null;
    target.stockSpace = null;
    target.storeTv = null;
    target.productList = null;

    // Removing the listeners stops these views from holding the fragment through the anonymous
    // listener classes.
    viewClearIb.setOnClickListener(null);
    viewClearIb = null;
    viewTitleTv.setOnClickListener(null);
    viewTitleTv = null;
    viewCloseIb.setOnClickListener(null);
    viewCloseIb = null;
  }
}
