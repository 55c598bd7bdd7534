package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;

import adyen.AdyenRequests;
import api.CouponApi;
import app.jalsazo.OnlinePayApi;
import app.jalsazo.OrderApi;
import butterknife.BindView;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CheckoutKeyboardFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.ShoppingCardCost;
import config.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;
import log.Logger2;
import app.log.AppLogger;
import app.adyen.PayEntry;
import pos.pointpay.CustomerPointPayKt;
import app.selling.CheckoutTicket;
import app.selling.SellingData;
import app.selling.SellingManager;
import settings.LoadingState;
import app.settings.NetworkUtil;
import settings.SettingsStore;
import app.ui.ResourceUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

// This file holds one section of the PayFragment class, the checkout screen. The section covers
// keyboard input, refreshing the payment display, online payment status, coupon use and customer
// recharge. Members it uses but that other sections declare:
//   BigDecimal discountAmount3
//   private void postTakeOutPayEvent()
//   private void enableCombinePay()
//   private void saveSecondTicket(CheckoutTicket ticket)
//   private boolean isDialogShowing()
//   private void updateWxFacePayResult(boolean enabled)
//   private void setChangePriceRemarks(String remarks)
//   private void refreshPayState()
//   private void resetPayViews()
//   private void refreshPayViews()
//   private void updateChangeAmount(BigDecimal change, BigDecimal pay, BigDecimal amount, String source)
//   private synchronized void setPayLoading(boolean loading)
//   private BigDecimal sumPaymentItems()
//   private void postLoadingEvent(LoadingEvent event)
//   private void applyCustomerDiscount(SdkCustomer customer)
//   public void refreshWipeZero()
//   public void onKeyboardEvent(InputEvent event)
//   void cancelOnlinePayTag(String handlerTag)
//   private void setTicketSaveFlag(boolean flag)
//   private void finishSaveTicket()
//   private void setChangeAmount(BigDecimal amount)
//   public void addHandlerTag(String handlerTag)
//   protected SdkCustomerPayMethod getPayMethod(int index)
public class PayFragment extends BaseFragment {

    private static long lastActionTime;

    public BigDecimal discountAmount;
    BigDecimal prepayAmount;
    private String changePriceRemarks;
    private long customerUid;
    protected boolean combined;
    protected List<SdkGuider> guiders;
    private TextView inputTv;
    private ImageView cardIcon;
    protected CheckoutTicket onlinePayOrder;
    private boolean hasSaved;
    private boolean hasClickedOk;

    @BindView(R.id.after_amount_symbol_tv)
    TextView afterAmountSymbolTv;
    @BindView(R.id.after_amount_tv)
    TextView afterAmountTv;
    @BindView(R.id.alipay_brush_face_iv)
    ImageView alipayBrushFaceIv;

    public boolean autoPay;

    @BindView(R.id.change_tv)
    TextView changeTv;
    @BindView(R.id.combine_pay_cb)
    CheckBox combinePayCb;
    @BindView(R.id.coupon_btn)
    Button couponBtn;
    @BindView(R.id.discount_switch_btn)
    Button discountSwitchBtn;

    protected String adyenRedirectNo;

    @BindView(R.id.guider_ll)
    LinearLayout guiderLl;

    LoadingDialog loadingDialog;
    private String customerUidText;

    @BindView(R.id.pay_method_1_et)
    public TextView payMethod1Et;
    @BindView(R.id.pay_method_2_et)
    public TextView payMethod2Et;
    @BindView(R.id.pay_method_2_ll)
    LinearLayout payMethod2Ll;
    @BindView(R.id.prepaid_card_amount_tv)
    TextView prepaidCardAmountTv;
    @BindView(R.id.prepay_amount_cursor)
    ImageView prepayAmountCursor;
    @BindView(R.id.prepay_amount_tv)
    TextView prepayAmountTv;
    @BindView(R.id.privilege_card_ll)
    LinearLayout privilegeCardLl;
    @BindView(R.id.real_take_et)
    public TextView realTakeEt;

    boolean amountChanged;

    @BindView(R.id.split_btn)
    Button splitBtn;
    @BindView(R.id.surcharge_amount_tv)
    TextView surchargeAmountTv;

    CheckoutKeyboardFragment keyboardFragment;
    SellingManager cart;

    @BindView(R.id.use_coupon_tv)
    TextView useCouponTv;

    SellingData checkoutData;
    BigDecimal originalAmount;
    BigDecimal currentAmount = discountAmount3 = BigDecimal.ZERO;
    BigDecimal discount;
    public ArrayList<PayEntry> payItems;
    BigDecimal totalAmount;
    BigDecimal prepaidCardAmount;
    BigDecimal changeAmount2;
    List<SdkCustomerPayMethod> payMethods;
    protected SdkTicketDeliveryType deliveryType;
    private BigDecimal cachedAmount;
    protected boolean isAutoPrint;
    protected boolean hasMultiCurrency;
    boolean isCheckoutPending;
    private boolean hasFeature;
    boolean cardPayEnabled;
    protected boolean couponQueueMode;
    private BigDecimal customerDiscount;
    ArrayList<ShoppingCardCost> shoppingCardCosts2;
    private String customerNumber;
    protected String pendingOrderNo;
    public int payStep;
    private boolean isFirstInput;
    private List<View> payViews;
    private boolean saveTicketPending;
    private BigDecimal previousAmount;
    private boolean discountEditable;
    private boolean cashierListening;
    boolean discountEnabled;
    int discountModeA;
    private boolean isSaving;
    private boolean isSubmitting;

    protected void initPreTicketUid() {
        if (!TextUtils.isEmpty(customerUidText)) {
            RamStatic.session.batchUid = OrderApi.getPreTicketUid(customerUidText);
        } else {
            RamStatic.session.batchUid = AmountUtils.generateLongId();
        }

        Logger2.info("onCreateView preTicketUid = " + RamStatic.session.batchUid);
        pendingOrderNo = AdyenRequests.currentTimestamp();
    }

    // 快捷键
    boolean handleKeyboardInput(String inputText) {
        Logger2.info("inputText = " + inputText);
        boolean isPayFragmentLoading = isDialogShowing();
        AppLogger.getInstance().log(tag, "键盘输入inputText: ", inputText, ", isPayFragmentLoading=", isPayFragmentLoading);
        if (isPayFragmentLoading) {
            return false;
        }

        if (inputTv == null) {
            return false;
        }
        // Zero payable amount blocks keyboard input in pay steps 0 and 1; both checks show the
        // same toast and consume nothing, so fixed-price orders cannot be edited there.
        if (currentAmount.compareTo(BigDecimal.ZERO) == 0 && payStep == 0) {
            showToastRes(R.string.fix_price_product_cant_discount_price);
            return false;
        }
        if (currentAmount.compareTo(BigDecimal.ZERO) == 0 && payStep == 1) {
            showToastRes(R.string.fix_price_product_cant_discount_price);
            return false;
        }
        if (inputText.equals("REMARK")) {
            return true;
        }

        if (inputText.equals("OK")) {
            // 调价原因参数必填
            if (AppSettings.enableMemberSms && changePriceRemarks == null
                && (checkoutData.changedPrice.compareTo(AmountUtils.HUNDRED) != 0 || checkoutData.priceChangeInfo != null)
                && !couponQueueMode && !RamStatic.session.appointmentFlag) {

                PopupRemark popupRemark = PopupRemark.newInstance(changePriceRemarks);
                popupRemark.setTitleText(ResourceUtil.getString(R.string.str_change_price_reason));
                popupRemark.setHintText(ResourceUtil.getString(R.string.str_change_price_reason_hint));
                popupRemark.setRequired(true);
                popupRemark.setTagMode(9);

                popupRemark.setRemarkListener(this::setChangePriceRemarks);
                ((BaseActivity) getActivity()).showDialog(popupRemark);
                return false;
            }

            if (isSubmitting) {
                return false;
            }
            // An empty list or a first entry holding the NULL pay method both mean no payment
            // method has been chosen yet, so checkout stops here.
            if (ListUtil.isEmpty(payItems) || payItems.get(0).getPayMethod().equals(SdkCustomerPayMethod.NULL())) {
                showToastRes(R.string.choose_at_least_one_payment_method);
                return false;
            }

            // Any point-pay entry requires the customer's points to be loaded first; the dialog is
            // opened for the first such entry and checkout waits for the next OK.
            for (PayEntry item : payItems) {
                if (item.getPayMethod().isPointPay()) {
                    if (CustomerPointPayKt.getCustomerPoint() == null) {
                        SdkCustomerPayMethod payMethod = item.getPayMethod();
                        showToast(getString(R.string.first_use_ph, payMethod.getShowName()));
                        CustomerPointPayKt.showPointPayDialog(this, payMethod);
                        return false;
                    }
                }
            }

            if (PayDiscountKt2.isAdvancedPromotionEnabled(this)) {
                // A positive prepaid card amount combined with a negative discounted amount is
                // refused outright; a negative amount alone opens the refund-change dialog with
                // its absolute value, e.g. -5.00 shows 5.00.
                if (prepaidCardAmount.compareTo(BigDecimal.ZERO) > 0 && discountAmount.signum() < 0) {
                    WarningDialogFragment.withMessage(getString(R.string.appointment_prepaid_amount_error)).showInFragment(this);
                    return false;
                }

                if (discountAmount.signum() < 0) {
                    CheckoutPaymentKt.showChangeRefundDialog(this, discountAmount.abs());
                    return false;
                }
            }

            // Every earlier branch returns false to leave the order unsubmitted; only this path
            // hands the order to checkout.
            return PayFragmentKt.checkout(this);
        }

        if ((AppSettings.posType == 3 || AppSettings.posType == 4) && payStep == 3) {
            return false;
        }

        // Without combined payment, editing the received amount in step 3 is allowed only when the
        // single payment uses method code 1; any other single method cannot produce change.
        if (!combinePayCb.isChecked() && payStep == 3 && ListUtil.isSingleItem(payItems) && getPayMethod(0).getCode().intValue() != 1) {
            showToastRes(R.string.no_cash_pay_can_not_change);
            return false;
        }

        // 禁止团购劵修改
        if (payStep == 3 && getPayMethod(0).isCouponPay() ||
            payStep == 4 && getPayMethod(1).isCouponPay()) {
            showToastRes(R.string.tuangou_coupon_cannot_mdf);
            return false;
        }

        // 首次输入
        if (isFirstInput) {
            Logger2.info("firstInput");
            inputTv.setText("");
            isFirstInput = false;
            inputTv.setSelected(false);

            if (cardIcon != null) {
                Logger2.info("firstInput 222");
                Drawable drawable = cardIcon.getBackground();
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).start();
                }
            }
        }

        // 常规键
        if (inputText.equals("DEL")) {
            // backSpace
            if (inputTv.length() > 0) {
                inputTv.setText(inputTv.getText().subSequence(0, inputTv.length() - 1));
            }
        } else if (inputText.equals("ALL_DEL")) {
            // clear
            inputTv.setText("");
        } else {
            // 数字键
            String text = inputTv.getText() + inputText;
            Logger2.info("inputText = " + text);
            inputTv.setText(text);
        }

        return true;
    }

    protected void resetControls() {
        if (!isActive()) {
            return;
        }

        enableCombinePay();
        keyboardFragment.reset();

        couponBtn.setEnabled(true);
        discountSwitchBtn.setEnabled(true);

        privilegeCardLl.setEnabled(true);
        guiderLl.setEnabled(true);
        alipayBrushFaceIv.setEnabled(true);
        splitBtn.setEnabled(true);
    }

    public void updatePayUi(String source) {
        if (!resumed) {
            return;
        }

        Logger2.info("updatePayUI originalAmount = " + originalAmount);
        Logger2.info("updatePayUI discountAmount = " + discountAmount);
        Logger2.info("updatePayUI discount = " + discount);

        if (payItems.size() > 0) {
            Logger2.info("updatePayUI firstPay = " + payItems.get(0).getMoney());
        }

        if (payItems.size() > 1) {
            Logger2.info("updatePayUI secondPay = " + payItems.get(1).getMoney());
        }

        Logger2.info("updatePayUI inputType = " + payStep);
        // When the absolute pay total differs from the discounted amount, the discounted label is
        // enabled only if discountAmount + prepaidCardAmount + changeAmount2 equals payTotal, e.g.
        // 80 + 20 + 0 = 100.
        if ((checkoutData.payTotal.abs()).compareTo(discountAmount) != 0) {
            BigDecimal totalOutAmount = discountAmount.add(prepaidCardAmount).add(changeAmount2);
            if (checkoutData.payTotal.compareTo(totalOutAmount) == 0) {
                afterAmountSymbolTv.setEnabled(true);
                afterAmountTv.setEnabled(true);
            } else {
                afterAmountSymbolTv.setEnabled(false);
                afterAmountTv.setEnabled(false);
            }

            Logger2.info("updatePayUI del = " + afterAmountTv.isEnabled());
        } else {
            afterAmountSymbolTv.setEnabled(true);
            afterAmountTv.setEnabled(true);
            Logger2.info("updatePayUI no");
        }

        // 是否有第二支付工具
        if (payItems.size() == 1) {
            payMethod2Ll.setVisibility(View.INVISIBLE);
        } else {
            payMethod2Ll.setVisibility(View.VISIBLE);
        }

        // The field tied to the current pay step is not overwritten, so text being typed into it
        // is kept: step 0 discounted amount, 7 prepay, 3 first payment, 4 second payment.
        if (payStep != 0) {
            afterAmountTv.setText(AmountUtils.formatAmount(discountAmount));
        }
        if (payStep != 7) {
            prepayAmountTv.setText(AmountUtils.formatAmount(prepayAmount));
        }

        // payItems must hold at least one entry here, since index 0 is read without a size check.
        BigDecimal realTake = payItems.get(0).getMoney();
        if (payStep != 3) {
            Logger2.info("updatePayUI 111 firstPay = " + realTake);
            payMethod1Et.setText(AmountUtils.formatAmount(realTake));
        }
        if (payStep != 4 && payItems.size() > 1) {
            BigDecimal secondPay = payItems.get(1).getMoney();
            Logger2.info("updatePayUI 111 secondPay = " + secondPay);
            payMethod2Et.setText(AmountUtils.formatAmount(secondPay));
        }

        // With combined payment the received amount is the sum of both payments, e.g. 60 + 40
        // shows 100; otherwise it mirrors the first payment field unless that field is being
        // edited.
        if (combinePayCb.isChecked() && payItems.size() > 1) {
            realTake = realTake.add(payItems.get(1).getMoney());
            realTakeEt.setText(AmountUtils.formatAmount(realTake));
        } else {
            if (payStep != 3) {
                realTakeEt.setText(payMethod1Et.getText());
            }
        }

        Logger2.info("realTake = " + realTake);
        BigDecimal changeAmount;
        // In coupon-queue mode change is measured against the displayed prepay amount rather than
        // the total, e.g. received 50 with prepay 30 gives change 20.
        if (couponQueueMode) {
            changeAmount = realTake.subtract(AmountUtils.parseDecimalOrZero(prepayAmountTv.getText().toString()));
        } else {
            changeAmount = realTake.subtract(totalAmount);
        }
        String changeAmountStr = AmountUtils.formatAmount(changeAmount);
        AppLogger.getInstance().log(tag, "更新找零：", changeAmountStr, "总额：", AmountUtils.formatAmount(totalAmount), "实收：", AmountUtils.formatAmount(realTake));
        changeTv.setText(changeAmountStr);

        updateChangeAmount(changeAmount, realTake, discountAmount, source);

        CheckoutDisplayKt.sendLightDisplay(this, source);

        TuangouCouponKt.reinputCouponIfNeeded(this);
        refreshWipeZero();

        if (IndustryChecks.isXModeSix()) {
            SellingManager.notifyClientDisplay();
            CheckoutDisplayKt.sendLightDisplay(this, "s2");
        }
    }

    public void sendKeyboardEvent(String keyboardArg) {
        InputEvent inputEvent = new InputEvent();
        inputEvent.setType(4);
        inputEvent.setData(keyboardArg);
        onKeyboardEvent(inputEvent);
    }

    /**
     * Status 2 marks a progress update for an ongoing online payment; without a loading dialog the
     * update is dropped.
     */
    protected void handleOnlinePayStatus(String tag, String msg) {
        if (loadingDialog == null) {
            return;
        }

        LoadingEvent loadingEvent = new LoadingEvent();
        loadingEvent.setTag(tag);
        loadingEvent.setStatus(2);
        loadingEvent.setMsg(msg);
        // Because || binds looser than &&, the error message test runs even when msg is null; the
        // null check only guards the cancelled-fail comparison. Only these two messages turn the
        // pay loading flag off.
        if (msg != null && ResourceUtil.getString(R.string.online_pay_status_cancelled_fail).equals(msg) || ResourceUtil.getString(R.string.online_pay_status_error).equals(msg)) {
            setPayLoading(false);
        } else {
            setPayLoading(true);
        }
        postLoadingEvent(loadingEvent);
    }

    protected void showLoading(String tag, int messageId) {
        if (loadingDialog == null) {
            return;
        }

        LoadingEvent loadingEvent = new LoadingEvent();
        loadingEvent.setTag(tag);
        // Status 1 opens the loading state for the given tag, then the face-pay result view is
        // refreshed.
        loadingEvent.setStatus(1);
        loadingEvent.setMsg(ResourceUtil.getString(messageId));
        postLoadingEvent(loadingEvent);
        updateWxFacePayResult(true);
    }

    protected void useCoupon(CustomerPromotionCoupon coupon) {
        // Both coupon calls share one handler tag, so their responses are routed to the same
        // handler.
        String couponTag = tag + "use_coupon";
        CouponApi.useCoupon(coupon, couponTag);
        addHandlerTag(couponTag);
        showLoading();
    }

    protected void useCustomerCoupon(CustomerPromotionCoupon coupon) {
        String couponTag = tag + "use_coupon";
        CouponApi.useCustomerCoupon(coupon, customerUid, couponTag);
        addHandlerTag(couponTag);
        showLoading();
    }

    void resetAndEnableControls() {
        isAutoPrint = false;
        resetControls();
    }

    void handleLoadingFinished(LoadingEvent loadingEvent) {
        CheckoutTicket ticket = onlinePayOrder;
        if (ticket != null) {
            ticket.onLoadingFinished();
            // A second ticket save that was deferred while loading runs only once, because the
            // flag is cleared before saving.
            if (saveTicketPending) {
                saveTicketPending = false;
                saveSecondTicket(onlinePayOrder);
            }
        }
        LoadingState.reset();
        // When the fragment is not resumed the event is kept and handled after resume, so view
        // updates are not applied while paused.
        if (resumed) {
            finishSaveTicket();
        } else {
            // 页面未恢复时先保存，恢复后再处理
            pendingLoadingEvent = loadingEvent;
        }
    }

    void finishPayment() {
        SettingsStore.setCustomerBalanceNotEnoughWarning(false);
        AppSettings.enableMemberCard = false;
        CheckoutBalanceKt.choosePayMethod(this);
    }

    boolean checkCustomerPay() {
        if (checkoutData.customer != null) {
            applyCustomerDiscount(checkoutData.customer);
            // Without the weight-limit setting the customer discount always applies; with it, the
            // discount applies only when the sole payment method has code 2, and otherwise the
            // rate falls back to HUNDRED and the ticket is not marked for saving.
            if (!AppSettings.enableWeightLimit) {
                setChangeAmount(customerDiscount);
                setTicketSaveFlag(true);
            } else {
                List<SdkCustomerPayMethod> payMethods = new ArrayList<>(2);
                for (PayEntry payItem : payItems) {
                    payMethods.add(payItem.getPayMethod());
                }

                // A customer must be attached for this to return true; callers use false to mean
                // no member pricing was applied.
                if (payMethods.size() == 1 && payMethods.get(0).getCode().equals(2)) {
                    setChangeAmount(customerDiscount);
                    setTicketSaveFlag(true);
                } else {
                    setChangeAmount(AmountUtils.HUNDRED);
                    setTicketSaveFlag(false);
                }
            }

            return true;
        }

        return false;
    }

    protected boolean handleBackAfterCheckout() {
        if (isAutoPrint) {
            Logger2.info("backAfterCheckout hasSaved = " + hasSaved);
            // With auto print, back is taken only after the ticket is saved; until then the click
            // is remembered in hasClickedOk and still reported as handled.
            if (hasSaved) {
                getActivity().onBackPressed();

                postTakeOutPayEvent();
            } else {
                hasClickedOk = true;
            }
            return true;
        }
        return false;
    }

    public void clearOnlinePayWaits() {
        cancelOnlinePayTag("waitOnlinePayStatus");
        cancelOnlinePayTag("waitForUserPayingStatus");
    }

    public void refreshPayData() {
        Logger2.info("setPayData originalAmount = " + originalAmount);

        resetPayViews();

        afterAmountTv.setText(AmountUtils.formatAmount(discountAmount));
        realTakeEt.setText(AmountUtils.formatAmount(sumPaymentItems()));

        // Payment fields are reset from payItems, with the second field shown as zero when only
        // one payment exists.
        payMethod1Et.setText(AmountUtils.formatAmount(payItems.get(0).getMoney()));
        if (payItems.size() > 1) {
            payMethod2Et.setText(AmountUtils.formatAmount(payItems.get(1).getMoney()));
        } else {
            payMethod2Et.setText(AmountUtils.formatAmount(BigDecimal.ZERO));
        }

        changeTv.setText(AmountUtils.formatAmount(BigDecimal.ZERO));

        if (couponQueueMode) {
            prepaidCardAmountTv.setVisibility(View.VISIBLE);
            afterAmountTv.setVisibility(View.GONE);
            prepayAmountTv.setVisibility(View.VISIBLE);
            prepayAmountCursor.setVisibility(View.VISIBLE);
            prepayAmountTv.setText(AmountUtils.formatAmount(prepayAmount));
            realTakeEt.setText(AmountUtils.formatAmount(prepayAmount));

            // The surcharge and prepaid texts are filled only the first time the surcharge view
            // becomes visible, so later refreshes keep the earlier figures.
            if (surchargeAmountTv.getVisibility() == View.GONE) {
                surchargeAmountTv.setVisibility(View.VISIBLE);
                BigDecimal payableAmount = cart.calcPayableAmount();
                surchargeAmountTv.setText(getString(R.string.prepay_total_amount, DeviceUtil.currencySymbol + payableAmount));
                if (prepaidCardAmount.signum() > 0) {
                    prepaidCardAmountTv.setText(getString(R.string.prepaid_card_amount, DeviceUtil.currencySymbol + AmountUtils.formatAmount(prepaidCardAmount)));
                } else {
                    prepaidCardAmountTv.setText("");
                }
            }
        }

        PayDiscountKt.updateFreeOrderView(this);
        refreshPayViews();

        // 是否使用优惠券
        if (!ListUtil.isEmpty(shoppingCardCosts2)) {
            useCouponTv.setVisibility(View.VISIBLE);
            useCouponTv.setText(getString(R.string.coupon_use_cnt, shoppingCardCosts2.size()));
        } else {
            useCouponTv.setVisibility(View.GONE);
        }
        updateChangeAmount(BigDecimal.ZERO, sumPaymentItems(), discountAmount, "s2");

        CheckoutDisplayKt.sendLightDisplay(this, "s2");

        TuangouCouponKt.reinputCouponIfNeeded(this);
    }

    protected boolean checkNetworkAvailable() {
        if (NetworkUtil.isConnected()) {
            return true;
        }
        NetWarningDialogFragment.newInstance().showInFragment(this);
        return false;
    }

    /**
     * 充值处理
     */
    protected void rechargeCustomer(SdkCustomerPayMethod payMethod, SdkCustomer customer, BigDecimal rechargeAmount) {
        String tag = this.tag + "customerRecharge";
        OnlinePayApi.rechargeCustomer(guiders, payMethod, customer, rechargeAmount, 2, tag);
        addHandlerTag(tag);
        loadingDialog = LoadingDialog.newWithTagMessage(tag, ResourceUtil.getString(R.string.customer_change_save));
        loadingDialog.showInFragment(this);
    }

    public void submitCheckout() {
        // Checkout is blocked while the basic-promotion check is true, and while a delayed
        // recalculation is running in editable-discount mode, so a stale total is never submitted.
        if (PayDiscountKt2.isBasicPromotionEnabled(this)) {
            return;
        }

        if (discountEditable && SellingManager.delayedRecalcRunning) {
            return;
        }

        showLoading();
        // In editable-discount mode the session flags are set and negative quantities are split
        // before recalculation, so they must precede the recalculate call below.
        if (discountEditable) {
            SellingManager session = RamStatic.session;
            session.clearSellingFlags = true;
            session.mergeFlag = true;
            session.applyNegativeQtySplit();
        }

        // The prepaid amount is stored on the session before the recalculation so that it is
        // included.
        RamStatic.session.customerInfo.prepaidAmount = prepaidCardAmount;
        refreshPayState();

        SdkTicketDeliveryType type = deliveryType;
        // Only a delivery type other than CURRENT defers recalculation; a null type recalculates
        // at once.
        if (type != null && !type.equals(SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType())) {
            cart.recalculateLater();
        } else {
            cart.recalculateNow();
        }
    }

    /**
     * 点击输入框 1 2  3 的时候 需要设置文本框的颜色
     */
    void setSelectedViews(@Nullable View... views) {
        // Views selected earlier are deselected and their cursor animations stopped and rewound to
        // frame 0 before the new selection is applied.
        if (payViews.size() > 0) {
            for (View view : payViews) {
                view.setSelected(false);
                if (view instanceof ImageView) {
                    if (view.getTag() != null && view.getTag().equals("cursor")) {
                        Drawable drawable = ((ImageView) view).getBackground();
                        if (drawable instanceof AnimationDrawable) {
                            Logger2.info("setSelectedViews 111 stop");
                            AnimationDrawable frameAnim = (AnimationDrawable) drawable;
                            frameAnim.stop();
                            frameAnim.selectDrawable(0);
                        }
                    }
                }
            }

            payViews.clear();
            inputTv = null;
        }

        if (views == null) {
            return;
        }
        for (View view : views) {
            view.setSelected(true);
            payViews.add(view);
            if (view instanceof TextView) {
                // The last TextView passed becomes the input target, and a null array leaves no
                // target, so keyboard input is then ignored.
                inputTv = (TextView) view;
            }

            if (view instanceof ImageView) {
                if (view.getTag() != null && view.getTag().equals("cursor")) {
                    cardIcon = (ImageView) view;

                    Drawable drawable = cardIcon.getBackground();
                    if (drawable instanceof AnimationDrawable) {
                        Logger2.info("setSelectedViews 222 stop");
                        AnimationDrawable frameAnim = (AnimationDrawable) drawable;
                        frameAnim.stop();
                        frameAnim.selectDrawable(0);
                    }
                }
            }
        }

        // The next key press will clear the newly selected field first.
        isFirstInput = true;
    }
}
