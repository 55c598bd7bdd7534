/*
 * Connects a CustomerLoginFragment to the views under a given root. Each view is found by id and
 * stored in the fragment's field, and seven of them get a click listener that calls the fragment's
 * onClick. The clickable views are also kept in this binding so that unbind can detach their
 * listeners after clearing the fragment's fields. Unbind may run once; a repeat call throws.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class CustomerLoginFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings were already cleared.
   */
  private CustomerLoginFragment target;

  /**
   * Kept so that unbind can remove each listener after the fragment's matching fields are nulled.
   */
  private View backTvView;

  private View helpTvView;

  private View clearIbView;

  private View inputEtView;

  private View searchIbView;

  private View scanModeIbView;

  /**
   * addBtnView is the only clickable view with no field on the fragment, so this binding holds the
   * sole stored reference to it.
   */
  private View addBtnView;

  /**
   * Any missing id or wrong view type throws at bind time, so the layout must supply every id used
   * below.
   */
  @UiThread
  public CustomerLoginFragment_ViewBinding(final CustomerLoginFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onClick'");
    target.backTv = Utils.castView(view, R.id.back_tv, "field 'backTv'", TextView.class);
    backTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.help_tv, "field 'helpTv' and method 'onClick'");
    target.helpTv = Utils.castView(view, R.id.help_tv, "field 'helpTv'", TextView.class);
    helpTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_ib, "field 'clearIb' and method 'onClick'");
    target.clearIb = Utils.castView(view, R.id.clear_ib, "field 'clearIb'", ImageButton.class);
    clearIbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.customerLs = Utils.findRequiredViewAsType(source, R.id.customer_ls, "field 'customerLs'", ListView.class);
    // keyboardLl is filled from the content_ll id, and the view found there must be a FrameLayout
    // or the cast throws.
    target.keyboardLl = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'keyboardLl'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.input_et, "field 'inputEt' and method 'onClick'");
    target.inputEt = Utils.castView(view, R.id.input_et, "field 'inputEt'", EditText.class);
    inputEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_ib, "field 'searchIb' and method 'onClick'");
    target.searchIb = Utils.castView(view, R.id.search_ib, "field 'searchIb'", ImageButton.class);
    searchIbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // customer_dv is taken as a plain View without a cast, as forbidNoCardSearchCustomerDv is
    // below.
    target.customer_dv = Utils.findRequiredView(source, R.id.customer_dv, "field 'customer_dv'");
    view = Utils.findRequiredView(source, R.id.scan_mode_ib, "field 'scanModeIb' and method 'onClick'");
    target.scanModeIb = Utils.castView(view, R.id.scan_mode_ib, "field 'scanModeIb'", ImageButton.class);
    scanModeIbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This field requires AppCompatTextView, a narrower type than the TextView used for the other
    // text fields.
    target.recent_customer_tv = Utils.findRequiredViewAsType(source, R.id.recent_customer_tv, "field 'recent_customer_tv'", AppCompatTextView.class);
    target.forbidNoCardSearchCustomerTv = Utils.findRequiredViewAsType(source, R.id.forbid_no_card_search_customer_tv, "field 'forbidNoCardSearchCustomerTv'", TextView.class);
    target.forbidNoCardSearchCustomerDv = Utils.findRequiredView(source, R.id.forbid_no_card_search_customer_dv, "field 'forbidNoCardSearchCustomerDv'");
    // Only the click handler is bound for add_btn, so the description names the method alone. The
    // fragment receives this view only as the argument to onClick.
    view = Utils.findRequiredView(source, R.id.add_btn, "method 'onClick'");
    addBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Overrides must call this method. The target is copied to a local before the field is nulled so
   * the fragment's fields can still be cleared, and a second call throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    CustomerLoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backTv = null;
    target.helpTv = null;
    target.clearIb = null;
    target.customerLs = null;
    target.keyboardLl = null;
    target.inputEt = null;
    target.searchIb = null;
    target.customer_dv = null;
    target.scanModeIb = null;
    target.recent_customer_tv = null;
    target.forbidNoCardSearchCustomerTv = null;
    target.forbidNoCardSearchCustomerDv = null;

    // Detaching the listeners removes the anonymous listeners' hold on the fragment. addBtnView is
    // cleared here as well, although the fragment has no field for it.
    backTvView.setOnClickListener(null);
    backTvView = null;
    helpTvView.setOnClickListener(null);
    helpTvView = null;
    clearIbView.setOnClickListener(null);
    clearIbView = null;
    inputEtView.setOnClickListener(null);
    inputEtView = null;
    searchIbView.setOnClickListener(null);
    searchIbView = null;
    scanModeIbView.setOnClickListener(null);
    scanModeIbView = null;
    addBtnView.setOnClickListener(null);
    addBtnView = null;
  }
}
