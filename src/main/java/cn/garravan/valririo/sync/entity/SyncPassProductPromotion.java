/*
 * Ties a pass product key to a product key, with an owner, a creating user and an enable code. All
 * of these are plain mutable fields that start null and are stored unchanged.
 */
package cn.garravan.valririo.sync.entity;

public class SyncPassProductPromotion extends Entity {
    private Long uid;
    private Integer userId;
    /**
     * passProductUid and productUid are Long keys only; nothing is looked up or checked against
     * other records here.
     */
    private Long passProductUid;
    private Integer createUserId;
    private Long productUid;
    private Integer enable;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getPassProductUid() {
        return passProductUid;
    }

    public void setPassProductUid(Long passProductUid) {
        this.passProductUid = passProductUid;
    }

    public Integer getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(Integer createUserId) {
        this.createUserId = createUserId;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }
}
