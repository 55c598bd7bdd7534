package app.weborder;

import android.text.TextUtils;

import api.ApiConfig;
import api.ApiRequest;
import app.checkout.DiscountCalculator;
import app.config.AppSettings;
import app.config.PrintConfig;
import app.db.ProductBatchDao;
import app.db.ProductCommonAttributeStore;
import app.db.TakeoutOrderDao;
import app.db.TicketCustomerDao;
import app.log.SdkLogger;
import app.prefs.AppSettings2;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.ReceiptTemplatePrinter;
import cn.valririo.www.hardware.printer.oject.WebOrderRefundPrinter;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.OrderSource;
import cn.valririo.www.vo.OrderState;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductOrderPackage;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkWaimaiTimes;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.OrderDeliveryType;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderInfo;
import cn.valririo.www.vo.web_order.ProductOrderItemTakeawaySubItem;
import hasPendingRefresh.ApiCallback;
import hasPendingRefresh.ApiClient;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import log.Logger;
import printing.PrintRouter;
import res.ResourceIds;

public class WebOrderHelper {
    /**
     * Last update time per key. Empty keys are not stored.
     */
    private static final Map<String, Long> lastUpdateTimes = new HashMap<>();
    private static final long dedupWindowMillis = TimeUnit.SECONDS.toMillis(10L);
    public static boolean enabled;

    private static int countDeliveryTypeOrders(OrderSource orderSource, OrderDeliveryType orderDeliveryType) {
        StringBuffer selection = new StringBuffer();
        selection.append(buildDeliveryTypeSql(orderDeliveryType));
        if (orderSource != null) {
            // The like pattern is inlined into the SQL, so this query passes no bind args.
            selection.append(" AND orderSource like '" + orderSource.getOrderSourceByLikeSql() + "'");
        }
        return TakeoutOrderDao.getInstance().countOrders(
                selection.toString() + " AND subscribeHangReceipt = 0 AND orderSource != 'ZIYING_QUEUE'", null);
    }

    /**
     * Matches by source name, or by sourceType when one is set. The parenthesis is closed in both
     * branches so the trailing AND applies to the whole OR.
     */
    private static int countSourceOrders(OrderSource orderSource) {
        StringBuilder selection = new StringBuilder("(orderSource like ?");
        if (orderSource.getSourceType() != null) {
            selection.append(" OR takeoutorder.sourceType=");
            selection.append(orderSource.getSourceType());
            selection.append(")");
        } else {
            selection.append(")");
        }
        selection.append(" AND subscribeHangReceipt = 0 AND orderSource != 'ZIYING_QUEUE'");
        return TakeoutOrderDao.getInstance().countOrders(
                selection.toString(),
                new String[]{orderSource.getOrderSourceByLikeSql()});
    }

    /**
     * Counts orders whose state is any of orderState's states, optionally narrowed by source and
     * delivery type. It uses the same hang-receipt and ZIYING_QUEUE exclusions as the other
     * counters, so the numbers stay comparable.
     */
    private static int countStateOrders(OrderState orderState, OrderSource orderSource, OrderDeliveryType orderDeliveryType) {
        List<Integer> states = orderState.getOrderState();
        int size = states.size();
        StringBuilder selection = new StringBuilder();
        selection.append("subscribeHangReceipt = 0 AND orderSource != 'ZIYING_QUEUE' AND ( ");
        int i = 0;
        String[] args;
        if (orderSource == null) {
            args = new String[size];
            for (; i < size; i++) {
                if (i == size - 1) {
                    selection.append("state=?");
                } else {
                    selection.append("state=? or ");
                }
                args[i] = String.valueOf(states.get(i));
            }
        } else {
            // the last argument is the order source, the others are the states
            int argCount = size + 1;
            args = new String[argCount];
            // With one state, the loop below would open "(" at i == 0 and never close it, so this
            // case writes its own clause.
            if (size == 1) {
                selection.append("state=? AND ");
                selection.append("orderSource like ?");
                args[0] = String.valueOf(states.get(0));
                args[1] = orderSource.getOrderSourceByLikeSql();
            } else {
                // Builds "(state=? or ... state=?) AND orderSource like ?" and fills args in step.
                // Example: states [1,2,3] give args [1,2,3,source]. The i == 0 test comes first,
                // so a single state cannot go through this loop; that case is handled just above.
                for (; i < argCount; i++) {
                    if (i == 0) {
                        selection.append("(state=? or ");
                    } else if (i == size - 1) {
                        selection.append("state=?) AND ");
                    } else if (i == argCount - 1) {
                        selection.append("orderSource like ?");
                    } else {
                        selection.append("state=? or ");
                    }
                    if (i == argCount - 1) {
                        args[i] = orderSource.getOrderSourceByLikeSql();
                    } else {
                        args[i] = String.valueOf(states.get(i));
                    }
                }
            }
        }
        selection.append(" )");
        if (orderDeliveryType != null) {
            if (TextUtils.isEmpty(selection)) {
                selection.append(buildDeliveryTypeSql(orderDeliveryType));
            } else {
                selection.append(" AND " + buildDeliveryTypeSql(orderDeliveryType));
            }
        }
        return TakeoutOrderDao.getInstance().countOrders(selection.toString(), args);
    }

    /**
     * Returns false when no sources are stored.
     */
    public static boolean isSourceEnabled(String source) {
        String sources = AppSettings2.getEnabledOrderSources();
        if (TextUtils.isEmpty(sources)) {
            return false;
        }
        return sources.contains(source);
    }

    public static boolean isTakeoutSource(String source) {
        // Exact platform codes, plus any code with the "Deliverect-" prefix. Null gives false.
        return "BAIDU_WAIMAI".equals(source)
                || "ELEME_WAIMAI".equals(source)
                || "MEITUAN_WAIMAI".equals(source)
                || "KOUBEI_WAIMAI".equals(source)
                || "ELEBE_WAIMAI".equals(source)
                || "DOUYIN_WAIMAI".equals(source)
                || "JDDJ_MIAOSONG".equals(source)
                || "DOUYIN_HOUR".equals(source)
                || "AOXIANG".equals(source)
                || "UBER_EATS".equals(source)
                || "FOOD_PANDA".equals(source)
                || "GRAB_FOOD".equals(source)
                || (StringUtil2.isNotEmpty(source) && source.startsWith("Deliverect-"));
    }

    /**
     * Only for business type 3. It looks up the member by number asynchronously and appends the
     * member's name, phone and delivery time to the order comment.
     */
    public static void appendCustomerToComment(final ProductOrderAndItems productOrderAndItem) {
        if (AppSettings.businessType != 3) {
            return;
        }

        String customerNumber = productOrderAndItem.getCustomerNumber();

        if (!TextUtils.isEmpty(customerNumber)) {
            ApiCallback callback = new ApiCallback() {
                @Override
                public void error(ApiRespondData data) {
                    String[] messages = data.getMessages();
                    if (messages != null && messages.length > 0) {
                        ManagerApp.getInstance().showTextToast(messages[0]);
                    }
                }

                @Override
                public void success(ApiRespondData data) {

                    SdkCustomer sdkCustomer = (SdkCustomer) data.getResult();
                    if (sdkCustomer != null) {
                        TicketCustomer ticketCustomer = new TicketCustomer(sdkCustomer, productOrderAndItem.getOrderNo());

                        // The comment is amended only when the member's name differs from the
                        // order's customer name. The text is appended after a space, so an empty
                        // comment ends up with a leading space.
                        if (!ticketCustomer.getSdkCustomer().getName().equals(productOrderAndItem.getCustomerName())) {
                            String comment = productOrderAndItem.getComment();
                            if (comment == null) {
                                comment = "";
                            }

                            comment += " " + ManagerApp.getInstance().getString(ResourceIds.web_order_customer) + ticketCustomer.getSdkCustomer().getName() + " " + ticketCustomer.getSdkCustomer().getTel();
                            if (productOrderAndItem.getDeliveryTime() != null) {
                                comment += " " + ManagerApp.getInstance().getString(ResourceIds.web_order_delivery_time) + DateUtil2.formatDateTime(productOrderAndItem.getDeliveryTime());
                            }

                            // Updated both in memory and in the stored order so the two stay in
                            // step.
                            productOrderAndItem.setComment(comment);
                            TakeoutOrderDao.getInstance().updateComment(productOrderAndItem.getId(), comment);
                        }
                    } else {
                        ManagerApp.getInstance().showTextToast("查找不到会员");
                    }
                }
            };
            queryCustomer(customerNumber, 7, callback);
        }
    }

    /**
     * Splits each batch-tracked item's quantity across its enabled, in-stock batches. It does
     * nothing unless batch use is on, and skips products without batch tracking.
     */
    public static void allocateProductBatches(ProductOrderAndItems order) {
        if (!AppSettings.useProductBatch) {
            return;
        }

        for (Item item : order.getOrderItems()) {
            Long productUid = item.getProductUid();
            if (!ProductCommonAttributeStore.getInstance().isEnableBatch(productUid)) {
                continue;
            }

            List<SdkProductBatch> sdkProductBatchList = ProductBatchDao.getInstance().querySdkProductBatches("productUid=? and enabled=? and currentStock>?", new String[]{"" + productUid, "1", "0"});
            if (ListUtil.isNotEmpty(sdkProductBatchList)) {
                BigDecimal qty = item.getProductQuantity();
                BigDecimal currentStock = BigDecimal.ZERO;
                for (SdkProductBatch sdkProductBatch : sdkProductBatchList) {
                    currentStock = currentStock.add(sdkProductBatch.getProductBatch().getCurrentStock());
                }

                // A batch list is assigned only when the enabled batches can cover the whole
                // quantity. Otherwise the item keeps whatever batches it had.
                if (currentStock.compareTo(qty) < 0) {
                    continue;
                }

                // Fills batches greedily in query order. Example: qty 5 with batch stocks 3 and 4
                // gives batch one qty 3 and batch two qty 2, and the loop stops.
                List<SdkProductBatch> list = new ArrayList<>();
                for (SdkProductBatch sdkProductBatch : sdkProductBatchList) {
                    BigDecimal stock = sdkProductBatch.getProductBatch().getCurrentStock();
                    if (stock.compareTo(BigDecimal.ZERO) <= 0) {
                        continue;
                    }

                    BigDecimal leftQty = qty.subtract(stock);
                    if (leftQty.compareTo(BigDecimal.ZERO) <= 0) {
                        sdkProductBatch.setQty(qty);
                        list.add(sdkProductBatch);
                        break;
                    } else {
                        sdkProductBatch.setQty(stock);
                        list.add(sdkProductBatch);
                        qty = leftQty;
                    }
                }

                item.setProductBatches(list);
            }
        }
    }

    private static void putTimestamp(String key, long timestamp) {
        // Empty keys are never stored.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        lastUpdateTimes.put(key, timestamp);
    }

    public static void requestRefund(long cashierUid, String webOrderNo, BigDecimal totalAmount, int paymethodCode, String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/payment/refund");
        // Copies the default params into a new map so the per-request keys do not land in the
        // shared defaults. The response arrives through the request queue, keyed by tag.
        Map map = new HashMap<>(ApiConfig.defaultParams);
        map.put("cashierUid", cashierUid);
        map.put("webOrderNo", webOrderNo);
        map.put("totalAmount", totalAmount);
        map.put("paymethodCode", paymethodCode);
        ApiRequest apiRequest = new ApiRequest<>(url, map, null, tag);
        ManagerApp.getRequestQueue().add(apiRequest);
    }

    public static void queryCustomer(String customerNumber, Integer lastTag, ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.customerHostUrl, "pos/v1/customer/queryCustomerByNumber");
        Map map = new HashMap<>(ApiConfig.defaultParams);
        map.put("customerNumber", customerNumber);

        ApiClient.request(url, ManagerApp.getInstance(), map, SdkCustomer.class, lastTag, callback);
    }

    public static void postNewOrderReceived(String webOrderNo, Integer lastTag, ApiCallback callback) {
        // An empty order number sends nothing, and the callback is never called.
        if (!TextUtils.isEmpty(webOrderNo)) {
            String url = ApiConfig.hostUrl + "pos/v1_02/order/NewOrderReceived";
            requestOrderState(url, webOrderNo, lastTag, callback);
        }
    }

    public static void dispatchOrder(ProductOrderAndItems productOrderAndItem, int callShowState) {
        // Table tickets are queued before the kitchen notice is forwarded.
        printTableTickets(productOrderAndItem, callShowState, null);
        forwardKitchenNotice(productOrderAndItem, callShowState);
    }

    private static void printKitchenTicket(ProductOrderAndItems productOrderAndItems, List payments, List sdkTicketItemList, List restaurantTables, int printMode, String ticketSn) {
        Ticket ticket = buildTicket(productOrderAndItems, payments, sdkTicketItemList, false, null, null, ticketSn);
        boolean hasTables = ListUtil.isNotEmpty(restaurantTables);
        int printType = 0;
        if (hasTables) {
            ticket.setSdkRestaurantTables(restaurantTables);
        } else {
            List<SdkRestaurantArea> areas = findRestaurantAreas(productOrderAndItems.getRestaurantAreaName());
            SdkRestaurantTable table = findRestaurantTable(productOrderAndItems.getRestaurantTableName(), areas);
            if (table != null) {
                ticket.setSdkRestaurantTables(Arrays.asList(new SdkRestaurantTable[]{table}));
            }
        }
        // Only mode 0 copies order details onto the ticket.
        if (printMode == 0) {
            applyOrderToTicket(ticket, productOrderAndItems);
        }
        // printMode 1 gives tag -1, printMode 6 gives tag -164135, and both use printType 1.
        // printMode 3 uses printType 8, and every other mode uses 0/0.
        int orderTag = printMode == 1 ? -1 : 0;
        if (printMode == 6) {
            orderTag = -164135;
        }
        if (printMode != 1 && printMode != 6) {
            if (printMode == 3) {
                printType = 8;
            }
        } else {
            printType = 1;
        }
        // The ticket is built either way, but nothing is printed for an empty item list.
        if (ListUtil.isNotEmpty(sdkTicketItemList)) {
            PrintRouter.printTicketItems(ticket, sdkTicketItemList, orderTag, printType);
        }
    }

    private static Item toOrderItem(ProductOrderItemTakeawaySubItem subItem) {
        // Only these fields are carried over. Every other Item field keeps its default.
        Item item = new Item();
        item.setId(subItem.getId());
        item.setOrderId(subItem.getProductOrderId());
        item.setProductName(subItem.getProductName());
        item.setProductUid(subItem.getProductUid());
        item.setProductBarcode(subItem.getProductBarcode());
        item.setComment(subItem.getComment());
        item.setEshopSellPrice(subItem.geteShopSellPrice());
        item.setProductEShopSellPrice(subItem.getProductEShopSellPrice());
        item.setProductBuyPrice(subItem.getProductBuyPrice());
        item.setProductTotalAmount(subItem.getProductTotalAmount());
        item.setProductTotalProfit(subItem.getProductTotalProfit());
        item.setProductQuantity(subItem.getProductQuantity());
        item.setManualDiscount(subItem.getManualDiscount());
        item.setDiscountTypes(subItem.getDiscountTypes());
        item.setAttributes(subItem.getAttributes());
        return item;
    }

    private static void printTicketForDelivery(ProductOrderAndItems productOrderAndItems, List payments, List sdkTicketItemList, int printType, boolean b, String ticketSn) {
        Ticket ticket = buildTicket(productOrderAndItems, payments, sdkTicketItemList, false, null, null, ticketSn);
        ReceiptTemplatePrinter printTask = new ReceiptTemplatePrinter(ticket, sdkTicketItemList, printType);
        // Takeout platform orders show a subtotal only if third-party invoices are enabled, and
        // they filter by type. Other orders always show it.
        if (isTakeoutSource(productOrderAndItems.getOrderSource())) {
            printTask.setShowSubtotal(isThirdOrderInvoiceEnabled());
            printTask.setUseTypeFilter(true);
        } else {
            printTask.setShowSubtotal(true);
        }
        printTask.setIsReprint(b);
        PrintConfig.printService.addPrintJob(printTask);

        // Only printType 2 is logged, as the accepted-order ticket.
        if (printType == 2) {
            SdkLogger.getInstance().debug(productOrderAndItems.getWebOrderNo() + "接单小票已发送");
        }
    }

    /**
     * Returns null when the info has no product order. Total quantity is the sum of item
     * quantities, and a missing state defaults to 0.
     */
    public static ProductOrderAndItems toProductOrderAndItems(ProductOrderInfo info, boolean save) {
        ProductOrderAndItems items = new ProductOrderAndItems();
        if (info.getProductOrder() != null) {
            copyOrderFields(info.getProductOrder(), items);
            List<OrderPayInfo> payInfos = new ArrayList<>(1);
            // Pay infos with refundState 1 are left out of the order.
            for (OrderPayInfo payInfo : info.getProductOrderPayInfoList()) {
                if (payInfo.getRefundState() == 1) {
                    continue;
                }
                payInfos.add(payInfo);
            }
            items.setOrderPayinfos(payInfos);
            items.setOrderItems(info.getProductOrderItemList());
            List<SdkProductOrderPackage> productOrderPackageList = info.getProductOrderPackageList();
            items.setOrderPackages(productOrderPackageList);
            // The fee is derived only when the order did not carry one. Null package amounts are
            // skipped. Example: 2.00, null and 1.50 give 3.50.
            if (items.getPackageFee() == null && ListUtil.isNotEmpty(productOrderPackageList)) {
                BigDecimal packageFee = BigDecimal.ZERO;
                for (SdkProductOrderPackage orderPackage : productOrderPackageList) {
                    if (orderPackage.getProductTotalAmount() != null) {
                        packageFee = packageFee.add(orderPackage.getProductTotalAmount());
                    }
                }
                items.setPackageFee(packageFee);
            }
            items.setDatetime(info.getProductOrder().getDatetime());
            BigDecimal totalQuantity = BigDecimal.ZERO;
            for (Item item : info.getProductOrderItemList()) {
                totalQuantity = totalQuantity.add(item.getProductQuantity());
            }
            items.setTotalQuantity(totalQuantity);
            if (items.getState() == null) {
                items.setState(0);
            }
            // The order is saved before merging, and the merged object replaces the one built here
            // as the return value.
            if (save) {
                TakeoutOrderDao.getInstance().saveOrder(items);
                items = mergeOrderInfo(info, items);
            }
            return items;
        }
        return null;
    }

    private static BigDecimal resolveRewardPoint(ProductOrderAndItems order) {
        Logger.debug("chl", "productOrderAndItem.getRewardPoint()1 == " + order.getRewardPoint());
        // A reward point already on the order wins over recalculation.
        if (order.getRewardPoint() != null) {
            return order.getRewardPoint();
        }

        List<Product> products = buildProductList(order);
        return calcCustomerRewardPoint(order, products);
    }

    private static void printRefundTicket(ProductOrderAndItems productOrderAndItems, List payments, List sdkTicketItemList, String ticketSn) {
        Ticket ticket = buildTicket(productOrderAndItems, payments, sdkTicketItemList, false, null, null, ticketSn);
        WebOrderRefundPrinter printTask = new WebOrderRefundPrinter(ticket, productOrderAndItems, sdkTicketItemList, 8);
        PrintConfig.printService.addPrintJob(printTask);
    }

    public static void updateDeliveryTypeOrderNums(OrderSource orderSource, List<OrderDeliveryType> deliveryTypes) {
        for (OrderDeliveryType deliveryType : deliveryTypes) {
            deliveryType.setOrderNum(countDeliveryTypeOrders(orderSource, deliveryType));
        }
    }

    private static BigDecimal calcCustomerRewardPoint(ProductOrderAndItems productOrderAndItem, List<Product> sdkProducts) {
        Logger.debug("chl", "productOrderAndItem.getRewardPoint()2 == " + productOrderAndItem.getRewardPoint());
        if (productOrderAndItem.getRewardPoint() != null) {
            return productOrderAndItem.getRewardPoint();
        }

        BigDecimal rewardPoint;
        // Uses the first customer stored for this order number. With none, the calculation runs
        // with a null customer.
        List ticketCustomers = TicketCustomerDao.getInstance().queryTicketCustomers("sn=?", new String[]{productOrderAndItem.getOrderNo()});
        Logger.debug("chl", ">>>>>>>>>>>>>ticketCustomers size >>>>> " + ticketCustomers.size());
        SdkCustomer customer = null;
        if (ticketCustomers.size() > 0) {
            customer = ((TicketCustomer) ticketCustomers.get(0)).getSdkCustomer();
        }

        DiscountResult discountResult = DiscountCalculator.getCalculator(3).calculate(sdkProducts, customer, false);
        rewardPoint = discountResult.getCustomerRewardPoint();
        Logger.debug("chl", "会员积分 == " + DecimalUtil.format(rewardPoint));
        return rewardPoint;
    }

    private static void logActionTimeCheckFailed(ProductOrderAndItems order, Integer state, SdkWaimaiTimes times, String now, String reason) {
        // Tolerates a null order and null times, so it can log whichever check failed.
        String preparationDate = times == null ? "null" : times.getPreparationDate();
        String selfTakeAvgPrepareDate = times == null ? "null" : times.getSelfTakeAvgPrepareDate();
        SdkLogger.getInstance()
                .debug("checkTakeoutActionTime,result=false", ",reason=", reason, ",orderNo=",
                        order == null ? "null" : order.getOrderNo(), ",state=", state, ",deliveryType=",
                        order == null ? "null" : order.getDeliveryType(), ",orderSource=",
                        order != null ? order.getOrderSource() : "null", ",preparationDate=", preparationDate,
                        ",selfTakeAvgPrepareDate=", selfTakeAvgPrepareDate, ",now=", now,
                        ",threadId=", Thread.currentThread().getId(), ",threadName=",
                        Thread.currentThread().getName());
    }

    public static void updateSourceOrderNums(List<OrderSource> orderSources) {
        for (OrderSource orderSource : orderSources) {
            orderSource.setOrderNum(countSourceOrders(orderSource));
        }
    }

    /**
     * Maps a deliverer code to a display name by substring. Null or unmatched codes give the
     * self-delivery name.
     */
    public static String getDeliverCompanyName(String deliverCode) {
        String name = ManagerApp.getInstance().getString(ResourceIds.deliver_self);
        if (deliverCode != null) {
            if (deliverCode.contains("DADA")) {
                name = ManagerApp.getInstance().getString(ResourceIds.deliver_dada);
            } else if (deliverCode.contains("KFW")) {
                name = ManagerApp.getInstance().getString(ResourceIds.deliver_kfw);
            } else if (deliverCode.contains("ShunFeng")) {
                name = ManagerApp.getInstance().getString(ResourceIds.deliver_sf);
            } else if (deliverCode.contains("FengNiaoPaoTui")) {
                name = ManagerApp.getInstance().getString(ResourceIds.deliver_fnpt);
            } else if (deliverCode.contains("FengNiao")) {
                name = ManagerApp.getInstance().getString(ResourceIds.deliver_fengniao);
            } else if (deliverCode.contains("SELF")) {
                name = ManagerApp.getInstance().getString(ResourceIds.deliver_platform);
            } else if (deliverCode.contains("UUPT")) {
                name = ManagerApp.getInstance().getString(ResourceIds.deliver_uupt);
            } else if (deliverCode.contains("MeiTuanPeiSong")) {
                name = ManagerApp.getInstance().getString(ResourceIds.deliver_mt);
            } else if (deliverCode.contains("ShanSong")) {
                name = ManagerApp.getInstance().getString(ResourceIds.deliver_ss);
            } else if (deliverCode.contains("MYT")) {
                name = ManagerApp.getInstance().getString(ResourceIds.deliver_myt);
            } else if (deliverCode.contains("FNKA")) {
                name = ManagerApp.getInstance().getString(ResourceIds.deliver_fnka);
            }
        }
        return name;
    }

    public static void updateStateOrderNums(List<OrderState> orderStates, OrderSource orderSource, OrderDeliveryType orderDeliveryType) {
        for (OrderState orderState : orderStates) {
            orderState.setOrderNum(countStateOrders(orderState, orderSource, orderDeliveryType));
        }
    }

    public static String getDeliverCompanyNameByType(int deliverType) {
        // Any type outside 1..11, including 0, gives the merchant-delivery name.
        String name = ManagerApp.getInstance().getString(ResourceIds.deliver_merchant);
        switch (deliverType) {
            case 1:
                name = ManagerApp.getInstance().getString(ResourceIds.deliver_dada);
                break;
            case 2:
                name = ManagerApp.getInstance().getString(ResourceIds.deliver_fengniao);
                break;
            case 3:
                name = ManagerApp.getInstance().getString(ResourceIds.deliver_kfw);
                break;
            case 4:
                name = ManagerApp.getInstance().getString(ResourceIds.deliver_sf);
                break;
            case 5:
                name = ManagerApp.getInstance().getString(ResourceIds.deliver_fnpt);
                break;
            case 6:
                name = ManagerApp.getInstance().getString(ResourceIds.deliver_platform);
                break;
            case 7:
                name = ManagerApp.getInstance().getString(ResourceIds.deliver_mt);
                break;
            case 8:
                name = ManagerApp.getInstance().getString(ResourceIds.deliver_ss);
                break;
            case 9:
                name = ManagerApp.getInstance().getString(ResourceIds.deliver_uupt);
                break;
            case 10:
                name = ManagerApp.getInstance().getString(ResourceIds.deliver_myt);
                break;
            case 11:
                name = ManagerApp.getInstance().getString(ResourceIds.deliver_fnka);
                break;
            default:
                break;
        }
        return name;
    }

    public static boolean needsDelivery(ProductOrderAndItems order) {
        Integer deliveryType = order.getDeliveryType();
        // Types 0 and 4 always need delivery. Types 2 and 3 need it only for takeout platform
        // sources. deliveryType must not be null, because it is unboxed.
        return deliveryType.intValue() == 0 || deliveryType.intValue() == 4
                || isTakeoutSource(order.getOrderSource()) && (deliveryType.intValue() == 2 || deliveryType.intValue() == 3);
    }

    public static void updateStateOrderNumsFromDb(List<OrderState> orderStates) {
        for (OrderState orderState : orderStates) {
            orderState.setOrderNum(TakeoutOrderDao.getInstance().countOrdersOfState(orderState));
        }
    }

    public static SdkTicketDeliveryType resolveSdkDeliveryType(String orderSource, Integer delivery_type) {
        SdkTicketDeliveryType sdkTicketDeliveryType;
        // A takeout platform source overrides the order's own delivery type.
        if (isTakeoutSource(orderSource)) {
            sdkTicketDeliveryType = SdkTicketDeliveryTypeEnum.TAKEOUT_ORDER.getSdkTicketDeliveryType();
        } else {
            sdkTicketDeliveryType = toSdkDeliveryType(delivery_type);
        }
        return sdkTicketDeliveryType;
    }

    public static SdkTicketDeliveryType toSdkDeliveryType(Integer deliveryType) {
        // Null, 0 and any value above 3 all map to the web order type.
        if (deliveryType == null || deliveryType == 0) {
            return SdkTicketDeliveryTypeEnum.WEB_ORDER.getSdkTicketDeliveryType();
        }
        if (deliveryType == 1) {
            // 1: 自取单
            return SdkTicketDeliveryTypeEnum.SELF_ORDER.getSdkTicketDeliveryType();
        }
        if (deliveryType == 2) {
            // 2: 堂食单
            return SdkTicketDeliveryTypeEnum.INSTORE_ORDER.getSdkTicketDeliveryType();
        }
        if (deliveryType == 3) {
            // 3: 预定单
            return SdkTicketDeliveryTypeEnum.SUBSCRIBE_ORDER.getSdkTicketDeliveryType();
        }

        return SdkTicketDeliveryTypeEnum.WEB_ORDER.getSdkTicketDeliveryType();
    }

    public static void refreshOneKeyAcceptSwitch() {
        boolean acceptOrder = AppSettings2.isOneKeyAcceptOrder();
        boolean kitchenPrint = AppSettings2.isOneKeyKitchenPrint();
        boolean delivery = AppSettings2.isOneKeyDelivery();
        boolean checkout = AppSettings2.isOneKeyCheckout();
        // One-key accept counts as on only when all four sub-switches are on.
        enabled = acceptOrder && kitchenPrint && delivery && checkout;
        SdkLogger.getInstance()
                .info("一键接单开关：接单=" + acceptOrder + ", 厨打：" + kitchenPrint
                        + ", 配送: " + delivery + ", 收银: " + checkout);
    }

}
