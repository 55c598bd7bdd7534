/*
 * Shows a searchable product list for picking one product for an appointment. newInstance stores
 * the search type in the arguments, and onCreateView reads it back, wires the list and input, and
 * fills the first list. Each text change cleans the keyword, queries ProductDao, and rebuilds the
 * adapter over the shared products list. A tap turns the chosen row into a Product, which may pass
 * through SelectProductTagFragment first, hands it to the callback and goes back; the close button
 * instead posts an empty ProductSelectedEvent on the bus.
 */
package cn.valririo.www.valririo_pos_android_new.activity.pet;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.db.ProductDao;
import app.config.RamStatic;
import app.adapter.ProductListAdapter;

import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.valririo_pos_android_new.activity.appointment.SelectProductTagFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

/**
 * 预约单里面的商品选择器
 */
public class AppointProductSearchFragment extends BaseFragment {
    @BindView(R.id.product_list)
    ListView productList;
    @BindView(R.id.input_et)
    EditText inputEt;
    @BindView(R.id.close_ib)
    ImageView closeIb;
    @BindView(R.id.root_rl)
    LinearLayout rootRl;

    @BindView(R.id.clear_ib)
    ImageButton clearIb;
    /**
     * Written by the text watcher and by onCreateView, and read by the item click, so a click
     * position indexes the same list the adapter was built from; when searchType is not 1 it stays
     * unset until the first text change.
     */
    private List<SdkProduct> products;
    private ProductListAdapter adapter;
    @BindView(R.id.barcode_and_name)
    TextView barcodeAndName;

    /**
     * A value of 1 uses searchByKeyword and any other value uses searchProducts; it stays 1 when
     * no arguments are set.
     */
    private int searchType = 1;

    /**
     * The type goes into the arguments bundle rather than a field, so onCreateView can read it
     * even after Android recreates the fragment.
     */
    public static AppointProductSearchFragment newInstance(int searchType) {
        AppointProductSearchFragment fragment = new AppointProductSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("searchType", searchType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @OnClick({R.id.clear_ib, R.id.close_ib})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_ib:
                inputEt.setText("");
                break;
            // Closing posts type 0 with a null product to bus subscribers before leaving, and does
            // not call the callback.
            case R.id.close_ib:
                ProductSelectedEvent productSelectedEvent = new ProductSelectedEvent();
                productSelectedEvent.setType(0);
                productSelectedEvent.setProduct(null);
                BusProvider.getInstance().post(productSelectedEvent);
                getActivity().onBackPressed();
                break;
        }
    }

    public interface ProductCallback {
        void onProductSelected(Product product);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_appointment_product_selector, container, false);
        ButterKnife.bind(this, rootView);
        registerBus();
        if (getArguments() != null) {
            searchType = getArguments().getInt("searchType");
        }
        productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is read before the lock check, but nothing happens with it while
                // selection is locked.
                SdkProduct sdkProduct = products.get(position);
                if(RamStatic.sdkClientContext.isSelectionLocked()) return;
                // A picked product starts at quantity one, with its amount set to the product's
                // sell price.
                Product p = new Product(sdkProduct, BigDecimal.ONE);
                p.setAmount(sdkProduct.getSellPrice());
                // When tagHas2Select() is true, the tag picker is pushed on top and only a
                // non-null product from it reaches the callback; otherwise the product goes
                // straight to the callback.
                if (p.tagHas2Select()) {
                    SelectProductTagFragment selectProductTagFragment = SelectProductTagFragment.newInstance(p);
                    selectProductTagFragment.setListener(new SelectProductTagFragment.OnTagsSelectedListener() {
                        @Override
                        public void onTagsSelected(Product product) {
                            if (product != null) {
                                if (callback != null) {
                                    callback.onProductSelected(product);
                                }
                                getActivity().onBackPressed();
                            }
                        }
                    });
                    ((BaseActivity) getActivity()).addFragment(selectProductTagFragment);
                } else {
                    if (callback != null) {
                        callback.onProductSelected(p);
                    }
                    getActivity().onBackPressed();
                }

            }
        });
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lowercases the keyword, then strips both quote marks and line breaks, so typing
                // Dog's "Food" becomes dogs food before StringUtil2.normalize runs.
                String keyword = s.toString().toLowerCase(Locale.ROOT).replace("'", "")
                        .replace("\"", "").replace("\n", "").replace("\r", "");

                keyword = StringUtil2.normalize(keyword);

                if (searchType == 1) {
                    // The boolean here is false, unlike the initial listing below, which passes
                    // true.
                    products = ProductDao.getInstance().searchByKeyword(keyword, false);
                } else {
                    // Other search types also pass the client context mode, read at the moment of
                    // each keystroke.
                    products = ProductDao.getInstance().searchProducts(keyword, 0, 100, RamStatic.sdkClientContext.mode);
                }
                // A new adapter is built on every change, so the list always shows only the latest
                // query's results.
                adapter = new ProductListAdapter(products);
                productList.setAdapter(adapter);
            }
        });
        inputEt.setFocusable(true);
        inputEt.setFocusableInTouchMode(true);
        inputEt.requestFocus();
        barcodeAndName.setText(getString(IndustryUtils.isModeMultiple() ? R.string.barcode_goodsnumber_and_name : R.string.barcode_and_name));
        if (searchType == 1) {
            // Only type 1 gets an initial listing, a single-space keyword with the flag true;
            // other types show the list unset until the user types.
            products = ProductDao.getInstance().searchByKeyword(" ", true);
        }
        adapter = new ProductListAdapter(products);
        productList.setAdapter(adapter);
        return rootView;
    }

    /**
     * If it is left null, a selection still closes the screen but nothing is reported.
     */
    private ProductCallback callback;

    public void setCallback(ProductCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDestroyView() {
        // Hides the soft keyboard tied to the input before the view is torn down.
        ClickGuard.hideKeyboard(inputEt);
        super.onDestroyView();
    }
}
