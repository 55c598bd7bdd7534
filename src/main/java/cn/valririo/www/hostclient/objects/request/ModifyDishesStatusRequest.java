/*
 * Describes a change to items of one pending order on one table status. The status and the order
 * are each named by a uid and a row version, and the items by a list of uids. The target
 * DishesStatus is a single value, with optional quality check models. Two maps extend this: one
 * maps an int key to lists of item uids, and one maps item uid to product uid. The maps have
 * getters but no setters, so within these methods they stay null unless filled by other means, and
 * callers must handle null.
 */
package cn.valririo.www.hostclient.objects.request;

import cn.valririo.www.hostclient.objects.DishesStatus;
import cn.valririo.www.hostclient.objects.QualityCheckModel;
import java.util.List;
import java.util.Map;

public class ModifyDishesStatusRequest {
    private long TableStatusUid;
    private long TableStatusRowVersion;
    private long PendingOrderUid;
    private long PendingOrderRowVersion;
    private List<Long> PendingOrderItemUids;
    private DishesStatus DishesStatus;
    private List<QualityCheckModel> QualityCheckModels;
    /**
     * Keyed by Integer, so a lookup with an int value is autoboxed. Nothing here stops the same
     * item uid from appearing under more than one key.
     */
    private Map<Integer, List<Long>> DishesStatusOrderItemUids;
    private Map<Long, Long> PendingOrderItemProductUids;

    public long getTableStatusUid() {
        return TableStatusUid;
    }

    public void setTableStatusUid(long tableStatusUid) {
        this.TableStatusUid = tableStatusUid;
    }

    public long getTableStatusRowVersion() {
        return TableStatusRowVersion;
    }

    public void setTableStatusRowVersion(long tableStatusRowVersion) {
        this.TableStatusRowVersion = tableStatusRowVersion;
    }

    public long getPendingOrderUid() {
        return PendingOrderUid;
    }

    public void setPendingOrderUid(long pendingOrderUid) {
        this.PendingOrderUid = pendingOrderUid;
    }

    public long getPendingOrderRowVersion() {
        return PendingOrderRowVersion;
    }

    public void setPendingOrderRowVersion(long pendingOrderRowVersion) {
        this.PendingOrderRowVersion = pendingOrderRowVersion;
    }

    public List<Long> getPendingOrderItemUids() {
        return PendingOrderItemUids;
    }

    public void setPendingOrderItemUids(List<Long> pendingOrderItemUids) {
        this.PendingOrderItemUids = pendingOrderItemUids;
    }

    public DishesStatus getDishesStatus() {
        return DishesStatus;
    }

    public void setDishesStatus(DishesStatus dishesStatus) {
        this.DishesStatus = dishesStatus;
    }

    public List<QualityCheckModel> getQualityCheckModels() {
        return QualityCheckModels;
    }

    public void setQualityCheckModels(List<QualityCheckModel> qualityCheckModels) {
        this.QualityCheckModels = qualityCheckModels;
    }

    public Map<Integer, List<Long>> getDishesStatusOrderItemUids() {
        return DishesStatusOrderItemUids;
    }

    public Map<Long, Long> getPendingOrderItemProductUids() {
        return PendingOrderItemProductUids;
    }
}
