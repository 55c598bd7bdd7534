/*
 * Keeps the hung receipts held in RamStatic in step with a remote hang-order service, and reads
 * them back out of memory for the POS screens. RamStatic.hangReceiptsByUid maps a sameId to the
 * receipts merged under it, and RamStatic.areaProductUids maps a table uid to its sameIds. Most
 * write paths do nothing unless config.AppSettings.enableLabelAutoPrint is set and
 * RamStatic.restaurantAreas is non-empty. mergeVallaDor prices a whole sameId group at once,
 * splits the result back through assignProductsAndAmounts, then sends each receipt through
 * uploadVallaDor. fetchVallaDorPage pulls recent server copies, and removeStaleHangOrders deletes
 * those with no local row. Each request is queued on ManagerApp's request queue and is not
 * awaited.
 */
package app.settings;

import settings.AppSettings;
import app.config.RamStatic;
import app.db.HangReceiptDao;
import app.log.AppLogger;
import app.selling.DiscountCalculator;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hostclient.objects.PendingOrderExtend;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.ClearTableItem;
import cn.valririo.www.mo.HangReceipt;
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
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.QueryVallaDorTempFullInfoPageResult;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;

import app.net.ApiConfig;
import app.callback.ApiRequest;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import log.Logger2;

/**
 * 挂单管理器
 */
public class VallaDorManager {

    /**
     * 修改合单单据
     */
    public static void mergeVallaDor(HangReceipt hangReceipt) {
        // Runs only under the same gate as uploadVallaDor, so a merge is never priced here without
        // also being uploaded.
        if (config.AppSettings.enableLabelAutoPrint && ListUtil.isNotEmpty(RamStatic.restaurantAreas)) {
            // Expects a list for this sameId. If hangReceipt is not in it, its product list is
            // left as it was and only its amount is reset below.
            List<HangReceipt> hangReceipts = RamStatic.hangReceiptsByUid.get(hangReceipt.getSameId());
            List<Product> products = new ArrayList<>();
            SdkCustomer sdkCustomer = hangReceipt.getSdkCustomer();
            for (HangReceipt item : hangReceipts) {
                products.addAll(item.getProducts());
                // hangReceipt's own customer wins. Otherwise the first customer found in list
                // order prices the whole group.
                if (sdkCustomer == null && item.getSdkCustomer() != null) {
                    sdkCustomer = item.getSdkCustomer();
                }
            }

            // Promotions are computed once over the pooled products of every receipt in the group,
            // so a discount can draw on items hung on different receipts.
            HangReceiptManager.PromotionResult promotionResult = HangReceiptManager.buildPromotionResult(
                    DiscountCalculator.forType(1).calculateSimple(products, sdkCustomer, false), products);

            // Writes each receipt's share back into the objects in the group list before the
            // amounts are read below.
            assignProductsAndAmounts(hangReceipts, promotionResult);

            // The amount kept on hangReceipt is the group total minus every other receipt's share.
            // A total of 100.00 after promotion, with other receipts at 30.00 and 20.00, leaves
            // 50.00.
            BigDecimal newReceiptAmount = promotionResult.getAmount();
            for (HangReceipt receipt : hangReceipts) {
                if (receipt.getUid() != hangReceipt.getUid()) {
                    newReceiptAmount = newReceiptAmount.subtract(receipt.getAmount());
                    // Each other receipt is uploaded as soon as its new share is known.
                    uploadVallaDor(receipt, "ManagerHangReceipt-addVallaDor");
                }
                if (receipt.getUid() == hangReceipt.getUid()) {
                    // 更新挂单商品列表
                    hangReceipt.setProducts(receipt.getProducts());
                }
            }
            // 更新参与同单号合并的挂单金额
            hangReceipt.setAmount(newReceiptAmount);
            // Uploaded last, after its amount has been derived from the others.
            uploadVallaDor(hangReceipt, "ManagerHangReceipt-addVallaDor");
        }
    }
    
    /**
     * 清台
     */
    public static void clearTables(List<PendingOrderExtend> pos) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/hangOrder/clearTable");
        List<ClearTableItem> clearTableItems = new ArrayList<>();
        // An empty list still sends the request, with no items. Each order gives one item: the
        // order uid, its table uid and a freshly generated long id.
        if (!pos.isEmpty()) {
            for (PendingOrderExtend order : pos) {
                clearTableItems.add(new ClearTableItem(order.getOrder().getUid(), order.getOrder().getTableUid(), AmountUtils.generateLongId()));
            }
        }
        // Copies the shared default parameters, so the puts below do not change
        // ApiConfig.DEFAULT_PARAMS.
        Map<String, Object> params = new HashMap<>(ApiConfig.DEFAULT_PARAMS);
        // This assumes a cashier is logged in; uploadVallaDor checks for null, but this does not.
        params.put("cashierUid", RamStatic.cashierData.getLoginCashier().getUid());
        params.put("clearTableItems", clearTableItems);

        // Queued with no response class and no listener. The caller learns nothing of the outcome.
        ApiRequest apiRequest = new ApiRequest<>(url, params, null, "pos/v1/hangOrder/clearTable");
        ManagerApp.getRequestQueue().add(apiRequest);
    }
    
    /**
     * 删除挂单
     */
    public static void deleteHangOrders(List<HangReceipt> hangReceipts) {
        // Queues one delete request per receipt, all tagged with the same source. A null or empty
        // list, or a closed gate, sends nothing.
        if (ListUtil.isNotEmpty(hangReceipts) && config.AppSettings.enableLabelAutoPrint && ListUtil.isNotEmpty(RamStatic.restaurantAreas)) {
            for (HangReceipt receipt : hangReceipts) {
                deleteVallaDorByUid(receipt.getUid(), "delVallaDorTempByUid");
            }
        }
    }
    
    /**
     * 获取挂单
     */
    public static List<HangReceipt> getHangReceipts(SdkRestaurantTable selectedTable) {
        // Two modes. With a table, it gathers the groups of that table's sameIds. With no table,
        // it gathers every table's groups, or every hung receipt when no areas are loaded. Each
        // mode ends in filterValidReceipts.
        List<HangReceipt> hangReceipts = new ArrayList<>();
        List<HangReceipt> receipts = new ArrayList<>();
        // Records the sameIds already gathered, so a table whose sameIds were all seen on an
        // earlier table adds nothing more.
        List<Long> done = new LinkedList<>();
        if (selectedTable != null) {
            List<Long> sameIds = RamStatic.areaProductUids.get(selectedTable.getUid());
            // A table with no sameIds entry, or an empty one, returns the empty list made above.
            if (ListUtil.isNotEmpty(sameIds)) {
                List<HangReceipt> toBeValidate = new ArrayList<>();
                for (Long sameId : sameIds) {
                    Logger2.info("XXXXX sameId = " + sameId);
                    List<HangReceipt> item = RamStatic.hangReceiptsByUid.get(sameId);
                    // A sameId with no list in hangReceiptsByUid is skipped.
                    if (item != null) {
                        toBeValidate.addAll(item);
                    }
                }
                Logger2.info("hangReceipts = " + toBeValidate);
                hangReceipts = HangReceiptManager.filterValidReceipts(toBeValidate);
            }
        } else {// 全部挂单
            // With no areas loaded, the table map is not walked, and the flat list of all hung
            // receipts is filtered instead.
            if (ListUtil.isNotEmpty(RamStatic.restaurantAreas)) {
                for (Long tableUid : RamStatic.areaProductUids.keySet()) {
                    List<Long> sameIds = RamStatic.areaProductUids.get(tableUid);

                    if (!done.containsAll(sameIds)) {
                        for (Long sameId : sameIds) {
                            // A mapped sameId with no list in hangReceiptMap is skipped.
                            List<HangReceipt> item = RamStatic.hangReceiptsByUid.get(sameId);
                            if (item != null) {
                                receipts.addAll(item);
                            }
                        }
                        done.addAll(sameIds);
                    }
                }
                hangReceipts = HangReceiptManager.filterValidReceipts(receipts);
            } else {
                hangReceipts = HangReceiptManager.filterValidReceipts(RamStatic.hangReceipts);
            }
        }
        return hangReceipts;
    }
    
    /**
     * 挂单转个人点餐订单批次UId集合
     */
    public static List<Long> collectOrderUids(List<HangReceipt> hangReceipts) {
        List<Long> orderUids = new ArrayList<>();
        // The list stays empty unless the gate is open and there are receipts.
        if (config.AppSettings.enableLabelAutoPrint
                && ListUtil.isNotEmpty(RamStatic.restaurantAreas)
                && ListUtil.isNotEmpty(hangReceipts)) {
            for (HangReceipt hangReceipt : hangReceipts) {
                // A receipt contributes its self-order uids when it has any, else its own uid.
                // Receipt A with self-order uids 11 and 12, and receipt B with none and uid 7,
                // give 11, 12, 7.
                if (ListUtil.isNotEmpty(hangReceipt.getSelfOrderUids()))
                    orderUids.addAll(hangReceipt.getSelfOrderUids());
                else
                    orderUids.add(hangReceipt.getUid());
            }
        }
        return orderUids;
    }

    /**
     * 顾客信息转换为json
     */
    public static String customerToJson(SdkCustomer customer) {
        // Copies the customer field by field into the shape the hang-order service stores, then
        // serializes it with the shared Gson. A null customer gives null, which uploadVallaDor
        // never passes in.
        if (customer != null) {
            SelfHangCustomer selfCustomer = new SelfHangCustomer();
            selfCustomer.setNumber(customer.getNumber());
            selfCustomer.setPoint(customer.getPoint());
            selfCustomer.setDiscount(customer.getDiscount());
            selfCustomer.setMoney(customer.getMoney());
            selfCustomer.setBirthday(customer.getBirthday());
            selfCustomer.setQq(customer.getQq());
            selfCustomer.setEmail(customer.getEmail());
            selfCustomer.setCreatedDate(customer.getCreatedDate());
            selfCustomer.setRemarks(customer.getRemarks());
            selfCustomer.setCredit(customer.getCredit());
            selfCustomer.setCreditLimit(customer.getCreditLimit());
            selfCustomer.setActive(customer.getActive());
            selfCustomer.setAccount(customer.getAccount());
            selfCustomer.setPassword(customer.getPassword());
            selfCustomer.setCustomerCategoryUId(customer.getCustomerCategoryUid());
            selfCustomer.setSdkCustomerCategory(customer.getSdkCustomerCategory());
            selfCustomer.setAddress(customer.getAddress());
            selfCustomer.setUId(customer.getUid());
            selfCustomer.setName(customer.getName());
            selfCustomer.setTel(customer.getTel());
            // The customer's createdDate fills both createdDate and createdDatetime.
            selfCustomer.setCreatedDatetime(customer.getCreatedDate());

            return JsonUtil.getGson().toJson(selfCustomer);
        }
        return null;
    }

    /**
     * 移除脏数据
     */
    private static void removeStaleHangOrders(String url, ApiRespondData data) {
        // Runs as the success listener of fetchVallaDorPage, so it only ever sees the single page
        // that request asked for.
        if (data.isSuccess()) {
            QueryVallaDorTempFullInfoPageResult pageResult = (QueryVallaDorTempFullInfoPageResult) data.getResult();
            List<SelfVallaDorTemp> temps = pageResult.getResult();
            if (ListUtil.isNotEmpty(temps)) {
                for (SelfVallaDorTemp selfVallaDorTemp : temps) {
                    // A server copy whose uid has no local row in HangReceiptDao counts as stale.
                    // A delete is queued for it, one request per stale entry.
                    if (!HangReceiptDao.getInstance().exists(selfVallaDorTemp.getUid())) {
                        //清除这条数据
                        AppLogger.getInstance().logError("对比本地挂单，清除脏数据！");
                        deleteVallaDorByUid(selfVallaDorTemp.getUid(), "pos/v1/hangOrder/queryHangorderTempFullInfoPage");
                    }
                }
            }
        } else {
            // A failed response is only logged. Nothing is deleted.
            AppLogger.getInstance().logError(url, "，请求出错：", data.getAllErrorMessage());
        }
    }

    /**
     * 查询单组挂单数据
     */
    public static ApiRequest<SelfVallaDorTemp[]> queryVallaDorTempsByGroup(long packageGroupUid) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/hangOrder/queryHangOrderTempByGroupUid");
        Map<String, Object> params = new HashMap<>(ApiConfig.DEFAULT_PARAMS);
        params.put("groupUid", packageGroupUid);
        // Asks the service not to lock the group's entries while reading them.
        params.put("toLock", 0);

        ApiRequest<SelfVallaDorTemp[]> apiRequest = new ApiRequest<>(url, params, SelfVallaDorTemp[].class, "pos/v1/hangOrder/queryHangOrderTempByGroupUid");
        ManagerApp.getRequestQueue().add(apiRequest);

        // Returned so the caller holds the request that will carry the typed array response.
        return apiRequest;
    }
    
    /**
     * 获取挂单分页数据
     */
    public static void fetchVallaDorPage() {
        // The whole clean-up pass is turned off by this setting, and nothing is fetched.
        if (!AppSettings.isSelfOrderCleanDirtyData()) return;
        
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/hangOrder/queryHangorderTempFullInfoPage");
        
        Map<String, Object> params = new HashMap<>(ApiConfig.DEFAULT_PARAMS);
        // First page only, up to 60 entries, hung between two days ago and now. Older or further
        // entries are never compared.
        params.put("currentPage", 0);
        params.put("pageSize", 60);
        params.put("startDate", DateUtil.getDateTimeAfterDays(-2));
        params.put("endDate", DateUtil.getNowDateTime());
        
        ApiRequest<QueryVallaDorTempFullInfoPageResult> apiRequest = new ApiRequest<>(url, params, QueryVallaDorTempFullInfoPageResult.class, "pos/v1/hangOrder/queryHangorderTempFullInfoPage");
        // The listener is set before the request is queued, so the response is routed to
        // removeStaleHangOrders.
        apiRequest.setSuccessListener(respondData -> removeStaleHangOrders(url, respondData));
        ManagerApp.getRequestQueue().add(apiRequest);
    }
    
    /**
     * 分配商品和金额
     */
    public static void assignProductsAndAmounts(List<HangReceipt> hangReceipts, HangReceiptManager.PromotionResult promotionResult) {
        // Splits the promoted products back by each product's hangReceiptUid. A product whose uid
        // matches no receipt is dropped from every receipt. A receipt with no matching product
        // gets an empty list and a zero amount.
        List<Product> products = promotionResult.getProducts();
        for (HangReceipt receipt : hangReceipts) {
            long hangReceiptUid = receipt.getUid();
            List<Product> productList = new ArrayList<>(10);
            BigDecimal amount = BigDecimal.ZERO;
            for (Product product : products) {
                if (product.getHangReceiptUid() == hangReceiptUid) {
                    productList.add(product);
                    // Receipt amounts are the sums of the promoted product amounts. Products 12.50
                    // and 7.50 on one receipt give it 20.00.
                    amount = amount.add(product.getAmount());
                }
            }
            receipt.setProducts(productList);
            receipt.setAmount(amount);
            // Tax and service fees are zeroed on every receipt in the group, not recomputed.
            receipt.setTaxFee(BigDecimal.ZERO);
            receipt.setServiceFee(BigDecimal.ZERO);
        }
    }
    
    /**
     * 上传挂单
     */
    public static void uploadVallaDor(HangReceipt hangReceipt, String source) {
        // Nothing is built or sent when the gate is closed.
        if (!config.AppSettings.enableLabelAutoPrint || !ListUtil.isNotEmpty(RamStatic.restaurantAreas)) return;
        
        AppLogger.getInstance().logMessage("开启桌边付，上传挂单单据：" + hangReceipt.toString());
        
        SelfVallaDorTemp selfVallaDorTemp = new SelfVallaDorTemp();
        selfVallaDorTemp.setUid(hangReceipt.getUid());
        
        // Only the first table is used for the table number, area and table entity, so a receipt
        // must carry at least one table.
        SdkRestaurantTable restaurantTable = hangReceipt.getSdkRestaurantTables().get(0);
        // 桌号 TableNo，就是SDK中的RestaurantTable实体的uid
        selfVallaDorTemp.setTableNo(restaurantTable.getUid() + ";");
        selfVallaDorTemp.setHangTime(DateUtil.getNowDateTime());
        selfVallaDorTemp.setStatus(0);
        // 订单编号
        selfVallaDorTemp.setOrderNo(hangReceipt.getSelfOrderNo());
        
        SelfVallaDorContent selfVallaDorContent = new SelfVallaDorContent();
        SelfVallaDor selfVallaDor = new SelfVallaDor();
        // A new order uid is generated on every upload. Each item below points to it through
        // setVallaDorUId, which ties the items to this order inside the uploaded content.
        long uid = AmountUtils.generateLongId();
        selfVallaDor.setUId(uid);
        selfVallaDor.setDatetime(DateUtil.getNowDateTime());
        SdkRestaurantArea restaurantArea = new SdkRestaurantArea(0L);
        // Finds the area whose uid matches the table's area uid. With no match, the placeholder
        // with uid 0 is kept.
        for (SdkRestaurantArea area : RamStatic.restaurantAreas) {
            if (area.getUid() == restaurantTable.getRestaurantAreaUid()) {
                restaurantArea = area;
                break;
            }
        }
        // 区域定义
        SdkRestaurantArea pulledArea = new SdkRestaurantArea(0L);
        // The sent area carries only uid and name. When no area matched, it goes out with uid 0
        // and no name.
        if (restaurantArea.getUid() != 0) {
            pulledArea.setName(restaurantArea.getName());
            pulledArea.setUid(restaurantArea.getUid());
        }
        selfVallaDor.setAreaUId(pulledArea.getUid() + "");
        selfVallaDor.setAreaJson(JsonUtil.getGson().toJson(pulledArea));
        SelfHangRestaurantArea selfRestaurantArea = new SelfHangRestaurantArea(pulledArea.getUid(), pulledArea.getName());
        selfVallaDor.setRestaurantArea(selfRestaurantArea);
        // The table JSON holds every table on the receipt, while the structured table list below
        // holds only the first.
        selfVallaDor.setTableJson(JsonUtil.getGson().toJson(hangReceipt.getSdkRestaurantTables()));
        // 桌位
        selfVallaDor.setTableUId(restaurantTable.getUid() + ";");
        SelfHangRestaurantTable selfHangRestaurantTable = new SelfHangRestaurantTable();
        selfHangRestaurantTable.setUId(restaurantTable.getUid());
        selfHangRestaurantTable.setEnable(restaurantTable.getEnable());
        selfHangRestaurantTable.setName(restaurantTable.getName());
        selfHangRestaurantTable.setNumber(restaurantTable.getNumber());
        selfHangRestaurantTable.setRestaurantAreaUId(selfRestaurantArea.getUId());
        selfHangRestaurantTable.setCreatedDatetime(restaurantTable.getCreatedDatetime());
        selfHangRestaurantTable.setUpdatedDatetime(restaurantTable.getUpdatedDatetime());
        List<SelfHangRestaurantTable> restaurantTables = new ArrayList<>(1);
        restaurantTables.add(selfHangRestaurantTable);
        selfVallaDor.setRestaurantTable(restaurantTables);

        // 同单号
        selfVallaDor.setMarkNo(hangReceipt.getSameId());
        // The cashier uid is set only when a cashier is logged in.
        if (RamStatic.cashierData.getLoginCashier() != null) {
            selfVallaDor.setCashierUId(RamStatic.cashierData.getLoginCashier().getUid());
        }
        // The order discount is always HUNDRED, and the total is the receipt's current amount.
        // That is why mergeVallaDor sets the amount before uploading.
        selfVallaDor.setDiscount(AmountUtils.HUNDRED);
        selfVallaDor.setTotalAmount(hangReceipt.getAmount());
        selfVallaDor.setPeopleQty(hangReceipt.getCnt());
        selfVallaDor.setRemark(hangReceipt.getRemark());
        //预约订单
        selfVallaDor.setAppointmentUid(hangReceipt.getAppointmentUid());
        //挂单号
        selfVallaDor.setByName(hangReceipt.getShowName());
        // A guider is sent as a one-entry list of type RANDOM with append mode 0.
        if (hangReceipt.getSdkGuider() != null) {
            List<SdkSaleGuider> sdkSaleGuiders = new ArrayList<>();
            SdkSaleGuider sdkSaleGuider = new SdkSaleGuider();
            sdkSaleGuider.setGuiderUid(hangReceipt.getSdkGuider().getUid());
            sdkSaleGuider.setGuiderName(hangReceipt.getSdkGuider().getName());
            sdkSaleGuider.setGuiderJobNumber(hangReceipt.getSdkGuider().getJobNumber());
            sdkSaleGuider.setGuiderType(SaleGuiderType.RANDOM.toString());
            sdkSaleGuider.setAppendMode(0);
            sdkSaleGuiders.add(sdkSaleGuider);
            selfVallaDor.setSaleGuiderList(sdkSaleGuiders);
        }
        selfVallaDor.setAllowCustomerBalance(true);

        // 顾客信息
        if (hangReceipt.getSdkCustomer() != null) {
            selfVallaDor.setCustomerNumber(hangReceipt.getSdkCustomer().getNumber());
            selfVallaDor.setCustomer(customerToJson(hangReceipt.getSdkCustomer()));
        }

        selfVallaDorContent.setOrder(selfVallaDor);

        // 挂单明细
        List<SelfVallaDorItem> vallaDorItems = new ArrayList<>();
        // One item per hung product, each with its own generated uid.
        for (Product product : hangReceipt.getProducts()) {
            SelfVallaDorItem selfVallaDorItem = new SelfVallaDorItem();
            selfVallaDorItem.setUId(AmountUtils.generateLongId());
            selfVallaDorItem.setVallaDorUId(uid);
            selfVallaDorItem.setProductUId(product.getSdkProduct().getUid());
            selfVallaDorItem.setQuantity(product.getQty());
            selfVallaDorItem.setBarcode(product.getSdkProduct().getBarcode());
            selfVallaDorItem.setRemarks(product.getRemarks());
            selfVallaDorItem.setSort(0);
            selfVallaDorItem.setGroupUId(product.getGroupUid());
            // 商品属性
            // The upload gets a copy without tags and attribute packages, so the hung product keeps
            // its own.
            SdkProduct belongProduct = JsonUtil.getGson().fromJson(JsonUtil.getGson().toJson(product.getSdkProduct()), SdkProduct.class);
            belongProduct.setAllTags(null);
            belongProduct.setAttributePackages(null);
            selfVallaDorItem.setBelongProduct(belongProduct);
            //设置拆并菜
            selfVallaDorItem.setDisableMergeAndSplit(product.getDisableMergeAndSplit() == 1);
            selfVallaDorItem.setDatetime(DateUtil.getNowDateTime());
            //套餐
            if (product.getTicketItemPackage() != null) {
                selfVallaDorItem.setPackage(JsonUtil.getGson().toJson(product.getTicketItemPackage()));
            } else {
                // A missing package is sent as the string null, not left out. Missing tags,
                // further down, are treated the same way.
                selfVallaDorItem.setPackage("null");
            }
            selfVallaDorItem.setGroupBatchUId(product.getGroupBatchUId());
            selfVallaDorItem.setManualDiscount(product.getManualDiscount());

            // 实际成交单价
            // 现价
            BigDecimal currPrice = product.getSdkProduct().getSellPrice();

            // Only runs when there is an amount and a non-zero quantity, so the division below
            // never divides by zero. With a manual discount other than HUNDRED, the list sell
            // price is kept. Otherwise the unit price is the amount over the quantity at two
            // decimals, half-even: 25.00 / 3 gives 8.33.
            if (product.getAmount() != null && product.getQty().compareTo(BigDecimal.ZERO) != 0) {
                if (product.getManualDiscount().compareTo(AmountUtils.HUNDRED) != 0) {
                    currPrice = product.getSdkProduct().getSellPrice();
                } else {
                    currPrice = product.getAmount().divide(product.getQty(), 2, RoundingMode.HALF_EVEN);
                }
            }

            if (product.getTags() != null) {
                selfVallaDorItem.setTags(JsonUtil.getGson().toJson(product.getTags()));
                // Add-on tag values are only subtracted for items that are not packages. Each
                // value that is not a number counts as zero, so tags 2 and 1.5 take 8.33 down to
                // 4.83.
                if (product.getTicketItemPackage() == null) {
                    BigDecimal tagsAmount = BigDecimal.ZERO;
                    // 把加价金额减去
                    for (SdkProductAttribute tag : product.getTags()) {
                        tagsAmount = tagsAmount.add(AmountUtils.parseDecimalOrZero(tag.getAttributeValue()));
                    }
                    currPrice = currPrice.subtract(tagsAmount);
                }
            } else {
                selfVallaDorItem.setTags("null");
            }

            // The same derived price fills both the current and the promotional price.
            selfVallaDorItem.setCurrPrice(currPrice);
            selfVallaDorItem.setPromotionalPrice(currPrice);
            vallaDorItems.add(selfVallaDorItem);
        }

        selfVallaDorContent.setVallaDorItems(vallaDorItems);
        // Order and items are serialized into one details string. Uid, table number, hang time,
        // status and order number sit beside it on the temp record.
        selfVallaDorTemp.setDetails(JsonUtil.getGson().toJson(selfVallaDorContent));

        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/hangOrder/saveHangOrder");
        Map<String, Object> params = new HashMap<>(ApiConfig.DEFAULT_PARAMS);
        params.put("vallaDorTemp", selfVallaDorTemp);

        // The source string is passed as the request tag, which tells the callers' uploads apart.
        ApiRequest apiRequest = new ApiRequest<>(url, params, SelfVallaDorTemp.class, source);
        ManagerApp.getRequestQueue().add(apiRequest);
    }
    
    /**
     * 通过uid删除挂单
     */
    public static void deleteVallaDorByUid(long uid, String source) {
        // Has no gate of its own, unlike uploadVallaDor. Its callers deleteHangOrders and
        // removeStaleHangOrders decide when it runs.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/hangOrder/delHangOrderTempByUid");
        Map<String, Object> params = new HashMap<>(ApiConfig.DEFAULT_PARAMS);
        params.put("vallaDorUid", uid);
        ApiRequest apiRequest = new ApiRequest<>(url, params, null, source);
        ManagerApp.getRequestQueue().add(apiRequest);
    }
    
    /**
     * 修改点餐单状态
     */
    public static void updateOrderStatus(String orderNo, int status) {
        // Sends nothing when the gate is closed. The order number and status are passed through
        // unchanged.
        if (!config.AppSettings.enableLabelAutoPrint || !ListUtil.isNotEmpty(RamStatic.restaurantAreas)) return;
        
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/selfServiceOrder/updateSelfServiceOrderStatus");
        Map<String, Object> params = new HashMap<>(ApiConfig.DEFAULT_PARAMS);
        params.put("orderNo", orderNo);
        params.put("status", status);
        ApiRequest<Object> apiRequest = new ApiRequest<>(url, params, null, "updateSelfServiceOrderStatus");
        ManagerApp.getRequestQueue().add(apiRequest);
    }
    
    /**
     * 重传桌台上的挂单
     */
    public static void reuploadTableOrders(SdkRestaurantTable selectedTable, String source) {
        // Needs an entry for the table in areaProductUids. Each sameId without a group list is
        // skipped, and each upload still passes through uploadVallaDor's gate.
        List<Long> sameIds = RamStatic.areaProductUids.get(selectedTable.getUid());
        for (Long sameId : sameIds) {
            List<HangReceipt> hangReceipts = RamStatic.hangReceiptsByUid.get(sameId);
            if (hangReceipts != null) {
                for (HangReceipt hangReceipt : hangReceipts) {
                    uploadVallaDor(hangReceipt, source);
                }
            }
        }
    }
}
