/*
 * Shows a searchable list of the products passed in through the fragment arguments, and turns a
 * tap into a picked product or a fallback for short stock. newInstance packs the type, barcode,
 * product list, stock-check flag and price type into a Bundle, and onCreateView reads them back.
 * onCreateView then copies the list into filteredProducts and binds an adapter to that copy. Each
 * text change rebuilds filteredProducts from sdkProducts and sets a new adapter. The item click
 * handler looks products up by position in filteredProducts, so the displayed list and that field
 * must stay in step.
 */
package cn.valririo.www.valririo_pos_android_new.activity.bouquet;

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

import event.ProductPickedEvent;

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
 * 插花时，从传入的商品列表中搜索并选择商品的 BaseFragment
 * 1. 使用传递过来的商品数据进行绑定。
 * 2. 可以输入商品条码、扩展条码、名称或拼音搜索商品。
 */
public class BouquetProductSelectFragment extends BaseFragment {

    @BindView(R.id.title_tv)
    TextView barcodeTv;
    @BindView(R.id.product_list)
    ListView productList;
    @BindView(R.id.input_et)
    EditText inputEt;
    @BindView(R.id.clear_ib)
    ImageButton clearIb;
    @BindView(R.id.close_ib)
    ImageView closeIb;
    @BindView(R.id.root_rl)
    LinearLayout rootRl;
    @BindView(R.id.barcode_and_name)
    TextView barcodeAndName;
    /**
     * Shown in the title after the search or specification label; it is never used as a filter.
     */
    private String barcode;
    /**
     * Full product list from the arguments; it is only read, and it is the source every filter
     * pass starts from.
     */
    private List<SdkProduct> sdkProducts;
    /**
     * Working copy shown by the adapter; it is cleared and refilled on each text change, and row
     * positions from clicks index into it.
     */
    private List<SdkProduct> filteredProducts;
    /**
     * Only the value 5 matters here: it switches the title to the specification label.
     */
    private int type;
    private ProductListAdapter adapter;
    /**
     * Ordinal of a FlowOutPriceType, handed to every adapter this fragment creates.
     */
    private int priceType = FlowOutPriceType.SELL_PRICE.ordinal();
    /**
     * When false, a tap picks the product even if the stock check fails.
     */
    private boolean checkStock = true;

    public BouquetProductSelectFragment() {
        animType = 1;
    }

    /**
     * The list is cast to Serializable before it is stored, so callers must pass a serializable
     * implementation such as ArrayList or the cast throws.
     */
    public static BouquetProductSelectFragment newInstance(int type, String barcode, List<SdkProduct> sdkProducts, boolean checkStock, int priceType) {
        BouquetProductSelectFragment fragment = new BouquetProductSelectFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("barcode", barcode);
        args.putSerializable("sdkProducts", (Serializable) sdkProducts);
        args.putBoolean("checkStock", checkStock);
        args.putInt("priceType", priceType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Leaves this screen first and then posts the pick, so subscribers get the event after back
     * navigation has been requested.
     */
    private void finishWithProduct(Product product) {
        getActivity().onBackPressed();
        BusProvider.getInstance().post(new ProductPickedEvent(product));
    }

    /**
     * Clearing the text fires afterTextChanged with empty input, which restores the full list;
     * closing posts an event with type 0 and a null product to report that nothing was chosen.
     */
    @OnClick({R.id.close_ib, R.id.clear_ib})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_ib:
                inputEt.setText("");
                break;
            case R.id.close_ib:
                ProductSelectedEvent event = new ProductSelectedEvent();
                event.setType(0);
                event.setProduct(null);
                BusProvider.getInstance().post(event);
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_product_selector, container, false);
        ButterKnife.bind(this, rootView);
        registerBus();
        Bundle args = getArguments();
        barcode = args.getString("barcode");
        // Unchecked cast back to the list stored by newInstance; sdkProducts must not be null
        // because size() is called on it next.
        sdkProducts = (List<SdkProduct>) args.getSerializable("sdkProducts");
        type = args.getInt("type");
        checkStock = args.getBoolean("checkStock", true);
        priceType = args.getInt("priceType", FlowOutPriceType.SELL_PRICE.ordinal());

        // A separate list, so filtering never changes sdkProducts.
        filteredProducts = new ArrayList<>(sdkProducts.size());
        filteredProducts.addAll(sdkProducts);
        // For type 5 the title reads the specification label, ": " and the barcode; otherwise the
        // search_by label is joined directly to the barcode with no separator.
        if (type == 5) {
            barcodeTv.setText(ResourceUtil.getStringRes(R.string.specification) + ": " + barcode);
        } else {
            barcodeTv.setText(ResourceUtil.getStringRes(R.string.search_by) + barcode);
        }
        productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final SdkProduct sdkProduct = filteredProducts.get(position);
                // Taps are ignored while the SDK client context reports it is busy.
                if (RamStatic.sdkClientContext.isBusy()) {
                    return;
                }

                // The stopped-selling block only applies in selling mode with checkNewlyState on;
                // a newly state of 3 shows the toast, drops pending selling lines and picks
                // nothing.
                if (SellingManager.isSellingMode() && AppSettings.checkNewlyState) {
                    if (sdkProduct.getNewlyState() == 3) {
                        showToast(getString(R.string.product_has_stopped_selling, sdkProduct.getName()));
                        SellingManager.clearPendingLines();
                        return;
                    }
                }

                // Stock is checked for the product's minimum sell quantity, and that same quantity
                // becomes the picked line's quantity.
                ProductStockCheckResult checkResult = RamStatic.sdkClientContext.checkProductStock(sdkProduct, sdkProduct.getSellMiniQty());
                boolean qtyEnough = checkResult.isResult();
                // Example: with checkStock false, a failed check still yields the product at its
                // minimum sell quantity.
                if (qtyEnough || !checkStock) {
                    final Product product = new Product(sdkProduct, sdkProduct.getSellMiniQty());
                    finishWithProduct(product);
                    return;
                }

                // When stock is short, weighed items skip unpacking and open the product detail
                // screen with quantity 1 after leaving this list.
                if (sdkProduct.isWeighting()) {
                    getActivity().onBackPressed();
                    ProductDetailNavigator productDetailHandler = new ProductDetailNavigator((BaseActivity) getActivity());
                    productDetailHandler.showProductDetailForTarget(new Product(sdkProduct, BigDecimal.ONE), -1, 0);
                    return;
                }

                // The callback checks stock again for one unit of the unpacked product before
                // posting it; otherwise it only shows a stock toast.
                CaseProductUnpacker unpacker = new CaseProductUnpacker((BaseActivity) getActivity(), new CaseProductUnpacker.UnpackCallback() {
                    @Override
                    public void onUnpackReady(Product unpackedProduct) {
                        if (RamStatic.sdkClientContext.hasEnoughStock(unpackedProduct.getSdkProduct(), BigDecimal.ONE)) {
                            getActivity().onBackPressed();
                            BusProvider.getInstance().post(new ProductPickedEvent(unpackedProduct));
                        } else {
                            ManagerApp.getInstance().showResToast(R.string.stock_not_enough);
                        }
                    }
                });
                // A false return means no unpack prompt was shown, so the user is told why
                // instead; the case products' names are listed when the check found any.
                boolean displayUnpackPrompt = unpacker.tryUnpack(new Product(sdkProduct, BigDecimal.ONE), sdkProduct.getSellMiniQty());
                if (!displayUnpackPrompt) {
                    if (checkResult.getCaseProducts().size() > 0) {
                        showToast(getString(R.string.product_stock_not_enough, checkResult.getCaseProductNames()));
                    } else {
                        showToastRes(R.string.stock_not_enough);
                    }
                }
            }
        });

        // The adapter is given filteredProducts itself, so the list it shows is the one the click
        // handler indexes.
        adapter = new ProductListAdapter(filteredProducts);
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
                // Barcode and pinyin are compared lower-cased, so "ab" finds "AB12". Names are
                // compared lower-cased too. Barcode and name must not be
                // null; pinyin may be empty.
                String text = s.toString().toLowerCase(Locale.ROOT);
                // The same list instance is cleared and refilled so the click handler keeps
                // reading the current results.
                filteredProducts.clear();
                if (text.length() == 0) {
                    filteredProducts.addAll(sdkProducts);
                } else {
                    // Matches keep the order they have in sdkProducts.
                    for (SdkProduct sdkProduct : sdkProducts) {
                        boolean matched =
                                sdkProduct.getBarcode().toLowerCase(Locale.ROOT).contains(text) ||
                                        sdkProduct.getName().toLowerCase(Locale.ROOT).contains(text) ||
                                        (StringUtil2.isNotEmpty(sdkProduct.getPinyin())
                                                && sdkProduct.getPinyin().toLowerCase(Locale.ROOT).contains(text));
                        // A product that fails the text tests falls back to one database query on
                        // its extension barcodes, with an exact match against the typed text as
                        // entered (not lower-cased).
                        if (matched) {
                            filteredProducts.add(sdkProduct);
                        } else {
                            // 扩展条码搜索
                            if (ProductExtBarcodeDao.getInstance()
                                    .queryBarcodes("productUid=? AND extBarcode=?",
                                            new String[]{sdkProduct.getUid() + "", s.toString()})
                                    .size() > 0) {
                                filteredProducts.add(sdkProduct);
                            }
                        }
                    }
                }

                // A fresh adapter is set after every change, which also resets the list's scroll
                // position.
                adapter = new ProductListAdapter(filteredProducts);
                adapter.setPriceType(priceType);
                productList.setAdapter(adapter);

                // INVISIBLE rather than GONE keeps the button's space in the layout when the input
                // is empty.
                clearIb.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);

            }
        });
        // Focus is requested through a posted runnable so it runs after the view is laid out.
        focusProductList();

        // The column label depends on whether multiple mode is on.
        barcodeAndName.setText(getString(IndustryUtils.isModeMultiple() ? R.string.barcode_goodsnumber_and_name : R.string.barcode_and_name));

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The keyboard is hidden before the superclass tears the view down, while inputEt is still
        // bound.
        ClickGuard.hideKeyboard(inputEt);
        super.onDestroyView();
    }

    /**
     * Same as newInstance with the sell price type.
     */
    public static BouquetProductSelectFragment newInstanceDefaultPrice(int type, String barcode, List<SdkProduct> sdkProducts, boolean checkStock) {
        return BouquetProductSelectFragment.newInstance(type, barcode, sdkProducts, checkStock, FlowOutPriceType.SELL_PRICE.ordinal());
    }

    private void focusProductList() {
        productList.post(new Runnable() {
            @Override
            public void run() {
                // The runnable runs later on the view's queue, so it does nothing once isActive()
                // is false.
                if (isActive()) {
                    productList.requestFocusFromTouch();
                    // Highlights the first row so the list is ready for key or scanner navigation.
                    productList.setSelection(0);
                }
            }
        });
    }
}
