/*
 * Lets the cashier type a keyword, searches local products after a 500 ms pause, and lists the
 * matches with price and stock; tapping a row adds one unit to the sale in the main activity. A
 * row's store button needs a permission check or an authorization dialog, then sends a network
 * request for that product's stock in other stores. The reply comes back through the event bus, is
 * matched by tag, and swaps the same ListView over to a store-stock adapter while setStockMode
 * relabels the header. Tapping the title switches back to the product adapter, so both adapters
 * share one ListView, fed by the fields products and storeStocks.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.StoreStock;

import com.android.volley.Request;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import config.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;

import app.db.CaseProductItemForRetailDao;
import app.db.ProductDao;

import app.net.ApiConfig;
import app.callback.ApiRequest;

import cn.valririo.www.util.JsonUtil;

import log.Logger2;

public class SearchStoreStockFragment extends BaseFragment {

    @BindView(R.id.title_rl)
    ValririoDialogTitleBar title_rl;
    @BindView(R.id.input_et)
    EditText inputEt;
    @BindView(R.id.clear_ib)
    ImageButton clearIb;
    @BindView(R.id.edit_ll)
    LinearLayout editLl;
    @BindView(R.id.barcode_and_name)
    TextView barcodeAndName;
    @BindView(R.id.price_tv)
    TextView priceTv;
    @BindView(R.id.stock_tv)
    TextView stockTv;
    @BindView(R.id.stock_help_iv)
    ImageView stockHelpIv;
    @BindView(R.id.stock_space)
    View stockSpace;
    @BindView(R.id.store_tv)
    TextView storeTv;
    @BindView(R.id.product_list)
    ListView productList;

    /**
     * Adapter for the keyword results. It is rebuilt each time a search finishes and put back on
     * the list when the title is tapped.
     */
    private ProductStockAdapter productAdapter;

    /**
     * Debounce timer, replaced on every text change so that only text left unchanged for 500 ms
     * triggers a database search. It is cancelled in onDestroyView.
     */
    private Timer searchTimer;
    /**
     * Results of the latest search. ProductStockAdapter and the item click handler both read it,
     * using the row position as the index.
     */
    private List<SdkProduct> products;

    private StoreStockAdapter storeStockAdapter;
    /**
     * Rows parsed from the other-stores stock reply. While it is null, StoreStockAdapter reports a
     * count of 0.
     */
    private List<StoreStock> storeStocks;

    public SearchStoreStockFragment() {
        // Required empty public constructor
    }

    /**
     * 查找与该商品库存绑定的商品
     *
     * @param product 商品
     * @return 绑定库存的商品，没有则返回 null
     */
    private SdkProduct findJalsaZoProduct(SdkProduct product) {
        // Only products flagged for minimum-stock management look up a linked item; any other
        // product returns null at once.
        if (product.isProductMinStockManage()) {
            // Finds the retail case items whose caseProductUid equals this product's uid, passing
            // the uid as a string argument.
            List<SdkCaseProductItemForRetail> items = CaseProductItemForRetailDao.getInstance().queryItems(
                    "caseProductUid=?",
                    new String[]{"" + product.getUid()});
            if (items.size() == 0) {
                return null;
            }

            // When several items match, only the first one is used.
            SdkCaseProductItemForRetail item = items.get(0);
            // The linked product is looked up by its uid through findEnabledByUid, and that result
            // is returned as it comes.
            return ProductDao.getInstance().findEnabledByUid(item.getCaseItemProductUid());
        }

        return null;
    }

    /**
     * When x is true, the header switches to the store-stock view: the column title becomes the
     * store label, the back arrow shows, the price and store columns hide and a spacer appears.
     * When x is false, the product layout is restored.
     */
    private void setStockMode(boolean x) {
        if (x) {
            barcodeAndName.setText(R.string.store);
            title_rl.setShowBackArrow(true);
            priceTv.setVisibility(View.GONE);
            stockSpace.setVisibility(View.VISIBLE);
            storeTv.setVisibility(View.GONE);
        } else {
            barcodeAndName.setText(R.string.barcode_and_name);
            title_rl.setShowBackArrow(false);
            priceTv.setVisibility(View.VISIBLE);
            stockSpace.setVisibility(View.GONE);
            storeTv.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Catches some single characters before they reach the text box and turns them into activity
     * actions instead of text.
     */
    private InputFilter keyFilter = new InputFilter() {

        @Override

        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // source is the text being inserted. The checks match only when it is exactly one of
            // these characters, so a pasted string that contains them passes through unchanged.
            String temp = source.toString();

            if (temp.equals("=") || temp.equals("+") || temp.equals("-") || temp.equals(" ")) {
                // "+" and "=" forward key code 157 to the activity whatever the box holds, and are
                // dropped from the input.
                if (temp.equals("+") || temp.equals("=")) {
                    getActivity().onKeyDown(157, null);
                    return "";
                }
                // "-" and a space act only when the box is empty; otherwise they stay as normal
                // characters, so "a-b" can still be typed and searched.
                if (temp.equals("-") && inputEt.length() == 0) {
                    getActivity().onKeyDown(156, null);
                    return "";
                }
                if (temp.equals(" ") && inputEt.length() == 0) {
                    ((MainActivity) getActivity()).checkout();
                    return "";
                }
            }

            // Returning source keeps the input as typed; the empty strings returned above delete
            // the character.
            return source;

        }

    };

    /**
     * Copies the shared common params, adds productUid, and tags the request with this fragment's
     * tag joined to queryTag so that onHttpRespond can recognise its own reply.
     */
    public void requestStoreStock(long productUid) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/queryStockInBrotherStore");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("productUid", productUid);
        String tag = this.tag + queryTag;
        Request apiRequest = new ApiRequest<>(url, params, null, tag);
        apiRequest.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(apiRequest);

        // Registering the tag lets onHttpRespond accept the reply; an unregistered tag is ignored
        // there.
        addHandlerTag(tag);
    }

    public final String queryTag = "query_outlets_stock";

    /**
     * The title tap goes back from the store list to the product list. It reinstalls
     * productAdapter, which still holds the last search results.
     */
    @OnClick({R.id.close_ib, R.id.clear_ib, R.id.title_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_ib:
                getActivity().onBackPressed();
                break;
            case R.id.title_tv:
                setStockMode(false);
                productList.setAdapter(productAdapter);
                break;
            case R.id.clear_ib:
                inputEt.setText("");
                inputEt.requestFocus();
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // posMode 2 picks the clothing layouts, here and in the row adapter, where it also changes
        // which attribute fills the size column.
        if (AppSettings.posMode == 2) {
            rootView = inflater.inflate(R.layout.dialog_store_stock_selector_clothing, container, false);
        } else {
            rootView = inflater.inflate(R.layout.dialog_store_stock_selector, container, false);
        }
        ButterKnife.bind(this, rootView);

        // Registers on the event bus so that onHttpRespond receives API replies.
        registerBus();

        // Created here so that the first edit has a timer to cancel in afterTextChanged.
        searchTimer = new Timer("timer-search");
        // keyFilter runs before the 32-character length limit.
        inputEt.setFilters(new InputFilter[]{keyFilter, new InputFilter.LengthFilter(32)});
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The keyword is lowercased. Quotes and line breaks are stripped, and the text is
                // normalised, only when the box is not empty.
                String keyword = s.toString().toLowerCase();

                if (inputEt.length() > 0) {
                    keyword = StringUtil2.normalize(keyword.replace("'", "").replace("\"", "").replace("\n", "").replace("\r", ""));

                    // Keeps the cursor at the end of the text after each change.
                    inputEt.setSelection(inputEt.length());
                }

                // An empty keyword clears the list at once, without waiting for the timer.
                if (keyword.length() == 0) {
                    productList.setAdapter(null);
                }

                // A cancelled Timer cannot be scheduled again, so a new one is made. Each edit
                // drops any pending search: typing "abc" quickly schedules three tasks, but only
                // the last one runs.
                searchTimer.cancel();
                searchTimer = new Timer("timer-search");

                if (inputEt.length() > 0) {
                    final String searchKeyword = keyword;
                    searchTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the timer thread, not the UI thread, and asks for up to 500
                            // results from offset 0 using the session mode.
                            List<SdkProduct> list = ProductDao.getInstance().searchProducts(searchKeyword, 0, 500, RamStatic.session.mode);
                            // With exactly one hit, the stock-linked product from
                            // findJalsaZoProduct is appended, so both rows appear.
                            if (list.size() == 1) {
                                SdkProduct stockProduct = findJalsaZoProduct(list.get(0));
                                if (stockProduct != null) {
                                    // 追加与该商品库存绑定的商品
                                    list.add(stockProduct);
                                }
                            }

                            // The fragment may be detached by the time the timer fires; the
                            // results are then dropped.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The view may already be gone, so productList is checked.
                                        // products and the new adapter are set together on the UI
                                        // thread.
                                        if (productList != null) {
                                            products = list;
                                            productAdapter = new ProductStockAdapter();
                                            productList.setAdapter(productAdapter);
                                        }
                                    }
                                });
                            }
                        }
                    }, 500);
                }
            }
        });
        inputEt.setFocusable(true);
        inputEt.setFocusableInTouchMode(true);
        inputEt.requestFocus();

        productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In the food edition, tapping a row adds nothing.
                if (AppSettings.isFoodEdition()) {
                    return;
                }

                // Only product rows go into the sale; a tap while the store-stock list is shown
                // does nothing.
                if (productList.getAdapter() != null && productList.getAdapter() instanceof ProductStockAdapter) {
                    Logger2.debug("chl", "   =====  product click !!!");
                    SdkProduct sdkProduct = products.get(position);
                    // Adds a quantity of one. Clearing the box afterwards goes through
                    // afterTextChanged, which also cancels any pending search.
                    Product product = new Product(sdkProduct, BigDecimal.ONE);
                    ((MainActivity) getActivity()).addProduct(product, true);
                    productList.setAdapter(null);
                    inputEt.setText("");
                }
            }
        });

        // The store column shows only when ticket numbering is enabled; setStockMode later sets
        // its visibility again.
        if (AppSettings.enableTicketNumber) {
            storeTv.setVisibility(View.VISIBLE);
        } else {
            storeTv.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a pending search from running once the view is destroyed.
        if (searchTimer != null) {
            searchTimer.cancel();
            searchTimer = null;
        }
    }

    /**
     * The bus delivers API replies here, and only tags this fragment registered are handled.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        String tag = respondData.getTag();

        if (handlerTags.contains(tag)) {
            if (respondData.isSuccess()) {
                // A successful stock query is parsed from the "data" array into storeStocks. Then
                // the header switches to stock mode and the store list is shown.
                if (tag.equals(this.tag + queryTag)) {
                    storeStocks = JsonUtil.parseList(respondData.getRaw(), "data", StoreStock.class);
                    Logger2.debug("chl", " >>>>>>>>>storeStocks size ===  " + storeStocks.size());
                    setStockMode(true);

                    storeStockAdapter = new StoreStockAdapter();
                    productList.setAdapter(storeStockAdapter);
                }

            } else {
                // A failure for any registered tag shows the combined error message as a toast.
                showToast(respondData.getAllErrorMessage());
            }
        }
    }

    class ProductStockAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list yields an empty list view.
            return products == null ? 0 : products.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ProductStockViewHolder productStockViewHolder;

            // Row views are recycled: a new row is inflated and given a holder only when
            // convertView is null; otherwise the saved holder is reused.
            if (convertView == null) {
                if (AppSettings.posMode == 2) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_product_stock_clothing, parent, false);
                } else {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_product_stock, parent, false);
                }

                productStockViewHolder = new ProductStockViewHolder(convertView);
                convertView.setTag(productStockViewHolder);
            } else {
                productStockViewHolder = (ProductStockViewHolder) convertView.getTag();
            }

            productStockViewHolder.bindProduct(products.get(position));

            // The listener is reset on every bind because row views are recycled. It captures this
            // bind's position, so a reused view acts on its current product.
            productStockViewHolder.storeIb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the login cashier lacks this permission id, an authorization dialog is
                    // shown and the request goes out only after verification; cancelling does
                    // nothing.
                    if (RamStatic.cashierData.getLoginCashier().hasAuth(1369619075620859455L)) {
                        requestStoreStock(products.get(position).getUid());
                    } else {
                        AuthDialogFragment authFragment = AuthDialogFragment.newInstance(1369619075620859455L);
                        authFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                            @Override
                            public void onVerified(SdkCashier sdkCashier) {
                                // products is indexed again when verification arrives, so the uid
                                // comes from the list as it stands at that moment.
                                requestStoreStock(products.get(position).getUid());
                            }

                            @Override
                            public void onCancel() {

                            }
                        });

                        authFragment.showInFragment(SearchStoreStockFragment.this);
                    }
                }
            });

            return convertView;
        }

        class ProductStockViewHolder {
            TextView barcodeTv;
            TextView nameTv;
            TextView priceTv;
            TextView stockTv;
            ImageButton storeIb;
            TextView colorTv;
            TextView sizeTv;
            TextView goodsNumberTv;

            public ProductStockViewHolder(View view) {
                barcodeTv = (TextView) view.findViewById(R.id.barcode_tv);
                nameTv = (TextView) view.findViewById(R.id.name_tv);
                priceTv = (TextView) view.findViewById(R.id.price_tv);
                stockTv = (TextView) view.findViewById(R.id.stock_tv);
                storeIb = (ImageButton) view.findViewById(R.id.store_ib);
                colorTv = (TextView) view.findViewById(R.id.color_tv);
                sizeTv = (TextView) view.findViewById(R.id.size_tv);
                goodsNumberTv = (TextView) view.findViewById(R.id.goods_number_tv);
            }

            public void bindProduct(SdkProduct product) {
                barcodeTv.setText(product.getBarcode());
                nameTv.setText(product.getName());
                // Shows the currency symbol, a space, then the formatted sell price.
                priceTv.setText(DeviceUtil.currencySymbol + " " + AmountUtils.formatAmount(product.getSellPrice()));
                String baseUnit = product.getBaseUnitName();
                // The base unit name follows the formatted stock with no space between them.
                stockTv.setText(AmountUtils.formatDefault(product.getStock()) + baseUnit);

                // Every mode shows attribute1 in the colour column and attribute4 as the goods
                // number.
                colorTv.setText(SdkProduct.getRealAttribute(product.getAttribute1()));

                // Clothing mode fills the size column from attribute2; other modes use attribute6.
                if (AppSettings.posMode == 2) {
                    sizeTv.setText(SdkProduct.getRealAttribute(product.getAttribute2()));
                } else {
                    sizeTv.setText(SdkProduct.getRealAttribute(product.getAttribute6()));
                }

                goodsNumberTv.setText(SdkProduct.getRealAttribute(product.getAttribute4()));

                // The per-row store button follows the same ticket-numbering setting as the store
                // column header.
                if (AppSettings.enableTicketNumber) {
                    storeIb.setVisibility(View.VISIBLE);
                } else {
                    storeIb.setVisibility(View.GONE);
                }
            }

        }
    }

    class StoreStockAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list, before any reply arrives, shows no rows.
            return storeStocks == null ? 0 : storeStocks.size();
        }

        @Override
        public Object getItem(int position) {
            return storeStocks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StoreStockViewHolder storeStockViewHolder;

            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_store_stock, parent, false);
                storeStockViewHolder = new StoreStockViewHolder(convertView);
                convertView.setTag(storeStockViewHolder);
            } else {
                storeStockViewHolder = (StoreStockViewHolder) convertView.getTag();
            }

            storeStockViewHolder.bindStock(storeStocks.get(position));
            return convertView;
        }

        class StoreStockViewHolder {
            TextView storeNameTv;
            TextView stockTv;

            public StoreStockViewHolder(View view) {
                storeNameTv = (TextView) view.findViewById(R.id.store_name_tv);
                stockTv = (TextView) view.findViewById(R.id.store_stock_tv);
            }

            public void bindStock(StoreStock stock) {
                storeNameTv.setText(stock.getCompany());
                // With enableShowBrand on, the stock is shown for every store. Otherwise only rows
                // whose account equals the current account show a number, and other stores show
                // "***".
                if (AppSettings.enableShowBrand) {
                    stockTv.setText(AmountUtils.formatDefault(stock.getStock()));
                } else if (stock.getAccount().equals(RamStatic.valririoAccount.getAccount())) {
                    stockTv.setText(AmountUtils.formatDefault(stock.getStock()));
                } else {
                    stockTv.setText("***");
                }
            }

        }
    }

    public static SearchStoreStockFragment newInstance() {
        return new SearchStoreStockFragment();
    }

}
