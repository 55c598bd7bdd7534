package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;

import butterknife.BindView;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProductItem;
import cn.garravan.valririo.sync.entity.SyncProductSN;
import cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.CustomerBaby;
import cn.valririo.www.mo.CustomerCoupon;
import cn.valririo.www.mo.CustomerPets;
import cn.valririo.www.mo.CustomerTagMapping;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.mo.UsePromotionRuleDiscountTime;
import cn.valririo.www.mo.customerDiscountTime.CustomerDiscountTime;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PrivilegeCardHelper;
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.BarMenuAdapter;
import cn.valririo.www.valririo_pos_android_new.activity.main.side_customer.SideCustomerFullInfoFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.side_customer.SideCustomerLoginFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.CustomerTagUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.ThreadUtil;
import cn.valririo.www.view.ScrollControlViewPager;
import cn.valririo.www.vo.CustomerPrivilegeCardDto;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.ValidateCustomerPassProduct;

import moveItemQty.ActivityNavigator;
import app.printer.OrderPrinterBase;
import app.product.CaseProductUnpacker;

import api.HttpRequest;

import app.config.AppSettings;
import app.config.RamStatic;
import app.checkout.SellingData;
import app.checkout.SellingManager;
import app.db.PassItemCacheHolder;
import app.db.PassProductCache;
import app.db.ProductDao;
import app.db.ProductSnManager;
import app.db.StockCacheManager;
import app.log.SdkLogger;
import app.prefs.HangReceiptManager;
import app.rfid.EpcQueryWorker;
import app.rfid.ProductRfidUtils;
import app.sale.adapter.ProductFlowAdapter;
import app.sale.adapter.SearchSaleAdapter;
import app.weborder.CustomerApi;
import app.weborder.ProductStockFetcher;

import log.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

// Search fragment of the main screen: handles the server responses for stock, customer and
// pass-product queries, and the barcode, customer-ID and RFID scan events.
public class MainSearchFragment extends BaseFragment {
    private SyncProductSN scannedProductSn = null;
    private int pageIndex = 1;
    private int currentMode;

    BarMenuAdapter barMenuAdapter;

    private BaseAdapter adapter;

    private OrderPrinterBase dataLoader;

    // Pass products related
    private List<PassProduct> passProductList;
    public List<CheckedPassProduct> checkedPassProducts;

    private SideCustomerLoginFragment loginFragment;
    private SideCustomerFullInfoFragment fullInfoFragment;

    private int currentPage;

    private boolean hasHistoryTicket;

    @BindView(R.id.customer_side_vp)
    ScrollControlViewPager customerSideVp;

    private PopupWindow popupWindow;
    private List<SdkProduct> sdkProducts;

    private SearchSaleAdapter pageAdapter;
    private ProductFlowAdapter cartAdapterHolder;

    private long lastSelectedUid = -1L;
    /**
     * Counts pack and unpack requests still awaiting a reply; both must reach zero before loading
     * ends.
     */
    private AtomicInteger pendingPackCount = new AtomicInteger(0);
    private AtomicInteger pendingUnpackCount = new AtomicInteger(0);
    private StringBuilder inputBuffer = new StringBuilder(32);

    @id.h_2
    public void onHttpRespond(ApiRespondData respondData) {
        String tag = respondData.getTag();
        Logger.i("onHttpRespond tag = " + tag);


        // Only tags in expectedTags are handled; any other reply returns before the counters or
        // the selling data are touched.
        if (!expectedTags.contains(tag)) {
            return;
        }

        // These two branches come before the isSuccess check, so the counter drops on every reply,
        // failed or not; the loading indicator hides and the toast shows only once both the pack
        // and the unpack counters reach zero.
        if (tag.equals(tagPrefix + "packProduct")) {
            pendingPackCount.decrementAndGet();
            if (pendingPackCount.get() == 0 && pendingUnpackCount.get() == 0) {
                hideLoading();
                showToast(getString(R.string.correct_stock_success));
            }
        } else if (tag.equals(tagPrefix + "unpackProduct")) {
            pendingUnpackCount.decrementAndGet();
            if (pendingPackCount.get() == 0 && pendingUnpackCount.get() == 0) {
                hideLoading();
                showToast(getString(R.string.correct_stock_success));
            }
        } else if (respondData.isSuccess()) {
            if (tag.equals(tagPrefix + "update-stock") && RamStatic.sdkClientContext.saleMode == 3) {
                ProductStock[] productStocks = (ProductStock[]) respondData.getResult();
                Logger.i("productStocks.size = " + productStocks.length);
                cacheManager.saveStocks(productStocks);
                // A full page of 1000 rows means more stock may follow, so the last row's id
                // becomes the cursor for the next page. For example, 1000 rows request another
                // page and 437 rows end the paging. A total that is an exact multiple of 1000
                // costs one extra request, whose shorter or empty page then ends the loop.
                if (productStocks.length == 1000) {
                    lastStockId = productStocks[productStocks.length - 1].getId();
                    loadNextStockPage();
                } else {
                    cacheManager.flush();
                    // After the last page, products still pending in ProductStockFetcher are
                    // fetched by uid first, and the queryProductsByUids branch finishes the load.
                    if (ProductStockFetcher.hasPendingProducts(tagPrefix)) {
                        sendRequest(tagPrefix + "queryProductsByUids");
                    } else {
                        ProductStockFetcher.reset();

                        onStockLoaded();
                    }
                }
            } else if (tag.equals(tagPrefix + "update-stock") && RamStatic.sdkClientContext.saleMode == 8) {
                ProductStock[] productStocks = (ProductStock[]) respondData.getResult();
                Logger.i("productStocks.size = " + productStocks.length);
                cacheManager.saveStocks(productStocks);
                if (productStocks.length == 1000) {
                    lastStockId = productStocks[productStocks.length - 1].getId();
                    loadNextStockPage();
                } else {
                    cacheManager.flush();
                    if (ProductStockFetcher.hasPendingProducts(tagPrefix)) {
                        sendRequest(tagPrefix + "queryProductsByUids");
                    } else {
                        ProductStockFetcher.reset();

                        onStockLoaded();
                    }
                }
            } else if (tag.equals(tagPrefix + "update-stock") && RamStatic.sdkClientContext.saleMode == 1) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ProductStock[] productStocks = (ProductStock[]) respondData.getResult();
                        Logger.i("productStocks.size = " + productStocks.length);
                        cacheManager.saveStocks(productStocks);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (productStocks.length == 1000) {
                                    lastStockId = productStocks[productStocks.length - 1].getId();
                                    loadNextStockPage();
                                } else {
                                    cacheManager.flush();
                                    if (ProductStockFetcher.hasPendingProducts(tagPrefix)) {
                                        sendRequest(tagPrefix + "queryProductsByUids");
                                    } else {
                                        ProductStockFetcher.reset();

                                        finishStockLoad();
                                    }
                                }
                            }
                        });
                    }
                });

                thread.start();
            } else if (tag.endsWith("queryProductsByUids")) {
                SdkProduct[] sdkProducts = (SdkProduct[]) respondData.getResult();
                ProductDao.getInstance().insertProducts(sdkProducts, 0, false);
                if (!ProductStockFetcher.hasPendingProducts(tagPrefix)) {
                    ProductStockFetcher.reset();
                    if (RamStatic.sdkClientContext.saleMode == 1) {
                        finishStockLoad();
                    } else {
                        onStockLoaded();
                    }
                }
            } else if (tag.equals(tagPrefix + "searchCustomers")) {
                hideLoading();
                SdkCustomer searchCustomer = (SdkCustomer) respondData.getResult();
                if (searchCustomer != null) {
                    if (searchCustomer.getEnable() == 0) {
                        showResToast(R.string.customer_disable);
                        resetCustomerSearch();
                        return;
                    }

                    String expiryDateStr = searchCustomer.getExpiryDate();
                    if (!StringUtil2.isEmpty(expiryDateStr)) {
                        String currentDateStr = DateUtil2.now();
                        // Dates are compared as strings, which orders them correctly only while
                        // getExpiryDate and DateUtil2.now use the same zero-padded,
                        // most-significant-first layout.
                        if (expiryDateStr.compareTo(currentDateStr) < 0) {
                            showResToast(R.string.customer_expired);
                            resetCustomerSearch();
                            return;
                        }
                    }

                    SellingData sellingData = RamStatic.sdkClientContext.sellingData;
                    sellingData.customer = searchCustomer;
                    // The searchCustomers, customerAttachedInfo and history_ticket replies can
                    // arrive in any order. Each branch refreshes the panel only once the other
                    // replies' data is present: customerTagMappings is non-null, hasHistoryTicket
                    // is set, or customer is set.
                    if (sellingData.customerTagMappings != null && hasHistoryTicket) {
                        refreshCustomerPanel();
                    }
                }
            } else if (tag.equals(tagPrefix + "customerAttachedInfo")) {
                hideLoading();
                CustomerAttachedInfo customerAttachedInfo = (CustomerAttachedInfo) respondData.getResult();

                List<SyncCustomerPassProduct> syncCustomerPassProducts = customerAttachedInfo.getPassProducts();
                // The pass-item cache is cleared on every reply, but PassProductCache is cleared
                // only when the customer has pass products; with an empty list it keeps its
                // earlier entries.
                PassItemCacheHolder.getInstance().clear();
                if (ListUtil.isNotEmpty(syncCustomerPassProducts)) {
                    SyncCustomerPassProduct[] syncCustomerPassProductArray = new SyncCustomerPassProduct[syncCustomerPassProducts.size()];
                    PassProductCache.getInstance().clear();
                    for (int k = 0; k < syncCustomerPassProducts.size(); k++) {
                        SyncCustomerPassProduct syncCustomerPassProduct = syncCustomerPassProducts.get(k);
                        syncCustomerPassProductArray[k] = syncCustomerPassProduct;
                        PassProductCache.getInstance().add(syncCustomerPassProduct);

                        List<SyncCustomerPassProductItem> syncCustomerPassProductItems = syncCustomerPassProduct.getCustomerPassProductItems();
                        if (ListUtil.isNotEmpty(syncCustomerPassProductItems)) {
                            PassItemCacheHolder.getInstance().addItems(syncCustomerPassProductItems);
                        }
                    }

                    RamStatic.refreshPassProducts();
                    passProductList = CustomerApi.matchPassProducts(syncCustomerPassProductArray);
                    CustomerApi.sortPassProducts(passProductList);
                    if (RamStatic.sdkClientContext.sellingData.customer != null) {
                        // The list is created before the validation request is sent, because the
                        // VALIDATE_CUSTOMER_PASS_PRODUCT branch appends to this same instance.
                        checkedPassProducts = new ArrayList<>(passProductList.size());
                        ArrayList<Long> customerPassProductUids = CustomerApi.collectPassProductUids(passProductList);
                        if (ListUtil.isNotEmpty(customerPassProductUids)) {
                            CustomerApi.validateCustomerPassProduct(tagPrefix, RamStatic.sdkClientContext.sellingData.customer.getUid(), customerPassProductUids);
                            sendRequest(tagPrefix + "VALIDATE_CUSTOMER_PASS_PRODUCT");
                        } else {
                            for (PassProduct passProduct : passProductList) {
                                CheckedPassProduct checkedPassProduct = new CheckedPassProduct();
                                checkedPassProduct.setPassProduct(passProduct);
                                checkedPassProduct.setCanUse(1);
                                checkedPassProducts.add(checkedPassProduct);
                            }
                            RamStatic.sdkClientContext.sellingData.checkedPassProducts = checkedPassProducts;
                        }
                    }
                } else {
                    checkedPassProducts = null;
                }

                List sdkShoppingCards = customerAttachedInfo.getSdkShoppingCards();
                Logger.i("sdkShoppingCards.szie = " + sdkShoppingCards);
                if (ListUtil.isNotEmpty(sdkShoppingCards)) {
                    CustomerApi.sortShoppingCards(sdkShoppingCards);
                } else {
                    // An empty list becomes null so that the check below keeps the shoppingCards
                    // already in sellingData. Coupons, pets and babies likewise overwrite only
                    // when non-null, while privilegeCards is always overwritten, even with null.
                    sdkShoppingCards = null;
                }

                List<CustomerCoupon> customerCoupons = customerAttachedInfo.getCustomerCoupons();

                FormatUtil.formatCoupons(customerCoupons);

                List<CustomerPets> customerPets = customerAttachedInfo.getCustomerPets();
                List<CustomerBaby> customerBabies = customerAttachedInfo.getCustomerBabies();
                List<CustomerPrivilegeCardDto> privilegeCards = customerAttachedInfo.getPrivilegeCards();

                SellingData sellingData3 = RamStatic.sdkClientContext.sellingData;

                // Written even while validation is pending; the VALIDATE branch later fills this
                // same list and assigns it again.
                sellingData3.checkedPassProducts = checkedPassProducts;

                if (sdkShoppingCards != null) {
                    sellingData3.shoppingCards = sdkShoppingCards;
                }

                if (customerCoupons != null) {
                    sellingData3.customerCoupons = customerCoupons;
                }

                if (customerPets != null) {
                    sellingData3.customerPets = customerPets;
                }

                if (customerBabies != null) {
                    sellingData3.customerBabies = customerBabies;
                }

                sellingData3.privilegeCards = privilegeCards;
                if (ListUtil.isNotEmpty(privilegeCards)) {
                    PrivilegeCardHelper.savePrivilegeCards(privilegeCards);
                }

                List<CustomerTagMapping> customerTagMappings = customerAttachedInfo.getCustomerTagMappings();
                if (customerTagMappings == null) {
                    // A null mapping list is replaced by an empty one, so the customerTagMappings
                    // != null checks in the other branches still see that this reply has arrived.
                    customerTagMappings = new ArrayList<>(0);
                } else {
                    CustomerTagUtil.sortTagMappings(customerTagMappings);
                }

                SellingData sellingData7 = RamStatic.sdkClientContext.sellingData;
                sellingData7.customerTagMappings = customerTagMappings;
                sellingData7.consumeStatistics = customerAttachedInfo.getConsumeStatistics();

                // 折扣时段 折扣信息
                CustomerDiscountTime customerDiscountTime = customerAttachedInfo.getCustomerDiscountTimeDto();
                if (RamStatic.sdkClientContext.sellingData.customer != null) {
                    // The discount-time data is kept only when its category matches the current
                    // customer's category; otherwise it is cleared.
                    if (customerDiscountTime != null && customerDiscountTime.getCustomerCategoryUid() == RamStatic.sdkClientContext.sellingData.customer.getCustomerCategoryUid()) {
                        RamStatic.sdkClientContext.sellingData.customerDiscountTime = customerAttachedInfo.getCustomerDiscountTimeDto();
                    } else {
                        RamStatic.sdkClientContext.sellingData.customerDiscountTime = null;
                    }
                }

                // A null checkedPassProducts means the customer has no pass products. A non-empty
                // list means it is already filled. An empty list means
                // VALIDATE_CUSTOMER_PASS_PRODUCT is still pending, and that branch refreshes the
                // panel instead.
                if (RamStatic.sdkClientContext.sellingData.customer != null
                        && hasHistoryTicket && ((checkedPassProducts == null) || (checkedPassProducts != null && checkedPassProducts.size() > 0))) {
                    refreshCustomerPanel();
                }
            } else if (tag.endsWith("history_ticket")) {
                hideLoading();
                hasHistoryTicket = true;
                RamStatic.sdkClientContext.sellingData.historyTicket = (SdkTicketAdd) respondData.getResult();
                SellingData sellingData = RamStatic.sdkClientContext.sellingData;
                if (sellingData.customer != null && sellingData.customerTagMappings != null) {
                    refreshCustomerPanel();
                }
            } else if (tag.endsWith("VALIDATE_CUSTOMER_PASS_PRODUCT")) {
                ValidateCustomerPassProduct[] validateCustomerPassProducts = (ValidateCustomerPassProduct[]) respondData.getResult();
                for (PassProduct passProduct : passProductList) {
                    CheckedPassProduct checkedPassProduct = new CheckedPassProduct();
                    checkedPassProduct.setPassProduct(passProduct);
                    // Usage-limit type 0 means the pass can always be used. For other types, the
                    // validation entry with the same customer pass-product uid supplies canUse and
                    // the counting window; with no match, canUse is not set here.
                    if (passProduct.getUsageLimitType().intValue() != 0) {
                        for (ValidateCustomerPassProduct validateCustomerPassProduct : validateCustomerPassProducts) {
                            if (validateCustomerPassProduct.getCustomerPassproductUid() == passProduct.getCustomerPassProductUid()) {
                                checkedPassProduct.setCanUse(validateCustomerPassProduct.getCanUse());
                                checkedPassProduct.setCountStartTime(validateCustomerPassProduct.getCountStartTime());
                                checkedPassProduct.setUseTimesFromCountStartTime(validateCustomerPassProduct.getUseTimesFromCountStartTime());
                                break;
                            }
                        }
                    } else {
                        checkedPassProduct.setCanUse(1);
                    }

                    // Appends to the list created in the customerAttachedInfo branch, so this
                    // reply is only handled after that branch has run.
                    checkedPassProducts.add(checkedPassProduct);
                }
                SellingData sellingData = RamStatic.sdkClientContext.sellingData;
                sellingData.checkedPassProducts = checkedPassProducts;
                if (sellingData.customer != null && hasHistoryTicket) {
                    refreshCustomerPanel();
                }
            } else if (tag.equals(tagPrefix + "template-flow-request-oauth-token")) {
                hideLoading();
                String url = (String) respondData.getResult();
                url = HttpRequest.buildUrl(url, "/ClientFrame/MelveRel/SelectProductRequestTemplate");
                ActivityNavigator.openWebPage(getContext(), url, getString(R.string.template_flow_request_hint), false);
            } else if (tag.equals(tagPrefix + "queryUsePromotionTimes")) {
                UsePromotionRuleDiscountTime[] usePromotionRuleDiscountTimes = (UsePromotionRuleDiscountTime[]) respondData.getResult();
                RamStatic.sdkClientContext.sellingData.usePromotionTimes = usePromotionRuleDiscountTimes;
            }
        } else {
            // On failure, a stock reply drops back to mode 1 and clears customer data, a customer
            // reply resets the search, and a product reply resets the fetcher so that a later load
            // starts fresh.
            hideLoading();
            if (tag.equals(tagPrefix + "update-stock")) {
                switchMode2(1);
                clearCustomerInfo(tag);
            }
            if (tag.equals(tagPrefix + "searchCustomers")
                    || tag.equals(tagPrefix + "customerAttachedInfo")
                    || tag.equals(tagPrefix + "VALIDATE_CUSTOMER_PASS_PRODUCT")) {
                resetCustomerSearch();
            }

            if (tag.endsWith("queryProductsByUids")) {
                ProductStockFetcher.reset();
                hideLoading();
            }
        }
    }

    @id.h_2
    public void onInputEvent(InputEvent event) {
        Logger.i("MainSearchFragment event = " + event);

        // Scan events are dropped while this fragment is not resumed, is detached or is hidden.
        if (!isResumed || !isAttached || isHidden) {
            return;
        }

        int type = event.getType();
        final int resultType = event.getResultType();
        final String result = event.getData();
        SdkLogger.getInstance().debug(tagPrefix + "onInputEvent " + event.toString());

        if (type == 7) {
            if (resultType == 0 || resultType == 9) {
                // 扫码事件
                final MainActivity mainActivity = (MainActivity) getActivity();
                // Any scan starting with http in any case is treated as a trace code, and it
                // returns even when nothing is added, so it never reaches product search.
                // Locale.ROOT keeps the lowercase conversion independent of the device language.
                if (IndustryUtils.isTraceCodeEnabled() && result.toLowerCase(Locale.ROOT).startsWith("http")) {
                    // 处理溯源码
                    if (addProductByTraceCode(result)) {
                        if (mainActivity.currentFragment != null && mainActivity.currentFragment instanceof SearchQrCodeFragment) {
                            getActivity().onBackPressed();
                        }
                    }

                    return;
                }

                String code = SellingManager.normalizeBarcode(result);
                int cursorType = RamStatic.nativeSelectCode(1);
                List<SdkProduct> sdkProducts = RamStatic.sdkClientContext.searchProducts(code, cursorType);
                Logger.i("BarcodeCallback sdkProducts = " + sdkProducts.size());
                // With no match, the code is tried in this order: a product serial number, a pay
                // code, handleScannedCode, and a scanned pay code; only when all of them fail is
                // "product not found" shown.
                if (sdkProducts.size() == 0) {
                    if (IndustryUtils.isProductSnEnabled() && (scannedProductSn = ProductSnManager.getInstance().findBySn(code)) != null) {
                        String productUid = "" + scannedProductSn.getProductUid();
                        final Cursor cursor = ProductDao.getInstance().queryCategoryProductCursor(productUid, 9, -999L, RamStatic.sdkClientContext.saleMode);
                        if (cursor != null) {
                            // readAndClose closes the cursor when a row exists; otherwise it is
                            // closed here and the code falls through to the pay-code checks.
                            if (cursor.moveToFirst()) {
                                SdkProduct sdkProduct = ProductDao.getInstance().readAndClose(cursor, true);
                                // A serial-numbered item is always added with quantity 1 and
                                // carries its own serial.
                                Product sellingProduct = new Product(sdkProduct, BigDecimal.ONE);
                                sellingProduct.setEnableSn(1);
                                sellingProduct.setProductSn(scannedProductSn.getSn());
                                addProductToSale(sellingProduct);
                                return;
                            } else {
                                cursor.close();
                            }
                        }
                    }

                    if (mainActivity.handlePayCodeScan(code)) {
                        clearKeyword();
                        if (mainActivity.currentFragment != null && mainActivity.currentFragment instanceof SearchQrCodeFragment) {
                            getActivity().onBackPressed();
                        }
                        return;
                    }

                    boolean checkGun = mainActivity.handleScannedCode(code);
                    if (!checkGun) {
                        boolean returnResult = mainActivity.handleScannedPayCode(code);
                        if (returnResult) {
                            if (mainActivity.currentFragment != null && mainActivity.currentFragment instanceof SearchQrCodeFragment) {
                                getActivity().onBackPressed();
                            }
                            clearKeyword();
                        } else {
                            mainActivity.showProductNotFound(code);
                        }
                    }
                } else if (sdkProducts.size() == 1) {
                    SdkProduct sdkProduct = sdkProducts.get(0);
                    Product selectedProduct = new Product(sdkProduct, sdkProduct.getSellMiniQty());

                    SellingManager sellingManager = RamStatic.sdkClientContext;
                    int saleMode = sellingManager.saleMode;
                    // In modes 1 and 2, a shortfall in stock first tries to unpack a case product,
                    // whose callback adds the product later. The method returns either way, so the
                    // direct add below runs only when stock suffices.
                    if (saleMode == 1 || saleMode == 2) {
                        if (!sellingManager.checkStockForProduct(selectedProduct)) {
                            CaseProductUnpacker caseProductUnpacker = new CaseProductUnpacker(((BaseActivity) getActivity()), new CaseProductUnpacker.UnpackCallback() {
                                @Override
                                public void onProductReady(Product product) {
                                    ((MainActivity) getActivity()).prepareAddProduct(product, true);
                                }
                            });
                            boolean unpacked = caseProductUnpacker.tryUnpack(selectedProduct, sdkProduct.getSellMiniQty());
                            if (!unpacked) {
                                showResToast(R.string.stock_not_enough);
                            }
                            return;
                        }

                        ((MainActivity) getActivity()).prepareAddProduct(selectedProduct, true);
                    } else if (saleMode == 8) {
                        // The quantity is cleared so the label-print input starts without the
                        // scanned minimum quantity.
                        getActivity().onBackPressed();
                        selectedProduct.setQty(null);
                        ((MainActivity) getActivity()).goToLabelPrintInput(selectedProduct, -1);
                    } else if (saleMode == 9 || saleMode == 4 || saleMode == 5) {
                        ((MainActivity) getActivity()).prepareAddProduct(selectedProduct, true);
                    } else if (saleMode == 3 && !sellingManager.batchEnabled) {
                        int extPraType = AppSettings.scanMode;
                        if (extPraType == 1) {
                            RamStatic.sdkClientContext.addFunProduct(selectedProduct);
                            refreshByMode(saleMode);
                        } else if (extPraType == 0) {
                            //扫多件添加时，如已添加过，则使用之前的qty与price属性显示
                            int idx = RamStatic.sdkClientContext.funProducts.indexOf(selectedProduct);
                            Product SelectedProduct = selectedProduct;
                            // idx is -1 for a product not yet in funProducts, and goToCheckInput
                            // receives that -1. Otherwise the existing entry is passed, so its
                            // quantity and price are shown.
                            if (idx > -1) {
                                SelectedProduct = RamStatic.sdkClientContext.funProducts.get(idx);
                            }
                            ((MainActivity) getActivity()).goToCheckInput(SelectedProduct, idx);
                        }
                    } else {
                        sellingManager.addFunProduct(selectedProduct);
                        refreshByMode(saleMode);
                    }
                } else if (sdkProducts.size() > 1) {
                    final String barcode = code;
                    ((MainActivity) getActivity()).showProductChoices(barcode, sdkProducts);
                }
            } else if (resultType == 1) {
                // Restore the hang receipt with the scanned mark number
                HangReceipt hangReceipt = new HangReceipt();
                hangReceipt.setMarkNO(result);
                List<HangReceipt> hangReceipts = HangReceiptManager.findReceipts(hangReceipt);
                // Several hang receipts with the same mark number are merged into one, which
                // replaces the whole hangReceipts list before it is restored.
                if (hangReceipts != null && hangReceipts.size() != 0) {
                    HangReceipt mergedReceipt = HangReceiptManager.mergeReceipts(hangReceipts);
                    RamStatic.sdkClientContext.hangReceipts = new ArrayList<>();
                    RamStatic.sdkClientContext.hangReceipts.add(mergedReceipt);
                    ((MainActivity) getActivity()).restoreHangReceipts();
                    showCustomerInfo(RamStatic.sdkClientContext.sellingData.hangCustomer);
                } else {
                    showToast(getString(R.string.hang_num) + result + getString(R.string.hang_order_not_exist));
                }
            }
        } else if (event.getType() == 8) {
            Logger.i("TYPE_CUSTOMER_UID");
            // A customer-uid scan is ignored while the side panel is hidden, while login is busy,
            // or while a customer is already selected.
            if (customerSideVp.getVisibility() != View.VISIBLE || loginFragment.isBusy()) {
                return;
            }

            SellingData sellingData = RamStatic.sdkClientContext.sellingData;
            if (sellingData.customer != null) {
                return;
            }

            // Resetting these values, including hasHistoryTicket, makes the panel refresh wait for
            // the fresh replies below.
            sellingData.customer = null;
            sellingData.consumeStatistics = null;
            sellingData.historyTicket = null;
            hasHistoryTicket = false;

            String searchCustomerTag = tagPrefix + "searchCustomers";
            // A non-numeric payload makes parseLong throw NumberFormatException out of this
            // handler before any request is sent.
            long customerUid = Long.parseLong(event.getData());
            CustomerApi.queryCustomerByUidRetry("" + customerUid, searchCustomerTag);
            sendRequest(searchCustomerTag);

            CustomerApi.queryAttachedInfoDefault(tagPrefix, customerUid, true);
            sendRequest(tagPrefix + "customerAttachedInfo");

            // The history ticket is searched over the last 30 days up to now.
            CustomerApi.queryLatestSellTicket(customerUid, DateUtil2.daysFromNow(-30), DateUtil2.now(), tagPrefix);
            sendRequest(tagPrefix + "history_ticket");

            boolean usePromotionRuleTimesReq = CustomerApi.queryUsePromotionRuleTimes(tagPrefix + "queryUsePromotionTimes", customerUid);
            if (usePromotionRuleTimesReq) {
                sendRequest(tagPrefix + "queryUsePromotionTimes");
            } else {
                // When no request is needed, an empty array is stored so the previous customer's
                // promotion counts are not kept.
                RamStatic.sdkClientContext.sellingData.usePromotionTimes = new UsePromotionRuleDiscountTime[0];
            }
        } else if (event.getType() == 9) {
            // RFID reads are ignored and the warning dialog dismissed while the payment screen is
            // on top.
            if (isPayFragmentOnTop()) {
                SdkLogger.getInstance().debug(tagPrefix, "rfid event ignored, PayFragment on top");
                dismissRfidWarnDialog(tagPrefix + " onInputEvent TYPE_RFID");
                return;
            }
            if (AppSettings.rfidEnabled) {
                final SyncUhfRfidProductBinding binding = ProductRfidUtils.findBindingByEpc(event);
                long productUid = binding.getProductUid();
                if (productUid > 0) {
                    // In mode 2 without the original list, a card with status 1 is rejected; in
                    // every other case, status 100 is rejected. A rejected card has its uid set to
                    // 0 so it goes to the warning branch, which still shows the binding's own uid.
                    if (RamStatic.sdkClientContext.saleMode == 2 && !RamStatic.sdkClientContext.useOriginalList) {
                        if (binding.getRfidCardStatus() == 1) {
                            productUid = 0;
                        }
                    } else {
                        if (binding.getRfidCardStatus() == 100) {
                            productUid = 0;
                        }
                    }
                }
                // A positive uid locks ClickGuard and searches off the main thread. A zero uid
                // unlocks it, pauses reading and warns. A negative uid is queued in mode 2 and
                // ignored in the other modes.
                if (productUid > 0) {
                    ClickGuard.resetTimer();
                    ClickGuard.lock();
                    ThreadUtil.runInBackground(() -> searchByRfidBinding(binding));
                } else if (productUid == 0) {
                    ClickGuard.unlock();
                    pauseRfidRead(false);
                    showRfidEpcWarningDialog(binding.getProductUid());
                } else if (RamStatic.sdkClientContext.saleMode == 2) {
                    pendingSearch.enqueue(event.extra);
                }
            } else if (!TextUtils.isEmpty(result)) {
                ClickGuard.resetTimer();
                ClickGuard.lock();
                ThreadUtil.runInBackground(() -> searchByCode(result));
            }
        }
    }

    private boolean busy = false;
    /**
     * Starts at 0 and holds the id of the last stock row received, which is the cursor for the
     * next page.
     */
    private int lastStockId = 0;

    private EpcQueryWorker pendingSearch;
    StockCacheManager cacheManager = StockCacheManager.getInstance();

    private int netState = 0x1;

    Animation shakeAnimation = AnimationUtils.loadAnimation(ManagerApp.getInstance(), R.anim.shake);
    private SimpleWarningDialogFragment warningDialog;

}
