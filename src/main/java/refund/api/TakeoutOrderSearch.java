/*
 * Turns takeout-order search filters into a SQL WHERE clause plus positional arguments, runs it
 * through TakeoutOrderDao with a limit of 10, and wraps each returned order into an OrderGroup.
 * searchOrders and searchOrdersByReservation only fix the reservation flag and pickup location,
 * then delegate to buildAndRunSearch. buildAndRunSearch appends clauses in a fixed order: state
 * and source, delivery type, time range, keywords, default exclusions, reservation, pickup
 * location. It then hands the rows to filterOrders, which clears the caller's result list before
 * filling it.
 */
package refund.api;

import android.text.TextUtils;

import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.OrderSource;
import cn.valririo.www.vo.OrderState;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.OrderDeliveryType;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import java.util.ArrayList;
import java.util.List;

import app.model.OrderGroup;
import app.model.OrderItemEntry;
import log.Logger2;
import app.weborder.WebOrderHelper;
import app.db.TakeoutOrderDao;

/**
 * 外卖订单搜索
 */
public class TakeoutOrderSearch extends WebOrderHelper {

    /**
     * Qualified column names spliced into the WHERE text. Source is matched with LIKE and a
     * placeholder and state with =?, while sourceType is compared with its number written straight
     * into the SQL.
     */
    private static final String SQL_SEARCH_SOURCE = "takeoutorder.orderSource";
    private static final String SQL_SEARCH_STATE = "takeoutorder.state";
    private static final String SQL_SEARCH_SOURCETYPE = "takeoutorder.sourceType";

    /**
     * Builds a group whose children are one type-1 entry, one type-2 entry per item carrying the
     * order source, then one type-3 entry holding the whole order. An order with no items gets no
     * children, and filterOrders builds its groups the same way inline.
     */
    public static OrderGroup wrapOrder(ProductOrderAndItems orderAndItems){
        OrderGroup orderGroup = new OrderGroup(0);
        orderGroup.setOrder(orderAndItems);
        List<Item> items = orderAndItems.getOrderItems();
        if (ListUtil.isNotEmpty(items)) {
            List<OrderItemEntry> entries = new ArrayList<>();
            entries.add(new OrderItemEntry(1));
            //items
            for (Item item : items) {
                entries.add(new OrderItemEntry(2, item, orderAndItems.getOrderSource()));
            }
            entries.add(new OrderItemEntry(3, orderAndItems));
            orderGroup.setChildren(entries);
        }
        return orderGroup;
    }

    /**
     * 构建并且执行搜索
     *
     * @param result       搜索结果
     * @param orderSource  订单来源
     * @param deliveryType 配送方式
     * @param orderState   订单状态
     * @param keywords     关键字
     * @param reservation  true 代表搜索预订单
     * @param timestamp    时间上限，>0 时时间须小于此时间戳
     * @param startTime    开始时间
     * @param endTime      截止时间
     * @param locationUid  自提点uid
     */
    public static void buildAndRunSearch(List<OrderGroup> result, OrderSource orderSource, OrderDeliveryType deliveryType, OrderState orderState, long timestamp, long startTime, long endTime, String keywords, boolean reservation, long locationUid) {
        Logger2.debug("chl", "select timestamp = " + timestamp);
        StringBuilder searchKeywords = new StringBuilder();
        // Stays null when neither source nor state is given, since every later clause inlines its
        // values and needs no placeholders.
        String[] selectArgs = null;
        if (orderSource != null && orderState != null) {
            List<Integer> states = orderState.getOrderState();
            Integer sourceType = orderSource.getSourceType();
            int length = states.size();
            // One state gives "takeoutorder.state=? AND (takeoutorder.orderSource like ? ...)"
            // with arguments [state, like pattern].
            if (length == 1) {//长度为1，搜索单个状态
                searchKeywords.append(SQL_SEARCH_STATE + "=? AND ");
                searchKeywords.append("(" + SQL_SEARCH_SOURCE + " like ? ");
                selectArgs = new String[length + 1];
                selectArgs[0] = String.valueOf(states.get(0));
                selectArgs[1] = orderSource.getOrderSourceByLikeSql();
                // When the source has a numeric type, a row matches by either the LIKE pattern or
                // its sourceType. Either way this closes the parenthesis opened before the LIKE.
                if (sourceType != null) {
                    searchKeywords.append(" OR " + SQL_SEARCH_SOURCETYPE + "=" + sourceType + ")");
                } else {
                    searchKeywords.append(")");
                }
            } else {//搜索多个状态
                // One slot per state plus a final slot for the source pattern. For three states
                // the loop writes three OR-ed state placeholders in parentheses, then " AND ",
                // then the grouped source test, with arguments [s0, s1, s2, pattern]. The i ==
                // length - 1 test comes before the last-slot test, so the closing state clause
                // lands at index length - 1.
                selectArgs = new String[length + 1];
                for (int i = 0; i < selectArgs.length; i++) {
                    if (i == 0) {
                        searchKeywords.append("(" + SQL_SEARCH_STATE + "=? OR ");
                    } else if (i == length - 1) {
                        searchKeywords.append(SQL_SEARCH_STATE + "=?) AND ");
                    } else if (i == selectArgs.length - 1) {
                        searchKeywords.append("(" + SQL_SEARCH_SOURCE + " like ? ");
                        if (sourceType != null) {
                            searchKeywords.append(" OR " + SQL_SEARCH_SOURCETYPE + "=" + sourceType + ")");
                        } else {
                            searchKeywords.append(")");
                        }
                    } else {
                        searchKeywords.append(SQL_SEARCH_STATE + "=? OR ");
                    }
                    // The final index receives the LIKE pattern, matching the single "like ?"
                    // placeholder appended at that index.
                    if (i == selectArgs.length - 1) {
                        selectArgs[i] = orderSource.getOrderSourceByLikeSql();
                    } else {
                        selectArgs[i] = String.valueOf(states.get(i));
                    }
                }
            }
        } else if (orderSource != null && orderState == null) {
            Integer sourceType = orderSource.getSourceType();
            searchKeywords.append("(" + SQL_SEARCH_SOURCE + " like ? ");
            selectArgs = new String[1];
            selectArgs[0] = orderSource.getOrderSourceByLikeSql();
            if (sourceType != null) {
                searchKeywords.append(" OR " + SQL_SEARCH_SOURCETYPE + "=" + sourceType + ")");
            } else {
                searchKeywords.append(")");
            }
        } else if (orderSource == null && orderState != null) {
            List<Integer> states = orderState.getOrderState();
            selectArgs = new String[states.size()];
            if (states.size() == 1) {//状态只有一个时
                searchKeywords.append(SQL_SEARCH_STATE + "=? ");
                selectArgs[0] = String.valueOf(states.get(0));
            } else {
                for (int i = 0; i < states.size(); i++) {
                    if (i == 0) {
                        searchKeywords.append("(" + SQL_SEARCH_STATE + "=? OR ");
                    } else if (i == states.size() - 1) {
                        searchKeywords.append(SQL_SEARCH_STATE + "=?)");
                    } else {
                        searchKeywords.append(SQL_SEARCH_STATE + "=? OR ");
                    }
                    selectArgs[i] = String.valueOf(states.get(i));
                }
            }
        }
        //配送方式
        if (deliveryType != null) {
            // An empty builder means no earlier clause was written, so the condition goes in
            // without a leading " AND "; the same check guards the time and keyword clauses below.
            // The delivery-type SQL comes from the inherited buildDeliveryTypeSql.
            if (TextUtils.isEmpty(searchKeywords)) {
                searchKeywords.append(buildDeliveryTypeSql(deliveryType));
            } else {
                searchKeywords.append(" AND " + buildDeliveryTypeSql(deliveryType));
            }
        }
        //时间范围
        if (startTime > 0 && endTime > 0) {
            // A positive timestamp replaces endTime as the exclusive upper bound. Start 100, end
            // 200 and timestamp 150 give "datetime>100 AND datetime<150". Both bounds are strict,
            // and reservation searches compare reservationTime instead of datetime.
            long lastTime = timestamp <= 0 ? endTime : timestamp;
            if (TextUtils.isEmpty(searchKeywords)) {
                if (reservation) {
                    searchKeywords.append("takeoutorder.reservationTime>").append(startTime).append(" AND takeoutorder.reservationTime<").append(lastTime);
                } else {
                    searchKeywords.append("datetime>").append(startTime).append(" AND datetime<").append(lastTime);
                }
            } else {
                if (reservation) {
                    searchKeywords.append(" AND takeoutorder.reservationTime>").append(startTime).append(" AND takeoutorder.reservationTime<").append(lastTime);
                } else {
                    searchKeywords.append(" AND datetime>").append(startTime).append(" AND datetime<").append(lastTime);
                }
            }
        } else if (timestamp > 0) {
            if (TextUtils.isEmpty(searchKeywords)) {
                if (reservation) {
                    searchKeywords.append("takeoutorder.reservationTime < ").append(timestamp);
                } else {
                    searchKeywords.append("datetime < ").append(timestamp);
                }
            } else {
                if (reservation) {
                    searchKeywords.append(" AND takeoutorder.reservationTime < ").append(timestamp);
                } else {
                    searchKeywords.append(" AND datetime < ").append(timestamp);
                }
            }
        }
        if (!TextUtils.isEmpty(keywords)) {
            //转义单引号，避免破坏SQL字符串
            String escapedKeywords = keywords.replace("'", "''");
            if (TextUtils.isEmpty(searchKeywords)) {
                // Reservation searches match only product names on the order's items. Other
                // searches match the keyword as a substring of phone, customer name, order number,
                // daily sequence or source key.
                if (reservation) {
                    searchKeywords.append("(takeoutorderItem.productName LIKE '%").append(escapedKeywords).append("%')");
                } else {
                    searchKeywords.append("(customerTel LIKE '%").append(escapedKeywords).append("%'");
                    searchKeywords.append(" OR customerName LIKE '%").append(escapedKeywords).append("%'");
                    searchKeywords.append(" OR orderNo LIKE '%").append(escapedKeywords).append("%'");
                    searchKeywords.append(" OR daySeq LIKE '%").append(escapedKeywords).append("%'");
                    searchKeywords.append(" OR orderSourceKey LIKE '%").append(escapedKeywords).append("%')");
                }
            } else {
                if (reservation) {
                    searchKeywords.append(" AND (takeoutorderItem.productName LIKE '%").append(escapedKeywords).append("%')");
                } else {
                    searchKeywords.append(" AND (customerTel LIKE '%").append(escapedKeywords).append("%'");
                    searchKeywords.append(" OR customerName LIKE '%").append(escapedKeywords).append("%'");
                    searchKeywords.append(" OR orderNo LIKE '%").append(escapedKeywords).append("%'");
                    searchKeywords.append(" OR daySeq LIKE '%").append(escapedKeywords).append("%'");
                    searchKeywords.append(" OR orderSourceKey LIKE '%").append(escapedKeywords).append("%')");
                }
            }
        }
        //默认排除预订挂单及ZIYING_QUEUE来源的订单
        if (TextUtils.isEmpty(searchKeywords)) {
            // These exclusions are added on every call, so the clause is never empty and the
            // reservation and pickup-location conditions after it can always start with " AND ".
            searchKeywords.append("subscribeHangReceipt = 0 AND orderSource != 'ZIYING_QUEUE'");
        } else {
            searchKeywords.append(" AND subscribeHangReceipt = 0 AND orderSource != 'ZIYING_QUEUE'");
        }
        //添加预订单条件
        if (reservation) {
            // Reservation results are limited to delivery-type-3 orders that have a reservation
            // time and whose isPickUpNotice is 0.
            searchKeywords.append(" AND takeoutorder.deliveryType=3 AND takeoutorder.isPickUpNotice = 0 AND takeoutorder.reservationTime IS NOT NULL");
        }
        //限定自提点
        if (locationUid > 0) {
            searchKeywords.append(" AND takeoutorder.selfTakeLocationUid=").append(locationUid);
        }
        Logger2.debug("chl", "searchKeywords == " + searchKeywords.toString());
        // At most 10 rows are requested. The reservation flag is passed along with the clause and
        // the arguments, which stay null when no placeholders were written.
        List<ProductOrderAndItems> orderAndItems = TakeoutOrderDao.getInstance().queryOrdersWithLimit(searchKeywords.toString(), selectArgs, 10, reservation);
        // Every filter is passed as null, so filterOrders keeps each row and only replaces the
        // result list's contents with wrapped groups.
        filterOrders(orderAndItems, result, null, null, null);
    }

    /**
     * 过滤订单
     *
     * @param src          被过滤列表
     * @param result       过滤结果
     * @param orderSource  订单来源
     * @param orderState   订单状态
     * @param deliveryType 配送方式
     */
    public static void filterOrders(List<ProductOrderAndItems> src, List<OrderGroup> result, OrderSource orderSource, OrderState orderState, OrderDeliveryType deliveryType) {
        // The caller's list is emptied first, so it holds only this call's matches, even when src
        // is null or empty.
        result.clear();
        if (ListUtil.isNotEmpty(src)) {
            for (ProductOrderAndItems orderAndItems : src) {
                String source = orderAndItems.getOrderSource();
                int state = orderAndItems.getState();
                int delType = orderAndItems.getDeliveryType();
                //配送方式为3时按预订时间、配送时间重新归类
                if (delType == 3) {
                    // Orders stored with delivery type 3 are reclassified for filtering. A
                    // reservation time makes them 2 and a delivery time makes them 0; when both
                    // are set, 0 wins because it is checked last. Only the local delType changes,
                    // not the order.
                    if (orderAndItems.getReservationTime() != null) {
                        delType = 2;
                    }
                    if (orderAndItems.getDeliveryTime() != null) {
                        delType = 0;
                    }
                }
                //订单来源
                if (orderSource != null && source != null && !source.contains(orderSource.getOrderSource())) {
                    Logger2.debug("chl", source + " != " + orderSource.getOrderSource());
                    // Source matching is a substring test, and an order whose source is null is
                    // never skipped by the source filter.
                    continue;
                }
                //订单状态筛选
                if (orderState != null && !orderState.getOrderState().contains(state)) {
                    Logger2.debug("chl", state + " != " + orderState.getOrderState().get(0));
                    continue;
                }
                //配送方式
                if (deliveryType != null && !deliveryType.getDeliveryTypes().contains(delType)) {
                    Logger2.debug("chl", delType + " != " + deliveryType.getDeliveryTypes().get(0));
                    // The delivery test uses the reclassified delType, so a type-3 order with a
                    // delivery time is kept by a filter that lists 0.
                    continue;
                }
                OrderGroup orderGroup = new OrderGroup(0);
                orderGroup.setOrder(orderAndItems);
                List<Item> items = orderAndItems.getOrderItems();
                if (ListUtil.isNotEmpty(items)) {
                    List<OrderItemEntry> entries = new ArrayList<>();
                    entries.add(new OrderItemEntry(1));
                    //items
                    for (Item item : items) {
                        entries.add(new OrderItemEntry(2, item, orderAndItems.getOrderSource()));
                    }
                    entries.add(new OrderItemEntry(3, orderAndItems));
                    orderGroup.setChildren(entries);
                }
                result.add(orderGroup);
            }
        }
    }

    /**
     * 非预订单查询
     *
     * @param result       搜索结果
     * @param orderSource  订单来源筛选
     * @param deliveryType 配送方式筛选
     * @param orderState   订单状态筛选
     * @param timestamp    时间筛选截止时间戳 若此参数>0且startTime>0且endTime>0那么endTime被忽略，使用startTime和timestamp进行时间范围搜索
     * @param startTime    搜索时间范围起始时间
     * @param endTime      搜索时间范围结束时间
     * @param keywords     搜索关键字
     */
    public static void searchOrders(List<OrderGroup> result, OrderSource orderSource, OrderDeliveryType deliveryType, OrderState orderState, long timestamp, long startTime, long endTime, String keywords) {
        // Delegates with reservation false, so keyword matching covers customer and order fields
        // rather than product names.
        searchOrdersByReservation(result, orderSource, deliveryType, orderState, timestamp, startTime, endTime, keywords, false);
    }

    /**
     * @param result       搜索结果
     * @param orderSource  订单来源筛选
     * @param deliveryType 配送方式筛选
     * @param orderState   订单状态筛选
     * @param timestamp    时间筛选截止时间戳 若此参数>0且startTime>0且endTime>0那么endTime被忽略，使用startTime和timestamp进行时间范围搜索
     * @param startTime    搜索时间范围起始时间
     * @param endTime      搜索时间范围结束时间
     * @param keywords     搜索关键字
     * @param reservation  是否查询的是预订单
     */
    public static void searchOrdersByReservation(List<OrderGroup> result, OrderSource orderSource, OrderDeliveryType deliveryType, OrderState orderState, long timestamp, long startTime, long endTime, String keywords, boolean reservation) {
        // Location uid 0 skips the pickup-location clause, which is only added for positive uids.
        buildAndRunSearch(result, orderSource, deliveryType, orderState, timestamp, startTime, endTime, keywords, reservation, 0);
    }

}
