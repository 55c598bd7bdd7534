package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import annotation.Subscribe;
import butterknife.BindView;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.wanyou.WanYouCustomerResponseData;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.PrivilegeCardRuleEvent;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CheckoutKeyboardFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import app.config.AppSettings;
import app.config.RamStatic;
import log.Logger;
import app.log.AppLogger;
import app.adyen.PayEntry;
import app.selling.SellingData;
import app.selling.SellingManager;
import app.settings.VallaDorManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import app.db.StringPair;

/**
 * 结账支付Fragment
 */
public class PayFragment extends BaseFragment {

    @BindView(R.id.prepaid_card_amount_tv)
    TextView prepaidCardAmountTv;

    @BindView(R.id.prepay_amount_tv)
    TextView prepayAmountTv;

    @BindView(R.id.combine_pay_cb)
    CheckBox combinePayCb;

    public BigDecimal discountAmount;
    BigDecimal totalAmount;
    BigDecimal prepayAmount;
    List<SdkCustomerPayMethod> payMethods;
    public ArrayList<PayEntry> payItems;

    boolean isLoading = false;
    protected boolean isAutoPrint;

    public int payStep;

    BigDecimal prepaidCardAmount;

    protected List<CustomerPromotionCoupon> coupons;

    private List<Product> products;

    boolean amountChanged;
    boolean invoiceRequired;
    private boolean customerLoaded;
    boolean isCouponsLoaded;

    protected CustomerPrivilegeCard privilegeCard;
    private boolean isSaving;

    protected boolean isCustomerRecharged;

    protected List<SdkGuider> guiders;
    protected List<PrepaidCardCost> prepaidCardCosts;
    PayMethodAdapter payMethodAdapter;


    protected boolean autoPayPending;

    List<Long> vallaDorIds;
    @Nullable
    PopupWindow popupWindow;

    protected boolean combined;
    int discountModeB;
    String onlinePayCode;
    protected BigDecimal overpay;
    protected BigDecimal cashPayAmount;

    protected boolean couponQueueMode;
    private int lastResultCode;
    private String customerNumber;
    private String lastPayTag;
    StringPair extraInfo;

    protected boolean isAdyenPay;
    private TextView inputTv;
    private boolean hasInputError;
    BigDecimal changeAmount;
    BigDecimal changeDue;
    private BigDecimal remainder;
    private boolean hasClickedOk;
    CheckoutKeyboardFragment keyboardFragment;
    public boolean autoPay;
    private boolean modeFlag;
    private boolean cardChecked;
    private boolean couponApplied;
    protected WarningDialogFragment warningDialog;
    private boolean statusFlag;
    SellingData checkoutData;

    @Subscribe
    public void onKeyboardEvent(InputEvent inputEvent) {
        Logger.debug("onKeyboardEvent isFront = " + resumed);
        Logger.debug("onKeyboardEvent isVisible = " + isVisible());
        Logger.debug("onKeyboardEvent isCalculating = " + SellingManager.delayedRecalcRunning);

        if (inputEvent.getData() == null) {
            return;
        }

        if (inputEvent.getData().equals("OK")) {
            AppLogger.getInstance().log("onKeyboardEvent Ok Key trace = " + ClickGuard.getTrace());
        }

        // Scanner input is handled first, before any visibility checks, and takes the event when
        // it applies.
        if (PayInputHandler.handleScanInputIfNeeded(this, inputEvent)) {
            return;
        }
        // Input is handled only while loading or while this fragment is visible and resumed. No
        // delayed recalculation may be running, because it would overwrite the amounts computed
        // here, and no dialog may be showing.
        if ((isLoading || (isVisible() && resumed))
                && !SellingManager.delayedRecalcRunning
                && !isDialogShowing()) {
            // The keyboard fragment gets the first chance to handle the key. When it does, the
            // amounts below stay as they are.
            if (keyboardFragment != null && keyboardFragment.handleInput(payItems, inputEvent.getData())) {
                return;
            }

            // 结果类型2的输入按扫码结果处理
            if (inputEvent.getResultType() == 2) {
                Intent intent = new Intent();
                intent.putExtra("code", inputEvent.getData());
                // Result type 2 data goes through the same path as a scan result, using request
                // code 12356 and RESULT_OK with the code in the "code" extra.
                onActivityResult(12356, Activity.RESULT_OK, intent);
                return;
            }

            int type = inputEvent.getType();
            // Only input types 4, 11 and 12 can change amounts. All other types are dropped here.
            if (type != 4
                    && type != 11
                    && type != 12) {
                return;
            }

            // 只有当前界面是PayFragment时才处理
            if (getActivity() != null && ((BaseActivity) getActivity()).currentFragment != null && !(((BaseActivity) getActivity()).currentFragment instanceof PayFragment)) {
                return;
            }
            // Every branch below reads payItems.get(0), so an empty list ends processing.
            if (payItems.size() == 0) {
                return;
            }

            String key = inputEvent.getData();
            Logger.debug("onKeyboardEvent = " + key);
            if (key.equals("REMARK")) {
                PayRemarkHelper.inputMarkNoAndRemark(this, 2, 0);
            } else {
                hasInputError = false;
                cardChecked = false;
                // Types 11 and 12 always recalculate. Type 4 recalculates only for amount keys.
                if (type == 11 || type == 12 || isAmountInputKey(key)) {

                    if (payStep == 0) {
                        BigDecimal d = discountAmount;
                        String input_value = inputTv.getText().toString();

                        // Compare against the old value before it is overwritten: the assignment
                        // inside the comparison stores the parsed input in discountAmount, so
                        // amountChanged is true only when the typed amount differs from the
                        // previous one. Empty or unparsable text counts as zero.
                        amountChanged = d.compareTo(discountAmount = AmountUtils.parseDecimalOrZero(input_value)) != 0;
                        PayAmountInputHelper.afterAmountInput2(this, 1, null, input_value, false);
                    }

                    // Types 11 and 12 skip the prepay recalculation even when payStep is 7.
                    if (payStep == 7 && type != 11 && type != 12) {
                        BigDecimal prepayInput = AmountUtils.parseDecimalOrZero(prepayAmountTv.getText().toString());

                        if (prepayInput.compareTo(prepayAmount) != 0) {
                            prepayAmount = prepayInput;

                            if (prepaidCardCosts != null && prepaidCardCosts.size() > 0) {
                                // A new prepay amount invalidates the prepaid-card deduction. The
                                // deducted amount is added back to discountAmount and totalAmount
                                // is set to that same value, so 80 payable with 20 deducted gives
                                // 100 for both. The card state is cleared afterwards, so this runs
                                // at most once per change.
                                totalAmount = (discountAmount = discountAmount.add(prepaidCardAmount)).add(BigDecimal.ZERO);
                                prepaidCardAmount = BigDecimal.ZERO;
                                prepaidCardCosts.clear();

                                payMethodAdapter.setAllEnabled(false);
                                payMethodAdapter.notifyDataSetChanged();

                                prepaidCardAmountTv.setText("");
                                invoiceRequired = false;
                            }
                        }

                        // When the prepay no longer matches changeAmount, a two-entry combined
                        // payment is split up again by clicking the checkbox. This changes its
                        // checked state before the amounts are redistributed.
                        if (prepayAmount.compareTo(changeAmount) != 0) {
                            if (combinePayCb.isChecked() && payItems.size() == 2) {
                                combinePayCb.performClick();
                            }
                        }

                        PayAmountDistributor.distributePayAmounts(this);
                        updatePayUi("s2");
                    }


                    // When both a shopping card and a balance method are present, the balance
                    // amount replaces the real balance as the cap used below.
                    boolean hasShoppingCardAmount = ShoppingCardPayHelper.hasShoppingCardPayMethod(this);
                    boolean hasBalanceAmount = CustomerBalanceHelper.hasBalancePayMethod(this);
                    BigDecimal shoppingCardAmount = CustomerBalanceHelper.getRealBalance(this);
                    if (hasShoppingCardAmount && hasBalanceAmount) {
                        shoppingCardAmount = CustomerBalanceHelper.getBalanceAmount(this);
                    }
                    if (payStep == 3) {
                        Logger.debug("payAfterPointEx = " + totalAmount);
                        SdkCustomerPayMethod payMethod = getPayMethod(0);
                        if (AppSettings.enableOrderNote) {
                            BigDecimal bigDecimal = getRemainingAmount();
                            BigDecimal result2 = AmountUtils.parseDecimalOrZero(inputTv.getText().toString());
                            // A code 2 entry cannot take more than the cap while a customer is
                            // attached and no recharge or combined flag is set. Past the cap, the
                            // input is replaced by the customer's whole money, not by the cap.
                            if (payMethod.getCode().intValue() == 2
                                    && checkoutData.customer != null
                                    && result2.compareTo(BigDecimal.ZERO) > 0
                                    && result2.compareTo(shoppingCardAmount) > 0
                                    && !hasShoppingCardAmount
                                    && !CustomerBalanceHelper.isRechargeFlag()
                                    && !combined) {
                                result2 = checkoutData.customer.getMoney();
                                inputTv.setText(AmountUtils.formatAmount(result2));
                            }

                            // The first entry is limited to the remaining amount unless its method
                            // code is 1. With 50 remaining, an input of 70 becomes 50. A code 1
                            // entry may go over, since the excess is handled later.
                            if (result2.compareTo(bigDecimal) > 0
                                    && payItems.size() > 0
                                    && payMethod.getCode().intValue() != 1) {
                                result2 = bigDecimal;
                                inputTv.setText(AmountUtils.formatAmount(result2));
                            }

                            payItems.get(0).setMoney(result2);

                            // The OK key confirms the amount without rebalancing the second entry.
                            if (!key.equals("OK")) {
                                if (combinePayCb.isChecked() && payItems.size() > 1) {
                                    SdkCustomerPayMethod payMethod2 = payItems.get(1).getPayMethod();
                                    if (payMethod.getCode().intValue() != 1
                                            && payMethod2.getCode().intValue() != 1
                                            && !payMethod2.isCouponPay()
                                    ) {
                                        // The second entry takes whatever the first leaves. With
                                        // 100 remaining and 60 typed, it gets 40, limited by the
                                        // same code 2 rule. When the first entry covers
                                        // everything, the second is set to zero.
                                        if (result2.compareTo(bigDecimal) < 0) {
                                            BigDecimal b = bigDecimal.subtract(result2);
                                            if (payMethod2.getCode().intValue() == 2
                                                    && checkoutData.customer != null
                                                    && b.compareTo(BigDecimal.ZERO) > 0
                                                    && b.compareTo(shoppingCardAmount) > 0
                                                    && !hasShoppingCardAmount
                                                    && !CustomerBalanceHelper.isRechargeFlag()
                                                    && !combined) {
                                                b = checkoutData.customer.getMoney();
                                            }

                                            payItems.get(1).setMoney(b);
                                        } else {
                                            payItems.get(1).setMoney(BigDecimal.ZERO);
                                        }
                                    }
                                }
                            }

                            updatePayUi("s3");
                        } else {
                            BigDecimal result2 = AmountUtils.parseDecimalOrZero(inputTv.getText().toString());
                            if (payMethod.getCode().intValue() == 2
                                    && checkoutData.customer != null
                                    && result2.compareTo(BigDecimal.ZERO) > 0
                                    && result2.compareTo(shoppingCardAmount) > 0
                                    && (!hasShoppingCardAmount || (hasShoppingCardAmount && hasBalanceAmount))
                                    && !CustomerBalanceHelper.isRechargeFlag()
                                    && !combined) {
                                result2 = checkoutData.customer.getMoney();
                                inputTv.setText(AmountUtils.formatAmount(result2));
                            }

                            BigDecimal bigDecimal2 = getRemainingAmount();
                            if (result2.compareTo(bigDecimal2) > 0
                                    && payItems.size() > 0
                                    && getPayMethod(0).getCode().intValue() != 1) {
                                result2 = bigDecimal2;
                                inputTv.setText(AmountUtils.formatAmount(result2));
                            }

                            // For this app type, a method matched by that exact name is also
                            // limited by the member balance returned from the customer query.
                            // Unparsable balance text counts as zero.
                            if (AppSettings.appType.equals("Wanyouhaima")
                                    && "\u4f1a\u5458\u4f59\u989d".equals(payMethod.getName())) {
                                WanYouCustomerResponseData wanYouCustomerResponseData = CustomerBalanceHelper.getWanYouCustomer();
                                if (wanYouCustomerResponseData != null && result2.compareTo(BigDecimal.ZERO) > 0 && result2.compareTo(AmountUtils.parseDecimalOrZero(wanYouCustomerResponseData.getBalance())) > 0 && !combined) {
                                    result2 = AmountUtils.parseDecimalOrZero(wanYouCustomerResponseData.getBalance());
                                    inputTv.setText(AmountUtils.formatAmount(result2));
                                }
                            }

                            payItems.get(0).setMoney(result2);

                            if (!key.equals("OK")) {
                                if (combinePayCb.isChecked() && payItems.size() > 1) {
                                    if (result2.compareTo(bigDecimal2) < 0) {
                                        BigDecimal bigDecimal4 = bigDecimal2.subtract(result2);
                                        SdkCustomerPayMethod payMethod2 = payItems.get(1).getPayMethod();
                                        if (payMethod2.getCode().intValue() == 2) {
                                            if (checkoutData.customer != null
                                                    && bigDecimal4.compareTo(BigDecimal.ZERO) > 0
                                                    && bigDecimal4.compareTo(shoppingCardAmount) > 0
                                                    && !hasShoppingCardAmount
                                                    && !CustomerBalanceHelper.isRechargeFlag()
                                                    && !combined) {
                                                bigDecimal4 = checkoutData.customer.getMoney();
                                            }
                                        } else if (AppSettings.appType.equals("Wanyouhaima")
                                                && "\u4f1a\u5458\u4f59\u989d".equals(payMethod.getName())) {
                                            WanYouCustomerResponseData wanYouCustomerResponseData = CustomerBalanceHelper.getWanYouCustomer();
                                            if (wanYouCustomerResponseData != null && bigDecimal4.compareTo(BigDecimal.ZERO) > 0 && bigDecimal4.compareTo(AmountUtils.parseDecimalOrZero(wanYouCustomerResponseData.getBalance())) > 0 && !combined) {
                                                bigDecimal4 = AmountUtils.parseDecimalOrZero(wanYouCustomerResponseData.getBalance());
                                            }
                                        }

                                        // Coupon entries keep their fixed value and are never
                                        // overwritten by the remainder.
                                        if (!payMethod2.isCouponPay()) {
                                            payItems.get(1).setMoney(bigDecimal4);
                                        }
                                    } else {
                                        payItems.get(1).setMoney(BigDecimal.ZERO);
                                    }
                                }
                            }

                            updatePayUi("s3");
                        }
                    }

                    if (payStep == 4) {
                        SdkCustomerPayMethod payMethod = getPayMethod(0);
                        if (AppSettings.enableOrderNote) {
                            // With two entries in this step, the typed value belongs to the second
                            // entry and the first gets the rest.
                            if (payItems.size() == 2) {
                                payItems.get(0).getMoney();

                                SdkCustomerPayMethod payMethod2 = payItems.get(1).getPayMethod();
                                BigDecimal result2 = AmountUtils.parseDecimalOrZero(inputTv.getText().toString());

                                BigDecimal bigDecimal1 = getRemainingAmount();
                                if (payMethod2.getCode().intValue() == 2
                                        && checkoutData.customer != null
                                        && result2.compareTo(BigDecimal.ZERO) > 0
                                        && result2.compareTo(shoppingCardAmount) > 0
                                        && !hasShoppingCardAmount
                                        && !CustomerBalanceHelper.isRechargeFlag()
                                        && !combined) {
                                    result2 = checkoutData.customer.getMoney();
                                    inputTv.setText(AmountUtils.formatAmount(result2));
                                }

                                if (payMethod.getCode().intValue() != 1 && payMethod2.getCode().intValue() != 1) {
                                    BigDecimal bigDecimal2;
                                    // When the input is more than the remaining amount, the
                                    // display is set back to the remaining amount and the first
                                    // entry becomes zero. Otherwise the first entry gets the
                                    // remaining amount minus the input. With 100 remaining and 30
                                    // typed, that is 70 for the first entry and 30 for the second.
                                    if (result2.compareTo(bigDecimal1) > 0) {
                                        bigDecimal2 = BigDecimal.ZERO;
                                        inputTv.setText(AmountUtils.formatAmount(bigDecimal1));
                                    } else {
                                        bigDecimal2 = bigDecimal1.subtract(result2);
                                        if (payMethod.getCode().intValue() == 2
                                                && checkoutData.customer != null
                                                && bigDecimal2.compareTo(BigDecimal.ZERO) > 0
                                                && bigDecimal2.compareTo(shoppingCardAmount) > 0
                                                && !hasShoppingCardAmount
                                                && !CustomerBalanceHelper.isRechargeFlag()
                                                && !combined) {
                                            bigDecimal2 = checkoutData.customer.getMoney();
                                        }

                                        bigDecimal1 = result2;
                                    }

                                    if (!payMethod.isCouponPay()) {
                                        payItems.get(0).setMoney(bigDecimal2);
                                    }

                                    payItems.get(1).setMoney(bigDecimal1);
                                } else if (result2.compareTo(bigDecimal1) > 0) {
                                    if (payMethod2.getCode().intValue() == 1) {
                                        bigDecimal1 = result2;
                                    }

                                    payItems.get(1).setMoney(bigDecimal1);
                                    inputTv.setText(AmountUtils.formatAmount(bigDecimal1));
                                } else {
                                    payItems.get(1).setMoney(result2);
                                }
                            } else {
                                // A single entry is set to the full remaining amount, limited by
                                // the balance rule, unless it is a coupon.
                                BigDecimal bigDecimal1 = getRemainingAmount();
                                if (payMethod.getCode().intValue() == 2
                                        && checkoutData.customer != null
                                        && bigDecimal1.compareTo(BigDecimal.ZERO) > 0
                                        && bigDecimal1.compareTo(shoppingCardAmount) > 0
                                        && !hasShoppingCardAmount
                                        && !CustomerBalanceHelper.isRechargeFlag()
                                        && !combined) {
                                    bigDecimal1 = checkoutData.customer.getMoney();
                                }

                                if (!payMethod.isCouponPay()) {
                                    payItems.get(0).setMoney(bigDecimal1);
                                }

                            }

                            updatePayUi("s3");
                        } else {
                            if (payItems.size() == 2) {
                                payItems.get(0).getMoney();

                                BigDecimal result2 = AmountUtils.parseDecimalOrZero(inputTv.getText().toString());

                                if (payItems.get(1).getPayMethod().getCode().intValue() == 2
                                        && checkoutData.customer != null
                                        && result2.compareTo(BigDecimal.ZERO) > 0
                                        && result2.compareTo(shoppingCardAmount) > 0
                                        && (!hasShoppingCardAmount || (hasBalanceAmount && hasShoppingCardAmount))
                                        && !CustomerBalanceHelper.isRechargeFlag()
                                        && !combined) {
                                    result2 = checkoutData.customer.getMoney();
                                    inputTv.setText(AmountUtils.formatAmount(result2));
                                }

                                BigDecimal bigDecimal1 = getRemainingAmount();
                                BigDecimal bigDecimal2;
                                // Unlike the order-note branch, result2 itself is set to the
                                // remaining amount here, so the second entry never gets more than
                                // the remaining amount.
                                if (result2.compareTo(bigDecimal1) > 0) {
                                    bigDecimal2 = BigDecimal.ZERO;
                                    inputTv.setText(AmountUtils.formatAmount(bigDecimal1));
                                    result2 = bigDecimal1;
                                } else {
                                    bigDecimal2 = bigDecimal1.subtract(result2);
                                    if (payMethod.getCode().intValue() == 2
                                            && checkoutData.customer != null
                                            && bigDecimal2.compareTo(BigDecimal.ZERO) > 0
                                            && bigDecimal2.compareTo(shoppingCardAmount) > 0
                                            && (!hasShoppingCardAmount || (hasShoppingCardAmount && hasBalanceAmount))
                                            && !CustomerBalanceHelper.isRechargeFlag()
                                            && !combined) {
                                        bigDecimal2 = checkoutData.customer.getMoney();
                                    }
                                }

                                if (!payMethod.isCouponPay()) {
                                    payItems.get(0).setMoney(bigDecimal2);
                                }

                                payItems.get(1).setMoney(result2);
                            } else {

                                BigDecimal bigDecimal1 = getRemainingAmount();
                                if (payMethod.getCode().intValue() == 2
                                        && checkoutData.customer != null
                                        && bigDecimal1.compareTo(BigDecimal.ZERO) > 0
                                        && bigDecimal1.compareTo(shoppingCardAmount) > 0
                                        && !hasShoppingCardAmount
                                        && !CustomerBalanceHelper.isRechargeFlag()
                                        && !combined) {
                                    bigDecimal1 = checkoutData.customer.getMoney();
                                }

                                if (!payMethod.isCouponPay()) {
                                    payItems.get(0).setMoney(bigDecimal1);
                                }

                            }
                            updatePayUi("s3");
                        }
                    }
                }

                // Confirming with OK cancels any pending automatic payment.
                if (key.equals("OK")) {
                    autoPay = false;
                }
            }
        }
    }

    @Subscribe
    public void onLoadingEvent(final LoadingEvent loadingEvent) {
        final String _loadingEventTag = loadingEvent.getTag();
        int callBackCode = loadingEvent.getCallBackCode();
        int actionCode = loadingEvent.getActionCode();
        AppLogger.getInstance().log(this.tag, "PayFragment onLoadingEvent tag: " + _loadingEventTag + "; code: " + callBackCode + "; actionCode: " + actionCode);
        if (_loadingEventTag == null) {
            return;
        }
        // Event tags are prefixed with this fragment's tag, so events started by other screens are
        // ignored. Callback code 1 means success and code 2 means failure.
        if (_loadingEventTag.equals(this.tag + "waitPay")) {
            if (callBackCode == 1) {
                onWaitPaySuccess(loadingEvent);
            } else if (callBackCode == 2) {
                resetAndEnableControls();
            }
        } else if (_loadingEventTag.equals(this.tag + "AdyenCardPayV2") || _loadingEventTag.equals(this.tag + "onlinePayScanCancel")) {
            if (callBackCode == 1) {
                isLoading = true;
                AppLogger.getInstance().log(this.tag, "onLoadingEvent loadingTag1 ...", _loadingEventTag);
                if (isAdyenPay) {
                    for (int i = 0; i < payItems.size(); i++) {
                        PayEntry pay = payItems.get(i);
                        SdkCustomerPayMethod payMethod2 = pay.getPayMethod();
                        if (payMethod2 != null && payMethod2.getCode().intValue() == -501) {
                            pay.setMoney(pay.getMoney().add(cashPayAmount));
                            // The -501 entry absorbs the cash part of the payment. Its money,
                            // discountAmount, totalAmount and the session's selling total each
                            // grow by cashPayAmount, and break stops after the first match so the
                            // amount is added only once. With 30 on the entry and 10 in cash, the
                            // entry becomes 40.
                            totalAmount = (discountAmount = discountAmount.add(cashPayAmount)).add(BigDecimal.ZERO);
                            RamStatic.session.sellingData.totalAmount = discountAmount.add(BigDecimal.ZERO);
                            break;
                        }
                    }
                }
                PayTicketHelper.preSaveTicket2(this);
                autoPay = false;
                customerLoaded = false;
            } else if (callBackCode == 2) {
                onlinePayCode = null;
                resetControls();
            } else if (actionCode == 1) {
                ManagerApp.getInstance().cancelAll(_loadingEventTag);
                handlerTags.remove(_loadingEventTag);
                warningDialog = WarningDialogFragment.withMessageRes(R.string.online_cancel_warning);
                warningDialog.ignoreLegacyFlag(false);
                warningDialog.setCancelText(getString(R.string.online_pay_cancel));
                warningDialog.setOkText(getString(R.string.online_pay_continue));
                warningDialog.setListener(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onCancelled() {
                        OnlinePayCancelHelper.startAdyenCancelPay(PayFragment.this);
                    }

                    @Override
                    public void onConfirmed() {
                        OnlinePayCancelHelper.startAdyenCancelPay(PayFragment.this);
                    }

                    @Override
                    public void onResult(Intent data) {
                        OnlinePayCancelHelper.startAdyenCancelPay(PayFragment.this);
                    }
                });
                warningDialog.setHideOk(true);
                warningDialog.showInFragment(this);
            }
        } else if (_loadingEventTag.equals(this.tag + "onlinePayCancel")) {
            Logger.debug("TAG_ONLINE_PAY_CANCEL = " + loadingEvent);
            if (callBackCode == 1) {
                initPreTicketUid();
                resetControls();
                onlinePayCode = null;
                setPaying(true);
                // A result code of 1 recorded before the cancel was confirmed replays the OK key,
                // so that payment continues. It is reset to 0 on every outcome, so a stale code
                // cannot trigger a second replay.
                if (lastResultCode == 1) {
                    sendKeyboardEvent("OK");
                }
                lastResultCode = 0;
            } else if (callBackCode == 2) {
                resetControls();
                setPaying(false);
                onlinePayCode = null;
                lastResultCode = 0;
            } else if (callBackCode == 4) {
                isLoading = true;
                onlinePayCode = null;
                AppLogger.getInstance().log(PayFragment.this.tag, "onLoadingEvent loadingTag2 ...", _loadingEventTag);
                sendKeyboardEvent("OK");
            }
        } else if (_loadingEventTag.equals(this.tag + "customerRecharge")) {
            if (callBackCode == 1) {
                // After a successful recharge, the overpay is added to the local customer money
                // and recorded as a charge with a method built here with code 1 and the cash
                // display name. The ticket is then pre-saved.
                checkoutData.customer.setMoney(checkoutData.customer.getMoney().add(overpay));
                SdkCustomerPayMethod payMethod2 = new SdkCustomerPayMethod();
                payMethod2.setName("\u73b0\u91d1");
                payMethod2.setDisplayNameId(R.string.pay_type_cash);
                payMethod2.setApiName("\u73b0\u91d1");
                payMethod2.setCode(1);
                RamStatic.cashierData.chargeCustomerMoney(overpay, BigDecimal.ZERO, payMethod2);
                isCustomerRecharged = true;
                PayTicketHelper.preSaveTicket2(this);
            }
        } else if (_loadingEventTag.equals("EvmeFen")) {
            // The status 1 event counts as a late success only when no callback result came (code
            // 0) and the warning dialog is still shown. That dialog is dismissed below once the
            // ticket is saved.
            boolean alreadyDelayed = callBackCode == 0 && warningDialog != null && warningDialog.isShown() && loadingEvent.getStatus() == 1;
            if (callBackCode == 1 || alreadyDelayed) {
                isLoading = true;
                AppLogger.getInstance().log(this.tag, "onLoadingEvent loadingTag1 ...", _loadingEventTag);
                PayTicketHelper.preSaveTicket2(this);
                autoPay = false;
                customerLoaded = false;
                if (alreadyDelayed) {
                    warningDialog.dismissAllowingStateLoss();
                }
            } else if (callBackCode == 2) {
                onlinePayCode = null;
                resetControls();
            } else if (actionCode == 1) {
                runVerifyAsync();
            }
        }
    }

    @Subscribe
    public void onPrivilegeCardRuleEvent(PrivilegeCardRuleEvent event) {
        // Privilege cards are reset only while a card is applied and no save is in progress, so a
        // rule change cannot alter the amounts during saving.
        if (privilegeCard != null && !isSaving) {
            PrivilegeCardHelper.postResetPrivilegeCards(this);
        }
    }

    @Subscribe
    public void onSaleEvent(SaleEvent event) {
        // Type 2 events carry coupon changes. The coupon list is rebuilt from the selling data and
        // never kept stale. In queue mode, the flow moves on to step 6 through the prepay view's
        // click handler; otherwise payment is only marked as pending.
        if (event.getType() == 2) {
            // 优惠券操作
            if (ListUtil.isNotEmpty(checkoutData.promotionCoupons)) {
                couponApplied = true;
                if (coupons == null) {
                    coupons = new ArrayList<>();
                } else {
                    coupons.clear();
                }
                coupons.addAll(checkoutData.promotionCoupons);
                isCouponsLoaded = true;
                submitCheckout();
                updateCouponViews();
            } else {
                resetCoupon();
                updateCouponViews();
            }
            if (couponQueueMode) {
                payStep = 6;
                onClick(prepayAmountTv);
                isCouponsLoaded = true;
            } else {
                autoPayPending = true;
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();

        vallaDorIds = VallaDorManager.collectOrderUids(RamStatic.session.hangOrders);
        initPayMethods();
    }

    /**
     * Adds up the extra cost recorded in the session for each pay entry's method code. Returns
     * zero when there are no entries or no costs, and methods without a cost add nothing.
     */
    protected BigDecimal calcPrepaidTotal() {
        if (ListUtil.isEmpty(payItems) || RamStatic.session.sellingData.payMethodCosts.isEmpty()) {
            return BigDecimal.ZERO;
        }

        BigDecimal total = BigDecimal.ZERO;

        for (PayEntry pay : payItems) {
            Long code = pay.getPayMethod().getCode().longValue();
            BigDecimal costMoney = RamStatic.session.sellingData.payMethodCosts.get(code);
            if (costMoney != null) {
                total = total.add(costMoney);
            }
        }

        return total;
    }

    /**
     * Removes the tag from the handler list and cancels the requests sent under it, so a late
     * response is not handled.
     */
    void cancelOnlinePayTag(String action) {
        String tag = this.tag + action;
        handlerTags.remove(tag);
        ManagerApp.getInstance().cancelAll(tag);

    }

    public void showPointExMoneyDialog(float pointExchange, BigDecimal maxExchangeMoney, BigDecimal exTotalMoney,
                                       BigDecimal payedMoney, boolean fromCombinePay, PopPointExMoneyFragment.PointExchangeListener listener) {
        // Prevents a second point-exchange dialog from opening while one is already the current
        // child.
        if (currentChild instanceof PopPointExMoneyFragment) {
            return;
        }
        PopPointExMoneyFragment popPointExMoneyFragment = PopPointExMoneyFragment.newInstance(pointExchange);
        popPointExMoneyFragment.setExchangeLimit(maxExchangeMoney);
        popPointExMoneyFragment.setMaxPoint(exTotalMoney);
        popPointExMoneyFragment.setMinPoint(payedMoney);
        popPointExMoneyFragment.setIgnoreAppliedPoint(fromCombinePay);
        popPointExMoneyFragment.setCallback(listener);
        ((BaseActivity) getActivity()).showFragment(popPointExMoneyFragment);
    }

}
