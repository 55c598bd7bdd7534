/*
 * Holds one record naming a product and unit, together with who created it, two timestamps and a
 * rate range given by start and end values, as mutable properties with plain accessors.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;
import java.util.Date;

public class SyncSeparableProduct extends Entity {
    private Integer userId;
    private Long uid;
    private Long productUid;
    private Long productUnitUid;
    /**
     * The creator is held as an Integer user id plus a Long cashier uid; either may be null.
     */
    private Integer createUserId;
    private Long createCashierUid;
    /**
     * Date fields are returned by reference, so changing a returned Date changes this object; copy
     * it first if the original must stay.
     */
    private Date createDatetime;
    /**
     * Not updated automatically; it changes only when setSysUpdateDatetime is called.
     */
    private Date sysUpdateDatetime;
    /**
     * Start and end are independent BigDecimal values; nothing keeps start at or below end, and
     * equals on BigDecimal is scale-sensitive.
     */
    private BigDecimal sepaProductRateStart;
    private BigDecimal sepaProductRateEnd;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public Integer getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(Integer createUserId) {
        this.createUserId = createUserId;
    }

    public Long getCreateCashierUid() {
        return createCashierUid;
    }

    public void setCreateCashierUid(Long createCashierUid) {
        this.createCashierUid = createCashierUid;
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

    public BigDecimal getSepaProductRateStart() {
        return sepaProductRateStart;
    }

    public void setSepaProductRateStart(BigDecimal sepaProductRateStart) {
        this.sepaProductRateStart = sepaProductRateStart;
    }

    public BigDecimal getSepaProductRateEnd() {
        return sepaProductRateEnd;
    }

    public void setSepaProductRateEnd(BigDecimal sepaProductRateEnd) {
        this.sepaProductRateEnd = sepaProductRateEnd;
    }
}
