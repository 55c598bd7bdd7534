/*
 * Lets the user enter a quantity for each specification variant of one product, using a numeric
 * keyboard child fragment above a list of variant rows. loadSpecProducts builds a working copy of
 * the session's selected products and the variant list, filling each variant's quantity from that
 * copy. Keyboard input changes the variant at lastSelectPos and merges it into the copy through
 * updateSelectedProduct. The session list is replaced, and a ProductSelectedEvent posted, only
 * inside the keyboard's action, so closing the popup any other way leaves the session unchanged.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ResourceUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.selling.SellingManager;

import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AppendNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.view.BaseRecyclerViewAdapter;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import log.Logger2;

import me.grantland.widget.AutofitTextView;

import app.config.RamStatic;

public class PopMultiSpecificationInputFragment extends BaseFragment {

    @BindView(R.id.title_tv)
    TextView nameTv;
    @BindView(R.id.spec_tv)
    TextView specTv;

    @BindView(R.id.keyboard_ll)
    FrameLayout keyboardLl;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.root_ll)
    LinearLayout rootLl;
    private SpecAdapter specAdapter;
    /**
     * Working selection: deep copies of the session's funProducts, edited freely and written back
     * only by the keyboard action.
     */
    private List<Product> selectedProducts;
    /**
     * One entry per variant row and the adapter's data list; keyboard input sets quantities
     * directly on these objects.
     */
    private List<Product> specProducts;

    public PopMultiSpecificationInputFragment() {
        animType = 1;
    }

    public static PopMultiSpecificationInputFragment newInstance(Product product) {
        PopMultiSpecificationInputFragment fragment = new PopMultiSpecificationInputFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("product", product);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Variants are looked up by attribute5 when it is non-empty, otherwise by the show barcode,
     * each with its own scanIn argument.
     */
    private void loadSpecProducts(Product product) {
        specProducts = new ArrayList<>();
        selectedProducts = new ArrayList<>();

        for (Product funProduct : RamStatic.session.funProducts) {
            selectedProducts.add(funProduct.deepCopy());
        }

        String showBarcode = product.getShowBarcode();
        String attribute5 = product.getSdkProduct().getAttribute5();
        List<SdkProduct> cachingProducts = TextUtils.isEmpty(attribute5)
                ? RamStatic.session.scanIn(showBarcode, 1)
                : RamStatic.session.scanIn(attribute5, 5);
        for (SdkProduct sdkProduct : cachingProducts) {
            Product specProduct = new Product(sdkProduct, BigDecimal.ZERO);

            // indexOf matches by Product.equals, so a variant that is already selected takes over
            // that selection's quantity, while any other variant stays at zero and shows an empty
            // field.
            int index = selectedProducts.indexOf(specProduct);
            if (index > -1) {
                specProduct.setQty(selectedProducts.get(index).getQty());
            }

            specProducts.add(specProduct);
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new RecyclerViewItemDecoration(ResourceUtil.resolveThemeAttr(getActivity(), R.attr.gray08), 1, 0));

        // Needs specProducts to be filled first, which is why onCreateView calls loadSpecProducts
        // before posting this setup.
        specAdapter = new SpecAdapter(specProducts, recyclerView);
        recyclerView.setAdapter(specAdapter);
    }

    // A non-positive quantity removes the product from the selection (except in sale mode 3);
    // otherwise the selected entry is updated, or added when not yet selected.
    public void updateSelectedProduct(Product funProduct) {
        Logger2.debug("CCCCC funProduct.qty = " + funProduct.getQty());
        // In mode 3 a zero or negative quantity is stored instead of removing the entry.
        boolean needRemove = RamStatic.session.mode != 3 && funProduct.getQty().compareTo(BigDecimal.ZERO) <= 0;
        int index = -1;
        for (int i = 0; i < selectedProducts.size(); i++) {
            Product item = selectedProducts.get(i);
            if (item.isSameProduct(funProduct)) {
                index = i;
                if (needRemove) {
                    // Removing inside the loop is harmless here because the loop breaks right
                    // after.
                    selectedProducts.remove(i);
                } else {
                    item.setQty(funProduct.getQty());
                }
                break;
            }
        }

        if (!needRemove && index == -1) {
            // The row object itself is added, not a copy, so from then on the selection entry and
            // the row share one object. For example, typing 2 on a variant that was not yet
            // selected adds that variant's Product with quantity 2.
            selectedProducts.add(funProduct);
        }
    }

    @OnClick({R.id.close_ib})
    public void onClick(View v) {
        Logger2.debug("PopCheckInputFragment onClick = " + v);
        switch (v.getId()) {
            case R.id.close_ib:
                getActivity().onBackPressed();
                break;
        }
    }

    /**
     * Makes sure the first row is preselected at most once for the whole life of the adapter.
     */
    private boolean firstBind = true;
    /**
     * Index of the row the keyboard writes to; -1 means no row is chosen, and input is then
     * ignored.
     */
    private int lastSelectPos = -1;
    private AppendNumberKeyboard keyboardFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_multi_spec_input, container, false);
        ButterKnife.bind(this, rootView);

        // Arguments exist only when the fragment was made through newInstance.
        final Product product = (Product) getArguments().getSerializable("product");
        loadSpecProducts(product);

        // Keyboard and list setup run in a later UI pass, so keyboardFragment stays null until
        // then; handleKeyDown checks for that.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                keyboardFragment = AppendNumberKeyboard.newInstance();
                keyboardFragment.setKeyboardCallback(new AppendNumberKeyboard.KeyboardCallback() {
                    @Override
                    public boolean onAction(Intent intent) {
                        // Closes the popup first, then replaces the session selection with the
                        // working copy and posts event type 5 carrying the original product.
                        getActivity().onBackPressed();

                        RamStatic.session.funProducts.clear();
                        RamStatic.session.funProducts.addAll(selectedProducts);

                        ProductSelectedEvent event = new ProductSelectedEvent();
                        event.setType(5);
                        event.setProduct(product);
                        BusProvider.getInstance().post(event);
                        return true;
                    }
                });

                keyboardFragment.setTextListener(new AppendNumberKeyboard.TextInputListener() {
                    @Override
                    public boolean onInputChanged(String inputNumber1) {
                        Logger2.debug("chl", "lastSelectPos === " + lastSelectPos);
                        // An empty field counts as zero, which outside mode 3 drops the current
                        // variant from the selection. For example, clearing row 1 sets
                        // specProducts[1] to zero and removes its entry.
                        BigDecimal qty = BigDecimal.ZERO;
                        if (!TextUtils.isEmpty(inputNumber1)) {
                            qty = AmountUtils.parseDecimalOrZero(inputNumber1);
                        }
                        if (lastSelectPos != -1) {
                            Product funProduct = specProducts.get(lastSelectPos);
                            funProduct.setQty(qty);
                            updateSelectedProduct(funProduct);
                        }

                        return true;
                    }
                });
                getChildFragmentManager().beginTransaction().replace(R.id.keyboard_ll, keyboardFragment).commit();

                initRecyclerView();
                nameTv.setText(product.getSdkProduct().getName());
                specTv.setText(R.string.specification);

                rootView.setFocusableInTouchMode(true);
                rootView.requestFocus();
            }
        });

        return rootView;
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Keys go to the keyboard first; an unhandled BACK closes the popup, and any other key
        // falls through to the base class.
        if (keyboardFragment != null && keyboardFragment.isVisible()) {
            if (keyboardFragment.handleKey(keyCode)) {
                return true;
            }
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                getActivity().onBackPressed();
                return true;
            default:
                break;
        }
        return super.handleKeyDown(keyCode, event);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Shows one row per variant, all of the same view type; tapping a row's quantity field points
     * the keyboard at it.
     */
    class SpecAdapter extends BaseRecyclerViewAdapter<Product> {

        public SpecAdapter(List<Product> list, RecyclerView recyclerView) {
            super(list, recyclerView);
        }

        @Override
        public int getViewType(int position) {
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_multi_spec_input, parent, false);
            return new Holder(v);
        }

        @Override
        public void bindHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof Holder) {
                Holder rightHolder = (Holder) holder;
                rightHolder.bindProduct(mDataList.get(position));
                // The listener captures the position from bind time. Switching rows redraws the
                // previous row, whose bindProduct clears its highlight, and retargets the
                // keyboard; tapping the current row again changes nothing.
                rightHolder.qtyTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (lastSelectPos == -1) {
                            keyboardFragment.setInputView(((Holder) holder).qtyTv);
                        } else if (lastSelectPos != position) {
                            notifyItemChanged(outerFragment().lastSelectPos);
                            keyboardFragment.setInputView(((Holder) holder).qtyTv);
                        }
                        lastSelectPos = position;
                    }
                });

                // Only the adapter's very first bind is checked. If that bind is row 0, the row is
                // chosen, given to the keyboard and highlighted; if it is another row, no row
                // starts out chosen.
                if (firstBind) {
                    firstBind = false;
                    if (position == 0) {
                        lastSelectPos = 0;
                        keyboardFragment.setInputView(rightHolder.qtyTv);
                        rightHolder.qtyTv.setSelected(true);
                    }
                }
            }
        }

        /**
         * Returns the enclosing fragment, so the adapter can read its lastSelectPos.
         */
        final PopMultiSpecificationInputFragment outerFragment() {
            return PopMultiSpecificationInputFragment.this;
        }

        class Holder extends RecyclerView.ViewHolder {
            @BindView(R.id.qty_tv)
            AutofitTextView qtyTv;
            @BindView(R.id.spec_name_tv)
            TextView specNameTv;

            public Holder(View item) {
                super(item);
                ButterKnife.bind(this, item);
            }

            /**
             * A positive quantity is shown formatted; zero or a negative quantity leaves the field
             * blank. Clearing the selected state means a rebound row always loses its highlight.
             */
            public void bindProduct(Product product) {
                if (product.getQty().compareTo(BigDecimal.ZERO) > 0) {
                    qtyTv.setText(AmountUtils.formatDefault(product.getQty()));
                } else {
                    qtyTv.setText("");
                }
                qtyTv.setSelected(false);

                specNameTv.setText(SellingManager.getProductSimpleName(product.getSdkProduct()));
            }
        }
    }
}
