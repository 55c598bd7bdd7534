package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.domain.CustomerPointRule;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.RoundingType;
import cn.garravan.valririo.sync.entity.SyncUserOptionExt;
import cn.garravan.valririo.sync.entity.SyncUserTicketTag;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderCouponCost;
import cn.valririo.www.hostclient.objects.PendingOrderState;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.customer.coupon.BaseCouponSelectFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.PointRuleUtil;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkManualBalanceWipeMode;
import cn.valririo.www.vo.SdkOnlinePayResult;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.valririo.www.vo.SdkRestaurantTable;

import config.AppConfig;
import app.config.DeviceUtil;
import app.config.RamStatic;
import app.db.UserTicketTagDao;
import log.Logger2;
import app.log.AppLogger;
import app.order2.PendingOrderCheckoutHelper;
import app.jalsazo.CustomerApi;
import app.jalsazo.KeyValuePair;
import app.adyen.JalsaLioKt;
import app.adyen.PayEntry;
import app.adyen.RoundingUtil;
import pos.pointpay.CustomerPointPayKt;
import app.selling.CouponHelper;
import app.selling.SellingData;
import app.selling.SellingManager;
import settings.AppSettings;
import app.ui.ResourceUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

public class PayFragment extends BaseFragment {

    private static long lastActionTime;
    public BigDecimal discountAmount2;
    protected List<CustomerPromotionCoupon> coupons;
    BigDecimal prepayAmount;
    protected BigDecimal baseAmount;
    Integer selectedIndex;
    BigDecimal changeAmount3;
    protected boolean combined;
    BigDecimal couponAmount;
    BigDecimal minDiscountAmount;
    List<Long> selectedUids;
    public boolean autoCheckout;
    @BindView(R.id.combine_pay_cb)
    CheckBox combinePayCb;
    protected String localOrderNo;
    protected String externalOrderNo;
    protected String adyenRedirectNo;
    LoadingDialog loadingDialog;
    private KeyValuePair onlinePayHandler;
    List<SyncUserTicketTag> ticketTags;
    Boolean printEnabled;
    @BindView(R.id.payment_info_ll)
    LinearLayout paymentInfoLl;
    @BindView(R.id.payment_surcharge_ll)
    LinearLayout paymentSurchargeLl;
    @BindView(R.id.payment_surcharge_tip)
    TextView paymentSurchargeTip;
    @BindView(R.id.payment_surcharge_tv)
    TextView paymentSurchargeTv;
    @BindView(R.id.payment_take_tv)
    TextView paymentTakeTv;
    @BindView(R.id.real_take_hint_tv)
    TextView realTakeHintTv;
    private boolean autoPayEnabled2;
    @BindView(R.id.single_pay_tv)
    TextView singlePayTv;
    @BindView(R.id.surcharge_amount_tv)
    TextView surchargeAmountTv;
    SellingManager cart;
    SellingData checkoutData;
    BigDecimal changeDue;
    BigDecimal changeDue2;
    BigDecimal discountAmount;
    BigDecimal currentAmount = discountAmount = BigDecimal.ZERO;
    BigDecimal discount;
    public ArrayList<PayEntry> payItems;
    BigDecimal totalAmount;
    List<SdkCustomerPayMethod> payMethods;
    private List<SdkRestaurantTable> tables;
    private BigDecimal maxPointAmount;
    private BigDecimal maxPointMoney;
    protected boolean checkoutLocked;
    boolean hasPaid;
    protected boolean couponQueueMode;
    boolean payRunning;
    Handler handler;
    private String payTag;
    protected List<Product> extraProducts;
    protected CustomerPrivilegeCard privilegeCard;
    private BigDecimal cardBalance;
    private BigDecimal cashInputAmount;
    private BigDecimal backAmount;
    private BigDecimal saleAmount;
    private boolean discountEditable2;
    boolean viewCreated;
    private boolean surchargeShown;
    boolean needRefresh;
    CustomPopupWindow customPopup;
    public BaseCouponSelectFragment.CouponSelectCallback couponSelectCallback;
    private Integer tipMode;

    /**
     * Handles one online-pay status reply. flag 1 reports the status to the waiting loading dialog
     * under tag; flag 2 acts on it (re-query, record the order numbers, or send client display
     * event 6). Any other flag only logs the result. Status 3 is success, 2 is an error, 4 closed,
     * 6 refunded, 5 a voided payment; any other status falls to the default branch.
     */
    private void buildOnlinePayResultHandler(ApiRespondData apiRespondData, String tag, int flag) {
        SdkOnlinePayResult result = (SdkOnlinePayResult) apiRespondData.getResult();
        String json2 = JsonUtil.getGson().toJson(result);
        AppLogger.getLogger().log(TAG, "<<新>>支付返回结果：", json2, ", handleType=", flag);
        switch (result.getPayStatus()) {
            case 2: // 支付异常
                if (flag == 1) {
                    handleOnlinePayStatus(tag, getString(R.string.online_pay_status_error));
                } else if (flag == 2) {
                    // On an error in flag 2 mode the member code is saved only after
                    // AppConfig.onlinePayQueryDelay, and against localOrderNo as it stands when
                    // the delayed task runs, not when it was posted.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            saveMemberCode(localOrderNo, tag);
                        }
                    }, AppConfig.onlinePayQueryDelay);
                }
                break;
            case 3: // 支付成功
                if (flag == 1) {
                    showLoadingMessage(tag, ResourceUtil.getResString(R.string.pay_success_already));
                } else if (flag == 2) {
                    // The external order number and third-party user id are kept on the fragment,
                    // and the last QR pay method's name is paired with the external order number,
                    // before the dispatcher is told the online pay has started.
                    externalOrderNo = result.getExternalOrderNo();
                    adyenRedirectNo = result.getThirdPartUserId();
                    onlinePayHandler = new KeyValuePair();
                    onlinePayHandler.key = PayMethodDispatcher.getLastQrPayMethod().getName();
                    onlinePayHandler.value = result.getExternalOrderNo();
                    PayMethodDispatcher.notifyOnlinePayStart();
                }
                break;
            case 4: // 支付关闭
                if (flag == 1) {
                    handleOnlinePayStatus(tag, getString(R.string.online_pay_status_has_closed));
                } else if (flag == 2) {
                    PayMethodDispatcher.sendClientDisplayEvent(6);
                }
                break;
            case 5:
                if (flag == 1) {
                    // The void-success event is posted on the bus only while a loading dialog
                    // exists; with no dialog nothing is sent.
                    if (loadingDialog != null) {
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag(tag);
                        loadingEvent.setStatus(1);
                        loadingEvent.setMsg(getString(R.string.void_payment_successful));
                        BusProvider.getInstance().i(loadingEvent);
                    }
                } else if (flag == 2) {
                    PayMethodDispatcher.sendClientDisplayEvent(6);
                }
                break;
            case 6: // 已退款
                if (flag == 1) {
                    handleOnlinePayStatus(tag, getString(R.string.online_pay_status_has_refunded));
                } else if (flag == 2) {
                    PayMethodDispatcher.sendClientDisplayEvent(6);
                }
                break;
            default:
                if (flag == 1) {
                    handleOnlinePayStatus(tag, getString(R.string.online_pay_status_cancelled_fail));
                } else if (flag == 2) {
                    PayMethodDispatcher.sendClientDisplayEvent(6);
                }
                break;
        }
    }

    /**
     * 将挂单的折扣、小费与优惠券带入结账
     */
    private void applyPendingOrder() {
        // Pending-order terms are carried over only when exactly one pending order is being
        // checked out and it is not already Paid; none or several orders leave the checkout as it
        // is.
        if (checkoutData == null || checkoutData.pendingOrders == null) {
            return;
        }
        if (checkoutData.pendingOrders.size() != 1) {
            return;
        }
        PendingOrder pendingOrder = checkoutData.pendingOrders.get(0);
        if (pendingOrder.getState() != null && pendingOrder.getState().equals(PendingOrderState.Paid)) {
            // 已支付的挂单不处理
            return;
        }
        // Sum of the products' original amounts, used as the base amount the discount or entire
        // price applies to. For example items of 30 and 20 give 50.
        BigDecimal smo = BigDecimal.ZERO;
        for (Product product : checkoutData.products) {
            smo = smo.add(product.getOriginalAmount());
        }

        boolean autoSubmit = false;
        // A discount of exactly HUNDRED counts as no discount, so it falls through to the
        // entire-price check. Discount and entire price exclude each other: the discount branch
        // clears entirePrice, and the entire-price branch resets the discount to HUNDRED. tipMode
        // records which one applied, 0 for discount and 1 for entire price.
        if (pendingOrder.getDiscount() != null && !pendingOrder.getDiscount().equals(AmountUtils.HUNDRED)) {
            checkoutData.discount = pendingOrder.getDiscount();
            checkoutData.entirePrice = null;
            discount = pendingOrder.getDiscount();
            changeDue = smo;
            tipMode = 0;
            // 需要自动提交结账
            autoSubmit = true;
        } else if (pendingOrder.getEntirePrice() != null) {
            checkoutData.discount = AmountUtils.HUNDRED;
            checkoutData.entirePrice = pendingOrder.getEntirePrice();
            discount = checkoutData.discount;
            changeDue = smo;
            tipMode = 1;
            // 需要自动提交结账
            autoSubmit = true;
        }

        // Only a positive tip fee is carried over. The tip rate is zeroed so the fixed fee is used
        // as it is.
        if (pendingOrder.getTipFee() != null && pendingOrder.getTipFee().compareTo(BigDecimal.ZERO) > 0) {
            checkoutData.tipFee = pendingOrder.getTipFee();
            checkoutData.tipRate = BigDecimal.ZERO;
            autoSubmit = true;
        }

        // 挂单带有优惠券时自动进行抵扣
        List<PendingOrderCouponCost> costs = new PendingOrderCheckoutHelper().queryCouponCosts(pendingOrder);

        if (!costs.isEmpty()) {
            List<String> promotionCodes = new ArrayList<>();
            // 根据优惠码来自动抵扣
            for (PendingOrderCouponCost cost : costs) {
                // Each coupon cost holds its coupon as JSON; only its promotion code is taken for
                // validation.
                SdkPromotionCoupon promotionCoupon = JsonUtil.getGson()
                        .fromJson(cost.getPromotionCouponStr(), SdkPromotionCoupon.class);
                promotionCodes.add(promotionCoupon.getPromotionCouponCode());
            }

            // With coupons, submission waits for the coupon validation callback. handleSaleResult
            // then decides whether to submit, using the autoSubmit flag captured here. Without
            // coupons, submission happens right away when autoSubmit is set.
            boolean submitAfterCoupons = autoSubmit;
            CouponHelper.validatePromotionCodes(promotionCodes, result -> handleSaleResult(submitAfterCoupons, result));
        } else if (autoSubmit) {
            submitCheckout();
        }
    }

    private void showWipeZeroPopup(View view) {
        // A zero payable amount cannot be wiped, so the popup is not shown.
        if (currentAmount.compareTo(BigDecimal.ZERO) == 0) {
            showToastRes(R.string.fix_price_product_cant_discount_price);
            return;
        }
        DiscountResult discountResult = RamStatic.session.sellingData.discountResult;
        DiscountContext discountContext = discountResult.getDiscountContext();
        // isWipeZero is true unless automatic balance wipe is enabled, allowed for this discount
        // context and set to a rounding type other than NONE. It is also always true when
        // discountEditable2 is set. When true the auto option is hidden, and a manual wipe mode
        // must be configured, otherwise the popup stops with an error toast.
        boolean isWipeZero =
                !(RamStatic.isBalanceWipeEnabled()
                        && RoundingUtil.INSTANCE.isWipeAllowed(discountContext)
                        && RamStatic.roundingType != RoundingType.NONE) || discountEditable2;
        if (isWipeZero) {
            SyncUserOptionExt optionExt = RamStatic.userOptionExt;
            if (optionExt == null || optionExt.getManualBalanceWipeMode() == null) {
                // 没有对应的抹零配置
                showToastRes(R.string.wipe_zero_error);
                return;
            }
        }
        SyncUserOptionExt userOptionExt = RamStatic.userOptionExt;
        SdkManualBalanceWipeMode balanceWipeMode;
        if (userOptionExt != null) {
            String manualBalanceWipeModeStr = userOptionExt.getManualBalanceWipeMode();
            balanceWipeMode = JsonUtil.getGson().fromJson(manualBalanceWipeModeStr, SdkManualBalanceWipeMode.class);
        } else {
            balanceWipeMode = new SdkManualBalanceWipeMode();
        }
        // Each wipe level is shown when manual wipe is on or that level is enabled; a value of 1
        // means on. For example manualWipe 0 with only jiao 1 shows only the jiao option, plus
        // cancel and, when allowed, auto.
        boolean showManualWipe = balanceWipeMode.getManualWipe() == 1;
        boolean fenOpen = balanceWipeMode.getBalanceWipeZeroFen() == 1;
        boolean jiaoOpen = balanceWipeMode.getBalanceWipeZeroJiao() == 1;
        boolean yuanOpen = balanceWipeMode.getBalanceWipeZeroYuan() == 1;
        boolean hideFen = !showManualWipe && !fenOpen;
        boolean hideJiao = !showManualWipe && !jiaoOpen;
        boolean hideYuan = !showManualWipe && !yuanOpen;
        //创建并设置menu的布局
        CustomPopupWindow popupWindow = new CustomPopupWindow();
        View mPopView = LayoutInflater.from(getContext()).inflate(R.layout.checkout_pop_wipe_zero, null);
        LinearLayout cancelLl = mPopView.findViewById(R.id.cancel_ll);
        LinearLayout autoLl = mPopView.findViewById(R.id.auto_ll);
        TextView autoTv = mPopView.findViewById(R.id.auto_tv);
        LinearLayout fenLl = mPopView.findViewById(R.id.fen_ll);
        TextView fenTv = mPopView.findViewById(R.id.fen_tv);
        LinearLayout jiaoLl = mPopView.findViewById(R.id.jiao_ll);
        TextView jiaoTv = mPopView.findViewById(R.id.jiao_tv);
        LinearLayout yuanLl = mPopView.findViewById(R.id.yuan_ll);
        TextView yuanTv = mPopView.findViewById(R.id.yuan_tv);
        mPopView.findViewById(R.id.cancel_dv);
        View autoDv = mPopView.findViewById(R.id.auto_dv);
        View fenDv = mPopView.findViewById(R.id.fen_dv);
        View jiaoDv = mPopView.findViewById(R.id.jiao_dv);

        // 是否显示自动抹零
        if (isWipeZero) {
            autoLl.setVisibility(View.GONE);
            autoDv.setVisibility(View.GONE);
        }
        // 是否显示分抹零
        if (hideFen) {
            fenLl.setVisibility(View.GONE);
            fenDv.setVisibility(View.GONE);
        }
        // 是否显示角抹零
        if (hideJiao) {
            jiaoLl.setVisibility(View.GONE);
            jiaoDv.setVisibility(View.GONE);
        }
        // 是否显示元抹零
        if (hideYuan) {
            yuanLl.setVisibility(View.GONE);
        }

        // 传入当前抹零方式
        RoundingUtil roundingUtil = RoundingUtil.INSTANCE;
        // Each option's label shows the rounding that level would apply to the current discount
        // result, so the cashier sees the amount before choosing.
        autoTv.setText(roundingUtil.formatRounding(roundingUtil.calculateRounding(discountContext, discountResult,
                RamStatic.getRoundingType(RamStatic.userOption))));
        fenTv.setText(roundingUtil.formatRounding(roundingUtil.calculateRounding(discountContext, discountResult,
                RoundingType.WIPE_ZERO_FEN)));
        jiaoTv.setText(roundingUtil.formatRounding(roundingUtil.calculateRounding(discountContext, discountResult,
                RoundingType.WIPE_ZERO_JIAO)));
        yuanTv.setText(roundingUtil.formatRounding(roundingUtil.calculateRounding(discountContext, discountResult,
                RoundingType.WIPE_ZERO_YUAN)));

        cancelLl.setOnClickListener(v -> onNoRoundingClick(popupWindow, v));
        autoLl.setOnClickListener(v -> onDefaultRoundingClick(popupWindow, v));
        fenLl.setOnClickListener(v -> onWipeZeroClick(popupWindow, v));
        jiaoLl.setOnClickListener(v -> onJiaoWipeClick(popupWindow, v));
        yuanLl.setOnClickListener(v -> onYuanWipeClick(popupWindow, v));
        // View的Layout
        popupWindow.setContentView(mPopView);
        //设置弹出窗口的宽
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗口的高
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗口的背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(ResourceUtil.getColor(android.R.color.transparent)
        ));
        //设置点击弹出窗口外部可关闭
        popupWindow.setOutsideTouchable(true);
        popupWindow.setElevation(10f);
        // Drops down under the clicked view, 4 dp lower.
        popupWindow.showAsDropDown(view, 0, ResourceUtil.getDimenPx(4));
    }

    /**
     * 根据附加费情况返回要显示的实收文本
     */
    private String applySurchargeText(String text) {
        paymentInfoLl.setVisibility(View.GONE);
        String result = AmountUtils.formatAmount(changeDue2);
        // 如有附加费、手续费，也要计算出来展示
        if (payItems.size() < 1) {
            return result;
        }

        boolean hasSurChargeAmount = false;
        for (PayEntry item : payItems) {
            if (item.getPayMethod().getSurcharge() == null || item.getPayMethod().getSurcharge().compareTo(BigDecimal.ZERO) == 0) {
                continue;
            }
            hasSurChargeAmount = true;
            break;
        }

        if (hasSurChargeAmount) {
            paymentInfoLl.setVisibility(View.VISIBLE);
            // In combined pay the per-method surcharge row is hidden, and only the first pay
            // method's surcharge is shown.
            paymentSurchargeLl.setVisibility(combinePayCb.isChecked() ? View.GONE : View.VISIBLE);
            surchargeAmountTv.setVisibility(View.GONE);
            paymentTakeTv.setText(text);
            showSurchargeOrDiscount(paymentSurchargeTv, paymentSurchargeTip, getPayMethod(0).getSurcharge());
        }
        if (getPayMethod(0).getCode().intValue() != 1 && hasSurChargeAmount) {
            return result;
        }
        return text;
    }

    private void initData() {
        cart = RamStatic.session;

        // discountEditable2 covers retail-like returns. In that case amounts are refreshed first,
        // and combined then means the return amount exceeds the sale amount. Otherwise combined
        // simply follows selling mode 2.
        discountEditable2 = IndustryChecks.isRetailLike() && RamStatic.session.sellingMode == 2;
        // 退货时选择了折扣
        if (discountEditable2) {
            RamStatic.session.refreshAmounts();
            backAmount = cart.sellingData.backAmount.add(BigDecimal.ZERO);
            saleAmount = cart.sellingData.saleAmount.add(BigDecimal.ZERO);
        }
        combined = discountEditable2 ? backAmount.compareTo(saleAmount) > 0 : cart.sellingMode == 2;

        checkoutData = cart.sellingData;
        // Each checkout entry gets a new uid.
        cart.checkoutUid = AmountUtils.generateLongId();

        //应付金额（可从优惠券，预售订单等处更新金额）
        Pair<BigDecimal, BigDecimal> balances = PayRequestHelper.calculateBalances(checkoutData);
        currentAmount = balances.getFirst();
        discountAmount = balances.getSecond();

        // 实际应付金额（因为应付金额会通过优惠券等而更改金额，重新取出不变的应付，作为实际应付）
        changeDue = AppointmentUtil.isBasicPromotionEnabled(this) ? checkoutData.payableAmount : cart.getTotalAmount().abs().add(BigDecimal.ZERO);
        changeDue2 = changeDue.add(BigDecimal.ZERO);
        discountAmount2 = changeDue.add(BigDecimal.ZERO);
        totalAmount = discountAmount2.add(BigDecimal.ZERO);

        /*
          计算商品的原价金额
         */
        discount = AmountUtils.HUNDRED;
        baseAmount = BigDecimal.ZERO;
        cardBalance = BigDecimal.ZERO;
        cashInputAmount = BigDecimal.ZERO;
        for (Product p : RamStatic.session.sellingData.products) {
            baseAmount = baseAmount.add(p.getOriginalAmount());
            // These two fixed product uids mark card-balance and cash-input lines; their amounts
            // are read out separately while every product still counts toward baseAmount.
            if (p.getSdkProduct().getUid() == 999912388869479999L) {
                cardBalance = p.getAmount();
            } else if (p.getSdkProduct().getUid() == 88881238886947888L) {
                cashInputAmount = p.getAmount();
            }
        }

        BigDecimal firstPay = discountAmount2.add(BigDecimal.ZERO);
        // In coupon queue mode the first pay entry is the prepay amount, not the full payable
        // amount; prepayAmount must then be set.
        if (couponQueueMode) {
            firstPay = prepayAmount.add(BigDecimal.ZERO);
        }

        // The first pay entry has no pay method yet, which the NULL method marks, and index -1.
        // Later code reads payItems.get(0) as the default payment.
        payItems.add(new PayEntry(SdkCustomerPayMethod.NULL(), firstPay, -1));

        SdkCustomer customer = checkoutData.customer;
        if (customer != null) {
            applyCustomerDiscount(customer);

            BigDecimal[] tmp = CustomerApi.getPointExchangeBounds(checkoutData.customer.getPoint());
            maxPointAmount = tmp[0];
            maxPointMoney = tmp[1];
        }

        ShoppingCardPayHelper.updateShoppingCardCandidates(this);

        //设置货币符号
        setCurrencySymbol(DeviceUtil.currencySymbol);
        refreshStartNumber();
        if (ListUtil.isNotEmpty(checkoutData.coupons)) {
            coupons = new ArrayList<>(checkoutData.coupons);
        } else {
            coupons = null;
        }

        updateCouponViews();

        PrivilegeCardHelper.updatePrivilegeCardCount(this);

        if (ListUtil.isNotEmpty(RamStatic.session.sellingData.privilegeCards)) {
            privilegeCard = RamStatic.session.sellingData.privilegeCards.get(0);
        }

        // Tables are cloned so edits during checkout don't touch the selling data; a table that
        // can't be cloned is added as it is.
        tables.clear();
        if (checkoutData.tables != null) {
            for (SdkRestaurantTable table : checkoutData.tables) {
                try {
                    tables.add((SdkRestaurantTable) table.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                    tables.add(table);
                }
            }
        }
        Logger2.log("initData firstPay = " + payItems.get(0).getAmount());
        Logger2.log("initData maxPoint = " + maxPointAmount);

        // When the hint text is longer than 16 characters it is hidden, and the single-pay text
        // turns to the hint colour instead of red.
        if (realTakeHintTv.length() > 16) {
            realTakeHintTv.setVisibility(View.GONE);
            singlePayTv.setTextColor(ResourceUtil.getColor(R.color.checkout_hint));
        } else {
            realTakeHintTv.setVisibility(View.VISIBLE);
            singlePayTv.setTextColor(ResourceUtil.getColor(R.color.themeRed));
        }

        if (!combined) {
            realTakeHintTv.setText(getString(R.string.pay_real_take));
        } else {
            realTakeHintTv.setText(getString(R.string.pay_real_take_refund));
        }

        selectedIndex = RamStatic.cashierData.getLoginCashier().getLowestDiscount();
        changeAmount3 = RamStatic.cashierData.getLoginCashier().getLowestPrice();
        ticketTags = UserTicketTagDao.getInstance().queryTags("enable=?", new String[]{"1"});

        couponAmount = AppSettings.getMaxAmountError();
        minDiscountAmount = AppSettings.getMinDiscount();
        // Outer, group-buy and point-pay state is kept outside this fragment, so it is reset on
        // every entry to stop the previous checkout's coupons or results from carrying over.
        JalsaLioKt.clearPendingCoupons();
        CheckoutPaymentKt.setCouponsChecked(false);
        TuangouCouponKt.setTuangouCouponUsed(false);
        TuangouCouponKt.usePrepareCoupons.clear();
        TuangouCouponKt.consumeResults = null;

        CustomerPointRule pointRule = RamStatic.customerPointRule;
        // With exchange type 3, point exchange is skipped entirely when no product in the cart can
        // be exchanged for points.
        if (pointRule != null &&
                pointRule.getPointExchangeType() == 3) {
            autoPayEnabled2 = PointRuleUtil.hasPointExchangeProduct(checkoutData.products);
            if (!autoPayEnabled2) {
                checkoutData.skipPointExchange = true;
            }
        }

        AdyenPayKt.setCancelInProgress(false);

        applyBalanceWipeMode();
        loadSelfCashiering();
        CustomerPointPayKt.reset();

        if (cart.sellingData.customer != null && AppointmentUtil.isAdvancedPromotionEnabled(this)) {
            queryShoppingCards();
        }

    }

}
