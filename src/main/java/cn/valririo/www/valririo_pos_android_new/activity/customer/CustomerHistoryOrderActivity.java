/*
 * Lists one customer's tickets from the last 15 days and shows the details of whichever ticket is
 * tapped. The first page loads when the window first gets focus. Later pages come from the pull-up
 * load-more and are appended to the same list. Tapping a row takes the ticket from ticketCache or
 * requests it over HTTP, then showTicket fills the summary panel and builds a fresh item adapter.
 * Every request is registered under a tagPrefix-based tag, and onHttpRespond (an Otto subscriber)
 * handles a response only if its tag is registered, dispatching on the substrings "history_ticket"
 * and "ticket_detail". The customer must arrive as the serializable intent extra "customer",
 * because both loading and display read it without a null check.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.CustomerHistoryResult;
import cn.valririo.www.vo.CustomerHistoryResult.CustomerHistoryTicket;
import cn.valririo.www.vo.PostBackParameter;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.SdkTicketAddItem;
import cn.valririo.www.vo.SdkTicketAddItemAttribute;
import cn.valririo.www.vo.SdkTicketPayment;

import com.chanven.lib.cptr.PtrClassicFrameLayout;

import com.squareup.otto.Subscribe;

import config.AppSettings;
import app.config.DeviceUtil;

import app.selling.SellingManager;

import app.db.ProductDao;

import app.net.ApiConfig;
import app.callback.ApiRequest;

import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;

import com.chanven.lib.cptr.PtrClassicDefaultHeader;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

import log.Logger2;

import app.jalsazo.CustomerApi;

import app.ui.ResourceUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomerHistoryOrderActivity extends BaseActivity {

    @BindView(R.id.back_ll)
    LinearLayout backLl;
    @BindView(R.id.back_dv)
    View backDv;
    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.input_et)
    EditText inputEt;
    @BindView(R.id.clear_ib)
    ImageButton clearIb;
    @BindView(R.id.bottom_dv)
    View bottomDv;
    @BindView(R.id.fun_ll)
    LinearLayout funLl;
    @BindView(R.id.help_tv)
    TextView helpTv;
    @BindView(R.id.sale_list_ll)
    LinearLayout saleListLl;
    @BindView(R.id.order_ls)
    ListView orderLs;
    @BindView(R.id.content_ll)
    LinearLayout contentLl;

    @BindView(R.id.history_order_ls)
    ListView historyOrderLs;

    @BindView(R.id.qty_tv)
    TextView qtyTv;
    @BindView(R.id.original_amount_tv)
    TextView originalAmountTv;
    @BindView(R.id.caculate_amount_tv)
    TextView caculateAmountTv;
    @BindView(R.id.number_tv)
    TextView numberTv;
    @BindView(R.id.remark_ll)
    LinearLayout remarkLl;
    @BindView(R.id.remark_tv)
    TextView remarkTv;
    @BindView(R.id.customer_ll)
    LinearLayout customerLl;
    @BindView(R.id.customer_tv)
    TextView customerTv;
    @BindView(R.id.pay_type_tv)
    TextView payTypeTv;
    @BindView(R.id.promotion_ll)
    LinearLayout promotionLl;
    @BindView(R.id.promotion_tv)
    TextView promotionTv;
    @BindView(R.id.real_pay_tv)
    TextView realPayTv;
    @BindView(R.id.print_btn)
    Button printBtn;
    @BindView(R.id.reverse_btn)
    Button reverseBtn;
    @BindView(R.id.back_qty_tv)
    TextView backQtyTv;
    @BindView(R.id.back_amount_tv)
    TextView backAmountTv;
    @BindView(R.id.back_type_tv)
    TextView backTypeTv;
    @BindView(R.id.back_btn)
    Button backBtn;

    @BindView(R.id.swipe_pfl)
    PtrClassicFrameLayout swipePfl;

    /**
     * Footer views inflated from load_more_foot in onCreate.
     */
    private LinearLayout loadMoreLl;
    private ProgressBar loadMorePb;
    private TextView loadMoreTv;

    /**
     * Built on the first remark tap and reused afterwards; later taps only replace its text.
     */
    private PopupWindow remarkPopup;

    /**
     * Taken from the intent extra in onCreate; its uid drives every history request and its
     * name/number fill the customer row of every ticket shown.
     */
    private SdkCustomer customer;
    /**
     * Remark of the ticket most recently shown; the remark row opens its popup only while this is
     * non-empty.
     */
    private String remark;
    /**
     * Fixed once in initOnFirstFocus and reused unchanged by every load-more request, so all pages
     * cover the same window.
     */
    private String startDate, endDate;

    /**
     * Most recent successful history page; its post-back parameter is passed into the next
     * load-more request.
     */
    private CustomerHistoryResult customerHistoryResult;
    /**
     * Accumulated tickets across pages, read directly by HistoryOrderAdapter and the row click
     * listener rather than copied.
     */
    private List<CustomerHistoryTicket> historyTickets;
    /**
     * Ticket currently displayed; showTicket and ProductAdapter2 read it, so it must be assigned
     * before either runs.
     */
    private SdkTicketAdd ticketAdd;

    /**
     * Detail results keyed by ticket sn, filled on each successful detail response so that tapping
     * a ticket again shows it without a new request.
     */
    private HashMap<String, SdkTicketAdd> ticketCache = new HashMap(20);
    private HistoryOrderAdapter orderAdapter;
    private ProductAdapter2 productAdapter;

    /**
     * Sets the window to 15 days before now through now, then requests page 1 with no post-back
     * parameter; the response arrives later in onHttpRespond.
     */
    @Override
    protected boolean initOnFirstFocus() {
        startDate = DateUtil.getDateTimeAfterDays(-15);
        endDate = DateUtil.getNowDateTime();
        loadHistoryTickets(customer.getUid(), startDate, endDate, 1, null);
        return super.initOnFirstFocus();
    }

    @OnClick({R.id.back_tv, R.id.clear_ib, R.id.input_et, R.id.help_tv, R.id.remark_ll
            , R.id.customer_ll, R.id.print_btn, R.id.reverse_btn, R.id.back_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_tv:
                // Keyboard is hidden first so it does not stay on screen after the activity
                // closes.
                ClickGuard.hideKeyboard(inputEt);
                this.onBackPressed();
                break;
            case R.id.clear_ib:
                inputEt.setText("");
                break;
            case R.id.input_et:
                // A popup number keyboard anchored to the field supplies input, because onCreate
                // sets the field to TYPE_NULL.
                PopupNumberKeyboard kb = new PopupNumberKeyboard(inputEt);
                kb.setAnchorView(inputEt);
                kb.show();
                break;
            case R.id.help_tv:
                ResourceUtil.showHelp(this);
                break;
            case R.id.remark_ll:
                // No popup for a ticket without a remark.
                if (!StringUtil2.isEmpty(remark)) {
                    showRemarkPopup(remark);
                }
                break;
            case R.id.customer_ll:
                if (null != customer) {
                    showCustomerPopup();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles a tap on a history row by highlighting it and showing that ticket, from the cache
     * when possible.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            // Positions outside the ticket list are ignored.
            if (position >= historyTickets.size()) {
                return;
            }
            // The adapter marks the selected row as activated on the next redraw.
            orderAdapter.setSelectedPosition(position);
            orderAdapter.notifyDataSetChanged();

            CustomerHistoryTicket cuticket = historyTickets.get(position);
            String sn = cuticket.getSn();
            // A cache miss triggers a network load, and onHttpRespond later displays the result; a
            // hit is shown at once.
            SdkTicketAdd cacheTicket = ticketCache.get(sn);
            if (null == cacheTicket) {
                loadTicketDetail(cuticket.getUserId(), cuticket.getSn());
            } else {
                ticketAdd = cacheTicket;
                showTicket(ticketAdd);
            }
        }
    };

    /**
     * Requests one ticket's full details by the ticket's user id and sn; the SdkTicketAdd result
     * is delivered to onHttpRespond under a tag containing "ticket_detail".
     */
    private void loadTicketDetail(long userId, String sn) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/ticket/queryTicketDetails");
        // The common parameters are copied into a new map, so the per-request keys added below
        // never reach the shared ApiConfig.commonParams.
        HashMap<String, Object> data = new HashMap<>(ApiConfig.commonParams);
        data.put("ticketUserId", userId);
        data.put("ticketSn", sn);
        String tag = tagPrefix + "ticket_detail";
        ApiRequest request = new ApiRequest(url, data, SdkTicketAdd.class, tag);
        ManagerApp.getRequestQueue().add(request);
        // Without this registration onHttpRespond would discard the response at its pendingTags
        // check.
        addHandlerTag(tag);
        // The loading indicator stays until onHttpRespond calls hideLoading.
        showLoadingDefault();
    }

    /**
     * Asks CustomerApi for one page of the customer's tickets in the date window and registers the
     * tag that onHttpRespond recognises by its "history_ticket" substring.
     */
    private void loadHistoryTickets(long customerId, String startDate, String endDate, int page, PostBackParameter postBackParameter) {
        CustomerApi.queryCustomerHistoryTicketsDefault(customerId, startDate, endDate, page, postBackParameter, tagPrefix);
        addHandlerTag(tagPrefix + "history_ticket");
        showLoadingDefault();
    }

    private void showTicket(SdkTicketAdd data) {
        // A new adapter is built for every ticket, because ProductAdapter2 captures the item list
        // of ticketAdd when it is constructed.
        productAdapter = new ProductAdapter2();
        historyOrderLs.setAdapter(productAdapter);

        // Totals are computed from the ticketAdd field, which both callers set to the same object
        // they pass in. For example, items of 2 × 3.50 and 1 × 5.00 give qty 3 and an original
        // amount of 12.00.
        BigDecimal qty = BigDecimal.ZERO;
        BigDecimal originalAmount = BigDecimal.ZERO;
        for (SdkTicketAddItem item : ticketAdd.getTicketItems()) {
            qty = qty.add(item.getQuantity());
            originalAmount = originalAmount.add(item.getQuantity().multiply(item.getSellPrice()));
        }

        // The calculated result shown is the ticket's stored total, not a value recomputed from
        // the items.
        BigDecimal caculateAmount = ticketAdd.getTotalAmount();

        qtyTv.setText(getString(R.string.history_order_qty, AmountUtils.formatDefault(qty)));
        originalAmountTv.setText(getString(R.string.history_order_subtotal, DeviceUtil.currencySymbol + AmountUtils.formatDefault(originalAmount)));
        caculateAmountTv.setText(getString(R.string.history_order_caculate_result, DeviceUtil.currencySymbol + AmountUtils.formatDefault(caculateAmount)));


        // A refund flag of 1 switches the label to the return-order number title.
        String sn = ticketAdd.getRefund() == 1 ? getString(R.string.back_order_num) : getString(R.string.order_num);
        numberTv.setText(sn + ": " + ticketAdd.getSn());//订单编号列表是退货标题则该订单也应显示对应退货单编号

        remark = ticketAdd.getRemark();
        remarkTv.setText(remark);

        // The customer shown is the one passed to the activity, not one read from the ticket.
        customerTv.setText(customer.getName() + "/" + customer.getNumber());

        StringBuilder paymentBuilder = new StringBuilder(32);

        List<SdkTicketPayment> payments = ticketAdd.getSdkTicketpayments();
        int pSize = payments.size();
        BigDecimal pay = BigDecimal.ZERO;
        for (int i = 0; i < pSize; ++i) {
            SdkTicketPayment item = payments.get(i);
            pay = pay.add(item.getAmount());

            // Payment method names that match these fixed strings are replaced by localized
            // resource strings; any other name passes through unchanged.
            String paymentName = item.getPayMethod();
            if (paymentName.equals("现金")) {
                paymentName = getString(R.string.pay_type_cash);
            } else if (paymentName.equals("储值卡")) {
                paymentName = getString(R.string.pay_type_customer);
            } else if (paymentName.equals("银联卡")) {
                paymentName = getString(R.string.pay_type_uion);
            } else if (paymentName.equals("次卡")) {
                paymentName = getString(R.string.pay_type_pass_product);
            }

            // The second mapping needs both the method name (case-insensitive) and its paired
            // code. A name of "alipayInStore" with a code other than 11 is shown as it stands.
            int payCode = item.getPayMethodCode();

            if (paymentName.equalsIgnoreCase("alipayInStore") && payCode == 11) {
                paymentName = getString(R.string.alipay);
            } else if (paymentName.equalsIgnoreCase("wxpayInStore") && payCode == 13) {
                paymentName = getString(R.string.wxpay);
            } else if (paymentName.equalsIgnoreCase("jdpayInStore") && payCode == 12) {
                paymentName = getString(R.string.jdpay);
            } else if (paymentName.equalsIgnoreCase("posScanJdPay") && payCode == 16) {
                paymentName = getString(R.string.jdpay);
            }

            // Builds text such as "Cash: $10.00+Alipay: $5.00"; the amount is appended as the raw
            // BigDecimal, not through AmountUtils.
            paymentBuilder.append(paymentName).append(": ").append(DeviceUtil.currencySymbol).append(item.getAmount());
            if (i != pSize - 1) {
                paymentBuilder.append("+");
            }
        }

        payTypeTv.setText(paymentBuilder.toString());

        // Real pay shows the ticket total, the same value as the calculated amount above.
        realPayTv.setText(getString(R.string.history_order_pay, DeviceUtil.currencySymbol + AmountUtils.formatDefault(ticketAdd.getTotalAmount())));

        // The builder is cleared and reused for the promotion line.
        paymentBuilder.delete(0, paymentBuilder.length());
        // Benefit starts as original minus total. Fees raise the total, so each fee counted is
        // added back. For example, original 100, service fee 5 and total 95 give 100 − 95 + 5 =
        // 10.
        BigDecimal benefit = originalAmount.subtract(ticketAdd.getTotalAmount());
        BigDecimal taxFee = ticketAdd.getTaxFee();
        BigDecimal serviceFee = ticketAdd.getServiceFee();
        // Fees that round to zero at the configured scale are left out of the text and the
        // benefit.
        if (null != taxFee && AmountUtils.roundToSettingScale(taxFee).compareTo(BigDecimal.ZERO) != 0) {
            // With table selection enabled, tax is shown as included in prices and is not added
            // back into the benefit.
            if (AppSettings.enableTableSelect) {
                paymentBuilder.append(", ").append(getString(R.string.product_include_tax)).append(": ").append(DeviceUtil.currencySymbol).append(AmountUtils.formatDefault(taxFee));
            } else {
                paymentBuilder.append(", ").append(getString(R.string.tax)).append(": ").append(DeviceUtil.currencySymbol).append(AmountUtils.formatDefault(taxFee));
                benefit = benefit.add(taxFee);
            }
        }
        if (null != serviceFee && AmountUtils.roundToSettingScale(serviceFee).compareTo(BigDecimal.ZERO) != 0) {
            paymentBuilder.append("+").append(getString(R.string.service_fee)).append(": ").append(DeviceUtil.currencySymbol).append(AmountUtils.formatDefault(serviceFee));
            benefit = benefit.add(serviceFee);
        }
        // The promotion text is built from pieces with leading separators, for example "+Service
        // fee: $5.00-Benefit: $10.00".
        if (AmountUtils.roundToSettingScale(benefit).compareTo(BigDecimal.ZERO) != 0) {
            paymentBuilder.append("-").append(getString(R.string.benefit_str)).append(": ").append(DeviceUtil.currencySymbol).append(AmountUtils.formatDefault(benefit));
        }
        // The promotion line is hidden when there is no tax, fee or benefit to show.
        if (paymentBuilder.length() > 0) {
            promotionTv.setText(paymentBuilder.toString());
            promotionTv.setVisibility(View.VISIBLE);
        } else {
            promotionTv.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new popup on every call showing the customer's name, card number, category (or
     * null_str when there is none) and phone number. Its edit controls are hidden, so the popup is
     * read-only.
     */
    private void showCustomerPopup() {
        View customerRoot = View.inflate(this, R.layout.pop_show_customer, null);
        TextView nameTv = (TextView) customerRoot.findViewById(R.id.name_tv);
        TextView cardTv = (TextView) customerRoot.findViewById(R.id.card_number_tv);
        TextView levelTv = (TextView) customerRoot.findViewById(R.id.level_tv);
        TextView telTv = (TextView) customerRoot.findViewById(R.id.tel_tv);
        View eidtDv = customerRoot.findViewById(R.id.edit_dv);
        LinearLayout extLl = (LinearLayout) customerRoot.findViewById(R.id.ext_ll);
        eidtDv.setVisibility(View.GONE);
        extLl.setVisibility(View.GONE);

        nameTv.setText(customer.getName());
        cardTv.setText(customer.getNumber());
        SdkCustomerCategory customerCategory = customer.getSdkCustomerCategory();
        if (null != customerCategory) {
            levelTv.setText(customerCategory.getName());
        } else {
            levelTv.setText(R.string.null_str);
        }

        telTv.setText(customer.getTel());

        PopupWindow customerPopup = new CustomPopupWindow(this);
        // The width matches the customer row, and the -45 vertical offset pulls the popup up over
        // the row it drops from.
        customerPopup.setWidth(customerLl.getWidth());
        customerPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        customerPopup.setContentView(customerRoot);
        // The 1-pixel padding lets the gray03 background show around the content as a thin border.
        customerRoot.setPadding(1, 1, 1, 1);
        customerPopup.setBackgroundDrawable(new ColorDrawable(ResourceUtil.resolveThemeAttr(this, R.attr.gray03)));
        customerPopup.setOutsideTouchable(true);
        customerPopup.showAsDropDown(customerLl, 0, -45);
    }

    /**
     * Shows the given remark under the remark row. The popup is created once and then reused, with
     * only its text replaced, so its width stays as measured on the first call.
     */
    private void showRemarkPopup(String remark) {
        if (null == remarkPopup) {
            View promotionRoot = View.inflate(this, R.layout.pop_show_remark, null);
            TextView remarkTv = (TextView) promotionRoot.findViewById(R.id.remark_tv);
            View eidtDv = promotionRoot.findViewById(R.id.edit_dv);
            Button editBtn = (Button) promotionRoot.findViewById(R.id.edit_btn);
            eidtDv.setVisibility(View.GONE);
            editBtn.setVisibility(View.GONE);
            remarkTv.setText(remark);
            remarkPopup = new CustomPopupWindow(this);
            remarkPopup.setWidth(remarkLl.getWidth());
            remarkPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            remarkPopup.setContentView(promotionRoot);
            promotionRoot.setPadding(1, 1, 1, 1);
            remarkPopup.setBackgroundDrawable(new ColorDrawable(ResourceUtil.resolveThemeAttr(this, R.attr.gray03)));
            remarkPopup.setOutsideTouchable(true);
        } else {
            ((TextView) remarkPopup.getContentView().findViewById(R.id.remark_tv)).setText(remark);
        }
        remarkPopup.showAsDropDown(remarkLl, 0, -45);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_history_order);
        ButterKnife.bind(this);

        initWindow();
        backTv.setText(R.string.history_order);

        // Required by initOnFirstFocus and showTicket, which both dereference it.
        customer = (SdkCustomer) getIntent().getSerializableExtra("customer");

        orderLs.setOnItemClickListener(itemClickListener);

        // The back row, bottom divider and function bar of the shared layout are hidden on this
        // screen.
        backLl.setVisibility(View.GONE);
        backDv.setVisibility(View.GONE);
        bottomDv.setVisibility(View.GONE);
        funLl.setVisibility(View.GONE);

        loadMoreLl = (LinearLayout) getLayoutInflater().inflate(R.layout.load_more_foot, null);
        loadMorePb = (ProgressBar) loadMoreLl.findViewById(R.id.progressBar);
        loadMoreTv = (TextView) loadMoreLl.findViewById(R.id.loading_tv);

        // checkCanDoRefresh always returns false, so pull-to-refresh never starts and only
        // load-more is active.
        swipePfl.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }
        });
        swipePfl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Logger2.debug("swipePfl loadMore");
                // The page argument stays 1; what changes between requests is the post-back
                // parameter from the last result.
                PostBackParameter postBackParameter = customerHistoryResult.getPostBackParameter();
                loadHistoryTickets(customer.getUid(), startDate, endDate, 1, postBackParameter);
            }
        });
        swipePfl.setLoadMoreEnable(true);
        // The load-more indicator shows for at least 2000 ms.
        swipePfl.setLoadingMinTime(2000);
        PtrClassicDefaultHeader ptrHeaderView = new PtrClassicDefaultHeader(this);
        swipePfl.setHeaderView(ptrHeaderView);

        // TYPE_NULL keeps the system keyboard closed; digits come from the popup number
        // keyboard opened on click.
        inputEt.setInputType(InputType.TYPE_NULL);
    }

    /**
     * Receives every HTTP result on the bus, ignores those whose tag this activity has not
     * registered, and updates the history list or the ticket detail depending on the tag.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData httpRespond) {
        String tag = httpRespond.getTag();
        if (!pendingTags.contains(tag)) {
            return;
        }
        hideLoading();
        if (httpRespond.isSuccess()) {
            if (tag.contains("history_ticket")) {
                customerHistoryResult = (CustomerHistoryResult) httpRespond.getResult();

                // The result is appended when tickets are already listed. Otherwise the result
                // list itself becomes historyTickets and a new adapter is attached.
                if (ListUtil.isNotEmpty(historyTickets)) {
                    historyTickets.addAll(customerHistoryResult.getCustomerHistoryTickets());
                    orderAdapter.notifyDataSetChanged();
                } else {
                    historyTickets = customerHistoryResult.getCustomerHistoryTickets();
                    orderAdapter = new HistoryOrderAdapter();
                    orderLs.setAdapter(orderAdapter);
                }

                // More pages are assumed only while the count is a nonzero multiple of the page
                // size. With pageSize 20, 40 tickets leave load-more on, while 35 or 0 turn it
                // off.
                int pageSize = customerHistoryResult.getPageSize();
                int historyCurrentSize = historyTickets.size();
                if (historyCurrentSize == 0 || historyCurrentSize % pageSize != 0) {
                    swipePfl.setNoMoreData();
                }
            } else if (tag.contains("ticket_detail")) {
                ticketAdd = (SdkTicketAdd) httpRespond.getResult();
                // Caching by sn lets later taps on the same row skip the request.
                ticketCache.put(ticketAdd.getSn(), ticketAdd);
                showTicket(ticketAdd);
            }
        } else {
            showToast(httpRespond.getAllErrorMessage());

            // A failed history load closes the screen, because there is nothing to show; a failed
            // detail load only shows the toast.
            if (tag.contains("history_ticket")) {
                finish();
            }
        }
    }


    /**
     * Adapter over the shared historyTickets list that shows sn, time and amount for each ticket
     * and highlights one selected row; selectedPosition -1 means no row is selected.
     */
    class HistoryOrderAdapter extends BaseAdapter {

        private int selectedPosition = -1;

        @Override
        public int getCount() {
            return historyTickets.size();
        }

        @Override
        public Object getItem(int position) {
            return historyTickets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_history_order, null);
            }
            // The holder lives in the view's tag and is rebound only when the recycled view last
            // showed a different ticket, compared with equals.
            OrderViewHolder viewHolder = (OrderViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new OrderViewHolder(convertView);
            }
            CustomerHistoryTicket ticket = historyTickets.get(position);
            if (null == viewHolder.ticket || !viewHolder.ticket.equals(ticket)) {
                viewHolder.bind(ticket);
                convertView.setTag(viewHolder);
            }

            // Both branches set the state explicitly, so a recycled view never keeps an old
            // highlight.
            if (selectedPosition == position) {
                convertView.setActivated(true);
            } else {
                convertView.setActivated(false);
            }
            return convertView;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        class OrderViewHolder {
            TextView snTv, datetimeTv, amountTv, stateTv;
            CustomerHistoryTicket ticket;

            OrderViewHolder(View convertView) {
                snTv = (TextView) convertView.findViewById(R.id.sn_tv);
                datetimeTv = (TextView) convertView.findViewById(R.id.datetime_tv);
                amountTv = (TextView) convertView.findViewById(R.id.amount_tv);
                stateTv = (TextView) convertView.findViewById(R.id.state_tv);
            }

            /**
             * The state label is always hidden; the last line records which ticket the view shows,
             * for the rebind check.
             */
            void bind(CustomerHistoryTicket t) {
                snTv.setText(t.getSn());
                datetimeTv.setText(t.getDatetime());
                amountTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(t.getTotalAmount()));
                stateTv.setVisibility(View.GONE);
                ticket = t;
            }
        }

    }

    /**
     * Adapter over the line items of the ticketAdd that was current when it was built; a different
     * ticket needs a new instance.
     */
    class ProductAdapter2 extends BaseAdapter {

        /**
         * Captured once at construction, so reassigning ticketAdd later does not change this
         * adapter.
         */
        private List<SdkTicketAddItem> items = ticketAdd.getTicketItems();

        @Override
        public int getCount() {
            Logger2.debug("ProductAdapter getCount = " + items.size());
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_history_product, null);
            }
            ProductViewHolder viewHolder = (ProductViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new ProductViewHolder(convertView);
            }
            SdkTicketAddItem ticketItem = items.get(position);
            Logger2.debug("ProductAdapter item = " + ticketItem);
            // Same reuse rule as the order list: rebinding happens only when the item differs.
            if (null == viewHolder.item || !viewHolder.item.equals(ticketItem)) {
                viewHolder.bind(ticketItem);
                convertView.setTag(viewHolder);
            }
            return convertView;
        }

        private class ProductViewHolder {
            TextView nameTv, qtyTv, priceTv, subtotalTv, remarkTv;
            ImageView discountIcon;
            SdkTicketAddItem item;

            ProductViewHolder(View convertView) {
                discountIcon = (ImageView) convertView.findViewById(R.id.discount_icon);
                nameTv = (TextView) convertView.findViewById(R.id.name_tv);
                qtyTv = (TextView) convertView.findViewById(R.id.qty_tv);
                priceTv = (TextView) convertView.findViewById(R.id.price_tv);
                subtotalTv = (TextView) convertView.findViewById(R.id.subtotal_tv);
                remarkTv = (TextView) convertView.findViewById(R.id.remark_tv);
            }

            void bind(SdkTicketAddItem item) {
                List<String> discounts = item.getDiscountTypes();
                // The discount icon is hidden when an item has no discount types or only NONE.
                if (discounts.isEmpty() || discounts.size() == 1 && discounts.contains(DiscountType.NONE.name())) {
                    discountIcon.setVisibility(View.GONE);
                } else {
                    discountIcon.setVisibility(View.VISIBLE);
                }

                // The enabled local product's display label is preferred; otherwise the name
                // stored on the ticket item is used.
                SdkProduct p = ProductDao.getInstance().findEnabledByUid(item.getProductUid());
                if (null != p) {
                    nameTv.setText(SellingManager.productDisplayLabel(p));
                } else {
                    nameTv.setText(item.getName());
                }
                qtyTv.setText(AmountUtils.formatDefault((item.getQuantity())));
                priceTv.setText(AmountUtils.formatDefault((item.getSellPrice())));
                subtotalTv.setText(AmountUtils.formatDefault((item.getTotalAmount())));


                // the attribute with uid -1 carries the item's own note, shown ahead of the other attributes
                String lightName = null;
                // A copy is made so that removing the note attribute leaves the ticket's own
                // attribute list intact.
                List<SdkTicketAddItemAttribute> attributes = new ArrayList<>(item.getTicketItemAttributes());
                for (int i = 0; i < attributes.size(); i++) {
                    SdkTicketAddItemAttribute d = attributes.get(i);
                    if (d.getProductAttributeUid() == -1) {
                        lightName = d.getAttributeName();
                        // Only the first attribute with uid -1 is taken; the loop stops there.
                        attributes.remove(i);
                        break;
                    }
                }

                if (!StringUtil2.isEmpty(lightName) || ListUtil.isNotEmpty(attributes)) {
                    StringBuffer stringBuilder = new StringBuffer(20);
                    if (ListUtil.isNotEmpty(attributes)) {
                        int attributesSize = attributes.size();
                        for (int i = 0; i < attributesSize; ++i) {
                            SdkTicketAddItemAttribute a = attributes.get(i);
                            // The attribute value is parsed as a price adjustment: positive values
                            // give "(+x)", negative ones "(x)" and zero adds nothing. A
                            // non-numeric value makes the BigDecimal constructor throw
                            // NumberFormatException.
                            BigDecimal price = new BigDecimal(a.getAttributeValue());
                            String priceStr = "";
                            if (price.signum() == 1) {
                                priceStr = ("(+" + AmountUtils.formatDefault((price)) + ")");
                            } else if (price.signum() == -1) {
                                priceStr = ("(" + AmountUtils.formatDefault((price)) + ")");
                            }
                            stringBuilder.append(a.getAttributeName() + priceStr);
                            if (i != attributesSize - 1) {
                                stringBuilder.append(",");
                            }
                        }
                    }
                    // The note goes first, so the final text looks like "Remark: no onion,
                    // Large(+2.00),Less ice".
                    String lightStr = StringUtil2.isEmpty(lightName) ? "" : lightName + ", ";
                    String attrsStr = lightStr + stringBuilder;
                    remarkTv.setText(ResourceUtil.getStringRes(R.string.remark) + ": " + attrsStr);
                    remarkTv.setVisibility(View.VISIBLE);
                } else {
                    // The text is cleared as well as hidden, so a recycled row does not carry over
                    // another item's remark.
                    remarkTv.setText("");
                    remarkTv.setVisibility(View.GONE);
                }
                // Records the bound item for the equality check in getView.
                this.item = item;
            }
        }
    }


}
