/*
 * Mutable bean describing one operation on a vallaDor record: an int type, the record's uid, an
 * update time and remark, the cashier who made the change and an upload count. It can carry items
 * to add, a set of item uids to cancel and a list of ReturnBackItemQuantityItem entries; nothing
 * here checks which of these suit a given type.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

public class OperateDtoRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private long vallaDorUid;
    private String updateDateTime;
    private List<VallaDorItemRecord> addItems;
    private String operateRemark;
    /**
     * A Set, so each cancelled item uid appears at most once; it holds boxed Longs, so the type
     * does not rule out null elements.
     */
    private Set<Long> cancelItemUidSet;
    /**
     * Starts at 0 and changes only through its setter.
     */
    private int uploadCount;
    private long updateCashierUid;
    /**
     * The getter returns the stored list itself, so a caller that adds to it changes this record.
     */
    private List<ReturnBackItemQuantityItem> items;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getVallaDorUid() {
        return vallaDorUid;
    }

    public void setVallaDorUid(long vallaDorUid) {
        this.vallaDorUid = vallaDorUid;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    public List<VallaDorItemRecord> getAddItems() {
        return addItems;
    }

    public void setAddItems(List<VallaDorItemRecord> addItems) {
        this.addItems = addItems;
    }

    public String getOperateRemark() {
        return operateRemark;
    }

    public void setOperateRemark(String operateRemark) {
        this.operateRemark = operateRemark;
    }

    public Set<Long> getCancelItemUidSet() {
        return cancelItemUidSet;
    }

    public void setCancelItemUidSet(Set<Long> cancelItemUidSet) {
        this.cancelItemUidSet = cancelItemUidSet;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

    public long getUpdateCashierUid() {
        return updateCashierUid;
    }

    public void setUpdateCashierUid(long updateCashierUid) {
        this.updateCashierUid = updateCashierUid;
    }

    public List<ReturnBackItemQuantityItem> getItems() {
        return items;
    }

    public void setItems(List<ReturnBackItemQuantityItem> items) {
        this.items = items;
    }
}
