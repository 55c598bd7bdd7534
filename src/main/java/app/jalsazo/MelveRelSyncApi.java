/*
 * Wraps the server calls for stock-flow records and product prices, and turns downloaded
 * stock-flow history into local rows. Each query method copies ApiConfig.commonParams into a fresh
 * map, adds its own keys, builds an ApiRequest and adds it to the queue from ManagerApp, so
 * results arrive later by tag or listener rather than as return values. canManageMelveRel and
 * queryProductPrices both decide from AppSettings.configIntValue and the user type of
 * RamStatic.syncUser. convertHistoryStockFlows takes HistoryMelveRelDTO records, the type
 * queryHistoryMelveRel requests, and writes one sync row per record and one product-check row per
 * item through SyncTable and ProductCkDao.
 */
package app.jalsazo;

import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.garravan.valririo.sync.entity.SyncMelveRel;
import cn.garravan.valririo.sync.entity.SyncUser;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.ProductFlowOutPrice;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.util.CryptoUtil2;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkMelveRelDetail;
import cn.valririo.www.vo.SdkSync;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.notification.HistoryMelveRelDTO;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import config.AppSettings;
import app.config.RamStatic;
import app.net.ApiConfig;
import app.net.ApiListener;
import app.callback.ApiRequest;
import app.db.ProductCkDao;
import app.db.ProductUnitDao;
import app.db.SyncTable;

public class MelveRelSyncApi {
    /**
     * Queues a lookup of the stock flow tied to one sync record. The response is parsed as a
     * single SyncMelveRel and delivered under the given tag, and nothing is returned to the
     * caller.
     */
    public static void fetchStockFlowsBySync(final SdkSync sync, String tag){
        // Only the uid of the sync is sent; no other field of it is read.
        long syncUid = sync.getUid();
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/stockFlow/queryStockFlowBySyncUid");
        // Copying commonParams leaves the shared map untouched while request-specific keys are
        // added.
        Map<String, Object> urlParams = new HashMap<>(ApiConfig.commonParams);
        urlParams.put("syncUid", syncUid);
        // Built with a tag and no listener, unlike queryBuyPrices, which passes one.
        ApiRequest request = new ApiRequest(url, urlParams, SyncMelveRel.class, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Batch form of fetchStockFlowsBySync: the whole uid list goes in one request, the response is
     * parsed as an array, and the queued request is returned so the caller keeps a handle on it.
     */
    public static ApiRequest<SyncMelveRel[]> fetchStockFlowsBySyncUids(List<Long> syncUids, String tag){
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/stockFlow/queryStockFlowBySyncUids");
        Map<String, Object> urlParams = new HashMap<>(ApiConfig.commonParams);
        urlParams.put("syncUids", syncUids);
        ApiRequest request = new ApiRequest(url, urlParams, SyncMelveRel[].class, tag);
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /**
     * Returns false only when all three hold: configIntValue is set, it is neither 4 nor 11, and
     * either there is no sync user or VipService rejects its user type. Examples: configIntValue
     * null gives true; 7 with syncUser null gives false; 7 with a user type that passes the check
     * gives true.
     */
    public static boolean canManageMelveRel() {
        if ((AppSettings.configIntValue != null) && (AppSettings.configIntValue != 4) && (AppSettings.configIntValue != 11)
                && (RamStatic.syncUser == null || !VipService.isPrimeAdAvailable(RamStatic.syncUser.getUserType())))
        {
             return false;
        }
        return true;
    }

    /**
     * The result goes to the listener under the fixed tag "queryBuyPrice"; the query retry policy
     * is attached before the request is queued.
     */
    public static void queryBuyPrices(Long [] uids, final ApiListener<ProductFlowOutPrice[]> listener) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/queryBuyPrice");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("productUids", uids);
        ApiRequest<ProductFlowOutPrice[]> request = new ApiRequest<>(url, params, ProductFlowOutPrice[].class, "queryBuyPrice", listener);
        request.setRetryPolicy(ApiRequest.queryRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }



    /**
     * When configIntValue is null, or the sync user's type passes VipService.isPrimeAdAvailable,
     * buy prices are queried. Otherwise out prices for targetUserId are queried only for
     * configIntValue 4 or 11; for any other value no request is made and the listener is never
     * called. Example: 4 with a user that fails the check goes to queryOutPrices, 7 does nothing.
     * RamStatic.syncUser must be non-null whenever configIntValue is set.
     */
    public static void queryProductPrices (Long [] uids, long targetUserId, final ApiListener<ProductFlowOutPrice[]> listener) {
        if (AppSettings.configIntValue != null && !VipService.isPrimeAdAvailable(RamStatic.syncUser.getUserType())) {
            if (AppSettings.configIntValue != null && (AppSettings.configIntValue == 4 || AppSettings.configIntValue == 11)) {
                queryOutPrices(uids, targetUserId, listener);
            }
        } else {
            queryBuyPrices(uids, listener);
        }
    }
    //获取历史出入库历史
    public static void queryHistoryMelveRel(int startIndex, String tag){
        // Pages are fixed at 30 records, starting at startIndex.
        String url= ApiConfig.buildUrl(ApiConfig.baseUrl, "PushNotification/v1/Notify/QueryHistoryStockflow");
        Map<String, Object> urlParams = new HashMap<>(ApiConfig.commonParams);
        urlParams.put("pageSize", 30);
        urlParams.put("startIndex", startIndex);
        // The signature covers the JSON of the whole map, common parameters included, so every key
        // must be put before signing; the key is the password of RamStatic.valririoAccount, which
        // must be set.
        final String signature = CryptoUtil2.sign(JsonUtil.getGson().toJson(urlParams), RamStatic.valririoAccount.getPassword());
        ApiRequest<HistoryMelveRelDTO[]> request = new ApiRequest<>(url, urlParams, HistoryMelveRelDTO[].class, tag, signature);
        // Uses the long retry policy rather than the query policy the price lookups use.
        request.setRetryPolicy(ApiRequest.longRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Each record with a non-zero sync uid that is addressed to no user or to the current sdkUser
     * becomes one SdkSync plus one SdkProductCK per item; other records are skipped. users is
     * searched only when a record gives a user id without an embedded user object.
     */
    public static void convertHistoryStockFlows (List<HistoryMelveRelDTO> historyStockFlows, SyncUser[] users) {
        for (HistoryMelveRelDTO historyMelveRelDTO : historyStockFlows) {
            SdkUser notification2User = historyMelveRelDTO.getUser();
            // The sync uid check runs before any other field is read, so such records cost
            // nothing.
            if(historyMelveRelDTO.getSyncUid() == null ||historyMelveRelDTO.getSyncUid() == 0) {
                continue;
            }
            // 只处理本时点相关的通知
            if (notification2User == null || notification2User.getId() == RamStatic.sdkUser.getId()) {
                SdkSync sdkSync = new SdkSync(historyMelveRelDTO.getSyncId());
                sdkSync.setUid(historyMelveRelDTO.getSyncUid());
                sdkSync.setUserId(historyMelveRelDTO.getOperatorUserId());
                // The record id is narrowed to int for the local melveRel id.
                sdkSync.setMelveRelId(historyMelveRelDTO.getId().intValue());
                Integer typeNumber = historyMelveRelDTO.getMelverelTypeNumber();
                sdkSync.setSyncTypeNumber(typeNumber);
                sdkSync.setJson(""); // 要放到sdkSync表的json字段
                sdkSync.setRemarks(historyMelveRelDTO.getRemarks()); // 出入库表头的备注
                sdkSync.setDatetime(historyMelveRelDTO.getCreatedDateTime());
                sdkSync.setConfirmed(historyMelveRelDTO.getConfirmed());
                // getToUserId is unboxed, so it must be non-null; it is set again identically
                // further down.
                sdkSync.setToUserId(((int) (long) historyMelveRelDTO.getToUserId()));

                // From-user sources are applied in order and the last one that applies wins: the
                // embedded next user, else nextMelveRelUserId found in users; then an embedded
                // fromMelveRelUser, else for type 12 the operator found in users. Example: a
                // record with both a next user and a from user ends with the from user.
                if (historyMelveRelDTO.getNextMelveRelUser() != null) {
                    sdkSync.setFromUserId(historyMelveRelDTO.getNextMelveRelUserId());
                    sdkSync.setFromSdkUser(historyMelveRelDTO.getNextMelveRelUser()); // fromUser
                } else {
                    // An id of 0 means no next user; an id not found in users leaves the from-user
                    // as it was.
                    if (historyMelveRelDTO.getNextMelveRelUserId() != 0) {
                        // TODO 获取列表放到处理函数外面
                        int nextMelveRelUserId = historyMelveRelDTO.getNextMelveRelUserId();
                        for (SyncUser user : users) {
                            if (user.getId() == nextMelveRelUserId) {
                                sdkSync.setFromUserId(user.getId());
                                sdkSync.setFromSdkUser(new SdkUser(user)); // fromUser
                                break;
                            }
                        }
                    }
                }
                // 转换时来源用户
                if (historyMelveRelDTO.getFromMelveRelUser() != null) {
                    sdkSync.setFromUserId(historyMelveRelDTO.getFromMelveRelUser().getId());
                    sdkSync.setFromSdkUser(historyMelveRelDTO.getFromMelveRelUser()); // fromUser

                } else {
                    // typeNumber is unboxed here, so it must be non-null whenever no
                    // fromMelveRelUser is embedded.
                    if (typeNumber == 12) { // 其他出库的发起人是fromUser
                        Integer syncUserId = historyMelveRelDTO.getOperatorUserId();
                        if (syncUserId != null && syncUserId != 0) { // 防止operatorUserId为空，或者为0
                            for (SyncUser user : users) {
                                if (user.getId() == ((int) syncUserId)) {
                                    sdkSync.setFromUserId(user.getId());
                                    sdkSync.setFromSdkUser(new SdkUser(user)); // fromUser
                                    break;
                                }
                            }
                        }
                    }
                }

                // toUser
                sdkSync.setToUserId((int) (long) historyMelveRelDTO.getToUserId());
                // The to-user may be null, since records with no user pass the filter above.
                sdkSync.setToSdkUser(historyMelveRelDTO.getUser());
                // Example: id 5, toUserId 3 and uid 900 give "id:5_toUserid:3_uid:900".
                sdkSync.setKey(String.format("id:%1$d_toUserid:%2$d_uid:%3$d", sdkSync.getId(), sdkSync.getToUserId(), sdkSync.getUid()));
                // 插入sync表
                SyncTable.getInstance().insertSync(sdkSync);
                List<HistoryMelveRelDTO.MelveRelItemsDTO> melveRelItems = historyMelveRelDTO.getMelveRelItems();
                ProductCkDao productCkDao = ProductCkDao.getInstance();
                // getMelveRelItems must be non-null; an empty list inserts only the sync row.
                for (HistoryMelveRelDTO.MelveRelItemsDTO melveRelItemsDTO : melveRelItems) {
                    SdkProduct sdkProduct = new SdkProduct(melveRelItemsDTO.getProductUid());
                    sdkProduct.setBarcode(melveRelItemsDTO.getBarcode());
                    sdkProduct.setName(melveRelItemsDTO.getProductName());

                    // The per-unit buy price takes precedence; the plain buy price is only a
                    // fallback when it is null.
                    BigDecimal buyPrice = melveRelItemsDTO.getUnitBuyPrice();
                    if (buyPrice != null) {
                        sdkProduct.setBuyPrice(buyPrice);
                    } else {
                        sdkProduct.setBuyPrice(melveRelItemsDTO.getBuyPrice());
                    }
                    sdkProduct.setCategoryUid(melveRelItemsDTO.getCategoryUid());
                    sdkProduct.setSellPrice(melveRelItemsDTO.getSellPrice());
                    sdkProduct.setSdkSupplier(melveRelItemsDTO.getSupplier());
                    HistoryMelveRelDTO.ProductInfoDTO productInfoDTO = melveRelItemsDTO.getProductInfo();
                    if (productInfoDTO != null) {
                        sdkProduct.setAttribute1(productInfoDTO.getAttribute1());
                        sdkProduct.setAttribute2(productInfoDTO.getAttribute2());
                        sdkProduct.setAttribute3(productInfoDTO.getAttribute3());
                        sdkProduct.setAttribute4(productInfoDTO.getAttribute4());
                        sdkProduct.setAttribute5(productInfoDTO.getAttribute5());
                        sdkProduct.setAttribute6(productInfoDTO.getAttribute6());
                        sdkProduct.setAttribute7(productInfoDTO.getAttribute7());
                        sdkProduct.setAttribute8(productInfoDTO.getAttribute8());
                        sdkProduct.setAttribute9(productInfoDTO.getAttribute9());
                        sdkProduct.setAttribute10(productInfoDTO.getAttribute10());
                    }
                    sdkProduct.setSellPrice2(melveRelItemsDTO.getSellPrice2());
                    // Ties the product-check row to its sync through the sync uid.
                    SdkProductCK sdkProductCK = new SdkProductCK(sdkProduct, sdkSync.getUid());
                    // As with price, the per-unit quantity wins and updateStock is the fallback.
                    BigDecimal updateStock = melveRelItemsDTO.getUnitQuantity();
                    if (updateStock != null) {
                        sdkProductCK.setUpdateStock(melveRelItemsDTO.getUnitQuantity());
                    } else {
                        sdkProductCK.setUpdateStock(melveRelItemsDTO.getUpdateStock());
                    }
                    sdkProductCK.setRemarks(melveRelItemsDTO.getRemarks());
                    sdkProductCK.setVarianceConfirmation(historyMelveRelDTO.getVarianceConfirmation());
                    sdkProductCK.setProductUnitUid(melveRelItemsDTO.getProductUnitUid());
                    // The unit name is looked up only for a positive unit uid; if the unit is not
                    // stored locally the name stays unset.
                    if(melveRelItemsDTO.getProductUnitUid() != null && melveRelItemsDTO.getProductUnitUid() > 0) {
                        SyncProductUnit syncProductUnit = ProductUnitDao.getInstance().getByUid(melveRelItemsDTO.getProductUnitUid());
                        if(syncProductUnit != null) {
                            sdkProductCK.setUpdateUnitName(syncProductUnit.getName());
                        }
                    }
                    if(melveRelItemsDTO.getMelveRelItemExt() != null) {
                        sdkProductCK.setGiftQuantity(melveRelItemsDTO.getMelveRelItemExt().getGiftBaseUnitQuantity());
                    }
                    productCkDao.insert(sdkProductCK);
                }
            }
        }
    }

    /**
     * Unlike queryBuyPrices, sends targetUserId so prices are resolved for that user; the fixed
     * tag is "queryOutPrice".
     */
    public static void queryOutPrices(Long[] uids, long targetUserId, final ApiListener<ProductFlowOutPrice[]> listener) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/queryOutPrice");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("productUids", uids);
        params.put("targetUserId", targetUserId);
        ApiRequest<ProductFlowOutPrice[]> request = new ApiRequest<>(url, params, ProductFlowOutPrice[].class, "queryOutPrice", listener);
        request.setRetryPolicy(ApiRequest.queryRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * The offset, page size and both time strings are sent exactly as given; no formatting or
     * range check happens here.
     */
    public static void queryMelveRelPages(int startOfSet, int defaultPageSize, String startTime, String excludeEndTime, String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/stockFlow/queryStockFlowPages");
        Map<String, Object> urlParams = new HashMap<>(ApiConfig.commonParams);
        urlParams.put("startOfSet", startOfSet);
        urlParams.put("defaultPageSize", defaultPageSize);
        urlParams.put("startTime", startTime);
        urlParams.put("excludeEndTime", excludeEndTime);
        ApiRequest request = new ApiRequest(url, urlParams, SdkMelveRelDetail[].class, tag);
        ManagerApp.getRequestQueue().add(request);
    }

}
