/*
 * Holds one sub-product entry: a product and its sub-product with unit, a cost flag, creator ids
 * and two time texts, plus separateUserId and separateUid fields that pair it with a parent record
 * by value. All accessors store and return values unchanged.
 */
package cn.garravan.valririo.sync.entity;

public class SyncSeparableProductItem extends Entity {
    private Integer separateUserId;
    private Long productUid;
    private Long subProductUid;
    private Long subProductUnitUid;
    /**
     * An Integer code, not a Boolean; no mapping to yes or no exists here.
     */
    private Integer calcCost;
    private Integer createUserId;
    private Long createCashierUid;
    /**
     * Times are Strings here but Dates in SyncSeparableProduct, so copying values between the two
     * needs explicit formatting or parsing.
     */
    private String createDatetime;
    private String sysUpdateDatetime;
    /**
     * separateUid is a Long like SyncSeparableProduct.uid, and separateUserId an Integer like its
     * userId; the pairing is by value only and is not enforced.
     */
    private Long separateUid;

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

    public Long getSubProductUid() {
        return subProductUid;
    }

    public void setSubProductUid(Long subProductUid) {
        this.subProductUid = subProductUid;
    }

    public Long getSubProductUnitUid() {
        return subProductUnitUid;
    }

    public void setSubProductUnitUid(Long subProductUnitUid) {
        this.subProductUnitUid = subProductUnitUid;
    }

    public Integer getCalcCost() {
        return calcCost;
    }

    public void setCalcCost(Integer calcCost) {
        this.calcCost = calcCost;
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

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public String getSysUpdateDatetime() {
        return sysUpdateDatetime;
    }

    public void setSysUpdateDatetime(String sysUpdateDatetime) {
        this.sysUpdateDatetime = sysUpdateDatetime;
    }

    public Long getSeparateUid() {
        return separateUid;
    }

    public void setSeparateUid(Long separateUid) {
        this.separateUid = separateUid;
    }
}
