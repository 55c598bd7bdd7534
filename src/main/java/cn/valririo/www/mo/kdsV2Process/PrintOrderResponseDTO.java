/*
 * Serializable bean carrying the print fields of one order line: product name, a BigDecimal
 * quantity, bill number, bill and arrival dates as text, attribute, filling, blessing text, remark
 * and a print count. It has no logic of its own: each getter returns the field as stored and each
 * setter replaces it, with no checks, trimming or defaults, so any field may be null until set.
 */
package cn.valririo.www.mo.kdsV2Process;

import java.io.Serializable;
import java.math.BigDecimal;

public class PrintOrderResponseDTO implements Serializable {

    /**
     * Serialized copies carry this number, and reading one back fails with InvalidClassException
     * if the value here differs from the one it was written with.
     */
    private static final long serialVersionUID = 1L;

    private String productName;
    /**
     * BigDecimal holds a fractional quantity such as 1.5 exactly; compare values with compareTo,
     * since equals treats 1 and 1.0 as different.
     */
    private BigDecimal quantity;
    private String billNO;
    /**
     * Both dates are kept as plain text and are never parsed or checked in this class.
     */
    private String billDate;
    private String arrivalDate;
    private String attribute;
    private String cakeFilling;
    private String blessing;
    private String remark;
    /**
     * Being a primitive int, the count reads 0 on a new instance until setPrintCount is called.
     */
    private int printCount;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public String getBillNO() {
        return billNO;
    }

    public void setBillNO(String billNO) {
        this.billNO = billNO;
    }

    public String getBillDate() {
        return billDate;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public String getArrivalDate() {
        return arrivalDate;
    }

    public void setArrivalDate(String arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public String getCakeFilling() {
        return cakeFilling;
    }

    public void setCakeFilling(String cakeFilling) {
        this.cakeFilling = cakeFilling;
    }

    public String getBlessing() {
        return blessing;
    }

    public void setBlessing(String blessing) {
        this.blessing = blessing;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getPrintCount() {
        return printCount;
    }

    public void setPrintCount(int printCount) {
        this.printCount = printCount;
    }
}
