/*
 * Shows one held web order and drives it through cancel, kitchen send, delivery and checkout.
 * loadOrder looks up the stored order by the receipt's web order number, and refreshView puts the
 * receipt in a fully expanded list, fills the info texts and enables buttons for the order's
 * state. Button clicks start tagged OrderApi requests. Their responses come back over the event
 * bus to onHttpRespond, which ignores tags it did not register, stores the new state in memory and
 * in TakeoutOrderDao, and refreshes the buttons. A completed checkout goes through handleCheckout
 * and ends in removeHang, which either asks the listener to drop the receipt or deletes it,
 * depending on AppSettings.posMode.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.squareup.otto.Subscribe;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.ui.ResourceUtil;
import config.AppSettings;
import app.config.RamStatic;
import app.db.CustomerCache;
import app.db.TakeoutOrderDao;
import app.log.PrinterManager;
import app.order.state.OrderStateSyncKt;
import log.Logger2;
import app.jalsazo.OrderApi;
import app.jalsazo.TicketListener;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.TicketReceiptBuilder;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.OrderStateResult;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.Productorder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

/**
 * Must be created through newInstance so that onCreateView finds the receipt in its arguments.
 */
public class HangWebGetFragment extends BaseFragment {
    @BindView(R.id.hang_order_els)
    ExpandableListView mVallaDorEls;
    @BindView(R.id.amount_tv)
    TextView mAmountTv;
    @BindView(R.id.help_tv)
    TextView mHelpTv;
    @BindView(R.id.back_tv)
    TextView mNumberTv;
    @BindView(R.id.info_tv)
    AutofitTextView mInfoTv;
    @BindView(R.id.info_sup_v)
    AutofitTextView mInfoSupV;
    @BindView(R.id.cancel_btn)
    Button mCancelBtn;
    @BindView(R.id.kitchen_print_btn)
    Button mKitchenPrintBtn;
    @BindView(R.id.delivery_btn)
    Button mDeliveryBtn;
    @BindView(R.id.checkout_btn)
    Button mCheckoutBtn;
    @BindView(R.id.complete_btn)
    Button mCompleteBtn;

    /**
     * Receipt on display; null means the view is blank, and updateInfoViews then clears every
     * text.
     */
    private HangReceipt hangReceipt;
    private VallaDorAdapter adapter;
    /**
     * Order matching the receipt, read from TakeoutOrderDao; removeHang can set it to null, and
     * onClick and updateActionButtons check for that.
     */
    private ProductOrderAndItems order;
    /**
     * State captured when the order was loaded; responses change order.getState() but not this
     * copy, so the complete button only replaces the others when the order was already in state 4
     * at load time.
     */
    private Integer orderState;
    /**
     * Copied from the order at load and set to 1 once a kitchen send is confirmed; together with
     * deliveryType it controls the kitchen print button in states 2 and 4.
     */
    private int subscribeKdsPrint;
    private Integer deliveryType;

    /**
     * Set through setListener; used only by removeHang.
     */
    private OrderRemoveCallback listener;

    /**
     * Single-element list wrapping hangReceipt, which backs the adapter.
     */
    private List<HangReceipt> hangReceipts;

    /**
     * Stores the receipt under the "hangReceipt" key, the same key onCreateView reads back.
     */
    public static HangWebGetFragment newInstance(HangReceipt hangReceipt) {
        HangWebGetFragment fragment = new HangWebGetFragment();
        Bundle args = new Bundle();
        args.putSerializable("hangReceipt", hangReceipt);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fills order, orderState, subscribeKdsPrint, deliveryType and adapter from the current
     * receipt. With a null receipt nothing changes, so refreshView keeps whatever adapter is set,
     * and removeHang nulls it before refreshing.
     */
    private void loadOrder() {
        if (hangReceipt != null) {
            String no = hangReceipt.getWebOrderNo();
            order = TakeoutOrderDao.getInstance().getOrderByOrderNo(no);
            orderState = order.getState();
            subscribeKdsPrint = order.getSubscribeKdsPrint();
            deliveryType = order.getDeliveryType();

            hangReceipts = new ArrayList<>(1);
            hangReceipts.add(hangReceipt);

            // Must run before refreshView, which only attaches the list when adapter is non-null.
            adapter = new VallaDorAdapter(hangReceipts);
        }
    }

    /**
     * Rebuilds the whole screen from the fields that loadOrder and removeHang set.
     */
    private void refreshView() {
        if (adapter != null) {
            mVallaDorEls.setAdapter(adapter);
            // Right after setAdapter every group is collapsed, so this count equals the number of
            // groups (one receipt gives 1).
            int count = mVallaDorEls.getCount();

            for (int i = 0; i < count; i++) {
                mVallaDorEls.expandGroup(i);
            }

            // Returning true consumes group clicks, so the expanded groups cannot be collapsed by
            // tapping.
            mVallaDorEls.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                    return true;
                }
            });

        } else {
            // The cast selects the ExpandableListAdapter overload of setAdapter, because a bare
            // null would match both overloads.
            mVallaDorEls.setAdapter((ExpandableListAdapter) null);
        }

        // Visibility is reset before updateActionButtons because state 4 hides cancel, delivery
        // and checkout; without the reset, a receipt loaded later through setReceipt would keep
        // those buttons hidden.
        mCompleteBtn.setVisibility(View.INVISIBLE);
        mCancelBtn.setVisibility(View.VISIBLE);
        mDeliveryBtn.setVisibility(View.VISIBLE);
        mCheckoutBtn.setVisibility(View.VISIBLE);

        updateActionButtons();
        updateInfoViews();
    }

    /**
     * onRemoveHang returns whether the host removed the receipt; in posMode 0 a false result makes
     * this fragment blank itself. onDeleteStart is called just before the deletion in posMode 1.
     */
    public interface OrderRemoveCallback {
        boolean onRemoveHang(HangReceipt requestReceipt);

        void onDeleteStart();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_web_hang_get, container, false);
        ButterKnife.bind(this, rootView);
        // Registered before any request can be sent, so responses to tagged requests reach
        // onHttpRespond.
        registerBus();

        Bundle bundle = getArguments();

        // Requires the arguments bundle written by newInstance.
        hangReceipt = (HangReceipt) bundle.getSerializable("hangReceipt");
        loadOrder();


        mVallaDorEls.setChildDivider(ResourceUtil.getDrawableCompat(getActivity(), R.drawable.gen_divider));
        refreshView();

        return rootView;
    }

    /**
     * Writes the table line, the order info, the count and phone line, and the amount and payment
     * line.
     */
    private void updateInfoViews() {
        if (hangReceipt != null) {
            List<SdkRestaurantTable> sdkRestaurantTables = hangReceipt.getSdkRestaurantTables();
            StringBuffer sb = new StringBuffer(32);
            // The area name is taken from the first table only; the loop then appends every table
            // name. Tables A1 and A2 in area Hall give "Hall -- A1,A2" once the trailing comma is
            // dropped.
            sb.append(sdkRestaurantTables.get(0).getRestaurantAreaName());
            sb.append(" -- ");
            for (SdkRestaurantTable table : sdkRestaurantTables) {
                sb.append(table.getName());
                sb.append(",");
            }

            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }

            mNumberTv.setText(getString(R.string.hang_type_table) + ": " + sb);

            if (order != null) {
                // Null fields are replaced by "" so the texts below never show the word null.
                String orderNo = order.getOrderNo() == null ? "" : order.getOrderNo();
                String customer = order.getCustomerName() == null ? "" : order.getCustomerName();
                String address = order.getCustomerAddress() == null ? "" : order.getCustomerAddress();
                String tag = order.getComment() == null ? "" : order.getComment();
                String tel = order.getCustomerTel() == null ? "" : order.getCustomerTel();
                BigDecimal amount = order.getTotalAmount();
                BigDecimal num = order.getTotalQuantity();

                List<SdkTicketPayment> pay = OrderApi.buildPayments(order);
                StringBuilder paySb = new StringBuilder();
                for (SdkTicketPayment it : pay) {
                    paySb.append(it.getPayMethod() + "(" + AmountUtils.formatAmount(it.getAmount()) + ")");
                    paySb.append("+");
                }
                // Drops the trailing "+", so two payments read as "Cash(10.00)+Card(5.00)". With
                // no payments the builder is empty and the pay method is left blank.
                String payMethod = paySb.length() > 0 ? paySb.substring(0, paySb.length() - 1) : "";

                String orderNumDesc = getString(R.string.order_num);
                String customerDesc = getString(R.string.web_order_customer_str);
                String addressDesc = getString(R.string.hang_self_web_customer_addr);
                String tagDesc = getString(R.string.hang_self_web_remarks);
                String numDesc = getString(R.string.hang_self_web_customer_count) + num + "\n" + getString(R.string.web_order_tel_str) + tel;
                String amountDesc = getString(R.string.web_order_amount_str) + AmountUtils.formatAmount(amount) + "\n" + getString(R.string.web_order_pay_type_str) + payMethod;

                mInfoTv.setText(orderNumDesc + ": " + orderNo + "\n" + customerDesc + customer + "\n" + addressDesc + address + "\n" + tagDesc + tag);
                mInfoSupV.setText(numDesc);
                mAmountTv.setText(amountDesc);

                // Delivery types 0 and 4 get the order_delivery label, and every other type gets
                // instore. onHttpRespond checks the same pair before syncing a delivered order.
                int delivery = (order.getDeliveryType() == 0
                        || order.getDeliveryType() == 4) ? R.string.order_delivery : R.string.instore;

                mDeliveryBtn.setText(delivery);

            }
        } else {
            mNumberTv.setText("");
            mInfoTv.setText("");
            mInfoSupV.setText("");
            mAmountTv.setText("");
        }
    }

    /**
     * All four action buttons start disabled, and only the case that matches order.getState()
     * enables some of them. A state with no case, or a null order, leaves them all disabled; the
     * complete button is not touched here.
     */
    private void updateActionButtons() {
        mCancelBtn.setEnabled(false);
        mKitchenPrintBtn.setEnabled(false);
        mDeliveryBtn.setEnabled(false);
        mCheckoutBtn.setEnabled(false);

        if (order != null) {
            int state = order.getState();
            switch (state) {
                case 0:
                case 1:
                case 8:
                    // In states 0, 1 and 8 the kitchen print button works only when
                    // AppSettings.kdsPrintMode is 1.
                    if (AppSettings.kdsPrintMode == 1) {
                        mKitchenPrintBtn.setText(R.string.order_kds);
                        mKitchenPrintBtn.setEnabled(true);
                    }
                    mDeliveryBtn.setEnabled(true);
                    mCancelBtn.setEnabled(true);
                    break;

                // State 100 is the state the kitchen print confirmation sets, so the same button
                // is relabelled for sending again.
                case 100:
                    if (AppSettings.kdsPrintMode == 1) {
                        mKitchenPrintBtn.setText(R.string.takeout_order_kds_again);
                        mKitchenPrintBtn.setEnabled(true);
                    }
                    mDeliveryBtn.setEnabled(true);
                    mCancelBtn.setEnabled(true);
                    break;

                case 2:
                    mCheckoutBtn.setEnabled(true);
                    mCancelBtn.setEnabled(true);
                    // In state 2 kitchen print is offered only for delivery type 3 orders that
                    // have not been sent yet (subscribeKdsPrint 0).
                    if (subscribeKdsPrint == 0 && deliveryType == 3) {
                        mKitchenPrintBtn.setText(R.string.order_kds);
                        mKitchenPrintBtn.setEnabled(true);
                    }
                    break;

                case 3:
                    // Cancel is already disabled above; in state 3 no action button is enabled.
                    mCancelBtn.setEnabled(false);
                    break;
                case 4:
                    if (orderState == 4) {
                        mCancelBtn.setVisibility(View.GONE);
                        mDeliveryBtn.setVisibility(View.GONE);
                        mCheckoutBtn.setVisibility(View.GONE);
                        mCompleteBtn.setVisibility(View.VISIBLE);
                    }
                    if (subscribeKdsPrint == 0 && deliveryType == 3) {
                        mKitchenPrintBtn.setText(R.string.order_kds);
                        mKitchenPrintBtn.setEnabled(true);
                    }
                    break;
            }
        }
    }

    /**
     * Replaces the displayed receipt and redraws; the views must already be bound by onCreateView.
     */
    public void setReceipt(HangReceipt receipt) {
        hangReceipt = receipt;
        loadOrder();
        refreshView();
    }

    public void setListener(OrderRemoveCallback listener) {
        this.listener = listener;
    }

    @OnClick({R.id.cancel_btn, R.id.kitchen_print_btn, R.id.delivery_btn, R.id.checkout_btn, R.id.help_tv, R.id.complete_btn})
    public void onClick(View v) {
        // The order is read before the click is dispatched; with no loaded order only help is
        // handled.
        if (order == null) {
            if (v.getId() == R.id.help_tv) {
                ResourceUtil.showHelp((BaseActivity) getActivity());
            }
            return;
        }
        String no = order.getOrderNo();
        int state = order.getState();

        switch (v.getId()) {

            case R.id.cancel_btn:
                // State 3 only shows a toast and sends no request.
                if (state == 3) {
                    showToastRes(R.string.takeout_order_canceed);
                } else {
                    showLoadingMessageRes(R.string.takeout_order_canceling);
                    requestCancel(no);
                }
                break;
            case R.id.delivery_btn:
                // Each request path shows a loading message first. The request helpers hide it if
                // OrderApi refuses the call; otherwise onHttpRespond hides it.
                showLoadingMessageRes(R.string.takeout_order_deliverying);
                requestDelivery(no);
                break;

            case R.id.checkout_btn:
                // A downgraded order only gets a single-button warning and no checkout request;
                // orders whose source passes OrderApi.isJddjMiaosong get a different message.
                if (order.getDowngraded() == 1) {
                    //降级订单
                    String message = getString(R.string.web_order_downgrade_warning);
                    String orderSource = order.getOrderSource();
                    if (OrderApi.isJddjMiaosong(orderSource)) {
                        message = getString(R.string.web_order_jinddong_downgrade_warning);
                    }

                    SimpleWarningDialogFragment simpleWarningDialogFragment = SimpleWarningDialogFragment.withMessage(message);
                    simpleWarningDialogFragment.setSingleButtonMode(true);
                    simpleWarningDialogFragment.showInFragment(this);
                    return;
                }
                showLoadingMessageRes(R.string.takeout_order_checkout_online);
                String tel = order.getCustomerNumber();
                //有会员号时先查询会员信息
                if (!TextUtils.isEmpty(tel)) {
                    String requestTag = tag + "memberInfo";
                    // The checkout request is sent later, from the member info response in
                    // onHttpRespond, and the loading message stays up across both requests.
                    OrderApi.requestMemberInfo(tel, requestTag);
                    addHandlerTag(requestTag);
                } else {
                    requestCheckout(no);
                }
                break;

            case R.id.complete_btn:
                removeHang();
                break;
            // Only onResult acts on this dialog.
            case R.id.kitchen_print_btn: {
                WarningDialogFragment warningDialogFragment = WarningDialogFragment.withTitleAndMessageRes(
                        R.string.takeout_order_kds_confirm,
                        R.string.takeout_order_kds_confirm_desc
                );
                warningDialogFragment.setCancelText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_kds_confirm_not));
                warningDialogFragment.setOkText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_kds_confirm_yes));
                warningDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirmed() {

                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onResult(Intent intent) {
                        // state was read when the click happened. From any state but 100, the
                        // order is marked 100 with subscribeKdsPrint 1, in the field, in memory
                        // and in the DAO, so the button text changes to the send-again label. From
                        // state 100 the order is just sent again.
                        if (state != 100) {
                            order.setState(100);
                            subscribeKdsPrint = 1;
                            order.setSubscribeKdsPrint(1);
                            updateActionButtons();
                            TakeoutOrderDao.getInstance().updateOrder(order);
                        }
                        OrderApi.sendOrder(order);
                    }
                });
                warningDialogFragment.showInFragment(this);
                break;
            }
            case R.id.help_tv:
                ResourceUtil.showHelp((BaseActivity) getActivity());
                break;
        }
    }

    /**
     * 收银完成  删除挂单  并跳转
     */
    private void handleCheckout(int paymentMethod) {
        if (paymentMethod == 2) {
            ArrayList<SdkTicketItem> completeList = new ArrayList<>();
            OrderApi.createTicketAsync(order, completeList, hangReceipt, new TicketListener() {
                @Override
                public void onTicket(Ticket t) {
                    WarningDialogFragment dialog = WarningDialogFragment.withTitleAndMessageRes(
                            R.string.takeout_order_online,
                            R.string.takeout_order_checkout_complete_desc);
                    dialog.setCancelText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_checkout_print));
                    dialog.setOkText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_checkout_completed));
                    // Every callback ends in removeHang; only onConfirmed prints the ticket first,
                    // using the order's products.
                    dialog.setListener(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onConfirmed() {
                            Logger2.debug("chl", "收银成功！打印小票");
                            List<Product> products = OrderApi.getOrderProducts(order);
                            PrinterManager.getInstance().print(new TicketReceiptBuilder(t, products, 0, null));
                            removeHang();
                        }

                        @Override
                        public void onCancelled() {
                            removeHang();
                        }

                        @Override
                        public void onResult(Intent intent) {
                            Logger2.debug("chl", "收银成功！直接完成");
                            removeHang();
                        }
                    });
                    dialog.showInFragment(HangWebGetFragment.this);
                }
            });
        } else {
            // Prepares the sell data before returnResultToActivity finishes the activity;
            // removeHang still runs afterwards in this same call.
            OrderApi.initSellData(order);
            returnResultToActivity(order.getOrderNo(),
                    OrderApi.getSubSourceName(order.getSubOrderSource()) + "  " + (order.getComment() == null ? "" : order.getComment()),
                    OrderApi.resolveDeliveryType(order.getOrderSource(), order.getDeliveryType()),
                    order.getReservationTimeStr(),
                    DateUtil.formatDateTime(order.getDatetime()),
                    order.getDaySeq()
            );

            removeHang();
        }
    }

    /**
     * Only posMode 0 and 1 do anything. Mode 0 prints the hang receipt and asks the listener to
     * remove it; if the listener returns false, the fields are cleared and refreshView shows an
     * empty screen with the action buttons disabled. Mode 1 notifies the listener, when one is
     * set, and deletes through OrderApi.
     */
    private void removeHang() {
        int posMode = AppSettings.posMode;
        if (posMode == 0) {
            OrderApi.printHangReceipt(hangReceipt);
            boolean result = listener.onRemoveHang(hangReceipt);
            Logger2.debug("chl", "onRemoveHang.result = " + result);
            if (!result) {
                order = null;
                adapter = null;
                hangReceipt = null;
                refreshView();
            }
        } else if (posMode == 1) {
            if (listener != null) {
                listener.onDeleteStart();
            }
            OrderApi.deleteVallaDor(hangReceipt);


        }
    }

    /**
     * Unregisters from the bus before handing over, so responses that arrive after this are no
     * longer handled here.
     */
    public void returnResultToActivity(String orderNo, String webCommet, SdkTicketDeliveryType dkt, String reservationTime,
                                       String orderTime, String daySeq) {
        unregisterBus();

        // The session flag and a fresh single-element list carry the receipt to the next screen,
        // and the extras carry the order details under the keys shown.
        RamStatic.session.isHangReceipt = true;

        RamStatic.session.hangReceiptList = new ArrayList<>();
        RamStatic.session.hangReceiptList.add(hangReceipt);

        Intent resultIntent = new Intent();
        resultIntent.putExtra("hangWeborderNO", orderNo);
        resultIntent.putExtra("hangRemark", webCommet);
        resultIntent.putExtra("hangDelivery", dkt);
        resultIntent.putExtra("hangWebReservationTime", reservationTime);
        resultIntent.putExtra("hangWebInStoreTime", orderTime);
        resultIntent.putExtra("hangWebDaySeq", daySeq);

        // The activity result code 9873 goes with these extras.
        getActivity().setResult(9873, resultIntent);
        getActivity().finish();
    }

    /**
     * The bus delivers every ApiRespondData, so responses whose tag was never registered through
     * addHandlerTag are dropped. Each tag is this fragment's tag followed by the request kind.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        String responseTag = respondData.getTag();

        if (!handlerTags.contains(responseTag)) {
            return;
        }

        if ((tag + "memberInfo").equals(responseTag)) {
            // A successful member lookup caches the returned customer, if any, under the order
            // number and then sends the checkout; a failed lookup hides the loading message and
            // sends no checkout.
            if (respondData.isSuccess()) {
                SdkCustomer sdkCustomer = (SdkCustomer) respondData.getResult();
                if (sdkCustomer != null) {
                    TicketCustomer customer = new TicketCustomer(sdkCustomer, order.getOrderNo());
                    CustomerCache.getInstance().insertData(customer);
                }

                String orderNo = order.getOrderNo();
                requestCheckout(orderNo);

            } else {
                hideLoading();
                showToastRes(R.string.web_order_customer_error);
            }
        } else {
            // The id is read up front, so the DAO update in the failure branch still targets the
            // right row even if removeHang has set order to null by then.
            long takeoutId = order.getId();

            if (respondData.isSuccess()) {
                OrderStateResult result = (OrderStateResult) respondData.getResult();
                if (result != null) {
                    int state = result.getState();
                    int payMethod = order.getPayType();

                    // A cancel response stores the returned state in the DAO only, without
                    // updating the in-memory order, and then removes the receipt.
                    if ((tag + "cancelOrder").equals(responseTag)) {
                        TakeoutOrderDao.getInstance().updateStateById(takeoutId, state);
                        hideLoading();
                        removeHang();
                    } else if ((tag + "deliveryOrder").equals(responseTag)) {
                        if (order.getDeliveryType() == 0
                                || order.getDeliveryType() == 4) {
                            // Orders with delivery type 0 or 4 are synced before the new state is
                            // applied.
                            OrderApi.syncOrder(order);
                        }

                        order.setState(state);
                        updateActionButtons();
                        TakeoutOrderDao.getInstance().updateStateById(takeoutId, state);

                        hideLoading();


                        // For pay type 2 the user is offered checkout right away; onResult clicks
                        // the checkout button, which runs the whole onClick path again, including
                        // the downgrade and member checks.
                        if (payMethod == 2) {
                            WarningDialogFragment warningDialogFragment = WarningDialogFragment.withTitleAndMessageRes(
                                    R.string.takeout_order_checkout_warning,
                                    R.string.takeout_order_checkout_warning_desc
                            );
                            warningDialogFragment.setCancelText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_checkout_warning_not));
                            warningDialogFragment.setOkText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_checkout_warning_yes));
                            warningDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                                @Override
                                public void onConfirmed() {
                                    Logger2.debug("chl", "发货成功 下次再说");
                                }

                                @Override
                                public void onCancelled() {

                                }

                                @Override
                                public void onResult(Intent intent) {
                                    Logger2.debug("chl", "发货成功，收银单据");
                                    mCheckoutBtn.performClick();
                                }
                            });
                            warningDialogFragment.showInFragment(this);
                        }

                    } else if ((tag + "checkoutOrder").equals(responseTag)) {
                        order.setState(state);
                        updateActionButtons();
                        TakeoutOrderDao.getInstance().updateStateById(takeoutId, state);
                        hideLoading();
                        // needsSync decides between going on to handleCheckout and only telling
                        // the user the order was already checked out.
                        if (OrderStateSyncKt.needsSync(respondData.isSuccess(), result) == 0) {
                            handleCheckout(order.getPayType());
                        } else {
                            showToastRes(R.string.takeout_order_have_checkouted);
                        }
                    }
                } else {
                    hideLoading();
                }
            } else {
                // A failed request can still return the server's state, and it is applied. A
                // checkout reply with state 4 continues like a success, and state 3 removes the
                // receipt; the first server message, if any, is shown as a toast.
                OrderStateResult result = (OrderStateResult) respondData.getResult();
                if (result != null) {
                    int state = result.getState();
                    order.setState(state);
                    if ((tag + "checkoutOrder").equals(responseTag) && state == 4) {
                        if (OrderStateSyncKt.needsSync(respondData.isSuccess(), result) == 0) {
                            handleCheckout(order.getPayType());
                        } else {
                            showToastRes(R.string.takeout_order_have_checkouted);
                        }
                    } else if (state == 3) {
                        removeHang();
                    }
                    updateActionButtons();
                    TakeoutOrderDao.getInstance().updateStateById(takeoutId, state);
                }
                String[] messages = respondData.getMessages();
                if (messages != null && messages.length > 0) {
                    showToast(messages[0]);
                }
                hideLoading();
            }
        }
    }

    /**
     * 订单取消
     */
    public void requestCancel(String no) {
        String requestTag = tag + "cancelOrder";
        if (OrderApi.cancelOrder(no, requestTag)) {
            addHandlerTag(requestTag);
        } else {
            hideLoading();
        }
    }

    /**
     * 订单收银
     */
    private void requestCheckout(String no) {

        String requestTag = tag + "checkoutOrder";
        if (OrderApi.completeOrder(no, requestTag)) {
            addHandlerTag(requestTag);
        } else {
            hideLoading();
        }
    }

    /**
     * 订单交付
     */
    private void requestDelivery(String no) {
        // Its response is handled in the deliveryOrder branch of onHttpRespond, which can go on to
        // offer checkout.
        String requestTag = tag + "deliveryOrder";
        if (OrderApi.shipOrder(no, requestTag)) {
            addHandlerTag(requestTag);
        } else {
            hideLoading();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
