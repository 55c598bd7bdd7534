/*
 * Looks up an order from a scanned code and redeems it. The code arrives through the fragment
 * arguments, and loadOrder chooses one of three flows by its prefix: bargain, group purchase
 * (including PT), or web order. That flow fetches the order and fills the shared text views.
 * doVerification, reached from the confirm row or automatically for web orders, uses the recorded
 * verificationType to call the matching server endpoint. Web orders are instead handed to
 * TakeoutOrderSync, whose result returns as a bus event. Errors go through showError and successes
 * through onVerificationSuccess, and both end by closing the page.
 */
package cn.valririo.www.valririo_pos_android_new.activity.verification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.BargainOrderDetail;
import cn.valririo.www.mo.GroupPurchaseOrderDetail;
import cn.valririo.www.otto.TakeOutOrderAutoEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.SpeechPlayer;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.ItemAttribute;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductOrderPackage;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderInfo;

import app.net.ApiConfig;
import app.callback.ApiRequest;
import app.net.TaskExecutor;

import app.callback.ApiClient;
import app.callback.ApiCallback;

import config.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;

import app.log.SdkLogger;

import app.settings.NetworkUtil;
import app.selling.SellingManager;
import app.printer2.PrintDispatcher;
import cn.valririo.www.util.ProductUtilKt;
import app.selling.OrderSerial;
import app.db.ProductDao;
import app.order.state.TakeoutOrderSync;
import app.weborder.WebOrderHelper;

import com.squareup.otto.Subscribe;
import log.Logger2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The state kept between loading and verifying is orderCode, verificationType, webOrder and
 * groupOrderDetail. loadOrder must run first, because doVerification branches on verificationType
 * and reads the order objects that loadOrder stored.
 */
public class WebOrderVerificationDetailFragment extends BaseFragment {
    /**
     * Made visible by each fill method before it writes any order data, so the details appear only
     * after a successful lookup.
     */
    @BindView(R.id.content_ll)
    LinearLayout contentLl;
    @BindView(R.id.customer_name_tv)
    TextView customerNameTv;
    @BindView(R.id.customer_tel_tv)
    TextView customerTelTv;
    @BindView(R.id.pay_type_tv)
    TextView payTypeTv;
    @BindView(R.id.pay_state_tv)
    TextView payStateTv;
    @BindView(R.id.order_content_tv)
    TextView orderContentTv;
    @BindView(R.id.money_tv)
    TextView money_tv;
    @BindView(R.id.order_time_tv)
    TextView orderTimeTv;
    @BindView(R.id.confirm_tv)
    TextView confirmTv;
    @BindView(R.id.confirm_ll)
    LinearLayout confirm_ll;
    @BindView(R.id.fram_fl)
    FrameLayout framFl;

    /**
     * Only the web-order fill writes this view; bargain and group purchase orders leave it
     * untouched.
     */
    @BindView(R.id.order_dayseq)
    TextView orderDayseq;


    /**
     * Read from the "code" argument in onCreateView. It still carries its prefix, which loadOrder
     * and doVerification strip before sending the uid to the server.
     */
    private String orderCode;

    /**
     * Set only by the web-order branch of loadOrder. The reprint button, the web-order branch of
     * doVerification and completeWebOrder all read it later.
     */
    ProductOrderAndItems webOrder;
    /**
     * Stored by the group purchase branch of loadOrder before its status is checked. After a
     * successful group verification it is used to print the ticket and to find the linked web
     * order.
     */
    GroupPurchaseOrderDetail groupOrderDetail;

    /**
     * 二维码前缀
     **/
    public final String groupPurchasePrefix = "TG";
    /**
     * Prefixes are matched with startsWith in loadOrder, and the group prefix is tested before
     * this one.
     */
    public final String ptPrefix = "PT";
    public final String bargainPrefix = "KJ";
    /**
     * Not a code prefix: a marker assigned to verificationType when the code matches neither
     * prefix, so doVerification takes its web-order branch.
     */
    public final String webOrderType = "\u7f51\u5355";
    /**
     * Stays null until loadOrder assigns it. If doVerification runs while it is null, it falls
     * through to the final branch, which reports an unsupported type.
     */
    public String verificationType = null;

    /**
     * Revealed by fillWebOrderDetail only when the web order is already verified. Clicks are
     * ignored while webOrder is null.
     */
    @BindView(R.id.reprint_btn)
    Button reprint_btn;

    /**
     * The code is stored under the "code" key that onCreateView reads back. It must not be null,
     * because loadOrder calls startsWith on it.
     */
    public static WebOrderVerificationDetailFragment newInstance(String code) {
        WebOrderVerificationDetailFragment fragment = new WebOrderVerificationDetailFragment();
        Bundle args = new Bundle();
        args.putString("code", code);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed while the inherited loading flag is set, so the page is not left
        // in the middle of a request.
        if (keyCode == KeyEvent.KEYCODE_BACK && loadingShown) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The close button and the surrounding frame both close the page. The confirm row starts
     * verification.
     */
    @OnClick({R.id.confirm_ll, R.id.close_ib, R.id.fram_fl, R.id.reprint_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reprint_btn:
                if (webOrder != null) {
                    // The printing flag stops a second reprint from being queued while one is
                    // running. A second tap only shows a wait message.
                    if (printing) {
                        showToastRes(R.string.print_waiting_tips);
                        return;
                    }
                    printing = true;
                    //打印完整网单
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            WebOrderHelper.printSmallTicket(webOrder, 2, false);
                            printing = false;
                        }
                    });
                }
                break;
            case R.id.confirm_ll:
                doVerification();
                break;
            case R.id.close_ib:
            case R.id.fram_fl:
                closeFragment();
                break;
            default:
                break;
        }
    }

    /**
     * Written from both the main thread and the executor thread, and read only by the reprint
     * click.
     */
    private boolean printing = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_weborder_verification_detail, container, false);
        ButterKnife.bind(this, rootView);
        // Registering on the bus lets onTakeOutAutoEvent receive the outcome of
        // TakeoutOrderSync.verifyOrder, which doVerification starts for web orders.
        registerBus();
        orderCode = (String) getArguments().get("code");
        return rootView;
    }

    /**
     * The handler switches to the UI thread before touching views. Only the two state codes
     * checked below do anything; any other state is logged and ignored.
     */
    @Subscribe
    public void onTakeOutAutoEvent(final TakeOutOrderAutoEvent event) {
        Logger2.debug("chl", "onTakeOutAutoEvent >>>> " + event.getState());
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // One state code ends loading and shows the event's message after the fail text.
                // The other moves on to completeWebOrder, which makes a second request to finish
                // the order.
                if (event.getState() == 43821) {
                    hideLoading();
                    showError(getString(R.string.verification_fail) + event.getMsg());
                } else if (event.getState() == 543133) {
                    completeWebOrder();
                }
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts here rather than in onCreateView, so the bound views already exist when
        // the callbacks fill them.
        loadOrder(orderCode);
    }


    /**
     * Writes one line per item: product name, "x", quantity, then the attribute names joined by
     * commas. With attributes "Large" and "Hot" the loop builds "Large,Hot,", the substring drops
     * the last comma, and the line ends " Large,Hot".
     */
    private void fillBargainDetail(BargainOrderDetail detail) {
        contentLl.setVisibility(View.VISIBLE);
        customerNameTv.setText(detail.getCustomerName());
        customerTelTv.setText(detail.getCustomerTel());
        orderTimeTv.setText(detail.getCreateDatetime());
        // Payment status 1 selects the first label; any other value selects the second.
        payStateTv.setText(detail.getPayStatus() == 1 ? "\u5df2\u652f\u4ed8" : "\u672a\u652f\u4ed8");
        List<BargainOrderDetail.Item> items = detail.getItems();
        if (items != null && items.size() > 0) {
            orderContentTv.setText("");
            for (BargainOrderDetail.Item item : items) {
                String productName = item.getProductName();
                String attrNames = "";
                List<BargainOrderDetail.Item.Attribute> attributes = item.getAttributes();
                if (attributes != null && item.getAttributes().size() > 0) {
                    for (BargainOrderDetail.Item.Attribute attr : item.getAttributes()) {
                        attrNames = attrNames + attr.getAttributeName() + ",";
                    }
                    attrNames = " " + attrNames.substring(0, attrNames.length() - 1);
                }
                orderContentTv.append(productName + "x" + item.getProductQuantity() + attrNames + "\n");
            }
        } else {
            // With no item list, falls back to the local product record and writes a single line
            // with no newline. If the product is not stored locally, the content view is left
            // unchanged.
            SdkProduct sdkProduct = ProductDao.getInstance().findByUidJoined(detail.getProductUid());
            if (sdkProduct != null) {
                String productName = sdkProduct.getName();
                orderContentTv.setText(productName + "x" + detail.getQuantity());
            }
        }
        money_tv.setText(getString(R.string.amount) + DeviceUtil.currencySymbol + AmountUtils.formatDefault(detail.getBargainPrice()));
    }

    /**
     * The error sound plays first. In auto verification mode a toast is shown and the page closes
     * at once. Otherwise a warning dialog is shown, and cancelling, confirming or returning a
     * result from it all close the page.
     */
    public void showError(String warning) {
        SpeechPlayer.playShortMedia(getActivity(), "audio/verification_error.mp3");
        if (settings.AppSettings.isWebOrderAutoVerification()) {
            showToast(warning);
            closeFragment();
        } else {
            BaseDialogFragment warningDialogFragment = WarningDialogFragment.withMessage(warning);
            warningDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onCancelled() {
                    closeFragment();
                }

                @Override
                public void onConfirmed() {
                    closeFragment();
                }

                @Override
                public void onResult(Intent intent) {
                    closeFragment();
                }
            });
            warningDialogFragment.showInFragment(this);
        }
    }

    /**
     * Pay type 2 gets a fixed label. For any other type, the pay method code is matched against
     * RamStatic.sdkPayMethods: the first matching code gives the display name, and with no match
     * the default label stays.
     */
    private void fillGroupPurchaseDetail(GroupPurchaseOrderDetail detail) {
        contentLl.setVisibility(View.VISIBLE);
        customerNameTv.setText(detail.getConsigneeName());
        customerTelTv.setText(detail.getConsigneeTel());
        orderTimeTv.setText(detail.getCreateDatetime());

        String payType;
        if (detail.getPayType() == 2) {
            payType = "\u8d27\u5230\u4ed8\u6b3e";
        } else {
            int payWay = detail.getPayMethodCode();
            payType = "\u5728\u7ebf\u652f\u4ed8";
            for (SdkCustomerPayMethod method : RamStatic.sdkPayMethods) {
                if (method.getCode() == payWay) {
                    payType = method.getDisplayName();
                    break;
                }
            }
        }
        payTypeTv.setText(payType);
        // Here payment status 10 counts as paid, unlike the bargain fill, which tests for 1.
        payStateTv.setText(detail.getPayStatus() == 10 ? "\u5df2\u652f\u4ed8" : "\u672a\u652f\u4ed8");
        String name = detail.getProductName();
        // When the product name is empty, the gift package name is shown instead, followed by "x"
        // and the quantity.
        if (TextUtils.isEmpty(name)) {
            name = detail.getGiftpackageName();
        }
        orderContentTv.setText(name + "x" + detail.getQuantity());
        // The total is appended as returned, without the AmountUtils formatting used by the other
        // two fill methods.
        money_tv.setText(getString(R.string.amount) + DeviceUtil.currencySymbol + detail.getTotalAmount());
    }

    /**
     * Builds one HTML string that Html.fromHtml renders with colours. Item "Latte", quantity 2,
     * state 0, attribute "Iced" becomes a dark "Latte", a dark "x2" (formatted with zero
     * decimals), a light " Iced", then "<br>". Package fee lines follow the items.
     */
    private void fillWebOrderDetail(ProductOrderAndItems order) {
        contentLl.setVisibility(View.VISIBLE);
        orderDayseq.setText(order.getDaySeq());
        orderTimeTv.setText(DateUtil.formatDateTime(order.getDatetime()));
        List<Item> items = order.getOrderItems();

        StringBuffer contentStr = new StringBuffer();
        for (Item item : items) {
            contentStr.append(wrapDarkText(item.getProductName()))
                    .append(wrapDarkText("x" + AmountUtils.formatPlain(item.getProductQuantity(), "0", 0)));
            // Item state 2 and state 1 each add a red note in brackets with the refund quantity.
            // Any other state adds no note.
            if (item.getState() == 2) {
                String contentRefunded = "(" + getString(R.string.weborder_refund_success, AmountUtils.formatDefault(item.getRefundQuantity())) + ")";
                contentStr.append(wrapRedText(contentRefunded));
            } else if (item.getState() == 1) {
                String contentRefunded = "(" + getString(R.string.weborder_refunding, AmountUtils.formatDefault(item.getRefundQuantity())) + ")";
                contentStr.append(wrapRedText(contentRefunded));
            }

            List<ItemAttribute> attributes = item.getAttributes();
            if (ListUtil.isNotEmpty(attributes)) {
                for (SdkProductAttribute sdkProductAttribute : attributes) {
                    // Attributes with an empty name are skipped, so no stray spacing is added for
                    // them.
                    if (!TextUtils.isEmpty(sdkProductAttribute.getAttributeName())) {
                        contentStr.append(wrapLightText(" " + sdkProductAttribute.getAttributeName()));
                    }
                }
            }
            contentStr.append("<br>");
        }

        appendPackageFee(contentStr, order);

        orderContentTv.setText(Html.fromHtml(contentStr.toString()));

        // An already verified order shows the verified label and the reprint button. Otherwise a
        // state of 3 shows the invalid label, and any other state, including null, shows the
        // confirm label.
        if (order.isVerificationComplete()) {
            // 该网单已经核销完成
            confirmTv.setText(getString(R.string.already_verification));
            reprint_btn.setVisibility(View.VISIBLE);
        } else {
            if (order.getState() != null && order.getState() == 3) {
                confirmTv.setText(getString(R.string.invalid_orders));
            } else {
                confirmTv.setText(getString(R.string.confirm_verification));
            }
        }

        String payWay = order.getPaymentMethod();
        // The display name comes from WebOrderHelper. The raw method string is also kept for the
        // paid check below.
        String payType = WebOrderHelper.getPayMethodDisplayName(payWay, null, true);
        payTypeTv.setText(payType);

        // Only the exact method "Cash" selects the first status label; every other method selects
        // the second.
        if (payWay.equals("Cash")) {
            payStateTv.setText("\u672a\u652f\u4ed8");
        } else {
            payStateTv.setText("\u5df2\u652f\u4ed8");
        }
        customerNameTv.setText(order.getCustomerName());
        customerTelTv.setText(order.getCustomerTel());
        money_tv.setText(getString(R.string.amount) + DeviceUtil.currencySymbol + AmountUtils.formatDefault(order.getTotalAmount()));
    }

    /**
     * Ends loading, plays the success sound through the application context, shows a toast, then
     * closes the page with the same result code as on failure.
     */
    private void onVerificationSuccess() {
        hideLoading();
        SpeechPlayer.playShortMedia(ManagerApp.getInstance(), "audio/verification_success.mp3");
        showToast(getString(R.string.verification_success));
        closeFragment();
    }

    /** 追加包装费 */
    private void appendPackageFee(StringBuffer contentStr, ProductOrderAndItems order) {
        List<SdkProductOrderPackage> orderPackages = order.getOrderPackages();
        String packageFeeLabel = getString(R.string.takeout_order_package_fee);
        boolean hasPackageInfo = false;
        if (ListUtil.isNotEmpty(orderPackages)) {
            for (SdkProductOrderPackage orderPackage : orderPackages) {
                BigDecimal remainingQuantity = getRemainingQuantity(orderPackage);
                if (remainingQuantity != null && remainingQuantity.compareTo(BigDecimal.ZERO) > 0) {
                    hasPackageInfo = true;
                    String name = getPackageName(orderPackage);
                    // An empty name from getPackageName leaves just the label on the line, with no
                    // separator.
                    if (TextUtils.isEmpty(name)) {
                        contentStr.append(wrapDarkText(packageFeeLabel));
                    } else {
                        contentStr.append(wrapDarkText(packageFeeLabel + "\uff1a" + name));
                    }
                    contentStr.append(wrapDarkText(" x" + AmountUtils.formatPlain(remainingQuantity, "0", 0)));
                    contentStr.append("<br>");
                }
            }
        }

        if (!hasPackageInfo) {
            BigDecimal packageFee = order.getPackageFee();
            if (packageFee != null && packageFee.compareTo(BigDecimal.ZERO) > 0) {
                contentStr.append(wrapDarkText(packageFeeLabel));
                contentStr.append("<br>");
            }
        }
    }

    /**
     * The network check comes first, so no request is attempted offline. The rest branches on the
     * verificationType that loadOrder recorded.
     */
    private void doVerification() {
        if (!NetworkUtil.isNetworkConnected()) {
            showError(getString(R.string.net_error_warning));
            return;
        }
        if (bargainPrefix.equals(verificationType)) {
            /* 砍价确认核销 */
            showLoadingMessageRes(R.string.verification_goin);
            // The bargain uid is the code with the prefix text removed. It is sent together with
            // the common parameters and retried under the default policy.
            String bargainOrderUid = orderCode.replace(bargainPrefix, "");
            String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/bargain/verification");
            Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
            params.put("bargainOrderUid", bargainOrderUid);
            ApiCallback callback = new ApiCallback() {
                @Override
                public void error(ApiRespondData ard) {
                    hideLoading();
                    showError(ard.getVolleyErrorMessage());
                }

                @Override
                public void success(ApiRespondData ard) {
                    hideLoading();
                    if (ard.isSuccess()) {
                        onVerificationSuccess();
                    } else {
                        showError(ard.getVolleyErrorMessage());
                    }
                }
            };
            ApiClient.addRequestWithRetry(url, ManagerApp.getInstance(), params, null, 0, callback, ApiRequest.defaultRetryPolicy());
        } else if (groupPurchasePrefix.equals(verificationType) || ptPrefix.equals(verificationType)) {
            /* 团购确认核销 */
            showLoadingMessageRes(R.string.verification_goin);
            // Both prefixes are stripped in turn, the same way loadOrder builds the uid for its
            // query. For example, "PT456" becomes "456".
            String groupPurchaseOrderUid = orderCode.replaceFirst(groupPurchasePrefix, "").replaceFirst(ptPrefix, "");
            String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "grouppurchase/v1/groupPurchase/verification");
            Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
            params.put("purchaseOrderUid", groupPurchaseOrderUid);
            ApiCallback callback = new ApiCallback() {
                @Override
                public void error(ApiRespondData ard) {
                    hideLoading();
                    showError(ard.getVolleyErrorMessage());
                }

                @Override
                public void success(ApiRespondData ard) {
                    hideLoading();
                    if (ard.isSuccess()) {
                        // With no linked product order number, only the group ticket is printed
                        // and success is reported. No web order is fetched.
                        if (TextUtils.isEmpty(groupOrderDetail.getProductOrderNo())) {
                            SdkLogger.getInstance().warn("\u56e2\u8d2d\u6838\u9500\u83b7\u53d6\u4e0d\u5230\u7f51\u5355\uff0c\u65e0\u6cd5\u6253\u5370\u5b8c\u6574\u6570\u636e");
                            PrintDispatcher.printTicket(ProductUtilKt.toTicket(groupOrderDetail), new ArrayList<>(), 1);
                            onVerificationSuccess();
                            return;
                        }
                        // Loading was just hidden by the outer callback, so it is shown again to
                        // cover the second request.
                        showLoading();
                        // 核销成功，获取网单信息
                        WebOrderHelper.fetchProductOrderInfo(groupOrderDetail.getProductOrderNo(), new ApiCallback() {
                            @Override
                            public void error(ApiRespondData ard) {
                                SdkLogger.getInstance().warn("\u56e2\u8d2d\u6838\u9500\u83b7\u53d6\u4e0d\u5230\u7f51\u5355\uff0c\u65e0\u6cd5\u6253\u5370\u5b8c\u6574\u6570\u636e\uff1a" + ard.getAllErrorMessage());
                                hideLoading();
                                PrintDispatcher.printTicket(ProductUtilKt.toTicket(groupOrderDetail), new ArrayList<>(), 1);
                                onVerificationSuccess();
                            }

                            @Override
                            public void success(ApiRespondData ard) {
                                hideLoading();
                                if (ard.isSuccess()) {
                                    ProductOrderInfo productOrderInfo = (ProductOrderInfo) ard.getResult();
                                    if (productOrderInfo != null) {
                                        ProductOrderAndItems orderAndItems = WebOrderHelper.toProductOrderAndItems(productOrderInfo, false);
                                        if (orderAndItems != null) {
                                            // An order without a day sequence gets one
                                            // asynchronously, using the current mark number,
                                            // before it is sent and printed. An order that already
                                            // has one is sent right away, and its small ticket is
                                            // not printed here.
                                            if (TextUtils.isEmpty(orderAndItems.getDaySeq())) {
                                                WebOrderHelper.fetchOrderAsync(OrderSerial.getMarkNo(), "",
                                                        orderAndItems.getWebOrderNo(), false,
                                                        daySeq -> applyDaySeq(orderAndItems, daySeq));
                                            } else {
                                                WebOrderHelper.sendOrder(orderAndItems);
                                            }
                                        }
                                    }
                                }
                                PrintDispatcher.printTicket(ProductUtilKt.toTicket(groupOrderDetail), new ArrayList<>(), 1);
                                onVerificationSuccess();
                            }

                            private void applyDaySeq(ProductOrderAndItems order, String daySeq) {
                                // When day sequences do not come from the server, the local mark
                                // number passed to fetchOrderAsync is advanced.
                                if (!AppSettings.serverDaySeq) {
                                    OrderSerial.advanceMarkNo();
                                }
                                order.setDaySeq(daySeq);
                                WebOrderHelper.sendOrder(order);
                                WebOrderHelper.printSmallTicket(order, 2, false);
                            }
                        });
                    } else {
                        showError(ard.getVolleyErrorMessage());
                    }
                }
            };
            ApiClient.addRequestWithRetry(url, ManagerApp.getInstance(), params, null,
                    0, callback, ApiRequest.defaultRetryPolicy());
        } else if (webOrderType.equals(verificationType)) {
            // Checks run in this order: a completed order goes straight to completeWebOrder. Then
            // any refunding item (state 1), a cancelled order (state 3), an already verified
            // order, or business type 10 or 13 each stop with a specific message.
            boolean isRefunding = false;
            for (Item item : webOrder.getOrderItems()) {
                if (item.getState() == 1) {
                    isRefunding = true;
                    break;
                }
            }
            int businessType = webOrder.getBusinessType();
            if (webOrder.isOrderComplete()) {
                completeWebOrder();
            } else if (isRefunding) {
                showError(getString(R.string.the_order_has_refunding));
            } else if (webOrder.getState() != null && webOrder.getState() == 3) {
                showError(getString(R.string.the_order_has_been_cancelled));
            } else if (webOrder.isVerificationComplete()) {
                showError(getString(R.string.the_order_has_been_verification));
            } else if (businessType == 10 || businessType == 13) {
                showError(getString(R.string.please_use_the_correct_code));
            } else {
                /* 网单确认核销 */
                showLoadingMessageRes(R.string.verification_goin);
                // verifyOrder runs on the executor thread. Loading stays visible until its bus
                // event reaches onTakeOutAutoEvent.
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        TakeoutOrderSync.verifyOrder(webOrder);
                    }
                });
            }
        } else {
            // Reached for any other verificationType, including null; the value is appended to the
            // message.
            showError("\u672a\u517c\u5bb9\u7684\u6838\u9500\u65b9\u5f0f\uff1a" + verificationType);
        }
    }

    /***
     * 需完成网单。
     */
    private void completeWebOrder() {
        if (webOrder.isVerificationComplete()) {
            showError(getString(R.string.the_order_has_been_verification));
            return;
        }
        showLoading();
        /* 网单完成 */
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/productOrder/completeOrder");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("orderNo", webOrder.getOrderNo());
        ApiCallback callback = new ApiCallback() {
            @Override
            public void error(ApiRespondData ard) {
                hideLoading();
                showError(ard.getAllErrorMessage());
            }

            @Override
            public void success(ApiRespondData ard) {
                hideLoading();
                if (ard.isSuccess()) {
                    onVerificationSuccess();
                } else {
                    showError(ard.getAllErrorMessage());
                }
            }
        };
        ApiClient.addRequest(url, ManagerApp.getInstance(), params, null, 0, callback);
    }

    /**
     * Only status 2 fills the page. Statuses 3, 1 and 0 and any other value each produce their own
     * message, and a null detail reports the scanned code.
     */
    private void handleBargainStatus(BargainOrderDetail detail) {
        String msg = "";
        if (detail != null) {
            int status = detail.getStatus();// 核销状态： 0待支付，1已取消，2砍价成功，3已核销
            if (status == 2) {
                //如果是别的商家创建的，也要到本地拿一下商品
                long productUserId = detail.getUserId();
                long productUid = detail.getProductUid();
                // When the product belongs to a different user id than the signed-in user, it must
                // exist locally, or the order is rejected. With no signed-in user this check is
                // skipped.
                if (RamStatic.sdkUser != null && RamStatic.sdkUser.getId() != productUserId) {
                    SdkProduct product = ProductDao.getInstance().findByUidJoined(productUid);
                    if (product == null) {
                        msg = "\u627e\u4e0d\u5230\u5bf9\u5e94\u7684\u5546\u54c1\uff0c\u65e0\u6cd5\u6838\u9500\uff0c\uff01";
                        showError(msg);
                        return;
                    }
                }
                fillBargainDetail(detail);
                return;
            } else if (status == 3) {
                msg = "\u8be5\u5355\u636e\u5df2\u6838\u9500\u8fc7\u4e86";
            } else if (status == 1) {
                msg = "\u8be5\u5355\u636e\u5df2\u7ecf\u53d6\u6d88";
            } else if (status == 0) {
                msg = "\u8be5\u5355\u636e\u8fd8\u5728\u780d\u4ef7\u4e2d\uff0c\u672a\u4ed8\u6b3e";
            } else {

                msg = "\u6838\u9500\u5931\u8d25 status = " + status;
            }
        } else {
            msg = "\u627e\u4e0d\u5230\u8be5\u8ba2\u5355:" + orderCode;
        }
        showError(msg);
    }

    /**
     * Only status 10 fills the page. Each listed status has its own message, and any unlisted
     * status gets the final generic message. A null detail reports the scanned code.
     */
    private void handleGroupPurchaseStatus(GroupPurchaseOrderDetail detail) {
        String msg = "";
        if (detail != null) {
            int status = detail.getStatus();
            if (status == 10) {
                int productUserId = detail.getUserId();
                long productUid = detail.getProductUid();
                // Uses the same ownership rule as the bargain flow: a product owned by another
                // user id must exist in the local product table.
                if (RamStatic.sdkUser != null && RamStatic.sdkUser.getId() != productUserId) {
                    SdkProduct sdkProduct = ProductDao.getInstance().findByUidJoined(productUid);
                    if (sdkProduct == null) {
                        msg = "\u627e\u4e0d\u5230\u5bf9\u5e94\u7684\u5546\u54c1\uff0c\u65e0\u6cd5\u6838\u9500\uff01";
                        showError(msg);
                        return;
                    }
                }
                fillGroupPurchaseDetail(detail);
                return;
            } else if (status == -1) {// 已取消=-1
                msg = "\u8be5\u5355\u636e\u5df2\u7ecf\u53d6\u6d88\u4e86,\u8bf7\u52ff\u6838\u9500";
            } else if (status == 20) {
                msg = "\u8be5\u5355\u636e\u5df2\u7ecf\u53d1\u8d27\u4e86\uff0c\u65e0\u9700\u6838\u9500";
            } else if (status == 25) {
                msg = "\u8be5\u5355\u636e\u5ba2\u6237\u5df2\u7ecf\u6536\u8d27\u4e86";
            } else if (status == 30) {
                msg = "\u8be5\u5355\u636e\u6b63\u5728\u7533\u8bf7\u9000\u6b3e";
            } else if (status == 33) {//已同意退款=33
                msg = "\u8be5\u5355\u636e\u5df2\u7ecf\u540c\u610f\u9000\u6b3e";
            } else if (status == 36) {//人工退款=36
                msg = "\u8be5\u5355\u636e\u5df2\u7ecf\u4eba\u5de5\u9000\u6b3e";
            } else if (status == 37) {//自动退款=37
                msg = "\u8be5\u5355\u636e\u5df2\u7ecf\u81ea\u52a8\u9000\u6b3e";
            } else if (status == 40) {
                msg = "\u8be5\u5355\u636e\u6b63\u5728\u7533\u8bf7\u9000\u8d27\u4e2d";
            } else if (status == 43) {
                msg = "\u8be5\u5355\u636e\u5df2\u7ecf\u540c\u610f\u9000\u8d27";
            } else if (status == 46) {
                msg = "\u8be5\u5355\u636e\u5df2\u7ecf\u9000\u8d27";
            } else if (status == 50) {
                msg = "\u8be5\u5355\u636e\u5df2\u6838\u9500\u8fc7\u4e86";
            } else {
                msg = "\u53c2\u56e2\u4e0d\u6210\u529f";
            }
        } else {
            msg = "\u627e\u4e0d\u5230\u8be5\u8ba2\u5355:" + orderCode;
        }
        showError(msg);
    }

    /**
     * Always returns RESULT_OK to the host, whether verification succeeded or failed, then closes
     * the page by simulating a back press.
     */
    private void closeFragment() {
        dispatchActivityResult(Activity.RESULT_OK, null);
        getActivity().onBackPressed();
    }

    /* 获取包装费名称 */
    private String getPackageName(SdkProductOrderPackage orderPackage) {
        SdkProduct sdkProduct = ProductDao.getInstance().findByUidJoined(orderPackage.getProductUid());
        if (sdkProduct != null && !TextUtils.isEmpty(sdkProduct.getName())) {
            return sdkProduct.getName();
        } else if (!TextUtils.isEmpty(orderPackage.getPackageOptionName())) {
            return orderPackage.getPackageOptionName();
        } else if (!TextUtils.isEmpty(orderPackage.getProductName())) {
            return orderPackage.getProductName();
        }
        return "";
    }

    /** 获取剩余包装数量 */
    private BigDecimal getRemainingQuantity(SdkProductOrderPackage orderPackage) {
        BigDecimal quantity = orderPackage.getProductQuantity();
        BigDecimal refundQuantity = orderPackage.getRefundQuantity();
        if (quantity == null || refundQuantity == null || refundQuantity.compareTo(BigDecimal.ZERO) <= 0) {
            return quantity;
        }
        return quantity.subtract(refundQuantity);
    }

    /** 拉取订单核销信息 */
    private void loadOrder(String code) {
        showLoading();
        if (code.startsWith(bargainPrefix)) {
            /*砍价核销*/
            verificationType = bargainPrefix;
            String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/bargain/queryBargainOrderDetail");
            Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
            params.put("bargainOrderUid", code.replace(bargainPrefix, ""));
            ApiCallback callback = new ApiCallback() {
                @Override
                public void error(ApiRespondData apiRespondData) {
                    hideLoading();
                    showError(apiRespondData.getVolleyErrorMessage());
                }

                @Override
                public void success(ApiRespondData apiRespondData) {
                    hideLoading();
                    if (apiRespondData.isSuccess()) {
                        BargainOrderDetail detail = (BargainOrderDetail) apiRespondData.getResult();
                        handleBargainStatus(detail);
                    } else {
                        showError(apiRespondData.getVolleyErrorMessage());
                    }
                }
            };
            ApiClient.addRequestWithRetry(url, ManagerApp.getInstance(), params,
                    BargainOrderDetail.class, 0, callback, ApiRequest.defaultRetryPolicy());
        } else if (code.startsWith(groupPurchasePrefix) || code.startsWith(ptPrefix)) {
            /*团购/pt核销*/
            verificationType = code.startsWith(groupPurchasePrefix) ? groupPurchasePrefix : ptPrefix;
            String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "grouppurchase/v1/groupPurchase/queryGroupPurchaseOrderDetail");
            Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
            params.put("groupPurchaseOrderUid", code.replaceFirst(groupPurchasePrefix, "").replaceFirst(ptPrefix, ""));
            ApiCallback callback = new ApiCallback() {
                @Override
                public void error(ApiRespondData apiRespondData) {
                    hideLoading();
                    //获取拼团详情失败
                    showError(apiRespondData.getVolleyErrorMessage());
                }

                @Override
                public void success(ApiRespondData apiRespondData) {
                    hideLoading();
                    if (apiRespondData.isSuccess()) {
                        Logger2.info("onHttpRespond...." + apiRespondData.getRaw());
                        GroupPurchaseOrderDetail detail = (GroupPurchaseOrderDetail) apiRespondData.getResult();
                        // Stored before the status check so the verification callback in
                        // doVerification can use it.
                        groupOrderDetail = detail;
                        handleGroupPurchaseStatus(detail);
                    } else {
                        //获取拼团详情失败
                        showError(apiRespondData.getVolleyErrorMessage());
                    }
                }
            };
            ApiClient.addRequestWithRetry(url, ManagerApp.getInstance(), params,
                    GroupPurchaseOrderDetail.class, 0, callback, ApiRequest.defaultRetryPolicy());
        } else {
            /*网单核销*/
            verificationType = webOrderType;
            WebOrderHelper.fetchProductOrderInfo(code, new ApiCallback() {
                @Override
                public void error(ApiRespondData ard) {
                    hideLoading();
                    showError(ard.getVolleyErrorMessage());
                }

                @Override
                public void success(ApiRespondData ard) {
                    hideLoading();
                    if (ard.isSuccess()) {
                        ProductOrderInfo info = (ProductOrderInfo) ard.getResult();
                        // Converted with true here, while the group flow converts with false.
                        webOrder = WebOrderHelper.toProductOrderAndItems(info, true);
                        if (webOrder != null) {
                            // A missing state is set to 0, so later checks see a concrete state.
                            if (webOrder.getState() == null) {
                                webOrder.setState(0);
                            }
                            // Details are filled before the pay-type check, so they stay visible
                            // behind any error. A pay type that is set and not 2 is rejected. A
                            // null type or type 2 is verified immediately when auto verification
                            // is on.
                            fillWebOrderDetail(webOrder);
                            if (webOrder.getPayType() != null && webOrder.getPayType() != 2) {
                                showError(getString(R.string.verification_not_support_instore_pay));
                            } else {
                                if (settings.AppSettings.isWebOrderAutoVerification()) {
                                    doVerification();
                                }
                            }
                        } else {
                            showError(getString(R.string.weborder_verification_fail));
                        }
                    } else {
                        showError(getString(R.string.weborder_verification_fail));
                    }
                }
            });
        }
    }

    /**
     * The three wrappers differ only in colour: dark for names and quantities, light for
     * attributes, red for refund notes. Each pads its text with &nbsp.
     */
    private String wrapDarkText(String text) {
        return "&nbsp<font color=\"#434343\">" + text + "&nbsp</font>";
    }

    private String wrapLightText(String text) {
        return "&nbsp<font color=\"#878787\">" + text + "&nbsp</font>";
    }

    private String wrapRedText(String text) {
        return "&nbsp<font color=\"#FF5555\">" + text + "&nbsp</font>";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
