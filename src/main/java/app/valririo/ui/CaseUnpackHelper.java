/*
 * Restocks a product by unpacking the case product it belongs to, then writes the returned stock
 * and buy prices into the product and the current order. tryUnpack starts the flow: it shows a
 * loading dialog and sends an online request, or falls back to unpackOrWarn, which runs the unpack
 * on a worker thread and returns to the UI thread in handleResponse. Both paths end in applyStock.
 * applyStock either reports a shortage, hands the product straight to the listener, or posts a
 * completion LoadingEvent, and onLoadingEvent then passes currentProduct to the listener.
 */
package app.valririo.ui;

import app.callback.ApiCallback;
import config.AppSettings;
import app.config.RamStatic;
import app.ui.ResourceUtil;

import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkCaseProductRequest;
import cn.valririo.www.mo.SdkCaseProductResponse;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.SpeechPlayer;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkProduct;

import com.squareup.otto.Subscribe;

import app.settings.NetworkUtil;

import app.net.ExecutorPools;

import log.Logger2;

import app.jalsazo.CaseUnpackApi;

import app.db.CaseProductItemForRetailDao;
import app.db.ProductDao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tries to restock a product by unpacking its case product, then reports through UnpackListener;
 * registers on the event bus when loading starts and unregisters once loading ends.
 */
public class CaseUnpackHelper {
    /**
     * Set to 9 in the constructor. The online callback drops responses carrying any other request
     * type, and its string form becomes the tag.
     */
    private Integer requestType;
    /**
     * Shared by the loading dialog and the completion event that applyStock posts. onLoadingEvent
     * ignores events with any other tag.
     */
    private String tag;
    private BaseActivity activity;
    private UnpackListener listener;
    /**
     * Set by applyStock only when a response carries the requested product's uid. onLoadingEvent
     * needs it to be non-null before it notifies the listener.
     */
    private Product currentProduct;
    /**
     * Keeps bus register and unregister calls paired, so that dismissLoading and onLoadingEvent
     * can both run without a second unregister.
     */
    private boolean registered = false;
    private LoadingDialog loadingDialog;

    public CaseUnpackHelper(BaseActivity activity, UnpackListener l) {
        this.activity = activity;
        requestType = 9;
        tag = String.valueOf(requestType);
        listener = l;
    }

    /**
     * Used on the failure and empty-result paths, and on both shortage branches of applyStock. The
     * success path leaves the dialog to the posted completion event instead.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
        }
        unregisterBus();
    }

    /**
     * Runs on the UI thread with the result of the local unpack. Here the result is cast to a
     * List, while the online path receives an array. A non-empty list is logged and applied
     * against requiredQty. A failure shows the combined error message when it has text, and then
     * closes the loading state.
     */
    private void handleResponse(ApiRespondData apiRespondData, Product product, BigDecimal requiredQty) {
        if (apiRespondData.isSuccess()) {
            List<SdkCaseProductResponse> list = (List<SdkCaseProductResponse>) apiRespondData.getResult();
            if (ListUtil.isNotEmpty(list)) {
                CaseUnpackApi.logUnpackResults(list);
                applyStock(product, list, requiredQty);
            } else {
                dismissLoading();
            }
        } else {
            String msg = apiRespondData.getAllErrorMessage();
            if (StringUtil2.isNotEmpty(msg)) {
                ManagerApp.getInstance().showMessage(msg);
            }
            dismissLoading();
        }
    }

    /**
     * Runs on a worker thread, so the blocking unpack call stays off the UI thread. Only
     * handleResponse is posted back, because it touches dialogs and listeners. requiredQty goes to
     * the unpack call, while requiredQty2 is the threshold that applyStock compares stock with.
     */
    private void requestUnpack(SdkProduct parentProduct, SdkProduct childProduct, Product product, BigDecimal requiredQty, SdkCaseProductItemForRetail parentRetail, SdkCaseProductItemForRetail childRetail, BigDecimal requiredQty2) {
        ApiRespondData response = CaseUnpackApi.unpackToRestock(parentProduct, childProduct, product, requiredQty, parentRetail, childRetail);
        activity.runOnUiThread(() -> handleResponse(response, product, requiredQty2));
    }

    private void registerBus() {
        if (registered) {
            return;
        }
        registered = true;
        BusProvider.getInstance().register(this);
    }

    /**
     * The flag is reset here, so repeated calls unregister only once.
     */
    private void unregisterBus() {
        if (registered) {
            registered = false;
            BusProvider.getInstance().unregister(this);
        }
    }

    /**
     * The dialog is created with the same tag that applyStock later puts on its completion event.
     */
    private void showLoading() {
        loadingDialog = LoadingDialog.newWithTagMessage(tag, ResourceUtil.getStringRes(R.string.case_product_item_for_retail_warning));
        loadingDialog.showInActivity(activity);
    }

    /**
     * Returns false, with nothing shown, in these cases: the product is null, the print-queue
     * setting is off, the session mode is not 1, no case mapping exists, or the case product is
     * not found enabled. The caller then reports the shortage itself. Otherwise it returns true at
     * once, even if the unpack later fails.
     */
    public boolean tryUnpack(Product product, BigDecimal requiredQty) {
        if (product == null || !AppSettings.enablePrintQueue || RamStatic.session.mode != 1) {
            return false;
        }
        // Only one mapping row is read (limit "1"), so a product listed under several cases uses
        // whichever row the query returns first.
        List<SdkCaseProductItemForRetail> retailItems = CaseProductItemForRetailDao.getInstance().queryItemsWithLimit("caseItemProductUid=?", new String[]{product.getSdkProduct().getUid() + ""}, "1");
        if (retailItems.size() <= 0) {
            return false;
        }
        long caseProductUid = retailItems.get(0).getCaseProductUid();
        SdkProduct sdkProduct = ProductDao.getInstance().findEnabledByUid(caseProductUid);
        if (sdkProduct == null) {
            return false;
        }
        // Quantity of this product already on the order plus the requested quantity
        BigDecimal totalQty = BigDecimal.ZERO;
        for (Product sellingProduct : RamStatic.session.sellingData.products) {
            if (sellingProduct.getSdkProduct().equals(product.getSdkProduct())) {
                totalQty = totalQty.add(sellingProduct.getQty());
            }
        }
        // For example, 2 already on the order plus a request of 3 asks the server to guarantee at
        // least 5 in stock.
        BigDecimal totalQtyWithRequired = totalQty.add(requiredQty);
        // Registration comes before any request, so the completion event that applyStock posts can
        // reach onLoadingEvent.
        registerBus();
        showLoading();
        if (NetworkUtil.isAvailable()) {
            SpeechPlayer.speak(ManagerApp.getInstance(), "系统自动拆包中");
            SdkCaseProductRequest request = new SdkCaseProductRequest();
            request.setUnPackUid(AmountUtils.generateLongId());
            request.setCaseItemProductUid(product.getSdkProduct().getUid());
            request.setAtLeastNeedCaseItemProductStock(totalQtyWithRequired);
            CaseUnpackApi.requestUnpackByNeedStock(request, requestType, new ApiCallback() {
                @Override
                public void success(ApiRespondData apiRespondData) {
                    if (!apiRespondData.getRequestType().equals(requestType)) {
                        return;
                    }
                    if (apiRespondData.isSuccess()) {
                        // The online result is an array. It is copied into a list so the same
                        // logging and applyStock code can take it.
                        SdkCaseProductResponse[] resultArray = (SdkCaseProductResponse[]) apiRespondData.getResult();
                        List<SdkCaseProductResponse> responseList = new ArrayList<>(Arrays.asList(resultArray));
                        if (ListUtil.isNotEmpty(responseList)) {
                            CaseUnpackApi.logUnpackResults(responseList);
                            // Stock is checked against requiredQty alone, not against the order
                            // total that was sent to the server.
                            applyStock(product, responseList, requiredQty);
                        } else {
                            dismissLoading();
                        }
                    } else {
                        dismissLoading();
                        activity.showToast(apiRespondData.getAllErrorMessage());
                        Integer errorCode = apiRespondData.getErrorCode();
                        Logger2.debug("abk", "errorCOde >>> " + errorCode);
                        // For these codes any returned results are logged and reported through
                        // onUnpacked only. The loading state is already dismissed, and
                        // onUnpackReady is not called.
                        if (errorCode != null && (errorCode == 5011 || errorCode == 5012 || errorCode == 5013 || errorCode == 5014 || errorCode == 5015 || errorCode == 5016)) {
                            if (apiRespondData.getResult() != null) {
                                SdkCaseProductResponse[] resultArray = (SdkCaseProductResponse[]) apiRespondData.getResult();
                                List<SdkCaseProductResponse> responseList = new ArrayList<>(Arrays.asList(resultArray));
                                if (ListUtil.isNotEmpty(responseList)) {
                                    CaseUnpackApi.logUnpackResults(responseList);
                                    if (listener != null) {
                                        listener.onUnpacked(product);
                                    }
                                }
                            }
                            // 5014 also deletes this product's case mappings locally, so later
                            // tryUnpack calls return false for it.
                            if (errorCode == 5014) {
                                CaseProductItemForRetailDao.getInstance().deleteItems("caseItemProductUid=?", new String[]{product.getSdkProduct().getUid() + ""});
                            }
                        }
                    }
                }

                @Override
                public void error(ApiRespondData apiRespondData) {
                    // A failed call falls back to the local unpack, using the same order total and
                    // the same requested quantity.
                    unpackOrWarn(product, totalQtyWithRequired, requiredQty);
                }
            });
            return true;
        } else {
            unpackOrWarn(product, totalQtyWithRequired, requiredQty);
            return true;
        }
    }

    /**
     * As tryUnpack calls it, requiredQty receives the order total and productQty the requested
     * amount. The mapping is read again, and the loading state is closed if none remains. The case
     * product is passed in the childProduct slot, with no parent product and no child retail item.
     */
    public void unpackOrWarn(Product product, BigDecimal requiredQty, BigDecimal productQty) {
        List<SdkCaseProductItemForRetail> retailItems = CaseProductItemForRetailDao.getInstance().queryItemsWithLimit("caseItemProductUid=?", new String[]{product.getSdkProduct().getUid() + ""}, "1");
        if (retailItems.size() == 0) {
            dismissLoading();
            return;
        }
        SdkCaseProductItemForRetail retailItem = retailItems.get(0);
        long caseProductUid = retailItem.getCaseProductUid();
        SdkProduct sdkProduct = ProductDao.getInstance().findEnabledByUid(caseProductUid);
        ExecutorPools.getBoundedExecutor().execute(() -> requestUnpack(null, sdkProduct, product, requiredQty, retailItem, null, productQty));
    }

    /**
     * Copies each response's stock and buy price into every order line with that uid, and into
     * product itself when the uid matches. If product's stock is then below productQty, a non-zero
     * stock-below-zero option only shows a shortage message. With no option or a zero value, the
     * product is marked as cased and given to onUnpackReady at once. For example, with productQty
     * 3, a stock of 4 posts the completion event, and a stock of 2 takes the shortage branch.
     */
    public void applyStock(Product product, List<SdkCaseProductResponse> responses, BigDecimal productQty) {
        Logger2.debug("abk", "caseProductResponses size >>>> " + responses.size());
        for (SdkCaseProductResponse response : responses) {
            long productUid = response.getProductUid();
            BigDecimal stock = response.getStock();
            BigDecimal buyPrice = response.getBuyPrice();
            for (Product sellingProduct : RamStatic.session.sellingData.products) {
                if (productUid == sellingProduct.getSdkProduct().getUid()) {
                    sellingProduct.getSdkProduct().setStock(stock);
                    sellingProduct.getSdkProduct().setBuyPrice(buyPrice);
                }
            }
            if (productUid == product.getSdkProduct().getUid()) {
                product.getSdkProduct().setStock(stock);
                product.getSdkProduct().setBuyPrice(buyPrice);
                currentProduct = product;
            }
        }
        if (product.getSdkProduct().getStock().compareTo(productQty) < 0) {
            SyncUserOption option = RamStatic.userOption;
            if (option != null && option.getStockBelowZero() != 0) {
                ManagerApp.getInstance().showMessageRes(R.string.stock_not_enough);
                dismissLoading();
            } else {
                dismissLoading();
                product.getSdkProduct().setHasCased(true);
                if (listener != null) {
                    listener.onUnpackReady(product);
                }
            }
        } else {
            // Status 1 with the completion message, tagged for this helper's dialog.
            // onLoadingEvent finishes the flow when an event with callback code 1 arrives.
            LoadingEvent event = new LoadingEvent();
            event.setTag(tag);
            event.setStatus(1);
            event.setMsg(ResourceUtil.getStringRes(R.string.case_product_item_for_retail_complete));
            BusProvider.getInstance().post(event);
        }
    }

    /**
     * Only callback code 1 with both currentProduct and listener set delivers the product and
     * leaves the bus. Any other code keeps the helper registered.
     */
    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        String eventTag = event.getTag();
        Logger2.debug("abk", "tag  ==== " + eventTag);
        if (!eventTag.equals(tag)) {
            return;
        }
        if (event.getCallBackCode() == 1 && currentProduct != null && listener != null) {
            listener.onUnpackReady(currentProduct);
            unregisterBus();
        }
    }

    /**
     * onUnpackReady must be implemented. onUnpacked is empty by default and is called only from
     * the error-code branch of the online request.
     */
    public static abstract class UnpackListener {
        public abstract void onUnpackReady(Product product);

        public void onUnpacked(Product product) {
        }
    }
}
