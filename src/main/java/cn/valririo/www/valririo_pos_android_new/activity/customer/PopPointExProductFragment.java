/*
 * Shows a dialog that lets a cashier spend a customer's points, either on gift products or as a
 * manual deduction. In gift mode the cashier toggles in-stock products in a searchable list. On OK
 * the point total is checked against the balance, the current sale is saved, and the products are
 * pushed into the shared selling session. When the session then posts refresh event 19 while a
 * submission is pending, a checkout ticket is built, saved and committed, and the loading-dialog
 * result either prints and restores the saved sale or adds the points back. Manual mode posts the
 * points and a required remark to a server endpoint, applies the deduction locally when the tagged
 * reply succeeds, and posts customer event 7 with the updated customer.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.squareup.otto.Subscribe;

import app.adapter.ProductListUtils;
import app.config.DeviceUtil;
import app.config.RamStatic;
import app.db.ProductDao;
import app.log.AppLogger;
import app.checkout.CheckoutTicket;
import app.selling.PaymentCallback;
import app.selling.SellingData;
import app.ui.ResourceUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.domain.CustomerPointExchangeProduct;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketPayment;

import app.net.ApiConfig;
import app.callback.ApiRequest;

import log.Logger2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 积分兑换奖品
 */


public class PopPointExProductFragment extends BaseFragment {

    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.product_list)
    ListView productList;
    @BindView(R.id.max_point_tv)
    TextView maxPointTv;
    /**
     * Point entry for manual mode; the system keyboard is turned off for it below, and it is
     * filled through the popup number keyboard opened on click.
     */
    @BindView(R.id.point_tv)
    EditText pointTv;
    @BindView(R.id.remark_et)
    EditText remarkEt;
    @BindView(R.id.clear_ib)
    ImageButton clearIb;
    /**
     * Search box; non-empty text filters the gift list through filterProducts, and empty text
     * restores the full list.
     */
    @BindView(R.id.input_et)
    EditText inputEt;
    @BindView(R.id.gift_exchange)
    TextView giftExchange;
    @BindView(R.id.manual_exchange)
    TextView manualExchange;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.gift_exchange_ll)
    LinearLayout giftExchangeLl;
    @BindView(R.id.input_ll)
    LinearLayout inputLl;
    @BindView(R.id.manual_exchange_ll)
    LinearLayout manualExchangeLl;

    /**
     * Customer's balance when the dialog opened; manual entries above it are refused. It is set
     * only in onCreateView and not refreshed after a deduction.
     */
    private BigDecimal maxPoint;

    private SdkCustomer customer;

    /**
     * Exchange rules and their enabled products, kept index-aligned: entry i of exchangeProducts
     * gives the point cost of products.get(i).
     */
    private List<CustomerPointExchangeProduct> exchangeProducts;
    /**
     * Current search result; the adapter reads both filtered lists at the same position, so they
     * must keep equal length and matching order.
     */
    private List<CustomerPointExchangeProduct> filteredExchangeProducts;
    private List<SdkProduct> products;
    private List<SdkProduct> filteredProducts;
    private ProductAdapter2 adapter;

    /**
     * Uids of the products ticked for gift exchange, in click order. They survive a search because
     * submit looks them up in the full products list.
     */
    private List<Long> selectedUids = new ArrayList<>(8);
    /**
     * Set during submit when any chosen product has a promotion pass product; after a successful
     * exchange it triggers the exPassProduct event.
     */
    private boolean hasPromotionPass = false;

    PopupNumberKeyboard numberKeyboard;
    private ProductDao productDao = ProductDao.getInstance();

    /**
     * True from a gift submit until a refresh event builds the ticket, or until a refusal or
     * failure resets it; it stops other refresh events from building tickets.
     */
    private boolean submitting = false;

    /**
     * Ticket built in onRefreshEvent and finished and printed from the payment callback or
     * onLoadingEvent.
     */
    private CheckoutTicket checkoutTicket;
    /**
     * Dialog tagged tag + waitPay; the payment callbacks post their result only while it is
     * non-null.
     */
    private LoadingDialog loadingDialog;

    public PopPointExProductFragment() {
        animType = 1;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_point_ex_product, container, false);
        ButterKnife.bind(this, rootView);

        registerBus();

        // Requires the customer stored by newInstance; a missing one fails on the next line.
        customer = (SdkCustomer) getArguments().getSerializable("sdkCustomer");

        maxPoint = customer.getPoint();
        exchangeProducts = new ArrayList<>();
        products = new ArrayList<>();
        Logger2.debug("XXXXX ManagerComm.customerPointExchangeProducts.size = " + RamStatic.customerPointExchangeProducts.size());
        // Pairs each shared exchange rule with its enabled product row; a rule with no enabled
        // product is dropped, and both lists grow together, which keeps them aligned.
        for (CustomerPointExchangeProduct pointExchangeProduct : RamStatic.customerPointExchangeProducts) {
            SdkProduct sdkProduct = productDao.searchOne("uid=? AND enable=1", new String[]{pointExchangeProduct.getProductUid() + ""});
            Logger2.debug("sdkProduct = " + sdkProduct);
            if (sdkProduct != null) {
                exchangeProducts.add(pointExchangeProduct);
                products.add(sdkProduct);
            }
        }
        // The filtered lists start as full copies, so the list shows everything before any search.
        filteredProducts = new ArrayList<>();
        filteredProducts.addAll(products);
        filteredExchangeProducts = new ArrayList<>();
        filteredExchangeProducts.addAll(exchangeProducts);

        // TYPE_NULL keeps the system keyboard from opening; the popup number keyboard handles
        // entry instead.
        pointTv.setInputType(InputType.TYPE_NULL);
        maxPointTv.setText(AmountUtils.formatDefault(maxPoint));
        productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the filtered list, so the uid is stored rather than the
                // position, and selections stay valid across searches.
                SdkProduct product = filteredProducts.get(position);
                long productUid = product.getUid();
                int index = selectedUids.indexOf(productUid);
                // Toggles the product. An unselected product is added only if the session reports
                // stock for one unit, and a selected one can always be removed. Example: clicking
                // an in-stock item adds its uid, and clicking it again removes it.
                if (index == -1) {
                    if (RamStatic.session.hasEnoughStock(product, BigDecimal.ONE)) {
                        selectedUids.add(productUid);
                    } else {
                        showToastRes(R.string.stock_not_enough);
                    }
                } else {
                    // index is an int, so this removes the entry at that position rather than
                    // searching for a matching value.
                    selectedUids.remove(index);
                }

                for (long puid : selectedUids) {
                    Logger2.debug("selectedProductUids = " + puid);
                }

                adapter.notifyDataSetChanged();
            }
        });

        // Deferred until the view is posted. The click starts the dialog in gift mode, and the
        // adapter is created only here, so the adapter field stays null until this runs.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                giftExchange.performClick();
                adapter = new ProductAdapter2();
                productList.setAdapter(adapter);
            }
        });

        // Holding this cashier authority hides the manual tab and its divider, leaving only gift
        // exchange.
        if (RamStatic.hasCashierAuth(1546936201905271241L)) {
            manualExchange.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the search resets both filtered lists to full copies without querying
                // the database.
                if (s.toString().isEmpty()) {
                    clearIb.setVisibility(View.GONE);
                    filteredProducts.clear();
                    filteredExchangeProducts.clear();
                    filteredProducts.addAll(products);
                    filteredExchangeProducts.addAll(exchangeProducts);
                    adapter.notifyDataSetChanged();
                } else {
                    clearIb.setVisibility(View.VISIBLE);
                    filterProducts(s.toString());
                }
            }
        });

        return rootView;
    }

    /**
     * Searches the product table for the keyword and keeps only hits that are also in the exchange
     * list, in search order. It then rebuilds the cost list by matching each kept product to the
     * shared exchange rules by uid.
     */
    private void filterProducts(String keyWord) {
        filteredProducts.clear();
        filteredExchangeProducts.clear();
        List<SdkProduct> foundProducts = productDao.searchProducts(keyWord, 0, 0, 1);
        for (SdkProduct product : foundProducts) {
            for (SdkProduct product1 : products) {
                if (product.getUid() == product1.getUid()) {
                    filteredProducts.add(product1);
                }
            }
        }

        for (SdkProduct product : filteredProducts) {
            for (CustomerPointExchangeProduct exchangeProduct : RamStatic.customerPointExchangeProducts) {
                if (product.getUid() == exchangeProduct.getProductUid()) {
                    filteredExchangeProducts.add(exchangeProduct);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Adapter over filteredProducts. Each row shows name, price and point cost, is disabled when
     * one unit is out of stock, and is activated when selected.
     */
    class ProductAdapter2 extends BaseAdapter {

        @Override
        public int getCount() {
            return filteredProducts.size();
        }

        @Override
        public Object getItem(int position) {
            return filteredProducts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_point_exchange, null);
            }

            // The holder is kept in the view's tag, so recycled rows reuse their looked-up text
            // views.
            ViewHolder2 holder = (ViewHolder2) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder2(convertView);
            }
            holder.bind(position);
            convertView.setTag(holder);

            SdkProduct product = filteredProducts.get(position);
            // The enabled and activated states are set on every bind because a recycled view may
            // still carry another row's state.
            if (RamStatic.session.hasEnoughStock(product, BigDecimal.ONE)) {
                convertView.setEnabled(true);
            } else {
                convertView.setEnabled(false);
            }

            if (selectedUids.contains(product.getUid())) {
                convertView.setActivated(true);
            } else {
                convertView.setActivated(false);
            }

            return convertView;
        }

        class ViewHolder2 {
            TextView nameTv;
            TextView priceTv;
            TextView needPointTv;
            int position = -1;

            ViewHolder2(View convertView) {
                nameTv = (TextView) convertView.findViewById(R.id.product_name_tv);
                priceTv = (TextView) convertView.findViewById(R.id.price_tv);
                needPointTv = (TextView) convertView.findViewById(R.id.need_point_tv);
            }

            /**
             * Takes name and price from the product and the point cost from the aligned exchange
             * rule at the same position.
             */
            void bind(int position) {
                SdkProduct pointExchangeProduct = filteredProducts.get(position);
                Logger2.debug("XXXXXX pointExchangeProduct = " + pointExchangeProduct.getName());

                nameTv.setText(pointExchangeProduct.getName());
                priceTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(pointExchangeProduct.getSellPrice()));
                BigDecimal exPoint = filteredExchangeProducts.get(position).getPointExchangeOneProduct();
                needPointTv.setText(AmountUtils.formatDefault(exPoint));
                this.position = position;
            }
        }
    }

    /**
     * Handles the dialog's buttons. Close and cancel back out, clear empties the search, and the
     * two tabs switch which panel is visible.
     */
    @OnClick({R.id.close_ib, R.id.cancel_btn, R.id.clear_ib,
            R.id.gift_exchange, R.id.manual_exchange, R.id.point_tv, R.id.ok_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_ib:
            case R.id.cancel_btn:
                getActivity().onBackPressed();
                break;
            case R.id.clear_ib:
                inputEt.setText("");
                break;
            case R.id.gift_exchange:
                // Selecting gift mode shows the gift list and the search box; the guard makes a
                // repeated click do nothing.
                if (!giftExchange.isSelected()) {
                    manualExchange.setSelected(false);
                    giftExchange.setSelected(true);
                    manualExchangeLl.setVisibility(View.GONE);
                    giftExchangeLl.setVisibility(View.VISIBLE);
                    inputLl.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.manual_exchange:
                // Manual mode hides the gift panel and the search box and shows the point and
                // remark inputs.
                if (!manualExchange.isSelected()) {
                    giftExchange.setSelected(false);
                    manualExchange.setSelected(true);
                    giftExchangeLl.setVisibility(View.GONE);
                    manualExchangeLl.setVisibility(View.VISIBLE);
                    inputLl.setVisibility(View.GONE);
                }
                break;
            case R.id.point_tv:
                // The keyboard is created once and re-attached to the point field on later taps.
                if (numberKeyboard == null) {
                    numberKeyboard = new PopupNumberKeyboard(pointTv);
                } else {
                    numberKeyboard.attach(pointTv);
                }
                numberKeyboard.show();
                break;
            case R.id.ok_btn:
                // Gift mode with nothing selected does nothing.
                if (giftExchange.isSelected()) {
                    if (selectedUids.size() > 0) {
                        submitGiftExchange();
                    }
                } else {
                    // 手动积分
                    String inputPointStr = pointTv.getText().toString();
                    BigDecimal inputPoint = AmountUtils.parseDecimalOrZero(inputPointStr);
                    // Example: with a balance of 100, an entry of 0 is refused, 150 is refused as
                    // too many, and 80 is accepted only with a non-blank remark.
                    if (inputPoint.compareTo(BigDecimal.ZERO) == 0) {
                        showToastRes(R.string.point_have_to_more_than_zero);
                        return;
                    }

                    if (inputPoint.compareTo(maxPoint) > 0) {
                        showToastRes(R.string.point_not_enough);
                        return;
                    }

                    String remark = remarkEt.getText().toString();
                    if (StringUtil2.isBlank(remark)) {
                        showToastRes(R.string.have_to_input_remark);
                        return;
                    }

                    // 变更积分
                    submitManualExchange(customer, inputPoint, remark);
                }
                break;
        }
    }

    /**
     * Posts the customer uid, the formatted points and the remark on top of the default
     * parameters. The request tag is registered so that onHttpRespond handles only this reply, and
     * loading is shown until it arrives.
     */
    private void submitManualExchange(SdkCustomer customer, BigDecimal inputPoint, String remark) {
        String urlStr = ApiConfig.buildUrl("auth/pad/customer/pointexchange");
        Map params = new HashMap<>(ApiConfig.DEFAULT_PARAMS);
        params.put("customerUid", customer.getUid());
        params.put("pointToExchange", AmountUtils.formatDefault(inputPoint));
        params.put("remark", remark);

        String requestTag = tag + "manualExchange";
        ApiRequest request = new ApiRequest<>(urlStr, params, null, requestTag);
        ManagerApp.getRequestQueue().add(request);
        addHandlerTag(requestTag);
        showLoading();
    }

    /**
     * Saves the current sale before touching the session, so it can be restored after the exchange
     * or on refusal. Each selected uid becomes a one-unit product carrying its pass product uid.
     * Its cost is the points of the first matching rule, added to newPoint. Example: two products
     * costing 30 and 50 give 80, and with a balance of 60 the exchange is refused.
     */
    private void submitGiftExchange() {
        RamStatic.session.saveSellingState();
        submitting = true;
        hasPromotionPass = false;
        BigDecimal newPoint = BigDecimal.ZERO;
        List<Product> products2Exchange = new ArrayList<>(selectedUids.size());
        for (long uid : selectedUids) {
            // Looked up in the full list, so items selected before a search are still found.
            SdkProduct product = ProductListUtils.findSdkProductByUid(products, uid);
            Product posProduct = new Product(product, BigDecimal.ONE);
            long passProductUid = RamStatic.session.findPassProductUid(product.getUid());
            if (passProductUid != 0) {
                hasPromotionPass = true;
            }
            posProduct.setPromotionPassProductUid(passProductUid);
            products2Exchange.add(posProduct);

            for (CustomerPointExchangeProduct pointExchangeProduct : RamStatic.customerPointExchangeProducts) {
                if (pointExchangeProduct.getProductUid() == uid) {
                    newPoint = newPoint.add(pointExchangeProduct.getPointExchangeOneProduct());
                    break;
                }
            }
        }

        // Refuses when the total exceeds the balance; the saved selling state is restored and
        // submitting is reset.
        if (newPoint.compareTo(customer.getPoint()) > 0) {
            submitting = false;
            RamStatic.session.restoreSellingState();
            showToast(new StringBuilder(32)
                    .append(getString(R.string.point_ex_less_1))
                    .append(AmountUtils.formatDefault(newPoint))
                    .append(getString(R.string.point_ex_less_2))
                    .append(AmountUtils.formatDefault(customer.getPoint()))
                    .append(getString(R.string.customer_point_2))
                    .toString());

            return;
        }

        // The tag ties this dialog to onLoadingEvent and to the events posted by the payment
        // callbacks.
        loadingDialog = LoadingDialog.newWithTagMessage(tag + "waitPay", getString(R.string.paying));
        loadingDialog.showInFragment(this);
        SellingData sellingData = RamStatic.session.sellingData;
        // Sets the session mode, customer and point total before the products are added;
        // onRefreshEvent later reads the customer and pointAmount from this selling data.
        RamStatic.session.mode = 1;
        sellingData.customer = customer;
        sellingData.pointAmount = newPoint;
        RamStatic.session.addProductsToSelling(products2Exchange);
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData data) {
        // Only replies whose tag was registered by submitManualExchange are handled.
        String tag = data.getTag();
        if (handlerTags.contains(tag)) {
            hideLoading();

            if (data.isSuccess()) {
                showToastRes(R.string.point_exchange_success);

                String pointStr = pointTv.getText().toString();
                // Deducts the amount currently in the point field from the local customer, then
                // broadcasts the changed customer.
                BigDecimal curPoint = this.customer.getPoint().subtract(AmountUtils.parseDecimalOrZero(pointStr));
                this.customer.setPoint(curPoint);

                CustomerEvent customerEvent = new CustomerEvent();
                customerEvent.setType(7);
                customerEvent.setSdkCustomer(this.customer);
                BusProvider.getInstance().post(customerEvent);

                // When the fragment is not resumed, the dialog is not backed out here;
                // activityStarted is set instead.
                if (resumed) {
                    getActivity().onBackPressed();
                } else {
                    activityStarted = true;
                }
            } else {
                showToast(data.getAllErrorMessage());
            }
        }
    }

    /**
     * Ends a gift exchange. It stops receiving bus events, brings back the sale saved before
     * submit, broadcasts the customer with event 7, and closes the dialog or sets activityStarted
     * when not resumed.
     */
    private void finishPointExchange() {
        unregisterBus();

        RamStatic.session.restoreSellingState();

        CustomerEvent customerEvent = new CustomerEvent();
        customerEvent.setType(7);
        customerEvent.setSdkCustomer(customer);
        BusProvider.getInstance().post(customerEvent);

        if (resumed) {
            getActivity().onBackPressed();
        } else {
            activityStarted = true;
        }
    }

    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        Logger2.debug("XXXX 积分兑换计算结束");

        // Only the first type 19 refresh after a gift submit builds a ticket. If the session has
        // no products yet, the flag stays set so that a later refresh can still build it.
        if (submitting && event.getType() == 19) {
            if (RamStatic.session.sellingData.products == null) {
                return;
            }
            // one ticket for the exchange: later recalculations of the same sale build none
            submitting = false;
            // The ticket gets a fresh uid, and its amount is the session's computed sale amount.
            RamStatic.session.ticketUid = AmountUtils.generateLongId();
            BigDecimal ticketAmount = RamStatic.session.sellingData.amount;
            List<SdkTicketPayment> sdkTicketPayments = new ArrayList<>();
            // A single payment line with a zero amount and method code 2 is attached.
            SdkTicketPayment ticketPayment = new SdkTicketPayment();
            ticketPayment.setPayMethod("储值卡");
            ticketPayment.setAmount(BigDecimal.ZERO);
            ticketPayment.setPayMethodCode(2);
            sdkTicketPayments.add(ticketPayment);
            checkoutTicket = new CheckoutTicket(RamStatic.session.ticketUid, ticketAmount, sdkTicketPayments);

            List<Product> checkoutProducts = new ArrayList<>();
            for (Product product : RamStatic.session.sellingData.products) {
                Product product1 = product.deepCopy();
                checkoutProducts.add(product1);
            }
            checkoutTicket.setProducts(checkoutProducts);

            AppLogger.getInstance().logMessage(tag, "保存单据，商品数量=", checkoutProducts.size());

            // The ticket gets the clone when cloning succeeds, or else the customer itself. The
            // clone is taken before the points are subtracted below.
            SdkCustomer tempCustomer = customer;
            try {
                tempCustomer = customer.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            // The exchanged points go in the third argument; the other amounts are zero.
            checkoutTicket.setCustomerPoints(tempCustomer
                    , BigDecimal.ZERO
                    , RamStatic.session.sellingData.pointAmount
                    , BigDecimal.ZERO, BigDecimal.ZERO);

            checkoutTicket.setSpendType("");
            LinkedList<SdkRestaurantTable> tables = new LinkedList<>();
            checkoutTicket.setTableList(tables);

            // Tax and service fee are copied only when the session has a discount result.
            DiscountResult discountResult = RamStatic.session.sellingData.discountResult;
            if (discountResult != null) {
                checkoutTicket.setTaxFee(discountResult.getTaxFee());
                checkoutTicket.setServiceFeeOrign(RamStatic.session.sellingData.discountResult.getServiceFee());
            }

            checkoutTicket.saveOrder();
            // After saving, the points are deducted from this customer and, when the session holds
            // an equal customer, from that one too. Example: a balance of 200 and a pointAmount of
            // 80 leave 120.
            BigDecimal curPoint = customer.getPoint().subtract(RamStatic.session.sellingData.pointAmount);
            customer.setPoint(curPoint);
            SdkCustomer sessionCustomer = RamStatic.session.sellingData.customer;
            if (sessionCustomer != null && sessionCustomer.equals(customer)) {
                RamStatic.session.sellingData.customer.setPoint(curPoint);
            }

            // Only tickets with a customer payment are committed. Each callback reports through a
            // LoadingEvent tagged waitPay, posted on the UI thread when resumed and kept in
            // pendingBusEvent otherwise.
            if (checkoutTicket.isHasCustomerPay()) {
                checkoutTicket.commitCustomerTickets(new PaymentCallback() {
                    @Override
                    public void error(String message) {
                        // A failure posts status 2 with the failure message, but only while the
                        // loading dialog exists.
                        LoadingEvent event = new LoadingEvent();
                        event.setTag(tag + "waitPay");
                        if (loadingDialog != null) {
                            event.setStatus(2);
                            event.setMsg(getString(R.string.point_exchange_fail));
                            if (resumed) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loadingDialog != null) {
                                            BusProvider.getInstance().post(event);
                                        }
                                    }
                                });
                            } else {
                                pendingBusEvent = event;
                            }
                        }
                    }

                    @Override
                    public void success() {
                        // Success posts status 1. When the fragment is not resumed, or there is no
                        // loading dialog, the ticket is finished and printed here directly.
                        LoadingEvent event = new LoadingEvent();
                        event.setTag(tag + "waitPay");
                        if (loadingDialog != null) {
                            event.setStatus(1);
                            event.setMsg(ResourceUtil.getStringRes(R.string.point_exchange_success));
                            if (resumed) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loadingDialog != null) {
                                            BusProvider.getInstance().post(event);
                                        }
                                    }
                                });
                            } else {
                                checkoutTicket.finishPaymentAndPrint();
                                pendingBusEvent = event;
                            }
                        } else {
                            checkoutTicket.finishPaymentAndPrint();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The customer is stored under sdkCustomer, the key that onCreateView reads.
     */
    public static PopPointExProductFragment newInstance(SdkCustomer customer) {
        PopPointExProductFragment fragment = new PopPointExProductFragment();
        Bundle args = new Bundle();
        args.putSerializable("sdkCustomer", customer);
        fragment.setArguments(args);

        return fragment;
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        String tag = event.getTag();
        Logger2.debug("chl", ">>>>>>>>>>>> " + tag);
        if (tag.equals(this.tag + "waitPay")) {
            if (event.getCallBackCode() == 1) {
                checkoutTicket.finishPaymentAndPrint();
                finishPointExchange();
                if (hasPromotionPass) {
                    LoadingEvent event2 = new LoadingEvent();
                    event2.setTag("exPassProduct");
                    BusProvider.getInstance().post(event2);
                }
            } else if (event.getCallBackCode() == 2) {
                BigDecimal curPoint = customer.getPoint().add(RamStatic.session.sellingData.pointAmount);
                customer.setPoint(curPoint);
                submitting = false;
                RamStatic.session.clearPassProductList();
                RamStatic.session.restoreSellingState();
            }
        }
    }
}
