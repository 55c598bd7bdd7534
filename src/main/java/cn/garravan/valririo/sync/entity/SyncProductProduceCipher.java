/*
 * Links a product and a product attribute to a cipher group through productUid,
 * productAttributeUid and cipherGroupUid, with its own uid and userId, as a plain bean.
 */
package cn.garravan.valririo.sync.entity;

public class SyncProductProduceCipher extends Entity {
    private Integer userId;
    private Long uid;
    private Long productUid;
    private Long productAttributeUid;
    /**
     * type is a Short, unlike the Integer codes in the other entities, so assigning an int needs a
     * cast, and values above 32767 do not fit.
     */
    private Short type;
    private Long cipherGroupUid;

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

    public Long getProductAttributeUid() {
        return productAttributeUid;
    }

    public void setProductAttributeUid(Long productAttributeUid) {
        this.productAttributeUid = productAttributeUid;
    }

    public Short getType() {
        return type;
    }

    public void setType(Short type) {
        this.type = type;
    }

    public Long getCipherGroupUid() {
        return cipherGroupUid;
    }

    public void setCipherGroupUid(Long cipherGroupUid) {
        this.cipherGroupUid = cipherGroupUid;
    }
}
