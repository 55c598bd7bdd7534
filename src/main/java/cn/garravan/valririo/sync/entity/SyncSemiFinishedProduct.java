/*
 * Describes one semi-finished item: which finished product it yields, in which unit and amount,
 * the minimum batch, shelf-life and reminder times, and a bake duration, all as mutable properties
 * with plain accessors. Nothing here computes with these values; durations are split across
 * separate Integer fields, and callers must combine them themselves.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncSemiFinishedProduct extends Entity {
    private Integer userId;
    private Long uid;
    private Long semiFinishedProductUid;
    /**
     * An Integer flag beside finishedProductUid, finishedProductUnitUid and
     * finishedProductQuantity; nothing ties the flag to whether those three are set.
     */
    private Integer hasFinishedProduct;
    private Long finishedProductUid;
    private Long finishedProductUnitUid;
    /**
     * BigDecimal quantities; no check requires minProduceQuantity or this value to be positive.
     */
    private BigDecimal finishedProductQuantity;
    private BigDecimal minProduceQuantity;
    /**
     * shelfLife and shelfLifeMinute are independent Integers; no unit is declared for shelfLife,
     * and nothing converts one into the other.
     */
    private Integer shelfLife;
    private Integer shelfLifeMinute;
    /**
     * An Integer with no stated unit; its relation to the shelf-life fields is not computed here.
     */
    private Integer expiredRemindTime;
    /**
     * Hours and minutes are kept apart, so 90 minutes may appear as bakeHour 1 and bakeMinute 30,
     * or as 0 and 90; nothing normalises them.
     */
    private Integer bakeHour;
    private Integer bakeMinute;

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

    public Long getSemiFinishedProductUid() {
        return semiFinishedProductUid;
    }

    public void setSemiFinishedProductUid(Long semiFinishedProductUid) {
        this.semiFinishedProductUid = semiFinishedProductUid;
    }

    public Integer getHasFinishedProduct() {
        return hasFinishedProduct;
    }

    public void setHasFinishedProduct(Integer hasFinishedProduct) {
        this.hasFinishedProduct = hasFinishedProduct;
    }

    public Long getFinishedProductUid() {
        return finishedProductUid;
    }

    public void setFinishedProductUid(Long finishedProductUid) {
        this.finishedProductUid = finishedProductUid;
    }

    public Long getFinishedProductUnitUid() {
        return finishedProductUnitUid;
    }

    public void setFinishedProductUnitUid(Long finishedProductUnitUid) {
        this.finishedProductUnitUid = finishedProductUnitUid;
    }

    public BigDecimal getFinishedProductQuantity() {
        return finishedProductQuantity;
    }

    public void setFinishedProductQuantity(BigDecimal finishedProductQuantity) {
        this.finishedProductQuantity = finishedProductQuantity;
    }

    public BigDecimal getMinProduceQuantity() {
        return minProduceQuantity;
    }

    public void setMinProduceQuantity(BigDecimal minProduceQuantity) {
        this.minProduceQuantity = minProduceQuantity;
    }

    public Integer getShelfLife() {
        return shelfLife;
    }

    public void setShelfLife(Integer shelfLife) {
        this.shelfLife = shelfLife;
    }

    public Integer getShelfLifeMinute() {
        return shelfLifeMinute;
    }

    public void setShelfLifeMinute(Integer shelfLifeMinute) {
        this.shelfLifeMinute = shelfLifeMinute;
    }

    public Integer getExpiredRemindTime() {
        return expiredRemindTime;
    }

    public void setExpiredRemindTime(Integer expiredRemindTime) {
        this.expiredRemindTime = expiredRemindTime;
    }

    public Integer getBakeHour() {
        return bakeHour;
    }

    public void setBakeHour(Integer bakeHour) {
        this.bakeHour = bakeHour;
    }

    public Integer getBakeMinute() {
        return bakeMinute;
    }

    public void setBakeMinute(Integer bakeMinute) {
        this.bakeMinute = bakeMinute;
    }
}
