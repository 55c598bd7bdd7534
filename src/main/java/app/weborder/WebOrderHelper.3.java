package app.weborder;

import android.text.TextUtils;
import app.checkout.CheckoutTicket;
import app.checkout.LogHelper;
import app.config.AppSettings;
import app.config.PrintConfig;
import app.config.RamStatic;
import app.log.SdkLogger;
import app.prefs.TicketSyncUtil;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderPayInfo;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.TicketPrintJob;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.MatchSceneMarketingRule;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.OrderSource;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.Productorder;
import com.google.gson.reflect.TypeToken;
import app.db.ProductDao;
import app.db.TakeoutOrderDao;
import app.db.TicketCustomerDao;
import app.db.TicketDao;
import app.db.TicketItemTable;
import guider.SaleGuiderConverter;
import log.Logger;
import res.R;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers that turn web and takeout orders into local tickets and shared selling state.
 * Most of them read or write the global RamStatic context.
 */
public class WebOrderHelper {

    /**
     * 作废网单
     */
    public static void reverseWebOrder(ProductOrderAndItems productOrderAndItems) {
        // Only takeout-source orders in state 3 are reversed. Any other source or state returns
        // without touching tickets.
        if (!isTakeoutSource(productOrderAndItems.getOrderSource()) || !productOrderAndItems.getState().equals(3)) {
            return;
        }
        String whereSql = "reversed=? AND webOrderNo=?";
        // Only tickets not yet reversed match, so a second call for the same order finds nothing.
        // Only the first match is reversed, and with no match nothing is printed or dispatched.
        List<Ticket> tickets = TicketDao.getInstance().queryTickets(whereSql, new String[]{0 + "", productOrderAndItems.getOrderNo()});
        if (tickets.size() > 0) {
            Ticket ticket = tickets.get(0);
            List<SdkTicketItem> sdkTicketItems = TicketItemTable.getInstance().queryTicketItems("ticketUid=?", new String[]{ticket.getSdkTicket().getUid() + ""});
            // An existing ticket daySeq is kept. Otherwise the order's daySeq is used, then the
            // stored takeout order's, and it may still end up empty.
            if (TextUtils.isEmpty(ticket.getDaySeq())) {
                String daySeq = productOrderAndItems.getDaySeq();
                if (TextUtils.isEmpty(daySeq) && !TextUtils.isEmpty(productOrderAndItems.getOrderNo())) {
                    Productorder pdOrder = TakeoutOrderDao.getInstance().getByOrderNo(productOrderAndItems.getOrderNo());
                    if (pdOrder != null) {
                        daySeq = pdOrder.getDaySeq();
                    }
                }
                ticket.setDaySeq(daySeq);
            }
            String msg = ManagerApp.getInstance().getString(R.string.customer_cancel_web_order);
            ticket.setReverRemark(msg);

            // Set the display source before reversing so the reversed ticket and its printout both
            // carry it.
            if ("AOXIANG".equals(productOrderAndItems.getOrderSource())) {
                String orderSourceName = WebOrderHelper.getOrderSourceName(productOrderAndItems.getSubOrderSource(), productOrderAndItems.getPlatType(), productOrderAndItems.getBusinessType());
                ticket.setOrderSource(orderSourceName);
            }
            // Reverse first, then print and dispatch. Both the print job and dispatchOrder receive
            // the same code 6.
            RamStatic.sdkClientContext.reverseTicket(ticket, sdkTicketItems);

            //打印小票
            TicketPrintJob poolObject = new TicketPrintJob(ticket, sdkTicketItems, 6, null);
            PrintConfig.printManager.addPrintJob(poolObject);

            dispatchOrder(productOrderAndItems, 6);
        }
    }




    /**
     * 通过网单商品创建小票商品
     *
     * @param productOrderAndItems 网单信息
     * @param sdkGuiders           员工信息
     * @return 小票商品
     */
    private static SdkTicketItem createTicketItem(ProductOrderAndItems productOrderAndItems, Item customerWebItem, List<SdkGuider> sdkGuiders) {
        String sourceName = productOrderAndItems.getOrderSource();
        SdkProduct sdkProduct = ProductDao.getInstance().searchOne("barcode=?", new String[]{customerWebItem.getProductBarcode() + ""});
        if (sdkProduct == null) {
            long productUid = customerWebItem.getProductUid();
            // A uid of 0 gets a generated one so the placeholder product never shares an id.
            if (productUid == 0) {
                productUid = DecimalUtil.generateUid();
            }
            sdkProduct = new SdkProduct(productUid);
            //给库存没有记录的做个标记，特殊处理
            sdkProduct.setBuyPrice(customerWebItem.getProductBuyPrice());
            // This mark is copied onto the ticket item as productAttribute2 further down.
            sdkProduct.setAttribute2("y");
        }

        BigDecimal accurateUnitPrice = getUnitPrice(sourceName, customerWebItem);

        sdkProduct.setName(customerWebItem.getProductName());
        sdkProduct.setBarcode(customerWebItem.getProductBarcode());
        sdkProduct.setSellPrice(accurateUnitPrice);
        sdkProduct.setCustomerPrice(customerWebItem.getCustomerPrice());
        sdkProduct.setIsCustomerDiscount(customerWebItem.getIsCustomerDiscount() ? 1 : 0);

        if (customerWebItem.getCustomerPoint() != null) {
            sdkProduct.setIsPoint(customerWebItem.getCustomerPoint() ? 1 : 0);
        }

        SdkTicketItem ticketItem = new SdkTicketItem(DecimalUtil.generateUid());
        ticketItem.setKitchenOrderItemUid(customerWebItem.getId());
        ticketItem.setBuyPrice(sdkProduct.getBuyPrice());
        ticketItem.setName(sdkProduct.getName());
        ticketItem.setCustomerDiscount(customerWebItem.getCustomerDiscount());
        ticketItem.setCustomerPrice(customerWebItem.getCustomerPrice());
        // A missing product discount counts as 100.
        ticketItem.setDiscount(customerWebItem.getProductDiscount() == null ? new BigDecimal(100) : customerWebItem.getProductDiscount());
        ticketItem.setIsCustomerDiscount(customerWebItem.getIsCustomerDiscount() ? 1 : 0);
        if (customerWebItem.getCustomerPoint() != null) {
            ticketItem.setIsCustomerPoint(customerWebItem.getCustomerPoint() ? 1 : 0);
        }
        ticketItem.setQuantity(customerWebItem.getProductQuantity());
        ticketItem.setSdkProduct(sdkProduct);
        ticketItem.setSellPrice(accurateUnitPrice);
        // Total divided by quantity at 2 places, HALF_EVEN, e.g. 10.01 / 2 = 5.005 -> 5.00. A zero
        // quantity throws ArithmeticException.
        ticketItem.setDiscountedSellPrice(customerWebItem.getProductTotalAmount().divide(customerWebItem.getProductQuantity(), 2, RoundingMode.HALF_EVEN));
        ticketItem.setTotalAmount(FormatUtil.getItemTotalAmount(customerWebItem));
        ticketItem.setTotalProfit(customerWebItem.getProductTotalProfit());

        // With sale guiders on, the guiders are converted per product, keyed by the web item id.
        // Otherwise the plain guider list is attached.
        if (AppSettings.saleGuiderEnabled) {
            Product product = new Product(sdkProduct, customerWebItem.getProductQuantity());
            product.setUid(customerWebItem.getId());
            ticketItem.setSdkSaleGuiders(SaleGuiderConverter.toSaleGuiders(sdkGuiders, product));
        } else {
            ticketItem.setSdkGuiders(sdkGuiders);
        }
        ticketItem.setProductAttribute1(sdkProduct.getAttribute1());
        ticketItem.setProductAttribute2(sdkProduct.getAttribute2());
        ticketItem.setSdkProductAttributes(buildProductAttributes(customerWebItem, false));
        ticketItem.setTaxFee(BigDecimal.ZERO);
        ticketItem.setServiceFee(BigDecimal.ZERO);


        String discountTypesStr = customerWebItem.getDiscountTypes();
        // Discount details are parsed only when the JSON string is present. Otherwise they stay
        // unset.
        if (discountTypesStr != null) {
            Type discountTypesType = new TypeToken<List<SdkDiscountDetail>>() {
            }.getType();
            List<SdkDiscountDetail> discountDetails = JsonUtil.getGson().fromJson(discountTypesStr, discountTypesType);
            ticketItem.setDiscountDetails(discountDetails);
        }

        ticketItem.setProductionDate(sdkProduct.getProductionDate());
        ticketItem.setShelfLife(sdkProduct.getShelfLife());
        ticketItem.setSdkCustomerPassProductCost(buildCustomerPassCost(customerWebItem));
        // 网单商品Id
        ticketItem.setProductOrderItemId(customerWebItem.getId());

        // 设置外卖营销
        ArrayList<MatchSceneMarketingRule> rules = JsonUtil.getGson().fromJson(customerWebItem.getSceneMarketingRule(), new TypeToken<ArrayList<MatchSceneMarketingRule>>() {
        }.getType());
        // Gson returns null for a null JSON string, so this list can be null.
        ticketItem.setMatchSceneMarketingRuleList(rules);

        ticketItem.setGroupUId(customerWebItem.getGroupUId());
        ticketItem.setGroupBatchUId(customerWebItem.getGroupBatchUId());
        ticketItem.setTicketItemPackage(customerWebItem.getTicketItemPackage());
        ticketItem.setCartId(customerWebItem.getCartId());
        ticketItem.setTakeAwayNum(customerWebItem.getTakeAwayNum());

        //小计应收金额
        ticketItem.setSellAmount(FormatUtil.getSellAmount(ticketItem));
        // This writes the dining mode into the shared selling state, not the item. Delivery types
        // 0 and 4 map to 3, 1 to 1, 2 to 2, and any other type keeps the previous mode. When the
        // context or selling state is null, the item's case dining mode is not set either.
        if (RamStatic.sdkClientContext != null && RamStatic.sdkClientContext.sellingState != null) {
            // 按配送类型设置就餐方式
            switch (productOrderAndItems.getDeliveryType()) {
                case 0: {
                    RamStatic.sdkClientContext.sellingState.diningMode = 3;
                    break;
                }
                case 1: {
                    RamStatic.sdkClientContext.sellingState.diningMode = 1;
                    break;
                }
                case 2: {
                    RamStatic.sdkClientContext.sellingState.diningMode = 2;
                    break;
                }
                case 4: {
                    RamStatic.sdkClientContext.sellingState.diningMode = 3;
                    break;
                }
            }
            ticketItem.setCaseProductDiningMode(sdkProduct.getCaseProductDiningMode());
        }

        setRefundRemark(productOrderAndItems.getProductOrderWeightRefundRequestItemList(), customerWebItem, ticketItem);

        return ticketItem;
    }

    /**
     * 当前是否是餐饮行业
     */
    public static boolean isFoodIndustry() {
        // With account industry on, the user's industry name decides. Otherwise only industry
        // codes 1 and 6 count.
        if (AppSettings.useAccountIndustry) {
            return "餐饮行业".equals(RamStatic.sdkUser.getIndustry()) ||
                    "烘焙行业".equals(RamStatic.sdkUser.getIndustry()) ||
                    "茶饮行业".equals(RamStatic.sdkUser.getIndustry());
        } else {
            return AppSettings.industryCode == 1
                    || AppSettings.industryCode == 6;
        }
    }

    /**
     * 网单收银，保存订单到本地
     *
     * @param productOrderAndItem 网单信息
     * @param sdkCashier          收银员
     */
    public static synchronized Ticket checkoutWebOrder(ProductOrderAndItems productOrderAndItem, List<SdkTicketItem> saleGuiderItem, HangReceipt hangReceipt, SdkCashier sdkCashier) {
        long startTime = System.currentTimeMillis();
        SdkLogger.getInstance().debug("网单收银orderNo=", productOrderAndItem.getOrderNo());
        String orderNo = productOrderAndItem.getOrderNo();
        // Returns null for an order already saved, so repeated pushes of one order create one
        // ticket.
        if (TicketDao.getInstance().existsWebOrderNo(orderNo)) {
            SdkLogger.getInstance().debug("网单收银：订单已收银过，orderNo=", productOrderAndItem.getOrderNo());
            return null;
        }

        if (saleGuiderItem == null) {
            saleGuiderItem = new ArrayList<>();
        }

        // Exceptions from createTicket are logged and swallowed, and the caller only sees null.
        Ticket ticketObject = null;
        try {
            ticketObject = createTicket(productOrderAndItem, saleGuiderItem, hangReceipt, sdkCashier);
        } catch (Exception e) {
            Logger.error(e.getMessage());
            SdkLogger.getInstance().warnFull(e.getMessage());
        }


        if (ticketObject == null) {
            SdkLogger.getInstance().debug("网单收银出现异常orderNo=", productOrderAndItem.getOrderNo());
            return null;
        }

        BigDecimal taxFee = BigDecimal.ZERO;
        // Only these three sources pass their tax fee, with null read as zero. All others record
        // zero tax.
        if ("UBER_EATS".equals(productOrderAndItem.getOrderSource()) || "FOOD_PANDA".equals((productOrderAndItem.getOrderSource()))
                || "GRAB_FOOD".equals(productOrderAndItem.getOrderSource())) {
            taxFee = productOrderAndItem.getTaxFee() != null ? productOrderAndItem.getTaxFee() : BigDecimal.ZERO;
        }

        // Receipt data is saved before the ticket and stock are written.
        RamStatic.cashierData.saveReceiptData(false, false, ticketObject.getSdkTicket().getTotalAmount(), ticketObject.getSdkTicketpayments(),
                productOrderAndItem.getOrderNo(), taxFee, BigDecimal.ZERO, null,
                0L, productOrderAndItem.getOrderSource(), ticketObject.getSurchargeAmount(), ticketObject.getSdkTicket().getCreditAmount());

        TicketSyncUtil.insertTicket(ticketObject, saleGuiderItem, null);
        //更新本地商品库存
        TicketSyncUtil.updateTicketItemStock(saleGuiderItem, true);

        // Customers stored under the order number are removed after checkout, but only when the
        // order has a customer number.
        if (!StringUtil2.isEmpty(productOrderAndItem.getCustomerNumber())) {
            List<TicketCustomer> ticketCustomers = TicketCustomerDao.getInstance().queryCustomers("sn=?", new String[]{productOrderAndItem.getOrderNo()});
            if (ticketCustomers.size() > 0) {
                for (TicketCustomer ticketCustomer : ticketCustomers) {
                    TicketCustomerDao.getInstance().delete(ticketCustomer);
                }
            }
        }

        // Flush the log before onTicketSaved runs.
        LogHelper.flush();
        CheckoutTicket.onTicketSaved(ticketObject.getSdkTicket().getUid(), ticketObject, productOrderAndItem, null, null, false);


        long endTime = System.currentTimeMillis();

        long costTime = endTime - startTime;
        // Only checkouts taking 1000 ms or more are logged.
        if (costTime >= 1000) {
            SdkLogger.getInstance().debug("TakeOutBaseHelper saveLocalOrder slow cost=", costTime + "ms,itemSize=", saleGuiderItem.size() + ",orderNo=", productOrderAndItem.getOrderNo());
        }

        return ticketObject;
    }

    /**
     * 生成自营的订单来源
     */
    public static OrderSource createZiyingOrderSource() {
        String name = ManagerApp.getInstance().getString(R.string.order_source_ziying);
        OrderSource orderSource = new OrderSource(name, "ZIYING");
        return orderSource;
    }

    /**
     * 根据网订单初始化SellData
     *
     * @param productOrderAndItem 网单信息ProductOrderAndItems
     */
    public static void initSellData(ProductOrderAndItems productOrderAndItem) {
        SdkLogger.getInstance().debug("TakeOutBaseHelper initSellData");
        List<Product> products = buildProductList(productOrderAndItem);

        // products and originalProducts receive the same Product instances, so changing one
        // element shows in both lists.
        RamStatic.sdkClientContext.sellingState.products.clear();
        RamStatic.sdkClientContext.sellingState.products.addAll(products);
        RamStatic.sdkClientContext.sellingState.originalProducts.clear();
        RamStatic.sdkClientContext.sellingState.originalProducts.addAll(products);

        RamStatic.sdkClientContext.sellingState.totalQuantity = productOrderAndItem.getTotalQuantity();
        RamStatic.sdkClientContext.sellingState.totalAmount = productOrderAndItem.getTotalAmount();
        //如果有餐饮区域和桌位，则使用餐饮区域和桌位，否则使用daySeq
        String tableName = productOrderAndItem.getDaySeq();
        String restaurantAreaName = productOrderAndItem.getRestaurantAreaName();
        String restaurantTableName = productOrderAndItem.getRestaurantTableName();
        // The area and table are used only when both names are non-null, e.g. area "A" and table
        // "3" give "A.3". Otherwise the daySeq is used.
        if (restaurantAreaName != null && restaurantTableName != null) {
            tableName = restaurantAreaName + "." + restaurantTableName;
        }
        RamStatic.sdkClientContext.sellingState.orderMark = tableName;

        List<TicketCustomer> customers = TicketCustomerDao.getInstance().queryCustomers("sn=?", new String[]{productOrderAndItem.getOrderNo()});
        // Only the first stored customer for the order is applied.
        if (customers.size() > 0) {
            RamStatic.sdkClientContext.sellingState.sdkCustomer = customers.get(0).getSdkCustomer();
        }
        RamStatic.sdkClientContext.sellingState.rewardPoint = WebOrderHelper.calcCustomerRewardPoint(productOrderAndItem, products);
        // Clear earlier discount, coupon and pass results so none carry over into this order.
        RamStatic.sdkClientContext.sellingState.discountResult = null;
        RamStatic.sdkClientContext.sellingState.appliedCoupons = null;
        RamStatic.sdkClientContext.sellingState.appliedPasses = null;

        List<SdkRestaurantArea> sdkRestaurantAreas = findAreasByName(productOrderAndItem.getRestaurantAreaName());
        SdkRestaurantTable targetTable = findTableByName(productOrderAndItem.getRestaurantTableName(), sdkRestaurantAreas);
        // When no table matches, the previous restaurantTables value is left as it was.
        if (targetTable != null) {
            RamStatic.sdkClientContext.sellingState.restaurantTables = Arrays.asList(targetTable);
        }
    }

    /**
     * 对自助单 sync_self_service_order_pay_info 列表去重过滤
     */
    private static List<SyncSelfServiceOrderPayInfo> removeDuplicatePayInfos(
            List<SyncSelfServiceOrderPayInfo> payInfos,
            String orderNo) {
        // A null or empty list is returned as given.
        if (!ListUtil.isNotEmpty(payInfos)) {
            return payInfos;
        }

        //去重：优先 id；id 为空时用 extendOrderNo；都为空时回退为 orderNo+payMethodCode+datetime+state
        LinkedHashMap<String, SyncSelfServiceOrderPayInfo> uniqueInfoMap = new LinkedHashMap<>();
        for (SyncSelfServiceOrderPayInfo info : payInfos) {
            // Null entries are dropped, so the before and after counts can differ even with no
            // duplicates.
            if (info == null) {
                continue;
            }
            String dedupKey;
            // An id must be positive to serve as a key.
            if (info.getId() != null && info.getId().intValue() > 0) {
                dedupKey = "id_" + info.getId();
            } else if (StringUtil2.isNotEmpty(info.getExtendOrderNo())) {
                dedupKey = "ext_" + info.getExtendOrderNo();
            } else {
                // Missing fields are joined as the text "null", so two records both lacking a
                // field still match on it.
                dedupKey = "fallback_" + info.getOrderNo()
                        + "_" + info.getPayMethodCode()
                        + "_" + info.getDatetime()
                        + "_" + info.getState();
            }

            // The first record for a key wins, and LinkedHashMap keeps the input order.
            if (!uniqueInfoMap.containsKey(dedupKey)) {
                uniqueInfoMap.put(dedupKey, info);
            } else {
                SdkLogger.getInstance().warn("自助单支付方式去重过滤重复记录, orderNo=", orderNo + ", key=" + dedupKey);
            }
        }

        if (uniqueInfoMap.size() != payInfos.size()) {
            SdkLogger.getInstance().info("自助单支付方式去重, orderNo=", orderNo + ", before=" + payInfos.size() + ", after=" + uniqueInfoMap.size());
        }

        return new ArrayList<>(uniqueInfoMap.values());
    }

    /**
     * 京东到家秒送，该订单来源特殊处理
     *
     * @param orderSource 订单来源
     */
    public static boolean isJddjMiaosong(String orderSource) {
        return "JDDJ_MIAOSONG".equals(orderSource);
    }

    public static void deleteHangWebReceipt(int platType, int companyOrderState, String webOrderNo) {
        // && binds tighter than ||, so this goes on only for platType 1 with state 3 or 4.
        if (platType != 1 || companyOrderState != 3 && companyOrderState != 4) {
            return;
        }

        Logger.debug("dev", "deleteHangeWebReceipt == " + webOrderNo);

        if (!TextUtils.isEmpty(webOrderNo)) {
            HangReceipt hangReceipt = null;
            // Only the first hang receipt with this order number is handled.
            for (HangReceipt item : RamStatic.hangReceipts) {
                if (webOrderNo.equals(item.getWebOrderNo())) {
                    hangReceipt = item;
                    break;
                }
            }

            if (hangReceipt != null) {
                // Mode 0 prints the hang receipt, mode 1 deletes it, and any other mode does
                // nothing.
                if (AppSettings.hangReceiptMode == 0) {
                    printHangReceipt(hangReceipt);
                } else if (AppSettings.hangReceiptMode == 1) {
                    deleteVallaDor(hangReceipt);
                }
            }
        }
    }

    /**
     * 可以判断外卖订单是否是美团单
     * 有些逻辑只处理美团外卖单
     */
    public static boolean isMeituanWaimai(ProductOrderAndItems productOrderAndItems) {
        // Delivery type 0 is required as well as the source, so other delivery types from the same
        // source return false.
        return productOrderAndItems.getDeliveryType() == 0
                && "MEITUAN_WAIMAI".equals(productOrderAndItems.getOrderSource());
    }
}
