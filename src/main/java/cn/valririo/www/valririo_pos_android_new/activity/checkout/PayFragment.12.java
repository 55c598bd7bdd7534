package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;

import evdemex.EvdeMexHelper;
import app.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;
import butterknife.BindView;
import butterknife.ButterKnife;
import cn.valririo.www.mo.wanyou.WanYouCouponResponseData;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CheckoutKeyboardFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import config.SystemConfig;
import log.Logger2;
import app.adapter.CustomerNavigator;
import app.log.AppLogger;
import app.adyen.PayEntry;
import pos.pointpay.CustomerPointPayKt;
import app.db.TicketGratuityRuleDao;
import app.selling.CouponHelper;
import app.selling.SellingManager;
import app.ui.ResourceUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Checkout screen: builds the payment-method list, handles single and combined (two-method)
 * payment, points exchange, coupons, guider and print options, then resubmits the checkout
 * whenever a choice changes the amounts.
 */
public class PayFragment extends BaseFragment {

    private List<SdkCustomerPayMethod> customerPayMethods;

    public BigDecimal discountAmount;
    protected boolean combined;
    private PopPointExMoneyFragment.PointExchangeListener pointExMoneyCallback;

    private static long lastActionTime = 0;

    SellingManager cart;

    private String customerUidText;

    private String datetime;

    BigDecimal prepayAmount;

    private String lastPayTag;

    private long customerUid;

    LoadingDialog loadingDialog;

    @BindView(R.id.pay_method_1_ll)
    LinearLayout payMethod1Ll;
    @BindView(R.id.pay_method_1_cursor)
    ImageView payMethod1Cursor;
    @BindView(R.id.pay_method_1_et)
    public TextView payMethod1Et;

    @BindView(R.id.after_amount_tv)
    TextView afterAmountTv;
    @BindView(R.id.change_tv)
    TextView changeTv;

    @BindView(R.id.help_tv)
    TextView helpTv;

    @BindView(R.id.number_ll)
    LinearLayout numberLl;
    @BindView(R.id.out_customer_iv2)
    ImageView outCustomerIv2;

    @BindView(R.id.fun_ll)
    LinearLayout funLl;


    @BindView(R.id.combine_pay_ll)
    LinearLayout combinePayLl;
    @BindView(R.id.combine_pay_cb)
    CheckBox combinePayCb;
    @BindView(R.id.combine_pay_method_dv)
    View combinePayMethodDv;
    @BindView(R.id.combine_pay_method_ll)
    public LinearLayout combinePayMethodLl;

    @BindView(R.id.no_need_reward_point_cb)
    CheckBox notNeedRewardPointCb;
    @BindView(R.id.no_need_reward_point_ll)
    LinearLayout notNeedRewardPointLl;

    @BindView(R.id.ex_point_ll)
    LinearLayout exPointLl;
    @BindView(R.id.ex_point_tv)
    TextView exPointTv;
    @BindView(R.id.coupon_btn)
    Button couponBtn;
    @BindView(R.id.discount_coupon_ll)
    LinearLayout discountCouponLl;
    @BindView(R.id.discount_switch_btn)
    Button discountSwitchBtn;
    @BindView(R.id.guider_ll)
    LinearLayout guiderLl;
    @BindView(R.id.guider_tv)
    TextView guiderTv;
    @BindView(R.id.guider_str_tv)
    TextView guider_str_tv;

    @BindView(R.id.alipay_brush_face_iv)
    ImageView alipayBrushFaceIv;

    @BindView(R.id.back_tv)
    TextView backTv;

    @BindView(R.id.first_pay_ll)
    LinearLayout first_pay_ll;

    LinearLayout payContainer;

    BigDecimal changeAmount;
    BigDecimal couponAmount;

    protected List<CustomerPromotionCoupon> coupons;
    protected List<SdkGuider> guiders;
    protected List<PrepaidCardCost> prepaidCardCosts;

    PayMethodAdapter payMethodAdapter;
    private BigDecimal pointAmount;
    public boolean autoPay;
    private boolean autoPayEnabled2;
    String currentPayMethod;
    protected String extraText;
    private String customRemark;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment restored by the system from a saved bundle returns no view, because its
        // checkout state lives only in memory and would be stale.
        if (isRestoredFromBundle) {
            return null;
        }

        // Without a logged-in account there is nothing to check out, so no view is built.
        if (RamStatic.isAccountMissing()) {
            return null;
        }

        // Uses the thread CPU clock, not wall time, so lastActionTime only compares with values
        // from the same clock.
        lastActionTime = SystemClock.currentThreadTimeMillis();

        rootView = inflater.inflate(R.layout.fragment_pay_new, container, false);
        ButterKnife.bind(this, rootView);
        initViews();

        AppLogger.getInstance().record(tag, "打开收银页面" + toString());
        CheckoutBalanceKt.resetState();
        EvdeMexHelper.openCashier();

        Bundle bundle = getArguments();
        if (bundle != null) {
            invoiceDisabled = bundle.getBoolean("isFromTakeout");
            customerUidText = bundle.getString("webOrderNo");
            customRemark = bundle.getString("sourceRemark");
            cashierNote = bundle.getString("webReservationTime");
            // The bundle keys do not match the fields they fill; they are read here as they stand,
            // and callers must use the same keys.
            pointAmount = (BigDecimal) bundle.getSerializable("shippingFee");
            datetime = bundle.getString("webInStoreTime");
            lastPayTag = bundle.getString("daySeq");
            SdkTicketDeliveryType deliveryTypeLocal = (SdkTicketDeliveryType) bundle.getSerializable("webDeliveryType");
            if (deliveryTypeLocal != null) {
                deliveryType = deliveryTypeLocal;
            }

            couponQueueMode = bundle.getBoolean("receiveTheDeposit");
            isDiscountOnly = bundle.getBoolean("hidePromotionEntrance");
            customerPayMethods = (List<SdkCustomerPayMethod>) bundle.getSerializable("customPayMethods");
            customerNumber = bundle.getString("backTvName");

            if (invoiceDisabled || isDiscountOnly) {
                discountCouponLl.setVisibility(View.GONE);
                afterAmountTv.setClickable(false);
            }

            customPayment = bundle.getBoolean("needFullPay");

            prepayAmount = (BigDecimal) bundle.getSerializable("prepayAmount");
            // Without an explicit prepay amount, the current order amount is used, and the change
            // starts from that value.
            if (prepayAmount == null) {
                prepayAmount = RamStatic.session.order.amount;
            }
            changeAmount = prepayAmount;

            customerUid = bundle.getLong("appointmentUid");

            // Deposit mode hides the promotion, help and print areas. Combined payment stays laid
            // out but is only visible when it is allowed, so the row keeps its space.
            if (couponQueueMode) {
                funLl.setVisibility(View.GONE);
                discountCouponLl.setVisibility(View.GONE);
                helpTv.setVisibility(View.GONE);
                printLl.setVisibility(View.GONE);

                if (canCombinePay()) {
                    combinePayLl.setVisibility(View.VISIBLE);
                } else {
                    combinePayLl.setVisibility(View.INVISIBLE);
                }
            }

            // The coupon flag starts on only when the order has items.
            couponChecked2 = ListUtil.isNotEmpty(RamStatic.session.order.items);
        }

        initPreTicketUid();
        initTicketUid();

        initPaymentState();

        // 数字键盘
        keyboardFragment = new CheckoutKeyboardFragment();
        // The keyboard is added as a child fragment, so it follows this fragment's lifecycle.
        getChildFragmentManager().beginTransaction().add(R.id.keyboard_ll, keyboardFragment, keyboardFragment.getClass().getName()).commit();

        if (!TextUtils.isEmpty(customerNumber)) {
            backTv.setText(customerNumber);
        } else if (couponQueueMode) {
            backTv.setText(getString(R.string.receive_prepayAount));
            totalAmountV.setText(getString(R.string.receive_prepayAount));
        } else {
            backTv.setText(combined ? R.string.return_goods : R.string.check_out);
        }
        // The guider row needs more than one staff member and a posType other than 4. The first
        // guider is shown by default.
        if (RamStatic.guiders.size() > 1 && AppSettings.posType != 4) {
            // 门店员工大于1个才显示导购员
            guiderTv.setText(RamStatic.guiders.get(0).getName());
            guiderLl.setVisibility(View.VISIBLE);
        } else {
            guiderLl.setVisibility(View.GONE);
        }

        if (RamStatic.session.order.guider != null) {
            guiders = new ArrayList<>();
            guiders.add(RamStatic.session.order.guider);

            showGuiders();
        }

        showOrderNumber();

        if (IndustryChecks.isRetailMode()
                && RamStatic.session.hideNumberEntry) {
            numberLl.setVisibility(View.GONE);
        } else {
            numberLl.setVisibility(AppSettings.enableNameOnly && !AppSettings.enableAddressBook ? View.VISIBLE : View.GONE);
        }


        if (cart.numberLocked) {
            numberLl.setEnabled(false);
        }

        if (discountEditable) {
            // Both lists must be non-empty to lock the discount switch; one empty list leaves it
            // usable.
            boolean hasDiscounts = checkoutData.appliedDiscounts.size() != 0
                    && checkoutData.appliedPromotions.size() != 0;

            discountSwitchBtn.setEnabled(!hasDiscounts);
            afterAmountTv.setClickable(!hasDiscounts);
        }

        // Caller-supplied methods win. The tyro build reserves code -501 in deposit mode.
        // Otherwise the default list depends on amountA exceeding amountB when discounts are
        // editable, or on the combined flag.
        if (ListUtil.isNotEmpty(customerPayMethods)) {
            payMethods = customerPayMethods;
        } else if ("tyro".equals(AppSettings.appType)) {
            List<Integer> reservesOption = null;
            if (couponQueueMode) {
                reservesOption = new ArrayList<>();
                reservesOption.add(-501);
            }
            payMethods = RamStatic.getAvailablePayMethods(combined, reservesOption);
        } else {
            payMethods = RamStatic.getAvailablePayMethodsDefault(discountEditable ? amountA.compareTo(amountB) > 0 : combined);
        }

        // Combined payment, coupons, discount and help are only offered in the zh region;
        // elsewhere they stay INVISIBLE so the layout keeps its shape.
        if (AppSettings.isRegionZh()) {
            combinePayLl.setVisibility(canCombinePay() ? View.VISIBLE : View.INVISIBLE);
            couponBtn.setVisibility(View.VISIBLE);
            discountSwitchBtn.setVisibility(View.VISIBLE);
            helpTv.setVisibility(View.VISIBLE);
        } else {
            combinePayLl.setVisibility(View.INVISIBLE);
            couponBtn.setVisibility(View.INVISIBLE);
            discountSwitchBtn.setVisibility(View.INVISIBLE);
            helpTv.setVisibility(View.INVISIBLE);
        }

        if (IndustryChecks.isThreeOrEight()) {
            guider_str_tv.setText(R.string.employee);
        }

        Logger2.print("payFragment onCreateView");

        payMethodAdapter = new PayMethodAdapter(payMethods, new PayMethodAdapter.ItemSelectListener() {
            private int payCount = 1;

            @Override
            public boolean canSelectItem(int position) {
                // While combined payment is locked, no method can be selected or changed.
                if (combineLocked) {
                    return false;
                }

                // A shopping-card payment that was started but not used is dropped before a new
                // method is applied.
                ShoppingCardPayHelper.clearShoppingCardIfUnused(PayFragment.this);

                AppLogger.getInstance().record(tag, "afterItemClick paymethod=", payMethods.get(position).getCode());
                PayEntry pay1 = payItems.get(0);

                if (combinePayCb.isChecked()) {
                    BigDecimal firstPay;
                    BigDecimal secondPay;
                    BigDecimal compareAmount;

                    if (payItems.size() == 1) {

                        SdkCustomerPayMethod payMethod1 = pay1.getPayMethod();

                        // A non-coupon first method takes the whole remaining amount and hides the
                        // second row. A coupon method instead gets its coupon entry view in the
                        // first row.
                        if (!payMethod1.isCouponPay()) {
                            payMethod1NameTv.setText(payMethod1.getDisplayName());

                            isFirstInput = true;

                            pay1.setMoney(getRemainingAmount());

                            payStep = 6;
                            payMethod2Ll.setVisibility(View.INVISIBLE);

                            TuangouCouponKt.clearPaymentTitle(PayFragment.this, first_pay_ll);
                        } else {
                            payMethod1NameTv.setText(payMethod1.getDisplayName());

                            TuangouCouponKt.addCouponPayView(PayFragment.this, first_pay_ll, payMethod1.getCode());
                        }

                        if (payMethod1.isPointPay()) {
                            CustomerPointPayKt.showPointPayDialog(PayFragment.this, payMethod1);
                        }

                        updatePayUi("s2");

                        // A "0" key press resets the keyboard input. It is skipped in deposit and
                        // takeout modes and for coupon methods.
                        if (!(couponQueueMode || invoiceDisabled) && !payMethod1.isCouponPay()) {
                            sendKeyboardEvent("0");
                        }

                        // Picking a different position than the first entry shows clears the
                        // second row's coupon view and, for point pay, the point state.
                        if (pay1.getShowPosition() != position) {
                            TuangouCouponKt.removeCouponView(PayFragment.this, second_pay_ll, !payMethod1.isCouponPay());

                            if (payMethods.get(position).isPointPay()) {
                                CustomerPointPayKt.clearState(false);
                            }
                        }

                        // cardChecked follows whether the first method carries a surcharge
                        // promotion rule.
                        cardChecked = payMethod1.getSurchargePromotionRule() != null;

                    } else if (payItems.size() == 2) {

                        PayEntry pay2 = payItems.get(1);
                        SdkCustomerPayMethod payMethod1 = pay1.getPayMethod();
                        payMethod1NameTv.setText(payMethod1.getDisplayName());

                        SdkCustomerPayMethod payMethod2 = pay2.getPayMethod();
                        payMethod2NameTv.setText(payMethod2.getDisplayName());
                        payMethod2Ll.setVisibility(View.VISIBLE);

                        // payCount holds payItems.size() as of the last onItemClick. It is 2 only
                        // when a second method already existed before this selection, so the
                        // relayout and coupon-view moves below run only on a reselection.
                        if (payCount == 2) {

                            hasInputError = payMethod1.getSurchargePromotionRule() != null && payMethod1.getCode() == clickTime;

                            payStep = 6;

                            if (payMethod1.isCouponPay()) {
                                // With the first method now a coupon method, the coupon container
                                // is moved from the second row into the first row, but only when
                                // the second row holds exactly the title plus that container.
                                if (second_pay_ll.getChildCount() == 2) {
                                    payContainer = (LinearLayout) second_pay_ll.getChildAt(1);
                                    second_pay_ll.removeViewAt(1);
                                    first_pay_ll.addView(payContainer);
                                }
                            } else {
                                if (payMethod2.isCouponPay()) {
                                    TuangouCouponKt.addCouponPayView(PayFragment.this, second_pay_ll, payMethod2.getCode());
                                } else {
                                    TuangouCouponKt.clearPaymentTitle(PayFragment.this, first_pay_ll);
                                    TuangouCouponKt.clearPaymentTitle(PayFragment.this, second_pay_ll);

                                    updatePayUi("s2");
                                }
                            }
                        } else {
                            if (payMethod2.isCouponPay()) {
                                TuangouCouponKt.addCouponPayView(PayFragment.this, second_pay_ll, payMethod2.getCode());
                            }
                        }

                        if (payMethod2.isPointPay()) {
                            CustomerPointPayKt.showPointPayDialog(PayFragment.this, payMethod2);
                        }

                        // 第二个支付方式金额不够
                        BigDecimal change = AmountUtils.parseDecimalOrZero(changeTv.getText().toString());
                        // A negative change value means the first method does not cover the total.
                        // The shortfall becomes the second method's amount; for example, change
                        // -25.00 gives 25.00. Coupon methods still start at zero.
                        if (change.signum() == -1) {
                            if (pay2.getPayMethod().isCouponPay()) {
                                pay2.setMoney(BigDecimal.ZERO);
                            } else {
                                pay2.setMoney(change.abs());
                            }

                            updatePayUi("s2");
                        } else {
                            firstPay = pay1.getMoney();
                            compareAmount = getRemainingAmount();
                            Logger2.print("firstPay = " + firstPay
                                    + ", compareAmount = " + compareAmount);
                            if (firstPay.compareTo(compareAmount) > 0) {
                                if (!AppSettings.allowFirstPayOverflow) {
                                    // When the first payment exceeds what remains and overflow is
                                    // not allowed, it is capped at the remaining amount. For
                                    // example, 120 against 100 remaining becomes 100, and the
                                    // second payment is set to zero either way.
                                    pay1.setMoney(compareAmount.add(BigDecimal.ZERO));
                                }
                                secondPay = BigDecimal.ZERO;
                                pay2.setMoney(secondPay);
                            } else {
                                if (pay2.getPayMethod().isCouponPay()) {
                                    secondPay = BigDecimal.ZERO;
                                    pay2.setMoney(secondPay);
                                } else {
                                    // The second payment takes up the rest of the remaining
                                    // amount. For example, 100 remaining with 30 already on the
                                    // first method puts 70 on the second, unless the second is a
                                    // coupon method, which always starts at zero.
                                    secondPay = compareAmount.subtract(pay1.getMoney());
                                    pay2.setMoney(secondPay);
                                }
                            }

                            Logger2.print("secondPay = " + secondPay);
                            payStep = 6;
                            updatePayUi("s2");

                            // Focus moves to the second amount field, leaving payStep 4 so
                            // keyboard input edits the second payment.
                            setSelectedViews(payMethod2Et, payMethod2Cursor);
                            payStep = 4;
                        }
                    }

                    // Deposit and takeout checkouts are not resubmitted on method change, because
                    // their amounts are fixed by the caller.
                    if (!(couponQueueMode || invoiceDisabled)) {
                        checkCustomerPay();

                        isCouponsLoaded = true;
                        submitCheckout();
                    }
                } else {
                    SdkCustomerPayMethod payMethod1 = payMethods.get(position);

                    // 单种支付方式的计算
                    if (payMethod1.isCouponPay() || payMethod1.isPointPay()) {
                        pay1.setMoney(BigDecimal.ZERO);
                        realTakeEt.setText("0.00");
                    } else {
                        if (couponQueueMode) {
                            pay1.setMoney(prepayAmount);
                            realTakeEt.setText(AmountUtils.formatAmount(prepayAmount));
                        } else {
                            pay1.setMoney(totalAmount);
                            realTakeEt.setText(AmountUtils.formatAmount(totalAmount));
                        }
                    }

                    changeTv.setText("0");
                    singlePayTv.setText(payMethod1.getDisplayName());

                    payStep = 3;

                    // In deposit mode without full payment, input goes to the prepay amount field
                    // (step 7) rather than the amount-taken field.
                    if (couponQueueMode && !customPayment && !payMethod1.isCouponPay()) {
                        payStep = 7;
                        setSelectedViews(prepayAmountTv, prepayAmountCursor);
                    } else {
                        setSelectedViews(realTakeEt, realTakeCursor);
                    }

                    // The surcharge is applied and the checkout resubmitted in normal mode, or in
                    // deposit mode only when the session mode is 13, and never for takeout.
                    if ((!couponQueueMode || (couponQueueMode && RamStatic.session.mode == 13))
                            && !invoiceDisabled) {
                        if (payMethod1.hasSurcharge()) {
                            checkoutData.surcharge = payMethod1.getSurcharge();
                        } else {
                            checkoutData.surcharge = BigDecimal.ZERO;
                        }

                        checkCustomerPay();

                        isCouponsLoaded = true;
                        submitCheckout();
                    } else {
                        // Method code 2 in deposit mode shows a recharge warning unless the
                        // session mode is 2.
                        if (couponQueueMode && RamStatic.session.mode != 2 && payMethods.get(position).getCode() == 2) {
                            showRechargeWarning();
                        }
                    }

                    TuangouCouponKt.updateCouponPayView(PayFragment.this, payMethod1, singlePayLl);
                    CustomerPointPayKt.handlePointPay(PayFragment.this, payMethod1);
                }

                return true;
            }

            @Override
            public boolean onItemClick(int position) {
                if (combineLocked) return false;

                SdkCustomerPayMethod payMethod = payMethods.get(position);

                AppLogger.getInstance().record(tag, "点击支付方式=", payMethod.getCode());

                // Point pay is refused for deposits and appointments before any state is touched,
                // and false leaves the selection unchanged.
                if (payMethod.isPointPay()) {
                    if (couponQueueMode) {
                        showToastRes(R.string.deposit_can_not_use_customer_point);
                        return false;
                    } else if (cart.appointmentFlag) {
                        showToastRes(R.string.appoint_can_not_use_customer_point);
                        return false;
                    }
                }

                customerLoaded = false;

                selectedIndex2 = 0;

                updatePayUi("s2");

                // The count is taken before the adapter adds this click, so canSelectItem can tell
                // a fresh second method from a reselection.
                payCount = payItems.size();
                autoPayEnabled = false;

                // A zero total already covered by a coupon payment needs no further method checks.
                if (totalAmount.signum() == 0) {
                    CustomerPromotionCoupon couponPayMethod = CouponHelper.findCouponPayMethod(checkoutData.usedCoupons);
                    if (couponPayMethod != null) {
                        return true;
                    }
                }

                // Codes 2 and 19 need a customer. Without one, the customer picker opens first
                // (only for position 0 with that setting), else the login screen.
                if (payMethod.getCode() == 2 || payMethod.getCode() == 19) {
                    if (checkoutData.customer == null) {
                        if (position == 0 && SystemConfig.isCustomerSelectFirst()) {
                            openCustomerSelect();
                        } else {
                            CustomerNavigator.showCustomerLogin((BaseActivity) getActivity());
                        }
                    } else {
                        if (payMethod.getCode() == 19) {
                            lastRefreshIndex = position;

                            // In combined mode the shopping-card flow opens only if no entry
                            // already uses code 19, so the card is not added twice.
                            if (combinePayCb.isChecked()) {
                                boolean hasShoppingCard = false;

                                for (PayEntry item : payItems) {
                                    if (item.getPayMethod() != null && item.getPayMethod().getCode() == 19) {
                                        hasShoppingCard = true;
                                        break;
                                    }
                                }

                                if (!hasShoppingCard) {
                                    ShoppingCardPayHelper.onShoppingCardButtonClick(PayFragment.this);
                                }
                            } else {
                                ShoppingCardPayHelper.onShoppingCardButtonClick(PayFragment.this);
                            }
                        } else {
                            // Code 2 in single mode allows automatic payment once the amount is
                            // set.
                            if (!combinePayCb.isChecked()) {
                                autoPayEnabled = true;
                            }
                        }
                    }
                } else if (payMethod.getCode() == 48) {

                    // Tapping code 48 again with card costs present cancels the prepaid-card
                    // payment and reruns promotions. False always keeps the adapter from toggling
                    // the item itself.
                    if (prepaidCardCosts != null && prepaidCardCosts.size() > 0) {
                        // 取消预付卡支付
                        invoiceRequired = false;
                        prepaidCardAmount = BigDecimal.ZERO;
                        prepaidCardCosts.clear();

                        payMethodAdapter.setCombineAllowed(false);
                        payMethodAdapter.notifyItemChanged(position);

                        isCouponsLoaded = true;
                        submitCheckout();

                        PayDiscountKt2.rerunPromotion(PayFragment.this);
                    } else {
                        lastRefreshIndex = position;
                        handlePrepaidCardPay();
                    }

                    return false;
                } else if (AppSettings.appType.equals("Wanyouhaima") && "会员余额".equals(payMethod.getName())) {
                    if (combinePayCb.isChecked()) {
                        showToast(getString(R.string.third_party_payment_can_not_combine));
                        return false;
                    }

                    if (CheckoutBalanceKt.getWanYouCustomer() == null) {
                        outCustomerIv2.performClick();
                    } else {
                        WanYouCouponResponseData data = CheckoutBalanceKt.getWanYouCoupon();

                        if (data != null
                                && data.getCanBalance() == 0) {
                            showToastRes(R.string.can_no_choose_wanyou_customer);
                            return false;
                        }
                    }
                }

                return true;
            }
        });

        payMethodAdapter.setCombineListener(new PayMethodAdapter.CombinePayListener() {
            @Override
            public void onCombineChanged(boolean enterOrExit) {
                Logger2.print("onlinePayEnter");
                combinePayLl.setVisibility(View.INVISIBLE);

                // Entering or leaving the online mode unticks combined payment so both modes are
                // never active together.
                if (enterOrExit) {
                    combinePayCb.setChecked(false);
                    combinePayLl.setSelected(false);
                }
            }

            @Override
            public void onCombineBlocked() {
                Logger2.print("onlinePayExit");
                if (AppSettings.isRegionZh()) {
                    combinePayLl.setVisibility(canCombinePay() ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });

        payMethodAdapter.setSelectedItems(payItems);
        payMethodAdapter.setRestrictedMode(combined);
        payMethodRv.setAdapter(payMethodAdapter);
        payMethodRv.addItemDecoration(new PayMethodAdapter.Decoration(payMethods));

        // 组合支付
        combinePayCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no selected entry there is nothing to combine, so the click does nothing.
                if (payItems.size() == 0) {
                    return;
                }

                boolean isChecked = combinePayCb.isChecked();
                combinePayCb.setChecked(isChecked);
                Logger2.print("combinePayCb setOnClickListener isChecked = " + isChecked);

                if (isChecked) {
                    if (AppSettings.appType.equals("Wanyouhaima") && CheckoutBalanceKt.isBalancePayMethod(PayFragment.this)) {
                        showToastRes(R.string.third_party_payment_can_not_combine);
                        combinePayCb.setChecked(false);
                        return;
                    }

                    if (cart.appointmentFlag && checkoutData.amount.compareTo(BigDecimal.ZERO) <= 0) {
                        showToastRes(R.string.appointment_refund_money_can_not_combine);
                        combinePayCb.setChecked(false);

                        return;
                    }
                }

                if (isChecked) {
                    Logger2.print("combinePayMethodLl.getHeight() = " + combinePayMethodLl.getHeight());

                    combinePayLl.setSelected(true);
                    payMethodAdapter.setCombinePay(true);

                    combinePayMethodLl.setVisibility(View.VISIBLE);
                    combinePayMethodDv.setVisibility(View.VISIBLE);

                    ResourceUtil.slideIn(null, combinePayMethodLl, 0.8f, View.INVISIBLE);
                    singlePayLl.setVisibility(View.GONE);

                    alipayBrushFaceIv.setEnabled(false);

                    realTakeHintTv.setVisibility(View.VISIBLE);

                    realTakeLl.setEnabled(false);

                    setSelectedViews(payMethod1Et, payMethod1Cursor);
                    payStep = 3;

                    // The first method is not yet chosen, so a default is picked. Without a
                    // customer it is the first method whose code is not 48; with a customer it is
                    // the first with code 2. If none matches, nothing is selected.
                    if (payItems.size() <= 0 || payItems.get(0).getPayMethod().equals(SdkCustomerPayMethod.NULL())) {
                        int validI = -1;
                        for (int i = 0; i < payMethods.size(); i++) {
                            Integer code = payMethods.get(i).getCode();
                            if (checkoutData.customer == null) {
                                if (code != 48) {
                                    validI = i;
                                    break;
                                }
                            } else {
                                if (code == 2) {
                                    validI = i;
                                    break;
                                }
                            }
                        }
                        if (validI > -1) {
                            selectPayMethod(validI);
                        }
                    } else {
                        SdkCustomerPayMethod payMethod = getPayMethod(0);
                        if (payItems.size() == 1) {
                            cardChecked = payMethod.getSurchargePromotionRule() != null;
                        }

                        TuangouCouponKt.updateCouponPayView(PayFragment.this, payMethod, first_pay_ll);

                        payMethod1NameTv.setText(payMethod.getDisplayName());
                        payMethod1Et.setText(AmountUtils.formatAmount(payItems.get(0).getMoney()));
                        payMethod1Ll.performClick();
                    }
                } else {
                    combinePayLl.setSelected(false);
                    payMethodAdapter.setCombinePay(false);

                    TuangouCouponKt.updateCouponPayView(PayFragment.this, payItems.get(0).getPayMethod(), singlePayLl);

                    ResourceUtil.slideOut(combinePayMethodLl, null, 0.8f, View.GONE);
                    combinePayMethodDv.setVisibility(View.INVISIBLE);

                    SdkCustomerPayMethod payMethod = getPayMethod(0);
                    singlePayTv.setText(payMethod.getDisplayName());

                    singlePayLl.setVisibility(View.VISIBLE);
                    alipayBrushFaceIv.setEnabled(true);

                    // A hint longer than 16 characters is hidden, and the method name is shown in
                    // the hint colour instead of red.
                    if (realTakeHintTv.length() > 16) {
                        realTakeHintTv.setVisibility(View.GONE);

                        singlePayTv.setTextColor(ResourceUtil.getColor(R.color.checkout_hint));
                    } else {
                        realTakeHintTv.setVisibility(View.VISIBLE);

                        singlePayTv.setTextColor(ResourceUtil.getColor(R.color.themeRed));
                    }

                    realTakeLl.setEnabled(true);

                    // Posted so the click runs after the slide-out and visibility changes have
                    // been laid out. It is skipped when a coupon method already has prepared
                    // coupons, so their entry is not replaced.
                    realTakeLl.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!payItems.get(0).getPayMethod().isCouponPay() || TuangouCouponKt.usePrepareCoupons.isEmpty()) {
                                realTakeLl.performClick();
                            }
                        }
                    });

                    if (!payMethod.isCouponPay()) {
                        BigDecimal totalMoney;

                        // When an unused shopping-card payment was cleared, the single payment
                        // becomes changeDue; otherwise it takes the remaining amount.
                        if (ShoppingCardPayHelper.clearShoppingCardIfUnused(PayFragment.this)) {
                            totalMoney = changeDue;
                            payItems.get(0).setMoney(totalMoney);
                        } else {
                            totalMoney = getRemainingAmount();
                            payItems.get(0).setMoney(totalMoney);
                        }

                    }

                    payStep = 6;
                    updatePayUi("s2");
                }

                // checkCustomerPay runs whether combined payment was turned on or off; only a true
                // result marks coupons as loaded.
                if (checkCustomerPay()) {
                    isCouponsLoaded = true;
                }
            }
        });

        pointExMoneyCallback = new PopPointExMoneyFragment.PointExchangeListener() {
            @Override
            public void onCancel() {
                exPointTv.setText(R.string.use_point);
                exPointLl.setActivated(false);
                pointEditIv.setVisibility(View.GONE);
                usePointTv.setVisibility(View.GONE);

                // On cancel the point flag stays 1 but unconfirmed when autoPayEnabled2 is set;
                // otherwise it is cleared. Either way the checkout is resubmitted.
                if (autoPayEnabled2) {
                    checkoutData.usePointFlag = 1;
                    checkoutData.pointConfirmed = false;
                } else {
                    checkoutData.usePointFlag = 0;
                }

                autoPayPending = true;
                submitCheckout();
            }

            @Override
            public void onConfirm(boolean isExChange, float inputPoint) {
                if (inputPoint > 0) {
                    // The float is turned into text first, so the BigDecimal holds its printed
                    // form rather than the binary fraction.
                    checkoutData.exchangePoint = new BigDecimal("" + inputPoint);
                    // The deduction shown is the one already held in checkoutData, not one derived
                    // from inputPoint here.
                    BigDecimal point = checkoutData.pointDeductAmount.add(BigDecimal.ZERO);
                    StringBuilder pointStr = new StringBuilder(10);
                    pointStr.append('-').append(DeviceUtil.currencySymbol).append(AmountUtils.formatAmount(point));
                    exPointTv.setText(pointStr.toString());
                    exPointLl.setActivated(true);
                    pointEditIv.setVisibility(View.VISIBLE);
                    usePointTv.setVisibility(View.VISIBLE);
                    checkoutData.usePointFlag = 1;
                } else {
                    exPointTv.setText(R.string.use_point);
                    exPointLl.setActivated(false);
                    pointEditIv.setVisibility(View.GONE);
                    usePointTv.setVisibility(View.GONE);
                    checkoutData.usePointFlag = 0;
                }

                if (isExChange) {
                    discountPercent = inputPoint;
                    checkoutData.customExchangePoint = new BigDecimal("" + discountPercent);
                }

                autoPayPending = true;
                submitCheckout();
            }
        };

        printCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                printLl.setSelected(isChecked);
            }
        });

        printCb.setChecked(AppSettings.enableRepeatPrint);

        // A rate of 100 means no discount, so the original amount is only rebuilt for real
        // discounts. For example, 80.00 at rate 80 gives 80 × 100 / 80 = 100.00, rounded half-up
        // to AppSettings.decimalPlaces, plus discountAmount3. A zero or negative current amount is
        // left untouched.
        if (checkoutData.discountRate != null && checkoutData.discountRate.compareTo(AmountUtils.HUNDRED) != 0) {
            discount = checkoutData.discountRate;

            BigDecimal decimalPlace = BigDecimal.ZERO;
            if (currentAmount.compareTo(decimalPlace) > 0) {
                originalAmount = currentAmount.multiply(AmountUtils.HUNDRED).divide(this.discount, AppSettings.decimalPlaces, BigDecimal.ROUND_HALF_UP);
                originalAmount = originalAmount.add(this.discountAmount3);
                changeDue2 = originalAmount.add(decimalPlace);
            }

        }

        // Posted so data loads after the first layout, when the bound views have sizes.
        rootView.post(() -> refreshData());

        // The guider prompt only appears when the setting is on and no guider is chosen yet.
        if (SystemConfig.isGuiderNotice() && !ListUtil.isNotEmpty(guiders)) {
            showGuiderNotice();
        }

        RamStatic.printerEnabled = true;

        if (AppSettings.enableNoRewardPoint) {
            notNeedRewardPointLl.setVisibility(View.VISIBLE);
        } else {
            notNeedRewardPointLl.setVisibility(View.GONE);
        }

        notNeedRewardPointCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                notNeedRewardPointLl.setSelected(isChecked);
            }
        });

        initPrintOptions();

        // Split and tip buttons are only for a plain sale: not combined, not discount-editable,
        // not deposit, appointment or takeout.
        if (AppSettings.enableLockScreen && !combined && !discountEditable && !couponQueueMode && !cart.appointmentFlag && !invoiceDisabled) {
            splitBtn.setVisibility(View.VISIBLE);
        }


        if (TicketGratuityRuleDao.INSTANCE.isGratuityEnabled() && !combined && !discountEditable && !couponQueueMode && !cart.appointmentFlag && !invoiceDisabled) {
            tipBtn.setVisibility(View.VISIBLE);
        }

        // Coupons are shown after layout, when the view is attached.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                showGeneralCoupons();
            }
        });

        return rootView;
    }

}
