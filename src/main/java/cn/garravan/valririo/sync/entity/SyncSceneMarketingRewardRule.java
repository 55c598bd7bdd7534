/*
 * Holds seven values through plain getters and setters, with no checks, and each field is null
 * until set.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncSceneMarketingRewardRule extends Entity {
    private Long uid;
    private Integer ruleUserId;
    private Long ruleUid;
    private Integer giftType;
    /**
     * The gift is identified by its own pair, giftUserId and giftUid, separate from ruleUserId and
     * ruleUid. giftType is a plain Integer code with no allowed set enforced here.
     */
    private Integer giftUserId;
    private Long giftUid;
    /**
     * giftQuantity is a BigDecimal, so fractional amounts such as 0.5 are kept exactly. Zero and
     * negative values are accepted too.
     */
    private BigDecimal giftQuantity;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Integer getRuleUserId() {
        return ruleUserId;
    }

    public void setRuleUserId(Integer ruleUserId) {
        this.ruleUserId = ruleUserId;
    }

    public Long getRuleUid() {
        return ruleUid;
    }

    public void setRuleUid(Long ruleUid) {
        this.ruleUid = ruleUid;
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

    public BigDecimal getGiftQuantity() {
        return giftQuantity;
    }

    public void setGiftQuantity(BigDecimal giftQuantity) {
        this.giftQuantity = giftQuantity;
    }
}
