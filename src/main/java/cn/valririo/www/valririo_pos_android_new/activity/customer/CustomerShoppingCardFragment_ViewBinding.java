/*
 * Connects the fragment to its layout. In the constructor, each view the fragment needs is looked
 * up by id in the source view and stored into the fragment's fields. The back, help and buy-card
 * views are wired to the fragment's onClick through debouncing listeners. unbind reverses this by
 * nulling the fields and detaching the listeners, and it can run only once per binding.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class CustomerShoppingCardFragment_ViewBinding implements Unbinder {
  private CustomerShoppingCardFragment target;

  /**
   * The clickable views are kept here so unbind can detach their listeners even after the
   * fragment's fields are cleared.
   */
  private View backTvView;

  private View helpTvView;

  private View buyShoppingCardBtnView;

  @UiThread
  public CustomerShoppingCardFragment_ViewBinding(final CustomerShoppingCardFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the id is missing from the layout, so
    // a layout without these views fails here rather than later.
    view = Utils.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onClick'");
    target.backTv = Utils.castView(view, R.id.back_tv, "field 'backTv'", TextView.class);
    backTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.help_tv, "field 'helpTv' and method 'onClick'");
    target.helpTv = Utils.castView(view, R.id.help_tv, "field 'helpTv'", TextView.class);
    helpTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.titleRl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'titleRl'", RelativeLayout.class);
    target.tittleDv = Utils.findRequiredView(source, R.id.tittle_dv, "field 'tittleDv'");
    target.cardList = Utils.findRequiredViewAsType(source, R.id.product_list, "field 'cardList'", ListView.class);
    target.printCb = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'printCb'", CheckBox.class);
    // The buy button has no field on the fragment; it is located only to attach the click
    // listener.
    view = Utils.findRequiredView(source, R.id.buy_shopping_card_btn, "method 'onClick'");
    buyShoppingCardBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerShoppingCardFragment target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backTv = null;
    target.helpTv = null;
    target.titleRl = null;
    target.tittleDv = null;
    target.cardList = null;
    target.printCb = null;

    // Removing listeners stops the views from keeping the fragment reachable through the anonymous
    // click handlers.
    backTvView.setOnClickListener(null);
    backTvView = null;
    helpTvView.setOnClickListener(null);
    helpTvView = null;
    buyShoppingCardBtnView.setOnClickListener(null);
    buyShoppingCardBtnView = null;
  }
}
