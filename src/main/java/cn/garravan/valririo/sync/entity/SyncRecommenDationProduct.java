/*
 * Holds four values through plain getters and setters, with no validation. ruleUid and productUid
 * are both Long keys stored as given, and nothing in this class detects two instances that carry
 * the same pair.
 */
package cn.garravan.valririo.sync.entity;

public class SyncRecommenDationProduct extends Entity {
    private Long uid;
    private Integer userId;
    private Long ruleUid;
    private Long productUid;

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

    public Long getRuleUid() {
        return ruleUid;
    }

    public void setRuleUid(Long ruleUid) {
        this.ruleUid = ruleUid;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }
}
