/*
 * Mirrors the register's hang receipts (orders on hold) to a remote server. It also reads shared
 * in-memory state to decide what to show or re-upload. Each remote call copies
 * ApiConfig.commonParams into a new map, adds its own fields, wraps them in an ApiRequest and adds
 * that to the app's request queue. Only clearDirtyHangOrders attaches a response listener here,
 * and queryVallaDorTempByGroupUid hands its request back to the caller. The shared state sits in
 * RamStatic: hangReceiptsByUid maps a group id (sameId) to its receipts, areaProductUids maps a
 * table uid to group ids, and a non-empty restaurantAreas together with
 * AppSettings.vallaDorEnabled gates most uploads. addVallaDor recalculates promotions across a
 * whole group with applyPromotionResult and then pushes every receipt through saveVallaDor, which
 * builds the nested temp, content, order and item payload.
 */
package app.prefs;

import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderPayInfo;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hostclient.objects.PendingOrderExtend;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.ClearTableItem;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.JoinOccupiedTableOperateDto;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SaleGuiderType;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.SelfHangCustomer;
import cn.valririo.www.mo.SelfVallaDor;
import cn.valririo.www.mo.SelfVallaDorContent;
import cn.valririo.www.mo.SelfVallaDorItem;
import cn.valririo.www.mo.SelfVallaDorTemp;
import cn.valririo.www.mo.SelfHangRestaurantArea;
import cn.valririo.www.mo.SelfHangRestaurantTable;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.HangPaymentInfo;
import cn.valririo.www.vo.QueryVallaDorTempFullInfoPageResult;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.SdkTicketPayment;

import com.android.volley.Response;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.net.ApiConfig;
import app.callback.ApiRequest;
import app.selling.DiscountCalculator;
import config.AppSettings;
import app.config.RamStatic;
import app.db.HangReceiptDao;
import app.log.SdkLogger;
import log.Logger2;
import app.settings.OptionsStore;
import app.settings.HangReceiptManager;

/**
 * 挂单远程同步（桌边付）
 */
public class VallaDorSync {

    /**
     * Recalculates promotions over every receipt that shares hangReceipt's sameId, then uploads
     * each of them. It does nothing when the feature switch is off or no restaurant areas are
     * loaded.
     */
    public static void addVallaDor(HangReceipt hangReceipt) {
        if (!AppSettings.vallaDorEnabled || !ListUtil.isNotEmpty(RamStatic.restaurantAreas)) return;
        // 合并同组挂单的商品，重新计算促销后逐单上传
        List<HangReceipt> list = RamStatic.hangReceiptsByUid.get(hangReceipt.getSameId());
        // The group must already be registered in hangReceiptsByUid, because the loops below
        // iterate the looked-up list without a null check. The products of all receipts are pooled
        // so one discount calculation covers the whole group.
        List<Product> tmp = new ArrayList<>();
        // The receipt's own customer takes priority. Otherwise the first group member that has a
        // customer supplies one for pricing.
        SdkCustomer hangCustomer = hangReceipt.getSdkCustomer();
        for (HangReceipt receipt : list) {
            tmp.addAll(receipt.getProducts());
            if (hangCustomer == null && receipt.getSdkCustomer() != null) {
                hangCustomer = receipt.getSdkCustomer();
            }
        }
        // The discounted products from the calculation are combined with the pooled list into a
        // PromotionResult, whose products carry their owning hangReceiptUid.
        HangReceiptManager.PromotionResult result = HangReceiptManager.buildPromotionResult(
                DiscountCalculator.forType(1).calculateSimple(tmp, hangCustomer, false), tmp);
        // After this call each receipt in the list holds only its own recalculated products, and
        // its amount is the sum of their amounts.
        applyPromotionResult(list, result);
        // totalAmount starts at the group total. Each other member's amount is subtracted from it,
        // so hangReceipt receives the remainder. For example, a total of 100 with other members at
        // 30 and 20 leaves 50 for hangReceipt.
        BigDecimal totalAmount = result.getAmount();
        for (HangReceipt receipt : list) {
            if (receipt.getUid() != hangReceipt.getUid()) {
                totalAmount = totalAmount.subtract(receipt.getAmount());
                // Other members are uploaded inside the loop, before hangReceipt itself.
                saveVallaDor(receipt, "ManagerHangReceipt-addVallaDor");
            }
            // The list entry with the same uid received the recalculated products. They are copied
            // onto hangReceipt, which may be a separate object from that entry.
            if (receipt.getUid() == hangReceipt.getUid()) {
                hangReceipt.setProducts(receipt.getProducts());
            }
        }
        // This amount overrides the per-receipt sum set by applyPromotionResult, so any gap
        // between the group total and the members' sums lands on this receipt.
        hangReceipt.setAmount(totalAmount);
        // hangReceipt is uploaded last, with the remainder amount computed above.
        saveVallaDor(hangReceipt, "ManagerHangReceipt-addVallaDor");
    }

    /**
     * Sends one clear-table request for all given pending orders. Each ClearTableItem carries the
     * order uid, its table uid and a freshly generated id.
     */
    public static void clearTable(List<PendingOrderExtend> pendingOrderExtendList) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/hangOrder/clearTable");
        List<ClearTableItem> clearReceipts = new ArrayList<>();
        // An empty input list still sends the request, with an empty clearTableItems list.
        if (!pendingOrderExtendList.isEmpty()) {
            for (PendingOrderExtend pendingOrderExtend : pendingOrderExtendList) {
                clearReceipts.add(new ClearTableItem(
                        pendingOrderExtend.getOrder().getUid(),
                        pendingOrderExtend.getOrder().getTableUid(),
                        AmountUtils.generateLongId()));
            }
        }
        // Copying commonParams into a new HashMap keeps the per-call fields out of the shared map.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        // A cashier must be logged in, because the login cashier is read here without a null
        // check.
        params.put("cashierUid", RamStatic.cashierData.getLoginCashier().getUid());
        params.put("clearTableItems", clearReceipts);
        // No response class is given, and the endpoint path doubles as the request tag.
        ApiRequest request = new ApiRequest<Boolean>(
                url, params,
                null, "pos/v1/hangOrder/clearTable");
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Reports one payment against a remote hang order. The vallaDorTmepUid argument is sent under
     * the key vallaDorUid. There is no feature check here; completeTicketPay applies its own guard
     * before calling this.
     */
    public static void completePay(long vallaDorTmepUid, long customerUid,
                                   int payMethodCode, BigDecimal amount) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/hangOrder/completePay");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("vallaDorUid", vallaDorTmepUid);
        params.put("payMethodCode", payMethodCode);
        // The amount is sent as a plain decimal string, which the helper's name says falls back to
        // zero.
        params.put("payAmount", AmountUtils.toPlainStringOrZero(amount));
        params.put("customerUid", customerUid);
        // payTime is the moment this request is built, not the time of the original payment.
        params.put("payTime", DateUtil.getCompactMillis());
        ApiRequest request = new ApiRequest<Boolean>(
                url, params,
                null, "pos/v1/hangOrder/completePay");
        ManagerApp.getRequestQueue().add(request);
    }

    public static void completeTicketPay(SdkTicketAdd sdkTicketAdd) {
        // The code continues only when IndustryUtils.isYModeSix() is true and skipTicketHangPay is
        // false. Every other combination returns without sending anything.
        if (!(IndustryUtils.isYModeSix() && !AppSettings.skipTicketHangPay)) {
            return;
        }
        List<Long> vallaDorTempUids = sdkTicketAdd.getVallaDorTempUids();
        if (ListUtil.isNotEmpty(vallaDorTempUids)) {
            // Only the first payment's method and amount are used, and the ticket must have at
            // least one payment. With two temp uids, completePay runs twice, each time with that
            // same first payment amount.
            SdkTicketPayment sdkTicketPayment = sdkTicketAdd.getSdkTicketpayments().get(0);
            for (Long vallaDorTempUid : vallaDorTempUids) {
                completePay(vallaDorTempUid, sdkTicketAdd.getCustomerUid(),
                        sdkTicketPayment.getPayMethodCode(),
                        sdkTicketPayment.getAmount());
            }
        } else {
            // A null or empty temp uid list produces only a warning and no request.
            SdkLogger.getInstance().warn("中餐挂单收银completePay，vallaDorTempUids=null");
        }
    }

    /**
     * Removes the remote copy of each receipt. It relies on saveVallaDor having used the receipt
     * uid as the remote temp uid.
     */
    public static void delVallaDorRemote(List<HangReceipt> hangReceiptList) {
        if (ListUtil.isNotEmpty(hangReceiptList) && AppSettings.vallaDorEnabled
                && ListUtil.isNotEmpty(RamStatic.restaurantAreas)) {
            for (HangReceipt hangReceipt : hangReceiptList) {
                delVallaDorTempByUid(hangReceipt.getUid(), "delVallaDorTempByUid");
            }
        }
    }

    /**
     * Three cases apply. With a table, it returns the receipts of the groups mapped to that
     * table's uid. Without a table but with areas, it returns the receipts of every mapped group.
     * Otherwise it returns all in-memory receipts. Duplicates are always removed by filterValidReceipts.
     */
    public static List<HangReceipt> getDisplayList(SdkRestaurantTable sdkRestaurantTable) {
        // marks records the group ids already collected, and only the area branch below uses it.
        List<Long> marks = new LinkedList<>();  // 去重用
        List<HangReceipt> hangReceiptList = new ArrayList<>();
        if (sdkRestaurantTable != null) {
            // The table uid gives the group ids placed on that table. If there is no entry or it
            // is empty, the method returns the empty list created above.
            List<Long> uids = RamStatic.areaProductUids.get(sdkRestaurantTable.getUid());
            if (ListUtil.isNotEmpty(uids)) {
                List<HangReceipt> tempList = new ArrayList<>();
                for (Long sameId : uids) {
                    Logger2.info("XXXXX sameId = " + sameId);
                    List<HangReceipt> tListR = RamStatic.hangReceiptsByUid.get(sameId);
                    if (tListR != null) {
                        tempList.addAll(tListR);
                    }
                }
                Logger2.info("hangReceipts = " + tempList);
                hangReceiptList = HangReceiptManager.filterValidReceipts(tempList);
            }
        } else if (ListUtil.isNotEmpty(RamStatic.restaurantAreas)) {
            List<HangReceipt> tempList = new ArrayList<>();
            // Walks every table entry so that receipts from all tables are gathered.
            for (Long uid : RamStatic.areaProductUids.keySet()) {
                List<Long> sameIds = RamStatic.areaProductUids.get(uid);
                // An entry is skipped only when all of its sameIds were already collected. A
                // partly collected entry is added again and the repeats are removed by filterValidReceipts.
                // Groups missing from hangReceiptsByUid are skipped.
                if (!marks.containsAll(sameIds)) {
                    for (Long id : sameIds) {
                        List<HangReceipt> tListR = RamStatic.hangReceiptsByUid.get(id);
                        if (tListR != null) {
                            tempList.addAll(tListR);
                        }
                    }
                    marks.addAll(sameIds);
                }
            }
            hangReceiptList = HangReceiptManager.filterValidReceipts(tempList);
        } else {
            // With no restaurant areas loaded, the display falls back to the full in-memory
            // receipt list.
            hangReceiptList = HangReceiptManager.filterValidReceipts(RamStatic.hangReceipts);
        }
        return hangReceiptList;
    }

    /**
     * 收集挂单中的所有自助点餐订单 UID
     */
    public static List<Long> getSelfOrderUidsFromReceipts(List<HangReceipt> hangReceiptList) {
        // Returns an empty list when the feature is off, no areas are loaded, or the input is
        // empty. A receipt with self-order uids contributes those uids; any other receipt
        // contributes its own uid. For example, receipt A with [11, 12] and receipt B without any
        // give [11, 12, B's uid]. Repeated uids are kept.
        List<Long> selfOrderUids = new ArrayList<>();
        if (AppSettings.vallaDorEnabled && ListUtil.isNotEmpty(RamStatic.restaurantAreas)
                && ListUtil.isNotEmpty(hangReceiptList)) {
            for (HangReceipt hangReceipt : hangReceiptList) {
                List<Long> t = hangReceipt.getSelfOrderUids();
                if (ListUtil.isNotEmpty(t)) {
                    selfOrderUids.addAll(t);
                } else {
                    selfOrderUids.add(hangReceipt.getUid());
                }
            }
        }
        return selfOrderUids;
    }

    /**
     * Copies the SdkCustomer field by field into a SelfHangCustomer and serializes it with the
     * shared Gson instance.
     */
    public static String toSelfHangCustomerJson(SdkCustomer sdkCustomer) {
        // A null customer yields null, and saveVallaDor then leaves the customer fields unset.
        if (sdkCustomer != null) {
            SelfHangCustomer selfHangCustomer = new SelfHangCustomer();
            selfHangCustomer.setNumber(sdkCustomer.getNumber());
            selfHangCustomer.setPoint(sdkCustomer.getPoint());
            selfHangCustomer.setDiscount(sdkCustomer.getDiscount());
            selfHangCustomer.setMoney(sdkCustomer.getMoney());
            selfHangCustomer.setBirthday(sdkCustomer.getBirthday());
            selfHangCustomer.setQq(sdkCustomer.getQq());
            selfHangCustomer.setEmail(sdkCustomer.getEmail());
            selfHangCustomer.setCreatedDate(sdkCustomer.getCreatedDate());
            selfHangCustomer.setRemarks(sdkCustomer.getRemarks());
            selfHangCustomer.setCredit(sdkCustomer.getCredit());
            selfHangCustomer.setCreditLimit(sdkCustomer.getCreditLimit());
            selfHangCustomer.setActive(sdkCustomer.getActive());
            selfHangCustomer.setAccount(sdkCustomer.getAccount());
            selfHangCustomer.setPassword(sdkCustomer.getPassword());
            selfHangCustomer.setCustomerCategoryUId(sdkCustomer.getCustomerCategoryUid());
            selfHangCustomer.setSdkCustomerCategory(sdkCustomer.getSdkCustomerCategory());
            selfHangCustomer.setAddress(sdkCustomer.getAddress());
            selfHangCustomer.setUId(sdkCustomer.getUid());
            selfHangCustomer.setName(sdkCustomer.getName());
            selfHangCustomer.setTel(sdkCustomer.getTel());
            // The source's createdDate fills both createdDate and createdDatetime on the copy.
            selfHangCustomer.setCreatedDatetime(sdkCustomer.getCreatedDate());
            return JsonUtil.getGson().toJson(selfHangCustomer);
        }
        return null;
    }

    /**
     * Returns null, not an empty list, for a null or empty input. Each pay record becomes one
     * HangPaymentInfo tied to vallaDorTempUid. extendOrderNo is renamed to externalOrderNo, and
     * datetime becomes payTime.
     */
    public static List<HangPaymentInfo> toHangPaymentInfoList(Long vallaDorTempUid, List<SyncSelfServiceOrderPayInfo> payInfoList) {
        if (ListUtil.isEmpty(payInfoList)) {
            return null;
        }
        List<HangPaymentInfo> hangPaymentInfoList = new ArrayList<>();
        for (SyncSelfServiceOrderPayInfo selfServiceOrderPayInfo : payInfoList) {
            HangPaymentInfo hangPaymentInfo = new HangPaymentInfo();
            hangPaymentInfo.setVallaDorUid(vallaDorTempUid);
            hangPaymentInfo.setExternalOrderNo(selfServiceOrderPayInfo.getExtendOrderNo());
            hangPaymentInfo.setPayMethodCode(selfServiceOrderPayInfo.getPayMethodCode());
            hangPaymentInfo.setPayAmount(selfServiceOrderPayInfo.getPayAmount());
            hangPaymentInfo.setPayMethod(selfServiceOrderPayInfo.getPayMethodName());
            hangPaymentInfo.setLocalOrderNo(selfServiceOrderPayInfo.getLocalOrderNo());
            hangPaymentInfo.setPayTime(selfServiceOrderPayInfo.getDatetime());
            hangPaymentInfoList.add(hangPaymentInfo);
        }
        return hangPaymentInfoList;
    }

    /**
     * Forwards the operation object unchanged as operateInfo. It does no feature check and
     * registers no listener.
     */
    public static void joinOccupiedTable(JoinOccupiedTableOperateDto dto) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/hangOrder/joinOccupiedTable");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("operateInfo", dto);
        ApiRequest request = new ApiRequest<Boolean>(
                url, params,
                null, "pos/v1/hangOrder/joinOccupiedTable");
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 删除远程存在而本地不存在的挂单
     */
    private static void onVallaDorTempPageResponse(String url, ApiRespondData resp) {
        // Handles the page requested by clearDirtyHangOrders, so only the remote hang orders
        // within that page are compared.
        if (resp.isSuccess()) {
            // The cast relies on the request having been built with
            // QueryVallaDorTempFullInfoPageResult as its response class.
            QueryVallaDorTempFullInfoPageResult result = (QueryVallaDorTempFullInfoPageResult) resp.getResult();
            List<SelfVallaDorTemp> list = result.getResult();
            if (ListUtil.isNotEmpty(list)) {
                for (SelfVallaDorTemp temp : list) {
                    // A remote temp counts as dirty when the local DAO has no receipt with the
                    // same uid. The match works because saveVallaDor uploads with the receipt uid.
                    if (!HangReceiptDao.getInstance().exists(temp.getUid())) {
                        SdkLogger.getInstance().warn("对比本地挂单，清除脏数据！");
                        delVallaDorTempByUid(temp.getUid(), "pos/v1/hangOrder/queryHangorderTempFullInfoPage");
                    }
                }
            }
        } else {
            // On failure nothing is deleted; the URL and all error messages are logged.
            SdkLogger.getInstance().warn(url, "，请求出错：", resp.getAllErrorMessage());
        }
    }

    /**
     * Asks for the remote temps of one group, with toLock set to 0. The request is queued first
     * and then returned to the caller.
     */
    public static ApiRequest<SelfVallaDorTemp[]> queryVallaDorTempByGroupUid(long sameId) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/hangOrder/queryHangOrderTempByGroupUid");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("groupUid", sameId);
        params.put("toLock", 0);
        ApiRequest<SelfVallaDorTemp[]> request = new ApiRequest<>(
                url, params,
                SelfVallaDorTemp[].class,
                "pos/v1/hangOrder/queryHangOrderTempByGroupUid");
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    public static void clearDirtyHangOrders() {
        // This switch is a stored option, separate from AppSettings.vallaDorEnabled. A missing
        // value defaults to "0", and only the exact string "1" lets the cleanup run.
        if (!OptionsStore.getStringOrDefault("vallaDorSyncEnabled", "0").equals("1")) {
            return;
        }
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/hangOrder/queryHangorderTempFullInfoPage");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        // Only page 0 with up to 60 rows is fetched, for a window from the date given by
        // getDateStringAfterDays(-2) up to now. Older or further remote rows are not compared.
        params.put("currentPage", 0);
        params.put("pageSize", 60);
        params.put("startDate", DateUtil.getDateStringAfterDays(-2));
        params.put("endDate", DateUtil.getNowDateTime());
        ApiRequest request = new ApiRequest<QueryVallaDorTempFullInfoPageResult>(
                url, params,
                QueryVallaDorTempFullInfoPageResult.class,
                "pos/v1/hangOrder/queryHangorderTempFullInfoPage");
        // The listener is set before the request is queued, so the response is handled by
        // onVallaDorTempPageResponse.
        request.setSuccessListener((Response.Listener<ApiRespondData>) resp -> onVallaDorTempPageResponse(url, resp));
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Splits the promoted products back onto their receipts by matching
     * product.getHangReceiptUid() with each receipt uid. For example, products A (receipt 1, 10),
     * B (receipt 2, 5) and C (receipt 1, 3) give receipt 1 the list [A, C] with amount 13 and
     * receipt 2 the list [B] with amount 5. A receipt with no matching product ends up with an
     * empty list and amount zero. A product whose receipt is not in the list is not assigned
     * anywhere.
     */
    public static void applyPromotionResult(List<HangReceipt> hangReceipts, HangReceiptManager.PromotionResult calculateResult) {
        List<Product> products = calculateResult.getProducts();
        for (HangReceipt hangReceipt : hangReceipts) {
            long hangReceiptUid = hangReceipt.getUid();
            // Each receipt gets its own new list, so receipts never share a product list.
            List<Product> tempPs = new ArrayList<>(10);
            BigDecimal a = BigDecimal.ZERO;
            for (Product product : products) {
                // 按所属挂单分配商品
                if (product.getHangReceiptUid() == hangReceiptUid) {
                    tempPs.add(product);
                    a = a.add(product.getAmount());
                }
            }
            hangReceipt.setProducts(tempPs);
            hangReceipt.setAmount(a);
            // Tax and service fee are reset to zero on every receipt this method touches.
            hangReceipt.setTaxFee(BigDecimal.ZERO);
            hangReceipt.setServiceFee(BigDecimal.ZERO);
        }
    }

    /**
     * 上传挂单到远程
     */
    public static void saveVallaDor(HangReceipt hangReceipt, String tag) {
        // Uses the same gate as addVallaDor, so callers such as saveTableHangOrders need no check
        // of their own.
        if (!AppSettings.vallaDorEnabled || !ListUtil.isNotEmpty(RamStatic.restaurantAreas)) return;

        SdkLogger.getInstance().infoFull("开启桌边付，上传挂单单据：" + hangReceipt.toString());

        SelfVallaDorTemp vallaDorTemp = new SelfVallaDorTemp();
        vallaDorTemp.setUid(hangReceipt.getUid());
        // Only the first table is used for tableNo, the area lookup and restaurantTable, so the
        // receipt must have at least one table.
        SdkRestaurantTable restaurantTable = hangReceipt.getSdkRestaurantTables().get(0);
        // A table uid of 42 is written as "42;".
        vallaDorTemp.setTableNo(restaurantTable.getUid() + ";");
        vallaDorTemp.setHangTime(DateUtil.getNowDateTime());
        vallaDorTemp.setStatus(0);
        vallaDorTemp.setOrderNo(hangReceipt.getSelfOrderNo());
        SelfVallaDorContent selfVallaDorContent = new SelfVallaDorContent();
        SelfVallaDor selfVallaDor = new SelfVallaDor();

        // A new order uid is generated on every call. Every item below points to it through
        // vallaDorUId.
        long orderUid = AmountUtils.generateLongId();
        selfVallaDor.setUId(orderUid);
        selfVallaDor.setDatetime(DateUtil.getNowDateTime());

        // 餐厅区域
        SdkRestaurantArea sdkRestaurantArea = new SdkRestaurantArea(0L);
        // Finds the loaded area whose uid equals the table's area uid. If none matches, the
        // placeholder with uid 0 remains.
        for (SdkRestaurantArea sra : RamStatic.restaurantAreas) {
            if (sra.getUid() == restaurantTable.getRestaurantAreaUid()) {
                sdkRestaurantArea = sra;
                break;
            }
        }
        // A fresh area object that holds only name and uid is built, so the serialized areaJson
        // carries just those fields. When no area matched, it keeps uid 0 and areaUId becomes "0".
        SdkRestaurantArea sdkRestaurantArea1 = new SdkRestaurantArea(0L);
        if (sdkRestaurantArea.getUid() != 0) {
            sdkRestaurantArea1.setName(sdkRestaurantArea.getName());
            sdkRestaurantArea1.setUid(sdkRestaurantArea.getUid());
        }
        selfVallaDor.setAreaUId("" + sdkRestaurantArea1.getUid());
        selfVallaDor.setAreaJson(JsonUtil.getGson().toJson(sdkRestaurantArea1));
        SelfHangRestaurantArea sdkRestaurantArea2 = new SelfHangRestaurantArea(sdkRestaurantArea1.getUid(), sdkRestaurantArea1.getName());
        selfVallaDor.setRestaurantArea(sdkRestaurantArea2);
        // tableJson holds the receipt's full table list, while tableUId and restaurantTable
        // describe only the first table.
        selfVallaDor.setTableJson(JsonUtil.getGson().toJson(hangReceipt.getSdkRestaurantTables()));
        selfVallaDor.setTableUId(restaurantTable.getUid() + ";");

        // 餐桌
        SelfHangRestaurantTable sdkRestaurantTable = new SelfHangRestaurantTable();
        sdkRestaurantTable.setUId(restaurantTable.getUid());
        sdkRestaurantTable.setEnable(restaurantTable.getEnable());
        sdkRestaurantTable.setName(restaurantTable.getName());
        sdkRestaurantTable.setNumber(restaurantTable.getNumber());
        // The table's area uid comes from the resolved area, so it is 0 when the lookup found
        // nothing, even if the table has its own area uid.
        sdkRestaurantTable.setRestaurantAreaUId(sdkRestaurantArea2.getUId());
        sdkRestaurantTable.setCreatedDatetime(restaurantTable.getCreatedDatetime());
        sdkRestaurantTable.setUpdatedDatetime(restaurantTable.getUpdatedDatetime());
        List<SelfHangRestaurantTable> sdkRestaurantTables = new ArrayList<>(1);
        sdkRestaurantTables.add(sdkRestaurantTable);
        selfVallaDor.setRestaurantTable(sdkRestaurantTables);

        // markNo carries the group id, so all receipts of one group share it remotely.
        selfVallaDor.setMarkNo(hangReceipt.getSameId());
        if (RamStatic.cashierData.getLoginCashier() != null) {
            selfVallaDor.setCashierUId(RamStatic.cashierData.getLoginCashier().getUid());
        }
        // The order-level discount is always the default. Per-item discounts are sent through each
        // item's manualDiscount.
        selfVallaDor.setDiscount(AmountUtils.defaultDiscount);
        // When called from addVallaDor, this is the amount recalculated there, including the
        // remainder assigned to the triggering receipt.
        selfVallaDor.setTotalAmount(hangReceipt.getAmount());
        selfVallaDor.setPeopleQty(hangReceipt.getCnt());
        selfVallaDor.setRemark(hangReceipt.getRemark());
        selfVallaDor.setAppointmentUid(hangReceipt.getAppointmentUid());
        selfVallaDor.setByName(hangReceipt.getShowName());
        // A single guider entry is sent, marked RANDOM with appendMode 0.
        if (hangReceipt.getSdkGuider() != null) {
            List<SdkSaleGuider> sdkSaleGuiders = new ArrayList<>();
            SdkSaleGuider s = new SdkSaleGuider();
            s.setGuiderUid(hangReceipt.getSdkGuider().getUid());
            s.setGuiderName(hangReceipt.getSdkGuider().getName());
            s.setGuiderJobNumber(hangReceipt.getSdkGuider().getJobNumber());
            s.setGuiderType(SaleGuiderType.RANDOM.toString());
            s.setAppendMode(0);
            sdkSaleGuiders.add(s);
            selfVallaDor.setSaleGuiderList(sdkSaleGuiders);
        }
        selfVallaDor.setAllowCustomerBalance(true);
        // Customer fields are set only when a customer exists, so toSelfHangCustomerJson is never
        // called with null here.
        if (hangReceipt.getSdkCustomer() != null) {
            selfVallaDor.setCustomerNumber(hangReceipt.getSdkCustomer().getNumber());
            selfVallaDor.setCustomer(toSelfHangCustomerJson(hangReceipt.getSdkCustomer()));
        }
        selfVallaDorContent.setOrder(selfVallaDor);
        List<SelfVallaDorItem> selfVallaDorItems = new ArrayList<>();
        for (Product product : hangReceipt.getProducts()) {
            SelfVallaDorItem selfVallaDorItem = new SelfVallaDorItem();
            // Every item gets a new uid on every upload, just as the order does.
            selfVallaDorItem.setUId(AmountUtils.generateLongId());
            selfVallaDorItem.setVallaDorUId(orderUid);
            selfVallaDorItem.setProductUId(product.getSdkProduct().getUid());
            selfVallaDorItem.setQuantity(product.getQty());
            selfVallaDorItem.setBarcode(product.getSdkProduct().getBarcode());
            selfVallaDorItem.setRemarks(product.getRemarks());
            selfVallaDorItem.setSort(0);
            selfVallaDorItem.setGroupUId(product.getGroupUid());
            // The upload gets a copy without tags and attribute packages, so the hung product keeps
            // its own.
            SdkProduct belongProduct = JsonUtil.getGson().fromJson(JsonUtil.getGson().toJson(product.getSdkProduct()), SdkProduct.class);
            belongProduct.setAllTags(null);
            belongProduct.setAttributePackages(null);
            selfVallaDorItem.setBelongProduct(belongProduct);
            // Only a stored value of 1 disables merge and split; any other value maps to false.
            selfVallaDorItem.setDisableMergeAndSplit(product.getDisableMergeAndSplit() == 1);
            selfVallaDorItem.setDatetime(DateUtil.getNowDateTime());
            if (product.getTicketItemPackage() != null) {
                selfVallaDorItem.setPackage(JsonUtil.getGson().toJson(product.getTicketItemPackage()));
            } else {
                // Without a package, the literal string "null" is sent rather than leaving the
                // field unset. Tags follow the same rule below.
                selfVallaDorItem.setPackage("null");
            }
            selfVallaDorItem.setGroupBatchUId(product.getGroupBatchUId());
            selfVallaDorItem.setManualDiscount(product.getManualDiscount());
            // 单价：金额除以数量；有手动折扣时取原售价
            BigDecimal retailPrice = product.getSdkProduct().getSellPrice();
            // Unit price is amount divided by quantity, rounded to two decimals HALF_EVEN: amount
            // 25.00 and quantity 3 give 8.33. A null amount or zero quantity keeps the sell price
            // and avoids dividing by zero.
            if (!(product.getAmount() == null || product.getQty().compareTo(BigDecimal.ZERO) == 0)) {
                retailPrice = product.getAmount().divide(product.getQty(), 2, RoundingMode.HALF_EVEN);
                // A manual discount different from the default replaces the computed unit price
                // with the undiscounted sell price. For example, amount 18.00 and quantity 2 give
                // 9.00, but with a manual discount the sell price is used instead.
                if (product.getManualDiscount().compareTo(AmountUtils.defaultDiscount) != 0) {
                    retailPrice = product.getSdkProduct().getSellPrice();
                }
            }
            // 属性标签
            if (product.getTags() != null) {
                selfVallaDorItem.setTags(JsonUtil.getGson().toJson(product.getTags()));
                // 非套餐商品：从单价中减去属性加价
                if (product.getTicketItemPackage() == null) {
                    // The attribute surcharges are summed, with unparseable values counted as
                    // zero, and subtracted from the unit price. For example, 12.00 with tag values
                    // "2" and "1.5" becomes 8.50. Package items skip this step and keep the full
                    // price.
                    BigDecimal bigDecimal = BigDecimal.ZERO; // 累计属性加价
                    for (SdkProductAttribute s : product.getTags()) {
                        bigDecimal = bigDecimal.add(AmountUtils.parseDecimalOrZero(s.getAttributeValue()));
                    }
                    retailPrice = retailPrice.subtract(bigDecimal);
                }
            } else {
                selfVallaDorItem.setTags("null");
            }
            // The current price and the promotional price are both set to the same derived unit
            // price.
            selfVallaDorItem.setCurrPrice(retailPrice);
            selfVallaDorItem.setPromotionalPrice(retailPrice);
            selfVallaDorItems.add(selfVallaDorItem);
        }
        selfVallaDorContent.setVallaDorItems(selfVallaDorItems);
        // The whole order and its items travel as one JSON string in the temp's details field.
        vallaDorTemp.setDetails(JsonUtil.getGson().toJson(selfVallaDorContent));
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/hangOrder/saveHangOrder");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("vallaDorTemp", vallaDorTemp);
        ApiRequest request = new ApiRequest<SelfVallaDorTemp>(
                url, params,
                SelfVallaDorTemp.class, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Unlike delVallaDorRemote, this sends the request without checking whether hang orders are
     * enabled.
     */
    public static void delVallaDorTempByUid(long hangReceiptUid, String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/hangOrder/delHangOrderTempByUid");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        // The receipt uid is sent as vallaDorUid, matching the uid that saveVallaDor gave the
        // remote temp.
        params.put("vallaDorUid", hangReceiptUid);
        ApiRequest request = new ApiRequest<Boolean>(
                url, params,
                null, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    public static void updateSelfServiceOrderStatus(String orderNo, int status) {
        // Sends nothing when the feature is off or no areas are loaded. The status integer is
        // forwarded as given.
        if (AppSettings.vallaDorEnabled && ListUtil.isNotEmpty(RamStatic.restaurantAreas)) {
            String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/selfServiceOrder/updateSelfServiceOrderStatus");
            Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
            params.put("orderNo", orderNo);
            params.put("status", status);
            ApiRequest request = new ApiRequest<Boolean>(
                    url, params,
                    null, "updateSelfServiceOrderStatus");
            ManagerApp.getRequestQueue().add(request);
        }
    }

    public static void saveTableHangOrders(SdkRestaurantTable sdkRestaurantTable, String tag) {
        // The table's uid must be a key of areaProductUids, because the loop does not check for
        // null. Groups missing from hangReceiptsByUid are skipped. saveVallaDor applies the
        // enablement check itself.
        for (Long id : RamStatic.areaProductUids.get(sdkRestaurantTable.getUid())) {
            List<HangReceipt> hangReceipts = RamStatic.hangReceiptsByUid.get(id);
            if (hangReceipts != null) {
                for (HangReceipt hangReceipt : hangReceipts) {
                    // Each receipt is uploaded as it stands. Unlike addVallaDor, no promotion
                    // recalculation is done first.
                    saveVallaDor(hangReceipt, tag);
                }
            }
        }
    }
}
