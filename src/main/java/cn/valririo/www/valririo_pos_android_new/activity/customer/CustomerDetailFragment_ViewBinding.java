/*
 * Connects the inflated customer detail layout to a CustomerDetailFragment. The constructor finds
 * each view by resource id under the given root, casts it to the widget type the fragment field
 * expects, and stores it in that field. For 35 of the views it also installs a debouncing click
 * listener that forwards to the fragment's single onClick(View). The clickable views are kept in
 * this object's own fields as well, because unbind still needs them after it has nulled the
 * fragment's fields. unbind works only once: it clears the fragment reference, every fragment
 * field the constructor set, each listener and each kept view.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Implementing Unbinder gives the holder one unbind call that undoes everything the constructor
 * did. An instance is single-use, because unbind leaves the fragment reference null and a second
 * call throws.
 */
public class CustomerDetailFragment_ViewBinding implements Unbinder {

    /**
     * Non-null from construction until unbind and null afterwards. unbind reads it as the
     * bound/unbound flag, so a repeated unbind fails loudly instead of silently doing nothing.
     */
    private CustomerDetailFragment fragment;

    /**
     * These hold the same objects as the fragment's clickable fields. They are kept here because
     * unbind removes listeners only after it has already nulled the fragment's fields, and by then
     * these are the only references left to reach the views.
     */
    private View backTvView;
    private View helpTvView;
    private View exchangeBtnView;
    private View couponCheckBtnView;
    private View passProductConsumeBtnView;
    private View passProductDetailBtnView;
    private View passProductCheckBtnView;
    private View shoppingCardConsumeBtnView;
    private View shoppingCardDetailBtnView;
    private View shoppingCardCheckBtnView;
    private View buyShoppingCardBtnView;
    private View buyPassProductBtnView;
    private View rechargeBtnView;
    private View rechargeNewBtnView;
    private View chooseBtnView;
    private View tagEditBtnView;
    private View depositInBtnView;
    private View depositOutBtnView;
    private View customerPetAddView;
    private View customerPetsLlView;
    private View returnCardBtnView;
    private View updateBtnView;
    private View action1TvView;
    private View renewBtnView;
    private View addPetBtnView;
    private View morePetBtnView;
    private View addPointBtnView;
    private View discountTimesDetailBtnView;
    private View cardToCardRechargeBtnView;
    private View partnerSignBtnView;
    private View privilegeCardLlView;
    private View passwordEditBtnView;
    /**
     * buyGiftPackageBtnView, prepaidCardRechargeBtnView and balanceDetailsView have no matching
     * fragment field. For those three views, these fields are the only references anywhere in this
     * class.
     */
    private View buyGiftPackageBtnView;
    private View prepaidCardRechargeBtnView;
    private View balanceDetailsView;

    /**
     * Runs on the main thread because it calls setOnClickListener on live views. source must be
     * the root that contains every id below. If any one id is missing, the constructor stops with
     * an exception: fragment fields assigned before that point stay set, and all later ones stay
     * unset.
     */
    @UiThread
    public CustomerDetailFragment_ViewBinding(final CustomerDetailFragment fragment, View source) {
        this.fragment = fragment;

        // One local is reused for every lookup. It carries a view from findRequiredView through
        // the typed cast, the kept-reference field and the listener setup, and is then overwritten
        // by the next id.
        View view;
        // The description string only feeds the exception message when R.id.back_tv is absent,
        // naming the fragment field and the onClick method the view was wanted for. It has no
        // effect on a successful lookup.
        view = Utils.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onClick'");
        // castView checks the found view against TextView.class and throws if the layout puts an
        // unrelated widget at this id. The layout and the field type therefore have to change
        // together.
        fragment.backTv = Utils.castView(view, R.id.back_tv, "field 'backTv'", TextView.class);
        // This untyped reference is what unbind later uses to remove the listener, since the typed
        // fragment field is nulled before that step.
        backTvView = view;
        // ButterKnife's DebouncingOnClickListener calls doClick only while clicks are enabled,
        // then disables them until a posted task re-enables them. A fast double tap on back_tv
        // therefore reaches the fragment once. The enabled flag is shared by all such listeners,
        // so a tap on another debounced view in that same moment is dropped too.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Every listener in this constructor makes this same call, so the fragment's
                // onClick can tell the 35 views apart only through clickedView. For example, a tap
                // on exchange_btn arrives as onClick(v) with v.getId() equal to R.id.exchange_btn.
                fragment.onClick(clickedView);
            }
        });
        // help_tv follows the same find, cast, keep and listen steps as back_tv. It is cast to
        // TextView, not Button, so the fragment field must accept a TextView.
        view = Utils.findRequiredView(source, R.id.help_tv, "field 'helpTv' and method 'onClick'");
        fragment.helpTv = Utils.castView(view, R.id.help_tv, "field 'helpTv'", TextView.class);
        helpTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onClick(clickedView);
            }
        });
        // From here most clickable ids are cast to Button. Because Button extends TextView but not
        // the reverse, a plain TextView placed at one of these ids would fail the cast.
        view = Utils.findRequiredView(source, R.id.exchange_btn, "field 'exchangeBtn' and method 'onClick'");
        fragment.exchangeBtn = Utils.castView(view, R.id.exchange_btn, "field 'exchangeBtn'", Button.class);
        exchangeBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.coupon_check_btn, "field 'couponCheckBtn' and method 'onClick'");
        fragment.couponCheckBtn = Utils.castView(view, R.id.coupon_check_btn, "field 'couponCheckBtn'", Button.class);
        couponCheckBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.pass_product_consume_btn, "field 'passProductConsumeBtn' and method 'onClick'");
        fragment.passProductConsumeBtn = Utils.castView(view, R.id.pass_product_consume_btn, "field 'passProductConsumeBtn'", Button.class);
        passProductConsumeBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.pass_product_detail_btn, "field 'passProductDetailBtn' and method 'onClick'");
        fragment.passProductDetailBtn = Utils.castView(view, R.id.pass_product_detail_btn, "field 'passProductDetailBtn'", Button.class);
        passProductDetailBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.pass_product_check_btn, "field 'passProductCheckBtn' and method 'onClick'");
        fragment.passProductCheckBtn = Utils.castView(view, R.id.pass_product_check_btn, "field 'passProductCheckBtn'", Button.class);
        passProductCheckBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.shopping_card_consume_btn, "field 'shoppingCardConsumeBtn' and method 'onClick'");
        fragment.shoppingCardConsumeBtn = Utils.castView(view, R.id.shopping_card_consume_btn, "field 'shoppingCardConsumeBtn'", Button.class);
        shoppingCardConsumeBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.shopping_card_detail_btn, "field 'shoppingCardDetailBtn' and method 'onClick'");
        fragment.shoppingCardDetailBtn = Utils.castView(view, R.id.shopping_card_detail_btn, "field 'shoppingCardDetailBtn'", Button.class);
        shoppingCardDetailBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.shopping_card_check_btn, "field 'shoppingCardCheckBtn' and method 'onClick'");
        fragment.shoppingCardCheckBtn = Utils.castView(view, R.id.shopping_card_check_btn, "field 'shoppingCardCheckBtn'", Button.class);
        shoppingCardCheckBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.buy_shopping_card_btn, "field 'buyShoppingCardBtn' and method 'onClick'");
        fragment.buyShoppingCardBtn = Utils.castView(view, R.id.buy_shopping_card_btn, "field 'buyShoppingCardBtn'", Button.class);
        buyShoppingCardBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.buy_pass_product_btn, "field 'buyPassProductBtn' and method 'onClick'");
        fragment.buyPassProductBtn = Utils.castView(view, R.id.buy_pass_product_btn, "field 'buyPassProductBtn'", Button.class);
        buyPassProductBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.recharge_btn, "field 'rechargeBtn' and method 'onClick'");
        fragment.rechargeBtn = Utils.castView(view, R.id.recharge_btn, "field 'rechargeBtn'", Button.class);
        rechargeBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onClick(clickedView);
            }
        });
        // The kept field is rechargeNewBtnView while the fragment field is recharge_new_btn. The
        // description string quotes the fragment's own field name exactly, so a lookup error
        // points at the field the fragment declares.
        view = Utils.findRequiredView(source, R.id.recharge_new_btn, "field 'recharge_new_btn' and method 'onClick'");
        fragment.recharge_new_btn = Utils.castView(view, R.id.recharge_new_btn, "field 'recharge_new_btn'", Button.class);
        rechargeNewBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onClick(clickedView);
            }
        });
        // Each lookup reads only source, so the order of these bindings has no effect on
        // behaviour. The order matters only for which fields are already set when a missing id
        // aborts the constructor.
        view = Utils.findRequiredView(source, R.id.choose_btn, "field 'chooseBtn' and method 'onClick'");
        fragment.chooseBtn = Utils.castView(view, R.id.choose_btn, "field 'chooseBtn'", Button.class);
        chooseBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onClick(clickedView);
            }
        });
        // Display-only views are found and cast in one call. No reference is kept in this class,
        // because there is no listener to remove later.
        fragment.numberTv = Utils.findRequiredViewAsType(source, R.id.number_tv, "field 'numberTv'", TextView.class);
        fragment.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
        fragment.phoneTv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phoneTv'", TextView.class);
        fragment.balanceTv = Utils.findRequiredViewAsType(source, R.id.balance_tv, "field 'balanceTv'", TextView.class);
        fragment.pointTv = Utils.findRequiredViewAsType(source, R.id.point_tv, "field 'pointTv'", TextView.class);
        fragment.couponTv = Utils.findRequiredViewAsType(source, R.id.coupon_tv, "field 'couponTv'", TextView.class);
        // The lookup uses R.id.level_sp while the field is levelTv. The id decides which view is
        // found, and whatever widget the layout places there must be a TextView or a subclass to
        // pass the cast.
        fragment.levelTv = Utils.findRequiredViewAsType(source, R.id.level_sp, "field 'levelTv'", TextView.class);
        fragment.passProductTv = Utils.findRequiredViewAsType(source, R.id.pass_product_tv, "field 'passProductTv'", TextView.class);
        fragment.discountTv = Utils.findRequiredViewAsType(source, R.id.discount_tv, "field 'discountTv'", TextView.class);
        fragment.shoppingCardTv = Utils.findRequiredViewAsType(source, R.id.shopping_card_tv, "field 'shoppingCardTv'", TextView.class);
        fragment.birthdayTv = Utils.findRequiredViewAsType(source, R.id.birthday_tv, "field 'birthdayTv'", TextView.class);
        fragment.startDatetimeTv = Utils.findRequiredViewAsType(source, R.id.start_datetime_tv, "field 'startDatetimeTv'", TextView.class);
        fragment.expiryDateTv = Utils.findRequiredViewAsType(source, R.id.expiry_date_tv, "field 'expiryDateTv'", TextView.class);
        fragment.wxNumberTv = Utils.findRequiredViewAsType(source, R.id.wx_number_tv, "field 'wxNumberTv'", TextView.class);
        fragment.qqTv = Utils.findRequiredViewAsType(source, R.id.qq_tv, "field 'qqTv'", TextView.class);
        fragment.emailTv = Utils.findRequiredViewAsType(source, R.id.email_tv, "field 'emailTv'", TextView.class);
        fragment.addressTv = Utils.findRequiredViewAsType(source, R.id.address_tv, "field 'addressTv'", TextView.class);
        fragment.remarkTv = Utils.findRequiredViewAsType(source, R.id.remark_tv, "field 'remarkTv'", TextView.class);
        fragment.detailLl = Utils.findRequiredViewAsType(source, R.id.detail_ll, "field 'detailLl'", LinearLayout.class);
        fragment.actionLl = Utils.findRequiredViewAsType(source, R.id.action_ll, "field 'actionLl'", LinearLayout.class);
        // Same id/field mismatch as levelTv: R.id.credit_sp is bound into creditTv and must hold a
        // TextView or a subclass.
        fragment.creditTv = Utils.findRequiredViewAsType(source, R.id.credit_sp, "field 'creditTv'", TextView.class);
        // No type is requested, so the view is assigned as a plain View and no cast can fail. Only
        // the absence of tittle_dv throws here, and the fragment field must be declared as View.
        fragment.tittleDv = Utils.findRequiredView(source, R.id.tittle_dv, "field 'tittleDv'");
        // tag_rv is only cast to RecyclerView here. Its adapter and layout manager are not set by
        // this class.
        fragment.tagRv = Utils.findRequiredViewAsType(source, R.id.tag_rv, "field 'tagRv'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tag_edit_btn, "field 'tagEditBtn' and method 'onClick'");
        fragment.tagEditBtn = Utils.castView(view, R.id.tag_edit_btn, "field 'tagEditBtn'", Button.class);
        tagEditBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onClick(clickedView);
            }
        });
        fragment.bottomDv = Utils.findRequiredView(source, R.id.bottom_dv, "field 'bottomDv'");
        fragment.passwordIv = Utils.findRequiredViewAsType(source, R.id.customer_password_iv, "field 'passwordIv'", ImageView.class);
        fragment.mDepositQtyTv = Utils.findRequiredViewAsType(source, R.id.deposit_qty_tv, "field 'mDepositQtyTv'", TextView.class);
        // The deposit buttons are kept as depositInBtnView and depositOutBtnView, while the
        // fragment fields are mCustomerDetailDepositIn and mCustomerDetailDepositOut. The pairs
        // are matched by position in the constructor and in unbind, not by name.
        view = Utils.findRequiredView(source, R.id.customer_detail_deposit_in, "field 'mCustomerDetailDepositIn' and method 'onClick'");
        fragment.mCustomerDetailDepositIn = Utils.castView(view, R.id.customer_detail_deposit_in, "field 'mCustomerDetailDepositIn'", Button.class);
        depositInBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.customer_detail_deposit_out, "field 'mCustomerDetailDepositOut' and method 'onClick'");
        fragment.mCustomerDetailDepositOut = Utils.castView(view, R.id.customer_detail_deposit_out, "field 'mCustomerDetailDepositOut'", Button.class);
        depositOutBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onClick(clickedView);
            }
        });
        fragment.mCustomerDetailDepositLl = Utils.findRequiredViewAsType(source, R.id.customer_detail_deposit_ll, "field 'mCustomerDetailDepositLl'", LinearLayout.class);
        // mDepositDivider and customerPetsDivider are untyped lookups like tittleDv. They can only
        // fail when the id is absent.
        fragment.mDepositDivider = Utils.findRequiredView(source, R.id.deposit_divider, "field 'mDepositDivider'");
        fragment.customerPetsDivider = Utils.findRequiredView(source, R.id.customer_pets_divider, "field 'customerPetsDivider'");
        // The pets RecyclerView gets no listener here. Any clicks on its rows are not routed
        // through this class.
        fragment.customerPetsRecyclerview = Utils.findRequiredViewAsType(source, R.id.customer_pets_recyclerview, "field 'customerPetsRecyclerview'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.customer_pet_add, "field 'customerPetAdd' and method 'onClick'");
        // An ImageView accepts a click listener like any View, so customer_pet_add forwards to
        // onClick the same way the buttons do.
        fragment.customerPetAdd = Utils.castView(view, R.id.customer_pet_add, "field 'customerPetAdd'", ImageView.class);
        customerPetAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.customer_pets_ll, "field 'customerPetsLl' and method 'onClick'");
        // The LinearLayout itself carries the listener. A tap on its area that no child consumes
        // reaches onClick with clickedView being the layout, whose id is R.id.customer_pets_ll.
        fragment.customerPetsLl = Utils.castView(view, R.id.customer_pets_ll, "field 'customerPetsLl'", LinearLayout.class);
        customerPetsLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onClick(clickedView);
            }
        });
        fragment.customerAddPetTv = Utils.findRequiredViewAsType(source, R.id.customer_add_pet_tv, "field 'customerAddPetTv'", TextView.class);
        // customer_niv must be Volley's NetworkImageView. An ordinary ImageView at that id would
        // fail this cast.
        fragment.customerNiv = Utils.findRequiredViewAsType(source, R.id.customer_niv, "field 'customerNiv'", NetworkImageView.class);
        view = Utils.findRequiredView(source, R.id.return_card_btn, "field 'returnCardBtn' and method 'onClick'");
        fragment.returnCardBtn = Utils.castView(view, R.id.return_card_btn, "field 'returnCardBtn'", Button.class);
        returnCardBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.update_btn, "field 'updateBtn' and method 'onClick'");
        fragment.updateBtn = Utils.castView(view, R.id.update_btn, "field 'updateBtn'", Button.class);
        updateBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onClick(clickedView);
            }
        });
        // action_1_tv is a clickable TextView handled exactly like the Button fields. Its kept
        // reference is named action1TvView.
        view = Utils.findRequiredView(source, R.id.action_1_tv, "field 'action_1_tv' and method 'onClick'");
        fragment.action_1_tv = Utils.castView(view, R.id.action_1_tv, "field 'action_1_tv'", TextView.class);
        action1TvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.renew_btn, "field 'renewBtn' and method 'onClick'");
        fragment.renewBtn = Utils.castView(view, R.id.renew_btn, "field 'renewBtn'", Button.class);
        renewBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onClick(clickedView);
            }
        });
        fragment.customerCreateUserCompanyTv = Utils.findRequiredViewAsType(source, R.id.customer_create_user_company_tv, "field 'customerCreateUserCompanyTv'", TextView.class);
        fragment.customerPetOperaLl = Utils.findRequiredViewAsType(source, R.id.customer_pet_opera_ll, "field 'customerPetOperaLl'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.add_pet_btn, "field 'addPetBtn' and method 'onClick'");
        fragment.addPetBtn = Utils.castView(view, R.id.add_pet_btn, "field 'addPetBtn'", Button.class);
        addPetBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.more_pet_btn, "field 'morePetBtn' and method 'onClick'");
        fragment.morePetBtn = Utils.castView(view, R.id.more_pet_btn, "field 'morePetBtn'", Button.class);
        morePetBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.add_point_btn, "field 'addPointBtn' and method 'onClick'");
        fragment.addPointBtn = Utils.castView(view, R.id.add_point_btn, "field 'addPointBtn'", Button.class);
        addPointBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onClick(clickedView);
            }
        });
        // discount_times_tv is display-only, and the next lookup binds its clickable detail button
        // separately. Either id missing throws.
        fragment.discount_times_tv = Utils.findRequiredViewAsType(source, R.id.discount_times_tv, "field 'discount_times_tv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.discount_times_detail_btn, "field 'discount_times_detail_btn' and method 'onClick'");
        fragment.discount_times_detail_btn = Utils.castView(view, R.id.discount_times_detail_btn, "field 'discount_times_detail_btn'", Button.class);
        discountTimesDetailBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.card_to_card_recharge_btn, "field 'card_to_card_recharge_btn' and method 'onClick'");
        fragment.card_to_card_recharge_btn = Utils.castView(view, R.id.card_to_card_recharge_btn, "field 'card_to_card_recharge_btn'", Button.class);
        cardToCardRechargeBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.partner_sign_btn, "field 'partnerSignBtn' and method 'onClick'");
        fragment.partnerSignBtn = Utils.castView(view, R.id.partner_sign_btn, "field 'partnerSignBtn'", Button.class);
        partnerSignBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onClick(clickedView);
            }
        });
        fragment.subsidies_balance_ll = Utils.findRequiredViewAsType(source, R.id.subsidies_balance_ll, "field 'subsidies_balance_ll'", LinearLayout.class);
        fragment.subsidyBalanceTv = Utils.findRequiredViewAsType(source, R.id.subsidy_balance_tv, "field 'subsidyBalanceTv'", TextView.class);
        // subsidiesBalanceOnline is an untyped lookup, so its fragment field must be declared as
        // View.
        fragment.subsidiesBalanceOnline = Utils.findRequiredView(source, R.id.subsidies_balance_online, "field 'subsidiesBalanceOnline'");
        fragment.attrContentLl = Utils.findRequiredViewAsType(source, R.id.attr_content_ll, "field 'attrContentLl'", LinearLayout.class);
        fragment.remarkLl = Utils.findRequiredViewAsType(source, R.id.remark_ll, "field 'remarkLl'", LinearLayout.class);
        // Another clickable container: taps arrive in onClick with clickedView's id equal to
        // R.id.privilege_card_ll.
        view = Utils.findRequiredView(source, R.id.privilege_card_ll, "field 'privilegeCardLl' and method 'onClick'");
        fragment.privilegeCardLl = Utils.castView(view, R.id.privilege_card_ll, "field 'privilegeCardLl'", LinearLayout.class);
        privilegeCardLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onClick(clickedView);
            }
        });
        fragment.privilegeCardCountTv = Utils.findRequiredViewAsType(source, R.id.privilege_card_count_tv, "field 'privilegeCardCountTv'", TextView.class);
        fragment.passwordLl = Utils.findRequiredViewAsType(source, R.id.password_ll, "field 'passwordLl'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.password_edit_btn, "field 'passwordEditBtn' and method 'onClick'");
        fragment.passwordEditBtn = Utils.castView(view, R.id.password_edit_btn, "field 'passwordEditBtn'", Button.class);
        passwordEditBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onClick(clickedView);
            }
        });
        fragment.llBirthday = Utils.findRequiredViewAsType(source, R.id.ll_birthday, "field 'llBirthday'", LinearLayout.class);
        // Only the click is bound here. The description names no field and nothing is assigned on
        // the fragment. buyGiftPackageBtnView is the only reference kept, and without it unbind
        // could not remove this listener.
        view = Utils.findRequiredView(source, R.id.buy_gift_package_btn, "method 'onClick'");
        buyGiftPackageBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onClick(clickedView);
            }
        });
        // Like buy_gift_package_btn, this is a click-only binding. unbind reaches it only through
        // prepaidCardRechargeBtnView.
        view = Utils.findRequiredView(source, R.id.prepaidcard_recharge_btn, "method 'onClick'");
        prepaidCardRechargeBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onClick(clickedView);
            }
        });
        // This is the last binding. When the constructor returns, all 35 listeners are installed
        // and every fragment field listed in unbind has been set.
        view = Utils.findRequiredView(source, R.id.balance_details, "method 'onClick'");
        balanceDetailsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local so this.fragment can be cleared at once, while the remaining lines
        // still reach the fragment through the local.
        CustomerDetailFragment fragment = this.fragment;
        // A second unbind finds the field null and throws IllegalStateException. Callers must
        // therefore call unbind at most once per binding.
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before any other work, so this object no longer holds the fragment and already
        // counts as unbound even if a later line throws.
        this.fragment = null;

        // Nulling each view field lets the old view tree be garbage collected while the fragment
        // object itself lives on. Any fragment code that runs after unbind sees null in these
        // fields.
        fragment.backTv = null;
        fragment.helpTv = null;
        fragment.exchangeBtn = null;
        fragment.couponCheckBtn = null;
        fragment.passProductConsumeBtn = null;
        fragment.passProductDetailBtn = null;
        fragment.passProductCheckBtn = null;
        fragment.shoppingCardConsumeBtn = null;
        fragment.shoppingCardDetailBtn = null;
        fragment.shoppingCardCheckBtn = null;
        fragment.buyShoppingCardBtn = null;
        fragment.buyPassProductBtn = null;
        fragment.rechargeBtn = null;
        fragment.recharge_new_btn = null;
        fragment.chooseBtn = null;
        fragment.numberTv = null;
        fragment.nameTv = null;
        fragment.phoneTv = null;
        fragment.balanceTv = null;
        fragment.pointTv = null;
        fragment.couponTv = null;
        fragment.levelTv = null;
        fragment.passProductTv = null;
        fragment.discountTv = null;
        fragment.shoppingCardTv = null;
        fragment.birthdayTv = null;
        fragment.startDatetimeTv = null;
        fragment.expiryDateTv = null;
        fragment.wxNumberTv = null;
        fragment.qqTv = null;
        fragment.emailTv = null;
        fragment.addressTv = null;
        fragment.remarkTv = null;
        fragment.detailLl = null;
        fragment.actionLl = null;
        fragment.creditTv = null;
        fragment.tittleDv = null;
        fragment.tagRv = null;
        fragment.tagEditBtn = null;
        fragment.bottomDv = null;
        fragment.passwordIv = null;
        fragment.mDepositQtyTv = null;
        fragment.mCustomerDetailDepositIn = null;
        fragment.mCustomerDetailDepositOut = null;
        fragment.mCustomerDetailDepositLl = null;
        fragment.mDepositDivider = null;
        fragment.customerPetsDivider = null;
        fragment.customerPetsRecyclerview = null;
        fragment.customerPetAdd = null;
        fragment.customerPetsLl = null;
        fragment.customerAddPetTv = null;
        fragment.customerNiv = null;
        fragment.returnCardBtn = null;
        fragment.updateBtn = null;
        fragment.action_1_tv = null;
        fragment.renewBtn = null;
        fragment.customerCreateUserCompanyTv = null;
        fragment.customerPetOperaLl = null;
        fragment.addPetBtn = null;
        fragment.morePetBtn = null;
        fragment.addPointBtn = null;
        fragment.discount_times_tv = null;
        fragment.discount_times_detail_btn = null;
        fragment.card_to_card_recharge_btn = null;
        fragment.partnerSignBtn = null;
        fragment.subsidies_balance_ll = null;
        fragment.subsidyBalanceTv = null;
        fragment.subsidiesBalanceOnline = null;
        fragment.attrContentLl = null;
        fragment.remarkLl = null;
        fragment.privilegeCardLl = null;
        fragment.privilegeCardCountTv = null;
        fragment.passwordLl = null;
        fragment.passwordEditBtn = null;
        fragment.llBirthday = null;

        // Each anonymous listener captures the fragment. Left in place, it would keep the fragment
        // reachable from the view, and a late click could call onClick while the fragment's view
        // fields are null. Removing the listener first and then dropping the kept reference closes
        // both paths.
        backTvView.setOnClickListener(null);
        backTvView = null;
        helpTvView.setOnClickListener(null);
        helpTvView = null;
        exchangeBtnView.setOnClickListener(null);
        exchangeBtnView = null;
        couponCheckBtnView.setOnClickListener(null);
        couponCheckBtnView = null;
        passProductConsumeBtnView.setOnClickListener(null);
        passProductConsumeBtnView = null;
        passProductDetailBtnView.setOnClickListener(null);
        passProductDetailBtnView = null;
        passProductCheckBtnView.setOnClickListener(null);
        passProductCheckBtnView = null;
        shoppingCardConsumeBtnView.setOnClickListener(null);
        shoppingCardConsumeBtnView = null;
        shoppingCardDetailBtnView.setOnClickListener(null);
        shoppingCardDetailBtnView = null;
        shoppingCardCheckBtnView.setOnClickListener(null);
        shoppingCardCheckBtnView = null;
        buyShoppingCardBtnView.setOnClickListener(null);
        buyShoppingCardBtnView = null;
        buyPassProductBtnView.setOnClickListener(null);
        buyPassProductBtnView = null;
        rechargeBtnView.setOnClickListener(null);
        rechargeBtnView = null;
        rechargeNewBtnView.setOnClickListener(null);
        rechargeNewBtnView = null;
        chooseBtnView.setOnClickListener(null);
        chooseBtnView = null;
        tagEditBtnView.setOnClickListener(null);
        tagEditBtnView = null;
        depositInBtnView.setOnClickListener(null);
        depositInBtnView = null;
        depositOutBtnView.setOnClickListener(null);
        depositOutBtnView = null;
        customerPetAddView.setOnClickListener(null);
        customerPetAddView = null;
        customerPetsLlView.setOnClickListener(null);
        customerPetsLlView = null;
        returnCardBtnView.setOnClickListener(null);
        returnCardBtnView = null;
        updateBtnView.setOnClickListener(null);
        updateBtnView = null;
        action1TvView.setOnClickListener(null);
        action1TvView = null;
        renewBtnView.setOnClickListener(null);
        renewBtnView = null;
        addPetBtnView.setOnClickListener(null);
        addPetBtnView = null;
        morePetBtnView.setOnClickListener(null);
        morePetBtnView = null;
        addPointBtnView.setOnClickListener(null);
        addPointBtnView = null;
        discountTimesDetailBtnView.setOnClickListener(null);
        discountTimesDetailBtnView = null;
        cardToCardRechargeBtnView.setOnClickListener(null);
        cardToCardRechargeBtnView = null;
        partnerSignBtnView.setOnClickListener(null);
        partnerSignBtnView = null;
        privilegeCardLlView.setOnClickListener(null);
        privilegeCardLlView = null;
        passwordEditBtnView.setOnClickListener(null);
        passwordEditBtnView = null;
        // These three kept views have no fragment field, so this is the only cleanup they get.
        buyGiftPackageBtnView.setOnClickListener(null);
        buyGiftPackageBtnView = null;
        prepaidCardRechargeBtnView.setOnClickListener(null);
        prepaidCardRechargeBtnView = null;
        // After this last pair every field of this object is null. Binding again needs a new
        // instance created through the constructor.
        balanceDetailsView.setOnClickListener(null);
        balanceDetailsView = null;
    }
}
