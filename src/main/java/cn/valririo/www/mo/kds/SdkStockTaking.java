/*
 * Serializable stock-taking submission holding a cashier uid, operate and taking types, a remark,
 * a submit type and a list of SdkStockTakingItem entries, with a fixed serialVersionUID.
 */
package cn.valririo.www.mo.kds;

import java.io.Serializable;
import java.util.List;

/**
 * 盘存订单项目
 */

public class SdkStockTaking implements Serializable {
    /**
     * Keep this value unchanged so that older serialized instances still read back.
     */
    private static final long serialVersionUID = -6155392758654692298L;
    private long cashierUid;
    /**
     * operateType and stockTakingType are boxed Integers and stay null until set, unlike the
     * primitive cashierUid, which defaults to 0.
     */
    private Integer operateType;
    private String remark;
    private List<SdkStockTakingItem> sdkStockTakingItems;
    private Integer stockTakingType;
    private String submitType;

    public long getCashierUid() {
        return cashierUid;
    }

    public Integer getOperateType() {
        return operateType;
    }

    public String getRemark() {
        return remark;
    }

    public List<SdkStockTakingItem> getSdkStockTakingItems() {
        return sdkStockTakingItems;
    }

    public Integer getStockTakingType() {
        return stockTakingType;
    }

    public String getSubmitType() {
        return submitType;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public void setOperateType(Integer operateType) {
        this.operateType = operateType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Stores the caller's list reference without copying, so later edits to that list show through
     * getSdkStockTakingItems.
     */
    public void setSdkStockTakingItems(List<SdkStockTakingItem> sdkStockTakingItems) {
        this.sdkStockTakingItems = sdkStockTakingItems;
    }

    public void setStockTakingType(Integer stockTakingType) {
        this.stockTakingType = stockTakingType;
    }

    public void setSubmitType(String submitType) {
        this.submitType = submitType;
    }
}
