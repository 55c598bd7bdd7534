/*
 * Shows the candidate products passed in its arguments, narrows the list as the user types, and
 * returns the tapped product, wrapped in a Product, as an activity result. onCreateView reads the
 * arguments and copies sourceProducts into displayProducts. It then wires up the list click
 * listener, the filter TextWatcher and the adapter. The watcher rebuilds displayProducts from
 * sourceProducts on every edit. A tap runs busy, stopped-selling and stock checks, then either
 * returns the product at its minimum sell quantity or asks CaseUnpackHelper to unpack stock from a
 * case. finishWithProduct is the single exit that closes the screen and sends the result.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud;

import android.app.Activity;
import android.content.Intent;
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

import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.ProductStockCheckResult;
import cn.valririo.www.vo.SdkProduct;

import app.adapter.ProductListAdapter;
import config.AppSettings;
import app.config.RamStatic;
import app.selling.SellingManager;
import app.ui.ResourceUtil;
import app.valririo.ui.CaseUnpackHelper;
import flowout.price.FlowOutPriceType;
import app.db.ProductExtBarcodeDao;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AiProductSelectFragment extends BaseFragment {

    @BindView(R.id.title_tv)
    TextView barcodeTv;
    @BindView(R.id.barcode_and_name)
    TextView barcodeAndName;
    @BindView(R.id.close_ib)
    ImageView closeIb;
    @BindView(R.id.input_et)
    EditText inputEt;
    @BindView(R.id.clear_ib)
    ImageButton clearIb;
    @BindView(R.id.product_list)
    ListView productList;
    @BindView(R.id.root_rl)
    LinearLayout rootRl;

    /**
     * Only the value 5 changes behavior here: it switches the title to the specification label.
     */
    private int type;
    private String barcode;
    /**
     * The full argument list is never modified; it is the source each filter pass reads from.
     */
    private List<SdkProduct> sourceProducts;
    /**
     * Holds what the list shows; it is cleared and refilled on every text change.
     */
    private List<SdkProduct> displayProducts;
    private ProductListAdapter productAdapter;
    /**
     * Passed to every ProductListAdapter created, including the ones rebuilt by the filter.
     */
    private int priceType = FlowOutPriceType.SELL_PRICE.ordinal();
    //是否进行库存判断
    private boolean checkStock = true;

    public AiProductSelectFragment() {
        animType = 1;
    }

    /**
     * Defaults to checking stock and, through the next overload, to the sell price type.
     */
    public static AiProductSelectFragment newInstance(int type, String barcode, List<SdkProduct> sdkProducts) {
        return newInstanceWithStockCheck(type, barcode, sdkProducts, true);
    }

    public static AiProductSelectFragment newInstanceWithStockCheck(int type, String barcode, List<SdkProduct> sdkProducts, boolean checkStock) {
        return newInstance(type, barcode, sdkProducts, checkStock, FlowOutPriceType.SELL_PRICE.ordinal());
    }

    /**
     * The bundle keys written here must match those read back in onCreateView.
     */
    public static AiProductSelectFragment newInstance(int type, String barcode, List<SdkProduct> sdkProducts, boolean checkStock, int priceType) {
        AiProductSelectFragment fragment = new AiProductSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("barcode", barcode);
        // The list is cast to Serializable, so the caller's List implementation must implement it,
        // as ArrayList does; otherwise the cast throws ClassCastException.
        bundle.putSerializable("sdkProducts", (Serializable) sdkProducts);
        bundle.putBoolean("checkStock", checkStock);
        bundle.putInt("priceType", priceType);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ai_product_selector, container, false);
        ButterKnife.bind(this, rootView);
        registerBus();

        Bundle bundle = getArguments();
        barcode = bundle.getString("barcode");
        sourceProducts = (List<SdkProduct>) bundle.getSerializable("sdkProducts");
        type = bundle.getInt("type");
        // The fallback values match the factory defaults, so a bundle without these keys behaves
        // like newInstance(type, barcode, list).
        checkStock = bundle.getBoolean("checkStock", true);
        priceType = bundle.getInt("priceType", FlowOutPriceType.SELL_PRICE.ordinal());

        // A separate copy is needed because the filter clears displayProducts; sharing one list
        // would empty sourceProducts too.
        displayProducts = new ArrayList(sourceProducts.size());
        displayProducts.addAll(sourceProducts);

        if (type == 5) {
            barcodeTv.setText(ResourceUtil.getStringRes(R.string.specification) + ": " + barcode);
        } else {
            barcodeTv.setText(ResourceUtil.getStringRes(R.string.search_by) + barcode);
        }

        productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SdkProduct sdkProduct = displayProducts.get(i);
                // Taps are ignored while the session is busy.
                if (RamStatic.session.isBusy()) {
                    return;
                }

                // In selling mode with the keyboard enabled, a product whose newly state is 3 is
                // refused with a stopped-selling toast, and the pending lines are cleared.
                if (SellingManager.isSellingMode() && AppSettings.enableKeyboard) {
                    if (sdkProduct.getNewlyState() == 3) {
                        showToast(getString(R.string.product_has_stopped_selling, sdkProduct.getName()));
                        SellingManager.clearPendingLines();
                        return;
                    }
                }

                // Stock is checked for the product's minimum sell quantity, which is also the
                // quantity of the returned Product.
                ProductStockCheckResult checkResult = RamStatic.session.checkProductStock(sdkProduct, sdkProduct.getSellMiniQty());
                // With checkStock false, the product is returned even when the check fails.
                if (checkResult.isResult() || !checkStock) {
                    Product product = new Product(sdkProduct, sdkProduct.getSellMiniQty());
                    finishWithProduct(product);
                    return;
                }

                // 不能售空尝试一下从外箱拆
                CaseUnpackHelper caseUnpackHelper = new CaseUnpackHelper((BaseActivity) getActivity(), new CaseUnpackHelper.UnpackListener() {
                    @Override
                    public void onUnpackReady(Product newProduct) {
                        SyncUserOption userOption = RamStatic.userOption;
                        // When the user option's stockBelowZero is non-zero, the unpacked product
                        // must still have stock for one unit; when it is zero or the option is
                        // missing, the product is returned directly.
                        if (userOption != null && userOption.getStockBelowZero() != 0) {
                            SdkProduct tmpProduct = newProduct.getSdkProduct();
                            if (RamStatic.session.hasEnoughStock(tmpProduct, BigDecimal.ONE)) {
                                finishWithProduct(newProduct);
                            } else {
                                ManagerApp.getInstance().showResToast(R.string.stock_not_enough);
                            }
                        } else {
                            finishWithProduct(newProduct);
                        }
                    }
                });
                // When unpacking is not possible, the toast lists the case products named by the
                // stock check if there are any, otherwise it shows a generic message.
                if (!caseUnpackHelper.tryUnpack(new Product(sdkProduct, BigDecimal.ONE), sdkProduct.getSellMiniQty())) {
                    if (checkResult.getCaseProducts().size() > 0) {
                        showToast(getString(R.string.product_stock_not_enough, checkResult.getCaseProductNames()));
                    } else {
                        showToastRes(R.string.stock_not_enough);
                    }
                }
            }
        });

        productAdapter = new ProductListAdapter(displayProducts);
        productAdapter.setPriceType(priceType);
        productList.setAdapter(productAdapter);

        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Lowercasing the input makes the field matches case-insensitive.
                final String inputCondition = editable.toString().toLowerCase();

                displayProducts.clear();
                if (inputCondition.length() == 0) {
                    displayProducts.addAll(sourceProducts);
                } else {
                    // A product is kept when its barcode, name or non-empty pinyin contains the
                    // lowercased input; for example, "Cola" becomes "cola" and matches the name
                    // "Coca Cola". The extra-barcode fallback instead compares the raw text for
                    // exact equality.
                    for(SdkProduct product : sourceProducts){
                        if (product.getBarcode().toLowerCase().contains(inputCondition)
                                || product.getName().toLowerCase().contains(inputCondition)
                                || (StringUtil2.hasText(product.getPinyin()) && product.getPinyin().toLowerCase().contains(inputCondition))) {
                            displayProducts.add(product);
                        } else {
                            // When no field matches, one query per product checks for an extra
                            // barcode equal to the input as typed, so long lists cost one query
                            // per miss.
                            if (ProductExtBarcodeDao.getInstance().queryBarcodes("productUid=? AND extBarcode=?", new String[]{product.getUid()+"", editable.toString()}).size() > 0) {
                                displayProducts.add(product);
                            }
                        }
                    }
                }

                // The new adapter receives the price type set earlier, so filtered results use
                // the same price type.
                productAdapter = new ProductListAdapter(displayProducts);
                productAdapter.setPriceType(priceType);
                productList.setAdapter(productAdapter);

                // INVISIBLE rather than GONE keeps the clear button's space in the layout while
                // the input is empty.
                clearIb.setVisibility(editable.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });

        // Runs after the adapter is attached, so the posted task can select row 0.
        focusProductList();

        // The column header label depends on whether IndustryChecks reports multi-set mode.
        barcodeAndName.setText(getString(IndustryChecks.isModeMultiSet() ? R.string.barcode_goodsnumber_and_name : R.string.barcode_and_name));

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The soft keyboard opened for inputEt is hidden before the view is torn down.
        ClickGuard.hideKeyboard(inputEt);
        super.onDestroyView();
    }

    @OnClick({R.id.close_ib, R.id.clear_ib})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_ib:
                getActivity().onBackPressed();

                break;
            case R.id.clear_ib:
                // Setting empty text fires afterTextChanged, which restores the full list and
                // hides this button.
                inputEt.setText("");

                break;
        }
    }

    private void finishWithProduct(Product product) {
        // The screen is closed first, then the product goes back under the key "product" with
        // RESULT_OK through dispatchActivityResult.
        getActivity().onBackPressed();
        final Intent resultIntent = new Intent();
        resultIntent.putExtra("product", product);
        dispatchActivityResult(Activity.RESULT_OK, resultIntent);
    }

    private void focusProductList() {
        // listView第一个要显示为选中，需要 完成手动touch 的过程才能使第一个item设置为foucs，仅仅setSelection没用
        productList.post(new Runnable() {
            @Override
            public void run() {
                // The posted task does nothing if the fragment is no longer resumed when it runs.
                if (resumed) {
                    productList.requestFocusFromTouch();
                    productList.setSelection(0);
                }
            }
        });
    }
}
