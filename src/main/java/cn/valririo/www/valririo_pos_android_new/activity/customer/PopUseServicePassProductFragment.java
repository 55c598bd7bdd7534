/*
 * Lets the user spend a customer's service pass on the products it covers. onCreateView reads the
 * arguments packed by newInstance and loads the pass items and products through DAOs. It also
 * fills a quantities list with zeros. products, customerItems and quantities are read by the same
 * index. The user sets each row's quantity with minus and plus buttons or a number keyboard, and
 * OK passes the chosen products to CustomerNavigator.showPassProductUse. When that use finishes,
 * each item's available times are written back lower, the callback given through setCallback gets
 * the adjustment uid and the remaining pass times, and the fragment closes itself.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProductItem;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;

import app.adapter.CustomerNavigator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import config.AppSettings;
import app.config.RamStatic;

import log.Logger2;

import app.db.CustomerPassProductItemDao;
import app.db.ProductDao;

public class PopUseServicePassProductFragment extends BaseFragment {
    private int defaultQty = 1;
    private boolean needPassword = false;

    @BindView(R.id.title_rl)
    ValririoDialogTitleBar title_rl;

    @BindView(R.id.product_list)
    ListView productList;

    @BindView(R.id.cancel_btn)
    Button cancelBtn;

    @BindView(R.id.ok_btn)
    Button okBtn;

    @OnClick({R.id.cancel_btn, R.id.close_ib, R.id.ok_btn})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_btn || id == R.id.close_ib) {
            // Cancel and close leave through the host activity's back handling instead of
            // finishing anything here.
            getActivity().onBackPressed();
        } else if (id == R.id.ok_btn) {
            // A rapid repeat tap returns here, so only one use flow is started.
            if (ClickGuard.isFastClick()) {
                return;
            }

            // Rows with a null or non-positive quantity are skipped. Example: quantities [0,2,1]
            // give two Products, with quantities 2 and 1.
            int len = products.size();
            ArrayList<Product> productsToUse = new ArrayList<>(10);
            for (int i = 0; i < len; i++) {
                Integer qtyObj = quantities.get(i);
                if (qtyObj == null || qtyObj <= 0) {
                    continue;
                }

                int qty = qtyObj;
                productsToUse.add(new Product(products.get(i), new BigDecimal(qty)));
            }
            // With nothing chosen, a toast is shown and no use flow starts.
            if (ListUtil.isEmpty(productsToUse)) {
                showToastRes(R.string.not_select_product);
                return;
            }

            CustomerNavigator.showPassProductUse((BaseActivity) getActivity(), customer, position, checkedPassProduct, new PopPassProductUseFragment.UseCallback() {
                @Override
                public void onUsed(int adjustmentUid, int remainTimes) {
                    // Walks quantities again with the same skip rule. Each item's new available
                    // times are its old value minus the used count, and the total used is summed.
                    // Example: an item at 5 with quantity 2 is written as 3.
                    int totalQty = 0;
                    for (int i = 0; i < len; i++) {
                        Integer qtyObj = quantities.get(i);
                        if (qtyObj == null || qtyObj <= 0) {
                            continue;
                        }

                        totalQty += qtyObj;
                        CustomerPassProductItemDao.getInstance().updateAvailableTimes(customerItems.get(i).getUid(),
                                customerItems.get(i).getAvailableTimes() - qtyObj);
                    }
                    // callback must have been set through setCallback beforehand. Example: pass
                    // times 10 and a total of 3 used report 7 remaining.
                    callback.onUsed(adjustmentUid, passProduct.getAvailableTimes() - totalQty);
                    // Closing is posted to the UI thread. If the fragment is not resumed then, it
                    // only sets activityStarted instead of pressing back.
                    okBtn.post(new Runnable() {
                        @Override
                        public void run() {
                            if (resumed) {
                                getActivity().onBackPressed();
                            } else {
                                activityStarted = true;
                            }
                        }
                    });
                }
            }, productsToUse);
        }
    }

    /**
     * Created on the first quantity tap and reattached to the tapped TextView on later taps.
     */
    private PopupNumberKeyboard keyboard;
    private PopPassProductUseFragment.UseCallback callback;

    private SdkCustomer customer;
    private int position;
    private CheckedPassProduct checkedPassProduct;
    private List<SyncCustomerPassProductItem> customerItems;
    private PassProduct passProduct;
    private List<SdkProduct> products;
    /**
     * Parallel to products, one count per row, starting at 0.
     */
    private List<Integer> quantities;

    public PopUseServicePassProductFragment() {
        animType = 1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_use_service_pass_product, container, false);
        ButterKnife.bind(this, rootView);
        registerBus();
        Bundle bundle = getArguments();
        // getArguments is assumed non-null; newInstance always sets these keys.
        customer = (SdkCustomer) bundle.getSerializable("customer");
        position = bundle.getInt("position");
        checkedPassProduct = (CheckedPassProduct) bundle.getSerializable("usePassProduct");
        passProduct = checkedPassProduct.getPassProduct();

        // needPassword becomes true only when the customer pay-auth option equals 1 and the
        // customer has a non-blank password.
        if (RamStatic.userOption.getCustomerPayAuth() == 1) {
            if (customer != null && !StringUtil2.isBlank(customer.getPassword())) {
                needPassword = true;
            }
        }
        title_rl.setTitleName(passProduct.getDescription());
        // The items and the products are queried separately for the same pass uid, and the code
        // reads them by a shared index, so both must come back in matching order and length.
        customerItems = CustomerPassProductItemDao.getInstance().query("customerPassProductUid=?", new String[]{passProduct.getCustomerPassProductUid() + ""});
        products = ProductDao.getInstance().queryCustomerPassProducts(passProduct.getCustomerPassProductUid());
        // Zero-filled so set(i) works for every row and nothing starts chosen.
        quantities = new ArrayList<>(products.size());
        for (int i = 0; i < products.size(); i++) {
            quantities.add(0);
        }
        productList.setAdapter(new ProductAdapter());
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The session's selling state is reset whenever this view is torn down, whether the user
        // cancelled or completed the use.
        RamStatic.session.resetSelling();
    }

    public void setCallback(PopPassProductUseFragment.UseCallback callback) {
        this.callback = callback;
    }

    class ProductAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = View.inflate(parent.getContext(), R.layout.adapter_service_pass_product, null);
            }

            ProductViewHolder holder = (ProductViewHolder) view.getTag();
            if (holder == null) {
                holder = new ProductViewHolder(view);
            }
            // On a position change the row is rebound and its holder stored. Otherwise only the
            // quantity text is refreshed, and only when it differs from quantities; for example,
            // text "2" against a stored 3 is refreshed.
            if (holder.boundPosition != position) {
                holder.bind(position);
                view.setTag(holder);
            } else {
                String qtyStr = holder.qtyTv.getText().toString();
                if (!StringUtil2.isBlank(qtyStr)) {
                    if (!Integer.valueOf(Integer.parseInt(qtyStr)).equals(quantities.get(position))) {
                        holder.refreshQty(position);
                    }
                }
            }

            SdkProduct product = products.get(position);
            // A row is enabled only for a real product (uid > 0) with stock for at least one unit
            // and an item with times left.
            view.setEnabled(product.getUid() > 0 && RamStatic.session.hasEnoughStock(product, BigDecimal.ONE) && customerItems.get(position).getAvailableTimes() > 0);

            return view;
        }

        class ProductViewHolder {
            TextView nameTv;
            TextView remainderTv;
            ImageButton subtractBtn;
            AppCompatTextView qtyTv;
            ImageButton addBtn;

            int boundPosition = -1;

            public ProductViewHolder(View view) {
                nameTv = view.findViewById(R.id.product_name_tv);
                remainderTv = view.findViewById(R.id.remainder_time_tv);
                subtractBtn = view.findViewById(R.id.subtract_ib);
                qtyTv = view.findViewById(R.id.qty_tv);
                addBtn = view.findViewById(R.id.add_ib);
            }

            void bind(int position) {
                SdkProduct product = products.get(position);
                // Rows with uid <= 0 show a placeholder name and get no listeners below.
                if (product.getUid() > 0) {
                    nameTv.setText(product.getName());
                } else {
                    nameTv.setText(R.string.not_this_type_products);
                }
                remainderTv.setText(getString(R.string.remainder_times_ph, customerItems.get(position).getAvailableTimes()));
                qtyTv.setText(quantities.get(position) + "");
                // Each control carries its row and action in tags: -1 subtracts, 1 adds and 0
                // opens the keyboard. The shared clickListener reads them back.
                subtractBtn.setTag(R.id.tag_position, position);
                subtractBtn.setTag(R.id.tag_type, -1);
                addBtn.setTag(R.id.tag_position, position);
                addBtn.setTag(R.id.tag_type, 1);
                qtyTv.setTag(R.id.tag_position, position);
                qtyTv.setTag(R.id.tag_type, 0);

                if (product.getUid() > 0) {
                    subtractBtn.setOnClickListener(clickListener);
                    addBtn.setOnClickListener(clickListener);
                    qtyTv.setOnClickListener(clickListener);
                } else {
                    subtractBtn.setOnClickListener(null);
                    addBtn.setOnClickListener(null);
                    qtyTv.setOnClickListener(null);
                }

                boundPosition = position;
            }

            void refreshQty(int position) {
                qtyTv.setText(quantities.get(position) + "");
            }
        }

        /**
         * One listener serves every row; it takes the row and the action from the view's tags.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Integer position = (Integer) v.getTag(R.id.tag_position);
                if (position == null) {
                    return;
                }
                Integer subOrAdd = (Integer) v.getTag(R.id.tag_type);
                if (subOrAdd == null) {
                    return;
                }

                SdkProduct product = products.get(position);
                // When the keyboard setting is on, a product whose newly state is 3 is refused
                // with a toast.
                if (AppSettings.enableKeyboard && product.getNewlyState() == 3) {
                    showToast(getString(R.string.product_has_stopped_selling, product.getName()));
                    return;
                }

                // With stock below one unit, every action is ignored, including subtract.
                if (!RamStatic.session.hasEnoughStock(product, BigDecimal.ONE)) {
                    return;
                }

                if (subOrAdd == 0) {
                    if (keyboard == null) {
                        keyboard = new PopupNumberKeyboard((TextView) v);
                        keyboard.setInputType(1);
                    } else {
                        keyboard.attach((TextView) v);
                    }
                    // A new dismiss listener replaces the previous one on each tap, so it captures
                    // this tap's view and row.
                    keyboard.setDismissListener(new PopupNumberKeyboard.DismissListener() {
                        @Override
                        public void onDismiss() {
                            String qtyStr = ((TextView) v).getText().toString();
                            Logger2.debug("keyboard position = " + String.valueOf(position));
                            Logger2.debug("keyboard qtyStr = " + qtyStr);
                            // Blank input means 0. Other input is capped first at the item's
                            // available times and then at stock. Example: times 4 and input 6 give
                            // 4; with stock 3 the result is 3.
                            if (StringUtil2.isBlank(qtyStr)) {
                                quantities.set(position, 0);
                            } else {
                                Integer qty = Integer.parseInt(qtyStr);
                                if (customerItems.get(position).getAvailableTimes() < qty) {
                                    showToastRes(R.string.remainder_times_not_enough);
                                    qty = customerItems.get(position).getAvailableTimes();
                                }

                                if (!RamStatic.session.hasEnoughStock(product, new BigDecimal(qty))) {
                                    showToastRes(R.string.stock_not_enough);
                                    // Stock is truncated to a whole number by intValue.
                                    qty = product.getStock().intValue();
                                }
                                quantities.set(position, qty);
                            }

                            notifyDataSetChanged();
                        }
                    });
                    keyboard.show();
                    return;
                }

                // Subtract stops at 0. Add is capped at 999 and is refused without a toast when it
                // would pass the item's available times; a stock shortfall gets a toast and leaves
                // the count unchanged.
                Integer qty = quantities.get(position);
                if ((int) subOrAdd == -1) {
                    if (qty > 0) {
                        qty = qty - 1;
                    }
                } else if ((int) subOrAdd == 1) {
                    if (qty < 999) {
                        if (customerItems.get(position).getAvailableTimes() < (qty + 1)) {
                            // Returning here skips the refresh, so the row is not redrawn.
                            return;
                        }
                        if (RamStatic.session.hasEnoughStock(product, new BigDecimal(qty + 1))) {
                            qty = qty + 1;
                        } else {
                            showToastRes(R.string.stock_not_enough);
                        }
                    }
                }
                quantities.set(position, qty);
                Logger2.debug("ProductAdapter position = " + position + ", qty = " + qty);
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Packs the arguments under the keys onCreateView reads; the fragment should be created
     * through this method so those keys exist.
     */
    public static PopUseServicePassProductFragment newInstance(SdkCustomer customer, int position, CheckedPassProduct checkedPassProduct) {
        PopUseServicePassProductFragment fragment = new PopUseServicePassProductFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("customer", customer);
        bundle.putInt("position", position);
        bundle.putSerializable("usePassProduct", checkedPassProduct);
        fragment.setArguments(bundle);
        return fragment;
    }
}
