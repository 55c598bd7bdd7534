/*
 * Shows a dialog listing the products that share a scanned code or specification, and lets the
 * user pick exactly one by tapping it. newInstance packs the arguments into a Bundle. onCreateView
 * restores them, keeps the full list in sdkProducts and fills displayedProducts, which the search
 * box rebuilds on every edit, replacing the adapter each time. A tap must pass the busy,
 * stopped-selling and optional stock checks; it then closes the dialog and posts the product on
 * the event bus. A product failing the stock check opens its detail screen when weighted, or is
 * offered case unpacking; close posts an event with no product.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.ProductStockCheckResult;
import cn.valririo.www.vo.SdkProduct;

import config.AppSettings;
import app.config.RamStatic;

import app.db.ProductExtBarcodeDao;

import flowout.price.FlowOutPriceType;

import app.ui.ResourceUtil;

import app.adapter.ProductDetailNavigator;
import app.adapter.ProductListAdapter;

import app.selling.SellingManager;

import app.product.CaseProductUnpacker;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 条码有多个商品时弹框
 */
public class ProductSelectFragment extends BaseFragment {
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
    @BindView(R.id.clear_ib)
    ImageButton clearIb;

    private String barcode;
    /**
     * Source list as received. The filter always rebuilds the shown rows from it.
     */
    private List<SdkProduct> sdkProducts;
    /**
     * Rows currently shown; item click positions index into this list.
     */
    private List<SdkProduct> displayedProducts;
    private ProductListAdapter adapter;
    /**
     * FlowOutPriceType ordinal given to every adapter instance, including those the filter
     * creates.
     */
    private int priceType = FlowOutPriceType.SELL_PRICE.ordinal();
    private int type;
    /**
     * When false, a failed stock check is ignored and the product is selected anyway.
     */
    private boolean checkStock = true;

    public ProductSelectFragment() {
        this.animType = 1;
    }

    /**
     * Defaults to stock checking on and the selling price.
     */
    public static ProductSelectFragment newInstance(int type, String barcode, List<SdkProduct> sdkProducts) {
        return newInstance(type, barcode, sdkProducts, true);
    }

    public static ProductSelectFragment newInstance(int type, String barcode, List<SdkProduct> sdkProducts, boolean checkStock) {
        return newInstance(type, barcode, sdkProducts, checkStock, FlowOutPriceType.SELL_PRICE.ordinal());
    }

    /**
     * A Bundle lets the arguments survive recreation. The list must be a Serializable
     * implementation, or the cast throws.
     */
    public static ProductSelectFragment newInstance(int type, String barcode, List<SdkProduct> sdkProducts, boolean checkStock, int priceType) {
        ProductSelectFragment productSelectFragment = new ProductSelectFragment();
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
        rootView = inflater.inflate(R.layout.dialog_product_selector, container, false);
        ButterKnife.bind(this, rootView);

        registerBus();

        // Used without a null check, so the fragment must be created through newInstance.
        Bundle args = getArguments();
        barcode = args.getString("barcode");
        sdkProducts = (List<SdkProduct>) args.getSerializable("sdkProducts");
        type = args.getInt("type");
        checkStock = args.getBoolean("checkStock", true);
        priceType = args.getInt("priceType", FlowOutPriceType.SELL_PRICE.ordinal());

        // A copy, so filtering leaves sdkProducts untouched.
        displayedProducts = new ArrayList<>(sdkProducts.size());
        displayedProducts.addAll(sdkProducts);

        // With type 5 the title shows the code after the specification label; otherwise it follows
        // the search label.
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
                final SdkProduct sdkProduct = displayedProducts.get(position);

                // While the context is busy, the tap is ignored and the dialog stays open.
                if (RamStatic.sdkClientContext.isBusy()) {
                    return;
                }

                // In selling mode with the setting on, a product whose newly state is 3 is
                // refused: a toast names it and pending lines are cleared.
                if (SellingManager.isSellingMode() && AppSettings.checkStoppedSelling && sdkProduct.getNewlyState() == 3) {
                    showToast(getString(R.string.product_has_stopped_selling, sdkProduct.getName()));
                    SellingManager.clearPendingLines();
                    return;
                }

                // Stock is checked against the minimum sell quantity, which is also the quantity
                // the selected product carries.
                ProductStockCheckResult stockCheckResult = RamStatic.sdkClientContext.checkProductStock(sdkProduct, sdkProduct.getSellMiniQty());

                // Entered only when the check fails and checkStock is on. Every path inside
                // returns, so selectProduct is never reached from here.
                if (!(stockCheckResult.isResult()) && checkStock) {
                    // 称重商品
                    if (sdkProduct.isWeighting()) {
                        // The dialog closes first, then the detail screen opens for the product
                        // with a quantity of one.
                        getActivity().onBackPressed();
                        new ProductDetailNavigator((BaseActivity) getActivity()).showProductDetailForTarget(new Product(sdkProduct, BigDecimal.ONE), -1, 0);
                        return;
                    }

                    // 针对整箱的商品进行库存判断
                    if (!(new CaseProductUnpacker((BaseActivity) getActivity(), new CaseProductUnpacker.UnpackCallback() {
                        // When invoked, the callback adds the unpacked product directly to the
                        // sale instead of posting a selection event. It checks getActivity() for
                        // null before closing the dialog.
                        @Override
                        public void onUnpackReady(Product product) {
                            // 根据商品负库存启用情况判断是否需要添加进购物车
                            if (RamStatic.userOption != null && RamStatic.userOption.getStockBelowZero() != 0) {
                                // With a non-zero stockBelowZero option, stock for one unit is
                                // still required. A shortage only shows a toast and leaves the
                                // dialog open.
                                if (RamStatic.sdkClientContext.hasEnoughStock(product.getSdkProduct(), BigDecimal.ONE)) {
                                    if (getActivity() != null) {
                                        getActivity().onBackPressed();
                                    }

                                    RamStatic.sdkClientContext.addProduct(product, -1, true, true);
                                } else {
                                    ManagerApp.getInstance().showResToast(R.string.stock_not_enough);
                                }
                            } else {
                                if (getActivity() != null) {
                                    getActivity().onBackPressed();
                                }

                                RamStatic.sdkClientContext.addProduct(product, -1, true, true);
                            }
                        }
                    })).tryUnpack(new Product(sdkProduct, BigDecimal.ONE), sdkProduct.getSellMiniQty())) {
                        // Reached when tryUnpack returns false. The toast names the case products
                        // from the stock result when it lists any; otherwise it shows the generic
                        // message.
                        if (stockCheckResult.getCaseProducts().size() > 0) {
                            showToast(getString(R.string.product_stock_not_enough, stockCheckResult.getCaseProductNames()));
                        } else {
                            showToastRes(R.string.stock_not_enough);
                        }
                    }

                    return;
                }

                // The product is wrapped with its minimum sell quantity, then handed to
                // selectProduct.
                Product product = new Product(sdkProduct, sdkProduct.getSellMiniQty());
                selectProduct(product);
            }
        });

        // The initial adapter over displayedProducts; afterTextChanged swaps in a new one on each
        // edit.
        adapter = new ProductListAdapter(displayedProducts);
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
                // Lower-cased with Locale.ROOT, so a typed "ABC" matches a barcode "abc123"
                // whatever the device locale.
                String key = s.toString().toLowerCase(Locale.ROOT);
                // Rebuilt from scratch on each edit, so removing characters widens the results
                // again.
                displayedProducts.clear();
                if (key.length() == 0) {
                    displayedProducts.addAll(sdkProducts);
                } else {
                    for (SdkProduct product : sdkProducts) {
                        // A substring of the barcode, the name, or the non-empty pinyin is enough.
                        // Only products missing all three reach the database lookups below.
                        boolean match = product.getBarcode().toLowerCase(Locale.ROOT).contains(key) ||
                                (product.getName().toLowerCase(Locale.ROOT).contains(key)) ||
                                (StringUtil2.isNotEmpty(product.getPinyin()) && (product.getPinyin().toLowerCase(Locale.ROOT).contains(key)));
                        if (match) {
                            displayedProducts.add(product);
                        } else {
                            // 将商品编码和编码组内的所有编码都进行匹配
                            if (!ProductExtBarcodeDao.getInstance().queryBarcodes("productUid=? AND extBarcode=?", new String[]{product.getUid() + "", s.toString()}).isEmpty()) {
                                displayedProducts.add(product);
                            } else if (RamStatic.sdkClientContext.clientType == 1 && !TextUtils.isEmpty(key)) {
                                if (IndustryUtils.matchesExtBarcodePartially() || IndustryUtils.searchesExtBarcodePartially()) {
                                    String sql = "productUid=? AND extBarcode LIKE ?";
                                    if (!ProductExtBarcodeDao.getInstance().queryBarcodes(sql, new String[] {product.getUid() + "", "%" + key + "%" }).isEmpty()) {
                                        displayedProducts.add(product);
                                    }
                                }
                            }
                        }
                    }
                }

                // A new adapter per edit, given the same price type, so the list shows the
                // refilled displayedProducts.
                adapter = new ProductListAdapter(displayedProducts);
                adapter.setPriceType(priceType);
                productList.setAdapter(adapter);

                // The clear button is visible only while there is text; INVISIBLE keeps its space.
                clearIb.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });

        // The label uses the goods-number wording when IndustryUtils.isModeMultiple() is true.
        barcodeAndName.setText(getString(IndustryUtils.isModeMultiple()?R.string.barcode_goodsnumber_and_name:R.string.barcode_and_name));

        // Schedules list focus and first-row selection once the view is posted.
        focusProductList();

        return rootView;
    }

    /**
     * Only close and clear are handled here, because tapping a row selects it directly.
     */
    @OnClick({R.id.close_ib, R.id.clear_ib})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_ib:
                // An event with type 0 and no product is posted before the dialog closes, so
                // listeners learn that nothing was chosen.
                ProductSelectedEvent event = new ProductSelectedEvent();
                event.setType(0);
                event.setProduct(null);
                BusProvider.getInstance().post(event);

                getActivity().onBackPressed();
                break;
            case R.id.clear_ib:
                // Emptying the text fires afterTextChanged, which restores the full list and hides
                // this button.
                inputEt.setText("");
                break;
        }
    }

    /**
     * Closes the dialog first, then posts the product with type 0 on the event bus.
     */
    private void selectProduct(Product product) {
        getActivity().onBackPressed();

        ProductSelectedEvent event = new ProductSelectedEvent();
        event.setType(0);
        event.setProduct(product);
        BusProvider.getInstance().post(event);
    }

    @Override
    public void onDestroyView() {
        // The keyboard is hidden before super tears the view down, while inputEt still belongs to
        // a live view.
        ClickGuard.hideKeyboard(inputEt);
        super.onDestroyView();
    }

    /**
     * The runnable is queued on the list's view, so it runs after the current pass. It does
     * nothing unless isActive() returns true at that time; otherwise it takes touch focus and
     * selects row 0.
     */
    private void focusProductList() {
        productList.post(new Runnable() {
            @Override
            public void run() {
                if (isActive()) {
                    productList.requestFocusFromTouch();
                    productList.setSelection(0);
                }
            }
        });
    }
}
