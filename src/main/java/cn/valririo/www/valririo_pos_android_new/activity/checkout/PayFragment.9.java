package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import cn.garravan.valririo.checkout.vo.RoundingType;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO;
import cn.valririo.www.mo.norbeVan.NorbeVanCustomer;
import cn.valririo.www.mo.thirdParty.point.CustomerPoint;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CheckoutKeyboardFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ShoppingCardCost;
import config.AppConfig;
import app.config.RamStatic;
import app.log.AppLogger;
import app.adyen.PayEntry;
import app.adyen.RoundingUtil;
import pos.pointpay.CustomerPointPayKt;
import app.db.StringPair;
import app.selling.CouponHelper;
import app.selling.SellingData;
import app.selling.SellingManager;
import settings.AppSettings;
import app.ui.ResourceUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PayFragment extends BaseFragment {

    LinearLayout payContainer;
    protected String externalOrderNo;
    protected String localOrderNo;
    CheckoutKeyboardFragment keyboardFragment;
    SellingData checkoutData;
    SellingManager cart;

    public BigDecimal realTakeAmount;
    BigDecimal prepaidCardAmount;
    BigDecimal changeAmount2;
    CustomerAttachedInfo.SubsidyAmountStatitis subsidyAmountStatistics;

    PayMethodAdapter payMethodAdapter;
    BigDecimal currentAmount = pendingAmount = BigDecimal.ZERO;
    SdkCustomerPayMethod onlinePayMethod;
    LoadingDialog loadingDialog;
    boolean isPrepayRefund;
    public ArrayList<PayEntry> payItems;
    List<SdkCustomerPayMethod> payMethods;
    Boolean faceVerified;
    SdkTicketPayment currentPayment;
    ArrayList<ShoppingCardCost> shoppingCardCosts2;

    private BigDecimal remainingAmount;
    @BindView(R.id.real_take_et)
    public TextView realTakeEt;
    @BindView(R.id.change_tv)
    TextView changeTv;
    @BindView(R.id.wipe_zero_tv)
    TextView wipeZeroTv;
    @BindView(R.id.discount_switch_btn)
    Button discountSwitchBtn;
    @BindView(R.id.privilege_card_ll)
    LinearLayout privilegeCardLl;
    @BindView(R.id.guider_ll)
    LinearLayout guiderLl;
    @BindView(R.id.alipay_brush_face_iv)
    ImageView alipayBrushFaceIv;
    @BindView(R.id.split_btn)
    Button splitBtn;
    @BindView(R.id.coupon_btn)
    Button couponBtn;
    private BigDecimal couponFee;
    protected NorbeVanCustomer norbeVanCustomer;
    private boolean refreshPending;
    private String customerNumber;
    protected boolean combined;
    private boolean discountEditable;
    protected List<SdkGuider> guiders;
    private boolean autoPayEnabled2;
    private boolean isSaving;
    StringPair extraInfo;
    private int lastResultCode;

    /**
     * Builds the payment list for the ticket from the pay entries, with extra rows for
     * appointment, prepaid card, subsidy and the current payment. Entries that are null are
     * skipped. Each extra row is added only when its field is set.
     */
    protected List<SdkTicketPayment> buildPayments(SdkTicketPayment extraPayment) {
        // The value shown in changeTv is taken as the allowance to take off the code 1 entry. Text
        // that does not parse counts as zero.
        BigDecimal totalAllowance = AmountUtils.parseDecimalOrZero(changeTv.getText().toString());
        List<SdkTicketPayment> payments = new ArrayList<SdkTicketPayment>(2);

        // When the cart is in appointment mode, its appointment payment always comes first in the
        // list.
        if (cart.appointmentFlag && cart.sellingData.appointmentPayment != null) {
            payments.add(cart.sellingData.appointmentPayment);
        }

        for (int i = 0; i < payItems.size(); i++) {
            if (payItems.get(i) != null) {
                SdkCustomerPayMethod payMethod = payItems.get(i).getPayMethod();
                int code = payMethod.getCode();

                // A placeholder online pay entry is replaced by the actual online pay method
                if ((code == -10004 || code == 99) && onlinePayMethod != null) {
                    payMethod = onlinePayMethod;
                    payItems.get(i).setPayMethod(payMethod);
                    onlinePayMethod = null;
                }

                // For an excluded code, the supplied extraPayment takes the place of the built
                // row, so that entry's amount and order numbers are not used.
                if (extraPayment != null && RamStatic.excludedCodes.contains(payMethod.getCode())) {
                    payments.add(extraPayment);
                    continue;
                }

                SdkTicketPayment payment = new SdkTicketPayment();
                payment.setPayMethod(payMethod.getApiName());
                AppLogger.getInstance().log(tag, "单据选中的支付方式=", payment.getPayMethod());
                payment.setName(payMethod.getName());
                payment.setPayMethodCode(payMethod.getCode());

                BigDecimal amount = payItems.get(i).getMoney();
                // Zero-amount entries are dropped only when combining is allowed. Otherwise a zero
                // row is still recorded.
                if (payMethodAdapter.isCombineAllowed()) {
                    if (amount.compareTo(BigDecimal.ZERO) == 0) {
                        continue;
                    }
                }

                // The allowance shown in changeTv is taken off this entry's amount. For example,
                // 100 entered with 20 shown gives a payment of 80.
                if (code == 1) {
                    amount = amount.subtract(totalAllowance);
                } else if (code == 19) {
                    // Make the shopping card costs add up to the amount paid by card
                    BigDecimal totalCost = BigDecimal.ZERO;
                    for (ShoppingCardCost cost : shoppingCardCosts2) {
                        totalCost = totalCost.add(cost.getAmount());
                    }
                    // A positive difference means the card costs add up to more than was paid by
                    // card. Each cost is cut in list order until the excess is used up. For
                    // example, costs 30 and 50 with 60 paid give an excess of 20, and the result
                    // is 10 and 50.
                    BigDecimal refund = totalCost.subtract(amount);
                    if (refund.signum() != 0) {
                        // A single cost is set directly to the amount, which also covers the case
                        // where the costs come to less than the amount.
                        if (shoppingCardCosts2.size() == 1) {
                            shoppingCardCosts2.get(0).setAmount(amount);
                        } else {
                            for (ShoppingCardCost cost : shoppingCardCosts2) {
                                BigDecimal costAmount = cost.getAmount();
                                // Only an excess is spread across several costs. When the costs
                                // come to less than the amount, they are left as they are.
                                if (refund.signum() > 0) {
                                    if (costAmount.compareTo(refund) >= 0) {
                                        cost.setAmount(costAmount.subtract(refund));
                                        refund = BigDecimal.ZERO;
                                        break;
                                    } else {
                                        cost.setAmount(BigDecimal.ZERO);
                                        refund = refund.subtract(costAmount);
                                    }
                                }
                            }
                        }
                    }
                }

                // This is checked before setAmount on a newly built payment, so it depends only on
                // fields that were already set.
                if (payment.isNeedDeductWxCouponFee()) {
                    payment.setCouponFee(couponFee);
                }

                payment.setAmount(amount);

                if (payMethod.isOnlinePay()) {
                    payment.setLocalOrderNo(localOrderNo);
                    payment.setExternalOrderNo(externalOrderNo);
                }

                if (payMethod.isCouponPay()
                        && TuangouCouponKt.consumeResults != null
                        && TuangouCouponKt.consumeResults.length > 0) {
                    List<ConsumeCouponResponseDTO> couponResults = new ArrayList<ConsumeCouponResponseDTO>(4);
                    BigDecimal totalDiscount = BigDecimal.ZERO;
                    for (ApiRespondData<ConsumeCouponResponseDTO> result : TuangouCouponKt.consumeResults) {
                        if (result.isSuccess()) {
                            ConsumeCouponResponseDTO dto = result.getResult();
                            couponResults.add(dto);
                            totalDiscount = totalDiscount.add(dto.getTotalDiscountAmount());
                        }
                    }
                    payment.setConsumeCoupons(couponResults);
                    // The first successful consume result sets the order number. If every result
                    // failed, couponResults is empty and get(0) throws.
                    payment.setLocalOrderNo(couponResults.get(0).getLocalOrderNo());
                    // The combined discount of the successful coupon consumes is taken off the
                    // amount. For example, 100 with discounts of 15 and 5 gives a payment of 80.
                    payment.setAmount(amount.subtract(totalDiscount));
                }

                if (payMethod.isPointPay()) {
                    CustomerPoint customerPoint = CustomerPointPayKt.getCustomerPoint();
                    String pointOrderNo = CustomerPointPayKt.getLocalOrderNo();
                    // The point order number is attached only when the customer point record is
                    // set.
                    if (customerPoint != null && amount != null) {
                        payment.setLocalOrderNo(pointOrderNo);
                    }
                }

                payments.add(payment);
            }
        }

        // Only the first method with code 48 gets a prepaid card row, and its amount comes from
        // prepaidCardAmount rather than from any pay entry.
        if (payMethodAdapter.isCombineAllowed()) {
            for (SdkCustomerPayMethod method : payMethods) {
                if (method.getCode() == 48) {
                    SdkTicketPayment prepaidPayment = new SdkTicketPayment();
                    prepaidPayment.setPayMethod(method.getApiName());
                    prepaidPayment.setName(method.getName());
                    prepaidPayment.setPayMethodCode(method.getCode());
                    prepaidPayment.setAmount(prepaidCardAmount);
                    payments.add(prepaidPayment);
                    break;
                }
            }
        }

        if (subsidyAmountStatistics != null) {
            payments.add(
                    SdkTicketPayment.getTicketPayment(SdkCustomerPayMethod.getSubsidyPayMethod(), changeAmount2));
        }

        if (currentPayment != null) {
            payments.add(currentPayment);
        }

        // The coupon payments are applied last, after every row has been built, so the helper sees
        // the complete list.
        CouponHelper.applyCouponPayments(checkoutData.saleData, payments);
        return payments;
    }

    /**
     * Nothing is done once the fragment is no longer active. This keeps the calls away from bound
     * views.
     */
    protected void disableInput() {
        if (!isActive()) {
            return;
        }
        disablePayMethods();
        keyboardFragment.setInputEnabled(false);
        couponBtn.setEnabled(false);
        discountSwitchBtn.setEnabled(false);
        privilegeCardLl.setEnabled(false);
        guiderLl.setEnabled(false);
        alipayBrushFaceIv.setEnabled(false);
        splitBtn.setEnabled(false);
    }

    public void refreshWipeZero() {
        // The label is shown only when the setting is on and sellingMode is 1. In every other case
        // it is hidden.
        if (AppSettings.isShowWipeZero() && RamStatic.session.sellingMode == 1) {
            wipeZeroTv.setVisibility(View.VISIBLE);
            BigDecimal alignedAmount = RamStatic.session.sellingData.discountResult.getRounding();
            String disText;
            if (RamStatic.isBalanceWipeEnabled()
                    && currentAmount.compareTo(BigDecimal.ZERO) != 0
                    && RamStatic.roundingType != RoundingType.NONE
                    && AppConfig.shopDisplayMode <= 0
                    && RamStatic.userOptionExt != null
                    && !TextUtils.isEmpty(RamStatic.userOptionExt.getManualBalanceWipeMode())) {
                // In manual mode the label names the rounding unit and shows the signed rounding
                // amount. Any other type shows the plain label.
                if (RamStatic.session.manualWipeZero) {
                    if (RamStatic.roundingType == RoundingType.WIPE_ZERO_FEN) {
                        disText = getString(R.string.wipe_zero_fen) + " "
                                + RoundingUtil.INSTANCE.formatSignedAmount(alignedAmount);
                    } else if (RamStatic.roundingType == RoundingType.WIPE_ZERO_JIAO) {
                        disText = getString(R.string.wipe_zero_jiao) + " "
                                + RoundingUtil.INSTANCE.formatSignedAmount(alignedAmount);
                    } else if (RamStatic.roundingType == RoundingType.WIPE_ZERO_YUAN) {
                        disText = getString(R.string.wipe_zero_yuan) + " "
                                + RoundingUtil.INSTANCE.formatSignedAmount(alignedAmount);
                    } else {
                        disText = getString(R.string.wipe_zero);
                    }
                } else {
                    RoundingUtil rounding = RoundingUtil.INSTANCE;
                    if (rounding.isWipeAllowed(RamStatic.session.sellingData.discountResult.getDiscountContext())
                            && !discountEditable) {
                        // Automatic wiping is labelled this way only when the discount context
                        // allows it and the discount is not editable.
                        disText = "自动" + " " + rounding.formatSignedAmount(alignedAmount);
                    } else {
                        disText = getString(R.string.wipe_zero);
                    }
                }
            } else {
                disText = getString(R.string.wipe_zero);
            }

            SpannableString content = new SpannableString(disText);
            // The first two characters are drawn in gray and any characters after them in red.
            // This assumes disText has at least two characters, and a shorter string would make
            // setSpan throw.
            content.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.gray02)),
                    0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (disText.length() > 2) {
                content.setSpan(
                        new ForegroundColorSpan(getResources().getColor(R.color.text_red_v2)),
                        2, disText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            wipeZeroTv.setText(content);
        } else {
            wipeZeroTv.setVisibility(View.GONE);
        }
    }

    protected void showOnlinePayLoading(String tag) {
        // A new dialog is created only if none is showing, which prevents stacked loading dialogs.
        if (loadingDialog == null || !loadingDialog.isAdded()) {
            loadingDialog = LoadingDialog.newInstance(tag, ResourceUtil.getString(R.string.online_pay_ing),
                    1,
                    0);
            loadingDialog.showInFragment(this);
        }
    }

    /**
     * Unlike the pay loading methods, these two replace loadingDialog every time without checking
     * whether one is already added.
     */
    protected void showCancelPaymentLoading() {
        loadingDialog = LoadingDialog.newInstance(
                tag + "onlinePayCancel",
                ResourceUtil.getString(R.string.cancel_payment),
                1,
                3);
        loadingDialog.showInFragment(this);
    }

    protected void showCancelLoading() {
        loadingDialog = LoadingDialog.newWithTagMessage(
                tag + "onlinePayCancel",
                ResourceUtil.getString(R.string.cancel));
        loadingDialog.showInFragment(this);
    }

    void showWarningDialog(String tag, String message) {
        WarningDialogFragment dialog = WarningDialogFragment.withTitleAndMessage(tag, message);
        dialog.setCancelText(getString(R.string.checkout_direct));
        dialog.setOkText(getString(R.string.check_again));
        dialog.setAutoDismiss(false);
        dialog.setListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onResult(Intent data) {
                // Every result of the dialog resets or sets isPrepayRefund before anything else
                // runs.
                isPrepayRefund = false;
                if (viewReady) {
                    // Restore the first pay entry to the full amount and check again
                    BigDecimal amount = realTakeAmount;
                    payItems.get(0).setMoney(amount);
                    realTakeEt.setText(AmountUtils.formatDecimal(amount));
                    refreshPayState("s3");
                }
            }

            @Override
            public void onCancelled() {
                isPrepayRefund = false;
            }

            @Override
            public void onConfirmed() {
                // The flag is set before the OK key event is sent, so the handler of that event
                // sees isPrepayRefund as true.
                isPrepayRefund = true;
                sendKeyboardEvent("OK");
            }
        });
        dialog.showInFragment(this);
    }

    /**
     * Clicks are ignored when the fragment is inactive or when there is no adapter yet.
     */
    void selectPayMethod(int position) {
        if (!isActive()) {
            return;
        }
        if (payMethodAdapter != null) {
            payMethodAdapter.onItemClicked(position);
        }
    }

    void showPayLoading(int loadingType, String message) {
        if (loadingDialog == null || !loadingDialog.isAdded()) {
            // In the Chinese region the loading style is 4 when Alipay touch is on. Otherwise it
            // is 1 when combined and 3 when not, and outside that region it is always 1. The
            // combined flag also chooses the refunding message.
            int messageId = combined ? R.string.refunding : R.string.online_pay_ing;
            int loadingStyle = AppConfig.isRegionZh()
                    ? (AppConfig.enableEvdeMex ? 4 : (combined ? 1 : 3))
                    : 1;
            loadingDialog = LoadingDialog.newInstance(message, ResourceUtil.getString(messageId), loadingStyle, loadingType);
            loadingDialog.showInFragment(this);
        }
    }
}
