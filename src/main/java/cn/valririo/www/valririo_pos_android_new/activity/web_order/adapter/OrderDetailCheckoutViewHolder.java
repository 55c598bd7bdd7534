/*
 * Binds the checkout section of a takeout web order's detail row and drives the actions on it:
 * accepting, sending to the kitchen display, hanging, delivering by rider, checking out,
 * cancelling, refund handling, reprinting and the pickup notice. bindOrder stores the entry's
 * order in the shared order field, fills the amount, payment and invoice texts, sets the buttons
 * through refreshStateButtons and installs fresh OrderActionListener and DeliverTypeClickListener
 * instances. Each action calls OrderApi with a request type number and a callback;
 * OrderActionListener.success branches on that number and writes the returned state to the view,
 * to TakeoutOrderDao and to the event bus. Rider delivery runs requestDeliver, then
 * DeliverOrderCallback on the rider order detail, then updateDeliverStatus to redraw the progress
 * steps. Handlers read the holder's current order field at run time, so bindOrder must have bound
 * an order before any click or callback.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order.adapter;

import app.callback.ApiCallback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.ResourceUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.TicketReceiptBuilder;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.mo.couponPaySwitch.CouponCancelOrderResponse;
import cn.valririo.www.mo.kdsV2Valririo.TvMarkVo;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.OrderStateEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangTableCommitActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.labelprint.PopLabelRePrintSelectDialog;
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopTextSelector;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.DeliverGoodsTypeFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.DeliverTypeFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.PopDeliverPackageFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutOrderFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow;
import cn.valririo.www.valririo_pos_android_new.view.expandablerecyclerview.ChildViewHolder;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;
import app.ui.ResourceUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.WebViewUtilKt;
import cn.valririo.www.vo.DeliverGoodsType;
import cn.valririo.www.vo.ItemAttribute;
import cn.valririo.www.vo.LogisticsOrderDistributionInfo;
import cn.valririo.www.vo.OrderCurrentState;
import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.OrderStateResult;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkOrderDeliveryDowngradeHistory;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.TakeoutDeliverOrder;
import cn.valririo.www.vo.TakeoutDeliverOrderDetail;
import cn.valririo.www.vo.TransporterRealTimePosition;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderInfo;
import cn.valririo.www.vo.web_order.Productorder;
import cn.valririo.www.vo.web_order.ProductorderExtraFee;
import cn.valririo.www.vo.web_order.WeightRefundRequest;

import com.android.volley.VolleyError;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import settings.AppSettings;

import app.adapter.WebOrderPayNavigator;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.log.AppLogger;
import app.log.PrinterManager;
import app.log.TvMarkFun;


import app.config.DeviceUtil;
import app.config.RamStatic;

import app.jalsazo.OrderApi;
import app.jalsazo.TicketListener;

import app.db.TakeoutOrderDao;
import app.db.ProductAttributeDao;
import app.db.CustomerCache;

import app.model.OrderItemEntry;

import app.order.state.WebOrderDispatcher;
import app.order.state.OrderStateSyncKt;

import app.selfservice.StockOccupationSync;

import app.net.ThirdPartyCouponApi;

import app.result.ActivityResultHelper;

import log.Logger2;

/**
 * 外卖订单item中包含的订单处理的ViewHolder
 */
public class OrderDetailCheckoutViewHolder extends ChildViewHolder {
    @BindView(R.id.item_decoration_view)
    View itemDecorationView;
    @BindView(R.id.type_deliver_tv)
    TextView typeDeliverTv;
    @BindView(R.id.total_qty_tv)
    TextView totalQtyTv;
    @BindView(R.id.original_amount_tv)
    TextView originalAmountTv;
    @BindView(R.id.discount_tv)
    TextView discountTv;
    @BindView(R.id.remark_str_tv)
    TextView remarkStrTv;
    @BindView(R.id.amount_tv)
    TextView amountTv;
    @BindView(R.id.sourcekey_tv)
    TextView sourcekeyTv;
    @BindView(R.id.pay_type_tv)
    TextView payTypeTv;
    @BindView(R.id.pay_toatl_tv)
    TextView payTotalTv;
    @BindView(R.id.order_receive_tv)
    TextView orderReceiveTv;
    @BindView(R.id.order_cancel_tv)
    TextView orderCancelTv;
    @BindView(R.id.order_kds_tv)
    TextView orderKdsTv;
    @BindView(R.id.order_kds_iv)
    ImageView orderKdsIv;
    @BindView(R.id.order_delivery_tv)
    TextView orderDeliveryTv;
    @BindView(R.id.order_checkout_tv)
    TextView orderCheckoutTv;
    @BindView(R.id.order_reprint_tv)
    TextView orderReprintTv;
    @BindView(R.id.wx_take_food_notice_tv)
    TextView wxTakeFoodNoticeTv;
    @BindView(R.id.deliver_info_tv)
    TextView deliverInfoTv;
    @BindView(R.id.cancel_deliver_tv)
    TextView cancelDeliverTv;
    @BindView(R.id.redeliver_tv)
    TextView redeliverTv;
    @BindView(R.id.invoiced_ll)
    LinearLayout invoicedLl;
    @BindView(R.id.invoice_info_tv)
    TextView invoiceInfoTv;
    @BindView(R.id.invoiced_type_tv)
    TextView invoicedTypeTv;
    /**
     * Container of the hang button; bindOrder shows it in place of the kitchen display container
     * when kdsType is 1, restaurant areas exist and the order's delivery type is 3.
     */
    @BindView(R.id.hang_order_ll)
    LinearLayout vallaDorLL;
    @BindView(R.id.hang_order_tv)
    TextView vallaDorTv;
    @BindView(R.id.hang_order_iv)
    ImageView vallaDorIv;
    @BindView(R.id.order_kds_ll)
    LinearLayout orderkdsLl;
    @BindView(R.id.take_out_meal_complete_tv)
    TextView takeOutMealCompleteTv;

    //配送方式
    @BindView(R.id.ll_deliver)
    LinearLayout llDeliver;
    @BindView(R.id.ll_checkout_deliver)
    LinearLayout llCheckoutDeliver;
    @BindView(R.id.ll_receive_deliver)
    LinearLayout llReceiveDeliver;
    @BindView(R.id.ll_take_deliver)
    LinearLayout llTakeDeliver;
    @BindView(R.id.ll_deliver_cancel)
    LinearLayout llDeliverCancel;
    @BindView(R.id.ll_deliver_success)
    LinearLayout llDeliverSuccess;
    @BindView(R.id.checkout_deliver_tv)
    TextView checkoutDeliverTv;
    @BindView(R.id.receive_deliver_tv)
    TextView payDeliverTv;
    @BindView(R.id.take_deliver_tv)
    TextView takeDeliverTv;
    @BindView(R.id.success_deliver_tv)
    TextView successDeliverTv;
    @BindView(R.id.fail_deliver_tv)
    TextView failDeliverTv;
    @BindView(R.id.line_divider)
    View lineDivider;
    @BindView(R.id.iv_allow1)
    ImageView ivAllow1;
    @BindView(R.id.iv_allow2)
    ImageView ivAllow2;
    @BindView(R.id.iv_allow3)
    ImageView ivAllow3;
    /**
     * Hosting fragment; every loading indicator, toast and dialog of this holder goes through it,
     * and its order detail list is scrolled before the rider map popup opens.
     */
    TakeOutOrderFragment fragment;
    /**
     * Used to start the hang screen, to inflate and anchor the rider map popup, and cast to
     * BaseActivity for the web order payment navigator, so the host must be a BaseActivity.
     */
    private Activity activity;
    /**
     * Copied from the order on each bind; the remark row is shown only when it is non-empty.
     */
    private String comment;

    /**
     * Order currently bound. Set by bindOrder and, just before checkout, rebuilt from
     * pendingOrderInfo for non-special sources. It is null until the first bind that carries an
     * order, and nearly every handler reads it without a null check.
     */
    ProductOrderAndItems order = null;
    /**
     * Text color refreshStateButtons gives every action button while resetting them, before the
     * state re-enables and recolors the allowed ones in white.
     */
    private final int completedColor = ResourceUtil.getColorCompat(R.color.takeout_order_item_completed);
    private final int whiteColor = ResourceUtil.getColorCompat(R.color.white);
    /**
     * Uid of the rider order in use: copied from the order in bindOrder and cancelDelivery,
     * replaced by a newly generated id in requestDeliver, or by the existing rider order's uid
     * when the server reports one already exists. Detail and rider position queries use it, and
     * onDeliverOrderCreated writes it back into the order.
     */
    long logisticsOrderUid;//配送单的uid
    /**
     * Passed to showRiderPosition as destType; 2 makes the map destination the customer's
     * coordinates, any other value keeps the shop's.
     */
    private static final Integer DELIVER_TAKE = 1;//查看骑士位置时的目的地类型
    private static final Integer DELIVER_SUCCESS = 2;
    /**
     * Loaded once per holder and reused as the left drawable of the take step and success step
     * texts.
     */
    Drawable deliveringIcon = ManagerApp.getInstance().getResources().getDrawable(R.drawable.delivering);

    /**
     * Order info loaded by request type 106 right before checkout; when set and the order source
     * is not special, the request 6 handling rebuilds order from it. It is only ever assigned, so
     * it stays set after that reply.
     */
    private ProductOrderInfo pendingOrderInfo;

    /**
     * Rider order returned by addLogisticsOrder, held until its detail reply; DeliverOrderCallback
     * applies it through onDeliverOrderCreated only when the detail status is not -1, and clears
     * it in both branches of its success handler.
     */
    private TakeoutDeliverOrder pendingDeliverOrder;

    public OrderDetailCheckoutViewHolder(Activity activity, TakeOutOrderFragment fragment, @NonNull View itemView) {
        super(itemView);
        this.activity = activity;
        this.fragment = fragment;
        ButterKnife.bind(this, itemView);
    }

    /**
     * Creates a rider order on the given platform: a fresh logisticsOrderUid is sent with the
     * order as request 101, then the rider order detail is requested as 102 so
     * DeliverOrderCallback can commit the state. Platform may be null, as when deliverWithPackage
     * receives a type id outside its switch.
     */
    private void requestDeliver(@Nullable String platform) {
        fragment.showLoadingMessageRes(R.string.deliver_loading);
        // A new id is generated for every attempt; the duplicate branch below swaps it for the uid
        // of the rider order that already exists.
        logisticsOrderUid = AmountUtils.generateLongId();
        OrderApi.addLogisticsOrder(order, logisticsOrderUid, platform, 101, new ApiCallback() {
            @Override
            public void success(ApiRespondData respondData) {
                fragment.hideLoading();
                if (!respondData.isSuccess()) {
                    String allErrorMessage = respondData.getAllErrorMessage();
                    Logger2.debug("chl", " error message : " + allErrorMessage);
                    if (!TextUtils.isEmpty(allErrorMessage)) {
                        // The server's duplicate rider order message is matched as text; in that
                        // case the reply's result is the existing rider order, whose uid is
                        // adopted so the detail query and onDeliverOrderCreated use it instead of
                        // the new id.
                        if (allErrorMessage.contains("网单存在配送单，不能重复下发配送单。")) {
                            pendingDeliverOrder = (TakeoutDeliverOrder) respondData.getResult();
                            logisticsOrderUid = pendingDeliverOrder.getUid();
                            OrderApi.getDeliverOrderDetail(logisticsOrderUid, 102, new DeliverOrderCallback());
                        } else {
                            // Any other failure text is shown in a dialog with only the confirm
                            // button; a failed reply with an empty message shows nothing at all.
                            WarningDialogFragment dialog = WarningDialogFragment.withTitleAndMessage(
                                    ResourceUtil.getStringRes(R.string.title_deliver_fail), allErrorMessage);
                            dialog.setHideCancel(true);
                            dialog.showInFragment(fragment);
                        }
                    }
                    // A failed reply ends here; only the duplicate case above goes on to the
                    // detail query.
                    return;
                }
                // On success the created rider order waits in pendingDeliverOrder until its detail
                // reply decides whether it is applied.
                pendingDeliverOrder = (TakeoutDeliverOrder) respondData.getResult();
                OrderApi.getDeliverOrderDetail(logisticsOrderUid, 102, new DeliverOrderCallback());
            }

            @Override
            public void error(ApiRespondData respondData) {
                // Network failure: the loading is hidden and only the first server message, if
                // any, is toasted; no state changes.
                fragment.hideLoading();
                String[] msg = respondData.getMessages();
                Logger2.debug("chl", " error message : " + msg);
                if (msg != null && msg.length > 0) {
                    ManagerApp.getInstance().showToast(msg[0]);
                }
            }
        });
    }

    /**
     * Handles a rider order detail reply (request 102) started by requestDeliver or by bindOrder.
     * It first applies any pendingDeliverOrder when the detail status is not -1, then walks the
     * distribution infos, redrawing the progress view for each through updateDeliverStatus and
     * stopping at the first with status 101 or -1.
     */
    class DeliverOrderCallback implements ApiCallback {
        /**
         * Captured when the callback object is created, which is right after the request is sent,
         * so the reply can be compared with the order bound when it arrives.
         */
        private final ProductOrderAndItems requestedOrder = order;

        @Override
        public void success(ApiRespondData respondData) {
            if (!respondData.isSuccess()) {
                String[] msg = respondData.getMessages();
                Logger2.debug("chl", " error message : " + msg);
                if (msg != null && msg.length > 0) {
                    ManagerApp.getInstance().showToast(msg[0]);
                }
                // The pending rider order is dropped so that no later detail reply can apply it.
                pendingDeliverOrder = null;
                return;
            }
            TakeoutDeliverOrderDetail takeoutDeliverOrderDetail = (TakeoutDeliverOrderDetail) respondData.getResult();
            if (takeoutDeliverOrderDetail.getStatus() != -1) {//没配送成功的状态不更新
                if (pendingDeliverOrder != null) {
                    onDeliverOrderCreated(pendingDeliverOrder);
                }
            }
            pendingDeliverOrder = null;
            // The delivery status is shown only if the holder still shows the order it was asked
            // for; a reply for an order it no longer shows is dropped.
            if (order != requestedOrder) {
                return;
            }
            if (takeoutDeliverOrderDetail.getDistributionInfos() == null
                    || takeoutDeliverOrderDetail.getDistributionInfos().length <= 0) {
                return;
            }
            LogisticsOrderDistributionInfo[] deliverInfos = takeoutDeliverOrderDetail.getDistributionInfos();
            // Infos are handled in array order and each updateDeliverStatus call draws over the
            // previous one, so the last one handled sets the final view. Example: statuses 1 then
            // 10 end on the taken step; 1 then 101 stop at 101, ignoring any later entries.
            for (int i = 0; i < deliverInfos.length; i++) {
                LogisticsOrderDistributionInfo deliverInfo = deliverInfos[i];
                updateDeliverStatus(deliverInfo);
                if (deliverInfo.getCurrentStatus().intValue() == 101) {
                    //没配送成功就不再判断后续状态
                    return;
                }
                // Status -1 shows the info's content, when non-empty, in a confirm-only dialog and
                // ends the walk.
                if (deliverInfo.getCurrentStatus().intValue() == -1) {
                    if (!TextUtils.isEmpty(deliverInfo.getContent())) {
                        WarningDialogFragment dialog = WarningDialogFragment.withMessage(deliverInfo.getContent());
                        dialog.setHideCancel(true);
                        dialog.showInFragment(fragment);
                    }
                    break;
                }
            }
        }

        @Override
        public void error(ApiRespondData respondData) {
            String[] msg = respondData.getMessages();
            Logger2.debug("chl", " error message : " + msg);
            if (msg != null && msg.length > 0) {
                ManagerApp.getInstance().showToast(msg[0]);
            }
        }
    }

    /**
     * Finishes checkout by pay type. Pay type 2 builds a ticket asynchronously from the order with
     * an empty item list and offers to print it; any other pay type prepares the order and opens
     * the web order payment screen.
     */
    private void checkout(int payType) {
        if (payType == 2) {
            ArrayList<SdkTicketItem> sdkTicketItems = new ArrayList<>();
            OrderApi.createTicketAsync(order, sdkTicketItems, null, new TicketListener() {
                @Override
                public void onTicket(final Ticket ticket) {
                    // The ticket may arrive after the fragment has gone; the dialog is shown only
                    // while the fragment is active.
                    if (fragment.isActive()) {
                        WarningDialogFragment dialog = WarningDialogFragment.withTitleAndMessageRes(R.string.takeout_order_online, R.string.takeout_order_checkout_complete_desc);
                        // The button labels are set here, while the listener decides the effect:
                        // onConfirmed prints the receipt and onResult only logs.
                        dialog.setCancelText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_checkout_print));
                        dialog.setOkText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_checkout_completed));
                        dialog.setListener(new BaseDialogFragment.DialogCallback() {
                            @Override
                            public void onConfirmed() {
                                Logger2.debug("chl", "收银成功！打印小票");
                                List<Product> products = OrderApi.getProducts(order);
                                PrinterManager manager = PrinterManager.getInstance();
                                TicketReceiptBuilder builder = new TicketReceiptBuilder(ticket, products, 0, null);
                                // For special order sources page breaks follow the third-party
                                // invoice setting; for all other sources they are always enabled.
                                if (OrderApi.isSpecialOrderSource(order.getOrderSource())) {
                                    builder.setPageBreakEnabled(OrderApi.isThirdOrderInvoiceEnabled());
                                } else {
                                    builder.setPageBreakEnabled(true);
                                }
                                manager.print(builder);
                            }

                            @Override
                            public void onResult(Intent data) {
                                Logger2.debug("chl", "收银成功！直接完成");
                            }

                            @Override
                            public void onCancelled() {
                            }
                        });
                        dialog.showInFragment(fragment);
                    }
                }
            });

        } else {
            OrderApi.prepareCheckout(order);
            // The cast requires the holder's activity to be a BaseActivity.
            new WebOrderPayNavigator((BaseActivity) activity).showWebOrderPayment(order);
        }
    }

    /**
     * Appends '-', the weight refund label, the currency symbol and the formatted refund amount
     * after the payment text; nothing is appended when the order has no weight refund request.
     */
    private void appendWeightRefund(WeightRefundRequest webOrderProductItem, StringBuilder builder) {
        if (webOrderProductItem != null) {
            builder.append('-').append(ResourceUtil.getStringRes(R.string.weight_refund)).append(DeviceUtil.currencySymbol)
                    .append(AmountUtils.formatAmount(webOrderProductItem.getRefundAmount()));
        }
    }

    /**
     * Starts cancelling the rider order by loading the cancel reasons (request 103) for the
     * order's logistics platform; ReasonLoadCallback gets this holder and the flag, which is true
     * from confirmCancelDelivery and false from the cancel delivery button.
     */
    private void cancelDelivery(boolean has_web_order_delivery) {
        // the rider order may have been made from the order's row since this detail was bound
        logisticsOrderUid = order.getLogisticsOrderUid();
        fragment.showLoadingMessage(ResourceUtil.getStringRes(R.string.loading));
        OrderApi.queryCancelReasons(103, order.getLogisticsPlatform(), new ReasonLoadCallback(this, has_web_order_delivery));
    }

    /**
     * 取消订单流程
     */
    final void cancelOrder() {
        // The order number is captured now so the coupon cancel callback cancels this order even
        // if the holder is rebound before the reply.
        final String orderNo = order.getOrderNo();
        // State 4 orders are refused with a warning toast before any request is made.
        if (order.getState() == 4) {
            fragment.showToastRes(R.string.web_order_cancel_warning);
            return;
        }
        // 客户申请退款时显示退款申请
        if ((order.getRefundStauts() != null ?
                order.getRefundStauts() : 0)
                == 11) {
            // A null refund status counts as 0 in the check above; only status 11 opens the refund
            // request dialog instead of cancelling.
            showRefundRequest(order);
        } else {
            fragment.showLoadingMessageRes(R.string.takeout_order_canceling);
            // The order is scanned for pay method -5009, in its pay info list when that list is
            // non-empty and otherwise in its single pay method code; a match means the coupon
            // order is cancelled with the third party before the order itself.
            List<OrderPayInfo> orderPayInfos = order.getOrderPayinfos();
            boolean hasCustomerPay = false;
            if (ListUtil.isNotEmpty(orderPayInfos)) {
                for (OrderPayInfo orderPayInfo : orderPayInfos) {
                    if (orderPayInfo.getPayMethodCode() == -5009) {
                        hasCustomerPay = true;
                        break;
                    }
                }
            } else {
                if (order.getPayMethodCode() != null && order.getPayMethodCode() == -5009) {
                    hasCustomerPay = true;
                }
            }
            if (hasCustomerPay) {
                // The coupon cancel reply decides in onCancelPaymentResult whether the order
                // cancel (request 3) follows.
                ThirdPartyCouponApi.cancelCustomerCouponOrder("-5009", order.getOrderNo(),
                        null).setSuccessListener(r -> {
                    onCancelPaymentResult(orderNo, r);
                }).setErrorListener(e -> {
                    onNetError(e);
                });
            } else {
                // Request 3 replies are handled in OrderActionListener.success, which does nothing
                // more than hide the loading when the state did not change.
                OrderApi.cancelOrder(orderNo, 3, new OrderActionListener());
            }
        }
    }

    /**
     * Builds one line per extra fee, each starting with a newline, with '+ ' for a fee above zero
     * and '- ' with the absolute value otherwise, so a zero fee shows as '- '. Example: fees 3
     * (desc A) and -1 (desc B) give a newline, '+ ', symbol, formatted 3, '(A)', then a newline,
     * '- ', symbol, formatted 1, '(B)'. Returns null for a null or empty list, which bindOrder
     * turns into no text.
     */
    private String buildExtraFeeText(List<ProductorderExtraFee> extraFees) {
        String extraDetail = null;
        if (ListUtil.isNotEmpty(extraFees)) {
            StringBuilder builder = new StringBuilder();
            for (ProductorderExtraFee extraFee : extraFees) {
                BigDecimal fee = extraFee.getFee();
                String opp;
                if (fee.compareTo(BigDecimal.ZERO) > 0) {
                    opp = "+ ";
                } else {
                    fee = fee.abs();
                    opp = "- ";
                }
                builder.append("\n")
                        .append(opp)
                        .append(DeviceUtil.currencySymbol)
                        .append(AmountUtils.formatAmount(fee))
                        .append("(")
                        .append(extraFee.getDesc())
                        .append(")");

            }
            extraDetail = builder.toString();
        }
        return extraDetail;
    }

    /**
     * True when the order is not in state 3 and its delivery downgrade history has the error
     * status; a null history counts as no error. onClick uses it to block every button except
     * kitchen display and reprint.
     */
    private boolean hasDowngradeError(SdkOrderDeliveryDowngradeHistory deliveryDowngradeHistory) {
        return order.getState() != 3 && deliveryDowngradeHistory != null
                && deliveryDowngradeHistory.getStatus() == SdkOrderDeliveryDowngradeHistory.DowngradeStatusEnum.STATUS_ERROR.getStatus();
    }

    /**
     * Goes on to the order cancel only when the reply succeeds and its first result element has
     * status "success"; any other outcome toasts the combined error message and hides the loading
     * started in cancelOrder. Elements after the first are not read.
     */
    private void onCancelPaymentResult(String orderNo, ApiRespondData<CouponCancelOrderResponse[]> response) {
        if (response.isSuccess()) {
            CouponCancelOrderResponse[] orders = response.getResult();
            if (orders != null && orders.length > 0 && "success".equals(orders[0].getStatus())) {
                OrderApi.cancelOrder(orderNo, 3, new OrderActionListener());
            } else {

                fragment.showToast(response.getAllErrorMessage());
                fragment.hideLoading();
            }
        } else {
            fragment.showToast(response.getAllErrorMessage());
            fragment.hideLoading();
        }
    }

    /**
     * Ends the coupon cancel attempt: hides the loading from cancelOrder and shows the generic
     * network error toast.
     */
    private void onNetError(VolleyError e) {
        fragment.hideLoading();
        fragment.showToastRes(R.string.net_error_warning);
    }

    /**
     * Second step of checkout after the order info reload: with a customer number the customer is
     * loaded first (request 7), whose reply caches it and then sends the checkout (request 6);
     * without one the checkout request is sent at once.
     */
    private void fetchCustomerAndCheckout() {
        String customerNumber = order.getCustomerNumber();
        if (!TextUtils.isEmpty(customerNumber)) {
            OrderApi.queryCustomer(customerNumber, 7, new OrderActionListener());
        } else {
            AppLogger.getInstance().logMessage("网单点击详情的收银按钮 orderNo： ", order.getOrderNo());
            OrderApi.checkoutOrder(order.getOrderNo(), 6, new OrderActionListener());
        }
    }

    /**
     * Serves both as the click listener of the action buttons and as the callback of the requests
     * those clicks start, so success can dispatch on the request type OrderApi puts in the reply.
     * A new instance is made for every button on every bind and for several follow-up requests.
     */
    class OrderActionListener implements View.OnClickListener, ApiCallback {

        /**
         * False only for the automatic deliver request sent when the rider order reports status
         * 100; the request 5 reply then skips syncOrder.
         */
        private boolean autoDeliver = true;

        public OrderActionListener() {
        }

        public OrderActionListener(boolean autoDeliver) {
            this.autoDeliver = autoDeliver;
        }

        /**
         * Picks how to deliver. An order that needs delivery and has no shipping template (uid 0
         * or less) goes to a rider platform, chosen directly when deliverBeans has exactly two
         * entries and forced selection is off, otherwise through DeliverTypeFragment. Any other
         * order is delivered with request 5 on this listener. The argument is the order number
         * from onWeightChecked, passed on to deliverOrder.
         */
        private void tryDeliver(String platform) {
            if (OrderApi.needsDelivery(order) && order.getShippingtemplateUid() <= 0) {
                // With two entries, the entry at index 1 is taken as the only choice and its type
                // id routes the request exactly as a dialog choice would.
                if (RamStatic.deliverBeans.size() == 2 && !config.AppSettings.forceSelectDeliverType) {
                    // 只有一种可选配送方式时直接下发
                    int typeId = RamStatic.deliverBeans.get(1).getTypeId();
                    if (typeId == 2 || typeId == 11 || typeId == 5) {
                        deliverWithPackage(order.getTotalQuantity(), typeId);
                    } else if (typeId == 4 || typeId == 8) {
                        fetchCargoTypes(typeId);
                    } else if (order.getLogisticsOrderUid() == 0) {
                        // Reached only for a type outside 2, 11, 5, 4 and 8 and only when the
                        // order has no rider order yet; with one, nothing is done. A null platform
                        // name toasts that the platform is unsupported.
                        String ditch = ProductUtilKt.getLogisticsName(RamStatic.deliverBeans.get(1));
                        if (ditch != null) {
                            requestDeliver(ditch);
                        } else {
                            fragment.showToastRes(R.string.delivery_platform_not_support);
                        }
                    }
                } else {
                    BaseDialogFragment deliverTypeDialog = DeliverTypeFragment.newInstance(RamStatic.deliverBeans);
                    deliverTypeDialog.setListener(
                            new BaseDialogFragment.DialogCallback() {
                                @Override
                                public void onResult(Intent data) {
                                    // The dialog returns the chosen type in "type_id", -1 when the
                                    // extra is missing. Type 0 hides the rider progress and
                                    // delivers with request 5 on a new listener; the other ids
                                    // route as in the direct path above.
                                    int positonId = data.getIntExtra("type_id", -1);
                                    if (positonId == 0) {
                                        llDeliver.setVisibility(View.GONE);
                                        fragment.showLoadingMessageRes(R.string.takeout_order_deliverying);
                                        OrderApi.deliverOrder(order.getOrderNo(), 5,
                                                new OrderActionListener());
                                    } else if (positonId == 2 || positonId == 11 || positonId == 5) {
                                        deliverWithPackage(order.getTotalQuantity(), positonId);
                                    } else if (positonId == 4 || positonId == 8) {
                                        fetchCargoTypes(positonId);
                                    } else if (order.getLogisticsOrderUid() == 0) {
                                        String ditch = ProductUtilKt.getLogisticsPlatformName(positonId);
                                        if (ditch != null) {
                                            requestDeliver(ditch);
                                        } else {
                                            fragment.showToastRes(R.string.delivery_platform_not_support);
                                        }
                                    }
                                }

                                @Override
                                public void onCancelled() {

                                }

                                @Override
                                public void onConfirmed() {

                                }
                            }
                    );
                    deliverTypeDialog.showInFragment(fragment);
                }
            } else {
                // Orders that need no rider, or that have a shipping template, are delivered
                // directly.
                fragment.showLoadingMessageRes(R.string.takeout_order_deliverying);
                OrderApi.deliverOrder(platform, 5, this);
            }

        }

        /**
         * Reply to the order info check made before delivering: a weight refund request still in
         * state 0 blocks delivery with a toast; otherwise tryDeliver continues with the order
         * number. A failed reply toasts its combined error text.
         */
        private void onWeightChecked(String orderNo, ApiRespondData<ProductOrderInfo> result) {
            fragment.hideLoading();
            if (result.isSuccess()) {
                ProductOrderInfo orderInfo = result.getResult();
                if (orderInfo.getWeightRefundRequest() != null && orderInfo.getWeightRefundRequest().getState() == 0) {
                    fragment.showToastRes(R.string.web_order_weight_not_refund_cannot_delivery);
                } else {
                    tryDeliver(orderNo);
                }
            } else {
                fragment.showToast(result.getAllErrorMessage());
            }
        }

        /**
         * Hides the loading started by the delivery button and shows the generic network error
         * toast.
         */
        private void onDeliverNetError(VolleyError error) {
            fragment.hideLoading();
            fragment.showToastRes(R.string.net_error_warning);
        }


        /**
         * 确认取消订单
         */
        private void confirmCancelDelivery() {
            // With a rider order of logistics type 0, the last distribution info of its detail
            // decides: status 10 or 100 refuses with a toast, 70 or 101 cancels the order itself,
            // and any other status, or no infos, cancels the rider order through
            // cancelDelivery(true). Without such a rider order the order is cancelled directly.
            // Example: a last status of 70 leads straight to cancelOrder.
            if (order.getLogisticsOrderUid() != 0 && order.getLogisticsOrderType() == 0) {
                OrderApi.getDeliverOrderDetail(logisticsOrderUid, 102, new ApiCallback() {
                    @Override
                    public void success(ApiRespondData respondData) {
                        if (!respondData.isSuccess()) {
                            String[] msg = respondData.getMessages();
                            Logger2.debug("chl", " error message : " + msg);
                            if (msg != null && msg.length > 0) {
                                ManagerApp.getInstance().showToast(msg[0]);
                            }
                            return;
                        }
                        boolean canCancel = true;
                        boolean needCancelOrder = false;
                        TakeoutDeliverOrderDetail takeoutDeliverOrderDetail =
                                (TakeoutDeliverOrderDetail) respondData.getResult();

                        if (takeoutDeliverOrderDetail != null &&
                                takeoutDeliverOrderDetail.getDistributionInfos() != null
                                && takeoutDeliverOrderDetail.getDistributionInfos().length > 0) {
                            LogisticsOrderDistributionInfo[] deliverInfos = takeoutDeliverOrderDetail.getDistributionInfos();
                            LogisticsOrderDistributionInfo deliverInfo = deliverInfos[deliverInfos.length - 1];
                            Integer state = deliverInfo.getCurrentStatus();
                            if (state == 10 || state == 100) {
                                canCancel = false;
                            }
                            if (state == 70 || state == 101) {
                                needCancelOrder = true;
                            }
                        }
                        if (!canCancel) {
                            fragment.showToast(ResourceUtil.getStringRes(R.string.order_delivering_cancel_fail));
                        } else {
                            if (needCancelOrder) {
                                cancelOrder();
                            } else {
                                cancelDelivery(true);
                            }
                        }
                    }

                    @Override
                    public void error(ApiRespondData respondData) {
                        String[] msg = respondData.getMessages();
                        Logger2.debug("chl", " error message : " + msg);
                        if (msg != null && msg.length > 0) {
                            ManagerApp.getInstance().showToast(msg[0]);
                        }
                    }
                });
            } else {
                cancelOrder();
            }
        }

        /**
         * Shown after the cancel permission check; only onResult continues, into
         * confirmCancelDelivery.
         */
        private void showCancelWarning() {
            BaseDialogFragment dialogFragment = SimpleWarningDialogFragment.withMessageRes(R.string.order_cancellation_warning);
            dialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onCancelled() {

                }

                @Override
                public void onConfirmed() {

                }

                @Override
                public void onResult(Intent data) {
                    confirmCancelDelivery();
                }
            });
            dialogFragment.showInFragment(fragment);
        }

        /**
         * Dispatches replies by request type. A failed reply that still carries a state result
         * applies that state everywhere, and a failed checkout (6) whose result has state 4 still
         * runs checkout preparation. Successful replies: 7 caches the customer and checks out, 10
         * cancels after the refund, 106 stores fresh order info and starts checkout, and 3, 5, 4
         * and 6 apply the returned state with their own extra steps.
         */
        @Override
        public void success(ApiRespondData respondData) {
            int requestType = respondData.getRequestType();
            // The id is read before any branch can rebuild order from pendingOrderInfo, so every
            // dao update below targets the order the request was made for.
            long orderId = order.getId();
            OrderStateResult result;
            if (!respondData.isSuccess()) {
                // Stays -1 unless the state 4 checkout case below reads the server's dirty flag;
                // the server message is toasted only while it is -1.
                int isDirty = -1;
                result = (OrderStateResult) respondData.getResult();
                if (result != null) {
                    int state = result.getState();
                    if (requestType == 6 && state == 4) {
                        isDirty = result.getIsDirty();
                        if (pendingOrderInfo != null && !OrderApi.isSpecialOrderSource(order.getOrderSource())) {
                            order = OrderApi.toOrderAndItems(pendingOrderInfo, null);
                        }
                        OrderApi.updateOrderBeforeCheckout(order);
                        // needsSync gets the reply's success flag and the result; a return of 0
                        // lets checkout go on, any other value reports the order as already
                        // checked out.
                        if (OrderStateSyncKt.needsSync(respondData.isSuccess(), result) == 0) {
                            checkout(order.getPayType());
                        } else {
                            fragment.showToastRes(R.string.takeout_order_have_checkouted);
                        }
                    }
                    refreshStateButtons(state);
                    TakeoutOrderDao.getInstance().updateStateById(orderId, state);
                    postStateEvent(state);
                    OrderApi.updateDeliveryState(order.getDeliveryType(), result.getState(), order.getOrderNo());
                }
                // The server message, when present, is toasted only when the dirty flag was not
                // read or came back as -1.
                if (isDirty == -1) {
                    String[] msg = respondData.getMessages();
                    if (msg != null && msg.length > 0) {
                        ManagerApp.getInstance().showToast(msg[0]);
                    }
                }

                fragment.hideLoading();
                return;
            }
            // Customer lookup reply: a returned customer is cached against the order number before
            // the checkout request is sent.
            if (requestType == 7) {
                SdkCustomer sdkCustomer = (SdkCustomer) respondData.getResult();
                if (sdkCustomer != null) {
                    // Checkout (request 6) is sent with this same listener, so its reply comes
                    // back into this method's request 6 branch.
                    TicketCustomer ticketCustomer = new TicketCustomer(sdkCustomer, order.getOrderNo());
                    CustomerCache.getInstance().insertData(ticketCustomer);
                }
                AppLogger.getInstance().logMessage("网单点击详情的收银按钮 orderNo： ", order.getOrderNo());
                OrderApi.checkoutOrder(order.getOrderNo(), 6, this);
            } else if (requestType == 10) {
                fragment.showToastRes(R.string.refund_success);
                OrderApi.cancelOrder(order.getOrderNo(), 3, this);
            } else if (requestType == 106) {
                //重新获取订单信息后再收银
                pendingOrderInfo = (ProductOrderInfo) respondData.getResult();
                // Continues with the customer lookup or the checkout request, depending on whether
                // the order has a customer number.
                fetchCustomerAndCheckout();
            } else {
                result = (OrderStateResult) respondData.getResult();
                if (result != null) {
                    int state = result.getState();
                    int payType = order.getPayType();
                    if (requestType == 3) {
                        //状态没有变化时不再处理，避免重复打印
                        if (order.getState() == state) {
                            fragment.hideLoading();
                            return;
                        }
                        // A changed state goes to the view, dao and bus; then the kitchen order
                        // prints in mode 1 and stock occupation is synced for this order alone.
                        refreshStateButtons(state);
                        TakeoutOrderDao.getInstance().updateStateById(orderId, state);
                        postStateEvent(state);
                        OrderApi.updateDeliveryState(order.getDeliveryType(), state, order.getOrderNo());
                        OrderApi.printKitchenOrder(order, 1);
                        ArrayList<ProductOrderAndItems> list = new ArrayList<>();
                        list.add(order);
                        StockOccupationSync.syncProductOrders(list);
                    } else if (requestType == 5) {
                        // Deliver reply: delivery types 0 and 4 are synced unless autoDeliver is
                        // off. Pay type 2 orders that are not downgraded are then offered
                        // checkout, whose onResult runs checkoutOnline and so restarts at request
                        // 106.
                        if (autoDeliver && (order.getDeliveryType() == 0 || order.getDeliveryType() == 4)) {
                            OrderApi.syncOrder(order);
                        }
                        refreshStateButtons(state);
                        TakeoutOrderDao.getInstance().updateStateById(orderId, state);
                        postStateEvent(state);
                        if (payType == 2 && order.getDowngraded() != 1) {
                            WarningDialogFragment dialog = WarningDialogFragment.withTitleAndMessageRes(R.string.takeout_order_checkout_warning,
                                    R.string.takeout_order_checkout_warning_desc);
                            dialog.setCancelText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_checkout_warning_not));
                            dialog.setOkText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_checkout_warning_yes));
                            dialog.setListener(new BaseDialogFragment.DialogCallback() {
                                @Override
                                public void onConfirmed() {
                                    Logger2.debug("chl", "发货成功 下次再说");
                                }

                                @Override
                                public void onResult(Intent data) {
                                    Logger2.debug("chl", "发货成功，收银单据");
                                    checkoutOnline(OrderActionListener.this);
                                }

                                @Override
                                public void onCancelled() {

                                }
                            });
                            dialog.showInFragment(fragment);
                        }
                    }
                    else if (requestType == 4) {
                        // Receive reply: the state is applied, WebOrderDispatcher parses the reply
                        // into the order, the receive receipt prints when that setting is on, and
                        // a tv mark built from the order is saved and pushed.
                        refreshStateButtons(state);
                        TakeoutOrderDao.getInstance().updateStateById(orderId, state);
                        postStateEvent(state);
                        WebOrderDispatcher.parseOrderResult(order, respondData);
                        AppLogger.getInstance().logMessage("OrderDetailCheckoutViewHolder PrintReceiveReceipts = " + AppSettings.isPrintReceiveReceipts());
                        if (AppSettings.isPrintReceiveReceipts()) {
                            OrderApi.printReceipt(order, 2, false);
                        }
                        TvMarkFun.getInstance().saveAndPush(TvMarkVo.buildByProductOrderAndItems(order, false));
                    } else if (requestType == 6) {
                        // Checkout reply: for non-special sources the order is rebuilt from
                        // pendingOrderInfo, then prepared and checked out unless needsSync says
                        // otherwise; the returned state is applied afterwards.
                        fragment.hideLoading();
                        if (pendingOrderInfo != null && !OrderApi.isSpecialOrderSource(order.getOrderSource())) {
                            order = OrderApi.toOrderAndItems(pendingOrderInfo, null);
                        }
                        OrderApi.updateOrderBeforeCheckout(order);
                        if (OrderStateSyncKt.needsSync(respondData.isSuccess(), result) == 0) {
                            checkout(order.getPayType());
                        } else {
                            fragment.showToastRes(R.string.takeout_order_have_checkouted);
                        }
                        refreshStateButtons(state);
                        TakeoutOrderDao.getInstance().updateStateById(orderId, state);
                        postStateEvent(state);
                        OrderApi.updateDeliveryState(order.getDeliveryType(), state, order.getOrderNo());
                    }
                } else {
                    // A successful reply without a state result only hides the loading.
                    fragment.hideLoading();
                }
            }
        }

        @Override
        public void error(ApiRespondData respondData) {
            // Network error path: the transport error text is toasted when present, then any state
            // the reply carries is applied.
            String errorMessage = respondData.getVolleyErrorMessage();
            if (errorMessage != null) {
                ManagerApp.getInstance().showToast(errorMessage);
            }
            long orderId = order.getId();
            OrderStateResult result = (OrderStateResult) respondData.getResult();
            if (result != null) {
                int state = result.getState();
                // A state 4 on an order already hung (subscribe hang receipt 1, set by the hang
                // screen result) returns before any view, dao or loading update.
                if (state == 4 && order.getSubscribeHangReceipt() == 1) {
                    return;
                }
                refreshStateButtons(state);
                TakeoutOrderDao.getInstance().updateStateById(orderId, state);
                postStateEvent(state);
            }
            fragment.hideLoading();
        }

        /**
         * Checks run in this order: the fast click guard, the downgraded order checkout warning,
         * the downgrade error block, then the switch on the clicked view id.
         */
        @Override
        public void onClick(View v) {
            // This guards against double taps for every button.
            if (ClickGuard.isFastClick()) {
                return;
            }
            int id = v.getId();
            //降级订单收银时弹框提示
            if (order.getDowngraded() == 1 && id == R.id.order_checkout_tv) {
                // A downgraded order's checkout stops after a confirm-only warning; one order
                // source gets its own message text.
                String message;
                if (OrderApi.isJddjMiaosong(order.getOrderSource())) {
                    message = ResourceUtil.getStringRes(R.string.web_order_jinddong_downgrade_warning);
                } else {
                    message = ResourceUtil.getStringRes(R.string.web_order_downgrade_warning);
                }
                SimpleWarningDialogFragment dialog = SimpleWarningDialogFragment.withMessage(message);
                dialog.setSingleButtonMode(true);
                dialog.showInFragment(fragment);
                return;
            }

            //配送降级失败时不允许操作，弹框提示
            if (id != R.id.order_kds_tv && id != R.id.order_reprint_tv) {
                // Only kitchen display and reprint stay usable while the delivery downgrade has
                // failed.
                SdkOrderDeliveryDowngradeHistory deliveryDowngradeHistory = order.getDeliveryDowngradeHistory();
                if (hasDowngradeError(deliveryDowngradeHistory)) {
                    SimpleWarningDialogFragment dialog = SimpleWarningDialogFragment.withMessageRes(R.string.web_order_downgrade_notice);
                    dialog.setSingleButtonMode(true);
                    dialog.showInFragment(fragment);
                    return;
                }
            }

            final String orderNo = order.getOrderNo();

            // Captured at click time, so the kitchen dialog later compares against the state the
            // order had when the button was pressed.
            final int orderState = order.getState();
            switch (id) {
                //接收订单
                case R.id.order_receive_tv:
                    // The receive request is type 4, so its reply runs the receive branch of
                    // success.
                    fragment.showLoadingMessageRes(R.string.takeout_order_receiving);
                    OrderApi.receiveOrder(orderNo, 4, this);
                    break;
                // Confirming marks the order 100 locally in view, dao and bus unless it already
                // was, then sends it to the kitchen display; no state request goes to the server
                // here.
                case R.id.order_kds_tv: {
                    WarningDialogFragment dialog = WarningDialogFragment.withTitleAndMessageRes(R.string.takeout_order_kds_confirm,
                            R.string.takeout_order_kds_confirm_desc);
                    dialog.setCancelText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_kds_confirm_not));
                    dialog.setOkText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_kds_confirm_yes));
                    dialog.setListener(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onConfirmed() {

                        }

                        @Override
                        public void onResult(Intent data) {
                            if (orderState != 100) {
                                int state = 100;
                                refreshStateButtons(state);
                                TakeoutOrderDao.getInstance().updateStateById(order.getId(), state);
                                postStateEvent(state);
                            }
                            OrderApi.sendToKds(order);
                        }

                        @Override
                        public void onCancelled() {

                        }
                    });
                    dialog.showInFragment(fragment);
                    break;
                }
                case R.id.hang_order_tv:
                    // Opens the hang screen with the whole order; on RESULT_OK for request code
                    // 12353 the order gets subscribeHangReceipt 1, is saved and a hang event is
                    // posted. That flag is what makes error() ignore a later state 4.
                    Intent intent = new Intent(activity, HangTableCommitActivity.class);
                    intent.putExtra("from", 1);
                    intent.putExtra("orderEntity", order);
                    new ActivityResultHelper(fragment).startForResult(intent, 12353, new ActivityResultHelper.ResultCallback() {
                        @Override
                        public void onResult(int requestCode, int resultCode, Intent data) {
                            if (requestCode == 12353 && resultCode == Activity.RESULT_OK) {
                                order.setSubscribeHangReceipt(1);
                                TakeoutOrderDao.getInstance().updateOrder(order);
                                postHangEvent();
                            }
                        }
                    });
                    break;
                //取消订单
                case R.id.order_cancel_tv:
                    // State 3 orders get a toast and no further action.
                    if (orderState == 3) {
                        fragment.showToastRes(R.string.takeout_order_canceed);
                        break;
                    }
                    // A cashier holding this permission id goes straight to the warning; others
                    // must pass AuthDialogFragment with the same id first, and cancelling that
                    // dialog ends the flow.
                    if (RamStatic.cashierData.getLoginCashier().hasAuth(1487628314963362472L)) {
                        showCancelWarning();
                    } else {
                        AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1487628314963362472L);
                        authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                            @Override
                            public void onVerified(SdkCashier cashier) {
                                showCancelWarning();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        authDialogFragment.showInFragment(fragment);
                    }

                    break;
                case R.id.order_reprint_tv:
                    reprintOrder();
                    break;
                case R.id.order_delivery_tv:
                    // Delivery first reloads the order info to check the weight refund;
                    // onWeightChecked then blocks delivery or calls tryDeliver.
                    fragment.showLoadingMessageRes(R.string.get_web_order_state);
                    OrderApi.requestProductOrderInfo("", order.getOrderNo()).setSuccessListener(r -> {
                        onWeightChecked(orderNo, r);
                    }).setErrorListener(e -> {
                        onDeliverNetError(e);
                    });
                    break;
                case R.id.order_checkout_tv:
                    //配送失败的订单需确认后强制收银
                    if (order.getState() == -1) {
                        // Only onResult continues, into checkoutOnline; the method returns so the
                        // normal checkout below is not also started.
                        WarningDialogFragment warningDialogFragment = WarningDialogFragment.withMessage(
                                ResourceUtil.getStringRes(R.string.force_checkout_delivery_order));
                        warningDialogFragment.showInFragment(fragment);
                        warningDialogFragment.setOkText(ResourceUtil.getStringRes(R.string.force_checkout));
                        warningDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                            @Override
                            public void onConfirmed() {

                            }

                            @Override
                            public void onResult(@Nullable Intent data) {
                                checkoutOnline(OrderActionListener.this);
                            }

                            @Override
                            public void onCancelled() {
                            }
                        });
                        return;
                    }
                    // checkoutOnline reloads the order info as request 106 on this listener, which
                    // leads to request 7 when the order has a customer number and then to request
                    // 6.
                    checkoutOnline(this);
                    break;
                case R.id.wx_take_food_notice_tv:
                    // After confirmation, sendWxTakeFoodNotice still applies its three minute
                    // resend check.
                    BaseDialogFragment dialog = WarningDialogFragment.withMessageRes(R.string.if_send_wx_take_food_notice);
                    dialog.setListener(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onCancelled() {

                        }

                        @Override
                        public void onConfirmed() {

                        }

                        @Override
                        public void onResult(Intent data) {
                            sendWxTakeFoodNotice();
                        }
                    });
                    dialog.showInFragment(fragment);
                    break;
                case R.id.take_out_meal_complete_tv:
                    // After confirmation, completeTakeOutMeal sends the request for the order
                    // bound at that moment.
                    BaseDialogFragment takeOutMealCompleteDialog = WarningDialogFragment.withMessageRes(R.string.take_out_meal_complete_notice);
                    takeOutMealCompleteDialog.setListener(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onCancelled() {

                        }

                        @Override
                        public void onConfirmed() {

                        }

                        @Override
                        public void onResult(Intent data) {
                            completeTakeOutMeal();
                        }
                    });
                    takeOutMealCompleteDialog.showInFragment(fragment);
                    break;
            }
        }
    }

    /**
     * Sends the meal complete request for the bound order; a failed reply or a network error
     * toasts the combined error message, success a fixed notice. Nothing happens when no order is
     * bound.
     */
    private void completeTakeOutMeal() {
        if (order == null) {
            return;
        }
        fragment.showLoading();
        OrderApi.completeMeal(order.getOrderNo(), new ApiCallback() {
            @Override
            public void success(ApiRespondData respondData) {
                fragment.hideLoading();
                if (!respondData.isSuccess()) {
                    ManagerApp.getInstance().showToast(respondData.getAllErrorMessage());
                    return;
                }

                fragment.showToastRes(R.string.take_out_meal_complete_notice_notice_success);
            }

            @Override
            public void error(ApiRespondData respondData) {
                ManagerApp.getInstance().showToast(respondData.getAllErrorMessage());
                fragment.hideLoading();
            }
        });
    }

    /**
     * Start of online checkout: loads the order info as request 106; the callback's handling of
     * 106 continues the chain, and both callers pass an OrderActionListener.
     */
    private void checkoutOnline(ApiCallback apiCallback) {
        fragment.showLoadingMessageRes(R.string.takeout_order_checkout_online);
        OrderApi.loadProductOrderInfo(order.getOrderNo(), 106, apiCallback);
    }

    /**
     * Callback for the agree and reject refund requests. It holds the order it was created for,
     * not the holder's field, and on success, failure and network error alike applies any returned
     * current state and refund status to the view, the order, the dao and the bus.
     */
    class RefundCallback implements ApiCallback {
        private ProductOrderAndItems order;

        public RefundCallback(ProductOrderAndItems order) {
            this.order = order;
        }

        @Override
        public void success(ApiRespondData respondData) {
            // Only the success flag changes what is toasted; the state and refund status update
            // below is the same in all three paths.
            if (respondData.isSuccess()) {
                long orderId = order.getId();
                OrderCurrentState result = (OrderCurrentState) respondData.getResult();
                if (result != null) {
                    int state = result.getCurrentState();
                    int refundStatus = result.getRefundStatus();

                    refreshStateButtons(state);
                    refreshCancelButton(refundStatus);
                    order.setRefundStauts(refundStatus);
                    TakeoutOrderDao.getInstance().updateStateAndRefund(orderId, state, refundStatus);
                    postRefundEvent(state, refundStatus);
                }
                fragment.hideLoading();
                // Only request types 11 and 12 get a success toast, each with its own fixed text;
                // loading is hidden first.
                if (respondData.getRequestType() == 11) {
                    fragment.showToast("同意退款成功");
                } else if (respondData.getRequestType() == 12) {
                    fragment.showToast("拒绝退款成功");
                }
            } else {
                // Empty server text falls back to the generic pay error resource.
                String noticeText = respondData.getAllErrorMessage();
                if (StringUtil2.isNotEmpty(noticeText)) {
                    fragment.showToast(noticeText);
                } else {
                    fragment.showToastRes(R.string.http_error_pay);
                }
                long orderId = order.getId();
                OrderCurrentState result = (OrderCurrentState) respondData.getResult();
                if (result != null) {
                    int state = result.getCurrentState();
                    int refundStatus = result.getRefundStatus();

                    refreshStateButtons(state);
                    refreshCancelButton(refundStatus);
                    order.setRefundStauts(refundStatus);
                    TakeoutOrderDao.getInstance().updateStateAndRefund(orderId, state, refundStatus);
                    postRefundEvent(state, refundStatus);
                }
                fragment.hideLoading();
            }
        }

        @Override
        public void error(ApiRespondData respondData) {
            String noticeText = respondData.getAllErrorMessage();
            if (StringUtil2.isNotEmpty(noticeText)) {
                fragment.showToast(noticeText);
            } else {
                fragment.showToastRes(R.string.http_error_pay);
            }
            long orderId = order.getId();
            OrderCurrentState result = (OrderCurrentState) respondData.getResult();
            if (result != null) {
                int state = result.getCurrentState();
                int refundStatus = result.getRefundStatus();

                refreshStateButtons(state);
                refreshCancelButton(refundStatus);
                order.setRefundStauts(refundStatus);
                TakeoutOrderDao.getInstance().updateStateAndRefund(orderId, state, refundStatus);
                postRefundEvent(state, refundStatus);
            }
            fragment.hideLoading();
        }
    }

    /**
     * Offers reprint choices filtered by settings and state, then matches the picked entry back by
     * its text, so the four resource strings must differ from each other.
     */
    private void reprintOrder() {
        // 重新打印订单
        String orderDetailStr = ResourceUtil.getStringRes(R.string.reprint_order_kds);
        String orderDistributeStr = ResourceUtil.getStringRes(R.string.reprint_delivery_receipt);
        String orderReceiveStr = ResourceUtil.getStringRes(R.string.reprint_receive_order);
        String orderLabelStr = ResourceUtil.getStringRes(R.string.reprint_label);
        // Wrapped in an ArrayList because entries are removed below and the list from
        // Arrays.asList cannot shrink.
        List<String> orderReprintList = new ArrayList<>(Arrays.asList(orderDetailStr, orderDistributeStr, orderReceiveStr, orderLabelStr));
        // kdsType 0 removes the kitchen entry; no label support removes the label entry.
        if (config.AppSettings.kdsType == 0) {
            orderReprintList.remove(orderDetailStr);
        }
        if (!IndustryChecks.supportLabelPrint()) {
            orderReprintList.remove(orderLabelStr);
        }
        // State 8 keeps neither the delivery nor the kitchen entry; state 100 drops only delivery.
        // Example: state 8 with kdsType 1 and receive receipts on leaves receive and, where
        // supported, label.
        switch (order.getState()) {
            case 8:
                orderReprintList.remove(orderDistributeStr);
                orderReprintList.remove(orderDetailStr);
                break;
            case 100:
                orderReprintList.remove(orderDistributeStr);
                break;
            default:
                break;
        }
        if (!AppSettings.isPrintReceiveReceipts()) {
            orderReprintList.remove(orderReceiveStr);
        }
        String[] orderReprint = orderReprintList.toArray(new String[0]);
        PopTextSelector selector = PopTextSelector.Companion.newInstance(0, orderReprint);
        selector.setTitleById(R.string.select_reprint_type);
        selector.setCallback(new PopTextSelector.Callback2() {

            @Override
            public void onValueSelected(int position, @NonNull String value) {
                // Kitchen reprint asks for the same confirmation as sending to the kitchen
                // display, then prints in mode 3.
                if (orderDetailStr.equals(value)) {
                    WarningDialogFragment dialog = WarningDialogFragment.withTitleAndMessageRes(R.string.takeout_order_kds_confirm,
                            R.string.takeout_order_kds_confirm_desc);
                    dialog.setCancelText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_kds_confirm_not));
                    dialog.setOkText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_kds_confirm_yes));
                    dialog.setListener(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onConfirmed() {

                        }

                        @Override
                        public void onResult(Intent data) {
                            OrderApi.printKitchenOrder(order, 3);
                        }

                        @Override
                        public void onCancelled() {

                        }
                    });
                    dialog.showInFragment(fragment);
                } else if (orderDistributeStr.equals(value)) {
                    // Delivery receipts print only for delivery types 0 and 4; others get a toast.
                    if (order.getDeliveryType() == 0 || order.getDeliveryType() == 4) {
                        OrderApi.printReceipt(order, 1, false);
                    } else {
                        fragment.showToastRes(R.string.not_delivery_order_can_not_print);
                    }
                } else if (orderReceiveStr.equals(value)) {
                    // The receive receipt reprint passes true where the automatic print after
                    // receiving passes false.
                    OrderApi.printReceipt(order, 2, true);
                } else if (orderLabelStr.equals(value)) {
                    // With more than one item the user picks which items get labels; the picks
                    // replace the item list of a clone, so the bound order keeps its own list.
                    if (order.getOrderItems().size() > 1) {
                        try {
                            // The clone is made before the dialog opens, so the dialog works on
                            // the items as they were at that time.
                            final ProductOrderAndItems copy = (ProductOrderAndItems) order.clone();
                            PopLabelRePrintSelectDialog dialog = PopLabelRePrintSelectDialog.Factory.newInstance(copy);
                            dialog.setSelectionListener(new PopLabelRePrintSelectDialog.SelectionListener() {
                                @Override
                                public void onItemsSelected(@NonNull ArrayList<Item> selected) {
                                    if (ListUtil.isNotEmpty(selected)) {
                                        copy.setOrderItems(selected);
                                        ArrayList<SdkTicketItem> webticketItems = new ArrayList<>();
                                        List<Product> products = OrderApi.toProducts(copy, webticketItems);
                                        OrderApi.printLabels(products, copy);
                                        fragment.showToastRes(R.string.reprint_send_success);
                                    }
                                }
                            });
                            dialog.showInFragment(fragment);
                        } catch (CloneNotSupportedException e) {
                            fragment.showToast(e.toString());
                        }
                    } else {
                        // A single item order prints labels for all its items without a selection
                        // dialog.
                        ArrayList<SdkTicketItem> webticketItems = new ArrayList<>();
                        List<Product> products = OrderApi.toProducts(order, webticketItems);
                        OrderApi.printLabels(products, order);
                        fragment.showToastRes(R.string.reprint_send_success);
                    }
                }
            }
        });
        selector.showInFragment(fragment);
    }

    /**
     * Sends the pickup notice for the bound order; nothing happens when no order is bound.
     */
    private void sendWxTakeFoodNotice() {
        if (order == null) {
            return;
        }
        // 3分钟内已发送过则不再发送
        if (order.getId() != null && RamStatic.customerPoints != null) {
            // RamStatic.customerPoints maps order id to the last send time in milliseconds.
            // Example: a send at t blocks a click at t plus 120000 with a toast, while a click at
            // t plus 200000 sends again.
            Long timestamp = RamStatic.customerPoints.get(order.getId());
            if (timestamp != null && (System.currentTimeMillis() - timestamp < 180000)) {
                fragment.showToastRes(R.string.retry_send_wx_take_food_notice_success);
                return;
            }
        }
        // No resend check applies when the order id or the map is null.
        fragment.showLoading();
        OrderApi.sendMealNotice(order, new ApiCallback() {
            @Override
            public void success(ApiRespondData respondData) {
                fragment.hideLoading();
                // The send time is stored as soon as the server answers, success or not, but not
                // on a network error.
                RamStatic.customerPoints.put(order.getId(), System.currentTimeMillis());
                if (!respondData.isSuccess()) {
                    ManagerApp.getInstance().showToast(respondData.getAllErrorMessage());
                    return;
                }
                fragment.showToastRes(R.string.send_wx_take_food_notice_success);
            }

            @Override
            public void error(ApiRespondData respondData) {
                ManagerApp.getInstance().showToast(respondData.getAllErrorMessage());
                fragment.hideLoading();
            }
        });

        // The tv mark with the notice flag true is pushed right after the request starts, without
        // waiting for its reply.
        TvMarkFun.getInstance().saveAndPush(TvMarkVo.buildByProductOrderAndItems(order, true));
    }

    /**
     * Refund status 11 turns the cancel button into an enabled refund button in theme red; 12 and
     * 13 keep the refund text but disable it; any other value restores the enabled cancel button.
     * cancelOrder reads status 11 to open the refund dialog instead of cancelling.
     */
    private void refreshCancelButton(int refundStatus) {
        int completedColor = ResourceUtil.getColorCompat(R.color.takeout_order_item_completed);
        int cancelColor = ResourceUtil.getColorCompat(R.color.takeout_order_item_cancel);
        int red = ResourceUtil.getColorCompat(R.color.themeRed);
        switch (refundStatus) {
            case 11:
                orderCancelTv.setEnabled(true);
                orderCancelTv.setTextColor(red);
                orderCancelTv.setText(R.string.order_refund);
                break;
            case 12:
            case 13:
                orderCancelTv.setEnabled(false);
                orderCancelTv.setTextColor(completedColor);
                orderCancelTv.setText(R.string.order_refund);
                break;
            default:
                orderCancelTv.setEnabled(true);
                orderCancelTv.setTextColor(cancelColor);
                orderCancelTv.setText(R.string.order_cancel);
        }
    }

    /**
     * Fills the view from the entry's order and installs the listeners. A null entry or order
     * returns at once and leaves the previous contents and listeners in place.
     */
    @SuppressLint("SetTextI18n")
    public void bindOrder(@Nullable OrderItemEntry entry) {
        if (entry == null) {
            return;
        }

        order = entry.getOrder();
        if (order == null) {
            return;
        }
        // Taken from the order so the detail and rider position queries of this bind use the
        // order's rider uid.
        logisticsOrderUid = order.getLogisticsOrderUid();

        comment = order.getComment();
        if (!TextUtils.isEmpty(comment)) {
            remarkStrTv.setVisibility(View.VISIBLE);
            remarkStrTv.setText(comment);
        } else {
            remarkStrTv.setVisibility(View.GONE);
        }

        BigDecimal totalQty = order.getTotalQuantity();
        order.getProductOrderRefundRequest();
        totalQtyTv.setText(ResourceUtil.getFormattedString(R.string.takeout_order_total, AmountUtils.formatAmount(totalQty)));

        List<Item> items = order.getOrderItems();
        BigDecimal amount = BigDecimal.ZERO;
        BigDecimal price = BigDecimal.ZERO;
        BigDecimal attrAmount = BigDecimal.ZERO;
        String orderSource = order.getOrderSource();
        boolean isSpecialSource = OrderApi.isSpecialOrderSource(orderSource);
        // Items in state 2 are left out of every sum. amount adds each item's total; for
        // non-special sources price adds unit price times quantity and attrAmount adds each
        // attribute's original value times quantity. Example: two of an item priced 10 with one
        // attribute worth 1 add 20 to price and 2 to attrAmount.
        for (Item item : items) {
            if (item.getState() == 2) {
                continue;
            }
            amount = amount.add(ProductUtilKt.getTotal(item));
            if (!isSpecialSource) {
                price = price.add(OrderApi.getItemPrice(orderSource, item).multiply(item.getProductQuantity()));
                List<ItemAttribute> attributes = item.getAttributes();
                if (ListUtil.isNotEmpty(attributes)) {
                    StringBuilder ops = new StringBuilder();
                    for (ItemAttribute attr : attributes) {
                        ops.append(attr.getProductAttributeUid()).append(",");
                    }
                    // Drops the trailing comma, leaving for example "11,12" for the IN clause; the
                    // list is non-empty, so the builder has at least one comma.
                    ops.deleteCharAt(ops.length() - 1);
                    // Attribute values come from the local attribute table by uid rather than from
                    // the order; uids missing there add nothing.
                    List<SdkProductAttribute> rs = ProductAttributeDao.getInstance().query("uid IN (" + ops.toString() + ")", null);
                    BigDecimal tmp = BigDecimal.ZERO;
                    for (int i = 0; i < rs.size(); i++) {
                        SdkProductAttribute attribute = rs.get(i);
                        tmp = tmp.add(new BigDecimal(attribute.getOriginalAttributeValue()).multiply(item.getProductQuantity()));
                    }
                    attrAmount = attrAmount.add(tmp);
                }
            }
        }
        BigDecimal shippingFee = order.getShippingFee();
        BigDecimal packageFee = order.getPackageFee();
        String extra = buildExtraFeeText(order.getExtraFees());
        BigDecimal taxFee = order.getTaxFee();
        BigDecimal serviceFee = order.getServiceFee();
        // Product total line: the amount, then the tax part in parentheses, the package fee and
        // the shipping fee each only when non-null, then the extra fee lines. A zero fee still
        // shows, because only null is left out.
        String load = ResourceUtil.getStringRes(R.string.takeout_order_product_total_amount) + DeviceUtil.currencySymbol
                + AmountUtils.formatAmount(amount)
                + (taxFee == null ? "" : "(" + ResourceUtil.getStringRes(R.string.include_tax_amount) + DeviceUtil.currencySymbol
                + AmountUtils.formatAmount(taxFee) + ")")
                + (packageFee == null ? "" : "+" + ResourceUtil.getStringRes(R.string.takeout_order_package_fee) + DeviceUtil.currencySymbol
                + AmountUtils.formatAmount(packageFee))
                + (shippingFee == null ? "" : "+" + ResourceUtil.getStringRes(R.string.takeout_order_shipping_fee) + DeviceUtil.currencySymbol
                + AmountUtils.formatAmount(shippingFee))
                + (extra == null ? "" : extra);
        originalAmountTv.setText(load);

        // Discount is the listed prices and attributes plus all fees minus the order total.
        // Example: price 20, attributes 2, shipping 5, package 1, no service or tax fee, total 25
        // gives 3. Zero or less shows the no discount text; special sources hide the line but keep
        // its space.
        if (!isSpecialSource) {
            discountTv.setVisibility(View.VISIBLE);
            BigDecimal discount = price.add(attrAmount)
                    .add(shippingFee == null ? BigDecimal.ZERO : shippingFee)
                    .add(packageFee == null ? BigDecimal.ZERO : packageFee)
                    .add(serviceFee == null ? BigDecimal.ZERO : serviceFee)
                    .add(taxFee == null ? BigDecimal.ZERO : taxFee)
                    .subtract(order.getTotalAmount());
            if (discount.signum() <= 0) {
                discountTv.setText(ResourceUtil.getStringRes(R.string.takeout_order_checkout_no_discount));//"无优惠");
            } else {
                String discountStr = ResourceUtil.getStringRes(R.string.takeout_order_discount_amount) + DeviceUtil.currencySymbol
                        + AmountUtils.formatAmount(discount);
                discountTv.setText(discountStr);
            }
        } else {
            discountTv.setVisibility(View.INVISIBLE);
        }

        //实付=总额-部分退款
        BigDecimal actualPay = order.getTotalAmount();
        WeightRefundRequest webOrderProductItem = order.getWeightRefundRequest();
        // Example: a total of 30 with a weight refund of 2 shows 28 as both the receivable and the
        // received amount.
        if (webOrderProductItem != null) {
            actualPay = actualPay.subtract(webOrderProductItem.getRefundAmount());
        }

        String amountTvStr = "="
                + ResourceUtil.getStringRes(R.string.takeout_order_receivable_amount) + ":      "//"应收金额:      "
                + DeviceUtil.currencySymbol
                + AmountUtils.formatAmount(actualPay);
        amountTv.setText(amountTvStr);

        StringBuilder builder;
        List<OrderPayInfo> payInfos = order.getOrderPayinfos();
        String payType;
        boolean hidePaySurchargeAndAmount = "JDDJ_MIAOSONG".equals(orderSource) || "DOUYIN_HOUR".equals(orderSource)
                || "AOXIANG".equals(orderSource);//这些订单来源隐藏支付信息中的金额
        // Each pay info adds its display name, its amount unless hidden, and a surcharge in
        // parentheses when above zero, then a '+'; the last '+' is removed after the loop.
        // Example: two infos give name, amount, '+', name, amount.
        if (ListUtil.isNotEmpty(payInfos)) {
            builder = new StringBuilder();

            for (OrderPayInfo info : payInfos) {
                String name = OrderApi.getPayMethodDisplayName(info.getPayMethodName(), info, true);
                builder.append(name);
                //打印金额
                if (!hidePaySurchargeAndAmount) {
                    builder.append(DeviceUtil.currencySymbol);
                    builder.append(AmountUtils.formatAmount(info.getPayAmount()));
                }
                //打印支付手续费
                if (info.getSurchargeAmount() != null && info.getSurchargeAmount().compareTo(BigDecimal.ZERO) > 0) {
                    builder.append(" (");
                    builder.append("Surcharge:");
                    builder.append(DeviceUtil.currencySymbol);
                    builder.append(AmountUtils.formatAmount(info.getSurchargeAmount()));
                    builder.append(")");
                }
                builder.append("+");
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            appendWeightRefund(order.getWeightRefundRequest(), builder);
            payTypeTv.setText(builder);
        } else {
            builder = new StringBuilder();
            // Without pay infos the label comes from the payment method text when non-empty;
            // otherwise pay type 1 means cash on delivery, one order source gets its platform pay
            // label, and the rest get online pay. The amount shown is actualPay.
            if ((payType = order.getPaymentMethod()) != null && !TextUtils.isEmpty(payType)) {
                payType = OrderApi.getPaymentMethodName(payType);
            } else {
                payType = order.getPayType() == 1
                        ? ResourceUtil.getStringRes(R.string.takeout_order_cash_on_delivery)//"货到付款"
                        : orderSource.equals("ZIYING_PLATFORM")
                        ? ResourceUtil.getStringRes(R.string.order_source_ziying_platform_pay)
                        : ResourceUtil.getStringRes(R.string.takeout_order_pay_online);//"在线支付";
            }
            builder.append(payType);
            //打印金额
            if (!hidePaySurchargeAndAmount) {
                builder.append(DeviceUtil.currencySymbol);
                builder.append(AmountUtils.formatAmount(actualPay));
            }
            appendWeightRefund(order.getWeightRefundRequest(), builder);
            payTypeTv.setText(builder);
        }
        String payAmountStr = "="
                + ResourceUtil.getStringRes(R.string.takeout_order_received_amount) + ":      " //"已收金额:      "
                + DeviceUtil.currencySymbol
                + AmountUtils.formatAmount(actualPay);//支付金额
        payTotalTv.setText(payAmountStr);
        // Only this one order source shows its source key line; for others it is hidden.
        if ("KOUBEI_WAIMAI".equals(orderSource)) {
            sourcekeyTv.setVisibility(View.VISIBLE);
            sourcekeyTv.setText("订单编号：" + order.getOrderSourceKey());
        } else {
            sourcekeyTv.setVisibility(View.GONE);
        }
        int state = order.getState();

        refreshStateButtons(state);

        // Hidden first so a reused holder does not keep the previous order's rider name and phone;
        // updateDeliverStatus shows it again for status 10.
        deliverInfoTv.setVisibility(View.GONE);
        // Rider progress is shown and reloaded from the server only while a rider order exists and
        // the state is neither 3 nor 4; DeliverOrderCallback drops the reply if the holder is
        // bound to another order by then.
        if (logisticsOrderUid != 0
                && state != 3
                && state != 4) {
            OrderApi.getDeliverOrderDetail(logisticsOrderUid, 102, new DeliverOrderCallback());
            llDeliver.setVisibility(View.VISIBLE);
        } else {
            llDeliver.setVisibility(View.GONE);
        }

        // States 101 and -1 label the delivery button as delivering; otherwise delivery types 0
        // and 4 get the deliver label and the rest the in-store label.
        if (state != 101 && state != -1) {
            if (order.getDeliveryType() == 0 || order.getDeliveryType() == 4) {
                orderDeliveryTv.setText(R.string.order_delivery);//"发货/配送");
            } else {
                orderDeliveryTv.setText(R.string.instore);
            }
        } else {
            orderDeliveryTv.setText(ResourceUtil.getStringRes(R.string.delivering));//"配送中");
        }

        // A null refund status is drawn as 0, the plain cancel button.
        if (order.getRefundStauts() != null) {
            refreshCancelButton(order.getRefundStauts());
        } else {
            refreshCancelButton(0);
        }
        // 保存了餐桌区域的信息时，显示挂单按钮，而不显示kds按钮
        if (config.AppSettings.kdsType == 1 && RamStatic.restaurantAreas.size() > 0 && order.getDeliveryType() == 3) {
            orderkdsLl.setVisibility(View.GONE);
            orderKdsIv.setVisibility(View.GONE);
            vallaDorLL.setVisibility(View.VISIBLE);
            vallaDorIv.setVisibility(View.VISIBLE);
        } else {
            orderkdsLl.setVisibility(View.VISIBLE);
            orderKdsIv.setVisibility(View.VISIBLE);
            vallaDorLL.setVisibility(View.GONE);
            vallaDorIv.setVisibility(View.GONE);
        }
        // kdsType 0 or 8 hides the kitchen display button even where the block above showed it;
        // the hang button keeps what that block set.
        if (config.AppSettings.kdsType == 0 || config.AppSettings.kdsType == 8) {
            orderkdsLl.setVisibility(View.GONE);
            orderKdsIv.setVisibility(View.GONE);
            orderKdsIv.setVisibility(View.GONE);
        }

        // Reset to hidden and person type first so a recycled holder does not keep the previous
        // order's invoice. hasInvoiced 1 shows the title, and a non-empty taxpayer id switches to
        // company type and adds that id.
        invoicedLl.setVisibility(View.GONE);
        invoicedTypeTv.setText(R.string.invoiced_type_person);
        if (order.getHasInvoiced() != null && order.getHasInvoiced() == 1) {
            invoicedLl.setVisibility(View.VISIBLE);
            StringBuilder invoiced_info = new StringBuilder(ResourceUtil.getStringRes(R.string.invoiced_title) + order.getInvoiceTitle());
            if (!TextUtils.isEmpty(order.getTaxpayerId())) {
                invoicedTypeTv.setText(R.string.invoiced_type_company);
                invoiced_info.append("\n").append(ResourceUtil.getStringRes(R.string.invoiced_taxpayer_id)).append(order.getTaxpayerId());
            }
            invoiceInfoTv.setText(invoiced_info.toString());
        }


        // Listeners are replaced on every bind; each instance reads the holder's order field when
        // clicked.
        orderCancelTv.setOnClickListener(new OrderActionListener());
        orderReceiveTv.setOnClickListener(new OrderActionListener());
        orderKdsTv.setOnClickListener(new OrderActionListener());
        orderDeliveryTv.setOnClickListener(new OrderActionListener());
        orderCheckoutTv.setOnClickListener(new OrderActionListener());
        orderReprintTv.setOnClickListener(new OrderActionListener());
        wxTakeFoodNoticeTv.setOnClickListener(new OrderActionListener());
        cancelDeliverTv.setOnClickListener(new DeliverTypeClickListener());
        redeliverTv.setOnClickListener(new DeliverTypeClickListener());
        vallaDorTv.setOnClickListener(new OrderActionListener());
        takeOutMealCompleteTv.setOnClickListener(new OrderActionListener());
    }

    /**
     * Resets the five action buttons to white, the completed color and disabled, then re-enables
     * by state: 0 and 1 receive; 2 checkout and hang; 4 hang; -1 checkout, with delivery
     * highlighted but disabled; 100 delivery; 101 delivery highlighted but disabled; 5 and 8
     * delivery, plus kitchen and hang when kdsType is 1 or 6. States 3 and 4 also hide the rider
     * progress.
     */
    final void refreshStateButtons(int state) {
        // 刷新状态
        Logger2.debug("PPPP refreshStateTv = " + state);
        orderReceiveTv.setBackgroundResource(R.color.white);
        orderReceiveTv.setTextColor(completedColor);
        orderKdsTv.setBackgroundResource(R.color.white);
        orderKdsTv.setTextColor(completedColor);
        orderDeliveryTv.setBackgroundResource(R.color.white);
        orderDeliveryTv.setTextColor(completedColor);
        orderCheckoutTv.setBackgroundResource(R.color.white);
        orderCheckoutTv.setTextColor(completedColor);
        vallaDorTv.setBackgroundResource(R.color.white);
        vallaDorTv.setTextColor(completedColor);
        orderReceiveTv.setEnabled(false);
        orderKdsTv.setEnabled(false);
        orderDeliveryTv.setEnabled(false);
        orderCheckoutTv.setEnabled(false);
        vallaDorTv.setEnabled(false);
        orderKdsTv.setText(R.string.order_kds);
        // Reprint shows for states 100, 2 and 4, and for 8 only when receive receipts are printed.
        if ((state == 8 && AppSettings.isPrintReceiveReceipts())
                || state == 100
                || state == 2
                || state == 4
        ) {
            orderReprintTv.setVisibility(View.VISIBLE);
        } else {
            orderReprintTv.setVisibility(View.GONE);
        }
        // Both are hidden each time; the pickup notice shows again for states 100, 2 or 4 when
        // delivery type is 1 or 2, or 3 with a reservation time, and the notice setting is on.
        wxTakeFoodNoticeTv.setVisibility(View.GONE);
        takeOutMealCompleteTv.setVisibility(View.GONE);
        if ((state == 100 || state == 2 || state == 4) &&
                (order.getDeliveryType() == 1 || order.getDeliveryType() == 2 ||
                        (order.getDeliveryType() == 3 && order.getReservationTime() != null)
                )
                && AppSettings.isWxTakeFoodNotice()) {
            wxTakeFoodNoticeTv.setVisibility(View.VISIBLE);
        }
        Logger2.debug("chlll orderCheckoutTv.state=", state);
        Logger2.debug("chlll orderCheckoutTv.enable=", orderCheckoutTv.isEnabled());
        // Example: state 2 enables checkout and hang only, while receive, kitchen display and
        // delivery stay disabled in the completed color.
        switch (state) {
            case 0:
            case 1:
                orderReceiveTv.setBackgroundResource(R.drawable.takeout_order_state_bg);
                orderReceiveTv.setTextColor(whiteColor);
                orderReceiveTv.setEnabled(true);
                break;
            case 2:
                orderCheckoutTv.setBackgroundResource(R.drawable.takeout_order_state_bg);
                orderCheckoutTv.setTextColor(whiteColor);
                orderCheckoutTv.setEnabled(true);
                vallaDorTv.setBackgroundResource(R.drawable.takeout_order_state_bg);
                vallaDorTv.setTextColor(whiteColor);
                vallaDorTv.setEnabled(true);
                break;
            case 3:
                llDeliver.setVisibility(View.GONE);
                break;
            case 4:
                orderCheckoutTv.setEnabled(false);
                vallaDorTv.setBackgroundResource(R.drawable.takeout_order_state_bg);
                vallaDorTv.setTextColor(whiteColor);
                vallaDorTv.setEnabled(true);
                llDeliver.setVisibility(View.GONE);
                break;
            case -1:
                orderDeliveryTv.setBackgroundResource(R.drawable.takeout_order_state_bg);
                orderDeliveryTv.setTextColor(whiteColor);
                orderDeliveryTv.setEnabled(false);
                orderCheckoutTv.setBackgroundResource(R.drawable.takeout_order_state_bg);
                orderCheckoutTv.setTextColor(whiteColor);
                orderCheckoutTv.setEnabled(true);
                break;
            case 100:
                orderDeliveryTv.setBackgroundResource(R.drawable.takeout_order_state_bg);
                orderDeliveryTv.setTextColor(whiteColor);
                orderDeliveryTv.setEnabled(true);
                break;
            case 101:
                orderDeliveryTv.setBackgroundResource(R.drawable.takeout_order_state_bg);
                orderDeliveryTv.setTextColor(whiteColor);
                orderDeliveryTv.setEnabled(false);
                break;
            case 5:
            case 8:
                if (config.AppSettings.kdsType == 1 || config.AppSettings.kdsType == 6) {
                    orderKdsTv.setText(R.string.order_kds);
                    orderKdsTv.setBackgroundResource(R.drawable.takeout_order_state_bg);
                    orderKdsTv.setTextColor(whiteColor);
                    orderKdsTv.setEnabled(true);
                    vallaDorTv.setBackgroundResource(R.drawable.takeout_order_state_bg);
                    vallaDorTv.setTextColor(whiteColor);
                    vallaDorTv.setEnabled(true);
                }
                orderDeliveryTv.setBackgroundResource(R.drawable.takeout_order_state_bg);
                orderDeliveryTv.setTextColor(whiteColor);
                orderDeliveryTv.setEnabled(true);
                break;
            default:
                break;
        }
    }

    /**
     * Posts a hang event with the parent adapter position so the list can update that row.
     */
    private void postHangEvent() {
        int position = this.getParentAdapterPosition();
        OrderStateEvent event = new OrderStateEvent(OrderStateEvent.TYPE_HANG);
        event.setPostion(position);
        BusProvider.getInstance().post(event);
    }

    /**
     * 当退货成功或失败后事件
     *
     * @param state        更新后的状态
     * @param refundStatus 退货状态
     */
    private void postRefundEvent(int state, int refundStatus) {
        // Carries the new state, the refund status and the parent row position, so the list can
        // redraw that row's state and cancel or refund button.
        int position = this.getParentAdapterPosition();
        OrderStateEvent event = new OrderStateEvent(OrderStateEvent.TYPE_REFUND);
        event.setState(state);
        event.setRefundStatus(refundStatus);
        event.setPostion(position);
        BusProvider.getInstance().post(event);
    }


    /**
     * Each local state change in this class pairs a dao update with this event carrying the new
     * state and the parent row position.
     */
    final void postStateEvent(int state) {
        int position = this.getParentAdapterPosition();
        Logger2.debug("PPPP sendStateResult state = " + state + ", parentPos = " + position);
        OrderStateEvent event = new OrderStateEvent(OrderStateEvent.TYPE_STATE);
        event.setState(state);
        event.setPostion(position);
        BusProvider.getInstance().post(event);
    }


    /**
     * Applies a created rider order locally: state 101, the current logisticsOrderUid, logistics
     * type 0 and the rider order's platform are saved and the buttons redrawn; delivery types 0
     * and 4 are also synced. requestDeliver must have set logisticsOrderUid, including in the
     * duplicate case.
     */
    public void onDeliverOrderCreated(TakeoutDeliverOrder deliverOrder) {
        //下发配送单后更新本地订单状态
        order.setState(101);
        order.setLogisticsOrderUid(logisticsOrderUid);
        order.setLogisticsOrderType(0);
        order.setLogisticsPlatform(deliverOrder.getLogisticsPlatform());
        TakeoutOrderDao.getInstance().updateOrder(order);
        refreshStateButtons(101);
        if (order.getDeliveryType() == 0 || order.getDeliveryType() == 4) {
            OrderApi.syncOrder(order);
        }
    }

    /**
     * Redraws the rider progress for one distribution status: 1 and 2 reset every step to the
     * waiting layout, 5 makes the take step open the shop map, 10 marks the parcel taken and makes
     * the success step open the customer map, 100 marks it delivered, and 101 toasts the reason,
     * then shares the failed layout of -1.
     */
    public void updateDeliverStatus(LogisticsOrderDistributionInfo deliverOrder) {
        // Characters 5 to 15 of the update time; for text shaped like "yyyy-MM-dd HH:mm:ss" this
        // yields "MM-dd HH:mm".
        String time = deliverOrder.getUpdateTime().substring(5, 16);
        Integer orderState = deliverOrder.getCurrentStatus();
        // Both step rows lose clickability first and only statuses 5 and 10 make one clickable
        // again, so an older listener cannot open the map in another status.
        llTakeDeliver.setClickable(false);
        llDeliverSuccess.setClickable(false);
        switch (orderState) {
            case 5: {
                takeDeliverTv.setText(ResourceUtil.getStringRes(R.string.deliver_waiting_take));
                llTakeDeliver.setClickable(true);
                llTakeDeliver.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRiderPosition(DELIVER_TAKE);
                    }
                });
            }
            break;
            case 10: {
                takeDeliverTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                takeDeliverTv.setTextColor(ResourceUtil.getColorCompat(R.color.deliver_green));
                takeDeliverTv.setText(ResourceUtil.getFormattedString(R.string.deliver_take_success, time));
                llDeliverCancel.setVisibility(View.GONE);
                llDeliverSuccess.setVisibility(View.VISIBLE);
                successDeliverTv.setText(ResourceUtil.getStringRes(R.string.delivering));//"配送中");
                llDeliverSuccess.setClickable(true);
                llDeliverSuccess.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRiderPosition(DELIVER_SUCCESS);
                    }
                });
                successDeliverTv.setCompoundDrawablesWithIntrinsicBounds(deliveringIcon, null, null, null);
                successDeliverTv.setCompoundDrawablePadding(ResourceUtil.dipToPixels(5));
                successDeliverTv.setTextColor(ResourceUtil.getColorCompat(R.color.pp_blue));
                deliverInfoTv.setVisibility(View.VISIBLE);
                deliverInfoTv.setText(ResourceUtil.getFormattedString(R.string.delivering_info, deliverOrder.getDeliverName(), deliverOrder.getDeliverTel()));
            }
            break;
            case 1:
            case 2: {
                ivAllow1.setVisibility(View.VISIBLE);
                ivAllow2.setVisibility(View.VISIBLE);
                ivAllow3.setVisibility(View.VISIBLE);
                llCheckoutDeliver.setVisibility(View.VISIBLE);
                llReceiveDeliver.setVisibility(View.VISIBLE);
                llTakeDeliver.setVisibility(View.VISIBLE);
                llDeliverSuccess.setVisibility(View.GONE);
                failDeliverTv.setVisibility(View.GONE);
                redeliverTv.setVisibility(View.GONE);
                llDeliverCancel.setVisibility(View.VISIBLE);
                lineDivider.setVisibility(View.VISIBLE);
                llDeliver.setVisibility(View.VISIBLE);
                typeDeliverTv.setText(OrderApi.getDeliverCompanyName(order.getLogisticsPlatform()));
                checkoutDeliverTv.setText(ResourceUtil.getFormattedString(R.string.deliver_checkout_success, time));
                payDeliverTv.setText(ResourceUtil.getFormattedString(R.string.deliver_pay_order_success, time));
                takeDeliverTv.setText(ResourceUtil.getStringRes(R.string.deliver_waiting_receive));//"等待骑士来取货");
                // Status 2 keeps the same layout but shows the retry waiting text.
                if (orderState.intValue() == 2) {
                    takeDeliverTv.setText(ResourceUtil.getStringRes(R.string.deliver_waiting_retry_receive));
                }
                takeDeliverTv.setCompoundDrawablesWithIntrinsicBounds(deliveringIcon, null, null, null);
                takeDeliverTv.setCompoundDrawablePadding(ResourceUtil.dipToPixels(5));
                takeDeliverTv.setTextColor(ResourceUtil.getColorCompat(R.color.pp_blue));
            }
            break;
            case 100: {
                // Sends the deliver request (5) with autoDeliver off unless the order is already
                // in state 8, 2 or 4; its reply updates the state without syncing the order.
                if (order.getState() != 8
                        && order.getState() != 2
                        && order.getState() != 4) {
                    OrderApi.deliverOrder(order.getOrderNo(), 5, new OrderActionListener(false));
                }
                successDeliverTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                successDeliverTv.setTextColor(ResourceUtil.getColorCompat(R.color.deliver_green));
                successDeliverTv.setText(ResourceUtil.getFormattedString(R.string.deliver_success, time));
            }
            break;
            case 101: {
                // No break at the end of this case: after the toast, status 101 falls through to
                // the failed layout of -1.
                String failReason = deliverOrder.getContent();
                if (StringUtil2.isNotEmpty(failReason)) {
                    fragment.showToast(failReason);
                } else {
                    fragment.showToastRes(R.string.deliver_fail);
                }
            }
            // 配送失败后同样显示失败状态
            case -1: {
                // The failed layout hides every step and the cancel row and shows the failure text
                // with the redeliver button.
                ivAllow1.setVisibility(View.GONE);
                ivAllow2.setVisibility(View.GONE);
                ivAllow3.setVisibility(View.GONE);
                llCheckoutDeliver.setVisibility(View.GONE);
                llReceiveDeliver.setVisibility(View.GONE);
                llTakeDeliver.setVisibility(View.GONE);
                llDeliverCancel.setVisibility(View.GONE);
                llDeliverSuccess.setVisibility(View.GONE);
                failDeliverTv.setVisibility(View.VISIBLE);
                redeliverTv.setVisibility(View.VISIBLE);
            }
            break;
            default:
                break;
        }
    }

    /**
     * 展示骑手位置详情
     */
    private void showRiderPosition(int destType) {
        // Queries the rider position (request 105) for the current logisticsOrderUid; a failed
        // reply toasts its first message, an empty result toasts an error, a network error only
        // hides the loading.
        fragment.showLoadingMessageRes(R.string.get_rider_position_ing);
        OrderApi.queryTransporterPosition(logisticsOrderUid, 105, new ApiCallback() {
            @Override
            public void success(ApiRespondData respondData) {
                fragment.hideLoading();
                if (!respondData.isSuccess()) {
                    String[] msg = respondData.getMessages();
                    if (msg != null && msg.length > 0) {
                        ManagerApp.getInstance().showToast(msg[0]);
                    }
                    return;
                }
                TransporterRealTimePosition transporterRealTimePosition = (TransporterRealTimePosition) respondData.getResult();
                if (transporterRealTimePosition == null) {
                    fragment.showToastRes(R.string.get_rider_position_error);
                    return;
                }

                View view = LayoutInflater.from(activity).inflate(R.layout.pop_transporter_position, null);
                WebView transporterPosition = view.findViewById(R.id.map_wv);
                // removeUnsafeInterfaces runs on the WebView before JavaScript and DOM storage are
                // enabled below.
                WebViewUtilKt.removeUnsafeInterfaces(transporterPosition);
                WebSettings webSettings = transporterPosition.getSettings();
                webSettings.setSupportZoom(true);//WebView是否支持缩放
                webSettings.setUseWideViewPort(true);
                webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
                webSettings.setJavaScriptEnabled(true);// 是否支持Javascript
                webSettings.setDomStorageEnabled(true);
                // The popup is 500 dp wide and 400 dp high, dismisses on outside touch, and is
                // placed relative to the take step text.
                CustomPopupWindow popupWindow = new CustomPopupWindow();
                int[] postions = new int[2];
                takeDeliverTv.getLocationOnScreen(postions);
                popupWindow.setContentView(view);
                popupWindow.setWidth(ResourceUtil.dpToPx(activity, 500));
                popupWindow.setHeight(ResourceUtil.dpToPx(activity, 400.0F));
                popupWindow.setBackgroundDrawable(new ColorDrawable(ResourceUtil.getColorCompat(android.R.color.transparent)));
                popupWindow.setOutsideTouchable(true);
                // The destination defaults to the shop; destType 2 switches it to the customer.
                // The values then fill the pattern's placeholders 0 to 6 in order: name, phone,
                // rider latitude and longitude, destination latitude and longitude, destType.
                String shopLatitude = transporterRealTimePosition.getShopLatitude();
                String shopLongitude = transporterRealTimePosition.getShopLongitude();
                if (destType == 2) {//目的地为客户位置
                    shopLatitude = transporterRealTimePosition.getCustomerLatitude();
                    shopLongitude = transporterRealTimePosition.getCustomerLongitude();
                }
                final String url = MessageFormat.format("http://riders.example/Home/RiderPosition?username={0}&mobile={1}&latitude={2}&longitude={3}&destLatitude={4}&destLongitude={5}&destType={6}",
                        transporterRealTimePosition.getName(), transporterRealTimePosition.getTel(),
                        transporterRealTimePosition.getLatitude(),
                        transporterRealTimePosition.getLongitude(),
                        shopLatitude, shopLongitude, destType);
                // The popup opens 400 dp above the take step text and 170 dp to its left. When the
                // text is under 400 dp from the screen top, the list first scrolls by its top
                // minus 430 dp, which is negative and moves the row down, and the popup opens 400
                // ms later at the re-measured position.
                if (postions[1] < ResourceUtil.dpToPx(activity, 400.0F)) {//距离顶部太近，先滚动列表
                    fragment.getOrderDetailRecyclerview().smoothScrollBy(0, postions[1] - ResourceUtil.dpToPx(activity, 430));
                    // The delay gives the smooth scroll time to move the row before
                    // getLocationOnScreen measures it again.
                    takeDeliverTv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            takeDeliverTv.getLocationOnScreen(postions);
                            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY,
                                    postions[0] - ResourceUtil.dpToPx(activity, 170.0F), postions[1] - ResourceUtil.dpToPx(activity, 400.0F));
                            WebViewUtilKt.loadUrlAppendGoToCloud(transporterPosition, url);
                        }
                    }, 400);
                } else {
                    popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY,
                            postions[0] - ResourceUtil.dpToPx(activity, 170.0F), postions[1] - ResourceUtil.dpToPx(activity, 400.0F));
                    WebViewUtilKt.loadUrlAppendGoToCloud(transporterPosition, url);
                }
            }

            @Override
            public void error(ApiRespondData respondData) {
                fragment.hideLoading();
            }
        });

    }

    /**
     * Handles the two rider progress buttons: cancel delivery starts cancelDelivery(false), and
     * redeliver opens the delivery type dialog with the same type ids as tryDeliver.
     */
    class DeliverTypeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (ClickGuard.isFastClick()) {
                return;
            }
            int viewId = v.getId();
            // The flag false tells ReasonLoadCallback that this cancel comes from the rider
            // progress button, not from the order cancel flow.
            if (viewId == R.id.cancel_deliver_tv) {
                cancelDelivery(false);
            } else if (viewId == R.id.redeliver_tv) {
                // Unlike tryDeliver, this path does not check whether the order already has a
                // rider order before requesting a new one.
                BaseDialogFragment deliverTypeDialog = DeliverTypeFragment.newInstance(RamStatic.deliverBeans);
                deliverTypeDialog.setListener(
                        new BaseDialogFragment.DialogCallback() {
                            @Override
                            public void onResult(Intent data) {
                                // Type 0 clears the order's rider uid and saves it before
                                // delivering directly; 2, 11 and 5 ask for package details; 8 and
                                // 4 load cargo types; others resolve a platform name for
                                // requestDeliver.
                                int positonId = data.getIntExtra("type_id", -1);
                                switch (positonId) {
                                    case 0: {
                                        // Clearing the uid first means a later bind no longer
                                        // starts a rider detail query for this order.
                                        order.setLogisticsOrderUid(0);
                                        TakeoutOrderDao.getInstance().updateOrder(order);
                                        llDeliver.setVisibility(View.GONE);
                                        fragment.showLoadingMessageRes(R.string.takeout_order_deliverying);
                                        OrderApi.deliverOrder(order.getOrderNo(), 5,
                                                new OrderActionListener());
                                    }
                                    break;
                                    case 2:
                                    case 11:
                                    case 5:
                                        deliverWithPackage(order.getTotalQuantity(), positonId);
                                        break;
                                    case 8:
                                    case 4:
                                        fetchCargoTypes(positonId);
                                        break;
                                    // A type id without a platform name, including -1 when the
                                    // extra is missing, would get the unsupported platform toast
                                    // if the name lookup returns null.
                                    default: {
                                        String ditch = ProductUtilKt.getLogisticsPlatformName(positonId);
                                        if (ditch != null) {
                                            requestDeliver(ditch);
                                        } else {
                                            fragment.showToastRes(R.string.delivery_platform_not_support);
                                        }
                                    }
                                    break;
                                }
                            }

                            @Override
                            public void onCancelled() {

                            }

                            @Override
                            public void onConfirmed() {

                            }
                        }
                );
                deliverTypeDialog.showInFragment(fragment);
            }
        }
    }

    /**
     * Stores the cargo type and a weight before requesting the rider: type 32 uses the summed
     * quantities of all items, including those in state 2, times AmountUtils.HALF; any other type
     * uses weight 1. Example: quantities 2 and 3 give 5 times HALF.
     */
    private void requestDeliverWithType(int cargoType, String platform) {
        order.setCargoType(cargoType);
        if (cargoType == 32) {
            BigDecimal tw = BigDecimal.ZERO;
            for (Item i : order.getOrderItems()) {
                tw = tw.add(i.getProductQuantity());
            }
            order.setCargoWeight(tw.multiply(AmountUtils.HALF));
        } else {
            order.setCargoWeight(BigDecimal.ONE);
        }
        requestDeliver(platform);
    }

    /**
     * Shows the platform's cargo types; the choice in "type_id" is used at once. With
     * "checkDefault" it is also saved as that platform's default in persistent and in-memory
     * settings, so fetchCargoTypes skips the dialog next time.
     */
    private void showCargoTypeDialog(DeliverGoodsType deliverGoodsType, String platform) {
        List<DeliverGoodsType.CargoTypesBean> cargoTypesBeanList =
                deliverGoodsType.getCargoTypes();
        ArrayList<DeliverGoodsType.CargoTypesBean> dataSourceList = new ArrayList<>();
        dataSourceList.addAll(cargoTypesBeanList);
        BaseDialogFragment cargoTypeDialog = DeliverGoodsTypeFragment.newInstance(dataSourceList);
        cargoTypeDialog.showInFragment(fragment);
        cargoTypeDialog.setListener(
                new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onResult(Intent data) {
                        int typeId = data.getIntExtra("type_id", -1);
                        boolean checkDefault = data.getBooleanExtra("checkDefault", false);
                        // Only the two platforms that fetchCargoTypes handles have a default slot;
                        // for any other platform the choice is used but not saved.
                        if (checkDefault) {
                            if (platform.equals(Productorder.LogisticsPlatform.ShunFeng.name())) {
                                AppSettings.setDeliverGoodsType(typeId);
                                config.AppSettings.shunFengGoodsTypeId = typeId;
                            } else if (platform.equals(Productorder.LogisticsPlatform.ShanSong.name())) {
                                AppSettings.setShanSongDeliverGoodsType(typeId);
                                config.AppSettings.shanSongGoodsTypeId = typeId;
                            }
                        }
                        requestDeliverWithType(typeId, platform);
                    }

                    @Override
                    public void onCancelled() {
                    }

                    @Override
                    public void onConfirmed() {

                    }
                }
        );
    }

    /**
     * For type ids 4 and 8: a saved default cargo type (not -1) delivers at once; else cached
     * cargo types open the dialog; else the types are loaded from the server (request 104), cached
     * in settings for that platform and shown. Other ids return without any action.
     */
    private void fetchCargoTypes(int positonId) {
        String platform;
        switch (positonId) {
            case 4:
                platform = Productorder.LogisticsPlatform.ShunFeng.name();
                int defaultValue = config.AppSettings.shunFengGoodsTypeId;
                // The saved default skips the dialog and the network entirely.
                if (defaultValue != -1) {
                    requestDeliverWithType(defaultValue, platform);
                    return;
                } else {
                    DeliverGoodsType deliverGoodsType = config.AppSettings.shunFengGoodsType;
                    if (deliverGoodsType != null && ListUtil.isNotEmpty(deliverGoodsType.getCargoTypes())) {
                        showCargoTypeDialog(config.AppSettings.shunFengGoodsType, platform);
                        return;
                    }
                }
                break;
            case 8:
                platform = Productorder.LogisticsPlatform.ShanSong.name();
                defaultValue = config.AppSettings.shanSongGoodsTypeId;
                if (defaultValue != -1) {
                    requestDeliverWithType(defaultValue, platform);
                    return;
                } else {
                    DeliverGoodsType deliverGoodsType = config.AppSettings.shanSongGoodsType;
                    if (deliverGoodsType != null && ListUtil.isNotEmpty(deliverGoodsType.getCargoTypes())) {
                        showCargoTypeDialog(config.AppSettings.shanSongGoodsType, platform);
                        return;
                    }
                }
                break;
            default:
                return;
        }
        // Copied to a final local so the anonymous callback below can use it.
        final String ditch = platform;
        OrderApi.queryPlatformConstants(platform, 104, new ApiCallback() {
            @Override
            public void success(ApiRespondData respondData) {
                if (!respondData.isSuccess()) {
                    String[] msg = respondData.getMessages();
                    Logger2.debug("chl", " error message : " + msg);
                    if (msg != null && msg.length > 0) {
                        ManagerApp.getInstance().showToast(msg[0]);
                    }
                    return;
                }
                // An empty or missing type list toasts and leaves the cache unchanged, so the next
                // attempt queries the server again.
                DeliverGoodsType deliverGoodsType = (DeliverGoodsType) respondData.getResult();
                if (deliverGoodsType == null || ListUtil.isEmpty(deliverGoodsType.getCargoTypes())) {
                    fragment.showToastRes(R.string.can_not_get_message);
                    return;
                }
                // The reply is cached under the same type id that chose the platform, so later
                // attempts open the dialog without a request.
                if (positonId == 4) {
                    config.AppSettings.shunFengGoodsType = deliverGoodsType;
                } else if (positonId == 8) {
                    config.AppSettings.shanSongGoodsType = deliverGoodsType;
                }
                showCargoTypeDialog(deliverGoodsType, ditch);

            }

            @Override
            public void error(ApiRespondData respondData) {
                fragment.showToastRes(R.string.net_error_warning);
            }
        });
    }

    /**
     * Maps type ids 2, 5 and 11 to their platform names and leaves platform null for any other id.
     */
    private void deliverWithPackage(BigDecimal totalQuantity, int positonId) {
        String platform = null;
        switch (positonId) {
            case 2:
                platform = Productorder.LogisticsPlatform.FengNiao.name();
                break;
            case 5:
                platform = Productorder.LogisticsPlatform.FengNiaoPaoTui.name();
                break;
            case 11:
                platform = Productorder.LogisticsPlatform.FengNiaoKA.name();
                break;
        }
        // With packaging enabled a dialog asks for quantity, weight and platform packing,
        // prefilled with the order's total quantity; otherwise the total quantity, zero weight and
        // no packing are used and the rider is requested at once.
        if (config.AppSettings.deliverPackageEnabled) {
            PopDeliverPackageFragment dialogFragment = PopDeliverPackageFragment.Companion.newInstance();
            dialogFragment.setPreQty(totalQuantity);
            dialogFragment.setDeliverName(OrderApi.getDeliverCompanyNameByType(positonId));
            final String _platform = platform;
            dialogFragment.setListener(new PopDeliverPackageFragment.DeliverListener() {
                @Override
                public void onDeliver(@NonNull BigDecimal quantity, @Nullable BigDecimal weight, boolean packageByPlatform) {
                    // Quantity must exceed AmountUtils.NEGATIVE_ONE to proceed; the fast click
                    // guard keeps the dialog from sending the rider request twice.
                    if (quantity.compareTo(AmountUtils.NEGATIVE_ONE) > 0) {
                        //限制发单被点多次
                        if (ClickGuard.isFastClick()) {
                            return;
                        }
                        Logger2.debug("打包信息：数量=", quantity, "，重量=", weight, "，平台打包=", packageByPlatform);
                        // The package answers are stored on the order itself before requestDeliver
                        // sends it with the rider order.
                        order.setCargoNum(quantity);
                        order.setCargoWeight(weight);
                        order.setIsNeedPackage(packageByPlatform ? 1 : 0);
                        requestDeliver(_platform);
                    }
                }
            });
            ((BaseActivity) fragment.getActivity()).addFragment(dialogFragment);
        } else {
            // Without the package dialog the order's own total quantity becomes the cargo count.
            order.setCargoNum(totalQuantity);
            order.setCargoWeight(BigDecimal.ZERO);
            order.setIsNeedPackage(0);
            requestDeliver(platform);
        }
    }

    /**
     * 显示退款申请详情
     */
    private void showRefundRequest(final ProductOrderAndItems order) {
        // Shows the customer's refund request with the order source key and the reason, blank when
        // null; onConfirmed rejects and onResult agrees, both through one RefundCallback bound to
        // the passed order.
        String reason = order.getRefundReason();
        StringBuilder builder = new StringBuilder();
        builder.append("订单编号: \n")
                .append(order.getOrderSourceKey())
                .append("\n").append("退款原因: \n")
                .append(reason == null ? "" : reason);
        ApiCallback reCallback = new RefundCallback(order);
        WarningDialogFragment refundRequestDialog = WarningDialogFragment.withTitleAndMessage(
                "客户申请退款",
                builder.toString()
        );
        refundRequestDialog.setCancelText("拒绝");
        refundRequestDialog.setOkText("同意");
        // Turned off so the cancel button runs onConfirmed, the reject request, instead of only
        // closing the dialog.
        refundRequestDialog.setConfirmOnCancel(false);
        refundRequestDialog.setListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirmed() {
                fragment.showLoadingMessage("拒绝退款中...");
                OrderApi.rejectRefund(order.getOrderNo(), reCallback);
            }

            @Override
            public void onResult(Intent data) {
                fragment.showLoadingMessage("同意退款中...");
                OrderApi.agreeRefund(order.getOrderNo(), reCallback);
            }

            @Override
            public void onCancelled() {

            }
        });
        refundRequestDialog.showInFragment(fragment);
    }
}
