/*
 * Serializable record of splitting a product into a sub-product: the source product, the
 * sub-product and its unit, the quantity split, who split it, an optional fixed weight and
 * creation and update times, with a plain getter and setter for each field.
 */
package cn.valririo.www.vo;

import java.util.Date;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkSeparateProductItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private long subProductUid;
    /**
     * Boxed Integer, so getCalcCost can return null, and unboxing that into an int throws
     * NullPointerException.
     */
    private Integer calcCost;
    private BigDecimal separateQuantity;
    private Integer separateUserId;
    /**
     * productUid is a boxed Long that is null when unset, while subProductUid, subProductUnitUid
     * and separateUid are primitive longs that read as 0.
     */
    private Long productUid;
    private long subProductUnitUid;
    /**
     * The Date fields are stored and returned by reference, so a caller that mutates a returned
     * Date changes the value held here.
     */
    private Date createDatetime;
    private Date sysUpdateDatetime;
    private long separateUid;
    /**
     * Null means no fixed weight was set; setFixedWeight stores the value as given, without
     * scaling or rounding.
     */
    private BigDecimal fixedWeight;

    public long getSubProductUid() {
        return subProductUid;
    }

    public void setSubProductUid(long subProductUid) {
        this.subProductUid = subProductUid;
    }

    public Integer getCalcCost() {
        return calcCost;
    }

    public void setCalcCost(Integer calcCost) {
        this.calcCost = calcCost;
    }

    public BigDecimal getSeparateQuantity() {
        return separateQuantity;
    }

    public void setSeparateQuantity(BigDecimal separateQuantity) {
        this.separateQuantity = separateQuantity;
    }

    public Integer getSeparateUserId() {
        return separateUserId;
    }

    public void setSeparateUserId(Integer separateUserId) {
        this.separateUserId = separateUserId;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public long getSubProductUnitUid() {
        return subProductUnitUid;
    }

    public void setSubProductUnitUid(long subProductUnitUid) {
        this.subProductUnitUid = subProductUnitUid;
    }

    public Date getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(Date createDatetime) {
        this.createDatetime = createDatetime;
    }

    public Date getSysUpdateDatetime() {
        return sysUpdateDatetime;
    }

    public void setSysUpdateDatetime(Date sysUpdateDatetime) {
        this.sysUpdateDatetime = sysUpdateDatetime;
    }

    public long getSeparateUid() {
        return separateUid;
    }

    public void setSeparateUid(long separateUid) {
        this.separateUid = separateUid;
    }

    public BigDecimal getFixedWeight() {
        return fixedWeight;
    }

    public void setFixedWeight(BigDecimal fixedWeight) {
        this.fixedWeight = fixedWeight;
    }
}
