package app.weborder;

import android.content.Context;
import android.text.TextUtils;
import cn.garravan.valririo.sync.entity.SyncUserBrandNoRule;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hostclient.communication.entity.ForwardBody;
import cn.valririo.www.hostclient.communication.entity.ForwardRequest;
import cn.valririo.www.hostclient.communication.entity.NoticeType;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo;
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.JsonFieldUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.MoneyUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.OrderSource;
import cn.valririo.www.vo.OrderState;
import cn.valririo.www.vo.OrderStateResult;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.TicketItemPackage;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.OrderDeliveryType;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderItemTakeawaySubItem;
import cn.valririo.www.vo.web_order.Productorder;
import com.android.volley.toolbox.RequestFuture;

import api.ApiConfig;
import api.ApiRequest;
import api.AuthJsonRequest;
import app.config.AppSettings;
import app.config.RamStatic;
import db.BrandNoRuleDao;
import db.PromotionComboGroupDao;
import app.db.TakeoutOrderDao;
import app.hostclient.HostClient;
import http.ApiCallback;
import http.ApiClient;
import log.Logger;
import app.log.SdkLogger;
import app.prefs.AppSettings2;
import res.ResourceIds;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class WebOrderHelper {
    public static boolean enabled;

    /**
     * Returns a flat list for ticketing. Takeaway items may be replaced by their sub items. Other
     * items that belong to a combo package get a TicketItemPackage holding the package's summed
     * total and name. Items outside a package are kept unchanged, and order is preserved.
     */
    private static List<Item> expandPackageItems(ProductOrderAndItems items) {
        List<Item> list = new ArrayList<>();
        List<Item> orderItems = items.getOrderItems();
        if (isTakeoutSource(items.getOrderSource())) {
            if (AppSettings.splitTakeawaySubItems && isSourceEnabled(items.getOrderSource())) {
                // Takeaway items with sub items are replaced by their sub items, grouped as one package
                for (Item item : orderItems) {
                    List<ProductOrderItemTakeawaySubItem> orderItemTakeawaySubItems = item.getOrderItemTakeawaySubItems();
                    if (ListUtil.isNotEmpty(orderItemTakeawaySubItems)) {
                        // Every parent gets a fresh uid, shared as group and batch id by all its
                        // sub items. The parent item itself is not added to the list.
                        long groupUid = MoneyUtils.newUid();
                        Iterator<ProductOrderItemTakeawaySubItem> it = orderItemTakeawaySubItems.iterator();
                        while (it.hasNext()) {
                            ProductOrderItemTakeawaySubItem subItem = it.next();
                            Item orderItem = toOrderItem(subItem);
                            // A sub item's quantity is scaled by its parent's quantity. For
                            // example, a parent of 2 with a sub item of 3 gives 6.
                            orderItem.setProductQuantity(orderItem.getProductQuantity().multiply(item.getProductQuantity()));
                            orderItem.setGroupUId(groupUid);
                            orderItem.setGroupBatchUId(groupUid);
                            // The takeaway package has no package or combo uid (0, 0). Its price
                            // is the parent's whole total amount, not a per-unit price.
                            TicketItemPackage tip = TicketItemPackage.createTicketItemPackage(0L, 0L, item.getProductQuantity());
                            tip.setPrice(item.getProductTotalAmount());
                            tip.setName(item.getProductName());
                            orderItem.setTicketItemPackage(tip);
                            orderItem.setAttributes(subItem.getAttributes());
                            list.add(orderItem);
                        }
                        SdkLogger.getInstance().debug("外卖商品有子商品orderId=" + item.getOrderId() + ",itemId=" + item.getId());
                    } else {
                        list.add(item);
                    }
                }
            } else {
                list.addAll(orderItems);
            }
        } else {
            // Sum the total amount of each combo package
            HashMap map = new HashMap();
            Iterator<Item> it2 = orderItems.iterator();
            while (it2.hasNext()) {
                Item next = it2.next();
                if (TextUtils.isEmpty(next.getPackageNo()) || next.getPackageComboGroupUid() == 0 || next.getPackageUid() <= 0) {
                } else {
                    BigDecimal decimal = (BigDecimal) map.get(next.getPackageNo());
                    if (decimal == null) {
                        map.put(next.getPackageNo(), next.getProductTotalAmount());
                    } else {
                        BigDecimal productTotalAmount = decimal.add(next.getProductTotalAmount());
                        map.put(next.getPackageNo(), productTotalAmount);
                    }
                }
            }
            HashMap map2 = new HashMap();
            Iterator<Item> it3 = orderItems.iterator();
            while (it3.hasNext()) {
                Item next2 = it3.next();
                if (!TextUtils.isEmpty(next2.getPackageNo()) && next2.getPackageComboGroupUid() != 0 && next2.getPackageUid() > 0) {
                    next2.setGroupUId(next2.getPackageComboGroupUid());
                    long packageComboGroupUid = next2.getPackageComboGroupUid();
                    try {
                        // A numeric packageNo becomes the batch id, so separate orders of the same
                        // combo stay apart. A non-numeric one leaves the combo group uid as the
                        // batch id.
                        packageComboGroupUid = Long.parseLong(next2.getPackageNo());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    next2.setGroupBatchUId(packageComboGroupUid);
                    // Names are cached per packageNo within this call. The lookup tries the RAM
                    // cache first, then the database. The unknown-combo fallback is not cached, so
                    // it is looked up again for every item of that package.
                    String str = (String) map2.get(next2.getPackageNo());
                    if (str == null) {
                        if (ListUtil.isNotEmpty(RamStatic.cache.promotionComboGroups)) {
                            Iterator<SdkPromotionComboGroup> it4 = RamStatic.cache.promotionComboGroups.iterator();
                            while (true) {
                                if (!it4.hasNext()) {
                                    break;
                                }
                                SdkPromotionComboGroup next3 = it4.next();
                                if (next3.getUid() == next2.getPackageComboGroupUid()) {
                                    str = next3.getComboName();
                                    map2.put(next2.getPackageNo(), str);
                                    break;
                                }
                            }
                        }
                        if (str == null) {
                            ArrayList<SdkPromotionComboGroup> comboGroups = PromotionComboGroupDao.getInstance().query("uid=" + next2.getPackageComboGroupUid(), null);
                            if (ListUtil.isNotEmpty(comboGroups)) {
                                str = comboGroups.get(0).getComboName();
                                map2.put(next2.getPackageNo(), str);
                            } else {
                                str = ManagerApp.getInstance().getString(ResourceIds.unknow_combo);
                            }
                        }
                    }
                    BigDecimal decimal2 = (BigDecimal) map.get(next2.getPackageNo());
                    BigDecimal packageCount = next2.getPackageCount();
                    TicketItemPackage tip = TicketItemPackage.createTicketItemPackage(next2.getPackageUid(), next2.getPackageComboGroupUid(), packageCount);
                    // A member always has a total from pass one, since both passes use the same
                    // test. The zero default only guards the division.
                    if (decimal2 == null) {
                        decimal2 = BigDecimal.ZERO;
                    }
                    // Rounding mode 4 is ROUND_HALF_UP. For example a package total of 10.00 over
                    // a count of 3 gives 3.33333. A zero packageCount makes this division throw.
                    tip.setSellPrice(decimal2.divide(packageCount, 5, 4));
                    tip.setPrice(decimal2);
                    tip.setName(str);
                    next2.setTicketItemPackage(tip);
                }
                list.add(next2);
            }
        }
        return list;
    }

    /**
     * The label must be resolved before printing, and that can complete later through the
     * callback. The item list handed to the printer starts empty.
     */
    public static void printWithTables(ProductOrderAndItems items, int printType, List<SdkRestaurantTable> tables) {
        List printItems = new ArrayList<>();
        List payments = buildSmallPayments(items);
        resolveOrderLabel(items, label -> printTableOrder(items, payments, printItems, tables, printType, label));
    }

    /**
     * Only the YModeSix industry forwards notices to the host. Actions 0 and 3 send
     * WebOrderOfferKitchen, and 1 sends WebOrderInvalid. Any other action sends nothing.
     */
    public static void forwardKitchenNotice(ProductOrderAndItems items, int action) {
        if (IndustryUtils.isYModeSix()) {
            ForwardBody forwardBody2 = null;
            if (action == 0 || action == 3) {
                forwardBody2 = new ForwardBody(NoticeType.WebOrderOfferKitchen.getValue(), items.getId());
            }
            if (action == 1) {
                forwardBody2 = new ForwardBody(NoticeType.WebOrderInvalid.getValue(), items.getId());
            }
            if (forwardBody2 == null) {
                return;
            }
            HostClient.getInstance().forwardRequest(new ForwardRequest(JsonUtil.getGson().toJson(forwardBody2)));
        }
    }

    /**
     * Returns "0" when deliverState is null or the built number is empty. The default prefix "P"
     * is used only in the special, mode-one and tea-shop versions, when there is no remark, no
     * forced prefix and no configured prefix.
     */
    public static String buildOrderNumber(String deliverState, String remark, boolean forcePrefix) {
        String str;
        if (deliverState == null) {
            return "0";
        }
        if (IndustryUtils.isSpecialVersion() || IndustryUtils.isModeOne() || IndustryUtils.isTeaShop()) {
            if (forcePrefix) {
                str = AppSettings.orderNoPrefix + deliverState;
            } else if (StringUtil2.isEmpty(remark)) {
                if (StringUtil2.isEmpty(AppSettings.orderNoPrefix)) {
                    str = "P" + deliverState;
                } else {
                    str = AppSettings.orderNoPrefix + deliverState;
                }
            } else {
                // A non-empty remark is treated as a web order number. The prefix then comes from
                // that order's source and day sequence.
                Productorder deliveryInfoByOrderNo = TakeoutOrderDao.getInstance().getDeliveryInfoByOrderNo(remark);
                str = getOrderNoPrefix(deliveryInfoByOrderNo.getAllOrderSource(), deliveryInfoByOrderNo.getDaySeq()) + deliverState;
            }
        } else {
            str = AppSettings.orderNoPrefix + deliverState;
        }
        if (TextUtils.isEmpty(str)) {
            return "0";
        }
        return str;
    }

    /**
     * orderDetail is the product names, each followed by a comma, e.g. "Tea,Cake,". The remark is
     * the order-number text plus the day sequence.
     */
    public static void sendKitchenMealNotice(KitchenOrderMo mo, ApiCallback apiCallback) {
        String string = ManagerApp.getInstance().getString(ResourceIds.web_order_number) + mo.getDaySeq();
        String str = "";
        for (KitchenProductItem next : mo.getProductItems()) {
            str = str + next.getName() + ",";
        }
        String url = ApiConfig.buildUrl(ApiConfig.posHost, "pos/v1/message/mealnotice");
        Map<String, Object> param = new HashMap<>(ApiConfig.baseParams);
        param.put("orderId", mo.getOrderId());
        param.put("orderDetail", str);
        param.put("remark", string);
        ApiClient.request(url, ManagerApp.getInstance(), param, null, 107, apiCallback);
    }

    /**
     * Label priority: "area.table" when both names are set; the table name alone only for
     * ZIYING_PLATFORM; the mark number; a server day sequence that already starts with the brand
     * prefix; otherwise a requested order number. A null order yields "". The callback may run
     * before this method returns.
     */
    public static void resolveOrderLabel(ProductOrderAndItems items, ProductSearchHelper callback) {
        if (items != null) {
            if (items.getRestaurantAreaName() != null && items.getRestaurantTableName() != null) {
                callback.onResult(items.getRestaurantAreaName() + "." + items.getRestaurantTableName());
            } else if (!TextUtils.isEmpty(items.getRestaurantTableName())
                    && "ZIYING_PLATFORM".equals(items.getOrderSource())) {
                callback.onResult(items.getRestaurantTableName());
            } else {
                if (!TextUtils.isEmpty(items.getMarkNo())) {
                    callback.onResult(items.getMarkNo());
                    return;
                }
                // A day sequence that already carries the brand prefix is used as it is
                if (AppSettings.useServerOrderNumber && !TextUtils.isEmpty(items.getDaySeq())) {
                    SyncUserBrandNoRule rule = BrandNoRuleDao.getInstance().getRule();
                    // Only rules whose prefixType is not 1 are checked for an existing prefix.
                    if (rule != null && rule.getPrefixType().intValue() != 1) {
                        String prefix = rule.getPrefix();
                        if (!TextUtils.isEmpty(prefix) && items.getDaySeq().startsWith(prefix)) {
                            callback.onResult(items.getDaySeq());
                            return;
                        }
                    }
                }
                requestOrderNumber(items.getDaySeq(), "", items.getOrderNo(), false, callback);
            }
        } else {
            callback.onResult("");
        }
    }

    /**
     * An empty orderNo sends nothing, and the callback is never called. auditInfo is left out of
     * the request when it is null.
     */
    public static void auditDeliveryDowngrade(String orderNo, int auditType, String auditInfo, ApiCallback apiCallback) {
        if (!TextUtils.isEmpty(orderNo)) {
            String url = ApiConfig.orderHost + "orderService/orderDeliveryDowngradeAudit";
            Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
            params.put("orderNo", orderNo);
            params.put("auditType", auditType);
            if (auditInfo != null) {
                params.put("auditInfo", auditInfo);
            }
            ApiClient.request(url, ManagerApp.getInstance(), params, null, null, apiCallback);
        }
    }

    /**
     * The remark uses "area.table" when both names are set, otherwise the day sequence. Product
     * names are joined the same way as in sendKitchenMealNotice.
     */
    public static void sendMealNotice(ProductOrderAndItems items, ApiCallback apiCallback) {
        String daySeq = items.getDaySeq();
        String label = items.getRestaurantAreaName() != null && items.getRestaurantTableName() != null
                ? items.getRestaurantAreaName() + "." + items.getRestaurantTableName() : daySeq;
        String remark = ManagerApp.getInstance().getString(ResourceIds.web_order_number) + label;
        String detail = "";
        for (Item item : items.getOrderItems()) {
            detail = detail + item.getProductName() + ",";
        }
        String url = ApiConfig.buildUrl(ApiConfig.posHost, "pos/v1/message/mealnotice");
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("orderId", items.getId());
        params.put("orderDetail", detail);
        params.put("remark", remark);
        ApiClient.request(url, ManagerApp.getInstance(), params, null, 107, apiCallback);
    }

    /**
     * A null source, or an order with no source, passes the source test. The source test is a
     * substring match. A null state accepts any order state.
     */
    public static boolean matchesSourceAndState(ProductOrderAndItems items, OrderSource source, OrderState state) {
        String orderSource = items.getOrderSource();
        int orderState = items.getState();
        if (source != null && orderSource != null && !orderSource.contains(source.getOrderSource())) {
            return false;
        }
        return state == null || state.getOrderState().contains(orderState);
    }

    /**
     * Returns a server-issued number when useServerOrderNumber is on. If the setting is off, the
     * request fails or times out, or the reply is not a success, it falls back to
     * buildOrderNumber.
     */
    public static String generateOrderNumber(String number, String sn, String webOrderNo, boolean forcePrefix) {
        try {
            if (AppSettings.useServerOrderNumber) {
                String url = ApiConfig.buildUrl(ApiConfig.orderNumberHost, "/orderNumber/generateOrderTableNumber");
                Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
                params.put("account", RamStatic.loginUser.getAccount());
                Productorder productorder;
                // An order known locally is identified by webNo plus mannerStyle, or
                // deliveryPlatform when mannerStyle is empty. Otherwise only sn is sent.
                if (!TextUtils.isEmpty(webOrderNo)) {
                    productorder = TakeoutOrderDao.getInstance().getDeliveryInfoByOrderNo(webOrderNo);
                } else {
                    productorder = null;
                }
                if (productorder != null) {
                    params.put("webNo", webOrderNo);
                    if (!TextUtils.isEmpty(productorder.getMannerStyle())) {
                        params.put("mannerStyle", productorder.getMannerStyle());
                    } else {
                        params.put("deliveryPlatform", productorder.getDeliveryPlatform());
                    }
                } else {
                    params.put("sn", sn);
                }
                RequestFuture future = RequestFuture.newFuture();
                AuthJsonRequest request = new AuthJsonRequest<>(url, params, null, future, RamStatic.loginUser.getValririoTocken().getAccessToken());
                ManagerApp.getRequestQueue().add(request);
                // This blocks the calling thread for up to 30 s. Volley delivers responses on the
                // main thread by default, so a call from the main thread would wait out the whole
                // timeout.
                ApiRespondData data = (ApiRespondData) future.get(30000L, TimeUnit.MILLISECONDS);
                if (data.isSuccess()) {
                    String orderNumber = JsonFieldUtil.getString(data.getRaw(), "result");
                    SdkLogger.getInstance().info("\u83b7\u53d6\u724c\u53f7\uff1a" + orderNumber);
                    return orderNumber;
                }
            }
        } catch (Exception ignored) {
            // falls back to the locally built number
        }
        // webOrderNo is passed on as the remark, so a non-empty value selects the prefix from that
        // order's stored delivery info.
        return buildOrderNumber(number, webOrderNo, forcePrefix);
    }

    /**
     * Only orders still in state 0 are queried. Each one fires its own asynchronous request. A
     * successful reply writes the server state to the local takeout table, and errors are only
     * logged.
     */
    protected static void refreshNewOrderStates(List<ProductOrderAndItems> list) {
        Iterator<ProductOrderAndItems> iterator = list.iterator();
        while (iterator.hasNext()) {
            Productorder productorder = iterator.next();
            if (productorder.getState().intValue() == 0) {
                String orderNo = productorder.getOrderNo();
                queryOrderState(orderNo, null, new ApiCallback() {
                    @Override
                    public void error(ApiRespondData data) {
                        Logger.print("chl", "received error");
                    }

                    @Override
                    public void success(ApiRespondData data) {
                        OrderStateResult result = (OrderStateResult) data.getResult();
                        if (result != null) {
                            int state = result.getState();
                            TakeoutOrderDao.getInstance().updateState(orderNo, state);
                        }
                    }
                });
            }
        }
    }

    /**
     * Prefixes are added locally only when the server does not issue order numbers. They apply to
     * takeout sources and to sources starting with "ZIYING"; any other source returns the day
     * sequence unchanged.
     */
    public static String appendOrderNoPrefix(String orderSource, String daySeq) {
        if (!AppSettings.useServerOrderNumber) {
            if (isTakeoutSource(orderSource)) {
                daySeq = getOrderNoPrefix(orderSource, daySeq) + daySeq;
            } else if (StringUtil2.isNotEmpty(orderSource) && orderSource.startsWith("ZIYING")) {
                daySeq = getOrderNoPrefix(orderSource, daySeq) + daySeq;
            }
        }
        return daySeq;
    }

    public static void completeMeal(String orderNo, ApiCallback apiCallback) {
        String url = ApiConfig.buildUrl(ApiConfig.orderHost, "orderService/mealComplete");
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("orderNo", orderNo);
        ApiClient.request(url, ManagerApp.getInstance(), params, null, 108, apiCallback);
    }

    /**
     * Builds a parenthesised SQL OR filter from integer delivery types. For example [1, 2] gives
     * "(deliveryType=1 OR deliveryType=2)", plus the type-3 clauses below when they apply. A null
     * argument gives "".
     */
    protected static String buildDeliveryTypeSql(OrderDeliveryType orderDeliveryType) {
        StringBuffer stringBuffer = new StringBuffer();
        if (orderDeliveryType != null) {
            List<Integer> deliveryTypes = orderDeliveryType.getDeliveryTypes();
            int size = deliveryTypes.size();
            boolean hasPickupSelf = false;
            if (size == 1) {
                stringBuffer.append("(deliveryType = " + deliveryTypes.get(0));
            } else {
                for (int i = 0; i < size; i++) {
                    int intValue = deliveryTypes.get(i).intValue();
                    if (i == 0) {
                        stringBuffer.append("(deliveryType=" + intValue + " OR ");
                    } else if (i == size - 1) {
                        stringBuffer.append("deliveryType=" + intValue);
                    } else {
                        stringBuffer.append("deliveryType=" + intValue + " OR ");
                    }
                }
            }
            Iterator<Integer> it = deliveryTypes.iterator();
            boolean hasDelivery = false;
            while (it.hasNext()) {
                int intValue2 = it.next().intValue();
                if (orderDeliveryType.buildDeliveryTypeList().contains(Integer.valueOf(intValue2))) {
                    hasDelivery = true;
                }
                if (orderDeliveryType.buildPickupSelfTypeList().contains(Integer.valueOf(intValue2))) {
                    hasPickupSelf = true;
                }
            }
            // Type 3 rows are added by time: those with a delivery time when any delivery type is
            // selected, and those with a reservation time when any pickup type is selected.
            if (hasDelivery) {
                stringBuffer.append(" OR (deliveryType = 3 AND deliveryTime > 0)");
            }
            if (hasPickupSelf) {
                stringBuffer.append(" OR (deliveryType = 3 AND reservationTime > 0)");
            }
            stringBuffer.append(")");
            Logger.i("getOrderDeliveryTypeSql:" + stringBuffer.toString());
        }
        return stringBuffer.toString();
    }

    /**
     * The response body is parsed into OrderStateResult, and requests use the default options.
     */
    private static void requestOrderState(String url, String orderNo, Integer requestCode, ApiCallback apiCallback) {
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("orderNo", orderNo);
        ApiClient.requestWithOption(url, ManagerApp.getInstance(), params, OrderStateResult.class, requestCode, apiCallback, ApiRequest.defaultOption());
    }

    /**
     * Unknown or null sources fall back to the ZIYING label. ZIYING_MINIAPP gets no label, and
     * ZIYING_WHOLESALE uses its own text instead of the takeout-from format.
     */
    public static String getTakeoutOrderLabel(String orderSource) {
        Context instance = ManagerApp.getInstance();
        String str = instance.getResources().getString(ResourceIds.order_source_ziying);
        String str2 = instance.getResources().getString(ResourceIds.order_source_ele);
        String str3 = instance.getResources().getString(ResourceIds.order_source_meituan);
        String str4 = instance.getResources().getString(ResourceIds.order_source_baidu);
        String str5 = instance.getResources().getString(ResourceIds.order_source_koubei);
        String str6 = instance.getResources().getString(ResourceIds.order_source_eleBe);
        String str7 = instance.getResources().getString(ResourceIds.order_source_ziying_platform);
        String str8 = instance.getResources().getString(ResourceIds.order_source_douyin);
        String str9 = instance.getResources().getString(ResourceIds.order_source_douyin_hour);
        String str10 = instance.getResources().getString(ResourceIds.order_source_jingdong);
        String str11 = instance.getResources().getString(ResourceIds.order_source_uber);
        String str12 = instance.getResources().getString(ResourceIds.order_source_foodpanda);
        String str13 = instance.getResources().getString(ResourceIds.order_source_grabfood);
        if ("BAIDU_WAIMAI".equals(orderSource)) {
            return ManagerApp.getInstance().getString(ResourceIds.takeout_order_from, str4);
        }
        if ("MEITUAN_WAIMAI".equals(orderSource)) {
            return ManagerApp.getInstance().getString(ResourceIds.takeout_order_from, str3);
        }
        if ("ELEME_WAIMAI".equals(orderSource)) {
            return ManagerApp.getInstance().getString(ResourceIds.takeout_order_from, str2);
        }
        if ("ZIYING_MINIAPP".equals(orderSource)) {
            return "";
        }
        if ("ZIYING_WHOLESALE".equals(orderSource)) {
            return ManagerApp.getInstance().getString(ResourceIds.order_from_whole);
        }
        if ("KOUBEI_WAIMAI".equals(orderSource)) {
            return ManagerApp.getInstance().getString(ResourceIds.takeout_order_from, str5);
        }
        if ("ELEBE_WAIMAI".equals(orderSource)) {
            return ManagerApp.getInstance().getString(ResourceIds.takeout_order_from, str6);
        }
        if ("ZIYING_PLATFORM".equals(orderSource)) {
            return ManagerApp.getInstance().getString(ResourceIds.takeout_order_from, str7);
        }
        if ("DOUYIN_WAIMAI".equals(orderSource)) {
            return ManagerApp.getInstance().getString(ResourceIds.takeout_order_from, str8);
        }
        if ("DOUYIN_HOUR".equals(orderSource)) {
            return ManagerApp.getInstance().getString(ResourceIds.takeout_order_from, str9);
        }
        if ("JDDJ_MIAOSONG".equals(orderSource)) {
            return ManagerApp.getInstance().getString(ResourceIds.takeout_order_from, str10);
        }
        if ("UBER_EATS".equals(orderSource)) {
            return ManagerApp.getInstance().getString(ResourceIds.takeout_order_from, str11);
        }
        if ("FOOD_PANDA".equals(orderSource)) {
            return ManagerApp.getInstance().getString(ResourceIds.takeout_order_from, str12);
        }
        if ("GRAB_FOOD".equals(orderSource)) {
            return ManagerApp.getInstance().getString(ResourceIds.takeout_order_from, str13);
        }
        return ManagerApp.getInstance().getString(ResourceIds.takeout_order_from, str);
    }

    public static String getTakeoutOrderLabelWithType(String orderSource, int orderSourceType) {
        // ELEME_WAIMAI orders of source type 8 get a separate label. Every other combination uses
        // the plain source label.
        if ("ELEME_WAIMAI".equals(orderSource) && orderSourceType == 8) {
            return ManagerApp.getInstance().getString(ResourceIds.takeout_order_from, ManagerApp.getInstance().getString(ResourceIds.order_source_tfs));
        }
        return getTakeoutOrderLabel(orderSource);
    }

    /**
     * Prints when printType is 2 or delivery receipt printing is enabled. Otherwise it only logs
     * that the job was skipped.
     */
    public static void printSmallTicket(final ProductOrderAndItems items, final int printType, final boolean printFlag) {
        if (printType == 2 || AppSettings2.isDeliveryReceiptPrintEnabled()) {
            List smallPayments = buildSmallPayments(items);
            final List smallPromotions = new ArrayList<>();
            resolveOrderLabel(items, new ProductSearchHelper() {
                public void onResult(String str) {
                    printTicketForDelivery(items, smallPayments, smallPromotions, printType, printFlag, str);
                }
            });
            return;
        }
        SdkLogger.getInstance().debug(items.getWebOrderNo() + "配送小票打印已关闭，跳过打印任务");
    }

    /**
     * Unknown or null sources map to the ZIYING name. AOXIANG is named here but has no entry in
     * getTakeoutOrderLabel.
     */
    public static String getOrderSourceName(String orderSource) {
        if ("BAIDU_WAIMAI".equals(orderSource)) {
            return ManagerApp.getInstance().getString(ResourceIds.order_source_baidu);
        }
        if ("MEITUAN_WAIMAI".equals(orderSource)) {
            return ManagerApp.getInstance().getString(ResourceIds.order_source_meituan);
        }
        if ("ELEME_WAIMAI".equals(orderSource)) {
            return ManagerApp.getInstance().getString(ResourceIds.order_source_ele);
        }
        if ("KOUBEI_WAIMAI".equals(orderSource)) {
            return ManagerApp.getInstance().getString(ResourceIds.order_source_koubei);
        }
        if ("ELEBE_WAIMAI".equals(orderSource)) {
            return ManagerApp.getInstance().getString(ResourceIds.order_source_eleme_retail);
        }
        if ("ZIYING_PLATFORM".equals(orderSource)) {
            return ManagerApp.getInstance().getString(ResourceIds.order_source_ziying_platform);
        }
        if ("DOUYIN_WAIMAI".equals(orderSource)) {
            return ManagerApp.getInstance().getString(ResourceIds.order_source_douyin);
        }
        if ("DOUYIN_HOUR".equals(orderSource)) {
            return ManagerApp.getInstance().getString(ResourceIds.order_source_douyin_hour);
        }
        if ("JDDJ_MIAOSONG".equals(orderSource)) {
            return ManagerApp.getInstance().getString(ResourceIds.order_source_jingdong);
        }
        if ("AOXIANG".equals(orderSource)) {
            return ManagerApp.getInstance().getString(ResourceIds.order_source_aoxiang);
        }
        if ("UBER_EATS".equals(orderSource)) {
            return ManagerApp.getInstance().getString(ResourceIds.order_source_uber);
        }
        if ("FOOD_PANDA".equals(orderSource)) {
            return ManagerApp.getInstance().getString(ResourceIds.order_source_foodpanda);
        }
        if ("GRAB_FOOD".equals(orderSource)) {
            return ManagerApp.getInstance().getString(ResourceIds.order_source_grabfood);
        }
        return ManagerApp.getInstance().getString(ResourceIds.order_source_ziying);
    }
}
