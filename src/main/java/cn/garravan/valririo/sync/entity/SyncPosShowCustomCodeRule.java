/*
 * Holds one rule with an owner, a key, a showCodeForPos code, a use type code and a text field of
 * coupon identifiers. Values start null and are stored unchanged.
 */
package cn.garravan.valririo.sync.entity;

public class SyncPosShowCustomCodeRule extends Entity {
    private Integer userId;
    private Long uid;
    private Integer showCodeForPos;
    /**
     * promotionCouponUserIdUids is a single String; any list inside it is not split or checked
     * here, so callers must parse it and handle null themselves.
     */
    private String promotionCouponUserIdUids;
    private Integer useType;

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

    public Integer getShowCodeForPos() {
        return showCodeForPos;
    }

    public void setShowCodeForPos(Integer showCodeForPos) {
        this.showCodeForPos = showCodeForPos;
    }

    public String getPromotionCouponUserIdUids() {
        return promotionCouponUserIdUids;
    }

    public void setPromotionCouponUserIdUids(String promotionCouponUserIdUids) {
        this.promotionCouponUserIdUids = promotionCouponUserIdUids;
    }

    public Integer getUseType() {
        return useType;
    }

    public void setUseType(Integer useType) {
        this.useType = useType;
    }
}
