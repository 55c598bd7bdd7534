/*
 * Lists recent local sale tickets, shows the chosen ticket's items, amounts and payments, and
 * starts the reverse, partial refund, reprint and payment-query flows for it. Search text is
 * debounced and queried on a background thread. The result goes back to the UI thread in
 * refreshList, which selects the first row. A row click loads the ticket and its non-reversed
 * return tickets into selectedTickets and itemsByUid, and showTicketDetail renders them and
 * enables the buttons. A reverse may first send a remote refund whose answer arrives in
 * onHttpRespond, or hand off to a payment device whose answer arrives in onActivityResult.
 * reverseDirect and reverseRemark carry the dialog choice across these asynchronous steps.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import adyen.AdyenRequests;

import config.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;

import app.db.CustomerCache;
import app.db.StringPair;
import app.db.TakeoutOrderDao;
import app.db.ThirdPartyPaymentDao;
import dao.TicketDao;
import app.db.TicketItemDao;

import app.log.PrinterManager;

import printing.PrintRouter;

import app.checkout.CheckoutTicket;
import app.selling.SellingManager;

import app.settings.TicketSyncHelper;

import app.adyen.PaymentEquipmentLauncher;

import app.net.ExecutorPools;

import app.ui.ResourceUtil;

import hang.ui.TicketHistoryAdapter;

import flags.AppFlags;

import log.Logger2;

import app.jalsazo.CustomerApi;
import app.jalsazo.OnlinePayApi;
import app.jalsazo.OrderApi;
import app.jalsazo.RefundRequests;

import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.fjInvoice.InvoiceService;
import cn.valririo.www.fjInvoice.VSDCApiProxy;
import cn.valririo.www.hardware.payment_equipment.ThirdPayResult;
import cn.valririo.www.hardware.printer.oject.TicketReceiptBuilder;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.otto.TicketUploadEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.activity.comm.ReverseTicketDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HistoryOrderActivity extends BaseActivity {

    /**
     * Both DAOs are called directly, from the UI thread on a row click and from a background
     * thread in queryTickets.
     */
    private TicketDao ticketDb = TicketDao.getInstance();
    private TicketItemDao detailDb = TicketItemDao.getInstance();
    /**
     * Recomputed for each shown ticket in showTicketDetail. It turns false when any item of the
     * clicked ticket has a discount type containing the customer-pass product discount name. It
     * gates the back button and the reverse dialog's cancel option.
     */
    private boolean backAllowed = true;
    private boolean hasPaymentTypeNineteen = false;

    /**
     * Renders the outer tickets list directly and holds no copy of it. Whoever replaces or shrinks
     * tickets must notify it or, as refreshList does, install a new adapter.
     */
    class OrderAdapter extends BaseAdapter {
        /**
         * -1 means no row is highlighted. Because refreshList creates a new adapter, every reload
         * starts at -1 until the simulated click on row 0 sets it.
         */
        private int selectedPosition = -1;

        /**
         * Redraws every row, so the old row loses its highlight and the new one gains it.
         */
        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;

            notifyDataSetChanged();

            Logger2.debug("OrderAdapter setSelectedPosition = " + selectedPosition);
        }

        /**
         * Maps a ticket uid to the sent state from the latest TicketUploadEvent. It stays null
         * until the first event, and rows without an entry fall back to the ticket's own state.
         */
        private HashMap<Long, Integer> sentStates;

        public void setSentStates(HashMap<Long, Integer> sentStates) {
            this.sentStates = sentStates;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The ListView also has a footer, so the ListView's own row count is one higher than
            // this value.
            return tickets.size();
        }

        @Override
        public Object getItem(int position) {
            return tickets.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id. itemClickListener uses only the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder2 = null;
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_history_order, null);


                holder2 = new ViewHolder2(convertView);
                convertView.setTag(holder2);
            } else {
                holder2 = (ViewHolder2) convertView.getTag();
            }

            Ticket ticket = tickets.get(position);
            holder2.bind(ticket);
            convertView.setTag(holder2);

            // Refund values 1 and 3 both mark a return ticket. The same pair is tested in
            // showTicketDetail, updateBackInfo and printInvoiceCopy.
            if (ticket.getSdkTicket().getRefund() == 1 || ticket.getSdkTicket().getRefund() == 3) {
                holder2.flagTv.setVisibility(View.VISIBLE);
            } else {
                holder2.flagTv.setVisibility(View.GONE);
            }

            // Example: if the map holds {42 → 7} and this ticket's uid is 42, state 7 is used and
            // stored on the Ticket, so the row shows the fail label.
            Integer sentStateTemp = null;
            if (sentStates != null) {
                sentStateTemp = sentStates.get(ticket.getSdkTicket().getUid());
            }

            // Writing the event's state back keeps the Ticket in tickets in step with what its row
            // shows.
            if (sentStateTemp == null) {
                sentStateTemp = ticket.getSentState();
            } else {
                ticket.setSentState(sentStateTemp);
            }

            // States 0, 2 and 4 hide the label, and 6, 7 and 8 show the fail text. Any other
            // state, such as 3, shows the upload text.
            if (sentStateTemp == 0 || sentStateTemp == 2 || sentStateTemp == 4) {
                holder2.stateTv.setVisibility(View.GONE);
            } else {
                if (sentStateTemp == 6 || sentStateTemp == 7 || sentStateTemp == 8) {
                    holder2.stateTv.setText(R.string.state_fail);
                } else {
                    holder2.stateTv.setText(R.string.state_upload);
                }
                holder2.stateTv.setVisibility(View.VISIBLE);
            }

            // Clears the activated state on recycled rows that are not the selected position, so
            // only one row stays marked.
            convertView.setActivated(selectedPosition == position);
            return convertView;
        }

        /**
         * Holds the row's text views, looked up once when the row is inflated and then reused
         * through the view tag.
         */
        class ViewHolder2 {
            TextView snTv;
            TextView datetimeTv;
            TextView amountTv;
            TextView flagTv;
            TextView stateTv;
            TextView markNoTv;

            Ticket ticket;

            ViewHolder2(View convertView) {
                flagTv = (TextView) convertView.findViewById(R.id.flag_tv);
                snTv = (TextView) convertView.findViewById(R.id.sn_tv);
                datetimeTv = (TextView) convertView.findViewById(R.id.datetime_tv);
                amountTv = (TextView) convertView.findViewById(R.id.amount_tv);
                stateTv = (TextView) convertView.findViewById(R.id.state_tv);
                markNoTv = (TextView) convertView.findViewById(R.id.mark_no_tv);
            }

            /**
             * Fills the serial number, date and currency-prefixed total. The mark number line is
             * shown only when the ticket has a non-empty mark number.
             */
            void bind(Ticket t) {
                SdkTicket sdkTicket = t.getSdkTicket();
                snTv.setText(sdkTicket.getSn());
                datetimeTv.setText(sdkTicket.getDatetime());

                amountTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(sdkTicket.getTotalAmount()));

                if (!TextUtils.isEmpty(t.getMarkNO())) {
                    markNoTv.setText(getString(R.string.mark_no, t.getMarkNO()));
                    markNoTv.setVisibility(View.VISIBLE);
                } else {
                    markNoTv.setVisibility(View.GONE);
                }

                this.ticket = t;
            }
        }
    }

    /**
     * Cashier whose permissions gate reverse, back and invoice copy. It comes from the
     * "currentCashier" extra, or the logged-in cashier when the extra is absent.
     */
    private SdkCashier cashier;

    /**
     * Rebuilt on every detail render, with one expandable group per entry of selectedTickets.
     */
    private TicketHistoryAdapter detailAdapter;

    /**
     * Takeout order found by the shown ticket's web order number, or null when none matches. Its
     * source and pay type pick the refund path in startRefundFlow, and onHttpRespond clears it
     * after a successful web refund.
     */
    private ProductOrderAndItems webOrder;

    /**
     * Tickets shown in the left list. loadTickets replaces the whole list, and a completed reverse
     * removes the reversed ticket.
     */
    private List<Ticket> tickets;
    /**
     * Index 0 is always the clicked ticket, and any later entries are its non-reversed return
     * tickets. Every action on this screen acts on index 0.
     */
    private List<Ticket> selectedTickets;
    /**
     * Items of every ticket in selectedTickets, keyed by ticket uid. Detail, back info, reverse
     * and printing all read from it.
     */
    private HashMap<Long, List<SdkTicketItem>> itemsByUid;

    /**
     * Set by showTicketDetail from the customer cache, and only when the cached uid is non-zero.
     * startRefundFlow later overwrites it with the customer stored on the ticket.
     */
    private SdkCustomer customer;
    /**
     * Remark of the shown ticket. The remark popup opens only when it is non-empty.
     */
    private String remark;
    private OrderAdapter orderAdapter;

    /**
     * The footer row sits at position tickets.size(), so the bounds check ignores taps on it. An
     * empty list is ignored the same way.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Logger2.debug("onItemClickListener position = " + position);

            if (tickets.size() > 0 && position < tickets.size()) {
                orderAdapter.setSelectedPosition(position);

                Ticket ticket = tickets.get(position);
                long ticketUid = ticket.getSdkTicket().getUid();
                // Return tickets are queried first and the clicked ticket is then inserted at
                // index 0. Example: sale uid 100 with two live returns gives [100, r1, r2].
                selectedTickets = ticketDb.queryTickets("reversed=? AND sellTicketUid=?", new String[]{"0", "" + ticketUid});

                List<Ticket> tmpTickets = ticketDb.queryTickets("uid=?", new String[]{"" + ticketUid});
                selectedTickets.addAll(0, tmpTickets);
                // A fresh map for each click, so items of the previous selection never mix in. The
                // capacity of 2 only sizes the map.
                itemsByUid = new HashMap<>(2);
                for (Ticket selectedTicket : selectedTickets) {
                    long uid = selectedTicket.getSdkTicket().getUid();
                    List<SdkTicketItem> detailTicketItems = detailDb.searchItems("ticketUid=?", new String[]{"" + uid});
                    Logger2.debug("detailTicketItems.size = " + detailTicketItems.size());

                    itemsByUid.put(uid, detailTicketItems);
                }

                // Runs only after selectedTickets and itemsByUid both describe the clicked ticket,
                // which the detail code needs.
                showTicketDetail();
            }
        }
    };

    @BindView(R.id.clear_ib)
    ImageButton clearIb;

    @BindView(R.id.input_et)
    EditText inputEt;

    @BindView(R.id.back_tv)
    TextView backTv;

    @BindView(R.id.help_tv)
    TextView helpTv;

    @BindView(R.id.sale_list_ll)
    LinearLayout saleListLl;

    @BindView(R.id.order_ls)
    ListView orderLs;

    @BindView(R.id.number_tv)
    TextView numberTv;

    @BindView(R.id.customer_tv)
    TextView customerTv;

    @BindView(R.id.customer_ll)
    LinearLayout customerLl;

    @BindView(R.id.remark_tv)
    TextView remarkTv;

    @BindView(R.id.remark_ll)
    LinearLayout remarkLl;

    @BindView(R.id.qty_tv)
    TextView qtyTv;

    @BindView(R.id.original_amount_tv)
    TextView originalAmountTv;

    @BindView(R.id.promotion_tv)
    TextView promotionTv;

    @BindView(R.id.promotion_ll)
    LinearLayout promotionLl;

    @BindView(R.id.caculate_amount_tv)
    TextView caculateAmountTv;

    @BindView(R.id.pay_type_tv)
    TextView payTypeTv;

    @BindView(R.id.back_ll)
    LinearLayout backLl;

    @BindView(R.id.back_dv)
    View backDv;

    @BindView(R.id.back_qty_tv)
    TextView backQtyTv;

    @BindView(R.id.back_type_tv)
    TextView backTypeTv;

    @BindView(R.id.back_amount_tv)
    TextView backAmountTv;

    /**
     * Each group is one ticket of selectedTickets. showTicketDetail expands them all and blocks
     * collapsing.
     */
    @BindView(R.id.history_order_els)
    ExpandableListView historyOrderEls;

    @BindView(R.id.reverse_btn)
    Button reverseBtn;

    @BindView(R.id.back_btn)
    Button backBtn;

    /**
     * Visible only for sent state 10. Its text is then replaced with the pay query label, and
     * tapping it starts a device payment for the shown ticket.
     */
    @BindView(R.id.force_complete_btn)
    Button forceCompleteBtn;

    @BindView(R.id.real_pay_tv)
    TextView realPayTv;

    @BindView(R.id.print_btn)
    Button printBtn;

    /**
     * Set on every resume. A tap on back_tv within 1000 ms after that is ignored, so a tap at
     * resume time + 600 ms does nothing.
     */
    private long lastClickTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_order);

        // Views must be bound before initWindow and the listeners below touch them.
        ButterKnife.bind(this);

        initWindow();

        // Without login cashier data the screen cannot resolve a cashier, so it closes right away.
        // The base class is told through abnormalExit.
        if (RamStatic.cashierData == null) {
            abnormalExit = true;
            finish();
            return;
        }

        // An explicitly passed cashier takes priority over the logged-in one.
        cashier = (SdkCashier) getIntent().getSerializableExtra("currentCashier");
        if (cashier == null) {
            cashier = RamStatic.cashierData.getLoginCashier();
        }

        // With TYPE_NULL the system soft keyboard is not used. Text arrives from the popup number
        // keyboard or a paste, and both change the text and trigger the search.
        inputEt.setInputType(InputType.TYPE_NULL);

        // Debounces the search: each change cancels the pending timer and schedules a new one, so
        // typing "1" then "12" within 500 ms runs a single search for "12".
        inputEt.addTextChangedListener(new TextWatcher() {
            private Timer timer = new Timer();
            private final long delay = 500; // milliseconds

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                timer.cancel();
                // A cancelled java.util.Timer cannot schedule again, so a new Timer is created for
                // each change.
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                // Runs on the Timer's thread and reads the text as it is when the
                                // delay ends. That is why loadTickets posts its UI work.
                                loadTickets(s.toString());
                            }
                        },
                        delay
                );
            }
        });

        // The footer is added before refreshList sets any adapter. Some older Android versions
        // require footers to be added before setAdapter.
        addFooter();
        // Sets the divider drawn between item rows inside each ticket group.
        historyOrderEls.setChildDivider(ResourceUtil.getDrawableCompat(this, R.drawable.gen_divider));
    }

    @Override
    protected void onResume() {
        super.onResume();
        lastClickTime = System.currentTimeMillis();
    }

    // Runs off the UI thread; the query itself happens between the two UI posts
    private void loadTickets(String keyword) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoadingDefault();
            }
        });

        // The database query runs on the calling thread, between the loading indicator and the
        // list update.
        final List<Ticket> resultTickets = queryTickets(keyword);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // tickets is replaced only on the UI thread, so the adapter never sees it change
                // while it is drawing.
                tickets = resultTickets;
                refreshList();
                hideLoading();
            }
        });
    }

    /**
     * Returns non-reversed tickets whose datetime is at or after a cutoff built from the ticket
     * save-days setting.
     */
    private List<Ticket> queryTickets(String keyword) {
        List<Ticket> resultTickets = new LinkedList<>();

        int ticketSaveTimeValue = TicketDao.getTicketSaveDays();
        Logger2.debug("jcs---->ticketSaveTimeValue=" + ticketSaveTimeValue);

        String dateNearStr = DateUtil.getDateTimeAfterDays(ticketSaveTimeValue);
        Logger2.debug("jcs---->dateNearStr=" + dateNearStr);

        // With no keyword, tickets in sent state 11 are left out. A keyword search has no
        // sent-state filter, so those tickets appear only when searched for.
        if (keyword == null || keyword.equals("")) {
            resultTickets = ticketDb.queryRecentTickets("reversed=? AND datetime>=? AND sentState!=?",
                    new String[]{"0", dateNearStr, "11"});
        } else {
            // The keyword matches as a substring of either the serial number or the web order
            // number. "12" matches "A0123" in either column.
            resultTickets = ticketDb.queryRecentTickets("(sn like ? OR webOrderNo like ?) AND reversed=? AND datetime>=?",
                    new String[]{"%" + keyword + "%", "%" + keyword + "%", "0", dateNearStr});
        }

        return resultTickets;
    }

    /**
     * Also called from onActivityResult after RefundProductActivity returns OK, which reloads the
     * list on a new thread.
     */
    @Override
    protected boolean initOnFirstFocus() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadTickets("");
            }
        }).start();

        return super.initOnFirstFocus();
    }

    /**
     * A single handler covers all the bound buttons. ClickGuard drops rapid repeat taps before any
     * branch runs.
     */
    @OnClick({R.id.help_tv, R.id.print_btn, R.id.remark_ll, R.id.reverse_btn, R.id.back_tv, R.id.customer_ll, R.id.clear_ib, R.id.input_et, R.id.back_btn, R.id.force_complete_btn})
    public void onClick(View view) {
        if (ClickGuard.isFastClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.input_et:
                // Opens the custom keyboard under the search field. Its paste key goes through
                // pasteFromClipboard.
                PopupNumberKeyboard numberKeyboard = new PopupNumberKeyboard(inputEt);
                numberKeyboard.setInputType(4);
                numberKeyboard.setAnchorView(inputEt);
                numberKeyboard.show();
                numberKeyboard.setPasteListener(new PopupNumberKeyboard.PasteListener() {
                    @Override
                    public void onPaste() {
                        pasteFromClipboard();
                    }
                });
                break;
            case R.id.clear_ib:
                inputEt.setText("");
                break;
            case R.id.force_complete_btn: {
                // Uses the first selected ticket's serial number, uid, total and payments. The
                // device's answer comes back through onActivityResult.
                SdkTicket sdkTicket = selectedTickets.get(0).getSdkTicket();
                PaymentEquipmentLauncher.startPayment(HistoryOrderActivity.this, sdkTicket.getSn(), sdkTicket.getUid(), sdkTicket.getTotalAmount(), selectedTickets.get(0).getSdkTicketpayments());
                break;
            }
            case R.id.help_tv:
                ResourceUtil.showHelp(this);
                break;
            case R.id.customer_ll:
                if (customer != null) {
                    showCustomerPopup();
                }
                break;
            case R.id.remark_ll:
                if (!StringUtil2.isEmpty(remark)) {
                    showRemarkPopup();
                }
                break;
            case R.id.back_tv:
                if (System.currentTimeMillis() - lastClickTime < 1000) {
                    return;
                }
                // The keyboard is hidden before leaving so it does not stay open over the previous
                // screen.
                ClickGuard.hideKeyboard(inputEt);
                onBackPressed();
                break;
            case R.id.print_btn:
                // Both print choices act on selectedTickets index 0, so a selection is required
                // first.
                if (!ListUtil.isNotEmpty(selectedTickets)) {
                    showToastRes(R.string.not_select_receipt);
                    return;
                }

                new ReprintSelectPopup(this, new ReprintSelectPopup.RePrintSelectListener() {
                    @Override
                    public void onPrintTypeSelected(int type) {

                        if (type == 0) {//发票
                            // If a payment was taken by a device pay method, the device reprints
                            // and the invoice copy follows when its result returns with operation
                            // 16848. Otherwise the invoice copy prints at once.
                            boolean isSuccess = tryExternalRefund();

                            if (!isSuccess) {
                                checkAuthAndPrintInvoice();
                            }
                        } else if (type == 1) {//配菜单
                            printTicketProducts();
                        }
                    }
                }).show(printBtn);

                break;
            case R.id.reverse_btn:
                if (!ListUtil.isNotEmpty(selectedTickets)) {
                    showToastRes(R.string.not_select_receipt);
                    return;
                }

                // Without this permission another cashier must verify. Only the check itself
                // matters, because the verifying cashier is not stored.
                if (!cashier.hasAuth(1377242648924369935L)) {
                    final AuthDialogFragment fragment = AuthDialogFragment.newInstance(1377242648924369935L);
                    fragment.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onVerified(SdkCashier authCashier) {
                            showReverseDialog();
                            fragment.dismiss();
                        }

                        @Override
                        public void onCancel() {
                            fragment.dismiss();
                        }
                    });
                    fragment.showInActivity(this);
                    break;
                }

                showReverseDialog();
                break;

            case R.id.back_btn:
                if (!ListUtil.isNotEmpty(selectedTickets)) {
                    showToastRes(R.string.not_select_receipt);
                    return;
                }

                // Orders of the YUSHOU source may only be reversed, never partially refunded.
                if (isYushouOrder()) {
                    showToastRes(R.string.yushou_order_only_support_reverse);
                    return;
                }

                // Same pattern as reverse: the permission is checked on the current cashier, and
                // openRefundProduct runs only after verification.
                if (cashier.hasAuth(1382324675028800625L)) {
                    openRefundProduct();
                } else {
                    final AuthDialogFragment fragment = AuthDialogFragment.newInstance(1382324675028800625L);
                    fragment.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onVerified(SdkCashier authCashier) {
                            openRefundProduct();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    fragment.showInActivity(this);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Fills the search field only when the clip has a description with a label and its first item
     * has non-empty text. The new text then triggers the debounced search.
     */
    private void pasteFromClipboard() {
        ClipboardManager clipboardManager = (ClipboardManager) ManagerApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
            ClipData primaryClip = clipboardManager.getPrimaryClip();
            ClipDescription clipDescription = clipboardManager.getPrimaryClipDescription();
            if (clipDescription != null && clipDescription.getLabel() != null) {
                String text;
                if (primaryClip != null && primaryClip.getItemAt(0).getText() != null) {
                    text = primaryClip.getItemAt(0).getText().toString();
                } else {
                    text = null;
                }
                if (!TextUtils.isEmpty(text)) {
                    inputEt.setText(text);
                }
            }
        }
    }

    /**
     * Requires both the mini-app order source and a payment method matching the string, ignoring
     * case. It is false when no web order is matched.
     */
    private boolean isMiniAppWxpayOrder() {
        if (webOrder != null) {
            return "ZIYING_MINIAPP".equals(webOrder.getOrderSource()) && "Wxpay".equalsIgnoreCase(webOrder.getPaymentMethod());
        }

        return false;
    }

    /**
     * True only for a matched web order with the platform order source.
     */
    private boolean isPlatformOrder() {
        if (webOrder != null) {
            return "ZIYING_PLATFORM".equals(webOrder.getOrderSource());
        }

        return false;
    }

    /**
     * True only for a matched web order with the YUSHOU order source. back_btn and startRefundFlow
     * both check it.
     */
    private boolean isYushouOrder() {
        if (webOrder != null) {
            return "ZIYING_YUSHOU".equals(webOrder.getOrderSource());
        }

        return false;
    }

    /**
     * Remark typed in the reverse dialog. onActivityResult may append the device's result title to
     * it, and it is copied onto the ticket just before the local reverse.
     */
    private String reverseRemark;
    /**
     * True when the dialog's confirm path was chosen. The reverse is then recorded through
     * restoreTicket and the screen closes with result 1111 once the reverse completes.
     */
    private boolean reverseDirect = false;

    private void showReverseDialog() {
        // Cleared so a remark from an earlier dialog cannot carry into this reverse.
        reverseRemark = null;

        final ReverseTicketDialogFragment fragment = ReverseTicketDialogFragment.newInstance(new ReverseTicketDialogFragment.ReverseTicketCallback() {
            @Override
            public void onConfirm(String remark, Boolean printFlag) {
                reverseDirect = true;
                reverseRemark = remark;

                // A true result means a remote request or customer lookup is now pending, and the
                // reverse continues in onHttpRespond. The screen closes here only if the reverse
                // finished locally, not when an invoice or device step is still pending.
                boolean needRefund = startRefundFlow();
                if (!needRefund) {
                    boolean isReverseFinish = startReverse(true);

                    if (isReverseFinish) {
                        setResult(1111);
                        finish();
                    }
                }
                Logger2.debug("reverseTicket reuse");
            }

            @Override
            public void onRefund(String remark, Boolean printFlag) {
                reverseDirect = false;
                reverseRemark = remark;

                // The refund path reverses without saving a record and keeps the screen open.
                boolean needRefund = startRefundFlow();
                if (!needRefund) {
                    startReverse(false);
                }
                Logger2.debug("reverseTicket direct");
            }

            @Override
            public void onClose() {

            }
        });

        if (backAllowed) {//允许退货就允许作废
            if (hasPaymentTypeNineteen) {
                fragment.setCancelHidden(true);
            } else {
                fragment.setCancelHidden(false);
            }
        } else {
            fragment.setCancelHidden(true);
        }

        fragment.showInActivity(this);
    }

    /**
     * Despite its name, it starts a device reprint for the first payment whose code is a device
     * pay method. It returns false when no payment qualifies, so the caller prints the invoice
     * copy itself.
     */
    private boolean tryExternalRefund() {
        Ticket ticket = selectedTickets.get(0);
        for (SdkTicketPayment sdkTicketPayment : ticket.getSdkTicketpayments()) {
            Integer payMethodCode = sdkTicketPayment.getPayMethodCode();

            if (OnlinePayApi.isLandiErpPayMethod(payMethodCode)) {
                SdkTicket sdkTicket = ticket.getSdkTicket();
                PaymentEquipmentLauncher.startReprint(this, sdkTicket.getSn(), sdkTicket.getUid(), sdkTicketPayment.getAmount(), payMethodCode);
                return true;
            }
        }

        return false;
    }

    /**
     * Shows the device's result code, or the unconfirmed text when the code is empty. The
     * completion runs from the dialog's onResult callback: a manual-confirm marker is added to the
     * remark and onPaySuccess runs with no new payment, so the ticket's payments stay as they are.
     */
    private void showManualConfirmDialog(final ThirdPayResult payResult) {
        String code = payResult.getCode();

        if (TextUtils.isEmpty(code)) {
            code = getString(R.string.history_order_query_unconfirm);
        }
        final WarningDialogFragment fragment = WarningDialogFragment.withMessage(code + "\n或者点击\"强制完成\"直接完成订单");

        fragment.setOkText("强制完成");
        fragment.setListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancelled() {
            }

            @Override
            public void onConfirmed() {
            }

            @Override
            public void onResult(Intent data) {

                Ticket ticket = selectedTickets.get(0);

                if (ticket.getRemark() == null) {
                    ticket.setRemark("人工确认");
                } else {
                    ticket.setRemark(ticket.getRemark() + "， 人工确认");
                }

                onPaySuccess(ticket, payResult, null);
            }
        });

        fragment.showInActivity(HistoryOrderActivity.this);
    }

    private void showTicketDetail() {
        Ticket ticket = selectedTickets.get(0);

        SdkTicket sdkTicket = ticket.getSdkTicket();
        // The takeout order is looked up for every shown ticket. A null result turns off all
        // web-order-based checks below.
        webOrder = TakeoutOrderDao.getInstance().getOrderByOrderNo(sdkTicket.getWebOrderNo());

        boolean isPayTypeTwo = false;

        if (webOrder != null) {
            ticket.setOrderSource(webOrder.getOrderSource());

            // Copies the order source, original source and delivery type onto every selected
            // ticket. onTicketSaved passes the order source on to the receipt data.
            for (Ticket t : selectedTickets) {
                t.setOrderSource(webOrder.getOrderSource());
                t.setWebOriginalOrderSource(webOrder.getOrderSource());
                t.setWebOriginalDeliveryType(webOrder.getDeliveryType());
            }

            // Used later: a return ticket whose web order has pay type 2 cannot be refunded again.
            isPayTypeTwo = webOrder.getPayType() == 2;
        }

        detailAdapter = new TicketHistoryAdapter(selectedTickets, itemsByUid);
        historyOrderEls.setAdapter(detailAdapter);

        List<SdkTicketItem> detailTicketItems = itemsByUid.get(ticket.getSdkTicket().getUid());
        BigDecimal qty = BigDecimal.ZERO;
        BigDecimal baseAmount = BigDecimal.ZERO;
        BigDecimal attachAmount = BigDecimal.ZERO;
        BigDecimal pointExProductAmount = BigDecimal.ZERO;
        // Reset for each shown ticket, since only the clicked ticket's items can clear it again.
        backAllowed = true;
        boolean shouldForbidBack = false;
        // Totals cover only the clicked ticket at index 0, not its returns. The subtotal is sell
        // price × quantity plus attribute amounts.
        for (SdkTicketItem item : detailTicketItems) {
            qty = qty.add(item.getQuantity());
            baseAmount = baseAmount.add(item.getSellPrice().multiply(item.getQuantity()));

            List<String> disTypeList = item.getDiscountTypes();
            if (ListUtil.isNotEmpty(disTypeList)) {
                for (String disType : disTypeList) {
                    Logger2.debug("discountType = " + disType);
                    if (disType.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT.name())) {
                        backAllowed = false;
                    }

                    // Only the point-exchange entry itself adds the item's amount, so an item
                    // with other discount entries is counted once.
                    if (disType.equals(DiscountType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT.name())) {
                        BigDecimal amount = item.getSdkProduct().getSellPrice().multiply(item.getQuantity());
                        Logger2.debug("amount = " + amount);
                        pointExProductAmount = pointExProductAmount.add(amount);
                    }
                }
            }

            List<SdkProductAttribute> sdkProductAttributes = item.getSdkProductAttributes();
            if (ListUtil.isNotEmpty(sdkProductAttributes)) {
                for (SdkProductAttribute sdkProductAttribute : sdkProductAttributes) {
                    // Text that is not a number parses as zero and is skipped. Example: attribute
                    // "2.50" on quantity 2 adds 5.00 to attachAmount.
                    final BigDecimal tmpAttAmount = AmountUtils.parseDecimalOrZero(sdkProductAttribute.getOriginalAttributeValue());
                    if (tmpAttAmount.compareTo(BigDecimal.ZERO) != 0) {
                        attachAmount = attachAmount.add(tmpAttAmount.multiply(item.getQuantity()));
                    }
                }
            }

            // Any item tied to a promotion pass product blocks the back button.
            if (item.getPromotionPassProductUid() != 0) {
                shouldForbidBack = true;
            }
        }

        // Example: two items at 10 × 1 and 5 × 2 with a 1.00 attribute on the second item give 20
        // + 2 = 22.
        BigDecimal originalAmount = baseAmount.add(attachAmount);
        Logger2.debug("pointExProductAmount = " + pointExProductAmount);

        BigDecimal caculateAmount = ticket.getSdkTicket().getTotalAmount();

        qtyTv.setText(getString(R.string.history_order_qty, AmountUtils.formatDefault(qty)));
        StringBuilder sb = new StringBuilder(32);
        String currencySymbol = DeviceUtil.currencySymbol;
        sb.append(getString(R.string.history_order_subtotal, currencySymbol + AmountUtils.formatDefault(originalAmount)));
        // With table select on, the tax joins the subtotal line. The tax block below then skips
        // it, so it is not shown twice.
        if (AppSettings.enableTableSelect) {
            sb.append(", ");
            sb.append(getString(R.string.product_include_tax));
            sb.append(": ");
            sb.append(currencySymbol);
            sb.append(AmountUtils.formatDefault(sdkTicket.getTaxFee()));
        }

        originalAmountTv.setText(sb.toString());
        caculateAmountTv.setText(getString(R.string.history_order_caculate_result, currencySymbol + AmountUtils.formatDefault(caculateAmount)));

        String receiptNum;
        if (sdkTicket.getRefund() == 1 || sdkTicket.getRefund() == 3) {
            receiptNum = getString(R.string.back_order_num);
        } else {
            receiptNum = getString(R.string.order_num);
        }

        numberTv.setText(receiptNum + ": " + sdkTicket.getSn());

        remark = ticket.getRemark();
        remarkTv.setText(remark);

        // Customer is looked up by serial number. A cached customer with uid 0 counts as no
        // customer.
        List<TicketCustomer> ticketCustomers = CustomerCache.getInstance().searchData("sn=?", new String[]{ticket.getSdkTicket().getSn()});
        if (ticketCustomers.size() > 0) {
            SdkCustomer sdkCustomer = ticketCustomers.get(0).getSdkCustomer();
            if (sdkCustomer.getUid() != 0) {
                customer = sdkCustomer;
                customerTv.setText(sdkCustomer.getName() + "/" + sdkCustomer.getNumber());
            } else {
                customerTv.setText("");
                customer = null;
            }
        } else {
            customerTv.setText("");
            customer = null;
        }

        StringBuilder builder = new StringBuilder(32);
        List<SdkTicketPayment> ticketPayments = ticket.getSdkTicketpayments();
        int payCount = ticketPayments.size();
        BigDecimal paidSum = BigDecimal.ZERO;
        BigDecimal changeMoney = ticket.getChangeMoney();
        boolean shouldForbidButton = false;
        hasPaymentTypeNineteen = false;

        // Builds the payment line and sets the flags read later by the back and reverse button
        // rules.
        for (int i = 0; i < payCount; i++) {
            SdkTicketPayment ticketPayment = ticketPayments.get(i);
            paidSum = paidSum.add(ticketPayment.getAmount());

            String payMethod = getRealPaymentName(ticketPayment);
            int code = ticketPayment.getPayMethodCode();

            // Any of these payment codes sets shouldForbidButton. It later disables back on return
            // tickets and reverse on tickets with refund 1.
            if (code == 11 || code == 13 || code == 12 || code == 16
                    || code == 15 || code == -1100 || code == 14) {
                shouldForbidButton = true;
            }
            // This flag is reset before the loop for each shown ticket. While it is true, the
            // reverse dialog hides its cancel option.
            if (code == 19) {
                hasPaymentTypeNineteen = true;
            }

            BigDecimal actualAmount = ticketPayment.getAmount();

            // Shows what was tendered, not what was kept. Example: amount 17 with change 3 prints
            // 20 here, and the change is then appended as "-3", giving "name:
            // <symbol>20-<symbol>3".
            if (code == 1 && changeMoney.compareTo(BigDecimal.ZERO) != 0) {
                actualAmount = actualAmount.add(changeMoney);
            }

            builder.append(payMethod);
            builder.append(": ");
            builder.append(currencySymbol);
            builder.append(AmountUtils.formatDefault(actualAmount));

            // '+' goes only between payments, never after the last one.
            if (i != (payCount - 1)) {
                builder.append("+");
            }
        }

        if (changeMoney.compareTo(BigDecimal.ZERO) > 0) {
            builder.append("-");
            builder.append(currencySymbol);
            builder.append(AmountUtils.formatDefault(changeMoney));
        }

        payTypeTv.setText(builder.toString());
        // The builder is emptied and reused for the promotion line.
        builder.delete(0, builder.length());

        BigDecimal pointExMoney = ticket.getAppliedMoneyFromCustomerPoint();

        if (pointExMoney == null) {
            pointExMoney = BigDecimal.ZERO;
        }

        // Starts as subtotal − total − point money − point-exchanged products. Fees are added and
        // rounding is subtracted so that the rest is the discount. Example: subtotal 100, total
        // 95, service fee 5 → 5 + 5 = 10.
        BigDecimal benefitClear = originalAmount.subtract(sdkTicket.getTotalAmount()).subtract(pointExMoney).subtract(pointExProductAmount);

        BigDecimal taxFee = sdkTicket.getTaxFee();
        BigDecimal serviceFee = sdkTicket.getServiceFee();
        BigDecimal surchargeAmount = ticket.getSurchargeAmount();
        BigDecimal shippingFee = sdkTicket.getShippingFee();
        BigDecimal tipping = sdkTicket.getGratuity();
        BigDecimal rounding = sdkTicket.getRounding();

        // A fee that rounds to zero at the configured scale is neither shown nor counted.
        if (taxFee != null && (AmountUtils.roundToSettingScale(taxFee).compareTo(BigDecimal.ZERO) != 0)) {
            if (!AppSettings.enableTableSelect) {
                builder.append(" + ");
                builder.append(getString(R.string.tax));
                builder.append(": ");
                builder.append(currencySymbol);
                builder.append(AmountUtils.formatDefault(taxFee));
                benefitClear = benefitClear.add(taxFee);
            }
        }

        if (serviceFee != null && AmountUtils.roundToSettingScale(serviceFee).compareTo(BigDecimal.ZERO) != 0) {
            builder.append(" + ");
            builder.append(getString(R.string.service_fee));
            builder.append(": ");
            builder.append(currencySymbol);
            builder.append(AmountUtils.formatDefault(serviceFee));

            benefitClear = benefitClear.add(serviceFee);
        }

        if (surchargeAmount != null && AmountUtils.roundToSettingScale(surchargeAmount).compareTo(BigDecimal.ZERO) != 0) {
            builder.append(" + ");
            builder.append(getString(R.string.surcharge_amount));
            builder.append(": ");
            builder.append(currencySymbol);
            builder.append(AmountUtils.formatDefault(surchargeAmount));

            benefitClear = benefitClear.add(surchargeAmount);
        }

        if (shippingFee != null && AmountUtils.roundToSettingScale(shippingFee).compareTo(BigDecimal.ZERO) != 0) {
            builder.append(" + ");
            builder.append(getString(R.string.takeout_order_shipping_fee));
            builder.append(":");
            builder.append(currencySymbol);
            builder.append(AmountUtils.formatDefault(shippingFee));

            benefitClear = benefitClear.add(shippingFee);
        }

        if (tipping != null && AmountUtils.roundToSettingScale(tipping).compareTo(BigDecimal.ZERO) != 0) {
            builder.append(" + ");
            builder.append(getString(R.string.tipping));
            builder.append(": ");
            builder.append(currencySymbol);
            builder.append(AmountUtils.formatDefault(tipping));

            benefitClear = benefitClear.add(tipping);
        }

        // Rounding lowers the benefit. Example: rounding 0.02 turns a 10.00 benefit into 9.98.
        if (rounding != null && AmountUtils.roundToSettingScale(rounding).compareTo(BigDecimal.ZERO) != 0) {
            builder.append(" - ");
            builder.append(getString(R.string.rounding));
            builder.append(": ");
            builder.append(currencySymbol);
            builder.append(AmountUtils.formatDefault(rounding));

            benefitClear = benefitClear.subtract(rounding);
        }

        // The benefit is shown only when it is non-zero after rounding to the configured scale.
        if (AmountUtils.roundToSettingScale(benefitClear).compareTo(BigDecimal.ZERO) != 0) {
            builder.append(" - ");
            builder.append(getString(R.string.benefit_str));
            builder.append(": ");
            builder.append(currencySymbol);
            builder.append(AmountUtils.formatDefault(benefitClear));
        }

        if (pointExMoney.compareTo(BigDecimal.ZERO) > 0) {
            builder.append(" - ");
            builder.append(getString(R.string.point_ex_money));
            builder.append(": ");
            builder.append(currencySymbol);
            builder.append(AmountUtils.formatDefault(pointExMoney));
        }

        // Point-exchanged products use the same label as point money. Both lines appear when both
        // amounts are positive.
        if (pointExProductAmount.compareTo(BigDecimal.ZERO) > 0) {
            builder.append(" - ");
            builder.append(getString(R.string.point_ex_money));
            builder.append(": ");
            builder.append(currencySymbol);
            builder.append(AmountUtils.formatDefault(pointExProductAmount));
        }

        // The promotion line is hidden when no fee, benefit or point amount was added.
        if (builder.length() > 0) {
            promotionTv.setText(builder.toString());
            promotionTv.setVisibility(View.VISIBLE);
        } else {
            promotionTv.setVisibility(View.GONE);
        }

        // 退款信息
        boolean isBackTicket = false;
        // Fills or hides the return summary, using the same return-ticket test as the next line.
        updateBackInfo();
        // A ticket counts as a return when it has live returns or is itself a return ticket.
        if (selectedTickets.size() > 1 || ticket.getSdkTicket().getRefund() == 1 || ticket.getSdkTicket().getRefund() == 3) {
            isBackTicket = true;
        } else {
            isBackTicket = false;
        }

        // Back needs: posType not 4, refund 0 or 2, back allowed, exactly one payment, first code
        // not 48, and no promotion pass item. With third-party pay on, Java precedence reads the
        // middle clause as (first code not 3 and no device payment) or a special app type.
        int firstCode = ticketPayments.get(0).getPayMethodCode();
        if (AppSettings.posType != 4 && (sdkTicket.getRefund() == 0 || sdkTicket.getRefund() == 2) && backAllowed && payCount == 1
                && (!AppFlags.HAS_THIRD_PARTY_PAY || (firstCode != 3 && !hasExternalPayment(ticketPayments) || isSpecialDeviceBrand()))
                && firstCode != 48 && !shouldForbidBack) {
            backBtn.setEnabled(true);
        } else {
            backBtn.setEnabled(false);
        }

        // The checks below can only disable the back button, never enable it again.
        if (RamStatic.isNotValidAnyCode(ticketPayments.get(0).getPayMethodCode())) {
            backBtn.setEnabled(false);
        }

        if ((shouldForbidButton || isPayTypeTwo) && isBackTicket) {
            backBtn.setEnabled(false);
        }

        //如果是待确认，或是支付失败，退货按钮设为不可用；
        if (ticket.getSentState() == 10 || ticket.getSentState() == 11) {
            backBtn.setEnabled(false);
        }

        // Reverse is possible only for a ticket with no live returns and a sent state other than
        // 10 or 11. Even then, the union app type with a device pay code, a refund-1 ticket with
        // forbidden or device payments, or a known error code disables it.
        if (selectedTickets.size() <= 1 && ticket.getSentState() != 10 && ticket.getSentState() != 11) {

            if (
                    RamStatic.excludedPayCodes.contains(ticketPayments.get(0).getPayMethodCode())
                            && AppSettings.appType.equals("union")
            ) {
                reverseBtn.setEnabled(false);
            } else if (sdkTicket.getRefund() == 1 && (shouldForbidButton || hasExternalPayment(ticketPayments))) {
                reverseBtn.setEnabled(false);
            } else if (RamStatic.isKnownErrorCode(ticketPayments.get(0).getPayMethodCode())) {
                reverseBtn.setEnabled(false);
            } else {
                reverseBtn.setEnabled(true);
            }
        } else {
            reverseBtn.setEnabled(false);
        }

        // 展开
        final int length = itemsByUid.size();
        for (int i = 0; i < length; i++) {
            historyOrderEls.expandGroup(i);
        }

        // Returning true consumes the group click, so groups stay expanded.
        historyOrderEls.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        // State 10 offers a payment query through the force-complete button and state 11 shows
        // failure. Both block printing until onPaySuccess enables it again.
        if (ticket.getSentState() == 10) {
            forceCompleteBtn.setVisibility(View.VISIBLE);
            forceCompleteBtn.setText(R.string.history_order_pay_query);
            realPayTv.setText(R.string.history_order_pay_unconfirm);
            printBtn.setEnabled(false);
        } else if (ticket.getSentState() == 11) {
            forceCompleteBtn.setVisibility(View.GONE);
            realPayTv.setText(R.string.history_order_pay_fail);
            printBtn.setEnabled(false);
        } else {
            forceCompleteBtn.setVisibility(View.GONE);
            realPayTv.setText(getString(R.string.history_order_pay, currencySymbol + AmountUtils.formatDefault(sdkTicket.getTotalAmount())));
            printBtn.setEnabled(true);
        }
    }

    private View footerView;

    /**
     * Footer that warns the list is limited. refreshList shows it only when more than 50 tickets
     * are loaded, and tapping it repeats the warning as a toast.
     */
    public void addFooter() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.list_footer, orderLs, false);
        TextView tv = (TextView) footerView.findViewById(R.id.tv);
        tv.setText(R.string.history_order_search_warning);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToastRes(R.string.history_order_search_warning);
            }
        });

        footerView.setVisibility(View.GONE);
        orderLs.addFooterView(footerView);
    }

    /**
     * Read-only customer card, as wide as the customer row. The edit divider and extra section are
     * hidden, and it is drawn 45 pixels up over the row.
     */
    private void showCustomerPopup() {
        View contentView = View.inflate(this, R.layout.pop_show_customer, null);
        TextView nameTv = (TextView) contentView.findViewById(R.id.name_tv);
        TextView cardTv = (TextView) contentView.findViewById(R.id.card_number_tv);
        TextView levelTv = (TextView) contentView.findViewById(R.id.level_tv);
        TextView telTv = (TextView) contentView.findViewById(R.id.tel_tv);
        View editDv = contentView.findViewById(R.id.edit_dv);
        View extLl = (LinearLayout) contentView.findViewById(R.id.ext_ll);
        editDv.setVisibility(View.GONE);
        extLl.setVisibility(View.GONE);

        nameTv.setText(customer.getName());
        cardTv.setText(customer.getNumber());
        SdkCustomerCategory customerCategory = customer.getSdkCustomerCategory();
        if (customerCategory != null) {
            levelTv.setText(customerCategory.getName());
        } else {
            levelTv.setText(R.string.null_str);
        }

        telTv.setText(customer.getTel());

        // The popup is local to this method; a tap outside closes it.
        final CustomPopupWindow pw = new CustomPopupWindow(this);
        pw.setWidth(customerLl.getWidth());
        pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setContentView(contentView);
        contentView.setPadding(1, 1, 1, 1);
        //点击空白处弹出框消失需要设置背景,否则无效
        pw.setBackgroundDrawable(new ColorDrawable(ResourceUtil.resolveThemeAttr(this, R.attr.gray03)));
        //点击界面其他地方消失
        pw.setOutsideTouchable(true);
        pw.showAsDropDown(customerLl, 0, -45);
    }

    /**
     * Read-only remark card. The edit divider and edit button are hidden, and it uses the same
     * size and offset as the customer popup.
     */
    private void showRemarkPopup() {
        View contentView = View.inflate(this, R.layout.pop_show_remark, null);
        TextView remarkTv = (TextView) contentView.findViewById(R.id.remark_tv);
        View editDv = contentView.findViewById(R.id.edit_dv);
        Button updateBtn = (Button) contentView.findViewById(R.id.edit_btn);
        editDv.setVisibility(View.GONE);
        updateBtn.setVisibility(View.GONE);

        remarkTv.setText(remark);

        final CustomPopupWindow pw = new CustomPopupWindow(this);
        pw.setWidth(remarkLl.getWidth());
        pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setContentView(contentView);
        contentView.setPadding(1, 1, 1, 1);
        //点击空白处弹出框消失需要设置背景,否则无效
        pw.setBackgroundDrawable(new ColorDrawable(ResourceUtil.resolveThemeAttr(this, R.attr.gray03)));
        //点击界面其他地方消失
        pw.setOutsideTouchable(true);
        pw.showAsDropDown(remarkLl, 0, -45);
    }

    /**
     * Clears the detail pane and installs a fresh adapter, so the highlight starts empty.
     */
    protected void refreshList() {
        clearDisplay();

        orderAdapter = new OrderAdapter();
        orderLs.setAdapter(orderAdapter);
        orderLs.setOnItemClickListener(itemClickListener);

        // Example: 51 tickets show the footer, and exactly 50 hide it.
        if (tickets.size() > 50) {
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.GONE);
        }

        if (ListUtil.isNotEmpty(tickets)) {
            ClickGuard.reset();
            // A null view with position 0 runs itemClickListener for the first ticket. After each
            // reload, including after a reverse removes the shown ticket, the first ticket's
            // detail appears. An empty list keeps the cleared pane.
            orderLs.performItemClick(null, 0, 0);
        }
    }

    /**
     * Back and reverse stay disabled until a ticket is shown.
     */
    private void clearDisplay() {
        numberTv.setText("");
        customerTv.setText("");
        remarkTv.setText("");
        qtyTv.setText("");
        originalAmountTv.setText("");
        promotionTv.setText("");
        caculateAmountTv.setText("");
        payTypeTv.setText("");
        backLl.setVisibility(View.GONE);
        backDv.setVisibility(View.GONE);
        backBtn.setEnabled(false);
        reverseBtn.setEnabled(false);
        // The cast picks the ExpandableListView overload of setAdapter rather than the one
        // inherited from ListView.
        historyOrderEls.setAdapter((ExpandableListAdapter) null);
        realPayTv.setText("");
    }


    /**
     * Set after a successful customer lookup, so the next startRefundFlow call skips the lookup.
     * Nothing in this activity resets it.
     */
    private boolean customerSearched = false;

    /**
     * Otto delivers every API answer here. Tags not registered through addHandlerTag are ignored
     * before the loading indicator is hidden.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        if (!requestTags.contains(tag)) {
            return;
        }
        hideLoading();

        // All remote refund tags share one handler. On success the local reverse continues with
        // the reverseDirect choice made in the dialog.
        if (tag.contains("orderReverse") || tag.contains("generalPayReverse") || tag.contains("web_order_refund") || tag.contains("orderService/orderRefund")) {
            Logger2.debug("chl", "TAG_GENERAL_PAY_REVERSE ???? ");
            if (apiRespondData.isSuccess()) {

                showToastRes(R.string.del_success);

                // The refund tag is sent with the TAG prefix, so it is compared with that prefix.
                if (webOrder != null && tag.equals(TAG + "web_order_refund")) {
                    // Marks the takeout order with state 3 and drops webOrder, so the web order is
                    // not refunded again.
                    TakeoutOrderDao.getInstance().updateStateById(webOrder.getId(), 3);
                    webOrder = null;
                }

                boolean isReverseFinish = startReverse(reverseDirect);

                if (reverseDirect && isReverseFinish) {
                    setResult(1111);
                    finish();
                }
            } else {

                // Without a network error the server's messages are shown. A network error opens a
                // dialog only while the activity is active, and falls back to a toast otherwise.
                if (apiRespondData.getVolleyError() == null) {
                    String errorMsg = apiRespondData.getAllErrorMessage();
                    showToast(errorMsg);
                } else if (isActive) {
                    NetWarningDialogFragment.newInstance().showInActivity(this);
                } else {
                    showToastRes(R.string.net_error_warning);
                }
            }
        } else if (tag.contains("searchCustomers")) {
            if (apiRespondData.isSuccess()) {
                SdkCustomer tmpCustomer = (SdkCustomer) apiRespondData.getResult();
                if (tmpCustomer == null) {
                    showToastRes(R.string.search_no_customers);
                    return;
                }

                // The fetched customer replaces the one on the ticket before the refund flow runs
                // again. With customerSearched now true, the flow moves on to the refund step.
                selectedTickets.get(0).getSdkTicket().setSdkCustomer(tmpCustomer);
                customerSearched = true;

                boolean needRefund = startRefundFlow();
                if (!needRefund) {
                    // This path always reuses reverseDirect. The screen closes only when the
                    // reverse completed locally.
                    boolean isReveresDone = startReverse(reverseDirect);
                    if (isReveresDone) {
                        setResult(1111);
                        finish();
                    }
                }
            } else {
                if (apiRespondData.getVolleyError() == null) {
                    String error = apiRespondData.getAllErrorMessage();

                    if (StringUtil2.isEmpty(error)) {
                        error = getString(R.string.http_error_search_customer);
                    }

                    showToast(error);
                } else {
                    showToastRes(R.string.net_error_warning);
                }
            }
        }
    }

    /**
     * Returns true when a remote step was started, with the answer coming back in onHttpRespond.
     * It returns false when the caller should reverse locally at once. Steps run in order:
     * customer lookup, mini-app order, platform or YUSHOU order, then refund by payment type.
     */
    private boolean startRefundFlow() {

        Ticket ticket = selectedTickets.get(0);
        customer = ticket.getSdkTicket().getSdkCustomer();

        // A ticket with a real customer is first refreshed from the server, once per activity.
        if (customer != null && customer.getUid() != 0 && !customerSearched) {
            showLoadingDefault();
            String tag2 = TAG + "searchCustomers";
            CustomerApi.queryCustomerByUidSync("" + customer.getUid(), tag2);
            addHandlerTag(tag2);

            return true;
        }

        if (isMiniAppWxpayOrder()) {
            showLoadingDefault();

            BigDecimal amount = webOrder.getTotalAmount();
            // With two payments, only the payment whose name matches that method string is
            // refunded. Otherwise the web order's total is used.
            if (ticket.getSdkTicketpayments().size() == 2) {
                for (SdkTicketPayment payment : ticket.getSdkTicketpayments()) {
                    if ("Wxpay".equals(payment.getName())) {
                        amount = payment.getAmount();
                        break;
                    }
                }
            }

            OrderApi.requestRefund(RamStatic.cashierData.getLoginCashier().getUid(), webOrder.getOrderNo(), amount, 34, TAG + "web_order_refund");
            addHandlerTag(TAG + "web_order_refund");

            showLoadingDefault();

            return true;
        } else if (isPlatformOrder() || isYushouOrder()) {
            String httpTag2 = TAG + "orderService/orderRefund";
            RefundRequests.refundOrder(webOrder.getOrderNo(), httpTag2);
            addHandlerTag(httpTag2);
            showLoadingDefault();

            return true;
        } else {
            List<SdkTicketPayment> ticketPayments = ticket.getSdkTicketpayments();
            SdkTicket sdkTicket = ticket.getSdkTicket();
            SdkTicketPayment payment = ticketPayments.get(0);

            // With two payments, the first one of an online or retryable kind is refunded.
            // Otherwise payment 0 is used.
            if (ticketPayments.size() == 2) {
                for (SdkTicketPayment payment2 : ticketPayments) {
                    boolean goToRefund = payment2.isGeneralOpenPay() || payment2.isGeneralFacePay() || payment2.isWxOrAliPay()
                            || payment2.isMiniAppPay() || AdyenRequests.INSTANCE.isRetryErrorCode(payment2.getPayMethodCode());

                    if (goToRefund) {
                        payment = payment2;
                        break;
                    }
                }
            }

            String webOrderNo = ticket.getSdkTicket().getWebOrderNo();
            // For pay type 2 the web order's web order number is used, or its order number when
            // that is null.
            if (webOrder != null && 2 == webOrder.getPayType()) {
                webOrderNo = webOrder.getWebOrderNo();

                if (webOrderNo == null) {
                    webOrderNo = webOrder.getOrderNo();
                }
            }

            // A zero or negative payment needs no remote refund. Example: an amount of 0.00
            // returns false and the caller reverses locally.
            if (BigDecimal.ZERO.compareTo(payment.getAmount()) >= 0) {
                return false;
            }

            String httpTag2;
            int code = payment.getPayMethodCode();

            // Only these payment kinds go to a remote refund. Any other payment falls through and
            // returns false.
            if (payment.isOldOnlinePay() || payment.isGeneralFacePay() || payment.isGeneralOpenPay()) {

                // With face detect on, a web order number present and a matching web order, the
                // refund uses the web order.
                if (AppSettings.enableFaceDetect && !TextUtils.isEmpty(webOrderNo) && webOrder != null) {
                    httpTag2 = TAG + "orderService/orderRefund";
                    RefundRequests.refundOrder(webOrder.getOrderNo(), httpTag2);
                } else if (payment.isGeneralOpenPay()) {
                    httpTag2 = TAG + "generalPayReverse";
                    RefundRequests.refundWebOrder(ticket.getLocalOrderNo(), webOrderNo, sdkTicket.getUid(), code, sdkTicket.getTotalAmount(), httpTag2, null);
                } else {
                    httpTag2 = TAG + "orderReverse";
                    RefundRequests.refundTicketPayment(null, webOrderNo, sdkTicket.getUid(), payment, payment.getAmount(), httpTag2, null);
                }

                addHandlerTag(httpTag2);
                showLoadingDefault();

                return true;
            }
        }

        return false;
    }

    /**
     * Returns true only when refreshOrder finished the reverse here. The fiscal invoice and
     * voided-invoice paths run asynchronously and return false. Their runnables receive this
     * activity, the ticket and shouldSaveRecord.
     */
    private boolean startReverse(boolean shouldSaveRecord) {
        Ticket ticket = selectedTickets.get(0);
        TicketExt ticketExt = ticket.getTicketExt();

        if (InvoiceService.isFjValririo()) {
            showLoadingMessage("Tax refund");
            long ticketUid = selectedTickets.get(0).getSdkTicket().getUid();
            InvoiceService.uploadRefundInvoice(ticket, itemsByUid.get(ticketUid), new TaxRefundRunnable(this, ticket, shouldSaveRecord));

            return false;
        }

        // A ticket whose invoice upload succeeded needs a void invoice uploaded first, on a
        // bounded background executor.
        if (ticketExt != null && ticketExt.getIsTwInvoiceUploadSuccess() == 1) {
            //需要上传作废发票，并处理回调
            showLoadingMessage("上傳作廢發票...");
            ExecutorPools.getBoundedExecutor().execute(new VoidTicketRunnable(this, ticket, shouldSaveRecord));
            return false;
        }

        return refreshOrder(shouldSaveRecord);
    }

    /**
     * Not private, so classes in the same package can call it. Positive payments with a device pay
     * code (when third-party pay is on) or with either code on an AI device are reversed on the
     * device, and the method returns false.
     */
    final boolean refreshOrder(boolean shouldSaveRecord) {
        Ticket ticket = selectedTickets.get(0);
        List<SdkTicketPayment> ticketPayments = selectedTickets.get(0).getSdkTicketpayments();
        for (SdkTicketPayment sdkTicketPayment : ticketPayments) {
            Integer payMethodCode = sdkTicketPayment.getPayMethodCode();

            if (RamStatic.excludedPayCodes.contains(payMethodCode)) {
                BigDecimal payAmount = sdkTicketPayment.getAmount();
                if (payAmount.compareTo(BigDecimal.ZERO) > 0) {
                    if (AppFlags.HAS_THIRD_PARTY_PAY) {
                        SdkTicket sdkTicket = ticket.getSdkTicket();
                        Logger2.debug("ExtPay.startReverse");
                        PaymentEquipmentLauncher.startReverse(this, sdkTicket.getSn(), sdkTicket.getUid(), payAmount, payMethodCode, reverseRemark);
                        return false;
                    }
                }
            }

            if (DeviceUtil.isAiDevice()) {

                if (payMethodCode.intValue() == -1169 || payMethodCode.intValue() == -1171) {
                    BigDecimal payAmount = sdkTicketPayment.getAmount();
                    if (payAmount.compareTo(BigDecimal.ZERO) > 0) {
                        SdkTicket sdkTicket = ticket.getSdkTicket();
                        Logger2.debug("ExtPay.startReverse 22222");
                        PaymentEquipmentLauncher.startReverseByCode(this, sdkTicket.getUid(), payAmount, payMethodCode);
                        return false;
                    }
                }
            }
        }

        long ticketUid = selectedTickets.get(0).getSdkTicket().getUid();
        // The remark is put on the ticket before reverseTicket reads it.
        if (reverseRemark != null) {
            selectedTickets.get(0).setReverRemark(reverseRemark);
        }

        RamStatic.appState.reverseTicket(selectedTickets.get(0), itemsByUid.get(ticketUid));

        SellingManager.addTicketItemsToPrinter(selectedTickets.get(0), itemsByUid.get(ticketUid), 6, false);

        // Only the confirm path records the reversed ticket through restoreTicket.
        if (shouldSaveRecord) {
            RamStatic.appState.restoreTicket(selectedTickets.get(0), itemsByUid.get(ticketUid), true);
        }

        syncPayments(ticketPayments, ticket);

        // tickets.remove(Object) removes by equals, while selectedTickets.remove(0) removes by
        // index. The two overloads are picked by argument type.
        tickets.remove(selectedTickets.get(0));
        selectedTickets.remove(0);

        // Reloads the list and selects its first row, so a ticket that is gone is never left on
        // screen.
        refreshList();

        showToastRes(R.string.del_success);

        return true;
    }

    /**
     * True when the app type matches one of eight fixed strings. The back button and onPaySuccess
     * use it to relax their rules.
     */
    private boolean isSpecialDeviceBrand() {
        return "landiERP".equals(AppSettings.appType) ||
                "sunmi".equals(AppSettings.appType) ||
                "fuiou".equals(AppSettings.appType) ||
                "sunmiDx".equals(AppSettings.appType) ||
                "sunmiT1mini".equals(AppSettings.appType) ||
                "sunmiSx".equals(AppSettings.appType) ||
                "worldpay".equals(AppSettings.appType) ||
                "centerm".equals(AppSettings.appType);

    }

    /**
     * True when any payment's code is in the excluded set. An empty list gives false.
     */
    private boolean hasExternalPayment(List<SdkTicketPayment> ticketPayments) {
        for (SdkTicketPayment ticketPayment : ticketPayments) {
            if (RamStatic.excludedPayCodes.contains(ticketPayment.getPayMethodCode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hidden for a plain sale with no returns. With returns, index 0 (the sale) is skipped and
     * only the returns are summed. A lone return ticket sums itself. Example: [sale, r1, r2] sums
     * r1 and r2.
     */
    private void updateBackInfo() {
        if (!(selectedTickets.size() > 1 || selectedTickets.get(0).getSdkTicket().getRefund() == 1 || selectedTickets.get(0).getSdkTicket().getRefund() == 3)) {
            backLl.setVisibility(View.GONE);
            backDv.setVisibility(View.GONE);
            return;
        }

        int start = 0;
        if (selectedTickets.size() > 1) {
            start = 1;
        }

        BigDecimal qty = BigDecimal.ZERO;
        BigDecimal amount = BigDecimal.ZERO;
        for (int i = start; i < selectedTickets.size(); i++) {
            Ticket ticket = selectedTickets.get(i);
            amount = amount.add(ticket.getSdkTicket().getTotalAmount());

            List<SdkTicketItem> sdkTicketItems = itemsByUid.get(ticket.getSdkTicket().getUid());
            for (SdkTicketItem sdkTicketItem : sdkTicketItems) {
                qty = qty.add(sdkTicketItem.getQuantity());
            }
        }

        backQtyTv.setText(getString(R.string.history_order_back_qty, AmountUtils.formatDefault(qty)));

        // The return's payment name is taken from the shown ticket's first payment.
        SdkTicketPayment wayItem = selectedTickets.get(0).getSdkTicketpayments().get(0);
        backTypeTv.setText(getRealPaymentName(wayItem));

        backAmountTv.setText(getString(R.string.history_order_back_amount, AmountUtils.formatDefault(amount)));
        backLl.setVisibility(View.VISIBLE);
        backDv.setVisibility(View.VISIBLE);
    }

    /**
     * Code -20001 shows the online-payment label. For the landiERP app type, device pay codes keep
     * the stored name. Otherwise the stored name is replaced by the configured method's display
     * name, and since the loop does not stop, the last match wins.
     */
    private String getRealPaymentName(SdkTicketPayment ticketPayment) {
        int methodCode = ticketPayment.getPayMethodCode();
        Logger2.debug("getRealPaymentName code = " + methodCode);

        if (methodCode == -20001) {
            return ResourceUtil.getStringRes(R.string.takeout_order_pay_online);
        }

        if ("landiERP".equals(AppSettings.appType) && RamStatic.excludedPayCodes.contains(methodCode)) {
            return ticketPayment.getPayMethod();
        } else {
            String payMethodName = ticketPayment.getPayMethod();
            for (SdkCustomerPayMethod sdkCustomerPayMethod : RamStatic.sdkPayMethods) {
                if (sdkCustomerPayMethod.getCode() == methodCode) {
                    payMethodName = sdkCustomerPayMethod.getDisplayName();
                }
            }

            Logger2.debug("getRealPaymentName payMethodName = " + payMethodName);
            return payMethodName;
        }
    }

    /**
     * Returns at once when there are no payments. Otherwise it asks the launch helper to create
     * the payment equipment.
     */
    private void syncPayments(List<SdkTicketPayment> ticketPayments, Ticket ticket) {
        if (ListUtil.isEmpty(ticketPayments)) {
            return;
        }
        ManagerApp.launchHelper.createPaymentEquipment(ManagerApp.getInstance());
    }

    /**
     * Marks the ticket paid (sent state 1), then enables print, reverse (except for the union app
     * type) and, for special app types, back.
     */
    private void onPaySuccess(Ticket ticket, ThirdPayResult payResult, SdkTicketPayment payType) {
        showToastRes(R.string.pay_success);
        remarkTv.setText(ticket.getRemark());
        printBtn.setEnabled(true);
        realPayTv.setText(getString(R.string.history_order_pay, DeviceUtil.currencySymbol +
                AmountUtils.formatDefault(ticket.getSdkTicket().getTotalAmount())));
        forceCompleteBtn.setVisibility(View.GONE);

        if (!reverseBtn.isEnabled() && !AppSettings.appType.equals("union")) {
            reverseBtn.setEnabled(true);
        }

        if (isSpecialDeviceBrand() && !backBtn.isEnabled()) {
            backBtn.setEnabled(true);
        }

        ticket.setSentState(1);

        // A new payment from the device replaces all payments with it alone. Total and tendered
        // amount become its amount, and the first third-party trade number becomes the remark when
        // present.
        if (payType != null) {
            List<SdkTicketPayment> payments = new ArrayList<>(1);
            payments.add(payType);
            ticket.setSdkTicketpayments(payments);
            ticket.getSdkTicket().setTotalAmount(payType.getAmount());
            ticket.setTakeMoney(payType.getAmount());

            List<SdkThirdPartyPayment> sdkThirdPartyPayments = payResult.getPayments();
            SdkThirdPartyPayment sdkThirdPartyPayment = sdkThirdPartyPayments.get(0);
            String tradeNo = sdkThirdPartyPayment.getSn();

            if (tradeNo != null) {
                ticket.setRemark(tradeNo);
            }

            showTicketDetail();

            // The row is replaced only if indexOf finds an equal ticket in tickets.
            int index = tickets.indexOf(ticket);
            if (index > -1) {
                tickets.set(index, ticket);

                orderAdapter.notifyDataSetChanged();
            }
        }

        // The ticket is saved before onTicketSaved reads its payments and items.
        TicketDao.getInstance().updateTicket(ticket);
        onTicketSaved(ticket, payResult.getPayments());
    }

    /**
     * Records the completed payment: receipt data, stock, third-party payment serials and cashier
     * data. It then queues a receipt (only with cash receipts on), kitchen printing and labels.
     */
    public void onTicketSaved(final Ticket ticket, List<SdkThirdPartyPayment> sdkThirdPartyPayments) {
        SdkTicket sdkTicket = ticket.getSdkTicket();
        long ticketUid = sdkTicket.getUid();
        List<SdkTicketItem> sdkTicketItems = itemsByUid.get(ticketUid);
        List<Product> products = new ArrayList<>();

        RamStatic.cashierData.saveReceiptData(false,
                false,
                sdkTicket.getTotalAmount(),
                ticket.getSdkTicketpayments(),
                sdkTicket.getWebOrderNo(),
                sdkTicket.getTaxFee(),
                sdkTicket.getServiceFee(),
                CheckoutTicket.getPromotionPassProductDatasByItems(sdkTicketItems),
                sdkTicket.getUid(), ticket.getOrderSource(), ticket.getSurchargeAmount());
        for (SdkTicketItem item : sdkTicketItems) {
            products.add(SellingManager.ticketItemToProduct(item));
        }

        TicketSyncHelper.updateProductStock(products, true);

        if (sdkThirdPartyPayments != null && sdkThirdPartyPayments.size() > 0) {
            for (SdkThirdPartyPayment sdkThirdPartyPayment : sdkThirdPartyPayments) {
                // Each third-party payment gets the ticket's serial number before it is updated.
                sdkThirdPartyPayment.setSn(ticket.getSdkTicket().getSn());
                ThirdPartyPaymentDao.getInstance().update(sdkThirdPartyPayment);
            }
        }

        CashierData.saveCashierData();
        PrinterManager printerManager = PrinterManager.getInstance();

        if (AppSettings.enableCashReceipt) {
            printerManager.addPrintJob(new TicketReceiptBuilder(ticket, products, 0, null));
        }
        app.printer2.PrintDispatcher.printKitchenProducts(ticket, products, 0, 0, null);
        PrintRouter.printLabels(ticket, products, 0);
    }

    /**
     * Request 12357 is RefundProductActivity, and an OK result reloads the list. Request 16841 is
     * a device result whose "operation" extra defaults to 16843 when missing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);

        if (requestCode == 12357 && resultCode == RESULT_OK) {
            initOnFirstFocus();
        } else if (requestCode == 16841 && resultIntent != null) {

            ThirdPayResult payResult = (ThirdPayResult) resultIntent.getSerializableExtra("payResultData");
            int type = resultIntent.getIntExtra("operation", 16843);//默认退款

            if (resultCode == RESULT_OK) {

                if (type == 16843) {

                    // A device refund succeeded: the same local reverse as refreshOrder runs, then
                    // the screen closes with result 1111.
                    showToastRes(R.string.refund_success);

                    long ticketUid = selectedTickets.get(0).getSdkTicket().getUid();

                    // Example: remark "damaged" and device title "T1" become "damaged,T1". A
                    // remark that was empty becomes just the title.
                    String title = payResult.getTitle();
                    if (StringUtil2.isNotEmpty(title)) {
                        if (StringUtil2.isNotEmpty(reverseRemark)) {
                            reverseRemark = reverseRemark + "," + title;
                        } else {
                            reverseRemark = title;
                        }
                    }

                    if (reverseRemark != null) {
                        selectedTickets.get(0).setReverRemark(reverseRemark);
                    }

                    RamStatic.appState.reverseTicket(selectedTickets.get(0), itemsByUid.get(ticketUid));

                    SellingManager.addTicketItemsToPrinter(selectedTickets.get(0), itemsByUid.get(ticketUid), 6, false);

                    if (reverseDirect) {
                        RamStatic.appState.restoreTicket(selectedTickets.get(0), itemsByUid.get(ticketUid), true);
                    }

                    tickets.remove(selectedTickets.get(0));
                    refreshList();

                    setResult(1111);
                    finish();
                } else if (type == 16848) {

                    // A device reprint succeeded, so the invoice copy follows.
                    showToastRes(R.string.reprint_success);
                    checkAuthAndPrintInvoice();
                } else {

                    // For payment queries, the count field holds the payment state: 0 is paid, -1
                    // or 2 failed, anything else is still pending.
                    int payState = payResult.getCount();

                    Ticket ticket = selectedTickets.get(0);
                    if (payState == 0) {//支付成功
                        SdkTicketPayment payType = (SdkTicketPayment) resultIntent.getSerializableExtra("pay_type");
                        onPaySuccess(ticket, payResult, payType);
                    } else if (payState == -1 || payState == 2) {//支付失败
                        showToast(payResult.getCode());
                        printBtn.setEnabled(false);
                        realPayTv.setText(R.string.history_order_pay_fail);

                        // State 2 replaces the fail text with a fixed refunded text.
                        if (payState == 2) {
                            realPayTv.setText("已退款");
                        }

                        forceCompleteBtn.setVisibility(View.GONE);

                        // The failure is saved as sent state 11, which hides the ticket from
                        // searches with no keyword.
                        ticket.setSentState(11);
                        TicketDao.getInstance().updateTicket(ticket);
                    } else {//待确认

                        // Manual confirmation is offered only for one app type with query-confirm
                        // turned on. Otherwise the code or an unconfirmed message is shown.
                        if (AppSettings.appType.equalsIgnoreCase("landiERP") && settings.AppSettings.isLandiQueryConfirm()) {
                            showManualConfirmDialog(payResult);
                        } else {
                            if (!TextUtils.isEmpty(payResult.getCode())) {
                                showToast(payResult.getCode());
                            } else {
                                showToastRes(R.string.history_order_query_unconfirm);
                            }
                        }
                    }
                }
            } else {
                final String code = payResult.getCode();
                // Only centerm lets the cashier finish a refund the device reported as failed.
                // Confirm reverses locally and closes the screen, and a result retries
                // refreshOrder.
                if (type == 16843 && AppSettings.appType.equals("centerm")) {

                    // Posted through the list view so the dialog opens after the result has been
                    // handled.
                    orderLs.post(new Runnable() {
                        @Override
                        public void run() {

                            final WarningDialogFragment fragment = WarningDialogFragment.withMessage(code);
                            fragment.setCancelText(getString(R.string.finish_reverse_product));
                            fragment.setOkText(getString(R.string.continue_reverse_product));
                            fragment.setListener(new BaseDialogFragment.DialogCallback() {
                                @Override
                                public void onCancelled() {
                                }

                                @Override
                                public void onConfirmed() {
                                    Ticket ticket = selectedTickets.get(0);

                                    if (ticket.getRemark() == null) {
                                        ticket.setRemark("人工确认");
                                    } else {
                                        ticket.setRemark(ticket.getRemark() + "， 人工确认");
                                    }

                                    long ticketUid = ticket.getSdkTicket().getUid();

                                    RamStatic.appState.reverseTicket(selectedTickets.get(0), itemsByUid.get(ticketUid));

                                    SellingManager.addTicketItemsToPrinter(selectedTickets.get(0), itemsByUid.get(ticketUid), 6, false);

                                    if (reverseDirect) {
                                        RamStatic.appState.restoreTicket(selectedTickets.get(0), itemsByUid.get(ticketUid), true);
                                    }

                                    tickets.remove(selectedTickets.get(0));
                                    refreshList();

                                    setResult(1111);
                                    finish();
                                }

                                @Override
                                public void onResult(Intent data) {
                                    refreshOrder(reverseDirect);

                                }
                            });

                            fragment.showInActivity(HistoryOrderActivity.this);
                        }
                    });
                } else {
                    // Any other failure only shows the device's code.
                    showToast(code);
                }

                // A failed device reprint still goes on to print the invoice copy.
                if (type == 16848) {
                    checkAuthAndPrintInvoice();
                }
            }
        }
    }

    /**
     * Prints the shown ticket's items with print type 3.
     */
    private void printTicket() {
        Ticket ticket = selectedTickets.get(0);

        long ticketUid = ticket.getSdkTicket().getUid();

        SellingManager.addTicketItemsToPrinter(ticket, itemsByUid.get(ticketUid), 3, false);
    }

    private void openRefundProduct() {
        // Passes the shown ticket to RefundProductActivity. Its OK result under 12357 reloads the
        // list.
        Intent intent = new Intent(this, RefundProductActivity.class);
        intent.putExtra("ticket", selectedTickets.get(0));
        startActivityForResult(intent, 12357);
    }

    /**
     * Prints labels for the shown ticket's items with type 8.
     */
    private void printTicketProducts() {
        Ticket ticket = selectedTickets.get(0);

        long uid = ticket.getSdkTicket().getUid();
        List<SdkTicketItem> detailTicketItems = itemsByUid.get(uid);

        List<Product> products = new ArrayList<>(detailTicketItems.size());
        for (SdkTicketItem item : detailTicketItems) {
            products.add(SellingManager.ticketItemToProduct(item));
        }

        PrintRouter.printLabels(ticket, products, 8);
    }

    /**
     * Uses the current cashier's permission, or asks another cashier to verify before printing.
     */
    private void checkAuthAndPrintInvoice() {
        if (cashier.hasAuth(1369619075620792870L)) {
            printInvoiceCopy();
        } else {
            final AuthDialogFragment fragment = AuthDialogFragment.newInstance(1369619075620792870L);
            fragment.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onVerified(SdkCashier authCashier) {
                    printInvoiceCopy();
                }

                @Override
                public void onCancel() {
                    fragment.dismiss();
                }
            });
            fragment.showInActivity(this);
        }
    }

    private void printInvoiceCopy() {
        // On the fiscal path the ticket is always printed after the reprint request, whether it
        // succeeds or fails. Both callbacks switch to the UI thread first.
        if (InvoiceService.isFjValririo()) {
            showLoadingMessage("Tax copying");
            final Ticket ticket = selectedTickets.get(0);
            long ticketUid = selectedTickets.get(0).getSdkTicket().getUid();

            boolean isReturnTicket = ticket.getSdkTicket().getRefund() == 1 || ticket.getSdkTicket().getRefund() == 3;//退货单
            InvoiceService.reprintInvoice(ticket, itemsByUid.get(ticketUid), isReturnTicket, new VSDCApiProxy.ProxyCallback() {
                @Override
                public void success(final Object result) {

                    HistoryOrderActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            VSDCApiProxy.InvoiceBodyResponse responseBody = (VSDCApiProxy.InvoiceBodyResponse) result;
                            // Only the "Success" message stores the journal and verification URL
                            // on the ticket, and that happens before printTicket runs.
                            if ("Success".equals(responseBody.Messages)) {
                                showToast("Invoice copy successful!");

                                StringPair stringPair = new StringPair();
                                stringPair.setFirst(responseBody.Journal);
                                stringPair.setSecond(responseBody.VerificationUrl);

                                ticket.setTicketExtPrintInfo(stringPair);
                            } else {
                                showToast("Invoice copy  fail!");
                            }

                            printTicket();
                        }
                    });
                }

                @Override
                public void failed(final Exception e) {

                    HistoryOrderActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            hideLoading();

                            if (TextUtils.isEmpty(e.getMessage())) {
                                showToast("Invoice copy fail!");
                            } else {
                                showToast(e.getMessage());
                            }

                            printTicket();
                        }
                    });
                }
            });
        } else {
            printTicket();
        }
    }

    @Subscribe
    public void onTicketUploadEvent(final TicketUploadEvent ticketUploadEvent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (orderAdapter != null) {
                    orderAdapter.setSentStates(ticketUploadEvent.getTicketStatusMap());
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Clears the shared history-open flag before the base class tears down.
        RamStatic.appState.historyOpened = false;

        super.onDestroy();
    }
}
