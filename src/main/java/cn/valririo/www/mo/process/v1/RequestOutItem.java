/*
 * Holds one line of a request-out bill: the bill number it belongs to, the item's id, code, name
 * and type, the unit, a stored quantity next to the requested quantity, a remark and a row
 * version.
 */
package cn.valririo.www.mo.process.v1;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * No equals or hashCode override, so lines compare by identity in collections.
 */
public class RequestOutItem implements Serializable {
    /**
     * Boxed Integer, null until set, while billNo and itemId are strings.
     */
    private Integer nid;
    private String billNo;
    private String itemId;
    private String itemCode;
    private String itemName;
    private String remark;
    private String unitName;
    private String unitId;
    /**
     * storeQty and qty are separate BigDecimal values; nothing here compares them or limits one by
     * the other.
     */
    private BigDecimal storeQty;
    private BigDecimal qty;
    private String typeName;
    /**
     * Row version carried as received; no method here reads or increments it.
     */
    private Integer rowVer;

    public String getBillNo() {
        return billNo;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public Integer getNid() {
        return nid;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public String getRemark() {
        return remark;
    }

    public Integer getRowVer() {
        return rowVer;
    }

    public BigDecimal getStoreQty() {
        return storeQty;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setNid(Integer nid) {
        this.nid = nid;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRowVer(Integer rowVer) {
        this.rowVer = rowVer;
    }

    public void setStoreQty(BigDecimal storeQty) {
        this.storeQty = storeQty;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }
}
