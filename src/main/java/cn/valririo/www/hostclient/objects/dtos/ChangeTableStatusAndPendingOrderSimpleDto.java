/*
 * Bundles a batch of changes: lists of table statuses, pending orders, service bells, locks,
 * coupon data and stock occupation details to apply, each paired with lists of uids or numbers to
 * delete. No setters exist, so values arrive by means outside these methods, and any list may be
 * null. sortPendingOrderItems is the one method with logic. Call it after the lists are filled and
 * before relying on item order from getOrderExtends, since it replaces each order's item list with
 * a sorted copy.
 */
package cn.valririo.www.hostclient.objects.dtos;

import cn.valririo.www.hostclient.objects.LianTaiConfig;
import cn.valririo.www.hostclient.objects.PendingOrderCouponCost;
import cn.valririo.www.hostclient.objects.PendingOrderExtend;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.PendingOrderThirdCouponInfo;
import cn.valririo.www.hostclient.objects.ProductStockOccupationDetail;
import cn.valririo.www.hostclient.objects.ServiceBell;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.hostclient.objects.TableStatusLock;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChangeTableStatusAndPendingOrderSimpleDto {
    private List<TableStatus> TableStatuses;
    private List<Long> DeleteTableStatusUIds;
    private List<PendingOrderExtend> OrderExtends;
    private List<Long> DeletePendingOrderUIds;
    private List<String> DeleteSelfOrderNos;
    private List<String> DeleteMarkNos;
    private List<LianTaiConfig> LianTaiConfigs;
    private List<ServiceBell> ServiceBells;
    private List<Long> DeleteServiceBellUids;
    private List<TableStatusLock> TableStatusLocks;
    private List<Long> DeleteTableStatusLockUids;
    private List<PendingOrderThirdCouponInfo> ThirdCouponInfos;
    private List<Long> DeleteThirdCouponInfoUids;
    private List<PendingOrderCouponCost> CouponCosts;
    private List<Long> DeleteCouponCostUids;
    private List<ProductStockOccupationDetail> ProductStockOccupationDetails;

    /**
     * Puts each pending order's items in ascending id order; for example, ids 7, 3, 5 become 3, 5,
     * 7.
     */
    public void sortPendingOrderItems() {
        // A null OrderExtends list means there is nothing to sort, so the method returns without
        // touching anything.
        if (OrderExtends == null) {
            return;
        }
        for (PendingOrderExtend orderExtend : OrderExtends) {
            List<PendingOrderItem> items = orderExtend.getOrderItems();
            // Null or empty item lists are left as they are, so an order with no items keeps null
            // rather than getting an empty list.
            if (items != null && !items.isEmpty()) {
                // Sorting a copy leaves the order's previous list untouched, which matters if
                // other code shares that reference or the list cannot be modified. The order then
                // receives the new sorted list through setOrderItems.
                List<PendingOrderItem> sorted = new ArrayList<>(items);
                // Long.compare avoids the overflow that subtracting two long ids could hit.
                // Collections.sort is stable, so items with equal ids keep their existing relative
                // order.
                Collections.sort(sorted, (a, b) -> Long.compare(a.getId(), b.getId()));
                orderExtend.setOrderItems(sorted);
            }
        }
    }

    public List<TableStatus> getTableStatuses() {
        return TableStatuses;
    }

    public List<Long> getDeleteTableStatusUIds() {
        return DeleteTableStatusUIds;
    }

    public List<PendingOrderExtend> getOrderExtends() {
        return OrderExtends;
    }

    public List<Long> getDeletePendingOrderUIds() {
        return DeletePendingOrderUIds;
    }

    public List<String> getDeleteSelfOrderNos() {
        return DeleteSelfOrderNos;
    }

    public List<String> getDeleteMarkNos() {
        return DeleteMarkNos;
    }

    public List<LianTaiConfig> getLianTaiConfigs() {
        return LianTaiConfigs;
    }

    public List<ServiceBell> getServiceBells() {
        return ServiceBells;
    }

    public List<Long> getDeleteServiceBellUids() {
        return DeleteServiceBellUids;
    }

    public List<TableStatusLock> getTableStatusLocks() {
        return TableStatusLocks;
    }

    public List<Long> getDeleteTableStatusLockUids() {
        return DeleteTableStatusLockUids;
    }

    public List<PendingOrderThirdCouponInfo> getThirdCouponInfos() {
        return ThirdCouponInfos;
    }

    public List<Long> getDeleteThirdCouponInfoUids() {
        return DeleteThirdCouponInfoUids;
    }

    public List<PendingOrderCouponCost> getCouponCosts() {
        return CouponCosts;
    }

    public List<Long> getDeleteCouponCostUids() {
        return DeleteCouponCostUids;
    }

    public List<ProductStockOccupationDetail> getProductStockOccupationDetails() {
        return ProductStockOccupationDetails;
    }
}
