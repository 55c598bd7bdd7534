/*
 * Holds one item row that refers to a gift package by giftPackageUid, with a giftType, a
 * giftUserId and giftUid pair, and a BigDecimal quantity.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncGiftPackageItem extends Entity {
    private Integer userId;
    private Long giftPackageUid;
    /**
     * Only stored: no code here interprets the type or checks it against giftUid.
     */
    private Integer giftType;
    /**
     * Kept apart from userId, so the two may differ and nothing compares them.
     */
    private Integer giftUserId;
    private Long giftUid;
    /**
     * The setter has no check, so a zero, negative or null quantity is accepted.
     */
    private BigDecimal quantity;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getGiftPackageUid() {
        return giftPackageUid;
    }

    public void setGiftPackageUid(Long giftPackageUid) {
        this.giftPackageUid = giftPackageUid;
    }

    public Integer getGiftType() {
        return giftType;
    }

    public void setGiftType(Integer giftType) {
        this.giftType = giftType;
    }

    public Integer getGiftUserId() {
        return giftUserId;
    }

    public void setGiftUserId(Integer giftUserId) {
        this.giftUserId = giftUserId;
    }

    public Long getGiftUid() {
        return giftUid;
    }

    public void setGiftUid(Long giftUid) {
        this.giftUid = giftUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }
}
