/*
 * A mutable log entry for one weighing operation: who did it (cashier uid and name), on which
 * device, for which product (name, barcode, category, unit), the quantity and total amount, an
 * operation type, and operate and update times as strings. It also carries an upload count, a sent
 * state, a weight serial string and a nullable state. No method checks or derives a value; each
 * accessor reads or writes one field.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class TagWeighLog implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The uid and the other id fields are long and default to 0, so an unset id reads as 0.
     */
    private long uid;
    private int uploadCount;
    private int operateType;
    private String deviceName;
    private long cashierUid;
    private String cashierName;
    private long productUid;
    private String productName;
    private String productBarcode;
    private long categoryUid;
    private String categoryName;
    private long unitUid;
    private String unitName;
    /**
     * quantity and totalAmount are independent; nothing here derives the total from the quantity
     * or checks that they agree, and either may be null.
     */
    private BigDecimal quantity;
    private BigDecimal totalAmount;
    private String remark;
    /**
     * Both times are unchecked strings, so any text or null is accepted.
     */
    private String operateDateTime;
    private String updateDateTime;
    /**
     * sentState is a primitive int but state is a boxed Integer, so state can be null while
     * sentState always holds a number.
     */
    private int sentState;
    private String weightSn;
    private Integer state;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * Stored as given; this class never increments the count itself.
     */
    public int getUploadCount() {
        return uploadCount;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public void setCashierName(String cashierName) {
        this.cashierName = cashierName;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setUnitUid(long unitUid) {
        this.unitUid = unitUid;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOperateDateTime() {
        return operateDateTime;
    }

    public void setOperateDateTime(String operateDateTime) {
        this.operateDateTime = operateDateTime;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    public void setSentState(int sentState) {
        this.sentState = sentState;
    }

    public String getWeightSn() {
        return weightSn;
    }

    public void setWeightSn(String weightSn) {
        this.weightSn = weightSn;
    }

    /**
     * May return null; unboxing it into an int, as passing it to TagWeighLogUpdate.setState would
     * do, throws NullPointerException.
     */
    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getUnitName() {
        return unitName;
    }

    public int getOperateType() {
        return operateType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public String getCashierName() {
        return cashierName;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public long getUnitUid() {
        return unitUid;
    }

    public String getRemark() {
        return remark;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }
}
