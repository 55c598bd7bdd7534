/*
 * Builds stock-taking submissions from a local template and syncs product and stock data with the
 * server. buildStockTaking reads the template's products through two cursors, counted and not
 * counted, turns each row into an SdkStockTakingItem via fillTakingItems, and fills the totals
 * according to zero-stock mode; saveStockTaking builds and submits in one call. syncProductBatch
 * pages local product uids missing from the product table to queryProductsByUids, keeping its
 * cursor and uid list in static fields between calls until closeProductCursor or clearProductCache
 * reset them. queryStockInBatches splits uids into pages that queryStockPage requests one after
 * another, each started by the previous success. checkStockEnough refreshes stock for a product
 * list and reports shortages through a callback.
 */
package app.jalsazo;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.Nullable;

import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem;
import cn.garravan.valririo.sync.entity.SyncStockTakingTemplate;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkStockTaking;
import cn.valririo.www.vo.SdkStockTakingItem;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.callback.ApiCallback;
import app.callback.ApiClient;
import app.callback.ResultCallback;
import config.AppSettings;
import app.config.RamStatic;
import app.net.ApiConfig;
import app.callback.ApiRequest;
import app.resources.StringIds;
import log.Logger2;
import app.db.DatabaseHelper;
import app.db.ProductDao;
import cn.valririo.www.util.DateUtil;
import app.db.ProductStockDao;
import stocktaking.StockTakingTemplateDao2;

public class StockTakingSync {

    /**
     * Shared DAO used only to open the cursor of missing product uids for syncProductBatch.
     */
    private static ProductStockDao productDb = ProductStockDao.getInstance();

    /**
     * Reads each cursor row as one item: "_id" is the product uid, column 5 the counted quantity
     * text, column 6 the unit name and column 7 the unit uid. Every uid must exist in ProductDao,
     * since the product is dereferenced without a check. The cursor is closed in finally, even
     * when a row throws.
     */
    private static void fillTakingItems(List<SdkStockTakingItem> items, Boolean needStockTakingQuantity, @Nullable SyncStockTakingPlan syncStockTakingPlan, @Nullable Long stockTakingPlanUid, Cursor c) {
        ProductDao productDao = ProductDao.getInstance();
        if (c != null) {
            try {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    SdkStockTakingItem stockTakingItem = new SdkStockTakingItem();
                    long productUid = c.getLong(c.getColumnIndex("_id"));
                    stockTakingItem.setProductUid(productUid);
                    SdkProduct product = productDao.findByUid(productUid);
                    // The counted quantity text from column 5 becomes a BigDecimal.
                    BigDecimal countStock = AmountUtils.parseDecimalOrZero(c.getString(5));//解析盘点库存
                    stockTakingItem.setTakingStock(countStock);
                    if (product.getEnableBatch()) {
                        Logger2.debug("dev------>需要处理批次");
                        // Batch items are gathered only when both the plan and its uid are given;
                        // otherwise batch products get none.
                        if (syncStockTakingPlan != null && stockTakingPlanUid != null) {
                            AppConfig.INSTANCE.initBatchItems(stockTakingItem, syncStockTakingPlan, stockTakingPlanUid);
                            List<SyncStockTakingPlanProductBatchStockItem> batchItems = AppConfig.INSTANCE.queryBatchItems(stockTakingItem.getProductUid(), needStockTakingQuantity, syncStockTakingPlan, stockTakingPlanUid, stockTakingItem.getBatchItems());
                            // initBatchItems may already have created a list, so new items are
                            // appended to it instead of replacing it.
                            if (stockTakingItem.getBatchItems() != null) {
                                stockTakingItem.getBatchItems().addAll(batchItems);
                            } else {
                                stockTakingItem.setBatchItems(batchItems);
                            }
                        }
                    }

                    // A non-zero count is converted to base units with the row's unit uid. With
                    // unit precision off, the taking stock is replaced by that base quantity and
                    // the first unit marked as base labels it; if the product has no base unit,
                    // the unit fields stay unset. With precision on, the counted unit from the row
                    // is kept.
                    if (countStock.compareTo(BigDecimal.ZERO) != 0) {
                        BigDecimal newStock = product.getBaseUnitQty(countStock, c.getLong(7));
                        stockTakingItem.setNewStock(newStock);
                        if(!AppSettings.unitPrecisionEnabled) {
                            // 将单位换成基本单位传入柜台
                            SyncProductUnit syncProductUnit = null;
                            for (SdkProductUnit sdkProductUnit : product.getSdkProductUnits()) {
                                if (sdkProductUnit.isBase()) {
                                    syncProductUnit = sdkProductUnit.getSyncProductUnit();
                                    break;
                                }
                            }
                            stockTakingItem.setTakingStock(newStock);
                            if(syncProductUnit != null) {
                                stockTakingItem.setTakingStockUnitUid(syncProductUnit.getUid());
                                stockTakingItem.setProductUnitName(syncProductUnit.getName());
                            }
                        } else {
                            stockTakingItem.setTakingStockUnitUid(c.getLong(7));
                            stockTakingItem.setProductUnitName(c.getString(6));
                        }
                    } else {
                        // A zero count needs no conversion and leaves the unit fields empty.
                        stockTakingItem.setNewStock(countStock);
                    }
                    items.add(stockTakingItem);
                    // Advancing at the end of the body ensures the isAfterLast check ends the loop
                    // after the last row.
                    c.moveToNext();
                }
            }
            } finally {
            c.close();
            }
        }
    }

    /**
     * Paging state for syncProductBatch that survives between its calls; both are reset by
     * clearProductCache.
     */
    private static Cursor productCursor;
    private static ArrayList<Long> notExistProductIds;

    /**
     * Besides the cursor, drops the temporary notExistProductUids table if it exists, so a later
     * scan starts from nothing.
     */
    public static void closeProductCursor() {
        if (productCursor != null) {
            productCursor.close();
            productCursor = null;
        }
        if (DatabaseHelper.tableExists("notExistProductUids")) {
            DatabaseHelper.dropTable("notExistProductUids");
        }
    }

    public static long lastTakingUid = 0;
    public static long lastSyncTime = 0;

    /**
     * Every taking gets a new long uid, type 6, the logged-in cashier and a needed quantity equal
     * to the number of products in the template. Created, start and end times are set only when a
     * plan is given: created and start from the plan's create time without millis, end as now.
     */
    public static SdkStockTaking buildStockTaking(@Nullable SyncStockTakingPlan syncStockTakingPlan, @Nullable Long stockTakingPlanUid, SyncStockTakingTemplate template, boolean needStockTakingQuantity) {
        SdkStockTaking taking = new SdkStockTaking();
        taking.setUid(AmountUtils.generateLongId());
        taking.setCashierUid(RamStatic.cashierData.getLoginCashier().getUid());
        taking.setStocktakingtemplateId(template.getId());
        taking.setStockTakingType(6);
        StockTakingTemplateDao2 dao = StockTakingTemplateDao2.instance;
        int countTemplateProducts = dao.countTemplateProducts(template.getUid());
        taking.setNeedStockTakingQuantity((long) countTemplateProducts);//需要盘点几个(包括之有的盘点的,未完成)

        if(syncStockTakingPlan != null) {
            taking.setCreatedDateTime(DateUtil.truncateMillis(syncStockTakingPlan.getCreateTime()));
            taking.setStartDatetime(taking.getCreatedDateTime());
            taking.setEndDatetime(new Timestamp(System.currentTimeMillis()));
        }

        List<SdkStockTakingItem> itemsWithTaking = new ArrayList<>(256);
        // 1. 在模板中，盘点库存大于0的商品
        Cursor c = dao.queryProducts(template.getUid(), null, null, null, 1);//查找模板中,盘点库存大于0的商品
        // Mode 1 selects the counted products, mode 2 below the rest; together they cover the
        // template.
        fillTakingItems(itemsWithTaking, needStockTakingQuantity, syncStockTakingPlan, stockTakingPlanUid, c);
        c.close();
        c = null;
        // 2. 在模板中，盘点库存等于0的商品
        List<SdkStockTakingItem> itemsWithoutTaking = new ArrayList<>(256);
        c = dao.queryProducts(template.getUid(), null, null, null, 2);//// 2 查找模板中,盘点库存不大于0的商品
        fillTakingItems(itemsWithoutTaking, needStockTakingQuantity, syncStockTakingPlan, stockTakingPlanUid, c);
        c.close();
        c = null;
        // 3. 如果零库存盘点，那么，第2步的商品的库存应该都完成， 如果不是零库存盘点，那么，第2步的商品的库存，都是未完成的，将这些商品编码上传
        if (needStockTakingQuantity) {
            // Zero-stock mode counts every template product as done. Example: 10 products, 7
            // counted and 3 not: real 10, left 0, zero-stock 3, and all 10 items are submitted,
            // the 3 flagged with isZeroCheck 1.
            taking.setRealStockTakingQuantity(taking.getNeedStockTakingQuantity());//盘点后,盘点过几个
            taking.setLeaveStockTakingQuantity(0L);//盘点后剩下多少库存
            for (SdkStockTakingItem item : itemsWithoutTaking) {
                item.setIsZeroCheck(1);//零库存盘点商品
            }
            itemsWithTaking.addAll(itemsWithoutTaking);
            taking.setZeroStockTaingQuantity((long) itemsWithoutTaking.size());//零库存盘点商品的数量
        } else {
            // Otherwise only counted items are submitted. Same example: real 7, left 10 − 7 = 3,
            // and the 3 uncounted product uids are listed instead of sent as items.
            taking.setRealStockTakingQuantity((long) itemsWithTaking
                    .size());//盘点后,盘点了多少个(不盘点零库存)
            taking.setLeaveStockTakingQuantity(taking.getNeedStockTakingQuantity() - taking.getRealStockTakingQuantity());//盘点剩余
            ArrayList<Long> leaveStockProductUidList = new ArrayList<>(itemsWithoutTaking.size());
            for (SdkStockTakingItem item : itemsWithoutTaking) {
                leaveStockProductUidList.add(item.getProductUid());
            }
            taking.setLeaveStockTakingProductUids(leaveStockProductUidList);//还剩哪些库存
        }
        taking.setSdkStockTakingItems(itemsWithTaking);
        taking.setMarkName(template.getName());
        boolean hasAuth = RamStatic.hasCashierAuth(1369619075620456481L);
        // Operate type is 1 when the cashier holds that permission and 2 when not.
        taking.setOperateType(!hasAuth ? 2 : 1);

        return taking;
    }

    /**
     * Resets all of syncProductBatch's state and also drops the productStocks table if present.
     */
    public static void clearProductCache() {
        closeProductCursor();
        notExistProductIds = null;
        if (DatabaseHelper.tableExists("productStocks")) {
            DatabaseHelper.dropTable("productStocks");
        }
    }

    /**
     * Requests 1000 stock rows starting at limitStartId; unlike most calls here, the URL is built
     * without ApiConfig.baseUrl, and the tag gains the suffix "update-stock".
     */
    public static ApiRequest<ProductStock[]> queryProductStocks(String tag, int limitStartId) {
        String url = ApiConfig.buildUrl("auth/pad/products/get/stock/");
        Map<String, Object> urlParams = new HashMap<>(ApiConfig.commonParams);
        urlParams.put("limitStartId", limitStartId);
        urlParams.put("limitSize", 1000);
        ApiRequest request = new ApiRequest(url, urlParams, ProductStock[].class, tag + "update-stock");
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    public static void checkStockEnough(final Context context, final List<Product> productList, final ResultCallback callback) {
        // The copy shields iteration from later changes to the caller's list, but it holds the
        // same Product objects, so stock updates below are visible to the caller.
        final List<Product> productsCopy = new ArrayList<>(productList);
        List<Long> uidList = new ArrayList<>(productsCopy.size());
        for (Product pro : productsCopy) {
            // Duplicate products are sent as one uid.
            if (!uidList.contains(pro.getSdkProduct().getUid())) {
                uidList.add(pro.getSdkProduct().getUid());
            }
        }
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/queryStockByProductUids");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("productUids", uidList);
        ApiClient.addRequestWithRetry(url, context, params, ProductStock[].class, 43212, new ApiCallback() {

            @Override
            public void success(ApiRespondData respondData) {
                Logger2.debug("response....." + respondData.getRaw());
                ProductStock[] result = (ProductStock[]) respondData.getResult();
                // Each returned stock is written to every matching product in the copy and to the
                // local product table before any shortage check runs.
                if (result != null) {
                    for (ProductStock productStock : result) {
                        for (Product product : productsCopy) {
                            if (product.getSdkProduct().getUid() == productStock.getProductUid()) {
                                product.getSdkProduct().setStock(productStock.getStock());
                            }
                        }
                        //更新到本地
                        ProductDao.getInstance().updateStock(productStock.getProductUid(), productStock.getStock());
                    }
                    StringBuffer sb = new StringBuffer();
                    for (Product product : productsCopy) {
                        // Checks with zero extra quantity against the refreshed stock; each short
                        // product adds its name and current stock to the message, followed by a
                        // separator.
                        if (!RamStatic.session.hasEnoughStock(product.getSdkProduct(), BigDecimal.ZERO)) {
                            for (ProductStock productStock : result) {
                                if (product.getSdkProduct().getUid() == productStock.getProductUid()) {
                                    String msg_format = ManagerApp.getAppContext().getString(StringIds.stock_count, AmountUtils.formatDefault(productStock.getStock()));
                                    sb.append(product.getSdkProduct().getName() + msg_format + "，");
                                    break;
                                }
                            }
                        }
                    }
                    // Any shortage ends in error with the joined message and a closing note;
                    // otherwise success.
                    if (sb.length() > 0) {
                        sb.append(ManagerApp.getAppContext().getString(StringIds.check_out_stock_not_enough));
                        callback.error(sb.toString());
                    } else {
                        callback.success();
                    }
                } else {
                    // A null result is treated as enough stock.
                    callback.success();
                }
            }

            @Override
            public void error(ApiRespondData respondData) {
                // A failed request also reports success, so the check never blocks the caller on a
                // network error.
                callback.success();
            }
        }, ApiRequest.longRetryPolicy());
    }

    // 提交商品盘点
    public static void submitStockTaking(SdkStockTaking stockTaking, @Nullable String submitType, String prefix) {
        // The whole taking object goes into the parameters as-is; no response type is given, and
        // the tag is prefix plus "product-check".
        String url = ApiConfig.buildUrl("auth/pad/stocktaking/add/");
        final Map<String, Object> urlParams = new HashMap<>(ApiConfig.commonParams);
        urlParams.put("sdkStockTaking", stockTaking);
        urlParams.put("submitType", submitType);
        String tag = prefix + "product-check";
        ApiRequest request = new ApiRequest(url, urlParams, null, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Each call sends the next batch of up to 500 missing product uids and returns true when it
     * sent one; false means nothing was left and all state was cleared. Example: 1200 uids send
     * 500, 500 and 200, and the fourth call returns false. The first call opens the cursor; if it
     * is empty, it clears and returns false at once.
     */
    public static boolean syncProductBatch(String tag) {
        if (productCursor == null) {
            productCursor = productDb.getNotExistProductUids();
            if (!productCursor.moveToFirst()) {
                clearProductCache();
                return false;
            }
            notExistProductIds = new ArrayList<Long>(500);
        } else {
            // Later calls reuse the list and continue from where the cursor stopped.
            notExistProductIds.clear();
        }
        while (!productCursor.isAfterLast()) {
            notExistProductIds.add(productCursor.getLong(0));
            productCursor.moveToNext();
            // The size check follows the move, so the batch stops at exactly 500 with the cursor
            // on the next unread row.
            if (notExistProductIds.size() == 500) {
                break;
            }
        }
        // productCursor is left open here, so the next call takes the else branch and keeps
        // reading from it.
        if (ListUtil.isNotEmpty(notExistProductIds)) {
            queryProductsByUids(tag, notExistProductIds);
            return true;
        } else {
            // No uids remain: the cursor is closed and the cache reset, so the next call starts a
            // fresh scan.
            DatabaseHelper.closeCursor(productCursor);
            clearProductCache();
            return false;
        }
    }

    /**
     * Requests full product records for the given uids; the tag is suffixed with
     * "queryProductsByUids".
     */
    public static void queryProductsByUids(String tag, ArrayList<Long> notExistProductIds) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/queryByUids");
        Map<String, Object> urlParams = new HashMap<>(ApiConfig.commonParams);
        urlParams.put("uidList", notExistProductIds);
        ApiRequest request = new ApiRequest(url, urlParams, SdkProduct[].class, tag + "queryProductsByUids");
        ManagerApp.getRequestQueue().add(request);
    }

    // 根据商品组merchantProductUid分批查询对应商品的库存数据
    public static void queryStockInBatches(List<Long> productUids, Function2<ArrayList<ProductStock>, String, Unit> complete) {
        // Splits into pages of 100. Example: 250 uids give [0,100), [100,200) and [200,250); 200
        // give two pages. pageCount only sizes the list. The pages are subList views, so
        // productUids must not be structurally changed until the chain completes.
        int len = productUids.size();
        int pageSize = 100;
        int pageCount = len / pageSize + 1;
        List<List<Long>> pageProductUids = new ArrayList<>(pageCount);
        int start = 0, end;
        while (len > start) {
            end = start + pageSize;
            if (end >= len) {
                end = len;
                pageProductUids.add(productUids.subList(start, end));
                break;
            } else {
                pageProductUids.add(productUids.subList(start, end));
            }
            start = end;
        }
        // An empty list produces no pages and completes at once with no stocks.
        if (pageProductUids.isEmpty()) {
            complete.invoke(new ArrayList<ProductStock>(), null);
            return;
        }
        queryStockPage(pageProductUids, 0, new ArrayList<ProductStock>(productUids.size()), complete);
    }

    /**
     * Requests one page; on success its stocks are appended to the shared list and the next page
     * is requested, and after the last page complete receives the full list with a null message. A
     * failed response or a network error stops the chain and calls complete with null stocks and a
     * message, discarding pages already gathered.
     */
    public static void queryStockPage(List<List<Long>> pageProductUids, final int index, final ArrayList<ProductStock> productStocks, final Function2<ArrayList<ProductStock>, String, Unit> complete) {
        List<Long> uidPages = pageProductUids.get(index);
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/queryStockByProductUids");
        Map<String, Object> urlParams = new HashMap<>(ApiConfig.commonParams);
        urlParams.put("productUids", uidPages);
        // Empty tag: results come only through the listeners set below.
        ApiRequest request = new ApiRequest(url, urlParams, ProductStock[].class, "");
        request.setRetryPolicy(ApiRequest.longRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
        request.setSuccessListener(new Response.Listener<ApiRespondData<ProductStock[]>>() {
            @Override
            public void onResponse(ApiRespondData<ProductStock[]> respondData) {
                if (respondData.isSuccess()) {
                    ProductStock[] koubeiProductStocks = respondData.getResult();
                    // A successful response must carry a non-null array.
                    productStocks.addAll(Arrays.asList(koubeiProductStocks));
                    if (index < pageProductUids.size() - 1) {
                        queryStockPage(pageProductUids, index + 1, productStocks, complete);
                    } else {
                        complete.invoke(productStocks, null);
                    }
                } else {
                    complete.invoke(null, respondData.getAllErrorMessage());
                }
            }
        }).setErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                complete.invoke(null, ManagerApp.getAppContext().getString(StringIds.net_error_warning));
            }
        });
    }

    /**
     * Builds the taking from the template and submits it at once; the argument order differs from
     * buildStockTaking's.
     */
    public static void saveStockTaking(String prefix, SyncStockTakingTemplate template, boolean needStockTakingQuantity, @Nullable SyncStockTakingPlan syncStockTakingPlan, @Nullable Long stockTakingPlanUid, @Nullable String submitType) {
        SdkStockTaking taking = buildStockTaking(syncStockTakingPlan, stockTakingPlanUid, template, needStockTakingQuantity);
        submitStockTaking(taking, submitType, prefix);
    }
}
