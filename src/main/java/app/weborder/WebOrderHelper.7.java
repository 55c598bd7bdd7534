package app.weborder;

import android.text.TextUtils;
import cn.garravan.valririo.sync.entity.SyncCate;
import cn.garravan.valririo.sync.entity.SyncInvoiceUserSetting;
import cn.garravan.valririo.sync.entity.SyncUserBrandNoRule;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.LabelTicketPrinter;
import cn.valririo.www.hardware.printer.oject.WebOrderRefundPrinter;
import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.appointment.KdsBakePrintInfo;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.LruCache;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.MoneyUtils;
import cn.valririo.www.vo.KdsBakeResult;
import cn.valririo.www.vo.OrderCurrentState;
import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTakeoutOrderExt;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SdkUserLabelPrinter;
import cn.valririo.www.vo.SdkWaimaiTimes;
import cn.valririo.www.vo.TakeoutDeliverOrder;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAddItem;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderInfo;
import cn.valririo.www.vo.web_order.Productorder;

import app.checkout.SellingManager;
import app.config.AppSettings;
import app.config.PrintConfig;
import app.config.RamStatic;
import db.BrandNoRuleHelper;
import app.db.CateDao;
import app.db.InvoiceUserSettingDao;
import app.db.ProductDao;
import app.db.TakeoutOrderDao;
import app.db.TicketDao;
import app.db.TicketItemTable;
import app.log.AppServices;
import app.log.SdkLogger;
import app.log.SettingsService;
import app.orderqueue.OrderQueue;
import app.prefs.AppSettings2;
import api.ApiConfig;
import api.ApiRequest;
import client.ApiCallback;
import client.ApiClient;
import log.Logger;
import res.ResourceIds;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WebOrderHelper {

    private static final LruCache<String, SdkTakeoutOrderExt> takeoutOrderCache = new LruCache<>(64, true);

    public static void printLabel(Ticket ticket, ProductOrderAndItems paai) {
        // Label printing is skipped only for self-order (dine-in) tickets. That happens when the
        // order has no reservation time, check mode is on and printSelfOrderLabel is off. Every
        // other combination falls through and prints.
        if (paai.getReservationTime() != null || !AppSettings.isCheckModeOn() || AppSettings.printSelfOrderLabel) {
        } else {
            SdkTicketDeliveryType sdkTicketDeliveryType = ticket.getSdkTicket().getSdkTicketDeliveryType();
            if (sdkTicketDeliveryType != null && sdkTicketDeliveryType.equals(SdkTicketDeliveryTypeEnum.SELF_ORDER.getSdkTicketDeliveryType())) {
                SdkLogger.getInstance().info("printReceiptLabel -》堂食不打印");
                return;
            }
        }
        List<Item> paaiItems = expandPackageItems(paai);
        AppServices appServices = PrintConfig.printManager;
        // This first job uses printer uid 0 and carries every item. The per-printer jobs below
        // come in addition to it, so an item with a category printer is printed on both.
        appServices.addPrintJob(new LabelTicketPrinter(ticket, paaiItems, paai, 0));
        // 判断有无指定打印机

        CateDao cateDao = CateDao.getInstance();

        HashMap<Long, List<Item>> printerItemsMap = new HashMap<>();
        for (Item item : paaiItems) {
            List<SyncCate> cates = cateDao.queryCates("productUid=?", new String[]{item.getProductUid() + ""});
            if (cates.size() <= 0) {
                continue;
            }
            // An item is appended once for each matching category and uid entry. Two categories
            // naming the same printer therefore put the item on that printer's list twice.
            for (SyncCate cate : cates) {
                String uids = cate.getLabelPrinterUids();
                if (TextUtils.isEmpty(uids)) {
                    continue;
                }

                // The list is comma-separated, and each entry must parse as a long. A blank entry
                // or one with spaces, as in "12, 15", makes Long.parseLong throw and stops the
                // whole method.
                String[] uidArray = uids.split(",");
                for (String uidStr : uidArray) {
                    Long uid = Long.parseLong(uidStr);
                    List<Item> items = printerItemsMap.get(uid);
                    if (items == null) {
                        items = new ArrayList<>(5);
                    }
                    items.add(item);

                    printerItemsMap.put(uid, items);
                }
            }
        }

        Set<Long> printerUids = printerItemsMap.keySet();
        for (Long printerUid : printerUids) {
            List<Item> printItems = printerItemsMap.get(printerUid);
            if (printItems == null || printItems.size() == 0) {
                continue;
            }

            // 重要：判断是否容器内存中存在同个打印机
            for (SdkUserLabelPrinter sdkUserLabelPrinter : PrintConfig.labelPrinters) {
                long u = sdkUserLabelPrinter.getUid();
                if (u == printerUid) {
                    appServices.addPrintJobToPrinter(new LabelTicketPrinter(ticket, printItems, paai, u), u);
                    break;
                }
            }
        }
    }

    public static void uploadCrossStorePrint(KitchenOrder kitchenOrder, LocalUserPrinter localUserPrinter, String tag) {
        List<KdsBakePrintInfo> printInfos = new ArrayList<>();

        KdsBakePrintInfo printInfo = new KdsBakePrintInfo();
        // A new uid is generated for each upload, so a repeated call sends a separate record.
        long uid = MoneyUtils.generateUid();
        printInfo.setUid(uid);

        // If the bake KDS JSON gives no result, kdsNo and toUserId stay unset, but the print info
        // is still sent.
        KdsBakeResult kdsBakeResult = JsonUtil.getGson().fromJson(localUserPrinter.getBakeKds(), KdsBakeResult.class);
        if (kdsBakeResult != null) {
            printInfo.setKdsNo(kdsBakeResult.getClientNo());
            printInfo.setToUserId(kdsBakeResult.getUserId());
        }

        printInfo.setPrintContent(JsonUtil.getGson().toJson(kitchenOrder));
        printInfos.add(printInfo);

        String url = ApiConfig.getUrl(ApiConfig.baseUrl, "pos/v1/crossStorePrint/addCrossStorePrintInfo");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("printInfos", printInfos);
        ApiRequest<SdkCustomer> request = new ApiRequest<>(url, params, SdkCustomer.class, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    public static String getOrderSourceNameBySubType(String orderSource, int orderType, Integer subType) {
        // Eleme with order type 8 is checked first, so it wins over subType 10. Other sources with
        // subType 10 fall through to the plain source name.
        if ("ELEME_WAIMAI".equals(orderSource) && orderType == 8) {
            return ManagerApp.getInstance().getString(ResourceIds.order_source_tfs);
        } else if (subType != null && subType == 10) {
            if ("ELEME_WAIMAI".equals(orderSource)) {
                return ManagerApp.getInstance().getString(ResourceIds.order_source_ele_baopintuan);
            } else if ("MEITUAN_WAIMAI".equals(orderSource)) {
                return ManagerApp.getInstance().getString(ResourceIds.order_source_meituan_pinhaofan);
            }
        }
        return getOrderSourceName(orderSource);
    }

    public static void onRefundUpdate(ProductOrderInfo productOrderInfo) {
        if (productOrderInfo == null || productOrderInfo.getProductOrder() == null) {
            return;
        }

        //过滤店内堂食订单
        if (!WebOrderHelper.isTakeoutSource(productOrderInfo.getProductOrder().getOrderSource())) {
            return;
        }

        Integer state = productOrderInfo.getProductOrder().getState();
        if (state == null) {
            return;
        }

        TakeoutOrderDao takeoutOrderDao = TakeoutOrderDao.getInstance();
        // Only orders already stored locally are updated, and unknown order ids are ignored.
        ProductOrderAndItems existence = takeoutOrderDao.getById(productOrderInfo.getProductOrder().getId());
        if (existence == null) {
            return;
        }

        existence.setProductOrderPayInfoRefundLogList(productOrderInfo.getProductOrderPayInfoRefundLogList());
        existence.setWeightRefundRequest(productOrderInfo.getWeightRefundRequest());
        existence.setProductOrderWeightRefundRequestItemList(productOrderInfo.getProductOrderWeightRefundRequestItemList());
        existence.setProductOrderPayInfoWeightRefundLogList(productOrderInfo.getProductOrderPayInfoWeightRefundLogList());
        existence.setProductOrderRefundRequestList(productOrderInfo.getProductOrderRefundRequestList());
        existence.setState(state);

        // Refund lists and state are copied onto the stored record first. State 4 then only prints
        // a refund slip, using the first ticket with this web order number. Other in-progress
        // states go through processRefund.
        if (WebOrderHelper.isDeliveryInProgress(state)
                && ListUtil.isNotEmpty(productOrderInfo.getProductOrderRefundRequestList())) {
            if (state != 4) {
                processRefund(existence);
            } else {
                TicketDao ticketDao = TicketDao.getInstance();
                List<Ticket> tickets = ticketDao.queryTickets("webOrderNo=?", new String[]{existence.getOrderNo()});
                if (ListUtil.isNotEmpty(tickets)) {
                    Ticket ticket = tickets.get(0);
                    SettingsService.getInstance();
                    TicketItemTable ticketItemTable = TicketItemTable.getInstance();
                    List<SdkTicketItem> ticketItems = ticketItemTable.queryTicketItems("ticketUid=?",
                            new String[]{ticket.getSdkTicket().getUid() + ""});
                    WebOrderRefundPrinter printer = new WebOrderRefundPrinter(ticket, existence,
                            ticketItems, 8);
                    PrintConfig.printManager.addPrintJob(printer);
                }
            }
        }
    }

    public static void addLogisticsOrder(ProductOrderAndItems order, long webOrderUid, String orderNo,
                                         Integer what, ApiCallback callback) {
        String oNo = order.getOrderNo();
        // Without an order number this returns before any request, so the callback is never
        // called. The order items must be non-null.
        if (TextUtils.isEmpty(oNo)) {
            return;
        }

        String url = ApiConfig.getUrl(ApiConfig.baseUrl, "pos/v1/logisticsOrder/addByProductOrder");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("webOrderNo", oNo);
        params.put("logisticsOrderUid", webOrderUid);
        params.put("cargoType", order.getCargoType());

        BigDecimal cargoNum = order.getCargoNum();
        // A missing cargo count or weight is sent as zero.
        params.put("cargoNum", cargoNum == null ? BigDecimal.ZERO : cargoNum);

        BigDecimal cargoWeight = order.getCargoWeight();
        params.put("cargoWeight", cargoWeight == null ? BigDecimal.ZERO : cargoWeight);

        List<Item> items = order.getOrderItems();
        List<ProductOrderAddItem> addItems = new ArrayList<>(items.size());
        for (Item item : items) {
            ProductOrderAddItem addItem = ProductOrderAddItem.fromProductOrderItem(item, order.getIsNeedPackage());
            addItems.add(addItem);
        }
        params.put("items", addItems);
        ApiClient.request(url, ManagerApp.getInstance(), params, TakeoutDeliverOrder.class, what, callback);
    }

    /**
     * This returns 0 when there is no selling context, no pass products, or no product with this
     * uid.
     */
    public static long getPromotionPassUid(long productUid) {
        SellingManager sellingManager = RamStatic.sdkClientContext;
        if (sellingManager != null) {
            List<Product> passProducts = sellingManager.passProducts;
            if (!ListUtil.isNotEmpty(passProducts)) {
                return 0;
            }

            for (Product product : passProducts) {
                if (product.getSdkProduct().getUid() == productUid) {
                    return product.getPromotionPassProductUid();
                }
            }
        }
        return 0;
    }

    public static void processRefund(ProductOrderAndItems productOrderAndItems) {
        // Payments are built before label resolution. The same label ticket list is handed to the
        // printing callback.
        List<SdkTicketPayment> payments = buildPayments(productOrderAndItems);
        final List<Object> sdkLabelTickets = new ArrayList<>();
        final ProductOrderAndItems orderTem = productOrderAndItems;
        resolveOrderLabel(productOrderAndItems, (printer) -> printTicketWithItems(orderTem, payments, sdkLabelTickets, printer));
    }

    /**
     * This is synchronized so that concurrent batches do not interleave saves and alert-list
     * updates.
     */
    public static synchronized List<ProductOrderAndItems> autoProcessOrders(final List<ProductOrderAndItems> orderList,
                                                                            final List<ProductOrderAndItems> alertOrderList,
                                                                            final List<ProductOrderAndItems> alertAllOrderList) {
        final List<ProductOrderAndItems> autoOrderList = new ArrayList<>();
        for (ProductOrderAndItems order : orderList) {

            // A missing daySeq is copied from the stored order before saving, so that a resave
            // keeps the existing sequence.
            if (TextUtils.isEmpty(order.getDaySeq()) && !TextUtils.isEmpty(order.getOrderNo())){
                TakeoutOrderDao takeoutOrderDao = TakeoutOrderDao.getInstance();
                Productorder productorder = takeoutOrderDao.getByOrderNo(order.getOrderNo());
                if (productorder != null){
                    if (!TextUtils.isEmpty(productorder.getDaySeq())){
                        order.setDaySeq(productorder.getDaySeq());
                    }
                }
            }

            int res = TakeoutOrderDao.getInstance().saveOrder(order);

            // A save result of 1 puts the order on the auto list. A result of 0 puts it on the
            // alert lists and reverses it. Any other result does neither.
            if (res == 1) {
                autoOrderList.add(order);

                appendCustomerToComment(order);

            } else if (res == 0) {
                if (alertAllOrderList != null){
                    alertAllOrderList.add(order);
                }
                // The state must be non-null here, because equals is called on it.
                if (WebOrderHelper.isTakeoutSource(order.getOrderSource()) && order.getState().equals(3)) {
                    if (alertOrderList != null){
                        alertOrderList.add(order);
                    }
                }
                reverseWebOrder(order);
            }
        }
        Logger.debug("dev", "OrderAutoProcessHelper autoOrderList size >>>>>>>>>> " + autoOrderList.size());
        // The order queue is used only when it is enabled and a cashier is logged in. Otherwise
        // the states are synced at once.
        if (AppSettings2.isOrderQueueEnabled() && RamStatic.cashierData != null && RamStatic.cashierData.getLoginCashier() != null) {
            OrderQueue.getInstance().enqueueAll(autoOrderList);
        } else {
            syncOrderStates(autoOrderList);
        }
        return autoOrderList;
    }

    /**
     * A non-zero code always sets the code. The method name is set only if RamStatic.sdkPayMethods
     * has that code, and is otherwise left unchanged. A null or zero code takes both defaults.
     */
    private static void setPayMethod(ProductOrderAndItems order, SdkTicketPayment payment, String defaultPayMethod, int defaultCode) {
        Integer payMethodCode = order.getPayMethodCode();

        if (payMethodCode != null && payMethodCode != 0) {
            payment.setPayMethodCode(payMethodCode);
            for (SdkCustomerPayMethod payMethod : RamStatic.sdkPayMethods) {
                if (payMethod.getCode().equals(payMethodCode)) {
                    payment.setPayMethod(payMethod.getApiName());
                    break;
                }
            }
        } else {
            payment.setPayMethod(defaultPayMethod);
            payment.setPayMethodCode(defaultCode);
        }
    }

    public static boolean isThirdOrderInvoiceEnabled() {
        // Only the first invoice setting row is read, and only a flag of exactly 1 enables
        // third-party invoices.
        ArrayList<SyncInvoiceUserSetting> list = InvoiceUserSettingDao.getInstance().queryInvoiceSettings(null, null);
        if (ListUtil.isNotEmpty(list)) {
            SyncInvoiceUserSetting setting = list.get(0);
            Integer flag = setting.getThirdOrderInvoiceEnable();
            if (flag != null && flag == 1) {
                return true;
            }
        }
        return false;
    }

    public static void agreeRefund(String orderNo, ApiCallback callback) {
        String url = ApiConfig.getUrl(ApiConfig.baseUrl, "pos/v1/productOrder/refundAgree");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("orderNo", orderNo);
        ApiClient.request(url, ManagerApp.getInstance(), params, OrderCurrentState.class, 11, callback);
    }

    public static void queryCustomerByNumber(String customerNumber, String tag) {
        String url = ApiConfig.getUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerByNumber");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerNumber", customerNumber);

        ApiRequest<SdkCustomer> request = new ApiRequest<>(url, params, SdkCustomer.class, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * A non-positive lead time makes every order printable at once. The reservation time wins over
     * the delivery time when both are set.
     */
    public static boolean isWithinDeliveryWindow(ProductOrderAndItems productOrderAndItems) {
        int payPrintAheadMinutes = AppSettings.reservationAheadMinutes;
        if (payPrintAheadMinutes <= 0) {
            return true;
        }

        boolean isReservation = productOrderAndItems.getReservationTime() != null
                || productOrderAndItems.getDeliveryTime() != null;
        if (isReservation) {
            // 判断距离预约时间是否超过xx分钟
            long thresholdMillis = AppSettings.reservationAheadMinutes * 60 * 1000L;
            if (productOrderAndItems.getReservationTime() != null) {
                // 预约时间距离当前时间的毫秒数
                long timeDifference = productOrderAndItems.getReservationTime().getTime() - System.currentTimeMillis();
                return timeDifference < thresholdMillis;
            } else if (productOrderAndItems.getDeliveryTime() != null) {
                // 送货时间距离当前时间的毫秒数
                long timeDifference = productOrderAndItems.getDeliveryTime().getTime() - System.currentTimeMillis();
                return timeDifference < thresholdMillis;
            } else {
                return false;
            }
        } else {
            // 普通订单
            return true;
        }
    }

    public static String getPayMethodDisplayName(String payMethod, OrderPayInfo orderPayInfo, boolean isEStore) {
        if (payMethod != null) {
            if (payMethod.equalsIgnoreCase("Cash")) {
                return ManagerApp.getInstance().getString(ResourceIds.pay_face);
            } else if (payMethod.equalsIgnoreCase("CustomerBalance")) {
                return ManagerApp.getInstance().getString(ResourceIds.pay_type_estore_customer);
            } else if (payMethod.equalsIgnoreCase("AliPay")
                    || payMethod.equalsIgnoreCase("FastAliPay")) {
                return ManagerApp.getInstance().getString(ResourceIds.pay_type_estore_alipay);
            } else if (payMethod.equalsIgnoreCase("Wxpay")) {
                return ManagerApp.getInstance().getString(ResourceIds.pay_type_estore_weixin);
            } else if (payMethod.startsWith("pospalopenpay")) {
                //渠道的支付方式名称
                if (isEStore) {
                    List<SdkCustomerPayMethod> onlinePayMethods = RamStatic.payMethodsBackup;
                    for (SdkCustomerPayMethod customerPayMethod : onlinePayMethods) {
                        if (customerPayMethod.getName().equals(payMethod)) {
                            if (!TextUtils.isEmpty(customerPayMethod.getShowName())) {
                                return customerPayMethod.getShowName();
                            }
                            break;
                        }
                    }
                }

                // A three-part name such as "a.b.c" shows its middle part, "b". Other shapes fall
                // through to the pay info name and then to the generic online pay text.
                final String[] payMethodNamePartialList = payMethod.split("\\.");
                if (payMethodNamePartialList.length == 3) {
                    return payMethodNamePartialList[1];
                }
                ManagerApp.getInstance().getString(ResourceIds.online_pay);
            } else if (payMethod.equalsIgnoreCase("购物卡")) {
                return ManagerApp.getInstance().getString(ResourceIds.pay_type_shopping_card);
            } else if (payMethod.equalsIgnoreCase("PlatformBalance")) {
                return ManagerApp.getInstance().getString(ResourceIds.order_source_ziying_platform_pay);
            }
        }

        if (orderPayInfo != null && orderPayInfo.getPayMethodName() != null) {
            return orderPayInfo.getPayMethodName();
        }

        String tempPayName = ManagerApp.getInstance().getString(ResourceIds.online_pay);
        return tempPayName;
    }

    public static boolean cancelOrder(String orderNo, String tag) {
        String url = ApiConfig.webOrderHost + "orderService/orderCancel";
        return postOrderAction(url, orderNo, tag);
    }

    public static void cancelLogisticsOrder(long webOrderUid, int cancelReasonId, String cancelReason, Integer what, ApiCallback callback) {
        String url = ApiConfig.getUrl(ApiConfig.baseUrl, "pos/v1/logisticsOrder/cancelLogisticsOrder");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("logisticsOrderUid", webOrderUid);
        params.put("cancelReasonId", cancelReasonId);
        params.put("cancelReason", cancelReason);
        ApiClient.request(url, ManagerApp.getInstance(), params, null, what, callback);
    }

    public static boolean completeOrder(String orderNo, String tag) {
        String url = ApiConfig.webOrderHost + "orderService/orderComplete";
        return postOrderAction(url, orderNo, tag);
    }

    /**
     * An empty order number sends nothing, and the callback is not called.
     */
    public static void requestCancel(String orderNo, final Integer what, final ApiCallback callback) {
        if (!TextUtils.isEmpty(orderNo)) {
            Logger.debug("dev", "发起请求！！！！");
            String url = ApiConfig.webOrderHost + "orderService/orderCancel";
            requestOrderState(url, orderNo, what, callback);
        }
    }

    public static String getOrderNoPrefix(String orderSource, String tfsIMUserId) {
        String prefix = "";
        boolean hasSource = StringUtil2.isNotEmpty(orderSource) && StringUtil2.isNotEmpty(orderSource);
        // This check also keeps a null source away from the string switch, which would throw.
        if (!hasSource) {
            return prefix;
        }

        SyncUserBrandNoRule syncUserBrandNoRule;
        if (AppSettings.brandNoRuleEnabled) {
            syncUserBrandNoRule = BrandNoRuleHelper.getInstance().getBrandRule();
        } else {
            syncUserBrandNoRule = BrandNoRuleHelper.getInstance().getDefaultRule();
        }

        // While brand rules are on and the prefix type is not 1, one rule prefix is used for every
        // source, and a blank prefix gives "". Otherwise the per-source prefixes below apply,
        // using the default rule when brand rules are off.
        if (syncUserBrandNoRule != null && AppSettings.brandNoRuleEnabled && syncUserBrandNoRule.getPrefixType() != 1) {
            if (!TextUtils.isEmpty(syncUserBrandNoRule.getPrefix())) {
                return syncUserBrandNoRule.getPrefix();
            } else {
                return prefix;
            }
        }

        switch (orderSource) {
            case "ELEME_WAIMAI": {
                if (syncUserBrandNoRule != null && !TextUtils.isEmpty(syncUserBrandNoRule.getElemePrefix())) {
                    //取配置版本号前缀
                    prefix = syncUserBrandNoRule.getElemePrefix();
                } else {
                    //饿了么兜底 前缀
                    prefix = "E";
                }
            }
            break;
            case "MEITUAN_WAIMAI": {
                if (syncUserBrandNoRule != null && !TextUtils.isEmpty(syncUserBrandNoRule.getMeituanPrefix())) {
                    //取配置版本号前缀
                    prefix = syncUserBrandNoRule.getMeituanPrefix();
                } else {
                    //美团兜底 前缀
                    prefix = "M";
                }
            }
            break;
            // Koubei always gets "K", whatever the rule says. A source not listed here gets "".
            case "KOUBEI_WAIMAI": {
                //口碑前缀统一K
                prefix = "K";
            }
            break;
            case "JDDJ_MIAOSONG": {
                if (syncUserBrandNoRule != null && !TextUtils.isEmpty(syncUserBrandNoRule.getJddjPrefix())) {
                    //取配置版本号前缀
                    prefix = syncUserBrandNoRule.getJddjPrefix();
                } else {
                    //京东到家兜底 前缀
                    prefix = "J";
                }
            }
            break;
            case "DOUYIN_WAIMAI": {
                if (syncUserBrandNoRule != null && !TextUtils.isEmpty(syncUserBrandNoRule.getDouyinPrefix())) {
                    //取配置版本号前缀
                    prefix = syncUserBrandNoRule.getDouyinPrefix();
                } else {
                    //抖音兜底 前缀
                    prefix = "D";
                }
            }
            break;
            case "DOUYIN_HOUR":
                if (syncUserBrandNoRule != null && !TextUtils.isEmpty(syncUserBrandNoRule.getDouyinHourPrefix())) {
                    //取配置版本号前缀
                    prefix = syncUserBrandNoRule.getDouyinHourPrefix();
                } else {
                    //抖音到店兜底 前缀
                    prefix = "DH";
                }
        }

        return prefix;
    }

    public static boolean shipOrder(String orderNo, String tag) {
        String url = ApiConfig.webOrderHost + "orderService/orderShipping";
        return postOrderAction(url, orderNo, tag);
    }

    public static boolean isReadyToDispatch(ProductOrderAndItems order) {
        SdkTakeoutOrderExt sdkTakeoutOrderExt = getTakeoutOrderExt(order);
        Integer state = order.getState();
        String currentTime = DateUtil2.getCurrentDateTimeStr();

        if (sdkTakeoutOrderExt != null) {
            SdkWaimaiTimes clientOrderTimes = sdkTakeoutOrderExt.getWaimaiTimes();
            // 自取订单准备时间
            if (state == 8 || state == 5) {

                if (clientOrderTimes != null && clientOrderTimes.getSelfTakeAvgPrepareDate() != null) {
                    // Times are compared as strings, so both sides must use the same fixed-width,
                    // zero-padded date-time pattern (year first). Only then does text order match
                    // time order.
                    boolean ready = clientOrderTimes.getSelfTakeAvgPrepareDate().compareTo(currentTime) <= 0;
                    if (!ready) {
                        logTakeoutActionTime(order, state, clientOrderTimes, currentTime, "厨打制作时间未到，selfTakeAvgPrepareDate>now");
                    }
                    return ready;
                }
            }
            else if (state.intValue() == 100) {
                if (clientOrderTimes != null && clientOrderTimes.getPreparationDate() != null) {
                    boolean ready = clientOrderTimes.getPreparationDate().compareTo(currentTime) <= 0;
                    if (!ready) {
                        logTakeoutActionTime(order, state, clientOrderTimes, currentTime, "配送时间未到，preparationDate>now");
                    }
                    return ready;
                }
            }
        }

        // A Meituan order in state 100 reaches this point only without a usable preparation date,
        // and it is held back. Every other case counts as ready.
        if (isMeituanWaimai(order) && state != 8 && state != 5) {
            if (state == 100) {
                logTakeoutActionTime(order, state, null, currentTime, "美团自配送无配送时间，拦截配送");
                return false;
            }
        }
        return  true;
    }

    /**
     * Types 1 and 2 always follow the scheduled-print setting. Type 3 follows it only when it has
     * a reservation time, and everything else follows the default setting.
     */
    public static boolean checkPrintPermission(int orderType, Date reservationTime) {
        if (orderType == 2 || orderType == 1) {
            return AppSettings2.isScheduledPrintEnabled();
        } else if (orderType == 3 && reservationTime != null) {
            return AppSettings2.isScheduledPrintEnabled();
        } else {
            return AppSettings2.isDefaultPrintEnabled();
        }
    }

    public static boolean receiveOrder(String orderNo, String tag) {
        String url = ApiConfig.webOrderHost + "orderService/orderReceived";
        return postOrderAction(url, orderNo, tag);
    }

    public static void requestComplete(String orderNo, final Integer what, final ApiCallback callback) {
        if (!TextUtils.isEmpty(orderNo)) {
            String url = ApiConfig.webOrderHost + "orderService/orderComplete";
            requestOrderState(url, orderNo, what, callback);
        }
    }

    /**
     * For non-takeout sources and the listed platforms, the e-shop price is used when it is
     * positive. Otherwise the local sell price is used.
     */
    public static BigDecimal getUnitPrice(String orderSource, Item item) {

        if (!isTakeoutSource(orderSource) || "JDDJ_MIAOSONG".equals(orderSource) || "DOUYIN_WAIMAI".equals(orderSource)
                || "DOUYIN_HOUR".equals(orderSource) || "AOXIANG".equals(orderSource) || "UBER_EATS".equals(orderSource)
                || "FOOD_PANDA".equals(orderSource) || "GRAB_FOOD".equals(orderSource)) {

            if (item.getProductEShopSellPrice() != null && item.getProductEShopSellPrice().compareTo(BigDecimal.ZERO) > 0) {
                return item.getProductEShopSellPrice();
            }

            return ProductDao.getInstance().getSellPrice(item.getProductUid());
        }

        // For example, 10.00 for 3 units gives 3.33 (two places, HALF_UP). A zero quantity throws
        // ArithmeticException.
        return item.getProductTotalAmount().divide(item.getProductQuantity(), 2, RoundingMode.HALF_UP);
    }

}
