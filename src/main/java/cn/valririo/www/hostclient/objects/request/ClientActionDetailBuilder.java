/*
 * Turns a client action request and its callback data into per-table ClientActionDetailItem
 * records that list pending order item changes: action type 1 adds quantity, 2 removes items, 3
 * reduces quantity, and 0 carries a dishes status. build picks one builder per action code. Each
 * builder reduces items to ActionPendingOrderItemDetail entries through createPendingDetail,
 * groups them with createActionItem and wraps each group set for one table with createDetailItem,
 * which drops empty groups and tables with a non-positive uid. When the request or callback lacks
 * a table or items, TableStatusDao and PendingOrderItemDao lookups fill them in. All members are
 * static and no state is kept between calls.
 */
package cn.valririo.www.hostclient.objects.request;

import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData;
import cn.valririo.www.hostclient.objects.PendingOrderExtend;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.hostclient.objects.clientAction.ActionPendingOrderItemDetail;
import cn.valririo.www.hostclient.objects.clientAction.ClientActionDetailItem;
import cn.valririo.www.hostclient.objects.clientAction.ClientActionItem;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ListUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.pendingorder.PendingOrderItemDao;
import app.dao.TableStatusDao;

/**
 * Static-only helper; the private constructor keeps it from being instantiated.
 */
final class ClientActionDetailBuilder {

    /**
     * Action codes compared against the actionType passed to build; both modify codes share one
     * builder, and any code not listed here produces no details.
     */
    private static final int ACTION_MODIFY_PENDING_ORDER = 2002;
    private static final int ACTION_MODIFY_TABLE_STATUS_AND_PENDING_ORDER = 2015;
    private static final int ACTION_MODIFY_DISHES_STATUS = 2003;
    private static final int ACTION_ZHUAN_CAI = 2008;
    private static final int ACTION_HUAN_TAI = 1003;
    private static final int ACTION_HUAN_TAI_AND_MODIFY_PENDING_ORDER = 2010;
    private static final int ACTION_DELETE_PENDING_ORDER = 2006;

    private ClientActionDetailBuilder() {
    }

    /**
     * Returns per-table details for the action, or an empty list when the request type does not
     * match the code or nothing changed. The returned list may be immutable (emptyList or
     * singletonList), so callers must not add to it.
     */
    static List<ClientActionDetailItem> build(int actionType, Object request,
            ActionRequestCallbackData callbackData) {
        List<ClientActionDetailItem> details;
        switch (actionType) {
            case ACTION_MODIFY_PENDING_ORDER:
            case ACTION_MODIFY_TABLE_STATUS_AND_PENDING_ORDER:
                details = buildModifyPendingOrderDetail(request, callbackData);
                break;
            case ACTION_ZHUAN_CAI:
                details = buildZhuanCaiDetail(request);
                break;
            case ACTION_HUAN_TAI:
                details = buildHuanTaiDetail(request, callbackData);
                break;
            case ACTION_HUAN_TAI_AND_MODIFY_PENDING_ORDER:
                details = buildHuanTaiAndModifyDetail(request, callbackData);
                break;
            case ACTION_DELETE_PENDING_ORDER:
                details = buildDeletePendingOrderDetail(request, callbackData);
                break;
            case ACTION_MODIFY_DISHES_STATUS:
                details = buildModifyDishesStatusDetail(request);
                break;
            default:
                details = Collections.emptyList();
                break;
        }

        // Runs after the builder so every detail carries the caller's action code, including
        // details from shared builders; on an empty list it does nothing.
        setActionCode(details, actionType);

        return details;
    }

    /**
     * Produces at most one detail, for the table resolved from the request. It needs an
     * AddPendingOrderRequest, a positive table uid and non-null callback data; otherwise it
     * returns an empty list.
     */
    private static List<ClientActionDetailItem> buildModifyPendingOrderDetail(Object request,
            ActionRequestCallbackData callbackData) {
        if (!(request instanceof AddPendingOrderRequest)) {
            return Collections.emptyList();
        }

        AddPendingOrderRequest orderRequest = (AddPendingOrderRequest) request;
        long tableUid = resolveTableUid(orderRequest);
        if (tableUid <= 0) {
            return Collections.emptyList();
        }
        if (callbackData == null) {
            return Collections.emptyList();
        }

        // Gift and service fee updates yield no detail, nor does a callback that flags neither
        // refund nor item modify and has no selling data.
        if (callbackData.isGiftDishes() || callbackData.isUpdateServiceFeeInfo()
                || (!callbackData.isRefundDishes()
                && !callbackData.isItemModify()
                && callbackData.getSellingData() == null)) {
            return Collections.emptyList();
        }

        List<PendingOrderItem> pendingOrderItems = callbackData.getOrderItems();
        List<ClientActionItem> actionItems;
        String remark;
        // A refund with callback items reports every callback item as removed with its own
        // quantity, and uses the deletion reason as the remark. A refund without callback items
        // falls through to the later branches, where shouldSendAppendOnly rejects it, so the diff
        // is used.
        if (callbackData.isRefundDishes() && ListUtil.isNotEmpty(pendingOrderItems)) {
            actionItems = Collections.singletonList(
                    createActionItem(2, buildPendingDetails(pendingOrderItems, false, null)));
            remark = callbackData.getDishDelReason();
        } else if (callbackData.isItemModify()) {
            actionItems = buildItemModifyActionItems(orderRequest, callbackData);
            if (!hasValidActionItems(actionItems)) {
                actionItems = buildPendingOrderDiffActionItems(orderRequest, pendingOrderItems);
            }
            remark = null;
        } else if (shouldSendAppendOnly(orderRequest, callbackData)) {
            actionItems = Collections.singletonList(
                    createActionItem(1, buildAppendPendingDetails(orderRequest, callbackData)));
            remark = null;
        } else {
            actionItems = buildPendingOrderDiffActionItems(orderRequest, pendingOrderItems);
            remark = null;
        }

        // Null when every action group is empty, which becomes an empty result.
        ClientActionDetailItem detailItem = createDetailItem(tableUid, actionItems, remark);
        if (detailItem == null) {
            return Collections.emptyList();
        }

        return Collections.singletonList(detailItem);
    }

    /**
     * True only when selling data has products, the request has items, no refund, modify, gift or
     * service fee flag is set, and no request item has a history quantity.
     */
    private static boolean shouldSendAppendOnly(AddPendingOrderRequest request,
            ActionRequestCallbackData callbackData) {
        if (callbackData == null || callbackData.getSellingData() == null) {
            return false;
        }

        if (callbackData.isRefundDishes() || callbackData.isItemModify() || callbackData.isGiftDishes()
                || callbackData.isUpdateServiceFeeInfo()) {
            return false;
        }

        if (!ListUtil.isNotEmpty(callbackData.getSellingData().products)
                || !ListUtil.isNotEmpty(request.getOrderItems())) {
            return false;
        }

        // An item with a history quantity is an existing item, so the full diff is needed rather
        // than an append-only list.
        for (PendingOrderItem pendingOrderItem : request.getOrderItems()) {
            if (pendingOrderItem != null && pendingOrderItem.getHistoryQuantity() != null) {
                return false;
            }
        }

        return true;
    }

    /**
     * Compares each selling product's qty with its oldQty (null counts as zero) and matches the
     * product to a request item by hangItemUid. For example, old 3 and new 5 adds 2; old 3 and new
     * 0 removes 3; old 3 and new 1 gives a type 3 entry of 2. Equal quantities, null qty or an
     * unmatched product produce nothing.
     */
    private static List<ClientActionItem> buildItemModifyActionItems(AddPendingOrderRequest request,
            ActionRequestCallbackData callbackData) {
        if (callbackData.getSellingData() == null
                || !ListUtil.isNotEmpty(callbackData.getSellingData().products)) {
            return Collections.emptyList();
        }

        // Only items with a positive uid are indexed, so a product whose hangItemUid is zero or
        // negative never matches; with duplicate uids the last item wins.
        Map<Long, PendingOrderItem> itemMap = new HashMap<>();
        if (ListUtil.isNotEmpty(request.getOrderItems())) {
            for (PendingOrderItem pendingOrderItem : request.getOrderItems()) {
                if (pendingOrderItem != null && pendingOrderItem.getUid() > 0) {
                    itemMap.put(pendingOrderItem.getUid(), pendingOrderItem);
                }
            }
        }

        List<ActionPendingOrderItemDetail> addedItems = new ArrayList<>();
        List<ActionPendingOrderItemDetail> deletedItems = new ArrayList<>();
        List<ActionPendingOrderItemDetail> modifiedItems = new ArrayList<>();
        for (Product product : callbackData.getSellingData().products) {
            if (product == null || product.getQty() == null) {
                continue;
            }

            PendingOrderItem item = itemMap.get(product.getHangItemUid());
            if (item == null) {
                continue;
            }

            BigDecimal oldQty = product.getOldQty() == null ? BigDecimal.ZERO : product.getOldQty();
            BigDecimal newQty = product.getQty();
            int compare = newQty.compareTo(oldQty);
            if (compare > 0) {
                addedItems.add(createPendingDetail(item, newQty.subtract(oldQty), false));
            } else if (compare < 0) {
                // A drop to exactly zero reports the whole old quantity as removed; a drop to any
                // other value reports only the difference as reduced.
                if (newQty.compareTo(BigDecimal.ZERO) == 0) {
                    deletedItems.add(createPendingDetail(item, oldQty, false));
                } else {
                    modifiedItems.add(createPendingDetail(item, oldQty.subtract(newQty), false));
                }
            }
        }

        // Always three entries in order 1, 2, 3. createActionItem returns null for an empty group,
        // so entries may be null; hasValidActionItems and createDetailItem skip them.
        List<ClientActionItem> actionItems = new ArrayList<>();
        actionItems.add(createActionItem(1, addedItems));
        actionItems.add(createActionItem(2, deletedItems));
        actionItems.add(createActionItem(3, modifiedItems));
        return actionItems;
    }

    /**
     * Diffs each request item's quantity against its history quantity. A null history means a new
     * item, added with its whole quantity if positive. For example, 4 over 1 adds 3; 0 over 2
     * removes 2; 1 over 2 reduces by 1. Items with a null quantity are skipped.
     */
    private static List<ClientActionItem> buildPendingOrderDiffActionItems(AddPendingOrderRequest request,
            List<PendingOrderItem> pendingOrderItems) {
        List<ActionPendingOrderItemDetail> addedItems = new ArrayList<>();
        List<ActionPendingOrderItemDetail> deletedItems = new ArrayList<>();
        List<ActionPendingOrderItemDetail> modifiedItems = new ArrayList<>();

        List<PendingOrderItem> requestItems = request.getOrderItems();
        if (ListUtil.isNotEmpty(requestItems)) {
            for (PendingOrderItem item : requestItems) {
                if (item == null || item.getQuantity() == null) {
                    continue;
                }

                BigDecimal quantity = item.getQuantity();
                BigDecimal historyQuantity = item.getHistoryQuantity();
                if (historyQuantity == null) {
                    if (quantity.compareTo(BigDecimal.ZERO) > 0) {
                        addedItems.add(createPendingDetail(item, quantity, false));
                    }
                    continue;
                }

                int compare = quantity.compareTo(historyQuantity);
                if (compare > 0) {
                    addedItems.add(createPendingDetail(item, quantity.subtract(historyQuantity), false));
                } else if (compare < 0) {
                    if (quantity.compareTo(BigDecimal.ZERO) == 0) {
                        deletedItems.add(createPendingDetail(item, historyQuantity, false));
                    } else {
                        modifiedItems.add(createPendingDetail(item, historyQuantity.subtract(quantity), false));
                    }
                }
            }
        }

        // Every passed pending order item is also reported as removed with its own quantity, on
        // top of the diff results.
        if (ListUtil.isNotEmpty(pendingOrderItems)) {
            deletedItems.addAll(buildPendingDetails(pendingOrderItems, false, null));
        }

        List<ClientActionItem> actionItems = new ArrayList<>();
        actionItems.add(createActionItem(1, addedItems));
        actionItems.add(createActionItem(2, deletedItems));
        actionItems.add(createActionItem(3, modifiedItems));
        return actionItems;
    }

    /**
     * Yields up to two details, one for the from-order's table and one for the to-order's table.
     * Each moved item is checked against the source items. If the source quantity is larger, the
     * moved item is listed as reduced (type 3); otherwise it is listed as removed (type 2). In
     * both cases the entry uses the moved item's own quantity. All moved items are then added
     * (type 1) on the target table.
     */
    private static List<ClientActionDetailItem> buildZhuanCaiDetail(Object request) {
        if (!(request instanceof ZhuanCaiRequest)) {
            return Collections.emptyList();
        }

        ZhuanCaiRequest zhuanCaiRequest = (ZhuanCaiRequest) request;
        List<PendingOrderItem> movedItems = zhuanCaiRequest.getToOrderItems();
        if (!ListUtil.isNotEmpty(movedItems)) {
            return Collections.emptyList();
        }

        // Indexed by uid without a positivity check; with duplicate uids the last source item
        // wins.
        Map<Long, PendingOrderItem> sourceItemMap = new HashMap<>();
        if (ListUtil.isNotEmpty(zhuanCaiRequest.getFromOrderItems())) {
            for (PendingOrderItem item : zhuanCaiRequest.getFromOrderItems()) {
                if (item != null) {
                    sourceItemMap.put(item.getUid(), item);
                }
            }
        }

        List<PendingOrderItem> removedItems = new ArrayList<>();
        List<PendingOrderItem> partialDeletedItems = new ArrayList<>();
        for (PendingOrderItem movedItem : movedItems) {
            if (movedItem == null) {
                continue;
            }

            // The moved item's own uid is tried first, then its originalUid when positive, so a
            // moved copy with a new uid can still find its source.
            PendingOrderItem sourceItem = sourceItemMap.get(movedItem.getUid());
            if (sourceItem == null && movedItem.getOriginalUid() > 0) {
                sourceItem = sourceItemMap.get(movedItem.getOriginalUid());
            }

            BigDecimal sourceQty = sourceItem == null ? null : sourceItem.getQuantity();
            BigDecimal movedQty = movedItem.getQuantity();
            // Source 5 and moved 2 gives a partial entry; source 2 and moved 2, a missing source
            // or a null quantity counts the item as fully removed.
            if (sourceQty != null && movedQty != null && sourceQty.compareTo(movedQty) > 0) {
                partialDeletedItems.add(movedItem);
            } else {
                removedItems.add(movedItem);
            }
        }

        List<ClientActionDetailItem> details = new ArrayList<>();
        // A missing order gives uid 0, which makes createDetailItem return null, so that side is
        // left out of the result.
        long fromTableUid = zhuanCaiRequest.getFromOrder() == null ? 0 : zhuanCaiRequest.getFromOrder().getTableUid();
        List<ClientActionItem> fromActionItems = new ArrayList<>();
        fromActionItems.add(createActionItem(2, buildPendingDetails(removedItems, false, null)));
        fromActionItems.add(createActionItem(3, buildPendingDetails(partialDeletedItems, false, null)));
        ClientActionDetailItem fromItem = createDetailItem(fromTableUid, fromActionItems, null);
        if (fromItem != null) {
            details.add(fromItem);
        }

        long toTableUid = zhuanCaiRequest.getToOrder() == null ? 0 : zhuanCaiRequest.getToOrder().getTableUid();
        List<ClientActionItem> toActionItems = new ArrayList<>();
        // Only this call passes true, so target entries reference the item's originalUid when
        // positive instead of its own uid.
        toActionItems.add(createActionItem(1, buildPendingDetails(movedItems, true, null)));
        ClientActionDetailItem toItem = createDetailItem(toTableUid, toActionItems, null);
        if (toItem != null) {
            details.add(toItem);
        }

        return details;
    }

    /**
     * Needs callback data holding an order with items. All of those items are removed from the
     * order's table and added to the request's table, each with its own quantity.
     */
    private static List<ClientActionDetailItem> buildHuanTaiDetail(Object request,
            ActionRequestCallbackData callbackData) {
        if (!(request instanceof HuanTaiRequest)) {
            return Collections.emptyList();
        }

        HuanTaiRequest huanTaiRequest = (HuanTaiRequest) request;
        PendingOrderExtend pendingOrderExtend = callbackData == null ? null : callbackData.getPendingOrderExtend();
        if (pendingOrderExtend == null || pendingOrderExtend.getOrder() == null
                || !ListUtil.isNotEmpty(pendingOrderExtend.getOrderItems())) {
            return Collections.emptyList();
        }

        List<ClientActionDetailItem> details = new ArrayList<>();
        List<PendingOrderItem> sourceItems = pendingOrderExtend.getOrderItems();
        List<ClientActionItem> fromActionItems = new ArrayList<>();
        fromActionItems.add(createActionItem(2, buildPendingDetails(sourceItems, false, null)));
        ClientActionDetailItem fromItem = createDetailItem(pendingOrderExtend.getOrder().getTableUid(),
                fromActionItems, null);
        if (fromItem != null) {
            details.add(fromItem);
        }

        List<ClientActionItem> toActionItems = new ArrayList<>();
        toActionItems.add(createActionItem(1, buildPendingDetails(sourceItems, false, null)));
        ClientActionDetailItem toItem = createDetailItem(huanTaiRequest.getTableUid(), toActionItems, null);
        if (toItem != null) {
            details.add(toItem);
        }

        return details;
    }

    /**
     * The source side removes every item of the callback's order from its table. The target side
     * adds the subset chosen by resolveHuanTaiAndModifyAddItems to the target table.
     */
    private static List<ClientActionDetailItem> buildHuanTaiAndModifyDetail(Object request,
            ActionRequestCallbackData callbackData) {
        if (!(request instanceof HuanTaiAndModifyPendingOrderRequest)) {
            return Collections.emptyList();
        }

        HuanTaiAndModifyPendingOrderRequest huanTaiRequest = (HuanTaiAndModifyPendingOrderRequest) request;
        PendingOrderExtend pendingOrderExtend = callbackData == null ? null : callbackData.getPendingOrderExtend();
        if (pendingOrderExtend == null || pendingOrderExtend.getOrder() == null
                || !ListUtil.isNotEmpty(pendingOrderExtend.getOrderItems())) {
            return Collections.emptyList();
        }

        // The request's table is preferred; uid 0 marks it as absent until the fallback below.
        long toTableUid = huanTaiRequest.getTable() == null ? 0 : huanTaiRequest.getTable().getTableUid();

        // Without a target table in the request, fall back to the target order's table
        if (huanTaiRequest.getTable() == null) {
            // If this fallback also finds no order, the uid stays 0 and the target detail is
            // dropped.
            if (callbackData != null && callbackData.getPendingOrderExtend2() != null
                    && callbackData.getPendingOrderExtend2().getOrder() != null) {
                toTableUid = callbackData.getPendingOrderExtend2().getOrder().getTableUid();
            }
        }

        List<ClientActionDetailItem> details = new ArrayList<>();
        List<PendingOrderItem> sourceItems = pendingOrderExtend.getOrderItems();
        List<PendingOrderItem> addedItems = resolveHuanTaiAndModifyAddItems(huanTaiRequest, callbackData,
                sourceItems);
        List<ClientActionItem> fromActionItems = new ArrayList<>();
        fromActionItems.add(createActionItem(2, buildPendingDetails(sourceItems, false, null)));
        ClientActionDetailItem fromItem = createDetailItem(pendingOrderExtend.getOrder().getTableUid(),
                fromActionItems, null);
        if (fromItem != null) {
            details.add(fromItem);
        }

        List<ClientActionItem> toActionItems = new ArrayList<>();
        toActionItems.add(createActionItem(1, buildPendingDetails(addedItems, false, null)));
        ClientActionDetailItem toItem = createDetailItem(toTableUid, toActionItems, null);
        if (toItem != null) {
            details.add(toItem);
        }

        return details;
    }

    /**
     * Picks the source items whose positive uid appears among the target items. Targets come from
     * the request, or from the callback's second order when the request has none. For example,
     * source uids 1, 2, 3 and target uids 2, 9 give item 2. With no targets, no positive target
     * uid or no match, all source items are returned.
     */
    private static List<PendingOrderItem> resolveHuanTaiAndModifyAddItems(
            HuanTaiAndModifyPendingOrderRequest request,
            ActionRequestCallbackData callbackData,
            List<PendingOrderItem> sourceItems) {
        if (!ListUtil.isNotEmpty(sourceItems)) {
            return Collections.emptyList();
        }

        List<PendingOrderItem> targetItems = request.getItems();
        if (!ListUtil.isNotEmpty(targetItems) && callbackData != null && callbackData.getPendingOrderExtend2() != null) {
            targetItems = callbackData.getPendingOrderExtend2().getOrderItems();
        }
        if (!ListUtil.isNotEmpty(targetItems)) {
            return sourceItems;
        }

        Set<Long> originalUids = new HashSet<>();
        for (PendingOrderItem item : targetItems) {
            if (item != null && item.getUid() > 0) {
                originalUids.add(item.getUid());
            }
        }
        if (originalUids.isEmpty()) {
            return sourceItems;
        }

        List<PendingOrderItem> addedItems = new ArrayList<>();
        for (PendingOrderItem item : sourceItems) {
            if (item == null) {
                continue;
            }
            long uid = item.getUid();
            if (uid > 0 && originalUids.contains(uid)) {
                addedItems.add(item);
            }
        }

        return ListUtil.isNotEmpty(addedItems) ? addedItems : sourceItems;
    }

    /**
     * The table comes from the callback's order, otherwise from the table status lookup. The items
     * come from the callback's order, otherwise from a query by pending order uid. A missing table
     * or no items gives an empty result.
     */
    private static List<ClientActionDetailItem> buildDeletePendingOrderDetail(Object request,
            ActionRequestCallbackData callbackData) {
        if (!(request instanceof DeletePendingOrderRequest)) {
            return Collections.emptyList();
        }

        DeletePendingOrderRequest deleteRequest = (DeletePendingOrderRequest) request;
        long tableUid = resolveDeleteTableUid(deleteRequest, callbackData);
        if (tableUid <= 0) {
            return Collections.emptyList();
        }

        List<PendingOrderItem> deletedItems = resolveDeleteItems(deleteRequest, callbackData);
        if (!ListUtil.isNotEmpty(deletedItems)) {
            return Collections.emptyList();
        }

        List<ClientActionItem> actionItems = new ArrayList<>();
        actionItems.add(createActionItem(2, buildPendingDetails(deletedItems, false, null)));
        String remark = deleteRequest.getRemark();
        // A null or empty request remark is replaced by the dish deletion reason, but only for
        // refunds.
        if ((remark == null || remark.length() == 0)
                && callbackData != null && callbackData.isRefundDishes()) {
            remark = callbackData.getDishDelReason();
        }

        ClientActionDetailItem detailItem = createDetailItem(tableUid, actionItems, remark);
        if (detailItem == null) {
            return Collections.emptyList();
        }

        return Collections.singletonList(detailItem);
    }

    /**
     * With a status-to-uids map, builds one type 0 group per map key; otherwise builds a single
     * group from the request's uid list and status. These entries carry no quantity, and the table
     * comes from a database lookup of the table status uid.
     */
    private static List<ClientActionDetailItem> buildModifyDishesStatusDetail(Object request) {
        if (!(request instanceof ModifyDishesStatusRequest)) {
            return Collections.emptyList();
        }

        ModifyDishesStatusRequest statusRequest = (ModifyDishesStatusRequest) request;
        List<ClientActionItem> actionItems = new ArrayList<>();
        Map<Integer, List<Long>> dishesStatusOrderItemUids = statusRequest.getDishesStatusOrderItemUids();
        if (dishesStatusOrderItemUids != null && !dishesStatusOrderItemUids.isEmpty()) {
            for (Map.Entry<Integer, List<Long>> entry : dishesStatusOrderItemUids.entrySet()) {
                List<ActionPendingOrderItemDetail> pendingOrderItems = buildPendingDetails(entry.getValue(),
                        statusRequest.getPendingOrderItemProductUids());
                ClientActionItem actionItem = new ClientActionItem();
                // Type 0 marks a status entry; the status value travels in dishesStatus.
                actionItem.setActionType(0);
                actionItem.setDishesStatus(entry.getKey());
                actionItem.setPendingOrderItems(pendingOrderItems);
                // Groups are built directly rather than through createActionItem, so empty ones
                // must be filtered out here.
                if (ListUtil.isNotEmpty(pendingOrderItems)) {
                    actionItems.add(actionItem);
                }
            }
        } else {
            List<ActionPendingOrderItemDetail> pendingOrderItems = buildPendingDetails(
                    statusRequest.getPendingOrderItemUids(), statusRequest.getPendingOrderItemProductUids());
            ClientActionItem actionItem = new ClientActionItem();
            actionItem.setActionType(0);
            // A missing status is sent as 0.
            actionItem.setDishesStatus(statusRequest.getDishesStatus() == null ? 0
                    : statusRequest.getDishesStatus().getStatus());
            actionItem.setPendingOrderItems(pendingOrderItems);
            if (ListUtil.isNotEmpty(pendingOrderItems)) {
                actionItems.add(actionItem);
            }
        }

        // A non-positive table status uid or no matching row gives 0, and then createDetailItem
        // returns null and the result is empty.
        long tableUid = resolveTableUid(statusRequest.getTableStatusUid());
        ClientActionDetailItem detailItem = createDetailItem(tableUid, actionItems, null);
        if (detailItem == null) {
            return Collections.emptyList();
        }

        return Collections.singletonList(detailItem);
    }

    /**
     * Converts items one by one through createPendingDetail, so null items and items with zero or
     * negative quantity are dropped. A null overrideQty keeps each item's own quantity.
     */
    private static List<ActionPendingOrderItemDetail> buildPendingDetails(List<PendingOrderItem> pendingOrderItems,
            boolean prefixOriginalUid, BigDecimal overrideQty) {
        if (!ListUtil.isNotEmpty(pendingOrderItems)) {
            return Collections.emptyList();
        }

        List<ActionPendingOrderItemDetail> pendingDetails = new ArrayList<>();
        for (PendingOrderItem pendingOrderItem : pendingOrderItems) {
            ActionPendingOrderItemDetail detail = createPendingDetail(pendingOrderItem, overrideQty,
                    prefixOriginalUid);
            if (detail != null) {
                pendingDetails.add(detail);
            }
        }
        return pendingDetails;
    }

    /**
     * Sums positive selling quantities per positive hangItemUid, then emits each request item
     * whose uid has a sum. For example, two products for uid 7 with qty 1 and 2 report item 7 with
     * 3. Request items without a matching product are left out.
     */
    private static List<ActionPendingOrderItemDetail> buildAppendPendingDetails(AddPendingOrderRequest request,
            ActionRequestCallbackData callbackData) {
        if (callbackData.getSellingData() == null || !ListUtil.isNotEmpty(request.getOrderItems())) {
            return Collections.emptyList();
        }

        List<Product> products = callbackData.getSellingData().products;
        if (!ListUtil.isNotEmpty(products)) {
            return Collections.emptyList();
        }

        Map<Long, BigDecimal> productQtyMap = new HashMap<>();
        for (Product product : products) {
            if (product == null || product.getQty() == null
                    || product.getQty().compareTo(BigDecimal.ZERO) <= 0) {
                continue;
            }

            long hangItemUid = product.getHangItemUid();
            if (hangItemUid <= 0) {
                continue;
            }

            BigDecimal qty = productQtyMap.get(hangItemUid);
            if (qty == null) {
                productQtyMap.put(hangItemUid, product.getQty());
            } else {
                productQtyMap.put(hangItemUid, qty.add(product.getQty()));
            }
        }

        if (productQtyMap.isEmpty()) {
            return Collections.emptyList();
        }

        List<ActionPendingOrderItemDetail> pendingDetails = new ArrayList<>();
        for (PendingOrderItem item : request.getOrderItems()) {
            if (item == null) {
                continue;
            }

            BigDecimal quantity = productQtyMap.get(item.getUid());
            if (quantity == null || quantity.compareTo(BigDecimal.ZERO) <= 0) {
                continue;
            }

            ActionPendingOrderItemDetail detail = createPendingDetail(item, quantity, false);
            if (detail != null) {
                pendingDetails.add(detail);
            }
        }

        return pendingDetails;
    }

    /**
     * Returns null for a null item or a non-positive quantity. A null quantity still yields a
     * detail, just without a quantity. The detail's uid is the product uid, and its pending item
     * uid is the item uid, or the originalUid when requested and positive.
     */
    private static ActionPendingOrderItemDetail createPendingDetail(PendingOrderItem item,
            BigDecimal overrideQty, boolean prefixOriginalUid) {
        if (item == null) {
            return null;
        }

        BigDecimal quantity = overrideQty == null ? item.getQuantity() : overrideQty;
        if (quantity != null && quantity.compareTo(BigDecimal.ZERO) <= 0) {
            return null;
        }

        ActionPendingOrderItemDetail detail = new ActionPendingOrderItemDetail();
        detail.setUid(item.getProductUid());
        if (prefixOriginalUid && item.getOriginalUid() > 0) {
            detail.setPendingOrderItemUid(item.getOriginalUid());
        } else {
            detail.setPendingOrderItemUid(item.getUid());
        }
        if (quantity != null) {
            detail.setQuantity(quantity);
        }
        return detail;
    }

    /**
     * Returns null for an empty group, so callers' lists may contain nulls that later filters
     * remove.
     */
    private static ClientActionItem createActionItem(int actionType, List<ActionPendingOrderItemDetail> details) {
        if (!ListUtil.isNotEmpty(details)) {
            return null;
        }

        ClientActionItem actionItem = new ClientActionItem();
        actionItem.setActionType(actionType);
        actionItem.setPendingOrderItems(details);
        return actionItem;
    }

    /**
     * Keeps action items that are non-null and have entries, in their original order. Returns null
     * when the table uid is not positive or nothing remains.
     */
    private static ClientActionDetailItem createDetailItem(long tableUid, List<ClientActionItem> actionItems,
            String remark) {
        if (tableUid <= 0 || !ListUtil.isNotEmpty(actionItems)) {
            return null;
        }

        List<ClientActionItem> validActionItems = new ArrayList<>();
        for (ClientActionItem actionItem : actionItems) {
            if (actionItem != null && ListUtil.isNotEmpty(actionItem.getPendingOrderItems())) {
                validActionItems.add(actionItem);
            }
        }
        if (!ListUtil.isNotEmpty(validActionItems)) {
            return null;
        }

        ClientActionDetailItem detailItem = new ClientActionDetailItem();
        detailItem.setTableUid(tableUid);
        detailItem.setRemark(remark);
        detailItem.setActionItems(validActionItems);
        return detailItem;
    }

    /**
     * The table status's table uid is used when positive; otherwise the order's table uid,
     * whatever its value; otherwise 0. No database access.
     */
    private static long resolveTableUid(AddPendingOrderRequest request) {
        if (request.getTableStatus() != null && request.getTableStatus().getTableUid() > 0) {
            return request.getTableStatus().getTableUid();
        }
        if (request.getOrder() != null) {
            return request.getOrder().getTableUid();
        }
        return 0;
    }

    /**
     * Queries table status rows by uid and takes the table uid of the first row returned.
     */
    private static long resolveTableUid(long tableStatusUid) {
        if (tableStatusUid <= 0) {
            return 0;
        }

        List<TableStatus> tableStatuses = TableStatusDao.getInstance().queryTableStatuses(
                "uid=?",
                new String[]{String.valueOf(tableStatusUid)});
        if (!ListUtil.isNotEmpty(tableStatuses)) {
            return 0;
        }

        return tableStatuses.get(0).getTableUid();
    }

    /**
     * Callback items are preferred; the query result may be empty, which the caller checks.
     */
    private static List<PendingOrderItem> resolveDeleteItems(DeletePendingOrderRequest request,
            ActionRequestCallbackData callbackData) {
        if (callbackData != null && callbackData.getPendingOrderExtend() != null
                && ListUtil.isNotEmpty(callbackData.getPendingOrderExtend().getOrderItems())) {
            return callbackData.getPendingOrderExtend().getOrderItems();
        }

        return PendingOrderItemDao.getInstance().queryItems(
                "pendingOrderUid=?", new String[]{String.valueOf(request.getPendingOrderUid())});
    }

    /**
     * The callback order's table uid is returned even if it is not positive; only without that
     * order is the database lookup used.
     */
    private static long resolveDeleteTableUid(DeletePendingOrderRequest request,
            ActionRequestCallbackData callbackData) {
        if (callbackData != null && callbackData.getPendingOrderExtend() != null
                && callbackData.getPendingOrderExtend().getOrder() != null) {
            return callbackData.getPendingOrderExtend().getOrder().getTableUid();
        }

        return resolveTableUid(request.getTableStatusUid());
    }

    /**
     * Builds quantity-free entries from item uids, skipping null or non-positive uids. The product
     * uid comes from the map and otherwise defaults to the item uid: uid 12 with map 12→300 gives
     * uid 300; absent from the map, it gives 12.
     */
    private static List<ActionPendingOrderItemDetail> buildPendingDetails(List<Long> pendingOrderItemUids,
            Map<Long, Long> pendingOrderItemProductUids) {
        if (!ListUtil.isNotEmpty(pendingOrderItemUids)) {
            return Collections.emptyList();
        }

        List<ActionPendingOrderItemDetail> details = new ArrayList<>();
        for (Long itemUid : pendingOrderItemUids) {
            if (itemUid == null || itemUid <= 0) {
                continue;
            }

            ActionPendingOrderItemDetail detail = new ActionPendingOrderItemDetail();
            long productUid = itemUid;
            if (pendingOrderItemProductUids != null && pendingOrderItemProductUids.containsKey(itemUid)) {
                productUid = pendingOrderItemProductUids.get(itemUid);
            }
            detail.setUid(productUid);
            detail.setPendingOrderItemUid(itemUid);
            details.add(detail);
        }
        return details;
    }

    /**
     * Applies the same test as createDetailItem's filter, so true means that call will keep at
     * least one group.
     */
    private static boolean hasValidActionItems(List<ClientActionItem> actionItems) {
        if (!ListUtil.isNotEmpty(actionItems)) {
            return false;
        }

        for (ClientActionItem actionItem : actionItems) {
            if (actionItem != null && ListUtil.isNotEmpty(actionItem.getPendingOrderItems())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Writes the code onto each non-null detail in place; the list itself is not modified, so
     * immutable lists work.
     */
    private static void setActionCode(List<ClientActionDetailItem> details, int actionCode) {
        if (!ListUtil.isNotEmpty(details)) {
            return;
        }

        for (ClientActionDetailItem detailItem : details) {
            if (detailItem != null) {
                detailItem.setActionCode(actionCode);
            }
        }
    }
}
