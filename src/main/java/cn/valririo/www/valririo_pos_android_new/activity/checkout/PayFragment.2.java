package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import api.CustomerApi;
import app.jalsazo.OnlinePayApi;
import butterknife.BindView;
import app.callback.ApiCallback;
import app.callback.ResultCallback;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.garravan.valririo.checkout.vo.RoundingType;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.norbeVan.NorbeVanCustomer;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.TakeOutPayEvent;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.couponPaySwitch.ValidateTuangouCouponFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.customer.coupon.BaseCouponSelectFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.traveler.PopTravelerToCustomerFragment;
import cn.valririo.www.valririo_pos_android_new.activity.prepaidCard.PrepaidCardPayFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkOnlinePayResult;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ShoppingCardCost;
import cn.valririo.www.wxfacepay.WxApiHelper;
import config.AppSettings;
import app.config.RamStatic;
import customer.request.CustomerApiKt;
import app.dao.TableStatusDao;
import app.db.DatabaseHelper;
import app.db.StringPair;
import log.Logger2;
import app.log.AppLogger;
import app.adapter.CustomerNavigator;
import app.adyen.PayEntry;
import prefs.PosPrefs;
import app.selling.CheckoutTicket;
import app.selling.SellingData;
import app.selling.SellingManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;

public class PayFragment extends BaseFragment {

    public BigDecimal discountAmount;
    protected List<CustomerPromotionCoupon> coupons;
    BigDecimal prepayAmount;
    private String changePriceRemarks;
    protected boolean combined;
    protected List<PrepaidCardCost> prepaidCardCosts;
    protected List<SdkGuider> guiders;
    protected CheckoutTicket onlinePayOrder;
    private BigDecimal couponFee;
    StringPair extraInfo;
    public boolean autoPay;
    @BindView(R.id.combine_pay_cb)
    CheckBox combinePayCb;
    @BindView(R.id.combine_pay_ll)
    LinearLayout combinePayLl;
    @BindView(R.id.coupon_amount_operate_ll)
    LinearLayout couponAmountOperateLl;
    @BindView(R.id.coupon_btn)
    Button couponBtn;
    @BindView(R.id.coupon_tv)
    TextView couponEt;
    @BindView(R.id.discount_coupon_ll)
    LinearLayout discountCouponLl;
    protected String localOrderNo;
    protected String externalOrderNo;
    protected NorbeVanCustomer norbeVanCustomer;
    protected String adyenRedirectNo;
    LoadingDialog loadingDialog;
    protected SdkCustomer customer;
    private String guidePaymentId;
    @BindView(R.id.pay_method_rv)
    RecyclerView payMethodRv;
    @BindView(R.id.prepay_amount_tv)
    TextView prepayAmountTv;
    PayMethodAdapter payMethodAdapter;
    private boolean autoPayEnabled;
    @BindView(R.id.single_pay_tv)
    TextView singlePayTv;
    SellingManager cart;
    SellingData checkoutData;
    BigDecimal changeAmount;
    BigDecimal discount;
    public ArrayList<PayEntry> payItems;
    BigDecimal totalAmount;
    BigDecimal prepaidCardAmount;
    BigDecimal paidAmount;
    List<SdkCustomerPayMethod> payMethods;
    BigDecimal changeDue;
    private List<SdkRestaurantTable> tables;
    protected SdkTicketDeliveryType deliveryType;
    private float discountPercent;
    private BigDecimal cashAmount;
    private BigDecimal cardAmount;
    protected boolean isAutoPrint;
    protected boolean autoSubmit;
    boolean isLoading;
    private boolean couponApplied;
    boolean combineEnabled;
    boolean cardPayEnabled;
    private boolean hasFeature;
    boolean hasTicketRule;
    private boolean autoRefresh;
    protected boolean invoiceDisabled;
    private boolean isSaveDeferred;
    BigDecimal surchargeAmount;
    SdkTicketPayment currentPayment;
    SdkCustomerPayMethod currentPayMethod2;
    SdkCustomerPayMethod onlinePayMethod;
    BigDecimal onlinePayAmount;
    RoundingType roundingType;
    boolean isCouponsLoaded;
    private int defaultPayIndex;
    private boolean isPendingSync;
    protected SdkTicketPayment payType;
    protected boolean couponQueueMode;
    protected boolean isDiscountOnly;
    private boolean customPayment;
    boolean isPrepayRefund;
    protected boolean isCustomerRecharged;
    protected BigDecimal overpay;
    private BigDecimal lastDiscount;
    private boolean discountConfirmed;
    Handler handler;
    final String vallaDorTempKey;
    protected BigDecimal cashPayAmount;
    ArrayList<ShoppingCardCost> shoppingCardCosts;
    private boolean cardChecked;
    private int pendingTipMode;
    private String guideOrderNo;
    BigDecimal couponDiscount;
    private boolean customerLoaded;
    private boolean allowCredit;
    private boolean isFirstInput;
    private boolean isRequesting;
    ValidateTuangouCouponFragment tuangouCouponFragment;
    private MutiCodeToCustomer mutiCodeCustomer;
    private boolean refreshPending;
    private boolean customerLoading;
    protected String localOrderUid;
    protected List<Product> products2;
    SdkCashier cashier;
    protected CustomerPrivilegeCard privilegeCard;
    private long clickTime;
    private boolean clicked;
    private boolean customerDisabled;
    String invoiceNoExtra;
    private BigDecimal cashInputAmount;
    private BigDecimal cardBalance;
    protected boolean needNeedReflush;
    protected int lastRefreshIndex;
    protected boolean needReloadMethods;
    protected boolean needRefreshPaymentState;
    public int payStep;
    private boolean combinePay;
    private List<View> payViews;
    private boolean isSaving;
    private SdkTicketPayment exchangeTicketPayment;
    private BigDecimal amountA;
    private BigDecimal amountB;
    private boolean discountEditable;
    private boolean isCheckoutProcessing;
    boolean isCheckoutPending;
    protected boolean needRebuildProducts;
    private int lastResultCode;
    int lastDiscountMode;
    int discountModeA;
    int discountModeB;
    private boolean pendingChangeAmount;
    boolean invoiceRequired;
    private boolean combineLocked;
    private boolean zeroPrice;
    CustomPopupWindow keyboardView;
    public BaseCouponSelectFragment.OnSelectDoneListener couponSelectListener;
    private Integer selectedPosition;

    public PayFragment() {
        BigDecimal defaultDiscount = discount = AmountUtils.HUNDRED;
        payItems = new ArrayList<>(2);
        BigDecimal zero = BigDecimal.ZERO;
        totalAmount = zero;
        prepaidCardAmount = zero;
        paidAmount = zero;
        payMethods = new ArrayList<>(20);
        changeDue = BigDecimal.ZERO;
        tables = new ArrayList<>();
        deliveryType = SdkTicketDeliveryTypeEnum.NULL.getSdkTicketDeliveryType();
        discountPercent = 0.0F;
        cardAmount = cashAmount = BigDecimal.ZERO;
        isAutoPrint = false;
        autoSubmit = false;
        isLoading = false;
        couponApplied = false;
        combineEnabled = !AppSettings.enableRetailScan;
        cardPayEnabled = !AppSettings.enableBalance;
        hasFeature = false;
        hasTicketRule = false;
        autoRefresh = false;
        invoiceDisabled = false;
        isSaveDeferred = false;
        BigDecimal zeroAmount = surchargeAmount = BigDecimal.ZERO;
        currentPayment = null;
        currentPayMethod2 = null;
        onlinePayMethod = null;
        onlinePayAmount = zeroAmount;
        roundingType = RamStatic.roundingType;
        isCouponsLoaded = false;
        defaultPayIndex = 0;
        isPendingSync = false;
        payType = null;
        couponQueueMode = false;
        isDiscountOnly = false;
        customPayment = false;
        isPrepayRefund = false;
        isCustomerRecharged = false;
        overpay = BigDecimal.ZERO;
        lastDiscount = defaultDiscount;
        discountConfirmed = false;
        handler = new Handler();
        vallaDorTempKey = "delVallaDorTemp";
        cashPayAmount = BigDecimal.ZERO;
        shoppingCardCosts = new ArrayList<>();
        cardChecked = false;
        pendingTipMode = -1;
        guideOrderNo = null;
        couponDiscount = PosPrefs.getMixPaymentPercentageDefinition();
        customerLoaded = false;
        allowCredit = AppSettings.enableCashReceipt;
        isFirstInput = true;
        isRequesting = false;
        tuangouCouponFragment = null;
        mutiCodeCustomer = null;
        refreshPending = false;
        customerLoading = false;
        localOrderUid = null;
        products2 = null;
        cashier = RamStatic.cashierData.getLoginCashier().deepCopy();
        privilegeCard = null;
        clickTime = 0L;
        clicked = false;
        customerDisabled = false;
        invoiceNoExtra = null;
        cardBalance = cashInputAmount = BigDecimal.ZERO;
        needNeedReflush = false;
        hasFeature = RamStatic.hasAuth(1356752344715408820L);
        lastRefreshIndex = -1;
        needReloadMethods = false;
        needRefreshPaymentState = false;
        payStep = 3;
        combinePay = true;
        payViews = new ArrayList<>(2);
        isSaving = false;
        exchangeTicketPayment = null;
        amountB = amountA = BigDecimal.ZERO;
        discountEditable = false;
        isCheckoutProcessing = false;
        isCheckoutPending = false;
        needRebuildProducts = false;
        lastResultCode = 0;
        lastDiscountMode = 3;
        discountModeA = -1;
        discountModeB = -1;
        pendingChangeAmount = false;
        invoiceRequired = false;
        combineLocked = false;
        zeroPrice = false;
        keyboardView = null;
        couponSelectListener = new BaseCouponSelectFragment.OnSelectDoneListener() {
            @Override
            public void onSelectDone() {
                checkCustomerPay();
            }
        };
        selectedPosition = -1;
    }

    /**
     * 外卖支付完成广播
     */
    private void postTakeOutPayEvent() {
        TakeOutPayEvent takeOutPayEvent = new TakeOutPayEvent();
        BusProvider.getInstance().post(takeOutPayEvent);
    }

    /**
     * 保存订单并进行在线支付
     */
    private void saveOrderAndPayOnline() {
        AppLogger.getInstance().log(tag, "saveOrderBeforeOnlinePay");

        // The loading indicator is hidden on both outcomes. On error the message is shown and
        // logged, and online payment is never started.
        checkPaymentMethod(new ResultCallback() {
            @Override
            public void success() {
                hideLoading();
                startOnlinePayAfterSaveOrder(AppSettings.enableZeroPrice);
            }

            @Override
            public void error(String msg) {
                hideLoading();
                showToast(msg);

                AppLogger.getInstance().log(tag, "saveOrderBeforeOnlinePay error: " + msg);
            }
        });
    }

    /**
     * Requires a non-null currentPayMethod2 whose code matches one of the payments built from
     * payType. An empty or null payment list, a null current method, or no matching code all fail
     * with the same "payment method cannot be empty" message, and nothing is saved.
     */
    private void checkPaymentMethod(ResultCallback callback) {
        List<SdkTicketPayment> payments = buildPayments(this.payType);
        if (ListUtils.isNullOrEmpty(payments) || currentPayMethod2 == null) {
            callback.error(getString(R.string.payment_method_cannot_be_empty));
        } else {
            boolean payAllowed = false;
            for (SdkTicketPayment payment : payments) {
                if (currentPayMethod2.getCode() != null && currentPayMethod2.getCode().equals(payment.getPayMethodCode())) {
                    payAllowed = true;
                    break;
                }
            }

            if (payAllowed) {
                // The product list is built from the same payments list before payWithCheck runs,
                // so the saved order and its payments come from one buildPayments call.
                buildProductList(payments);
                payWithCheck(true, payments, callback);
            } else {
                callback.error(getString(R.string.payment_method_cannot_be_empty));
            }
        }
    }

    /**
     * This only acts when combineLocked is set. It re-enables the method list and combine
     * controls, and it shows the first pay entry's name, so payItems must not be empty at that
     * point.
     */
    private void enableCombinePay() {
        if (combineLocked) {
            payMethodRv.setEnabled(true);
            payMethodAdapter.setAllEnabled(true);
            combinePayLl.setEnabled(true);
            combinePayLl.setClickable(true);
            combinePayCb.setEnabled(true);
            combinePayCb.setClickable(true);
            singlePayTv.setText(payItems.get(0).getPayMethod().getDisplayName());
            combineLocked = false;
        }
    }

    /**
     * 保存第二单
     */
    private void saveSecondTicket(CheckoutTicket order) {
        Logger2.log("xxx-->保存第二单ticket");
        checkoutData.discountResult = checkoutData.secondDiscountResult;
        order.setTaxFee(checkoutData.discountResult.getTaxFee());
        order.setServiceFeeOrign(checkoutData.discountResult.getServiceFee());

        List<SdkTicketPayment> payments = new ArrayList<>();
        payments.add(exchangeTicketPayment);
        order.setPayments(payments);

        // The combined flag picks which half of the split goes into this ticket. If combined is
        // true, the second ticket's products and amountB are used. If it is false, the first
        // ticket's products and amountA are used.
        if (combined) {
            order.setProducts(checkoutData.secondTicketProducts);
        } else {
            order.setProducts(checkoutData.firstTicketProducts);
        }

        discountAmount = combined ? amountB : amountA;
        order.setChangePay(discountAmount);

        // combined is flipped after the amount is chosen, and the flipped value is the one written
        // as the refund mode. The flag therefore alternates on each call, so a second call saves
        // the other half.
        combined = !combined;
        order.setRefundMode(combined);
        // A fresh ticket uid is generated before it is read from the selling manager. Without
        // this, the second ticket would reuse the first ticket's uid.
        initPreTicketUid();
        order.setTicketUid(RamStatic.sellingManager.ticketUid);
        // The second ticket carries only exchangeTicketPayment, zero charge money and cleared
        // extra and reward fields. This keeps the totals already settled on the first ticket from
        // being counted again.
        order.setCashierAllowed(false);
        order.setHasPayment(false);
        order.setUpdated(false);
        order.setChargeMoney(BigDecimal.ZERO);
        order.setPointExchangeQuantity(TicketDefaults.create());
        order.setTicketExtra(null);
        order.setCustomerRewardPoint(null);

        order.saveOrder();
    }

    private boolean isDialogShowing() {
        // Returns true if any of these is showing: the loading flag, the loading dialog, or a
        // dialog owned by the host activity. With no attached activity, only the first two are
        // checked.
        if (!loadingShown && (loadingDialog == null || !loadingDialog.isShown()) && (getActivity() == null || !(((BaseActivity) getActivity()).hasShowingDialog()))) {
            return false;
        } else {
            return true;
        }
    }

    private void queryShoppingCards() {
        // The remote query only runs when at least one local shopping card rule row exists. With
        // zero rows the method returns before showing any loading state.
        long rowCount = DatabaseHelper.countRows("shoppingcardrule", null, null);
        if (rowCount <= 0) {
            return;
        }

        showLoading();
        CustomerApi.queryShoppingCardInfo(getContext(), cart.sellingData.customer.getUid(), new ApiCallback() {
            @Override
            public void success(final ApiRespondData apiRespondData) {
                // The callback may arrive off the UI thread, so both outcomes are posted to
                // rootView before touching views. Both paths hide the loading indicator.
                rootView.post(() -> handleShoppingCardResult(apiRespondData));
            }

            @Override
            public void error(final ApiRespondData apiRespondData) {
                rootView.post(this::dismissLoading);
            }

            private void handleShoppingCardResult(ApiRespondData apiRespondData) {
                hideLoading();

                if (apiRespondData.isSuccess()) {
                    CustomerAttachedInfo customerAttachedInfo = (CustomerAttachedInfo) apiRespondData.getResult();
                    // On success the cards are stored on the global selling data rather than on
                    // this fragment. They are then applied through UseCouponHelper.
                    RamStatic.sellingManager.sellingData.shoppingCards = customerAttachedInfo.getSdkShoppingCards();
                    UseCouponHelper.applyShoppingCards(PayFragment.this);
                } else {
                    showToast(apiRespondData.getAllErrorMessage());
                }
            }

            private void dismissLoading() {
                hideLoading();
            }
        });
    }

    /**
     * A null result leaves all order numbers and the coupon fee unchanged. The result is attached
     * to onlinePayOrder only when both the order and the current pay method are set.
     */
    private void applyOnlinePayResult(SdkOnlinePayResult payResult) {
        if (payResult != null) {
            couponFee = payResult.getCouponFee();

            localOrderNo = payResult.getLocalOrderNo();
            externalOrderNo = payResult.getExternalOrderNo();
            adyenRedirectNo = payResult.getThirdPartUserId();

            if (onlinePayOrder != null && currentPayMethod2 != null) {
                onlinePayOrder.setOnlinePayResult(payResult, currentPayMethod2.getCode());
            }
        }
    }

    /**
     * Returns null because it is called from Kotlin as a lambda that returns Unit. Either branch
     * ends with customerLoading cleared and refreshPending reset.
     */
    private Unit onTravelerSelected(MutiCodeToCustomer traveler, SdkCustomer selectedCustomer) {
        refreshPending = false;

        // A chosen customer replaces both the fragment's customer and the global selling data
        // customer, and then the cart recalculates. If no customer is chosen, the traveler record
        // is kept and payment goes ahead without a member.
        if (selectedCustomer != null) {
            customer = selectedCustomer;
            RamStatic.sellingManager.sellingData.customer = selectedCustomer;

            checkCustomerPay();
            customerLoaded = true;
            cart.onCustomerChanged();
        } else {
            mutiCodeCustomer = traveler;
            waitPromotionThenPay();
            CustomerApiKt.pushTravelerChangeEffect(false, true);
        }

        customerLoading = false;
        return null;
    }

    /**
     * 充值卡支付
     */
    private void handlePrepaidCardPay() {
        // This branch runs only once per reload cycle. It runs when shopping card costs exist and
        // needReloadMethods is still false, and it sets needReloadMethods right away so it does
        // not run again. It drops the used cards, swaps the pay entry off method code 19 and
        // resubmits, without opening the prepaid card page.
        if (!needReloadMethods && ListUtils.isNotEmpty(shoppingCardCosts)) {
            needRefreshPaymentState = false;
            needReloadMethods = true;
            shoppingCardCosts.clear();
            checkoutData.usedShoppingCards = new ArrayList<>();
            changeDue = BigDecimal.ZERO;

            for (int i = 0; i < payItems.size(); i++) {
                PayEntry payEntry = payItems.get(i);
                SdkCustomerPayMethod payMethod = payEntry.getPayMethod();
                if (payMethod.getCode().intValue() == 19) {
                    SdkCustomerPayMethod method = null;
                    int index = -1;
                    // The replacement is the first available method whose code is not 19. If index
                    // 0 is code 19, index 1 is taken without checking its code. With an empty
                    // list, or only one method that is code 19, no swap happens.
                    if (payMethods.size() > 0) {
                        SdkCustomerPayMethod method2 = payMethods.get(0);
                        if (method2.getCode() != 19) {
                            method = method2;
                            index = 0;
                        } else {
                            if (payMethods.size() > 1) {
                                method = payMethods.get(1);
                                index = 1;
                            }
                        }
                    }
                    if (method != null) {
                        int pos = payEntry.getShowPosition();
                        // The entry is removed and re-added so its old and new show positions can
                        // both be refreshed. The loop breaks after the first swap, so at most one
                        // entry changes.
                        payItems.remove(payEntry);
                        payMethodAdapter.notifyItemChanged(pos);
                        payEntry.setPayMethod(method);
                        payEntry.setShowPosition(index);
                        payItems.add(payEntry);
                        payMethodAdapter.notifyItemChanged(index);
                        break;
                    }
                }
            }

            // 如果启用了组合支付，则取消
            if (combinePayCb.isChecked()) {
                combinePayCb.performClick();
            }
            isCouponsLoaded = true;
            submitCheckout();
            return;
        }

        PrepaidCardPayFragment.OnCostsConfirmedListener costsConfirmedListener = new PrepaidCardPayFragment.OnCostsConfirmedListener() {
            @Override
            public void onCostsConfirmed(List<PrepaidCardCost> prepaidCardCostList) {
                // The amount is rebuilt from zero on every confirmation, so a new selection
                // replaces the old one instead of adding to it. For example, costs of 30 and 20
                // give prepaidCardAmount 50. An empty or null list gives 0 and turns off combined
                // payment.
                prepaidCardAmount = BigDecimal.ZERO;
                prepaidCardCosts = prepaidCardCostList;
                if (prepaidCardCostList != null && prepaidCardCostList.size() > 0) {
                    payMethodAdapter.setCombineAllowed(true);
                    // 获取充值卡占用金额
                    for (PrepaidCardCost prepaidCardCost : prepaidCardCosts) {
                        prepaidCardAmount = prepaidCardAmount.add(prepaidCardCost.getAmount());
                    }
                } else {
                    payMethodAdapter.setCombineAllowed(false);
                }
                payMethodAdapter.notifyItemChanged(lastRefreshIndex);
                // Promotions are rerun before any submit, because the prepaid amount changes what
                // is left to pay. The submit step is skipped while invoiceDisabled is set.
                PayDiscountKt2.rerunPromotion(PayFragment.this);
                if (!invoiceDisabled) {
                    isCouponsLoaded = true;
                    invoiceRequired = false;
                    submitCheckout();
                }
            }
        };
        BigDecimal promotionAmount = discountAmount;
        // In queue coupon mode with this industry mode, the amount offered to the prepaid card
        // page comes from the prepay text field instead of discountAmount. Text that cannot be
        // parsed becomes zero.
        if (couponQueueMode && IndustryChecks.isModeZeroTwoSix()) {
            promotionAmount = AmountUtils.parseDecimalOrZero(prepayAmountTv.getText().toString());
            // 保存获取到的预收款金额
            prepayAmount = promotionAmount;
        }

        // 开启充值卡消费选择页面
        CustomerNavigator.showPrepaidCardPay((BaseActivity) getActivity(), costsConfirmedListener,
                promotionAmount, null, couponQueueMode);
    }

    private Unit handleMutiCodeCustomer(MutiCodeToCustomer traveler, String queryType) {
        // A traveler is shown the traveler-to-customer dialog, and refreshPending stays true until
        // a choice is made. A non-traveler is looked up straight away by its uid.
        if (traveler == null) {
            showErrorMessage("散客的支付码 查询会员信息为空");
        } else {
            AppLogger.getInstance().logDetail("散客的支付码 查询会员信息：" + JsonUtil.getGson().toJson(traveler));
            if (traveler.isTravel()) {
                hideLoading();
                refreshPending = true;
                PopTravelerToCustomerFragment travelerToCustomerFragment = PopTravelerToCustomerFragment.Companion.newInstance(traveler,
                        selectedCustomer -> onTravelerSelected(traveler, selectedCustomer));
                ((BaseActivity) getActivity()).showDialog(travelerToCustomerFragment);
            } else {
                queryCustomerInfo(traveler.getUid() + "");
            }
        }
        return null;
    }

    private void notifyCustomerDisplay() {
        if (IndustryChecks.isXModeSix()) {
            TableStatusDao.getInstance().markLocalPaid(checkoutData.restaurantTables);
        }
    }

    private void onShoppingCardsLoaded(ApiRespondData apiRespondData) {
        if (apiRespondData.isSuccess()) {
            SdkCustomer sdkCustomer = (SdkCustomer) apiRespondData.getResult();
            if (sdkCustomer != null) {
                queryCustomerInfo("" + sdkCustomer.getUid());
            } else {
                showErrorMessage(apiRespondData.getVolleyErrorMessage());
            }
        } else {
            showErrorMessage(apiRespondData.getVolleyErrorMessage());
        }
    }

    private void updateWxFacePayResult(boolean isSuccess) {
        if (currentPayMethod2 != null && currentPayMethod2.isWxFacePay()) {
            if (isSuccess) {
                WxApiHelper.updateWxpayfacePaySuccess();
            } else {
                WxApiHelper.updateWxpayfacePayError();
            }
            CheckoutDisplayKt.showPresentation(this, 13, false);
        }
    }

    private void handlePayError() {
        // This call reads currentPayMethod2 without a null check, so it must be set before this is
        // called. Code -502 restarts the Adyen scan instead of the normal payment wait.
        if (currentPayMethod2.getCode().intValue() == -502) {
            AdyenPayKt.startAdyenScanPay(this);
        } else {
            waitPromotionThenPay();
        }

        customerLoading = false;
    }

    private void showLoadingMessage(String ticketuid, String msg) {
        if (loadingDialog != null) {
            LoadingEvent loadingEvent = new LoadingEvent();
            loadingEvent.setTag(ticketuid);
            loadingEvent.setStatus(3);
            loadingEvent.setMsg(msg);
            postLoadingEvent(loadingEvent);
        }
    }

    private void setGuiders(List list) {
        guiders = list;
        showGuiders();
    }

    private void saveMemberCode(String payCode, String memberCode) {
        if (StringUtil2.isNotEmpty(payCode)) {
            // isCheckoutPending decides whether the query passes the current pay method along. The
            // handler tag is added only when the pay code is non-empty.
            if (isCheckoutPending) {
                OnlinePayApi.queryOnlinePay(payCode, currentPayMethod2, memberCode);
            } else {
                OnlinePayApi.queryOnlinePayResult(payCode, memberCode);
            }
            addHandlerTag(memberCode);
        }
    }

    private void setChangePriceRemarks(String changePriceRemarks) {
        // Every product in the checkout gets the same remark. The field is set only when the
        // product list is non-null and has at least one item.
        List<Product> products = checkoutData.products;
        if (products != null) {
            for (Product product : products) {
                this.changePriceRemarks = changePriceRemarks;
                product.setChangePriceRemarks(changePriceRemarks);
            }
        }
    }

    private void onPayError(String ticketinfo) {
        hideLoading();

        AppLogger.getInstance().log(ticketinfo);
        waitPromotionThenPay();
        customerLoading = false;
    }

    private void updateCouponText() {
        int size = (coupons != null ? coupons.size() : 0);
        if (size == 0) {
            couponEt.setText("");

        } else {
            couponEt.setText(getString(R.string.select_coupon_count, size));
        }
    }

    private static void postCustomerRefresh() {
        CustomerEvent customerEvent = new CustomerEvent();
        customerEvent.setType(0);
        BusProvider.getInstance().post(customerEvent);
    }

    private void updateCouponViews() {
        if (!invoiceDisabled && !isDiscountOnly) {
            // Nothing here changes when invoiceDisabled or isDiscountOnly is set. When basic
            // promotion is on, the whole coupon row is hidden. Otherwise a non-empty coupon list
            // shows the count in place of the coupon button.
            if (PayDiscountKt2.isBasicPromotionEnabled(this)) {
                discountCouponLl.setVisibility(View.GONE);
            } else {
                if (ListUtils.isNotEmpty(coupons)) {
                    couponBtn.setVisibility(View.GONE);
                    couponAmountOperateLl.setVisibility(View.VISIBLE);

                    updateCouponText();
                } else {
                    couponBtn.setVisibility(View.VISIBLE);
                    couponAmountOperateLl.setVisibility(View.GONE);
                }
            }
        }
    }

    private void handleAdyenReturn() {
        if (isActive()) {
            // Controls are reset when the fragment is no longer active, or when the pre-save
            // returns false. A successful pre-save leaves them untouched.
            if (!CheckoutPaymentKt.preSaveTicket2(this)) {
                resetControls();
            }
        } else {
            AppLogger.getInstance().log("Adyen支付界面回到收银界面，收银界面被销毁");
            resetControls();
        }
    }
}
