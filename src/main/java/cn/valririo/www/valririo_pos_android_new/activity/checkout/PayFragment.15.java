package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import app.beldavo.AiImageManager;
import app.jalsazo.CustomerApi;
import app.jalsazo.OnlinePayApi;
import butterknife.BindView;
import app.callback.ApiCallback;
import cn.garravan.valririo.checkout.domain.CustomerPointRule;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.AliPayProductItem;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.mo.norbeVan.NorbeVanCustomer;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.PrepayEvent;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.payment.PayActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CheckoutKeyboardFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.coupon.BaseCouponSelectFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.AsyncTaskHelper;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.PointRuleUtil;
import cn.valririo.www.util.RefundDataHelper;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.pay.PaymentPayRequest;
import com.android.volley.VolleyError;
import app.net.ExecutorPools;
import app.config.AppSettings;
import app.config.RamStatic;
import app.adyen.PayEntry;
import log.Logger;
import app.log.AppLogger;
import app.adapter.CustomerNavigator;
import navigator.GuiderSelector;
import app.settings.NetworkUtil;
import app.norbevan.NorbeVanOrderClient;
import payment.PayDispatcher;
import payment.PayRequest;
import app.ui.ResourceUtil;
import app.selling.OrderSerial;
import app.selling.SellingData;
import app.selling.SellingManager;
import selling.TicketExtManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PayFragment extends BaseFragment {
    public BigDecimal discountAmount;
    protected List<CustomerPromotionCoupon> coupons;
    protected boolean combined;
    private List<Product> products;
    BigDecimal couponAmount;
    protected SdkTicketPayment ticketPayment;
    List<SdkThirdPartyPayment> thirdPartyPayments;
    protected List<SdkGuider> guiders;
    protected TicketExtManager ticketExtManager;
    private boolean hasSaved;
    private boolean hasClickedOk;
    private BigDecimal totalAmount;
    public boolean autoPay;
    @BindView(R.id.back_tv)
    TextView backTv;
    String onlinePayCode;
    @BindView(R.id.combine_pay_cb)
    CheckBox combinePayCb;
    @BindView(R.id.ex_point_ll)
    LinearLayout exPointLl;
    String currentPayMethod;
    protected NorbeVanCustomer norbeVanCustomer;
    LoadingDialog loadingDialog;
    protected SdkCustomer customer;
    private String customerUidText;
    private String lastPayTag;
    private PopupWindow moreOperationPopup;
    boolean isCheckoutPending;
    @BindView(R.id.pay_method_rv)
    RecyclerView payMethodRv;
    boolean forceKeyHandling;
    @BindView(R.id.real_take_ll)
    LinearLayout realTakeLl;
    PayMethodAdapter payMethodAdapter;
    private boolean isSaveDeferred;
    CheckoutKeyboardFragment keyboardFragment;
    SellingManager cart;
    @BindView(R.id.use_coupon_tv)
    TextView useCouponTv;
    @BindView(R.id.use_point_tv)
    TextView usePointTv;
    SellingData checkoutData;
    BigDecimal inputAmount;
    BigDecimal paidAmount = BigDecimal.ZERO;
    BigDecimal unpaidAmount = BigDecimal.ZERO;
    public ArrayList<PayEntry> payItems;
    BigDecimal exchangeAmount;
    List<SdkCustomerPayMethod> payMethods;
    private List<SdkRestaurantTable> tables;
    protected SdkTicketDeliveryType deliveryType;
    private float discountPercent;
    private BigDecimal roundingAmount;
    protected boolean isAutoPrint;
    protected boolean autoSubmit;
    private boolean couponApplied;
    private boolean autoRefresh;
    protected boolean invoiceDisabled;
    private boolean promotionApplied;
    SdkTicketPayment currentPayment;
    SdkCustomerPayMethod currentPayMethod2;
    BigDecimal onlinePayAmount;
    private int selectedIndex2;
    private boolean isPendingSync;
    protected boolean couponQueueMode;
    protected boolean isDiscountOnly;
    private BigDecimal customerDiscount;
    Handler handler;
    private boolean couponChecked;
    private String customerCode;
    private boolean customerLoaded;
    private boolean switchChecked;
    private MutiCodeToCustomer mutiCodeCustomer;
    private boolean customerLoading;
    private BigDecimal couponFee;
    private boolean isSaving;
    boolean combinePayChecked;
    int payMode;
    private boolean autoCheckout;
    CustomPopupWindow keyboardView;
    public BaseCouponSelectFragment.OnCouponSelectListener couponSelectListener;

    /**
     * Resets discount, point and coupon UI, then picks the pay method in priority order: locked
     * order method, group-buy coupon method, member choice, explicit default, first usable method.
     */
    protected void resetPayState2() {
        realTakeLl.performClick();
        discountPercent = 0;
        checkoutData.discountValue = BigDecimal.ZERO;
        usePointTv.setVisibility(View.GONE);
        useCouponTv.setVisibility(View.GONE);
        CustomerPointRule rule = RamStatic.customerPointRule;
        // The point exchange row shows only when the ticket is not combined and exchange is
        // enabled with type 1 or 3 and has either a positive exchange amount or preset exchange
        // amounts.
        if (!combined && rule != null && rule.getEnablePointExchange() == 1 && (rule.getPointExchangeType() == 1 || rule.getPointExchangeType() == 3) && (rule.getPointExchangeAmount().compareTo(BigDecimal.ZERO) > 0 || ListUtil.isNotEmpty(RamStatic.pointExchangeAmounts))) {
            SdkCustomer customer = checkoutData.customer;
            // The customer must also have points, and none of the queue, invoice-disabled,
            // discount-only, posType 4 or basic promotion modes may be active.
            if (customer != null && customer.getPoint().signum() > 0 && !couponQueueMode && !invoiceDisabled && !isDiscountOnly && AppSettings.posType != 4 && !PayDiscountKt.isBasicPromotionEnabled(this)) {
                exPointLl.setVisibility(View.VISIBLE);
            } else {
                exPointLl.setVisibility(View.GONE);
            }
        } else {
            exPointLl.setVisibility(View.GONE);
        }
        // A ticket that already has an order uid is locked to the method of its first recorded
        // payment; the method list and combine toggle are disabled and no default is chosen.
        if (cart.lastOrderUid != 0L) {
            // Assumes sellingPayments has at least one entry whenever lastOrderUid is set.
            SdkTicketPayment ticketPayment = cart.sellingPayments.get(0);
            for (int i = 0; i < payMethods.size(); i++) {
                if (payMethods.get(i).getCode().equals(ticketPayment.getPayMethodCode())) {
                    selectPayMethod(i);
                    break;
                }
            }

            payMethodRv.setEnabled(false);
            combinePayCb.setEnabled(false);

            return;
        }
        if (ListUtil.isNotEmpty(checkoutData.ticketPayments) && ListUtil.isNotEmpty(payMethods)) {
            for (int i = 0; i < payMethods.size(); i++) {
                SdkCustomerPayMethod p = payMethods.get(i);
                int c = p.getCode();
                if (checkoutData.ticketPayments.get(0).getPayMethodCode() == c) {
                    // When the first ticket payment uses code -5000 or -5011, that method is
                    // selected through the group-buy coupon path and default selection is skipped.
                    if (c == -5000 || c == -5011) {
                        if (isActive() && payMethodAdapter != null) {
                            TuangouCouponKt.onSinglePayMethodSelected(this, p, i);
                        }

                        return;
                    }
                }
            }
        }
        if (checkoutData.customer != null) {
            CheckoutBalanceKt.choosePayMethod(this);
        } else {
            if (payMethods != null && payMethods.size() > 0) {
                // An index set through setDefaultPayIndex wins over the built-in default; -1 or
                // below means none was set.
                if (defaultPayIndex > -1) {
                    selectPayMethod(defaultPayIndex);
                    return;
                }
                Logger.log("resetDefault = " + payMethods.get(0).getCode());
                // Code 48 in the first slot is never chosen as the default; the next method is
                // used, and if it is the only method the list is hidden and a warning leaves the
                // page whichever button is pressed.
                if (payMethods.get(0).getCode() == 48) {
                    if (payMethods.size() > 1) {
                        selectPayMethod(1);
                    } else {
                        payMethodRv.setVisibility(View.INVISIBLE);
                        WarningDialogFragment warningDialogFragment = WarningDialogFragment.withMessageRes(R.string.payment_null_toast);
                        warningDialogFragment.setHideCancel(true);
                        warningDialogFragment.ignoreLegacyFlag(false);
                        warningDialogFragment.setListener(new BaseDialogFragment.DialogListener() {
                            @Override
                            public void onCancelled() {
                                getActivity().onBackPressed();
                            }

                            @Override
                            public void onConfirmed() {
                                getActivity().onBackPressed();
                            }

                            @Override
                            public void onResult(Intent result) {
                                getActivity().onBackPressed();
                            }
                        });
                        warningDialogFragment.showInFragment(this);
                    }
                } else {
                    selectPayMethod(0);
                }
            }
        }
    }

    /**
     * Returns true when back is consumed here and the page stays; false lets the host leave.
     */
    @Override
    public boolean handleBackPressed() {
        if (!isActive()) {
            return true;
        }
        // Back is blocked while a member lookup is running or after a member has been loaded.
        if (customerLoading || customerLoaded) {
            AppLogger.getLogger().log(tag, " 收银页面禁止返回");
            return true;
        }
        AppLogger.getLogger().log(tag, " 收银页面触发返回onBackPressed!!!");
        if (isDialogShowing()) {
            showToastRes(R.string.return_not_allowed_during_loading);
            AppLogger.getLogger().log(tag, getString(R.string.return_not_allowed_during_loading));
            return true;
        }

        // With invoiceDisabled set and no auto print, the page cannot be left with back.
        if (invoiceDisabled && !isAutoPrint) {
            showToastRes(R.string.takeout_order_checkout_back_tip);
            return true;
        }

        if (norbeVanCustomer != null) {
            NorbeVanOrderClient.INSTANCE.syncCustomer(norbeVanCustomer, 0, null);

        }

        // Appointment tickets without auto print only post a SaleEvent of type 1 and skip all
        // state resets below.
        if (!isAutoPrint && cart.appointmentFlag) {
            SaleEvent event = new SaleEvent();
            event.setType(1);
            BusProvider.getInstance().post(event);
            return false;
        }

        RamStatic.initRoundingType(RamStatic.userOption);
        RamStatic.session.checkoutActive = false;
        if (checkoutData == null) {
            return true;
        }

        // With auto print, invoice state is cleared, the member is bound and the result goes back
        // as OK with currentPayMethod; without it the serial number is recovered and every
        // checkout-only value is rolled back before returning CANCELED.
        if (isAutoPrint) {
            TaiwanInvoiceHelper.clearTwInvoiceState();
            MiRleInvoiceKt.resetMiRleState();
            CheckoutBalanceKt.bindMember(this);
            SaleEvent event = new SaleEvent();
            event.setType(5);
            BusProvider.getInstance().post(event);

            Intent data = new Intent();
            data.putExtra("data", currentPayMethod);
            dispatchActivityResult(Activity.RESULT_OK, data);
        } else {
            OrderSerial.recoverSn(tag);

            if (couponApplied) {
                resetCoupon();
            }

            if (!cart.autoDiscount) {
                checkoutData.discountBase = AmountUtils.HUNDRED;
            }

            CustomerPointRule rule = RamStatic.customerPointRule;
            // Point use is rolled back for exchange type 1, and for type 3 only when the cart
            // holds no point exchange product, since that product still needs its points.
            if (rule != null && (rule.getPointExchangeType() == 1 || (RamStatic.customerPointRule.getPointExchangeType() == 3 && !PointRuleUtil.hasPointExchangeProduct(checkoutData.saleProducts)))) {
                checkoutData.pointsUsed = 0;
                checkoutData.pointsAmount = BigDecimal.ZERO;
            }

            checkoutData.cashDiscount = BigDecimal.ZERO;
            coupons = new ArrayList<>();
            checkoutData.ticketRemark = null;
            checkoutData.customRemark = null;
            deliveryType = SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType();
            checkoutData.tableUid = null;
            checkoutData.extraInfo = null;
            checkoutData.useCustomerPoint = false;

            couponChecked = true;
            if (checkoutData.customer != null) {
                setChangeAmount(customerDiscount);
                setTicketSaveFlag(true);
            }

            checkoutData.pointDiscountAmount = BigDecimal.ZERO;
            checkoutData.roundedAmount = BigDecimal.ZERO;
            PackageProductsKt.syncPackageProducts(this);
            submitCheckout();
            dispatchActivityResult(Activity.RESULT_CANCELED, null);
        }

        return false;
    }


    @Override
    public void resumeCurrentFragment() {
        Logger.log("payFragment onFragmentResume");
        super.resumeCurrentFragment();
        if (!RamStatic.session.isResumable()) {
            return;
        }

        if (CheckoutBalanceKt.isRecheckRequired()) {
            CheckoutBalanceKt.setRecheckRequired(false);
            initSmsAuthModeOrAuth();
        }
        ClickGuard.resetGuard();
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {

        Logger.log("PayFragment onKeyDown = " + keyCode);
        // Keys are handled only when no dialog shows and the page is active, refreshed, resumed
        // and has pay items, or when forceKeyHandling is set; otherwise every key is swallowed.
        if (!isDialogShowing() && isActive() && autoRefresh && resumed && !ListUtil.isEmpty(payItems) || forceKeyHandling) {
            if (keyboardFragment != null && keyboardFragment.isVisible()) {
                // While the keyboard holds pending input, keys are swallowed unless the ticket is
                // saved and the key is numeric.
                if (keyboardFragment.hasPendingInput() && (!hasSaved || !RefundDataHelper.isNumericKey(keyCode))) {
                    return true;
                }

                if (keyboardFragment.handleKeyCode(keyCode)) {
                    if (moreOperationPopup != null && moreOperationPopup.isShowing()) {
                        moreOperationPopup.dismiss();
                    }

                    return true;
                }
            }

            // Only back and enter act as "leave": they close the more-operations popup if open,
            // else act like pressing the back button.
            if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_ENTER) {
                return super.handleKeyDown(keyCode, event);
            }

            if (moreOperationPopup != null && moreOperationPopup.isShowing()) {
                moreOperationPopup.dismiss();
            } else {
                onClick(backTv);
            }

            return true;
        }

        return true;
    }

    /**
     * Saves the ticket with the given payments and starts payment; repeat calls are ignored while
     * a save is in progress.
     */
    protected synchronized void saveAllData(List<SdkTicketPayment> payments) {
        AppLogger.getLogger().log(tag, "保存数据saveAllDataThread: ", this);
        // The isSaving flag together with the synchronized modifier makes a second call a no-op
        // until notifyPayFailedWithMessage clears the flag; without it a double tap could save and
        // pay the same ticket twice.
        if (isSaving) {
            return;
        }
        isSaving = true;
        AiImageManager.setAiEventMode(3);
        // The pay request is sent only when the payment list holds an online payment and
        // selectedIndex2 is 0.
        if (AppSettings.hasOnlinePayment(payments) && selectedIndex2 == 0) {
            PayRequest request;
            // A single payment that is a valririo pay goes through the "valririo" channel with the
            // "shoukuan" type; every other mix sends only the amount.
            if (payments.size() == 1 && payments.get(0).isValririoPay()) {
                request = new PayRequest.Builder().channel("valririo").type("shoukuan").amount(AmountUtils.formatAmount(discountAmount)).listener(null).silent(false).build();

            } else {
                request = new PayRequest.Builder().amount(AmountUtils.formatAmount(discountAmount)).silent(false).build();
            }

            PayDispatcher.getInstance().send(getContext(), request);
        }
        // The product list must be built before the background thread starts, because the log line
        // below and the payment both read it.
        buildProductList(payments);
        AppLogger.getLogger().log(tag, "保存单据，商品数量=", products.size());
        final List<SdkTicketPayment> finalPayments = payments;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                payWithCheck(false, finalPayments, null);
            }
        };
        // payWithCheck runs on its own thread so the save does not block the caller; results come
        // back through notifyPaySuccess or notifyPayFailedWithMessage, which post to the view.
        new Thread(runnable).start();
        PayMethodDispatcher.sendClientDisplayEvent(11);
    }

    /**
     * Starts online payment only after a running delayed promotion recalculation ends, so the
     * amount sent reflects the final promotion result; when nothing is running it starts at once.
     */
    void waitPromotionThenPay() {
        if (SellingManager.delayedRecalcRunning) {
            showLoading();
            AppLogger.getLogger().log(tag, "跑促销中，等待促销跑完再发起支付");
            ExecutorPools.getBoundedExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Poll for at most 10 seconds (10000 ms) in 10 ms steps; if the recalculation
                    // is still running after that, payment starts anyway rather than blocking
                    // forever.
                    long wait = System.currentTimeMillis() + 10000;
                    while (System.currentTimeMillis() < wait && SellingManager.delayedRecalcRunning) {
                        SystemClock.sleep(10);
                    }
                    // The fragment may have been closed during the wait, so nothing is posted back
                    // when it is no longer active.
                    if (!isActive()) {
                        return;
                    }
                    // The wait runs on a pool thread, so starting the online payment is handed
                    // back to the view's thread through rootView.post.
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            startOnlinePay();
                        }
                    });
                }
            });
        } else {
            startOnlinePay();
        }
    }

    public void startOnlinePayAfterSaveOrder(boolean newOnlinePay) {
        AppLogger.getLogger().log(tag, "startOnlinePayAfterSaveOrder, newOnlinePay = " + newOnlinePay + ", onlinePayCode = " + onlinePayCode);
        Intent intent = new Intent(getContext(), PayActivity.class);
        List<AliPayProductItem> aliPayProductItems = OnlinePayApi.buildAliPayProductItems(checkoutData.saleProducts);
        String osa = null;
        CashierData data = RamStatic.cashierData;
        if (data != null && data.getLoginCashier() != null) {
            osa = RamStatic.cashierData.getLoginCashier().getJobNumber();
        }
        // The operator field is the job number of the logged-in cashier, or null when no cashier
        // is logged in.
        PaymentPayRequest paymentPayRequest = new PaymentPayRequest(onlinePayCode, currentPayMethod2, RamStatic.session.ticketUid, onlinePayAmount, aliPayProductItems, osa);
        paymentPayRequest.setBillInfo(OnlinePayApi.buildOnlinePayBillInfo());
        paymentPayRequest.setNewOnlinePay(newOnlinePay);
        intent.putExtra("paymentPayRequest", paymentPayRequest);
        // The result comes back in onActivityResult with request code 6030.
        startActivityForResult(intent, 6030);
    }

    private void initTicketUid() {
        currentPayMethod = OrderSerial.generateOrderNo(isPendingSync, null, customerUidText);
    }

    private void onRequestError(VolleyError error) {
        postErrorMessage(error.toString());
    }

    private void onRefreshPayInfo() {
        refreshPayInfo();
    }

    private String convertInputSequence(CharSequence sequence) {
        return convertInput(sequence.toString());
    }

    private void onSwitchCheckedChanged(CompoundButton button, boolean checked) {
        this.switchChecked = checked;
    }

    private void setTicketSaveFlag(boolean flag) {
        RamStatic.session.sellingData.ticketSaveFlag = flag;
    }

    /**
     * Runs on the view's thread once the ticket is saved: notifies appointment prepay, clears
     * input and may close the page.
     */
    private void finishSaveTicket() {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                CheckoutTraceKt.recordStep(PayFragment.this, "s2", 9);
                if (cart.appointmentFlag) {
                    PrepayEvent event = new PrepayEvent();
                    event.setType(1);
                    event.setTicketUid(RamStatic.session.ticketUid);
                    event.setRealAmount(checkoutData.realAmount);
                    event.setSdkTicketPayments(buildTicketPayments(null));
                    // Negative-amount tickets in industries that require it also carry the stored
                    // ticketPayment in the prepay event.
                    if (IndustryChecks.shouldAddNegativePayment() && cart.sellingData.realAmount.signum() < 0
                            && ticketPayment != null) {
                        List<SdkTicketPayment> sdkTicketPayments = event.getSdkTicketPayments();
                        sdkTicketPayments.add(ticketPayment);
                        event.setSdkTicketPayments(sdkTicketPayments);
                    }
                    BusProvider.getInstance().post(event);
                }
                Logger.log("finishSaveTicket");
                keyboardFragment.clearInput();
                Logger.log("hasClickedOK = " + hasClickedOk);
                TicketExt ext = ticketExtManager.getTicketExt();
                int payChannelFlag = 0;
                if (ext != null) {
                    String reserve1 = ext.getReserve1();
                    if (reserve1 != null && reserve1.contains("payChannel")) {
                        payChannelFlag = 1;
                    }
                }
                // Leaving the page is skipped when the ticket extension's reserve1 mentions
                // payChannel, or when the page is no longer resumed and active.
                if (resumed && isActive() && payChannelFlag == 0) {
                    // Without a confirm press, the page closes only when no option is loaded, the
                    // balance keep window is 0, or the ticket is an appointment.
                    if (!hasClickedOk) {
                        SyncUserOption option = RamStatic.userOption;
                        if (option == null || option.getBalanceKeepWindow() == 0 || cart.appointmentFlag) {
                            getActivity().onBackPressed();
                            clearAfterCheckout();
                        }
                    } else {
                        getActivity().onBackPressed();
                        clearAfterCheckout();
                    }
                }
                // hasSaved is set even when the page stays open; handleKeyDown uses it to let
                // numeric keys through pending input.
                hasSaved = true;
            }
        });
    }

    private void postErrorMessage(String message) {
        handler.post(() -> showErrorMessage(message));
    }

    /**
     * Any failure or empty result falls back to paying without a member; customerLoading is
     * cleared on every path.
     */
    private void queryCustomerByUid(String customerNumber) {
        CustomerApi.queryCustomerByUid(getActivity(), customerNumber, new ApiCallback() {
            @Override
            public void error(ApiRespondData data) {
                hideLoading();
                AppLogger.getLogger().log(data.getVolleyErrorMessage());
                showToast(data.getVolleyErrorMessage());
                waitPromotionThenPay();
                customerLoading = false;
            }

            @Override
            public void success(ApiRespondData data) {
                if (data.isSuccess()) {
                    if (data.getResult() != null) {
                        customer = (SdkCustomer) data.getResult();
                        SellingData sellingData = RamStatic.session.sellingData;
                        sellingData.customer = customer;
                        checkCustomerPay();
                        customerLoaded = true;

                        if (!AppSettings.cashierAuthEnabled) {
                            RamStatic.session.hasCustomerShown = true;
                            CustomerNavigator.showAuthCodeConfirm((BaseActivity) getActivity(), tag);
                        }
                        submitCheckout();
                    } else {
                        hideLoading();
                        waitPromotionThenPay();
                    }
                } else {
                    hideLoading();
                    AppLogger.getLogger().log(data.getVolleyErrorMessage());
                    showToast(data.getVolleyErrorMessage());
                    waitPromotionThenPay();
                }
                customerLoading = false;
            }
        });
    }

    private void loadPayDataAsync() {
        AsyncTaskHelper.execute(() -> loadPayData());
    }

    private void loadGuiders() {
        new GuiderSelector((BaseActivity) getActivity()).show(guiders, list -> onGuidersSelected(list), false);
    }

    private void setChangeAmount(BigDecimal amount) {
        RamStatic.session.sellingData.changeAmount = amount;
    }

    void notifyPayFailed() {
        notifyPayFailedWithMessage(null);
    }

    /**
     * Reports a failed payment on the view's thread, so it is safe to call from the background
     * save thread.
     */
    void notifyPayFailedWithMessage(String message) {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                // Clearing isSaving here is what allows saveAllData to run again after a failure.
                isSaving = false;
                LoadingEvent event = new LoadingEvent();
                event.setTag(tag + "waitPay");
                // When a loading dialog exists the result goes out over the bus for the dialog to
                // show; otherwise it is handed straight to onLoadingEvent with a callback code (2
                // for failure).
                if (loadingDialog != null) {
                    event.setStatus(2);
                    // With no explicit message, the text depends on connectivity: a plain pay
                    // failure when the network is up, a network warning when it is down.
                    event.setMsg(message == null
                            ? ResourceUtil.getString(NetworkUtil.isNetworkAvailable() ? R.string.pay_fail : R.string.net_error_warning)
                            : message);
                    BusProvider.getInstance().post(event);
                } else {
                    event.setCallBackCode(2);
                    onLoadingEvent(event);
                }
            }
        });
    }

    void notifyPaySuccess() {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                // The ticket extension is uploaded before success is announced.
                ManagerApp.dataUploader.uploadTicketExt(ticketExtManager.getTicketExt());
                addHandlerTag("uploadTicketExt");
                LoadingEvent event = new LoadingEvent();
                event.setTag(tag + "waitPay");
                // Same routing as the failure path, with status and callback code 1 for success.
                if (loadingDialog != null) {
                    event.setStatus(1);
                    event.setMsg(ResourceUtil.getString(R.string.pay_success));
                    BusProvider.getInstance().post(event);
                } else {
                    event.setCallBackCode(1);
                    onLoadingEvent(event);
                }
            }
        });
    }

    public void setDefaultPayIndex(int defaultPayIndex) {
        this.defaultPayIndex = defaultPayIndex;
    }

    private int defaultPayIndex;

    @Override
    public void addHandlerTag(String tag) {
        super.addHandlerTag(tag);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
