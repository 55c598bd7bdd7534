package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;

import butterknife.BindView;

import cn.garravan.valririo.checkout.discount.DiscountAnalysor;
import cn.garravan.valririo.checkout.vo.DiscountAnalysis;
import cn.garravan.valririo.checkout.vo.RoundingType;
import cn.garravan.valririo.sync.entity.SyncInvoiceUserSetting;
import cn.garravan.valririo.sync.entity.SyncUserConfig;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderExtend;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.TicketDiscountDetailDto;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketPayment;

import app.callback.ResultCallback;
import app.config.AppSettings;
import app.config.RamStatic;
import app.adapter.CustomerNavigator;
import app.db.InvoiceUserSettingTable;
import app.db.UserConfigDao;
import app.log.AppLogger;
import logging.Logger2;
import app.order2.PendingOrderCheckoutHelper;
import app.order2.PendingOrderMapperImpl;
import app.order2.ReceiptPrinter;
import app.adyen.PayEntry;
import app.checkout.discount.PendingOrderMerger;
import app.settings.HangReceiptManager;
import app.sale.SaleGuiderUtil;
import app.selling.CheckoutTicket;
import app.selling.CouponHelper;
import app.selling.SellingData;
import app.selling.SellingManager;
import app.ui.ResourceUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.functions.Function4;

public class PayFragment extends BaseFragment {
    protected List<CustomerPromotionCoupon> coupons;

    LinearLayout payContainer;

    String currentPayMethod;

    private boolean allowCredit;
    private boolean combinePay;
    private boolean autoPayEnabled2;
    private boolean customPayment;
    protected boolean hasTicketRule;
    protected boolean isAutoPrint;

    //销售员集合
    protected List<SdkGuider> guiders;

    private String customerNumber;

    protected boolean autoSubmit;

    private boolean hasFeature;
    protected boolean couponQueueMode;

    public boolean autoPay;

    boolean isCouponsLoaded;

    private boolean couponApplied;
    boolean isAutoPrinted;

    boolean combined;

    CustomPopupWindow keyboardView;

    protected boolean autoPayPending;

    protected CheckoutTicket onlinePayOrder;

    protected boolean invoiceDisabled;

    String currentPayMethodCardNo;
    BigDecimal changeAmount2;
    BigDecimal discountAmount3;
    BigDecimal currentAmount = discountAmount3 = BigDecimal.ZERO;
    public BigDecimal discountAmount;
    BigDecimal discount;
    BigDecimal subsidyAmount;

    private boolean couponChecked;
    private BigDecimal couponFee;
    CustomerAttachedInfo.SubsidyAmountStatitis subsidyAmountStatistics;
    private BigDecimal roundingAmount;

    SellingData checkoutData;
    protected BigDecimal baseAmount;

    private boolean invoiceRequired;

    public ArrayList<PayEntry> payItems;
    protected BigDecimal cashPayAmount;

    List<SdkCustomerPayMethod> payMethods;

    protected List<Product> productList;

    public int payStep;
    int lastDiscountMode;
    int discountModeA;
    int discountModeB;
    boolean amountChanged;
    boolean isLoading;

    LoadingDialog loadingDialog;

    private BigDecimal cashTmpAmount;
    RoundingType roundingType;


    @BindView(R.id.combine_pay_cb)
    CheckBox combinePayCb;
    @BindView(R.id.more_operation_tv)
    TextView moreOperationTv;

    @BindView(R.id.discount_ll)
    LinearLayout discountLl;
    @BindView(R.id.discount_coupon_ll)
    LinearLayout discountCouponLl;
    @BindView(R.id.coupon_amount_operate_ll)
    LinearLayout couponAmountOperateLl;
    @BindView(R.id.coupon_tv)
    TextView couponEt;
    @BindView(R.id.start_number_tv)
    TextView startNumberTv;
    @BindView(R.id.tip_btn)
    Button tipBtn;
    @BindView(R.id.print_ll)
    LinearLayout printLl;
    @BindView(R.id.pre_ticket_print_tv)
    TextView preTicketPrintTv;
    @BindView(R.id.print_tv)
    TextView printTv;


    /**
     * Checks out a table order. It assumes checkoutData.tables and, with printer type 2,
     * checkoutData.pendingOrders each have at least one entry. Index 0 is the main table and
     * order.
     */
    private void submitTableOrder() {
        SdkRestaurantTable table = checkoutData.tables.get(0);
        checkoutData.cashAmount = cashPayAmount;
        List<TicketDiscountDetailDto> ticketDiscountDetailDtoList = null;
        // Printer type 2 builds a PendingOrderExtend and prints a pre-order with a discount
        // breakdown. Other types print through HangReceiptManager with a single guider.
        if (AppSettings.printerType == 2) {
            PendingOrderExtend pendingOrderExtend = new PendingOrderExtend();
            PendingOrder pendingOrder = checkoutData.pendingOrders.get(0);
            pendingOrder.setTotalAmount(checkoutData.totalAmount);
            // The unpaid amount is set to the full total, so no partial payment is carried onto
            // the pending order here.
            pendingOrder.setUnpaidAmount(checkoutData.totalAmount);
            pendingOrder.setManualDiscount(checkoutData.manualDiscount);
            pendingOrder.setPeopleCount(checkoutData.peopleCount);

            if (checkoutData.depositPayment != null) {
                pendingOrder.setDeposit(checkoutData.depositPayment.getAmount());
            }
            if (ListUtil.isNotEmpty(guiders)) {
                ArrayList<SdkSaleGuider> sdkSaleGuiderList = SaleGuiderUtil.buildSaleGuidersWithoutCommission(guiders);
                pendingOrder.setGuiders(JsonUtil.getGson().toJson(sdkSaleGuiderList));
            } else {
                pendingOrder.setGuiders(null);
            }

            pendingOrderExtend.setOrder(pendingOrder);

            List<PendingOrderItem> pendingOrderItems = new ArrayList<>();


            List<Product> products = checkoutData.products;
            PendingOrderMerger.addPendingProducts(products);
            PendingOrderMapperImpl pendingOrderMapper = new PendingOrderMapperImpl();
            for (Product product : products) {
                // Each item gets a fresh long id and the current time of day, so items from a
                // merged order don't reuse old ids.
                PendingOrderItem pendingOrderItem = pendingOrderMapper.createPendingOrderItem(
                        product, pendingOrder.getUid(), pendingOrder.getCashierUid(),
                        AmountUtils.generateLongId(),
                        false, DateUtil.getCurrentTimeOfDay(),
                        null
                );
                pendingOrderItems.add(pendingOrderItem);
            }

            pendingOrderExtend.setOrderItems(pendingOrderItems);

            // The discount detail list stays null when there is no discount context or the
            // analysis is empty, and the pre-order prints without a breakdown.
            if (checkoutData != null && checkoutData.discountResult != null && checkoutData.discountResult.getDiscountContext() != null) {
                List<DiscountAnalysis> discountAnalysisList = new DiscountAnalysor(checkoutData.discountResult.getDiscountContext(), checkoutData.discountResult).analyze();
                if (ListUtil.isNotEmpty(discountAnalysisList)) {
                    ticketDiscountDetailDtoList = TicketDiscountDetailDto.discountAnalysisConvert(discountAnalysisList);
                }
            }

            ReceiptPrinter.printPreOrder(pendingOrderExtend, checkoutData.totalAmount, ticketDiscountDetailDtoList,
                    checkoutData.tables, table.getTableStatus().getLianTaiConfig());
        } else {
            List<Product> products = checkoutData.products;
            PendingOrderMerger.addPendingProducts(products);
            if (ListUtil.isNotEmpty(guiders)) {
                // Only the first guider is kept on this path. The type-2 path serialises all of
                // them as JSON.
                checkoutData.guider = guiders.get(0);
            } else {
                checkoutData.guider = null;
            }
            HangReceiptManager.printOrderWithLianTai(checkoutData);
        }

        PendingOrderCheckoutHelper pendingOrderCheckoutHelper = new PendingOrderCheckoutHelper();
        pendingOrderCheckoutHelper.postTableCheckout(tag, table.getTableStatus(), checkoutData);

        // Merged (multi-table) checkouts reserve every table with its status. A single table just
        // syncs its own status.
        if (checkoutData.tables.size() > 1) {
            List<TableStatus> tableStatuses = new ArrayList<>();
            for (SdkRestaurantTable sdkRestaurantTable : checkoutData.tables) {
                tableStatuses.add(sdkRestaurantTable.getTableStatus());
            }

            pendingOrderCheckoutHelper.reserveTables(tag, checkoutData.tables, tableStatuses);
        } else {
            pendingOrderCheckoutHelper.syncTableData(tag, table.getTableStatus());
        }
    }

    /**
     * The popup's receipt checkbox starts from allowCredit and the invoice-barcode checkbox from
     * combinePay. Each change goes through onCombinePayChanged.
     */
    private void showMoreOperationPopup() {
        CustomPopupWindow customPopupWindow = new CustomPopupWindow();
        View view = getLayoutInflater().inflate(R.layout.layout_more_operation, null);
        CheckBox print_receipt_cb = (CheckBox) view.findViewById(R.id.print_receipt_cb);
        CheckBox print_invoice_barcode_cb = (CheckBox) view.findViewById(R.id.print_invoice_barcode_cb);
        print_receipt_cb.setChecked(allowCredit);
        print_receipt_cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onCombinePayChanged(print_invoice_barcode_cb, buttonView, isChecked);
        });
        print_invoice_barcode_cb.setChecked(combinePay);
        print_invoice_barcode_cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onCombinePayChanged(buttonView, isChecked);
        });
        int width = ResourceUtil.dpToPx(260);
        customPopupWindow.setContentView(view);
        customPopupWindow.setWidth(width);
        customPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        customPopupWindow.setBackgroundDrawable(new ColorDrawable(ResourceUtil.getColor(android.R.color.transparent)));
        customPopupWindow.setOutsideTouchable(true);
        // A negative x offset lines up the popup's right edge with the right edge of the button.
        // Example: a 100px button and a 260dp popup give an offset of 100 minus 260dp in px.
        int xoff = moreOperationTv.getWidth() - width;
        customPopupWindow.showAsDropDown(moreOperationTv, xoff, 0);
    }

    /**
     * Returns zero for an empty list. It assumes payItems is non-null and that each entry's money
     * is non-null.
     */
    private BigDecimal sumPaymentItems() {
        BigDecimal sum = BigDecimal.ZERO;
        for (PayEntry payEntry : payItems) {
            sum = sum.add(payEntry.getMoney());
        }
        return sum;
    }

    private boolean checkCombinePayAuth() {
        // The return value comes from the balance check. Confirming either sets the recharge flag
        // when credit is enabled or finishes the payment.
        return CheckoutBalanceKt.checkBalanceSufficient(this, null, new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirmed() {
                if (CheckoutBalanceKt.isCreditEnabled()) {
                    CheckoutBalanceKt.setRechargeFlag(true);
                } else {
                    finishPayment();
                }
            }

            @Override
            public void onResult(Intent data) {
                // A null result opens the customer detail page. A non-null result ticks combine
                // pay through performClick, so its click handler runs, and only if it isn't
                // already ticked.
                if (data == null) {
                    CustomerNavigator.showCustomerDetail((BaseActivity) getActivity(), checkoutData.customer);
                } else {
                    if (combinePayCb != null) {
                        if (!combinePayCb.isChecked()) {
                            combinePayCb.performClick();
                        }
                    }
                }
            }

            @Override
            public void onCancelled() {

            }
        });
    }

    /**
     * 计算会员补贴金额
     */
    private BigDecimal calcSubsidyAmount() {
        // The subsidy is capped at the remaining subsidy of the first statistics entry. Example:
        // discount 30 with 20 remaining gives 20, and discount 15 gives 15. With no statistics,
        // the previous subsidyAmount is returned unchanged.
        if (subsidyAmountStatistics != null) {
            BigDecimal remainsSubsidyAmount = subsidyAmountStatistics.subsidyAmountStatitis.get(0).remainsSubsidyAmount;
            if (discountAmount.compareTo(remainsSubsidyAmount) >= 0) {
                subsidyAmount = remainsSubsidyAmount;
            } else {
                subsidyAmount = discountAmount;
            }

            isCouponsLoaded = true;
        }

        return subsidyAmount;
    }

    private void postLoadingEvent(LoadingEvent loadingEvent) {
        // While the fragment isn't resumed, the event is stored and only the latest one is kept,
        // so it is not lost while the bus can't deliver it.
        if (resumed) {
            BusProvider.getInstance().post(loadingEvent);
        } else {
            pendingBusEvent = loadingEvent;
        }
    }

    // 打印相关选项
    private void initPrintOptions() {
        // Coupon queue mode leaves the print options exactly as they are.
        if (couponQueueMode) {
            return;
        }

        boolean hidePrintView = false;

        // With invoices disabled, combinePay is forced on and the print row stays visible.
        if (invoiceDisabled) {
            combinePay = true;
        } else {
            ArrayList<SyncInvoiceUserSetting> syncInvoiceUserSettings = InvoiceUserSettingTable.getInstance().queryUserSettings(null, null);
            if (ListUtil.isNotEmpty(syncInvoiceUserSettings)) {
                SyncInvoiceUserSetting syncInvoiceUserSetting = syncInvoiceUserSettings.get(0);
                Integer invoiceEnableNum = syncInvoiceUserSetting.getInvoiceEnable();
                Integer placeOrderPrintType = syncInvoiceUserSetting.getPlaceOrderPrintType();

                // Only the first invoice setting row counts. A null enable flag counts as
                // disabled.
                boolean invoiceEnable = invoiceEnableNum != null && invoiceEnableNum == 0x01;
                // The print row is hidden only when invoicing is on and the place-order print type
                // is 1. The more-operation button is then shown in its place.
                hidePrintView = invoiceEnable && placeOrderPrintType != null && placeOrderPrintType == 0x01;
                // combinePay is on when invoicing is on and the print type is null or 0.
                combinePay = invoiceEnable && !(placeOrderPrintType != null && placeOrderPrintType != 0x00);
            }
        }

        if (hidePrintView) {
            printLl.setVisibility(View.GONE);
            moreOperationTv.setVisibility(View.VISIBLE);
        } else {
            printLl.setVisibility(View.VISIBLE);
            moreOperationTv.setVisibility(View.GONE);
        }

        if (IndustryChecks.isXModeSix() && !AppSettings.enableSimpleMode) {
            preTicketPrintTv.setVisibility(View.VISIBLE);
            printTv.setText("打印收银小票");
        }
    }

    private void loadSelfCashiering() {
        // Config type "1098" sets customerTimeout. Non-numeric values are ignored and the previous
        // timeout is kept.
        List<SyncUserConfig> syncUserConfigList = UserConfigDao.getInstance().queryConfigs("configTypeNumber=?", new String[]{"1098"});
        if (ListUtil.isNotEmpty(syncUserConfigList)) {
            SyncUserConfig syncUserConfig = syncUserConfigList.get(0);
            if (StringUtil2.isNumeric(syncUserConfig.getConfigValue())) {
                AppSettings.customerTimeout = Integer.parseInt(syncUserConfig.getConfigValue());
            }
        }
        AppLogger.getLogger().debug("isSelfCashiering = " + AppSettings.customerTimeout);
    }

    /**
     * Clears every applied coupon, then posts a type-3 sale event and resubmits the checkout so
     * the totals are worked out again without coupons.
     */
    private void resetCoupon() {
        Logger2.info("resetCoupon");
        couponApplied = false;
        if (autoSubmit) {
            autoSubmit = false;
        }

        CheckoutPaymentKt.setCouponsChecked(false);
        // A pending auto-pay is flagged so the checkout that runs after the reset can pay
        // automatically again.
        autoPayPending = true;
        couponEt.setText("");
        coupons = new ArrayList<>();

        checkoutData.couponList = null;
        checkoutData.couponDiscount = null;
        checkoutData.couponTotal = BigDecimal.ZERO;

        SaleEvent saleEvent = new SaleEvent();
        saleEvent.setType(3);
        BusProvider.getInstance().post(saleEvent);

        submitCheckout();
    }

    /**
     * Opens the discount or amount input. Type 3 is shown as type 2. The starting value is the
     * current discount, or 0 / 100 depending on the decimal mode when none is set.
     */
    private void showDiscountInput(int type) {
        String discount = null;
        if (discountLl.getVisibility() == View.VISIBLE) {
            // With either discount mode at 1 or 2, this.discount is shown. Otherwise the manual
            // discount from the checkout data is used.
            if (discountModeA == 1 || discountModeA == 2) {
                discount = this.discount.toPlainString();
            } else if (discountModeB == 1 || discountModeB == 2) {
                discount = this.discount.toPlainString();
            } else {
                discount = checkoutData.manualDiscount.toPlainString();

            }
        }
        if (StringUtil2.isBlank(discount)) {
            if (ClickGuard.isNoDecimalMode()) {
                discount = "0";
            } else {
                discount = "100";
            }
        }

        lastDiscountMode = payStep;

        // The double-selling total is passed only when a discount plan exists, and is null
        // otherwise.
        BigDecimal doubleSellingTotalAmount = checkoutData.discountPlan != null ? checkoutData.totalAmount : null;
        PopCheckoutDiscountInput withLimit = new PopCheckoutDiscountInput(type == 3 ? 2 : type,
                baseAmount.add(cashPayAmount), AmountUtils.parseDecimalOrZero(discount), doubleSellingTotalAmount, currentAmount, discountAmount3);
        withLimit.setDiscountCallback(new Function4<Integer, Integer, String, String, Boolean>() {
            @Override
            public Boolean invoke(Integer complete, Integer type, @Nullable String input, @Nullable String passwordCardNo) {
                // complete == 1 means the value was confirmed and the view is refreshed. Otherwise
                // the input is applied as a live preview (last argument false) and the current
                // rounding type is taken again.
                if (complete == 1) {
                    if (type == 3) {
                        PayDiscountKt.resetPayAmount(PayFragment.this);
                        PayDiscountKt.updateDiscountView(PayFragment.this, type);
                    } else {
                        if (type == 0) {
                            boolean success = PayDiscountKt.afterDiscountInput2(PayFragment.this, type, input, passwordCardNo, true);
                            PayDiscountKt.updateDiscountView(PayFragment.this, type);
                            return success;

                        } else if (type == 1 || type == 2) {
                            boolean success = PayDiscountKt.afterAmountInput2(PayFragment.this, type, input, passwordCardNo, true);
                            PayDiscountKt.updateDiscountView(PayFragment.this, type);
                            return success;

                        } else if (type == 4) {
                            PayDiscountKt.applyFreeOrderOrDiscount(PayFragment.this, type);
                        }
                    }
                } else {
                    roundingType = RamStatic.roundingType;
                    if (type == 0) {
                        PayDiscountKt.afterDiscountInput2(PayFragment.this, type, input, passwordCardNo, false);
                    } else if (type == 1 || type == 2) {
                        PayDiscountKt.afterAmountInput2(PayFragment.this, type, input, passwordCardNo, false);
                    }
                }


                // A confirmed type 3 or 4, and every preview, always report success so the dialog
                // can go on.
                return true;
            }
        });

        ((BaseActivity) requireActivity()).show(withLimit);
    }

    private void refreshCouponViews() {
        if (ListUtil.isNotEmpty(coupons)) {
            discountCouponLl.setVisibility(View.GONE);
            couponAmountOperateLl.setVisibility(View.VISIBLE);
            updateCouponText();
        }
    }

    private void checkAuthAndShowDiscount(int discountType) {
        // Without the cashier permission, the discount input opens only after another cashier is
        // verified. Cancelling does nothing.
        if (RamStatic.hasCashierAuth(1356752337446494220L)) {
            showDiscountInput(discountType);
        } else {
            AuthDialogFragment fragment = AuthDialogFragment.newInstance(1356752337446494220L);
            fragment.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onVerified(SdkCashier cashier) {
                    showDiscountInput(discountType);
                }

                @Override
                public void onCancel() {

                }
            });
            fragment.showInFragment(this);
        }
    }


    /**
     * 刷新开始序号
     */
    private void refreshStartNumber() {
        SellingManager sellingManager = RamStatic.session;
        // The start number is hidden when adding products to an existing table sale, or when no
        // store id is set.
        if (sellingManager.addProductToSelling && ListUtil.isNotEmpty(sellingManager.clearSellingFlags.tables)) {
            startNumberTv.setVisibility(View.GONE);
        } else {
            if (StringUtil2.isBlank(AppSettings.storeId)) {
                startNumberTv.setVisibility(View.GONE);
            } else {
                startNumberTv.setText(AppSettings.storeId + "");
                startNumberTv.setVisibility(View.VISIBLE);
            }
        }
    }

    private void startSplitPay() {
        // Guards against a double tap starting two split flows.
        if (ClickGuard.isRepeatClick("goSplitPay")) {
            return;
        }
        // Split payment is refused when the discount result includes a coupon pay method.
        if (CouponHelper.findCouponPayMethod(checkoutData.discountResult) != null) {
            showToastRes(R.string.bill_split_not_support_contain_couponincome);
            return;
        }
        showLoading();
        final ArrayList<SdkTicketPayment> sdkTicketPayments = new ArrayList<>(1);
        buildProductList(sdkTicketPayments);
        // The split-complete text is appended only once; contains() stops a second split from
        // adding it twice.
        if (TextUtils.isEmpty(RamStatic.session.clearSellingFlags.splitMark)) {
            RamStatic.session.clearSellingFlags.splitMark = getString(R.string.bill_split_complete);
        } else {
            if (!RamStatic.session.clearSellingFlags.splitMark.contains(getString(R.string.bill_split_complete))) {
                RamStatic.session.clearSellingFlags.splitMark += getString(R.string.bill_split_complete);
            }
        }
        // The split screen opens only after payWithCheck succeeds, because it needs the serial
        // number of onlinePayOrder.
        payWithCheck(true, sdkTicketPayments, new ResultCallback() {
            @Override
            public void error(String msg) {
                showToast(msg);
                hideLoading();
            }

            @Override
            public void success() {
                hideLoading();
                String sn = onlinePayOrder.getSn2();
                BaseFragment fragment = BillSplitFragment.Companion.newInstance(
                        new ArrayList<>(payMethods),
                        sn,
                        tipBtn.getVisibility() == View.VISIBLE
                );
                fragment.setResultListener(new BaseFragment.ResultListener() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        AppLogger.getLogger().info("BillSplitFragment resultCode = " + resultCode);
                        if (resultCode == Activity.RESULT_OK) {
                            List<SdkTicketPayment> payments = (List<SdkTicketPayment>) data.getSerializableExtra("payments");
                            BigDecimal gratuity = (BigDecimal) data.getSerializableExtra("gratuity");
                            BigDecimal rounding = (BigDecimal) data.getSerializableExtra("rounding");
                            if (ListUtil.isNotEmpty(payments)) {
                                onlinePayOrder.setPayments(payments);
                                onlinePayOrder.getTicket().setSdkTicketpayments(payments);

                                SdkTicket sdkTicket = onlinePayOrder.getTicket().getSdkTicket();
                                for (SdkTicketPayment sdkTicketPayment : payments) {
                                    if (sdkTicketPayment.getPayMethodCode().intValue() == -5012
                                            || sdkTicketPayment.getPayMethodCode().intValue() == -506) {
                                        // Surcharge payments (method codes -5012 and -506) are
                                        // added back into the ticket total and taken out of
                                        // profit, and the last such payment's amount becomes the
                                        // ticket's surcharge amount.
                                        sdkTicket.setTotalAmount(sdkTicket.getTotalAmount().add(sdkTicketPayment.getAmount()));
                                        sdkTicket.setTotalProfit(sdkTicket.getTotalProfit().subtract(sdkTicketPayment.getAmount()));
                                        onlinePayOrder.getTicket().setSurchargeAmount(sdkTicketPayment.getAmount());
                                    }
                                }

                                // Any gratuity already on the ticket is taken back out of the
                                // total first, so the new gratuity below replaces it instead of
                                // being counted twice. Example: old gratuity 2, new 3, total 50
                                // becomes 48, then 51.
                                if (sdkTicket.getGratuity() != null && sdkTicket.getGratuity().compareTo(BigDecimal.ZERO) != 0) {
                                    sdkTicket.setTotalProfit(sdkTicket.getTotalProfit().add(sdkTicket.getGratuity()));
                                    sdkTicket.setTotalAmount(sdkTicket.getTotalAmount().subtract(sdkTicket.getGratuity()));
                                }

                                // The gratuity from the split screen is applied unconditionally,
                                // so it must be non-null whenever the result is OK and payments is
                                // non-empty.
                                sdkTicket.setTotalProfit(sdkTicket.getTotalProfit().subtract(gratuity));
                                sdkTicket.setTotalAmount(sdkTicket.getTotalAmount().add(gratuity));
                                onlinePayOrder.setGratuity(gratuity);

                                // A zero or missing rounding leaves the ticket's existing rounding
                                // and total untouched.
                                if (rounding != null && BigDecimal.ZERO.compareTo(rounding) != 0) {
                                    onlinePayOrder.setRounding(rounding);
                                    // The previous rounding is added back before the new one is
                                    // subtracted, so repeated splits don't pile up rounding.
                                    // Example: total 99.8 with old rounding 0.2 becomes 100, then
                                    // 99.7 with new rounding 0.3.
                                    if (sdkTicket.getRounding() != null) {
                                        sdkTicket.setTotalAmount(sdkTicket.getTotalAmount().add(sdkTicket.getRounding()));
                                    }

                                    sdkTicket.setRounding(rounding);
                                    sdkTicket.setTotalAmount(sdkTicket.getTotalAmount().subtract(rounding));
                                }
                            }

                            CheckoutPaymentKt.preSaveTicket2(PayFragment.this);
                        } else {
                            // On cancel, the split marker text is removed from the session mark so
                            // a later split can append it again, then the pre-ticket uid and pay
                            // state are reset.
                            SellingData sellingData = RamStatic.session.clearSellingFlags;
                            if (sellingData.splitMark != null) {
                                sellingData.splitMark = sellingData.splitMark.replace(getString(R.string.bill_split_complete), "");
                            }
                            initPreTicketUid();
                            restorePayState(true);
                        }
                    }
                });
                ((BaseActivity) getActivity()).show(fragment);
            }
        });
    }

    /**
     * The loading popup is reused. Its content view is detached from any old parent before it is
     * shown again, because a view can have only one parent.
     */
    private void showLoadingPopup(String msg, View view) {
        dismissLoadingPopup();
        if (keyboardView == null) {
            View contentView = View.inflate(getActivity(), R.layout.pop_loading, null);
            TextView load_str = (TextView) contentView.findViewById(R.id.load_str);
            load_str.setText(msg);
            keyboardView = new CustomPopupWindow(contentView, -1, -1);
        } else {
            View contentView = keyboardView.getContentView();
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeAllViews();
            }

            TextView load_str = (TextView) contentView.findViewById(R.id.load_str);
            load_str.setText(msg);
        }

        keyboardView.setBackgroundDrawable(new ColorDrawable());
        keyboardView.showAtLocation(view, Gravity.TOP, 0, 0);
    }
}
