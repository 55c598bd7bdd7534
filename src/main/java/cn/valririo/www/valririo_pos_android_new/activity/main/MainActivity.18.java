package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.FrameLayout;

import butterknife.BindView;

import app.adapter.AdDownloadManager;
import app.adapter.CustomerNavigator;
import app.adapter.ProductDetailNavigator;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector;
import cn.valririo.www.valririo_pos_android_new.activity.hang.TableHangHelper;
import cn.valririo.www.valririo_pos_android_new.activity.hys.HysADActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.combo.ComboSelectFragmentNew3;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopMultiSpecificationInputFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.DiscardInventoryItem;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkEstimateProductDto;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkPromotionCombo;
import cn.valririo.www.vo.SyncProductOrderRefundRequest;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import com.android.volley.VolleyError;

import config.AppConfig;
import app.config.RamStatic;

import app.db.ProductDao;
import app.db.TakeoutOrderDao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import loader.OrderLoader;

import log.Logger2;

import app.log.AppLogger;

import message.MessageManager;

import app.net.ApiConfig;
import network.ApiRequest;
import app.net.ExecutorPools;
import app.net.LoginUrls;

import app.checkout.discount.PromotionCouponUtils;

import app.order.state.PendingOrderQueue;

import reminder.SessionHolder;

import app.selling.SellingData;
import app.selling.SellingManager;

import settings.AppSettings;

import app.ui.ResourceUtil;

public class MainActivity extends BaseActivity {

    OrderNoticePopup dataHelper;

    @BindView(R.id.content_ll)
    FrameLayout contentLayout;
    SellingData checkoutState;
    private OrderNoticePopup cacheHelper;

    private TableHangHelper hangHelper;
    private PromotionCouponUtils couponUtils = new PromotionCouponUtils();
    private int defaultMode = AppConfig.queueDisplayMode;
    private ProductDetailNavigator productNavigator;
    private int lastMenuIndex = -1;
    private int adDelayMillis = 0;
    public boolean active = false;
    private LoadingDialog loadingDialog;
    private int lastClickedPosition;
    private long lastActionTime;
    private SessionHolder hangHelper2;
    private OrderLoader cashHelper;

    private String discardNo2;
    private long lastActionTime2;
    public int selectedIndex;
    private boolean checkingStock;
    private AdDownloadManager cartRefresher;
    private boolean barcodeScanBusy;

    /**
     * i is the default pay method index. An index past the available methods only raises a toast,
     * and the PayFragment still opens with that index.
     */
    public void openPayFragment(int i) {
        int paymentCount = RamStatic.getAvailablePayMethodsDefault(RamStatic.session.mode == 2).size();
        if (paymentCount <= 0) {
            showToastRes(R.string.payment_null_toast);
        } else {
            if (i >= paymentCount) {
                showToastRes(R.string.can_not_find_position_pay);
            }

            // The PayFragment is not opened again while one is already showing. The content area
            // is then click-guarded, so a double tap cannot act on the new screen at once.
            if (currentFragment == null || !(currentFragment instanceof PayFragment)) {
                PayFragment payFragment = PayFragment.newInstance();
                if (payFragment != null) {
                    payFragment.setDefaultPayIndex(i);
                    switchFragment(payFragment);
                    ClickGuard.guard(contentLayout);
                }
            }
        }
    }

    /**
     * The loading dialog is keyed to the request tag, so the response handler for that tag can
     * dismiss it.
     */
    public void checkProductStock(SdkEstimateProductDto requestDto) {
        String url = ApiConfig.buildUrl(ApiConfig.apiBase, "pos/v1/product/estimateProductStock");
        Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
        params.put("estimateProductDto", requestDto);
        Logger2.log("lll" + JsonUtil.getGson().toJson(requestDto));
        String tag = baseUrl + "product-food_check";
        ApiRequest<ApiRespondData> request = new ApiRequest<>(url, params, null, tag);
        ManagerApp.getRequestQueue().add(request);
        addHandlerTag(tag);
        loadingDialog = LoadingDialog.newWithTagMessage(tag, ResourceUtil.getString(R.string.check_zero_ing));
        loadingDialog.showInActivity(this);
    }

    /**
     * discardNo is sent as the remarks and is kept in discardNo2 for use when the upload response
     * arrives. submitType is left out of the request entirely when isApply is null.
     */
    public void uploadDiscardInventory(long cashierUid, String discardNo, String discardDate, List<DiscardInventoryItem> items, Integer isApply) {
        String url = ApiConfig.buildUrl(ApiConfig.apiBase, "pos/v1/discardInventory/add");
        Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
        params.put("cashierUid", cashierUid);
        params.put("remarks", discardNo);
        params.put("createdDateTime", discardDate);
        params.put("items", items);

        if (isApply != null) {
            params.put("submitType", isApply);
        }
        String tag = baseUrl + "upload-discard";
        ApiRequest<ApiRespondData> request = new ApiRequest<>(url, params, null, tag);
        ManagerApp.getRequestQueue().add(request);
        handlerTags.add(tag);
        discardNo2 = discardNo;
    }

    /**
     * Returns totalAmount minus the part that may not be discounted. For example, a total of 100
     * with one non-discountable line of 30 and a service fee of 5 gives 65.
     */
    public BigDecimal calculateDiscountableAmount() {
        Logger2.log("KKKKK caculateAmountAboutDiscount");
        BigDecimal canotDiscountAmount = BigDecimal.ZERO;

        List<Product> products = checkoutState.products;
        List<SdkProductAttribute> tags;
        // A line counts in full as non-discountable only when it lacks the customer pass discount
        // and its product is flagged to disable discounts. Every other line adds only its
        // non-discounting tag prices.
        for (Product p : products) {
            if (p.getDiscountTypes().contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT) || !p.getSdkProduct().isDisableDiscountProduct()) {
                // tag prices that do not take part in discounts are not discountable
                tags = p.getTags();
                if (ListUtil.isNotEmpty(tags)) {
                    BigDecimal allTagPrice = BigDecimal.ZERO;
                    for (SdkProductAttribute spa : tags) {
                        String tagValue = spa.getAttributeValue();
                        BigDecimal tagAmount = AmountUtils.parseDecimalOrZero(tagValue);
                        // Zero-valued tags are skipped. A tag of 2 on a line with qty 3 adds 6, so
                        // tag prices scale with the line quantity.
                        if (tagAmount.compareTo(BigDecimal.ZERO) != 0 && !spa.enjoyDiscount()) {
                            allTagPrice = allTagPrice.add(tagAmount.multiply(p.getQty()));
                        }
                    }
                    Logger2.log("allTagPrice = " + allTagPrice);
                    canotDiscountAmount = canotDiscountAmount.add(allTagPrice);
                }
            } else {
                Logger2.log("KKKKKK product = " + p.getSdkProduct().getName() + ", amount = " + p.getAmount());
                canotDiscountAmount = canotDiscountAmount.add(p.getAmount());
            }
        }

        // When charge codes are off, the service fee and the service tax fee are also kept out of
        // the discountable base. This only applies once a discount result exists.
        if (!AppConfig.enableChargeCode) {
            if (checkoutState.discountResult != null) {
                canotDiscountAmount = canotDiscountAmount.add(checkoutState.discountResult.getServiceFee());
                canotDiscountAmount = canotDiscountAmount.add(checkoutState.discountResult.getServiceTaxFee());
            }
        }

        // The result is not clamped, so it can be negative if the non-discountable parts exceed
        // totalAmount.
        BigDecimal caculateDiscout = checkoutState.totalAmount.subtract(canotDiscountAmount);
        Logger2.log("KKKKKK cannotDiscountAmount = " + canotDiscountAmount + ", canDiscountAmount = " + caculateDiscout);
        return caculateDiscout;
    }

    public void openPayment(boolean grabDisabled, boolean disableAutoPay, BigDecimal b, long uid) {
        int paymentCount = RamStatic.getAvailablePayMethodsDefault(RamStatic.session.mode == 2).size();
        if (paymentCount <= 0) {
            showToastRes(R.string.payment_null_toast);
        } else {
            PayFragment payFragment = PayFragment.newInstance(grabDisabled, disableAutoPay, b, uid);
            switchFragment(payFragment);
        }
    }

    /**
     * Gathers the uids of estimate products carrying the marker flag and asks the server to return
     * them to normal sell state.
     */
    public void recoverCheckedProducts() {
        List<Long> checkedUids = new ArrayList<>();
        List<Product> products = RamStatic.session.estimateProducts;
        for (Product p : products) {
            if (p.getFlag().intValue() == -993684) {
                checkedUids.add(p.getSdkProduct().getUid());
            }
        }

        String tag = baseUrl + "product-food-check-recovery";
        addHandlerTag(tag);
        // With nothing to recover, a synthetic success response with the same tag is passed
        // straight to onHttpRespond. Callers therefore always get a response for this tag, and no
        // request is sent.
        if (ListUtil.isEmpty(checkedUids)) {
            ApiRespondData apiRespondData = new ApiRespondData();
            apiRespondData.setStatus("success");
            apiRespondData.setTag(baseUrl + "product-food-check-recovery");
            onHttpRespond(apiRespondData);
            return;
        }

        String url = ApiConfig.buildUrl(ApiConfig.apiBase, "pos/v1/product/updateCateSellStateToNormal");
        Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
        params.put("productUids", checkedUids);
        ApiRequest<ApiRespondData> request = new ApiRequest<>(url, params, null, tag);
        ManagerApp.getRequestQueue().add(request);

        // A second loading dialog is not shown if one is already on screen.
        if (loadingDialog == null || !loadingDialog.isAdded()) {
            loadingDialog = LoadingDialog.newWithTagMessage(tag, ResourceUtil.getString(R.string.check_zero_ing));
            loadingDialog.showInActivity(this);
        }
    }

    public void onPluGridClick(int position) {
        Logger2.log("pluGridClick position = " + position);
        // A repeat click on the same position within 15 ms is dropped as a double tap.
        if (lastClickedPosition == position && System.currentTimeMillis() - lastActionTime2 < 15) {
            return;
        }

        // Clicks are ignored while the session is processing.
        if (RamStatic.session.isProcessing())
            return;

        Product product = RamStatic.productList.get(position);
        // In selling mode, a product with more variants opens a selector. The lookup uses
        // attribute5 with type 5 when it is set, and the barcode with type 1 otherwise.
        if (SellingManager.isSellingMode()) {
            if (product.isHasMore()) {
                String barcode = product.getShowBarcode();
                String attribute5 = product.getSdkProduct().getAttribute5();
                if (android.text.TextUtils.isEmpty(attribute5)) {
                    List<SdkProduct> sdkProducts = RamStatic.session.findProducts(barcode, 1);
                    showBarcodeProducts(barcode, sdkProducts);
                } else {
                    List<SdkProduct> sdkProducts = RamStatic.session.findProducts(attribute5, 5);
                    goToProductSelect(5, product.getSdkProduct().getName(), sdkProducts);
                }
            } else {
                prepareAddProduct(product, false);
            }
        } else {
            if (product.isHasMore()) {
                // Outside selling mode, variants of a no-stock product are added to the estimate
                // list with qty zero, and a type 5 selection event is posted. Other multi-variant
                // products open the multi-specification input.
                if (product.getSdkProduct().getNoStock() == 1) {
                    String barcode = product.getShowBarcode();
                    String attribute5 = product.getSdkProduct().getAttribute5();
                    List<SdkProduct> sdkProducts;
                    if (TextUtils.isEmpty(attribute5)) {
                        sdkProducts = RamStatic.session.findProducts(barcode, 1);
                    } else {
                        sdkProducts = RamStatic.session.findProducts(attribute5, 5);
                    }
                    for (SdkProduct sdkProduct : sdkProducts) {
                        Product product1 = new Product(sdkProduct, BigDecimal.ZERO);
                        RamStatic.session.estimateProducts.add(product1);
                    }

                    ProductSelectedEvent event = new ProductSelectedEvent();
                    event.setType(5);
                    event.setProduct(product);
                    BusProvider.getInstance().post(event);
                } else {
                    addFragment(PopMultiSpecificationInputFragment.newInstance(product));
                }
            } else {
                prepareAddProduct(product, false);
            }
        }
    }

    /**
     * Only the first order matching orderNo is updated. Its cargo type is cleared before it is
     * queued. An unknown orderNo does nothing.
     */
    public void updateOrderState(String orderNo, int state) {
        List<ProductOrderAndItems> orderAndItemsList = TakeoutOrderDao.getInstance().queryOrdersLimit("orderNo=?", new String[]{orderNo}, 1);
        if (ListUtil.isNotEmpty(orderAndItemsList)) {
            ProductOrderAndItems productorder = orderAndItemsList.get(0);
            productorder.setState(state);
            productorder.setCargoType(null);
            List<ProductOrderAndItems> addProductOrderAndItemsList = new ArrayList<>(1);
            addProductOrderAndItemsList.add(productorder);
            PendingOrderQueue.getInstance().addOrders(addProductOrderAndItemsList);
        }
    }

    /**
     * Adds one to the selected line. Weighted products and lines without enough stock for the
     * minimum sell qty are rejected with a toast.
     */
    public void increaseSelectedQty() {
        selectedIndex = getSelectedIndex();
        if (selectedIndex == -1) {
            showToastRes(R.string.not_select_product);
            return;
        }

        if ((currentFragment instanceof MainSellFragment)) {
            // An out-of-range index is silently ignored. A group line without a main product
            // re-adds its sub-products instead.
            if (selectedIndex < RamStatic.session.groupProducts.size()) {
                GroupProduct groupProduct = RamStatic.session.groupProducts.get(selectedIndex);
                Product product = groupProduct.getMainProduct();
                if (product != null) {
                    SdkProduct sdkProduct = product.getSdkProduct();
                    if (sdkProduct.isWeighting()) {
                        showToastRes(R.string.weight_product_cannot_modify_qty);
                        AppLogger.getInstance().log(baseUrl, "\u79f0\u91cd\u5546\u54c1\u4e0d\u5141\u8bb8\u624b\u52a8\u6539\u6570\u91cf");
                        return;
                    }
                    if (!RamStatic.session.hasStock(sdkProduct, sdkProduct.getSellMiniQty())) {
                        ManagerApp.getToaster().showToastRes(R.string.stock_not_enough);
                        return;
                    }
                    product.setQty(product.getQty().add(BigDecimal.ONE));
                    RamStatic.session.replaceProduct(product, selectedIndex);
                } else {
                    List<Product> subProducts = groupProduct.getGroupProducts();
                    RamStatic.session.addGroupProducts(subProducts);
                }
            }
        } else {
            BigDecimal qty = RamStatic.session.cart.items.get(selectedIndex).getQty();
            // On the cart path, the increment only happens when the current qty is at or below
            // AmountUtils.MIN_QTY. Larger quantities are left unchanged.
            if (qty.compareTo(AmountUtils.MIN_QTY) <= 0) {
                SdkProduct sdkProduct;
                Product product = RamStatic.session.cart.items.get(selectedIndex);
                sdkProduct = product.getSdkProduct();
                if (sdkProduct.isWeighting()) {
                    showToastRes(R.string.weight_product_cannot_modify_qty);
                    AppLogger.getInstance().log(baseUrl, "\u79f0\u91cd\u5546\u54c1\u4e0d\u5141\u8bb8\u624b\u52a8\u6539\u6570\u91cf");
                    return;
                }
                if (!RamStatic.session.hasStock(sdkProduct, sdkProduct.getSellMiniQty())) {
                    ManagerApp.getToaster().showToastRes(R.string.stock_not_enough);
                    return;
                }

                product.setQty(qty.add(BigDecimal.ONE));
                RamStatic.session.updateProductQty(product, selectedIndex, true, true);
            }
        }
    }

    public void onProductGridClickByUid(long productUid) {
        Logger2.log("productGridClickByUid uid = " + productUid);
        // Unlike the grid click, this debounce ignores the position, so any two uid clicks within
        // 15 ms collapse into one. Clicks are also dropped while a barcode scan is in progress.
        if (System.currentTimeMillis() - lastActionTime2 < 15) {
            return;
        }

        if (RamStatic.session.isProcessing())
            return;

        if (barcodeScanBusy) {
            return;
        }

        Product product = SellingManager.findProductByUid(productUid);
        onProductSelected(product);
    }

    private void onActivityResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            onBackPressed();
        }
    }

    private void showFragment2() {
        selectProductAt(2);
    }

    private void showFragment1() {
        selectProductAt(1);
    }

    private static void logVolleyError(VolleyError error) {
        Logger2.log("error = " + error.getMessage());
    }

    private void showFragment3() {
        selectProductAt(3);
    }

    private void openCustomerDetail(SdkCustomer customer) {
        CustomerNavigator.showCustomerUpgrade(activity, customer, 0, true);
    }

    /**
     * Starts the ad activity once adDelayMillis have passed since lastActionTime. If the user
     * acted more recently, it reschedules for the remaining time. For example, with a delay of
     * 30000 ms and the last action 10000 ms ago, it retries in 20000 ms. This only runs for
     * posType 4 with the ads flag set.
     */
    private void scheduleHysAd(int delay) {
        contentLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppConfig.posType == 4 && hysAdEnabled) {
                    long currentTimeMillis = System.currentTimeMillis();
                    if (currentTimeMillis - lastActionTime > adDelayMillis) {
                        Intent intent = new Intent(MainActivity.this, HysADActivity.class);
                        MainActivity.this.startActivity(intent);
                    } else {
                        int delayMillis = (int) (adDelayMillis - (currentTimeMillis - lastActionTime));
                        scheduleHysAd(delayMillis);
                    }
                }

            }
        }, delay);
    }

    private void refreshSellFragment() {
        ((MainSellFragment) currentFragment).handleSaveClick();
    }

    private static void postProductSelected(ProductSelectedEvent event) {
        BusProvider.getInstance().post(event);
    }

    private static void clearOrderQueue() {
        PendingOrderQueue.getInstance().loadUnfinishedOrders(null);
    }

    /**
     * Returns null as a Unit so it can be passed where a Kotlin function returning Unit is
     * expected.
     */
    private Unit refreshMainScreen() {
        onPayOk();
        return null;
    }

    private void showLoadingMessage(String message) {
        cacheHelper.showDefault(getWindow().getDecorView(), message, 4);
    }

    private void reloadMainData() {
        reloadData();
    }

    private void showWebOrderOnUi(ProductOrderAndItems order) {
        runOnUiThread(new TakeoutDowngradePrompt(this, order));
    }

    private void reloadProductList() {
        reloadData();
    }

    private void showFragment7() {
        notifyFragmentSelect(7);
    }

    private void showWebOrderRefundDialog(WebOrderEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The popup is shown only while the activity is active, which avoids attaching it
                // to a window that is gone.
                if (isActive()) {
                    dataHelper.showWithCallback(getWindow().getDecorView(),
                            getString(R.string.new_web_order_refund_apply_coming),
                            new OrderNoticePopup.PopupCallback() {
                                @Override
                                public void onViewClick() {
                                    AppSettings.clearLookWebOrderDialog();
                                    if (event.isEshopOrderRefundWeb()) {
                                        // Opening the refund list needs this permission. Cashiers
                                        // without it must pass an auth dialog first, and both
                                        // paths then request the same OAuth URL.
                                        if (RamStatic.cashierData.getLoginCashier().hasAuth(1599132058682344916L)) {
                                            hideLoading();
                                            String url = baseUrl + "/EshopOrder/Orders?refundState=1";
                                            LoginUrls.oauthTokenRequest(url);
                                            addHandlerTag(url);
                                        } else {
                                            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1599132058682344916L);
                                            authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                                                @Override
                                                public void onVerified(SdkCashier authCashier) {
                                                    hideLoading();
                                                    String url = baseUrl + "/EshopOrder/Orders?refundState=1";
                                                    LoginUrls.oauthTokenRequest(url);
                                                    addHandlerTag(url);
                                                }

                                                @Override
                                                public void onCancel() {
                                                    authDialogFragment.dismiss();
                                                }
                                            });
                                            authDialogFragment.showInActivity(activity);
                                        }
                                    } else {
                                        // Only the first refund request in the event is handled.
                                        // The refund screen is opened even when no local order
                                        // matches, and in that case it gets null.
                                        SyncProductOrderRefundRequest productOrderRefundRequest = event.getProductOrderRefundRequests().get(0);
                                        long productOrderId = productOrderRefundRequest.getProductOrderId();
                                        ProductOrderAndItems orderAndItems = TakeoutOrderDao.getInstance().getOrderById(productOrderId);
                                        if (orderAndItems != null) {
                                            orderAndItems.setProductOrderRefundRequest(productOrderRefundRequest);
                                        }
                                        CustomerNavigator.showTakeOutRefund(activity, orderAndItems);
                                    }
                                }

                                @Override
                                public void onRemindLater() {
                                }
                            });
                }
            }
        });
    }

    private void showNotification(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isActive()) {
                    dataHelper.showDefault(getWindow().getDecorView(), message);
                }
            }
        });
    }

    private void showNewWebOrderNotice(ProductOrderAndItems order) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String subOrderSource = order.getSubOrderSource();
                String text = ResourceUtil.getString(R.string.new_web_order_coming);
                // The notice text is chosen by sub-order source. A Meituan order gets the
                // low-income text only when it is flagged as one, and otherwise keeps the generic
                // text.
                if ("JDDJ_MIAOSONG".equals(subOrderSource)) {
                    text = ResourceUtil.getString(R.string.new_jingdong_web_order_coming);
                } else if ("MEITUAN_WAIMAI".equals(subOrderSource)) {
                    if (isMeituanLowIncomeOrder(order)) {
                        text = ResourceUtil.getString(R.string.low_income_order_coming);
                    }

                } else if ("DOUYIN_HOUR".equals(subOrderSource)) {
                    text = ResourceUtil.getString(R.string.new_douyin_hour_web_order_coming);
                }
                // Badges and prompts are refreshed only when the sell or search fragment is
                // showing. The check uses an exact class match, so subclasses are not covered.
                if (currentFragment.getClass() == MainSellFragment.class) {
                    MessageManager.refreshWebOrderCount();
                    ((MainSellFragment) currentFragment).refreshTitleBarState();
                    if (AppSettings.isWebOrderPrompt()) {
                        showNotification(text);
                    }
                }
                if (currentFragment.getClass() == MainSearchFragment.class) {
                    ((MainSearchFragment) currentFragment).updateMenuBadgeCount();
                    MessageManager.refreshWebOrderCount();
                    if (AppSettings.isWebOrderPrompt()) {
                        showNotification(text);
                    }
                }
            }
        });
    }

    private void setCartEnabled(boolean enabled) {
        ExecutorPools.getBoundedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                cartRefresher.startDownload(enabled);
            }
        });
    }

    private void showFragment10() {
        notifyFragmentSelect(10);
    }

    /**
     * The expiring-product query runs on the bounded executor so it stays off the UI thread. Both
     * shelf-life counters receive the same size.
     */
    private void refreshProductCount() {
        ExecutorPools.getBoundedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                int remindDays = MessageManager.getRemindDays();
                List<SdkProduct> expiringProducts = ProductDao.getInstance().getExpiringProducts(remindDays);
                MessageManager.updateShelfLifeCount(expiringProducts.size());
                MessageManager.updateShelfLifeCountInner(expiringProducts.size());

                if (currentFragment.getClass() == MainSellFragment.class) {
                    ((MainSellFragment) currentFragment).refreshTitleBarState();
                }
                if (currentFragment.getClass() == MainSearchFragment.class) {
                    ((MainSearchFragment) currentFragment).updateMenuBadgeCount();
                }
            }
        });
    }

    private void refreshDisplayOnUi() {
        runOnUiThread(() -> onSaveTicketFinished());
    }

    private void clearSdkCategory() {
        onSyncFlushed(null);
    }

    private void showFragment3Type() {
        notifyFragmentSelect(3);
    }

    public void showGuiderSelector(BaseFragment fragment, List<SdkGuider> guiderList, PopupGuiderSelector.OnGuiderSelectedListener listener, boolean isCart) {
        showGuiderSelector(fragment, guiderList, listener, isCart, false);
    }

    /**
     * The overloads below fill defaults and funnel into productNavigator.navigate. A null name,
     * -1, and 0 mean that nothing is overridden.
     */
    public void addProductAt(Product product, int quantity) {
        addProductWithMode(product, quantity, 0);
    }


    public void addProductWithMode(Product product, int quantity, int mode) {
        addProductFull(product, quantity, (String) null, -1, 0, mode);
    }

    public void addProductWithName(Product product, int quantity, String productName, int qty, int status) {
        addProductFull(product, quantity, productName, qty, status, 0);
    }

    public void addProductFull(Product product, int variant, String productName, int qty, int status, int mode) {
        productNavigator.navigate(product, variant, productName, qty, status, mode, null, null);
    }

    public void addProductWithCallback(Product product, int quantity, String type, int price, int id, int sourceType, BaseFragment.ResultListener listener) {
        productNavigator.navigate(product, quantity, type, price, id, sourceType, null, listener);
    }

    public void showBarcodeProducts(String barcode, List<SdkProduct> productList) {
        goToProductSelect(1, barcode, productList);
    }

    public ComboSelectFragmentNew3 showComboSelector(String title, List<SdkPromotionCombo> options, BigDecimal subtotal, BigDecimal totalPrice, int quantity, String remark) {
        return openComboSelect(title, options, subtotal, totalPrice, quantity, remark, BigDecimal.ONE);
    }
}
