package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import app.jalsazo.CustomerApi;
import app.jalsazo.KeyValuePair;
import app.jalsazo.OnlinePayApi;
import app.jalsazo.OrderApi;
import app.callback.ResultCallback;
import app.config.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;
import app.db.PosShowCustomCodeRuleTable;
import app.db.PromotionCouponTable;
import app.db.StringPair;
import app.db.SubsidyRuleTable;
import log.Logger2;
import app.adapter.CustomerNavigator;
import app.checkout.discount.PromotionCouponRefresher;
import app.selling.CheckoutTicket;
import app.selling.CouponHelper;
import app.selling.SellingData;
import app.selling.SellingManager;
import app.ui.ResourceUtil;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.vo.RoundingType;
import cn.garravan.valririo.sync.entity.SyncPosShowCustomCodeRule;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.view.InputValueFilter;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.valririo.www.vo.SdkTicketPayment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Checkout payment screen state: holds the cart, amounts, chosen pay methods, coupons and subsidy
 * data, and drives the online-pay, coupon and rounding flows from UI events.
 */
public class PayFragment extends BaseFragment {
    @BindView(R.id.pay_method_1_symbol_tv)
    TextView payMethod1SymbolTv;
    @BindView(R.id.pay_method_2_symbol_tv)
    TextView payMethod2SymbolTv;
    @BindView(R.id.after_amount_symbol_tv)
    TextView afterAmountSymbolTv;
    @BindView(R.id.real_take_symbol_tv)
    TextView realTakeSymbolTv;
    @BindView(R.id.change_symbol_tv)
    TextView changeSymbolTv;
    @BindView(R.id.original_amount_tv)
    TextView original_amount_tv;
    @BindView(R.id.number_tv)
    TextView numberTv;
    @BindView(R.id.guider_tv)
    TextView guiderTv;
    @BindView(R.id.combine_pay_cb)
    CheckBox combinePayCb;
    @BindView(R.id.coupon_tv)
    TextView couponEt;
    @BindView(R.id.out_customer_iv)
    ImageView outCustomerIv;
    @BindView(R.id.out_customer_iv2)
    ImageView outCustomerIv2;
    @BindView(R.id.pay_ll)
    LinearLayout payLl;
    @BindView(R.id.recommended_recharge_ll)
    LinearLayout recommendedRechargeLl;
    @BindView(R.id.general_coupon_ll)
    LinearLayout generalCouponLl;

    @BindView(R.id.real_take_et)

    public TextView realTakeEt;

    boolean isCouponsLoaded;

     boolean isCheckoutPending;
    protected String localOrderNo;
    protected boolean autoPayPending;
    protected boolean couponQueueMode;

    public boolean autoPay;

    protected List<SdkGuider> guiders;

    SellingManager cart;
    SellingData checkoutData;
    PayMethodAdapter payMethodAdapter;
     String currentPayMethod;
     SdkCustomerPayMethod currentPayMethod2;
    List<SdkCustomerPayMethod> payMethods;
     protected List<CustomerPromotionCoupon> coupons;
    private BigDecimal couponFee;
     BigDecimal originalAmount;
     BigDecimal totalAmount;
    private BigDecimal amountA;
    private BigDecimal amountB;
    BigDecimal prepayAmount;
    private BigDecimal cardAmount;
    private MutiCodeToCustomer mutiCodeCustomer;
    private int lastResultCode;
    private BigDecimal customerDiscount;
    private float discountPercent;
    private BigDecimal cardBalance;
    BigDecimal changeAmount2;
    public BigDecimal discountAmount;
    private boolean cashierListening;
    private boolean flag2;
     protected boolean combined;

     LoadingDialog loadingDialog;
     protected WarningDialogFragment warningDialog2;
    private SdkTicketPayment exchangeTicketPayment;

     String alipayFaceCode;
     CustomerAttachedInfo.SubsidyAmountStatitis subsidyAmountStatistics;

    LinearLayout payContainer;

    private boolean couponApplied;
    private boolean autoRefresh;
     private boolean isSaving;
     private boolean flag3;
    private List<Product> products;
    private boolean discountEditable;
    private boolean allowCredit;
    private String customerNumber;
    private boolean autoPayEnabled;
    protected boolean autoPayEnabled2;
    private boolean exchangeMixed;

    BigDecimal surchargeAmount;
    private KeyValuePair onlinePayHandler;
    protected CheckoutTicket onlinePayOrder;
     StringPair extraInfo;

    private void setCurrencySymbol(String symbol) {
        afterAmountSymbolTv.setText(symbol);
        realTakeSymbolTv.setText(symbol);
        changeSymbolTv.setText(symbol);
        payMethod1SymbolTv.setText(symbol);
        payMethod2SymbolTv.setText(symbol);
    }

    /**
     * Rebuilds the pay screen from the current fields. Does nothing once the fragment is no longer
     * active, so late callbacks cannot touch dead views.
     */
    private void refreshData() {
        if (!isActive()) return;

        //处理输入框过滤
        setupInputFilter();

        original_amount_tv.setText(AmountUtils.formatDefault(originalAmount));
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        if (AppSettings.pageSize > 0) {
            outCustomerIv.setVisibility(View.VISIBLE);
        } else {
            outCustomerIv.setVisibility(View.GONE);
        }
        if (AppSettings.appType.equals("Wanyouhaima") || AppSettings.appType.equals("norbeVan") || AppSettings.appType.equals("norbeVanSx")) {
            outCustomerIv2.setVisibility(View.VISIBLE);
        } else {
            outCustomerIv2.setVisibility(View.GONE);
        }

        autoRefresh = true;
        // flag2 is consumed once. When set, a promotion rerun (refresh type 19) replaces the
        // normal reset, refresh, coupon and subsidy steps.
        if (flag2) {
            flag2 = false;
            RefreshEvent event = new RefreshEvent();
            event.setType(19);
            onRerunPromotion(event);
        } else {

            resetPayState2();


            refreshPayData();
            if (couponQueueMode && ListUtil.isNotEmpty(coupons)) {
                //刷新顾客优惠券信息
                PromotionCouponRefresher.refreshCustomerCoupons(coupons, new Function1<Integer, Unit>() {
                    @Override
                    public Unit invoke(Integer count) {
                        // A positive count shows how many customer coupons can be used. Zero
                        // clears the coupon list and the applied flag, so stale coupons are not
                        // kept on the order.
                        if (count > 0) {
                            couponEt.setText(getString(R.string.coupon_use_num, count));
                        } else {
                            couponApplied = false;
                            coupons = null;

                        }
                        return null;
                    }
                });
            }
            // Combine-pay is switched off when basic promotion is enabled but combine-pay
            // authorisation fails.
            if (PayDiscountKt2.isBasicPromotionEnabled(this) && !checkCombinePayAuth()) {
                CheckoutBalanceKt.setCombinePayPending(false);
            }
            refreshSubsidy(false, true);
        }

        // Adyen pay methods are initialised on both branches, after the rerun or the refresh.
        AdyenPayKt.initPaymentMethods(this);
    }

        /**
         * A non-empty message is shown as a toast, and the sale event (type 2) is posted only if
         * notifyEvent is set. An empty or null message always posts the event.
         */
        private Unit handleSaleResult(boolean notifyEvent, String message) {
        if (message != null && !message.isEmpty()) {
            showToast(message);
            if (notifyEvent) {
                SaleEvent event = new SaleEvent();
                event.setType(2);
                BusProvider.getInstance().post(event);
            }
        } else {
            SaleEvent event = new SaleEvent();
            event.setType(2);
            BusProvider.getInstance().post(event);

        }
        return Unit.INSTANCE;
    }

            private void saveMarkResult(boolean flag, List payments, ResultCallback callback, String markNO) {

                    submitPayment(flag, payments, markNO, callback);
                    Logger2.logWithTag("dev", "markNO == " + markNO);

                }
            /**
             * Subsidy is only queried for a plain sale: not combined, not in coupon-queue mode and
             * not an appointment. A cached result is reused unless force is set.
             */
            private void refreshSubsidy(boolean force, final boolean skipEmpty) {
        if (!combined && !couponQueueMode && !cart.appointmentFlag) {
            if (checkoutData.customer != null) {
                if (SubsidyRuleTable.getInstance().hasEnabled()) {
                    if (subsidyAmountStatistics == null || force) {
                        flag3 = true;
                        // flag3 stays true while the query is in flight and is cleared only in the
                        // callback.
                        showLoadingPopup(getString(R.string.calculating_subsidies), getActivity().getWindow().getDecorView());
                        CustomerApi.queryCustomerSubsidyAmount(checkoutData.customer, new CustomerApi.SubsidyCallback() {
                            @Override
                            public void onResult(final CustomerAttachedInfo.SubsidyAmountStatitis statitis) {
                                // The result arrives off the UI thread, so it is posted to
                                // rootView before any field or view is touched.
                                rootView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        subsidyAmountStatistics = statitis;

                                        // A null result still clears flag3, marks coupons loaded
                                        // and goes on to checkout, so the flow never stalls on a
                                        // failed query.
                                        if (subsidyAmountStatistics != null) {
                                            calcSubsidyAmount();

                                        }

                                        flag3 = false;
                                        autoPayEnabled = true;
                                        isCouponsLoaded = true;

                                        refreshAmountViews();

                                        submitCheckout();
                                    }
                                });
                            }
                        });
                    }
                }
            } else if (!skipEmpty) {
                subsidyAmountStatistics = null;
                changeAmount2 = BigDecimal.ZERO;
                isCouponsLoaded = true;

                submitCheckout();
            }
        }
    }

            /**
             * Callback for promotion code validation. Any non-empty message is shown, then the
             * sale event always goes to onSaleEvent directly rather than through the bus.
             */
            private Unit handleCodeScan(String code) {
        if (!TextUtils.isEmpty(code)) {

            showToast(code);
        }


        SaleEvent event = new SaleEvent();
        event.setType(2);
        onSaleEvent(event);
        return null;
    }


        /**
         * Shows tappable general coupons only when the first stored rule has showCodeForPos == 1
         * and a non-empty comma-separated uid list.
         */
        private void showGeneralCoupons() {

        boolean isCouponAvailable = false;
        SyncPosShowCustomCodeRule rule = null;
        List<SyncPosShowCustomCodeRule> rules = PosShowCustomCodeRuleTable.instance.queryRules(null, null);
        if (ListUtil.isNotEmpty(rules)) {
            rule = rules.get(0);
            if (rule.getShowCodeForPos() == 1 && !TextUtils.isEmpty(rule.getPromotionCouponUserIdUids())) {
                isCouponAvailable = true;
            }
        }

        if (isCouponAvailable) {
            generalCouponLl.setVisibility(View.VISIBLE);
            String[] uidSuffixes = rule.getPromotionCouponUserIdUids().split(",");
            List<SdkPromotionCoupon> coupons = PromotionCouponTable.getInstance().getCouponsByUidSuffixes(uidSuffixes);


            //是否有推荐充值
            boolean hasRecommendedRecharge = recommendedRechargeLl.getVisibility() == View.VISIBLE;


            // By default four items share the pay row with three gaps. For example, width 1000 and
            // spacing 24 give (1000 - 72) / 4 = 232 each.
            int width = payLl.getWidth();
            int spacing = ResourceUtil.dpToPx(getContext(), 8);
            int itemWidth = (width - spacing * 3) / 4;

            // When recommended recharge is visible, the coupon row's own width is split among the
            // actual coupons. Two or fewer still get half each. For example, 5 coupons in 500px
            // with 4px gaps give (500 - 16) / 5 = 96.
            if (hasRecommendedRecharge) {//有推荐充值的时候，根据优惠券数量动态分配宽度
                width = generalCouponLl.getWidth();
                spacing = ResourceUtil.dpToPx(getContext(), 4);
                // The width is read from the layout, so it is 0 before the first layout pass and
                // the items would get a width of 0 or less.
                int couponSize = coupons.size();
                if (couponSize <= 2) {
                    itemWidth = (width - spacing) / 2;
                } else {
                    int fullSpacing = width - ((couponSize - 1) * spacing);
                    itemWidth = fullSpacing / couponSize;
                }
            }

            for (int i = 0; i < coupons.size(); i++) {//循环插入优惠券
                SdkPromotionCoupon coupon = coupons.get(i);
                View itemView = getLayoutInflater().inflate(R.layout.item_comment_coupon_full, generalCouponLl, false);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                // Only the last item drops its right margin, so the gaps match the count used in
                // the width math.
                if (i < coupons.size() - 1) {
                    layoutParams.rightMargin = spacing;
                } else {
                    layoutParams.rightMargin = 0;
                }
                layoutParams.width = itemWidth;
                itemView.setLayoutParams(layoutParams);

                TextView nameTv = itemView.findViewById(R.id.name_tv);
                nameTv.setText(coupon.getName());

                // The rule is copied into an effectively-final local because the lambda cannot
                // capture the reassigned variable.
                SyncPosShowCustomCodeRule finalRule = rule;
                itemView.setOnClickListener(v -> onCouponClicked(finalRule, coupon, v));

                generalCouponLl.addView(itemView);
            }
        } else {
            generalCouponLl.setVisibility(View.GONE);
        }
    }

         private void onCouponClicked(SyncPosShowCustomCodeRule rule, SdkPromotionCoupon coupon, View v) {
        // Use type 1 validates the coupon's custom code directly. Any other type opens the general
        // coupon use dialog instead.
        if (rule.getUseType() == 1) {
            List<String> codes = new ArrayList<>();
            codes.add(coupon.getCustomCode());
            CouponHelper.validatePromotionCodes(codes, this::handleCodeScan);
        } else {
            CustomerPromotionCoupon customerCoupon = new CustomerPromotionCoupon.Builder(coupon.getCustomCode(), coupon).create();
            PopGeneralCouponUseFragment popGeneralCouponUseFragment = PopGeneralCouponUseFragment.newInstance(customerCoupon);
            ((BaseActivity) getActivity()).showFragment(popGeneralCouponUseFragment);
        }
    }


     /**
      * Joins guider names with commas and removes the trailing comma. With no guiders, the null
      * placeholder string is shown instead.
      */
     private void showGuiders() {
        String guiderStr = "";
        if (ListUtil.isNotEmpty(guiders)) {
            for (SdkGuider guider : guiders) {
                guiderStr += guider.getName() + ",";
            }
        }

        if (guiderStr.length() > 0) {
            guiderStr = guiderStr.substring(0, guiderStr.length() - 1);
        } else {
            guiderStr = getString(R.string.null_str);
        }

        guiderTv.setText(guiderStr);
    }

        /**
         * Code -501 takes the Adyen cancel path. Otherwise a pending checkout cancels the payment
         * request, preferring the local order number over the session order number, and a
         * non-pending one cancels the online pay by session order number.
         */
        private void handleOnlinePayFailure(int resultCode) {
        lastResultCode = resultCode;
        if (currentPayMethod2.getCode() == -501) {
            AdyenPayKt.startAdyenCancelPay(this);
        } else {
            if (isCheckoutPending) {
                if (localOrderNo != null) {
                    OnlinePayApi.cancelPaymentRequest(localOrderNo, null, currentPayMethod2.getCode(), tag);
                } else {
                    OnlinePayApi.cancelPaymentRequest(null, RamStatic.session.currentOrderNo, currentPayMethod2.getCode(), tag);
                }
            } else {
                OnlinePayApi.cancelOnlinePay(RamStatic.session.currentOrderNo, null, tag);
            }
            // The cancel response is matched by this derived handler tag, so it must be registered
            // before the response can arrive.
            addHandlerTag(tag + "onlinePayCancel");
            showCancelLoading();
        }
    }


    private void showOrderNumber() {
        String number = SellingManager.getOrderNumber();
        numberTv.setText(number);
    }

        /**
         * Every dialog outcome, cancel, confirm or result, starts the AllInHK cancel. The OK
         * button is hidden.
         */
        private void showOnlineCancelWarning() {
        warningDialog2 = WarningDialogFragment.withMessageRes(R.string.online_cancel_warning);
        warningDialog2.ignoreLegacyFlag(false);
        warningDialog2.setCancelText(getString(R.string.online_pay_cancel));
        warningDialog2.setOkText(getString(R.string.online_pay_continue));
        warningDialog2.setListener(new BaseDialogFragment.DialogCallback() {

            @Override
            public void onCancelled() {
                EvmeFenKt.startAllInHKCancelPay(PayFragment.this);
            }

            @Override
            public void onConfirmed() {
                EvmeFenKt.startAllInHKCancelPay(PayFragment.this);
            }

            @Override
            public void onResult(Intent data) {
                EvmeFenKt.startAllInHKCancelPay(PayFragment.this);
            }
        });
        warningDialog2.setHideOk(true);
        warningDialog2.showInFragment(this);
    }

    private void setupInputFilter() {
        InputValueFilter inputFilter = new InputValueFilter();
        realTakeEt.setFilters(new InputFilter[]{inputFilter});
        inputFilter.setFilterListener(charSequence -> formatSequenceText(charSequence));
    }

    /**
     * Prompts for a recharge only when the customer balance is below prepayAmount. The amount
     * shown is the shortfall, for example prepay 80 and balance 50 give 30.
     */
    private void showRechargeWarning() {
        if (checkoutData.customer == null) {
            return;
        }
        BigDecimal customerBalance = checkoutData.customer.getMoney();
        BigDecimal rechargeAmount = null;
        if (customerBalance.compareTo(prepayAmount) < 0) {
            rechargeAmount = prepayAmount.subtract(customerBalance);
        } else {
            return;
        }

        Logger2.log("rechargeAmount = " + rechargeAmount);
        WarningDialogFragment warningDialogFragment = WarningDialogFragment.withMessage(ResourceUtil.getString(R.string.customer_balance_need_recharge, DeviceUtil.currencySymbol + AmountUtils.formatAmount(rechargeAmount)));
        warningDialogFragment.setCancelText(getString(R.string.other_payment));
        warningDialogFragment.setOkText(getString(R.string.customer_detail_recharge));
        warningDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {

            @Override
            public void onCancelled() {

            }

            @Override
            public void onConfirmed() {
                int rechargePayMethodIndex = -1;
                int otherPayMethodIndex = -1;
                // Pay method code 1 wins as soon as it is found. For code 2, the neighbour (next
                // if first, else previous) is remembered as a fallback.
                for (int i = 0; i < payMethods.size(); i++) {
                    SdkCustomerPayMethod payMethod = payMethods.get(i);
                    if (payMethod.getCode() == 1) {
                        rechargePayMethodIndex = i;
                        break;
                    } else if (payMethod.getCode() == 2) {
                        if (payMethods.size() > 1) {
                            if (i == 0) {
                                otherPayMethodIndex = i + 1;
                            } else {
                                otherPayMethodIndex = i - 1;
                            }
                        }
                    }
                }

                if (rechargePayMethodIndex > -1) {
                    selectPayMethod(rechargePayMethodIndex);
                } else if (otherPayMethodIndex > -1) {
                    selectPayMethod(otherPayMethodIndex);
                }
            }

            @Override
            public void onResult(Intent data) {
                CustomerNavigator.showCustomerDetail((BaseActivity) getActivity(), checkoutData.customer);
            }
        });
        warningDialogFragment.showInFragment(this);
    }
        /**
         * Unchecking also forces the passed checkbox off, so it stays in step with allowCredit.
         */
        private void onCombinePayChanged(CheckBox checkBox, CompoundButton buttonView, boolean isChecked) {
        allowCredit = isChecked;
        if (!isChecked) {
            checkBox.setChecked(false);
        }
    }

        /**
         * In exchange mode the remark is prefixed with the exchange label. The side that is empty
         * decides whether sale or return products are paid.
         */
        private void buildProductList(List<SdkTicketPayment> payments) {
        List<Product> payList = checkoutData.products;


        if (cashierListening) {
            if (RamStatic.session.sellingData.remark == null) {
                RamStatic.session.sellingData.remark = getString(R.string.exchange_receipt);
            } else {
                RamStatic.session.sellingData.remark = getString(R.string.exchange_receipt) + ", " + RamStatic.session.sellingData.remark;
            }
            if (RamStatic.session.sellingData.saleProducts.size() == 0) {
                combined = false;
                payList = checkoutData.returnProducts;
            } else if (RamStatic.session.sellingData.returnProducts.size() == 0) {
                combined = true;
                payList = checkoutData.saleProducts;
            } else {
                // When both sides have products, the smaller of amountA and amountB is recorded as
                // an offset payment with code -119.
                exchangeMixed = true;
                exchangeTicketPayment = new SdkTicketPayment();
                if (amountA.compareTo(amountB) > 0) {
                    exchangeTicketPayment.setAmount(amountB);
                    payList = checkoutData.saleProducts;
                    combined = true;
                } else {
                    exchangeTicketPayment.setAmount(amountA);
                    payList = checkoutData.returnProducts;

                    DiscountResult tempDiscount = checkoutData.discountResult;
                    checkoutData.discountResult = checkoutData.exchangeDiscountResult;
                    checkoutData.exchangeDiscountResult = tempDiscount;
                    combined = false;
                }
                exchangeTicketPayment.setPayMethod("退换货");
                exchangeTicketPayment.setName("退换货");
                exchangeTicketPayment.setPayMethodCode(-119);
                payments.add(exchangeTicketPayment);
            }
        }

        // 商品条目
        products = new ArrayList<>(payList.size());
        // Each product is added once. When autoPayEnabled2 is set and there is a customer, the
        // promotion pass uid is set on it first.
        for (Product p : payList) {
            if (!autoPayEnabled2 || checkoutData.customer == null) {
                products.add(p);
            } else {
                p.setPromotionPassProductUid(OrderApi.getPassProductUid(p.getSdkProduct().getUid()));
                products.add(p);
            }
            Logger2.log("product = " + p.getSdkProduct().getName() + ", amount = " + p.getAmount());
        }
    }

        private void onNoRoundingClick(CustomPopupWindow popup, View v) {
        RamStatic.session.wipeZeroEnabled = false;
        RamStatic.roundingType = RoundingType.NONE;
        PayDiscountKt.resetPayAmount(this);
        PayDiscountKt.updateDiscountView(this, 3);
        popup.dismiss();
    }

     /**
      * A value of zero or more is shown as a surcharge percentage. A negative value is shown as a
      * discount of 100 plus the value, for example -15 shows as 85%.
      */
     private void showSurchargeOrDiscount(TextView numberTv, TextView discountTv, BigDecimal surchargeOrDiscountAmount) {
        if (surchargeOrDiscountAmount.compareTo(BigDecimal.ZERO) >= 0) {//附加费
            discountTv.setText(R.string.surcharge_amount);
            numberTv.setText(AmountUtils.formatDefault(surchargeOrDiscountAmount) + "%");
        } else {//折扣
            discountTv.setText(R.string.discount);
            numberTv.setText(AmountUtils.formatDefault(AmountUtils.HUNDRED.add(surchargeOrDiscountAmount)) + "%");
        }
    }

        private void onDefaultRoundingClick(CustomPopupWindow popup, View v) {
        RamStatic.session.wipeZeroEnabled = false;
        RamStatic.roundingType = RamStatic.getRoundingType(RamStatic.userOption);
        PayDiscountKt.resetPayAmount(this);
        PayDiscountKt.updateDiscountView(this, 3);
        popup.dismiss();
    }

     /**
      * Resets payment to a single-method state: card values fall back to neutral when there is no
      * customer (discount 100), combine-pay is unticked via click so its listener runs, and the
      * extra amount is cleared.
      */
     private void resetPayState() {

        checkCustomerPay();


        if (checkoutData.customer != null) {
            ShoppingCardKt.updateShoppingCardCandidates(this);
        } else {
            cardBalance = BigDecimal.ZERO;
            cardAmount = BigDecimal.ZERO;
            customerDiscount = AmountUtils.HUNDRED;
            discountPercent = 0;
        }

        CheckoutBalanceKt.resetAuthState(this);

        autoPayPending = true;

        CheckoutBalanceKt.setBalanceChecked(true);
        if (combinePayCb.isChecked()) {
            combinePayCb.performClick();
        }
        payMethodAdapter.setCombinePay(false);
        checkoutData.extraAmount = BigDecimal.ZERO;
        refreshSubsidy(false, false);
        PrivilegeCardKt.updatePrivilegeCardCount(this);
    }

        /**
         * Each rounding option sets the session wipe flag and rounding type before the pay amount
         * is recomputed, since the recompute reads them.
         */
        private void onWipeZeroClick(CustomPopupWindow popup, View v) {
        RamStatic.session.wipeZeroEnabled = true;
        RamStatic.roundingType = RoundingType.WIPE_ZERO_FEN;
        PayDiscountKt.resetPayAmount(this);
        PayDiscountKt.updateDiscountView(this, 3);
        popup.dismiss();
    }


}
