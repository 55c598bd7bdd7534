/*
 * Plain data holder, extending Entity, for three boxed identifiers; its getters and setters only
 * read and write the fields, so any value, including null, is stored as given.
 */
package cn.garravan.valririo.sync.entity;

public class SyncProductReminderProduct extends Entity {
    /**
     * This field is an Integer, while the two uid fields are Long; null means unset.
     */
    private Integer productReminderUserId;
    private Long productReminderUid;
    private Long productUid;

    public Integer getProductReminderUserId() {
        return productReminderUserId;
    }

    public void setProductReminderUserId(Integer productReminderUserId) {
        this.productReminderUserId = productReminderUserId;
    }

    public Long getProductReminderUid() {
        return productReminderUid;
    }

    public void setProductReminderUid(Long productReminderUid) {
        this.productReminderUid = productReminderUid;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }
}
