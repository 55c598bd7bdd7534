/*
 * Joins a package to a product: packageUserId and packageUid mirror the userId and uid pair that
 * SyncProductPackage keeps, productUid names the product, and promotionRuleUserId with
 * promotionRuleUid form a similar pair for a promotion rule. mappingType is a nullable Integer
 * with no range check, and datetime is a raw String.
 */
package cn.garravan.valririo.sync.entity;

public class SyncProductPackageMapping extends Entity {
    private Integer packageUserId;
    private Long packageUid;
    private Long productUid;
    private String datetime;
    private Integer mappingType;
    /**
     * The promotion rule pair may stay null, since nothing here requires it to be set.
     */
    private Integer promotionRuleUserId;
    private Long promotionRuleUid;

    public Integer getPackageUserId() {
        return packageUserId;
    }

    public void setPackageUserId(Integer packageUserId) {
        this.packageUserId = packageUserId;
    }

    public Long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(Long packageUid) {
        this.packageUid = packageUid;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public Integer getMappingType() {
        return mappingType;
    }

    public void setMappingType(Integer mappingType) {
        this.mappingType = mappingType;
    }

    public Integer getPromotionRuleUserId() {
        return promotionRuleUserId;
    }

    public void setPromotionRuleUserId(Integer promotionRuleUserId) {
        this.promotionRuleUserId = promotionRuleUserId;
    }

    public Long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(Long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }
}
