/*
 * Wires PopupAddCategoryFragment to its layout. It looks up six view fields in the inflated source
 * and attaches debouncing click listeners to add_ll, quick_add_btn, close_ib, cancel_btn and
 * ok_btn, all calling the fragment's one onClick, which switches on the view id. Each clickable
 * view is also kept here so unbind can detach it, and unbind may run only once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.view.PredicateLayout;

import android.widget.Button;

public class PopupAddCategoryFragment_ViewBinding implements Unbinder {
  private PopupAddCategoryFragment target;

  /**
   * These views are held only so unbind can clear their listeners. close_ib, cancel_btn and ok_btn
   * have no field on the fragment.
   */
  private View addLlView;
  private View quickAddBtnView;
  private View closeIbView;
  private View cancelBtnView;
  private View okBtnView;

  @UiThread
  public PopupAddCategoryFragment_ViewBinding(final PopupAddCategoryFragment target, View source) {
    this.target = target;

    View view;
    target.inputEt = Utils.findRequiredViewAsType(source, R.id.input_et, "field 'inputEt'", EditText.class);
    // add_ll is both a field and a click target. findRequiredView throws if the layout lacks it,
    // and the message names both uses.
    view = Utils.findRequiredView(source, R.id.add_ll, "field 'addLl' and method 'onClick'");
    // castView checks that the found view is a LinearLayout before assigning it to the field.
    target.addLl = Utils.castView(view, R.id.add_ll, "field 'addLl'", LinearLayout.class);
    addLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ctgLs = Utils.findRequiredViewAsType(source, R.id.ctg_ls, "field 'ctgLs'", ListView.class);
    target.quickAddPl = Utils.findRequiredViewAsType(source, R.id.quick_add_pl, "field 'quickAddPl'", PredicateLayout.class);
    target.quickAddLl = Utils.findRequiredViewAsType(source, R.id.quick_add_ll, "field 'quickAddLl'", LinearLayout.class);
    // quick_add_btn is bound both as a field, which the fragment hides or relabels, and as a click
    // target.
    view = Utils.findRequiredView(source, R.id.quick_add_btn, "field 'quickAddBtn' and method 'onClick'");
    target.quickAddBtn = Utils.castView(view, R.id.quick_add_btn, "field 'quickAddBtn'", Button.class);
    quickAddBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // close_ib and cancel_btn reach the same onClick branch, which pops the fragment.
    view = Utils.findRequiredView(source, R.id.close_ib, "method 'onClick'");
    closeIbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'onClick'");
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // ok_btn drives the batch request in the fragment's onClick.
    view = Utils.findRequiredView(source, R.id.ok_btn, "method 'onClick'");
    okBtnView = view;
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
    PopupAddCategoryFragment target = this.target;
    // A second unbind throws instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding views after its view is destroyed.
    target.inputEt = null;
    target.addLl = null;
    target.ctgLs = null;
    target.quickAddPl = null;
    target.quickAddLl = null;
    target.quickAddBtn = null;

    // Clearing each listener releases the anonymous class holding target, so the views no longer
    // reference the fragment.
    addLlView.setOnClickListener(null);
    addLlView = null;
    quickAddBtnView.setOnClickListener(null);
    quickAddBtnView = null;
    closeIbView.setOnClickListener(null);
    closeIbView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    okBtnView.setOnClickListener(null);
    okBtnView = null;
  }
}
