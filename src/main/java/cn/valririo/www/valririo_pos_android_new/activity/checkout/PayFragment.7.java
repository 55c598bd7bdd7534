package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.annotation.Nullable;

import butterknife.BindView;
import cn.garravan.valririo.checkout.vo.RoundingType;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.mo.norbeVan.NorbeVanCustomer;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.PrepayEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ShoppingCardCost;
import cn.valririo.www.vo.SubsidyAmount;

import app.adyen.PayEntry;
import app.callback.ResultCallback;
import app.jalsazo.KeyValuePair;
import app.jalsazo.OnlinePayApi;
import app.jalsazo.OrderApi;
import app.config.AppSettings;
import app.config.RamStatic;
import app.db.ProductOrderPackageTable;
import app.db.StringPair;
import app.rfid.PcHostUploader;
import app.rfid.ProductRfidKt;
import app.selling.CheckoutTicket;
import app.selling.PaymentCallback;
import app.selling.SellingData;
import app.selling.SellingManager;
import app.settings.HangReceiptManager;
import app.store.PosPreferences;
import app.net.ExecutorPools;
import app.log.AppLogger;
import pos.appointment.AppointmentCouponHelper;
import pos.pointpay.CustomerPointPayKt;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PayFragment extends BaseFragment {
    private static long lastActionTime = 0l;
    private String datetime;
    public BigDecimal discountAmount;
    private List<SdkCustomerPayMethod> customerPayMethods;
    BigDecimal prepayAmount;
    CustomerAttachedInfo.SubsidyAmountStatitis subsidyAmountStatistics;
    private long lastOperateTime;
    Integer selectedIndex;
    BigDecimal prepaidCardAmount;
    protected boolean combined;
    private List<Product> products;
    List<SdkThirdPartyPayment> thirdPartyPayments;
    protected List<PrepaidCardCost> prepaidCardCosts;
    protected List<SdkGuider> guiders;
    private BigDecimal pointAmount;
    private PopPointExMoneyFragment.PointExchangeListener pointExMoneyCallback;
    List<Long> uidList;
    protected CheckoutTicket onlinePayOrder;
    AtomicInteger pendingCount;
    private boolean customPayment;
    ArrayList<ShoppingCardCost> shoppingCardCosts;
    private BigDecimal couponFee;
    StringPair extraInfo;
    String onlinePayCode;
    @BindView(R.id.change_tv)
    TextView changeTv;
    LinearLayout payContainer;
    String alipayFaceCode;
    protected String localOrderNo;
    @Nullable
    PopupWindow popupWindow;
    protected String externalOrderNo;
    String currentPayMethod;
    protected NorbeVanCustomer norbeVanCustomer;
    protected String externalNo;
    boolean amountChanged;
    LoadingDialog loadingDialog;
    protected SdkCustomer customer;
    private KeyValuePair onlinePayHandler;
    private String customerUidText;
    private String customRemark;
    private String lastPayTag;
    @BindView(R.id.no_need_reward_point_cb)
    CheckBox notNeedRewardPointCb;
    @BindView(R.id.number_tv)
    TextView numberTv;
    boolean isNorbeVan;
    PayMethodAdapter payMethodAdapter;
    private boolean couponChecked;
    boolean isLoading;
    SellingManager sellingManager;
    SellingData sellingData;
    BigDecimal originalAmount;
    BigDecimal totalAmount;
    private String cashierNote;
    BigDecimal currentAmount;
    BigDecimal discountAmount3 = currentAmount = BigDecimal.ZERO;
    public ArrayList<PayEntry> payItems;
    BigDecimal couponDiscount;
    BigDecimal changeDue2;
    BigDecimal changeAmount2;
    List<SdkCustomerPayMethod> payMethods2;
    private List<SdkRestaurantTable> tables;
    protected SdkTicketDeliveryType deliveryType;
    private BigDecimal changeAmount;
    private BigDecimal subsidyAmountAutoUse;
    protected boolean isAutoPrint;
    protected boolean hasClickedOk;
    boolean isFreeOrder;
    private boolean isPrinting;
    private boolean amountKeyboardPay;
    protected boolean invoiceDisabled;
    private boolean isSaving;
    BigDecimal surchargeAmount;
    SdkCustomerPayMethod currentPayMethod2;
    SdkCustomerPayMethod onlinePayMethod;
    BigDecimal onlinePayAmount;
    RoundingType roundingType;
    boolean isPrepayRefund;
    private int selectedIndex2;
    private boolean isPendingSync;
    protected boolean couponQueueMode;
    protected boolean isCouponLoaded;
    private boolean allowPrintMac;
    boolean payLocked;
    protected BigDecimal overpay;
    private BigDecimal customerDiscount;
    Handler handler;
    final String vallaDorTempKey;
    protected BigDecimal cashPayAmount;
    ArrayList<ShoppingCardCost> shoppingCardCosts2;
    private boolean hasFeature;
    private String customerNumber;
    BigDecimal changeAmount3;
    private boolean cashierAutoClear;
    private boolean allowCredit;
    private boolean combinePay;
    private MutiCodeToCustomer mutiCodeCustomer;
    SdkCashier cashier;
    String invoiceNoExtra;
    private BigDecimal roundingOffset;
    private BigDecimal taxFeeOrigin;
    private boolean isSaveDeferred;
    private boolean cashierListening;
    private BigDecimal amountA;
    private BigDecimal amountB;
    private boolean discountEditable;
    private boolean isPendingChecked;
    boolean payStarted;

    private void saveOrderAfterMainScan(KeyValuePair onlinePayHandler) {
        AppLogger.getInstance().info(tag, " 主扫完成保存单据！！");
        isAutoPrint = true;
        disableInput();
        String payMethodCode = onlinePayHandler.key;
        BigDecimal openAmount = BigDecimal.ZERO;
        // The paid amount is the sum of all pay entries. Change shown is that sum minus
        // discountAmount, for example entries 60 plus 50 against 100 display 10.
        for (PayEntry payItem : payItems) {
            openAmount = openAmount.add((payItem.getMoney()));
        }
        updateChangeDisplay(openAmount.subtract(discountAmount), openAmount, discountAmount, "s4");
        List<SdkTicketPayment> sdkTicketPayments = buildPayments(null);
        // In coupon queue mode no ticket is saved here. A PrepayEvent with the payments, coupons
        // and a copy of the selected products is posted, then the screen closes.
        if (couponQueueMode) {
            PrepayEvent instructMsg = new PrepayEvent();
            instructMsg.setType(0);
            instructMsg.setSdkTicketPayments(sdkTicketPayments);
            instructMsg.setCustomerUid(sellingData.customer == null ? 0 : sellingData.customer.getUid());
            instructMsg.setTicketUsedCoupons(new CheckoutTicket().buildUsedCouponList());
            instructMsg.setProducts(new ArrayList<>());
            instructMsg.getProducts().addAll(RamStatic.sellingManager.sellingData.selectedProducts);
            instructMsg.setExternalOrderNo(externalOrderNo);
            instructMsg.setLocalOrderNo(localOrderNo);
            instructMsg.setPrepaidCardCosts(prepaidCardCosts);
            BusProvider.getInstance().post(instructMsg);
            getActivity().onBackPressed();
            return;
        } else {
            // The save is posted to the UI thread and skipped if the checkout screen was destroyed
            // in between.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    if (isActive()) {
                        CheckoutPaymentKt.preSaveTicket2(PayFragment.this);
                    } else {
                        AppLogger.getInstance().info("saveFinishTicket，收银界面被销毁");
                    }
                }
            });
        }
    }

    private void applyCustomerDiscount(SdkCustomer customer2) {
        // The category discount wins over the customer's own discount whenever a category is set.
        if (customer2.getSdkCustomerCategory() != null) {
            customerDiscount = customer2.getSdkCustomerCategory().getDiscount();
        } else {
            customerDiscount = customer2.getDiscount();
        }
    }

    private void payWithCheck(final boolean isPreOrder, final List<SdkTicketPayment> sdkTicketPayments, final ResultCallback resultCallback) {
        // The order state is checked before saving only when a pre-save is requested or no ticket
        // has been built yet. Otherwise the existing onlinePayOrder is reused with an empty spend
        // type.
        if (isPreOrder || onlinePayOrder == null) {
            OrderApi.checkOrderState(numberTv.getText().toString(),
                    currentPayMethod,
                    customerUidText,
                    ListUtil.isNotEmpty(tables),
                    rspMessage -> saveMarkResult(isPreOrder, sdkTicketPayments, resultCallback, rspMessage));
        } else {
            submitPayment(isPreOrder, sdkTicketPayments, "", resultCallback);
        }
    }

    private void startOnlinePay() {
        AppLogger.getInstance().info(tag, "发起在线支付，支付方式=", currentPayMethod2);
        if (currentPayMethod2 != null) {
            // In combined mode this path never starts a new payment. It refunds the scanned online
            // payment instead and returns.
            if (combined) {
                refundOnlineScan();
                return;
            }
            boolean isPreOrder = true;
            // Any coupon-type pay entry disables pre-saving. Null entries and entries without a
            // pay method are skipped rather than treated as coupons.
            for (PayEntry entry : payItems) {
                if (entry == null || entry.getPayMethod() == null) {
                    continue;
                }
                if (entry.getPayMethod().isCouponPay()) {
                    AppLogger.getInstance().info("isCouponPay，不预保存单据");
                    isPreOrder = false;
                    break;
                }
            }
            if (couponQueueMode) {
                AppLogger.getInstance().info("收定金，不预保存单据");
                isPreOrder = false;
            }
            // Pre-saving also requires that, when discountEditable is set, at least one of
            // combineProductsA or combineProductsB is empty. If both hold products, the order goes
            // straight to the non-pre-save path.
            isPreOrder = (!discountEditable || sellingData.combineProductsA.isEmpty() || sellingData.combineProductsB.isEmpty()) && isPreOrder;
            if (isPreOrder) {
                showLoading();

                // 如果正在延迟计算中，则需要等待计算完成
                if (SellingManager.delayedRecalcRunning) {
                    ExecutorPools.getBoundedExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            long start = System.currentTimeMillis();
                            while (System.currentTimeMillis() - start < 5000 && SellingManager.delayedRecalcRunning) {
                                SystemClock.sleep(10);
                            }
                            // The fragment may have been destroyed during the wait. Only post back
                            // to the UI thread while it is still active.
                            if (isActive()) {
                                rootView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        saveOrderAndPayOnline();
                                    }
                                });
                            }
                        }
                    });
                } else {
                    saveOrderAndPayOnline();
                }
            } else {
                startOnlinePayAfterSaveOrder(AppSettings.enableZeroPrice);
            }
        }
    }

    private void applyBalanceWipeMode() {
        SyncUserOption userOption = RamStatic.userOption;
        // The wipe mode applies only when it is positive and shopDisplayMode is not positive. An
        // unmatched mode value leaves roundingType unchanged but still copies it to RamStatic.
        if (userOption != null && userOption.getBalanceWipeMode() > 0 && AppSettings.shopDisplayMode <= 0) {
            if (userOption.getBalanceWipeMode() == RoundingType.MEDIAN_DOWN.getTypeValue()) {
                roundingType = RoundingType.MEDIAN_DOWN;
            } else if (userOption.getBalanceWipeMode() == RoundingType.MEDIAN.getTypeValue()) {
                roundingType = RoundingType.MEDIAN;
            } else if (userOption.getBalanceWipeMode() == RoundingType.MEDIAN_UP.getTypeValue()) {
                roundingType = RoundingType.MEDIAN_UP;
            } else if (userOption.getBalanceWipeMode() == RoundingType.THREE_HALF_DOWN.getTypeValue()) {
                roundingType = RoundingType.THREE_HALF_DOWN;
            }
            RamStatic.roundingType = roundingType;
        }
    }

    private void submitPayment(boolean isPreOrder, List<SdkTicketPayment> sdkTicketPayments, String spendType, ResultCallback resultCallback) {
        // The ticket is rebuilt only when pre-saving or when none exists. A final save after a
        // successful pre-save reuses the same onlinePayOrder, so fields set here are not refreshed
        // on that second call.
        if (isPreOrder || onlinePayOrder == null) {
            BigDecimal changeAmount = AmountUtils.parseDecimalOrZero(changeTv.getText().toString());
            // A positive overpay is taken out of the displayed change. For example, change 10.00
            // with overpay 3.00 records 7.00.
            if (overpay.compareTo(BigDecimal.ZERO) > 0) {
                changeAmount = changeAmount.subtract(overpay);
            }
            BigDecimal payAmount = discountAmount;
            if (discountEditable) {
                // With editable discounts the larger of amountA and amountB is used. A positive
                // changeAmount2 below overrides both with discountAmount plus changeAmount2.
                payAmount = amountA.compareTo(amountB) > 0 ? amountA : amountB;
            }

            if (changeAmount2.compareTo(BigDecimal.ZERO) > 0) {
                payAmount = discountAmount.add(changeAmount2);
            }
            List<Product> epcTraceProducts = new ArrayList<>();
            Map<Long, List<String>> epcMap = new HashMap();
            if (discountEditable) {
                if (ListUtil.isNotEmpty(RamStatic.sellingManager.sellingData.combineProductsA)) {
                    epcTraceProducts.addAll(RamStatic.sellingManager.sellingData.combineProductsA);
                }
                if (ListUtil.isNotEmpty(RamStatic.sellingManager.sellingData.combineProductsB)) {
                    epcTraceProducts.addAll(RamStatic.sellingManager.sellingData.combineProductsB);
                }
            } else {
                epcTraceProducts.addAll(products);
            }

            if (PosPreferences.isSelfSaleIdentificationLog()) {
                AppLogger.getInstance().debugValue("本次收银识别EPC:", JsonUtil.getGson().toJson(RamStatic.epcReader.getIdentifiedEpcs()));
            }
            StringBuilder stringBuilder = new StringBuilder();
            if (ListUtil.isNotEmpty(epcTraceProducts)) {
                for (Product product : epcTraceProducts) {
                    // When enableRoundQuantity is off, every product is skipped, so epcMap stays
                    // empty. The loop still runs over the list.
                    if (!AppSettings.enableRoundQuantity) {
                        continue;
                    }
                    List<String> newEpcCodes = ProductRfidKt.getEpcsForProduct(product);
                    if (PosPreferences.isSelfSaleIdentificationLog()) {
                        stringBuilder.append(product.getSdkProduct().getName())
                                .append(product.getSdkProduct().getUid())
                                .append("本地映射EPC")
                                .append(JsonUtil.getGson().toJson(newEpcCodes))
                                .append('\n');
                    }
                    List<String> actualEpcCodes = RamStatic.epcReader.resolveEpcs(newEpcCodes);
                    // Products whose EPCs resolve to nothing are left out of the map rather than
                    // stored with an empty list.
                    if (ListUtil.isNotEmpty(actualEpcCodes)) {
                        epcMap.put(product.getSdkProduct().getUid(), actualEpcCodes);
                    }
                }
            }

            if (PosPreferences.isSelfSaleIdentificationLog()) {
                AppLogger.getInstance().debugValue("本次收银商品映射:", stringBuilder);
                AppLogger.getInstance().debugValue("本次收银EPC映射结果:", JsonUtil.getGson().toJson(epcMap));
            }
            onlinePayOrder = new CheckoutTicket(RamStatic.sellingManager.ticketUid,
                    originalAmount,
                    discountAmount3,
                    payAmount,
                    changeAmount,
                    sdkTicketPayments);
            onlinePayOrder.setCashier(cashier);
            onlinePayOrder.setCurrentPayMethod(currentPayMethod);
            onlinePayOrder.setRefundMode(combined);
            onlinePayOrder.setRefundEnd(RamStatic.isFeatureEnabled());
            onlinePayOrder.setInStoreOnly(invoiceDisabled);
            onlinePayOrder.setReversed(false);
            onlinePayOrder.setProducts(products);
            onlinePayOrder.setRfidCardEpcMap(epcMap);
            onlinePayOrder.setThirdPartyPayments(thirdPartyPayments);
            onlinePayOrder.setWebOrderNo(customerUidText);
            onlinePayOrder.setReservationTime(cashierNote);
            if (ListUtil.isNotEmpty(sellingManager.hangReceiptList)) {
                onlinePayOrder.setInStoreTime(sellingManager.hangReceiptList.get(0).getDatetime());
            } else {
                onlinePayOrder.setInStoreTime(datetime);
            }

            // setChangePay is applied in two cases. The first is a single payment that is either a
            // Landi ERP method or a retryable code. The second is any payment list whose first
            // entry is a Fuiou method, whatever the list size.
            if (ListUtil.isNotEmpty(sdkTicketPayments) && ((sdkTicketPayments.size() == 1
                    && (OnlinePayApi.isLandiErpPayMethod(sdkTicketPayments.get(0).getPayMethodCode())
                    || OnlinePayApi.isRetryableErrorCode(sdkTicketPayments.get(0).getPayMethodCode()))
            ) || OnlinePayApi.isFuiouPayMethod(sdkTicketPayments.get(0).getPayMethodCode()))) {
                onlinePayOrder.setChangePay(sdkTicketPayments.get(0).getAmount());
            }
            if (sellingData.customer != null) {
                // The customer is cloned before it is attached, so later edits to
                // sellingData.customer do not alter the ticket. If cloning throws, no customer
                // points are set.
                SdkCustomer customerClone = null;
                try {
                    customerClone = (SdkCustomer) sellingData.customer.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                if (customerClone != null) {
                    // Adding zero produces a BigDecimal result from these fields. Both must be
                    // non-null or this throws.
                    BigDecimal point1 = sellingData.customerPointA.add(BigDecimal.ZERO);
                    BigDecimal point2 = sellingData.customerPointB.add(BigDecimal.ZERO);
                    onlinePayOrder.setCustomerPoints(customerClone, BigDecimal.ZERO, point1, BigDecimal.ZERO, point2);
                }
            }
            onlinePayOrder.setTableList(tables);
            onlinePayOrder.setGuiders(guiders);
            onlinePayOrder.setDeliveryType(deliveryType);
            onlinePayOrder.setSpendType(spendType);
            boolean allowPrint = allowCredit;
            // The allowCredit flag both persists the auto-print preference and updates the
            // in-memory setting, but only when the setting differs. This avoids redundant
            // preference writes.
            if (AppSettings.enableCashReceipt != allowPrint) {
                PosPreferences.setAutoPrintOrder(allowPrint);
                AppSettings.enableCashReceipt = allowPrint;
            }
            onlinePayOrder.setFlagNotPrint(allowPrint);
            onlinePayOrder.setPrintCutEnabled(combinePay);

            onlinePayOrder.setAllowOrderPrint(sellingManager.allowOrderPrint);
            onlinePayOrder.setIsVallaDor(sellingManager.sellingRestored);
            onlinePayOrder.setNeedPrint(sellingManager.needPrint);

            String remark = "";
            if (!TextUtils.isEmpty(customRemark)) {
                // When a custom remark is set, the table remark is appended after two spaces.
                // Otherwise the table remark alone is used, and it may be null.
                remark = customRemark + (RamStatic.sellingManager.sellingData.tableRemark == null ? "" : "  " + RamStatic.sellingManager.sellingData.tableRemark);
            } else {
                remark = RamStatic.sellingManager.sellingData.tableRemark;
            }
            if (sellingData.outerCustomer != null) {
                String numStr = null;
                // The outer customer tag uses the mobile when pageSize is 1 and the code when it
                // is 2. For any other value the text "[null]" is appended.
                if (AppSettings.pageSize == 1) {
                    numStr = sellingData.outerCustomer.getMobile();
                } else if (AppSettings.pageSize == 2) {
                    numStr = sellingData.outerCustomer.getCode();
                }
                if (remark != null) {
                    remark += "[" + numStr + "]";
                } else {
                    remark = "[" + numStr + "]";
                }
            }
            remark = CustomerPointPayKt.appendPointPayInfo(remark, payItems);

            // The invoice number from the MiRle source takes precedence over the Taiwan one when
            // both are non-empty. Either source counts only after a successful upload.
            if ((!TextUtils.isEmpty(MiRleInvoiceKt.getNextInvoiceNo()) && MiRleInvoiceKt.isUploadSuccess()) || (!TextUtils.isEmpty(TaiwanInvoiceHelper.getTwInvoiceNo()) && TaiwanInvoiceHelper.isTwInvoiceUploadSuccess())) {
                String invoiceNo = !TextUtils.isEmpty(MiRleInvoiceKt.getNextInvoiceNo()) ? MiRleInvoiceKt.getNextInvoiceNo() : TaiwanInvoiceHelper.getTwInvoiceNo();
                if (TextUtils.isEmpty(remark)) {
                    remark = getString(R.string.invoice_no, invoiceNo);
                } else {
                    remark += "," + getString(R.string.invoice_no, invoiceNo);
                }
            }
            if (!TextUtils.isEmpty(invoiceNoExtra)) {
                if (TextUtils.isEmpty(remark)) {
                    remark = invoiceNoExtra;
                } else {
                    remark += "," + invoiceNoExtra;
                }
            }
            onlinePayOrder.setRemark(remark);
            onlinePayOrder.setSellTicketUid(sellingManager.lastOrderUid);
            if (sellingData.discountResult != null) {
                onlinePayOrder.setTaxFee(sellingData.discountResult.getTaxFee());
                onlinePayOrder.setServiceFeeOrign(sellingData.discountResult.getServiceFee());
                // Rounding from the discount result is copied only when cashierListening is false.
                if (!cashierListening) {
                    onlinePayOrder.setRounding(sellingData.discountResult.getRounding());
                }
            }
            onlinePayOrder.setOffsetAmount(roundingOffset);
            onlinePayOrder.setTaxFeeOrign(taxFeeOrigin);
            onlinePayOrder.setUserTicketTagUids(CheckoutExtras.getTicketTagUids());
            onlinePayOrder.setSurchargeAmount(surchargeAmount);
            onlinePayOrder.setSelectedIndex(selectedIndex2);
            onlinePayOrder.setHasCustomerPay(isPendingSync);
            onlinePayOrder.setPrepaidCardCosts(prepaidCardCosts);
            onlinePayOrder.setChangeSave(overpay);
            onlinePayOrder.setShippingFee(pointAmount);
            onlinePayOrder.setGratuity(cashPayAmount);
            if (!TextUtils.isEmpty(localOrderNo)) {
                onlinePayOrder.setLocalOrderNo(localOrderNo);
            }
            onlinePayOrder.setExternalOrderNo(externalOrderNo);
            onlinePayOrder.setShoppingCardCosts(shoppingCardCosts2);
            onlinePayOrder.setPointExchangeQuantity(CheckoutExtras.getPointExchangeQuantity());

            FjInvoiceHelper.applyFjInvoiceNo(this, onlinePayOrder);
            MyrInvoiceKt.fillTicketMyrInvoice(this, onlinePayOrder);
            AliFacePayHelper.setAliFaceReserve1(this);
            onlinePayOrder.setTicketExtPrintInfo(extraInfo);

            if (RamStatic.printerEnabled) {
                TaiwanInvoiceHelper.applyTwInvoiceToTicket(this, onlinePayOrder);
                MiRleInvoiceKt.fillTicketMiRleInvoice(this, onlinePayOrder);
            }

            if (invoiceDisabled) {
                onlinePayOrder.setCustomerRewardPoint(sellingData.customerRewardPoint);
            }
            if (sellingManager.appointmentFlag) {
                BigDecimal bigDecimal = AppointmentCouponHelper.calculateRewardPoints(RamStatic.sellingManager.sellingData.customer, products);
                onlinePayOrder.setCustomerRewardPoint(bigDecimal);
            }
            if (notNeedRewardPointCb.isChecked()) {
                onlinePayOrder.setNotNeedRewardPoint(1);
            }
            onlinePayOrder.setPrepareCoupons(PrepareCouponHolder.prepareCoupons);
            if (subsidyAmountStatistics != null) {
                List<SubsidyAmount> subsidyAmounts = null;
                // Only the first subsidy statistics entry is used. An empty list throws here. The
                // subsidy amount recorded is changeAmount2.
                CustomerAttachedInfo.SubsidyAmountStatitis.SubsidyAmountStatistics subsidyAmountStatistics2 = subsidyAmountStatistics.subsidyAmountStatitis.get(0);
                SubsidyAmount subsidyAmount = new SubsidyAmount();
                subsidyAmount.setTicketUid(RamStatic.sellingManager.ticketUid);
                subsidyAmount.setSubsidyRuleUid(subsidyAmountStatistics2.subsidyRuleUid);
                subsidyAmount.setSubsidyRuleType(subsidyAmountStatistics2.subsidyRuleType);
                subsidyAmount.setSubsidyRuleUserId(subsidyAmountStatistics2.subsidyRuleUserId);
                subsidyAmount.setSubsidyAmount(changeAmount2);
                subsidyAmount.setSubsidyDateTime(subsidyAmountStatistics.subsidyDateTime);
                subsidyAmounts = new ArrayList<>(1);
                subsidyAmounts.add(subsidyAmount);
                onlinePayOrder.setSubsidyAmounts(subsidyAmounts);
            }
            onlinePayOrder.setTravelCustomer(mutiCodeCustomer);
            if (!TextUtils.isEmpty(customerUidText)) {
                onlinePayOrder.setPackageFee(ProductOrderPackageTable.instance.calcPackageFee(customerUidText));
                onlinePayOrder.setProductOrderPackages(ProductOrderPackageTable.instance.queryByKeywords("orderNo=?", new String[]{customerUidText}));
            }

            onlinePayOrder.setOrderSn(lastPayTag);
            onlinePayOrder.setTicketGroupUid(sellingData.ticketGroupUid);
            // The uids of all hang orders are collected so the saved ticket can reference the
            // pending orders it merges.
            if (ListUtil.isNotEmpty(sellingData.hangOrders)) {
                List<Long> pendingUids = new ArrayList<>();
                for (PendingOrder pendingOrder : sellingData.hangOrders) {
                    pendingUids.add(pendingOrder.getUid());
                }
                onlinePayOrder.setVallaDorTempUids(pendingUids);
            }
        }
        if (isPreOrder) {
            onlinePayOrder.preSaveOrder(resultCallback);
        } else {
            onlinePayOrder.saveOrder();
            notifyCustomerDisplay();
            String appTag = ManagerApp.appTag;
            // The Wanyouhaima app type takes the first branch when its config is present, syncing
            // the ticket before finishing. The other branches are customer-pay or NorbeVan
            // tickets, tickets with no outer-customer limit, and otherwise the outer-customer tag
            // handler.
            if (AppSettings.appType.equals("Wanyouhaima") && AppSettings.wanYouConfig != null) {
                WanYouSyncHelper.syncWanYouTicket(this, onlinePayOrder,
                        products,
                        originalAmount,
                        sdkTicketPayments,
                        CheckoutBalanceKt.getWanYouCustomer(),
                        CheckoutBalanceKt.getWanYouCoupon());
                // cashierListening is cleared before the second ticket is saved, so the second
                // ticket is saved only once per listening cycle.
                if (cashierListening) {
                    cashierListening = false;
                    saveSecondTicket(onlinePayOrder);
                }
                HangReceiptManager.flushPendingHangs();

                // While the fragment is not resumed, finishing is deferred by storing a
                // LoadingEvent with callback code 1 under the waitPay tag instead of finishing
                // now.
                if (!resumed) {
                    pendingBusEvent = new LoadingEvent();
                    pendingBusEvent.setTag(tag + "waitPay");
                    pendingBusEvent.setCallBackCode(1);
                } else {
                    finishSaveTicket();
                }
            } else if (onlinePayOrder.isHasCustomerPay() || isNorbeVan) {
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        // loading dialog
                        loadingDialog = LoadingDialog.newWithTagMessage(tag + "waitPay", getString(R.string.paying));
                        loadingDialog.showInFragment(PayFragment.this);

                        PaymentCallback callback = new PaymentCallback() {

                            @Override
                            public void error(String message) {
                                // On failure the ticket is dropped, so the next payWithCheck or
                                // submitPayment call rebuilds it instead of reusing a failed
                                // order.
                                onlinePayOrder = null;
                                notifyPayFailed();
                            }

                            @Override
                            public void success() {
                                notifyPaySuccess();
                            }
                        };
                        if (onlinePayOrder.isHasCustomerPay()) {
                            onlinePayOrder.commitCustomerTickets(callback);
                        } else {
                            onlinePayOrder.submitTickets(callback, 1, "abcpFacePay");
                            ClientDisplayEvent clientDisplayEvent = new ClientDisplayEvent();
                            clientDisplayEvent.setType(16);
                            clientDisplayEvent.setReverse1(currentPayMethod);
                            // The client display is told about Alipay face pay only when an Alipay
                            // face code is present. Otherwise just the method is sent.
                            if (alipayFaceCode != null) {
                                clientDisplayEvent.setReverse2("AlipayFace");
                            }
                            BusProvider.getInstance().post(clientDisplayEvent);
                        }
                    }
                });
            } else if (!OuterCustomerHelper.hasOuterCustomerLimit()) {
                if (cashierListening) {
                    cashierListening = false;
                    saveSecondTicket(onlinePayOrder);
                }
                HangReceiptManager.flushPendingHangs();

                if (!resumed) {
                    pendingBusEvent = new LoadingEvent();
                    pendingBusEvent.setTag(tag + "waitPay");
                    pendingBusEvent.setCallBackCode(1);
                } else {
                    finishSaveTicket();
                }
            } else {

                OuterCustomerHelper.onTicketTagChanged(this, onlinePayOrder.getTicketUid2(), tag);
            }
            onlinePayCode = null;
            // Products are uploaded only when an EPC reader exists and the ticket still has
            // products. onlinePayOrder can be null here after an asynchronous error.
            if (RamStatic.epcReader != null && onlinePayOrder != null && ListUtil.isNotEmpty(onlinePayOrder.getProducts())) {
                PcHostUploader.Companion.getInstance().uploadProducts(onlinePayOrder.getProducts());
            }
        }
    }

    // 退款订单
    private void refundOnlineScan() {
        AppLogger.getInstance().info("支付扫码在线发起退款:" + onlinePayCode);
        String flag = tag + "onlinePayScanCancel";
        // The loading is shown for 30 and registered under a unique flag, so the cancel result can
        // be matched to this refund.
        showPayLoading(30, flag);
        OnlinePayApi.refundByExternalOrderNo(currentPayMethod2.getCode(), onlinePayCode, onlinePayAmount, flag);
        addHandlerTag(flag);
    }

}
