/*
 * Shows the takeout order list with three filter grids (source, delivery type, state), a text
 * search, a start/end time-of-day range and an optional pickup-location picker, and runs batch
 * actions over the listed orders. Queries and count refreshes run on ExecutorPools' bounded
 * executor, and results reach the main thread through RefreshHandler messages that refresh the
 * adapters and the paging state. Paging keys on lastDatetime, the datetime of the last loaded
 * order, and a page that returns fewer than 10 rows ends paging. A batch walks batchOrders one
 * order at a time: each response, matched by tag in onHttpRespond, removes the head and starts the
 * next. Otto bus events for new web orders, refreshes, state changes, automatic processing,
 * payment and scan input patch single rows or trigger recounts.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.config.RamStatic;
import app.db.CustomerCache;
import app.db.TakeoutOrderDao;
import flags.AppFlags;
import log.Logger2;
import app.log.AppLogger;
import app.log.PrinterManager;
import message.MessageManager;
import app.model.OrderGroup;
import app.model.OrderItemEntry;
import app.adapter.CustomerNavigator;
import app.adapter.WebOrderPayNavigator;
import app.net.ApiConfig;
import app.callback.ApiRequest;
import app.net.ExecutorPools;
import app.net.LoginUrls;
import app.jalsazo.OrderApi;
import app.jalsazo.TicketListener;
import refund.api.TakeoutOrderSearch;
import settings.AppSettings;
import app.order.state.OrderStateSyncKt;
import app.ui.ResourceUtil;

import cn.garravan.valririo.sync.entity.SyncSelfTakeLocation;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.TicketReceiptBuilder;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.OrderStateEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.TakeOutOrderAutoEvent;
import cn.valririo.www.otto.TakeOutOrderEvent;
import cn.valririo.www.otto.TakeOutPayEvent;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main.EvvoVelMainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CommWebFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.adapter.TakeOutOrderAdapter;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.AsyncTaskHelper;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.OrderSource;
import cn.valririo.www.vo.OrderState;
import cn.valririo.www.vo.OrderStateResult;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.OrderDeliveryType;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class TakeOutOrderFragment extends BaseFragment {
    /**
     * Set in onCreateView. Used for layout managers, theme colors, and the BaseActivity casts that
     * open the payment screen and show warnings.
     */
    private Activity activity;
    /**
     * Grid adapter over sources. It shares the list by reference, so refilling sources and calling
     * notifyDataSetChanged updates the grid.
     */
    public SourceStateAdapter sourceAdapter;//渠道适配器
    /**
     * Grid adapter over deliveryTypes, sharing that list in the same way as sourceAdapter.
     */
    public SourceStateAdapter deliveryTypeAdapter;//配送适配器
    /**
     * Grid adapter over orderStates. Its selection also sets batchType and shows or hides the
     * batch bar.
     */
    private SourceStateAdapter stateAdapter;//状态适配器
    private TakeOutOrderAdapter orderAdapter;//订单适配器
    /**
     * Created in onCreateView. Every background task posts to it, and onStop and onDestroyView
     * clear its queue.
     */
    private RefreshHandler handler;
    /**
     * A new picker is built on each tap of the field. It is kept here so handleBackPressed can
     * dismiss it.
     */
    private PopupNumberKeyboard endTimePicker;//结束时间选择器
    private PopupNumberKeyboard startTimePicker;//开始时间选择器
    /**
     * Debounce timer for the search box. A cancelled java.util.Timer cannot schedule again, so
     * afterTextChanged replaces it on every edit.
     */
    private Timer searchTimer;//搜索延迟
    /**
     * Progress dialog for a code verification request. onHttpRespond reports the outcome through a
     * LoadingEvent that carries the same tag.
     */
    private LoadingDialog loadingDialog;

    /**
     * Appended to this.tag to form the verification request tag. onHttpRespond matches on the same
     * concatenation.
     */
    final public String hexiaoTag = "koubeiHexiao";

    @BindView(R.id.source_checkbox)
    CheckBox sourceCheckbox;
    @BindView(R.id.source_rl)
    RelativeLayout sourceRl;
    @BindView(R.id.delivery_type_checkbox)
    CheckBox deliveryTypeCheckBox;
    @BindView(R.id.state_checkbox)
    CheckBox stateCheckbox;
    @BindView(R.id.all_source_tv)
    TextView allSourceTv;
    @BindView(R.id.all_delivery_type_tv)
    TextView allDeliveryTypeTv;
    @BindView(R.id.all_state_tv)
    TextView allStateTv;
    @BindView(R.id.source_recyclerview)
    RecyclerView sourceRecyclerview;
    @BindView(R.id.delivery_type_recyclerview)
    RecyclerView deliveryTypeRecyclerview;
    @BindView(R.id.state_recyclerview)
    RecyclerView stateRecyclerview;
    @BindView(R.id.order_detail_recyclerview)
    RecyclerView orderDetailRecyclerview;
    @BindView(R.id.batch_rl)
    RelativeLayout batchRl;
    @BindView(R.id.batch_btn)
    TextView batchBtn;
    @BindView(R.id.input_et)
    EditText searchInputEt;
    @BindView(R.id.clear_ib)
    ImageButton searchClearBtn;
    @BindView(R.id.return_tv)
    TextView returnTv;
    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.order_null_rl)
    RelativeLayout orderNullRL;
    @BindView(R.id.start_time_et)
    TextView startTimeEt;
    @BindView(R.id.end_time_et)
    TextView endTimeEt;
    @BindView(R.id.help_tv)
    TextView helpTv;
    @BindView(R.id.koubei_hexiao_btn)
    Button koubeiHexiaoBtn;
    @BindView(R.id.pickup_btn)
    Button pickupBtn;
    @BindView(R.id.hexiao_ll)
    LinearLayout hexiaoLl;
    @BindView(R.id.left_ll)
    LinearLayout leftLl;
    @BindView(R.id.camera_ib)
    ImageButton cameraIb;

    //自提点切换
    @BindView(R.id.location_ll)
    LinearLayout locationLl;
    @BindView(R.id.location_tv)
    TextView locationTv;
    @BindView(R.id.location_dv)
    View locationDv;
    /**
     * Uid of the chosen pickup location, or 0 when none is chosen. It is passed to every
     * buildAndRunSearch call.
     */
    private long locationId;

    /**
     * 渠道信息集合
     */
    private List<OrderSource> sources = new ArrayList<>(4);
    /**
     * Refilled in place by loadFilterData. OrderApi.countDeliveryTypes updates it in place for the
     * selected source.
     */
    private List<OrderDeliveryType> deliveryTypes = new ArrayList<>();
    /**
     * 状态信息集合
     */
    private List<OrderState> orderStates = new ArrayList<>(6);
    /**
     * 订单集合
     */
    private List<OrderGroup> orders = new ArrayList<>();
    /**
     * Filled on an executor thread by handleTakeOutOrders with the updated orders that pass the
     * filters. Message 6 reads it on the main thread to replace matching rows.
     */
    private List<OrderGroup> updateOrders = new ArrayList<>();
    /**
     * Filled by handleTakeOutOrders. Message 2 uses it when the message carries no list of its
     * own.
     */
    private List<OrderGroup> insertOrders = new ArrayList<>();

    /**
     * 当前选中渠道
     */
    private OrderSource selectedSource = null;
    /**
     * Null means all delivery types. It is set by a grid tap and cleared by the delivery-type
     * checkbox.
     */
    private OrderDeliveryType selectedDeliveryType = null;
    /**
     * 当前选中状态
     */
    private OrderState selectedState = null;
    /**
     * 批量处理类型
     */
    private int batchType = -1;
    /**
     * 批量处理订单集合
     */
    private List<OrderGroup> batchOrders = new ArrayList<>();

    /**
     * 已加载订单中最后一条的下单时间，用来加载更多
     */
    private long lastDatetime = -1;
    /**
     * Cleared when a page returns fewer than 10 rows. While it is false, the scroll listener
     * neither shows the footer nor queries.
     */
    private boolean hasMore = true;
    /**
     * 本地查询加载更多结果
     */
    private List<OrderGroup> loadMoreOrders = new ArrayList<>();
    /**
     * 开始时间
     */
    private long startTimeStamp = -1;
    /**
     * 结束时间
     */
    private long endTimeStamp = -1;
    /**
     * 搜索内容
     */
    private String searchText = null;

    /**
     * 云单号
     */
    private String orderNo;

    /***
     * 刷新UI消息
     */
    private class RefreshHandler extends Handler {
        /**
         * Runs on the main thread. Message 1 follows the first local load, 2 inserts new orders at
         * the top, 4 follows a filtered reload, 5 refreshes the grid counts, 6 replaces updated
         * rows, and 7 appends a page.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Background tasks can finish after the user leaves the screen, so a message is
            // dropped when the activity is gone or finishing, or the fragment is inactive.
            if (getActivity() == null) {
                return;
            }
            if (getActivity().isFinishing()) {
                return;
            }
            if (!isActive()) {
                return;
            }
            int what = msg.what;
            switch (what) {
                case 1://首次加载本地数据
                    adjustSourceListHeight();
                    sourceAdapter.notifyDataSetChanged();
                    deliveryTypeAdapter.notifyDataSetChanged();
                    stateAdapter.notifyDataSetChanged();
                    orderAdapter.notifyDataSetChanged();

                    // Worked example: 10 rows set lastDatetime to the tenth order's time and keep
                    // hasMore true, while 7 rows also clear hasMore and hide the footer because a
                    // page holds 10.
                    int size = orders.size();
                    if (size > 0) {
                        lastDatetime = orders.get(size - 1).getOrder().getDatetime().getTime();
                        if (size < 10) {//不足一页，没有更多
                            hasMore = false;
                            orderAdapter.hideFooter();
                        }

                        orderAdapter.setLoadingMore(false);
                        setOrderListVisible(true);
                    } else {
                        hasMore = false;
                        orderAdapter.hideFooter();
                        setOrderListVisible(false);
                    }
                    hideLoading();
                    break;
                case 2:
                    // The web-order path sends its own filtered list as msg.obj.
                    // handleTakeOutOrders sends no object, so the shared insertOrders list is
                    // used.
                    List<OrderGroup> inserted = msg.obj != null ? (List<OrderGroup>) msg.obj : insertOrders;
                    setOrderListVisible(true);
                    orderAdapter.getDataList().addAll(0, inserted);
                    orderAdapter.notifyInserted(0, inserted.size());
                    orderDetailRecyclerview.scrollToPosition(0);
                    // Only the first inserted order is passed for the sound on MainActivity. On
                    // EvvoVelMainActivity the table maps are reloaded instead.
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).playOrderSound(inserted.get(0).getOrder());
                    } else if (getActivity() instanceof EvvoVelMainActivity) {
                        ((EvvoVelMainActivity) getActivity()).reloadTableMaps();
                    }
                    break;
                case 4://重新加载本地数据
                    if (stateAdapter != null) {
                        stateAdapter.notifyDataSetChanged();
                    }
                    if (deliveryTypeAdapter != null) {
                        deliveryTypeAdapter.notifyDataSetChanged();
                    }
                    // This is the local declared in case 1. All cases of a Java switch share one
                    // scope, so it is assigned here rather than redeclared.
                    size = orders.size();
                    if (size > 0) {
                        setOrderListVisible(true);
                        lastDatetime = orders.get(size - 1).getOrder().getDatetime().getTime();
                        if (size < 10) {//不足一页，没有更多
                            hasMore = false;
                            orderAdapter.hideFooter();
                        }
                        orderAdapter.setLoadingMore(false);
                    } else {
                        hasMore = false;
                        orderAdapter.hideFooter();
                        orderAdapter.setLoadingMore(false);
                        setOrderListVisible(false);
                    }
                    hideLoading();
                    break;
                // Counts change without the list changing. The adapters are null-checked because
                // message 5 can be sent from bus events.
                case 5:
                    if (sourceAdapter != null) {
                        sourceAdapter.notifyDataSetChanged();
                    }
                    if (stateAdapter != null) {
                        stateAdapter.notifyDataSetChanged();
                    }
                    if (deliveryTypeAdapter != null) {
                        deliveryTypeAdapter.notifyDataSetChanged();
                    }
                    //刷新等待取单
                    updatePickupButton();
                    break;
                case 6:
                    // This local shadows the orders field and holds the adapter's list. indexOf
                    // depends on OrderGroup.equals, and updated orders that are not on screen are
                    // skipped.
                    List<OrderGroup> orders = orderAdapter.getDataList();
                    for (OrderGroup orderGroup : updateOrders) {
                        int index = orders.indexOf(orderGroup);
                        Logger2.debug("chl", "index == " + index);
                        if (index != -1) {
                            orders.set(index, orderGroup);
                            orderAdapter.refreshItem(index);
                        }
                    }
                    break;
                case 7://加载下一页数据
                    // The footer is hidden even when no rows arrived. The scroll listener shows it
                    // again on the next scroll while hasMore is true.
                    orderAdapter.hideFooter();
                    if (loadMoreOrders.size() > 0) {
                        int oldSize = orderAdapter.getDataList().size();
                        orderAdapter.getDataList().addAll(loadMoreOrders);
                        orderAdapter.notifyInserted(oldSize, loadMoreOrders.size());
                    }
                    break;
            }
        }
    }

    private void setupLocationSelector() {
        // The picker only appears when more than one pickup location exists. With zero or one,
        // locationId stays 0.
        if (RamStatic.selfTakeLocations.size() > 1) {
            locationLl.setVisibility(View.VISIBLE);
            locationDv.setVisibility(View.VISIBLE);
            locationLl.setOnClickListener(this::showLocationPicker);
        }
    }

    /**
     * 批量处理
     */
    private void batchProcess() {
        // The batch works on a snapshot of the orders on screen, not a fresh query. An empty list
        // does nothing, and no loading is shown.
        batchOrders.clear();
        if (ListUtil.isNotEmpty(orders)) {
            batchOrders.addAll(orders);
            String orderNo = null;
            OrderGroup order = null;
            int start = 0;
            // For the checkout batch, the loop finds the first order whose downgraded flag is not
            // 1. order ends up null only when every order is downgraded, and then a warning is
            // shown and the batch is dropped.
            if (batchType == 3) {//收钱需要判断downgraded字段
                for (int i = 0; i < batchOrders.size(); i++) {
                    order = orders.get(i);
                    if (order.getOrder().getDowngraded() == 1) {//降级订单不处理
                        order = null;
                        continue;
                    }
                    start = i;
                    orderNo = order.getOrder().getOrderNo();
                    break;
                }
                if (order == null) {//如果没有非降级订单
                    SimpleWarningDialogFragment dialogFragment = SimpleWarningDialogFragment.withMessageRes(R.string.web_order_downgrade_warning);
                    dialogFragment.setSingleButtonMode(true);
                    dialogFragment.showInFragment(this);
                    batchOrders.clear();
                    return;
                }
                if (start > 0) {
                    // Drops the leading downgraded orders so the head of batchOrders is the order
                    // being checked out. Downgraded orders later in the list are skipped in
                    // onHttpRespond.
                    batchOrders = batchOrders.subList(start, batchOrders.size());
                }
            } else {
                order = batchOrders.get(0);
                orderNo = order.getOrder().getOrderNo();
            }
            // Only the first request starts here. Receive, deliver and checkout continue from
            // onHttpRespond, KDS recurses in processKdsBatch, and a cash checkout resumes in
            // onTakeOutPayEvent.
            switch (batchType) {
                case 0://接单
                    showLoadingMessageRes(R.string.takeout_order_batch_receive);
                    receiveOrders(orderNo);
                    break;
                case 1://KDS
                    showLoadingMessageRes(R.string.takeout_order_batch_kds);
                    processKdsBatch(order);
                    break;
                case 2://配送
                    showLoadingMessageRes(R.string.takeout_order_batch_delivery);
                    deliverOrders(orderNo);
                    break;
                case 3://收钱
                    showLoadingMessageRes(R.string.takeout_order_batch_checkout);
                    //处理会员信息
                    String customerNumber = order.getOrder().getCustomerNumber();
                    if (!TextUtils.isEmpty(customerNumber)) {
                        checkMemberInfo(customerNumber);
                    } else {
                        checkoutOrders(orderNo);
                    }
                    break;
            }
        }
    }

    /***
     * 非在线支付单进入收银；在线支付单生成小票
     * @param order
     */
    private boolean checkoutOrder(OrderGroup order) {
        // For payType other than 2, the order is prepared and the payment screen opens. It returns
        // false, and the batch waits for TakeOutPayEvent before moving on.
        if (order.getOrder().getPayType().intValue() != 2) {//收钱
            OrderApi.prepareCheckout(order.getOrder());
            new WebOrderPayNavigator((BaseActivity) activity).showWebOrderPayment(order.getOrder());
            return false;
        }

        {
            //在线支付不显示收银界面
            try {
                // For payType 2 the calling thread pauses for one second before the ticket is
                // created asynchronously.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            OrderApi.createTicketAsync(order.getOrder(), null, null, new TicketListener() {
                @Override
                public void onTicket(Ticket ticket) {
                    List<Product> loadProducts = OrderApi.buildProductList(order.getOrder());
                    // The receipt is queued to the printer only when OrderApi.shouldPrintTicket
                    // accepts the delivery type and reservation time.
                    if (OrderApi.shouldPrintTicket(order.getOrder().getDeliveryType(), order.getOrder().getReservationTime())) {
                        //打印小票
                        PrinterManager.getInstance().addJob(new TicketReceiptBuilder(ticket, loadProducts, 0, null));
                    }
                }
            });
            return true;
        }
    }

    /**
     * 判断是否为部分时间格式
     *
     * @param timeStr 时间字符串
     * @return 如果是部分时间格式返回true，否则返回false
     */
    private boolean isPartialTime(String timeStr) {
        if (TextUtils.isEmpty(timeStr)) {
            return false;
        }
        // 判断是否为类似 "9"、"9 : "、"21 : " 的格式
        // 允许以空格结尾，表示用户可能还在输入分钟
        String partialTimePattern = "^(\\d|[01]\\d|2[01234])|(\\d|[01]\\d|2[01234]) : $";
        // Pattern.matches needs the whole string to match. Examples: "9" and "21 : " match, while
        // "9 :" and "25" do not. The time dismiss listeners append "00" or " : 00" to a match.
        return Pattern.matches(partialTimePattern, timeStr);
    }


    /**
     * 判断是否为有效时间格式
     *
     * @param timeStr 时间字符串
     * @return 如果是有效时间格式返回true，否则返回false
     */
    private boolean isValidTime(String timeStr) {
        if (TextUtils.isEmpty(timeStr)) {
            return false;
        }
        // 判断是否为类似 "9 : 00"、"09 : 00"、"12 : 00" 的格式
        String timePattern = "^(\\d|[01]\\d|2[01234]) : ([0-9]|[0-5]\\d|60)$";
        return Pattern.matches(timePattern, timeStr);
    }

    /****
     * 按当前筛选条件重新查询订单
     */
    private void refreshOrderList() {
        // Runs synchronously on the calling thread, with offset 0 and the current filters, search
        // and time range. It is followed by message 4 to recompute paging and the empty view.
        TakeoutOrderSearch.searchOrders(orders, selectedSource, selectedDeliveryType, selectedState, 0, startTimeStamp, endTimeStamp, searchText);
        handler.sendEmptyMessage(4);
    }

    public void handleWebOrderEvent(WebOrderEvent webOrderEvent) {
        Logger2.debug("chl", "onWebOrderEvent");
        // Does the same work as onWebOrderEvent for type 5, but without the type check or a bus
        // subscription.
        final List<ProductOrderAndItems> productOrderAndItems = webOrderEvent.getProductOrderAndItems();
        if (ListUtil.isNotEmpty(productOrderAndItems)) {
            ExecutorPools.getBoundedExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    List<OrderGroup> inserted = new ArrayList<>();
                    // A new order is inserted only if it passes the selected source, state and
                    // delivery type. The counts are recomputed either way, and message 5 is sent
                    // before the insert message 2.
                    TakeoutOrderSearch.filterOrders(productOrderAndItems, inserted, selectedSource, selectedState, selectedDeliveryType);
                    Logger2.debug("chl", "web order insertOrderList size  === " + inserted.size());
                    OrderApi.countOrderSources(sources);
                    OrderApi.countDeliveryTypes(selectedSource, deliveryTypes);
                    OrderApi.countOrderStates(orderStates, selectedSource, selectedDeliveryType);
                    handler.sendEmptyMessage(5);
                    if (ListUtil.isNotEmpty(inserted)) {
                        handler.obtainMessage(2, inserted).sendToTarget();
                    }
                }
            });
        }
    }

    @Subscribe
    public void onWebOrderEvent(WebOrderEvent webOrderEvent) {
        // Only type 5 events are handled here, and every other type is ignored.
        if (webOrderEvent.getType() == 5) {
            final List<ProductOrderAndItems> productOrderAndItems = webOrderEvent.getProductOrderAndItems();
            if (ListUtil.isNotEmpty(productOrderAndItems)) {
                ExecutorPools.getBoundedExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<OrderGroup> inserted = new ArrayList<>();
                        TakeoutOrderSearch.filterOrders(productOrderAndItems, inserted, selectedSource, selectedState, selectedDeliveryType);
                        Logger2.debug("chl", "web order insertOrderList size  === " + inserted.size());
                        OrderApi.countOrderSources(sources);
                        OrderApi.countDeliveryTypes(selectedSource, deliveryTypes);
                        OrderApi.countOrderStates(orderStates, selectedSource, selectedDeliveryType);
                        handler.sendEmptyMessage(5);
                        if (ListUtil.isNotEmpty(inserted)) {
                            handler.obtainMessage(2, inserted).sendToTarget();
                        }
                    }
                });
            }
        }
    }

    /**
     * 创建实例，keyword 为要搜索的订单号
     */
    public static TakeOutOrderFragment newInstance(String keyword) {
        TakeOutOrderFragment fragment = new TakeOutOrderFragment();
        // With a null keyword no arguments are set, so orderNo stays null and onCreateView loads
        // the first local page.
        if (keyword != null) {
            Bundle bundle = new Bundle();
            bundle.putString("orderNo", keyword);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    public static TakeOutOrderFragment newInstance() {
        return newInstance(null);
    }

    @OnClick({R.id.source_ll, R.id.delivery_type_ll, R.id.state_ll, R.id.batch_btn, R.id.back_tv,
            R.id.clear_ib, R.id.return_tv, R.id.start_time_et, R.id.end_time_et, R.id.help_tv, R.id.koubei_hexiao_btn,
            R.id.pickup_btn, R.id.camera_ib})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.camera_ib:
                ((BaseActivity) getActivity()).openQrCode(4);
                break;
            case R.id.back_tv://返回
                ((BaseActivity) getActivity()).onBackPressed();
                break;
            case R.id.source_ll://全部渠道
                sourceCheckbox.performClick();
                break;
            case R.id.delivery_type_ll://全部配送类型
                deliveryTypeCheckBox.performClick();
                break;
            case R.id.state_ll://全部状态
                stateCheckbox.performClick();
                break;
            case R.id.batch_btn://批量处理
                batchProcess();
                break;
            case R.id.clear_ib://清除搜索
                // setText("") fires the text watcher, which schedules another reload after 500 ms.
                // reloadOrders copies the empty text into searchText, and the next line then
                // resets it to null.
                searchInputEt.setText("");
                reloadOrders();
                searchText = null;
                break;
            case R.id.return_tv://售后
                if (getActivity() != null) {
                    // With the permission value the request goes straight out. Without it, an
                    // AuthDialogFragment asks for a cashier who has it, and on success the same
                    // token request is sent.
                    if (RamStatic.cashierData.getLoginCashier().hasAuth(1599132058682344916L)) {//直接进入
                        showLoading();
                        // The tag is this.tag plus the after-sale path. onHttpRespond matches
                        // exactly this string, builds the login URL from the returned content and
                        // opens it in CommWebFragment.
                        String tag = this.tag + "/EshopOrder/Orders?refundState=1";
                        LoginUrls.oauthTokenRequest(tag);
                        addHandlerTag(tag);
                    } else {
                        //授权
                        AuthDialogFragment authDialog = AuthDialogFragment.newInstance(1599132058682344916L);
                        authDialog.setCallback(new AuthDialogFragment.AuthCallback() {
                            @Override
                            public void onVerified(SdkCashier cashier) {
                                showLoading();
                                String tag = TakeOutOrderFragment.this.tag + "/EshopOrder/Orders?refundState=1";
                                LoginUrls.oauthTokenRequest(tag);
                                addHandlerTag(tag);
                                authDialog.dismiss();
                            }

                            @Override
                            public void onCancel() {
                                authDialog.dismiss();
                            }
                        });
                        authDialog.showInFragment(this);
                    }
                }
                break;
            case R.id.help_tv:
                showHelpDialog();
                break;
            case R.id.koubei_hexiao_btn:
                CustomerNavigator.showHeXiaoInput((BaseActivity) getActivity(), new HeXiaoInputFragment.HeXiaoCodeCallback() {
                    @Override
                    public void onCodeInput(String code) {
                        Logger2.debug("chl", "hexiao code ==" + code);
                        verifyHexiaoCode(code);
                    }
                });
                break;
            case R.id.start_time_et://开始时间选择
                // Saved before the keypad opens so an invalid entry can be rolled back on dismiss.
                final String lastStartTime = startTimeEt.getText().toString();
                startTimePicker = new PopupNumberKeyboard(startTimeEt);
                startTimePicker.setInputType(3);
                startTimePicker.setDismissListener(new PopupNumberKeyboard.DismissListener() {
                    @Override
                    public void onDismiss() {
                        // Outcomes on dismiss: a valid time recomputes the range and reloads, an
                        // empty field clears the bound without reloading, a partial time is
                        // completed ("9" becomes "9 : 00", "21 : " becomes "21 : 00") then
                        // applied, and anything else shows a toast and restores the old text.
                        final String startTimeStr = startTimeEt.getText().toString();
                        if (isValidTime(startTimeStr)) {
                            updateTimeRange();
                            reloadOrders();
                        } else {
                            if (TextUtils.isEmpty(startTimeStr)) {
                                startTimeEt.setText("");
                                updateTimeRange();
                            } else if (isPartialTime(startTimeStr)) {
                                if (startTimeStr.contains(" : ")) {
                                    startTimeEt.setText(startTimeStr + "00");
                                } else {
                                    startTimeEt.setText(startTimeStr + " : 00");
                                }
                                updateTimeRange();
                                reloadOrders();
                            } else {
                                showToast(getResources().getString(R.string.takeout_order_time_error));
                                startTimeEt.setText(lastStartTime);
                            }
                        }
                    }
                });
                startTimePicker.show();
                break;
            case R.id.end_time_et://结束时间选择
                // Works like the start-time branch but edits endTimeEt, and it also recomputes
                // both bounds through updateTimeRange.
                final String lastEndTime = endTimeEt.getText().toString();
                endTimePicker = new PopupNumberKeyboard(endTimeEt);
                endTimePicker.setInputType(3);
                endTimePicker.setDismissListener(new PopupNumberKeyboard.DismissListener() {
                    @Override
                    public void onDismiss() {
                        final String endTimeStr = endTimeEt.getText().toString();
                        if (isValidTime(endTimeStr)) {
                            updateTimeRange();
                            reloadOrders();
                        } else {
                            if (TextUtils.isEmpty(endTimeStr)) {
                                endTimeEt.setText("");
                                updateTimeRange();
                            } else if (isPartialTime(endTimeStr)) {
                                if (endTimeStr.contains(" : ")) {
                                    endTimeEt.setText(endTimeStr + "00");
                                } else {
                                    endTimeEt.setText(endTimeStr + " : 00");
                                }
                                updateTimeRange();
                                reloadOrders();
                            } else {
                                showToast(getResources().getString(R.string.takeout_order_time_error));
                                endTimeEt.setText(lastEndTime);
                            }
                        }
                    }
                });
                endTimePicker.show();
                break;
            case R.id.pickup_btn:
                BaseFragment takeoutOrderSettingFragment = PickupNotifyFragment.Companion.createFragment();
                ((BaseActivity) getActivity()).addFragment(takeoutOrderSettingFragment);
                // The pickup count is refreshed only when the child fragment reports RESULT_OK.
                takeoutOrderSettingFragment.setResultListener(new BaseFragment.ResultListener() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            updatePickupButton();
                        }
                    }
                });
                break;

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When restored from a saved bundle, no view is built and none of the setup below runs.
        if (restoredFromBundle) {
            return null;
        }
        // Inflated with no parent, so the root's layout params come from the container that adds
        // it.
        rootView = inflater.inflate(R.layout.activity_take_out_order, null, false);
        if (getArguments() != null) {
            orderNo = getArguments().getString("orderNo");
        }
        ButterKnife.bind(this, rootView);
        registerBus();
        activity = getActivity();
        initViews();
        // Disabled for as long as this screen's view exists. onDestroyView turns it back on and
        // recounts the web orders.
        RamStatic.appState.setNotifyEnabled(false);
        showLoading();
        // Created after initViews and before any loader runs, because every background task and
        // postOrders posts to it.
        handler = new RefreshHandler();

        // Without a keyword the first local page loads. With one, only the filter lists load, and
        // the search from onViewCreated fills the list.
        if (orderNo == null) {
            loadLocalOrders();
        } else {
            ExecutorPools.getBoundedExecutor().execute(() -> {
                loadData();
            });
        }
        return rootView;
    }

    /***
     * 加载本地订单
     */
    private void loadLocalOrders() {
        ExecutorPools.getBoundedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                loadFilterData();
                // A SQL where clause with limit 10 fetches the first page straight from the local
                // database. The result is then filtered by the current selections.
                List<ProductOrderAndItems> productOrderAndItems = TakeoutOrderDao.getInstance().queryOrdersLimit("subscribeHangReceipt = 0 AND orderSource != 'ZIYING_QUEUE'", null, 10);
                List<OrderGroup> loaded = new ArrayList<>();
                TakeoutOrderSearch.filterOrders(productOrderAndItems, loaded, selectedSource, selectedState, selectedDeliveryType);
                Logger2.debug("chl", "Local Size = " + loaded.size());
                // postOrders queues a Runnable on the same handler before message 1 is sent. The
                // looper runs them in order, so the list is swapped before message 1 reads
                // orders.size().
                postOrders(loaded);
                handler.sendEmptyMessage(1);
            }
        });
    }

    private void loadData() {
        loadFilterData();
    }

    private void refreshOrderDisplay() {
        List<OrderGroup> result = new ArrayList<>();
        // Uses lastDatetime as the cursor. Every caller resets it to 0 first, so this fetches the
        // first page under all current filters, the time range, the search text and locationId.
        TakeoutOrderSearch.buildAndRunSearch(result, selectedSource, selectedDeliveryType, selectedState, lastDatetime, startTimeStamp, endTimeStamp, searchText, false, locationId);
        postOrders(result);
    }

    /**
     * Swaps the adapter's orders for the given list on the main thread.
     */
    private void postOrders(List<OrderGroup> result) {
        // The list is swapped on the main thread so the adapter never sees it change from a
        // worker. Callers send their follow-up message after this post, so the message sees the
        // new rows.
        handler.post(() -> {
            orders.clear();
            orders.addAll(result);
            orderAdapter.notifyDataSetChanged();
        });
    }

    public void loadTakeOutOrders(TakeOutOrderEvent takeOutOrderEvent) {
        // Database filtering and recounting run off the main thread. The results come back through
        // messages 2, 5 and 6.
        ExecutorPools.getBoundedExecutor().execute(() -> handleTakeOutOrders(takeOutOrderEvent));
    }

    private void reloadOrders() {
        // Any filter or search change restarts paging from the first page. The search text is read
        // here on the main thread before the background query starts.
        lastDatetime = 0;
        hasMore = true;
        searchText = searchInputEt.getText().toString();
        showLoading();
        ExecutorPools.getBoundedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                refreshOrderDisplay();
                handler.sendEmptyMessage(4);
            }
        });
    }

    //初始化界面
    private void initViews() {
        if (!AppFlags.DISABLE_CAMERA) {
            // ClickGuard reports a count, and the camera button is shown only when it is positive.
            ClickGuard.queryCameraCount(this::updateCameraVisibility);
        } else {
            cameraIb.setVisibility(View.GONE);
        }
        if (IndustryChecks.isModeThreeOrEight()) {//隐藏渠道
            sourceRl.setVisibility(View.GONE);
            sourceRecyclerview.setVisibility(View.GONE);
        }
        // A checked "all" box means no filter for that grid, and the selected field stays null
        // until a cell is tapped.
        sourceCheckbox.setChecked(true);
        deliveryTypeCheckBox.setChecked(true);
        stateCheckbox.setChecked(true);

        //渠道
        sourceRecyclerview.setLayoutManager(new GridLayoutManager(activity, 2));
        sourceRecyclerview.setHasFixedSize(true);
        // The decoration keeps the list size as it is now and uses that fixed count for the
        // last-row spacing.
        sourceRecyclerview.addItemDecoration(new SpaceItemDecoration(sources.size()));
        sourceAdapter = new SourceStateAdapter(sources);
        sourceRecyclerview.setAdapter(sourceAdapter);

        /***
         * 渠道选择
         */
        sourceAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (isActive()) {
                    // Selects one cell, takes the grid out of its all-selected style and unticks
                    // "all". It then recounts delivery types and states for the new source before
                    // reloading the first page.
                    sourceAdapter.setSelectedPosition(position);
                    sourceAdapter.setEnabled(false);
                    if (sourceCheckbox.isChecked()) {
                        sourceCheckbox.setChecked(false);
                    }
                    sourceAdapter.notifyDataSetChanged();
                    selectedSource = sources.get(position);
                    lastDatetime = 0;
                    hasMore = true;
                    showLoading();
                    ExecutorPools.getBoundedExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            OrderApi.countDeliveryTypes(selectedSource, deliveryTypes);
                            OrderApi.countOrderStates(orderStates, selectedSource, selectedDeliveryType);
                            refreshOrderDisplay();
                            handler.sendEmptyMessage(4);
                        }
                    });
                }
            }
        });

        //配送
        deliveryTypeRecyclerview.setLayoutManager(new GridLayoutManager(activity, 2));
        deliveryTypeRecyclerview.setHasFixedSize(true);
        deliveryTypeRecyclerview.addItemDecoration(new SpaceItemDecoration(deliveryTypes.size()));
        deliveryTypeAdapter = new SourceStateAdapter(deliveryTypes);
        deliveryTypeRecyclerview.setAdapter(deliveryTypeAdapter);

        /***
         * 配送选择
         */
        deliveryTypeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (isActive()) {
                    // Narrows by delivery type. Only the state counts depend on it, so those are
                    // recounted before reloading.
                    deliveryTypeAdapter.setSelectedPosition(position);
                    deliveryTypeAdapter.setEnabled(false);
                    if (deliveryTypeCheckBox.isChecked()) {
                        deliveryTypeCheckBox.setChecked(false);
                    }
                    deliveryTypeAdapter.notifyDataSetChanged();
                    selectedDeliveryType = deliveryTypes.get(position);
                    lastDatetime = 0;
                    hasMore = true;
                    showLoading();
                    ExecutorPools.getBoundedExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            OrderApi.countOrderStates(orderStates, selectedSource, selectedDeliveryType);
                            refreshOrderDisplay();
                            handler.sendEmptyMessage(4);
                        }
                    });
                }
            }
        });

        //状态
        stateRecyclerview.setLayoutManager(new GridLayoutManager(activity, 2));
        stateRecyclerview.setHasFixedSize(true);
        stateRecyclerview.addItemDecoration(new SpaceItemDecoration(orderStates.size()));
        stateAdapter = new SourceStateAdapter(orderStates);
        stateRecyclerview.setAdapter(stateAdapter);

        /***
         * 状态选择
         */
        stateAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (isActive()) {
                    stateAdapter.setSelectedPosition(position);
                    stateAdapter.setEnabled(false);
                    if (stateCheckbox.isChecked()) {
                        stateCheckbox.setChecked(false);
                    }
                    stateAdapter.notifyDataSetChanged();
                    // The first four state positions have a batch action, and the button label is
                    // the batch prefix plus the state name without its first character.
                    if (position < 4) {
                        batchRl.setVisibility(View.VISIBLE);
                        OrderState orderState = orderStates.get(position);
                        batchBtn.setText(getResources().getString(R.string.takeout_order_batch_str) + orderState.getName().substring(1));
                    } else {
                        batchRl.setVisibility(View.GONE);
                    }
                    selectedState = orderStates.get(position);
                    lastDatetime = 0;
                    hasMore = true;

                    //批量处理
                    if (position != 0 && config.AppSettings.posMode == 0) {
                        if (position > 0) {
                            batchType = position + 1;
                        }
                    } else {
                        batchType = position;
                    }
                    showLoading();
                    ExecutorPools.getBoundedExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            refreshOrderDisplay();
                            handler.sendEmptyMessage(4);
                        }
                    });
                }
            }
        });

        sourceCheckbox.setOnClickListener(this::onSourceCheckboxClick);
        deliveryTypeCheckBox.setOnClickListener(this::onDeliveryTypeCheckboxClick);
        stateCheckbox.setOnClickListener(this::onStateCheckboxClick);
        //订单
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        orderDetailRecyclerview.setLayoutManager(layoutManager);
        orderAdapter = new TakeOutOrderAdapter(activity, this, orders);
        orderDetailRecyclerview.setAdapter(orderAdapter);
        orderDetailRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // While more pages may exist, every scroll-state change shows the footer. A query
                // runs only when scrolling stops with the last row fully visible.
                if (!hasMore) {//已经加载完
                    Logger2.debug("chl", "加载完了呵呵呵呵呵呵");
                    return;
                }
                orderAdapter.showFooter();
                int lastItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                int itemCount = layoutManager.getItemCount();
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastItemPosition >= (itemCount - 1)) {
                    //滚动到底部，加载更多
                    ExecutorPools.getBoundedExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Queries the page after lastDatetime into loadMoreOrders. A page
                            // under 10 rows, or an empty one, ends paging, and message 7 appends
                            // whatever arrived.
                            TakeoutOrderSearch.buildAndRunSearch(loadMoreOrders, selectedSource, selectedDeliveryType, selectedState, lastDatetime, startTimeStamp, endTimeStamp, searchText, false, locationId);
                            Logger2.debug("chl", "loadMoreOrderList.size() === " + loadMoreOrders.size());
                            if (loadMoreOrders.size() > 0) {
                                lastDatetime = loadMoreOrders.get(loadMoreOrders.size() - 1).getOrder().getDatetime().getTime();
                                if (loadMoreOrders.size() < 10) {//本次加载不够10条
                                    hasMore = false;
                                }
                            } else {
                                hasMore = false;
                            }
                            handler.sendEmptyMessage(7);
                        }
                    });
                }


            }
        });

        searchTimer = new Timer("timer-search");
        // inputFilter drops single typed symbols and the length filter caps the query at 32
        // characters.
        searchInputEt.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(32)});
        searchInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            /***
             * 订单搜索
             *
             * @param editable
             */
            @Override
            public void afterTextChanged(final Editable editable) {
                if (searchInputEt.length() > 0) {
                    // Keeps the cursor at the end after programmatic text changes such as scan
                    // results.
                    searchInputEt.setSelection(searchInputEt.length());
                }
                // Debounce example: typing three characters in quick succession cancels two
                // timers, and one reload runs 500 ms after the last key. The task hops back to the
                // UI thread and reloads only while the fragment is resumed.
                searchTimer.cancel();
                searchTimer = new Timer("timer-search");
                searchTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        searchInputEt.post(new Runnable() {
                            @Override
                            public void run() {
                                if (resumed) {
                                    reloadOrders();
                                }
                            }
                        });
                    }
                }, 500);

            }
        });

        // Clears the box, which also passes through the watcher and schedules a debounced reload.
        resetSearchInput();
        if (AppSettings.isKoubeHexiaoSetting()) {
            hexiaoLl.setVisibility(View.VISIBLE);
        } else {
            hexiaoLl.setVisibility(View.GONE);
        }
        returnTv.setText(getString(R.string.after_sale));

        // The pickup button and location picker are set up last, because they read settings and
        // RamStatic rather than the loaded orders.
        updatePickupButton();
        setupLocationSelector();
    }

    /**
     * 请求核销
     *
     * @param code
     */
    private void verifyHexiaoCode(String code) {
        String tag = this.tag + hexiaoTag;
        // The dialog is keyed by the same tag that onHttpRespond puts in the LoadingEvent it posts
        // with the result.
        loadingDialog = LoadingDialog.newWithTagMessage(tag, ResourceUtil.getStringRes(R.string.hexiao_ing));
        loadingDialog.showInFragment(this);
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/productOrder/verifyOrder");
        // Copies the shared common parameters so the request-specific entries do not end up in
        // ApiConfig.commonParams.
        Map params = new HashMap<>(ApiConfig.commonParams);
        params.put("platform", "KOUBEI_WAIMAI");
        params.put("verifyCode", code);
        ApiRequest request = new ApiRequest(url, params, ProductOrderAndItems.class, tag);
        ManagerApp.getRequestQueue().add(request);
        // Registers the tag so onHttpRespond accepts the reply. The same is done after every
        // request this screen sends.
        addHandlerTag(tag);
    }

    // 加载订单
    private void handleTakeOutOrders(TakeOutOrderEvent takeOutOrderEvent) {
        List<ProductOrderAndItems> takeoutOrders = takeOutOrderEvent.getProductOrderAndItemsList();
        List<ProductOrderAndItems> insertOrderList = takeOutOrderEvent.getInsertOrderList();
        List<ProductOrderAndItems> updateOrderList = takeOutOrderEvent.getUpdateOrderList();
        // Counts are refreshed whenever the event carries any orders, even when none of them pass
        // the filters.
        if (ListUtil.isNotEmpty(takeoutOrders)) {
            OrderApi.countOrderSources(sources);
            OrderApi.countDeliveryTypes(selectedSource, deliveryTypes);
            OrderApi.countOrderStates(orderStates, selectedSource, selectedDeliveryType);
            handler.sendEmptyMessage(5);
        }
        if (ListUtil.isNotEmpty(insertOrderList)) {
            // insertOrders is shared with message 2, which reads it because this message carries
            // no object.
            insertOrders.clear();
            //根据条件过滤
            // The insert filter checks source, state and delivery type. The update filter below
            // checks source and state only, and the time range is not checked there.
            TakeoutOrderSearch.filterOrders(insertOrderList, insertOrders, selectedSource, selectedState, selectedDeliveryType);
            Logger2.debug("chl", "当前 insertOrderList size  === " + insertOrders.size());
            if (insertOrders.size() > 0) {//有符合条件的新插入的订单
                handler.sendEmptyMessage(2);
            }
        }
        if (ListUtil.isNotEmpty(updateOrderList)) {
            updateOrders.clear();
            for (ProductOrderAndItems productOrderAndItems : updateOrderList) {
                // Updated orders are matched on source and state only before they are wrapped for
                // message 6.
                if (OrderApi.matchesFilter(productOrderAndItems, selectedSource, selectedState)) {
                    updateOrders.add(TakeoutOrderSearch.wrapOrder(productOrderAndItems));
                }
            }
            Logger2.debug("chl", "当前 updateOrderList size  === " + updateOrders.size());
            if (updateOrders.size() > 0) {//有符合条件的更新订单
                handler.sendEmptyMessage(6);
            }
        }
    }

    private void updateCameraVisibility(int position) {
        if (cameraIb != null) {
            // The value comes from ClickGuard.queryCameraCount, and any positive count shows the
            // scanner button.
            if (position > 0) {
                cameraIb.setVisibility(View.VISIBLE);
            } else {
                cameraIb.setVisibility(View.GONE);
            }
        }
    }

    private void onSourceCheckboxClick(View view) {
        // Tapping the box always clears the source filter. The first page reloads only when the
        // box ends up checked, and unchecking clears the field without a reload.
        selectedSource = null;
        boolean checked = sourceCheckbox.isChecked();
        sourceCheckbox.setChecked(checked);
        if (checked) {
            lastDatetime = 0;
            hasMore = true;
            sourceAdapter.setEnabled(true);
            allSourceTv.setTextColor(ResourceUtil.getColorCompat(R.color.gray01));
            sourceAdapter.notifyDataSetChanged();
            showLoading();
            ExecutorPools.getBoundedExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Delivery-type and state counts depend on the source, so both are recomputed
                    // before the list reloads.
                    OrderApi.countDeliveryTypes(selectedSource, deliveryTypes);
                    OrderApi.countOrderStates(orderStates, selectedSource, selectedDeliveryType);
                    refreshOrderDisplay();
                    handler.sendEmptyMessage(4);
                }
            });

        }
    }

    private void onDeliveryTypeCheckboxClick(View view) {
        // Clears the delivery filter, and when checked restores the all-selected style and
        // recounts states before reloading.
        selectedDeliveryType = null;
        boolean checked = deliveryTypeCheckBox.isChecked();
        deliveryTypeCheckBox.setChecked(checked);
        if (checked) {
            lastDatetime = 0;
            hasMore = true;
            deliveryTypeAdapter.setEnabled(true);
            allDeliveryTypeTv.setTextColor(ResourceUtil.getColorCompat(R.color.takeout_order_3ad));
            deliveryTypeAdapter.notifyDataSetChanged();
            showLoading();
            ExecutorPools.getBoundedExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    OrderApi.countOrderStates(orderStates, selectedSource, selectedDeliveryType);
                    refreshOrderDisplay();
                    handler.sendEmptyMessage(4);
                }
            });

        }
    }

    private void onStateCheckboxClick(View view) {
        // Clearing the state filter hides the batch bar, while batchType keeps its last value.
        batchRl.setVisibility(View.GONE);
        selectedState = null;
        boolean checked = stateCheckbox.isChecked();
        stateCheckbox.setChecked(checked);
        if (checked) {
            lastDatetime = 0;
            hasMore = true;
            stateAdapter.setEnabled(true);
            allStateTv.setTextColor(ResourceUtil.getColorCompat(R.color.gray01));
            stateAdapter.notifyDataSetChanged();
            showLoading();
            ExecutorPools.getBoundedExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    refreshOrderDisplay();
                    handler.sendEmptyMessage(4);
                }
            });

        }
    }

    /**
     * 列表项点击回调
     */
    public interface OnItemClickListener {
        public void onItemClick(int position);

    }


    /**
     * Grid adapter shared by the source, state and delivery-type lists. It keeps the caller's list
     * by reference. While enabled, every cell uses the selected style to mean all; otherwise only
     * selectedPosition does.
     */
    class SourceStateAdapter<T> extends RecyclerView.Adapter<SourceStateAdapter<T>.ViewHolder> {
        private List<T> items;
        /**
         * -1 means no cell is selected. It is only read while enabled is false.
         */
        private int selectedPosition = -1;

        /**
         * True while the grid's "all" box is checked. A cell tap sets it false and the checkbox
         * handlers set it true.
         */
        private boolean enabled = true;//是否全部选中

        public OnItemClickListener listener;

        public SourceStateAdapter(List<T> list) {
            this.items = list;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            T item = items.get(position);
            String name = null;
            int num = 0;
            // Element types other than these three would show a null name and a count of 0.
            if (item instanceof OrderSource) {
                OrderSource orderSource = (OrderSource) item;
                name = orderSource.getName();
                num = orderSource.getOrderNum();
            } else if (item instanceof OrderState) {
                OrderState orderState = (OrderState) item;
                name = orderState.getName();
                num = orderState.getOrderNum();
            } else if (item instanceof OrderDeliveryType) {
                OrderDeliveryType orderDeliveryType = (OrderDeliveryType) item;
                name = orderDeliveryType.getName();
                num = orderDeliveryType.getOrderNum();
            }

            if (enabled) {//全部选中
                holder.itemView.setBackgroundResource(R.drawable.main_color_bg);
                holder.nameTv.setTextColor(ResourceUtil.getColorCompat(R.color.white));
                holder.numTv.setTextColor(ResourceUtil.getColorCompat(R.color.white));
            } else {
                if (position == selectedPosition) {
                    // 选中样式
                    holder.itemView.setBackgroundResource(R.drawable.main_color_bg);
                    holder.nameTv.setTextColor(ResourceUtil.getColorCompat(R.color.white));
                    holder.numTv.setTextColor(ResourceUtil.getColorCompat(R.color.white));
                } else {
                    // 默认样式
                    holder.itemView.setBackgroundResource(R.drawable.gray07_bg);
                    holder.nameTv.setTextColor(ResourceUtil.resolveThemeAttr(activity,
                            R.attr.gray02));
                    holder.numTv.setTextColor(ResourceUtil.resolveThemeAttr(activity,
                            R.attr.gray02));
                }
            }

            holder.nameTv.setText(name);
            holder.numTv.setText(num + "");

            // 设置点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.takeout_order_source_state_layout, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the grid shows no cells.
            return items == null ? 0 : items.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.order_source_tv)
            TextView nameTv;
            @BindView(R.id.order_num_tv)
            TextView numTv;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        // 设置选中项位置
        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
        }

        // 设置是否全部选中
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }


    /**
     * Spacing for the two-column grids: 20 dp below every cell except the last row, and 8 dp to
     * the right of cells in the left column.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        // 列表项总数
        private int itemCount = 0;

        public SpaceItemDecoration(int size) {
            this.itemCount = size;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            final int childAdapterPosition = parent.getChildAdapterPosition(view);//当前的位置
            //底部
            if (itemCount % 2 == 0) {//是2的倍数
                if (childAdapterPosition == itemCount - 2 || childAdapterPosition == itemCount - 1) {//最后一行
                    outRect.bottom = 0;
                } else {
                    outRect.bottom = getResources().getDimensionPixelSize(R.dimen.dp_20);
                }
            } else {
                if (childAdapterPosition == itemCount - 1) {
                    outRect.bottom = 0;
                } else {
                    outRect.bottom = getResources().getDimensionPixelSize(R.dimen.dp_20);
                }
            }

            //右侧
            if (childAdapterPosition % 2 == 0) {//左侧
                outRect.right = getResources().getDimensionPixelSize(R.dimen.dp_8);
            } else {
                outRect.right = 0;
            }
        }
    }


    /**
     * 渠道超过4个时调整渠道列表高度
     */
    private void adjustSourceListHeight() {
        // With two columns, more than 4 sources needs a third row, so the taller height and side
        // margins are applied. Fewer sources keep the layout height.
        if (sources.size() > 4) {//超过两栏重置高度
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getDimenPx(R.dimen.takeout_source_list_height2));
            layoutParams.leftMargin = getDimenPx(R.dimen.dp_10);
            layoutParams.rightMargin = getDimenPx(R.dimen.dp_10);
            sourceRecyclerview.setLayoutParams(layoutParams);
        }
    }

    /**
     * 加载渠道、配送类型和状态
     */
    private void loadFilterData() {
        // Lists are cleared and refilled in place rather than replaced, because the adapters hold
        // these same references. This runs on executor threads.
        sources.clear();
        sources.addAll(OrderApi.buildOrderSources());
        deliveryTypes.clear();
        deliveryTypes.addAll(OrderApi.buildDeliveryTypes());
        orderStates.clear();
        // The state list depends on the current source and delivery-type selection.
        orderStates.addAll(OrderApi.getOrderStatesBySource(selectedSource, selectedDeliveryType));
    }

    /**
     * 更新时间区间值
     */
    private void updateTimeRange() {
        // Parses "HH : mm" by removing the spaces and splitting on ':'. Each bound is today's date
        // at that time with seconds zeroed, and a string with no minutes part leaves the previous
        // value.
        String startTimeStr = startTimeEt.getText().toString();
        String endTimeStr = endTimeEt.getText().toString();
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTimeInMillis(System.currentTimeMillis());

        if (!TextUtils.isEmpty(startTimeStr)) {
            startTimeStr = startTimeStr.replace(" ", "");
            String[] times = startTimeStr.split(":");
            if (times != null && times.length > 1) {
                int hour = Integer.parseInt(times[0]);
                int minute = Integer.parseInt(times[1]);
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                startTimeStamp = calendar.getTimeInMillis();
            }

        } else {
            startTimeStamp = -1;
        }
        if (!TextUtils.isEmpty(endTimeStr)) {
            endTimeStr = endTimeStr.replace(" ", "");
            String[] times = endTimeStr.split(":");
            if (times != null && times.length > 1) {
                int hour = Integer.parseInt(times[0]);
                int minute = Integer.parseInt(times[1]);
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                endTimeStamp = calendar.getTimeInMillis();
            }
        } else {
            endTimeStamp = -1;
        }
        Logger2.debug("chl", "endTimeStamp == " + endTimeStamp);
        // A start not before the end is read as crossing midnight and moved back one day. Example:
        // start 22 : 00 and end 06 : 00 become yesterday 22:00 to today 06:00, while an empty end
        // (-1) skips this.
        if (endTimeStamp > 0 && startTimeStamp >= endTimeStamp) {
            calendar.setTimeInMillis(startTimeStamp - 1000 * 60 * 60 * 24);
            startTimeStamp = calendar.getTimeInMillis();
        }
        Logger2.debug("chl", "startTimeStamp == " + startTimeStamp);
    }

    /**
     * EditText屏蔽输入“+、-、=、空格”
     */
    private InputFilter inputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String text = source.toString();
            // The check applies to each inserted chunk, so a single typed '=', '+', '-' or space
            // is dropped by returning "". A longer pasted chunk is kept whole even if it contains
            // them.
            if (text.equals("=") || text.equals("+") || text.equals("-") || text.equals(" ")) {
                return "";
            }
            return source;
        }
    };


    /**
     * 显示外卖设置
     */
    private void showHelpDialog() {
        TakeOutOrderSettingFragment takeoutOrderSettingFragment = TakeOutOrderSettingFragment.newInstance();
        // Only cancellation acts: settings may have changed, so the verification panel and pickup
        // button are refreshed. The other two callbacks only log.
        takeoutOrderSettingFragment.setDismissCallback(new BaseDialogFragment.DialogListener() {
            @Override
            public void onCancelled() {
                Logger2.debug("chl", "closeClick");
                refreshHexiaoVisibility();
                if (isActive()) {
                    updatePickupButton();
                }
            }

            @Override
            public void onConfirmed() {
                Logger2.debug("chl", "NegativeClick");
            }

            @Override
            public void onResult(Intent data) {
                Logger2.debug("chl", "PositiveClick");

            }
        });
        ((BaseActivity) getActivity()).addFragment(takeoutOrderSettingFragment);
    }

    //刷新核销是否隐藏
    private void refreshHexiaoVisibility() {
        if (isActive()) {
            if (AppSettings.isKoubeHexiaoSetting()) {
                hexiaoLl.setVisibility(View.VISIBLE);
            } else {
                hexiaoLl.setVisibility(View.GONE);
            }
        }
    }


    private void setOrderListVisible(boolean visible) {
        // Switches between the list and the empty placeholder only when the current visibility
        // differs, so repeated calls do nothing.
        if (visible) {
            if (orderDetailRecyclerview.getVisibility() == View.GONE) {
                orderDetailRecyclerview.setVisibility(View.VISIBLE);
                orderNullRL.setVisibility(View.GONE);
            }
        } else {
            if (orderDetailRecyclerview.getVisibility() == View.VISIBLE) {
                orderDetailRecyclerview.setVisibility(View.GONE);
                orderNullRL.setVisibility(View.VISIBLE);
            }
        }
    }

    // 批量接单
    private void receiveOrders(String orderNo) {
        String tag = this.tag + "receivedOrders_batch";
        // The tag is registered only when OrderApi accepted the request. The response continues
        // the batch in onHttpRespond under the receivedOrders_batch tag.
        if (OrderApi.receiveOrder(orderNo, tag)) {
            addHandlerTag(tag);
        }
    }

    // 批量出餐
    private void processKdsBatch(OrderGroup order) {
        // KDS needs no server reply. Each order is set to state 100 in the database and the row,
        // the state counts are updated, and the order is sent after a 100 ms pause.
        long orderId = order.getOrder().getId();
        TakeoutOrderDao.getInstance().updateState(orderId, 100);
        // 更新ui
        int batchPosition = orders.indexOf(order);
        Logger2.debug("chl", "batch position = " + batchPosition);
        if (batchPosition != -1) {
            OrderGroup orderGroup = orders.get(batchPosition);
            orderGroup.getOrder().setState(100);
            orderAdapter.refreshItem(batchPosition);
            //更新状态栏
            OrderApi.countOrderStates(orderStates, selectedSource, selectedDeliveryType);
            stateAdapter.notifyDataSetChanged();
        }
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        OrderApi.sendOrder(order.getOrder());
        //移除上一个订单
        batchOrders.remove(0);
        if (batchOrders.size() > 0) {
            OrderGroup orderGroup = batchOrders.get(0);
            processKdsBatch(orderGroup);
        } else {
            refreshOrderList();
            hideLoading();
        }
    }

    // 批量配送
    private void deliverOrders(String orderNo) {
        String tag = this.tag + "deliveryOrders_batch";
        // When OrderApi declines the request, loading is hidden and the batch stops with
        // batchOrders left as it is.
        if (OrderApi.shipOrder(orderNo, tag)) {
            addHandlerTag(tag);
        } else {
            hideLoading();
        }
    }

    // 批量收钱
    private void checkoutOrders(String orderNo) {
        String tag = this.tag + "checkoutOrders_batch";
        // The order number is logged before the tag is registered. onHttpRespond then handles the
        // checkoutOrders_batch reply.
        if (OrderApi.completeOrder(orderNo, tag)) {
            AppLogger.getInstance().logMessage("批量收银 orderNo： ", orderNo);
            addHandlerTag(tag);
        } else {
            hideLoading();
        }
    }


    private void checkMemberInfo(String customerNumber) {
        String tag = this.tag + "memberInfo";
        // The reply under the memberInfo tag either caches the customer and checks out the same
        // head order, or skips that order.
        OrderApi.requestMemberInfo(customerNumber, tag);
        addHandlerTag(tag);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the search is cleared and focused, which also
        // schedules a debounced reload.
        if (!hidden) {
            Logger2.info("onHiddenChanged requestFocus");
            resetSearchInput();

        }
    }

    public void resetSearchInput() {
        searchInputEt.setText("");
        // Focus is requested before and after placing the cursor so the box ends up focused at
        // position 0.
        searchInputEt.requestFocus();
        searchInputEt.setSelection(0);
        searchInputEt.requestFocus();
    }


    /**
     * 根据刷新事件更新订单
     *
     * @param event
     */
    @Subscribe
    public void updateProductOrder(RefreshEvent event) {
        switch (event.getType()) {
            // Looks up the local order by logistics uid, then finds the row with the same order
            // number and sets its state to 2. Only the first match is changed.
            case 38:
                String logisticsUId = event.getContent();
                List<ProductOrderAndItems> productOrders = TakeoutOrderDao.getInstance().queryOrdersLimit("logisticsOrderUid=?", new String[]{"" + logisticsUId}, 1);
                if (ListUtil.isNotEmpty(productOrders)) {
                    ProductOrderAndItems productOrder = productOrders.get(0);
                    for (int i = 0; i < orders.size(); i++) {
                        if (orders.get(i).getOrder().getOrderNo().equals(productOrder.getOrderNo())) {
                            if (ListUtil.isNotEmpty(orders) && i < orders.size()) {
                                orders.get(i).getOrder().setState(2);
                                orderAdapter.refreshItem(i);
                                Logger2.info("xxx--->sync刷新网单+position=" + i);
                            }
                            break;//找到匹配跳出循环
                        }
                    }
                }
                break;
            case 55:
                // Repeats within 5 s are ignored, and the reload runs after 500 ms through
                // handleModifyOrder.
                if (ClickGuard.isFastClick("updateProductOrder", 5000)) {
                    return;
                }
                AsyncTaskHelper.postDelayed(() -> handleModifyOrder(event), 500);
                break;
            case 45:
                // Matches the row by order id and replaces each type-2 child item whose id
                // matches. It copies fees, items, comment, refund data and state onto each child's
                // order, then refreshes only that row and returns.
                ProductOrderAndItems newProductOrder = event.getProductOrderAndItems();
                if (newProductOrder == null) {
                    return;
                }
                List<OrderGroup> newOrderGroups = orderAdapter.getDataList();
                for (int i = 0; i < newOrderGroups.size(); i++) {
                    OrderGroup orderGroup = newOrderGroups.get(i);
                    Long orderId = orderGroup.getOrder().getId();
                    if (orderId.equals(newProductOrder.getId())) {
                        List<OrderItemEntry> orderItemEntries = newOrderGroups.get(i).getChildren();
                        List<Item> openItems = newProductOrder.getOrderItems();
                        for (int j = 0; j < orderItemEntries.size(); j++) {
                            OrderItemEntry orderItemEntry = orderItemEntries.get(j);
                            if (orderItemEntry.getType() == 2) {
                                for (Item openItem : openItems) {
                                    if (orderItemEntry.getItem().getId().equals(openItem.getId())) {
                                        orderItemEntry.setItem(openItem);
                                        orderAdapter.notifyChildChanged(i, j);
                                    }
                                }
                            }
                            ProductOrderAndItems productOrderAndItems = orderItemEntry.getOrder();
                            if (productOrderAndItems != null) {
                                productOrderAndItems.setPackageFee(newProductOrder.getPackageFee());
                                productOrderAndItems.setOrderItems(newProductOrder.getOrderItems());
                                productOrderAndItems.setProductOrderPayInfoRefundLogList(newProductOrder.getProductOrderPayInfoRefundLogList());
                                productOrderAndItems.setComment(newProductOrder.getComment());
                                productOrderAndItems.setWeightRefundRequest(newProductOrder.getWeightRefundRequest());
                                productOrderAndItems.setProductOrderPayInfoWeightRefundLogList(newProductOrder.getProductOrderPayInfoWeightRefundLogList());
                                productOrderAndItems.setProductOrderWeightRefundRequestItemList(newProductOrder.getProductOrderWeightRefundRequestItemList());
                                productOrderAndItems.setState(newProductOrder.getState());
                                productOrderAndItems.setProductOrderRefundRequestList(newProductOrder.getProductOrderRefundRequestList());
                            }


                        }
                        newOrderGroups.get(i).setChildren(orderItemEntries);
                        orderAdapter.refreshItem(i);
                        return;
                    }
                }
                break;
            case 64:
                // Here the content is compared with the order number. Each child's order in the
                // matching rows is set to state 3 and the row is redrawn.
                String orderId = event.getContent();
                if (orderId == null) {
                    return;
                }
                List<OrderGroup> orderGroupList = orderAdapter.getDataList();

                for (int i = 0; i < orderGroupList.size(); i++) {
                    OrderGroup orderGroup = orderGroupList.get(i);
                    if (orderGroup.getOrder().getOrderNo().equals(orderId)) {
                        List<OrderItemEntry> orderItemEntries = orderGroup.getChildren();
                        for (int j = 0; j < orderItemEntries.size(); j++) {
                            OrderItemEntry orderItemEntry = orderItemEntries.get(j);
                            ProductOrderAndItems productOrderAndItems = orderItemEntry.getOrder();
                            if (productOrderAndItems != null) {
                                productOrderAndItems.setState(3);
                            }
                        }
                        orderAdapter.refreshItem(i);
                    }
                }
                break;
            default:
                break;
        }

    }


    private void handleModifyOrder(final RefreshEvent event) {
        // Only type 55 reaches here. After the toast, the first local page reloads with the
        // current filters.
        if (event.getType() == 55) {
            showToastRes(R.string.modify_order_in_the_cloud);
            loadLocalOrders();
        }
    }

    /****
     * 刷新等待取单按钮
     */
    public void updatePickupButton() {
        // When pickup notification is enabled, the label shows the pending count and the button is
        // disabled at 0. When it is off, the button is hidden.
        if (AppSettings.isWebOrderNotifyPickup()) {
            pickupBtn.setVisibility(View.VISIBLE);
            int count = OrderApi.countPendingOrders();
            pickupBtn.setText(getString(R.string.pickup_notice, count));
            if (count > 0) {
                pickupBtn.setEnabled(true);
            } else {
                pickupBtn.setEnabled(false);
            }
        } else {
            pickupBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so a keyword from newInstance reaches the search box once the
        // view exists.
        setSearchText(orderNo);

    }

    public void setSearchText(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            // The text is set 100 ms later, and the watcher then waits another 500 ms before
            // reloadOrders, so a keyword search runs about 600 ms after creation. A null or empty
            // keyword does nothing.
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchInputEt.setText(keyword);
                }
            }, 100);
        }
    }

    @Subscribe
    public void onOrderStateEvent(OrderStateEvent orderStateEvent) {
        int position = orderStateEvent.getPostion();
        Logger2.info("PPPP onOrderStateEvent position = " + position);

        // The event's position indexes the on-screen list. Out-of-range positions only hide
        // loading.
        if (position < 0 || position >= orders.size()) {
            hideLoading();
            return;
        }


        int type = orderStateEvent.getType();
        int state = orderStateEvent.getState();
        int refundStatus = orderStateEvent.getRefundStatus();

        // The new state is written for every event type. Refund events also store the refund
        // status and redraw the row, and hang events remove the row.
        orderAdapter.getDataList().get(position).getOrder().setState(state);
        if (type == OrderStateEvent.TYPE_REFUND) {
            orderAdapter.getDataList().get(position).getOrder().setRefundStauts(refundStatus);
            orderAdapter.refreshItem(position);
        }
        if (type == OrderStateEvent.TYPE_HANG) {
            orderAdapter.getDataList().remove(position);
            orderAdapter.notifyRemoved(position);
        }

        // Recounts the state grid off the main thread, and message 5 redraws it with the pickup
        // button.
        ExecutorPools.getBoundedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                OrderApi.countOrderStates(orderStates, selectedSource, selectedDeliveryType);
                handler.sendEmptyMessage(5);
            }
        });
        hideLoading();
    }

    public RecyclerView getOrderDetailRecyclerview() {
        return orderDetailRecyclerview;
    }

    /**
     * 停止刷新
     */
    @Override
    public void onStop() {
        // Drops queued messages and posted Runnables, including pending postOrders swaps, so no UI
        // work runs while stopped.
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    @Subscribe
    public void onTakeOutAutoEvent(TakeOutOrderAutoEvent takeOutAutoEvent) {
        Logger2.debug("chl", "onTakeOutAutoEvent >>>> " + takeOutAutoEvent.getState());
        final TakeOutOrderAutoEvent event = takeOutAutoEvent;
        // Row edits run on the UI thread. Only the first row with a matching order number gets the
        // new state, logistics uid and platform.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoadingMessage(ResourceUtil.getStringRes(R.string.takeout_order_auto_processing));
                String orderNo = event.getOrderNo();
                int state = event.getState();
                for (int i = 0; i < orders.size(); i++) {
                    if (orders.get(i).getOrder().getOrderNo().equals(orderNo)) {
                        if (ListUtil.isNotEmpty(orders) && i < orders.size()) {
                            orders.get(i).getOrder().setState(state);
                            orders.get(i).getOrder().setLogisticsOrderUid(event.getLogisticsOrderUid());
                            orders.get(i).getOrder().setLogisticsPlatform(event.getPlatform());
                            orderAdapter.refreshItem(i);
                        }
                        break;//找到匹配跳出循环
                    }
                }
                ExecutorPools.getBoundedExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        OrderApi.countOrderStates(orderStates, selectedSource, selectedDeliveryType);
                        handler.sendEmptyMessage(5);

                    }
                });
                hideLoading();
            }
        });
    }

    @Subscribe
    public void onTakeOutPayEvent(TakeOutPayEvent takeOutPayEvent) {
        // The selling state is reset first. In a checkout batch, the head is the order just paid,
        // so it is removed and the next order goes through member lookup or checkout.
        RamStatic.appState.resetSelling(true, tag + " onTakeOutPayEvent");
        if (batchOrders.size() > 0) {
            batchOrders.remove(0);
            if (batchOrders.size() > 0) {
                showLoadingMessageRes(R.string.takeout_order_batch_checkout);
                OrderGroup orderGroup = batchOrders.get(0);
                String customerNumber = orderGroup.getOrder().getCustomerNumber();
                if (!TextUtils.isEmpty(customerNumber)) {
                    checkMemberInfo(customerNumber);
                } else {
                    checkoutOrders(orderGroup.getOrder().getOrderNo());
                }
            } else {
                // When the batch is finished, the list is re-queried from the first page and
                // message 4 recomputes paging and hides loading.
                TakeoutOrderSearch.searchOrders(orders, selectedSource, selectedDeliveryType, selectedState, 0L, startTimeStamp, endTimeStamp, searchText);
                handler.sendEmptyMessage(4);
            }
        }
    }


    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        // Replies for tags this fragment never registered through addHandlerTag are ignored.
        if (!handlerTags.contains(tag)) {
            return;
        }
        // Receive, delivery and checkout batch tags all contain "batch". The reply belongs to
        // batchOrders' head, and position is -1 when that order is no longer on screen.
        if (tag.contains("batch")) {//回调批量处理
            if (batchOrders.size() == 0) {
                return;
            }
            OrderGroup order = batchOrders.get(0);
            long orderId = order.getOrder().getId();
            int position = orders.indexOf(order);
            if (apiRespondData.isSuccess()) {
                OrderStateResult result = (OrderStateResult) apiRespondData.getResult();
                int state = result.getState();
                // The server's new state is written to the database and to the row, and the state
                // counts are refreshed.
                TakeoutOrderDao.getInstance().updateState(orderId, state);
                if (position != -1) {
                    orders.get(position).getOrder().setState(state);
                    orderAdapter.refreshItem(position);
                    //更新状态栏
                    OrderApi.countOrderStates(orderStates, selectedSource, selectedDeliveryType);
                    stateAdapter.notifyDataSetChanged();
                }



                if (tag.equals(this.tag + "checkoutOrders_batch")) {//批量收钱
                    // When needsSync returns 0, the order is checked out. For payType other than
                    // 2, this returns with the head still queued, and onTakeOutPayEvent removes it
                    // after payment. Otherwise the warning says it was already checked out, and
                    // the state is synced.
                    if (OrderStateSyncKt.needsSync(apiRespondData.isSuccess(), result) == 0) {
                        checkoutOrder(order);
                        if (order.getOrder().getPayType().intValue() != 2) {
                            hideLoading();
                            return;
                        }
                    } else {
                        ((BaseActivity) activity).showWarning(getString(R.string.takeout_order_have_checkouted));
                    }
                    OrderApi.syncOrderState(order.getOrder().getDeliveryType(), state, order.getOrder().getOrderNo());
                } else if (tag.equals(this.tag + "deliveryOrders_batch")) {
                    // For delivery types 0 and 4, a successful delivery also syncs the order.
                    if (order.getOrder().getDeliveryType().intValue() == 0 || order.getOrder().getDeliveryType().intValue() == 4) {//确认送达
                        OrderApi.syncOrder(order.getOrder());
                    }
                }
                // Moves to the next order with the same action. An empty queue refreshes the list,
                // hides loading and updates the pickup count.
                batchOrders.remove(0);
                if (batchOrders.size() > 0) {
                    OrderGroup orderGrouptmp = batchOrders.get(0);
                    if (tag.equals(this.tag + "receivedOrders_batch")) {//批量接单
                        receiveOrders(orderGrouptmp.getOrder().getOrderNo());
                    } else if (tag.equals(this.tag + "deliveryOrders_batch")) {//批量配送
                        deliverOrders(orderGrouptmp.getOrder().getOrderNo());
                    } else if (tag.equals(this.tag + "checkoutOrders_batch")) {//批量收钱
                        //跳过降级订单
                        while (orderGrouptmp.getOrder().getDowngraded() == 1) {
                            batchOrders.remove(0);
                            if (batchOrders.size() > 0) {
                                orderGrouptmp = batchOrders.get(0);
                            } else {
                                refreshOrderList();
                                hideLoading();
                                return;
                            }
                        }

                        //处理会员信息
                        String customerNumber = orderGrouptmp.getOrder().getCustomerNumber();
                        if (!TextUtils.isEmpty(customerNumber)) {//如果存在会员信息
                            checkMemberInfo(customerNumber);
                        } else {
                            checkoutOrders(orderGrouptmp.getOrder().getOrderNo());
                        }
                    }

                } else {
                    refreshOrderList();
                    hideLoading();
                    updatePickupButton();
                }

            } else {
                // On failure the result may still carry the server's state, and that state is
                // applied the same way. A checkout reply with state 4 copies its isDirty value,
                // and the server's first message is shown only while isDirty is -1.
                int isDirty = -1;
                if (apiRespondData.getResult() != null) {
                    OrderStateResult result = (OrderStateResult) apiRespondData.getResult();
                    if (result != null) {
                        int state = result.getState();
                        TakeoutOrderDao.getInstance().updateState(orderId, state);
                        if (position != -1) {
                            orders.get(position).getOrder().setState(state);
                            orderAdapter.refreshItem(position);
                            //更新状态栏
                            OrderApi.countOrderStates(orderStates, selectedSource, selectedDeliveryType);
                            stateAdapter.notifyDataSetChanged();
                        }
                        if (tag.equals(this.tag + "checkoutOrders_batch") && state == 4) {//批量收钱
                            isDirty = result.getIsDirty();
                            if (OrderStateSyncKt.needsSync(apiRespondData.isSuccess(), result) == 0) {
                                checkoutOrder(order);
                                if (order.getOrder().getPayType().intValue() != 2) {
                                    hideLoading();
                                    return;
                                }
                            } else {
                                ((BaseActivity) activity).showWarning(getString(R.string.takeout_order_have_checkouted));
                            }
                        }
                        OrderApi.syncOrderState(order.getOrder().getDeliveryType(), state, order.getOrder().getOrderNo());
                    }
                }

                if (isDirty == -1) {
                    String[] messages = apiRespondData.getMessages();
                    if (messages != null && messages.length > 0) {
                        ((BaseActivity) activity).showWarning(messages[0]);
                    }
                }


                // A failed order is still removed, and the batch moves on to the next order.
                batchOrders.remove(0);
                if (batchOrders.size() > 0) {
                    OrderGroup orderGrouptmp = batchOrders.get(0);
                    if (tag.equals(this.tag + "receivedOrders_batch")) {//批量接单
                        receiveOrders(orderGrouptmp.getOrder().getOrderNo());
                    } else if (tag.equals(this.tag + "deliveryOrders_batch")) {//批量配送
                        deliverOrders(orderGrouptmp.getOrder().getOrderNo());
                    } else if (tag.equals(this.tag + "checkoutOrders_batch")) {//批量收钱
                        //跳过降级订单
                        while (orderGrouptmp.getOrder().getDowngraded() == 1) {
                            batchOrders.remove(0);
                            if (batchOrders.size() > 0) {
                                orderGrouptmp = batchOrders.get(0);
                            } else {
                                refreshOrderList();
                                hideLoading();
                                return;
                            }
                        }
                        //处理会员信息
                        String customerNumber = orderGrouptmp.getOrder().getCustomerNumber();
                        if (!TextUtils.isEmpty(customerNumber)) {//如果存在会员信息
                            checkMemberInfo(customerNumber);
                        } else {
                            checkoutOrders(orderGrouptmp.getOrder().getOrderNo());
                        }
                    }
                } else {
                    refreshOrderList();
                    hideLoading();
                }

            }
        } else if (tag.equals(this.tag + "memberInfo")) {
            // On success the member data is cached under the head's order number before checking
            // it out. On failure that order is dropped and the next one is processed.
            if (apiRespondData.isSuccess()) {
                SdkCustomer result = (SdkCustomer) apiRespondData.getResult();
                if (batchOrders.size() > 0) {
                    OrderGroup orderGroup = batchOrders.get(0);
                    if (result != null) {//保存当前订单的会员信息
                        TicketCustomer ticketCustomer = new TicketCustomer(result, orderGroup.getOrder().getOrderNo());
                        CustomerCache.getInstance().insertData(ticketCustomer);
                    }
                    checkoutOrders(orderGroup.getOrder().getOrderNo());
                }

            } else {
                batchOrders.remove(0);
                if (batchOrders.size() > 0) {
                    OrderGroup orderGrouptmp = batchOrders.get(0);
                    //处理会员信息
                    String customerNumber = orderGrouptmp.getOrder().getCustomerNumber();
                    if (!TextUtils.isEmpty(customerNumber)) {//如果存在会员信息
                        checkMemberInfo(customerNumber);
                    } else {
                        checkoutOrders(orderGrouptmp.getOrder().getOrderNo());
                    }
                } else {
                    refreshOrderList();
                    hideLoading();
                }
            }

        } else if (tag.equals(this.tag + hexiaoTag)) {
            if (apiRespondData.isSuccess()) {
                ProductOrderAndItems result = (ProductOrderAndItems) apiRespondData.getResult();
                if (result != null) {
                    String orderNo = result.getOrderNo();
                    // Searches by the verified order number with no filters and a 0 time range, so
                    // the list shows that order. The LoadingEvent status is 1 on success and 2 on
                    // failure.
                    TakeoutOrderSearch.searchOrders(orders, null, null, null, 0, 0, 0, orderNo);
                    handler.sendEmptyMessage(4);
                    LoadingEvent event = new LoadingEvent();
                    event.setTag(tag);
                    event.setStatus(1);
                    event.setMsg(ResourceUtil.getStringRes(R.string.hexiao_success));
                    BusProvider.getInstance().post(event);
                } else {
                    LoadingEvent event = new LoadingEvent();
                    event.setTag(tag);
                    event.setStatus(2);
                    event.setMsg(ResourceUtil.getStringRes(R.string.hexiao_fail));
                    BusProvider.getInstance().post(event);
                }
            } else {
                String failMsg = ResourceUtil.getStringRes(R.string.hexiao_fail);
                // The server's combined error text replaces the generic failure message when it is
                // not empty.
                if (!TextUtils.isEmpty(apiRespondData.getAllErrorMessage())) {
                    failMsg = apiRespondData.getAllErrorMessage();
                }
                LoadingEvent event = new LoadingEvent();
                event.setTag(tag);
                event.setStatus(2);
                event.setMsg(failMsg);
                BusProvider.getInstance().post(event);

            }
        } else if (tag.equals(this.tag + "/EshopOrder/Orders?refundState=1")) {
            hideLoading();
            // The result content is combined with the after-sale path into a login URL, which
            // opens in a web fragment titled for after-sale.
            String content = (String) apiRespondData.getResult();
            String url = LoginUrls.buildOAuthLoginUrl(content, "/EshopOrder/Orders?refundState=1");
            CommWebFragment webFragment = CommWebFragment.newInstance(url, getString(R.string.web_order_after_sale));
            ((BaseActivity) getActivity()).addFragment(webFragment);
        }
    }

    @Override
    public void onDestroy() {
        // Hides the soft keyboard from the search box before the fragment is destroyed.
        ClickGuard.hideKeyboard(searchInputEt);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending debounced search and queued handler work before the views go away.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Turns notifications back on and recounts the web orders. This undoes the
        // setNotifyEnabled(false) call from onCreateView.
        RamStatic.appState.setNotifyEnabled(true);
        MessageManager.refreshWebOrderCount();

        super.onDestroyView();
    }

    /***
     * 扫码结果搜索订单
     */
    @Subscribe
    public void onInputEvent(InputEvent inputEvent) {
        InputEvent event = inputEvent;
        int eventType = event.getType();
        int resultType = event.getResultType();
        String content = event.getData();

        // Only type 7 events while the fragment is visible, with result type 4 (the value
        // openQrCode was called with), fill the search box and reload at once. The watcher then
        // schedules one more reload after 500 ms.
        if (eventType == 7) {
            if (!isVisible()) {
                return;
            }
            if (resultType == 4) {
                searchInputEt.setText(content);
                reloadOrders();
            }
        }
    }

    @Override
    public void resumeCurrentFragment() {
        super.resumeCurrentFragment();

        // Returning to this fragment clears and focuses the search, the same as onHiddenChanged.
        resetSearchInput();
    }

    @Override
    public boolean handleBackPressed() {
        // Open time pickers are dismissed on back, and their dismiss listeners apply or reject the
        // entered text.
        if (startTimePicker != null && startTimePicker.isShowing()) {
            startTimePicker.dismiss();
        }
        if (endTimePicker != null && endTimePicker.isShowing()) {
            endTimePicker.dismiss();
        }

        // Back is consumed while a loading overlay is shown. Otherwise false lets the host handle
        // it.
        if (loadingShown) {//正在加载过程中，不需要其他页面处理返回
            return true;
        }

        return false;
    }

    /////////////////自提点选择///////////////////////////
    private void showLocationPicker(View view) {
        // Preselects the current location by uid, or index 0 when none is chosen or the uid is no
        // longer listed.
        int locationIndex = 0;
        if (locationId != 0) {
            for (int i = 0; i < RamStatic.selfTakeLocations.size(); i++) {
                if (RamStatic.selfTakeLocations.get(i).getUid() == locationId) {
                    locationIndex = i;
                    break;
                }
            }
        }
        PopValueSelector popValueSelector = PopValueSelector.factory.create(
                0, RamStatic.selfTakeLocations.toArray(), locationIndex);
        popValueSelector.setTitle("选择自提点");
        popValueSelector.setCallback(new PopValueSelector.ValueSelectListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onValueSelected(int position, @NonNull String value) {
                // The selected position indexes RamStatic.selfTakeLocations directly. The label
                // and locationId are updated, then the first page reloads with the new location.
                SyncSelfTakeLocation location = RamStatic.selfTakeLocations.get(position);
                locationTv.setText(location.getLocationName());
                locationId = location.getUid();
                reloadOrders();
            }
        });
        popValueSelector.showInFragment(this);
    }

}
