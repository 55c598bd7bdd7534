/*
 * Looks up the fragment's views inside the given source view by resource id, casts each one to its
 * widget type and stores it in the matching fragment field. Four of those views (back, help, OK
 * button and guider row) also get click listeners that all forward to the fragment's single
 * onClick method. Each clickable view is also kept in a private field here, so unbind can remove
 * its listener later. The constructor does all the binding at once. unbind then clears the target,
 * every bound field and every listener, and may run only once per binding.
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

public class CustomerUpgradeFragment_ViewBinding implements Unbinder {
  private CustomerUpgradeFragment target;

  /**
   * Same view as target.backTv, kept here because unbind nulls the fragment fields before it
   * detaches the listeners.
   */
  private View backTvView;

  private View helpTvView;

  private View okBtnView;

  private View guiderLlView;

  @UiThread
  public CustomerUpgradeFragment_ViewBinding(final CustomerUpgradeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and the quoted description
    // goes into that error message; castView throws if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onClick'");
    target.backTv = Utils.castView(view, R.id.back_tv, "field 'backTv'", TextView.class);
    backTvView = view;
    // Butter Knife's debouncing listener ignores further clicks until the first one has been
    // handled, so a fast double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four listeners call the same onClick, so the fragment must tell the views apart by
        // id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.help_tv, "field 'helpTv' and method 'onClick'");
    target.helpTv = Utils.castView(view, R.id.help_tv, "field 'helpTv'", TextView.class);
    helpTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleRl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'titleRl'", RelativeLayout.class);
    // Bound as a plain View with no cast, so any widget type under this id is accepted.
    target.tittleDv = Utils.findRequiredView(source, R.id.tittle_dv, "field 'tittleDv'");
    // The field name differs from the layout id, so renaming the id in the layout means changing
    // this lookup too.
    target.printCb = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'printCb'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
    target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
    okBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.payMethodRv = Utils.findRequiredViewAsType(source, R.id.pay_method_rv, "field 'payMethodRv'", RecyclerView.class);
    target.upgradeList = Utils.findRequiredViewAsType(source, R.id.pass_product_list, "field 'upgradeList'", ListView.class);
    target.rechargeRuleListLl = Utils.findRequiredViewAsType(source, R.id.pass_product_ll, "field 'rechargeRuleListLl'", LinearLayout.class);
    target.printTv = Utils.findRequiredViewAsType(source, R.id.checkbox_tv, "field 'printTv'", TextView.class);
    target.guiderTv = Utils.findRequiredViewAsType(source, R.id.guider_tv, "field 'guiderTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.guider_ll, "field 'guiderLl' and method 'onClick'");
    target.guiderLl = Utils.castView(view, R.id.guider_ll, "field 'guiderLl'", LinearLayout.class);
    guiderLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.payMethodExpireDateTv = Utils.findRequiredViewAsType(source, R.id.pay_member_expire_date_tv, "field 'payMethodExpireDateTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerUpgradeFragment target = this.target;
    // Clearing target first makes a second unbind call fail here instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backTv = null;
    target.helpTv = null;
    target.titleRl = null;
    target.tittleDv = null;
    target.printCb = null;
    target.okBtn = null;
    target.payMethodRv = null;
    target.upgradeList = null;
    target.rechargeRuleListLl = null;
    target.printTv = null;
    target.guiderTv = null;
    target.guiderLl = null;
    target.payMethodExpireDateTv = null;

    // Listeners are detached through the saved view references, because the matching fragment
    // fields were already set to null above.
    backTvView.setOnClickListener(null);
    backTvView = null;
    helpTvView.setOnClickListener(null);
    helpTvView = null;
    okBtnView.setOnClickListener(null);
    okBtnView = null;
    guiderLlView.setOnClickListener(null);
    guiderLlView = null;
  }
}
