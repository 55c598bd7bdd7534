/*
 * Connects PopupProductSupplierSelector to its inflated layout. The constructor looks up each
 * required view by id, assigns the fragment's fields, and routes clicks on the clear, close,
 * cancel and ok views to target.onClick. Clicks use DebouncingOnClickListener, which ButterKnife
 * uses to drop a second click arriving right after the first. unbind reverses this: it clears the
 * fragment's view fields, detaches every click listener and drops the view references. A second
 * unbind throws.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.view.View;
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

public class PopupProductSupplierSelector_ViewBinding implements Unbinder {
  private PopupProductSupplierSelector target;

  /**
   * The clicked views are held here so unbind can detach their listeners. close, cancel and ok
   * have no matching field on the target.
   */
  private View clearIbView;

  private View closeIbView;

  private View cancelBtnView;

  private View okBtnView;

  @UiThread
  public PopupProductSupplierSelector_ViewBinding(final PopupProductSupplierSelector target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView and its typed form throw if the id is absent from the layout. The quoted
    // description names the field or method in that error.
    target.inputEt = Utils.findRequiredViewAsType(source, R.id.input_et, "field 'inputEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.clear_ib, "field 'clearIb' and method 'onClick'");
    target.clearIb = Utils.castView(view, R.id.clear_ib, "field 'clearIb'", ImageButton.class);
    clearIbView = view;
    // Each listener forwards the clicked view, and onClick then switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.supplierList = Utils.findRequiredViewAsType(source, R.id.supplier_list, "field 'supplierList'", ListView.class);
    target.rootRl = Utils.findRequiredViewAsType(source, R.id.root_rl, "field 'rootRl'", LinearLayout.class);
    target.searchLl = Utils.findRequiredViewAsType(source, R.id.search_ll, "field 'searchLl'", LinearLayout.class);
    // searchDivider is assigned as a plain View with no cast, matching its declared type.
    target.searchDivider = Utils.findRequiredView(source, R.id.search_divider, "field 'searchDivider'");
    view = Utils.findRequiredView(source, R.id.close_ib, "method 'onClick'");
    closeIbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'onClick'");
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_btn, "method 'onClick'");
    okBtnView = view;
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
    PopupProductSupplierSelector target = this.target;
    // A null target marks bindings as already cleared, so unbinding twice fails instead of
    // silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputEt = null;
    target.clearIb = null;
    target.supplierList = null;
    target.rootRl = null;
    target.searchLl = null;
    target.searchDivider = null;

    // Listeners are removed before the references are dropped, so a late click cannot reach a
    // fragment whose views are gone.
    clearIbView.setOnClickListener(null);
    clearIbView = null;
    closeIbView.setOnClickListener(null);
    closeIbView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    okBtnView.setOnClickListener(null);
    okBtnView = null;
  }
}
