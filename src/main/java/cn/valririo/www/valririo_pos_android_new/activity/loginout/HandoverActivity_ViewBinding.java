/*
 * Connects a HandoverActivity to the views of its layout. The constructor looks up each view by id
 * inside source, casts it to the expected widget type and stores it in the matching field of the
 * activity. It also attaches click listeners to four of those views, and all four forward to the
 * activity's single onClick method. unbind reverses this by clearing every field and listener, and
 * it can succeed only once per instance. The activity must not read any bound field before the
 * constructor has run, since until then those fields hold nothing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoCircleCheckBox;

import me.grantland.widget.AutofitTextView;

public class HandoverActivity_ViewBinding implements Unbinder {
    /**
     * Activity that receives the views. unbind sets it to null, and that null is how a second
     * unbind call is detected.
     */
    private HandoverActivity target;
    /**
     * The four clickable views are also kept in this class, apart from the activity's own fields,
     * so that unbind can still reach them to detach their listeners.
     */
    private View backTvView;
    private View productListTvView;
    private View handoverBtnView;
    private View action1TvView;

    @UiThread
    public HandoverActivity_ViewBinding(final HandoverActivity target, View source) {
        this.target = target;

        View view;
        // A clickable view is found untyped first and cast second, because the untyped reference
        // is also stored in backTvView for listener removal.
        view = Utils.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onClick'");
        target.backTv = Utils.castView(view, R.id.back_tv, "field 'backTv'", TextView.class);
        backTvView = view;
        // The debouncing listener drops a tap that arrives while an earlier one is still being
        // handled. It then passes the view through, so the shared onClick has to tell the four
        // views apart by their id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The anonymous listener captures target, so the view keeps a reference to the
                // activity until unbind removes the listener.
                target.onClick(p0);
            }
        });
        // Views with no click handler are found and cast in a single step.
        target.titleRl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'titleRl'", RelativeLayout.class);
        target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
        target.cashierTv = Utils.findRequiredViewAsType(source, R.id.cashier_tv, "field 'cashierTv'", TextView.class);
        target.job_number_tv = Utils.findRequiredViewAsType(source, R.id.job_number_tv, "field 'job_number_tv'", TextView.class);
        target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
        // The view with id product_list_tv is stored in the field productListBtn and must be a
        // Button. The description names the field, so an error message points to it.
        view = Utils.findRequiredView(source, R.id.product_list_tv, "field 'productListBtn' and method 'onClick'");
        target.productListBtn = Utils.castView(view, R.id.product_list_tv, "field 'productListBtn'", Button.class);
        productListTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Third clickable view, wired the same way as backTv.
        view = Utils.findRequiredView(source, R.id.handover_btn, "field 'handoverBtn' and method 'onClick'");
        target.handoverBtn = Utils.castView(view, R.id.handover_btn, "field 'handoverBtn'", Button.class);
        handoverBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.bottomLl = Utils.findRequiredViewAsType(source, R.id.bottom_ll, "field 'bottomLl'", LinearLayout.class);
        target.detailLl = Utils.findRequiredViewAsType(source, R.id.detail_ll, "field 'detailLl'", LinearLayout.class);
        // From here, most sections are bound as a text view, a ListView and an enclosing
        // LinearLayout, and each of the three must have a type compatible with the cast named
        // here.
        target.oddTv = Utils.findRequiredViewAsType(source, R.id.odd_tv, "field 'oddTv'", AutofitTextView.class);
        target.oddLs = Utils.findRequiredViewAsType(source, R.id.odd_ls, "field 'oddLs'", ListView.class);
        target.oddLl = Utils.findRequiredViewAsType(source, R.id.odd_ll, "field 'oddLl'", LinearLayout.class);
        target.business_actual_total_tv = Utils.findRequiredViewAsType(source, R.id.business_actual_total_tv, "field 'business_actual_total_tv'", AutofitTextView.class);
        target.business_actual_ls = Utils.findRequiredViewAsType(source, R.id.business_actual_ls, "field 'business_actual_ls'", ListView.class);
        target.business_actual_ll = Utils.findRequiredViewAsType(source, R.id.business_actual_ll, "field 'business_actual_ll'", LinearLayout.class);
        target.amountTv = Utils.findRequiredViewAsType(source, R.id.amount_tv, "field 'amountTv'", AutofitTextView.class);
        target.amountLs = Utils.findRequiredViewAsType(source, R.id.amount_ls, "field 'amountLs'", ListView.class);
        target.amountLl = Utils.findRequiredViewAsType(source, R.id.amount_ll, "field 'amountLl'", LinearLayout.class);
        target.cashTv = Utils.findRequiredViewAsType(source, R.id.cash_tv, "field 'cashTv'", AutofitTextView.class);
        target.cashLs = Utils.findRequiredViewAsType(source, R.id.cash_ls, "field 'cashLs'", ListView.class);
        target.cashLl = Utils.findRequiredViewAsType(source, R.id.cash_ll, "field 'cashLl'", LinearLayout.class);
        // rechargeTv is cast to a plain TextView, unlike the AutofitTextView used by the
        // neighbouring sections, so the activity's field must accept a TextView.
        target.rechargeTv = Utils.findRequiredViewAsType(source, R.id.recharge_tv, "field 'rechargeTv'", TextView.class);
        target.rechargeLs = Utils.findRequiredViewAsType(source, R.id.recharge_ls, "field 'rechargeLs'", ListView.class);
        target.rechargeLl = Utils.findRequiredViewAsType(source, R.id.recharge_ll, "field 'rechargeLl'", LinearLayout.class);
        // Fourth and last clickable view; it also forwards to onClick.
        view = Utils.findRequiredView(source, R.id.action_1_tv, "field 'action_1_tv' and method 'onClick'");
        target.action_1_tv = Utils.castView(view, R.id.action_1_tv, "field 'action_1_tv'", TextView.class);
        action1TvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The prepay section binds only a text view and a ListView, with no enclosing layout.
        target.prepayTv = Utils.findRequiredViewAsType(source, R.id.prepay_tv, "field 'prepayTv'", AutofitTextView.class);
        target.prepayLs = Utils.findRequiredViewAsType(source, R.id.prepay_ls, "field 'prepayLs'", ListView.class);

        //储值卡充值
        target.prepaidCardTv = Utils.findRequiredViewAsType(source, R.id.prepaid_card_tv, "field 'prepaidCardTv'", AutofitTextView.class);
        target.prepaidCardLs = Utils.findRequiredViewAsType(source, R.id.prepaid_card_list, "field 'prepaidCardLs'", ListView.class);

        //购买礼包
        target.buyGiftPackageTv = Utils.findRequiredViewAsType(source, R.id.buy_gift_package_tv, "field 'buyGiftPackageTv'", AutofitTextView.class);
        target.buyGiftPackageList = Utils.findRequiredViewAsType(source, R.id.buy_gift_package_list, "field 'buyGiftPackageList'", ListView.class);

        //顾客支付升级费
        target.customer_pay_upgrade_tv = Utils.findRequiredViewAsType(source, R.id.customer_pay_upgrade_tv, "field 'customer_pay_upgrade_tv'", AutofitTextView.class);
        target.customer_pay_upgrade_list = Utils.findRequiredViewAsType(source, R.id.customer_pay_upgrade_list, "field 'customer_pay_upgrade_list'", ListView.class);
        //购买优惠券
        target.buy_coupon_tv = Utils.findRequiredViewAsType(source, R.id.buy_coupon_tv, "field 'buy_coupon_tv'", AutofitTextView.class);
        target.buy_coupon_list = Utils.findRequiredViewAsType(source, R.id.buy_coupon_list, "field 'buy_coupon_list'", ListView.class);
        // 服务费
        target.surcharge_amount_ll = Utils.findRequiredViewAsType(source, R.id.surcharge_amount_ll, "field 'surcharge_amount_ll'", LinearLayout.class);
        // surcharge_amount_dv is found without a cast, so its field receives a plain View.
        target.surcharge_amount_dv = Utils.findRequiredView(source, R.id.surcharge_amount_dv, "field 'surcharge_amount_dv'");
        target.surcharge_amount_tv = Utils.findRequiredViewAsType(source, R.id.surcharge_amount_tv, "field 'surcharge_amount_tv'", TextView.class);

        // Bound to the custom circle checkbox type, so a layout entry of another type fails the
        // cast.
        target.valririo_check_box = Utils.findRequiredViewAsType(source, R.id.valririo_check_box, "field 'valririo_check_box'", ValririoCircleCheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A local copy keeps the activity reachable after this.target is cleared, so its fields
        // can still be nulled.
        HandoverActivity showLink = this.target;
        // Calling unbind a second time throws instead of silently doing nothing.
        if (showLink == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            // After this point every bound field of the activity is null, so any activity code
            // that runs later must not use these fields without checking them.
            showLink.backTv = null;
            showLink.titleRl = null;
            showLink.timeTv = null;
            showLink.cashierTv = null;
            showLink.job_number_tv = null;
            showLink.checkbox = null;
            showLink.productListBtn = null;
            showLink.handoverBtn = null;
            showLink.bottomLl = null;
            showLink.detailLl = null;
            showLink.oddTv = null;
            showLink.oddLs = null;
            showLink.oddLl = null;
            showLink.business_actual_total_tv = null;
            showLink.business_actual_ls = null;
            showLink.business_actual_ll = null;
            showLink.amountTv = null;
            showLink.amountLs = null;
            showLink.amountLl = null;
            showLink.cashTv = null;
            showLink.cashLs = null;
            showLink.cashLl = null;
            showLink.rechargeTv = null;
            showLink.rechargeLs = null;
            showLink.rechargeLl = null;
            showLink.action_1_tv = null;
            showLink.prepayTv = null;
            showLink.prepayLs = null;
            showLink.prepaidCardTv = null;
            showLink.prepaidCardLs = null;
            showLink.buyGiftPackageTv = null;
            showLink.buyGiftPackageList = null;
            showLink.customer_pay_upgrade_tv = null;
            showLink.customer_pay_upgrade_list = null;
            showLink.buy_coupon_tv = null;
            showLink.buy_coupon_list = null;
            showLink.surcharge_amount_ll = null;
            showLink.surcharge_amount_dv = null;
            showLink.surcharge_amount_tv = null;
            showLink.valririo_check_box = null;
            // Removing each listener breaks the view's reference to the anonymous listener and,
            // through it, to the activity.
            this.backTvView.setOnClickListener(null);
            this.backTvView = null;
            this.productListTvView.setOnClickListener(null);
            this.productListTvView = null;
            this.handoverBtnView.setOnClickListener(null);
            this.handoverBtnView = null;
            this.action1TvView.setOnClickListener(null);
            this.action1TvView = null;
        }
    }
}
