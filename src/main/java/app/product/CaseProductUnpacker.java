/*
 * Tops up a retail item's stock by unpacking the case product that holds it, when adding to the
 * cart needs more than is on hand, and reports back through UnpackCallback. tryUnpack checks the
 * settings and the local case mapping, works out the needed stock from the cart and shows a
 * loading dialog. It then asks the server, and falls back to a local unpack on a worker thread
 * when offline or when the request fails. Both paths end in applyStockAndCheck, which writes the
 * returned stock and buy price onto the cart lines and then either continues at once or posts a
 * completion LoadingEvent. The instance registers on the Otto bus when built, and onLoadingEvent
 * hands over the pending product when a matching event with callback code 1 arrives.
 */
package app.product;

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
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkProduct;

import app.net.TaskExecutor;

import app.callback.ApiCallback;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import config.AppSettings;
import app.config.RamStatic;

import app.settings.NetworkUtil;

import app.selling.SellingManager;

import app.db.ProductDao;

import app.db.CaseProductItemForRetailTable;

import app.weborder.CaseProductApi;

import log.Logger2;

import app.ui.ResourceUtil;

/**
 * 整箱拆零相关封装
 */
public class CaseProductUnpacker {

    /**
     * Host for the loading dialog, the toasts and the runOnUiThread hop after the local unpack.
     */
    private BaseActivity activity;
    /**
     * Set in applyStockAndCheck only when a response row belongs to the requested product, and
     * read later in onLoadingEvent.
     */
    private Product pendingProduct;
    /**
     * Fixed at 9 and used both as the API request type and, as text, as the loading tag that ties
     * dialog events to this instance.
     */
    private Integer requestType;
    private String loadingTag;
    /**
     * Set by register; unregister does nothing while it is still false.
     */
    private boolean registered = false;
    private UnpackCallback callback;
    private LoadingDialog loadingDialog;

    /**
     * Registers on the bus at once, so bus events reach the instance from construction onward
     * until dismissLoading or onLoadingEvent unregisters it.
     */
    public CaseProductUnpacker(BaseActivity activity, UnpackCallback callback) {
        this.activity = activity;
        this.requestType = 9;
        this.loadingTag = String.valueOf(requestType);
        this.callback = callback;
        register();
    }

    /**
     * onUnpackReady must be implemented; onSkipped is a no-op by default and is called only for
     * server error codes 5011 to 5016 that carry a result.
     */
    public abstract static class UnpackCallback {
        public abstract void onUnpackReady(Product product);
        public void onSkipped(Product product) { }
    }

    private void register() {
        registered = true;
        BusProvider.getInstance().register(this);
    }

    private void unregister() {
        if (!registered) {
            return;
        }

        BusProvider.getInstance().unregister(this);
    }

    /**
     * The dialog is tagged with loadingTag so that LoadingEvents posted with the same tag can be
     * matched to it.
     */
    private void showLoading() {
        loadingDialog = LoadingDialog.newInstance(loadingTag,
                ResourceUtil.getStringRes(R.string.case_product_item_for_retail_warning));
        loadingDialog.showInActivity(activity);
    }

    /**
     * Dismissal is allowed after state loss because this also runs from network and worker-thread
     * callbacks; it also ends the bus registration, so onLoadingEvent no longer fires afterwards.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
        }
        unregister();
    }

    /**
     * Returns true once it has taken over: the dialog is shown and a remote or local unpack has
     * started, and the result then comes through the callback, toasts or the dialog. False means
     * nothing was shown and the caller must handle the shortage itself.
     */
    public boolean tryUnpack(Product product, BigDecimal addQty) {
        // Unpacking is skipped when the feature is off, outside selling mode, in self-service
        // mode, or when the table reports a type-5 case product for this item.
        if (product == null || !AppSettings.caseProductUnpackEnabled || !SellingManager.isSellingMode()
                || SellingManager.isSelfServiceMode() || CaseProductItemForRetailTable.getInstance()
                .hasCaseProductOfType5(product.getSdkProduct())) {
            return false;
        }

        // Only the first mapping row is used, and it gives the uid of the case product that holds
        // this item.
        List<SdkCaseProductItemForRetail> noAutoCases = CaseProductItemForRetailTable.getInstance()
                .queryItems("caseItemProductUid=?", new String[]{"" + product.getSdkProduct().getUid()}, "1");
        if (noAutoCases.size() <= 0) {
            return false;
        }

        long caseProductUid = noAutoCases.get(0).getCaseProductUid();
        SdkProduct sdkProduct = ProductDao.getInstance().findByUidJoined(caseProductUid);
        if (sdkProduct == null) {
            return false;
        }

        // Need is the cart quantity of the same item plus the new quantity; lines of 2 and 3 plus
        // addQty 1 give needStock 6.
        BigDecimal buyCount = BigDecimal.ZERO;
        for (Product p : RamStatic.sdkClientContext.sellingData.products) {
            if (p.getSdkProduct().equals(product.getSdkProduct())) {
                buyCount = buyCount.add(p.getQty());
            }
        }
        BigDecimal needStock = buyCount.add(addQty);

        // The dialog is opened before branching, so every later path must end in dismissLoading or
        // in the completion event.
        showLoading();
        if (NetworkUtil.isNetworkConnected()) {
            ManagerApp.getInstance().showTextToast("系统自动拆包中");
            SdkCaseProductRequest req = new SdkCaseProductRequest();
            // A fresh long id is generated for each unpack request.
            req.setUnPackUid(AmountUtils.generateLongId());
            req.setCaseItemProductUid(product.getSdkProduct().getUid());
            req.setAtLeastNeedCaseItemProductStock(needStock);// 需要满足的商品的库存

            CaseProductApi.sendUnpackByNeedStock(req, requestType, new ApiCallback() {
                @Override
                public void success(ApiRespondData data) {
                    // Responses tagged with a different request type are ignored.
                    if (data.getRequestType().equals(requestType)) {
                        if (data.isSuccess()) {
                            // The server result arrives as an array and is copied into a list.
                            List<SdkCaseProductResponse> caseProductResponses = new ArrayList<>(Arrays.asList((SdkCaseProductResponse[]) data.getResult())) ;
                            if (ListUtil.isNotEmpty(caseProductResponses)) {
                                CaseProductApi.logCaseResults(caseProductResponses);
                                applyStockAndCheck(product, caseProductResponses, addQty);
                            } else {
                                dismissLoading();
                            }
                        } else {
                            dismissLoading();
                            activity.showToast(data.getAllErrorMessage());
                            //错误码
                            Integer errorCode = data.getErrorCode();
                            Logger2.debug("chl", "errorCOde >>> " + errorCode);
                            // Only codes 5011 to 5016 get the extra handling below; other failures
                            // end with the toast alone.
                            if (errorCode != null && (errorCode == 5011 || errorCode == 5012 || errorCode == 5013 || errorCode == 5014 || errorCode == 5015 || errorCode==5016)) {
                                if (data.getResult() != null) {
                                    List<SdkCaseProductResponse> caseProductResponses2 = new ArrayList<>(Arrays.asList((SdkCaseProductResponse[]) data.getResult()));
                                    if (ListUtil.isNotEmpty(caseProductResponses2)) {
                                        CaseProductApi.logCaseResults(caseProductResponses2);
                                        if (null != callback) {
                                            callback.onSkipped(product);
                                        }
                                    }
                                }
                                // Deleting the mapping rows for this item makes later tryUnpack
                                // calls for it return false at the mapping check.
                                if (errorCode == 5014) {
                                    CaseProductItemForRetailTable.getInstance().delete("caseItemProductUid=?", new String[]{"" + product.getSdkProduct().getUid()});
                                }

                            }
                        }
                    }
                }

                // A request that fails outright is retried locally with the same need and added
                // quantity.
                @Override
                public void error(ApiRespondData apiRespondData) {
//                  请求失败，从本地查询是否有可拆包的整箱商品
                    unpackFromLocal(product, needStock, addQty);
                }
            });
        } else {
            // Without a network the local unpack is used directly.
            unpackFromLocal(product, needStock, addQty);
        }
        return true;
    }

    /**
     * 在网络不可达或请求失败时的本地拆包调用
     *
     * @param needStock 需要满足的商品的库存
     * @param buyCount  本次添加的数量
     */
    public void unpackFromLocal(Product product, BigDecimal needStock, BigDecimal buyCount) {
        // With no mapping row, the dialog is closed and nothing else happens.
        List<SdkCaseProductItemForRetail> noAutoCases = CaseProductItemForRetailTable.getInstance()
                .queryItems("caseItemProductUid=?", new String[]{"" + product.getSdkProduct().getUid()}, "1");
        if (noAutoCases.size() == 0) {
            dismissLoading();
            return;
        }
        SdkCaseProductItemForRetail noAutoCase = noAutoCases.get(0);
        long caseProductUid = noAutoCase.getCaseProductUid();
        SdkProduct sdkProduct = ProductDao.getInstance().findByUidJoined(caseProductUid);
        // The database work runs on TaskExecutor. The first case-product argument and the
        // auto-case argument are null, and the case product found here goes in the second slot;
        // buyCount carries the added quantity.
        TaskExecutor.getInstance().execute(() -> {
            requestUnpackAsync(null, sdkProduct, product, needStock, noAutoCase, null, buyCount);
        });
    }

    /**
     * 在子线程中获取本地数据库的整箱商品数据
     */
    private void requestUnpackAsync(SdkProduct sdkCaseProduct, SdkProduct sdkProduct, Product product, BigDecimal needStock, SdkCaseProductItemForRetail noAutoCase, SdkCaseProductItemForRetail autoCase, BigDecimal buyCount) {
        // Runs on the worker thread; handleResponse is moved to the UI thread because it touches
        // the dialog and shows toasts.
        ApiRespondData data = CaseProductApi.unpackAndRebalance(sdkCaseProduct, sdkProduct, product, needStock, noAutoCase, autoCase);
        //在主线程中应用拆分结果
        activity.runOnUiThread(() -> handleResponse(data, product, buyCount));
    }

    /**
     * Unlike the network path, the local result is already a List, so it is cast rather than
     * copied from an array.
     */
    private void handleResponse(ApiRespondData data, Product product, BigDecimal buyCount) {
        if (data.isSuccess()) {
            List<SdkCaseProductResponse> resultList = (List<SdkCaseProductResponse>) data.getResult();
            if (ListUtil.isNotEmpty(resultList)) {
                CaseProductApi.logCaseResults(resultList);
                applyStockAndCheck(product, resultList, buyCount);
            } else {
                dismissLoading();
            }
        } else {
            //拆包失败
            String error = data.getAllErrorMessage();
            if (StringUtil2.isNotEmpty(error)) {
                ManagerApp.getInstance().showTextToast(error);
            }
            dismissLoading();
        }
    }


    /**
     * buyCount is only the quantity being added; the cart quantity is added again below to get the
     * full need.
     */
    public void applyStockAndCheck(Product product, List<SdkCaseProductResponse> list, BigDecimal buyCount) {
        Logger2.debug("chl", "caseProductResponses size >>>> " + list.size());

        for (SdkCaseProductResponse sdkCaseProductResponse : list) {
            long productUid = sdkCaseProductResponse.getProductUid();
            BigDecimal setDstock = sdkCaseProductResponse.getStock();
            BigDecimal setBuyPrice = sdkCaseProductResponse.getBuyPrice();
            List<Product> products = RamStatic.sdkClientContext.sellingData.products;
            // Every cart line with the same product uid gets the new stock and buy price, so all
            // lines of the item agree.
            for (Product p : products) {
                if (productUid == p.getSdkProduct().getUid()) {
                    p.getSdkProduct().setStock(setDstock);
                    p.getSdkProduct().setBuyPrice(setBuyPrice);
                }
            }
            // The requested product may be a separate object from the cart lines, so it is updated
            // too and kept as the pending product.
            if (productUid == product.getSdkProduct().getUid()) {
                product.getSdkProduct().setStock(setDstock);
                product.getSdkProduct().setBuyPrice(setBuyPrice);
                pendingProduct = product;
            }
        }

        //重新判断库存是否满足需要
        BigDecimal needStock = buyCount;
        // Example: stock after the unpack is 10, the cart holds 3 and 2 is being added, so need is
        // 5 and the stock suffices.
        for (Product p : RamStatic.sdkClientContext.sellingData.products) {
            if (p.getSdkProduct().equals(product.getSdkProduct())) {
                needStock = needStock.add(p.getQty());
            }
        }
        // When stock is still short, a non-zero stockBelowZero option stops the add with a toast.
        // A missing option or 0 marks the item as cased and continues anyway.
        if (product.getSdkProduct().getStock().compareTo(needStock) < 0) {
            SyncUserOption userOption = RamStatic.userOption;
            if (userOption != null && userOption.getStockBelowZero() != 0) {
                ManagerApp.getInstance().showResToast(R.string.stock_not_enough);
                dismissLoading();
            } else {
                dismissLoading();
                product.getSdkProduct().setHasCased(true);
                if (null != callback) {
                    callback.onUnpackReady(product);
                }
            }
        } else {
            //库存已满足，通知加载框拆包完成
            LoadingEvent event = new LoadingEvent();
            event.setTag(loadingTag);
            event.setStatus(1);
            event.setMsg(ResourceUtil.getStringRes(R.string.case_product_item_for_retail_complete));
            BusProvider.getInstance().post(event);
        }
    }

    /**
     * Otto calls this for every LoadingEvent posted while the instance is registered. It acts only
     * on this instance's tag with callback code 1 and a pending product, then unregisters.
     */
    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        String tag = event.getTag();
        Logger2.debug("chl", "tag  ==== " + tag);
        if (tag.equals(loadingTag) && event.getCallBackCode() == 1) {
            if (pendingProduct != null && callback != null) {
                callback.onUnpackReady(pendingProduct);
                unregister();
            }
        }
    }
}
