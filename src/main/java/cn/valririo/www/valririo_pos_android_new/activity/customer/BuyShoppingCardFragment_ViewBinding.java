/*
 * Connects a BuyShoppingCardFragment to its layout's views. The constructor finds each view by
 * resource id under the root, type-checks it and writes it into the fragment's fields. It then
 * routes clicks on the back text, help text, guider row and OK button to the fragment's single
 * onClick. unbind clears those fields and detaches the four listeners, and it can run once per
 * binding.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class BuyShoppingCardFragment_ViewBinding implements Unbinder {
  private BuyShoppingCardFragment target;

  /**
   * Holding each clickable view in its own field lets unbind remove the listener even after the
   * matching fragment field has been set to null.
   */
  private View backTvView;

  private View helpTvView;

  private View guiderLlView;

  private View okBtnView;

  /**
   * Runs on the main thread. A missing id, or a view of another class, throws
   * IllegalStateException during construction, naming the field that could not be bound.
   */
  @UiThread
  public BuyShoppingCardFragment_ViewBinding(final BuyShoppingCardFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onClick'");
    target.backTv = Utils.castView(view, R.id.back_tv, "field 'backTv'", TextView.class);
    backTvView = view;
    // Clicks pass through a debouncing listener, so a repeat tap before the first is processed is
    // dropped rather than running onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The help text is hooked to the same onClick as the other controls, so onClick has to branch
    // on the view it is given.
    view = Utils.findRequiredView(source, R.id.help_tv, "field 'helpTv' and method 'onClick'");
    target.helpTv = Utils.castView(view, R.id.help_tv, "field 'helpTv'", TextView.class);
    helpTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.titleRl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'titleRl'", RelativeLayout.class);
    target.tittleDv = Utils.findRequiredView(source, R.id.tittle_dv, "field 'tittleDv'");
    target.currencySymbolTv = Utils.findRequiredViewAsType(source, R.id.currency_symbol_tv, "field 'currencySymbolTv'", TextView.class);
    target.priceTv = Utils.findRequiredViewAsType(source, R.id.price_tv, "field 'priceTv'", TextView.class);
    target.infoTv = Utils.findRequiredViewAsType(source, R.id.info_tv, "field 'infoTv'", TextView.class);
    // The id pass_product_list is read into rechargeRuleList and pass_product_ll into
    // shoppingCardListLl, the same ids the pass product binding uses for its product list.
    // Renaming those ids breaks both bindings.
    target.rechargeRuleList = Utils.findRequiredViewAsType(source, R.id.pass_product_list, "field 'rechargeRuleList'", ListView.class);
    target.shoppingCardListLl = Utils.findRequiredViewAsType(source, R.id.pass_product_ll, "field 'shoppingCardListLl'", LinearLayout.class);
    target.rechargeRuleDv = Utils.findRequiredView(source, R.id.recharge_rule_dv, "field 'rechargeRuleDv'");
    target.payMethodRv = Utils.findRequiredViewAsType(source, R.id.pay_method_rv, "field 'payMethodRv'", RecyclerView.class);
    target.printCb = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'printCb'", CheckBox.class);
    target.guiderTv = Utils.findRequiredViewAsType(source, R.id.guider_tv, "field 'guiderTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.guider_ll, "field 'guiderLl' and method 'onClick'");
    target.guiderLl = Utils.castView(view, R.id.guider_ll, "field 'guiderLl'", LinearLayout.class);
    guiderLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
    target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
    okBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.infoLl = Utils.findRequiredViewAsType(source, R.id.info_ll, "field 'infoLl'", LinearLayout.class);
    target.guiderStrTv = Utils.findRequiredViewAsType(source, R.id.guider_str_tv, "field 'guiderStrTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target before anything else guards against a double unbind: the second call sees
    // null and throws IllegalStateException.
    BuyShoppingCardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backTv = null;
    target.helpTv = null;
    target.titleRl = null;
    target.tittleDv = null;
    target.currencySymbolTv = null;
    target.priceTv = null;
    target.infoTv = null;
    target.rechargeRuleList = null;
    target.shoppingCardListLl = null;
    target.rechargeRuleDv = null;
    target.payMethodRv = null;
    target.printCb = null;
    target.guiderTv = null;
    target.guiderLl = null;
    target.okBtn = null;
    target.infoLl = null;
    target.guiderStrTv = null;

    // Listeners are removed through the held views rather than the fragment fields, which were
    // just nulled above.
    backTvView.setOnClickListener(null);
    backTvView = null;
    helpTvView.setOnClickListener(null);
    helpTvView = null;
    guiderLlView.setOnClickListener(null);
    guiderLlView = null;
    okBtnView.setOnClickListener(null);
    okBtnView = null;
  }
}
