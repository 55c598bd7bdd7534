/*
 * Bundles a batch of scene data as paired lists. For each kind of record there is one list of
 * records to apply and one list of uids to remove, plus a single list of self-service order
 * numbers. The class has only getters and no constructor or setters, so its fields are either
 * filled by reflection or left null.
 */
package cn.valririo.www.hostclient.objects;

import java.util.List;

public class InitSceneResponseModel {
    /**
     * Each list stays null, not empty, when never filled, so a caller iterating any getter's
     * result needs a null check.
     */
    private List<TableStatus> TableStatuses;
    /**
     * Removal lists hold uids as Long objects; the pairs spell the suffix as both UIds and Uids,
     * and the getter names follow that spelling.
     */
    private List<Long> DeleteTableStatusUIds;
    private List<PendingOrder> PendingOrders;
    private List<Long> DeletePendingOrderUIds;
    private List<PendingOrderItem> PendingOrderItems;
    private List<Long> DeletePendingOrderItemUIds;
    private List<PendingOrderPayment> PendingOrderPayments;
    private List<Long> DeletePendingOrderPaymentUIds;
    /**
     * This is the only list with no matching removal list and the only one holding strings.
     */
    private List<String> SelfServiceOrderNos;
    private List<TableStatusLock> TableStatusLocks;
    private List<Long> DeleteTableStatusLockUids;
    private List<ServiceBell> ServiceBells;
    private List<Long> DeleteServiceBellUids;
    private List<PendingOrderThirdCouponInfo> ThirdCouponInfos;
    private List<Long> DeleteThirdCouponInfoUids;
    private List<PendingOrderCouponCost> CouponCosts;
    private List<Long> DeleteCouponCostUids;

    public List<TableStatus> getTableStatuses() {
        return TableStatuses;
    }

    public List<Long> getDeleteTableStatusUIds() {
        return DeleteTableStatusUIds;
    }

    public List<PendingOrder> getPendingOrders() {
        return PendingOrders;
    }

    public List<Long> getDeletePendingOrderUIds() {
        return DeletePendingOrderUIds;
    }

    public List<PendingOrderItem> getPendingOrderItems() {
        return PendingOrderItems;
    }

    public List<Long> getDeletePendingOrderItemUIds() {
        return DeletePendingOrderItemUIds;
    }

    public List<PendingOrderPayment> getPendingOrderPayments() {
        return PendingOrderPayments;
    }

    public List<Long> getDeletePendingOrderPaymentUIds() {
        return DeletePendingOrderPaymentUIds;
    }

    public List<String> getSelfServiceOrderNos() {
        return SelfServiceOrderNos;
    }

    public List<TableStatusLock> getTableStatusLocks() {
        return TableStatusLocks;
    }

    public List<Long> getDeleteTableStatusLockUids() {
        return DeleteTableStatusLockUids;
    }

    public List<ServiceBell> getServiceBells() {
        return ServiceBells;
    }

    public List<Long> getDeleteServiceBellUids() {
        return DeleteServiceBellUids;
    }

    /**
     * The getters for the two coupon lists drop the PendingOrder prefix that their element types
     * carry.
     */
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
}
