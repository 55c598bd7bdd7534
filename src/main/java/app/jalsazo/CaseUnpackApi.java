/*
 * Builds server requests for unpacking cases into loose items, packing items into cases and manual
 * unpacking, and also performs an unpack locally by adjusting stock directly. Each request builder
 * copies ApiConfig.commonParams into a fresh map and adds its own fields. It then either hands the
 * request to ApiClient with a callback or adds an ApiRequest to the app request queue.
 * unpackToRestock changes the stock of the products passed to it in place, reports the new values
 * in a success ApiRespondData and stores unpack request records through CaseProductItemDao2.
 * logUnpackResults writes returned stock values into the local product table.
 */
package app.jalsazo;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkCaseProductRequest;
import cn.valririo.www.mo.SdkCaseProductResponse;
import cn.valririo.www.mo.ToUnpackItems;
import cn.valririo.www.mo.UnPackDto;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.callback.ApiCallback;
import app.callback.ApiClient;
import log.Logger2;
import app.net.ApiConfig;
import app.callback.ApiRequest;
import app.db.CaseProductItemDao2;
import app.db.ProductDao;

/**
 * 整件商品拆包、装箱相关的请求与库存处理。
 */
public class CaseUnpackApi {

    /**
     * 按需拆包，结果通过回调返回。
     */
    public static void requestUnpackByNeedStock(SdkCaseProductRequest request, Integer tag, ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/product/unPackByNeedStock");
        // The common parameters are copied into a new map, so the per-request fields added below
        // never land in the shared map.
        Map<String, Object> params = new HashMap(ApiConfig.commonParams);
        params.put("unPackUid", request.getUnPackUid());
        params.put("caseItemProductUid", request.getCaseItemProductUid());
        params.put("atLeastNeedCaseItemProductStock", request.getAtLeastNeedCaseItemProductStock());
        params.put("createTime", request.getCreateTime());
        params.put("caseProductItemRuleUId", request.getCaseProductItemRuleUId());
        // The reply is parsed as an array of SdkCaseProductResponse and passed to the callback
        // together with the integer tag.
        ApiClient.addRequest(url, ManagerApp.getInstance(), params, SdkCaseProductResponse[].class, tag, callback);
    }

    /**
     * 按需拆包（加入请求队列）。
     */
    public static void enqueueUnpackByNeedStock(SdkCaseProductRequest request, String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/product/unPackByNeedStock");
        Map<String, Object> params = new HashMap(ApiConfig.commonParams);
        params.put("unPackUid", request.getUnPackUid());
        params.put("caseItemProductUid", request.getCaseItemProductUid());
        params.put("atLeastNeedCaseItemProductStock", request.getAtLeastNeedCaseItemProductStock());
        params.put("createTime", request.getCreateTime());
        params.put("caseProductItemRuleUId", request.getCaseProductItemRuleUId());
        // Unlike requestUnpackByNeedStock, this variant also sends a sync version marker and the
        // operate type. It goes through the request queue instead of ApiClient and takes no
        // callback, so the string tag is the only handle on the request.
        params.put("syncVersion", "USE_SYSTEM_NOTIFYCATION_SYNC");
        params.put("operateType", request.getOperateType());
        ApiRequest<SdkCaseProductResponse[]> apiRequest =
                new ApiRequest(url, params, SdkCaseProductResponse[].class, tag);
        ManagerApp.getRequestQueue().add(apiRequest);
    }

    /**
     * 根据散件所需的库存数量，在本地把箱装商品拆成散件，更新两者库存，
     * 并保存对应的拆包请求记录。
     *
     * @param extraProduct 额外返回库存信息的商品（可为null）
     * @param splitProduct 被拆的箱装商品
     * @param sdkProduct   箱内的散件商品
     * @param quantity     散件所需的库存数量
     * @param splitRule    散件对应的拆包规则（含每箱数量）
     * @param counterRule  箱装商品自身对应的拆包规则（可为null）
     * @return 包含各商品最新库存的成功结果
     */
    public static ApiRespondData<List<SdkCaseProductResponse>> unpackToRestock(
            SdkProduct extraProduct,
            SdkProduct splitProduct,
            Product sdkProduct,
            BigDecimal quantity,
            SdkCaseProductItemForRetail splitRule,
            SdkCaseProductItemForRetail counterRule) {

        // 每箱包含的散件数量
        BigDecimal ratio = splitRule.getCaseItemProductQuantity();

        // 散件与箱装商品的当前库存
        BigDecimal beforeSplitStock = sdkProduct.getSdkProduct().getStock();
        // The case product's stock is read before any change, so the subtraction below uses the
        // original value.
        BigDecimal afterSplitStock = splitProduct.getStock();

        // 散件还缺少的数量
        BigDecimal netReturn = quantity.subtract(beforeSplitStock);

        // This yields the quotient and remainder of the shortage divided by the per-case quantity.
        // The ratio must be non-zero, or BigDecimal throws ArithmeticException.
        BigDecimal[] dividend = netReturn.divideAndRemainder(ratio);
        Logger2.error("chl", "mid商 === " + dividend[0]);
        Logger2.error("chl", "mid余数 === " + dividend[1]);

        // 实际拆箱数 = 整数商 + (当有余数时+1)
        BigDecimal caseUnpackQty = dividend[0];
        // The case count is rounded up, so a partial case still opens a whole case. For example,
        // need 25, loose stock 3 and 10 per case give a shortage of 22, quotient 2 and remainder
        // 2, so 3 cases are unpacked. The case stock then drops by 3 and the loose stock becomes 3
        // + 30 = 33. If loose stock already covers the need (need 2, stock 5), the shortage is -3,
        // the quotient 0 and the remainder -3, and no case is opened.
        if (dividend[1].compareTo(BigDecimal.ZERO) > 0) {
            caseUnpackQty = caseUnpackQty.add(BigDecimal.ONE);
        }
        Logger2.error("chl", "mid拆箱数 === " + caseUnpackQty);

        // 箱装商品库存减去拆箱数
        splitProduct.setStock(afterSplitStock.subtract(caseUnpackQty));
        // 散件库存加上拆箱数 × 每箱数量
        sdkProduct.getSdkProduct().setStock(beforeSplitStock.add(caseUnpackQty.multiply(ratio)));

        // The responses are built after the stock updates, so they carry the new values. The loose
        // item comes first, then the case product, then the optional extra product with whatever
        // stock it currently holds.
        List<SdkCaseProductResponse> result = new ArrayList(2);
        SdkCaseProductResponse counterResponse = new SdkCaseProductResponse();
        counterResponse.setProductUid(sdkProduct.getSdkProduct().getUid());
        counterResponse.setStock(sdkProduct.getSdkProduct().getStock());
        counterResponse.setBuyPrice(sdkProduct.getSdkProduct().getBuyPrice());
        result.add(counterResponse);

        SdkCaseProductResponse splitResponse = new SdkCaseProductResponse();
        splitResponse.setProductUid(splitProduct.getUid());
        splitResponse.setStock(splitProduct.getStock());
        splitResponse.setBuyPrice(splitProduct.getBuyPrice());
        result.add(splitResponse);

        if (extraProduct != null) {
            SdkCaseProductResponse extraResponse = new SdkCaseProductResponse();
            extraResponse.setProductUid(extraProduct.getUid());
            extraResponse.setStock(extraProduct.getStock());
            extraResponse.setBuyPrice(extraProduct.getBuyPrice());
            result.add(extraResponse);
        }

        // 保存散件的拆包请求记录
        SdkCaseProductRequest caseRequest = new SdkCaseProductRequest();
        // Each record gets a fresh id from AmountUtils.generateLongId and a zero required-stock
        // amount, whereas the server request carries an amount supplied by the caller.
        caseRequest.setUnPackUid(AmountUtils.generateLongId());
        caseRequest.setCaseItemProductUid(sdkProduct.getSdkProduct().getUid());
        caseRequest.setCaseProductItemRuleUId(splitRule.getUid());
        caseRequest.setAtLeastNeedCaseItemProductStock(BigDecimal.ZERO);
        caseRequest.setCreateTime(DateUtil.getNowDateTime());
        CaseProductItemDao2.getInstance().saveIfAbsent(caseRequest);

        // 有箱装商品自身的规则时，同样保存它的拆包请求记录
        if (counterRule != null) {
            SdkCaseProductRequest looseRequest = new SdkCaseProductRequest();
            looseRequest.setUnPackUid(AmountUtils.generateLongId());
            looseRequest.setCaseItemProductUid(splitProduct.getUid());
            looseRequest.setCaseProductItemRuleUId(counterRule.getUid());
            looseRequest.setAtLeastNeedCaseItemProductStock(BigDecimal.ZERO);
            looseRequest.setCreateTime(DateUtil.getNowDateTime());
            CaseProductItemDao2.getInstance().saveIfAbsent(looseRequest);
        }

        // Every path that reaches here reports success; only an exception thrown earlier ends the
        // method otherwise.
        ApiRespondData<List<SdkCaseProductResponse>> respondData = new ApiRespondData();
        respondData.setSuccess(Boolean.valueOf(true));
        respondData.setStatus("success");
        respondData.setResult(result);
        return respondData;
    }

    /**
     * 装箱请求（加入请求队列）。
     */
    public static void enqueuePackProduct(long packToCaseProductUid, BigDecimal itemProductStock, String tag) {
        // A new pack id is generated on each call. No response type is given, so nothing is parsed
        // from the reply.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/packProduct");
        Map<String, Object> params = new HashMap(ApiConfig.commonParams);
        params.put("packUid", AmountUtils.generateLongId());
        params.put("packToCaseProductUid", Long.valueOf(packToCaseProductUid));
        params.put("packToCaseProductQuantity", itemProductStock);
        params.put("syncVersion", "USE_SYSTEM_NOTIFYCATION_SYNC");
        ApiRequest<?> apiRequest = new ApiRequest(url, params, null, tag);
        ManagerApp.getRequestQueue().add(apiRequest);
    }

    /**
     * 手动拆包请求（加入请求队列）。
     */
    public static void enqueueManualUnpack(long itemProductUid, BigDecimal count, String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/unpackManually");
        Map<String, Object> params = new HashMap(ApiConfig.commonParams);
        // The single item and its count are wrapped in an UnPackDto with a new id and sent as the
        // unpackDto parameter.
        UnPackDto unPackDto = new UnPackDto();
        unPackDto.setUnPackUid(AmountUtils.generateLongId());
        List<ToUnpackItems> itemList = new ArrayList(1);
        itemList.add(new ToUnpackItems(itemProductUid, count));
        unPackDto.setToUnpackItems(itemList);
        params.put("unpackDto", unPackDto);
        params.put("syncVersion", "USE_SYSTEM_NOTIFYCATION_SYNC");
        ApiRequest<?> apiRequest = new ApiRequest(url, params, null, tag);
        ManagerApp.getRequestQueue().add(apiRequest);
    }

    /**
     * 对拆包返回结果中的每个记录，尝试更新本地数据库库存，并打印结果。
     */
    public static void logUnpackResults(List<SdkCaseProductResponse> responses) {
        for (SdkCaseProductResponse item : responses) {
            // An item counts as updated only when updateCaseProductStock returns a value above
            // zero. The outcome is only logged, and failed items are not retried. The list must
            // not be null.
            boolean updated = ProductDao.getInstance().updateCaseProductStock(item) > 0;
            Logger2.debug("chl", "case result = " + updated);
        }
    }
}
