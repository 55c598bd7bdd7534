/*
 * Connects a BuyPassProductFragment to the views of its inflated layout. The constructor looks up
 * each view by resource id under the given root, checks its type and stores it in the fragment's
 * fields. It also hooks the back text, the guider row and the OK button to the fragment's onClick.
 * unbind reverses this by nulling every field and detaching the three listeners, and it may run
 * only once per binding.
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

public class BuyPassProductFragment_ViewBinding implements Unbinder {
  private BuyPassProductFragment target;

  /**
   * Clickable views are kept here, apart from the fragment's fields, so unbind can still reach
   * them to remove their listeners after the fragment's references are nulled.
   */
  private View backTvView;

  private View guiderLlView;

  private View okBtnView;

  /**
   * Must run on the main thread, and source is the root whose subtree holds every id below. An id
   * that is absent, or a view of the wrong class, makes the lookup throw IllegalStateException
   * naming the field, so a layout change that drops or retypes one of these views fails here.
   */
  @UiThread
  public BuyPassProductFragment_ViewBinding(final BuyPassProductFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onClick'");
    target.backTv = Utils.castView(view, R.id.back_tv, "field 'backTv'", TextView.class);
    backTvView = view;
    // The debouncing listener drops a second click that lands before the first has been handled,
    // so a double tap on back reaches onClick once. All three clickable views share that onClick,
    // which must tell them apart by the view it receives.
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
    target.passProductList = Utils.findRequiredViewAsType(source, R.id.pass_product_list, "field 'passProductList'", ListView.class);
    target.passProductLl = Utils.findRequiredViewAsType(source, R.id.pass_product_ll, "field 'passProductLl'", LinearLayout.class);
    target.rechargeRuleDv = Utils.findRequiredView(source, R.id.recharge_rule_dv, "field 'rechargeRuleDv'");
    target.payMethodRv = Utils.findRequiredViewAsType(source, R.id.pay_method_rv, "field 'payMethodRv'", RecyclerView.class);
    // The print checkbox is found under the generic id checkbox, so renaming that id in the layout
    // must be matched here.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling target first makes a second unbind throw IllegalStateException instead of running
    // again.
    BuyPassProductFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backTv = null;
    target.titleRl = null;
    target.tittleDv = null;
    target.currencySymbolTv = null;
    target.priceTv = null;
    target.infoTv = null;
    target.passProductList = null;
    target.passProductLl = null;
    target.rechargeRuleDv = null;
    target.payMethodRv = null;
    target.printCb = null;
    target.guiderTv = null;
    target.guiderLl = null;
    target.okBtn = null;
    target.infoLl = null;

    backTvView.setOnClickListener(null);
    backTvView = null;
    guiderLlView.setOnClickListener(null);
    guiderLlView = null;
    okBtnView.setOnClickListener(null);
    okBtnView = null;
  }
}
