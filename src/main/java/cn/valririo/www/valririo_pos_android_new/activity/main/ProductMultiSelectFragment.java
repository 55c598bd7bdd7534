/*
 * Shows a dialog listing the products that share a scanned code or specification, and lets the
 * user pick several of them. A newInstance overload packs the arguments into a Bundle.
 * onCreateView unpacks them, keeps the full list in sdkProducts and a filtered copy in
 * displayedProducts, which the adapter renders and the search box refills on every edit. A tapped
 * row must pass the busy, stopped-selling and stock checks before its selection toggles; when
 * checkStock is on, a row failing the stock check goes to a detail screen or to case unpacking
 * instead. OK posts the selected products as one multi-select event, while cancel or close posts a
 * single-select event with no product; each then closes the dialog.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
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

import cn.garravan.valririo.sync.entity.SyncCate;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProductMultiSelectedEvent;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.ProductStockCheckResult;
import cn.valririo.www.vo.SdkProduct;

import config.AppSettings;
import app.config.RamStatic;

import app.db.CateDao;
import app.db.ProductExtBarcodeDao;

import flowout.price.FlowOutPriceType;

import app.ui.ResourceUtil;

import app.sale.adapter.MultiSelectProductAdapter;
import app.adapter.ProductDetailNavigator;

import app.selling.SellingManager;

import app.product.CaseProductUnpacker;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 条码有多个商品时弹框，可多选
 */
public class ProductMultiSelectFragment extends BaseFragment {
    @BindView(R.id.close_ib)
    ImageView closeIb;
    @BindView(R.id.title_tv)
    TextView barcodeTv;
    @BindView(R.id.barcode_and_name)
    TextView barcodeAndName;
    @BindView(R.id.root_rl)
    LinearLayout rootRl;
    @BindView(R.id.input_et)
    EditText inputEt;
    @BindView(R.id.product_list)
    ListView productList;
    @BindView(R.id.select_all_ll)
    LinearLayout selectAllLl;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.clear_ib)
    ImageButton clearIb;

    /**
     * Raw code shown in the title: with type 5 it follows the specification label, otherwise it
     * follows the search label.
     */
    private String barcode;
    /**
     * Full list as passed in. It is not modified here and is the source each time the filter
     * rebuilds the shown rows.
     */
    private List<SdkProduct> sdkProducts;
    /**
     * Rows currently shown. The adapter is built on this same list object, so the filter clears
     * and refills it in place, and row click positions index into it.
     */
    private List<SdkProduct> displayedProducts;
    private MultiSelectProductAdapter adapter;
    /**
     * FlowOutPriceType ordinal handed to the adapter to choose which price it shows; defaults to
     * the selling price.
     */
    private int priceType = FlowOutPriceType.SELL_PRICE.ordinal();
    private int type;
    /**
     * When false, a failed stock check does not block the row, and it toggles like any other.
     */
    private boolean checkStock = true;

    public ProductMultiSelectFragment() {
        this.animType = 1;
    }

    /**
     * Mirrors the adapter's selection in the select-all control through two view states. Activated
     * means the selected count equals the shown count, selected means some but not all are
     * selected, and neither means nothing is selected. Both flags are reset first so a stale state
     * never survives. Example: with 3 rows shown, 1 selected sets selected only and 3 selected
     * sets activated only.
     */
    private void updateSelectAllState() {
        selectAllLl.setActivated(false);
        selectAllLl.setSelected(false);

        if (ListUtil.isNotEmpty(adapter.getSelectedProducts())) {
            if (adapter.getSelectedProducts().size() == displayedProducts.size()) {
                selectAllLl.setActivated(true);
            } else {
                selectAllLl.setSelected(true);
            }
        }
    }

    /**
     * Shorthand that uses the selling price as the price type.
     */
    public static ProductMultiSelectFragment newInstance(int type, String barcode, List<SdkProduct> sdkProducts, boolean checkStock) {
        return newInstance(type, barcode, sdkProducts, checkStock, FlowOutPriceType.SELL_PRICE.ordinal());
    }

    /**
     * The arguments travel in a Bundle so they survive fragment recreation. The list is cast to
     * Serializable, so callers must pass a serializable List implementation such as ArrayList, or
     * the cast throws.
     */
    public static ProductMultiSelectFragment newInstance(int type, String barcode, List<SdkProduct> sdkProducts, boolean checkStock, int priceType) {
        ProductMultiSelectFragment productSelectFragment = new ProductMultiSelectFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("barcode", barcode);
        args.putSerializable("sdkProducts", (Serializable) sdkProducts);
        args.putBoolean("checkStock", checkStock);
        args.putInt("priceType", priceType);
        productSelectFragment.setArguments(args);
        return productSelectFragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_product_multi_selector, container, false);
        // Binding must follow inflation so the annotated view fields are populated before any code
        // below uses them.
        ButterKnife.bind(this, rootView);

        registerBus();

        // getArguments is used without a null check, so the fragment must be created through
        // newInstance.
        Bundle args = getArguments();
        barcode = args.getString("barcode");
        sdkProducts = (List<SdkProduct>) args.getSerializable("sdkProducts");
        type = args.getInt("type");
        checkStock = args.getBoolean("checkStock", true);
        priceType = args.getInt("priceType", FlowOutPriceType.SELL_PRICE.ordinal());

        // A separate copy, so filtering never alters sdkProducts.
        displayedProducts = new ArrayList<>(sdkProducts.size());
        displayedProducts.addAll(sdkProducts);

        if (type == 5) {
            String text = ResourceUtil.getStringRes(R.string.specification) + ": " + barcode;
            barcodeTv.setText(text);
        } else {
            String text = ResourceUtil.getStringRes(R.string.search_by) + barcode;
            barcodeTv.setText(text);
        }

        productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View v, int position, long id) {
                // The position indexes displayedProducts, which is the very list the adapter
                // shows, so the two stay aligned after filtering.
                final SdkProduct sdkProduct = displayedProducts.get(position);

                // While the sales context reports busy, taps are ignored and the selection stays
                // unchanged.
                if (RamStatic.sdkClientContext.isBusy()) {
                    return;
                }

                // In selling mode with the stopped-selling setting on, a product whose newly state
                // is 3 is refused: a toast names it and pending lines are cleared.
                if (SellingManager.isSellingMode() && AppSettings.checkStoppedSelling && sdkProduct.getNewlyState() == 3) {
                    showToast(getString(R.string.product_has_stopped_selling, sdkProduct.getName()));
                    SellingManager.clearPendingLines();
                    return;
                }

                // Stock is checked for the product's minimum sell quantity, the same quantity the
                // OK button later puts on each selected product.
                ProductStockCheckResult stockCheckResult = RamStatic.sdkClientContext.checkProductStock(sdkProduct, sdkProduct.getSellMiniQty());

                // Entered only when the check fails and checkStock is on. Every path inside
                // returns, so such a row is never toggled into the selection.
                if (!(stockCheckResult.isResult()) && checkStock) {
                    // Takes the first category returned for the product's uid. If it is marked as
                    // weighing, the dialog closes and the product detail screen opens with a
                    // quantity of one instead.
                    List<SyncCate> cateList = CateDao.getInstance().queryCatesOrdered("productUid=?", new String[]{sdkProduct.getUid() + ""}, "1");
                    if (ListUtil.isNotEmpty(cateList) && cateList.get(0).getIsWeighing() == 1) {
                        getActivity().onBackPressed();
                        new ProductDetailNavigator((BaseActivity) getActivity()).showProductDetailForTarget(new Product(sdkProduct, BigDecimal.ONE), -1, 0);
                        return;
                    }

                    // 针对整箱的商品进行库存判断
                    if (!(new CaseProductUnpacker((BaseActivity) getActivity(), new CaseProductUnpacker.UnpackCallback() {
                        // When invoked, the callback adds the unpacked product straight to the
                        // sale after closing the dialog. It bypasses the multi-select event
                        // entirely.
                        @Override
                        public void onUnpackReady(Product product) {
                            // 根据商品负库存启用情况判断是否需要添加进购物车
                            if (RamStatic.userOption != null && RamStatic.userOption.getStockBelowZero() != 0) {
                                // With a non-zero stockBelowZero option, stock for one unit is
                                // still required. A shortage only shows a toast and leaves the
                                // dialog open.
                                if (RamStatic.sdkClientContext.hasEnoughStock(product.getSdkProduct(), BigDecimal.ONE)) {
                                    getActivity().onBackPressed();
                                    RamStatic.sdkClientContext.addProduct(product, -1, true, true);
                                } else {
                                    ManagerApp.getInstance().showResToast(R.string.stock_not_enough);
                                }
                            } else {
                                getActivity().onBackPressed();
                                RamStatic.sdkClientContext.addProduct(product, -1, true, true);
                            }
                        }
                    })).tryUnpack(new Product(sdkProduct, BigDecimal.ONE), sdkProduct.getSellMiniQty())) {
                        // Reached when tryUnpack returns false. The toast names the case products
                        // from the stock result when it lists any; otherwise it shows the generic
                        // shortage message.
                        if (stockCheckResult.getCaseProducts().size() > 0) {
                            showToast(getString(R.string.product_stock_not_enough, stockCheckResult.getCaseProductNames()));
                        } else {
                            showToastRes(R.string.stock_not_enough);
                        }
                    }

                    // Returning here keeps a failing product out of the selection whatever
                    // unpacking did.
                    return;
                }

                // Adds or removes the product from the adapter's selection, then recomputes the
                // select-all state from the new count.
                adapter.toggleSelect(sdkProduct);
                updateSelectAllState();
            }
        });

        // Built on displayedProducts itself, so the in-place filtering below is exactly what it
        // renders.
        adapter = new MultiSelectProductAdapter(displayedProducts);
        adapter.setPriceType(priceType);
        productList.setAdapter(adapter);

        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lower-cased with Locale.ROOT so matching does not depend on the device locale.
                // Example: the key "ab" matches a barcode "xAB1" or a name containing "Ab".
                String key = s.toString().toLowerCase(Locale.ROOT);
                // The list is rebuilt from sdkProducts on every edit rather than narrowed from the
                // previous result, so deleting characters widens the list again.
                displayedProducts.clear();
                if (key.length() == 0) {
                    displayedProducts.addAll(sdkProducts);
                } else {
                    for (SdkProduct product : sdkProducts) {
                        // A substring of the barcode, the name, or the pinyin when present is
                        // enough. Only products missing all three fall through to the database
                        // lookup.
                        boolean match = product.getBarcode().toLowerCase(Locale.ROOT).contains(key) ||
                                (product.getName().toLowerCase(Locale.ROOT).contains(key)) ||
                                (StringUtil2.isNotEmpty(product.getPinyin()) && (product.getPinyin().toLowerCase(Locale.ROOT).contains(key)));
                        if (match) {
                            displayedProducts.add(product);
                        } else {
                            // Products that missed the text match get one database query each.
                            // Here the extended barcode must equal the text as typed.
                            List<?> extBarcodes = ProductExtBarcodeDao.getInstance().queryBarcodes("productUid=? AND extBarcode=?", new String[]{product.getUid() + "", s.toString()});
                            if (extBarcodes.size() > 0) {
                                displayedProducts.add(product);
                            }
                        }
                    }
                }

                // Setting the same adapter again makes the ListView reload from the refilled list.
                productList.setAdapter(adapter);

                // The clear button shows only while there is text; INVISIBLE keeps its layout
                // space.
                clearIb.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });

        setupListeners();

        // The label uses the goods-number wording when IndustryUtils.isModeMultiple() is true.
        barcodeAndName.setText(getString(IndustryUtils.isModeMultiple()?R.string.barcode_goodsnumber_and_name:R.string.barcode_and_name));

        return rootView;
    }

    private void setupListeners() {
    }

    /**
     * One handler for the five bound controls, dispatched by view id.
     */
    @OnClick({R.id.close_ib, R.id.clear_ib, R.id.select_all_ll, R.id.cancel_btn, R.id.ok_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            // Cancel and close share one path. An event with type 0 and no product is posted
            // before the dialog closes, so listeners learn that nothing was chosen.
            case R.id.cancel_btn:
            case R.id.close_ib:
                // select none
                ProductSelectedEvent event = new ProductSelectedEvent();
                event.setType(0);
                event.setProduct(null);
                BusProvider.getInstance().post(event);

                getActivity().onBackPressed();
                break;
            case R.id.clear_ib:
                // Emptying the text fires afterTextChanged, which restores the full list and hides
                // the clear button.
                inputEt.setText("");
                break;
            case R.id.select_all_ll: {
                // select all unless every shown product is already selected
                boolean checked = ListUtil.isNotEmpty(adapter.getSelectedProducts()) && (adapter.getSelectedProducts().size() == displayedProducts.size());
                adapter.selectAll(!checked);

                updateSelectAllState();
            }
            break;
            case R.id.ok_btn: {
                // With nothing selected, a toast is shown and the dialog stays open.
                if (!ListUtil.isNotEmpty(adapter.getSelectedProducts())) {
                    showToastRes(R.string.not_select_product);
                    break;
                }

                List<Product> products = new ArrayList<>();
                for (SdkProduct sdkProduct : adapter.getSelectedProducts()) {
                    // Each selected product is wrapped with its minimum sell quantity as the line
                    // quantity.
                    products.add(new Product(sdkProduct, sdkProduct.getSellMiniQty()));
                }

                ProductMultiSelectedEvent productMultiSelectedEvent = new ProductMultiSelectedEvent();
                productMultiSelectedEvent.setType(0);
                productMultiSelectedEvent.setProducts(products);
                // The event is posted before onBackPressed closes the dialog.
                BusProvider.getInstance().post(productMultiSelectedEvent);

                getActivity().onBackPressed();
            }
            break;
        }
    }

    @Override
    public void onDestroyView() {
        // The keyboard is hidden before super tears the view down, while inputEt still belongs to
        // a live view.
        ClickGuard.hideKeyboard(inputEt);
        super.onDestroyView();
    }
}
