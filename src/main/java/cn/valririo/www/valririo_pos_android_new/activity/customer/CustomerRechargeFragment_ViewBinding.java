/*
 * Links a CustomerRechargeFragment to its inflated layout. The constructor looks up each view by
 * id, stores it in the matching fragment field and gives eight of them a debounced click listener
 * that forwards to the fragment's onClick. Those eight views are also kept here, so unbind can
 * detach their listeners after clearing every fragment field. The constructor must run first, and
 * unbind may run only once, because a second call throws.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoCircleCheckBox;

public class CustomerRechargeFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared at the start of unbind, so a null here means the bindings
     * are already gone.
     */
    private CustomerRechargeFragment target;

    /**
     * The eight clickable views, kept only so that unbind can remove their listeners. remarkLlView
     * has no matching fragment field.
     */
    private View backTvView;
    private View action3TvView;
    private View helpTvView;
    private View rechargeLlView;
    private View giftLlView;
    private View okBtnView;
    private View guiderLlView;
    private View remarkLlView;

    /**
     * Must run on the UI thread. Every lookup is required, so a missing id or a view of the wrong
     * type makes ButterKnife throw, and the description string names the field or method in that
     * error.
     */
    @UiThread
    public CustomerRechargeFragment_ViewBinding(final CustomerRechargeFragment target, View source) {
        this.target = target;

        // Reused for each clickable view: it is found as a plain View, then cast into the fragment
        // field and given a listener.
        View view;
        view = Utils.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onClick'");
        target.backTv = Utils.castView(view, R.id.back_tv, "field 'backTv'", TextView.class);
        backTvView = view;
        // DebouncingOnClickListener drops a click that comes right after another click on a
        // debounced view. doClick then hands the view to the fragment's single onClick, which
        // tells the views apart.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The action and help views follow the same find, cast, remember and listen sequence as
        // the back view.
        view = Utils.findRequiredView(source, R.id.action_3_tv, "field 'action3Tv' and method 'onClick'");
        target.action3Tv = Utils.castView(view, R.id.action_3_tv, "field 'action3Tv'", TextView.class);
        action3TvView = view;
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
        // Views with no click handler are found and cast in one call and are not remembered in
        // this class.
        target.titleRl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'titleRl'", RelativeLayout.class);
        // The divider stays a plain View, so no cast is done.
        target.tittleDv = Utils.findRequiredView(source, R.id.tittle_dv, "field 'tittleDv'");
        target.symbol1Tv = Utils.findRequiredViewAsType(source, R.id.symbol_1_tv, "field 'symbol1Tv'", TextView.class);
        target.rechargeTv = Utils.findRequiredViewAsType(source, R.id.recharge_tv, "field 'rechargeTv'", AppCompatTextView.class);
        // The recharge and gift rows are LinearLayouts that handle clicks as a whole, so a tap
        // anywhere in the row reaches onClick.
        view = Utils.findRequiredView(source, R.id.recharge_ll, "field 'rechargeLl' and method 'onClick'");
        target.rechargeLl = Utils.castView(view, R.id.recharge_ll, "field 'rechargeLl'", LinearLayout.class);
        rechargeLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.gift_ll, "field 'giftLl' and method 'onClick'");
        target.giftLl = Utils.castView(view, R.id.gift_ll, "field 'giftLl'", LinearLayout.class);
        giftLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // printCheckBox uses the project's ValririoCircleCheckBox type, while printCb is bound to
        // the id "checkbox" as a standard CheckBox.
        target.printCheckBox = Utils.findRequiredViewAsType(source, R.id.printCheckBox, "field 'printCheckBox'", ValririoCircleCheckBox.class);
        target.printCb = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'printCb'", CheckBox.class);
        // The OK button is a Button and is bound the same way as the other clickable views.
        view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
        target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
        okBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.giftTv = Utils.findRequiredViewAsType(source, R.id.gift_tv, "field 'giftTv'", AppCompatTextView.class);
        target.symbol2Tv = Utils.findRequiredViewAsType(source, R.id.symbol_2_tv, "field 'symbol2Tv'", TextView.class);
        target.payMethodRv = Utils.findRequiredViewAsType(source, R.id.pay_method_rv, "field 'payMethodRv'", RecyclerView.class);
        // The rule list and its container are bound to the pass_product ids, not to ids named
        // after the fields.
        target.rechargeRuleList = Utils.findRequiredViewAsType(source, R.id.pass_product_list, "field 'rechargeRuleList'", ListView.class);
        target.rechargeRuleDv = Utils.findRequiredView(source, R.id.recharge_rule_dv, "field 'rechargeRuleDv'");
        target.rechargeRuleListLl = Utils.findRequiredViewAsType(source, R.id.pass_product_ll, "field 'rechargeRuleListLl'", LinearLayout.class);
        target.printTv = Utils.findRequiredViewAsType(source, R.id.checkbox_tv, "field 'printTv'", TextView.class);
        target.guiderTv = Utils.findRequiredViewAsType(source, R.id.guider_tv, "field 'guiderTv'", TextView.class);
        // The guider row handles clicks, while guiderTv above it is bound without a listener.
        view = Utils.findRequiredView(source, R.id.guider_ll, "field 'guiderLl' and method 'onClick'");
        target.guiderLl = Utils.castView(view, R.id.guider_ll, "field 'guiderLl'", LinearLayout.class);
        guiderLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The layout containers and text views below are bound for the fragment's own use and get
        // no listeners.
        target.normalLl = Utils.findRequiredViewAsType(source, R.id.normal_ll, "field 'normalLl'", LinearLayout.class);
        target.currencySymbolTv = Utils.findRequiredViewAsType(source, R.id.currency_symbol_tv, "field 'currencySymbolTv'", TextView.class);
        target.priceTv = Utils.findRequiredViewAsType(source, R.id.price_tv, "field 'priceTv'", TextView.class);
        target.infoTv = Utils.findRequiredViewAsType(source, R.id.info_tv, "field 'infoTv'", TextView.class);
        target.infoLl = Utils.findRequiredViewAsType(source, R.id.info_ll, "field 'infoLl'", LinearLayout.class);
        target.regularLl = Utils.findRequiredViewAsType(source, R.id.regular_ll, "field 'regularLl'", LinearLayout.class);
        target.contentLl = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'contentLl'", FrameLayout.class);
        target.categoryTv = Utils.findRequiredViewAsType(source, R.id.category_tv, "field 'categoryTv'", TextView.class);
        target.rechargeTitleTv = Utils.findRequiredViewAsType(source, R.id.recharge_title_tv, "field 'rechargeTitleTv'", TextView.class);
        target.chooseRegularTv = Utils.findRequiredViewAsType(source, R.id.choose_regular_tv, "field 'chooseRegularTv'", TextView.class);
        target.guiderStrTv = Utils.findRequiredViewAsType(source, R.id.guider_str_tv, "field 'guiderStrTv'", TextView.class);
        target.remarkTv = Utils.findRequiredViewAsType(source, R.id.remark_tv, "field 'remarkTv'", TextView.class);
        // The remark row is bound only for its click: it gets a listener but no fragment field is
        // assigned.
        view = Utils.findRequiredView(source, R.id.remark_ll, "method 'onClick'");
        remarkLlView = view;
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
        CustomerRechargeFragment target = this.target;
        // Reading and clearing target first makes a second unbind throw instead of running the
        // clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field the constructor assigned is set back to null, so the fragment no longer
        // holds views from the discarded layout.
        target.backTv = null;
        target.action3Tv = null;
        target.helpTv = null;
        target.titleRl = null;
        target.tittleDv = null;
        target.symbol1Tv = null;
        target.rechargeTv = null;
        target.rechargeLl = null;
        target.giftLl = null;
        target.printCheckBox = null;
        target.printCb = null;
        target.okBtn = null;
        target.giftTv = null;
        target.symbol2Tv = null;
        target.payMethodRv = null;
        target.rechargeRuleList = null;
        target.rechargeRuleDv = null;
        target.rechargeRuleListLl = null;
        target.printTv = null;
        target.guiderTv = null;
        target.guiderLl = null;
        target.normalLl = null;
        target.currencySymbolTv = null;
        target.priceTv = null;
        target.infoTv = null;
        target.infoLl = null;
        target.regularLl = null;
        target.contentLl = null;
        target.categoryTv = null;
        target.rechargeTitleTv = null;
        target.chooseRegularTv = null;
        target.guiderStrTv = null;
        target.remarkTv = null;

        // The remembered clickable views lose their listeners, which referred to the fragment, and
        // are then released.
        backTvView.setOnClickListener(null);
        backTvView = null;
        action3TvView.setOnClickListener(null);
        action3TvView = null;
        helpTvView.setOnClickListener(null);
        helpTvView = null;
        rechargeLlView.setOnClickListener(null);
        rechargeLlView = null;
        giftLlView.setOnClickListener(null);
        giftLlView = null;
        okBtnView.setOnClickListener(null);
        okBtnView = null;
        guiderLlView.setOnClickListener(null);
        guiderLlView = null;
        // The remark row is cleared here even though no fragment field was set for it.
        remarkLlView.setOnClickListener(null);
        remarkLlView = null;
    }
}
