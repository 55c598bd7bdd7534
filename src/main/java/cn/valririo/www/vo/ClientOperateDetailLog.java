/*
 * Mutable serializable detail row under an operation log: a product with its quantity, color,
 * size, flavor and unit, the amounts, a guider name, a customer uid and the uid of the parent log.
 * Each field has a plain getter and setter with no checks, so the row holds whatever the caller
 * puts in.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ClientOperateDetailLog implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Every uid here is a primitive long, so an unset uid reads as 0 and cannot be told apart from
     * an explicit 0.
     */
    private long uid;
    private long productUid;
    /**
     * BigDecimal keeps fractional quantities exact; it and the other BigDecimal fields read as
     * null until set.
     */
    private BigDecimal quantity;
    private String color;
    private String size;
    private String flavorName;
    private BigDecimal flavorAmount;
    /**
     * Stored as given; it is not derived from quantity, flavorAmount or any other field here, so
     * callers must keep it consistent themselves.
     */
    private BigDecimal totalAmount;
    private String guiderName;
    /**
     * Links this row to its parent log record by uid; nothing here checks that such a record
     * exists.
     */
    private long clientOperateLogUid;
    private long customerUid;
    private long unitUid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getFlavorName() {
        return flavorName;
    }

    public void setFlavorName(String flavorName) {
        this.flavorName = flavorName;
    }

    public BigDecimal getFlavorAmount() {
        return flavorAmount;
    }

    public void setFlavorAmount(BigDecimal flavorAmount) {
        this.flavorAmount = flavorAmount;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getGuiderName() {
        return guiderName;
    }

    public void setGuiderName(String guiderName) {
        this.guiderName = guiderName;
    }

    public long getClientOperateLogUid() {
        return clientOperateLogUid;
    }

    public void setClientOperateLogUid(long clientOperateLogUid) {
        this.clientOperateLogUid = clientOperateLogUid;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public long getUnitUid() {
        return unitUid;
    }

    public void setUnitUid(long unitUid) {
        this.unitUid = unitUid;
    }
}
