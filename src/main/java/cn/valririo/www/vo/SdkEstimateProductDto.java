/*
 * Serializable header of a product estimate: its uid, a remark, a time, an operateType, a cashier
 * uid, and a list of SdkEstimateProductItem lines. Each of the six fields has both a setter and a
 * getter, with no checks in either, so the object can be built step by step.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class SdkEstimateProductDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private long uid;
    private String remark;
    private Date dateTime;
    private int operateType;
    /**
     * The list is kept as given, not copied, so later changes to the caller's list show here; it
     * is null until setEstimateProducts is called.
     */
    private List<SdkEstimateProductItem> estimateProducts;
    private long cashierUid;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public List<SdkEstimateProductItem> getEstimateProducts() {
        return estimateProducts;
    }

    public void setEstimateProducts(List<SdkEstimateProductItem> estimateProducts) {
        this.estimateProducts = estimateProducts;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public long getUid() {
        return uid;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public String getRemark() {
        return remark;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public int getOperateType() {
        return operateType;
    }
}
