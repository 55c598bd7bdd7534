/*
 * Shows one customer's product deposits and lets staff add a new deposit or take part of an
 * existing one out. Opening the screen sends a deposit query. Replies arrive on the event bus in
 * onHttpResponse, which matches them by tag (query, add or take) and then refreshes the list,
 * updates local stock and prints a receipt. Adding runs from product search to onSearchEvent's
 * quantity dialog to showRemarkInput, which sends the request. Taking runs from a row's button
 * through a quantity dialog and a remark popup to takeDeposit. The product, selectedDeposit and
 * remark fields carry state from these request steps to the reply handler, so a new request
 * overwrites what a pending reply will read.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer.deposit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ui.ResourceUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import app.adapter.CustomerNavigator;
import app.jalsazo.CustomerApi;
import config.AppSettings;
import app.db.ProductDao;
import app.deposit.DepositProcessor;
import app.settings.NetworkUtil;
import log.Logger2;

import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkCustomerProductDeposit;
import cn.valririo.www.otto.SearchEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.BlindHandoverDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CommInputDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CustomerDepositFragment extends BaseFragment {

    @BindView(R.id.deposit_list)
    ListView mDepositList;
    @BindView(R.id.deposit_product_btn)
    Button mDepositProductBtn;
    @BindView(R.id.bottom_dv)
    View bottomDv;
    @BindView(R.id.bottom_rl)
    RelativeLayout bottomRl;
    /**
     * Read from the fragment arguments in onCreateView, then passed to navigation and receipt
     * printing.
     */
    private SdkCustomer customer;
    private long customerUid;
    /**
     * Deposits with a positive quantity from the latest query, each with its local product
     * attached. The adapter reads this list directly, so sorting it in place reorders the rows.
     */
    private ArrayList<SdkCustomerProductDeposit> deposits;
    private DepositProductAdapter depositAdapter;
    /**
     * Deposit chosen in the take flow. takeDeposit sets it, and the take reply passes it to
     * DepositProcessor.
     */
    private SdkCustomerProductDeposit selectedDeposit;
    /**
     * Product for the pending request. When adding, it is set from the search result; when taking,
     * it is built from the row. Both reply branches read it for stock updates and receipt
     * printing.
     */
    private Product product;
    /**
     * Remark entered while adding a deposit; the add reply prints it on the receipt.
     */
    private String remark;


    /**
     * Stores the customer under the "customer" key, which onCreateView reads back. A fragment
     * created without arguments sends no query.
     */
    public static CustomerDepositFragment newInstance(SdkCustomer customer) {
        CustomerDepositFragment f = new CustomerDepositFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("customer", customer);
        f.setArguments(bundle);

        return f;
    }

    /**
     * Last step of adding a deposit: the input dialog's result sends the add request, using the
     * product and quantity already stored by onSearchEvent.
     */
    private void showRemarkInput() {
        BaseDialogFragment inputDialog = new CommInputDialog();
        inputDialog.setListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onResult(Intent data) {
                String remark = data.getStringExtra("input_result");
                CustomerDepositFragment.this.remark = remark;
                // Registering this tag lets onHttpResponse accept the reply. Its addDeposit branch
                // then shows the success message, re-queries, prints and raises stock.
                String newTag = tag + "addDeposit";
                CustomerApi.addProductDeposit(product, customerUid, remark, newTag);
                addHandlerTag(newTag);
                showLoading();
            }

            @Override
            public void onConfirmed() {

            }

            @Override
            public void onCancelled() {

            }
        });
        inputDialog.showInFragment(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick({R.id.action_1_tv, R.id.back_tv, R.id.deposit_replace_btn, R.id.deposit_product_btn, R.id.time_down_tv, R.id.time_up_tv, R.id.help_tv})
    public void onClick(View view) {
        // Each id listed in @OnClick reaches this method through the binding class, and the switch
        // tells the views apart by id.
        switch (view.getId()) {
            case R.id.deposit_replace_btn:
                if (ListUtil.isNotEmpty(deposits)) {
                    CustomerNavigator.showDepositReplace((BaseActivity) getActivity(), customer, deposits);
                }
                break;
            case R.id.action_1_tv:
                CustomerNavigator.showDepositHistory((BaseActivity) getActivity(), customer);
                break;
            case R.id.back_tv:
                getActivity().onBackPressed();
                break;
            case R.id.deposit_product_btn:

                // Search type 1 is the value onSearchEvent checks, so the product picked here
                // comes back there to start an add.
                CustomerNavigator.showSearch((BaseActivity) getActivity(), 1);
                break;
            case R.id.time_up_tv:
                sortDeposits(true);
                break;
            case R.id.time_down_tv:
                sortDeposits(false);
                break;
            case R.id.help_tv:
                ResourceUtil.showHelp((BaseActivity) getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * 按时间排序寄存记录（无更新时间时取创建时间）
     *
     * @param isAsc true: 时间从晚到早  false: 时间从早到晚
     */
    private void sortDeposits(final boolean isAsc) {
        // Each deposit is keyed by its update time, or by its creation time when there is no
        // update time. The keys are compared as plain strings, so the order follows the text of
        // the stored time values.
        if (ListUtil.isNotEmpty(deposits)) {
            Collections.sort(deposits, new Comparator<SdkCustomerProductDeposit>() {
                @Override
                public int compare(SdkCustomerProductDeposit o1, SdkCustomerProductDeposit o2) {
                    String o1CreateTime =
                            (o1.getUpdateTime() == null ? o1.getCreateTime() : o1.getUpdateTime());
                    String o2CreateTime =
                            (o2.getUpdateTime() == null ? o2.getCreateTime() : o2.getUpdateTime());
                    // true puts the latest first, because o2 is compared with o1; false puts the
                    // earliest first.
                    if (isAsc) {
                        return o2CreateTime.compareTo(o1CreateTime);
                    } else {
                        return o1CreateTime.compareTo(o2CreateTime);
                    }
                }
            });

            // A fresh adapter makes the list redraw in the new order, and row numbers restart at
            // 1.
            depositAdapter = new DepositProductAdapter();
            mDepositList.setAdapter(depositAdapter);
        }
    }

    /**
     * Every dialog outcome leaves the screen, because this screen only works with a network
     * connection.
     */
    public void showNetWarning() {
        NetWarningDialogFragment netWarningDialogFragment = NetWarningDialogFragment.newInstance();
        netWarningDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancelled() {
                getActivity().onBackPressed();
            }

            @Override
            public void onResult(Intent data) {
                getActivity().onBackPressed();
            }

            @Override
            public void onConfirmed() {
                getActivity().onBackPressed();
            }
        });
        netWarningDialogFragment.showInFragment(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound and the bus is registered before the query is sent, because its reply
        // arrives through the @Subscribe handler.
        rootView = inflater.inflate(R.layout.fragment_customer_deposit, container, false);
        ButterKnife.bind(this, rootView);
        registerBus();

        // When offline, no query is sent, and the warning dialog closes the screen.
        if (NetworkUtil.isConnected()) {
            if (getArguments() != null) {
                customer = (SdkCustomer) getArguments().getSerializable("customer");
                // customerUid is kept separately for the add request and for the re-query after an
                // add.
                customerUid = customer.getUid();
                String newTag = tag + "queryDeposit";
                CustomerApi.queryCustomerDeposit(customerUid, newTag);
                addHandlerTag(newTag);
                showLoading();
            }
        } else {
            showNetWarning();
        }

        // With enableTableTransfer on, maternity mode hides only the add button, and any other
        // mode hides the whole bottom bar with its divider.
        if (AppSettings.enableTableTransfer) {
            if (IndustryChecks.isMaternityMode()) {
                mDepositProductBtn.setVisibility(View.GONE);
            } else {
                bottomDv.setVisibility(View.GONE);
                bottomRl.setVisibility(View.GONE);
            }
        }

        return rootView;
    }

    @Subscribe
    public void onHttpResponse(ApiRespondData data) {
        String returnedTag = data.getTag();

        // Only replies whose tag this fragment registered are handled. Each tag is the fragment
        // tag plus a suffix that names the request.
        if (handlerTags.contains(returnedTag)) {
            if (data.isSuccess()) {
                if (returnedTag.equals(tag + "queryDeposit")) {
                    List<SdkCustomerProductDeposit> items = Arrays.asList((SdkCustomerProductDeposit[]) data.getResult());
                    deposits = new ArrayList<>();
                    if (ListUtil.isNotEmpty(items)) {

                        for (SdkCustomerProductDeposit deposit : items) {
                            // Zero or negative quantities are dropped, so fully taken deposits do
                            // not appear. Each kept deposit gets its product looked up in the
                            // local database by uid, plus a default take quantity of 1. The lookup
                            // may return null, which later disables that row's take button.
                            if (deposit.getQuantity().compareTo(BigDecimal.ZERO) > 0) {
                                long productUid = deposit.getProductUid();
                                SdkProduct sdkProduct = ProductDao.getInstance().searchOne("uid=?", new String[]{productUid + ""});
                                deposit.setSdkProduct(sdkProduct);
                                deposit.setTakeQty(BigDecimal.ONE);
                                deposits.add(deposit);
                            }
                        }
                        // The list is shown in the reverse of the order the server returned.
                        Collections.reverse(deposits);
                        hideLoading();
                        depositAdapter = new DepositProductAdapter();
                        mDepositList.setAdapter(depositAdapter);
                    } else {
                        hideLoading();
                    }

                } else if (returnedTag.equals(tag + "takeDeposit")) {
                    hideLoading();
                    showToastRes(R.string.deposit_product_take_success);
                    // A take lowers local stock by the taken quantity: a stock of 10 with 2 taken
                    // gives 8.
                    BigDecimal oldStock = product.getSdkProduct().getStock();
                    BigDecimal qty = product.getQty();
                    BigDecimal finalStock = oldStock.subtract(qty);

                    ProductDao.getInstance().updateStock(product.getSdkProduct().getUid(), finalStock);
                    DepositProcessor.processDeposit(selectedDeposit);

                    // After the stock update and deposit processing, the back stack is cleared
                    // before the receipt prints.
                    popAllBackStack();
                    // Receipt type 2 carries oldQty, the quantity left after the take as computed
                    // in takeDeposit.
                    CustomerApi.printCustomerReceipt(product, null, customer, 2, product.getOldQty());
                } else if (returnedTag.equals(tag + "addDeposit")) {
                    // product is null only if no search result or take ever set it; in that case
                    // the loading view is simply hidden.
                    if (product != null) {
                        StringBuilder builder = new StringBuilder();
                        String qtyUnit = product.getProductUnitName();
                        // Without a unit name, a default unit string is used. The message reads
                        // quantity, then unit, then product name.
                        if (TextUtils.isEmpty(qtyUnit)) {
                            qtyUnit = getString(R.string.cnt_jian);
                        }
                        builder.append(AmountUtils.formatDefault(product.getQty()))
                                .append(qtyUnit)
                                .append(product.getSdkProduct()
                                        .getName());
                        showToast(getString(R.string.deposit_product_add_success, builder.toString()));
                        // Leaves the current screen, then re-queries so the list includes the new
                        // deposit. The query branch hides the loading view.
                        getActivity().onBackPressed();
                        CustomerApi.queryCustomerDeposit(customerUid, tag + "queryDeposit");
                        addHandlerTag(tag + "queryDeposit");
                        CustomerApi.printCustomerReceipt(product, remark, customer, 1, BigDecimal.ZERO);

                        BigDecimal oldStock = product.getSdkProduct().getStock();
                        BigDecimal qty = product.getQty();
                        // An add raises local stock by the deposited quantity, the reverse of the
                        // take branch.
                        BigDecimal finalStock = oldStock.add(qty);

                        ProductDao.getInstance().updateStock(product.getSdkProduct().getUid(), finalStock);

                    } else {
                        hideLoading();
                    }
                }
            } else {
                hideLoading();
                // A Volley error means the request failed in transport. If the fragment is
                // resumed, the warning dialog is shown; otherwise a toast is shown and
                // activityStarted is set. Other failures show the server's error messages, then
                // leave the screen if resumed.
                if (data.getVolleyError() != null) {
                    if (resumed) {
                        showNetWarning();
                    } else {
                        showToastRes(R.string.net_error_warning);
                        activityStarted = true;
                    }
                } else {
                    showToast(data.getAllErrorMessage());
                    if (resumed) {
                        getActivity().onBackPressed();
                    } else {
                        activityStarted = true;
                    }
                }
            }
        }
    }

    @Subscribe
    public void onSearchEvent(final SearchEvent event) {
        Logger2.debug("chl", ">>>>type === " + event.getType());
        // Type 1 is the search started by the add button in onClick.
        if (event.getType() == 1) {
            final Product product = event.getProduct();
            if (product != null) {
                this.product = product;
                BlindHandoverDialogFragment numberInputDialog = BlindHandoverDialogFragment.newInstanceWithTitle(product.getSdkProduct().getName(), getString(R.string.deposit_product_qty), new BlindHandoverDialogFragment.QtyInputListener() {
                    @Override
                    public void onConfirm(String qty) {
                        Logger2.debug("chl", "qty == " + qty);
                        // Quantity and base unit name are stored on the product field here,
                        // because showRemarkInput sends that field with the request.
                        CustomerDepositFragment.this.product.setQty(AmountUtils.parseDecimalOrZero(qty));
                        SdkProduct sdkProduct = product.getSdkProduct();
                        SyncProductUnit baseUnit = CustomerApi.getBaseSyncUnit(sdkProduct);
                        // Without a base unit, the unit name stays unchanged, and the success
                        // message falls back to the default unit.
                        if (baseUnit != null) {
                            CustomerDepositFragment.this.product.setProductUnitName(baseUnit.getName());
                        }
                        showRemarkInput();
                    }

                    @Override
                    public void onClose() {

                    }
                });
                numberInputDialog.setTitleTextSize(getDimenPx(R.dimen.dp_16));
                numberInputDialog.setAmountTextColor(R.color.color_red);
                numberInputDialog.setEmptyMessage(getString(R.string.input_qty_warning));
                numberInputDialog.showInFragment(this);
            }
        }

    }

    /**
     * Draws the deposits list. getItem and getItemId both return the position, so rows are
     * addressed only by their index into deposits.
     */
    class DepositProductAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return deposits == null ? 0 : deposits.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // Recycled rows reuse the holder stored in the view's tag, so each row view's children
            // are looked up once.
            if (convertView == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_deposit_product, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            SdkCustomerProductDeposit tempDeposit = deposits.get(position);
            holder.bind(position, tempDeposit);

            return view;
        }

        class ViewHolder {
            @BindView(R.id.product_name_tv)
            TextView productNameTv;
            @BindView(R.id.deposit_surplus_qty_tv)
            TextView depositSurplusQtyTv;
            @BindView(R.id.deposit_take_btn)
            Button depositTakeBtn;
            @BindView(R.id.deposit_store_tv)
            TextView depositStoreTv;
            @BindView(R.id.deposit_remark_tv)
            TextView depositRemarkTv;
            @BindView(R.id.no_tv)
            TextView no_tv;
            @BindView(R.id.deposit_time_tv)
            TextView deposit_time_tv;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            /**
             * Every view is set on each call, because a recycled row still shows its previous
             * deposit.
             */
            public void bind(int position, final SdkCustomerProductDeposit deposit) {


                deposit_time_tv.setText(deposit.getUpdateTime() == null ? deposit.getCreateTime() : deposit.getUpdateTime());
                // The row number is 1-based: position 0 shows 1.
                no_tv.setText((position + 1) + "");

                depositStoreTv.setText(deposit.getDepositStoreName());
                depositRemarkTv.setText(deposit.getRemark());

                final SdkProduct sdkProduct = deposit.getSdkProduct();
                // A product missing from the local database disables the take button and shows a
                // not-found text instead of the name.
                if (sdkProduct != null) {
                    final String productName = sdkProduct.getName() + "(" + sdkProduct.getBarcode() + ")";
                    final BigDecimal quantity = deposit.getQuantity();
                    productNameTv.setText(productName);
                    depositSurplusQtyTv.setText(AmountUtils.formatDefault(quantity));
                    depositTakeBtn.setEnabled(true);
                    depositTakeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Quick repeated taps return early, so only one quantity dialog opens.
                            if (ClickGuard.isFastClick()) {
                                return;
                            }

                            // quantity was captured when the row was bound. The dialog caps input
                            // at it, so a deposit with 5 left allows at most 5.
                            if (quantity.compareTo(BigDecimal.ZERO) > 0) {
                                final BigDecimal defaultQty = quantity;
                                BlindHandoverDialogFragment numberInputDialog = BlindHandoverDialogFragment.newInstanceWithTitle(productName, getString(R.string.deposit_product_take_qty), new BlindHandoverDialogFragment.QtyInputListener() {
                                    @Override
                                    public void onConfirm(String qty) {
                                        Logger2.debug("chl", "qty == " + qty);
                                        BigDecimal qtyVal = AmountUtils.parseDecimalOrZero(qty);
                                        // Only a positive amount moves on to the remark popup; any
                                        // other amount ends the flow here.
                                        if (qtyVal.compareTo(BigDecimal.ZERO) > 0) {
                                            showTakeRemark(deposit, sdkProduct, qtyVal);
                                        }
                                    }

                                    @Override
                                    public void onClose() {

                                    }
                                });
                                numberInputDialog.setTitleTextSize(getDimenPx(R.dimen.dp_16));
                                numberInputDialog.setAmountTextColor(R.color.color_red);
                                numberInputDialog.setEmptyMessage(getString(R.string.input_qty_warning));
                                numberInputDialog.setMaxAmount(defaultQty.floatValue());
                                numberInputDialog.showInFragment(CustomerDepositFragment.this);

                            }
                        }
                    });
                } else {
                    depositTakeBtn.setEnabled(false);
                    productNameTv.setText(getString(R.string.not_this_product));
                    depositSurplusQtyTv.setText("");
                }
            }

            /**
             * Second step of taking: the remark popup's result sends the take request.
             */
            final void showTakeRemark(final SdkCustomerProductDeposit deposit, final SdkProduct sdkProduct, final BigDecimal qtyVal) {
                PopupRemark remark = PopupRemark.newInstance(null);
                remark.setRemarkListener(remark1 -> {
                    takeDeposit(deposit, sdkProduct, qtyVal, remark1);
                });
                ((BaseActivity) getActivity()).addFragment(remark);
            }

            /**
             * Stores the deposit and a new Product for the take reply. oldQty is the quantity
             * left, so 5 stored minus 2 taken gives 3, and the take receipt prints 3.
             */
            private void takeDeposit(SdkCustomerProductDeposit deposit, SdkProduct sdkProduct, BigDecimal qtyVal, String remark) {
                selectedDeposit = deposit;
                product = new Product(sdkProduct, qtyVal);
                selectedDeposit.setTakeQty(qtyVal);
                product.setOldQty(deposit.getQuantity().subtract(qtyVal));
                String newTag = tag + "takeDeposit";
                CustomerApi.takeDepositFromChainStore(deposit, product, remark, newTag);
                addHandlerTag(newTag);
                showLoading();
            }
        }
    }
}
