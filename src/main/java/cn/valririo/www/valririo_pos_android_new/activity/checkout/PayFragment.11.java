package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.norbeVan.NorbeVanCustomer;
import cn.valririo.www.mo.norbeVan.NorbeVanUploadOrderResponse;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.customer.coupon.BaseCouponSelectFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.PaySettingActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.wanyou.NorbeVanCustomerActivity;
import cn.valririo.www.valririo_pos_android_new.wanyou.WanYouCustomerOrCouponActivity;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.PointRuleUtil;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketDeliveryType;

import app.config.AppSettings;
import app.config.RamStatic;
import app.ui.ActivityLauncher;
import log.Logger2;
import app.log.AppLogger;
import app.adapter.CustomerNavigator;
import app.adyen.PayEntry;
import app.selling.SellingData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Checkout payment screen; one click handler routes every bound control, and payStep records which
 * amount field the keypad currently edits.
 */
public class PayFragment extends BaseFragment {
    @BindView(R.id.wipe_zero_tv)
    TextView wipeZeroTv;
    @BindView(R.id.prepay_amount_tv)
    TextView prepayAmountTv;
    @BindView(R.id.prepay_amount_cursor)
    ImageView prepayAmountCursor;
    @BindView(R.id.real_take_et)
    public TextView realTakeEt;
    @BindView(R.id.real_take_cursor)
    ImageView realTakeCursor;
    LinearLayout payContainer;
    @BindView(R.id.second_pay_ll)
    LinearLayout second_pay_ll;
    @BindView(R.id.first_pay_ll)
    LinearLayout first_pay_ll;
    @BindView(R.id.single_pay_ll)
    LinearLayout singlePayLl;
    @BindView(R.id.no_need_reward_point_cb)
    CheckBox notNeedRewardPointCb;
    @BindView(R.id.number_tv)
    TextView numberTv;
    @BindView(R.id.number_cursor)
    ImageView numberCursor;
    @BindView(R.id.pay_method_1_et)
    public TextView payMethod1Et;
    @BindView(R.id.pay_method_1_cursor)
    ImageView payMethod1Cursor;
    @BindView(R.id.pay_method_2_et)
    public TextView payMethod2Et;
    @BindView(R.id.pay_method_2_cursor)
    ImageView payMethod2Cursor;
    @BindView(R.id.print_cb)
    CheckBox printCb;
    @BindView(R.id.combine_pay_cb)
    CheckBox combinePayCb;
    @BindView(R.id.delivery_current_tv)
    TextView deliveryCurrentTv;
    @BindView(R.id.delivery_take_tv)
    TextView deliveryTakeTv;
    @BindView(R.id.delivery_send_tv)
    TextView deliverySendTv;


    public BaseCouponSelectFragment.OnSelectDoneListener couponSelectListener;
    public ArrayList<PayEntry> payItems;
    List<SdkCustomerPayMethod> payMethods;
    SellingData checkoutData;
    public int payStep;
    String onlinePayCode;

    /**
     * 折扣模式
     */
    int discountModeA;
    private boolean autoRefresh;
    private boolean customPayment;
    private boolean allowCredit;
    private boolean combineLocked;
    private ImageView cardIcon;
    private boolean flag3;
    private boolean couponChecked2;
    protected SdkTicketDeliveryType deliveryType;

    private long customerUid;
    protected boolean combined;
    private BigDecimal discountAmount;

    protected NorbeVanUploadOrderResponse norbeVanOrderResponse;
    protected List<Product> products2;
    protected NorbeVanCustomer norbeVanCustomer;
    protected boolean invoiceDisabled;
    protected boolean couponQueueMode;

    /**
     * The numeric ids are resource ids and must stay in step with the R.id cases below; a view
     * missing from this list never reaches the switch.
     */
    @OnClick({2131362136, 2131363647, 2131363116, 2131363379, 2131363111, 2131365263, 2131363578, 2131364764,
            2131364769, 2131362615, 2131362706, 2131362744, 2131361951, 2131364533, 2131362980, 2131362987, 2131362986,
            2131363223, 2131365028, 2131364692, 2131361990, 2131364693, 2131364456, 2131364970, 2131364349, 2131365076,
            2131365077, 2131365070, 2131365863, 2131366326, 2131366716, 2131364955, 2131366563})
    public void onClick(View view) {
        // Clicks are dropped while the fragment is inactive, unless autoRefresh is set, so taps
        // during a transition or after leaving the screen do nothing.
        if (!isActive() && !autoRefresh) {
            return;
        }

        AppLogger.getInstance().log(tag, "onClick: " + ProductUtilKt.getViewName(view));
        switch (view.getId()) {
            case R.id.out_customer_iv:
                ActivityLauncher.startOuterCustomer(this, checkoutData.outCustomer);
                break;
            case R.id.out_customer_iv2:
                // Both norbeVan app types open the NorbeVan customer screen with request code
                // 12307 and return at once; every other app type goes through the WanYou path with
                // 12306, so onActivityResult must tell them apart by these codes.
                if (AppSettings.appType.equals("norbeVan") || AppSettings.appType.equals("norbeVanSx")) {
                    Intent intent = new Intent(getActivity(), NorbeVanCustomerActivity.class);
                    intent.putExtra("outCustomer", norbeVanCustomer);
                    intent.putExtra("outData", norbeVanOrderResponse);
                    startActivityForResult(intent, 12307);
                    return;
                } else {
                    // Wanyouhaima needs wanYouConfig before the picker can open; without it only a
                    // toast is shown.
                    if (AppSettings.appType.equals("Wanyouhaima") && AppSettings.wanYouConfig == null) {
                        showToastRes(R.string.wanyou_config_error);
                        return;
                    }
                    Intent intent = new Intent(getActivity(), WanYouCustomerOrCouponActivity.class);
                    intent.putExtra("OUT_COUPON", CheckoutBalanceKt.getWanYouCoupon());
                    intent.putExtra("OUT_CUSTOMER", CheckoutBalanceKt.getWanYouCustomer());
                    startActivityForResult(intent, 12306);
                }
                break;
            case R.id.more_operation_tv:
                showMoreOperationPopup();
                break;
            case R.id.back_tv:
                // Back is consumed when handleBackAfterCheckout returns true; otherwise a chosen
                // coupon is reported on the bus with type 3 before leaving, with a warning to pick
                // it again.
                if (!handleBackAfterCheckout()) {
                    if (couponChecked2) {
                        showToastRes(R.string.re_select_coupon_warning);
                        SaleEvent saleEvent = new SaleEvent();
                        saleEvent.setType(3);
                        BusProvider.getInstance().post(saleEvent);
                    }
                    getActivity().onBackPressed();
                }
                break;
            case R.id.wipe_zero_tv:
                handleWipeZero(wipeZeroTv);
                break;
            case R.id.after_amount_ll:
                // The three discount entry points share this guard, so a discount cannot be opened
                // while the basic promotion applies; they differ only in the mode passed on, with
                // 1, 0 or the stored discountModeA.
                if (PayDiscountKt2.isBasicPromotionEnabled(this)) {
                    showToastRes(R.string.appointment_cant_discount_price);
                    return;
                }
                checkAuthAndShowDiscount(1);
                break;
            case R.id.discount_switch_btn:
                if (PayDiscountKt2.isBasicPromotionEnabled(this)) {
                    showToastRes(R.string.appointment_cant_discount_price);
                    return;
                }
                checkAuthAndShowDiscount(0);
                break;
            case R.id.discount_tv:
            case R.id.free_order_tv:
                if (PayDiscountKt2.isBasicPromotionEnabled(this)) {
                    showToastRes(R.string.appointment_cant_discount_price);
                    return;
                }
                checkAuthAndShowDiscount(discountModeA);
                break;
            case R.id.prepay_amount_tv:
                // The prepaid amount is locked only when couponQueueMode and customPayment are
                // both set; the toast depends on whether a customer uid is present (greater than
                // zero).
                if (couponQueueMode && customPayment) {
                    if (customerUid > 0) {
                        showToastRes(R.string.delivery_type_cant_discount_price);
                    } else {
                        showToastRes(R.string.replace_type_cant_discount_price);
                    }
                    return;
                }
                // Step 7 selects the prepaid amount field for keypad input.
                payStep = 7;
                setSelectedViews(prepayAmountTv, prepayAmountCursor);
                break;
            case R.id.number_ll:
                setSelectedViews(numberTv, numberCursor);
                // Step 5 selects the number field.
                payStep = 5;
                break;
            case R.id.pay_method_1_ll:
                Logger2.log("pay_method_1_ll");
                // Step 3 is shared by the first method of a combined payment and the
                // single-payment received field, since both edit the first entry of payItems.
                payStep = 3;
                setSelectedViews(payMethod1Et, payMethod1Cursor);
                // Assumes payItems holds at least one entry; get(0) throws on an empty list.
                if (payItems.get(0).getPayMethod().isCouponPay()) {
                    //选中代金券或者优惠券
                    payContainer = (LinearLayout) first_pay_ll.getChildAt(1);
                    TuangouCouponKt.showCouponEntry(this, payItems.get(0).getPayMethod().getCode());
                }

                break;
            case R.id.pay_method_2_ll:
                // Step 4 selects the second method; the size check keeps a one-method payment from
                // throwing on get(1).
                payStep = 4;
                setSelectedViews(payMethod2Et, payMethod2Cursor);
                if (payItems.size() > 1) {
                    if (payItems.get(1).getPayMethod().isCouponPay()) {
                        payContainer = (LinearLayout) second_pay_ll.getChildAt(1);
                        TuangouCouponKt.showCouponEntry(this, payItems.get(1).getPayMethod().getCode());
                    }
                }
                break;
            case R.id.help_tv:
                startActivityForResult(new Intent(getActivity(), PaySettingActivity.class), 22222);
                break;
            case R.id.ex_point_ll:
                // Points can be exchanged only when discountAmount is above zero, and only within
                // the point rule's allowed dates; discountAmount must be set before this row is
                // tapped, or compareTo throws.
                if (discountAmount.compareTo(BigDecimal.ZERO) > 0) {
                    Logger2.log("ex_point_ll maxPoint = " + discountAmount);
                    if (PointRuleUtil.isWithinLimitDate()) {
                        openPointExchange();
                    } else {
                        showToastRes(R.string.can_not_exchange_point_now);
                    }
                } else {
                    showToastRes(R.string.this_order_can_not_use_point);
                }
                break;
            case R.id.coupon_tv:
            case R.id.coupon_btn:
                // Coupons are refused when the session mode is 2 and the mode-zero-four-two
                // industry check passes.
                if (RamStatic.session.mode == 2 && IndustryChecks.isModeZeroFourTwo()) {
                    showToast(getString(R.string.error_support_mode));
                    return;
                }

                CustomerNavigator.showCouponSelectNew((BaseActivity) getActivity(), 1, couponSelectListener);
                break;
            case R.id.use_coupon_tv:
                ShoppingCardPayHelper.selectShoppingCards(this);
                break;
            case R.id.guider_ll: {
                showGuiderSelector();
                break;
            }
            case R.id.split_btn: {
                startSplitPay();
                break;
            }
            case R.id.privilege_card_ll:
            case R.id.privilege_card_operate_ll: {
                PrivilegeCardKt.showPrivilegeCardPicker(this);
                break;
            }
            case R.id.privilege_card_clear_ib: {
                PrivilegeCardKt.resetPrivilegeCardSelection(this);
                break;
            }
            case R.id.print_ll: {
                // The next state is read from the checkbox and then written back, so the row
                // toggles it and allowCredit always mirrors the box after a tap.
                allowCredit = !printCb.isChecked();
                printCb.setChecked(allowCredit);
                break;
            }
            case R.id.tip_btn: {
                GratuityHelper.showGratuityInput(this);
                break;
            }
            case R.id.pre_ticket_print_tv: {
                submitTableOrder();
                break;
            }
            case R.id.real_take_ll: {
                Logger2.log("real_take_ll");
                payStep = 3;
                setSelectedViews(realTakeEt, realTakeCursor);
                if (payItems.get(0).getPayMethod().isCouponPay()) {
                    payContainer = (LinearLayout) singlePayLl.getChildAt(1);
                    // The single-payment row may lack a second child; with no container the coupon
                    // entry is not opened.
                    if (payContainer == null) {
                        break;
                    }
                    TuangouCouponKt.showCouponEntry(this, payItems.get(0).getPayMethod().getCode());
                }
                break;
            }
            case R.id.delivery_take_tv: {
                // Tapping the delivery type already selected does nothing, which avoids a repeated
                // sync; each branch selects exactly one of the three views.
                if (deliveryType != null && deliveryType.equals(SdkTicketDeliveryTypeEnum.TAKE.getSdkTicketDeliveryType())) {
                    break;
                }

                deliveryType = SdkTicketDeliveryTypeEnum.TAKE.getSdkTicketDeliveryType();
                deliveryCurrentTv.setSelected(false);
                deliveryTakeTv.setSelected(true);
                deliverySendTv.setSelected(false);
                if (!invoiceDisabled) {
                    // The sync is skipped while invoiceDisabled is set, but deliveryMode on
                    // checkoutData is updated either way.
                    syncDeliveryState();
                }
                // deliveryMode is 1 for current, 2 for take and 3 for send.
                checkoutData.deliveryMode = 2;
                break;
            }
            case R.id.delivery_current_tv: {
                if (deliveryType != null && deliveryType.equals(SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType())) {
                    break;
                }
                deliveryType = SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType();
                deliveryCurrentTv.setSelected(true);
                deliveryTakeTv.setSelected(false);
                deliverySendTv.setSelected(false);
                if (!invoiceDisabled) {
                    syncDeliveryState();
                }
                checkoutData.deliveryMode = 1;
                break;
            }
            case R.id.delivery_send_tv: {
                if (deliveryType != null && deliveryType.equals(SdkTicketDeliveryTypeEnum.SEND.getSdkTicketDeliveryType())) {
                    break;
                }

                deliveryType = SdkTicketDeliveryTypeEnum.SEND.getSdkTicketDeliveryType();
                deliveryCurrentTv.setSelected(false);
                deliveryTakeTv.setSelected(false);
                deliverySendTv.setSelected(true);
                if (!invoiceDisabled) {
                    syncDeliveryState();
                }
                checkoutData.deliveryMode = 3;
                break;
            }
            case R.id.combine_pay_ll: {
                // The row forwards to the checkbox's own click, so its listener handles the
                // combine state.
                combinePayCb.performClick();
                break;
            }
            case R.id.no_need_reward_point_ll: {
                // No break follows, so this falls through to default, which only breaks; the
                // effect is just the toggle.
                notNeedRewardPointCb.setChecked(!notNeedRewardPointCb.isChecked());
            }
            default:
                break;
        }
    }
}
