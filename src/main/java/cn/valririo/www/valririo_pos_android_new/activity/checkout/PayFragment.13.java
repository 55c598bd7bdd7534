package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.content.Intent;
import android.os.Handler;
import android.widget.TextView;

import app.net.ApiRequest;
import butterknife.BindView;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.data.CDQrCodeData;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.PayQrCodeData;
import cn.valririo.www.vo.PayQrCodeDataNew;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkOnlinePayCancelResult;
import cn.valririo.www.vo.SdkOnlinePayResult;
import cn.valririo.www.vo.SdkQrCodeData;
import cn.valririo.www.vo.SdkTicketPayment;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import debug.DebugLog;
import eventbus.Subscribe;
import app.jalsazo.KeyValuePair;
import app.jalsazo.OnlinePayApi;
import app.adyen.LightArgsKt;
import app.adyen.PayEntry;
import app.ui.ResourceUtil;
import app.selling.CheckoutTicket;
import app.selling.SellingData;
import app.config.AppStateHolder;
import app.log.AppLogger;
import app.log.ClientDisplayPusher;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Checkout payment screen. Network replies arrive through onHttpRespond and are routed by request
 * tag. A reply is handled only while its tag is still registered in handlerTags.
 */
public class PayFragment extends BaseFragment {
    private static long lastActionTime = 0L;
    @BindView(R.id.coupon_tv) TextView couponEt;
    Handler handler;
    AtomicInteger pendingCounter;
    List<SdkCustomerPayMethod> payMethods;
    SellingData checkoutData;
    public ArrayList<PayEntry> payItems;
    CustomPopupWindow keyboardView;
    LoadingDialog loadingDialog;
    private boolean isSaving;
    boolean isLoading;
    private boolean autoPayEnabled2;
    private boolean couponApplied;
    protected boolean combined;
    protected boolean couponQueueMode;
    protected boolean autoSubmit;
    private float discountPercent;
    private MutiCodeToCustomer mutiCodeCustomer;
    protected List<CustomerPromotionCoupon> coupons;
    public boolean autoPay;
    public BigDecimal discountAmount;
    BigDecimal totalAmount;
    protected boolean autoPayPending;
    String onlinePayCode;
    protected String localOrderNo;
    protected String externalOrderNo;
    protected String adyenRedirectNo;
    String alipayFaceCode;
    List<Long> vallaDorIds;
    boolean isCheckoutPending;
    SdkCustomerPayMethod currentPayMethod2;
    private KeyValuePair onlinePayHandler;
    protected CheckoutTicket onlinePayOrder;
    protected SdkTicketPayment ticketPayment;
    boolean hasTicketRule;
    protected WarningDialogFragment warningDialog2;
    boolean amountChanged;

    /**
     * Reacts to customer events. Types 0, 1 and 7 reset the payment state, or defer the reset
     * until the view is visible. Type 6 refreshes the shopping cards, but only for the customer
     * already on this sale.
     */
    @Subscribe
    public void onCustomerEvent(CustomerEvent event) {
        int type = event.getType();
        if (type == 0 || type == 1 || (type == 7)) {
            DebugLog.log("onCustomerEvent = " + event.getType() + ", isVisible = " + visible);
            ClickGuard.reset("CheckoutKeyboardFragment");
            // A hidden fragment does not rebuild its pay state now. The recheck flag makes that
            // happen when it is shown again.
            if (visible) {
                resetPayState();
            } else {
                CheckoutBalanceKt.setRecheckRequired(true);
            }

            CheckoutBalanceKt.setCombinePayPending(event.getAutoPay());
        } else if (type == 6) {
            if (checkoutData.sdkCustomer != null) {
                SdkCustomer original = event.getSdkCustomer();
                // Cards pushed for a different customer are ignored, so they never replace the
                // cards of the current sale.
                if (!checkoutData.sdkCustomer.equals(original))
                    return;
                checkoutData.sdkShoppingCards = event.getSdkShoppingCards();
                if (checkoutData.sdkCustomer != null && ListUtil.isNotEmpty(checkoutData.sdkShoppingCards)) {
                    ShoppingCardPayHelper.handleShoppingCards(this);
                }
            }

        }

    }

    /**
     * Clears queued handler work first, so no delayed step runs against a destroyed view. It then
     * zeroes the extra and coupon discounts on the shared sale data and resets rounding, so the
     * next checkout starts clean.
     */
    @Override
    public void onDestroyView() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        isLoading = false;
        discountPercent = 0;

        checkoutData.extraDiscount = checkoutData.couponDiscount = BigDecimal.ZERO;
        AppStateHolder.initRoundingType(AppStateHolder.userOption);
        AppStateHolder.INSTANCE.payViewShown = false;
        // lastActionTime is static and shared by every instance. It is reset here so a new screen
        // is not throttled by the old one.
        lastActionTime = 0L;
        cleanUp();
        AppLogger.getInstance().log(tag, "收银界面销毁onDestroyView!!!" + toString());
        super.onDestroyView();
    }

    /**
     * Routes every API reply by tag. Tags are built as tag plus a suffix, except
     * "uploadTicketExt", which is compared bare. Polling-status failures return early, before the
     * generic loading is hidden and before the network warning is shown.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        String respondTag = respondData.getTag();
        AppLogger.getInstance().log(tag, "onHttpRespond: " + respondData.getRaw());
        if (!handlerTags.contains(respondTag)) {
            return;
        }

        DebugLog.log("data.isSuccess() = " + respondData.isSuccess());
        // Deleting hung orders fans out one request per order. Only the last reply, when the
        // counter reaches 0, hides the loading, clears the ids and continues. Failed replies are
        // counted too, so the chain still finishes.
        if (respondTag.equals(tag + "delVallaDorTemp")) {
            pendingCounter.decrementAndGet();
            if (pendingCounter.get() == 0) {
                hideLoading();
                vallaDorIds.clear();
                sendKeyboardEvent("OK");
            }
            return;
        } else {
            hideLoading();
        }
        if (respondData.isSuccess()) {
            // Coupons are redeemed one at a time from the head of the list. Each success removes
            // index 0 and sends the next coupon. When the list is empty, the ticket is pre-saved
            // with autoSubmit on. The emptiness check guards against a reply arriving after the
            // list was replaced.
            if (respondTag.equals(tag + "use_coupon")) {
                if (coupons.size() > 0) {
                    coupons.remove(0);
                }

                if (coupons.size() > 0) {
                    if (couponQueueMode) {
                        useCouponForCustomer(coupons.get(0));
                    } else {
                        useCoupon(coupons.get(0));
                    }
                } else {
                    // autoPay is cleared only after preSaveTicket2 has been started, so that call
                    // still sees the flag set.
                    couponApplied = false;
                    autoSubmit = true;
                    PreSaveTicketKt.preSaveTicket2(PayFragment.this);
                    autoPay = false;
                }
            }

            if (respondTag.equals(tag + "getPayCode") || respondTag.equals(tag + "generalGetPayCode")) {
                PayQrCodeData data;
                // The pending-checkout endpoint returns the newer PayQrCodeDataNew shape. It is
                // copied into a PayQrCodeData carrying a single QR entry, so the code below
                // handles one shape. No QR code in the reply leaves the list unset, and that
                // triggers the "none" toast.
                if (isCheckoutPending) {
                    PayQrCodeDataNew codeDataNew = (PayQrCodeDataNew) respondData.getResult();
                    data = new PayQrCodeData();
                    data.setLocalOrderNo(codeDataNew.getLocalOrderNo());
                    if (StringUtil2.isNotEmpty(codeDataNew.getQrCode())) {
                        SdkQrCodeData sdkQrCodeData = new SdkQrCodeData();
                        sdkQrCodeData.setQrCodeData(codeDataNew.getQrCode());
                        sdkQrCodeData.setPaymethod(PayMethodDispatcher.getLastQrPayMethod().getDisplayName());
                        ArrayList<SdkQrCodeData> sdkQrCodeDatas = new ArrayList<>(1);
                        sdkQrCodeDatas.add(sdkQrCodeData);
                        data.setSdkQrCodeDatas(sdkQrCodeDatas);
                    }
                } else {
                    data = (PayQrCodeData) respondData.getResult();

                }

                // The order number is stored before the QR check. A reply without a QR code still
                // leaves localOrderNo set for later cancel or status calls.
                localOrderNo = data.getLocalOrderNo();
                if (onlinePayOrder != null) {
                    onlinePayOrder.setLocalOrderNo(localOrderNo);
                }

                List<SdkQrCodeData> sdkQrCodeDatas = data.getSdkQrCodeDatas();
                if (!ListUtil.isNotEmpty(sdkQrCodeDatas)) {
                    showToastRes(R.string.customer_pay_none);
                    return;
                }

                ClientDisplayEvent clientDisplayEvent = new ClientDisplayEvent(8);
                CDQrCodeData cdQrCodeData = new CDQrCodeData();
                // Only the first QR entry is shown on the customer display. Its amount comes from
                // the pay item whose method code matches the last QR pay method, and the loop
                // stops at the first match. With no match, the amount stays unset.
                SdkQrCodeData sdkQrCodeData = sdkQrCodeDatas.get(0);
                cdQrCodeData.setPaymethod(sdkQrCodeData.getPaymethod());
                cdQrCodeData.setQrCodeData(sdkQrCodeData.getQrCodeData());


                for (PayEntry payItem : payItems) {
                    if (payItem.getPayMethod() == null) {
                        continue;
                    }
                    if (PayMethodDispatcher.getLastQrPayMethod() != null) {
                        if (payItem.getPayMethod().getCode().equals(PayMethodDispatcher.getLastQrPayMethod().getCode())) {
                            cdQrCodeData.setAmount(payItem.getMoney());
                            break;
                        }
                    }

                }

                clientDisplayEvent.setCDQrCodeData(cdQrCodeData);
                BusProvider.getInstance().post(clientDisplayEvent);
                ClientDisplayPusher.push(clientDisplayEvent);
                // 给记位屏发送支付二维码
                LightArgsKt.sendLightArgs("lcd_bitmap", cdQrCodeData.getQrCodeData(), null);

                // Pay method codes 14 and 15, or a name containing "clientscanpos", also open a
                // full-screen QR activity. Request code 12357 identifies its result.
                if (currentPayMethod2 != null && (currentPayMethod2.getCode().intValue() == 14 || currentPayMethod2.getCode().intValue() == 15 || currentPayMethod2.getName().contains("clientscanpos"))) {
                    Intent infoIntent = new Intent(getActivity(), PopupPayQrCodeActivity.class);
                    infoIntent.putExtra("qrcode", sdkQrCodeDatas.get(0).getQrCodeData());
                    infoIntent.putExtra("paymethodCode", currentPayMethod2.getCode());
                    startActivityForResult(infoIntent, 12357);
                }

                hasTicketRule = true;
                // Each QR endpoint has its own status poll. getPayCode polls through
                // saveMemberCode and the waitOnlinePayStatus tag. generalGetPayCode uses
                // waitForUserPayingStatus with the initial wait config, and registers that tag so
                // its reply is accepted.
                if (respondTag.equals(tag + "getPayCode")) {
                    String statusTag = tag + "waitOnlinePayStatus";
                    saveMemberCode(localOrderNo, statusTag);
                } else if (respondTag.equals(tag + "generalGetPayCode")) {
                    String statusTag = tag + "waitForUserPayingStatus";
                    OnlinePayApi.waitForUserPayingStatus(localOrderNo, statusTag, ApiRequest.initialWaitConfig());
                    addHandlerTag(statusTag);
                }
                DebugLog.log("waitOnlinePayStatus localOrderNo = " + localOrderNo);

            }

            if (respondTag.equals(tag + "waitOnlinePayStatus") || respondTag.equals(tag + "waitForUserPayingStatus")) {
                // In pending-checkout mode, the status reply is handed to handleGeneralPayResult
                // with mode 2, and no further processing happens. Otherwise the reply's
                // KeyValuePair is kept as the online pay handler.
                if (isCheckoutPending) {
                    handleGeneralPayResult(respondData, respondTag, 2);
                    return;
                } else {
                    onlinePayHandler = (KeyValuePair) respondData.getResult();
                    PayMethodDispatcher.notifyOnlinePayStart();
                }

            }


            if (respondTag.equals(tag + "searchCustomers")) {
                hideLoading();
                SdkCustomer customer = (SdkCustomer) respondData.getResult();
                // The second hideLoading call is redundant because loading was already hidden
                // above. A null customer means no match, and the discount and keyboard steps are
                // skipped.
                if (customer == null) {
                    hideLoading();
                    showToastRes(R.string.search_no_customers);
                    return;
                }

                checkoutData.sdkCustomer = customer;
                applyCustomerDiscount(customer);
                CheckoutBalanceKt.setFlagActive(false);
                sendKeyboardEvent("OK");

            }

            if (respondTag.equals(tag + "onlinePayCancel")) {
                // The cancel tag is unregistered first, so a duplicate cancel reply is dropped.
                handlerTags.remove(respondTag);
                LightArgsKt.sendLightArgs("lcd_string", null, null);
                // In pending-checkout mode, a cancel also clears all order references, so the next
                // payment starts a new order.
                if (isCheckoutPending) {
                    handleGeneralPayResult(respondData, respondTag, 1);
                    localOrderNo = null;
                    externalOrderNo = null;
                    adyenRedirectNo = null;
                    onlinePayCode = null;
                    return;
                }

                SdkOnlinePayCancelResult cancelResult = (SdkOnlinePayCancelResult) respondData.getResult();
                DebugLog.log("cancelResult = " + cancelResult);
                if (cancelResult != null) {
                    // The cancel can report the order as already paid. In that case a success
                    // message is shown instead of "cancelled".
                    if (cancelResult.isPayed()) {
                        showLoadingMessage(respondTag, ResourceUtil.getString(R.string.pay_success_already));
                    } else {
                        showLoading(respondTag, R.string.pay_cancel_already);
                    }
                } else {
                    showLoading(respondTag, R.string.pay_cancel_already);
                }

            } else if (respondTag.equals(tag + "customerRecharge")) {
                showLoading(respondTag, R.string.change_save_success);
                // After a recharge with advanced promotion on, the ticket payment amount is added
                // back to discountAmount. totalAmount is set to an equal BigDecimal, and the pay
                // amounts are redistributed.
                if (PayDiscountKt2.isAdvancedPromotionEnabled(this) && ticketPayment != null) {
                    discountAmount = discountAmount.add(ticketPayment.getAmount());
                    totalAmount = discountAmount.add(BigDecimal.ZERO);
                    PayDiscountKt2.distributePayAmounts(this);
                    refreshPayData();
                }
            } else if (respondTag.equals("uploadTicketExt")) {
                ClientDisplayKt.notifyClientDisplay(this, "s2", 17);
            } else if (respondTag.equals(tag + "onlinePayScanCancel")) {
                if (respondData.getResult() != null) {
                    String toJson = JsonUtil.getGson()
                            .toJson(respondData.getResult());
                    AppLogger.getInstance().log(respondTag, "在线退款返回成功：", toJson);

                    // This check repeats the non-null test above, so it is always true here.
                    if (respondData.getResult() != null) {
                        SdkOnlinePayResult result = (SdkOnlinePayResult) respondData.getResult();
                        localOrderNo = result.getLocalOrderNo();
                        externalOrderNo = result.getExternalOrderNo();

                    }
                } else {
                    AppLogger.getInstance().log(respondTag, "在线退款返回成功：", respondData.getRaw());
                }

                showLoading(respondTag, R.string.refund_success);
            }
        } else {
            VolleyError volleyError = respondData.getVolleyError();
            DebugLog.log("respondTag = " + respondTag + ", volleyError = " + volleyError);
            if (volleyError != null) {
                if (respondTag.equals(tag + "waitOnlinePayStatus") || respondTag.equals(tag + "waitForUserPayingStatus")) {
                    // Only a timeout restarts polling. waitOnlinePayStatus goes through
                    // saveMemberCode again, and waitForUserPayingStatus uses the retry wait
                    // config. Any other network error sends client-display event 6. Both paths
                    // return before the generic warning.
                    if (volleyError.getClass() == TimeoutError.class) {

                        if (respondTag.equals(tag + "waitOnlinePayStatus")) {
                            saveMemberCode(localOrderNo, respondTag);
                        } else if (respondTag.equals(tag + "waitForUserPayingStatus")) {
                            respondTag = tag + "waitForUserPayingStatus";
                            OnlinePayApi.waitForUserPayingStatus(localOrderNo, respondTag, ApiRequest.retryWaitConfig());
                            addHandlerTag(respondTag);
                        }
                    } else {
                        PayMethodDispatcher.sendClientDisplayEvent(6);
                    }
                    return;
                }

                hideLoading();
                // A network failure on cancel or recharge dismisses the loading dialog with state
                // loss allowed, because it may be after onSaveInstanceState. A new pre-ticket uid
                // is issued and the online-paying flag is cleared.
                if (respondTag.equals(tag + "onlinePayCancel") || respondTag.equals(tag + "customerRecharge")) {
                    LoadingDialog loadingDialog = this.loadingDialog;
                    if (loadingDialog != null) {
                        loadingDialog.dismissAllowingStateLoss();
                        resetControls();
                    }
                    initPreTicketUid();
                    setOnlinePaying(false);
                } else
                    if (respondTag.equals(tag + "use_coupon")) {
                    // While loading, a coupon network failure drops all queued coupons and the
                    // coupon discount, then continues the checkout without them. It returns before
                    // the network warning is shown. When not loading, only the coupon is reset.
                    if (isLoading) {
                        couponApplied = false;
                        autoSubmit = false;
                        autoPayPending = true;
                        couponEt.setText("");
                        coupons = new ArrayList<>();
                        checkoutData.couponInfo = null;
                        checkoutData.couponDiscount = BigDecimal.ZERO;
                        sendKeyboardEvent("OK");
                        return;
                    } else {
                        resetCoupon();
                    }
                } else if (respondTag.equals(tag + "getPayCode")) {
                    initPreTicketUid();
                } else if (respondTag.equals(tag + "onlinePayScanCancel")) {
                    AppLogger.getInstance().log(tag, "在线退货返回失败：", "ticketUid: " + AppStateHolder.INSTANCE.ticketUid, ", VolleyError");
                    if (this.loadingDialog != null) {
                        this.loadingDialog.dismissAllowingStateLoss();

                    }
                }

                // A dialog needs a resumed fragment to be shown safely. When not resumed, a toast
                // is used instead.
                if (resumed) {
                    NetWarningDialogFragment.newInstance().show(this);
                } else {
                    showToastRes(R.string.net_error_warning);
                }

                if (respondTag.equals("uploadTicketExt")) {
                    ClientDisplayEvent clientDisplayEvent = new ClientDisplayEvent();
                    clientDisplayEvent.setReverse1(respondData.getRaw());
                    clientDisplayEvent.setType(18);
                    BusProvider.getInstance().post(clientDisplayEvent);
                }
            } else {
                // A server-side failure, with no VolleyError, on cancel or recharge ends the
                // online payment. The message goes to a shown loading dialog through LoadingEvent
                // status 2, or to a toast after dismissing the warning dialog. The order
                // references are then cleared.
                if (respondTag.equals(tag + "onlinePayCancel") || respondTag.equals(tag + "customerRecharge")) {
                    if (respondTag.equals(tag + "onlinePayCancel")) {
                        AppLogger.getInstance()
                                .log(tag, "在线支付取消失败：ticketUid= ", AppStateHolder.INSTANCE.ticketUid, ", " + respondData.getAllErrorMessage());
                        initPreTicketUid();
                    }
                    if (loadingDialog != null && loadingDialog.isAdded()) {
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag(respondTag);
                        loadingEvent.setStatus(2);
                        loadingEvent.setMsg(respondData.getAllErrorMessage());
                        BusProvider.getInstance().post(loadingEvent);
                    } else {
                        if (warningDialog2 != null && warningDialog2.isAdded()) {
                            warningDialog2.dismissAllowingStateLoss();
                            showToast(respondData.getAllErrorMessage());
                        }
                    }

                    setOnlinePaying(false);

                    localOrderNo = null;
                    externalOrderNo = null;
                    adyenRedirectNo = null;
                    onlinePayCode = null;

                    resetControls();
                } else if (respondTag.equals("uploadTicketExt")) {
                    ClientDisplayEvent clientDisplayEvent = new ClientDisplayEvent();
                    clientDisplayEvent.setType(18);
                    clientDisplayEvent.setReverse1(respondData.getRaw());
                    BusProvider.getInstance().post(clientDisplayEvent);
                } else if (respondTag.equals(tag + "onlinePayScanCancel")) {
                    AppLogger.getInstance()
                            .log(respondTag, "在线退款返回失败：", JsonUtil.getGson().toJson(respondData.getResult()));

                    handleOnlinePayStatus(respondTag, respondData.getAllErrorMessage());
                } else {
                    showToast(respondData.getAllErrorMessage());
                    // This is the same coupon fallback as for network failures, but it runs after
                    // the server message has been toasted.
                    if (respondTag.equals(tag + "use_coupon")) {
                        if (isLoading) {
                            couponApplied = false;
                            autoSubmit = false;
                            autoPayPending = true;
                            couponEt.setText("");
                            coupons = new ArrayList<>();
                            checkoutData.couponInfo = null;
                            checkoutData.couponDiscount = BigDecimal.ZERO;
                            sendKeyboardEvent("OK");
                        } else {
                            resetCoupon();
                        }
                    } else if (respondTag.equals(tag + "waitOnlinePayStatus") || respondTag.equals(tag + "waitForUserPayingStatus")) {
                        PayMethodDispatcher.sendClientDisplayEvent(6);
                    } else if (respondTag.equals(tag + "searchCustomers")) {
                        hideLoading();
                        CheckoutBalanceKt.setCombinePayPending(false);
                    } else if (respondTag.equals(tag + "getPayCode")) {
                        initPreTicketUid();
                    }
                }
            }
        }
    }

}
