/*
 * Links one product attribute to one product through a pair of Long uids, plus an Integer suggest
 * value, as mutable fields on top of Entity.
 */
package cn.garravan.valririo.sync.entity;

public class SyncProductAttributeMapping extends Entity {
    /**
     * Both sides of the link are plain Longs; nothing here blocks duplicate pairs or checks that
     * either uid exists.
     */
    private Long productAttributeUid;
    private Long productUid;
    /**
     * suggest is a boxed Integer and stays null until set.
     */
    private Integer suggest;

    public Long getProductAttributeUid() {
        return productAttributeUid;
    }

    public void setProductAttributeUid(Long productAttributeUid) {
        this.productAttributeUid = productAttributeUid;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public Integer getSuggest() {
        return suggest;
    }

    public void setSuggest(Integer suggest) {
        this.suggest = suggest;
    }
}
