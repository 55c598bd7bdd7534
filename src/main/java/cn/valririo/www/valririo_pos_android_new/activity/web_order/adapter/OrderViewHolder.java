/*
 * Renders one parent row of an expandable takeout-order list and runs the actions started from
 * that row: accepting, sending to the kitchen display, dispatching delivery, checkout and
 * downgrade handling. bindData copies an OrderGroup's order into the order field and fills every
 * view; later clicks and callbacks read that field when they run, so they act on whatever order is
 * bound at that moment. Tapping the state label runs OrderClickListener, which picks an action
 * from the order state. The request's result comes back to OrderClickListener.success, which
 * re-renders through refreshOrderState, stores the state in TakeoutOrderDao and posts an
 * OrderStateEvent. Delivery runs deliverOrder, then LogisticsCallback, then
 * onLogisticsOrderCreated, linked by logisticsUid and pendingDeliverOrder.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order.adapter;

import app.callback.ApiCallback;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.ResourceUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garravan.valririo.sync.entity.SyncSelfTakeLocation;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.TicketReceiptBuilder;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.OrderStateEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragmentV2;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.DeliverGoodsTypeFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.DeliverTypeFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.PopDeliverPackageFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutOrderFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.expandablerecyclerview.ParentViewHolder;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.DeliverGoodsType;
import cn.valririo.www.vo.LogisticsOrderDistributionInfo;
import cn.valririo.www.vo.OrderStateResult;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkOrderDeliveryDowngradeHistory;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.TakeoutDeliverOrder;
import cn.valririo.www.vo.TakeoutDeliverOrderDetail;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.Productorder;
import cn.valririo.www.vo.web_order.WeightRefundRequest;

import settings.AppSettings;

import app.adapter.WebOrderPayNavigator;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.log.AppLogger;
import app.log.PrinterManager;


import app.config.DeviceUtil;
import app.config.RamStatic;

import app.model.OrderGroup;

import app.jalsazo.OrderApi;
import app.jalsazo.TicketListener;

import app.db.TakeoutOrderDao;
import app.db.OrderDeliveryDowngradeHistoryDao;
import app.db.CustomerCache;

import app.net.ExecutorPools;

import log.Logger2;

import app.order.state.OrderStateSyncKt;

/**
 * Parent row holder built by TakeOutOrderAdapter. A holder is reused across orders, so each bind
 * path sets or resets every view it may have changed for an earlier order.
 */
public class OrderViewHolder extends ParentViewHolder {
    /**
     * These views are injected by ButterKnife.bind in the constructor, and they are null until
     * that call returns.
     */
    @BindView(R.id.customer_address_tv)
    TextView customerAddressTv;
    @BindView(R.id.customer_name_tv)
    TextView customerNameTv;
    @BindView(R.id.customer_phone_tv)
    TextView customerPhoneTv;
    @BindView(R.id.invoiced_need_tv)
    TextView invoicedNeedTv;
    @BindView(R.id.order_item_source_tv)
    TextView orderItemSourceTv;
    @BindView(R.id.order_item_source_iv)
    ImageView orderItemSourceIv;
    @BindView(R.id.refund_status_tv)
    TextView refundStatusTv;
    @BindView(R.id.order_item_source_num)
    TextView orderItemSourceNum;
    @BindView(R.id.order_item_source_ll)
    LinearLayout orderItemSourceLl;
    @BindView(R.id.order_item_state_tv)
    TextView orderItemStateTv;
    @BindView(R.id.order_item_state_ll)
    LinearLayout orderItemStateLl;
    @BindView(R.id.item_decoration_view)
    View itemDecorationView;
    @BindView(R.id.customer_delivery_time)
    TextView customerDeliveryTime;
    @BindView(R.id.order_datetime_tv)
    TextView orderDatetimeTv;
    @BindView(R.id.order_total_amount_tv)
    TextView orderTotalAmountTv;
    @BindView(R.id.comment_tv)
    TextView comment_tv;
    @BindView(R.id.order_item_state_collapse_rl)
    RelativeLayout orderItemStateCollapseRl;
    @BindView(R.id.receive)
    TextView receiveTv;
    @BindView(R.id.location_ll)
    LinearLayout locationLl;
    @BindView(R.id.location_tv)
    TextView locationTv;
    @BindView(R.id.takeout_food_delivery_tv)
    TextView takeout_food_delivery_tv;
    @BindView(R.id.copy_tv)
    TextView copyTv;

    /**
     * Taken from the item view in the constructor and used by bindData for the source-badge
     * strings.
     */
    private Resources resources;

    /**
     * The order this row currently shows. Only bindData assigns it, so any handler that runs
     * before the first bind would find it null.
     */
    ProductOrderAndItems order;
    private TakeOutOrderFragment fragment;
    private Context context;
    private TakeOutOrderAdapter adapter;
    /**
     * A fresh id from AmountUtils.generateLongId on each deliverOrder call. The same value is used
     * to query the logistics detail and is written into the order by onLogisticsOrderCreated, so a
     * second delivery started before the first callback returns replaces it.
     */
    private long logisticsUid;
    /**
     * Holds the logistics order returned by addLogisticsOrder until LogisticsCallback confirms it
     * through the detail query. It is set back to null on each path of that callback's success
     * method.
     */
    private TakeoutDeliverOrder pendingDeliverOrder;

    /**
     * The fragment is needed for dialogs, loading overlays and toasts, and the adapter is needed
     * so setExpanded can find this row's group by position.
     */
    public OrderViewHolder(@NonNull View itemView, Context context, TakeOutOrderFragment fragment, TakeOutOrderAdapter adapter) {
        super(itemView);
        // Must run before any bound view is touched, because it fills every @BindView field from
        // itemView.
        ButterKnife.bind(this, itemView);
        this.context = context;
        this.fragment = fragment;
        resources = itemView.getResources();
        this.adapter = adapter;
    }

    /**
     * Description: 是否降级发货失败，此区分渲染是否需要展示配送状态
     */
    private boolean isDowngradeFailed(Integer state, SdkOrderDeliveryDowngradeHistory deliveryDowngradeHistory) {
        // True only when the state is not 3 and a downgrade history exists whose status equals
        // STATUS_ERROR. For example, state 2 with an error history gives true, state 3 with the
        // same history gives false, and a null history always gives false. The result decides
        // whether the delivery button opens the downgrade dialog, whether the state label is
        // blocked, and whether the error label is shown.
        return state != 3
                && deliveryDowngradeHistory != null
                && deliveryDowngradeHistory.getStatus() == SdkOrderDeliveryDowngradeHistory.DowngradeStatusEnum.STATUS_ERROR.getStatus();
    }

    /**
     * Description: 配送确认，平台发货/商家自行配送
     */
    private void confirmDelivery(boolean isDowngradeFailed, int state, View view) {
        // Drops a repeated tap within ClickGuard's window, so two dialogs or two completeMeal
        // calls are not started by one double tap.
        if (ClickGuard.isFastClick()) {
            return;
        }
        // When a downgrade has failed, a two-button dialog asks what to do. onConfirmed submits
        // choice 0, which leads to the cancel_success toast. onResult submits choice 1, which
        // marks the downgrade finished and redraws the label.
        if (isDowngradeFailed) {
            String content = ResourceUtil.getFormattedString(R.string.ele_downgrade_notice, order.getDaySeq());
            SimpleWarningDialogFragmentV2 dialog = SimpleWarningDialogFragmentV2.Companion.newInstance(content);
            dialog.setFirstButtonText(ResourceUtil.getStringRes(R.string.cancel_order));
            dialog.setSecondButtonText(ResourceUtil.getStringRes(R.string.self_delivery));
            dialog.setListener(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onConfirmed() {
                    // The dialog is dismissed before the request starts. dismissAllowingStateLoss
                    // avoids a failure if the host state has already been saved.
                    dialog.dismissAllowingStateLoss();
                    submitDowngradeChoice(state, 0);
                }

                @Override
                public void onResult(@Nullable Intent data) {
                    dialog.dismissAllowingStateLoss();
                    submitDowngradeChoice(state, 1);
                }

                @Override
                public void onCancelled() {
                    dialog.dismissAllowingStateLoss();
                }
            });
            dialog.showInFragment(fragment);
        } else {
            // In the normal case completeMeal is called and only a toast reports the result. The
            // row's state is not changed or redrawn here.
            OrderApi.completeMeal(order.getOrderNo(), new ApiCallback() {
                @Override
                public void success(ApiRespondData response) {
                    if (response.isSuccess()) {
                        ManagerApp.getInstance().showToast(ResourceUtil.getStringRes(R.string.str_takeout_food_delivery_success));
                    } else {
                        // The server's error text is shown only when it is non-empty, so a failure
                        // with no message passes without a toast.
                        String str = response.getAllErrorMessage();
                        if (StringUtil2.isNotEmpty(str)) {
                            ManagerApp.getInstance().showToast(str);
                        }
                    }
                }

                @Override
                public void error(ApiRespondData response) {
                    String str = response.getAllErrorMessage();
                    if (StringUtil2.isNotEmpty(str)) {
                        ManagerApp.getInstance().showToast(str);
                    }
                }
            });
        }
    }

    /**
     * The parameter is inverted on purpose: the divider is hidden when the group is expanded and
     * shown when it is collapsed. setExpanded calls this with the expand flag.
     */
    private void setDecorationVisible(boolean visible) {
        if (visible) {
            itemDecorationView.setVisibility(View.GONE);
        } else {
            itemDecorationView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Description: 提交降级选择
     */
    private void submitDowngradeChoice(int state, int type) {
        // The loading overlay is shown before the audit call, and both callback methods hide it on
        // every path.
        fragment.showLoading();
        OrderApi.auditDeliveryDowngrade(order.getOrderNo(), type, null, new ApiCallback() {
            @Override
            public void success(ApiRespondData response) {
                fragment.hideLoading();
                if (response.isSuccess()) {
                    // Choice 0 only shows a toast. Choice 1 also marks the downgrade history
                    // finished in the DAO and redraws the label.
                    if (type == 0) {
                        ManagerApp.getInstance().showToast(ResourceUtil.getStringRes(R.string.cancel_success));
                    } else {
                        ManagerApp.getInstance().showToast(ResourceUtil.getStringRes(R.string.operation_success));
                        OrderDeliveryDowngradeHistoryDao.INSTANCE.updateStatus(order.getOrderNo(), SdkOrderDeliveryDowngradeHistory.DowngradeStatusEnum.STATUS_DOWNGRADE_FINISH.getStatus());
                        // View.post queues the redraw on the main thread's message queue, so it
                        // runs there whatever thread delivers the callback.
                        orderItemSourceLl.post(this::refreshState);
                    }
                } else {
                    Integer errorCode = response.getErrorCode();
                    String allErrorMessage = response.getAllErrorMessage();
                    ManagerApp.getInstance().showToast(allErrorMessage);
                    // An error code of -1 with a message containing the checked text is treated as
                    // already audited. The history is then marked finished and the row redrawn,
                    // the same as on success. The null check on errorCode avoids unboxing a null
                    // Integer.
                    if (errorCode != null && errorCode == -1 && allErrorMessage.contains("已审核")) {
                        OrderDeliveryDowngradeHistoryDao.INSTANCE.updateStatus(order.getOrderNo(), SdkOrderDeliveryDowngradeHistory.DowngradeStatusEnum.STATUS_DOWNGRADE_FINISH.getStatus());
                        orderItemSourceLl.post(this::refreshStateAfterAudit);
                    }

                }
            }

            @Override
            public void error(ApiRespondData response) {
                fragment.hideLoading();
                ManagerApp.getInstance().showToast(ResourceUtil.getStringRes(R.string.net_error_warning));
            }

            // Both helpers redraw with the state captured when the dialog opened and the order's
            // delivery type at the time they run.
            private void refreshState() {
                refreshOrderState(state, order.getDeliveryType());
            }

            private void refreshStateAfterAudit() {
                refreshOrderState(state, order.getDeliveryType());
            }
        });
    }

    /**
     * Maps an order state number to the label text and background of the state block.
     * onShowDowngradeState then runs and may override both. All strings are looked up on every
     * call, even though each case uses only a few of them.
     */
    private void refreshOrderState(int state, Integer deliveryType) {
        String takeoutOrderStateRebuild = context.getResources().getString(R.string.stay_receive);
        String stayKds = context.getResources().getString(R.string.stay_kds);
        String stayCheckout = context.getResources().getString(R.string.stay_checkout);
        String orderCancel = context.getResources().getString(R.string.order_canceled);
        String orderComplete = context.getResources().getString(R.string.order_completed);
        String stayDelveryOrSelftake = context.getResources().getString(R.string.stay_ship);
        String cloudDelivery = context.getResources().getString(R.string.delivering);
        String selfDelivery = context.getResources().getString(R.string.stay_self_order_wait);
        String onSiteDelivery = context.getResources().getString(R.string.stay_instore_take);
        String cloudDelivery1 = context.getResources().getString(R.string.delivering2);

        // Any other state hits default, which clears the text and sets the default background, so
        // a recycled row does not keep the previous binding's values.
        switch (state) {
            // State -1 uses onSetText, so the label depends on the delivery type and not on the
            // state alone.
            case -1:
                onSetText(stayDelveryOrSelftake, selfDelivery, onSiteDelivery, deliveryType);
                orderItemStateLl.setBackgroundColor(ResourceUtil.getColorCompat(R.color.takeout_order_item_state_bg));
                break;
            // States 0 and 1 share the stay_receive label. OrderClickListener treats both as
            // waiting to be accepted.
            case 0:
            case 1:
                //source order. to be receive
                orderItemStateTv.setText(takeoutOrderStateRebuild);
                orderItemStateLl.setBackgroundColor(ResourceUtil.getColorCompat(R.color.takeout_order_item_state_bg));
                break;
            case 2:
                orderItemStateTv.setText(stayCheckout);
                orderItemStateLl.setBackgroundColor(ResourceUtil.getColorCompat(R.color.takeout_order_item_state_bg));
                break;
            // States 3 and 4 use the disabled background. isDowngradeFailed and the refund flag in
            // bindData also treat these two states specially.
            case 3:
                orderItemStateTv.setText(orderCancel);
                orderItemStateLl.setBackgroundColor(ResourceUtil.getColorCompat(R.color.takeout_order_item_state_disable_bg));
                break;
            case 4:
                orderItemStateTv.setText(orderComplete);
                orderItemStateLl.setBackgroundColor(ResourceUtil.getColorCompat(R.color.takeout_order_item_state_disable_bg));
                break;
            // States 5 and 8 show stay_kds only when the kitchen display is enabled. Otherwise
            // they render like state -1, and OrderClickListener treats them as ready to deliver.
            case 5:
            case 8:
                if (OrderApi.isKdsEnabled()) {
                    orderItemStateTv.setText(stayKds);
                    orderItemStateLl.setBackgroundColor(ResourceUtil.getColorCompat(R.color.takeout_order_item_state_bg));
                } else {
                    onSetText(stayDelveryOrSelftake, selfDelivery, onSiteDelivery, deliveryType);
                    orderItemStateLl.setBackgroundColor(ResourceUtil.getColorCompat(R.color.takeout_order_item_state_bg));
                }
                break;
            // For state 100, delivery types 0 and 4 read as awaiting shipment and every other type
            // reads as waiting for in-store pickup. For example, delivery type 2 shows
            // order_wait_for_instore.
            case 100:
                if ((deliveryType == 0) || (deliveryType == 4)) {
                    orderItemStateTv.setText(stayDelveryOrSelftake);
                } else {
                    orderItemStateTv.setText(R.string.order_wait_for_instore);
                }
                orderItemStateLl.setBackgroundColor(ResourceUtil.getColorCompat(R.color.takeout_order_item_state_bg));
                break;
            // For state 101, delivery types 1 and 2 get the delivering2 text and every other type
            // gets delivering, both on the disabled background.
            case 101:
                if ((deliveryType == 1) || (deliveryType == 2)) {
                    orderItemStateTv.setText(cloudDelivery1);
                } else {
                    orderItemStateTv.setText(cloudDelivery);
                }
                orderItemStateLl.setBackgroundColor(ResourceUtil.getColorCompat(R.color.takeout_order_item_state_disable_bg));
                break;
            default:
                orderItemStateTv.setText("");
                orderItemStateLl.setBackgroundColor(ResourceUtil.getColorCompat(R.color.takeout_order_item_state_bg));
                break;
        }
        // Runs last so that a failed downgrade replaces whatever the switch set. It reads the
        // order field, not the state argument.
        onShowDowngradeState(order);
    }

    /**
     * Description: 按配送方式设置状态文字
     */
    private void onSetText(String stayDelveryOrSelftake, String selfDelivery, String onSiteDelivery, Integer deliveryType) {
        // Delivery type 1 shows the self-pickup wait text and type 2 shows the in-store text. Any
        // other type, including 0 and 4, shows the awaiting-shipment text.
        if (deliveryType == 1) {
            orderItemStateTv.setText(selfDelivery);
        } else if (deliveryType == 2) {
            orderItemStateTv.setText(onSiteDelivery);
        } else {
            orderItemStateTv.setText(stayDelveryOrSelftake);
        }
    }

    /**
     * Description: 发送订单状态事件
     */
    private void postStateEvent(int state) {
        // The position is read when the event is posted, not when the request was made, so it
        // points at wherever this holder sits in the list at that moment.
        int position = getParentAdapterPosition();
        OrderStateEvent orderStateEvent = new OrderStateEvent(OrderStateEvent.TYPE_STATE);
        orderStateEvent.setState(state);
        orderStateEvent.setPostion(position);
        BusProvider.getInstance().post(orderStateEvent);
    }

    /**
     * Description: 设置货物类型，物流发货
     *
     */
    private void setCargoTypeAndDeliver(int cargoType, String logisticsPlatform) {
        // For cargo type 32 the weight is the sum of all item quantities scaled by
        // AmountUtils.HALF. For example, items with quantities 2 and 3 sum to 5 before scaling.
        // Every other cargo type sends a weight of one. Both the type and the weight are written
        // into the order before deliverOrder sends it.
        order.setCargoType(cargoType);
        if (cargoType == 32) {
            BigDecimal cargoWeight = BigDecimal.ZERO;
            for (Item item : order.getOrderItems()) {
                cargoWeight = cargoWeight.add(item.getProductQuantity());
            }
            cargoWeight = cargoWeight.multiply(AmountUtils.HALF);
            order.setCargoWeight(cargoWeight);
        } else {
            order.setCargoWeight(BigDecimal.ONE);
        }
        deliverOrder(logisticsPlatform);
    }

    /**
     * Description: 是否展示降级中状态
     */
    private void onShowDowngradeState(ProductOrderAndItems order) {
        // Nothing is drawn for a null order. Only orders whose source string equals the literal
        // checked below are examined, and the label is changed only when the downgrade has failed,
        // so other orders keep refreshOrderState's output.
        if (order == null) {
            return;
        }
        String eleDowngrading = context.getResources().getString(R.string.ele_delivery_downgrading);
        if ("ELEME_WAIMAI".equals(order.getOrderSource())) {
            SdkOrderDeliveryDowngradeHistory deliveryDowngradeHistory = order.getDeliveryDowngradeHistory();
            boolean downgradeFailed = isDowngradeFailed(order.getState(), deliveryDowngradeHistory);
            if (downgradeFailed) {
                orderItemStateTv.setText(eleDowngrading);
                orderItemStateLl.setBackgroundColor(ResourceUtil.getColorCompat(R.color.takeout_order_item_state_error_bg));
            }
        }
    }

    /**
     * Description: 绑定自提点数据
     */
    private void showSelfTakeLocation() {
        // A null or zero location uid skips the lookup, so the location row is hidden.
        Long locationUid = order.getSelfTakelocationUid();
        SyncSelfTakeLocation syncSelfTakeLocation = null;
        if (locationUid != null && locationUid != 0) {
            // A linear search of the cached RamStatic.selfTakeLocations. Breaking out of the
            // labelled block stops at the first entry whose uid matches.
            outerBlock:
            {
                for (SyncSelfTakeLocation selfTakeLocation : RamStatic.selfTakeLocations) {
                    if (selfTakeLocation.getUid() == locationUid) {
                        syncSelfTakeLocation = selfTakeLocation;
                        break outerBlock;
                    }
                }
            }

        }
        // With no match the row is hidden, so a recycled holder does not keep the previous order's
        // pickup point.
        if (syncSelfTakeLocation == null) {
            locationLl.setVisibility(View.GONE);
        } else {
            locationTv.setText(syncSelfTakeLocation.getLocationName());
            locationLl.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Description: 选择物流货物类型
     *
     */
    private void showCargoTypeDialog(DeliverGoodsType type, String logisticsPlatform) {
        // The cargo types are copied into an ArrayList because that is the type
        // DeliverGoodsTypeFragment.newInstance takes. The listener is attached just after the
        // dialog is shown, and its methods fire only on later user input.
        List<DeliverGoodsType.CargoTypesBean> cargoTypes = type.getCargoTypes();
        ArrayList<DeliverGoodsType.CargoTypesBean> objects = new ArrayList<>();
        objects.addAll(cargoTypes);
        BaseDialogFragment select = DeliverGoodsTypeFragment.newInstance(objects);
        select.showInFragment(fragment);
        select.setListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onResult(Intent data) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // type_id falls back to -1 when the result carries no selection, and that -1 is
                // passed on as the cargo type.
                int cargoType = data.getIntExtra("type_id", -1);
                boolean isCheckDefault = data.getBooleanExtra("checkDefault", false);
                // With checkDefault set, the choice is saved through AppSettings and also in the
                // in-memory config field. chooseCargoType reads that field, so the next delivery
                // on the same platform skips this dialog.
                if (isCheckDefault) {
                    if (logisticsPlatform.equals(Productorder.LogisticsPlatform.ShunFeng.name())) {
                        AppSettings.setDeliverGoodsType(cargoType);
                        config.AppSettings.shunFengCargoType = cargoType;
                    } else if (logisticsPlatform.equals(Productorder.LogisticsPlatform.ShanSong.name())) {
                        AppSettings.setShanSongDeliverGoodsType(cargoType);
                        config.AppSettings.shanSongCargoType = cargoType;
                    }
                }
                // Delivery goes ahead with the chosen type whether or not it was saved as the
                // default.
                setCargoTypeAndDeliver(cargoType, logisticsPlatform);
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onConfirmed() {

            }
        });
    }


    /**
     * Description: 获取货物类型后物流下单
     */
    private void chooseCargoType(int logisticsPlatformCode) {
        // Only platform codes 4 and 8 are handled, and any other code returns silently. Each
        // platform is tried in this order: a remembered cargo type delivers at once, a cached
        // goods-type list opens the dialog, and otherwise the list is fetched from the server.
        String logisticsPlatform;
        if (logisticsPlatformCode == 4) {
            logisticsPlatform = Productorder.LogisticsPlatform.ShunFeng.name();
            // 如果已经选择过
            if (config.AppSettings.shunFengCargoType != -1) {
                setCargoTypeAndDeliver(config.AppSettings.shunFengCargoType, logisticsPlatform);
                return;
            }
            DeliverGoodsType deliverGoodsType = config.AppSettings.shunFengGoodsType;
            if (deliverGoodsType != null && ListUtil.isNotEmpty(deliverGoodsType.getCargoTypes())) {
                showCargoTypeDialog(config.AppSettings.shunFengGoodsType, logisticsPlatform);
                return;
            }
        } else if (logisticsPlatformCode == 8) {
            logisticsPlatform = Productorder.LogisticsPlatform.ShanSong.name();
            if (config.AppSettings.shanSongCargoType != -1) {
                setCargoTypeAndDeliver(config.AppSettings.shanSongCargoType, logisticsPlatform);
                return;
            }
            DeliverGoodsType deliverGoodsType = config.AppSettings.shanSongGoodsType;
            if (deliverGoodsType != null && ListUtil.isNotEmpty(deliverGoodsType.getCargoTypes())) {
                showCargoTypeDialog(config.AppSettings.shanSongGoodsType, logisticsPlatform);
                return;
            }
        } else {
            return;
        }
        // An effectively final copy for the anonymous callback, because logisticsPlatform is
        // assigned in more than one branch.
        String finalLogisticsPlatform = logisticsPlatform;
        OrderApi.queryDeliverGoodsType(logisticsPlatform, 104, new ApiCallback() {
            @Override
            public void success(ApiRespondData response) {
                // On failure only the first server message is shown, and nothing is cached, so the
                // next tap queries again.
                if (!response.isSuccess()) {
                    String[] messages = response.getMessages();
                    Logger2.debug("chl", " error message : " + messages);
                    if (messages != null && messages.length > 0) {
                        ManagerApp.getInstance().showToast(messages[0]);
                    }
                    return;
                }
                DeliverGoodsType result = (DeliverGoodsType) response.getResult();
                // An empty or missing list shows can_not_get_message and is not cached. A usable
                // list is stored in the platform's config field first, so later taps reuse it
                // without a network call.
                if (result == null || ListUtil.isEmpty(result.getCargoTypes())) {
                    fragment.showToastRes(R.string.can_not_get_message);
                } else if (4 == logisticsPlatformCode) {
                    config.AppSettings.shunFengGoodsType = result;
                    showCargoTypeDialog(result, finalLogisticsPlatform);
                } else if (8 == logisticsPlatformCode) {
                    config.AppSettings.shanSongGoodsType = result;
                    showCargoTypeDialog(result, finalLogisticsPlatform);
                }
            }

            // Network errors show a toast here, with no retry.
            @Override
            public void error(ApiRespondData response) {
                // The network warning toast is the only reaction, so the user must tap again to
                // retry.
                ManagerApp.getInstance().showToast(ResourceUtil.getStringRes(R.string.net_error_warning));
            }
        });
    }

    /**
     * Codes 2, 5 and 11 map to their logistics platform names. Any other code leaves the name
     * null, which deliverOrder accepts.
     */
    private void deliverWithPackage(BigDecimal totalQty, int logisticsPlatformCode) {

        String logisticsPlatform;

        switch (logisticsPlatformCode) {
            case 2:
                logisticsPlatform = Productorder.LogisticsPlatform.FengNiao.name();
                break;
            case 5:
                logisticsPlatform = Productorder.LogisticsPlatform.FengNiaoPaoTui.name();
                break;
            case 11:
                logisticsPlatform = Productorder.LogisticsPlatform.FengNiaoKA.name();
                break;
            default:
                logisticsPlatform = null;
                break;
        }

        // When packaging is enabled, a popup prefilled with the order's total quantity and the
        // company name collects count, weight and whether the platform should pack. When it is
        // disabled, the total quantity, a zero weight and no packing are written straight into the
        // order.
        if (config.AppSettings.deliverPackageEnabled) {
            PopDeliverPackageFragment popFragment = PopDeliverPackageFragment.Companion.newInstance();
            popFragment.setPreQty(totalQty);
            popFragment.setDeliverName(OrderApi.getDeliverCompanyNameByType(logisticsPlatformCode));
            String finalLogisticsPlatform = logisticsPlatform;
            popFragment.setListener(new PopDeliverPackageFragment.DeliverListener() {
                @Override
                public void onDeliver(@NonNull BigDecimal num, @Nullable BigDecimal weight, boolean isNeedPackage) {
                    // A count of -1 or less is ignored, so -1 returns while 0 continues to
                    // delivery.
                    if (num.compareTo(AmountUtils.NEGATIVE_ONE) <= 0) {
                        return;
                    }

                    // The fast-click check comes after the range check, so an ignored count does
                    // not use up the click window.
                    if (ClickGuard.isFastClick()) {
                        return;
                    }

                    Logger2.debug("打包信息：数量=", num, "，重量=", weight, "，平台打包=", isNeedPackage);

                    order.setCargoNum(num);
                    order.setCargoWeight(weight);
                    order.setIsNeedPackage(isNeedPackage ? 1 : 0);
                    deliverOrder(finalLogisticsPlatform);
                }
            });
            ((BaseActivity) fragment.getActivity()).addFragment(popFragment);
        } else {
            order.setCargoNum(totalQty);
            order.setCargoWeight(BigDecimal.ZERO);
            order.setIsNeedPackage(0);
            deliverOrder(logisticsPlatform);
        }
    }

    /**
     * Description: 物流下单
     */
    private void deliverOrder(@Nullable String logisticsPlatform) {
        // Each call draws a new logisticsUid, then calls addLogisticsOrder with tag 101. On
        // success the returned order is held in pendingDeliverOrder and the detail is queried by
        // the same uid with tag 102. LogisticsCallback decides whether the order really went
        // through.
        fragment.showLoadingMessageRes(R.string.deliver_loading);
        logisticsUid = AmountUtils.generateLongId();
        OrderApi.addLogisticsOrder(order, logisticsUid, logisticsPlatform, 101, new ApiCallback() {
            @Override
            public void success(ApiRespondData response) {
                fragment.hideLoading();
                if (response.isSuccess()) {
                    pendingDeliverOrder = (TakeoutDeliverOrder) response.getResult();
                    OrderApi.queryLogisticsOrderDetail(logisticsUid,
                            102, new LogisticsCallback());
                } else {
                    // A failure with messages shows a one-button dialog titled title_deliver_fail
                    // with the first message. A failure without messages only hides the loading
                    // overlay.
                    String[] messages = response.getMessages();
                    Logger2.debug("chl"," error message : " + messages);
                    if (messages != null && messages.length > 0) {
                        WarningDialogFragment warningDialog = WarningDialogFragment.withTitleAndMessage(ResourceUtil.getStringRes(R.string.title_deliver_fail),
                                messages[0]);
                        warningDialog.setHideCancel(true);
                        warningDialog.showInFragment(fragment);
                    }
                }
            }

            @Override
            public void error(ApiRespondData response) {
                fragment.hideLoading();
                String[] messages = response.getMessages();
                Logger2.debug("chl"," error message : " + messages);
                if (messages != null && messages.length > 0) {
                    ManagerApp.getInstance().showToast(messages[0]);
                }
            }
        });
    }

    /**
     * Description: 结账
     */
    private void checkoutOrder(int payType) {
        // Any pay type except 2 prepares the order and opens the payment screen, using a context
        // that must be a BaseActivity. Pay type 2 builds a ticket asynchronously from an empty
        // extra-item list and then offers to print it.
        if (payType != 2) {
            OrderApi.prepareCheckout(order);
            new WebOrderPayNavigator((BaseActivity) context).showWebOrderPayment(order);
        } else {
            ArrayList<SdkTicketItem> sdkTicketItems = new ArrayList<>();

            OrderApi.createTicketAsync(order, sdkTicketItems, null, new TicketListener() {
                @Override
                public void onTicket(Ticket ticket) {
                    WarningDialogFragment warningDialog = WarningDialogFragment.withTitleAndMessageRes(R.string.takeout_order_online,
                            R.string.takeout_order_checkout_complete_desc);
                    warningDialog.setCancelText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_checkout_print));
                    warningDialog.setOkText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_checkout_completed));
                    warningDialog.setListener(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onResult(Intent data) {
                            Logger2.debug("chl","收银成功！直接完成");
                        }

                        @Override
                        public void onCancelled() {

                        }

                        @Override
                        public void onConfirmed() {
                            // Queues a receipt print job built from the new ticket and the order's
                            // products. The other button only logs.
                            Logger2.debug("chl","收银成功！打印小票");
                            List<Product> products = OrderApi.getProducts(order);
                            PrinterManager.getInstance().addJob(new TicketReceiptBuilder(ticket, products, 0, null));
                        }
                    });
                    // The ticket arrives asynchronously, so the dialog is skipped if the fragment
                    // has been detached meanwhile.
                    if (fragment.isAdded()) {
                        warningDialog.showInFragment(fragment);
                    }
                }
            });
        }
    }

    /**
     * Fills the row in a fixed order: source badge, day sequence, layout mode, customer, pickup
     * point, delivery time, comment, invoice flag, order time, address, refund flag, amount, state
     * label and the delivery button. Each view is set on both branches of its condition so
     * recycling leaves nothing stale.
     */
    public void bindData(@NonNull OrderGroup orderGroup) {
        order = orderGroup.getOrder();
        Integer state;
        //set order source icon and color
        String orderSource = order.getOrderSource();
        String orderSourceName;
        @ColorInt
        int orderSourceColor;
        @DrawableRes
        int orderSourceRes;

        // The first matching branch wins. Some sources match on the source string alone and others
        // also on sourceType. The fallback uses the self-operated badge and switches to the
        // platform wording when the string is ZIYING_PLATFORM or sourceType is 3.
        if ("ELEME_WAIMAI".equals(orderSource)
                || order.getSourceType() == Productorder.SourceTypeEnum.ELE_LINGSHOU.getSourceType()) {
            orderSourceName = resources.getString(R.string.order_source_ele);
            orderSourceColor = ResourceUtil.getColorCompat(R.color.takeout_order_ele_bg);
            orderSourceRes = R.drawable.ic_order_source_elm;
        } else if ("MEITUAN_WAIMAI".equals(orderSource) || order.getSourceType() == Productorder.SourceTypeEnum.MEITUAN_SHANGOU.getSourceType()) {
            orderSourceName = resources.getString(R.string.order_source_meituan);
            orderSourceColor = ResourceUtil.getColorCompat(R.color.color_F7B925);
            orderSourceRes = R.drawable.ic_order_source_mt;
        } else if ("BAIDU_WAIMAI".equals(orderSource)) {
            orderSourceName = resources.getString(R.string.order_source_baidu);
            orderSourceColor = ResourceUtil.getColorCompat(R.color.takeout_order_baidu_bg);
            orderSourceRes = R.drawable.ic_order_source_yb;
        } else if ("KOUBEI_WAIMAI".equals(orderSource)) {
            orderSourceName = resources.getString(R.string.order_source_koubei);
            orderSourceColor = ResourceUtil.getColorCompat(R.color.takeout_order_koubei_bg);
            orderSourceRes = R.drawable.ic_order_source_yb;
        } else if ("ELEBE_WAIMAI".equals(orderSource)) {
            orderSourceName = resources.getString(R.string.order_source_eleBe);
            orderSourceColor = ResourceUtil.getColorCompat(R.color.takeout_order_baidu_bg);
            orderSourceRes = R.drawable.ic_order_source_yb;
        } else if ("DOUYIN_WAIMAI".equals(orderSource)) {
            orderSourceName = resources.getString(R.string.order_source_douyin);
            orderSourceColor = ResourceUtil.getColorCompat(R.color.takeout_order_douyin_bg);
            orderSourceRes = R.drawable.ic_order_source_dy;

        } else if ("DOUYIN_HOUR".equals(orderSource) || order.getSourceType() == Productorder.SourceTypeEnum.DOUYIN_HOUR.getSourceType()) {
            orderSourceName = resources.getString(R.string.order_source_douyin_hour);
            orderSourceColor = ResourceUtil.getColorCompat(R.color.takeout_order_douyin_bg);
            orderSourceRes = R.drawable.ic_order_source_dy;
        } else if ("JDDJ_MIAOSONG".equals(orderSource) || order.getSourceType() == Productorder.SourceTypeEnum.JINGDONG.getSourceType()) {
            orderSourceName = resources.getString(R.string.order_source_jingdong);
            orderSourceColor = ResourceUtil.getColorCompat(R.color.takeout_order_jingdong_bg);
            orderSourceRes = R.drawable.order_source_jd;
        } else {
            orderSourceName = resources.getString(R.string.order_source_ziying);
            orderSourceColor = ResourceUtil.getColorCompat(R.color.takeout_order_ziying_bg);
            orderSourceRes = R.drawable.ic_order_source_zy;
            if ("ZIYING_PLATFORM".equals(orderSource) || order.getSourceType() == 3) {
                orderSourceName = resources.getString(R.string.order_source_ziying_platform);
            }
        }
        // The badge container gets a 2-pixel outline in the source colour, and the name text is
        // filled with the same colour.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(2, orderSourceColor);
        orderItemSourceLl.setBackgroundDrawable(gradientDrawable);
        orderItemSourceTv.setText(orderSourceName);
        orderItemSourceTv.setBackgroundColor(orderSourceColor);
        orderItemSourceIv.setImageResource(orderSourceRes);
        String daySeq = order.getDaySeq();

        // The day sequence is hidden when it is null or empty.
        if (TextUtils.isEmpty(daySeq)) {
            orderItemSourceNum.setVisibility(View.GONE);
        } else {
            orderItemSourceNum.setVisibility(View.VISIBLE);
            orderItemSourceNum.setText(daySeq);
        }


        // The compact layout hides receiveTv. Otherwise setEms(1) makes the state label exactly
        // one em wide, so its text wraps about one character per line.
        if (ClickGuard.isCompactLayout()) {
            receiveTv.setVisibility(View.GONE);
        } else {
            receiveTv.setVisibility(View.VISIBLE);
            orderItemStateTv.setEms(1);
        }

        customerNameTv.setText(order.getCustomerName());
        customerPhoneTv.setText(order.getCustomerTel());

        showSelfTakeLocation();


        // Uses the month-day hour:minute pattern in the default locale for both the delivery time
        // and the order time below.
        DateFormat df = new SimpleDateFormat("MM-dd HH:mm");
        Integer deliveryType = order.getDeliveryType();
        // The delivery-time text is chosen by precedence: a shipping template uid above zero shows
        // express delivery, then delivery type 1 shows self pickup, type 2 shows in-store, then
        // the delivery time, then the reservation time, and finally the deliver-now text.
        if (order.getShippingtemplateUid() > 0) {
            customerDeliveryTime.setText(R.string.express_delivery);
        } else if (deliveryType == 1) {
            customerDeliveryTime.setText(R.string.delivery_self);
        } else if (deliveryType == 2) {
            customerDeliveryTime.setText(R.string.instore);
        } else {
            Date deliveryTime = order.getDeliveryTime();
            if (deliveryTime != null) {
                String strtime = df.format(deliveryTime);
                customerDeliveryTime.setText(strtime + "  " + ResourceUtil.getStringRes(R.string.takeout_order_delivery));
            } else {
                Date date = order.getReservationTime();
                if (date != null) {
                    String strtime = df.format(date);
                    customerDeliveryTime.setText(ResourceUtil.getStringRes(R.string.takeout_reversation) + strtime);
                } else {
                    customerDeliveryTime.setText(ResourceUtil.getStringRes(R.string.takeout_order_delivery_now));
                }
            }
        }


        String comment = order.getComment();
        // Empty comments are cleared as well as hidden, so no stale text remains in the view.
        if (!TextUtils.isEmpty(comment)) {
            comment_tv.setText(comment);
            comment_tv.setVisibility(View.VISIBLE);
        } else {
            comment_tv.setText("");
            comment_tv.setVisibility(View.GONE);
        }

        // The invoice tag is hidden first and shown only when hasInvoiced is exactly 1, so a null
        // value counts as not needed.
        invoicedNeedTv.setVisibility(View.GONE);
        //如果需要开发票
        if (order.getHasInvoiced() != null && order.getHasInvoiced() == 1) {
            invoicedNeedTv.setVisibility(View.VISIBLE);
        }
        Date datetime = order.getDatetime();
        if (datetime != null) {
            orderDatetimeTv.setText(df.format(datetime));
        } else {
            orderDatetimeTv.setText("");
        }

        String address = order.getCustomerAddress();

        // When the address equals the self-pickup string, the table name replaces it if the order
        // has one, and otherwise the address text stays.
        if (address.equals(context.getString(R.string.delivery_self))) {
            String tableName = order.getRestaurantTableName();
            if (!TextUtils.isEmpty(tableName)) {
                address = order.getRestaurantTableName();
            }
        }
        customerAddressTv.setText(address);
        state = order.getState();
        Integer refundStauts = order.getRefundStauts();
        // The refund tag appears only when the state is neither 3 nor 4 and refundStauts is 11.
        // For example, state 2 with refund status 11 shows it, while state 4 with 11 hides it.
        if (!(state.equals(3)) && !(state.equals(4))
                && (refundStauts != null) && refundStauts.equals(11)) {
            refundStatusTv.setText("客户申请退款");
            refundStatusTv.setVisibility(View.VISIBLE);
        } else {
            refundStatusTv.setVisibility(View.GONE);
        }

        //商品总额
        BigDecimal totalAmount = order.getTotalAmount();
        //判断是称重订单需不要避免把可退金额也显示上去
        WeightRefundRequest weightRefundRequest = order.getWeightRefundRequest();
        // For weighed orders the refundable part is taken off the amount shown. For example, a
        // total of 30.00 with a refund of 5.50 displays 24.50.
        if (weightRefundRequest != null) {
            //退款金额
            BigDecimal refundAmount = weightRefundRequest.getRefundAmount();
            //商品总额-退款金额 才是实收
            totalAmount = totalAmount.subtract(refundAmount);
        }

        // The amount is prefixed with DeviceUtil.currencySymbol and formatted by
        // AmountUtils.formatDefault.
        orderTotalAmountTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(totalAmount));

        int orderGroupState = orderGroup.getOrder().getState();
        refreshOrderState(orderGroupState, order.getDeliveryType());
        // A new listener is attached on each bind. It reads the order field at click time, not the
        // order present at bind time.
        orderItemStateLl.setOnClickListener(new OrderClickListener());

        boolean isEle = "ELEME_WAIMAI".equals(orderSource);
        boolean isMeituan = "MEITUAN_WAIMAI".equals(orderSource);

        // Hidden by default. It is shown only for catering, tea or bakery industries on the two
        // source literals checked below. Its label and click target use the downgrade result
        // computed at bind time, which the lambda keeps until the next bind.
        takeout_food_delivery_tv.setVisibility(View.GONE);
        if ((IndustryChecks.isCateringIndustry() || IndustryChecks.isTeaIndustry() || IndustryChecks.isBakeryIndustry())
                && (isEle || isMeituan)) {
            takeout_food_delivery_tv.setVisibility(View.VISIBLE);
            boolean isDowngradeFailed = isDowngradeFailed(orderGroupState, order.getDeliveryDowngradeHistory());
            if (isDowngradeFailed) {
                takeout_food_delivery_tv.setText(ResourceUtil.getStringRes(R.string.process_str));
            } else {
                takeout_food_delivery_tv.setText(ResourceUtil.getStringRes(R.string.str_takeout_food_delivery));
            }
            takeout_food_delivery_tv.setOnClickListener(
                    view -> confirmDelivery(isDowngradeFailed, orderGroupState, view)
            );
        }

    }

    /**
     * Called once LogisticsCallback confirms the logistics order. It moves the order to state 101,
     * attaches the uid from the latest deliverOrder call and the returned platform, saves the
     * whole order through the DAO and redraws. Only delivery types 0 and 4 are synced to the
     * server here.
     */
    public void onLogisticsOrderCreated(TakeoutDeliverOrder deliverOrder) {
        order.setState(101);
        order.setLogisticsOrderUid(logisticsUid);
        order.setLogisticsOrderType(0);
        order.setLogisticsPlatform(deliverOrder.getLogisticsPlatform());
        TakeoutOrderDao.getInstance().updateOrder(order);
        refreshOrderState(101, order.getDeliveryType());
        if (order.getDeliveryType() == 0 || order.getDeliveryType() == 4) {
            OrderApi.syncOrder(order);
        }
    }


    /**
     * Expanding swaps the state block for the collapse row. Collapsing first re-reads this row's
     * group from the adapter by position.
     */
    @Override
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);
        if (expanded) {
            orderItemStateLl.setVisibility(View.GONE);
            orderItemStateCollapseRl.setVisibility(View.VISIBLE);
        } else {
            OrderGroup group = null;
            try {
                // An out-of-range position is swallowed and leaves group null, so the method
                // returns before the views or the divider change.
                group = adapter.getParentList().get(getParentAdapterPosition());
            } catch (IndexOutOfBoundsException ignored) {

            }
            if (group == null) {
                return;
            }
            orderItemStateLl.setVisibility(View.VISIBLE);
            orderItemStateCollapseRl.setVisibility(View.GONE);
            //刷新同订单物流配送状态
            ProductOrderAndItems order = group.getOrder();
            refreshOrderState(order.getState(), order.getDeliveryType());
            onShowDowngradeState(order);
        }

        // The divider change waits 20 ms through postDelayed, and setDecorationVisible applies its
        // inverted rule when it runs.
        itemDecorationView.postDelayed(() -> setDecorationVisible(expanded), 20);
    }

    @Override
    public void onExpansionChanged(boolean expanded) {
        super.onExpansionChanged(expanded);
    }

    /**
     * Handles state-label taps and is also the ApiCallback for the requests those taps start.
     * success tells replies apart by requestType: 4 after accepting, 5 after marking delivering, 6
     * after querying the order and 7 after querying the customer.
     */
    class OrderClickListener implements View.OnClickListener, ApiCallback {

        @Override
        public void onClick(View v) {
            if (ClickGuard.isFastClick()) {
                return;
            }
            String orderNo = order.getOrderNo();
            // Rows whose downgrade failed ignore the state label, and the delivery button handles
            // them instead.
            if (isDowngradeFailed(order.getState(), order.getDeliveryDowngradeHistory())) {
                return;
            }
            int state = order.getState();
            // States 0 and 1 accept the order with tag 4, and the loading overlay stays up until
            // the reply.
            if (state == 0 || state == 1) {
                fragment.showLoadingMessageRes(R.string.takeout_order_receiving);
                OrderApi.notifyOrderReceived(orderNo, 4, this);
            } else if ((state == 8 || state == 5) && OrderApi.isKdsEnabled()) {
                WarningDialogFragment dialogFragment = WarningDialogFragment.withTitleAndMessageRes(R.string.takeout_order_kds_confirm,
                        R.string.takeout_order_kds_confirm_desc);
                dialogFragment.setCancelText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_kds_confirm_not));
                dialogFragment.setOkText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_kds_confirm_yes));
                dialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onResult(Intent data) {
                        refreshOrderState(100, order.getDeliveryType());
                        TakeoutOrderDao.getInstance().updateStateById(order.getId(), 100);
                        postStateEvent(100);
                        ExecutorPools.getInstance().execute(this::sendToKds);
                    }

                    private void sendToKds() {
                        OrderApi.sendToKds(order);
                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onConfirmed() {

                    }
                });
                dialogFragment.showInFragment(fragment);
            } else if (state == 100 || state == -1 || ((state == 8 || state == 5) && !OrderApi.isKdsEnabled())) {
                // Orders that need delivery and have no shipping template go through platform
                // selection. All others are only marked delivering with tag 5.
                if (OrderApi.needsDelivery(order) && order.getShippingtemplateUid() <= 0) {
                    // With exactly two delivery options configured, the chooser is skipped and the
                    // second entry's type id is used directly.
                    if (RamStatic.deliverBeans.size() == 2) {
                        int logisticsPlatformCode = RamStatic.deliverBeans.get(1).getTypeId();
                        // Codes 2, 5 and 11 go through the packaging flow and codes 4 and 8
                        // through cargo-type selection. Any other code is looked up by name, and
                        // the unsupported toast is shown when no name exists.
                        switch (logisticsPlatformCode) {
                            case 2:
                            case 5:
                            case 11:
                                deliverWithPackage(order.getTotalQuantity(), logisticsPlatformCode);
                                break;
                            case 4:
                            case 8:
                                chooseCargoType(logisticsPlatformCode);
                                break;
                            default:
                                String logisticsPlatform = ProductUtilKt.getLogisticsPlatformName(logisticsPlatformCode);
                                if (logisticsPlatform != null) {
                                    deliverOrder(logisticsPlatform);
                                } else {
                                    fragment.showToastRes(R.string.delivery_platform_not_support);
                                }
                        }
                    } else {
                        // Otherwise the user picks from all configured options. Code 0 marks the
                        // order delivering through a fresh OrderClickListener, whose replies reach
                        // the same holder.
                        BaseDialogFragment deliverTypeFragment = DeliverTypeFragment.newInstance(RamStatic.deliverBeans);
                        deliverTypeFragment.setListener(new BaseDialogFragment.DialogCallback() {
                            @Override
                            public void onResult(Intent data) {
                                // A missing type_id gives -1, which goes to the name lookup in the
                                // default branch.
                                int logisticsPlatformCode = data.getIntExtra("type_id", -1);
                                switch (logisticsPlatformCode) {
                                    case 0: {
                                        fragment.showLoadingMessageRes(R.string.takeout_order_deliverying);
                                        OrderApi.markDelivering(orderNo, 5, new OrderClickListener());
                                        break;
                                    }
                                    case 2:
                                    case 5:
                                    case 11: {
                                        deliverWithPackage(order.getTotalQuantity(), logisticsPlatformCode);
                                        break;
                                    }
                                    case 4:
                                    case 8: {
                                        chooseCargoType(logisticsPlatformCode);
                                        break;
                                    }
                                    default: {
                                        String logisticsPlatform = ProductUtilKt.getLogisticsPlatformName(logisticsPlatformCode);
                                        if (logisticsPlatform != null) {
                                            deliverOrder(logisticsPlatform);
                                        } else {
                                            fragment.showToastRes(R.string.delivery_platform_not_support);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onCancelled() {

                            }

                            @Override
                            public void onConfirmed() {

                            }
                        });
                        deliverTypeFragment.showInFragment(fragment);
                    }
                } else {
                    fragment.showLoadingMessageRes(R.string.takeout_order_deliverying);
                    OrderApi.markDelivering(orderNo, 5, this);
                }
            } else if (state == 2) {
                // A downgraded order shows only a warning, with a separate text for orders that
                // OrderApi.isJddjMiaosong accepts, and no checkout starts.
                if (order.getDowngraded() == 1) {
                    String warning = ResourceUtil.getStringRes(R.string.web_order_downgrade_warning);
                    if (OrderApi.isJddjMiaosong(order.getOrderSource())) {
                        warning = ResourceUtil.getStringRes(R.string.web_order_jinddong_downgrade_warning);
                    }
                    SimpleWarningDialogFragment dialogFragment = SimpleWarningDialogFragment.withMessage(warning);
                    dialogFragment.setSingleButtonMode(true);
                    dialogFragment.showInFragment(fragment);
                } else {
                    // 查询会员信息
                    fragment.showLoadingMessageRes(R.string.takeout_order_checkout_online);
                    String customerNumber = order.getCustomerNumber();
                    // With a customer number, the customer is queried first with tag 7 and success
                    // chains the order query. Without one, the order is queried directly with tag
                    // 6. The loading overlay stays up across the whole chain.
                    if (!TextUtils.isEmpty(customerNumber)) {
                        OrderApi.queryCustomer(customerNumber, 7, this);
                    } else {
                        AppLogger.getInstance().logMessage("网单点击列表右边的收银 orderNo： ", order.getOrderNo());
                        OrderApi.queryOrder(orderNo, 6, this);
                    }
                }
            } else if (state == 101) {
                // State 101 only reminds the user that delivery is in progress.
                fragment.showToast(ResourceUtil.getStringRes(R.string.delivering));
            }
        }

        @Override
        public void success(ApiRespondData response) {
            long orderId = order.getId();
            int requestType = response.getRequestType();
            Logger2.debug("chl","requestType == " + requestType);
            // Tag 7 is handled before isSuccess is checked. A non-null customer is cached under
            // this order number and the order query with tag 6 follows. A null customer ends the
            // chain with a toast.
            if (requestType == 7) {
                SdkCustomer sdkCus = (SdkCustomer) response.getResult();
                if (sdkCus != null) {
                    TicketCustomer ticketCustomer = new TicketCustomer(sdkCus, order.getOrderNo());
                    CustomerCache.getInstance().insertData(ticketCustomer);
                    AppLogger.getInstance().logMessage("网单点击列表右边的收银 orderNo： ", order.getOrderNo());
                    OrderApi.queryOrder(order.getOrderNo(), 6, this);
                } else {
                    ManagerApp.getInstance().showToastRes(R.string.hys_customer_not_exist);
                    fragment.hideLoading();
                }
                return;
            }
            if (response.isSuccess()) {
                OrderStateResult result = (OrderStateResult) response.getResult();
                if (result != null) {
                    int state = result.getState();
                    int payType = order.getPayType();
                    Integer deliveryType = order.getDeliveryType();
                    switch (requestType) {
                        // For tag 6, checkout starts only when OrderStateSyncKt.needsSync returns
                        // 0, and otherwise the already-checked-out toast appears. Either way the
                        // server state is rendered, saved, posted and reported.
                        case 6:
                            fragment.hideLoading();
                            OrderApi.syncOrder(order);
                            if (OrderStateSyncKt.needsSync(response.isSuccess(), result) == 0) {
                                checkoutOrder(order.getPayType());
                            } else {
                                fragment.showToastRes(R.string.takeout_order_have_checkouted);
                            }
                            refreshOrderState(state, deliveryType);
                            TakeoutOrderDao.getInstance().updateStateById(orderId, state);
                            postStateEvent(state);
                            OrderApi.notifyOrderState(deliveryType, state, order.getOrderNo());
                            break;
                        case 5:
                            // For tag 5, delivery types 0 and 4 are synced, then the new state is
                            // rendered, saved and posted.
                            if (deliveryType == 0 || deliveryType == 4) {
                                OrderApi.syncOrder(order);
                            }
                            refreshOrderState(state, deliveryType);
                            TakeoutOrderDao.getInstance().updateStateById(orderId, state);
                            postStateEvent(state);
                            // Pay type 2 orders that were not downgraded are offered checkout
                            // right after shipping.
                            if (payType == 2 && order.getDowngraded() != 1) {
                                WarningDialogFragment dialogFragment = WarningDialogFragment.withTitleAndMessageRes(R.string.takeout_order_checkout_warning,
                                        R.string.takeout_order_checkout_warning_desc);
                                dialogFragment.setCancelText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_checkout_warning_not));
                                dialogFragment.setOkText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_checkout_warning_yes));
                                dialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                                    @Override
                                    public void onResult(Intent data) {
                                        Logger2.debug("chl","发货成功，收银单据");
                                        // The click guard is reset so that the programmatic click
                                        // is not dropped as a fast click. performClick then
                                        // re-enters onClick, which now follows the path for the
                                        // new state.
                                        ClickGuard.reset();
                                        orderItemStateLl.performClick();
                                    }

                                    @Override
                                    public void onCancelled() {
                                    }

                                    @Override
                                    public void onConfirmed() {
                                        Logger2.debug("chl","发货成功 下次再说");
                                    }
                                });
                                if (fragment.isAdded()) {
                                    dialogFragment.showInFragment(fragment);
                                }
                            }
                            break;
                        // For tag 4, the accepted state is rendered, saved and posted, and an
                        // acceptance receipt prints when AppSettings enables it.
                        case 4:
                            refreshOrderState(state, deliveryType);
                            TakeoutOrderDao.getInstance().updateStateById(orderId, state);
                            postStateEvent(state);

                            AppLogger.getInstance().logMessage("OrderViewHolder PrintReceiveReceipts = " + AppSettings.isPrintReceiveReceipts());
                            //判断是否需要打小票？
                            if (AppSettings.isPrintReceiveReceipts()) {
                                OrderApi.printSmallTicket(order, 2, false);
                            }
                            break;

                        default:
                            break;
                    }
                } else {
                    fragment.hideLoading();
                }
            } else {
                // On failure the overlay is hidden and any state the server returned still
                // replaces the local one. A tag-6 reply with state 4 may still start checkout.
                fragment.hideLoading();
                OrderStateResult result = (OrderStateResult) response.getResult();
                int isDirty = -1;
                if (result != null) {
                    int state = result.getState();
                    if (requestType == 6 && state == 4) {
                        OrderApi.syncOrder(order);
                        // isDirty is replaced only on that tag-6, state-4 path. For example, a
                        // value of 0 there suppresses the error toast, while every other failure
                        // keeps -1 and shows it.
                        isDirty = result.getIsDirty();
                        if (OrderStateSyncKt.needsSync(response.isSuccess(), result) == 0) {
                            checkoutOrder(order.getPayType());
                        } else {
                            fragment.showToastRes(R.string.takeout_order_have_checkouted);
                        }
                    }
                    refreshOrderState(state, order.getDeliveryType());
                    TakeoutOrderDao.getInstance().updateStateById(orderId, state);
                    postStateEvent(state);
                    OrderApi.notifyOrderState(order.getDeliveryType(), result.getState(), order.getOrderNo());
                }
                if (isDirty == -1) {
                    String allErrorMessage = response.getAllErrorMessage();
                    if (StringUtil2.isNotEmpty(allErrorMessage)) {
                        fragment.showToast(allErrorMessage);
                    } else {
                        // Falls back to http_error_pay when the server sent no readable message.
                        fragment.showToastRes(R.string.http_error_pay);
                    }
                }
            }
        }

        @Override
        public void error(ApiRespondData response) {
            // A transport error shows the first message, if there is one, and clears the overlay.
            String[] messages = response.getMessages();
            Logger2.debug("chl"," error message : " + messages);
            if (messages != null && messages.length > 0) {
                ManagerApp.getInstance().showToast(messages[0]);
            }
            fragment.hideLoading();
        }
    }

    /**
     * Completes the deliverOrder sequence by checking the detail of the logistics order that was
     * just created.
     */
    class LogisticsCallback implements ApiCallback {

        @Override
        public void success(ApiRespondData response) {
            if (response.isSuccess()) {
                TakeoutDeliverOrderDetail result = (TakeoutDeliverOrderDetail) response.getResult();
                // A detail status other than -1 with a pending order counts as created. Otherwise
                // the pending order is dropped and the distribution entries are checked for a
                // reason.
                if ((result.getStatus() != -1) && (pendingDeliverOrder != null)) {
                    // 物流订单成功
                    onLogisticsOrderCreated(pendingDeliverOrder);
                    pendingDeliverOrder = null;
                } else {
                    pendingDeliverOrder = null;
                    if (result.getDistributionInfos() != null && result.getDistributionInfos().length > 0) {
                        //下单失败
                        LogisticsOrderDistributionInfo[] distributionInfos = result.getDistributionInfos();
                        // Entries are scanned in order and the first one with status 101 or -1 is
                        // reported: 101 as a toast with its text or deliver_fail, -1 as a
                        // one-button dialog when it has text. Entries with any other status are
                        // skipped.
                        for (int i = 0; i < distributionInfos.length; i++) {
                            LogisticsOrderDistributionInfo info = distributionInfos[i];
                            if (info.getCurrentStatus() == 101) {
                                if (StringUtil2.isNotEmpty(info.getContent())) {
                                    ManagerApp.getInstance().showToast(info.getContent());
                                } else {
                                    ManagerApp.getInstance().showToastRes(R.string.deliver_fail);
                                }
                                break;
                            } else if (info.getCurrentStatus() == -1) {
                                if (!TextUtils.isEmpty(info.getContent())) {
                                    WarningDialogFragment warningDialog = WarningDialogFragment.withMessage(info.getContent());
                                    warningDialog.setHideCancel(true);
                                    warningDialog.showInFragment(fragment);
                                }
                                break;
                            } else {
                                continue;
                            }
                        }
                    }
                }
            } else {
                // A failed detail query shows the first message and drops the pending order, so
                // onLogisticsOrderCreated is not called for it.
                String[] messages = response.getMessages();
                Logger2.debug("chl"," error message : " + messages);
                if (messages != null && messages.length > 0) {
                    ManagerApp.getInstance().showToast(messages[0]);
                }
                pendingDeliverOrder = null;
            }
        }

        @Override
        public void error(ApiRespondData response) {
            String[] messages = response.getMessages();
            Logger2.debug("chl"," error message : " + messages);
            if (messages != null && messages.length > 0) {
                ManagerApp.getInstance().showToast(messages[0]);
            }
        }
    }
}
