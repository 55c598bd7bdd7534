/*
 * Binds the views of HangGetFragment's layout into the fragment's fields and routes taps on
 * thirteen of them to the fragment's single onClick(View), then undoes all of it in unbind. The
 * constructor looks up each id in the source view tree and throws if a required view is missing or
 * has the wrong type. Each clickable view is also kept in a private field so unbind can detach its
 * listener after the fragment's own fields have been nulled. Binding happens once in the
 * constructor and unbind may run only once afterwards; a second unbind throws because target is
 * already null.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;

public class HangGetFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled in; unbind sets it to null, and that null is what marks
   * the binding as already cleared.
   */
  private HangGetFragment target;

  /**
   * Each of these view fields holds one clickable view and exists only so unbind can remove that
   * view's listener; views that only display data are not kept here.
   */
  private View viewHelpTv;

  private View viewCustomerLl;

  private View viewRemarkLl;

  private View viewDelBtn;

  private View viewPrintBtn;

  private View viewAddBtn;

  private View viewCheckoutBtn;

  private View viewSplitBtn;

  private View viewSplitCancelBtn;

  private View viewSplitConfirmBtn;

  private View viewDiscountBtn;

  private View viewEditBtn;

  private View viewMergeBtn;

  /**
   * Runs on the UI thread and fills every field in one pass; the description strings are used only
   * in the exception message when a lookup or cast fails.
   */
  @UiThread
  public HangGetFragment_ViewBinding(final HangGetFragment target, View source) {
    this.target = target;

    // numberTv is filled from the view with id back_tv, so renaming either the field or that id in
    // the layout breaks this lookup.
    target.numberTv = Utils.findRequiredViewAsType(source, R.id.back_tv, "field 'numberTv'", TextView.class);
    // Clickable views are found as plain View first and cast in a second step, so the same object
    // serves both the typed fragment field and the stored reference used for the listener.
    View view = Utils.findRequiredView(source, R.id.help_tv, "field 'helpTv' and method 'onClick'");
    target.helpTv = Utils.castView(view, R.id.help_tv, "field 'helpTv'", TextView.class);
    this.viewHelpTv = view;
    // Every listener forwards to the same target.onClick, so the fragment must branch on v.getId()
    // to tell these views apart; Butter Knife's debouncing listener drops a tap that arrives
    // before its previous click has been reset on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.customer_iv = Utils.findRequiredViewAsType(source, R.id.customer_iv, "field 'customer_iv'", ImageView.class);
    target.customerTv = Utils.findRequiredViewAsType(source, R.id.customer_tv, "field 'customerTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.customer_ll, "field 'customerLl' and method 'onClick'");
    target.customerLl = Utils.castView(view, R.id.customer_ll, "field 'customerLl'", LinearLayout.class);
    this.viewCustomerLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.customer_arrow_iv = Utils.findRequiredViewAsType(source, R.id.customer_arrow_iv, "field 'customer_arrow_iv'", AppCompatImageView.class);
    target.remark_iv = Utils.findRequiredViewAsType(source, R.id.remark_iv, "field 'remark_iv'", ImageView.class);
    target.remarkTv = Utils.findRequiredViewAsType(source, R.id.remark_tv, "field 'remarkTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.remark_ll, "field 'remarkLl' and method 'onClick'");
    target.remarkLl = Utils.castView(view, R.id.remark_ll, "field 'remarkLl'", LinearLayout.class);
    this.viewRemarkLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.remark_arrow_iv = Utils.findRequiredViewAsType(source, R.id.remark_arrow_iv, "field 'remark_arrow_iv'", AppCompatImageView.class);
    // The order list field vallaDorEls comes from id hang_order_els and must be an
    // ExpandableListView in the layout.
    target.vallaDorEls = Utils.findRequiredViewAsType(source, R.id.hang_order_els, "field 'vallaDorEls'", ExpandableListView.class);
    target.infoTv = Utils.findRequiredViewAsType(source, R.id.info_tv, "field 'infoTv'", TextView.class);
    target.amountTv = Utils.findRequiredViewAsType(source, R.id.amount_tv, "field 'amountTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.del_btn, "field 'delBtn' and method 'onClick'");
    target.delBtn = Utils.castView(view, R.id.del_btn, "field 'delBtn'", Button.class);
    this.viewDelBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.print_btn, "field 'printBtn' and method 'onClick'");
    target.printBtn = Utils.castView(view, R.id.print_btn, "field 'printBtn'", Button.class);
    this.viewPrintBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_btn, "field 'addBtn' and method 'onClick'");
    target.addBtn = Utils.castView(view, R.id.add_btn, "field 'addBtn'", Button.class);
    this.viewAddBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.checkout_btn, "field 'checkoutBtn' and method 'onClick'");
    target.checkoutBtn = Utils.castView(view, R.id.checkout_btn, "field 'checkoutBtn'", Button.class);
    this.viewCheckoutBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // stateTv is display-only, so unlike the buttons around it no listener is attached and no view
    // field is stored for it.
    target.stateTv = Utils.findRequiredViewAsType(source, R.id.state_tv, "field 'stateTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.split_btn, "field 'splitBtn' and method 'onClick'");
    target.splitBtn = Utils.castView(view, R.id.split_btn, "field 'splitBtn'", Button.class);
    this.viewSplitBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.split_cancel_btn, "field 'splitCancelBtn' and method 'onClick'");
    target.splitCancelBtn = Utils.castView(view, R.id.split_cancel_btn, "field 'splitCancelBtn'", Button.class);
    this.viewSplitCancelBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.split_confirm_btn, "field 'splitConfirmBtn' and method 'onClick'");
    target.splitConfirmBtn = Utils.castView(view, R.id.split_confirm_btn, "field 'splitConfirmBtn'", Button.class);
    this.viewSplitConfirmBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The snake_case fields from here on are bound the same way as the camelCase ones; only the
    // field names passed to the error messages differ.
    view = Utils.findRequiredView(source, R.id.discount_btn, "field 'discount_btn' and method 'onClick'");
    target.discount_btn = Utils.castView(view, R.id.discount_btn, "field 'discount_btn'", Button.class);
    this.viewDiscountBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_btn, "field 'edit_btn' and method 'onClick'");
    target.edit_btn = Utils.castView(view, R.id.edit_btn, "field 'edit_btn'", Button.class);
    this.viewEditBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.price_info_tv = Utils.findRequiredViewAsType(source, R.id.price_info_tv, "field 'price_info_tv'", TextView.class);
    target.subtotal_info_tv = Utils.findRequiredViewAsType(source, R.id.subtotal_info_tv, "field 'subtotal_info_tv'", TextView.class);
    // title_right_rl is bound as a ValririoTitleBar, so the layout must use that class for this id
    // or the bind throws.
    target.title_right_rl = Utils.findRequiredViewAsType(source, R.id.title_right_rl, "field 'title_right_rl'", ValririoTitleBar.class);
    // merge_btn is the last clickable view; its stored reference is also the last one cleared in
    // unbind.
    view = Utils.findRequiredView(source, R.id.merge_btn, "field 'merge_btn' and method 'onClick'");
    target.merge_btn = Utils.castView(view, R.id.merge_btn, "field 'merge_btn'", Button.class);
    this.viewMergeBtn = view;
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
    // Copies target to a local so the field can be cleared before the fragment's views are
    // released.
    HangGetFragment hangGetFragment = this.target;
    if (hangGetFragment != null) {
      // Clearing target first is what makes a repeat call fall through to the exception below.
      this.target = null;
      hangGetFragment.numberTv = null;
      hangGetFragment.helpTv = null;
      hangGetFragment.customer_iv = null;
      hangGetFragment.customerTv = null;
      hangGetFragment.customerLl = null;
      hangGetFragment.customer_arrow_iv = null;
      hangGetFragment.remark_iv = null;
      hangGetFragment.remarkTv = null;
      hangGetFragment.remarkLl = null;
      hangGetFragment.remark_arrow_iv = null;
      hangGetFragment.vallaDorEls = null;
      hangGetFragment.infoTv = null;
      hangGetFragment.amountTv = null;
      hangGetFragment.delBtn = null;
      hangGetFragment.printBtn = null;
      hangGetFragment.addBtn = null;
      hangGetFragment.checkoutBtn = null;
      hangGetFragment.stateTv = null;
      hangGetFragment.splitBtn = null;
      hangGetFragment.splitCancelBtn = null;
      hangGetFragment.splitConfirmBtn = null;
      hangGetFragment.discount_btn = null;
      hangGetFragment.edit_btn = null;
      hangGetFragment.price_info_tv = null;
      hangGetFragment.subtotal_info_tv = null;
      hangGetFragment.title_right_rl = null;
      hangGetFragment.merge_btn = null;
      // Listeners are removed through the stored view references because the fragment's matching
      // fields were nulled just above.
      this.viewHelpTv.setOnClickListener(null);
      this.viewHelpTv = null;
      this.viewCustomerLl.setOnClickListener(null);
      this.viewCustomerLl = null;
      this.viewRemarkLl.setOnClickListener(null);
      this.viewRemarkLl = null;
      this.viewDelBtn.setOnClickListener(null);
      this.viewDelBtn = null;
      this.viewPrintBtn.setOnClickListener(null);
      this.viewPrintBtn = null;
      this.viewAddBtn.setOnClickListener(null);
      this.viewAddBtn = null;
      this.viewCheckoutBtn.setOnClickListener(null);
      this.viewCheckoutBtn = null;
      this.viewSplitBtn.setOnClickListener(null);
      this.viewSplitBtn = null;
      this.viewSplitCancelBtn.setOnClickListener(null);
      this.viewSplitCancelBtn = null;
      this.viewSplitConfirmBtn.setOnClickListener(null);
      this.viewSplitConfirmBtn = null;
      this.viewDiscountBtn.setOnClickListener(null);
      this.viewDiscountBtn = null;
      this.viewEditBtn.setOnClickListener(null);
      this.viewEditBtn = null;
      this.viewMergeBtn.setOnClickListener(null);
      this.viewMergeBtn = null;
      return;
    }
    // Reached only when unbind runs again after a successful unbind, or when target was never set.
    throw new IllegalStateException("Bindings already cleared.");
  }
}
