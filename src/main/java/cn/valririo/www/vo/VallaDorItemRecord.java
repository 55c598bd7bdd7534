/*
 * Captures one line of a hang receipt: uids, product uid and barcode, current price, quantity,
 * position, remarks, total, guider uids, group, flag, serving time, timestamps and attribute
 * records. The three-argument constructor fills most of this from a Product in one pass. The
 * update time, last operation, updating cashier, operation remark, parent vallaDorUid and attrs
 * stay at their defaults until setters fill them. VallaDorRecord keeps a list of these records as
 * its items.
 */
package cn.valririo.www.vo;

import cn.valririo.www.mo.Product;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class VallaDorItemRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private String updateDateTime;
    private long uid;
    private long originItemUid;
    private long vallaDorUid;
    private BigDecimal manualDiscount;
    private long productUid;
    private String barcode;
    private BigDecimal currPrice;
    private BigDecimal quantity;
    private int sort;
    private String remarks;
    private BigDecimal totalAmount;
    /**
     * Guider uids joined into one comma-separated string such as "3,7,12" rather than kept as a
     * list.
     */
    private String guiderUidList;
    private long groupUid;
    /**
     * Defaults to 0, including when the product's flag is null.
     */
    private int flag;
    private String servingTime;
    private String datetime;
    private int lastOperate;
    private long updateCashierUid;
    private String operateRemark;
    /**
     * Typed as ArrayList and only set here; this class has no getter for it.
     */
    private ArrayList<VallaDorItemAttributeRecord> attrs;

    /**
     * Leaves every field at its default for the setters to fill.
     */
    public VallaDorItemRecord() {
    }

    /**
     * The record of a hang receipt line at the given position, taken at the given time.
     */
    public VallaDorItemRecord(Product product, int sort, String datetime) {
        // The receipt line's uid becomes this record's uid, while the product's own uid goes to
        // originItemUid; a null product throws NullPointerException here.
        this.uid = product.getHangItemUid();
        this.originItemUid = product.getUid();
        this.manualDiscount = product.getManualDiscount();
        // Without an SdkProduct, productUid stays 0 and barcode and currPrice stay null; with one,
        // currPrice is the SdkProduct's sell price, not the line amount.
        if (product.getSdkProduct() != null) {
            this.productUid = product.getSdkProduct().getUid();
            this.barcode = product.getSdkProduct().getBarcode();
            this.currPrice = product.getSdkProduct().getSellPrice();
        }
        this.quantity = product.getQty();
        this.sort = sort;
        this.remarks = product.getRemarks();
        // Copied from the product's amount rather than computed as currPrice × quantity, so the
        // two can differ.
        this.totalAmount = product.getAmount();
        // A null or empty guider list leaves guiderUidList null, not "", so readers need a null
        // check.
        if (product.getSdkGuiders() != null && !product.getSdkGuiders().isEmpty()) {
            StringBuilder uids = new StringBuilder();
            for (SdkGuider guider : product.getSdkGuiders()) {
                // The comma is written before every uid except the first, so uids 3, 7 and 12 join
                // to "3,7,12" with no trailing comma.
                if (uids.length() > 0) {
                    uids.append(',');
                }
                uids.append(guider.getUid());
            }
            this.guiderUidList = uids.toString();
        }
        this.groupUid = product.getGroupUid();
        // getFlag can return null, and null is stored as 0 instead of being unboxed, which would
        // throw.
        this.flag = product.getFlag() == null ? 0 : product.getFlag();
        this.servingTime = product.getServingTime();
        // The datetime comes from the caller, not from the product, so all lines built in one pass
        // can share one timestamp.
        this.datetime = datetime;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getOriginItemUid() {
        return originItemUid;
    }

    public void setOriginItemUid(long originItemUid) {
        this.originItemUid = originItemUid;
    }

    public long getVallaDorUid() {
        return vallaDorUid;
    }

    public void setVallaDorUid(long vallaDorUid) {
        this.vallaDorUid = vallaDorUid;
    }

    public BigDecimal getManualDiscount() {
        return manualDiscount;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        this.manualDiscount = manualDiscount;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public BigDecimal getCurrPrice() {
        return currPrice;
    }

    public void setCurrPrice(BigDecimal currPrice) {
        this.currPrice = currPrice;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getGuiderUidList() {
        return guiderUidList;
    }

    public void setGuiderUidList(String guiderUidList) {
        this.guiderUidList = guiderUidList;
    }

    public long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(long groupUid) {
        this.groupUid = groupUid;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getServingTime() {
        return servingTime;
    }

    public void setServingTime(String servingTime) {
        this.servingTime = servingTime;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public int getLastOperate() {
        return lastOperate;
    }

    public void setLastOperate(int lastOperate) {
        this.lastOperate = lastOperate;
    }

    public long getUpdateCashierUid() {
        return updateCashierUid;
    }

    public void setUpdateCashierUid(long updateCashierUid) {
        this.updateCashierUid = updateCashierUid;
    }

    public String getOperateRemark() {
        return operateRemark;
    }

    public void setOperateRemark(String operateRemark) {
        this.operateRemark = operateRemark;
    }

    public void setAttrs(ArrayList<VallaDorItemAttributeRecord> attrs) {
        this.attrs = attrs;
    }
}
