/*
 * Carries one line of a stocktake document as a serializable bean: the item's identifiers, code
 * and names, its unit, several BigDecimal quantities and a base price. The only field it shares
 * with Inventory is billNo, and nothing here checks that the two match. No getter computes or
 * defaults anything, so each value is what a caller set, or null.
 */
package cn.valririo.www.mo.process.v1;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 描述    盘点单明细
 */
public class InventoryItem implements Serializable {

    /**
     * nid is an Integer while itemId and unitId are strings; each is stored exactly as given.
     */
    private Integer nid;
    private String billNo;
    /**
     * An Integer carried through unchanged; no getter or setter here increments or compares it.
     */
    private Integer rowVer;
    private String itemId;
    private String itemCode;
    private String itemName;
    private String typeName;
    /**
     * The unit is held both as a name and as a string id, and the two are not synchronized.
     */
    private String unitName;
    private String unitId;
    /**
     * paperQty, baseQty, qty, basePrice and subQty are independent BigDecimal fields. No
     * difference or product is computed among them here; for example, subQty is not derived from
     * qty and paperQty. Any of them may be null, so arithmetic on them needs a null check first.
     */
    private BigDecimal paperQty;
    private BigDecimal baseQty;
    private BigDecimal qty;
    private BigDecimal basePrice;
    private BigDecimal subQty;


    public InventoryItem() {
    }

    public BigDecimal getBasePrice() {
        return basePrice;
    }

    public BigDecimal getBaseQty() {
        return baseQty;
    }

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

    public BigDecimal getPaperQty() {
        return paperQty;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public Integer getRowVer() {
        return rowVer;
    }

    public BigDecimal getSubQty() {
        return subQty;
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

    public void setBasePrice(BigDecimal basePrice) {
        this.basePrice = basePrice;
    }

    public void setBaseQty(BigDecimal baseQty) {
        this.baseQty = baseQty;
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

    public void setPaperQty(BigDecimal paperQty) {
        this.paperQty = paperQty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public void setRowVer(Integer rowVer) {
        this.rowVer = rowVer;
    }

    public void setSubQty(BigDecimal subQty) {
        this.subQty = subQty;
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
