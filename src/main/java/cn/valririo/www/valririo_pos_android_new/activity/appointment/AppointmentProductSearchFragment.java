/*
 * Lets the user search the local product store and pick one product for an appointment, handing it
 * to a ProductPickListener. Each edit of the search box re-queries ProductDao and replaces both
 * the products list and its adapter. A tap on a row builds a Product of quantity one and either
 * gives it straight to the listener or first opens SelectProductTagFragment when the product has
 * tags to choose. The close button instead posts a ProductSelectedEvent with no product on the bus
 * before going back.
 */
package cn.valririo.www.valririo_pos_android_new.activity.appointment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;

import app.adapter.ProductListAdapter;
import config.AppSettings;
import app.config.RamStatic;

import java.math.BigDecimal;
import java.util.List;

import app.db.ProductDao;

public class AppointmentProductSearchFragment extends BaseFragment {

    /**
     * Rows currently shown, replaced on every search; onItemClick indexes it by list position, so
     * it must always be the same list the current adapter was built from.
     */
    private List<SdkProduct> products;
    private ProductListAdapter adapter;
    /**
     * Optional receiver of the chosen product; every call site checks it for null, so a pick with
     * no listener set still runs the back handling but reports nothing.
     */
    private AppointmentProductSearchFragment.ProductPickListener pickListener;

    @BindView(R.id.barcode_and_name)
    TextView barcodeAndName;
    @BindView(R.id.input_et)
    EditText inputEt;
    @BindView(R.id.clear_ib)
    ImageButton clearIb;
    @BindView(R.id.product_list)
    ListView productList;
    @BindView(R.id.root_rl)
    LinearLayout rootRl;

    @OnClick({R.id.clear_ib, R.id.close_ib})
    public void onClick(View view) {
        // Both bound buttons route here; the switch tells them apart by view id.
        switch (view.getId()) {
            case R.id.clear_ib:
                inputEt.setText("");
                break;
            case R.id.close_ib:
                // An event of type 0 with a null product is posted before going back, so bus
                // subscribers hear that the search ended without a pick.
                ProductSelectedEvent event = new ProductSelectedEvent();
                event.setType(0);
                event.setProduct(null);
                BusProvider.getInstance().post(event);

                getActivity().onBackPressed();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_appointment_product_selector, container, false);

        ButterKnife.bind(this, rootView);

        registerBus();

        productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is read before the tap guard, using the position straight from the list
                // view.
                SdkProduct sdkProduct = products.get(position);
                // Fast repeat taps are ignored.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // With the keyboard setting on, a product whose newly state is 3 is refused with a
                // toast naming it, and the fragment stays open.
                if (AppSettings.enableKeyboard && sdkProduct.getNewlyState() == 3) {
                    showToast(getString(R.string.product_has_stopped_selling, sdkProduct.getName()));
                    return;
                }

                // Each pick starts at a quantity of exactly one.
                Product product = new Product(sdkProduct, BigDecimal.ONE);

                // When tagHas2Select is true, the tag screen is pushed on top and the listener is
                // called from its callback instead of here.
                if (product.tagHas2Select()) {
                    SelectProductTagFragment selectProductTagFragment = SelectProductTagFragment.newInstance(product);
                    selectProductTagFragment.setListener(new SelectProductTagFragment.OnTagsSelectedListener() {
                        @Override
                        public void onTagsSelected(Product product) {
                            // A null product from the tag screen calls nothing and leaves both
                            // screens as they are.
                            if (product != null) {
                                if (pickListener != null) {
                                    pickListener.onProductPicked(product);
                                }
                                // Back handling runs only after the listener has received the
                                // tagged product.
                                getActivity().onBackPressed();
                            }
                        }
                    });

                    ((BaseActivity) getActivity()).addFragment(selectProductTagFragment);
                } else {
                    if (pickListener != null) {
                        pickListener.onProductPicked(product);
                    }
                    // Without tags the listener is called first and then the activity's back
                    // handling runs.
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
                // The key is lower-cased, with quotes and line breaks stripped, before
                // StringUtil2.normalize; for example "Tea's\n" becomes "teas".
                String key = StringUtil2.normalize(s.toString().toLowerCase().replace("'", "").replace("\"", "").replace("\n", "").replace("\r", ""));

                // Each edit runs a full new query with the flag false, and a new adapter replaces
                // the old one rather than updating it.
                products = ProductDao.getInstance().searchByKeyword(key, false);
                adapter = new ProductListAdapter(products);
                productList.setAdapter(adapter);
            }
        });

        // Focus is requested so typing can start at once; onDestroyView hides the keyboard again.
        inputEt.setFocusable(true);
        inputEt.setFocusableInTouchMode(true);
        inputEt.requestFocus();

        // The header label depends on whether multi-set mode is on.
        barcodeAndName.setText(IndustryChecks.isModeMultiSet() ? getString(R.string.barcode_goodsnumber_and_name) : getString(R.string.barcode_and_name));

        // The first list comes from a query with a single space and the flag true, the only call
        // here that passes true, and is shown before any typing.
        products = ProductDao.getInstance().searchByKeyword(" ", true);
        adapter = new ProductListAdapter(products);
        productList.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The keyboard is hidden from inputEt before the base class's own teardown runs.
        ClickGuard.hideKeyboard(inputEt);
        super.onDestroyView();
    }

    public static AppointmentProductSearchFragment newInstance() {
        return new AppointmentProductSearchFragment();
    }

    /**
     * Must be set before a row is tapped for the pick to be delivered; it may stay null.
     */
    public void setPickListener(AppointmentProductSearchFragment.ProductPickListener pickListener) {
        this.pickListener = pickListener;
    }

    /**
     * Receives either the new quantity-one Product or the Product handed back by the tag screen.
     */
    public interface ProductPickListener {
        void onProductPicked(Product product);
    }
}
