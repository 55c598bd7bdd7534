/*
 * Holds one receipt-level record with its VallaDorItemRecord lines. It stores the uid, upload
 * count, cashier uid, discount, time, customer number, area and table uids and people count. It
 * also stores the total, remark, flag, pay flag, last operation with its time, cashier and remark,
 * and a mark number. Only uid and uploadCount can be read back through this class; every other
 * field has a setter only.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class VallaDorRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private long uid;
    /**
     * Has both a getter and a setter, so a caller can read the current count and write a new one
     * back.
     */
    private int uploadCount;
    private long cashierUid;
    /**
     * discount and totalAmount are stored as given; nothing here derives the total from the items
     * or applies the discount.
     */
    private BigDecimal discount;
    /**
     * Timestamps are kept as text in whatever format the caller supplies.
     */
    private String datetime;
    private String customerNumber;
    private long areaUid;
    private long tableUid;
    private int peopleQty;
    private BigDecimal totalAmount;
    private String remark;
    private int flag;
    private int payFlag;
    private int lastOperate;
    private String updateDateTime;
    private long updateCashierUid;
    private String operateRemark;
    private long markNo;
    /**
     * Stored by reference: the list passed to setItems is kept as is, so later changes the caller
     * makes to it show in this record.
     */
    private List<VallaDorItemRecord> items;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public void setAreaUid(long areaUid) {
        this.areaUid = areaUid;
    }

    public void setTableUid(long tableUid) {
        this.tableUid = tableUid;
    }

    public void setPeopleQty(int peopleQty) {
        this.peopleQty = peopleQty;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setPayFlag(int payFlag) {
        this.payFlag = payFlag;
    }

    public void setLastOperate(int lastOperate) {
        this.lastOperate = lastOperate;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    public void setUpdateCashierUid(long updateCashierUid) {
        this.updateCashierUid = updateCashierUid;
    }

    public void setOperateRemark(String operateRemark) {
        this.operateRemark = operateRemark;
    }

    public void setMarkNo(long markNo) {
        this.markNo = markNo;
    }

    public void setItems(List<VallaDorItemRecord> items) {
        this.items = items;
    }
}
