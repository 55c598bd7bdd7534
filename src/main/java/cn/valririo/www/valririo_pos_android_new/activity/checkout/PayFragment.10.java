package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import bus.Subscribe;
import cn.valririo.www.hardware.payment_equipment.ThirdPayResult;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.OuterCustomer;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.mo.norbeVan.NorbeVanCustomer;
import cn.valririo.www.mo.norbeVan.NorbeVanUploadOrderResponse;
import cn.valririo.www.mo.wanyou.WanYouCouponResponseData;
import cn.valririo.www.mo.wanyou.WanYouCustomerResponseData;
import cn.valririo.www.otto.AuthCodeToCustomerResultEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.AsyncTaskHelper;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.adyen.AdyenOrderDO;
import cn.valririo.www.vo.pay.PaymentPayResponse;
import app.config.AppSettings;
import app.config.RamStatic;
import logging.Logger2;
import app.log.AppLogger;
import app.log.PrinterManager;
import app.jalsazo.KeyValuePair;
import app.adyen.PayEntry;
import app.printer2.AdyenReceiptPrinter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import app.selling.CheckoutTicket;
import app.selling.SellingData;

/**
 * Checkout payment screen. Amounts are BigDecimal throughout and are compared with
 * compareTo/signum, so scale differences such as 10.0 against 10.00 do not count as changes.
 */
public class PayFragment extends BaseFragment {
    private String orderTag;
    public BigDecimal afterAmount;
    protected boolean combined;
    List<SdkThirdPartyPayment> thirdPartyPayments;
    protected List<SdkGuider> guiders;
    private PopPointExMoneyFragment.PointExchangeListener pointExMoneyCallback;
    protected CheckoutTicket onlinePayOrder;
    @BindView(R.id.after_amount_tv)
    TextView afterAmountTv;
    public boolean autoPay;
    String onlinePayCode;
    @BindView(R.id.discount_tv)
    TextView discountEt;
    protected String localOrderNo;
    protected String externalOrderNo;
    String payInfo;
    protected NorbeVanCustomer norbeVanCustomer;
    protected String adyenRedirectNo;
    protected NorbeVanUploadOrderResponse norbeVanOrderResponse;
    boolean hasOuterCustomer;
    protected SdkCustomer customer;
    private KeyValuePair onlinePayHandler;
    @BindView(R.id.number_ll)
    LinearLayout numberLl;
    @BindView(R.id.out_customer_iv)
    ImageView outCustomerIv;
    @BindView(R.id.out_customer_iv2)
    ImageView outCustomerIv2;
    boolean isSaving;
    SellingData checkoutData;
    BigDecimal originalAmount;
    BigDecimal excludedAmount;
    /**
     * Chained assignment: both discountableAmount and excludedAmount start at zero, while
     * originalAmount, discount and the rest start as null until something assigns them.
     */
    BigDecimal discountableAmount = excludedAmount = BigDecimal.ZERO;
    BigDecimal discount;
    public ArrayList<PayEntry> payItems;
    BigDecimal payAmount;
    BigDecimal changeAmount;
    BigDecimal prepaidCardAmount;
    List<SdkCustomerPayMethod> payMethods;
    protected SdkTicketDeliveryType deliveryType;
    private BigDecimal cardAmount;
    private BigDecimal remainingAmount;
    protected boolean customerChanged;
    protected boolean promotionChanged;
    boolean isLoading;
    boolean combineEnabled;
    boolean cardPayEnabled;
    boolean hasTicketRule;
    BigDecimal surchargeAmount;
    SdkCustomerPayMethod currentPayMethod;
    SdkCustomerPayMethod onlinePayMethod;
    private int payResultCode;
    protected SdkTicketPayment payType;
    boolean autoSubmit;
    Handler handler;
    protected BigDecimal gratuityAmount;
    private boolean customerLoaded;
    private boolean cashierListening;
    private MutiCodeToCustomer mutiCodeCustomer;
    private boolean customerLoading;
    protected boolean allowCredit;
    public int payStep;
    private boolean needReloadMethods;
    private boolean customerPendingRefresh;
    int lastDiscountMode;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.getInstance().info(tag, "onActivityResult requestCode = " + requestCode + "; resultCode = " + resultCode + "; data = " + ClickGuard.describeIntent(data));
        super.onActivityResult(requestCode, resultCode, data);
        // Online pay wait screen. The waits are cleared before the result is examined, so every
        // result code (success, scanned code, cancel) leaves no wait pending.
        if (requestCode == 12356) {
            clearOnlinePayWaits();
            if (hasTicketRule) {
                CheckoutDisplayKt.cancelOnlinePayWait(this);
            }
            // RESULT_FIRST_USER means the payment already completed on the wait screen, so the
            // order is saved straight away with the stored online pay handler.
            if (resultCode == Activity.RESULT_FIRST_USER) { // 支付成功
                showToastRes(R.string.presentation_pay_success);
                saveOrderAfterMainScan(onlinePayHandler);
            } else if (resultCode == Activity.RESULT_OK) {
                // RESULT_OK carries a scanned code rather than a finished payment. This branch
                // reads data without a null check, so the returning activity must always attach an
                // intent here.
                customerLoading = true;
                onlinePayCode = data.getStringExtra("code");
                AppLogger.getInstance().info(tag, "onActivityResult WaitOnlinePayScannerActivity onlinePayCode=", onlinePayCode);
                // For a group pay method, the scanned code first picks the concrete merged pay
                // method. Both currentPayMethod and onlinePayMethod are replaced before reloading,
                // so the later steps use the merged method.
                if (currentPayMethod.isGroupPay()) {
                    Logger2.debug("chl", "---------------- onlinePayCode ------ " + onlinePayCode);
                    RamStatic.findMergeSettingPayMethod(onlinePayCode, new SdkCustomerPayMethod.PayMethodMergeSettingListener() {
                        @Override
                        public void error(String descr) {
                            showToast(descr);
                            customerLoading = false;
                            onlinePayCode = null;
                            resetControls();
                        }

                        @Override
                        public void success(SdkCustomerPayMethod mergePayModes) {
                            currentPayMethod = mergePayModes;
                            onlinePayMethod = mergePayModes;
                            // The listener may be called off the main thread, so the reload is
                            // posted to the handler to run on the UI thread.
                            handler.post(this::finishMerge);
                        }

                        private void finishMerge() {
                            reloadMergedPayMethod();
                        }
                    });
                } else {
                    // Posted rather than called directly, so the check runs after onActivityResult
                    // returns and the fragment has resumed.
                    handler.post(() -> onPayCheckComplete());
                }
            } else {
                resetControls();
            }
        } else if (requestCode == 6030) {
            AppLogger.getInstance().info(tag + "PayActivity 回调:" + resultCode);
            if (resultCode == Activity.RESULT_OK) {
                PaymentPayResponse paymentPayResponse = (PaymentPayResponse) data.getSerializableExtra("paymentPayResponse");
                // The online result is applied first so that the pre-save below sees it. The
                // response is dereferenced without a null check, so RESULT_OK must always include
                // "paymentPayResponse".
                applyOnlinePayResult(paymentPayResponse.getSdkOnlinePayResult());
                if (!TextUtils.isEmpty(paymentPayResponse.getRemark())) {
                    // A remark returned by the payment is appended to any existing remark, not put
                    // in its place. It is also mirrored onto the pending online order so the two
                    // stay the same.
                    if (TextUtils.isEmpty(RamStatic.session.sellingData.remark)) {
                        RamStatic.session.sellingData.remark = paymentPayResponse.getRemark();
                    } else {
                        RamStatic.session.sellingData.remark += paymentPayResponse.getRemark();
                    }
                    if (onlinePayOrder != null) {
                        onlinePayOrder.setRemark(RamStatic.session.sellingData.remark);
                    }
                }
                // Input stays locked until preSaveTicket2 finishes. When the fragment is no longer
                // active or the pre-save fails, resetControls unlocks it again.
                isLoading = true;
                disableInput();
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isActive()) {
                            AppLogger.getInstance().info("在线支付新界面回到收银界面，收银界面被销毁");
                            resetControls();
                            return;
                        }

                        if (!CheckoutPaymentKt.preSaveTicket2(PayFragment.this)) {
                            resetControls();
                        }
                    }
                });
            } else {
                PaymentPayResponse sdkOnlinePayResult = null;
                // The local pre-order is cleared by default. Only a cancel that returns a response
                // can keep it, through getClearLocalPreOrder.
                boolean clearLocalPreOrder = true;
                if (resultCode == Activity.RESULT_CANCELED) {
                    sdkOnlinePayResult = (PaymentPayResponse) data.getSerializableExtra("paymentPayResponse");
                    if (sdkOnlinePayResult != null) {
                        clearLocalPreOrder = sdkOnlinePayResult.getClearLocalPreOrder();
                    }
                }

                onlinePayCode = null;
                resetControls();
                initPreTicketUid();
                finishPayAttempt(clearLocalPreOrder);
                if (customer != null) {
                    // The customer refresh is delayed 150 ms so that it runs after the reset and
                    // finishPayAttempt above.
                    AsyncTaskHelper.postDelayed(() -> postCustomerRefresh(), 150L);
                }
            }
        } else if (requestCode == 12357) {
            // In ticket-rule mode a cancel here is handled as an online payment failure. It is
            // posted so that it runs after the result handling in this method.
            if (hasTicketRule) {
                CheckoutDisplayKt.cancelOnlinePayWait(this);
                if (resultCode == Activity.RESULT_CANCELED) {
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            handleOnlinePayFailure(0);
                        }
                    });
                }
            }
            // On success the method returns early, so cancelOnlinePayTag below runs only when the
            // payment did not succeed.
            if (resultCode == Activity.RESULT_FIRST_USER) { // 支付成功
                showToastRes(R.string.presentation_pay_success);
                saveOrderAfterMainScan(onlinePayHandler);
                clearOnlinePayWaits();
                return;
            }
            cancelOnlinePayTag("waitOnlinePayStatus");
        } else if (requestCode == 16841) { // check sdk pos pay result

            Logger2.info("resultCode = " + resultCode);
            // A missing intent is treated as a failed SDK payment: only the pre-ticket uid is
            // reset, and none of the payment state below changes.
            if (data == null) {
                AppLogger.getInstance().info(tag, "SDK支付异常data=null");
                initPreTicketUid();
                return;
            }
            ThirdPayResult payResultData = (ThirdPayResult) data.getSerializableExtra(
                    "payResultData");
            AppLogger.getInstance().debug("返回云雀收银界面，payResultCode=" + payResultCode);
            if (resultCode == Activity.RESULT_OK) {
                // getCount is used as a status: 0 means confirmed success. Any other value still
                // carries on to save the ticket, after showing either the SDK's warning code or a
                // generic unconfirmed warning.
                payResultCode = payResultData.getCount();
                if (payResultCode == 0) {
                    showToastRes(R.string.pay_success);
                } else {
                    String warning = payResultData.getCode();
                    if (warning != null) {
                        showToast(warning);
                    } else {
                        showToastRes(R.string.order_pay_unconfirm_warning);
                    }
                }

                payType = (SdkTicketPayment) data.getSerializableExtra("pay_type");
                CheckoutBalanceKt.setCanRecharge(false);
                thirdPartyPayments = payResultData.getPayments();

                if (ListUtil.isNotEmpty(thirdPartyPayments)) {
                    String thirdPayUid;
                    // The result of this call is discarded, so landiERP gets no special remark.
                    if (AppSettings.appType.equals("landiERP")) {
                        thirdPartyPayments.get(0).getSn();
                    }

                    // For tyro the appended reference is empty, so the remark gets "()" added when
                    // a remark already exists.
                    if (AppSettings.appType.equals("tyro")) {
                        thirdPayUid = "";
                    } else {
                        thirdPayUid = thirdPartyPayments.get(0).getPayUid();
                        String payNo = getString(R.string.platform_payment_no);
                        if (AppSettings.appType.equals("pax") || AppSettings.appType.equals("kybiopos")) {
                            payNo = "Trace No.:";
                        }
                        // Builds a label plus pay uid, and adds ", batch" when reserve2 is not
                        // blank. Example: "Trace No.:" + "123" + ", 45" gives "Trace No.:123, 45".
                        // The result is appended to the remark in parentheses, or used as the
                        // whole remark when the remark is null.
                        thirdPayUid = payNo + thirdPayUid;

                        String batchNo = thirdPartyPayments.get(0).getReserve2();

                        if (StringUtil2.isNotBlank(batchNo)) {
                            thirdPayUid += ", " + batchNo;
                        }
                    }
                    Logger2.debug("chl", "thirdPayUid >>> " + thirdPayUid);
                    RamStatic.session.sellingData.remark = RamStatic.session.sellingData.remark != null ? RamStatic.session.sellingData.remark + "(" + thirdPayUid + ")" : thirdPayUid;
                }

                BigDecimal surchargeAmount2 = (BigDecimal) data.getSerializableExtra("surchargeAmount");
                // The surcharge and gratuity are only replaced when the SDK returns them, so
                // values set earlier are kept otherwise.
                if (surchargeAmount2 != null) {
                    surchargeAmount = surchargeAmount2;
                }

                isLoading = true;
                AppLogger.getInstance().info(tag, "SDK支付成功返回...");

                BigDecimal gratuityAmount2 = (BigDecimal) data.getSerializableExtra("gratuityAmount");
                if (gratuityAmount2 != null) {
                    gratuityAmount = gratuityAmount2;
                }

                disableInput();
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isActive()) {
                            AppLogger.getInstance().info("在线支付老界面回到收银界面，收银界面被销毁");
                            resetControls();
                            return;
                        }

                        if (!CheckoutPaymentKt.preSaveTicket2(PayFragment.this)) {
                            resetControls();
                        }
                    }
                });
                // Cleared so that the finished SDK payment does not start a second automatic
                // payment.
                autoPay = false;
            } else {
                AppLogger.getInstance().info(tag, "SDK支付失败=" + payResultData.getCode());
                showToast(payResultData.getCode());
                initPreTicketUid();
            }
        } else if (requestCode == 22222) {
            if (IndustryChecks.isRetailMode() && RamStatic.session.retailEnabled) {
                numberLl.setVisibility(View.GONE);
            } else {
                numberLl.setVisibility(!AppSettings.enableNameOnly || AppSettings.enableAddressBook ? View.GONE : View.VISIBLE);
            }

            refreshPayOptions();
            combineEnabled = !AppSettings.enableRetailScan;
            cardPayEnabled = !AppSettings.enableBalance;
            showOrderNumber();
            refreshStartNumber();
            refreshWipeZero();
        } else if (requestCode == 22223) {
            if (resultCode == Activity.RESULT_OK) {
                checkoutData.outCustomer = (OuterCustomer) data.getSerializableExtra("OUT_CUSTOMER");
                if (checkoutData.outCustomer != null) {
                    hasOuterCustomer = true;
                    outCustomerIv.setSelected(true);
                } else {
                    outCustomerIv.setSelected(false);
                }
                // Runs even when no outer customer came back, so the discount is reset to match
                // the current selection. hasOuterCustomer is only ever set to true here, never
                // back to false.
                OuterCustomerHelper.resetOuterCustomerDiscount(this);
            }
        } else if (requestCode == 12306) {
            if (resultCode == Activity.RESULT_OK) {
                WanYouCustomerResponseData wanYouCustomerResponseData = (WanYouCustomerResponseData) data.getSerializableExtra("OUT_CUSTOMER");
                CheckoutBalanceKt.setWanYouCustomer(wanYouCustomerResponseData);
                if (wanYouCustomerResponseData != null) {
                    outCustomerIv2.setSelected(true);
                } else {
                    outCustomerIv2.setSelected(false);
                }

                WanYouCouponResponseData coupon = (WanYouCouponResponseData) data.getSerializableExtra("OUT_COUPON");
                if (coupon != null) {
                    // Coupon type 2 is a rate discount: the coupon value is multiplied by 100 and
                    // becomes the discount rate, with any manual amount dropped. Example: 0.85
                    // gives 85.
                    if (coupon.getCouponType() == 2) {
                        payStep = 1;
                        discount = ClickGuard.normalizeAmount(discount = AmountUtils.parseDecimalOrZero(coupon.getDiscount()).multiply(AmountUtils.HUNDRED));
                        discountEt.setText(AmountUtils.formatAmount(discount));
                        checkoutData.manualDiscount = null;
                        checkoutData.discountRate = discount;
                        checkoutData.payPoint = BigDecimal.ZERO;
                        Logger2.info("sellingData.payPoint = " + checkoutData.payPoint);
                        submitCheckout();
                    } else {
                        payStep = 0;
                        // Other coupon types take a fixed amount off the original, floored at
                        // zero. Example: 100 - 30 gives 70. The rate is set back to 100 and the
                        // cut is stored as a manual amount, but only when the total actually
                        // changed.
                        BigDecimal hundred = checkoutData.discountRate = AmountUtils.HUNDRED;
                        BigDecimal cutPoint = AmountUtils.parseDecimalOrZero(coupon.getDiscount());
                        if (originalAmount.subtract(cutPoint).signum() >= 0) {
                            afterAmount = originalAmount.subtract(cutPoint);
                        } else {
                            afterAmount = BigDecimal.ZERO;
                        }
                        afterAmountTv.setText(AmountUtils.formatAmount(afterAmount));
                        // discount is the equivalent percentage applied to the discountable part.
                        // Example: (70 - 10) * 100 / 80 gives 75.000000000. This divides by
                        // discountableAmount without a zero check, unlike the palm-life branch.
                        discount = afterAmount.subtract(excludedAmount).multiply(hundred).divide(discountableAmount, 9, RoundingMode.HALF_EVEN);
                        if (afterAmount.compareTo(originalAmount) != 0) {
                            checkoutData.manualDiscount = afterAmount;
                        } else {
                            checkoutData.manualDiscount = null;
                        }
                        checkoutData.payPoint = BigDecimal.ZERO;
                        submitCheckout();
                    }
                } else if (CheckoutBalanceKt.getWanYouCoupon() != null) {
                    payStep = 1;
                    discount = AmountUtils.HUNDRED;
                    discountEt.setText(AmountUtils.formatAmount(discount));
                    checkoutData.manualDiscount = null;
                    checkoutData.discountRate = discount;
                    checkoutData.payPoint = BigDecimal.ZERO;
                    Logger2.info("sellingData.payPoint = " + checkoutData.payPoint);
                    submitCheckout();
                }

                // Stored last, so that the checks above still see the coupon that was there
                // before.
                CheckoutBalanceKt.setWanYouCoupon(coupon);
            }
        } else if (requestCode == 12307) {
            if (resultCode == Activity.RESULT_OK) {
                norbeVanCustomer = (NorbeVanCustomer) data.getSerializableExtra("outCustomer");
                norbeVanOrderResponse = (NorbeVanUploadOrderResponse) data.getSerializableExtra("outData");

                if (norbeVanCustomer != null) {
                    outCustomerIv2.setSelected(true);
                } else {
                    outCustomerIv2.setSelected(false);
                }

                if (norbeVanCustomer != null) {
                    payStep = 0;
                    BigDecimal hundred = AmountUtils.HUNDRED;
                    checkoutData.discountRate = hundred;
                    // memberPayMoney is in hundredths, so it is divided by 100. Example: "6850"
                    // gives 68.5. A zero amount skips the division and stays at zero.
                    BigDecimal cutPoint = new BigDecimal(norbeVanOrderResponse.getMemberPayMoney());
                    afterAmount = (cutPoint.signum() != 0 ? cutPoint.divide(hundred) : cutPoint).add(BigDecimal.ZERO);
                    afterAmountTv.setText(AmountUtils.formatAmount(afterAmount));
                    // A zero discountable amount falls back to a rate of 100 to avoid dividing by
                    // zero.
                    if (discountableAmount.signum() != 0) {
                        discount = afterAmount.subtract(excludedAmount).multiply(hundred).divide(discountableAmount, 9, RoundingMode.HALF_EVEN);
                    } else {
                        discount = hundred;
                    }
                    if (afterAmount.compareTo(originalAmount) != 0) {
                        checkoutData.manualDiscount = afterAmount;
                    } else {
                        checkoutData.manualDiscount = null;
                    }
                    checkoutData.payPoint = BigDecimal.ZERO;
                    submitCheckout();
                } else {
                    payStep = 1;
                    discount = AmountUtils.HUNDRED;
                    discountEt.setText(AmountUtils.formatAmount(discount));
                    checkoutData.manualDiscount = null;
                    checkoutData.discountRate = discount;
                    checkoutData.payPoint = BigDecimal.ZERO;
                    Logger2.info("sellingData.payPoint = " + checkoutData.payPoint);
                    submitCheckout();
                }
            }
        } else if (requestCode == 6032) {
            if (resultCode == Activity.RESULT_OK) {
                // The Adyen order is read from a SdkTicketPayment extra. The card surcharge is
                // applied before the deferred save.
                AdyenOrderDO adyenPayResponse = ((SdkTicketPayment) data.getSerializableExtra("adyenPayResponse")).getAdyenOrderDO();
                localOrderNo = adyenPayResponse.getAdyenOrderNo();
                AdyenPayKt.applyCardSurcharge(this, adyenPayResponse.getSurchargeAmount());
                isLoading = true;
                disableInput();
                rootView.post(() -> handleAdyenReturn());
                autoPay = false;
                if (AppSettings.enableTyroPay) {
                    PrinterManager.getInstance().post(new AdyenReceiptPrinter(adyenPayResponse.getPayRes()));
                }
            } else {
                // On cancel or failure, every online and Adyen order reference is cleared so that
                // the next attempt starts fresh.
                resetControls();
                initPreTicketUid();
                localOrderNo = null;
                externalOrderNo = null;
                adyenRedirectNo = null;
                onlinePayCode = null;
            }
        }
    }

    @Subscribe
    public void onAuthCodeToCustomerResult(AuthCodeToCustomerResultEvent event) {
        if (!TextUtils.equals(tag, event.tag)) {
            return;
        }

        if (event.type == -1) {
            customerLoaded = false;
            customer = null;
            onlinePayCode = null;
            resetControls();
            initPreTicketUid();
            resetCoupon();
        } else if (event.type == 0) {
            customer = null;
            resetCoupon();
        }

        boolean payOrCharge = false;

        if (event.type == 1 && event.customerPayMoney != null) {
            payOrCharge = true;
        }

        if (payOrCharge) {
            CheckoutBalanceKt.initAuthMode(this);
            SdkCustomerPayMethod customerPayMethod = null;
            int payMethodIndex = -1;
            // Finds the member balance method by code 2 and remembers its index for the pay entry.
            for (int i = 0; i < payMethods.size(); i++) {
                SdkCustomerPayMethod payMethod = payMethods.get(i);
                if (payMethod.getCode().intValue() == 2) {
                    customerPayMethod = payMethod;
                    payMethodIndex = i;
                    break;
                }
            }

            if (customerPayMethod != null) {
                // With no online part, the member balance replaces all entries. Otherwise the
                // first entry is assumed to be the online one, its amount is updated, and the
                // balance entry is added after it.
                if (event.onlinePayMoney == null) {
                    payItems.clear();
                } else {
                    PayEntry onlinePayItem = payItems.get(0);
                    onlinePayItem.setMoney(event.onlinePayMoney);
                }

                PayEntry memberBalancePayEntry = new PayEntry(customerPayMethod, event.customerPayMoney, payMethodIndex);
                payItems.add(memberBalancePayEntry);
            }
        }

        // Type 1 with neither amount set means the whole order goes online: a single online entry
        // (code 1) with zero money takes the place of all others.
        if (event.type == 1 && event.customerPayMoney == null && event.onlinePayMoney == null) {
            SdkCustomerPayMethod onlinePayPayMethod = null;
            int payMethodIndex = -1;
            for (int i = 0; i < payMethods.size(); i++) {
                SdkCustomerPayMethod payMethod = payMethods.get(i);
                if (payMethod.getCode().intValue() == 1) {
                    onlinePayPayMethod = payMethod;
                    payMethodIndex = i;
                    break;
                }
            }

            if (onlinePayPayMethod != null) {
                payItems.clear();
                PayEntry onlinePayPayEntry = new PayEntry(onlinePayPayMethod, BigDecimal.ZERO, payMethodIndex);
                payItems.add(onlinePayPayEntry);
                payOrCharge = true;
            }
        }

        checkCustomerPay();
        submitCheckout();

        updateCouponViews();

        // When no split was built, the payment state is reset after recalculating, so leftover
        // entries are not submitted.
        if (!payOrCharge) {
            resetPayState();
        }
    }

}
