package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import cn.garravan.valririo.checkout.vo.Paymethod;
import cn.garravan.valririo.checkout.vo.RoundingType;
import cn.garravan.valririo.sync.entity.SyncEmployee;
import cn.garravan.valririo.sync.entity.SyncPaymethodMergeSetting;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.valririo_pos_android_new.activity.comm.HangWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.CodeUtil;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.PointRuleUtil;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import config.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;
import customer.request.CustomerApiKt;
import app.db.EmployeeDao;
import app.db.PaymethodMergeSettingDao;
import app.db.StringPair;
import device.LocalSettings;
import app.settings.OperateLogger;
import display.DataCleaner;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import log.Logger2;
import app.adapter.CustomerNavigator;
import pay.CustomerApi;
import app.jalsazo.KeyValuePair;
import app.adyen.PayEntry;
import app.selling.CheckoutTicket;
import app.selling.SellingData;
import app.selling.SellingManager;
import app.ui.ResourceUtil;

/**
 * 收银页面
 */
public class PayFragment extends BaseFragment {
    private static long lastActionTime;

    List<SdkCustomerPayMethod> payMethods;

    BigDecimal totalAmount;

    BigDecimal prepaidCardAmount;
    BigDecimal prepayAmount;

    BigDecimal changeAmount2;

    BigDecimal surchargeAmount;

    private List<Product> products;

    BigDecimal originalAmount;

    @Nullable PopupWindow popupWindow;

    SdkCustomerPayMethod currentPayMethod;

    protected boolean combined;
    @BindView(R.id.delivery_ll)
    LinearLayout deliveryLl;
    @BindView(R.id.delivery_current_tv)
    TextView deliveryCurrentTv;
    @BindView(R.id.delivery_take_tv)
    TextView deliveryTakeTv;
    @BindView(R.id.delivery_send_tv)
    TextView deliverySendTv;
    @BindView(R.id.combine_pay_cb)
    CheckBox combinePayCb;
    @BindView(R.id.combine_pay_ll)
    LinearLayout combinePayLl;
    @BindView(R.id.surcharge_amount_tv)
    TextView surchargeAmountTv;
    @BindView(R.id.total_amount_v)
    TextView totalAmountV;
    @BindView(R.id.pay_method_rv)
    RecyclerView payMethodRv;
    private boolean discountEditable;
    protected List<CustomerPromotionCoupon> coupons;
    SellingData checkoutData;
    SdkCustomerPayMethod onlinePayMethod;

    private boolean couponChecked;

    PayMethodAdapter payMethodAdapter;
    protected boolean invoiceDisabled;
    private boolean couponChecked2;
    protected boolean couponQueueMode;
    private boolean customerLoaded;

    private int selectedIndex2;

    BigDecimal changeDue;

    protected SdkTicketDeliveryType deliveryType;

    protected boolean autoPayPending;
    private MutiCodeToCustomer mutiCodeCustomer;

    String onlinePayCode;
    String onlinePayAuthCode;
    protected CheckoutTicket onlinePayOrder;

    int lastDiscountMode;

    private PopupWindow moreOperationPopup;

    private boolean isSaveDeferred;

    private boolean combineLocked;
    public ArrayList<PayEntry> payItems;
    public BigDecimal discountAmount;
    private float discountPercent;
    private BigDecimal customerDiscount;
    String alipayFaceCode;
    CustomPopupWindow keyboardView;

    private BigDecimal pointAmount;
    private BigDecimal cardAmount;
    LoadingDialog loadingDialog;

    Handler handler;
    SellingManager cart;

    /**
     * 第三方支付
     */
    List<SdkThirdPartyPayment> thirdPartyPayments;
    CustomerAttachedInfo.SubsidyAmountStatitis subsidyStatistics;
    boolean amountChanged;
    StringPair extraInfo;
    protected BigDecimal cashPayAmount;
    private KeyValuePair onlinePayHandler;
    private boolean autoPayEnabled2;
    private PopPointExMoneyFragment.PointExchangeListener pointExMoneyCallback;
    protected List<SdkGuider> guiders;
    private int lastResultCode;

    private void buildPayMethodList() {
        // Clearing first lets the method run again and rebuild the lists instead of appending
        // duplicates.
        checkoutData.paymethods.clear();

        if (checkoutData.extraPaymethods != null) {
            checkoutData.extraPaymethods.clear();
        }

        // When couponChecked is set, both lists stay cleared and empty after this method.
        boolean checked = couponChecked;
        if (!checked) {
            for (PayEntry payItem : payItems) {
                SdkCustomerPayMethod payMethod = payItem.getPayMethod();
                //微信支付宝混合支付
                if (payMethod.getCode() == -10004) {
                    // With no merge setting stored, this pay item adds nothing to paymethods. It
                    // is silently dropped from the total sent for checkout.
                    SyncPaymethodMergeSetting wxchataliMergePayMethod = PaymethodMergeSettingDao.getInstance().getMergeSetting();
                    if (wxchataliMergePayMethod != null) {
                        // The merged entry becomes two entries, one per configured method code,
                        // and each carries the full item amount.
                        Paymethod paymethod = new Paymethod();
                        paymethod.setCode(wxchataliMergePayMethod.getWxpayMethodCode());
                        paymethod.setAmount(payItem.getMoney());
                        checkoutData.paymethods.add(paymethod);

                        paymethod = new Paymethod();
                        paymethod.setCode(wxchataliMergePayMethod.getAlipayPayMethodCode());
                        paymethod.setAmount(payItem.getMoney());
                        checkoutData.paymethods.add(paymethod);
                    }
                } else {
                    Paymethod paymethod = new Paymethod();
                    paymethod.setCode(payMethod.getCode());
                    paymethod.setAmount(payItem.getMoney());
                    checkoutData.paymethods.add(paymethod);

                }
                // Methods in balanceWipeLimitPayMethods are recorded twice, once in paymethods
                // above and again in extraPaymethods.
                if (!AppSettings.balanceWipeLimitPayMethods.isEmpty() && AppSettings.balanceWipeLimitPayMethods.contains(payMethod.getCode())) {
                    Paymethod paymethod = new Paymethod();
                    paymethod.setCode(payMethod.getCode());
                    paymethod.setAmount(payItem.getMoney());
                    // extraPaymethods is created lazily, so it stays null until some pay item uses
                    // a limited method.
                    if (checkoutData.extraPaymethods == null) {
                        checkoutData.extraPaymethods = new ArrayList<>(2);
                    }
                    checkoutData.extraPaymethods.add(paymethod);
                }
            }

            if (RamStatic.session.appointmentFlag && IndustryChecks.isModeZeroTwoSix() && PayDiscountKt2.isAdvancedPromotionEnabled(this)) {
                if (checkoutData.prepayPayment != null && checkoutData.prepayPayment.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                    Paymethod paymethod = new Paymethod();
                    paymethod.setCode(checkoutData.prepayPayment.getPayMethodCode());
                    paymethod.setAmount(checkoutData.prepayPayment.getAmount());
                    // The prepay payment is inserted at index 0 so it leads the list. It is added
                    // only when its amount is above zero.
                    checkoutData.paymethods.add(0, paymethod);
                }
            }
        }
    }

  private void onWipeZeroJiaoClick(CustomPopupWindow customPopupWindow, View view) {
      RamStatic.session.pointFlag = true;

      // The rounding type must be set before resetPayAmount, since the amount is recalculated from
      // it. The popup is dismissed only after the view updates.
      RamStatic.roundingType = RoundingType.WIPE_ZERO_JIAO;
      PayDiscountKt.resetPayAmount(PayFragment.this);
      PayDiscountKt.updateDiscountView(PayFragment.this, 3);
      customPopupWindow.dismiss();
  }

  private void onWipeZeroYuanClick(CustomPopupWindow customPopupWindow, View view) {
      RamStatic.session.pointFlag = true;

      // Same order as the jiao case: set the rounding, recalculate, refresh, then dismiss.
      RamStatic.roundingType = RoundingType.WIPE_ZERO_YUAN;
      PayDiscountKt.resetPayAmount(PayFragment.this);
      PayDiscountKt.updateDiscountView(PayFragment.this, 3);
      customPopupWindow.dismiss();
  }

    private void checkServiceFee2() {
        // 检查服务费率
        BigDecimal serviceFeeRate = RamStatic.userOption.getServiceFeeRate();
        Logger2.info("chl", "serviceFeeRate >>> " + serviceFeeRate);
        boolean packageProductFlag = PackageProductsKt.syncPackageProducts(this);
        // Work runs when the service fee rate is positive or when syncing package products
        // reported a change. A zero or negative rate with no package change does nothing.
        if (RamStatic.userOption.getServiceFeeRate().compareTo(BigDecimal.ZERO) > 0 || packageProductFlag) {
            // The save is marked as deferred before loading starts, so later steps know the
            // recalculation is still pending.
            isSaveDeferred = true;
            showLoading();
            // The session flags are reset and the negative quantity split is applied before the
            // pay methods are rebuilt and the cart recalculates.
            if (discountEditable) {
                RamStatic.session.clearSellingFlags = true;
                RamStatic.session.mergeFlag = true;
                RamStatic.session.applyNegativeQtySplit();
            }
            buildPayMethodList();

            // deliveryType must be set before this point, since equals is called on it and a null
            // would throw.
            if (deliveryType.equals(SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType())) {
                // Only the current delivery type recalculates right away. Every other type defers
                // the recalculation.
                cart.recalcTask();
            } else {
                cart.recalculateLater();
            }
        }
    }

    private void refreshSurchargeText() {
        surchargeAmountTv.setText("");

        // A positive amount is shown as a surcharge and a negative one under the discount label.
        // Zero hides the view before the lines below are added.
        if (surchargeAmount.compareTo(BigDecimal.ZERO) > 0) {
            String showText = getString(R.string.pay_surcharge_amount, AmountUtils.formatAmount(surchargeAmount));
            surchargeAmountTv.setText(showText);
            surchargeAmountTv.setVisibility(View.VISIBLE);
        } else if (surchargeAmount.compareTo(BigDecimal.ZERO) < 0) {
            String showText = "(" + getString(R.string.discount) + ": " + AmountUtils.formatAmount(surchargeAmount) + ")";
            surchargeAmountTv.setText(showText);
            surchargeAmountTv.setVisibility(View.VISIBLE);
        } else {
            surchargeAmountTv.setVisibility(View.GONE);
        }

        // The prepay line appears only when nothing else is shown. It replaces the hidden empty
        // text rather than adding to it.
        if (cart.appointmentFlag && checkoutData.prepayPayment != null) {
            if (surchargeAmountTv.getVisibility() == View.GONE) {
                surchargeAmountTv.setVisibility(View.VISIBLE);
                surchargeAmountTv.setText(getString(R.string.pay_prepay_amount, DeviceUtil.currencySymbol + AmountUtils.formatAmount(checkoutData.prepayPayment.getAmount())));
            }
        }

        // The prepaid card and subsidy lines are added after whatever text is already there. All
        // three amounts must be non-null here.
        if (prepaidCardAmount.compareTo(BigDecimal.ZERO) > 0) {
            surchargeAmountTv.setVisibility(View.VISIBLE);
            String text = surchargeAmountTv.getText().toString();
            surchargeAmountTv.setText(text + getString(R.string.prepaid_card_amount, DeviceUtil.currencySymbol + AmountUtils.formatAmount(prepaidCardAmount)));
        }

        if (changeAmount2.compareTo(BigDecimal.ZERO) > 0) {
            surchargeAmountTv.setVisibility(View.VISIBLE);
            String text = surchargeAmountTv.getText().toString();
            surchargeAmountTv.setText(text + getString(R.string.customer_subsidy_amount, DeviceUtil.currencySymbol + AmountUtils.formatAmount(changeAmount2)));
        }
    }

    private void dismissKeyboardView() {
        if (keyboardView != null) {
            keyboardView.dismiss();
        }
    }

    private void autoSelectGuider() {
        // 使用收银员关联的营业员，自动选中
        if (IndustryChecks.isFreshWeighing() && ListUtil.isNotEmpty(RamStatic.guiders)) {
            // 当前登录的收银员
            long cashierUid = RamStatic.cashierData.getLoginCashier().getUid();
            List<SyncEmployee> employeeArray = EmployeeDao.getInstance().queryEmployees(
                    "enable=?", new String[]{"1"});

            // 找出关联的营业员
            long guiderUid = findGuiderUidByCashier(employeeArray, cashierUid);

            // 自动选中营业员
            SdkGuider autoSelectGuider = null;
            for (SdkGuider g : RamStatic.guiders) {
                if (guiderUid == g.getUid()) {
                    autoSelectGuider = g;
                    break;
                }
            }

            if (autoSelectGuider != null) {
                // The selection is replaced by a new list holding just the matched guider.
                guiders = new ArrayList<>();
                guiders.add(autoSelectGuider);
                showGuiders();
                return;
            }
        }

        showGuiderSelector();
    }

    private void refreshTotalAmountText() {
        if (!couponQueueMode) {
            if (BigDecimal.ZERO.compareTo(cashPayAmount) < 0) {
                SpannableString spannable = new SpannableString(getString(R.string.amount_and_tip, DeviceUtil.currencySymbol + AmountUtils.formatAmount(cashPayAmount)));
                // Characters 0 to 9 of the formatted text are grey and the rest take the highlight
                // colour, so the split assumes a prefix exactly 9 characters long. If the
                // translated string changes that length the colours split in the wrong place, and
                // a string shorter than 9 characters makes setSpan throw.
                spannable.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.gray02)), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.privilege_card_active_color)), 9, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                totalAmountV.setText(spannable);
            } else {
                totalAmountV.setText(getString(R.string.takeout_order_receivable_amount));
            }
        }
    }

    private void disableCombinePay() {
        // combineLocked marks the lock. The list, the adapter items and the checkbox row are all
        // disabled so combined payment cannot change afterwards.
        combineLocked = true;
        payMethodRv.setEnabled(false);
        payMethodAdapter.setAllEnabled(false);
        combinePayLl.setEnabled(false);
        combinePayLl.setClickable(false);
        combinePayCb.setEnabled(false);
        combinePayCb.setClickable(false);
    }

    private void updateDeliveryVisibility() {
        // In retail mode, when customer state is being cleared, the delivery row is hidden
        // whatever bill mode says.
        if (IndustryChecks.isRetailMode() && RamStatic.session.clearCustomerState) {
            deliveryLl.setVisibility(View.GONE);
        } else {
            deliveryLl.setVisibility(AppSettings.enableBillMode && !invoiceDisabled ? View.VISIBLE : View.GONE);
        }

        deliveryCurrentTv.setVisibility(AppSettings.enableOpenStock ? View.VISIBLE : View.GONE);
        deliveryTakeTv.setVisibility(AppSettings.enableBigPrice ? View.VISIBLE : View.GONE);
        deliverySendTv.setVisibility(AppSettings.enableTableOrder ? View.VISIBLE : View.GONE);

        // In bill mode the first visible option is clicked, checking current, then take, then
        // send, so a delivery type is always preselected. Outside bill mode nothing is clicked.
        if (AppSettings.enableBillMode) {
            if (AppSettings.enableOpenStock) {
                deliveryCurrentTv.performClick();
            } else if (AppSettings.enableBigPrice) {
                deliveryTakeTv.performClick();
            } else if (AppSettings.enableTableOrder) {
                deliverySendTv.performClick();
            }
        }
    }

    private BigDecimal getPayableAmount() {
        // Adding zero gives a value equal to totalAmount. Code 13 in coupon queue mode pays
        // prepayAmount instead.
        BigDecimal cashPayment = totalAmount.add(BigDecimal.ZERO);
        if (couponQueueMode && RamStatic.session.addCustomerCoupon == 13) {
            cashPayment = prepayAmount;
        }

        return cashPayment;
    }

    public static PayFragment newInstance() {
        // 已经打开了一个收银页面
        if (lastActionTime != 0) {
            reportDuplicatePayPage();
            return null;
        }

        PayFragment payFragment = new PayFragment();

        return payFragment;
    }


    public static PayFragment newTakeoutInstance(String webOrderNo, String sourceRemark, SdkTicketDeliveryType webDeliveryType, String webReservationTime, BigDecimal shippingFee, String webIntoStoreTime, String webOrderDaySeq) {
        // 已经打开了一个收银页面
        if (lastActionTime != 0) {
            reportDuplicatePayPage();
            return null;
        }

        PayFragment payFragment = new PayFragment();
        Bundle args = new Bundle();
        args.putBoolean("isFromTakeout", true);
        args.putString("webOrderNo", webOrderNo);
        args.putString("sourceRemark", sourceRemark);
        args.putSerializable("webDeliveryType", webDeliveryType);
        args.putString("webReservationTime", webReservationTime);
        args.putSerializable("shippingFee", shippingFee);
        // The store time argument is saved under the key "webInStoreTime", which differs from the
        // parameter name. Readers must use this exact key.
        args.putSerializable("webInStoreTime", webIntoStoreTime);
        args.putString("daySeq", webOrderDaySeq);
        payFragment.setArguments(args);
        return payFragment;
    }

    private void updateCustomerDisplay(BigDecimal s4, BigDecimal s3, BigDecimal s2, String backFlag) {
        // The display is cleared first so values from the previous screen do not stay.
        DataCleaner.sendCommand("cls", null, null);

        boolean isOldLcdType = false;
        // Only the posin app type reads the display property. A missing property defaults to
        // "lcd", so it counts as the old LCD type.
        if (AppSettings.appType.startsWith("posin")) {
            String prop = ClickGuard.getSystemProperty("ro.customerdisplay.type", "lcd");
            isOldLcdType = prop.equals("lcd");
        }

        // backFlag描述的是哪个在展示
        if ("s4".equals(backFlag)) {
            if (isOldLcdType) {
                DataCleaner.sendCommand("light", null, "s3");
                DataCleaner.sendCommand("num", AmountUtils.formatAmount(s3), null);

                DataCleaner.sendCommand("light", null, "s2");
                DataCleaner.sendCommand("num", AmountUtils.formatAmount(s2), null);
            }

            DataCleaner.sendCommand("light", null, "s4");
            DataCleaner.sendCommand("num", AmountUtils.formatAmount(s4), null);
        } else if ("s3".equals(backFlag)) {
            if (isOldLcdType) {
                DataCleaner.sendCommand("light", null, "s4");
                DataCleaner.sendCommand("num", AmountUtils.formatAmount(s4), null);

                DataCleaner.sendCommand("light", null, "s2");
                DataCleaner.sendCommand("num", AmountUtils.formatAmount(s2), null);
            }

            DataCleaner.sendCommand("light", null, "s3");
            DataCleaner.sendCommand("num", AmountUtils.formatAmount(s3), null);
        } else {
            if (isOldLcdType) {
                DataCleaner.sendCommand("light", null, "s4");
                DataCleaner.sendCommand("num", AmountUtils.formatAmount(s4), null);

                DataCleaner.sendCommand("light", null, "s3");
                DataCleaner.sendCommand("num", AmountUtils.formatAmount(s3), null);
            }

            DataCleaner.sendCommand("light", null, "s2");
            DataCleaner.sendCommand("num", AmountUtils.formatAmount(s2), null);
        }
        // The totals are sent after the per-slot values, whichever slot is highlighted.
        DataCleaner.sendTotals(s3, s4);
    }


    public static PayFragment newDepositInstance(boolean isRecharge) {
        // 已经打开了一个收银页面
        if (lastActionTime != 0) {
            reportDuplicatePayPage();
            return null;
        }

        PayFragment payFragment = new PayFragment();
        Bundle args = new Bundle();
        args.putBoolean("receiveTheDeposit", isRecharge);
        payFragment.setArguments(args);
        return payFragment;
    }

    /**
     * Synchronized so that concurrent releases cannot both clear the same online order.
     * initTicketUid runs only when an online order existed, and clearBill affects only that
     * order's ticket.
     */
    private synchronized void releasePayState(boolean clearBill) {
        if (onlinePayOrder != null) {
            if (clearBill) {
                onlinePayOrder.clearCurrentTicket();
            }
            initTicketUid();
            onlinePayOrder = null;
        }

        // The face pay result and the Abcp payment are reset even when no online order was
        // pending.
        updateWxFacePayResult(false);
        AbcpPayKt.resetAbcpPayment(this);
    }

    public static PayFragment newAppointmentInstance(boolean isRecharge, boolean needDeposit, BigDecimal prepayAmount, long prepayPaymentUid) {
        // 已经打开了一个收银页面
        if (lastActionTime != 0) {
            reportDuplicatePayPage();
            return null;
        }

        PayFragment payFragment = new PayFragment();
        Bundle args = new Bundle();
        args.putBoolean("receiveTheDeposit", isRecharge);
        args.putSerializable("prepayAmount", prepayAmount);
        args.putLong("appointmentUid", prepayPaymentUid);
        // needDeposit is stored under "needFullPay". The uid is stored under "appointmentUid".
        args.putBoolean("needFullPay", needDeposit);

        payFragment.setArguments(args);
        return payFragment;
    }

    private static void reportDuplicatePayPage() {
        ManagerApp.getInstance().showToast("已经打开一个收银页面");
        OperateLogger.logWarning("同时打开了两个付款界面，时间=" + lastActionTime);
    }

    public static PayFragment newCustomPayInstance(boolean isRecharge, boolean needDeposit, ArrayList<SdkCustomerPayMethod> customPayMethods, String statName, boolean needFullPay) {
        // 已经打开了一个收银页面
        if (lastActionTime != 0) {
            reportDuplicatePayPage();
            return null;
        }

        PayFragment payFragment = new PayFragment();
        Bundle args = new Bundle();
        args.putBoolean("receiveTheDeposit", isRecharge);
        // needDeposit is stored as "hidePromotionEntrance", while needFullPay has its own key.
        args.putBoolean("hidePromotionEntrance", needDeposit);
        args.putSerializable("customPayMethods", customPayMethods);
        args.putString("backTvName", statName);
        args.putBoolean("needFullPay", needFullPay);

        payFragment.setArguments(args);
        return payFragment;
    }

    private boolean isDiningAllowed() {
        // Outside coupon queue mode this is always true. Inside it, this is true only when
        // addCustomerCoupon is 13.
        boolean diningAllowed = !couponQueueMode ||
                RamStatic.session.addCustomerCoupon == 13;
        return diningAllowed;
    }

    private long findGuiderUidByCashier(List<SyncEmployee> employeeArray, long cashierUid) {
        for (SyncEmployee employee : employeeArray) {
            // The first enabled employee bound to this cashier with a guider uid wins. Employees
            // whose cashier uid is null are skipped.
            if (employee.getCashierUid() != null && employee.getCashierUid() == cashierUid && employee.getGuiderUid() != null) {
                //找到绑定了营业员的员工
                return employee.getGuiderUid();
            }
        }
        return -1;
    }


    private void checkPointExchange() {
        // With exchange type 3 and a point exchange product in the sale, a warning is shown first
        // and the exchange dialog opens only from onResult. Cancelling or confirming does nothing.
        if (RamStatic.customerPointRule != null && RamStatic.customerPointRule.getPointExchangeType() == 3) {
            autoPayEnabled2 = PointRuleUtil.hasPointExchangeProduct(checkoutData.sellProducts);
            if (autoPayEnabled2) {
                WarningDialogFragment warningDialogFragment = WarningDialogFragment.withMessageRes(R.string.point_ex_money_warn);
                warningDialogFragment.setOkText(getString(R.string.customer_point_exchange_product_discount));
                warningDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onConfirmed() {

                    }

                    @Override
                    public void onResult(@Nullable Intent data) {
                        // The flag passed here is whatever was set when the warning was shown.
                        showPointExMoneyDialog(discountPercent, discountAmount, pointAmount, cardAmount, autoPayEnabled2, pointExMoneyCallback);
                    }
                });
                warningDialogFragment.showInFragment(this);
            } else {
                showPointExMoneyDialog(discountPercent, discountAmount, pointAmount, cardAmount, false, pointExMoneyCallback);
            }
        } else {
            showPointExMoneyDialog(discountPercent, discountAmount, pointAmount, cardAmount, false, pointExMoneyCallback);
        }
    }

    private void showHangWarning() {
        HangWarningDialogFragment warningDialogFragment = HangWarningDialogFragment.withMessageRes(R.string.customer_setting_desc);
        warningDialogFragment.setCheckboxText(getString(R.string.no_longer_prompt));
        warningDialogFragment.setCancelText(getString(R.string.use_other_pay));
        warningDialogFragment.setOkText(getString(R.string.set_now));
        warningDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancelled() {
                // Index 1 is the second pay method. It is selected only when at least two methods
                // exist.
                if (payMethods.size() > 1) {
                    selectPayMethod(1);
                }
            }

            @Override
            public void onConfirmed() {
                // Confirming also saves the choice not to show this prompt again, then moves to
                // the second method.
                LocalSettings.setShowCustomerSet(false);
                if (payMethods.size() > 1) {
                    selectPayMethod(1);
                }
            }

            @Override
            public void onResult(Intent data) {
                CustomerNavigator.showCustomerLogin((BaseActivity) getActivity());
            }
        });
        warningDialogFragment.setSelectListener(new HangWarningDialogFragment.HangSelectListener() {
            @Override
            public void onSelected() {
                if (payMethods.size() > 1) {
                    selectPayMethod(1);
                }
            }
        });

        warningDialogFragment.showInFragment(this);
    }

    private void startPayProcess() {
        // For code -1121 the ';' and '?' characters are stripped before the code is normalized.
        // onlinePayAuthCode must be non-null here.
        if (currentPayMethod.getCode() == -1121) {
            onlinePayAuthCode = onlinePayAuthCode.replace(";", "").replace("?", "");
            onlinePayAuthCode = CodeUtil.normalize(onlinePayAuthCode);
        }
        boolean memberPay = false;
        if (AppSettings.enableSearchMember || AppSettings.enableFastCashier) {
            // Code 13 is swapped for the matching entry from payMethodsAll, and currentPayMethod
            // and onlinePayMethod both point to it. If no entry matches, memberPay stays false.
            if (currentPayMethod.getCode() == 13) {
                for (SdkCustomerPayMethod payMethod : RamStatic.payMethodsAll) {
                    if (payMethod.getCode() == 13) {
                        currentPayMethod = payMethod;
                        this.onlinePayMethod = payMethod;
                        memberPay = true;
                        break;
                    }
                }
            }
        }

        // 非组合支付时，先尝试用付款码识别会员
        if (!combinePayCb.isChecked() && RamStatic.session.addSellingProductByPrice.currentMode == null) {
            if (AppSettings.enableAuthMutiCode && CustomerApiKt.isAllowAuthMutiCode(currentPayMethod.getCode())) {
                showLoading();
                CustomerApiKt.queryMutiCodeToCustomer(currentPayMethod.getCode(), onlinePayAuthCode,
                        (mutiCodeToCustomer, errMsg) -> handleMutiCodeCustomer(mutiCodeToCustomer, errMsg));
                // Returning here skips the post below, so the lookup callbacks are responsible for
                // continuing.
                return;
            }
            if (memberPay) {
                showLoading();
                String requestName = tag + "tag_auth_code_to_customer";
                CustomerApi.authCodeToCustomer(onlinePayAuthCode, 13, requestName)
                        .onSuccess(data -> onShoppingCardsLoaded(data))
                        .onError(error -> onRequestError(error));
                return;
            }
        }

        // Posted so it runs after the current message, on the handler's thread.
        handler.post(() -> handlePayError());
    }


}
