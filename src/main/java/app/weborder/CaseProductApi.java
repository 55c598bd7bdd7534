/*
 * Builds server requests for case-product stock operations and performs a local unpack that moves
 * stock from a case product to its item product. The server calls go out in two ways:
 * sendUnpackByNeedStock hands the request to ApiClient with a callback, and the enqueue methods
 * put an ApiRequest on ManagerApp's request queue without one. unpackAndRebalance changes the
 * stock of the products passed to it, stores pending unpack records through CaseProductItemDao2,
 * and returns a response list shaped like a server reply. logCaseResults can then write each
 * response's stock through ProductDao.
 */
package app.weborder;

import app.net.ApiConfig;
import app.callback.ApiRequest;
import app.db.CaseProductItemDao2;
import app.db.ProductDao;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkCaseProductRequest;
import cn.valririo.www.mo.SdkCaseProductResponse;
import cn.valririo.www.mo.ToUnpackItems;
import cn.valririo.www.mo.UnPackDto;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkProduct;
import app.callback.ApiCallback;
import app.callback.ApiClient;
import log.Logger2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 整箱商品相关 API 调用
 * <p>
 * 拆箱/装箱/库存再平衡逻辑
 */
public class CaseProductApi {

    /**
     * 库存不足自动拆箱 API 调用
     */
    public static void sendUnpackByNeedStock(SdkCaseProductRequest r, Integer retryCount, ApiCallback callback) {
        // The common parameters are copied into a new map, so the per-request fields never reach
        // the shared ApiConfig.commonParams. The reply is parsed as an array of
        // SdkCaseProductResponse, and ApiClient receives retryCount and the callback.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/product/unPackByNeedStock");
        HashMap<Object, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("unPackUid", r.getUnPackUid());
        params.put("caseItemProductUid", r.getCaseItemProductUid());
        params.put("atLeastNeedCaseItemProductStock", r.getAtLeastNeedCaseItemProductStock());
        params.put("createTime", r.getCreateTime());
        params.put("caseProductItemRuleUId", r.getCaseProductItemRuleUId());
        ApiClient.addRequest(url, ManagerApp.getInstance(), params, SdkCaseProductResponse[].class, retryCount, callback);
    }

    /**
     * Sends the same five fields as sendUnpackByNeedStock plus the syncVersion marker and
     * operateType. Here retryCount is a String and no callback is attached, so the result is left
     * to the request queue.
     */
    public static void enqueueUnpackByNeedStock(SdkCaseProductRequest r, String retryCount){
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/product/unPackByNeedStock");
        HashMap<Object, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("unPackUid", r.getUnPackUid());
        params.put("caseItemProductUid", r.getCaseItemProductUid());
        params.put("atLeastNeedCaseItemProductStock", r.getAtLeastNeedCaseItemProductStock());
        params.put("createTime", r.getCreateTime());
        params.put("caseProductItemRuleUId", r.getCaseProductItemRuleUId());
        params.put("syncVersion", "USE_SYSTEM_NOTIFYCATION_SYNC");
        params.put("operateType", r.getOperateType());
        ApiRequest<SdkCaseProductResponse[]> req = new ApiRequest<>(url, params, SdkCaseProductResponse[].class, retryCount);
        ManagerApp.getRequestQueue().add(req);
    }

    /**
     * 本地拆箱 + 库存再平衡
     * <p>
     * sourceProduct = 拆出的子商品，库存按拆箱数 × 箱规增加
     * subProduct = 被拆的箱商品，库存按拆箱数减少
     * mainProduct = 附带返回库存的商品（可为null）
     */
    public static ApiRespondData<List<SdkCaseProductResponse>> unpackAndRebalance(
            SdkProduct mainProduct, SdkProduct subProduct, Product sourceProduct,
            BigDecimal neededQty, SdkCaseProductItemForRetail ruleItem, SdkCaseProductItemForRetail caseRuleItem) {
        // The shortfall is neededQty minus the item product's current stock, split into whole
        // cases of itemQty. For example, needing 10 with stock 3 and a case size of 4 gives 7
        // divideAndRemainder 4 = [1, 3]. A zero itemQty makes BigDecimal throw
        // ArithmeticException.
        BigDecimal itemQty = ruleItem.getCaseItemProductQuantity();
        BigDecimal sourceStock = sourceProduct.getSdkProduct().getStock();
        BigDecimal targetStock = subProduct.getStock();
        // 整箱数，余数
        BigDecimal[] divResult = neededQty.subtract(sourceStock).divideAndRemainder(itemQty);
        Logger2.debug("chl", "mid商 === " + divResult[0]);
        Logger2.debug("chl", "mid余数 === " + divResult[1]);
        BigDecimal needUnpack = divResult[0];
        // A partial case counts as one more whole case so the shortfall is fully covered: in the
        // example the remainder 3 raises needUnpack from 1 to 2.
        if (divResult[1].compareTo(BigDecimal.ZERO) > 0) {
            needUnpack = needUnpack.add(BigDecimal.ONE);
        }
        Logger2.debug("chl", "mid拆箱数 === " + needUnpack);
        // 拆箱
        subProduct.setStock(targetStock.subtract(needUnpack));
        sourceProduct.getSdkProduct().setStock(sourceStock.add(needUnpack.multiply(itemQty)));
        // The response order is the item product, then the case product, then mainProduct if one
        // is given. mainProduct's stock is reported as it is and is not changed here.
        List<SdkCaseProductResponse> responseList = new ArrayList<>(2);
            SdkCaseProductResponse r1 = new SdkCaseProductResponse();
            r1.setProductUid(sourceProduct.getSdkProduct().getUid());
            r1.setStock(sourceProduct.getSdkProduct().getStock());
            r1.setBuyPrice(sourceProduct.getSdkProduct().getBuyPrice());
            responseList.add(r1);
            SdkCaseProductResponse r2 = new SdkCaseProductResponse();
            r2.setProductUid(subProduct.getUid());
            r2.setStock(subProduct.getStock());
            r2.setBuyPrice(subProduct.getBuyPrice());
            responseList.add(r2);
        // 附带返回 mainProduct 的当前库存
        if (mainProduct != null) {
                SdkCaseProductResponse r3 = new SdkCaseProductResponse();
                r3.setProductUid(mainProduct.getUid());
                r3.setStock(mainProduct.getStock());
                r3.setBuyPrice(mainProduct.getBuyPrice());
                responseList.add(r3);
        }

        // Records an unpack request for the item product under ruleItem's rule, with a fresh long
        // id, the current time and a zero minimum stock. Whether a duplicate is stored is decided
        // by saveIfAbsent.
        SdkCaseProductRequest newCaseRequest = new SdkCaseProductRequest();
        newCaseRequest.setUnPackUid(AmountUtils.generateLongId());
        newCaseRequest.setCaseItemProductUid(sourceProduct.getSdkProduct().getUid());
        newCaseRequest.setCaseProductItemRuleUId(ruleItem.getUid());
        newCaseRequest.setAtLeastNeedCaseItemProductStock(BigDecimal.ZERO);
        newCaseRequest.setCreateTime(DateUtil.getNowDateTime());
        CaseProductItemDao2.getInstance().saveIfAbsent(newCaseRequest);

        // When a rule is also given for the case product itself, a second record is stored the
        // same way, keyed on the case product's uid.
        if (caseRuleItem != null) {
            SdkCaseProductRequest caseRequest = new SdkCaseProductRequest();
            caseRequest.setUnPackUid(AmountUtils.generateLongId());
            caseRequest.setCaseItemProductUid(subProduct.getUid());
            caseRequest.setCaseProductItemRuleUId(caseRuleItem.getUid());
            caseRequest.setAtLeastNeedCaseItemProductStock(BigDecimal.ZERO);
            caseRequest.setCreateTime(DateUtil.getNowDateTime());
            CaseProductItemDao2.getInstance().saveIfAbsent(caseRequest);

        }

        // The result is always marked successful; nothing above builds a failure reply.
        ApiRespondData<List<SdkCaseProductResponse>> data = new ApiRespondData<>();
        data.setSuccess(true);
        data.setStatus("success");
        data.setResult(responseList);
        return data;
    }

    /**
     * 装箱申请 API 调用（加入请求队列）
     */
    public static void enqueuePackProduct(long mainProductUid, BigDecimal qty, String retryCount) {

        // Each call generates a new packUid, so two enqueues with the same product and quantity
        // are still separate requests. The response type is null.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/packProduct");
        Map<Object, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("packUid", AmountUtils.generateLongId());
        params.put("packToCaseProductUid", mainProductUid);
        params.put("packToCaseProductQuantity", qty);
        // 同步版本
        params.put("syncVersion", "USE_SYSTEM_NOTIFYCATION_SYNC");
        ApiRequest<Object> req = new ApiRequest<>(url, params, null, retryCount);
        ManagerApp.getRequestQueue().add(req);
    }

    /**
     * 拆箱申请 API 调用（加入请求队列）
     */
    public static void enqueueUnpackManually(long caseUid, BigDecimal qty, String retryCount) {
        // The single case uid and quantity go into a one-element ToUnpackItems list. That list is
        // wrapped in an UnPackDto with a new unpack id and sent as the "unpackDto" parameter.
        String caseUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/unpackManually");
        Map<Object, Object> caseParams = new HashMap<>(ApiConfig.commonParams);
        UnPackDto unPack = new UnPackDto();
        unPack.setUnPackUid(AmountUtils.generateLongId());
        List<ToUnpackItems> toUnpackItems = new ArrayList<>(1);
        toUnpackItems.add(new ToUnpackItems(caseUid, qty));
        unPack.setToUnpackItems(toUnpackItems);
        caseParams.put("unpackDto", unPack);
        caseParams.put("syncVersion", "USE_SYSTEM_NOTIFYCATION_SYNC");
        ApiRequest<Object> caseReq = new ApiRequest<>(caseUrl, caseParams, null, retryCount);
        ManagerApp.getRequestQueue().add(caseReq);
    }

    /**
     * 调试日志：输出拆箱结果
     */
    public static void logCaseResults(List<SdkCaseProductResponse> results) {
        // Each result's stock is written through ProductDao.updateCaseProductStock. The logged value is true
        // when that call reports more than zero rows.
        for (SdkCaseProductResponse r : results) {
            boolean result = ProductDao.getInstance().updateCaseProductStock(r) > 0;
            Logger2.info("chl", "case result = " + result);
        }
    }
}
