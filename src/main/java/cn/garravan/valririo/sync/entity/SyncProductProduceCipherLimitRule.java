/*
 * Holds a cipher limit rule that ties an Integer cipherType to a productAttributePackageUid, with
 * its own uid and userId, as a plain bean with no checks.
 */
package cn.garravan.valririo.sync.entity;

public class SyncProductProduceCipherLimitRule extends Entity {
    private Integer userId;
    private Long uid;
    /**
     * cipherType is Integer here while SyncProductProduceCipher.type is Short, so comparing them
     * needs a conversion, because Integer.equals on a Short returns false.
     */
    private Integer cipherType;
    private Long productAttributePackageUid;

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

    public Integer getCipherType() {
        return cipherType;
    }

    public void setCipherType(Integer cipherType) {
        this.cipherType = cipherType;
    }

    public Long getProductAttributePackageUid() {
        return productAttributePackageUid;
    }

    public void setProductAttributePackageUid(Long productAttributePackageUid) {
        this.productAttributePackageUid = productAttributePackageUid;
    }
}
