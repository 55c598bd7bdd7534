package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.annotation.Nullable;

import app.log.AppLogger;
import butterknife.BindView;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.vo.RoundingType;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.otto.AuthCodeToCustomerRefreshEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.AsyncTaskHelper;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkRestaurantTable;
import app.config.DeviceUtil;
import app.config.RamStatic;
import log.Logger;
import app.jalsazo.CustomerApi;
import app.adyen.PayEntry;
import app.checkout.discount.PromotionCouponRefresher;
import app.selling.CouponHelper;
import app.selling.SellingData;
import app.selling.SellingManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class PayFragment extends BaseFragment {

    public BigDecimal discountAmount;
    protected List<CustomerPromotionCoupon> coupons;
    BigDecimal changeAmount;
    BigDecimal prepayAmount;
    CustomerAttachedInfo.SubsidyAmountStatitis subsidyAmountStatistics;
    protected boolean combined;
    private List<Product> products;
    List<SdkThirdPartyPayment> thirdPartyPayments;
    public boolean autoPay;
    @BindView(R.id.back_tv)
    TextView backTv;
    String alipayFaceCode;
    @BindView(R.id.combine_pay_cb)
    CheckBox combinePayCb;
    @BindView(R.id.coupon_tv)
    TextView couponEt;
    LinearLayout payContainer;
    String onlinePayCode2;
    @Nullable
    PopupWindow popupWindow;
    @BindView(R.id.ex_point_ll)
    LinearLayout exPointLl;
    @BindView(R.id.ex_point_tv)
    TextView exPointTv;
    LoadingDialog loadingDialog;
    protected SdkCustomer customer;
    private String onlinePayCode;
    @BindView(R.id.pay_method_1_ll)
    LinearLayout payMethod1Ll;
    @BindView(R.id.point_edit_iv)
    ImageView pointEditIv;
    @BindView(R.id.prepaid_card_amount_tv)
    TextView prepaidCardAmountTv;
    @BindView(R.id.real_take_ll)
    LinearLayout realTakeLl;
    private boolean isSaving;
    boolean amountChanged;
    @BindView(R.id.single_pay_tv)
    TextView singlePayTv;
    @BindView(R.id.surcharge_amount_tv)
    TextView surchargeAmountTv;
    SellingManager cart;
    @BindView(R.id.use_point_tv)
    TextView usePointTv;
    SellingData checkoutData;
    BigDecimal originalAmount;
    BigDecimal onlinePayAmount;
    public ArrayList<PayEntry> payItems;
    BigDecimal totalAmount;
    BigDecimal prepaidCardAmount;
    BigDecimal discountAmount3;
    List<SdkCustomerPayMethod> payMethods;
    private List<SdkRestaurantTable> tables;
    private float discountPercent;
    private BigDecimal pointAmount;
    private BigDecimal cardAmount;
    private boolean couponApplied;
    private boolean autoRefresh;
    private boolean isSaveDeferred;
    BigDecimal surchargeAmount;
    BigDecimal paidAmount;
    RoundingType roundingType;
    boolean isCouponsLoaded;
    private int defaultPayIndex;
    protected boolean couponQueueMode;
    private boolean autoPayEnabled;
    Handler handler;
    protected BigDecimal cashPayAmount;
    private int selectedIndex2;
    private String customerUidText;
    private boolean autoCheckoutPending;
    private boolean refreshPending;
    protected boolean needReloadMethods;
    protected boolean needRefreshPaymentState;
    public int payStep;
    private BigDecimal savedTotalAmount;
    private BigDecimal savedDiscountAmount;
    private boolean discountEditable;
    private boolean autoPayEnabled2;
    protected boolean autoPayPending;
    private boolean promotionRefreshMissed;
    boolean invoiceRequired;
    private boolean autoPaySuppressed;
    private Integer pendingTipMode;

    /**
     * Bus subscriber for refresh events; the body is posted to the UI thread because it touches
     * views and the fields that the pay keyboard reads. Only type 19, and only while autoRefresh
     * is set, does the work; any other event marks promotionRefreshMissed and hides the loading
     * dialog.
     */
    @dc.h_2
    public void onRerunPromotion(RefreshEvent event) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (autoRefresh && event.getType() == 19) {
                    // Either early return leaves every amount untouched and the loading dialog as
                    // it is, so those helpers own any follow-up refresh.
                    if (OuterCustomerHelper.applyMaxDiscountLimit(PayFragment.this)) {
                        return;
                    }
                    if (PayDiscountKt.isBasicPromotionEnabled(PayFragment.this)) return;

                    // The copies are taken before discountAmount is recomputed, so they hold the
                    // cart totals from before this rerun.
                    if (discountEditable) {
                        savedTotalAmount = cart.totals.totalAmount.add(BigDecimal.ZERO);
                        savedDiscountAmount = cart.totals.discountAmount.add(BigDecimal.ZERO);
                    }
                    Logger.info("onRerunPromotion sellingData.amount = " + checkoutData.amount);
                    BigDecimal oldDiscountAmount = discountAmount;
                    // This check repeats the one above, which returns when it is true, so only the
                    // else branch can run here.
                    if (PayDiscountKt.isBasicPromotionEnabled(PayFragment.this)) {
                        discountAmount = checkoutData.amount;
                    } else {
                        // Payable amount is forced non-negative unless the cart is an appointment,
                        // then reduced by the prepaid card amount and the subsidy. For example, a
                        // payable of -30 without the appointment flag, a prepaid 10 and a subsidy
                        // 5 gives 30 - 10 - 5 = 15.
                        discountAmount = cart.calcPayableAmount();
                        if(!cart.appointmentFlag){
                            discountAmount = discountAmount.abs();
                        }
                        discountAmount = discountAmount.subtract(prepaidCardAmount);
                        discountAmount = discountAmount.subtract(calcSubsidyAmount());
                    }
                    // amountChanged is only updated after the first pay step, so at step 0 it
                    // keeps whatever value it already had.
                    if (payStep != 0) {
                        amountChanged = oldDiscountAmount.compareTo(discountAmount) != 0;
                    }

                    DiscountResult discountResult = checkoutData.discountResult;

                    if (discountResult != null) {
                        cashPayAmount = discountResult.getTipFee();
                        refreshTipViews();
                    }

                    // In coupon queue mode prepayAmount is kept within the amount due. In mode 026
                    // with a positive prepaid card amount, invoiceRequired latches so a later
                    // rerun does not subtract the card again.
                    if (couponQueueMode) {
                        if (IndustryChecks.isModeZeroTwoSix()) {
                            if (prepaidCardAmount.signum()>0) {
                                // the prepaid card amount is only taken off once
                                if (!invoiceRequired) {
                                    invoiceRequired = true;
                                    prepayAmount = prepayAmount.subtract(prepaidCardAmount);
                                }
                            } else {
                                prepayAmount = discountAmount.add(BigDecimal.ZERO);
                            }
                        } else {
                            // Outside mode 026 the requested change amount becomes the prepayment
                            // when it fits. Otherwise it is capped at the amount due and the
                            // cashier is told the maximum. For example, a change of 120 against
                            // 100 due gives a prepay of 100 and a toast.
                            if (changeAmount.compareTo(discountAmount) <= 0) {
                                prepayAmount = changeAmount;
                            } else {
                                prepayAmount = discountAmount.add(BigDecimal.ZERO);
                                showToast("预定金超过最大金额，最多只能" + DeviceUtil.currencySymbol + AmountUtils.formatAmount(prepayAmount));
                            }
                        }
                    }

                    if (CustomerPayKt.isBalanceChecked()) {
                        originalAmount = checkoutData.amount.add(BigDecimal.ZERO);
                        SdkCustomer checkoutCustomer = checkoutData.customer;
                        if (checkoutCustomer != null) {
                            // Index 0 is used as the point amount and index 1 as the card amount.
                            // A sale with no customer gets zero for both.
                            BigDecimal[] exchangeableMoneyBounds = CustomerApi.getPointExchangeBounds(checkoutCustomer.getPoint());
                            pointAmount = exchangeableMoneyBounds[0];
                            cardAmount = exchangeableMoneyBounds[1];
                        } else {
                            pointAmount = BigDecimal.ZERO;
                            cardAmount = BigDecimal.ZERO;
                        }
                    }
                    Logger.info("onRerunPromotion discountAmount = " + discountAmount);
                    // totalAmount takes a separate value equal to discountAmount, so later changes
                    // to one do not rebind the other. This log line reads payItems.get(0) and so
                    // expects at least one pay entry.
                    totalAmount = discountAmount.add(BigDecimal.ZERO);
                    Logger.info("onRerunPromotion firstPay = " + payItems.get(0).getMoney());
                    DiscountResult discountResult2 = checkoutData.discountResult;
                    if (discountResult2 != null) {
                        surchargeAmount = discountResult2.getTotalAdditionalFee("surcharge");
                        refreshAmountViews();
                    }

                    // Shopping card costs, cards, distribution across pay entries, pay discounts
                    // and recharge hints are refreshed in this order, each after the amounts above
                    // are final.
                    PayDiscountKt.refreshShoppingCardCosts(PayFragment.this);

                    ShoppingCardPayHelper.refreshShoppingCards(PayFragment.this);

                    CustomerPayKt.distributePayAmounts(PayFragment.this);
                    PayDiscountKt.refreshPayDiscounts(PayFragment.this);
                    RecommendedRechargeKt.refreshRecommendedRecharge(PayFragment.this);
                    // Auto checkout consumes this rerun and returns. While an
                    // auth-code-to-customer lookup is active, the flag stays set so the next rerun
                    // tries again.
                    if (autoCheckoutPending) {
                        hideLoading();
                        if (RamStatic.session.authCodeToCustomer) {
                            BusProvider.getInstance().i(new AuthCodeToCustomerRefreshEvent());
                            return;
                        }
                        autoCheckoutPending = false;
                        refreshPayData();
                        // sum of all pay entries except code 2
                        paidAmount = BigDecimal.ZERO;
                        boolean hasCashPay = false;
                        for (PayEntry payEntry : payItems) {
                            if (payEntry.getPayMethod().getCode().intValue() == 1) {
                                hasCashPay = true;
                            }
                            if (payEntry.getPayMethod().getCode().intValue() != 2) {
                                paidAmount = paidAmount.add(payEntry.getMoney());
                            }
                        }
                        // A cash entry or a zero non-code-2 total is confirmed straight away. A
                        // zero total is first reset so the keyboard confirms a clean state.
                        if (hasCashPay) {
                            refreshPayItems();
                            onKeyboardKey("OK");
                            autoPay = false;
                        } else if (paidAmount.compareTo(BigDecimal.ZERO) == 0) {
                            resetPayAmounts();
                            refreshPayItems();
                            onKeyboardKey("OK");
                            autoPay = false;
                        } else {
                            // Posted so the views refreshed above settle before pay method
                            // selection starts.
                            handler.post(new Runnable() {
                                private void selectPayMethodByCode(int code) {
                                    int index = 0;
                                    while (true) {
                                        // A linear search that yields -1 when no method has the
                                        // code; selectPayMethod receives that -1 unchanged.
                                        if (index >= payMethods.size()) {
                                            index = -1;
                                            break;
                                        }
                                        if (payMethods.get(index).getCode().intValue() == code) {
                                            break;
                                        }
                                        index++;
                                    }
                                    if (!combinePayCb.isChecked()) {
                                        combinePayCb.performClick();
                                    }
                                    selectPayMethod(index);
                                    hideLoading();
                                }

                                @Override
                                public void run() {
                                    // With several entries the first entry's code is captured
                                    // before the refresh and re-selected after 500 ms in combined
                                    // mode. A customer event of type 0 is sent first when a
                                    // customer is attached.
                                    if (payItems.size() > 1) {
                                        alipayFaceCode = "";
                                        refreshPayItems();
                                        showLoading();
                                        int firstPayCode = payItems.get(0).getPayMethod().getCode();
                                        if (customer != null) {
                                            CustomerEvent customerEvent = new CustomerEvent();
                                            customerEvent.setType(0);
                                            BusProvider.getInstance().i(customerEvent);
                                        }
                                        AsyncTaskHelper.runDelayed(() -> selectPayMethodByCode(firstPayCode), 500L);
                                    } else {
                                        payWithSingleMethod();
                                    }
                                }
                            });
                        }
                        return;
                    }
                    hideLoading();
                    // Each of these pending flags triggers one data refresh and ends the run, so
                    // the UI updates below wait for a later rerun.
                    if (refreshPending) {
                        refreshPayData();
                        return;
                    }
                    // A balance check is one-shot: it is cleared and the pay state reset before
                    // refreshing.
                    if (CustomerPayKt.isBalanceChecked()) {
                        CustomerPayKt.setBalanceChecked(false);
                        resetPayState2();
                        refreshPayData();
                        return;
                    }
                    if (isSaveDeferred) {
                        isSaveDeferred = false;
                        refreshPayData();
                        return;
                    }
                    Logger.debug("dev", "refreshPayData >> " + isCouponsLoaded);
                    // Coupon load completion is handled once. Auto pay clears the pending combine
                    // pay unless combined payment is already in use, suppressed or still being
                    // checked.
                    if (isCouponsLoaded) {
                        isCouponsLoaded = false;
                        refreshPayData();

                        if (autoPayEnabled) {
                            if (!combined && !autoPaySuppressed && !isCombinePayPendingCheck()) {
                                CustomerPayKt.setCombinePayPending(false);
                            }
                        }

                        CouponLoadHelper.onCouponsLoaded(PayFragment.this);
                    }
                    if (couponQueueMode && (IndustryChecks.isModeZeroTwoSix() || IndustryChecks.isModeFive())) {
                        BigDecimal finalAmount = cart.calcPayableAmount();
                        surchargeAmountTv.setText(getString(R.string.prepay_total_amount, DeviceUtil.currencySymbol + finalAmount));
                        if (prepaidCardAmount.signum() > 0) {
                            prepaidCardAmountTv.setText(getString(R.string.prepaid_card_amount, DeviceUtil.currencySymbol + AmountUtils.formatAmount(prepaidCardAmount)));
                        } else {
                            prepaidCardAmountTv.setText("");
                        }
                    }
                    // Pay step 6 marks the automatic pay path and must be set before updatePayUi
                    // reads the state.
                    if (autoPayPending) {
                        payStep = 6;
                    }
                    if (RamStatic.session.customerPriceMap.type == 1) {
                        refreshPayData();
                    }
                    updatePayUi("s2");
                    // Auto pay clicks the combined or single pay row. In single mode with a
                    // pending direct customer pay, OK is sent after 150 ms, and only if the
                    // fragment is still active.
                    if (autoPayPending) {
                        autoPayPending = false;
                        if (combinePayCb.isChecked()) {
                            payMethod1Ll.performClick();
                            Logger.info("payMethod1Ll.performClick()");
                        } else {
                            realTakeLl.performClick();
                            Logger.info("realTakeLl.performClick()");
                            final boolean autoCustomerDirectPay = CustomerPayKt.isCombinePayPending();
                            Logger.logValue("autoCustomerDirectPay = ", autoCustomerDirectPay);
                            AppLogger.getInstance().log(TAG, "autoCustomerDirectPay: ", autoCustomerDirectPay);
                            if (autoCustomerDirectPay) {
                                CustomerPayKt.setCombinePayPending(false);
                                ClickGuard.reset();
                                backTv.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isActive()) {
                                            sendKeyboardEvent("OK");
                                        }
                                    }
                                }, 150L);
                            }
                        }
                    }

                    //使用积分抵扣金额
                    Logger.info("appliedMoneyFromCustomerPoint = " + checkoutData.appliedMoneyFromCustomerPoint);
                    // The point row is active only when points actually cover a positive amount.
                    if (checkoutData.appliedMoneyFromCustomerPoint.compareTo(BigDecimal.ZERO) > 0) {
                        StringBuilder stringBuilder = new StringBuilder(10);
                        stringBuilder.append(DeviceUtil.currencySymbol).append(AmountUtils.formatAmount(checkoutData.appliedMoneyFromCustomerPoint));
                        exPointTv.setText(stringBuilder.toString());
                        exPointLl.setActivated(true);
                        pointEditIv.setVisibility(View.VISIBLE);
                        usePointTv.setVisibility(View.VISIBLE);
                    } else {
                        exPointTv.setText(R.string.use_point);
                        exPointLl.setActivated(false);
                        pointEditIv.setVisibility(View.GONE);
                        usePointTv.setVisibility(View.GONE);
                    }

                    // Shares this fragment's rounding type through a static field, so other
                    // screens read the same rounding.
                    RamStatic.roundingType = roundingType;

                    if (ListUtil.isNotEmpty(coupons)) {
                        String couponMessage = cart.cardPayState.getMessage();
                        // The callback gets the count of usable coupons. Zero clears the coupon
                        // list and the applied flag.
                        PromotionCouponRefresher.refreshCustomerCoupons(coupons, new Function1<Integer, Unit>() {
                            @Override
                            public Unit invoke(Integer inte) {
                                if (inte.intValue() > 0) {
                                    couponEt.setText(getString(R.string.coupon_use_num, inte));
                                } else {
                                    updateCouponViews();
                                    couponApplied = false;
                                    coupons = null;
                                }
                                return null;
                            }
                        });
                        // When coupons cover the whole bill, the coupon pay method is shown as the
                        // single method if the discount result has one.
                        if (totalAmount.compareTo(BigDecimal.ZERO) == 0) {
                            SdkCustomerPayMethod couponPayMethod = CouponHelper.findCouponPayMethod(checkoutData.discountResult);
                            if (couponPayMethod != null) {
                                singlePayTv.setText(couponPayMethod.getDisplayName());
                                showSinglePayMethod();
                            } else {
                                enableCombinePay();
                            }
                        } else {
                            enableCombinePay();
                        }
                        if (ListUtil.hasItems(checkoutData.selectedItems)) {
                            refreshCouponViews();
                            SaleEvent saleEvent = new SaleEvent();
                            saleEvent.setType(8);
                            BusProvider.getInstance().i(saleEvent);
                        }
                        // The cart's coupon message is read before the refresh above and shown
                        // with only a confirm button.
                        if (!TextUtils.isEmpty(couponMessage)) {
                            WarningDialogFragment warningDialogFragment = WarningDialogFragment.withMessage(couponMessage);
                            warningDialogFragment.setHideCancel(true);
                            warningDialogFragment.showInFragment(PayFragment.this);
                        }
                    } else {
                        enableCombinePay();
                    }
                    PrivilegeCardKt.refreshSelectedPrivilegeCard(PayFragment.this);
                    // selectedIndex2 is a one-shot selection, cleared on use. Codes 1, 2 and 48
                    // wait for the cashier, and every other method confirms itself.
                    if (selectedIndex2 > -1) {
                        SdkCustomerPayMethod payMethod = payMethods.get(selectedIndex2);
                        selectedIndex2 = -1;

                        // pay methods other than codes 1, 2 and 48 are confirmed automatically
                        Integer paymentMethodCode = payMethod.getCode();
                        if (paymentMethodCode.intValue() != 1
                                && paymentMethodCode.intValue() != 2
                                && paymentMethodCode.intValue() != 48) {
                            sendKeyboardEvent("OK");
                        }
                    }
                    if (needReloadMethods){
                        handlePrepaidCardPay();
                        needReloadMethods=false;
                    }
                    if (needRefreshPaymentState){
                        ShoppingCardPayHelper.refreshPaymentState(PayFragment.this);
                        needRefreshPaymentState=false;
                    }
                    // -1 means no pending tip mode. pendingTipMode must not be null here, or
                    // unboxing it throws.
                    if (pendingTipMode.intValue() != -1){
                        DiscountViewHelper.updateDiscountView(PayFragment.this, pendingTipMode);
                        pendingTipMode=-1;
                    }
                    return;
                }
                promotionRefreshMissed = true;
                hideLoading();
            }
        });

    }

    protected SdkCustomerPayMethod getPayMethod(int index) {
        return payItems.get(index).getPayMethod();
    }
}
