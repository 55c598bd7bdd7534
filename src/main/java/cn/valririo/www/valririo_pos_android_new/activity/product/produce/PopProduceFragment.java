/*
 * Runs a production screen where staff choose semi-finished products, set quantities (negative
 * ones included) and optionally a producer per item, then submit them to the server as production
 * without a formula. When the view is created it requests the production configuration, and the
 * response handler builds parallel product and configuration lists, a category list with a leading
 * all-products entry, and the list adapter. Category clicks, search text and the sort selector all
 * rebuild filteredProducts, which the adapter shows, while quantities and producers sit in maps
 * keyed by semi-finished product uid. Confirm turns non-zero quantities into produce items;
 * submitProduce computes material costs and checks stock before posting. A successful reply
 * updates local stock or stores expiry reminders, then prints labels and receipts.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.produce;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.squareup.otto.Subscribe;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.jalsazo.JalsaZoCosts;
import app.category.ui.CategoryAdapter;

import app.config.RamStatic;
import app.selling.SellingManager;
import settings.AppSettings;
import app.ui.ResourceUtil;

import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.garravan.valririo.sync.entity.SyncSemiFinishedProduct;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.AsyncTaskRunner;
import cn.valririo.www.hardware.printer.oject.ProduceReceipt;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.LabelPrintProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.ProductOperationEvent;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoCircleCheckBox;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.ProduceExpiredRemind;
import cn.valririo.www.vo.ProduceProductVo;
import cn.valririo.www.vo.SdkCaseProductItem;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduceItem;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.StockCost;
import cn.valririo.www.vo.WithoutFormulaProduceItem;

import app.net.ApiConfig;
import app.callback.ApiRequest;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.Logger2;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import app.log.PrinterManager;

import app.db.CaseProductItemDao;
import app.db.ExpiredRemindDao;
import app.db.GuiderDao;
import app.db.ProductDao;

/**
 * Most state stays empty until the configuration reply reaches onHttpRespond, because both
 * adapters are created only there; until then the lists have no adapter and no rows to click.
 */
public class PopProduceFragment extends BaseFragment {
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.checkbox)
    CheckBox checkbox;
    @BindView(R.id.checkbox_ll)
    LinearLayout checkbox_ll;
    @BindView(R.id.ctg_lv)
    ListView ctg_lv;
    @BindView(R.id.product_list)
    ListView productList;
    @BindView(R.id.info_tv)
    TextView infoTv;
    @BindView(R.id.help_iv)
    ImageView helpIv;
    @BindView(R.id.input_ll)
    LinearLayout inputLl;
    @BindView(R.id.input_et)
    EditText inputEt;
    @BindView(R.id.print_pcb)
    ValririoCircleCheckBox print_pcb;
    @BindView(R.id.producer_tv)
    TextView producerTv;

    @BindView(R.id.viewstub_sort)
    ViewStub viewSort;

    /**
     * Only exists after initSortView inflates the sort stub; the sort selector that sends event
     * type 107 opens only from a tap on this label, so onSettingEvent can write to it without a
     * null check.
     */
    TextView sortTv;

    // region 业务数据
    private Map<Long, BigDecimal> quantityMap = new HashMap<>();
    /**
     * This map and quantityMap are both keyed by the semi-finished product uid
     * (getSemiFinishedProductUid), not by the configuration record uid, so adapter rows, confirm
     * and label printing all look them up with that key.
     */
    private Map<Long, SdkGuider> guiderMap = new HashMap<>();
    /**
     * Created on the first quantity tap and reused after that, re-attached to each tapped quantity
     * TextView; its input type is decided only when it is created.
     */
    private PopupNumberKeyboard keyboard;

    /**
     * Kept parallel to semiFinishedProducts: addAvailableProduct appends to both in the same call,
     * so index i names the same product in both lists, and the search watcher and the category
     * click depend on that pairing.
     */
    private List<SdkProduct> products = new ArrayList<>();
    /**
     * Holds each distinct category of the loaded products; after loading it is sorted by category
     * order, and the all-products entry with uid -999 is inserted at index 0.
     */
    private List<SdkCategory> categories = new ArrayList<>();
    /**
     * 制作人
     */
    private List<SdkGuider> guiders = new ArrayList<>();

    /**
     * Both adapters are built in the configuration reply, so code that runs earlier checks
     * produceAdapter for null or cannot be reached.
     */
    CategoryAdapter categoryAdapter;
    ProduceAdapter produceAdapter;

    /**
     * Null until the configuration reply sets it to the all-products entry; the search watcher
     * reads its uid, so the watcher is only attached once the input box is ready.
     */
    SdkCategory selectedCategory;

    /**
     * Configuration records whose product is enabled locally; confirm walks this list by index,
     * and findProduceUnit and submitProduce search it by semi-finished product uid.
     */
    private List<SyncSemiFinishedProduct> semiFinishedProducts = new ArrayList<>();
    /**
     * The rows the adapter shows; adapter positions, pendingGuiderPosition and tag_position values
     * all index into this list, so every rebuild must be followed by notifyDataSetChanged.
     */
    private List<SyncSemiFinishedProduct> filteredProducts = new ArrayList<>();

    /**
     * 根据产品特定界面的产品生产
     */
    private long filterProductUid;

    /**
     * Both flags are read once when the fragment is constructed; changing the industry settings
     * later does not affect an open screen.
     */
    private boolean producerEnabled = IndustryChecks.isProducerEnabled();
    private boolean printEnabled = IndustryChecks.isProducePrintEnabled();

    /**
     * 键盘所操作的位置
     */
    private int activePosition = -1;

    /**
     * 正在选择制作人的位置
     */
    private int pendingGuiderPosition = -1;

    /**
     * Created in submitProduce for each submission; only the network-failure branch of the produce
     * reply dismisses it directly.
     */
    private LoadingDialog loadingDialog;

    /**
     * A uid of 0 opens the general screen with every configured product; any other value limits
     * the list to that one product, as isSpecificProduce reports.
     */
    public PopProduceFragment(long productUid) {
        super();
        animType = 1;
        filterProductUid = productUid;
    }

    /**
     * Loaded from an array resource in onCreateView; index i is the label for sortMode i, which is
     * how the sort label and the selector stay in step.
     */
    String[] sortNames;

    /**
     * Starts at 1 (pinyin ascending) but onCreateView replaces it with the saved mode before any
     * sorting happens.
     */
    int sortMode = 1;
    /**
     * Guards initSortView, because a ViewStub can be inflated only once; a second inflate fails
     * once the stub has left its parent.
     */
    private boolean sortInitialized;

    /**
     * Maps the sort mode to a new comparator on each call: 0 gives pinyin descending, 1 pinyin
     * ascending, 2 barcode descending, 3 barcode ascending, and any other value falls back to
     * pinyin ascending.
     */
    private Comparator getSortComparator() {
        if (sortMode == 0) {
            return new PinyinDescComparator();
        } else if (sortMode == 1) {
            return new PinyinAscComparator();
        } else if (sortMode == 2) {
            return new BarcodeDescComparator();
        } else if (sortMode == 3) {
            return new BarcodeAscComparator();
        } else {
            return new PinyinAscComparator();
        }
    }

    /**
     * Returns stock in the unit the cost uses: product stock is divided by the exchange quantity
     * of a matching non-base unit, rounded HALF_UP to 3 places. Example: stock 25 with a
     * 12-per-unit box gives 2.083. Without unit records the raw stock is returned.
     */
    private BigDecimal getAvailableStock(SdkProduct sdkProduct, StockCost stockCost) {
        final List<SdkProductUnit> sdkProductUnits = sdkProduct.getSdkProductUnits();
        if (ListUtil.isNotEmpty(sdkProductUnits)) {
            BigDecimal stock = sdkProduct.getStock();
            for (SdkProductUnit sdkProductUnit : sdkProductUnits) {
                if ((sdkProductUnit.getSyncProductUnit().getUid() == stockCost.getProductUnitUid()) && !sdkProductUnit.isBase()) {
                    if (sdkProductUnit.getExchangeQuantity() != null) {
                        stock = stock.divide(sdkProductUnit.getExchangeQuantity(), 3, RoundingMode.HALF_UP);
                    }
                }
            }
            return stock;
        } else {
            return sdkProduct.getStock();
        }
    }

    /**
     * Converts a quantity typed in the product's produce unit into base units by multiplying by
     * that unit's exchange quantity. Example: 3 boxes of 12 give 36. With no produce unit
     * configured, with a base unit or with no exchange quantity, the value is returned unchanged.
     */
    private BigDecimal toBaseQuantity(ProduceProductVo produceProductVo, BigDecimal value) {
        SyncProductUnit unit = findProduceUnit(produceProductVo);
        if (unit == null) {
            return value;
        }
        SdkProductUnit produceUnit = null;
        SdkProduct sdkProduct = produceProductVo.getProduct();
        for (SdkProductUnit sdkProductUnit : sdkProduct.getSdkProductUnits()) {
            if (sdkProductUnit.getSyncProductUnit().getUid() == unit.getUid()) {
                produceUnit = sdkProductUnit;
                break;
            }
        }
        if ((produceUnit != null) && !produceUnit.isBase()) {
            if (produceUnit.getExchangeQuantity() != null) {
                return value.multiply(produceUnit.getExchangeQuantity());
            }
        }
        return value;
    }

    /**
     * Only afterTextChanged does any work; it runs on every edit, including the clear-button
     * reset.
     */
    TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field rather than the Editable argument; both hold the same text at this
            // point.
            String searchKey = inputEt.getText().toString();
            filteredProducts.clear();
            // An empty key rebuilds the list for the current category by simulating a click on it;
            // the click listener clears the text with this watcher detached, so the two do not
            // call each other in a loop.
            if (searchKey.isEmpty()) {
                ctg_lv.performItemClick(null, categories.indexOf(selectedCategory), 0);//重置
                return;
            }

            boolean matchFound = false;
            for (int i = 0; i < products.size(); i++) {
                SdkProduct product = products.get(i);
                // A product matches when it is in the selected category (the -999 entry admits
                // all) and its barcode or name contains the key (case-sensitive) or its stored
                // pinyin contains it ignoring case. Example: key "ab" matches pinyin "ABC".
                if ((selectedCategory.getUid() == -999 || product.getSdkCategory().equals(selectedCategory))//选中分组
                        && (product.getBarcode().contains(searchKey)//条码包含
                        || product.getName().contains(searchKey)//名称包含
                        || (product.getPinyin() != null && product.getPinyin().toLowerCase().contains(searchKey.toLowerCase())))) { //拼音包含
                    // Adds the configuration record at the same index as the matched product,
                    // relying on the two lists being parallel.
                    filteredProducts.add(semiFinishedProducts.get(i));
                    matchFound = true;
                }
            }
            // With no match the list becomes empty, a toast reports it and any keyboard row
            // highlight is cleared so getView highlights nothing.
            if (!matchFound) {
                showToastRes(R.string.product_not_exist);
                if (activePosition != -1) {
                    activePosition = -1;
                }
            }

            Collections.sort(filteredProducts, getSortComparator());

            if (produceAdapter != null) {
                produceAdapter.notifyDataSetChanged();
            }
        }
    };
    // endregion

    // region 生命周期
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: views are bound and the bus registered before the configuration
        // request is queued, and the saved sort mode is read before the reply sorts anything.
        rootView = inflater.inflate(R.layout.dialog_produce_new, container, false);
        ButterKnife.bind(this, rootView);
        registerBus();

        sortNames = getResources().getStringArray(R.array.produce_order_by);
        sortMode = AppSettings.getProduceOrderByMode();

        // Shows zero kinds and zero quantity until updateTotalInfo runs after the first quantity
        // change.
        infoTv.setText(getString(R.string.product_combine_info, "0", "0"));
        initProducers();
        requestProduceConfig();

        // Called last so the search watcher is attached only after the text is cleared; clearing
        // with the watcher attached would click a category before any exist.
        showInputBox();
        return rootView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Rebuilds filteredProducts for the tapped category: the all-products entry copies every
        // record, other entries keep records whose paired product (same index) has that category.
        ctg_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                categoryAdapter.setSelectedPosition(position);
                categoryAdapter.notifyDataSetChanged();

                filteredProducts.clear();
                selectedCategory = categories.get(position);
                if (selectedCategory.getUid() == -999) {
                    filteredProducts.addAll(semiFinishedProducts);
                } else {
                    for (int i = 0; i < semiFinishedProducts.size(); i++) {
                        if (products.get(i).getSdkCategory().equals(selectedCategory)) {
                            filteredProducts.add(semiFinishedProducts.get(i));
                        }
                    }
                }

                // The watcher is detached while the search text is cleared, because an empty key
                // would make it click this category again.
                inputEt.removeTextChangedListener(searchWatcher);
                inputEt.setText("");
                inputEt.addTextChangedListener(searchWatcher);
                Collections.sort(filteredProducts, getSortComparator());
                produceAdapter.notifyDataSetChanged();
            }
        });

        // The print checkbox is shown only when production printing is enabled, starting from the
        // saved preference.
        if (printEnabled) {
            print_pcb.setIsChecked(AppSettings.isPrintProducerReceipt());
            print_pcb.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    // endregion

    // region 事件

    /**
     * http响应事件
     *
     * @param apiRespondData
     */
    @Subscribe
    public void onHttpRespond(final ApiRespondData apiRespondData) {
        // Only replies whose tag this fragment registered through addHandlerTag are handled;
        // replies for other screens on the same bus are ignored.
        String tag = apiRespondData.getTag();
        if (!handlerTags.contains(tag)) {
            return;
        }

        hideLoading();
        if (apiRespondData.isSuccess()) {
            // 生产配置结果
            if (tag.contains("get-produce")) {
                SyncSemiFinishedProduct[] sbrs = (SyncSemiFinishedProduct[]) apiRespondData.getResult();

                // Only an initial capacity hint: a specific-product screen expects one record, the
                // general screen one per record.
                int capacity = 1;//指定产品生产时只有一个半成品
                if (!isSpecificProduce()) { //总生产界面
                    capacity = sbrs.length;
                }

                semiFinishedProducts = new ArrayList<>(capacity);
                for (SyncSemiFinishedProduct sbr : sbrs) {
                    Long productUid = sbr.getSemiFinishedProductUid();
                    // On a specific-product screen only records for filterProductUid are kept;
                    // addAvailableProduct further drops any whose product is not enabled locally.
                    if (isSpecificProduce()) {
                        if (productUid == filterProductUid) {
                            addAvailableProduct(productUid, sbr);
                        }
                    } else {
                        addAvailableProduct(productUid, sbr);
                    }

                }

                // Every kept product starts at zero; duplicate semi-finished uids would share one
                // entry.
                quantityMap = new HashMap<>(semiFinishedProducts.size());
                for (SyncSemiFinishedProduct sbr : semiFinishedProducts) {
                    quantityMap.put(sbr.getSemiFinishedProductUid(), BigDecimal.ZERO);
                }

                // Sorts by categoryOrder ascending; the all-products entry is added after sorting
                // so it stays at index 0 and matches the adapter's initial selection 0.
                Collections.sort(categories, new Comparator<SdkCategory>() {
                    @Override
                    public int compare(SdkCategory category1, SdkCategory category2) {
                        return category1.getCategoryOrder() - category2.getCategoryOrder();
                    }
                });

                categories.add(0, new SdkCategory(-999L, getString(R.string.all_product)));
                categoryAdapter = new CategoryAdapter(requireActivity(), categories, 0);
                ctg_lv.setAdapter(categoryAdapter);
                selectedCategory = categories.get(0);
                Logger2.debug("availableSemiFinishedProducts.size = " + semiFinishedProducts.size());
                filteredProducts.clear();
                filteredProducts.addAll(semiFinishedProducts);
                Collections.sort(filteredProducts, getSortComparator());
                produceAdapter = new ProduceAdapter();
                productList.setAdapter(produceAdapter);
            } else if (tag.contains("produce")) {
                // 处理生产后的库存和过期信息
                for (SdkProduceItem sdkProduceItem : produceItems) {
                    for (SyncSemiFinishedProduct sdkSemiFinishProduct : semiFinishedProducts) {
                        if (sdkSemiFinishProduct.getUid() == sdkProduceItem.getSemiFinishedProductUid()) {
                            ProductDao productDao = ProductDao.getInstance();

                            // 自产的产品
                            final SdkProduct sdkProduct;
                            BigDecimal produceQty = sdkProduceItem.getQuantity();
                            Long finishedProductUid = sdkSemiFinishProduct.getFinishedProductUid();
                            // When a finished product exists, its stock is raised locally by the
                            // produced amount, scaled by the finished quantity and converted to
                            // base units; otherwise an expiry
                            // reminder is stored for the semi-finished item.
                            if (finishedProductUid != null) {
                                sdkProduct = productDao.searchOne("uid=?", new String[]{finishedProductUid + ""});
                            } else {
                                sdkProduct = null;
                            }

                            if (sdkProduct != null) {
                                // 更新新生产的产品的产品库存
                                BigDecimal baseStock = sdkProduct.getBaseUnitQty(produceQty.multiply(sdkSemiFinishProduct.getFinishedProductQuantity()), sdkSemiFinishProduct.getFinishedProductUnitUid());
                                BigDecimal stock = sdkProduct.getStock();
                                sdkProduct.setStock(stock.add(baseStock));
                                productDao.updateProductDefault(sdkProduct, 0);
                            } else {
                                Integer expiredRemindTime = sdkSemiFinishProduct.getExpiredRemindTime();
                                int shelfLife = sdkSemiFinishProduct.getShelfLife();
                                int shelfLifeMinute = sdkSemiFinishProduct.getShelfLifeMinute();
                                Logger2.debug("dbg---->expiredRemindTime = " + expiredRemindTime + "  selfLife = " + shelfLife + "  shelfLifeMinute = " + shelfLifeMinute);

                                // 处理保质期，根据设置的时间同步保质期提醒信息
                                if (expiredRemindTime != null && (shelfLife > 0 || shelfLifeMinute > 0)) {
                                    long expiredDateTime = 0;
                                    if (shelfLife > 0) {
                                        expiredDateTime += shelfLife * 60 * 60 * 1000L;
                                    }

                                    if (shelfLifeMinute > 0) {
                                        expiredDateTime += shelfLifeMinute * 60 * 1000L;
                                    }

                                    // expiredRemindTime counts minutes; 15 gives 900,000 ms. The
                                    // product is computed in long.
                                    long remindBeforeTime = expiredRemindTime * 60 * 1000L;

                                    Logger2.debug("dbg---->有效期毫秒值 = " + expiredDateTime);

                                    // The reminder gets the semi-finished product uid, the
                                    // shelf-life duration in ms, the current time as the
                                    // production time, the remind lead time and 1.
                                    ProduceExpiredRemind expiredRemind = new ProduceExpiredRemind(sdkSemiFinishProduct.getSemiFinishedProductUid(), expiredDateTime, System.currentTimeMillis(), remindBeforeTime, 1);

                                    Logger2.debug("dbg---->" + expiredRemind.toString());

                                    ExpiredRemindDao.getInstance().saveRemind(expiredRemind);
                                }
                            }
                        }
                    }
                }

                // Printing runs after the local stock and reminder updates and before the success
                // event is posted.
                printLabels();

                // Status 1 and the message go out under the same tag the loading dialog was
                // created with in submitProduce.
                LoadingEvent loadingEvent = new LoadingEvent();
                loadingEvent.setTag(tag);
                loadingEvent.setStatus(1);
                loadingEvent.setMsg(ResourceUtil.getStringRes(R.string.produce_success));
                BusProvider.getInstance().post(loadingEvent);
            }
        } else {
            // 生产配置加载失败
            if (tag.contains("get-produce")) {
                if (resumed) {
                    getActivity().onBackPressed();
                } else {
                    activityStarted = true;
                }

                if (apiRespondData.getVolleyError() == null) {
                    showToast(apiRespondData.getAllErrorMessage());
                } else {
                    if (resumed) {
                        NetWarningDialogFragment.newInstance().showInFragment(this);
                    } else {
                        showToastRes(R.string.net_error_warning);
                    }
                }
                return;
            }

            // 生产失败
            if (apiRespondData.getVolleyError() == null) {
                LoadingEvent loadingEvent = new LoadingEvent();
                loadingEvent.setTag(tag);
                loadingEvent.setStatus(2);
                loadingEvent.setMsg(apiRespondData.getAllErrorMessage());
                BusProvider.getInstance().post(loadingEvent);
            } else {
                loadingDialog.dismissAllowingStateLoss();
                if (resumed) {
                    NetWarningDialogFragment.newInstance().showInFragment(this);
                } else {
                    showToastRes(R.string.net_error_warning);
                }
            }
        }
    }

    /**
     * loading事件
     *
     * @param loadingEvent
     */
    @Subscribe
    public void onLoadingEvent(LoadingEvent loadingEvent) {
        // callBackCode为1：生产界面消失
        if (loadingEvent.getCallBackCode() == 1) {
            // Only callback code 1 acts: it posts a ProductOperationEvent of type 5 and then
            // closes the screen.
            ProductOperationEvent productOperationEvent = new ProductOperationEvent();
            productOperationEvent.setType(5);
            BusProvider.getInstance().post(productOperationEvent);
            getActivity().onBackPressed();
        }
    }

    /**
     * 设置卡片点击事件
     *
     * @param settingEvent
     */
    @Subscribe
    public void onSettingEvent(SettingEvent settingEvent) {
        int type = settingEvent.getType();
        // Type 66 is the code the producer selector is opened with; the chosen index selects from
        // guiders and is stored for the row saved in pendingGuiderPosition, then the list is
        // redrawn.
        if (type == 66) {
            int index = settingEvent.getValueInt();
            SdkGuider guider = guiders.get(index);
            Long productUid = filteredProducts.get(pendingGuiderPosition).getSemiFinishedProductUid();
            guiderMap.put(productUid, guider);
            ((BaseAdapter) productList.getAdapter()).notifyDataSetChanged();
        } else if (type == 107) {
            int index = settingEvent.getValueInt();
            sortMode = index;
            sortTv.setText(sortNames[index]);
            Collections.sort(filteredProducts, getSortComparator());
            produceAdapter.notifyDataSetChanged();
            AppSettings.setProduceOrderByMode(sortMode);
        }
    }
    // endregion


    @OnClick({R.id.cancel_btn, R.id.ok_btn, R.id.help_iv, R.id.close_ib, R.id.clear_ib})
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.ok_btn) { //确认
            if (semiFinishedProducts.size() == 0) {
                showToastRes(R.string.produce_has_not_material);//没有需要生产的材料
            } else {
                // Adds absolute values, so 3 and -2 give 5; only a map where every quantity is
                // zero is stopped here, and negative production passes.
                BigDecimal totalQty = BigDecimal.ZERO;
                for (BigDecimal qty : quantityMap.values()) {
                    if (qty.compareTo(BigDecimal.ZERO) > 0) {
                        totalQty = totalQty.add(qty);
                    } else {
                        totalQty = totalQty.subtract(qty);
                    }
                }

                if (totalQty.signum() <= 0) {
                    showToastRes(R.string.produce_not_select);
                    return;
                }

                // One timestamp string is shared by every item of this submission.
                String producedTime = DateUtil.getNowDateTime();
                List<SdkProduceItem> produceItems = new ArrayList<>();
                // Walks the configuration list by index and skips zero quantities; when producers
                // are enabled, any non-zero item without a producer aborts the whole submission
                // with a toast.
                for (int i = 0; i < quantityMap.size(); i++) {
                    Long productUid = semiFinishedProducts.get(i).getSemiFinishedProductUid();
                    BigDecimal quantity = quantityMap.get(productUid);
                    if ((quantity == null) || (quantity.signum() == 0)) {
                        continue;
                    } else {
                        if (producerEnabled && guiderMap.get(productUid) == null) {
                            showToastRes(R.string.producer_select_error);
                            return;
                        }
                    }

                    // The configuration record uid goes into semiFinishedProductUid and the
                    // product uid into productUid; the produce reply and printLabels each depend
                    // on that split.
                    SdkProduceItem produceItem = new SdkProduceItem();
                    produceItem.setUid(AmountUtils.generateLongId());
                    produceItem.setProduceTime(producedTime);
                    produceItem.setCashierUid(RamStatic.cashierData.getLoginCashier().getUid());
                    produceItem.setSemiFinishedProductUid(semiFinishedProducts.get(i).getUid());
                    produceItem.setQuantity(quantity);
                    if (producerEnabled) {
                        produceItem.setOperationStaffType(SdkProduceItem.OperationStaffType.GUIDER);
                        produceItem.setGuiderUid(guiderMap.get(productUid).getUid());
                    }
                    produceItem.setProductUid(productUid);
                    produceItems.add(produceItem);
                }

                submitProduce(produceItems);
            }
        } else if (vId == R.id.cancel_btn || vId == R.id.close_ib) { //取消。
            getActivity().onBackPressed();
        } else if (vId == R.id.help_iv) {
            // The sort panel is inflated on its first opening only; later taps just show it again.
            if (!sortInitialized) {
                sortInitialized = true;
                initSortView();
            }

            viewSort.setVisibility(View.VISIBLE);
        } else if (vId == R.id.clear_ib) {
            // Clearing the text fires the search watcher, which restores the full list for the
            // current category.
            inputEt.setText("");
        }
    }

    // 提交生产信息
    private void submitProduce(List<SdkProduceItem> produceItems) {
        this.produceItems = produceItems;
        List<ProduceProductVo> produceProductVos = new ArrayList<>(produceItems.size());
        for (SdkProduceItem produceItem : produceItems) {
            long semiFinishedProductUid = produceItem.getProductUid();
            BigDecimal produceQuantity = produceItem.getQuantity();
            SdkProduct product = ProductDao.getInstance().findByUid(semiFinishedProductUid);
            ProduceProductVo produceProductVo = new ProduceProductVo(
                    semiFinishedProductUid,
                    produceQuantity,
                    product
            );
            final SdkProductUnit productBaseUnit = product.getBaseUnit();
            if ((productBaseUnit != null) && (productBaseUnit.getSyncProductUnit() != null)) {
                produceProductVo.setProductUnitUid(productBaseUnit.getSyncProductUnit().getUid());
            }
            produceProductVos.add(produceProductVo);
        }

        List<WithoutFormulaProduceItem> items = new ArrayList<>();
        final Timestamp now = new Timestamp(System.currentTimeMillis());
        for (ProduceProductVo produceProductVo : produceProductVos) {
            WithoutFormulaProduceItem item = new WithoutFormulaProduceItem();

            long semiFinishedProductUid = produceProductVo.getProductUid();

            item.setUid(AmountUtils.generateLongId());

            // Finds the configuration record by semi-finished product uid to read its
            // finished-product settings.
            SyncSemiFinishedProduct sdkSemiFinishProduct = null;
            for (SyncSemiFinishedProduct sfp : semiFinishedProducts) {
                if (sfp.getSemiFinishedProductUid() == semiFinishedProductUid) {
                    sdkSemiFinishProduct = sfp;
                    break;
                }
            }

            item.setSemiFinishedProductUid(sdkSemiFinishProduct.getUid());
            final Long finishedProductUid = sdkSemiFinishProduct.getFinishedProductUid();
            BigDecimal produceQty = produceProductVo.getProduceQty();
            // With no finished product (null or 0) the semi-finished product is its own output at
            // the produced quantity. Otherwise output is produced × finished quantity, e.g. 3 × 4
            // = 12. In both cases a configured produce unit replaces the unit uid.
            if ((finishedProductUid == null) || (finishedProductUid == 0)) {
                item.setFinishedProductUid(semiFinishedProductUid);
                item.setFinishedProductUnitQuantity(produceQty);
                item.setFinishedProductUnitUid(produceProductVo.getProductUnitUid());

                final SyncProductUnit produceUnit = findProduceUnit(produceProductVo);
                if (produceUnit != null) {
                    item.setFinishedProductUnitUid(produceUnit.getUid());
                }
            } else {
                item.setFinishedProductUid(finishedProductUid);
                item.setFinishedProductUnitQuantity(produceQty.multiply(sdkSemiFinishProduct.getFinishedProductQuantity()));
                item.setFinishedProductUnitUid(sdkSemiFinishProduct.getFinishedProductUnitUid());
                final SyncProductUnit produceUnit = findProduceUnit(produceProductVo);
                if (produceUnit != null) {
                    item.setFinishedProductUnitUid(produceUnit.getUid());
                }
            }

            item.setSemiFinishedProductQuantity(produceProductVo.getProduceQty());
            item.setCashierUid(RamStatic.cashierUid());
            if (producerEnabled) {
                item.setOperationStaffType(SdkProduceItem.OperationStaffType.GUIDER);
                // guiderMap is keyed by product uid, the same key this lookup uses.
                SdkGuider sdkGuider = guiderMap.get(sdkSemiFinishProduct.getSemiFinishedProductUid());
                if (sdkGuider != null) {
                    item.setGuiderUid(sdkGuider.getUid());
                }
            }
            item.setProduceTime(now);

            // Costs come back for the absolute base quantity and are negated for negative
            // production. Example: 0.5 per unit and -4 produced give 2, then -2, so materials go
            // back into stock.
            ArrayList<StockCost> stockCosts = getStockCosts(produceProductVo, produceProductVo.getProduceQty());

            // 生产数为负数时，原料消耗数量取反
            if (produceQty.signum() < 0 && !stockCosts.isEmpty()) {
                for (StockCost stockCost : stockCosts) {
                    stockCost.setProductUnitQuantity(stockCost.getProductUnitQuantity().negate());//取反
                }
            }

            // A single product short of material stops the whole batch, including items already
            // built.
            if (!checkStockEnough(produceProductVo.getProduct(), stockCosts)) {
                return;
            }
            item.setStockCosts(stockCosts);

            item.setProduceType(1);
            items.add(item);
        }

        // The "produce" suffix on the tag routes the reply to the second branch of onHttpRespond,
        // and the loading dialog uses the same tag so the result events reach it.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/produceWithoutFormula");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("produceItems", items);
        String loadingTag = tag + "produce";
        ApiRequest request = new ApiRequest(url, params, null, loadingTag);
        ManagerApp.getRequestQueue().add(request);
        addHandlerTag(loadingTag);

        loadingDialog = LoadingDialog.newWithTagMessage(loadingTag, ResourceUtil.getStringRes(R.string.produce_ing));
        loadingDialog.showInFragment(this);
    }

    /**
     * Empty costs always pass. The check runs only when the user option's stock-below-zero flag
     * equals 1; each material whose available stock, in the cost's unit, is below the required
     * quantity is named. Example: "Flour,Milk," is trimmed to "Flour,Milk" for the toast.
     */
    private boolean checkStockEnough(SdkProduct sdkProduct, ArrayList<StockCost> stockCosts) {
        if (ListUtil.isEmpty(stockCosts)) {
            return true;
        }

        final SyncUserOption userOption = RamStatic.userOption;
        if ((userOption != null) && (userOption.getStockBelowZero() == 1)) {
            StringBuilder productNames = new StringBuilder();
            for (StockCost stockCost : stockCosts) {
                final SdkProduct product = ProductDao.getInstance().findByUid(stockCost.getProductUid());
                if (getAvailableStock(product, stockCost).compareTo(stockCost.getProductUnitQuantity()) < 0) {
                    productNames.append(product.getName()).append(",");
                }
            }
            final String s = productNames.toString();
            if (!TextUtils.isEmpty(s)) {
                showToast(ResourceUtil.getFormattedString(R.string.production_inventory_toast, sdkProduct.getName(), s.substring(0, s.length() - 1)));
                return false;
            }
        }
        return true;
    }

    /**
     * Takes the per-unit material costs for the product and scales each by the absolute base
     * quantity. Example: 0.2 per unit and 5 boxes of 12 give 60 base units and a cost of 12. A
     * null cost list yields an empty result.
     */
    private ArrayList<StockCost> getStockCosts(ProduceProductVo produceProductVo, BigDecimal produceQty) {
        ArrayList<StockCost> stockCosts = JalsaZoCosts.buildStockCosts(produceProductVo.getProductUid());
        final ArrayList<StockCost> result = new ArrayList<>();
        if (stockCosts != null) {
            for (StockCost stockCost : stockCosts) {
                final BigDecimal base = toBaseQuantity(produceProductVo, produceQty).abs();
                stockCost.setProductUnitQuantity(stockCost.getProductUnitQuantity().multiply(base));
                result.add(stockCost);
            }
        }
        return result;
    }

    // region 打印标签
    private List<SdkProduceItem> produceItems;

    /**
     * 标签打印
     */
    private void printLabels() {
        // Without a label template the method stops here, so the produce receipt below is not
        // printed either.
        if (config.AppSettings.packageLabelTemplate == null) {
            showToastRes(R.string.set_label_printer_first);
            return;
        }

        // Labels are printed only when producers are enabled, one print job per produce item.
        if (producerEnabled) {
            String now = DateUtil.getNowDateTime();
            Product product;
            for (SdkProduceItem sdkProduceItem : produceItems) {
                long semiFinishedProductUid = sdkProduceItem.getProductUid();
                BigDecimal produceQuantity = sdkProduceItem.getQuantity();
                SdkProduct sdkProduct = ProductDao.getInstance().findByUid(semiFinishedProductUid);
                product = new Product(sdkProduct, produceQuantity);
                LabelPrintProduct labelProduct = new LabelPrintProduct(product);
                labelProduct.setCreatedDatetime(now);

                SyncSemiFinishedProduct sdkSemiFinishProduct = null;
                // Matches by configuration record uid, the same way the reply handler does; the
                // last match wins because the loop does not stop.
                for (int i = 0; i < semiFinishedProducts.size(); i++) {
                    SyncSemiFinishedProduct sbr = semiFinishedProducts.get(i);
                    if (sbr.getUid() == sdkProduceItem.getSemiFinishedProductUid()) {
                        sdkSemiFinishProduct = sbr;
                    }
                }
                if (sdkSemiFinishProduct != null) {
                    // Shelf life is in hours. Example: 12 hours adds 43,200,000 ms to the creation
                    // time to give the effective time on the label.
                    int selfLife = sdkSemiFinishProduct.getShelfLife();
                    labelProduct.setShelfLife(selfLife + "小时");
                    Date createdDate = DateUtil.parseDateTime(now);
                    long effectiveTimeLong = createdDate.getTime() + selfLife * 60 * 60 * 1000L;
                    String effectiveTime = DateUtil.formatDateTime(new Date(effectiveTimeLong));
                    labelProduct.setEffectiveTime(effectiveTime);
                }

                // The producer name is looked up by product uid, the key confirm used when it
                // checked that a producer was chosen.
                SdkGuider guider = guiderMap.get(sdkProduceItem.getProductUid());
                if (guider != null) {
                    labelProduct.setProducerName(guider.getName());
                }

                // Weighted products and a missing quantity print one label; otherwise the integer
                // part of the quantity is used, so 2.9 prints 2.
                int printNum = 1;
                if (product.getSdkProduct() != null && product.getSdkProduct().isWeighting()) {
                    printNum = 1;
                } else if (product.getQty() == null) {
                    printNum = 1;
                } else {
                    printNum = product.getQty().intValue();
                }

                labelProduct.setPrintNum(printNum);

                AsyncTaskRunner printJob = new AsyncTaskRunner(labelProduct, true);

                PrinterManager.getInstance().addJob(printJob);
            }
        }

        // The receipt lists every produced item in base units and prints only when the checkbox is
        // ticked; the checkbox state is saved either way.
        if (printEnabled) {
            if (checkbox.isChecked()) {
                List<ProduceProductVo> produceProductVos = new ArrayList<>(produceItems.size());
                for (SdkProduceItem sdkProduceItem : produceItems) {
                    long semiFinishedProductUid = sdkProduceItem.getProductUid();
                    BigDecimal produceQuantity = sdkProduceItem.getQuantity();
                    SdkProduct sdkProduct = ProductDao.getInstance().findByUid(semiFinishedProductUid);
                    ProduceProductVo produceProductVo = new ProduceProductVo(
                            semiFinishedProductUid,
                            produceQuantity,
                            sdkProduct
                    );
                    final SdkProductUnit productBaseUnit = sdkProduct.getBaseUnit();
                    if ((productBaseUnit != null) && (productBaseUnit.getSyncProductUnit() != null)) {
                        produceProductVo.setProductUnitUid(productBaseUnit.getSyncProductUnit().getUid());
                    }
                    produceProductVos.add(produceProductVo);
                }

                ProduceReceipt produceReceipt = new ProduceReceipt(null, produceProductVos, null, null);
                PrinterManager.getInstance().addJob(produceReceipt);
            }
            AppSettings.setPrintProducerReceipt(checkbox.isChecked());
        }
    }
    // endregion


    /**
     * 更新当前操作数量信息
     */
    private void updateTotalInfo() {
        // Counts non-zero entries and adds their signed values. Example: 3, -1 and 0 give 2 kinds
        // with a total of 2.0.
        int type = 0;
        BigDecimal qty = BigDecimal.ZERO;
        for (BigDecimal productQuantity : quantityMap.values()) {
            if (productQuantity.compareTo(BigDecimal.ZERO) != 0) {
                type++;
                qty = qty.add(productQuantity);
            }
        }

        infoTv.setText(getString(R.string.product_combine_info, type + "", qty.floatValue() + ""));
    }

    /**
     * 根据产品的id去数据库寻找产品的相关信息
     *
     * @param productUid
     */
    private void addAvailableProduct(Long productUid, SyncSemiFinishedProduct sbr) {
        // Only products enabled in the local database are kept; the product and its record are
        // appended together, keeping the lists parallel, and the category is added once, compared
        // by equals.
        SdkProduct sdkProduct = ProductDao.getInstance().searchOne("uid=? and enable=1", new String[]{productUid + ""});
        if (sdkProduct != null) {
            products.add(sdkProduct);
            semiFinishedProducts.add(sbr);
            SdkCategory category = sdkProduct.getSdkCategory();

            for (SdkCategory cate : categories) {
                if (cate.equals(category)) {
                    return;
                }
            }
            categories.add(category);
        }
    }

    /**
     * 加载制作人
     */
    private void initProducers() {
        // Producers are guiders carrying the producer tag, loaded only when the feature is
        // enabled; otherwise the list stays empty and the producer selector refuses to open.
        if (producerEnabled) {
            producerTv.setVisibility(View.VISIBLE);
            guiders = GuiderDao.getInstance().query("guidertag.name=?", new String[]{"制作人"});
        }
    }

    /**
     * 排序
     */
    class PinyinDescComparator implements Comparator<SyncSemiFinishedProduct> {
        /**
         * Uses the stored pinyin, or converts the name when none is stored, and compares in
         * reverse; records whose product is not in products sort last.
         */
        @Override
        public int compare(SyncSemiFinishedProduct object1, SyncSemiFinishedProduct object2) {
            SdkProduct p1 = findProductByUid(object1.getSemiFinishedProductUid());
            SdkProduct p2 = findProductByUid(object2.getSemiFinishedProductUid());
            if (p1 != null && p2 != null) {
                String pinyin1 = TextUtils.isEmpty(p1.getPinyin()) ? toPinyin(p1.getName()) : p1.getPinyin();
                String pinyin2 = TextUtils.isEmpty(p2.getPinyin()) ? toPinyin(p2.getName()) : p2.getPinyin();
                return pinyin2.compareTo(pinyin1);
            } else if (p1 == null && p2 != null) {
                return 1;
            } else if (p2 == null && p1 != null) {
                return -1;
            } else {
                return 0;
            }

        }
    }

    /**
     * Same keys as the descending comparator in natural order; here records without a loaded
     * product sort first.
     */
    class PinyinAscComparator implements Comparator<SyncSemiFinishedProduct> {
        @Override
        public int compare(SyncSemiFinishedProduct object1, SyncSemiFinishedProduct object2) {
            SdkProduct p1 = findProductByUid(object1.getSemiFinishedProductUid());
            SdkProduct p2 = findProductByUid(object2.getSemiFinishedProductUid());
            if (p1 != null && p2 != null) {
                String pinyin1 = TextUtils.isEmpty(p1.getPinyin()) ? toPinyin(p1.getName()) : p1.getPinyin();
                String pinyin2 = TextUtils.isEmpty(p2.getPinyin()) ? toPinyin(p2.getName()) : p2.getPinyin();
                return pinyin1.compareTo(pinyin2);
            } else if (p1 == null && p2 != null) {
                return -1;
            } else if (p2 == null && p1 != null) {
                return 1;
            } else {
                return 0;
            }

        }
    }

    /**
     * Barcodes compare as strings, so "9" comes before "10" in descending order; an empty barcode
     * counts as "0", and records without a product sort last.
     */
    class BarcodeDescComparator implements Comparator<SyncSemiFinishedProduct> {
        @Override
        public int compare(SyncSemiFinishedProduct object1, SyncSemiFinishedProduct object2) {
            SdkProduct p1 = findProductByUid(object1.getSemiFinishedProductUid());
            SdkProduct p2 = findProductByUid(object2.getSemiFinishedProductUid());
            if (p1 != null && p2 != null) {
                String bac1 = TextUtils.isEmpty(p1.getBarcode()) ? "0" : p1.getBarcode();
                String bac2 = TextUtils.isEmpty(p2.getBarcode()) ? "0" : p2.getBarcode();
                return bac2.compareTo(bac1);
            } else if (p1 == null && p2 != null) {
                return 1;
            } else if (p2 == null && p1 != null) {
                return -1;
            } else {
                return 0;
            }

        }
    }

    /**
     * Ascending string order puts "10" before "9"; an empty barcode counts as "0", and records
     * without a product sort first.
     */
    class BarcodeAscComparator implements Comparator<SyncSemiFinishedProduct> {
        @Override
        public int compare(SyncSemiFinishedProduct object1, SyncSemiFinishedProduct object2) {
            SdkProduct p1 = findProductByUid(object1.getSemiFinishedProductUid());
            SdkProduct p2 = findProductByUid(object2.getSemiFinishedProductUid());
            if (p1 != null && p2 != null) {
                String bac1 = TextUtils.isEmpty(p1.getBarcode()) ? "0" : p1.getBarcode();
                String bac2 = TextUtils.isEmpty(p2.getBarcode()) ? "0" : p2.getBarcode();
                return bac1.compareTo(bac2);
            } else if (p1 == null && p2 != null) {
                return -1;
            } else if (p2 == null && p1 != null) {
                return 1;
            } else {
                return 0;
            }

        }
    }

    // region 适配器
    class ProduceAdapter extends BaseAdapter {
        final int typeCount = 2;

        @Override
        public int getCount() {
            return filteredProducts.size();
        }

        /**
         * getItem() 返回当前位置的数据，使用列表中的位置 position 作为参数，返回适配器中相应的数据项。
         *
         * @param position 列表项的位置
         * @return 列表项的位置的数据项
         */
        @Override
        public Object getItem(int position) {
            return filteredProducts.get(position);
        }

        /**
         * The row position serves as the id, so ids change whenever the filtered list is rebuilt
         * or re-sorted.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows through the holder stored in the view tag, rebinds the row, then
         * reconciles the shown quantity and producer with the maps.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProduceViewHolder holder;

            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_produce, null);
                holder = new ProduceViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ProduceViewHolder) convertView.getTag();
            }

            // Only the row at activePosition is highlighted; -1 highlights none.
            convertView.setActivated(activePosition != -1 && (activePosition == position));
            holder.bindProduct(position);

            Long productUid = filteredProducts.get(position).getSemiFinishedProductUid();

            // Parses the shown text back to a number; when it differs from the stored quantity,
            // refreshQty rewrites it and recomputes highlighting, where enabled printing also
            // keeps the row highlighted.
            String qtyStr = holder.qtyTv.getText().toString();
            if (!StringUtil2.isEmpty(qtyStr)) {
                BigDecimal oldQty = new BigDecimal(qtyStr);
                if (oldQty.compareTo(quantityMap.get(productUid)) != 0) {
                    holder.refreshQty(position);
                }
            }

            String producerStr = holder.producerTv.getText().toString();
            SdkGuider guider = guiderMap.get(productUid);

            // Reapplies the producer name when the text differs from the chosen guider's name.
            if (guider != null && guider.getName().compareTo(producerStr) != 0) {
                holder.producerTv.setText(guider.getName());
                holder.producerTv.setActivated(true);
            }

            return convertView;
        }

        /**
         * Caches one row's views; position records the row it was last bound to.
         */
        class ProduceViewHolder {
            TextView nameTv;
            ImageButton subtractBtn;
            AppCompatTextView qtyTv;
            ImageButton addBtn;
            LinearLayout producerLayout;
            TextView producerTv;
            TextView unitTv;

            int position = -1;

            public ProduceViewHolder(View view) {
                nameTv = view.findViewById(R.id.product_name_tv);
                subtractBtn = view.findViewById(R.id.subtract_ib);
                qtyTv = view.findViewById(R.id.qty_tv);
                addBtn = view.findViewById(R.id.add_ib);
                producerLayout = view.findViewById(R.id.producer_ll);
                producerTv = view.findViewById(R.id.producer_tv);
                unitTv = view.findViewById(R.id.unit_tv);
            }

            /**
             * Finds the row's product (the last match wins), fills producer, name with suffix,
             * unit and quantity, and tags buttons with position and type: -1 subtract, 1 add, 0
             * keyboard, 2 producer. A missing product disables the buttons and resets its quantity
             * to zero.
             */
            void bindProduct(int position) {
                SyncSemiFinishedProduct sbr = filteredProducts.get(position);
                Long productUid = sbr.getSemiFinishedProductUid();
                SdkProduct product = null;

                for (SdkProduct p : products) {
                    if (p.getUid() == productUid) {
                        product = p;
                    }
                }

                SdkGuider guider = guiderMap.get(productUid);
                if (guider != null) {
                    producerTv.setText(guider.getName());
                    producerTv.setActivated(true);
                } else {
                    producerTv.setText(null);
                    producerTv.setActivated(false);
                }

                if (producerEnabled) {
                    producerLayout.setVisibility(View.VISIBLE);
                } else {
                    producerLayout.setVisibility(View.GONE);
                }

                if (product != null) {
                    String suffix = SellingManager.getProductSimpleName(product);
                    StringBuilder sb = new StringBuilder(product.getName());
                    if (!TextUtils.isEmpty(suffix)) {
                        sb.append("-").append(suffix);
                    }
                    nameTv.setText(sb);

                    unitTv.setText(getUnitName(productUid, product));
                    qtyTv.setText(AmountUtils.formatDefault(quantityMap.get(productUid)));

                    subtractBtn.setTag(R.id.tag_position, position);
                    subtractBtn.setTag(R.id.tag_type, -1);
                    subtractBtn.setOnClickListener(itemClickListener);

                    addBtn.setTag(R.id.tag_position, position);
                    addBtn.setTag(R.id.tag_type, 1);
                    addBtn.setOnClickListener(itemClickListener);

                    qtyTv.setTag(R.id.tag_position, position);
                    qtyTv.setTag(R.id.tag_type, 0);
                    qtyTv.setOnClickListener(itemClickListener);

                    // Name and quantity are highlighted for any non-zero quantity, negative ones
                    // included.
                    if (quantityMap.get(productUid).compareTo(BigDecimal.ZERO) != 0) {
                        nameTv.setActivated(true);
                        qtyTv.setActivated(true);
                    } else {
                        nameTv.setActivated(false);
                        qtyTv.setActivated(false);
                    }

                    producerLayout.setOnClickListener(itemClickListener);
                    producerLayout.setTag(R.id.tag_position, position);
                    producerLayout.setTag(R.id.tag_type, 2);
                } else {
                    nameTv.setText(R.string.product_not_found);
                    subtractBtn.setEnabled(false);
                    qtyTv.setEnabled(false);
                    addBtn.setEnabled(false);
                    qtyTv.setText("0");
                    quantityMap.put(sbr.getSemiFinishedProductUid(), BigDecimal.ZERO);
                }
                this.position = position;
            }

            /**
             * Prefers the unit configured for production of this product and falls back to the
             * base unit name.
             */
            String getUnitName(Long productUid, SdkProduct sdkProduct) {
                final SyncProductUnit produceUnit = sdkProduct.getProduceUnit(productUid);
                if (produceUnit != null) {
                    return produceUnit.getName();
                } else {
                    return sdkProduct.getBaseUnitName();
                }
            }

            /**
             * Unlike bindProduct, highlights on a positive quantity or whenever printing is
             * enabled.
             */
            void refreshQty(int position) {
                final SyncSemiFinishedProduct semiFinishedProduct = filteredProducts.get(position);
                Long productUid = semiFinishedProduct.getSemiFinishedProductUid();

                qtyTv.setText(AmountUtils.formatDefault(quantityMap.get(productUid)));
                if ((quantityMap.get(productUid).signum() > 0) || printEnabled) {
                    nameTv.setActivated(true);
                    qtyTv.setActivated(true);
                } else {
                    nameTv.setActivated(false);
                    qtyTv.setActivated(false);
                }
            }

        }

        /**
         * Dispatches row taps by the tags set in bindProduct; views without both tags are ignored.
         */
        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Integer position = (Integer) view.getTag(R.id.tag_position);
                if (position == null) {
                    return;
                }
                final Integer operateType = (Integer) view.getTag(R.id.tag_type);
                if (operateType == null) {
                    return;
                }
                SyncSemiFinishedProduct sbr = filteredProducts.get(position);

                // 检查组合产品的子产品是否可用
                final List<SdkCaseProductItem> sdkCaseProductItems = CaseProductItemDao.getInstance().query("caseProductUid=?", new String[]{sbr.getSemiFinishedProductUid() + ""});
                // For a combination product every item must exist and be enabled (enable 1); a
                // missing, disabled (0) or deleted (-1) item shows a toast and blocks the tap.
                if (ListUtil.isNotEmpty(sdkCaseProductItems)) {
                    for (SdkCaseProductItem sdkCaseProductItem : sdkCaseProductItems) {
                        SdkProduct stockProduct = ProductDao.getInstance().findByUid(sdkCaseProductItem.getCaseItemProductUid());
                        if (stockProduct == null) {
                            showToast(getString(R.string.case_item_product_not_found2));
                            return;
                        } else if (stockProduct.getEnable() != 1) {
                            if (stockProduct.getEnable() == 0) {
                                showToast(getString(R.string.case_item_product_disable, stockProduct.getName()));
                            } else if (stockProduct.getEnable() == -1) {
                                showToast(ResourceUtil.getFormattedString(R.string.case_item_product_delete, stockProduct.getName()));
                            }
                            return;
                        }
                    }
                }

                // The row is remembered before the empty check so the selector reply (type 66) can
                // find it; the selector preselects the current producer's index, or -1 when none
                // is chosen.
                if (operateType == 2) { // 制作人
                    pendingGuiderPosition = position;
                    if (guiders.isEmpty()) {
                        showToastRes(R.string.produce_guider_empty_error);
                        return;
                    }

                    SdkGuider selectGuider = guiderMap.get(sbr.getSemiFinishedProductUid());
                    String[] guiderArr = new String[guiders.size()];
                    int guiderPos = -1;
                    for (int i = 0; i < guiders.size(); i++) {
                        guiderArr[i] = guiders.get(i).getName();

                        if ((selectGuider != null) && (guiders.get(i).getUid() == selectGuider.getUid())) {
                            guiderPos = i;
                        }
                    }

                    PopValueSelector selector = PopValueSelector.Factory2.newInstance(66, guiderArr, guiderPos);
                    selector.setTitleRes(R.string.producer);
                    selector.showInFragment(PopProduceFragment.this);
                } else {
                    // Captured here so the dismiss listener writes into this row's product even if
                    // the list changes later.
                    Long productUid = filteredProducts.get(position).getSemiFinishedProductUid();

                    // 弹出键盘
                    if (operateType == 0) {
                        // Negative input is allowed; input type 0 is used when printing is
                        // disabled or the cashier lacks the checked permission, 2 otherwise. This
                        // is decided only when the keyboard is first created.
                        if (keyboard == null) {
                            keyboard = new PopupNumberKeyboard((TextView) view);
                            keyboard.setAllowNegative(true);//可输入负数
                            if (!printEnabled) { //自助生产
                                keyboard.setInputType(0);
                            } else {
                                if (RamStatic.hasCashierAuth(1356752338915774807L)) {  //产品生产
                                    keyboard.setInputType(2);
                                } else {//没有权限
                                    keyboard.setInputType(0);
                                }
                            }
                        } else {
                            keyboard.attach((TextView) view);
                        }

                        // A new listener is set on every tap so the value lands in the product of
                        // the row tapped last.
                        keyboard.setDismissListener(new PopupNumberKeyboard.DismissListener() {
                            @Override
                            public void onDismiss() {
                                TextView qtyTv = (TextView) view;
                                String qtyStr = qtyTv.getText().toString();
                                Logger2.debug("keyboard position = " + position);
                                Logger2.debug("keyboard qtyStr = " + qtyStr);
                                // Empty text or a lone "." becomes zero; text that cannot be
                                // parsed shows an error and also becomes zero.
                                if (StringUtil2.isEmpty(qtyStr) || ".".equals(qtyStr)) {
                                    qtyTv.setText("0");
                                    quantityMap.put(productUid, BigDecimal.ZERO);
                                } else {
                                    try {
                                        BigDecimal qty = new BigDecimal(qtyStr);
                                        quantityMap.put(productUid, qty);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        showToastRes(R.string.number_input_error);
                                        qtyTv.setText("0");
                                        quantityMap.put(productUid, BigDecimal.ZERO);
                                    }
                                }
                                updateTotalInfo();
                                notifyDataSetChanged();
                            }
                        });

                        keyboard.show();

                    } else {
                        BigDecimal qty = quantityMap.get(productUid);
                        //自助生产且有权限时可减为负数
                        if (operateType == -1) {
                            if (qty.compareTo(BigDecimal.ZERO) > 0 || (printEnabled && RamStatic.hasCashierAuth(1356752338915774807L))) {
                                if (qty.compareTo(BigDecimal.ONE) < 0 && qty.compareTo(BigDecimal.ZERO) > 0) {
                                    qty = BigDecimal.ZERO;
                                } else {
                                    qty = qty.subtract(BigDecimal.ONE);
                                }
                            }
                        } else if (operateType == 1) {
                            // Adding stops once the quantity reaches 9999, so whole steps end at
                            // 9999, but 9998.5 still becomes 9999.5.
                            int num = qty.compareTo(new BigDecimal(9999));
                            if (num < 0) {
                                qty = qty.add(BigDecimal.ONE);
                            }
                        }

                        quantityMap.put(productUid, qty);
                        Logger2.debug("ProduceAdapter position = " + position + ", qty = " + qty);
                        notifyDataSetChanged();
                        updateTotalInfo();
                    }
                }
            }
        };
    }

    /**
     * Linear search over the loaded products; returns null when the uid was dropped as disabled,
     * which the comparators handle.
     */
    private SdkProduct findProductByUid(long uid) {
        for (SdkProduct product : products) {
            if (product.getUid() == uid) {
                return product;
            }
        }
        return null;
    }
    // endregion

    // region 键盘
    // 拼音转换工具
    private HanyuPinyinOutputFormat pinyinFormat = new HanyuPinyinOutputFormat();

    /**
     * 汉字转换拼音
     *
     * @param name
     * @return
     */
    private String toPinyin(String name) {
        // Joins the pinyin of each character with no separator; on a format exception the method
        // returns its initial empty value.
        String value = "";
        try {
            value = PinyinHelper.toHanyuPinyinString(name, pinyinFormat, "");
        } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
        }
        return value;
    }


    /**
     * Finds the configuration whose semi-finished uid matches the VO's product uid or its
     * product's uid, and asks the product for its produce unit for that uid; the first match
     * decides, and null means no produce unit.
     */
    private SyncProductUnit findProduceUnit(ProduceProductVo produceProductVo) {
        if (produceProductVo == null) {
            return null;
        }

        final SdkProduct product = produceProductVo.getProduct();
        for (SyncSemiFinishedProduct semiFinishedProduct : semiFinishedProducts) {
            if ((semiFinishedProduct.getSemiFinishedProductUid() == produceProductVo.getProductUid())
                    || (semiFinishedProduct.getSemiFinishedProductUid() == product.getUid())) {
                final SyncProductUnit syncProductUnit = product.getProduceUnit(semiFinishedProduct.getSemiFinishedProductUid());
                if (syncProductUnit != null) {
                    return syncProductUnit;
                } else {
                    break;
                }
            }
        }
        return null;
    }
    // endregion

    private void requestProduceConfig() {
        // The reply is parsed as an array of configuration records, and the "get-produce" tag is
        // registered so onHttpRespond accepts it; the loading indicator is hidden in that handler.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/queryProduceConfig");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);

        String loadingTag = tag + "get-produce";
        ApiRequest request = new ApiRequest(url, params, SyncSemiFinishedProduct[].class, loadingTag);
        ManagerApp.getRequestQueue().add(request);
        addHandlerTag(loadingTag);
        showLoading();
    }

    /**
     * 创建排序view
     */
    private void initSortView() {
        // Inflates the stub, shows the current mode's label and wires the close button and the
        // background to hide the panel; tapping the label opens the mode selector.
        viewSort.inflate();
        View view = rootView.findViewById(R.id.sort_title_rl);
        sortTv = rootView.findViewById(R.id.sort_tv);
        sortTv.setText(sortNames[sortMode]);
        view.findViewById(R.id.close_ib).setOnClickListener(this::onSortCloseClick);

        rootView.findViewById(R.id.cancel_bg).setOnClickListener(this::onSortCancelClick);

        sortTv.setOnClickListener(v -> {
            showSortSelector(v);
        });
    }

    /**
     * The watcher is attached only after the text is cleared, so the clear does not trigger a
     * category click before data exists.
     */
    private void showInputBox() {
        inputLl.setVisibility(View.VISIBLE);
        inputEt.setText("");
        inputEt.requestFocus();
        inputEt.setSelection(0);
        inputEt.requestFocus();
        inputEt.addTextChangedListener(searchWatcher);
    }

    /**
     * True only when the screen was opened with a non-zero product uid.
     */
    private boolean isSpecificProduce() {
        return filterProductUid != 0;
    }

    private void onSortCloseClick(View view) {
        viewSort.setVisibility(View.GONE);
    }

    private void onSortCancelClick(View view) {
        viewSort.setVisibility(View.GONE);
    }

    /**
     * Opens with event code 107 and the current mode preselected; the choice returns through
     * onSettingEvent.
     */
    private void showSortSelector(View view) {
        PopValueSelector selector = PopValueSelector.Factory2.newInstance(107, sortNames, sortMode);
        selector.setTitleRes(R.string.produce_sort_tx);
        selector.showInFragment(PopProduceFragment.this);
    }

}
