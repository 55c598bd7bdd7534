package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;

import androidx.annotation.Nullable;
import cn.garravan.valririo.sync.entity.SyncProductPrice;
import cn.garravan.valririo.sync.entity.SyncUser;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductFlowOutPrice;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.KeyboardUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductSupplierRange;
import cn.valririo.www.vo.SdkStockTaking;
import cn.valririo.www.vo.SdkSupplier;

import app.net.ApiConfig;
import app.net.ApiListener;
import api.ApiRequest;
import app.callback.ResultCallback;
import app.config.AppSettings;
import app.config.RamStatic;
import app.db.AdjustProductPriceTable;
import app.db.ProductTagMappingDao;
import db.SupplierRangeDao;
import db.SyncProductPriceDao;
import app.jalsazo.MelveRelSyncApi;
import loader.OrderLoader;
import log.Logger2;
import app.log.AppLogger;
import app.checkout.discount.PromotionCouponUtils;
import app.ui.ResourceUtil;
import app.selling.SellingData;
import app.selling.SellingManager;
import app.adapter.ScaleProductResolver;
import session.SessionHolder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimerTask;

public class MainActivity extends BaseActivity {
    OrderNoticePopup dataHelper;
    private OrderNoticePopup cacheHelper;
    private TimerTask checkSyncTask;
    private ScaleProductResolver flowFragmentHolder;
    private SoundPool soundPool;
    private OrderLoader cashHelper;
    private int currentSoundId;
    private LoadingDialog loadingDialog;
    private int downloadCount;
    private int retryCount;
    private int alarmSoundId;
    private int alertSoundId;
    private Handler uiHandler;
    private int maxRows;
    private int lowIncomeSoundId;
    private int eleDowngradeSoundId;
    private String company;

    private int currentPage = 0;

    public static String currentText = "";

    private PromotionCouponUtils pc = new PromotionCouponUtils();
    SellingManager customerHelper;
    SellingData checkoutState;

    private SessionHolder hangHelper2;

    private boolean authPending = false;
    private long lastActionTime;
    private boolean checkingStock;

    private Runnable idleTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // When the activity is not in the foreground the category is not cleared; the check is
            // rescheduled 120000 ms (two minutes) later and repeats until the activity is in the
            // foreground.
            if (isForeground) {
                clearSdkCategory();
            } else {
                scheduleIdleCheck(120000);
            }
        }
    };
    private boolean customerFound = false;
    public boolean active = false;

    private long lastCurrentSoundTime = 0;
    private long lastNoProductSoundTime = 0;

    private boolean authEnabled = false;

    private boolean dingdongSoundReady = false;

    /**
     * Routes a scanned or picked product by page and by RamStatic.sellState.mode. On the selling
     * page it goes to the flow fragment holder. On the sell, search or QR search fragments each
     * mode has its own path, and some of those paths fetch a price over the network before adding
     * the product.
     */
    public void prepareAddProduct(Product product, boolean addNewRow) {

        AppLogger.getInstance().log("prepareAddProduct：" + product.getSdkProduct().getName() + "，条码：" + product.getSdkProduct().getBarcode());

        KeyboardUtils.hideKeyboard(this);

        if (SellingManager.isSellingPage()) {
            final SdkProduct sdkProduct = product.getSdkProduct();

            // A product with newly state 3 is refused while the stop-selling check is on. The scan
            // input is reset so the next scan starts from an empty field.
            if (AppSettings.stopSellingCheck && sdkProduct.getNewlyState() == 3) {
                showToast(getString(R.string.product_has_stopped_selling, sdkProduct.getName()));
                SellingManager.resetScanInput();
                return;
            }

            product.setDisableMergeAndSplit(sdkProduct.ignoreMergeOrSplit() ? 1 : 0);

            BigDecimal miniQty = sdkProduct.getMiniQty();

            // The quantity is raised to the product's minimum before the return-mode sign flip
            // below. For example, qty 1 with a minimum of 2 becomes 2, and then -2 if it is
            // negated.
            if (product.getQty().compareTo(miniQty) < 0) {
                product.setQty(miniQty);
            }


            // The sign is flipped only after the minimum clamp. Flipping first would make any
            // negative quantity compare below the minimum and be reset to a positive value.
            if (RamStatic.sellState.mode == 2 && IndustryChecks.isReturnSell() && !RamStatic.sellState.keepPositiveQty) {
                product.setQty(product.getQty().negate());
            }

            if (sdkProduct.isWeighting() || sdkProduct.isBarcodeScaleProduct()) {
                // The product is added directly when a scale is present and weight is not taken in
                // the detail view. It is also added directly for a new weighing row that has no
                // pending weight while detail weighing is on. Every other weighed case goes to the
                // options or reuse path below.
                if ((IndustryChecks.hasWeighingScale() && !AppSettings.weighInDetail && !product.isGetWeightInDetail())
                        || (addNewRow && IndustryChecks.hasWeighingScale() && sdkProduct.isWeighting()
                        && RamStatic.sellState.sellingInfo.pendingWeight == null && AppSettings.weighInDetail)) {
                    flowFragmentHolder.addProduct(product, 1);
                } else {
                    if (product.tagHas2Select()
                            || (product.getSdkProduct() != null && product.getSdkProduct().getPackages() != null
                            && !product.getSdkProduct().getPackages().isEmpty())) {
                        Product selectedProduct = RamStatic.sellState.sellingInfo.lastSelectedProduct;
                        // If the last selected product is the same product, its tags are copied
                        // over before the options are shown, so the earlier choices are kept.
                        if (selectedProduct != null && selectedProduct.getSdkProduct().equals(product.getSdkProduct())) {
                            product.setTags(RamStatic.sellState.sellingInfo.lastSelectedProduct.getTags());
                            flowFragmentHolder.showProductOptions(product);
                        } else {
                            flowFragmentHolder.addProduct(product, addNewRow && AppSettings.addRowMode == 1 ? 1 : 0);
                        }
                    } else {
                        flowFragmentHolder.showProductOptions(product);
                    }

                }
            } else {
                flowFragmentHolder.addProduct(product, addNewRow && AppSettings.addRowMode == 1 ? 1 : 0);
            }
        } else {
            if (currentFragment instanceof MainSellFragment || currentFragment instanceof MainSearchFragment
                    || currentFragment instanceof SearchQrCodeFragment) {
                SdkProduct sdkProduct = product.getSdkProduct();

                int mode = RamStatic.sellState.mode;
                Logger2.debug("currentMode = " + mode);
                // In these modes, products with attribute9 "1" or "3" only get a warning that
                // lists their child products, and nothing is added.
                if ((mode == 3 || mode == 7 || mode == 9 || mode == 4 || mode == 5)
                        && ("1".equals(sdkProduct.getAttribute9()) || "3".equals(sdkProduct.getAttribute9()))) {
                    String notice;
                    if ("1".equals(sdkProduct.getAttribute9())) {
                        notice = getString(R.string.is_comb_product_title, sdkProduct.getName());
                    } else {
                        notice = getString(R.string.product_pack_sale, sdkProduct.getName());
                    }

                    List<SdkProduct> children = sdkProduct.getCombSdkProducts();
                    StringBuilder childProductsStringBuilder = new StringBuilder(64);
                    for (SdkProduct child : children) {
                        childProductsStringBuilder.append(child.getName()).append(", ");
                    }

                    if (childProductsStringBuilder.length() > 0) {
                        // Two deleteCharAt calls remove the trailing ", " left by the loop. For
                        // example, "A, B, " becomes "A, B". The check on length keeps an empty
                        // child list from failing here.
                        childProductsStringBuilder.deleteCharAt(childProductsStringBuilder.length() - 1);
                        childProductsStringBuilder.deleteCharAt(childProductsStringBuilder.length() - 1);
                    }


                    WarningDialogFragment warningDialogFragment =
                            WarningDialogFragment.withTitleAndMessage(notice, childProductsStringBuilder.toString());
                    warningDialogFragment.setHideCancel(true);
                    warningDialogFragment.showDialog(this);
                    return;
                }

                if (mode == 3) {
                    // Unpacking a case happens only outside zero stock taking, with the setting
                    // equal to 1, and from the search fragment. If unpacking returns null, nothing
                    // is added.
                    if (!RamStatic.sellState.zeroStockTaking && AppSettings.unpackCaseOnStockIn == 1 && currentFragment instanceof MainSearchFragment) {
                        Product packageProduct = unpackCaseProduct(product);
                        if (packageProduct != null) {
                            RamStatic.sellState.addProduct(packageProduct);
                            ((MainSearchFragment) currentFragment).refreshAfterChange(mode);
                        }
                    } else {
                        selectSdkProduct(sdkProduct);
                    }
                }

                if (mode == 7) {
                    goToDiscardInputForProduct(sdkProduct);
                }


                // This mode allows only one row. A product is accepted when the list is empty, or
                // when it equals the existing first row and is not scale weighed. The method
                // returns in every case.
                if (mode == 10) {
                    // 套餐进销存模式下只允许存在一条套餐记录
                    if (ListUtil.isEmpty(RamStatic.sellState.productList)) {
                        selectProduct(product);
                    } else if (RamStatic.sellState.productList.get(0).equals(product) && !product.isScaleWeighing()) {
                        selectProduct(product);
                    } else {
                        showToastRes(R.string.only_one_product_package);
                    }
                    return;
                }


                if (mode == 12) {
                    String productUid = sdkProduct.getUid() + "";
                    // Products mapped to the tag uid "10002" are refused here, and no price
                    // adjustment is opened for them.
                    if (ProductTagMappingDao.getInstance().queryMappings(
                            "productUid=? AND productTagUid=?", new String[]{productUid, "10002"}).isEmpty()) {
                        goToAdjustProductPrice(sdkProduct);
                    } else {
                        // 子门店不允许编辑商品，显示错误信息
                        showToastRes(R.string.child_store_forbid_edit_product);
                    }
                    return;
                }

                if (mode == 5 || mode == 4 || mode == 9 || mode == 8) {
                    // The default quantity is 1. It becomes 0 only in zero-quantity mode for
                    // counted or weighed products, and only when the matching setting for mode 9
                    // or mode 4 is on. That zero branch skips the search for an existing row, so
                    // index stays -1.
                    product.setQty(BigDecimal.ONE);
                    int index = -1;
                    if (((mode == 9 && AppSettings.purchaseZeroQty)
                            || (mode == 4 && AppSettings.stockInZeroQty)) && SellingManager.isZeroQtyMode() && product.getSdkProduct().isCountingOrWeighting()) {
                        product.setQty(BigDecimal.ZERO);
                    } else {
                        int i = 0;
                        for (int size = RamStatic.sellState.productList.size(); i < size; ++i) {
                            Product p = RamStatic.sellState.productList.get(i);
                            if (sdkProduct.equals(p.getSdkProduct())) {
                                // When the product already has a row, the list's own Product
                                // object and its index replace the new one. Later steps then act
                                // on the existing row and not on a duplicate.
                                product = p;
                                index = i;
                                break;
                            }
                        }
                    }

                    if (mode == 8) {
                        // Label printing starts with no quantity, so the input dialog opens empty.
                        product.setQty(null);
                        showLabelPrintInput(product, index);
                    } else {
                        // 如果需要网络请求得到进销存售出价格或入库价格，那么在拿到价格成功后，执行addProductWithCheck方法
                        if (mode == 4) {
                            if (MelveRelSyncApi.isEnabled()) {
                                // A price already in RamStatic.flowPrices is reused without a
                                // request. Only a missing price triggers the query, and the early
                                // return then leaves the add to the callback.
                                BigDecimal flowBuyPrice = RamStatic.flowPrices.get(product.getSdkProduct().getUid());
                                if (flowBuyPrice == null) {
                                    showLoading(R.string.get_flow_out_price);

                                    // Effectively final copies are needed for use inside the
                                    // anonymous listener.
                                    int finalIndex = index;
                                    Product finalProduct = product;
                                    SyncUser cu = RamStatic.flowUser;
                                    // When there is no flow user, 0 is sent as the user id.
                                    long user = 0;
                                    if (cu != null)
                                        user = cu.getUserId();

                                    MelveRelSyncApi.queryOutPrices(new Long[]{product.getSdkProduct().getUid()}, user,
                                            new ApiListener<ProductFlowOutPrice[]>() {
                                                @Override
                                                public void error(ApiRespondData<ProductFlowOutPrice[]> data) {
                                                    dismissLoading();
                                                    showToast(data.getAllErrorMessage());
                                                }

                                                @Override
                                                public void success(ApiRespondData<ProductFlowOutPrice[]> data) {
                                                    dismissLoading();
                                                    if (data.isSuccess()) {
                                                        ProductFlowOutPrice[] result = data.getResult();
                                                        if (result != null) {
                                                            for (ProductFlowOutPrice priceExtension : result) {
                                                                BigDecimal price = BigDecimal.ZERO;
                                                                // Price types 4 and 11 take the returned out price;
                                                                // every other type takes the returned buy price. In
                                                                // both cases the product's own buy price is used
                                                                // when the server gives null. The result is cached
                                                                // and also written onto the product.
                                                                if (AppSettings.flowInPriceType != null && (AppSettings.flowInPriceType == 4 || AppSettings.flowInPriceType == 11)) {
                                                                    price = priceExtension.getOutPrice();
                                                                    if (price == null) {
                                                                        price = finalProduct.getSdkProduct().getBuyPrice();
                                                                    }
                                                                } else {
                                                                    price = priceExtension.getBuyPrice();
                                                                    if (price == null) {
                                                                        price = finalProduct.getSdkProduct().getBuyPrice();
                                                                    }
                                                                }
                                                                RamStatic.flowPrices.put(priceExtension.getProductUid(), price);
                                                                finalProduct.getSdkProduct().setBuyPrice(price);
                                                            }
                                                        }
                                                        // The add runs whenever the response reports
                                                        // success, even when the result array is null. In
                                                        // that case no price is cached.
                                                        addProductWithCheck(mode, finalProduct, finalIndex);
                                                    } else {
                                                        showToast(data.getAllErrorMessage());
                                                    }
                                                }
                                            });
                                    return;
                                }

                            } else {
                                // 如果配置使用成本价做扫码库的拿货价，则使用成本价，其余的根据售价和售价2判断来使用
                                if (index == -1) {
                                    if (Objects.equals(AppSettings.flowInPriceType, 2)) {
                                        sdkProduct.setBuyPrice(sdkProduct.getSellPrice());
                                    } else if (Objects.equals(AppSettings.flowInPriceType, 3)) {
                                        sdkProduct.setBuyPrice(sdkProduct.getSellPrice2());
                                    } else {
                                        sdkProduct.setBuyPrice(sdkProduct.getBuyPrice());
                                    }
                                }
                            }
                        } else if (mode == 5) {
                            // When there is no price cache at all, the product is added at once
                            // without a request.
                            if (RamStatic.flowPrices != null) {
                                BigDecimal flowBuyPrice = RamStatic.flowPrices.get(product.getSdkProduct().getUid());
                                if (flowBuyPrice == null) {
                                    showLoading(R.string.get_flow_request_price);
                                    int finalIndex = index;
                                    Product finalProduct1 = product;
                                    MelveRelSyncApi.queryInPrices(new Long[]{product.getSdkProduct().getUid()}, new ApiListener<ProductFlowOutPrice[]>() {
                                        @Override
                                        public void error(ApiRespondData<ProductFlowOutPrice[]> data) {
                                            dismissLoading();
                                            showToast(data.getAllErrorMessage());
                                        }

                                        @Override
                                        public void success(ApiRespondData<ProductFlowOutPrice[]> data) {
                                            dismissLoading();
                                            if (data.isSuccess()) {
                                                ProductFlowOutPrice[] result = data.getResult();
                                                if (result != null) {
                                                    for (ProductFlowOutPrice priceExtension : result) {
                                                        RamStatic.flowPrices.put(priceExtension.getProductUid(), priceExtension.getBuyPrice());
                                                    }
                                                }
                                                addProductWithCheck(mode, finalProduct1, finalIndex);
                                            } else {
                                                showToast(data.getAllErrorMessage());
                                            }
                                        }
                                    });
                                } else {
                                    addProductWithCheck(mode, product, index);
                                }
                            } else {
                                addProductWithCheck(mode, product, index);
                            }
                            // Mode 5 always returns here, because each branch above has already
                            // added the product or handed the add to the callback.
                            return;
                        } else if (mode == 9 && index == -1) {
                            // 确定供应商：优先使用已选供应商；否则按最后进货价或商品默认供应商范围设置
                            if (RamStatic.selectedSupplier != null) {
                                sdkProduct.setSdkSupplier(RamStatic.selectedSupplier);
                            } else if (SellingManager.useLastBuyPrice()) {
                                // 从本地查找最后一次采购的历史记录，并设置最后一次采购的进货价
                                ArrayList<SyncProductPrice> lastProductPrices =
                                        SyncProductPriceDao.getInstance().query("productUid=?",
                                                new String[]{sdkProduct.getUid() + ""});
                                if (ListUtil.isNotEmpty(lastProductPrices)) {
                                    BigDecimal lastBuyPrice = lastProductPrices.get(0).getLastBuyPrice();
                                    Long productUnitUid = product.getProductUnitUid();
                                    // The last buy price is converted only when a product unit uid
                                    // is set and is not 0. Otherwise the stored price is used
                                    // unchanged.
                                    lastBuyPrice = productUnitUid == null || productUnitUid == 0 ? lastBuyPrice :
                                            sdkProduct.getConvertUnitBuyPrice(0L, productUnitUid, lastBuyPrice);
                                    sdkProduct.setBuyPrice(lastBuyPrice);
                                }
                            } else {
                                SdkProductSupplierRange defaultProductSupplierRange = null;
                                List<SdkProductSupplierRange> productSupplierRanges = SupplierRangeDao.getInstance().query("productUid=? " +
                                        "AND sourceType=? AND supplierUid <>0", new String[]{sdkProduct.getUid() + "", "1"});
                                SdkSupplier defaultSdkSupplier = null;
                                if (ListUtil.isNotEmpty(productSupplierRanges)) {
                                    for (SdkProductSupplierRange sdkProductSupplierRange : productSupplierRanges) {
                                        if (sdkProductSupplierRange.getIsDefault() == 1) {
                                            defaultProductSupplierRange = sdkProductSupplierRange;
                                            break;
                                        }
                                    }
                                    // A default range sets the buy price only when it has one, and
                                    // only when its supplier is found in RamStatic.suppliers.
                                    if (defaultProductSupplierRange != null) {
                                        for (SdkSupplier sdkSupplier : RamStatic.suppliers) {
                                            if (sdkSupplier.getUid() == defaultProductSupplierRange.getSupplierUid()) {
                                                defaultSdkSupplier = sdkSupplier;
                                                if (defaultProductSupplierRange.getBuyPrice() != null) {
                                                    sdkProduct.setBuyPrice(defaultProductSupplierRange.getBuyPrice());
                                                }
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    // 查找商品后带出来的商品供应商(一级供应商)
                                    if (sdkProduct.getSdkSupplier() != null) {
                                        for (SdkSupplier sdkSupplier : RamStatic.suppliers) {
                                            if (sdkSupplier.getUid() == sdkProduct.getSdkSupplier().getUid()) {
                                                defaultSdkSupplier = sdkSupplier;
                                                break;
                                            }
                                        }
                                    }
                                }
                                // The supplier is overwritten even when no match was found, which
                                // leaves it null in that case.
                                sdkProduct.setSdkSupplier(defaultSdkSupplier);
                            }
                        }
                        addProductWithCheck(mode, product, index);
                    }

                }
            }
        }
    }

    public void loadSounds() {
        Logger2.debug("prepareCheckSyncSound");

        // At most 4 sounds can play at the same time, on the notification stream.
        soundPool = new SoundPool(4, AudioManager.STREAM_NOTIFICATION, 0);
        currentSoundId = soundPool.load(this, R.raw.dingdong, 0);

        if (ClickGuard.isHongKongLanguage()) {
            downloadCount = soundPool.load(this, R.raw.new_order_xianggang, 0);

        } else if (ClickGuard.isEnglishLanguage()) {
            downloadCount = soundPool.load(this, R.raw.new_order_en, 0);

        } else {
            downloadCount = soundPool.load(this, R.raw.new_order, 0);
        }

        retryCount = soundPool.load(this, R.raw.new_appointment_order, 0);
        alarmSoundId = soundPool.load(this, R.raw.cancel_order, 0);
        alertSoundId = soundPool.load(this, R.raw.no_product, 0);
        maxRows = soundPool.load(this, R.raw.no_product_2, 0);


        lowIncomeSoundId = soundPool.load(this, R.raw.low_income_order, 0);
        eleDowngradeSoundId = soundPool.load(this, R.raw.ele_down_grade_order, 0);

        Logger2.debug("prepareCheckSyncSound soundIdDingdong = " + currentSoundId);
        Logger2.debug("prepareCheckSyncSound soundIdNewOrder = " + downloadCount);
        Logger2.debug("prepareCheckSyncSound soundIdCancelOrder = " + alarmSoundId);
        Logger2.debug("prepareCheckSyncSound soundIdNoProduct = " + alertSoundId);

        // A ready flag is set only when a load finishes with status 0. If a sample fails to load,
        // its flag stays false.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool sp, int sampleId, int status) {
                AppLogger.getInstance().log("soundPool onLoadComplete sampleId = ", sampleId, ", status = ", status);
                // Only the new-order sample and the dingdong sample have ready flags. The other
                // samples are loaded without one.
                if (downloadCount == sampleId && status == 0) {
                    authEnabled = true;
                }

                if (currentSoundId == sampleId && status == 0) {
                    dingdongSoundReady = true;
                }
            }
        });

    }

    public void prepareSettlePayment() {
        // Mode 2 passes true when reading the selling products. An empty list shows a toast and
        // stops.
        if (RamStatic.getSellingProducts(RamStatic.sellState.mode == 2).size() <= 0) {
            showToastRes(R.string.payment_null_toast);
            return;
        }

        // Nothing happens when the pay fragment is already showing, so it is never opened twice.
        if (currentFragment == null || !(currentFragment instanceof PayFragment)) {
            // The stock check runs before paying only when the setting is on and the user option's
            // stock-below-zero value is 1.
            if (AppSettings.checkStockOnPay && RamStatic.userOption != null
                    && RamStatic.userOption.getStockBelowZero() == 1) {
                checkStock(new ResultCallback() {
                    @Override
                    public void error(String msg) {
                        WarningDialogFragment warningDialogFragment = WarningDialogFragment.withMessage(msg);
                        warningDialogFragment.setHideCancel(true);
                        warningDialogFragment.showDialog(MainActivity.this);

                        RefreshEvent event = new RefreshEvent();
                        // After a stock error, a refresh event of type 53 is posted along with the
                        // warning dialog.
                        event.setType(53);
                        BusProvider.getInstance().post(event);
                    }

                    @Override
                    public void success() {
                        showPayFragment();

                    }
                });
            } else {
                showPayFragment();
            }
        }
    }

    /**
     * 商品盘点
     *
     * @param stockTaking 盘点信息
     * @param submitType  可空
     */
    public void submitStockTaking(SdkStockTaking stockTaking, @Nullable String submitType) {
        String url = ApiConfig.getUrl("auth/pad/stocktaking/add/");
        // The common parameters are copied so that adding the stock taking data does not change
        // the shared map.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("sdkStockTaking", stockTaking);
        params.put("submitType", submitType);
        // The same tag links the queued request, the tracked tag list and the loading dialog.
        String tag = requestTagPrefix + "product-check";
        ApiRequest request = new ApiRequest<>(url, params, null, tag);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(tag);
        // The loading text depends on whether this is a zero stock taking.
        loadingDialog = LoadingDialog.newWithTagMessage(tag, ResourceUtil.getString(RamStatic.sellState.zeroStockTaking ?
                R.string.check_zero_ing : R.string.check_ing));
        loadingDialog.showDialog(this);
    }

    /**
     * 检查是否有调价历史记录
     */
    public void checkLastAdjustHistory() {
        if (!(currentFragment instanceof MainSellFragment)) {
            return;
        }

        // A null cursor skips everything. A non-null cursor is closed after either branch has run.
        Cursor cursor = AdjustProductPriceTable.getInstance().queryJoinedProducts();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                WarningDialogFragment dialogFragment = WarningDialogFragment.withMessageRes(R.string.has_adjust_product_price_history);
                dialogFragment.setHideCancel(false);
                dialogFragment.setOkText(getString(R.string.continue_last_adjust));
                dialogFragment.ignoreLegacyFlag(false);
                dialogFragment.setConfirmOnCancel(false);
                dialogFragment.setCancelText(getString(R.string.reset_last_adjust));
                // Cancel and confirm both call the same handler. The price list is refreshed only
                // from onResult.
                dialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onCancelled() {
                        handleAdjustHistoryChoice();
                    }

                    @Override
                    public void onConfirmed() {
                        handleAdjustHistoryChoice();
                    }

                    @Override
                    public void onResult(Intent data) {
                        ((MainSellFragment) currentFragment).refreshAdjustPriceList();
                    }
                });
                dialogFragment.showDialog(this);
            } else {
                ((MainSellFragment) currentFragment).refreshAdjustPriceList();
            }
            cursor.close();
        }
    }

}
