/*
 * Serializable stock-taking session: its items, operation and type, counts of products needed,
 * left, counted at zero and actually counted, the uids still left, start, end and creation times,
 * a cashier, a template id, a remark and a mark name. Fields are written through setters; the
 * getters here read back only the needed and real counts and the creation time.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class SdkStockTaking implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The item list is stored by reference, so later changes to the caller's list show up here.
     */
    private List<SdkStockTakingItem> sdkStockTakingItems;
    private int operateType;
    private long uid;
    private int stockTakingType;
    /**
     * The counts are longs that start at 0, and nothing here relates them, so the needed, left,
     * zero and real counts are not checked to add up.
     */
    private long needStockTakingQuantity;
    private String createdDateTime;
    /**
     * The end time is a java.sql.Timestamp, while the start and creation times are strings, so the
     * two ends of a session are kept in different forms.
     */
    private Timestamp endDatetime;
    private long leaveStockTakingQuantity;
    private long zeroStockTaingQuantity;
    private long realStockTakingQuantity;
    /**
     * Declared as ArrayList, so the setter accepts only that type; it is held by reference.
     */
    private ArrayList<Long> leaveStockTakingProductUids;
    private String remark;
    private long cashierUid;
    /**
     * Boxed Long, so the template id can stay null, while cashierUid is a primitive long that
     * starts at 0.
     */
    private Long stocktakingtemplateId;
    private String startDatetime;
    private String markName;

    public void setSdkStockTakingItems(List<SdkStockTakingItem> sdkStockTakingItems) {
        this.sdkStockTakingItems = sdkStockTakingItems;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setStockTakingType(int stockTakingType) {
        this.stockTakingType = stockTakingType;
    }

    public long getNeedStockTakingQuantity() {
        return needStockTakingQuantity;
    }

    public void setNeedStockTakingQuantity(long needStockTakingQuantity) {
        this.needStockTakingQuantity = needStockTakingQuantity;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public void setEndDatetime(Timestamp endDatetime) {
        this.endDatetime = endDatetime;
    }

    public void setLeaveStockTakingQuantity(long leaveStockTakingQuantity) {
        this.leaveStockTakingQuantity = leaveStockTakingQuantity;
    }

    public void setZeroStockTaingQuantity(long zeroStockTaingQuantity) {
        this.zeroStockTaingQuantity = zeroStockTaingQuantity;
    }

    public long getRealStockTakingQuantity() {
        return realStockTakingQuantity;
    }

    public void setRealStockTakingQuantity(long realStockTakingQuantity) {
        this.realStockTakingQuantity = realStockTakingQuantity;
    }

    public void setLeaveStockTakingProductUids(ArrayList<Long> leaveStockTakingProductUids) {
        this.leaveStockTakingProductUids = leaveStockTakingProductUids;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public void setStocktakingtemplateId(Long stocktakingtemplateId) {
        this.stocktakingtemplateId = stocktakingtemplateId;
    }

    public void setStartDatetime(String startDatetime) {
        this.startDatetime = startDatetime;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }
}
